package com.melsanex.platform.common;

/** The platform's utility class under the name this version's files use: see ChartUtil. */
public class TimeFormat extends ChartUtil
{
}
