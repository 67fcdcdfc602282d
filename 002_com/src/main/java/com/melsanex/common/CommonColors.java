package com.melsanex.common;

/**
 * The name some callers use for ColorConstants: the named colours, reached as CommonColors.WHITE and so on.
 */
public interface CommonColors extends ColorConstants {
}
