package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
 * Standard Deviation of the input over the period.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="STD_DEV",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_STANDARD_DEVIATION",
  label="LBL_STD",
  desc="DESC_STD",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/standard_deviation.htm",
  signals=false, overlay=false, studyOverlay=true)
public class StandDev extends Study {
  enum Values {STD};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_STD"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.STD, get("LBL_STD"), new String[] {"input", "period"}));
    desc.declarePath(Values.STD, "line");
    desc.declareIndicator(Values.STD, "ind");
    desc.setRangeKeys(Values.STD);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The deviation needs period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The window reaches back period-1 bars, so earlier bars have none.
    if (index < period - 1) return;

    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double std = series.std(index, period, input);
    if (std == null) return;
    series.setDouble(index, Values.STD, std);
    series.setComplete(index);
  }
}
