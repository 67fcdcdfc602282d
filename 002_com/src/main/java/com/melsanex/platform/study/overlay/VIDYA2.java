/*
 * Computes two adaptive moving averages of the chosen bar input and signals where they cross.
 * calculate first stores a standard deviation per bar in STD_DEV. Once twice the period is
 * available, it divides that value by its own moving average to get a volatility ratio. The ratio
 * scales each line's smoothing constant, so both lines speed up when volatility is above its
 * average. Each line is built from its value on the previous bar, so bars must be calculated in
 * index order. A crossing stores a SELL or BUY flag, can add a marker, and raises a context
 * signal.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_VIDYA2",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VIDYA2_INDICATOR",
    label="LBL_VIDYA2",
    desc="DESC_VIDYA2",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://www.studies.example/studies/vidya2_indicator.htm",
    requiresVolume = false,
    signals = true,
    overlay = true,
    studyOverlay = true)
public class VIDYA2 extends Study
{
  /**
   * STD_DEV is an intermediate series kept only so its moving average can be taken; VIDYA1 and
   * VIDYA2 are the exported and plotted lines.
   */
  enum Values
  {
    STD_DEV, VIDYA1, VIDYA2
  }

  public enum Signals
  {
    BUY, SELL
  }

  /**
   * The keys are shared by the setting rows, the quick settings and the label and export
   * declarations, so all of them refer to the same stored values.
   */
  final static String alpha1Key = "Alpha1", alpha2Key = "Alpha2";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    grp.addRow(new DoubleDescriptor(alpha1Key, get("ALPHA1"), 0.2, 0.01, 10.01, 0.01));
    grp.addRow(new DoubleDescriptor(alpha2Key, get("ALPHA2"), 0.04, 0.01, 10.01, 0.01));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_VIDYA1"), defaults.getGreen(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("LBL_VIDYA2"), defaults.getRed(), 1.0f, null, true, true, true));

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_VIDYA1"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LBL_VIDYA2"), defaults.getRed(), null, false, true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("LBL_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(alpha1Key, alpha2Key, "line", "line2");

    var desc = createRD();

    desc.setLabelSettings("input", "method", "period", alpha1Key, alpha2Key);
    // Each exported line lists only the keys it depends on, so VIDYA1 carries alpha1 and VIDYA2
    // carries alpha2.
    desc.exportValue(new ValueDescriptor(Values.VIDYA1, get("LBL_VIDYA1"), new String[] {"input", "method", "period", alpha1Key}));
    desc.exportValue(new ValueDescriptor(Values.VIDYA2, get("LBL_VIDYA2"), new String[] {"input", "method", "period", alpha2Key}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[]{}));

    desc.declarePath(Values.VIDYA1, "line");
    desc.declarePath(Values.VIDYA2, "line2");
    desc.declareIndicator(Values.VIDYA1, "ind");
    desc.declareIndicator(Values.VIDYA2, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.VIDYA1, Values.VIDYA2);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    // The first complete bar is at index 2×period, for example 40 when the period is 20, because
    // the STD_DEV moving average needs a full period of stored deviations first.
    setMinBars(settings.getInteger("period") * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();
    int period = settings.getInteger("period");
    // No deviation can be taken over a full period before index period, so earlier bars get no
    // values at all.
    if (index < period)
      return;
    var inputDesc = settings.getInput("input", Enums.BarInput.CLOSE);
    var method = settings.getMAMethod("method");
    double alpha1 = settings.getDouble(alpha1Key);
    double alpha2 = settings.getDouble(alpha2Key);

    DataSeries series = ctx.getDataSeries();
    Double stdDev = series.std(index, period, inputDesc);
    // A null deviation ends this bar with nothing stored and the bar is not marked complete.
    if (stdDev == null) return;
    series.setDouble(index, Values.STD_DEV, stdDev);

    // STD_DEV is stored from index period onward, so from 2×period the moving average window
    // covers only bars that hold a deviation.
    if (index < period *2) return;

    double value = series.getDouble(index, inputDesc, 0);
    Double stdDevMA = series.ma(method, index, period, Values.STD_DEV);
    if (stdDevMA == null) return;
    // When the previous bar has no value, it falls back to the current input, so the first line
    // value equals the input whatever the ratio is.
    double vidya1LastBar = series.getDouble(index-1, Values.VIDYA1, value);
    double vidya2LastBar = series.getDouble(index-1, Values.VIDYA2, value);
    double cmo = 0;
    boolean sell = false;
    boolean buy = false;

    // Ratio of the current standard deviation to its moving average
    if (stdDevMA > 0) cmo = stdDev / stdDevMA;

    // With stdDev 2 and stdDevMA 1, the ratio is 2 and the weight is 0.2×2 = 0.4, so an input of
    // 100 and a previous value of 90 give 0.4×100 + 0.6×90 = 94. A zero moving average leaves the
    // ratio at 0, and the line then repeats its previous value.
    double vidya1 = alpha1 * cmo * value + (1.0 - (alpha1 * cmo)) * vidya1LastBar;

    double vidya2 = alpha2 * cmo * value + (1.0 - (alpha2 * cmo)) * vidya2LastBar;
    series.setDouble(index, Values.VIDYA1, vidya1);
    series.setDouble(index, Values.VIDYA2, vidya2);

    // The faster line (alpha1) crossing above the slower one is a buy, and crossing below is a
    // sell.
    buy = crossedAbove(series, index, Values.VIDYA1, Values.VIDYA2);
    sell = crossedBelow(series, index, Values.VIDYA1, Values.VIDYA2);
    // The stored flag check stops a repeated calculation of the same bar from adding a second
    // marker or raising the signal again.
    if (sell && !series.getBoolean(index, Signals.SELL, false))
    {
      series.setBoolean(index, Signals.SELL, true);
      // The marker is anchored on the VIDYA2 price; a sell goes above it and a buy goes below it.
      Coordinate c = new Coordinate(series.getStartTime(index), vidya2);
      MarkerInfo marker = settings.getMarker("downMarker");
      String msg = get("SELL_PRICE_VIDYA", Util.round(value, 2), Util.round(vidya1, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      // The signal is raised even when the marker display is turned off.
      ctx.signal(index, Signals.SELL, msg, value);
    }

    if (buy && !series.getBoolean(index, Signals.BUY, false))
    {
      series.setBoolean(index, Signals.BUY, true);
      Coordinate c = new Coordinate(series.getStartTime(index), vidya2);
      MarkerInfo marker = settings.getMarker("upMarker");
      String msg = get("BUY_PRICE_VIDYA", Util.round(value, 2), Util.round(vidya1, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, value);
    }

    // Only bars that get through every early return are marked complete.
    series.setComplete(index);
  }
}
