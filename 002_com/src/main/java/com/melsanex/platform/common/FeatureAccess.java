/*
 * Decides whether the running product may use a feature by looking it up in two static tables: one
 * maps each edition to its feature set, the other maps each module to its feature set. The static
 * block fills both tables once. A feature is granted when the current edition's set or any current
 * module's set holds it, so edition and module grants add up. The edition and modules come from
 * License first and fall back to AppSettings. Most is* methods are thin wrappers over hasFeature,
 * and four methods keep a Boolean cache that lasts until clearCache is called.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import app.cloud.AppSettings;
import app.cloud.License;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * PRODUCT RESTRICTIONS:
 *   Limits product features per edition and licensed modules.
 */

public class FeatureAccess {

  /**
   * The SOLNOFEN edition check comes first so that MULTI_SERVICE is refused even if a module would
   * grant it. The final call checks the AppInfo edition and modules directly, which matters when
   * they differ from the session ones.
   */
  public static boolean isMultiServiceEnabled() {
    // getEdition falls back to the AppSettings edition when License reports none, so this test
    // also holds when only the settings name SOLNOFEN.
    if (isSolnofenEdition()) return false;
    if (hasFeature(Enums.Feature.MULTI_SERVICE)) return true;
    return isFeatureIncluded(Enums.Feature.MULTI_SERVICE, AppSettings.getEdition(), AppSettings.getModules());
  }

  public static boolean isBarSizeAllowed(BarSize barSize) {
    // A null bar size is allowed. The checks then run in order and the first match decides. For
    // example, a linear, non-constant-volume bar that is none of the listed types and has neither
    // a second nor a millisecond interval reaches the linear check and is allowed without any
    // feature. A 10-second bar stops at the second/millisecond check and needs TICK_BASED_BARS.
    if (barSize == null) return true;
    if (barSize.isPointAndFigure() || barSize.isReversal()) return isTickBasedBars();
    if (barSize.isRenko() || barSize.isHybridRenko() || barSize.getType() == BarSizeType.NT_RENKO) return isTickBasedBars();
    // Line-break and Kagi bars need both TICK_BASED_BARS and demo mode, so without demo mode they
    // are refused even when the feature is licensed.
    if (barSize.getType() == BarSizeType.LINE_BREAK || barSize.getType() == BarSizeType.KAGI) return isTickBasedBars() && AppSettings.isDemoMode();
    if (barSize.isRange()) return isTickBasedBars();
    // This sits before the linear test so that second and millisecond bars need TICK_BASED_BARS
    // even when they are linear.
    if (Util.in(barSize.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND)) return isTickBasedBars(); // second and ms bars
    if (!barSize.isConstantVolume() && barSize.isLinear()) return true;
    return isTickBasedBars(); // constant volume or non-linear bars
  }

  // cloud websocket access
  public static boolean isCloudWs() {
    return hasFeature(Enums.Feature.CLOUD_WS);
  }

  // access to SDK data APIs that allow to get tick-level data
  public static boolean isSdkTickData() {
    return hasFeature(Enums.Feature.SDK_TICK_DATA);
  }

  // renko, pnf, etc
  public static boolean isTickBasedBars() {
    return hasFeature(Enums.Feature.TICK_BASED_BARS);
  }

  public static boolean isCustomInstrument() {
    return hasFeature(Enums.Feature.CUSTOM_INSTRUMENT);
  }

  // access to live/paper trading
  public static boolean isTrade() {
    return hasFeature(Enums.Feature.TRADE);
  }

  public static boolean isLiveTrade() {
    return hasFeature(Enums.Feature.LIVE_TRADE);
  }

  public static boolean isTradeSupported() {
    // It checks the same TRADE feature as isTrade, so the two always agree.
    return hasFeature(Enums.Feature.TRADE);
  }

  public static boolean isServiceReady() {
    return ServiceManager.isReady();
  }

