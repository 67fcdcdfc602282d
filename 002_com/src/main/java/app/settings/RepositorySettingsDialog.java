/*
 * Edits the workspace's repository settings: whether to use the database or a directory, which
 * kinds of settings travel with that directory, and an ordered list of analysis sources. The
 * constructor loads every control from the workspace. After that, refreshButtons enables the
 * controls and OK by comparing them with the workspace through hasPendingChanges. On OK,
 * applyChanges writes the choices back: a chosen directory with no analysis folder first receives
 * an export of the current settings and analyses, while a populated one can have its config
 * imported once the user confirms. Export and import run as tasks behind a progress pane that the
 * dialog waits on.
 */
package app.settings;

import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.ValidatedDialog;

import app.analysis.AnalysisStore;
import app.gauge.ComponentStore;
import app.gauge.GaugePanelInfo;
import com.melsanex.platform.databean.OrderPresetStore;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.KeyMapStore;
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
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;
import com.melsanex.platform.ui.startup.StartupShutdown;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;

public class RepositorySettingsDialog extends ValidatedDialog
{
    private TextField repoPathField;
    private CheckBox useDatabaseCheck;
    private CheckBox includePreferencesCheck;
    private CheckBox includeWindowsCheck;
    private CheckBox includeWatchListsCheck;
    private CheckBox includeScansCheck;
    private CheckBox overrideRepositoryCheck;
    private CheckBox includeTemplatesCheck;
    private CheckBox includeAlertsCheck;
    /**
     * Holds clones of the workspace's analysis sources; the workspace receives them only when
     * applyChanges stores the list.
     */
    private ListView sourcesList;
    private Button browseButton;
    private Button addButton;
    private Button removeButton;
    private Button editButton;
    private Button upButton;
    private Button downButton;

