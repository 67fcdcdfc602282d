/*
 * Describes a chart bar size, either as a time interval for linear bars or as a count of volume,
 * ticks or price points for the other bar types. It turns that size into localized names, compact
 * codes, minute and second conversions, and a sort order. Instances come only from the static
 * getBarSize factories. These fill in defaults, map the bar type to an interval type, and then
 * look up or create a shared instance in the cBarSizes cache, so repeated requests normally get
 * the same object. When a caller passes no points flag, the default comes from AppConfig's
 * hist-data settings.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.platform.common.bc;
import com.melsanex.platform.common.AppConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The software maintained size of the chart bars.  This class is not tied to a data source, rather it is a logical
 * size such as 15 minute, day, or other interval. */

public class BarSize implements Comparable
{
  /**
   * Private, so every instance goes through the cached getBarSize factory; only linear bars get a
   * duration, and the other types keep iSizeMillis at -1.
   */
  private BarSize(Enums.BarSizeType aType, Enums.IntervalType aIntervalType, int aInterval, int aReverseInterval, int aSourceInterval, boolean bPoints)
  {
    iType = aType;
    iIntervalType = aIntervalType;
    iInterval = aInterval;
    iReverseInterval = aReverseInterval;
    iSourceInterval = aSourceInterval;
    iIntervalPoints = bPoints;
    // A month counts as 30 days, and any interval type not listed, MINUTE included, is taken as
    // minutes; for example 15 MINUTE gives 15 * 60,000 = 900,000 ms and 2 HOUR gives 7,200,000 ms.
    if (isLinear())
    {
      if (aIntervalType == Enums.IntervalType.MONTH)
        iSizeMillis = iInterval * 1000L * 60L * 60L * 24L * 30L;
      else if (aIntervalType == Enums.IntervalType.WEEK)
        iSizeMillis = iInterval * 1000L * 60L * 60L * 24L * 7L;
      else if (aIntervalType == Enums.IntervalType.DAY)
        iSizeMillis = iInterval * 1000L * 60L * 60L * 24L;
      else if (aIntervalType == Enums.IntervalType.HOUR)
        iSizeMillis = iInterval * 1000L * 60L * 60L;
      else if (aIntervalType == Enums.IntervalType.SECOND)
        iSizeMillis = iInterval * 1000;
      else
        iSizeMillis = iInterval * 1000L * 60L;
    }
  }

  /**
   * Converts to whole minutes with a 30-day month; seconds truncate, so 90 SECOND gives 1 and 30
   * SECOND gives 0. Non-time types such as VOLUME, TICK or POINT fall through to the raw interval,
   * which compareTo then compares directly.
   */
  public int getIntervalMinutes()
  {
    if (iIntervalType == null || iIntervalType == Enums.IntervalType.MINUTE)
      return iInterval;
    if (iIntervalType == Enums.IntervalType.SECOND)
      return iInterval / 60;
    if (iIntervalType == Enums.IntervalType.HOUR)
      return iInterval * 60;
    if (iIntervalType == Enums.IntervalType.DAY)
      return iInterval * 60 * 24;
    if (iIntervalType == Enums.IntervalType.WEEK)
      return iInterval * 60 * 24 * 7;
    if (iIntervalType == Enums.IntervalType.MONTH)
      return iInterval * 60 * 24 * 30;
    return iInterval;
  }

  /**
   * Same conversion into seconds, e.g. 2 HOUR gives 7,200 and 1 DAY gives 86,400; non-time types
   * again return the raw interval.
   */
  public int getIntervalSeconds()
  {
    if (iIntervalType == null || iIntervalType == Enums.IntervalType.SECOND)
      return iInterval;
    if (iIntervalType == Enums.IntervalType.MINUTE)
      return iInterval * 60;
    if (iIntervalType == Enums.IntervalType.HOUR)
      return iInterval * 60 * 60;
    if (iIntervalType == Enums.IntervalType.DAY)
      return iInterval * 60 * 24 * 60;
    if (iIntervalType == Enums.IntervalType.WEEK)
      return iInterval * 60 * 24 * 7 * 60;
    if (iIntervalType == Enums.IntervalType.MONTH)
      return iInterval * 60 * 24 * 30 * 60;
    return iInterval;
  }


