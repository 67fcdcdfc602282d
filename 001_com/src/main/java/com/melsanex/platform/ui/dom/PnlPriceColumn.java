/*
 * Shows for each row how far its price lies from the average entry price in the position's favor,
 * formatted by the instrument, on a profit or loss background.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.TextStyle;

import java.util.Objects;

class PnlPriceColumn extends DomColumn {
  final DomModel dom;

  PnlPriceColumn(DomModel dom) {
    super(Objects.requireNonNull(dom), "plPrice", BarFactory.getString("LBL_PNL_PRICE", new Object[0]), 90);
    this.dom = dom;
  }

  @Override
  protected String formatValue(DomRow r) {
    // The cell stays empty with no position or no entry price.
    if (dom.positionSize == 0 || dom.avgEntryPrice == 0) return "";
    MWInstrument fm = dom.getInstrument();
    if (fm == null) return "";
    // The difference is flipped for a short position, so entry 100 and row 98 give 2 when short
    // and -2 when long.
    float col = dom.positionSize > 0 ? r.price - dom.avgEntryPrice : dom.avgEntryPrice - r.price;
    return fm.formatShort(col);
  }

  public void paint(FXGraphics2D g, DomRow r, TextStyle style, int colWidth, double x, double h) {
    if (dom.positionSize == 0 || dom.avgEntryPrice == 0) return;
    float col = dom.positionSize > 0 ? r.price - dom.avgEntryPrice : dom.avgEntryPrice - r.price;
    if (col == 0) return;
    // A zero difference draws nothing, and the instrument from market data formats the text.
    if (dom.marketData.getInstrument() == null) return;
    fillBackground(g, col > 0 ? dom.settings.getProfitColor() : dom.settings.getLossColor(), x, h, colWidth);
    drawAlignedText(g, dom.marketData.getInstrument().formatShort(col), x, h, Enums.Align.RIGHT);
  }

  @Override
  public void paint(FXGraphics2D g, Object o, TextStyle style, int colWidth, double x, double h) {
    paint(g, (DomRow)o, style, colWidth, x, h);
  }
}
