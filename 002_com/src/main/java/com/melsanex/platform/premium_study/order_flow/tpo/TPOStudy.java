/*
 * Builds TPO profiles as a chart overlay and lets the user reshape them. initialize declares the
 * settings, and onSettingsUpdated copies them into fields. calculateValues then schedules
 * calculateProfiles, which records day and evening session starts when needed and replays the
 * instrument's ticks into a TPOProfileBuilder held in tickHandler. It then calls layoutFigures,
 * which turns the builder's profiles into linked TpoProfileFigure objects and can widen the chart
 * bars under them; live ticks reach the same builder through onTick. Clicks and menu items change
 * three collections (letter alignments, splits and merges), which saveSettings writes into hidden
 * string settings and onSettingsUpdated parses back, so both must keep one format.
 */
package com.melsanex.platform.premium_study.order_flow.tpo;

import app.study.ChartDrawContext;
import app.study.DataContextImpl;
import app.study.StudyWrapper;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.premium_study.order_flow.ColorMapSettingDescriptor;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.sdk.common.menu.MenuDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuItem;
import com.melsanex.platform.sdk.common.menu.MenuSeparator;
import com.melsanex.platform.sdk.profile.TPOCell;
import com.melsanex.platform.sdk.profile.TPOProfile;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;

/**
 * Registers the study as an overlay that needs volume and bar updates; the name, description and
 * menu values are keys into the resource bundle named by rb, looked up the same way get() resolves
 * every label in initialize.
 */
@StudyHeader(namespace="com.melsanex", id="TPO", rb = "com.melsanex.platform.study.nls.strings", name = "TITLE_TPO",
		desc = "DESC_TPO",menu="MENU_OVERLAY", menu2="MENU_VOLUME", overlay=true, requiresVolume=true, requiresBarUpdates = true, helpLink="https://www.melsanex.com/studies/time_price_opportunity.htm")
public class TPOStudy extends Study {
  /**
   * Keys under which each setting is stored; initialize declares a descriptor under each name and
   * onSettingsUpdated reads the value back by the same string, so a key has to match in both
   * places.
   */
  static final String TIMEFRAME_KEY = "timeframe", WIDTH_KEY = "width", TPO_COUNT_KEY = "tpoCount", SHOW_ALL_KEY = "showAll", CONSTRAIN_WIDTH_KEY = "constrainWidth",
    RTH_DATA_KEY = "rthData", USE_BARS_KEY = "useBars", SPLIT_ETH_KEY = "splitETH", ALIGN_KEY = "align", CELL_GRADIENT_KEY = "cellGradient", BAR_COLOR_KEY = "barColor", ETH_BAR_COLOR_KEY = "ethBarColor", POC_COLOR_KEY = "pocColor", POC_TYPE_KEY = "pocType", SUB_INTERVAL_KEY = "subInterval", TICK_INTERVAL_KEY = "tickInterval", LETTER_FONT_KEY = "letterFont", LETTER_FONT_ETH_KEY = "letterFontETH", CLOSE_MARKER_KEY = "closeMarker",
    OPEN_MARKER_KEY = "openMarker", ALIGN_LETTERS_KEY = "alignLetters", SP_COLOR_KEY = "spColor", FORMAT_MK_KEY = "formatMK", OPEN_RANGE_KEY = "openRange", OR_ENABLED_KEY = "orEnabled", OR_COLOR_KEY = "orColor",
    IB_RANGE_KEY = "ibRange", IBR_ENABLED_KEY = "ibrEnabled", IBR_COLOR_KEY = "ibrColor", IBR_EXT1_KEY = "ibrExt1", IBR_TOP1_KEY = "ibrTop1", IBR_BOTTOM1_KEY = "ibrBottom1",
    IBR_EXT2_KEY = "ibrExt2", IBR_TOP2_KEY = "ibrTop2", IBR_BOTTOM2_KEY = "ibrBottom2",
    IBR_EXT3_KEY = "ibrExt3", IBR_TOP3_KEY = "ibrTop3", IBR_BOTTOM3_KEY = "ibrBottom3",
    IBR_EXT4_KEY = "ibrExt4", IBR_TOP4_KEY = "ibrTop4", IBR_BOTTOM4_KEY = "ibrBottom4",
    ROW_TOTALS_KEY = "rowTotals", MID_LINE_KEY = "midLine", POC_LINE_KEY = "pocLine", VP_POC_LINE_KEY = "vpPocLine", HIGH_LINE_KEY = "highLine", LOW_LINE_KEY = "lowLine", NAKED_POC_KEY = "nakedPoc", POC_SESSION_KEY = "pocSession", LINE_FONT_KEY = "lineFont",
    SHOW_RANGE_KEY = "showRange", PER_RANGE_KEY = "perRange", RANGE_TYPE_KEY = "rangeType", RANGE_BAR_COLOR_KEY = "rangeBarColor", RANGE_FILL_KEY = "rangeFill", RANGE_LINE_KEY = "rangeLine", NAKED_RL_KEY = "nakedRl";
  /**
   * Stored values of the discrete settings: TIME or VOLUME for POC and range type, LEFT or RIGHT
   * for volume profile side and alignment, BOTH, RTH or ETH for the POC session choice.
   */
  static final String VOLUME_VALUE = "VOLUME", TIME_VALUE = "TIME", RIGHT_VALUE = "RIGHT", LEFT_VALUE = "LEFT", BOTH_VALUE = "BOTH", RTH_VALUE = "RTH", ETH_VALUE = "ETH";
  static final String SHOW_VP_KEY = "showVP", VP_SIDE_KEY = "vpSide", VP_ALIGN_KEY = "vpAlign", VP_VOLUME_KEY = "vpVolume", VP_WIDTH_KEY = "vpWidth",
      VP_BAR_COLOR_KEY = "vpBarColor", SHOW_BID_ASK_KEY = "showBidAsk", VP_BID_COLOR_KEY = "vpBidColor", VP_ASK_COLOR_KEY = "vpAskColor", VP_POC_COLOR_KEY = "vpPOCColor", VP_POC_SESSION_KEY = "vpPocSession", VP_NAKED_POC_KEY = "vpNakedPoc", SHOW_VP_RANGE_KEY = "showVPRange", VP_PER_RANGE_KEY = "vpPerRange",
      VP_RANGE_BAR_COLOR_KEY = "vpRangeBarColor", VP_RANGE_FILL_KEY = "vpRangeFill", VP_RANGE_LINE_KEY = "vpRangeLine";
  /**
   * Each session pairs a time frame setting with a color setting; the color's enabled state
   * controls the time frame row.
   */
  static final String SESSION1_KEY = "s1",SESSION1_COLOR_KEY = "s1Color", SESSION2_KEY = "s2", SESSION2_COLOR_KEY = "s2Color", SESSION3_KEY = "s3", SESSION3_COLOR_KEY = "s3Color";
  /**
   * Keys of the three hidden string settings that persist the user's letter alignments, splits and
   * merges in the format written by saveSettings.
   */
  static final String SPLITS_KEY = "splits", MERGES_KEY = "merges", ALIGN_LETTER_TPOS_KEY = "alignLetterTPOs";

  /**
   * TpoProfileFigure objects in start-time order; layoutFigures replaces the whole list, and hit
   * testing and the merge menu read it, the menu using list position to find neighbouring
   * profiles.
   */
  List profileFigures = new ArrayList();
  /**
   * Placeholder figure that calculateValues adds when it first asks for a calculation, before any
   * profile exists.
   */
  private TPOLoadingFigure tpoFigure = new TPOLoadingFigure(this);
  /**
   * calculating makes calculateProfiles return at once while a run is in progress; calculated
   * stops calculateValues from scheduling again until clearState sets it back to false.
   */
  boolean ready = false, calculating = false, calculated = false;
  /**
   * Wall-clock time at which the latest calculateProfiles run began.
   */
  long calcStartTime = 0;
  /**
   * Builder from the latest calculation; layoutFigures reads its profileCache and volumeProfiles
   * and onTick its current tpoProfile. It is finished before being replaced, in clearState and in
   * destroy.
   */
  TPOProfileBuilder tickHandler;
  /**
   * Sorted sets of Long start times: splitTimes holds cell times where the user split a profile,
   * dayStarts and eveningStarts the session starts computed for the evening split, alignedTimes
   * the profile starts whose letter alignment the user toggled.
   */
  SortedSet splitTimes = new TreeSet(), eveningStarts = new TreeSet(), dayStarts = new TreeSet(), alignedTimes = new TreeSet();
  /**
   * Merge ranges as long[]{start of first profile, end of last profile}; layoutFigures puts the
   * matching array object itself into a figure's timeBounds.
   */
  List mergeRanges = new ArrayList();

