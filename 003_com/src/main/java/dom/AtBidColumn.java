/*
 * Renders the volume traded at the bid, taken from the owner's bidVolumes map by tick with 0 as
 * the default. A zero value shows blank text and stops painting right after the background. Bars
 * scale against maxBidVolume.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

class AtBidColumn extends DomColumn {
  final DomTable owner;

  AtBidColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "atBid", TimeFormat.translate("LBL_DOM_AT_BID", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    float vol = this.owner.bidVolumes.getIfAbsent(r.tick, 0.0F);
    return (vol == 0.0F) ? "" : this.owner.formatValue(vol);
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    fillBackground(g, this.owner.settings.getAtBidBackground(), cb, rowNum);
    float vol = this.owner.bidVolumes.getIfAbsent(r.tick, 0.0F);
    if (vol == 0.0F)
      return; 
    if (this.owner.settings.isShowAtBars())
      drawBar(g, cb, this.owner.settings.getAtBidFill(), this.owner.settings.getAtBidBorderColor(), vol, this.owner.maxBidVolume, 0.0D, fadedColor(this.owner.settings.getAtBidColor(), rowNum)); 
    // The bid marker needs atAsk to be exactly false. A null atAsk marks neither column, and true
    // is marked by AtAskColumn.
    if (r.atAsk != null && !r.atAsk.booleanValue())
      fillBackground(g, this.owner.settings.getAtBidMarkerBackground(), cb, rowNum); 
    drawText(g, this.owner.formatValue(vol), cb, this.owner.settings.getAtBidBorderColor(), null, null, this.owner.settings.getAtBidTextInfo());
  }
}
