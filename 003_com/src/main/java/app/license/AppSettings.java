/*
 * Holds process-wide application state in static fields and saves it to two stores: license and
 * account data, location, permission flags, branding, locale and per-area fonts. loadSettings
 * picks the license store text from several candidate files, with later candidates overriding
 * earlier ones. It decodes that text through readSettingsFile, applies it in loadFromJson, and
 * then always calls loadSettingsFile for the plain settings.json of UI preferences. saveSettings
 * writes settings.json through writeSettingsFile, then encrypts the license JSON, writes it to
 * each location, and rewrites one of them after a random delay. Font getters fall back to
 * DefaultFonts while a field is null, and derived TextStyle objects are cached until the matching
 * setter clears them.
 */
package app.license;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.WindowTheme;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.RateOptions;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.StyleSheetManager;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import javax.swing.filechooser.FileSystemView;

import org.json.JSONObject;

import app.info.FontColorValue;

/**
 * Every member is static, so one copy of this state is shared by the whole process, and callers
 * reach it without an instance.
 */
public class AppSettings {
  /**
   * Defaults to true. loadSettingsFile overwrites it from the "nativeWindows" key and copies it
   * into UIUtil.nativeWindows. writeSettingsFile only writes it when it differs from true.
   */
  private static boolean nativeWindows = true;
  public static boolean isDebugMode() { return debugMode; }
  public static void setDebugMode(boolean debugMode) { AppSettings.debugMode = debugMode; }
  public static boolean isPartnerBrand() { return partnerBrand; }
  public static void setPartnerBrand(boolean partnerBrand) { AppSettings.partnerBrand = partnerBrand; }
  public static String getSessionKey() { return sessionKey; }
  public static void setSessionKey(String sessionKey) { AppSettings.sessionKey = sessionKey; }
  public static String getCopyrightLabelKey() { if (isPartnerBrand()) return "LBL_COPYRIGHT_EDGEX"; return "LBL_COPYRIGHT"; }
  public static boolean isPartnerBrandEnabled() { return partnerBrand; }

  /**
   * Null means no custom family. setFontFamily stores null when asked for the built-in family, so
   * saveSettings only writes a "fontFamily" entry for a real override.
   */
  private static String fontFamily;
  /**
   * Tri-state cache. Null means not yet checked. Otherwise it holds the result of
   * UIUtil.isFontAvailable for the current fontFamily, so the check runs once per value.
   */
  private static Boolean fontFamilyAvailable = null;

  /**
   * Returns the stored family only when the cached availability check passed. Otherwise it falls
   * back to the built-in family, which every platform branch below returns.
   */
  public static String getFontFamily() {
    if (fontFamilyAvailable == null) {
      fontFamilyAvailable = UIUtil.isFontAvailable(fontFamily); // check that font exists
      // A warning and stack trace are logged only when a family was set but is missing. An unset
      // (empty) family falls back without logging.
      if (!fontFamilyAvailable && !CommonUtil.isEmpty(fontFamily)) { // font set but doesn't exist
        CommonUtil.log.warning("MWSettings::getDefFontFamily() font does not exist: "+fontFamily);
        CommonUtil.logStackTrace();
      }
    }
    if (fontFamilyAvailable) return fontFamily;
    if (CommonUtil.isMac()) return "Inter";
    if (CommonUtil.isWindows()) return "Inter";
    return "Inter";
  }

  /**
   * Case-insensitive match, so "inter" or "INTER" also clears the override, and nothing is
   * persisted for it.
   */
  public static void setFontFamily(String fontFamily) {
    if (CommonUtil.isEqualIgnoreCase(fontFamily, "Inter")) fontFamily = null; // no need to set
    AppSettings.fontFamily = fontFamily;
    // Resetting the cache forces getFontFamily to check availability again for the new value.
    fontFamilyAvailable = null; // recalculate on next get call
  }

  /**
   * The returned path ends in a slash, so callers can append an image file name directly.
   */
  public static String getImageBaseDir() {
    if (isPartnerBrand()) return "images/brand/edgeprox/";
    return "images/brand/";
  }

  /**
   * This URL getter and the ones that follow each return one of two fixed strings, picked only by
   * the partnerBrand flag.
   */
  public static String getTrialUrl() {
    if (isPartnerBrand()) return "https://brokersuite.example/platform/";
    return "https://www.chartmaker.example/free_trial.htm";
  }

  public static String getDownloadUrl() {
    if (isPartnerBrand()) return "https://www.brokersuite.example/download.htm";
    return "https://www.chartmaker.example/download.htm";
  }

  public static String getVideosUrl() {
    if (isPartnerBrand()) return "https://brokersuite.example/platform/videos/";
    return "https://www.youtube.com/@ChartmakerVideos";
  }

  public static String getDocsUrl() {
    if (isPartnerBrand()) return "https://support.brokersuite.example/portal/en/kb/platform";
    return "https://docs.chartmaker.example/";
  }

  public static String getContactUrl() {
    if (isPartnerBrand()) return "https://brokersuite.example/contact-us/";
    return "https://www.chartmaker.example/contact.htm";
  }

  public static String getSiteUrl() {
    if (isPartnerBrand()) return "https://www.brokersuite.example";
    return "https://www.chartmaker.example";
  }

  public static String getSupportEmail() {
    if (isPartnerBrand()) return "platform@brokersuite.example";
    return "support@chartmaker.example";
  }

  /**
   * getExtensionDir and getDefaultExtensionDir use this name to build the extensions folder name.
   */
  public static String getProductName() {
    if (isPartnerBrand()) return "BrokerSuite";
    return "Chartmaker";
  }

  /**
   * The switch in applyFontStyles only runs once this is true. markFontsChanged is the only shown
   * way to set it.
   */
  private static boolean fontsChanged = false;
  public static boolean isFontsChanged() { return fontsChanged; }
  public static void markFontsChanged() { fontsChanged = true; }
  /**
   * Null or empty until loaded or generated. getMachineId creates a value lazily the first time it
   * is read.
   */
  private static String machineId = null;
  private static int entitlementCount = 0;
  /**
   * Stored from the "ed" key by loadFromJson. isItgEdition guards against a null value.
   */
  private static Edition edition = Edition.NONE;
  private static long trialExpiration = 0;
  private static boolean expired = false;
  private static long licenseExpiration = 0;
  private static long subscriptionExpiration = 0;
  /**
   * Starts at -1 until loadFromJson reads "pid".
   */
  private static long pid = -1;
  private static String email, name;
  /**
   * Starts as "TRIAL", so isTrial is true until loadFromJson or setLicenseType stores another
   * type.
   */
  private static String licenseType = "TRIAL";
  /**
   * Raw list of Module values. loadFromJson clears and refills it in place, and saveSettings casts
   * each element to Module, so it must only hold Module objects.
   */
  private static List modules = new ArrayList();
  /**
   * Raw list of StudyNamespace objects. It is cleared and refilled in place by loadFromJson, and
   * saveSettings casts each element back to StudyNamespace.
   */
  private static List namespaces = new ArrayList();
  private static int userLimit = 7;
  private static Date lastUpdate = null;
  private static boolean loaded = false;
  /**
   * The pending delayed write of the SDK settings file. saveSettings cancels it before scheduling
   * a new one, and the task clears it when it runs.
   */
  private static ScheduledFuture saveTask = null;

