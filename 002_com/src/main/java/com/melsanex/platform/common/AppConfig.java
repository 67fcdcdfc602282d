/*
 * Keeps the program's user preferences in static fields and moves them to and from the JSON text
 * of config.json. loadConfig runs resetDefaults, then applyChartDefaults, then reads the file, or
 * the workspace's stored config text, and passes it to fromJSON. fromJSON overwrites only the keys
 * it finds, so any value a file lacks keeps the default just set. getNVPs lists the name/value
 * entries of the saved form, and saveConfig and saveConfigTo write a fresh instance's JSON; every
 * value is static, so each instance, the shared one included, sees the same state. Setters change
 * fields directly, and notifyConfigChanged tells registered ConfigListeners which option changed.
 */
package com.melsanex.platform.common;

import app.alert.AlertSettingsDefaults;
import app.chart.bars.ChartLabelItem;
import app.cloud.AppSettings;
import app.cloud.LicenseStore;
import zalmevik.model.CopyAccount;
import app.depth.DepthSettings;
import app.dom.ComponentLayoutOptions;
import figures.GuideFigure;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import app.order.OrderSettings;
import order.settings.OrderTicketPanel;
import settings.EnumValue;
import settings.FontSetting;
import settings.TimeZoneInfo;
import app.study.FavoriteStudy;
import app.study.StudyFactory;
import app.obnovia.ObnoViaSettings;
import app.ui3.ColorChooser;
import app.ui3.ConditionVerifier;
import app.ui3.RecentsSettings;
import app.ui3.StudySettings;
import app.ui3.ToolBtnSettings;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.databean.AlertSettings;
import com.melsanex.platform.ui.econcalendar.EconSettings;
import com.melsanex.platform.databean.ChartSettingsV6;
import com.melsanex.platform.databean.ClockSettings;
import com.melsanex.platform.databean.DOMSettingsOld;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.DockSettings;
import com.melsanex.platform.databean.EWSettings;
import com.melsanex.platform.databean.GeneralSettings;
import com.melsanex.platform.databean.HarmonicSettings;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OBSettingsOld;
import com.melsanex.platform.databean.OptionChainSettings;
import com.melsanex.platform.databean.PageExportSchedule;
import com.melsanex.platform.databean.QuoteSettings;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.TSSettingsOld;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.ToolGroup;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.common.Enums.*;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;
import com.melsanex.platform.ui.draw.settings.ChartSettings;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import settings.TableSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;

import javafx.geometry.Dimension2D;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/** User settable options, saved in config.json */
public class AppConfig implements MWJsonUtil {

  /**
   * Public key names for other code; this class itself never reads or writes any of these five
   * keys.
   */
  public static final String KEY_CONNECTION = "connection";
  public static final String KEY_MID = "mid";
  public static final String KEY_TRIAL_EXPIRES = "trialExpires";
  public static final String KEY_TRIAL_EXPIRED = "trialExpired";
  public static final String KEY_LEASE_EXPIRES = "leaseExpires";
  public static boolean configFlag = false;

  /**
   * The TA edition test comes first, so it wins even when the broker edition is also on; the third
   * string is returned only when neither holds.
   */
  public static String getBrandName() {
    return FeatureAccess.isTaEdition() ? "Trading Analysis Powered by Chartline"
      : AppSettings.isBrokerEdition() ? "broker.example" : "chartline";
  }

  /**
   * Builds the list of name/value entries of the saved form in a fixed order, mostly from static
   * fields. The three-argument jsonEntry calls pass the same default that fromJSON uses for that
   * key, so 10000 for tickHistoryLimit is the default on both sides. Every key written here has a
   * matching read in fromJSON, so renaming a key on one side alone loses that setting on the next
   * load.
   */
  @Override
  public List getNVPs() {
    // vaMethod is written only when it differs from STANDARD; when the key is missing, fromJSON
    // leaves the STANDARD value that resetDefaults set. useCommonMapping is written only in demo
    // mode and is read back only in demo mode, so the two sides stay matched.
    List list = Util.list(
      jsonEntry("filterBadTicks", filterBadTicks),
      jsonEntry("confirmExit", confirmExit),
      jsonEntry("newsInBrowser", newsInBrowser, false),
      jsonEntry("linkStackedCharts", linkStackedCharts),
      jsonEntry("clock24", clock24),
      jsonEntry("quoteBoardMode", quoteBoardMode, QuoteBoardColorMode.LAST_PRICE),
      jsonEntry("timeZone", timeZone),
      jsonEntry("autoSave", autoSave, false),
      jsonEntry("autoSaveInterval", autoSaveInterval, 300),
      jsonEntry("autoBackup", autoBackup), jsonEntry("backupOnShutdown", backupOnShutdown),
      jsonEntry("backupInterval", backupInterval, -1),
      jsonEntry("backupFolder", backupFolder),
      jsonEntry("autoBackupMax", autoBackupMax, 20),
      AppSettings.isDemoMode() ? jsonEntry("useCommonMapping", useCommonMapping)
        : "", // demo only
      jsonEntry("tickHistoryLimit", tickHistoryLimit, 10000),
      jsonEntry("domHistoryLimit", domHistoryLimit, 5000),
      jsonEntry("domSnapshotInterval", domSnapshotInterval, 500),
      jsonEntry("soundDir", soundDir),
      jsonEntry("backupDir", backupDirectory),
      jsonEntry("lastDir", lastDir),
      jsonNamed("lastPackExport", lastPackExport),
      jsonNamed("lastPackImport", lastPackImport),
      jsonNamed("lastPageExport", lastPageExport),
      jsonNamed("lastPageImport", lastPageImport),
      jsonEntry("pageExportSchedule", pageExportSchedule),
      jsonEntry("maxJournalEntries", maxJournalEntries),
      jsonEntry("addVolumeByDefault", addVolumeByDefault),
      jsonEntry("barWidth", barWidth),
      jsonEntry("simpleMode", simpleMode),
      jsonEntry("useDefaultAnalysis", useDefaultAnalysis),
      jsonEntry("openPositionsPinned", openPositionsPinned),
      jsonEntry("maxLogEntries", maxLogEntries),
      jsonEntry("maxTradeHistory", maxTradeHistory),
      jsonEntry("maxAlertHistory", maxAlertHistory, 2000),
      jsonEntry("plLastPrice", plLastPrice),
      jsonEntry("changeUseSettle", changeUseSettle),
      jsonEntry("colorByChange", colorByChange, false),
      jsonEntry("usePipsByDefault", usePipsByDefault, false),
      vaMethod == VAMethod.STANDARD ? ""
        : jsonEntry("vaMethod", vaMethod),
      jsonEntry("uiUpdateInterval", uiUpdateInterval, 200),
      jsonEntry("table", tableSettings.toJson()),
      jsonEntry("dockActiveChartColor", dockActiveChartColor),
      jsonEntry("useDefaultDockColors", useDefaultDockColors),
      jsonEntry("dockActiveColor", dockActiveColor),
      jsonEntry("useDefaultActiveColor", useDefaultActiveColor),
      jsonEntry("dockSize", dockSize, new Dimension2D(800, 600)),
      jsonEntry("rithmicMBO", rithmicMbo),
      jsonEntry("rithmicMapDelayed", rithmicMapDelayed, false),
      jsonEntry("cqgMBO", cqgMbo));

    // The key spelling here, including the capitalised FXCMPollInterval and iqFilterNTRF, must
    // match fromJSON exactly, because the reader looks each key up by the same literal.
    Util.add(list,
      jsonEntry("googlePollInterval", googlePollInterval, 5),
      jsonEntry("iqOddLotTicks", iqOddLotTicks, false),
      jsonEntry("iqFilterNTRF", iqFilterNtrf, false),
      jsonEntry("ibGoogleExtData", ibGoogleExtData),
      jsonEntry("ibTickDataEnabled", ibTickDataEnabled),
      jsonEntry("FXCMPollInterval", fxcmPollInterval, 500),
      jsonEntry("oauthBrowserLogin", oauthBrowserLogin),
      jsonEntry("useForwardContracts", forwardContracts));

    // The general and histData objects are written whole. On load, histData replaces the
    // HistDataSettings object, so these written values win over the tickCharts, dataExport and
    // backFillEnabled keys that fromJSON also accepts.
    list.add(jsonEntry("general", generalSettings));
    list.add(jsonEntry("histData", histDataSettings));

    // Roll settings are written only when they differ from getDefaultRollSettings, so an unchanged
    // map leaves no key at all, and the next load keeps the defaults from initRollDefaults. For a
    // changed map, the whole map is written, one RollSettings per root symbol key.
    if (!Util.compare(rollSettingsMap, getDefaultRollSettings())) {
      JSONObject rsJSON = new JSONObject();
      for (String k : (Set<String>) rollSettingsMap.keySet()) {
        RollSettings rs = (RollSettings) rollSettingsMap.get(k);
        rsJSON.put(k, rs);
      }
      list.add(jsonEntry("rollSettings", rsJSON));
    }
    // An empty contractMonths map leaves no key, and fromJSON then keeps the map as it stands.
    if (!Util.isEmpty(contractMonths)) {
      list.add(jsonEntry("contractMonths", contractMonths));
    }
    list.add(jsonEntry("dock", dockSettings));
    // deleteExisting sits in its own backup object, and fromJSON reads it from that object only.
    list.add(jsonNamed("backup", jsonObject(jsonEntry("deleteExisting",
      deleteExisting, false))));

    // Only links with a type are written. fromJSON parses each entry back with
    // ChartLink.fromString and LinkType.valueOf, and it prints and skips any entry that fails, so
    // one bad entry does not lose the rest.
    List l = Util.list();
    for (ChartLink cl : (Set<ChartLink>) chartLinks.keySet()) {
      LinkType link = (LinkType) chartLinks.get(cl);
      if (link != null)
        l.add(jsonObject(jsonEntry("link", cl), jsonEntry("type", link)));
    }
    list.add(jsonNamed("link",
      jsonObject(jsonEntry("defaultType", defaultLinkType, LinkType.INSTRUMENT),
        jsonEntry("useDefault", useDefaultLink), jsonEntry("map", l))));

    // All mouse wheel options go in one mouse object. fromJSON reads them only when that object
    // exists, using the same defaults: TIME_SHIFT, BAR_WIDTH, VERTICAL_SPACE and sensitivities of
    // 1, 1 and 5.
    list.add(jsonNamed("mouse",
      jsonObject(jsonEntry("enabled", mouseEnabled), jsonEntry("invert", invert, false),
        jsonEntry("invertAlt", invertAlt, false), jsonEntry("invertShift", invertShift, false),
        jsonEntry("wheelAction", wheelAction, WheelAction.TIME_SHIFT),
        jsonEntry("altWheelAction", altWheelAction, WheelAction.BAR_WIDTH),
        jsonEntry("shiftWheelAction", shiftWheelAction, WheelAction.VERTICAL_SPACE),
        jsonEntry("wheelSensitivity", wheelSensitivity, 1.0),
        jsonEntry("altWheelSensitivity", altWheelSensitivity, 1.0),
        jsonEntry("shiftWheelSensitivity", shiftWheelSensitivity, 5.0))));

    // Because the order object is always written, fromJSON's branch for the orderDisplay,
    // orderSubmit, orderNotification and warnings keys never runs for a file this method produced.
    list.add(jsonEntry("order", orderSettings.toJson()));

    // The importExport object is written when either the shared folder or a per-instrument folder
    // is set. Pairs with a null instrument or null folder are left out, so every written pair can
    // be read back as a key and a folder.
    if (importExportDir != null || !Util.isEmpty(instrumentImportDirs)) {
      l.clear();
      for (MWInstrument i : (Set<MWInstrument>) instrumentImportDirs.keySet()) {
        File f = (File) instrumentImportDirs.get(i);
        if (i != null && f != null)
          l.add(jsonObject(jsonEntry("instr", i), jsonEntry("dir", f)));
      }
      list.add(
        jsonNamed("importExport",
          jsonObject(jsonEntry("dir", importExportDir), jsonEntry("map", l))));
    }
    // Same layout as importExport: a shared folder for saved images plus per-instrument folders,
    // with null pairs left out.
    if (saveImageDir != null || !Util.isEmpty(instrumentImageDirs)) {
      l.clear();
      for (MWInstrument i : (Set<MWInstrument>) instrumentImageDirs.keySet()) {
        File f = (File) instrumentImageDirs.get(i);
        if (i != null && f != null)
          l.add(jsonObject(jsonEntry("instr", i), jsonEntry("dir", f)));
      }
      list.add(
        jsonNamed("saveImage",
          jsonObject(jsonEntry("dir", saveImageDir), jsonEntry("map", l))));
    }
    list.add(jsonMapTyped("saveImageName", saveImageNames));

    // Only the ticker tape font is written, with the 14-point plain font as its default. fromJSON
    // also accepts many other font keys that it passes to AppSettings, but nothing here writes
    // them.
    list.add(jsonNamed("fonts",
      jsonObject(jsonEntry("tickerTapeFont", tickerTapeFont, AppFonts.getFont14Plain()))));

    // The default template is written by its numeric id. fromJSON also accepts a default key
    // holding a template name and looks that name up, but this method never writes it.
    list.add(
      jsonNamed("templates", jsonObject(jsonEntry("defaultId", defaultTemplateId),
        jsonEntry("useDefault", useDefaultTemplate, false),
        jsonEntry("useDefaultScanner", useDefaultScanner, false),
        jsonEntry("overwriteStudies", overwriteStudies),
        jsonEntry("link", templateLink),
        jsonEntry("confirmOverwriteStudies", confirmOverwriteStudies),
        jsonEntry("title", templateTitle, TemplateTitle.NAME_ONLY))));

    Map m = cgSettings.toJson();
    if (!Util.isEmpty(m)) {
      // mark the settings as current so they are not treated as a legacy import
      m.put("v", "7");
    }
    list.add(jsonEntry("cg", m));
    list.add(jsonEntry("allCharts", allChartsSettings));

    // fromJSON checks only the chart object's v key. Without it, the object is read as the pre-7
    // layout through ChartSettingsV6, which would overwrite the CG and all-charts settings on
    // every load.
    m = chartSettings.toJson();
    // ensure that settings are seen as current (not imported from v6 or earlier)
    m.put("v", "7");
    list.add(jsonEntry("chart", m));

    list.add(jsonEntry("guide", guideSettings));
    // Watermark options travel as one object. Reading it back also clears watermarkLoadFailed, so
    // a watermark image that failed to load gets another try.
    list.add(jsonNamed("watermark",
      jsonObject(jsonEntry("enabled", watermarkEnabled, false),
        jsonEntry("file", watermarkFile), jsonEntry("alpha", watermarkAlpha, 0.75f),
        jsonEntry("location", watermarkLocation, Location.BOTTOM_LEFT),
        jsonEntry("insets", watermarkInsets),
        jsonEntry("display", watermarkDisplay, WatermarkDisplay.ALL))));

    // The ratio tool flags and presets are gathered in jl and written under ratios. A default
    // preset is written only for a component whose preset name is non-empty, so an unset component
    // leaves no entry.
    List jl = Util.list(jsonEntry("toolShowSrcLine", toolShowSrcLine),
      jsonEntry("toolShowRange", toolShowRange),
      jsonEntry("verticalResize", verticalResize, false));
    l.clear();
    for (RatioComponent ac : (Set<RatioComponent>) RatioPreset.getDefaults().keySet()) {
      String presetName = (String) RatioPreset.getDefaults().get(ac);
      if (Util.isEmpty(presetName))
        continue;
      l.add(jsonObject(jsonEntry("type", ac), jsonPreset("preset", presetName)));
    }
    jl.add(jsonEntry("defaultPresets", l));
    // User-defined presets are written as they are. fromJSON skips any whose name
    // RatioPreset.isReserved reports, so built-in names never come back from the file.
    jl.add(jsonEntry("ratioPresets", RatioPreset.getUserDefined()));
    list.add(jsonNamed("ratios", jsonArray(jl)));

    list.add(jsonEntry("elliottWave", ewSettings));
    list.add(jsonEntry("harmonic", harmonicSettings));
    list.add(jsonEntry("quote", quoteSettings));

    // The six toolbars are written under fixed names. fromJSON switches on exactly these names,
    // TOP, TOP2, BOTTOM, LEFT, RIGHT and BS_SELECTOR, so a new toolbar needs a case there too.
    // Each entry also passes the default list that the same toolbar falls back to on load.
    l = Util.list();
    l.add(jsonObject(jsonNamed("name", "TOP"), jsonEntry("enabled", isTopToolbarEnabled()),
      jsonEntry("actions", getTopActions(), getDefaultToolbarActions())));
    l.add(jsonObject(jsonNamed("name", "TOP2"), jsonEntry("enabled", isTop2ToolbarEnabled()),
      jsonEntry("actions", getTop2Tools(), getDefaultToolbarTools())));
    l.add(jsonObject(jsonNamed("name", "BOTTOM"), jsonEntry("enabled", isBottomToolbarEnabled()),
      jsonEntry("actions", getBottomActions(), getDefaultToolbarActions())));
    l.add(jsonObject(jsonNamed("name", "LEFT"), jsonEntry("enabled", isLeftToolbarEnabled()),
      jsonEntry("actions", getLeftTools(), getDefaultToolbarTools())));
    l.add(jsonObject(jsonNamed("name", "RIGHT"), jsonEntry("enabled", isRightToolbarEnabled()),
      jsonEntry("actions", getRightTools(), getDefaultToolbarTools())));
    l.add(jsonObject(jsonNamed("name", "BS_SELECTOR"), jsonEntry("enabled", isBsSelectorEnabled()),
      jsonEntry("actions", getBsSelectorActions(), getSelectorActions())));
    list.add(jsonEntry("toolbars", l));

    // Order sound options come from the OrderSoundNotifier singleton rather than a field here;
    // fromJSON hands the sounds object back to that same singleton.
    list.add(jsonEntry("sounds", OrderSoundNotifier.getInstance()));

    list.add(jsonEntry("recentColors", ColorChooser.getRecentColors()));
    // Each custom study favourite is turned into a map; fromJSON rebuilds it with
    // FavoriteStudy.fromMap and registers it with StudyFactory.
    ArrayList favs = new ArrayList<>();
    for (FavoriteStudy fs : (List<FavoriteStudy>) StudyFactory.getWrappers()) {
      favs.add(fs.toMap());
    }
    list.add(jsonEntry("customStudyFavs", favs));

    list.add(jsonEntry("recentStudies", StudyFactory.getRecentStudies()));
    // Favourite studies are written only when they differ from StudyFactory's default favourites,
    // so an unchanged list leaves no key.
    if (!Util.compare(StudyFactory.createDefaultFavorites(), StudyFactory.getFavoriteStudies()))
      list.add(jsonEntry("favStudies", StudyFactory.getFavoriteStudies()));
    list.add(jsonEntry("recentSounds", recentSoundFiles));
    list.add(jsonEntry("recentEmails", recentEmails));
    list.add(jsonEntry("recentFlags", recentFlags));
    // Quick search instruments are written as instruments. fromJSON parses each one back and drops
    // any that parseInstrument cannot resolve.
    list.add(jsonNamed("quickSearch", jsonObject(jsonEntry("all", quickSearchAll),
      jsonEntry("autoComplete", quickSearchAutoComplete),
      jsonEntry("instruments", quickSearchInstruments))));
    list.add(jsonNamed("tickerTape", jsonObject(jsonEntry("speed", tickerTapeSpeed, Speed.MEDIUM),
      jsonEntry("enabled", tickerTapeEnabled, false), jsonEntry("changePer", tickerTapeChangePer),
      jsonEntry("change", tickerTapeChange, false),
      jsonEntry("instruments", tickerTapeInstruments))));
    // The password is written in the encrypted form that setSmtpPassword stores; only
    // getSmtpPassword decrypts it.
    list.add(
      jsonNamed("smtp", jsonObject(jsonEntry("method", emailMethod),
        jsonNamed("server", smtpServer), jsonEntry("protocol", emailProtocol),
        jsonEntry("port", smtpPort, 25), jsonNamed("username", smtpUsername),
        jsonNamed("password", smtpPassword),
        jsonNamed("from", smtpFrom), jsonNamed("to", smtpTo))));
    // The token is held encrypted by setStoredToken and is written in that stored form.
    list.add(jsonNamed("evvetiaToken", evvetiaToken));
    list.add(jsonEntry("alert", alertSettings));
    list.add(jsonEntry("replay", replaySettings));
    list.add(jsonEntry("strategyPanel", strategyPanelSettings));
    // fromJSON routes a dom or orderBook object without a version key through DOMSettingsOld or
    // OBSettingsOld, so the toJson output read here decides which path the next load takes.
    list.add(jsonEntry("dom", domSettings.toJson()));
    list.add(jsonEntry("orderBook", orderBookSettings.toJson()));
    list.add(jsonEntry("prinoRa", prinoRaSettings));
    list.add(jsonEntry("obnoVia", obnoViaSettings));
    list.add(jsonEntry("clock", clockSettings));
    list.add(jsonEntry("econCalendar", econSettings.toJson()));
    list.add(jsonEntry("optionChain", optionChainSettings));
    list.add(jsonEntry("alertHist", alertHistSettings));
    list.add(jsonEntry("toolBtn", toolBtnSettings));
    list.add(jsonEntry("barSizeBtn", barSizeBtnSettings));
    list.add(jsonEntry("quickSearchBtn", quickSearchBtnSettings));
    list.add(jsonEntry("studyChooserBtn", studyChooserBtnSettings));
    // Bar sizes are written as their keys. fromJSON parses each key with MWJsonUtil.parseBarSize
    // and drops any that ChartUtil.isValidBarSize rejects. An empty selector leaves no key, so the
    // next load keeps the default selector from resetDefaults.
    if (!Util.isEmpty(barSizeSelector)) {
      List keys = new ArrayList<>();
      for (BarSize bs : (List<BarSize>) barSizeSelector) {
        keys.add(bs.getKey());
      }
      list.add(jsonEntry("barSizeSelector", keys));
    }
    // Favourite bar sizes are written only when they differ from getDefaultFavBarSizes; on load, a
    // missing or empty list falls back to those defaults.
    if (!Util.compare(favBarSizes, getDefaultFavBarSizes())) {
      list.add(jsonEntry("favBarSizes", favBarSizes));
    }
    list.add(jsonEntry("recentBarSizes", recentBarSizes));
    list.add(jsonEntry("recentInstrKeys", recentInstrKeys));
    list.add(jsonEntry("favInstrKeys", favInstrKeys));

    list.add(jsonNamed("sdk", jsonObject(jsonEntry("logMaxEntries", logMaxEntries, 4000),
      jsonEntry("logLevel", logLevel, 15))));

    // Only cqgTrial is written in warnings. fromJSON also takes the alertOrder, alertClearHistory
    // and alertDeactivate flags from this object into the alert settings. The order warning flags
    // there are read only when no order object exists.
    list.add(jsonNamed("warnings", jsonObject(jsonEntry("cqgTrial", cqgTrialWarning))));
    list.add(jsonEntry("defaultWLColumns", defaultWLColumns));
    list.add(jsonNamed("compactMode",
      jsonObject(jsonEntry("tabs", compactTabs, false),
        jsonEntry("pages", compactPages, false), jsonEntry("toolbar", compactToolbar, false),
        jsonEntry("menubar", compactMenubar, false),
        jsonEntry("statusBar", compactStatusBar, false))));

    // Custom tools come from ComponentRegistry. fromJSON clears the registry's custom list before
    // re-adding these, so each load replaces the whole set.
    ArrayList toolList = new ArrayList<>();
    for (ComponentTool2 ct : (List<ComponentTool2>) ComponentRegistry.getCustomList()) {
      toolList.add(ct.toJson());
    }
    list.add(jsonEntry("customTools", toolList));
    list.add(jsonObjList("toolGroups", toolGroups));
    // Favourite tools are written only when they differ from the built-in names, and recent tools
    // only when there are any.
    if (!Util.compare(ItemListStore.getItems(), ComponentRegistry.getBuiltinNames()))
      list.add(jsonEntry("favTools", ItemListStore.getItems()));
    if (!Util.isEmpty(ItemListStore.getSecondaryItems()))
      list.add(jsonEntry("recentTools", ItemListStore.getSecondaryItems()));

    // Each account list is written only when non-empty. resetDefaults does not touch these lists,
    // so loading a file without the key keeps the accounts already held.
    if (!zalmeVikAccounts.isEmpty()) {
      ArrayList acctList = new ArrayList<>();
      for (CopyAccount acct : zalmeVikAccounts)
        acctList.add(mapToJson(acct.toJson()));
      list.add(jsonEntry("zalmeVikAccounts", acctList));
    }
    if (!replayAccounts.isEmpty()) {
      ArrayList acctList2 = new ArrayList<>();
      for (ReplayAccount account : replayAccounts) {
        acctList2.add(mapToJson(account.toJson()));
      }
      list.add(jsonEntry("replayAccounts", acctList2));
    }

    return list;
  }

