package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Fisher Stochastic: the Fisher transform of the stochastic %K of the period, which turns its 0
 * to 100 range into a near normal distribution, with the value of the bar before as the trigger
 * line.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_FISHER_STOCH",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FISHER_STOCH",
    label="LBL_FISHER_STOCH",
    desc="DESC_FISHER_STOCH",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/fisher_stochastic.htm",
    signals=false, overlay=false, studyOverlay=true)
public class FisherStochastic extends Study
{
  enum Values { FISHER, TRIGGER, X };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_FISHER"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_TRIGGER"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -10, 10, 0.1, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.FISHER, get("LBL_FISHER"), new String[] {"period"}));
    desc.declarePath(Values.FISHER, "line");
    desc.exportValue(new ValueDescriptor(Values.TRIGGER, get("LBL_TRIGGER"), new String[] {"period"}));
    desc.declarePath(Values.TRIGGER, "line2");
    desc.declareIndicator(Values.FISHER, "ind");
    desc.setRangeKeys(Values.FISHER, Values.TRIGGER);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Double high = series.highest(index, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index, period, Enums.BarInput.LOW);
    if (high == null || low == null) return;
    double k = high - low == 0 ? 0.5 : (series.getClose(index) - low) / (high - low);
    // The stochastic is moved to -1..1 and smoothed, then kept inside the range the log allows.
    double x = 0.66 * (k - 0.5) + 0.67 * series.getDouble(index - 1, Values.X, 0);
    x = Math.max(-0.999, Math.min(0.999, x));
    series.setDouble(index, Values.X, x);
    double fisher = 0.5 * Math.log((1 + x) / (1 - x)) + 0.5 * series.getDouble(index - 1, Values.FISHER, 0);
    series.setDouble(index, Values.FISHER, fisher);
    Double prev = series.getDouble(index - 1, Values.FISHER);
    if (prev != null) series.setDouble(index, Values.TRIGGER, prev);
    series.setComplete(index);
  }
}
