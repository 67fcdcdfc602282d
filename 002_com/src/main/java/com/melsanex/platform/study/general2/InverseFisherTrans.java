package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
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
 * Inverse Fisher Transform of the RSI: the Relative Strength Index moved to -5..5 (0.1 times RSI
 * less 50), smoothed with a weighted average, and put through the inverse Fisher transform
 * (e^2x - 1) / (e^2x + 1), which gives -1 to 1.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="IFT_RSI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_INVERSE_FISHER_TRANS",
  label="LBL_IFT",
  desc="DESC_IFT",
  menu="MENU_JOHN_EHLERS",
  helpLink="http://www.melsanex.com/studies/inverse_fisher_transform.htm",
  signals=false, overlay=false, studyOverlay=true)
public class InverseFisherTrans extends Study {
  enum Values {IFT, UP, DOWN, X};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("RSI_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SMOOTH_PERIOD"), 9, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_IFT"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_IFT"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.5, -1, 1, 0.01, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -1, 1, 0.01, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.5, -1, 1, 0.01, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("RSI_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SMOOTH_PERIOD"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.IFT, get("LBL_IFT"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.IFT, "line");
    desc.declareIndicator(Values.IFT, "ind");
    desc.setFixedTopValue(1);
    desc.setFixedBottomValue(-1);
    desc.setRangeKeys(Values.IFT);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The RSI, then the smoothing.
    setMinBars(1 + getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double change = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, change > 0 ? change : 0.0);
    series.setDouble(index, Values.DOWN, change < 0 ? -change : 0.0);

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double up = series.smma(index, period, Values.UP);
    Double down = series.smma(index, period, Values.DOWN);
    if (up == null || down == null) return;
    double rsi = up + down == 0 ? 50 : 100 * up / (up + down);
    series.setDouble(index, Values.X, 0.1 * (rsi - 50));

    int period2 = getSettings().getInteger("period2");
    if (index < period + period2 - 1) return;
    Double x = series.wma(index, period2, Values.X);
    if (x == null) return;
    double e = Math.exp(2 * x);
    series.setDouble(index, Values.IFT, (e - 1) / (e + 1));
    series.setComplete(index);
  }
}