  public int getInterval()
  {
    return iInterval;
  }

  public int getReverseInterval()
  {
    return iReverseInterval;
  }

  /**
   * Scales iSourceInterval by the bar's own interval type, not by a separate unit. A
   * point-and-figure bar built without an explicit interval type gets POINT, so its stored source
   * value comes back unchanged, and the name methods then print it as minutes.
   */
  public int getSourceIntervalMinutes()
  {
    if (iIntervalType == null || iIntervalType == Enums.IntervalType.MINUTE)
      return iSourceInterval;
    if (iIntervalType == Enums.IntervalType.SECOND)
      return iSourceInterval / 60;
    if (iIntervalType == Enums.IntervalType.HOUR)
      return iSourceInterval * 60;
    if (iIntervalType == Enums.IntervalType.DAY)
      return iSourceInterval * 60 * 24;
    if (iIntervalType == Enums.IntervalType.WEEK)
      return iSourceInterval * 60 * 24 * 7;
    if (iIntervalType == Enums.IntervalType.MONTH)
      return iSourceInterval * 60 * 24 * 30;
    return iSourceInterval;
  }

  public int getSourceInterval()
  {
    return iSourceInterval;
  }

  public long getSizeMillis()
  {
    return iSizeMillis;
  }

  public boolean isLinear()
  {
    return iType == Enums.BarSizeType.LINEAR;
  }

  /** Returns true if the bars are shorter than a day (non-linear bars always count as intraday) */
  public boolean isIntraday()
  {
    // A linear bar is intraday when it is under a day in its own unit: 1,439 MINUTE is intraday
    // but 1,440 is not. DAY, WEEK and MONTH intervals reach the final false.
    if (!isLinear())
      return true;
    else if (iIntervalType == Enums.IntervalType.MINUTE)
      return iInterval < 60 * 24;
    else if (iIntervalType == Enums.IntervalType.HOUR)
      return iInterval < 24;
    else if (iIntervalType == Enums.IntervalType.SECOND)
      return iInterval < 24 * 60 * 60;
    return false;
  }

  public Enums.IntervalType getIntervalType()
  {
    return iIntervalType;
  }

  public Enums.BarSizeType getType()
  {
    return iType;
  }

  public boolean isRenko()
  {
    return iType == Enums.BarSizeType.RENKO;
  }

  public boolean isPointAndFigure()
  {
    return iType == Enums.BarSizeType.POINT_AND_FIGURE;
  }

  public boolean isRange()
  {
    return iType == Enums.BarSizeType.RANGE;
  }
  
  public boolean isConstantVolume()
  {
    return iType == Enums.BarSizeType.CONSTANT_VOLUME;
  }
  
  public boolean isTick()
  {
    return iType == Enums.BarSizeType.TICK;
  }

  public boolean isIntervalPoints()
  {
    return iIntervalPoints;
  }

  public boolean isBidAsk()
  {
    return iType == Enums.BarSizeType.BID_ASK;
  }

  public boolean isHybridRenko()
  {
    return iType == Enums.BarSizeType.HYBRID_RENKO;
  }

