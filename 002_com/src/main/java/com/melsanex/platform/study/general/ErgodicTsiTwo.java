/*
 * Computes two triple-smoothed momentum ratios and a signal line for each bar. calculate takes the
 * one-bar change of the chosen input and its absolute value. It runs both through three chained
 * moving averages of the chosen method: periods p1, p2 and p3 build ETSI, and p4, p5 and p6 build
 * ETSI2. Each ratio is 100 times the smoothed change divided by the smoothed absolute change, and
 * SIG is a p7 average of ETSI. Each stage is stored in the data series so that the next stage's
 * average can read it back on later bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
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

@StudyHeader(
    namespace="com.melsanex",
    id="ID_ETSI2",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ERGODIC_TSI2",
    desc="DESC_ETSI2",
    menu="MENU_WILLIAM_BLAU",
    label="LBL_ETSI2",
    helpLink="http://help.example/studies/ergodic_tsi2.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class ErgodicTsiTwo extends Study
{
  /**
   * Setting keys that initialize, onLoad and calculate all use, so they must stay identical
   * everywhere or getInteger will read a different setting.
   */
  final static String PERIOD5_KEY = "Period5";
  final static String PERIOD6_KEY = "Period6";
  final static String PERIOD7_KEY = "Period7";
  final static String IND3_KEY = "Ind3";

  /**
   * Keys of the values written into the data series for each bar. The first ten hold stages that
   * later averages read back, and ETSI, ETSI2 and SIG are the plotted outputs. The third smoothing
   * stage is kept only in locals because nothing reads it on later bars.
   */
  enum Values
  {
    PRICE_D, ABS_PRICE_D, MA1, AMA1, MA2, AMA2, MA4, AMA4, MA5, AMA5, ETSI, ETSI2, SIG
  }

  /**
   * The string keys used here, such as "period", "line" and "middleGuide", are the ones that
   * getSettings reads later and that shades and paths refer to, so renaming one means changing
   * every use.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 21, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period4", get("PERIOD4"), 17, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD5_KEY, get("PERIOD5"), 6, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD6_KEY, get("PERIOD6"), 2, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD7_KEY, get("SMOOTH_PERIOD"), 2, 1, 999, 1));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));

    grp = tab.addGroup(get("PATHS"));
    // "line" plots ETSI2, "line2" plots ETSI and "line3" plots the signal, matching the
    // declarePath calls below.
    grp.addRow(new PathDescriptor("line", get("LBL_ETSI2"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("LBL_ETSI"), defaults.getGreen(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line3", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_ETSI2"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LBL_ETSI"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(IND3_KEY, get("SIGNAL"), defaults.getRed(), null, false, true, true));

    grp = tab.addGroup(get("GUIDES"));
    // A zero guide that the fills use as their boundary; it can be set from -999.1 to 999.1 in
    // steps of 0.1.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, .1, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    // The fills are shaded between the middle guide and the ETSI2 path only, the top fill above it
    // and the bottom fill below it.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    // The sliders allow periods up to 9999, while the dialog rows above stop at 999; the defaults
    // are the same in both.
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 21, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD3"), 9, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period4", get("PERIOD4"), 17, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(PERIOD5_KEY, get("PERIOD5"), 6, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(PERIOD6_KEY, get("PERIOD6"), 2, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(PERIOD7_KEY, get("SMOOTH_PERIOD"), 2, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("method", "line", "line2", "line3", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", PERIOD5_KEY, PERIOD6_KEY, PERIOD7_KEY, "method");
    // Only ETSI2 is exported for other studies, and its label lists all nine inputs.
    desc.exportValue(new ValueDescriptor(Values.ETSI2, get("LBL_ETSI2"), new String[] { "input", "period", "period2", "period3", "period4", PERIOD5_KEY, PERIOD6_KEY, PERIOD7_KEY, "method" }));
    desc.declarePath(Values.ETSI2, "line");
    desc.declarePath(Values.ETSI, "line2");
    desc.declarePath(Values.SIG, "line3");
    desc.declareIndicator(Values.ETSI2, "ind");
    desc.declareIndicator(Values.ETSI, "ind2");
    desc.declareIndicator(Values.SIG, IND3_KEY);
    // Vertical scaling takes all three plotted series into account.
    desc.setRangeKeys(Values.ETSI2, Values.ETSI, Values.SIG);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int p1 = getSettings().getInteger("period");
    int p2 = getSettings().getInteger("period2");
    int p3 = getSettings().getInteger("period3");
    int p4 = getSettings().getInteger("period4");
    int p5 = getSettings().getInteger(PERIOD5_KEY);
    int p6 = getSettings().getInteger(PERIOD6_KEY);
    int p7 = getSettings().getInteger(PERIOD7_KEY);
    // Each stage starts once the longer of its two branch periods has passed, the signal adds p7
    // more bars, and one bar goes to the first price change. With the defaults this gives 21 + 9 +
    // 9 + 2 + 1 = 42.
    setMinBars(Math.max(p1, p4) + Math.max(p2, p5) + Math.max(p3, p6) + p7 + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar to take a difference from, so nothing is written there.
    if (index < 1) return;
    int p1 = getSettings().getInteger("period");
    int p2 = getSettings().getInteger("period2");
    int p3 = getSettings().getInteger("period3");
    int p4 = getSettings().getInteger("period4");
    int p5 = getSettings().getInteger(PERIOD5_KEY);
    int p6 = getSettings().getInteger(PERIOD6_KEY);
    int p7 = getSettings().getInteger(PERIOD7_KEY);
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);

    var series = ctx.getDataSeries();

    // Each stage threshold uses the longer of its two parallel periods, so both branches start at
    // the same bar.
    int _p1p4 = Math.max(p1, p4);
    int _p2p5 = Math.max(p2, p5);
    int _p3p6 = Math.max(p3, p6);

    Double Price_D = 0.0;
    Double AbsPrice_D = 0.0;
    Double MA1 = null, AMA1 = null;
    Double MA2 = null, AMA2 = null;
    Double MA4 = null, AMA4 = null;
    Double MA5 = null, AMA5 = null;
    Double MA3 = null, AMA3 = null;
    Double MA6 = null, AMA6 = null;
    
    // A missing input value is read as 0.
    double d0 = series.getDouble(index, input, 0d);
    double d1 = series.getDouble(index - 1, input, 0d);
    Price_D = d0 - d1;
    AbsPrice_D = Math.abs(d0 - d1);
    
    // The changes are stored so that series.ma can average them over past bars on later indices.
    series.setDouble(index, Values.PRICE_D, Price_D);
    series.setDouble(index, Values.ABS_PRICE_D, AbsPrice_D);
    
    // With the defaults, the first stage starts at bar 22, the second at 31, the third at 40 and
    // the signal at 42, which equals the minimum bar count.
    if (index < _p1p4 + 1) return;
    MA1 = series.ma(method, index, p1, Values.PRICE_D);
    AMA1 = series.ma(method, index, p1, Values.ABS_PRICE_D);
    MA4 = series.ma(method, index, p4, Values.PRICE_D);
    AMA4 = series.ma(method, index, p4, Values.ABS_PRICE_D);
    series.setDouble(index, Values.MA1, MA1);
    series.setDouble(index, Values.AMA1, AMA1);
    series.setDouble(index, Values.MA4, MA4);
    series.setDouble(index, Values.AMA4, AMA4);
    
    if (index < _p1p4 + _p2p5 + 1) return;
    // The second stage averages the stored first-stage series, using p2 on the p1 branch and p5 on
    // the p4 branch.
    MA2 = series.ma(method, index, p2, Values.MA1);
    AMA2 = series.ma(method, index, p2, Values.AMA1);
    MA5 = series.ma(method, index, p5, Values.MA4);
    AMA5 = series.ma(method, index, p5, Values.AMA4);
    series.setDouble(index, Values.MA2, MA2);
    series.setDouble(index, Values.AMA2, AMA2);
    series.setDouble(index, Values.MA5, MA5);
    series.setDouble(index, Values.AMA5, AMA5);
    
    if (index < _p1p4 + _p2p5 + _p3p6 + 1) return;
    // The third-stage results feed only this bar's ratios, so they are not stored.
    MA3 = series.ma(method, index, p3, Values.MA2);
    AMA3 = series.ma(method, index, p3, Values.AMA2);
    MA6 = series.ma(method, index, p6, Values.MA5);
    AMA6 = series.ma(method, index, p6, Values.AMA5);

    
    // If any third-stage average is unavailable, the bar gets no outputs at all.
    if (MA3 == null || AMA3 == null || MA6 == null || AMA6 == null) return;    
    Double TSI = null;
    Double TSI2 = null;
    // A smoothed absolute change of zero means the input did not move over the window, so the
    // ratio is skipped and ETSI stays unset for this bar. If every change in the window is +0.5,
    // both averages equal 0.5 and the ratio is 100.
    if (AMA3 != 0.0)
    {
      TSI = 100.0 * MA3 / AMA3;
      series.setDouble(index, Values.ETSI, TSI);
    }

    // ETSI2 is skipped on its own zero denominator, independently of ETSI.
    if (AMA6 != 0.0)
    {
      TSI2 = 100.0 * MA6 / AMA6;
      series.setDouble(index, Values.ETSI2, TSI2);
    }

    // SIG averages ETSI, not ETSI2, over p7 bars, and waits until enough ETSI values exist.
    if (index < _p1p4 + _p2p5 + _p3p6 + p7 + 1) return;
    Double SIG = series.ma(method, index, p7, Values.ETSI);
    series.setDouble(index, Values.SIG, SIG);
    // A bar is marked complete only after its signal is written; every earlier return leaves it
    // incomplete.
    series.setComplete(index);
  }
}
