/*
 * Lays out and paints a depth-of-market ladder as horizontal bars, one per price level in view,
 * with widths scaled to the largest visible order size. setDom supplies the book; layout turns its
 * rows into HeatmapRow boxes and sets the figure bounds to their union; draw and the hit tests in
 * contains and getPopupMessage all read those boxes. layout assigns the field only once the new
 * list is complete, and with no book it leaves no boxes.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class HeatmapFigure extends Figure
{
  private List rowBoxes = new ArrayList();;
  private DOM dom;
  final DepthOfMarketStudy study;      // parent

  HeatmapFigure(DepthOfMarketStudy parent)
  {
    this.study = parent;
  }

  /**
   * The union bounds only reject points quickly; a point in a gap between boxes still misses.
   */
  public boolean contains(double x, double y, DrawContext ctx) 
  {
    Rectangle2D bounds = getBounds();
    if (bounds == null || !bounds.contains(x, y)) return false;
    for (Iterator rowIter = rowBoxes.iterator(); rowIter.hasNext();) {
      HeatmapRow rowBox = (HeatmapRow)rowIter.next();
      if (rowBox.bounds.contains(x, y)) return true;
    }
    return false;
  }


  /**
   * The first box under the point supplies its price, formatted by the instrument, and its size
   * text to the study's message; elsewhere the base figure answers.
   */
  public String getPopupMessage(double x, double y, DrawContext ctx)
  {
    Instrument instr = ctx.getDataContext().getInstrument();
    for (Iterator rowIter = rowBoxes.iterator(); rowIter.hasNext();) {
      HeatmapRow rowBox = (HeatmapRow)rowIter.next();
      if (rowBox.bounds.contains(x, y)) {
        String msg = study.get("MSG_DOM_ROW", new Object[] { instr.format(rowBox.price),
            rowBox.getText() });
        return msg;
      }
    }
    return super.getPopupMessage(x, y, ctx);
  }

  public void layout(DrawContext ctx)
  {
    DOM dom = this.dom;
    if (dom == null) {
      rowBoxes = Collections.EMPTY_LIST;
      return;
    }
    Instrument instr = dom.getInstrument();
    List bidRows = dom.getBidRows();
    List askRows = dom.getAskRows();

    // Fix up the bid rows
    if (!bidRows.isEmpty() && !askRows.isEmpty()) {
      double topBid = ((DOMRow)bidRows.get(0)).getPrice();
      double bottomAsk = ((DOMRow)askRows.get(0)).getPrice();
      if (topBid > bottomAsk) {
        bidRows = new ArrayList(bidRows);
        // The loop stops when the list is empty, so every bid above the instrument's bid price
        // may be removed.
        while (!bidRows.isEmpty() && ((DOMRow)bidRows.get(0)).getPrice() > instr.getBidPrice())
          bidRows.remove(0);
        // Asks below the instrument's ask price are dropped the same way.
        askRows = new ArrayList(askRows);
        while (!askRows.isEmpty() && ((DOMRow)askRows.get(0)).getPrice() < instr.getAskPrice())
          askRows.remove(0);
      }
    }

    Rectangle bounds = ctx.getBounds();
    // One extra tick at each end keeps partly visible levels: with a 0.25 tick and a view from
    // 95.00 to 100.00, rows from 94.75 to 100.25 are kept.
    double valTop = instr.round(ctx.translate2Value(bounds.y)) + instr.getTickSize();
    double valBot = instr.round(ctx.translate2Value(bounds.y + bounds.height)) - instr.getTickSize();

    float maxSize = 0;
    List rows = new ArrayList();
    // Bids are reversed and asks follow them, so boxes are built from the bid side upward.
    for (Iterator rowIter = Util.reverse(bidRows).iterator(); rowIter.hasNext();) {
      DOMRow row = (DOMRow)rowIter.next();
      if (row.getPrice() < valBot || row.getPrice() > valTop) continue;
      rows.add(row);
    }
    for (Iterator rowIter = askRows.iterator(); rowIter.hasNext();) {
      DOMRow row = (DOMRow)rowIter.next();
      if (row.getPrice() < valBot || row.getPrice() > valTop) continue;
      rows.add(row);
    }

    // calculate the max size
    for (Iterator rowIter = rows.iterator(); rowIter.hasNext();) {
      DOMRow row = (DOMRow)rowIter.next();
      if (row.getSize() > maxSize) maxSize = row.getSize();
    }

    // Each box spans half a tick above and below its price's pixel: a 9.6 pixel tick floors to 9,
    // giving centerY 4 and boxes 8 pixels tall.
    int tickH = (int) Math.floor(ctx.getTickHeight());
    int centerY = (tickH / 2);
    HeatmapRow lastRowBox = null;
    Rectangle domBounds = null;
    List<HeatmapRow> rowBoxes = new ArrayList<HeatmapRow>();
    float tickSize = (float) instr.getTickSize();
    for (Iterator rowIter = rows.iterator(); rowIter.hasNext();) {
      DOMRow row = (DOMRow)rowIter.next();
      // With study.width 100, a 30-lot row against a 120-lot maximum gets 25 pixels, and the
      // largest row gets the full width.
      int w = Math.round(study.width * (row.getSize() / maxSize));
      int x = study.sideLeft ? bounds.x : bounds.x + bounds.width - w;

      int value = Math.round(ctx.translateValue(row.getPrice()));
      int y = value - centerY;
      int maxY = value + centerY;
      // clean the gaps
      if (lastRowBox != null && lastRowBox.price >= row.getPrice() - tickSize) maxY = lastRowBox.bounds.y;
      if (maxY <= 1) maxY = 2;
      int h = maxY - y;
      if (h < 1) h = 1;
      lastRowBox = new HeatmapRow(this, row, new Rectangle(x, y, w, h), row.isAsk());
      rowBoxes.add(lastRowBox);
      // If no row falls in range this stays null and setBounds receives null, so contains then
      // returns false.
      domBounds = (domBounds == null ? lastRowBox.bounds : domBounds.union(lastRowBox.bounds));
    }
    this.rowBoxes = rowBoxes;
    setBounds(domBounds);
  }

  public void draw(Graphics2D gc, DrawContext ctx)
  {
    List rowBoxes = this.rowBoxes;
    if (rowBoxes == null) return;
    Color askColor = study.askColor;
    Color bidColor = study.bidColor;

    // Calculate the text
    gc.setFont(study.font.getFont());
    FontMetrics fm = gc.getFontMetrics();
    // Sizes are written only when the font is on and its ascent fits inside a tick with a pixel to
    // spare.
    boolean showText = study.font.isEnabled() && (fm.getAscent() < ctx.getTickHeight() - 1);

    for (Iterator rowIter = rowBoxes.iterator(); rowIter.hasNext();) {
      HeatmapRow box = (HeatmapRow)rowIter.next();
      Rectangle bounds = box.bounds;

      gc.setColor(box.ask ? askColor : bidColor);
      // Dropping the bottom pixel leaves a one-pixel line between stacked bars; one-pixel bars are
      // kept whole.
      gc.fillRect(bounds.x, bounds.y, bounds.width, (bounds.height > 1 ? bounds.height - 1 : bounds.height));

      if (!showText) continue;
      gc.setColor(study.font.getColor());
      int textWidth = fm.stringWidth(box.getText());
      // Text goes only into bars wider than it, two pixels in from the anchored edge and centred
      // vertically.
      if (textWidth < box.bounds.width) {
        gc.drawString(box.getText(), (study.sideLeft ? bounds.x + 2 : bounds.x + bounds.width - textWidth - 2),
            bounds.y + bounds.height / 2 + fm.getAscent() / 2 - 1);
      }
    }
  }

  public void setDom(DOM dom) {
    this.dom = dom;
  }
}
