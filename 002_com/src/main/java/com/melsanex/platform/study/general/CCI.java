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
 * Commodity Channel Index: the distance of the typical price from its simple moving average over
 * the period, divided by 0.015 times the mean absolute deviation of the typical price.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="CCI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_COMMODITY_CHANNEL_INDEX",
  label="LBL_CCI",
  desc="DESC_CCI",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/cci.htm",
  signals=false, overlay=false, studyOverlay=true)
public class CCI extends Study {
  enum Values {CCI};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_CCI"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 100, 0, 999.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -100, -999.1, 0, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    SliderDescriptor pd = new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get());
    sd.addQuickSettings(pd);
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.CCI, get("LBL_CCI"), new String[] {"period"}));
    desc.declarePath(Values.CCI, "line");
    desc.declareIndicator(Values.CCI, "ind");
    desc.setRangeKeys(Values.CCI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The typical price average needs period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The window reaches back period-1 bars, so earlier bars have none.
    if (index < period - 1) return;

    DataSeries series = ctx.getDataSeries();
    double cci = BarIndexUtil.cci(series, index, period);
    series.setDouble(index, Values.CCI, cci);
    series.setComplete(index);
  }
}
