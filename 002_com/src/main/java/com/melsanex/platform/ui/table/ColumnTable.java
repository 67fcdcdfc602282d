/*
 * Shows a list of row objects in a canvas table whose columns are TableColumn2 instances and whose
 * layout, sort and frozen-column state live in a shared TableSettings. The constructor registers
 * layoutUpdater on the settings, reads the sort state and sizes the header before it attaches the
 * mouse handler and canvas. Before each layout the visible columns are written back into the
 * settings. After layout the sorter is refilled from sortData with a comparator for the selected
 * key, and getRows reads from that sorter. Property changes on shown rows and mouse moves over
 * fixed columns only schedule repaints or relayouts. destroy undoes the timer and listener
 * registrations.
 */
package com.melsanex.platform.ui.table;

import settings.FontSetting;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

public class ColumnTable extends Table {
  /**
   * One shared list handed to every column through setData, and cleared before each layout and
   * rebuild.
   */
  protected List<PropertyBean> cellValues = new ArrayList<>();
  protected TableSettings settings;
  /**
   * Sorted indices of the selected rows, returned as-is by getSelectedIndices.
   */
  protected SortedSet<Integer> selectedItems = new TreeSet<>();

  protected LineInfo headerLine = new LineInfo(UIUtil.gray(55), false);
  protected LineInfo footerLine = new LineInfo(UIUtil.gray(55), false);
  
  protected boolean hasInteractive = false;
  /**
   * Set to TRUE once the pointer has been over a fixed column.
   */
  protected Boolean hoverHandled;
  protected MouseEvent lastMouseEvent;
  
  /**
   * The rows the sorter is loaded with in onLayoutDone.
   */
  protected List<PropertyBean> sortData = new ArrayList<>();
  protected FileCacheLock sorter = new FileCacheLock(true);

  /** Notifies the columns that depend on a changed property of a displayed row and repaints the table */
  protected PropertyChangeListener propertyListener = e -> {
    String property = e.getPropertyName();
    Object source = e.getSource();
    // The watched set is rebuilt on each event, and rows the sorter does not hold are ignored.
    if (getWatchedProperties().contains(property) && containsRow(source)) {
      // Every dependent column gets the same timestamp for one change, so their animations stay in
      // step.
      long now = System.currentTimeMillis();
      for(TableColumn2 column : getColumns()) {
        if (!column.dependsOn(new String[] {property})) continue;
        column.onValueChanged(source, property, now);
      }
      repaintNode(false);
    }
  };

  /** Creates a list of TableColumn objects represented by the provided TableColumnInfo and provider */
  static public List createColumns(List columnInfos,  ColumnFactory provider) {
    ArrayList columns = new ArrayList();
    for(Iterator it = columnInfos.iterator(); it.hasNext();) {
      TableColumnInfo columnInfo = (TableColumnInfo)it.next();
      // A null provider, or one that returns null for an info, gives a plain BaseCell2 for that
      // info, so the result always has one column per info, in order.
      TableColumn2 column = (provider == null) ? null : provider.toColumn(columnInfo);
      if (column == null) column = new BaseCell2(columnInfo);
      columns.add(column);
    }
    return columns;
  }
  
  public ColumnTable(TableSettings settings, List columnInfos, ColumnFactory provider) {
    this(settings, createColumns(columnInfos, provider));
  }

  /**
   * settings must not be null: it is used right away to add the listener and, in rebuildRows, to
   * read the sort state.
   */
  public ColumnTable(TableSettings settings, List columns) {
    super(columns, -1.0);
    this.settings = settings;
    settings.addListener(layoutUpdater);
    rebuildRows();
    initHeaderMetrics();

    TableCanvasPane canvasPane = new TableCanvasPane();
    setViewModel(new TableMouseHandler(canvasPane, this));
    getViewModel().setAutoFit(false);
    attachToNode(canvasPane);
    canvasPane.setModel(this);

    setFooterVisible(false);
    canvasPane.addEventHandler(MouseEvent.ANY, e -> handleMouse(e));
  }

