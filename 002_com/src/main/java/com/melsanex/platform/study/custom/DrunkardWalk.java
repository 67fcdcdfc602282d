/*
 * Measures how far price has walked from the most recent extreme high and low within a lookback
 * window, and plots the up and down walks as bars beside a %B line of the chosen input. initialize
 * declares the settings, quick settings, plotted paths, indicators and exported values. onLoad
 * sets the minimum bar count from the two periods. calculate runs once per bar. It finds the
 * extremes with BarIndexUtil, normalises the distance from each extreme, and stores the three
 * values. Once enough history exists, it colours each walk bar against Bollinger Bands computed
 * over that walk's own series.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_DRUNKARD_WALK",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_DWALK",
    name="NAME_DRUNKARD_WALK",
    desc="DESC_DWALK",
    helpLink="http://www.studyhelp.example/studies/drunkard_walk.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class DrunkardWalk extends Study
{
  /**
   * Setting and indicator keys shared by initialize and calculate, so a renamed key must change in
   * both places.
   */
  final static String stdDevSetting="StdDev", percentBIndicator="Ind3";
  final static String upAboveColor = "UpAbove";
  final static String dnAboveColor = "DnAbove";
  final static String upBelowColor = "UpBelow";
  final static String dnBelowColor = "DnBelow";
  final static String upNeutralColor = "UpNeutral";
  final static String dnNeutralColor = "DnNeutral";
  /**
   * UPWALK and DNWALK are drawn as bars and exported, and PCB is drawn as the %B line.
   */
  enum Values  { UPWALK, DNWALK, PCB }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // period is the window searched for the extreme high and low, and period2 drives both %B and
    // the bands over the walk values.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 80, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERCENTB_PERIOD"), 14, 1, 999, 1));
    grp.addRow(new DoubleDescriptor(stdDevSetting, get("STD_DEV"), 2.0, 0.1, 999.1, 0.1));
    grp = tab.addGroup(get("COLORS"));
    grp.addRow(new ColorDescriptor(upNeutralColor, get("UPWALK_NEUTRAL"), defaults.getRed()));
    grp.addRow(new ColorDescriptor(dnNeutralColor, get("DNWALK_NEUTRAL"), defaults.getGreen()));
    grp.addRow(new ColorDescriptor(upBelowColor, get("UPWALK_BELOW_BB"), defaults.getBlue()));
    grp.addRow(new ColorDescriptor(dnBelowColor, get("DNWALK_BELOW_BB"), defaults.getYellow()));
    grp.addRow(new ColorDescriptor(upAboveColor, get("UPWALK_ABOVE_BB"), defaults.getPurple()));
    grp.addRow(new ColorDescriptor(dnAboveColor, get("DNWALK_ABOVE_BB"), defaults.getGrey()));
    grp.addRow(new PathDescriptor("line", get("PERCENTB"), defaults.getBlue(), 1.0f, null, true, false, true));
    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("INDICATOR"));
    grp.addRow(new IndicatorDescriptor("ind", get("UP_WALK"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("DOWN_WALK"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(percentBIndicator, get("PERCENTB"), defaults.getBlue(), null, false, true, true));
    grp = tab.addGroup(get("GUIDE"));
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, 0, 999.1, 0.1, true);
    gd.setDash(new float[] {3f, 3f});
    grp.addRow(gd);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 80, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERCENTB_PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(stdDevSetting);

    var rd = createRD();
    rd.setLabelSettings("input", "period", "period2", stdDevSetting);

    rd.exportValue(new ValueDescriptor(Values.UPWALK, get("UP_WALK"), new String[] {"period"}));
    rd.exportValue(new ValueDescriptor(Values.DNWALK, get("DOWN_WALK"), new String[] {"period"}));

    rd.declarePath(Values.PCB, "line");

    rd.declareBars(Values.UPWALK, null);
    rd.declareBars(Values.DNWALK, null);

    rd.declareIndicator(Values.UPWALK, "ind");
    rd.declareIndicator(Values.DNWALK, "ind2");
    rd.declareIndicator(Values.PCB,percentBIndicator);

    // All three series share one vertical range, so %B and the walks are scaled together.
    rd.setRangeKeys(Values.DNWALK, Values.UPWALK, Values.PCB);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var p1 = getSettings().getInteger("period");
    var p2 = getSettings().getInteger("period2");
    // With the defaults this is 80+14=94 bars, the same threshold past which calculate starts
    // colouring bars and marking them complete.
    setMinBars(p1+p2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");
    // Bars up to period store no values at all.
    if (index <= period) return;
    var stdDev = getSettings().getDouble(stdDevSetting);
    var input = getSettings().getInput("input");
    var upnColor = getSettings().getColor(upNeutralColor);
    var dnnColor = getSettings().getColor(dnNeutralColor);
    var upbColor = getSettings().getColor(upBelowColor);
    var dnbColor = getSettings().getColor(dnBelowColor);
    var upaColor = getSettings().getColor(upAboveColor);
    var dnaColor = getSettings().getColor(dnAboveColor);

    var series = ctx.getDataSeries();
    double low = series.getDouble(index, Enums.BarInput.LOW, 0);
    double high = series.getDouble(index, Enums.BarInput.HIGH, 0);
    // [0] = extreme value, [1] = bar index of that extreme
    double[] minArr = BarIndexUtil.lowest(series, index, period, Enums.BarInput.LOW);
    double[] maxArr = BarIndexUtil.highest(series, index, period, Enums.BarInput.HIGH);
    double min = minArr[0], max = maxArr[0];
    // Each walk is the number of bars since its extreme; for example, at index 200 with the
    // highest high at 185, upwalk is 15.
    int upTail = (int)maxArr[1];
    int dnTail = (int)minArr[1];
    int upwalk = index - upTail;
    int dnwalk = index - dnTail;

    // The up walk is measured from the low, so its ATR uses dnwalk, the bar count since the lowest
    // low, and the down walk uses the opposite count.
    double upATR = series.atr(index, dnwalk);
    double dnATR = series.atr(index, upwalk);
    double upwalkVal = 0;
    double dnwalkVal = 0;
    double d = 0;
    // When either extreme sits on the current bar its count is 0, and sqrt(0) would divide by
    // zero, so both walks stay 0 for that bar.
    if (upwalk > 0 && dnwalk > 0)
    {
      // distance travelled since the extreme, scaled by ATR and the square root of the bars elapsed
      upwalkVal = (high - min) / ((upATR > 0 ? upATR : 1) * Math.sqrt(dnwalk));
      dnwalkVal = (max - low) / ((dnATR > 0 ? dnATR : 1) * Math.sqrt(upwalk));
    }
    // %B is stored for every bar past period, even before the bands below can be formed.
    double value = BarIndexUtil.percentB(series, period2, index, stdDev, input);

    series.setDouble(index, Values.UPWALK, upwalkVal);
    series.setDouble(index, Values.DNWALK, dnwalkVal);
    series.setDouble(index, Values.PCB, value);

    // The bands average period2 stored walk values, which only exist once index exceeds
    // period+period2.
    if (index <= period + period2) return;
    double[] bb = BarIndexUtil.bollingerBands(series, index, period2, stdDev, stdDev, Values.UPWALK);
    double[] bb2 = BarIndexUtil.bollingerBands(series, index, period2, stdDev, stdDev, Values.DNWALK);

    // Neutral colours are set first and then overridden. A bar at or under element 1 takes the
    // below colour, and one at or over element 0 takes the above colour. Because the above check
    // runs last, it wins if both conditions hold.
    series.setBarColor(index, Values.UPWALK, upnColor);
    series.setBarColor(index, Values.DNWALK, dnnColor);
    if (upwalkVal <= bb[1]) series.setBarColor(index, Values.UPWALK, upbColor);
    if (dnwalkVal <= bb2[1]) series.setBarColor(index,Values.DNWALK, dnbColor);
    if (upwalkVal >= bb[0]) series.setBarColor(index, Values.UPWALK, upaColor);
    if (dnwalkVal >= bb2[0]) series.setBarColor(index,Values.DNWALK, dnaColor);

    // Only bars that reach this point are marked complete; every earlier bar returned before it.
    series.setComplete(index);
  }

}
