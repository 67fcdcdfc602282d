/*
 * Shows the volume traded at the ask for each price from model.atAskVolumes, where an absent price
 * reads as 0 and gives an empty cell. Painting runs in layers: column background, an optional bar
 * against maxAtAskVolume, a side highlight when the row's askSide is true, then the text.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;

class AtAskColumn extends DomColumn {
  final DomModel model;

  AtAskColumn(DomModel model) {
    super(model, "atAsk", Messages.translate("LBL_DOM_AT_ASK"), 100);
    this.model = model;
  }

  @Override
  protected String formatValue(DomRow domRow) {
    float v = model.atAskVolumes.getIfAbsent(domRow.price, 0);
    // An exact 0.0f check is used, so any nonzero volume, however small, is shown.
    return v == 0.0f ? "" : model.format(v);
  }

  public void paintCell(FXGraphics2D g, DomRow domRow, TextStyle style, int index, double x, double y) {
    paintBackground(g, model.settings.getAtAskBackground(), x, y, index);
    float v = model.atAskVolumes.getIfAbsent(domRow.price, 0);
    // The background stays painted for zero-volume rows; only the bar, highlight and text are
    // skipped.
    if (v == 0.0f) return;
    if (model.settings.isShowAtPrices()) paintBar(g, x, y, model.settings.getAtAskBarColor(), model.settings.getAtAskColor(), v, model.maxAtAskVolume, 0.0,
        rowColor(model.settings.getAtAskBarInfo(), index));
    // askSide is a Boolean, and null means no side, so the highlight needs an explicit true. It is
    // painted after the bar and before the text, so the number stays on top.
    if (domRow.askSide != null && domRow.askSide) paintBackground(g, model.settings.getAtAskSideBackground(), x, y, index);
    paintText(g, model.format(v), x, y, model.settings.getAtAskColor(), null, null, model.settings.getAtAskTextInfo());
  }

  @Override
  public void paintCellObject(FXGraphics2D g, Object item, TextStyle style, int index, double x, double y) {
    paintCell(g, (DomRow)item, style, index, x, y);
  }
}
