package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class PerCentChTest {

  @Test
  void eachBarHoldsItsOwnChange() {
    DataSeriesImpl ds = StudyFixture.closes(100, 102, 99);
    // Made as the study menu makes it (the menu offers it only under a licence with the standard studies).
    Study pcc = StudyFixture.prepare(new PerCentCh());
    StudyFixture.run(pcc, ds);

    assertEquals(0.02, ds.getDouble(1, PerCentCh.Values.PCC), 1e-9);
    assertEquals(99.0 / 102 - 1, ds.getDouble(2, PerCentCh.Values.PCC), 1e-9);
  }
}
