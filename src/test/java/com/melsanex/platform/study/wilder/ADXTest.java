package com.melsanex.platform.study.wilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class ADXTest {

  @Test
  void directionalIndexesAndTheirSmoothedSpread() {
    float[] flat = {10, 11, 9, 10, 0};
    DataSeriesImpl ds = StudyFixture.series(flat, flat, flat, flat, flat, flat,
        // up 2: +DM 2, true range 13 - 10 = 3
        new float[] {12, 13, 11, 12, 0},
        new float[] {14, 15, 13, 14, 0},
        // down 3 beats up -1: -DM 3, true range 4
        new float[] {11, 14, 10, 11, 0});
    Study adx = StudyFixture.create("ADX");
    adx.getSettings().setInteger("period", 2);
    StudyFixture.run(adx, ds);

    // No movement either way: DX and ADX are 0.
    assertEquals(0.0, ds.getDouble(5, ADX.Values.ADX), 1e-9);
    // +DM (0 + 2) / 2 = 1, TR (2 + 3) / 2 = 2.5: +DI 40, -DI 0, DX 100, ADX (0 + 100) / 2
    assertEquals(40.0, ds.getDouble(6, ADX.Values.PDI), 1e-9);
    assertEquals(50.0, ds.getDouble(6, ADX.Values.ADX), 1e-9);
    // +DM (1 + 2) / 2 = 1.5, TR (2.5 + 3) / 2 = 2.75; ADX (50 + 100) / 2
    assertEquals(150 / 2.75, ds.getDouble(7, ADX.Values.PDI), 1e-9);
    assertEquals(75.0, ds.getDouble(7, ADX.Values.ADX), 1e-9);
    // +DM 0.75, -DM 1.5, TR 3.375: DX 100 * (1/3) = 33.33; ADX (75 + 33.33) / 2
    assertEquals(75 / 3.375, ds.getDouble(8, ADX.Values.PDI), 1e-9);
    assertEquals(150 / 3.375, ds.getDouble(8, ADX.Values.MDI), 1e-9);
    assertEquals((75 + 100.0 / 3) / 2, ds.getDouble(8, ADX.Values.ADX), 1e-9);
  }
}
