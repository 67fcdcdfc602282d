/*
 * Computes an oscillator from the direction of each bar's input change and flags sell and buy bars
 * against a moving overbought/oversold band. calculate runs once per index. It stores +1 or -1 as
 * R, depending on whether the input rose. It smooths R with the chosen moving average and scales
 * the result into SZO. It then sets OB and OS from the highest and lowest SZO over period2 bars,
 * placed by the factor setting. Later steps read R and SZO stored at earlier indexes, so those
 * indexes must already be calculated. initialize declares the settings and the paths, indicators
 * and signals that render these values.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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

@StudyHeader(
    namespace="com.melsanex",
    id="ID_SENT_ZONE_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_STZOSC",
    name="NAME_SENTIMENT_ZONE_OSCILLATOR",
    desc="DESC_STZOSC",
    helpLink="http://www.melsanex.com/studies/sentiment_zone_oscillator.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class SentimentZoneOscillator extends Study
{
  /**
   * Key shared by the over-sold indicator descriptor and declareIndicator, so both must keep the
   * same string.
   */
  final static String overSoldIndicatorKey = "Ind3";
  final static String factorSettingKey = "Factor";
  /**
   * R is an internal per-bar direction value with no path. SZO, OB and OS are the plotted series.
   */
  enum Values { R, SZO, OB, OS };
  public enum Signals { SELL, BUY };
  double highestValue = Double.NEGATIVE_INFINITY;
  double lowestValue = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.TEMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("LONG_PERIOD"), 30, 1, 999, 1));
    // Entered as a percent and divided by 100 in calculate. For example, 95 becomes 0.95.
    grp.addRow(new DoubleDescriptor(factorSettingKey, get("%FACTOR"), 95, 0, 100.01, 0.01));

    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_STZOSC"), defaults.getLineColor(), 1f, null, true, false, true));

    var pd = new PathDescriptor("line2", get("OVER_BOUGHT"), defaults.getBlue(), PointType.DOT, Size.SMALL, true, true, false);
    pd.setSupportsMaxPoints(true);
    pd.setSupportsColorPolicy(false);
    grp.addRow(pd);

    pd = new PathDescriptor("line3", get("OVER_SOLD"), defaults.getGreen(), PointType.DOT, Size.SMALL, true, true, false);
    pd.setSupportsMaxPoints(true);
    pd.setSupportsColorPolicy(false);
    grp.addRow(pd);

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_STZOSC"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("OVER_BOUGHT"), defaults.getBlue(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(overSoldIndicatorKey, get("OVER_SOLD"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("GUIDES"));
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 7, 0, 99, 1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
    gd.setDash(new float[] { 3, 3 });
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -7, -99, 0, 1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    // Both fills are bounded by the middle guide and the SZO line, shading the area above and
    // below it.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    
    // Markers
    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("LONG_PERIOD"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(factorSettingKey, "line", "line2", "line3");

    var rd = createRD();
    rd.setLabelSettings("input", "method", "period", "period2");
    rd.exportValue(new ValueDescriptor(Values.SZO, get("LBL_STZOSC"), new String[] { "input", "method", "period", "period2" }));
    rd.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));
    rd.declareSignal(Signals.SELL, get("SELL"));
    rd.declareSignal(Signals.BUY, get("BUY"));
    rd.declarePath(Values.SZO, "line");
    rd.declarePath(Values.OB, "line2");
    rd.declarePath(Values.OS, "line3");
    rd.declareIndicator(Values.SZO, "ind");
    rd.declareIndicator(Values.OB, "ind2");
    rd.declareIndicator(Values.OS, overSoldIndicatorKey);
    // Range keys make the panel's vertical scale cover the SZO line and both band lines.
    rd.setRangeKeys(Values.SZO, Values.OB, Values.OS);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Requests period plus period2 bars of history before calculation.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    final int period = getSettings().getInteger("period");
    final int period2 = getSettings().getInteger("period2");

    // The first bar has no previous value to compare, so no R is stored for it.
    if (index < 1) return;
    Object source = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    double factor = getSettings().getDouble(factorSettingKey)/100d;
    DataSeries series = ctx.getDataSeries();

    double ob = 0, os = 0, ob2 = 0, os2 = 0, ob3 = 0, os3 = 0, sig = 0;
    double curClose = series.getDouble(index, source, 0);
    double prevClose = series.getDouble(index-1, source, 0);
    // A tie counts as down. For example, closes 10 then 10 give -1.
    double r = (curClose > prevClose ? 1 : -1);
    series.setDouble(index, Values.R, r);
    // No SZO is computed before index period*3+1, giving the moving average of R that many earlier
    // R values.
    if (index < period * 3 + 1) return;
    Double ma = series.ma(method, index, period, Values.R);
    // When the moving average yields null, the bar keeps only R.
    if (ma == null) return;

    // The average of R lies between -1 and 1 and is scaled by 100/period. For example, an average
    // of 0.5 with period 14 gives about 3.57.
    double v = 100*ma/period;
    series.setDouble(index, Values.SZO, v);

    // From this index on, every SZO in the period2 window ending here has been stored. The
    // window's first index is index-period2+1, which is at least period*3+2.
    if (index < period * 3 + period2 + 1) return;
    double maxV = series.highest(index, period2, Values.SZO);
    double minV = series.lowest(index, period2, Values.SZO);
    double diff = maxV - minV;
    // The band sits inside the recent SZO range. With maxV 10, minV -10 and factor 0.95, diff is
    // 20, OB is -10+19=9 and OS is 10-19=-9.
    ob = minV + diff * factor;
    os = maxV - diff * factor;
    series.setDouble(index, Values.OB, ob);
    series.setDouble(index, Values.OS, os);

    // Guide levels are read on every bar, so either a band cross or a guide cross triggers a
    // signal.
    double topGuideValue = getSettings().getGuide("topGuide").getValue();
    double bottomGuideValue = getSettings().getGuide("bottomGuide").getValue();
    // Sell and buy are evaluated independently, so one bar can set both flags. For example, this
    // happens with factor 0, where OB equals minV and OS equals maxV.
    boolean sell = v > ob || v > topGuideValue;
    boolean buy = v < os || v < bottomGuideValue;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    if (sell) {
      // The marker is anchored at the SZO value, placing it on the oscillator panel rather than on
      // price.
      Coordinate c = new Coordinate(series.getStartTime(index), v);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The message carries the input value, SZO and OB, each rounded to two decimals.
      String msg = get("SELL_PRICE_SZO_OB", Util.round(curClose, 2), Util.round(v, 2), Util.round(ob, 2));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      // The signal fires whether or not the marker is enabled.
      ctx.signal(index, Signals.SELL, msg, curClose);
    }
    if (buy) {
      Coordinate c = new Coordinate(series.getStartTime(index), v);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_SZO_OS", Util.round(curClose, 2), Util.round(v, 2), Util.round(os, 2));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, curClose);
    }

    // Only bars that reach this point are marked complete; earlier returns leave the bar
    // incomplete.
    series.setComplete(index);
  }
}
