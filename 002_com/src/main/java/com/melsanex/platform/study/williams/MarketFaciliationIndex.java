package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import java.awt.Color;

/**
 * Market Facilitation Index: the bar range divided by the volume, colored by whether it rose or
 * fell from the previous bar.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="MFI_BW",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MARKET_FACILITATION_INDEX",
  label="LBL_BWMFI",
  desc="DESC_BWMFI",
  menu="MENU_BILL_WILLIAMS",
  helpLink="http://www.melsanex.com/studies/market_facilitation_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class MarketFaciliationIndex extends Study {
  enum Values {BWMFI};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("LBL_BWMFI"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.BWMFI, get("LBL_BWMFI"), new String[] {}));
    desc.declareBars(Values.BWMFI);
    desc.declareIndicator(Values.BWMFI, "ind");
    desc.setRangeKeys(Values.BWMFI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar stands alone.
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    long volume = series.getVolume(index);
    // A bar with no volume has no index.
    if (volume == 0) return;
    double mfi = (series.getHigh(index) - series.getLow(index)) / (double) volume;
    series.setDouble(index, Values.BWMFI, mfi);
    double prev = series.getDouble(index - 1, Values.BWMFI, mfi);
    Color color = mfi >= prev ? getSettings().getColor("upColor") : getSettings().getColor("downColor");
    series.setBarColor(index, Values.BWMFI, color);
    series.setComplete(index);
  }
}
