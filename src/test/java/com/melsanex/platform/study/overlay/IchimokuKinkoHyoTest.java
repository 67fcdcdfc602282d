package com.melsanex.platform.study.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class IchimokuKinkoHyoTest {

  @Test
  void linesAreRangeMidpointsAndSpansAreDisplaced() {
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {9, 10, 8, 9, 0},
        new float[] {10, 12, 9, 11, 0},
        new float[] {10, 11, 7, 8, 0},
        new float[] {11, 14, 10, 13, 0},
        new float[] {12, 13, 11, 12, 0},
        new float[] {13, 15, 12, 14, 0},
        new float[] {14, 16, 13, 14.5f, 0});
    Study ichi = StudyFixture.create("ICHIMOKU");
    ichi.getSettings().setInteger("period", 2);
    ichi.getSettings().setInteger("period2", 3);
    ichi.getSettings().setInteger("period3", 4);
    ichi.getSettings().setInteger("shift", 2);
    StudyFixture.run(ichi, ds);

    assertNull(ds.getDouble(0, IchimokuKinkoHyo.Values.TENKAN));
    // bars 3-4: (14 + 10) / 2; bars 2-4: (14 + 7) / 2
    assertEquals(12.0, ds.getDouble(4, IchimokuKinkoHyo.Values.TENKAN), 1e-9);
    assertEquals(10.5, ds.getDouble(4, IchimokuKinkoHyo.Values.KIJUN), 1e-9);
    // Leading spans at bar 6 come from bar 4: (12 + 10.5) / 2, and bars 1-4 (14 + 7) / 2.
    assertEquals(11.25, ds.getDouble(6, IchimokuKinkoHyo.Values.SPAN_A), 1e-9);
    assertEquals(10.5, ds.getDouble(6, IchimokuKinkoHyo.Values.SPAN_B), 1e-9);
    // The lagging span puts bar 6's close at bar 4.
    assertEquals(14.5, ds.getDouble(4, IchimokuKinkoHyo.Values.CHIKOU), 1e-9);
  }
}
