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
 * Open Interest: the open interest of each bar.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="OPEN_INTEREST",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_OPEN_INTEREST",
  label="LBL_OI",
  desc="DESC_OI",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/open_interest.htm",
  signals=false, overlay=false, studyOverlay=true)
public class OpenInterest extends Study {
  enum Values {OI};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_OI"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.OI, get("LBL_OI"), new String[] {}));
    desc.declarePath(Values.OI, "line");
    desc.declareIndicator(Values.OI, "ind");
    desc.setRangeKeys(Values.OI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar stands alone.
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.OI, (double) series.getOpenInterest(index));
    series.setComplete(index);
  }
}
