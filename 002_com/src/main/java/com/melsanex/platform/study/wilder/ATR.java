package com.melsanex.platform.study.wilder;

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
 * Average True Range: Wilder's smoothing of the true range over the period.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ATR",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ATR",
  label="LBL_ATR",
  desc="DESC_ATR",
  menu="MENU_WELLES_WILDER",
  helpLink="http://www.melsanex.com/studies/atr.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ATR extends Study {
  enum Values {ATR, TR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_ATR"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.ATR, get("LBL_ATR"), new String[] {"method", "period"}));
    desc.declarePath(Values.ATR, "line");
    desc.declareIndicator(Values.ATR, "ind");
    desc.setRangeKeys(Values.ATR);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The true range needs the previous bar, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    // The true range needs the previous close.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Float tr = series.getTrueRange(index);
    if (tr == null) return;
    series.setDouble(index, Values.TR, tr.doubleValue());

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double atr = series.ma(method, index, period, Values.TR);
    if (atr == null) return;
    series.setDouble(index, Values.ATR, atr);
    series.setComplete(index);
  }
}
