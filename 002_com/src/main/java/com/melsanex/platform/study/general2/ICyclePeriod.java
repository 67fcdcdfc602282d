package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
 * Cycle Period (Ehlers): the length in bars of the dominant cycle of the price, measured with the
 * homodyne discriminator of its Hilbert transform, from 6 to 50 bars.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CYCLE_PERIOD",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CYCLE_PERIOD",
    label="LBL_CYCLE_PERIOD",
    desc="DESC_CYCLE_PERIOD",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/cycle_period.htm",
    signals=false, overlay=false, studyOverlay=true)
public class ICyclePeriod extends Study
{
  enum Values { CYCLE, SMOOTH, DETRENDER, I1, Q1, I2, Q2, RE, IM, PERIOD, SMOOTH_PERIOD, PHASE };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CYCLE_PERIOD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.CYCLE, get("LBL_CYCLE_PERIOD"), new String[] {"input"}));
    desc.declarePath(Values.CYCLE, "line");
    desc.declareIndicator(Values.CYCLE, "ind");
    desc.setRangeKeys(Values.CYCLE);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(50);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    new HilbertCycle(java.util.Arrays.copyOfRange(Values.values(), 1, 12)).calculate(series, index, getSettings().getInput("input"));
    if (index < 12) return;
    series.setDouble(index, Values.CYCLE, series.getDouble(index, Values.SMOOTH_PERIOD, 0));
    series.setComplete(index);
  }
}
