/*
 * Lays out, paints and scrolls up to 100 instrument search results inside a DataTable cell, using
 * one SymbolRow per instrument. setInstruments trims the list and calls layoutRows, which sizes
 * the columns from text widths, builds the rows, selects the first instrument, clamps scrollOffset
 * and refreshes the table. press, hover and click all go through dispatch, which keeps activeRow
 * as shared state for the row that last reacted. The viewport height is a fixed 350 pixels, used
 * for scrolling, for the scrollbar and for row visibility.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.table.CellRenderer;
import com.melsanex.platform.ui.table.DataTable;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import app.ui3.InstrumentChooser;

/**
 * Custom-painted table that lists the instrument search results.
 */
class SearchResultsTable implements CellRenderer
{
  SearchResultsTable(InstrumentChooser hostChooser, DataTable ptable)
  {
    host = hostChooser;
    // Stays zero-sized until drawScrollBar finds content taller than the viewport.
    scrollBarBounds = host.createRect(0, 0, 0, 0);
    table = ptable;
    inputHandler = new TableInputHandler(host, ptable, this);
  }

  DataTable getTable() { return table; }

  void setInstruments(List<MWInstrument> l)
  {
    // The search results are limited to 100
    if (l.size() > 100)
      l = CommonUtil.subList(l, 0, 100);
    // A list of 100 or fewer is kept as given, so later changes the caller makes show up on the
    // next layout.
    instruments = l;
    layoutRows();
  }

  /**
   * Rows capture the table width when they are built, so width must be set through setSize before
   * this runs for the rows to get the right bounds.
   */
  void layoutRows()
  {
    rows.clear();

    // Rows start 5 pixels down and are spaced one header height plus 5 apart; with a header of 30,
    // rows sit at 5, 40, 75.
    double y = 5, rowHeight = InstrumentChooser.getHeaderHeight() + 5;
    double symbolColWidth = 140, titleColWidth = 160;
    TextStyle style = PlatformSettings.getQuickSearchButtonSettings().getLabel().getStyle();
    // Same smaller, non-bold style that SymbolRow uses for its title, so the measured widths match
    // what gets drawn.
    TextStyle s1 = style.withBold(false).withSize(style.getFont().getSize2D() - 2);
    for(MWInstrument instr : instruments)
    {
      String str = instr.getSymbolDisplay() + "." + instr.getExchange();
      int w = UIUtil.getTextWidth(str, style.getFont());
      // Adds 10 pixels of padding; the column only grows past its 140-pixel minimum, so a
      // 180-pixel symbol gives a 190-pixel column.
      w += 10;
      if (w > symbolColWidth)
        symbolColWidth = w;

      String ttl = instr.getTitle();
      if (CommonUtil.isNullOrEmpty(ttl)) ttl = instr.getDescription();
      w = UIUtil.getTextWidth(ttl, s1.getFont());
      w += 10;
      if (w > titleColWidth)
        titleColWidth = w;
    }
    // The title column can grow from 160 but is capped at 250.
    if (titleColWidth > 250) titleColWidth = 250;

    for(MWInstrument instr : instruments)
    {
      rows.add(new SymbolRow(this, instr, symbolColWidth, titleColWidth, 5, y));
      y += rowHeight;
    }
    // Every relayout resets the selection to the first result, or to null when there are none.
    selected = instruments.isEmpty() ? null : instruments.get(0);
    contentHeight = y;
    // If content shrank below the viewport bottom, pulls the offset back so the content ends at
    // 350: content 500 with offset 300 becomes offset 150, and content 110 becomes offset 0.
    if (contentHeight - scrollOffset < 350) scrollOffset = Math.max(0, contentHeight - 350);
    refreshTable();
  }

  int getViewportHeight() { return 350; }

  @Override
  public CellOverlay getOverlay()
  {
    return inputHandler;
  }

  void refreshTable()
  {
    table.refresh(true);
  }

  SymbolRow rowAt(Point2D pt)
  {
    // Returns the first row whose unscrolled bounds contain the point, or null.
    for(SymbolRow row : rows)
    {
      if (row.contains3(pt.getX(), pt.getY()))
        return row;
    }
    return null;
  }

  /**
   * Checks the active row first: leaving it resets its flags and clears it, and a change inside it
   * refreshes and ends the call. Otherwise the first row that reports a change becomes active.
   * Returns false when no row changed, and in that case skips the refresh.
   */
  @SuppressWarnings("UnusedReturnValue")
  boolean dispatch(double x, double y, RowHitTester tester)
  {
    if (activeRow != null)
    {
      if (!activeRow.contains3(x, y))
      {
        activeRow.reset();
        activeRow = null;
        refreshTable();
      }
      else if (tester.doCheck(activeRow, x, y))
      {
        refreshTable();
        return true;
      }
    }
    for(SymbolRow row : rows)
    {
      if (tester.doCheck(row, x, y))
      {
        activeRow = row;
        refreshTable();
        return true;
      }
    }
    return false;
  }

