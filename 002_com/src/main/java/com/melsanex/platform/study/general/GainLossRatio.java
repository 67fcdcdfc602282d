package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
 * Gain Loss Ratio: the sum of the rises of the input from bar to bar over the period divided by
 * the sum of its falls.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_GAIN_LOSS_RATIO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_GAIN_LOSS_RATIO",
    label="LBL_GLR",
    desc="DESC_GAIN_LOSS_RATIO",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/gain_loss_ratio.htm",
    signals=false, overlay=false, studyOverlay=true)
public class GainLossRatio extends Study
{
  enum Values { GLR, GAIN, LOSS };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_GLR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1, 0, 99, 0.1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.GLR, get("LBL_GLR"), new String[] {"input", "period"}));
    desc.declarePath(Values.GLR, "line");
    desc.declareIndicator(Values.GLR, "ind");
    desc.setRangeKeys(Values.GLR);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double change = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.GAIN, change > 0 ? change : 0.0);
    series.setDouble(index, Values.LOSS, change < 0 ? -change : 0.0);
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double gain = series.sum(index, period, Values.GAIN);
    Double loss = series.sum(index, period, Values.LOSS);
    // Without any loss the ratio has no value.
    if (gain == null || loss == null || loss == 0) return;
    series.setDouble(index, Values.GLR, gain / loss);
    series.setComplete(index);
  }
}
