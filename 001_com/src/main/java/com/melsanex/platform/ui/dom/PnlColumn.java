/*
 * Computes a money value for each row from the distance between the row's price and the average
 * entry price, scaled by position size and converted to the P&L currency, then paints it
 * right-aligned on a profit or loss background.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.TextStyle;

import java.util.Objects;

class PnlColumn extends DomColumn {
  final DomModel dom;

  PnlColumn(DomModel dom) {
    super(Objects.requireNonNull(dom), "pl", BarFactory.getString("LBL_PNL", new Object[0]), 90);
    this.dom = dom;
  }

  @Override
  protected String formatValue(DomRow r) {
    // No position or no average entry price leaves the cell empty.
    if (dom.positionSize == 0 || dom.avgEntryPrice == 0) return "";
    MWInstrument fm = dom.getInstrument();
    if (fm == null) return "";
    double col = fm.calcPnLAndConvert(r.price - dom.avgEntryPrice, dom.positionSize, dom.getPnlCurrency());
    return dom.pnlFormat.format(col);
  }

  public void paint(FXGraphics2D g, DomRow r, TextStyle style, int colWidth, double x, double h) {
    if (dom.positionSize == 0 || dom.avgEntryPrice == 0) return;
    MWInstrument fm = dom.getInstrument();
    if (fm == null) return;

    double col = fm.calcPnLAndConvert(r.price - dom.avgEntryPrice, dom.positionSize, dom.getPnlCurrency());
    // A zero result draws nothing; positive values take the profit color and negative values the
    // loss color.
    if (col == 0) return;

    fillBackground(g, col > 0 ? dom.settings.getProfitColor() : dom.settings.getLossColor(), x, h, colWidth);
    drawAlignedText(g, dom.pnlFormat.format(col), x, h, Enums.Align.RIGHT);
  }

  @Override
  public void paint(FXGraphics2D g, Object o, TextStyle style, int colWidth, double x, double h) {
    paint(g, (DomRow)o, style, colWidth, x, h);
  }
}
