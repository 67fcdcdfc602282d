package com.melsanex.platform.common;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

/**
 * Helpers that the SDK classes call on the platform: enum names for saved settings, bar periods and
 * the search of a bar by time.
 */
public class MWUtil
{
  /** The name an enum value is saved under: its constant name (the declaring type is given for constants with a body of their own). */
  public static String name(Class type, Enum value)
  {
    return value == null ? null : value.name();
  }

  /**
   * The start and end times of the bar that holds a time, by the instrument's trading hours (rth:
   * the regular session only).
   */
  public static TradingHours.StartEndTimes calcStartEndTimes(MWInstrument instrument, BarSize barSize, long time, boolean rth)
  {
    return TradingHours.calcStartEndTimes(instrument, instrument.getTradingHours(), barSize, time, rth);
  }

  /**
   * The index of the last bar whose end time is at or before the time (the bars are in time order);
   * 0 when the time lies before the first bar, -1 when there are no bars.
   */
  public static int findNearestBar(List<? extends Bar> bars, long time)
  {
    if (bars == null || bars.isEmpty()) return -1;
    int lo = 0, hi = bars.size() - 1;
    if (bars.get(0).getEndTime() > time) return 0;
    while (lo < hi) {
      int mid = (lo + hi + 1) >>> 1;
      if (bars.get(mid).getEndTime() <= time) lo = mid;
      else hi = mid - 1;
    }
    return lo;
  }
}
