package com.melsanex.platform.study.chande;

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
 * Stochastic RSI: where the Relative Strength Index stands in its own highest to lowest range of
 * the period (0 to 100), with a moving average of it as a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="STOCH_RSI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_STOCHASTIC_RSI",
  label="LBL_STOCHRSI",
  desc="DESC_STOCHRSI",
  menu="MENU_TUSHAR_CHANDE",
  helpLink="http://www.melsanex.com/studies/stochastic_rsi.htm",
  signals=false, overlay=false, studyOverlay=true)
public class StochasticRSI extends Study {
  enum Values {K, D, UP, DOWN, RSI};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("RSI_PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("K_PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("D_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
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
    sd.addQuickSettings(new SliderDescriptor("period", get("RSI_PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("K_PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("D_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "method");
    desc.exportValue(new ValueDescriptor(Values.K, get("LBL_K"), new String[] {"input", "period", "period2", "period3", "method"}));
    desc.exportValue(new ValueDescriptor(Values.D, get("LBL_D"), new String[] {"input", "period", "period2", "period3", "method"}));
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
    // The RSI, then its range and the signal line.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double change = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, change > 0 ? change : 0.0);
    series.setDouble(index, Values.DOWN, change < 0 ? -change : 0.0);

    // The RSI uses Wilder's smoothing of the gains and the losses.
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double up = series.smma(index, period, Values.UP);
    Double down = series.smma(index, period, Values.DOWN);
    if (up == null || down == null) return;
    double rsi = up + down == 0 ? 50 : 100 * up / (up + down);
    series.setDouble(index, Values.RSI, rsi);

    int period2 = getSettings().getInteger("period2");
    if (index < period + period2 - 1) return;
    Double high = series.highest(index, period2, Values.RSI);
    Double low = series.lowest(index, period2, Values.RSI);
    if (high == null || low == null) return;
    // A flat RSI range has no position within it.
    if (high.doubleValue() == low.doubleValue()) return;
    series.setDouble(index, Values.K, 100 * (rsi - low) / (high - low));

    int period3 = getSettings().getInteger("period3");
    if (index < period + period2 + period3 - 2) return;
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double d = series.ma(method, index, period3, Values.K);
    if (d == null) return;
    series.setDouble(index, Values.D, d);
    series.setComplete(index);
  }
}
