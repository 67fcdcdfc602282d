package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Open, high, low and close of a longer period (a day by default) drawn over the chart as lines,
 * with the previous period's open, high and low, the high and low before the candle window, the
 * opening range of the candle window and the midpoint. The candle window is a part of the period
 * (the regular session of a day, say); when the lines are aligned to it only the bars inside it
 * make the period's prices.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="OHLC",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_OHLC",
    label="LBL_OHLC",
    desc="DESC_OHLC",
    menu="MENU_OVERLAY",
    overlay=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/ohlc.htm")
public class OHLC extends Study
{
  /** The periods read so far, oldest first; the tick updater adds to it while the figure reads it. */
  final List<OhlcBar> bars = Collections.synchronizedList(new ArrayList<OhlcBar>());
  /** The periods the figure laid out last. */
  List<OhlcBar> visibleBars = new ArrayList<OhlcBar>();

  PathInfo openPath, highPath, lowPath, closePath, midPath;
  PathInfo prevOpenPath, prevHighPath, prevLowPath;
  PathInfo openingHighPath, openingLowPath, openingRangeHighPath, openingRangeLowPath;
  PathInfo lastHighPath, lastLowPath, lastMidPath;
  FontInfo labelInfo;
  /** Where the price label sits on its line: "L" left, "M" middle or "R" right. */
  String labelAlignment = "R";
  boolean extendLabels;
  /** Only the bars inside the candle window make the period's prices, and the lines start there. */
  boolean alignToCandle;
  /** The candle window: its start after the start of the period and its length, in milliseconds. */
  long candleOffset, candleLength;
  /** The length of the opening range from the start of the candle window, in milliseconds. */
  long openingRangeDuration;

