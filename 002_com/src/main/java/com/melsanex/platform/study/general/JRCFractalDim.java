package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
 * JRC Fractal Dimension: the fractal dimension of the price over the period, from the high-low
 * range per bar of each half of the period against that of the whole period. Values near 1
 * mean a trend, near 2 a choppy market.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_JRC_FD",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_JRC_FRACTAL_DIM",
  label="LBL_JRC_FD",
  desc="DESC_JRC_FD",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/jrc_fractal_dimension.htm",
  signals=false, overlay=false, studyOverlay=true)
public class JRCFractalDim extends Study {
  enum Values {FD, RAW};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("smooth", get("SMOOTHING"), 1, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_JRC_FD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_JRC_FD"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1.5, 0.9, 2.1, 0.01, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 30, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("smooth", get("SMOOTHING"), 1, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "smooth");
    desc.exportValue(new ValueDescriptor(Values.FD, get("LBL_JRC_FD"), new String[] {"period", "smooth"}));
    desc.declarePath(Values.FD, "line");
    desc.declareIndicator(Values.FD, "ind");
    desc.setRangeKeys(Values.FD);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Two halves of the period, the second before the first.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = Math.max(2, getSettings().getInteger("period"));
    if (index < period - 1) return;
    int half = period / 2;
    Double h1 = series.highest(index, half, Enums.BarInput.HIGH), l1 = series.lowest(index, half, Enums.BarInput.LOW);
    Double h2 = series.highest(index - half, half, Enums.BarInput.HIGH), l2 = series.lowest(index - half, half, Enums.BarInput.LOW);
    Double h3 = series.highest(index, period, Enums.BarInput.HIGH), l3 = series.lowest(index, period, Enums.BarInput.LOW);
    if (h1 == null || l1 == null || h2 == null || l2 == null || h3 == null || l3 == null) return;
    double n1 = (h1 - l1) / half, n2 = (h2 - l2) / half, n3 = (h3 - l3) / period;
    // A flat period has no measurable dimension.
    if (n1 + n2 <= 0 || n3 <= 0) return;
    series.setDouble(index, Values.RAW, (Math.log(n1 + n2) - Math.log(n3)) / Math.log(2));
    Double fd = series.sma(index, getSettings().getInteger("smooth"), Values.RAW);
    if (fd != null) series.setDouble(index, Values.FD, fd);
    series.setComplete(index);
  }
}
