package com.melsanex.common;

/**
 * The name some callers use for ColorConstants: the named colours, reached as ColorPalette.WHITE and so on.
 */
public interface ColorPalette extends ColorConstants {
}
