package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
 * SEB ATR/BB: the width of the Bollinger bands over the width of the ATR (Keltner) channel of the
 * same period. Below 1 the Bollinger bands sit inside the channel: a squeeze.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SEB_ATR_BB",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SEB_ATR_BB",
  label="LBL_SEB_ATR_BB",
  desc="DESC_SEB_ATR_BB",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/seb_atr_bb.htm",
  signals=false, overlay=false, studyOverlay=true)
public class SebAtrBb extends Study {
  enum Values {RATIO};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("stdDev", get("STD_DEV"), 2.0, 0.1, 99.1, 0.1));
    inputs.addRow(new DoubleDescriptor("atrFactor", get("ATR_FACTOR"), 1.5, 0.1, 99.1, 0.1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SEB_ATR_BB"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_SEB_ATR_BB"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1, 0, 99.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "stdDev", "atrFactor");
    desc.exportValue(new ValueDescriptor(Values.RATIO, get("LBL_SEB_ATR_BB"), new String[] {"input", "period", "stdDev", "atrFactor"}));
    desc.declarePath(Values.RATIO, "line");
    desc.declareIndicator(Values.RATIO, "ind");
    desc.setRangeKeys(Values.RATIO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The deviation and the true range average.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    Double std = series.std(index, period, getSettings().getInput("input"));
    Double atr = series.atr(index, period);
    if (std == null || atr == null || atr == 0) return;
    series.setDouble(index, Values.RATIO, getSettings().getDouble("stdDev") * std / (getSettings().getDouble("atrFactor") * atr));
    series.setComplete(index);
  }
}
