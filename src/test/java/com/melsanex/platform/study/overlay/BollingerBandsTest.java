package com.melsanex.platform.study.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class BollingerBandsTest {

  @Test
  void bandsLieTwoDeviationsAroundTheAverage() {
    DataSeriesImpl ds = StudyFixture.closes(9, 2, 4, 6);
    Study bb = StudyFixture.create("BOLLINGER_BANDS");
    bb.getSettings().setInteger("period", 3);
    StudyFixture.run(bb, ds);

    // Last three closes 2, 4, 6: mean 4, deviation sqrt(8/3) over the whole window.
    double sd = Math.sqrt(8.0 / 3);
    assertEquals(4.0, ds.getDouble(3, BollingerBands.Values.MIDDLE), 1e-9);
    assertEquals(4 + 2 * sd, ds.getDouble(3, BollingerBands.Values.TOP), 1e-9);
    assertEquals(4 - 2 * sd, ds.getDouble(3, BollingerBands.Values.BOTTOM), 1e-9);
  }
}
