/*
 * Loads a workspace at startup and saves it at shutdown. loadWorkspace2 fetches interest rates,
 * syncs a remote workspace, restores the machine id and trial or lease expiry kept in the
 * workspace, and then calls validateLicense2, which can prompt through promptLicense and retry by
 * calling itself. After that it copies any missing default config files, loads the data stores,
 * starts services, restores windows through loadWindows2 on the UI thread and schedules background
 * tasks. shutdown stops the updaters, saves the same stores, syncs a remote workspace, runs an
 * exit backup and page export, disconnects and installs a pending update. The static loaded flag
 * and the heartbeat runnable are shared between these steps.
 */
package com.melsanex.platform.ui.startup;

import app.dialogs.UpdateLicenseDialog;

import app.dom.DomWindow;

import app.study.StudyFactory;

import app.ui3.CursorDataWindow;
import app.ui3.TextDialog;
import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.NewsViewer;
import app.ui3.StudyLogWindow;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.UpdateManager;

import app.ui.ChartWindow;

import app.depth.OrderBookWindow;

import app.obnovia.ObnoViaWindow;

import app.cloud.AppSettings;
import app.cloud.CloudSync;
import app.cloud.License;
import app.cloud.LicenseClient;
import app.cloud.ServerResponse;
import app.cloud.UpdateChecker;
import app.cloud.UpdateInfo;

import app.gauge.ComponentStore;
import app.gauge.GaugePanelInfo;

import app.study.AggregateTickFilter;

import app.alert.AlertHistoryDialog;

import app.icons.ComponentRegistry;

import replay.BarDataSource;