  /**
   * Sets the preferred width to the header font's ascent and the row height to that plus 12
   * pixels, for example 26 for an ascent of 14. Any DualTextCell column raises the row height to a
   * fixed 52.
   */
  protected void initHeaderMetrics() {
    FontSetting foreground = getHeaderStyleSet();
    if (foreground != null && foreground.getFontMetrics() != null) {
      setPreferredWidth(foreground.getFontMetrics().getAscent());
    }
    double rowHeight = getPreferredWidth() + 12;
    for(TableColumn2 column : getColumns()) {
      if (column instanceof DualTextCell) {
        rowHeight = 52;
      }
    }
    setRowHeight(rowHeight);
  }

  /** Returns the raw data objects that represent a row (or item) in the data table  */
  @Override
  public List getDataRows() {
    return sorter.getRows();
  }

  @Override
  public List getRows() { return getDataRows(); }

  /** The properties that a column shows or sorts by: changes to any other property need no repaint. */
  protected SortedSet<String> getWatchedProperties() {
    SortedSet<String> props = new TreeSet<>();
    for (TableColumn2 column : getColumns()) {
      if (column.getDataKey() != null) props.add(column.getDataKey());
      if (column.sortKey != null) props.add(column.sortKey);
    }
    return props;
  }

  /** Indicates if the object is one of the rows the table shows. */
  public boolean containsRow(Object row) { return sorter.contains(row); }

  /** The delay in ms of a deferred repaint of this table: the UI update interval. */
  @Override
  public int getLayer() { return AppConfig.getUIUpdateInterval(); }

  /** An empty menu with the text of the key. */
  Menu createMenu(String key) {
    return new Menu(getString(key));
  }

  @Override
  public void addStandardItems(List contextMenu) {
    // Disabled settings leave the context menu without the fixed-column and scroll items.
    TableSettings settings = getSettings();
    if (!settings.isEnabled()) return;
    int fixedCols = settings.getFixedColumns();

    Menu fcsubMenu = createMenu("LBL_FIXED_COLUMNS");
    // Each choice stores the count and then notifies listeners, so layoutUpdater re-lays out the
    // table with the new frozen columns.
    addMenuItem(fcsubMenu, "LBL_FIXED_COLUMNS_0", fixedCols == 0, e -> {settings.setFixedColumns(0); settings.notifyListeners();});
    addMenuItem(fcsubMenu, "LBL_FIXED_COLUMNS_1", fixedCols == 1, e -> {settings.setFixedColumns(1); settings.notifyListeners();});
    addMenuItem(fcsubMenu, "LBL_FIXED_COLUMNS_2", fixedCols == 2, e -> {settings.setFixedColumns(2); settings.notifyListeners();});
    addMenuItem(fcsubMenu, "LBL_FIXED_COLUMNS_3", fixedCols == 3, e -> {settings.setFixedColumns(3); settings.notifyListeners();});
    addMenuItem(fcsubMenu, "LBL_FIXED_COLUMNS_4", fixedCols == 4, e -> {settings.setFixedColumns(4); settings.notifyListeners();});

    contextMenu.add(fcsubMenu);
    // Toggles the setting, so choosing the item again turns scrolling back on.
    addMenuItem(contextMenu, "LBL_SHOW_VSCROLL", allowsScrolling(), e -> {settings.setVerticalScroll(!settings.isVerticalScroll()); settings.notifyListeners();});
  }
  
  private Runnable repaintTimer;

  @Override
  protected void onInvalidate() {
    // Rescans the columns on each invalidate: a fixed column makes mouse moves matter, and an
    // ArrowCell column needs the polling timer.
    hasInteractive = false;
    boolean hasArrows = false;
    // Any timer from an earlier invalidate is removed first, so only one polling loop runs per
    // table.
    Globals.removeUpdate(repaintTimer);
    repaintTimer = () -> {
      // If any of the cells need to animate we need to rebuild and repaint
      long t0 = System.currentTimeMillis();
      for(TableColumn2 column : getColumns()) {
        if (column.needsRefresh(t0)) {
          scheduleRelayout();
          break;
        }
      }
      // The timer reschedules itself every 50 ms and keeps polling until the table is destroyed.
      if (!isDestroyed()) Globals.submitUpdateDelayed(repaintTimer, 50);
    };
    for(TableColumn2 column : getColumns()) {
      if (column.isFixed()) hasInteractive = true;
      if (column instanceof ArrowCell) hasArrows = true;
    }
    // Start timer to refresh if necessary
    if (hasArrows) Globals.submitUpdateDelayed(repaintTimer, 50);
  }

