package com.melsanex.common.ui.fx;

/**
 * The name some callers use for CursorProvider: something that gives the mouse cursor to show,
 * in a dark or a light variant.
 */
public interface CursorType extends CursorProvider
{
}
