/*
 * Preference page that lists chart templates in a table, with a toolbar to create, edit, delete,
 * import, export and sort them, and a combo that filters by folder. The folder combo drives the
 * table: reloadFolders rebuilds the folder list from ChartTemplates names and keeps the current
 * choice if it still exists, then refreshTemplates filters the shared template list. A folder is a
 * slash-separated path stored on each template, and renaming or deleting a folder rewrites the
 * paths of that folder and of its subfolders. Changes are made directly on ChartTemplates, and
 * reordering is allowed only when all folders are shown.
 */
package app.prefs;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.TemplateSupport;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplates;
import com.melsanex.platform.ui.table.ContextMenuHandler;
import com.melsanex.platform.ui.table.DefaultColumn;
import com.melsanex.platform.ui.table.PositionTable;
import com.melsanex.platform.ui.table.TableColumns;
import com.melsanex.platform.ui.table.TableDataSource;
import com.melsanex.platform.ui.table.RowCellFactory;
import com.melsanex.platform.ui.table.CellClickHandler;
import app.ui.dialog.TemplateEditDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import app.pages.PreferencePage;
import app.settings.PreferencesDialog;

public class ManageTemplatesPage extends PreferencePage
{
  PositionTable templateTable;
  /**
   * The first item is the localized all-folders label; the rest are names from ChartTemplates.
   */
  ComboBox folderBox;
  Button renameFolderButton;
  Button deleteFolderButton;

