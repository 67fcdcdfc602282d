/*
 * Renders the bid-count column of the DOM table. Each cell reads the row's bid count, draws an
 * optional bar scaled against the model's largest bid count, then optional text. The total row
 * shows the model's summed bid count, and paintCellObject is the untyped entry that casts to
 * DomRow and delegates.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;

class BidCountColumn extends DomColumn {
  final DomModel model;

  BidCountColumn(DomModel model) {
    super(model, "bidCount", Messages.translate("LBL_BID_COUNT"), 100);
    this.model = model;
  }

  @Override
  protected String formatValue(DomRow domRow) {
    return model.format(domRow.getBidCount());
  }

  @Override
  public double getWidth() { return super.getWidth() + 100; };

  public void paintCell(FXGraphics2D g, DomRow domRow, TextStyle style, int index, double x, double y) {
    int bidCount = domRow.getBidCount();
    // The bar call is not gated on the count, so a zero-count row still reaches paintBar; only the
    // text below checks for a positive count.
    if (model.settings.isShowCountBars()) paintBar(g, x, y, model.settings.getBidCountBarColor(), model.settings.getBidCountColor(), bidCount, model.maxBidCount, 0.0,
        rowColor(model.settings.getBidCountBarInfo(), index));
    // Text is skipped when the count is zero or less, leaving empty levels blank.
    if (model.settings.isShowCountText() && bidCount > 0) {
      paintText(g, model.format(bidCount), x, y, model.settings.getBidCountColor(), null, null, model.settings.getBidCountTextInfo());
    }
  }

  @Override
  public void paintRowTotal(FXGraphics2D g, double x, double y) {
    paintTotal(g, model.format(model.totalRow.bidCount), x, y, model.settings.getBidCountColor(), model.getTotalAlign());
  }

  @Override
  public void paintCellObject(FXGraphics2D g, Object item, TextStyle style, int index, double x, double y) {
    paintCell(g, (DomRow)item, style, index, x, y);
  }
}
