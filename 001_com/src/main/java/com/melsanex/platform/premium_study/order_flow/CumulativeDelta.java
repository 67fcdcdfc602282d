/*
 * Computes a cumulative delta that restarts each day, week or month, by replaying the current
 * period's ticks on a background task through a CumulativeDeltaBarBuilder and then feeding that
 * builder live ticks and bar opens. calculateValues starts a replay only while the newest bar is
 * still incomplete. The calculating flag blocks live updates and overlapping replays until the
 * task ends. A builder is held in pendingVerifier during replay and is moved to completedVerifier
 * under lock only if no newer replay or clearState cancelled it. onSettingsUpdated caches the
 * reset period, RTH choice, colors and four relative delta size ranges in fields.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import app.bars.TickFactory;

/**
 * <p>Cumulative delta study that resets at the start of each day, week or month (configurable)
 * and displays the accumulated delta as a Price Bar. Up to four relative delta bars can be
 * shown for configurable min/max size ranges.</p>
 */
@StudyHeader(
  namespace="com.melsanex",
  id="CDELTA",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_CDELTA",
  label="LBL_CDELTA",
  desc="DESC_CDELTA",
  menu="MENU_VOLUME",
  overlay=false,
  studyOverlay=true,
  requiresBarUpdates = true,
  allowTickAggregate = true,
  allowTickFilter = true,
  supportsRealValues = false,
  helpLink="https://www.melsanex.com/studies/cumulative_delta.htm"
)
public class CumulativeDelta extends Study
{
  /**
   * Keys for exported values, price bars and indicators; CLOSE1 to CLOSE4 pair with RD1 to RD4 in
   * initialize.
   */
  enum Values { PRICE_BAR, OPEN, HIGH, LOW, CLOSE, DELTA, CLOSE1, CLOSE2, CLOSE3, CLOSE4, RD1, RD2, RD3, RD4 };

  // Settings
  static final String RTH_DATA = "rthData";
  static final String RESET_PERIOD = "resetPeriod";
  static final String MIN_TOP = "mt";
  static final String MAX_BOTTOM = "mb";
  static final String ENABLED_LIMITS = "re";
  static final String AUTO_SCALE = "as";

  static final String RD1_BAR = "rd1Bar";
  static final String RD1_IND = "rd1Ind";
  static final String RD1_MIN = "rd1Min";
  static final String RD1_MAX = "rd1Max";

  static final String RD2_BAR = "rd2Bar";
  static final String RD2_IND = "rd2Ind";
  static final String RD2_MIN = "rd2Min";
  static final String RD2_MAX = "rd2Max";

  static final String RD3_BAR = "rd3Bar";
  static final String RD3_IND = "rd3Ind";
  static final String RD3_MIN = "rd3Min";
  static final String RD3_MAX = "rd3Max";

  static final String RD4_BAR = "rd4Bar";
  static final String RD4_IND = "rd4Ind";
  static final String RD4_MIN = "rd4Min";
  static final String RD4_MAX = "rd4Max";

  static final String DAILY = "daily";
  static final String WEEKLY = "weekly";
  static final String MONTHLY = "monthly";
  
  static final String UP_SELL_COLOR = "upSellColor";
  static final String DOWN_BUY_COLOR = "downBuyColor";
  
