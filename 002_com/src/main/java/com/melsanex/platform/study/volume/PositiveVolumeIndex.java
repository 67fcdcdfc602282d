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
 * Positive Volume Index: a running index, starting at 1000, that changes by the percentage change
 * of the close only on bars whose volume rose from the previous bar.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="PVI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_POSITIVE_VOLUME_INDEX",
  label="LBL_PVI",
  desc="DESC_PVI",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/positive_volume_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class PositiveVolumeIndex extends Study {
  enum Values {PVI};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_PVI"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.PVI, get("LBL_PVI"), new String[] {}));
    desc.declarePath(Values.PVI, "line");
    desc.declareIndicator(Values.PVI, "ind");
    desc.setRangeKeys(Values.PVI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Only the previous bar is needed.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    // The index starts at 1000 on the first bar.
    double prevPvi = series.getDouble(index - 1, Values.PVI, 1000);
    double pvi = prevPvi;
    if (index > 0 && series.getVolume(index) > series.getVolume(index - 1)) {
      double prevClose = series.getClose(index - 1);
      if (prevClose != 0) pvi = prevPvi * (1 + (series.getClose(index) - prevClose) / prevClose);
    }
    series.setDouble(index, Values.PVI, pvi);
    series.setComplete(index);
  }
}
