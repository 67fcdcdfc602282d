/*
 * Computes a double-smoothed stochastic oscillator. Each bar's input value is measured against the
 * low of the K-period range, and the range itself is also measured; both pass through two rounds
 * of the chosen moving average, and their ratio is scaled to 0–100. A further average of that line
 * forms the signal line, and crossings of the two beyond the top or bottom guide raise sell or buy
 * signals and markers. Each stage stores its per-bar result in the data series, and the next stage
 * averages those stored values over earlier bars. The two sell and buy threshold fields carry
 * state from one bar to the next and are reset in precalculate.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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

@StudyHeader(
  namespace="com.melsanex",
  id="ID_DSSTD",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_DSSTD",
  name="NAME_DOUBLE_SMOOTH_STOCHASTIC",
  desc="DESC_DSSTD",
  menu="MENU_WILLIAM_BLAU",
  helpLink="http://docs.example/studies/double_smooth_stochastic.htm",
  signals=true,
  overlay=false,
  studyOverlay=true
)
public class DSSStoch extends Study
{
  /**
   * Per-bar series keys: NUM and DEN hold the raw distance above the low and the high-low range,
   * SSNUM and SSDEN their first smoothing, DSS the oscillator and SDSS its signal line.
   */
  enum Values { NUM, DEN, SSNUM, SSDEN, SS, DSS, SDSS };
  public static enum Signals { SELL, BUY }

  static final String highLowKey = "HighLow";

  /**
   * DSS level of the latest sell. A later sell needs a strictly higher DSS, so repeated sells
   * while the oscillator stays above the top guide must keep climbing. Negative infinity means no
   * limit.
   */
  double lastSellValue = Double.NEGATIVE_INFINITY;
  /**
   * DSS level of the latest buy. A later buy needs a strictly lower DSS. Double.MAX_VALUE means no
   * limit.
   */
  double lastBuyValue = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("K_PERIOD"), 2, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SINGLE_SMOOTH_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("DOUBLE_SMOOTH_PERIOD"), 15, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period4", get("SMOOTHED_DS_PERIOD"), 3, 1, 999, 1));
    // When true, the range comes from bar highs and lows; when false, it comes from the input
    // value itself.
    inputs.addRow(new BooleanDescriptor(highLowKey, get("HIGH_LOW"), true));

    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_DSSTD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));

    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_DSSTD"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor top = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70.0, 0, 999.1, .1, true);
    top.setLineColor(defaults.getRed());
    guides.addRow(top);
    GuideDescriptor middle = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, 0, 999.1, .1, true);
    middle.setDash(new float[] {3,3});
    guides.addRow(middle);
    GuideDescriptor bottom = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30.0, 0, 999.1, .1, true);
    bottom.setLineColor(defaults.getGreen());
    guides.addRow(bottom);

    SettingGroup bkgd = tab.addGroup(get("SHADING"));
    // Both fills lie between the middle guide and the DSS line, above and below it respectively.
    bkgd.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    bkgd.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("K_PERIOD"), 2, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SINGLE_SMOOTH_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("DOUBLE_SMOOTH_PERIOD"), 15, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period4", get("SMOOTHED_DS_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(highLowKey, "line", "line2", "topFill", "bottomFill");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3", "period4", highLowKey);
    desc.exportValue(new ValueDescriptor(Values.DSS, get("LBL_DSSTD"), new String[] {"input", "method", "period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Values.SDSS, get("SDSS"), new String[] {"method", "period4"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.DSS, "line");
    desc.declarePath(Values.SDSS, "line2");
    desc.declareIndicator(Values.DSS, "ind");
    desc.declareIndicator(Values.SDSS, "ind2");
    // The chart's value range is fitted to both the oscillator and its signal line.
    desc.setRangeKeys(Values.DSS, Values.SDSS);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Sum of the four periods. With the defaults this is 2+3+15+3 = 23, which is the first index
    // at which calculate reaches the signal line.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") +
        getSettings().getInteger("period3") + getSettings().getInteger("period4"));
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    super.precalculate(ctx);
    // Clears thresholds left by an earlier pass so that they cannot suppress signals in a fresh
    // calculation.
    lastSellValue = Double.NEGATIVE_INFINITY;
    lastBuyValue = Double.MAX_VALUE;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Skips bars until the K-period window for lowest and highest fits behind the current index.
    if (index < period) return;

    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int period4 = getSettings().getInteger("period4");

    Object close = getSettings().getInput("input", BarInput.CLOSE);
    MAMethod method = getSettings().getMAMethod("method");
    boolean highLow = getSettings().getBoolean(highLowKey);

    DataSeries series = ctx.getDataSeries();

    // get the values
    double low = 0, high = 0;
    double c = series.getDouble(index, close, 0);
    if(highLow) {
      low = series.lowest(index, period, BarInput.LOW);
      high = series.highest(index, period, BarInput.HIGH);
    }
    else {
      low = series.lowest(index, period, close);
      high = series.highest(index, period, close);
    }
    // calculate the numerator and denominator
    double num = c - low;
    // The range is zero on flat data. It is stored unchanged; only the doubly smoothed range is
    // tested for zero below.
    double den = high - low;

    series.setDouble(index, Values.NUM, num);
    series.setDouble(index, Values.DEN, den);

    // Each stage starts only once the previous stage has enough stored bars to average. With the
    // defaults, NUM starts at index 2, SSNUM at 5, DSS at 20 and SDSS at 23.
    if (index < period + period2) return;

    // calculate the single smooth numerator and denominator
    Double ssn = series.ma(method, index, period2, Values.NUM);
    Double ssd = series.ma(method, index, period2, Values.DEN);

    series.setDouble(index, Values.SSNUM, ssn);
    series.setDouble(index, Values.SSDEN, ssd);

    if (index < period + period2 + period3) return;

    // calculate the double smooth numerator and denominator
    Double dsn = series.ma(method, index, period3, Values.SSNUM);
    Double dsd = series.ma(method, index, period3, Values.SSDEN);

    // ma returns a boxed Double. If either average is null, or if the smoothed range is zero on
    // the next line, the bar keeps no DSS and is not marked complete.
    if (dsn == null || dsd == null) return;
    if(dsd == 0) return;

    // Example: a smoothed numerator of 6 over a smoothed range of 8 gives 100*6/8 = 75.
    double dss = 100*dsn/dsd;
    series.setDouble(index, Values.DSS, dss);

    if (index < period + period2 + period3 + period4) return;

    //smoothed version of the double_smooth (signal)
    Double sdss = series.ma(method, index, period4, Values.DSS);
    series.setDouble(index, Values.SDSS, sdss);

    double topGuide = getSettings().getGuide("topGuide").getValue();
    double bottomGuide = getSettings().getGuide("bottomGuide").getValue();

    // A sell needs DSS to cross below its signal line while above the top guide and above the last
    // sell level. Example: with the top guide at 70 and an earlier sell at 82, a new cross at 78
    // gives no sell. A buy is the mirror image, using the bottom guide and the last buy level.
    boolean sell = crossedBelow(series, index, Values.DSS, Values.SDSS) && dss > topGuide && dss > lastSellValue;
    boolean buy = crossedAbove(series, index, Values.DSS, Values.SDSS) && dss < bottomGuide && dss < lastBuyValue;

    // on the last bar, avoid adding a second marker for a signal that was already raised
    boolean buyDone=false, sellDone = false;
    // The stored flags are read before being overwritten below. On a recalculation of the last bar
    // they show whether that bar already raised the signal. ctx.signal is still called whether or
    // not the flags were set.
    if (index == series.size() - 1) {
      buyDone = series.getBoolean(index, Signals.BUY, false);
      sellDone = series.getBoolean(index, Signals.SELL, false);
    }

    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);

    if (sell)
    {
      // A sell raises the bar for the next sell and lifts any limit on the next buy.
      lastSellValue = dss;
      lastBuyValue = Double.MAX_VALUE;
      Coordinate coord = new Coordinate(series.getStartTime(index), dss);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The message carries the input value rounded to 2 decimals and DSS rounded to 3.
      String msg = get("SELL_PRICE_DSSTD", Util.round(c, 2), Util.round(dss,3));
      if (!sellDone && marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, dss);
    }

    if (buy)
    {
      // A buy lowers the limit for the next buy and lifts any limit on the next sell.
      lastBuyValue = dss;
      lastSellValue = Double.NEGATIVE_INFINITY;
      Coordinate coord = new Coordinate(series.getStartTime(index), dss);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_DSSTD", Util.round(c, 2), Util.round(dss,3));
      if (!buyDone && marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, dss);
    }

    // Once DSS is back below the top guide, the next sell above the guide is unrestricted.
    // Example: after a sell at 82, DSS drops to 65, and a later cross at 75 may sell again. The
    // buy limit is lifted in the same way once DSS rises above the bottom guide.
    if (dss < topGuide) lastSellValue = Double.NEGATIVE_INFINITY;
    if (dss > bottomGuide) lastBuyValue = Double.MAX_VALUE;

    // The bar is marked complete only after it reaches this point, so every early return leaves it
    // incomplete.
    series.setComplete(index);
  }
}
