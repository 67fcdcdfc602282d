/*
 * Renders one combined column in which each row shows whichever side holds size: the bid if it is
 * positive, otherwise the ask. The chosen side sets the background, bar color, bar scale and text
 * style. A row with neither size uses the ticker's midpoint to pick its background and then stops.
 * Nothing is painted without an owner ticker, and the footer joins the bid and ask totals as
 * "bid/ask".
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

import java.awt.Color;

class BidAskColumn extends DomColumn {
  final DomTable owner;

  BidAskColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "bidAsk", TimeFormat.translate("LBL_BID_ASK", new Object[0]), 150.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    // The text value is the larger of the two sizes; for example, bid 5 and ask 8 formats as 8.
    return this.owner.formatValue(Math.max(r.getBid(), r.getAsk()));
  }

  @Override
  public double getWidth() {
    return super.getWidth() + 100.0D;
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    if (this.owner.ticker == null)
      return; 
    float bid = r.getBid();
    float ask = r.getAsk();
    // Bid wins when positive; otherwise the ask, which may be 0.
    float value = (bid > 0.0F) ? bid : ask;
    boolean isBidSide = (bid > 0.0F);
    // Empty rows take the side given by the midpoint
    if (bid == 0.0F && ask == 0.0F)
      isBidSide = (r.price < this.owner.ticker.getMidpoint()); 
    if (isBidSide) {
      fillBackground(g, this.owner.settings.getBidBackground(), cb, rowNum);
    } else {
      fillBackground(g, this.owner.settings.getAskBackground(), cb, rowNum);
    } 
    if (value == 0.0F)
      return; 
    if (this.owner.settings.isShowBars()) {
      double offset = 0.0D;
      // With offset bars and visible text, the offset is the wider of the two label widths, so
      // bars on both sides shift by the same amount.
      if (this.owner.settings.isOffsetBars() && this.owner.settings.isShowText()) offset = Math.max(this.owner.labelWidthAsk, this.owner.labelWidthBid); 
      boolean alignLeft = (this.owner.settings.getBidAskAlignment() == Enums.Align.LEFT);
      // Bid bars scale against scaleLimit and ask bars against scaleMax, so equal sizes on the two
      // sides can give bars of different lengths.
      float max = isBidSide ? this.owner.scaleLimit : this.owner.scaleMax;
      Color c = isBidSide ? this.owner.settings.getBidColor() : this.owner.settings.getAskColor();
      drawMarker(g, r, isBidSide, drawBar(g, cb, this.owner.settings.getBidAskAlignment(), this.owner.settings.getBidAskBorderColor(), value, max, offset, fadedColor(c, rowNum)), alignLeft, c, rowNum);
    } 
    if (this.owner.settings.isShowText())
      drawText(g, this.owner.formatValue(value), cb, this.owner.settings.getBidAskBorderColor(), null, null, isBidSide ? this.owner.settings.getBidTextInfo() : this.owner.settings.getAskTextInfo()); 
  }
  
  @Override
  public void paintTotal(FXGraphics2D g, CellBounds cb) {
    drawTotal(g, this.owner.formatValue(this.owner.statsTracker.bidTotal) + "/" + this.owner.formatValue(this.owner.statsTracker.askTotal), cb, this.owner.settings.getBidAskBorderColor(), this.owner.crossTradeLabel());
  }
}
