package com.melsanex.platform.study.overlay;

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
 * Support/Resistance: the last confirmed swing high (resistance) and swing low (support), a bar
 * higher (lower) than the strength bars on each side of it.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SUPPORT_RESISTANCE",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SUPPORT_RESISTANCE",
  label="LBL_SUPPORT_RESISTANCE",
  desc="DESC_SUPPORT_RESISTANCE",
  menu="MENU_OVERLAYS",
  helpLink="http://www.melsanex.com/studies/support_resistance.htm",
  signals=false, overlay=true, studyOverlay=true)
public class SupportResistance extends Study {
  enum Values {RESISTANCE, SUPPORT};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("strength", get("STRENGTH"), 5, 1, 99, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("RESISTANCE"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SUPPORT"), defaults.getGreen(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("RESISTANCE"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SUPPORT"), defaults.getGreen(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("strength", get("STRENGTH"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("strength");
    desc.exportValue(new ValueDescriptor(Values.RESISTANCE, get("RESISTANCE"), new String[] {"strength"}));
    desc.exportValue(new ValueDescriptor(Values.SUPPORT, get("SUPPORT"), new String[] {"strength"}));
    desc.declarePath(Values.RESISTANCE, "line");
    desc.declarePath(Values.SUPPORT, "line2");
    desc.declareIndicator(Values.RESISTANCE, "ind");
    desc.declareIndicator(Values.SUPPORT, "ind2");
    desc.setRangeKeys(Values.RESISTANCE, Values.SUPPORT);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // A swing needs strength bars on both sides.
    setMinBars(2 * getSettings().getInteger("strength") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int n = getSettings().getInteger("strength");
    if (index < 2 * n) return;
    // The pivot is confirmed once n bars have closed after it.
    int pivot = index - n;
    double high = series.getHigh(pivot), low = series.getLow(pivot);
    boolean swingHigh = true, swingLow = true;
    for (int i = pivot - n; i <= pivot + n; i++) {
      if (i == pivot) continue;
      if (series.getHigh(i) >= high) swingHigh = false;
      if (series.getLow(i) <= low) swingLow = false;
    }
    Double res = swingHigh ? Double.valueOf(high) : series.getDouble(index - 1, Values.RESISTANCE);
    Double sup = swingLow ? Double.valueOf(low) : series.getDouble(index - 1, Values.SUPPORT);
    if (res != null) series.setDouble(index, Values.RESISTANCE, res);
    if (sup != null) series.setDouble(index, Values.SUPPORT, sup);
    series.setComplete(index);
  }
}
