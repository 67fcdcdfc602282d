/*
 * Builds one bar per price bar from signed trade volume: each ask tick adds its size to a running
 * delta and every other tick subtracts it, while the bar's high and low track the extremes.
 * calculateValues only stores settings and schedules recalculateBars. That method replays
 * historical ticks through a DeltaBarTickListener for the last count bars, or for all bars, and
 * writes a bar each time a tick passes that bar's end time. Live ticks then arrive through onTick
 * and extend the newest bar. Both paths share the running delta, high and low, and calculating
 * keeps live ticks out while a replay runs.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * Calculates the buy vs sell volume of up and down bars
 */
@StudyHeader(
  namespace="com.melsanex",
  id="DELTAV",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_DELTAV",
  label="LBL_DELTAV",
  desc="DESC_DELTAV",
  menu="MENU_VOLUME",
  overlay=false,
  studyOverlay=true,
  allowTickAggregate=true,
  allowTickFilter=true,
  requiresBarUpdates=true,
  supportsRealValues=false,
  helpLink = "https://help.example/studies/delta_volume.htm")
public class DeltaVolume extends Study
{
  final static String countKey = "count";
  final static String showAllKey = "showAll";
  final static String rthDataKey = "rthData";
  final static String calcOnCloseKey = "calcOnClose";
  final static String upSellColorKey = "upSellColor";
  final static String downBuyColorKey = "downBuyColor";

  enum Values { OPEN, HIGH, LOW, CLOSE, PRICE_BAR };

  /**
   * Both flags are volatile because recalculateBars runs as a scheduled task while calculateValues
   * and onTick read them.
   */
  private volatile boolean calculating = false;
  private volatile boolean pending = false;
  private boolean calcOnClose = false;
  private boolean rthOnly = false;
  private ColorInfo upSellColorInfo;
  private ColorInfo downBuyColorInfo;
  /**
   * State of the bar being built, starting from zero after resetDelta; the replay listener and
   * onTick change it under lock.
   */
  private float delta;
  private float high;
  private float low;

  /**
   * Holds only the listener of the most recent replay; volatile because validate reads it outside
   * lock in the finally block of recalculateBars.
   */
  private  volatile  DeltaBarTickListener ticker;

  private boolean validate(DeltaBarTickListener b) {
    // A replay is current only if it was not cancelled and no newer recalculation has replaced
    // ticker since it started.
    return b != null && !b.cancelled && b == ticker;
  }

