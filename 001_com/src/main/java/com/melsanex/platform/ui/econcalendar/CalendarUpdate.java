package com.melsanex.platform.ui.econcalendar;

import java.util.List;

/** What a {@link CalendarRangeLoader} hands on: the merged events of its range (null while the current week has
 *  none), their time, and its two flags. */
public record CalendarUpdate(List<CalendarEvent> events, long timestamp, boolean partial, boolean loading) {
}
