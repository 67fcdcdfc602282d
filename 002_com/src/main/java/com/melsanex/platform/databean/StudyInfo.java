/*
 * Describes one study: its identity as namespace plus id, display text stored as resource keys and
 * resolved through get(), and a set of capability flags with defaults. get() loads the bundle
 * named by resourceBundle via StudyFactory for studyClass, and falls back to the key itself on any
 * miss or error. The name and menu texts are cached after the first lookup, and only their own
 * setter clears that cache, so the bundle and study class should be set before the first read.
 * isSupported decides availability from the namespace's enabled state, license modules and feature
 * flags. Ordering is by display name with the unique id as tie-break, while equality and hashing
 * use the unique id alone.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.FeatureAccess;
import app.cloud.License;
import app.study.StudyFactory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class represents a study description object.
 */
public class StudyInfo implements NonObservable, PropertyBean, Comparable {

  /**
   * name, menu, menu2 and menu3 hold resource keys; nameStr and the menuNStr fields cache their
   * resolved text, where null means not yet resolved.
   */
  private String id, namespace, name, nameStr, graphLabel, tabName, desc, menu, menuStr, menu2, menu2Str, menu3, menu3Str;
  private boolean overlay, underlayByDefault=false, strategy=false, requiresVolume, allowTickAggregate=false, allowTickFilter=false;
  private boolean multipleInstruments=false, requiresBidAskHistory, supportsSignals;
  private boolean supportsBarUpdates=true, requiresBarUpdates=false, barUpdatesByDefault=false, supportsGraphOverlay=false;
  private boolean autoEntry=true, manualEntry=false, supportsLongShort=true, supportsTradeLots=true;
  private boolean supportsPositionType=false, supportsUseAccountPosition=true;
  private boolean requiresUseAcccountPosition=false;
  private boolean supportsEnterOnActivate=true, supportsCloseOnDeactivate=true;
  private boolean supportsEnterOnSessionStart=true, supportsCloseOnSessionEnd=true, supportsSessions=true;
  private boolean supportsTIF=true, showTradeOptions=true;
  private boolean secured=false, componentStrategy=false;
  private int sessions=3;
  private String helpLink;
  private String resourceBundle;
  private Class studyClass;

  public StudyInfo(String namespace, String id) {
    this.id = id;
    this.namespace = namespace;
  }

  /**
   * Joins namespace and id with ';', so namespace "com.x" with id "SMA" gives "com.x;SMA". equals,
   * hashCode and the compareTo tie-break all depend on this key.
   */
  public String getUniqueId() { return namespace+";"+id; }

  public String getId() { return id; }
  public String getNamespace() { return namespace; }
  public Class getStudyClass() { return studyClass; }
  public void setStudyClass(Class theClass) { studyClass = theClass; }

  /**
   * Resolves lazily and caches the result; when get() returns null for a null key, the cache stays
   * null and the lookup repeats on every call.
   */
  public String getMenu() {
    if (menuStr != null) return menuStr;
    menuStr = get(menu);
    return menuStr;
  }
  public void setMenu(String menu) { this.menu = menu; menuStr = null; }

  public String getMenu2() {
    if (menu2Str != null) return menu2Str;
    menu2Str = get(menu2);
    return menu2Str;
  }
  public void setMenu2(String menu) { this.menu2 = menu; menu2Str = null; }

  public String getMenu3() {
    if (menu3Str != null) return menu3Str;
    menu3Str = get(menu3);
    return menu3Str;
  }
  public void setMenu3(String menu) { this.menu3 = menu; menu3Str = null; }

  public String getName() {
    if (nameStr != null) return nameStr;
    nameStr = get(name);
    // A bundle value of "" is cached, but the raw key is returned in its place, so the name is
    // never blank while a key exists.
    if (Util.isEmpty(nameStr)) return name;
    return nameStr;
  }
  public void setName(String name) { this.name = name; nameStr = null; }

  public String getHelpLink() { return helpLink; }
  public void setHelpLink(String link) { helpLink = link; }

  /**
   * Not cached: each call resolves again, falling back to the display name when no label key is
   * set. getTabName in turn falls back to this, giving the chain tabName, then graphLabel, then
   * name.
   */
  public String getGraphLabel() { return (Util.isEmpty(graphLabel)) ? getName() : get(graphLabel); }
  public void setGraphLabel(String name) { this.graphLabel = name; }

  public String getTabName() { return (Util.isEmpty(tabName)) ? getGraphLabel() : get(tabName); }
  public void setTabName(String name) { this.tabName = name; }