    public RepositorySettingsDialog()
    {
        super(null, false);
        setTitle(localize("TITLE_REPOSITORY"));
        setIcon(Enums.Icon.DATABASE);
        setTopMessage("MSG_REPOSITORY", 650);
        // OK closes the dialog only when applyChanges succeeds, so a declined import or a failed
        // export leaves it open with the edits intact.
        setBottomButtons(createOkButtonHandled(e -> {
            if (!applyChanges()) return;
            forceClose(false);
        }), createDefaultCancelButton());

        Workspace ws = ServiceRegistry.getWorkspace();
        useDatabaseCheck = createCheckBox("LBL_REPOSITORY_USE_DATABASE", ws.isUseDatabase());
        repoPathField = createTextField("", 450, false);
        repoPathField.setEditable(false);
        // A null repository directory leaves the field empty, which refreshButtons treats as
        // having no directory.
        if (ws.getRepoDir() != null) repoPathField.setText(ws.getRepoDir().getAbsolutePath());

        // The read-only field opens the directory chooser on click, except in database mode, where
        // the directory is not used.
        repoPathField.setOnMouseReleased(e -> {
           if (useDatabaseCheck.isSelected()) return;
           browseRepository();
        });

        browseButton = createButton("BTN_BROWSE", e -> {
            browseRepository();
        });

        includePreferencesCheck = createCheckBox("LBL_REPOSITORY_INCLUDE_PREFERENCES", ws.isIncludePreferences());
        includeWatchListsCheck = createCheckBox("LBL_REPOSITORY_INCLUDE_WATCH_LISTS", ws.isIncludeWatchLists());
        includeTemplatesCheck = createCheckBox("LBL_REPOSITORY_INCLUDE_TEMPLATES", ws.isIncludeTemplates());
        includeWindowsCheck = createCheckBox("LBL_REPOSITORY_INCLUDE_WINDOWS", ws.isIncludeWindows());
        includeScansCheck = createCheckBox("LBL_REPOSITORY_INCLUDE_SCANS", ws.isIncludeScans());
        includeAlertsCheck = createCheckBox("LBL_REPOSITORY_INCLUDE_ALERTS", ws.isIncludeAlerts());
        overrideRepositoryCheck = createCheckBox("LBL_OVERRIDE_REPOSITORY", ws.isOverrideRepository());

        List<AnalysisSource> sources = new ArrayList<>();
        // Each source is cloned so that objects handed to AnalysisSourceDialog for editing are
        // copies, not the workspace's own entries.
        for (AnalysisSource s : ws.getAnalysisSources()) sources.add(s.clone());

        sourcesList = createListView(500, 200, true);
        sourcesList.setOnMouseReleased(e -> {
            // A click on an empty list opens the add dialog. A double click edits only when
            // refreshButtons has enabled Edit, which requires exactly one selected item.
            if (e.getButton() != MouseButton.PRIMARY) return;
            if (Util.isEmpty(sourcesList.getItems())) addButton.fire();
            else if (e.getClickCount() == 2 && !editButton.isDisable())
                editButton.fire();
        });
        addButton = createButton("BTN_ADD", e -> {
            AnalysisSourceDialog dlg = new AnalysisSourceDialog(null);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            AnalysisSource source = dlg.getSource();
            // A null result, or a source equal to one already listed, is not added, so the list
            // holds no duplicates by equals.
            if (source != null && !sourcesList.getItems().contains(source)) sourcesList.getItems().add(source);
            refreshButtons();
        });

        editButton = createButton("BTN_EDIT", e -> {
            AnalysisSource source = (AnalysisSource) sourcesList.getSelectionModel().getSelectedItem();
            if (source == null) return;
            // The selected object is passed in and no result is read afterwards, so any change
            // shows up only through that object.
            new AnalysisSourceDialog(source).showAndWait();
            // refreshes the list
            List tmp = new ArrayList<>(sourcesList.getItems());
            sourcesList.getItems().setAll(tmp);
            refreshButtons();
        });

        removeButton = createButton("BTN_REMOVE", e -> {
            // Selected items are removed from a copy and then set in one step, so the selection
            // list being iterated is not changed partway through the loop.
            List tmp = new ArrayList<AnalysisSource>(sourcesList.getItems());
            for (AnalysisSource source : (List<AnalysisSource>)sourcesList.getSelectionModel().getSelectedItems())
                tmp.remove(source);
            sourcesList.getItems().setAll(tmp);
            refreshButtons();
        });

        upButton = createButton("BTN_UP", e -> {
            UIUtil.moveSelectionUp(sourcesList);
            refreshButtons();
        });

        downButton = createButton("BTN_DOWN", e -> {
            UIUtil.moveSelectionDown(sourcesList);
            refreshButtons();
        });

        // The cloned sources are filled in only after every button exists, since refreshButtons
        // reads all of them.
        sourcesList.getItems().setAll(sources);

        GridPane optionsPanel = createGridPane();
        optionsPanel.addRow(0, includePreferencesCheck, includeWatchListsCheck, includeTemplatesCheck);
        optionsPanel.addRow(1, includeWindowsCheck, includeScansCheck, includeAlertsCheck);
        optionsPanel.setPadding(UIUtil.insets(10));

        // add the main panel now
        setCenterNode(createVBox(createLocalLabel("LBL_REPOSITORY"), useDatabaseCheck,
           createHBox(createLabel("LBL_DIRECTORY"), repoPathField, browseButton),
           optionsPanel, createLocalLabel("LBL_ANALYSIS_SOURCES"), overrideRepositoryCheck,
           createHBox(sourcesList, createVBox(addButton, editButton, removeButton, upButton, downButton))));
    }

    private void browseRepository()
    {
        // Browsing starts from the parent of the current directory when that directory exists, and
        // otherwise from the last directory the application remembered.
        File dir = AppConfig.getLastDirectory();
        if (!Util.isEmpty(repoPathField.getText()))
        {
           File curr = new File(repoPathField.getText());
           if (curr.exists() && curr.isDirectory())
              dir = curr.getParentFile();
        }

        DirectoryChooser fc = new DirectoryChooser();
        fc.setTitle(localize("TITLE_CHOOSE_REPOSITORY_DIRECTORY"));
        File selectedFile;
        if (dir != null && dir.exists()) fc.setInitialDirectory(dir);
        selectedFile = fc.showDialog(this);
        // Cancelling, or picking something that is not an existing directory, leaves the field
        // unchanged.
        if (selectedFile == null || !selectedFile.exists() || !selectedFile.isDirectory()) return;
        repoPathField.setText(selectedFile.getAbsolutePath());
        // The parent is remembered so that the next browse opens beside this repository.
        AppConfig.setLastDirectory(selectedFile.getParentFile());
        refreshButtons();
    }

