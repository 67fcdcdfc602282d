package com.melsanex.platform.common;

/** The line strokes for painting drawings under the name some files use: see LineStrokes. */
public interface Strokes extends LineStrokes {
}
