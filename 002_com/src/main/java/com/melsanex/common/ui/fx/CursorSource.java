package com.melsanex.common.ui.fx;

/**
 * The name some callers use for CursorProvider; a CursorSource is also a CursorType, so the
 * cursor constants that implement it can be returned where either is asked for.
 */
public interface CursorSource extends CursorType
{
}
