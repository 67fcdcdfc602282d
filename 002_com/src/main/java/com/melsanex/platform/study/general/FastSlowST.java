/*
 * Computes the Fast Slow ST oscillator bar by bar. Momentum of the chosen input is smoothed
 * recursively into FSK, then averaged into V4. V4 is scaled by 500 and added to a moving average
 * of a fast %K, which gives FSST; the moving average of FSST, WFSST, is the signal line.
 * initialize declares the settings, plots and exported value, and onLoad derives the minimum bar
 * count from the four periods. calculate fills the stages in order, each one reading earlier bars
 * of the stage before it through the shared DataSeries.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Fast Slow ST study: a scaled moving average of smoothed momentum added to a
 * smoothed fast %K, with a moving average signal line.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_FSST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FAST_SLOW_ST",
    desc="DESC_FSST",
    label="LBL_FSST",
    helpLink="http://www.charting-help.example/studies/fast_and_slow_st.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class FastSlowST extends Study
{
  /**
   * MOM, FSK, V4 and FASTK keep intermediate stages for each bar so that later bars and later
   * stages can read them back; only FSST and WFSST are plotted.
   */
  enum Values { MOM, FSK, V4, FSST, WFSST, FASTK };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputsGroup = tab.addGroup(get("INPUTS"));
    inputsGroup.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    inputsGroup.addRow(new IntegerDescriptor("period", get("PERIOD1"), 3, 1, 999, 1));
    inputsGroup.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 6, 1, 999, 1));
    inputsGroup.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 9, 1, 999, 1));
    inputsGroup.addRow(new IntegerDescriptor("period4", get("PERIOD4"), 9, 1, 999, 1));
    inputsGroup.addRow(new MAMethodDescriptor("method", get("SIGNAL_METHOD"), MAMethod.WMA));

    var pathsGroup = tab.addGroup(get("PATHS"));
    pathsGroup.addRow(new PathDescriptor("line", get("LBL_FSST"), defaults.getLineColor(), 1, null, true, false, true));
    pathsGroup.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1, null, true, false, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    var indGroup = tab.addGroup(get("INDICATORS"));
    indGroup.addRow(new IndicatorDescriptor("ind", get("LBL_FSST"), defaults.getLineColor(), null, false, true, true));
    indGroup.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    var guideGroup = tab.addGroup(get("GUIDE"));
    // The guide sits at 50 by default, and both shades below are drawn between it and the FSST
    // line, one above the guide and one below.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, -999.1, 999.1, .1, true);
    guide.setDash(new float[] {3,3});
    guideGroup.addRow(guide);

    var fillGroup = tab.addGroup(get("SHADING"));
    fillGroup.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fillGroup.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 6, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD3"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period4", get("PERIOD4"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("method", "line", "line2");

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", "method");
    desc.exportValue(new ValueDescriptor(Values.FSST, get("LBL_FSST"), new String[] {"input", "period", "period2", "period3", "period4", "method"}));
    desc.declarePath(Values.FSST, "line");
    desc.declarePath(Values.WFSST, "line2");
    desc.declareIndicator(Values.FSST, "ind");
    desc.declareIndicator(Values.WFSST, "ind2");

    desc.setRangeKeys(Values.FSST, Values.WFSST);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This is the sum of the warm-ups that the stages in calculate need; with the defaults 3, 6,
    // 9, 9 it is 3+6+9*2+9+1 = 37, the first index at which WFSST is set and the bar is completed.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3") * 2
        + getSettings().getInteger("period4") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int period4 = getSettings().getInteger("period4");
    Object input = getSettings().getInput("input", BarInput.CLOSE);
    MAMethod method = getSettings().getMAMethod("method", MAMethod.WMA);

    DataSeries series = ctx.getDataSeries();
    double mom = BarIndexUtil.momentum(ctx, index, period, input);
    series.setDouble(index, Values.MOM, mom);
    // FSK needs the previous bar's MOM, so it starts one bar after momentum; at that first bar the
    // missing previous FSK is read as 0.
    if (index < period + 1) return;
    // Recursive smoothing takes 3% of the one-bar change in momentum plus 97% of the previous FSK;
    // for example, MOM 2.0 after 1.0 with a previous FSK of 0.5 gives .03*1.0 + .97*0.5 = 0.515.
    double ss = .03*(mom - series.getDouble(index-1, Values.MOM)) + .97*series.getDouble(index-1, Values.FSK, 0);
    series.setDouble(index, Values.FSK, ss);
    // Each later threshold adds the length of the average about to be taken, so every bar in its
    // window already holds the stage before it; with the defaults V4 starts at 10, FASTK at 19,
    // FSST at 28 and WFSST at 37.
    if (index < period + period2 + 1) return;
    var ssma = series.ma(method, index, period2, Values.FSK);
    series.setDouble(index, Values.V4, ssma);
    if (index < period + period2 + period3 + 1) return;
    // The fast %K threshold adds period3 on top of V4's threshold, and its average below adds
    // period3 again, which is why setMinBars doubles period3.
    double fastk = BarIndexUtil.fastK(series, index, period3, input);
    series.setDouble(index, Values.FASTK, fastk);
    if (index < period + period2 + period3*2 + 1) return;
    var fasks = series.ma(method, index, period3, Values.FASTK);
    // ma can yield null, as this check shows; the bar then keeps no FSST and is not marked
    // complete.
    if (fasks == null) return;
    // V4 is scaled by 500 before the averaged %K is added; for example, V4 0.02 and a %K average
    // of 60 give 500*0.02 + 60 = 70.
    double fsst = 500.0*ssma + fasks;
    series.setDouble(index, Values.FSST, fsst);
    if (index < period + period2 + period3*2 + period4 + 1) return;
    var wfsst = series.ma(method, index, period4, Values.FSST);
    series.setDouble(index, Values.WFSST, wfsst);

    // Only bars that reached the signal line are completed; earlier bars return at one of the
    // thresholds above.
    series.setComplete(index);
  }
}
