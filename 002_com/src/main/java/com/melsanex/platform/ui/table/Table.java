/*
 * Provides an abstract base for a scrollable table that splits its view into a header strip, a row
 * area and a footer strip, and paints the header, footer and scroll thumbs onto an FXGraphics2D.
 * Columns are held twice: columnList keeps the display order and columnsByKey keeps every added
 * column by data key, and rebuildRows refills columnList from a list of ColumnInfo entries. The
 * vertical and horizontal scroll offsets feed a cached first and last visible row index and a
 * cached set of visible column keys, which the scroll setters, size changes and row-height changes
 * reset. setSize stores the unzoomed view size and calls updateBounds, and the hit-testing methods
 * (getObjectAt, getColumnAt, getRowY) then read those bounds together with the scroll state.
 * Click, menu and sorter handlers are forwarded to the TableMouseHandler given to setViewModel, so
 * that call must come before any of those setters.
 */
package com.melsanex.platform.ui.table;

import app.cloud.AppSettings;
import app.study.ChartStyleContext;
import app.ui3.InputHandler;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.TextLabel;
import settings.FontSetting;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

/**
 * Base class for tables that render their header, footer and scroll bars
 * directly onto an FXGraphics2D.
 */
public abstract class Table implements Refreshable, Copyable, Renderable
{
  /**
   * Extra 50 pixels that getContentWidth adds to the total column width, so horizontal scrolling
   * can go that far past the right edge of the last column.
   */
  public static final int SCROLL_PADDING = 5 * 10;

  /**
   * Display order of the columns that are shown; rebuildRows clears and refills it, while
   * columnsByKey keeps every column that addColumn has seen.
   */
  protected FileCacheLock columnList  = new FileCacheLock();
  /**
   * After rebuildRows this holds the columns that were left out of columnList, sorted by title,
   * not row objects.
   */
  protected List sortedRows = new ArrayList();
  /**
   * Maps a column's data key to the column; a later column with the same key replaces the earlier
   * entry.
   */
  protected Map  columnsByKey = new HashMap();
  /**
   * Filled by addColumn alongside columnList and cleared by setColumns; rebuildRows leaves it
   * untouched.
   */
  protected FileCacheLock<TableColumn2> visibleColumnList  = new FileCacheLock<>();
  /**
   * paintHeader compares this with each column's sortKey to decide which header gets the sort
   * arrow.
   */
  protected String selectedKey;
  protected boolean selectable = false;

  /**
   * Chooses between the up and the down sort arrow in paintHeader.
   */
  protected boolean ascending = true;
  protected boolean footerVisible = true;
  protected boolean destroyed = false;
  protected boolean sortEnabled = true;

  protected TableMouseHandler viewModel;

  private double preferredWidth = -1;
  /**
   * Vertical offset in pixels; setVerticalScroll keeps it a whole number that is never below 0.
   */
  protected double verticalScroll = 0;
  /**
   * Horizontal offset in pixels; paintHeader, paintFooter and paintScrollBars add it to x
   * positions of elements that must stay fixed on screen.
   */
  public double horizontalScroll = 0;
  /**
   * Only gates the horizontal thumb in paintScrollBars; the vertical thumb is also drawn whenever
   * allowsScrolling returns true.
   */
  protected boolean showHorizontalBar = false;
  protected boolean showVerticalBar = false;
  public Rectangle2D bounds = UIUtil.rect(0, 0, 0, 0);            // Bounds of the row area between header and footer
  /**
   * Top strip, as tall as getHeaderHeight when hasHeader is true and 0 high otherwise; set by
   * updateBounds.
   */
  protected Rectangle2D headerBounds = UIUtil.rect(0, 0, 0, 0);
  protected Rectangle2D footerBounds = UIUtil.rect(0, 0, 0, 0);

  /**
   * Held in unzoomed units: setSize divides the incoming size by getZoom before storing it.
   */
  public CellSize viewSize = new CellSize(0, 0);

  /**
   * Set by the scroll setters, relayoutNode and onClose to mark that the table has to be painted
   * again.
   */
  protected boolean needsRepaint = true;
  private boolean expanded = false;
  private Runnable changeHandler;

  /**
   * Cached first and last visible row index, where -1 means not yet computed; resetRowCache
   * restores -1 whenever the scroll offset, row height, preferred width or view size changes.
   */
  private int firstRowCache = -1, lastRowCache = -1;
  /**
   * Null means getVisibleKeys must walk the columns again; clearVisibleKeysCache sets it back to
   * null.
   */
  private Set visibleKeysCache = null;

  /**
   * Column being dragged into a new slot; when it is non-null, paintHeader draws a ghost of it at
   * insertOffset and a marker at the column whose index equals insertIndex.
   */
  protected TableColumn2 insertColumn;
  /**
   * x of the dragged column's ghost, measured from the scrolled left edge: paintHeader translates
   * by insertOffset plus horizontalScroll.
   */
  protected double insertOffset = 0;
  /**
   * Target slot of the dragged column; a value equal to columnList.size() places the marker after
   * the last column.
   */
  protected int insertIndex = -1;
  protected int anchorIndex = -1;
  protected int hoverIndex = -1;
  /**
   * Kept sorted because it is a TreeSet, so the first element is always the smallest entry.
   */
  protected Set selection = new TreeSet();

  protected Defaults defaults;
  protected TableCanvasPane node;
  protected List listeners = new ArrayList();
  protected FontSetting headerStyles = new FontSetting(AppFonts.getRegularFont14());
  protected TextStyle rowStyle = new TextStyle(AppFonts.getBoldFont13Label());
  protected TextStyle headerStyle = new TextStyle(AppFonts.getHeadingFont14());

  /**
   * Registered on the node's width and height in attachToNode and removed in destroy; any size
   * change drops both the row cache and the column-key cache.
   */
  protected ChangeListener sizeListener = ((value, oldValue, newValue) -> invalidateAll());
  
  private AxisDirection axisDirection = AxisDirection.up;

  /**
   * Runs rebuildRows when it is invoked.
   */
  protected Runnable layoutUpdater = () -> { rebuildRows(); };

  /**
   * Also true while the offset is nonzero, so scrollTo clamps the offset instead of snapping it
   * back to 0. Example: columns 400 wide in a 500-wide row area give false at offset 0 and true at
   * offset 30.
   */
  boolean needsHorizontalScroll()
  {
    return getTotalColumnsWidth() > bounds.getWidth() || horizontalScroll != 0;
  }

  boolean needsVerticalScroll()
  {
    // Example: 10 rows at 24 pixels make 240, which is more than a 200-high row area, so the
    // result is true.
    return getRows().size() * rowHeight > bounds.getHeight();
  }

