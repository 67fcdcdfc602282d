package com.melsanex.platform.study.volume;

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
 * Volume: the volume of each bar, as a bar colored by whether the close rose or fell from the
 * previous close.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="VOLUME",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_VOLUME",
  label="LBL_VOL",
  desc="DESC_VOL",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/volume.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Volume extends Study {
  enum Values {VOL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("LBL_VOL"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.VOL, get("LBL_VOL"), new String[] {}));
    desc.declareBars(Values.VOL);
    desc.declareIndicator(Values.VOL, "ind");
    desc.setRangeKeys(Values.VOL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar stands alone.
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.VOL, (double) series.getVolume(index));
    // The first bar, and a bar whose close did not fall, take the up color.
    boolean down = index > 0 && series.getClose(index) < series.getClose(index - 1);
    Color color = down ? getSettings().getColor("downColor") : getSettings().getColor("upColor");
    series.setBarColor(index, Values.VOL, color);
    series.setComplete(index);
  }
}
