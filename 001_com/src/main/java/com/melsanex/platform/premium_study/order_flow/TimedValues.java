package com.melsanex.platform.premium_study.order_flow;

import java.util.Arrays;
import java.util.Map;

/** Holds a time with a fixed set of values and optional attributes. */
class TimedValues {
  /**
   * Every value slot starts as NaN, meaning no value set; there are always 16 slots.
   */
  final long time;
  final double[] values = new double[16];
  Map attributes;

  TimedValues(long time) {
    this.time = time;
    Arrays.fill(values, Double.NaN);
  }
}
