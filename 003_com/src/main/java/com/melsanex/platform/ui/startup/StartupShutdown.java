/*
 * Starts and stops the platform around one workspace. loadWorkspace2 first fixes up the config
 * folder, syncs remote workspaces and reconciles the machine id and the trial and lease dates with
 * copies kept in the workspace. It then validates the license, copies missing default config
 * files, loads the registries and stores, connects AccountService, restores windows through
 * loadWindows2 and schedules background tasks. validateLicense2 asks the license server and, if
 * that call throws, falls back to settings cached by the last successful check, limited by a
 * failure counter; promptLicense plus recursion retries after a new license is entered.
 * saveWorkspace stops updaters, saves the stores, syncs, backs up, exports pages and disconnects.
 */
package com.melsanex.platform.ui.startup;

import app.alert.ui.AlertHistoryDialog;
import app.bars.DataContext2;
import app.export.LicenseDialog;
import app.gauge.ColumnRegistry;
import app.gauge.GaugePanelInfo;
import app.license.AppSettings;
import app.license.License;
import license.LicenseServer;
import app.license.ServerResponse;
import app.license.UpdateInfo;
import app.license.UpdateService;
import license.WorkspaceSync;
import app.orderbook.OrderBookWindow2;
import replay.ReplayChartWindow;
import dom.DomWindow;
import components.ComponentRegistry;
import ratio.ActionRegistry;
import settings.ui.StudyFactory;
import settings.ui.TickAggregateFilter;
import obnovia.ObnoViaWindow;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.DataFileHeader;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.KeyMapManager;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.RateParser;
import com.melsanex.platform.common.SoundPlayer;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.TradeContext;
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
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleDesktop;
import com.melsanex.platform.ui.console.DesktopManager;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.ui.util.CursorDataDialog;
import com.melsanex.platform.ui.util.NewsViewer;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ScrollableDialog;
import com.melsanex.platform.ui.util.StudyLogWindow;
import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.platform.ui.util.UpdateChecker;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used to manage the loading/saving of the workspace.
 */
public class StartupShutdown {
   /**
    * Host name resolved in validateLicense2's fallback path; it is produced by
    * TimeFormat.unscramble when the class is initialised.
    */
   static String checkHost = TimeFormat.unscramble("vyx,qqtfugx_zg.`no");
   static String reservedValue = TimeFormat.unscramble("lqugzgw^ug/_trsmnv/aso");
   /**
    * Address that, when the resolved checkHost address equals it, makes the fallback path count a
    * failure and refuse to start.
    */
   static String blockedIp = TimeFormat.unscramble("048,400+0");

   /** Generic method for translating a message */
   static String localize(String msg, Object... args) { return TimeFormat.format(msg, args); }

