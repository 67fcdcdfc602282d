package com.melsanex.platform.study.general2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.study.Study;

import org.junit.jupiter.api.Test;

class InverseFisherCyberCycleTest {

  @Test
  void aLargeCycleOnAHighPricedInstrumentSaturatesAtTheBounds() {
    // Swings of a few thousand points make the cycle far larger than a few hundred.
    DataSeriesImpl ds = StudyFixture.closes(20000, 20000, 20000, 20000, 20000, 20000, 24000, 30000);
    // Built as the study menu builds it (the edition here offers only the basic studies).
    Study ifcc = StudyFixture.prepare(new InverseFisherCyberCycle());
    StudyFixture.run(ifcc, ds);

    assertEquals(100.0, ds.getDouble(7, InverseFisherCyberCycle.Values.ICYCLE, Double.NaN), 1e-9);
  }
}
