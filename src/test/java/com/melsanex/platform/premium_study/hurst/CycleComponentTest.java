package com.melsanex.platform.premium_study.hurst;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class CycleComponentTest {

  @Test
  void lengthInUnitsGivesMillisAndBarSizes() {
    CycleComponent twentyDay = new CycleComponent(new CycleModel(), "20d", 20, TimeUnit.DAYS, 2, Color.RED, 1f, null);
    assertEquals(20L * 86_400_000, twentyDay.getMillis());
    assertEquals(28_800, twentyDay.getPeriodMinutes());
    // nine bars per cycle: 28800 / 9
    assertEquals(3_200, twentyDay.getMaxBarSize());

    CycleComponent hour = new CycleComponent(new CycleModel(), "1h", 1.5, TimeUnit.HOURS, 2, Color.RED, 1f, null);
    assertEquals(5_400_000L, hour.getMillis());
    CycleComponent seconds = new CycleComponent(new CycleModel(), "90s", 90, TimeUnit.SECONDS, 2, Color.RED, 1f, null);
    assertEquals(90_000L, seconds.getMillis());
  }
}
