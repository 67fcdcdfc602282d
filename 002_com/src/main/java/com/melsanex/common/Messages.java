/*
 * Resolves keys in the common strings bundle in StringResolver's default locale. The resolver is
 * built once when the class loads, so later changes to BUNDLE_NAME do not reach it.
 */
package com.melsanex.common;

public class Messages {
	public static String BUNDLE_NAME = "com.melsanex.common.nls.strings";

	static StringResolver resolver = StringResolver.getInstance(BUNDLE_NAME);

	public static String get(String key, Object ...args) {
		return resolver.getString(key, args);
	}
}
