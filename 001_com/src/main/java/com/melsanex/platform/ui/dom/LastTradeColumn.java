/*
 * Shows the last traded size only in the row at the last trade price and leaves other rows blank;
 * paint reuses formatValue, so the visible text and the emptiness check always agree.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.util.Objects;

class LastTradeColumn extends DomColumn {
  final DomModel dom;

  LastTradeColumn(DomModel dom) {
    super(Objects.requireNonNull(dom), "ltq", BarFactory.getString("LBL_DOM_LTQ", new Object[0]), 65);
    this.dom = dom;
  }

  @Override
  protected String formatValue(DomRow r) {
    String s;
    // A zero lastSize hides the value; with size tracking on, the model's lastSize is shown,
    // otherwise the market data's last size.
    if (r.price == dom.lastPrice && dom.lastSize != 0)
      s = dom.formatSize(dom.settings.isTrackLastSize() ? dom.lastSize : dom.marketData.getLastSize());
    else s = "";
    return s;
  }

  public void paint(FXGraphics2D g, DomRow r, TextStyle style, int colWidth, double x, double h) {
    String s = formatValue(r);
    if (CommonUtils.isEmpty(s)) return;
    Color bg = null;
    // Highlighting uses lastTradeUp to pick the up or down color, and the same color is passed to
    // the text call as its background.
    if (dom.settings.isHighlightLtq()) {
      bg = dom.lastTradeUp ? dom.settings.getLtqUpColor() : dom.settings.getLtqDownColor();
      fillBackground(g, bg, x, h, -1);
    }
    drawStyledText(g, s, x, h, Enums.Align.RIGHT, null, bg);
  }

  @Override
  public void paint(FXGraphics2D g, Object o, TextStyle style, int colWidth, double x, double h) {
    paint(g, (DomRow)o, style, colWidth, x, h);
  }
}
