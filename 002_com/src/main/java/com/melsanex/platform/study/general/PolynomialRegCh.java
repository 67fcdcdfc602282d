package com.melsanex.platform.study.general;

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
 * Polynomial Regression Channel: the end point of the least squares parabola of the input over
 * the period, with bands the given number of standard errors of the fit above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_POLY_REG_CH",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_POLY_REG_CH",
    label="LBL_POLY_REG",
    desc="DESC_POLY_REG_CH",
    menu="MENU_BANDS",
    helpLink="http://help.example/studies/polynomial_regression_channel.htm",
    signals=false, overlay=true, studyOverlay=true)
public class PolynomialRegCh extends Study
{
  enum Values { REG, TOP, BOTTOM };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 4, 9999, 1));
    inputs.addRow(new DoubleDescriptor("std", get("LBL_STD_ERR"), 2.0, 0.1, 10, 0.1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_POLY_REG"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("topLine", get("LBL_TOP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottomLine", get("LBL_BOTTOM"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("std");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "std");
    desc.exportValue(new ValueDescriptor(Values.REG, get("LBL_POLY_REG"), new String[] {"input", "period", "std"}));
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
    int n = getSettings().getInteger("period");
    if (index < n - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    // The normal equations of y = a + b x + c x^2, with x running 0 to n-1 over the window.
    double s1 = 0, s2 = 0, s3 = 0, s4 = 0, sy = 0, sxy = 0, sx2y = 0;
    double[] y = new double[n];
    for (int i = 0; i < n; i++)
    {
      y[i] = series.getDouble(index - n + 1 + i, input, 0);
      double x = i, x2 = x * x;
      s1 += x; s2 += x2; s3 += x2 * x; s4 += x2 * x2;
      sy += y[i]; sxy += x * y[i]; sx2y += x2 * y[i];
    }
    double[][] m = { {n, s1, s2, sy}, {s1, s2, s3, sxy}, {s2, s3, s4, sx2y} };
    double[] coef = solve(m);
    if (coef == null) return;
    double sse = 0;
    for (int i = 0; i < n; i++)
    {
      double e = y[i] - (coef[0] + coef[1] * i + coef[2] * i * i);
      sse += e * e;
    }
    // Three degrees of freedom go to the parabola.
    double se = Math.sqrt(sse / (n - 3));
    double x = n - 1;
    double reg = coef[0] + coef[1] * x + coef[2] * x * x;
    double k = getSettings().getDouble("std", 2.0);
    series.setDouble(index, Values.REG, reg);
    series.setDouble(index, Values.TOP, reg + k * se);
    series.setDouble(index, Values.BOTTOM, reg - k * se);
    series.setComplete(index);
  }

  /** Solves the 3 by 3 system (its last column the right hand side) by Gaussian elimination; null when singular. */
  public static double[] solve(double[][] m)
  {
    for (int c = 0; c < 3; c++)
    {
      int p = c;
      for (int r = c + 1; r < 3; r++) if (Math.abs(m[r][c]) > Math.abs(m[p][c])) p = r;
      if (Math.abs(m[p][c]) < 1e-12) return null;
      double[] t = m[c]; m[c] = m[p]; m[p] = t;
      for (int r = 0; r < 3; r++)
      {
        if (r == c) continue;
        double f = m[r][c] / m[c][c];
        for (int k = c; k < 4; k++) m[r][k] -= f * m[c][k];
      }
    }
    return new double[] { m[0][3] / m[0][0], m[1][3] / m[1][1], m[2][3] / m[2][2] };
  }
}
