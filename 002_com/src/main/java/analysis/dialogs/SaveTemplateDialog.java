/*
 * Saves a component's, a study's or a generic chart object's settings as a named template within a
 * category, listing that category's existing templates to pick from. Each public constructor
 * reduces its source to an object type, a display name, a category key and a property map, and
 * hands them to buildForm, which builds the table, name field and buttons. When a
 * TemplateMapSupplier is given, its map is fetched at save time and used instead of the map
 * captured at construction.
 */
package analysis.dialogs;

import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.study.StudyModel;
import app.ui.TemplateTarget;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.List;
import java.util.Map;

import javafx.scene.control.TextField;

public class SaveTemplateDialog extends ValidatedDialog {

  /**
   * Shared setup run first by every public constructor.
   */
  private SaveTemplateDialog() {
    super(true);
    setMinSize(425, 325);
  }

  public SaveTemplateDialog(ComponentModel model, TemplateMapSupplier supplier) {
    this();
    ComponentDescriptor desc = model.getDefinition().getDescriptor();
    // The descriptor's group serves as the template category.
    buildForm(ObjectType.COMPONENT, desc.getName(), desc.getGroup(), model.toMap(), supplier);
  }


  public SaveTemplateDialog(StudyModel model, TemplateMapSupplier supplier) {
    this();
    StudyInfo info = model.getStudyInfo();
    // The study's unique id is the category, so templates are grouped per study.
    buildForm(ObjectType.STUDY, info.getName(), info.getUniqueId(), model.toMap(), supplier);
  }


  /**
   * The width is added to the target's property map so it is saved with the template. This changes
   * the map that getSettingsMap returned.
   */
  public SaveTemplateDialog(TemplateTarget target, TemplateMapSupplier supplier) {
    this();
    Map props = target.getSettingsMap();
    props.put("width", target.getWidth());
    ObjectType type = target.getObjectType();
    buildForm(type, type.getName(), type.getTypeId(), props, supplier);
  }


  /**
   * The group argument is both the category whose templates are listed and the key used to find or
   * create the template being saved.
   */
  private void buildForm(ObjectType type, String name, String group, Map props, TemplateMapSupplier supplier) {
    setTitle(message("TITLE_SAVE_AS_GENERIC_TEMPLATE", name));
    setIcon(Icon.SAVE_AS);
    setTopMessage("MSG_SAVE_AS_GENERIC_TEMPLATE", 425);

    TableSettings ts = new TableSettings(Util.list(new ColumnInfo("name", 400.0)));
    GridTable table = new GridTable(ts, Util.list(new BaseCell2("name", message("LBL_EXISTING_TEMPLATES"), 400.0).setRelativeWidth(1.0)));
    table.setFitToWidth(true);
    table.setSelectable2(true);
    table.getSettings().setColumnsMovable(false);
    table.getNode().setPrefHeight(200);
    table.setItems(GenericTemplates.getTemplatesByCategory(group));

    TextField namefld = createTextField("", 325, true);
    setDefaultField(namefld);

    setBottomButtons(
        createOkButtonLabeled("BTN_SAVE_AS", true, e -> {
          Map tmp = props;
          if (supplier != null)
            tmp = supplier.run();
          String newname = Util.trim(namefld.getText());
          // An existing template with the trimmed name is updated in place after confirmation;
          // otherwise a new template is created with the chosen properties.
          GenericTemplate template = GenericTemplates.findTemplate(group, newname);
          if (template != null && !confirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", message("MSG_OVERWRITE_EXISTING_TEMPLATE", newname)))
            return;
          if (template == null)
            template = new GenericTemplate(type, newname, group, tmp);
          else
            template.setProperties(tmp);
          // Failures while adding are printed, and the dialog still closes.
          try {
            GenericTemplates.addTemplate(template);
          }
          catch(Exception ex) {
            ex.printStackTrace();
          }
          close(false);
        }),
        createDefaultCancelButton()
    );

    // Selecting a row copies its name; a click on a row copies the name and saves at once.
    table.setChangeHandler(() -> namefld.setText(((GenericTemplate)table.getSelectedRow()).getName()));
    table.setClickHandler((e, t) -> {
      namefld.setText(((GenericTemplate)t).getName());
      okButton.fire();
    });
    // After the rows are reordered, each template is passed back in its new table order.
    table.setOnReorder(() -> {
      for(GenericTemplate template : (List<GenericTemplate>) table.getDataRows())
        GenericTemplates.replaceTemplate(template);
    });
    setCenterNode(createVBox(createBox(createLabel("LBL_NAME"), namefld), table.getNode()));
    setUpdateAction(() -> {
      okButton.setDisable(Util.isEmpty(namefld.getText()));
    });
    setInitialFocus(namefld);
  }
}
