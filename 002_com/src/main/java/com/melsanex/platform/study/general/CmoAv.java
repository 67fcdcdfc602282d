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
 * Chande Momentum Oscillator Average: the average of three Chande momentum oscillators of the
 * input over three periods, from -100 to 100.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CMO_AV",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CMO_AV",
    label="LBL_CMO_AV",
    desc="DESC_CMO_AV",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://help.example/studies/cmo_average.htm",
    signals=false, overlay=false, studyOverlay=true)
public class CmoAv extends Study
{
  enum Values { CMO_AV, DIFF, ABS_DIFF };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 20, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CMO_AV"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, -100, 100, 1, true));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -100, 100, 1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.CMO_AV, get("LBL_CMO_AV"), new String[] {"input", "period", "period2", "period3"}));
    desc.declarePath(Values.CMO_AV, "line");
    desc.declareIndicator(Values.CMO_AV, "ind");
    desc.setRangeKeys(Values.CMO_AV);
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(-100);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(Math.max(getSettings().getInteger("period"), Math.max(getSettings().getInteger("period2"), getSettings().getInteger("period3"))) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.DIFF, diff);
    series.setDouble(index, Values.ABS_DIFF, Math.abs(diff));
    int pd = getSettings().getInteger("period"), pd2 = getSettings().getInteger("period2"), pd3 = getSettings().getInteger("period3");
    if (index < Math.max(pd, Math.max(pd2, pd3)) + 1) return;
    double sum = 0;
    for (int p : new int[] {pd, pd2, pd3})
    {
      double abs = series.sum(index, p, Values.ABS_DIFF);
      // A flat input counts as no momentum.
      sum += abs == 0 ? 0 : series.sum(index, p, Values.DIFF) / abs;
    }
    series.setDouble(index, Values.CMO_AV, 100 * sum / 3);
    series.setComplete(index);
  }
}
