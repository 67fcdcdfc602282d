package com.melsanex.platform.study.chande;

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
 * Aroon Oscillator: Aroon Up (how recent the highest high of the period is, from 0 to 100) less
 * Aroon Down (the same for the lowest low).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="AROON_OSC",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_AROON_OSC",
  label="LBL_AROONOSC",
  desc="DESC_AROONOSC",
  menu="MENU_TUSHAR_CHANDE",
  helpLink="http://www.melsanex.com/studies/aroon_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class AroonOsc extends Study {
  enum Values {OSC};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 25, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_AROONOSC"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, -100, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -100, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 25, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.OSC, get("LBL_AROONOSC"), new String[] {"period"}));
    desc.declarePath(Values.OSC, "line");
    desc.declareIndicator(Values.OSC, "ind");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(-100);
    desc.setRangeKeys(Values.OSC);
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
    double up = 100.0 * (period - sinceHigh) / period;
    double down = 100.0 * (period - sinceLow) / period;
    series.setDouble(index, Values.OSC, up - down);
    series.setComplete(index);
  }
}
