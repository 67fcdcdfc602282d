package com.melsanex.platform.study.volume;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class UpSideDownSideVolumeTest {

  @Test
  void theFirstComputedBarSignalsNoCrossing() {
    // Two rises for each fall: the value is 2 from the first computed bar (index 51 with period 50) on, always
    // above the guide of 1.
    float[] closes = new float[60];
    for (int i = 0; i < closes.length; i++) closes[i] = 100 + (i % 3 == 2 ? -1 : i % 3);
    DataSeriesImpl ds = StudyFixture.closes(closes);
    // Made as StudyFactory makes it, without the edition check that leaves it out unlicensed.
    Study study = StudyFixture.prepare(new UpSideDownSideVolume());
    StudyFixture.run(study, ds);

    assertEquals(2.0, ds.getDouble(51, UpSideDownSideVolumeValues.UDVOL), 0.1);
    assertEquals(false, ds.getBoolean(51, UpSideDownSideVolumeSignals.SELL));
  }
}
