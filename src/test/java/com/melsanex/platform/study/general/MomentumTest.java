package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class MomentumTest {

  @Test
  void changeOverThePeriod() {
    DataSeriesImpl ds = StudyFixture.closes(10, 11, 13, 12);
    Study mom = StudyFixture.create("MOMENTUM");
    mom.getSettings().setInteger("period", 2);
    StudyFixture.run(mom, ds);

    assertNull(ds.getDouble(1, Momentum.Values.MOM));
    assertEquals(3.0, ds.getDouble(2, Momentum.Values.MOM), 1e-9);
    assertEquals(1.0, ds.getDouble(3, Momentum.Values.MOM), 1e-9);
  }
}
