package app.export;

import static com.melsanex.common.CommonUtil.clearDirectory;
import static com.melsanex.common.CommonUtil.copyDirectory;
import static com.melsanex.common.CommonUtil.copyFile;
import static com.melsanex.common.CommonUtil.deleteRecursively;
import static com.melsanex.common.CommonUtil.equalValues;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.isEmptyCollection;
import static com.melsanex.common.CommonUtil.isEmptyMap;
import static com.melsanex.common.CommonUtil.listFilesRecursive;
import static com.melsanex.common.CommonUtil.log;
import static com.melsanex.common.CommonUtil.matchesAny;
import static com.melsanex.common.CommonUtil.readFile;
import static com.melsanex.common.CommonUtil.sameContents;
import static com.melsanex.common.CommonUtil.sameValue;
import static com.melsanex.platform.databean.MWInstrument.migrateExchange;
import static com.melsanex.platform.databean.Workspace.findDir;
import static com.melsanex.platform.databean.Workspace.getWorkingDir;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.KeyMapManager;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.ExitStrategy;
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
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.StartupShutdown;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.premium_study.hurst.CycleModel;
import app.data.Instrument2;
import app.license.AppSettings;
import app.gauge.ColumnRegistry;
import app.gauge.GaugePanelInfo;
import app.registry.ComponentRegistry;
import ratio.ActionRegistry;
import chart.study.AnalysisStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Modal form whose only persistent state is the delete-existing choice. Everything else is
 * gathered in local fields and passed straight into the restore methods.
 */
public class RestoreWorkspaceDialog extends FormDialog {
  /**
   * Read by both restore routines from the background task. When it is selected, the analysis
   * directory is cleared before analyses are written, and every AnalysisStore key that the backup
   * did not supply is removed afterwards.
   */
  private CheckBox deleteExistingCheckBox;

  /**
   * Builds the form: a read-only path field with a browse button, the delete-existing checkbox,
   * and Restore/Cancel buttons. Restore stays disabled until a path is present.
   */
  public RestoreWorkspaceDialog() {
    super(null, false);

    setTitle(localize("TITLE_RESTORE_WORKSPACE"));
    setIcon(Icon.RESTORE_BACKUP);

    setTop("MSG_RESTORE_WORKSPACE", 500);

    // The path can only be set through the file chooser, so the field is made non-editable and a
    // click on it fires the browse button.
    TextField filePathField = createTextField("", 400, true);
    filePathField.setEditable(false);
    // The chooser opens in the last directory used, or the default directory when none is stored,
    // and only when that location is an existing directory.
    Button browseButton = createActionButton("BTN_BROWSE", e -> {
      File dir = PlatformSettings.getLastDir();
      if (dir == null) dir = CommonUtil.getDefaultDir();
      FileChooser fc = new FileChooser();
      if (dir != null && dir.isDirectory() && dir.exists()) fc.setInitialDirectory(dir);
      fc.setTitle(localize("TITLE_CHOOSE_BACKUP_FILE"));
      // Lists both lower- and upper-case patterns for each of the two accepted archive extensions.
      fc.getExtensionFilters().add(new ExtensionFilter(localize("MSG_BACKUP_FILES"), "*.zip", "*.ZIP", "*.mwb", "*.MWB"));
      File file = fc.showOpenDialog(this);
      // Cancelling the chooser returns null, which leaves any path already in the field unchanged.
      if (file == null) return;

      // The chosen file's parent is stored as both the last directory and the last import
      // directory, so later choosers start there.
      PlatformSettings.setLastDir(file.getParentFile());
      PlatformSettings.setLastImportDir(file.getParentFile());
      filePathField.setText(file.getAbsolutePath());
      // Brings the dialog back in front once the chooser has closed.
      toFront();
    });

    filePathField.setOnMouseReleased(e -> browseButton.fire());
    // The initial state comes from getDefaultDeleteExisting, and each toggle writes the new state
    // through setDeleteExistingAnalyses right away, not only when Restore is pressed.
    deleteExistingCheckBox = createCheckBox("LBL_DELETE_EXISTING_ANALYSES", PlatformSettings.getDefaultDeleteExisting(), e -> PlatformSettings.setDeleteExistingAnalyses(deleteExistingCheckBox.isSelected()));

    GridPane grid = createGridPane();
    grid.setHgap(20);
    int gridRow = 0;
    grid.addRow(gridRow++, deleteExistingCheckBox);
    // The margin indents the checkbox grid under the path row by 20 and places it 15 below.
    VBox.setMargin(grid, createInsets(15, 0, 0, 20));

    VBox vBox = new VBox(5, createRow(createLabel("LBL_BACKUP_FILE"), filePathField, browseButton), grid);
    vBox.setAlignment(Pos.TOP_LEFT);
    setCenter2(vBox);

    setBottomButtons(
            createButton("BTN_RESTORE", e -> {
              // The saving flag covers the restore and the window reload. The finally clears it
              // even when restoreFromBackupFile throws; the exception then propagates, so the
              // console reset, the window reload and closeAndSetClosable below are all skipped and
              // the dialog stays open.
              GlobalActions.setSaving(true);
              try {
                File backupFile = new File(filePathField.getText());
                restoreFromBackupFile(backupFile);
                // Only reached when restoreFromBackupFile returned normally. The console window is
                // closed before StartupShutdown.loadWindows2 runs, after the restore has already
                // copied windows.json and desktops.json into place.
                Console.getInstance().closeWindow();
                StartupShutdown.loadWindows2();
                log.info("Backup restored: " + backupFile.getPath());
              } finally {
                GlobalActions.setSaving(false);
              }
              closeAndSetClosable(false);
            }),
            createCancelButton()
    );

    // Re-evaluated on form updates: the default (Restore) button is disabled while the path text
    // is blank.
    setUpdateHandler(() -> defaultButton.setDisable(isBlank(filePathField.getText())));
  }

