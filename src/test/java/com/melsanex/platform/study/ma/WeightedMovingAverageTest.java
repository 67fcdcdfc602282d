package com.melsanex.platform.study.ma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class WeightedMovingAverageTest {

  @Test
  void newestBarWeighsMost() {
    DataSeriesImpl ds = StudyFixture.closes(10, 11, 12, 13, 14, 15);
    Study wma = StudyFixture.create("WMA");
    wma.getSettings().setInteger("period", 3);
    StudyFixture.run(wma, ds);

    // The series' averages start one bar after the first full window (DataSeriesImpl.wma needs
    // index >= period).
    assertNull(ds.getDouble(2, MABase.Values.MA));
    // (11*1 + 12*2 + 13*3) / 6
    assertEquals(74.0 / 6, ds.getDouble(3, MABase.Values.MA), 1e-9);
    // (13*1 + 14*2 + 15*3) / 6
    assertEquals(86.0 / 6, ds.getDouble(5, MABase.Values.MA), 1e-9);
  }

  @Test
  void closeCrossingTheAverageSignals() {
    // A falling market turns up at the last bar.
    DataSeriesImpl ds = StudyFixture.closes(20, 18, 16, 14, 20);
    Study wma = StudyFixture.create("WMA");
    wma.getSettings().setInteger("period", 2);
    StudyFixture.run(wma, ds);

    // bar 3: (16 + 2*14) / 3 = 14.67 above the close 14; bar 4: (14 + 40) / 3 = 18 below 20
    assertEquals(18.0, ds.getDouble(4, MABase.Values.MA), 1e-9);
    assertTrue(ds.getBoolean(4, MABase.Signals.CROSS_ABOVE));
    assertFalse(ds.getBoolean(4, MABase.Signals.CROSS_BELOW));
    assertFalse(ds.getBoolean(3, MABase.Signals.CROSS_ABOVE));
  }
}
