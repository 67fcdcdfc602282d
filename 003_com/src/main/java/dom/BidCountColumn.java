/*
 * Renders the bid-count column. Each row's integer bid count is formatted by the owner and can be
 * drawn as a bar against maxBidCount, and the footer shows the statsTracker's bidCount.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

class BidCountColumn extends DomColumn {
  final DomTable owner;

  BidCountColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "bidCount", TimeFormat.translate("LBL_BID_COUNT", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    return this.owner.formatValue(r.getBidCount());
  }

  @Override
  public double getWidth() {
    // Reports 100 more than the base width; for example, 100 becomes 200.
    return super.getWidth() + 100.0D;
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    int count = r.getBidCount();
    // No background is filled in this column, and the bar is drawn whenever count bars are
    // enabled, including for a count of 0.
    if (this.owner.settings.isShowCountBars())
      drawBar(g, cb, this.owner.settings.getBidCountBarFill(), this.owner.settings.getBidCountBorderColor(), count, this.owner.maxBidCount, 0.0D, fadedColor(this.owner.settings.getBidCountColor(), rowNum)); 
    // Text is skipped for zero or negative counts.
    if (this.owner.settings.isShowCountText() && count > 0)
      drawText(g, this.owner.formatValue(count), cb, this.owner.settings.getBidCountBorderColor(), null, null, this.owner.settings.getBidCountTextInfo()); 
  }
  
  @Override
  public void paintTotal(FXGraphics2D g, CellBounds cb) {
    drawTotal(g, this.owner.formatValue(this.owner.statsTracker.bidCount), cb, this.owner.settings.getBidCountBorderColor(), this.owner.crossTradeLabel());
  }
}
