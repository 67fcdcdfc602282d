/*
 * Computes a Herrick Payoff Index-style histogram from each bar's and the previous bar's prices
 * and volume. initialize builds the settings (a multiplier keyed "period", up/down colors, a zero
 * guide) and declares HPIC as the plotted bar series, its indicator and its range key. calculate
 * then stores a raw value K for every bar from index 1, and HPIC from index 2, coloring each HPIC
 * bar against the middle guide.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_HPI",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_HPI",
    name="NAME_HERRICK_PAYOFF_INDEX",
    desc="DESC_HPI",
    menu="MENU_VOLUME_BASED",
    helpLink = "http://www.help.example/studies/herrick_payoff_index.htm",
    requiresVolume=true,
    signals=false,
    overlay=false,
    studyOverlay=true)
public class HerrickPayoffIndex extends Study
{
  /**
   * K holds each bar's raw value; HPIC holds the value that is plotted, exported and colored.
   */
  enum Values { K, HPIC };

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    // Default 100, range 1 to 9999; calculate uses it as a plain multiplier, not as a lookback
    // length.
    inputs.addRow(new IntegerDescriptor("period", get("POINT_VALUE"), 100, 1, 9999, 1));

    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDE"));
    // Default 0, range ±999.1; calculate reads its value as the threshold that picks the bar
    // color.
    GuideDescriptor gd=new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[] {3, 3});
    guides.addRow(gd);

    // Uses the same "period" key, so the slider edits the same value as the input row.
    sd.addQuickSettings(new SliderDescriptor("period", get("POINT_VALUE"), 100, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.HPIC, get("HPIC"), new String[] {"period"}));
    desc.declareBars(Values.HPIC);
    desc.declareIndicator(Values.HPIC, "ind");
    desc.setRangeKeys(Values.HPIC);

    setMinBars(20);
  }

  @Override
  protected void calculate(int idx, DataContext ctx) {
    // Index 0 has no previous bar to compare with.
    if (idx < 1) return;
    int period = getSettings().getInteger("period");

    DataSeries series = ctx.getDataSeries();
    double open = series.getOpen(idx);
    double prevOpen = series.getOpen(idx-1);
    double high = series.getHigh(idx);
    double low = series.getLow(idx);
    double close = series.getClose(idx);
    long volume = series.getVolume(idx);
    double prevHigh = series.getHigh(idx-1);
    double prevLow = series.getLow(idx-1);
    double prevClose = series.getClose(idx-1);

    // Midpoints of the current and previous bars, e.g. high 12, low 10 gives 11 and a previous bar
    // of 10/8 gives 9.
    double trueHigh = (high + low) / 2.0;
    double trueLow = (prevHigh + prevLow) / 2.0;
    double difference = Math.abs(close - prevClose);
    double avgSize = Math.min(open, prevOpen);
    // With the midpoints above, a multiplier of 100 and volume 1000: (11 - 9) * 100 * 1000 =
    // 200000.
    double value = (trueHigh - trueLow) * period * volume;
    // E.g. close 11, previous close 10, lower open 10: factor is 1 + 1/2/10 = 1.05, or 0.95 when
    // the midpoint fell.
    double factor = 1 + difference/2 / avgSize;
    if (trueHigh < trueLow) factor = 1 - difference/2 / avgSize;
    value *= factor;
    series.setDouble(idx, Values.K, value);
    // HPIC starts one bar later because it reads K from the previous bar.
    if (idx < 2) return;
    double lastHPIC = series.getDouble(idx-1, Values.K, 0.0);
    // The expression reduces to value, so HPIC carries this bar's K.
    double hpic = lastHPIC + (value - lastHPIC);
    series.setDouble(idx, Values.HPIC, hpic);

    double midGuide = getSettings().getGuide("middleGuide").getValue();
    // Set indicator color
    Color up = getSettings().getColor("upColor");
    Color down = getSettings().getColor("downColor");
    // A value exactly equal to the guide takes the down color.
    if (hpic > midGuide) series.setBarColor(idx, Values.HPIC, up);
    else series.setBarColor(idx, Values.HPIC, down);

    // Bars 0 and 1 return earlier and are never marked complete here.
    series.setComplete(idx);
  }
}
