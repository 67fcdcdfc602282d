package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Open Close Delta: the moving average of the closes less the moving average of the opens over
 * the period.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_OC_DELTA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OC_DELTA",
    label="LBL_OC_DELTA",
    desc="DESC_OC_DELTA",
    menu="MENU_CUSTOM",
    helpLink="http://help.example/studies/open_close_delta.htm",
    signals=false, overlay=false, studyOverlay=true)
public class OpenCloseDelta extends Study
{
  enum Values { DELTA };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_OC_DELTA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999, 9999, 0.1, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.DELTA, get("LBL_OC_DELTA"), new String[] {"method", "period"}));
    desc.declarePath(Values.DELTA, "line");
    desc.declareIndicator(Values.DELTA, "ind");
    desc.setRangeKeys(Values.DELTA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Double close = series.ma(method, index, period, Enums.BarInput.CLOSE);
    Double open = series.ma(method, index, period, Enums.BarInput.OPEN);
    if (close == null || open == null) return;
    series.setDouble(index, Values.DELTA, close - open);
    series.setComplete(index);
  }
}
