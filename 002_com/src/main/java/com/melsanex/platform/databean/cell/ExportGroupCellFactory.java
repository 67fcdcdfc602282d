/*
 * Cell factory for export-group tables that gives the autoExport column a read-only checkbox cell
 * and every other column a plain BaseCell. CheckCell reads the row's ExportGroup whenever it
 * updates and shows that group's autoExport flag in a checkbox centred in a padded pane.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ExportGroup;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.layout.BorderPane;
import javafx.util.Callback;

public class ExportGroupCellFactory extends BaseCellFactory {
  @Override
  protected Callback createCellFactory(RowFormatSource formatSource) {
    return (Callback<TableColumn, TableCell>) column -> {
      // The property name decides the cell type each time the table asks the factory for a new
      // cell.
      switch(info.getProperty()) {
        case "autoExport": return new CheckCell(info, formatSource);
        default: return new BaseCell(info, formatSource);
      }
    };
  }

  static class CheckCell extends BaseCell implements Refreshable {
    protected CheckBox cb;

    public CheckCell(TableColumnInfo info, RowFormatSource formatSource) {
      super(info, formatSource);

      cb = createCheckBox(false);
      // Disabled so the checkbox only displays the flag and cannot be toggled from the table.
      cb.setDisable(true);
      pane.setCenter(cb);
      BorderPane.setMargin(cb, UIUtil.createInsets(0, 4, 0, 4));
    }

    @Override
    protected void updateItem(Object item, boolean empty) {
      super.updateItem(item, empty);
      if (!empty) {
        TableRow row = getTableRow();
        if (row == null) return;
        // The cast expects the row to hold an ExportGroup; a null row or item returns early
        // without changing the graphic.
        ExportGroup group = (ExportGroup)row.getItem();
        if (group == null) return;
        cb.setSelected(group.is("autoExport"));
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        setGraphic(pane);
      } else {
        setGraphic(null);
      }
    }

    /**
     * Initialised before the constructor body runs, so the constructor can place the checkbox in
     * it.
     */
    protected BorderPane pane = new BorderPane();
  }
}