  /** Return the machine ID, generating one if it is not set. */
  public static String getMachineId() {
    // Format is "<current millis>:<random int>". The value is built only when empty, so once set
    // it stays stable for the process and is saved under "mid".
    if (CommonUtil.isEmpty(machineId)) machineId = System.currentTimeMillis()+":"+CommonUtil.randomInt(0, 100000);
    return machineId;
  }
  public static void setMachineId(String machineId) { AppSettings.machineId = machineId; }
  /** Returns the number of user entitlements for this license. */
  public static int getEntitlementCount() { return entitlementCount; }
  public static void setEntitlementCount(int entitlementCount) { AppSettings.entitlementCount = entitlementCount; }
  public static int getUserLimit() { return userLimit; }
  public static void setUserLimit(int userLimit) { AppSettings.userLimit = userLimit; }
  public static Date getLastUpdate() { return lastUpdate; }
  public static void setLastUpdate(Date lastUpdate) { AppSettings.lastUpdate = lastUpdate; }
  public static boolean isItgEdition() { return edition!=null && edition.isITG(); }
  public static Edition getEdition() { return edition; }
  public static void setEdition(Edition edition) { AppSettings.edition = edition; }
  public static List getModules() { return modules; }
  public static void setModules(List modules) { AppSettings.modules = modules; }
  public static List getNamespaces() { return namespaces; }
  public static void setNamespaces(List namespaces) { AppSettings.namespaces = namespaces; }
  public static boolean isLoaded() { return loaded; }
  public static void setLoaded(boolean loaded) { AppSettings.loaded = loaded; }
  public static long getTrialExpiration() { return trialExpiration; }
  public static void setTrialExpiration(long trialExpiration) { AppSettings.trialExpiration = trialExpiration; }
  public static boolean isExpired() { return expired; }
  public static void setExpired(boolean expired) { AppSettings.expired = expired; }
  public static long getLicenseExpiration() { return licenseExpiration; }
  public static void setLicenseExpiration(long licenseExpiration) { AppSettings.licenseExpiration = licenseExpiration; }
  public static long getSubscriptionExpiration() { return subscriptionExpiration; }
  public static void setSubscriptionExpiration(long subscriptionExpiration) { AppSettings.subscriptionExpiration = subscriptionExpiration; }
  public static String getEmail() { return email; }
  public static void setEmail(String email) { AppSettings.email = email; }
  private static String updates = null;
  public static String getUpdates() { return updates; }
  public static void setUpdates(String updates) { AppSettings.updates = updates; }
  public static String getName() { return name; }
  public static void setName(String name) { AppSettings.name = name; }
  /**
   * Splits at the last space of the trimmed name. For example, "A B C" gives "A B". A name with no
   * space comes back whole, and a null or blank name gives "".
   */
  public static String getFirstName() {
    String name = CommonUtil.trim(getName());
    if (CommonUtil.isEmpty(name)) return "";
    int pos = name.lastIndexOf(' ');
    // Trimming rules out a leading space, so pos is 0 or below only when there is no space at all.
    if (pos <= 0) return name;
    return name.substring(0, pos);
  }
  /**
   * Takes the text after the last space. For example, "A B C" gives "C". With one word this
   * returns that same word, so first and last name then match.
   */
  public static String getLastName() {
    String name = CommonUtil.trim(getName());
    if (CommonUtil.isEmpty(name)) return "";
    int pos = name.lastIndexOf(' ');
    if (pos <= 0) return name;
    return name.substring(pos+1);
  }
  /**
   * The getter for id is named getId2. The getLicenseIdAlias methods further down return this same
   * field.
   */
  private static String cypher, id;
  private static String signature;
  public static String getCypher() { return cypher; }
  public static void setCypher(String cypher ) { AppSettings.cypher = cypher; }
  public static String getId2() { return id; }
  public static void setId(String id ) { AppSettings.id = id; }
  public static String getSignature() { return signature; }
  public static void setSignature(String signature) { AppSettings.signature = signature; }
  public static long getPid() { return pid; }
  public static void setPid(long pid) { AppSettings.pid = pid; }
  public static String getLicenseType() { return licenseType; }
  public static void setLicenseType(String licenseType) { AppSettings.licenseType = licenseType; }

  /**
   * Two separate locales. uiLocale drives isEnglishLocale, while userLocale is what loadFromJson
   * reads from "locale" and saveSettings writes back.
   */
  private static Locale userLocale = null, uiLocale = null;
  private static boolean englishLocale = true;
  /** Set the Locale for the UI */
  public static void setUiLocale(Locale l) { uiLocale = l; englishLocale = uiLocale == null || CommonUtil.equalsAnyIgnoreCase(uiLocale.getISO3Language(), new String[] {"ENG"}); }
  /** Return the Locale for the UI */
  public static Locale getUiLocale() { return uiLocale; }
  public static boolean isEnglishLocale() { return englishLocale; }
  /** Set the user Locale */
  public static void setUserLocale(Locale l) { userLocale = l; }
  /** Return the user Locale */
  public static Locale getUserLocale() { return userLocale; }

  /**
   * The comparison is case-sensitive, so only the exact string "TRIAL" counts as a trial.
   */
  public static boolean isTrial() {
    return CommonUtil.isEqual(licenseType, "TRIAL");
  }

  /**
   * Loaded from "autoLogin" with a false default, and only saved when true, because saveSettings
   * uses booleanNameValueIfChanged against false.
   */
  private static boolean autoLogin = false;
  public static boolean isAutoLogin() { return autoLogin; }
  public static void setAutoLogin(boolean autoLogin) { AppSettings.autoLogin = autoLogin; }

  /**
   * Defaults to true. It and the cqg* text fields below change only when the stored JSON has a
   * "cqg" object.
   */
  private static boolean cqgEnabled = true;
  public static boolean isCqgEnabled() { return cqgEnabled; }
  public static void setCqgEnabled(boolean cqgEnabled) { AppSettings.cqgEnabled = cqgEnabled; }
  private static String cqgTrialTitle, cqgTrialMessage, cqgWarningTitle, cqgWarningMessage;
  private static String cqgConnectTitle, cqgConnectMessage;
  public static String getCqgTrialTitle() { return cqgTrialTitle; }
  public static void setCqgTrialTitle(String cqgTrialTitle) { AppSettings.cqgTrialTitle = cqgTrialTitle; }
  public static String getCqgTrialMessage() { return cqgTrialMessage; }
  public static void setCqgTrialMessage(String cqgTrialMessage) { AppSettings.cqgTrialMessage = cqgTrialMessage; }
  public static String getCqgWarningTitle() { return cqgWarningTitle; }
  public static void setCqgWarningTitle(String cqgWarningTitle) { AppSettings.cqgWarningTitle = cqgWarningTitle; }
  public static String getCqgWarningMessage() { return cqgWarningMessage; }
  public static void setCqgWarningMessage(String cqgWarningMessage) { AppSettings.cqgWarningMessage = cqgWarningMessage; }
  public static String getCqgConnectTitle() { return cqgConnectTitle; }
  public static void setCqgConnectTitle(String cqgConnectTitle) { AppSettings.cqgConnectTitle = cqgConnectTitle; }
  public static String getCqgConnectMessage() { return cqgConnectMessage; }
  public static void setCqgConnectMessage(String cqgConnectMessage) { AppSettings.cqgConnectMessage = cqgConnectMessage; }

  public static boolean isNativeWindows() { return nativeWindows; }
  public static void setNativeWindows(boolean nativeWindows) { AppSettings.nativeWindows = nativeWindows; }

  /**
   * The default here matches the 20 used both as the read default in loadSettingsFile and as the
   * unchanged value in writeSettingsFile. Changing one without the others makes the setting be
   * written or read differently.
   */
  private static int maxLogFiles = 20; // keep last x number of log files
  public static int getMaxLogFiles() { return maxLogFiles; }
  public static void setMaxLogFiles(int v) { maxLogFiles = v; }

  /**
   * Each stored flag is combined with the partner-brand check in its getter. The raw value is kept
   * but reports false under partner branding.
   */
  private static boolean tradingAllowed = false, dataExportAllowed = false, strategyEditingAllowed = false, alertsAllowed = false;
  /**
   * Returns false whenever partnerBrand is set, whatever was stored with setTradingAllowed. The
   * next three getters follow the same rule.
   */
  public static boolean isTradingAllowed() { return tradingAllowed && !isPartnerBrand(); }
  public static void setTradingAllowed(boolean tradingAllowed) { AppSettings.tradingAllowed = tradingAllowed; }
  public static boolean isDataExportAllowed() { return dataExportAllowed && !isPartnerBrand(); }
  public static void setDataExportAllowed(boolean dataExportAllowed) { AppSettings.dataExportAllowed = dataExportAllowed; }
  public static boolean isStrategyEditingAllowed() { return strategyEditingAllowed && !isPartnerBrand(); }
  public static void setStrategyEditingAllowed(boolean strategyEditingAllowed) { AppSettings.strategyEditingAllowed = strategyEditingAllowed; }
  public static boolean isAlertsAllowed() { return alertsAllowed && !isPartnerBrand(); }
  public static void setAlertsAllowed(boolean alertsAllowed) { AppSettings.alertsAllowed = alertsAllowed; }

