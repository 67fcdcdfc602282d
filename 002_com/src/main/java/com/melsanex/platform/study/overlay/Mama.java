package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.study.general2.HilbertCycle;

/**
 * MESA Adaptive Moving Average (Ehlers): an exponential average whose speed follows the rate of
 * change of the phase of the price's dominant cycle, between the fast and the slow limit, and its
 * following average (FAMA) at half that speed.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_MAMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MAMA",
    label="LBL_MAMA",
    desc="DESC_MAMA",
    menu="MENU_MOVING_AVERAGE",
    helpLink="http://help.example/studies/mesa_adaptive_moving_average.htm",
    signals=false, overlay=true, studyOverlay=true)
public class Mama extends Study
{
  enum Values { MAMA, FAMA, SMOOTH, DETRENDER, I1, Q1, I2, Q2, RE, IM, PERIOD, SMOOTH_PERIOD, PHASE };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new DoubleDescriptor("fastLimit", get("LBL_FAST_LIMIT"), 0.5, 0.01, 0.99, 0.01));
    inputs.addRow(new DoubleDescriptor("slowLimit", get("LBL_SLOW_LIMIT"), 0.05, 0.01, 0.99, 0.01));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MAMA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_FAMA"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");
    sd.addQuickSettings("line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "fastLimit", "slowLimit");
    desc.exportValue(new ValueDescriptor(Values.MAMA, get("LBL_MAMA"), new String[] {"input", "fastLimit", "slowLimit"}));
    desc.declarePath(Values.MAMA, "line");
    desc.exportValue(new ValueDescriptor(Values.FAMA, get("LBL_FAMA"), new String[] {"input", "fastLimit", "slowLimit"}));
    desc.declarePath(Values.FAMA, "line2");
    desc.declareIndicator(Values.MAMA, "ind");
    desc.setRangeKeys(Values.MAMA, Values.FAMA);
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
    Object input = getSettings().getInput("input");
    new HilbertCycle(java.util.Arrays.copyOfRange(Values.values(), 2, 13)).calculate(series, index, input);
    double price = series.getDouble(index, input, 0);
    if (index < 1)
    {
      series.setDouble(index, Values.MAMA, price);
      series.setDouble(index, Values.FAMA, price);
      return;
    }
    double fast = getSettings().getDouble("fastLimit", 0.5), slow = getSettings().getDouble("slowLimit", 0.05);
    // A slow turn of the phase gives a small alpha; a phase change under a degree counts as one.
    double deltaPhase = Math.max(1, series.getDouble(index - 1, Values.PHASE, 0) - series.getDouble(index, Values.PHASE, 0));
    double alpha = Math.max(slow, fast / deltaPhase);
    double mama = alpha * price + (1 - alpha) * series.getDouble(index - 1, Values.MAMA, price);
    double fama = 0.5 * alpha * mama + (1 - 0.5 * alpha) * series.getDouble(index - 1, Values.FAMA, mama);
    series.setDouble(index, Values.MAMA, mama);
    series.setDouble(index, Values.FAMA, fama);
    if (index >= 12) series.setComplete(index);
  }
}
