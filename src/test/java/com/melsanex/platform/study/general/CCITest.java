package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class CCITest {

  @Test
  void typicalPriceAgainstItsMeanDeviation() {
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {5, 5, 5, 5, 100},
        new float[] {2, 2, 2, 2, 100},
        new float[] {3, 3, 3, 3, 100},
        // typical price (6 + 1 + 2) / 3 = 3, not the close 2
        new float[] {2, 6, 1, 2, 100});
    Study cci = StudyFixture.create("CCI");
    cci.getSettings().setInteger("period", 3);
    StudyFixture.run(cci, ds);

    assertNull(ds.getDouble(1, CCI.Values.CCI));
    // 5, 2, 3: mean 10/3, mean deviation 10/9; (3 - 10/3) / (0.015 * 10/9)
    assertEquals(-20.0, ds.getDouble(2, CCI.Values.CCI), 1e-4);
    // 2, 3, 3: mean 8/3, mean deviation 4/9; (3 - 8/3) / (0.015 * 4/9)
    assertEquals(50.0, ds.getDouble(3, CCI.Values.CCI), 1e-4);
  }
}
