package com.melsanex.platform.study.wilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class ParabolicSARTest {

  @Test
  void stopTrailsTheExtremeAndFlipsWhenPierced() {
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {9, 10, 8, 9, 0},
        new float[] {10, 11, 9, 10.5f, 0},
        new float[] {11, 12, 10, 11.5f, 0},
        new float[] {12, 13, 11, 12, 0},
        new float[] {11, 12, 8.5f, 9, 0},
        new float[] {9, 11, 8, 8.5f, 0});
    Study sar = StudyFixture.create("PSAR");
    sar.getSettings().setDouble("step", 0.1);
    sar.getSettings().setDouble("max", 0.2);
    StudyFixture.run(sar, ds);

    // The close rose: an up trend with the stop on the lower of the two lows.
    assertEquals(8.0, ds.getDouble(1, ParabolicSAR.Values.SAR), 1e-9);
    // 8 + 0.1 * (11 - 8) = 8.3 would lie above the low 8 two bars back.
    assertEquals(8.0, ds.getDouble(2, ParabolicSAR.Values.SAR), 1e-9);
    // New high 12 raised the factor to 0.2: 8 + 0.2 * (12 - 8)
    assertEquals(8.8, ds.getDouble(3, ParabolicSAR.Values.SAR), 1e-9);
    // 9.64 is pierced by the low 8.5: the stop jumps to the extreme 13 and the trend turns down.
    assertEquals(13.0, ds.getDouble(4, ParabolicSAR.Values.SAR), 1e-9);
    assertEquals(-1.0, ds.getDouble(4, ParabolicSAR.Values.TREND), 1e-9);
    // 13 + 0.1 * (8.5 - 13) = 12.55 may not fall under the high 13 two bars back.
    assertEquals(13.0, ds.getDouble(5, ParabolicSAR.Values.SAR), 1e-9);
  }
}
