package com.melsanex.platform.study.volume;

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
 * On Balance Volume: a running total that adds the volume of each bar whose close rose and
 * subtracts that of each bar whose close fell.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="OBV",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ON_BALANCE_VOLUME",
  label="LBL_OBV",
  desc="DESC_OBV",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/on_balance_volume.htm",
  signals=false, overlay=false, studyOverlay=true)
public class OnBalanceVolume extends Study {
  enum Values {OBV};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_OBV"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.OBV, get("LBL_OBV"), new String[] {}));
    desc.declarePath(Values.OBV, "line");
    desc.declareIndicator(Values.OBV, "ind");
    desc.setRangeKeys(Values.OBV);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Only the previous bar is needed.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    // The first bar starts the total at zero.
    if (index < 1) {
      series.setDouble(index, Values.OBV, 0.0);
      series.setComplete(index);
      return;
    }
    double prevObv = series.getDouble(index - 1, Values.OBV, 0);
    double close = series.getClose(index);
    double prevClose = series.getClose(index - 1);
    double volume = series.getVolume(index);
    double obv = close > prevClose ? prevObv + volume : close < prevClose ? prevObv - volume : prevObv;
    series.setDouble(index, Values.OBV, obv);
    series.setComplete(index);
  }
}