  public String getDescription() { return get(desc); }
  public void setDescription(String desc) { this.desc = desc; }

  public boolean isOverlay() { return overlay; }
  public void setOverlay(boolean val) { overlay=val; }

  public boolean isUnderlayByDefault() { return underlayByDefault; }
  public void setUnderlayByDefault(boolean val) { underlayByDefault=val; }

  /**
   * Same flag as isSupportsSignals; there is no separate signal field.
   */
  public boolean isSignal() { return isSupportsSignals(); }

  public boolean isRequiresVolume() { return requiresVolume; }
  public void setRequiresVolume(boolean val) { requiresVolume=val; }

  public boolean isAllowTickFilter() { return allowTickFilter; }
  public void setAllowTickFilter(boolean b) { allowTickFilter = b; }

  public boolean isAllowTickAggregate() { return allowTickAggregate; }
  public void setAllowTickAggregate(boolean val) { allowTickAggregate=val; }

  public boolean isMultipleInstruments() { return multipleInstruments; }
  public void setMultipleInstruments(boolean b) { multipleInstruments = b; }

  public boolean isRequiresBidAskHistory() { return requiresBidAskHistory; }
  public void setRequiresBidAskHistory(boolean b) { requiresBidAskHistory = b; }

  public boolean isSupportsSignals() { return supportsSignals; }
  public void setSupportsSignals(boolean b) { supportsSignals = b; }

  public boolean isSupportsGraphOverlay() { return supportsGraphOverlay; }
  public void setSupportsGraphOverlay(boolean b) { supportsGraphOverlay = b; }

  public boolean isStrategy() { return strategy; }
  public void setStrategy(boolean b) { strategy = b; }

  public boolean isSupportsAutoEntry() { return autoEntry; }
  public void setAutoEntry(boolean b) { autoEntry = b; }

  public boolean isShowTradeOptions() { return showTradeOptions; }
  public void setShowTradeOptions(boolean b) { showTradeOptions = b; }

  public boolean isSupportsTradeLots() { return supportsTradeLots; }
  public void setSupportsTradeLots(boolean b) { supportsTradeLots = b; }

  public boolean isSupportsPositionType() { return supportsPositionType; }
  public void setSupportsPositionType(boolean b) { supportsPositionType = b; }

  public boolean isSupportsUseAccountPosition() { return supportsUseAccountPosition; }
  public void setSupportsUseAccountPosition(boolean b) { supportsUseAccountPosition = b; }

  public boolean isRequiresUseAccountPosition() { return requiresUseAcccountPosition; }
  public void setRequiresUseAccountPosition(boolean b) { requiresUseAcccountPosition = b; }

  public boolean isSupportsEnterOnActivate() { return supportsEnterOnActivate; }
  public void setSupportsEnterOnActivate(boolean b) { supportsEnterOnActivate = b; }

  public boolean isSupportsCloseOnDeactivate() { return supportsCloseOnDeactivate; }
  public void setSupportsCloseOnDeactivate(boolean b) { supportsCloseOnDeactivate = b; }

  public boolean isSupportsEnterOnSessionStart() { return supportsEnterOnSessionStart; }
  public void setSupportsEnterOnSessionStart(boolean b) { supportsEnterOnSessionStart = b; }

  public boolean isSupportsCloseOnSessionEnd() { return supportsCloseOnSessionEnd; }
  public void setSupportsCloseOnSessionEnd(boolean b) { supportsCloseOnSessionEnd = b; }

  public boolean isSupportsSessions() { return supportsSessions; }
  public void setSupportsSessions(boolean b) { supportsSessions = b; }

  public int getSessions() { return sessions; }
  public void setSessions(int i) { sessions = i; }

  public boolean isSupportsTIF() { return supportsTIF; }
  public void setSupportsTIF(boolean b) { supportsTIF = b; }

  public boolean isManualEntry() { return manualEntry; }
  public void setManualEntry(boolean b) { manualEntry = b; }

  public boolean isSupportsLongShort() { return supportsLongShort; }
  public void setSupportsLongShort(boolean b) { supportsLongShort = b; }

  public boolean isSupportsBarUpdates() { return supportsBarUpdates; }
  public void setSupportsBarUpdates(boolean b) { supportsBarUpdates = b; }

  public boolean isRequiresBarUpdates() { return requiresBarUpdates; }
  public void setRequiresBarUpdates(boolean b) { requiresBarUpdates = b; }

  public boolean isBarUpdatesByDefault() { return barUpdatesByDefault; }
  public void setBarUpdatesByDefault(boolean b) { barUpdatesByDefault = b; }

