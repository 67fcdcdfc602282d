package com.melsanex.platform.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import org.junit.jupiter.api.Test;

class BarSizeTest {

  @Test
  void timeBarSizesAreMeasuredInMinutesAndMilliseconds() {
    BarSize hour = BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.HOUR, 2);
    assertEquals(120, hour.getIntervalMinutes());
    assertEquals(7_200_000L, hour.getSizeMillis());
    assertEquals(BarSize.getBarSize(120), hour);
    assertEquals(7 * 1440, BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1).getIntervalMinutes());
    // Sizes that are not time-based have no length in time.
    assertEquals(0, BarSize.getBarSize(BarSizeType.TICK, 100).getIntervalMinutes());
    assertSame(BarSize.getBarSize(5), BarSize.getBarSize(5));
  }

  @Test
  void barsShorterThanADayAreIntraday() {
    assertTrue(BarSize.getBarSize(1439).isIntraday());
    assertFalse(BarSize.getBarSize(1440).isIntraday());
    assertFalse(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1).isIntraday());
    assertTrue(BarSize.getBarSize(BarSizeType.TICK, 100).isIntraday());
  }

  @Test
  void barSizesSortByLength() {
    assertTrue(BarSize.getBarSize(5).compareTo(BarSize.getBarSize(30)) < 0);
    assertTrue(BarSize.getBarSize(1440).compareTo(BarSize.getBarSize(60)) > 0);
    assertEquals(0, BarSize.getBarSize(30).compareTo(BarSize.getBarSize(30)));
  }

  @Test
  void equalSizesCountOnceInAHashSet() {
    // 60 minutes and 1 hour are equal but come from two caches as two instances.
    java.util.Set<BarSize> sizes = new java.util.HashSet<>();
    sizes.add(BarSize.getBarSize(60));
    sizes.add(BarSize.hour(1));
    assertEquals(1, sizes.size());
  }
}