  @SuppressWarnings("unchecked")
  protected void handleMouse(MouseEvent e) {
    lastMouseEvent = e;
    // Tables with no fixed column only record the event.
    if (!hasInteractive) return;

    int right = 0;
    // Leaving the canvas relayouts so that button hover shades are cleared.
    if (e.getEventType() == MouseEvent.MOUSE_EXITED || e.getEventType() == MouseEvent.MOUSE_EXITED_TARGET) {
      scheduleRelayout();
      return;
    }

    double x = e.getX();
    int fc = getFrozenColumnCount();
    double colWidth = getNode().getWidth();

    // Walks the columns from the left while summing their widths. Frozen columns (index below fc)
    // are tested against the raw x, and the rest are shifted by horizontalScroll. For example,
    // with widths 80 and 60, fc 1 and a scroll of 20, the second column is hit for x from 60 up to
    // 120.
    for(int i=0,sz=columnList.size(); i<sz; i++) {
      TableColumn2 column = (TableColumn2)columnList.get(i);
      double cwidth = column.getWidthFor(colWidth);
      if (column.isFixed()) {
        if (i < fc) {
          if (x >= right && x < right + cwidth) {
            hoverHandled = Boolean.TRUE;
            scheduleRelayout();
            return;
          }
        } else {
          if (x >= right - horizontalScroll && x < right - horizontalScroll + cwidth) {
            hoverHandled = Boolean.TRUE;
            scheduleRelayout();
            return;
          }
        }
      }
      right += cwidth;
    }
    // Only events outside every fixed column reach a subclass's consumeMouse.
    if (consumeMouse(e)) return;
    if (hoverHandled == Boolean.FALSE) scheduleRelayout();
  }
  
  /** Optional method that can be implemented by subclass to consume mouse events */
  protected boolean consumeMouse(MouseEvent e) { return false; }

  @Override
  public void destroy() {
    super.destroy();
    // Pairs with the constructor's addListener and the timer from onInvalidate; without these
    // removals the settings would keep this table alive.
    Globals.removeUpdate(repaintTimer);
    settings.removeListener(layoutUpdater);
  }
  
  @Override
  public boolean hasAddButton() {
    return settings.isColumnsMovable();
  }

  @Override
  public boolean allowsScrolling() {
    return settings.isVerticalScroll();
  }
  
  @Override
  public boolean isReorderable() { 
    return true; 
  }

  @Override
  public SortedSet getSelectedIndices() { return selectedItems; }

  @Override
  public int getFrozenColumnCount() {
    int fc = settings.getFixedColumns();
    // Clamps the count so at least one column stays scrollable: a setting of 4 with 3 columns
    // gives 2. A table with no columns gives 0.
    if (fc >= columnList.size()) fc = columnList.size()-1;
    if (fc < 0) fc = 0;
    return fc;
  }

  public TableSettings getSettings() { return settings; }
  
  public void setSettings(TableSettings settings) {
    // Passing the current settings again does nothing, so layoutUpdater is not run twice.
    if (this.settings == settings) return;
    if (this.settings != null) this.settings.removeListener(layoutUpdater);
    this.settings = settings;
    if (settings != null) settings.addListener(layoutUpdater);
    // Runs once so the table takes the new settings at once, even when they are null.
    layoutUpdater.run();
  }

  @Override
  public void onBeforeLayout() {
    // With no columns the stored column list in the settings is kept as it is.
    if (getColumns().isEmpty()) return;
    // Replaces the saved column list with the columns that isRowVisible accepts, in on-screen
    // order.
    settings.getColumns().clear();
    cellValues.clear();
    
    for(TableColumn2 column : getColumns()) {
      ColumnInfo cinfo = column.toColumnInfo();
      if (!isRowVisible(cinfo)) continue;
      settings.getColumns().add(cinfo);
      column.setData(cellValues);
    }
  }

  @Override
  public void onDataReset() {
    // Copies the table's current sort key and direction into the settings, so that a saved map
    // keeps them.
    settings.setSortKey(selectedKey);
    settings.setSortAscending(ascending);
  }