  // option chain tabs: offered only when a configured service supports options
  public static boolean isBsReady() {
    return ServiceManager.isOptionsSupported();
  }

  // alerts UI is visible
  public static boolean isAlerts() {
    return hasFeature(Enums.Feature.ALERTS);
  }
  
  public static boolean isBasicAlerts() {
    // ALERTS implies basic alerts, so an edition or module that grants only ALERTS still passes
    // here. Each hasFeature call resolves the edition and modules again.
    return hasFeature(Enums.Feature.BASIC_ALERTS) || hasFeature(Enums.Feature.ALERTS);
  }

  // edgeProx UI is visible
  public static boolean isEdgeProx() {
    // The AppSettings flag wins and is read on every call without touching the cache. Only the
    // licence lookup is cached, and it keeps its first answer until clearCache resets it, so a
    // licence change shows here only after clearCache.
    if (AppSettings.isEdgeProx()) return true;
    if (edgeProxCache != null) return edgeProxCache;
    edgeProxCache = hasFeature(Enums.Feature.EDGEPROX);
    return edgeProxCache;
  }

  // multi instrument charts are visible
  public static boolean isMultiInstrument() {
    // This is cached like isEdgeProx: the first answer stays until clearCache.
    if (multiInstrumentCache != null) return multiInstrumentCache;
    multiInstrumentCache = hasFeature(Enums.Feature.MULTI_INSTRUMENT);
    return multiInstrumentCache;
  }

  // advanced dom available
  public static boolean isAdvDom() {
    // This uses the same caching as isMultiInstrument. In these tables, ADV_DOM comes from the
    // ORDER_FLOW edition and every edition built from its set, or from the ADV_TRADE and TSU_TRADE
    // modules.
    if (advDomCache != null) return advDomCache;
    advDomCache = hasFeature(Enums.Feature.ADV_DOM);
    return advDomCache;
  }

  public static boolean isTradeReport() {
    return hasFeature(Enums.Feature.TRADE_REPORT);
  }

  public static boolean isElliottWave() {
    return hasFeature(Enums.Feature.ELLIOTT_WAVE);
  }

  public static boolean isAutoLabel() {
    return hasFeature(Enums.Feature.AUTO_LABEL);
  }

  public static boolean isHurstCycles() {
    return hasFeature(Enums.Feature.HURST_CYCLES);
  }

  public static boolean isScan() {
    return hasFeature(Enums.Feature.SCAN);
  }

  public static boolean isScanEw() {
    return hasFeature(Enums.Feature.SCAN_EW);
  }

  public static boolean isStrategies() {
    // Strategies need TRADE as well as STRATEGIES, so a grant of STRATEGIES alone is not enough.
    // The STRATEGY edition passes because its set is built from ORDER_FLOW, which carries TRADE
    // from COMMUNITY through STANDARD.
    return isTrade() && hasFeature(Enums.Feature.STRATEGIES);
  }

  public static boolean isBacktest() {
    return hasFeature(Enums.Feature.BACKTEST);
  }

  public static boolean isReplay() {
    return hasFeature(Enums.Feature.REPLAY);
  }

  public static boolean isAdvReplay() {
    return hasFeature(Enums.Feature.ADV_REPLAY);
  }

  public static boolean isScanHarmonic() {
    return hasFeature(Enums.Feature.SCAN_HARMONIC);
  }

  public static boolean isScanStudy() {
    return hasFeature(Enums.Feature.SCAN_STUDY);
  }

  public static boolean isCustomColumns() {
    return hasFeature(Enums.Feature.CUSTOM_COLUMNS);
  }

  public static boolean isGauges() {
    return hasFeature(Enums.Feature.GAUGES);
  }

  /** The licence lets the user open gauges (see isGauges). */
  public static boolean isGaugeAllowed() {
    return isGauges();
  }

