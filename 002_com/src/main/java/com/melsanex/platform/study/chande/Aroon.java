package com.melsanex.platform.study.chande;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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
 * Aroon: Aroon Up, how recent the highest high of the period is (100 when it is the current bar,
 * 0 when it is period bars back), and Aroon Down, the same for the lowest low.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="AROON",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_AROON",
  label="LBL_AROON",
  desc="DESC_AROON",
  menu="MENU_TUSHAR_CHANDE",
  helpLink="http://www.melsanex.com/studies/aroon.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Aroon extends Study {
  enum Values {UP, DOWN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 25, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("AROON_UP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("AROON_DOWN"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("AROON_UP"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("AROON_DOWN"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 25, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.UP, get("AROON_UP"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.DOWN, get("AROON_DOWN"), new String[] {"period"}));
    desc.declarePath(Values.UP, "line");
    desc.declarePath(Values.DOWN, "line2");
    desc.declareIndicator(Values.UP, "ind");
    desc.declareIndicator(Values.DOWN, "ind2");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.UP, Values.DOWN);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The window covers period bars and the current one.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    // The bars since the highest high and the lowest low of the last period+1 bars; the latest
    // one wins a tie.
    int sinceHigh = 0, sinceLow = 0;
    double high = series.getHigh(index), low = series.getLow(index);
    for (int i = 1; i <= period; i++) {
      if (series.getHigh(index - i) > high) { high = series.getHigh(index - i); sinceHigh = i; }
      if (series.getLow(index - i) < low) { low = series.getLow(index - i); sinceLow = i; }
    }
    series.setDouble(index, Values.UP, 100.0 * (period - sinceHigh) / period);
    series.setDouble(index, Values.DOWN, 100.0 * (period - sinceLow) / period);
    series.setComplete(index);
  }
}
