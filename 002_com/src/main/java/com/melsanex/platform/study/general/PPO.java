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
 * Percentage Price Oscillator: the difference of a fast and a slow moving average of the input as
 * a percentage of the slow one.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="PPO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PPO",
  label="LBL_PPO",
  desc="DESC_PPO",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/ppo.htm",
  signals=false, overlay=false, studyOverlay=true)
public class PPO extends Study {
  enum Values {PPO};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 12, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_PPO"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 12, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.PPO, get("LBL_PPO"), new String[] {"input", "method", "period", "period2"}));
    desc.declarePath(Values.PPO, "line");
    desc.declareIndicator(Values.PPO, "ind");
    desc.setRangeKeys(Values.PPO);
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
    if (index < Math.max(period, period2)) return;

    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double fast = series.ma(method, index, period, input);
    Double slow = series.ma(method, index, period2, input);
    // A zero slow average gives no percentage.
    if (fast == null || slow == null || slow == 0) return;
    series.setDouble(index, Values.PPO, 100 * (fast - slow) / slow);
    series.setComplete(index);
  }
}
