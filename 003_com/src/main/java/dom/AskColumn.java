/*
 * Renders the ask-size column of a DomTable. Each row's ask is shown as text, drawn as a bar
 * scaled against the owner's scaleMax, and summed in a footer from the owner's statsTracker.
 * Colors, alignment and the show/hide switches are read from the owner's settings on every paint,
 * so a settings change takes effect on the next repaint without rebuilding the column.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;

import java.awt.Color;

class AskColumn extends DomColumn {
  final DomTable owner;

  AskColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "ask", TimeFormat.translate("LBL_ASK", new Object[0]), 100.0D);
  }
  
  @Override
  protected String formatValue(DomRow r) {
    return this.owner.formatValue(r.getAsk());
  }

  @Override
  public double getWidth() {
    // Reports a fixed 100 more than the base width; for example, a base width of 100 gives 200.
    return super.getWidth() + 100.0D;
  }
  
  public void paintRow(FXGraphics2D g, DomRow r, TextStyle textStyle, int rowNum, CellBounds cb) {
    float ask = r.getAsk();
    fillBackground(g, this.owner.settings.getAskBackground(), cb, rowNum);
    // A row with a zero ask keeps only its background and gets no bar and no text.
    if (ask == 0.0F)
      return; 
    if (this.owner.settings.isShowBars()) {
      double offset = 0.0D;
      if (this.owner.settings.isOffsetBars() && this.owner.settings.isShowText()) offset = this.owner.labelWidthBid; 
      boolean alignLeft = (this.owner.settings.getAskAlignment() == Enums.Align.LEFT);
      Color c = this.owner.settings.getAskColor();
      drawMarker(g, r, false, drawBar(g, cb, this.owner.settings.getAskAlignment(), this.owner.settings.getAskBorderColor(), ask, this.owner.scaleMax, offset, fadedColor(c, rowNum)), alignLeft, c, rowNum);
    } 
    if (this.owner.settings.isShowText())
      drawText(g, this.owner.formatValue(ask), cb, this.owner.settings.getAskBorderColor(), null, null, this.owner.settings.getAskTextInfo()); 
  }
  
  @Override
  public void paintTotal(FXGraphics2D g, CellBounds cb) {
    drawTotal(g, this.owner.formatValue(this.owner.statsTracker.askTotal), cb, this.owner.settings.getAskBorderColor(), this.owner.crossTradeLabel());
  }
}
