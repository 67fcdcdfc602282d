/*
 * Builds a chart overlay that turns the instrument's ticks into one volume profile per bar. It can
 * add a summary profile spanning the visible bars, a session, a week, a month, or a custom number
 * of minutes or days, and it raises signals when a bar's totals pass user levels. initialize
 * declares every setting, and onSettingsUpdated copies them into plain fields that the rest of the
 * class reads. calculateValues schedules rebuildProfiles, which replays history through a new
 * ProfileBuilder; finishBuild then turns the cached profiles into figures under summaryLock.
 * onTick feeds live ticks to the same builder and to the summary, and starts another finishBuild
 * whenever the builder begins a new profile. The profiles map, the profileBuilder reference and
 * the building flag are shared between the tick thread and the asynchronous rebuilds, so each
 * relies on its own lock or on a volatile read.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.LabelDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PercentSliderDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SpacerDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.sdk.profile.SummaryProfile;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import settings.EnumValue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The header marks the study as an overlay on the price chart that needs volume and per-tick bar
 * updates. signals=true goes with the signals declared at the end of initialize and raised by
 * signalAlerts.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="VIMPRINT",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_VOLUME_IMPRINT",
  desc="DESC_VOLUME_IMPRINT",
  menu="MENU_OVERLAY",
  menu2="MENU_VOLUME",
  overlay=true,
  requiresVolume=true,
  requiresBarUpdates=true,
  allowTickAggregate=true,
  allowTickFilter=true,
  supportsRealValues=false,
  helpLink="https://www.melsanex.com/studies/volume_footprint.htm",
  signals=true)
public class VolumeImprint extends Study
{
  /**
   * Keys under which each setting is stored. initialize registers a descriptor under each key and
   * onSettingsUpdated reads it back by the same string, so a key must stay identical in both
   * places. A few keys, such as "neutralColor", "pdpAlert" and the alert line names, are written
   * as raw strings in both methods instead of constants.
   */
  protected static final String TYPE            = "type";
  protected static final String TYPE2           = "type2";
  protected static final String TYPE3           = "type3";
  protected static final String C1_ENABLED      = "c1Enabled";
  protected static final String C2_ENABLED      = "c2Enabled";
  protected static final String C3_ENABLED      = "c3Enabled";
  protected static final String TICK_INTERVAL   = "tickInterval";
  protected static final String IMPRINT_COUNT   = "imprintCount";
  protected static final String RTH_DATA        = "rthData";
  protected static final String SHOW_OC         = "showOC";
  protected static final String SHOW_BID_ASK_VOL= "showBidAskVol";
  protected static final String USE_BARS        = "useBars";
  protected static final String ALIGN           = "align";
  protected static final String VOL_COLOR       = "volColor";
  protected static final String VOL_LOW         = "volLow";
  protected static final String VOL_HIGH        = "volHigh";
  protected static final String VP_LOW          = "vpLow";
  protected static final String VP_HIGH         = "vpHigh";
  protected static final String BID_COLOR       = "bidColor";
  protected static final String ASK_COLOR       = "askColor";
  protected static final String BC_LOW          = "bcLow";
  protected static final String BC_HIGH         = "bcHigh";
  protected static final String AC_LOW          = "acLow";
  protected static final String AC_HIGH         = "acHigh";
  protected static final String BP_LOW          = "bpLow";
  protected static final String BP_HIGH         = "bpHigh";
  protected static final String AP_LOW          = "apLow";
  protected static final String AP_HIGH         = "apHigh";
  protected static final String LINE_FONT       = "lineFont";
  protected static final String MAX_WIDTH       = "maxWidth";
  protected static final String MW_ENABLED      = "mwEnabled";
  protected static final String NAKED_POC       = "nakedPOC";
  protected static final String BID_BOX         = "bidBox";
  protected static final String ASK_BOX         = "askBox";
  protected static final String UA_HIGH_LINE    = "uaHighLine";
  protected static final String UA_LOW_LINE     = "uaLowLine";
  protected static final String HIST_SCALE      = "histScale";
  protected static final String HIST_COLOR_METHOD= "histColorMethod";
  protected static final String HIST_ADJUST     = "histAdjust";
  protected static final String HIST_CONTRAST   = "histContrast";
  protected static final String REV_GRAD        = "revGrad";
  protected static final String FORMAT_MK       = "formatMK";
  protected static final String VOL_DIV         = "volDiv";
  protected static final String HLVN_MODE       = "hlvn";
  protected static final String HLVN_SENSITIVITY= "hlvns";
  protected static final String HLVN_EXT        = "hlvnExt";
  protected static final String HVN_LINE        = "hvnLine";
  protected static final String HVN_BAR         = "hvnBar";
  protected static final String LVN_LINE        = "lvnLine";
  protected static final String LVN_BAR         = "lvnBar";
  protected static final String IMBALANCE_PER   = "imbalancePer";
  protected static final String IMB_DELTA1      = "imbDelta1";
  protected static final String IMB_DELTA1_ENABLED = "imbDelta1Enabled";
  protected static final String IMBALANCE_PER2  = "imbalancePer2";
  protected static final String IMB_DELTA2      = "imbDelta2";
  protected static final String IMB_DELTA2_ENABLED = "imbDelta2Enabled";
  protected static final String IMBALANCE_PER3  = "imbalancePer3";
  protected static final String IMB_DELTA3      = "imbDelta3";
  protected static final String IMB_DELTA3_ENABLED = "imbDelta3Enabled";
  protected static final String ASK_FONT        = "askFont";
  protected static final String BID_BONT        = "bidBont";//bidfont
  protected static final String ASK_FONT2       = "askFont2";
  protected static final String BID_BONT2       = "bidBont2";//bidfont
  protected static final String ASK_FONT3       = "askFont3";
  protected static final String BID_BONT3       = "bidBont3";//bidfont
  protected static final String IMB_SLINE1      = "imbSLine1";
  protected static final String IMB_RLINE1      = "imbRLine1";
  protected static final String IMB_SLINE2      = "imbSLine2";
  protected static final String IMB_RLINE2      = "imbRLine2";
  protected static final String IMB_SLINE3      = "imbSLine3";
  protected static final String IMB_RLINE3      = "imbRLine3";
  protected static final String ABS_LEVEL       = "absLevel";
  protected static final String VP_ALIGN        = "vpAlign";
  protected static final String VP_LBL_FONT     = "vpLblFont";
  protected static final String VP_FONT_COLOR   = "vpFontColor";
  protected static final String SHOW_BID_ASK    = "showBidAsk";
  protected static final String VP_LBL_TYPE     = "vpLblType";
  protected static final String VP_SCHEME       = "vpScheme";
  protected static final String VP_SCHEME_ENABLED= "vpSchemeEnabled";
  protected static final String VP_BAR_COLOR    = "vpBarColor";
  protected static final String ETH_BAR_COLOR   = "ethBarColor";
  protected static final String SPLIT_ETH       = "splitETH";
  protected static final String VP_BID_COLOR    = "vpBidColor";
  protected static final String VP_ASK_COLOR    = "vpAskColor";
  protected static final String VP_POC_COLOR    = "vpPOCColor";
  protected static final String VP_COLOR1       = "vpColor1";
  protected static final String VP_COLOR2       = "vpColor2";
  protected static final String SHOW_VP_RANGE   = "showVPRange";
  protected static final String VP_PER_RANGE    = "vpPerRange";
  protected static final String VP_RANGE_BAR_COLOR  = "vpRangeBarColor";
  protected static final String VP_RANGE_FILL   = "vpRangeFill";
  protected static final String VP_RANGE_LINE   = "vpRangeLine";
  protected static final String VP_IMB          = "vpImb";
  protected static final String ADJ_LADDER_COLOR= "adjLadderColor";
  protected static final String BID_HIST_COLOR  = "bidHistColor";
  protected static final String ASK_HIST_COLOR  = "askHistColor";
  protected static final String POC_L_COLOR     = "pocLColor";
  protected static final String VALUE_L_COLOR   = "valueLColor";
  protected static final String VALUE_RANGE_L   = "valueRangeL";
  protected static final String L_LBL_FONT      = "lLblFont";
  protected static final String L_FONT_COLOR    = "lFontColor";
  protected static final String L_IMB           = "lImb";
  protected static final String CDL_WIDTH       = "cdlWidth";
  protected static final String D_SHOW_FILL     = "dShowFill";
  protected static final String D_IMB           = "dImb";
  protected static final String D_POC_BOX       = "dPocBox";
  protected static final String D_UAL_BOX       = "dUalBox";
  protected static final String D_UAH_BOX       = "dUahBox";
  protected static final String D_HIST          = "dHist";
  protected static final String D_HIST_ALIGN    = "dHistAlign";
  protected static final String D_LBL_ALIGN     = "dLblAlign";
  protected static final String D_LBL_FONT      = "dLblFont";
  protected static final String D_FONT_COLOR    = "dFontColor";
  protected static final String D_LBL_TYPE      = "dLblType";
  protected static final String D_FILT          = "dFilt";
  protected static final String D_FILT_ENABLED  = "dFiltEnabled";
  protected static final String D_FILT_TYPE     = "dFiltType";
  protected static final String D_FILT_BG       = "dFiltBg";
  protected static final String BA_SHOW_FILL    = "baShowFill";
  protected static final String BA_IMB          = "baImb";
  protected static final String BA_POC_BOX      = "baPocBox";
  protected static final String BA_UAL_BOX      = "baUalBox";
  protected static final String BA_UAH_BOX      = "baUahBox";
  protected static final String BA_HIST         = "baHist";
  protected static final String BA_HIST_ALIGN   = "baHistAlign";
  protected static final String BA_LBL_ALIGN    = "baLblAlign";
  protected static final String BA_LBL_FONT     = "baLblFont";
  protected static final String BA_FONT_COLOR   = "baFontColor";
  protected static final String BA_LBL_TYPE     = "baLblType";
  protected static final String BA_SEP          = "baSep";
  protected static final String SHOW_BA_ZEROS   = "showBAZeros";
  protected static final String BA_FILT         = "baFilt";
  protected static final String BA_FILT_ENABLED = "baFiltEnabled";
  protected static final String V_SHOW_FILL     = "vShowFill";
  protected static final String V_IMB           = "vImb";
  protected static final String V_POC_BOX       = "vPocBox";
  protected static final String V_UAL_BOX       = "vUalBox";
  protected static final String V_UAH_BOX       = "vUahBox";
  protected static final String V_HIST          = "vHist";
  protected static final String V_HIST_ALIGN    = "vHistAlign";
  protected static final String V_LBL_ALIGN     = "vLblAlign";
  protected static final String V_LBL_FONT      = "vLblFont";
  protected static final String V_FONT_COLOR    = "vFontColor";
  protected static final String V_LBL_TYPE      = "vLblType";
  protected static final String V_FILT          = "vFilt";
  protected static final String V_FILT_ENABLED  = "vFiltEnabled";
  protected static final String SHOW_TOTALS     = "showTotals";
  protected static final String SHOW_VOLUME     = "showVolume";
  protected static final String SHOW_TPB        = "showTPB";
  protected static final String SHOW_VPS        = "showVPS";
  protected static final String SHOW_DELTA      = "showDelta";
  protected static final String SHOW_DELTA_DAY  = "showDeltaDay";
  protected static final String SHOW_DELTA_CHANGE= "showDeltaChange";
  protected static final String SHOW_MIN_DELTA  = "showMinDelta";
  protected static final String SHOW_MAX_DELTA  = "showMaxDelta";
  protected static final String SHOW_DELTA_PER  = "showDeltaPer";
  protected static final String SHOW_AVAP       = "showAVAP";
  protected static final String SHOW_CUM_DELTA  = "showCumDelta";
  protected static final String TOTAL_FONT      = "totalFont";
  protected static final String TOTAL_FONT_COLOR= "totalFontColor";
  protected static final String POS_COLOR       = "posColor";
  protected static final String NEG_COLOR       = "negColor";
  protected static final String TOTAL_LEVELS    = "totalLevels";
  protected static final String NC_LOW          = "ncLow";
  protected static final String NC_HIGH         = "ncHigh";
  protected static final String PC_LOW          = "pcLow";
  protected static final String PC_HIGH         = "pcHigh";
  protected static final String NP_LOW          = "npLow";
  protected static final String NP_HIGH         = "npHigh";
  protected static final String PP_LOW          = "ppLow";
  protected static final String PP_HIGH         = "ppHigh";
  protected static final String VOL_ALERT       = "volAlert";
  protected static final String VPS_ALERT       = "vpsAlert";
  protected static final String AVAP_ALERT      = "avapAlert";
  protected static final String PDELTA_ALERT    = "pdeltaAlert";
  protected static final String NDELTA_ALERT    = "ndeltaAlert";
  protected static final String PCDELTA_ALERT   = "pcdeltaAlert";
  protected static final String NCDELTA_ALERT   = "ncdeltaAlert";
  protected static final String PDCH_ALERT      = "pdchAlert";
  protected static final String NDCH_ALERT      = "ndchAlert";
  protected static final String PD_FONT         = "pdFont";
  protected static final String ND_FONT         = "ndFont";
  protected static final String VOL_FONT        = "volFont";
  protected static final String BA_PER_FONT     = "baPerFont";

  /**
   * Summary-profile keys. SUMMARY_SPAN picks a preset span, while SSC, SSU and SSC_ENABLED define
   * a custom count of minutes or days that overrides the preset whenever SSC_ENABLED is set.
   */
  protected static final String SHOW_SUMMARY    = "showSummary";
  protected static final String SUM_ALIGN       = "sumAlign";
  protected static final String SUMMARY_TYPE    = "summaryType";
  protected static final String SUMMARY_WIDTH   = "summaryWidth";
  protected static final String SUMMARY_OFFSET  = "summaryOffset";
  protected static final String SUMMARY_SPAN    = "summarySpan";
  protected static final String SSC             = "ssc";
  protected static final String SSU             = "ssu";
  protected static final String SSC_ENABLED     = "sscEnabled";
  protected static final String SHOW_SUM_TOTALS = "showSumTotals";

  /**
   * Stored option values for spans and alignments. They are matched against setting strings by
   * equality (Util.compare or a switch), so the exact text matters: END is the lowercase "end",
   * while the other alignment values are upper case.
   */
  protected static final String VISIBLE_BARS    = "visibleBars";
  protected static final String MIN             = "min";
  protected static final String DAY             = "day";
  protected static final String WEEK            = "week";
  protected static final String MONTH           = "month";
  protected static final String RIGHT           = "RIGHT";
  protected static final String LEFT            = "LEFT";
  protected static final String MIDDLE          = "MIDDLE";
  protected static final String START           = "START";
  protected static final String END             = "end";

  /**
   * Column and label type values. BID_ASK_VALUE and BID_ASK_SCHEME share the string "bidAsk", and
   * DELTA_VALUE and DELTA_SCHEME share "delta", so one stored string serves both the type lists
   * and the profile-scheme list.
   */
  protected static final String VOLUME          = "volume";
  protected static final String PROFILE         = "profile";
  protected static final String BID_ASK_VALUE   = "bidAsk";
  protected static final String DELTA_VALUE     = "delta";
  protected static final String LADDER          = "ladder";
  protected static final String TEXT            = "text";
  protected static final String BG              = "bg";
  protected static final String BG_TEXT         = "bgText";

  protected static final String BID_ASK_SCHEME  = "bidAsk";
  protected static final String DELTA_SCHEME    = "delta";

  /**
   * Trade-dot keys. The dot controls are enabled only while DOT_ENABLED is set, and DOT_TRADE_SIZE
   * carries the minimum-trade-size label with a default of 100.
   */
  protected static final String DOT_ENABLED      = "dotEnabled";
  protected static final String DOT_BID_FONT     = "dotBidFont";
  protected static final String DOT_ASK_FONT     = "dotAskFont";
  protected static final String DOT_TRADE_SIZE   = "dotTradeSize";
  protected static final String DOT_OUTLINE      = "dotOutline";
  /**
   * Short codes stored by the DOT_OUTLINE choice list in initialize; SHAPE_AUTO_CIRCLE is its
   * default.
   */
  static final String SHAPE_RECT       = "R"; 
  static final String SHAPE_ROUND_RECT = "RR"; 
  static final String SHAPE_CIRCLE     = "C";
  static final String SHAPE_NONE       = "N";
  static final String SHAPE_AUTO_CIRCLE= "AC";
  /**
   * Static strokes two pixels and one pixel wide, shared by every instance of the study.
   */
  protected static final Stroke THICK_STROKE = new BasicStroke(2);
  protected static final Stroke THIN_STROKE = new BasicStroke(1);

  /**
   * Cached per-bar data, keyed by profile start time (rebuildFigures removes entries by
   * getStartTime()), with ImprintProfileData values. The synchronized wrapper covers single calls
   * only, so each iteration over values() in this class is wrapped in synchronized(profiles).
   */
  Map profiles = Collections.synchronizedMap(new java.util.HashMap());
  /**
   * Per-bar figures in start-time order. It begins as the immutable empty list and is only ever
   * replaced by a new list, never edited in place, so onFiguresLaidOut iterates either the old
   * list or the new one as a whole.
   */
  List figures = Collections.EMPTY_LIST;
  Set pendingKeys = ConcurrentHashMap.newKeySet();
  /**
   * Current summary profile. It is null when the summary is off, not yet built, or being rebuilt
   * after a minute span rolled over in onTick; handleSummaryTick and isInSummary copy it to a
   * local because asynchronous tasks can replace it.
   */
  private SummaryProfile summaryProfile;
  /**
   * Figure that draws the summary. addSummaryFigure keeps reusing this object and swaps its data,
   * and clearState nulls it so the next summary gets a new figure.
   */
  private ImprintFigure summaryFigure;
  /**
   * Imbalance tiers built by onSettingsUpdated, ordered from the highest ratio to the lowest.
   */
  List imbalanceStyles;
  /**
   * Placed first in every figure list that rebuildFigures publishes, and also passed to addFigure
   * on each calculateValues call.
   */
  private ImprintFigureBase baseFigure = new ImprintFigureBase(this);
  
  /**
   * True while rebuildProfiles replays history. onTick, calculateValues and signalAlerts return
   * early while it is set, so live ticks don't reach a builder that is still catching up.
   */
  volatile boolean building = false;
  /**
   * Wall-clock time at which the latest replay began.
   */
  long lastBuildTime = 0;
  /**
   * Builder that owns the profile of the newest bar. It is replaced on each rebuild under
   * builderLock, and a finished build may publish figures only if isActiveBuilder still accepts
   * its builder.
   */
  volatile ProfileBuilder profileBuilder;
  /** Guards replacement and cancellation of profileBuilder. */
  final Object builderLock = new Object();
  /** Serializes figure rebuilds after a profile build. */
  private final Object summaryLock = new Object();
  /**
   * Integer settings copied in onSettingsUpdated. tickInterval is also passed to each
   * SummaryProfile built in this class.
   */
  int absorptionLevel, baFilter, dFilter, vFilter, tickInterval, valueRangeLadder, summaryWidth, summaryOffset, vpPerRange, maxWidth, dotTradeSize, candleWidth;
  PathInfo baPocBox, dPocBox, vPocBox, baUalBox, baUahBox, dUalBox, dUahBox, vUalBox, vUahBox, bidBox, askBox, nakedPocLine, vpRangeLine, uaHighLine, uaLowLine, hvnLine, lvnLine, devPocLine, devValLine, devVahLine;
  ColorInfo bidHistColor, askHistColor, valueLadderColor, pocLadderColor, vpRangeFill, posColor, negColor, vpPocColor, vpRangeBarColor, vpFontColor, ladderFontColor, baFontColor, dFontColor, vFontColor, totalFontColor, hvnBarColor, lvnBarColor;
  FontInfo ladderFont, lineFont, totalFont, vpLabelFont, volFont, baPerFont, pdFont, ndFont, baLabelFont, dLabelFont, vLabelFont, dotBidFont,dotAskFont;
  boolean baFilterEnabled, dFilterEnabled, vFilterEnabled, rthData, splitEth, baShowFill, dShowFill, vShowFill;
  private boolean showSummary;
  boolean showVPRange, showOC, showBidAskVol, baHist, dHist, vHist, mwEnabled;
  private boolean useBars;
  boolean totalLevels, baImb, dImb, vImb, lImb, adjLadderColor, vpImb, showSumTotals, dotEnabled, revGradient;
  private boolean formatMK;
  String alignSetting, baHistAlign, dHistAlign, vHistAlign, baLabelAlign, dLabelAlign, vLabelAlign, type1, type2, type3, summaryType, summaryAlign;
  private String summarySpan;
  String baLabelType, dLabelType, vLabelType, vpLabelType, vpAlign;
  Color volColor, askColor, bidColor, neutralColor, vpColor1, vpColor2, vpBarColor, ethBarColor, volLowColor, volHighColor, acLowColor, acHighColor, bcLowColor, bcHighColor, dFilterBgColor;
  /**
   * Low and high threshold fractions, each a percent setting divided by 100; the defaults 25 and
   * 75 give 0.25 and 0.75.
   */
  double vpLowRatio, vpHighRatio, apLowRatio, apHighRatio, bpLowRatio, bpHighRatio;
  Color pcLowColor, pcHighColor, ncLowColor, ncHighColor;
  /**
   * histContrast comes straight from a percent slider whose defaults are 0.3, or 0.5 on a dark
   * theme, so unlike the ratios above it is not divided by 100.
   */
  double ppLowRatio, ppHighRatio, npLowRatio, npHighRatio, histContrast;
  Rectangle footerBounds;
  /**
   * Tick size of the instrument, set together with instrument in calculateValues.
   */
  float tickSize;
  /**
   * Set from the data series in calculateValues before any rebuild is scheduled; onTick ignores
   * ticks while it is null.
   */
  Instrument instrument;
  boolean showTotals, showAvap, showDeltaPer, showMaxDelta, showMinDelta, showDeltaChange, showDeltaDay, showDelta, showCumDelta, showVolume, showVps, showTpb, showBaZeros, vpSchemeEnabled, c1Enabled, c2Enabled, c3Enabled;
  private boolean sscEnabled;
  /**
   * Alert thresholds. signalAlerts treats a positive level as "fire at or above" and a negative
   * level as "fire at or below", so the default of 0 turns an alert off.
   */
  double volAlertLevel, vpsAlertLevel, avapAlertLevel, pdeltaAlertLevel, ndeltaAlertLevel, pcdeltaAlertLevel, ncdeltaAlertLevel;
  private double pdchAlertLevel, ndchAlertLevel;
  /**
   * Delta-percent thresholds are compared with the profile's delta fraction times 100, so a level
   * of 35 means 35 percent.
   */
  double pdpAlertLevel, ndpAlertLevel;
  LineInfo volAlertLine, vpsAlertLine, avapAlertLine, pdAlertLine, ndAlertLine, pcdAlertLine, ncdAlertLine, pdcAlertLine, ndcAlertLine, pdpAlertLine, ndpAlertLine;
  /**
   * Bar size of the series, captured in calculateValues.
   */
  BarSize barSize;
  /**
   * A builder counts as active only while it is non-null, not cancelled and still the one held in
   * profileBuilder. finishBuild checks this, so a replaced or cancelled builder never publishes
   * figures.
   */
  private boolean isActiveBuilder(ProfileBuilder b) { return b != null && !b.cancelled && b == profileBuilder; }
  /**
   * Count for the custom summary span, overwritten from SSC by getMinStartTime and
   * onSettingsUpdated.
   */
  private int summaryBarCount=1;
  private String summaryUnit;
  String baSeparator, vpScheme, dotOutline, dFilterType;
  
  /**
   * Values used until onSettingsUpdated reads the enum settings.
   */
  HistScale histScale = HistScale.BAR;
  HistColorMethod histColorMethod = HistColorMethod.DELTA;
  HistColorAdjust histColorAdjust = HistColorAdjust.GRADIENT;
  /**
   * Divisor setting; formatVolume applies it only when the value reports itself enabled.
   */
  private EnumValue volumeDivisor;
  HLVN hlvnMode;
  int hlvnSensitivity;
  HLVNExt hlvnExtension;
  
  /**
   * The hour:minute format is set to CommonUtils.TIME_ZONE in onSettingsUpdated, while
   * secondsFormat keeps the JVM's default zone.
   */
  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  SimpleDateFormat secondsFormat = new SimpleDateFormat("mm:ss");

  /**
   * Declares the settings dialog: choice lists, tabs and rows with their defaults and ranges,
   * dependencies that enable or hide controls, the quick and display settings, and the runtime id,
   * label and signals. Several color defaults depend on whether the theme is dark.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    Font font = defaults.getFont();
    SettingsDescriptor sd = createSD();
    List opts;

    // Column types. The same list serves all three columns, and TYPE, TYPE2 and TYPE3 default to
    // PROFILE, DELTA_VALUE and VOLUME.
    opts = new ArrayList();
    opts.add(new NVP(get("LBL_PROFILE"), PROFILE));
    opts.add(new NVP(get("LBL_BID_ASK"), BID_ASK_VALUE));
    opts.add(new NVP(get("LBL_LADDER"), LADDER));
    opts.add(new NVP(get("LBL_DELTA"), DELTA_VALUE));
    opts.add(new NVP(get("LBL_VOLUME"), VOLUME));

    // Two-way choice used for the profile alignment and the summary side.
    List opts2 = new ArrayList();
    opts2.add(new NVP(get("LBL_LEFT"), LEFT));
    opts2.add(new NVP(get("LBL_RIGHT"), RIGHT));

    // Three-way choice for histogram and label alignment in the bid-ask, delta and volume tabs.
    List opts3 = new ArrayList();
    opts3.add(new NVP(get("LBL_LEFT"), LEFT));
    opts3.add(new NVP(get("LBL_MIDDLE"), MIDDLE));
    opts3.add(new NVP(get("LBL_RIGHT"), RIGHT));

    // Choices for where the imprint sits in its bar, ALIGN, which defaults to MIDDLE.
    List opts4 = new ArrayList();
    opts4.add(new NVP(get("LBL_MIDDLE"), MIDDLE));
    opts4.add(new NVP(get("LBL_START_OF_BAR"), START));
    opts4.add(new NVP(get("LBL_END_OF_BAR"), END));

    // Summary types offer only profile, ladder and delta, without bid-ask or volume.
    List opts6 = new ArrayList();
    opts6.add(new NVP(get("LBL_PROFILE"), PROFILE));
    opts6.add(new NVP(get("LBL_LADDER"), LADDER));
    opts6.add(new NVP(get("LBL_DELTA"), DELTA_VALUE));

    // Preset summary spans, followed by the two units a custom span count can use.
    List opts7 = new ArrayList();
    opts7.add(new NVP(get("LBL_VISIBLE_BARS"), VISIBLE_BARS));
    opts7.add(new NVP(get("LBL_DAY"), DAY));
    opts7.add(new NVP(get("LBL_WEEK"), WEEK));
    opts7.add(new NVP(get("LBL_MONTH"), MONTH));

    List opts8 = new ArrayList();
    opts8.add(new NVP(get("LBL_MIN"), MIN));
    opts8.add(new NVP(get("LBL_DAY"), DAY));

    // Label types shared by the profile, bid-ask, delta and volume tabs, each tab choosing its own
    // default from this list.
    List opts9 = new ArrayList();
    opts9.add(new NVP(get("LBL_VOLUME"), VOLUME));
    opts9.add(new NVP(get("LBL_PROFILE"), PROFILE));
    opts9.add(new NVP(get("LBL_BID_ASK"), BID_ASK_VALUE));
    opts9.add(new NVP(get("LBL_DELTA"), DELTA_VALUE));

    List opts10 = new ArrayList();
    opts10.add(new NVP(get("LBL_BID_ASK"), BID_ASK_SCHEME));
    opts10.add(new NVP(get("LBL_DELTA"), DELTA_SCHEME));

    // Delta filter modes: text only, background only, or both.
    List opts11 = new ArrayList();
    opts11.add(new NVP(get("LBL_D_FILTER_TEXT"), TEXT));
    opts11.add(new NVP(get("LBL_D_FILTER_BG"), BG));
    opts11.add(new NVP(get("LBL_D_FILTER_TEXT_BG"), BG_TEXT));

    // Theme-dependent defaults for the bid and ask colors, and the dark theme replaces both. They
    // seed BID_COLOR and ASK_COLOR, and also VOL_COLOR, the low and high variants through
    // brighter() and darker(), and the positive and negative totals colors.
    Color bidColor = Util.fromHex("FF9696");
    Color askColor = Util.fromHex("9696FF");
    if (defaults.isDarkTheme()) {
      bidColor = Util.fromHex("9C2B2B");
      askColor = Util.fromHex("305D85");
    }
    Color neutralColor = X11Colors.GRAY;
    
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup group = tab.addGroup("", false);
    // Column 1 starts enabled and columns 2 and 3 start disabled. Each type row pairs with its own
    // enable checkbox, and rowAlign near the end lines the pairs up.
    group.addRow(new DiscreteDescriptor(TYPE, get("LBL_COLUMN1"), PROFILE, opts), new BooleanDescriptor(C1_ENABLED, get("LBL_ENABLED"), true, false));
    group.addRow(new DiscreteDescriptor(TYPE2, get("LBL_COLUMN2"), DELTA_VALUE, opts), new BooleanDescriptor(C2_ENABLED, get("LBL_ENABLED"), false, false));
    group.addRow(new DiscreteDescriptor(TYPE3, get("LBL_COLUMN3"), VOLUME, opts), new BooleanDescriptor(C3_ENABLED, get("LBL_ENABLED"), false, false));
    // TICK_INTERVAL runs from 1 to 999999 with a default of 1. IMPRINT_COUNT runs from 0 to 9999
    // with a default of 20; it is how many bar profiles rebuildFigures keeps drawn and the value
    // getMinBars reports.
    group.addRow(new IntegerDescriptor(TICK_INTERVAL, get("LBL_TICK_INTERVAL"), 1, 1, 999999, 1));
    group.addRow(new IntegerDescriptor(IMPRINT_COUNT, get("LBL_IMPRINT_COUNT"), 20, 0, 9999, 1));
    group.addRow(new DiscreteDescriptor(ALIGN, get("LBL_ALIGN"), MIDDLE, opts4));
    group.addRow(new BooleanDescriptor(RTH_DATA, get("LBL_RTH_DATA"), false, false));
    group.addRow(new BooleanDescriptor(USE_BARS, get("LBL_USE_HISTORICAL_BARS"), false, false));
    // Hidden flag; when it is set, resolveImprintCount rewrites IMPRINT_COUNT to 50 and clears the
    // flag.
    sd.addInvisible(new BooleanDescriptor("showAll", get("LBL_SHOW_ALL"), false));
    
    tab = sd.addTab(get("TAB_DISPLAY"));
    group = tab.addGroup("", false);
    group.addRow(new BooleanDescriptor(SHOW_OC, get("LBL_SHOW_OC"), true, false), new BooleanDescriptor(SHOW_BID_ASK_VOL, get("LBL_SHOW_BID_ASK_VOL"), false, false));
    // Enum-valued choice, read back with getEnum in onSettingsUpdated like the other
    // ImprintDescriptors rows.
    group.addRow(new ImprintDescriptors.AlignDescriptor(HIST_COLOR_METHOD, get("LBL_HIST_COLOR_METHOD"), HistColorMethod.DELTA));
    group.addRow(new ColorDescriptor(VOL_COLOR, get("LBL_HIST_COLOR"), askColor));
    group.addRow(new ColorDescriptor(BID_COLOR, get("LBL_BID_COLOR"), bidColor), new SpacerDescriptor(8), new ColorDescriptor(ASK_COLOR, get("LBL_ASK_COLOR"), askColor), new SpacerDescriptor(8), new ColorDescriptor("neutralColor", get("LBL_NEUTRAL_COLOR"), neutralColor));
    group.addRow(new ImprintDescriptors.AlignDescriptor(HIST_ADJUST, get("LBL_HIST_COLOR_ADJUST"), HistColorAdjust.GRADIENT), new BooleanDescriptor(REV_GRAD, get("LBL_REVERSE_GRADIENT"), false, false));
    // Contrast defaults to 0.5 on a dark theme and 0.3 otherwise.
    group.addRow(new PercentSliderDescriptor(HIST_CONTRAST, get("LBL_HIST_CONTRAST"), defaults.isDarkTheme() ? .5 : .3, () -> Icon.CONTRAST.getIcon()));
    // Each row pairs a low and a high color with a percent threshold from 1 to 99, defaults 25 and
    // 75, which onSettingsUpdated divides by 100 into the matching ratio fields. The colors
    // default to the brighter and darker forms of the base color.
    group.addRow(new ColorDescriptor(VOL_LOW, get("LBL_COLOR_LOW"), askColor.brighter()), new IntegerDescriptor(VP_LOW, "", 25, 1, 99, 1), new LabelDescriptor("%"), new SpacerDescriptor(8), new ColorDescriptor(VOL_HIGH, get("LBL_COLOR_HIGH"), askColor.darker()), new IntegerDescriptor(VP_HIGH, "", 75, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new ColorDescriptor(BC_LOW, get("LBL_BID_COLOR_LOW"), bidColor.brighter()), new IntegerDescriptor(BP_LOW, "", 25, 1, 99, 1), new LabelDescriptor("%"), new SpacerDescriptor(8), new ColorDescriptor(BC_HIGH, get("LBL_BID_COLOR_HIGH"), bidColor.darker()), new IntegerDescriptor(BP_HIGH, "", 75, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new ColorDescriptor(AC_LOW, get("LBL_ASK_COLOR_LOW"), askColor.brighter()), new IntegerDescriptor(AP_LOW, "", 25, 1, 99, 1), new LabelDescriptor("%"), new SpacerDescriptor(8), new ColorDescriptor(AC_HIGH, get("LBL_ASK_COLOR_HIGH"), askColor.darker()), new IntegerDescriptor(AP_HIGH, "", 75, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new PathDescriptor(NAKED_POC, get("LBL_NAKED_POC"), defaults.getYellowLine(), 1.0f, null, false, false, true));
    group.addRow(new PathDescriptor(UA_HIGH_LINE, get("LBL_UA_HIGH_LINE"), defaults.getRedLine(), 1.0f, null, false, false, true));
    group.addRow(new PathDescriptor(UA_LOW_LINE, get("LBL_UA_LOW_LINE"), defaults.getBlueLine(), 1.0f, null, false, false, true));
    group.addRow(new FontDescriptor(LINE_FONT, get("LBL_LINE_FONT"), font, null, false, false, true));
    // Max width runs from 50 to 9999 with a default of 150 and applies only while MW_ENABLED is
    // set.
    group.addRow(new IntegerDescriptor(MAX_WIDTH, get("LBL_MAX_WIDTH"), 150, 50, 9999, 1), new BooleanDescriptor(MW_ENABLED, get("LBL_ENABLED"), false, false));
    group.addRow(new ImprintDescriptors.AlignDescriptor(HIST_SCALE, get("LBL_HIST_SCALE"), HistScale.BAR));
    // The divisor starts at TEN with false as its second argument; formatVolume divides only when
    // the stored EnumValue reports isEnabled().
    group.addRow(new ImprintDescriptors.AlignDescriptor(VOL_DIV, get("LBL_VOL_DIV"), new ImprintDescriptors.EnumValueSetting(VolumeDivisor.TEN, false), true));
    group.addRow(new BooleanDescriptor(FORMAT_MK, get("LBL_FORMAT_VOL_MK"), true, false));
    
    tab = sd.addTab(get("TAB_IMBALANCE"));
    group = tab.addGroup("", false);
    // Three bold imbalance fonts, each one point larger than the one before it; a 12-point default
    // font gives 12, 13 and 14 points.
    Font b = font.deriveFont(Font.BOLD), b2 = b.deriveFont(b.getSize2D()+1), b3 = b2.deriveFont(b2.getSize2D()+1);
    // Tier ratios are entered in percent with defaults of 200, 300 and 400, which
    // onSettingsUpdated turns into 2.0, 3.0 and 4.0. Each tier's delta filter, default 100, is
    // paired with its own checkbox.
    group.addRow(new IntegerDescriptor(IMBALANCE_PER, get("LBL_IMBALANCE_PER"), 200, 1, 9999, 1));
    group.addRow(new IntegerDescriptor(IMB_DELTA1, get("LBL_IMB_DELTA_FILTER"), 100, 1, 9999, 1), new BooleanDescriptor(IMB_DELTA1_ENABLED, get("LBL_ENABLED"), false, false));
    group.addRow(new FontDescriptor(ASK_FONT, get("LBL_ASK_FONT"), b, defaults.getGreenLine(), true, false, true));
    group.addRow(new FontDescriptor(BID_BONT, get("LBL_BID_FONT"), b, defaults.getRedLine(), true, false, true));
    group.addRow(new PathDescriptor(IMB_RLINE1, get("LBL_IMB_RLINE1"), defaults.getRedLine(), 2f, null, false, false, true));
    group.addRow(new PathDescriptor(IMB_SLINE1, get("LBL_IMB_SLINE1"), defaults.getGreenLine(), 2f, null, false, false, true));
    group.addRow(new IntegerDescriptor(IMBALANCE_PER2, get("LBL_IMBALANCE_PER2"), 300, 1, 9999, 1));
    group.addRow(new IntegerDescriptor(IMB_DELTA2, get("LBL_IMB_DELTA_FILTER2"), 100, 1, 9999, 1), new BooleanDescriptor(IMB_DELTA2_ENABLED, get("LBL_ENABLED"), false, false));
    group.addRow(new FontDescriptor(ASK_FONT2, get("LBL_ASK_FONT2"), b2, defaults.getGreenLine(), true, false, true));
    group.addRow(new FontDescriptor(BID_BONT2, get("LBL_BID_FONT2"), b2, defaults.getRedLine(), true, false, true));
    group.addRow(new PathDescriptor(IMB_RLINE2, get("LBL_IMB_RLINE2"), defaults.getRedLine(), 2f, null, false, false, true));
    group.addRow(new PathDescriptor(IMB_SLINE2, get("LBL_IMB_SLINE2"), defaults.getGreenLine(), 2f, null, false, false, true));
    group.addRow(new IntegerDescriptor(IMBALANCE_PER3, get("LBL_IMBALANCE_PER3"), 400, 1, 9999, 1));
    group.addRow(new IntegerDescriptor(IMB_DELTA3, get("LBL_IMB_DELTA_FILTER3"), 100, 1, 9999, 1), new BooleanDescriptor(IMB_DELTA3_ENABLED, get("LBL_ENABLED"), false, false));
    group.addRow(new FontDescriptor(ASK_FONT3, get("LBL_ASK_FONT3"), b3, defaults.getGreenLine(), true, false, true));
    group.addRow(new FontDescriptor(BID_BONT3, get("LBL_BID_FONT3"), b3, defaults.getRedLine(), true, false, true));
    group.addRow(new PathDescriptor(IMB_RLINE3, get("LBL_IMB_RLINE3"), defaults.getRedLine(), 2f, null, false, false, true));
    group.addRow(new PathDescriptor(IMB_SLINE3, get("LBL_IMB_SLINE3"), defaults.getGreenLine(), 2f, null, false, false, true));
    // Absorption level defaults to 3 and is enabled while either the bid or the ask outline is on
    // (see the OR dependency below).
    group.addRow(new IntegerDescriptor(ABS_LEVEL, get("LBL_ABSORPTION_LEVEL"), 3, 1, 9999, 1));
    group.addRow(new PathDescriptor(BID_BOX, get("LBL_BID_OUTLINE"), defaults.getRedLine(), 1.0f, null, false, false, true));
    group.addRow(new PathDescriptor(ASK_BOX, get("LBL_ASK_OUTLINE"), defaults.getGreenLine(), 1.0f, null, false, false, true));

    // HVN / LVN
    tab = sd.addTab(get("TAB_HLVN"), get("HEADER_HLVN"));
    group = tab.addGroup("", false);
    // Node settings start with mode NONE, sensitivity 10 (range 0 to 9999) and extension NEXT.
    group.addRows(new ImprintDescriptors.AlignDescriptor(HLVN_MODE, get("LBL_HVN_LVN"), HLVN.NONE),
      new PathDescriptor(HVN_LINE, get("LBL_HVN_LINE"), defaults.getGreenLine(), 1f, null, true, false, true),
      new ColorDescriptor(HVN_BAR, get("LBL_HVN_BAR"), new ColorInfo(defaults.getGreen()), true),
      new PathDescriptor(LVN_LINE, get("LBL_LVN_LINE"), defaults.getRedLine(), 1f, null, true, false, true),
      new ColorDescriptor(LVN_BAR, get("LBL_LVN_BAR"), new ColorInfo(defaults.getRed()), true),
      new IntegerDescriptor(HLVN_SENSITIVITY, get("LBL_HLVN_SENSITIVITY"), 10, 0, 9999, 1),
      new ImprintDescriptors.AlignDescriptor(HLVN_EXT, get("LBL_HLVN_EXT"), HLVNExt.NEXT)
    );
    // Makes every node control depend on the column types, applying only when TYPE, TYPE2 or TYPE3
    // holds PROFILE or LADDER.
    sd.addDependency(new ValueDependency(Util.list(TYPE, TYPE2, TYPE3), Util.list(HLVN_MODE, HVN_LINE, HVN_BAR, LVN_LINE, LVN_BAR, HLVN_SENSITIVITY, HLVN_EXT), Util.list(PROFILE, LADDER)));
    // Sub values
    ValueDependency vd = new ValueDependency(HLVN_MODE, Util.list(HLVN_SENSITIVITY, HLVN_EXT), Util.list(HLVN.BOTH, HLVN.HVN, HLVN.LVN));
    vd.setHideControl(true);
    sd.addDependency(vd);
    vd = new ValueDependency(HLVN_MODE, Util.list(LVN_LINE, LVN_BAR), Util.list(HLVN.LVN, HLVN.BOTH));
    vd.setHideControl(true);
    sd.addDependency(vd);
    vd = new ValueDependency(HLVN_MODE, Util.list(HVN_LINE, HVN_BAR), Util.list(HLVN.HVN, HLVN.BOTH));
    vd.setHideControl(true);
    sd.addDependency(vd);
    
    // Volume Profile
    tab = sd.addTab(get("LBL_VOLUME_PROFILE"));
    group = tab.addGroup(get("LBL_DISPLAY"), false);
    group.addRow(new DiscreteDescriptor(VP_ALIGN, get("LBL_VP_ALIGN"), LEFT, opts2));
    // SPLIT_ETH alone does not decide the split: calculateValues turns splitEth on only for
    // 1440-minute bars while RTH data is off.
    group.addRow(new ColorDescriptor(VP_BAR_COLOR, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getBlue(), 160)), new ColorDescriptor(ETH_BAR_COLOR, "", Util.getAlphaFill(defaults.getGrey(), 160)), new BooleanDescriptor(SPLIT_ETH, get("LBL_SPLIT_ETH"), false, false));
    group.addRow(new ColorDescriptor(VP_POC_COLOR, get("LBL_POC_BAR_COLOR"), Util.getAlphaFill(defaults.getOrange(), 160), true, true));
    // Developing POC, VAL and VAH lines are built by createDevLine as dashed paths.
    group.addRow(createDevLine("devPOCLine", "LBL_DEV_POC", "LBL_DEV_POC_DESC", defaults.getOrange()));
    group.addRow(new DiscreteDescriptor(VP_SCHEME, get("LBL_VP_SCHEME"), BID_ASK_SCHEME, opts10), new BooleanDescriptor(VP_SCHEME_ENABLED, get("LBL_ENABLED"), false, false));
    group.addRow(new ColorDescriptor(VP_COLOR1, get("LBL_VP_COLOR1"), defaults.getRed()));
    group.addRow(new ColorDescriptor(VP_COLOR2, get("LBL_VP_COLOR2"), defaults.getGreen()));
    group.addRow(new FontDescriptor(VP_LBL_FONT, get("LBL_LABEL_FONT"), font, defaults.getTextColor(), false, true, true));
    group.addRow(new ColorDescriptor(VP_FONT_COLOR, get("LBL_LABEL_FONT_COLOR"), defaults.getTextColor(), false, true));
    group.addRow(new DiscreteDescriptor(VP_LBL_TYPE, get("LBL_LABEL_TYPE"), PROFILE, opts9));
    
    group.addRow(new BooleanDescriptor(VP_IMB, get("LBL_SHOW_IMBALANCE"), true, false));
    
    // Value Area
    group = tab.addGroup(get("LBL_VALUE_AREA"), false);
    group.addRow(new BooleanDescriptor(SHOW_VP_RANGE, get("LBL_SHOW_VALUE_AREA"), false, false));
    // Value area percent runs from 1 to 100 in steps of 0.1, with a default of 70.
    group.addRow(new DoubleDescriptor(VP_PER_RANGE, get("LBL_PERCENT_RANGE"), 70.0, 1.0, 100.0, 0.1));
    group.addRow(new ColorDescriptor(VP_RANGE_BAR_COLOR, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), true, true));
    group.addRow(new PathDescriptor(VP_RANGE_LINE, get("LBL_RANGE_LINE"), defaults.getLineColor(), 1f, new float[]{3, 3}, true, false, true));
    group.addRow(createDevLine("devVALLine", "LBL_DEV_VAL", "LBL_DEV_VAL_DESC", defaults.getLineColor()));
    group.addRow(createDevLine("devVAHLine", "LBL_DEV_VAH", "LBL_DEV_VAH_DESC", defaults.getLineColor()));
    group.addRow(new ColorDescriptor(VP_RANGE_FILL, get("LBL_RANGE_FILL"), Util.getAlphaFill(defaults.getGrey()), true, true));
    
    // Ladder
    tab = sd.addTab(get("TAB_LADDER"));
    group = tab.addGroup("", false);
    group.addRow(new FontDescriptor(L_LBL_FONT, get("LBL_LABEL_FONT"), font, defaults.getTextColor(), false, true, true));
    group.addRow(new ColorDescriptor(L_FONT_COLOR, get("LBL_LABEL_FONT_COLOR"), defaults.getTextColor(), false, true));
    group.addRow(new BooleanDescriptor(L_IMB, get("LBL_SHOW_IMBALANCE"), true, false));
    group.addRow(new BooleanDescriptor(ADJ_LADDER_COLOR, get("LBL_ADJ_LADDER_COLOR"), true, false));
    // Candle width runs from 1 to 99, with a default of 14.
    group.addRow(new IntegerDescriptor(CDL_WIDTH, get("LBL_CANDLE_WIDTH"), 14, 1, 99, 1));
    group.addRow(new ColorDescriptor(BID_HIST_COLOR, get("LBL_BID_HIST_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), true, true));
    group.addRow(new ColorDescriptor(ASK_HIST_COLOR, get("LBL_ASK_HIST_COLOR"), Util.getAlphaFill(defaults.getBlue(), 160), true, true));
    group.addRow(new ColorDescriptor(POC_L_COLOR, get("LBL_POC_LADDER_COLOR"), Util.getAlphaFill(defaults.getYellow(), 160), true, true));
    group.addRow(new ColorDescriptor(VALUE_L_COLOR, get("LBL_VALUE_LADDER_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), true, true));
    // Ladder value range percent defaults to 70 and is enabled only while the value ladder color
    // is on.
    group.addRow(new DoubleDescriptor(VALUE_RANGE_L, get("LBL_PERCENT_RANGE"), 70, 1, 100, 0.1));
    
    // Bid Ask mode
    tab = sd.addTab(get("TAB_BID_ASK"));
    group = tab.addGroup("", false);
    group.addRow(new BooleanDescriptor(BA_SHOW_FILL, get("LBL_SHOW_FILL"), true, false));
    group.addRow(new DiscreteDescriptor(BA_HIST_ALIGN, get("LBL_BAR_HIST"), LEFT, opts3), new BooleanDescriptor(BA_HIST, get("LBL_ENABLED"), false, false));
    group.addRow(new BooleanDescriptor(BA_IMB, get("LBL_SHOW_IMBALANCE"), true, false));
    group.addRow(new PathDescriptor(BA_POC_BOX, get("LBL_POC_OUTLINE"), defaults.getYellowLine(), 1.0f, null, true, false, true));
    group.addRow(new PathDescriptor(BA_UAH_BOX, get("LBL_UAH_OUTLINE"), defaults.getRedLine(), 1.0f, null, false, false, true));
    group.addRow(new PathDescriptor(BA_UAL_BOX, get("LBL_UAL_OUTLINE"), defaults.getBlueLine(), 1.0f, null, false, false, true));
    group.addRow(new FontDescriptor(BA_LBL_FONT, get("LBL_LABEL_FONT"), font, defaults.getTextColor(), false, true, true));
    group.addRow(new ColorDescriptor(BA_FONT_COLOR, get("LBL_LABEL_FONT_COLOR"), defaults.getTextColor(), false, true));
    group.addRow(new DiscreteDescriptor(BA_LBL_TYPE, get("LBL_LABEL_TYPE"), BID_ASK_VALUE, opts9));
    group.addRow(new DiscreteDescriptor(BA_LBL_ALIGN, get("LBL_LABEL_ALIGN"), RIGHT, opts3));
    // Size filter runs from 1 to 999999 with a default of 100 and applies only while its checkbox
    // is set; the delta and volume tabs repeat this pattern.
    group.addRow(new IntegerDescriptor(BA_FILT, get("LBL_SIZE_FILTER"), 100, 1, 999999, 1), new BooleanDescriptor(BA_FILT_ENABLED, get("LBL_ENABLED"), false, false));
    // Separator text placed between bid and ask values, defaulting to " x ".
    group.addRow(new StringDescriptor(BA_SEP, get("LBL_SEPARATOR"), " x ", 50), new SpacerDescriptor(8), new BooleanDescriptor(SHOW_BA_ZEROS, get("LBL_SHOW_BA_ZEROS"), true, false));
    
    // Delta Mode
    tab = sd.addTab(get("TAB_DELTA"));
    group = tab.addGroup("", false);
    group.addRow(new BooleanDescriptor(D_SHOW_FILL, get("LBL_SHOW_FILL"), true, false));
    group.addRow(new DiscreteDescriptor(D_HIST_ALIGN, get("LBL_BAR_HIST"), LEFT, opts3), new BooleanDescriptor(D_HIST, get("LBL_ENABLED"), false, false));
    group.addRow(new BooleanDescriptor(D_IMB, get("LBL_SHOW_IMBALANCE"), true, false));
    group.addRow(new PathDescriptor(D_POC_BOX, get("LBL_POC_OUTLINE"), defaults.getYellowLine(), 1.0f, null, true, false, true));
    group.addRow(new PathDescriptor(D_UAH_BOX, get("LBL_UAH_OUTLINE"), defaults.getRedLine(), 1.0f, null, false, false, true));
    group.addRow(new PathDescriptor(D_UAL_BOX, get("LBL_UAL_OUTLINE"), defaults.getBlueLine(), 1.0f, null, false, false, true));
    group.addRow(new FontDescriptor(D_LBL_FONT, get("LBL_LABEL_FONT"), font, defaults.getTextColor(), false, true, true));
    group.addRow(new ColorDescriptor(D_FONT_COLOR, get("LBL_LABEL_FONT_COLOR"), defaults.getTextColor(), false, true));
    group.addRow(new DiscreteDescriptor(D_LBL_TYPE, get("LBL_LABEL_TYPE"), DELTA_VALUE, opts9));
    group.addRow(new DiscreteDescriptor(D_LBL_ALIGN, get("LBL_LABEL_ALIGN"), RIGHT, opts3));
    group.addRow(new BooleanDescriptor(D_FILT_ENABLED, get("LBL_FILTER_BY_SIZE"), false, false));
    group.addRow(new IntegerDescriptor(D_FILT, get("LBL_SIZE_FILTER"), 100, 1, 999999, 1));
    // Delta filter mode defaults to TEXT, and the filter background color defaults to the chart
    // background.
    group.addRow(new DiscreteDescriptor(D_FILT_TYPE, get("LBL_FILTER_TYPE"), TEXT, opts11));
    group.addRow(new ColorDescriptor(D_FILT_BG, get("LBL_FILTER_BG"), defaults.getBackgroundColor(), true, false));
    
    // Volume Mode
    tab = sd.addTab(get("TAB_VOLUME"));
    group = tab.addGroup("", false);
    group.addRow(new BooleanDescriptor(V_SHOW_FILL, get("LBL_SHOW_FILL"), true, false));
    group.addRow(new DiscreteDescriptor(V_HIST_ALIGN, get("LBL_BAR_HIST"), LEFT, opts3), new BooleanDescriptor(V_HIST, get("LBL_ENABLED"), false, false));
    group.addRow(new BooleanDescriptor(V_IMB, get("LBL_SHOW_IMBALANCE"), true, false));
    group.addRow(new PathDescriptor(V_POC_BOX, get("LBL_POC_OUTLINE"), defaults.getYellowLine(), 1.0f, null, true, false, true));
    group.addRow(new PathDescriptor(V_UAH_BOX, get("LBL_UAH_OUTLINE"), defaults.getRedLine(), 1.0f, null, false, false, true));
    group.addRow(new PathDescriptor(V_UAL_BOX, get("LBL_UAL_OUTLINE"), defaults.getBlueLine(), 1.0f, null, false, false, true));
    group.addRow(new FontDescriptor(V_LBL_FONT, get("LBL_LABEL_FONT"), font, defaults.getTextColor(), false, true, true));
    group.addRow(new ColorDescriptor(V_FONT_COLOR, get("LBL_LABEL_FONT_COLOR"), defaults.getTextColor(), false, true));
    group.addRow(new DiscreteDescriptor(V_LBL_TYPE, get("LBL_LABEL_TYPE"), VOLUME, opts9));
    group.addRow(new DiscreteDescriptor(V_LBL_ALIGN, get("LBL_LABEL_ALIGN"), RIGHT, opts3));
    group.addRow(new IntegerDescriptor(V_FILT, get("LBL_SIZE_FILTER"), 100, 1, 999999, 1), new BooleanDescriptor(V_FILT_ENABLED, get("LBL_ENABLED"), false, false));

    // Trade Dots
    List imshapeSource = new ArrayList();
    // Outline shapes for trade dots, stored as the short codes declared with the SHAPE constants.
    imshapeSource.add(new NVP(get("LBL_RECTANGLE"), SHAPE_RECT));
    imshapeSource.add(new NVP(get("LBL_ROUNDED_RECTANGLE"), SHAPE_ROUND_RECT));
    imshapeSource.add(new NVP(get("LBL_CIRCLE"), SHAPE_CIRCLE));
    imshapeSource.add(new NVP(get("LBL_AUTO_CIRCLE"), SHAPE_AUTO_CIRCLE));
    imshapeSource.add(new NVP(get("LBL_NONE"), SHAPE_NONE));
    Font fnt=defaults.getFont();
    
    tab = sd.addTab(get("TAB_TRADE_DOTS"));
    group = tab.addGroup("", false);
    group.addRow(new BooleanDescriptor(DOT_ENABLED, get("LBL_SHOW_TRADE_DOTS"), false));
    group.addRow(new DiscreteDescriptor(DOT_OUTLINE, get("LBL_OUTLINE"), SHAPE_AUTO_CIRCLE, imshapeSource));
    group.addRow(new FontDescriptor(DOT_ASK_FONT, get("LBL_ASK_TRADE"), fnt, X11Colors.BLACK, true, defaults.getGreen(), true, true, false));
    group.addRow(new FontDescriptor(DOT_BID_FONT, get("LBL_BID_TRADE"), fnt, X11Colors.WHITE, true, defaults.getRed(), true, true, false));
    // Minimum dot trade size runs from 1 to 9999999, with a default of 100.
    group.addRow(new IntegerDescriptor(DOT_TRADE_SIZE, get("LBL_MIN_TRADE_SIZE"), 100, 1, 9999999, 1));

    // Summary Profile
    tab = sd.addTab(get("TAB_SUMMARY"));
    group = tab.addGroup("", false);
    // The summary is off by default; the type defaults to PROFILE on the RIGHT, with width 150 (1
    // to 999), offset 0 (0 to 999) and span VISIBLE_BARS.
    group.addRow(new BooleanDescriptor(SHOW_SUMMARY, get("LBL_SHOW_SUMMARY"), false));
    group.addRow(new DiscreteDescriptor(SUMMARY_TYPE, get("LBL_TYPE"), PROFILE, opts6));
    group.addRow(new DiscreteDescriptor(SUM_ALIGN, get("LBL_SUMMARY_ALIGN"), RIGHT, opts2));
    group.addRow(new IntegerDescriptor(SUMMARY_WIDTH, get("LBL_SUMMARY_WIDTH"), 150, 1, 999, 1));
    group.addRow(new IntegerDescriptor(SUMMARY_OFFSET, get("LBL_SUMMARY_OFFSET"), 0, 0, 999, 1));
    group.addRow(new DiscreteDescriptor(SUMMARY_SPAN, get("LBL_SUMMARY_SPAN"), VISIBLE_BARS,opts7));
    // Custom span is a count from 1 to 99 (default 30) in MIN or DAY units, used only while
    // SSC_ENABLED is set.
    group.addRow(new IntegerDescriptor(SSC, get("LBL_SUMMARY_SPAN_CUSTOM"), 30, 1, 99, 1), new DiscreteDescriptor(SSU, "", MIN, opts8), new BooleanDescriptor(SSC_ENABLED, get("LBL_ENABLED"), false, false));
    group.addRow(new BooleanDescriptor(SHOW_SUM_TOTALS, get("LBL_SHOW_TOTALS"), true, false));

    // Candle Totals
    tab = sd.addTab(get("TAB_CANDLE_TOTALS"));
    group = tab.addGroup("", false);
    // Delta and volume total fonts are one point larger than the default font, and the bid-ask
    // percent font is one point smaller.
    group.addRow(new FontDescriptor(PD_FONT, get("LBL_POS_DELTA_FONT"), font.deriveFont(font.getSize2D()+1f), defaults.getGreenLine(), true, false, true));
    group.addRow(new FontDescriptor(ND_FONT, get("LBL_NEG_DELTA_FONT"), font.deriveFont(font.getSize2D()+1f), defaults.getRedLine(), true, false, true));
    group.addRow(new FontDescriptor(VOL_FONT, get("LBL_VOL_FONT"), font.deriveFont(font.getSize2D()+1f), defaults.getLineColor(), true, false, true));
    group.addRow(new FontDescriptor(BA_PER_FONT, get("LBL_BID_ASK_PER_FONT"), font.deriveFont(font.getSize2D()-1f), defaults.getLineColor(), true, false, true));

    // Totals
    tab = sd.addTab(get("TAB_TOTALS"));
    group = tab.addGroup("", false);
    group.addRow(new BooleanDescriptor(SHOW_TOTALS, get("LBL_SHOW_TOTALS"), false, false));
    group.addRow(new FontDescriptor(TOTAL_FONT, get("LBL_FONT"), defaults.getFont()));
    group.addRow(new ColorDescriptor(TOTAL_FONT_COLOR, get("LBL_FONT_COLOR"), defaults.getTextColor(), false, true));
    group.addRow(new ColorDescriptor(POS_COLOR, get("LBL_POSITIVE_COLOR"), askColor, true, true));
    group.addRow(new ColorDescriptor(NEG_COLOR, get("LBL_NEGATIVE_COLOR"), bidColor, true, true));
    // TOTAL_LEVELS defaults on; the four low and high color rows below depend on it.
    group.addRow(new BooleanDescriptor(TOTAL_LEVELS, get("LBL_USE_LEVELS"), true));
    group.addRow(new ColorDescriptor(PC_LOW, get("LBL_POS_COLOR_LOW"), askColor.brighter()), new IntegerDescriptor(PP_LOW, "", 25, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new ColorDescriptor(PC_HIGH, get("LBL_POS_COLOR_HIGH"), askColor.darker()), new IntegerDescriptor(PP_HIGH, "", 75, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new ColorDescriptor(NC_LOW, get("LBL_NEG_COLOR_LOW"), bidColor.brighter()), new IntegerDescriptor(NP_LOW, "", 25, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new ColorDescriptor(NC_HIGH, get("LBL_NEG_COLOR_HIGH"), bidColor.darker()), new IntegerDescriptor(NP_HIGH, "", 75, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new BooleanDescriptor(SHOW_VOLUME, get("LBL_SHOW_VOLUME"), true, false));
    // Each alert row pairs a level with an outline line. Positive levels range from 0 to 9999999
    // and negative ones from -9999999 to 0, all defaulting to 0, which signalAlerts treats as off.
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(VOL_ALERT, get("LBL_ALERT_PLEVEL"), 0, 0, 9999999, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("volAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new BooleanDescriptor(SHOW_VPS, get("LBL_SHOW_VPS"), false, false));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(VPS_ALERT, get("LBL_ALERT_PLEVEL"), 0, 0, 9999999, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("vpsAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new BooleanDescriptor(SHOW_AVAP, get("LBL_SHOW_AVAP"), false, false));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(AVAP_ALERT, get("LBL_ALERT_PLEVEL"), 0, 0, 9999999, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("avapAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new BooleanDescriptor(SHOW_DELTA, get("LBL_SHOW_DELTA"), true, false));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(PDELTA_ALERT, get("LBL_ALERT_PLEVEL"), 0, 0, 9999999, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("pdAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(NDELTA_ALERT, get("LBL_ALERT_NLEVEL"), 0, -9999999, 0, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("ndAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new BooleanDescriptor(SHOW_CUM_DELTA, get("LBL_SHOW_CUM_DELTA"), false, false));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(PCDELTA_ALERT, get("LBL_ALERT_PLEVEL"), 0, 0, 9999999, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("pcdAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(NCDELTA_ALERT, get("LBL_ALERT_NLEVEL"), 0, -9999999, 0, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("ncdAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new BooleanDescriptor(SHOW_DELTA_CHANGE, get("LBL_SHOW_DELTA_CHANGE"), true, false));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(PDCH_ALERT, get("LBL_ALERT_PLEVEL"), 0, 0, 9999999, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("pdcAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor(NDCH_ALERT, get("LBL_ALERT_NLEVEL"), 0, -9999999, 0, 1), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("ndcAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new BooleanDescriptor(SHOW_DELTA_PER, get("LBL_SHOW_DELTA_PER"), false, false));
    // Delta-percent levels step by 0.01 and use the raw keys "pdpAlert" and "ndpAlert", which
    // onSettingsUpdated reads back by the same strings.
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor("pdpAlert", get("LBL_ALERT_PLEVEL"), 0, 0, 9999999, .01), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("pdpAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new SpacerDescriptor(1), new DoubleDescriptor("ndpAlert", get("LBL_ALERT_NLEVEL"), 0, -9999999, 0, .01), new SpacerDescriptor(5), new ImprintDescriptors.LineDescriptor("ndpAlertLine", "LBL_OUTLINE", new LineInfo(defaults.getYellow(), false), true));
    group.addRow(new BooleanDescriptor(SHOW_MIN_DELTA, get("LBL_SHOW_MIN_DELTA"), false, false), new BooleanDescriptor(SHOW_MAX_DELTA, get("LBL_SHOW_MAX_DELTA"), false, false));
    group.addRow(new BooleanDescriptor(SHOW_TPB, get("LBL_SHOW_TIME_PER_BAR"), false, false));

    // Chains the columns. Column 1's checkbox enables its type and column 2's checkbox, and column
    // 2's checkbox enables column 3's; the type rows of columns 2 and 3 also take the previous
    // column's checkbox as a second source.
    InputDependency d2 = new EnabledDependency(C2_ENABLED, TYPE2);
    d2.setSource2(C1_ENABLED);
    sd.addDependency(d2);
    sd.addDependency(new EnabledDependency(C1_ENABLED, TYPE, C2_ENABLED));
    d2 = new EnabledDependency(C3_ENABLED, TYPE3);
    d2.setSource2(C2_ENABLED);
    sd.addDependency(d2);
    sd.addDependency(new EnabledDependency(C2_ENABLED, C3_ENABLED));
    
    // Each histogram alignment depends on its histogram checkbox, with the fill checkbox as second
    // source, and each histogram checkbox depends on the fill checkbox.
    d2 = new EnabledDependency(BA_HIST, BA_HIST_ALIGN);
    d2.setSource2(BA_SHOW_FILL);
    sd.addDependency(d2);
    sd.addDependency(new EnabledDependency(BA_SHOW_FILL, BA_HIST));
    
    d2 = new EnabledDependency(D_HIST, D_HIST_ALIGN);
    d2.setSource2(D_SHOW_FILL);
    sd.addDependency(d2);
    sd.addDependency(new EnabledDependency(D_SHOW_FILL, D_HIST));

    d2 = new EnabledDependency(V_HIST, V_HIST_ALIGN);
    d2.setSource2(V_SHOW_FILL);
    sd.addDependency(d2);
    sd.addDependency(new EnabledDependency(V_SHOW_FILL, V_HIST));
    
    // Label font toggles control their color rows, and for the bid-ask, delta and volume tabs also
    // the label type and alignment.
    sd.addDependency(new EnabledDependency(L_LBL_FONT, L_FONT_COLOR));
    sd.addDependency(new EnabledDependency(BA_LBL_FONT, BA_FONT_COLOR, BA_LBL_TYPE, BA_LBL_ALIGN));
    sd.addDependency(new EnabledDependency(D_LBL_FONT, D_FONT_COLOR, D_LBL_TYPE, D_LBL_ALIGN));
    sd.addDependency(new EnabledDependency(V_LBL_FONT, V_FONT_COLOR, V_LBL_TYPE, V_LBL_ALIGN));
    sd.addDependency(new EnabledDependency(MW_ENABLED, MAX_WIDTH));
    // Value area extras depend on SHOW_VP_RANGE.
    sd.addDependency(new EnabledDependency(SHOW_VP_RANGE, VP_RANGE_BAR_COLOR, VP_PER_RANGE, VP_RANGE_LINE, VP_RANGE_FILL, "devVAHL"));
    sd.addDependency(new EnabledDependency(Util.list(SHOW_VP_RANGE, VP_RANGE_LINE), "devVAHL").setHideControl(true));
    sd.addDependency(new EnabledDependency(SHOW_BID_ASK, VP_BID_COLOR, VP_ASK_COLOR));
    // Hist color method
    ValueDependency vd2 = new ValueDependency(HIST_COLOR_METHOD, Util.list(VOL_COLOR, VOL_HIGH, VOL_LOW, VP_HIGH, VP_LOW), Util.list(HistColorMethod.VOLUME));
    vd2.setHideControl(true);
    sd.addDependency(vd2);
    vd2 = new ValueDependency(HIST_COLOR_METHOD, Util.list(BID_COLOR, ASK_COLOR, BC_LOW, BC_HIGH, BP_LOW, BP_HIGH, AC_LOW, AC_HIGH, AP_LOW, AP_HIGH), Util.list(HistColorMethod.DELTA));
    vd2.setHideControl(true);
    sd.addDependency(vd2);
    // Adjust
    vd2 = new ValueDependency(HIST_ADJUST, Util.list(VOL_HIGH, VOL_LOW, VP_HIGH, VP_LOW, BC_LOW, BC_HIGH, BP_LOW, BP_HIGH, AC_LOW, AC_HIGH, AP_LOW, AP_HIGH), Util.list(HistColorAdjust.LEVELS));
    vd2.setHideControl(true);
    sd.addDependency(vd2);
    vd2 = new ValueDependency(HIST_ADJUST, Util.list(REV_GRAD, HIST_CONTRAST), Util.list(HistColorAdjust.GRADIENT));
    vd2.setHideControl(true);
    sd.addDependency(vd2);

    // setOrCompare(true) with ASK_BOX as second source lets either outline enable the absorption
    // level.
    EnabledDependency ed2 = new EnabledDependency(BID_BOX, ABS_LEVEL);
    ed2.setOrCompare(true);
    ed2.setSource2(ASK_BOX);
    sd.addDependency(ed2);

    // Every totals control depends on SHOW_TOTALS.
    sd.addDependency(new EnabledDependency(SHOW_TOTALS, TOTAL_LEVELS, SHOW_VOLUME, SHOW_VPS, SHOW_DELTA, SHOW_CUM_DELTA, SHOW_DELTA_DAY, SHOW_DELTA_CHANGE, SHOW_MIN_DELTA, SHOW_MAX_DELTA, SHOW_DELTA_PER, SHOW_AVAP, TOTAL_FONT, POS_COLOR, NEG_COLOR, TOTAL_FONT_COLOR, SHOW_TPB));
    // Positive and negative level colors take TOTAL_LEVELS, SHOW_TOTALS and their base color as
    // three sources.
    InputDependency pos = new EnabledDependency(TOTAL_LEVELS, PC_LOW, PC_HIGH, PP_LOW, PP_HIGH).setHideControl(true);
    pos.setSource2(SHOW_TOTALS);
    pos.setSource3(POS_COLOR);
    sd.addDependency(pos);
    InputDependency neg = new EnabledDependency(TOTAL_LEVELS, NC_LOW, NC_HIGH, NP_LOW, NP_HIGH).setHideControl(true);
    neg.setSource2(SHOW_TOTALS);
    neg.setSource3(NEG_COLOR);
    sd.addDependency(neg);
    // Each alert level and its line need both its own show flag and SHOW_TOTALS. This matches
    // signalAlerts, which returns when showTotals is false and checks the show flag for each
    // alert.
    InputDependency hd = new EnabledDependency(SHOW_VOLUME, VOL_ALERT, "volAlertLine").setHideControl(true);
    hd.setSource2(SHOW_TOTALS);
    sd.addDependency(hd);
    hd = new EnabledDependency(SHOW_VPS, VPS_ALERT, "vpsAlertLine").setHideControl(true);
    hd.setSource2(SHOW_TOTALS);
    sd.addDependency(hd);
    hd = new EnabledDependency(SHOW_AVAP, AVAP_ALERT, "avapAlertLine").setHideControl(true);
    hd.setSource2(SHOW_TOTALS);
    sd.addDependency(hd);
    hd = new EnabledDependency(SHOW_DELTA, PDELTA_ALERT, NDELTA_ALERT, "pdAlertLine", "ndAlertLine").setHideControl(true);
    hd.setSource2(SHOW_TOTALS);
    sd.addDependency(hd);
    hd = new EnabledDependency(SHOW_CUM_DELTA, PCDELTA_ALERT, NCDELTA_ALERT, "pcdAlertLine", "ncdAlertLine").setHideControl(true);
    hd.setSource2(SHOW_TOTALS);
    sd.addDependency(hd);
    hd = new EnabledDependency(SHOW_DELTA_CHANGE, PDCH_ALERT, NDCH_ALERT, "pdcAlertLine", "ndcAlertLine").setHideControl(true);
    hd.setSource2(SHOW_TOTALS);
    sd.addDependency(hd);
    hd = new EnabledDependency(SHOW_DELTA_PER, "pdpAlert", "ndpAlert", "pdpAlertLine", "ndpAlertLine").setHideControl(true);
    hd.setSource2(SHOW_TOTALS);
    sd.addDependency(hd);
    
    // The remaining toggles each enable their own detail controls.
    sd.addDependency(new EnabledDependency(VP_SCHEME_ENABLED, VP_SCHEME, VP_COLOR1, VP_COLOR2));
    sd.addDependency(new EnabledDependency(SPLIT_ETH, ETH_BAR_COLOR));
    sd.addDependency(new EnabledDependency(VP_LBL_FONT, VP_FONT_COLOR, VP_LBL_TYPE));
    sd.addDependency(new EnabledDependency(VALUE_L_COLOR, VALUE_RANGE_L));

    sd.addDependency(new EnabledDependency(DOT_ENABLED, DOT_ASK_FONT, DOT_BID_FONT, DOT_OUTLINE, DOT_TRADE_SIZE));
    sd.addDependency(new EnabledDependency(SHOW_SUMMARY, SUMMARY_TYPE, SUM_ALIGN, SUMMARY_WIDTH, SUMMARY_OFFSET, SUMMARY_SPAN, SSC, SSU, SSC_ENABLED, SHOW_SUM_TOTALS));
    sd.addDependency(new EnabledDependency(BA_FILT_ENABLED, BA_FILT));
    sd.addDependency(new EnabledDependency(D_FILT_ENABLED, D_FILT, D_FILT_TYPE, D_FILT_BG));
    sd.addDependency(new EnabledDependency(V_FILT_ENABLED, V_FILT));
    sd.addDependency(new EnabledDependency(IMB_DELTA1_ENABLED, IMB_DELTA1));
    sd.addDependency(new EnabledDependency(IMB_DELTA2_ENABLED, IMB_DELTA2));
    sd.addDependency(new EnabledDependency(IMB_DELTA3_ENABLED, IMB_DELTA3));
    // Custom count and unit need both SSC_ENABLED and SHOW_SUMMARY.
    d2 = new EnabledDependency(SSC_ENABLED, SSC, SSU);
    d2.setSource2(SHOW_SUMMARY);
    sd.addDependency(d2);
    // Ties the preset span to SSC_ENABLED with a leading false, also under SHOW_SUMMARY. In the
    // code an enabled custom count overrides the preset (see isVisibleBarsSpan and
    // getSummaryStartTime).
    ed2 = new EnabledDependency(false, SSC_ENABLED, SUMMARY_SPAN);
    ed2.setSource2(SHOW_SUMMARY);
    sd.addDependency(ed2);

    // Quick settings
    sd.addQuickSettings(TYPE, C1_ENABLED, TYPE2, C2_ENABLED, TYPE3, C3_ENABLED, TICK_INTERVAL, IMPRINT_COUNT, ALIGN, RTH_DATA, USE_BARS, SHOW_OC, SHOW_BID_ASK_VOL, BID_COLOR, ASK_COLOR);

    // Display tab
    sd.addDisplaySettings(TYPE, C1_ENABLED, TYPE2, C2_ENABLED, TYPE3, C3_ENABLED, ALIGN, SHOW_OC, SHOW_BID_ASK_VOL, HIST_COLOR_METHOD, VOL_COLOR, BID_COLOR, ASK_COLOR, HIST_ADJUST, HIST_CONTRAST, VOL_LOW, VOL_HIGH, BC_LOW, BC_HIGH, AC_LOW, AC_HIGH, NAKED_POC, UA_HIGH_LINE, UA_LOW_LINE, LINE_FONT, MAX_WIDTH, HIST_SCALE, VOL_DIV, FORMAT_MK,
      ASK_FONT, BID_BONT, HIST_ADJUST, HIST_CONTRAST,
      VP_ALIGN, VP_BAR_COLOR, ETH_BAR_COLOR, VP_POC_COLOR, VP_SCHEME, VP_COLOR1, VP_COLOR2, VP_LBL_FONT, VP_FONT_COLOR, VP_RANGE_BAR_COLOR, VP_RANGE_LINE, VP_RANGE_FILL,
      L_LBL_FONT, L_FONT_COLOR, CDL_WIDTH, BID_HIST_COLOR, ASK_HIST_COLOR, POC_L_COLOR, VALUE_L_COLOR, VALUE_RANGE_L, 
      BA_SHOW_FILL, BA_HIST_ALIGN, BA_POC_BOX, BA_UAH_BOX, BA_UAL_BOX, BA_LBL_FONT, BA_FONT_COLOR, BA_LBL_TYPE, BA_LBL_ALIGN, BA_SEP,
      D_SHOW_FILL, D_HIST_ALIGN, D_HIST, D_POC_BOX, D_UAH_BOX, D_UAL_BOX, D_LBL_FONT, D_FONT_COLOR, D_LBL_ALIGN, D_FILT_BG,
      V_SHOW_FILL, V_HIST_ALIGN, V_POC_BOX, V_UAH_BOX, V_UAL_BOX, V_LBL_FONT, V_FONT_COLOR, V_LBL_ALIGN,
      DOT_OUTLINE, DOT_ASK_FONT, DOT_BID_FONT, SUM_ALIGN, SUMMARY_WIDTH, SUMMARY_OFFSET, SHOW_SUM_TOTALS,
      PD_FONT, ND_FONT, VOL_FONT, BA_PER_FONT,
      TOTAL_FONT, TOTAL_FONT_COLOR, POS_COLOR, NEG_COLOR, PC_LOW, PC_HIGH, NC_LOW, NC_HIGH
      );
    // Keeps each column type on the same row as its enable checkbox.
    sd.rowAlign(TYPE, C1_ENABLED);
    sd.rowAlign(TYPE2, C2_ENABLED);
    sd.rowAlign(TYPE3, C3_ENABLED);

    // Runtime
    RuntimeDescriptor rd = createRD();
    // The column 1 type, tick interval and RTH flag form the study id; the type and interval form
    // the label, prefixed "VI".
    rd.setIDSettings(TYPE, TICK_INTERVAL, RTH_DATA);
    rd.setLabelSettings(TYPE, TICK_INTERVAL);
    rd.setLabelPrefix("VI");

    // Signals offered to the user; signalAlerts raises them through the same enum constants.
    rd.declareSignal(Signals.VOL_ALERT, get("LBL_VOL_TOTAL_SIGNAL"));
    rd.declareSignal(Signals.AVAP_ALERT, get("LBL_AVAP_TOTAL_SIGNAL"));
    rd.declareSignal(Signals.DELTA_ALERT, get("LBL_DELTA_TOTAL_SIGNAL"));
    rd.declareSignal(Signals.CDELTA_ALERT, get("LBL_CELTA_TOTAL_SIGNAL"));
    rd.declareSignal(Signals.DCH_ALERT, get("LBL_DCH_TOTAL_SIGNAL"));
    rd.declareSignal(Signals.DPER_ALERT, get("LBL_DPER_TOTAL_SIGNAL"));
  }
  
  /**
   * Builds a developing-line path of width 1, dashed 3 on 3, with shading, color policy, max
   * points and show-as-bars switched off, and a localized description.
   */
  PathDescriptor createDevLine(String key, String lbl, String desc, Color color) {  
    PathDescriptor pd = new PathDescriptor(key, get(lbl), color, 1.0f, new float[]{3, 3}, false, false, true);
    pd.setSupportsShadeType(false);
    pd.setSupportsColorPolicy(false);
    pd.setSupportsMaxPoints(false);
    pd.setSupportsShowAsBars(false);
    pd.setDescription(get(desc));
    return pd;
  }

  /**
   * Cancels any running builder before the base teardown.
   */
  @Override
  public void destroy() {
    if (profileBuilder != null) profileBuilder.cancel();
    super.destroy();
  }

  /**
   * A footer exists only while totals are shown.
   */
  public boolean hasFooter() { return showTotals;}
  /**
   * Reports the imprint count; through resolveImprintCount this call can consume a pending "Show
   * All" request.
   */
  @Override
  public int getMinBars() { return resolveImprintCount();}
  // A pending "Show All" request resets the imprint count to 50 and clears itself.
  private int resolveImprintCount() {
    // The flag is cleared on first use, so only the first caller sees it. Every later caller reads
    // the 50 now stored in IMPRINT_COUNT, so getMinBars, rebuildProfiles and rebuildFigures agree
    // on the count.
    var settings = getSettings();
    if (settings.is("showAll")) {
      settings.set(IMPRINT_COUNT, 50);
      settings.set("showAll", false);
      return 50;
    }
    return settings.getInt(IMPRINT_COUNT);
  }

  /**
   * Reads the summary fields itself, without relying on onSettingsUpdated having run, so
   * isVisibleBarsSpan and getSummaryStartTime see current settings. With the summary shown and a
   * span other than visible bars, it asks for data back to the summary start, which is -1 when no
   * series or instrument exists; otherwise it uses the default.
   */
  @Override
  public Long getMinStartTime(DataContext ctx) {
    Settings settings = getSettings();
    String spn = settings.getString(SUMMARY_SPAN);
    summarySpan = spn;
    showSummary = settings.is(SHOW_SUMMARY);
    summaryBarCount = settings.getInteger(SSC);
    sscEnabled = settings.is(SSC_ENABLED);
    summaryUnit = settings.getString(SSU);
    if (showSummary && !isVisibleBarsSpan()) return getSummaryStartTime(ctx);
    return super.getMinStartTime();
  }

  /**
   * True only for the preset VISIBLE_BARS span with no custom count, because an enabled custom
   * count overrides the preset.
   */
  private boolean isVisibleBarsSpan() { return !sscEnabled && Util.compare(summarySpan, VISIBLE_BARS); }
  /**
   * True only when the summary is shown and the custom count is enabled in minutes.
   */
  private boolean isMinuteSpan() { return showSummary && sscEnabled && Util.compare(summaryUnit, MIN); }

  // Start of the day containing baseTime, stepped back one day if it lies after currentTime.
  private long getStartOfDayBefore(Instrument instrument, long baseTime, long currentTime) {
    // Both the day-based summary start and the day-based summary end go through here, so stepping
    // back keeps the chosen session start no later than currentTime.
    long start = instrument.getStartOfDay(baseTime, rthData);
    if (start > currentTime) start = Util.getStartOfPrevDay(start, instrument, rthData);
    return start;
  }
  // End of the day containing 'date', or of the following day if that end lies before 'date'.
  private long getEndOfDayAtOrAfter(Instrument instrument, long date) {
    // The variable holds an end time. When the end of the day containing date lies before date,
    // one day (86,400,000 ms) is added and the following end is looked up.
    long start = instrument.getEndOfDay(date, rthData);
    return start >= date ? start : instrument.getEndOfDay(date + 86400000L, rthData);
  }

  /**
   * Returns -1 without a series or instrument. The anchor is the instrument's last timestamp, or
   * the context's current time when that timestamp is 0 or less.
   */
  private long getSummaryStartTime(DataContext dc) {
    DataSeries series = dc.getDataSeries();
    if (series == null) return -1;
    Instrument inst = dc.getInstrument();
    if (inst == null) return -1;
    long instrumentEnd = inst.getLastTimestamp();
    if (instrumentEnd <= 0) instrumentEnd = dc.getCurrentTime();
    // Preset spans: visible bars start at the visible start, week and month at their period start,
    // and any other value, such as DAY, at the current session start.
    if (!sscEnabled) {
      if (Util.compare(summarySpan, VISIBLE_BARS)) return series.getVisibleStartTime();
      switch (summarySpan) {
        case WEEK:  return inst.getStartOfWeek(instrumentEnd, rthData);
        case MONTH: return inst.getStartOfMonth(instrumentEnd, rthData);
        default:    return getStartOfDayBefore(inst, instrumentEnd, dc.getCurrentTime());
      }
    } else {
      // Example: with 30 minutes and a last tick at 10:17:30, sp is 1,800,000 ms and the raw start
      // is 09:47:30. If rounding lands on 09:47, 30.5 minutes remain, which is more than sp, so
      // the start moves to 09:48; the window never exceeds the requested minutes.
      if (Util.compare(summaryUnit, MIN)) {
        long sp = summaryBarCount * 60000L;
        long ret = Util.roundMinutes(instrumentEnd - sp, 1);
        if ((instrumentEnd - ret) > sp) ret += 60000L;
        return ret;
      } else {
        // Custom days start at the current session and then step back summaryBarCount sessions, so
        // a count of 1 covers the previous session plus the current one.
        long ret = getStartOfDayBefore(inst, instrumentEnd, dc.getCurrentTime());
        for (int i = 0; i < summaryBarCount; i++) ret = Util.getStartOfPrevDay(ret, inst, rthData);
        return ret;
      }
    }
  }

  /**
   * Mirrors getSummaryStartTime: it returns -1 without a series and the visible end without an
   * instrument. Week and month ends are taken from the context's current time rather than from the
   * instrument's last timestamp.
   */
  private long getSummaryEndTime(DataContext dc) {
    DataSeries series = dc.getDataSeries();
    Instrument inst = dc.getInstrument();
    if (series == null) return -1;
    if (inst == null) return series.getVisibleEndTime();
    long instrumentEnd = inst.getLastTimestamp();
    if (instrumentEnd <= 0) instrumentEnd = dc.getCurrentTime();
    if (!sscEnabled) {
      switch (summarySpan) {
        case VISIBLE_BARS: return series.getVisibleEndTime();
        case WEEK:  return inst.getEndOfWeek(dc.getCurrentTime(), rthData);
        case MONTH: return inst.getEndOfMonth(dc.getCurrentTime(), rthData);
        // DAY and any other preset end with the session that getSummaryStartTime starts from.
        default:    return getEndOfDayAtOrAfter(inst, getStartOfDayBefore(inst, instrumentEnd, dc.getCurrentTime()));
      }
    } else
    if (Util.compare(summaryUnit, MIN)) {
      // A minute span ends exactly summaryBarCount minutes after its start, for example 09:48 plus
      // 30 minutes gives 10:18.
      long sp = summaryBarCount * 60000L;
      return getSummaryStartTime(dc) + sp;
    }
    // Custom day spans end with the current session, whatever the count.
    return getEndOfDayAtOrAfter(inst, getStartOfDayBefore(inst, instrumentEnd, dc.getCurrentTime()));
  }

  /**
   * Both ends are inclusive; the result is false when there is no summary.
   */
  private boolean isInSummary(long time) {
    SummaryProfile sp = summaryProfile;
    return sp != null && time >= sp.getStartTime() && time <= sp.getEndTime();
  }

  // Summary rebuild tracking
  private long summaryCutoff = 0;
  /**
   * Cache for handleSummaryTick holding the start of the session that opens after the summary's
   * end; it is recomputed only when that end changes.
   */
  private long summaryCutoffEnd = 0;
  /**
   * Keeps a second summary rebuild from starting while one is still running.
   */
  private volatile boolean summaryRebuilding = false;

  private static final int MODE_0 = 0;
  private static final int MODE_1 = 1;
  private static final int MODE_2 = 2;
  private static final int MODE_3 = 3;
  private static final int MODE_4 = 4;
  private static final int MODE_5 = 5;
  private static final int MODE_6 = 6;
  private static final int MODE_7 = 7;
  private static final int MODE_8 = 8;


  /**
   * Ticks inside the summary window are added to it, and the first tick into an empty summary also
   * republishes the figure list. A tick after the window, at or past the next session start,
   * starts one asynchronous finishBuild, whose rebuildFigures builds a fresh summary; ticks
   * between the end and that cutoff are dropped.
   */
  private void handleSummaryTick(Tick tick, DataContext ctx) {
    SummaryProfile ts = summaryProfile;
    if (ts == null) return;
    long time = tick.getTime();
    if (time > ts.getEndTime()) {
      // Lazy evaluation: cache the cutoff for this window
      if (summaryCutoffEnd != ts.getEndTime()) {
        summaryCutoffEnd = ts.getEndTime();
        // One minute past the end is looked up, so an end that falls at a session close resolves
        // to the start of the following session.
        summaryCutoff = instrument.getStartOfDay(ts.getEndTime() + 60000, rthData);
      }
      if (time >= summaryCutoff && !summaryRebuilding) {
        summaryRebuilding = true;
        // The builder is captured now, so finishBuild skips the work if a rebuild replaced it
        // before the task runs; the finally clears the flag even if finishBuild throws.
        ProfileBuilder pb = profileBuilder;
        LocaleSupport.runAsync(() -> {
          try { finishBuild(pb, ctx); }
          finally { summaryRebuilding = false; }
        });
      }
    } else if (isInSummary(time)) {
      boolean init = ts.getTicks() == 0;
      ts.onTick(tick);
      if (init) setFigures(getFigures());
    }
  }

  // Restricts a profile list to trading hours when rthData is true; no-op otherwise.
  private List filterTradingHours(List list, Instrument inst) {
    // Keeps only profiles whose start time lies inside trading hours and returns them as a new
    // list; without rthData the caller's own list comes back unchanged.
    if (!rthData) return list;
    if (inst == null) inst = instrument;
    if (inst == null) return list;
    ArrayList ret = new ArrayList(list.size());
    for (VolumeProfile p : (List<VolumeProfile>)list)
      if (inst.isInsideTradingHours(p.getStartTime(), true)) ret.add(p);
    return ret;
  }

  // Adds a tick to the summary only if it falls inside the given window.
  private static void addTickToProfile(SummaryProfile s, Tick t, long start, long end) {
    // Both bounds are inclusive, matching isInSummary, and a tick outside them is ignored rather
    // than stretching the profile.
    long time = t.getTime();
    if (time < start || time > end) return;
    s.onTick(t);
  }

  // Upper bound for the summary tick stream: five minutes past 'now', or the profile's end if
  // that is set and earlier.
  private static long getSummaryEnd(SummaryProfile s, DataContext dc) {
    // Example: with no end set (0 or less) the bound is now plus five minutes; with an end of
    // 16:00 and now at 15:00, 15:05 is used because it is earlier.
    long now = dc.getCurrentTime() + 5 * 60 * 1000;
    long end = s.getEndTime();
    return end <= 0 ? now : Math.min(end, now);
  }

  /**
   * Copies every setting into fields, interning the string choices. It does not rebuild anything;
   * the next build or draw picks the new values up.
   */
  @Override
  public void onSettingsUpdated(DataContext ctx)
  {
    Settings settings=getSettings();
    timeFormat.setTimeZone(CommonUtils.TIME_ZONE);
    
    absorptionLevel=settings.getInteger(ABS_LEVEL);
    bidBox=settings.getPath(BID_BOX);
    askBox=settings.getPath(ASK_BOX);
    bidHistColor = settings.getColorInfo(BID_HIST_COLOR);
    askHistColor = settings.getColorInfo(ASK_HIST_COLOR);
    lineFont = settings.getFont(LINE_FONT);
    totalFont = settings.getFont(TOTAL_FONT);
    totalFontColor = settings.getColorInfo(TOTAL_FONT_COLOR);
    vpLabelFont = settings.getFont(VP_LBL_FONT);
    tickInterval = settings.getInteger(TICK_INTERVAL);
    alignSetting = settings.getString(ALIGN).intern();
    rthData = settings.is(RTH_DATA);
    ethBarColor = settings.getColor(ETH_BAR_COLOR);
    histScale = (HistScale)settings.getEnum(HIST_SCALE);
    useBars = settings.is(USE_BARS);
    type1 = settings.getString(TYPE).intern();
    type2 = settings.getString(TYPE2).intern();
    type3 = settings.getString(TYPE3).intern();
    c1Enabled = settings.is(C1_ENABLED);
    c2Enabled = settings.is(C2_ENABLED);
    c3Enabled = settings.is(C3_ENABLED);
    summaryType = settings.getString(SUMMARY_TYPE).intern();
    summaryAlign = settings.getString(SUM_ALIGN).intern();
    nakedPocLine = settings.getPath(NAKED_POC);
    uaHighLine = settings.getPath(UA_HIGH_LINE);
    uaLowLine = settings.getPath(UA_LOW_LINE);
    // Colors
    askColor = settings.getColor(ASK_COLOR);
    bidColor = settings.getColor(BID_COLOR);
    neutralColor = settings.getColor("neutralColor");
    volColor = settings.getColor(VOL_COLOR);
    // When the settings contain "autoAdjustBA", histColorAdjust comes from it and from
    // "bidAskLevels" instead of HIST_ADJUST: autoAdjustBA true gives GRADIENT, otherwise
    // bidAskLevels true gives LEVELS, and otherwise NONE.
    if (settings.has("autoAdjustBA")) {
      if (settings.is("autoAdjustBA")) histColorAdjust = HistColorAdjust.GRADIENT;
      else if (settings.is("bidAskLevels")) histColorAdjust = HistColorAdjust.LEVELS;
      else histColorAdjust = HistColorAdjust.NONE;
    }
    else histColorAdjust = (HistColorAdjust)settings.getEnum(HIST_ADJUST);
    
    histColorMethod = (HistColorMethod)settings.getEnum(HIST_COLOR_METHOD);
    revGradient = settings.is(REV_GRAD);
    histContrast = settings.getDouble(HIST_CONTRAST);
    formatMK = settings.is(FORMAT_MK);
    // Kept as the whole EnumValue, because formatVolume needs both its isEnabled() flag and its
    // VolumeDivisor value.
    volumeDivisor = (EnumValue)settings.get(VOL_DIV);
    hlvnMode = (HLVN)settings.getEnum(HLVN_MODE);
    hlvnSensitivity = settings.getInt(HLVN_SENSITIVITY);
    hlvnExtension = (HLVNExt)settings.getEnum(HLVN_EXT);
    hvnLine = settings.getPath(HVN_LINE);
    hvnBarColor = settings.getColorInfo(HVN_BAR);
    lvnLine = settings.getPath(LVN_LINE);
    lvnBarColor = settings.getColorInfo(LVN_BAR);
    volLowColor = settings.getColor(VOL_LOW);
    volHighColor = settings.getColor(VOL_HIGH);
    // Dividing by 100.0 rather than 100 keeps the fraction: 25 / 100 would be 0 in integer
    // arithmetic, while 25 / 100.0 gives 0.25.
    vpLowRatio = settings.getInteger(VP_LOW).intValue() / 100.0;
    vpHighRatio = settings.getInteger(VP_HIGH).intValue() / 100.0;
    acLowColor = settings.getColor(AC_LOW);
    acHighColor = settings.getColor(AC_HIGH);
    apLowRatio = settings.getInteger(AP_LOW).intValue() / 100.0;
    apHighRatio = settings.getInteger(AP_HIGH).intValue() / 100.0;
    bcLowColor = settings.getColor(BC_LOW);
    bcHighColor = settings.getColor(BC_HIGH);
    bpLowRatio = settings.getInteger(BP_LOW).intValue() / 100.0;
    bpHighRatio = settings.getInteger(BP_HIGH).intValue() / 100.0;
    
    // The same summary fields that getMinStartTime sets, here with the span interned.
    summarySpan = settings.getString(SUMMARY_SPAN).intern();
    summaryBarCount = settings.getInteger(SSC);
    sscEnabled = settings.is(SSC_ENABLED);
    summaryUnit = settings.getString(SSU);
    showSummary = settings.is(SHOW_SUMMARY);
    showSumTotals = settings.is(SHOW_SUM_TOTALS);
    
    valueLadderColor = settings.getColorInfo(VALUE_L_COLOR);
    pocLadderColor = settings.getColorInfo(POC_L_COLOR);
    valueRangeLadder = settings.getInteger(VALUE_RANGE_L);
    ladderFont = settings.getFont(L_LBL_FONT);
    ladderFontColor = settings.getColorInfo(L_FONT_COLOR);
    lImb = settings.is(L_IMB);
    adjLadderColor = settings.is(ADJ_LADDER_COLOR);
    candleWidth = settings.getInteger(CDL_WIDTH);
    
    baShowFill = settings.is(BA_SHOW_FILL);
    baHist = settings.is(BA_HIST);
    baHistAlign = settings.getString(BA_HIST_ALIGN).intern();
    baLabelAlign = settings.getString(BA_LBL_ALIGN).intern();
    baLabelType = settings.getString(BA_LBL_TYPE).intern();
    baLabelFont = settings.getFont(BA_LBL_FONT);
    baFontColor = settings.getColorInfo(BA_FONT_COLOR);
    baPocBox = settings.getPath(BA_POC_BOX);
    baUahBox = settings.getPath(BA_UAH_BOX);
    baUalBox = settings.getPath(BA_UAL_BOX);
    baImb = settings.is(BA_IMB);
    baSeparator = settings.getString(BA_SEP).intern();
    showBaZeros = settings.is(SHOW_BA_ZEROS);
    baFilterEnabled = settings.is(BA_FILT_ENABLED);
    baFilter = settings.getInteger(BA_FILT);

    dShowFill = settings.is(D_SHOW_FILL);
    dHist = settings.is(D_HIST);
    dHistAlign = settings.getString(D_HIST_ALIGN).intern();
    dLabelAlign = settings.getString(D_LBL_ALIGN).intern();
    dLabelType = settings.getString(D_LBL_TYPE).intern();
    dLabelFont = settings.getFont(D_LBL_FONT);
    dFontColor = settings.getColorInfo(D_FONT_COLOR);
    dPocBox = settings.getPath(D_POC_BOX);
    dUahBox = settings.getPath(D_UAH_BOX);
    dUalBox = settings.getPath(D_UAL_BOX);
    dImb = settings.is(D_IMB);
    dFilterEnabled = settings.is(D_FILT_ENABLED);
    dFilter = settings.getInteger(D_FILT);
    dFilterType = settings.getString(D_FILT_TYPE).intern();
    dFilterBgColor = settings.getColor(D_FILT_BG);
    
    vShowFill = settings.is(V_SHOW_FILL);
    vHist = settings.is(V_HIST);
    vHistAlign = settings.getString(V_HIST_ALIGN).intern();
    vLabelAlign = settings.getString(V_LBL_ALIGN).intern();
    vLabelType = settings.getString(V_LBL_TYPE).intern();
    vLabelFont = settings.getFont(V_LBL_FONT);
    vFontColor = settings.getColorInfo(V_FONT_COLOR);
    vPocBox = settings.getPath(V_POC_BOX);
    devPocLine =(PathInfo)settings.get("devPOCLine");
    vUahBox = settings.getPath(V_UAH_BOX);
    vUalBox = settings.getPath(V_UAL_BOX);
    vImb = settings.is(V_IMB);
    vFilterEnabled = settings.is(V_FILT_ENABLED);
    vFilter = settings.getInteger(V_FILT);

    vpAlign = settings.getString(VP_ALIGN).intern();
    vpImb = settings.is(VP_IMB);
    showVPRange = settings.is(SHOW_VP_RANGE);
    vpRangeFill = settings.getColorInfo(VP_RANGE_FILL);
    vpRangeLine = settings.getPath(VP_RANGE_LINE);
    devValLine = (PathInfo)settings.get("devVALLine");
    devVahLine = (PathInfo)settings.get("devVAHLine");
    vpColor1 = settings.getColor(VP_COLOR1);
    vpColor2 = settings.getColor(VP_COLOR2);
    vpBarColor = settings.getColor(VP_BAR_COLOR);
    vpLabelType = settings.getString(VP_LBL_TYPE).intern();
    vpSchemeEnabled = settings.is(VP_SCHEME_ENABLED);
    vpScheme = settings.getString(VP_SCHEME).intern();
    // Volume
    volFont = settings.getFont(VOL_FONT);
    vpFontColor = settings.getColorInfo(VP_FONT_COLOR);
    // BA %
    baPerFont = settings.getFont(BA_PER_FONT);
    // Delta/CDelta font
    pdFont = settings.getFont(PD_FONT);
    ndFont = settings.getFont(ND_FONT);
    // Total Cols
    posColor = settings.getColorInfo(POS_COLOR);
    negColor = settings.getColorInfo(NEG_COLOR);
    totalLevels = settings.is(TOTAL_LEVELS);
    pcLowColor = settings.getColor(PC_LOW);
    pcHighColor = settings.getColor(PC_HIGH);
    ppLowRatio = settings.getInteger(PP_LOW).intValue() / 100.0;
    ppHighRatio = settings.getInteger(PP_HIGH).intValue() / 100.0;
    ncLowColor = settings.getColor(NC_LOW);
    ncHighColor = settings.getColor(NC_HIGH);
    npLowRatio = settings.getInteger(NP_LOW).intValue() / 100.0;
    npHighRatio = settings.getInteger(NP_HIGH).intValue() / 100.0;

    // Dots
    dotEnabled = settings.is(DOT_ENABLED);
    dotOutline = settings.getString(DOT_OUTLINE).intern();
    dotAskFont = settings.getFont(DOT_ASK_FONT);
    dotBidFont = settings.getFont(DOT_BID_FONT);
    dotTradeSize = settings.getInteger(DOT_TRADE_SIZE);

    summaryWidth = settings.getInteger(SUMMARY_WIDTH);
    summaryOffset = settings.getInteger(SUMMARY_OFFSET);
    showOC = settings.is(SHOW_OC);
    showBidAskVol = settings.is(SHOW_BID_ASK_VOL);
    vpPocColor = settings.getColorInfo(VP_POC_COLOR);
    mwEnabled = settings.is(MW_ENABLED);
    maxWidth = settings.getInteger(MAX_WIDTH);

    vpPerRange = settings.getInteger(VP_PER_RANGE);
    vpRangeBarColor = settings.getColorInfo(VP_RANGE_BAR_COLOR);

    showTotals = settings.is(SHOW_TOTALS);
    showAvap= settings.is(SHOW_AVAP);
    showDeltaPer= settings.is(SHOW_DELTA_PER);
    showMaxDelta= settings.is(SHOW_MAX_DELTA);
    showMinDelta= settings.is(SHOW_MIN_DELTA);
    showTpb=settings.is(SHOW_TPB);
    showDeltaChange= settings.is(SHOW_DELTA_CHANGE);
    showDeltaDay= settings.is(SHOW_DELTA_DAY);
    showDelta= settings.is(SHOW_DELTA);
    showCumDelta= settings.is(SHOW_CUM_DELTA);
    showVolume= settings.is(SHOW_VOLUME);
    volAlertLevel = settings.getDouble(VOL_ALERT);
    showVps= settings.is(SHOW_VPS);
    vpsAlertLevel = settings.getDouble(VPS_ALERT, 0d);
    avapAlertLevel = settings.getDouble(AVAP_ALERT, 0d);
    pdeltaAlertLevel = settings.getDouble(PDELTA_ALERT, 0d);
    ndeltaAlertLevel = settings.getDouble(NDELTA_ALERT, 0d);
    pcdeltaAlertLevel = settings.getDouble(PCDELTA_ALERT, 0d);
    ncdeltaAlertLevel = settings.getDouble(NCDELTA_ALERT, 0d);
    pdchAlertLevel = settings.getDouble(PDCH_ALERT, 0d);
    ndchAlertLevel = settings.getDouble(NDCH_ALERT, 0d);
    pdpAlertLevel = settings.getDouble("pdpAlert", 0d);
    ndpAlertLevel = settings.getDouble("ndpAlert", 0d);
    volAlertLine = (LineInfo)settings.get("volAlertLine");
    vpsAlertLine = (LineInfo)settings.get("vpsAlertLine");
    avapAlertLine = (LineInfo)settings.get("avapAlertLine");
    pdAlertLine = (LineInfo)settings.get("pdAlertLine");
    ndAlertLine = (LineInfo)settings.get("ndAlertLine");
    pcdAlertLine = (LineInfo)settings.get("pcdAlertLine");
    ncdAlertLine = (LineInfo)settings.get("ncdAlertLine");
    pdcAlertLine = (LineInfo)settings.get("pdcAlertLine");
    ndcAlertLine = (LineInfo)settings.get("ndcAlertLine");
    pdpAlertLine = (LineInfo)settings.get("pdpAlertLine");
    ndpAlertLine = (LineInfo)settings.get("ndpAlertLine");
    
    // One style per imbalance tier: bid and ask fonts, the two lines, the ratio as a fraction, and
    // the delta filter value with its enabled flag.
    ArrayList imbStyles = new ArrayList();
    imbStyles.add(new ImprintStyle(
                                   settings.getFont(BID_BONT),
                                   settings.getFont(ASK_FONT),
                                   settings.getPath(IMB_SLINE1),
                                   settings.getPath(IMB_RLINE1),
                                   settings.getInteger(IMBALANCE_PER).intValue() / 100.0,
                                   settings.getInteger(IMB_DELTA1).intValue(),
                                   settings.is(IMB_DELTA1_ENABLED)
    ));
    imbStyles.add(new ImprintStyle(
                                   settings.getFont(BID_BONT2),
                                   settings.getFont(ASK_FONT2),
                                   settings.getPath(IMB_SLINE2),
                                   settings.getPath(IMB_RLINE2),
                                   settings.getInteger(IMBALANCE_PER2).intValue() / 100.0,
                                   settings.getInteger(IMB_DELTA2).intValue(),
                                   settings.is(IMB_DELTA2_ENABLED)
    ));
    imbStyles.add(new ImprintStyle(
                                   settings.getFont(BID_BONT3),
                                   settings.getFont(ASK_FONT3),
                                   settings.getPath(IMB_SLINE3),
                                   settings.getPath(IMB_RLINE3),
                                   settings.getInteger(IMBALANCE_PER3).intValue() / 100.0,
                                   settings.getInteger(IMB_DELTA3).intValue(),
                                   settings.is(IMB_DELTA3_ENABLED)
    ));
    // Sorted by scale in descending order so the strongest tier comes first; the defaults 2.0, 3.0
    // and 4.0 become 4.0, 3.0 and 2.0, and user ratios are ordered the same way.
    Collections.sort(imbStyles, (Comparator<ImprintStyle>) (il, il2) -> Double.compare(il2.scale, il.scale));
    // Assigned only after sorting, so a reader of imbalanceStyles sees either the old list or the
    // finished new one.
    imbalanceStyles = imbStyles;
  }

  /**
   * Returns the study to a blank state. building is cleared first, the builder is cancelled and
   * dropped under builderLock so no rebuild is left half-installed, the profile cache is emptied
   * under its own lock, and the summary and its figure are discarded so the next build starts
   * fresh.
   */
  @Override
  public void clearState() {
    super.clearState();
    building = false;
    synchronized (builderLock) {
      if (profileBuilder != null) profileBuilder.cancel();
      profileBuilder = null;
    }
    clearFigures();
    synchronized (profiles) {
      profiles.clear();
    }
    summaryProfile = null;
    summaryFigure = null;
    figures = new ArrayList();
  }

  @Override
  public void onTick(DataContext ctx, Tick tick) {
    // Ignores ticks during a replay, before calculateValues has set the instrument, and while no
    // builder exists; series of two bars or fewer are ignored too.
    if (building || instrument == null || profileBuilder == null) return;
    DataSeries srs = ctx.getDataSeries();
    if (srs == null || srs.size() <= 2) return;

    // With RTH data off, ticks outside trading hours (checked with rthData false) are dropped.
    // With it on, ticks outside RTH are dropped here only for series whose bars are not intraday.
    if (!rthData && !instrument.isInsideTradingHours(tick.getTime(), rthData)) return;
    if (rthData && !srs.getBarSize().isIntraday() && !instrument.isInsideTradingHours(tick.getTime(), rthData)) return;

    // The profile before this tick, compared afterwards to tell whether the builder started a new
    // bar.
    VolumeProfile profile0 = profileBuilder.profile;
    // For bars that are not fixed-size, with a preset span, the summary end is recomputed on every
    // tick so a session or week window keeps following the clock.
    if (summaryProfile != null && !sscEnabled && !srs.getBarSize().isFixedSize()) {
      summaryProfile.setEndTime(getSummaryEndTime(ctx));
    }
    // When the newest bar has no "VP" value yet, the builder's lastBarEnd is set to the previous
    // bar's end first. Either way the tick goes to the builder, then to the summary, then to the
    // alerts.
    if (srs.getValue(srs.size()-1, "VP") == null) {
      profileBuilder.lastBarEnd = srs.getEndTime(srs.size()-2);
      profileBuilder.onTick(tick);
      handleSummaryTick(tick, ctx);
      signalAlerts(ctx, tick.getTime());
    }
    else {
      profileBuilder.onTick(tick);
      handleSummaryTick(tick, ctx);
      signalAlerts(ctx, tick.getTime());
    }

    // A new bar was started by the builder: rebuild the figures.
    if (profile0 != profileBuilder.profile) {
      // The builder is captured, so finishBuild does nothing if another rebuild replaced it before
      // the task runs.
      ProfileBuilder b = profileBuilder;
      LocaleSupport.runAsync(() -> finishBuild(b, ctx));
    } else if (isMinuteSpan() && summaryProfile != null && tick.getTime() > summaryProfile.getEndTime()) {
      summaryProfile = null;
      LocaleSupport.runAsync(() -> {
        SummaryProfile s = new SummaryProfile(getSummaryStartTime(ctx), getSummaryEndTime(ctx), instrument, tickInterval);
        long start = s.getStartTime();
        long end = getSummaryEnd(s, ctx);
        // Ticks are limited to RTH when either the study setting or the context asks for it.
        instrument.forEachTick(start, end, rthData || ctx.isRTH(), useBars, t -> addTickToProfile(s, t, start, end));
        summaryProfile = s;
        List tmp = getFigures();
        addSummaryFigure(tmp, s);
        setFigures(tmp);
      });
    }
  }

  /**
   * Runs on each tick that reaches the builder and tests the newest profile against every enabled
   * level. Signals attach to the last bar index and carry the compared value.
   */
  private void signalAlerts(DataContext ctx, long currentTime) {
    if (!showTotals || building) return;
    ProfileBuilder pb = profileBuilder;
    if (pb == null) return;
    VolumeProfile vp = pb.profile;
    if (vp == null) return;
    DataSeries ds = ctx.getDataSeries();
    int ind = ds.size() - 1;
    if (showVolume && volAlertLevel > 0 && vp.getTotalVolume() >= volAlertLevel) {
      ctx.signal(ind, Signals.VOL_ALERT, get("SIGNAL_VOL_TOTAL", vp.getTotalVolume(), volAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), vp.getTotalVolume());
    }
    if (showVps && vpsAlertLevel > 0 && vp.getVolumePerSecond() >= vpsAlertLevel) {
      ctx.signal(ind, Signals.VPS_ALERT, get("SIGNAL_VPS_TOTAL", vp.getVolumePerSecond(), vpsAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), vp.getVolumePerSecond());
    }
    if (showAvap && avapAlertLevel > 0 && vp.getAVAP() >= avapAlertLevel) {
      ctx.signal(ind, Signals.AVAP_ALERT, get("SIGNAL_AVAP_TOTAL", vp.getAVAP(), avapAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), vp.getAVAP());
    }
    // Example: a delta fraction of 0.35 becomes 35 and fires against a positive level of 30.
    // Fractions of exactly 1 or -1 never raise the percent alert.
    double dper = vp.getDeltaPer()*100;
    if (showDeltaPer && pdpAlertLevel > 0 && dper >= pdpAlertLevel && vp.getDeltaPer() != 1) {
      ctx.signal(ind, Signals.DPER_ALERT, get("SIGNAL_DPER_TOTAL", dper, pdpAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), dper);
    }
    if (showDeltaPer && ndpAlertLevel < 0 && dper <= ndpAlertLevel && vp.getDeltaPer() != -1) {
      ctx.signal(ind, Signals.DPER_ALERT, get("SIGNAL_DPER_TOTAL", dper, ndpAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), dper);
    }
    if (showDeltaChange && pdchAlertLevel > 0 && vp.getDeltaChange() >= pdchAlertLevel) {
      ctx.signal(ind, Signals.DCH_ALERT, get("SIGNAL_DCH_TOTAL", vp.getDeltaChange(), pdchAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), vp.getDeltaChange());
    }
    if (showDeltaChange && ndchAlertLevel < 0 && vp.getDeltaChange() <= ndchAlertLevel) {
      ctx.signal(ind, Signals.DCH_ALERT, get("SIGNAL_DCH_TOTAL", vp.getDeltaChange(), ndchAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), vp.getDeltaChange());
    }
    if (showDelta && pdeltaAlertLevel > 0 && vp.getTotalDelta() >= pdeltaAlertLevel) {
      ctx.signal(ind, Signals.DELTA_ALERT, get("SIGNAL_DELTA_TOTAL", vp.getTotalDelta(), pdeltaAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), vp.getTotalDelta());
    }
    if (showDelta && ndeltaAlertLevel < 0 && vp.getTotalDelta() <= ndeltaAlertLevel) {
      ctx.signal(ind, Signals.DELTA_ALERT, get("SIGNAL_DELTA_TOTAL", vp.getTotalDelta(), ndeltaAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), vp.getTotalDelta());
    }
    if (showCumDelta && (pcdeltaAlertLevel > 0 || ncdeltaAlertLevel < 0)) {
      // Cumulative delta is computed once for both levels over the session containing the
      // profile's start; the positive level is checked first, so at most one cumulative-delta
      // signal is raised per call.
      double cumDelta = getCumulativeDelta(vp, instrument.getStartOfDay(vp.getStartTime(), rthData), instrument.getEndOfDay(vp.getStartTime(), rthData));
      if (cumDelta >= pcdeltaAlertLevel && pcdeltaAlertLevel > 0) {
        ctx.signal(ind, Signals.CDELTA_ALERT, get("SIGNAL_CDELTA_TOTAL", cumDelta, pcdeltaAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), cumDelta);
      } else if (cumDelta <= ncdeltaAlertLevel && ncdeltaAlertLevel < 0) {
        ctx.signal(ind, Signals.CDELTA_ALERT, get("SIGNAL_CDELTA_TOTAL", cumDelta, ncdeltaAlertLevel, Util.formatYYYYMMMDDHHSSMMM(currentTime)), cumDelta);
      }
    }
  }

  /**
   * Lays out only the per-bar figures held in figures; the base, totals and summary figures in the
   * published list are not part of it.
   */
  @Override
  public void onFiguresLaidOut(DrawContext ctx)
  {
    for (ImprintFigure f : (List<ImprintFigure>)figures)
      f.layOut(ctx);
  }

  @Override
  public void onDataSeriesMoved(DataContext ctx)
  {
    super.onDataSeriesMoved(ctx);
    // Acts only while the summary is shown, and then only if no summary exists yet or the span
    // follows the visible bars, which change on every scroll.
    if (!showSummary || (summaryProfile != null && !isVisibleBarsSpan())) return;
    long start = getSummaryStartTime(ctx);
    SummaryProfile s = new SummaryProfile(start, getSummaryEndTime(ctx), ctx.getInstrument(), tickInterval);
    // Collects the cached profiles under the map lock and sorts them by start time, so the first
    // element is the oldest.
    List list = new ArrayList();
    synchronized (profiles) {
      for (ImprintProfileData rpd : (Collection<ImprintProfileData>)profiles.values())
        list.add(rpd.profile);
    }
    Collections.sort(list, (Comparator<VolumeProfile>) (f, f1) -> Long.compare(f.getStartTime(), f1.getStartTime()));
    // If no cached profile reaches back to the new start, calculateValues is asked for more
    // history, but the summary is still filled now from what is cached.
    if (Util.isEmpty(list) || ((VolumeProfile)list.get(0)).getStartTime() > start)
      calculateValues(ctx);
    s.populate(filterTradingHours(list, ctx.getInstrument()));
    summaryProfile = s;
    List figs = getFigures();
    addSummaryFigure(figs, summaryProfile);
    setFigures(figs);
  }

  /**
   * Reuses summaryFigure and swaps in new data rather than creating a figure each time; the
   * contains check keeps it from being added to the list twice.
   */
  private void addSummaryFigure(List figs, SummaryProfile profile) {
    ImprintProfileData vpd = new ImprintProfileData(profile);
    ImprintFigure existingFigure = summaryFigure;
    if (existingFigure == null)
      summaryFigure = existingFigure = createFigure(vpd);
    else
      existingFigure.setData(vpd);

    if (!figs.contains(existingFigure))
      figs.add(existingFigure);
  }

  /**
   * Adds the base figure, then skips the work when the series is empty or a replay is running. A
   * replay is scheduled only when nothing is cached, or when a visible-bars summary needs older
   * bars than any cached profile.
   */
  @Override
  protected void calculateValues(DataContext ctx) {
    addFigure(baseFigure);
    DataSeries srs = ctx.getDataSeries();
    if (srs.size() == 0 || building) return;

    synchronized (profiles) {
      // Any cached profile that starts at or before the summary start returns early; the only path
      // past a non-empty cache is a visible-bars summary that every cached profile starts after.
      if (!profiles.isEmpty()) {
        if (showSummary && isVisibleBarsSpan()) {
          long start = getSummaryStartTime(ctx);
          for (ImprintProfileData rpd : (Collection<ImprintProfileData>)profiles.values())
            if (rpd.profile.getStartTime() <= start)
              return;
        }
        else return;
      }
    }
    
    this.instrument = srs.getInstrument();
    this.tickSize = (float)instrument.getTickSize();
    barSize = srs.getBarSize();
    // Example: daily bars have 1440-minute intervals, so splitEth can be on only for daily bars,
    // only with RTH data off, and only with SPLIT_ETH checked.
    splitEth = getSettings().is(SPLIT_ETH) && barSize.getIntervalMinutes()==1440 && !rthData;
    // The replay is handed to Util.schedule instead of running inside calculateValues.
    Util.schedule(() -> rebuildProfiles(ctx));
  }

  private void rebuildProfiles(DataContext ctx) {
    DataSeries srs = ctx.getDataSeries();
    int sz = srs.size();
    if (sz == 0) return;

    // The count is resolved first, which may consume a pending "Show All" request before any bars
    // are picked.
    int imprintCount = resolveImprintCount();
    long summaryStart = getSummaryStartTime(ctx);
    // Example: with 500 bars and 20 imprints the replay starts at index 479, or at 0 when the
    // series is shorter.
    int startInd = srs.size() - imprintCount - 1;
    if (startInd < 0) startInd = 0;
    // With a summary, walks back together with i, ending on the last bar that ends at or before
    // the summary start, or at index 0. If getSummaryStartTime returned -1, every bar qualifies
    // and startInd reaches 0.
    if (showSummary) {
      for (int i = startInd; i > 0 && srs.getEndTime(i) > summaryStart; i--)
        startInd--;
    }
    // With profiles already cached, restart right after the last complete bar
    if ((!showSummary || !isVisibleBarsSpan() || srs.isComplete(startInd)) && !profiles.isEmpty()) {
      // Example: with bars 0 to 498 complete and 499 still forming, startInd becomes 499, so only
      // the live bar is replayed and the cached profiles are kept.
      for (int i = srs.size() - 1; i >= startInd; i--)
        if (srs.isComplete(i)) {
          startInd = i + 1;
          break;
        }
    }
    ProfileBuilder pb = null;
    try {
      // building is set before the builder is swapped, so onTick and calculateValues stay out of
      // the replay.
      building = true;
      lastBuildTime = System.currentTimeMillis();
      // Replays from the start of the first chosen bar, aligned by Util.getStartOfBar, so the
      // first profile is not cut off partway.
      long start = Util.getStartOfBar(srs.getStartTime(startInd), srs.getEndTime(startInd), instrument, srs.getBarSize(), rthData);
      synchronized (builderLock) {
        // Cancel the outgoing builder before installing the new one
        if (profileBuilder != null) profileBuilder.cancel();
        // The old builder is cancelled and the new one installed under one lock, so
        // isActiveBuilder can never accept both.
        pb = profileBuilder = new ProfileBuilder(this, startInd, ctx, rthData);
      }
      // Feeds every tick up to five minutes past the context's current time through the new
      // builder.
      instrument.forEachTick(start, ctx.getCurrentTime()+5*60*1000, ctx.isRTH(), useBars, pb);
    } finally {
      // Only clear 'building' if no other builder has replaced this one
      ProfileBuilder current = profileBuilder;
      // Clears building only if no newer rebuild has installed its own builder since; otherwise
      // that rebuild owns the flag.
      if (current == null || current == pb) building = false;
    }

    // Reached only if the replay did not throw; finishBuild then publishes figures only if this
    // builder is still the active one.
    finishBuild(pb, ctx);
  }

  private void finishBuild(ProfileBuilder pb, DataContext ctx) {
    // summaryLock serializes figure rebuilds from replays, from new bars in onTick and from
    // summary rollovers, and each is dropped if its builder is no longer active.
    synchronized (summaryLock) {
      if (!isActiveBuilder(pb)) return;
      rebuildFigures(ctx);
    }
  }

  private void rebuildFigures(DataContext ctx) {
    Settings settings = getSettings();
    // Works on a snapshot of the cache, sorted by start time, so the profiles can be trimmed and
    // linked outside the map lock.
    int imprintCount = resolveImprintCount();
    List profilesList;
    synchronized (profiles) {
      profilesList = new ArrayList(profiles.values());
    }
    Collections.sort(profilesList, (l, l1) -> Long.compare(((ImprintProfileData)l).profile.getStartTime(), ((ImprintProfileData)l1).profile.getStartTime()));
    long summaryStart = 0;
    if (showSummary) {
      summaryStart = getSummaryStartTime(ctx);

      SummaryProfile s = new SummaryProfile(summaryStart, getSummaryEndTime(ctx), instrument, tickInterval);
      // Minute spans and the preset day, week and month spans are summed from raw ticks; custom
      // day counts and visible-bars spans are summed from the cached profiles.
      if (isMinuteSpan() || (!sscEnabled && !Util.compare(summarySpan, VISIBLE_BARS))) {
        // Minute and day/week/month spans are summed from raw ticks.
        long start = summaryStart;
        long end = getSummaryEnd(s, ctx);
        instrument.forEachTick(start, end, rthData || ctx.isRTH(), useBars, t -> addTickToProfile(s, t, start, end));
      }
      else {
        // Other fixed-count spans and visible-bars spans are summed from the cached profiles.
        ArrayList list = new ArrayList();
        for (ImprintProfileData rpd : (Collection<ImprintProfileData>)profilesList)
          list.add(rpd.profile);
        s.populate(filterTradingHours(list, instrument));
      }
      // Published only after it is fully populated, so tick handlers never see a half-filled
      // summary.
      summaryProfile = s;
    }
    else summaryProfile = null; // Remove it
    
    // Example: with 25 cached profiles and 20 imprints, the 5 oldest leave the drawn list. They
    // are removed from the map only when no summary is shown or they start before the summary, so
    // the profiles feeding the summary stay cached.
    if (profilesList.size() > imprintCount) {
      synchronized (profiles) {
        while (profilesList.size() > imprintCount) {
          ImprintProfileData rpd = (ImprintProfileData)profilesList.remove(0);
          // Keep the summary's source profiles cached.
          if (summaryStart == 0 || rpd.profile.getStartTime() < summaryStart)
            profiles.remove(rpd.profile.getStartTime());
        }
      }
    }

    // Link neighbouring profiles and create a figure for each.
    ImprintProfileData last = null;
    List newFigures = new ArrayList();
    // Links neighbours both ways; getRange and getCumulativeDelta walk these prev and next links.
    for (ImprintProfileData rpd : (List<ImprintProfileData>)profilesList) {
      if (last != null) {
        rpd.profile.setPrev(last.profile);
        last.profile.setNext(rpd.profile);
      }
      last = rpd;
      newFigures.add(createFigure(rpd));
    }
    // Published order is the base figure, then totals when there are profiles and SHOW_TOTALS is
    // set, then the summary, then one figure per bar. figures holds only the bar figures, each
    // given its position and the shared siblings list.
    List tmp = new ArrayList();
    tmp.add(baseFigure);
    if (!Util.isEmpty(profilesList) && settings.is(SHOW_TOTALS))
      tmp.add(new TotalsFigure(this));
    if (showSummary && summaryProfile != null)
      addSummaryFigure(tmp, summaryProfile);
    figures = newFigures;
    for (int i=0; i < figures.size(); i++) {
      ((ImprintFigure)figures.get(i)).index = i;
      ((ImprintFigure)figures.get(i)).siblings = figures;
    }
    for (Object o : newFigures)
      tmp.add(o);
    setFigures(tmp);
  }

  String formatVolume(double vol) {
    // Example: 12,345 with the HUNDRED divisor is 123.45, rounded to 123 before formatting;
    // without an enabled divisor the raw volume is formatted.
    if (volumeDivisor.isEnabled()) {
      VolumeDivisor vd = (VolumeDivisor)volumeDivisor.getValue();
      vol = Math.round(vol / vd.getDivisor());
    }
    return Util.formatVol(vol, formatMK);
  }

  Color getContrastColor(Color c, DrawContext ctx) {
    Color gray = ctx.getDefaults().getLineColor();
    if (c == null) return gray;
    // The sum of the three channels runs from 0 to 765. Below 340 gives white text, above 360
    // black, and 340 to 360 or a null color the line color; for example (200, 100, 30) sums to 330
    // and gets white.
    int len = c.getBlue() + c.getRed() + c.getGreen();
    if (len < 340) return X11Colors.WHITE;
    if (len > 360) return X11Colors.BLACK;
    return gray;
  }

  /**
   * Single place where bar and summary figures are created, so a subclass can supply its own
   * figure type.
   */
  protected ImprintFigure createFigure(ImprintProfileData vpd) {
    return new ImprintFigure(this, vpd);
  }

  // Start of the session (intraday) or of the bar containing 's'.
  private long getBarStart(long s, BarSize size, Instrument inst, boolean rth) {
    // For intraday bars, returns the start of the session containing s, or of the previous session
    // if that start lies after s. Other bars are resolved by Util.getStartOfBar, given s and a
    // point half an interval later, for example s plus 12 hours for daily bars.
    if (size.isIntraday()) {
      long start = inst.getStartOfDay(s, rth);
      if (start <= s) return start;
      return inst.getStartOfDay(s-86400000L, rth);
    }
    return Util.getStartOfBar(s, s+size.getIntervalMillis()/2, inst, size, rth);
  }

  /**
   * Mirror of getBarStart: for intraday bars, the end of the session containing time, or of the
   * next session if that end lies before time; other bars use the half-interval midpoint the same
   * way.
   */
  final long getBarEnd(long time, BarSize size, Instrument inst, boolean rth) {
    if (size.isIntraday()) {
      long end = inst.getEndOfDay(time, rth);
      if (end >= time) return end;
      return inst.getEndOfDay(time+86400000L, rth);
    }
    return Util.getEndOfBar(time, time+size.getIntervalMillis()/2, inst, size, rth);
  }
  
  // Cached ranges and cumulative deltas per time window, reset when the live profile changes
  private final Map rangeCache = new HashMap();
  /**
   * Together with rangeCache, which maps a window start to its TimedValues, these fields record
   * the live profile and its tick count; when either changes, every cached range and cumulative
   * delta is discarded.
   */
  private VolumeProfile rangeProfile;
  /**
   * -1 means no live profile was seen when the cache was last reset.
   */
  private int rangeTicks = -1; // Track the tick count too
  
  /**
   * Callers hold the rangeCache lock. The cache is cleared when the builder's profile object or
   * its tick count has changed, and an entry for a window start is replaced when its end time
   * differs from etime.
   */
  private TimedValues getRangeCache(long time, long etime) {
    VolumeProfile mainProfile = profileBuilder == null ? null : profileBuilder.profile;
    if (mainProfile != rangeProfile || (mainProfile != null && mainProfile.getTicks() != rangeTicks)) {
      rangeCache.clear();
      rangeProfile = mainProfile;
      rangeTicks = mainProfile == null ? -1 : mainProfile.getTicks();
    }
    TimedValues tv = (TimedValues)rangeCache.get(time);
    if (tv == null || tv.time != etime) {
      rangeCache.put(time, tv = new TimedValues(etime));
    }
    return tv;
  }
  
  final double[] getRange(int index, ProfileMetric pm, VolumeProfile p, long time, long etime) {
    // Each metric index owns two slots in the cached values, min at index*2 and max at index*2+1;
    // for index 2 that is slots 4 and 5. A NaN in the min slot means not yet computed.
    TimedValues tv;
    synchronized (rangeCache) {
      tv = getRangeCache(time, etime);
      double d = tv.values[index * 2];
      if (!Double.isNaN(d)) return new double[] { d, tv.values[index * 2 + 1] };
    }
    // The scan runs outside the lock. p always counts, then earlier profiles are added while they
    // start at or after time, and later ones while they start before etime; the window is [time,
    // etime).
    double min = pm.getValue(p);
    double max = min;
    VolumeProfile prev = p.getPrev();
    while (prev != null) {
      if (prev.getStartTime() < time) break;
      double v = pm.getValue(prev);
      if (v < min) min = v;
      if (v > max) max = v;
      prev = prev.getPrev();
    }
    // Example: profiles at 09:00, 09:05 and 09:10 with a window from 09:00 to 09:10 and p at 09:05
    // cover 09:00 and 09:05 and stop at 09:10.
    VolumeProfile next = p.getNext();
    while (next != null) {
      if (next.getStartTime() >= etime) break;
      double v = pm.getValue(next);
      if (v < min) min = v;
      if (v > max) max = v;
      next = next.getNext();
    }
    synchronized (rangeCache) {
      // The result is stored only if the entry is still the one read earlier; if the cache was
      // cleared meanwhile, it is returned but not kept.
      if (rangeCache.get(time) == tv) {
        tv.values[index * 2] = min;
        tv.values[index * 2 + 1] = max;
      }
    }
    return new double[] { min, max };
  }

  /**
   * Sums profile deltas inside [windowStart, windowEnd). One forward scan caches the running
   * totals of every profile in the window at once, keyed by profile identity in the range-cache
   * entry for windowStart.
   */
  double getCumulativeDelta(VolumeProfile profile, long windowStart, long windowEnd) {
    // Returns cumulative delta from the start of the window up to and including 'profile'.
    // For summary profiles the delta is pre-aggregated; per-bar deltas must be summed.
    if (profile == null) return 0;
    if (profile.isSummary()) return profile.getTotalDelta();
    // A window whose end is not after its start uses the backward walk alone, with no caching.
    if (windowEnd <= windowStart) {
      // No valid window end: walk backwards from profile summing totalDelta.
      double delta = profile.getTotalDelta();
      VolumeProfile prev = profile.getPrev();
      while (prev != null && prev.getStartTime() >= windowStart) {
        delta += prev.getTotalDelta();
        prev = prev.getPrev();
      }
      return delta;
    }
    TimedValues tv;
    VolumeProfile mp;
    synchronized (rangeCache) {
      tv = getRangeCache(windowStart, windowEnd);
      if (tv.attributes != null) {
        Double cached = (Double)tv.attributes.get(profile);
        if (cached != null) return cached;
      }
      // The starting point is picked under the lock but walked back to the window's first profile
      // outside it.
      mp = (profile.getPrev() != null && profile.getPrev().getStartTime() >= windowStart) ? profile.getPrev() : profile;
    }
    while (mp.getPrev() != null && mp.getPrev().getStartTime() >= windowStart)
      mp = mp.getPrev();
    // Example: window deltas of 100, -40 and 25 cache running totals of 100, 60 and 85, one entry
    // per profile.
    IdentityHashMap cache = new IdentityHashMap();
    double running = 0;
    VolumeProfile p = mp;
    while (p != null && p.getStartTime() < windowEnd) {
      running += p.getTotalDelta();
      cache.put(p, running);
      p = p.getNext();
    }
    Double result = (Double)cache.get(profile);
    // A profile that starts at or after windowEnd is not reached by the scan and falls back to the
    // backward walk.
    if (result == null) {
      // profile not reached by the forward scan: fall back to the backward walk
      double delta = profile.getTotalDelta();
      VolumeProfile p2 = profile.getPrev();
      while (p2 != null && p2.getStartTime() >= windowStart) {
        delta += p2.getTotalDelta();
        p2 = p2.getPrev();
      }
      return delta;
    }
    // The first writer wins: totals are published only if the entry is still current and has no
    // totals yet.
    synchronized (rangeCache) {
      if (rangeCache.get(windowStart) == tv && tv.attributes == null)
        tv.attributes = cache;
    }
    return result;
  }

  /** The alerts raised when a bar total passes its alert level. */
  enum Signals { VOL_ALERT, VPS_ALERT, AVAP_ALERT, DELTA_ALERT, CDELTA_ALERT, DCH_ALERT, DPER_ALERT }

  /** Which high (HVN) and low (LVN) volume nodes are marked. */
  enum HLVN { NONE, HVN, LVN, BOTH }

  /** How far a volume node line reaches: not past its bar, to the next bar, or to the right edge. */
  enum HLVNExt { NONE, NEXT, RIGHT }

  /** The volume the histogram bars are scaled to: the largest of their own bar, or of the visible bars. */
  enum HistScale { BAR, VISIBLE }

  /** Whether the histogram is colored by volume or by delta (bid against ask). */
  enum HistColorMethod { VOLUME, DELTA }

  /** How the histogram color follows the size: not at all, in steps at the low and high levels, or in a gradient. */
  enum HistColorAdjust { NONE, LEVELS, GRADIENT }

  /** What the shown volumes are divided by. */
  enum VolumeDivisor {
    /**
     * Divisors of 10, 100 and 1000; toString renders them as "/10", "/100" and "/1000".
     */
    TEN(10), HUNDRED(100), THOUSAND(1000);

    private final int divisor;

    VolumeDivisor(int divisor) { this.divisor = divisor; }

    int getDivisor() { return divisor; }

    @Override
    public String toString() { return "/" + divisor; }
  }

  /** A value of a bar's profile, whose range across bars getRange finds. */
  @FunctionalInterface
  interface ProfileMetric {
    /**
     * getRange calls this once for each profile in its window and keeps the smallest and largest
     * results.
     */
    double getValue(VolumeProfile profile);
  }
}
