package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class RateOfChangeTest {

  @Test
  void percentChangeOverThePeriod() {
    DataSeriesImpl ds = StudyFixture.closes(0, 10, 12.5f, 11, 15);
    Study roc = StudyFixture.create("ROC");
    roc.getSettings().setInteger("period", 2);
    StudyFixture.run(roc, ds);

    // A zero close two bars back gives no percentage.
    assertNull(ds.getDouble(2, RateOfChange.Values.ROC));
    assertEquals(10.0, ds.getDouble(3, RateOfChange.Values.ROC), 1e-6);
    assertEquals(20.0, ds.getDouble(4, RateOfChange.Values.ROC), 1e-6);
  }
}
