package com.melsanex.common.util;

/**
 * The name the study layout uses for {@link AdjustmentState}: the laid-out points of one plotted
 * path, which shading then reads; a NaN point marks a gap in the path.
 */
public class CalcPath extends AdjustmentState {
}
