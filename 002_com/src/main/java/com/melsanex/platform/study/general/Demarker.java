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
 * DeMarker: the rises of the high over the previous high, summed over the period, as a share of
 * those rises plus the falls of the low under the previous low, from 0 to 1.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="DEMARKER",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_DEMARKER",
  label="LBL_DEM",
  desc="DESC_DEM",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/demarker.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Demarker extends Study {
  enum Values {DEM, DEMAX, DEMIN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_DEM"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.7, 0, 1, 0.01, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.5, 0, 1, 0.01, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.3, 0, 1, 0.01, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.DEM, get("LBL_DEM"), new String[] {"method", "period"}));
    desc.declarePath(Values.DEM, "line");
    desc.declareIndicator(Values.DEM, "ind");
    desc.setRangeKeys(Values.DEM);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the previous high and low, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double up = series.getHigh(index) - series.getHigh(index - 1);
    double down = series.getLow(index - 1) - series.getLow(index);
    series.setDouble(index, Values.DEMAX, up > 0 ? up : 0.0);
    series.setDouble(index, Values.DEMIN, down > 0 ? down : 0.0);

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double max = series.ma(method, index, period, Values.DEMAX);
    Double min = series.ma(method, index, period, Values.DEMIN);
    if (max == null || min == null) return;
    // With no movement either way the value stays at the midpoint.
    series.setDouble(index, Values.DEM, max + min == 0 ? 0.5 : max / (max + min));
    series.setComplete(index);
  }
}
