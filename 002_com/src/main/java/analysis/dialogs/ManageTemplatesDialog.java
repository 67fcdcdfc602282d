package analysis.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * Manages the saved templates of one kind of object (a study, a drawing tool, the DOM): rename,
 * delete and reorder them. Every change goes to the template store at once; there is no OK step.
 */
public class ManageTemplatesDialog extends ValidatedDialog {
  private final String category;
  private final ListView<GenericTemplate> templateList = new ListView<>();

  /** The templates of the object type: its name is shown in the title, its type id picks the templates. */
  public ManageTemplatesDialog(ObjectType type) {
    this(type.getName(), type.getTypeId());
  }

  public ManageTemplatesDialog(String name, String category) {
    super(true);
    this.category = category;
    setTitle(getString("TITLE_MANAGE_GENERIC_TEMPLATES", name));
    setTopMessage("MSG_MANAGE_TEMPLATES", 500);
    setIcon(Icon.MANAGE);

    Button rename = createButton("BTN_RENAME", false, e -> renameTemplate(templateList.getSelectionModel().getSelectedItem()));
    Button delete = createButton("BTN_DELETE", false, e -> deleteTemplates(new ArrayList<>(templateList.getSelectionModel().getSelectedItems())));
    // The list is moved first, then its new order is written to the store.
    Button up = createButton("BTN_UP", false, e -> { UIUtil.moveSelectionUp(templateList); storeOrder(); });
    Button down = createButton("BTN_DOWN", false, e -> { UIUtil.moveSelectionDown(templateList); storeOrder(); });
    setBottomButtons(rename, delete, up, down, createCancelButton("BTN_CLOSE"));

    templateList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    templateList.setPrefHeight(300);
    templateList.setCellFactory(lv -> new ListCell<GenericTemplate>() {
      @Override
      protected void updateItem(GenericTemplate item, boolean empty) {
        super.updateItem(item, empty);
        setText(empty || item == null ? null : item.getName());
      }
    });
    reload();
    setCenterNode(templateList);

    // Rename acts on one template; delete and the moves on every selected one.
    Runnable updateButtons = () -> {
      int count = templateList.getSelectionModel().getSelectedItems().size();
      rename.setDisable(count != 1);
      delete.setDisable(count == 0);
      up.setDisable(count == 0);
      down.setDisable(count == 0);
    };
    templateList.getSelectionModel().getSelectedItems().addListener((javafx.collections.ListChangeListener<GenericTemplate>) c -> updateButtons.run());
    updateButtons.run();
    templateList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e) && !rename.isDisabled()) rename.fire(); });
  }

  private void reload() {
    templateList.getItems().setAll((List<GenericTemplate>)GenericTemplates.getTemplatesByCategory(category));
  }

  /** Moves each template to the end of the store in the list's order, so the store keeps that order. */
  private void storeOrder() {
    for (GenericTemplate t : new ArrayList<>(templateList.getItems()))
      GenericTemplates.replaceTemplate(t);
  }

  /** Asks once, naming the templates comma-separated, then deletes them and reloads the list. */
  private void deleteTemplates(List<GenericTemplate> templates) {
    String names = "";
    for (GenericTemplate t : templates) {
      if (!Util.isEmpty(names)) names += ", ";
      names += t.getName();
    }
    if (!confirm(getString("TITLE_DELETE_TEMPLATE", names), getString("MSG_DELETE_TEMPLATE", names))) return;
    for (GenericTemplate t : templates)
      GenericTemplates.removeTemplate(t);
    reload();
  }

  private void renameTemplate(GenericTemplate template) {
    if (template == null) return;
    new RenameDialog(template).showAndWait();
    reload();
  }

  /** Renames a template in place; the new name must differ from the other templates of its kind. */
  private class RenameDialog extends ValidatedDialog {
    RenameDialog(GenericTemplate template) {
      super(false);
      setTitle(getString("TITLE_RENAME_TEMPLATE"));
      setIcon(Icon.PENCIL);

      TextField name = createTextField(template.getName(), 300, true);
      List<String> names = new ArrayList<>();
      for (GenericTemplate t : (List<GenericTemplate>)GenericTemplates.getTemplatesByCategory(category))
        if (t != template) names.add(t.getName());
      configureNameField(name);
      addUniqueValidator(name, names, "E_TEMPLATE_EXISTS");

      setBottomButtons(createOkButtonFlagged(true, e -> {
        template.setName(Util.trim(name.getText()));
        closeDialog(false);
      }), createDefaultCancelButton());

      HBox row = createRow(createLabel("LBL_NAME"), name);
      row.setPadding(insets(15, 5, 5, 5));
      setCenterNode(row);
      setInitialFocus(name);

      // OK stays off while the name is unchanged or a validator reports an error.
      setUpdateAction(() -> okButton.setDisable(Util.compare(template.getName(), Util.trim(name.getText())) || hasErrors()));
    }
  }
}
