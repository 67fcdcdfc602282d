package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
 * Acceleration Bands: simple moving averages over the period of the high widened and of the low
 * narrowed by a factor times the bar's relative range (high less low over high plus low), with the
 * average of the close between them.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ACCELERATION_BANDS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ACCELERATION_BANDS",
  label="LBL_ABANDS",
  desc="DESC_ABANDS",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/acceleration_bands.htm",
  signals=false, overlay=true, studyOverlay=true)
public class AccelerationBands extends Study {
  enum Values {TOP, MIDDLE, BOTTOM, UP, DN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("factor", get("FACTOR"), 4.0, 0.1, 99.1, 0.1));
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
    desc.setLabelSettings("period", "factor");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("UPPER_BAND"), new String[] {"period", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), new String[] {"period", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LOWER_BAND"), new String[] {"period", "factor"}));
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
    // The averages need period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    double factor = getSettings().getDouble("factor");
    // A bar with no price has no relative range.
    double width = high + low == 0 ? 0 : factor * (high - low) / (high + low);
    series.setDouble(index, Values.UP, high * (1 + width));
    series.setDouble(index, Values.DN, low * (1 - width));

    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double top = series.sma(index, period, Values.UP);
    Double bottom = series.sma(index, period, Values.DN);
    Double middle = series.sma(index, period, Enums.BarInput.CLOSE);
    if (top == null || bottom == null || middle == null) return;
    series.setDouble(index, Values.TOP, top);
    series.setDouble(index, Values.MIDDLE, middle);
    series.setDouble(index, Values.BOTTOM, bottom);
    series.setComplete(index);
  }
}
