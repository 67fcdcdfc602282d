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
 * TFS Mobility Indicator: the sum of the bodies (close less open) of the period over the sum of
 * their ranges, as a percent: how much of the bars' travel went one way.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_TFS_MOB",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_TFS_MOB_IND",
  label="LBL_TFS_MOB",
  desc="DESC_TFS_MOB",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/tfs_mobility.htm",
  signals=false, overlay=false, studyOverlay=true)
public class TfsMobInd extends Study {
  enum Values {MOB, SIGNAL, BODY, RANGE};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_TFS_MOB"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_TFS_MOB"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_SIGNAL"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, -100.1, 100.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100.1, 100.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -100.1, 100.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "signal");
    desc.exportValue(new ValueDescriptor(Values.MOB, get("LBL_TFS_MOB"), new String[] {"period", "signal"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SIGNAL"), new String[] {"period", "signal"}));
    desc.declarePath(Values.MOB, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.MOB, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(-100);
    desc.setRangeKeys(Values.MOB, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The sums cover period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    series.setDouble(index, Values.BODY, (double) (series.getClose(index) - series.getOpen(index)));
    series.setDouble(index, Values.RANGE, (double) (series.getHigh(index) - series.getLow(index)));
    if (index < period - 1) return;
    Double body = series.sum(index, period, Values.BODY), range = series.sum(index, period, Values.RANGE);
    if (body == null || range == null || range == 0) return;
    series.setDouble(index, Values.MOB, 100 * body / range);
    Double signal = series.sma(index, getSettings().getInteger("signal"), Values.MOB);
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
