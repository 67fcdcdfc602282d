/*
 * Renders one delta column for both sides and picks the side for each row from the ticker's
 * midpoint. Rows priced at or above the midpoint use the tracker in bidOrderCache with ask colors;
 * rows below use askOrderCache with bid colors. Both formatValue and paintRow return early when
 * there is no ticker. A missing or zero delta leaves only the background, or a blank string.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

class BidAskDeltaColumn extends DomColumn {
  final DomTable owner;

  BidAskDeltaColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "bidAskDelta", TimeFormat.translate("LBL_BID_ASK_DELTA", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    if (this.owner.ticker == null)
      return ""; 
    // Rows at or above the midpoint show the ask side
    boolean askSide = this.owner.ticker.getMidpoint() <= r.price;
    DeltaTracker dt = askSide ? (DeltaTracker)this.owner.bidOrderCache.get(Integer.valueOf(r.tick)) : (DeltaTracker)this.owner.askOrderCache.get(Integer.valueOf(r.tick));
    return (dt != null && dt.delta != 0.0D) ? this.owner.formatValue(dt.delta) : "";
  }

  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    if (this.owner.ticker == null)
      return; 
    boolean askSide = this.owner.ticker.getMidpoint() <= r.price;
    DeltaTracker dt = askSide ? (DeltaTracker)this.owner.bidOrderCache.get(Integer.valueOf(r.tick)) : (DeltaTracker)this.owner.askOrderCache.get(Integer.valueOf(r.tick));
    fillBackground(g, askSide ? this.owner.settings.getAskDeltaBackground() : this.owner.settings.getBidDeltaBackground(), cb, rowNum);
    if (dt != null && dt.delta != 0.0D) {
      if (this.owner.settings.isShowDeltaBars()) {
        // The bid color set is chosen first and replaced for ask-side rows. If the chosen set is
        // disabled the bar is skipped, but the text is still drawn.
        ColorInfo colorInfo = (dt.delta > 0.0D) ? this.owner.settings.getBidPositiveBarInfo() : this.owner.settings.getBidNegativeBarInfo();
        if (askSide)
          colorInfo = (dt.delta > 0.0D) ? this.owner.settings.getAskPositiveBarInfo() : this.owner.settings.getAskNegativeBarInfo(); 
        // Both sides share one scale, the larger of maxBidDeltaCache and maxAskDeltaCache; for
        // example, with maxima 40 and 25, a delta of -20 is drawn as 20 against 40.
        if (colorInfo.isEnabled())
          drawBar(g, cb, askSide ? this.owner.settings.getPositiveDeltaFill() : this.owner.settings.getNegativeDeltaFill(), this.owner.settings.getDeltaBorderColor(), Math.abs(dt.delta), Math.max(this.owner.maxBidDeltaCache, this.owner.maxAskDeltaCache), 0.0D, fadedColor(colorInfo, rowNum)); 
      } 
      ColorInfo info = askSide ? this.owner.settings.getAskDeltaInfo() : this.owner.settings.getBidDeltaInfo();
      if (dt.delta < 0.0D && info.isEnabled())
        info = askSide ? this.owner.settings.getAskNegativeDeltaInfo() : this.owner.settings.getBidNegativeDeltaInfo(); 
      drawText(g, this.owner.formatValue(dt.delta), cb, askSide ? this.owner.settings.getDeltaBorderColor() : this.owner.settings.getBidDeltaTextColor(), null, null, info);
    } 
  }
}