  /**
   * Location fields are each read from the same-named JSON keys by loadFromJson and written back
   * unchanged by saveSettings.
   */
  private static String city = null, regionCode = null, region = null, countryCode = null;
  private static String country = null;
  public static String getCity() { return city; }
  public static void setCity(String s) { city = s; }
  public static String getRegion() { return region; }
  public static void setRegion(String s) { region = s; }
  public static String getRegionCode() { return regionCode; }
  public static void setRegionCode(String s) { regionCode = s; }
  public static String getCountryCode() { return countryCode; }
  public static void setCountryCode(String s) { countryCode = s; }
  public static String getCountry() { return country; }
  public static void setCountry(String s) { country = s; }

  /**
   * Null means unset. The getter then returns DARK under partner branding and NAVY otherwise.
   */
  private static WindowTheme windowTheme = null;
  public static WindowTheme getWindowTheme() { return windowTheme == null ? (isPartnerBrand() ? WindowTheme.DARK : WindowTheme.NAVY) : windowTheme; }
  /**
   * A null theme is replaced by the brand default at set time, so after this call the field itself
   * is never null.
   */
  public static void setWindowTheme(WindowTheme theme) { windowTheme = theme == null ? (isPartnerBrand() ? WindowTheme.DARK : WindowTheme.NAVY) : theme; }

  private static Font watchListCellFont = null;
  private static FontColorValue watchListCellRenderer = null;
  /**
   * Falls back to the DefaultFonts value while no custom font is stored.
   */
  public static Font getWatchListCellFont() { return watchListCellFont == null ? com.melsanex.platform.common.DefaultFonts.getWatchListCellFont() : watchListCellFont; }
  /**
   * Unlike most font setters, this stores the font even when it equals the default. It also drops
   * the cached renderer so the next get rebuilds it from the new font.
   */
  public static void setWatchListCellFont(Font f) { watchListCellFont = f; watchListCellRenderer = null; }
  /**
   * Lazily builds one FontColorValue from the effective font and reuses it until
   * setWatchListCellFont clears it.
   */
  public static FontColorValue getWatchListCellRenderer() {
    if (watchListCellRenderer != null) return watchListCellRenderer;
    watchListCellRenderer = new FontColorValue(getWatchListCellFont());
    return watchListCellRenderer;
  }

  private static Font groupFont = null;
  private static TextStyle groupStyle = null;
  public static Font getGroupFont() { return groupFont == null ? com.melsanex.platform.common.DefaultFonts.getGroupFont() : groupFont; }
  /**
   * Stores the font as given, without the default-equality check used by the chart font setters,
   * and clears the cached group style.
   */
  public static void setGroupFont(Font f) { groupFont = f; groupStyle = null; }
  /**
   * Caches a TextStyle built from the effective group font until setGroupFont is called again.
   */
  public static TextStyle getGroupStyle() {
    if (groupStyle != null) return groupStyle;
    groupStyle = new TextStyle(getGroupFont());
    return groupStyle;
  }

  private static Font quoteBoardFont = null;
  public static Font getQuoteBoardFont() { return quoteBoardFont == null ? com.melsanex.platform.common.DefaultFonts.getQuoteBoardFont() : quoteBoardFont; }
  public static void setQuoteBoardFont(Font f) { quoteBoardFont = f; }

  private static Font newsTableFont = null;
  public static Font getNewsTableFont() { return newsTableFont == null ? com.melsanex.platform.common.DefaultFonts.getNewsTableFont() : newsTableFont; }
  public static void setNewsTableFont(Font f) { newsTableFont = f; }

  /**
   * Neither field has an accessor here. They are only read from settings.json and written back by
   * writeSettingsFile.
   */
  private static Font domFont = null;
  private static Font tsFont = null;

