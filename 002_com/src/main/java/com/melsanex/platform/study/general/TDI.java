package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Traders Dynamic Index: the RSI of the input smoothed over a short period (price line) and a
 * longer one (signal line), with volatility bands the given number of standard deviations of the
 * RSI around its average.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_TDI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TDI",
    label="LBL_TDI",
    desc="DESC_TDI",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/traders_dynamic_index.htm",
    signals=false, overlay=false, studyOverlay=true)
public class TDI extends Study
{
  enum Values { PRICE, SIGNAL, BASE, TOP, BOTTOM, RSI, UP, DOWN };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("LBL_RSI_PERIOD"), 13, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("LBL_BAND_PERIOD"), 34, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("LBL_FAST_PERIOD"), 2, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period4", get("LBL_SLOW_PERIOD"), 7, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("std", get("LBL_STD_DEV"), 1.6185, 0.1, 10, 0.0001));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_PRICE_LINE"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("LBL_MARKET_BASE"), defaults.getYellow(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("top", get("LBL_TOP"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottom", get("LBL_BOTTOM"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 68, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 32, 0, 100, 1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4");
    desc.exportValue(new ValueDescriptor(Values.PRICE, get("LBL_PRICE_LINE"), new String[] {"input", "period", "period2", "period3", "period4"}));
    desc.declarePath(Values.PRICE, "line");
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SIGNAL_LINE"), new String[] {"input", "period", "period2", "period3", "period4"}));
    desc.declarePath(Values.SIGNAL, "line2");
    desc.exportValue(new ValueDescriptor(Values.BASE, get("LBL_MARKET_BASE"), new String[] {"input", "period", "period2", "period3", "period4"}));
    desc.declarePath(Values.BASE, "line3");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("LBL_TOP"), new String[] {"input", "period", "period2", "period3", "period4"}));
    desc.declarePath(Values.TOP, "top");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LBL_BOTTOM"), new String[] {"input", "period", "period2", "period3", "period4"}));
    desc.declarePath(Values.BOTTOM, "bottom");
    desc.declareIndicator(Values.PRICE, "ind");
    desc.setRangeKeys(Values.PRICE, Values.SIGNAL, Values.BASE, Values.TOP, Values.BOTTOM);
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double change = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, change > 0 ? change : 0.0);
    series.setDouble(index, Values.DOWN, change < 0 ? -change : 0.0);
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double up = series.smma(index, period, Values.UP);
    Double down = series.smma(index, period, Values.DOWN);
    if (up == null || down == null) return;
    series.setDouble(index, Values.RSI, up + down == 0 ? 50 : 100 * up / (up + down));

    int fast = getSettings().getInteger("period3");
    int slow = getSettings().getInteger("period4");
    int band = getSettings().getInteger("period2");
    Double price = series.sma(index, fast, Values.RSI);
    Double signal = series.sma(index, slow, Values.RSI);
    if (price != null) series.setDouble(index, Values.PRICE, price);
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    if (index < period + band - 1) return;
    Double base = series.sma(index, band, Values.RSI);
    Double std = series.std(index, band, Values.RSI);
    if (base == null || std == null) return;
    double k = getSettings().getDouble("std", 1.6185);
    series.setDouble(index, Values.BASE, base);
    series.setDouble(index, Values.TOP, base + k * std);
    series.setDouble(index, Values.BOTTOM, base - k * std);
    series.setComplete(index);
  }
}
