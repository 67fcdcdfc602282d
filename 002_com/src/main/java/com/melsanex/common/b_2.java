package com.melsanex.common;

import java.util.Locale;

/** The short name under which the formula parser asks for the locale that messages are shown in. */
public final class b_2 {

	private b_2() {
	}

	/** The same as {@link Globals#getLocale()}. */
	public static Locale b() {
		return Globals.getLocale();
	}
}