  // not a trial, or a TA / ultimate trial plus edition
  public static boolean isNotRestricted() {
    // This is true when not in a trial, or when the edition is TA or ULTIMATE_TRIAL_PLUS. For
    // example, a trial on the ULTIMATE edition returns false. The edition comes from getEdition,
    // so the License edition is used before the AppSettings one.
    return !AppSettings.isTrial() || isTaEdition() || getEdition() == Enums.Edition.ULTIMATE_TRIAL_PLUS;
  }

  public static boolean hasFeature(Enums.Feature feature) {
    // It combines the edition and modules resolved by getEdition and getModules; isFeatureIncluded
    // does the matching.
    return isFeatureIncluded(feature, getEdition(), getModules());
  }

  /** The same as {@link #hasFeature(Enums.Feature)}. */
  public static boolean isEnabled(Enums.Feature feature) {
    return hasFeature(feature);
  }

  public static boolean hasFeatures(Enums.Feature... features) {
    // Null or empty input means nothing is required, so it returns true. Every feature must be
    // granted, and each loop step resolves the edition and modules again.
    if (features == null || features.length == 0) return true;
    for (Enums.Feature feature : features) {
      if (!isFeatureIncluded(feature, getEdition(), getModules())) return false;
    }
    return true;
  }

  public static boolean isFeatureIncluded(Enums.Feature feature, Enums.Edition edition, List modules) {
    // A null feature counts as granted. The edition set is tried first; a null edition, or one
    // with no entry in editionFeatures, has no set, and the lookup moves on to the modules.
    if (feature == null) return true;
    Set feats = (Set)editionFeatures.get(edition);
    if (feats != null && feats.contains(feature)) return true;
    // Any one module whose set holds the feature is enough, and modules with no entry are skipped.
    // For example, COMMUNITY with the ADV_TRADE module asked for ADV_DOM: the COMMUNITY set lacks
    // it, the ADV_TRADE set holds it, so the result is true.
    if (!Util.isEmpty(modules)) {
      for (Iterator it = modules.iterator(); it.hasNext(); ) {
        feats = (Set)moduleFeatures.get(it.next());
        if (feats != null && feats.contains(feature)) return true;
      }
    }
    
    return false;
  }

  public static boolean isAspen() {
    // This is cached like the other flags, but it reads License.hasModule directly instead of the
    // tables, so the AppSettings fallback in getModules does not apply.
    if (aspenCache != null) return aspenCache;
    aspenCache = License.hasModule(Module.ASPEN);
    return aspenCache;
  }

  public static boolean isTaEdition() {
    return getEdition() == Enums.Edition.TA;
  }
  
  public static boolean isSolnofenEdition() {
    return getEdition() == Enums.Edition.SOLNOFEN;
  }

  /** The partner's branded build. */
  public static boolean isPartnerEdition() {
    return AppSettings.isPartnerBrand();
  }

  private static Enums.Edition getEdition() {
    // The License edition wins; AppSettings supplies the edition when License returns null or
    // NONE.
    Enums.Edition ed = License.getCurrentEdition();
    if (ed == null || ed == Enums.Edition.NONE) ed = AppSettings.getEdition();
    return ed;
  }

  private static List getModules() {
    // size() is called on the License list, so a non-null list is expected. An empty list means no
    // licensed modules, and the AppSettings modules are used instead.
    List modules = License.getCurrentModules();
    if (modules.size() > 0) return modules;
    return AppSettings.getModules();
  }

  public static boolean isDiamond() {
    // Unlike isAspen, this is not cached, so each call asks License again.
    return License.hasModule(Module.DIAMOND);
  }

  private static void addEditionFeature(Enums.Edition edition, Enums.Feature feature) {
    // The set is created on the first use of an edition, so later calls add to the same set.
    // Adding a feature twice leaves the set unchanged.
    Set feats = (Set)editionFeatures.get(edition);
    if (feats == null) {
      feats = new HashSet();
      editionFeatures.put(edition, feats);
    }
    feats.add(feature);
  }

