/*
 * Listens to a table's row list. For each removed PropertyBean row it calls release on the cell
 * factory of every column that has one, so a single removal reaches all such columns.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;

import javafx.collections.ListChangeListener;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

// Lets each column's cell factory release what it holds for rows removed from the table.
class CellFactoryReleaser implements ListChangeListener {

  final TableView table;

  CellFactoryReleaser(Refreshable owner, TableView table) {
    this.table = table;
  }

  @Override
  public void onChanged(Change change) {
    // next() must be called before each segment is read. A sort reports no removed rows, while a
    // replacement reports the old row as removed.
    while (change.next()) {
      if (change.getRemovedSize() > 0) {
        for (Object removed : change.getRemoved()) {
          if (removed instanceof PropertyBean) {
            for (Object o : table.getColumns()) {
              if (!(o instanceof TableColumn)) continue;
              TableColumn col = (TableColumn) o;
              // A column's user data must be a TableColumnInfo or null; any other object throws
              // ClassCastException.
              TableColumnInfo tci = (TableColumnInfo) col.getUserData();
              if (tci != null && tci.getCellFactory() != null) tci.getCellFactory().release((PropertyBean) removed);
            }
          }
        }
      }
    }
  }
}
