/*
 * Builds a dialog that saves a property map as a generic template, keyed by an object type id and
 * a name the user chooses. Each public constructor takes the display name, id and properties from
 * its source object and passes them to buildLayout. buildLayout places a name field above a list
 * of the existing templates for that id. Saving looks the name up in GenericTemplateStore, asks
 * before overwriting, then stores the template and closes. Picking a row copies its name, and
 * reordering writes every listed template back to the store.
 */
package app.dialogs;

import static com.melsanex.common.CommonUtil.asList;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.trim;

import app.replay.TemplateObject;
import ratio.ComponentInfo;
import ratio.ComponentInstance;
import app.study.StudyModel;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.Map;

import javafx.scene.control.TextField;

/** Saves the settings of a component, study or chart object as a generic template. */
public class SaveGenericTemplateDialog extends FormDialog {

  /**
   * Shared setup; every public constructor chains here before calling buildLayout.
   */
  private SaveGenericTemplateDialog() {
    super(true);
    setMinSize(425, 325);
  }

  public SaveGenericTemplateDialog(ComponentInstance study, MapSupplier mapSupplier) {
    this();
    ComponentInfo ci = study.getComponent().getInfo();
    buildLayout(GenericTemplate.ObjectType.COMPONENT, ci.getName(), ci.getId(), study.getProperties(), mapSupplier);
  }

  public SaveGenericTemplateDialog(StudyModel study, MapSupplier mapSupplier) {
    this();
    StudyInfo si = study.getStudyInfo();
    buildLayout(GenericTemplate.ObjectType.STUDY, si.getName(), si.getUniqueId(), study.getProperties(), mapSupplier);
  }

  public SaveGenericTemplateDialog(TemplateObject to, MapSupplier mapSupplier) {
    this();
    // Adds the object's width to its property map before the map is handed to the template.
    Map m = to.getProperties();
    m.put("width", to.getWidth());
    GenericTemplate.ObjectType ot = to.getObjectType();
    buildLayout(ot, ot.getName(), ot.getTypeId(), m, mapSupplier);
  }

  private void buildLayout(GenericTemplate.ObjectType type, String name, String id, Map properties, MapSupplier mapSupplier) {
    setTitle(translate("TITLE_SAVE_AS_GENERIC_TEMPLATE", name));
    setIcon(Enums.Icon.SAVE_AS);
    setTop("MSG_SAVE_AS_GENERIC_TEMPLATE", 425);
    AccountTableModel<GenericTemplate> model = new AccountTableModel<>(asList(new ColumnInfo2("name", 400)));
    ReorderableTable<GenericTemplate> list = new ReorderableTable<>(model, asList(new TextCell<GenericTemplate>("name", translate("LBL_EXISTING_TEMPLATES"), 400).setRatio(1)));
    list.setReorderEnabled(true);
    list.setForceRefresh(true);
    // Sorting is off, so the table keeps the store's order, and the reorder listener then writes
    // that order back.
    list.getSettings().setSortable(false);
    list.getTable().setPrefHeight(200);
    list.setItems(GenericTemplateStore.getTemplatesByType(id));

    TextField nameField = createTextField("", 325, true);
    requireField(nameField);

    setBottomButtons(
        createButton("BTN_SAVE_AS", true, e -> {
          Map m = properties;
          // When a supplier is given, it yields a fresh map at save time; otherwise the map
          // captured when the dialog was built is saved.
          if (mapSupplier != null) { m = mapSupplier.run(); }
          String tName = trim(nameField.getText());
          GenericTemplate t = GenericTemplateStore.findTemplate(id, tName);
          // A template with the same id and trimmed name triggers a confirmation; declining
          // returns early and leaves the dialog open.
          if (t != null && !askConfirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", translate("MSG_OVERWRITE_EXISTING_TEMPLATE", tName)))
            return;

          if (t == null)
            t = new GenericTemplate(type, tName, id, m);
          else
            t.setProperties(m);
          try {
            GenericTemplateStore.saveTemplate(t);
          } catch (Exception ex) { ex.printStackTrace(); }
          closeAndSetClosable(false);
        }),
        createCancelButton()
    );

    list.setSelectionHandler(() -> nameField.setText(list.getSelectedItem().getName()));
    list.setRowClickListener((e, item, col) -> {
      nameField.setText(item.getName());
      // Clicking a row saves at once under that row's name, passing through the same overwrite
      // prompt.
      defaultButton.fire();
    });
    list.setReorderListener(() -> {
      for (GenericTemplate t : list.getItems())
        GenericTemplateStore.replaceTemplate(t);
    });
    setCenter2(stack(createRow(label("LBL_NAME"), nameField),
                     list.getTable()));
    setUpdateHandler(() -> { defaultButton.setDisable(isBlank(nameField.getText())); });

    setInitialFocus(nameField);
  }
}
