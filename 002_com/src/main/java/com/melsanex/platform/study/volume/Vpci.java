package com.melsanex.platform.study.volume;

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
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Volume Price Confirmation Indicator: the volume-weighted less the simple average of the close
 * over the long period, times the ratio of the volume-weighted to the simple average over the
 * short period, times the short over the long average of the volume.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="VPCI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_VPCI",
  label="LBL_VPCI",
  desc="DESC_VPCI",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/vpci.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Vpci extends Study {
  enum Values {VPCI, SIGNAL, PV, VOL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("SHORT_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("LONG_PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 8, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_VPCI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_VPCI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL_LINE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("SHORT_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("LONG_PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 8, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.VPCI, get("LBL_VPCI"), new String[] {"period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] {"period", "period2", "period3"}));
    desc.declarePath(Values.VPCI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.VPCI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.VPCI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The long period, then the signal line.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")) + getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    double volume = series.getVolume(index);
    series.setDouble(index, Values.PV, series.getClose(index) * volume);
    series.setDouble(index, Values.VOL, volume);
    int shortPeriod = getSettings().getInteger("period");
    int longPeriod = getSettings().getInteger("period2");
    int start = Math.max(shortPeriod, longPeriod) - 1;
    if (index < start) return;
    Double vwmaLong = vwma(series, index, longPeriod);
    Double vwmaShort = vwma(series, index, shortPeriod);
    Double smaLong = series.sma(index, longPeriod, Enums.BarInput.CLOSE);
    Double smaShort = series.sma(index, shortPeriod, Enums.BarInput.CLOSE);
    Double volShort = series.sma(index, shortPeriod, Values.VOL);
    Double volLong = series.sma(index, longPeriod, Values.VOL);
    if (vwmaLong == null || vwmaShort == null || smaLong == null || smaShort == null || volShort == null || volLong == null) return;
    // Zero averages give no ratios.
    if (smaShort == 0 || volLong == 0) return;
    double vpci = (vwmaLong - smaLong) * (vwmaShort / smaShort) * (volShort / volLong);
    series.setDouble(index, Values.VPCI, vpci);

    int period3 = getSettings().getInteger("period3");
    if (index < start + period3 - 1) return;
    Double signal = series.sma(index, period3, Values.VPCI);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }

  /** The volume-weighted average of the stored price times volume over the period; null before it exists or with no volume. */
  private Double vwma(DataSeries series, int index, int period) {
    if (index < period - 1) return null;
    Double pv = series.sum(index, period, Values.PV);
    Double vol = series.sum(index, period, Values.VOL);
    if (pv == null || vol == null || vol == 0) return null;
    return pv / vol;
  }
}
