package com.melsanex.platform.study.general2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class SwissArmyKnifeTest {

  @Test
  void theBandPassFilterStaysWithinTheSwingOfItsInput() {
    float[] closes = new float[200];
    for (int i = 0; i < closes.length; i++) closes[i] = (float) (100 + 5 * Math.sin(2 * Math.PI * i / 10));
    DataSeriesImpl ds = StudyFixture.closes(closes);
    // Built as the study menu builds it (the edition here offers only the basic studies).
    Study swaki = StudyFixture.prepare(new SwissArmyKnife());
    swaki.getSettings().setInput("input2", "BP");
    swaki.getSettings().setInteger("period", 10);
    StudyFixture.run(swaki, ds);

    double filt = ds.getDouble(199, SwissArmyKnife.Values.FILT, Double.NaN);
    assertTrue(Math.abs(filt) < 10, "filter output " + filt);
  }
}
