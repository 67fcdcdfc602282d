package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
 * Know Sure Thing: the sum of four rates of change of the input (10, 15, 20 and 30 bars), each
 * smoothed with a moving average (10, 10, 10 and 15) and weighted 1 to 4, with a moving average of
 * the sum as a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="KST",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_KST",
  label="LBL_KST",
  desc="DESC_KST",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/kst.htm",
  signals=false, overlay=false, studyOverlay=true)
public class KST extends Study {
  enum Values {KST, SIGNAL, ROC1, ROC2, ROC3, ROC4};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("roc1", get("ROC_PERIOD1"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("roc2", get("ROC_PERIOD2"), 15, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("roc3", get("ROC_PERIOD3"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("roc4", get("ROC_PERIOD4"), 30, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("ma1", get("MA_PERIOD1"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("ma2", get("MA_PERIOD2"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("ma3", get("MA_PERIOD3"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("ma4", get("MA_PERIOD4"), 15, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period", get("SIGNAL_PERIOD"), 9, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_KST"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_KST"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL_LINE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("roc1", get("ROC_PERIOD1"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("roc2", get("ROC_PERIOD2"), 15, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("roc3", get("ROC_PERIOD3"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("roc4", get("ROC_PERIOD4"), 30, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("ma1", get("MA_PERIOD1"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("ma2", get("MA_PERIOD2"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("ma3", get("MA_PERIOD3"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("ma4", get("MA_PERIOD4"), 15, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period", get("SIGNAL_PERIOD"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "roc1", "roc2", "roc3", "roc4", "ma1", "ma2", "ma3", "ma4", "period");
    desc.exportValue(new ValueDescriptor(Values.KST, get("LBL_KST"), new String[] {"input", "method", "roc1", "roc2", "roc3", "roc4", "ma1", "ma2", "ma3", "ma4", "period"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] {"input", "method", "roc1", "roc2", "roc3", "roc4", "ma1", "ma2", "ma3", "ma4", "period"}));
    desc.declarePath(Values.KST, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.KST, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.KST, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The longest rate of change with its average, then the signal line.
    setMinBars(getSettings().getInteger("roc4") + getSettings().getInteger("ma4") + getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Values[] rocKeys = { Values.ROC1, Values.ROC2, Values.ROC3, Values.ROC4 };
    double kst = 0;
    boolean complete = true;
    int start = 0;
    for (int i = 0; i < 4; i++) {
      int rocPeriod = getSettings().getInteger("roc" + (i + 1));
      int maPeriod = getSettings().getInteger("ma" + (i + 1));
      if (index >= rocPeriod) {
        double prior = series.getDouble(index - rocPeriod, input, 0);
        // A zero value rocPeriod bars back gives no percentage.
        if (prior != 0) series.setDouble(index, rocKeys[i], 100 * (series.getDouble(index, input, 0) - prior) / prior);
      }
      start = Math.max(start, rocPeriod + maPeriod - 1);
      Double avg = index < rocPeriod + maPeriod - 1 ? null : series.ma(method, index, maPeriod, rocKeys[i]);
      if (avg == null) complete = false;
      else kst += (i + 1) * avg;
    }
    // Every smoothed rate of change is needed for the sum.
    if (!complete) return;
    series.setDouble(index, Values.KST, kst);

    int period = getSettings().getInteger("period");
    if (index < start + period - 1) return;
    Double signal = series.ma(method, index, period, Values.KST);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