  /**
   * Set in onSettingsUpdated: a range counts as enabled only if its bar is enabled and at least
   * one of its bounds is positive.
   */
  boolean rd1Enabled, rd2Enabled, rd3Enabled, rd4Enabled;
  /**
   * A max of Integer.MAX_VALUE stands for no upper bound; onSettingsUpdated substitutes it when
   * the configured max is zero or less.
   */
  int rd1Min, rd1Max, rd2Min, rd2Max, rd3Min, rd3Max, rd4Min, rd4Max;
  ColorInfo upSellColor, downBuyColor;
  /**
   * One of DAILY, WEEKLY or MONTHLY; periodStart and nextPeriodStart treat any other value as
   * daily.
   */
  private String periodType = DAILY;
  /**
   * Added as a figure on each calculateValues call that finds an incomplete last bar, including
   * calls made while a replay is running.
   */
  private CumulativeDeltaLoadingFigure accountMarginTypeValueMap = new CumulativeDeltaLoadingFigure(this);
  /**
   * Set on the calling thread and cleared by the background task, so it is volatile; onTick and
   * onBarOpen do nothing while it is true.
   */
  volatile boolean calculating = false;
  private boolean useRthData = false;
  volatile long calcStartTime = 0;
  /**
   * pendingVerifier is the builder of the replay in progress and completedVerifier the one that
   * live ticks update; both are swapped only while holding lock.
   */
  private volatile CumulativeDeltaBarBuilder completedVerifier, pendingVerifier;
  final Object lock = new Object();

  
  /**
   * True only for a builder that is not cancelled and is still one of the two current builders, so
   * one a newer replay replaced fails.
   */
  private boolean isActive(CumulativeDeltaBarBuilder v) {
    return v != null && !v.cancelled && (v == pendingVerifier || v == completedVerifier);
  }
  
  @Override
  public void initialize(Defaults defaults) {
    // Settings: a general tab for the main bar, colors, zero line, reset period and scale limits,
    // and a relative delta tab with four bar, indicator and size range groups.
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get(""));

    var bar = new PriceBarDescriptor("priceBar", get("LBL_BAR_TYPE"), PriceBarType.SQUARE_LINE_GRADIENT, BarInput.CLOSE, null, null, null, ColorPolicy.SOLID, null, 1.0f, null, true, false);
    bar.setColorPolicies(new ColorPolicy[]{ColorPolicy.SOLID,ColorPolicy.POSITIVE_NEGATIVE});
    grp.addRow(bar);

