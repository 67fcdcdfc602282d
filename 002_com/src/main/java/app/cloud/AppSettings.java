/*
 * Holds the program's process-wide settings in static fields: licence and account state, branding
 * switches, locale and location, the window theme, and the fonts for each screen area.
 * loadSettings picks the text of one encoded settings copy from several locations, fills the
 * licence fields through loadFromJson, then always calls loadSettingsFile to read the plain
 * settings.json for themes and fonts. saveSettings writes both forms back: settings.json through
 * saveSettingsFile, and the encoded copy to every location loadSettings reads, with the home copy
 * written later by a scheduled task. Each font getter falls back to an AppFonts default while its
 * field is null, and the setters that compare against that default store null instead of a copy of
 * it. Setters also clear any cached TextStyle so the next getter rebuilds it, and applyFontStyles
 * does nothing until markSettingsLoaded has been called.
 */
package app.cloud;

import app.ui3.StyleSheetManager;

import com.melsanex.common.Enums.FontIconSize;
import com.melsanex.common.Globals;
import com.melsanex.common.StringResolver;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.WindowTheme;
import com.melsanex.platform.common.InterestRates;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import javax.swing.filechooser.FileSystemView;

import org.json.JSONObject;

import settings.FontSetting;

/**
 * Every field and method is static, so each value here is shared by the whole process, and a
 * change made by one caller is seen by all others at once.
 */
public class AppSettings {
  /**
   * Defaults to true; loadSettingsFile also copies the loaded value into UIUtil.nativeWindows, but
   * setNativeWindows changes only this field.
   */
  private static boolean nativeWindows=true;
  /**
   * Stays null until loadFromJson reads "mid" or getMachineId generates a value, and is saved back
   * under "mid".
   */
  private static String machineId=null;

  private static int entitlementCode=0;

  /**
   * Stays NONE until "ed" parses to a known Edition; an unknown or missing value leaves the
   * previous edition in place.
   */
  private static Enums.Edition edition=Enums.Edition.NONE;
  /**
   * Filled from "texp" in loadFromJson and saved with the same key; the value is stored and
   * returned without being checked here.
   */
  private static long trialExpiration;
  private static boolean expired=false;
  private static long licenseExpiration, supportExpiration;
  /**
   * -1 until loadFromJson reads "pid".
   */
  private static long productId=-1;
  private static String email, userName;
  /**
   * Starts as "TRIAL", so isTrial returns true until a different "lt" value is loaded or set.
   */
  private static String licenseType="TRIAL";
  /**
   * loadFromJson clears and refills whatever list this field holds, and saveSettings joins it into
   * the "modules" string.
   */
  private static List<Module> modules=new ArrayList<Module>();
  private static List<StudyNamespace> namespaces=new ArrayList<StudyNamespace>();
  /**
   * Default used until "uint" is read from the stored settings.
   */
  private static int userLimit=7;
  private static Date lastUpdate=null;
  private static boolean hideUpgradePrompts=false;
  /**
   * The home-file write scheduled by saveSettings; it is cancelled by the next save and cleared by
   * the task after it writes, so only the newest contents reach that file.
   */
  private static ScheduledFuture pendingSave=null;

  /**
   * Read from "cypher", "id" and "signature" and saved under the same keys; checkState expects
   * accountId to be filled whenever a licence is current.
   */
  private static String cypher, accountId, signature;

  /**
   * locale is loaded only in demo mode or the ITG edition and saved under "locale"; displayLocale
   * is set separately and decides englishUi.
   */
  private static Locale locale=null, displayLocale=null;
  /**
   * Starts true to match the null displayLocale, which setDisplayLocale also treats as English.
   */
  private static boolean englishUi=true;
  private static String city=null, regionCode=null, region=null;
  private static String countryCode=null, country=null;
  private static String updates=null;
  /**
   * Null means the getter picks the theme from the brand flag.
   */
  private static Enums.WindowTheme windowTheme=null;
  /**
   * Each font field left null means "use the AppFonts default"; only non-null fields are written
   * as CSS rules by applyFontStyles.
   */
  private static Font watchListCellFont=null;
  private static FontSetting watchListFontConfig=null;
  private static TextStyle groupTextStyle=null, alertTextStyle;
  private static Font quoteBoardFont=null, groupFont=null, newsTableFont=null, domFont=null, tsFont=null;
  private static Font verticalAxisFont=null, indicatorFont=null, ratioLabelFont=null, commentFont=null, infoLabelFont=null, 
      timeAxisFont=null, birdsEyeFont=null, chartTitleFont=null, chartLabelFont=null, studyLabelFont=null, legendFont=null,
      histLabelFont=null, histInfoFont=null, histArrowFont=null, orderLabelFont=null, orderBtnFont=null, alertLabelFont=null;
  /**
   * The getters report these as off under the partner brand, whatever value is stored.
   */
  private static boolean premiumFeatureA=false, premiumFeatureB=false, premiumFeatureC=false, premiumFeatureD=false;
  private static boolean cqgEnabled=true;
  private static String cqgTrialTitle, cqgTrialMessage, cqgWarningTitle, cqgWarningMessage, cqgConnectTitle, cqgConnectMessage;
  private static boolean demoMode=false;
  private static boolean partnerBrand=false;
  private static boolean autoLogin=false;
  private static File tempDirectory=null;
  private static int maxLogFiles=20;
  /**
   * One-way flag set by markSettingsLoaded; applyFontStyles returns at once while it is false.
   */
  private static boolean settingsLoaded=false;
  private static String sessionToken=null;

  /**
   * Checked by loadFromJson to decide whether the stored "locale" is applied.
   */
  public static boolean isDemoMode() {
    return demoMode;
  }

  public static void setDemoMode(boolean demoMode) {
    AppSettings.demoMode = demoMode;
  }

  /**
   * A portable install keeps its data beside the program: it is marked by a "portable.txt" file
   * in the directory the program starts in.
   */
  public static boolean isPortable() {
    // The relative path is resolved against the process's working directory, so moving only the
    // program files without that marker turns portable mode off.
    return new File("./portable.txt").exists();
  }

  public static boolean isPartnerBrand() {
    return partnerBrand;
  }

  public static void setPartnerBrand(boolean partnerBrand) {
    AppSettings.partnerBrand = partnerBrand;
  }

  public static String getSessionToken() {
    return sessionToken;
  }

  public static void setSessionToken(String sessionToken) {
    AppSettings.sessionToken = sessionToken;
  }

  public static String getCopyrightLabelKey() {
    if(isPartnerBrand()) return "LBL_COPYRIGHT_EDGEX";
    return "LBL_COPYRIGHT";
  }

  /**
   * Like isEdgeProx, isBrandedEdition, isBrokerEdition and isDarkBrand, this returns the single
   * partnerBrand flag, so all of them always agree.
   */
  public static boolean isPartnerBrandEnabled() {
    return partnerBrand;
  }

  // The partner brand is the edgeProx edition (started with -Dbrand=edgex): its own copyright,
  // images and texts, and the dark splash.
  public static boolean isEdgeProx() {
    return partnerBrand;
  }

  /**
   * Forwards to setPartnerBrand, so it switches every brand-dependent getter at once.
   */
  public static void setEdgeProx(boolean edgeProx) {
    setPartnerBrand(edgeProx);
  }

  public static boolean isBrandedEdition() {
    return partnerBrand;
  }

  /** The edition a broker hands out under its own brand: the partner brand. */
  public static boolean isBrokerEdition() {
    return partnerBrand;
  }

  public static boolean isDarkBrand() {
    return partnerBrand;
  }

  /**
   * The trailing slash lets callers append an image file name directly.
   */
  public static String getImageBasePath() {
    if(isPartnerBrand()) return "images/brand/edgeprox/";
    return "images/brand/";
  }

  /**
   * Each link and contact getter here chooses between two fixed strings by the brand flag alone.
   */
  public static String getFreeTrialUrl() {
    if(isPartnerBrand()) return "https://northpeak.example/trader/";
    return "https://www.chartdesk.example/free_trial.htm";
  }

  public static String getDownloadUrl() {
    if(isPartnerBrand()) return "https://www.northpeak.example/download.htm";
    return "https://www.chartdesk.example/download.htm";
  }

