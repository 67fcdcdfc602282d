/*
 * Supplies table cells by column property: "action" gets an ActionCell holding this factory, and
 * any other property gets a plain BaseCell.
 */
package app.prefs;

import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.cell.BaseCell;
import com.melsanex.platform.databean.cell.BaseCellFactory;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class ActionCellFactory extends BaseCellFactory implements Refreshable {

  @Override
  protected Callback createCellFactory(RowFormatSource rfs) {
    return (Callback<TableColumn<?, ?>, ?>) column -> {
      // The property is read each time a cell is created, not when the callback is built.
      switch (info.getProperty()) {
        case "action": return new ActionCell(ActionCellFactory.this);

        default:
          return new BaseCell(info, rfs);
      }
    };
  }
}
