/*
 * Plots a weighted average of the chosen bar input over price. initialize declares the input,
 * period, line and indicator settings and exports FILT as the plotted, labelled and range-setting
 * value. onLoad asks for twice the period in bars. calculate weights each of the last period
 * values by its summed squared distance to the values before it and stores the result in FILT for
 * each bar.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_EHLFDC",
        rb = "com.melsanex.platform.study.nls.strings2",
        label = "LBL_EHLFDC",
        name = "NAME_EHLERS_FILTER_DISTANCE_COEFF",
        desc = "DESC_EHLFDC",
        menu = "MENU_JOHN_EHLERS",
        helpLink = "http://www.charting.example/studies/ehlers_filter_distance_coeff.htm",
        signals = false,
        overlay = true,
        studyOverlay = true)
public class EhlersFilterDistCoff extends Study
{
  /**
   * Keys for values stored in the data series; FILT is the only one.
   */
  enum Values
  {
    FILT
  }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // Period defaults to 20 and is limited to 1 through 9999 in steps of 1.
    var per = new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1);
    inputs.addRow(per);

    var path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_EHLFDC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999,
            true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    var rd = createRD();
    rd.setLabelSettings("input", "period");
    rd.exportValue(new ValueDescriptor(Values.FILT, get("LBL_EHLFDC"), new String[]{"input", "period"}));
    rd.declarePath(Values.FILT, "line");
    rd.declareIndicator(Values.FILT, "ind");
    rd.setRangeKeys(Values.FILT);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var barSize = getSettings().getInteger("period");
    // calculate reaches back to index minus 2*(period-1), so twice the period covers every bar it
    // reads.
    setMinBars(barSize*2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Same bound as the minimum bars; earlier bars get no FILT and are not marked complete.
    if (index < period * 2) return;

    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();

    double num = 0.0;
    double den = 0.0;
    double filt = 0.0;
    double coef = 0.0;
    // Slot 0 holds the oldest bar of the window and slot period-1 the current bar.
    double[] dist = new double[period];
    double[] coefs = new double[period];

    // Each bar's coefficient is the sum of squared distances to its previous period-1 values
    int c = 0;
    for (int i = index - (period - 1); i <= index; i++)
    {
      dist[c] = 0.0;
      double value = series.getDouble(i, input, 0);
      for (int f = 1; f < period; f++)
      {
        // With period 1 this loop never runs, so every weight is zero and FILT becomes 0.0.
        double fval = series.getDouble(i - f, input, 0);
        dist[c] += (value - fval) * (value - fval);
      }
      coefs[c] = dist[c];
      ++c;
    }

    c = 0;
    // Example with period 2 and inputs 10, 12, 11: weights are (12-10)^2=4 and (11-12)^2=1, so
    // FILT = (4*12+1*11)/5 = 11.8.
    for (int i = index - (period - 1); i <= index; i++)
    {
      double value = series.getDouble(i, input, 0);
      num += coefs[c] * value;
      den += coefs[c];
      ++c;
    }

    // den is zero when every value equals all of its predecessors, so filt keeps 0.0 instead of
    // dividing by zero.
    if (den != 0.0)
      filt = num / den;
    series.setDouble(index, Values.FILT, filt);
    series.setComplete(index);
  }
}
