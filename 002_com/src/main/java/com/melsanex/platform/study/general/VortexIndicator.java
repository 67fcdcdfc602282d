package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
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
 * Vortex Indicator: VI+, the distance of each high from the previous low, and VI-, the distance of
 * each low from the previous high, each summed over the period and divided by the summed true range.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="VORTEX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_VORTEX",
  label="LBL_VORTEX",
  desc="DESC_VORTEX",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/vortex_indicator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class VortexIndicator extends Study {
  enum Values {VIP, VIM, VMP, VMM, TR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("VI_PLUS"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("VI_MINUS"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("VI_PLUS"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("VI_MINUS"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.VIP, get("VI_PLUS"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.VIM, get("VI_MINUS"), new String[] {"period"}));
    desc.declarePath(Values.VIP, "line");
    desc.declarePath(Values.VIM, "line2");
    desc.declareIndicator(Values.VIP, "ind");
    desc.declareIndicator(Values.VIM, "ind2");
    desc.setRangeKeys(Values.VIP, Values.VIM);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the previous high and low, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.VMP, (double) Math.abs(series.getHigh(index) - series.getLow(index - 1)));
    series.setDouble(index, Values.VMM, (double) Math.abs(series.getLow(index) - series.getHigh(index - 1)));
    Float tr = series.getTrueRange(index);
    if (tr == null) return;
    series.setDouble(index, Values.TR, tr.doubleValue());

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double vmp = series.sum(index, period, Values.VMP);
    Double vmm = series.sum(index, period, Values.VMM);
    Double trSum = series.sum(index, period, Values.TR);
    if (vmp == null || vmm == null || trSum == null || trSum == 0) return;
    series.setDouble(index, Values.VIP, vmp / trSum);
    series.setDouble(index, Values.VIM, vmm / trSum);
    series.setComplete(index);
  }
}
