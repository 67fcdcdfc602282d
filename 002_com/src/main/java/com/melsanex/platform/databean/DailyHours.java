/*
 * Describes one day's trading hours as one or two sessions, with times held as milliseconds from
 * midnight and -1 in the second pair meaning there is no second session. Every constructor and
 * fromJSON finish by calling updateTradeTime, which caches the total session length in tradeTime.
 * The query methods (isValidTime, getRemainingTime, getTradingTime, getConsumedTime) compare a
 * time of day against these bounds. A negative startTime1 marks a session that opens on the
 * previous day, and isValidTime treats late times as belonging to that next session.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.JSONSerializable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DailyHours implements Copyable, JSONSerializable {
  public DailyHours(JSONObject json) { fromJSON(json); }
  
  public DailyHours(DayOfWeek day, int startTime1, int endTime1, boolean enabled) {
    this.day = day;
    this.startTime1 = startTime1;
    this.endTime1 = endTime1;
    this.enabled = enabled;
    updateTradeTime();
  }
  public DailyHours(DayOfWeek day, int startTime1, int endTime1, int startTime2, int endTime2, boolean enabled) {
    this.day = day;
    this.startTime1 = startTime1;
    this.endTime1 = endTime1;
    this.startTime2 = startTime2;
    this.endTime2 = endTime2;
    this.enabled = enabled;
    updateTradeTime();
  }
  /**
   * Copies the other object's four bounds and enabled flag under a new day; a missing second
   * session carries over as its -1 values.
   */
  public DailyHours(DayOfWeek day, DailyHours dailyHours) {
    this(day, dailyHours.getStartTime1(), dailyHours.getEndTime1(), dailyHours.getStartTime2(), dailyHours.getEndTime2(), dailyHours.isEnabled());
  }
  /**
   * Converts the cached milliseconds to minutes and falls back to a full day (1440) when the
   * result is not positive or exceeds a day.
   */
  public int getMinutesInDay() { int minutes = (int)(tradeTime/60000L); return (minutes <= 0 || minutes > 1440) ? 1440 : minutes; }
  public int getStartTime1() { return startTime1; }
  public int getEndTime1() { return endTime1; }
  public int getStartTime2() { return startTime2; }
  public int getEndTime2() { return endTime2; }
  public int getEndTime() { return hasSecondaryTime() ? endTime2 : endTime1; }
  /**
   * Only endTime2 is checked, so a second session counts as present whenever its end is not -1.
   */
  public boolean hasSecondaryTime() { return endTime2 != -1; }
  public int getTradingTime() { return tradeTime; }

  /**
   * For a session opening the previous day, a time after the close is shifted back 24 hours and
   * tested against the opening. For example, with start1 -3600000 and end1 61200000, the time
   * 82800000 becomes -3600000, which is at or after start1, so it returns true.
   */
  public boolean isValidTime(int time) {
    if (time < startTime1) return false;
    if (hasSecondaryTime()) {
      if (startTime1 < 0 && time > endTime2) {
        time -= 86400000;
        return time >= startTime1;
      }
      if (time >= endTime2) return false;
      // The gap between the first session's end and the second session's start is not valid
      // trading time.
      if (time >= endTime1 && time < startTime2) return false;
      return true;
    }
    else {
      if (startTime1 < 0 && time >= endTime1) {
        time -= 86400000;
        return time >= startTime1;
      }
      return time < endTime1;
    }
  }
  /**
   * Sums the session time still ahead of the given time. For example, with sessions 09:00–12:00
   * and 13:00–16:00, the time 11:00 gives one hour plus three hours, which is 14400000 ms.
   */
  public int getRemainingTime(int time) {
    if (time <= startTime1) return tradeTime;
    if (endTime2 != -1) {
      if (time >= endTime2) return 0;
      else if (time >= startTime2) return endTime2 - time;
      else if (time >= endTime1) return endTime2 - startTime2;
      else return (endTime1 - time) + (endTime2 - startTime2);
    }
    else {
      if (time >= endTime1) return 0;
      else return endTime1 - time;
    }
  }
  /**
   * Returns how much of the range [startTime, endTime) overlaps the sessions, clipping both ends
   * to the session bounds. For example, the range 11:00–14:00 against 09:00–12:00 and 13:00–16:00
   * takes the branch at 85 and gives one hour plus one hour.
   */
  public int getTradingTime(int startTime, int endTime) {
    if (endTime <= startTime1) return 0;
    if (startTime < startTime1) startTime = startTime1;
    if (endTime2 == -1 || endTime <= startTime2) {
      if (endTime > endTime1) endTime = endTime1;
      return Math.max(0, endTime-startTime);
    }
    if (startTime < endTime1 && endTime > startTime2) {
      if (endTime > endTime2) endTime = endTime2;
      return (endTime1 - startTime) + (endTime - startTime2);
    }
    if (startTime >= endTime1 && endTime <= startTime2) return 0;
    if (startTime < startTime2) startTime = startTime2;
    if (endTime > endTime2) endTime = endTime2;
    return Math.max(0, endTime-startTime);
  }
  /**
   * Depends on tradeTime having been refreshed after the bounds were last set.
   */
  public int getConsumedTime(int time) { return tradeTime - getRemainingTime(time); }
  /**
   * Compares only the four bounds and ignores both day and enabled, unlike equals.
   */
  public boolean isSameHours(DailyHours dh) {
    return startTime1 == dh.startTime1 && endTime1 == dh.endTime1 && startTime2 == dh.startTime2 && endTime2 == dh.endTime2;
  }
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof DailyHours)) return false;
    DailyHours dh = (DailyHours)o;
    return day == dh.day && startTime1 == dh.startTime1 && endTime1 == dh.endTime1 && startTime2 == dh.startTime2 && endTime2 == dh.endTime2 && enabled == dh.enabled;
  }
  public boolean isEnabled() { return enabled; }
  public DayOfWeek getDayOfWeek() { return day; }
  public String toString() { return "DailyHours() " + day + " start: " + format(startTime1) + " end: " + format(endTime2 != -1 ? endTime2 : endTime1); }
  /**
   * SimpleDateFormat is not thread-safe, so the shared static instance is locked while formatting.
   */
  private String format(int mills) { synchronized (cHHMMSSFormat) { return cHHMMSSFormat.format(new Date(mills)); } }
  
  /**
   * Makes a field-by-field copy through Object.clone and returns null if cloning throws.
   */
  public DailyHours clone() {
    try {
      return (DailyHours)super.clone();
    }
    catch (Exception exc) { return null; }
  }
  public List getNVPs() {
    // The second session's fields are written with -1, the same value fromJSON falls back to when
    // they are absent.
    return Util.list(nvp("day", day), nvp("enabled", enabled), nvp("start1", startTime1), nvp("end1", endTime1), nvp("start2", startTime2, -1), nvp("end2", endTime2, -1));
  }
  public void fromJSON(JSONObject json) {
    // An unknown or missing day name is swallowed, so day keeps its previous value.
    try { day = DayOfWeek.valueOf(json.str("day")); } catch (Exception exc) { }
    enabled = json.is("enabled");
    startTime1 = json.getInt("start1");
    endTime1 = json.getInt("end1");
    startTime2 = json.getInt("start2", -1);
    endTime2 = json.getInt("end2", -1);
    updateTradeTime();
  }
  private void updateTradeTime() {
    if (hasSecondaryTime())
      tradeTime = (endTime1 - startTime1) + (endTime2 - startTime2);
    else
      tradeTime = endTime1 - startTime1;
  }

  private int tradeTime;
  private DayOfWeek day;
  private int startTime1, endTime1;
  private int startTime2 = -1;
  private int endTime2 = -1;
  private boolean enabled = true;
  
  /**
   * Set to UTC so that a milliseconds-from-midnight value formats as that clock time with no zone
   * offset.
   */
  private static SimpleDateFormat cHHMMSSFormat = new SimpleDateFormat("HH:mm:ss");
  static {
    cHHMMSSFormat.setTimeZone(Util.UTC);
  }
}
