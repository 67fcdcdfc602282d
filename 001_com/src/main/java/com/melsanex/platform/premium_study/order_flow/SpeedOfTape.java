/*
 * Computes, for each bar, a rolling tape statistic chosen by the mode setting over the last N
 * seconds of ticks, and compares it with a filter that is either a fixed count or an SMA of the
 * statistic. calculateValues replays ticks on a scheduled task from the earliest trailing
 * incomplete bar, feeding a fresh accumulator through TapeTickSubscriber, then swaps it into
 * tapeStats. onTick ignores live ticks while that replay runs and otherwise updates the last bar.
 * Both paths end in updateBar, which writes values, colors and cross signals under a shared lock.
 * A token that is replaced on each replay and on clearState makes writes from superseded replays
 * stop.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Study designed to measure the relative speed of the tape
 */
@StudyHeader(
		namespace="com.melsanex",
		id="SPEED_OF_TAPE",
		rb="com.melsanex.platform.study.nls.strings",
		name="TITLE_SPEED_OF_TAPE",
		label="LBL_SPEED_OF_TAPE",
		desc="DESC_SPEED_OF_TAPE",
		menu="MENU_VOLUME",
		overlay=false,
		studyOverlay=true,
		requiresBarUpdates=true,
		supportsRealValues=false,
		signals=true)
public class SpeedOfTape extends Study
{
  enum Values { SPEED, FILTER }
  enum Signals { CROSS_ABOVE, CROSS_BELOW }

  static final String speedIntervalKey="speedInterval";
  static final String barColorKey="barColor";
  static final String highlightColorKey="highlightColor";
  static final String modeKey="mode";
  static final String autofilterPeriodKey="autofilterPeriod";
  static final String autoFilterPathKey="autoFilterPath";
  static final String filterCountKey="filterCount";
  static final String paintBarsKey="paintBars";

  /**
   * Option values for the mode setting; updateBar passes the selected one straight to the
   * accumulator's get to pick the statistic.
   */
  static final String ticksKey="ticks";
  static final String volumeKey="volume";
  static final String bidVolKey="bidVol";
  static final String askVolKey="askVol";
  static final String deltaKey="delta";

  /**
   * True from the start of a replay until it swaps in its results; while set, onTick drops ticks
   * and calculateValues does not start another replay.
   */
  private volatile boolean calculating=false;
  /**
   * Rolling tick window used by onTick for the live bar; replaced wholesale by the replay's
   * accumulator once a current replay finishes.
   */
  private VolumeAccumulator tapeStats = new VolumeAccumulator();
  /**
   * Identity token for the latest run; any holder of an older token is treated as stale by
   * isCurrent.
   */
  private volatile Object runToken = new Object();
  /**
   * Guards runToken swaps, the tapeStats swap and every series write in updateBar, so a stale run
   * cannot interleave writes with a current one.
   */
  private final Object lock = new Object();

  final boolean isCurrent(Object token) { return token != null && token == runToken; }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd=createSD();
    var tab=sd.addTab(get("TAB_GENERAL"));
    List<NVP> modeItems = new ArrayList<>();
    modeItems.add(new NVP(get("LBL_TICKS"), ticksKey));
    modeItems.add(new NVP(get("LBL_VOLUME"), volumeKey));
    modeItems.add(new NVP(get("LBL_BID_VOLUME"), bidVolKey));
    modeItems.add(new NVP(get("LBL_ASK_VOLUME"), askVolKey));
    modeItems.add(new NVP(get("LBL_DELTA_VOLUME"), deltaKey));

