package com.melsanex.platform.study.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.Study;

import java.util.List;

import org.junit.jupiter.api.Test;

class ZigZagTest {

  @Test
  void turningPointsNeedTheReversalPercent() {
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {100, 100, 100, 100, 0},
        new float[] {104, 105, 104, 105, 0},
        // 112 is 12% over the low 100: the first leg runs up from bar 0
        new float[] {110, 112, 110, 111, 0},
        new float[] {113, 115, 113, 114, 0},
        // 109 is only 5% under the peak 115
        new float[] {113, 114, 109, 110, 0},
        // 103 is 10.4% under it: the peak is fixed and a leg down starts
        new float[] {106, 108, 103, 104, 0},
        new float[] {102, 104, 100, 101, 0},
        // 111 is 11% over the low 100
        new float[] {110, 111, 109, 110, 0});
    Study zz = StudyFixture.create("ZIG_ZAG");
    zz.getSettings().setDouble("percent", 10.0);
    StudyFixture.run(zz, ds);

    List<Line> lines = zz.getFigures().stream().filter(Line.class::isInstance).map(Line.class::cast).toList();
    assertEquals(3, lines.size());
    assertEquals(ds.getStartTime(0), lines.get(0).getStartTime());
    assertEquals(100.0, lines.get(0).getStartValue(), 1e-6);
    assertEquals(ds.getStartTime(3), lines.get(0).getEndTime());
    assertEquals(115.0, lines.get(0).getEndValue(), 1e-6);
    assertEquals(ds.getStartTime(6), lines.get(1).getEndTime());
    assertEquals(100.0, lines.get(1).getEndValue(), 1e-6);
    // The last leg ends on the latest extreme.
    assertEquals(ds.getStartTime(7), lines.get(2).getEndTime());
    assertEquals(111.0, lines.get(2).getEndValue(), 1e-6);
  }
}
