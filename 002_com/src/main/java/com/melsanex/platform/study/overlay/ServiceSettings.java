package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;

/**
 * Holds information about a high/low point on the Zig-Zag study plot
 */
class ServiceSettings {
  Coordinate point;
  boolean isPeak;
  int barIndex;
  float value;

  /**
   * The zigZagStudy argument is not kept, and value is left at 0 here.
   */
  ServiceSettings(ZigZag zigZagStudy, Coordinate point, int barIndex, boolean isPeak) {
    this.point = point;
    this.isPeak = isPeak;
    this.barIndex = barIndex;
  }
}
