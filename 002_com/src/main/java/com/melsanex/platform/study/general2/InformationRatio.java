package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.Instrument;

/**
 * Information Ratio: the average of the active return (the return of the input over the
 * period less that of the benchmark instrument) over its standard deviation, the tracking error.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_INFO_RATIO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_INFORMATION_RATIO",
  label="LBL_INFO_RATIO",
  desc="DESC_INFO_RATIO",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/information_ratio.htm",
  signals=false, overlay=false, studyOverlay=true)
public class InformationRatio extends Study {
  enum Values {INFO, ACTIVE};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new InstrumentDescriptor("benchmark", get("BENCHMARK")));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_INFO_RATIO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_INFO_RATIO"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 30, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "benchmark", "period");
    desc.exportValue(new ValueDescriptor(Values.INFO, get("LBL_INFO_RATIO"), new String[] {"input", "benchmark", "period"}));
    desc.declarePath(Values.INFO, "line");
    desc.declareIndicator(Values.INFO, "ind");
    desc.setRangeKeys(Values.INFO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One period for the returns, a second to average them.
    setMinBars(getSettings().getInteger("period") * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Instrument benchmark = getSettings().getInstrument("benchmark");
    Object input = getSettings().getInput("input");
    double then = series.getDouble(index - period, input, 0);
    if (then == 0) return;
    double ret = series.getDouble(index, input, 0) / then - 1;
    // Without a benchmark, or with no benchmark price, the benchmark return counts as 0.
    double benchRet = 0;
    if (benchmark != null && series.getClose(index - period, benchmark) != 0) benchRet = series.getClose(index, benchmark) / series.getClose(index - period, benchmark) - 1;
    series.setDouble(index, Values.ACTIVE, ret - benchRet);
    if (index < 2 * period) return;
    Double avg = series.sma(index, period, Values.ACTIVE), te = series.std(index, period, Values.ACTIVE);
    if (avg == null || te == null || te == 0) return;
    series.setDouble(index, Values.INFO, avg / te);
    series.setComplete(index);
  }
}
