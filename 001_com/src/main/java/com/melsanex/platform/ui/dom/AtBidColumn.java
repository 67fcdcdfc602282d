/*
 * Shows the volume traded at the bid for each price from model.atBidVolumes, where an absent price
 * reads as 0 and gives an empty cell. Painting runs in layers: column background, an optional bar
 * against maxAtBidVolume, a side highlight when the row's askSide is false, then the text.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;

class AtBidColumn extends DomColumn {
  final DomModel model;

  AtBidColumn(DomModel model) {
    super(model, "atBid", Messages.translate("LBL_DOM_AT_BID"), 100);
    this.model = model;
  }

  @Override
  protected String formatValue(DomRow domRow) {
    float v = model.atBidVolumes.getIfAbsent(domRow.price, 0);
    // An exact 0.0f check is used, so any nonzero volume, however small, is shown.
    return v == 0.0f ? "" : model.format(v);
  }

  public void paintCell(FXGraphics2D g, DomRow domRow, TextStyle style, int index, double x, double y) {
    paintBackground(g, model.settings.getAtBidBackground(), x, y, index);
    float v = model.atBidVolumes.getIfAbsent(domRow.price, 0);
    // The background stays painted for zero-volume rows; only the bar, highlight and text are
    // skipped.
    if (v == 0.0f) return;
    if (model.settings.isShowAtPrices()) paintBar(g, x, y, model.settings.getAtBidBarColor(), model.settings.getAtBidColor(), v, model.maxAtBidVolume, 0.0,
        rowColor(model.settings.getAtBidBarInfo(), index));
    // A null askSide means no side, so the bid highlight needs an explicit false rather than just
    // "not true".
    if (domRow.askSide != null && !domRow.askSide) paintBackground(g, model.settings.getAtBidSideBackground(), x, y, index);
    paintText(g, model.format(v), x, y, model.settings.getAtBidColor(), null, null, model.settings.getAtBidTextInfo());
  }

  @Override
  public void paintCellObject(FXGraphics2D g, Object item, TextStyle style, int index, double x, double y) {
    paintCell(g, (DomRow)item, style, index, x, y);
  }
}
