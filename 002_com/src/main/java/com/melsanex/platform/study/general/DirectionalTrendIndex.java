/*
 * Computes an oscillator from how far each bar's high rises above the previous high and how far
 * its low drops below the previous low, and flags reversals beyond two guide lines. initialize
 * declares the settings, the exported values, the signals and the plotted path, and onLoad sets
 * the minimum bar count from the three periods. calculate runs per bar index and stores each
 * intermediate value in the data series so that the three smoothing stages can average earlier
 * results. The two fields carry the DTI of the latest signal from one calculate call to the next,
 * and they gate later signals of the same kind.
 */
package com.melsanex.platform.study.general;

import static com.melsanex.platform.sdk.common.Enums.MAMethod.EMA;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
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

@StudyHeader(
		namespace="com.melsanex",
		id="ID_WBDTI",
		rb="com.melsanex.platform.study.nls.strings2", 
		name="NAME_DIRECTIONAL_TREND_INDEX",
		desc="DESC_WBDTI",
		menu="MENU_WILLIAM_BLAU",
		overlay=false,
		signals=true,
		helpLink="http://www.docs.example/studies/directional_trend_index.htm",
		label="LBL_WBDTI",
		studyOverlay=true)
public class DirectionalTrendIndex extends Study
{
  /**
   * DTI at the most recent sell. Negative infinity lets the first qualifying peak pass the dti >
   * lastSellValue test, and a buy resets it to this.
   */
  double lastSellValue = Double.NEGATIVE_INFINITY;
  /**
   * DTI at the most recent buy. MAX_VALUE lets any first qualifying trough pass the dti <
   * lastBuyValue test, and a sell resets it to this.
   */
  double lastBuyValue = Double.MAX_VALUE;

  public enum Signals { BUY, SELL }

  /**
   * Per-bar series keys: the raw difference and its magnitude, then each of them after the first
   * and second smoothing stages, and the final scaled ratio.
   */
  enum Values { HMU_LMD, ABS_HMU_LMD, MA1, MA2, ABS_MA1, ABS_MA2, DTI }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), EMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD_R"), 14, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD_S"), 10, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD_U"), 5, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_WBDTI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    // The top guide's value is read in calculate as the sell threshold, and the bottom guide's
    // value as the buy threshold.
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 25, 0, 100.1, .1, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);

    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100.1, 100.1, .1, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);

    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -25, -100.1, 0, .1, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD_R"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD_S"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD_U"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("method", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.DTI, get("LBL_WBDTI"), new String[] { "method", "period", "period2", "period3" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.DTI, "line");
    desc.declareIndicator(Values.DTI, "ind");
    desc.setRangeKeys(Values.DTI);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var s = getSettings();
    // Matches the last gate in calculate: with the defaults 14 + 10 + 5 + 1 = 30 bars before any
    // DTI can be produced.
    setMinBars(s.getInteger("period") + s.getInteger("period2") + s.getInteger("period3") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar to compare against.
    if (index < 1) return;
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");
    var period3 = getSettings().getInteger("period3");
    var method = getSettings().getMAMethod("method", EMA);
    var series = ctx.getDataSeries();

    var hi1 = series.getHigh(index);
    var hi2 = series.getHigh(index - 1);
    var lo1 = series.getLow(index);
    var lo2 = series.getLow(index - 1);

    // hmu is the rise of the high and lmd the drop of the low, each floored at zero. For example,
    // a high going 10 to 12 and a low going 8 to 7 give hmu 2, lmd 1, a difference of 1 and a
    // magnitude of 1.
    var hmu = 0.0;
    if (hi1 - hi2 > 0) hmu = hi1 - hi2;
    var lmd = 0.0;
    if (lo1 - lo2 < 0) lmd = -(lo1 - lo2);
    series.setDouble(index, Values.HMU_LMD, (hmu - lmd));
    series.setDouble(index, Values.ABS_HMU_LMD, Math.abs(hmu - lmd));

    // The first smoothing needs period raw values, and these begin at index 1, so with period 14
    // it starts at index 15.
    if (index < period + 1) return;

    var ma = series.ma(method, index, period, Values.HMU_LMD);
    var absMA = series.ma(method, index, period, Values.ABS_HMU_LMD);

    series.setDouble(index, Values.MA1, ma);
    series.setDouble(index, Values.ABS_MA1, absMA);
    // The second stage averages MA1, which only exists from index period + 1 onward.
    if (index < period + period2 + 1) return;

    ma = series.ma(method, index, period2, Values.MA1);
    absMA = series.ma(method, index, period2, Values.ABS_MA1);

    series.setDouble(index, Values.MA2, ma);
    series.setDouble(index, Values.ABS_MA2, absMA);
    if (index < period + period2 + period3 + 1) return;

    ma = series.ma(method, index, period3, Values.MA2);
    absMA = series.ma(method, index, period3, Values.ABS_MA2);
    // If either average comes back null, nothing is written for this bar and no signal is tested.
    if (ma == null || absMA == null) return;

    // Signed average over absolute average, scaled to percent. For example, ma 0.5 and absMA 2
    // give 25.
    var dti = 100.0 * ma / absMA;
    series.setDouble(index, Values.DTI, dti);
    series.setComplete(index);

    var top = getSettings().getGuide("topGuide").getValue();
    var bottom = getSettings().getGuide("bottomGuide").getValue();

    // A missing previous DTI reads as 0.0.
    var last = series.getDouble(index - 1, Values.DTI, 0.0);
    // Only on the newest bar is an already stored signal honoured. A recalculation of the live bar
    // then keeps its signal without repeating the lastBuyValue or lastSellValue comparison.
    var buySet = index == series.size() - 1 && series.getBoolean(index, Signals.BUY, false);
    var sellSet = index == series.size() - 1 && series.getBoolean(index, Signals.SELL, false);
    // A sell needs DTI above the top guide, lower than on the previous bar, and either already set
    // or higher than the last sell's DTI. For example, with top 25, last 40 and dti 35, a first
    // sell fires.
    var sell = (dti > top && last > dti && (sellSet || dti > lastSellValue));
    var buy = (dti < bottom && last < dti && (buySet || dti < lastBuyValue));
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
      // Clearing the buy reference means the next buy only has to meet the guide and turn tests.
      lastBuyValue = Double.MAX_VALUE;
      lastSellValue = dti;
      Coordinate c = new Coordinate(series.getStartTime(index), dti);
      MarkerInfo markInfo = getSettings().getMarker("downMarker");
      String msg = get("SELL_HIGH_DTI", Util.round(hi1, 2), Util.round(dti, 3));
      // The marker is skipped when the signal was already set on this live bar, which prevents a
      // duplicate figure, but the signal is still raised.
      if (!sellSet && markInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markInfo, msg));
      // The sell signal is reported at the bar's high, and a buy is reported at its low.
      ctx.signal(index, Signals.SELL, msg, hi1);
    }

    if (buy)
    {
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = dti;
      Coordinate c = new Coordinate(series.getStartTime(index), dti);
      MarkerInfo markInfo = getSettings().getMarker("upMarker");
      String msg = get("BUY_LOW_DTI", Util.round(lo1, 2), Util.round(dti, 3));
      if (!buySet && markInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markInfo, msg));
      ctx.signal(index, Signals.BUY, msg, lo1);
    }
  }
}