  public static String getVideosUrl() {
    if(isPartnerBrand()) return "https://northpeak.example/trader/videos/";
    return "https://videos.chartdesk.example/";
  }

  public static String getDocsUrl() {
    if(isPartnerBrand()) return "https://support.northpeak.example/portal/en/kb/trader";
    return "https://docs.chartdesk.example/";
  }

  public static String getContactUrl() {
    if(isPartnerBrand()) return "https://northpeak.example/contact-us/";
    return "https://www.chartdesk.example/contact.htm";
  }

  public static String getWebsiteUrl() {
    if(isPartnerBrand()) return "https://www.northpeak.example";
    return "https://www.chartdesk.example";
  }

  public static String getSupportEmail() {
    if(isPartnerBrand()) return "trader@northpeak.example";
    return "support@chartdesk.example";
  }

  /**
   * Also names the default SDK extensions folder, so changing the returned text moves that default
   * folder.
   */
  public static String getProductName() {
    if(isPartnerBrand()) return "Northpeak Trader";
    return "ChartDesk";
  }

  public static boolean isSettingsLoaded() {
    return settingsLoaded;
  }

  /**
   * There is no reset; it must run before applyFontStyles, including the call made at the end of
   * loadSettingsFile, for the stylesheet to be built.
   */
  public static void markSettingsLoaded() {
    settingsLoaded = true;
  }

  /**
   * An empty id is replaced by the current time in milliseconds, a colon and a number from
   * Util.random(0, 100000), then kept, so later calls return the same id; for example time
   * 1700000000000 and random 4242 give "1700000000000:4242".
   */
  public static String getMachineId() {
    if(Util.isEmpty(machineId)) {
      // Fast and moderately unique ID.
      machineId=System.currentTimeMillis()+":"+Util.random(0, 100000);
    }
    return machineId;
  }

  public static void setMachineId(String machineId) {
    AppSettings.machineId=machineId;
  }

  public static int getEntitlementCode() {
    return entitlementCode;
  }

  public static void setEntitlementCode(int entitlementCode) {
    AppSettings.entitlementCode=entitlementCode;
  }
  
  public static int getUserLimit() {
    return userLimit;
  }

  public static void setUserLimit(int userLimit) {
    AppSettings.userLimit = userLimit;
  }

  public static Date getLastUpdate() {
    return lastUpdate;
  }

  public static void setLastUpdate(Date lastUpdate) {
    AppSettings.lastUpdate=lastUpdate;
  }

  /**
   * The null check is needed because setEdition stores whatever it is given, including null.
   */
  public static boolean isItgEdition() {
    return edition != null && edition.isITG();
  }
  
  public static Enums.Edition getEdition() {
    return edition;
  }

  public static void setEdition(Enums.Edition edition) {
    AppSettings.edition=edition;
  }
  
  /**
   * Returns the live list, so a caller's changes are what saveSettings later writes.
   */
  public static List<Module> getModules() {
    return modules;
  }
  /**
   * Replaces the list reference; a later loadFromJson clears and refills the list passed in here.
   */
  public static void setModules(List<Module> modules) {
    AppSettings.modules=modules;
  }

  public static List<StudyNamespace> getNamespaces() {
    return namespaces;
  }
  
  public static void setNamespaces(List<StudyNamespace> namespaces) {
    AppSettings.namespaces=namespaces;
  }

  public static boolean isHideUpgradePrompts() {
    return hideUpgradePrompts;
  }

  public static void setHideUpgradePrompts(boolean hideUpgradePrompts) {
    AppSettings.hideUpgradePrompts=hideUpgradePrompts;
  }

  public static long getTrialExpiration() {
    return trialExpiration;
  }

  public static void setTrialExpiration(long trialExpiration) {
    AppSettings.trialExpiration=trialExpiration;
  }
  
  public static boolean isExpired() {
    return expired;
  }
  
  public static void setExpired(boolean expired) {
    AppSettings.expired=expired;
  }

  public static long getLicenseExpiration() {
    return licenseExpiration;
  }

  public static void setLicenseExpiration(long licenseExpiration) {
    AppSettings.licenseExpiration=licenseExpiration;
  }
  
  public static long getSupportExpiration() {
    return supportExpiration;
  }

  public static void setSupportExpiration(long supportExpiration) {
    AppSettings.supportExpiration=supportExpiration;
  }

  public static String getEmail() {
    return email;
  }

  public static void setEmail(String email) {
    AppSettings.email = email;
  }
  
  public static String getUpdates() {
    return updates;
  }

  public static void setUpdates(String updates) {
    AppSettings.updates = updates;
  }

  public static String getUserName() {
    return userName;
  }

  public static void setUserName(String userName) {
    AppSettings.userName=userName;
  }

  /**
   * Takes everything before the last space of the trimmed name, so "Ann Marie Lee" gives "Ann
   * Marie"; a single word comes back whole, and an empty or null name gives "".
   */
  public static String getFirstName() {
    String name=Util.trim(getUserName());
    if(Util.isEmpty(name)) return "";
    int i=name.lastIndexOf(' ');
    if(i<=0) return name;
    return name.substring(0, i);
  }

  /**
   * Takes everything after the last space, so "Ann Marie Lee" gives "Lee"; a single word comes
   * back whole, which makes first and last name equal in that case.
   */
  public static String getLastName() {
    String name=Util.trim(getUserName());
    if(Util.isEmpty(name)) return "";
    int i=name.lastIndexOf(' ');
    if(i<=0) return name;
    return name.substring(i+1);
  }
  
  public static String getCypher() {
    return cypher;
  }

  public static void setCypher(String cypher) {
    AppSettings.cypher=cypher;
  }

  public static String getAccountId() {
    return accountId;
  }

  public static void setAccountId(String accountId) {
    AppSettings.accountId=accountId;
  }

  public static String getSignature() {
    return signature;
  }

  public static void setSignature(String signature) {
    AppSettings.signature=signature;
  }

  public static long getProductId() {
    return productId;
  }

  public static void setProductId(long productId) {
    AppSettings.productId=productId;
  }

  public static String getLicenseType() {
    return licenseType;
  }

  /** The key of the licence in use (empty when there is none). */
  public static String getLicenseKey() {
    return License.getCurrentKey();
  }

  public static void setLicenseType(String licenseType) {
    AppSettings.licenseType=licenseType;
  }

  /**
   * englishUi becomes true for a null locale or one whose ISO 639-2 code matches "ENG" ignoring
   * case; Locale.GERMAN gives "deu" and so false.
   */
  public static void setDisplayLocale(Locale l) {
    displayLocale=l;
    englishUi=displayLocale==null||Util.inIgnoreCase(displayLocale.getISO3Language(), "ENG");
  }
  
  public static Locale getDisplayLocale() {
    return displayLocale;
  }

  public static boolean isEnglishUi() {
    return englishUi;
  }
  
  public static void setLocale(Locale l) {
    locale=l;
  }

  public static Locale getLocale() {
    return locale;
  }

  /**
   * Depends on the exact text "TRIAL", the same literal the field starts with.
   */
  public static boolean isTrial() {
    return Util.compare(licenseType, "TRIAL");
  }
  
  public static boolean isAutoLogin() {
    return autoLogin;
  }

  public static void setAutoLogin(boolean autoLogin) {
    AppSettings.autoLogin = autoLogin;
  }

  public static boolean isCqgEnabled() {
    return cqgEnabled;
  }

  public static void setCqgEnabled(boolean value) {
    cqgEnabled=value;
  }

  public static String getCqgTrialTitle() {
    return cqgTrialTitle;
  }

  public static void setCqgTrialTitle(String value) {
    cqgTrialTitle=value;
  }

  public static String getCqgTrialMessage() {
    return cqgTrialMessage;
  }

  public static void setCqgTrialMessage(String value) {
    cqgTrialMessage=value;
  }

  public static String getCqgWarningTitle() {
    return cqgWarningTitle;
  }

  public static void setCqgWarningTitle(String value) {
    cqgWarningTitle=value;
  }

  public static String getCqgWarningMessage() {
    return cqgWarningMessage;
  }

  public static void setCqgWarningMessage(String value) {
    cqgWarningMessage=value;
  }

  public static String getCqgConnectTitle() {
    return cqgConnectTitle;
  }

