/*
 * Computes an ease-of-movement study and raises buy and sell signals from it. For each bar it
 * divides the change in the high-low midpoint by volume (in millions) per unit of the bar's range,
 * then smooths that raw value with a configurable moving average. A sell fires when the smoothed
 * value turns down above the top guide, and a buy fires when it turns up below the bottom guide.
 * initialize builds the settings and declares the exported values and signals, onLoad sets the
 * minimum bar count, and calculate runs per bar using values stored for the previous bar.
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
        id="ID_EASE_OF_MOVEMENT",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_EASE_OF_MOVEMENT",
        label="LBL_EOM",
        desc="DESC_EOM",
        menu="MENU_VOLUME_BASED",
        helpLink="http://www.study-help.example/studies/ease_of_movement.htm",
        requiresVolume = true,
        signals =  true,
        overlay=false,
        studyOverlay=true)
public class EaseOfMovement extends Study
{
  /**
   * ROUGH_EM holds the unsmoothed per-bar value that the moving average reads back, and EM holds
   * the smoothed result.
   */
  enum Values { MID_POINT, EM, ROUGH_EM, ZERO }
  public enum Signals { BUY, SELL };
  /**
   * Starts at negative infinity so the first sell needs no earlier value; after a sell it holds
   * that value, so a further sell needs a higher EM until a buy resets it.
   */
  double lastSellEm = Double.NEGATIVE_INFINITY;
  /**
   * Mirror of lastSellEm: after a buy, a further buy needs a lower EM until a sell resets it to
   * Double.MAX_VALUE.
   */
  double lastBuyEm = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));

    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_EOM"), defaults.getLineColor(), 1.0f, null, true, false, true));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    SettingGroup mkrs = tab.addGroup(get("MARKERS"));
    mkrs.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    mkrs.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    // The top and bottom guide values are read in calculate as the signal thresholds, so they act
    // as more than drawing aids.
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.01, 0.0, 999.001, 0.001, true);
    gd.setLineColor(defaults.getRed());
    guides.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -99.001, 99.001, 0.001, true);
    gd.setDash(new float[] {3,3});
    guides.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.01, -999.001, 0.0, 0.001, true);
    gd.setLineColor(defaults.getGreen());
    guides.addRow(gd);

    SettingGroup fills = tab.addGroup(get("SHADING"));
    // Both shades fill between the middle guide and the EM line, one above it and one below.
    ShadeDescriptor shade = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
    fills.addRow(shade);
    shade = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
    fills.addRow(shade);

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.EM, get("LBL_EMO"), new String[] { "method", "period" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declarePath(Values.EM, "line");
    desc.declareIndicator(Values.EM, "ind");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.EM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Needs period+2 bars: one earlier bar for the first midpoint change, period raw values to
    // average, and one more so the previous bar has a smoothed EM to compare with.
    setMinBars(getSettings().getInteger("period")+2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar to take a midpoint change from.
    if (index < 1) return;

    int period = getSettings().getInteger("period");
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    DataSeries series = ctx.getDataSeries();
    double BoxRatio = 0;
    double EM = 0.0;
    double vol = series.getVolume(index)/1000000.;
    double numerator = (((double)series.getHigh(index)) + ((double) series.getLow(index))) / 2.;
    numerator = numerator - ((((double)series.getHigh(index-1)) + ((double) series.getLow(index-1))) / 2.);
    // Example: high 12, low 10, previous high 11 and low 9 give a numerator of 1; volume 2,000,000
    // gives vol 2, so BoxRatio is 2/2 = 1 and EM is 1.
    BoxRatio = vol / ((double)series.getHigh(index) -  series.getLow(index));
    // Zero volume gives a zero BoxRatio, and zero volume on a zero-range bar gives 0/0 = NaN; both
    // cases store 0.
    if (BoxRatio == 0 || Double.isNaN(BoxRatio))
    {
      EM = 0.0;
    }
    else
    {
      EM = numerator / BoxRatio;
    }
    series.setDouble(index, Values.ROUGH_EM, EM);

    // Raw values start at bar 1, so averaging waits until a full window of them exists.
    if (index < period+1) return;
    Double value = series.ma(method, index, period, Values.ROUGH_EM);
    // If the average yields null, no EM is stored and no signal is checked for this bar.
    if (value == null) return;
    series.setDouble(index, Values.EM, value);
    if (index < period+2) return;

    double topLine = getSettings().getGuide("topGuide").getValue();
    double bottomLine = getSettings().getGuide("bottomGuide").getValue();

    // Falls back to 0 when the previous bar has no stored EM.
    double prevValue = series.getDouble(index-1, Values.EM, 0.);

    // Example: top guide 0.01, previous 0.05, current 0.03 and lastSellEm at negative infinity
    // give a sell; a later downturn to 0.02 gives none until a buy resets lastSellEm.
    boolean sellSignal = value > topLine && prevValue > value && value > lastSellEm; //above topLine and turning down
    boolean buySignal = value < bottomLine && prevValue < value && value < lastBuyEm; //below bottomLine and turning up
    series.setBoolean(index, Signals.SELL, sellSignal);
    series.setBoolean(index, Signals.BUY, buySignal);

    if (sellSignal)
    {
      lastBuyEm = Double.MAX_VALUE;
      lastSellEm = value;

      Coordinate c = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_EASE_OF_MOVEMENT_HIGH_EM", Util.round(series.getHigh(index), 2), Util.round(value, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      // The sell is reported at the bar's high, and the buy below at the bar's low.
      ctx.signal(index, Signals.SELL, msg, series.getHigh(index));
    }
    if (buySignal)
    {
      lastSellEm = Double.NEGATIVE_INFINITY;
      lastBuyEm = value;

      Coordinate c = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_EASE_OF_MOVEMENT_LOW_EM", Util.round(series.getLow(index), 2), Util.round(value, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, series.getLow(index));
    }
    // Reached only after the signal checks, so the early returns above leave the bar unmarked.
    series.setComplete(index);
  }
}
