/*
 * Saves the settings of a DataFileHeader panel as a named PrinoRaTemplate. The user picks an
 * existing name from a table of all templates or types a new one. The save button first runs the
 * optional callback and then saveTemplate. saveTemplate finds a template with the same name,
 * confirms overwriting, and stores the panel's JSON settings under the "settings" key before
 * registering it.
 */
package app.dialogs;

import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.trim;

import app.trading.DataFileHeader;
import json.JsonSettings;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.fx.TableLayoutBinder;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.PrinoRaTemplate;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.json.JSONObject;

public class SavePrinoRaTemplateDialog extends FormDialog {
  private DataFileHeader panel;
  private TextField nameField;

  public SavePrinoRaTemplateDialog(DataFileHeader panel, Runnable saveAsCallback) {
    super(false);
    setTitle(translate("TITLE_SAVE_AS_TEMPLATE"));
    setIcon(Enums.Icon.SAVE_AS);
    setTop("MSG_SAVE_AS_TEMPLATE", 550);

    this.panel = panel;
    nameField = createTextField("", 300, true);
    requireField(nameField);
    setBottomButtons(
        createButton("BTN_SAVE_AS", true, e -> {
          // The callback runs before saveTemplate, so it also runs when the overwrite prompt is
          // later declined.
          if (saveAsCallback != null)
            saveAsCallback.run();
          saveTemplate();
        }),
        createCancelButton()
    );

    TableConfig config = new TableConfig(Columns.Template.DOM);
    TableView<PrinoRaTemplate> templateTable = createTable(false);
    templateTable.setPrefHeight(300);
    templateTable.getItems().setAll(PrinoRaTemplate.getAll());
    config.configure(templateTable);
    // Any change in the table's row order is stored as the full template list.
    new TableLayoutBinder((o, n) -> {
      PrinoRaTemplate.setAll(new ArrayList<>(templateTable.getItems()));
    }).bind(templateTable);

    templateTable.getSelectionModel().selectedItemProperty().addListener((o, oldVal, newVal) -> {
      PrinoRaTemplate template = templateTable.getSelectionModel().getSelectedItem();
      if (template == null) return;
      nameField.setText(template.getName());
    });
    setMouseClickHandler(templateTable, e -> defaultButton.fire());
    setCenter2(stack(createRow(label("LBL_TEMPLATE_NAME"), nameField),
                     templateTable));
    setUpdateHandler(() -> { defaultButton.setDisable(isBlank(nameField.getText())); });

    setInitialFocus(nameField);
  }

  private void saveTemplate() {
    String name = trim(nameField.getText());
    PrinoRaTemplate existing = null;
    // The last template with the exact trimmed name wins.
    for (PrinoRaTemplate w : PrinoRaTemplate.getAll())
      if (equal(w.getName(), name)) existing = w;
    if (existing != null && !askConfirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", translate("MSG_OVERWRITE_EXISTING_TEMPLATE", name)))
      return;

    if (existing == null)
      existing = new PrinoRaTemplate(name);

    JsonSettings js = panel.getSettings();
    // The panel's current width is recorded only when the settings do not already carry one.
    if (!js.has("width"))
      js.setWidth((int)panel.getWidth());

    try {
      JSONObject json = new JSONObject(js.toJson());
      // The quantity and tif keys are stripped from the JSON copy that is stored, so templates
      // saved here never contain them.
      json.remove("quantity");
      json.remove("tif");
      existing.set("settings", json.toString());
      PrinoRaTemplate.register(existing);
    } catch (Exception ex) { ex.printStackTrace(); }
    closeAndSetClosable(false);
  }
}