  void press(double x, double y)  { dispatch(x, y, SymbolRow::press); }

  void hover(double x, double y) { dispatch(x, y, SymbolRow::updatePressed); }

  void click(double x, double y) { dispatch(x, y, SymbolRow::click); }

  void scrollBy(double dy)
  {
    int vh = 350;
    // Content that fits in the viewport never scrolls.
    if (contentHeight <= vh) return;
    scrollOffset += dy;
    if (scrollOffset < 0) scrollOffset = 0;
    // Clamps the offset to the range 0 to contentHeight-350; content 500, offset 100, dy 100 gives
    // 200, which is clamped to 150.
    if (contentHeight - scrollOffset < vh) scrollOffset = contentHeight - vh;
    refreshTable();
  }

  @Override
  public void setSize(double w, double h)
  {
    // Relayout happens only on a real size change, because every row is rebuilt.
    if (w != width || h != height)
    {
      width = w;
      height = h;
      layoutRows();
    }
  }

  void drawMessage(FXGraphics2D g, String key)
  {
    Text txt = new Text(host.getMessage(key));
    txt.setHAlign(TextAlign.HCENTER);
    txt.setFont(Fonts.getFont(14f));
    // Wraps 50 pixels narrower than the cell, then centres the text block both ways.
    txt.layout((int)(width-50));
    txt.setTextColor(Colors.text());
    double tx = (width - txt.getWidth()) / 2;
    double ty = (height - txt.getHeight()) / 2;
    txt.setLocation(tx, ty);
    txt.draw(g);
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    g.setColor(host.getTheme().getMenuBg());
    g.fillRect2D(0, 0, width, height);
    if (host.loading.get())
      drawMessage(g, "MSG_SEARCH_IN_PROGRESS");
    else if (CommonUtil.isEmpty(rows))
      drawMessage(g, host.loaded ? "MSG_NO_SEARCH_RESULTS" : "MSG_NO_LOCAL_SEARCH_RESULTS");
    else
    {
      // Rows paint at content positions, so shift up by the scroll offset and undo the shift
      // before the scrollbar, which is drawn in viewport coordinates.
      g.translate(0, -scrollOffset);
      int rowHeight = InstrumentChooser.getHeaderHeight()+5;
      // A separator goes before each row after the first, in the gap between rows; with a header
      // of 30, row 0 ends at 35, the line is at 38 and row 1 starts at 40.
      int y = rowHeight+3;
      for(int i = 0; i < rows.size(); i++)
      {
        if (i > 0)
        {
          g.setColor(host.getGrey(80));
          g.setStroke(Strokes.SOLID_LINE);
          g.drawLine2D(20, y, width-20, y);
          y += rowHeight;
        }
        SymbolRow row = rows.get(i);
        row.paint(g);
      }
      g.translate(0, scrollOffset);
      drawScrollBar(g);
    }
  }

  void drawScrollBar(FXGraphics2D g)
  {
    if (contentHeight <= 350)
    {
      scrollBarBounds = host.createRect(0, 0, 0, 0);
      return;
    }
    Color color = host.getTheme().getScrollBar();
    // The thumb length is the visible fraction of 350, at least 30; content 700 gives 175, and a
    // scroll offset of 350 then puts the thumb at 175.
    double h = 350 * (350 / contentHeight);
    if (h < 30) h = 30;
    double offset = (scrollOffset / contentHeight) * 350;
    if (offset <= 0)
    {
      // At the top the thumb is pinned 1 pixel down; at the bottom it is shortened so it ends
      // inside the viewport.
      h += offset;
      offset = 1;
    }
    else if (offset + h > 350)
    {
      h = 350 - offset - 1;
    }
    // The hit area is 10 pixels wide, while the painted thumb is 5 wide and inset by 6.
    scrollBarBounds = host.createRectangle(width - 10, offset, 10, h);
    g.setColor(color);
    g.fill(host.roundRect(width - 6, offset, 5, h, 5));
  }

  double width, height, scrollOffset = 0.0;
  /**
   * y just past the last row, as computed by layoutRows; this drives scroll clamping and thumb
   * size.
   */
  double contentHeight;

  List<MWInstrument> instruments = new ArrayList<>();
  List<SymbolRow> rows = new ArrayList<>();

  // Row on which the current mouse action is hovering/pressing/etc..; maybe null
  SymbolRow activeRow = null;

  DataTable table;
  TableInputHandler inputHandler;

  // The currently selected instrument in the table
  MWInstrument selected;

  Rectangle2D scrollBarBounds;

  final InstrumentChooser host;
}