    var grp=tab.addGroup("");
    // The interval is entered in seconds; updateBar converts it to milliseconds.
    grp.addRow(new IntegerDescriptor(speedIntervalKey, get("LBL_SPEED_INTERVAL"), 15, 1, 9999, 1));
    grp.addRow(withGridWidth(new DiscreteDescriptor(modeKey, get("LBL_STATISTIC"), ticksKey, modeItems), 2));
    grp.addRow(withGridWidth(new BarDescriptor("bar", get("LBL_BAR_COLOR"), defaults.getBlue(), true, false), 2));
    grp.addRow(withGridWidth(new IndicatorDescriptor("ind", get("LBL_SPEED_IND"), null, null, false, true, true), 4));
    grp.addRow(new IntegerDescriptor(filterCountKey, get("LBL_FILTER_COUNT"), 100, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor(autofilterPeriodKey, get("LBL_AUTO_FILTER_PERIOD"), 14, 1, 9999, 1));
    grp.addRow(withGridWidth(new PathDescriptor(autoFilterPathKey, get("LBL_FILTER_LINE"), defaults.getLineColor(), 1.0f, null, true, false, true), 4));
    grp.addRow(new ColorDescriptor(highlightColorKey, get("LBL_HIGHLIGHT_COLOR"), defaults.getYellow()),
               new BooleanDescriptor(paintBarsKey, get("LBL_PAINT_BARS"), true, false));
    grp.addRow(withGridWidth(new IndicatorDescriptor("signalInd", get("LBL_AUTO_FILTER_IND"), defaults.getRed(), null, false, true, true), 4));
    grp.addRow(new MarkerDescriptor("upMarker", get("LBL_UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), false, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("LBL_DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), false, true));

    sd.addDependency(new EnabledDependency("autoFilterPath", autofilterPeriodKey, "signalInd")); // Filter period and indicator are enabled when the filter path is enabled
    // Registers filterCount against autoFilterPath with the first argument false; updateBar reads
    // the fixed count only when that path is disabled.
    sd.addDependency(new EnabledDependency(false, "autoFilterPath", new String[]{filterCountKey}));

    // The slider repeats the integer setting's default 15 and range 1 to 9999.
    sd.addQuickSettings(new SettingDescriptor[] { new SliderDescriptor(speedIntervalKey, get("LBL_SPEED_INTERVAL"), 15, 1, 9999, true) });
    sd.addQuickSettings(modeKey, "bar", filterCountKey);
    sd.addQuickSettings(new SettingDescriptor[] { new SliderDescriptor(autofilterPeriodKey, get("LBL_AUTO_FILTER_PERIOD"), 14, 1, 9999, true) });
    sd.addQuickSettings(autoFilterPathKey, highlightColorKey);

    var rd=createRD();
    rd.setLabelSettings(modeKey, speedIntervalKey);
    rd.exportValue(new ValueDescriptor(Values.SPEED, Enums.ValueType.DOUBLE, get("LBL_SPEED"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Values.FILTER, Enums.ValueType.DOUBLE, get("LBL_FILTER"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Signals.CROSS_ABOVE, Enums.ValueType.BOOLEAN, get("LBL_SOT_CROSS_ABOVE"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Signals.CROSS_BELOW, Enums.ValueType.BOOLEAN, get("LBL_SOT_CROSS_BELOW"), new String[] {}));
    rd.declareIndicator(Values.FILTER, "signalInd");
    rd.declareIndicator(Values.SPEED, "ind");
    rd.declareBars(Values.SPEED, "bar");
    rd.declarePath(Values.FILTER, autoFilterPathKey);

    // Both the speed and the filter feed the plot range, with values starting no higher than zero.
    rd.setRangeKeys(Values.SPEED, Values.FILTER);
    rd.setMinTick(1);
    rd.setMaxBottomValue(0);

    rd.declareSignal(Signals.CROSS_ABOVE, get("LBL_SOT_CROSS_ABOVE"));
    rd.declareSignal(Signals.CROSS_BELOW, get("LBL_SOT_CROSS_BELOW"));
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    Settings s=getSettings();
    String mode=s.getString(modeKey);
    var desc=getRuntimeDescriptor();
    // In delta mode the statistic can be negative, so a dashed line marks zero; other modes clear
    // it so a mode switch does not leave the line behind.
    if (Util.compare(mode, deltaKey)) desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] { 3, 3 }));
    else desc.clearHorizontalLines();
  }

