package com.melsanex.platform.study.general3;

/**
 * How a study prints a bar time: the date only, the time of day only, or both.
 */
public class DateFormatMode
{
	public static final int DATE_TIME = 0;
	public static final int DATE = 1;
	public static final int TIME = 2;
}
