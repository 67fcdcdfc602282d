package com.melsanex.platform.ui.draw.figure.component.general;

import java.util.Objects;

/**
 * One VWAP point with its deviation, stored from the running totals as of a bar's start time.
 */
class VwapSegment {
  long startTime;
  double vwap;
  double stdDev;
  double sumSquares;

  VwapSegment(VwapFigure owner, long startTime, double sumPriceVolume, double sumVolume, double sumSquares) {
    Objects.requireNonNull(owner);
    this.startTime = startTime;
    update(sumPriceVolume, sumVolume, sumSquares);
  }

  void update(double sumPriceVolume, double sumVolume, double sumSquares) {
    this.vwap = (sumVolume == 0.0D ? 0.0D : sumPriceVolume / sumVolume);
    this.sumSquares = sumSquares;
    // Zero volume yields a deviation of 0 instead of dividing by zero; vwap above is guarded the
    // same way.
    this.stdDev = (sumVolume == 0.0D ? 0.0D : Math.sqrt(sumSquares / sumVolume));
  }
}
