/*
 * Computes a momentum oscillator and raises buy and sell signals from it. The oscillator is the
 * upward share of the price change over a look-back span, smoothed separately for rises and falls
 * and scaled by 100. initialize declares the settings, guides, markers, exported value and
 * signals, and onLoad sets how many bars must precede output. calculate runs per bar and reads the
 * previous bar's stored averages and oscillator value, so bars must be computed in index order.
 * The two last-signal fields keep state across calls, so whether a bar signals depends on the
 * signals raised on earlier bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/** WARNING: ENABLING SIGNALS IS FOR INFORMATIONAL PURPOSES
 * ONLY AND SHOULD NOT BE USED AS TRADING SIGNALS. YOU MUST FULLY UNDERSTAND THIS INDICATOR AND ITS RELATED TRADING STRATEGY BEFORE USING IT  */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_RMAIX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RELATIVE_MOMENTUM_ALTERNATIVE_IND",
  label="LBL_RMAIX",
  desc="DESC_RMAIX",
  helpLink="http://www.studies-help.example/studies/relative_momentum_alternative_index.htm",
  signals=true, overlay=false, studyOverlay=true)
public class RelativeMomentumAlternative extends Study {
  enum Values {MAUP, MADN, AVGUP, AVGDN, RMAIX, UP, DOWN};
  enum Signals {SELL, BUY};
  /**
   * Value of the last sell signal, which a new sell must exceed. It starts at negative infinity so
   * the first qualifying bar can sell, and each buy resets it.
   */
  double lastSellValue = Double.NEGATIVE_INFINITY;
  /**
   * Value of the last buy signal, which a new buy must stay below. It starts at Double.MAX_VALUE
   * so the first qualifying bar can buy, and each sell resets it.
   */
  double lastBuyValue = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    // Number of bars the price change is measured across in calculate, kept apart from the
    // smoothing period.
    inputs.addRow(new IntegerDescriptor("period2", get("LOOK_BACK"), 10, 1, 999, 1));

    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_RMAIX"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    // The top and bottom guide values are read back in calculate as the sell and buy thresholds.
    // The middle guide only anchors the shading.
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getRed());
    guides.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    gd.setDash(new float[] {3,3});
    guides.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getGreen());
    guides.addRow(gd);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", "method");
    SliderDescriptor pd = new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get());
    sd.addQuickSettings(pd);
    pd = new SliderDescriptor("period2", get("LOOK_BACK"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get());
    sd.addQuickSettings(pd);
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.RMAIX, get("LBL_RMAIX"), new String[] {"input", "method", "period", "period2"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declarePath(Values.RMAIX, "line");
    desc.declareIndicator(Values.RMAIX, "ind");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.RMAIX);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Output first appears at period + period2, once the look-back has produced period bars of
    // changes to seed the averages. For example, 14 + 10 gives 24 bars.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    int look = getSettings().getInteger("period2");//look back
    // Bars before the look-back span have no earlier price to compare against, so nothing is
    // stored for them.
    if (index < look) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double rValue = series.getDouble(index, input, 0);

    Double avgUp = 0.0;
    Double avgDn = 0.0;
    double value = 0;
    double ratio = BarIndexUtil.priceChange(ctx, index, look, input);
    double up = 0;
    double down = 0;
    // A positive change counts as upward movement, while a zero or negative change counts as
    // downward movement by its size. Each bar therefore has at most one nonzero side.
    if (ratio > 0) up = ratio;
    else down = Math.abs(ratio);
    series.setDouble(index, Values.UP, up);
    series.setDouble(index, Values.DOWN, down);
    // Up and down values are stored from the look-back bar on, but the averages need period of
    // them first. Only on the bar at exactly period+look are the averages seeded with the chosen
    // moving average. On later bars avgUp and avgDn stay 0.0 and serve only as fallbacks.
    if (index < period+look) return;
    if (index == period+look) {
      Enums.MAMethod method = getSettings().getMAMethod("method");
      avgUp = series.ma(method, index, period, Values.UP);
      avgDn = series.ma(method, index, period, Values.DOWN);
    }

    if (avgUp == null || avgDn == null) return;
    // On the seed bar the previous bar stored no average, so the fallback seed is read back and
    // smoothed once more. Later bars use the stored average. Example: period 14, pavgUp 2.0 and up
    // 0.6 give (2.0 * 13 + 0.6) / 14 = 1.9.
    double pavgUp = series.getDouble(index-1, Values.AVGUP, avgUp);
    double pavgDn = series.getDouble(index-1, Values.AVGDN, avgDn);
    avgUp = (pavgUp * (period - 1) + up) / period;
    avgDn = (pavgDn * (period - 1) + down) / period;
    series.setDouble(index, Values.AVGUP, avgUp);
    series.setDouble(index, Values.AVGDN, avgDn);

    // The up average's share of total movement is scaled by 100, so avgUp 1.5 and avgDn 0.5 give
    // 75. With no movement on either side the value stays 0.
    if (avgUp + avgDn != 0) value = 100 * avgUp / (avgUp + avgDn);
    series.setDouble(index, Values.RMAIX, value);

    //Sell
    double level = getSettings().getGuide("topGuide").getValue();
    double blevel = getSettings().getGuide("bottomGuide").getValue();
    // On the first output bar there is no prior value, so prev falls back to 0. A sell cannot fire
    // there, but a buy can if the value is positive and below the bottom guide.
    double prev = series.getDouble(index-1, Values.RMAIX, 0);
    // A sell needs the value above the top guide, lower than the previous bar and higher than the
    // last sell, and a buy mirrors this below the bottom guide. Example: top 70, prev 82, value 78
    // and last sell 75 give a sell.
    boolean sell = value > level && prev > value && value > lastSellValue;
    boolean buy = value < blevel && prev < value && value < lastBuyValue;

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell) {
      // A sell lifts the buy threshold back to its start, so the next buy needs only the guide and
      // turn conditions, and records this value so later sells must exceed it.
      lastBuyValue = Double.MAX_VALUE;
      this.lastSellValue = value;
      Coordinate c = new Coordinate(series.getStartTime(index), value);
      // Mark the signal on the chart
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_RMI", Util.round(rValue, 2), Util.round(value, 3));
      // The marker is drawn only when it is enabled, but the signal below is sent either way,
      // carrying the input price.
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      // Send a signal to any listeners
      ctx.signal(index, Signals.SELL, msg, rValue);
    }

    if (buy) {
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = value;
      Coordinate c = new Coordinate(series.getStartTime(index), value);
      // Mark the signal on the chart
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_RMI", Util.round(rValue, 2), Util.round(value, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      // Send a signal to any listeners
      ctx.signal(index, Signals.BUY, msg, rValue);
    }

    // Only bars that pass through the full computation are marked complete, and the early returns
    // leave earlier bars unmarked.
    series.setComplete(index);
  }

}