  protected Comparator createPropertyComparator(String column, boolean ascending) {
    return (o1,o2)-> {
      // Values come from PropertyBean.getProperty or else by reflection, where a lookup failure
      // counts as a missing value.
      Object item1=null, item2=null;
  
      if (o1 instanceof PropertyBean) {
        item1 = ((PropertyBean)o1).getProperty(column);
      } else {
        try { item1 = Util.getPropertyValue(o1, column); } catch (Exception ex) {  }
      }
  
      if (o2 instanceof PropertyBean) {
        item2 = ((PropertyBean)o2).getProperty(column);
      } else {
        try { item2 = Util.getPropertyValue(o2, column); } catch (Exception ex) {  }
      }
      // Identical references, including two nulls, compare equal.
      if (item1 == item2) return 0;
      // Rows missing the value sort after all rows that have it, in either sort direction.
      if (item1 == null) return 1;
      if (item2 == null) return -1;
  
      // When compareTo throws, the Color and warning branches below still decide the result.
      if (item1 instanceof Comparable && item2 instanceof Comparable) {
        Comparable s1 = (Comparable)item1;
        Comparable s2 = (Comparable)item2;
        try {
          return ascending ? s1.compareTo(s2) : s2.compareTo(s1);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      if (item1 instanceof Color && item2 instanceof Color) {
        Color col1 = (Color)item1;
        Color col2 = (Color)item2;
        // Colours are ranked by the sum of their four channels, so (255,0,0,255) and (0,0,255,255)
        // both give 510 and tie.
        int c1 = col1.getRed() + col1.getGreen()+ col1.getBlue() + col1.getAlpha();
        int c2 = col2.getRed() + col2.getGreen()+ col2.getBlue() + col2.getAlpha();
        return ascending ? Integer.compare(c1, c2) : Integer.compare(c2, c1);
      }
      Util.log.warning("BaseTable::applySort() not comparable: " + item1 + " " + item2);
      return 0;
    };
  }

  @Override
  public void onLayoutDone() {
    String key = selectedKey;

    // The sorter is cleared and refilled on each layout. It is left without a comparator when
    // there is no key or sorting is off.
    sorter.reset();
    sorter.setData(sortData);
    if (key != null && isSortEnabled()) {
      sorter.setComparator(createPropertyComparator(key, ascending));
    }
  }

  /** Rebuild internal data structures */
  @Override
  public void rebuildRows() {
    super.rebuildRows();
    // Loads the sort state from the settings; onDataReset later writes it back.
    selectedKey = settings.getSortKey();
    ascending = settings.isSortAscending();
    cellValues.clear();
    for(TableColumn2 column : getColumns()) {
      column.setData(cellValues);
    }
  }

  @Override
  public List<ColumnInfo> getRowSource() {
    // Saved columns win. Otherwise each visible column gives a ColumnInfo made from its key and
    // width.
    if (!Util.isEmpty(settings.getColumns())) return settings.getColumns();
    ArrayList list = new ArrayList();
    for(TableColumn2 column : visibleColumnList.getItems()) {
      list.add(new ColumnInfo(column.dataKey, column.width));
    }
    return list;
  }

  public TableColumn2 getColumn(String key) {
    // Returns the first visible column whose key matches, or null when none does.
    for(TableColumn2 column : visibleColumnList.getItems()) {
      if (Util.compare(key, column.dataKey)) return column;
    }
    return null;
  }
  
  @Override
  public boolean hasHeader() { return settings == null || settings.isShowHeader(); }
  @Override
  public double getHeaderHeight() { return 28; }
  public boolean isFixedHeader() { return false; }
  public LineInfo getBorderLine() { return headerLine; }
  public LineInfo getFooterLine() { return footerLine; }

  protected Rectangle2D rect(double x, double y, double w, double h) { return new Rectangle2D.Double(x, y, w, h); }
  protected RoundRectangle2D roundRect(double x, double y, double w, double h, double awr) { return new RoundRectangle2D.Double(x, y, w, h, awr, awr); }

  /** Returns a map of key/values to save the state of the table */
  public Map getSettingsMap() {
    // Runs the two sync steps first, so the map holds the live column order and sort, not stale
    // settings.
    onBeforeLayout();
    onDataReset();
    return settings == null ? new HashMap() : settings.toMap();
  }

}
