package com.melsanex.platform.study.general2;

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
 * Hilbert Transform (Ehlers): the in-phase and the quadrature parts of the detrended price, the
 * two components of its dominant cycle; they cross where the cycle turns.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_HILBERT",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_HILBERT",
    label="LBL_HILBERT",
    desc="DESC_HILBERT",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/hilbert_transform.htm",
    signals=false, overlay=false, studyOverlay=true)
public class HilbertTransform extends Study
{
  enum Values { INPHASE, QUADRATURE, SMOOTH, DETRENDER, I1, Q1, I2, Q2, RE, IM, PERIOD, SMOOTH_PERIOD, PHASE };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_IN_PHASE"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_QUADRATURE"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999, 9999, 0.1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.INPHASE, get("LBL_IN_PHASE"), new String[] {"input"}));
    desc.declarePath(Values.INPHASE, "line");
    desc.exportValue(new ValueDescriptor(Values.QUADRATURE, get("LBL_QUADRATURE"), new String[] {"input"}));
    desc.declarePath(Values.QUADRATURE, "line2");
    desc.declareIndicator(Values.INPHASE, "ind");
    desc.setRangeKeys(Values.INPHASE, Values.QUADRATURE);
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
    new HilbertCycle(java.util.Arrays.copyOfRange(Values.values(), 2, 13)).calculate(series, index, getSettings().getInput("input"));
    // The filters need the 6 bars before and the smoothing some bars more to settle.
    if (index < 12) return;
    series.setDouble(index, Values.INPHASE, series.getDouble(index, Values.I1, 0));
    series.setDouble(index, Values.QUADRATURE, series.getDouble(index, Values.Q1, 0));
    series.setComplete(index);
  }
}
