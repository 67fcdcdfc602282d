/*
 * Draws one numeric column of the events table: it picks the event's actual, forecast or previous
 * value and draws it right-aligned, or an em dash when there is none. The show-as setting decides
 * between colouring the value by its direction and putting a verdict highlight behind the actual.
 * measureContent repeats paintCell's text and style choice so the column width fits what is drawn,
 * and cellText gives verdict text only for the actual column.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;

/** One Actual / Forecast / Prior numeric column. */
class FieldColumn extends EconColumn {
  /**
   * Picks which value this column reads, and whether it gets the bold style and verdict treatment.
   */
  private final EconFormat.Field field;

  FieldColumn(String key, String header, EconFormat.Field field) {
    super(key, header, 100, 60, Enums.Align.RIGHT);
    this.field = field;
  }

  /** The value this column shows for {@code e}, or null when there is none. */
  Double pickValue(CalendarEvent e) {
    // Any field other than ACTUAL or FORECAST falls through to the previous value.
    return field == EconFormat.Field.ACTUAL ? e.actual()
        : field == EconFormat.Field.FORECAST ? e.forecast() : e.previous();
  }

  @Override
  void paintCell(FXGraphics2D g, EconEventsTable table, EventRow row, EconCalendarTheme theme, double cx, double tt) {
    CalendarEvent e = row.getEvent();
    Double value = pickValue(e);
    double right = cx - padding;
    if (value == null) {
      EconEventsTable.drawTextRightAligned(g, "\u2014", table.baseStyle, theme.alertTriggered, right, tt);
      return;
    }
    String text = EconFormat.format(value, e.unit());
    TextStyle style = field == EconFormat.Field.ACTUAL ? table.boldStyle : table.baseStyle;
    Color color = field == EconFormat.Field.ACTUAL ? theme.text : theme.mutedText;
    ColorPair opts = table.displayOptions;
    // TEXT_COLOR colours the value by its direction; otherwise an actual with a
    // verdict gets a rounded highlight behind it.
    if (table.settings.showAs == EconEventsTable.ShowAs.TEXT_COLOR) {
      int dir = EconFormat.directionFor(field, value);
      // A direction of zero keeps the default colour picked above.
      color = dir > 0 ? opts.positive() : dir < 0 ? opts.negative() : color;
    } else if (field == EconFormat.Field.ACTUAL) {
      Directions.Verdict v = Directions.verdictOf(e, table.settings.usePrevious);
      if (v != null) {
        Color fill = v == Directions.Verdict.BETTER ? opts.positive() : opts.negative();
        // The highlight is the label height plus 4, centred in tt and inset 4 on each side; for
        // example, a 14-high label in a tt of 30 gives a box 18 high at y 6.
        double cellH = BarFactory.createLabel(text, style).getHeight() + 4;
        g.setColor(fill);
        g.fill(UIUtil.roundRect(4, (tt - cellH) / 2, cx - 8, cellH, 6));
        color = EconCalendarTheme.contrastingText(fill);
      }
    }
    EconEventsTable.drawTextRightAligned(g, text, style, color, right, tt);
  }

  @Override
  double measureContent(EconEventsTable table, EventRow row) {
    CalendarEvent e = row.getEvent();
    Double value = pickValue(e);
    if (value == null) {
      // Must match paintCell's text and style, or the measured width won't fit the drawn cell.
      return measureWidth("\u2014", table.baseStyle) + padding * 2;
    }
    String text = EconFormat.format(value, e.unit());
    TextStyle style = field == EconFormat.Field.ACTUAL ? table.boldStyle : table.baseStyle;
    return measureWidth(text, style) + padding * 2;
  }

  @Override
  String cellText(EconEventsTable table, EventRow row) {
    if (field != EconFormat.Field.ACTUAL || table.settings.showAs != EconEventsTable.ShowAs.INDICATOR) {
      return null;
    }
    CalendarEvent e = row.getEvent();
    Directions.Verdict v = Directions.verdictOf(e, table.settings.usePrevious);
    // The message key joins the verdict, basis and direction names.
    return v == null ? null
        : Messages.get("ECON_VERDICT_" + v.name() + "_"
            + Directions.basisOf(e, table.settings.usePrevious).name() + "_" + e.direction().name());
  }
}
