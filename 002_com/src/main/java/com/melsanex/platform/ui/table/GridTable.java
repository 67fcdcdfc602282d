/*
 * Displays a list of property beans as a grid of columns, with frozen leading columns,
 * drag-to-reorder rows, CSV export and cell editors painted under the mouse. Rows are held in the
 * sorted row list, which setItems and addItem fill and onRowsMoved reorders. Paint and CSV export
 * read that list in its current order. setItems and addItem attach the property listener to each
 * bean and rebuild the layout and row cache. onRowsMoved reorders the list in place, rebuilds the
 * selected indices from the moved beans and then calls the reorder callback.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Table that supports rows as well as columns
 */
public class GridTable extends ColumnTable
{
  /**
   * Read only by supportsRowDrag, so row dragging stays off until setFitToWidth(true) is called.
   */
  boolean fitToWidth = false;
  boolean selectable2 = false;
  /**
   * Run once at the end of each onRowsMoved call that actually moves rows.
   */
  Runnable onReorder;

  public GridTable(TableSettings ts, List list, ColumnFactory factory) { super(ts, createColumns(list, factory)); }

  /**
   * Builds one ColumnInfo per column, in the order given, from each column's data key and width.
   */
  static TableSettings createModel(TableColumn2... cols)
  {
    List<ColumnInfo> list = new ArrayList<>();
    for (TableColumn2 col : cols)
      list.add(new ColumnInfo(col.getDataKey(), col.getWidth()));
    return new TableSettings(list);
  }

  public GridTable(TableSettings ts, List columns) { super(ts, columns); }

  public GridTable(TableColumn2... cols) { super(createModel(cols), Util.toList(cols)); }

  /**
   * Writes a header line of column titles, then one line per data row, both following the
   * getRowSource order. Every value passes through Util.csv before it is joined with commas.
   */
  public void writeCsv(PrintWriter out)
  {
    String str = "";
    for (ColumnInfo info : getRowSource())
    {
      TableColumn2 col = getColumn(info.getKey());
      if (!Util.isEmpty(str)) str += ",";
      str += Util.csv(Util.toString(col.getTitle()));
    }
    out.println(str);

    for (PropertyBean bean : (List<PropertyBean>)getDataRows())
    {
      str = "";
      boolean isFirst = true;
      for (ColumnInfo info : getRowSource())
      {
        if (!isFirst) str += ",";
        else isFirst = false;
        str += Util.csv(bean.format(info.getKey()));
      }
      out.println(str);
    }
  }

  public void clearItems() { setItems(Collections.emptyList()); }

  public void setFitToWidth(boolean flag) { fitToWidth = flag; }

  @Override
  public boolean supportsRowDrag() { return (!isSortEnabled() || Util.isEmpty(selectedKey)) && fitToWidth; }

  public void setSelectable2(boolean flag) { selectable2 = flag; }

  @Override
  public boolean isResizable() { return true; }

  public void setOnReorder(Runnable onReorder) { this.onReorder = onReorder; }

  @Override
  public void onRowsMoved(int fromIndex, int toIndex)
  {
    // fromIndex is used only here; the moved rows come from the current selection.
    if (fromIndex == toIndex) return;
    FileCacheLock list = sorter;
    ArrayList<Integer> indices = new ArrayList<>(selection);
    // The beans are captured before the move so that their new indices can be looked up
    // afterwards.
    List<PropertyBean> items = getSelectedRows(); // Get items for index

    int moved = 0;
    // The first pass moves selected rows that lie above the target, visiting them from the highest
    // index down so that lower indices stay valid. Each row is inserted at the target and its
    // original is then removed, which shifts the target up by one. Example with rows A–H,
    // selection {1,2} and target 5: C and then B land just before F, giving A D E B C F G H.
    for (Integer idx : indices.reversed())
    {
      if (toIndex > idx)
      {
        if (toIndex >= list.size())
          list.add((PropertyBean)list.get(idx));
        else
          list.add(toIndex, (PropertyBean)list.get(idx));
        list.removeAt(idx.intValue());
        moved++;
        toIndex--;
      }
    }
    // Restores the original target for the second pass.
    toIndex += moved;
    // Rows below the target are taken in ascending order and each one is inserted after the last,
    // so the selection keeps its relative order.
    for (Integer idx : indices)
    {
      if (toIndex < idx)
      {
        PropertyBean obj = (PropertyBean)list.get(idx);
        list.removeAt(idx.intValue());
        if (toIndex >= list.size())
          list.add(obj);
        else
          list.add(toIndex, obj);
        toIndex++;
      }
    }

    // Selection is rebuilt from the beans' new positions, for example B→3 and C→4 in the example
    // above.
    selectedItems.clear();
    for (PropertyBean obj : items)
      selectedItems.add(sorter.indexOf(obj));

    if (onReorder != null) onReorder.run();
  }

