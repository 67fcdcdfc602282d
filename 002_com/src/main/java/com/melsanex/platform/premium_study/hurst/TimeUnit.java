/*
 * Units a cycle length can be given in, each with a fixed size in milliseconds. toString returns a
 * localized name from a resource keyed "TIME_UNIT_" plus the constant name.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;

public enum TimeUnit {
  YEARS, MONTHS, WEEKS, DAYS, HOURS, MINUTES, SECONDS;
  public long getMillis() {
    switch(this) {
    // A year of 365.25 days: 365.25 × 86400000 = 31557600000. A month is always taken as 31 days.
    case YEARS: return 31557600000L;
    case MONTHS: return 31l * 86400 * 1000;
    case WEEKS: return 7l * 86400 * 1000;
    case DAYS: return 1l * 86400 * 1000;
    case HOURS: return 1l * 3600 * 1000;
    case MINUTES: return 1l * 60 * 1000;
    case SECONDS: return 1000l;
    }
    // No declared constant reaches this line, since all seven have a case, but Java requires a
    // return after the switch.
    return 60 * 1000l;
  }
  @Override
  public String toString() { return Util.msg("com.melsanex.platform.premium_study.nls.strings", "TIME_UNIT_"+name()); };
}
