package com.melsanex.common;

import java.util.Locale;

/** The locale the program shows its texts in, as callers reach it by LocaleUtil.getLocale(). */
public class LocaleUtil {

	/** The same as {@link Globals#getLocale()}. */
	public static Locale getLocale() {
		return Globals.getLocale();
	}
}
