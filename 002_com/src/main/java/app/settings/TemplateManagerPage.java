/*
 * Manages the chart templates held by ChartTemplateManager in a table with a toolbar and a context
 * menu for adding, editing, deleting, importing, exporting and sorting. Most changes go straight
 * to ChartTemplateManager, and refreshTable then reloads the table from it; sorting and drag
 * reordering instead push the table's order back to the manager. The update action enables delete
 * for one or more selected rows, and edit and export for exactly one. Add and edit open
 * TemplateDialog against the graph the preferences dialog provides.
 */
package app.settings;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import analysis.dialogs.TemplateDialog;
import ui.panels.BasePage;

public class  TemplateManagerPage extends  BasePage
{
  GridTable table;

  public TemplateManagerPage(PreferencesDialog dialog) {
    super(dialog, "TITLE_MANAGE_TEMPLATES", "MSG_MANAGE_TEMPLATES");
  }

  @Override
  protected void buildContent()
  {
    table = new GridTable(TableSettings.fromColumnInfos(Template.ALL), ColumnTable.createColumns(Template.ALL, c -> new BaseCell2(c)));
    table.setItems(ChartTemplateManager.getTemplates());
    table.setFitToWidth(true);
    table.setSelectable2(true);
    // Column sorting is off so the row order stays the order stored in ChartTemplateManager, which
    // the sort menu and reordering maintain.
    table.setSortEnabled(false);
    GridPane.setVgrow(table.getNode(), Priority.ALWAYS);

    Button addButton = createIconButton(Enums.Icon.PLUS, e -> {
      // A new template starts with an empty name; the table is reloaded only when the dialog is
      // not cancelled.
      TemplateDialog dlg = new TemplateDialog(new ChartTemplate(""), getGraph(), true);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      refreshTable();
    });

    Button editButton = createIconButton(Enums.Icon.PENCIL, e->editTemplate((ChartTemplate)table.getSelectedRow()));

    Button deleteButton = createIconButton(Enums.Icon.DELETE, e-> deleteTemplates(table.getSelectedRows()));
    Button importButton = createIconButton(Enums.Icon.IMPORT_ANALYSES, "TIP_IMPORT_TEMPLATE", e-> importTemplates());
    Button exportButton = createIconButton(Enums.Icon.EXPORT_ANALYSES, "TIP_EXPORT_TEMPLATE", e-> exportTemplate((ChartTemplate)table.getSelectedRow()));
    MenuButton sortButton = new MenuButton(getString("BTN_SORT"));

    UIUtil.addMenuAction(sortButton.getItems(), getString("LBL_A_Z"), e-> {
      ArrayList<ChartTemplate> list = new ArrayList(table.getDataRows());
      // String.compareTo is case-sensitive, so the names beta, Alpha and Zeta sort A to Z as
      // Alpha, Zeta, beta.
      Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
      table.setItems(list);
      // Hands the sorted order to ChartTemplateManager as well, so a later refreshTable keeps it.
      ChartTemplateManager.setTemplates(list);
    });
    UIUtil.addMenuAction(sortButton.getItems(), getString("LBL_Z_A"), e-> {
      ArrayList<ChartTemplate> list = new ArrayList(table.getDataRows());
      Collections.sort(list, (a, b) -> b.getName().compareTo(a.getName()));
      table.setItems(list);
      ChartTemplateManager.setTemplates(list);
    });


    addNode(new ToolBar(addButton, editButton, deleteButton, importButton, exportButton, sortButton));
    GridPane.setHgrow(table.getNode(), Priority.ALWAYS);
    addNode(table.getNode());

    table.addContextMenuHandler((e,m,s)->{
      List<ChartTemplate> sel = table.getSelectedRows();
      if (sel.size() == 1) {
        addMenuItem(m, "EDIT_TEMPLATE", ev -> editTemplate(sel.get(0)));
        addMenuItem(m, "EXPORT_TEMPLATE", ev -> exportTemplate((ChartTemplate)table.getSelectedRow()));
      }
      if (sel.size() > 0) {
        addMenuItem(m, "DELETE_TEMPLATE", ev -> deleteTemplates(table.getSelectedRows()));
      }
    });

    // Button.fire does nothing while the button is disabled, so a click opens the editor only when
    // exactly one row is selected.
    table.setClickHandler((e,h)-> editButton.fire());
    table.setChangeHandler(()-> refresh());
    table.setOnReorder(()-> ChartTemplateManager.setTemplates(table.getDataRows()));

    // The disabled check keeps the Delete key from acting when no row is selected.
    table.getNode().setOnKeyReleased(e -> { if (UIUtil.isDeleteKey(e) && !deleteButton.isDisable()) deleteButton.fire(); });

    setUpdateAction(() -> {
      int cnt = table.getSelectedIndices().size();
      addButton.setDisable(false);
      importButton.setDisable(false);
      deleteButton.setDisable(cnt == 0);
      exportButton.setDisable(cnt != 1);
      editButton.setDisable(cnt != 1);
    });
  }

