package com.melsanex.platform.ui.table;

/**
 * Orientation of a table axis; only the two constants vertical and horizontal exist.
 */
public enum Table$Axis { vertical, horizontal };
