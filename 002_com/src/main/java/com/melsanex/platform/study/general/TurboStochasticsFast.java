/*
 * Computes a smoothed stochastic oscillator and raises crossover signals for a charting platform.
 * initialize declares the settings dialog and the exported values, paths and signals. onLoad sets
 * the warm-up bar count from the four periods. calculate runs per bar index and stores a raw %K
 * (FASTK), its simple average (FASTD), and element 0 of a linear regression of each (TSFK, TSFD).
 * Sell and buy signals fire on TSFK/TSFD crossovers beyond the top or bottom guide, filtered by
 * two level fields that persist between calculate calls, and each can place a marker.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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
		  id="ID_TBSTF",
		  rb="com.melsanex.platform.study.nls.strings2",
		  label="LBL_TBSTF",
		  name="NAME_TURBO_STOCHASTICS_FAST",
		  desc="DESC_TBSTF",
		  helpLink="http://www.study-help.example/studies/turbo_stochastics_fast.htm",
		  signals=true,
		  overlay=false,
		  studyOverlay=true
		)
public class TurboStochasticsFast extends Study
{
  /**
   * FASTK and FASTD hold the raw stochastic and its average, while TSFK and TSFD hold the
   * regression results that are drawn and tested for signals.
   */
  enum Values { TSFK, TSFD, FASTK, FASTD }
  enum Signals { SELL, BUY }
  
  /**
   * Levels of the most recent sell and buy. The starting values let the first sell (any finite
   * TSFK exceeds negative infinity) and the first buy (any finite TSFK is below MAX_VALUE) pass
   * the level filter.
   */
  double lastSellLevel=Double.NEGATIVE_INFINITY, lastBuyLevel=Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    // The keys given to each descriptor here (period, period2, line, topGuide and so on) are the
    // ones onLoad and calculate read back through getSettings, so renaming one breaks those
    // lookups.
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_K"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("FAST_D"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("REGRESS"), 10, 0, 999, 1));
    // The turbo offset may be negative; calculate clamps it to at most period3 in either
    // direction.
    inputs.addRow(new IntegerDescriptor("period4", get("TURBO"), 2, -99, 99, 1));

    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("FAST_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("FAST_D"), defaults.getRed(), 1.0f, null, true, false, true));

    var inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("FAST_K"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("FAST_D"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    var guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70.0, 0.0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getRed());
    guides.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, 0.0, 999.1, 0.1, true);
    guide.setDash(new float[] { 3.0f, 3.0f });
    guides.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30.0, 0.0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getGreen());
    guides.addRow(guide);

    var shading = tab.addGroup(get("SHADING"));
    // Both fills lie between the middle guide and the TSFK path (line), one shading where the path
    // is above the guide and the other where it is below.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_K"), 20, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings(new SliderDescriptor("period2", get("FAST_D"), 20, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings(new SliderDescriptor("period3", get("REGRESS"), 10, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings(new SliderDescriptor("period4", get("TURBO"), 2, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings("line", "line2");

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4");
    // Only FASTK is exported as a numeric value, keyed by all five inputs; TSFK and TSFD are
    // exposed as paths and indicators below.
    desc.exportValue(new ValueDescriptor(Values.FASTK, get("LBL_TBSTF"), new String[] { "input", "period", "period2", "period3", "period4" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
    desc.declarePath(Values.TSFK, "line");
    desc.declarePath(Values.TSFD, "line2");
    desc.declareIndicator(Values.TSFK, "ind");
    desc.declareIndicator(Values.TSFD, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    // The vertical range is taken from the two regression series.
    desc.setRangeKeys(Values.TSFK, Values.TSFD);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    Settings sett = getSettings();
	int period=sett.getInteger("period");
	int period2=sett.getInteger("period2");
	int period3=sett.getInteger("period3");
	int period4=sett.getInteger("period4");
    // Warm-up matches the last gate in calculate; with defaults 20, 20, 10, 2 it is 20*2+20+10+2 =
    // 72 bars.
    setMinBars(period*2+period2+period3+period4);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
	Settings sett = getSettings();
    int per = sett.getInteger("period");
    int per2 = sett.getInteger("period2");

    // No stochastic is computed until a full window of per bars exists.
    if (index < per) return;

    int per3 = sett.getInteger("period3");
    int per4 = sett.getInteger("period4");
    Object barinput = sett.getInput("input", Enums.BarInput.CLOSE);

    DataSeries series = ctx.getDataSeries();
    double close = series.getDouble(index, barinput, 0.0);

    double fastk = BarIndexUtil.stochasticK(series, index, per, barinput);
    // FASTK is stored so that later bars can average it into FASTD.
    series.setDouble(index, Values.FASTK, fastk);

    // FASTD averages per2 FASTK values, and FASTK exists only from index per onward, so the average
    // waits until index per+per2.
    if (index < per+per2) return;
    double fastd = series.sma(index, per2, Values.FASTK);
    series.setDouble(index, Values.FASTD, fastd);

    // The regression needs per3 FASTD values, which begin at per+per2; the gate also adds per and
    // per4, using per4 before the clamp below, so a negative turbo lowers it.
    if (index < (per*2)+per2+per3+per4) return;

    // The turbo offset may not exceed the regression period in either direction
    if (per4 < 0) per4 = Math.max(per4, -per3);
    // For example, per3=10 with per4=-15 becomes -10, so the last regression argument is 0, while
    // per4=2 stays 2 and gives 12.
    if (per4 > 0) per4 = Math.min(per4, per3);
    // Only element 0 of each returned array is used.
    double tsfks[] = BarIndexUtil.linearRegression(series, index, per3, Values.FASTK, per3+per4);
    double tsfds[] = BarIndexUtil.linearRegression(series, index, per3, Values.FASTD, per3+per4);
    series.setDouble(index, Values.TSFK, tsfks[0]);
    series.setDouble(index, Values.TSFD, tsfds[0]);

    double top = sett.getGuide("topGuide").getValue();
    double bot = sett.getGuide("bottomGuide").getValue();
    // A sell needs TSFK to cross below TSFD while TSFK is above the top guide and above the
    // previous sell level, so repeated sells without a buy between them must come from higher
    // levels; buy mirrors this below the bottom guide and the previous buy level.
    boolean sell = crossedBelow(series, index, Values.TSFK, Values.TSFD)
    	&& (tsfks[0] > top) && tsfks[0] > lastSellLevel;
    boolean buy = crossedAbove(series, index, Values.TSFK, Values.TSFD)
    	&& tsfks[0] < bot && tsfks[0] < lastBuyLevel;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    Coordinate coord;
    MarkerInfo marker;
    String txt;
    // A sell resets the buy filter and records its own level, and the buy branch does the reverse.
    // Markers sit at the TSFD value, and the text carries the close rounded to 2 places and TSFK
    // to 3.
    if (sell)
    {
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = tsfks[0];
      coord = new Coordinate(series.getStartTime(index), tsfds[0]);
      marker = sett.getMarker("downMarker");
      txt = get("SELL_PRICE_TBSTF", Util.round(close, 2), Util.round(tsfks[0], 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, txt));
      // The signal is raised whether or not the marker is enabled.
      ctx.signal(index, Signals.SELL, txt, close);
    }
    if (buy)
    {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = tsfks[0];
      coord = new Coordinate(series.getStartTime(index), tsfds[0]);
      marker = sett.getMarker("upMarker");
      txt = get("BUY_PRICE_TBSTF", Util.round(close, 2), Util.round(tsfks[0], 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, txt));
      ctx.signal(index, Signals.BUY, txt, close);
    }
    // Marks the bar finished once its values and signals are stored.
    series.setComplete(index);
  }
}