  public boolean isSecured() { return secured; }
  public void setSecured(boolean b) { secured = b; }

  public boolean isComponentStrategy() { return componentStrategy; }
  public void setComponentStrategy(boolean b) { componentStrategy = b; }

  /**
   * Only these two fixed ids count as instrument studies, whatever the namespace.
   */
  public boolean isInstrument() { return Util.in(id, "INSTRUMENT_GRAPH", "INSTRUMENT_OVERLAY"); }

  /**
   * Checks run in a fixed order. A disabled namespace, a secured study without a licensed
   * namespace, the com.tradinganalysis namespace without its module, and a multi-instrument study
   * without that feature each reject the study first. Next, three special ids answer from their
   * own feature, and then the tier rules apply.
   */
  public boolean isSupported() {
    // A null namespace from License only matters for secured studies; an unsecured study continues
    // to the checks below.
    StudyNamespace ns = License.findCurrentNamespace(getNamespace());
    if (ns != null) {
      if (!ns.isEnabled()) return false;
    }
    if (isSecured() && ns == null) return false;
    if (Util.in(namespace, "com.tradinganalysis")) {
      if (!License.hasModule(Module.TA_WAVE_TRADE)) return false;
    }
    if (isMultipleInstruments()) {
      if (!FeatureAccess.isMultiInstrument()) return false;
    }
    // Hurst is a separate feature
    if (Util.in(id, "HURST_CYCLES")) return FeatureAccess.isHurstCycles();
    // Like Hurst, these ids return their own feature's answer at once and skip the tier checks
    // below, even with ALL_STUDIES.
    if (Util.in(id, "ELLIOTT_WAVE")) return FeatureAccess.isAutoLabel();
    if (Util.in(id, "HARMONIC")) return FeatureAccess.hasFeature(Feature.HARMONIC_STUDY);
    // if all studies available then must be licensed
    if (FeatureAccess.hasFeature(Feature.ALL_STUDIES)) return true;
    // otherwise it is a 3rd party study, which is licensed by namespace
    if (!Util.startsWithIgnoreCase(namespace, "com.melsanex")) return true;
    // now we have to check for the specific studies that are available for each level
    if (FeatureAccess.hasFeature(Feature.VWAP) && Util.in(id, "VWAP")) return true;
    // The standard tier allows every id except this order-flow and advanced list; for example,
    // CDELTA with STANDARD_STUDIES but without ALL_STUDIES is rejected.
    if (FeatureAccess.hasFeature(Feature.STANDARD_STUDIES)) {
      return !Util.in(id, "ELLIOTT_WAVE", "HARMONIC", "HURST_CYCLES", "VIMPRINT", "TPO", "DOMHISTORY", "ORDER_HEATMAP", "BID_TRADES", 
          "DOMPOWER", "CDELTA", "BIDASKVOL", "DELTAV", "SPEED_OF_TAPE", "SPEED_OF_TAPE_GAUGE", "DEPTH_OF_MARKET", "ORDER_HISTORY");
    }
    // The lowest tier allows only this whitelist: SMA passes, CDELTA does not.
    return Util.in(id, "AROON", "AROON_OSC", "ATR", "ICHIMOKU", "SMA", "EMA", "SMMA", "VMA", "WMA", "DEMA", "TEMA", "VWAP", "BOLLINGER_BANDS", "BB_PERCENT", 
      "BB_WIDTH", "BID_ASK", "RSI", "MACD", "STO_FAST", "STO_SLOW", "STO_FULL", "CCI", "WILL_R", "ALLIGATOR", 
      "VOLUME", "CMF", "DON_CHANNEL", "PIVOT_POINTS", "OBV", "PPO", "PSAR", "ROC", "MFI", "ID_FISH_TRAN", "ACCEL_BANDS", "ADX",  
      "EW_OSC", "PVO", "STO_RSI", "ID_KLINGER_VOLUME", "KELTNER_CHANNEL", "MOMENTUM", "FRACTAL", "TRIX", "ID_VORTEX", "ZIG_ZAG", "ZIG_ZAG_OSC", 
      "VOL_OSC", "VWMA", "REL_VIGOR");
  }

  public void setResourceBundle(String rb) { resourceBundle = rb; }
  public String getResourceBundle() { return resourceBundle; }

