package com.melsanex.common;

/**
 * The name some callers use for Globals: its executors and scheduling methods, reached as
 * LocaleSupport.execute(...), LocaleSupport.schedule(...) and so on.
 */
public class LocaleSupport extends Globals {
}
