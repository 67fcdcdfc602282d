/*
 * Computes, for each bar, an oscillator from 0 to 1 built from four cascaded smoothing stages of
 * one input, and two smoothed lines from a second input. initialize declares the settings, paths,
 * guides and shading by string key and tells the runtime which Values keys to plot. calculate
 * reads those same keys, and each bar's stage values are written to the data series and read back
 * on the next bar, so every result depends on what was stored at index - 1.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_LAG_COMBO",
        rb="com.melsanex.platform.study.nls.strings2",
        label="LBL_LAGCOMBO",
        name="NAME_LAGUERRE_COMBO",
        desc="DESC_LAGCOMBO",
        menu="MENU_JOHN_EHLERS",
        helpLink="http://www.charting-docs.example/studies/laguerre_combo.htm",
        signals=false,
        overlay=false,
        studyOverlay=true)
public class LaguerreCombo extends Study
{
  /**
   * Setting keys shared by the descriptors in initialize and the reads in calculate; both sides
   * must use the same strings.
   */
  static final String GAMMA = "Gamma";
  static final String ALPHA = "Alpha";
  static final String IND3 = "Ind3";

  /**
   * RSI, FILT and FIR are the plotted outputs, while R_L0..R_L3 and F_L0..F_L3 carry each bar's
   * oscillator and filter stages forward to the next bar.
   */
  enum Values { RSI, DIFF, MID, R_L0, R_L1, R_L2, R_L3, F_L0, F_L1, F_L2, F_L3, FIR, FILT };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("RSI_INPUT"), Enums.BarInput.CLOSE));
    // Gamma ranges over 0.1 to 1; at 1 the price term in the first stage vanishes and each stage
    // just repeats its previous value.
    grp.addRow(new DoubleDescriptor(GAMMA, get("RSI_GAMMA"), 0.5, 0.1, 1, 0.01));
    grp.addRow(new InputDescriptor("input2", get("FILTER_INPUT"), Enums.BarInput.MIDPOINT));
    // The filter's feedback weight is 1 - alpha, so the 0.2 default acts like a gamma of 0.8, and
    // alpha 0 freezes the stages as gamma 1 does.
    grp.addRow(new DoubleDescriptor(ALPHA, get("FILTER_ALPHA"), 0.2, 0, 0.99, 0.01));

    grp = tab.addGroup(get("RSI_PATH_AND_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("RSI_PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("RSI_INDICATOR"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("FILTER_PATHS_AND_INDICATORS"));
    grp.addRow(new PathDescriptor("line2", get("FILTER_PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line3", get("FIR_PATH"), defaults.getRed(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("FILTER_INDICATOR"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(LaguerreCombo.IND3, get("FIR_INDICATOR"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.8, 0.01, 1.0, 0.01, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.5, 0.01, 1.0, 0.01, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.2, 0.01, 1.0, 0.01, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    // Both fills are bounded by the keys "middleGuide" and "line", so they shade the oscillator
    // above and below the 0.5 guide.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", GAMMA, "input2", ALPHA, "line", "line2", "line3", "topFill", "bottomFill");

    var rd = createRD();
    rd.setLabelSettings("input", GAMMA);
    rd.setLabelPrefix("LAGRSI");
    rd.exportValue(new ValueDescriptor(Values.RSI, get("LBL_LRSI"), new String[] { "input", GAMMA }));

    rd.getPricePlot().setLabelSettings("input2", ALPHA);
    rd.getPricePlot().setLabelPrefix("LAGFILT");
    // FILT and FIR sit on the price plot, matching the price units they stay in, while RSI is a
    // 0..1 ratio in the study pane.
    rd.getPricePlot().declarePath(Values.FILT, "line2");
    rd.getPricePlot().declarePath(Values.FIR, "line3");
    rd.getPricePlot().declareIndicator(Values.FILT, "ind2");
    rd.getPricePlot().declareIndicator(LaguerreCombo.Values.FIR, LaguerreCombo.IND3);
    rd.getPricePlot().setRangeKeys(Values.FILT, Values.FIR);

    rd.declarePath(Values.RSI, "line");
    rd.declareIndicator(Values.RSI, "ind");
    rd.setRangeKeys(Values.RSI);

    setMinBars(21);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 3 is the first computed because the FIR reads input2 three bars back; with no stages
    // stored yet, every stage defaults to the price, so cu and cd are 0 and RSI is 0.
    if (index < 3) return;

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double gamma = getSettings().getDouble(GAMMA);
    Object input2 = getSettings().getInput("input2", Enums.BarInput.MIDPOINT);
    double alpha = getSettings().getDouble(ALPHA);

    var series = ctx.getDataSeries();
    // RSI
    double price = series.getDouble(index, input, 0.0);
    var prev = series.getDouble(index - 1, Values.R_L0, price);
    var prev1 = series.getDouble(index - 1, Values.R_L1, price);
    var prev2 = series.getDouble(index - 1, Values.R_L2, price);
    var prev3 = series.getDouble(index - 1, Values.R_L3, price);
    // The first stage is an exponential average of price with weight 1 - gamma, and each later
    // stage mixes the stage before it with previous values. With gamma 0.5, price 12 and all
    // previous stages 10: ds0 = 11, ds1 = 9.5, ds2 = 10.25, ds3 = 9.875.
    var ds0 = (1.0 - gamma) * price + gamma * prev;
    var ds1 = -gamma * ds0 + prev + gamma * prev1;
    var ds2 = -gamma * ds1 + prev1 + gamma * prev2;
    var ds3 = -gamma * ds2 + prev2 + gamma * prev3;

    // cu sums the rises and cd the falls between adjacent stages, so cu / (cu + cd) stays within
    // 0..1.
    var cu = 0.0;
    var cd = 0.0;
    double rsi = 0.0;
    // Value0 checks
    if (ds0 >= ds1)
      cu = ds0 - ds1;
    else
      cd = ds1 - ds0;
    // Value1 checks
    if (ds1 >= ds2)
      cu += ds1 - ds2;
    else
      cd += ds2 - ds1;
    // Value2 checks
    if (ds2 >= ds3)
      cu += ds2 - ds3;
    else
      cd += ds3 - ds2;
    // In the example, cu = 1.5 + 0.375 = 1.875 and cd = 0.75, so RSI ≈ 0.714; equal stages leave
    // the sum 0 and RSI at 0.
    if ((cu + cd) != 0) rsi = cu / (cu + cd);

    series.setDouble(index, Values.RSI, rsi);
    series.setDouble(index, Values.R_L0, ds0);
    series.setDouble(index, Values.R_L1, ds1);
    series.setDouble(index, Values.R_L2, ds2);
    series.setDouble(index, Values.R_L3, ds3);

    // Filter
    price = series.getDouble(index, input2, 0.0);
    var m1 = series.getDouble(index - 1, input2, 0.0);
    var m2 = series.getDouble(index - 2, input2, 0.0);
    var m3 = series.getDouble(index - 3, input2, 0.0);
    prev = series.getDouble(index - 1, Values.F_L0, price);
    prev1 = series.getDouble(index - 1, Values.F_L1, price);
    prev2 = series.getDouble(index - 1, Values.F_L2, price);
    prev3 = series.getDouble(index - 1, Values.F_L3, price);
    var ds0f = alpha * price + (1.0 - alpha) * prev;
    var ds1f = -(1.0 - alpha) * ds0f + prev + (1.0 - alpha) * prev1;
    var ds2f = -(1.0 - alpha) * ds1f + prev1 + (1.0 - alpha) * prev2;
    var ds3f = -(1.0 - alpha) * ds2f + prev2 + (1.0 - alpha) * prev3;
    // Both outputs weight four values 1, 2, 2, 1 over a total of 6. For input2 values 10, 12, 14,
    // 16 (oldest first), FIR = (16 + 28 + 24 + 10) / 6 = 13.
    double filt = (ds0f + 2 * ds1f + 2 * ds2f + ds3f) / 6.0;
    // m1 is overwritten with the FIR only after its old value has entered the sum.
    m1 = (price + 2 * m1 + 2 * m2 + m3) / 6.0;

    series.setDouble(index, Values.FILT, filt);
    series.setDouble(index, Values.FIR, m1);
    series.setDouble(index, Values.F_L0, ds0f);
    series.setDouble(index, Values.F_L1, ds1f);
    series.setDouble(index, Values.F_L2, ds2f);
    series.setDouble(index, Values.F_L3, ds3f);

    series.setComplete(index);
  }
}
