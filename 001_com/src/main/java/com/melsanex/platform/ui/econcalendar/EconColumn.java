package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellEvent;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;

/**
 * Base of the calendar's table columns: the owning table, the text padding and the content-based
 * column width.
 */
abstract class EconColumn extends TableColumn2 {

  EconColumn(String id, String headerKey, double width, double minWidth, Enums.Align align) {
    super(id, Messages.get(headerKey), width, align, null);
    padding = 8.0;
    this.minWidth = minWidth;
    this.maxWidth = 600;
  }

  EconEventsTable getTable2() {
    return (EconEventsTable) table;
  }

  /** Natural width: the contents' own widths, clamped between the column's min and max. */
  @Override
  public double getPreferredWidth() {
    var table = getTable2();
    double labelWidth = getLabelWidth() + padding * 2;
    double max = labelWidth;
    // Without a base style no rows are measured, and the header alone sets the width.
    if (table.baseStyle != null) {
      for (var item : table.getRows()) {
        if (item instanceof EventRow row) {
          max = Math.max(max, measureContent(table, row));
        }
      }
    }
    // Rounded up so text measured at fractional widths is not clipped.
    return Math.ceil(Math.max(minWidth, Math.min(max, maxWidth)));
  }

  /** Width this column needs for the row's content, padding included. */
  abstract double measureContent(EconEventsTable table, EventRow row);

  /** Width of {@code text} in {@code style}; zero for null text. */
  static double measureWidth(String text, TextStyle style) {
    // Null text takes no room instead of failing the layout.
    if (text == null) return 0;
    return BarFactory.createLabel(text, style).getWidth();
  }

  @Override
  public void paintCell(FXGraphics2D g2d, CellEvent ctx) {
    // Separator rows are skipped; only event rows paint.
    if (ctx.getValue() instanceof EventRow row) {
      paintCell(g2d, getTable2(), row, EconCalendarTheme.current(), ctx.getWidth(), ctx.getHeight());
    }
  }

  abstract void paintCell(FXGraphics2D g2d, EconEventsTable table, EventRow row, EconCalendarTheme theme, double width, double height);

  /** Text describing the cell, or null for none. */
  String cellText(EconEventsTable table, EventRow row) {
    return null;
  }

  /** Muted text for events whose status is muted at the table's current time, primary text otherwise. */
  static Color textColor(EconEventsTable table, CalendarEvent event, EconCalendarTheme theme) {
    // The status is taken at the table's time, not the wall clock, so every column on a row
    // agrees.
    return event.getStatusAt(table.currentTime).isMuted() ? theme.mutedText : theme.text;
  }
}
