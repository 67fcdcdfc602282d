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
 * Oscillator Bands: a moving average of the input with bands at a factor of the mean absolute
 * deviation of the input from it, the range the input oscillates in.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_OSC_BANDS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_OSCILLATOR_BANDS",
  label="LBL_OSC_BANDS",
  desc="DESC_OSC_BANDS",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/oscillator_bands.htm",
  signals=false, overlay=true, studyOverlay=true)
public class OscillatorBands extends Study {
  enum Values {TOP, MIDDLE, BOTTOM, DEV};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("factor", get("FACTOR"), 2.0, 0.1, 99.1, 0.1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("MIDDLE"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("BOTTOM"), defaults.getGreen(), null, false, true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "line3");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "factor");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP"), new String[] {"input", "method", "period", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE"), new String[] {"input", "method", "period", "factor"}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM"), new String[] {"input", "method", "period", "factor"}));
    desc.declarePath(Values.TOP, "line");
    desc.declarePath(Values.MIDDLE, "line2");
    desc.declarePath(Values.BOTTOM, "line3");
    desc.declareIndicator(Values.TOP, "ind");
    desc.declareIndicator(Values.MIDDLE, "ind2");
    desc.declareIndicator(Values.BOTTOM, "ind3");
    desc.setRangeKeys(Values.TOP, Values.MIDDLE, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The deviation covers period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    Object input = getSettings().getInput("input");
    Double ma = series.ma(getSettings().getMAMethod("method"), index, period, input);
    if (ma == null) return;
    series.setDouble(index, Values.DEV, Math.abs(series.getDouble(index, input, 0) - ma));
    Double dev = series.sma(index, period, Values.DEV);
    if (dev == null) return;
    double f = getSettings().getDouble("factor");
    series.setDouble(index, Values.MIDDLE, ma);
    series.setDouble(index, Values.TOP, ma + f * dev);
    series.setDouble(index, Values.BOTTOM, ma - f * dev);
    series.setComplete(index);
  }
}