  public ManageTemplatesPage(PreferencesDialog dialog)
  {
    super(dialog, "TITLE_MANAGE_TEMPLATES", "MSG_MANAGE_TEMPLATES"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  protected void createControls()
  {
    templateTable = new PositionTable(TableDataSource.forColumns(Columns.Template.ALL), TableColumns.create(Columns.Template.ALL, (RowCellFactory) info -> new DefaultColumn(info)));
    templateTable.setMultiSelect(true);
    // Table sorting is off because row order is the stored template order, which the reorder
    // handler and the sort menu write back.
    templateTable.setSortable(false);
    // Picking a folder refreshes the table with that folder's templates.
    folderBox = createListComboBox(getFolderItems(), getString("LBL_ALL_FOLDERS"), () -> refreshTemplates()); //$NON-NLS-1$
    folderBox.setPrefWidth(180);
    GridPane.setVgrow(templateTable.getView(), Priority.ALWAYS);
    Button newBtn = createIconButton(Icon.PLUS, 
        e -> {
          TemplateEditDialog dialog = new TemplateEditDialog(new ChartTemplate(""), getGraphPanel(), true);
          dialog.showAndWait();
          if (dialog.isCancelled()) return;
          // Reloading after a confirmed dialog picks up a new folder name and refreshes the table.
          reloadFolders();
        });
    Button editBtn = createIconButton(Icon.PENCIL, e -> editTemplate((ChartTemplate)templateTable.getSelectedItem()));
    Button delBtn = createIconButton(Icon.DELETE, e -> deleteTemplates(templateTable.getSelectedItems()));
    Button importBtn = createToolButton(Icon.IMPORT_ANALYSES, "TIP_IMPORT_TEMPLATE", (EventHandler<ActionEvent>) e -> importTemplates());
    Button exportBtn = createToolButton(Icon.EXPORT_ANALYSES, "TIP_EXPORT_TEMPLATE", (EventHandler<ActionEvent>) e -> exportTemplate((ChartTemplate)templateTable.getSelectedItem()));
    MenuButton sortMenu = new MenuButton(getString("BTN_SORT")); //$NON-NLS-1$
    UIUtil.addMenuItem(sortMenu.getItems(), getString("LBL_A_Z"), e -> sortTemplates(true)); //$NON-NLS-1$
    UIUtil.addMenuItem(sortMenu.getItems(), getString("LBL_Z_A"), e -> sortTemplates(false)); //$NON-NLS-1$
    renameFolderButton = createToolButton(Icon.PENCIL, "TIP_RENAME_FOLDER", (EventHandler<ActionEvent>) e -> renameFolder()); //$NON-NLS-1$
    deleteFolderButton = createToolButton(Icon.DELETE, "TIP_DELETE_FOLDER", (EventHandler<ActionEvent>) e -> deleteFolder()); //$NON-NLS-1$
    ToolBar toolbar = new ToolBar(newBtn, editBtn, delBtn, importBtn, exportBtn, sortMenu, new Separator(), folderBox, renameFolderButton, deleteFolderButton);
    addFullRow(toolbar);
    GridPane.setHgrow(templateTable.getView(), Priority.ALWAYS);
    addFullRow(templateTable.getView());
    // Edit and export are offered only for a single selection; set-folder and delete are offered
    // for one or more.
    templateTable.setContextMenuHandler((ContextMenuHandler) (e, menu, cell) ->
    {
      List sel = templateTable.getSelectedItems();
      if (sel.size() == 1) 
      {
        addContextItem(menu,  "EDIT_TEMPLATE", x -> editTemplate((ChartTemplate)sel.get(0))); //$NON-NLS-1$
        addContextItem(menu, "EXPORT_TEMPLATE", x -> exportTemplate((ChartTemplate)templateTable.getSelectedItem())); //$NON-NLS-1$ 
      }
      if (sel.size() > 0)
      {
        addContextItem(menu, "SET_FOLDER", x -> setFolder(templateTable.getSelectedItems())); //$NON-NLS-1$ 
        addContextItem(menu, "DELETE_TEMPLATE", x -> deleteTemplates(templateTable.getSelectedItems())); //$NON-NLS-1$ 
      }
    });
    // Goes through the edit button, so with several rows selected a double-click does nothing
    // while that button is disabled.
    templateTable.setDoubleClickHandler((CellClickHandler) (e, t, col) -> editBtn.fire());
    templateTable.setOnSelectionChanged(() -> updateControls());
    // Order is written back only in the all-folders view, where the table holds every template;
    // refreshTemplates makes the table reorderable only in that view.
    templateTable.setOnReorder(() -> { if (isAllFoldersSelected()) ChartTemplates.setAll(templateTable.getAllItems()); });
    templateTable.getView().setOnKeyReleased(e -> {
      if (!UIUtil.isDeleteKey(e)) return;
      // The Delete key reuses the delete button, so it is ignored while nothing is selected.
      if (!delBtn.isDisable())  delBtn.fire();
    });

    // Delete is enabled for any selection; edit and export are enabled only for exactly one row.
    setStateUpdater(() -> {
      int sel = templateTable.getSelectedRows().size();
      newBtn.setDisable(false); 
      importBtn.setDisable(false); 
      delBtn.setDisable(sel == 0); 
      exportBtn.setDisable(sel != 1);
      editBtn.setDisable(sel != 1);
    });
    // Fills the folder combo and the table once every control exists.
    reloadFolders();
  }

  ChartModel getGraphPanel()
  {
    // The cast requires the page's owner to be a PreferencesDialog, and its active graph is passed
    // to the edit dialogs.
    return ((PreferencesDialog)owner).getActiveGraph();
  }
  
  private List getFolderItems()
  {
    List folders = new ArrayList();
    folders.add(getString("LBL_ALL_FOLDERS")); //$NON-NLS-1$
    folders.addAll(ChartTemplates.getNames());
    return folders;
  }

  private boolean isAllFoldersSelected()
  {
    // Null-checks folderBox so the method also works before the combo is assigned; an empty value
    // counts as all folders.
    String folder = folderBox == null ? null : (String)folderBox.getValue();
    return CommonUtils.isEmpty(folder) || CommonUtils.isEqual(folder, getString("LBL_ALL_FOLDERS")); //$NON-NLS-1$
  }

  private List getVisibleTemplates()
  {
    if (isAllFoldersSelected()) return ChartTemplates.getAll();
    String folder = (String)folderBox.getValue();
    List templates = new ArrayList();
    for (ChartTemplate t : (List<ChartTemplate>)ChartTemplates.getAll())
    {
      // An empty folder becomes null so it never matches a chosen folder. Only exact matches are
      // listed: with folder A chosen, a template in A/B is not shown.
      String tFolder = CommonUtils.isEmpty(t.getFolder()) ? null : t.getFolder();
      if (CommonUtils.isEqual(tFolder, folder))
        templates.add(t);
    }
    return templates;
  }

  private void refreshTemplates()
  {
    templateTable.setItems(getVisibleTemplates());
    boolean all = isAllFoldersSelected(); 
    templateTable.setReorderable(all);
    // Null-checked because the folder combo is built, and may refresh the table, before these
    // buttons are created.
    if (renameFolderButton != null) renameFolderButton.setDisable(all);
    if (deleteFolderButton != null) deleteFolderButton.setDisable(all);
  }

  private void sortTemplates(boolean ascending)
  {
    // Sorts a copy of every template by name using case-sensitive compareTo and writes it back,
    // which changes the stored order for all folders, not just the visible one.
    List sorted = new ArrayList(ChartTemplates.getAll());
    sorted.sort((Comparator<ChartTemplate>)(t1, t2) -> 
    {
      return ascending ? t1.getName().compareTo(t2.getName()) : t2.getName().compareTo(t1.getName());
    });
    ChartTemplates.setAll(sorted);
    refreshTemplates();
  }

  private void renameFolder()
  {
    if (isAllFoldersSelected()) return;
    String oldFolder = (String)folderBox.getValue();
    FolderNameDialog dlg = new FolderNameDialog("TITLE_RENAME_FOLDER", "MSG_RENAME_FOLDER", oldFolder, ChartTemplates.getNames()); //$NON-NLS-1$ //$NON-NLS-2$
    dlg.showAndWait();
    if (dlg.isCancelled()) return;
    String newFolder = dlg.getFolderName();
    // An unchanged name returns early. An empty name becomes null, which takes the folder's own
    // templates out of any folder and moves its subfolders up one level.
    if (CommonUtils.isEqual(newFolder, oldFolder)) return;
    int count = renameFolderPaths(oldFolder, CommonUtils.isEmpty(newFolder) ? null : newFolder);
    // Saves only when at least one template changed.
    if (count > 0) ChartTemplates.saveDefault();
    reloadFolders();
    // Selects the renamed folder if the reloaded list has it; otherwise reloadFolders has already
    // fallen back to all folders.
    if (!CommonUtils.isEmpty(newFolder) && folderBox.getItems().contains(newFolder))
      folderBox.setValue(newFolder);
  }

  private void deleteFolder()
  {
    if (isAllFoldersSelected()) return;
    String folder = (String)folderBox.getValue();
    if (!confirm(getString("TITLE_DELETE_FOLDER", folder), getString("MSG_DELETE_FOLDER", folder))) return;
    // Keeps the templates and works like a rename to null: the folder's own templates lose their
    // folder, and subfolder templates move up one level, so A/B becomes B.
    int count = renameFolderPaths(folder, null);
    if (count > 0) ChartTemplates.saveDefault();
    reloadFolders();
  }

  private void setFolder(List templates)
  {
    if (CommonUtils.isEmptyCollection(templates)) return;
    // Suggests the shared folder when every selected template has the same one. Mixed folders,
    // such as A and B, give an empty suggestion.
    String folder = CommonUtils.isEmpty(((ChartTemplate)templates.get(0)).getFolder()) ? "" : ((ChartTemplate)templates.get(0)).getFolder(); //$NON-NLS-1$ 
    for (ChartTemplate t : (List<ChartTemplate>)templates)
    {
      String fname = CommonUtils.isEmpty(t.getFolder()) ? "" : t.getFolder(); //$NON-NLS-1$ 
      if (!CommonUtils.isEqual(fname, folder))
      {
        folder = ""; //$NON-NLS-1$ 
        break;
      }
    }
    FolderNameDialog dlg = new FolderNameDialog("TITLE_SET_FOLDER", "MSG_SET_FOLDER", folder, ChartTemplates.getNames()); //$NON-NLS-1$ //$NON-NLS-2$
    dlg.showAndWait();
    if (dlg.isCancelled()) return;
    folder = dlg.getFolderName();
    for (ChartTemplate t : (List<ChartTemplate>)templates)
      t.setFolder(CommonUtils.isEmpty(folder) ? null : folder);
    ChartTemplates.saveDefault();
    reloadFolders();
  }

  // moves templates of the folder and its subfolders, returns the number changed
  private int renameFolderPaths(String oldFolder, String newFolder)
  {
    // An empty old folder changes nothing and returns 0.
    if (CommonUtils.isEmpty(oldFolder)) return 0;
    int count = 0;
    // The trailing slash stops sibling names that share a prefix from matching: with old folder A,
    // A/B is moved but AB is not.
    String prefix = oldFolder + "/"; //$NON-NLS-1$
    for (ChartTemplate t : (List<ChartTemplate>)ChartTemplates.getAll())
    {
      String folder = t.getFolder();
      if (CommonUtils.isEmpty(folder)) continue;
      if (CommonUtils.isEqual(folder, oldFolder))
      {
        t.setFolder(newFolder);
        count++;
      }
      else if (folder.startsWith(prefix))
      {
        // Strips the old folder and its slash. Renaming A to X turns A/B/C into X/B/C, and
        // renaming it to null turns it into B/C.
        String suffix = folder.substring(oldFolder.length() + 1);
        t.setFolder(CommonUtils.isEmpty(newFolder) ? suffix : newFolder + "/" + suffix); //$NON-NLS-1$
        count++;
      }
    }
    return count;
  }

  @SuppressWarnings("unchecked")
  void editTemplate(ChartTemplate temp)
  {
    TemplateEditDialog dialog = new TemplateEditDialog(temp, getGraphPanel(), true);
    dialog.showAndWait();
    if (dialog.isCancelled()) return;
    // Reloads after a confirmed edit, since the template's name or folder may have changed.
    reloadFolders();
  }

  @SuppressWarnings("unchecked")
  void reloadFolders()
  {
    // Captured before the items are replaced, so the choice is kept when that folder still exists.
    String folder = (String)folderBox.getValue();
    List folders = getFolderItems();
    folderBox.getItems().setAll(folders);
    folderBox.setValue(folders.contains(folder) ? folder : getString("LBL_ALL_FOLDERS")); //$NON-NLS-1$
    refreshTemplates();
  }

  void deleteTemplates(List templates)
  {
    // Builds a comma-separated list of names for the confirmation, for example "A, B".
    String name = ""; //$NON-NLS-1$
    for (ChartTemplate t : (List<ChartTemplate>)templates)
    {
      if (!CommonUtils.isEmpty(name)) name += ", "; //$NON-NLS-1$
      name += t.getName(); 
    }
    String title = getString("TITLE_DELETE_TEMPLATE", name);  //$NON-NLS-1$
    String msg = getString("MSG_DELETE_TEMPLATE", name); //$NON-NLS-1$ 
    if (!confirm(title, msg)) return;
    boolean resetDefault = false;
    Long oldDefaultId = null;
    for (ChartTemplate temp : (List<ChartTemplate>)templates)
    {
      // Checks identity against the configured default template. If it is being deleted, its id is
      // cleared, and when default templates are in use that setting is turned off and
      // replaceTemplate is called with the old id and null.
      if (AppConfig.getDefaultTemplate() == temp)
      {
        AppConfig.setDefaultTemplateId(null);
        if (AppConfig.isUseDefaultTemplate())
        {
          resetDefault = true;
          oldDefaultId = temp.getId();
          AppConfig.setUseDefaultTemplate(false);
        }
      }
    }
    if (resetDefault)
    {
      TemplateSupport.replaceTemplate(oldDefaultId, null);
    }
    for (ChartTemplate temp : (List<ChartTemplate>)templates)
      ChartTemplates.remove(temp);
    reloadFolders();
  }

  @SuppressWarnings("unchecked")
  void importTemplates()
  {
    FileChooser fc = new FileChooser();
    File dir = AppConfig.getLastDir();
    // The last directory is used only if it still exists as a directory.
    if (dir != null && dir.isDirectory() && dir.exists())
      fc.setInitialDirectory(dir);
    fc.setTitle(getString("TITLE_CHOOSE_TEMPLATE_FILE"));  //$NON-NLS-1$
    fc.getExtensionFilters().add(new ExtensionFilter(getString("MSG_TEMPLATE_FILES"), "*.tml", "*.TML")); //$NON-NLS-1$ //$NON-NLS-2$
    List<File> files = fc.showOpenMultipleDialog(getOwnerWindow());
    if (CommonUtils.isEmptyCollection(files)) return;
    
    // The first file's directory is remembered for the next import or export.
    AppConfig.setLastDir(files.get(0).getParentFile());
    try
    {
      for (File file : files)
      {
        ChartTemplate temp = ChartTemplates.readTemplate(file);
        // An unreadable file stops the import there; templates already added from earlier files
        // stay.
        if (temp == null)
        {
          showWarning("TITLE_INVALID_TEMPLATE_FILE", getString("MSG_INVALID_TEMPLATE_FILE", file.getName()));  //$NON-NLS-1$ //$NON-NLS-2$ 
          return;
        }
        ChartTemplate existing = ChartTemplates.getByName(temp.getName());
        // A name clash asks for confirmation: declining skips this file, and accepting replaces
        // the existing template.
        if (existing != null)
        {
          String title = "TITLE_TEMPLATE_EXISTS"; //$NON-NLS-1$ 
          String msg = getString("MSG_TEMPLATE_EXISTS", temp.getName()); //$NON-NLS-1$ 
          if (!confirm(title, msg))
            continue;
          ChartTemplates.remove(existing);
        }
        ChartTemplates.add(temp);
        // Reloads after each file, so templates added so far are shown even if a later file fails.
        reloadFolders();
      }
    }
    catch (Exception e)
    {
      // Any exception ends the import after showing its message; earlier files stay imported.
      showError("TITLE_E_IMPORT_TEMPLATE", e.getMessage());  //$NON-NLS-1$ 
      e.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  void exportTemplate(ChartTemplate temp)
  {
    File dir = AppConfig.getLastDir();
    String name = temp.getName();
    File file = new File(dir, name + ".tml"); //$NON-NLS-1$
    FileChooser fc = new FileChooser();
    if (dir != null && dir.isDirectory() && dir.exists())
      fc.setInitialDirectory(dir);
    // The chooser's name is taken from the ".tml" file built above, so it keeps the extension.
    fc.setInitialFileName(file.getName());
    fc.setTitle(getString("TITLE_CHOOSE_TEMPLATE_FILE"));  //$NON-NLS-1$
    fc.getExtensionFilters().add(new ExtensionFilter(getString("MSG_TEMPLATE_FILES"), "*.tml", "*.TML")); //$NON-NLS-1$ //$NON-NLS-2$
    File f = fc.showSaveDialog(getOwnerWindow());
    if (f == null) return;
    // The directory is remembered even if the overwrite below is then declined.
    AppConfig.setLastDir(f.getParentFile());
    if (f.exists())
    {
      // An existing file is overwritten only after confirmation.
      if (!confirm("TITLE_TEMPLATE_FILE_EXISTS", "MSG_TEMPLATE_FILE_EXISTS")) //$NON-NLS-1$ //$NON-NLS-2$
        return;
    }
    temp.save(f);
  }
}
