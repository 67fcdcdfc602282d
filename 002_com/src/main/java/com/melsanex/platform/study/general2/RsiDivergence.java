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
 * RSI Divergence: the relative strength index of the input, and the divergence line: the change
 * of the RSI over the lookback when it moved against the close (0 when both agree).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_RSI_DIV",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RSI_DIVERGENCE",
  label="LBL_RSI_DIV",
  desc="DESC_RSI_DIV",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/rsi_divergence.htm",
  signals=false, overlay=false, studyOverlay=true)
public class RsiDivergence extends Study {
  enum Values {RSI, DIV, UP, DOWN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("lookback", get("LOOKBACK"), 5, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_RSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_DIVERGENCE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_RSI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_DIVERGENCE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, -100.1, 100.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100.1, 100.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, -100.1, 100.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("lookback", get("LOOKBACK"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "lookback");
    desc.exportValue(new ValueDescriptor(Values.RSI, get("LBL_RSI"), new String[] {"input", "period", "lookback"}));
    desc.exportValue(new ValueDescriptor(Values.DIV, get("LBL_DIVERGENCE"), new String[] {"input", "period", "lookback"}));
    desc.declarePath(Values.RSI, "line");
    desc.declarePath(Values.DIV, "line2");
    desc.declareIndicator(Values.RSI, "ind");
    desc.declareIndicator(Values.DIV, "ind2");
    desc.setRangeKeys(Values.RSI, Values.DIV);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The RSI average and the lookback.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("lookback") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    Object input = getSettings().getInput("input");
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    if (index < period) return;
    Double up = series.smma(index, period, Values.UP), down = series.smma(index, period, Values.DOWN);
    if (up == null || down == null) return;
    // No losses in the period is full strength.
    double rsi = down == 0 ? 100 : 100 - 100 / (1 + up / down);
    series.setDouble(index, Values.RSI, rsi);
    int lookback = getSettings().getInteger("lookback");
    if (index < lookback) return;
    Double oscNow = series.getDouble(index, Values.RSI), oscThen = series.getDouble(index - lookback, Values.RSI);
    if (oscNow == null || oscThen == null) return;
    double priceMove = series.getClose(index) - series.getClose(index - lookback);
    double oscMove = oscNow - oscThen;
    // A divergence is the oscillator moving against the price; agreeing moves give 0.
    double div = priceMove != 0 && oscMove != 0 && Math.signum(priceMove) != Math.signum(oscMove) ? oscMove : 0;
    series.setDouble(index, Values.DIV, div);
    series.setComplete(index);
  }
}
