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
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Absolute Price Oscillator: a fast less a slow moving average of the input.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="APO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ABSOLUTE_PRICE_OSC",
  label="LBL_APO",
  desc="DESC_APO",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/absolute_price_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class AbsolutePriceOscillator extends Study {
  enum Values {APO};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_APO"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.APO, get("LBL_APO"), new String[] {"input", "method", "period", "period2"}));
    desc.declarePath(Values.APO, "line");
    desc.declareIndicator(Values.APO, "ind");
    desc.setRangeKeys(Values.APO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The longer average needs its bars.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    if (index < Math.max(period, period2) - 1) return;

    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double fast = series.ma(method, index, period, input);
    Double slow = series.ma(method, index, period2, input);
    if (fast == null || slow == null) return;
    series.setDouble(index, Values.APO, fast - slow);
    series.setComplete(index);
  }
}
