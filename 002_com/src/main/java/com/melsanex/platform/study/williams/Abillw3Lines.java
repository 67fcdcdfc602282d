package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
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
 * Bill Williams' three lines: the smoothed moving averages of the median price over 13, 8 and 5
 * bars, each shifted forward by its own number of bars (8, 5 and 3).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_ABILLW_3LINES",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ABILLW_3LINES",
  label="LBL_ABILLW_3LINES",
  desc="DESC_ABILLW_3LINES",
  menu="MENU_BILL_WILLIAMS",
  helpLink="http://www.melsanex.com/studies/bill_williams_3_lines.htm",
  signals=false, overlay=true, studyOverlay=true)
public class Abillw3Lines extends Study {
  enum Values {LINE1, LINE2, LINE3, MEDIAN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 13, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("shift", get("SHIFT1"), 8, 0, 99, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 8, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("shift2", get("SHIFT2"), 5, 0, 99, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("shift3", get("SHIFT3"), 3, 0, 99, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LINE1"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LINE2"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("LINE3"), defaults.getGreen(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LINE1"), defaults.getBlue(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LINE2"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("LINE3"), defaults.getGreen(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("shift", get("SHIFT1"), 8, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 8, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("shift2", get("SHIFT2"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD3"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("shift3", get("SHIFT3"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "line3");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "shift", "period2", "shift2", "period3", "shift3");
    desc.exportValue(new ValueDescriptor(Values.LINE1, get("LINE1"), new String[] {"period", "shift", "period2", "shift2", "period3", "shift3"}));
    desc.exportValue(new ValueDescriptor(Values.LINE2, get("LINE2"), new String[] {"period", "shift", "period2", "shift2", "period3", "shift3"}));
    desc.exportValue(new ValueDescriptor(Values.LINE3, get("LINE3"), new String[] {"period", "shift", "period2", "shift2", "period3", "shift3"}));
    desc.declarePath(Values.LINE1, "line");
    desc.declarePath(Values.LINE2, "line2");
    desc.declarePath(Values.LINE3, "line3");
    desc.declareIndicator(Values.LINE1, "ind");
    desc.declareIndicator(Values.LINE2, "ind2");
    desc.declareIndicator(Values.LINE3, "ind3");
    desc.setRangeKeys(Values.LINE1, Values.LINE2, Values.LINE3);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The longest average with its shift.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("shift"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.MEDIAN, (series.getHigh(index) + series.getLow(index)) / 2.0);
    Object[][] lines = {{Values.LINE1, "period", "shift"}, {Values.LINE2, "period2", "shift2"}, {Values.LINE3, "period3", "shift3"}};
    for (Object[] l : lines) {
      int shift = getSettings().getInteger((String) l[2]);
      int src = index - shift;
      // A line at this bar is the average shift bars earlier.
      if (src < 0) continue;
      Double v = series.smma(src, getSettings().getInteger((String) l[1]), Values.MEDIAN);
      if (v != null) series.setDouble(index, l[0], v);
    }
    series.setComplete(index);
  }
}
