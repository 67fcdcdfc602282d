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
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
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
 * Zone Bands: a moving average of the input with an inner and an outer band on each side, at one
 * and two factors of the average true range, splitting the price into five zones.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_ZONE_BANDS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ZONE_BANDS",
  label="LBL_ZONE_BANDS",
  desc="DESC_ZONE_BANDS",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/zone_bands.htm",
  signals=false, overlay=true, studyOverlay=true)
public class ZoneBands extends Study {
  enum Values {TOP2, TOP, MIDDLE, BOTTOM, BOTTOM2};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("atrPeriod", get("ATR_PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("factor", get("FACTOR"), 1.0, 0.1, 99.1, 0.1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("OUTER_TOP"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("TOP"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("MIDDLE"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line4", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line5", get("OUTER_BOTTOM"), defaults.getGreen(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("OUTER_TOP"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("TOP"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("MIDDLE"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind4", get("BOTTOM"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind5", get("OUTER_BOTTOM"), defaults.getGreen(), null, false, true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("atrPeriod", get("ATR_PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "line3", "line4", "line5");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "atrPeriod", "factor");
    desc.exportValue(new ValueDescriptor(Values.TOP2, get("OUTER_TOP"), new String[] {"input", "method", "period", "atrPeriod", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP"), new String[] {"input", "method", "period", "atrPeriod", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE"), new String[] {"input", "method", "period", "atrPeriod", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM"), new String[] {"input", "method", "period", "atrPeriod", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM2, get("OUTER_BOTTOM"), new String[] {"input", "method", "period", "atrPeriod", "factor"}));
    desc.declarePath(Values.TOP2, "line");
    desc.declarePath(Values.TOP, "line2");
    desc.declarePath(Values.MIDDLE, "line3");
    desc.declarePath(Values.BOTTOM, "line4");
    desc.declarePath(Values.BOTTOM2, "line5");
    desc.declareIndicator(Values.TOP2, "ind");
    desc.declareIndicator(Values.TOP, "ind2");
    desc.declareIndicator(Values.MIDDLE, "ind3");
    desc.declareIndicator(Values.BOTTOM, "ind4");
    desc.declareIndicator(Values.BOTTOM2, "ind5");
    desc.setRangeKeys(Values.TOP2, Values.TOP, Values.MIDDLE, Values.BOTTOM, Values.BOTTOM2);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The average and the true range average.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("atrPeriod") + 1));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(getSettings().getMAMethod("method"), index, getSettings().getInteger("period"), getSettings().getInput("input"));
    Double atr = series.atr(index, getSettings().getInteger("atrPeriod"));
    if (ma == null || atr == null) return;
    double w = getSettings().getDouble("factor") * atr;
    series.setDouble(index, Values.MIDDLE, ma);
    series.setDouble(index, Values.TOP, ma + w);
    series.setDouble(index, Values.TOP2, ma + 2 * w);
    series.setDouble(index, Values.BOTTOM, ma - w);
    series.setDouble(index, Values.BOTTOM2, ma - 2 * w);
    series.setComplete(index);
  }
}
