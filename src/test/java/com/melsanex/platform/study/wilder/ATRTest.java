package com.melsanex.platform.study.wilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class ATRTest {

  @Test
  void trueRangeReachesBackToThePreviousClose() {
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {10, 11, 9, 10, 0},
        new float[] {10, 12, 10, 11, 0},
        // gap up: 13 - 11 beats 13 - 12
        new float[] {12, 13, 12, 12.5f, 0},
        // 12.5 - 10.5 beats 12 - 10.5
        new float[] {12, 12, 10.5f, 11, 0},
        // 16 - 11 beats 16 - 12
        new float[] {12, 16, 12, 15, 0});
    Study atr = StudyFixture.create("ATR");
    atr.getSettings().setInteger("period", 2);
    StudyFixture.run(atr, ds);

    assertNull(ds.getDouble(0, ATR.Values.TR));
    assertEquals(2.0, ds.getDouble(2, ATR.Values.TR), 1e-6);
    assertEquals(2.0, ds.getDouble(3, ATR.Values.TR), 1e-6);
    assertEquals(5.0, ds.getDouble(4, ATR.Values.TR), 1e-6);
    // Smoothed: the mean 2 of the first full window, then (2 * 1 + 5) / 2
    assertEquals(2.0, ds.getDouble(3, ATR.Values.ATR), 1e-6);
    assertEquals(3.5, ds.getDouble(4, ATR.Values.ATR), 1e-6);
  }
}