  private static Font verticalAxisFont = null;
  private static TextStyle verticalAxisStyle = null;
  public static Font getVerticalAxisFont() { return verticalAxisFont == null ? com.melsanex.platform.common.DefaultFonts.getVerticalAxisFont() : verticalAxisFont; }
  /**
   * Storing null when the font equals the default keeps the field unset, so writeSettingsFile's
   * changed-only output skips it. Clearing the cached style makes getVerticalAxisStyle rebuild
   * from the new font.
   */
  public static void setVerticalAxisFont(Font f) { verticalAxisFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getVerticalAxisFont()) ? null : f; verticalAxisStyle = null; }
  public static TextStyle getVerticalAxisStyle() {
    if (verticalAxisStyle != null) return verticalAxisStyle;
    verticalAxisStyle = new TextStyle(getVerticalAxisFont());
    return verticalAxisStyle;
  }

  private static Font indicatorFont = null;
  private static TextStyle indicatorStyle = null;
  /**
   * Defaults to the vertical-axis default font, not a separate indicator default. Both the setter
   * and writeSettingsFile compare against that same font.
   */
  public static Font getIndicatorFont() { return indicatorFont == null ? com.melsanex.platform.common.DefaultFonts.getVerticalAxisFont() : indicatorFont; }
  public static void setIndicatorFont(Font f) { indicatorFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getVerticalAxisFont()) ? null : f; indicatorStyle = null; }
  /**
   * Like the other style getters, this builds the TextStyle once from the effective font and
   * returns the cached object until the setter resets it.
   */
  public static TextStyle getIndicatorStyle() {
    if (indicatorStyle != null) return indicatorStyle;
    indicatorStyle = new TextStyle(getIndicatorFont());
    return indicatorStyle;
  }

  private static Font ratioLabelFont = null;
  public static Font getRatioLabelFont() { return ratioLabelFont == null ? com.melsanex.platform.common.DefaultFonts.getRatioLabelFont() : ratioLabelFont; }
  /**
   * No TextStyle is cached for this font, so the setter only normalises a default-equal font to
   * null.
   */
  public static void setRatioLabelFont(Font f) { ratioLabelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getRatioLabelFont()) ? null : f; }

  private static Font commentFont = null;
  private static TextStyle commentStyle = null;
  public static Font getCommentFont() { return commentFont == null ? com.melsanex.platform.common.DefaultFonts.getCommentFont() : commentFont; }
  public static void setCommentFont(Font f) { commentFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getCommentFont()) ? null : f; commentStyle = null; }
  public static TextStyle getCommentStyle() {
    if (commentStyle != null) return commentStyle;
    commentStyle = new TextStyle(getCommentFont());
    return commentStyle;
  }

  private static Font infoLabelFont = null;
  private static TextStyle infoLabelStyle = null;
  public static Font getInfoLabelFont() { return infoLabelFont == null ? com.melsanex.platform.common.DefaultFonts.getInfoLabelFont() : infoLabelFont; }
  public static void setInfoLabelFont(Font f) { infoLabelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getInfoLabelFont()) ? null : f; infoLabelStyle = null; }
  public static TextStyle getInfoLabelStyle() {
    if (infoLabelStyle != null) return infoLabelStyle;
    infoLabelStyle = new TextStyle(getInfoLabelFont());
    return infoLabelStyle;
  }

  private static Font timeAxisFont = null;
  private static TextStyle timeAxisStyle = null;
  public static Font getTimeAxisFont() { return timeAxisFont == null ? com.melsanex.platform.common.DefaultFonts.getTimeAxisFont() : timeAxisFont; }
  public static void setTimeAxisFont(Font f) { timeAxisFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getTimeAxisFont()) ? null : f; timeAxisStyle = null; }
  public static TextStyle getTimeAxisStyle() {
    if (timeAxisStyle != null) return timeAxisStyle;
    timeAxisStyle = new TextStyle(getTimeAxisFont());
    return timeAxisStyle;
  }

  private static Font birdsEyeFont = null;
  public static Font getBirdsEyeFont() { return birdsEyeFont == null ? com.melsanex.platform.common.DefaultFonts.getBirdsEyeFont() : birdsEyeFont; }
  public static void setBirdsEyeFont(Font f) { birdsEyeFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getBirdsEyeFont()) ? null : f; }

  private static Font chartTitleFont = null;
  private static TextStyle chartTitleStyle = null;
  public static Font getChartTitleFont() { return chartTitleFont == null ? com.melsanex.platform.common.DefaultFonts.getChartTitleFont() : chartTitleFont; }
  public static void setChartTitleFont(Font f) { chartTitleFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getChartTitleFont()) ? null : f; chartTitleStyle = null; }
  public static TextStyle getChartTitleStyle() {
    if (chartTitleStyle != null) return chartTitleStyle;
    chartTitleStyle = new TextStyle(getChartTitleFont());
    return chartTitleStyle;
  }

  private static Font chartLabelFont = null;
  private static TextStyle chartLabelStyle = null;
  public static Font getChartLabelFont() { return chartLabelFont == null ? com.melsanex.platform.common.DefaultFonts.getChartLabelFont() : chartLabelFont; }
  /**
   * The style cache is cleared before the field is assigned here. Since neither step depends on
   * the other, the order has no effect on the result.
   */
  public static void setChartLabelFont(Font f) { chartLabelStyle = null; chartLabelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getChartLabelFont()) ? null : f; }
  public static TextStyle getChartLabelStyle() {
    if (chartLabelStyle != null) return chartLabelStyle;
    chartLabelStyle = new TextStyle(getChartLabelFont());
    return chartLabelStyle;
  }

  private static Font studyLabelFont = null;
  private static TextStyle studyLabelStyle = null;
  public static Font getStudyLabelFont() { return studyLabelFont == null ? com.melsanex.platform.common.DefaultFonts.getStudyLabelFont() : studyLabelFont; }
  public static void setStudyLabelFont(Font f) { studyLabelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getStudyLabelFont()) ? null : f; studyLabelStyle = null; }
  public static TextStyle getStudyLabelStyle() {
    if (studyLabelStyle != null) return studyLabelStyle;
    studyLabelStyle = new TextStyle(getStudyLabelFont());
    return studyLabelStyle;
  }

  private static Font legendFont = null;
  private static TextStyle legendStyle = null;
  public static Font getLegendFont() { return legendFont == null ? com.melsanex.platform.common.DefaultFonts.getLegendFont() : legendFont; }
  /**
   * Same rule as the other chart font setters: a font equal to DefaultFonts.getLegendFont() is
   * stored as null, and the cached legend style is dropped.
   */
  public static void setLegendFont(Font f) { legendStyle = null; legendFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getLegendFont()) ? null : f; }
  public static TextStyle getLegendStyle() {
    if (legendStyle != null) return legendStyle;
    legendStyle = new TextStyle(getLegendFont());
    return legendStyle;
  }

  private static Font labelFont = null;
  private static TextStyle labelStyle = null;
  public static Font getLabelFont() { return labelFont == null ? com.melsanex.platform.common.DefaultFonts.getLabelFont() : labelFont; }
  public static void setLabelFont(Font f) { labelStyle = null; labelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getLabelFont()) ? null : f; }
  public static TextStyle getLabelStyle() {
    if (labelStyle != null) return labelStyle;
    labelStyle = new TextStyle(getLabelFont());
    return labelStyle;
  }

  /**
   * The hist, order and alert fonts below follow the same pattern. A null field means use the
   * DefaultFonts value, and setters store null for a default-equal font.
   */
  private static Font histLabelFont = null;
  public static Font getHistLabelFont() { return histLabelFont == null ? com.melsanex.platform.common.DefaultFonts.getHistLabelFont() : histLabelFont; }
  public static void setHistLabelFont(Font f) { histLabelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getHistLabelFont()) ? null : f; }

  private static Font histInfoFont = null;
  public static Font getHistInfoFont() { return histInfoFont == null ? com.melsanex.platform.common.DefaultFonts.getHistInfoFont() : histInfoFont; }
  public static void setHistInfoFont(Font f) { histInfoFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getHistInfoFont()) ? null : f; }

  private static Font histArrowFont = null;
  public static Font getHistArrowFont() { return histArrowFont == null ? com.melsanex.platform.common.DefaultFonts.getHistArrowFont() : histArrowFont; }
  public static void setHistArrowFont(Font f) { histArrowFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getHistArrowFont()) ? null : f; }

  private static Font orderLabelFont = null;
  public static Font getOrderLabelFont() { return orderLabelFont == null ? com.melsanex.platform.common.DefaultFonts.getOrderLabelFont() : orderLabelFont; }
  public static void setOrderLabelFont(Font f) { orderLabelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getOrderLabelFont()) ? null : f; }

  private static Font orderBtnFont = null;
  public static Font getOrderBtnFont() { return orderBtnFont == null ? com.melsanex.platform.common.DefaultFonts.getOrderBtnFont() : orderBtnFont; }
  public static void setOrderBtnFont(Font f) { orderBtnFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getOrderBtnFont()) ? null : f; }

  private static Font alertLabelFont = null;
  private static TextStyle alertLabelStyle = null;
  public static Font getAlertLabelFont() { return alertLabelFont == null ? com.melsanex.platform.common.DefaultFonts.getAlertLabelFont() : alertLabelFont; }
  /**
   * Resets the cached alert label style so getAlertLabelStyle builds a new one from the current
   * font.
   */
  public static void setAlertLabelFont(Font f) { alertLabelFont = CommonUtil.isEqual(f, com.melsanex.platform.common.DefaultFonts.getAlertLabelFont()) ? null : f; alertLabelStyle = null; }
  public static TextStyle getAlertLabelStyle() {
    if (alertLabelStyle != null) return alertLabelStyle;
    alertLabelStyle = new TextStyle(getAlertLabelFont());
    return alertLabelStyle;
  }

  /**
   * A user-chosen folder for SDK extensions, persisted as "sdkExtDir". It is only honoured while
   * the folder exists on disk.
   */
  private static File sdkExtensionDir;
  /**
   * Cached parent directory of the system temp area. getTempDir fills it on first use.
   */
  private static File tempDir = null;

  /**
   * Falls back to "<product name> Extensions" under the user directory when no folder is set or
   * the set folder has vanished, so the result depends on partnerBrand.
   */
  public static File getExtensionDir() {
    if (sdkExtensionDir != null && sdkExtensionDir.exists()) return sdkExtensionDir;
    return new File(CommonUtil.getUserDir(), AppSettings.getProductName()+" Extensions");
  }
  
  public static void setSdkExtensionDir(File sdkExtensionDir) { AppSettings.sdkExtensionDir = sdkExtensionDir; }
  /**
   * Reports only whether a folder was configured, not whether it exists. getExtensionDir also
   * checks existence.
   */
  public static boolean isSdkExtensionDirUnset() { return sdkExtensionDir == null; }
  public static File getDefaultExtensionDir() { return new File(CommonUtil.getUserDir(), AppSettings.getProductName()+" Extensions"); }

  /**
   * Builds a root CSS rule from the font family and the selected size, and sets the matching icon
   * and font sizes in UIUtil. For example, MEDIUM gives a 12pt root font, 20 px icons and font
   * size 14. DEFAULT leaves the root size alone and passes -1 as the font size. The result is then
   * handed to StyleSheetManager.
   */
  public static void applyFontStyles() {
    // Nothing is regenerated unless markFontsChanged was called, so callers that change fonts must
    // set the flag first.
    if (!isFontsChanged()) return;
    String css = "";
    switch (UIUtil.getFontIconSize()) {
      case DEFAULT:   
        css += ".root { -fx-font-family: '"+getFontFamily()+"'; }\n"; 
        UIUtil.setIconSize(16); 
        UIUtil.setFontSize(-1);
        break;
      case SMALL:     
        css += ".root { -fx-font-family: '"+getFontFamily()+"'; -fx-font-size: 9pt; }\n"; 
        UIUtil.setIconSize(16); 
        UIUtil.setFontSize(11);
        break;
      case MEDIUM:
        css += ".root { -fx-font-family: '"+getFontFamily()+"'; -fx-font-size: 12pt; }\n"; 
        UIUtil.setIconSize(20); 
        UIUtil.setFontSize(14);
        break;
      case MED_LARGE: 
        css += ".root { -fx-font-family: '"+getFontFamily()+"'; -fx-font-size: 13pt; }\n"; 
        UIUtil.setIconSize(24); 
        UIUtil.setFontSize(16);
        break;
      case LARGE:     
        css += ".root { -fx-font-family: '"+getFontFamily()+"'; -fx-font-size: 15pt; }\n"; 
        UIUtil.setIconSize(28); 
        UIUtil.setFontSize(18);
        break;
      case EXTRA_LARGE: 
        css += ".root { -fx-font-family: '"+getFontFamily()+"'; -fx-font-size: 16pt; }\n"; 
        UIUtil.setIconSize(32); 
        UIUtil.setFontSize(22);
        break;
    }
    // Only the news table font gets its own CSS rule. The other font fields are used by their
    // getters rather than through the style sheet.
    if (newsTableFont != null) css += ".news-table { "+UIUtil.toCss(newsTableFont)+" }\n";
    StyleSheetManager.getInstance().setCssText(css);
  }

  /**
   * Each existing candidate file overwrites the previous contents, so the order sets the priority:
   * parent, desktop, temp backup, temp, then workspace, with the last readable one winning. The
   * SDK file wins only when its text is longer than 300 characters.
   */
  public static void loadSettings() {
    File sdkFile = getSdkSettingsFile();
    File parentFile = getParentSettingsFile();
    File desktopFile = getDesktopSettingsFile();
    File tempBackup = getTempDirBackupFile();
    File tempFile = getTempDirSettingsFile();
    File wpFile = getWorkspaceSettingsFile();

    String contents = null;
    if (parentFile != null && parentFile.exists()) contents = readSettingsFile(parentFile);
    if (desktopFile != null && desktopFile.exists()) contents = readSettingsFile(desktopFile);
    if (tempBackup != null && tempBackup.exists()) contents = readSettingsFile(tempBackup);
    if (tempFile != null && tempFile.exists()) contents = readSettingsFile(tempFile);
    if (wpFile != null && wpFile.exists()) contents = readSettingsFile(wpFile);
    if (sdkFile != null && sdkFile.exists()) {
      String contents2 = readSettingsFile(sdkFile);
      // A short or empty SDK file does not replace contents already found, so a truncated copy
      // does not override a fuller one.
      if (!CommonUtil.isEmpty(contents2) && contents2.length() > 300) contents = contents2; // prefer file if valid
    }
    // Only when no candidate gave usable text does it try one more file in the working directory,
    // and read errors there are logged instead of thrown.
    if (CommonUtil.isEmpty(contents)) {
      try {
        File wspaceFile = new File(Workspace.getWorkingDir(), TimeFormat.decode("-ufrxkndr"));
        if (wspaceFile.exists()) contents = CommonUtil.readFile(wspaceFile);
      }
      catch(Exception e) { CommonUtil.log.warning(Messages.format("E_READ_SETTINGS_FILE", e.getMessage())); }
    }
    // JSON parse errors and anything thrown while applying the values are caught and logged, so a
    // bad store leaves earlier field values in place and loading continues.
    if (!CommonUtil.isEmpty(contents)) {
      try {
        JSONObject obj = new JSONObject(contents);
        loadFromJson(obj);
      }
      catch(Throwable t) { CommonUtil.log.warning(Messages.format("E_READ_SETTINGS", t.getMessage())); }
    }
    // Runs whether or not license data was found, so UI preferences and font styles are always
    // applied.
    loadSettingsFile();
  }

  /**
   * Copies values from the decoded license JSON into the static fields. Edition is parsed before
   * the locale step because isItgEdition reads it there.
   */
  private static void loadFromJson(JSONObject obj) {
    machineId = obj.str("mid");
    entitlementCount = obj.getInt("ec");
    try {
      String ed = obj.str("ed");
      // Older edition names are mapped to their current enum constants before valueOf. An unknown
      // name throws and is silently skipped, leaving the previous edition.
      if (CommonUtil.isEqual(ed, "TRADE")) ed = "ORDER_FLOW";
      else if (CommonUtil.isEqual(ed, "ITG_TRADE")) ed = "ITG_ORDER_FLOW";
      edition = Edition.valueOf(ed);
    }
    catch (Exception ex) {}

    // Grouping is (not debug AND not ITG) OR no "locale" key. The stored locale is used only when
    // the key exists and either debug mode or an ITG edition is active. Otherwise the root locale
    // is used.
    if (!isDebugMode() && !isItgEdition() || !obj.has("locale")) com.melsanex.common.Localization.setLocale(Locale.ROOT);
    else {
      userLocale = obj.getLocale("locale");
      com.melsanex.common.Localization.setLocale(userLocale);
    }

    // The list is cleared in place, so callers holding the list from getModules see the new
    // contents.
    modules.clear();
    // The stored value is a '|' separated list of enum names, matching what saveSettings writes.
    // Each name is converted separately, so one bad entry is logged and dropped without losing the
    // rest.
    List<String> mlist = CommonUtil.split(obj.str("modules"), '|');
    for (String s : mlist) {
      // An older module name is rewritten to its current constant before lookup.
      if (CommonUtil.isEqual(s, "OFA_TRADE")) s = "OFA_ALGOX";
      try { modules.add(Module.valueOf(s)); }
      catch (Exception ex) { CommonUtil.log.warning(Messages.format("INVALID_MODULE", s)); }
    }

    // Load current theme and custom themes
    if (obj.has("barThemes")) {
      // Custom themes are registered before the current theme names are looked up, so a selected
      // custom theme can be found by getTheme.
      for (JSONObject config : obj.getObjList("barThemes")) BarTheme.register(new CustomBarTheme(config));
      for (JSONObject config : obj.getObjList("chartThemes")) ChartTheme.register(new CustomChartTheme(config));
      TimeFormat.setThemes(ChartTheme.getTheme(obj.str("chartTheme")), BarTheme.getTheme(obj.str("barTheme")));
    }

    // Load the namespaces
    namespaces.clear();
    // Each entry gives a name and an enabled flag, the same two fields saveSettings writes per
    // namespace.
    for (JSONObject config : obj.getObjList("namespaces")) namespaces.add(new StudyNamespace(config.str("name"), config.is("enabled")));

    // Goes through setFontFamily so the built-in family is normalised to null and the availability
    // cache is reset.
    setFontFamily(obj.has("fontFamily") ? obj.str("fontFamily") : null);

    userLimit = obj.getInt("uint");
    expired = obj.is("exp", false);
    trialExpiration = obj.getLong("texp");
    licenseExpiration = obj.getLong("lexp");
    subscriptionExpiration = obj.getLong("sexp");
    email = obj.str("email");
    updates = obj.str("updates");
    name = obj.str("name");
    cypher = obj.str("cypher");
    id = obj.str("id");
    signature = obj.str("signature");
    pid = obj.getLong("pid");
    licenseType = obj.str("lt");

    // The date is expected as yyyy-MM-dd. If parsing fails, the stack trace is printed and
    // lastUpdate keeps its earlier value.
    try { lastUpdate = CommonUtil.parseDate(obj.str("lupdt"), "yyyy-MM-dd"); }
    catch (Exception ex) { ex.printStackTrace(); }

    city = obj.str("city");
    regionCode = obj.str("regionCode");
    region = obj.str("region");
    countryCode = obj.str("countryCode");
    country = obj.str("country");

    // Rates are passed on to RateOptions only when the key is present.
    if (obj.has("rates"))
      RateOptions.loadRates(obj.str("rates"));

    autoLogin = obj.is("autoLogin", false);
    // The cqg* fields change only when a "cqg" object is stored. Otherwise they keep their current
    // values, including the true default of cqgEnabled.
    if (obj.has("cqg")) {
      JSONObject cobj = obj.obj("cqg");
      cqgEnabled = cobj.is("enabled");
      cqgTrialTitle = cobj.str("trialTitle");
      cqgTrialMessage = cobj.str("trialMsg");
      cqgConnectTitle = cobj.str("connectTitle");
      cqgConnectMessage = cobj.str("connectMsg");
      cqgWarningTitle = cobj.str("warningTitle");
      cqgWarningMessage = cobj.str("warningMsg");
    }

  }

  /**
   * Reads UI preferences from settings.json in the working directory. When the file is missing, it
   * applies UIUtil defaults and font styles and stops there. Any read or parse error is logged,
   * and font styles are still applied afterwards.
   */
  public static void loadSettingsFile() {
    try {
      File settingsFile = new File(Workspace.getWorkingDir(), "settings.json");
      if (!settingsFile.exists()) {
        UIUtil.initDefaults();
        applyFontStyles();
        return;
      }
      JSONObject settings = new JSONObject(CommonUtil.readFile(settingsFile));

      // Load custom bar and chart themes
      for (JSONObject config : settings.getObjList("barThemes")) BarTheme.register(new CustomBarTheme(config));
      for (JSONObject config : settings.getObjList("chartThemes")) ChartTheme.register(new CustomChartTheme(config));
      TimeFormat.setThemes(ChartTheme.getTheme(settings.str("chartTheme")), BarTheme.getTheme(settings.str("barTheme")));
      // Reads with a true default, matching the write side that omits the key while the value is
      // true, and mirrors the value into UIUtil.
      nativeWindows = settings.is("nativeWindows", true);
      UIUtil.nativeWindows = nativeWindows;
      maxLogFiles = settings.getInt("maxLogFiles", 20);

      // An unknown or missing name makes valueOf throw, which is ignored, and the next step then
      // fills in the brand default.
      try { windowTheme = WindowTheme.valueOf(settings.str("windowTheme")); } catch (Exception ex) {}
      if (windowTheme == null) windowTheme = isPartnerBrand() ? WindowTheme.DARK : WindowTheme.NAVY;

      // An unreadable size leaves the current UIUtil size unchanged.
      try { UIUtil.setFontIconSize(Enums.FontIconSize.valueOf(settings.str("fontSize"))); } catch (Exception ex) {}

      // The font fields are assigned directly rather than through the setters, so the
      // default-equality check and the clearing of cached renderers and styles in the setters do
      // not run here.
      watchListCellFont = settings.getFont("watchListCellFont");

      quoteBoardFont = settings.getFont("quoteBoardFont");
      groupFont = settings.getFont("groupFont");
      newsTableFont = settings.getFont("newsTableFont");
      domFont = settings.getFont("domFont");
      tsFont = settings.getFont("tsFont");
      verticalAxisFont = settings.getFont("verticalAxisFont");
      indicatorFont = settings.getFont("indicatorFont");
      ratioLabelFont = settings.getFont("ratioLabelFont");
      commentFont = settings.getFont("commentFont");
      infoLabelFont = settings.getFont("infoLabelFont");
      timeAxisFont = settings.getFont("timeAxisFont");
      birdsEyeFont = settings.getFont("birdsEyeFont");
      chartTitleFont = settings.getFont("chartTitleFont");
      chartLabelFont = settings.getFont("chartLabelFont");
      studyLabelFont = settings.getFont("studyLabelFont");
      legendFont = settings.getFont("legendFont");

      histLabelFont = settings.getFont("histLabelFont");
      histInfoFont = settings.getFont("histInfoFont");
      histArrowFont = settings.getFont("histArrowFont");
      orderLabelFont = settings.getFont("orderLabelFont");
      orderBtnFont = settings.getFont("orderBtnFont");
      alertLabelFont = settings.getFont("alertLabelFont");

      // Read as a file entry. getExtensionDir still ignores it if the folder does not exist.
      sdkExtensionDir = settings.getFile("sdkExtDir");
    }
    catch(Exception e) { CommonUtil.log.warning(Messages.format("E_READ_SETTINGS_FILE", e.getMessage())); }
    // Runs after both the success path and a logged failure, so styles reflect whatever state was
    // loaded.
    applyFontStyles();
  }

  /**
   * Returns text that contains "<settings>" as is. Other text is decrypted through SettingsCipher,
   * and if decryption throws, the raw text is returned after logging. A failure reading the file
   * gives null, which loadSettings treats as no contents.
   */
  private static String readSettingsFile(File file) {
    try {
      String data = CommonUtil.readFile(file);
      if (data.indexOf("<settings>") >= 0) return data;
      try { data = SettingsCipher.decrypt(data); } // try to decrypt
      catch(Throwable t) { CommonUtil.log.warning(Messages.format("E_READ_SETTINGS_CONTENTS", t.getMessage())); }
      return data;
    }
    catch(Throwable t) { CommonUtil.log.warning(Messages.format("E_READ_SETTINGS_CONTENTS", t.getMessage())); }
    return null;
  }

  /** Write the UI settings - fonts, themes, et. - to the specified file */
  public static void writeSettingsFile(File settingsFile) {
    // Theme entries are written only when a non-default theme is active, so the default theme
    // needs no key and loads by name lookup.
    JsonSerializable handler = new DefaultUtilAdapter();
    List settings = CommonUtil.toList();

    if (!ChartTheme.isDefaultTheme()) settings.add(handler.quotedNameValue("chartTheme", ChartTheme.getTheme().getId()));
    if (!BarTheme.isDefaultTheme()) settings.add(handler.quotedNameValue("barTheme", BarTheme.getTheme().getId()));

    // Changed-only helpers leave a setting out when it matches its default. loadSettingsFile then
    // reads the same defaults back, for example true for nativeWindows and 20 for maxLogFiles.
    CommonUtil.addAll(settings, new String[] {
        handler.collectionNameValue("chartThemes", ChartTheme.getCustomThemes()), handler.collectionNameValue("barThemes", BarTheme.getCustomThemes()),
            handler.booleanNameValueIfChanged("nativeWindows", nativeWindows, true), handler.intNameValueIfChanged("maxLogFiles", maxLogFiles, 20),
            handler.nameValuePair("windowTheme", windowTheme), handler.nameValuePair("fontSize", UIUtil.getFontIconSize()),
            handler.awtFontNameValue("watchListCellFont", watchListCellFont),
            handler.awtFontNameValue("quoteBoardFont", quoteBoardFont),
            handler.awtFontNameValue("groupFont", groupFont),
            handler.awtFontNameValue("newsTableFont", newsTableFont),
            handler.awtFontNameValue("domFont", domFont),
            handler.awtFontNameValue("tsFont", tsFont),
            handler.objectNameValueIfChanged("verticalAxisFont", verticalAxisFont, com.melsanex.platform.common.DefaultFonts.getVerticalAxisFont()),
            handler.objectNameValueIfChanged("indicatorFont", indicatorFont, com.melsanex.platform.common.DefaultFonts.getVerticalAxisFont()),
            handler.objectNameValueIfChanged("ratioLabelFont", ratioLabelFont, com.melsanex.platform.common.DefaultFonts.getRatioLabelFont()),
            handler.objectNameValueIfChanged("commentFont", commentFont, com.melsanex.platform.common.DefaultFonts.getCommentFont()),
            handler.objectNameValueIfChanged("infoLabelFont", infoLabelFont, com.melsanex.platform.common.DefaultFonts.getInfoLabelFont()),
            handler.objectNameValueIfChanged("timeAxisFont", timeAxisFont, com.melsanex.platform.common.DefaultFonts.getTimeAxisFont()),
            handler.objectNameValueIfChanged("birdsEyeFont", birdsEyeFont, com.melsanex.platform.common.DefaultFonts.getBirdsEyeFont()),
            handler.objectNameValueIfChanged("chartTitleFont", chartTitleFont, com.melsanex.platform.common.DefaultFonts.getChartTitleFont()),
            handler.objectNameValueIfChanged("chartLabelFont", chartLabelFont, com.melsanex.platform.common.DefaultFonts.getChartLabelFont()),
            handler.objectNameValueIfChanged("studyLabelFont", studyLabelFont, com.melsanex.platform.common.DefaultFonts.getStudyLabelFont()),
            handler.objectNameValueIfChanged("legendFont", legendFont, com.melsanex.platform.common.DefaultFonts.getLegendFont()),

            handler.objectNameValueIfChanged("histLabelFont", histLabelFont, com.melsanex.platform.common.DefaultFonts.getHistLabelFont()),
            handler.objectNameValueIfChanged("histInfoFont", histInfoFont, com.melsanex.platform.common.DefaultFonts.getHistInfoFont()),
            handler.objectNameValueIfChanged("histArrowFont", histArrowFont, com.melsanex.platform.common.DefaultFonts.getHistArrowFont()),
            handler.objectNameValueIfChanged("orderLabelFont", orderLabelFont, com.melsanex.platform.common.DefaultFonts.getOrderLabelFont()),
            handler.objectNameValueIfChanged("orderBtnFont", orderBtnFont, com.melsanex.platform.common.DefaultFonts.getOrderBtnFont()),
            handler.objectNameValueIfChanged("alertLabelFont", alertLabelFont, com.melsanex.platform.common.DefaultFonts.getAlertLabelFont()),
            handler.fileNameValue("sdkExtDir", sdkExtensionDir)
    });

    // settings.json is written as plain JSON text, unlike the license store, which saveSettings
    // encrypts.
    CommonUtil.writeFile(settingsFile, handler.collectionToJson(settings));
  }

  /** Write UI settings and other preferences to the standard settings files. */
  public static void saveSettings() {
    // The UI settings write has its own try, so a failure there is logged and the license store is
    // still written.
    try { writeSettingsFile(new File(Workspace.getWorkingDir(), "settings.json")); }
    catch(Exception e) { CommonUtil.log.severe(Messages.format("E_WRITE_SETTINGS1", e.getMessage())); }

    try {
      DefaultUtilHandler ns = new DefaultUtilHandler();
      // Keys here are the ones loadFromJson reads back: "mid", "ec", "ed", the expiry longs, "lt",
      // "uint", "lupdt" as yyyy-MM-dd, and the location and account strings.
      List settings = CommonUtil.toList(
          new String[] {
              ns.nameValuePair("locale", userLocale), ns.quotedNameValue("mid", machineId),
              ns.intNameValue("ec", entitlementCount), ns.nameValuePair("ed", edition), ns.longNameValue("texp", trialExpiration),
              ns.booleanNameValueIfChanged("exp", expired, false), ns.longNameValue("lexp", licenseExpiration), ns.longNameValue("sexp", subscriptionExpiration),
              ns.quotedNameValue("email", email), ns.quotedNameValue("updates", updates), ns.quotedNameValue("name", name), ns.quotedNameValue("cypher", cypher),
              ns.quotedNameValue("signature", signature),
              ns.stringNameValue("rates", RateOptions.getRates()), ns.longNameValue("pid", pid), ns.quotedNameValue("id", id),
              ns.quotedNameValue("lt", licenseType), ns.intNameValue("uint", userLimit), ns.quotedNameValue("lupdt", CommonUtil.formatDate(lastUpdate, "yyyy-MM-dd")),
              ns.quotedNameValue("city", city), ns.quotedNameValue("regionCode", regionCode), ns.quotedNameValue("region", region),
              ns.quotedNameValue("countryCode", countryCode), ns.quotedNameValue("country", country),
              ns.booleanNameValueIfChanged("autoLogin", autoLogin, false)
          });

      // Module names are joined with '|' in list order. For example, two modules A and B give
      // "A|B", which loadFromJson splits back into the two names.
      if (!CommonUtil.isNullOrEmpty(modules)) {
        // Write the module list
        String modValue = "";
        for (Iterator iterator = modules.iterator(); iterator.hasNext();) {
          Module m = (Module)iterator.next();
          if (!CommonUtil.isEmpty(modValue)) modValue += "|";
          modValue += m.name();
        }
        settings.add(ns.quotedNameValue("modules", modValue));
      }

      // Write the namespaces
      if (!CommonUtil.isNullOrEmpty(namespaces)) {
        List vals = CommonUtil.toList();
        for (Iterator iter = namespaces.iterator(); iter.hasNext();) {
          StudyNamespace ns2 = (StudyNamespace)iter.next();
          vals.add(ns.joinJsonObjectFields(
              new String[] {
                  ns.quotedNameValue("name", ns2.getName()), ns.booleanNameValue("enabled", ns2.isEnabled())
              }));
        }
        settings.add(ns.collectionNameValue("namespaces", vals));
      }

      // A family is written only when one is set. setFontFamily nulls the built-in family, so the
      // default is never written.
      if (!CommonUtil.isEmpty(fontFamily)) settings.add(ns.stringNameValue("fontFamily", fontFamily));

      // The cqg fields are always written as one nested object, even when unset, so a later load
      // always finds the "cqg" key.
      settings.add(ns.stringNameValue("cqg", ns.joinJsonObjectFields(
          ns.booleanNameValue("enabled", cqgEnabled), ns.stringNameValue("trialTitle", cqgTrialTitle),
          ns.stringNameValue("trialMsg", cqgTrialMessage), ns.stringNameValue("connectTitle", cqgConnectTitle),
          ns.stringNameValue("connectMsg", cqgConnectMessage), ns.stringNameValue("warningTitle", cqgWarningTitle),
          ns.stringNameValue("warningMsg", cqgWarningMessage))));

      String buffer = ns.collectionToJson(settings);

      // If encryption throws, the JSON text is written as is. readSettingsFile returns raw text
      // when decryption fails, so such a file can still be read.
      try { buffer = SettingsCipher.encrypt(buffer); } // encrypt
      catch(Throwable t) { CommonUtil.log.severe(Messages.format("E_ENCRYPT_SETTINGS", t.getMessage())); }

      // Write the contents to all settings locations
      CommonUtil.saveToFile(getWorkspaceSettingsFile(), buffer);
      // The same buffer goes to every location, so whichever candidate loadSettings picks next
      // holds the same data.
      CommonUtil.saveToFile(getTempDirSettingsFile(), buffer);
      CommonUtil.saveToFile(getTempDirBackupFile(), buffer);
      CommonUtil.saveToFile(getDesktopSettingsFile(), buffer);
      CommonUtil.saveToFile(getParentSettingsFile(), buffer);
      File sdkFile = getSdkSettingsFile();
      // The SDK copy is removed now and rewritten later by the scheduled task, so a load before
      // that task runs uses the other locations.
      if (sdkFile.exists()) sdkFile.delete();

      // Only the most recent save's buffer ends up in the SDK file, because any pending task is
      // cancelled before a new one is scheduled.
      if (saveTask != null) saveTask.cancel(true); // cancel any existing task
      String settingsBuffer = buffer;
      // The delay is a random number of minutes from CommonUtil.randomInt(2, 5), converted to
      // milliseconds. For example, 3 gives the current time plus 180000 ms.
      long time = System.currentTimeMillis()+CommonUtil.randomInt(2, 5)*60*1000;
      // rewrite the sdk settings file a few minutes later
      saveTask = TaskScheduler.scheduleAt(() -> {
          CommonUtil.saveToFile(sdkFile, settingsBuffer);
          saveTask = null;

      }, time);

    }
    catch(Throwable t) {
      CommonUtil.log.severe(Messages.format("E_WRITE_SETTINGS", t.getMessage()));
    }
  }

  /**
   * Like the other location helpers, the file name comes from TimeFormat.decode of a fixed string,
   * and the directory sets which store this is.
   */
  private static File getWorkspaceSettingsFile() { return new File(Workspace.getWorkingDir(), TimeFormat.decode("-ege")); }

  /**
   * Returns null when the temp directory could not be found. loadSettings then skips this
   * candidate.
   */
  private static File getTempDirSettingsFile() {
    if (getTempDir() == null) return null;
    else return new File(getTempDir(), TimeFormat.decode("-a468a90768]2efd"));
  }

  private static File getTempDirBackupFile() {
    if (getTempDir() == null) return null;
    else return new File(getTempDir(), TimeFormat.decode("-fc]eri\\lx47<60/^0ddk"));
  }

  /**
   * Finds the system temp directory by creating a throwaway temp file, keeping its parent and
   * deleting the file. The result is cached, and on failure it stays null and null is returned.
   */
  private static File getTempDir() {
    if (tempDir != null) return tempDir;
    try {
      File temp = File.createTempFile("temp-file-name", ".tmp");
      if (temp != null) {
        tempDir = temp.getParentFile();
        temp.delete();
      }
    } catch(Exception e) { e.printStackTrace(); }
    return tempDir;
  }

  private static File getDesktopSettingsFile() {
    // Places the file in the file system view's default directory, which is platform dependent.
    File desktopDir = FileSystemView.getFileSystemView().getDefaultDirectory();
    return new File(desktopDir, TimeFormat.decode("-wtpccpm^pdp2faq"));
  }

  /**
   * Uses the parent of the working directory, so the file lives one level above the workspace.
   */
  private static File getParentSettingsFile() { return new File(Workspace.getWorkingDir().getParentFile(), TimeFormat.decode("-uu_voolmalqx0ccf")); }

  /**
   * Stored under the user directory. saveSettings deletes and later rewrites it, and loadSettings
   * trusts it only above 300 characters.
   */
  private static File getSdkSettingsFile() { return new File(CommonUtil.getUserDir(), TimeFormat.decode("-tfaipt\\gktr2zmi")); }

  /**
   * This getter and the next three each return the same cypher field as getCypher.
   */
  public static String getCypherPrimary() {
    return cypher;
  }
  public static String getCypherSecondary() {
    return cypher;
  }
  public static String getCypherTertiary() {
    return cypher;
  }
  public static String getCypherQuaternary() {
    return cypher;
  }

  /**
   * This getter and every numbered alias after it return the same id field as getId2.
   */
  public static String getLicenseIdAlias01() {
    return id;
  }
  public static String getLicenseIdAlias02() {
    return id;
  }
  public static String getLicenseIdAlias03() {
    return id;
  }
  public static String getLicenseIdAlias04() {
    return id;
  }
  public static String getLicenseIdAlias05() {
    return id;
  }
  public static String getLicenseIdAlias06() {
    return id;
  }
  public static String getLicenseIdAlias07() {
    return id;
  }
  public static String getLicenseIdAlias08() {
    return id;
  }
  public static String getLicenseIdAlias09() {
    return id;
  }
  public static String getLicenseIdAlias10() {
    return id;
  }
  public static String getLicenseIdAlias11() {
    return id;
  }
  public static String getLicenseIdAlias12() {
    return id;
  }
  public static String getLicenseIdAlias13() {
    return id;
  }
  public static String getLicenseIdAlias14() {
    return id;
  }
  public static String getLicenseIdAlias15() {
    return id;
  }
  public static String getLicenseIdAlias16() {
    return id;
  }
  public static String getLicenseIdAlias17() {
    return id;
  }
  public static String getLicenseIdAlias18() {
    return id;
  }
  public static String getLicenseIdAlias19() {
    return id;
  }
  public static String getLicenseIdAlias20() {
    return id;
  }
  public static String getLicenseIdAlias21() {
    return id;
  }
  public static String getLicenseIdAlias22() {
    return id;
  }
  public static String getLicenseIdAlias23() {
    return id;
  }
  public static String getLicenseIdAlias24() {
    return id;
  }
  public static String getLicenseIdAlias25() {
    return id;
  }
  public static String getLicenseIdAlias26() {
    return id;
  }
  public static String getLicenseIdAlias27() {
    return id;
  }
  public static String getLicenseIdAlias28() {
    return id;
  }
  public static String getLicenseIdAlias29() {
    return id;
  }
  public static String getLicenseIdAlias30() {
    return id;
  }
  public static String getLicenseIdAlias31() {
    return id;
  }
  public static String getLicenseIdAlias32() {
    return id;
  }
  public static String getLicenseIdAlias33() {
    return id;
  }
  public static String getLicenseIdAlias34() {
    return id;
  }
  public static String getLicenseIdAlias35() {
    return id;
  }
  public static String getLicenseIdAlias36() {
    return id;
  }
  public static String getLicenseIdAlias37() {
    return id;
  }
  public static String getLicenseIdAlias38() {
    return id;
  }
  public static String getLicenseIdAlias39() {
    return id;
  }
  public static String getLicenseIdAlias40() {
    return id;
  }
  public static String getLicenseIdAlias41() {
    return id;
  }
  public static String getLicenseIdAlias42() {
    return id;
  }
  public static String getLicenseIdAlias43() {
    return id;
  }
  public static String getLicenseIdAlias44() {
    return id;
  }
  public static String getLicenseIdAlias45() {
    return id;
  }
  public static String getLicenseIdAlias46() {
    return id;
  }
  public static String getLicenseIdAlias47() {
    return id;
  }
  public static String getLicenseIdAlias48() {
    return id;
  }
  public static String getLicenseIdAlias49() {
    return id;
  }
  public static String getLicenseIdAlias50() {
    return id;
  }
  public static String getLicenseIdAlias51() {
    return id;
  }
  public static String getLicenseIdAlias52() {
    return id;
  }
  public static String getLicenseIdAlias53() {
    return id;
  }
  public static String getLicenseIdAlias54() {
    return id;
  }
  public static String getLicenseIdAlias55() {
    return id;
  }
  public static String getLicenseIdAlias56() {
    return id;
  }
  public static String getLicenseIdAlias57() {
    return id;
  }
  public static String getLicenseIdAlias58() {
    return id;
  }
  public static String getLicenseIdAlias59() {
    return id;
  }
  public static String getLicenseIdAlias60() {
    return id;
  }
  public static String getLicenseIdAlias61() {
    return id;
  }
  public static String getLicenseIdAlias62() {
    return id;
  }
  public static String getLicenseIdAlias63() {
    return id;
  }
  public static String getLicenseIdAlias64() {
    return id;
  }
  public static String getLicenseIdAlias65() {
    return id;
  }
  public static String getLicenseIdAlias66() {
    return id;
  }
  public static String getLicenseIdAlias67() {
    return id;
  }
  public static String getLicenseIdAlias68() {
    return id;
  }
  public static String getLicenseIdAlias69() {
    return id;
  }
  public static String getLicenseIdAlias70() {
    return id;
  }
  public static String getLicenseIdAlias71() {
    return id;
  }
  public static String getLicenseIdAlias72() {
    return id;
  }
  public static String getLicenseIdAlias73() {
    return id;
  }
  public static String getLicenseIdAlias74() {
    return id;
  }
  public static String getLicenseIdAlias75() {
    return id;
  }
  public static String getLicenseIdAlias76() {
    return id;
  }
  public static String getLicenseIdAlias77() {
    return id;
  }
  public static String getLicenseIdAlias78() {
    return id;
  }
  public static String getLicenseIdAlias79() {
    return id;
  }
  public static String getLicenseIdAlias80() {
    return id;
  }
  public static String getLicenseIdAlias81() {
    return id;
  }
  public static String getLicenseIdAlias82() {
    return id;
  }
  public static String getLicenseIdAlias83() {
    return id;
  }
  public static String getLicenseIdAlias84() {
    return id;
  }
  public static String getLicenseIdAlias85() {
    return id;
  }
  public static String getLicenseIdAlias86() {
    return id;
  }
  public static String getLicenseIdAlias87() {
    return id;
  }
  public static String getLicenseIdAlias88() {
    return id;
  }
  public static String getLicenseIdAlias89() {
    return id;
  }
  public static String getLicenseIdAlias90() {
    return id;
  }
  public static String getLicenseIdAlias91() {
    return id;
  }
  public static String getLicenseIdAlias92() {
    return id;
  }
  public static String getLicenseIdAlias93() {
    return id;
  }
  public static String getLicenseIdAlias94() {
    return id;
  }
  public static String getLicenseIdAlias95() {
    return id;
  }
  public static String getLicenseIdAlias96() {
    return id;
  }
  public static String getLicenseIdAlias97() {
    return id;
  }
  public static String getLicenseIdAlias98() {
    return id;
  }
  public static String getLicenseIdAlias99() {
    return id;
  }

  /**
   * Builds a 16-byte array in which each element is one part getter's result plus or minus a fixed
   * offset, cast to byte so any sum outside -128..127 wraps.
   */
  public static byte[] getKeyMaterial() {
    return new byte[] {
        (byte)(getKeyPart1() + 22), (byte)(getKeyPart2() - 13),  (byte)(getKeyPart3() + 5), (byte)(getKeyPart4() + 3),
        (byte)(getKeyPart5() - 8),  (byte)(getKeyPart6() + 2),   (byte)(getKeyPart7()),     (byte)(getKeyPart8() - 9),
        (byte)(getKeyPart9() - 10), (byte)(getKeyPart10() + 13), (byte)(getKeyPart11() - 4), (byte)(getKeyPart12() - 3),
        (byte)(getKeyPart13() + 3), (byte)(getKeyPart14() - 7),  (byte)(getKeyPart15() + 4), (byte)(getKeyPart16() + 8)
    };
  }

  /**
   * Each private part getter returns a constant byte, and getKeyMaterial is the only caller shown.
   */
  private static byte getKeyPart1() {
    return 0;
  }
  private static byte getKeyPart2() {
    return 0;
  }
  private static byte getKeyPart3() {
    return 0;
  }
  private static byte getKeyPart4() {
    return 0;
  }
  private static byte getKeyPart5() {
    return 0;
  }
  private static byte getKeyPart6() {
    return 0;
  }
  private static byte getKeyPart7() {
    return 0;
  }
  private static byte getKeyPart8() {
    return 0;
  }
  private static byte getKeyPart9() {
    return 0;
  }
  private static byte getKeyPart10()
  {
    return 0;
  }
  private static byte getKeyPart11()
  {
    return 0;
  }
  private static byte getKeyPart12()
  {
    return 0;
  }
  private static byte getKeyPart13()
  {
    return 0;
  }
  private static byte getKeyPart14()
  {
    return 0;
  }
  private static byte getKeyPart15()
  {
    return 0;
  }
  private static byte getKeyPart16()
  {
    return 0;
  }

  /**
   * Declared after the methods that use it, but static initialisation order does not affect those
   * getters. All three fields start unset until their setters are called.
   */
  private static boolean debugMode = false;
  /**
   * Read by the branding, permission, theme and URL getters. Changing it switches their results
   * immediately, with no reload.
   */
  private static boolean partnerBrand = false;
  /**
   * Stored and returned as is. Nothing here reads it or saves it.
   */
  private static String sessionKey = null;
}
