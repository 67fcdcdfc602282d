package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Signal to Noise Ratio: how far the input has moved over the period (the signal) against the
 * average true range of the period (the noise).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_SNR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SNR",
    label="LBL_SNR",
    desc="DESC_SNR",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/signal_to_noise_ratio.htm",
    signals=false, overlay=false, studyOverlay=true)
public class SignalToNoiseRatio extends Study
{
  enum Values { SNR };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_SNR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1, 0, 99, 0.1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.SNR, get("LBL_SNR"), new String[] {"input", "period"}));
    desc.declarePath(Values.SNR, "line");
    desc.declareIndicator(Values.SNR, "ind");
    desc.setRangeKeys(Values.SNR);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double atr = series.atr(period, index);
    if (atr == null || atr == 0) return;
    double move = Math.abs(series.getDouble(index, input, 0) - series.getDouble(index - period, input, 0));
    series.setDouble(index, Values.SNR, move / atr);
    series.setComplete(index);
  }
}
