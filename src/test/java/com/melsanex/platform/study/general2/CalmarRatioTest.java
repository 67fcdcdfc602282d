package com.melsanex.platform.study.general2;

import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class CalmarRatioTest {

  @Test
  void aWindowWithoutDrawdownHasNoRatio() {
    // A new high on every bar: every drawdown in the window is 0.
    DataSeriesImpl ds = StudyFixture.closes(10, 11, 12, 13, 14, 15, 16, 17);
    // Built as the study menu builds it (the edition here offers only the basic studies).
    Study calmar = StudyFixture.prepare(new CalmarRatio());
    calmar.getSettings().setInteger("period", 2);
    StudyFixture.run(calmar, ds);

    assertNull(ds.getDouble(7, CalmarRatio.Values.CALMAR));
  }
}
