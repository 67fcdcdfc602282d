package com.melsanex.common;

/** The name some callers use for NameValuePair, made as new NameValue(name, value). */
public class NameValue extends NameValuePair {

	public NameValue(String name, Object value) {
		super(name, value);
	}
}
