package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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
 * Slow %K Divergence: the slow stochastic %K, and the divergence line: the change of the slow
 * %K over the lookback when it moved against the close (0 when both agree).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SLOWK_DIV",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SLOWK_DIVERGENCE",
  label="LBL_SLOWK_DIV",
  desc="DESC_SLOWK_DIV",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/slowk_divergence.htm",
  signals=false, overlay=false, studyOverlay=true)
public class SlowKDivergence extends Study {
  enum Values {SLOW_K, DIV, FAST_K};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("slowPeriod", get("SLOW_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("lookback", get("LOOKBACK"), 5, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SLOW_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_DIVERGENCE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_SLOW_K"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_DIVERGENCE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, -100.1, 100.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100.1, 100.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, -100.1, 100.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("slowPeriod", get("SLOW_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("lookback", get("LOOKBACK"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "slowPeriod", "lookback");
    desc.exportValue(new ValueDescriptor(Values.SLOW_K, get("LBL_SLOW_K"), new String[] {"period", "slowPeriod", "lookback"}));
    desc.exportValue(new ValueDescriptor(Values.DIV, get("LBL_DIVERGENCE"), new String[] {"period", "slowPeriod", "lookback"}));
    desc.declarePath(Values.SLOW_K, "line");
    desc.declarePath(Values.DIV, "line2");
    desc.declareIndicator(Values.SLOW_K, "ind");
    desc.declareIndicator(Values.DIV, "ind2");
    desc.setRangeKeys(Values.SLOW_K, Values.DIV);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The stochastic, its average and the lookback.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("slowPeriod") + getSettings().getInteger("lookback"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double fastK = series.stochasticK(index, period);
    if (fastK == null) return;
    series.setDouble(index, Values.FAST_K, fastK);
    Double slowK = series.sma(index, getSettings().getInteger("slowPeriod"), Values.FAST_K);
    if (slowK == null) return;
    series.setDouble(index, Values.SLOW_K, slowK);
    int lookback = getSettings().getInteger("lookback");
    if (index < lookback) return;
    Double oscNow = series.getDouble(index, Values.SLOW_K), oscThen = series.getDouble(index - lookback, Values.SLOW_K);
    if (oscNow == null || oscThen == null) return;
    double priceMove = series.getClose(index) - series.getClose(index - lookback);
    double oscMove = oscNow - oscThen;
    // A divergence is the oscillator moving against the price; agreeing moves give 0.
    double div = priceMove != 0 && oscMove != 0 && Math.signum(priceMove) != Math.signum(oscMove) ? oscMove : 0;
    series.setDouble(index, Values.DIV, div);
    series.setComplete(index);
  }
}
