/*
 * Draws the depth-of-market book as horizontal bars on the chart's price axis, one bar per price
 * level. setDom stores the latest DOM. layout takes the bid and ask rows that fall inside the
 * visible price range and turns them into DomCell rectangles. Each bar's length is proportional to
 * the row size relative to the largest visible size, and layout publishes the cells together with
 * their union as the figure bounds. draw, contains and getPopupMessage read the published cell
 * list, so they keep using the previous cells until the next layout runs.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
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
import java.util.List;
import java.util.Objects;

/**
 * Figure for drawing DOM rows
 */
class DomLadderFigure extends Figure
{
  /**
   * Supplies the bar width, the left or right anchoring, the colors, the font and the message
   * text.
   */
  final DepthOfMarketStudy study;
  private volatile DOM dom;

  DomLadderFigure(DepthOfMarketStudy study)
  {
    this.study = Objects.requireNonNull(study);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    Rectangle2D b = getBounds();
    // Rejects points outside the union of all cells before testing each cell; the union is null
    // when the last layout produced no cells.
    if (b == null || !b.contains(x, y)) return false;
    List<DomCell> cells = this.cells;
    if (cells == null) return false;
    for(DomCell cell : cells)
      if ( cell.bounds.contains(x, y)) return true;
    return false;
  }

  @Override
  public String getPopupMessage(double x, double y, DrawContext ctx)
  {
    Instrument instr = ctx.getDataContext().getInstrument();

    List<DomCell> cells = this.cells;
    if (cells == null) return super.getPopupMessage(x, y, ctx);
    for(DomCell cell : cells) {
      if (cell.bounds.contains(x, y))
        return study.get("MSG_DOM_ROW", instr.format(cell.price), cell.text());
    }
    return super.getPopupMessage(x, y, ctx);
  }

  @Override
  public void layout(DrawContext ctx)
  {
    DOM dom = this.dom;
    if (dom == null) {
      cells = Collections.emptyList();
      return;
    }

    Instrument instr = dom.getInstrument();
    DOMRows rows = dom.getRows();
    List<DOMRow> bids = rows.getBidRows();
    List<DOMRow> asks = rows.getAskRows();

    // When the book is crossed, with the first bid priced above the first ask, rows beyond the
    // instrument's own bid and ask are dropped. The lists are copied first so the removals leave
    // the lists returned by DOMRows untouched.
    if (!bids.isEmpty() && !asks.isEmpty() && bids.get(0).getPrice() > asks.get(0).getPrice()) {
      double bb = instr.getBidPrice();
      double ba = instr.getAskPrice();

      bids = new ArrayList<>(bids);
      while(!bids.isEmpty() && bids.get(0).getPrice() > bb) bids.remove(0);

      asks = new ArrayList<>(asks);
      while(!asks.isEmpty() && asks.get(0).getPrice() < ba) asks.remove(0);
    }

    Rectangle bounds = ctx.getBounds();

    double maxPrice = instr.round( ctx.translate2Value(bounds.y) );
    double minPrice = instr.round( ctx.translate2Value(bounds.y+bounds.height) );
    // Widens the visible range by one tick on each side, so rows only partly on screen at the top
    // or bottom edge are still laid out.
    maxPrice += instr.getTickSize();
    minPrice -= instr.getTickSize();
    List<DOMRow> rws = new ArrayList<>();
    // Bids are added reversed, followed by asks, and the overlap check below compares each row
    // only with the one added just before it.
    for(DOMRow row : Util.reverse(bids)) {
      if (row.getPrice() < minPrice) continue;
      if (row.getPrice() > maxPrice) continue;
      rws.add(row);
    }
    for(DOMRow row : asks) {
      if (row.getPrice() < minPrice) continue;
      if (row.getPrice() > maxPrice) continue;
      rws.add(row);
    }

    float maxSize = 0;
    for(DOMRow row : rws) if (row.getSize() > maxSize) maxSize = row.getSize();
    // Avoids dividing by zero when no rows are visible or all their sizes are zero.
    if (maxSize <= 0) maxSize = 1;

    // Half the tick height, floored; for example, a tick height of 15.6 gives 7, so each bar spans
    // y-7 to y+7.
    int height = (int)Math.floor(ctx.getTickHeight())/2;

    List<DomCell> dcells = new ArrayList<>();
    float tsize = (float)instr.getTickSize();
    DomCell last = null;
    Rectangle bnds = null;
    for(DOMRow row : rws) {
      // For example, with study.width 100, a row size of 30 and a largest size of 120, the bar is
      // 25 pixels long.
      int size = Math.round(study.width*(row.getSize()/maxSize));
      int x = study.leftSide ? bounds.x : bounds.x + bounds.width - size;
      int y = Math.round((float)ctx.translateValue(row.getPrice()));

      int top = y - height;
      int bottom = y + height;
      // If the previous cell's price is no more than one tick below this row's price, this cell's
      // bottom is clipped to that cell's top so adjacent bars don't overlap.
      if (last != null && last.price >= row.getPrice() - tsize) bottom = last.bounds.y;
      if (bottom <= 1) bottom = 2;
      int cellHeight = bottom - top;
      if (cellHeight < 1) cellHeight = 1;
      last = new DomCell(this, row, new Rectangle(x, top, size, cellHeight), row.isAsk());
      dcells.add(last);
      if (bnds == null) bnds = last.bounds;
      else bnds = bnds.union(last.bounds);
    }
    // The new list replaces the old one in a single write, so readers see either the old cells or
    // the new cells, never a half-built list.
    this.cells = dcells;
    setBounds(bnds);
  }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    List<DomCell> cells = this.cells;
    FontInfo font = study.font;
    if (cells == null || font == null) return;

    Color askColor = study.askColor;
    Color bidColor = study.bidColor;

    gc.setFont(font.getFont());
    FontMetrics fm = gc.getFontMetrics();
    // Text is drawn only when the font is enabled and its ascent fits within one tick height minus
    // a pixel.
    boolean drawText = font.isEnabled() && fm.getAscent() < ctx.getTickHeight()-1;
    Color textColor = font.getColor();
    if (textColor == null) textColor = ctx.getDefaults().getLineColor();

    for(DomCell cell : cells) {
      Rectangle b = cell.bounds;
      gc.setColor(cell.ask ? askColor : bidColor);
      // Leaves a one-pixel gap below each bar that is taller than one pixel, so adjacent bars stay
      // visually separate.
      gc.fillRect(b.x, b.y, b.width, b.height > 1 ? b.height - 1 : b.height);
      if (drawText) {
        gc.setColor(textColor);
        int w = fm.stringWidth(cell.text());
        // The size text is drawn only if it is narrower than the bar, inset 2 pixels from the
        // anchored edge and centered vertically.
        if (w < cell.bounds.width) {
          gc.drawString(cell.text(), study.leftSide ? b.x + 2 : b.x + b.width - w - 2, b.y + b.height/2 + fm.getAscent()/2 - 1);
        }
      }
    }
  }

  public void setDom(DOM dom)
  {
    this.dom = dom;
  }

  /**
   * Starts empty and is replaced as a whole by each layout.
   */
  private volatile List<DomCell> cells = new ArrayList<>();
}
