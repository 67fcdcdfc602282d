/*
 * Restores the application's workspace from a backup archive chosen in a dialog. The constructor
 * builds a read-only path field with a browse button, a checkbox for deleting existing analyses,
 * and Restore and Cancel buttons. Restore calls restoreBackup, which unzips the archive into a
 * temporary directory on a background task while a progress pane blocks the caller. If the archive
 * holds a "config" subdirectory restoreConfigBackup runs, otherwise restoreFlatBackup. Both copy
 * the stored files into the workspace, reloading each store right after its file, then restore
 * analyses, close open windows and reload config options, all between ServiceRegistry.beginRestore
 * and endRestore.
 */
package app.dialogs;

import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.ValidatedDialog;
import app.ui3.WindowFrame;
import app.analysis.AnalysisStore;
import app.icons.ComponentRegistry;
import app.gauge.ComponentStore;
import app.gauge.GaugePanelInfo;
import app.cloud.AppSettings;
import app.trade.InstrumentInfo;
import com.melsanex.platform.databean.OrderPresetStore;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.common.MWJsonUtil;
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
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;
import com.melsanex.platform.ui.startup.StartupShutdown;
import com.melsanex.platform.premium_study.hurst.CycleModel;

import static com.melsanex.platform.databean.Workspace.findDir;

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
 * Modal dialog whose Restore action runs the whole restore synchronously from the caller's point
 * of view: restoreBackup only returns once the background task has popped the progress pane.
 */
public class RestoreWorkspaceDialog extends ValidatedDialog 
{
  /**
   * Read by both restore methods while they run. When selected, the analysis directory is wiped
   * before restoring, and any analysis key still left in the store afterwards is removed. Toggling
   * it also persists the choice through AppConfig.setDeleteExisting, so the next dialog opens with
   * the same setting.
   */
  private CheckBox deleteExistingCheck;

