/*
 * Renders the volume traded at the ask for each price, read from the owner's askVolumes map by
 * tick with 0 as the default. A missing tick and a zero volume therefore both show as blank.
 * Painting draws the background, an optional bar against maxAskVolume, a marker background and
 * then the text.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

class AtAskColumn extends DomColumn {
  final DomTable owner;

  AtAskColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "atAsk", TimeFormat.translate("LBL_DOM_AT_ASK", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    float vol = this.owner.askVolumes.getIfAbsent(r.tick, 0.0F);
    return (vol == 0.0F) ? "" : this.owner.formatValue(vol);
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    fillBackground(g, this.owner.settings.getAtAskBackground(), cb, rowNum);
    float vol = this.owner.askVolumes.getIfAbsent(r.tick, 0.0F);
    if (vol == 0.0F)
      return; 
    if (this.owner.settings.isShowAtBars())
      drawBar(g, cb, this.owner.settings.getAtAskFill(), this.owner.settings.getAtAskBorderColor(), vol, this.owner.maxAskVolume, 0.0D, fadedColor(this.owner.settings.getAtAskColor(), rowNum)); 
    // atAsk is a nullable Boolean: only true adds the ask marker background. Null or false leaves
    // the cell unmarked here, and AtBidColumn marks the false case.
    if (r.atAsk != null && r.atAsk.booleanValue())
      fillBackground(g, this.owner.settings.getAtAskMarkerBackground(), cb, rowNum); 
    drawText(g, this.owner.formatValue(vol), cb, this.owner.settings.getAtAskBorderColor(), null, null, this.owner.settings.getAtAskTextInfo());
  }
}
