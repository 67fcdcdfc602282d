/*
 * Draws a two-part bar comparing total bid size with total ask size, and a delta box beside it,
 * along the bottom edge of the chart, using settings read from the owning study. layout places the
 * boxes on the left or right edge, sized from the font metrics, whenever showBidVsAsk is on. draw
 * sums the rows of the book last passed to setDom to size and label the boxes. A non-null book
 * must have arrived through setDom, and layout must have run, before anything is painted.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws a set of boxes at the bottom of the screen showing the percentage of
 * bids and asks in the book as well as a delta between the two.
 */
class BidAskBalanceFigure extends Figure {
  /**
   * Latest book passed in through setDom; draw sums its rows again on every paint.
   */
  private DOM dom;
  /**
   * Set by layout and read by draw: askBarBounds spans the whole two-part bar (bid part then ask
   * part), deltaBounds the delta box.
   */
  private Rectangle askBarBounds, deltaBounds;
  /**
   * Study whose setting fields are read on every layout and draw.
   */
  final DepthOfMarketStudy owner;
  
  BidAskBalanceFigure(DepthOfMarketStudy owner) {
    this.owner = owner;
  }

  @Override
  public void layout(DrawContext ctx) {
    if(!owner.showBidVsAsk) {
      // Clearing the bounds leaves the figure with no area while the balance display is turned
      // off.
      setBounds(null);
      return;
    }
    FontMetrics fm = Util.getFontMetrics(owner.font.getFont());
    Rectangle r = ctx.getBounds();
    // Box height is the font ascent plus 4 px; y puts the row flush with the bottom of the chart
    // area.
    int hgt = fm.getAscent()+4;
    int y = (int)r.getMaxY() - hgt;

    // Show on Left
    if(owner.sideLeft) {
      // On the left the row is raised 20 px above the bottom edge; the right-side row stays flush.
      y -= 20;
      // Bar width fits two nine-digit labels and the delta box fits one seven-digit label, with a
      // 1 px gap between them.
      askBarBounds = new Rectangle(r.x, y, fm.stringWidth("999999999")*2, hgt);
      deltaBounds = new Rectangle((int)askBarBounds.getMaxX() + 1, y, fm.stringWidth("9999999"), hgt);
    }
    // Show on Right
    else {
      int w = fm.stringWidth("9999999");
      // The delta box is placed against the right edge first, then the bar is placed to its left
      // with a 1 px gap.
      deltaBounds = new Rectangle((int)r.getMaxX() - w, y, w, hgt);
      w = fm.stringWidth("999999999") * 2;
      askBarBounds = new Rectangle(deltaBounds.x - w - 1, y, w, hgt);
    }
    setBounds(askBarBounds.union(deltaBounds));
  }
  
  @Override
  public void draw(Graphics2D gc, DrawContext ctx) {
    // Nothing is drawn until a book has arrived through setDom.
    if(!owner.showBidVsAsk || dom == null) return;
    Color askColor = owner.askColor;
    Color bidColor = owner.bidColor;
    gc.setFont(owner.font.getFont());
    FontMetrics fm = gc.getFontMetrics();

    // askBarBounds stays null until layout has run at least once.
    if(fm != null && askBarBounds != null) {
      float bidSize = 0, askSize = 0;
      for(DOMRow row : dom.getBidRows()) {
        bidSize += row.getSize();
      }
      for(DOMRow row : dom.getAskRows()) {
        askSize += row.getSize();
      }
      float delta = bidSize - askSize;
      float total = bidSize + askSize;

      // Baseline that roughly centres the text ascent vertically inside the boxes.
      int y = askBarBounds.y + (askBarBounds.height / 2) + ((fm.getAscent() / 2) - 1);

      // The bid part gets the bid share of the bar width, e.g. 300 bids against 100 asks in a 200
      // px bar gives 200 * 0.75 = 150 px; the next steps then widen or shrink it so both labels
      // fit with 3 px padding.
      Rectangle bidBounds = new Rectangle(askBarBounds.x, askBarBounds.y, (int)(askBarBounds.width * (bidSize / total)), askBarBounds.height);      
      String sizeStr = Util.formatMK(bidSize);
      int w = fm.stringWidth(sizeStr);
      if(bidBounds.width < w + 3) bidBounds.width = w + 3;

      sizeStr = Util.formatMK(askSize);
      w = fm.stringWidth(sizeStr);
      // If the remaining ask part is too narrow for its label, the bid part is shrunk; this runs
      // after the widening, so the ask label wins when both cannot fit.
      if(askBarBounds.width - bidBounds.width < w + 3) bidBounds.width = askBarBounds.width - w - 3;
      Color defTextColor = owner.font.getColor();
      // Falls back to the chart's default line colour when the font has no colour of its own.
      if(defTextColor == null) defTextColor = ctx.getDefaults().getLineColor();
      // The ask part takes whatever width is left to the right of the bid part.
      Rectangle askBounds = new Rectangle((int)bidBounds.getMaxX(), askBarBounds.y, askBarBounds.width - bidBounds.width, askBarBounds.height);

      gc.setColor(bidColor);
      gc.fill(bidBounds);

      sizeStr = Util.formatMK(bidSize);
      w = fm.stringWidth(sizeStr);
      gc.setColor(defTextColor);
      // The bid label is right-aligned 3 px inside the bid part and the ask label left-aligned 3
      // px inside the ask part, so the two labels meet at the split.
      gc.drawString(sizeStr, (int)bidBounds.getMaxX() - w - 3, y);

      gc.setColor(askColor);
      gc.fill(askBounds);

      sizeStr = Util.formatMK(askSize);
      gc.setColor(defTextColor);
      gc.drawString(sizeStr, askBounds.x + 3, y);

      // The delta box uses the bid colour when bids outweigh asks, and the ask colour otherwise,
      // including at zero; its label is centred.
      Color deltaColor = (delta > 0 ? bidColor : askColor);     
      gc.setColor(deltaColor);
      gc.fill(deltaBounds);

      gc.setColor(defTextColor);
      sizeStr = Util.formatMK(delta);
      gc.drawString(sizeStr, deltaBounds.x + (deltaBounds.width - fm.stringWidth(sizeStr))/2, y);
    }
  }

  void setDom(DOM dom) {
    this.dom = dom;
  }
}
