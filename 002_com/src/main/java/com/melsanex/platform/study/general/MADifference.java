package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Moving Average Difference: the fast moving average of the input less the slow one.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_MA_DIFF",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_DIFF",
    label="LBL_MA_DIFF",
    desc="DESC_MA_DIFF",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/ma_difference.htm",
    signals=false, overlay=false, studyOverlay=true)
public class MADifference extends Study
{
  enum Values { DIFF };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 30, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MA_DIFF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999, 9999, 0.1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("method");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.DIFF, get("LBL_MA_DIFF"), new String[] {"input", "method", "period", "period2"}));
    desc.declarePath(Values.DIFF, "line");
    desc.declareIndicator(Values.DIFF, "ind");
    desc.setRangeKeys(Values.DIFF);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int fast = getSettings().getInteger("period");
    int slow = getSettings().getInteger("period2");
    if (index < Math.max(fast, slow) - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    Double fastMa = series.ma(method, index, fast, input);
    Double slowMa = series.ma(method, index, slow, input);
    if (fastMa == null || slowMa == null) return;
    series.setDouble(index, Values.DIFF, fastMa - slowMa);
    series.setComplete(index);
  }
}
