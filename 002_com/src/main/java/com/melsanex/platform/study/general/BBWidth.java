package com.melsanex.platform.study.general;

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

/**
 * Bollinger Band Width: the distance of the upper band from the lower band, as a share of the
 * middle band (the simple moving average).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="BB_WIDTH",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_BB_WIDTH",
  label="LBL_BBW",
  desc="DESC_BBW",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/bollinger_band_width.htm",
  signals=false, overlay=false, studyOverlay=true)
public class BBWidth extends Study {
  enum Values {BBW};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("std", get("STD_DEV"), 2.0, 0.1, 10.1, 0.1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_BBW"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "std");
    desc.exportValue(new ValueDescriptor(Values.BBW, get("LBL_BBW"), new String[] {"input", "period", "std"}));
    desc.declarePath(Values.BBW, "line");
    desc.declareIndicator(Values.BBW, "ind");
    desc.setRangeKeys(Values.BBW);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The bands need period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The bands reach back period-1 bars, so earlier bars have none.
    if (index < period - 1) return;

    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double mult = getSettings().getDouble("std");
    double[] bb = BarIndexUtil.bollingerBands(series, index, period, mult, mult, input);
    // bb holds {upper, lower, middle, std, band width}; a zero middle gives no share.
    if (bb[2] == 0) return;
    series.setDouble(index, Values.BBW, bb[4] / bb[2]);
    series.setComplete(index);
  }
}
