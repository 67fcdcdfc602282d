package com.melsanex.platform.study.bar_pattern;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import java.awt.Color;

/**
 * Stochastic Bar Pattern: colors the price bars by the slow stochastic %K: the overbought color
 * at or above the top level, the oversold color at or below the bottom level, the neutral color
 * between.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_STOCH_BAR_PATTERN",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_STOCHASTIC_BAR_PATTERN",
  label="LBL_STOCH_BAR_PATTERN",
  desc="DESC_STOCH_BAR_PATTERN",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/stochastic_bar_pattern.htm",
  signals=false, overlay=true, studyOverlay=false)
public class StochasticBarPattern extends Study {
  enum Values {K, FAST_K};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("kPeriod", get("K_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("topLevel", get("OVERBOUGHT"), 80, 0, 100.1, 0.1));
    inputs.addRow(new DoubleDescriptor("bottomLevel", get("OVERSOLD"), 20, 0, 100.1, 0.1));
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("topColor", get("LBL_OVERBOUGHT_COLOR"), defaults.getRed()));
    colors.addRow(new ColorDescriptor("bottomColor", get("LBL_OVERSOLD_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("neutralColor", get("LBL_NEUTRAL_COLOR"), defaults.getGrey()));

    sd.addQuickSettings("period", "kPeriod");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "kPeriod");
    desc.exportValue(new ValueDescriptor(Values.K, get("LBL_K"), new String[] {"period", "kPeriod"}));
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The stochastic and its average.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("kPeriod"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double fastK = series.stochasticK(index, period);
    if (fastK == null) return;
    series.setDouble(index, Values.FAST_K, fastK);
    Double k = series.sma(index, getSettings().getInteger("kPeriod"), Values.FAST_K);
    if (k == null) return;
    double value = k;
    series.setDouble(index, Values.K, value);
    // The price bar takes the color of the zone the oscillator is in.
    Color color;
    if (value >= getSettings().getDouble("topLevel")) color = getSettings().getColor("topColor");
    else if (value <= getSettings().getDouble("bottomLevel")) color = getSettings().getColor("bottomColor");
    else color = getSettings().getColor("neutralColor");
    series.setPriceBarColor(index, color);
    series.setComplete(index);
  }
}
