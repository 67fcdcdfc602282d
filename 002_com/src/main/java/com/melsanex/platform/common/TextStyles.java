/*
 * Shared TextStyle constants in the Inter font. Plain styles come in 10, 12 and 16 points, in
 * white, green or red. Bold styles are 14 points, and the last TextStyle argument is null in each
 * one.
 */
package com.melsanex.platform.common;

import com.melsanex.common.ColorConstants;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Font;

/**
 * Contains shared static TextStyle instances.
 */
public class TextStyles {
	public static final TextStyle SMALL = new TextStyle(new Font("Inter", Font.PLAIN, 12), ColorConstants.WHITE, null);
	public static final TextStyle LARGE = new TextStyle(new Font("Inter", Font.PLAIN, 16), ColorConstants.WHITE, null);
	public static final TextStyle TINY = new TextStyle(new Font("Inter", Font.PLAIN, 10), ColorConstants.WHITE, null);
	public static final TextStyle GREEN_LARGE = new TextStyle(new Font("Inter", Font.PLAIN, 16), ColorConstants.GREEN, null);
	public static final TextStyle RED_LARGE = new TextStyle(new Font("Inter", Font.PLAIN, 16), ColorConstants.RED, null);
	public static final TextStyle GREEN_BOLD = new TextStyle(new Font("Inter", Font.BOLD, 14), ColorConstants.GREEN, null);
	/**
	 * The only style given no color.
	 */
	public static final TextStyle BOLD = new TextStyle(new Font("Inter", Font.BOLD, 14), null, null);
	public static final TextStyle RED_BOLD = new TextStyle(new Font("Inter", Font.BOLD, 14), ColorConstants.RED, null);
}
