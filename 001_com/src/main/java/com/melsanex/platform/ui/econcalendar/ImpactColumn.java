/*
 * Draws each event's impact as an outlined rounded pill with its short label centered inside, both
 * in the theme's impact color; measureContent uses the same pill width as painting.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;

import java.awt.Color;

/** Impact as an outlined pill in the impact's color. */
class ImpactColumn extends EconColumn {

  ImpactColumn() {
    super("impact", "ECON_COL_IMPACT", 96, 58, Enums.Align.LEFT);
  }

  @Override
  double measureContent(EconEventsTable table, EventRow row) {
    double label = measureWidth(Messages.get("ECON_IMPACT_SHORT_" + row.getEvent().getImpact().name()), table.tinyStyle);
    // The pill is the label width plus 10, but at least 42: a 20-pixel label gives 42 and a
    // 40-pixel one gives 50, plus 16 of padding.
    return Math.max(42, label + 10) + padding * 2;
  }

  @Override
  void paintCell(FXGraphics2D g2d, EconEventsTable table, EventRow row, EconCalendarTheme theme, double width, double height) {
    var impact = row.getEvent().getImpact();
    Color color = theme.forImpact(impact);
    var label = BarFactory.createLabel(Messages.get("ECON_IMPACT_SHORT_" + impact.name()), table.tinyStyle);
    double pillWidth = Math.max(42, label.getWidth() + 10);
    double pillHeight = label.getHeight() + 2;
    double pillY = Math.round((height - pillHeight) / 2.0);

    g2d.setColor(color);
    g2d.setStroke(LineStyles.SOLID_LINE);
    // Offsetting by half a pixel and shrinking by one places the outline on pixel centres inside
    // the pill's bounds.
    g2d.draw(UIUtil.roundRect(padding + 0.5, pillY + 0.5, pillWidth - 1, pillHeight - 1, 6));

    // The label is drawn one pixel below the pill's top, matching the 2 pixels added to the label
    // height.
    label.draw(g2d, padding + (pillWidth - label.getWidth()) / 2.0, pillY + 1, color, null);
  }

  @Override
  String cellText(EconEventsTable table, EventRow row) {
    return Messages.get("ECON_IMPACT_TIP_" + row.getEvent().getImpact().name());
  }
}