  /**
   * Every failure path returns the key unchanged: no bundle name, an empty key, a bundle that
   * isn't found, a missing key, an empty value, or any exception. Callers therefore get either the
   * translation or the key itself, and never an error.
   */
  public String get(String key) {
    if (Util.isEmpty(resourceBundle)) return key;
    if (Util.isEmpty(key)) return key;
    try {
      ResourceBundle rb = StudyFactory.getResourceBundle(resourceBundle, studyClass);
      if (rb == null) return key;
      String s;
      // ResourceBundle.getString signals an absent key by throwing MissingResourceException, which
      // is turned into the key fallback here.
      try { s = rb.getString(key); } catch (MissingResourceException exc) { return key; }
      if (Util.isEmpty(s)) return key;
      return s;
    }
    catch (Exception exc) {
      return key;
    }
  }

  /**
   * After resolving the key, chooses the placeholder style by what the text contains. "{0}" is
   * checked first, and "%1" only when no "{0}" is present. With two args, "{0}" style uses the
   * pattern array {"{0}","{1}"}.
   */
  public String get(String key, Object... args) {
    String s = get(key);
    if (args == null || args.length == 0) return s;
    // A null key resolves to null, and substitution is skipped.
    if (s == null) return s;
    if (s.indexOf("{0}") >= 0) {
      s = Util.replaceAll(s, getPatterns1(args), args);
    }
    else if (s.indexOf("%1") >= 0) {
      s = Util.replaceAll(s, getPatterns2(args), args);
    }
    return s;
  }

  /**
   * Because the order depends on the resolved name, it can change when the bundle changes. A null
   * rhs returns 1.
   */
  public int compareTo(StudyInfo rhs) {
    if (rhs == null) return 1;
    int cmp = getName().compareTo(rhs.getName());
    // Two distinct studies with the same display name never compare as 0, so sorted sets keep
    // both. A tie on the name is broken by the unique id.
    if (cmp == 0) return getUniqueId().compareTo(rhs.getUniqueId());
    return cmp;
  }

  /**
   * Any argument that isn't a StudyInfo fails the cast; the ClassCastException is caught and
   * reported as unequal. Otherwise equality is by unique id, which matches hashCode.
   */
  @Override
  public boolean equals(Object lhs) {
    if (lhs == this) return true;
    if (lhs == null) return false;
    try {
      StudyInfo rhs = (StudyInfo)lhs;
      return Util.compare(getUniqueId(), rhs.getUniqueId());
    }
    catch (Exception exc) {
      return false;
    }
  }

  @Override
  public int hashCode() { return getUniqueId().hashCode(); }

  @Override
  public String toString() { return getName(); }

  /**
   * Pattern arrays for 1 to 20 arguments are built once and shared. Entry i holds i+1 patterns:
   * PATTERNS1[2] is {"{0}","{1}","{2}"} and PATTERNS2[2] is {"%1","%2","%3"}.
   */
  private static final int NUM_PATTERNS = 20;
  private static String[][] PATTERNS1 = new String[NUM_PATTERNS][];
  private static String[][] PATTERNS2 = new String[NUM_PATTERNS][];
  static {
    for(int i=0; i < NUM_PATTERNS; i++) {
      String[] p1 = new String[i+1];
      String[] p2 = new String[i+1];
      PATTERNS1[i] = p1;
      PATTERNS2[i] = p2;
      for(int x=0; x <= i; x++) p1[x] = "{"+x+"}";
      // Runs downward but fills the same slots: index x gets "%"+(x+1).
      for(int x=i; x >= 0; x--) p2[x] = "%"+(x+1);
    }
  }

  /**
   * Requires at least one argument, since an empty args would index -1; get(key, args) returns
   * early in that case. Beyond 20 args, a fresh array is built on each call.
   */
  private static String[] getPatterns1(Object[] args) {
    if (args.length <= NUM_PATTERNS) return PATTERNS1[args.length-1];
    String[] patterns = new String[args.length];
    for(int i=0; i < patterns.length; i++) {
      patterns[i] = "{"+i+"}";
    }
    return patterns;
  }

  /**
   * Same rule as getPatterns1, for the 1-based "%n" style.
   */
  private static String[] getPatterns2(Object[] args) {
    if (args.length <= NUM_PATTERNS) return PATTERNS2[args.length-1];
    String[] patterns = new String[args.length];
    for(int i=0; i < patterns.length; i++) {
      patterns[i] = "%"+(i+1);
    }
    return patterns;
  }

  /**
   * Bridge for the raw Comparable interface; a non-StudyInfo argument throws ClassCastException
   * here.
   */
  @Override
  public int compareTo(Object lhs) { return compareTo((StudyInfo)lhs); }
}
