package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.bars.Bar2;
import app.bars.OhlcBar;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Bars kept from a history download: inside the asked range, in time order, none from the future. */
class BarRangeFilterTest {

  private static final long MIN = 60_000L;
  private static final long T0 = 1_700_000_000_000L;

  private static Bar2 bar(long start) {
    return new OhlcBar(BarSize.minute(1), start, 10, 11, 9, 10.5f, 100, 0, 0, 10.2f, 5, 0, 0);
  }

  private static List<Long> starts(List<?> bars) {
    List<Long> out = new ArrayList<>();
    for (Object b : bars) out.add(((Bar)b).getStartTime());
    return out;
  }

  @Test
  void passesOnOnlyNewBarsInsideTheRange() {
    List<Bar> got = new ArrayList<>();
    BarRangeFilter f = new BarRangeFilter(false, T0, T0 + 3 * MIN, false, null, false, Long.MAX_VALUE, got::add);
    for (long t : new long[] {T0 - MIN, T0, T0, T0 + 2 * MIN, T0 + MIN, T0 + 3 * MIN}) f.onBar(bar(t));
    // Before the start, the repeat, the older bar and the bar at the (open) end are dropped.
    assertEquals(List.of(T0, T0 + 2 * MIN), starts(got));
    assertEquals(T0, f.firstBar.getStartTime());
    assertEquals(T0 + 2 * MIN, f.lastBar.getStartTime());
  }

  @Test
  void collectingIgnoresTheRangeButNotTheFuture() {
    BarRangeFilter f = new BarRangeFilter(true, T0, T0 + MIN, false, null, false, T0 + 5 * MIN, null);
    Bar2 early = bar(T0 - 10 * MIN);
    f.onBar(early);
    f.onBar(bar(T0 + 2 * MIN));
    f.onBar(bar(T0 + 6 * MIN));
    assertEquals(List.of(T0 - 10 * MIN, T0 + 2 * MIN), starts(f.bars));
    assertSame(early, f.firstBar);
  }
}