  private static void addModuleFeature(Module module, Enums.Feature feature) {
    // This uses the same lazy creation as addEditionFeature, keyed by module.
    Set features = (Set)moduleFeatures.get(module);
    if (features == null) {
      features = new HashSet();
      moduleFeatures.put(module, features);
    }
    features.add(feature);
  }
  
  /** Clears the cached feature lookups. */
  public static void clearCache() {
    // Each flag goes back to null, so the next call of its method recomputes from the current
    // licence and settings.
    multiInstrumentCache = advDomCache = aspenCache = edgeProxCache = null;
  }

  /**
   * Maps each edition to its Set of features. Static initializers run in text order, so declaring
   * this map above the static block makes it exist before the block fills it.
   */
  private static Map editionFeatures = new HashMap();
  /**
   * Maps each module to its Set of features, filled the same way as editionFeatures.
   */
  private static Map moduleFeatures = new HashMap();
  /**
   * Null means not yet computed; the matching is* method sets it and clearCache resets it.
   */
  private static Boolean multiInstrumentCache = null;
  private static Boolean advDomCache = null;
  private static Boolean aspenCache = null;
  private static Boolean edgeProxCache = null;

  static {
    // ---------- Charting Editions ----------
    addEditionFeature(Enums.Edition.ANALYST, Enums.Feature.SDK_TICK_DATA);
    // The static block runs once, when the class is initialized, and is the only place these
    // tables are filled. A copy made with new HashSet is a snapshot, so features added to the
    // source edition after the copy do not reach it. The source must already have a set, or null
    // would be passed to the HashSet constructor.
    addEditionFeature(Enums.Edition.ANALYST, Enums.Feature.ALL_STUDIES);
    addEditionFeature(Enums.Edition.ANALYST, Enums.Feature.CLOUD_WS);
    addEditionFeature(Enums.Edition.CHARTS, Enums.Feature.SDK_TICK_DATA);
    addEditionFeature(Enums.Edition.CHARTS, Enums.Feature.CLOUD_WS);
    // TSU_CHARTS starts from a snapshot of ANALYST (SDK_TICK_DATA, ALL_STUDIES, CLOUD_WS) and then
    // adds the two replay features.
    editionFeatures.put(Enums.Edition.TSU_CHARTS, new HashSet((Set)editionFeatures.get(Enums.Edition.ANALYST)));
    addEditionFeature(Enums.Edition.TSU_CHARTS, Enums.Feature.REPLAY);
    addEditionFeature(Enums.Edition.TSU_CHARTS, Enums.Feature.ADV_REPLAY);
    // CHARTS_PLUS starts from CHARTS, which lacks ALL_STUDIES, and adds it, so it ends with the
    // same five features as TSU_CHARTS.
    editionFeatures.put(Enums.Edition.CHARTS_PLUS, new HashSet((Set)editionFeatures.get(Enums.Edition.CHARTS)));
    addEditionFeature(Enums.Edition.CHARTS_PLUS, Enums.Feature.ALL_STUDIES);
    addEditionFeature(Enums.Edition.CHARTS_PLUS, Enums.Feature.REPLAY);
    addEditionFeature(Enums.Edition.CHARTS_PLUS, Enums.Feature.ADV_REPLAY);

    // ------- Community Edition -------
    addEditionFeature(Enums.Edition.COMMUNITY, Enums.Feature.REPLAY);
    addEditionFeature(Enums.Edition.COMMUNITY, Enums.Feature.DATA_IMPORT);
    addEditionFeature(Enums.Edition.COMMUNITY, Enums.Feature.TRADE);
    addEditionFeature(Enums.Edition.COMMUNITY, Enums.Feature.BASIC_ALERTS);
    addEditionFeature(Enums.Edition.COMMUNITY, Enums.Feature.STANDARD_STUDIES);

    // ------- Standard Edition -------
    editionFeatures.put(Enums.Edition.STANDARD, new HashSet((Set)editionFeatures.get(Enums.Edition.COMMUNITY)));
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.ADV_REPLAY);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.MULTI_INSTRUMENT);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.DATA_EXPORT);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.DATA_IMPORT);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.SDK_TICK_DATA);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.CLOUD_WS);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.LIVE_TRADE);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.TRADE_REPORT);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.TICK_BASED_BARS);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.VWAP);
    addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.ALERTS);
    // Demo mode is read only once, at class load. DEV_ONLY added here is carried into every
    // edition copied from STANDARD afterwards, directly or through ORDER_FLOW, STRATEGY,
    // PROFESSIONAL and ULTIMATE.
    if (AppSettings.isDemoMode()) addEditionFeature(Enums.Edition.STANDARD, Enums.Feature.DEV_ONLY);

    // These four editions get exactly the STANDARD features as they stand at this point.
    editionFeatures.put(Enums.Edition.ITG_STANDARD, new HashSet((Set)editionFeatures.get(Enums.Edition.STANDARD)));
    editionFeatures.put(Enums.Edition.ZT_STANDARD, new HashSet((Set)editionFeatures.get(Enums.Edition.STANDARD)));
    editionFeatures.put(Enums.Edition.SIGMA_STANDARD, new HashSet((Set)editionFeatures.get(Enums.Edition.STANDARD)));
    editionFeatures.put(Enums.Edition.EDGEPROX_LITE, new HashSet((Set)editionFeatures.get(Enums.Edition.STANDARD)));

    // ------- Elliott Wave Lite Edition -------
    editionFeatures.put(Enums.Edition.EW_LITE, new HashSet((Set)editionFeatures.get(Enums.Edition.STANDARD)));
    // EW_LITE is STANDARD plus the Elliott Wave, auto-label and marker features, without the
    // ORDER_FLOW additions.
    addEditionFeature(Enums.Edition.EW_LITE, Enums.Feature.ELLIOTT_WAVE);
    addEditionFeature(Enums.Edition.EW_LITE, Enums.Feature.AUTO_LABEL);
    addEditionFeature(Enums.Edition.EW_LITE, Enums.Feature.EW_MARKERS);

    // ------- Order Flow Edition -------
    editionFeatures.put(Enums.Edition.ORDER_FLOW, new HashSet((Set)editionFeatures.get(Enums.Edition.STANDARD)));
    // ORDER_FLOW is STANDARD plus these five features, and the six editions copied just below get
    // exactly this set.
    addEditionFeature(Enums.Edition.ORDER_FLOW, Enums.Feature.ORDER_FLOW_COMPONENTS);
    addEditionFeature(Enums.Edition.ORDER_FLOW, Enums.Feature.VOLUME_PROFILE);
    addEditionFeature(Enums.Edition.ORDER_FLOW, Enums.Feature.ADV_DOM);
    addEditionFeature(Enums.Edition.ORDER_FLOW, Enums.Feature.ALL_STUDIES);
    addEditionFeature(Enums.Edition.ORDER_FLOW, Enums.Feature.COPY_TRADE);

    editionFeatures.put(Enums.Edition.ITG_ORDER_FLOW, new HashSet((Set)editionFeatures.get(Enums.Edition.ORDER_FLOW)));
    editionFeatures.put(Enums.Edition.EDGEPROX, new HashSet((Set)editionFeatures.get(Enums.Edition.ORDER_FLOW)));
    editionFeatures.put(Enums.Edition.FTT, new HashSet((Set)editionFeatures.get(Enums.Edition.ORDER_FLOW)));
    editionFeatures.put(Enums.Edition.SIGMA_ORDER_FLOW, new HashSet((Set)editionFeatures.get(Enums.Edition.ORDER_FLOW)));
    editionFeatures.put(Enums.Edition.DOM_ORDER_FLOW, new HashSet((Set)editionFeatures.get(Enums.Edition.ORDER_FLOW)));
    editionFeatures.put(Enums.Edition.ORDER_FLOW_PLUS, new HashSet((Set)editionFeatures.get(Enums.Edition.ORDER_FLOW)));

    // ------ aspen module ------
    addModuleFeature(Module.ASPEN, Enums.Feature.BASIC_ALERTS);
    // Module grants live in their own table, so this block's place among the edition blocks does
    // not change any result.
    addModuleFeature(Module.ASPEN, Enums.Feature.ALERTS);

    // ------- Strategies Edition -------
    editionFeatures.put(Enums.Edition.STRATEGY, new HashSet((Set)editionFeatures.get(Enums.Edition.ORDER_FLOW)));
    // STRATEGY copies ORDER_FLOW itself. DATA_EXPORT, DATA_IMPORT and both alert features are
    // already in that copy, so STRATEGIES and BACKTEST are what it adds.
    addEditionFeature(Enums.Edition.STRATEGY, Enums.Feature.STRATEGIES);
    addEditionFeature(Enums.Edition.STRATEGY, Enums.Feature.BACKTEST);
    addEditionFeature(Enums.Edition.STRATEGY, Enums.Feature.DATA_EXPORT);
    addEditionFeature(Enums.Edition.STRATEGY, Enums.Feature.DATA_IMPORT);
    addEditionFeature(Enums.Edition.STRATEGY, Enums.Feature.BASIC_ALERTS);
    addEditionFeature(Enums.Edition.STRATEGY, Enums.Feature.ALERTS);

    // ------- Professional Edition -------
    editionFeatures.put(Enums.Edition.PROFESSIONAL, new HashSet((Set)editionFeatures.get(Enums.Edition.STRATEGY)));
    // MULTI_SERVICE first enters the tables here. PROFESSIONAL and every edition copied from it
    // grant it, except SOLNOFEN, which removes it.
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.MULTI_SERVICE);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.SCAN);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.SCAN_STUDY);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.CUSTOM_INSTRUMENT);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.CUSTOM_COLUMNS);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.GAUGES);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.AUTO_HARMONIC);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.SCAN_HARMONIC);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.HARMONIC_STUDY);
    addEditionFeature(Enums.Edition.PROFESSIONAL, Enums.Feature.DESKTOPS);

    editionFeatures.put(Enums.Edition.ITG_PRO, new HashSet((Set)editionFeatures.get(Enums.Edition.PROFESSIONAL)));
    editionFeatures.put(Enums.Edition.DOM_PROFESSIONAL, new HashSet((Set)editionFeatures.get(Enums.Edition.PROFESSIONAL)));

    // ------- Ultimate Edition -------
    editionFeatures.put(Enums.Edition.ULTIMATE, new HashSet((Set)editionFeatures.get(Enums.Edition.PROFESSIONAL)));
    // The four editions copied below are made after these adds, so they include the Elliott Wave,
    // auto-label, scan and Hurst features.
    addEditionFeature(Enums.Edition.ULTIMATE, Enums.Feature.AUTO_LABEL);
    addEditionFeature(Enums.Edition.ULTIMATE, Enums.Feature.SCAN_EW);
    addEditionFeature(Enums.Edition.ULTIMATE, Enums.Feature.ELLIOTT_WAVE);
    addEditionFeature(Enums.Edition.ULTIMATE, Enums.Feature.EW_MARKERS);
    addEditionFeature(Enums.Edition.ULTIMATE, Enums.Feature.HURST_CYCLES);
    editionFeatures.put(Enums.Edition.ULTIMATE_TRIAL_PLUS, new HashSet((Set)editionFeatures.get(Enums.Edition.ULTIMATE)));
    editionFeatures.put(Enums.Edition.TA, new HashSet((Set)editionFeatures.get(Enums.Edition.ULTIMATE)));
    editionFeatures.put(Enums.Edition.TSU_EXTREME, new HashSet((Set)editionFeatures.get(Enums.Edition.ULTIMATE)));
    editionFeatures.put(Enums.Edition.ITG_ULTIMATE, new HashSet((Set)editionFeatures.get(Enums.Edition.ULTIMATE)));

    // ------- SOLNOFEN Edition -------
    Set solnofenFeats = new HashSet((Set)editionFeatures.get(Enums.Edition.ULTIMATE));
    // SOLNOFEN is ULTIMATE without MULTI_SERVICE, and isMultiServiceEnabled also refuses it by
    // edition before any table lookup.
    solnofenFeats.remove(Enums.Feature.MULTI_SERVICE);
    editionFeatures.put(Enums.Edition.SOLNOFEN, solnofenFeats);

    // ------- Modules Section ---------
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.MULTI_INSTRUMENT);
    // These module grants add to any edition. For example, COMMUNITY plus ADV_CHARTS gains
    // TICK_BASED_BARS, MULTI_INSTRUMENT and ALL_STUDIES.
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.BASIC_ALERTS);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.ALERTS);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.REPLAY);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.ADV_REPLAY);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.TICK_BASED_BARS);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.DATA_EXPORT);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.DATA_IMPORT);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.SDK_TICK_DATA);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.ALL_STUDIES);
    addModuleFeature(Module.ADV_CHARTS, Enums.Feature.DESKTOPS);

    addModuleFeature(Module.GENERAL_ANALYSIS, Enums.Feature.VOLUME_PROFILE);

    addModuleFeature(Module.TRADE, Enums.Feature.TRADE);
    // TRADE gives only TRADE and LIVE_TRADE, while TSU_TRADE below gives those two plus every
    // ADV_TRADE feature.
    addModuleFeature(Module.TRADE, Enums.Feature.LIVE_TRADE);

    addModuleFeature(Module.ADV_TRADE, Enums.Feature.TICK_BASED_BARS);
    addModuleFeature(Module.ADV_TRADE, Enums.Feature.REPLAY);
    addModuleFeature(Module.ADV_TRADE, Enums.Feature.ADV_REPLAY);
    addModuleFeature(Module.ADV_TRADE, Enums.Feature.ADV_DOM);

    addModuleFeature(Module.TSU_TRADE, Enums.Feature.TRADE);
    addModuleFeature(Module.TSU_TRADE, Enums.Feature.LIVE_TRADE);
    addModuleFeature(Module.TSU_TRADE, Enums.Feature.TICK_BASED_BARS);
    addModuleFeature(Module.TSU_TRADE, Enums.Feature.REPLAY);
    addModuleFeature(Module.TSU_TRADE, Enums.Feature.ADV_REPLAY);
    addModuleFeature(Module.TSU_TRADE, Enums.Feature.ADV_DOM);

    addModuleFeature(Module.GARTLEY, Enums.Feature.AUTO_HARMONIC);
    addModuleFeature(Module.GARTLEY, Enums.Feature.HARMONIC_STUDY);

    addModuleFeature(Module.ELLIOTT_WAVE, Enums.Feature.ELLIOTT_WAVE);
    addModuleFeature(Module.ELLIOTT_WAVE, Enums.Feature.EW_MARKERS);

    addModuleFeature(Module.AUTO_LABEL, Enums.Feature.AUTO_LABEL);

    addModuleFeature(Module.OFA, Enums.Feature.OFA);
    addModuleFeature(Module.OFA_ADV_PROFILE, Enums.Feature.OFA_ADV_PROFILE);
    addModuleFeature(Module.OFA_DELTA, Enums.Feature.OFA_DELTA);
    // The OFA_ALGOX module grants the OFA_TRADE feature, so module and feature names differ here.
    addModuleFeature(Module.OFA_ALGOX, Enums.Feature.OFA_TRADE);

    // The EDGEPROX edition set, copied from ORDER_FLOW, does not hold this feature; in these
    // tables only this module grants it.
    addModuleFeature(Module.EDGEPROX, Enums.Feature.EDGEPROX);
  }
}
