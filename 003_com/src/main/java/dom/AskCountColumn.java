/*
 * Renders the ask-count column. Each row's integer ask count is formatted through the owner and
 * can be drawn as a bar scaled against the owner's maxAskCount. The footer shows the
 * statsTracker's askCount, and the shared count settings decide whether bars and text appear.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

class AskCountColumn extends DomColumn {
  final DomTable owner;

  AskCountColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "askCount", TimeFormat.translate("LBL_ASK_COUNT", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    return this.owner.formatValue(r.getAskCount());
  }

  @Override
  public double getWidth() {
    // Reports 100 more than the base width, so a base of 100 becomes 200.
    return super.getWidth() + 100.0D;
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    int count = r.getAskCount();
    // The bar is drawn whenever count bars are enabled, even for a count of 0, while the text
    // below is skipped unless the count is positive.
    if (this.owner.settings.isShowCountBars())
      drawBar(g, cb, this.owner.settings.getAskCountBarFill(), this.owner.settings.getAskCountBorderColor(), count, this.owner.maxAskCount, 0.0D, fadedColor(this.owner.settings.getAskCountColor(), rowNum)); 
    if (this.owner.settings.isShowCountText() && count > 0)
      drawText(g, this.owner.formatValue(count), cb, this.owner.settings.getAskCountBorderColor(), null, null, this.owner.settings.getAskCountTextInfo()); 
  }
  
  @Override
  public void paintTotal(FXGraphics2D g, CellBounds cb) {
    drawTotal(g, this.owner.formatValue(this.owner.statsTracker.askCount), cb, this.owner.settings.getAskCountBorderColor(), this.owner.crossTradeLabel());
  }
}
