/*
 * Plots per-bar ask and bid volume as two series and signals when ask volume crosses bid volume. A
 * full calculation is handed to Util.schedule: computeValues replays instrument ticks into a
 * BidAskVolumeUpdater, starting from the first incomplete bar in the window. onTick adds live
 * ticks to the last bar, and onBarClose marks crossings on it. The calculating flag keeps live
 * updates out while a replay runs, and scheduled stops a second calculation from being queued.
 * clearState resets both flags.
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
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace = "com.melsanex",
    id = "BIDASKVOL", 
    rb = "com.melsanex.platform.study.nls.strings", 
    name = "TITLE_BIDASK_VOLUME",
    label = "LBL_BIDASK_VOL",
    desc = "DESC_BIDASK_VOL", 
    menu = "MENU_VOLUME",
    overlay = false,
    studyOverlay = true,
    signals = true, 
    requiresBarUpdates = true,
    allowTickAggregate = true, 
    allowTickFilter = true,
    helpLink="https://docs.example/studies/bid_ask_volume.htm"
)
public class BidAskVolume extends Study {
  enum Values { ASK_VOL, BID_VOL }
  enum Signals { CROSS_ABOVE, CROSS_BELOW }
  static final String COUNT = "count", SHOW_ALL = "showAll", RTH_DATA = "rthData", ASK_PATH = "askPath", BID_PATH = "bidPath",
    ASK_IND="askInd", BID_IND="bidInd";

  @Override
  public void initialize(Defaults defaults) {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("TAB_INPUTS"));
    grp.addRow(new IntegerDescriptor(COUNT, get("LBL_BAR_COUNT"), 20, 1, 9999, 1),
        new BooleanDescriptor(SHOW_ALL, get("LBL_SHOW_ALL"), false, false));
    grp.addRow(new BooleanDescriptor(RTH_DATA, get("LBL_RTH_DATA"), false, false));

    grp = tab.addGroup(get("LBL_DISPLAY"));
    grp.addRow(new PathDescriptor(ASK_PATH, get("LBL_ASK_VOLUME"), defaults.getGreenLine(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor(BID_PATH, get("LBL_BID_VOLUME"), defaults.getRedLine(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor(ASK_IND, get("LBL_ASK_INDICATOR"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(BID_IND, get("LBL_BID_INDICATOR"), defaults.getRed(), null, false, true, true));
    grp.addRow(new MarkerDescriptor("upMarker", get("LBL_UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), false, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("LBL_DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), false, true));

    sd.addDependency(new EnabledDependency(false, SHOW_ALL, COUNT));
    
    sd.addQuickSettings(COUNT, SHOW_ALL, RTH_DATA, ASK_PATH, BID_PATH, "upMarker", "downMarker");
    sd.rowAlign(COUNT, SHOW_ALL);

    var desc = createRD();
    desc.declarePath(Values.ASK_VOL, ASK_PATH);
    desc.declarePath(Values.BID_VOL, BID_PATH);
    desc.declareIndicator(Values.ASK_VOL, ASK_IND);
    desc.declareIndicator(Values.BID_VOL, BID_IND);
    // Both series feed the value range, so they share one scale.
    desc.setRangeKeys(Values.ASK_VOL, Values.BID_VOL);
    desc.setMinTick(1.0);
    desc.addHorizontalLine(new LineInfo(0.0, null, 1.0f, new float[] {3, 3}));
    // The axis bottom is pinned at 0, matching the dashed zero line.
    desc.setFixedBottomValue(0);
    desc.declareSignal(Signals.CROSS_ABOVE, get("LBL_ASK_CROSS_ABOVE_BID"));
    desc.declareSignal(Signals.CROSS_BELOW, get("LBL_ASK_CROSS_BELOW_BID"));
  }

  /**
   * Resetting both flags lets calculateValues queue a fresh calculation after the state is
   * cleared.
   */
  @Override public void clearState() {
    calculating = false;
    scheduled = false;
    super.clearState();
  }

  @Override
  public void onBarClose(DataContext ctx) {
    // During a replay the last bar is skipped; otherwise crossings are checked on the newest bar.
    if (calculating) return;
    DataSeries data = ctx.getDataSeries();
    int idx = data.size() - 1;
    markCrossings(ctx, data, idx);
  }
  
  @Override
  protected void calculateValues(DataContext ctx) {
    // Only one calculation is queued at a time, and an empty series queues nothing.
    if (scheduled || calculating || !ctx.getDataSeries().hasData()) return;
    scheduled = true;
    Util.schedule(() -> computeValues(ctx));
  }

  @Override
  public void onBarUpdate(DataContext ctx) {
  }

  private void computeValues(DataContext ctx) {
    calculating = true;

    boolean showAll = getSettings().is(SHOW_ALL);
    int count = getSettings().getInteger(COUNT);
    DataSeries data = ctx.getDataSeries();
    // If count is larger than the series size, the window starts at the first bar.
    int startIdx = showAll ? 0 : Math.max(0, data.size() - count);
    int dataIdx = startIdx;
    // Searches back from the last bar for the newest complete bar in the window. dataIdx becomes
    // the bar after it, or startIdx if none in the window is complete.
    for (int x = data.size() - 1; x >= startIdx; x--) {
      if (data.isComplete(x)) {
        dataIdx = x + 1;
        break;
      }
    }

    if (!showAll) {
      // Clear values for older bars
      for (int x = data.size() - count - 1; x >= 0 && data.isComplete(x); x--) {
        data.setFloat(x, Values.ASK_VOL, 0f);
        data.setFloat(x, Values.BID_VOL, 0f);
      }
    }

    // Calculate from the oldest unfinished bar
    Instrument instr = data.getInstrument();
    boolean rthOnly = getSettings().is(RTH_DATA);
    long startTime = Util.getStartOfBar(data.getStartTime(dataIdx), data.getEndTime(dataIdx), instr, data.getBarSize(), rthOnly);
    BidAskVolumeUpdater updateTicks = new BidAskVolumeUpdater(this, dataIdx, ctx, rthOnly);
    // Replays ticks from the start of the dataIdx bar up to five minutes past the current time,
    // keeping only regular-hours ticks when rthOnly is set.
    instr.forEachTick(startTime, ctx.getCurrentTime() + (1000 * 60 * 5) /*5 mins*/, rthOnly, updateTicks);
    updateTicks.finishBar();

    // scheduled is not reset here, so later calculateValues calls return early until clearState
    // runs.
    calculating = false;
    notifyRangeUpdated();
    notifyValuesUpdated();
    notifyRedraw();
  }

  @Override
  public void onTick(DataContext ctx, Tick tick) {
    Settings s = getSettings();
    Instrument instr = ctx.getInstrument();
    boolean rthOnly = s.is(RTH_DATA);
    // Ticks are ignored while a replay runs, or when they fall outside trading hours (regular
    // hours only when rthOnly).
    if (calculating || !instr.isInsideTradingHours(tick.getTime(), rthOnly)) return;
    DataSeries data = ctx.getDataSeries();
    float askVol = data.getFloat(data.size() - 1, Values.ASK_VOL, 0.0f);
    float bidVol = data.getFloat(data.size() - 1, Values.BID_VOL, 0.0f);
    float volume = tick.getVolumeAsFloat();
    // If the tick volume is not available, assume one tick.
    if (volume <= 0) volume = 1.0f;
    // Ask ticks add to ask volume, and every other tick adds to bid volume.
    if (tick.isAskTick()) {
      askVol += volume;
    }
    else {
      bidVol += volume;
    }
    // The larger total is compared with the highest visible ask and bid values. For example, with
    // highs of 500 and 480, an ask total of 510 exceeds them and triggers a range update.
    float newVal = Math.max(askVol, bidVol);
    Double ask = data.highestVisible(Values.ASK_VOL);
    Double bid = data.highestVisible(Values.BID_VOL);
    // With no visible values the tick is not stored.
    if (ask == null || bid == null) return;

    boolean valuesUpdated = false;
    if (newVal > ask || newVal > bid) valuesUpdated = true;

    data.setFloat(Values.ASK_VOL, askVol);
    data.setFloat(Values.BID_VOL, bidVol);

    if (valuesUpdated) notifyRangeUpdated();
  }

  /**
   * Adds a marker at the ask value for an ask/bid cross at idx: up markers below, down markers
   * above, each only if that marker is enabled. Signals are raised only when no replay is running,
   * and they carry the bid value.
   */
  final void markCrossings(DataContext ctx, DataSeries data, int idx) {
    float bid = data.getFloat(idx, Values.BID_VOL, 0.0f);
    float ask = data.getFloat(idx, Values.ASK_VOL, 0.0f);
    Coordinate coord = new Coordinate(data.getStartTime(idx), ask);
    if (crossedAbove(data, idx, Values.ASK_VOL, Values.BID_VOL)) {
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("SIGNAL_ASK_VOL_CROSS_ABOVE", ask, bid);
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      if (!calculating) ctx.signal(idx, Signals.CROSS_ABOVE, msg, bid);
    }
    else if (crossedBelow(data, idx, Values.ASK_VOL, Values.BID_VOL)) {
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SIGNAL_ASK_VOL_CROSS_BELOW", ask, bid);
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      if (!calculating) ctx.signal(idx, Signals.CROSS_BELOW, msg, bid);
    }
  }

  /**
   * calculating is true only while computeValues runs. scheduled stays true from queuing until
   * clearState.
   */
  private boolean calculating = false, scheduled = false;
}