  public static void setCqgConnectTitle(String value) {
    cqgConnectTitle=value;
  }

  public static String getCqgConnectMessage() {
    return cqgConnectMessage;
  }

  public static void setCqgConnectMessage(String value) {
    cqgConnectMessage=value;
  }

  public static boolean isNativeWindows() {
    return nativeWindows;
  }

  public static void setNativeWindows(boolean value) {
    nativeWindows=value;
  }
  
  public static int getMaxLogFiles() {
    return maxLogFiles;
  }

  public static void setMaxLogFiles(int value) {
    maxLogFiles = value;
  }

  /**
   * The stored flag is ANDed with "not partner brand", so switching brand changes the result
   * without calling the setter again.
   */
  public static boolean isPremiumFeatureA() {
    return premiumFeatureA&&!AppSettings.isPartnerBrand();
  }

  public static void setPremiumFeatureA(boolean value) {
    premiumFeatureA=value;
  }

  public static boolean isPremiumFeatureB() {
    return premiumFeatureB&&!AppSettings.isPartnerBrand();
  }

  public static void setPremiumFeatureB(boolean value) {
    premiumFeatureB=value;
  }

  public static boolean isPremiumFeatureC() {
    return premiumFeatureC&&!AppSettings.isPartnerBrand();
  }

  public static void setPremiumFeatureC(boolean value) {
    premiumFeatureC=value;
  }

  public static boolean isPremiumFeatureD() {
    return premiumFeatureD&&!AppSettings.isPartnerBrand();
  }

  public static void setPremiumFeatureD(boolean value) {
    premiumFeatureD=value;
  }

  public static String getCity() {
    return city;
  }
  
  public static void setCity(String value) {
    city=value;
  }

  public static String getRegion() {
    return region;
  }
  
  public static void setRegion(String value) {
    region=value;
  }

  public static String getRegionCode() {
    return regionCode;
  }
  
  public static void setRegionCode(String value) {
    regionCode=value;
  }

  public static String getCountryCode() {
    return countryCode;
  }
  
  public static void setCountryCode(String value) {
    countryCode=value;
  }

  public static String getCountry() {
    return country;
  }
  
  public static void setCountry(String value) {
    country=value;
  }
  
  /**
   * Returns DARK for the partner brand and NAVY otherwise while nothing is stored; the choice is
   * made on each call, so it follows later brand changes.
   */
  public static WindowTheme getWindowTheme() {
    if(windowTheme == null) return isPartnerBrand() ? WindowTheme.DARK : WindowTheme.NAVY;
    return windowTheme;
  }
  
  public static void setWindowTheme(WindowTheme theme) {
    // A null argument is replaced by the brand default before being stored, so the field is
    // non-null after any call.
    if(theme == null) theme = isPartnerBrand() ? WindowTheme.DARK : WindowTheme.NAVY;
    windowTheme = theme;
  }

  /** The family of the program's UI font, the one new windows use (UIUtil.defaultFontFamily). */
  public static String getFontFamily() {
    // The value lives in UIUtil.defaultFontFamily, so this setting is shared with everything that
    // reads that field directly.
    return UIUtil.defaultFontFamily;
  }

  public static void setFontFamily(String family) {
    UIUtil.defaultFontFamily = family;
  }

  public static Font getWatchListCellFont() {
    // Unlike the chart fonts, the setter stores the given font even when it equals this default.
    if(watchListCellFont==null) return AppFonts.getRegularFont14Compact();
    return watchListCellFont;
  }
  
  public static void setWatchListCellFont(Font f) {
    watchListCellFont = f;
    // Dropping the cached FontSetting makes getWatchListFontConfig rebuild it from the new font.
    watchListFontConfig = null;
  }

  public static FontSetting getWatchListFontConfig() {
    if(watchListFontConfig != null) return watchListFontConfig;
    // Built lazily from the current cell font, default included, and reused until
    // setWatchListCellFont clears it.
    return watchListFontConfig = new FontSetting(getWatchListCellFont());
  }

  public static Font getGroupFont() {
    if(groupFont==null) return AppFonts.getBoldFont13();
    return groupFont;
  }
  
  public static void setGroupFont(Font f) {
    groupFont = f;
    // groupTextStyle was built from the old font, so it is cleared for getGroupTextStyle to
    // rebuild.
    groupTextStyle = null;
  }

  public static TextStyle getGroupTextStyle() {
    if(groupTextStyle!=null) return groupTextStyle;
    return groupTextStyle=new TextStyle(getGroupFont());
  }

  public static Font getQuoteBoardFont() {
    // This font has no cached TextStyle, so the setter only stores the value.
    if(quoteBoardFont==null) return AppFonts.getRegularFont12Compact();
    return quoteBoardFont;
  }
  
  public static void setQuoteBoardFont(Font f) {
    quoteBoardFont = f;
  }

  public static Font getNewsTableFont() {
    if(newsTableFont==null) return AppFonts.getBoldFont12();
    return newsTableFont;
  }
  
  public static void setNewsTableFont(Font f) {
    newsTableFont = f;
  }

  public static Font getVerticalAxisFont() {
    if(verticalAxisFont==null) return AppFonts.getSecondaryFont13();
    return verticalAxisFont;
  }
  
  public static void setVerticalAxisFont(Font f) {
    // A font equal to the default is stored as null, so the getter keeps returning
    // AppFonts.getSecondaryFont13() rather than a saved copy, and applyFontStyles sees the field
    // as unset.
    verticalAxisFont = Util.compare(f, AppFonts.getSecondaryFont13()) ? null : f;
    verticalAxisTextStyle=null;
  }

  /**
   * Built on first use from getVerticalAxisFont and cleared by setVerticalAxisFont.
   */
  private static TextStyle verticalAxisTextStyle;
  public static TextStyle getVerticalAxisTextStyle() {
    if(verticalAxisTextStyle!=null) return verticalAxisTextStyle;
    return verticalAxisTextStyle = new TextStyle(getVerticalAxisFont());
  }

  public static Font getIndicatorFont() {
    if(indicatorFont==null) return AppFonts.getSecondaryFont13();
    return indicatorFont;
  }
  
  public static void setIndicatorFont(Font f) {
    // Shares its default with the vertical-axis font, and is reset to null the same way when given
    // that default.
    indicatorFont = Util.compare(f, AppFonts.getSecondaryFont13()) ? null : f;
    indicatorTextStyle=null;
  }

  private static TextStyle indicatorTextStyle;
  public static TextStyle getIndicatorTextStyle() {
    if(indicatorTextStyle!=null) return indicatorTextStyle;
    return indicatorTextStyle = new TextStyle(getIndicatorFont());
  }

  public static Font getRatioLabelFont() {
    // No TextStyle is cached for this font, so the setter only applies the default-to-null rule.
    if(ratioLabelFont==null) return AppFonts.getPlainFont12();
    return ratioLabelFont;
  }
  
  public static void setRatioLabelFont(Font f) {
    ratioLabelFont = Util.compare(f, AppFonts.getPlainFont12()) ? null : f;
  }

  public static Font getCommentFont() {
    if(commentFont==null) return AppFonts.getDefaultFont12();
    return commentFont;
  }
  
  public static void setCommentFont(Font f) {
    // Clearing commentTextStyle makes getCommentTextStyle pick up the new font.
    commentFont = Util.compare(f, AppFonts.getDefaultFont12()) ? null : f;
    commentTextStyle=null;
  }

  private static TextStyle commentTextStyle;
  public static TextStyle getCommentTextStyle() {
    if(commentTextStyle!=null) return commentTextStyle;
    return commentTextStyle = new TextStyle(getCommentFont());
  }

  public static Font getInfoLabelFont() {
    if(infoLabelFont==null) return AppFonts.getMenuFont12();
    return infoLabelFont;
  }
  
  public static void setInfoLabelFont(Font f) {
    // The default compared here is AppFonts.getMenuFont12(), the same one the getter falls back
    // to.
    infoLabelFont = Util.compare(f, AppFonts.getMenuFont12()) ? null : f;
    infoLabelTextStyle=null;
  }

  private static TextStyle infoLabelTextStyle;
  public static TextStyle getInfoLabelTextStyle() {
    if(infoLabelTextStyle!=null) return infoLabelTextStyle;
    return infoLabelTextStyle = new TextStyle(getInfoLabelFont());
  }

