package com.melsanex.platform.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import org.junit.jupiter.api.Test;

/** Bar sizes stored by key (templates, chart settings) and shown by their short label (toolbar). */
class BarSizeLabelTest {

  @Test
  void keysReadBackToTheSameSize() {
    BarSize ninety = BarSize.minute(90);
    assertEquals("L:M:90", ninety.getKey());
    assertSame(ninety, BarSize.fromKey("L:M:90"));
    assertEquals("90m", BarSize.fromKey("L:M:90").getShortName());
    assertEquals("4RK", BarSize.fromKey("RK:4").getShortName());
  }

  @Test
  void twelveMonthsOfTheBarSizeListReadBackAsTheSameYear() {
    BarSize saved = BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 12, false);
    BarSize restored = BarSize.fromKey(saved.getKey());
    assertEquals(saved, restored);
    assertEquals("Year: 1", restored.getName());
  }

  @Test
  void malformedKeysFallBackToFifteenMinutes() {
    assertEquals(BarSize.minute(15), BarSize.fromKey("nonsense"));
    // A linear key needs its unit.
    assertEquals(BarSize.minute(15), BarSize.fromKey("L:5"));
  }

  @Test
  void timeSizesAreLabelledInTheLargestWholeUnit() {
    assertEquals("2h", BarSize.minute(120).getShortName());
    assertEquals("2W", BarSize.minute(20160).getShortName());
    assertEquals("6M", BarSize.month(6).getShortName());
    assertEquals("2D", BarSize.hour(48).getShortName());
  }

  @Test
  void secondAndMillisecondSizesOfWholeHoursReadAsHours() {
    assertEquals("3h", BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, 10_800, false).getShortName());
    assertEquals("61m", BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, 3_660, false).getShortName());
    assertEquals("5h", BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MILLISECOND, 18_000_000, false).getShortName());
    assertEquals("45s", BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, 45, false).getShortName());
  }
}
