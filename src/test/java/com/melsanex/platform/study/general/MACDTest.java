package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class MACDTest {

  @Test
  void fastLessSlowAverageWithSignalLineAndCrossings() {
    // A flat start settles every average at 10, then a jump to 13 and a fall back to 10.
    DataSeriesImpl ds = StudyFixture.closes(10, 10, 10, 10, 10, 10, 13, 13, 10);
    Study macd = StudyFixture.create("MACD");
    macd.getSettings().setInteger("period", 2);
    macd.getSettings().setInteger("period2", 3);
    macd.getSettings().setInteger("period3", 2);
    StudyFixture.run(macd, ds);

    assertNull(ds.getDouble(2, MACD.Values.MACD));
    assertEquals(0.0, ds.getDouble(5, MACD.Values.MACD), 1e-9);
    // fast 10 + 3 * 2/3 = 12, slow 10 + 3 * 1/2 = 11.5; signal 0 + 0.5 * 2/3
    assertEquals(0.5, ds.getDouble(6, MACD.Values.MACD), 1e-9);
    assertEquals(1.0 / 3, ds.getDouble(6, MACD.Values.SIGNAL), 1e-9);
    assertEquals(1.0 / 6, ds.getDouble(6, MACD.Values.HIST), 1e-9);
    assertTrue(ds.getBoolean(6, MACD.Signals.BUY));
    // fast 38/3, slow 49/4: 5/12; signal 1/3 + (5/12 - 1/3) * 2/3 = 7/18
    assertEquals(5.0 / 12, ds.getDouble(7, MACD.Values.MACD), 1e-9);
    assertEquals(7.0 / 18, ds.getDouble(7, MACD.Values.SIGNAL), 1e-9);
    assertFalse(ds.getBoolean(7, MACD.Signals.BUY));
    assertFalse(ds.getBoolean(7, MACD.Signals.SELL));
    // fast 98/9, slow 89/8: -17/72 falls under the signal 7/18 - 30/72 = -1/36
    assertEquals(-17.0 / 72, ds.getDouble(8, MACD.Values.MACD), 1e-9);
    assertEquals(-1.0 / 36, ds.getDouble(8, MACD.Values.SIGNAL), 1e-9);
    assertTrue(ds.getBoolean(8, MACD.Signals.SELL));
  }

  @Test
  void averagesStartFromThePlainMeanOfTheirFirstWindow() {
    // On a steady rise of 2 a bar an average with factor a lags the close by 2 (1 - a) / a: the
    // fast one (2/3) by 1, the slow one (1/2) by 2, from their first values on.
    DataSeriesImpl ds = StudyFixture.closes(10, 12, 14, 16, 18, 20);
    Study macd = StudyFixture.create("MACD");
    macd.getSettings().setInteger("period", 2);
    macd.getSettings().setInteger("period2", 3);
    macd.getSettings().setInteger("period3", 2);
    StudyFixture.run(macd, ds);

    // fast 15, slow the mean of 12, 14, 16
    assertEquals(1.0, ds.getDouble(3, MACD.Values.MACD), 1e-9);
    assertEquals(1.0, ds.getDouble(4, MACD.Values.MACD), 1e-9);
    assertEquals(1.0, ds.getDouble(5, MACD.Values.SIGNAL), 1e-9);
    assertEquals(0.0, ds.getDouble(5, MACD.Values.HIST), 1e-9);
  }
}
