/*
 * Computes an adaptive moving average (MAA) whose smoothing constant scales with how directly the
 * input moved over the period, plus LRV, a least-squares line fitted over the last period MAA
 * values. calculate works in three stages gated by index: DIFF from bar per, MAA from 2*per, LRV
 * from 3*per, and onLoad sets the minimum bars to match the last stage. Each MAA builds on the
 * previous bar's, so bars are computed in order; regressionEstimate only reads the series.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Moving Average - Adaptive.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MAA",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MOVING_AVERAGE_ADAPTIVE",
  label="LBL_MAA",
  desc="DESC_MAA",
  helpLink="http://www.melsanex.com/studies/moving_average_adaptive.htm",
  requiresVolume=false,
  signals=false,
  overlay=true,
  studyOverlay=true)
public class MovAvgAdaptive extends com.melsanex.platform.sdk.study.Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var group = tab.addGroup(get("INPUTS"));
    group.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    group.addRow(new IntegerDescriptor("period", get("PERIOD"), 34, 1, 999, 1));

    group = tab.addGroup(get("PATHS"));
    group.addRow(new PathDescriptor("line", get("MAA"), defaults.getLineColor(), 1.0f, null, true, true, true));
    group.addRow(new PathDescriptor("line2", get("LRV"), defaults.getRed(), 1.0f, null, true, true, true));
    group = tab.addGroup(get("INDICATORS"));
    group.addRow(new IndicatorDescriptor("ind", get("MAA"), defaults.getLineColor(), null, false, true, true));
    group.addRow(new IndicatorDescriptor("ind2", get("LRV"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings("input");  // settings shown on the quick settings bar
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 34, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");
    
    var desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.MAA, get("LBL_MAA"), new String[] {"input", "period"}));
    desc.exportValue(new ValueDescriptor(Values.LRV, get("LRV"), new String[] {"input", "period"}));
    desc.setLabelSettings("input", "period");

    desc.declarePath(Values.MAA, "line");
    desc.declarePath(Values.LRV, "line2");
    desc.declareIndicator(Values.MAA, "ind");
    desc.declareIndicator(Values.LRV, "ind2");
    desc.setRangeKeys(Values.MAA, Values.LRV);    // Set the range keys for auto-scaling
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The last stage of calculate starts at index per*3, so this many bars cover all three.
    setMinBars(getSettings().getInteger("period") * 3);
  }

  @Override
	protected void calculate(int index, DataContext ctx)
	{
    var per = getSettings().getInteger("period");
    if (index < per) return;
    var input = getSettings().getInput("input", BarInput.CLOSE);
    // fast and slow smoothing constants
    final double fc1 = .667;
    final double fc2 = .0645;

    var series = ctx.getDataSeries();
    var val = series.getDouble(index, input, 0);
    // DIFF holds the absolute one-bar change; the sum below adds per of these.
    var Diff = Math.abs(val - series.getDouble(index-1, input, 0));
    series.setDouble(index, Values.DIFF, Diff);

    // By index per*2, DIFF has been written on at least per bars.
    if (index < per*2) return;
    var AbsPriceDiff = Math.abs(val - series.getDouble(index-per, input, 0));
    var SumChangeDiff = series.sum(index, per, Values.DIFF);
    // A zero sum means no movement at all; the bar then gets no MAA and is not marked complete.
    if (SumChangeDiff == 0) return;
    // The ratio of net move to summed moves blends between .0645 and .667 before squaring: a ratio
    // of 1 gives .667² ≈ .445, .5 gives .366² ≈ .134, and 0 gives ≈ .0042, so direct moves are
    // tracked far faster than choppy ones.
    var m2 = Math.pow(AbsPriceDiff / SumChangeDiff * (fc1 - fc2) + fc2, 2); // squared smoothing constant
    // The first MAA has no predecessor and seeds from the current value, so it equals val.
    var maa = series.getDouble(index - 1, Values.MAA, val);
    var maaval = maa + m2 * (val - maa);
    series.setDouble(index, Values.MAA, maaval);

    if (index < per*3) return;
    // With period 0 the estimate is the fitted line's value at x 0, the earliest MAA found in the
    // window; null leaves LRV unset.
    Double lrv = regressionEstimate(series, index, per, Values.MAA, 0);
    if (lrv != null)
      series.setDouble(index, Values.LRV, lrv);
    series.setComplete(index);
	}

  /**
   * Ordinary least squares over the last ind_per values of key, with x counted 0,1,2,… over the
   * non-null points only; returns the line at x = period, or null with fewer than 2 points or a
   * zero denominator. E.g. y = 1,2,3 gives Sx 3, Sy 6, Sxy 8, Sxx 5, numerator 24-18 = 6,
   * denominator 15-9 = 6, slope 1, intercept (6-3)/3 = 1.
   */
  private static Double regressionEstimate(DataSeries series, int index, int ind_per, Object key, int period)
  {
    long N;
    double xy_sma = 0;                                     // sum(x*y)
    double sum_xy;                                         // N*Sxy - Sx*Sy
    long x_sma = 0;                                      // sum(x)
    long x2_sma = 0;                                 	    // sum(x*x)
    double y_sma = 0;
    long div = 0;
    double slope;
    double intercept;

    // Add ind_per number of terms to the series sum.
    N = 0;
    sum_xy = 0;
    for (int i = index - ind_per + 1; i <= index; i++) {
      // Skip bars without data
      Double dataPoint = series.getDouble(i, key);
      if (dataPoint == null) continue; 

      // x is the running count N, so skipped bars leave no gap in x.
      x_sma += N;                                             // sum(x)
      y_sma += dataPoint;                                     // sum(y)
      xy_sma += N*dataPoint;                                  // sum(x*y)
      x2_sma += N*N;                                          // sum(x^2)

      N++;
    }

    // fewer than 2 points is worth nothing
    if (N < 2) return null; 

    sum_xy = (N*xy_sma - (x_sma*y_sma));                      // (N*Sxy - (Sx*Sy))
    div = N*x2_sma - (x_sma*x_sma);      			      // D = (N*Sxx - (Sx*Sx))
    if (div == 0) return null;

    slope = sum_xy / (double)div;                             // m = (N*Sxy - (Sx*Sy)) / (N*Sxx - (Sx*Sx))
    intercept = (y_sma - slope * x_sma) / (double)N;         // b = (Sy - m * Sx) / N
    return intercept + slope * period;                        // Y = b + m * PERIOD
  }

  // Values defined for this study
  public static enum Values {MAA, LRV, DIFF};
}
