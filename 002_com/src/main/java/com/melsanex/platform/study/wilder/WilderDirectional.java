package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Wilder's Directional Indicators: the positive and the negative directional movement, each
 * smoothed with Wilder's method over the period and given as a percentage of the smoothed true
 * range.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_WILDER_DI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WILDER_DI",
    label="LBL_WILDER_DI",
    desc="DESC_WILDER_DI",
    menu="MENU_WELLES_WILDER",
    helpLink="http://help.example/studies/wilder_directional.htm",
    signals=false, overlay=false, studyOverlay=true)
public class WilderDirectional extends Study
{
  enum Values { PDI, NDI, PDM, NDM, TR };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_PDI"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_NDI"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");
    sd.addQuickSettings("line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.PDI, get("LBL_PDI"), new String[] {"period"}));
    desc.declarePath(Values.PDI, "line");
    desc.exportValue(new ValueDescriptor(Values.NDI, get("LBL_NDI"), new String[] {"period"}));
    desc.declarePath(Values.NDI, "line2");
    desc.declareIndicator(Values.PDI, "ind");
    desc.setRangeKeys(Values.PDI, Values.NDI);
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
    Float pdm = series.getPositiveDM(index);
    Float ndm = series.getNegativeDM(index);
    Float tr = series.getTrueRange(index);
    if (pdm == null || ndm == null || tr == null) return;
    series.setDouble(index, Values.PDM, (double)pdm);
    series.setDouble(index, Values.NDM, (double)ndm);
    series.setDouble(index, Values.TR, (double)tr);
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double spdm = series.smma(index, period, Values.PDM);
    Double sndm = series.smma(index, period, Values.NDM);
    Double str = series.smma(index, period, Values.TR);
    if (spdm == null || sndm == null || str == null || str == 0) return;
    series.setDouble(index, Values.PDI, 100 * spdm / str);
    series.setDouble(index, Values.NDI, 100 * sndm / str);
    series.setComplete(index);
  }
}
