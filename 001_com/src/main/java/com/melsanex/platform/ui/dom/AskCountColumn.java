/*
 * Renders the ask-count column of the DOM table. Each cell reads the row's ask count, draws an
 * optional bar scaled against the model's largest ask count, then optional text. The total row
 * shows the model's summed ask count, and paintCellObject is the untyped entry that casts to
 * DomRow and delegates.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;

class AskCountColumn extends DomColumn {
  final DomModel model;

  AskCountColumn(DomModel model) {
    super(model, "askCount", Messages.translate("LBL_ASK_COUNT"), 100);
    this.model = model;
  }

  @Override
  protected String formatValue(DomRow domRow) {
    return model.format(domRow.getAskCount());
  }

  @Override
  public double getWidth() { return super.getWidth() + 100; };

  public void paintCell(FXGraphics2D g, DomRow domRow, TextStyle style, int index, double x, double y) {
    int askCount = domRow.getAskCount();
    // The bar call is not gated on the count, so a zero-count row still reaches paintBar; only the
    // text below checks for a positive count.
    if (model.settings.isShowCountBars()) paintBar(g, x, y, model.settings.getAskCountBarColor(), model.settings.getAskCountColor(), askCount, model.maxAskCount, 0.0,
        rowColor(model.settings.getAskCountBarInfo(), index));
    // Text is skipped when the count is zero or less, leaving empty levels blank.
    if (model.settings.isShowCountText() && askCount > 0) {
      paintText(g, model.format(askCount), x, y, model.settings.getAskCountColor(), null, null, model.settings.getAskCountTextInfo());
    }
  }

  @Override
  public void paintRowTotal(FXGraphics2D g, double x, double y) {
    paintTotal(g, model.format(model.totalRow.askCount), x, y, model.settings.getAskCountColor(), model.getTotalAlign());
  }

  @Override
  public void paintCellObject(FXGraphics2D g, Object item, TextStyle style, int index, double x, double y) {
    paintCell(g, (DomRow)item, style, index, x, y);
  }
}
