package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.study.general.BarIndexUtil;

/**
 * Bollinger Bands: a simple moving average of the input, with bands a number of standard
 * deviations of the input above and below it.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="BOLLINGER_BANDS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_BOLLINGER_BANDS",
  label="LBL_BB",
  desc="DESC_BB",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/bollinger_bands.htm",
  signals=false, overlay=true, studyOverlay=true)
public class BollingerBands extends Study {
  enum Values {TOP, MIDDLE, BOTTOM};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("std", get("STD_DEV_UP"), 2.0, 0.1, 10.1, 0.1));
    inputs.addRow(new DoubleDescriptor("std2", get("STD_DEV_DOWN"), 2.0, 0.1, 10.1, 0.1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("topPath", get("UPPER_BAND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("middlePath", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottomPath", get("LOWER_BAND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("UPPER_BAND"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("LOWER_BAND"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("topPath", "middlePath", "bottomPath");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "std", "std2");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("UPPER_BAND"), new String[] {"input", "period", "std", "std2"}));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), new String[] {"input", "period", "std", "std2"}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LOWER_BAND"), new String[] {"input", "period", "std", "std2"}));
    desc.declarePath(Values.TOP, "topPath");
    desc.declarePath(Values.MIDDLE, "middlePath");
    desc.declarePath(Values.BOTTOM, "bottomPath");
    desc.declareIndicator(Values.TOP, "ind");
    desc.declareIndicator(Values.MIDDLE, "ind2");
    desc.declareIndicator(Values.BOTTOM, "ind3");
    desc.setRangeKeys(Values.TOP, Values.MIDDLE, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The bands need period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The series' average and deviation start at index period (DataSeries.sma/std).
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double[] bb = BarIndexUtil.bollingerBands(series, index, period, getSettings().getDouble("std"), getSettings().getDouble("std2"), input);
    // bb holds {upper, lower, middle, std, band width}.
    series.setDouble(index, Values.TOP, bb[0]);
    series.setDouble(index, Values.MIDDLE, bb[2]);
    series.setDouble(index, Values.BOTTOM, bb[1]);
    series.setComplete(index);
  }
}
