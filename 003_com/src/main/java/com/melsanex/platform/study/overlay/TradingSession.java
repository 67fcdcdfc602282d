/*
 * Holds one session definition and splits its start and end strings into hour and minute numbers.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Util;

import java.util.TimeZone;

class TradingSession {
  TimeZone timeZone = null;
  int startHour = 0;
  int startMinute = 0;
  int endHour = 0;
  int endMinute = 0;

  String code;
  String name;
  String timeZoneId;
  String startTime;
  String endTime;

  public TradingSession(String code, String name, String timeZone, String startTime, String endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.code = code;
    this.name = name;
    this.timeZoneId = timeZone;
    this.timeZone = TimeZone.getTimeZone(timeZone);
    // For "9:30" the colon is at index 1, giving hour "9" and minute "30". A string without a
    // colon makes substring throw, because indexOf returns -1.
    this.startHour = Util.toInt(startTime.substring(0, startTime.indexOf(":")));
    this.startMinute = Util.toInt(startTime.substring(startTime.indexOf(":") + 1));
    this.endHour = Util.toInt(endTime.substring(0, endTime.indexOf(":")));
    this.endMinute = Util.toInt(endTime.substring(endTime.indexOf(":") + 1));
  }

  @Override
  public String toString() {
    return name+" "+code+" "+timeZoneId;
  }
}
