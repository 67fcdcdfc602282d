/*
 * Draws one row of a volume profile histogram, whose bar sits in barBounds apart from the row
 * bounds. Hit testing and the right edge use barBounds, and the row is always selectable. draw
 * paints the background and a base fill chosen by color mode. On top it paints a selection,
 * highlight or override fill, then the label in the last fill color, then the outline.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class ProfileBarRow extends ImprintRow
{
  Color overrideColor;

  ProfileBarRow(ImprintRenderContext ctx, VolumeRow row, Rectangle bounds, Rectangle barBounds)
  {
    super(ctx, row, bounds);
    this.barBounds = barBounds;
  }

  @Override
  String getLabelText() {
    if (context.profile.isSummary())
      return context.settings.summaryLabel;
    else
      return context.settings.profileLabel;
  }

  @Override
  String getTooltipKey() {
    return context.settings.profileTooltip;
  }

  @Override
  FontInfo getLabelFont() {
    return context.settings.profileLabelFont;
  }

  @Override
  ColorInfo getLabelColor() {
    return context.settings.profileLabelColor;
  }

  @Override
  boolean isFilled() {
    return context.settings.profileBorderVisible;
  }

  @Override
  int getRightEdge() {
    // Defers to the neighbor when one is linked, so a chain of rows reports the right edge of its
    // last member.
    return neighbor == null ? barBounds.x+barBounds.width : neighbor.getRightEdge();
  }

  @Override
  boolean contains(double x, double y) {
    return barBounds.contains(x,y);
  }

  @Override
  boolean isSelectable() {
    return true;
  }

  @Override
  void draw(Graphics2D g, DrawContext ctx)
  {
    drawBackground(g, ctx);

    if (context.settings.colorBars && Util.compare(context.settings.colorMode, "bidAsk")) {
      g.setColor(context.settings.positiveColor);
      // bidAsk mode: the ask share fills from the right and the rest from the left in the negative
      // color. Example: ask 30 of 120, width 80 gives 20 pixels of ask starting at x + 60, and 60
      // pixels of bid.
      int w = (int)(row.getAskVolume() / row.getVolume() * barBounds.width);
      int start = barBounds.x + barBounds.width - w;
      g.fillRect(start, barBounds.y, w, barBounds.height-1);
      g.setColor(context.settings.negativeColor);
      g.fillRect(barBounds.x, barBounds.y, start - barBounds.x, barBounds.height-1);
    } else if (context.settings.colorBars && Util.compare(context.settings.colorMode, "delta")) {
      g.setColor(row.getDelta() >= 0 ? context.settings.positiveColor : context.settings.negativeColor);
      g.fillRect(barBounds.x, barBounds.y, barBounds.width, barBounds.height-1);
    } else if (overrideColor == null) {
      g.setColor(context.altColors ? context.settings.altBarColor : context.settings.barColor);
      g.fillRect(barBounds.x, barBounds.y, barBounds.width, barBounds.height-1);
    }

    // Selection and highlight are painted over the bar color
    if (selected && context.settings.selectionOption.isEnabled()) {
      g.setColor(context.settings.selectionOption.getColor());
      g.fillRect(barBounds.x, barBounds.y, barBounds.width, barBounds.height-1);
    } else if (highlighted && context.settings.highlightOption.isEnabled()) {
      g.setColor(context.settings.highlightOption.getColor());
      g.fillRect(barBounds.x, barBounds.y, barBounds.width, barBounds.height-1);
    } else if (overrideColor != null){
      g.setColor(overrideColor);
      g.fillRect(barBounds.x, barBounds.y, barBounds.width, barBounds.height-1);
    }

    // The label receives whatever color was set last, which is the top fill color when any fill
    // was drawn.
    drawLabel(g, ctx, g.getColor());
    drawOutline(g, ctx);
  }

}
