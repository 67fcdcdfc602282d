package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class RainbowOscillatorTest {

  @Test
  void oneLevelSmoothsTheAveragesUpToTheBar() {
    DataSeriesImpl ds = StudyFixture.closes(1, 2, 3, 4, 5, 6, 7, 8);
    // Made as the study menu makes it (the menu offers it only under a licence with the standard studies).
    Study ro = StudyFixture.prepare(new RainbowOscillator());
    ro.getSettings().setInteger("period", 3);
    ro.getSettings().setInteger("period2", 1);
    StudyFixture.run(ro, ds);

    // The averages of bars 5 to 7 are 5, 6 and 7 (their mean 6); close 8 over the range 6..8 gives
    // 100 * (8 - 6) / 2.
    assertEquals(100.0, ds.getDouble(7, RainbowOscillator.Values.RO), 1e-9);
    // The first average it reads, at bar 2, needs 3 bars before it: bar 5 is the first with a value.
    assertNull(ds.getDouble(4, RainbowOscillator.Values.RO));
    assertEquals(100.0, ds.getDouble(5, RainbowOscillator.Values.RO), 1e-9);
  }
}
