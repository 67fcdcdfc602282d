package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Multiple Vote On Balance Volume: a running total of the volume weighted by three votes, the
 * direction of the high, the low and the close from the previous bar, a third of the volume each.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MVOBV",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MULT_VOTE_OBV",
  label="LBL_MVOBV",
  desc="DESC_MVOBV",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/multiple_vote_obv.htm",
  signals=false, overlay=false, studyOverlay=true)
public class MultVoteObv extends Study {
  enum Values {MVOBV, SIGNAL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("signal", get("SIGNAL_PERIOD"), 20, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_MVOBV"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_MVOBV"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_SIGNAL"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("signal", get("SIGNAL_PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "signal");
    desc.exportValue(new ValueDescriptor(Values.MVOBV, get("LBL_MVOBV"), new String[] {"method", "signal"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SIGNAL"), new String[] {"method", "signal"}));
    desc.declarePath(Values.MVOBV, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.MVOBV, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.MVOBV, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar needs the previous one.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    if (index < 1) { series.setDouble(index, Values.MVOBV, 0.0); return; }
    int votes = (int) Math.signum(series.getHigh(index) - series.getHigh(index - 1))
        + (int) Math.signum(series.getLow(index) - series.getLow(index - 1))
        + (int) Math.signum(series.getClose(index) - series.getClose(index - 1));
    double prev = series.getDouble(index - 1, Values.MVOBV, 0);
    double mvobv = prev + votes * series.getVolume(index) / 3.0;
    series.setDouble(index, Values.MVOBV, mvobv);
    Double signal = series.ma(getSettings().getMAMethod("method"), index, getSettings().getInteger("signal"), Values.MVOBV);
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
