/*
 * Decides whether a given date is a non-trading day for the market of a configured time-zone ID.
 * isMarketHoliday copies the date's day of week, day of month, zero-based month and year into
 * instance fields, then ORs together a zone-specific list of private predicates that read those
 * fields instead of taking parameters. Every list starts with the shared weekend and New
 * Year/Christmas check, and an unrecognised zone ID gets only that check. Floating holidays are
 * found by walking a reused scratch GregorianCalendar through the month, while some rules are
 * per-year lookup tables that match nothing outside their listed years. Because the fields and the
 * scratch calendar are overwritten on each call, one instance must not serve overlapping calls.
 */
package com.melsanex.platform.study.overlay;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class contains information about market holidays.
 */
class MarketHolidays
{
  /**
   * Compared with equals against fixed ID strings in isMarketHoliday; a value matching none of
   * them falls back to the weekend and New Year/Christmas rules.
   */
  String zoneId = "";
  /**
   * Fields of the date under test, overwritten at the start of each isMarketHoliday call, so these
   * initial values are never read. month is zero-based as in Calendar (0 = January, 11 = December)
   * and dayOfWeek uses Calendar codes (1 = Sunday, 2 = Monday, 6 = Friday, 7 = Saturday).
   */
  int year = 2012;
  int month = 1;
  int dayOfWeek = 1;
  int dayOfMonth = 0;
  /**
   * Scratch calendar reused by the floating-holiday helpers to find a weekday in the tested year;
   * each helper clears and resets it before use, so nothing carries over between helpers.
   */
  GregorianCalendar calendar = new GregorianCalendar();

  public MarketHolidays(String zoneId)
  {
    this.zoneId = zoneId;
  }

  /**
   * Returns true when cal's date is a non-trading day under the rules for zoneId. The date fields
   * are read in cal's own time zone; zoneId only selects the rule list. Each branch ORs its
   * predicates with short-circuiting, so evaluation stops at the first match and the order affects
   * cost, not the result.
   */
  public boolean isMarketHoliday(GregorianCalendar cal)
  {
    dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
    month = cal.get(Calendar.MONTH);
    year = cal.get(Calendar.YEAR);
    
    // Zone IDs are matched exactly and case-sensitively; any ID not listed, including another name
    // for the same zone, reaches the final fallback.
    if (zoneId.equals("America/New_York"))
    {
      return isFixedHoliday() || isJanuaryWeek3Monday() || isFebruaryWeek3Monday() || isAprilSwitchA() || isLastMondayOfMay() || isJuly4() || isLaborDay() || isThanksgiving();
    }
    else if (zoneId.equals("America/Chicago"))
    {
      // Same rule list as the New York branch.
      return isFixedHoliday() || isJanuaryWeek3Monday() || isFebruaryWeek3Monday() || isAprilSwitchA() || isLastMondayOfMay() || isJuly4() || isLaborDay() || isThanksgiving();
    }
    else if (zoneId.equals("America/Toronto"))
    {
      return isFixedHoliday() || isCanadaDay() || isFebruarySecondMonday() || isAprilSwitchA() || isVictoriaDay() || isCivicHoliday() || isLaborDay() || isColumbusDay() || isBoxingDay();
    }
    else if (zoneId.equals("Europe/London"))
    {
      return isFixedHoliday() || isMayFirstMonday() || isAprilSwitchA() || isAprilSwitchB() || isEarlyMaySwitch() || isJune5() || isAugustLateHoliday() || isBoxingDay();
    }
    else if (zoneId.equals("Asia/Hong_Kong"))
    {
      return isFixedHoliday() || isLunarNewYear() || isAprilSwitchA() || isAprilSwitchB() || isMayFirst() || isJulyFirstOrSecond() || isOctoberFirst() || isBoxingDay();
    }
    else if (zoneId.equals("Pacific/Auckland"))
    {
      return isFixedHoliday() || isJanuarySecond() || isFebruarySixth() || isAprilSwitchA() || isAprilSwitchB() || isAnzacDay() || isJuneFirstMonday() || isOctoberFourthMonday() || isBoxingDay();
    }
    else if (zoneId.equals("Europe/Paris"))
    {
      return isFixedHoliday() || isMayFirst() || isAprilSwitchA() || isAprilSwitchB() || isBoxingDay();
    }
    else if (zoneId.equals("Europe/Berlin"))
    {
      return isFixedHoliday() || isMayFirst() || isAprilSwitchA() || isAprilSwitchB() || isBoxingDay() || isChristmasEve() || isNewYearsEve();
    }
    else if (zoneId.equals("Australia/Sydney"))
    {
      return isFixedHoliday() || isAustraliaDay() || isAprilSwitchA() || isAprilSwitchB() || isAnzacDay() || isJuneFirstMonday() || isBoxingDay();
    }
    else if (zoneId.equals("America/Mexico_City"))
    {
      return isFixedHoliday() || isFebruaryFirstMonday() || isMarchFourthMonday() || isAprilFirstThursday() || isJuneFirst() || isNovemberSecond() || isNovemberThirdMonday() || isDecember12();
    }
    else if (zoneId.equals("Japan"))
    {
      // The key is the literal string "Japan", so a region-style ID for the same zone falls
      // through to the fallback.
      return isFixedHoliday() || isJanuaryFirstToThird() || isJanuaryThirdMonday() || isMarch20() || isSpringHolidayA() || isSpringHolidayB() || isJune4() || isJulyThirdMonday() || isSeptemberThirdMonday() || isNovember23() || isNovemberThird() || isOctoberSecondMonday() || isChristmasWeekend() || isNewYearsEve();
    }
    else if (zoneId.equals("Europe/Rome"))
    {
      return isFixedHoliday() || isMayFirst() || isAugust15() || isAprilSwitchA() || isAprilSwitchB() || isChristmasEve() || isNewYearsEve();
    }
    else if (zoneId.equals("Asia/Kolkata"))
    {
      return isFixedHoliday() || isJanuary26() || isFebruary20() || isMarch8() || isApril4Or5() || isAprilSwitchA() || isMayFirstObserved() || isAugust15Observed() || isAugust20() || isSeptember19() || isOctober2() || isOctober24() || isOctober26() || isNovember14() || isNovember16() || isNovember28() || isChristmasEve() || isNewYearsEve();
    }

    // Fallback for unlisted zones: weekends plus New Year and Christmas with their weekend shifts.
    return isFixedHoliday();
  }

