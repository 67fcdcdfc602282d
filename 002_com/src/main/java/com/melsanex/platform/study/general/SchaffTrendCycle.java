package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
 * Schaff Trend Cycle: the MACD line (a fast less a slow exponential average of the input) put
 * through a stochastic over the cycle period and smoothed, then through a second stochastic and
 * smoothed again, giving 0 to 100.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="STC",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SCHAFF_TREND_CYCLE",
  label="LBL_STC",
  desc="DESC_STC",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/schaff_trend_cycle.htm",
  signals=false, overlay=false, studyOverlay=true)
public class SchaffTrendCycle extends Study {
  enum Values {STC, MACD, PF};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 23, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 50, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("CYCLE_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("factor", get("FACTOR"), 0.5, 0.01, 1.001, 0.01));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_STC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_STC"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 75, 0, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 25, 0, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 23, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 50, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("CYCLE_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "factor");
    desc.exportValue(new ValueDescriptor(Values.STC, get("LBL_STC"), new String[] {"input", "period", "period2", "period3", "factor"}));
    desc.declarePath(Values.STC, "line");
    desc.declareIndicator(Values.STC, "ind");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.STC);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The slow average, then two cycles.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")) + 2 * getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int start = Math.max(period, period2) - 1;
    if (index < start) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double fast = series.ema(index, period, input);
    Double slow = series.ema(index, period2, input);
    if (fast == null || slow == null) return;
    double macd = fast - slow;
    series.setDouble(index, Values.MACD, macd);

    int cycle = getSettings().getInteger("period3");
    double factor = getSettings().getDouble("factor");
    start += cycle - 1;
    if (index < start) return;
    double pf = smoothedStochastic(series, index, cycle, factor, macd, Values.MACD, Values.PF);
    series.setDouble(index, Values.PF, pf);

    start += cycle - 1;
    if (index < start) return;
    double stc = smoothedStochastic(series, index, cycle, factor, pf, Values.PF, Values.STC);
    series.setDouble(index, Values.STC, stc);
    series.setComplete(index);
  }

  /**
   * Where the value stands in the range of the source key over the cycle (0 to 100), smoothed
   * toward the previous result by the factor. A flat range keeps the previous result.
   */
  private double smoothedStochastic(DataSeries series, int index, int cycle, double factor, double value, Values source, Values result) {
    Double high = series.highest(index, cycle, source);
    Double low = series.lowest(index, cycle, source);
    Double prev = series.getDouble(index - 1, result);
    double k;
    if (high == null || low == null || high.doubleValue() == low.doubleValue()) k = prev == null ? 50 : prev;
    else k = 100 * (value - low) / (high - low);
    return prev == null ? k : prev + factor * (k - prev);
  }
}
