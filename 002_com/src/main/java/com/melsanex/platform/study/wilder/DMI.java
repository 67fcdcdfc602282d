package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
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
 * Directional Movement Index: +DI and -DI, Wilder's smoothing of the upward and the downward
 * directional movement over the period, each as a percentage of the smoothed true range.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="DMI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_DMI",
  label="LBL_DMI",
  desc="DESC_DMI",
  menu="MENU_WELLES_WILDER",
  helpLink="http://www.melsanex.com/studies/dmi.htm",
  signals=false, overlay=false, studyOverlay=true)
public class DMI extends Study {
  enum Values {PDI, MDI, PDM, MDM, TR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("PLUS_DI"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MINUS_DI"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("PLUS_DI"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("MINUS_DI"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.PDI, get("PLUS_DI"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.MDI, get("MINUS_DI"), new String[] {"period"}));
    desc.declarePath(Values.PDI, "line");
    desc.declarePath(Values.MDI, "line2");
    desc.declareIndicator(Values.PDI, "ind");
    desc.declareIndicator(Values.MDI, "ind2");
    desc.setRangeKeys(Values.PDI, Values.MDI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the movement, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double upMove = series.getHigh(index) - series.getHigh(index - 1);
    double downMove = series.getLow(index - 1) - series.getLow(index);
    // Only the larger move counts, and only when it is positive.
    series.setDouble(index, Values.PDM, upMove > downMove && upMove > 0 ? upMove : 0.0);
    series.setDouble(index, Values.MDM, downMove > upMove && downMove > 0 ? downMove : 0.0);
    Float tr = series.getTrueRange(index);
    if (tr == null) return;
    series.setDouble(index, Values.TR, tr.doubleValue());

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double pdm = series.smma(index, period, Values.PDM);
    Double mdm = series.smma(index, period, Values.MDM);
    Double atr = series.smma(index, period, Values.TR);
    if (pdm == null || mdm == null || atr == null || atr == 0) return;
    series.setDouble(index, Values.PDI, 100 * pdm / atr);
    series.setDouble(index, Values.MDI, 100 * mdm / atr);
    series.setComplete(index);
  }
}
