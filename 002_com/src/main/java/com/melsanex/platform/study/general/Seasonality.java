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
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Seasonality: for each bar, the average percent change of the input over the period in the
 * same season of the past years (the bars one, two ... years back), cumulated into a line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SEASONALITY",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SEASONALITY",
  label="LBL_SEASONALITY",
  desc="DESC_SEASONALITY",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/seasonality.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Seasonality extends Study {
  enum Values {SEASON};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 1, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("years", get("YEARS"), 5, 1, 50, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SEASONALITY"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_SEASONALITY"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 1, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("years", get("YEARS"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "years");
    desc.exportValue(new ValueDescriptor(Values.SEASON, get("LBL_SEASONALITY"), new String[] {"input", "period", "years"}));
    desc.declarePath(Values.SEASON, "line");
    desc.declareIndicator(Values.SEASON, "ind");
    desc.setRangeKeys(Values.SEASON);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // A change needs period bars before it.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Object input = getSettings().getInput("input");
    long time = series.getStartTime(index);
    double sum = 0;
    int count = 0;
    for (int y = 1; y <= getSettings().getInteger("years"); y++) {
      // A year back is 365.25 days; findIndex gives the bar that holds that time.
      int i = series.findIndex(time - y * 31557600000L);
      if (i < period || i >= index) continue;
      double base = series.getDouble(i - period, input, 0);
      if (base == 0) continue;
      sum += 100 * (series.getDouble(i, input, 0) / base - 1);
      count++;
    }
    double avg = count == 0 ? 0 : sum / count;
    series.setDouble(index, Values.SEASON, series.getDouble(index - 1, Values.SEASON, 0) + avg);
    series.setComplete(index);
  }
}
