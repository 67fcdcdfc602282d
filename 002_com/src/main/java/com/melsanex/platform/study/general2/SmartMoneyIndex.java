package com.melsanex.platform.study.general2;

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
 * Smart Money Index: a running total that takes away the move of the open from the close before
 * (the first trading, thought emotional) and adds the move from the open to the close (the later
 * trading).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_SMART_MONEY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SMART_MONEY",
    label="LBL_SMI",
    desc="DESC_SMART_MONEY",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/smart_money_index.htm",
    signals=false, overlay=false, studyOverlay=true)
public class SmartMoneyIndex extends Study
{
  enum Values { SMI, RAW };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 1, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_SMI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.SMI, get("LBL_SMI"), new String[] {"period"}));
    desc.declarePath(Values.SMI, "line");
    desc.declareIndicator(Values.SMI, "ind");
    desc.setRangeKeys(Values.SMI);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double prev = series.getDouble(index - 1, Values.RAW, series.getClose(index - 1));
    double raw = prev - (series.getOpen(index) - series.getClose(index - 1)) + (series.getClose(index) - series.getOpen(index));
    series.setDouble(index, Values.RAW, raw);
    int period = getSettings().getInteger("period");
    // A period above 1 shows the running total smoothed by a simple moving average.
    Double smi = period <= 1 ? Double.valueOf(raw) : series.sma(index, period, Values.RAW);
    if (smi == null) return;
    series.setDouble(index, Values.SMI, smi);
    series.setComplete(index);
  }
}
