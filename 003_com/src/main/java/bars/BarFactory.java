/*
 * Builds QuoteTick instances from raw quote and trade values, choosing the implementation from
 * which of the ask, last and volume values are zero. It also formats tick times for display, as
 * used by QuoteTick.format. Four shared static SimpleDateFormat instances are locked on each use,
 * and the platform's effective time zone is applied before each format.
 */
package bars;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;

/* A factory for creating the various bar implementations used. */
public class BarFactory {
  public static QuoteTick createTickBar(float askPrice, float bidPrice, long time) {
    return new TickBar(askPrice, bidPrice, time);
  }

  public static QuoteTick createTickBarWithFlag(float askPrice, float bidPrice, long time, boolean askFlag) {
    return new TickBar(askPrice, bidPrice, time, askFlag);
  }

  public static QuoteTick createSingleTick(float price, float volume, long time) {
    return new SingleTickBar(price, volume, time);
  }

  public static QuoteTick createRange(float ask, float bid, float last, float volume, long time) {
    // A zero ask gives a trade-only SingleTickBar, and a zero last gives a quote-only TickBar;
    // only when both are non-zero is a RangeBar built. For example, ask=0 and last=10.5 gives
    // SingleTickBar(10.5, volume, time).
    if (ask==0) return new SingleTickBar(last, volume, time);
    if (last==0) return new TickBar(ask, bid, time);

    return new RangeBar(ask, bid, last, volume, time);
  }

  public static QuoteTick createRangeAlt(float ask, float bid, float last, float volume, long time) {
    // Applies the same three-way choice as createRange.
    if (ask==0) return new SingleTickBar(last, volume, time);
    if (last==0) return new TickBar(ask, bid, time);

    return new RangeBar(ask, bid, last, volume, time);
  }

  public static QuoteTick createMulti(float ask, float bid, float last, float volume, float rangeHigh, float rangeLow, long time) {
    // Four outcomes: a zero ask with zero volume gives a SingleTickBar, otherwise a
    // RangeBarWithTicks. With a non-zero ask and zero volume, a zero last gives a TickBar,
    // otherwise a RangeBar. Only when ask and volume are both non-zero is a MultiBar built.
    if (ask==0) {
      if (volume==0) return new SingleTickBar(last, rangeHigh, time);
      return new RangeBarWithTicks(last, volume, rangeHigh, rangeLow, time);
    }
    if (volume==0) {
      if (last==0) return new TickBar(ask, bid, time);
      else return new RangeBar(ask, bid, last, rangeHigh, time);
    }

    return new MultiBar(ask, bid, last, volume, rangeHigh, rangeLow, time);
  }

  public static QuoteTick createExtended(float ask, float bid, float last, float volume, float high, float low, long time) {
    return new ExtendedBar(ask, bid, last, volume, high, low, time);
  }

  /** Returns the formatted time; times after the start of today are shown without the date */
  public static String formatTime(long time) {
    // Only times strictly after the start of today drop the month-day prefix.
    // PlatformSettings.isClock24 picks the 24-hour or the AM/PM pattern in both branches.
    if (time>CommonUtil.getStartOfToday()) {
      return formatWithZone(PlatformSettings.isClock24()?timeFormatMillis:timeFormatMillisAmPm, time);
    } else {
      return formatWithZone(PlatformSettings.isClock24()?timeFormat:timeFormatAmPm, time);
    }
  }

  static String formatWithZone(java.text.SimpleDateFormat fmt, long time) {
    // The formats are shared statics and SimpleDateFormat keeps mutable state. Setting the zone
    // and formatting under one lock stops another thread from changing either between the two
    // steps.
    synchronized (fmt) {
      // The zone is re-applied on each call, so a change to the platform's effective zone shows on
      // the next format.
      if (fmt.getTimeZone()!=PlatformSettings.getEffectiveTimeZone()) {
        fmt.setTimeZone(PlatformSettings.getEffectiveTimeZone());
      }
      return fmt.format(new java.util.Date(time));
    }
  }

  /**
   * The two date-bearing patterns are for times before today; the two time-only patterns are for
   * today.
   */
  static java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("MMM-dd HH:mm:ss.SSS");
  static java.text.SimpleDateFormat timeFormatAmPm = new java.text.SimpleDateFormat("MMM-dd hh:mm:ss.SSS a");
  static java.text.SimpleDateFormat timeFormatMillis = new java.text.SimpleDateFormat("HH:mm:ss.SSS");
  static java.text.SimpleDateFormat timeFormatMillisAmPm = new java.text.SimpleDateFormat("hh:mm:ss.SSS a");
}
