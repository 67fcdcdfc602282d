package com.melsanex.common;

/**
 * The name some callers use for ColorConstants: the named colours, reached as Colors.WHITE and so on.
 */
public interface Colors extends ColorConstants {
}
