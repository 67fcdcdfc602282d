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
 * McClellan Oscillator: the 19 bar exponential moving average of the net advances (advancing less
 * declining issues, the input of a breadth series) less their 39 bar average.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_MCCLELLAN_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MCCLELLAN_OSC",
    label="LBL_MCO",
    desc="DESC_MCCLELLAN_OSC",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/mcclellan_oscillator.htm",
    signals=false, overlay=false, studyOverlay=true)
public class MCOscillator extends Study
{
  enum Values { MCO };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("LBL_NET_ADVANCES"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 19, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 39, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MCO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999, 9999, 1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.MCO, get("LBL_MCO"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.MCO, "line");
    desc.declareIndicator(Values.MCO, "ind");
    desc.setRangeKeys(Values.MCO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int fast = getSettings().getInteger("period"), slow = getSettings().getInteger("period2");
    if (index < Math.max(fast, slow) - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double f = series.ema(index, fast, input);
    Double s = series.ema(index, slow, input);
    if (f == null || s == null) return;
    series.setDouble(index, Values.MCO, f - s);
    series.setComplete(index);
  }
}
