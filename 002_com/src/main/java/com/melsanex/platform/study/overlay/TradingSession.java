/*
 * Holds the name, label, code, time zone and start and end times of one trading session, parsing
 * the "hour:minute" time strings into separate integer fields when constructed.
 */
package com.melsanex.platform.study.overlay;

import java.util.TimeZone;

// Keeps all relevant parameters for a single trading session
class TradingSession
{
    String name = "";
    String label = "";
    String code = "";
    TimeZone timeZone = null;
    String startTime = "";
    int startHour = 0, startMinute = 0;
    String endTime = "";
    int endHour = 0, endMinute = 0;

    public TradingSession(String name, String label, String code, String timeZoneCode, int gmtOffset, int daylightSavings, String startTime, String endTime)
    {
        this.name = name;
        this.label = label;
        this.code = code;
        // TimeZone.getTimeZone falls back to GMT when the ID is not recognised.
        this.timeZone = TimeZone.getTimeZone(timeZoneCode);
        this.startTime = startTime;
        this.endTime = endTime;

        // Splits at the first colon: "09:30" gives hour 9 and minute 30; a string without a colon
        // makes indexOf return -1 and substring throw, and "09:30:00" leaves "30:00" as the
        // minute, which fails to parse.
        String sHour = startTime.substring(0, startTime.indexOf(":"));
        String sMin = startTime.substring(startTime.indexOf(":") + 1);
        String eHour = endTime.substring(0, endTime.indexOf(":"));
        String eMin = endTime.substring(endTime.indexOf(":") + 1);

        startHour = Integer.parseInt(sHour);
        startMinute = Integer.parseInt(sMin);
        endHour = Integer.parseInt(eHour);
        endMinute = Integer.parseInt(eMin);
    }
}