  /**
   * Field initializers have already created the collections, so addColumn can run here; columns
   * are added before rowHeight is set, and a null list simply leaves the table without columns.
   */
  public Table(List columns, double rowHeight)
  {
    if (columns != null) {
      for (TableColumn2 c : (List<TableColumn2>)columns)
        addColumn(c);
    }
    defaults = new ChartStyleContext();
    // Replaces the 24-pixel default given where the field is declared.
    this.rowHeight = rowHeight;
  }
  
  public Rectangle2D getAddButtonBounds()
  {
    // A 24-pixel-wide box at the right end of the header; x is measured from the left of the row
    // area without any scroll offset.
    return UIUtil.rect(bounds.getWidth() - 24, 0, 24, getHeaderHeight());
  }

  public boolean isExpanded()
  {
    return expanded;
  }

  public void setExpanded(boolean expanded)
  {
    // Returns early when the value is unchanged, so a repaint is only requested on a real change.
    if (expanded == this.expanded) return;
    this.expanded = expanded;
    scheduleRepaint();
  }

  public boolean isSelectable()
  {
    return selectable;
  }

  /** Whether the row's cell in the column can be selected: by default whenever the table's rows can be. */
  public boolean isSelectable(Object row, TableColumn2 column)
  {
    return isSelectable();
  }

  /** Whether the row's cell in the column can be edited: by default when the column is editable. */
  public boolean isEditable(Object row, TableColumn2 column)
  {
    return column != null && column.isEditable();
  }

  public void setSelectable(boolean selectable)
  {
    this.selectable = selectable;
  }

  /**
   * Clears both caches; onInvalidate clears only the column-key cache, because it does not touch
   * row geometry.
   */
  protected void invalidateAll()
  {
    resetRowCache();
    clearVisibleKeysCache();
  }

  protected void onInvalidate()
  {
    clearVisibleKeysCache();
  }

  protected void clearVisibleKeysCache()
  {
    visibleKeysCache = null;
  }

  /**
   * Walks columnList from left to right. Frozen columns sit at a fixed x and are kept until x
   * passes the view width. Other columns are shifted left by horizontalScroll and are kept only
   * when their right edge reaches past the frozen strip, meaning they are not hidden underneath
   * it. Example: one frozen 100-wide column, scroll 150, next column at x 100 and 120 wide: colX
   * is -50 and its right edge 70 is under 100, so it is left out; a 80-wide column at x 220 has
   * colX 70 and right edge 150, so it is kept.
   */
  protected Set getVisibleKeys()
  {
    if (visibleKeysCache != null) return visibleKeysCache;
    List list = new ArrayList();
    int numFrozen = getFrozenColumnCount();
    double viewWidth = bounds.getWidth();
    double x = 0;
    double frozenWidth = 0;
    for (int i = 0; i < columnList.size(); i++) {
      // columnList is a raw type, so each element has to be cast.
      TableColumn2 col = (TableColumn2)columnList.get(i);
      if (i < numFrozen) {
        // Tested before the column is added, so a frozen column that starts inside the view is
        // kept even when it runs past the view's right edge.
        if (x > viewWidth) break;
        list.add(col.getDataKey());
        x += col.getWidthFor(viewWidth);
        frozenWidth = x;
      }
      else {
        double colX = x-horizontalScroll;
        // The loop stops at the first column that starts beyond the view, because every later
        // column starts even further right.
        if (colX > viewWidth) break;
        if (colX + col.getWidthFor(viewWidth) > frozenWidth) {
          list.add(col.getDataKey());
        }
        x += col.getWidthFor(viewWidth);
      }
    }
    // The set is cached and returned to every caller until clearVisibleKeysCache runs.
    return visibleKeysCache = new HashSet(list);
  }

  public boolean isColumnVisible(TableColumn2 col)
  {
    if (col == null) return false;
    // Matches on the data key, so a different column object that has the same key counts as
    // visible.
    return getVisibleKeys().contains(col.getDataKey());
  }

  public boolean isColumnVisible(ColumnInfo col)
  {
    if (col == null) return false;
    return getVisibleKeys().contains(col.getKey());
  }

  protected void resetRowCache()
  {
    // -1 marks both caches as empty; see getFirstVisibleRow.
    firstRowCache = lastRowCache = -1;
  }

  @Override
  public boolean isDestroyed()
  {
    return destroyed;
  }

  @Override
  public int getLayer()
  {
    return -1;
  }

  @Override
  public void onClose()
  {
    // Only marks the table for repainting; it does not call destroy.
    needsRepaint = true;
  }

  public void setViewModel(TableMouseHandler handler)
  {
    viewModel = handler;
  }

  public TableMouseHandler getViewModel()
  {
    return viewModel;
  }

  @Override
  public ObjectProperty getValueProperty()
  {
    // Null when no view model has been set.
    return viewModel == null ? null : viewModel.cursorProperty();
  }

  @Override
  public void destroy()
  {
    // Returns at once on a repeat call, so the size listeners are removed only once.
    if (destroyed) return;
    destroyed = true;
    if (node != null) {
      node.widthProperty().removeListener(sizeListener);
      node.heightProperty().removeListener(sizeListener);
    }
  }
  
  public boolean hasAddButton()
  {
    return true;
  }

  public boolean allowsScrolling()
  {
    return true;
  }
  
  /**
   * Declared here among the methods; field initializers run before the constructor body, so the 24
   * is always replaced by the constructor argument.
   */
  private double rowHeight = 24;

  public double getRowHeight()
  {
    return rowHeight;
  }
  
  public void setRowHeight(double height)
  {
    rowHeight = height;
    // The visible row indices are derived from the row height, so their cache has to be dropped.
    resetRowCache();
  }

  /**
   * Each handler setter and getter from here on calls the view model directly, so setViewModel
   * must already have been called.
   */
  public <T> void setClickHandler(ClickHandler<T> handler)
  {
    viewModel.setClickHandler(handler);
  }

  public ClickHandler getClickHandler()
  {
    return viewModel.getClickHandler();
  }

  public void setReleaseHandler(ClickHandler handler)
  {
    viewModel.setReleaseHandler(handler);
  }

  public ClickHandler getReleaseHandler()
  {
    return viewModel.getReleaseHandler();
  }

  public void setMenuHandler(ContextMenuHandler handler)
  {
    viewModel.setMenuHandler(handler);
  }

  public ContextMenuHandler getMenuHandler()
  {
    return viewModel.getMenuHandler();
  }

  /** Other names for setClickHandler and setMenuHandler. */
  public void addClickHandler(ClickHandler handler)
  {
    setClickHandler(handler);
  }

  public void addDoubleClickHandler(ClickHandler handler)
  {
    viewModel.setDoubleClickHandler(handler);
  }

  /**
   * Passes the handler through setSorter, so it ends up as the view model's scroll handler.
   */
  public void addActionHandler(ActionHandler handler)
  {
    setSorter(handler);
  }