  /**
   * Linear bars are equal when their lengths in seconds match, so 60 MINUTE equals 1 HOUR. Other
   * types compare the raw interval, reverse, source and points fields but not the interval type. A
   * non-BarSize argument makes the cast throw, and the catch turns that into false.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (o == null)
      return false;

    try
    {
      BarSize other = (BarSize)o;
      if (other.getType() != getType())
        return false;

      if (getType() == Enums.BarSizeType.LINEAR)
      {
        if (getIntervalSeconds() == other.getIntervalSeconds())
          return true;
        else
          return false;
      }
      else if (iType == other.iType &&
          iInterval == other.iInterval &&
          iIntervalPoints == other.iIntervalPoints &&
          iReverseInterval == other.iReverseInterval &&
          iSourceInterval == other.iSourceInterval)
        return true;
      else
        return false;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Builds a localized label through bc.a. An interval of -1 marks a non-linear bar with no set
   * size and gives the bare type label. Linear bars fall through the switch and are named in the
   * largest whole unit.
   */
  public String getName()
  {
    switch(iType)
    {
      case BID_ASK:
        return bc.a("BID_ASK_LINES");
      case CONSTANT_VOLUME:
        if (iInterval == -1)
          return bc.a("CONSTANT_VOLUME");
        return bc.a("CONSTANT_VOLUME_VAL", new Object[] { Util.formatMK(iInterval) });
      case TICK:
        if (iInterval == -1)
          return bc.a("TICK");
        return bc.a("TICK_VAL", new Object[] { Util.formatMK(iInterval) });
      case RANGE:
        if (iInterval == -1)
          return bc.a("RANGE");
        return bc.a("RANGE_VAL", new Object[] { Util.formatMK(iInterval) });
      case RENKO:
        if (iInterval == -1)
          return bc.a("RENKO");
        return bc.a("RENKO_VAL", new Object[] { Util.formatMK(iInterval) });
      case HYBRID_RENKO:
        if (iInterval == -1)
          return bc.a("HYBRID_RENKO");
        return bc.a("HYBRID_RENKO_VAL", new Object[] { Util.formatMK(iInterval), Util.formatMK(iReverseInterval) });
      case POINT_AND_FIGURE:
        if (iInterval == -1)
          return bc.a("POINT_AND_FIGURE");
        return bc.a("POINT_AND_FIGURE_VAL", new Object[] { Util.formatMK(iInterval), Util.formatMK(iReverseInterval), printInterval(getSourceIntervalMinutes(), Enums.IntervalType.MINUTE) });
    }

    // days starts as the raw interval, so a DAY interval skips every branch below and goes
    // straight to the year, month and week tests.
    int days = iInterval;
    if (iIntervalType == Enums.IntervalType.MONTH)
    {
      if (iInterval % 12 == 0)
        return bc.a("LBL_YEAR", iInterval / 12 + "");
      return bc.a("LBL_MONTH", iInterval);
    }
    else if (iIntervalType == Enums.IntervalType.WEEK)
      return bc.a("LBL_WEEK", iInterval);
    else if (iIntervalType == Enums.IntervalType.HOUR)
    {
      if (iInterval < 24)
        return bc.a("LBL_HOUR", iInterval);
      if (iInterval % 24 != 0)
        return bc.a("LBL_DAYS", Util.formatDouble(iInterval / 24.0, 2));
      days = iInterval / 24;
    }
    else if (iIntervalType == Enums.IntervalType.MINUTE)
    {
      // Under a day, minutes print as minutes unless they are whole hours: 90 gives LBL_MIN 90 and
      // 120 gives LBL_HOUR 2. At a day or more, 2,160 gives 1.5 days with two decimals, and 2,880
      // falls through with days = 2.
      if (iInterval < 60 * 24 && iInterval % 60 != 0)
        return bc.a("LBL_MIN", iInterval);
      else if (iInterval < 60 * 24 && iInterval % 60 == 0)
        return bc.a("LBL_HOUR", iInterval / 60);
      if (iInterval % (60 * 24) != 0)
        return bc.a("LBL_DAYS", Util.formatDouble(iInterval / (60 * 24.0), 2));
      days = iInterval / (60 * 24);
    }
    else if (iIntervalType == Enums.IntervalType.SECOND)
    {
      // A count that is not whole minutes stays in seconds, even above a day. Exactly 86,400 is
      // neither below nor above a day, so it reaches days = 1.
      if (iInterval % 60 != 0)
        return bc.a("LBL_SECOND", iInterval);
      else if (iInterval < 24 * 60 * 60 && iInterval >= 60 * 60 && iInterval % (60 * 60) == 0)
        return bc.a("LBL_HOUR", iInterval / (60 * 60));
      else if (iInterval < 24 * 60 * 60 && iInterval >= 60 && iInterval % 60 == 0)
        return bc.a("LBL_MIN", iInterval / 60);
      else if (iInterval > 24 * 60 * 60 && iInterval % (24 * 60 * 60) != 0)
        return bc.a("LBL_DAYS", Util.formatDouble(iInterval / (60 * 60 * 24.0), 2));
      days = iInterval / (24 * 60 * 60);
    }


    // Years are tested first and use 360 days, so 360 gives one year, 60 gives two months and 14
    // gives two weeks. 210 gives seven months because the 30-day test runs before the 7-day one.
    if (days % 360 == 0)
      return bc.a("LBL_YEAR", days / 360 + "");
    else if (days % 30 == 0)
      return bc.a("LBL_MONTH", days / 30 + "");
    else if (days % 7 == 0)
      return bc.a("LBL_WEEK", days / 7 + "");
    else
      return bc.a("LBL_DAY", days);
  }