import com.melsanex.platform.databean.OrderPresetStore;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.ResponseCode;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.InterestRates;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.OrderSoundNotifier;
import com.melsanex.platform.common.StartupSettings;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.ExportGroup;
import com.melsanex.platform.databean.IndustryGroup;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NoteStyle;
import com.melsanex.platform.databean.OrderAction;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PackTemplate;
import com.melsanex.platform.databean.PageExportSchedule;
import com.melsanex.platform.databean.PageExportTemplate;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.Sector;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.databean.PrinoRaTemplate;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.databean.cell.DelayedProperty;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.premium_study.hurst.CycleModel;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;
import com.melsanex.platform.ui.watchlist.StationPanel;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupShutdown {
  /**
   * Host name that validateLicense2 resolves, after a validation exception, to see which address
   * it points to.
   */
  static String serverHost = ChartUtil.decode("vyx,qqtfugx_zg.`no");
  static String reservedValue = ChartUtil.decode("lqugzgw^ug/_trsmnv/aso");

  /**
   * Address compared with the resolved license-server IP in validateLicense2; a match counts as
   * one more failed validation and refuses startup.
   */
  static String blockedAddress = ChartUtil.decode("048,400+0");

  /**
   * Base unit for every delay scheduled here; for example 5*ONE_MINUTE_MS is 300000 ms for
   * DataSaveTask, and 5*ONE_MINUTE_MS*3 is 900000 ms (15 minutes) for the keep-alive task.
   */
  private static final long ONE_MINUTE_MS = 60000;

  /**
   * Wrapper so localized message keys can be formatted with arguments throughout this class.
   */
  static String localize(String key, Object... args) {
    return ChartUtil.localize(key, args);
  }

  /**
   * Runs on the calling thread and reports through progress. It returns early, leaving loaded
   * false, when license validation fails, when the config section throws, or when services ask to
   * quit. If the later section throws, the current workspace is cleared, but loaded is still set
   * to true once the finally block has run.
   */
  public static void loadWorkspace2(Workspace workspace, ProgressListener progress) {
    // Used for every error, warning and info dialog raised while loading, including those raised
    // by validateLicense2.
    Refreshable ref = (Refreshable)UIUtil.getRefreshable();
    try {
      // Fetched with a 2000 ms timeout. A failure or an empty body is ignored, so startup
      // continues with whatever rates InterestRates already holds.
      String json = HttpUtils.getTextWithTimeout("https://www.platform-vendor.example/interest_rates.htm", null, null, 2000);
      if (!Util.isEmpty(json)) InterestRates.readJson(json);
    }
    catch (Exception e) {/* ignore */}

    Util.log.info(Messages.formatUS("LOG_LOAD_WORKSPACE", workspace.getName(), workspace.getService()));
    progress.setMessageProgress(localize("MSG_LOADING_WORKSPACE"), 0);

    File configDir = workspace.getConfigDir();
    // The rename does not change configDir itself; later steps get the directory again from the
    // workspace.
    if (configDir != null && configDir.getName().equals("cfg")) {
      // rename the old cfg dir to config
      Util.log.warning("StartupShutdown::loadWorkspace() renaming cfg dir to config");      
      configDir.renameTo(new File(configDir.getParentFile(), "config"));
    }

    // The message depends on whether a local copy already exists: synchronize if it does, download
    // if it does not. The heartbeat starts one minute after a successful sync. An exception is
    // only printed, and loading goes on with what is on disk.
    if (!workspace.isLocal()) {
      try {
        progress.setMessageProgress(localize(workspace.getDir().exists() ? "MSG_SYNCHRONIZING_WORKSPACE" : "MSG_DOWNLOADING_WORKSPACE"), 0);
        CloudSync.synchronize2(workspace);
        Globals.schedule(syncRunnable, ONE_MINUTE_MS);
      }
      catch (Exception e) { e.printStackTrace(); }
    }
    // The progress maximum is reset at each phase (5, 10 or 15 here), so the bar shows steps
    // within the current phase rather than overall progress.
    progress.setMaximum(5);

    try {
      // Trial expiry, expired flag and lease expiry are mirrored in workspace properties. A zero
      // value in AppSettings means unknown, and only then is the stored workspace value copied
      // back.
      String mid = AppSettings.getMachineId();
      String prevMid = Workspace.get("mid");
      if (AppSettings.getTrialExpiration() == 0) {
        String trialExpires = Workspace.get("trialExpires");
        if (!Util.isEmpty(trialExpires)) AppSettings.setTrialExpiration(Util.toLong(trialExpires));
        String trialExpired = Workspace.get("trialExpired");
        if (!Util.isEmpty(trialExpired)) AppSettings.setExpired(Util.toBoolean(trialExpired));
      }
      if (AppSettings.getLicenseExpiration() == 0) {
        String leaseExpires = Workspace.get("leaseExpires");
        if (!Util.isEmpty(leaseExpires)) AppSettings.setLicenseExpiration(Util.toLong(leaseExpires));
      }

      // On first load the current machine id is recorded. For a local workspace last used under a
      // different id, a trial adopts the previous id into AppSettings and saves it; any other
      // license overwrites the workspace value with the current id. A remote workspace keeps its
      // stored id when the two differ.
      if (Util.isEmpty(prevMid)) Workspace.set("mid", mid); // set it
      else if (!Util.compare(prevMid, mid) && workspace.isLocal()) {
        if (AppSettings.isTrial()) {
          AppSettings.setMachineId(prevMid);
          AppSettings.saveSettings();
        }
        else Workspace.set("mid", mid); // reset this
      }
      // The workspace is read and made current before license validation, which then works against
      // this workspace's settings.
      workspace.read();
      ServiceManager.setCurrentWorkspace(workspace);

      // If validation fails, the progress display is finished and nothing else is loaded or
      // started.
      if (!validateLicense2(ref, progress)) {
        progress.finish();
        return;
      }

      // With no recorded check, now is stored, so the first check waits a full interval. The
      // fallback to new Date() covers getLastUpdate still returning null after the save.
      Date lastUpdateCheck = AppSettings.getLastUpdate();
      if (lastUpdateCheck == null) {
        AppSettings.setLastUpdate(new Date());
        AppSettings.saveSettings();
        lastUpdateCheck = AppSettings.getLastUpdate();
        if (lastUpdateCheck == null) lastUpdateCheck = new Date();
      }
      // The value is treated as days between checks. The day count is truncated by integer
      // division: with an interval of 7, a gap of 6.9 days gives 6 and no check, while 7.2 days
      // gives 7 and a check. An interval of 0 or less checks every time.
      int updateInterval = AppSettings.getUserLimit(); // # of days between update checks
      Util.log.info(localize("MSG_CHECK_UPDATES_AVAILABLE", updateInterval, Util.formatYYYYMMMDDHHSS(lastUpdateCheck.getTime())));
      long msSinceLastUpdate = System.currentTimeMillis()-lastUpdateCheck.getTime();
      if ((msSinceLastUpdate/(1000*60*60*24)) >= updateInterval ||
          updateInterval <= 0) { // 0 means do always
        try {
          // UpdateManager runs only when the checker reports an available update. Any exception is
          // printed, so an update problem never blocks loading.
          UpdateInfo updateInfo = UpdateChecker.checkForUpdates();
          if (updateInfo != null && updateInfo.updateAvailable) UpdateManager.checkForUpdates();
        }
        catch (Exception e) { e.printStackTrace(); }
      }

      progress.setMessageProgress(localize("MSG_LOAD_CFG"), 0);
      // The lowercased session token names a subfolder of the install's "defaults" directory. Each
      // of the five files is copied only if the workspace lacks it, so existing user files are
      // never overwritten. Because one try covers all the copies, an exception skips the copies
      // after it.
      if (!Util.isEmpty(AppSettings.getSessionToken())) {
        String p = AppSettings.getSessionToken().toLowerCase();
        File defaultsDir = new File(new File(Workspace.getInstallDir(), "defaults"), p);
        if (defaultsDir.exists()) {
          File currentConfigDir = ServiceManager.getCurrentWorkspace().getConfigDir();
          File configJson = new File(currentConfigDir, "config.json");
          File defaultsJSon = new File(currentConfigDir, "defaults.json");
          File domJson = new File(currentConfigDir, "dom_templates.json");
          File templatesJson = new File(currentConfigDir, "templates.json");
          File accountJson = new File(currentConfigDir, "account.json");
          try {
            if (!configJson.exists())
              Util.copyFile(new File(defaultsDir, "config.json"), configJson);
            if (!defaultsJSon.exists())
              Util.copyFile(new File(defaultsDir, "defaults.json"), defaultsJSon);
            if (!domJson.exists())
              Util.copyFile(new File(defaultsDir, "dom_templates.json"), domJson);
            if (!templatesJson.exists())
              Util.copyFile(new File(defaultsDir, "templates.json"), templatesJson);
            if (!accountJson.exists())
              Util.copyFile(new File(defaultsDir, "account.json"), accountJson);
          }
          catch (Exception e) { e.printStackTrace(); }
        }
      }

      // Same fill-missing copy from the "edgeprox" defaults folder, but for four files without
      // account.json. Files already filled by the token step above are left as they are.
      if (FeatureAccess.isEdgeProx()) {
        File defaultsDir = new File(new File(Workspace.getInstallDir(), "defaults"), "edgeprox");
        if (defaultsDir.exists()) {
          File currentConfigDir = ServiceManager.getCurrentWorkspace().getConfigDir();
          File configJson = new File(currentConfigDir, "config.json");
          File defaultsJSon = new File(currentConfigDir, "defaults.json");
          File domJson = new File(currentConfigDir, "dom_templates.json");
          File templatesJson = new File(currentConfigDir, "templates.json");
          try {
            if (!configJson.exists()) Util.copyFile(new File(defaultsDir, "config.json"), configJson);
            if (!defaultsJSon.exists()) Util.copyFile(new File(defaultsDir, "defaults.json"), defaultsJSon);
            if (!domJson.exists()) Util.copyFile(new File(defaultsDir, "dom_templates.json"), domJson);
            if (!templatesJson.exists()) Util.copyFile(new File(defaultsDir, "templates.json"), templatesJson);
          }
          catch (Exception e) { e.printStackTrace(); }
        }
      }

      // The current AppSettings values are written back to the workspace so that the restore step
      // near the top of this try can use them on a later load.
      Workspace.set("trialExpires", AppSettings.getTrialExpiration()+"");
      Workspace.set("trialExpired", AppSettings.isExpired()+"");
      Workspace.set("leaseExpires", AppSettings.getLicenseExpiration()+"");

      // These loads run one after another on this thread. An exception in any of them skips the
      // rest and reaches the catch below, which shows the config-load error.
      ComponentRegistry.registerBuiltIns();
      Exchange.load();
      Currency.load();
      Sector.load();
      IndustryGroup.load();
      TradingHours.load();
      MWInstrument.load();
      OrderPresetStore.load();
      Commission.load();

      StudyFactory.reloadStudies(true);
      ChartTemplateManager.loadTemplates();
      GenericTemplates.loadTemplates();
      PackTemplate.read();
      PageExportTemplate.read();
      PrinoRaTemplate.read();
      NoteStyle.read();
      progress.setMaximum(10);

      AppConfig.loadConfig();
      JournalDirectory.load();
      CustomColumn.read();
      ComponentStore.load();
      GaugePanelInfo.loadAll();
      KeyMapStore.loadKeyMap();
      CycleModel.load();
      ExitStrategy.read();
      NewsDirectory.load();

      // Periodic work starts only after all stores are loaded. The connection and service tasks
      // first run after 2 s and the data save after 5 minutes.
      UIUpdater.start();
      Globals.initUpdater2(5);
      progress.setMaximum(15);
      Globals.schedule(new ConnectionCheckTask(), 2000);
      Globals.schedule(new ServiceRefreshTask(), 2000);
      Globals.schedule(new DataSaveTask(), 5*ONE_MINUTE_MS);
    }
    catch (Exception e) {
      // The license-to-config section failed: an error is shown and the method returns before
      // services are prepared, leaving loaded false.
      e.printStackTrace();
      ref.showError("TITLE_ERROR_LOAD_CFG", "MSG_ERROR_LOAD_CFG");
      progress.finish();
      return;
    }

    // Services are prepared and activated only once configuration has loaded successfully.
    ServiceManager.prepare();
    ServiceManager.activate();

    try {
      Executions.read(true);
      progress.setMaximum(15);

      try {
        // Any MWException clears the current workspace. E_WORKSPACE_QUIT disconnects and logs out
        // quietly, then returns with loaded still false. Any other code is shown as a login error,
        // and loading continues with no current workspace.
        ServiceManager.startServices(progress);
      }
      catch (MWException e) {
        ServiceManager.setCurrentWorkspace((Workspace)null);
        if (e.isError(ErrorCodes.E_WORKSPACE_QUIT)) {
          try {ServiceManager.disconnect();} catch (Exception ex) {/*ignore*/}
          progress.finish();
          try {LicenseClient.logout();} catch (Exception ex) {/*ignore*/}
          return;
        }
        ref.showError("TITLE_LOGIN_ERROR", e.getMessage());
      }

      progress.setMessageProgress(Messages.format("MSG_LOADING_WORKSPACE"), 5);
      // Latest news is requested in the background, and only while online.
      if (ServiceManager.isOnline()) {
        Globals.execute(()-> {
          NewsDirectory.requestLatest();
        });
      }
      progress.setMaximum(5);
      // Account, order and watch-list data are read before trades are loaded and the sim counter
      // updated.
      Account.read();
      OrderDirectory.read();
      WatchLists.read();
      Account.loadTrades();
      Account.updateSimCounter();
      Defaults.load();

      progress.setMaximum(10);
      ScanInfo.read();
      // Alerts are read only when the license grants basic alerts.
      if (FeatureAccess.isBasicAlerts()) Alerts.read();
      // News history is loaded in the background for each loaded ticker. A failure on one ticker
      // is ignored so the others still load.
      if (ServiceManager.isOnline()) Globals.execute(()-> { for (LiveTicker t : LiveTicker.getAllLoaded()) { try { NewsDirectory.loadNewsHistory(t); } catch (Exception e) {/*ignore*/} } } );
      // The same sound notifier instance listens for both connection and order events.
      ServiceManager.addConnectionListener(OrderSoundNotifier.getInstance());
      OrderDirectory.addListener(OrderSoundNotifier.getInstance());

      Globals.execute(()->LicenseClient.refresh());
      // The license is refreshed in the background, and the session keep-alive first runs after 15
      // minutes.
      Globals.schedule(new SessionKeepAliveTask(), 5*ONE_MINUTE_MS*3);

      OrderAction.read();
      CustomOrder.read();
      // Order actions are read first, and their validation runs two minutes later only when
      // trading is enabled.
      if (ServiceManager.isTradingEnabled()) Globals.schedule(()->OrderAction.validate(), 2*ONE_MINUTE_MS);


      progress.setMaximum(5);
      progress.setMessageProgress(localize("MSG_START_CONSOLE"), 0);
      ChartUtil.initialize();

      // Windows must be created on the UI thread. progress.cancel runs there after loadWindows2
      // returns.
      UIUtil.runOnUi(()-> {
        loadWindows2();
        progress.cancel();
      });

      // start up idle tasks, backups, etc.
      if (AppConfig.isAutoBackupEnabled() && AppConfig.getAutoBackupInterval() > 0) {
        long elapsedTime = System.currentTimeMillis()-GlobalActions.getLastBackupTime();
        long wait =  ((long)AppConfig.getAutoBackupInterval())*ONE_MINUTE_MS-elapsedTime;
        if (wait < 0) wait = 0;
        Globals.schedule(new IdleCheckTask(), wait);
      }

      PageExportSchedule pes = AppConfig.getPageExportSchedule();
      if (pes.isEnabled() && pes.getInterval() > 0) {
        // The first page export runs one full interval later; for example, 30 gives 1800000 ms.
        long wait =  ((long)pes.getInterval())*ONE_MINUTE_MS;
        if (wait < 0) wait = 0;
        Globals.schedule(new PageExportTask(pes), wait);
      }

      List<ExportGroup> list = AppConfig.getHistDataSettings().getExportGroups();
      List<ExportGroup> toExport = new ArrayList<>();
      // Auto-export groups are collected first, then each gets its own task starting one minute
      // later.
      for (ExportGroup group : list) if (group.isAutoExport()) toExport.add(group);
      for (ExportGroup group : toExport) {
        Globals.schedule(new ExportGroupTask(group), ONE_MINUTE_MS);
      }

      File logDir = Workspace.getLogDir();
      // Log trimming looks at .txt files, case-insensitively. When there are more than the
      // maximum, they are sorted oldest first by lastModified and removed from the front. At most
      // 100 are deleted per load: 130 files with a maximum of 20 leaves 30.
      if (logDir != null && logDir.exists()) {
        File[] files = logDir.listFiles((dir, name)->name.toUpperCase().endsWith(".TXT"));
        int maxLogFiles = AppSettings.getMaxLogFiles();
        if (files != null && files.length > maxLogFiles) {
          Util.log.warning("StartupShutdown::loadWorkspace() trimming log files: "+files.length+" max: "+maxLogFiles);
          List<File> fileList = new ArrayList<>();
          for (File file : files) fileList.add(file);
          Collections.sort(fileList, (f1, f2)->Long.compare(f1.lastModified(), f2.lastModified()));
          // remove the oldest ones
          int count = 0;
          while (fileList.size() > maxLogFiles && count++ < 100) {
            fileList.remove(0).delete();
          }
        }
      }
    }
    catch (Exception e) {
      // The workspace is cleared and progress finished, but finishLoad still runs in finally and
      // loaded is set true below.
      ServiceManager.setCurrentWorkspace((Workspace)null);
      e.printStackTrace();
      progress.finish();
    }
    finally {
      ServiceManager.finishLoad();
    }
    loaded = true;
  }

  public static boolean isLoaded() { return loaded; }

  /**
   * Restores windows from the workspace "windows" JSON array. Each entry's type picks a window
   * class, which is filled by fromJSON and shown. Entries with no type or an unknown type are
   * skipped. An exception in one entry is printed and the rest still load. If the file is missing,
   * empty or not valid JSON, only the default console opens.
   */
  public static void loadWindows2() {
    String windowsJson = Util.readFile(Workspace.findFile("windows"));
    if (!Util.isEmpty(windowsJson) && JsonUtils.isValidJson(windowsJson)) {
      boolean consoleLoaded = false;
      try {
        JSONArray array = new JSONArray(windowsJson);
        for (JSONObject json : array.<JSONObject>asObjList()) {
          try {
            if (json == null) continue;
            String type = json.str("type");
            if (Util.isEmpty(type)) { Util.log.warning("StartupShutdown::loadWindows() type is missing! "+json); Util.log.warning(windowsJson); continue; }
            ThemedStage sp = null;
            switch (type) {
              case "console": sp = new Console(); break;
              case "study_log": sp = new StudyLogWindow(); break;
              case "cursor_data": sp = new CursorDataWindow(); break;
              // A chart entry is skipped when it has neither chart nor station data.
              case "chart": if (json.isEmpty("chart") && json.isEmpty("station")) continue; sp = new ChartWindow(); break;
              case "dom": sp = new DomWindow(); break;
              case "order_book": sp = new OrderBookWindow(); break;
              case "time_sales": sp = new ObnoViaWindow(); break;
              case "watch_list": case "single_station": sp = new StationPanel(); break;
              case "news_viewer": sp = new NewsViewer(); break;
            }
            if (sp != null) { sp.fromJSON(json); sp.show(); }
            else Util.log.warning("StartupShutdown::loadWindows() unhandled window type: "+type);
            // Tracks whether the saved layout already supplied a console, so the default one is
            // opened only when it did not.
            if (sp instanceof Console) consoleLoaded = true;
          }
          catch (Exception e) { e.printStackTrace(); }
        }
      }
      catch (Exception e) {
        Util.log.severe("StartupShutdown::loadWindows(1) error reading windows file: "+e.getMessage());
        Util.log.severe(windowsJson);
      }
      // This also covers a top-level parse failure, so a console is opened even when the array
      // could not be read.
      if (!consoleLoaded) {
        Util.log.warning("StartupShutdown::loadWindows(2) console not loaded.  Loading from defaults");
        openDefaultConsole();
      }
      // Saved desktops are restored only with the DESKTOPS feature, and only those marked open are
      // shown. A failure here is printed without affecting the windows already shown.
      if (FeatureAccess.hasFeature(Feature.DESKTOPS)) {
        try {
          Desktop2.restoreLinked();
          for (DesktopConfig desktop : Desktop2.getDesktops()) if (desktop.isOpen()) desktop.show();
        }
        catch (Exception e) { e.printStackTrace(); }
      }
      Console.getInstance().toFront();
      return;
    }
    openDefaultConsole();
  }

  /**
   * Reuses the existing console instance if there is one, and resets its layout before showing it.
   */
  private static void openDefaultConsole() {
    Console console = Console.getInstance();
    if (console == null) console = new Console();
    console.resetLayout();
    console.show();
  }

  /**
   * The updaters are stopped first so no background updates run while stores are saved. The method
   * returns quietly if progress is cancelled after the saves or after the layout save, which skips
   * sync, backup, export, disconnect and update install. An exception anywhere stops the remaining
   * steps and is only printed.
   */
  public static void shutdown(ProgressListener progress) {
    try {
      UIUpdater.stop();
      AggregateTickFilter.stopUpdater();
      DelayedProperty.stop();
      progress.setMessageProgress(Messages.format("MSG_SAVING_CONFIG"), 30);
      StartupSettings.save();
      KeyMapStore.saveIfDirty();
      AlertHistoryDialog.saveSettings();
      CycleModel.save();
      AppSettings.saveSettings();
      Exchange.save();
      Currency.save();
      MWInstrument.save();
      OrderDirectory.saveAll();
      TradingHours.saveAll();
      JournalDirectory.saveAll();
      Alerts.saveAll();
      OrderPresetStore.save();
      Commission.saveAll();
      ChartTemplateManager.saveTemplates();
      GenericTemplates.saveTemplates();
      PackTemplate.saveAll();
      PageExportTemplate.saveAll();
      PrinoRaTemplate.saveAll();
      NoteStyle.saveAll();
      // Only saved when a current workspace exists; a failed load clears it.
      if (ServiceManager.getCurrentWorkspace() != null) ServiceManager.getCurrentWorkspace().save();
      ExitStrategy.saveAll();
      OrderAction.saveAll();
      CustomOrder.saveAll();
      Account.save();
      AppConfig.saveConfig();
      CustomColumn.save();
      ComponentStore.saveAll();
      GaugePanelInfo.saveAll();
      Executions.save();
      NewsDirectory.save();
      WatchLists.save();
      ScanInfo.saveAll();
      Defaults.saveAll();
      if (progress.isCancelled()) return;

      LiveTicker.saveLiveTS();
      // Remote workspaces get smaller progress steps here, leaving room for the sync step.
      boolean isRemote = ServiceManager.getCurrentWorkspace() != null && ServiceManager.getCurrentWorkspace().isRemote();
      progress.setMessageProgress(Messages.format("MSG_SAVING_WINDOWS"), isRemote ? 5 : 30);
      FxUiUtil.saveDefaultLayout();
      if (progress.isCancelled()) return;

      if (isRemote) {
        progress.setMessageProgress(Messages.format("MSG_SYNCHRONIZING_WORKSPACE"), 5);
        try {
          // Waits while a cloud sync is running, for up to a minute per wait, then runs a final
          // sync. Java interns string literals, so any code that locks the same literal shares
          // this monitor and can notify it. The wait must be made inside the synchronized block,
          // because wait throws if the monitor is not held.
          while (CloudSync.isSyncing()) {
            synchronized ("MWCLOUD::SYNCHRONIZE_SYNC") { "MWCLOUD::SYNCHRONIZE_SYNC".wait(ONE_MINUTE_MS); }
          }
        }
        catch (Exception e) { e.printStackTrace(); }
        CloudSync.synchronize2(ServiceManager.getCurrentWorkspace());
        progress.setMessageProgress(Messages.format("MSG_SYNCHRONIZING_WORKSPACE"), 20);
      }
      // A backup runs on exit only when both auto-backup and backup-on-exit are enabled.
      if (AppConfig.isAutoBackupEnabled() && AppConfig.isAutoBackupOnExit()) {
        progress.setMessageProgress(Messages.format("MSG_CREATING_AUTO_BACKUP"), 0);
        GlobalActions.createAutoBackup2();
      }

      PageExportSchedule pes = AppConfig.getPageExportSchedule();
      if (pes.isEnabled() && pes.isOnShutdown()) {
        progress.setMessageProgress(Messages.format("MSG_EXPORTING_PAGES"), 0);
        GlobalActions.exportScheduledPages();
      }

      // The logout failure is ignored so cleanup still runs.
      progress.setMessageProgress(Messages.format("MSG_DISCONNECTING"), 5);
      ServiceManager.disconnect();      
      try {LicenseClient.logout();} catch (Exception e) {/*ignore*/}
      HttpUtils.noOp();
      ServiceManager.cleanup();
      progress.setMaximum(40);
      Thread.sleep(200);

      /////////////// check for updates //////////////
      progress.setMessageProgress(Messages.format("MSG_CHECK_UPDATES"), 5);
      // A pending update is installed only after everything is saved and disconnected. The bar
      // data source and ChartUtil shut down last.
      UpdateManager.installUpdate();
      BarDataSource.dispose();
      ChartUtil.shutdown();
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Set at the end of loadWorkspace2 and read through isLoaded.
   */
  private static boolean loaded = false;
  /**
   * Heartbeat task scheduled one minute after a successful remote sync.
   */
  private static Runnable syncRunnable = new HeartbeatTask();

  /**
   * Returns true when startup may proceed. A missing license prompts and re-validates by calling
   * itself; each retry reloads the license. A null server response allows startup with edition
   * NONE. The server response is checked in order: unauthorized version, bad signature, invalid
   * license or profile (prompt and retry), expired trial, invalid version, and lease expired. Then
   * a server message is shown, and success and a non-null edition are required.
   */
  private static boolean validateLicense2(Refreshable ref, ProgressListener progress) {
    progress.setMessageProgress(localize("MSG_VALIDATE_LICENSE"), 0);
    License license = License.loadLicense2();
    if (license == null) {
      Util.log.info("StartupShutdown::validateLicense() prompting license");
      if (!promptLicense(ref)) return false;
      return validateLicense2(ref, progress);
    }
    License.setCurrent(license);

    try {
      ServerResponse response = LicenseClient.validate(license);

      if (response == null) {
        license.setEdition(Edition.NONE);
        return true;
      }

      // Unauthorized versions are refused with the support expiration date shown in the message.
      if (Util.in(response.responseCode, ResponseCode.UNAUTHORIZED_VERSION)) {
        ref.showError("TITLE_UNAUTHORIZED_VERSION", localize("MSG_UNAUTHORIZED_VERSION", Util.formatMMDDYYYY(AppSettings.getSupportExpiration())));
        return false;
      }
      // A response without a valid signature is refused before its codes and data are used
      // further.
      if (!response.validSignature) {
        ref.showError("TITLE_BAD_SERVER_SIGNATURE", "MSG_BAD_SERVER_SIGNATURE");
        return false;
      }

      if (Util.in(response.responseCode, ResponseCode.INVALID_LICENSE, ResponseCode.INVALID_PROFILE)) {
        if (!promptLicense(ref)) return false;
        Util.log.info("StartupShutdown::validateLicense() validating again");
        return validateLicense2(ref, progress);
      }
      else if (Util.in(response.responseCode, ResponseCode.TRAIL_EXPIRED)) {
        AppSettings.setExpired(true);
        AppSettings.saveSettings();
        ref.showInfo("TITLE_TRIAL_PERIOD_OVER", "MSG_TRIAL_PERIOD_OVER");
        return false;
      }
      else if (Util.in(response.responseCode, ResponseCode.INVALID_VERSION)) {
        if (AppSettings.isTrial()) ref.showError("TITLE_INVALID_VERSION", "MSG_INVALID_VERSION");
        else ref.showError("TITLE_UNAUTHORIZED_VERSION", localize("MSG_UNAUTHORIZED_VERSION", Util.formatMMDDYYYY(AppSettings.getSupportExpiration())));
        return false;
      }
      // if lease period is over, don't allow app to startup
      else if (Util.compare(AppSettings.getLicenseType(), "LEASE") && AppSettings.getLicenseExpiration() > 0 && AppSettings.getLicenseExpiration() < System.currentTimeMillis()) {
        ref.showInfo("TITLE_LEASE_PERIOD_OVER", "MSG_LEASE_PERIOD_OVER");
        return false;
      }
      if (response.serverMessage != null) {
        // A persistent message opens a blocking text dialog on the UI thread. Otherwise the
        // message type chooses a warning, an error or, for any other type, an info dialog.
        if (response.serverMessage.persistent) UIUtil.runOnUi((Runnable)()-> new TextDialog(response.serverMessage.title, response.serverMessage.message).showAndWait());
        else {
          switch (response.serverMessage.type) {
            case WARNING: ref.showWarning(response.serverMessage.title, response.serverMessage.message); break;
            case ERROR: ref.showError(response.serverMessage.title, response.serverMessage.message); break;
            default: ref.showInfo(response.serverMessage.title, response.serverMessage.message); break;
          }
        }
      }
      if (!response.success) {
        ref.showError("TITLE_UNABLE_TO_VALIDATE_LICENSE", "MSG_UNABLE_TO_VALIDATE_LICENSE");
        return false;
      }

      if (response.edition == null) {
        ref.showError("TITLE_INVALID_SERVER_RESPONSE", localize("INVALID_EDITION", Version.getVersionString()));
        return false;
      }

      license.setEdition(response.edition);
      // Modules and namespaces are replaced only when the server sent a non-empty list; otherwise
      // the license keeps the ones it already had.
      if (!Util.isEmpty(response.messages)) {
        license.getModules().clear();
        for (Module module : response.messages) license.addModule(module);
      }
      if (!Util.isEmpty(response.notices)) {
        license.getNamespaces().clear();
        for (StudyNamespace ns : response.notices) license.addNamespace(ns);
      }

      // The entitlement code counts consecutive failed validations and is reset on success.
      // Edition, modules and namespaces are cached in AppSettings for the offline path below.
      AppSettings.setEntitlementCode(0);
      AppSettings.setEdition(response.edition);
      AppSettings.setModules(response.messages);
      AppSettings.setNamespaces(response.notices);
      AppSettings.saveSettings();
      ServiceManager.setLicenseValid(true);
      progress.setMaximum(10);
      return true;
    }
    catch (Exception e) {
      // Offline path: the counter and cached edition are read before anything changes. An unknown
      // host, thrown directly or as the cause of an MWException, marks the license invalid. The
      // grace path at the end can set it valid again.
      int entitlementErrorCount = AppSettings.getEntitlementCode();
      Edition saveEdition = AppSettings.getEdition();
      if (e instanceof UnknownHostException) ServiceManager.setLicenseValid(false);
      else if (e instanceof MWException && (e.getCause() instanceof UnknownHostException)) ServiceManager.setLicenseValid(false);
      try {
        Util.log.info("StartupShutdown::validateLicense() checking ip address");
        // If the server name resolves to the blocked address or to an address starting with 192,
        // the counter is increased and startup is refused. A resolution failure is ignored and the
        // retry rules below apply.
        InetAddress addr = InetAddress.getByName(serverHost);
        Util.log.info("StartupShutdown::validateLicense() addr: "+addr);
        String ip = addr==null ? "" : addr.getHostAddress();
        // a blocked or local resolution of the license server counts as a failed attempt
        if (Util.compare(ip, blockedAddress) || ip.startsWith("192")) {
          AppSettings.setEntitlementCode(++entitlementErrorCount);
          AppSettings.saveSettings();
          ref.showError("TITLE_SERVER_UNAVAILABLE", "MSG_SERVER_UNAVAILABLE");
          return false;
        }
      }
      catch (Exception exc) { /*ignore*/ }

      // A negative counter is clamped to 0 before the increment, so a stored −5 becomes 1.
      if (entitlementErrorCount < 0) entitlementErrorCount = 0;
      AppSettings.setEntitlementCode(++entitlementErrorCount);
      AppSettings.saveSettings();

      // trial licenses allow fewer failed validations than other licenses
      int retryCount = 10;
      if (Util.compare(AppSettings.getLicenseType(), "TRIAL")) retryCount = 2;

      // Startup is also refused when no edition was ever cached from a successful validation.
      if ((saveEdition == null || saveEdition == Edition.NONE) || entitlementErrorCount > retryCount) {
        ref.showError("TITLE_SERVER_UNAVAILABLE", "MSG_SERVER_UNAVAILABLE");
        return false;
      }
      else if (Util.compare(AppSettings.getLicenseType(), "TRIAL")) {
        // An offline trial is refused once it is flagged expired or its set expiry time has
        // passed, and the expired flag is saved.
        if (AppSettings.isExpired() || (AppSettings.getTrialExpiration() > 0 && System.currentTimeMillis() > AppSettings.getTrialExpiration())) {
          AppSettings.setExpired(true);
          AppSettings.saveSettings();
          ref.showInfo("TITLE_TRIAL_PERIOD_OVER", "MSG_TRIAL_PERIOD_OVER");
          return false;
        }
      }
      else if (Util.compare(AppSettings.getLicenseType(), "LEASE")) {
        if (AppSettings.getLicenseExpiration() > 0 && AppSettings.getLicenseExpiration() < System.currentTimeMillis()) {
          ref.showInfo("TITLE_LEASE_PERIOD_OVER", "MSG_LEASE_PERIOD_OVER");
          return false;
        }
      }
      // Grace path: the license is rebuilt from the edition, modules and namespaces cached at the
      // last successful validation.
      license.setEdition(saveEdition);
      license.getModules().clear();
      if (!Util.isEmpty(AppSettings.getModules())) {
        for (Module module : AppSettings.getModules()) license.addModule(module);
      }
      license.getNamespaces().clear();
      if (!Util.isEmpty(AppSettings.getNamespaces())) {
        for (StudyNamespace ns : AppSettings.getNamespaces()) license.addNamespace(ns);
      }
      AppSettings.setEntitlementCode(entitlementErrorCount);
      AppSettings.saveSettings();
      ServiceManager.setLicenseValid(true);
      return true;
    }
  }


  /**
   * Returns false only when the dialog reports it was cancelled. The dialog is shown and answered
   * on the FX thread while the calling thread waits (runAndWait).
   */
  private static boolean promptLicense(Refreshable ref) {
    ResultHolder<UpdateLicenseDialog> holder = new ResultHolder<>();
    UIUtil.runAndWait(()-> {
      // The invalid-license error is shown on the FX thread just before the update dialog opens.
      ref.showError("TITLE_INVALID_LICENSE", "MSG_INVALID_LICENSE");
      holder.set(new UpdateLicenseDialog());
      holder.value.showAndWait();
    });
    if (holder.value.isCancelled()) return false;
    return true;
  }
}
