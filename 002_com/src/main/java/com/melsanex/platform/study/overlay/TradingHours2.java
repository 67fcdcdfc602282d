package com.melsanex.platform.study.overlay;

import java.util.TimeZone;

/**
 * Trading session hours of an instrument.
 */
class TradingHours2
{
  String name = "";
  String displayName = "";
  String zoneId = "";
  TimeZone timeZone = null;
  int startHour = 0;
  int startMinute = 0;
  int endHour = 0;
  int endMinute = 0;

  /**
   * Creates a TradingHours object with the given properties.
   * @param name
   *                Name of the instrument
   * @param displayName
   *                Readable label of the instrument
   * @param zoneId
   *                Time zone ID of the instrument's time zone
   * @param startTime
   *                String in format HH:mm describing the trading session start time for
   *                this instrument.
   * @param endTime
   *                String in format HH:mm describing the trading session end time for
   *                this instrument.
   */
  public TradingHours2(String name, String displayName, String zoneId, String startTime, String endTime)
  {
    super();
    this.name = name;
    this.displayName = displayName;
    this.zoneId = zoneId;
    // TimeZone.getTimeZone returns GMT for an unknown ID rather than failing, so a misspelled zone
    // silently becomes GMT.
    this.timeZone = TimeZone.getTimeZone(zoneId);
    // Expects HH:mm; a string without a colon makes indexOf return -1 and substring throw, and
    // non-numeric parts make parseInt throw.
    String startHour = startTime.substring(0, startTime.indexOf(":"));
    String startMinute = startTime.substring(startTime.indexOf(":") + 1);
    String endHour = endTime.substring(0, endTime.indexOf(":"));
    String endMinute = endTime.substring(endTime.indexOf(":") + 1);
    this.startHour = Integer.parseInt(startHour);
    this.startMinute = Integer.parseInt(startMinute);
    this.endHour = Integer.parseInt(endHour);
    this.endMinute = Integer.parseInt(endMinute);
  }

  @Override
  public String toString()
  {
    return this.displayName + " " + this.name + " " + this.zoneId;
  }
}
