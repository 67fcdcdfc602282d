/*
 * Computes a Fisher-transform stochastic oscillator from a chosen bar input and raises buy and
 * sell signals when it crosses the outer guides. initialize declares the settings and the exported
 * values, signals, paths and indicators. onLoad sets the minimum bar count from the three periods.
 * calculate runs once per bar: it chains ten moving averages into a weighted blend, normalises the
 * blend against its range over period2, smooths that over period3, and bends the result with a
 * tanh curve onto a 0 to 100 scale. Each stage stores its result in the data series under a Values
 * key, so later stages and later bars can read it back.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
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

/** Fisher Transform Stochastic Oscillator. */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_FISH_TRANS_STOCH_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_FTSO",
    name="NAME_FISHER_TRANSFORM_STOCHASTIC_OSCILLATOR",
    desc="DESC_FISH_TRANS_STOCH_OSC",
    menu="MENU_OSCILLATORS",
    helpLink="http://docs.example/studies/fisher_transform_stochastic_oscillator.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class FishTranStochOsc extends Study
{
  /** Contains the data keys used to store Signal data */
  public enum Signals
  {
    SELL,
    BUY
  }

  /** Contains the data keys used to store Script values */
  enum Values
  {
    /**
     * MA1 to MA9 hold the chained averages, each taken over the one before; MA1 is taken over the
     * input.
     */
    MA1,
    MA2,
    MA3,
    MA4,
    MA5,
    MA6,
    MA7,
    MA8,
    MA9,
    RBW,
    NUM,
    DEN,
    /**
     * RBWS holds the smoothed stochastic percent (dsRaw), not a further average of RBW.
     */
    RBWS,
    FTSO
  }

  final static String highLowSource = "HighLow";

  double highestValue = Double.NEGATIVE_INFINITY;
  double lowestValue = Double.MAX_VALUE;

  /**
   * The setting keys declared here ("period", "topGuide", "upMarker" and so on) are the keys that
   * calculate reads back, so renaming one here means renaming its lookup there too.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.WMA));
    grp.addRow(new IntegerDescriptor("period", get("AVERAGE_PERIOD"), 2, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("STOCHASTIC_PERIOD"), 30, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("SMOOTH_PERIOD"), 5, 1, 999, 1));

    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("FTSO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("RBWS"), defaults.getRed(), 1.0f, null, true, false, true));

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("DS"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SDS"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    // The guides default to 80, 50 and 20 on the oscillator's 0 to 100 scale; calculate uses the
    // top guide for sell crossings and the bottom guide for buy crossings.
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
    gd.setDash(new float[] {3f, 3f});
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    // These fills shade the FTSO path ("line") where it lies above or below the middle guide.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 32, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.FTSO, get("LBL_FTS"), new String[] {"input", "method", "period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.FTSO, "line");
    desc.declarePath(Values.RBWS, "line2");
    desc.declareIndicator(Values.FTSO, "ind");
    desc.declareIndicator(Values.RBWS, "ind2");
    // Both plotted series set the vertical range, so the raw percent line and the transformed line
    // share one scale.
    desc.setRangeKeys(Values.FTSO, Values.RBWS);
  }

  /**
   * With the defaults (2, 30, 5), the minimum is 2*10 + 30 + 5 = 55 bars.
   */
  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bars cover the ten stacked moving averages plus the stochastic and smoothing periods.
    setMinBars(getSettings().getInteger("period") * 10 + getSettings().getInteger("period2")
            + getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // MA1 needs period earlier values of the input, so earlier bars are skipped and left
    // incomplete.
    if (index < period)
      return;
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");

    DataSeries series = ctx.getDataSeries();

    // The ten averages are weighted 5, 4, 3 and 2, then 1 for each of the last six, for a total of
    // 20; the blend divides by that total.
    double sum = 0;
    Double ma;
    ma = series.ma(method, index, period, input);
    // A null average means too little data; returning here stores nothing for this stage or any
    // later one.
    if (ma == null) return;
    sum += (ma * 5);
    series.setDouble(index, Values.MA1, ma);
    // Each stage returns until the index reaches period times the stage count. That ensures the
    // previous stage has at least period stored values before the next average reads them.
    if (index < period*2) return;

    ma = series.ma(method, index, period, Values.MA1);
    if (ma == null) return;
    sum += (ma * 4);
    series.setDouble(index, Values.MA2, ma);
    if (index < period*3) return;

    ma = series.ma(method, index, period, Values.MA2);
    if (ma == null) return;
    sum += (ma * 3);
    series.setDouble(index, Values.MA3, ma);
    if (index < period*4) return;

    ma = series.ma(method, index, period, Values.MA3);
    if (ma == null) return;
    sum += (ma * 2);
    series.setDouble(index, Values.MA4, ma);
    if (index < period*5) return;

    ma = series.ma(method, index, period, Values.MA4);
    if (ma == null) return;
    sum += ma;
    series.setDouble(index, Values.MA5, ma);
    if (index < period*6) return;

    ma = series.ma(method, index, period, Values.MA5);
    if (ma == null) return;
    sum += ma;
    series.setDouble(index, Values.MA6, ma);
    if (index < period*7) return;

    ma = series.ma(method, index, period, Values.MA6);
    if (ma == null) return;
    sum += ma;
    series.setDouble(index, Values.MA7, ma);
    if (index < period*8) return;

    ma = series.ma(method, index, period, Values.MA7);
    if (ma == null) return;
    sum += ma;
    series.setDouble(index, Values.MA8, ma);
    if (index < period*9) return;

    ma = series.ma(method, index, period, Values.MA8);
    if (ma == null) return;
    sum += ma;
    series.setDouble(index, Values.MA9, ma);
    if (index < period*10) return;

    // The tenth average is not stored; it only feeds the weighted sum.
    ma = series.ma(method, index, period, Values.MA9);
    if (ma == null) return;
    sum += ma;
    // If all ten averages equal 10, the sum is 5*10 + 4*10 + 3*10 + 2*10 + 6*10 = 200, so rbw is
    // 10.
    double rbw = sum / 20.0;
    series.setDouble(index, Values.RBW, rbw);
    if (index < period*10+period2) return;

    // num is how far rbw sits above its period2 low, and den is the full period2 range; a flat RBW
    // gives den = 0.
    double rbwLowest = series.lowest(index, period2, Values.RBW);
    double rbwHighest = series.highest(index, period2, Values.RBW);
    double num = rbw - rbwLowest;
    double den = rbwHighest - rbwLowest;
    series.setDouble(index, Values.NUM, num);
    series.setDouble(index, Values.DEN, den);
    if (index < period*10+period2+period3) return;

    // The stochastic is smoothed as a ratio of sums over period3, not an average of per-bar
    // ratios.
    num = series.sum(index, period3, Values.NUM);
    den = series.sum(index, period3, Values.DEN);
    // For example, num = 3 and den = 4 give dsRaw just under 75.
    double dsRaw = (num/(den+.0001))*100; // Add a small value to avoid NaN or INF
    // This maps the 0 to 100 percent onto roughly -5 to 5, centred on 50.
    double ds = .1 * (dsRaw - 50);
    // (e^(2x) - 1) / (e^(2x) + 1) equals tanh(ds), so ftso = 50 * (tanh(ds) + 1), which lies in 0
    // to 100. dsRaw 50 gives 50, while dsRaw 70 gives ds = 2, tanh ≈ 0.964, and ftso ≈ 98.2.
    double ftso = ((Math.exp(2 * ds) - 1) / (Math.exp(2 * ds) + 1) + 1) * 50;

    series.setDouble(index, Values.RBWS, dsRaw);
    series.setDouble(index, Values.FTSO, ftso);

    double topGuide = getSettings().getGuide("topGuide").getValue();
    double bottomGuide = getSettings().getGuide("bottomGuide").getValue();
    // The bar's input value is used only in the signal text and as the value passed with the
    // signal; it falls back to 0.0.
    double value = series.getDouble(index, input, 0.0);
    // The previous bar's FTSO falls back to 0.0 when that bar holds none.
    double prevValue = series.getDouble(index-1, Values.FTSO, 0.0);
    // The comparisons are strict, so a value landing exactly on a guide does not count as a
    // crossing; sell means crossing up through the top guide, and buy means crossing down through
    // the bottom guide.
    boolean topXover = prevValue < topGuide && ftso > topGuide;
    boolean bottomXover = prevValue > bottomGuide && ftso < bottomGuide;

    // Both flags are written on every fully computed bar, false included, so the exported boolean
    // values exist for each such bar.
    series.setBoolean(index, Signals.SELL, topXover);
    series.setBoolean(index, Signals.BUY, bottomXover);

    if (topXover)
    {
      // ** Provide a detailed descriptor of the signal.
      // ** This is used to display in tool-tips and alerts.
      Coordinate coord = new Coordinate(series.getStartTime(index), ftso);
      // The marker is drawn only if enabled, but the signal below fires either way.
      MarkerInfo sellMarker = getSettings().getMarker("downMarker");
      // The text rounds the input value to 2 decimals and the oscillator to 3.
      String desc = get("SELL_PRICE_FTSO", Util.round(value, 2), Util.round(ftso, 3));
      if (sellMarker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, sellMarker, desc));
      ctx.signal(index, Signals.SELL, desc, value);
    }
    // This mirrors the sell branch, with the marker placed below the point.
    if (bottomXover)
    {
      // ** Provide a detailed descriptor of the signal.
      // ** This is used to display in tool-tips and alerts.
      Coordinate coord = new Coordinate(series.getStartTime(index), ftso);
      MarkerInfo buyMarker = getSettings().getMarker("upMarker");
      String desc = get("BUY_PRICE_FTSO", Util.round(value, 2), Util.round(ftso, 3));
      if (buyMarker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, buyMarker, desc));
      ctx.signal(index, Signals.BUY, desc, value);
    }
    // This line is reached only when every stage ran; each early return leaves its bar unmarked.
    series.setComplete(index);
  }
}
