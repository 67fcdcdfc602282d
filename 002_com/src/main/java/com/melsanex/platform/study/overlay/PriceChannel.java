package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
 * Price Channel: the highest high and the lowest low of the period before the current bar, and
 * their midpoint.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="PRICE_CHANNEL",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PRICE_CHANNEL",
  label="LBL_PC",
  desc="DESC_PC",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/price_channel.htm",
  signals=false, overlay=true, studyOverlay=true)
public class PriceChannel extends Study {
  enum Values {TOP, MIDDLE, BOTTOM};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("topPath", get("UPPER_BAND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("middlePath", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottomPath", get("LOWER_BAND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("UPPER_BAND"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("LOWER_BAND"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("topPath", "middlePath", "bottomPath");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("UPPER_BAND"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LOWER_BAND"), new String[] {"period"}));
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
    // The channel needs period bars before the current one.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The channel is taken from the bars before the current one, so a close can break out of it.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Double high = series.highest(index - 1, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index - 1, period, Enums.BarInput.LOW);
    if (high == null || low == null) return;
    series.setDouble(index, Values.TOP, high);
    series.setDouble(index, Values.MIDDLE, (high + low) / 2);
    series.setDouble(index, Values.BOTTOM, low);
    series.setComplete(index);
  }
}
