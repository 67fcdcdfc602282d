/*
 * Supplies table cells by column. The action column gets a ShortcutActionCell that draws the
 * action's icon and long name, and every other column gets a BaseCell built from the row format
 * source.
 */
package app.settings;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.cell.BaseCell;
import com.melsanex.platform.databean.cell.BaseCellFactory;

import javafx.util.Callback;

public class ShortcutCellFactory extends BaseCellFactory implements Refreshable {

  @Override
  protected Callback createCellFactory(RowFormatSource rowFormatSource) {
    return p -> {
      // The cell type is chosen from this factory's column info, not from the callback argument.
      switch (info.getProperty()) {
      case "action":
        return new ShortcutActionCell(this);
      default:
        return new BaseCell(info, rowFormatSource);
      }
    };
  }
}
