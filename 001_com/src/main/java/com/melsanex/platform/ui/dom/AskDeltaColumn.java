/*
 * Renders the accumulated ask delta per price. It looks up the PriceDeltaTracker for the row's
 * price in model.askDeltas; a missing tracker or a zero total leaves only the background. Bars use
 * the absolute value against model.maxAskDelta and are styled by the positive or negative bar
 * setting. Text can switch to a separate negative style.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;

class AskDeltaColumn extends DomColumn {
  final DomModel model;

  AskDeltaColumn(DomModel model) {
    super(model, "askDelta", Messages.translate("LBL_ASK_DELTA"), 100);
    this.model = model;
  }

  @Override
  protected String formatValue(DomRow domRow) {
    PriceDeltaTracker pdt = model.askDeltas.get(domRow.price);
    // No tracker and a zero accumulation both give an empty string, so the two cases look the
    // same.
    return pdt == null || pdt.accumulated == 0 ? "" : model.format(pdt.accumulated);
  }

  public void paintCell(FXGraphics2D g, DomRow domRow, TextStyle style, int index, double x, double y) {
    // The background is painted before the early return, so rows without delta still get the
    // column background.
    paintBackground(g, model.settings.getAskDeltaBackground(), x, y, index);
    PriceDeltaTracker pdt = model.askDeltas.get(domRow.price);
    if (pdt == null || pdt.accumulated == 0) return;
    if (model.settings.isShowDeltaBars()) {
      ColorInfo ci = pdt.accumulated > 0 ? model.settings.getPositiveAskDeltaBarInfo() : model.settings.getNegativeAskDeltaBarInfo();
      // Bar length uses the magnitude: an accumulated -30 with maxAskDelta 120 passes 30 and 120
      // to paintBar, and the sign only picks the negative bar info.
      if (ci.isEnabled()) paintBar(g, x, y, model.settings.getAskDeltaBarColor(), model.settings.getAskDeltaTextColor(),
          Math.abs(pdt.accumulated), model.maxAskDelta, 0.0, rowColor(ci, index));
    }
    ColorInfo ci = model.settings.getAskDeltaTextInfo();
    // The negative text style replaces the default only when it is enabled; otherwise negative
    // values use the normal ask-delta text info.
    if (pdt.accumulated < 0 && model.settings.getAskDeltaNegativeTextInfo().isEnabled()) ci = model.settings.getAskDeltaNegativeTextInfo();
    paintText(g, model.format(pdt.accumulated), x, y, model.settings.getAskDeltaTextColor(), null, null, ci);
  }

  @Override
  public void paintCellObject(FXGraphics2D g, Object item, TextStyle style, int index, double x, double y) {
    paintCell(g, (DomRow)item, style, index, x, y);
  }
}
