package com.melsanex.platform.study.chaikin;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Accumulation/Distribution Line: a running total of the money flow volume, the volume of each bar
 * times where its close stands in its range (from -1 at the low to 1 at the high).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="AD_LINE",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_AD_LINE",
  label="LBL_ADL",
  desc="DESC_ADL",
  menu="MENU_MARC_CHAIKIN",
  helpLink="http://www.melsanex.com/studies/ad_line.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ADLine extends Study {
  enum Values {ADL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_ADL"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.ADL, get("LBL_ADL"), new String[] {}));
    desc.declarePath(Values.ADL, "line");
    desc.declareIndicator(Values.ADL, "ind");
    desc.setRangeKeys(Values.ADL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar adds to the previous total.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    double close = series.getClose(index);
    // A bar with no range adds nothing.
    double mfm = high == low ? 0 : ((close - low) - (high - close)) / (high - low);
    double prevAdl = series.getDouble(index - 1, Values.ADL, 0);
    series.setDouble(index, Values.ADL, prevAdl + mfm * series.getVolume(index));
    series.setComplete(index);
  }
}