  /**
   * Compact code: volume and tick sizes go through Util.formatMK with a V or T suffix, range and
   * renko print the raw interval, and -1 gives the bare code. Bid/ask still uses the localized
   * label. Linear bars use printInterval.
   */
  @SuppressWarnings("nls")
  public String getShortName()
  {
    switch (iType)
    {
      case BID_ASK:
        return bc.a("BID_ASK_LINES");
      case CONSTANT_VOLUME:
        if (iInterval == -1)
          return "VOL";
        return Util.formatMK(iInterval) + "V";
      case TICK:
        if (iInterval == -1)
          return "TICK";
        return Util.formatMK(iInterval) + "T";
      case RANGE:
        if (iInterval == -1)
          return "RG";
        return iInterval + "RG";
      case RENKO:
        if (iInterval == -1)
          return "RK";
        return iInterval + "RK";
      case HYBRID_RENKO:
        if (iInterval == -1)
          return "HRK";
        return iInterval + "," + iReverseInterval + "HRK";
      case POINT_AND_FIGURE:
        if (iInterval == -1)
          return "PF";
        // The source interval is printed as minutes through printInterval, after the brick and
        // reverse sizes.
        return iInterval + "," + iReverseInterval + "," + printInterval(getSourceIntervalMinutes(), Enums.IntervalType.MINUTE) + " PF";
    }
    return printInterval(iInterval, iIntervalType);
  }

  /**
   * Same unit choice as getName, with letter suffixes: 45 MINUTE gives 45m, 240 MINUTE gives 4h,
   * 10,080 MINUTE reaches days = 7 and gives 1W, 5 DAY gives 5D, and 24 MONTH gives 2Y. Unlike
   * getName, a second count of a day or more that is not whole minutes is shown here as a
   * two-decimal day count.
   */
  private static String printInterval(int aInterval, Enums.IntervalType aIntervalType)
  {
    int days = aInterval;
    if (aIntervalType == Enums.IntervalType.MONTH)
    {
      if (aInterval % 12 == 0)
        return aInterval / 12 + "Y";
      return aInterval + "M";
    }
    else if (aIntervalType == Enums.IntervalType.WEEK)
      return aInterval + "W";
    else if (aIntervalType == Enums.IntervalType.HOUR)
    {
      if (aInterval < 24)
        return aInterval + "h";
      if (aInterval % 24 != 0)
        return Util.formatDouble(aInterval / 24.0, 2) + "D";
      days = aInterval / 24;
    }
    else if (aIntervalType == Enums.IntervalType.MINUTE)
    {
      if (aInterval < 60 * 24 && aInterval % 60 != 0)
        return aInterval + "m";
      else if (aInterval < 60 * 24 && aInterval % 60 == 0)
        return aInterval / 60 + "h";
      if (aInterval % (60 * 24) != 0)
        return Util.formatDouble(aInterval / (60 * 24.0), 2) + "D";
      days = aInterval / (60 * 24);
    }
    else if (aIntervalType == Enums.IntervalType.SECOND)
    {
      if (aInterval < 24 * 60 * 60 && aInterval % 60 != 0)
        return aInterval + "s";
      else if (aInterval < 24 * 60 * 60 && aInterval >= 60 * 60 && aInterval % (60 * 60) == 0)
        return aInterval / (60 * 60) + "h";
      else if (aInterval < 24 * 60 * 60 && aInterval >= 60 && aInterval % 60 == 0)
        return aInterval / 60 + "m";
      if (aInterval % (24 * 60 * 60) != 0)
        return Util.formatDouble(aInterval / (60 * 60 * 24.0), 2) + "D";
      days = aInterval / (24 * 60 * 60);
    }
    if (days % 360 == 0)
      return days / 360 + "Y";
    else if (days % 30 == 0)
      return days / 30 + "M";
    else if (days % 7 == 0)
      return days / 7 + "W";
    else
      return days + "D";
  }

