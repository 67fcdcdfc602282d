/*
 * Computes one of nine selectable two-pole filters of a bar input and plots it as a single path,
 * shaded above and below a movable middle guide. calculate runs per bar, picks coefficients from
 * the chosen type name, then evaluates one shared recursive formula over the last three inputs and
 * the last two FILT values it stored. The result therefore depends on FILT already being present
 * for the two previous bars.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_SWAKI",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_SWAKI",
    name="NAME_SWISS_ARMY_KNIFE",
    desc="DESC_SWAKI",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.melsanex.com/studies/swiss_army_knife_indicator.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class SwissArmyKnife extends Study
{
  enum Values
  {
    FILT
  }

  /**
   * calculate matches the selected string against these literals; a name with no matching test
   * falls through to the unfiltered input.
   */
  final static String FILTER_TYPES[] = new String[] {"E-EMA", "E-SMA", "GAUSS", "BUTTER" ,"SMOOTH", "HP", "2PHP", "BP", "BS"};
  final static String DELTA1_KEY = "Delta1";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.MIDPOINT));
    grp.addRow(new InputDescriptor("input2", get("TYPE"), FILTER_TYPES, FILTER_TYPES[0]));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // Only the BP and BS types read Delta1, where it sets the angle used to derive their y
    // coefficient.
    grp.addRow(new DoubleDescriptor(DELTA1_KEY, get("DELTA1"), 0.10, 0, 99.01, .01));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_SWAKI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDE"));
    GuideDescriptor guide1 = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    guide1.setDash(new float[] {3, 3});
    grp.addRow(guide1);

    grp = tab.addGroup(get("SHADING"));
    // Both fills are bounded by the keys "middleGuide" and "line", so those descriptor keys must
    // stay in step.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line",
        ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line",
        ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    // Define a quick access toolbar with commonly used fields accessible from the chart toolbar
    sd.addQuickSettings("input", "input2");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(DELTA1_KEY, "line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "input2", "period", DELTA1_KEY);
    desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_SWAKI"), new String[] {"input", "input2", "period", DELTA1_KEY}));
    desc.declarePath(Values.FILT, "line");
    desc.declareIndicator(Values.FILT, "ind");
    desc.setRangeKeys(Values.FILT);
  }


  @Override
  public void onLoad(Defaults defaults)
  {
    var period = getSettings().getInteger("period");
    // The extra two bars cover the seeding branch in calculate, which writes the raw input at
    // index period and period+1.
    setMinBars(period + 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Bars before period get no FILT value at all.
    if (index < period) return;

    String method = (String)getSettings().getInput("input2", FILTER_TYPES[1]);
    var in = getSettings().getInput("input", BarInput.MIDPOINT);
    double delta1 = getSettings().getDouble(DELTA1_KEY);
    DataSeries series = ctx.getDataSeries();
    // filt = coef0 * (coef1*in + coef2*in[1] + coef3*in[2] + coef4*filt[1] + coef5*filt[2] - quadSub*in[period5])
    double coef0 = 1, quadSub = 0, coef1 = 1, coef2 = 0, coef3 = 0, coef4 = 0, coef5 = 0, coef6 = 0, shift = 0, shift5 = 0;
    double alfa = 0, a = 0, x = 0, y = 0;
    // Stays 0 except for E-SMA; then close5 reads the current bar, but quadSub is 0 so it has no
    // effect.
    int period5 = 0;
    double close = series.getDouble(index, in, 0.0);

    if ("E-SMA".equals(method))
    {
      period5 = period;
    }

    // Seeding with the raw input gives the first filtered bars real filt1 and filt2 values.
    if (index < period + 2)
    {
      series.setDouble(index, Values.FILT, close);
      series.setComplete(index);
      return;
    }

    double close1 = series.getDouble(index-1, in, 0.0);
    double close2 = series.getDouble(index-2, in, 0.0);
    double close5 = series.getDouble(index-period5, in, 0.0);
    // If a previous FILT was never stored, the current input is used in its place.
    double filt1 = series.getDouble(index-1, Values.FILT, close);
    double filt2 = series.getDouble(index-2, Values.FILT, close);

    // E-EMA, Easy Exponential MA (2 Pole)
    alfa = (2.0 * Math.PI) / period;

    // alfa is one full cycle over period bars, about 0.314 rad for period 20. E-EMA gives x*in +
    // (1-x)*filt1; for period 20, cos 0.951 and sin 0.309 give x ≈ 0.273.
    if ("E-EMA".equals(method))
    {
      x = (Math.cos(alfa) + Math.sin(alfa) - 1) / Math.cos(alfa);
      coef1 = x;
      coef4 = 1 - x;
    }

    // E-SMA, Easy Simple MA
    if ("E-SMA".equals(method))
    {
      // Running mean: filt1 + (in - in[period])/period. With period 4, previous mean 10, new value
      // 14 and dropped value 6: 10 + 3.5 - 1.5 = 12.
      quadSub = (double)1 / period5;
      coef1 = (double)1 / period5;
      coef4 = 1;
    }

    // GAUSS, Gaussian Filter (2 Pole)
    if ("GAUSS".equals(method))
    {
      // coef1 stays 1, so GAUSS is y²*in + 2(1-y)*filt1 - (1-y)²*filt2, with no past inputs.
      x = 2.451 * (1 - Math.cos(alfa));
      y = -x + Math.sqrt(x * x + 2 * x);
      coef0 = y * y;
      coef4 = 2 * (1 - y);
      coef5 = -(1 - y) * (1 - y);
    }

    // BUTTER, 2 Pole Butterworth
    if ("BUTTER".equals(method))
    {
      x = 2.451 * (1 - Math.cos(alfa));
      y = -x + Math.sqrt(x * x + 2 * x);
      // Same feedback as GAUSS, but the input side is the 1-2-1 sum of three inputs, hence the
      // extra divide by 4.
      coef0 = y * y / 4;
      coef2 = 2;
      coef3 = 1;
      coef4 = 2 * (1 - y);
      coef5 = -(1 - y) * (1 - y);
    }

    // SMOOTH, Smoothing Filter.
    if ("SMOOTH".equals(method))
    {
      // A 1-2-1 weighted average of three inputs with no feedback.
      coef0 = 0.25;
      coef2 = 2;
      coef3 = 1;
    }

    // Easy 2 Pole HP
    if ("HP".equals(method))
    {
      x = (Math.cos(alfa) + Math.sin(alfa) - 1.0) / Math.cos(alfa);
      // coef0 scales the whole sum, including the filt1 feedback term, not only in - in1.
      coef0 = 1.0 - x / 2.0;
      coef2 = -1.0;
      coef4 = 1 - x;
    }

    // 2 Pole HP Filter
    if ("2PHP".equals(method))
    {
      x = 2.451 * (1 - Math.cos(alfa));
      y = -x + Math.sqrt(x * x + 2 * x);
      coef0 = (1 - y / 2.0) * (1 - y / 2.0);
      coef2 = -2;
      coef3 = 1;
      coef4 = 2 * (1 - y);
      coef5 = -(1 - y) * (1 - y);
    }

    // 2 Pole BandPass Filter
    if ("BP".equals(method))
    {
      a = Math.cos(alfa);
      // 720*delta1/period is in degrees; for delta1 0.10 and period 20 that is 3.6°, so x ≈ 1.002.
      // While cos is nonzero, |x| ≥ 1 and the root below has a non-negative argument.
      x = 1 / Math.cos(Math.toRadians(720 * delta1 / period));
      // For x ≈ 1.002, y ≈ 1.002 - 0.063 ≈ 0.939.
      y = x - Math.sqrt(x * x - 1);
      coef0 = (1 - y) / 2.0;
      coef3 = -1;
      coef4 = a * (1 + y);
      coef5 = -y;
    }

    // 2 Pole BandStop Filter
    if ("BS".equals(method))
    {
      a = Math.cos(alfa);
      x = 1 / Math.cos(Math.toRadians(720 * delta1 / period));
      y = x - Math.sqrt(x * x - 1);
      // Same a and y as BP. With coef1 at 1, the input side here is in - 2a*in1 + in2, against
      // BP's in - in2.
      coef0 = (1 + y) / 2.0;
      coef2 = -2 * a;
      coef3 = 1;
      coef4 = a * (1 + y);
      coef5 = -y;
    }

    // For an unrecognized type, coef0 and coef1 stay 1 and the rest 0, so filt equals the current
    // input.
    double filt = coef0 * (coef1 * close + coef2 * close1 + coef3 * close2 + coef4 * filt1 + coef5 * filt2 - quadSub * close5);

    series.setDouble(index, Values.FILT, filt);
    series.setComplete(index);
  }
}
