package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Ichimoku Kinko Hyo: the conversion line (the midpoint of the 9 bar high-low range), the base line
 * (the same over 26 bars), leading span A (their midpoint) and leading span B (the 52 bar midpoint),
 * both shifted forward 26 bars, and the lagging span (the close shifted back 26 bars).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ICHIMOKU",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ICHIMOKU",
  label="LBL_ICHIMOKU",
  desc="DESC_ICHIMOKU",
  menu="MENU_OVERLAYS",
  helpLink="http://www.melsanex.com/studies/ichimoku.htm",
  signals=false, overlay=true, studyOverlay=true)
public class IchimokuKinkoHyo extends Study {
  enum Values {TENKAN, KIJUN, SPAN_A, SPAN_B, CHIKOU};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("CONVERSION_PERIOD"), 9, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("BASE_PERIOD"), 26, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SPAN_B_PERIOD"), 52, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("shift", get("DISPLACEMENT"), 26, 0, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("tenkanPath", get("CONVERSION_LINE"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("kijunPath", get("BASE_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("spanAPath", get("LEADING_SPAN_A"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("spanBPath", get("LEADING_SPAN_B"), defaults.getPurple(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("chikouPath", get("LAGGING_SPAN"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("CONVERSION_LINE"), defaults.getBlue(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("BASE_LINE"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("LEADING_SPAN_A"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind4", get("LEADING_SPAN_B"), defaults.getPurple(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind5", get("LAGGING_SPAN"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("CONVERSION_PERIOD"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("BASE_PERIOD"), 26, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SPAN_B_PERIOD"), 52, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("shift", get("DISPLACEMENT"), 26, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("tenkanPath", "kijunPath", "spanAPath", "spanBPath", "chikouPath");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "period2", "period3", "shift");
    desc.exportValue(new ValueDescriptor(Values.TENKAN, get("CONVERSION_LINE"), new String[] {"period", "period2", "period3", "shift"}));
    desc.exportValue(new ValueDescriptor(Values.KIJUN, get("BASE_LINE"), new String[] {"period", "period2", "period3", "shift"}));
    desc.exportValue(new ValueDescriptor(Values.SPAN_A, get("LEADING_SPAN_A"), new String[] {"period", "period2", "period3", "shift"}));
    desc.exportValue(new ValueDescriptor(Values.SPAN_B, get("LEADING_SPAN_B"), new String[] {"period", "period2", "period3", "shift"}));
    desc.exportValue(new ValueDescriptor(Values.CHIKOU, get("LAGGING_SPAN"), new String[] {"period", "period2", "period3", "shift"}));
    desc.declarePath(Values.TENKAN, "tenkanPath");
    desc.declarePath(Values.KIJUN, "kijunPath");
    desc.declarePath(Values.SPAN_A, "spanAPath");
    desc.declarePath(Values.SPAN_B, "spanBPath");
    desc.declarePath(Values.CHIKOU, "chikouPath");
    desc.declareIndicator(Values.TENKAN, "ind");
    desc.declareIndicator(Values.KIJUN, "ind2");
    desc.declareIndicator(Values.SPAN_A, "ind3");
    desc.declareIndicator(Values.SPAN_B, "ind4");
    desc.declareIndicator(Values.CHIKOU, "ind5");
    desc.setRangeKeys(Values.TENKAN, Values.KIJUN, Values.SPAN_A, Values.SPAN_B, Values.CHIKOU);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Leading span B needs its period and the displacement.
    setMinBars(getSettings().getInteger("period3") + getSettings().getInteger("shift"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int shift = getSettings().getInteger("shift");
    Double tenkan = midpoint(series, index, period);
    Double kijun = midpoint(series, index, period2);
    if (tenkan != null) series.setDouble(index, Values.TENKAN, tenkan);
    if (kijun != null) series.setDouble(index, Values.KIJUN, kijun);
    // The leading spans at this bar are the values of shift bars back.
    int bar = index - shift;
    if (bar >= 0) {
      Double t = midpoint(series, bar, period);
      Double k = midpoint(series, bar, period2);
      if (t != null && k != null) series.setDouble(index, Values.SPAN_A, (t + k) / 2);
      Double b = midpoint(series, bar, period3);
      if (b != null) series.setDouble(index, Values.SPAN_B, b);
      // The lagging span puts this close shift bars back.
      series.setDouble(bar, Values.CHIKOU, (double) series.getClose(index));
    }
    series.setComplete(index);
  }

  /** The midpoint of the highest high and the lowest low over the period at the bar; null before it exists. */
  private Double midpoint(DataSeries series, int index, int period) {
    if (index < period - 1) return null;
    Double high = series.highest(index, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index, period, Enums.BarInput.LOW);
    if (high == null || low == null) return null;
    return (high + low) / 2;
  }
}