  CompositeGraph getGraph() {return ((PreferencesDialog)dialog).getTemplate();}

  void editTemplate(ChartTemplate template) {
    TemplateDialog dlg = new TemplateDialog(template, getGraph(), true);
    dlg.showAndWait();
    if (dlg.isCancelled()) return;
    refreshTable();
  }

  void refreshTable() {
    table.setItems(ChartTemplateManager.getTemplates());
  }

  void deleteTemplates(List<ChartTemplate> sel) {
    // Builds a comma-separated name list for the prompt; for example, templates A and B give "A,
    // B". Nothing is deleted if the user declines.
    String names = "";
    for(ChartTemplate tmpl : sel) {
      if (!Util.isEmpty(names)) names += ", ";
      names += tmpl.getName();
    }
    if (!confirm(getString("TITLE_DELETE_TEMPLATE", names), getString("MSG_DELETE_TEMPLATE", names))) return;

    // If any of the templates is the default template then un-assign it.
    boolean defaultApplied = false;
    Long templateId = null;
    // A deleted template that is the default, compared by identity, loses its default id. If using
    // the default template was switched on, it is switched off and the template's id is passed
    // with null to FxUiUtil.applySettingsToCharts after the loop.
    for(ChartTemplate tmpl : sel) {
      if (AppConfig.getDefaultTemplate() == tmpl) {
        AppConfig.setDefaultTemplateId(null);
        if (AppConfig.isUseDefaultTemplate()) {
          defaultApplied = true;
          templateId = tmpl.getId();
          AppConfig.setUseDefaultTemplate(false);
        }
      }
    }
    if(defaultApplied) FxUiUtil.applySettingsToCharts(templateId, null);
    // delete the templates
    for(ChartTemplate tmpl : sel) {
      ChartTemplateManager.removeTemplate(tmpl);
    }
    refreshTable();
  }

  void importTemplates() {
    FileChooser fc = new FileChooser();
    File templateDir = AppConfig.getLastDir();
    // The last used directory is offered only when it still exists as a directory.
    if (templateDir != null && templateDir.isDirectory() && templateDir.exists())
      fc.setInitialDirectory(templateDir);
    fc.setTitle(getString("TITLE_CHOOSE_TEMPLATE_FILE"));
    fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("MSG_TEMPLATE_FILES"), "*.tml", "*.TML"));
    List<File> selectedFileList = fc.showOpenMultipleDialog(getOwnerWindow());
    if (Util.isEmpty(selectedFileList)) return;
    // The directory of the first chosen file becomes the new last directory.
    AppConfig.setLastDir(selectedFileList.get(0).getParentFile());

    try
    {
      for(File file : selectedFileList) {
        ChartTemplate template = ChartTemplateManager.loadTemplate(file);
        if (template == null) {
          showWarning("TITLE_INVALID_TEMPLATE_FILE", getString("MSG_INVALID_TEMPLATE_FILE", file.getName()));
          // An unreadable file stops the whole import; files handled before it stay added.
          return;
        }
        ChartTemplate currentTemplate = ChartTemplateManager.findTemplateByName(template.getName());
        if (currentTemplate != null) {
          // Declining the replacement skips only this file; accepting removes the existing
          // template with that name before the new one is added.
          if (!confirm("TITLE_TEMPLATE_EXISTS", getString("MSG_TEMPLATE_EXISTS", template.getName()))) continue;
          ChartTemplateManager.removeTemplate(currentTemplate);
        }
        ChartTemplateManager.addTemplate(template);
        refreshTable();
      }
    }
    catch(Exception e) {
      // A failure leaves templates added from earlier files in place; only the exception message
      // is shown.
      showError("TITLE_E_IMPORT_TEMPLATE", e.getMessage());
      e.printStackTrace();
    }
  }

  void exportTemplate(ChartTemplate template) {
    File templateDir = AppConfig.getLastDir();
    String name = template.getName();
    // Suggests the template name plus .tml as the file name; only this File's name is used below,
    // so a null last directory does not matter here.
    File file = new File(templateDir, name + ".tml");

    FileChooser fc = new FileChooser();
    if (templateDir != null && templateDir.isDirectory() && templateDir.exists())
      fc.setInitialDirectory(templateDir);
    fc.setInitialFileName(file.getName());
    fc.setTitle(getString("TITLE_CHOOSE_TEMPLATE_FILE"));
    fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("MSG_TEMPLATE_FILES"), "*.tml", "*.TML"));
    file = fc.showSaveDialog(getOwnerWindow());
    if (file == null) return;
    AppConfig.setLastDir(file.getParentFile());
    // An existing target needs a further confirmation; declining leaves the file untouched and the
    // template unsaved.
    if (file.exists() && !confirm("TITLE_TEMPLATE_FILE_EXISTS", "MSG_TEMPLATE_FILE_EXISTS")) return;
    template.saveToFile(file);
  }
}