  @SuppressWarnings("nls")
  @Override
  public String toString()
  {
    return getName();
  }

  /**
   * Bars of the same type are ordered by interval minutes. Hybrid renko then compares the reverse
   * interval, and point-and-figure compares the source and then the reverse interval. Seconds
   * break the last tie, so second-based bars that truncate to the same minute count still order,
   * with 30 s before 45 s. Across types, LINEAR sorts after every other type, and the rest follow
   * the enum's declaration order.
   */
  @SuppressWarnings("nls")
  public int compareTo(BarSize other)
  {
    if (other == null)
      return 1;
    if (other == this)
      return 0;

    if (getType() == other.getType())
    {
      if (getIntervalMinutes() < other.getIntervalMinutes())
        return -1;
      else if (getIntervalMinutes() > other.getIntervalMinutes())
        return 1;

      if (isHybridRenko())
      {
        if (getReverseInterval() < other.getReverseInterval())
          return -1;
        else if (getReverseInterval() > other.getReverseInterval())
          return 1;
        if (getIntervalMinutes() < other.getIntervalMinutes())
          return -1;
        else if (getIntervalMinutes() > other.getIntervalMinutes())
          return 1;
      }

      if (isPointAndFigure())
      {
        if (getSourceIntervalMinutes() < other.getSourceIntervalMinutes())
          return -1;
        else if (getSourceIntervalMinutes() > other.getSourceIntervalMinutes())
          return 1;

        if (getReverseInterval() < other.getReverseInterval())
          return -1;
        else if (getReverseInterval() > other.getReverseInterval())
          return 1;
        if (getIntervalMinutes() < other.getIntervalMinutes())
          return -1;
        else if (getIntervalMinutes() > other.getIntervalMinutes())
          return 1;
      }
      if (getIntervalSeconds() < other.getIntervalSeconds())
        return -1;
      else if (getIntervalSeconds() > other.getIntervalSeconds())
        return 1;
      return 0;
    }
    else if (getType() == Enums.BarSizeType.LINEAR)
      return 1;
    else if (other.getType() == Enums.BarSizeType.LINEAR)
      return -1;

    return getType().compareTo(other.getType());
  }

  /**
   * Gives a linear bar of anInterval minutes, because the type-based factory maps LINEAR to
   * MINUTE.
   */
  public static BarSize getBarSize(int anInterval)
  {
    return getBarSize(Enums.BarSizeType.LINEAR, anInterval);
  }

  /**
   * Uses the interval as the reverse interval too; the source interval ends up 0.
   */
  public static BarSize getBarSize(Enums.BarSizeType aType, int anInterval)
  {
    return getBarSize(aType, anInterval, anInterval);
  }

