package com.melsanex.platform.study.ma;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class ExponentialMovingAverageTest {

  @Test
  void eachBarMovesTheAverageByTwoOverPeriodPlusOne() {
    DataSeriesImpl ds = StudyFixture.closes(10, 10, 10, 10, 20, 20);
    Study ema = StudyFixture.create("EMA");
    ema.getSettings().setInteger("period", 2);
    StudyFixture.run(ema, ds);

    // Seeded with the simple average of the flat start; factor 2 / (2 + 1).
    assertEquals(10.0, ds.getDouble(3, MABase.Values.MA), 1e-9);
    // 10 + (20 - 10) * 2/3
    assertEquals(50.0 / 3, ds.getDouble(4, MABase.Values.MA), 1e-9);
    // 16.67 + (20 - 16.67) * 2/3
    assertEquals(170.0 / 9, ds.getDouble(5, MABase.Values.MA), 1e-9);
  }
}