  private BarSize periodSize;
  private OhlcTickUpdater tickUpdater;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new BarSizeDescriptor("barSize", get("LBL_PERIOD"), BarSize.day(1)));
    inputs.addRow(new BooleanDescriptor("alignToCandle", get("LBL_ALIGN_TO_CANDLE"), false));
    inputs.addRow(new IntegerDescriptor("candleStart", get("LBL_CANDLE_START_MIN"), 0, 0, 99999, 1));
    inputs.addRow(new IntegerDescriptor("candleLength", get("LBL_CANDLE_LENGTH_MIN"), 1440, 1, 99999, 1));
    inputs.addRow(new IntegerDescriptor("openingRange", get("LBL_OPENING_RANGE_MIN"), 30, 1, 9999, 1));

    SettingGroup lines = tab.addGroup(get("LINES"));
    lines.addRow(new PathDescriptor("openPath", get("LBL_OPEN"), defaults.getLineColor(), 1.0f, null, true, false, true));
    lines.addRow(new PathDescriptor("highPath", get("LBL_HIGH"), defaults.getGreen(), 1.0f, null, true, false, true));
    lines.addRow(new PathDescriptor("lowPath", get("LBL_LOW"), defaults.getRed(), 1.0f, null, true, false, true));
    lines.addRow(new PathDescriptor("closePath", get("LBL_CLOSE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, false, false, true));
    lines.addRow(new PathDescriptor("midPath", get("LBL_MID"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, false, false, true));
    lines.addRow(new PathDescriptor("prevOpenPath", get("LBL_PREV_OPEN"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, false, false, true));
    lines.addRow(new PathDescriptor("prevHighPath", get("LBL_PREV_HIGH"), defaults.getGreen(), 1.0f, new float[] {3, 3}, false, false, true));
    lines.addRow(new PathDescriptor("prevLowPath", get("LBL_PREV_LOW"), defaults.getRed(), 1.0f, new float[] {3, 3}, false, false, true));
    lines.addRow(new PathDescriptor("openingHighPath", get("LBL_OPENING_HIGH"), defaults.getGreen(), 1.0f, new float[] {1, 2}, false, false, true));
    lines.addRow(new PathDescriptor("openingLowPath", get("LBL_OPENING_LOW"), defaults.getRed(), 1.0f, new float[] {1, 2}, false, false, true));
    lines.addRow(new PathDescriptor("openingRangeHighPath", get("LBL_OPENING_RANGE_HIGH"), defaults.getGreen(), 1.0f, new float[] {1, 2}, false, false, true));
    lines.addRow(new PathDescriptor("openingRangeLowPath", get("LBL_OPENING_RANGE_LOW"), defaults.getRed(), 1.0f, new float[] {1, 2}, false, false, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup last = tab.addGroup(get("LBL_LAST_PERIOD"));
    last.addRow(new PathDescriptor("lastHighPath", get("LBL_HIGH_ON_LAST"), defaults.getGreen(), 1.0f, new float[] {3, 3}, false, false, true));
    last.addRow(new PathDescriptor("lastLowPath", get("LBL_LOW_ON_LAST"), defaults.getRed(), 1.0f, new float[] {3, 3}, false, false, true));
    last.addRow(new PathDescriptor("lastMidPath", get("LBL_MID_ON_LAST"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, false, false, true));
    SettingGroup labels = tab.addGroup(get("LABELS"));
    labels.addRow(new FontDescriptor("labelFont", get("LBL_LABEL_FONT"), defaults.getFont()));
    List<NVP> align = new ArrayList<NVP>();
    align.add(new NVP(get("LBL_LEFT"), "L"));
    align.add(new NVP(get("LBL_MIDDLE"), "M"));
    align.add(new NVP(get("LBL_RIGHT"), "R"));
    labels.addRow(new DiscreteDescriptor("labelAlign", get("LBL_LABEL_ALIGN"), "R", align));
    labels.addRow(new BooleanDescriptor("extendLabels", get("LBL_EXTEND_LABELS"), true));

    sd.addQuickSettings("barSize");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("barSize");
    desc.exportValue(new ValueDescriptor(Values.DHIGH_VAL, get("LBL_HIGH"), new String[] {"barSize"}));
    desc.exportValue(new ValueDescriptor(Values.DLOW_VAL, get("LBL_LOW"), new String[] {"barSize"}));
    desc.exportValue(new ValueDescriptor(Values.DMID_VAL, get("LBL_MID"), new String[] {"barSize"}));
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var s = getSettings();
    periodSize = s.getBarSize("barSize");
    alignToCandle = s.getBoolean("alignToCandle", false);
    candleOffset = s.getInteger("candleStart") * 60000L;
    candleLength = s.getInteger("candleLength") * 60000L;
    openingRangeDuration = s.getInteger("openingRange") * 60000L;
    openPath = s.getPath("openPath");
    highPath = s.getPath("highPath");
    lowPath = s.getPath("lowPath");
    closePath = s.getPath("closePath");
    midPath = s.getPath("midPath");
    prevOpenPath = s.getPath("prevOpenPath");
    prevHighPath = s.getPath("prevHighPath");
    prevLowPath = s.getPath("prevLowPath");
    openingHighPath = s.getPath("openingHighPath");
    openingLowPath = s.getPath("openingLowPath");
    openingRangeHighPath = s.getPath("openingRangeHighPath");
    openingRangeLowPath = s.getPath("openingRangeLowPath");
    lastHighPath = s.getPath("lastHighPath");
    lastLowPath = s.getPath("lastLowPath");
    lastMidPath = s.getPath("lastMidPath");
    labelInfo = s.getFont("labelFont");
    labelAlignment = s.getString("labelAlign");
    if (labelAlignment == null) labelAlignment = "R";
    extendLabels = s.getBoolean("extendLabels", true);
  }

  // The lines of the last period drawn across the whole chart, when the plain line is off.
  boolean showHighOnLast() { return lastHighPath != null && lastHighPath.isEnabled(); }
  boolean showLowOnLast() { return lastLowPath != null && lastLowPath.isEnabled(); }
  boolean showMidOnLast() { return lastMidPath != null && lastMidPath.isEnabled(); }
  boolean showOpeningHigh() { return openingHighPath != null && openingHighPath.isEnabled(); }
  boolean showOpeningLow() { return openingLowPath != null && openingLowPath.isEnabled(); }

  /** The start of the period that follows the one starting at the given time. */
  long periodStart(long time, Instrument instrument, boolean candle)
  {
    return periodEnd(time, instrument, candle);
  }

  /**
   * The end of the period that starts at the given time, or with candle set the end of its candle
   * window (never past the end of the period).
   */
  long periodEnd(long startTime, Instrument instrument, boolean candle)
  {
    long end = Util.getEndOfBar(startTime, startTime, instrument, periodSize, true);
    if (!candle || !alignToCandle) return end;
    return Math.min(end, candleStartTime(startTime, instrument) + candleLength);
  }

  /** The start of the candle window of the period that starts at the given time. */
  long candleStartTime(long startTime, Instrument instrument)
  {
    return alignToCandle ? startTime + candleOffset : startTime;
  }

  /** Reads the bars of the series period by period and adds the figure that draws them. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series.size() == 0 || periodSize == null) return;
    Instrument instrument = ctx.getInstrument();
    bars.clear();
    clearFigures();

    long first = series.getStartTime(0);
    long start = Util.getStartOfBar(first, series.getEndTime(0), instrument, periodSize, true);
    OhlcBar period = new OhlcBar(this, null, start, periodEnd(start, instrument, false),
        candleStartTime(start, instrument), periodEnd(start, instrument, true));
    bars.add(period);
    OhlcBarUpdater updater = new OhlcBarUpdater(this, instrument, period, series);
    try
    {
      // The chart's own bars make the periods.
      instrument.forEachBar(first, ctx.getCurrentTime(), ctx.getChartBarSize(), false, updater);
    }
    catch (MException e)
    {
      com.melsanex.common.Util.log.warning("OHLC: the bars could not be read: " + e.getMessage());
      return;
    }
    tickUpdater = new OhlcTickUpdater(this, instrument, bars.get(bars.size() - 1), series);
    addFigure(new OhlcFigure(this));
  }

  /** Live ticks move the last period on. */
  @Override
  public void onTick(DataContext ctx, Tick tick)
  {
    if (tickUpdater != null) tickUpdater.onTick(tick);
  }

/**
 * Three constants with no fields or methods, so each one carries only its identity and name.
 */
enum Values {
DHIGH_VAL,
DLOW_VAL,
DMID_VAL
};
}
