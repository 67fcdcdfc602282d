/*
 * Paints a country flag at the left padding, then the country name after an 8-pixel gap, fitted
 * into the remaining width; measureContent follows the same layout, so measured and painted widths
 * agree.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;

/** Country flag followed by the country name. */
class CountryColumn extends EconColumn {

  CountryColumn() {
    super("country", "ECON_COL_COUNTRY", 170, 60, Enums.Align.LEFT);
  }

  /**
   * With the padding of 8: 8 + 16 flag + 8 gap + text + 8, so a 60-pixel name needs 100.
   */
  @Override
  double measureContent(EconEventsTable table, EventRow row) {
    return padding + 16 + 8 + measureWidth(row.getEvent().getCountry(), table.baseStyle) + padding;
  }

  @Override
  void paintCell(FXGraphics2D g2d, EconEventsTable table, EventRow row, EconCalendarTheme theme, double width, double height) {
    var event = row.getEvent();
    CountryFlags.drawFlag(g2d.getGraphicsContext(), event.getCountryCode(), padding, Math.round((height - 16) / 2.0), 16,
        UIUtil.toFXColor(theme.mutedText));
    double textX = padding + 16 + 8;
    EconEventsTable.drawTextFitted(g2d, event.getCountry(), table.baseStyle, textColor(table, event, theme), textX,
        width - textX - padding, height);
  }

  @Override
  String cellText(EconEventsTable table, EventRow row) {
    return row.getEvent().getCountry();
  }
}
