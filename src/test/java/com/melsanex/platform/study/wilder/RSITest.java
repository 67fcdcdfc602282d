package com.melsanex.platform.study.wilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class RSITest {

  @Test
  void smoothedGainsOverGainsAndLosses() {
    // Changes from bar 1 on: 0, 0, 0, +2, -1
    DataSeriesImpl ds = StudyFixture.closes(10, 10, 10, 10, 12, 11);
    Study rsi = StudyFixture.create("RSI");
    rsi.getSettings().setInteger("period", 2);
    StudyFixture.run(rsi, ds);

    // No gain and no loss yet reads as the middle.
    assertEquals(50.0, ds.getDouble(3, RSI.Values.RSI), 1e-9);
    // Smoothed gain (0*1 + 2) / 2 = 1, loss 0
    assertEquals(100.0, ds.getDouble(4, RSI.Values.RSI), 1e-9);
    // Gain (1*1 + 0) / 2 = 0.5, loss (0*1 + 1) / 2 = 0.5
    assertEquals(50.0, ds.getDouble(5, RSI.Values.RSI), 1e-9);
    // Falling back under the top guide (70) from above it is a sell.
    assertTrue(ds.getBoolean(5, RSI.Signals.SELL));
    assertFalse(ds.getBoolean(4, RSI.Signals.SELL));
  }
}