  /**
   * Runs the unzip and the restore on a TaskScheduler task while showPaneAndWait blocks this
   * method. Every exit path of the task ends with deleteRecursively on the temp folder and
   * popOverlay, whether the unzip fails, the user declines or the restore throws.
   */
  private void restoreFromBackupFile(File backupFile) {
    ProgressPopupPane ppane = new ProgressPopupPane(30);
    ppane.setMessage("TITLE_RESTORING_WORKSPACE");
    log.info("Restoring from backup: " + backupFile.getPath());
    // A lambda can only capture effectively final locals, so the task records its exception in
    // this one-element array. The array is checked after the pane has been waited on, and the
    // exception is rethrown there.
    Exception[] failed = new Exception[1];
    TaskScheduler.submit(() -> {
              File tmpDir = null;
              try {
                // The archive is expanded into a fresh temporary directory so that nothing in the
                // workspace is touched until the user has confirmed.
                tmpDir = Files.createTempDirectory("mwbackup").toFile();
                CommonUtil.unzip(backupFile, tmpDir);
              } catch (Exception ex) {
                ex.printStackTrace();
                showError("TITLE_INVALID_BACKUP_FILE", "MSG_INVALID_BACKUP_FILE");
                deleteRecursively(tmpDir);
                popOverlay();
                return;
              }

              // Confirmation is asked only after the archive has been unpacked, so an unreadable
              // file is reported before the user is asked to overwrite anything.
              if (!askConfirm("TITLE_OVERWRITE_EXISTING_ANALYSES", localize("MSG_OVERWRITE_EXISTING_ANALYSES", backupFile.getName()))) {
                deleteRecursively(tmpDir);
                popOverlay();
                return;
              }
              try {
                // Archives with a config subfolder go to restoreFromConfigFolder. All others are
                // read as a flat layout with every file at the archive root.
                if (!new File(tmpDir, "config").exists())
                  restoreFromRootFolder(ppane, tmpDir);
                else
                  restoreFromConfigFolder(ppane, tmpDir);
              } catch (Exception e) {
                // The error is shown here inside the task, then stored so that the caller rethrows
                // it after the pane is gone.
                failed[0] = e;
                showError("TITLE_RESTORE_ERROR", localize("MSG_RESTORE_ERROR", e.getMessage()));
                e.printStackTrace();
              }

              // The temporary folder is removed after success and after a restore error alike.
              deleteRecursively(tmpDir);
              popOverlay();
            }
    );
    showPaneAndWait(ppane);
    // Wraps the stored exception so the Restore button handler sees it. Its message is reused as
    // the RuntimeException message.
    if (failed[0] != null) throw new RuntimeException(failed[0].getMessage(), failed[0]);
  }

