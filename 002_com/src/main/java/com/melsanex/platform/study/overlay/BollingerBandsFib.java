package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
 * Bollinger Bands with Fibonacci ratios: a simple moving average with three bands on each side at
 * 1.618, 2.618 and 4.236 times the average true range of the period.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_BB_FIB",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BB_FIB",
    label="LBL_BB_FIB",
    desc="DESC_BB_FIB",
    menu="MENU_BANDS",
    helpLink="http://help.example/studies/bollinger_bands_fibonacci.htm",
    signals=false, overlay=true, studyOverlay=true)
public class BollingerBandsFib extends Study
{
  enum Values { MA, TOP1, BOTTOM1, TOP2, BOTTOM2, TOP3, BOTTOM3 };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.TP));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("top1", get("LBL_TOP1"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("bottom1", get("LBL_BOTTOM1"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("top2", get("LBL_TOP2"), defaults.getBlue(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("bottom2", get("LBL_BOTTOM2"), defaults.getBlue(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("top3", get("LBL_TOP3"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottom3", get("LBL_BOTTOM3"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_MA"), new String[] {"input", "period"}));
    desc.declarePath(Values.MA, "line");
    desc.exportValue(new ValueDescriptor(Values.TOP1, get("LBL_TOP1"), new String[] {"input", "period"}));
    desc.declarePath(Values.TOP1, "top1");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM1, get("LBL_BOTTOM1"), new String[] {"input", "period"}));
    desc.declarePath(Values.BOTTOM1, "bottom1");
    desc.exportValue(new ValueDescriptor(Values.TOP2, get("LBL_TOP2"), new String[] {"input", "period"}));
    desc.declarePath(Values.TOP2, "top2");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM2, get("LBL_BOTTOM2"), new String[] {"input", "period"}));
    desc.declarePath(Values.BOTTOM2, "bottom2");
    desc.exportValue(new ValueDescriptor(Values.TOP3, get("LBL_TOP3"), new String[] {"input", "period"}));
    desc.declarePath(Values.TOP3, "top3");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM3, get("LBL_BOTTOM3"), new String[] {"input", "period"}));
    desc.declarePath(Values.BOTTOM3, "bottom3");
    desc.declareIndicator(Values.MA, "ind");
    desc.setRangeKeys(Values.MA, Values.TOP1, Values.BOTTOM1, Values.TOP2, Values.BOTTOM2, Values.TOP3, Values.BOTTOM3);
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
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Double ma = series.sma(index, period, getSettings().getInput("input"));
    Double atr = series.atr(period, index);
    if (ma == null || atr == null) return;
    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.TOP1, ma + 1.618 * atr);
    series.setDouble(index, Values.BOTTOM1, ma - 1.618 * atr);
    series.setDouble(index, Values.TOP2, ma + 2.618 * atr);
    series.setDouble(index, Values.BOTTOM2, ma - 2.618 * atr);
    series.setDouble(index, Values.TOP3, ma + 4.236 * atr);
    series.setDouble(index, Values.BOTTOM3, ma - 4.236 * atr);
    series.setComplete(index);
  }
}