  private boolean isFixedHoliday()
  {
    return isWeekend() || isNewYearObserved() || isChristmasObserved();
  }
  
  private boolean isWeekend()
  {
    return dayOfWeek == 1 || dayOfWeek == 7;
  }
  
  /**
   * Matches Jan 1 itself, Monday Jan 2 (when Jan 1 is a Sunday) and Friday Dec 31 (when the next
   * Jan 1 is a Saturday), so the last day of one year can be flagged for the next year's holiday.
   */
  private boolean isNewYearObserved()
  {
    return (month == 0 && dayOfMonth == 2 && dayOfWeek == 2)
      || (month == 11 && dayOfMonth == 31 && dayOfWeek == 6)
      || (month == 0 && dayOfMonth == 1);
  }
  
  /**
   * Matches Dec 25, Friday Dec 24 when the 25th is a Saturday, and Monday Dec 26 when the 25th is
   * a Sunday.
   */
  private boolean isChristmasObserved()
  {
    return (month == 11 && dayOfMonth == 24 && dayOfWeek == 6)
      || (month == 11 && dayOfMonth == 26 && dayOfWeek == 2)
      || (month == 11 && dayOfMonth == 25);
  }
   
  private boolean isJanuarySecond()
  {
    return (month == 0 && dayOfMonth == 2);
  }

  private boolean isNewYearsEve()
  {
    return month == 11 && dayOfMonth == 31;
  }
  
  private boolean isChristmasEve()
  {
    return month == 11 && dayOfMonth == 24;
  }

  /**
   * Lookup table of one date per year from 2011 to 2016; any other year returns false. The 2013
   * and 2016 entries have month 2, which is March.
   */
  private boolean isAprilSwitchA()
  {
    return (year == 2011 && month == 3 && dayOfMonth == 22)
      || (year == 2012 && month == 3 && dayOfMonth == 6)
      || (year == 2013 && month == 2 && dayOfMonth == 29)
      || (year == 2014 && month == 3 && dayOfMonth == 18)
      || (year == 2015 && month == 3 && dayOfMonth == 3)
      || (year == 2016 && month == 2 && dayOfMonth == 25);
  }

