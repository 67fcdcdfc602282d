package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class TRIXTest {

  @Test
  void percentChangeOfTheTripleSmoothedAverage() {
    DataSeriesImpl ds = StudyFixture.closes(10, 10, 10, 10, 10, 10, 10, 10, 19, 19);
    Study trix = StudyFixture.create("TRIX");
    trix.getSettings().setInteger("period", 2);
    StudyFixture.run(trix, ds);

    assertEquals(0.0, ds.getDouble(7, TRIX.Values.TRIX), 1e-9);
    // factor 2/3: 10 -> 16 -> 14 -> 38/3
    assertEquals(38.0 / 3, ds.getDouble(8, TRIX.Values.EMA3), 1e-9);
    assertEquals(100 * (38.0 / 3 - 10) / 10, ds.getDouble(8, TRIX.Values.TRIX), 1e-9);
    // 16 -> 18, 14 -> 50/3, 38/3 -> 46/3
    assertEquals(100 * (46.0 / 3 - 38.0 / 3) / (38.0 / 3), ds.getDouble(9, TRIX.Values.TRIX), 1e-9);
  }
}
