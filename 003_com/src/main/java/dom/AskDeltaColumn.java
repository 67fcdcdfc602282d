/*
 * Renders the ask-delta column from the DeltaTracker stored under each row's tick in the owner's
 * bidOrderCache. The cell is blank when there is no tracker or its delta is zero. Painting fills
 * the background first, can then draw a bar of the delta's absolute value against
 * maxBidDeltaCache, and finally writes the signed delta.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

class AskDeltaColumn extends DomColumn {
  final DomTable owner;

  AskDeltaColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "askDelta", TimeFormat.translate("LBL_ASK_DELTA", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    DeltaTracker dt = (DeltaTracker)this.owner.bidOrderCache.get(Integer.valueOf(r.tick));
    return (dt != null && dt.delta != 0.0D) ? this.owner.formatValue(dt.delta) : "";
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    fillBackground(g, this.owner.settings.getAskDeltaBackground(), cb, rowNum);
    DeltaTracker dt = (DeltaTracker)this.owner.bidOrderCache.get(Integer.valueOf(r.tick));
    if (dt == null || dt.delta == 0.0D)
      return; 
    if (this.owner.settings.isShowDeltaBars()) {
      // Positive and negative deltas use separate bar color sets. A disabled set hides the bar for
      // that sign only, and the text is still drawn.
      ColorInfo colorInfo = (dt.delta > 0.0D) ? this.owner.settings.getAskPositiveBarInfo() : this.owner.settings.getAskNegativeBarInfo();
      if (colorInfo.isEnabled())
        drawBar(g, cb, this.owner.settings.getPositiveDeltaFill(), this.owner.settings.getDeltaBorderColor(), Math.abs(dt.delta), this.owner.maxBidDeltaCache, 0.0D, fadedColor(colorInfo, rowNum)); 
    } 
    ColorInfo info = this.owner.settings.getAskDeltaInfo();
    // A negative delta switches to the negative text style only when that style is enabled;
    // otherwise it keeps the regular ask delta style.
    if (dt.delta < 0.0D && this.owner.settings.getAskNegativeDeltaInfo().isEnabled())
      info = this.owner.settings.getAskNegativeDeltaInfo(); 
    drawText(g, this.owner.formatValue(dt.delta), cb, this.owner.settings.getDeltaBorderColor(), null, null, info);
  }
}