  /**
   * Per-year table over the same years whose dates fall three days after those in isAprilSwitchA,
   * e.g. for 2012 day 9 of month 3 versus day 6.
   */
  private boolean isAprilSwitchB()
  {
    return (year == 2011 && month == 3 && dayOfMonth == 25)
      || (year == 2012 && month == 3 && dayOfMonth == 9)
      || (year == 2013 && month == 3 && dayOfMonth == 1)
      || (year == 2014 && month == 3 && dayOfMonth == 21)
      || (year == 2015 && month == 3 && dayOfMonth == 6)
      || (year == 2016 && month == 2 && dayOfMonth == 28);
  }
  
  /**
   * Per-year table for 2012 to 2015 only; the 2012 entry is in month 5 (June) while the rest are
   * in month 4 (May).
   */
  private boolean isEarlyMaySwitch()
  {
    return (year == 2012 && month == 5 && dayOfMonth == 4)
      || (year == 2013 && month == 4 && dayOfMonth == 27)
      || (year == 2014 && month == 4 && dayOfMonth == 5)
      || (year == 2015 && month == 4 && dayOfMonth == 4);
  }
  
  /**
   * Per-year table for 2012 to 2015 only, all in month 7 (August).
   */
  private boolean isAugustLateHoliday()
  {
    return (year == 2012 && month == 7 && dayOfMonth == 27)
      || (year == 2013 && month == 7 && dayOfMonth == 26)
      || (year == 2014 && month == 7 && dayOfMonth == 25)
      || (year == 2015 && month == 7 && dayOfMonth == 31);
  }

  
  /**
   * Matches a single day in 2012; every other year returns false.
   */
  private boolean isJune5()
  {
    return year == 2012 && month == 5 && dayOfMonth == 5;
  }

  /**
   * The third Monday always falls on day 15 to 21 because the first Monday is on day 1 to 7; e.g.
   * if Jan 1 is a Tuesday, Mondays fall on 7, 14 and 21, and 21 matches.
   */
  private boolean isJanuaryWeek3Monday()
  {
    return month == 0 && dayOfWeek == 2 && dayOfMonth >= 15 && dayOfMonth <= 21;
  }
  
  /**
   * Same day-15-to-21 window as the January rule, applied to month 1 (February).
   */
  private boolean isFebruaryWeek3Monday()
  {
    return month == 1 && dayOfWeek == 2 && dayOfMonth >= 15 && dayOfMonth <= 21;
  }
  
  /**
   * Finds the last Monday of May for the tested year, then compares; the search runs even when the
   * tested date is in another month.
   */
  private boolean isLastMondayOfMay()
  {    
    int lastMonday = 0;
   
    // clear resets every field, time of day included, so the set below defines a whole date with
    // nothing left from an earlier helper.
    calendar.clear();
    calendar.set(year, 4, 31);
    // Days 31 down to 24 span eight dates, so a Monday is always found; e.g. if May 31 is a
    // Wednesday the loop stops at 29.
    for (int i = 31; i > 23; --i) // last Monday is after May 23
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      // Forces the calendar to recompute its fields from the day just set, so the DAY_OF_WEEK read
      // next matches that day.
      calendar.getTimeInMillis();
      if (calendar.get(Calendar.DAY_OF_WEEK) == 2)
      {
        lastMonday = i;
        break;
      }
    }
    
