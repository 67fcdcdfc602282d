package com.melsanex.platform.study.general3;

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
 * Spearman Indicator: Spearman's rank correlation, from -100 to 100, between the order of the
 * bars and the order of their input values over the period, with a moving average of it as a
 * signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="SPEARMAN",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SPEARMAN",
  label="LBL_SPEARMAN",
  desc="DESC_SPEARMAN",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/spearman.htm",
  signals=false, overlay=false, studyOverlay=true)
public class SpearmanInd extends Study {
  enum Values {SPEARMAN, SIGNAL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 3, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SPEARMAN"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_SPEARMAN"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL_LINE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, -100, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -80, -100, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SIGNAL_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "method", "period2");
    desc.exportValue(new ValueDescriptor(Values.SPEARMAN, get("LBL_SPEARMAN"), new String[] {"input", "period", "method", "period2"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] {"input", "period", "method", "period2"}));
    desc.declarePath(Values.SPEARMAN, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.SPEARMAN, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(-100);
    desc.setRangeKeys(Values.SPEARMAN, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The ranks need period bars, the signal line period2 more.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // A single bar has no correlation.
    if (index < period - 1 || period < 2) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double[] values = new double[period];
    for (int i = 0; i < period; i++) values[i] = series.getDouble(index - period + 1 + i, input, 0);
    // Each value's rank among the window (1 = lowest); equal values share their average rank.
    double sumD2 = 0;
    for (int i = 0; i < period; i++) {
      double below = 0, equal = 0;
      for (int j = 0; j < period; j++) {
        if (values[j] < values[i]) below++;
        else if (values[j] == values[i]) equal++;
      }
      double rank = below + (equal + 1) / 2;
      double d = rank - (i + 1);
      sumD2 += d * d;
    }
    double rho = 1 - 6 * sumD2 / (period * ((double) period * period - 1));
    series.setDouble(index, Values.SPEARMAN, 100 * rho);

    int period2 = getSettings().getInteger("period2");
    if (index < period + period2 - 2) return;
    Double signal = series.ma(getSettings().getMAMethod("method"), index, period2, Values.SPEARMAN);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
