/*
 * Computes a volume oscillator bar by bar. Each bar's trend direction and a running range measure
 * give a signed volume force. The fast and slow moving averages of that force differ to give KO,
 * and KO is smoothed again into the KOS signal line. Crossings of KO and KOS raise BUY and SELL
 * signals and markers. initialize builds the settings and declares the exported values, paths and
 * signals, onLoad sets the bar minimum, and calculate reads the CM and TREND it stored at index-1,
 * so bars must be processed in ascending order.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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

/**
 * Klinger Volume Oscillator
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_KLINGER_VOLUME",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_KLINGER_VOLUME_OSCILLATOR",
    label="LBL_KLVO",
    desc="DESC_KLINGER",
    menu="MENU_VOLUME_BASED",
    requiresVolume = true,
    helpLink="http://www.studies.example/studies/klinger_volume_oscillator.htm",
    signals = true,
    overlay=false,
    studyOverlay=true)
public class KlingerVolume extends Study
{
  /**
   * Exported as boolean values and also declared as study signals, so the same keys carry both.
   */
  public enum Signals { BUY, SELL }

  /**
   * Keys for the values stored on each bar; CM, VF and TREND are intermediates, while KO and KOS
   * are the ones drawn, exported and used for range.
   */
  enum Values { CM, VF, TR, KO, KOS, TREND }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 34, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 55, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 13, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));

    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_KLVO"), defaults.getLineColor(), 1f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1f, null, true, false, true));

    var indicators = tab.addGroup(get("INDICATORS"));
    indicators.addRow(new IndicatorDescriptor("ind", get("LBL_KLVO"), defaults.getLineColor(), null, false, true, true));
    indicators.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var guides = tab.addGroup(get("GUIDE"));
    // Dashed zero line; the two shade rows below fill between it and the KO path, one where KO is
    // above it and one where it is below.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999.1, 9999.1, .1, true);
    guide.setDash(new float[] {3f, 3f});
    guides.addRow(guide);

    var fillGroup = tab.addGroup(get("SHADING"));
    fillGroup.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fillGroup.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 34, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 55, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 13, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("method", "line", "line2", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("period", "period2", "period3", "method");

    // Each exported value lists only the settings its result depends on: KO depends on both
    // periods and the method, KOS on the signal period and the method.
    desc.exportValue(new ValueDescriptor(Values.KO, get("KO"), new String[] {"period", "period2", "method"}));
    desc.exportValue(new ValueDescriptor(Values.KOS, get("KOS"), new String[] {"period3", "method"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));

    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.KO, "line");
    desc.declarePath(Values.KOS, "line2");
    desc.declareIndicator(Values.KO, "ind");
    desc.declareIndicator(Values.KOS, "ind2");
    // The vertical range is fitted to both KO and KOS.
    desc.setRangeKeys(Values.KO, Values.KOS);
  }

  @Override
  public void onLoad(Defaults defaults) {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    // With the defaults 34, 55 and 13 this is 55 + 13 + 1 = 69 bars.
    setMinBars(Math.max(period, period2) + period3 + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar to compare against, so nothing is stored there, including CM.
    if (index < 1) return;

    // Calc the CM (Cumulative Measurement), VF (Volume Force), KO (Klinger Oscillator)
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    DataSeries series = ctx.getDataSeries();
    double h = series.getHigh(index), l = series.getLow(index), c = series.getClose(index), vol = series.getVolume(index);
    double ph = series.getHigh(index - 1), pl = series.getLow(index - 1), pc = series.getClose(index - 1), pvol = 0;
    // Defaults to 0 when no CM was stored at the previous bar, as at index 1.
    double pcm = series.getDouble(index-1, Values.CM, 0d);
    // The previous bar's range, used as the base when the trend flips.
    double dm = ph - pl;

    // Calc the trend
    int ptrend = series.getInt(index-1, Values.TREND);
    // Trend is +1 only when high+low+close rises above the previous bar's sum; equal sums count as
    // -1.
    int trend = -1;
    if(h+l+c > ph+pl+pc)
      trend = 1;

    // Calc the CM (Cumulative Measurement)
    double cm;
    double r = h - l;
    // CM keeps adding each bar's range while the trend holds and restarts on a flip. For example,
    // a flip with a previous range of 2 and a current range of 3 gives 5; a next bar in the same
    // trend with range 4 gives 9.
    if (trend == ptrend)
      cm = pcm + r;
    else
      cm = dm + r;
    series.setDouble(index, Values.CM, cm);
    series.setInt(index, Values.TREND, trend);

    // Calc the VF (Volume Force)
    double vf;
    // CM is a sum of ranges, so it is zero only when those ranges are zero; this avoids dividing
    // by zero.
    if (cm == 0) vf = -2;
    else vf = Math.abs(2*((h-l)/cm-1));
    // With volume 1000 and trend -1, the example above gives 1.333 × 1000 × -1 × 100, about
    // -133,333.
    vf = vol * vf * trend * 100;
    series.setDouble(index, Values.VF, vf);

    // Averages start only after twice the longer period plus one; with 34 and 55 the first KO is
    // at index 111.
    if (index < (Math.max(period, period2)) * 2 + 1) return;
    Double ma = series.ma(method, index, period, Values.VF);
    // A null average ends this bar with no KO stored.
    if (ma == null) return;

    Double ma2 = series.ma(method, index, period2, Values.VF);
    if (ma2 == null) return;
    Double ko = ma - ma2;
    series.setDouble(index, Values.KO, ko);

    // Calc the KO signal line
    if (index < (Math.max(period, period2)) * 2 + period3 + 1) return;
    // With the defaults, the first KOS is at index 111 + 13 = 124.
    Double kos = series.ma(method, index, period3, Values.KO);
    if (kos == null) return;

    series.setDouble(index, Values.KOS, kos);

    // Cross tests compare KO against KOS using this bar's values and earlier stored values.
    boolean crossAbove = crossedAbove(series, index, Values.KO, Values.KOS);
    boolean crossBelow = crossedBelow(series, index, Values.KO, Values.KOS);

    // Update signals for study declaration
    Boolean prevSell = series.getBoolean(index, Signals.SELL);
    // These read what this same index already held before it is overwritten. If the bar is
    // calculated again after a cross was recorded, the marker and signal are not repeated.
    Boolean prevBuy = series.getBoolean(index, Signals.BUY);
    series.setBoolean(index, Signals.SELL, crossBelow);
    series.setBoolean(index, Signals.BUY, crossAbove);

    // The marker sits at the KO value. The message shows the high rounded to 2 places and KO to 3,
    // and the high is passed as the signal's value.
    if (crossBelow && (prevSell == null || prevSell != crossBelow)) {
      Coordinate coord = new Coordinate(series.getStartTime(index), ko);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_KLINGER_VOLUME_HIGH_KO", Util.round(h, 2), Util.round(ko, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, h);
    }
    // Mirrors the sell case, using the low and the bottom position.
    if (crossAbove && (prevBuy == null || prevBuy != crossAbove)) {
      Coordinate coord = new Coordinate(series.getStartTime(index), ko);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_KLINGER_VOLUME_LOW_KO", Util.round(l, 2), Util.round(ko, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, l);
    }

    // Reached only once KOS exists; every earlier return leaves the bar not marked complete.
    series.setComplete(index);
  }
}
