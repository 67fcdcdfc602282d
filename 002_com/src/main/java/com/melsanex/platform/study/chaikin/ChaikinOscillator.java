package com.melsanex.platform.study.chaikin;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Chaikin Oscillator: a fast (3) less a slow (10) exponential moving average of the
 * Accumulation/Distribution Line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="CHAIKIN_OSC",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_CHAIKIN_OSC",
  label="LBL_CO",
  desc="DESC_CO",
  menu="MENU_MARC_CHAIKIN",
  helpLink="http://www.melsanex.com/studies/chaikin_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ChaikinOscillator extends Study {
  enum Values {CO, ADL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 10, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_CO"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "period2");
    desc.exportValue(new ValueDescriptor(Values.CO, get("LBL_CO"), new String[] {"period", "period2"}));
    desc.declarePath(Values.CO, "line");
    desc.declareIndicator(Values.CO, "ind");
    desc.setRangeKeys(Values.CO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The longer average needs its bars.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    double close = series.getClose(index);
    // A bar with no range adds nothing to the line.
    double mfm = high == low ? 0 : ((close - low) - (high - close)) / (high - low);
    double prevAdl = series.getDouble(index - 1, Values.ADL, 0);
    series.setDouble(index, Values.ADL, prevAdl + mfm * series.getVolume(index));

    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    if (index < Math.max(period, period2) - 1) return;
    Double fast = series.ema(index, period, Values.ADL);
    Double slow = series.ema(index, period2, Values.ADL);
    if (fast == null || slow == null) return;
    series.setDouble(index, Values.CO, fast - slow);
    series.setComplete(index);
  }
}
