/*
 * Public static index values; fourthIndex is zero, the same as firstIndex.
 */
package com.melsanex.platform.study.general3;

public class IndexConstants
{
	public static int firstIndex = 0;
	public static int secondIndex = 1;
	public static int thirdIndex = 2;
	public static int fourthIndex = 0;
}
