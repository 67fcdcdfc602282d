package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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

/**
 * Full Stochastic: the fast %K (where the input stands in the high-low range of the period),
 * smoothed over the %K smoothing period, and %D, a moving average of that %K.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="STOCH_FULL",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_STOCHASTIC_FULL",
  label="LBL_STOCHFULL",
  desc="DESC_STOCHFULL",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/stochastic_full.htm",
  signals=false, overlay=false, studyOverlay=true)
public class StochasticFull extends Study {
  enum Values {K, D, FAST_K};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("K_PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("K_SMOOTH_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("D_PERIOD"), 3, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_D"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_K"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_D"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("K_PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("K_SMOOTH_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("D_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.K, get("LBL_K"), new String[] {"input", "method", "period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Values.D, get("LBL_D"), new String[] {"input", "method", "period", "period2", "period3"}));
    desc.declarePath(Values.K, "line");
    desc.declarePath(Values.D, "line2");
    desc.declareIndicator(Values.K, "ind");
    desc.declareIndicator(Values.D, "ind2");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.K, Values.D);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The fast %K, then the %K smoothing and the %D average.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    series.setDouble(index, Values.FAST_K, BarIndexUtil.stochasticK(series, index, period, input));

    int period2 = getSettings().getInteger("period2");
    if (index < period + period2 - 2) return;
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double k = series.ma(method, index, period2, Values.FAST_K);
    if (k == null) return;
    series.setDouble(index, Values.K, k);

    int period3 = getSettings().getInteger("period3");
    if (index < period + period2 + period3 - 3) return;
    Double d = series.ma(method, index, period3, Values.K);
    if (d == null) return;
    series.setDouble(index, Values.D, d);
    series.setComplete(index);
  }
}
