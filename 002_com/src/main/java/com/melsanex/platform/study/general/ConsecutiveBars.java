package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Consecutive Bars: how many bars in a row the input has closed higher than the bar before
 * (counted up from 1) or lower (counted down from -1); an unchanged bar ends the count at 0.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CONSEC_BARS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CONSEC_BARS",
    label="LBL_CONSEC_BARS",
    desc="DESC_CONSEC_BARS",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/consecutive_bars.htm",
    signals=false, overlay=false, studyOverlay=true)
public class ConsecutiveBars extends Study
{
  enum Values { COUNT };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CONSEC_BARS"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.COUNT, get("LBL_CONSEC_BARS"), new String[] {"input"}));
    desc.declarePath(Values.COUNT, "line");
    desc.declareIndicator(Values.COUNT, "ind");
    desc.setRangeKeys(Values.COUNT);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double change = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    double prev = series.getDouble(index - 1, Values.COUNT, 0);
    double count = 0;
    if (change > 0) count = prev > 0 ? prev + 1 : 1;
    else if (change < 0) count = prev < 0 ? prev - 1 : -1;
    series.setDouble(index, Values.COUNT, count);
    series.setComplete(index);
  }
}