    return month == 4 && dayOfMonth == lastMonday;
  }
  
  /**
   * Matches Jul 4, Monday Jul 5 when the 4th is a Sunday, and Friday Jul 3 when the 4th is a
   * Saturday.
   */
  private boolean isJuly4()
  {
    return (month == 6 && dayOfMonth == 4)
      || (month == 6 && dayOfMonth == 5 && dayOfWeek == 2)
      || (month == 6 && dayOfMonth == 3 && dayOfWeek == 6);
  }
  
  private boolean isThanksgiving()
  {    
    int fourth = 0;
    int thursdayCount = 0;
    
    calendar.clear();
    calendar.set(year, 10, 1);
    // The fourth Thursday lands on day 22 to 28, inside the loop bound; e.g. if Nov 1 is a
    // Thursday the count hits 1, 8, 15 and 22, giving 22.
    for (int i = 1; i < 31; ++i) // fourth Thursday of November
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      if (calendar.get(Calendar.DAY_OF_WEEK) == 5 && ++thursdayCount == 4)
      {
        fourth = i;
        break;
      }
    }
    
    return month == 10 && dayOfMonth == fourth;
  }
  
  private boolean isLaborDay()
  {    
    int firstMonday = 0;
    
    calendar.clear();
    calendar.set(year, 8, 1);
    for (int i = 1; i < 8; ++i)
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      // firstMonday briefly holds a weekday code and is replaced by the day number on a match;
      // days 1 to 7 always contain a Monday, so it ends as a date.
      firstMonday = calendar.get(Calendar.DAY_OF_WEEK);
      if (firstMonday == 2)
      {
        firstMonday = i;
        break;
      }
    }
    
    return month == 8 && dayOfMonth == firstMonday;
  }
  
  /**
   * Matches July 1, Monday July 2 when the 1st is a Sunday, and month 5 day 30, a Friday June 30
   * when July 1 is a Saturday.
   */
  private boolean isCanadaDay()
  {
    return (month == 6 && dayOfMonth == 1)
      || (month == 6 && dayOfMonth == 2 && dayOfWeek == 2)
      || (month == 5 && dayOfMonth == 30 && dayOfWeek == 6);
  }
  
  private boolean isFebruarySecondMonday()
  {
    int twoMondays = 0;
    int mondayWeek = 0;
    
    calendar.clear();
    calendar.set(year, 1, 1);
    // The second Monday always falls on day 8 to 14, so this bound is enough and mondayWeek ends
    // as that day number.
    for (int i = 1; i < 15; ++i) // First two Mondays should be in the first 15 days
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      mondayWeek = calendar.get(Calendar.DAY_OF_WEEK);
      if (mondayWeek == 2 && ++twoMondays == 2)
      {
        mondayWeek = i;
        break;
      }
    }

    return month == 1 && dayOfMonth == mondayWeek;
  }
  
  /**
   * Second Monday of month 9 (October), found by the same count as the February second-Monday
   * rule.
   */
  private boolean isColumbusDay()
  {
    int twoMondays = 0;
    int monday = 0;
   
    calendar.clear();
    calendar.set(year, 9, 1);
    int mondayWeek = 0;
    for (int i = 1; i < 15; ++i) // second Monday of October falls within the first 14 days
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      if (calendar.get(Calendar.DAY_OF_WEEK) == 2 && ++twoMondays == 2)
      {
        monday = i;
        break;
      }
    }
    
    return month == 9 && dayOfMonth == monday;
  }
  
  /**
   * Matches Dec 26, plus Monday Dec 27 or Monday Dec 28, which occur when the 26th falls on a
   * Sunday or a Saturday.
   */
  private boolean isBoxingDay()
  {
    return (month == 11 && dayOfMonth == 27 && dayOfWeek == 2) 
      || (month == 11 && dayOfMonth == 28 && dayOfWeek == 2)
      || (month == 11 && dayOfMonth == 26);
  }
  
  private boolean isVictoriaDay()
  {
    int lastMonday = 0;  
    
    calendar.clear();
    // Day 25 is overwritten on the first iteration; only year and month matter here.
    calendar.set(year, 4, 25);
    // Scans seven days from May 24 back to 18, so it finds the last Monday on or before the 24th;
    // e.g. a Monday 24th gives 24, a Sunday 24th gives 18.
    for (int i = 24; i > 17; --i)
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      lastMonday = calendar.get(Calendar.DAY_OF_WEEK);
      if (lastMonday == 2)
      {
        lastMonday = i;
        break;
      }
    }
    
    return month == 4 && dayOfMonth == lastMonday;
  }
  
  /**
   * First Monday of month 7 (August), on day 1 to 7.
   */
  private boolean isCivicHoliday()
  {
    int firstMonday = 0;
    
    calendar.clear();
    calendar.set(year, 7, 1);
    for (int i = 1; i < 8; ++i)
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      firstMonday = calendar.get(Calendar.DAY_OF_WEEK);
      if (firstMonday == 2)
      {
        firstMonday = i;
        break;
      }
    }
    
    return month == 7 && dayOfMonth == firstMonday;
   
  }
  
  /**
   * First Monday of month 4 (May), same seven-day scan as the August and September rules.
   */
  private boolean isMayFirstMonday()
  {
    int firstMonday = 0;
    
    calendar.clear();
    calendar.set(year, 4, 1);
    for (int i = 1; i < 8; ++i)
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      firstMonday = calendar.get(Calendar.DAY_OF_WEEK);
      if (firstMonday == 2)
      {
        firstMonday = i;
        break;
      }
    }
    
    return month == 4 && dayOfMonth == firstMonday;
  }
  
  /**
   * Per-year table for 2012 to 2014 only; the 2014 entries span month 0 and month 1.
   */
  private boolean isLunarNewYear()
  {
    return (year == 2012 && month == 0 && (dayOfMonth == 23 || dayOfMonth == 24 || dayOfMonth == 25))
      || (year == 2013 && month == 0 && (dayOfMonth == 11 || dayOfMonth == 12 || dayOfMonth == 13))
      || (year == 2014 && month == 0 && dayOfMonth == 31)
      || (year == 2014 && month == 1 && dayOfMonth == 3);
  }
  
  private boolean isMayFirst()
  {
    return (month == 4 && dayOfMonth == 1);
  }
  
  /**
   * Per-year table for 2012 to 2014 only; the 2012 entry is day 2, the others day 1.
   */
  private boolean isJulyFirstOrSecond()
  {
    return (year == 2012 && month == 6 && dayOfMonth == 2)
      || (year == 2013 && month == 6 && dayOfMonth == 1)
      || (year == 2014 && month == 6 && dayOfMonth == 1);
  }
  
  /**
   * Matches month 9 day 1 only in 2012, 2013 and 2014; other years return false.
   */
  private boolean isOctoberFirst()
  {
    return (year == 2012 && month == 9 && dayOfMonth == 1)
      || (year == 2013 && month == 9 && dayOfMonth == 1)
      || (year == 2014 && month == 9 && dayOfMonth == 1);
  }
  
  /**
   * Matches Jan 26, Monday Jan 27 when the 26th is a Sunday, and Friday Jan 25 when the 26th is a
   * Saturday.
   */
  private boolean isAustraliaDay()
  {
    return (month == 0 && dayOfMonth == 27 && dayOfWeek == 2)
      || (month == 0 && dayOfMonth == 25 && dayOfWeek == 6)
      || (month == 0 && dayOfMonth == 26);
  }
  
  private boolean isFebruarySixth()
  {
    return (month == 1 && dayOfMonth == 6);
  }
  
  private boolean isAnzacDay()
  {
    return (month == 3 && dayOfMonth == 25);
  }
  
  /**
   * First Monday of month 5 (June), used by both the Auckland and Sydney lists.
   */
  private boolean isJuneFirstMonday()
  {
    int monday = 0;
    
    calendar.clear();
    calendar.set(year, 5, 1);
    for (int i = 1; i < 8; ++i)
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      monday = calendar.get(Calendar.DAY_OF_WEEK);
      if (monday == 2)
      {
        monday = i;
        break;
      }
    }
    
    return month == 5 && dayOfMonth == monday;
  }
  
  private boolean isOctoberFourthMonday()
  {
    int monday = 0;
    int mondayCount = 0;
   
    calendar.clear();
    calendar.set(year, 9, 1);
    // Counts Mondays from Oct 1 and keeps the fourth, which falls on day 22 to 28, so the loop
    // always breaks before its bound.
    for (int i = 1; i < 32; ++i) // Any month can have 4 or 5 Mondays
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      if (calendar.get(Calendar.DAY_OF_WEEK) == 2 && ++mondayCount == 4)
      {
        monday = i;
        break;
      }
    }
    
    return month == 9 && dayOfMonth == monday;
  }
  
  /**
   * First Monday of month 1 (February), on day 1 to 7.
   */
  private boolean isFebruaryFirstMonday()
  {
    int firstMonday = 0;
    
    calendar.clear();
    calendar.set(year, 1, 1);
    for (int i = 1; i < 8; ++i)
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      firstMonday = calendar.get(Calendar.DAY_OF_WEEK);
      if (firstMonday == 2)
      {
        firstMonday = i;
        break;
      }
    }
   
    return month == 1 && dayOfMonth == firstMonday;
  }
  
  /**
   * Fourth Monday of month 2 (March), on day 22 to 28, counted the same way as the October rule.
   */
  private boolean isMarchFourthMonday()
  {    
    int fourthMonday = 0;
    int mondayCount = 0;
    
    calendar.clear();
    calendar.set(year, 2, 1);
    for (int i = 1; i < 31; ++i) // fourth Monday of March
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      if (calendar.get(Calendar.DAY_OF_WEEK) == 2 && ++mondayCount == 4)
      {
        fourthMonday = i;
        break;
      }
    }
    
    return month == 2 && dayOfMonth == fourthMonday;
  }
  
  /**
   * First Thursday (weekday code 5) of month 3 (April), on day 1 to 7.
   */
  private boolean isAprilFirstThursday()
  {
    int firstThursday = 0;
   
    calendar.clear();
    calendar.set(year, 3, 1);
    for (int i = 1; i < 8; ++i) // Any month's first Thursday should be within the first week
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      if (calendar.get(Calendar.DAY_OF_WEEK) == 5)
      {
        firstThursday = i;
        break;
      }
    }

    return month == 3 && dayOfMonth == firstThursday;
  }
  
  private boolean isJuneFirst()
  {
    return month == 5 && dayOfMonth == 1;
  }
  
  private boolean isNovemberSecond()
  {
    return month == 10 && dayOfMonth == 2;
  }
  
  private boolean isNovemberThirdMonday()
  {
    int thirdMonday = 0;
    int day = 0;
    int mondayWeek = 0;
   
    calendar.clear();
    calendar.set(year, 10, 1);
    for (int i = 1; i < 31; ++i) // third Monday of November
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      // day holds a weekday code until the third Monday is hit, then that day's number; the third
      // Monday falls on day 15 to 21, so the loop always reaches it.
      day = calendar.get(Calendar.DAY_OF_WEEK);
      if (day == 2 && ++mondayWeek == 3)
      {
        day = i;
        break;
      }
    }

    return month == 10 && dayOfMonth == day;
  }
  
  private boolean isDecember12()
  {
    return month == 11 && dayOfMonth == 12;
  }

  private boolean isJanuaryFirstToThird()
  {
    return month == 0 && (dayOfMonth == 1 || dayOfMonth == 2 || dayOfMonth == 3);
  }

  /**
   * Third Monday of month 0, counted the same way as the November third-Monday rule.
   */
  private boolean isJanuaryThirdMonday()
  {
    int thirdMonday = 0;
    int day = 0;
    int mondayWeek = 0;
   
    calendar.clear();
    calendar.set(year, 0, 1);
    for (int i = 1; i < 31; ++i) // Third Monday should be in the third week
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      day = calendar.get(Calendar.DAY_OF_WEEK);
      if (day == 2 && ++mondayWeek == 3)
      {
        day = i;
        break;
      }
    }

    return month == 0 && dayOfMonth == day;
  }
  
  private boolean isMarch20()
  {
    return month == 2 && dayOfMonth == 20;
  }
  
  /**
   * Per-year table for 2012 to 2016; the 2015 and 2016 entries are in month 4 (May).
   */
  private boolean isSpringHolidayA()
  {
    return (year == 2012 && month == 3 && dayOfMonth == 30)
      || (year == 2013 && month == 3 && dayOfMonth == 29)
      || (year == 2014 && month == 3 && dayOfMonth == 29)
      || (year == 2015 && month == 4 && dayOfMonth == 4)
      || (year == 2016 && month == 4 && dayOfMonth == 4);
  }
  
  /**
   * Per-year table with no 2014 entry, so nothing in 2014 matches here.
   */
  private boolean isSpringHolidayB()
  {
    return (year == 2012 && month == 4 && dayOfMonth == 3)
      || (year == 2013 && month == 4 && dayOfMonth == 3)
      || (year == 2015 && month == 4 && dayOfMonth == 6)
      || (year == 2016 && month == 4 && dayOfMonth == 3);
  }
  
  private boolean isJune4()
  {
    return month == 5 && dayOfMonth == 4;
  }
  
  /**
   * Third Monday of month 6 (July), on day 15 to 21.
   */
  private boolean isJulyThirdMonday()
  {
    int thirdMonday = 0;
    int day = 0;
    int mondayWeek = 0;
   
    calendar.clear();
    calendar.set(year, 6, 1);
    for (int i = 1; i < 31; ++i) // Third Monday should be in the third week
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      day = calendar.get(Calendar.DAY_OF_WEEK);
      if (day == 2 && ++mondayWeek == 3)
      {
        day = i;
        break;
      }
    }

    return month == 6 && dayOfMonth == day;
  }
  
  /**
   * Third Monday of month 8 (September), on day 15 to 21.
   */
  private boolean isSeptemberThirdMonday()
  {
    int thirdMonday = 0;
    int day = 0;
    int mondayWeek = 0;
   
    calendar.clear();
    calendar.set(year, 8, 1);
    for (int i = 1; i < 31; ++i) // Third Monday should be in the third week
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      day = calendar.get(Calendar.DAY_OF_WEEK);
      if (day == 2 && ++mondayWeek == 3)
      {
        day = i;
        break;
      }
    }

    return month == 8 && dayOfMonth == day;
  }
  
  /**
   * day ends as the second Monday of month 9, on day 8 to 14, the same date isColumbusDay
   * computes.
   */
  private boolean isOctoberSecondMonday()
  {
    int twoMondays = 0;
    int day = 0;
    int mondayWeek = 0;
   
    calendar.clear();
    calendar.set(year, 9, 1);
    for (int i = 1; i < 31; ++i) // First two Mondays should be in the first and second week of the month
    {
      calendar.set(Calendar.DAY_OF_MONTH, i);
      calendar.getTimeInMillis();
      day = calendar.get(Calendar.DAY_OF_WEEK);
      if (day == 2 && ++mondayWeek == 2)
      {
        day = i;
        break;
      }
    }

    return month == 9 && dayOfMonth == day;
  }
  
  private boolean isNovemberThird()
  {
    return month == 10 && dayOfMonth == 3;
  }
  
  private boolean isNovember23()
  {
    return month == 10 && dayOfMonth == 23;
  }
  
  /**
   * Matches Dec 23, Monday Dec 24 when the 23rd is a Sunday, and Friday Dec 22 when the 23rd is a
   * Saturday.
   */
  private boolean isChristmasWeekend()
  {
    return (month == 11 && dayOfMonth == 24 && dayOfWeek == 2)
      || (month == 11 && dayOfMonth == 22 && dayOfWeek == 6)
      || (month == 11 && dayOfMonth == 23);
  }
  
  private boolean isAugust15()
  {
    return month == 7 && dayOfMonth == 15;
  }
  
  private boolean isJanuary26()
  {
    return month == 0 && dayOfMonth == 26;
  }

  private boolean isFebruary20()
  {
    return month == 1 && dayOfMonth == 20;
  }
  
  /**
   * Matches both day 4 and day 5 of month 3 in every year.
   */
  private boolean isApril4Or5()
  {
    return (month == 3 && dayOfMonth == 4)
      || (month == 3 && dayOfMonth == 5);
  }
  
  private boolean isMarch8()
  {
    return month == 2 && dayOfMonth == 8;
  }
  
  private boolean isMayFirstObserved()
  {
    return month == 4 && dayOfMonth == 1;
  }
  
  private boolean isAugust15Observed()
  {
    return month == 7 && dayOfMonth == 15;
  }
  
  private boolean isAugust20()
  {
    return month == 7 && dayOfMonth == 20;
  }
  
  private boolean isSeptember19()
  {
    return month == 8 && dayOfMonth == 19;
  }
    
  private boolean isOctober2()
  {
    return month == 9 && dayOfMonth == 2;
  }
  
  private boolean isOctober24()
  {
    return month == 9 && dayOfMonth == 24;
  }
  
  private boolean isOctober26()
  {
    return month == 9 && dayOfMonth == 26;
  }
  
  private boolean isNovember14()
  {
    return month == 10 && dayOfMonth == 14;
  }
  
  private boolean isNovember16()
  {
    return month == 10 && dayOfMonth == 16;
  }
  
  private boolean isNovember28()
  {
    // Fixed day 28 of month 10 (November) every year, with no weekend shift.
    return month == 10 && dayOfMonth == 28;
  }

}