  public void addContextMenuHandler(ContextMenuHandler handler)
  {
    setMenuHandler(handler);
  }

  public <T> void setContextMenuHandler(ContextMenuHandler<T> handler)
  {
    setMenuHandler(handler);
  }

  public boolean handleMouseClick(MouseEvent e)
  {
    return true;
  }

  public void addStandardItems(List items)
  {
  }

  /**
   * Stores the sorter as the view model's scroll handler; getSorter reads it back from the same
   * place.
   */
  public void setSorter(FontValue sorter)
  {
    viewModel.setScrollHandler(sorter);
  }

  public FontValue getSorter()
  {
    return viewModel.getScrollHandler();
  }

  public void setChangeHandler(Runnable changeHandler)
  {
    this.changeHandler = changeHandler;
  }
  /**
   * The key filter installed by attachToNode calls this after it moves the selection; without a
   * handler the call does nothing.
   */
  public void fireChange()
  {
    if (changeHandler != null)
      changeHandler.run();
  }

  /**
   * Returns 0 here; a subclass that returns n keeps its first n columns in place while the rest
   * scroll horizontally.
   */
  public int getFrozenColumnCount() { return 0; }

  public Rectangle2D getBounds()
  {
    return bounds;
  }

  public Color getBackgroundColor()
  {
    // The table-settings color wins; the window theme supplies one only when the setting is null.
    Color color = AppConfig.getTableSettings().getEvenRowColor();
    if (color == null) color = AppSettings.getWindowTheme().getTableBg();
    return color;
  }

  public Color getAlternateRowColor()
  {
    Color color = AppConfig.getTableSettings().getOddRowColor();
    if (color == null) color = AppSettings.getWindowTheme().getTableOddRow();
    return color;
  }

  public void setSortEnabled(boolean sortEnabled)
  {
    this.sortEnabled = sortEnabled;
  }

  public boolean isSortEnabled()
  {
    return sortEnabled;
  }

  public boolean isReorderable()
  {
    return false;
  }

  public boolean isResizable()
  {
    return false;
  }

  public SortedSet getSelectedIndices()
  {
    // Returns an empty immutable set, so getSelectedRow gives null and the key filter returns
    // early unless a subclass overrides this.
    return Collections.emptySortedSet();
  }

  public boolean canSelectCell(Object obj, TableColumn2 col) { return true; }

  public Object getSelectedRow()
  {
    SortedSet idxs = getSelectedIndices();
    // The smallest selected index is taken, because the set is sorted.
    return idxs.isEmpty() ? null : getRows().get((Integer)idxs.first());
  }

  public List getSelectedRows()
  {
    SortedSet idxs = getSelectedIndices();
    if (idxs.isEmpty()) return Collections.emptyList();
    List rows = new ArrayList();
    for (Object i : idxs)
      rows.add(getRows().get((Integer)i));
    return rows;
  }

  public boolean canEditCell(Object obj, TableColumn2 col) { return true; }

  public boolean supportsRowDrag() { return false; }

  public void onRowsMoved(int row1Index, int row2Index) { }