  public static Font getTimeAxisFont() {
    if(timeAxisFont==null) return AppFonts.getNoteFont13();
    return timeAxisFont;
  }
  
  public static void setTimeAxisFont(Font f) {
    // Stores null for AppFonts.getNoteFont13() and drops the cached time-axis style.
    timeAxisFont = Util.compare(f, AppFonts.getNoteFont13()) ? null : f;
    timeAxisTextStyle=null;
  }

  private static TextStyle timeAxisTextStyle;
  public static TextStyle getTimeAxisTextStyle() {
    if(timeAxisTextStyle!=null) return timeAxisTextStyle;
    return timeAxisTextStyle = new TextStyle(getTimeAxisFont());
  }

  public static Font getBirdsEyeFont() {
    if(birdsEyeFont==null) return AppFonts.getRegularFont10();
    return birdsEyeFont;
  }
  
  public static void setBirdsEyeFont(Font f) {
    // No style cache is kept for this font.
    birdsEyeFont = Util.compare(f, AppFonts.getRegularFont10()) ? null : f;
  }

  public static Font getChartTitleFont() {
    if(chartTitleFont==null) return AppFonts.getBoldFont13Accent();
    return chartTitleFont;
  }
  
  public static void setChartTitleFont(Font f) {
    // Both the default-to-null rule and the style reset apply here.
    chartTitleFont = Util.compare(f, AppFonts.getBoldFont13Accent()) ? null : f;
    chartTitleTextStyle=null;
  }
  
  private static TextStyle chartTitleTextStyle;
  public static TextStyle getChartTitleTextStyle() {
    if(chartTitleTextStyle!=null) return chartTitleTextStyle;
    return chartTitleTextStyle = new TextStyle(getChartTitleFont());
  }

  public static Font getChartLabelFont() {
    if(chartLabelFont==null) return AppFonts.getBoldFont12Button();
    return chartLabelFont;
  }
  
  public static void setChartLabelFont(Font f) {
    // The cache is cleared before the font is stored; both steps run in the same call, so
    // getChartLabelTextStyle rebuilds from the new value.
    chartLabelTextStyle=null;
    chartLabelFont = Util.compare(f, AppFonts.getBoldFont12Button()) ? null : f;
  }
  
  private static TextStyle chartLabelTextStyle;
  public static TextStyle getChartLabelTextStyle() {
    if(chartLabelTextStyle!=null) return chartLabelTextStyle;
    return chartLabelTextStyle = new TextStyle(getChartLabelFont());
  }

  public static Font getStudyLabelFont() {
    if(studyLabelFont==null) return AppFonts.getBoldFont12Header();
    return studyLabelFont;
  }
  
  public static void setStudyLabelFont(Font f) {
    // Stores null when given AppFonts.getBoldFont12Header() and clears the cached study label
    // style.
    studyLabelFont = Util.compare(f, AppFonts.getBoldFont12Header()) ? null : f;
    studyLabelTextStyle=null;
  }

  private static TextStyle studyLabelTextStyle;
  public static TextStyle getStudyLabelTextStyle() {
    if(studyLabelTextStyle!=null) return studyLabelTextStyle;
    return studyLabelTextStyle = new TextStyle(getStudyLabelFont());
  }

  public static Font getLegendFont() {
    if(legendFont==null) return AppFonts.getTableFont11();
    return legendFont;
  }
  
  public static void setLegendFont(Font f) {
    // Clears the cached legend style first, then stores the font, or null when it equals
    // AppFonts.getTableFont11().
    legendTextStyle=null;
    legendFont = Util.compare(f, AppFonts.getTableFont11()) ? null : f;
  }

  /**
   * extraFont is neither read by loadSettingsFile nor written by saveSettingsFile, so a value set
   * here lasts only for the current process.
   */
  private static Font extraFont;
  private static TextStyle legendTextStyle;
  public static TextStyle getLegendTextStyle() {
    if(legendTextStyle!=null) return legendTextStyle;
    return legendTextStyle = new TextStyle(getLegendFont());
  }

  public static Font getExtraFont() {
    // Falls back to AppFonts.getListFont12(), the same default the setter compares against.
    if(extraFont==null) return AppFonts.getListFont12();
    return extraFont;
  }
  
  public static void setExtraFont(Font f) {
    extraTextStyle=null;
    extraFont = Util.compare(f, AppFonts.getListFont12()) ? null : f;
  }

  private static TextStyle extraTextStyle;
  public static TextStyle getExtraTextStyle() {
    if(extraTextStyle!=null) return extraTextStyle;
    return extraTextStyle = new TextStyle(getExtraFont());
  }

  public static Font getHistLabelFont() {
    if(histLabelFont==null) return AppFonts.getBoldFont11();
    return histLabelFont;
  }
  
  public static void setHistLabelFont(Font f) {
    // The histogram, order and alert fonts follow the same rule: a font equal to the getter's
    // default is stored as null.
    histLabelFont = Util.compare(f, AppFonts.getBoldFont11()) ? null : f;
  }
  
  public static Font getHistInfoFont() {
    if(histInfoFont==null) return AppFonts.getFont11Plain();
    return histInfoFont;
  }
  
  public static void setHistInfoFont(Font f) {
    histInfoFont = Util.compare(f, AppFonts.getFont11Plain()) ? null : f;
  }
  
  public static Font getHistArrowFont() {
    if(histArrowFont==null) return AppFonts.getBoldFont11Alt();
    return histArrowFont;
  }
  
  public static void setHistArrowFont(Font f) {
    histArrowFont = Util.compare(f, AppFonts.getBoldFont11Alt()) ? null : f;
  }
  
  public static Font getOrderLabelFont() {
    if(orderLabelFont==null) return AppFonts.getBoldFont12Point5();
    return orderLabelFont;
  }
  
  public static void setOrderLabelFont(Font f) {
    orderLabelFont = Util.compare(f, AppFonts.getBoldFont12Point5()) ? null : f;
  }

  public static Font getOrderBtnFont() {
    if(orderBtnFont==null) return AppFonts.getSmallCaptionFont11();
    return orderBtnFont;
  }
  
  public static void setOrderBtnFont(Font f) {
    orderBtnFont = Util.compare(f, AppFonts.getSmallCaptionFont11()) ? null : f;
  }
  
  public static Font getAlertLabelFont() {
    if(alertLabelFont==null) return AppFonts.getBoldFont13Title();
    return alertLabelFont;
  }
  
  public static void setAlertLabelFont(Font f) {
    // alertTextStyle, declared with the other style fields at the top, is cleared so
    // getAlertTextStyle rebuilds it from the new font.
    alertLabelFont = Util.compare(f, AppFonts.getBoldFont13Title()) ? null : f;
    alertTextStyle = null;
  }

  public static TextStyle getAlertTextStyle() {
    if(alertTextStyle!=null) return alertTextStyle;
    return alertTextStyle = new TextStyle(getAlertLabelFont());
  }

  /**
   * Null until loadSettingsFile reads "sdkExtDir" or setSdkExtensionsDir is called.
   */
  private static File sdkExtDir;
  
  public static File getSdkExtensionsDir() {
    // Falls back to "<product name> Extensions" in the home directory when no folder is stored or
    // the stored one no longer exists; with product name "Foo" that is "Foo Extensions". The
    // stored value is left unchanged.
    if(sdkExtDir == null || !sdkExtDir.exists()) return new File(Util.getHomeDirectory(), getProductName()+" Extensions");
    return sdkExtDir;
  }

  public static void setSdkExtensionsDir(File dir) {
    sdkExtDir = dir;
  }

  public static boolean isSdkExtDirMissing() {
    // Checks only for null, not for existence, so a stored folder that was deleted still counts as
    // present here while the getter already falls back.
    return sdkExtDir == null;
  }

  public static File getDefaultSdkExtDir() {
    // Gives the same path as the fallback in getSdkExtensionsDir, whatever folder is stored.
    return new File(Util.getHomeDirectory(), getProductName()+" Extensions");
  }

