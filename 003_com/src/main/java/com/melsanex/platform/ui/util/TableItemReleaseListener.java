/*
 * Watches a table's item list. For each removed PropertyBean, it calls release on the cell factory
 * of every column that carries one in its TableColumnInfo user data. Added items are ignored.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;

import java.util.Objects;

import javafx.collections.ListChangeListener;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

class TableItemReleaseListener implements ListChangeListener
{
  final TableView table;

  TableItemReleaseListener(Refreshable owner, final TableView table)
  {
    this.table = table;
    Objects.requireNonNull(owner);
  }

  @Override
  public void onChanged(ListChangeListener.Change change)
  {
    while (change.next())
    {
      if (change.getRemovedSize() <= 0) continue;
      for (final Object rem : change.getRemoved())
      {
        if (!(rem instanceof PropertyBean)) continue;
        for (final Object o : table.getColumns())
        {
          if (!(o instanceof TableColumn)) continue;
          TableColumn tableColumn = (TableColumn)o;
          // Column user data that is neither null nor a TableColumnInfo fails this cast.
          TableColumnInfo info = (TableColumnInfo)tableColumn.getUserData();
          if (info == null || info.getCellFactory() == null) continue;
          // Removing 2 beans from a table with 3 such columns makes 6 release calls.
          info.getCellFactory().release((PropertyBean)rem);
        }
      }
    }
  }
}
