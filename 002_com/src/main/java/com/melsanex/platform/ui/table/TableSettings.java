/*
 * Holds a table's saved layout: the column list, the sort key and direction, the frozen-column
 * count and some display switches. Its listeners are the Runnables that ColumnTable registers, and
 * code that changes a field calls notifyListeners so that the table re-lays out. toMap and fromMap
 * convert to and from a compact map that writes only values that differ from the defaults, except
 * the frozen count. copy and copyTo duplicate the settings, copying each column through
 * ColumnInfo.copy.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.databean.TableColumnInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableSettings implements Identifiable {
  private String sortKey;
  private boolean sortAscending=false;
  private boolean columnsMovable = true;
  private boolean verticalScroll = true;
  private boolean showHeader = true;
  private boolean enabled = true;
  /**
   * Must hold ColumnInfo objects, because copyTo and toMap cast each entry.
   */
  private List columns;
  private int fixedColumns = 1;
  
  private List listeners = new ArrayList();
  
  public static TableSettings fromColumnInfos(TableColumnInfo... colinfos) {
    // Starts unsorted, descending, with one frozen column.
    return new TableSettings(ColumnInfo.fromInfos(colinfos), null, false, 1);
  }

  /** The same as fromColumnInfoList, for callers that hold the infos as a list. */
  public static TableSettings fromColumnInfos(List colinfos) {
    return fromColumnInfoList(colinfos);
  }

  public static TableSettings fromColumnInfoList(List colinfos) {
    return new TableSettings(ColumnInfo.fromInfoList(colinfos), null, false, 1);
  }

  /** Another name of fromColumnInfoList: settings that show the columns as their infos describe them. */
  public static TableSettings create(List colinfos) {
    return fromColumnInfoList(colinfos);
  }

  public static TableSettings fromColumns(List columns) {
    ArrayList list = new ArrayList();
    for(Iterator it = columns.iterator(); it.hasNext(); ) {
      TableColumn2 column = (TableColumn2)it.next();
      list.add(column.toColumnInfo());
    }
    return new TableSettings(list, null, false, 1);
  }

  public TableSettings(List columns) {
    this(columns, null, false, 1);
  }

  public TableSettings(List columns, String sortKey, boolean sortAscending, int fixedColumns) {
    this.columns = columns;
    this.sortKey = sortKey;
    this.sortAscending = sortAscending;
    this.fixedColumns = fixedColumns;
  }

  public void addListener(Runnable listener) {
    // Removing first keeps each listener in the list once, so adding it again only moves it to the
    // end.
    listeners.remove(listener);
    listeners.add(listener);
  }
  
  public void removeListener(Runnable listener) {
    listeners.remove(listener);
  }
  
  /**
   * Runs the listeners in the order they were added, on the caller's thread.
   */
  public void notifyListeners() {
    for(Iterator it = listeners.iterator(); it.hasNext();) {
      ((Runnable)it.next()).run();
    }
  }
  
  public String getSortKey() { return sortKey; }
  public void setSortKey(String sortKey) { this.sortKey = sortKey; }
  public boolean isSortAscending() { return sortAscending; }
  public void setSortAscending(boolean sortAscending) { this.sortAscending = sortAscending; }

  public List getColumns() { return columns; }
  public void setColumns(List columns) { this.columns = columns; }

  public int getFixedColumns() { return fixedColumns; }
  public void setFixedColumns(int fixedColumns) { this.fixedColumns = fixedColumns; }

  public boolean isColumnsMovable() { return columnsMovable; }
  public void setColumnsMovable(boolean columnsMovable) { this.columnsMovable = columnsMovable; }

  public boolean isVerticalScroll() { return verticalScroll; }
  public void setVerticalScroll(boolean verticalScroll) { this.verticalScroll = verticalScroll; }

  public boolean isShowHeader() { return showHeader; }
  public void setShowHeader(boolean showHeader) { this.showHeader = showHeader; }

  /** Whether the user may change these settings from the table's context menu (on by default). */
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public TableSettings copy() {
    // Begins with an empty list that copyTo can fill. It copies the frozen count and the enabled
    // flag here, because copyTo does not.
    TableSettings set = copyTo(new TableSettings(new ArrayList()));
    set.fixedColumns = this.fixedColumns;
    set.enabled = this.enabled;
    return set;
  }
  /**
   * Overwrites sort, movable, scroll and header fields and replaces the target's columns; the
   * target's fixedColumns and enabled are kept. The target's column list must be mutable.
   */
  public TableSettings copyTo(TableSettings set) {
    set.sortKey = this.sortKey;
    set.sortAscending = this.sortAscending;
    set.columnsMovable = this.columnsMovable;
    set.verticalScroll = this.verticalScroll;
    set.showHeader = this.showHeader;
    set.columns.clear();
    for(Iterator it = columns.iterator(); it.hasNext(); ) {
      ColumnInfo col = (ColumnInfo)it.next();
      set.columns.add(col.copy());
    }
    return set;
  }
  
  public Map toMap() {
    HashMap map = new HashMap();
    
    ArrayList list = new ArrayList();
    for(Iterator it = columns.iterator(); it.hasNext(); ) {
      ColumnInfo col = (ColumnInfo)it.next();
      list.add(col.toKey());
    }
    // An empty column list writes no cols key, and fromMap then gives an empty list.
    if (!list.isEmpty()) map.put("cols", list);
    if (!Util.isEmpty(sortKey)) map.put("sc", sortKey);
    // default is not set
    if (sortAscending) map.put("asc", true);
    // default is set
    if (!columnsMovable) map.put("cc", false);
    if (!verticalScroll) map.put("vs", false);
    // A count of 0 is written too, so a table without frozen columns keeps that after a save and
    // load; fromMap falls back to the constructor default of 1 only when the key is missing.
    if (fixedColumns >= 0) map.put("fc", fixedColumns);
    
    return map;
  }

  static public TableSettings fromMap(Map map) {
    // A null map gives default settings with an empty, mutable column list.
    if (map == null) return new TableSettings(new ArrayList());
    
    ArrayList columns = new ArrayList();
    if (map.containsKey("cols")) {
      List list = (List)map.get("cols");
      for(Iterator it = list.iterator(); it.hasNext(); ) {
        String key = (String)it.next();
        // Empty keys are skipped, so blank entries never become ColumnInfo objects.
        if ("".equals(key)) continue; // ignore empty
        columns.add(ColumnInfo.fromString(key));
      }
    }
    TableSettings meta = new TableSettings(columns);
    if (map.containsKey("sc")) meta.sortKey = (String)map.get("sc");
    if (map.containsKey("asc")) meta.sortAscending = Util.toBoolean(map.get("asc"));
    if (map.containsKey("cc")) meta.columnsMovable = Util.toBoolean(map.get("cc"));
    if (map.containsKey("vs")) meta.verticalScroll = Util.toBoolean(map.get("vs"));
    // A missing key keeps the default set by the constructor, for example asc stays false and fc
    // stays 1.
    if (map.containsKey("fc")) meta.fixedColumns = Util.toInt(map.get("fc"));
    
    return meta;
  }
  
  @Override
  public Object clone() {
    // Returns a copy() result, with the enabled flag and frozen count included.
    return copy();
  }
}
