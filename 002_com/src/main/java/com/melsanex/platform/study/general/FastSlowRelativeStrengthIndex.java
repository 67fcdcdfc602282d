/*
 * Computes a per-bar oscillator that adds a scaled, twice-smoothed derivative of price momentum to
 * a classic RSI, then draws a moving-average signal line and raises buy and sell signals where the
 * two lines cross. initialize declares the settings, paths, indicators, markers, middle guide,
 * shading and exported values. onLoad sets the bar minimum. calculate runs a staged pipeline: each
 * stage stores its result in the data series, and later stages read it back, often from the
 * previous bar. Each stage returns early until enough bars exist for it, so values at an index
 * depend on calls already made for earlier indexes.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace="com.melsanex", id="ID_FSRSI", rb="com.melsanex.platform.study.nls.strings2", name="NAME_FAST_SLOW_RSI",
  label="LBL_FSRSI", desc="DESC_FSRSI",  helpLink="http://www.help.example/studies/fast_and_slow_rsi.htm",
  signals=true, overlay=false, studyOverlay=true)
public class FastSlowRelativeStrengthIndex extends Study
{
  /**
   * MOM, FSK, V4, UP and DOWN are intermediate per-bar series written by calculate. FSRSI and SIG
   * are the two plotted lines and also set the value range.
   */
  enum Values { MOM, FSK, V4, UP, DOWN, FSRSI, SIG }
  /**
   * Boolean per-bar flags, exported and declared as signals in initialize, and set on every bar
   * that reaches the crossover stage.
   */
  enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults) {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("MOMENTUM_PERIOD"), 3, 1, 500, 1));
    grp.addRow(new IntegerDescriptor("period2", get("FSK_PERIOD"), 6, 1, 500, 1));
    grp.addRow(new IntegerDescriptor("period3", get("RSI_PERIOD"), 9, 1, 500, 1));
    grp.addRow(new MAMethodDescriptor("method", get("RSI_METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period4", get("SIGNAL_PERIOD"), 6, 1, 500, 1));
    grp.addRow(new MAMethodDescriptor("method2", get("SIGNAL_METHOD"), Enums.MAMethod.WMA));

    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_FSRSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_FSRSI"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    grp = tab.addGroup(get("GUIDES"));
    // Default level is 50 within a range of 0 to 999.1 in steps of 0.1. The two shade rows below
    // fill between this guide and the FSRSI line.
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.00, 0.00, 999.1, 0.1, true);
    gd.setDash(new float[] { 3, 3 });
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new String[] { "input" });
    sd.addQuickSettings(new SliderDescriptor("period", get("MOMENTUM_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("FSK_PERIOD"), 6, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("RSI_PERIOD"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new String[] { "method" });
    sd.addQuickSettings(new SliderDescriptor("period4", get("SIGNAL_PERIOD"), 6, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new String[] { "method2", "line", "line2" });

    var desc = createRD();
    // The exported FSRSI value lists every input except method2, although method2 also smooths
    // FSK.
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", "method", "method2");
    desc.exportValue(new ValueDescriptor(Values.FSRSI, get("LBL_FSRSI"), new String[] { "input", "period", "period2", "period3", "period4", "method" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));

    desc.declarePath(Values.FSRSI, "line");
    desc.declarePath(Values.SIG, "line2");
    desc.declareIndicator(Values.FSRSI, "ind");
    desc.declareIndicator(Values.SIG, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.setRangeKeys(Values.FSRSI, Values.SIG);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // With the defaults this gives 3+6+9+6+1 = 25. That equals the index at which calculate first
    // reaches the signal-line stage.
    int first = getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3") +
        getSettings().getInteger("period4") + 1;
    setMinBars(first);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    // Bars before the momentum period are skipped entirely, so nothing is stored for them.
    if (index < getSettings().getInteger("period")) return;

    int k1 = getSettings().getInteger("period2");
    int k2 = getSettings().getInteger("period3");
    int k3 = getSettings().getInteger("period4");
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    var method2 = getSettings().getMAMethod("method2", Enums.MAMethod.WMA);
    var series = ctx.getDataSeries();

    double priceOfClose = series.getDouble(index, input, 0);
    int period = getSettings().getInteger("period");
    // First step - Calculate the Momentum of the series
    double mom = BarIndexUtil.momentum(ctx, index, period, input);
    series.setDouble(index, Values.MOM, mom);

    // The derivative below reads MOM at index-1, which is only stored once index-1 is at least
    // period.
    if (index < period + 1) return;
    // Second step - Take the first derivative of this Momentum value
    double momD = mom - series.getDouble(index - 1, Values.MOM);

    // Third step - Smooth this value by a fast exponential moving average
    double momDEma = 0.03 * momD + 0.97 * series.getDouble(index - 1, Values.FSK, 0);
    series.setDouble(index, Values.FSK, momDEma);

    if (index < period+ k1+ 1) return;
    // Fourth step - Smooth again
    Double momDEmaMa = series.ma(method2, index, k1, Values.FSK);
    if (momDEmaMa == null) return;
    series.setDouble(index, Values.V4, momDEmaMa);
    // Calculate the classic RSI - Up and down moves
    double diff = series.getDouble(index, input) - series.getDouble(index - 1, input);
    double up = 0, down = 0;
    // A zero change counts as a down move of 0. A negative diff is kept negative here and stored
    // as its absolute value below.
    if (diff > 0)
      up = diff;
    else
      down = diff;

    series.setDouble(index, Values.UP, up);
    series.setDouble(index, Values.DOWN, Math.abs(down));

    // UP and DOWN are first stored at index period+period2+1, so their period3 averages need that
    // many more bars.
    if (index < period + k1 + k2 + 1) return;
    Double upMa = series.ma(method, index, k2, Values.UP);
    if (upMa == null) return;
    Double downMa = series.ma(method, index, k2, Values.DOWN);
    if (downMa == null) return;
    // Fifth step - Calculate RSI
    double rsi = 100 - (100 / (1 + upMa / downMa));
    // Combine the scaled smoothed momentum derivative with the RSI
    double fsrsi = 10000. * momDEmaMa + rsi;
    series.setDouble(index, Values.FSRSI, fsrsi);

    if (index < period + k1 + k2 + k3 + 1) return;
    // The signal line averages FSRSI over period4 with the signal method. It can exist only after
    // period4 bars of FSRSI have been stored.
    Double ma = series.ma(method2, index, k3, Values.FSRSI);
    if (ma == null) return;
    series.setDouble(index, Values.SIG, ma);

    // Both crossings compare FSRSI against SIG, so at most one of them is expected to hold on a
    // given bar.
    boolean crossBelow = crossedBelow(series, index, Values.FSRSI, Values.SIG);
    boolean crossAbove = crossedAbove(series, index, Values.FSRSI, Values.SIG);
    series.setBoolean(index, Signals.SELL, crossBelow);
    series.setBoolean(index, Signals.BUY, crossAbove);

    // A sell places a down marker above the FSRSI value at the bar's start time. The signal is
    // raised even when the marker is disabled, with the input price as its value.
    if (crossBelow) {
      var coord = new Coordinate(series.getStartTime(index), fsrsi);
      var marker = getSettings().getMarker("downMarker");
      var msg = get("SELL_PRICE_FSRSI", Util.round(priceOfClose, 2), Util.round(fsrsi, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, priceOfClose);
    }
    // Mirrors the sell branch, with the up marker placed below the line.
    if (crossAbove) {
      var coord = new Coordinate(series.getStartTime(index), fsrsi);
      var marker = getSettings().getMarker("upMarker");
      var msg = get("BUY_PRICE_FSRSI", Util.round(priceOfClose, 2), Util.round(fsrsi, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, priceOfClose);
    }

    // This is reached only after every stage has run. Bars that return early above are never
    // marked complete.
    series.setComplete(index);
  }
}
