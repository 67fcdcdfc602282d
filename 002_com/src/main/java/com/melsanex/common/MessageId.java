package com.melsanex.common;

/**
 * The name some callers use for LocalizedMessage: a message key looked up in a resource bundle,
 * as MWException carries it.
 */
public class MessageId extends LocalizedMessage {

	public MessageId(String key, String bundleName) {
		super(key, bundleName);
	}
}
