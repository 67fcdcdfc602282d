package com.melsanex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RunningStatsTest {

  @Test
  void meanAndPopulationDeviation() {
    RunningStats stats = new RunningStats();
    assertEquals(0, stats.getStdDev());
    stats.add(2);
    stats.add(4);
    assertEquals(3, stats.getMean(), 1e-12);
    assertEquals(1, stats.getStdDev(), 1e-12);
  }
}