  /**
   * Restores the flat layout. Each file is copied from srcDir with copyFile, passing the
   * workspace's local flag, and the owning store is reloaded right after its copy. Trading hours
   * and instruments come first, and the analysis files are matched to instruments by folder name
   * near the end, so the instruments are registered before those lookups.
   */
  private void restoreFromRootFolder(ProgressListener listener, File srcDir) {
    Workspace ws = AccountService.getWorkspace();
    // startRestore is always paired with finishRestore in finally. Exceptions inside are passed
    // on, so the caller shows the error.
    AccountService.startRestore();
    try {
      File tmpFile = new File(srcDir, "trading_hours.json");
      File destFile = new File(findDir("trading_hours"), "trading_hours.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      TradingHours.load();

      // instruments.json holds a JSON array of strings, and each string is restored on its own by
      // JsonSettingsCodec.restoreInstrument. A missing or blank file skips this step, and so does
      // the progress message.
      String instrumentsData = readFile(new File(srcDir, "instruments.json"));
      if (!isBlank(instrumentsData)) {
        listener.setMessageAndAdvance(localize("MSG_RESTORING_INSTR"), 0);
        List instruments = new JSONArray(instrumentsData).asStringList();
        log.info("RestoreWorkspaceDialog::restoreFromBackup() restoring: " + instruments.size() + " instruments");
        for (String text : (List<String>) instruments)
          JsonSettingsCodec.restoreInstrument(text, true, true);
      }

      // custom_instruments.json holds JSON objects. Each is matched on its symbol and exchange
      // fields: an existing instrument is updated in place with fromJSON, otherwise a new one is
      // built and registered. Any exception stops the loop and is only logged, so the objects
      // already applied stay applied and the restore goes on.
      String customInstrumentsData = readFile(new File(srcDir, "custom_instruments.json"));
      if (!isBlank(customInstrumentsData)) {
        listener.setMessageAndAdvance(localize("MSG_RESTORING_INSTR"), 0);
        try {
          List<JSONObject> instruments = new JSONArray(customInstrumentsData).asObjList();
          log.info("RestoreWorkspaceDialog::restoreFromBackup() restoring: " + instruments.size() + " custom instruments");
          for (JSONObject json : instruments) {
            MWInstrument inst = MWInstrument.get(json.str("symbol"), json.str("exchange"));
            if (inst != null)
              inst.fromJSON(json);
            else
              MWInstrument.createAndRegister(new MWInstrument(json));
          }
        } catch (Exception e) {
          e.printStackTrace();
          log.warning("RestoreWorkspaceDialog::restoreFromBackup() error restoring custom instruments: " + e.getMessage());
        }
      }

      // The copy-then-reload pairs from here on follow one pattern: copy the backup file over the
      // workspace file, then make the owning class reread it so its in-memory state matches the
      // new file.
      tmpFile = new File(srcDir, "account.json");
      destFile = new File(findDir("account"), "account.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      Account.read();

      // Both alert files are copied before a single Alerts.read, so the reread sees the alerts and
      // their history together.
      tmpFile = new File(srcDir, "alert_history.json");
      destFile = new File(findDir("alert_history.json"), "alert_history.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      tmpFile = new File(srcDir, "alerts.json");
      destFile = new File(findDir("alerts.json"), "alerts.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      Alerts.read();

      tmpFile = new File(srcDir, "commissions.json");
      destFile = new File(findDir("commissions.json"), "commissions.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      Commission.load();

      tmpFile = new File(srcDir, "order_presets.json");
      destFile = new File(findDir("order_presets.json"), "order_presets.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      ComponentRegistry.load();

      tmpFile = new File(srcDir, "orders.json");
      destFile = new File(findDir("orders.json"), "orders.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      OrderDirectory.read();

      tmpFile = new File(srcDir, "templates.json");
      destFile = new File(findDir("templates.json"), "templates.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      ChartTemplateStore.loadTemplates();

      // The cmp and dom template files are copied first and then loaded together by one
      // GenericTemplateStore.loadTemplates call.
      tmpFile = new File(srcDir, "cmp_templates.json");
      destFile = new File(findDir("cmp_templates.json"), "cmp_templates.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      tmpFile = new File(srcDir, "dom_templates.json");
      destFile = new File(findDir("dom_templates.json"), "dom_templates.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      GenericTemplateStore.loadTemplates();

      tmpFile = new File(srcDir, "note_styles.json");
      destFile = new File(findDir("note_styles.json"), "note_styles.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      NoteStyle.read();

      tmpFile = new File(srcDir, "hurst.json");
      destFile = new File(findDir("hurst.json"), "hurst.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      CycleModel.load();

      tmpFile = new File(srcDir, "exit_strategies.json");
      destFile = new File(findDir("exit_strategies.json"), "exit_strategies.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      ExitStrategy.read();

      // Called after the account and order files have been reloaded.
      Account.updateSimCounter();

      listener.setMessageAndAdvance(localize("MSG_RESTORING_CFG"), 0);

      // settings.json is optional here. It goes to the working directory instead of a findDir
      // location and is copied and reloaded only when the backup contains it.
      tmpFile = new File(srcDir, "settings.json");
      if (tmpFile.exists()) {
        destFile = new File(getWorkingDir(), "settings.json");
        copyFile(tmpFile, destFile, ws.isLocal());
        AppSettings.loadSettingsFile();
      }

      // The config, keymap, defaults, components, custom column and custom order files are all
      // copied first, and the reload calls that follow read them as a group.
      tmpFile = new File(srcDir, "config.json");
      destFile = new File(findDir("config.json"), "config.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      tmpFile = new File(srcDir, "keymap.json");
      destFile = new File(findDir("keymap.json"), "keymap.json");
      copyFile(tmpFile, destFile, ws.isLocal());

      tmpFile = new File(srcDir, "defaults.json");
      destFile = new File(findDir("defaults.json"), "defaults.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      tmpFile = new File(srcDir, "components.json");
      destFile = new File(findDir("components.json"), "components.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      tmpFile = new File(srcDir, "custom_columns.json");
      destFile = new File(findDir("custom_columns.json"), "custom_columns.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      tmpFile = new File(srcDir, "custom_orders.json");
      destFile = new File(findDir("custom_orders.json"), "custom_orders.json");
      copyFile(tmpFile, destFile, ws.isLocal());

      // Platform settings are reloaded first, then actions, custom columns, column and gauge panel
      // registries, key map and defaults.
      PlatformSettings.loadSettings();
      ActionRegistry.load();
      CustomColumn.read();
      ColumnRegistry.reload();
      GaugePanelInfo.reload();

      KeyMapManager.loadKeyMap();
      Defaults.load();

      tmpFile = new File(srcDir, "watchlists.json");
      destFile = new File(findDir("watchlists.json"), "watchlists.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      WatchLists.read();

      tmpFile = new File(srcDir, "scans.json");
      destFile = new File(findDir("scans.json"), "scans.json");
      copyFile(tmpFile, destFile, ws.isLocal());
      ScanInfo.read();

      // Only when the backup has a strategy_analysis folder: the destination is created, deleted
      // and created again, so it starts empty and files missing from the backup are not kept.
      tmpFile = new File(srcDir, "strategy_analysis");
      if (tmpFile.exists()) {
        destFile = new File(findDir("strategy_analysis"), "strategy_analysis");
        destFile.mkdirs();
        deleteRecursively(destFile);
        destFile.mkdirs();
        copyDirectory(tmpFile, destFile, true, ws.isLocal());
      }

      // Every file under the backup's analysis folder counts one unit of progress, and the total
      // is added before the loop advances it.
      List<File> analysisFiles = listFilesRecursive(new File(srcDir,"analysis"), true);
      listener.addTotal(analysisFiles.size());
      // The analysis directory is cleared only when the checkbox is set, and before anything is
      // written into it.
      if (deleteExistingCheckBox.isSelected())
        clearDirectory(ws.getAnalysisDir());
      listener.setMessageAndAdvance(localize("MSG_RESTORING_ANALYSES"), 10);
      // Keys of the analyses currently in the store. Each restored analysis removes its key in two
      // spellings, symbol.exchange:name and instrumentKey:name, and whatever is left is deleted
      // below when delete-existing is selected.
      List<String> existing = AnalysisStore.listKeys();
      for (File file : analysisFiles) {
        try {
          listener.advanceBy(1);
          // The parent folder name identifies the instrument. Files in folders that do not resolve
          // are logged and skipped.
          String dirName = file.getParentFile().getName();
          MWInstrument instr = MWInstrument.resolveFromDirName(dirName);
          if (instr == null) {
            log.warning("restoreFromBackup() instrument not found(1): " + dirName);
            continue;
          }

          String name = file.getName();
          // Drops the extension, so Trend.mwml becomes the analysis name Trend. A file name
          // without a dot makes substring throw, and the Throwable catch below skips that file.
          name = name.substring(0, name.lastIndexOf('.'));
          Analysis a = new Analysis(name, instr);
          a.setData(readFile(file));
          a.setLastUpdated(file.lastModified());
          AnalysisDirectory.write(a, false);
          // The store copy is updated only when the store already holds this analysis. Otherwise
          // only the directory write above takes effect.
          if (AnalysisStore.find(a) != null)
            AnalysisStore.store(a);
          existing.remove(instr.getSymbol() + "." + instr.getExchange() + ":" + a.getName());
          existing.remove(instr.getKey() + ":" + a.getName());

        } catch (Throwable t) {
          t.printStackTrace();// don't throw
        }
      }
      if (deleteExistingCheckBox.isSelected()) {
        // Only keys that no restored analysis removed reach here. A failed removal is printed and
        // the loop continues.
        for (String key : existing) {
          try {
            AnalysisStore.removeKey(key);
          } catch (Throwable t) {
            t.printStackTrace();  // don't throw
          }
        }
      }

      // Window and desktop layouts are copied last but not reloaded here. The Restore button
      // handler calls StartupShutdown.loadWindows2 after this method returns.
      tmpFile = new File(srcDir, "windows.json");
      destFile = new File(findDir("windows.json"), "windows.json");
      copyFile(tmpFile, destFile, ws.isLocal());


      tmpFile = new File(srcDir, "desktops.json");
      destFile = new File(findDir("desktops.json"), "desktops.json");
      copyFile(tmpFile, destFile, ws.isLocal());

      // On the FX thread, every open window except the console and this dialog is closed. Chart
      // windows go through closeChart, all others through close.
      UIUtil.runOnFxThread(() -> {
        for (ThemedStage stage : PlatformUiUtil.getOpenWindows()) {
          if (stage instanceof Console || stage == this)
            continue;
          if (stage instanceof ChartWindow)
            ((ChartWindow) stage).closeChart();
          else
            stage.close();
        }
      });
      resetConfigOptions();
      Platform.runLater(() -> Console.getInstance().toFront());
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new RuntimeException(ex.getMessage(), ex);
    } finally {
      AccountService.finishRestore();
    }
  }

  /**
   * Restores the layout with a config subfolder. It uses copyFileIfPresent, which deletes a
   * workspace file when the backup lacks it. Before any instrument-bound data is restored, it
   * loads currencies, exchanges and instruments from CSV and maps each instrument's connections to
   * the providers configured now. Key changes go into idMap, which renames analysis folders, and
   * symbol changes go into JsonSettingsCodec.SYMBOL_MAP.
   */
  private void restoreFromConfigFolder(ProgressListener listener, File srcDir) {
    Workspace ws = AccountService.getWorkspace();

    // The elapsed time is logged only on success, because a rethrown exception leaves before the
    // log line.
    long start = System.currentTimeMillis();
    AccountService.startRestore();
    File srcFile;
    File destFile;
    File configDir = new File(srcDir, "config");
    try {
      srcFile = new File(configDir, "trading_hours.json");
      destFile = new File(findDir("trading_hours"), "trading_hours.json");
      copyFileIfPresent(srcFile, destFile);
      TradingHours.load();

      listener.setMessageAndAdvance(localize("MSG_RESTORING_INSTR"), 0);

      // Currencies and exchanges are registered before instruments.csv is loaded.
      List<Currency> currs = Currency.load(new File(configDir, "currencies.csv"));
      for (Currency c: currs)
        Currency.register(c);
      List<Exchange> exchs = Exchange.load(new File(configDir, "exchanges.csv"));
      for (Exchange e : exchs)
        Exchange.register(e);

      List<MWInstrument> instruments = MWInstrument.load(new File(configDir, "instruments.csv"));

      List<MWInstrument> custom = new ArrayList<>();

      // Ids of the connections configured in this installation, used by findCompatibleConnection
      // to keep a source unchanged when its id is still known.
      List<String> knownCIDs = new ArrayList<>();
      for (ConnectionProvider provider : AccountService.getConnectionProviders())
        knownCIDs.add(provider.getInfo().getId());

      Map<String, String> idMap = new HashMap<>();
      Map<String, String> symbolMap = new HashMap<>();
      for (MWInstrument inst : instruments) {
        // An instrument with no usable connection is only logged. It stays in the list and reaches
        // createOrReplace with its original sources and key.
        ConnectionID mappedId = findCompatibleConnection(inst.getSource(), knownCIDs, inst.getType());
        if (mappedId == null) {
          log.warning("restoreFromBackup() unable to map: " + inst.getKey());
          continue;
        }

        // Keep original key
        String origKey = inst.getKey();
        migrateExchange(inst);
        String origKeyWithExch = inst.getKeyWithExchange();

        // The service type is captured before setSource so it can be compared with the mapped one.
        // Real-time, historical and news sources are each remapped, and a null source stays null.
        ServiceType origSrcType = inst.getSourceType();
        inst.setSource(mappedId);
        inst.setRealTimeSource(findCompatibleConnection(inst.getRealTimeSource(), knownCIDs, inst.getType()));
        inst.setHistoricalSource(findCompatibleConnection(inst.getHistoricalSource(), knownCIDs, inst.getType()));
        inst.setNewsSource(findCompatibleConnection(inst.getNewsSource(), knownCIDs, inst.getType()));

        ServiceType svcType = inst.getSourceType();
        // Only when both types are known and incompatible are the symbol and exchange converted.
        // If either changes, symbolMap records old SYMBOL:EXCH to new SYMBOL:EXCH, for example
        // ABC:X to ABD:Y. The underlying and the historical symbol, exchange and instrument
        // overrides are then cleared.
        if (svcType != null && origSrcType != null && !svcType.isCompatible(origSrcType)) {
          String symbol = SymbolUtil.convertSymbol(inst.getUnderlying(), inst.getSymbol(), inst.getType(), inst.getExpiryDate(), origSrcType, svcType);
          String exch = SymbolUtil.convertExchange(inst.getExchange(), inst.getPrimaryExchange(), inst.getType(), origSrcType, svcType);
          if (!equalValues(symbol, inst.getSymbol()) || !equalValues(exch, inst.getExchange())) {
            symbolMap.put(inst.getSymbol() + ":" + inst.getExchange(), symbol + ":" + exch);
            if (!isBlank(inst.getUnderlying()))
              inst.setUnderlying(null);
            inst.setSymbol(symbol);
            inst.setExchange(exch);
            inst.setHistoricalSymbol(null);
            inst.setHistoricalExchange(null);
            inst.setHistoricalInstrument(null);
          }
        }

        // Map the original keys to the new key if it changed
        String newKey = inst.getKey();
        // Keys are upper-cased because the folder lookup at the rename step upper-cases folder
        // names, so a folder whose name matches either original key in any letter case is found.
        if (!equalValues(newKey, origKey)) {
          idMap.put(origKey.toUpperCase(), newKey);
          idMap.put(origKeyWithExch.toUpperCase(), newKey);
        }
      }

      // The list returned by createOrReplace replaces the loaded one, and the custom instruments
      // are picked from it.
      instruments = MWInstrument.createOrReplace(instruments);

      for (MWInstrument inst : instruments)
        if (inst.isCustom())
          custom.add(inst);

      // The shared symbol map is emptied and refilled with this restore's renames only, so entries
      // from an earlier restore do not remain. It is set before custom definitions load and before
      // the files below are read.
      JsonSettingsCodec.SYMBOL_MAP.clear();
      JsonSettingsCodec.SYMBOL_MAP.putAll(symbolMap);
      // Each custom instrument's definition loads on its own, and a failure is printed and
      // skipped. All instruments are saved afterwards.
      for (MWInstrument inst : custom) {
        try {
          inst.loadDefinition();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      MWInstrument.save();

      srcFile = new File(configDir, "account.json");
      destFile = new File(findDir("account"), "account.json");
      copyFileIfPresent(srcFile, destFile);
      Account.read();

      // Trade history is restored only in this layout and is reread with Executions.read(false).
      srcFile = new File(configDir, "trade_history.csv");
      destFile = new File(findDir("trade_history"), "trade_history.csv");
      copyFileIfPresent(srcFile, destFile);
      Executions.read(false);

      srcFile = new File(configDir, "alert_history.json");
      destFile = new File(findDir("alert_history.json"), "alert_history.json");
      copyFileIfPresent(srcFile, destFile);
      srcFile = new File(configDir, "alerts.json");
      destFile = new File(findDir("alerts.json"), "alerts.json");
      copyFileIfPresent(srcFile, destFile);
      Alerts.read();

      srcFile = new File(configDir, "commissions.json");
      destFile = new File(findDir("commissions.json"), "commissions.json");
      copyFileIfPresent(srcFile, destFile);
      Commission.load();

      srcFile = new File(configDir, "order_presets.json");
      destFile = new File(findDir("order_presets.json"), "order_presets.json");
      copyFileIfPresent(srcFile, destFile);
      ComponentRegistry.load();

      srcFile = new File(configDir, "orders.json");
      destFile = new File(findDir("orders.json"), "orders.json");
      copyFileIfPresent(srcFile, destFile);
      OrderDirectory.read();

      listener.setMessageAndAdvance(localize("MSG_RESTORING_CFG"), 0);
      srcFile = new File(configDir, "templates.json");
      destFile = new File(findDir("templates.json"), "templates.json");
      copyFileIfPresent(srcFile, destFile);
      ChartTemplateStore.loadTemplates();

      srcFile = new File(configDir, "generic_templates.json");
      destFile = new File(findDir("generic_templates.json"), "generic_templates.json");
      copyFileIfPresent(srcFile, destFile);
      srcFile = new File(configDir, "cmp_templates.json");
      destFile = new File(findDir("cmp_templates.json"), "cmp_templates.json");
      copyFileIfPresent(srcFile, destFile);
      srcFile = new File(configDir, "dom_templates.json");
      destFile = new File(findDir("dom_templates.json"), "dom_templates.json");
      copyFileIfPresent(srcFile, destFile);
      GenericTemplateStore.loadTemplates();

      srcFile = new File(configDir, "pack_templates.json");
      destFile = new File(findDir("pack_templates.json"), "pack_templates.json");
      copyFileIfPresent(srcFile, destFile);
      PackTemplate.read();

      srcFile = new File(configDir, "page_export_templates.json");
      destFile = new File(findDir("page_export_templates.json"), "page_export_templates.json");
      copyFileIfPresent(srcFile, destFile);
      PageExportTemplate.read();

      srcFile = new File(configDir, "trade_panel_templates.json");
      destFile = new File(findDir("trade_panel_templates.json"), "trade_panel_templates.json");
      copyFileIfPresent(srcFile, destFile);
      PrinoRaTemplate.read();

      srcFile = new File(configDir, "note_styles.json");
      destFile = new File(findDir("note_styles.json"), "note_styles.json");
      copyFileIfPresent(srcFile, destFile);
      NoteStyle.read();

      srcFile = new File(configDir, "hurst.json");
      destFile = new File(findDir("hurst.json"), "hurst.json");
      copyFileIfPresent(srcFile, destFile);
      CycleModel.load();

      srcFile = new File(configDir, "exit_strategies.json");
      destFile = new File(findDir("exit_strategies.json"), "exit_strategies.json");
      copyFileIfPresent(srcFile, destFile);
      ExitStrategy.read();

      srcFile = new File(configDir, "order_actions.json");
      destFile = new File(findDir("order_actions.json"), "order_actions.json");
      copyFileIfPresent(srcFile, destFile);
      OrderAction.read();

      srcFile = new File(configDir, "custom_orders.json");
      destFile = new File(findDir("custom_orders.json"), "custom_orders.json");
      copyFileIfPresent(srcFile, destFile);
      CustomOrder.read();

      Account.updateSimCounter();

      // settings.json is taken from the archive root, not from the config folder, and is copied
      // and reloaded only when present.
      srcFile = new File(srcDir, "settings.json");
      if (srcFile.exists()) {
        destFile = new File(getWorkingDir(), "settings.json");
        copyFileIfPresent(srcFile, destFile);
        AppSettings.loadSettingsFile();
      }

      // The files from config.json through flags.json are copied first. The reloads that follow
      // read them together.
      srcFile = new File(configDir, "config.json");
      destFile = new File(findDir("config"), "config.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "keymap.json");
      destFile = new File(findDir("keymap"), "keymap.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "defaults.json");
      destFile = new File(findDir("defaults"), "defaults.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "components.json");
      destFile = new File(findDir("components"), "components.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "custom_columns.json");
      destFile = new File(findDir("custom_columns"), "custom_columns.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "custom_orders.json");
      destFile = new File(findDir("custom_orders"), "custom_orders.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "gauges.json");
      destFile = new File(findDir("gauges"), "gauges.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "gauge_panels.json");
      destFile = new File(findDir("gauge_panels"), "gauge_panels.json");
      copyFileIfPresent(srcFile, destFile);
      
      srcFile = new File(configDir, "flags.json");
      destFile = new File(findDir("flags"), "flags.json");
      copyFileIfPresent(srcFile, destFile);

      // Platform settings are reloaded on the FX thread. The other reloads and the cache refresh
      // stay on the background task.
      UIUtil.runOnFxThread(() -> PlatformSettings.loadSettings());
      CustomColumn.read();
      ColumnRegistry.reload();
      GaugePanelInfo.reload();
      KeyMapManager.loadKeyMap();
      Defaults.load();

      AccountService.refreshCaches();

      srcFile = new File(configDir, "watchlists.json");
      destFile = new File(findDir("watchlists.json"), "watchlists.json");
      copyFileIfPresent(srcFile, destFile);
      WatchLists.read();

      srcFile = new File(configDir, "scans.json");
      destFile = new File(findDir("scans.json"), "scans.json");
      copyFileIfPresent(srcFile, destFile);
      ScanInfo.read();

      // When the backup has strategy_analysis, the destination is emptied by recreating it and
      // then filled by copyDirectory, which here also receives .sync as an extra argument.
      File tmpFile = new File(configDir, "strategy_analysis");
      if (tmpFile.exists()) {
        destFile = new File(findDir("strategy_analysis"), "strategy_analysis");
        destFile.mkdirs();
        deleteRecursively(destFile);
        destFile.mkdirs();
        copyDirectory(tmpFile, destFile, false, ws.isLocal(), ".sync");
      }

      // The listing counts toward progress before any folder renames, so renaming changes the
      // paths but not the total.
      List<File> analysisFiles = listFilesRecursive(new File(srcDir,"analysis"), true);

      listener.addTotal(analysisFiles.size());

      // If any directories need to be renamed, rename them now.
      if (!isEmptyMap(idMap)) {
        List<File> dirs = new ArrayList<>();
        for (File file : analysisFiles) {
          File dir = file.getParentFile();
          if (!dirs.contains(dir))
            dirs.add(dir);
        }
        for (File dir : dirs) {
          if (idMap.containsKey(dir.getName().toUpperCase()))
            dir.renameTo(new File(dir.getParentFile(), idMap.get(dir.getName().toUpperCase())));
        }
        analysisFiles = listFilesRecursive(new File(srcDir,"analysis"), true);
      }

      if (deleteExistingCheckBox.isSelected()) {
        clearDirectory(ws.getAnalysisDir());
      }
      listener.setMessageAndAdvance(localize("MSG_RESTORING_ANALYSES"), 10);
      // toRestore keeps one chosen file per instrumentKey:fileName. instcache maps folder names to
      // resolved instruments so that each folder is resolved once and the write loop can look it
      // up again.
      List<String> existing = AnalysisStore.listKeys();
      Map<String, File> toRestore = new HashMap<>();
      Map<String, MWInstrument> instcache = new HashMap<>();
      for (File file : analysisFiles) {
        // Only files ending in .mwml in any letter case take part in the selection.
        if (!file.getName().toUpperCase().endsWith(".MWML"))
          continue;
        String dirName = file.getParentFile().getName();
        MWInstrument inst = instcache.get(dirName);

        // Resolution order: resolveFromDirName, then parse the folder name with the default
        // service into an Instrument2, then find that symbol or create and register a new
        // instrument from it.
        if (inst == null) {
          inst = MWInstrument.resolveFromDirName(dirName);
          if (inst == null) {
            Instrument2 instr = SymbolUtil.parseInstrumentDir(dirName, AccountService.getDefaultService());
            if (instr != null) {
              inst = MWInstrument.bySymbol(instr.getSymbol());
              if (inst == null)
                inst = MWInstrument.createAndRegister(instr.toMWInstrument());
            }
          }
        }

        // Last resort: search instruments by symbol and service from the folder name. An
        // instrument found here is created and cached like any other match.
        if (inst == null) {
          List<MWInstrument> matches = TimeFormat.findInstruments(MWInstrument.getSymbolFromDir(dirName), MWInstrument.getServiceFromDir(dirName), null, true);
          if (isEmptyCollection(matches)) {
            log.warning("restoreFromBackup() instrument not found(2): " + dirName);
            continue;
          }
          // The first match is the default. When there are several and the folder name yields an
          // exchange, the first match on that exchange is used instead. The chosen instrument is
          // then passed through MWInstrument.create.
          inst = matches.get(0);  // Just get the first match
          if (matches.size() > 1) {
            String exchange = MWInstrument.getExchangeFromDir(dirName);
            if (!isBlank(exchange)) {
              // Try to match the exchange as well
              for (MWInstrument m : matches) {
                if (sameValue(m.getExchange(), exchange)) {
                  inst = m;
                  break;
                }
              }
            }
          }
          // Create an instrument
          inst = MWInstrument.create(inst);
        }
        // Cache the instrument
        instcache.put(dirName, inst);

        // Prioritize the analysis files
        String key = inst.getKey() + ":" + file.getName();
        File lastFile = toRestore.get(key);
        if (lastFile == null) {
          toRestore.put(key, file);
          continue;
        }

        // Check to see if we should replace it
        ServiceType lastType = null, newType = null;
        String lastExch = null, newExch = null;
        if (lastFile.getParentFile().getName().indexOf('.') > 0) {
          String tmp = lastFile.getParentFile().getName();
          try {
            lastType = ServiceType.valueOf(tmp.substring(tmp.lastIndexOf('.') + 1));
          } catch (Exception e) {
            // ignore
          }
          if (lastType != null)
            tmp = tmp.substring(0, tmp.lastIndexOf('.'));
          while (tmp.indexOf('.') > 0) {
            lastExch = tmp.substring(tmp.lastIndexOf('.') + 1).toUpperCase();
            tmp = tmp.substring(0, tmp.lastIndexOf('.'));
          }
        }
        if (dirName.indexOf('.') > 0) {
          String tmp = dirName;
          try {
            newType = ServiceType.valueOf(tmp.substring(tmp.lastIndexOf('.') + 1));
          } catch (Exception e) {
            // ignore
          }
          if (newType != null)
            tmp = tmp.substring(0, tmp.lastIndexOf('.'));
          while (tmp.indexOf('.') > 0) {
            newExch = tmp.substring(tmp.lastIndexOf('.') + 1).toUpperCase();
            tmp = tmp.substring(0, tmp.lastIndexOf('.'));
          }
        }
        // A candidate on an unavailable exchange is never taken. Otherwise it replaces the kept
        // file if that file's exchange is unavailable, if only the candidate has a service type,
        // or if the candidate is larger. Every put stores the same file, so more than one rule
        // matching has the same effect as one.
        if (isUnavailableExchange(newExch))
          continue;
        if (isUnavailableExchange(lastExch)) {
          System.err.println("replacing (1): " + lastFile.getParentFile().getName() + " with: " + dirName);
          toRestore.put(key, file);
        }
        if (lastType == null && newType != null) {
          System.err.println("replacing (2): " + lastFile.getParentFile().getName() + " with: " + dirName);
          toRestore.put(key, file);
        }
        if (file.length() > lastFile.length()) {
          System.err.println("replacing (3): " + lastFile.getParentFile().getName() + " with: " + dirName);
          toRestore.put(key, file);
        }
      }

      // isLocal decides how timestamps are compared, whether the file time becomes the analysis's
      // last-updated time, and is passed to AnalysisDirectory.write.
      boolean isLocal = AccountService.getWorkspace().isLocal();
      for (File file : toRestore.values()) {
        if (!file.getName().toUpperCase().endsWith(".MWML"))
          continue;
        try {
          listener.advanceBy(1);
          // The cache was filled from the same post-rename listing, so the folder name finds the
          // instrument chosen during selection.
          MWInstrument instr = instcache.get(file.getParentFile().getName());
          if (instr == null) {
            log.warning("restoreFromBackup() instrument not found(3): " + file.getParentFile().getName());
            continue;
          }

          String name = file.getName();
          name = name.substring(0, name.lastIndexOf('.'));
          // A file already in the workspace is skipped when its adjusted timestamps are equal or,
          // for a non-local workspace, when its contents match. Its keys are still removed from
          // existing so delete-existing does not remove it.
          File dfile = instr.getAnalysisFile(name);
          // If the file exists and either the timestamps match or the contents of the file are the same we can skip the restore
          if (dfile != null && dfile.exists()) {
            long t1 = file.lastModified(), t2 = dfile.lastModified();

            if (!isLocal) {
              t1 = CommonUtil.adjustTimestamp(t1);
              t2 = CommonUtil.adjustTimestamp(t2);
            }

            if (t1 == t2 || (!isLocal && sameContents(file, dfile))) {
              existing.remove(instr.getSymbol() + "." + instr.getExchange() + ":" + name);
              existing.remove(instr.getKey() + ":" + name);
              continue;
            }
          }
          Analysis a = new Analysis(name, instr);

          a.setData(readFile(file));
          // Only a local workspace takes the backup file's modification time as the analysis's
          // last-updated time.
          if (isLocal)
            a.setLastUpdated(file.lastModified());
          AnalysisDirectory.write(a, false, isLocal);
          // As in the flat layout, the store copy is refreshed only for analyses the store already
          // holds.
          if (AnalysisStore.find(a) != null)
            AnalysisStore.store(a);
          existing.remove(instr.getSymbol() + "." + instr.getExchange() + ":" + a.getName());
          existing.remove(instr.getKey() + ":" + a.getName());
        } catch (Throwable t) {
          t.printStackTrace();// don't throw
        }
      }
      if (deleteExistingCheckBox.isSelected()) {
        for (String key : existing) {
          try {
            AnalysisStore.removeKey(key);
          } catch (Throwable t) {
            t.printStackTrace();  // don't throw
          }
        }
      }

      // Layouts are copied last. The button handler reloads windows after this method returns.
      srcFile = new File(configDir, "windows.json");
      destFile = new File(findDir("windows.json"), "windows.json");
      copyFileIfPresent(srcFile, destFile);

      srcFile = new File(configDir, "desktops.json");
      destFile = new File(findDir("desktops.json"), "desktops.json");
      copyFileIfPresent(srcFile, destFile);

      UIUtil.runOnFxThread(() -> {
        for (ThemedStage stage : PlatformUiUtil.getOpenWindows()) {
          if (stage instanceof Console || stage == this)
            continue;
          if (stage instanceof ChartWindow)
            ((ChartWindow) stage).closeChart();
          else
            stage.close();
        }
      });
      resetConfigOptions();
      Platform.runLater(() -> Console.getInstance().toFront());
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new RuntimeException(ex.getMessage(), ex);
    } finally {
      AccountService.finishRestore();
    }

    long time = System.currentTimeMillis() - start;
    log.info("RestoreWorkspaceDialog::restoreFromBackup() restore time: " + time);
  }

  /**
   * Receives exchanges that the caller has upper-cased. A blank value counts as available. Values
   * starting with UNA or PAC, or matching NAS, NASD, UNAVAIL or BATS through matchesAny, count as
   * unavailable.
   */
  private static boolean isUnavailableExchange(String exchange) {
    if (isBlank(exchange))
      return false;
    if (exchange.startsWith("UNA") || exchange.startsWith("PAC") || matchesAny(exchange, "NAS", "NASD", "UNAVAIL", "BATS"))
      return true;
    return false;
  }

  /**
   * Tiers, each over AccountService.getConnectionProviders in its order, with the first hit
   * winning: keep conn if its id is configured; else a provider whose type equals conn's service;
   * else one whose type is compatible with it; else one whose capabilities support the instrument
   * type. A null conn, or no hit in any tier, gives null.
   */
  private ConnectionID findCompatibleConnection(ConnectionID conn, List knownCIDs, InstrumentType type) {
    if (conn == null)
      return null;

    if (knownCIDs.contains(conn.getId()))
      return conn;

    for (ConnectionProvider provider : AccountService.getConnectionProviders())
      if (provider.getInfo().getType() == conn.getService())
        return provider.getInfo().getConnectionID();

    for (ConnectionProvider provider : AccountService.getConnectionProviders())
      if (provider.getInfo().getType().isCompatible(conn.getService()))
        return provider.getInfo().getConnectionID();

    for (ConnectionProvider provider : AccountService.getConnectionProviders())
      if (provider.getCapabilities().supports(type))
        return provider.getInfo().getConnectionID();

    return null;
  }

  /**
   * A missing or zero-length source deletes the existing destination, so the workspace mirrors the
   * backup. For a non-local workspace with an existing destination, identical contents skip the
   * copy and different contents are copied with false as the third argument. Every other case
   * copies with true.
   */
  private void copyFileIfPresent(File src, File dest) throws FileNotFoundException {
    if (!src.exists() || src.length() == 0L) {
      if (dest.exists()) {
        log.warning("RestoreWorkspaceDialog::copy() deleting: " + dest.getAbsolutePath());
        dest.delete();
      }
      return;
    }

    boolean isLocal = AccountService.getWorkspace().isLocal();

    if (!isLocal && dest.exists()) {
      if (sameContents(src, dest))
        return;
      copyFile(src, dest, false);
    }
    else
      copyFile(src, dest, true);
  }

  /**
   * Reloads eight config options on the FX thread after the restore: custom tools, tool groups,
   * toolbar, dock, chart, bar selector, themes and indicators.
   */
  private void resetConfigOptions() {
    // Reload these config options on the UI thread
    UIUtil.runOnFxThread(() -> {
      PlatformSettings.reloadConfigOption(ConfigOption.CUSTOM_TOOLS);
      PlatformSettings.reloadConfigOption(ConfigOption.TOOL_GROUPS);
      PlatformSettings.reloadConfigOption(ConfigOption.TOOLBAR);
      PlatformSettings.reloadConfigOption(ConfigOption.DOCK);
      PlatformSettings.reloadConfigOption(ConfigOption.CHART);
      PlatformSettings.reloadConfigOption(ConfigOption.BAR_SELECTOR);
      PlatformSettings.reloadConfigOption(ConfigOption.THEMES);
      PlatformSettings.reloadConfigOption(ConfigOption.INDICATORS);
    });
  }
}
