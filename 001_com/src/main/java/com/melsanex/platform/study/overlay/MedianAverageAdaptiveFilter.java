/*
 * Smooths the chosen input with a four-bar weighted FIR, then on each bar tries exponential
 * filters of shrinking length until one comes within the threshold of the median of the smoothed
 * values, and applies an exponential average of the length reached to give the plotted FILT.
 * initialize declares the settings and couples FILT to a path and an indicator; calculate writes
 * SMTH, VALUE2 and FILT on the data series. Each bar reads the previous bar's VALUE2 and FILT, so
 * bars are computed in index order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

/**
 * John Ehlers' Median Average Adaptive Filter
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MDAAF",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_MDAAF",
  name="NAME_MEDIAN_AVERAGE_ADAPTIVE_FILTER",
  desc="DESC_MDAAF",
  menu="MENU_JOHN_EHLERS",
  helpLink="http://www.melsanex.com/studies/median_average_adaptive_filter.htm",
  signals=false,
  overlay=true,
  studyOverlay=true)
public class MedianAverageAdaptiveFilter extends Study
{
  final static String thresholdKey = "Th";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var group = tab.addGroup(get("INPUTS"));
    group.addRow(new InputDescriptor("input", get("INPUT"), BarInput.MIDPOINT));
    group.addRow(new DoubleDescriptor(thresholdKey, get("THRESHOLD"), .002, 0, 1.001, .001));

    group = tab.addGroup(get("PATH_INDICATOR"));
    group.addRow(new PathDescriptor("line", get("LBL_MDAAF"), defaults.getLineColor(), 1, null, true, false, true));
    group.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input", thresholdKey, "line");  // settings shown on the quick settings bar

    var desc = createRD();
    desc.setLabelSettings("input", thresholdKey);
    desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_MDAAF"), new String[] {"input", thresholdKey}));

    desc.declarePath(Values.FILT, "line");  // coupled with the path setting "line"
    desc.declareIndicator(Values.FILT, "ind");  // coupled with the indicator setting "ind"
    desc.setRangeKeys(Values.FILT);    // Set the range keys for auto-scaling
    // FILT is first written at index 42 (period 39 plus 3), matching this minimum.
    setMinBars(42);
  }

  @Override
	protected void calculate(int index, DataContext ctx)
	{
    if (index < 3) return;
    var input = getSettings().getInput("input", BarInput.MIDPOINT);    
    var th = getSettings().getDouble(thresholdKey);
    int minP = 3;
    int maxP = 42;
    int period = maxP - minP; 
    double a1 = 0, b1 = 0, c1 = 0, coef = 0, filt = 0, smooth = 0;

    // Smooth data using a FIR filter
    var series = ctx.getDataSeries();
    // Weights 1,2,2,1 sum to 6, so a flat input is returned unchanged; inputs 10,12,12,10 give
    // 66/6 = 11.
    smooth = (series.getDouble(index, input, 0) + 2 * series.getDouble(index - 1, input, 0) + 2 * series.getDouble(index - 2, input, 0) + series.getDouble(index - 3, input, 0)) / 6;
    series.setDouble(index, Values.SMTH, smooth);
    
    if (index < period + 3) return;
    double err = .2;
    double oldVal = series.getDouble(index - 1, Values.VALUE2, 0);
    // Lengths 39, 37, … 1 are tried until the gap to the median, relative to the median, is at
    // most th; a threshold of .2 or more skips the loop, leaving filt 0 and period 39.
    while (err > th && period > 0) 
    {
      a1 = 2.0 / (period + 1);
      double med = IndicatorMath.medianPrice(series, index, period, Values.SMTH);
      // oldVal stays the previous bar's VALUE2 on every pass, so each pass is one EMA step from
      // the same start; a1 is .05 at length 39.
      filt = a1 * smooth + (1 - a1) * oldVal;
      series.setDouble(index, Values.VALUE2, filt);
      // A zero median leaves err unchanged, so the loop goes on to the next length.
      if (med != 0)
        err = Math.abs(med - filt) / med;
      period -= 2;
    }
    series.setDouble(index, Values.VALUE2, filt);
    
    // Use a length of at least 3
    int per = period;
    // period is already 2 below the last length tried: exiting after 9 gives per 7 and c1 .25,
    // while exhausting all lengths leaves -1, clamped to 3.
    if (per < 3)
      per = 3;
        
    // Calculate Adaptive Moving Average with smallest stable length 
    c1 = 2.0 / (per + 1);
    // A missing previous FILT counts as 0.
    var filt2 = c1 * smooth + (1 - c1) * series.getDouble(index - 1, Values.FILT, 0);
    series.setDouble(index, Values.FILT, filt2);
    series.setComplete(index);
	}

  // Values defined for this study
  public static enum Values { SMTH, FILT, VALUE2, };
}
