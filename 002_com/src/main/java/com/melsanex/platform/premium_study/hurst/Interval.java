/*
 * Holds a start and end time, plus a list of pivots gathered for that span.
 */
package com.melsanex.platform.premium_study.hurst;

import java.util.ArrayList;
import java.util.List;

class Interval {
  long start, end;
  Interval(long start, long end) {
    this.start = start;
    this.end = end;
  }
  List<Pivot> items = new ArrayList<>();
}
