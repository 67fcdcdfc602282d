package com.melsanex.platform.study.overlay;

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
 * MWDX Average: an exponential average of the input whose factor is weighted by the directional
 * index (DX): it follows the input closely in a strong trend and slowly in a range.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MWDX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MWDX_AVERAGE",
  label="LBL_MWDX",
  desc="DESC_MWDX",
  menu="MENU_MOVING_AVERAGE",
  helpLink="http://www.melsanex.com/studies/mwdx_average.htm",
  signals=false, overlay=true, studyOverlay=true)
public class MWDXAverage extends Study {
  enum Values {MWDX, PDM, NDM, TR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_MWDX"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_MWDX"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.MWDX, get("LBL_MWDX"), new String[] {"input", "period"}));
    desc.declarePath(Values.MWDX, "line");
    desc.declareIndicator(Values.MWDX, "ind");
    desc.setRangeKeys(Values.MWDX);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The directional movement averages.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    Object input = getSettings().getInput("input");
    double value = series.getDouble(index, input, 0);
    if (index < 1) { series.setDouble(index, Values.MWDX, value); return; }
    Float pdm = series.getPositiveDM(index), ndm = series.getNegativeDM(index), tr = series.getTrueRange(index);
    if (pdm == null || ndm == null || tr == null) return;
    series.setDouble(index, Values.PDM, pdm.doubleValue());
    series.setDouble(index, Values.NDM, ndm.doubleValue());
    series.setDouble(index, Values.TR, tr.doubleValue());
    Double prev = series.getDouble(index - 1, Values.MWDX);
    Double sp = series.smma(index, period, Values.PDM), sn = series.smma(index, period, Values.NDM), st = series.smma(index, period, Values.TR);
    if (prev == null) { series.setDouble(index, Values.MWDX, value); return; }
    if (sp == null || sn == null || st == null || st == 0 || sp + sn == 0) return;
    double dx = Math.abs(sp - sn) / (sp + sn);
    double alpha = 2.0 / (period + 1) * dx;
    series.setDouble(index, Values.MWDX, prev + alpha * (value - prev));
    series.setComplete(index);
  }
}
