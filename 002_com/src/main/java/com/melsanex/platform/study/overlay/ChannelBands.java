package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Channel Bands: the highest high and the lowest low of the bars before this one over the period,
 * and the middle between them.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CHANNEL_BANDS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CHANNEL_BANDS",
    label="LBL_CH_BANDS",
    desc="DESC_CHANNEL_BANDS",
    menu="MENU_BANDS",
    helpLink="http://help.example/studies/channel_bands.htm",
    signals=false, overlay=true, studyOverlay=true)
public class ChannelBands extends Study
{
  enum Values { TOP, MID, BOTTOM };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("topLine", get("LBL_TOP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line", get("LBL_MIDDLE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("bottomLine", get("LBL_BOTTOM"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("period");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("LBL_TOP"), new String[] {"period"}));
    desc.declarePath(Values.TOP, "topLine");
    desc.exportValue(new ValueDescriptor(Values.MID, get("LBL_MIDDLE"), new String[] {"period"}));
    desc.declarePath(Values.MID, "line");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LBL_BOTTOM"), new String[] {"period"}));
    desc.declarePath(Values.BOTTOM, "bottomLine");
    desc.declareIndicator(Values.TOP, "ind");
    desc.setRangeKeys(Values.TOP, Values.MID, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // The channel is that of the bars before, so a close can break out of it.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Double high = series.highest(index - 1, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index - 1, period, Enums.BarInput.LOW);
    if (high == null || low == null) return;
    series.setDouble(index, Values.TOP, high);
    series.setDouble(index, Values.BOTTOM, low);
    series.setDouble(index, Values.MID, (high + low) / 2);
    series.setComplete(index);
  }
}