  /**
   * Builds a complete stylesheet text from the current size setting and the font fields, then
   * hands it to StyleSheetManager, so each call replaces the stylesheet content.
   */
  public static void applyFontStyles() {
    if(!isSettingsLoaded()) return;
    // For MEDIUM, for example, s starts with ".root { -fx-font-size: 12pt; }", icons become 20 and
    // the font size 14.0; DEFAULT adds no root rule and sets the font size to -1.0.
    String s="";
    switch(UIUtil.getFontIconSize()) {
      case DEFAULT:
        UIUtil.setIconSize(16);
        UIUtil.setFontSize(-1.0);
        break;
      case SMALL:
        s+=".root { -fx-font-size: 9pt; }\n";
        UIUtil.setIconSize(16);
        UIUtil.setFontSize(11.0);
        break;
      case MEDIUM:
        s+=".root { -fx-font-size: 12pt; }\n";
        UIUtil.setIconSize(20);
        UIUtil.setFontSize(14.0);
        break;
      case MED_LARGE:
        s+=".root { -fx-font-size: 13pt; }\n";
        UIUtil.setIconSize(24);
        UIUtil.setFontSize(16.0);
        break;
      case LARGE:
        s+=".root { -fx-font-size: 15pt; }\n";
        UIUtil.setIconSize(28);
        UIUtil.setFontSize(18.0);
        break;
      case EXTRA_LARGE:
        s+=".root { -fx-font-size: 16pt; }\n";
        UIUtil.setIconSize(32);
        UIUtil.setFontSize(22.0);
        break;
    }
    // Reads the raw fields rather than the getters, so a font left at its default adds no rule and
    // the stylesheet's own value applies.
    if(watchListCellFont!=null) s+=".watchlist { "+UIUtil.toCss(watchListCellFont)+" }\n";
    if(domFont!=null) s+=".dom { "+UIUtil.toCss(domFont)+" }\n";
    if(tsFont!=null) s+=".time-sales { "+UIUtil.toCss(tsFont)+" }\n";
    if(newsTableFont!=null) s+=".news-table { "+UIUtil.toCss(newsTableFont)+" }\n";
    if(groupFont!=null) s+=".group-label { "+UIUtil.toCss(groupFont)+" }\n";
    StyleSheetManager.getInstance().setCssContent(s);
  }

  /**
   * Reads the encoded licence settings from six candidate files, parses the chosen text into the
   * fields, and then always loads settings.json, even when no licence text was found.
   */
  public static void loadSettings() {
    File f1=getHomeSettingsFile();
    File f2=getParentSettingsFile();
    File f3=getDesktopSettingsFile();
    File f4=getTempDirBackupFile();
    File f5=getTempDirSettingsFile();
    File f6=getWorkspaceSettingsFile();
    String contents=null;

    // Low priority files read first
    if(f2!=null&&f2.exists()) contents=readSettingsText(f2);
    if(f3!=null&&f3.exists()) contents=readSettingsText(f3);
    if(f4!=null&&f4.exists()) contents=readSettingsText(f4);
    if(f5!=null&&f5.exists()) contents=readSettingsText(f5);
    if(f6!=null&&f6.exists()) contents=readSettingsText(f6);
    // This one takes priority if it exists and has substantial content
    if(f1!=null&&f1.exists()) {
      String temp=readSettingsText(f1);
      if(!Util.isEmpty(temp)&&temp.length()>300) contents=temp;
    }

    // Fall back to a stored settings file in the working directory
    if(Util.isEmpty(contents)) {
      try {
        // This last fallback is read as plain text through Util.readFile and is not passed through
        // readSettingsText.
        File f7=new File(Workspace.getWorkingDir(), ChartUtil.resolveName("-ufrxkndr"));
        if(f7.exists()) contents=Util.readFile(f7);
      } catch(Exception e) {
        Util.log.warning(Messages.formatUS("E_READ_SETTINGS_FILE", e.getMessage()));
      }
    }
    
    if(!Util.isEmpty(contents)) {
      try {
        // A parse or load failure is logged and leaves every field not yet assigned at its
        // previous value.
        loadFromJson(new JSONObject(contents));
      } catch(Throwable ex) {
        Util.log.warning(Messages.formatUS("E_READ_SETTINGS", ex.getMessage()));
      }
    }
    // Runs regardless of the outcome above, so the UI settings and stylesheet are applied even
    // without licence data.
    loadSettingsFile();
  }
  
