package com.melsanex.platform.study.custom;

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
 * Price Cycle Oscillator: where the input stands in the cycle of the last period bars, as the
 * distance of the input from its moving average over the high-low range of the period, from
 * -100 to 100.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_PCO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PRICE_CYCLE_OSCILLATOR",
  label="LBL_PCO",
  desc="DESC_PCO",
  menu="MENU_CUSTOM",
  helpLink="http://www.melsanex.com/studies/price_cycle_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class PriceCycleOscillator extends Study {
  enum Values {PCO};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PCO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_PCO"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, -100.1, 100.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100.1, 100.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -100.1, 100.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.PCO, get("LBL_PCO"), new String[] {"input", "method", "period"}));
    desc.declarePath(Values.PCO, "line");
    desc.declareIndicator(Values.PCO, "ind");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(-100);
    desc.setRangeKeys(Values.PCO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One full period of bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Object input = getSettings().getInput("input");
    Double ma = series.ma(getSettings().getMAMethod("method"), index, period, input);
    Double high = series.highest(index, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index, period, Enums.BarInput.LOW);
    if (ma == null || high == null || low == null) return;
    double range = high - low;
    // A flat period has no cycle: the oscillator sits on the middle line.
    double pco = range == 0 ? 0 : 200 * (series.getDouble(index, input, 0) - ma) / range;
    series.setDouble(index, Values.PCO, pco);
    series.setComplete(index);
  }
}