  /**
   * Fields from here down to session3 cache setting values; onSettingsUpdated fills them from the
   * stored settings.
   */
  BarSize timeFrame;
  FontInfo lineFont, volumeFont, letterFont, letterFontEth;
  /**
   * rthOnly is loaded from the RTH data setting and then overwritten in calculateValues to be true
   * also when the data context itself is RTH.
   */
  boolean rthOnly, adjustBarWidth, vpLeftSide, vpRightAlign, showVolumeProfile, showVpRange, ibrEnabled, orEnabled, showRange, rangeByTime, cellGradient, colorLetters, showBidAsk, useBars, nakedPoc, vpNakedPocFlag, nakedRl, splitEth, alignLetters;
  boolean constrainWidth = false, showAll = false, formatMk, useChartBarSize, spStartOfProfile;
  String pocSession;
  int tickInterval, tpoCount, padding;
  /**
   * width is the cell width and vpWidth the volume profile width; adjustWidths lowers both by
   * writing new values into the settings.
   */
  double width = 50, vpWidth;
  FontInfo cellCountFont;
  ColorInfo pocColor, vpPocColor, vpRangeBarColor, openMarkerColor, closeMarkerColor, rangeBarColor, vpRangeFillColor, rangeFillColor, ethBarColorInfo, openCellColor, closeCellColor,
      session1ColorInfo, session2ColorInfo, session3ColorInfo, spColorInfo;
  Color ibrColor, orColor, barColor, vpAskColor, vpBidColor, vpBarColor;
  /**
   * Ratios made by dividing percentage settings by 100, so a value area of 70 becomes 0.7 and an
   * extension of 200 becomes 2.0.
   */
  double vpRangeRatio, rangeRatio, ibrExt1Ratio, ibrExt2Ratio, ibrExt3Ratio, ibrExt4Ratio;
  PathInfo vpRangeLinePath, rangeLinePath, midLinePath, highLinePath, lowLinePath, vpPocLinePath, pocLinePath;
  String vpPocSessionSetting;
  PathInfo ibrTop1Path, ibrBottom1Path, ibrTop2Path, ibrBottom2Path, ibrTop3Path, ibrBottom3Path, ibrTop4Path, ibrBottom4Path;

  /**
   * Colors for the CYCLE mode; onSettingsUpdated replaces a missing or empty map with
   * DEFAULT_CELL_COLORS before use.
   */
  ColorMap cellColors;
  ColorMode colorMode;
  TimeFrame session1, session2, session3;

  /**
   * Maps each letter in TPOProfile.letters to an AWT color; onSettingsUpdated fills a new map and
   * then assigns it here in one step.
   */
  Map letterColors = new HashMap();

  /**
   * Wraps four doubles in a Rectangle2D.Double, taken in x, y, width, height order.
   */
  static Rectangle2D createBox(double x, double y, double w, double h) {
    return new Rectangle2D.Double(x,y,w,h);
  }

  Rectangle bounds;

  /**
   * Cell under the mouse or null; onHover compares it by reference so a redraw is asked for only
   * when it changes.
   */
  TPOCell hoverCell;

  /**
   * Nine default colors for the CYCLE mode, also written back to settings when the stored map is
   * missing or empty.
   */
  static final ColorMap DEFAULT_CELL_COLORS = new ColorMap(UIUtil.parseColor("#F94144"), UIUtil.parseColor("#F3722C"), UIUtil.parseColor("#F8961E"), UIUtil.parseColor("#F9C74F"), UIUtil.parseColor("#90BE6D"), UIUtil.parseColor("#43AA8B"), UIUtil.parseColor("#4D908E"), UIUtil.parseColor("#577590"), UIUtil.parseColor("#277DA1"));

