/*
 * Computes an adaptive moving average (MAAQ) whose per-bar smoothing constant grows with how
 * directly the input moved over the period. calculate stores the absolute one-bar change as DIFF
 * from bar per, and from bar 2*per blends the current value into the previous MAAQ; getMinBars
 * asks for the same 2*per bars. Each MAAQ reads the previous bar's, so bars are computed in index
 * order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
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
 * Moving Average - Adaptive Q.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MAAQ",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MOVING_AVERAGE_ADAPTIVE_Q",
  label="LBL_MAAQ",
  desc="DESC_MAAQ",
  helpLink="http://www.melsanex.com/studies/moving_average_adaptive_q.htm",
  requiresVolume=false,
  signals=false,
  overlay=true,
  studyOverlay=true)
public class MovAvgAdaptiveQ extends com.melsanex.platform.sdk.study.Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var group = tab.addGroup(get("INPUTS"));
    group.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    group.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));

    group = tab.addGroup(get("PATH_INDICATOR"));
    group.addRow(new PathDescriptor("line", get("LBL_MAAQ"), defaults.getLineColor(), 1.0f, null, true, true, true));
    group.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");  // settings shown on the quick settings bar
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");
    
    var desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.MAAQ, get("LBL_MAAQ"), new String[] {"input", "period"}));
    desc.setLabelSettings("input", "period");

    desc.declarePath(Values.MAAQ, "line");
    desc.declareIndicator(Values.MAAQ, "ind");
    desc.setRangeKeys(Values.MAAQ);    // Set the range keys for auto-scaling
  }

  @Override
  public int getMinBars()
  {
    // Recomputed from the period setting on every call; 2 * period is the index where MAAQ is
    // first written.
    return getSettings().getInteger("period") * 2;
  }

  @Override
	protected void calculate(int index, DataContext ctx)
	{
    var per = getSettings().getInteger("period");
    // Nothing is stored before bar per; DIFF below reads one bar back.
    if (index < per) return;

    var input = getSettings().getInput("input", BarInput.CLOSE);

    final double fc1 = .6022;
    final double fc2 = .0645;

    var series = ctx.getDataSeries();
    var val = series.getDouble(index, input, 0);
    var Diff = Math.abs(val - series.getDouble(index - 1, input, 0));
    series.setDouble(index, Values.DIFF, Diff);

    // By index per*2, DIFF has been written on at least per bars for the sum below.
    if (index < per*2) return;
    var AbsPriceDiff = Math.abs(val - series.getDouble(index-per, input, 0));

    // When this sum is zero the return below leaves the bar with no MAAQ and not marked complete.
    var SumChangeDiff = series.sum(index, per, Values.DIFF);
    // no price change over the period: avoid dividing by zero
    if (SumChangeDiff == 0) return;
    // The first MAAQ has no predecessor and seeds from the current value, so it equals val.
    var maaq = series.getDouble(index - 1, Values.MAAQ, val);

    // With r the ratio of net move to summed moves, the constant is .6022*r + .0645, squared: r =
    // 1 gives .6667² ≈ .444, r = .5 gives .3656² ≈ .134, r = 0 gives ≈ .0042.
    var m2 = Math.pow((fc1 * (AbsPriceDiff / SumChangeDiff) + fc2), 2);   // squared smoothing constant

    maaq = maaq + m2 * (val - maaq);

    series.setDouble(index, Values.MAAQ, maaq);
    series.setComplete(index);
	}

  // Values defined for this study
  public static enum Values {MAAQ, DIFF};
}