    grp.addRow(new ColorDescriptor(UP_SELL_COLOR,get("LBL_UP_SELL_COLOR"), X11Colors.MAGENTA, false, true));
    grp.addRow(new ColorDescriptor(DOWN_BUY_COLOR,get("LBL_DOWN_BUY_COLOR"), X11Colors.AQUA, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_INDICATOR"), null, null, false, true, true));
    
    var infoz = new GuideInfo(0.0, null, null, null, 1f, new float[]{3,3}, true, true, true);
    grp.addRow(new GuideDescriptor("zeroLine", get("LBL_ZERO_LINE"), infoz, -999999.0, 999999.0, 1.0, true));

    var options = Util.list(new NVP(get("LBL_DAILY"), DAILY), new NVP(get("LBL_WEEKLY"), WEEKLY), new NVP(get("LBL_MONTHLY"), MONTHLY));
    grp.addRow(new DiscreteDescriptor(RESET_PERIOD, get("LBL_RESET_PERIOD"), DAILY, options));

    grp.addRow(new BooleanDescriptor(RTH_DATA, get("LBL_RESET_RTH"), true, false));

    // The bottom and top limits only take effect through applyRuntimeLimits, when the enabled flag
    // is on and auto scale is off.
    grp.addRow(new IntegerDescriptor(MAX_BOTTOM, get("LBL_MAX_BOTTOM"), 0, -9999999, 9999999, 1),
        new IntegerDescriptor(MIN_TOP, get("LBL_MIN_TOP"), 0, -9999999, 9999999, 1),
        new BooleanDescriptor(ENABLED_LIMITS, get("LBL_ENABLED"), false, false));
    grp.addRow(new BooleanDescriptor(AUTO_SCALE, get("LBL_AUTO_SCALE"), false, false));

    tab = sd.addTab(get("TAB_RELATIVE_DELTA"));

    grp = tab.addGroup(get("GROUP_DELTA1"));
    bar = new PriceBarDescriptor(RD1_BAR, get("LBL_BAR_TYPE"), PriceBarType.SQUARE_LINE_GRADIENT, BarInput.CLOSE, null, null, null, ColorPolicy.SOLID, null, 1.0f, null, false, true);
    bar.setColorPolicies(new ColorPolicy[]{ColorPolicy.SOLID,ColorPolicy.POSITIVE_NEGATIVE});
    grp.addRow(bar);
    grp.addRow(new IndicatorDescriptor(RD1_IND, get("LBL_INDICATOR"), null, null, false, true, true));
    // Default size ranges follow on from each other: 50 to 100, 100 to 200, 200 to 300, then 300
    // to 99999.
    grp.addRow(new IntegerDescriptor(RD1_MIN, get("LBL_MIN_SIZE"), 50, 0, 9999999, 1), new IntegerDescriptor(RD1_MAX, get("LBL_MAX_SIZE"), 100, 0, 9999999, 1));
    
    grp = tab.addGroup(get("GROUP_DELTA2"));
    bar = new PriceBarDescriptor(RD2_BAR, get("LBL_BAR_TYPE"), PriceBarType.SQUARE_LINE_GRADIENT, BarInput.CLOSE, null, null, null, ColorPolicy.SOLID, null, 1.0f, null, false, true);
    bar.setColorPolicies(new ColorPolicy[]{ColorPolicy.SOLID,ColorPolicy.POSITIVE_NEGATIVE});
    grp.addRow(bar);
    grp.addRow(new IndicatorDescriptor(RD2_IND, get("LBL_INDICATOR"), null, null, false, true, true));
    grp.addRow(new IntegerDescriptor(RD2_MIN, get("LBL_MIN_SIZE"), 100, 0, 9999999, 1), new IntegerDescriptor(RD2_MAX, get("LBL_MAX_SIZE"), 200, 0, 9999999, 1));
    
    grp = tab.addGroup(get("GROUP_DELTA3"));
    bar = new PriceBarDescriptor(RD3_BAR, get("LBL_BAR_TYPE"), PriceBarType.SQUARE_LINE_GRADIENT, BarInput.CLOSE, null, null, null, ColorPolicy.SOLID, null, 1.0f, null, false, true);
    bar.setColorPolicies(new ColorPolicy[]{ColorPolicy.SOLID,ColorPolicy.POSITIVE_NEGATIVE});
    grp.addRow(bar);
    grp.addRow(new IndicatorDescriptor(RD3_IND, get("LBL_INDICATOR"), null, null, false, true, true));
    grp.addRow(new IntegerDescriptor(RD3_MIN, get("LBL_MIN_SIZE"), 200, 0, 9999999, 1), new IntegerDescriptor(RD3_MAX, get("LBL_MAX_SIZE"), 300, 0, 9999999, 1));
    
    grp = tab.addGroup(get("GROUP_DELTA4"));
    bar = new PriceBarDescriptor(RD4_BAR, get("LBL_BAR_TYPE"), PriceBarType.SQUARE_LINE_GRADIENT, BarInput.CLOSE, null, null, null, ColorPolicy.SOLID, null, 1.0f, null, false, true);
    bar.setColorPolicies(new ColorPolicy[]{ColorPolicy.SOLID,ColorPolicy.POSITIVE_NEGATIVE});
    grp.addRow(bar);
    grp.addRow(new IndicatorDescriptor(RD4_IND, get("LBL_INDICATOR"), null, null, false, true, true));
    grp.addRow(new IntegerDescriptor(RD4_MIN, get("LBL_MIN_SIZE"), 300, 0, 9999999, 1), new IntegerDescriptor(RD4_MAX, get("LBL_MAX_SIZE"), 99999, 0, 9999999, 1));

    sd.addQuickSettings("priceBar","upSellColor","downBuyColor", "ind", RTH_DATA, AUTO_SCALE);
    sd.addDisplaySettings("priceBar", "ind");

    // The limit fields depend on the enabled flag, and on auto scale as well in the next rule,
    // matching the condition in applyRuntimeLimits.
    sd.addDependency(new EnabledDependency(ENABLED_LIMITS, MAX_BOTTOM, MIN_TOP));
    sd.addDependency(new EnabledDependency(false, AUTO_SCALE, ENABLED_LIMITS, MAX_BOTTOM, MIN_TOP));

    sd.addDependency(new EnabledDependency(RD1_BAR, RD1_IND, RD1_MIN, RD1_MAX));
    sd.addDependency(new EnabledDependency(RD2_BAR, RD2_IND, RD2_MIN, RD2_MAX));
    sd.addDependency(new EnabledDependency(RD3_BAR, RD3_IND, RD3_MIN, RD3_MAX));
    sd.addDependency(new EnabledDependency(RD4_BAR, RD4_IND, RD4_MIN, RD4_MAX));

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.OPEN, ValueType.INTEGER, get("LBL_CD_OPEN"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.HIGH, ValueType.INTEGER, get("LBL_CD_HIGH"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.LOW, ValueType.INTEGER, get("LBL_CD_LOW"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.CLOSE, ValueType.INTEGER, get("LBL_CD_CLOSE"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.DELTA, ValueType.INTEGER, get("LBL_CD_DELTA"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.CLOSE1, ValueType.INTEGER, get("LBL_CD_CLOSE1"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.CLOSE2, ValueType.INTEGER, get("LBL_CD_CLOSE2"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.CLOSE3, ValueType.INTEGER, get("LBL_CD_CLOSE3"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.CLOSE4, ValueType.INTEGER, get("LBL_CD_CLOSE4"), new String[]{}));
    desc.declarePriceBar(Values.PRICE_BAR, "priceBar");
    desc.declarePriceBar(Values.RD1, RD1_BAR);
    desc.declarePriceBar(Values.RD2, RD2_BAR);
    desc.declarePriceBar(Values.RD3, RD3_BAR);
    desc.declarePriceBar(Values.RD4, RD4_BAR);
    desc.declareIndicator(Values.CLOSE, "ind");
    desc.declareIndicator(Values.CLOSE1, RD1_IND);
    desc.declareIndicator(Values.CLOSE2, RD2_IND);
    desc.declareIndicator(Values.CLOSE3, RD3_IND);
    desc.declareIndicator(Values.CLOSE4, RD4_IND);
    // The scale range is taken from the high and low of the main bar and the closes of the four
    // relative delta bars.
    desc.setRangeKeys(Values.HIGH, Values.LOW, Values.CLOSE1, Values.CLOSE2, Values.CLOSE3, Values.CLOSE4);
    // A minimum tick of 1 matches the integer type of every exported value.
    desc.setMinTick(1.0);
  }

  @Override
  public void clearState() {
    super.clearState();
    // Both builders are cancelled before being dropped, so a replay still running sees cancelled
    // and does not publish into the cleared state.
    synchronized(lock) {
      if (pendingVerifier != null) pendingVerifier.cancelled = true;
      if (completedVerifier != null) completedVerifier.cancelled = true;
      pendingVerifier = null;
      completedVerifier = null;
    }
    // Cleared even if a scheduled task is still running; that task's own finally block clears it
    // again when it ends.
    calculating = false;
  }
  
  @Override
  public void onLoad(Defaults defaults) {
    // Called before super.onLoad so the scale limits are already on the runtime descriptor when
    // loading continues.
    applyRuntimeLimits();
    super.onLoad(defaults);
  }

  @Override
  public void onSettingsUpdated(DataContext ctx)
  {
    applyRuntimeLimits();
    Settings s = getSettings();
    useRthData = s.is(RTH_DATA);
    periodType = s.getString(RESET_PERIOD);
    upSellColor = s.getColorInfo(UP_SELL_COLOR);
    downBuyColor = s.getColorInfo(DOWN_BUY_COLOR);
    
    // Each range is off if its bar is missing or disabled, or if both bounds are zero or less. For
    // min 300 and max 0 the range stays on and max becomes Integer.MAX_VALUE.
    var bar = s.getPriceBar(RD1_BAR);
    rd1Enabled = bar != null && bar.isEnabled();
    rd1Min = s.getInteger(RD1_MIN, 0);
    rd1Max = s.getInteger(RD1_MAX, 0);
    if (rd1Min <= 0 && rd1Max <= 0) rd1Enabled = false;
    else if (rd1Max <= 0) rd1Max = Integer.MAX_VALUE;
    
    bar = s.getPriceBar(RD2_BAR);
    rd2Enabled = bar != null && bar.isEnabled();
    rd2Min = s.getInteger(RD2_MIN, 0);
    rd2Max = s.getInteger(RD2_MAX, 0);
    if (rd2Min <= 0 && rd2Max <= 0) rd2Enabled = false;
    else if (rd2Max <= 0) rd2Max = Integer.MAX_VALUE;
    
    bar = s.getPriceBar(RD3_BAR);
    rd3Enabled = bar != null && bar.isEnabled();
    rd3Min = s.getInteger(RD3_MIN, 0);
    rd3Max = s.getInteger(RD3_MAX, 0);
    if (rd3Min <= 0 && rd3Max <= 0) rd3Enabled = false;
    else if (rd3Max <= 0) rd3Max = Integer.MAX_VALUE;
    
    bar = s.getPriceBar(RD4_BAR);
    rd4Enabled = bar != null && bar.isEnabled();
    rd4Min = s.getInteger(RD4_MIN, 0);
    rd4Max = s.getInteger(RD4_MAX, 0);
    if (rd4Min <= 0 && rd4Max <= 0) rd4Enabled = false;
    else if (rd4Max <= 0) rd4Max = Integer.MAX_VALUE;
  }

  private void applyRuntimeLimits() {
    var s = getSettings();
    var desc = getRuntimeDescriptor();
    // Limits apply only when they are enabled and auto scale is off; otherwise both are set to
    // null.
    if (s.is(ENABLED_LIMITS) && !s.is(AUTO_SCALE)) {
      desc.setMaxBottomValue(s.getInteger(MAX_BOTTOM, 0));
      desc.setMinTopValue(s.getInteger(MIN_TOP, 0));
    } else {
      desc.setMaxBottomValue(null);
      desc.setMinTopValue(null);
    }
  }

  @Override
  protected void calculateValues(DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    // Skipped when there is no data or the last bar is complete, so replays only happen while a
    // bar is still forming.
    if (!series.hasData() || series.isComplete(series.size()-1)) return;
    addFigure(accountMarginTypeValueMap);
    // A replay already running is left alone; a new one starts only after it has cleared
    // calculating.
    if (calculating) return;
    // Marks an earlier pending builder as cancelled so that, if its replay is still running, it
    // will not be promoted.
    if (pendingVerifier != null) pendingVerifier.cancelled = true;
    scheduleCalculation(ctx);
  }

  // Replays the ticks of the current period in the background, starting after the last complete bar
  private void scheduleCalculation(DataContext ctx) { 
    // calcStartTime records when this replay began.
    calculating = true;
    calcStartTime = System.currentTimeMillis();
    // Stays false if anything throws before Util.schedule returns, so the outer finally clears
    // calculating; once the task is scheduled, the task's own finally clears it instead.
    boolean asyncPending = false;
    try {
      var series = ctx.getDataSeries();
      var inst = series.getInstrument();
      int startIndex = 0;
      // Scans back for the last complete bar and starts just after it. With 10 bars where 0 to 7
      // are complete, si is 8; if no bar is complete, si stays 0.
      for (int i = series.size()-1; i >= 0; i--) {
        if (series.isComplete(i)) {
          startIndex = i+1;
          break;
        }
      }
      final int si = startIndex;
      Util.schedule(() -> {
      try{
        // The period start is taken from the start time of bar si; a result of zero or less ends
        // the task, and the finally block still clears calculating.
        long startTime = periodStart(series.getStartTime(si), inst);
        if (startTime <= 0) return;
        long nextTime = nextPeriodStart(startTime, inst);
        CumulativeDeltaBarBuilder v = new CumulativeDeltaBarBuilder(this, startTime, nextTime, si, series);
        // Registering under lock cancels any pending builder left over from an earlier task, so
        // only the newest replay can complete.
        synchronized(lock) {
          if (pendingVerifier != null) pendingVerifier.cancelled = true;
          pendingVerifier = v;
        }
        // With si above 0 the replay starts at bar si; otherwise it starts at the start of the
        // period.
        var start = si > 0 ? series.getStartTime(si) : startTime;
        // The replay asks for ticks up to 300000 ms, five minutes, past the context's current
        // time.
        var end = ctx.getCurrentTime() + 300000L;
        inst.forEachTick(start, end, ctx.isRTH(), v);
        synchronized(lock) {
          // Publishes only if this builder was neither cancelled nor replaced while ticks were
          // replayed; otherwise its result is dropped.
          if (v.cancelled || pendingVerifier != v) return;
          v.refresh();
          v.finish();
          v.loading = false;
          completedVerifier = v;
          pendingVerifier = null;
        }
        // The notifications are sent after the lock is released.
        notifyRangeUpdated();
        notifyValuesUpdated();
        notifyRedraw();
      }
      finally {
        calculating = false;
      }
      });
      asyncPending = true;
    } finally {
      // Covers failures between setting calculating and scheduling the task.
      if (!asyncPending) calculating = false;
    }
  }

  /**
   * For daily periods, if the start of the day comes after the given time, the time falls before
   * that day's session. The start of the day 86400000 ms (24 hours) earlier is used instead.
   */
  private long periodStart(long startTime, Instrument inst) {
    switch(periodType) {
      case WEEKLY:  return inst.getStartOfWeek(startTime, useRthData);
      case MONTHLY: return inst.getStartOfMonth(startTime, useRthData);
      default:
        var start = inst.getStartOfDay(startTime, useRthData);
        return start > startTime ? inst.getStartOfDay(startTime - 86400000L, useRthData) : start;
    }
  }
  
  /**
   * Gives the exclusive end that is passed with the period start to each new builder.
   */
  final long nextPeriodStart(long time, Instrument inst) {
    switch(periodType) {
      case WEEKLY:  return Util.getStartOfNextWeek(time, inst, useRthData);
      case MONTHLY: return Util.getStartOfNextMonth(time,inst, useRthData);
      default:      return Util.getStartOfNextDay(time,inst, useRthData);
    }
  }
  
  @Override
  public void onBarOpen(DataContext ctx)
  {
    // The builder is read before the calculating check; a replay finishing in between may leave
    // this as the previous completed builder.
    var v = completedVerifier;
    if (calculating) return;
    // When the builder's bar index is not the last index, a new bar has opened. It is passed a
    // synthetic tick built from 0 and -1, stamped with the context's current time.
    if (v != null && v.barIndex != ctx.getDataSeries().size()-1) {
      v.onTick(TickFactory.createTick(0f, -1f, ctx.getCurrentTime()));
    }
    return;
  }

  @Override
  public void onTick(DataContext ctx, Tick tick) {
    // Live ticks are ignored while a replay runs; the replay reads ticks up to five minutes past
    // the current time.
    if (calculating) return;
    var series = ctx.getDataSeries();
    // Ticks later than the series end time are dropped.
    if (tick.getTime() > series.getEndTime()) return;
    var lastIndex = series.size()-1;
    var v = completedVerifier;
    // Updates only with at least two bars and a completed builder; the range is re-announced only
    // when the builder reports that it changed.
    if (lastIndex > 0 && v != null) {
      v.onTick(tick);
      v.refresh();
      if (v.rangeChanged()) notifyRangeUpdated();
    }
  }
}
