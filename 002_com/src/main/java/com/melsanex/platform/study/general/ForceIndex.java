package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Force Index: the change of the close from the previous bar times the volume, smoothed with a
 * moving average over the period.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="FORCE_INDEX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_FORCE_INDEX",
  label="LBL_FI",
  desc="DESC_FI",
  menu="MENU_ALEXANDER_ELDER",
  helpLink="http://www.melsanex.com/studies/force_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ForceIndex extends Study {
  enum Values {FI, FORCE};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 13, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_FI"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.FI, get("LBL_FI"), new String[] {"method", "period"}));
    desc.declarePath(Values.FI, "line");
    desc.declareIndicator(Values.FI, "ind");
    desc.setRangeKeys(Values.FI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the change, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double force = (series.getClose(index) - series.getClose(index - 1)) * (double) series.getVolume(index);
    series.setDouble(index, Values.FORCE, force);

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double fi = series.ma(method, index, period, Values.FORCE);
    if (fi == null) return;
    series.setDouble(index, Values.FI, fi);
    series.setComplete(index);
  }
}
