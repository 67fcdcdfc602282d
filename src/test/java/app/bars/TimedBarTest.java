package app.bars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.BarSize;

import org.junit.jupiter.api.Test;

class TimedBarTest {

  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;
  private static final long HOUR = 3_600_000L;

  @Test
  void aDailyBarKeepsTheEndTimeItWasGiven() {
    // A session from midnight to 16:00, shorter than the day the bar size spans.
    TimedBar bar = new TimedBar(BarSize.getBarSize(1440), MONDAY, MONDAY + 16 * HOUR,
        10f, 12f, 9f, 11f, 10.1f, 12.1f, 9.1f, 11.1f, 100f, 0, 0, 0, 0, 0, 0);
    assertEquals(MONDAY + 16 * HOUR, bar.getEndTime());
    assertEquals(MONDAY + 24 * HOUR + 17 * HOUR, bar.withTimes(MONDAY + 24 * HOUR, MONDAY + 24 * HOUR + 17 * HOUR).getEndTime());
  }
}