   /** Loads the workspace: validates the license, loads the configuration and connects the services. */
   public static void loadWorkspace2(Workspace workspace, ProgressListener progress) {
      // The main window is cast to Refreshable, so every error, warning and info dialog in this
      // class goes through it; the cast throws before anything is loaded if the window does not
      // implement it.
      Refreshable refreshable = (Refreshable)UIUtil.getMainWindow();

      // Read interest rates
      try {
         // Interest rates are optional: an empty reply is not parsed and any exception is
         // swallowed, so startup never stops here.
         String str = HttpClient2.get("https://www.vendor.example/interest_rates.htm", null, null, 2000);
         if (!CommonUtil.isEmpty(str))
            RateParser.parse(str);
      }
      catch(Exception e) { /* ignore */ }

      CommonUtil.log.info(Messages.format("LOG_LOAD_WORKSPACE", workspace.getName(), workspace.getService()));
      progress.setMessageAndAdvance(localize("MSG_LOADING_WORKSPACE"), 0);
      //Check for 'cfg' instead of 'config' workspace
      File confFolder = workspace.getConfigDir();
      // A workspace whose config folder is still named cfg gets it renamed to config in the same
      // parent directory before the workspace is read.
      if(confFolder != null && confFolder.getName().equals("cfg")) {
         CommonUtil.log.warning("StartupShutdown::loadWorkspace() renaming cfg dir to config");
         confFolder.renameTo(new File(confFolder.getParentFile(), "config"));
      }

      // Remote workspaces are downloaded when their directory does not exist yet and synchronized
      // otherwise; syncTask is then scheduled after 60,000 ms (one minute). A sync failure is only
      // printed and loading continues with whatever is on disk.
      if (!workspace.isLocal()) {
         try {
            progress.setMessageAndAdvance(localize(!workspace.getDir().exists() ? "MSG_DOWNLOADING_WORKSPACE" : "MSG_SYNCHRONIZING_WORKSPACE"), 0);
            WorkspaceSync.syncWorkspace(workspace);
            TaskScheduler.schedule(syncTask, 1*60*1000L);
         } catch(Exception e) { e.printStackTrace(); }
      }

      progress.advanceBy(5);

      try {
         // The machine id from the settings is compared with the copy stored in the workspace
         // under "mid".
         String mid = AppSettings.getMachineId();
         String currentMid = Workspace.get("mid");

         //Restore the trial expiration from the workspace if it is not set
         if(AppSettings.getTrialExpiration() == 0) {
            String s = Workspace.get("trialExpires");
            if (!CommonUtil.isEmpty(s))
               AppSettings.setTrialExpiration(CommonUtil.toLong(s));
            s = Workspace.get("trialExpired");
            if(!CommonUtil.isEmpty(s))
               AppSettings.setExpired(CommonUtil.toBoolean((Object)s));
         }
         //Restore the lease expiration from the workspace if it is not set
         if(AppSettings.getLicenseExpiration() == 0) {
            String s = Workspace.get("leaseExpires");
            if(!CommonUtil.isEmpty(s))
               AppSettings.setLicenseExpiration(CommonUtil.toLong(s));
         }

         // An empty stored id is simply filled in. When the ids differ on a local workspace, a
         // trial keeps the stored id and saves it into the settings, while any other license
         // overwrites the workspace copy. Remote workspaces with differing ids are left unchanged.
         if (CommonUtil.isEmpty(currentMid)) {
            Workspace.set("mid", mid);
         } else if (!CommonUtil.isEqual((Object)currentMid, (Object)mid) && workspace.isLocal()) {
            if (AppSettings.isTrial()) { // MID changed, keep the one from trial
               AppSettings.setMachineId(currentMid);
               AppSettings.saveSettings();
            } else {
               Workspace.set("mid", mid);
            }
         }

         // The workspace is read and made active before license validation, which may show dialogs
         // and prompt for a license.
         workspace.read();
         AccountService.setActiveWorkspace(workspace);
         // Validate the license
         if (!validateLicense2(refreshable, progress)) {
            progress.clear();
            return;
         }

         // Check if we should check for updates
         Date lastUpdateCheck = AppSettings.getLastUpdate();
         // On the first run the last check is recorded as now, so no update check happens until
         // the interval has passed; the second null check covers settings that did not keep the
         // date.
         if (lastUpdateCheck == null) {
            // First time running, define the last check as now
            AppSettings.setLastUpdate(new Date());
            AppSettings.saveSettings();
            lastUpdateCheck = AppSettings.getLastUpdate();
            if (lastUpdateCheck == null)
               lastUpdateCheck = new Date();
         }
         // The number of days between update checks comes from getUserLimit.
         int days = AppSettings.getUserLimit();

         CommonUtil.log.info(localize("MSG_CHECK_UPDATES_AVAILABLE", days, CommonUtil.formatDateTime(lastUpdateCheck.getTime())));

         // Elapsed whole days use integer division by 86,400,000 ms: with days = 4 and 3.9 days
         // elapsed the quotient is 3 and no check runs, at 4.0 days it runs. A value of 0 or less
         // forces a check on every start.
         if ((System.currentTimeMillis() - lastUpdateCheck.getTime())/(24*3600*1000L) >= days || days <= 0) {
            try {
               UpdateInfo info = UpdateService.checkForUpdates();
               if (info != null && info.available)
                  UpdateChecker.checkForUpdates();
            } catch(Exception e) { e.printStackTrace(); }
         }

         progress.setMessageAndAdvance(localize("MSG_LOAD_CFG"), 0);
         // The lowercased session key names a folder under the install's defaults folder. Each
         // config file is copied only when the workspace does not have it yet, so existing user
         // files are never replaced; an exception stops the remaining copies of this block.
         if (!CommonUtil.isEmpty(AppSettings.getSessionKey())) {
            String key = AppSettings.getSessionKey();
            key = key.toLowerCase();
            File confFolder2 = new File(Workspace.getInstallDir(), "defaults");
            File confFolder3 = new File(confFolder2, key);
            if (confFolder3.exists()) {//If a folder for this key exists in the defaults folder
               File configDir = AccountService.getActiveWorkspace().getConfigDir();
               File cfg1 = new File(configDir,"config.json");
               File cfg2 = new File(configDir,"defaults.json");
               File cfg3 = new File(configDir,"dom_templates.json");
               File cfg4 = new File(configDir,"templates.json");
               File cfg5 = new File(configDir,"account.json");
               try {//If the config files don't exist in the workspace
                  if (!cfg1.exists()) CommonUtil.copyFile(new File(confFolder3, "config.json"), cfg1);
                  if (!cfg2.exists()) CommonUtil.copyFile(new File(confFolder3, "defaults.json"), cfg2);
                  if (!cfg3.exists()) CommonUtil.copyFile(new File(confFolder3, "dom_templates.json"), cfg3);
                  if (!cfg4.exists()) CommonUtil.copyFile(new File(confFolder3, "templates.json"), cfg4);
                  if (!cfg5.exists()) CommonUtil.copyFile(new File(confFolder3, "account.json"), cfg5);
               }
               catch(Exception e) { e.printStackTrace(); }
            }
         }

         // copy partner edition defaults here
         if (BuildEdition.isPartnerEdition()) {
            File defaults = new File(new File(Workspace.getInstallDir(), "defaults"), "edgeprox");
            if (defaults.exists()) {
               File configDir = AccountService.getActiveWorkspace().getConfigDir();
               File cfg1 = new File(configDir, "config.json");
               File cfg2 = new File(configDir, "defaults.json");
               File cfg3 = new File(configDir, "dom_templates.json");
               File cfg4 = new File(configDir, "templates.json");
               try {
                  if (!cfg1.exists())
                     CommonUtil.copyFile(new File(defaults, "config.json"), cfg1);
                  if (!cfg2.exists())
                     CommonUtil.copyFile(new File(defaults, "defaults.json"), cfg2);
                  if (!cfg3.exists())
                     CommonUtil.copyFile(new File(defaults, "dom_templates.json"), cfg3);
                  if (!cfg4.exists())
                     CommonUtil.copyFile(new File(defaults, "templates.json"), cfg4);

               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         // The current trial and lease values are saved into the workspace as strings, e.g. "0"
         // and "false" when there is no trial; they are the backup restored at the top of the next
         // load.
         Workspace.set("trialExpires", AppSettings.getTrialExpiration() + ""); // save our trial as backup
         Workspace.set("trialExpired", AppSettings.isExpired() + "");
         Workspace.set("leaseExpires", AppSettings.getLicenseExpiration() + "");

         // Registries, templates and settings load in this sequence; any exception from them jumps
         // to the catch below, which shows a config-load error and returns before connections are
         // made.
         ActionRegistry.load();
         Exchange.load();
         Currency.load();
         Sector.load();
         IndustryGroup.load();
         TradingHours.load();
         MWInstrument.load();
         ComponentRegistry.load();
         Commission.load();
         StudyFactory.load(true);
         ChartTemplateStore.loadTemplates();
         GenericTemplateStore.loadTemplates();
         PackTemplate.read();
         PageExportTemplate.read();
         PrinoRaTemplate.read();
         NoteStyle.read();
         progress.advanceBy(10);
         PlatformSettings.load();
         JournalDirectory.load();
         CustomColumn.read();
         ColumnRegistry.load();
         GaugePanelInfo.load();
         KeyMapManager.load();
         CycleModel.load();
         ExitStrategy.read();
         NewsDirectory.load();

         // UIUpdater is started only after all stores are loaded; saveWorkspace stops it before
         // saving.
         UIUpdater.start();

         TaskScheduler.init(5);
         progress.advanceBy(15);
         // The delayed start and connection tasks are scheduled 2,000 ms out and autosave 300,000
         // ms (five minutes) out.
         TaskScheduler.schedule(new DelayedStartTask(), 2000);
         TaskScheduler.schedule(new ConnectionConfig(), 2000);
         TaskScheduler.schedule(new AutoSaveTask(), 300000L);
      }
      catch(Exception e) {
         e.printStackTrace();
         // A configuration failure aborts the load without touching AccountService, so no
         // connection or service is started.
         refreshable.showError("TITLE_ERROR_LOAD_CFG", "MSG_ERROR_LOAD_CFG");
         progress.clear();
         return;
      }
      // Connections and services are initialised only after the configuration has loaded without
      // error.
      AccountService.initConnections();
      AccountService.startServices();

      try {
         Executions.read(true);

         progress.advanceBy(15);

         try {
            // On a failed connect the active workspace is cleared. E_WORKSPACE_QUIT logs out,
            // stops the license server and returns early; any other error is shown and the
            // remaining load steps still run.
            AccountService.connect(progress);
         }
         catch(MWException e) {
            AccountService.setActiveWorkspace((Workspace)null);
            if(e.isError(ErrorCodes.E_WORKSPACE_QUIT)) {
               try { AccountService.logout(); } catch(Exception ex) { /* suppress */ }
               progress.clear();
               try { LicenseServer.stop(); } catch(Exception e2) {}
               return;
            }
            refreshable.showError("TITLE_LOGIN_ERROR", e.getMessage());
         }
         progress.setMessageAndAdvance(Messages.get("MSG_LOADING_WORKSPACE"), 5);
         // The latest news is requested on the scheduler, and only when the connect above
         // succeeded.
         if (AccountService.isConnected())
            TaskScheduler.execute(() -> NewsDirectory.requestLatest());

         progress.advanceBy(5);

         // Accounts, orders and watch lists are read before trades are loaded and the simulation
         // counter is updated.
         Account.read();
         OrderDirectory.read();
         WatchLists.read();
         Account.loadTrades();
         Account.updateSimCounter();
         Defaults.load();
         progress.advanceBy(10);
         ScanInfo.read();
         if(BuildEdition.isAlertsEnabled())
            Alerts.read();

         // Load news history for the loaded tickers
         if (AccountService.isConnected()) {
            // News history loads on the scheduler for every loaded ticker; a failure for one
            // ticker is ignored so the others still load.
            TaskScheduler.execute(() -> {
               List<LiveTicker> list = LiveTicker.getAllLoaded();
               for(LiveTicker ticker : list) {
                  try { NewsDirectory.loadNewsHistory(ticker); }
                  catch(Exception ex) { /* ignore */ }
               }
            });
         }

         // The same sound listener is attached to both AccountService and OrderDirectory.
         AccountService.setOrderListener(SoundPlayer.getOrderListener());
         OrderDirectory.addListener(SoundPlayer.getOrderListener());

         // The license server starts on the scheduler; heartbeat runs after 900,000 ms (15
         // minutes) and, when trading is enabled, order actions are validated after 120,000 ms.
         TaskScheduler.execute(() -> LicenseServer.start());
         TaskScheduler.schedule(new HeartbeatTask(), 15*60*1000L);
         OrderAction.read();
         CustomOrder.read();
         if (AccountService.isTradingEnabled())
            TaskScheduler.schedule(() -> OrderAction.validate(), 2*60*1000L);
         progress.advanceBy(5);

         progress.setMessageAndAdvance(localize("MSG_START_CONSOLE"), 0);
         // TimeFormat is initialised before windows are restored; saveWorkspace resets it as its
         // last step.
         TimeFormat.initialize();

         // Windows are restored on the UI thread and the progress is completed there, after
         // loadWindows2 returns.
         UIUtil.runAndWait((Runnable)() -> {
            loadWindows2();
            progress.complete();
         });

         // The first backup waits for the rest of the interval since the last backup: interval 60
         // minutes with the last backup 45 minutes ago gives 3,600,000 - 2,700,000 = 900,000 ms; a
         // backup two hours ago gives a negative value, clamped to 0, so it runs at once.
         if (PlatformSettings.backupOnShutdown() && PlatformSettings.getBackupInterval() > 0) {
            long lastBackup = System.currentTimeMillis() - GlobalActions.getLastBackupTime();
            long delay = PlatformSettings.getBackupInterval()*60*1000L - lastBackup;
            if (delay < 0) delay = 0;
            TaskScheduler.schedule(new Figure2(), delay);
         }

         PageExportSchedule schedule = PlatformSettings.getPageExportSchedule();
         // The first page export runs one full interval after startup; a negative product is
         // clamped to 0.
         if (schedule.isEnabled() && schedule.getInterval() > 0) {
            long interval = schedule.getInterval()*60*1000L;
            if (interval < 0) interval = 0;
            TaskScheduler.schedule(new PageExportTask(schedule), interval);
         }

         List<ExportGroup> groups = PlatformSettings.getHistDataSettings().getExportGroups();
         List<ExportGroup> list2 = new ArrayList<>();
         // Only groups marked for auto export are collected, and each gets its own task one minute
         // after startup.
         for(ExportGroup group : groups) {
            if (group.isAutoExport())
               list2.add(group);
         }
         for(ExportGroup group : list2) {
            TaskScheduler.schedule(new ExportGroupTask(group), 1*60*1000);
         }

         // Clear old log files
         File logDir = Workspace.getLogDir();
         // Example of the trim: 250 log files with a maximum of 100 deletes the 100 oldest by
         // modification time, leaving 150; the next start deletes 50 more.
         if (logDir != null && logDir.exists()) {
            // Delete the oldest log files beyond the configured maximum (at most 100 per start)
            File files[] = logDir.listFiles((dir, name) -> name.toUpperCase().endsWith(".TXT"));
            int max = AppSettings.getMaxLogFiles();
            if (files != null && files.length > max) {
               CommonUtil.log.warning("StartupShutdown::loadWorkspace() trimming log files: " + files.length + " max: " + max);
               List<File> list = new ArrayList<>();
               for(File file : files) list.add(file);
               Collections.sort(list, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
               for(int i = 0; list.size() > max && i < 100; i++) {
                  File file = list.remove(0);
                  file.delete();
               }
            }
         }

      }
      catch(Exception e) {
         // Any failure after the connect step clears the active workspace and the progress; the
         // error is only printed.
         AccountService.setActiveWorkspace((Workspace)null);
         e.printStackTrace();
         progress.clear();
      }
      finally {
         // finishLoading runs whether the block above finished or threw.
         AccountService.finishLoading();
      }
      // Reached after both success and the catch above; only the earlier returns leave the flag
      // false.
      workspaceLoaded = true;
   }

   /** Returns whether the workspace finished loading. */
   public static boolean isWorkspaceLoaded() { return workspaceLoaded; }
   private static boolean workspaceLoaded = false;

   /**
    * Restores windows from the saved windows file: each entry's type picks a window class, which
    * reads the entry through fromJSON and is shown. Entries without a type, with an unknown type
    * or that throw are logged and skipped; a chart entry with neither chart nor station data is
    * skipped silently. If no console was restored, or the file is empty or not JSON, a default
    * console is shown instead; enabled desktops are then opened.
    */
   public static void loadWindows2() {
      String json = CommonUtil.readFile(Workspace.findFile("windows"));
      if (!CommonUtil.isEmpty(json) && JsonSerializable.isJsonText(json)) {
         boolean consoleLoaded = false;
         try {
            JSONArray array = new JSONArray(json);
            for(JSONObject object : array.asObjList()) {
               try {
                  if (object == null) continue;
                  String type = object.str("type");
                  if (CommonUtil.isEmpty(type)) {
                     CommonUtil.log.warning("StartupShutdown::loadWindows() type is missing! " + object);
                     CommonUtil.log.warning(json);
                     continue;
                  }

                  ThemedStage window = null;
                  switch(type) {
                     case "console": window = new Console(); break;
                     case "study_log": window = new StudyLogWindow(); break;
                     case "cursor_data": window = new CursorDataDialog(); break;
                     case "chart":
                        // continue skips the entry before the console check, so a skipped chart
                        // never counts as a console.
                        if (object.isEmpty("chart") && object.isEmpty("station")) continue;
                        window = new ReplayChartWindow();
                        break;
                     case "dom": window = new DomWindow(); break;
                     case "order_book": window = new OrderBookWindow2(); break;
                     case "time_sales": window = new ObnoViaWindow(); break;
                     case "watch_list": case "single_station": window = new SingleStationWorkspace(); break;
                     case "news_viewer": window = new NewsViewer(); break;
                  }

                  if (window == null)
                     CommonUtil.log.warning("StartupShutdown::loadWindows() unhandled window type: " + type);
                  else {
                     window.fromJSON(object);
                     window.show();
                  }

                  // Only a console that made it through fromJSON and show counts; one that threw
                  // is caught before this check.
                  if (window instanceof Console)
                     consoleLoaded = true;
               }
               catch(Exception ex) { ex.printStackTrace(); continue; }
            }
         }
         catch(Exception e) {
            // A parse error of the whole array keeps the windows already restored and still falls
            // through to the console fallback and desktop loading.
            CommonUtil.log.severe("StartupShutdown::loadWindows(1) error reading windows file: " + e.getMessage());
            CommonUtil.log.severe(json);
         }
         if (!consoleLoaded) {
            CommonUtil.log.warning("StartupShutdown::loadWindows(2) console not loaded.  Loading from defaults");
            showConsole();
         }

         if (BuildEdition.isEnabled(Enums.Feature.DESKTOPS)) {
            try {
               DesktopManager.loadDesktops();
               List<ConsoleDesktop> desktops = DesktopManager.getDesktops();
               for(ConsoleDesktop d : desktops) {
                  if (d.isEnabled())
                     d.open();
               }
            } catch(Exception ex) { ex.printStackTrace(); }
         }
         // The console is brought in front after desktops open, so restored windows do not cover
         // it.
         Console.getInstance().toFront();
      }
      else
         showConsole();
   }

   /**
    * Reuses the existing console instance or creates one, and always initialises it before showing
    * it.
    */
   private static void showConsole() {
      Console console = Console.getInstance();
      if (console == null)
         console = new Console();
      console.initialize();
      console.show();
   }

   /**
    * Saves all state in a fixed sequence and shuts the platform down, reporting progress in steps
    * that add up to 100. Cancellation is checked twice, after the stores are saved and after the
    * windows are saved; a cancel at either point skips sync, backup, export, logout and shutdown.
    * Any exception stops the remaining steps and is only printed.
    */
   public static void saveWorkspace(ProgressListener progress) {
      try {
         UIUpdater.stop(); // Should be first
         TickAggregateFilter.stop();
         DelayedProperty.stop();
         progress.setMessageAndAdvance(Messages.get("MSG_SAVING_CONFIG"), 30);
         TradeContext.flush();
         KeyMapManager.save();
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
         ComponentRegistry.save();
         Commission.saveAll();
         ChartTemplateStore.saveTemplates();
         GenericTemplateStore.saveTemplates();
         PackTemplate.saveAll();
         PageExportTemplate.saveAll();
         PrinoRaTemplate.saveAll();
         NoteStyle.saveAll();
         // The workspace itself is saved only when one is active; it is null after a failed
         // connect or a failed load.
         if (AccountService.getActiveWorkspace() != null)
            AccountService.getActiveWorkspace().save();
         ExitStrategy.saveAll();
         OrderAction.saveAll();
         CustomOrder.saveAll();
         Account.save();
         PlatformSettings.save();
         CustomColumn.save();
         ColumnRegistry.save();
         GaugePanelInfo.save();

         Executions.save();
         NewsDirectory.save();
         WatchLists.save();
         ScanInfo.saveAll();
         Defaults.saveAll();

         if (progress.isCancelled()) return;
         LiveTicker.saveLiveTS();
         boolean isRemote = AccountService.getActiveWorkspace() != null && AccountService.getActiveWorkspace().isRemote();
         // Remote workspaces split this share into 5 here plus 5 and 20 for syncing, matching the
         // 30 given to local ones.
         progress.setMessageAndAdvance(Messages.get("MSG_SAVING_WINDOWS"), isRemote ? 5 : 30);
         PlatformUiUtil.saveWindows();
         if (progress.isCancelled()) return;

         if (isRemote) {
            progress.setMessageAndAdvance(Messages.get("MSG_SYNCHRONIZING_WORKSPACE"), 5);
            try {
               // Waits for a running sync: each wait on the string literal's monitor ends after 60
               // s at most and isSyncing is checked again, so the loop leaves only once no sync
               // runs; an interruption leaves it through the catch. A final sync then uploads the
               // saved state.
               while(WorkspaceSync.isSyncing()) {
                  synchronized("MWCLOUD::SYNCHRONIZE_SYNC") { "MWCLOUD::SYNCHRONIZE_SYNC".wait(60000); }
               }
            } catch(Exception e) { e.printStackTrace(); }
            WorkspaceSync.syncWorkspace(AccountService.getActiveWorkspace());
            progress.setMessageAndAdvance(Messages.get("MSG_SYNCHRONIZING_WORKSPACE"), 20);
         }

         // An automatic backup is made only when both backup-on-shutdown and auto backup are
         // enabled.
         if (PlatformSettings.backupOnShutdown() && PlatformSettings.isAutoBackupEnabled()) {
            progress.setMessageAndAdvance(Messages.get("MSG_CREATING_AUTO_BACKUP"), 0);
            GlobalActions.createAutoBackup2();
         }

         PageExportSchedule schedule = PlatformSettings.getPageExportSchedule();
         // Pages are exported on shutdown only when the schedule is enabled and set for shutdown.
         if (schedule.isEnabled() && schedule.isOnShutdown()) {
            progress.setMessageAndAdvance(Messages.get("MSG_EXPORTING_PAGES"), 0);
            GlobalActions.exportScheduledPages();
         }

         // Logout comes before stopping the license server, the HTTP client and the connections; a
         // license server failure is ignored so the rest still shuts down.
         progress.setMessageAndAdvance(Messages.get("MSG_DISCONNECTING"), 5);
         AccountService.logout();
         try { LicenseServer.stop(); } catch(Exception e) { /* ignore */ }
         HttpClient2.shutdown();
         AccountService.closeConnections();
         progress.advanceBy(40);

         Thread.sleep(200);

         progress.setMessageAndAdvance(Messages.get("MSG_CHECK_UPDATES"), 5);
         // The update check runs after disconnecting, followed by the data context shutdown, and
         // TimeFormat is reset last.
         UpdateChecker.checkOnShutdown();
         DataContext2.shutdown();

         TimeFormat.reset();
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Single shared task scheduled by loadWorkspace2 one minute after a remote workspace is synced.
    */
   private static Runnable syncTask = new StatusRefreshTask();



   /**
    * Returns true when loading may continue. A missing license prompts the user and recurses, so
    * it repeats until a license loads or the prompt is cancelled.
    */
   private static boolean validateLicense2(Refreshable refreshable, ProgressListener progress) {
      progress.setMessageAndAdvance(localize("MSG_VALIDATE_LICENSE"), 0);

      License license = License.loadLicense2();
      if (license == null) {
         CommonUtil.log.info("StartupShutdown::validateLicense() prompting license");
         if (!promptLicense(refreshable))
            return false;

         return validateLicense2(refreshable, progress);
      }
      License.setCurrent(license);

      try {
         // A null reply counts as success with edition NONE and returns at once, without touching
         // settings or the online flag.
         ServerResponse response = LicenseServer.validate(license);
         if (response == null) {
            license.setEdition(Enums.Edition.NONE);
            return true;
         }
         // Rejections are tested in this order: unauthorized version, bad signature, invalid
         // license or profile (prompt and retry), expired trial (flag saved), invalid version
         // (message depends on trial) and, for leases, an expiration date already passed.
         if (CommonUtil.isOneOf(response.responseCode, Enums.ResponseCode.UNAUTHORIZED_VERSION)) {
            refreshable.showError("TITLE_UNAUTHORIZED_VERSION", localize("MSG_UNAUTHORIZED_VERSION", CommonUtil.formatText(AppSettings.getEmail())));
            return false;
         }
         if (!response.validSignature) {
            refreshable.showError("TITLE_BAD_SERVER_SIGNATURE", "MSG_BAD_SERVER_SIGNATURE");
            return false;
         }
         if (CommonUtil.isOneOf(response.responseCode,
                 Enums.ResponseCode.INVALID_LICENSE, Enums.ResponseCode.INVALID_PROFILE)) {
            // Prompt user to re-enter license
            if (!promptLicense(refreshable))
               return false;

            CommonUtil.log.info("StartupShutdown::validateLicense() validating again");
            return validateLicense2(refreshable, progress);
         } else if (CommonUtil.isOneOf(response.responseCode, Enums.ResponseCode.TRAIL_EXPIRED)) {
            AppSettings.setExpired(true);
            AppSettings.saveSettings();
            refreshable.showInfo("TITLE_TRIAL_PERIOD_OVER", "MSG_TRIAL_PERIOD_OVER");
            return false;
         } else if(CommonUtil.isOneOf(response.responseCode, Enums.ResponseCode.INVALID_VERSION)) {
            if(AppSettings.isTrial())
               refreshable.showError("TITLE_INVALID_VERSION", "MSG_INVALID_VERSION");
            else
               refreshable.showError("TITLE_UNAUTHORIZED_VERSION", localize("MSG_UNAUTHORIZED_VERSION", CommonUtil.formatText(AppSettings.getEmail())));
            return false;
         }
         else if (CommonUtil.isEqual((Object)AppSettings.getLicenseType(), (Object)"LEASE")) {
            if (AppSettings.getLicenseExpiration() > 0 && AppSettings.getLicenseExpiration() < System.currentTimeMillis()) {
               refreshable.showInfo("TITLE_LEASE_PERIOD_OVER", "MSG_LEASE_PERIOD_OVER");
               return false;
            }
         }

         // A server message is shown before the success check, so it appears even when the reply
         // then rejects the license.
         if (response.serverMessage != null) {
            if (response.serverMessage.modal) {
               // Modal messages are shown on the UI thread in a scrollable dialog; others use the
               // severity to pick warning, error or info.
               UIUtil.runAndWait((Runnable)() -> new ScrollableDialog(response.serverMessage.title, response.serverMessage.message).showAndWait());
            }
            else {
               switch(response.serverMessage.severity) {
                  case WARNING:
                     refreshable.showWarning(response.serverMessage.title, response.serverMessage.message);
                     break;
                  case ERROR:
                     refreshable.showError(response.serverMessage.title, response.serverMessage.message);
                     break;
                  default:
                     refreshable.showInfo(response.serverMessage.title, response.serverMessage.message);
               }
            }
         }

         if (!response.success) {
            refreshable.showError("TITLE_UNABLE_TO_VALIDATE_LICENSE", "MSG_UNABLE_TO_VALIDATE_LICENSE");
            return false;
         }

         // A reply without an edition is rejected and the message includes the data file version.
         if (response.edition == null) {
            refreshable.showError("TITLE_INVALID_SERVER_RESPONSE", localize("INVALID_EDITION", DataFileHeader.getVersion()));
            return false;
         }

         license.setEdition(response.edition);
         // The license's modules and namespaces are replaced only when the reply lists some, yet
         // the settings below store the reply's lists even when they are empty.
         if (!CommonUtil.isEmptyCollection((Collection<?>)response.alerts)) {
            license.getModules().clear();
            for(Enums.Module module : response.alerts) {
               license.addModule(module);
            }
         }

         if (!CommonUtil.isEmptyCollection((Collection<?>)response.notices)) {
            license.getNamespaces().clear();
            for(StudyNamespace n : response.notices)
               license.addNamespace(n);
         }

         // A successful check resets the failure counter to 0 and caches edition, modules and
         // namespaces for the offline fallback.
         AppSettings.setEntitlementCount(0);
         AppSettings.setEdition(response.edition);
         AppSettings.setModules(response.alerts);
         AppSettings.setNamespaces(response.notices);
         AppSettings.saveSettings();
         AccountService.setOnline(true);
         progress.advanceBy(10);
      }
      catch(Exception e) {
         // The cached counter and edition are read first; the fallback decides from these values
         // alone.
         int entitlementCount = AppSettings.getEntitlementCount();
         Enums.Edition edition = AppSettings.getEdition();

         // The online flag is cleared only for an unknown host, thrown directly or as the cause of
         // an MWException.
         if(e instanceof UnknownHostException)
            AccountService.setOnline(false);
         else if(e instanceof MWException && e.getCause() instanceof UnknownHostException)
            AccountService.setOnline(false);

         // Check the resolved IP address; certain addresses mean we can't run
         try {
            CommonUtil.log.info("StartupShutdown::validateLicense() checking ip address");
            // The address resolved for checkHost is compared with blockedIp and with the "192"
            // prefix; a match raises the counter, saves it and refuses to start. Any exception
            // here is ignored.
            InetAddress addr = InetAddress.getByName(checkHost);
            CommonUtil.log.info("StartupShutdown::validateLicense() addr: " + addr);
            String ip = addr == null ? "" : addr.getHostAddress();
            if(CommonUtil.isEqual((Object)ip, (Object)blockedIp) || ip.startsWith("192")) {
               entitlementCount++;
               AppSettings.setEntitlementCount(entitlementCount);
               AppSettings.saveSettings();

               refreshable.showError("TITLE_SERVER_UNAVAILABLE", "MSG_SERVER_UNAVAILABLE");
               return false;
            }
         }
         catch(Exception e2) { /* ignore */ }

         // The counter is clamped at 0 and then raised. A TRIAL allows 2 failures: starting from 0
         // after a success, the first two failing starts pass with counts 1 and 2, and the third
         // gives 3 > 2 and is refused. Other licenses allow 10, and a cached edition of null or
         // NONE is refused on the first failure.
         if (entitlementCount < 0)
            entitlementCount = 0;
         entitlementCount++;
         AppSettings.setEntitlementCount(entitlementCount);
         AppSettings.saveSettings();

         int allowed = 10;
         if (CommonUtil.isEqual((Object)AppSettings.getLicenseType(), (Object)"TRIAL")) {
            allowed = 2; // trials allow fewer failures
         }
         if (edition == null || edition == Enums.Edition.NONE || entitlementCount > allowed) {
            refreshable.showError("TITLE_SERVER_UNAVAILABLE", "MSG_SERVER_UNAVAILABLE");
            return false;
         }

         // A trial is refused when flagged expired or when its expiration time has passed, and the
         // flag is saved; a lease is refused once its expiration time has passed.
         if (CommonUtil.isEqual((Object)AppSettings.getLicenseType(), (Object)"TRIAL")) {
            if (AppSettings.isExpired() || (AppSettings.getTrialExpiration() > 0 && System.currentTimeMillis() > AppSettings.getTrialExpiration())) {
               AppSettings.setExpired(true);
               AppSettings.saveSettings();
               refreshable.showInfo("TITLE_TRIAL_PERIOD_OVER", "MSG_TRIAL_PERIOD_OVER");
               return false;
            }
         }
         else if (CommonUtil.isEqual((Object)AppSettings.getLicenseType(), (Object)"LEASE")) {
            if (AppSettings.getLicenseExpiration() > 0 && AppSettings.getLicenseExpiration() < System.currentTimeMillis()) {
               refreshable.showInfo("TITLE_LEASE_PERIOD_OVER", "MSG_LEASE_PERIOD_OVER");
               return false;
            }
         }


         // The license is rebuilt from the cached settings: modules and namespaces are always
         // cleared and then refilled, unlike the online path.
         license.setEdition(edition);
         license.getModules().clear();
         if (!CommonUtil.isEmptyCollection((Collection<?>)AppSettings.getModules())) {
            for(Enums.Module module : AppSettings.getModules()) {
               license.addModule(module);
            }
         }

         license.getNamespaces().clear();
         if (!CommonUtil.isEmptyCollection((Collection<?>)AppSettings.getNamespaces())) {
            for(StudyNamespace n : AppSettings.getNamespaces())
               license.addNamespace(n);
         }

         // The raised counter stays stored until the next successful validation resets it to 0.
         AppSettings.setEntitlementCount(entitlementCount);

         AppSettings.saveSettings();
         AccountService.setOnline(true);
      }
      return true;
   }


   /** Prompts the user for a valid license. */
   private static boolean promptLicense(Refreshable refreshable) {
      // The error and the license dialog are created on the UI thread and the holder carries the
      // dialog back; the dialog's cancelled state decides whether the caller retries validation.
      ResponseHolder<LicenseDialog> holder = new ResponseHolder<>();
      UIUtil.runAndWait((Runnable) () -> {
         refreshable.showError("TITLE_INVALID_LICENSE", "MSG_INVALID_LICENSE");
         LicenseDialog dlg = new LicenseDialog();
         holder.setValue(dlg);
      });
      if (holder.value.isCancelled())
         return false;

      return true;
   }

}
