package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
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
 * Mass Index: the ratio of a 9 bar exponential average of the bar range to a 9 bar exponential
 * average of that average, summed over the period (25).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="MASS_INDEX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MASS_INDEX",
  label="LBL_MI",
  desc="DESC_MI",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/mass_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class MassIndex extends Study {
  enum Values {MI, RANGE, EMA1, RATIO};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("SUM_PERIOD"), 25, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("EMA_PERIOD"), 9, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_MI"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 27, 0, 999.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 26.5, 0, 999.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("SUM_PERIOD"), 25, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("EMA_PERIOD"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "period2");
    desc.exportValue(new ValueDescriptor(Values.MI, get("LBL_MI"), new String[] {"period", "period2"}));
    desc.declarePath(Values.MI, "line");
    desc.declareIndicator(Values.MI, "ind");
    desc.setRangeKeys(Values.MI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Two smoothings, then the sum.
    setMinBars(getSettings().getInteger("period") + 2 * getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.RANGE, (double) (series.getHigh(index) - series.getLow(index)));
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Each smoothing waits for period2 values of the one before it.
    if (index < period2 - 1) return;
    Double ema1 = series.ema(index, period2, Values.RANGE);
    if (ema1 == null) return;
    series.setDouble(index, Values.EMA1, ema1);
    if (index < 2 * (period2 - 1)) return;
    Double ema2 = series.ema(index, period2, Values.EMA1);
    // A zero double average (no range at all) gives no ratio.
    if (ema2 == null || ema2 == 0) return;
    series.setDouble(index, Values.RATIO, ema1 / ema2);
    if (index < 2 * (period2 - 1) + period - 1) return;
    Double mi = series.sum(index, period, Values.RATIO);
    if (mi == null) return;
    series.setDouble(index, Values.MI, mi);
    series.setComplete(index);
  }
}