  /**
   * Declares every setting with its tab, group, range and default, then the rules that enable or
   * hide one setting by another, the quick and display lists, and the runtime descriptor.
   */
  @Override
  public void initialize(Defaults defaults) {
    final var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    // Choice lists shared by several rows; the literals VOLUME and TIME equal VOLUME_VALUE and
    // TIME_VALUE, which onSettingsUpdated compares against.
    List timeOrVolList = new ArrayList();
    timeOrVolList.add(new NVP(get("LBL_VOLUME"), "VOLUME"));
    timeOrVolList.add(new NVP(get("LBL_TIME"), "TIME"));
    List lrList = new ArrayList();
    lrList.add(new NVP(get("LBL_LEFT"), LEFT_VALUE));
    lrList.add(new NVP(get("LBL_RIGHT"), RIGHT_VALUE));

    List sessionList = new ArrayList();
    sessionList.add(new NVP(get("LBL_TPO_BOTH"), BOTH_VALUE));
    sessionList.add(new NVP(get("LBL_TPO_RTH_ONLY"), RTH_VALUE));
    sessionList.add(new NVP(get("LBL_TPO_ETH_ONLY"), ETH_VALUE));

    /** General Tab */
    SettingGroup grp = tab.addGroup("");
    // The default timeframe is 1440 minutes, one day, which is the only size at which
    // showsEveningSplit can split a day into evening and day profiles; the option beside it makes
    // the chart bar size be used instead.
    grp.addRow(new BarSizeDescriptor(TIMEFRAME_KEY, get("LBL_TIMEFRAME"), BarSize.getBarSize(1440)), new BooleanDescriptor("useChartBS", get("LBL_USE_CHART_BAR_SIZE"), true, false));
    grp.addRow(new BooleanDescriptor("adjustBW", get("LBL_ADJUST_BAR_WIDTH"), true, false));
    // Padding from 0 to 99 is added to each figure's computed width when layoutFigures sets chart
    // bar widths.
    grp.addRow(new IntegerDescriptor("padding", get("LBL_BW_PADDING"), 10, 0, 99, 1));

    // Tick interval from 1 to 999999; onSettingsUpdated falls back to 1 when the value is absent.
    grp.addRow(new IntegerDescriptor(TICK_INTERVAL_KEY, get("LBL_TICK_INTERVAL"), 1, 1, 999999, 1));
    // Sub-interval from 1 to 9999 with default 30; calculateProfiles stops with a warning when it
    // exceeds the timeframe's length in minutes.
    grp.addRow(new IntegerDescriptor("subInterval", get("LBL_SUB_INTERVAL"), 30, 1, 9999, 1));

    // Number of recent profiles kept; calculateProfiles and layoutFigures ignore it when Show All
    // is checked.
    grp.addRow(new IntegerDescriptor(TPO_COUNT_KEY, get("LBL_TPO_COUNT"), 10, 1, 9999, 1), new BooleanDescriptor(SHOW_ALL_KEY, get("LBL_SHOW_ALL"), false, false));
    grp.addRow(new BooleanDescriptor(RTH_DATA_KEY, get("LBL_RTH_DATA"), false, false));
    // Passed as the useBars argument of instr.forEachTick when ticks are replayed.
    grp.addRow(new BooleanDescriptor(USE_BARS_KEY, get("LBL_USE_HISTORICAL_BARS"), true, false));

    /** Display Tab */
    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup("");
    grp.addRow(new BooleanDescriptor(SPLIT_ETH_KEY, get("LBL_SPLIT_ETH"), false, false));
    grp.addRow(new DiscreteDescriptor(POC_TYPE_KEY, get("LBL_TPO_POC"), TIME_VALUE, timeOrVolList), new ColorDescriptor(POC_COLOR_KEY, "", Util.getAlphaFill(defaults.getOrange(), 160), true, true));
    grp.addRow(new ColorDescriptor(OPEN_MARKER_KEY, get("LBL_OPEN_MARKER"), defaults.getBlue(), true, true));
    grp.addRow(new ColorDescriptor(CLOSE_MARKER_KEY, get("LBL_CLOSE_MARKER"), defaults.getRed(), true, true));
    grp.addRow(new FontDescriptor(ROW_TOTALS_KEY, get("LBL_ROW_TOTALS"), defaults.getFont(), defaults.getLineColor(), true, false, true));
    grp.addRow(new FontDescriptor(LINE_FONT_KEY, get("LBL_LINE_FONT"), defaults.getFont(), null, false, true, true));
    grp.addRow(withoutTag(new PathDescriptor(MID_LINE_KEY, get("LBL_MIDPOINT"), defaults.getRedLine(), 1.0f, null, false, false, true)));
    grp.addRow(withoutTag(new PathDescriptor(POC_LINE_KEY, get("LBL_POC_LINE"), defaults.getGreenLine(), 1.0f, null, false, false, true))); 
    grp.addRow(new DiscreteDescriptor(POC_SESSION_KEY, get("LBL_POC_SESSION"), BOTH_VALUE, sessionList));
    grp.addRow(new BooleanDescriptor(NAKED_POC_KEY, get("LBL_NAKED_POC"), false, false));
    grp.addRow(new ColorDescriptor(SP_COLOR_KEY, get("LBL_SINGLE_PRINT"), Util.getAlphaFill(defaults.getBarColor()), false, true));
    grp.addRow(new BooleanDescriptor("spSOP", get("LBL_SINGLE_PRINT_START_OF_PROFILE"), false, false));
    grp.addRow(withoutTag(new PathDescriptor(HIGH_LINE_KEY, get("LBL_HIGH_LINE"), defaults.getBlueLine(), 1.0f, null, false, false, true)));
    grp.addRow(withoutTag(new PathDescriptor(LOW_LINE_KEY, get("LBL_LOW_LINE"), defaults.getBlueLine(), 1.0f, null, false, false, true)));
    grp.addRow(new BooleanDescriptor(FORMAT_MK_KEY, get("LBL_FORMAT_VOL_MK"), true, false));

    /** Cells Tab */
    tab = sd.addTab(get("TAB_CELLS"));
    grp = tab.addGroup("");
    // The color mode decides which cell rows are visible, through the two value dependencies
    // declared further down.
    grp.addRow(new EnumSettingDescriptor("colorMode", get("LBL_COLOR_MODE"), ColorMode.SOLID));
    grp.addRow(new ColorMapSettingDescriptor("cellColors", get("LBL_CELL_COLORS"), DEFAULT_CELL_COLORS));
    grp.addRow(new BooleanDescriptor(CELL_GRADIENT_KEY, get("LBL_CELL_GRADIENT"), true, false));
    grp.addRow(new ColorDescriptor(BAR_COLOR_KEY, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getBlue(), 160)));
    grp.addRow(new ColorDescriptor(ETH_BAR_COLOR_KEY, get("LBL_ETH_BAR_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), false, true));
    grp.addRow(new BooleanDescriptor("colorLetters", get("LBL_COLOR_LETTERS"), false, false));
    // Cell width defaults to 10; adjustWidths may lower it but never below 1.
    grp.addRow(new DoubleDescriptor(WIDTH_KEY, get("LBL_CELL_WIDTH"), 10, 1, 9999, 1), new BooleanDescriptor(CONSTRAIN_WIDTH_KEY, get("LBL_CONSTRAIN_WIDTH"), false, false));
    grp.addRow(new FontDescriptor(LETTER_FONT_KEY,get("LBL_LETTERS"), defaults.getFont().deriveFont(10f), defaults.getLineColor(), true, true, true));
    grp.addRow(new FontDescriptor(LETTER_FONT_ETH_KEY,get("LBL_LETTERS_ETH"), defaults.getFont().deriveFont(10f), defaults.getLineColor(), true, true, true));
    grp.addRow(new BooleanDescriptor(ALIGN_LETTERS_KEY, get("LBL_ALIGN_LETTERS"), false, false));
    grp.addRow(new ColorDescriptor("openCellColor", get("LBL_OPEN_CELL_COLOR"), new ColorInfo(Util.getAlphaFill(defaults.getRed(), 160), false), true));
    grp.addRow(new ColorDescriptor("closeCellColor", get("LBL_CLOSE_CELL_COLOR"), new ColorInfo(Util.getAlphaFill(defaults.getRed(), 160), false), true));

    /** IBR Tab */
    tab = sd.addTab(get("TAB_IBR"));
    grp = tab.addGroup("");
    // Open range defaults to 5 and initial balance range to 2, each limited to 1 to 99 and paired
    // with a color and an enable switch.
    grp.addRow(new IntegerDescriptor(OPEN_RANGE_KEY, get("LBL_OPEN_RANGE"), 5, 1, 99, 1), new ColorDescriptor(OR_COLOR_KEY, "", defaults.getGreen()), new BooleanDescriptor(OR_ENABLED_KEY, get("LBL_ENABLED"), true, false));
    grp.addRow(new IntegerDescriptor(IB_RANGE_KEY, get("LBL_IBR_RANGE"), 2, 1, 99, 1), new ColorDescriptor(IBR_COLOR_KEY, "", defaults.getYellow()), new BooleanDescriptor(IBR_ENABLED_KEY, get("LBL_ENABLED"), true, false));
    // Extension percentages default to 50, 100, 200 and 300; onSettingsUpdated turns each into a
    // ratio, using 0 when the value is absent.
    grp.addRow(new IntegerDescriptor(IBR_EXT1_KEY, get("LBL_IBR_EXT1"), 50, 1, 9999, 1));
    grp.addRow(withoutTag(new PathDescriptor(IBR_TOP1_KEY, get("LBR_IBR_TOP1"), defaults.getGreenLine(), 1.0f, null, false, false, true)));
    grp.addRow(withoutTag(new PathDescriptor(IBR_BOTTOM1_KEY, get("LBR_IBR_BOT1"), defaults.getRedLine(), 1.0f, null, false, false, true)));
    grp.addRow(new IntegerDescriptor(IBR_EXT2_KEY, get("LBL_IBR_EXT2"), 100, 1, 9999, 1));
    grp.addRow(withoutTag(new PathDescriptor(IBR_TOP2_KEY, get("LBR_IBR_TOP2"), defaults.getGreenLine(), 1.0f, null, false, false, true)));
    grp.addRow(withoutTag(new PathDescriptor(IBR_BOTTOM2_KEY, get("LBR_IBR_BOT2"), defaults.getRedLine(), 1.0f, null, false, false, true)));
    grp.addRow(new IntegerDescriptor(IBR_EXT3_KEY, get("LBL_IBR_EXT3"), 200, 1, 9999, 1));
    grp.addRow(withoutTag(new PathDescriptor(IBR_TOP3_KEY, get("LBR_IBR_TOP3"), defaults.getGreenLine(), 1.0f, null, false, false, true)));
    grp.addRow(withoutTag(new PathDescriptor(IBR_BOTTOM3_KEY, get("LBR_IBR_BOT3"), defaults.getRedLine(), 1.0f, null, false, false, true)));
    grp.addRow(new IntegerDescriptor(IBR_EXT4_KEY, get("LBL_IBR_EXT4"), 300, 1, 9999, 1));
    grp.addRow(withoutTag(new PathDescriptor(IBR_TOP4_KEY, get("LBR_IBR_TOP4"), defaults.getGreenLine(), 1.0f, null, false, false, true)));
    grp.addRow(withoutTag(new PathDescriptor(IBR_BOTTOM4_KEY, get("LBR_IBR_BOT4"), defaults.getRedLine(), 1.0f, null, false, false, true)));

    /** Value Area Tab */
    tab = sd.addTab(get("LBL_TPO_VALUE_AREA"));
    grp = tab.addGroup("");
    grp.addRow(new BooleanDescriptor(SHOW_RANGE_KEY, get("LBL_SHOW_VALUE_AREA"), false));
    // Percent of the profile inside the value area, 70 by default.
    grp.addRow(new DoubleDescriptor(PER_RANGE_KEY, get("LBL_PERCENT_RANGE"), 70, 1, 100, 0.1));
    grp.addRow(new DiscreteDescriptor(RANGE_TYPE_KEY, get("LBL_RANGE_TYPE"), TIME_VALUE, timeOrVolList));
    grp.addRow(new ColorDescriptor(RANGE_BAR_COLOR_KEY, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), true, true));
    grp.addRow(withoutTag(new PathDescriptor(RANGE_LINE_KEY, get("LBL_RANGE_LINE"), defaults.getLineColor(), 1.0f, new float[] { 3 , 3 }, true, false, true)));
    grp.addRow(new BooleanDescriptor(NAKED_RL_KEY, get("LBL_NAKED_RL"), false, false));
    grp.addRow(new ColorDescriptor(RANGE_FILL_KEY, get("LBL_RANGE_FILL"), Util.getAlphaFill(defaults.getGrey()), true, true));

    /** VP Tab */
    tab = sd.addTab(get("LBL_TPO_VOLUME_PROFILE"));
    grp = tab.addGroup("");
    grp.addRow(new BooleanDescriptor(SHOW_VP_KEY, get("LBL_SHOW_VP"), false));

    grp = tab.addGroup(get("LBL_DISPLAY"));
    grp.addRow(new DiscreteDescriptor(VP_SIDE_KEY, get("LBL_VP_SIDE"), LEFT_VALUE, lrList));
    grp.addRow(new DiscreteDescriptor(VP_ALIGN_KEY, get("LBL_VP_ALIGN"), RIGHT_VALUE, lrList));
    // Volume profile width from 10 to 999; adjustWidths keeps it at 10 or more to stay inside this
    // range.
    grp.addRow(new DoubleDescriptor(VP_WIDTH_KEY, get("LBL_VP_WIDTH"), 100, 10, 999, 1));
    grp.addRow(new ColorDescriptor(VP_BAR_COLOR_KEY, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getBlue(), 160)));
    grp.addRow(new ColorDescriptor(VP_POC_COLOR_KEY, get("LBL_POC_BAR_COLOR"), Util.getAlphaFill(defaults.getOrange(), 160), true, true));
    grp.addRow(withoutTag(new PathDescriptor(VP_POC_LINE_KEY, get("LBL_POC_LINE"), defaults.getGreenLine(), 1.0f, null, false, false, true)));
    grp.addRow(new DiscreteDescriptor(VP_POC_SESSION_KEY, get("LBL_POC_SESSION"), BOTH_VALUE, sessionList));
    grp.addRow(new BooleanDescriptor(VP_NAKED_POC_KEY, get("LBL_NAKED_POC"), false, false));
    grp.addRow(new BooleanDescriptor(SHOW_BID_ASK_KEY, get("LBL_SHOW_BID_ASK"), true));
    grp.addRow(new ColorDescriptor(VP_BID_COLOR_KEY, get("LBL_BID_COLOR"), defaults.getRed()));
    grp.addRow(new ColorDescriptor(VP_ASK_COLOR_KEY, get("LBL_ASK_COLOR"), defaults.getGreen()));
    grp.addRow(new FontDescriptor(VP_VOLUME_KEY, get("LBL_VOLUME_TOTALS"), defaults.getFont(), defaults.getLineColor(), true, false, true));

    grp = tab.addGroup(get("LBL_VALUE_AREA"));
    grp.addRow(new BooleanDescriptor(SHOW_VP_RANGE_KEY, get("LBL_SHOW_VALUE_AREA"), false));
    grp.addRow(new DoubleDescriptor(VP_PER_RANGE_KEY, get("LBL_PERCENT_RANGE"), 70, 1, 100, 0.1));
    grp.addRow(new ColorDescriptor(VP_RANGE_BAR_COLOR_KEY, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), true, true));
    grp.addRow(withoutTag(new PathDescriptor(VP_RANGE_LINE_KEY, get("LBL_RANGE_LINE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true)));
    grp.addRow(new ColorDescriptor(VP_RANGE_FILL_KEY, get("LBL_RANGE_FILL"), Util.getAlphaFill(defaults.getGrey()), true, true));

    /** Sessions Tab */
    tab = sd.addTab(get("LBL_TPO_SESSIONS"));
    grp = tab.addGroup(get("LBL_TPO_SESSION_COLORS"));
    // Session bounds are hour counts times 3,600,000 milliseconds: 9 to 13, 13 to 17, and 17 to 9,
    // the last one ending at an earlier hour than it starts.
    grp.addRow(new TimeFrameDescriptor(SESSION1_KEY,get("LBL_TPO_SESSION1"),9*3600000, 13*3600000, true, false), new ColorDescriptor(SESSION1_COLOR_KEY, "", defaults.getRed(), false, true));
    grp.addRow(new TimeFrameDescriptor(SESSION2_KEY,get("LBL_TPO_SESSION2"), 13*3600000, 17*3600000, true, false), new ColorDescriptor(SESSION2_COLOR_KEY, "", defaults.getBlue(), false, true));
    grp.addRow(new TimeFrameDescriptor(SESSION3_KEY,get("LBL_TPO_SESSION3"), 17*3600000, 9*3600000, true, false), new ColorDescriptor(SESSION3_COLOR_KEY, "", defaults.getYellow(), false, true));

    // Hidden strings that carry the user's letter alignments, splits and merges between
    // saveSettings and onSettingsUpdated.
    sd.addInvisible(new StringDescriptor(ALIGN_LETTER_TPOS_KEY, "", ""));
    sd.addInvisible(new StringDescriptor(SPLITS_KEY, "", ""));
    sd.addInvisible(new StringDescriptor(MERGES_KEY, "", ""));

    // The two dependencies built with a leading false tie the TPO count to Show All and the
    // timeframe to the chart-bar-size option, the same pairs where calculateProfiles stops using
    // the first value when the second is set.
    sd.addDependency(new EnabledDependency(false, SHOW_ALL_KEY, new String[] {TPO_COUNT_KEY}));
    sd.addDependency(new EnabledDependency(false, "useChartBS", new String[] {TIMEFRAME_KEY}));
    // Bar-width adjustment and padding are tied to the chart-bar-size option, which is what lets
    // canAdjustWidth find the effective bar size equal to the chart's.
    sd.addDependency(new EnabledDependency("useChartBS", new String[] {"adjustBW", "padding"}).setHideControl(true));
    sd.addDependency(new EnabledDependency(SP_COLOR_KEY, new String[] {"spSOP"}).setHideControl(true));

    sd.addDependency(new EnabledDependency(LETTER_FONT_KEY, new String[] {LETTER_FONT_ETH_KEY}));
    sd.addDependency(new EnabledDependency(SHOW_RANGE_KEY, new String[] { PER_RANGE_KEY, RANGE_LINE_KEY, RANGE_FILL_KEY, RANGE_TYPE_KEY, RANGE_BAR_COLOR_KEY, NAKED_RL_KEY }));
    sd.addDependency(new EnabledDependency(OR_ENABLED_KEY, new String[] { OR_COLOR_KEY, OPEN_RANGE_KEY}));
    sd.addDependency(new EnabledDependency(IBR_ENABLED_KEY, new String[] { IB_RANGE_KEY, IBR_COLOR_KEY }));

    sd.addDependency(new EnabledDependency(SHOW_VP_KEY, new String[] {VP_SIDE_KEY, VP_ALIGN_KEY, VP_WIDTH_KEY, VP_BAR_COLOR_KEY, VP_POC_COLOR_KEY, SHOW_BID_ASK_KEY, SHOW_VP_RANGE_KEY, VP_VOLUME_KEY, VP_POC_LINE_KEY}));
    var dep = new EnabledDependency(SHOW_VP_RANGE_KEY, new String[] {VP_RANGE_BAR_COLOR_KEY, VP_PER_RANGE_KEY, VP_RANGE_LINE_KEY, VP_RANGE_FILL_KEY});
    dep.setSource2(SHOW_VP_KEY);
    sd.addDependency(dep);

    dep = new EnabledDependency(SHOW_BID_ASK_KEY, new String[] {VP_BID_COLOR_KEY, VP_ASK_COLOR_KEY});
    dep.setSource2(SHOW_VP_KEY);
    sd.addDependency(dep);

    // Gradient and bar color rows are tied to the SOLID value of colorMode and the cell color map
    // to the CYCLE value, each with setHideControl(true).
    var cd = new ValueDependency("colorMode", Util.list(CELL_GRADIENT_KEY, BAR_COLOR_KEY, ETH_BAR_COLOR_KEY), Util.list(ColorMode.SOLID));
    cd.setHideControl(true);
    sd.addDependency(cd);
    cd = new ValueDependency("colorMode", Util.list("cellColors"), Util.list(ColorMode.CYCLE));
    cd.setHideControl(true);
    sd.addDependency(cd);

    dep = new EnabledDependency(SPLIT_ETH_KEY, new String[] {POC_SESSION_KEY});
    dep.setSource2(POC_LINE_KEY); sd.addDependency(dep);
    dep = new EnabledDependency(SPLIT_ETH_KEY, new String[] {VP_POC_SESSION_KEY});
    dep.setSource2(SHOW_VP_KEY); dep.setSource2(VP_POC_LINE_KEY); sd.addDependency(dep);
    dep = new EnabledDependency(SHOW_VP_KEY, new String[] {VP_NAKED_POC_KEY});
    dep.setSource2(VP_POC_LINE_KEY); sd.addDependency(dep);
    sd.addDependency(new EnabledDependency(RANGE_LINE_KEY, new String[] {NAKED_RL_KEY}));

    sd.addDependency(new EnabledDependency(SESSION1_COLOR_KEY,new String[] {SESSION1_KEY}));
    sd.addDependency(new EnabledDependency(SESSION2_COLOR_KEY,new String[] {SESSION2_KEY}));
    sd.addDependency(new EnabledDependency(SESSION3_COLOR_KEY,new String[] {SESSION3_KEY}));

    // Each extension percentage is made dependent on its top line and, as second source, its
    // bottom line, with or-comparison switched on.
    dep = new EnabledDependency(IBR_TOP1_KEY, new String[] { IBR_EXT1_KEY });
    dep.setSource2(IBR_BOTTOM1_KEY);dep.setOrCompare(true);sd.addDependency(dep);
    dep = new EnabledDependency(IBR_TOP2_KEY, new String[] { IBR_EXT2_KEY });
    dep.setSource2(IBR_BOTTOM2_KEY);dep.setOrCompare(true);sd.addDependency(dep);
    dep = new EnabledDependency(IBR_TOP3_KEY, new String[] { IBR_EXT3_KEY });
    dep.setSource2(IBR_BOTTOM3_KEY);dep.setOrCompare(true);sd.addDependency(dep);
    dep = new EnabledDependency(IBR_TOP4_KEY, new String[] { IBR_EXT4_KEY });
    dep.setSource2(IBR_BOTTOM4_KEY);dep.setOrCompare(true);sd.addDependency(dep);

    // Quick settings cover the calculation inputs and the main cell colors.
    sd.addQuickSettings(TIMEFRAME_KEY, TICK_INTERVAL_KEY, SUB_INTERVAL_KEY, TPO_COUNT_KEY, SHOW_ALL_KEY, RTH_DATA_KEY, USE_BARS_KEY, CELL_GRADIENT_KEY, BAR_COLOR_KEY, ETH_BAR_COLOR_KEY, SPLIT_ETH_KEY);
    sd.addDisplaySettings(ALIGN_KEY, CELL_GRADIENT_KEY, BAR_COLOR_KEY, ETH_BAR_COLOR_KEY, WIDTH_KEY, ALIGN_LETTERS_KEY, LETTER_FONT_KEY, LETTER_FONT_ETH_KEY, OPEN_MARKER_KEY, CLOSE_MARKER_KEY,
      ROW_TOTALS_KEY, LINE_FONT_KEY, MID_LINE_KEY, POC_LINE_KEY, NAKED_POC_KEY, SP_COLOR_KEY, HIGH_LINE_KEY, LOW_LINE_KEY, FORMAT_MK_KEY,
    RANGE_BAR_COLOR_KEY, RANGE_LINE_KEY, NAKED_RL_KEY, RANGE_FILL_KEY,
    VP_SIDE_KEY, VP_ALIGN_KEY, VP_WIDTH_KEY, VP_BAR_COLOR_KEY, VP_POC_COLOR_KEY, VP_POC_LINE_KEY, VP_NAKED_POC_KEY, SHOW_BID_ASK_KEY, VP_BID_COLOR_KEY, VP_ASK_COLOR_KEY, VP_VOLUME_KEY,
    VP_RANGE_BAR_COLOR_KEY, VP_RANGE_LINE_KEY, VP_RANGE_FILL_KEY, SESSION1_KEY, SESSION2_KEY, SESSION3_KEY, ALIGN_LETTER_TPOS_KEY); // without session colors

    sd.rowAlign(TPO_COUNT_KEY, SHOW_ALL_KEY);

    // Timeframe, sub-interval, tick interval and RTH data are the identifying settings; the first
    // three also form the label, which is prefixed with TPO.
    RuntimeDescriptor desc = createRD();
    desc.setIDSettings(TIMEFRAME_KEY,SUB_INTERVAL_KEY,TICK_INTERVAL_KEY,RTH_DATA_KEY);
    desc.setLabelSettings(TIMEFRAME_KEY,SUB_INTERVAL_KEY,TICK_INTERVAL_KEY);
    desc.setLabelPrefix("TPO");
  }

  /**
   * Turns off tag support on a path descriptor and returns the same object, so the call can wrap
   * the constructor inline inside addRow.
   */
  PathDescriptor withoutTag(PathDescriptor pd) {
    pd.setSupportsTag(false);
    return pd;
  }

  /**
   * Finds the row under the pointer and then the cell at its x position; a miss on either clears
   * the hover cell, and a redraw is requested only when the cell object changes.
   */
  @Override
  public void onHover(Point2D p, int modifiers, DrawContext ctx)  {
    TPOCell hc = null;
    var f = findCell(p);
    if (f != null) hc = f.cellAt(p.getX());
    if (hc != hoverCell) {
      hoverCell = hc;
      notifyRedraw();
    }
  }

  /**
   * Always clears the hover cell and asks for a redraw, even when no cell was set.
   */
  @Override
  public void onHoverLost(Point2D p, int modifiers, DrawContext ctx)  {
    hoverCell = null;
    notifyRedraw();
  }

  /**
   * After the base handler runs, nothing happens unless the point is over both a profile and a
   * row. Shift toggles that profile's letter alignment and returns false. Ctrl or Meta splits at
   * the clicked cell and returns false when a split was added, or true when the cell is null or
   * already split. Any other click returns true.
   */
  @Override
  public boolean onClick(Point p, int modifiers) {
    super.onClick(p, modifiers);
    var f = findProfile(p);
    if (f == null) return true;
    var s = findCell(p);
    if (s == null) return true;

    if ((modifiers & InputEvent.SHIFT_DOWN_MASK) > 0) {
      toggleLetterAlignment(f);
      return false;
    } else if ((modifiers & InputEvent.CTRL_DOWN_MASK) > 0 || (modifiers & InputEvent.META_DOWN_MASK) > 0) {
      var c = s.cellAt(p.getX());
      return !addSplit(c);
    }
    return true;
  }

  /**
   * Toggles by removing the profile's start time and adding it back only if the figure is not in
   * letters mode, so a figure already in letters mode loses its entry. It then saves and lays out
   * again from tickHandler, the builder of the last calculation.
   */
  void toggleLetterAlignment(TpoProfileFigure f) {
    alignedTimes.remove(f.profile.getStartTime());
    if (!f.lettersMode) alignedTimes.add(f.profile.getStartTime());
    saveSettings();
    layoutFigures(tickHandler, getDataContext());
  }

  /**
   * Records the cell's start time as a split and returns true. It returns false for a null cell or
   * a time that is already split. It only saves settings and does not lay figures out itself.
   */
  boolean addSplit(TPOCell cell) {
    if (cell == null) return false;
    if (splitTimes.contains(cell.getStartTime())) return false;
    splitTimes.add(cell.getStartTime());
    saveSettings();
    return true;
  }

  /**
   * Returns the first figure in list order whose shape contains the point, or null, so where
   * figures overlap the earlier one wins.
   */
  protected TpoProfileFigure findProfile(Point2D p) {
    for(TpoProfileFigure f : (List<TpoProfileFigure>)profileFigures) {
      if (f.contains(p.getX(), p.getY(), null)) {
        return f;
      }
    }
    return null;

  }

  /**
   * Searches only the rows of the profile found at the point, truncating the coordinates to int
   * for the row test.
   */
  TPORowRenderer findCell(Point2D p) {
    var f = findProfile(p);
    if (f == null) return null;
    for(TPORowRenderer r : (List<TPORowRenderer>) f.rowShapes) {
      if (r.contains((int)p.getX(), (int)p.getY())) {
        return r;
      }
    }
    return null;
  }

  /**
   * Returns null unless the point is over a profile, a row and a cell. Otherwise it returns a list
   * starting with a separator, followed by alignment, split and merge items whose actions edit the
   * saved collections and save them.
   */
  @Override
  public MenuDescriptor onMenu(String gName, Point p, DrawContext ctx) {
    var f = findProfile(p);
    if (f == null) return null;
    var s = findCell(p);
    if (s == null) return null;
    var cell = s.cellAt(p.x);
    if (cell == null) return null;
    List list = new ArrayList();
    list.add(new MenuSeparator());
    // Per-profile alignment items appear only when letters are not aligned globally by the
    // ALIGN_LETTERS setting.
    if (!alignLetters) {
      if(!Util.isEmpty(alignedTimes)) list.add(new MenuItem(get("LBL_CLEAR_ALIGNED_LETTERS"), () -> {
        alignedTimes.clear();
        saveSettings();
        layoutFigures(tickHandler, getDataContext());
      }));
      var item = new MenuItem(get("LBL_ALIGN_LETTERS"), () -> toggleLetterAlignment(f));
      item.setChecked(f.lettersMode);
      list.add(item);
    }
    if (!Util.isEmpty(splitTimes)) list.add(new MenuItem(get("LBL_CLEAR_SPLITS"), () -> { splitTimes.clear(); saveSettings(); }));
    long st = f.profile.getStartTime();
    TimeZone tz = ctx.getDataContext().getTimeZone();
    // Undo split is offered when the profile itself begins at a split time, and it removes that
    // time.
    if (splitTimes.contains(st)) list.add(new MenuItem(get("LBL_UNDO_SPLIT", Util.formatMMDDYYYYHHMM(st, tz)), () -> { splitTimes.remove(st); saveSettings(); }));
    // Splitting is offered only for a profile that is not a merge, and only at a cell that does
    // not begin at the profile's own start time.
    if (f.timeBounds == null && cell.getStartTime() != st) list.add(new MenuItem(get("LBL_SPLIT_PROFILE", Util.formatMMDDYYYYHHMM(cell.getStartTime(), tz)), () -> addSplit(cell)));

    if (!Util.isEmpty(mergeRanges)) list.add(new MenuItem(get("LBL_CLEAR_MERGES"), () -> { mergeRanges.clear(); saveSettings(); }));
    if (f.timeBounds != null) {
      // Removal finds the entry because layoutFigures assigned the very array held in mergeRanges
      // to timeBounds, and arrays compare by identity in List.remove.
      list.add(new MenuItem(get("LBL_UNDO_MERGE"), () -> { mergeRanges.remove(f.timeBounds); saveSettings(); }));
    }
    // Merging is offered only between neighbouring figures when neither is marked by a split.
    // Merging with the previous profile stores {prev start, this end}; merging with the next
    // stores {this start, next end}.
    if (!f.sessionFlag) {
      int pos = profileFigures.indexOf(f);
      TpoProfileFigure prev = pos <= 0 ? null : (TpoProfileFigure)profileFigures.get(pos-1),
        next = pos >= (profileFigures.size()-1) ? null : (TpoProfileFigure)profileFigures.get(pos+1);
      if (prev != null && !prev.sessionFlag) list.add(new MenuItem(get("LBL_MERGE_WITH_PREV_PROFILE"), () -> {
        mergeRanges.add(new long[] {prev.profile.getStartTime(), f.profile.getEndTime()});
        saveSettings();
      }));
      if (next != null && !next.sessionFlag) list.add(new MenuItem(get("LBL_MERGE_WITH_NEXT_PROFILE"), () -> {
        mergeRanges.add(new long[] {st, next.profile.getEndTime()});
        saveSettings();
      }));
    }
    return new MenuDescriptor(list, true);
  }

  /**
   * Finishes the current builder, if any, before the base class tears the study down.
   */
  @Override
  public void destroy() {
    if (tickHandler != null)
      tickHandler.finish();
    super.destroy();
  }

  /**
   * Rebuilds the three edit collections from their stored strings, copies every setting into its
   * field, rebuilds the letter colors, and lays the figures out again only if a calculation has
   * already produced a builder.
   */
  @Override
  public void onSettingsUpdated(DataContext ctx) {
    final var settings = getSettings();
    alignedTimes.clear();
    // Each token goes through Long.valueOf, so a token that is not a number throws
    // NumberFormatException.
    for(String s : Util.tokenize(settings.getString(ALIGN_LETTER_TPOS_KEY), '|')) {
      alignedTimes.add(Long.valueOf(s));
    }
    splitTimes.clear();
    for(String s : Util.tokenize(settings.getString(SPLITS_KEY), '|')) {
      splitTimes.add(Long.valueOf(s));
    }
    mergeRanges.clear();
    for(String s : Util.tokenize(settings.getString(MERGES_KEY), '|')) {
      // A merge entry has the form start,end; an entry with fewer than two parts is skipped, and
      // any parts after the second are ignored.
      List toks = Util.tokenize(s, ',');
      if (toks.size() < 2) continue;
      mergeRanges.add(new long[] {Long.valueOf((String)toks.get(0)), Long.valueOf((String)toks.get(1))});
    }

    timeFrame = settings.getBarSize(TIMEFRAME_KEY);
    useChartBarSize = settings.is("useChartBS");
    padding = settings.getInt("padding");
    lineFont = settings.getFont(LINE_FONT_KEY);
    volumeFont = settings.getFont(VP_VOLUME_KEY);
    tickInterval = settings.getInteger(TICK_INTERVAL_KEY, 1);
    adjustBarWidth = settings.is("adjustBW");
    rthOnly = settings.is(RTH_DATA_KEY);
    splitEth = settings.is(SPLIT_ETH_KEY);
    useBars = settings.is(USE_BARS_KEY);
    // vpLeftSide and vpRightAlign are true only when the stored strings equal LEFT and RIGHT.
    vpLeftSide = Util.compare(settings.getString(VP_SIDE_KEY), LEFT_VALUE);
    vpRightAlign = Util.compare(settings.getString(VP_ALIGN_KEY), RIGHT_VALUE);
    colorMode = (ColorMode)settings.getEnum("colorMode");
    cellColors = (ColorMap)settings.get("cellColors");
    // A missing or empty color map falls back to the defaults and is written back to settings, so
    // the loop below has colors to cycle through.
    if (cellColors == null || Util.isEmpty(cellColors.getAWTColors())) {
      settings.set("cellColors", (cellColors = DEFAULT_CELL_COLORS));
    }
    Map map = new HashMap();
    int index = 0;
    var colors = cellColors.getColors();
    // Gives letters colors in order and wraps to the first color when the list runs out; with the
    // nine defaults, the tenth letter gets the first color again.
    for(String l : TPOProfile.letters) {
      if (index >= colors.size()) index = 0;
      map.put(l, UIUtil.toAwtColor((javafx.scene.paint.Color)colors.get(index++)));
    }
    letterColors = map;
    colorLetters = settings.is("colorLetters");
    width = settings.getDouble(WIDTH_KEY);
    constrainWidth = settings.is(CONSTRAIN_WIDTH_KEY);
    alignLetters = settings.is(ALIGN_LETTERS_KEY);
    pocColor = settings.getColorInfo(POC_COLOR_KEY);
    vpWidth = settings.getDouble(VP_WIDTH_KEY);
    showVolumeProfile = settings.is(SHOW_VP_KEY);
    showBidAsk = settings.is(SHOW_BID_ASK_KEY);
    vpAskColor = settings.getColor(VP_ASK_COLOR_KEY);
    vpBidColor = settings.getColor(VP_BID_COLOR_KEY);
    vpBarColor = settings.getColor(VP_BAR_COLOR_KEY);
    formatMk = settings.is(FORMAT_MK_KEY);
    cellCountFont = settings.getFont(ROW_TOTALS_KEY);
    vpPocColor = settings.getColorInfo(VP_POC_COLOR_KEY);
    showVpRange = settings.is(SHOW_VP_RANGE_KEY);
    // Percent to ratio: 70 becomes 0.7.
    vpRangeRatio = settings.getInteger(VP_PER_RANGE_KEY)/ 100.0;
    vpRangeBarColor = settings.getColorInfo(VP_RANGE_BAR_COLOR_KEY);
    openMarkerColor = settings.getColorInfo(OPEN_MARKER_KEY);
    ibrEnabled = settings.is(IBR_ENABLED_KEY);
    orEnabled = settings.is(OR_ENABLED_KEY);
    closeMarkerColor = settings.getColorInfo(CLOSE_MARKER_KEY);
    showRange = settings.is(SHOW_RANGE_KEY);
    rangeRatio = settings.getInteger(PER_RANGE_KEY) / 100.0;
    rangeByTime = Util.compare(settings.getString(RANGE_TYPE_KEY), TIME_VALUE);
    rangeBarColor = settings.getColorInfo(RANGE_BAR_COLOR_KEY);
    vpRangeFillColor = settings.getColorInfo(VP_RANGE_FILL_KEY);
    vpRangeLinePath = settings.getPath(VP_RANGE_LINE_KEY);
    rangeFillColor = settings.getColorInfo(RANGE_FILL_KEY);
    rangeLinePath = settings.getPath(RANGE_LINE_KEY);
    nakedRl = settings.is(NAKED_RL_KEY);
    midLinePath = settings.getPath(MID_LINE_KEY);
    highLinePath = settings.getPath(HIGH_LINE_KEY);
    lowLinePath = settings.getPath(LOW_LINE_KEY);
    vpPocLinePath = settings.getPath(VP_POC_LINE_KEY);
    vpPocSessionSetting = settings.getString(VP_POC_SESSION_KEY);
    vpNakedPocFlag = settings.is(VP_NAKED_POC_KEY);
    pocLinePath = settings.getPath(POC_LINE_KEY);
    nakedPoc = settings.is(NAKED_POC_KEY);
    pocSession = settings.getString(POC_SESSION_KEY);
    spColorInfo = settings.getColorInfo(SP_COLOR_KEY);
    spStartOfProfile = settings.is("spSOP");
    ibrTop1Path = settings.getPath(IBR_TOP1_KEY);
    ibrBottom1Path = settings.getPath(IBR_BOTTOM1_KEY);
    ibrExt1Ratio = settings.getInteger(IBR_EXT1_KEY, 0) / 100.0;
    ibrTop2Path = settings.getPath(IBR_TOP2_KEY);
    ibrBottom2Path = settings.getPath(IBR_BOTTOM2_KEY);
    ibrExt2Ratio = settings.getInteger(IBR_EXT2_KEY, 0) / 100.0;
    ibrTop3Path = settings.getPath(IBR_TOP3_KEY);
    ibrBottom3Path = settings.getPath(IBR_BOTTOM3_KEY);
    ibrExt3Ratio = settings.getInteger(IBR_EXT3_KEY, 0) / 100.0;
    ibrTop4Path = settings.getPath(IBR_TOP4_KEY);
    ibrBottom4Path = settings.getPath(IBR_BOTTOM4_KEY);
    ibrExt4Ratio = settings.getInteger(IBR_EXT4_KEY, 0) / 100.0;
    ibrColor = settings.getColor(IBR_COLOR_KEY);
    orColor = settings.getColor(OR_COLOR_KEY);
    barColor = settings.getColor(BAR_COLOR_KEY);
    ethBarColorInfo = settings.getColorInfo(ETH_BAR_COLOR_KEY);
    openCellColor = settings.getColorInfo("openCellColor");
    closeCellColor = settings.getColorInfo("closeCellColor");
    cellGradient = settings.is(CELL_GRADIENT_KEY);
    session1 = settings.getTimeFrame(SESSION1_KEY);
    session1ColorInfo = settings.getColorInfo(SESSION1_COLOR_KEY);
    session2 = settings.getTimeFrame(SESSION2_KEY);
    session2ColorInfo = settings.getColorInfo(SESSION2_COLOR_KEY);
    session3 = settings.getTimeFrame(SESSION3_KEY);
    session3ColorInfo = settings.getColorInfo(SESSION3_COLOR_KEY);
    letterFont = settings.getFont(LETTER_FONT_KEY);
    letterFontEth = settings.getFont(LETTER_FONT_ETH_KEY);
    tpoCount = Util.toInt(settings.getInteger(TPO_COUNT_KEY));
    showAll = settings.is(SHOW_ALL_KEY);
    // Before the first calculation there is no builder and so no profiles to place.
    if (tickHandler != null)
      layoutFigures(tickHandler, getDataContext());
  }

  /**
   * Resets both flags so calculateValues schedules a fresh calculation, forgets the computed
   * session starts, and finishes the current builder while keeping the tickHandler reference.
   */
  @Override
  public void clearState() {
    calculating = false;
    dayStarts.clear();
    eveningStarts.clear();
    calculated = false;
    if (tickHandler != null)
      tickHandler.finish();
  }

  @Override
  public void onFiguresLaidOut(DrawContext ctx) {
  }

  public boolean isWidthAdjusted() {
    return canAdjustWidth();
  }

  /**
   * Reduces the cell width and the volume profile width by availWidth, spread over the last
   * figure's maxCellCount, and stores the results as settings; the width and vpWidth fields are
   * not changed here. With the volume profile shown, each takes half: width 10, vpWidth 100,
   * availWidth 40 and maxCellCount 8 give 7.5 and 80. Without it the cells take all of it: 10 -
   * 40/8 = 5.
   */
  public void adjustWidths(double availWidth) {
    if (!canAdjustWidth()) return;
    if (Util.isEmpty(profileFigures)) return;
    var lp = (TpoProfileFigure)profileFigures.getLast();
    // A zero or negative cell count returns early, which also keeps the divisions below from
    // dividing by zero.
    if (lp.maxCellCount <= 0) return;
    var settings = getSettings();
    double nvw = vpWidth, nw = width;
    if (showVolumeProfile) {
      nvw -= availWidth / 2;
      nw -= (availWidth / 2) / lp.maxCellCount;
    } else {
      nw -= availWidth / lp.maxCellCount;
    }
    // Cell width is floored at 1 and volume profile width at 10, the lowest value its descriptor
    // allows.
    if (nw < 1) nw = 1;
    if (nvw < 10) nvw = 10;
    settings.set(VP_WIDTH_KEY, new DoubleValueInfo(nvw));
    settings.set(WIDTH_KEY, new DoubleValueInfo(nw));
  }

  /**
   * On the first call after a reset it adds the loading figure, settles rthOnly, and hands
   * calculateProfiles to Util.schedule instead of running it inline; an empty or missing series
   * returns before scheduling.
   */
  @Override
  protected void calculateValues(DataContext ctx) {
    BarSize bs = useChartBarSize ? ctx.getChartBarSize() : timeFrame;
    if (!calculated && bs != null) {
      addFigure(tpoFigure);
      // RTH-only data is used when either the data context is RTH or the setting asks for it.
      rthOnly = ctx.isRTH() || getSettings().is(RTH_DATA_KEY);
      var ds = ctx.getDataSeries(bs);
      if (ds == null || ds.size() == 0) return;
      Util.schedule(() -> calculateProfiles(ctx));
    }
  }

  /**
   * Falls back to the chart bar size when no timeframe has been set.
   */
  BarSize effectiveBarSize() {
    if (useChartBarSize || timeFrame == null) return getDataContext().getChartBarSize();
    return timeFrame;
  }

  /**
   * True only when Split ETH is on, RTH-only is off, and the effective bar size is daily (1440
   * minutes).
   */
  boolean showsEveningSplit() {
    return splitEth && !rthOnly && effectiveBarSize().getIntervalMinutes() == 1440;
  }

  /**
   * True only when width adjustment is on and the effective bar size is the chart's own bar size.
   */
  boolean canAdjustWidth() {
    return adjustBarWidth && Util.compare(effectiveBarSize(), getDataContext().getChartBarSize());
  }

  /** Profiles sit side by side over the chart bars that were widened to hold them, instead of at their times. */
  boolean isCompactLayout() {
    // The same test as canAdjustWidth, so the compact layout and the bar-width tuning in
    // layoutFigures always go together.
    return canAdjustWidth();
  }

  /** Each day is split into an evening (ETH) and a day (RTH) profile. */
  boolean isSplitBySession() {
    return showsEveningSplit();
  }

  /**
   * Steps back whole days from the instrument's evening session start for time until the result is
   * strictly before time. For example, a start of 18:00 on the same day against a time of 09:00
   * steps back once to 18:00 the day before; a start equal to time is also stepped back.
   */
  long eveningSessionStart(long time, Instrument inst) {
    long estart;
    for(estart = inst.getStartOfEveningSession(time); estart >= time; estart -= 86400000L) {}
    return estart;
  }

  /**
   * Rebuilds every profile: it checks the inputs, picks the first bar, records day and evening
   * starts when splitting, replays ticks into a new builder and lays the figures out. Every exit
   * passes the finally block, so calculated becomes true even when a check stops the run, and no
   * new run is scheduled until clearState.
   */
  protected void calculateProfiles(DataContext ctx) {
    if (calculating) return;
    try {
      calculating = true;
      calcStartTime = System.currentTimeMillis();
      int si = getSettings().getInteger(SUB_INTERVAL_KEY, 30);
      Instrument instr = ctx.getInstrument();
      BarSize bs = useChartBarSize ? ctx.getChartBarSize() : timeFrame;
      // For example, a 30-minute sub-interval against a 15-minute timeframe stops here.
      if (si > bs.getIntervalMinutes()) {
        warning("TPOStudy::calculateValues() sub interval is larger than the time frame! sub: " + si + " tf: " + bs.getIntervalMinutes());
        return;
      }
      var ds = ctx.getDataSeries(bs);
      if (ds.size() == 0) return;
      var bds = ctx.getDataSeries();
      // Stops when the chart's own bars are longer than the profile timeframe.
      if (bds.getBarSize().getIntervalMinutes() > bs.getIntervalMinutes()) return;
      // For example, 100 bars with tpoCount 10 start at index 90, while tpoCount 150 would give
      // -50 and is clamped to 0.
      int startIndex = (showAll ? 0 : ds.size() - tpoCount);
      if (startIndex < 0) startIndex = 0;
      int index = startIndex;
      long start = ctx.getDataSeries().getStartTime(0);
      // Skips bars that end before the chart series' first bar starts, so the replay begins at the
      // first profile bar that overlaps the chart's data.
      while(index < ds.size()) {
        if (ds.getEndTime(index) >= start) break;
        index++;
      }
      if (showsEveningSplit()) {
        // This first index is startIndex, so it is clamped at zero too, for when tpoCount is
        // larger than the series size.
        int first = startIndex;
        // midnight and next bound a one-day window in the instrument's time zone; last holds the
        // previous pass's day start and is zero before the first pass.
        long midnight = Util.getMidnight(ds.getStartTime(first), instr.getTimeZone()), last = 0L, next = midnight + 86400000L;
        // Makes one pass per day, ds.size() + 10 - first passes in all, so days after the last
        // loaded bar get session starts too.
        for(int i = first; i < ds.size() + 10; i++) {
          long bar = Util.getStartOfBar(midnight, next, instr, bs, true);
          long estart = eveningSessionStart(bar, instr);
          // Getting the same start as the previous pass means this window held no new day, so it
          // jumps to the next day's start, recomputes that day's evening start, and moves midnight
          // forward to the first midnight not before it.
          if (bar == last) {
            bar = Util.getStartOfNextDay(bar, instr, true);
            estart = eveningSessionStart(bar, instr);
            midnight = Util.getMidnight(bar, instr.getTimeZone());
            while(midnight < bar) {
              midnight += 86400000L;
            }
          } else {
            midnight += 86400000L;
          }
          next = midnight + 86400000L;
          dayStarts.add(bar);
          eveningStarts.add(estart);
          last = bar;
        }
      }
      // Any earlier builder is finished before a new one replaces it.
      if (tickHandler != null) tickHandler.finish();
      // The replay starts at that bar's start and runs to the current time plus 300,000 ms (five
      // minutes), with the new builder passed to instr.forEachTick to receive each tick.
      long st = Util.getStartOfBar(ds.getStartTime(index), ds.getEndTime(index), instr, ds.getBarSize(), rthOnly);
      TPOProfileBuilder tp = new TPOProfileBuilder(this, index, ds, rthOnly);
      instr.forEachTick(st, ctx.getCurrentTime()+300000, rthOnly, useBars, tp);
      tickHandler = tp;
      layoutFigures(tp, ctx);
    } finally {
      calculated = true;
      calculating = false;
    }
  }

  /**
   * Turns the builder's profiles into figures. It keeps only the newest ones, applies merges and
   * splits, marks each figure's session, links neighbours, tunes bar widths when allowed, and
   * publishes the list inside one figure update.
   */
  private void layoutFigures(TPOProfileBuilder tp, DataContext ctx) {
    DataContextImpl ctxa = (DataContextImpl)ctx;
    ArrayList<TPOProfile> profiles = new ArrayList();
    // Null cache entries are skipped, and the profiles are then sorted by start time rather than
    // relying on the cache's order.
    for(TPOProfile v : (Collection<TPOProfile>)tp.profileCache.values()) {
      if (v != null) profiles.add(v);
    }
    profiles.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
    // Each split adds a profile, so the kept count grows with the number of splits: tpoCount 10, 2
    // splits and 15 profiles keep the last 12.
    int remaining = tpoCount + splitTimes.size();
    if (!showAll && profiles.size() > remaining) {
      var p2 = new ArrayList<TPOProfile>();
      for(int i = profiles.size() - remaining; i < profiles.size(); i++) p2.add(profiles.get(i));
      profiles = p2;
    }

    beginFigureUpdate();
    try {
      ctxa.autoFitBars();
      ArrayList<TpoProfileFigure> figures = new ArrayList();
      TpoProfileFigure last = null;
      for(TPOProfile profile : profiles) {
        // In replay mode, profiles that start after the replay's current time are left out.
        if (ctxa.isReplayMode() && profile.getStartTime() > ctxa.getCurrentTime()) continue;
        // The figure gets the volume profile stored under its own start time.
        TpoProfileFigure fig = new TpoProfileFigure(this, profile, (VolumeProfile)tp.volumeProfiles.get(profile.getStartTime()));
        long[] tb = null;
        // Of the merge ranges starting at this profile, the one with the latest end becomes its
        // timeBounds.
        for(long[] r : (List<long[]>)mergeRanges) {
          if (r[0] != profile.getStartTime()) continue;
          if (tb == null || r[1] > tb[1]) tb = r;
        }
        if (tb != null) {
          fig.timeBounds = tb;
        } else if (splitTimes.contains(profile.getStartTime())) {
          fig.sessionFlag = true;
          if (last != null) {
            last.linkedProfile = fig;
            last.sessionFlag = true;
          }
        }
        // A start found in dayStarts marks the figure as RTH and one found in eveningStarts marks
        // it as ETH; otherwise it is neither, which covers every profile when the evening split is
        // off.
        if (dayStarts.contains(profile.getStartTime())) {
          fig.ethSession = false;
          fig.rthSession = true;
        } else if (eveningStarts.contains(profile.getStartTime())) {
          fig.ethSession = true;
          fig.rthSession = false;
        } else {
          fig.ethSession = false;
          fig.rthSession = false;
        }
        // Figures are chained both ways in start order.
        if (last != null) {
          last.nextProfile = fig;
          fig.prevProfile = last;
        }
        figures.add(fig);
        last = fig;
      }
      StudyWrapper sw = ctxa.getChartContext();
      ChartDrawContext dctx = sw == null ? null : sw.getDrawContext();
      // Without a draw context nothing is published; the finally block still ends the update and
      // resets the bars, and the old profileFigures stay in place.
      if (dctx == null) return;

      // Bar widths are cleared first, so widths from an earlier layout do not remain when
      // adjustment is now off or a profile has moved.
      ctxa.clearBarWidths();
      if (canAdjustWidth()) { // Tune bar widths to the profile widths
        TpoProfileFigure lp = null;
        int lastIndex = -1;
        double lastWidth = 0;
        DataSeries ds = ctxa.getDataSeries();

        for(TpoProfileFigure fig : figures) {
          TPOProfile prof = fig.profile;
          // The midpoint picks the bar: a profile from 0 to 86,400,000 looks up time 43,200,000.
          long t = (prof.getStartTime() + prof.getEndTime()) / 2; // Set at the middle of the TPO
          // With the evening split, the lookup uses the profile's start plus two hours instead.
          if (showsEveningSplit()) t = prof.getStartTime() + (2 * 3600000L);
          var index = ds.findIndex(t);
          // Only a positive index is used; any other result leaves the profile without a bar width
          // and prints a message.
          if (index > 0) {
            fig.layout(dctx);
            double w = fig.computeWidth() + padding;

            if (showsEveningSplit()) {
              // With the evening split, only the day figure sets a width, and it adds the width of
              // the figure before it so both profiles share one bar.
              if (fig.rthSession) {
                if (lp != null) w += lp.computeWidth();
                ctxa.setBarWidthAt(index, w);
              }
            } else {
              // Figures that land on the same bar add up: widths of 40 and then 30 at one index
              // set that bar to 70.
              if (lastIndex == index) w += lastWidth;
              ctxa.setBarWidthAt(index, w);
              lastWidth = w;
              lastIndex = index;
            }
          } else {
            System.err.println("index not found! " + Util.formatMMDDYYYYHHMM(prof.getStartTime()) + " " + index + " series size: " + ctxa.getDataSeries().size());
          }
          lp = fig;
        }
      }
      // The list is published and passed to setFigures only after every figure is built.
      profileFigures = figures;
      setFigures(figures);
    } finally {
      endFigureUpdate();
      ctxa.resetBars();
    }
  }

  /**
   * Feeds a live tick to the builder. If the builder moved on to a new current profile, figures
   * are laid out again; otherwise a redraw is enough.
   */
  @Override
  public void onTick(DataContext ctx, Tick tick) {
    var tp = this.tickHandler;
    if (tp == null) return;
    var tpo = tp.tpoProfile;
    tp.onTick(tick);
    if (tpo != tp.tpoProfile) {
      layoutFigures(tp, ctx);
    } else {
      notifyRedraw();
    }
  }

  /**
   * Formats a volume through Util.formatVol using the formatMk option.
   */
  final String formatVolume(double d) { return Util.formatVol(d, formatMk); }

  /**
   * Writes alignedTimes and splitTimes as ascending times joined by '|', and mergeRanges as
   * start,end pairs joined by '|' in list order; an empty collection writes an empty string. For
   * example, splits at 1000 and 2000 and one merge from 1000 to 5000 are stored as 1000|2000 and
   * 1000,5000, the format onSettingsUpdated parses.
   */
  private void saveSettings() {
    String val = "";
    var s = getSettings();
    for(Long l : (SortedSet<Long>)alignedTimes) {
      if (l == null) continue;
      if (!Util.isEmpty(val)) val += "|";
      val += l;
    }
    s.setString(ALIGN_LETTER_TPOS_KEY, val);

    val = "";
    for(Long l : (SortedSet<Long>)splitTimes) {
      if (l == null) continue;
      if (!Util.isEmpty(val)) val += "|";
      val += l;
    }
    s.setString(SPLITS_KEY, val);

    val = "";
    for(long[] r : (List<long[]>)mergeRanges) {
      if (r == null) continue;
      if (!Util.isEmpty(val)) val += "|";
      val += r[0] + "," + r[1];
    }
    s.setString(MERGES_KEY, val);
  }

  /** How the cells are colored: one bar color for all, or by letter cycling through the cell colors. */
  enum ColorMode { SOLID, CYCLE }
}