  private SettingDescriptor withGridWidth(SettingDescriptor descriptor, int width)
  {
    descriptor.setGridWidth(width);
    return descriptor;
  }

  @Override
  public void clearState()
  {
    // Resetting the flag, emptying the window and replacing the token together make any in-flight
    // replay stale, so it can neither swap in its accumulator nor write bars.
    calculating=false;
    tapeStats.clear();
    synchronized (lock) { runToken = new Object(); }
    super.clearState();
  }

  @Override
  public void onBarClose(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Marking the closed bar complete decides where the next replay begins, since calculateValues
    // scans back only over trailing incomplete bars.
    series.setComplete(series.size() - 1);
  }

  /** Okay to ignore Bar updates. We are only looking at ticks. */
  @Override
  public void onBarUpdate(DataContext ctx)
  {
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series=ctx.getDataSeries();
    // A replay already in progress blocks a new one; clearState resets the flag.
    if(!series.hasData() || calculating) return;
    calculating=true;
    int start=0;
    // Finds the first bar of the trailing incomplete run. Example: size 10 with bars 8 and 9
    // incomplete and 7 complete gives start 8. If the last bar is complete the loop breaks at once
    // and start stays 0, so the replay covers the whole series.
    for(int i=series.size()-1; i >= 0; i--) {
      if (series.isComplete(i)) break;
      start=i;
    }
    long startTime=series.getStartTime(start);
    int startIndex=start;
    Instrument instrument=series.getInstrument();
    VolumeAccumulator tickAccum = new VolumeAccumulator();
    Object token;
    // A fresh token makes any earlier replay or live update stale before this one begins.
    synchronized (lock) { token = runToken = new Object(); }
    Util.schedule(() -> {
      // Replays ticks up to one minute past the current time into a private accumulator, so live
      // state is untouched until the swap below.
      instrument.forEachTick(startTime, ctx.getCurrentTime()+60000, ctx.isRTH(), new TapeTickSubscriber(this, token, series, tickAccum, ctx, startIndex));
      synchronized (lock) {
        // If clearState or a newer replay replaced the token, this run's results are discarded.
        if (!isCurrent(token)) return;
        tapeStats = tickAccum;
      }
      calculating = false;
      notifyRangeUpdated();
      notifyValuesUpdated();
    });
  }

  @Override
  public void onTick(DataContext ctx, Tick tick)
  {
    Instrument instrument=ctx.getInstrument();
    // Live ticks are skipped during a replay, because the replay's accumulator replaces tapeStats
    // when it ends.
    if (calculating) return;
    if (!instrument.isInsideTradingHours(tick.getTime(), ctx.isRTH())) return;
    tapeStats.add(tick);
    // The live path always updates the last bar with whatever token is current at this moment.
    updateBar(ctx, tapeStats, ctx.getDataSeries().size()-1, tick, runToken);
  }

