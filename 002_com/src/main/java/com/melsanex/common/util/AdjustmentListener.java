package com.melsanex.common.util;

/** Told when the points of an {@link AdjustmentState} change (a point added or all cleared). */
public interface AdjustmentListener {

  void pointsChanged(AdjustmentState points);
}
