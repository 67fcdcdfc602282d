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
 * Elliott Wave Oscillator: a 5 bar less a 35 bar simple moving average of the bar midpoints.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="EWO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_EW_OSC",
  label="LBL_EWO",
  desc="DESC_EWO",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/elliott_wave_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class EWOsc extends Study {
  enum Values {EWO};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 35, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_EWO"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 35, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.EWO, get("LBL_EWO"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.EWO, "line");
    desc.declareIndicator(Values.EWO, "ind");
    desc.setRangeKeys(Values.EWO);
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
    Double fast = series.sma(index, period, input);
    Double slow = series.sma(index, period2, input);
    if (fast == null || slow == null) return;
    series.setDouble(index, Values.EWO, fast - slow);
    series.setComplete(index);
  }
}
