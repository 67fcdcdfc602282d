package com.melsanex.platform.ui.table;

/**
 * Direction along an axis: up and down go with vertical, left and right with horizontal.
 */
public enum Table$AxisDirection { up, down, left, right };
