/*
 * Lets the user choose between database storage and a repository directory for the current
 * workspace, pick which setting categories the repository covers, and keep an ordered list of
 * analysis sources. The constructor seeds every control from AccountService's workspace.
 * refreshState and hasChanges compare the controls with that workspace to enable the OK button. On
 * OK, applyChanges either exports current settings into a directory that has no analysis folder,
 * or, after confirmation, schedules an import from an existing one, each on TaskScheduler behind a
 * ProgressPopupPane overlay. The workspace fields are written and WorkspaceSync.update is called
 * before any import starts.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.KeyMapManager;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.AnalysisSource;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NoteStyle;
import com.melsanex.platform.databean.OrderAction;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PackTemplate;
import com.melsanex.platform.databean.PageExportTemplate;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.PrinoRaTemplate;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.ui.startup.StartupShutdown;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.ThemedStage;

import app.core.ComponentRegistry;
import app.gauge.ColumnRegistry;
import app.gauge.GaugePanelInfo;
import chart.study.WorkspaceSync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import app.settings.AnalysisSourceDialog;

public class RepositoryDialog extends FormDialog {
  
  /**
   * Read-only field holding the absolute path of the chosen repository, or empty when none is set;
   * its text is what export, import, hasChanges and applyChanges read.
   */
  private TextField repoDirField;
  /**
   * Each box starts from the matching workspace flag; the six include boxes select which
   * categories export and import touch, and they are disabled while database mode is selected.
   */
  private CheckBox useDatabaseBox, includePreferencesBox, includeWindowsBox, includeWatchListsBox, includeScansBox, overrideRepoBox, includeTemplatesBox, includeAlertsBox;
  /**
   * Holds AnalysisSource items; their order is kept, since the up and down buttons reorder them
   * and applyChanges passes getItems() to the workspace.
   */
  private ListView sourcesList;//<AnalysisSource>
  private Button browseButton, addButton, removeButton, editButton, upButton, downButton;
  
  public RepositoryDialog() {
    super(null, false);

    setTitle(localize("TITLE_REPOSITORY"));
    setIcon(Icon.DATABASE);
    
    setHeaderMessage("MSG_REPOSITORY", 650);

    // OK closes the dialog only when applyChanges returns true; false means the user declined the
    // import prompt, and the dialog stays open.
    setButtons(createOkButton((EventHandler) ev -> {
      if (!applyChanges()) return;
      closeDialog(false);
    }), createCancelButton());
    
    Workspace workspace = AccountService.getWorkspace();
    useDatabaseBox = createCheckBox("LBL_REPOSITORY_USE_DATABASE", workspace.isUseDatabase());
    repoDirField = createTextField("", 450, false);
    // Not editable, so the path can only be set through chooseRepoDirectory.
    repoDirField.setEditable(false);
    if (workspace.getRepoDir() != null) 
      repoDirField.setText(workspace.getRepoDir().getAbsolutePath());
    // Clicking the field opens the directory chooser too, except in database mode.
    repoDirField.setOnMouseReleased(ev -> {
      if (useDatabaseBox.isSelected()) return;
      chooseRepoDirectory();
    });
    browseButton = createButton("BTN_BROWSE", ev -> chooseRepoDirectory());
    includePreferencesBox = createCheckBox("LBL_REPOSITORY_INCLUDE_PREFERENCES", workspace.isIncludePreferences());
    includeWatchListsBox = createCheckBox("LBL_REPOSITORY_INCLUDE_WATCH_LISTS", workspace.isIncludeWatchLists());
    includeTemplatesBox = createCheckBox("LBL_REPOSITORY_INCLUDE_TEMPLATES", workspace.isIncludeTemplates());
    includeWindowsBox = createCheckBox("LBL_REPOSITORY_INCLUDE_WINDOWS", workspace.isIncludeWindows());
    includeScansBox = createCheckBox("LBL_REPOSITORY_INCLUDE_SCANS", workspace.isIncludeScans());
    includeAlertsBox = createCheckBox("LBL_REPOSITORY_INCLUDE_ALERTS", workspace.isIncludeAlerts());
    overrideRepoBox = createCheckBox("LBL_OVERRIDE_REPOSITORY", workspace.isOverrideRepository());

    // The list holds clone() results of the workspace sources, and the workspace list itself is
    // replaced only when applyChanges stores the list items.
    List<AnalysisSource> sources = new ArrayList<>();
    for (AnalysisSource as: (List<AnalysisSource>) workspace.getAnalysisSources()) {
      sources.add(as.clone());
    }
    sourcesList = createListView(500, 200, true);
    // A primary click on an empty list opens the add dialog; on a populated list, a double click
    // edits only when the edit button is enabled, that is, when exactly one item is selected.
    sourcesList.setOnMouseReleased(ev -> {
      if (((MouseEvent)ev).getButton() != MouseButton.PRIMARY) return;
      if (CommonUtil.isEmpty(sourcesList.getItems())) {
        addButton.fire();
      }
      else if (((MouseEvent)ev).getClickCount() == 2 && !editButton.isDisable()) {
        editButton.fire();
      }
    });
    addButton = createButton("BTN_ADD", ev -> {
      AnalysisSourceDialog dialog = new AnalysisSourceDialog(null);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      AnalysisSource src = dialog.getSource();
      // A source equal to one already listed is not added a second time; refreshState then
      // re-evaluates the buttons and the OK state.
      if (src != null && !sourcesList.getItems().contains(src)) sourcesList.getItems().add(src);
      refreshState();
    });
    editButton = createButton("BTN_EDIT", ev -> {
      AnalysisSource src = (AnalysisSource) sourcesList.getSelectionModel().getSelectedItem();
      if (src == null) return;
      // The dialog receives the selected object itself, and the outcome of showAndWait, including
      // a cancel, is not checked.
      AnalysisSourceDialog dialog = new AnalysisSourceDialog(src);
      dialog.showAndWait();
      // Setting the same items again fires a list change, so the cells redraw any values the
      // dialog changed in place.
      List<AnalysisSource> tmp = new ArrayList<>(sourcesList.getItems());
      sourcesList.getItems().setAll(tmp);
      refreshState();
    });
    removeButton = createButton("BTN_REMOVE", ev -> {
      // Removal works on a copy because changing the items directly while looping would change the
      // selection being iterated.
      List<AnalysisSource> t = new ArrayList<>(sourcesList.getItems());
      for (Object as: sourcesList.getSelectionModel().getSelectedItems()) {
        t.remove((AnalysisSource) as);
      }
      sourcesList.getItems().setAll(t);
      refreshState();
    });
    upButton = createButton("BTN_UP", ev -> {
      UIUtil.moveSelectionUp(sourcesList);
      refreshState();
    });
    downButton = createButton("BTN_DOWN", ev -> {
      UIUtil.moveSelectionDown(sourcesList);
      refreshState();
    });
    
    sourcesList.getItems().setAll(sources);

    GridPane grid = createGridPane();
    grid.addRow(0, includePreferencesBox, includeWatchListsBox, includeTemplatesBox);
    grid.addRow(1, includeWindowsBox, includeScansBox, includeAlertsBox);
    grid.setPadding(UIUtil.padding(10));
    
    setMainContent(createVBox(
        createSectionLabel("LBL_REPOSITORY"), useDatabaseBox, createHBox(createLabel("LBL_DIRECTORY"), repoDirField, browseButton),
        grid,
        createSectionLabel("LBL_ANALYSIS_SOURCES"), overrideRepoBox,
        createHBox(sourcesList, createVBox(addButton, editButton, removeButton, upButton, downButton))));
  }
  
  /**
   * Starts the chooser at the parent of the current repository when that path is an existing
   * directory, otherwise at PlatformSettings' last directory. A cancelled or invalid choice
   * changes nothing. The parent of the chosen folder becomes the new last directory, so the next
   * chooser opens beside it.
   */
  private void chooseRepoDirectory() {
    File dir = PlatformSettings.getLastDirectory();
    if (!CommonUtil.isBlank(repoDirField.getText())) {
      File tmp = new File(repoDirField.getText());
      if (tmp.exists() && tmp.isDirectory()) dir = tmp.getParentFile();
    }
    DirectoryChooser dc = new DirectoryChooser();
    dc.setTitle(localize("TITLE_CHOOSE_REPOSITORY_DIRECTORY"));
    if (dir != null && dir.exists()) dc.setInitialDirectory(dir);
    dir = dc.showDialog(this);
    if (dir == null || !dir.exists() || !dir.isDirectory()) return;
    repoDirField.setText(dir.getAbsolutePath());
    PlatformSettings.setLastDirectory(dir.getParentFile());
    refreshState();
  }
  
  /**
   * Runs on a TaskScheduler thread. The progress total is 5 up front, plus 10 for each selected
   * category and 1 per analysis. For example, preferences and scans with 3 analyses gives 5 + 20 +
   * 3 = 28.
   */
  private void exportTo(ProgressPopupPane pane) {
    int cnt = 5;
    if (includePreferencesBox.isSelected()) cnt+=10;
    if (includeScansBox.isSelected()) cnt+=10;
    if (includeWatchListsBox.isSelected()) cnt+=10;
    if (includeWindowsBox.isSelected()) cnt+=10;
    if (includeAlertsBox.isSelected()) cnt+=10;
    if (includeTemplatesBox.isSelected()) cnt+=10;
    List<AnalysisInfo> infos = AnalysisDirectory.getAllInfos();
    cnt+=infos.size();
    pane.setTotal(cnt);
    pane.advance(5);
    
    File dir = new File(repoDirField.getText());
    dir.mkdirs();
    
    // Every setting category is written into the config subfolder, which is created even when no
    // category is selected.
    File configDir = new File(dir, "config");
    configDir.mkdirs();
    if (includePreferencesBox.isSelected()) {
      pane.setMessage("MSG_EXPORTING_PREFERENCES");
      ComponentRegistry.write(configDir);
      Commission.saveAll(configDir);
      TradingHours.saveAll(configDir);
      // A failure in any of these writes is printed and skips the rest of this block, but
      // Defaults.save and the progress step still run.
      try {
        PlatformSettings.write(new File(configDir, "config.json"));
        KeyMapManager.write(new File(configDir, "keymap.json"));
        Account.write(new File(configDir, "account.json"));
        OrderDirectory.write(new File(configDir, "orders.json"));
        CustomColumn.write(configDir);
        ColumnRegistry.write(configDir);
        GaugePanelInfo.write(configDir);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      Defaults.save(configDir);
      pane.advance(10);
    }
    if (includeScansBox.isSelected()) {
      pane.setMessage("MSG_EXPORTING_SCANS");
      ScanInfo.saveAll(configDir);
      pane.advance(10);
    }
    if (includeWatchListsBox.isSelected()) {
      pane.setMessage("MSG_EXPORTING_WATCHLISTS");
      WatchLists.write(configDir);
      pane.advance(10);
    }
    if (includeWindowsBox.isSelected()) {
      pane.setStatus("MSG_EXPORTING_WINDOWS", 0);
      PlatformUiUtil.saveWindows(configDir);
      pane.advance(10);
    }
    if (includeAlertsBox.isSelected()) {
      pane.setMessage("MSG_EXPORTING_ALERTS");
      Alerts.saveAll(configDir);
      pane.advance(10);
    }
    if (includeTemplatesBox.isSelected()) {
      pane.setMessage("MSG_EXPORTING_TEMPLATES");
      ChartTemplateStore.saveAll(configDir);
      GenericTemplateStore.saveAll(configDir);
      PackTemplate.saveAll(configDir);
      PageExportTemplate.saveAll(configDir);
      PrinoRaTemplate.saveAll(configDir);
      NoteStyle.saveAll(configDir);
      ExitStrategy.saveAll(configDir);
      pane.advance(10);
    }
    
    pane.setMessage("MSG_EXPORTING_ANALYSES");
    File analysisDir = new File(dir, "analysis");
    analysisDir.mkdirs();
    // Every analysis is exported whatever the include boxes say, to analysis/instrument
    // type/analysis directory name/name.mwml. A failing analysis is printed and the loop
    // continues.
    for (AnalysisInfo info: infos) {
      try {
        MWInstrument inst = info.getInstrument();
        Analysis analysis = AnalysisDirectory.load(inst, info.getName());
        // Analyses that load as null are skipped.
        if (analysis == null) continue;
        File tdir = new File(analysisDir, inst.getType().name());
        tdir.mkdirs();
        
        File idir = new File(tdir, inst.getAnalysisDirectory().getName());
        idir.mkdirs();

        File outFile = new File(idir, analysis.getName() + ".mwml");
        CommonUtil.writeFile(outFile, analysis.getData());
        pane.advance(1);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    pane.finish();
  }
  
  /**
   * Runs on a TaskScheduler thread after applyChanges has stored the new repository directory in
   * the workspace, and does nothing unless that directory and its config subfolder exist. The read
   * calls take no directory argument. Categories are restored in a fixed order, templates first
   * and alerts last.
   */
  private void importFrom(ProgressPopupPane pane) {
    File dir = new File(repoDirField.getText());
    if (!dir.exists()) return;
    File configDir = new File(dir, "config");
    if (!configDir.exists()) return;
    int cnt = 0;
    if (includePreferencesBox.isSelected()) cnt++;
    if (includeScansBox.isSelected()) cnt++;
    if (includeWatchListsBox.isSelected()) cnt++;
    if (includeWindowsBox.isSelected()) cnt+=3;
    if (includeAlertsBox.isSelected()) cnt++;
    if (includeTemplatesBox.isSelected()) cnt++;
    pane.setTotal(cnt);
    
    if (includeTemplatesBox.isSelected()) {
      pane.setStatus(localize("MSG_RESTORING_TEMPLATES"), 0);
      ChartTemplateStore.readAll();
      GenericTemplateStore.readAll();
      PackTemplate.read();
      PageExportTemplate.read();
      PrinoRaTemplate.read();
      NoteStyle.read();
      ExitStrategy.read();
      OrderAction.read();
      CustomOrder.read();
      pane.advance(1);
    }
    if (includePreferencesBox.isSelected()) {
      pane.setStatus(localize("MSG_RESTORING_CFG"), 0);
      ComponentRegistry.read();
      Commission.load();
      TradingHours.load();
      PlatformSettings.read();
      CustomColumn.read();
      ColumnRegistry.read();
      GaugePanelInfo.read();
      Account.read();
      OrderDirectory.read();
      JournalDirectory.load();
      Account.updateSimCounter();
      pane.advance(1);
    }
    if (includeWatchListsBox.isSelected()) {
      pane.setStatus(localize("MSG_RESTORING_WATCHLISTS"), 0);
      WatchLists.read();
      pane.advance(1);
    }
    if (includeScansBox.isSelected()) {
      pane.setStatus(localize("MSG_RESTORING_SCANS"), 0);
      ScanInfo.read();
      pane.advance(1);
    }
    if (includeAlertsBox.isSelected()) {
      pane.setStatus(localize("MSG_RESTORING_ALERTS"), 0);
      Alerts.read();
      pane.advance(1);
    }
    
    // Sync runs after the data categories are read and before any windows are rebuilt.
    WorkspaceSync.update();
    
    if (includeWindowsBox.isSelected()) {
      // restore windows
      if (new File(configDir, "windows.json").exists()) {
        // Window changes go through runLater because this method runs on a background thread, not
        // the JavaFX thread.
        UIUtil.runLater(() -> {
          // close all windows except for this dialog & console
          for (ThemedStage window: (List<ThemedStage>) PlatformUiUtil.getWindows()) {
            if (window instanceof Console) continue;
            if (window == this) continue;
            window.close();
          }
          // Once the other windows are closed, the console layout is reset and
          // StartupShutdown.restoreWindows rebuilds the rest.
          Console.getInstance().resetLayout();
          StartupShutdown.restoreWindows();
        });
      }
      pane.finish();
    }
  }

  @Override
  public void refreshState() {
    // Database mode disables the directory controls and all six include boxes, while the override
    // box and add button stay enabled. Remove, up and down need a selection, and edit needs
    // exactly one selected item. OK is enabled only when hasChanges finds a difference and either
    // database mode is chosen or a directory path is filled in.
    boolean useDB = useDatabaseBox.isSelected();
    repoDirField.setDisable(useDB);
    browseButton.setDisable(useDB);
    includePreferencesBox.setDisable(useDB);
    includeWatchListsBox.setDisable(useDB);
    includeWindowsBox.setDisable(useDB);
    includeScansBox.setDisable(useDB);
    includeAlertsBox.setDisable(useDB);
    includeTemplatesBox.setDisable(useDB);
    overrideRepoBox.setDisable(false);
    addButton.setDisable(false);
    List<AnalysisSource> selection = sourcesList.getSelectionModel().getSelectedItems();
    boolean sourceEmpty = CommonUtil.isEmpty(selection);
    removeButton.setDisable(sourceEmpty);
    upButton.setDisable(sourceEmpty);
    downButton.setDisable(sourceEmpty);
    editButton.setDisable(sourceEmpty || selection.size() > 1);
    if (!hasChanges()) defaultButton.setDisable(true);
    else {
      if (useDatabaseBox.isSelected() || !CommonUtil.isBlank(repoDirField.getText()))
        defaultButton.setDisable(false);
      else defaultButton.setDisable(true);
    }
  }
  
  /**
   * Returns false if importing the repository settings was declined on the prompt.
   * 
   * @return true if the dialog should be closed
   */
  private boolean applyChanges() {
    Workspace workspace = AccountService.getWorkspace();
    File dir = workspace.getRepoDir();
    String d = CommonUtil.trimText(repoDirField.getText());
    // rdir is the chosen directory, or null when the field is blank or the path does not exist; it
    // is compared with the workspace's current directory to decide whether export or import
    // applies.
    File rdir = CommonUtil.isBlank(d) ? null : new File(d);
    if (rdir != null && !rdir.exists()) rdir = null;
    boolean doImport = false;

    // Export or import is considered only when a directory is used and it differs from the current
    // one. A directory without an analysis subfolder is treated as new and receives an export.
    // Otherwise, a non-empty config folder plus at least one checked include box triggers the
    // import prompt.
    if (!useDatabaseBox.isSelected() && rdir != null && !CommonUtil.isEqual(rdir, dir)) {
      File adir = new File(rdir, "analysis");
      if (!adir.exists()) {
        ProgressPopupPane pane = new ProgressPopupPane(10);
        pane.setMessage(localize("TITLE_EXPORTING_SETTINGS"));
        // WorkspaceSync.flush runs before exportTo on the background thread, and popOverlay
        // removes the progress pane even when the export throws.
        TaskScheduler.execute(() -> {
          try {
            WorkspaceSync.flush();
            exportTo(pane);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          popOverlay();
        });
        pushOverlay(pane);
        showInfoPane("TITLE_EXPORT_COMPLETE", "MSG_EXPORT_COMPLETE");
      }
      else {
        boolean hasConfig = includePreferencesBox.isSelected() || includeWindowsBox.isSelected() ||
            includeWatchListsBox.isSelected() || includeScansBox.isSelected() || includeTemplatesBox.isSelected() ||
            includeAlertsBox.isSelected();
        
        File configDir = new File(rdir, "config");
        if (configDir.exists() && hasConfig && configDir.isDirectory() && !CommonUtil.isEmptyArray(configDir.listFiles())) {
          if (!askConfirm("TITLE_IMPORT_REPOSITORY_SETTINGS", localize("MSG_IMPORT_REPOSITORY_SETTINGS", repoDirField.getText())))
            return false;
          doImport = true;
        }
      }
    }

    // Flushed only when switching from directory mode to database mode.
    if (!workspace.isUseDatabase() && useDatabaseBox.isSelected()) WorkspaceSync.flush();
    
    // tmp keeps the previous source list so it can be compared after the new one is stored.
    List<AnalysisSource> tmp = workspace.getAnalysisSources();
    // A blank or nonexistent directory falls back to database mode even when the box is unchecked.
    // For example, an empty field with the box cleared stores useDatabase true and repoDir null.
    workspace.setUseDatabase(useDatabaseBox.isSelected() || rdir == null);
    workspace.setRepoDir(rdir);
    workspace.setIncludePreferences(includePreferencesBox.isSelected());
    workspace.setIncludeWindows(includeWindowsBox.isSelected());
    workspace.setIncludeWatchLists(includeWatchListsBox.isSelected());
    workspace.setIncludeScans(includeScansBox.isSelected());
    workspace.setIncludeTemplates(includeTemplatesBox.isSelected());
    workspace.setIncludeAlerts(includeAlertsBox.isSelected());
    workspace.setOverrideRepository(overrideRepoBox.isSelected());
    workspace.setAnalysisSources(sourcesList.getItems());
    
    WorkspaceSync.update();

    // The import is scheduled only after the settings above are stored and synced.
    if (doImport) {
      ProgressPopupPane pane = new ProgressPopupPane(10);
      pane.setMessage(localize("TITLE_IMPORTING_SETTINGS"));
      TaskScheduler.execute(() -> {
        try {
          importFrom(pane);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        popOverlay();
      });
      pushOverlay(pane);
      showInfoPane("TITLE_IMPORT_COMPLETE", "MSG_IMPORT_COMPLETE");
    }
    else {
      // sources changed?
      if (!CommonUtil.isEqualCollection(tmp, workspace.getAnalysisSources()))
        WorkspaceSync.update();
    }
    return true;
  }
  
  /**
   * Reads the directory field the way applyChanges does, but treats it as null whenever database
   * mode is selected, so a typed path is ignored then. Any difference in mode, directory, a box or
   * the source list counts as a change; the source list is compared with
   * CommonUtil.isEqualCollection.
   */
  private boolean hasChanges() {
    Workspace workspace = AccountService.getWorkspace();
    String d = useDatabaseBox.isSelected() ? null : CommonUtil.trimText(repoDirField.getText());
    File rdir = CommonUtil.isBlank(d) ? null : new File(d);
    if (rdir != null && !rdir.exists()) rdir = null;

    if (useDatabaseBox.isSelected() != workspace.isUseDatabase()) return true;
    if (!CommonUtil.isEqual(rdir, workspace.getRepoDir())) return true;
    if (includePreferencesBox.isSelected() != workspace.isIncludePreferences()) return true;
    if (includeWindowsBox.isSelected() != workspace.isIncludeWindows()) return true;
    if (includeWatchListsBox.isSelected() != workspace.isIncludeWatchLists()) return true;
    if (includeTemplatesBox.isSelected() != workspace.isIncludeTemplates()) return true;
    if (includeAlertsBox.isSelected() != workspace.isIncludeAlerts()) return true;
    if (overrideRepoBox.isSelected() != workspace.isOverrideRepository()) return true;
    if (includeScansBox.isSelected() != workspace.isIncludeScans()) return true;
    if (!CommonUtil.isEqualCollection(sourcesList.getItems(), workspace.getAnalysisSources())) return true;
    return false;
  }
  
}
