package com.melsanex.platform.study.general2;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class HeikinAshiCOLTTest {

  @Test
  void aSlowAverageLongerThanTheShortChainWaitsForItsBars() {
    float[][] rows = new float[50][];
    for (int i = 0; i < rows.length; i++) {
      float c = 100 + (i % 7) - (i % 3);
      rows[i] = new float[] {c - 1, c + 2, c - 2, c, 1000};
    }
    DataSeriesImpl ds = StudyFixture.series(rows);
    // Built as the study menu builds it (the edition here offers only the basic studies).
    Study hacolt = StudyFixture.prepare(new HeikinAshiCOLT());
    hacolt.getSettings().setInteger("period", 2);
    hacolt.getSettings().setInteger("period2", 40);
    StudyFixture.run(hacolt, ds);

    assertNotNull(ds.getDouble(49, HeikinAshiCOLT.Values.HACOLT));
  }
}
