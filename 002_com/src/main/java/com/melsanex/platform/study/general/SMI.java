package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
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
 * Stochastic Momentum Index: the distance of the close from the midpoint of the period's high-low
 * range, double smoothed, as a percentage of half the range double smoothed the same way, with a
 * moving average of it as a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="SMI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SMI",
  label="LBL_SMI",
  desc="DESC_SMI",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/smi.htm",
  signals=false, overlay=false, studyOverlay=true)
public class SMI extends Study {
  enum Values {SMI, SIGNAL, D, HL, D1, HL1};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("HL_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SMOOTH_PERIOD1"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SMOOTH_PERIOD2"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period4", get("SIGNAL_PERIOD"), 10, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SMI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_SMI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL_LINE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 40, -100, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -40, -100, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("HL_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SMOOTH_PERIOD1"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SMOOTH_PERIOD2"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period4", get("SIGNAL_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period", "period2", "period3", "period4");
    desc.exportValue(new ValueDescriptor(Values.SMI, get("LBL_SMI"), new String[] {"method", "period", "period2", "period3", "period4"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] {"method", "period", "period2", "period3", "period4"}));
    desc.declarePath(Values.SMI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.SMI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.SMI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The range, two smoothings and the signal line.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3") + getSettings().getInteger("period4"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Double high = series.highest(index, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index, period, Enums.BarInput.LOW);
    if (high == null || low == null) return;
    series.setDouble(index, Values.D, series.getClose(index) - (high + low) / 2);
    series.setDouble(index, Values.HL, high - low);

    Enums.MAMethod method = getSettings().getMAMethod("method");
    int period2 = getSettings().getInteger("period2");
    int start = period - 1 + period2 - 1;
    if (index < start) return;
    Double d1 = series.ma(method, index, period2, Values.D);
    Double hl1 = series.ma(method, index, period2, Values.HL);
    if (d1 == null || hl1 == null) return;
    series.setDouble(index, Values.D1, d1);
    series.setDouble(index, Values.HL1, hl1);

    int period3 = getSettings().getInteger("period3");
    start += period3 - 1;
    if (index < start) return;
    Double d2 = series.ma(method, index, period3, Values.D1);
    Double hl2 = series.ma(method, index, period3, Values.HL1);
    // A flat range gives no index.
    if (d2 == null || hl2 == null || hl2 == 0) return;
    double smi = 100 * d2 / (hl2 / 2);
    series.setDouble(index, Values.SMI, smi);

    int period4 = getSettings().getInteger("period4");
    if (index < start + period4 - 1) return;
    Double signal = series.ma(method, index, period4, Values.SMI);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
