/*
 * Draws a bid-versus-ask bar and a delta box along the bottom edge of the chart from the latest
 * book the study set via setDom. layout sizes and places the two boxes from font metrics and the
 * chosen side. draw re-sums all book rows, splits the bar in proportion to the totals and labels
 * each part. Both methods read the study's volatile settings and return early when the totals
 * display is off or no font is set.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

class DepthTotalsFigure extends Figure
{
  /**
   * Volatile because the study's book listener sets it while draw reads it.
   */
  private volatile DOM dom;
  /**
   * Computed in layout and read in draw, which returns if barBounds is still null.
   */
  private Rectangle barBounds, deltaBounds;
  final DepthOfMarketStudy study;
  
  DepthTotalsFigure(DepthOfMarketStudy study)
  {
    this.study = Objects.requireNonNull(study);
  }
  
  @Override
  public void layout(DrawContext ctx) 
  {
    FontInfo font = study.font;
    if (!study.showBidVsAsk || font == null) {
      setBounds(null);
      return;
    }
    FontMetrics fm = Util.getFontMetrics(font.getFont());
    Rectangle bounds = ctx.getBounds();
    // Box height is the font ascent plus 4, placed at the bottom of the chart; on the left side it
    // is raised a further 20 pixels.
    int h = fm.getAscent() + 4;
    int y = (int)bounds.getMaxY() - h;
    if (study.leftSide) {
      y -= 20;
      // Widths come from sample digit strings: the bar is twice the width of nine digits and the
      // delta box seven digits. On the left, the delta sits just right of the bar; on the right,
      // the delta is flush with the edge and the bar sits 1 pixel left of it.
      barBounds = new Rectangle(bounds.x, y, fm.stringWidth("999999999")*2, h);
      deltaBounds = new Rectangle((int)barBounds.getMaxX() + 1, y, fm.stringWidth("9999999"), h);
    }
    else {
      int w = fm.stringWidth("9999999");
      deltaBounds = new Rectangle((int)bounds.getMaxX() - w, y, w, h);
      w = fm.stringWidth("999999999")*2;
      barBounds = new Rectangle(deltaBounds.x-w-1, y, w, h);
    }
    setBounds(barBounds.union(deltaBounds));
  }
  
  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    // A local copy keeps one book for the whole draw even if setDom runs meanwhile.
    DOM dom = this.dom;
    FontInfo font = study.font;
    if (!study.showBidVsAsk || dom == null || font == null) return;
    Color askColor = study.askColor, bidColor = study.bidColor;
    g.setFont(font.getFont());
    FontMetrics fm = g.getFontMetrics();
    if (fm == null || barBounds == null) return;
    float bidTotal = 0, askTotal = 0;
    DOMRows dr = dom.getRows();
    // Totals are summed from every row on each draw, not cached.
    for(DOMRow row : dr.getBidRows()) {
      bidTotal += row.getSize();
    }
    for(DOMRow row : dr.getAskRows()) {
      askTotal += row.getSize();
    }
    float delta = bidTotal - askTotal;
    
    float tot = bidTotal + askTotal;
    // With an empty book nothing is drawn, which also avoids dividing by zero below.
    if (tot == 0) return;
    int my = barBounds.y +barBounds.height/2 + fm.getAscent()/2 - 1;
    // The bid share of the width; for example, bid 300, ask 100 and width 200 give 150.
    Rectangle br = new Rectangle(barBounds.x, barBounds.y, (int)(barBounds.width * (bidTotal/tot)), barBounds.height);
    String buf = Util.formatMK(bidTotal);
    int sw = fm.stringWidth(buf);
    // Widens the bid part to fit its label plus 3 pixels, then shrinks it if the ask label would
    // not fit. The ask check runs last, so the ask label takes priority.
    if (br.width < sw+3) br.width = sw+3;
    String bufAsk = Util.formatMK(askTotal);
    int swAsk = fm.stringWidth(bufAsk);
    if (barBounds.width-br.width < swAsk+3) br.width = barBounds.width-swAsk-3;
    Color textColor = font.getColor();
    if (textColor == null) textColor = ctx.getDefaults().getLineColor();
    Rectangle ar = new Rectangle((int)br.getMaxX(), barBounds.y, barBounds.width-br.width, barBounds.height);
    g.setColor(bidColor);
    g.fill(br);
    g.setColor(textColor);
    // The bid label is right-aligned inside the bid part, and the ask label left-aligned inside
    // the ask part.
    g.drawString(buf, (int)br.getMaxX()-sw-3, my);
    g.setColor(askColor);
    g.fill(ar);
    g.setColor(textColor);
    g.drawString(bufAsk, ar.x+3, my);
    // Bid colour when bids exceed asks, ask colour when the delta is zero or negative.
    g.setColor(delta > 0 ? bidColor : askColor);
    g.fill(deltaBounds);
    g.setColor(textColor);
    buf = Util.formatMK(delta);
    sw = fm.stringWidth(buf);
    g.drawString(buf, deltaBounds.x + (deltaBounds.width - sw)/2, my);
  }
  
  void setDom(DOM dom)
  {
    this.dom = dom;
  }
}