  /** Reads the settings back from JSON text; the same as fromJSONString. */
  public void fromJsonString(String json) { fromJSONString(json); }

  /**
   * Reads a parsed config object into the static fields in a fixed order. Most blocks run only
   * when their key exists and otherwise leave the value that resetDefaults set. Several later
   * blocks replace whole objects: histData, quote, alert and allCharts. Any earlier writes into
   * those objects, from keys getNVPs never writes, are therefore lost when the newer key is
   * present. The method ends by notifying the chart settings and rescheduling the auto save.
   */
  @Override
  public void fromJSON(JSONObject json) {
    // general
    confirmExit = json.is("confirmExit");
    newsInBrowser = json.is("newsInBrowser", false);
    linkStackedCharts = json.is("linkStackedCharts");
    filterBadTicks = json.is("filterBadTicks");
    plLastPrice = json.is("plLastPrice");
    changeUseSettle = json.is("changeUseSettle");
    colorByChange = json.is("colorByChange", false);
    usePipsByDefault = json.is("usePipsByDefault", false);
    // An unknown method name throws from valueOf, and the empty catch then keeps the current
    // vaMethod.
    if (json.has("vaMethod")) {
      try {
        vaMethod = VAMethod.valueOf(json.str("vaMethod"));
      } catch (Exception ex) {}
    }
    // This goes into the HistDataSettings object that a later histData block replaces. It
    // therefore matters only for files without a histData object.
    histDataSettings.set("backFillEnabled", json.is("backFillEnabled", true));

    clock24 = json.is("clock24");
    // A missing key resets the mode to LAST_PRICE, but an unreadable value keeps the current mode
    // because the exception is swallowed.
    if (json.has("quoteBoardMode")) {
      try {
        quoteBoardMode =
            QuoteBoardColorMode.valueOf(json.str("quoteBoardMode"));
      } catch (Exception e) {}
    } else
      quoteBoardMode = QuoteBoardColorMode.LAST_PRICE;
    // TimeZone.getTimeZone returns GMT for an id it does not know. A missing key leaves null, and
    // getEffectiveTimeZone then falls back to the CG time zone or the system default.
    if (json.has("timeZone")) {
      timeZone = TimeZone.getTimeZone(json.str("timeZone"));
    } else
      timeZone = null;
    autoSave = json.is("autoSave", false);
    // The interval is in seconds; scheduleAutoSave multiplies it by 1000, so the default of 300
    // gives a delay of 300000 ms.
    autoSaveInterval = json.getInt("autoSaveInterval", 300);

    // Read only in demo mode, to match getNVPs, which writes the key only in demo mode.
    if (AppSettings.isDemoMode()) { // demo
      useCommonMapping = json.is("useCommonMapping", false);
    }

    tickHistoryLimit = json.getInt("tickHistoryLimit", 10000);
    domHistoryLimit = json.getInt("domHistoryLimit", 5000);
    domSnapshotInterval = json.getInt("domSnapshotInterval", 500);

    // Each folder comes back as a File that may be null when its key is missing. getLastDir later
    // falls back to the home folder for a null or missing lastDir.
    soundDir = json.getFile("soundDir");
    backupDirectory = json.getFile("backupDir");
    lastDir = json.getFile("lastDir");
    lastPackExport = json.str("lastPackExport");
    lastPackImport = json.str("lastPackImport");
    lastPageExport = json.str("lastPageExport");
    lastPageImport = json.str("lastPageImport");
    // The schedule object is filled in place rather than replaced, so references other code holds
    // to it stay valid.
    if (json.has("pageExportSchedule"))
      pageExportSchedule.fromJSON(json.obj("pageExportSchedule"));
    histDataSettings.set("dataImportDir", json.getFile("dataImportDir"));
    maxJournalEntries = json.getInt("maxJournalEntries", 2000);
    addVolumeByDefault = json.is("addVolumeByDefault", true);
    barWidth = json.getDouble("barWidth", 6);
    simpleMode = json.is("simpleMode", false);
    useDefaultAnalysis = json.is("useDefaultAnalysis", false);
    openPositionsPinned = json.is("openPositionsPinned", false);
    maxLogEntries = json.getInt("maxLogEntries", 500);
    maxAlertHistory = json.getInt("maxAlertHistory", 2000);
    maxTradeHistory = json.getInt("maxTradeHistory", 2000);
    autoBackup = json.is("autoBackup");
    backupOnShutdown = json.is("backupOnShutdown", true);
    backupInterval = json.getInt("backupInterval", -1);
    backupFolder = json.getFile("backupFolder");
    autoBackupMax = json.getInt("autoBackupMax", 20);
    uiUpdateInterval = json.getInt("uiUpdateInterval", 200);
    rithmicMbo = json.is("rithmicMBO");
    rithmicMapDelayed = json.is("rithmicMapDelayed", false);
    cqgMbo = json.is("cqgMBO");

    // When the alternative row colour keys exist, they win over a table object, and they apply
    // only when useDefaultTableColors is false; it defaults to true. Each colour is set only if
    // its own key is present.
    if (json.has("tableEvenRowColor", "tableOddRowColor")) {
      // legacy table row colors
      if (!json.is("useDefaultTableColors", true)) {
        if (json.has("tableOddRowColor"))
          tableSettings.set("oddRow",
              new ColorInfo(json.getColor("tableOddRowColor")));
        if (json.has("tableEvenRowColor"))
          tableSettings.set("evenRow",
              new ColorInfo(json.getColor("tableEvenRowColor")));
      }
    } else if (json.has("table")) {
      JSONObject jsonTableSettings = json.obj("table");
      tableSettings.fromJson(jsonTableSettings.toMap());
    }
    // The colours may come back null; the matching useDefault flags, which default to true, decide
    // whether they are used.
    dockActiveChartColor = json.getColor("dockActiveChartColor");
    useDefaultDockColors = json.is("useDefaultDockColors", true);
    dockActiveColor = json.getColor("dockActiveColor");
    useDefaultActiveColor = json.is("useDefaultActiveColor", true);
    // dockSize changes only when the key exists; otherwise it keeps the 800 x 600 default from
    // resetDefaults.
    if (json.has("dockSize"))
      dockSize = json.getDimension2D("dockSize");

    oauthBrowserLogin = json.is("oauthBrowserLogin");
    forwardContracts = json.is("useForwardContracts");
    googlePollInterval = json.getInt("googlePollInterval", 5);
    iqOddLotTicks = json.is("iqOddLotTicks", false);
    iqFilterNtrf = json.is("iqFilterNTRF", false);
    fxcmPollInterval = json.getInt("FXCMPollInterval", 500);

    ibGoogleExtData = json.is("ibGoogleExtData");
    ibTickDataEnabled = json.is("ibTickDataEnabled");

    // tickCharts holds interval defaults that getNVPs never writes. They land in histDataSettings,
    // which a later histData object replaces, so they count only for files without one.
    JSONObject j = json.obj("tickCharts");
    if (j != null) {
      histDataSettings.set("tickInterval", j.getInt("tickInterval", 10));
      histDataSettings.set("volumeInterval", j.getInt("volumeInterval", 100));
      histDataSettings.set("rangeInterval", j.getInt("rangeInterval", 3));
      histDataSettings.set("renkoInterval", j.getInt("renkoInterval", 3));
      histDataSettings.set("ntRenkoInterval", j.getInt("ntRenkoInterval", 4));
      histDataSettings.set("hrenkoInterval", j.getInt("hRenkoInterval", 3));
      histDataSettings.set("hrenkoReverseInterval",
          j.getInt("hRenkoReverseInterval", 8));
      histDataSettings.set("pfInterval", j.getInt("pfInterval", 5));
      histDataSettings.set("pfReverseInterval",
          j.getInt("pfReverseInterval", 3));
      histDataSettings.set("intervalPoints", j.is("intervalPoints", false));
      histDataSettings.set("showRenkoTails", j.is("renkoTails", false));
      histDataSettings.set("showHRenkoTails", j.is("hRenkoTails"));
      histDataSettings.set("normalizeHRenko", j.is("normalizeHRenko"));
      histDataSettings.set("rangeAllowGaps", j.is("rangeAllowGaps", false));
      histDataSettings.set("showPFColors", j.is("pfColors"));
      histDataSettings.set("useHistorical", j.getBoolean("useMinuteBarsForTickCharts"));
      histDataSettings.set("restartDaily", j.is("restartTickBarsDaily"));
      // rangeOutline is set only when present, so an absent key leaves the CG default alone
      // instead of forcing false.
      if (j.has("rangeOutline"))
        cgSettings.setRangeOutline(j.is("rangeOutline"));
    }

    // The dock object replaces the whole DockSettings; with no dock key, the object from
    // resetDefaults stays.
    j = json.obj("dock");
    if (j != null)
      dockSettings = new DockSettings(j);

    j = json.obj("backup");
    if (j != null) {
      deleteExisting = j.is("deleteExisting", false);
    }

    // The link map is cleared before it is refilled, so a link removed from the file does not
    // survive a reload. A missing defaultType falls back to INSTRUMENT.
    j = json.obj("link");
    if (j != null) {
      defaultLinkType =
          j.has("defaultType") ? LinkType.valueOf(j.str("defaultType")) : LinkType.INSTRUMENT;
      useDefaultLink = j.is("useDefault");
      chartLinks.clear();
      for (JSONObject o : j.getObjList("map")) {
        try {
          ChartLink cl = ChartLink.fromString(o.str("link"));
          chartLinks.put(cl, LinkType.valueOf(o.str("type")));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // The wheel action defaults here must match getNVPs and resetDefaults, or a key left out as a
    // default would load as something else.
    JSONObject jMouse = json.obj("mouse");
    if (jMouse != null) {
      mouseEnabled = jMouse.is("enabled");
      invert = jMouse.is("invert", false);
      invertAlt = jMouse.is("invertAlt", false);
      invertShift = jMouse.is("invertShift", false);
      wheelAction =
          jMouse.has("wheelAction") ? WheelAction.valueOf(jMouse.str("wheelAction"))
                  : WheelAction.TIME_SHIFT;
      altWheelAction =
          jMouse.has("altWheelAction")
                  ? WheelAction.valueOf(jMouse.str("altWheelAction")) : WheelAction.BAR_WIDTH;
      shiftWheelAction =
          jMouse.has("shiftWheelAction")
                  ? WheelAction.valueOf(jMouse.str("shiftWheelAction"))
                  : WheelAction.VERTICAL_SPACE;
      wheelSensitivity = jMouse.getDouble("wheelSensitivity", 1);
      altWheelSensitivity = jMouse.getDouble("altWheelSensitivity", 1);
      shiftWheelSensitivity = jMouse.getDouble("shiftWheelSensitivity", 5);
    }


    // An order object is read whole. Without one, the orderDisplay, orderSubmit, orderNotification
    // and warnings keys, none of which getNVPs writes, fill the individual order settings instead.
    JSONObject jOrder = json.obj("order");
    if (jOrder != null) {
      orderSettings.fromJson(jOrder.toMap());

    } else {
      // legacy config for upgrades:
      if (json.has("orderDisplay")) {
        JSONObject jDisplay = json.obj("orderDisplay");
        if (jDisplay.has("align"))
          orderSettings.set("align", new EnumValue(Align.valueOf(jDisplay.str("align"))));
        if (jDisplay.has("filledOrders"))
          orderSettings.set("showFilled", jDisplay.is("filledOrders"));
        if (jDisplay.has("buttons"))
          orderSettings.set("showCancel", jDisplay.is("buttons"));
      }

      JSONObject jSubmit = json.obj("orderSubmit");
      if (jSubmit != null) {
        orderSettings.set("confirmClosePosition", jSubmit.is("confirmClosePosition"));
        // A missing submitOrder becomes DOUBLE_CLICK. The four price-axis modifier combos default
        // to LIMIT, MARKET, STOP and NONE, in the order no key, Shift, Ctrl, Ctrl+Shift.
        orderSettings.set("submitOrder", new EnumValue(
            jSubmit.has("submitOrder") ? MouseClick.valueOf(jSubmit.str("submitOrder"))
                    : MouseClick.DOUBLE_CLICK));
        orderSettings.set("paNoKey",
            new EnumValue(jSubmit.has("paNoModifier")
                    ? OrderCombo.valueOf(jSubmit.str("paNoModifier")) : OrderCombo.LIMIT));
        orderSettings.set("paShift",
            new EnumValue(jSubmit.has("paShiftModifier")
                    ? OrderCombo.valueOf(jSubmit.str("paShiftModifier"))
                    : OrderCombo.MARKET));
        orderSettings.set("paCtrl",
            new EnumValue(jSubmit.has("paCtrlModifier")
                    ? OrderCombo.valueOf(jSubmit.str("paCtrlModifier")) : OrderCombo.STOP));
        orderSettings.set("paCtrlShift",
            new EnumValue(jSubmit.has("paCtrlShiftModifier")
                    ? OrderCombo.valueOf(jSubmit.str("paCtrlShiftModifier"))
                    : OrderCombo.NONE));

      }
      JSONObject jNotification = json.obj("orderNotification");
      if (jNotification != null) {
        // This runs after orderSubmit, so when both objects carry confirmClosePosition, the
        // orderNotification value wins.
        orderSettings.set("confirmClosePosition", jNotification.is("confirmClosePosition"));
        orderSettings.set("sendEmailOnFill", jNotification.is("emailOnFilled", false));
        orderSettings.set("sendEmailOnReject", jNotification.is("emailOnRejected", false));
      }

      JSONObject jWarnings = json.obj("warnings");
      if (jWarnings != null) {
        orderSettings.set("ocoWarning", jWarnings.is("clientOCO"));
        orderSettings.set("attachWarning", jWarnings.is("clientAttach"));
        orderSettings.set("mitWarning", jWarnings.is("clientMIT"));
      }
    }


    // The per-instrument map is cleared and refilled. remove(null) then drops whatever ended up
    // under a null key, which is where any entry lands whose instrument readInstrument did not
    // resolve.
    j = json.obj("importExport");
    if (j != null) {
      importExportDir = j.getFile("dir");
      instrumentImportDirs.clear();
      for (JSONObject o : j.getObjList("map")) {
        instrumentImportDirs.put(readInstrument(o, "instr"), o.getFile("dir"));
      }
      instrumentImportDirs.remove(null);
    }

    // dataExport fills export defaults in histDataSettings; getNVPs never writes this key. The map
    // is the one HistDataSettings already holds, so it is cleared in place rather than replaced. A
    // missing format falls back to CSV1.
    j = json.obj("dataExport");
    if (j != null) {
      histDataSettings.set("dataExportDir", j.getFile("dir"));
      histDataSettings.set("deBarSize", j.getInt("barSize", 1));
      histDataSettings.set("deBarCount", j.getInt("barCount", 500));
      histDataSettings.set("deBarData", j.has("barData") ? BarData.valueOf(j.str("barData")) : null);
      histDataSettings.set("deFormat",
          j.has("format") ? DataFormat.valueOf(j.str("format")) : DataFormat.CSV1);
      Map map = (Map) histDataSettings.get("dataExportMap");
      map.clear();
      for (JSONObject o : j.getObjList("map")) {
        map.put(readInstrument(o, "instr"), o.getFile("dir"));
      }
      map.remove(null);
    }

    j = json.obj("saveImage");
    if (j != null) {
      saveImageDir = j.getFile("dir");
      instrumentImageDirs.clear();
      for (JSONObject o : j.getObjList("map")) {
        instrumentImageDirs.put(readInstrument(o, "instr"), o.getFile("dir"));
      }
      instrumentImageDirs.remove(null);
    }
    // The name map is replaced only when the key exists; otherwise the names already held stay.
    if (json.has("saveImageName")) {
      Map map = new HashMap();
      j = json.obj("saveImageName");
      for (String k : j.keySet()) {
        map.put(k, j.str(k));
      }
      saveImageNames = map;
    }

    // Each font other than the ticker tape's goes to AppSettings only when its key is present.
    // tickerTapeFont is always assigned and may be null, in which case getTickerTapeFont returns
    // the 14-point plain font.
    j = json.obj("fonts");
    if (j != null) {
      if (j.has("watchList"))
        AppSettings.setWatchListCellFont(j.getFont("watchList"));
      if (j.has("tableNews"))
        AppSettings.setNewsTableFont(j.getFont("tableNews"));
      if (j.has("group"))
        AppSettings.setGroupFont(j.getFont("group"));
      if (j.has("verticalAxisFont"))
        AppSettings.setVerticalAxisFont(j.getFont("verticalAxisFont"));
      if (j.has("indicatorFont"))
        AppSettings.setIndicatorFont(j.getFont("indicatorFont"));
      if (j.has("ratioLabelFont"))
        AppSettings.setRatioLabelFont(j.getFont("ratioLabelFont"));
      if (j.has("commentFont"))
        AppSettings.setCommentFont(j.getFont("commentFont"));
      if (j.has("infoLabelFont"))
        AppSettings.setInfoLabelFont(j.getFont("infoLabelFont"));
      if (j.has("timeAxisFont"))
        AppSettings.setTimeAxisFont(j.getFont("timeAxisFont"));
      if (j.has("birdsEyeFont"))
        AppSettings.setBirdsEyeFont(j.getFont("birdsEyeFont"));
      if (j.has("chartTitleFont"))
        AppSettings.setChartTitleFont(j.getFont("chartTitleFont"));
      if (j.has("chartLabelFont"))
        AppSettings.setChartLabelFont(j.getFont("chartLabelFont"));
      if (j.has("studyLabelFont"))
        AppSettings.setStudyLabelFont(j.getFont("studyLabelFont"));
      if (j.has("legendFont"))
        AppSettings.setLegendFont(j.getFont("legendFont"));
      if (j.has("histLabelFont"))
        AppSettings.setHistLabelFont(j.getFont("histLabelFont"));
      if (j.has("histInfoFont"))
        AppSettings.setHistInfoFont(j.getFont("histInfoFont"));
      if (j.has("histArrowFont"))
        AppSettings.setHistArrowFont(j.getFont("histArrowFont"));
      tickerTapeFont = j.getFont("tickerTapeFont");
    }

    // A template name under default takes priority over defaultId; a name with no matching
    // template leaves defaultTemplateId null.
    j = json.obj("templates");
    if (j != null) {
      if (j.has("default")) {
        ChartTemplate template = ChartTemplateManager.findTemplateByName(j.str("default"));
        defaultTemplateId = template == null ? null : Long.valueOf(template.getId());
      } else
        defaultTemplateId = j.getLong("defaultId");
      useDefaultTemplate = j.is("useDefault", false);
      useDefaultScanner = j.is("useDefaultScanner", false);
      overwriteStudies = j.is("overwriteStudies");
      templateLink = j.is("link");
      confirmOverwriteStudies = j.is("confirmOverwriteStudies");
      templateTitle =
          j.has("title") ? TemplateTitle.valueOf(j.str("title")) : TemplateTitle.NAME_ONLY;
    }

    // Set to true when a cg object exists. A version 7 chart object then fills only chartSettings,
    // because the separate cg object already holds the CG values.
    boolean useChartToPopulateCG = false;

    j = json.obj("cg");
    if (j != null) {
      useChartToPopulateCG = true;
      cgSettings.fromJson(j.toMap());
    }
    j = json.obj("chart");
    if (j != null) {
      // With no v key, ChartSettingsV6 reads the object and splits it into the CG, chart and
      // all-charts settings. A later allCharts object still overrides the all-charts part, since
      // it is read afterwards.
      if (!j.has("v")) { // 6 and before
        ChartSettingsV6 csv6 = new ChartSettingsV6();
        csv6.fromJSON(j);
        // copy into new CG and Chart settings
        csv6.toV7(cgSettings, chartSettings);
        csv6.toV7(allChartsSettings);
      } else {
        chartSettings.fromJson(j.toMap());
        // With a version 7 chart object but no cg object, the same chart map also fills the CG
        // settings. Its guide and symbolWatermark parts are applied too; a top-level guide object
        // read later overrides that guide.
        if (!useChartToPopulateCG) { // no CG settings, carry over from ChartSettings
          cgSettings.fromJson(j.toMap());

          JSONObject jGuide = j.obj("guide");
          if (jGuide != null) {
            guideSettings.fromJSON(jGuide);
            if (jGuide.has("lineColor"))
              guideSettings.setLineColor(jGuide.getColor("lineColor"));
            if (jGuide.has("width"))
              guideSettings.setLineWidth2(jGuide.getFloat("width"));
            if (jGuide.has("dash"))
              guideSettings.setDash(jGuide.getDash("dash"));
          }

          JSONObject jSymbol = j.obj("symbolWatermark");
          if (jSymbol != null) {
            cgSettings.set("wmEnabled", jSymbol.is("enabled", false));
          }
        }
      }
    }

    // Read after the chart block, so these values replace whatever the V6 conversion put into
    // allChartsSettings.
    j = json.obj("allCharts");
    if (j != null) {
      allChartsSettings.fromJson(j.toMap());
    }

    // tradeHistory, which getNVPs never writes, is applied after allCharts, so when present its
    // values override the matching all-charts settings. A missing displayMode gives ENTRY_EXIT and
    // a missing size gives SMALL.
    j = json.obj("tradeHistory");
    if (j != null) {
      allChartsSettings.setExecutionDisplay(j.has("displayMode")
          ? ExecutionDisplay.valueOf(j.str("displayMode"))
          : ExecutionDisplay.ENTRY_EXIT);
      allChartsSettings.setTradeHistorySize(
          j.has("size") ? Enums.Size.valueOf(j.str("size")) : Enums.Size.SMALL);
      allChartsSettings.setThQuantity(j.is("quantity"));
      allChartsSettings.setThPrice(j.is("price", false));
      allChartsSettings.setThPnl(j.is("pl"));
      allChartsSettings.setThPips(j.is("pips"));
      allChartsSettings.setThHover(j.is("hover"));
      allChartsSettings.setThLines(j.is("lines"));
      allChartsSettings.setThInds(j.is("indicators"));
      allChartsSettings.setThLabels(j.is("labels"));
    }

    j = json.obj("guide");
    if (j != null) {
      guideSettings.fromJSON(j);
      if (j.has("lineColor"))
        guideSettings.setLineColor(j.getColor("lineColor"));
      if (j.has("width"))
        guideSettings.setLineWidth2(j.getFloat("width"));
      if (j.has("dash"))
        guideSettings.setDash(j.getDash("dash"));
    }

    // Clearing watermarkLoadFailed makes getWatermarkImage try the file again, even if an earlier
    // load of the same file failed.
    j = json.obj("watermark");
    if (j != null) {
      watermarkEnabled = j.is("enabled", false);
      watermarkFile = j.getFile("file");
      watermarkAlpha = j.getFloat("alpha", 0.75f);
      watermarkLocation =
          j.has("location") ? Location.valueOf(j.str("location")) : Location.BOTTOM_LEFT;
      watermarkInsets = j.getInsets("insets");
      watermarkDisplay =
          j.has("display") ? WatermarkDisplay.valueOf(j.str("display"))
              : WatermarkDisplay.ALL;
      watermarkLoadFailed = false;
    }

    // Default presets are put into RatioPreset's shared map by component. User presets are
    // registered unless their name is reserved, so a file cannot replace a built-in preset.
    j = json.obj("ratios");
    if (j != null) {
      toolShowSrcLine = j.is("toolShowSrcLine");
      toolShowRange = j.is("toolShowRange");
      verticalResize = j.is("verticalResize", false);
      for (JSONObject jrs : j.getObjList("defaultPresets")) {
        RatioPreset.getDefaults().put(RatioComponent.valueOf(jrs.str("type")),
            jrs.str("preset"));
      }
      for (JSONObject jrs : j.getObjList("ratioPresets")) {
        RatioPreset rp = new RatioPreset(jrs);
        if (RatioPreset.isReserved(rp.getName()))
          continue;
        RatioPreset.register(rp);
      }
    }

    j = json.obj("elliottWave");
    if (j != null) {
      ewSettings = new EWSettings();
      ewSettings.fromJSON(j);
    }
    // A gartley key is preferred over harmonic when both exist; either key yields a fresh
    // HarmonicSettings.
    String harmonicKey = json.has("gartley") ? "gartley" : "harmonic";
    if (json.has(harmonicKey)) {
      harmonicSettings = new HarmonicSettings();
      harmonicSettings.fromJSON(json.obj(harmonicKey));
    }
    j = json.obj("general");
    if (j != null) {
      generalSettings = new GeneralSettings();
      generalSettings.fromJSON(j);
    }
    // The backfill URL is carried over from the old object before the replacement, because a new
    // HistDataSettings would not hold it; an empty URL is not copied.
    j = json.obj("histData");
    if (j != null) {
      String fillUrl = (String) histDataSettings.get("backFillURL");
      histDataSettings = new HistDataSettings();
      histDataSettings.fromJSON(j);

      if (!Util.isEmpty(fillUrl))
        histDataSettings.set("backFillURL", fillUrl);
    }
    // The file's map replaces the current one, and then any root in the defaults that the file
    // lacks is added. Example: a file holding only ES still ends with CL, GC and every other
    // default root, while ES keeps the file's values.
    j = json.obj("rollSettings");
    if (j != null) {
      rollSettingsMap.clear();
      for (String k : j.keySet()) {
        rollSettingsMap.put(k, new RollSettings(j.obj(k)));
      }
      // if new defaults added, use them if not in user config
      Map m2 = getDefaultRollSettings();
      for (String k : (Set<String>) m2.keySet()) {
        if (!rollSettingsMap.containsKey(k)) {
          rollSettingsMap.put(k, (RollSettings) m2.get(k));
        }
      }
    }
    // Each root key maps to its list of contract month strings; the map is cleared first, so roots
    // missing from the file are dropped.
    j = json.obj("contractMonths");
    if (j != null) {
      contractMonths.clear();
      for (String k : j.keySet()) {
        contractMonths.put(k, j.getStringList(k));
      }
    }
    // buySellBox values go into the current quoteSettings. A quote object read next replaces that
    // object, so these apply only to files without one.
    j = json.obj("buySellBox");
    if (j != null) {
      quoteSettings.set("bsGreen", j.is("greenBoxes", false));
      quoteSettings.set("bsPrice", j.is("price"));
      quoteSettings.set("bsSpread", j.is("spread"));
      quoteSettings.set("bsRoll", j.is("roll"));
      quoteSettings.set("bsSize", j.has("size") ? Enums.Size.valueOf(j.str("size")) : Enums.Size.TINY);
    }
    j = json.obj("quote");
    if (j != null) {
      quoteSettings = new QuoteSettings();
      quoteSettings.fromJSON(j);
    }

    // The custom tool list is cleared before loading. Defaults.load runs once, before the first
    // tool that names a baseTool, and only when such a tool exists. Tools that fromJson2 cannot
    // build come back null and are skipped.
    ComponentRegistry.clearCustom();
    boolean defaultsLoaded = false;
    for (JSONObject o : json.getObjList("customTools")) {
      if (o.has("baseTool") && !defaultsLoaded) {
        Defaults.load(); // need to load defaults if custom tools based on them
        defaultsLoaded = true;
      }
      ComponentTool2 ct = ComponentTool2.fromJson2(o.toMap());
      if (ct != null)
        ComponentRegistry.addCustom(ct);
    }
    if (json.has("recentTools"))
      ItemListStore.setSecondaryItems(json.getStringList("recentTools"));
    if (json.has("favTools"))
      ItemListStore.setItems(json.getStringList("favTools"));

    toolGroups.clear();
    for (JSONObject o : json.getObjList("toolGroups")) {
      toolGroups.add(new ToolGroup(o));
    }
    // resolveActions turns each toolbar's stored ids back into actions and falls back to that
    // toolbar's default list. A name that matches no case is ignored, so that toolbar keeps its
    // reset default.
    for (JSONObject jsonToolbar : json.getObjList("toolbars")) {
      switch (jsonToolbar.str("name")) {
        case "TOP":
          topToolbarEnabled = jsonToolbar.is("enabled");
          topActions = resolveActions(jsonToolbar.getStringList("actions"), defaultToolbarActions);
          break;
        case "TOP2":
          top2ToolbarEnabled = jsonToolbar.is("enabled");
          top2Tools = resolveActions(jsonToolbar.getStringList("actions"), defaultToolbarTools);
          break;
        case "BOTTOM":
          bottomToolbarEnabled = jsonToolbar.is("enabled");
          bottomActions = resolveActions(jsonToolbar.getStringList("actions"), defaultToolbarActions);
          break;
        case "LEFT":
          leftToolbarEnabled = jsonToolbar.is("enabled");
          leftTools = resolveActions(jsonToolbar.getStringList("actions"), defaultToolbarTools);
          break;
        case "RIGHT":
          rightToolbarEnabled = jsonToolbar.is("enabled");
          rightTools = resolveActions(jsonToolbar.getStringList("actions"), defaultToolbarTools);
          break;
        case "BS_SELECTOR":
          bsSelectorEnabled = jsonToolbar.is("enabled");
          bsSelectorActions = resolveActions(jsonToolbar.getStringList("actions"), defaultSelectorActions);
          break;
      }
    }

    if (json.has("sounds")) {
      OrderSoundNotifier.getInstance().fromJSON(json.obj("sounds"));
    }

    ColorChooser.setRecentColors(json.getFXColors("recentColors"));

    // Each custom study favourite is registered with StudyFactory. Recent strategies are appended
    // after recent studies, so both end up in the one recent list.
    for (JSONObject jso : json.getObjList("customStudyFavs")) {
      FavoriteStudy fs = FavoriteStudy.fromMap(jso.toMap());
      StudyFactory.registerWrapper(fs);
    }
    List recents = new ArrayList(json.getStringList("recentStudies"));
    for (String r : json.getStringList("recentStrategies")) {
      recents.add(r);
    }
    StudyFactory.setRecentStudies(recents);

    if (json.has("favStudies")) {
      StudyFactory.setFavoriteStudies(json.getStringList("favStudies"));
    }

    if (Util.isEmpty(recentFlags)) {
      recentFlags = new ArrayList<>();
    }
    // Only sound files that still exist on disk are kept, so a moved or deleted file drops out of
    // the recent list on load.
    recentSoundFiles = new ArrayList<>();
    for (String f : json.getStringList("recentSounds")) {
      File file = new File(f);
      if (file.exists())
        recentSoundFiles.add(file);
    }
    recentEmails = new ArrayList<>(json.getStringList("recentEmails"));
    recentFlags = new ArrayList<>(json.getStringList("recentFlags"));

    // quickSearchInstruments is rebuilt from the file, and entries that parseInstrument cannot
    // resolve are skipped.
    j = json.obj("quickSearch");
    if (j != null) {
      quickSearchAll = j.is("all");
      quickSearchAutoComplete = j.is("autoComplete");
      quickSearchInstruments = new ArrayList<>();
      for (String i : j.getStringList("instruments")) {
        MWInstrument instr = parseInstrument(i);
        if (instr != null)
          quickSearchInstruments.add(instr);
      }
    }

    // Ticker tape instruments are rebuilt the same way. An empty result makes
    // getTickerTapeInstruments fall back to the service's default symbols.
    j = json.obj("tickerTape");
    if (j != null) {
      tickerTapeEnabled = j.is("enabled", false);
      tickerTapeChangePer = j.is("changePer");
      tickerTapeChange = j.is("change", false);
      tickerTapeSpeed =
          j.has("speed") ? Speed.valueOf(j.str("speed")) : Speed.MEDIUM;
      tickerTapeInstruments = new ArrayList<>();
      for (String sym : j.getStringList("instruments")) {
        MWInstrument instr = parseInstrument(sym);
        if (instr != null)
          tickerTapeInstruments.add(instr);
      }
    }
    // The enabled flag, which getNVPs never writes, takes priority over method. An unknown method
    // name keeps the current emailMethod.
    j = json.obj("smtp");
    if (j != null) {
      if (j.has("enabled")) // legacy flag
        emailMethod =
            j.is("enabled", false) ? EmailMethod.SMTP : EmailMethod.NONE;
      else if (j.has("method")) {
        try {
          emailMethod = EmailMethod.valueOf(j.str("method"));
        } catch (Exception ex) {
        }
      }
      smtpServer = j.str("server");
      emailProtocol = j.has("protocol") ? EmailProtocol.valueOf(j.str("protocol")) : null;
      smtpPort = j.getInt("port", 25);
      smtpUsername = j.str("username");
      // The password and token stay in their stored encrypted form; getSmtpPassword and
      // getStoredToken decrypt them when read.
      smtpPassword = j.str("password");
      smtpFrom = j.str("from");
      smtpTo = j.str("to");
    }
    evvetiaToken = json.str("evvetiaToken");

    // Runs whether or not the econCalendar key is present, passing along whatever json.obj returns
    // for it.
    econSettings.applySettings(EconSettings.fromJson(json.obj("econCalendar")));
    // alert replaces the whole AlertSettings. The warnings block further down sets its alert flags
    // afterwards, so those flags land on this new object.
    j = json.obj("alert");
    if (j != null) {
      alertSettings = new AlertSettings();
      alertSettings.fromJSON(j);
    }
    if (json.has("replay")) {
      replaySettings = new ReplaySettings(json.obj("replay"));
    }
    if (json.has("strategyPanel")) {
      strategyPanelSettings = new StrategyPanelSettings(json.obj("strategyPanel"));
    }

    j = json.obj("dom");
    if (j != null) {
      // An object without a version key is read by DOMSettingsOld and copied into the current
      // settings. notifyUpdated is needed because copyTo only sets values; fromJson handles the
      // versioned form.
      if (!j.has("version")) {
        DOMSettingsOld s = new DOMSettingsOld();
        s.fromJSON(j);
        s.copyTo(domSettings);
        domSettings.notifyUpdated();
      } else
        domSettings.fromJson(j.toMap());
    }

    j = json.obj("orderBook");
    if (j != null) {
      // Same split as dom: an unversioned object goes through OBSettingsOld and is copied in, and
      // listeners are told afterwards.
      if (!j.has("version")) {
        OBSettingsOld s = new OBSettingsOld();
        s.fromJSON(j);
        s.copyTo(orderBookSettings);
        orderBookSettings.notifyUpdated();
      } else
        orderBookSettings.fromJson(j.toMap());
    }
    j = json.obj("prinoRa");
    if (j != null) {
      prinoRaSettings = OrderTicketPanel.fromJson(j);
    }
    j = json.obj("obnoVia");
    if (j != null) {
      // The new ObnoViaSettings is created before the old values are copied in, and a legacy
      // "font" key is set first as the table font.
      if (j.has("version")) {
        obnoViaSettings = new ObnoViaSettings();
        obnoViaSettings.fromJson(j.toMap());
      } else {
        TSSettingsOld tso = new TSSettingsOld();
        tso.fromJSON(j);
        obnoViaSettings = new ObnoViaSettings();
        if (j.has("font")) {
          obnoViaSettings.set("tableFont", new FontSetting(j.getFont("font")));
        }
        tso.copyTo(obnoViaSettings);
      }
    }

    j = json.obj("clock");
    if (j != null) {
      clockSettings = new ClockSettings();
      clockSettings.fromJson(j.toMap());
    }

    j = json.obj("toolBtn");
    if (j != null) {
      toolBtnSettings = new ToolBtnSettings();
      toolBtnSettings.fromJson(j.toMap());
    }

    j = json.obj("barSizeBtn");
    if (j != null) {
      barSizeBtnSettings = new RecentsSettings();
      barSizeBtnSettings.fromJson(j.toMap());
    }

    j = json.obj("quickSearchBtn");
    if (j != null) {
      quickSearchBtnSettings = new ConditionVerifier();
      quickSearchBtnSettings.fromJson(j.toMap());
    }
    j = json.obj("studyChooserBtn");
    if (j != null) {
      studyChooserBtnSettings = new StudySettings();
      studyChooserBtnSettings.fromJson(j.toMap());
    }
    j = json.obj("optionChain");
    if (j != null) {
      optionChainSettings = new OptionChainSettings();
      optionChainSettings.fromJSON(j);
    }

    j = json.obj("alertHist");
    if (j != null) {
      alertHistSettings = new AlertSettingsDefaults();
      alertHistSettings.fromJSON(j);
    }
    // The selector is rebuilt only when the key exists, skipping keys that do not parse to a valid
    // bar size. With no key, the 13 defaults from resetDefaults remain.
    if (json.has("barSizeSelector")) {
      barSizeSelector = new ArrayList<>();
      for (String key : json.getStringList("barSizeSelector")) {
        BarSize bs = MWJsonUtil.parseBarSize(key);
        if (!ChartUtil.isValidBarSize(bs))
          continue;
        barSizeSelector.add(bs);
      }
    }
    // Favourite bar sizes are rebuilt from the file and fall back to getDefaultFavBarSizes when
    // none are valid or the key is missing.
    favBarSizes = new ArrayList<>();
    for (String key : json.getStringList("favBarSizes")) {
      BarSize bs = MWJsonUtil.parseBarSize(key);
      if (!ChartUtil.isValidBarSize(bs))
        continue;
      favBarSizes.add(bs);
    }
    if (Util.isEmpty(favBarSizes))
      favBarSizes = getDefaultFavBarSizes();

    // Recent bar sizes drop invalid and repeated keys, so a size appears once, in the position of
    // its first occurrence.
    recentBarSizes = new ArrayList<>();
    for (String key : json.getStringList("recentBarSizes")) {
      BarSize bs = MWJsonUtil.parseBarSize(key);
      if (!ChartUtil.isValidBarSize(bs) || recentBarSizes.contains(bs))
        continue;
      recentBarSizes.add(bs);
    }

    // Recent instrument keys are de-duplicated the same way. Favourite keys fall back to
    // getDefaultInstrKeys when the file has none.
    recentInstrKeys = new ArrayList<>();
    for (String instrKey : json.getStringList("recentInstrKeys")) {
      if (!recentInstrKeys.contains(instrKey))
        recentInstrKeys.add(instrKey);
    }
    favInstrKeys = new ArrayList<>();
    for (String key : json.getStringList("favInstrKeys")) {
      favInstrKeys.add(key);
    }
    if (Util.isEmpty(favInstrKeys))
      favInstrKeys = getDefaultInstrKeys();

    j = json.obj("sdk");
    if (j != null) {
      logMaxEntries = j.getInt("logMaxEntries", 4000);
      logLevel = j.getInt("logLevel", 15);
    }
    // The three alert keys here are applied only when present, onto the AlertSettings already read
    // from alert. cqgTrial is always assigned and becomes false when missing.
    j = json.obj("warnings");
    if (j != null) {
      if (j.has("alertOrder"))
        alertSettings.set("orderWarning", j.is("alertOrder"));
      if (j.has("alertClearHistory"))
        alertSettings.set("clearHistory", j.is("alertClearHistory"));
      if (j.has("alertDeactivate"))
        alertSettings.set("deactivateWarning", j.is("alertDeactivate"));
      cqgTrialWarning = j.is("cqgTrial");
    }
    // Column keys that TableColumnInfo does not know are dropped. An empty result makes
    // getWLColumns use the service's default columns.
    defaultWLColumns = new ArrayList<>();
    for (String key : json.getStringList("defaultWLColumns")) {
      TableColumnInfo ci = TableColumnInfo.getTickerColumn(key);
      if (ci != null)
        defaultWLColumns.add(ci);
    }
    j = json.obj("compactMode");
    if (j != null) {
      compactTabs = j.is("tabs", false);
      compactPages = j.is("pages", false);
      compactToolbar = j.is("toolbar", false);
      compactMenubar = j.is("menubar", false);
      compactStatusBar = j.is("statusBar", false);
    }
    // contContracts runs after histData has replaced the settings object, so these roll and adjust
    // methods stay. A bad or missing value is printed and leaves the current method.
    j = json.obj("contContracts");
    if (j != null) {
      try {
        histDataSettings.set("rollMethod", RollMethod.valueOf(j.str("rollMethod")));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      try {
        histDataSettings.set("adjustMethod",
            BackAdjustMethod.valueOf(j.str("adjustMethod")));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // Each account list is replaced only when its key exists, so a file without the key keeps the
    // accounts already held.
    if (json.has("zalmeVikAccounts")) {
      List<CopyAccount> acctList = new ArrayList<>();
      for (JSONObject o : json.getObjList("zalmeVikAccounts")) {
        CopyAccount ca = CopyAccount.fromJson(o.toMap());
        acctList.add(ca);
      }
      zalmeVikAccounts = acctList;
    }
    if (json.has("replayAccounts")) {
      List<ReplayAccount> replayList = new ArrayList<>();
      for (JSONObject o : json.getObjList("replayAccounts")) {
        ReplayAccount acct = ReplayAccount.fromJson(o.toMap());
        replayList.add(acct);
      }
      replayAccounts = replayList;
    }


    // Listeners on the chart settings are told once, after every block that could change them has
    // run. The auto save timer is then rebuilt from the autoSave and autoSaveInterval just read.
    chartSettings.notifyUpdated();
    allChartsSettings.notifyUpdated();
    scheduleAutoSave();
  }


  /** Writes the current configuration to config.json in the config folder */
  public static void saveConfig() {
    // A new instance is enough to serialise, because all values are static.
    File f = new File(Workspace.findDir("config"), "config.json");
    Util.compareAndWrite(f, new AppConfig().toJSON());
  }

  /** Tells the listeners of the option that it changed, then writes config.json. */
  public static void saveConfig(ConfigOption option) {
    // Listeners are told first, so they react to the change even before the file has been written.
    notifyConfigChanged(option);
    saveConfig();
  }

  public static void saveConfigTo(File file) {
    // In demo mode the JSON is also printed to standard error. It is built twice, once for
    // printing and once for the file.
    if (AppSettings.isDemoMode())
      System.err.println(new AppConfig().toJSON());
    Util.writeFile(file, new AppConfig().toJSON());
  }

  /** Resets to defaults and then applies the saved configuration, if any */
  public static void loadConfig() {
    // Order matters: resetDefaults and applyChartDefaults must run first, because fromJSON leaves
    // every missing key at the value they set. Without a config file, the workspace's stored
    // config text is used. Text that is not JSON is ignored, so the defaults stay.
    File f = Workspace.findFile("config");
    resetDefaults();
    applyChartDefaults();

    String s = "";
    if (f != null && f.exists())
      s = Util.readFile(f);
    else
      s = Workspace.get("config");
    if (JSONSerializable.isJsonText(s)) {
      AppConfig config = new AppConfig();
      config.fromJsonString(s);
    }
    // Font styles are applied after loading so that any fonts fromJSON passed to AppSettings take
    // effect.
    AppSettings.applyFontStyles(); // initialize font styles
  }

  /**
   * Adjusts the CG chart defaults for the connected feed and the edition before fromJSON runs, so
   * a saved config can still override each of these. Quote feeds show bid and ask but not last.
   * Last-only, local and demo feeds show last only. Any other feed keeps the CG values.
   */
  public static void applyChartDefaults() {
    if (ServiceManager.isQuoteFeed()) {
      // bid and ask only, not last
      cgSettings.setBooleanProperty("last", false);
      cgSettings.setBooleanProperty("bid", true);
      cgSettings.setBooleanProperty("ask", true);
    } else if (ServiceManager.isLastOnlyFeed() || ServiceManager.isLocalFeed()
        || ServiceManager.isDemoFeed()) {
      cgSettings.setBooleanProperty("last", true);
      cgSettings.setBooleanProperty("bid", false);
      cgSettings.setBooleanProperty("ask", false);
    }
    // For a local or demo feed with no saved config file yet, the CG default is switched off with
    // setDefaultEnabled(false).
    if (ServiceManager.isLocalFeed() || ServiceManager.isDemoFeed()) {
      File f = Workspace.findFile("config");
      if (f == null || !f.exists()) {
        cgSettings.setDefaultEnabled(false);
      }
    }

    if (FeatureAccess.isTaEdition()) {
      // chart defaults for the Trading Analysis edition
      cgSettings.setBarType(BarType.OHLC);
      cgSettings.setBooleanProperty("open", true);
      allChartsSettings.setChartSymbol(ChartSymbol.TITLE);
      allChartsSettings.setCrossHair(true);
      cgSettings.setScaling(Scaling.PRICE_RANGE);
      allChartsSettings.setDoubleCrossHair(false);
      cgSettings.setVerticalPercent(70);
      cgSettings.setChartLabels(Util.list(new ChartLabelItem(ChartLabel.BAR_COUNT_DOWN)));
    }
    // These four chart templates are marked to be left out of saves, so they are added again at
    // each load rather than written to disk. One try covers all four: if one fails to parse, the
    // error is printed and the templates after it are not added.
    if (FeatureAccess.isDiamond()) {
      try {
        ChartTemplate t = ChartTemplate.fromJson(
          "{\"graphs\":[{\"id\":\"-1\"},{\"studies\":[{\"settings\":{\"topFill\":\"N\",\"bottomFill\":\"N\",\"period\":14,\"bottomGuide\":\"Y,N,,S,,,,,N\",\"line\":\"Y,00FF00,,,,2,,,,,Y\",\"topGuide\":\"Y,N,,S,,,,,N\",\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"id\":\"tqgntm2\",\"tplId\":\"tpzije1\",\"sid\":\"CCI\"},{\"settings\":{\"input\":\"CCI:tqgntm2\",\"period\":9,\"line\":\"Y,3E3EFF,,,,,3|3,,,,Y\",\"fillForward\":false,\"ind\":\"N,,,,,,,,,,,Y\"},\"t\":\"S\",\"overlay\":true,\"id\":\"tqgntm3\",\"tplId\":\"tpzije1\",\"sid\":\"EMA\"}],\"id\":\"tqgntm2\"},{\"studies\":[{\"settings\":{\"period\":12,\"line\":\"Y,00FF00,,,,2,,,,,Y\",\"period2\":8,\"signalLine\":\"Y,,FF5A5A,FF4646,FF5A5A,,3|3,,,,Y\",\"ind\":\"Y,,,,,,,,,,,Y\",\"signalInd\":\"N,,,,,,,,,,,Y\"},\"t\":\"S\",\"id\":\"tqgntm5\",\"tplId\":\"tpzije1\",\"sid\":\"TRIX\"}],\"id\":\"tqgntm5\"},{\"studies\":[{\"settings\":{\"topFill\":\",\",\"bottomFill\":\",\",\"ind2\":\"Y,,,,,,,,,,,Y\",\"line\":\"Y,3E3EFF,,,,2,,,,,Y\",\"period3\":10,\"period2\":5,\"line2\":\"Y,,,,,,,,,,Y\",\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"id\":\"tqgntm7\",\"tplId\":\"tpzije1\",\"sid\":\"DSS_BRESSERT\"}],\"id\":\"tqgntm7\"}],\"name\":\"DD Tpl 1\",\"id\":\"tpzije1\"}");
        t.setExcludeFromSave(true);
        ChartTemplateManager.addTemplate(t);

        t = ChartTemplate.fromJson(
        "{\"graphs\":[{\"studies\":[{\"settings\":{\"period\":20,\"method\":\"SMA\",\"line\":\"Y,,,,,,,,,,Y\",\"count\":12,\"step\":5,\"line2\":\"Y,FF0000,,,,,,,,,Y\",\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"overlay\":true,\"id\":\"tqgntm8\",\"tplId\":\"tpzije8\",\"sid\":\"ID_MA_RIBBON\"}],\"id\":\"-1\"},{\"studies\":[{\"settings\":{\"topFill\":\"N\",\"bottomFill\":\"N\",\"bar\":\"Y,,,,,,,,,,Y\",\"histInd\":\"N,,,,,,,,,,,Y\",\"method\":\"EMA\",\"macdInd\":\"Y,,,,,,,,,,,Y\",\"signalMethod\":\"SMA\",\"macdLine\":\"Y,00FF00,,,,,,,,,Y\",\"signalLine\":\"Y,,,,,,3|3,,,,Y\",\"signalInd\":\"N,,,,,,,,,,,Y\"},\"t\":\"S\",\"id\":\"tqgntma\",\"tplId\":\"tpzije8\",\"sid\":\"MACD\"}],\"id\":\"tqgntma\"},{\"studies\":[{\"settings\":{\"upMarker\":\"N\",\"signalPeriod\":9,\"method\":\"EMA\",\"smoothPeriod\":9,\"line\":\"Y,3E3EFF,,,,,,,,,Y\",\"signalLine\":\"Y,,,,,,,,,,Y\",\"middleGuide\":\"N\",\"signalInd\":\"N,,,,,,,,,,,Y\",\"maPeriod\":14,\"bottomGuide\":\"N,,,S\",\"downMarker\":\"N\",\"topGuide\":\"N,,,S\",\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"id\":\"tqgntmc\",\"tplId\":\"tpzije8\",\"sid\":\"SMI\"}],\"id\":\"tqgntmc\"}],\"name\":\"DD Tpl 2\",\"id\":\"tpzije8\"}");
        t.setExcludeFromSave(true);
        ChartTemplateManager.addTemplate(t);

        t = ChartTemplate.fromJson(
          "{\"graphs\":[{\"studies\":[{\"settings\":{\"paintBars\":true,\"line\":\"N,,,,,,,,,,Y\",\"line2\":\"N,,,,,,,,,,Y\",\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"id\":\"tqgntme\",\"tplId\":\"tpzijea\",\"sid\":\"RMO\"}],\"id\":\"tqgntme\"},{\"studies\":[{\"settings\":{\"period\":9,\"method\":\"EMA\",\"kInd\":\"Y,,,,,,,,,,,Y\",\"dInd\":\"N,,,,,,,,,,,Y\",\"kLine\":\"Y,3E3EFF,,,,2,,,,,Y\",\"dLine\":\"Y,,,,,,3|3,,,,Y\",\"middleGuide\":\"N\"},\"t\":\"S\",\"id\":\"tqgntmg\",\"tplId\":\"tpzijea\",\"sid\":\"STO_FULL\"}],\"id\":\"tqgntmg\"},{\"id\":\"-1\"}],\"name\":\"DD Tpl 3\",\"id\":\"tpzijea\"}");
        t.setExcludeFromSave(true);
        ChartTemplateManager.addTemplate(t);

        t = ChartTemplate.fromJson(
          "{\"graphs\":[{\"studies\":[{\"settings\":{\"period\":21,\"line\":\"Y,FF0000,,,,,,,,,Y\",\"fillForward\":false,\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"overlay\":true,\"id\":\"tqgntmh\",\"tplId\":\"tpzijec\",\"sid\":\"EMA\"},{\"settings\":{\"period\":55,\"line\":\"Y,00FF00,,,,,,,,,Y\",\"fillForward\":false,\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"overlay\":true,\"id\":\"tqgntmi\",\"tplId\":\"tpzijec\",\"sid\":\"EMA\"},{\"settings\":{\"period\":89,\"line\":\"Y,EE82EE,,,,,,,,,Y\",\"fillForward\":false,\"ind\":\"Y,,,,,,,,,,,Y,,FFFFFF,EE82EE\"},\"t\":\"S\",\"overlay\":true,\"id\":\"tqgntmj\",\"tplId\":\"tpzijec\",\"sid\":\"EMA\"}],\"id\":\"-1\"},{\"studies\":[{\"settings\":{\"topFill\":\",\",\"bottomFill\":\",\",\"period\":11,\"bottomGuide\":\"Y,,,S,FF0000,,,,,,,,,FFFFFF,FF0000\",\"line\":\"Y,3E3EFF,,,,,,,,,Y,,,,,,0\",\"topGuide\":\"Y,,,S,00FF00,,,,,,,,,FFFFFF,00FF00\",\"middleGuide\":\"N\",\"ind\":\"Y,,,,,,,,,,,Y\"},\"t\":\"S\",\"id\":\"tqgntml\",\"tplId\":\"tpzijec\",\"sid\":\"WILL_R\"}],\"id\":\"tqgntml\"}],\"name\":\"DD Tpl 4\",\"id\":\"tpzijec\"}");
        t.setExcludeFromSave(true);
        ChartTemplateManager.addTemplate(t);

      } catch (Exception ex) { ex.printStackTrace(); }
    }
  }

  /** Resets the configuration to the app defaults */
  public static void resetDefaults() {
    // Puts every preference back to its built-in value and rebuilds the default toolbar, selector
    // and bar size lists. Some FeatureAccess and ServiceManager checks decide which items go in,
    // so the result depends on the licence and feed at the time of the call. The CG, chart and
    // all-charts settings are not reset here; applyChartDefaults and fromJSON handle them.
    defaultWLColumns = null;
    maxJournalEntries = 2000;
    addVolumeByDefault = true;
    barWidth = 6;
    simpleMode = false;
    useDefaultAnalysis = false;
    openPositionsPinned = false;
    maxLogEntries = 500;
    maxTradeHistory = 2000;
    maxAlertHistory = 2000;
    uiUpdateInterval = 200;

    wheelAction = WheelAction.TIME_SHIFT;
    altWheelAction = WheelAction.BAR_WIDTH;
    shiftWheelAction = WheelAction.VERTICAL_SPACE;
    wheelSensitivity = 1;
    altWheelSensitivity = 1;
    shiftWheelSensitivity = 5;
    mouseEnabled = true;
    invert = false;
    invertAlt = false;
    invertShift = false;
    dockSettings = new DockSettings();
    alertSettings = new AlertSettings();
    quoteSettings = new QuoteSettings();
    clock24 = true;
    quoteBoardMode = QuoteBoardColorMode.LAST_PRICE;
    autoSave = false;
    autoSaveInterval = 300;
    autoSaveTask = null;
    lastAutoSave = 0;
    initFlag = false;
    confirmExit = true;
    googlePollInterval = 5;
    iqOddLotTicks = false;
    iqFilterNtrf = false;
    fxcmPollInterval = 500;
    ibGoogleExtData = false;
    ibTickDataEnabled = true;
    forwardContracts = true;
    tickHistoryLimit = 10000;
    domHistoryLimit = 5000;
    domSnapshotInterval = 500;
    oauthBrowserLogin = true;
    overwriteStudies = true;
    templateLink = true;
    confirmOverwriteStudies = true;
    defaultTemplateId = null;
    useDefaultTemplate = false;
    useDefaultScanner = false;
    templateTitle = TemplateTitle.NAME_ONLY;
    verticalResize = false;
    toolShowSrcLine = true;
    toolShowRange = true;
    alertSettings = new AlertSettings();
    ewSettings = new EWSettings();
    harmonicSettings = new HarmonicSettings();

    // The backfill URL survives the reset, and only a non-empty URL is carried over to the new
    // HistDataSettings.
    String fillUrl = (String) histDataSettings.get("backFillURL");
    histDataSettings = new HistDataSettings();
    if (!Util.isEmpty(fillUrl))
      histDataSettings.set("backFillURL", fillUrl);

    generalSettings = new GeneralSettings();

    leftToolbarEnabled = false;
    rightToolbarEnabled = false;
    topToolbarEnabled = true;
    top2ToolbarEnabled = false;
    bottomToolbarEnabled = false;
    bsSelectorEnabled = true;
    currency = "USD";
    instrumentImportDirs.clear();
    instrumentImageDirs.clear();
    recentSoundFiles.clear();
    recentEmails.clear();
    deleteExisting = false;
    tickerTapeFont = null;
    tickerTapeInstruments.clear();
    tickerCache = null;
    tickerTapeSpeed = Speed.MEDIUM;
    tickerTapeChangePer = true;
    tickerTapeChange = false;
    tickerTapeEnabled = false;
    newsInBrowser = false;
    displayFlag = true;
    watermarkEnabled = false;
    watermarkLoadFailed = false;
    watermarkAlpha = 0.75f;
    watermarkFile = null;
    watermarkLocation = Location.BOTTOM_LEFT;
    watermarkDisplay = WatermarkDisplay.ALL;
    watermarkImage = null;
    watermarkImageTime = 0;
    watermarkInsets = new Insets(0, 0, 0, 0);
    quickSearchAll = true;
    quickSearchAutoComplete = true;
    quickSearchInstruments.clear();
    emailMethod = EmailMethod.NONE;
    smtpServer = null;
    smtpPort = 25;
    smtpUsername = null;
    smtpPassword = null;
    smtpFrom = null;
    smtpTo = null;
    evvetiaToken = null;
    emailProtocol = null;
    replaySettings = new ReplaySettings();
    dockSettings = new DockSettings();
    linkStackedCharts = true;
    filterBadTicks = false;
    plLastPrice = true;
    changeUseSettle = true;
    vaMethod = VAMethod.STANDARD;
    domSettings = new ComponentLayoutOptions();
    orderBookSettings = new DepthSettings();
    obnoViaSettings = new ObnoViaSettings();
    prinoRaSettings = new OrderTicketPanel(true);
    clockSettings = new ClockSettings();
    optionChainSettings = new OptionChainSettings();
    guideSettings = new GuideFigure();
    alertHistSettings = new AlertSettingsDefaults();
    logMaxEntries = 4000;
    logLevel = 15;
    cqgTrialWarning = true;
    lastDir = null;
    lastPackImport = null;
    lastPackExport = null;
    compactTabs = false;
    compactPages = false;
    compactToolbar = false;
    compactStatusBar = false;
    compactMenubar = false;
    strategyPanelSettings = new StrategyPanelSettings();
    StudyFactory.clearRecent();
    recentFlags.clear();
    chartLinks.clear();
    defaultLinkType = LinkType.INSTRUMENT;
    useDefaultLink = true;

    // allBarSizes lists the linear minute sizes, from 1 to 720 minutes, followed by day, week and
    // month sizes. getAllBarSizesFor and getBasicBarSizes add it whole for intraday instruments,
    // and getAllBarSizes returns a copy.
    defaultBarTypes = Util.list(BarType.CANDLESTICK, BarType.OHLC, BarType.LINE);
    allBarSizes = Util.list(BarSize.getBarSize(1), BarSize.getBarSize(2), BarSize.getBarSize(3),
        BarSize.getBarSize(4), BarSize.getBarSize(5), BarSize.getBarSize(10), BarSize.getBarSize(15),
        BarSize.getBarSize(20), BarSize.getBarSize(30), BarSize.getBarSize(45),
        BarSize.getBarSize(60), BarSize.getBarSize(90), BarSize.getBarSize(120),
        BarSize.getBarSize(180), BarSize.getBarSize(240), BarSize.getBarSize(300),
        BarSize.getBarSize(360), BarSize.getBarSize(480), BarSize.getBarSize(600),
        BarSize.getBarSize(720), BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 2),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 3),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 2),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 2),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 3),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 4),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 12));

