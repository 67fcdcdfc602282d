/*
 * Shows each event's time in the table's zone, or the all-day text for all-day events, muted as
 * the event's status requires. Measuring and painting both go through timeText, so the measured
 * width fits what is drawn.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

class TimeColumn extends EconColumn {

  TimeColumn() {
    super("time", "ECON_COL_TIME", 76, 50, Enums.Align.LEFT);
  }

  @Override
  double measureContent(EconEventsTable table, EventRow row) {
    return measureWidth(timeText(table, row.getEvent()), table.baseStyle) + padding * 2;
  }

  @Override
  void paintCell(FXGraphics2D g2d, EconEventsTable table, EventRow row, EconCalendarTheme theme, double width, double height) {
    var event = row.getEvent();
    EconEventsTable.drawTextFitted(g2d, timeText(table, event), table.baseStyle, textColor(table, event, theme), padding,
        width - padding * 2, height);
  }

  static String timeText(EconEventsTable table, CalendarEvent event) {
    return event.isAllDay() ? Messages.get("ECON_ALL_DAY") : EconTimeZones.formatTime(event.getTimeMillis(), table.zone);
  }
}