  /** Creates a BarSize object with the given interval points setting. */
  public static BarSize getBarSize(Enums.BarSizeType aType, int anInterval, boolean bPoints)
  {
    return getBarSize(aType, anInterval, anInterval, bPoints);
  }

  /**
   * Keeps the caller's interval type; the reverse interval defaults to the interval, the source
   * interval to 0, and points to the configured default.
   */
  public static BarSize getBarSize(Enums.BarSizeType aType, Enums.IntervalType aIntervalType, int anInterval)
  {
    return getBarSize(aType, aIntervalType, anInterval, anInterval, 0);
  }

  public static BarSize getBarSize(Enums.BarSizeType aType, Enums.IntervalType aIntervalType, int anInterval, boolean bPoints)
  {
    return getBarSize(aType, aIntervalType, anInterval, anInterval, 0, bPoints);
  }

  public static BarSize getBarSize(Enums.BarSizeType aType, int anInterval, int anReverseInterval)
  {
    // When no points flag is given, the default comes from the HistDataSettings, the same default used to
    // initialise iIntervalPoints.
    return getBarSize(aType, anInterval, anReverseInterval, AppConfig.getHistDataSettings().isIntervalPoints());
  }
  
  /**
   * Derives the interval type from the bar type: LINEAR gives MINUTE, CONSTANT_VOLUME gives
   * VOLUME, TICK gives TICK, and every other type gives POINT. The source interval is passed as 0.
   */
  public static BarSize getBarSize(Enums.BarSizeType aType, int anInterval, int aReverseInterval, boolean bPoints)
  {
    Enums.IntervalType intervalType = Enums.IntervalType.MINUTE;
    if (aType == Enums.BarSizeType.LINEAR)
      intervalType = Enums.IntervalType.MINUTE;
    else if (aType == Enums.BarSizeType.CONSTANT_VOLUME)
      intervalType = Enums.IntervalType.VOLUME;
    else if (aType == Enums.BarSizeType.TICK)
      intervalType = Enums.IntervalType.TICK;      
    else
      intervalType = Enums.IntervalType.POINT;
    return getBarSize(aType, intervalType, anInterval, aReverseInterval, 0, bPoints);
  }

  public static BarSize getBarSize(Enums.BarSizeType aType, int anInterval, int anReverseInterval, int aSourceIntervalMin)
  {
    return getBarSize(aType, anInterval, anReverseInterval, aSourceIntervalMin, AppConfig.getHistDataSettings().isIntervalPoints());
  }

  /**
   * Uses the same type-to-interval mapping as the variant above, but passes the source interval on
   * instead of 0.
   */
  public static synchronized BarSize getBarSize(Enums.BarSizeType aType, int anInterval, int anReverseInterval, int aSourceIntervalMin, boolean bUsePoints)
  {
    Enums.IntervalType intervalType = Enums.IntervalType.MINUTE;
    if (aType == Enums.BarSizeType.LINEAR)
      intervalType = Enums.IntervalType.MINUTE;
    else if (aType == Enums.BarSizeType.CONSTANT_VOLUME)
      intervalType = Enums.IntervalType.VOLUME;
    else if (aType == Enums.BarSizeType.TICK)
      intervalType = Enums.IntervalType.TICK;      
    else
      intervalType = Enums.IntervalType.POINT;
    return getBarSize(aType, intervalType, anInterval, anReverseInterval, aSourceIntervalMin, bUsePoints);
  }
  
  public static BarSize getBarSize(Enums.BarSizeType aType, Enums.IntervalType anIntervalType, int anInterval, int anReverseInterval, int aSourceIntervalMin)
  {
    return getBarSize(aType, anIntervalType, anInterval, anReverseInterval, aSourceIntervalMin, AppConfig.getHistDataSettings().isIntervalPoints());
  }

