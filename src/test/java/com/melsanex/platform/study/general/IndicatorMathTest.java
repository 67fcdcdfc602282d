package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.common.Enums;

import org.junit.jupiter.api.Test;

class IndicatorMathTest {

  private static final Object CLOSE = Enums.BarInput.CLOSE;

  @Test
  void regressionOverTheWindow() {
    DataSeriesImpl ds = StudyFixture.closes(9, 1, 3, 5);
    // y = 1 + 2x over x = 0..2: slope 2, fitted value at x = 2 is 5, one bar ahead 7.
    assertArrayEquals(new double[] {5, 2}, IndicatorMath.linearRegressionForecast(ds, 3, 3, CLOSE, 2), 1e-9);
    assertArrayEquals(new double[] {7, 2}, IndicatorMath.linearRegressionForecast(ds, 3, 3, CLOSE, 3), 1e-9);
    assertEquals(0, IndicatorMath.linearRegressionStdError(ds, 3, 3, CLOSE), 1e-9);
    assertEquals(1, IndicatorMath.correlation(ds, 3, 3, CLOSE), 1e-9);
    assertEquals(-1, IndicatorMath.correlation(StudyFixture.closes(5, 3, 1), 2, 3, CLOSE), 1e-9);
  }

  @Test
  void positionInRangeAndWindowExtremes() {
    DataSeriesImpl ds = StudyFixture.closes(10, 12, 11, 14);
    // Close 11 within low 10, high 12 over the last three bars: half way.
    assertEquals(50, IndicatorMath.stochasticK(ds, 2, 3, CLOSE), 1e-9);
    assertNull(IndicatorMath.stochasticK(StudyFixture.closes(7, 7), 1, 2, CLOSE));
    // Bars 0..2 before index 3: highest 12 at bar 1, lowest 10 at bar 0.
    assertArrayEquals(new double[] {12, 1}, IndicatorMath.highestWithIndex(ds, 3, 3, CLOSE), 1e-9);
    assertArrayEquals(new double[] {10, 0}, IndicatorMath.lowestWithIndex(ds, 3, 3, CLOSE), 1e-9);
    // Odd length 3 at index 3 reads bar 1; even length 2 averages bars 2 and 3.
    assertEquals(12, IndicatorMath.medianPrice(ds, 3, 3, CLOSE), 1e-9);
    assertEquals(12.5, IndicatorMath.medianPrice(ds, 3, 2, CLOSE), 1e-9);
  }

  @Test
  void numberRules() {
    assertTrue(IndicatorMath.isOdd(-3));
    assertFalse(IndicatorMath.isOdd(4));
    assertTrue(IndicatorMath.isFibonacciUpper(233));
    assertFalse(IndicatorMath.isFibonacciUpper(4));
    assertTrue(IndicatorMath.isFibonacciLower(199));
    assertFalse(IndicatorMath.isFibonacciLower(5));
    assertEquals(1.24, IndicatorMath.round(1.2351, 2), 1e-12);
    assertEquals(3, IndicatorMath.getMaLookback(Enums.MAMethod.SMA, Enums.MAMethod.TEMA, Enums.MAMethod.DEMA));
    assertEquals(4, IndicatorMath.getEmaLookback(Enums.MAMethod.EMA, Enums.MAMethod.DEMA));
  }

  @Test
  void lucasNumberAbove322IsFound() {
    assertTrue(IndicatorMath.isFibonacciLower(521));
    assertFalse(IndicatorMath.isFibonacciLower(512));
  }
}
