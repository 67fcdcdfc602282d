/*
 * Computes a volatility-adjusted average. For each bar it stores the standard deviation of the
 * input over the period as STD_DEV, then averages those stored deviations with the chosen method.
 * The ratio of the current deviation to that average scales the smoothing weight alpha. The work
 * runs in two stages: deviations need period bars, and the average of deviations needs twice the
 * period, which is why onLoad asks for double the period. Each VIDYA1 value is read back as the
 * previous value on the next bar.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_VIDYA1",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VIDYA1_INDICATOR",
    label="LBL_VIDYA1",
    desc="DESC_VIDYA1",
    menu="MENU_TUSHAR_CHANDE",
    helpLink = "http://help.example/studies/vidya1_indicator.htm",
    requiresVolume = false,
    signals = false,
    overlay = true,
    studyOverlay = true)
public class VIDYA1 extends Study
{
  final static String ALPHA_KEY = "Alpha";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor(ALPHA_KEY, get("ALPHA"), 0.2, 0.01, 1.0, 0.01));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VIDYA1"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("LBL_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(ALPHA_KEY, "line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", ALPHA_KEY); 
    desc.exportValue(new ValueDescriptor(Values.VIDYA1, get("LBL_VIDYA1"), new String[]{"input", "method", "period", ALPHA_KEY})); 
    desc.declarePath(Values.VIDYA1, "line");
    desc.declareIndicator(Values.VIDYA1, "ind");
    desc.setRangeKeys(Values.VIDYA1);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period")*2);
  }

  protected void calculate(int index, DataContext ctx)
  {
    int per = getSettings().getInteger("period");
    if (index < per) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    double alpha = getSettings().getDouble(ALPHA_KEY);

    final DataSeries series = ctx.getDataSeries();
    Double stdDev = series.std(index, per, input);
    if (stdDev == null) return;
    // STD_DEV is stored before the second guard so that later bars can average it even though this
    // bar gets no VIDYA1 yet. With period 5, deviations start at index 5 and VIDYA1 starts at
    // index 10.
    series.setDouble(index, Values.STD_DEV, stdDev);
    
    if (index < per * 2) return;

    // A missing input value reads as 0.0.
    double x = series.getDouble(index, input, 0.0);
    Double std = series.ma(method, index, per, Values.STD_DEV);
    if (std == null) return;
    // The first computed bar has no earlier VIDYA1, so prev falls back to x and the result equals
    // x.
    double prev = series.getDouble(index - 1, Values.VIDYA1, x); 
    // Ratio of the current standard deviation to its average scales the smoothing factor
    double ratio = 0;
    // A zero average deviation leaves the ratio at 0, so vidya equals prev. For example, with
    // alpha 0.2, stdDev 2 and std 1, the ratio is 2 and the weight is 0.4; then x 105 and prev 100
    // give 0.4*105 + 0.6*100 = 102.
    if (std > 0) ratio = stdDev / std;
    double vidya = alpha * ratio * x + (1 - alpha * ratio) * prev;
    series.setDouble(index, Values.VIDYA1, vidya);

    // The bar is marked complete only when VIDYA1 was written; each earlier return leaves it
    // incomplete.
    series.setComplete(index);
  }

  /**
   * STD_DEV is an intermediate series that is neither exported nor drawn; only VIDYA1 is declared
   * in initialize.
   */
  enum Values { STD_DEV, VIDYA1 }
}
