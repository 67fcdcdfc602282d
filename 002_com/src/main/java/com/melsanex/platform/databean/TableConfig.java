/*
 * Keeps an ordered, synchronized list of column descriptions plus an index by label, and turns
 * them into JavaFX table or tree-table columns or into TableSettings. Constructors and add store
 * clones of the given columns, skipping nulls, and the default sort is kept as an index into that
 * list. setVisibleColumns switches visibility and width by label. configure installs JavaFX
 * columns whose widths are bound in proportion to the table width, and configureSort applies the
 * default sort to the columns already installed.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

public class TableConfig
{
  public TableConfig() {}
  public TableConfig(List<TableColumnInfo> cols) { this(cols.toArray(new TableColumnInfo[0])); }
  public TableConfig(List<TableColumnInfo> cols, TableColumnInfo defaultSortColumn, boolean defaultSortAsc) { this(cols.toArray(new TableColumnInfo[0]), defaultSortColumn, defaultSortAsc); }
  public TableConfig(TableColumnInfo... cols) { this(cols, null, true); }
  /**
   * When nothing matches, the field defaults stay in force: column 0, ascending, with
   * defaultSorted true.
   */
  public TableConfig(TableColumnInfo[] cols, TableColumnInfo defaultSortColumn, boolean defaultSortAsc)
  {
    int defaultSort = -1;
    for(int i = 0; i < cols.length; i++)
    {
      TableColumnInfo col = cols[i];
      if (col == null) continue;
      add(col);
      // The index comes from columns rather than i, because nulls are skipped and add drops
      // columns already present.
      if (defaultSortColumn != null && Util.compare(col, defaultSortColumn)) defaultSort = columns.indexOf(col);
    }
    if (defaultSort >= 0)
    {
      setDefaultSortColumn(defaultSort);
      setDefaultSortAscending(defaultSortAsc);
    }
  }

  public List<ColumnInfo> toVisibleCols()
  {
    List<ColumnInfo> list = new ArrayList<>();
    for(TableColumnInfo col : columns)
    {
      if (!col.isVisible()) continue;
      list.add(col.toColumnInfo());
    }
    return list;
  }

  /**
   * Hidden columns are dropped, while the sort key is looked up by index in the full column list,
   * and the fixed-column count is set to 1.
   */
  public TableSettings toTableSettings()
  {
    List<ColumnInfo> cols = new ArrayList<>();
    for(TableColumnInfo col : columns)
    {
      if (!col.isVisible()) continue;
      cols.add(col.toColumnInfo());
    }
    TableSettings ts = new TableSettings(cols);
    if (this.defaultSorted)
    {
      ts.setSortAscending(defaultSortAscending);
      ts.setSortKey(getDefaultSortColumnId());
    }
    ts.setFixedColumns(1);
    return ts;
  }

  public void setVisibleColumns(List<TableColumnInfo> cols)
  {
    // Iterating a synchronizedList requires a manual lock on the list; add locks it the same way.
    synchronized(columns)
    {
      for(TableColumnInfo col : columns)
        col.setVisible(false);
    }
    for(TableColumnInfo col : cols)
    {
      // Matches by label and takes the width from the argument; unknown labels are logged and
      // skipped.
      TableColumnInfo tc = label2Column.get(col.getLabel());
      if (tc == null)
      {
        Util.log.warning("TableConfig::setVisibleColumns() column not found: " + col.getLabel());
        continue;
      }
      tc.setVisible(true);
      tc.setWidth(col.getWidth());
    }
  }
  
  public void configure(TableView<?> table)
  {
    configure(table, null);
  }
  
  public void configure(TableView<?> table, RowFormatSource rowFormatSource)
  {
    ArrayList<TableColumnInfo> cols = new ArrayList<>(columns);
    List jcols = new ArrayList<>();
    double total = 0;
    for(TableColumnInfo col : cols)
      total += col.getWidth();
    // Example: widths 100 and 200 with no menu button and no padding give avail 324, so the first
    // column binds to 100/324, about 0.31 of the table width. The extra 8 or 24 plus totalPadding
    // keeps the fractions below 1. This total counts hidden columns too.
    double avail = total + (table.isTableMenuButtonVisible() ? 8 : 24) + totalPadding;
    for(TableColumnInfo col : cols)
    {
      // Hidden columns are still created and added, only without a width binding.
      TableColumn<?, ?> jcol = (TableColumn<?, ?>)col.getCellFactory().createColumn(rowFormatSource);
      if (col.isVisible() && bindWidth)
        jcol.prefWidthProperty().bind(table.widthProperty().multiply(col.getWidth()/avail));
      jcols.add(jcol);
    }
    for(TableColumn col : table.getColumns())
      col.setUserData(null);
    table.getColumns().setAll(jcols);
  }

  public void configure(TreeTableView<?> table, RowFormatSource rowFormatSource)
  {
    ArrayList<TableColumnInfo> cols = new ArrayList<>(columns);
    List jcols = new ArrayList<>();
    double total = 0;
    for(TableColumnInfo col : cols)
      if (col.isVisible()) total += col.getWidth();
    double avail = total + (table.isTableMenuButtonVisible() ? 8 : 24) + totalPadding;
    for(TableColumnInfo col : cols)
    {
      TreeTableColumn<?, ?> jcol = (TreeTableColumn<?, ?>)col.getCellFactory().createTreeColumn(rowFormatSource);
      if (col.isVisible() && bindWidth)
        jcol.prefWidthProperty().bind(table.widthProperty().multiply(col.getWidth()/avail));
      jcols.add(jcol);
    }
    table.getColumns().setAll(jcols);
  }

  public void setBindWidth(boolean bindWidth)
  {
    this.bindWidth = bindWidth;
  }
  
  public void configureSort(TableView<?> table)
  {
    if (!this.isDefaultSorted()) return;
    int colIdx = getDefaultSortColumn();
    // An index past the end falls back to the first column, and a negative index leaves the sort
    // order unchanged.
    if (colIdx >= table.getColumns().size()) colIdx = 0;
    if (colIdx < 0) return;
    TableColumn col = (TableColumn)table.getColumns().get(colIdx);
    table.getSortOrder().setAll(col);
    col.setSortType(isDefaultSortAscending() ? TableColumn.SortType.ASCENDING : TableColumn.SortType.DESCENDING);
    col.setSortable(true);
  }
  
  public void add(TableColumnInfo... cols)
  {
    for(TableColumnInfo col : cols)
    { 
      if (col == null) continue;
      // A clone is stored rather than the caller's instance. A later column with the same label
      // replaces the earlier one in the label map.
      col = col.clone();
      synchronized(columns)
      { 
        if (!columns.contains(col))
          columns.add(col);
      }
      synchronized(label2Column)
      { label2Column.put(col.getLabel(), col); }
    }
  }

  public List<TableColumnInfo> getColumns()
  {
    // Returns the live synchronized list, so callers that iterate it must lock on it.
    return columns;
  }

  public void setDefaultSort(int defaultSortColumn, boolean defaultSortAscending)
  {
    this.defaultSortColumn = defaultSortColumn;
    this.defaultSortAscending = defaultSortAscending;
    this.defaultSorted = true;
  }

  public int getDefaultSortColumn()
  {
    return defaultSortColumn;
  }

  public void setDefaultSortColumn(int defaultSortColumn)
  {
    this.defaultSortColumn = defaultSortColumn;
  }

  public String getDefaultSortColumnId()
  {
    // Returns the property of the column at the sort index, or an empty string when the index is
    // out of range.
    return (defaultSortColumn >= 0 && defaultSortColumn < columns.size()) ? columns.get(defaultSortColumn).getProperty() : "";
  }

  public boolean isDefaultSortAscending()
  {
    return defaultSortAscending;
  }

  public void setDefaultSortAscending(boolean defaultSortAscending)
  {
    this.defaultSortAscending = defaultSortAscending;
  }

  public boolean isDefaultSorted()
  {
    return defaultSorted;
  }

  public void setDefaultSorted(boolean defaultSorted)
  {
    this.defaultSorted = defaultSorted;
  }

  public void setTotalPadding(int totalPadding)
  {
    this.totalPadding = totalPadding;
  }

  public int getTotalPadding()
  {
    return totalPadding;
  }

  /**
   * With these defaults a new config sorts ascending by column 0 and binds widths.
   */
  private List<TableColumnInfo> columns = Collections.synchronizedList(new ArrayList<TableColumnInfo>());
  private Map<String, TableColumnInfo> label2Column = Collections.synchronizedMap(new HashMap<String, TableColumnInfo>());
  private int defaultSortColumn = 0;
  private boolean defaultSortAscending = true;
  private boolean defaultSorted = true;
  private int totalPadding = 0;
  private boolean bindWidth = true;
}