  /**
   * Copies the licence, account and location fields from the parsed object; keys must stay in step
   * with those written by saveSettings.
   */
  private static void loadFromJson(JSONObject obj) {
    machineId=obj.str("mid");
    entitlementCode=obj.getInt("ec");
    // Edition is set before the locale check below, because isItgEdition reads it; older stored
    // names are mapped first, so "TRADE" loads as ORDER_FLOW. An unknown name makes valueOf throw,
    // and the previous edition is kept.
    try {
      // Account for rebrands
      String ed=obj.str("ed");
      if(Util.compare(ed, "TRADE")) ed="ORDER_FLOW";
      else if(Util.compare(ed, "ITG_TRADE")) ed="ITG_ORDER_FLOW";
      edition=Edition.valueOf(ed);
    } catch(Exception ex) {}

    // The stored locale is used only in demo mode or the ITG edition; in every other case
    // StringResolver gets Locale.ROOT and the locale field keeps its earlier value.
    if(isDemoMode() || isItgEdition()) {
      if(obj.has("locale")) {
        locale = obj.getLocale("locale");
        StringResolver.setLocale(locale);
      } else StringResolver.setLocale(Locale.ROOT);
    } else StringResolver.setLocale(Locale.ROOT);
    
    // The list is rebuilt from a '|'-separated string; "OFA_TRADE" is loaded as OFA_ALGOX, and an
    // unrecognised name is logged and skipped, so the other modules still load.
    modules.clear();
    for(String name : (List<String>)Util.tokenize(obj.str("modules"), '|')) {
      // Account for rebranding
      if(Util.compare(name, "OFA_TRADE")) name="OFA_ALGOX";
      try {
        modules.add(Module.valueOf(name));
      } catch(Exception ex) {
        Util.log.warning(Messages.formatUS("INVALID_MODULE", name));
      }
    }
    // Themes are read here only when "barThemes" is present; loadSettingsFile registers themes
    // from settings.json as well.
    if(obj.has("barThemes")) {
      for(JSONObject o : (List<JSONObject>)obj.getObjList("barThemes")) 
        BarTheme.register(new CustomBarTheme(o));
      for(JSONObject o : (List<JSONObject>)obj.getObjList("chartThemes")) 
        ChartTheme.register(new CustomChartTheme(o));
      ChartUtil.applyThemes(ChartTheme.getTheme(obj.str("chartTheme")), BarTheme.getTheme(obj.str("barTheme")));
    }
    // Cleared first so reloading does not append to the previous namespaces.
    namespaces.clear();
    for(JSONObject o : (List<JSONObject>)obj.getObjList("namespaces")) 
      namespaces.add(new StudyNamespace(o.str("name"), o.is("enabled")));
    userLimit=obj.getInt("uint");
    // A missing "exp" counts as not expired.
    expired=obj.is("exp", false);
    trialExpiration=obj.getLong("texp");
    licenseExpiration=obj.getLong("lexp");
    supportExpiration=obj.getLong("sexp");
    email=obj.str("email");
    updates=obj.str("updates");
    userName=obj.str("name");
    cypher=obj.str("cypher");
    accountId=obj.str("id");
    signature=obj.str("signature");
    productId=obj.getLong("pid");
    licenseType=obj.str("lt");
    try {
      // Uses the same "yyyy-MM-dd" pattern that saveSettings writes; a parse failure prints the
      // trace and keeps the previous lastUpdate.
      lastUpdate=Util.parseDate(obj.str("lupdt"), "yyyy-MM-dd");
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    city=obj.str("city");
    regionCode=obj.str("regionCode");
    region=obj.str("region");
    countryCode=obj.str("countryCode");
    country=obj.str("country");
    // Interest rates are replaced only when the key exists.
    if(obj.has("rates")) InterestRates.readJson(obj.str("rates"));
    autoLogin=obj.is("autoLogin", false);
    // Without this nested object the enabled flag and all six titles and messages keep their
    // previous values.
    if(obj.has("cqg")) {
      JSONObject o=(JSONObject)obj.obj("cqg");
      cqgEnabled=o.is("enabled");
      cqgTrialTitle=o.str("trialTitle");
      cqgTrialMessage=o.str("trialMsg");
      cqgConnectTitle=o.str("connectTitle");
      cqgConnectMessage=o.str("connectMsg");
      cqgWarningTitle=o.str("warningTitle");
      cqgWarningMessage=o.str("warningMsg");
    }
  }
  
  /**
   * Reads themes, window options and every font field from settings.json in the working directory,
   * then applies the stylesheet.
   */
  public static void loadSettingsFile() {
    try {
      File f=new File(Workspace.getWorkingDir(), "settings.json");
      // With no file, UIUtil defaults are loaded and the fields keep their current values.
      if(!f.exists()) {
        UIUtil.loadDefaults();
        applyFontStyles();
        return;
      }
      JSONObject obj = new JSONObject(Util.readFile(f));

      for(JSONObject o : (List<JSONObject>)obj.getObjList("barThemes"))
        BarTheme.register(new CustomBarTheme(o));
      for(JSONObject o : (List<JSONObject>)obj.getObjList("chartThemes"))
        ChartTheme.register(new CustomChartTheme(o));
      ChartUtil.applyThemes(ChartTheme.getTheme(obj.str("chartTheme")), BarTheme.getTheme(obj.str("barTheme")));
      nativeWindows=obj.is("nativeWindows", true);
      // The loaded flag is pushed into UIUtil at once, which setNativeWindows does not do.
      UIUtil.nativeWindows=nativeWindows;
      maxLogFiles=obj.getInt("maxLogFiles", 20);
      try {
        // An invalid or missing name throws and the field keeps its previous value; only a field
        // that is still null then gets the brand default.
        windowTheme=Enums.WindowTheme.valueOf(obj.str("windowTheme"));
      } catch(Exception ex) {}
      if(windowTheme==null) windowTheme=isPartnerBrand() ? Enums.WindowTheme.DARK : Enums.WindowTheme.NAVY;
      try {
        UIUtil.setFontIconSize(FontIconSize.valueOf(obj.str("fontSize")));
      } catch(Exception ex) {}
      // Every font field, nulls included, is replaced by what getFont returns for its key.
      watchListCellFont=obj.getFont("watchListCellFont");
      quoteBoardFont=obj.getFont("quoteBoardFont");
      groupFont=obj.getFont("groupFont");
      newsTableFont=obj.getFont("newsTableFont");
      domFont=obj.getFont("domFont");
      tsFont=obj.getFont("tsFont");
      verticalAxisFont=obj.getFont("verticalAxisFont");
      indicatorFont=obj.getFont("indicatorFont");
      ratioLabelFont=obj.getFont("ratioLabelFont");
      commentFont=obj.getFont("commentFont");
      infoLabelFont=obj.getFont("infoLabelFont");
      timeAxisFont=obj.getFont("timeAxisFont");
      birdsEyeFont=obj.getFont("birdsEyeFont");
      chartTitleFont=obj.getFont("chartTitleFont");
      chartLabelFont=obj.getFont("chartLabelFont");
      studyLabelFont=obj.getFont("studyLabelFont");
      legendFont=obj.getFont("legendFont");
      histLabelFont=obj.getFont("histLabelFont");
      histInfoFont=obj.getFont("histInfoFont");
      histArrowFont=obj.getFont("histArrowFont");
      orderLabelFont=obj.getFont("orderLabelFont");
      orderBtnFont=obj.getFont("orderBtnFont");
      alertLabelFont=obj.getFont("alertLabelFont");
      sdkExtDir=obj.getFile("sdkExtDir");
    } catch(Exception ex) {
      Util.log.warning(Messages.formatUS("E_READ_SETTINGS_FILE", ex.getMessage()));
    }
    applyFontStyles();
  }
  
  /**
   * Text containing "<settings>" is returned as read; any other text goes through
   * LicenseStore.decode. If decoding fails the raw text is returned after a warning, and a read
   * failure returns null.
   */
  private static String readSettingsText(File f) {
    try {
      String s=Util.readFile(f);
      if(s.indexOf("<settings>")<0) {
        try {
          s=LicenseStore.decode(s);
        } catch(Throwable ex) {
          Util.log.warning(Messages.formatUS("E_READ_SETTINGS_CONTENTS", ex.getMessage()));
        }
      }
      return s;
    } catch(Throwable ex) {
      Util.log.warning(Messages.formatUS("E_READ_SETTINGS_CONTENTS", ex.getMessage()));
    }
    return null;
  }
  
  /**
   * Writes the UI settings as JSON to the given file; the keys must match those loadSettingsFile
   * reads.
   */
  public static void saveSettingsFile(File f) {
    JSONSerializable cb=new StubCallback();
    List<String> args=Util.list();
    // A theme id is written only when the theme is not the default, so a missing key means the
    // default on the next load.
    if(!ChartTheme.isDefaultTheme()) args.add(cb.stringProperty("chartTheme", ChartTheme.getTheme().getId()));
    if(!BarTheme.isDefaultTheme()) args.add(cb.stringProperty("barTheme", BarTheme.getTheme().getId()));
    // The WithDefault variants receive the same defaults that the getters fall back to and that
    // loadSettingsFile uses.
    Util.add(args,
      cb.listProperty("chartThemes", ChartTheme.getCustomThemes()),
      cb.listProperty("barThemes", BarTheme.getCustomThemes()),
      cb.booleanPropertyWithDefault("nativeWindows", nativeWindows, true),
      cb.intPropertyWithDefault("maxLogFiles", maxLogFiles, 20),
      cb.enumProperty("windowTheme", windowTheme),
      cb.enumProperty("fontSize", UIUtil.getFontIconSize()),
      cb.fontProperty("watchListCellFont", watchListCellFont),
      cb.fontProperty("quoteBoardFont",  quoteBoardFont),
      cb.fontProperty("groupFont", groupFont),
      cb.fontProperty("newsTableFont", newsTableFont),
      cb.fontProperty("domFont", domFont),
      cb.fontProperty("tsFont", tsFont),
      cb.fontPropertyWithDefault("verticalAxisFont", verticalAxisFont, AppFonts.getSecondaryFont13()),
      cb.fontPropertyWithDefault("indicatorFont", indicatorFont, AppFonts.getSecondaryFont13()),
      cb.fontPropertyWithDefault("ratioLabelFont", ratioLabelFont, AppFonts.getPlainFont12()),
      cb.fontPropertyWithDefault("commentFont", commentFont, AppFonts.getDefaultFont12()),
      cb.fontPropertyWithDefault("infoLabelFont", infoLabelFont, AppFonts.getMenuFont12()),
      cb.fontPropertyWithDefault("timeAxisFont", timeAxisFont, AppFonts.getNoteFont13()),
      cb.fontPropertyWithDefault("birdsEyeFont", birdsEyeFont, AppFonts.getRegularFont10()),
      cb.fontPropertyWithDefault("chartTitleFont", chartTitleFont, AppFonts.getBoldFont13Accent()),
      cb.fontPropertyWithDefault("chartLabelFont", chartLabelFont, AppFonts.getBoldFont12Button()),
      cb.fontPropertyWithDefault("studyLabelFont", studyLabelFont, AppFonts.getBoldFont12Header()),
      cb.fontPropertyWithDefault("legendFont", legendFont, AppFonts.getTableFont11()),
      cb.fontPropertyWithDefault("histLabelFont", histLabelFont, AppFonts.getBoldFont11()),
      cb.fontPropertyWithDefault("histInfoFont", histInfoFont, AppFonts.getFont11Plain()),
      cb.fontPropertyWithDefault("histArrowFont", histArrowFont, AppFonts.getBoldFont11Alt()),
      cb.fontPropertyWithDefault("orderLabelFont", orderLabelFont, AppFonts.getBoldFont12Point5()),
      cb.fontPropertyWithDefault("orderBtnFont", orderBtnFont, AppFonts.getSmallCaptionFont11()),
      cb.fontPropertyWithDefault("alertLabelFont", alertLabelFont, AppFonts.getBoldFont13Title()),
      cb.fileProperty("sdkExtDir", sdkExtDir)
    );
    // Write errors are not caught here; saveSettings catches and logs them.
    Util.writeFile(f, cb.toJson(args));
  }
  
  /**
   * Saves settings.json and the encoded licence copies in two separate try blocks, so a failure in
   * the first does not stop the second.
   */
  public static void saveSettings() {
    try {
      File f=new File(Workspace.getWorkingDir(), "settings.json");
      saveSettingsFile(f);
    } catch(Exception ex) {
      Util.log.severe(Messages.formatUS("E_WRITE_SETTINGS1", ex.getMessage()));
    }
    try {
      NullCallback cb=new NullCallback();
      // Keys here mirror those read by loadFromJson; a new field needs to be added in both places.
      List<String> args=Util.list(
        cb.localeProperty("locale", locale), cb.stringProperty("mid", machineId), cb.intProperty("ec", entitlementCode), cb.enumProperty("ed", edition),
        cb.longProperty("texp", trialExpiration), cb.booleanPropertyWithDefault("exp", expired, false), cb.longProperty("lexp", licenseExpiration), cb.longProperty("sexp", supportExpiration), 
        cb.stringProperty("email", email), cb.stringProperty("updates", updates), cb.stringProperty("name", userName), cb.stringProperty("cypher", cypher),
        cb.stringProperty("signature", signature), cb.jsonProperty("rates", InterestRates.toJson()), cb.longProperty("pid", productId), cb.stringProperty("id", accountId), 
        cb.stringProperty("lt", licenseType), cb.intProperty("uint", userLimit), cb.stringProperty("lupdt", Util.formatDate(lastUpdate, "yyyy-MM-dd")),
        cb.stringProperty("city", city), cb.stringProperty("regionCode", regionCode), cb.stringProperty("region", region), cb.stringProperty("countryCode", countryCode), cb.stringProperty("country", country),
        cb.booleanPropertyWithDefault("autoLogin", autoLogin, false)
      );
      // Modules are joined with '|', for example two modules A and B give "A|B"; an empty list
      // omits the key.
      if(!Util.isEmpty(modules)) {
        String s="";
        for(Module mod : modules) {
          if(!Util.isEmpty(s)) s+="|";
          s+=mod.name();
        }
        args.add(cb.stringProperty("modules", s));
      }
      if(!Util.isEmpty(namespaces)) {
        List<String> sargs=Util.list();
        for(StudyNamespace ns : namespaces) {
          sargs.add(cb.objectOf(
            cb.stringProperty("name", ns.getName()),
            cb.booleanProperty("enabled", ns.isEnabled())
          ));
        }
        args.add(cb.listProperty("namespaces", sargs));
      }
      // The nested object is always written, so loadFromJson's has("cqg") check finds it after any
      // save from this method.
      args.add(cb.jsonProperty("cqg", cb.objectOf(
        cb.booleanProperty("enabled", cqgEnabled), cb.jsonProperty("trialTitle", cqgTrialTitle), 
        cb.jsonProperty("trialMsg", cqgTrialMessage), cb.jsonProperty("connectTitle", cqgConnectTitle), 
        cb.jsonProperty("connectMsg", cqgConnectMessage), cb.jsonProperty("warningTitle", cqgWarningTitle), 
        cb.jsonProperty("warningMsg", cqgWarningMessage))));
      
      String contents=cb.toJson(args);
      try {
        // If encoding fails, the error is logged and the JSON text is written unencoded.
        contents=LicenseStore.encode(contents);
      } catch(Throwable ex) {
        Util.log.severe(Messages.formatUS("E_ENCRYPT_SETTINGS", ex.getMessage()));
      }
      // Always try to write these places to ensure the last good license is always stored
      Util.writeFileNoExc(getWorkspaceSettingsFile(), contents);
      Util.writeFileNoExc(getTempDirSettingsFile(), contents);
      Util.writeFileNoExc(getTempDirBackupFile(), contents);
      Util.writeFileNoExc(getDesktopSettingsFile(), contents);
      Util.writeFileNoExc(getParentSettingsFile(), contents);

      // The home copy is deleted now and written only by the scheduled task, so a load before that
      // task runs picks from the other copies.
      File f=getHomeSettingsFile();
      if(f.exists()) f.delete();
      
      // The home file is rewritten after a random delay of a few minutes
      if(pendingSave!=null) pendingSave.cancel(true);
      final String fcontents=contents;
      // The delay is an absolute time: now plus Util.random(2, 5) minutes, so a draw of 3
      // schedules the write 180000 ms from now.
      long delay=System.currentTimeMillis()+Util.random(2, 5)*1000*60;
      // The task clears pendingSave once it has written, so the next save has nothing to cancel.
      pendingSave=Globals.schedule(()->{
        Util.writeFileNoExc(f, fcontents);
        pendingSave=null;
      }, delay);
    } catch(Throwable ex) {
      Util.log.severe(Messages.formatUS("E_WRITE_SETTINGS", ex.getMessage()));
    }
  }
  
  private static File getWorkspaceSettingsFile() {
    // The helpers below each build a location from a fixed string passed through
    // ChartUtil.resolveName; loadSettings and saveSettings use these same helpers, so reads and
    // writes always agree.
    return new File(Workspace.getWorkingDir(), ChartUtil.resolveName("-ege"));
  }
  
  private static File getTempDirSettingsFile() {
    // Returns null when no temp directory could be found, which loadSettings checks before using
    // the file.
    if(getTempDirectory()==null) return null;
    return new File(getTempDirectory(), ChartUtil.resolveName("-a468a90768]2efd"));
  }
  
  private static File getTempDirBackupFile() {
    if(getTempDirectory()==null) return null;
    return new File(getTempDirectory(), ChartUtil.resolveName("-fc]eri\\lx47<60/^0ddk"));
  }
  
  /**
   * Finds the system temp directory by creating a temp file, keeping its parent and deleting the
   * file. The result is cached, and a failure leaves the field null so the next call tries again.
   */
  private static File getTempDirectory() {
    if(tempDirectory!=null) return tempDirectory;
    try {
      File temp=File.createTempFile("temp-file-name", ".tmp");
      if(temp!=null) {
        tempDirectory=temp.getParentFile();
        temp.delete();
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return tempDirectory;    
  }
  
  private static File getDesktopSettingsFile() {
    // Uses the user's default directory as reported by Swing's FileSystemView.
    File dir=FileSystemView.getFileSystemView().getDefaultDirectory();
    return new File(dir, ChartUtil.resolveName("-wtpccpm^pdp2faq"));
  }
  
  private static File getParentSettingsFile() {
    // Sits in the parent of the working directory, next to the workspace folder.
    return new File(Workspace.getWorkingDir().getParentFile(), ChartUtil.resolveName("-uu_voolmalqx0ccf"));
  }
  
  private static File getHomeSettingsFile() {
    return new File(Util.getHomeDirectory(), ChartUtil.resolveName("-tfaipt\\gktr2zmi"));
  }
  
  /**
   * Each cypher variant returns the same cypher field as getCypher.
   */
  public static String getCypherVariant1() {
    return cypher;
  }

  public static String getCypherVariant2() {
    return cypher;
  }
  
  public static String getCypherVariant3() {
    return cypher;
  }

  public static String getCypherVariant4() {
    return cypher;
  }
  
  /** The account id that the licence server's validation stored (empty until a licence is validated). */
  public static String getId() {
    return accountId;
  }

  /**
   * The licence classes must be the program's own: one that was put ahead of them on the class path
   * comes from another code source and stops the caller.
   */
  public static void checkIntegrity() {
    java.security.CodeSource own = AppSettings.class.getProtectionDomain().getCodeSource();
    for (Class<?> c : new Class<?>[] { License.class, LicenseStore.class }) {
      java.security.CodeSource cs = c.getProtectionDomain().getCodeSource();
      if (own == null ? cs != null : cs == null || !Util.compare(own.getLocation(), cs.getLocation()))
        throw new SecurityException("integrity check failed: " + c.getName());
    }
  }

  /** The licence code does not run under a debugger: a VM started with a JDWP agent stops the caller. */
  public static void checkEnvironment() {
    // Any JVM start argument containing the text "jdwp", such as an -agentlib option for it,
    // throws; the match is case-sensitive.
    for (String arg : java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments()) {
      if (arg.contains("jdwp")) throw new SecurityException("environment check failed");
    }
  }

  /** A licence in use must have been validated: the validation stores the account id with it. */
  public static void checkState() {
    // Throws only when License reports a current licence and accountId is still empty; with no
    // current licence the check passes.
    if (License.hasCurrent() && Util.isEmpty(accountId)) throw new SecurityException("license state check failed");
  }

  /**
   * This and each later numbered variant returns the accountId field unchanged, the same value as
   * getId.
   */
  public static String getIdVariant1() {
    return accountId;
  }

  public static String getIdVariant2() {
    return accountId;
  }
  
  public static String getIdVariant3() {
    return accountId;
  }

  public static String getIdVariant4() {
    return accountId;
  }
  
  public static String getIdVariant5() {
    return accountId;
  }

  public static String getIdVariant6() {
    return accountId;
  }
  
  public static String getIdVariant7() {
    return accountId;
  }

  public static String getIdVariant8() {
    return accountId;
  }
  
  public static String getIdVariant9() {
    return accountId;
  }

  public static String getIdVariant10() {
    return accountId;
  }

  public static String getIdVariant11() {
    return accountId;
  }

  public static String getIdVariant12() {
    return accountId;
  }

  public static String getIdVariant13() {
    return accountId;
  }

  public static String getIdVariant14() {
    return accountId;
  }

  public static String getIdVariant15() {
    return accountId;
  }

  public static String getIdVariant16() {
    return accountId;
  }

  public static String getIdVariant17() {
    return accountId;
  }

  public static String getIdVariant18() {
    return accountId;
  }

  public static String getIdVariant19() {
    return accountId;
  }

  public static String getIdVariant20() {
    return accountId;
  }

  public static String getIdVariant21() {
    return accountId;
  }

  public static String getIdVariant22() {
    return accountId;
  }

  public static String getIdVariant23() {
    return accountId;
  }

  public static String getIdVariant24() {
    return accountId;
  }

  public static String getIdVariant25() {
    return accountId;
  }

  public static String getIdVariant26() {
    return accountId;
  }

  public static String getIdVariant27() {
    return accountId;
  }

  public static String getIdVariant28() {
    return accountId;
  }

  public static String getIdVariant29() {
    return accountId;
  }

  public static String getIdVariant30() {
    return accountId;
  }

  public static String getIdVariant31() {
    return accountId;
  }

  public static String getIdVariant32() {
    return accountId;
  }

  public static String getIdVariant33() {
    return accountId;
  }

  public static String getIdVariant34() {
    return accountId;
  }

  public static String getIdVariant35() {
    return accountId;
  }

  public static String getIdVariant36() {
    return accountId;
  }

  public static String getIdVariant37() {
    return accountId;
  }

  public static String getIdVariant38() {
    return accountId;
  }

  public static String getIdVariant39() {
    return accountId;
  }

  public static String getIdVariant40() {
    return accountId;
  }

  public static String getIdVariant41() {
    return accountId;
  }

  public static String getIdVariant42() {
    return accountId;
  }

  public static String getIdVariant43() {
    return accountId;
  }

  public static String getIdVariant44() {
    return accountId;
  }

  public static String getIdVariant45() {
    return accountId;
  }

  public static String getIdVariant46() {
    return accountId;
  }

  public static String getIdVariant47() {
    return accountId;
  }

  public static String getIdVariant48() {
    return accountId;
  }

  public static String getIdVariant49() {
    return accountId;
  }

  public static String getIdVariant50() {
    return accountId;
  }

  public static String getIdVariant51() {
    return accountId;
  }

  public static String getIdVariant52() {
    return accountId;
  }

  public static String getIdVariant53() {
    return accountId;
  }

  public static String getIdVariant54() {
    return accountId;
  }

  public static String getIdVariant55() {
    return accountId;
  }

  public static String getIdVariant56() {
    return accountId;
  }

  public static String getIdVariant57() {
    return accountId;
  }

  public static String getIdVariant58() {
    return accountId;
  }

  public static String getIdVariant59() {
    return accountId;
  }

  public static String getIdVariant60() {
    return accountId;
  }

  public static String getIdVariant61() {
    return accountId;
  }

  public static String getIdVariant62() {
    return accountId;
  }

  public static String getIdVariant63() {
    return accountId;
  }

  public static String getIdVariant64() {
    return accountId;
  }

  public static String getIdVariant65() {
    return accountId;
  }

  public static String getIdVariant66() {
    return accountId;
  }

  public static String getIdVariant67() {
    return accountId;
  }

  public static String getIdVariant68() {
    return accountId;
  }

  public static String getIdVariant69() {
    return accountId;
  }

  public static String getIdVariant70() {
    return accountId;
  }

  public static String getIdVariant71() {
    return accountId;
  }

  public static String getIdVariant72() {
    return accountId;
  }

  public static String getIdVariant73() {
    return accountId;
  }

  public static String getIdVariant74() {
    return accountId;
  }

  public static String getIdVariant75() {
    return accountId;
  }

  public static String getIdVariant76() {
    return accountId;
  }

  public static String getIdVariant77() {
    return accountId;
  }

  public static String getIdVariant78() {
    return accountId;
  }

  public static String getIdVariant79() {
    return accountId;
  }

  public static String getIdVariant80() {
    return accountId;
  }

  public static String getIdVariant81() {
    return accountId;
  }

  public static String getIdVariant82() {
    return accountId;
  }

  public static String getIdVariant83() {
    return accountId;
  }

  public static String getIdVariant84() {
    return accountId;
  }

  public static String getIdVariant85() {
    return accountId;
  }

  public static String getIdVariant86() {
    return accountId;
  }

  public static String getIdVariant87() {
    return accountId;
  }

  public static String getIdVariant88() {
    return accountId;
  }

  public static String getIdVariant89() {
    return accountId;
  }

  public static String getIdVariant90() {
    return accountId;
  }

  public static String getIdVariant91() {
    return accountId;
  }

  public static String getIdVariant92() {
    return accountId;
  }

  public static String getIdVariant93() {
    return accountId;
  }

  public static String getIdVariant94() {
    return accountId;
  }

  public static String getIdVariant95() {
    return accountId;
  }

  public static String getIdVariant96() {
    return accountId;
  }

  public static String getIdVariant97() {
    return accountId;
  }

  public static String getIdVariant98() {
    return accountId;
  }

  public static String getIdVariant99() {
    return accountId;
  }

  // Key material is a placeholder
  public static byte[] getEncodedKeyBytes() {
    byte[] encodedKey = new byte[]{
      (byte)(getKeyByte1()+22),
      (byte)(getKeyByte2()-13),
      (byte)(getKeyByte3()+5),
      (byte)(getKeyByte4()+3),
      (byte)(getKeyByte5()-8),
      (byte)(getKeyByte6()+2),
      (byte)(getKeyByte7()),
      (byte)(getKeyByte8()-9),
      (byte)(getKeyByte9()-10),
      (byte)(getKeyByte10()+13),
      (byte)(getKeyByte11()-4),
      (byte)(getKeyByte12()-3),
      (byte)(getKeyByte13()+3),
      (byte)(getKeyByte14()-7),
      (byte)(getKeyByte15()+4),
      (byte)(getKeyByte16()+8)
    };
    return encodedKey;
  }
  
  /**
   * Each helper below returns one constant, and only the matching element of getEncodedKeyBytes
   * depends on it.
   */
  private static byte getKeyByte1() {
    return 0;
  }
  
  private static byte getKeyByte2() {
    return 0;
  }

  private static byte getKeyByte3() {
    return 0;
  }

  private static byte getKeyByte4() {
    return 0;
  }
  
  private static byte getKeyByte5() {
    return 0;
  }

  private static byte getKeyByte6() {
    return 0;
  }
  
  private static byte getKeyByte7() {
    return 0;
  }
  
  private static byte getKeyByte8() {
    return 0;
  }
  
  private static byte getKeyByte9() {
    return 0;
  }

  private static byte getKeyByte10() {
    return 0;
  }

  private static byte getKeyByte11() {
    return 0;
  }

  private static byte getKeyByte12() {
    return 0;
  }

  private static byte getKeyByte13() {
    return 0;
  }

  private static byte getKeyByte14() {
    return 0;
  }

  private static byte getKeyByte15() {
    return 0;
  }
  
  private static byte getKeyByte16() {
    return 0;
  }
}
