package com.melsanex.platform.ui.draw.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChartAxisTest {

  /** An axis of 500 pixels (5 pixels of padding at each end) over the range; ticks of 0.01. */
  private static ChartAxis axis(ChartAxis axis, double min, double max) {
    axis.setFixedInterval(0.01);
    axis.setRange(min, max);
    axis.setAxisLength(500);
    return axis;
  }

  /** The price scale with semi-log on (InstrumentScale answers isLogScale from the chart). */
  private static ChartAxis logAxis(double min, double max) {
    return axis(new ChartAxis(null, null) {
      @Override
      public boolean isLogScale() {
        return true;
      }
    }, min, max);
  }

  @Test
  void linearValuesMapBetweenThePaddedEnds() {
    ChartAxis a = axis(new ChartAxis(null, null), 100, 200);
    // 490 plot pixels for 100 units: the top value sits under the top padding.
    assertEquals(5, a.valueToY(200), 1e-9);
    assertEquals(495, a.valueToY(100), 1e-9);
    assertEquals(250, a.valueToY(150), 1e-9);
    assertEquals(200, a.yToValue(5), 1e-9);
    assertEquals(150, a.yToValue(250), 1e-9);
    // The axis ends hold the values a padding beyond the range.
    assertEquals(200 + 100 / 490.0 * 5, a.yToValue(0), 1e-9);
    a.setInverted(true);
    assertEquals(495, a.valueToY(200), 1e-9);
    assertEquals(5, a.valueToY(100), 1e-9);
  }

  @Test
  void logScaleGivesEqualRatiosEqualDistances() {
    ChartAxis a = logAxis(10, 1000);
    // 100 is one decade of two above 10: half way up the 490 plot pixels.
    assertEquals(250, a.valueToY(100), 1e-9);
    assertEquals(5, a.valueToY(1000), 1e-9);
    assertEquals(100, a.yToValue(250), 1e-9);
    assertEquals(1000, a.yToValue(5), 1e-6);
    // Upside down, 100 still sits half way, and the pixel maps back to it.
    a.setInverted(true);
    assertEquals(250, a.valueToY(100), 1e-9);
    assertEquals(100, a.yToValue(250), 1e-9);
  }

  @Test
  void logScaleAcrossZeroMapsBackToTheSameValue() {
    ChartAxis a = logAxis(-99, 99);
    // ln(1+|v|): 9 is ln 10 of the ln 100 above zero, three quarters of the way up.
    assertEquals(495 - 0.75 * 490, a.valueToY(9), 1e-9);
    assertEquals(250, a.valueToY(0), 1e-9);
    assertEquals(9, a.yToValue(a.valueToY(9)), 1e-9);
    assertEquals(-9, a.yToValue(a.valueToY(-9)), 1e-9);
  }

  @Test
  void labelsTakeTheRangesPlacesOrAnAbbreviation() {
    ChartAxis a = new ChartAxis(null, null);
    // A range of 5 gets a base interval of 0.0001: four places.
    a.setRange(0, 5);
    assertEquals("1.2346", a.formatValue(1.23456));
    // A range of 200 gets 0.01: two places.
    a.setRange(100, 300);
    assertEquals("123.46", a.formatValue(123.456));
    a.setAbbreviated(true);
    assertEquals("15.0K", a.formatValue(15_000));
    assertEquals("-2.5M", a.formatValue(-2_500_000));
    assertEquals("2.6B", a.formatValue(2.6e9));
    assertEquals("3.0T", a.formatValue(3e12));
  }
}
