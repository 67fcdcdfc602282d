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
import com.melsanex.platform.study.general.PolynomialRegCh;

/**
 * Quadratic Filter: the end point of the least squares parabola of the input over the period, an
 * average that follows curving prices with less lag than a straight line fit.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_QUAD_FILTER",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_QUAD_FILTER",
    label="LBL_QUAD_FILTER",
    desc="DESC_QUAD_FILTER",
    menu="MENU_MOVING_AVERAGE",
    helpLink="http://help.example/studies/quadratic_filter.htm",
    signals=false, overlay=true, studyOverlay=true)
public class QuadraticFilter extends Study
{
  enum Values { FILTER };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 3, 9999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_QUAD_FILTER"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.FILTER, get("LBL_QUAD_FILTER"), new String[] {"input", "period"}));
    desc.declarePath(Values.FILTER, "line");
    desc.declareIndicator(Values.FILTER, "ind");
    desc.setRangeKeys(Values.FILTER);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int n = getSettings().getInteger("period");
    if (index < n - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double s1 = 0, s2 = 0, s3 = 0, s4 = 0, sy = 0, sxy = 0, sx2y = 0;
    for (int i = 0; i < n; i++)
    {
      double y = series.getDouble(index - n + 1 + i, input, 0);
      double x = i, x2 = x * x;
      s1 += x; s2 += x2; s3 += x2 * x; s4 += x2 * x2;
      sy += y; sxy += x * y; sx2y += x2 * y;
    }
    double[] c = PolynomialRegCh.solve(new double[][] { {n, s1, s2, sy}, {s1, s2, s3, sxy}, {s2, s3, s4, sx2y} });
    if (c == null) return;
    double x = n - 1;
    series.setDouble(index, Values.FILTER, c[0] + c[1] * x + c[2] * x * x);
    series.setComplete(index);
  }
}