  final Object lock = new Object();


  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("TAB_INPUTS"));
    inputs.addRow(new IntegerDescriptor(countKey, get("LBL_DELTA_COUNT"), 20, 1, 9999, 1),
                  new BooleanDescriptor(showAllKey, get("LBL_SHOW_ALL"), false, false));
    inputs.addRow(new BooleanDescriptor(rthDataKey, get("LBL_RTH_DATA"), false, false));
    inputs.addRow(new BooleanDescriptor(calcOnCloseKey, get("LBL_CALC_ON_CLOSE"), false, false));

    SettingGroup displaySettings = tab.addGroup(get("LBL_DISPLAY"));
    displaySettings.addRow(new PriceBarDescriptor("priceBar", get("LBL_BAR_TYPE"), null, Enums.BarInput.CLOSE, true, false));
    displaySettings.addRow(new ColorDescriptor(upSellColorKey, get("LBL_UP_SELL_COLOR"), X11Colors.MAGENTA, false, true));
    displaySettings.addRow(new ColorDescriptor(downBuyColorKey, get("LBL_DOWN_BUY_COLOR"), X11Colors.AQUA, false, true));
    displaySettings.addRow(new IndicatorDescriptor("ind", get("LBL_INDICATOR"), null, null, false, true, true));

    sd.addDependency(new EnabledDependency(false, showAllKey, new String[]{countKey}));
    sd.addQuickSettings(countKey, showAllKey, "priceBar", upSellColorKey, downBuyColorKey, "ind", rthDataKey, calcOnCloseKey);
    sd.rowAlign(countKey, showAllKey);
    sd.addDisplaySettings("priceBar", upSellColorKey, downBuyColorKey, "ind");

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.HIGH, ValueType.DOUBLE, get("LBL_DELTA_HIGH"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.LOW, ValueType.DOUBLE, get("LBL_DELTA_LOW"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.CLOSE, ValueType.DOUBLE, get("LBL_DELTA_CLOSE"), new String[]{}));
    desc.declarePriceBar(Values.PRICE_BAR, "priceBar");
    desc.declareIndicator(Values.CLOSE, "ind");
    desc.setRangeKeys(Values.HIGH, Values.LOW);
    desc.setMinTick(1);
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3} ));
  }


  @Override
  public void clearState() {
    // Cancelling under lock makes a replay that is still running skip its remaining ticks and fail
    // validate, so it cannot write the last bar afterwards.
    calculating = false;
    pending = false;
    synchronized(lock) {
      if (ticker != null) ticker.cancel();
      ticker=null;
    }
    super.clearState();
  }

  @Override
  public void destroy() {
    if (ticker != null) ticker.cancel();
    super.destroy();
  }

  @Override
  protected void calculateValues(final DataContext ctx)
  {
    Settings s = getSettings();
    calcOnClose = s.is(calcOnCloseKey);
    rthOnly = s.is(rthDataKey);
    upSellColorInfo = s.getColorInfo(upSellColorKey);
    downBuyColorInfo = s.getColorInfo(downBuyColorKey);

    // Once pending is set, only clearState clears it, so later calls schedule nothing unless
    // calcOnClose is on; in that case a recalculation is scheduled whenever none is running.
    if (pending && !calcOnClose) return;
    if (!calculating) {
      pending = true;
      Util.schedule(() -> recalculateBars(ctx));
    }
  }

  private void recalculateBars(final DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    if (!series.hasData()) return;
    DeltaBarTickListener b = null;
    try
    {
      calculating = true;
      boolean showAll = getSettings().is(showAllKey);
      int count = getSettings().getInteger(countKey);

      // Example: 100 bars and a count of 20 give start 80. The scan runs from bar 98 down to 80,
      // and if bar 90 is the last complete one, first becomes 91. The newest bar is never checked,
      // and with no complete bar in range first stays at start.
      int start = (showAll ? 0 : Math.max(0, series.size()-count));
      int first = start;
      for (int i=series.size()-2; i >= start; i--) { // find first incomplete bar
        if (series.isComplete(i)) {
          first = i+1;
          break;
        }
      }

      if (!showAll) {   // clear old bars
        // Complete bars before the window are blanked back to the first incomplete one, so bars
        // that slid out of the count window stop showing old deltas; with 100 bars and a count of
        // 20 this starts at bar 79.
        for (int i=series.size()-count-1; i >= 0; i--) {
          if (!series.isComplete(i)) break;
          series.setValue(i, Values.PRICE_BAR, null);
          series.setFloat(i, Values.OPEN, 0f);
          series.setFloat(i, Values.HIGH, 0f);
          series.setFloat(i, Values.LOW, 0f);
          series.setFloat(i, Values.CLOSE, 0f);
        }
      }

      Instrument instrument = series.getInstrument();
      // The replay starts at the opening of bar first, worked out from its times, the bar size and
      // the session setting.
      long startDate = Util.getStartOfBar(series.getStartTime(first), series.getEndTime(first), instrument, series.getBarSize(), ctx.isRTH());
      // Swapping the listener under lock stops a replay still in progress from writing into bars
      // this replay owns, and resetDelta starts the first bar at zero.
      synchronized(lock) {
        if (ticker != null) ticker.cancel();
        b = ticker = new DeltaBarTickListener(this, first, series, ctx.isRTH());
        resetDelta();
      }
      // replay ticks up to five minutes past the current time
      instrument.forEachTick(startDate, ctx.getCurrentTime()+300000L, ctx.isRTH(), b);

      boolean valid;
      synchronized(lock) {
        // Only a replay that is still current writes the newest bar, which its listener left
        // unwritten.
        valid = validate(b);
        if (valid)
          writeBar(series, series.size()-1);
      }
      if (valid) {
        notifyRangeUpdated();
        notifyValuesUpdated();
        notifyRedraw();
      }
    }
    finally {
      // Cleared only when no listener was created or this run is still current, so a superseded
      // run does not end the newer run's calculating window.
      if (b == null || validate(b))
        calculating = false;
    }
  }

  @Override
  public void onBarUpdate(final DataContext ctx) {
  }


  @Override
  public void onTick(DataContext ctx, Tick tick) {
    Instrument i = ctx.getInstrument();
    // Live ticks are skipped during a replay so they are not counted twice once the replay reaches
    // them.
    if (calculating) return;
    if (!i.isInsideTradingHours(tick.getTime(), rthOnly)) return;

    DataSeries series = ctx.getDataSeries();
    int index = series.size()-1;
    if (index <= 0) return;

    // OPEN stays null until writeBar first writes this index, so null marks a newly started bar
    // whose delta restarts from zero; with calcOnClose on, live ticks do not start such a bar.
    if (series.getValue(index, Values.OPEN) == null) {
      if (calcOnClose) return;
      else resetDelta();
    }

    synchronized(lock) {
      applyTick(tick);
      writeBar(series, index);
    }

    notifyRangeUpdated();
  }

  private void applyTick(Tick tick) {
    float size = tick.getVolumeAsFloat();
    // Ticks without a positive volume still count as one unit.
    if (size <= 0) size=1;

    if (tick.isAskTick()) delta += size;
    else delta -= size;

    // high and low start at zero after resetDelta, so every bar's range includes zero. Example: an
    // ask tick of 5 and then a bid tick of 8 move delta to 5 and then to -3, giving high 5 and low
    // -3.
    if (delta < low) low = delta;
    if (delta > high) high = delta;
  }

  final void writeBar(DataSeries series, int index) {
    if (index >= series.size() || index < 0) return;
    // The drawn bar opens at zero and closes at the current delta.
    series.setValue(index, Values.PRICE_BAR, new PriceData(0, high, low, delta));
    series.setFloat(index, Values.OPEN, 0f);
    series.setFloat(index, Values.HIGH, high);
    series.setFloat(index, Values.LOW, low);
    series.setFloat(index, Values.CLOSE, delta);
    Color color = null;
    // The colors mark disagreement with price: the up-sell color when delta is negative on a price
    // bar that closed above its open, and the down-buy color when delta is positive on a bar that
    // closed below its open.
    if (upSellColorInfo != null && upSellColorInfo.isEnabled() && delta < 0 && series.getClose(index) > series.getOpen(index))
      color = upSellColorInfo.getColor();
    else if (downBuyColorInfo != null && downBuyColorInfo.isEnabled() && delta > 0 && series.getClose(index) < series.getOpen(index))
      color = downBuyColorInfo.getColor();
    // A null color is written when neither case applies, clearing any color left from an earlier
    // write.
    series.setBarColor(index, Values.PRICE_BAR, color);
  }

  final void resetDelta() {
    delta=0; low=0; high=0;
  }

  /**
   * Replays the ticks of one recalculation into the delta bars, from bar first on. A tick at or
   * past the end of the bar being built writes that bar and restarts the delta for the next one;
   * the last bar is left to recalculateBars, which writes it once the replay is still current.
   * After cancel() the remaining ticks are ignored.
   */
  static class DeltaBarTickListener implements TickOperation {
    final DeltaVolume study;
    final DataSeries series;
    final boolean rth;
    /**
     * Index of the bar currently being built; it only advances inside the lock.
     */
    int index;
    /**
     * Volatile so the check made before taking the lock sees a cancel; it is checked again inside
     * the lock because a cancel can land between the two checks.
     */
    volatile boolean cancelled = false;

    DeltaBarTickListener(DeltaVolume study, int first, DataSeries series, boolean rth) {
      this.study = study;
      this.series = series;
      this.rth = rth;
      this.index = first;
    }

    void cancel() {
      cancelled = true;
    }

    @Override
    public void onTick(Tick tick) {
      if (cancelled) return;
      // Same session filter as the live ticks in DeltaVolume.onTick.
      if (!series.getInstrument().isInsideTradingHours(tick.getTime(), rth)) return;
      synchronized(study.lock) {
        if (cancelled) return;
        // Bars that end before this tick are complete: each is written and the delta restarts, so
        // a bar with no ticks of its own is written as an empty bar.
        while (index < series.size()-1 && tick.getTime() >= series.getEndTime(index)) {
          study.writeBar(series, index);
          study.resetDelta();
          index++;
        }
        study.applyTick(tick);
      }
    }
  }
}
