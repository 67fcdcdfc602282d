package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * On Balance Volume Disparity Index: where the input lies in its Bollinger Bands against where
 * the on balance volume lies in its own, as (1 + price %B) / (1 + OBV %B), with a moving average;
 * 1 means both sit at the same place.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_OBV_DISPARITY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OBV_DISPARITY",
    label="LBL_OBVDI",
    desc="DESC_OBV_DISPARITY",
    menu="MENU_VOLUME_BASED",
    helpLink="http://help.example/studies/obv_disparity_index.htm",
    signals=false, overlay=false, studyOverlay=true, requiresVolume=true)
public class OnBalVolDispInd extends Study
{
  enum Values { OBVDI, MA, OBV };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 33, 2, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 4, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new DoubleDescriptor("StdDev", get("STD_DEV"), 2.0, .1, 99.1, .1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_OBVDI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1.0, 0, 9.001, 0.001, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "method", "StdDev");
    desc.exportValue(new ValueDescriptor(Values.OBVDI, get("LBL_OBVDI"), new String[] {"input", "period", "period2", "method", "StdDev"}));
    desc.declarePath(Values.OBVDI, "line");
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[] {"input", "period", "period2", "method", "StdDev"}));
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.OBVDI, "ind");
    desc.setRangeKeys(Values.OBVDI, Values.MA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") * 2 + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double close = series.getDouble(index, input, 0), prevClose = series.getDouble(index - 1, input, 0);
    double obv = series.getDouble(index - 1, Values.OBV, 0);
    if (close > prevClose) obv += series.getVolumeAsFloat(index);
    else if (close < prevClose) obv -= series.getVolumeAsFloat(index);
    series.setDouble(index, Values.OBV, obv);

    int period = getSettings().getInteger("period");
    // The bands of the OBV need period bars of it, which start at bar 1.
    if (index < period * 2) return;
    double std = getSettings().getDouble("StdDev", 2.0);
    double[] bb = BarIndexUtil.bollingerBands(series, index, period, std, std, input);
    double pricePctB = bb[0] - bb[1] == 0 ? 0 : (close - bb[1]) / (bb[0] - bb[1]);
    bb = BarIndexUtil.bollingerBands(series, index, period, std, std, Values.OBV);
    double obvPctB = bb[0] - bb[1] == 0 ? 0 : (obv - bb[1]) / (bb[0] - bb[1]);
    series.setDouble(index, Values.OBVDI, (1 + pricePctB) / (1 + obvPctB));

    int period2 = getSettings().getInteger("period2");
    if (index < period * 2 + period2) return;
    Double avg = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, period2, Values.OBVDI);
    if (avg == null) return;
    series.setDouble(index, Values.MA, avg);
    series.setComplete(index);
  }
}
