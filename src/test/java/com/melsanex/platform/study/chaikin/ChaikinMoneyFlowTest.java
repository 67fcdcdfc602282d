package com.melsanex.platform.study.chaikin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class ChaikinMoneyFlowTest {

  @Test
  void moneyFlowVolumeOverVolume() {
    DataSeriesImpl ds = StudyFixture.series(
        // close in the upper quarter: multiplier 0.5, flow 50
        new float[] {11, 12, 10, 11.5f, 100},
        // close on the low: multiplier -1, flow -300
        new float[] {11, 12, 10, 10, 300},
        // no range: no flow, but the volume counts
        new float[] {11, 11, 11, 11, 500});
    Study cmf = StudyFixture.create("CMF");
    cmf.getSettings().setInteger("period", 2);
    StudyFixture.run(cmf, ds);

    assertNull(ds.getDouble(0, ChaikinMoneyFlow.Values.CMF));
    assertEquals(-250.0 / 400, ds.getDouble(1, ChaikinMoneyFlow.Values.CMF), 1e-9);
    assertEquals(-300.0 / 800, ds.getDouble(2, ChaikinMoneyFlow.Values.CMF), 1e-9);
  }
}
