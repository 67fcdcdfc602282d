/*
 * Saves a component's current settings as a named template. The dialog lists existing templates in
 * a table whose rows can be reordered by drag, and clicking a row copies its name into the text
 * field. Save either overwrites a template with the same name, after the user confirms, or creates
 * a new one. The component's settings are serialized to JSON, the quantity and tif keys are
 * removed, and the result is stored under "settings" before the template is registered.
 */
package analysis.dialogs;

import com.melsanex.platform.ui.draw.figure.component.general.BaseCommentComponent;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.fx.TableRowDragHandler;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.PrinoRaTemplate;

import order.settings.OrderTicketPanel;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.json.JSONObject;

public class SaveTemplateDialog2 extends ValidatedDialog {
  private TextField nameField;
  private BaseCommentComponent panel;

  public SaveTemplateDialog2(BaseCommentComponent comp, Runnable onOK) {
    super(false);
    panel = comp;
    setTitle(getMessage("TITLE_SAVE_AS_TEMPLATE"));
    setIcon(Enums.Icon.SAVE_AS);
    setMessage("MSG_SAVE_AS_TEMPLATE", 550);

    nameField = createTextField("", 300, true);
    configureNameField(nameField);

    // onOK runs before save(), so the caller's callback has already fired even when the user then
    // declines the overwrite prompt and nothing is saved.
    ButtonBase save = createOkButtonLabeled("BTN_SAVE_AS", true, e-> {
      if(onOK != null) onOK.run();
      save();
    });
    setBottomButtons(save, createCancelButton());

    TableConfig cfg = new TableConfig(Columns.Template.DOM);
    TableView<PrinoRaTemplate> table = createTableView(false);
    table.setPrefHeight(300);
    table.getItems().setAll(PrinoRaTemplate.getAll());
    cfg.configure(table);
    // Each drop callback replaces the stored template list with a copy of the table's current
    // order, so reordering is stored without pressing Save.
    new TableRowDragHandler((o, n) -> PrinoRaTemplate.setAll(new ArrayList<PrinoRaTemplate>(table.getItems()))).install(table);

    // Handle events
    table.getSelectionModel().selectedItemProperty().addListener((v, o, n) -> {
      PrinoRaTemplate t = table.getSelectionModel().getSelectedItem();
      if(t == null) return;
      nameField.setText(t.getName());
    });

    // A double-click on a row goes through the same OK path as the Save button.
    onDoubleClick(table, e-> okButton.fire());

    // Layout
    setCenterNode(createVBox(createHBox(createLabel("LBL_TEMPLATE_NAME"), nameField), table));

    // Set Update Action
    setUpdateAction(()-> okButton.setDisable(Util.isEmpty(nameField.getText())));
    focusNode(nameField);
 }

  private void save() {
    String name = Util.trim(nameField.getText());
    PrinoRaTemplate template = null;
    // The loop does not break, so if several templates match the name, the last match is the one
    // overwritten.
    for(PrinoRaTemplate ds : (List<PrinoRaTemplate>)PrinoRaTemplate.getAll()) {
      if(Util.compare(ds.getName(), name)) template = ds;
    }
    if(template != null && !confirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", getMessage("MSG_OVERWRITE_EXISTING_TEMPLATE", name))) return;

    if(template == null) template = new PrinoRaTemplate(name);

    OrderTicketPanel settings = panel.getSettings();
    // A width is recorded only when the settings lack one; it comes from the component's current
    // width, cast to int.
    if(!settings.has("width")) settings.setWidth((int)panel.getWidth());

    // Any exception while building the JSON or registering is printed and swallowed, and the
    // dialog still closes below, so a failed save shows the user no message.
    try {
      JSONObject json = new JSONObject(settings.toJson());
      // The stored JSON never contains the quantity or tif keys, whatever the component's settings
      // held.
      json.remove("quantity");
      json.remove("tif");
      template.set("settings", json.toString());
      PrinoRaTemplate.register(template);
    }
    catch(Exception e) { e.printStackTrace(); }
    closeDialog(false);
  }
}
