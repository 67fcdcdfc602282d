/*
 * Shows the event title in a column whose width is zero by default, which makes it flexible: it
 * then takes whatever the view leaves after the other columns. Titles of past events are measured
 * and painted in italics.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.TableColumn2;

import java.util.List;

/** Event title; while no width is set, takes the room the other columns leave. */
class EventColumn extends EconColumn {

  EventColumn() {
    super("event", "ECON_COL_EVENT", 0, 75, Enums.Align.LEFT);
    // Raises the preferred-width cap of 600 set by the base class, so this column can report wide
    // titles.
    maxWidth = 10000;
  }

  boolean isFlexible() {
    return width <= 0;
  }

  @Override
  public double getWidthFor(double viewWidth) {
    if (!isFlexible()) return width;
    // 24 pixels are kept for the scroll thumb when it exists. For example, a view of 800 with
    // other columns totalling 402 and a thumb present gives 800 − 426 = 374; a view of 500 gives
    // 74, which is raised to 150.
    double fixed = table.getScrollThumbBounds() != null ? 24 : 0;
    for (TableColumn2 col : table.getColumns()) {
      if (col != this) fixed += col.getWidth();
    }
    return Math.max(150, viewWidth - fixed);
  }

  @Override
  double measureContent(EconEventsTable table, EventRow row) {
    var event = row.getEvent();
    TextStyle style = event.isPast() ? table.italicStyle : table.baseStyle;
    return measureWidth(event.getTitle(), style) + padding * 2;
  }

  @Override
  void paintCell(FXGraphics2D g2d, EconEventsTable table, EventRow row, EconCalendarTheme theme, double width, double height) {
    var event = row.getEvent();
    EconEventsTable.drawTextFitted(g2d, event.getTitle(), event.isPast() ? table.italicStyle : table.baseStyle,
        textColor(table, event, theme), padding, width - padding * 2, height);
  }

  @Override
  String cellText(EconEventsTable table, EventRow row) {
    return row.getEvent().getTitle() + " · " + row.getEvent().getGroup().getTitle();
  }
}
