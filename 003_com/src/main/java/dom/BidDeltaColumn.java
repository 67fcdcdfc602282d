/*
 * Renders the bid-delta column from the DeltaTracker stored under each row's tick in the owner's
 * askOrderCache. A missing tracker or a zero delta gives a blank value and leaves just the
 * background. Bars show the absolute delta against maxAskDeltaCache with the negative delta fill,
 * and the text uses the bid delta text color.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

class BidDeltaColumn extends DomColumn {
  final DomTable owner;

  BidDeltaColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "bidDelta", TimeFormat.translate("LBL_BID_DELTA", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    DeltaTracker dt = (DeltaTracker)this.owner.askOrderCache.get(Integer.valueOf(r.tick));
    return (dt != null && dt.delta != 0.0D) ? this.owner.formatValue(dt.delta) : "";
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    fillBackground(g, this.owner.settings.getBidDeltaBackground(), cb, rowNum);
    DeltaTracker dt = (DeltaTracker)this.owner.askOrderCache.get(Integer.valueOf(r.tick));
    if (dt == null || dt.delta == 0.0D)
      return; 
    if (this.owner.settings.isShowDeltaBars()) {
      // Positive and negative deltas have separate bar color sets, and each can be disabled
      // without affecting the text.
      ColorInfo colorInfo = (dt.delta > 0.0D) ? this.owner.settings.getBidPositiveBarInfo() : this.owner.settings.getBidNegativeBarInfo();
      if (colorInfo.isEnabled())
        drawBar(g, cb, this.owner.settings.getNegativeDeltaFill(), this.owner.settings.getDeltaBorderColor(), Math.abs(dt.delta), this.owner.maxAskDeltaCache, 0.0D, fadedColor(colorInfo, rowNum)); 
    } 
    ColorInfo info = this.owner.settings.getBidDeltaInfo();
    // The negative text style replaces the regular one only for a negative delta and only when
    // that style is enabled.
    if (dt.delta < 0.0D && this.owner.settings.getBidNegativeDeltaInfo().isEnabled())
      info = this.owner.settings.getBidNegativeDeltaInfo(); 
    drawText(g, this.owner.formatValue(dt.delta), cb, this.owner.settings.getBidDeltaTextColor(), null, null, info);
  }
}
