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
 * Momentum: the change of the input over the period (the value less the value period bars back).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="MOMENTUM",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MOMENTUM",
  label="LBL_MOM",
  desc="DESC_MOM",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/momentum.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Momentum extends Study {
  enum Values {MOM};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_MOM"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    sd.addQuickSettings("input");
    SliderDescriptor pd = new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get());
    sd.addQuickSettings(pd);
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.MOM, get("LBL_MOM"), new String[] {"input", "period"}));
    desc.declarePath(Values.MOM, "line");
    desc.declareIndicator(Values.MOM, "ind");
    desc.setRangeKeys(Values.MOM);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The change looks back period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The change looks back period bars, so earlier bars have none.
    if (index < period) return;

    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double mom = BarIndexUtil.momentum(ctx, index, period, input);
    series.setDouble(index, Values.MOM, mom);
    series.setComplete(index);
  }
}
