package com.melsanex.platform.study.bar_pattern;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
 * RSI Bar Pattern: colors the price bars by the relative strength index of the input: the
 * overbought color at or above the top level, the oversold color at or below the bottom level, the
 * neutral color between.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_RSI_BAR_PATTERN",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RSI_BAR_PATTERN",
  label="LBL_RSI_BAR_PATTERN",
  desc="DESC_RSI_BAR_PATTERN",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/rsi_bar_pattern.htm",
  signals=false, overlay=true, studyOverlay=false)
public class RSIBarPattern extends Study {
  enum Values {RSI, UP, DOWN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("topLevel", get("OVERBOUGHT"), 70, 0, 100.1, 0.1));
    inputs.addRow(new DoubleDescriptor("bottomLevel", get("OVERSOLD"), 30, 0, 100.1, 0.1));
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("topColor", get("LBL_OVERBOUGHT_COLOR"), defaults.getRed()));
    colors.addRow(new ColorDescriptor("bottomColor", get("LBL_OVERSOLD_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("neutralColor", get("LBL_NEUTRAL_COLOR"), defaults.getGrey()));

    sd.addQuickSettings("input", "period");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.RSI, get("LBL_RSI"), new String[] {"input", "period"}));
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The RSI averages need period changes.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    if (index < 1) return;
    int period = getSettings().getInteger("period");
    Object input = getSettings().getInput("input");
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    if (index < period) return;
    Double up = series.smma(index, period, Values.UP), down = series.smma(index, period, Values.DOWN);
    if (up == null || down == null) return;
    // No losses in the period is full strength.
    double value = down == 0 ? 100 : 100 - 100 / (1 + up / down);
    series.setDouble(index, Values.RSI, value);
    // The price bar takes the color of the zone the oscillator is in.
    Color color;
    if (value >= getSettings().getDouble("topLevel")) color = getSettings().getColor("topColor");
    else if (value <= getSettings().getDouble("bottomLevel")) color = getSettings().getColor("bottomColor");
    else color = getSettings().getColor("neutralColor");
    series.setPriceBarColor(index, color);
    series.setComplete(index);
  }
}
