package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
 * Regression Channel: the end point of the least squares line of the input over the period, with
 * bands the given number of standard errors of the line above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_REGRESSION_CHANNEL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_REGRESSION_CHANNEL",
    label="LBL_REG_CH",
    desc="DESC_REGRESSION_CHANNEL",
    menu="MENU_BANDS",
    helpLink="http://help.example/studies/regression_channel.htm",
    signals=false, overlay=true, studyOverlay=true)
public class RegressionChannel extends Study
{
  enum Values { REG, TOP, BOTTOM };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 3, 9999, 1));
    inputs.addRow(new DoubleDescriptor("std", get("LBL_STD_ERR"), 2.0, 0.1, 10, 0.1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_REGRESSION"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("topLine", get("LBL_TOP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottomLine", get("LBL_BOTTOM"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("std");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "std");
    desc.exportValue(new ValueDescriptor(Values.REG, get("LBL_REGRESSION"), new String[] {"input", "period", "std"}));
    desc.declarePath(Values.REG, "line");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("LBL_TOP"), new String[] {"input", "period", "std"}));
    desc.declarePath(Values.TOP, "topLine");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LBL_BOTTOM"), new String[] {"input", "period", "std"}));
    desc.declarePath(Values.BOTTOM, "bottomLine");
    desc.declareIndicator(Values.REG, "ind");
    desc.setRangeKeys(Values.REG, Values.TOP, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double sx = 0, sy = 0, sxx = 0, sxy = 0;
    for (int i = 0; i < period; i++)
    {
      double y = series.getDouble(index - period + 1 + i, input, 0);
      sx += i; sy += y; sxx += (double)i * i; sxy += i * y;
    }
    double slope = (period * sxy - sx * sy) / (period * sxx - sx * sx);
    double intercept = (sy - slope * sx) / period;
    double sse = 0;
    for (int i = 0; i < period; i++)
    {
      double e = series.getDouble(index - period + 1 + i, input, 0) - (intercept + slope * i);
      sse += e * e;
    }
    // The standard error of the estimate, with two degrees of freedom taken by the line.
    double se = Math.sqrt(sse / (period - 2));
    double reg = intercept + slope * (period - 1);
    double k = getSettings().getDouble("std", 2.0);
    series.setDouble(index, Values.REG, reg);
    series.setDouble(index, Values.TOP, reg + k * se);
    series.setDouble(index, Values.BOTTOM, reg - k * se);
    series.setComplete(index);
  }
}
