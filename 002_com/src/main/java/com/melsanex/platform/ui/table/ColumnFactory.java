package com.melsanex.platform.ui.table;

import com.melsanex.platform.databean.TableColumnInfo;

/**
 * Makes the table column for a column description; null lets the table use its default cell.
 */
public interface ColumnFactory
{
  TableColumn2 toColumn(TableColumnInfo columnInfo);
}