  /**
   * Looks up or creates the shared instance under a string key. intervalPeriod is the unit length
   * in seconds, and stays 1 for SECOND and non-time units, so time sizes are normalised. For
   * example, 2 MINUTE and 120 SECOND get the same key and share one instance, which keeps the
   * interval type of whichever was created first. synchronized stops the get-then-put below from
   * creating two instances for one key.
   */
  public static synchronized BarSize getBarSize(Enums.BarSizeType aType, Enums.IntervalType anIntervalType, int anInterval, int anReverseInterval, int aSourceIntervalMin, boolean bPoints)
  {
    int intervalPeriod = 1;
    if (anIntervalType == Enums.IntervalType.MONTH)
      intervalPeriod = 60 * 60 * 24 * 30;
    if (anIntervalType == Enums.IntervalType.WEEK)
      intervalPeriod = 60 * 60 * 24 * 7;
    if (anIntervalType == Enums.IntervalType.DAY)
      intervalPeriod = 60 * 60 * 24;
    if (anIntervalType == Enums.IntervalType.HOUR)
      intervalPeriod *= 60 * 60;
    if (anIntervalType == Enums.IntervalType.MINUTE)
      intervalPeriod *= 60;
    // The default key covers every parameter. The cases below drop fields: LINEAR, TICK and
    // CONSTANT_VOLUME depend only on the scaled interval, BID_ASK only on the type, and RANGE and
    // RENKO on the interval and points flag. A request that differs only in a dropped field
    // therefore gets the cached instance, so a TICK size first built with points true is also
    // returned for points false.
    String key = aType + ":" + (anInterval * intervalPeriod) + ":" + (anReverseInterval * intervalPeriod) + ":" + (aSourceIntervalMin * intervalPeriod) + ":" + bPoints;
    if (Util.in(aType, new Object[] { Enums.BarSizeType.LINEAR, Enums.BarSizeType.TICK, Enums.BarSizeType.CONSTANT_VOLUME}))
      key = aType + ":" + (anInterval * intervalPeriod);
    else if (Util.in(aType, new Object[] { Enums.BarSizeType.BID_ASK}))
      key = aType + "";
    else if (Util.in(aType, new Object[] { Enums.BarSizeType.RANGE, Enums.BarSizeType.RENKO}))
      key = aType + ":" + (anInterval * intervalPeriod) + ":" + bPoints;
    BarSize b = (BarSize)cBarSizes.get(key);
    if (b != null)
      return b;
    b = new BarSize(aType, anIntervalType, anInterval, anReverseInterval, aSourceIntervalMin, bPoints);

    cBarSizes.put(key, b);
    return b;
  }

  /**
   * Raw Comparable entry point; an argument that is not a BarSize makes the cast throw
   * ClassCastException.
   */
  public int compareTo(Object o)
  {
    return compareTo((BarSize)o);
  }

  /**
   * Size in units of iIntervalType: minutes, hours and so on for linear bars, otherwise a count of
   * volume, ticks or points; -1 means no set size.
   */
  private int iInterval;
  /**
   * Reverse size shown for hybrid renko and point-and-figure; it equals the interval when the
   * factory is given none.
   */
  private int iReverseInterval;
  private int iSourceInterval;
  /**
   * Stays -1 unless the bar is linear.
   */
  private long iSizeMillis = -1;
  private Enums.BarSizeType iType;
  /**
   * The constructor overwrites this default, so a null argument is kept, and the minute and second
   * conversions then return the raw interval.
   */
  private Enums.IntervalType iIntervalType = Enums.IntervalType.MINUTE;
  /**
   * The initialiser runs before the constructor body, so each construction reads the config
   * setting and then replaces it with the passed flag.
   */
  private boolean iIntervalPoints = AppConfig.getHistDataSettings().isIntervalPoints();

  /**
   * Shared by all factories and keyed by the string built in getBarSize; entries are only added,
   * and access is guarded by the synchronized wrapper and the synchronized factories.
   */
  private static Map cBarSizes = Collections.synchronizedMap(new HashMap()); // prevent duplicates  
}
