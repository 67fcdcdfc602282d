/*
 * Saves the given export settings string as a named template, either a new one or, after
 * confirmation, over an existing template with the same name. A table of existing templates lets
 * the user take a name by selecting a row, save over it by double-clicking, and reorder templates
 * by dragging, which stores the new order at once.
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

import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class SaveTemplateDialog extends ValidatedDialog {

  SaveTemplateDialog(PageExportDialog owner, final String settings) {
    super(false);
    setTitle(localize("TITLE_SAVE_AS_TEMPLATE"));
    setIcon(Enums.Icon.SAVE_AS);
    setTopMessage("MSG_SAVE_AS_TEMPLATE", 550);
    final TextField name = createTextField("", 300, true);
    configureNameField(name);
    setBottomButtons(createOkButtonLabeled("BTN_SAVE_AS", true, e -> {
      PageExportTemplate template = null;
      String n = Util.trim(name.getText());
      // Matches on the trimmed name; if several templates share that name, the last one wins.
      for (PageExportTemplate t : PageExportTemplate.getAll())
        if (Util.compare(t.getName(), n))
          template = t;
      if (template != null) {
        if (!confirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", localize("MSG_OVERWRITE_EXISTING_TEMPLATE", n)))
          return;
      }
      // New templates get the trimmed name; both paths then store the settings and register the
      // template.
      if (template == null)
        template = new PageExportTemplate(n);
      template.set("settings", settings);
      PageExportTemplate.register(template);
      closeDialog(false);
    }), createDefaultCancelButton());

    TableConfig tc = new TableConfig(Columns.Template.PACK);
    final TableView table = createTable(false);
    table.setPrefHeight(300);
    table.getItems().setAll(PageExportTemplate.getAll());
    tc.configure(table);
    // After each drag the whole table order is stored as the template list, so the order shown
    // here becomes the saved order.
    TableRowDragHandler dragHandler = new TableRowDragHandler((to, from) -> {
      PageExportTemplate.setAll(new ArrayList<>(table.getItems()));
    });
    dragHandler.install(table);

    // Choosing a row copies its name into the field, so OK then targets that template and asks
    // before overwriting it.
    table.getSelectionModel().selectedItemProperty().addListener((obs, old, nv) -> {
      PageExportTemplate template = (PageExportTemplate) table.getSelectionModel().getSelectedItem();
      if (template == null) return;
      name.setText(template.getName());
    });

    // A double click saves through OK, so it goes through the same overwrite confirmation.
    table.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        okButton.fire();
    });

    HBox row = createRow(createLabel("LBL_TEMPLATE_NAME"), name);
    Node content = createVBox(row, table);
    setCenterNode(content);

    setUpdateAction(() -> {
      okButton.setDisable(Util.isEmpty(name.getText()));
    });

    setInitialFocus(name);
  }
}