  /**
   * Must be called before anything that reads getAvailableWidth, since that takes the node's
   * width. The key filter is installed only when isReorderable is true, and it is false in this
   * class.
   */
  public void attachToNode(TableCanvasPane n)
  {
    node = n;
    node.widthProperty().addListener(sizeListener);
    node.heightProperty().addListener(sizeListener);
    if (isReorderable()) {
      node.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
        // The filter changes this set in place, so the arrow keys only move the selection when a
        // subclass returns its own modifiable selection set.
        SortedSet idxs = getSelectedIndices();
        if (idxs.isEmpty()) return;
        List rows = getRows();
        // Only supports a single selection
        if (e.getCode() == KeyCode.UP) {
          // Searches upward from the smallest selected index for the first row that canSelectCell
          // accepts with a null column, and makes it the only selection. Example: selection {5},
          // row 4 rejected, row 3 accepted gives {3}. When no row qualifies, the event is left
          // unconsumed.
          for(Integer idx = (Integer)idxs.first(); idx > 0; ){
            idx--;
            if(canSelectCell(rows.get(idx), null)) {
              idxs.clear();
              idxs.add(idx);
              fireChange();
              scheduleRelayout();
              e.consume();
              break;
            }
          }
        }
        else if (e.getCode() == KeyCode.DOWN) {
          // Mirrors the UP case: searches downward from the largest selected index and stops at
          // the last row.
          for(Integer idx = (Integer)idxs.last(); idx < rows.size()-1; ){
            idx++;
            if(canSelectCell(rows.get(idx), null)) {
              idxs.clear();
              idxs.add(idx);
              fireChange();
              scheduleRelayout();
              e.consume();
              break;
            }
          }
        }
        else if (UIUtil.isActionKey(e)) {
          // The action key is passed to onActionKey without consuming the event.
          onActionKey();
        }
      });
    }
  }

  protected void onActionKey() { }

  public TableCanvasPane getNode()
  {
    return node;
  }

  /**
   * scheduleRepaint only asks the node to redraw, while scheduleRelayout also sets needsRepaint;
   * both do nothing visible when no node is attached.
   */
  public void scheduleRepaint()     { repaintNode(true); }
  public void repaintNode(boolean repaintOnly)
  {
    if (node != null)
      node.requestRedraw(repaintOnly);
  }

  public void scheduleRelayout()    { relayoutNode(true); }
  public void         relayoutNode(boolean repaintOnly) { needsRepaint=true; if (node != null) node.requestRedraw(repaintOnly); }

  public void addListener4(TableListener l)
  {
    // Removing first keeps a listener from being registered twice and moves it to the end of the
    // notification order.
    listeners.remove(l);
    listeners.add(l);
  }

  public void removeListener2(TableListener l)
  {
    listeners.remove(l);
  }

  private void addColumn(TableColumn2 col)
  {
    columnList.add(col);
    // Sets the column's back-reference to this table.
    col.table = this;
    columnsByKey.put(col.getDataKey(), col);
    visibleColumnList.add(col);
  }

  public void onLayoutDone() { }

  public List<TableColumn2> getColumns()
  {
    return columnList.toList();
  }

  public void setColumns(List columns)
  {
    // All three column structures are cleared, so columns from the previous list no longer count
    // for lookup, display or rebuildRows.
    columnList.clear();
    columnsByKey.clear();
    visibleColumnList.clear();
    for (TableColumn2 c : (List<TableColumn2>)columns)
      addColumn(c);
  }

  public List<TableColumn2> getSortedRows()
  {
    return sortedRows;
  }

  public double getPreferredWidth()
  {
    return preferredWidth;
  }

  public void setPreferredWidth(double value)
  {
    preferredWidth = value;
    resetRowCache();
  }

  public double getVerticalScroll()
  {
    return verticalScroll;
  }

  public void setVerticalScroll(double value)
  {
    // Rounds first and then clamps, so -3 becomes 0 and 12.6 becomes 13; when the result equals
    // the current offset, no cache reset or notification happens.
    double val = Math.round(value);
    if (val < 0) val = 0;
    if (val == verticalScroll) return;

    verticalScroll = val;
    resetRowCache();
    needsRepaint = true;
    // Listeners hear about vertical scroll changes only; setHorizontalScroll does not notify them.
    notifyListeners();
  }

  public void notifyListeners()
  {
    for (TableListener l : (List<TableListener>)listeners)
      l.onEvent(this);
  }

  public double getHorizontalScroll()
  {
    return horizontalScroll;
  }

  public void setHorizontalScroll(double value)
  {
    // Clamps to the maximum before clamping to 0, so when content is narrower than the view the
    // result is 0. Example: columns 450 plus 50 padding give 500, a 600-wide view gives a maximum
    // of -100, and the value becomes -100 and then 0.
    if (value > getMaxHorizontalScroll()) value = getMaxHorizontalScroll();
    if (value < 0) value = 0;
    double val = Math.round(value);
    if (horizontalScroll == val) return;
    horizontalScroll = val;
    needsRepaint = true;
    // Only the column-key cache depends on the horizontal offset; the row cache stays valid.
    clearVisibleKeysCache();
  }

  public CellSize getViewSize()
  {
    return viewSize;
  }

  @Override
  public void setSize(double width, double height)
  {
    // The size is compared only after unzooming, so a resize that does not change the unzoomed
    // size triggers no relayout.
    CellSize size = new CellSize(unscale(width), unscale(height));
    if (viewSize == null || viewSize.getWidth() != size.getWidth() || viewSize.getHeight() != size.getHeight()) {
      resetRowCache();
      clearVisibleKeysCache();
      viewSize = size;
      // Bounds are rebuilt before the relayout is scheduled, so the next layout pass sees the new
      // row area.
      updateBounds();
      scheduleRelayout();
    }
  }

  /**
   * Sums the first getFrozenColumnCount columns, or fewer when there are not that many, using each
   * column's width for the node's current width.
   */
  public double getFrozenColumnsWidth()
  {
    double w = 0;
    double vw = getAvailableWidth();
    for (int i = 0; i < getFrozenColumnCount() && i < columnList.size(); i++) {
      TableColumn2 col = (TableColumn2)columnList.get(i);
      w += col.getWidthFor(vw);
    }
    return w;
  }

  protected double unscale(double val)
  {
    // Example: at zoom 2, an 800-pixel width is stored as 400.
    if (getZoom() == 1) return val;
    return val / getZoom();
  }

  public double getTotalColumnsWidth()
  {
    double w = 0;
    double vw = getAvailableWidth();
    for (TableColumn2 col : (List<TableColumn2>)columnList.toList())
      w += col.getWidthFor(vw);
    return w;
  }

  public double getContentWidth()
  {
    return getTotalColumnsWidth() + SCROLL_PADDING;
  }

  public void resetScroll()
  {
    showVerticalBar = false;
    showHorizontalBar = false;
    scheduleRelayout();
  }

  public boolean isFocusable() { return true; }
  public AxisDirection getAxisDirection() { return axisDirection; }
  public void setAxisDirection(AxisDirection dir) { axisDirection = dir; }
  public Axis getAxis() { return axisDirection == AxisDirection.up || axisDirection == AxisDirection.down ? Axis.vertical : Axis.horizontal; }
  public boolean allowsColumnResize() { return true; }
  public boolean allowsRowSelection() { return true; }

  public boolean supportsMouseWheel() { return true; }
  /**
   * Vertically this is (rows + 1) times the row height minus the view height plus 5. Example: 20
   * rows of 24 in a 300-high view give 504 - 300 + 5 = 209. Horizontally it equals
   * getMaxHorizontalScroll.
   */
  public double getMaxScroll()
  {
    if (getAxis() == Axis.vertical)
      return (getRows().size() + 1)*rowHeight - getViewSize().getHeight() + 5;
    return getContentWidth() - getViewSize().getWidth();
  }

  public double getMaxHorizontalScroll() { return getContentWidth() - getViewSize().getWidth(); }
  public double getMinScroll() { return 0; }

  public double getDefaultZoom() { return 1.0; }
  public double getCurrentScroll() { return getAxis() == Axis.vertical ? getVerticalScroll() : horizontalScroll; }

  /**
   * Allows a target up to a third of the view beyond either end before handing it to the setter.
   * Example: view height 300 and maximum 209 turn a request of 400 into 309, while -200 becomes
   * -100 and then 0 in setVerticalScroll. A request of 0 is used when no scrolling is needed on
   * that axis.
   */
  public void scrollTo(double vScroll)
  {
    if (getAxis()== Axis.vertical) {
      if (!needsVerticalScroll())
        setVerticalScroll(0);
      else {
        if (vScroll < -viewSize.getHeight() / 3) vScroll = -viewSize.getHeight() / 3;
        if (vScroll > getMaxScroll() +  viewSize.getHeight() / 3) vScroll = getMaxScroll() +  viewSize.getHeight() / 3;
        setVerticalScroll(vScroll);
      }
    }
    else {
      if (!needsHorizontalScroll()) {
        setHorizontalScroll(0);
      }
      else {
        if (vScroll < -viewSize.getWidth() / 3) vScroll = -viewSize.getWidth() / 3;
        if (vScroll > getMaxScroll() +  viewSize.getWidth() / 3) vScroll = getMaxScroll() +  viewSize.getWidth() / 3;
        // Horizontal targets never stay negative; setHorizontalScroll then also caps them at
        // getMaxHorizontalScroll.
        if (vScroll < 0) vScroll = 0;
        setHorizontalScroll(vScroll);
      }
    }
  }

  public double getVisibleExtent()
  {
    if (getAxis() == Axis.vertical) return bounds.getHeight();
    // Horizontally the frozen strip is not part of the scrolled extent.
    return bounds.getWidth() - getFrozenColumnsWidth();
  }

  public FontSetting getHeaderStyleSet()
  {
    return headerStyles;
  }

  public List<ColumnInfo> getRowSource()
  {
    return null;
  }

  public TextStyle getRowStyle()
  {
    return rowStyle;
  }

  public TextStyle getHeaderTextStyle()
  {
    return getHeaderStyleSet().getTextStyle();
  }

  public boolean hasHeader()
  {
    return true;
  }

  public boolean isFooterVisible()
  {
    return footerVisible;
  }

  public void setFooterVisible(boolean isVisible)
  {
    footerVisible = isVisible;
  }

  public double getHeaderHeight()
  {
    // Derived from the row style's font height plus 10 pixels of padding, not from the header text
    // style.
    return getRowStyle().getFontMetrics().getHeight() + 10;
  }

  public double getFooterHeight()
  {
    return getRowHeight();
  }

  public boolean supportsEditing() { return false; }

  public double getZoom()
  {
    return 1;
  }

  /**
   * Every column whose matchesAny accepts the key gets the provider, so more than one column can
   * change.
   */
  public void applyToColumns(String colKey, TextProvider textProvider)
  {
    for (TableColumn2 col : getColumns()) {
      if (col.matchesAny(new String[] { colKey })) {
        col.setTextProvider(textProvider);
      }
    }
  }

  public void applyToColumnsByLabel(String colKey, AlignProvider alignProvider)
  {
    for (TableColumn2 col : getColumns()) {
      if (col.matchesAny(new String[] { colKey })) {
        col.setAlignProvider(alignProvider);
      }
    }
  }

  /**
   * Several callers check the list for null or emptiness; needsVerticalScroll and the selected-row
   * methods use it directly.
   */
  public abstract List getRows();

  /** The data objects behind the rows, in the order they are shown. */
  public List getDataRows() { return getRows(); }

  public void rebuildRows()
  {
    // The column order is rebuilt from the row source: only known keys that pass isRowVisible are
    // kept, with their stored width applied when it is positive. Columns left out are collected,
    // sorted by title, and stored in sortedRows.
    // getRowSource returns null in this class, so subclasses that call this must override it. An
    // empty row source (no saved layout) keeps the columns the table was given, in their order, as
    // ColumnTable's row source does.
    List<ColumnInfo> source = getRowSource();
    if (source.isEmpty()) {
      // Built from getColumns before columnList is cleared below, which is why this runs first.
      source = new ArrayList<>();
      for (TableColumn2 col : getColumns()) source.add(col.toColumnInfo());
    }
    columnList.clear();
    for (ColumnInfo row : source) {
      // Keys that no added column has are skipped, and a width of 0 or less keeps the column's
      // current width.
      TableColumn2 col = (TableColumn2)columnsByKey.get(row.getKey());
      if (col != null && isRowVisible(row)) {
        if (row.getWidth() > 0) col.setWidth(row.getWidth());
        columnList.add(col);
      }
    }
    List<TableColumn2> cols = new ArrayList<>();
    for (TableColumn2 tc : (Collection<TableColumn2>)columnsByKey.values()) {
      if (!columnList.contains(tc))
        cols.add(tc);
    }
    // Compares titles directly, so every column that is left out needs a non-null title.
    Collections.sort(cols, (a, b) -> { return a.title.compareTo(b.title); });
    sortedRows = cols;
    // Drops the column-key cache, recomputes bounds, and only then schedules the relayout.
    onInvalidate();
    updateBounds();
    scheduleRelayout();
  }

  public void onBeforeLayout() { }
  public void onDataReset() { }

  public boolean isRowVisible(ColumnInfo row)
  {
    return true;
  }

  public int getFirstVisibleRow()
  {
    // Only values of 0 or more are cached; an empty row list makes the compute method return 0,
    // and that 0 is cached too.
    if (firstRowCache >= 0) return firstRowCache;
    int idx = computeFirstVisibleRow();
    if (idx >= 0)
      firstRowCache = idx;
    return idx;
  }
  
  private int computeFirstVisibleRow()
  {
    List rows = getRows();
    if (Util.isEmpty(rows)) return 0;
    
    // Example: scroll 100 with 24-pixel rows gives floor(4.17) = 4; the index is clamped to the
    // last row.
    int idx = (int)Math.floor(verticalScroll / rowHeight);
    if (idx < 0)
      idx = 0;
    else if (idx >= rows.size())
      idx = Math.max(rows.size()-1, 0);
    return idx;
  }

  public int getLastVisibleRow()
  {
    if (lastRowCache >= 0) return lastRowCache;
    int idx = computeLastVisibleRow();
    if (idx >= 0)
      lastRowCache = idx;
    return idx;
  }
  
  private int computeLastVisibleRow()
  {
    List rows = getRows();
    // Returns 0 when the row area has no height yet, for example before updateBounds has run.
    if (Util.isEmpty(rows) || bounds.getHeight() == 0) return 0;

    // Rounds up so a partly shown bottom row counts. Example: scroll 100, area 200, rows 24:
    // 300/24 = 12.5 becomes 13, then is clamped to rows - 1.
    int idx = (int)Math.ceil((verticalScroll + bounds.getHeight()) / rowHeight);
    if (idx < 0)
      idx = 0;
    else if (idx >= rows.size())
      idx = Math.max(rows.size()-1, 0);
    return idx;
  }

  public Object getFirstVisibleObject()
  {
    int idx = getFirstVisibleRow();
    List rows = getRows();
    if (Util.isEmpty(rows)) return null;
    return idx >= 0 && idx < rows.size() ? rows.get(idx) : null;
  }

  public boolean isObjectVisible(Object obj)
  {
    int begin = getFirstVisibleRow();
    int end = getLastVisibleRow();
    List rows = getRows();
    if (rows == null) return false;
    // Only the cached visible range is searched, and rows match by identity, not by equals.
    for (int i = begin; i <= end; i++) {
      if (i < 0) continue;
      if (i >= rows.size()) break;
      if (obj == rows.get(i)) return true;
    }
    return false;
  }

  public Object getLastVisibleObject()
  {
    int idx = getLastVisibleRow();
    if (idx < 0) return null;
    List rows = getRows();
    if (Util.isEmpty(rows)) return null;
    return idx < rows.size() ? rows.get(idx) : null;
  }

  /**
   * The row area fills the view between header and footer. Example: view 400 high, header 27,
   * footer 24 gives a row area at y 27 that is 349 high.
   */
  public void updateBounds()
  {
    headerBounds = UIUtil.rect(0, 0, viewSize.getWidth(), hasHeader() ? getHeaderHeight() : 0);
    footerBounds = UIUtil.rect(0, bounds.getMaxY(), viewSize.getWidth(), isFooterVisible() ? getFooterHeight() : 0);
    bounds = UIUtil.rect(0,
        headerBounds.getMaxY(),
        viewSize.getWidth(),
        viewSize.getHeight() - headerBounds.getHeight() - footerBounds.getHeight());
  }

  /**
   * Draws nothing here.
   */
  @Override
  public void paint(FXGraphics2D g)
  {
  }
  
  /**
   * The thumb height is the visible share of the area's height, at least 30. Example: area 200,
   * content 800 gives 50, and scroll 300 puts the top at 75. At the top edge the thumb starts at
   * 1, shrinking by any negative offset; at the bottom it is cut to end 1 pixel above the edge.
   * Null means the content fits.
   */
  public Rectangle2D getScrollThumbBounds()
  {
    List rows = getRows();
    if (rows == null) return null;
    double contentHeight = rows.size() * rowHeight;
    if (contentHeight <= bounds.getHeight())
      return null;

    double tHeight = bounds.getHeight() * (bounds.getHeight()/contentHeight);
    if (tHeight < 30) tHeight = 30;
    double tTop = verticalScroll / contentHeight * bounds.getHeight();
    if (tTop <= 0) {
      tHeight += tTop;
      tTop = 1;
    }
    else if (tTop + tHeight > bounds.getHeight())
      tHeight = bounds.getHeight() - tTop - 1;

    return UIUtil.rect(bounds.getWidth()-16, bounds.getY() + tTop, 16, tHeight);
  }

  public void paintScrollBars(FXGraphics2D g)
  {
    Color scrollBg = AppSettings.getWindowTheme().getScrollBar();
    List rows = getRows();
    // Uses the same thumb arithmetic as getScrollThumbBounds, but draws a 5-pixel bar whose x
    // includes horizontalScroll so it stays at the right of the view.
    if ((showVerticalBar || allowsScrolling()) && rows != null) {
      double contentHeight = rows.size() * rowHeight;
      if (contentHeight > bounds.getHeight()) {
        double tHeight = bounds.getHeight() * (bounds.getHeight()/contentHeight);
        if (tHeight < 30) tHeight = 30;
        double tTop = verticalScroll / contentHeight * bounds.getHeight();
        if (tTop <= 0) {
          tHeight += tTop;
          tTop = 1;
        }
        else if (tTop + tHeight > bounds.getHeight())
          tHeight = bounds.getHeight() - tTop - 1;

        double thumbWidth = 5.;
        g.setColor(scrollBg);
        g.fill(UIUtil.roundRect((viewSize.getWidth()+horizontalScroll)-thumbWidth-1, tTop, thumbWidth, tHeight, 3.));
      }
    }
    if (!showHorizontalBar) return;
    double frozenWidth = getFrozenColumnsWidth();
    double contentWidth = getContentWidth() - frozenWidth;
    double viewWidth = (bounds.getWidth() - frozenWidth);
    // Example: no frozen columns, content 1000, view 500, scroll 200 gives a thumb 250 wide at
    // 200/1000*500 + 200 = 300.
    double tWidth = viewWidth * (viewWidth/contentWidth);
    if (tWidth < 10) tWidth = 10;
    double tLeft = horizontalScroll / contentWidth * viewWidth + horizontalScroll + frozenWidth;
    // A negative offset shrinks the thumb by that amount, but never below 20, and pins it at the
    // frozen edge.
    if (horizontalScroll < 0) {
      tWidth += horizontalScroll;
      tLeft = horizontalScroll + frozenWidth;
      if (tWidth < 20) tWidth = 20;
      tLeft += 1;
    }
    // Trims the thumb so it ends 1 pixel inside the scrolled right edge of the view.
    if (horizontalScroll > 0 && tLeft + tWidth > viewSize.getWidth()+horizontalScroll-1) {
      tWidth = viewSize.getWidth()+horizontalScroll - tLeft - 1;
    }
    g.setColor(scrollBg);
    g.fill(UIUtil.roundRect(tLeft, bounds.getHeight()-6, tWidth, 5., 3.));
  }
  
  protected void paintHeader(FXGraphics2D g) {
    if (!hasHeader()) return;
    double totalWidth = getTotalColumnsWidth();
    double frozenWidth = getFrozenColumnsWidth();
    double left = horizontalScroll;
    double right = viewSize.getWidth()+horizontalScroll;
    double minLeft = 0;
    double height = getHeaderHeight();
    TextStyle style = getRowStyle();
    if (!UIUtil.darkTheme)
      style = style.withColor(UIUtil.gray(80));
    TextStyle ghost = style.withStyle(0).withColor(UIUtil.darkTheme ? UIUtil.grayAlpha(255, 100) : UIUtil.grayAlpha(0, 100));
    Enums.WindowTheme theme = AppSettings.getWindowTheme();
    Color arrowColor = theme.getTableArrow();
    Color borderColor = theme.getTableArrow();
    Color plusColor = theme.getTablePlus();
    Color div1 = theme.getTableDiv1();
    Color div2 = theme.getTableDiv2();
    Color cdiv = theme.getTableColDiv();
    Color insertColor = theme.getTableInsert();
    Color insColor2 = theme.getTableInsertBg();
    int arrowW = 4;
    int arrowH = 6;
    int numFrozen = getFrozenColumnCount();
    Color bg = theme.getTableHeaderBg();

    g.setColor(bg);    
    // The background starts after the frozen strip; frozen headers paint their own background
    // later.
    g.fill(UIUtil.rect(frozenWidth, 0, viewSize.getWidth()+left, height));

    double x = getHeaderLeadingOffset();
    double vw = getAvailableWidth();
    for (int i = 0; i < columnList.size(); i++) {
      TableColumn2 col = (TableColumn2)columnList.get(i);
      double colWidth = col.getWidthFor(vw);
      // Records x, the column's unscrolled left edge, for every column including frozen ones.
      col.setMeasuredWidth(x);
      // Frozen headers are only measured here; the loop below the arrow paints them on top
      // afterwards.
      if (i < numFrozen) {
        x += colWidth;
        minLeft += colWidth;
        continue;
      }

      // Stops at the first column that starts to the right of the view.
      if (x - left > viewSize.getWidth()) break;
      // Columns entirely left of the view are skipped, and right grows by their width.
      if (x - left + colWidth < 0) {
        x += colWidth;
        right += colWidth;
        continue;
      }
      
      TextLabel headerText = ChartUtil.layoutText(col.title, style);
      
      // Centers the title in the part of the cell that is on screen, pulls it 4 pixels in from the
      // right end, then keeps it at least 2 pixels after x. Example: x 100, width 120, no scroll,
      // text 40: textX = 100 + (120-40)/2 = 140.
      double startText = x;
      if (startText-left < minLeft) startText = minLeft+left;
      double endText = x + colWidth;
      if (endText > right) endText = right;
      double textX = startText + (endText-startText-headerText.getWidth())/2;
      if (textX + headerText.getWidth() > endText - 4)
        textX = endText - headerText.getWidth() - 4;
      if (textX < x+2)
        textX = x+2;
      
      // Clip the text when it is wider than the column cell
      if (headerText.getWidth() >= colWidth - 2) {
        // save and restore keep the clip to this one header.
        g.save();
        g.setClip(UIUtil.rect(x, 0, colWidth - 2, height));
        headerText.draw(g, textX, (height - headerText.getHeight()) / 2, null);
        g.restore();
      }
      else {
        headerText.draw(g, textX, (height - headerText.getHeight()) / 2, null);
      }
      if (col.sortKey != null && Util.compare(col.sortKey, selectedKey) && isSortEnabled()) {
        // The arrow sits 10 pixels after the text; when that passes the column's right edge minus
        // 10, it is pinned there and background is painted under it to hide the overlapped text.
        double adx = textX + headerText.getWidth() + 10;
        if (adx > x+colWidth-10) {
          adx = (x+colWidth-10);
          g.setColor(bg);
          g.fill(UIUtil.rect(adx - arrowH - 2, 0, 18, height));
        }
        double ady = height/2 + 1;
        g.setColor(arrowColor);
        g.fill(ascending ? GeometryUtil.upArrow(adx, ady, arrowW, arrowH) : GeometryUtil.downArrow(adx, ady, arrowW, arrowH));
      }
      // Column divider
      g.setColor(cdiv);
      g.setStroke(LineStrokes.SOLID_LINE);
      // Columns that end within 2 pixels of the available width get no divider.
      if (x + colWidth < vw - 2) {
        g.strokeLine(x+colWidth-1, 6, x+colWidth-1, height-8);
      }
      // The insertion marker is drawn at the left edge of the column whose index equals
      // insertIndex.
      if (insertColumn != null && i == insertIndex) {
        g.setColor(insertColor);
        g.setStroke(LineStrokes.SOLID_LINE_2PT);
        g.strokeLine(x,0, x, height);
      }
      x += colWidth;
    }

    // Arrow indicating there are more columns to the right that are not currently visible
    double PAD = 10;
    // Shown when columns reach more than PAD past the view, and moved 22 pixels left to clear the
    // add button.
    if (totalWidth-left-PAD > bounds.getWidth()) {
      int dotOffset = hasAddButton() ? 22 : 0;
      g.setColor(bg);
      g.fill(UIUtil.rect(left+bounds.getWidth()-12-dotOffset, 0, 12, height));
      g.setColor(borderColor);
      g.fill(GeometryUtil.rightArrow(left + bounds.getWidth()-dotOffset, (height)/2, 4));
    }

    // Frozen headers are painted after the scrolled ones at left + x2, so they cover any header
    // that scrolled underneath them.
    if (numFrozen > 0) {
      double x2 = getHeaderLeadingOffset();
      if (x2 > 0) {
        g.translate(left, 0);
        g.setColor(bg);
        g.fill(UIUtil.rect(0, 0, x2, height));
        g.translate(-left, 0);
      }
      for (int i = 0; i < numFrozen; i++) {
        TableColumn2 col = (TableColumn2)columnList.get(i);
        TextLabel headerText = ChartUtil.layoutText(col.getTitle(), style);
        double colW = col.getWidthFor(vw);
        double textX = (colW - headerText.getWidth())/2;
        if (textX < 2) textX = 2;

        g.translate(left + x2, 0);
        g.setColor(bg);
        g.fill(UIUtil.rect(0, 0, colW, height));
        headerText.draw(g, textX, (height - headerText.getHeight()) / 2, null);
        if (col.sortKey != null && Util.compare(col.sortKey, selectedKey) && isSortEnabled()) {
          g.setColor(arrowColor);
          double adx = textX + headerText.getWidth() + 8;
          double ady = height/ 2;
          g.fill(ascending ? GeometryUtil.upArrow(adx, ady, arrowW, arrowH) : GeometryUtil.downArrow(adx, ady, arrowW, arrowH));
        }
        g.setColor(cdiv);
        g.setStroke(LineStrokes.SOLID_LINE);
        g.strokeLine(colW - 1, 6, colW - 1, height - 8);
        g.strokeLine(0, height-1, colW, height-1);
        g.setColor(div1);
        g.strokeLine(0, height, colW, height);
        g.translate(-(left + x2), 0);
        // A left arrow beside each frozen header signals hidden columns once the scroll passes
        // PAD.
        if (left > PAD) {
          g.setColor(bg);
          g.fill(UIUtil.rect(left + colW + x2, 0, 12, height));
          g.setColor(borderColor);
          g.fill(GeometryUtil.leftArrow(left + colW + x2, (height)/2, 4));
        }
        x2 += colW;
      }
    }
    else if (left > PAD) {
      // Without frozen columns, the left arrow sits at the scrolled left edge.
      g.setColor(bg);
      g.fill(UIUtil.rect(left, 0, 12, height));
      g.setColor(borderColor);
      g.fill(GeometryUtil.leftArrow(left, (height)/2, 4));
    }
    if (hasAddButton()) {
      g.translate(left + bounds.getWidth() - 24, 0);
      // Expanded state is shown by making the button brighter in the dark theme and darker
      // otherwise.
      g.setColor(isExpanded() ? (UIUtil.darkTheme ? bg.brighter() : bg.darker()) : bg);
      g.fill(UIUtil.rect(0, 0, 24, height));
      g.setColor(plusColor);
      double piy = (height-16) / 2;
      g.translate(4, piy);
      g.fill(UIUtil.plusIcon);
      g.translate(-4, -piy);
      g.translate(-(left + bounds.getWidth() - 24), 0);
    }
    // Covers an insertion after the last column, drawn at the x where the main loop stopped.
    if (insertColumn != null && columnList.size() == insertIndex) {
      g.setColor(insertColor);
      g.setStroke(LineStrokes.SOLID_LINE_2PT);
      g.strokeLine(x,0, x, height);
    }
    if (insertColumn != null) {
      // The ghost is drawn in a light style at insertOffset from the scrolled left edge.
      g.translate(insertOffset+left, 0);
      g.setColor(insColor2);
      double w = insertColumn.getWidthFor(vw);
      g.fill(UIUtil.rect(0, 0, w, height));
      TextLabel headerText = ChartUtil.layoutText(insertColumn.title, ghost);
      headerText.draw(g, (w-headerText.getWidth())/2, (height-headerText.getHeight())/2, null);
      g.translate(-(insertOffset+left), 0);
    }
    g.setColor(div2);
    g.setStroke(LineStrokes.SOLID_LINE);
    // A two-tone bottom edge spanning the scrolled view width.
    g.strokeLine(0, height-1, viewSize.getWidth()+left, height-1);
    g.setColor(div1);
    g.strokeLine(0, height, viewSize.getWidth()+left, height);
  }

  public void paintFooter(FXGraphics2D g)
  {
    if (!isFooterVisible()) return;
    Enums.WindowTheme theme = AppSettings.getWindowTheme();
    Color div1 = theme.getTableDiv1();
    Color div2 = theme.getTableDiv2();
    Color bg = theme.getTableHeaderBg();
    double right = viewSize.getWidth() + horizontalScroll;
    // Everything below is drawn relative to the bottom of the row area; the final translate undoes
    // this.
    g.translate(0, bounds.getMaxY());
    double x = 0;
    g.setColor(bg);
    g.fill(UIUtil.rect(0, 0, right, getFooterHeight()));
    double vw = getAvailableWidth();
    // Each column paints its footer cell at its unscrolled x; the translation is reversed after
    // each cell.
    for (TableColumn2 col : (List<TableColumn2>)columnList.toList()) {
      g.translate(x, 0);
      double colW = col.getWidthFor(vw);
      col.paintCell(g, new CellSize(colW, getFooterHeight()));
      g.translate(-x, 0);
      x += colW;
    }

    g.setStroke(LineStrokes.SOLID_LINE);
    g.setColor(div1);
    g.strokeLine(0, 0, right, 0);
    g.setColor(div2);
    g.strokeLine(0, 1, right, 1);

    g.translate(0, -bounds.getMaxY());
  }

  public double getHeaderLeadingOffset() { return 0; }
  public double getAvailableWidth() {
    // Column widths everywhere are computed against this node width, so a node must be attached.
    return getNode().getWidth();
  }

  // Mouse interaction methods ////////////////////////////////////////////////////////

  public Object getObjectAt(double x, double y)
  {
    List userRows = getRows();
    // Returns null outside the row area or when there are no rows.
    if (!bounds.contains(x, y) || userRows == null || userRows.isEmpty()) return null;
    int firstIndex = getFirstVisibleRow();
    int lastIndex = getLastVisibleRow();
    // y2 is the screen top of the first visible row. Example: rows 24, scroll 100, header 27:
    // first row 4 and y2 = 96 - 100 + 27 = 23, so y 60 falls in row 5, which spans 47 to 71.
    double y2 = firstIndex * rowHeight -(verticalScroll) + headerBounds.getHeight();

    for (int i = firstIndex; i <= lastIndex; i++) {
      if (y >= y2 && y < y2 + rowHeight)
        return (i >= 0 && i < userRows.size() ? userRows.get(i) : null);
      y2 += rowHeight;
    }
    return null;
  }

  public int getRowIndexAt(double x, double y)
  {
    List userRows = getRows();
    // Same walk as getObjectAt but returns the index, or -1 when no visible row contains y.
    if (!bounds.contains(x, y) || userRows == null || userRows.isEmpty()) return -1;
    int firstIndex = getFirstVisibleRow();
    int lastIndex = getLastVisibleRow();
    double y2 = firstIndex * rowHeight -(verticalScroll) + headerBounds.getHeight();

    for (int i = firstIndex; i <= lastIndex; i++) {
      if (y >= y2 && y < y2 + rowHeight)
          return i;
      y2 += rowHeight;
    }
    return -1;
  }

  public double getRowYAt(double x, double y) {
    List userRows = getRows();
    // Returns the top y of the row under the point, or -1.
    if (!bounds.contains(x, y) || userRows == null || userRows.isEmpty()) return -1;
    int firstIndex = getFirstVisibleRow();
    int lastIndex = getLastVisibleRow();
    double y2 = firstIndex * rowHeight -(verticalScroll) + headerBounds.getHeight();

    for (int i = firstIndex; i <= lastIndex; i++) {
      if (y >= y2 && y < y2 + rowHeight) {
        return y2;
      }
      y2 += rowHeight;
    }
    return -1;
  }

  // Returns the y coordinate of the bottom edge of the row under the mouse location
  public double getRowBottomAt(double x, double y)
  {
    List userRows = getRows();
    if (!bounds.contains(x, y) || userRows == null || userRows.isEmpty()) return -1;
    int firstIndex = getFirstVisibleRow();
    int lastIndex = getLastVisibleRow();
    double y2 = firstIndex * rowHeight - (verticalScroll) + headerBounds.getHeight();

    for (int i = firstIndex; i <= lastIndex; i++) {
      if (y >= y2 && y < y2 + rowHeight)
        return y2 + rowHeight;
      y2 += rowHeight;
    }
    return -1;
  }

  public TableColumn2 getColumnAt(double x)
  {
    // Frozen columns are tested first in unscrolled coordinates, so any x left of a frozen
    // column's right edge returns that column.
    double x2 = getHeaderLeadingOffset();
    int numFrozen = getFrozenColumnCount();
    double vw = getAvailableWidth();
    for (int i = 0; i < numFrozen; i++) {
      x2 += ((TableColumn2)columnList.get(i)).getWidthFor(vw);
      if (x < x2)
        return (TableColumn2)columnList.get(i);
    }
    // Non-frozen columns are tested after shifting x by the scroll offset; x past the last column
    // gives null.
    x += horizontalScroll;
    x2 = getHeaderLeadingOffset();
    for (int i = 0; i < columnList.size(); i++) {
      TableColumn2 col = (TableColumn2)columnList.get(i);
      if (i < numFrozen)
        x2 += col.getWidthFor(vw);
      else {
        if (x >= x2 && x < x2 + col.getWidthFor(vw))
          return col;
        x2 += col.getWidthFor(vw);
      }
    }
    return null; // click in padding area
  }
  
  public int indexOfRow(Object row)
  {
    List userRows = getRows();
    if (userRows == null) return -1;
    int firstIndex = getFirstVisibleRow();
    int lastIndex = getLastVisibleRow();
    // Searches the visible range by identity first; the fallback indexOf compares with equals.
    for (int i = firstIndex; i <= lastIndex; i++) {
      if (i < 0 || i >= userRows.size()) continue;
      if (userRows.get(i) == row)
        return i;
    }
    // If not found among the visible rows, search through all rows
    return userRows.indexOf(row);
  }
  
  public double getColumnX(TableColumn2 col)
  {
    int numFrozen = getFrozenColumnCount();
    double x = getHeaderLeadingOffset();
    double vw = getAvailableWidth();
    for (int i = 0; i < columnList.size(); i++) {
      TableColumn2 c = (TableColumn2)columnList.get(i);
      if (c == col)
        return i < numFrozen ? x : (x - horizontalScroll);
      x += c.getWidthFor(vw);
    }
    return 0;
  }
  
  public double getRowY(Object row)
  {
    int idx = indexOfRow(row);
    if (idx < 0) return -1;
    // Example: index 5, rows 24, scroll 100, row area at y 27: 120 - 100 + 27 = 47.
    return idx * rowHeight - verticalScroll + bounds.getY();
  }
  
  @Override
  public InputHandler getTooltip()
  {
    // The view model is returned as the input handler, so the tooltip is null when none is set.
    return getViewModel();
  }

/**
 * getAxis maps up and down to vertical, and left and right to horizontal.
 */
public enum Axis { vertical, horizontal };

public enum AxisDirection { up, down, left, right };
}