  final void updateBar(DataContext ctx, VolumeAccumulator cache, int i, Tick lastTick, Object token)
  {
    DataSeries series=ctx.getDataSeries();
    Settings s=getSettings();
    // Seconds to milliseconds, e.g. the default 15 becomes 15000.
    int speedInt=s.getInteger(speedIntervalKey, 15)*1000;
    PathInfo pi=s.getPath(autoFilterPathKey);
    boolean enableFilter=pi == null ? false : pi.isEnabled();
    int autoPer=s.getInteger(autofilterPeriodKey,14);
    // Held as a double because with the auto filter enabled it is overwritten by the SMA below.
    double filterVal=s.getInteger(filterCountKey,100);
    Color highlightColor=s.getColor(highlightColorKey,ctx.getDefaults().getYellow());
    boolean paintBars=s.is(paintBarsKey);
    // The cutoff is the last tick's time minus the interval; a tick at 100000 ms with a 15 s
    // interval gives 85000.
    cache.removeBefore(lastTick.getTime()-speedInt);
    double val=cache.get(s.getString(modeKey));
    Marker marker=null;
    Signals signal=null;
    String signalMsg=null;
    double signalVal=0;
    synchronized (lock) {
      // A stale run writes nothing and raises no marker or signal.
      if (!isCurrent(token)) return;
      series.setDouble(i, SpeedOfTape.Values.SPEED, val);
      if (enableFilter) {
        // The SMA needs autoPer earlier bars; e.g. with period 14, bars 0 to 13 get a filter of 0.
        if (i >= autoPer) filterVal=Util.toDouble(series.ma(Enums.MAMethod.SMA, i, autoPer, Values.SPEED));
        else filterVal=0;
      }

      // A zero filter is stored as null so no filter point is plotted.
      series.setDouble(i, SpeedOfTape.Values.FILTER, filterVal != 0 ? filterVal : null);
      // Magnitudes are compared so negative delta values highlight too; with a filter of 100,
      // values of 120 or -150 highlight and 80 does not. A zero filter highlights every bar.
      if (Math.abs(val) >= Math.abs(filterVal)) {
        series.setBarColor(i, SpeedOfTape.Values.SPEED, highlightColor);
        if (paintBars) series.setPriceBarColor(i, highlightColor);
      }
      else {
        series.setBarColor(i, SpeedOfTape.Values.SPEED, null);
        if (paintBars) series.setPriceBarColor(i, null);
      }

      // Once a bar has fired a cross, later updates keep its speed and color current but skip
      // signal checks and leave its completion flag unchanged.
      if (series.getBoolean(i, SpeedOfTape.Signals.CROSS_ABOVE, false) || series.getBoolean(i, SpeedOfTape.Signals.CROSS_BELOW, false))
        return;  // Don't update anything after signal is generated

      // With the auto filter on, crosses are checked only after the SMA has enough history.
      if (!enableFilter || i >= autoPer) {
        // The marker is anchored at the bar's start time and the filter level.
        Coordinate coord=new Coordinate(series.getStartTime(i), filterVal);
        if (crossedAbove(series, i, SpeedOfTape.Values.SPEED, SpeedOfTape.Values.FILTER)) {
          series.setBoolean(i, SpeedOfTape.Signals.CROSS_ABOVE, true);
          MarkerInfo marker2=getSettings().getMarker("upMarker");
          String msg=get("SOT_CROSS_ABOVE", format(val), format(filterVal), format(series.getClose(i)));
          // A disabled marker setting still records the signal and message, only the figure is
          // skipped.
          if (marker2.isEnabled()) marker=new Marker(coord, Enums.Position.BOTTOM, marker2, msg);
          signal=SpeedOfTape.Signals.CROSS_ABOVE;
          signalVal=round(val);
          signalMsg=msg;
        }
        else if (crossedBelow(series, i, SpeedOfTape.Values.SPEED, SpeedOfTape.Values.FILTER)) {
          series.setBoolean(i, SpeedOfTape.Signals.CROSS_BELOW, true);
          MarkerInfo marker2=getSettings().getMarker("downMarker");
          String msg=get("SOT_CROSS_BELOW", format(val), format(filterVal), format(series.getClose(i)));
          if (marker2.isEnabled()) marker=new Marker(coord, Enums.Position.TOP, marker2, msg);
          signal=SpeedOfTape.Signals.CROSS_BELOW;
          signalVal=round(val);
          signalMsg=msg;
        }
      }

      // Marks the bar complete after its values are written.
      series.setComplete(i);
    }

    // The figure and signal are emitted outside the lock, using values captured inside it.
    if(marker != null) addFigure(marker);
    // Signals fire only on the live path; bars written during a replay, while calculating is set,
    // record the boolean flag without a signal.
    if(signal != null && !calculating) ctx.signal(i, signal, signalMsg, signalVal);
  }
}