    private void exportRepository(ProgressPopupPane ppane)
    {
        // The total is 5 for setup, plus 10 per selected section, plus 1 per analysis, matching
        // the amounts reported below. For example, preferences and scans with 4 analyses give 5 +
        // 20 + 4 = 29.
        int imax = 5;
        if (includePreferencesCheck.isSelected()) imax += 10;
        if (includeScansCheck.isSelected()) imax += 10;
        if (includeWatchListsCheck.isSelected()) imax += 10;
        if (includeWindowsCheck.isSelected()) imax += 10;
        if (includeAlertsCheck.isSelected()) imax += 10;
        if (includeTemplatesCheck.isSelected()) imax += 10;

        List<AnalysisInfo> ainfos = AnalysisDirectory.getAllInfos();
        imax += ainfos.size();
        ppane.setProgress(imax);
        ppane.setMaximum(5.0);
        // The repository, config and analysis folders are created as needed, so an empty or new
        // directory works.
        File repoDir = new File(repoPathField.getText());
        repoDir.mkdirs();

        File cfgDir = new File(repoDir, "config");
        cfgDir.mkdirs();

        if (includePreferencesCheck.isSelected())
        {
            ppane.setMessage("MSG_EXPORTING_PREFERENCES");
            OrderPresetStore.save(cfgDir);
            Commission.saveAll(cfgDir);
            TradingHours.saveAll(cfgDir);

            // An exception here skips the remaining writes in this block but is only printed, so
            // Defaults.save and the later sections still run.
            try
            {
                AppConfig.saveConfigTo(new File(cfgDir, "config.json"));
                KeyMapStore.saveKeyMap(new File(cfgDir, "keymap.json"));
                Account.write(new File(cfgDir, "account.json"));
                OrderDirectory.write(new File(cfgDir, "orders.json"));
                CustomColumn.write(cfgDir);
                ComponentStore.save(cfgDir);
                GaugePanelInfo.exportTo(cfgDir);
            }
            catch (Exception ex) { ex.printStackTrace(); }

            Defaults.save(cfgDir);
            ppane.setMaximum(10.0);
        }

        if (includeScansCheck.isSelected())
        {
            ppane.setMessage("MSG_EXPORTING_SCANS");
            ScanInfo.saveAll(cfgDir);
            ppane.setMaximum(10.0);
        }

        if (includeWatchListsCheck.isSelected())
        {
            ppane.setMessage("MSG_EXPORTING_WATCHLISTS");
            WatchLists.write(cfgDir);
            ppane.setMaximum(10.0);
        }

        if (includeWindowsCheck.isSelected())
        {
            ppane.setMessageProgress("MSG_EXPORTING_WINDOWS", 0);
            FxUiUtil.saveLayout(cfgDir);
            ppane.setMaximum(10);
        }

        if (includeAlertsCheck.isSelected())
        {
            ppane.setMessage("MSG_EXPORTING_ALERTS");
            Alerts.saveAll(cfgDir);
            ppane.setMaximum(10);
        }

        if (includeTemplatesCheck.isSelected())
        {
            ppane.setMessage("MSG_EXPORTING_TEMPLATES");
            ChartTemplateManager.saveTemplatesTo(cfgDir);
            GenericTemplates.saveTemplates(cfgDir);
            PackTemplate.saveAll(cfgDir);
            PageExportTemplate.saveAll(cfgDir);
            PrinoRaTemplate.saveAll(cfgDir);
            NoteStyle.saveAll(cfgDir);
            ExitStrategy.saveAll(cfgDir);
            ppane.setMaximum(10);
        }

        ppane.setMessage("MSG_EXPORTING_ANALYSES");
        File anaDir = new File(repoDir, "analysis");
        anaDir.mkdirs();
        // Files are laid out as analysis/<instrument type>/<analysis directory name>/<name>.mwml.
        // An analysis that loads as null is skipped, and an exception on one analysis is printed
        // before the loop moves on to the next.
        for (AnalysisInfo ainfo : ainfos)
        {
            try
            {
                MWInstrument inst = ainfo.getInstrument();
                Analysis ana = AnalysisDirectory.load(inst, ainfo.getName());
                if (ana == null) continue;
                File instDir = new File(anaDir, inst.getType().name());
                instDir.mkdirs();
                File outDir = new File(instDir, inst.getAnalysisDirectory().getName());
                outDir.mkdirs();
                Util.writeFile(new File(outDir, ana.getName()+".mwml"), ana.getData());
                ppane.setMaximum(1);
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }
        // Ends the progress pane once every step has run.
        ppane.cancel();
    }

    private void importRepository(ProgressPopupPane ppane)
    {
        // Returns without reading anything when the directory or its config subfolder is missing.
        File repoDir = new File(repoPathField.getText());
        if (!repoDir.exists()) return;
        File cfgDir = new File(repoDir, "config");
        if (!cfgDir.exists()) return;

        // Each selected section counts 1, except windows, which counts 3.
        int imax = 0;
        if (includePreferencesCheck.isSelected()) imax++;
        if (includeScansCheck.isSelected()) imax++;
        if (includeWatchListsCheck.isSelected()) imax++;
        if (includeWindowsCheck.isSelected()) imax += 3;
        if (includeAlertsCheck.isSelected()) imax++;
        if (includeTemplatesCheck.isSelected()) imax++;
        ppane.setProgress(imax);

        // These loaders take no directory argument; the import runs only after applyChanges has
        // stored the new repository directory in the workspace.
        if (includeTemplatesCheck.isSelected())
        {
            ppane.setMessageProgress(localize("MSG_RESTORING_TEMPLATES"), 0);
            ChartTemplateManager.loadTemplates();
            GenericTemplates.loadTemplates();
            PackTemplate.read();
            PageExportTemplate.read();
            PrinoRaTemplate.read();
            NoteStyle.read();
            ExitStrategy.read();
            OrderAction.read();
            CustomOrder.read();
            ppane.setMaximum(1);
        }

        if (includePreferencesCheck.isSelected())
        {
            ppane.setMessageProgress(localize("MSG_RESTORING_CFG"), 0);
            OrderPresetStore.load();
            Commission.load();
            TradingHours.load();
            AppConfig.loadConfig();
            CustomColumn.read();
            ComponentStore.load();
            GaugePanelInfo.load();
            Account.read();
            OrderDirectory.read();
            JournalDirectory.load();
            Account.updateSimCounter();
            ppane.setMaximum(1);
        }

        if (includeWatchListsCheck.isSelected())
        {
            ppane.setMessageProgress(localize("MSG_RESTORING_WATCHLISTS"), 0);
            WatchLists.read();
            ppane.setMaximum(1);
        }

        if (includeScansCheck.isSelected())
        {
            ppane.setMessageProgress(localize("MSG_RESTORING_SCANS"), 0);
            ScanInfo.read();
            ppane.setMaximum(1);
        }

        if (includeAlertsCheck.isSelected())
        {
            ppane.setMessageProgress(localize("MSG_RESTORING_ALERTS"), 0);
            Alerts.read();
            ppane.setMaximum(1);
        }

        // Analyses are reloaded whatever sections were chosen.
        AnalysisStore.reload();

        if (includeWindowsCheck.isSelected())
        {
            // Windows are restored only when windows.json exists. On the UI thread, the code
            // closes every open window except the Console and this dialog, closes the Console's
            // window, and then loads the saved windows.
            File config = new File(cfgDir, "windows.json");
            if (config.exists())
                UIUtil.runLater(() -> {
                    for (ThemedStage window : FxUiUtil.getOpenWindows())
                    {
                        if (!(window instanceof Console) && window != this)
                            window.close();
                    }
                    Console.getInstance().closeWindow();
                    StartupShutdown.loadWindows2();
                });
            ppane.cancel();
        }
    }

    @Override
    public void refreshButtons()
    {
        // Database mode disables every directory-related control; the analysis source controls
        // stay usable in both modes.
        boolean db = useDatabaseCheck.isSelected();

        repoPathField.setDisable(db);
        browseButton.setDisable(db);
        includePreferencesCheck.setDisable(db);
        includeWatchListsCheck.setDisable(db);
        includeWindowsCheck.setDisable(db);
        includeScansCheck.setDisable(db);
        includeAlertsCheck.setDisable(db);
        includeTemplatesCheck.setDisable(db);

        overrideRepositoryCheck.setDisable(false);

        addButton.setDisable(false);
        // Remove and the move buttons need at least one selection, and Edit needs exactly one.
        List sources = sourcesList.getSelectionModel().getSelectedItems();
        boolean empty = Util.isEmpty(sources);
        removeButton.setDisable(empty);
        upButton.setDisable(empty);
        downButton.setDisable(empty);
        editButton.setDisable(empty || sources.size() > 1);

        // OK is enabled only when something differs from the workspace and, outside database mode,
        // the path field is not empty.
        if (!hasPendingChanges()) okButton.setDisable(true);
        // a directory is required unless the database is used
        else if (!useDatabaseCheck.isSelected() && Util.isEmpty(repoPathField.getText()))
            okButton.setDisable(true);
        else okButton.setDisable(false);
    }

    /**
     * Applies the dialog to the workspace. A path that is empty or does not exist is treated as no
     * directory, and the workspace then falls back to the database. Returns false when the
     * user declines an import or the export to a new directory fails.
     */
    private boolean applyChanges()
    {
        List newSources;
        Workspace ws = ServiceRegistry.getWorkspace();
        File oldDir = ws.getRepoDir();
        // The path is trimmed, and an empty result or a directory that does not exist becomes
        // null; for example, "  " ends up as no directory.
        String path = Util.trim(repoPathField.getText());
        File repoDir = Util.isEmpty(path) ? null : new File(path);
        if (repoDir != null && !repoDir.exists()) repoDir = null;

        // Export or import is considered only when the database is not selected and a directory is
        // chosen that differs from the workspace's current one.
        boolean doImport = false;
        // to through a sequence of checks to make sure this is allowed
        // if user has selected a directory and it is different from the old one
        if (!useDatabaseCheck.isSelected() && repoDir != null && !Util.compare(repoDir, oldDir))
        {
            // if there is no analyis directory, it's a new directory so we're gonna create it...
            if (!new File(repoDir, "analysis").exists())
            {
                // A directory without an analysis subfolder counts as new: the current analyses
                // are saved, then exported along with the selected sections.
                ProgressPopupPane ppane = new ProgressPopupPane(10);
                ppane.setMessage(localize("TITLE_EXPORTING_SETTINGS"));
                // The flag is set inside the task and read after showPaneAndWait returns. A failed
                // export returns false before any workspace setting is changed.
                AtomicBoolean exportFailed = new AtomicBoolean(false);
                Globals.execute(() -> {
                   try { AnalysisStore.saveAll(); exportRepository(ppane); } catch (Exception ex) { ex.printStackTrace(); exportFailed.set(true); }
                   onTaskFinished();
                });
                showPaneAndWait(ppane);
                if (exportFailed.get()) return false;
                // After the completion notice, the directory switch continues below with doImport
                // still false.
                showInfoPane("TITLE_EXPORT_COMPLETE", "MSG_EXPORT_COMPLETE");
            }
            else
            {
                // determine if anything is being imported if so the user needs to confirm
                boolean imp = includePreferencesCheck.isSelected() || includeWindowsCheck.isSelected()
                   || includeWatchListsCheck.isSelected() || includeScansCheck.isSelected()
                   || includeTemplatesCheck.isSelected() || includeAlertsCheck.isSelected();

                // An import requires at least one selected section and a config folder with files
                // in it. Declining the confirmation returns false before anything is written to
                // the workspace.
                File cfgDir = new File(repoDir, "config");
                // if the config directory exists and what will be imported, confirm with the user
                if (cfgDir.exists() && imp && cfgDir.isDirectory() && !Util.isEmpty(cfgDir.listFiles()))
                {
                    if (!showConfirmMessage("TITLE_IMPORT_REPOSITORY_SETTINGS", localize("MSG_IMPORT_REPOSITORY_SETTINGS", repoPathField.getText())))
                        return false;
                    doImport = true;
                }
            }
        }

        // if the user toggled the use database flag, we need to save all the files....
        if (!ws.isUseDatabase() && useDatabaseCheck.isSelected()) AnalysisStore.saveAll();

        // Keeps the workspace's current sources so they can be compared once the new list is
        // stored.
        newSources = ws.getAnalysisSources();

        // An empty or missing path forces database mode. For example, with the database unchecked
        // and a path that no longer exists, useDatabase becomes true and the directory is null.
        ws.setUseDatabase(useDatabaseCheck.isSelected() || repoDir == null);
        ws.setRepoDir(repoDir);
        ws.setIncludePreferences(includePreferencesCheck.isSelected());
        ws.setIncludeWindows(includeWindowsCheck.isSelected());
        ws.setIncludeWatchLists(includeWatchListsCheck.isSelected());
        ws.setIncludeScans(includeScansCheck.isSelected());
        ws.setIncludeTemplates(includeTemplatesCheck.isSelected());
        ws.setIncludeAlerts(includeAlertsCheck.isSelected());
        ws.setOverrideRepository(overrideRepositoryCheck.isSelected());
        ws.setAnalysisSources(sourcesList.getItems());

        AnalysisStore.reload();

        // The import runs only after the workspace holds the new directory and flags, then reports
        // completion once the pane closes.
        if (doImport)
        {
            ProgressPopupPane ppane = new ProgressPopupPane(10);
            ppane.setMessage(localize("TITLE_IMPORTING_SETTINGS"));
            Globals.execute(() -> {
                try { importRepository(ppane); } catch (Exception ex) { ex.printStackTrace(); }
                onTaskFinished();
            });
            showPaneAndWait(ppane);
            showInfoPane("TITLE_IMPORT_COMPLETE", "MSG_IMPORT_COMPLETE");
        }
        else if (!Util.compare(newSources, ws.getAnalysisSources()))
        {
            // sources were changed, they need to be reloaded...
            AnalysisStore.reload();
        }

        return true;
    }

    private boolean hasPendingChanges()
    {
        Workspace ws = ServiceRegistry.getWorkspace();
        // Mirrors applyChanges: in database mode the path is ignored, and a path to a missing
        // directory counts as none, so it compares equal to a null workspace directory.
        String path = useDatabaseCheck.isSelected() ? null : Util.trim(repoPathField.getText());
        File repoDir = Util.isEmpty(path) ? null : new File(path);
        if (repoDir != null && !repoDir.exists()) repoDir = null;

        if (useDatabaseCheck.isSelected() != ws.isUseDatabase()) return true;
        if (!Util.compare(repoDir, ws.getRepoDir())) return true;
        if (includePreferencesCheck.isSelected() != ws.isIncludePreferences()) return true;
        if (includeWindowsCheck.isSelected() != ws.isIncludeWindows()) return true;
        if (includeWatchListsCheck.isSelected() != ws.isIncludeWatchLists()) return true;
        if (includeTemplatesCheck.isSelected() != ws.isIncludeTemplates()) return true;
        if (includeAlertsCheck.isSelected() != ws.isIncludeAlerts()) return true;
        if (overrideRepositoryCheck.isSelected() != ws.isOverrideRepository()) return true;
        if (includeScansCheck.isSelected() != ws.isIncludeScans()) return true;

        // A source list that differs from the workspace's also counts as a pending change.
        if (!Util.compare(sourcesList.getItems(), ws.getAnalysisSources())) return true;
        return false;
    }
}
