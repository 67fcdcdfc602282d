package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
 * Alligator: the jaw, teeth and lips, smoothed averages (13, 8 and 5 bars) of the bar midpoints
 * shifted forward 8, 5 and 3 bars.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ALLIGATOR",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ALLIGATOR",
  label="LBL_ALLIGATOR",
  desc="DESC_ALLIGATOR",
  menu="MENU_BILL_WILLIAMS",
  helpLink="http://www.melsanex.com/studies/alligator.htm",
  signals=false, overlay=true, studyOverlay=true)
public class Alligator extends Study {
  enum Values {JAW, TEETH, LIPS};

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
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("jawPath", get("JAW"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("teethPath", get("TEETH"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("lipsPath", get("LIPS"), defaults.getGreen(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("JAW"), defaults.getBlue(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("TEETH"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("LIPS"), defaults.getGreen(), null, false, true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("jawPeriod", get("JAW_PERIOD"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("jawShift", get("JAW_SHIFT"), 8, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("teethPeriod", get("TEETH_PERIOD"), 8, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("teethShift", get("TEETH_SHIFT"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("lipsPeriod", get("LIPS_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("lipsShift", get("LIPS_SHIFT"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("jawPath", "teethPath", "lipsPath");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "jawPeriod", "jawShift", "teethPeriod", "teethShift", "lipsPeriod", "lipsShift");
    desc.exportValue(new ValueDescriptor(Values.JAW, get("JAW"), new String[] {"input", "method", "jawPeriod", "jawShift", "teethPeriod", "teethShift", "lipsPeriod", "lipsShift"}));
    desc.exportValue(new ValueDescriptor(Values.TEETH, get("TEETH"), new String[] {"input", "method", "jawPeriod", "jawShift", "teethPeriod", "teethShift", "lipsPeriod", "lipsShift"}));
    desc.exportValue(new ValueDescriptor(Values.LIPS, get("LIPS"), new String[] {"input", "method", "jawPeriod", "jawShift", "teethPeriod", "teethShift", "lipsPeriod", "lipsShift"}));
    desc.declarePath(Values.JAW, "jawPath");
    desc.declarePath(Values.TEETH, "teethPath");
    desc.declarePath(Values.LIPS, "lipsPath");
    desc.declareIndicator(Values.JAW, "ind");
    desc.declareIndicator(Values.TEETH, "ind2");
    desc.declareIndicator(Values.LIPS, "ind3");
    desc.setRangeKeys(Values.JAW, Values.TEETH, Values.LIPS);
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
    String[] names = { "jaw", "teeth", "lips" };
    Values[] keys = { Values.JAW, Values.TEETH, Values.LIPS };
    for (int i = 0; i < 3; i++) {
      int period = getSettings().getInteger(names[i] + "Period");
      // Each line at this bar is its average shift bars back.
      int bar = index - getSettings().getInteger(names[i] + "Shift");
      if (bar < period - 1) continue;
      Double ma = series.ma(method, bar, period, input);
      if (ma != null) series.setDouble(index, keys[i], ma);
    }
    series.setComplete(index);
  }
}
