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
 * Normalized Trend: the distance of the input from its moving average in average true ranges,
 * so trends of different instruments compare on one scale.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_NORMALIZED_TREND",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_NORMALIZED_TREND",
  label="LBL_NORMALIZED_TREND",
  desc="DESC_NORMALIZED_TREND",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/normalized_trend.htm",
  signals=false, overlay=false, studyOverlay=true)
public class NormalizedTrend extends Study {
  enum Values {TREND};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("atrPeriod", get("ATR_PERIOD"), 14, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_NORMALIZED_TREND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_NORMALIZED_TREND"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 2, -99.1, 99.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -99.1, 99.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -2, -99.1, 99.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("atrPeriod", get("ATR_PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "atrPeriod");
    desc.exportValue(new ValueDescriptor(Values.TREND, get("LBL_NORMALIZED_TREND"), new String[] {"input", "method", "period", "atrPeriod"}));
    desc.declarePath(Values.TREND, "line");
    desc.declareIndicator(Values.TREND, "ind");
    desc.setRangeKeys(Values.TREND);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The average and the true range average.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("atrPeriod") + 1));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double ma = series.ma(getSettings().getMAMethod("method"), index, getSettings().getInteger("period"), input);
    Double atr = series.atr(index, getSettings().getInteger("atrPeriod"));
    // No range means no scale for the trend.
    if (ma == null || atr == null || atr == 0) return;
    series.setDouble(index, Values.TREND, (series.getDouble(index, input, 0) - ma) / atr);
    series.setComplete(index);
  }
}