    // These 13 sizes are the same list that getDefaultBarSizes builds before filtering it for an
    // instrument.
    barSizeSelector = Util.list(BarSize.getBarSize(1), BarSize.getBarSize(5), BarSize.getBarSize(10),
        BarSize.getBarSize(15), BarSize.getBarSize(20), BarSize.getBarSize(30),
        BarSize.getBarSize(45), BarSize.getBarSize(60), BarSize.getBarSize(120),
        BarSize.getBarSize(360), BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1));

    favBarSizes = getDefaultFavBarSizes();
    defaultToolbarActions = new ArrayList<>();
    defaultToolbarActions.add(Action.TB_QUICK_SEARCH);
    defaultToolbarActions.add(Action.CHANGE_INTERVAL);
    defaultToolbarActions.add(Action.TB_CHOOSE_TOOL);
    defaultToolbarActions.add(Action.ZOOM_OUT);
    defaultToolbarActions.add(Action.TB_CHOOSE_EW_TOOL);
    defaultToolbarActions.add(Action.TB_CHOOSE_HARMONIC_TOOL);
    defaultToolbarActions.add(Action.STUDY_CHOOSER);
    defaultToolbarActions.add(Action.TB_CHOOSE_BAR_TYPE);
    defaultToolbarActions.add(Action.TB_CHOOSE_DATA_MODE);
    defaultToolbarActions.add(Action.TB_SEPARATOR);
    defaultToolbarActions.add(Action.NEW_ANALYSIS);
    defaultToolbarActions.add(Action.SAVE_AS);
    defaultToolbarActions.add(Action.OPEN_ANALYSIS);
    defaultToolbarActions.add(Action.SAVE_AS_IMAGE);
    defaultToolbarActions.add(Action.TB_SEPARATOR);
    defaultToolbarActions.add(Action.UNDO);
    defaultToolbarActions.add(Action.REDO);
    defaultToolbarActions.add(Action.TB_SEPARATOR);
    defaultToolbarActions.add(Action.AUTO_ANALYZE);
    defaultToolbarActions.add(Action.CREATE_ALERT);
    defaultToolbarActions.add(Action.TB_SEPARATOR);
    defaultToolbarActions.add(Action.TB_BAR_DATA);
    defaultToolbarActions.add(Action.SHOW_CROSS_HAIR);
    defaultToolbarActions.add(Action.AUTO_SCALE);
    defaultToolbarActions.add(Action.SEMI_LOG);
    defaultToolbarActions.add(Action.TB_LINK_CHART);
    defaultToolbarActions.add(Action.STUDY_EDITOR);
    defaultToolbarActions.add(Action.LOCK_SCROLL);
    defaultToolbarActions.add(Action.LOCK_STUDIES);
    defaultToolbarActions.add(Action.GROUP_STUDIES);

    // The order, trade and position buttons are added only when trading is licensed; positions
    // also need the service to support them. The replay button needs the REPLAY feature.
    if (FeatureAccess.isTrade()) {
      defaultToolbarActions.add(Action.SHOW_ORDERS);
      defaultToolbarActions.add(Action.SHOW_TRADES);
      if (ServiceManager.supportsPositions()) defaultToolbarActions.add(Action.SHOW_POSITIONS);
    }
    defaultToolbarActions.add(Action.TB_SEPARATOR);
    if (FeatureAccess.hasFeature(Feature.REPLAY))
      defaultToolbarActions.add(Action.SHOW_REPLAY_MODE);
    if (FeatureAccess.isTrade()) {
      defaultToolbarActions.add(Action.SHOW_DOM_PANEL);
      defaultToolbarActions.add(Action.SHOW_ORDER_BOOK);
      defaultToolbarActions.add(Action.SHOW_TS_PANEL);
      defaultToolbarActions.add(Action.SHOW_TRADE_PANEL);
    }

    defaultToolbarActions.add(Action.TB_SEPARATOR);
    defaultToolbarActions.add(Action.SHOW_OBJECT_VIEWER);
    defaultToolbarActions.add(Action.CHART_SETTINGS);
    defaultToolbarActions.add(Action.PREFERENCES);


    defaultSelectorActions = new ArrayList<>();
    defaultSelectorActions.add(Action.SEMI_LOG);
    defaultSelectorActions.add(Action.APPLY_TEMPLATE);
    defaultSelectorActions.add(Action.SHOW_BIRDS_EYE_VIEW);
    defaultSelectorActions.add(Action.TIME_SPAN);
    defaultSelectorActions.add(Action.GOTO_DATE);

    defaultToolbarTools = new ArrayList<>();
    defaultToolbarTools.add(Tool.DRAG_TOOL);
    defaultToolbarTools.add(Tool.ZOOM_TOOL);
    defaultToolbarTools.add(Tool.SELECT_TOOL);
    defaultToolbarTools.add(Tool.TEXT_TOOL);
    defaultToolbarTools.add(Action.TB_SEPARATOR);
    defaultToolbarTools.add(Tool.RULER_TOOL);
    defaultToolbarTools.add(Tool.LINE_TOOL);
    defaultToolbarTools.add(Tool.CHANNEL_TOOL);
    defaultToolbarTools.add(Tool.FORK_TOOL);
    defaultToolbarTools.add(Action.TB_SEPARATOR);
    if (FeatureAccess.isElliottWave())
      defaultToolbarTools.add(Action.TB_CHOOSE_EW_TOOL);
    defaultToolbarTools.add(Action.TB_CHOOSE_HARMONIC_TOOL);
    defaultToolbarTools.add(Action.TB_CHOOSE_FIB_TOOL);
    defaultToolbarTools.add(Action.TB_CHOOSE_REGRESSION_TOOL);
    defaultToolbarTools.add(Action.TB_CHOOSE_MARKER_TOOL);
    defaultToolbarTools.add(Action.TB_CHOOSE_COMMENTARY_TOOL);
    defaultToolbarTools.add(Action.TB_SPACER);
    defaultToolbarTools.add(Action.MOVE_BACK);
    defaultToolbarTools.add(Action.MOVE_FRONT);

    defaultToolbarTools.add(Action.TB_SEPARATOR);
    defaultToolbarTools.add(Action.SHOW_VOLUME);
    defaultToolbarTools.add(Action.ADD_STUDY);
    defaultToolbarTools.add(Action.SHOW_GRID);
    defaultToolbarTools.add(Action.SHOW_CURSOR_DATA);
    defaultToolbarTools.add(Action.TB_SEPARATOR);
    defaultToolbarTools.add(Action.ALERT_HISTORY_WINDOW);
    defaultToolbarTools.add(Action.SHOW_OBJECT_VIEWER);

    // The left, right and top2 toolbars share the one defaultToolbarTools list object, and top and
    // bottom share defaultToolbarActions. Setters replace the list, but changing a returned list
    // in place would change every toolbar that shares it, and the defaults as well.
    rightTools = defaultToolbarTools;
    leftTools = defaultToolbarTools;

    topActions = defaultToolbarActions;
    bsSelectorActions = defaultSelectorActions;
    top2Tools = defaultToolbarTools;
    bottomActions = defaultToolbarActions;
    toolGroups.clear();
    autoBackup = true;
    backupOnShutdown = true;
    backupInterval = -1;
    backupFolder = null;
    autoBackupMax = 20;
    tableSettings = new TableSettings();
    useDefaultDockColors = true;
    dockActiveChartColor = null;
    useDefaultActiveColor = true;
    dockActiveColor = null;
    dockSize = new Dimension2D(800, 600);

    RatioPreset.initDefaults();

    initRollDefaults();

    // orderSettings has no initial value at its declaration. It is created only here, so
    // getOrderSettings and the order warning getters return null or fail until resetDefaults has
    // run, normally through loadConfig.
    orderSettings = new OrderSettings();
  }

  /**
   * rollSettingsMap gets a new map from getDefaultRollSettings, so edits to the current map never
   * reach the defaults that later comparisons use.
   */
  private static void initRollDefaults() {
    rollSettingsMap = getDefaultRollSettings();
  }

  /**
   * Returns a fresh map on each call, keyed by root symbol. getNVPs compares against it to decide
   * whether to write rollSettings, and fromJSON uses it to add roots a file lacks.
   */
  public static Map getDefaultRollSettings() {
    Map<String, RollSettings> m = new HashMap<String, RollSettings>();

    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 3, true), "ZC", "ZS", "ZM", "LE", "GF", "HE"); // Grains/Livestock
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 6, true), "ZL"); // Soybean Oil
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 9, true), "ZW", "ZO"); // Wheat, Oats
    addRollSettings(m, RollSettings.of(RollMethod.DOW_BEFORE_SOM, RollWeekOfMonth.THIRD, Enums.DayOfWeek.FRI, 0, true), "ZR"); // Rough Rice
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_DOM, 26, 7, true), "CL", "QM"); // Crude Oil
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 5, true), "NG"); // Natural Gas
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 9, true), "RB"); // Gasoline
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_DOW, RollWeekOfMonth.THIRD, Enums.DayOfWeek.FRI, 4, false), "ES", "NQ", "YM", "RTY", "MES", "MNQ", "MYM", "M2K"); // Equity
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_DOW, RollWeekOfMonth.THIRD, Enums.DayOfWeek.WED, 3, true), "6E", "6J", "6B", "6A", "6S", "6N", "6M", "6C"); // Currencies
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_DOW, RollWeekOfMonth.THIRD, Enums.DayOfWeek.FRI, 1, true), "FDAX", "FDXM", "FDXS", "FESX", "FSXE", "FESB"); // Eurex equity indices
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_DOM, 10, 3, true), "FGBL", "FGBL", "FGBM", "FGBS", "FGBX"); // Eurex bonds
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 3, true), "ZT"); // 2y
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 1, true), "ZF", "ZN", "ZB", "TN", "UB"); // 5y, 10y, 30y, etc.
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_BD_SOM, 0, true), "GE"); // Eurodollars
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 2, true), "GC"); // Gold
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 3, true), "HG", "SI", "PL", "PA"); // Copper, Silver, Platinum, Palladium
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_BD_SOM, 8, true), "CT"); // Cotton #2
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_BD_SOM, 12, true), "CC"); // Cocoa
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_BD_SOM, 14, true), "KC"); // Coffee 'C'
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 3, true), "OJ"); // Orange Juice
    addRollSettings(m, RollSettings.of(RollMethod.BEFORE_SOM, 10, true), "SB"); // #11 Sugar

    return m;
  }

  /**
   * Each id gets its own clone, so changing one root's settings, such as CL, leaves QM, which was
   * built from the same template, unchanged.
   */
  private static void addRollSettings(Map m, RollSettings rs, String... ids) {
    for (String id : ids) {
      m.put(id, (RollSettings) rs.clone());
    }
  }

  static boolean initFlag = false;

  /**
   * Any pending auto save is cancelled before a new one is scheduled, so at most one timer is held
   * here. The interval is in seconds: 300 gives 300000 ms. A zero or negative interval, or
   * autoSave being off, leaves nothing scheduled.
   */
  public static void scheduleAutoSave() {
    if (autoSaveTask != null) {
      autoSaveTask.cancel(true);
      autoSaveTask = null;
    }
    long delay = getAutoSaveInterval() * 1000L;
    if (delay > 0 && isAutoSave())
      autoSaveTask = Globals.schedule(new AutoSaveTask(), delay);
  }

  /**
   * Turns stored action ids back into actions, dropping ids that ChartUtil does not know or
   * actions that are not allowed. Example: the ids [A, B] where only B resolves and is allowed
   * give [B]. An empty or missing list, or one where nothing survives, returns the shared default
   * list itself.
   */
  private static List resolveActions(List namesList, List defaultList) {
    if (Util.isEmpty(namesList))
      return defaultList;
    List list = new ArrayList<>();
    for (String name : (List<String>) namesList) {
      app.action.Action action = ChartUtil.getActionById(name);
      if (action != null && action.isAllowed())
        list.add(action);
    }
    return Util.isEmpty(list) ? defaultList : list;
  }

  public static int getMaxJournalEntries() {
    return maxJournalEntries;
  }

  /** The preferences: this configuration, read through its instance members. */
  public static AppConfig getPreferences() {
    return instance;
  }

  /** Whether a new analysis starts with a volume panel under the price graph. */
  public boolean isAddVolumeByDefault() {
    return addVolumeByDefault;
  }

  /** Whether the positions panel keeps its open positions table when laid out combined (summary first). */
  public static boolean isOpenPositionsPinned() {
    return openPositionsPinned;
  }

  /** The bar width (pixels) a chart starts at. */
  public double getBarWidth() {
    return barWidth;
  }

  /** Whether the program runs in its simple mode, which leaves out the extras a new analysis would get. */
  public static boolean isSimpleMode() {
    return simpleMode;
  }

  /** Whether an instrument opens the default analysis instead of its saved primary analysis. */
  public boolean useDefaultAnalysis() {
    return useDefaultAnalysis;
  }

  /** The study log entries kept. */
  public static int getMaxLogEntries() {
    return maxLogEntries;
  }

  /** The journal entries kept (and saved). */
  public static int getAutoSaveHistoryLimit() {
    // Auto save keeps as many history entries as the journal limit, so setMaxJournalEntries
    // changes both.
    return getMaxJournalEntries();
  }

  public static void setMaxJournalEntries(int maxToSave) {
    maxJournalEntries = maxToSave;
  }

  public static int getTradeHistoryLimit() {
    return maxTradeHistory;
  }

  public static void setTradeHistoryLimit(int maxToSave) {
    maxTradeHistory = maxToSave;
  }

  public static int getAlertHistoryLimit() {
    return maxAlertHistory;
  }

  public static void setAlertHistoryLimit(int maxToSave) {
    maxAlertHistory = maxToSave;
  }

  public static List<ToolGroup> getCustomToolbarList() {
    return toolGroups;
  }

  public static void setCustomToolbarList(List list) {
    toolGroups = list;
  }

  public static DockSettings getDockSettings() {
    return dockSettings;
  }

  public static WheelAction getWheelAction() {
    return wheelAction;
  }

  public static void setWheelAction(WheelAction a) {
    wheelAction = a;
  }

  public static boolean isMouseEnabled() {
    return mouseEnabled;
  }

  public static void setMouseEnabled(boolean b) {
    mouseEnabled = b;
  }

  public static boolean isInvert() {
    return invert;
  }

  public static void setInvert(boolean invert) {
    AppConfig.invert = invert;
  }

  public static boolean isInvertAlt() {
    return invertAlt;
  }

  public static void setInvertAlt(boolean invertAlt) {
    AppConfig.invertAlt = invertAlt;
  }

  public static boolean isInvertShift() {
    return invertShift;
  }

  public static void setInvertShift(boolean invertShift) {
    AppConfig.invertShift = invertShift;
  }

  public static WheelAction getAltWheelAction() {
    return altWheelAction;
  }

  public static void setAltWheelAction(WheelAction a) {
    altWheelAction = a;
  }

  public static WheelAction getShiftWheelAction() {
    return shiftWheelAction;
  }

  public static void setShiftWheelAction(WheelAction a) {
    shiftWheelAction = a;
  }

  public static double getWheelSensitivity() {
    return wheelSensitivity;
  }

  public static void setWheelSensitivity(double d) {
    wheelSensitivity = d;
  }

  public static double getAltWheelSensitivity() {
    return altWheelSensitivity;
  }

  public static void setAltWheelSensitivity(double d) {
    altWheelSensitivity = d;
  }

  public static double getShiftWheelSensitivity() {
    return shiftWheelSensitivity;
  }

  public static void setShiftWheelSensitivity(double d) {
    shiftWheelSensitivity = d;
  }

  public static OrderSettings getOrderSettings() {
    return orderSettings;
  }

  public static AlertSettings getAlertSettings() {
    return alertSettings;
  }

  public static boolean isConfirmExit() {
    return confirmExit;
  }

  public static void setConfirmExit(boolean b) {
    confirmExit = b;
  }

  public static boolean isClock24() {
    return clock24;
  }

  public static void setClock24(boolean b) {
    clock24 = b;
  }

  public static boolean isAutoSave() {
    return autoSave;
  }

  public static void setAutoSave(boolean autoSave) {
    AppConfig.autoSave = autoSave;
  }

  /** Whether an auto save run also saves the open analyses: it does while auto save is on. */
  public static boolean shouldSaveAnalyses() {
    return autoSave;
  }

  public static int getAutoSaveInterval() {
    return autoSaveInterval;
  }

  public static void setAutoSaveInterval(int interval) {
    autoSaveInterval = interval;
  }

  public static boolean isUseCommonMapping() {
    return useCommonMapping;
  }

  /**
   * Nothing happens when the value is unchanged. Otherwise every instrument's analysis folder map
   * is cleared, so the folders are worked out again under the new mapping.
   */
  public static void setUseCommonMapping(boolean use) {
    if (use == useCommonMapping)
      return;
    useCommonMapping = use;
    for (MWInstrument i : MWInstrument.getAll()) {
      i.clearAnalysisDirMap();
    }
  }

  public static int getGooglePollInterval() {
    return googlePollInterval;
  }

  /**
   * Values below 2 are raised to 2: setting 1 stores 2, and setting 10 stores 10.
   */
  public static void setGooglePollInterval(int googlePollInterval) {
    if (googlePollInterval < 2)
      googlePollInterval = 2;
    AppConfig.googlePollInterval = googlePollInterval;
  }

  public static boolean isIqOddLotTicks() {
    return iqOddLotTicks;
  }

  public static void setIqOddLotTicks(boolean iqOddLotTicks) {
    AppConfig.iqOddLotTicks = iqOddLotTicks;
  }

  public static boolean isIqFilterNtrf() {
    return iqFilterNtrf;
  }

  public static void setIqFilterNtrf(boolean iqFilterNtrf) {
    AppConfig.iqFilterNtrf = iqFilterNtrf;
  }

  public static boolean isIbGoogleExtData() {
    return ibGoogleExtData;
  }

  public static void setIbGoogleExtData(boolean ibGoogleExtData) {
    AppConfig.ibGoogleExtData = ibGoogleExtData;
  }

  public static boolean isIbTickDataEnabled() {
    return ibTickDataEnabled;
  }

  public static void setIbTickDataEnabled(boolean ibTickDataEnabled) {
    AppConfig.ibTickDataEnabled = ibTickDataEnabled;
  }

  public static int getFxcmPollInterval() {
    return fxcmPollInterval;
  }

  public static void setFxcmPollInterval(int fxcmPollInterval) {
    AppConfig.fxcmPollInterval = fxcmPollInterval;
  }

  public static boolean isOauthBrowserLogin() {
    return oauthBrowserLogin;
  }

  public static void setOauthBrowserLogin(boolean oauthBrowserLogin) {
    AppConfig.oauthBrowserLogin = oauthBrowserLogin;
  }

  public static boolean isUseForwardContracts() {
    return forwardContracts;
  }

  /** Offsets of simulated hedging accounts' exits go as distances (in tens of ticks) rather than prices. */
  public static boolean useRelativeOffsets() {
    return isUseForwardContracts();
  }

  /** The values are held in static fields; this one instance serves callers that reach them through an object. */
  private static final AppConfig instance = new AppConfig();

  public static AppConfig getInstance() {
    return instance;
  }

  public static AppConfig get() {
    return instance;
  }

  /** The warnings shown before orders the program holds itself (attached exits, MIT and OCO orders), from the order settings. */
  public static boolean isShowClientAttachWarning() {
    return getOrderSettings().getAttachWarning();
  }

  public static void setShowClientAttachWarning(boolean show) {
    getOrderSettings().setAttachWarning(show);
  }

  public static boolean isShowClientMitWarning() {
    return getOrderSettings().getMitWarning();
  }

  public static void setShowClientMitWarning(boolean show) {
    getOrderSettings().setMitWarning(show);
  }

  public static boolean isShowClientOcoWarning() {
    return getOrderSettings().getOcoWarning();
  }

  public static void setShowClientOcoWarning(boolean show) {
    getOrderSettings().setOcoWarning(show);
  }

  public static void setUseForwardContracts(boolean af) {
    forwardContracts = af;
  }

  public static QuoteSettings getQuoteSettings() {
    return quoteSettings;
  }


  public static boolean isBsGreen() {
    // This reads the current quoteSettings each time, because fromJSON and resetDefaults replace
    // that object rather than changing it.
    return quoteSettings.isBSGreen();
  }

  /** Rising prices are shown in green (rather than blue) under the same green buy/sell option. */
  public static boolean isGreenUp() {
    return isBsGreen();
  }

  public static boolean useGreenUp() {
    return isBsGreen();
  }

  /** The dark theme is in use (see UIUtil.setDarkTheme). */
  public static boolean isDarkTheme() {
    return com.melsanex.common.ui.UIUtil.darkTheme;
  }

  /** Buys are shown in green (rather than blue) under the green buy/sell option. */
  public static boolean useGreenForBuy() {
    return isBsGreen();
  }

  public static boolean isGreenBuyScheme() {
    return useGreenForBuy();
  }


  public static TimeZone getTimeZone() {
    return timeZone;
  }

  public static void setTimeZone(TimeZone timeZone) {
    AppConfig.timeZone = timeZone;
  }

  /**
   * A time zone set here wins. Otherwise the CG time zone is used when it is enabled and has a
   * zone, and the system default zone comes last.
   */
  public static TimeZone getEffectiveTimeZone() {
    if (timeZone != null)
      return timeZone;
    TimeZoneInfo zi = cgSettings.getTimeZoneInfo();
    if (zi.isEnabled() && zi.getZone() != null)
      return zi.getZone();

    return TimeZone.getDefault();
  }

  public static boolean isCrossHair() {
    return allChartsSettings.getCrossHair();
  }

  public static boolean isAutoScale() {
    return cgSettings.getScaling() == Scaling.AUTO_SCALE;
  }

  public static BarType getChartBarType() {
    return cgSettings.getBarType();
  }

  /** The price bar style of the charts' bar type (see BarType.getPriceBarType); OHLC where that type has none (no bars, HL). */
  public static com.melsanex.platform.sdk.common.Enums.PriceBarType getPriceBarType() {
    BarType type = getChartBarType();
    com.melsanex.platform.sdk.common.Enums.PriceBarType style = type == null ? null : type.getPriceBarType();
    return style == null ? com.melsanex.platform.sdk.common.Enums.PriceBarType.OHLC : style;
  }

  /**
   * An instrument without intraday data always gives 1440 minutes, one day, whatever the CG bar
   * size. A null instrument uses the CG bar size.
   */
  public static int getChartIntervalMinutes(MWInstrument instr) {
    if (instr!=null && !instr.hasIntradayData())
      return 1440;
    return cgSettings.getBarSize().getIntervalMinutes();
  }

  public static int getRightOffset() {
    // The CG right offset is cut to an int, so 12.9 gives 12.
    return (int) cgSettings.getRightOffset();
  }

  public static BarData getBarData() {
    return cgSettings.getBarData();
  }

  public static double getVerticalOffset() {
    return cgSettings.getVerticalOffset();
  }

  public static TemplateTitle getTemplateTitle() {
    return templateTitle;
  }

  public static void setTemplateTitle(TemplateTitle templateTitle) {
    AppConfig.templateTitle = templateTitle;
  }

  public static boolean isOverwriteStudies() {
    return overwriteStudies;
  }

  public static void setOverwriteStudies(boolean overwriteStudies) {
    AppConfig.overwriteStudies = overwriteStudies;
  }

  public static boolean isTemplateLink() {
    return templateLink;
  }

  public static void setTemplateLink(boolean templateLink) {
    AppConfig.templateLink = templateLink;
  }

  public static boolean isConfirmOverwriteStudies() {
    return confirmOverwriteStudies;
  }

  public static void setConfirmOverwriteStudies(boolean confirmOverwriteStudies) {
    AppConfig.confirmOverwriteStudies = confirmOverwriteStudies;
  }

  public static Long getDefaultTemplateId() {
    return defaultTemplateId;
  }

  public static void setDefaultTemplateId(Long id) {
    defaultTemplateId = id;
  }

  /**
   * Returns null when the default template is off or no id is set. Otherwise it looks the id up in
   * ChartTemplateManager, which may also give null when that template is gone.
   */
  public static ChartTemplate getDefaultTemplate() {
    if (!useDefaultTemplate)
      return null;
    return defaultTemplateId == null ? null
        : ChartTemplateManager.findTemplateById(defaultTemplateId.longValue());
  }

  public static boolean isUseDefaultTemplate() {
    return useDefaultTemplate;
  }

  public static void setUseDefaultTemplate(boolean useDefaultTemplate) {
    AppConfig.useDefaultTemplate = useDefaultTemplate;
  }

  public static boolean isUseDefaultScanner() {
    return useDefaultScanner;
  }

  public static void setUseDefaultScanner(boolean useDefaultScanner) {
    AppConfig.useDefaultScanner = useDefaultScanner;
  }

  /**
   * True only when the default template is on, an id is set, and ChartTemplateManager still finds
   * a template with that id.
   */
  public static boolean isDefaultTemplateAvailable() {
    if (!useDefaultTemplate || Util.isEmpty(getDefaultTemplateId()))
      return false;
    return ChartTemplateManager.findTemplateById(defaultTemplateId.longValue()) != null;
  }

  public static boolean isToolShowSrcLine() {
    return toolShowSrcLine;
  }

  public static void setToolShowSrcLine(boolean toolShowSrcLine) {
    AppConfig.toolShowSrcLine = toolShowSrcLine;
  }

  public static boolean isToolShowRange() {
    return toolShowRange;
  }

  public static void setToolShowRange(boolean toolShowRange) {
    AppConfig.toolShowRange = toolShowRange;
  }


  public static boolean isVerticalResize() {
    return verticalResize;
  }

  public static void setVerticalResize(boolean verticalResize) {
    AppConfig.verticalResize = verticalResize;
  }

  public static HarmonicSettings getHarmonicSettings() {
    return harmonicSettings;
  }

  public static EWSettings getElliottWaveSettings() {
    return ewSettings;
  }

  public static HistDataSettings getHistDataSettings() {
    return histDataSettings;
  }

  public static GeneralSettings getGeneralSettings() {
    return generalSettings;
  }

  /**
   * With contract defaults on, the instrument's common base, for example ES, picks its entry in
   * rollSettingsMap. A root with no entry, a null instrument, or contract defaults being off all
   * give the single roll setting of the historical data settings.
   */
  public static RollSettings getRollSettings(MWInstrument instr) {
    HistDataSettings hds = getHistDataSettings();
    if (instr != null && hds.isContractDefaults()) {
      RollSettings rs = (RollSettings) rollSettingsMap.get(instr.getCommonBase());
      if (rs != null) {
        return rs;
      }
      return hds.getRollSettings();
    }
    return hds.getRollSettings();
  }

  public static Map getRollSettingsMap() {
    return rollSettingsMap;
  }

  public static void setRollSettingsMap(Map m) {
    rollSettingsMap = m;
  }

  public static Map getContractMonths() {
    return contractMonths;
  }

  public static boolean isTopToolbarEnabled() {
    return topToolbarEnabled;
  }

  public static void setTopToolbarEnabled(boolean b) {
    topToolbarEnabled = b;
  }

  public static List getTopActions() {
    return topActions;
  }

  public static void setTopActions(List l) {
    topActions = l;
  }

  /** Resets the top toolbar to the default actions */
  public static void resetTopActions() {
    // This shares the default list object rather than copying it, so the top toolbar and the
    // defaults are then the same list.
    topActions = defaultToolbarActions;
  }

  public static List getBsSelectorActions() {
    return bsSelectorActions;
  }

  public static void setBsSelectorActions(List l) {
    bsSelectorActions = l;
  }

  // resets the bar size selector to the default actions
  public static void resetBsSelectorActions() {
    bsSelectorActions = defaultSelectorActions;
  }

  public static void setBsSelectorEnabled(boolean b) {
    bsSelectorEnabled = b;

  }

  public static boolean isBsSelectorEnabled() {
    return bsSelectorEnabled;
  }

  public static boolean isTop2ToolbarEnabled() {
    return top2ToolbarEnabled;
  }

  public static void setTop2ToolbarEnabled(boolean b) {
    top2ToolbarEnabled = b;

  }

  public static List getTop2Tools() {
    return top2Tools;
  }

  public static void setTop2Tools(List l) {
    top2Tools = l;
  }

  public static boolean isBottomToolbarEnabled() {
    return bottomToolbarEnabled;
  }

  public static void setBottomToolbarEnabled(boolean b) {
    bottomToolbarEnabled = b;
  }

  public static List getBottomActions() {
    return bottomActions;
  }

  public static void setBottomActions(List l) {
    bottomActions = l;
  }

  public static boolean isLeftToolbarEnabled() {
    return leftToolbarEnabled;
  }

  public static void setLeftToolbarEnabled(boolean b) {
    leftToolbarEnabled = b;
  }

  public static List getLeftTools() {
    return leftTools;
  }

  public static void setLeftTools(List l) {
    leftTools = l;
  }

  public static boolean isRightToolbarEnabled() {
    return rightToolbarEnabled;
  }

  public static void setRightToolbarEnabled(boolean b) {
    rightToolbarEnabled = b;
  }

  public static List getRightTools() {
    return rightTools;
  }

  public static void setRightTools(List l) {
    rightTools = l;
  }

  public static List getSelectorActions() {
    return defaultSelectorActions;
  }

  public static List getDefaultToolbarActions() {
    return defaultToolbarActions;

  }

  public static List getDefaultToolbarTools() {
    return defaultToolbarTools;
  }



  /**
   * Moves the flag to the front, removing any earlier copy, and keeps at most 14. Example: adding
   * X to a full list of 14 puts X first and drops the old 14th. Empty strings are ignored.
   */
  public static void addRecentFlag(String s) {
    if (Util.isEmpty(s))
      return;
    recentFlags.remove(s);
    recentFlags.add(0, s);
    if (recentFlags.size() > 14) {
      List tmp = new ArrayList<>();
      for (int i = 0; i < 14; i++) {
        tmp.add(recentFlags.get(i));
      }
      recentFlags = tmp;
    }
  }

  public static List getRecentFlags() {
    return recentFlags;
  }

  public static List getRecentSoundFiles() {
    return recentSoundFiles;
  }

  /**
   * Files that no longer exist are ignored. Earlier entries with the same canonical path are
   * removed, so two spellings of one file count once. The newest goes first, and the list is cut
   * to 20.
   */
  public static void addRecentSoundFile(File f) {
    if (!f.exists())
      return;
    List rl = new ArrayList(recentSoundFiles);
    for (File r : (List<File>) rl) {
      try {
        if (Util.compare(r.getCanonicalPath(), f.getCanonicalPath()))
          recentSoundFiles.remove(r);
      } catch (Exception ex) {
      }
    }
    recentSoundFiles.add(0, f);
    if (recentSoundFiles.size() > 20) {
      recentSoundFiles = Util.subList(recentSoundFiles, 0, 20);
    }
  }

  public static List getRecentEmails() {
    return recentEmails;
  }

  /**
   * The address is trimmed and must pass Util.isValidEmail. Earlier entries that differ only in
   * letter case are removed, the address goes first, and the list is cut to 20.
   */
  public static void addRecentEmail(String email) {
    email = Util.trim(email);
    if (!Util.isValidEmail(email))
      return;
    List rl = new ArrayList(recentEmails);
    for (String e : (List<String>) rl) {
      try {
        if (Util.compareIgnoreCase(e, email))
          recentEmails.remove(e);
      } catch (Exception ex) {
      }
    }
    recentEmails.add(0, email);
    if (recentEmails.size() > 20) {
      recentEmails = Util.subList(recentEmails, 0, 20);
    }
  }

  public static String getCurrency() {
    return currency;
  }

  /** The currency set in the preferences, used where no account gives one. */
  public static String getDefaultCurrency() {
    return getCurrency();
  }

  public static void setCurrency(String currency) {
    AppConfig.currency = currency;
  }

  public static void setEnglishUi(boolean t) {
    englishUi = t;
  }

  public static boolean isEnglishUi() {
    return englishUi;
  }

  public static File getImportExportDir() {
    return importExportDir;
  }

  /** Other names of {@link #getImportExportDir()} and {@link #setImportExportDir(File)}. */
  public static File getExportDirectory() {
    return getImportExportDir();
  }

  public static void setExportDirectory(File dir) {
    setImportExportDir(dir);
  }

  public static void setImportExportDir(File importExportDir) {
    AppConfig.importExportDir = importExportDir;
  }

  /**
   * A folder set for the instrument wins, and the shared import/export folder is the fallback,
   * which may itself be null.
   */
  public static File getImportDir(MWInstrument instr) {
    File f = (File) instrumentImportDirs.get(instr);
    if (f == null)
      f = importExportDir;
    return f;
  }

  public static void setImportDir(MWInstrument instr, File f) {
    instrumentImportDirs.put(instr, f);
  }

  public static File getSaveImageDirectory() {
    return saveImageDir;
  }

  public static void setSaveImageDirectory(File saveImageDir) {
    AppConfig.saveImageDir = saveImageDir;
  }

  public static File getTempDirectory() {
    return tempDirectory;
  }

  public static void setTempDirectory(File tempDirectory) {
    AppConfig.tempDirectory = tempDirectory;
  }

  public static File getSoundDir() {
    return soundDir;
  }

  public static void setSoundDir(File soundDir) {
    AppConfig.soundDir = soundDir;
  }

  /**
   * Same fallback as getImportDir: the instrument's own folder, then the shared save-image folder.
   */
  public static File getSaveImageDir(MWInstrument instr) {
    File f = (File) instrumentImageDirs.get(instr);
    if (f == null)
      f = saveImageDir;
    return f;
  }

  public static void setSaveImageDir(MWInstrument instr, File f) {
    instrumentImageDirs.put(instr, f);
  }

  public static String getSaveImageName(String key) {
    return (String) saveImageNames.get(key);
  }

  public static void setSaveImageName(String key, String s) {
    saveImageNames.put(key, s);
  }

  public static File getBackupDirectory() {
    return getBackupDir();
  }

  public static File getBackupDir() {
    return backupDirectory;
  }

  public static void setBackupDir(File backupDirectory) {
    AppConfig.backupDirectory = backupDirectory;
  }

  public static boolean isDeleteExisting() {
    return deleteExisting;
  }

  public static void setDeleteExisting(boolean deleteExisting) {
    AppConfig.deleteExisting = deleteExisting;
  }

  public static Font getTickerTapeFont() {
    return tickerTapeFont == null ? AppFonts.getFont14Plain() : tickerTapeFont;
  }

  /**
   * Storing null for the 14-point plain font makes the getter follow that default, rather than
   * pinning a copy of it.
   */
  public static void setTickerTapeFont(Font f) {
    tickerTapeFont = Util.compare(f, AppFonts.getFont14Plain()) ? null : f;
  }

  /**
   * With no instruments set, a list is built on each call from the service's default symbols.
   * Symbols that do not resolve, and repeats, are skipped, and the list is not stored, so the
   * field stays empty.
   */
  public static List getTickerTapeInstruments() {
    if (Util.isEmpty(tickerTapeInstruments)) { // defaults
      List list = new ArrayList();
      for (String s : (List<String>) ServiceManager.getDefaultSymbols()) {
        MWInstrument instr = MWInstrument.bySymbol(s);
        if (instr != null && !list.contains(instr))
          list.add(instr);
      }
      return list;
    } else if (tickerTapeInstruments == null)
      return new ArrayList<>();
    return tickerTapeInstruments;
  }

  /**
   * Setting a list equal to the current one, defaults included, does nothing. Otherwise the cached
   * live tickers are cleared so getLiveTickers rebuilds them.
   */
  public static void setTickerTapeInstruments(List list) {
    if (Util.compare(list, getTickerTapeInstruments()))
      return;
    tickerTapeInstruments = list;
    tickerCache = null;
  }

  /**
   * The ticker list is cached until setTickerTapeInstruments or resetDefaults clears it, so the
   * same LiveTicker objects serve repeated calls.
   */
  public static List getLiveTickers() {
    if (tickerCache != null)
      return tickerCache;
    List list = new ArrayList();
    List instruments = getTickerTapeInstruments();
    if (!Util.isEmpty(instruments)) {
      for (MWInstrument i : (List<MWInstrument>) instruments) {
        list.add(LiveTicker.get(i));
      }
    }
    tickerCache = list;
    return tickerCache;
  }

  public static Speed getTickerTapeSpeed() {
    return tickerTapeSpeed;
  }

  public static void setTickerTapeSpeed(Speed tickerTapeSpeed) {
    AppConfig.tickerTapeSpeed = tickerTapeSpeed;
  }

  public static boolean isTickerTapeChangePer() {
    return tickerTapeChangePer;
  }

  public static void setTickerTapeChangePer(boolean tickerTapeChangePer) {
    AppConfig.tickerTapeChangePer = tickerTapeChangePer;
  }

  public static boolean isTickerTapeChange() {
    return tickerTapeChange;
  }

  public static void setTickerTapeChange(boolean tickerTapeChange) {
    AppConfig.tickerTapeChange = tickerTapeChange;
  }

  public static boolean isTickerTapeEnabled() {
    return tickerTapeEnabled;
  }

  public static void setTickerTapeEnabled(boolean tickerTapeEnabled) {
    AppConfig.tickerTapeEnabled = tickerTapeEnabled;
  }

  public static boolean isNewsInBrowser() {
    return newsInBrowser;
  }

  public static void setNewsInBrowser(boolean newsInBrowser) {
    AppConfig.newsInBrowser = newsInBrowser;
  }

  public static boolean isDisplayFlag() {
    return displayFlag;
  }

  public static void setDisplayFlag(boolean show) {
    displayFlag = show;
  }

  public static boolean isWatermarkEnabled() {
    return watermarkEnabled;
  }

  public static void setWatermarkEnabled(boolean show) {
    watermarkEnabled = show;
  }

  public static File getWatermarkFile() {
    return watermarkFile;
  }

  /**
   * Changing the file clears the cached image, its timestamp and the failed flag, so the next
   * getWatermarkImage loads the new file.
   */
  public static void setWatermarkFile(File f) {
    if (Util.compare(watermarkFile, f))
      return;
    watermarkFile = f;
    watermarkImage = null;
    watermarkImageTime = 0;
    watermarkLoadFailed = false; // restart
  }

  private static Image watermarkImage = null;
  private static long watermarkImageTime = 0;
  private static boolean watermarkLoadFailed = false;

  /**
   * Returns null when no file is set, the file is missing, or a load has failed. The image is
   * loaded again only when the file's modification time is newer than the last load; timestamp 0
   * forces the first load. A read failure is logged and sets watermarkLoadFailed, which stops
   * retries until the file is set again or fromJSON reads a watermark object.
   */
  public static Image getWatermarkImage() {
    if (watermarkFile == null || !watermarkFile.exists() || watermarkLoadFailed)
      return null;
    if (watermarkFile.lastModified() > watermarkImageTime) {
      synchronized (AppConfig.class) {
        try {
          watermarkImage = ImageIO.read(watermarkFile);
          watermarkImageTime = watermarkFile.lastModified();
        } catch (IOException e) {
          Util.log.severe(
            "getWatermarkImage() Unable to read image: " + watermarkFile.getAbsolutePath());
          e.printStackTrace();
          watermarkLoadFailed = true;
        }
      }
    }
    return watermarkImage;
  }

  public static float getWatermarkAlpha() {
    return watermarkAlpha;
  }

  public static void setWatermarkAlpha(float watermarkAlpha) {
    AppConfig.watermarkAlpha = watermarkAlpha;
  }

  public static Location getWatermarkLocation() {
    return watermarkLocation;
  }

  public static void setWatermarkLocation(Location watermarkLocation) {
    AppConfig.watermarkLocation = watermarkLocation;
  }

  public static WatermarkDisplay getWatermarkDisplay() {
    return watermarkDisplay;
  }

  public static void setWatermarkDisplay(WatermarkDisplay watermarkDisplay) {
    AppConfig.watermarkDisplay = watermarkDisplay;
  }

  public static Insets getWatermarkInsets() {
    return watermarkInsets;
  }

  public static void setWatermarkInsets(Insets newInsets) {
    watermarkInsets = newInsets;
  }

  public static boolean isQuickSearchAll() {
    return quickSearchAll;
  }

  public static void setQuickSearchAll(boolean quickSearchAll) {
    AppConfig.quickSearchAll = quickSearchAll;
  }

  public static boolean isQuickSearchAutoComplete() {
    return quickSearchAutoComplete;
  }

  public static void setQuickSearchAutoComplete(boolean quickSearchAutoComplete) {
    AppConfig.quickSearchAutoComplete = quickSearchAutoComplete;
  }

  public static List getQuickSearchInstruments() {
    return quickSearchInstruments;
  }

  public static void setQuickSearchInstruments(List quickSearchInstruments) {
    AppConfig.quickSearchInstruments = quickSearchInstruments;
  }

  public static EmailMethod getEmailMethod() {
    return emailMethod;
  }

  public static void setEmailMethod(EmailMethod emailMethod) {
    AppConfig.emailMethod = emailMethod;
  }

  public static String getSmtpServer() {
    return smtpServer;
  }

  public static void setSmtpServer(String smtpServer) {
    AppConfig.smtpServer = smtpServer;
  }

  public static EmailProtocol getEmailProtocol() {
    return emailProtocol;
  }

  public static void setEmailProtocol(EmailProtocol emailProtocol) {
    AppConfig.emailProtocol = emailProtocol;
  }

  public static int getSmtpPort() {
    return smtpPort;
  }

  public static void setSmtpPort(int smtpPort) {
    AppConfig.smtpPort = smtpPort;
  }

  public static String getSmtpUsername() {
    return smtpUsername;
  }

  public static void setSmtpUsername(String smtpUserName) {
    smtpUsername = smtpUserName;
  }

  /**
   * The field holds the encrypted form written by setSmtpPassword; the plain password exists only
   * in what this returns.
   */
  public static String getSmtpPassword() {
    return LicenseStore.decrypt(smtpPassword);
  }

  /**
   * Input is trimmed, and blank input clears the password. If encryption throws, the error is
   * printed and the previous stored value stays.
   */
  public static void setSmtpPassword(String smtpPassword) {
    smtpPassword = Util.trim(smtpPassword);
    if (Util.isEmpty(smtpPassword))
      AppConfig.smtpPassword = null;
    else {
      try {
        AppConfig.smtpPassword = LicenseStore.encrypt(smtpPassword);
      } catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
  }

  /** True when an Evvetia sign-in token is kept from an earlier sign-in. */
  public static boolean hasStoredToken() {
    return !Util.isEmpty(evvetiaToken);
  }

  public static String getStoredToken() {
    return LicenseStore.decrypt(evvetiaToken);
  }

  /**
   * Keeps the Evvetia sign-in token encrypted, as the SMTP password; blank input clears it.
   */
  public static void setStoredToken(String token) {
    token = Util.trim(token);
    if (Util.isEmpty(token))
      evvetiaToken = null;
    else {
      // If encryption throws, the error is printed and the previous token stays.
      try {
        evvetiaToken = LicenseStore.encrypt(token);
      } catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
  }

  public static String getSmtpFrom() {
    return smtpFrom;
  }

  public static void setSmtpFrom(String smtpFrom) {
    AppConfig.smtpFrom = smtpFrom;
  }

  public static String getSmtpTo() {
    return smtpTo;
  }

  public static void setSmtpTo(String smtpTo) {
    AppConfig.smtpTo = smtpTo;
  }

  public static int getTickHistoryLimit() {
    return tickHistoryLimit;
  }

  /** The ticks a live ticker keeps in memory: the tick history limit. */
  public static int getTickHistorySize() {
    return getTickHistoryLimit();
  }

  /** The address order and signal notices are mailed to. */
  public static String getEmailAddress() {
    return getSmtpTo();
  }

  public static String getDefaultEmail() {
    return getEmailAddress();
  }

  public static void setTickHistoryLimit(int tickHistoryLimit) {
    AppConfig.tickHistoryLimit = tickHistoryLimit;
  }

  public static int getDomHistoryLimit() {
    return domHistoryLimit;
  }

  public static void setDomHistoryLimit(int domHistoryLimit) {
    AppConfig.domHistoryLimit = domHistoryLimit;
  }

  public static int getDomSnapshotInterval() {
    return domSnapshotInterval;
  }

  public static void setDomSnapshotInterval(int domSnapshotInterval) {
    AppConfig.domSnapshotInterval = domSnapshotInterval;
  }

  public static ReplaySettings getReplaySettings() {
    return replaySettings;
  }

  public void setReplaySettings(ReplaySettings settings) {
    replaySettings = settings;
  }

  public static StrategyPanelSettings getStrategyPanelSettings() {
    return strategyPanelSettings;
  }

  public void setStrategyPanelSettings(StrategyPanelSettings settings) {
    strategyPanelSettings = settings;
  }

  public static boolean isFilterBadTicks() {
    return filterBadTicks;
  }

  public static void setFilterBadTicks(boolean b) {
    filterBadTicks = b;
  }

  public static boolean isPlLastPrice() {
    return plLastPrice;
  }

  public static void setPlLastPrice(boolean b) {
    plLastPrice = b;
  }

  /** Prices of a ticker row take the color of the day's change rather than of the last tick. */
  public static boolean isColorByChange() {
    return colorByChange;
  }

  /** New trail, stop and target offsets are entered in pips rather than as prices. */
  public static boolean usePipsByDefault() {
    return usePipsByDefault;
  }

  public static boolean isChangeUseSettle() {
    return changeUseSettle;
  }

  /** Other names of {@link #isChangeUseSettle()} and {@link #isPlLastPrice()}. */
  public static boolean isUseSettlePrice() {
    return isChangeUseSettle();
  }

  public static boolean isUseLastPrice() {
    return isPlLastPrice();
  }

  public static boolean useLastPrice() {
    return isPlLastPrice();
  }

  /**
   * Only a real change makes every loaded LiveTicker work out its change again, so setting the
   * same value costs nothing.
   */
  public static void setChangeUseSettle(boolean b) {
    boolean b2 = changeUseSettle;
    changeUseSettle = b;
    if (b2 != b) {
      for (LiveTicker ticker : LiveTicker.getAllLoaded()) {
        ticker.updateChange();
      }
    }
  }

  public static VAMethod getVAMethod() {
    return vaMethod;
  }

  public static void setVAMethod(VAMethod vam) {
    vaMethod = vam;
  }

  public static boolean isLinkStackedCharts() {
    return linkStackedCharts;
  }

  /**
   * Set to true to link stacked charts
   */
  public static void setLinkStackedCharts(boolean b) {
    linkStackedCharts = b;
  }

  public static DepthSettings getDepthSettings() {
    return orderBookSettings;
  }

  public static void setDepthSettings(DepthSettings orderBookSettings) {
    AppConfig.orderBookSettings = orderBookSettings;
  }

  public static ComponentLayoutOptions getDomSettings() {
    return domSettings;
  }

  public static void setDomSettings(ComponentLayoutOptions domSettings) {
    AppConfig.domSettings = domSettings;
  }

  /** Return trade panel settings, never null */
  public static OrderTicketPanel getPrinoRaSettings() {
    if (prinoRaSettings == null)
      prinoRaSettings = new OrderTicketPanel(true);
    return prinoRaSettings;
  }

  public static void setPrinoRaSettings(OrderTicketPanel panel) {
    prinoRaSettings = panel;
  }

  public static ObnoViaSettings getObnoViaSettings() {
    return obnoViaSettings;
  }

  public static void setObnoViaSettings(ObnoViaSettings tss) {
    obnoViaSettings = tss;
  }

  public static ClockSettings getClockSettings() {
    return clockSettings;
  }

  public static void setClockSettings(ClockSettings clockSettings0) {
    clockSettings = clockSettings0;
  }

  public static CGSettings getCgSettings() {
    return cgSettings;
  }

  public static void setCgSettings(CGSettings csv7) {
    cgSettings = csv7;
  }

  public static ChartSettings getChartSettings() {
    return chartSettings;
  }

  public static void setChartSettings(ChartSettings csv7) {
    chartSettings = csv7;
  }

  public static ChartDefaultSettings getAllChartsSettings() {
    return allChartsSettings;
  }

  /** Replaces the values of the defaults that every chart starts from with those given. */
  public static void setChartDefaults(ChartDefaultSettings settings) {
    allChartsSettings.update(settings);
  }

  /** The defaults that every chart starts from (the same object as getAllChartsSettings). */
  public static ChartDefaultSettings getChartDefaults() {
    return allChartsSettings;
  }

  /** The height of a study pane that sets none of its own: the chart defaults' study height. */
  public static int getDefaultHeight() {
    // The chart defaults' study height is rounded to the nearest int: 120.4 gives 120 and 120.5
    // gives 121.
    return (int) Math.round(allChartsSettings.getStudyHeight());
  }

  /** Whether studies are recalculated on each bar update (a chart default that new study settings start from). */
  public static boolean isStudyBarUpdates() {
    return allChartsSettings.isStudyBarUpdates();
  }

  /** Whether strategies take the account's position as theirs (a chart default that new study settings start from). */
  public static boolean isStudyUseAccountPosition() {
    return allChartsSettings.isStudyUseAccountPosition();
  }

  public static Settings getOptionChainSettings() {
    return optionChainSettings;
  }

  public static void setOptionChainSettings(Settings settings) {
    optionChainSettings = settings;
  }

  /** Makes the given option chain settings the defaults of new chains and writes the configuration. */
  public static void saveSettings(Settings settings) {
    if (settings instanceof OptionChainSettings) setOptionChainSettings(settings);
    saveConfig();
  }

  public static Settings getAlertHistSettings() {
    return alertHistSettings;
  }

  public static void setAlertHistSettings(Settings histSettings) {
    alertHistSettings = histSettings;
  }

  /**
   * Returns a new list of the bar sizes allowed for the instrument; a null instrument counts as
   * intraday. Nulls and sizes that FeatureAccess refuses are dropped. Constant volume and other
   * non-linear sizes need intraday data, tick-based bars, and service support. Linear sizes under
   * 1440 minutes are dropped for instruments without intraday data: 60 minutes is dropped, but 1
   * day is kept.
   */
  private static List filterBarSizes(List barSizeList, MWInstrument instr) {
    List list = new ArrayList<>();
    if (Util.isEmpty(barSizeList))
      return list;
    boolean intraday = instr != null ? instr.hasIntradayData() : true;
    for (BarSize bs : (List<BarSize>) barSizeList) {
      if (bs == null || !FeatureAccess.isBarSizeAllowed(bs))
        continue;

      if (bs.isConstantVolume()) {
        if (!intraday || !FeatureAccess.isTickBasedBars() || !ServiceManager.supportsConstantVolume(instr))
          continue;
      } else {
        if (!bs.isLinear()) {
          if (!intraday || !FeatureAccess.isTickBasedBars() || !ServiceManager.supportsTicks(instr))
            continue;
        } else {
          if (!intraday && bs.getIntervalMinutes() < 1440)
            continue;
        }
      }
      list.add(bs);
    }
    return list;
  }

  public static List getBarSizeSelector(MWInstrument instr) {
    return filterBarSizes(barSizeSelector, instr);
  }

  /**
   * The list is filtered as for an intraday instrument. Listeners hear BAR_SELECTOR only when the
   * filtered list differs from the current one.
   */
  public static void setBarSizeSelector(List barSizeList) {
    barSizeList = filterBarSizes(barSizeList, (MWInstrument) null);
    if (Util.compare(barSizeList, barSizeSelector))
      return;
    barSizeSelector = barSizeList;
    notifyConfigChanged(ConfigOption.BAR_SELECTOR);
  }

  public static List getFavBarSizes() {
    return favBarSizes;
  }

  public static void setFavBarSizes(List barSizeList) {
    favBarSizes = barSizeList;
  }

  /**
   * Builds a new list on every call, so callers may change it; getNVPs and fromJSON compare
   * against it by value.
   */
  static List getDefaultFavBarSizes() {
    return Util.list(
      BarSize.getBarSize(1), BarSize.getBarSize(5), BarSize.getBarSize(10), BarSize.getBarSize(15),
      BarSize.getBarSize(20), BarSize.getBarSize(30), BarSize.getBarSize(45), BarSize.getBarSize(60),
      BarSize.getBarSize(120), BarSize.getBarSize(360), BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1),
      BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1), BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 2),
      BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1), BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 3));
  }

  /** The bar sizes that the selector holds after resetDefaults, filtered for the instrument. */
  public static List getDefaultBarSizes(MWInstrument instr) {
    return filterBarSizes(Util.list(BarSize.getBarSize(1), BarSize.getBarSize(5), BarSize.getBarSize(10),
        BarSize.getBarSize(15), BarSize.getBarSize(20), BarSize.getBarSize(30),
        BarSize.getBarSize(45), BarSize.getBarSize(60), BarSize.getBarSize(120),
        BarSize.getBarSize(360), BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1)), instr);
  }

  public static List getRecentBarSizes() {
    return recentBarSizes;
  }

  public static void setRecentBarSizes(List barSizes) {
    recentBarSizes = barSizes;
  }

  public static List getRecentInstrKeys() {
    return recentInstrKeys;
  }

  public static void setRecentInstrKeys(List instrKeys) {
    recentInstrKeys = instrKeys;
  }

  /**
   * An empty favourite list is replaced by the default keys on first read, and that list is then
   * kept.
   */
  public static List getFavInstrKeys() {
    if (Util.isEmpty(favInstrKeys))
      favInstrKeys = getDefaultInstrKeys();
    return favInstrKeys;
  }

  public static void setFavInstrKeys(List instrKeys) {
    favInstrKeys = instrKeys;
  }

  /** Other names of {@link #getFavInstrKeys()} and {@link #getFavBarSizes()}. */
  public static List getFavouriteKeys() {
    return getFavInstrKeys();
  }

  public static List getFavoriteKeys() {
    return getFavInstrKeys();
  }

  public static List getFavoriteBarSizes() {
    return getFavBarSizes();
  }

  /**
   * Each default key is tried as an instrument key first and then as a symbol. Keys that resolve
   * to neither are skipped, and the instrument's own key is what goes into the list.
   */
  static List getDefaultInstrKeys() {
    ArrayList list = new ArrayList();
    for (String k : (List<String>) ServiceManager.getDefaultInstrumentKeys()) {
      MWInstrument i = MWInstrument.byKey(k);
      if (i == null)
        i = MWInstrument.bySymbol(k);
      if (i == null)
        continue;
      list.add(i.getKey());
    }
    return list;
  }

  /**
   * These return copies, so callers cannot change the stored lists.
   */
  public static List getAllBarSizes() {
    return new ArrayList<>(allBarSizes);
  }

  public static List getDefaultBarTypes() {
    return new ArrayList<>(defaultBarTypes);
  }

  /**
   * The non-linear sizes come first and use -1 for intervals still to be chosen. Renko, range and
   * tick-based types need intraday data and tick-based bars. Point and figure and reversal need
   * only tick-based bars. Without intraday data, the linear sizes are 1440, 2880, 4320, 10080,
   * 20160 and 43200 minutes: 1, 2 and 3 days, 1 and 2 weeks, and 30 days.
   */
  public static List getAllBarSizesFor(MWInstrument instr) {
    List list = new ArrayList<>();
    boolean intraday = instr != null ? instr.hasIntradayData() : true;
    if (FeatureAccess.isTickBasedBars() && intraday) {
      list.add(BarSize.getBarSize(BarSizeType.RENKO, -1));
    }
    if (FeatureAccess.isTickBasedBars() && intraday) {
      list.add(BarSize.getBarSize(BarSizeType.HYBRID_RENKO, -1, -1));
    }
    if (FeatureAccess.isTickBasedBars() && intraday) {
      list.add(BarSize.getBarSize(BarSizeType.NT_RENKO, -1));
    }
    if (FeatureAccess.isTickBasedBars() && intraday) {
      list.add(BarSize.getBarSize(BarSizeType.RANGE, -1));
    }
    if (AppSettings.isDemoMode() && FeatureAccess.isTickBasedBars() && intraday) {
      list.add(BarSize.getBarSize(BarSizeType.LINE_BREAK, -1));
    }
    if (AppSettings.isDemoMode() && FeatureAccess.isTickBasedBars() && intraday) {
      list.add(BarSize.getBarSize(BarSizeType.KAGI, -1));
    }
    if (FeatureAccess.isTickBasedBars()) {
      list.add(BarSize.getBarSize(BarSizeType.POINT_AND_FIGURE, -1, -1));
      list.add(BarSize.getBarSize(BarSizeType.REVERSAL, -1, -1));
    }
    if (FeatureAccess.isTickBasedBars() && intraday) {
      if (ServiceManager.supportsConstantVolume(instr))
        list.add(BarSize.getBarSize(BarSizeType.CONSTANT_VOLUME, -1));
      if (ServiceManager.supportsBidAsk(instr))
        list.add(BarSize.getBarSize(BarSizeType.BID_ASK, 1));
      if (ServiceManager.supportsTicks(instr))
        list.add(BarSize.getBarSize(BarSizeType.TICK, -1));
    }

    if (intraday)
      list.addAll(allBarSizes);
    else {
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 2880));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 4320));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 20160));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 43200));
    }
    return list;
  }

  /**
   * Unlike getAllBarSizesFor, this checks neither intraday data nor tick-based bars before adding
   * bid/ask; only service support counts.
   */
  public static List getBasicBarSizes(MWInstrument instr) {
    List list = new ArrayList<>();
    boolean intraday = instr != null ? instr.hasIntradayData() : true;
    if (ServiceManager.supportsBidAsk(instr))
      list.add(BarSize.getBarSize(BarSizeType.BID_ASK, 1));

    if (intraday)
      list.addAll(allBarSizes);
    else {
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 2880));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 4320));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 20160));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 43200));
    }
    return list;
  }

  /**
   * LINEAR is always first. The tick-based types need both intraday data and tick-based bars, and
   * point and figure and reversal need only tick-based bars.
   */
  public static BarSizeType[] getBarSizeTypes(MWInstrument instr) {
    boolean intraday = instr != null ? instr.hasIntradayData() : true;
    List list = new ArrayList<>();
    list.add(BarSizeType.LINEAR);
    if (FeatureAccess.isTickBasedBars() && intraday) {
      if (ServiceManager.supportsBidAsk(instr))
        list.add(BarSizeType.BID_ASK);
      if (ServiceManager.supportsTicks(instr))
        list.add(BarSizeType.TICK);
      if (ServiceManager.supportsConstantVolume(instr))
        list.add(BarSizeType.CONSTANT_VOLUME);
    }
    if (FeatureAccess.isTickBasedBars() && intraday) {
      list.add(BarSizeType.RANGE);
      list.add(BarSizeType.RENKO);
      list.add(BarSizeType.HYBRID_RENKO);
      list.add(BarSizeType.NT_RENKO);
      if (AppSettings.isDemoMode()) {
        list.add(BarSizeType.LINE_BREAK);
        list.add(BarSizeType.KAGI);
      }
    }
    if (FeatureAccess.isTickBasedBars()) {
      list.add(BarSizeType.POINT_AND_FIGURE);
      list.add(BarSizeType.REVERSAL);
    }
    return (BarSizeType[]) list.toArray(new BarSizeType[0]);
  }

  public static GuideFigure getGuideSettings() {
    return guideSettings;
  }

  public static int getLogMaxEntries() {
    return logMaxEntries;
  }

  public static void setLogMaxEntries(int max) {
    logMaxEntries = max;
  }

  public static int getLogLevel() {
    return logLevel;
  }

  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public static boolean isCqgTrialWarning() {
    return cqgTrialWarning;
  }

  public static void setCqgTrialWarning(boolean cqgTrialWarning) {
    AppConfig.cqgTrialWarning = cqgTrialWarning;
  }

  /**
   * An empty or missing column list falls back to the service's default columns. getWLColumnsCopy
   * clones each column so callers can change theirs freely.
   */
  public static List getWLColumns() {
    if (Util.isEmpty(defaultWLColumns))
      return ServiceManager.getDefaultWLColumns();
    return defaultWLColumns;
  }

  public static List getWLColumnsCopy() {
    List list = getWLColumns();
    if (Util.isEmpty(list))
      return list;
    List copy = new ArrayList();
    for (TableColumnInfo ci : (List<TableColumnInfo>) list) {
      copy.add(ci.clone());
    }
    return copy;
  }

  /**
   * The given list is copied, so later changes to it do not reach the stored columns.
   */
  public static void setDefaultWLColumns(List list) {
    if (list == null)
      defaultWLColumns = null;
    else
      defaultWLColumns = new ArrayList<>(list);
  }

  public static int getUIUpdateInterval() {
    return uiUpdateInterval;
  }

  public static void setUIUpdateInterval(int interval) {
    uiUpdateInterval = interval;
  }

  /**
   * A missing or deleted folder falls back to the user's home folder.
   */
  public static File getLastDir() {
    return lastDir != null && lastDir.exists() ? lastDir : Util.getHomeDirectory();
  }

  public static void setLastDir(File dir) {
    lastDir = dir;
  }

  /** Other names of {@link #getLastDir()} and {@link #setLastDir(File)}. */
  public static File getLastDirectory() {
    return getLastDir();
  }

  public static void setLastDirectory(File dir) {
    setLastDir(dir);
  }

  public static boolean isCompactTabs() {
    return compactTabs;
  }

  public static void setCompactTabs(boolean show) {
    compactTabs = show;
  }

  public static boolean isCompactPages() {
    return compactPages;
  }

  public static void setCompactPages(boolean collapse) {
    compactPages = collapse;
  }

  public static boolean isCompactToolbar() {
    return compactToolbar;
  }

  public static void setCompactToolbar(boolean collapse) {
    compactToolbar = collapse;
  }

  public static boolean isCompactStatusBar() {
    return compactStatusBar;
  }

  public static void setCompactStatusBar(boolean collapse) {
    compactStatusBar = collapse;
  }

  public static boolean isCompactMenubar() {
    return compactMenubar;
  }

  public static void setCompactMenubar(boolean collapse) {
    compactMenubar = collapse;
  }

  public static Map getLinkMap() {
    return chartLinks;
  }

  /** The link type set for each chart link; the same map as {@link #getLinkMap()}. */
  public static Map<ChartLink, LinkType> getChartLinks() {
    return chartLinks;
  }

  public static LinkType getDefaultLinkType() {
    return defaultLinkType;
  }

  public static void setDefaultLinkType(LinkType lt) {
    defaultLinkType = lt;
  }

  public static boolean isUseDefaultLink() {
    return useDefaultLink;
  }

  public static void setUseDefaultLink(boolean b) {
    useDefaultLink = b;
  }

  /** The economic calendar's settings. */
  public static EconSettings getEconSettings() {
    return econSettings;
  }

  public static void addListener(ConfigListener listener) {
    listeners.add(listener);
  }

  public static void removeListener(ConfigListener listener) {
    listeners.remove(listener);
  }

  /**
   * For SYSTEM_FONTS, font styles are applied before any listener runs. An exception from one
   * listener is printed, and the remaining listeners are still called.
   */
  public static void notifyConfigChanged(ConfigOption option) {
    if (option == ConfigOption.SYSTEM_FONTS)
      AppSettings.applyFontStyles();
    for (ConfigListener listener : (List<ConfigListener>) listeners.getListeners()) {
      try {
        listener.updated(option);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** Another name of {@link #notifyConfigChanged(ConfigOption)}. */
  public static void fireConfigChanged(ConfigOption option) {
    notifyConfigChanged(option);
  }

  /** After the option's data were rebuilt (a restored workspace), its listeners reload what they show of it. */
  public static void reloadConfigOption(ConfigOption option) {
    notifyConfigChanged(option);
  }

  public static boolean isAutoBackup() {
    return autoBackup;
  }

  public static void setAutoBackup(boolean autoBackup) {
    AppConfig.autoBackup = autoBackup;
  }

  // Other names callers use for the auto backup settings: whether auto backups run, their
  // interval in minutes (the backup loop's idle check), and the backup on shutdown.
  public static boolean isAutoBackupEnabled() { return isAutoBackup(); }

  public static void setAutoBackupEnabled(boolean enabled) { setAutoBackup(enabled); }

  public static boolean isIdleCheckEnabled() { return isAutoBackup(); }

  public static int getAutoBackupInterval() { return getBackupInterval(); }

  public static int getIdleMinutes() { return getBackupInterval(); }

  public static boolean isAutoBackupOnExit() { return isBackupOnShutdown(); }

  public static boolean isBackupOnShutdown() {
    return backupOnShutdown;
  }

  public static void setBackupOnShutdown(boolean b) {
    backupOnShutdown = b;
  }

  public static int getBackupInterval() {
    return backupInterval;
  }

  public static void setBackupInterval(int backupInterval) {
    AppConfig.backupInterval = backupInterval;
  }

  /**
   * With no folder set, a folder named after the product plus " Backup" is used inside the home
   * folder, and it is created if missing.
   */
  public static File getBackupFolder() {
    if (backupFolder == null) {
      File folder = new File(Util.getHomeDirectory(), AppSettings.getProductName() + " Backup");
      if (!folder.exists())
        folder.mkdir();
      return folder;
    } else
      return backupFolder;
  }

  public static void setBackupFolder(File backupFolder) {
    AppConfig.backupFolder = backupFolder;
  }

  public static int getAutoBackupMax() {
    return autoBackupMax;
  }

  public static void setAutoBackupMax(int autoBackupMax) {
    AppConfig.autoBackupMax = autoBackupMax;
  }

  public static String getLastPackExport() {
    return lastPackExport;
  }

  public static void setLastPackExport(String lastPackExport) {
    AppConfig.lastPackExport = lastPackExport;
  }

  public static String getLastPackImport() {
    return lastPackImport;
  }

  public static void setLastPackImport(String lastPackImport) {
    AppConfig.lastPackImport = lastPackImport;
  }

  public static String getLastPageExport() {
    return lastPageExport;
  }

  public static void setLastPageExport(String s) {
    lastPageExport = s;
  }

  public static String getLastPageImport() {
    return lastPageImport;
  }

  public static void setLastPageImport(String s) {
    lastPageImport = s;
  }

  public static PageExportSchedule getPageExportSchedule() {
    return pageExportSchedule;
  }

  public static TableSettings getTableSettings() {
    return tableSettings;
  }

  /** The change arrows and up/down colors of the tables, as the table settings last set them. */
  public static com.melsanex.platform.ui.table.ArrowStyle getArrowSettings() {
    return com.melsanex.platform.ui.table.ArrowStyle.get();
  }

  public static Color getDockActiveChartColor() {
    return dockActiveChartColor;
  }

  public static void setDockActiveChartColor(Color dockActiveChartColor) {
    AppConfig.dockActiveChartColor = dockActiveChartColor;
  }

  public static boolean isUseDefaultDockColors() {
    return useDefaultDockColors;
  }

  public static void setUseDefaultDockColors(boolean useDefaultDockColors) {
    AppConfig.useDefaultDockColors = useDefaultDockColors;
  }

  public static Color getDockActiveColor() {
    return dockActiveColor;
  }

  public static void setDockActiveColor(Color dockActiveColor) {
    AppConfig.dockActiveColor = dockActiveColor;
  }

  public static boolean isUseDefaultActiveColor() {
    return useDefaultActiveColor;
  }

  public static void setUseDefaultActiveColor(boolean useDefaultActiveColor) {
    AppConfig.useDefaultActiveColor = useDefaultActiveColor;
  }

  /** The colour that marks the active chart dock (the "active chart colour" of the theme settings). */
  public static Color getHighlightColor() { return getDockActiveChartColor(); }

  /** The active chart dock keeps the theme's own colour. */
  public static boolean isHighlightDefault() { return isUseDefaultDockColors(); }

  /** The background of the active tab of a dock bar (the "active colour" of the theme settings). */
  public static Color getDockBarActiveColor() { return getDockActiveColor(); }

  /** The active dock bar tab keeps the theme's own colour. */
  public static boolean isDockBarDefault() { return isUseDefaultActiveColor(); }

  /** The live tickers of the ticker tape. */
  public static List getTickers() { return getLiveTickers(); }

  /** The scroll speed of the ticker tape. */
  public static Speed getTickerSpeed() { return getTickerTapeSpeed(); }

  /** CQG connections may trade during a trial, and afterwards only when the licence enables CQG. */
  public static boolean isCqgAllowed() { return AppSettings.isTrial() || AppSettings.isCqgEnabled(); }

  /** Whether Rithmic connections may trade; set false where the licence refuses Rithmic. */
  public static boolean isRithmicAllowed() { return rithmicAllowed; }

  public static void setRithmicAllowed(boolean allowed) { rithmicAllowed = allowed; }

  private static boolean rithmicAllowed = true;

  public static Dimension2D getDockSize() {
    return dockSize;
  }

  /** The size of a new page (a floating dock station) of the console. */
  public static Dimension2D getDefaultPageSize() { return getDockSize(); }

  /** The colours of the windows: the window theme chosen in the settings. */
  public static WindowTheme getColorScheme() { return AppSettings.getWindowTheme(); }

  public static void setDockSize(Dimension2D dd) {
    dockSize = dd;
  }

  public static boolean isRithmicMbo() {
    return rithmicMbo;
  }

  public static void setRithmicMbo(boolean flag) {
    rithmicMbo = flag;
  }

  public static boolean isRithmicMapDelayed() {
    return rithmicMapDelayed;
  }

  public static void setRithmicMapDelayed(boolean flag) {
    rithmicMapDelayed = flag;
  }

  /** Trading is offered only where the licence allows it (see FeatureAccess.isTrade). */
  public static boolean isTradingEnabled() {
    return FeatureAccess.isTrade();
  }

  /**
   * The stored flag counts only in demo mode; outside it this always returns false.
   */
  public static boolean isCqgMbo() {
    return cqgMbo && AppSettings.isDemoMode();
  }

  public static void setCqgMbo(boolean cqgMbo) {
    AppConfig.cqgMbo = cqgMbo;
  }

  public static boolean isShowCqgMbo() {
    return showCqgMbo;
  }

  public static void setShowCqgMbo(boolean show) {
    showCqgMbo = show;
  }

  public static QuoteBoardColorMode getQuoteBoardMode() {
    return quoteBoardMode;
  }

  public static void setQuoteBoardMode(QuoteBoardColorMode mode) {
    AppConfig.quoteBoardMode = mode;
  }

  /**
   * True only for the DELTA mode.
   */
  public static boolean isQuoteBoardDelta() {
    return quoteBoardMode == QuoteBoardColorMode.DELTA;
  }

  private static List<CopyAccount> zalmeVikAccounts = Collections.emptyList();
  private static List<ReplayAccount> replayAccounts = Collections.emptyList();

  public static List getZalmeVikAccounts() {
    return zalmeVikAccounts;
  }

  public static void setZalmeVikAccounts(List accounts) {
    // A null list becomes the empty list. Others are kept as an unmodifiable view, so changes must
    // go through this setter.
    zalmeVikAccounts = accounts == null ? Collections.emptyList() : Collections.unmodifiableList(accounts);
  }

  public static List getReplayAccounts() {
    return replayAccounts;
  }

  public static void setReplayAccounts(List accounts) {
    replayAccounts = accounts == null ? Collections.emptyList() : Collections.unmodifiableList(accounts);
  }

  /** The accounts set up here rather than by a connection: the copy trade accounts, then the replay accounts. */
  public static List getConfiguredAccounts() {
    // Returns a new list each call, so callers may change it without touching the stored lists.
    List accounts = new ArrayList(zalmeVikAccounts);
    accounts.addAll(replayAccounts);
    return accounts;
  }

  public static ToolBtnSettings getToolBtnSettings() {
    return toolBtnSettings;
  }

  public static RecentsSettings getBarSizeBtnSettings() {
    return barSizeBtnSettings;
  }

  public static ConditionVerifier getQuickSearchBtnSettings() {
    return quickSearchBtnSettings;
  }

  public static StudySettings getStudyChooserBtnSettings() {
    return studyChooserBtnSettings;
  }

  /**
   * The registered ConfigListeners; notifyConfigChanged calls each one in turn.
   */
  private static FileCacheLock listeners = new FileCacheLock();

  private static String lastPackExport;
  private static String lastPackImport;
  private static String lastPageExport;
  private static String lastPageImport;
  private static File lastDir;
  private static File tempDirectory;

  private static boolean compactTabs = false;
  private static boolean compactPages = false;
  private static boolean compactToolbar = false;
  private static boolean compactStatusBar = false;
  private static boolean compactMenubar = false;

  private static File importExportDir;
  /**
   * Per-instrument import folders keyed by MWInstrument; getImportDir falls back to
   * importExportDir when an instrument has none.
   */
  private static Map instrumentImportDirs = new HashMap();
  private static File saveImageDir;
  private static Map instrumentImageDirs = new HashMap();
  private static Map saveImageNames = new HashMap();
  private static File backupDirectory;
  private static File soundDir;
  private static List recentSoundFiles = new ArrayList<>();
  private static int maxJournalEntries = 2000;
  private static boolean addVolumeByDefault = true, simpleMode = false, useDefaultAnalysis = false;
  private static boolean openPositionsPinned = false;
  private static double barWidth = 6;
  private static int maxLogEntries = 500;
  private static int maxTradeHistory = 2000;
  private static int maxAlertHistory = 2000;
  private static boolean mouseEnabled = true;
  private static WheelAction wheelAction = WheelAction.TIME_SHIFT;
  private static WheelAction altWheelAction = WheelAction.BAR_WIDTH;
  private static WheelAction shiftWheelAction = WheelAction.VERTICAL_SPACE;
  private static double wheelSensitivity = 1;
  private static double altWheelSensitivity = 1;
  private static double shiftWheelSensitivity = 5;
  private static boolean invert = false;
  private static boolean invertAlt = false;
  private static boolean invertShift = false;
  private static QuoteBoardColorMode quoteBoardMode = QuoteBoardColorMode.LAST_PRICE;
  private static DockSettings dockSettings = new DockSettings();

  private static boolean englishUi = true;

  private static String currency = "USD";
  private static OrderSettings orderSettings;

  private static QuoteSettings quoteSettings = new QuoteSettings();

  private static boolean clock24 = true;
  private static boolean autoSave = false;
  private static int autoSaveInterval = 300; // 5 minutes
  /**
   * The pending auto save handle; scheduleAutoSave cancels it before setting a new one.
   */
  static ScheduledFuture autoSaveTask = null;
  static long lastAutoSave = 0;
  /** Set while an auto save runs, so that two runs never overlap. */
  static boolean autoSaveInProgress = false;
  private static boolean confirmExit = true;
  private static int googlePollInterval = 30;
  private static boolean iqOddLotTicks = false;
  private static boolean iqFilterNtrf = false;
  private static int fxcmPollInterval = 500;
  private static boolean ibGoogleExtData = false;

  private static boolean ibTickDataEnabled = true;

  private static boolean forwardContracts = true;
  private static int tickHistoryLimit = 10000;
  private static int domHistoryLimit = 5000;
  private static int domSnapshotInterval = 500;

  private static boolean oauthBrowserLogin = true;

  private static boolean linkStackedCharts = true;
  private static boolean filterBadTicks = false;
  private static boolean plLastPrice = true;
  private static boolean changeUseSettle = true;
  private static boolean colorByChange = false;
  private static boolean usePipsByDefault = false;
  private static int uiUpdateInterval = 200;
  private static boolean useCommonMapping = false;
  private static VAMethod vaMethod = VAMethod.STANDARD;
  private static TimeZone timeZone = null;
  private static GeneralSettings generalSettings = new GeneralSettings();
  private static HistDataSettings histDataSettings = new HistDataSettings();
  /**
   * Per-root roll settings keyed by common base symbol; getRollSettings looks an instrument up
   * here when contract defaults are on.
   */
  private static Map rollSettingsMap = Collections.synchronizedMap(new HashMap<>());
  private static Map contractMonths = Collections.synchronizedMap(new HashMap<>());

  private static ChartDefaultSettings allChartsSettings = new ChartDefaultSettings();
  private static CGSettings cgSettings = new CGSettings();
  private static AlertSettings alertSettings = new AlertSettings();
  private static ChartSettings chartSettings = new ChartSettings();
  private static boolean overwriteStudies = true;
  private static boolean templateLink = true;
  private static boolean confirmOverwriteStudies = true;
  private static Long defaultTemplateId;
  private static boolean useDefaultTemplate = false;
  private static TemplateTitle templateTitle = TemplateTitle.NAME_ONLY;
  private static boolean useDefaultScanner = false;
  private static boolean verticalResize = false;
  private static boolean toolShowSrcLine = true;
  private static boolean toolShowRange = true;
  private static EWSettings ewSettings = new EWSettings();
  private static HarmonicSettings harmonicSettings = new HarmonicSettings();

  private static boolean leftToolbarEnabled = false;
  private static boolean rightToolbarEnabled = false;
  private static boolean topToolbarEnabled = true;
  private static boolean top2ToolbarEnabled = false;
  private static boolean bottomToolbarEnabled = false;
  private static boolean bsSelectorEnabled = true;
  private static List topActions;
  private static List top2Tools;
  private static List bottomActions;
  private static List leftTools;
  private static List rightTools;
  private static List bsSelectorActions;
  private static List defaultToolbarActions;
  private static List defaultToolbarTools;
  private static List defaultSelectorActions;
  private static List toolGroups = new ArrayList<>();

  private static boolean deleteExisting = false;
  private static Font tickerTapeFont = null;
  private static List tickerTapeInstruments = new ArrayList<>();
  /**
   * The cached live ticker list built by getLiveTickers; null means it is rebuilt on next use.
   */
  private static List tickerCache;
  private static Speed tickerTapeSpeed = Speed.MEDIUM;
  private static boolean tickerTapeChangePer = true;
  private static boolean tickerTapeChange = false;
  private static boolean tickerTapeEnabled = false;
  private static boolean newsInBrowser = false;
  private static boolean displayFlag = true;
  private static boolean watermarkEnabled = false;

  private static float watermarkAlpha = 0.75f;
  private static File watermarkFile;
  private static Location watermarkLocation = Location.BOTTOM_LEFT;
  private static WatermarkDisplay watermarkDisplay = WatermarkDisplay.ALL;

  private static Insets watermarkInsets = new Insets(0, 0, 0, 0);
  private static boolean quickSearchAll = true;
  private static boolean quickSearchAutoComplete = true;
  private static List quickSearchInstruments = new ArrayList<>();
  private static EmailMethod emailMethod = EmailMethod.NONE;
  private static String smtpServer;
  private static int smtpPort = 25;
  private static String smtpUsername;
  /**
   * Holds the encrypted form, or null; it is written to config.json as stored.
   */
  private static String smtpPassword;
  private static String evvetiaToken;
  private static String smtpFrom;
  private static String smtpTo;
  private static EmailProtocol emailProtocol = null;
  private static List recentEmails = new ArrayList();
  private static ReplaySettings replaySettings = new ReplaySettings();
  private static ComponentLayoutOptions domSettings = new ComponentLayoutOptions();
  private static DepthSettings orderBookSettings = new DepthSettings();
  private static EconSettings econSettings = new EconSettings();
  private static OrderTicketPanel prinoRaSettings;
  private static ObnoViaSettings obnoViaSettings = new ObnoViaSettings();
  private static ClockSettings clockSettings = new ClockSettings();
  private static Settings optionChainSettings = new OptionChainSettings();
  private static GuideFigure guideSettings = new GuideFigure();

  private static int logMaxEntries = 4000;
  private static int logLevel = 15;
  private static boolean cqgTrialWarning = true;
  private static StrategyPanelSettings strategyPanelSettings = new StrategyPanelSettings();
  private static List allBarSizes = new ArrayList<BarSize>();
  private static List barSizeSelector = new ArrayList<BarSize>();
  private static List favBarSizes = new ArrayList<BarSize>();
  private static List recentBarSizes = new ArrayList<BarSize>();
  private static List recentInstrKeys = new ArrayList<String>();
  private static List favInstrKeys = new ArrayList<String>();
  private static List defaultBarTypes = new ArrayList<>();
  private static List recentFlags = new ArrayList<>();
  /**
   * The link type of each chart link. getNVPs skips entries with a null type, and fromJSON clears
   * the map before refilling it.
   */
  private static Map chartLinks = new HashMap<>();
  private static LinkType defaultLinkType = LinkType.INSTRUMENT;
  private static boolean useDefaultLink = true;

  private static List defaultWLColumns;
  private static boolean autoBackup = true;
  private static boolean backupOnShutdown = true;
  /**
   * -1 is both the default here and the default fromJSON uses when the key is missing.
   */
  private static int backupInterval = -1;
  private static File backupFolder;
  private static int autoBackupMax = 20;
  private static PageExportSchedule pageExportSchedule = new PageExportSchedule();
  private static Settings alertHistSettings = new AlertSettingsDefaults();
  private static TableSettings tableSettings = new TableSettings();
  private static Color dockActiveChartColor;
  private static Color dockActiveColor;
  private static boolean useDefaultDockColors = true;
  private static boolean useDefaultActiveColor = true;
  private static Dimension2D dockSize = new Dimension2D(800, 600);
  private static boolean rithmicMbo = true;
  private static boolean rithmicMapDelayed = false;

  private static boolean cqgMbo = true;
  private static boolean showCqgMbo = false;
  private static ToolBtnSettings toolBtnSettings = new ToolBtnSettings();
  private static RecentsSettings barSizeBtnSettings = new RecentsSettings();
  private static ConditionVerifier quickSearchBtnSettings = new ConditionVerifier();
  private static StudySettings studyChooserBtnSettings = new StudySettings();
}
