/*
 * Merges bid and ask delta into one column by choosing, for each row, which side's tracker to
 * read: rows whose level is at or above the model's current level use askDeltas, the rest use
 * bidDeltas. While model.book is null nothing is drawn, not even the background. Bars on both
 * sides share one scale, the larger of maxAskDelta and maxBidDelta.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;

class BidAskDeltaColumn extends DomColumn {
  final DomModel model;

  BidAskDeltaColumn(DomModel model) {
    super(model, "bidAskDelta", Messages.translate("LBL_BID_ASK_DELTA"), 100);
    this.model = model;
  }

  @Override
  protected String formatValue(DomRow domRow) {
    if (model.book == null) return "";
    PriceDeltaTracker pdt;
    // rows at or past the current level show the ask side
    if (model.getCurrentLevel() <= domRow.level) pdt = model.askDeltas.get(domRow.price);
    else pdt = model.bidDeltas.get(domRow.price);
    return pdt == null || pdt.accumulated == 0 ? "" : model.format(pdt.accumulated);
  }

  public void paintCell(FXGraphics2D g, DomRow domRow, TextStyle style, int index, double x, double y) {
    if (model.book == null) return;
    // For example, with a current level of 50, a row at level 52 uses the ask settings and a row
    // at level 49 uses the bid settings.
    boolean isAskCol = model.getCurrentLevel() <= domRow.level;
    PriceDeltaTracker pdt;
    if (isAskCol) pdt = model.askDeltas.get(domRow.price);
    else pdt = model.bidDeltas.get(domRow.price);
    // The side's background is painted before the empty check, so rows without delta still show
    // which side they belong to.
    paintBackground(g, isAskCol ? model.settings.getAskDeltaBackground() : model.settings.getBidDeltaBackground(), x, y, index);
    if (pdt == null || pdt.accumulated == 0) return;
    if (model.settings.isShowDeltaBars()) {
      // Bid bar info is chosen first and then replaced with ask bar info on ask rows.
      ColorInfo ci = pdt.accumulated > 0 ? model.settings.getPositiveBidDeltaBarInfo() : model.settings.getNegativeBidDeltaBarInfo();
      if (isAskCol) ci = pdt.accumulated > 0 ? model.settings.getPositiveAskDeltaBarInfo() : model.settings.getNegativeAskDeltaBarInfo();
      if (ci.isEnabled()) paintBar(g, x, y, isAskCol ? model.settings.getAskDeltaBarColor() : model.settings.getBidDeltaBarColor(), model.settings.getAskDeltaTextColor(),
          Math.abs(pdt.accumulated), Math.max(model.maxAskDelta, model.maxBidDelta), 0.0, rowColor(ci, index));
    }
    ColorInfo ci = isAskCol ? model.settings.getAskDeltaTextInfo() : model.settings.getBidDeltaTextInfo();
    // Negative values switch to the side's negative text style only while that side's regular text
    // style is enabled; a disabled regular style is kept as it is.
    if (pdt.accumulated < 0 && ci.isEnabled()) ci = isAskCol ? model.settings.getAskDeltaNegativeTextInfo() : model.settings.getBidDeltaNegativeTextInfo();
    paintText(g, model.format(pdt.accumulated), x, y, isAskCol ? model.settings.getAskDeltaTextColor() : model.settings.getBidDeltaTextColor(), null, null, ci);
  }

  @Override
  public void paintCellObject(FXGraphics2D g, Object item, TextStyle style, int index, double x, double y) {
    paintCell(g, (DomRow)item, style, index, x, y);
  }
}
