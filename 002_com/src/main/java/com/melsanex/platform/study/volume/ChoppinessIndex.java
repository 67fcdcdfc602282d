package com.melsanex.platform.study.volume;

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
 * Choppiness Index: the true range summed over the period as a share of the high-low range of the
 * period, on a logarithmic scale from 0 (trending) to 100 (choppy).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="CHOP",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_CHOPPINESS_INDEX",
  label="LBL_CHOP",
  desc="DESC_CHOP",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/choppiness_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ChoppinessIndex extends Study {
  enum Values {CHOP, TR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_CHOP"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 61.8, 0, 100, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 38.2, 0, 100, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.CHOP, get("LBL_CHOP"), new String[] {"period"}));
    desc.declarePath(Values.CHOP, "line");
    desc.declareIndicator(Values.CHOP, "ind");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.CHOP);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the true range, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Float tr = series.getTrueRange(index);
    if (tr == null) return;
    series.setDouble(index, Values.TR, tr.doubleValue());

    int period = getSettings().getInteger("period");
    // A period of 1 has no logarithmic scale.
    if (index < period || period < 2) return;
    Double trSum = series.sum(index, period, Values.TR);
    Double high = series.highest(index, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index, period, Enums.BarInput.LOW);
    if (trSum == null || high == null || low == null || high.doubleValue() == low.doubleValue()) return;
    series.setDouble(index, Values.CHOP, 100 * Math.log10(trSum / (high - low)) / Math.log10(period));
    series.setComplete(index);
  }
}