  public void setItems(List items)
  {
    // Detaches listeners from the old beans before they are dropped, so removed beans no longer
    // trigger updates.
    for (PropertyBean item : sortData)
      item.removePropertyChangeListener(propertyListener);
    settings.addListener(layoutUpdater);
    sortData.clear();
    // A null list leaves the table empty.
    if (items != null)
      sortData.addAll(items);
    for (PropertyBean item : sortData)
      item.addPropertyChangeListener(propertyListener);
    onLayoutDone();
    resetRowCache();
    relayoutNode(false);
  }

  public void addItem(PropertyBean item)
  {
    if (item == null) return;
    // Created lazily because this method, unlike setItems, can be called before any list exists.
    if (sortData == null) sortData = new ArrayList<>();
    item.addPropertyChangeListener(propertyListener);
    sortData.add(item);
    onLayoutDone();
    resetRowCache();
    relayoutNode(false);
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    double totalColsW = getTotalColumnsWidth();
    int visibleRow1 = getFirstVisibleRow();
    int visibleRow2 = getLastVisibleRow();

    Color bg = getBackgroundColor();
    Color cf = getAlternateRowColor();

    LineInfo node = getBorderLine();
    LineInfo footerNode = getFooterLine();
    int frozenColCnt = getFrozenColumnCount();

    boolean usedHoverHandled = hoverHandled == Boolean.TRUE;
    double frzW = getFrozenColumnsWidth();

    double rowH = getRowHeight();
    // Row background strip that starts after the frozen columns and reaches to the scrolled right
    // edge.
    Rectangle2D rect = rect(frzW, 0, viewSize.getWidth() + horizontalScroll - frzW, rowH);

    g.setColor(bg);
    g.fill(bounds);
    needsRepaint = false;

    // Draw everything with scroll offset
    g.translate(-horizontalScroll, 0);

    g.translate(0, bounds.getY());

    double pw = 0;

    double y = bounds.getY();
    double pH = getAvailableWidth();

    // sum of the frozen column widths
    double frozenColsW = 0;
    for (int c = 0; c < frozenColCnt; c++)
      frozenColsW += ((TableColumn2)columnList.get(c)).getWidthFor(pH);

    // Example: with rowH 20, first visible row 5 and verticalScroll 110, rowY is -10, so the first
    // row is clipped at the top.
    double rowY = visibleRow1*rowH - verticalScroll;
    for (int r = visibleRow1; r <= visibleRow2 && r < sorter.size(); r++)
    {
      PropertyBean obj = (PropertyBean)sorter.get(r);
      g.translate(0, rowY);
      // Even rows use the background colour and odd rows the alternate colour. A style background
      // overrides both, and selection overrides everything.
      Color color = (r % 2 == 0) ? bg : cf;
      settings.FontSetting fi = obj.getStyle();
      TextStyle ts = fi != null && fi.isEnabled() ? fi.getTextStyle() : null;
      if (ts != null && ts.getBgColor() != null) color = ts.getBgColor();
      if (selectedItems.contains(r)) color = AppConfig.getTableSettings().getSelectedColor();
      g.setColor(color);
      g.fill(rect);

      double x = 0;
      for (int c = 0; c < columnList.size(); c++)
      {
        TableColumn2 col = (TableColumn2)columnList.get(c);
        double xx = x - horizontalScroll;
        pw = col.getWidthFor(pH);
        // A scrolled column is drawn only if part of it shows beyond the frozen area. Example:
        // with frozen width 100, a column at x=150 of width 40 and scroll 120, xx+pw is 70, so the
        // column is skipped.
        if (c >= frozenColCnt && xx < bounds.getWidth() && xx + pw >= frozenColsW)
        {
          g.translate(x, 0);
          CellEvent cell = col.createEvent(lastMouseEvent, xx, y, pw, rowH, obj, ts, color, c);
          col.paintCell(g, cell);
          g.translate(-x, 0);
        }
        x += pw;
      }
      double pixels = 0;
      g.setColor(color);
      // Frozen columns are painted after the scrolled ones and shifted back by horizontalScroll,
      // so they stay fixed and cover any scrolled cell underneath.
      for (int c = 0; c < frozenColCnt; c++)
      {
        TableColumn2 col = (TableColumn2)columnList.get(c);
        pw = col.getWidthFor(pH);
        g.translate(horizontalScroll + pixels, 0);
        g.setColor(color);
        g.fill(rect(0, 0, pw, rowH));
        CellEvent cell = col.createEvent(lastMouseEvent, pixels, y, pw, rowH, obj, ts, color, c);
        col.paintCell(g, cell);
        g.translate(-(horizontalScroll + pixels), 0);
        pixels += pw;
      }
      if (node.isEnabled())
      {
        g.setColor(node.getLineColor());
        g.draw(UIUtil.createLine(frzW, rowH, totalColsW, rowH));
      }
      g.translate(0, -rowY);
      rowY += rowH;
      y += rowH;
    }

    if (footerNode.isEnabled())
    {
      double x = 0;
      g.setColor(footerNode.getLineColor());
      for (int c = 0; c < columnList.size(); c++)
      {
        TableColumn2 col = (TableColumn2)columnList.get(c);
        x += col.getWidthFor(pH);
        // Divider lines for frozen columns are drawn in the loop below, in unscrolled coordinates.
        if (c < frozenColCnt) continue;
        g.draw(UIUtil.createLine(x, -1, x, rowY));
      }
      double pixels = 0;
      for (int c = 0; c < frozenColCnt; c++)
      {
        TableColumn2 col = (TableColumn2)columnList.get(c);
        pw = col.getWidthFor(pH);
        g.translate(horizontalScroll + pixels, 0);
        g.draw(UIUtil.createLine(pw, -1, pw, rowY));
        g.translate(-(horizontalScroll + pixels), 0);
        pixels += pw;
      }
    }

    if (hoverIndex >= 0 && anchorIndex >= 0)
    {
      // Simplifies to anchorIndex*rowH - verticalScroll. With anchor 7, rowH 20 and scroll 50, the
      // drop marker is drawn at y=90.
      double liney = visibleRow1*rowH - verticalScroll + (anchorIndex - visibleRow1)*rowH;
      g.setColor(UIUtil.darkTheme ? Colors.white : Colors.black);
      g.setStroke(LineStrokes.SOLID_LINE_2PT);
      g.strokeLine(0, liney, totalColsW, liney);
    }

    paintScrollBars(g);

    // check for editor paint
    TableColumn2 paintCol = null;
    // Uses -1 when there has been no mouse event yet, which places the pointer left of the
    // unscrolled origin.
    double x = lastMouseEvent == null ? -1 : lastMouseEvent.getX();
    double startX = 0;
    for (int c = 0; c < columnList.size(); c++)
    {
      TableColumn2 col = (TableColumn2)columnList.get(c);
      pw = col.getWidthFor(pH);
      // Non-editable columns still add their width so that later columns keep the correct start
      // position.
      if (!col.isEditable()) { startX += pw; continue; }
      // Frozen columns are hit-tested against the raw mouse x, and scrolled columns against x
      // shifted by horizontalScroll.
      if (c < frozenColCnt)
      {
        if (x >= startX && x < startX + pw)
        {
          paintCol = col;
          break;
        }
      }
      else if (x >= startX - horizontalScroll && x < startX - horizontalScroll + pw)
      {
        paintCol = col;
        break;
      }
      startX += pw;
    }

    // Paint cell editor if one is available
    if (paintCol != null)
    {
      rowY = visibleRow1*rowH - verticalScroll;
      y = bounds.getY();
      for (int r = visibleRow1; r <= visibleRow2 && r < sorter.size(); r++)
      {
        PropertyBean obj = (PropertyBean)sorter.get(r);
        Color color = (r % 2 == 0) ? bg : cf;
        settings.FontSetting fi = obj.getStyle();
        TextStyle ts = fi != null && fi.isEnabled() ? fi.getTextStyle() : null;
        if (ts != null && ts.getBgColor() != null) color = ts.getBgColor();
        if (selectedItems.contains(r)) color = AppConfig.getTableSettings().getSelectedColor();

        g.translate(0, rowY);
        x = 0;
        int c = 0;
        boolean rendered = false;
        for (c = 0; c < columnList.size(); c++)
        {
          TableColumn2 col = (TableColumn2)columnList.get(c);
          pw = col.getWidthFor(pH);
          double xx = x - horizontalScroll;
          // Skips any column that is not the editor column, is frozen, or is scrolled out of the
          // visible range. The same visibility test is used as in the main row loop.
          if (col != paintCol || c < frozenColCnt || !(xx < bounds.getWidth()) || !(xx + pw >= frozenColsW))
          {
            x += pw;
            continue;
          }
          g.translate(x, 0);
          CellEvent cell = col.createEvent(lastMouseEvent, xx, y, pw, rowH, obj, null, color, c);
          paintCol.onPaintCell(g, cell);
          g.translate(-x, 0);
          rendered = true;
          break;
        }

        // A frozen editor column is drawn here instead, with its position fixed against horizontal
        // scroll.
        if (!rendered)
        {
          x = 0;
          for (c = 0; c < frozenColCnt; c++)
          {
            TableColumn2 col = (TableColumn2)columnList.get(c);
            pw = col.getWidthFor(pH);
            if (col == paintCol)
            {
              g.translate(horizontalScroll + x, 0);
              CellEvent cell = col.createEvent(lastMouseEvent, x, y, pw, rowH, obj, null, color, c);
              paintCol.onPaintCell(g, cell);
              g.translate(-(horizontalScroll + x), 0);
              break;
            }
            x += pw;
          }
        }

        g.translate(0, -rowY);
        rowY += rowH;
        y += rowH;
      }
    }

    g.translate(0, -bounds.getY());

    paintHeader(g); // top header region
    paintFooter(g);

    g.translate(horizontalScroll, 0);

    // A TRUE value seen at the start of paint becomes FALSE, and any other value is reset to null.
    hoverHandled = usedHoverHandled ? Boolean.FALSE : null;
  }

  @Override
  public Map getSettingsMap()
  {
    // Layout and data are refreshed before the snapshot is taken. An empty map is returned when
    // there are no settings.
    onBeforeLayout();
    onDataReset();
    return settings == null ? new HashMap<>() : settings.toMap();
  }

}
