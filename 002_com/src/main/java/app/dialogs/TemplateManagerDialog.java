/*
 * Lists saved page export templates in a table and lets the user rename, delete and reorder them.
 * Each reorder, by the Up and Down buttons or by dragging a row, writes the table's whole order
 * back through PageExportTemplate.setAll, so the stored order follows the table. Deleting reloads
 * the table from PageExportTemplate.getAll.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableRowDragHandler;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.PageExportTemplate;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TableView;

class TemplateManagerDialog extends ValidatedDialog {
  TemplateManagerDialog(PageExportDialog owner) {
    super(true);
    setTitle(getString("TITLE_MANAGE_TEMPLATES"));
    this.setTopMessage("MSG_MANAGE_TEMPLATES", 550);
    setIcon(Enums.Icon.MANAGE);

    // The rename dialog is opened with show, so this dialog does not wait for it.
    var btnRename = createSelectionButton("BTN_RENAME", true, e->new RenameTemplateDialog(owner, (PageExportTemplate)templateTable.getSelectionModel().getSelectedItem()).show());
    var btnDelete = createSelectionButton("BTN_DELETE", true, e->deleteTemplates(templateTable.getSelectionModel().getSelectedItems()));
    var btnUp = createSelectionButton("BTN_UP", true, e->{
      UIUtil.moveSelectedUp(templateTable);
      PageExportTemplate.setAll(new ArrayList(templateTable.getItems()));
    });
    var btnDown = createSelectionButton("BTN_DOWN", true, e->{
      UIUtil.moveSelectedDown(templateTable);
      PageExportTemplate.setAll(new ArrayList(templateTable.getItems()));
    });
    setBottomButtons(btnRename, btnDelete, btnUp, btnDown, createCancelButton("BTN_CLOSE"));

    templateTable = createTableView(true);
    templateTable.setPrefHeight(300);
    setCenterNode(templateTable);
    var cfg = new TableConfig(Columns.Template.PACK);
    templateTable.getItems().setAll(PageExportTemplate.getAll());
    cfg.configure(templateTable);

    // Runs after a row is dropped and stores the new order the same way as the Up and Down
    // buttons.
    new TableRowDragHandler((src, tgt)->{
      PageExportTemplate.setAll(new ArrayList(templateTable.getItems()));
    }).install(templateTable);

    // Rename, Delete, Up and Down are enabled only while at least one row is selected.
    templateTable.getSelectionModel().selectedItemProperty().addListener((it, old, sel)->{
      var count = templateTable.getSelectionModel().getSelectedItems().size();
      btnRename.setDisable(count == 0);
      btnDelete.setDisable(count == 0);
      btnUp.setDisable(count == 0);
      btnDown.setDisable(count == 0);
    });
    templateTable.setOnMouseClicked(e->{
      if(UIUtil.isDoubleClick(e)) btnRename.fire();
    });
  }

  /**
   * Joins the names for the prompt, so templates A and B give "A, B". Declining leaves everything
   * unchanged; otherwise each template is deleted and the table is reloaded from what remains.
   */
  void deleteTemplates(List<PageExportTemplate> templates) {
    String names = "";
    for(var t : templates) {
      if(!Util.isEmpty(names)) names += ", ";
      names += t.getName();
    }
    if(!confirm(getString("TITLE_DELETE_TEMPLATE", names), getString("MSG_DELETE_TEMPLATE", names))) return;
    for(var t : templates) t.delete();
    templateTable.getItems().setAll(PageExportTemplate.getAll());
  }

  private TableView templateTable;
}
