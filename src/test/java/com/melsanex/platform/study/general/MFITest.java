package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class MFITest {

  @Test
  void risingFlowOverAllFlow() {
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {10, 11, 9, 10, 100},
        // typical price 11 rises: 1100 up
        new float[] {11, 12, 10, 11, 100},
        // 10 falls: 2000 down
        new float[] {10, 11, 9, 10, 200},
        // unchanged: on neither side
        new float[] {10, 11, 9, 10, 300},
        new float[] {10, 11, 9, 10, 300});
    Study mfi = StudyFixture.create("MFI");
    mfi.getSettings().setInteger("period", 2);
    StudyFixture.run(mfi, ds);

    assertNull(ds.getDouble(1, MFI.Values.MFI));
    assertEquals(100 * 1100.0 / 3100, ds.getDouble(2, MFI.Values.MFI), 1e-6);
    assertEquals(0.0, ds.getDouble(3, MFI.Values.MFI), 1e-6);
    // No flow either way in the window reads as the middle.
    assertEquals(50.0, ds.getDouble(4, MFI.Values.MFI), 1e-6);
  }
}