  /**
   * The parent is null and the second flag is false. The OK button stays disabled until the path
   * field holds text, because of the update action registered at the end.
   */
  public RestoreWorkspaceDialog() 
  {
    super(null, false);
    setTitle(localize("TITLE_RESTORE_WORKSPACE"));
    setIcon(Icon.RESTORE_BACKUP);
    setTopMessage("MSG_RESTORE_WORKSPACE", 500);

    TextField field = createTextField("", 400, true);
    field.setEditable(false);
    // Starts in the saved backup directory, or the home directory when none is saved. The chooser
    // only opens there when that path is an existing directory. Cancelling leaves the field and
    // the saved directories unchanged.
    Button button = createButton("BTN_BROWSE", (e) -> {
      File file = AppConfig.getBackupDir();
      if (file==null) file = Util.getHomeDirectory();
      
      FileChooser fc = new FileChooser();
      if (file!=null && file.isDirectory() && file.exists()) fc.setInitialDirectory(file);
      fc.setTitle(localize("TITLE_CHOOSE_BACKUP_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(localize("MSG_BACKUP_FILES"), "*.zip", "*.ZIP", "*.mwb", "*.MWB"));
      file = fc.showOpenDialog(RestoreWorkspaceDialog.this);
      if (file==null) return;
      // Both the backup directory and the general last directory are set to the chosen file's
      // folder, so the next browse starts there.
      AppConfig.setBackupDir(file.getParentFile());
      AppConfig.setLastDir(file.getParentFile());
      field.setText(file.getAbsolutePath());
      // Brings the dialog back in front once the file chooser has closed.
      toFront();
    });

    // The field is not editable, so a mouse click on it acts as a second browse button.
    field.setOnMouseReleased(e -> button.fire());

    deleteExistingCheck = createCheckBox("LBL_DELETE_EXISTING_ANALYSES", AppConfig.isDeleteExisting(), (e) -> {
      AppConfig.setDeleteExisting(deleteExistingCheck.isSelected());
    });

    GridPane gp = createGridPane();    
    gp.setHgap(20);
    int row=0;    
    gp.addRow(row++, deleteExistingCheck);
    VBox.setMargin(gp, createInsets(15, 0 , 0, 20));

    VBox vbox = new VBox(5, 
        createRow(createLabel("LBL_BACKUP_FILE"), field, button), 
        gp);      
    vbox.setAlignment(Pos.TOP_LEFT);
    setCenterNode(vbox);
    
    setBottomButtons(
      createLabeledButtonHandled("BTN_RESTORE", ae -> {
        // Saving is disabled for the whole restore and re-enabled in the finally, even when
        // restoreBackup throws. A thrown exception still leaves this handler, so loadWindows2, the
        // log line and forceClose are skipped in that case.
        GlobalActions.setSaveDisabled(true);
        try 
        {
          File file = new File(field.getText());
          restoreBackup(file);
          // Runs only after restoreBackup has returned. By then the restore has already closed
          // every other window, so the console is closed and the windows are loaded again
          // afterwards.
          Console.getInstance().closeWindow();
          StartupShutdown.loadWindows2();
          Util.log.info("Backup restored: "+file.getPath());
        }
        finally {GlobalActions.setSaveDisabled(false);}
        forceClose(false);
      }),
      createDefaultCancelButton());
    
    setUpdateAction(() -> {
      // Path text is the only condition for enabling Restore. The file itself is not checked here;
      // a bad archive is reported later, when unzipping fails.
      okButton.setDisable(Util.isEmpty(field.getText()));
    });        
  }

  /**
   * Shows a progress pane and blocks in showPaneAndWait while Globals.execute runs the unzip, the
   * confirmation and the restore. Each exit path of the task calls popPane, which ends that wait.
   * A restore failure is then rethrown here on the calling thread.
   */
  private void restoreBackup(File file) 
  {
    ProgressPopupPane dlg = new ProgressPopupPane(30);
    dlg.setMessage("TITLE_RESTORING_WORKSPACE");
    Util.log.info("Restoring from backup: "+file.getPath());
    // A single-element array lets the background lambda hand an exception back, because a lambda
    // cannot assign a captured local variable.
    Exception[] failed = new Exception[1];

    Globals.execute(() -> {
      File dir = null;
      try
      {
        // Each restore unzips into its own new temporary directory. The directory is deleted on
        // every path that follows: after a bad archive, after the user declines, and after the
        // restore succeeds or fails.
        dir = Files.createTempDirectory("mwbackup").toFile();
        Util.unzip(file, dir);
      }
      catch(Exception e)
      {
        e.printStackTrace();
        showErrorMessage("TITLE_INVALID_BACKUP_FILE", "MSG_INVALID_BACKUP_FILE");
        // If createTempDirectory itself threw, dir is still null when it reaches deleteDirectory
        // here.
        Util.deleteDirectory(dir);
        popPane();
        return;
      }
      
      // Asked only after a successful unzip, so an unreadable archive never reaches this prompt.
      // Declining cleans up and returns without touching the workspace, and failed[0] stays null.
      if (!askConfirmation("TITLE_OVERWRITE_EXISTING_ANALYSES", localize("MSG_OVERWRITE_EXISTING_ANALYSES", file.getName())))
      {
        Util.deleteDirectory(dir);
        RestoreWorkspaceDialog.this.popPane();
        return;
      }

      try 
      {
        File configDir = new File(dir, "config");
        // The archive layout picks the restore path. A "config" subdirectory means the files are
        // read from dir/config through copyIfChanged; without it, the files sit directly in dir
        // and are copied unconditionally.
        if (configDir.exists()) restoreConfigBackup(dlg, dir);
        else restoreFlatBackup(dlg, dir);
      }
      catch(Exception e)
      {
        // The error dialog is shown from the background task, and the exception is kept so
        // restoreBackup can rethrow it once the pane is popped.
        failed[0] = e;
        showErrorMessage("TITLE_RESTORE_ERROR", localize("MSG_RESTORE_ERROR", e.getMessage()));
        e.printStackTrace();
      }
      
      Util.deleteDirectory(dir);
      popPane();
    });
    
    showPaneAndWait(dlg);
    // The original exception is wrapped with its own message, so the Restore handler stops before
    // closing the dialog.
    if (failed[0]!=null) throw new RuntimeException(failed[0].getMessage(), failed[0]);
  }
  
  /**
   * Restores the layout without a config folder. Each file is copied from dir into the directory
   * findDir returns for it, and the matching store is reloaded right after. Instruments come
   * first, then the accounts, alerts, orders and templates, then settings and config, watch lists,
   * scans, strategy analysis and analyses, and last the window layouts. Any exception is rethrown
   * as a RuntimeException; endRestore always runs in the finally.
   */
  private void restoreFlatBackup(ProgressListener dlg, File dir)
  {
    Workspace ws = ServiceRegistry.getWorkspace();
    ServiceRegistry.beginRestore();
    try
    {
      // The third argument of every copy in this method is the workspace's isLocal flag, whereas
      // copyIfChanged in the config path picks the copy mode per file.
      Util.copyFile(new File(dir, "trading_hours.json"), new File(findDir("trading_hours"), "trading_hours.json"), ws.isLocal());
      TradingHours.load();

      List<String> symbols;
      String str = Util.readFile(new File(dir, "instruments.json"));
      if (!Util.isEmpty(str)) 
      {
        dlg.setMessageProgress(localize("MSG_RESTORING_INSTR"), 0);
        // instruments.json holds a JSON array of symbol strings. Each symbol goes through
        // MWJsonUtil.resolveInstrument, and an empty or missing file skips this step.
        symbols = new JSONArray(str).asStringList(); 
        Util.log.info("RestoreWorkspaceDialog::restoreFromBackup() restoring: "+symbols.size()+" instruments");
        for(String sym : symbols) MWJsonUtil.resolveInstrument(sym, true, true);
      }

      str = Util.readFile(new File(dir, "custom_instruments.json"));
      if (!Util.isEmpty(str)) 
      {
        dlg.setMessageProgress(localize("MSG_RESTORING_INSTR"), 0);
        // A failure while parsing or registering custom instruments is logged and abandons the
        // rest of that list, but the restore goes on with the account files.
        try
        {
          List<JSONObject> instrs = new JSONArray(str).asObjList();
          Util.log.info("RestoreWorkspaceDialog::restoreFromBackup() restoring: "+instrs.size()+" custom instruments");
          for(JSONObject json : instrs)
          {
            // A custom instrument is matched on its symbol and exchange. A match is updated in
            // place with fromJSON; otherwise a new instrument is built from the JSON and
            // registered.
            MWInstrument instr = MWInstrument.get(json.str("symbol"), json.str("exchange"));
            if (instr!=null) instr.fromJSON(json);
            else MWInstrument.createAndRegister(new MWInstrument(json));
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
          Util.log.warning("RestoreWorkspaceDialog::restoreFromBackup() error restoring custom instruments: "+e.getMessage());
        }
      }
      
      Util.copyFile(new File(dir, "account.json"), new File(findDir("account"), "account.json"), ws.isLocal());
      Account.read();
      
      Util.copyFile(new File(dir, "alert_history.json"), new File(findDir("alert_history.json"), "alert_history.json"), ws.isLocal());
      Util.copyFile(new File(dir, "alerts.json"), new File(findDir("alerts.json"), "alerts.json"), ws.isLocal());
      Alerts.read();
      
      Util.copyFile(new File(dir, "commissions.json"), new File(findDir("commissions.json"), "commissions.json"), ws.isLocal());
      Commission.load();
      
      Util.copyFile(new File(dir, "order_presets.json"), new File(findDir("order_presets.json"), "order_presets.json"), ws.isLocal());
      OrderPresetStore.loadPresets();

      Util.copyFile(new File(dir, "orders.json"), new File(findDir("orders.json"), "orders.json"), ws.isLocal());
      OrderDirectory.read();

      Util.copyFile(new File(dir, "templates.json"), new File(findDir("templates.json"), "templates.json"), ws.isLocal());
      ChartTemplateManager.loadTemplates();
      
      Util.copyFile(new File(dir, "cmp_templates.json"), new File(findDir("cmp_templates.json"), "cmp_templates.json"), ws.isLocal());
      Util.copyFile(new File(dir, "dom_templates.json"), new File(findDir("dom_templates.json"), "dom_templates.json"), ws.isLocal());
      GenericTemplates.loadTemplates();
      
      Util.copyFile(new File(dir, "note_styles.json"), new File(findDir("note_styles.json"), "note_styles.json"), ws.isLocal());
      NoteStyle.read();

      Util.copyFile(new File(dir, "hurst.json"), new File(findDir("hurst.json"), "hurst.json"), ws.isLocal());
      CycleModel.load();

      Util.copyFile(new File(dir, "exit_strategies.json"), new File(findDir("exit_strategies.json"), "exit_strategies.json"), ws.isLocal());
      ExitStrategy.read();

      Account.updateSimCounter();

      dlg.setMessageProgress(localize("MSG_RESTORING_CFG"), 0);

      // settings.json is optional and is written to the working directory rather than to a findDir
      // location. AppSettings is only reloaded when the file is present.
      File f = new File(dir, "settings.json");
      if (f.exists())
      {
        Util.copyFile(f, new File(Workspace.getWorkingDir(), "settings.json"), ws.isLocal());
        AppSettings.loadSettingsFile();
      }

      Util.copyFile(new File(dir, "config.json"), new File(findDir("config.json"), "config.json"), ws.isLocal());
      Util.copyFile(new File(dir, "keymap.json"), new File(findDir("keymap.json"), "keymap.json"), ws.isLocal());
      Util.copyFile(new File(dir, "defaults.json"), new File(findDir("defaults.json"), "defaults.json"), ws.isLocal());
      Util.copyFile(new File(dir, "components.json"), new File(findDir("components.json"), "components.json"), ws.isLocal());
      Util.copyFile(new File(dir, "custom_columns.json"), new File(findDir("custom_columns.json"), "custom_columns.json"), ws.isLocal());
      Util.copyFile(new File(dir, "custom_orders.json"), new File(findDir("custom_orders.json"), "custom_orders.json"), ws.isLocal());
      // All six config-type files are copied before any of them is reloaded. The reloads then run
      // in a fixed order: config, built-in components, custom columns, components, gauge panels,
      // key map, defaults.
      AppConfig.loadConfig();
      ComponentRegistry.registerBuiltIns();
      CustomColumn.read();
      ComponentStore.loadComponents();
      GaugePanelInfo.loadAll();
      KeyMapStore.loadKeyMap();
      Defaults.load();

      Util.copyFile(new File(dir, "watchlists.json"), new File(findDir("watchlists.json"), "watchlists.json"), ws.isLocal());
      WatchLists.read();

      Util.copyFile(new File(dir, "scans.json"), new File(findDir("scans.json"), "scans.json"), ws.isLocal());
      ScanInfo.read();

      File from = new File(dir, "strategy_analysis");
      if (from.exists())
      {
        File to = new File(findDir("strategy_analysis"), "strategy_analysis");
        // mkdirs, delete, then mkdirs again leaves the target as an empty directory whether or not
        // it existed before, so no old strategy files survive next to the copied ones.
        to.mkdirs();
        Util.deleteDirectory(to);
        to.mkdirs();
        Util.copyFiles(from, to, true, ws.isLocal());
      }

      // Lists files under the backup's analysis folder, with the recursion flag set. The progress
      // maximum is set to the number of files found.
      List<File> files = Util.listFiles(new File(dir, "analysis"), true);
      dlg.setProgress(files.size());

      // Wiping happens before the store keys are read on the next lines, so analysisKeys reflects
      // what is left in the store after the wipe.
      if (deleteExistingCheck.isSelected()) Util.deleteFiles(ws.getAnalysisDir());

      dlg.setMessageProgress(localize("MSG_RESTORING_ANALYSES"), 10);
      // Keys of analyses now in the store. Each key is removed from the list once its analysis is
      // restored from the backup, so whatever remains is deleted below when the checkbox is set.
      List<String> analysisKeys = AnalysisStore.listKeys();
      for(File f2 : files)
      {
        try
        {
          dlg.setMaximum(1);
          // find the instrument
          String instrName = f2.getParentFile().getName();
          // The parent folder name identifies the instrument. Files in folders that cannot be
          // resolved are logged and skipped, with no fallback lookup in this path.
          MWInstrument instr = MWInstrument.resolveFromDirName(instrName);
          if (instr==null) 
          {
            Util.log.warning("restoreFromBackup() instrument not found(1): "+instrName);
            continue;
          }

          String analName = f2.getName();
          // Drops the extension, so "trend.mwml" becomes "trend". A file name without a dot makes
          // substring throw, and the catch below skips that file.
          String name = analName.substring(0, analName.lastIndexOf('.'));
          // found it, write the data
          Analysis anal = new Analysis(name, instr);
          anal.setData(Util.readFile(f2));
          anal.setLastUpdated(f2.lastModified());
          // The analysis is written to disk, and the in-memory store is only refreshed when it
          // already holds an entry for this analysis.
          AnalysisDirectory.write(anal, false); 
          if (AnalysisStore.findAnalysis(anal)!=null) AnalysisStore.storeAnalysis(anal);
          // Both key forms are removed, SYMBOL.EXCHANGE:name and instrumentKey:name, so a restored
          // analysis is not deleted below whichever form the store listed it under.
          analysisKeys.remove(instr.getSymbol()+"."+instr.getExchange()+":"+anal.getName());
          analysisKeys.remove(instr.getKey()+":"+anal.getName());
        }
        catch(Throwable t)
        {
          t.printStackTrace();
        }
      }
      // Runs after all backup analyses are written. Each remaining key is removed separately, so
      // one failure does not stop the others.
      if (deleteExistingCheck.isSelected())
      {
        for(String key : analysisKeys) 
        {
          try { AnalysisStore.removeAnalysis(key); }
          catch(Throwable t)
          {
            t.printStackTrace();
          }
        }
      }

      Util.copyFile(new File(dir, "windows.json"), new File(findDir("windows.json"), "windows.json"), ws.isLocal());
      Util.copyFile(new File(dir, "desktops.json"), new File(findDir("desktops.json"), "desktops.json"), ws.isLocal());

      // On the FX thread, closes every open window except the console and this dialog; WindowFrame
      // instances go through closeWindow, other stages through close.
      UIUtil.runOnFxThread(() ->
      {
        for(ThemedStage f2 : FxUiUtil.getOpenWindows()) 
        {
          if (f2 instanceof Console || f2==this) continue;
          if (f2 instanceof WindowFrame) ((WindowFrame) f2).closeWindow();
          else f2.close();
        }
      });

      // The reload is posted to the FX thread, and bringing the console to front is queued with
      // Platform.runLater after it.
      reloadConfigOptions();
      Platform.runLater(() -> Console.getInstance().toFront());
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage(), e);
    }
    finally
    {
      ServiceRegistry.endRestore();
    }
  }
  
  /**
   * Restores the layout with a config folder. Currencies, exchanges and instruments are read from
   * CSV and their data sources are remapped to the connections that exist now. When a source
   * changes to an incompatible service type, the symbol and exchange are converted and the
   * analysis folders are renamed to match. Files are copied with copyIfChanged, so an absent or
   * empty source file deletes the existing target. Duplicate analyses are resolved before writing,
   * and unchanged ones are skipped.
   */
  private void restoreConfigBackup(ProgressListener dlg, File dir)
  {
    Workspace ws = ServiceRegistry.getWorkspace();
    // Start time for the elapsed-time log written after the finally block.
    long t1 = System.currentTimeMillis();
    ServiceRegistry.beginRestore();
    File configDir = new File(dir,"config");
    
    try
    {
      copyIfChanged(new File(configDir, "trading_hours.json"), new File(findDir("trading_hours"), "trading_hours.json"));
      TradingHours.load();

      dlg.setMessageProgress(localize("MSG_RESTORING_INSTR"), 0);
      // Currencies and exchanges from the backup are registered before instruments.csv is loaded.
      for(Currency c : Currency.load(new File(configDir, "currencies.csv")))
        Currency.register(c);
          
      for(Exchange ex : Exchange.load(new File(configDir, "exchanges.csv")))
        Exchange.register(ex);
      
      List<MWInstrument> instruments = MWInstrument.load(new File(configDir, "instruments.csv"));
      List<MWInstrument> defs = new ArrayList<MWInstrument>();
      // Ids of the connections configured now. findMatchingConnection keeps an instrument's stored
      // connection only when its id is in this list.
      List<String> newIds = new ArrayList<String>();
      for(ServiceConnection sc : ServiceRegistry.getConnections())
        newIds.add(sc.getDetails().getId());
      
      Map<String, String> remapSyms = new HashMap<String, String>();
      // remapSyms maps the uppercased old key and the old exchange-qualified key to the new key,
      // and is used to rename analysis folders. symMapAdd maps "symbol:exchange" before conversion
      // to the converted pair, and replaces MWJsonUtil.SYMBOL_MAP.
      Map<String, String> symMapAdd = new HashMap<String, String>();
      for(MWInstrument instr : instruments)
      {
        // An instrument whose main source has no match among the current connections is logged and
        // left in the list without remapping.
        ConnectionID id = findMatchingConnection(instr.getSource(), newIds, instr.getType());
        if (id==null)
        {
          Util.log.warning("restoreFromBackup() unable to map: "+instr.getKey());
          continue;
        }
        
        String oldKey = instr.getKey();
        // The exchange is migrated before ekey is read, so ekey holds the migrated
        // exchange-qualified key, while oldKey was taken before migration.
        MWInstrument.migrateExchange(instr);
        String ekey = instr.getKeyWithExchange();
        ServiceType oldType = instr.getSourceType();
        instr.setSource(id);
        instr.setRealTimeSource(findMatchingConnection(instr.getRealTimeSource(), newIds, instr.getType()));
        instr.setHistoricalSource(findMatchingConnection(instr.getHistoricalSource(), newIds, instr.getType()));
        instr.setNewsSource(findMatchingConnection(instr.getNewsSource(), newIds, instr.getType()));
        ServiceType newType = instr.getSourceType();
        // Symbols are converted only when both service types are known and incompatible. If
        // conversion changes the symbol or the exchange, the underlying and all historical symbol
        // fields are cleared, so the old service's values are not kept.
        if (newType!=null && oldType!=null && !newType.isCompatible(oldType))
        {
          String newSym = SymbolUtil.convertSymbol(instr.getUnderlying(), instr.getSymbol(), instr.getType(), instr.getExpiryDate(), oldType, newType);
          String newExch = SymbolUtil.exchangeFor(instr.getExchange(), instr.getPrimaryExchange(), instr.getType(), oldType, newType);
          if (!(Util.compare(newSym, instr.getSymbol()) && Util.compare(newExch, instr.getExchange())))
          {
            symMapAdd.put(instr.getSymbol()+":"+instr.getExchange(), newSym+":"+newExch);            
            if (!Util.isEmpty(instr.getUnderlying())) instr.setUnderlying(null);
            instr.setSymbol(newSym);
            instr.setExchange(newExch);
            instr.setHistoricalSymbol(null);
            instr.setHistoricalExchange(null);
            instr.setHistoricalInstrument(null);
          }
        }
        // Records a remap whenever the key changed for any reason, including the exchange
        // migration alone, not only after a symbol conversion.
        String newKey = instr.getKey();
        if (!Util.compare(newKey, oldKey))
        {
          remapSyms.put(oldKey.toUpperCase(), newKey);
          remapSyms.put(ekey.toUpperCase(), newKey);
        }
      }
      
      // Only custom instruments returned by createOrReplace are kept in defs. Their definitions
      // are loaded after SYMBOL_MAP is updated, and a failure on one instrument does not stop the
      // rest.
      for(MWInstrument instr : MWInstrument.createOrReplace(instruments))
      {
        if (instr.isCustom()) defs.add(instr);
      }
      
      // The map is replaced wholesale, so mappings from an earlier restore do not carry over.
      MWJsonUtil.SYMBOL_MAP.clear();
      MWJsonUtil.SYMBOL_MAP.putAll(symMapAdd);      

      for(MWInstrument instr : defs)
      {
        try { instr.loadDefinition(); }
        catch(Exception e) { e.printStackTrace(); }
      }
      
      // Saved after remapping and definition loading, so the stored instruments carry the new
      // sources and symbols.
      MWInstrument.save();
      
      copyIfChanged(new File(configDir, "account.json"), new File(findDir("account"), "account.json"));
      Account.read();

      copyIfChanged(new File(configDir, "trade_history.csv"), new File(findDir("trade_history"), "trade_history.csv"));
      Executions.read(false);

      copyIfChanged(new File(configDir, "alert_history.json"), new File(findDir("alert_history.json"), "alert_history.json"));
      copyIfChanged(new File(configDir, "alerts.json"), new File(findDir("alerts.json"), "alerts.json"));
      Alerts.read();

      copyIfChanged(new File(configDir, "commissions.json"), new File(findDir("commissions.json"), "commissions.json"));
      Commission.load();
      
      copyIfChanged(new File(configDir, "order_presets.json"), new File(findDir("order_presets.json"), "order_presets.json"));
      OrderPresetStore.loadPresets();

      copyIfChanged(new File(configDir, "orders.json"), new File(findDir("orders.json"), "orders.json"));
      OrderDirectory.read();

      dlg.setMessageProgress(localize("MSG_RESTORING_CFG"), 0);
      copyIfChanged(new File(configDir, "templates.json"), new File(findDir("templates.json"), "templates.json"));
      ChartTemplateManager.loadTemplates();
      
      copyIfChanged(new File(configDir, "generic_templates.json"), new File(findDir("generic_templates.json"), "generic_templates.json"));
      copyIfChanged(new File(configDir, "cmp_templates.json"), new File(findDir("cmp_templates.json"), "cmp_templates.json"));
      copyIfChanged(new File(configDir, "dom_templates.json"), new File(findDir("dom_templates.json"), "dom_templates.json"));
      GenericTemplates.loadTemplates();

      copyIfChanged(new File(configDir, "pack_templates.json"), new File(findDir("pack_templates.json"), "pack_templates.json"));
      PackTemplate.read();

      copyIfChanged(new File(configDir, "page_export_templates.json"), new File(findDir("page_export_templates.json"), "page_export_templates.json"));
      PageExportTemplate.read();

      copyIfChanged(new File(configDir, "trade_panel_templates.json"), new File(findDir("trade_panel_templates.json"), "trade_panel_templates.json"));
      PrinoRaTemplate.read();

      copyIfChanged(new File(configDir, "note_styles.json"), new File(findDir("note_styles.json"), "note_styles.json"));
      NoteStyle.read();

      copyIfChanged(new File(configDir, "hurst.json"), new File(findDir("hurst.json"), "hurst.json"));
      CycleModel.load();

      copyIfChanged(new File(configDir, "exit_strategies.json"), new File(findDir("exit_strategies.json"), "exit_strategies.json"));
      ExitStrategy.read();

      copyIfChanged(new File(configDir, "order_actions.json"), new File(findDir("order_actions.json"), "order_actions.json"));
      OrderAction.read();
      
      copyIfChanged(new File(configDir, "custom_orders.json"), new File(findDir("custom_orders.json"), "custom_orders.json"));
      CustomOrder.read();
      
      Account.updateSimCounter();

      // settings.json sits at the archive root, not under config, and is only restored when
      // present.
      File f = new File(dir, "settings.json");
      if (f.exists())
      {
        copyIfChanged(f, new File(Workspace.getWorkingDir(), "settings.json"));
        AppSettings.loadSettingsFile();
      }

      // The findDir arguments here are bare names such as "config", while the flat path passes
      // names with the extension; the target file name is the same in both.
      copyIfChanged(new File(configDir, "config.json"), new File(findDir("config"), "config.json"));
      copyIfChanged(new File(configDir, "keymap.json"), new File(findDir("keymap"), "keymap.json"));
      copyIfChanged(new File(configDir, "defaults.json"), new File(findDir("defaults"), "defaults.json"));
      copyIfChanged(new File(configDir, "components.json"), new File(findDir("components"), "components.json"));
      copyIfChanged(new File(configDir, "custom_columns.json"), new File(findDir("custom_columns"), "custom_columns.json"));
      copyIfChanged(new File(configDir, "custom_orders.json"), new File(findDir("custom_orders"), "custom_orders.json"));
      copyIfChanged(new File(configDir, "gauges.json"), new File(findDir("gauges"), "gauges.json"));
      copyIfChanged(new File(configDir, "gauge_panels.json"), new File(findDir("gauge_panels"), "gauge_panels.json"));
      copyIfChanged(new File(configDir, "flags.json"), new File(findDir("flags"), "flags.json"));
      
      UIUtil.runOnFxThread(() -> AppConfig.loadConfig());
      CustomColumn.read();
      ComponentStore.loadComponents();
      GaugePanelInfo.loadAll();
      KeyMapStore.loadKeyMap();
      Defaults.load();
      // Services are refreshed after the config, components, key map and defaults have been
      // reloaded.
      ServiceRegistry.refreshServices();

      copyIfChanged(new File(configDir, "watchlists.json"), new File(findDir("watchlists.json"), "watchlists.json"));
      WatchLists.read();

      copyIfChanged(new File(configDir, "scans.json"), new File(findDir("scans.json"), "scans.json"));
      ScanInfo.read();

      File from = new File(configDir, "strategy_analysis");
      if (from.exists())
      {
        File to = new File(findDir("strategy_analysis"), "strategy_analysis");
        to.mkdirs();
        Util.deleteDirectory(to);
        to.mkdirs();
        // Unlike the flat path, the copy passes false as the third argument and an extra ".sync"
        // argument.
        Util.copyFiles(from, to, false, ws.isLocal(), ".sync");
      }      

      List<File> files = Util.listFiles(new File(dir, "analysis"), true);
      dlg.setProgress(files.size());
      
      // Renames analysis folders inside the temporary directory whose uppercased name matches an
      // old key, then lists the files again so the paths point at the renamed folders. Each parent
      // folder is handled once, even when it holds several files.
      if (!Util.isEmpty(remapSyms))
      {
        List<File> folders = new ArrayList<>();
        for(File ifile : files) 
        {
          File parent = ifile.getParentFile();
          if (folders.contains(parent)) continue;
          folders.add(parent);
        }
        for(File folder : folders) 
        {
          if (remapSyms.containsKey(folder.getName().toUpperCase())) folder.renameTo(new File(folder.getParentFile(), remapSyms.get(folder.getName().toUpperCase())));
        }
        files = Util.listFiles(new File(dir, "analysis"), true);       
      }
      
      // The wipe comes before listKeys, so the keys below describe the store after the wipe.
      if (deleteExistingCheck.isSelected()) Util.deleteFiles(ws.getAnalysisDir());

      dlg.setMessageProgress(localize("MSG_RESTORING_ANALYSES"), 10);
      List<String> analysisKeys = AnalysisStore.listKeys();
      // filesToProcess holds one chosen file per "instrumentKey:fileName". foundInstrs caches the
      // resolved instrument per folder name, so each folder is resolved once and the write loop
      // can look the instrument up again.
      Map<String, File> filesToProcess = new HashMap<>();
      Map<String, MWInstrument> foundInstrs = new HashMap<>();
      for(File f2 : files)
      {
        // Only .mwml files count as analyses; the check ignores case, so ".MWML" and ".mwml" both
        // pass.
        if (!f2.getName().toUpperCase().endsWith(".MWML")) continue; 

        // find the instrument
        String instrName = f2.getParentFile().getName();
        MWInstrument instr = foundInstrs.get(instrName);
        if (instr==null)
        {
          instr = MWInstrument.resolveFromDirName(instrName);
          if (instr==null)
          {
            // Second lookup: the folder name is parsed as a contract for the primary service type.
            // An instrument with that symbol is reused when one exists; otherwise one is built
            // from the parsed info and registered.
            InstrumentInfo info = SymbolUtil.parseContract(instrName, ServiceRegistry.getPrimaryServiceType());
            if (info!=null)
            {
              instr = MWInstrument.bySymbol(info.getSymbol());
              if (instr==null) instr = MWInstrument.createAndRegister(info.toMWInstrument());
            }
          }
        }
        
        // When only a fallback lookup finds the instrument, the code creates it and then records
        // it in foundInstrs like any other match, so this file and later ones in the folder are
        // processed.
        if (instr==null)
        {
          String contract = MWInstrument.getSymbolFromDir(instrName);
          ServiceType exch = MWInstrument.getServiceFromDir(instrName);
          // Last lookup, by the symbol and service type taken from the folder name. With no result
          // the file is skipped; with several, the first one whose exchange matches the folder's
          // exchange, ignoring case, wins, and otherwise the first result is used.
          List<MWInstrument> instrs = ChartUtil.findInstruments(contract, exch, null, true);
          if (Util.isEmpty(instrs))
          {
            Util.log.warning("restoreFromBackup() instrument not found(2): "+instrName);
            continue;
          }
          
          instr = instrs.get(0);
          if (instrs.size()>1)
          {
            String exchange = MWInstrument.getExchangeFromDir(instrName);
            if (!Util.isEmpty(exchange))
            {
              for(MWInstrument instr2 : instrs)
              {
                if (Util.compareIgnoreCase(instr2.getExchange(), exchange))
                {
                  instr = instr2;
                  break;
                }
              }
            }          
          }

          // The chosen search result is passed through MWInstrument.create before it is cached and
          // used.
          instr = MWInstrument.create(instr);
        }       
        foundInstrs.put(instrName, instr);
        
        // Folders that resolve to the same instrument can hold files with the same name. The key
        // collides in that case, and the rules below choose which file is kept.
        String key = instr.getKey()+":"+f2.getName();
        File file = filesToProcess.get(key);        
        if (file==null) filesToProcess.put(key, f2);
        else
        {
          ServiceType last1 = null, last2=null;
          String ex1 = null, ex2=null;
          
          // Parses the folder name of the file already kept. If the last dot segment is a
          // ServiceType constant name, it goes into last1 and is removed. The loop then strips
          // segments from the right, so ex1 ends as the second segment. For "AAA.BBB.CCC" with CCC
          // not a constant: ex1 is "CCC", then "BBB", and the loop stops at "AAA".
          if (file.getParentFile().getName().indexOf('.')>0)
          {
            String dirName = file.getParentFile().getName();
            try { last1 = ServiceType.valueOf(dirName.substring(dirName.lastIndexOf('.')+1)); }
            catch(Exception e) { }
            if (last1!=null) dirName = dirName.substring(0, dirName.lastIndexOf('.'));
            
            // indexOf('.')>0 ignores a dot at position 0, so a leading dot never counts as a
            // separator.
            while(dirName.indexOf('.')>0) 
            {
              ex1 = dirName.substring(dirName.lastIndexOf('.')+1).toUpperCase();
              dirName = dirName.substring(0, dirName.lastIndexOf('.'));
            }
          }
          // The same parsing applied to the candidate's folder, giving last2 and ex2.
          if (instrName.indexOf('.')>0)
          {
            String dirName = instrName;
            try { last2 = ServiceType.valueOf(dirName.substring(dirName.lastIndexOf('.')+1)); }
            catch(Exception e) { }
            if (last2!=null) dirName = dirName.substring(0, dirName.lastIndexOf('.'));

            while(dirName.indexOf('.')>0) 
            {
              ex2 = dirName.substring(dirName.lastIndexOf('.')+1).toUpperCase();
              dirName = dirName.substring(0, dirName.lastIndexOf('.'));
            }
          }
          
          // A candidate whose exchange is a placeholder is never used. A kept file with a
          // placeholder exchange is replaced by the candidate.
          if (isPlaceholderExchange(ex2)) continue;
          if (isPlaceholderExchange(ex1))
          {
            System.err.println("replacing (1): "+file.getParentFile().getName()+" with: "+instrName);
            filesToProcess.put(key, f2);
          }
          
          // The later checks each compare the candidate with the originally kept file, not with
          // each other. A candidate with a service suffix replaces one without, and a larger
          // candidate replaces a smaller one; any of the three tests can cause the replacement.
          if (last1==null && last2!=null) 
          {
            System.err.println("replacing (2): "+file.getParentFile().getName()+" with: "+instrName);
            filesToProcess.put(key, f2);
          }
          if (f2.length()>file.length())
          {
            System.err.println("replacing (3): "+file.getParentFile().getName()+" with: "+instrName);
            filesToProcess.put(key, f2);
          }
        }
      }

      // Read once here and used for every file: it selects timestamp rounding, content comparison
      // and whether the last-updated time is set.
      boolean localWorkspace = ServiceRegistry.getWorkspace().isLocal();
      for(File f2 : filesToProcess.values()) 
      {
        // Repeats the extension filter, although only .mwml files were added to the map.
        if (!f2.getName().toUpperCase().endsWith(".MWML")) continue;
        try
        {
          dlg.setMaximum(1);
          MWInstrument instr = foundInstrs.get(f2.getParentFile().getName());
          if (instr==null) 
          {
            Util.log.warning("restoreFromBackup() instrument not found(3): "+f2.getParentFile().getName());
            continue;
          }            
          String analName = f2.getName();
          String name = analName.substring(0, analName.lastIndexOf('.'));

          // When the workspace already has this analysis, its timestamp is compared with the
          // backup file's. For a non-local workspace both are first passed through
          // Util.roundSecond, and identical contents also count as unchanged.
          File af = instr.getAnalysisFile(name);
          if (af!=null && af.exists())
          {
            long src = f2.lastModified(), tgt = af.lastModified();
            if (!localWorkspace)
            {
              src = Util.roundSecond(src);
              tgt = Util.roundSecond(tgt);
            }
            // An unchanged analysis is not rewritten, but its keys are still removed from
            // analysisKeys so the delete pass below does not remove it.
            if (src==tgt || (!localWorkspace && Util.compareFiles(f2, af)))
            {
              analysisKeys.remove(instr.getSymbol()+"."+instr.getExchange()+":"+name);
              analysisKeys.remove(instr.getKey()+":"+name);
              continue;
            }
          }
          
          Analysis anal = new Analysis(name, instr);
          anal.setData(Util.readFile(f2));
          // The backup file's time is kept only for a local workspace; otherwise the write takes
          // its own time.
          if (localWorkspace) anal.setLastUpdated(f2.lastModified());
          AnalysisDirectory.write(anal, false, localWorkspace);         
          if (AnalysisStore.findAnalysis(anal)!=null) AnalysisStore.storeAnalysis(anal);
          analysisKeys.remove(instr.getSymbol()+"."+instr.getExchange()+":"+anal.getName());
          analysisKeys.remove(instr.getKey()+":"+anal.getName());
        }
        catch(Throwable t)
        {
          t.printStackTrace();
        }
      }
      // Removes every analysis still listed in the store that no backup file accounted for,
      // logging per-key failures and going on.
      if (deleteExistingCheck.isSelected())
      {
        for(String key : analysisKeys) 
        {
          try { AnalysisStore.removeAnalysis(key); }
          catch(Throwable t)
          {
            t.printStackTrace();
          }
        }
      }

      // Layout files are restored last, after analyses, just before the open windows are closed.
      copyIfChanged(new File(configDir, "windows.json"), new File(findDir("windows.json"), "windows.json"));
      copyIfChanged(new File(configDir, "desktops.json"), new File(findDir("desktops.json"), "desktops.json"));
      
      UIUtil.runOnFxThread(() ->
      {
        for(ThemedStage f2 : FxUiUtil.getOpenWindows()) 
        {
          if (f2 instanceof Console || f2==this) continue;
          if (f2 instanceof WindowFrame) ((WindowFrame) f2).closeWindow();
          else f2.close();
        }        
      });

      reloadConfigOptions();
      Platform.runLater(() -> Console.getInstance().toFront());
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage(), e);
    }
    finally
    {
      ServiceRegistry.endRestore();
    }
    // Logged only when the restore succeeded, since a failure rethrows from the catch before this
    // line.
    Util.log.info("RestoreWorkspaceDialog::restoreFromBackup() restore time: "+(System.currentTimeMillis()-t1));
  }
  
  /**
   * True only for a non-empty code that starts with "UNA" or "PAC" or is one of the values listed
   * for Util.in. A null or empty code gives false, so an unparsed folder exchange never counts as
   * a placeholder.
   */
  private static boolean isPlaceholderExchange(String ex)
  {
    if (Util.isEmpty(ex)) return false;
    return ex.startsWith("UNA") || ex.startsWith("PAC") || Util.in(ex, "NAS", "NASD", "UNAVAIL", "BATS");
  }
  
  /**
   * Maps a stored connection to one that exists now, trying in order: the same id when it is in
   * ids, then a connection of the same service, then one whose service is compatible, then any
   * connection whose capabilities support the instrument type. Returns null for a null id or when
   * nothing matches.
   */
  private ConnectionID findMatchingConnection(ConnectionID id, List ids, InstrumentType allowedType)
  {
    if (id==null) return null;
    if (ids.contains(id.getId())) return id;
    
    for(ServiceConnection sc : ServiceRegistry.getConnections())
    {
      // The first connection in registry order wins at each stage, so with two connections of the
      // same service the earlier one is always chosen.
      if (sc.getDetails().getType()==id.getService()) return sc.getDetails().getConnectionID();
    }
    
    // try compatible
    for(ServiceConnection sc : ServiceRegistry.getConnections())
    {
      if (sc.getDetails().getType().isCompatible(id.getService())) return sc.getDetails().getConnectionID();
    }
    
    for(ServiceConnection sc : ServiceRegistry.getConnections())
    {
      if (sc.getCapabilities().supports(allowedType)) return sc.getDetails().getConnectionID();
    }
    
    return null;
  }

  /**
   * Brings dst in line with src. A missing or empty source deletes an existing target, and the
   * method returns without copying.
   */
  private void copyIfChanged(File src, File dst) throws FileNotFoundException
  {
    if (!src.exists() || src.length()==0) 
    {
      if (dst.exists()) 
      {
        Util.log.warning("RestoreWorkspaceDialog::copy() deleting: "+dst.getAbsolutePath());
        dst.delete();
      }
      return;
    }
    
    // A local workspace, or an absent target, always gets a copy with the flag true. Otherwise
    // identical files are left alone, and changed ones are copied with the flag false.
    if (ServiceRegistry.getWorkspace().isLocal() || !dst.exists()) Util.copyFile(src, dst, true);
    else
    {
      if (Util.compareFiles(src, dst)) return;
      Util.copyFile(src, dst, false);
    }
  }
  
  /**
   * Reloads a fixed set of eight config options on the FX thread. Both restore methods call it
   * after the open windows have been closed.
   */
  private void reloadConfigOptions()
  {
    // reload static data that was rebuilt
    UIUtil.runOnFxThread(() ->
    {
      AppConfig.reloadConfigOption(ConfigOption.CUSTOM_TOOLS);
      AppConfig.reloadConfigOption(ConfigOption.TOOL_GROUPS);
      AppConfig.reloadConfigOption(ConfigOption.TOOLBAR);
      AppConfig.reloadConfigOption(ConfigOption.DOCK);
      AppConfig.reloadConfigOption(ConfigOption.CHART);
      AppConfig.reloadConfigOption(ConfigOption.BAR_SELECTOR);
      AppConfig.reloadConfigOption(ConfigOption.THEMES);
      AppConfig.reloadConfigOption(ConfigOption.INDICATORS);
    });
  }
}
