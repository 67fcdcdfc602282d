/*
 * Draws the alert column of the events table: each row asks the table for its event's alert state,
 * paints nothing when there is none, and otherwise paints a centered 16-pixel bell colored by that
 * state, while cellText gives the matching description, including the time left while armed.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

/**
 * Bell column: blank without an alert, otherwise a bell colored by the alert's state
 * ({@link EconCalendarTheme#alertArmed} / {@link EconCalendarTheme#alertTriggered}).
 */
class AlertColumn extends EconColumn {

  AlertColumn() {
    super("alert", "ECON_COL_ALERT", 60, 40, Enums.Align.MIDDLE);
  }

  /**
   * Fixed width for the 16-pixel bell plus padding on both sides, whatever the row holds; with the
   * base padding of 8 that is 32.
   */
  @Override
  double measureContent(EconEventsTable table, EventRow row) {
    return 16 + padding * 2;
  }

  @Override
  void paintCell(FXGraphics2D g2d, EconEventsTable table, EventRow row, EconCalendarTheme theme, double width, double height) {
    var state = table.getAlertState(row.getEvent());
    if (state == null) return;

    // Any non-null state other than ARMED takes the triggered color.
    var color = state == AlertEngine.State.ARMED ? theme.alertArmed : theme.alertTriggered;
    EconIcons.BELL_FILLED.draw(g2d.getGraphicsContext(), Math.round((width - 16) / 2.0), Math.round((height - 16) / 2.0), 16,
        UIUtil.toFXColor(color));
  }

  @Override
  String cellText(EconEventsTable table, EventRow row) {
    var state = table.getAlertState(row.getEvent());
    if (state == null) return null;
    var event = row.getEvent();
    String name = event.getCountry() + " " + event.getTitle();
    if (state != AlertEngine.State.ARMED) {
      return Messages.get("ECON_BELL_TRIGGERED", name);
    }
    // Only an armed alert whose time is still ahead gets a relative time; one whose time has
    // passed reads as plain armed.
    long until = table.alertEngine.getMillisUntil(event.getId());
    return until > table.currentTime
        ? Messages.get("ECON_BELL_ARMED_AT", name, EconTimeZones.formatRelativeTime(until - table.currentTime).toLowerCase())
        : Messages.get("ECON_BELL_ARMED", name);
  }
}
