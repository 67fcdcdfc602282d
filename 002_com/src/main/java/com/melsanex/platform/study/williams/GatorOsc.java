package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import java.awt.Color;

/**
 * Gator Oscillator: the distance of the Alligator's jaw from its teeth above zero, and of its teeth
 * from its lips below zero. The jaw, teeth and lips are smoothed averages (13, 8 and 5 bars) of the
 * bar midpoints, shifted forward 8, 5 and 3 bars.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="GATOR",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_GATOR_OSC",
  label="LBL_GATOR",
  desc="DESC_GATOR",
  menu="MENU_BILL_WILLIAMS",
  helpLink="http://www.melsanex.com/studies/gator_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class GatorOsc extends Study {
  enum Values {UPPER, LOWER};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));
    inputs.addRow(new IntegerDescriptor("jawPeriod", get("JAW_PERIOD"), 13, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("jawShift", get("JAW_SHIFT"), 8, 0, 999, 1));
    inputs.addRow(new IntegerDescriptor("teethPeriod", get("TEETH_PERIOD"), 8, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("teethShift", get("TEETH_SHIFT"), 5, 0, 999, 1));
    inputs.addRow(new IntegerDescriptor("lipsPeriod", get("LIPS_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("lipsShift", get("LIPS_SHIFT"), 3, 0, 999, 1));
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("UPPER"), defaults.getLineColor(), null, false, true, true));
    colors.addRow(new IndicatorDescriptor("ind2", get("LOWER"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.01, true);
    gd.setDash(new float[] { 3, 3 });
    guide.addRow(gd);

    sd.addQuickSettings(new SliderDescriptor("jawPeriod", get("JAW_PERIOD"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("jawShift", get("JAW_SHIFT"), 8, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("teethPeriod", get("TEETH_PERIOD"), 8, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("teethShift", get("TEETH_SHIFT"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("lipsPeriod", get("LIPS_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("lipsShift", get("LIPS_SHIFT"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "jawPeriod", "jawShift", "teethPeriod", "teethShift", "lipsPeriod", "lipsShift");
    desc.exportValue(new ValueDescriptor(Values.UPPER, get("UPPER"), new String[] {"input", "method", "jawPeriod", "jawShift", "teethPeriod", "teethShift", "lipsPeriod", "lipsShift"}));
    desc.exportValue(new ValueDescriptor(Values.LOWER, get("LOWER"), new String[] {"input", "method", "jawPeriod", "jawShift", "teethPeriod", "teethShift", "lipsPeriod", "lipsShift"}));
    desc.declareBars(Values.UPPER);
    desc.declareBars(Values.LOWER);
    desc.declareIndicator(Values.UPPER, "ind");
    desc.declareIndicator(Values.LOWER, "ind2");
    desc.setRangeKeys(Values.UPPER, Values.LOWER);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The jaw needs its period and its shift.
    setMinBars(getSettings().getInteger("jawPeriod") + getSettings().getInteger("jawShift"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method");
    // Each line at this bar is its average shift bars back.
    Double jaw = shifted(series, method, index, getSettings().getInteger("jawPeriod"), getSettings().getInteger("jawShift"), input);
    Double teeth = shifted(series, method, index, getSettings().getInteger("teethPeriod"), getSettings().getInteger("teethShift"), input);
    Double lips = shifted(series, method, index, getSettings().getInteger("lipsPeriod"), getSettings().getInteger("lipsShift"), input);
    if (jaw == null || teeth == null || lips == null) return;
    double upper = Math.abs(jaw - teeth);
    double lower = -Math.abs(teeth - lips);
    series.setDouble(index, Values.UPPER, upper);
    series.setDouble(index, Values.LOWER, lower);
    // A bar is colored up when its distance grew from the previous bar.
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");
    double prevUpper = series.getDouble(index - 1, Values.UPPER, upper);
    double prevLower = series.getDouble(index - 1, Values.LOWER, lower);
    series.setBarColor(index, Values.UPPER, upper >= prevUpper ? upColor : downColor);
    series.setBarColor(index, Values.LOWER, -lower >= -prevLower ? upColor : downColor);
    series.setComplete(index);
  }

  /** The average of the input over the period, shift bars back; null before it exists. */
  private Double shifted(DataSeries series, Enums.MAMethod method, int index, int period, int shift, Object input) {
    int bar = index - shift;
    if (bar < period - 1) return null;
    return series.ma(method, bar, period, input);
  }
}
