package com.melsanex.platform.study.volume;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class OnBalanceVolumeTest {

  @Test
  void volumeCountsWithTheSignOfTheCloseChange() {
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {10, 10, 10, 10, 100},
        new float[] {11, 11, 11, 11, 200},
        new float[] {11, 11, 11, 11, 300},
        new float[] {9, 9, 9, 9, 400});
    Study obv = StudyFixture.create("OBV");
    StudyFixture.run(obv, ds);

    assertEquals(0.0, ds.getDouble(0, OnBalanceVolume.Values.OBV));
    assertEquals(200.0, ds.getDouble(1, OnBalanceVolume.Values.OBV));
    // An unchanged close leaves it as it was.
    assertEquals(200.0, ds.getDouble(2, OnBalanceVolume.Values.OBV));
    assertEquals(-200.0, ds.getDouble(3, OnBalanceVolume.Values.OBV));
  }
}
