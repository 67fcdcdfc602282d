/*
 * Plots, per bar, the average of recent period-over-period returns of the chosen input, minus a
 * period-scaled safe rate, divided by a beta setting. initialize declares the settings, the line
 * and indicator, and a dashed middle guide with shading above and below the line, and exports only
 * TREYNOR. calculate first fills the intermediate RET series and then reads it back through an
 * SMA, so onLoad asks for the same two-period warm-up as a minimum bar count.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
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

/**
 * Treynor Ratio
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_TREYNOR",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_TREYNOR",
  name="NAME_TREYNOR_RATIO",
  desc="DESC_TREYNOR",
  helpLink="http://www.studyhelp.example/studies/treynor_ratio.htm",
  signals=false, overlay=false, studyOverlay=true)
public class TreynorRatio extends Study
{
  /**
   * RET is an internal per-bar series that feeds the average; only TREYNOR is exported, drawn and
   * used for range keys.
   */
  enum Values { RET, TREYNOR };

  final static String SAFE_SETTING="Safe";
  final static String BETA_SETTING = "Beta";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
    grp.addRow(new DoubleDescriptor(BETA_SETTING, get("BETA"), 1.0, -1.01, 1.01, 0.01));
    // The safe return is entered as a percentage (default 2.00) and divided by 100 in calculate.
    grp.addRow(new DoubleDescriptor(SAFE_SETTING, get("SAFE_RETURN_%"), 2.00, 0.00, 99.01, 0.01));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_TREYNOR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDE"));
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.01, 9.01, 0.01, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);
    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(BETA_SETTING, SAFE_SETTING, "line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "period", BETA_SETTING, SAFE_SETTING);
    desc.exportValue(new ValueDescriptor(Values.TREYNOR, get("LBL_TREYNOR"), new String[] {"input", "period", BETA_SETTING, SAFE_SETTING}));
    desc.declarePath(Values.TREYNOR, "line");
    desc.declareIndicator(Values.TREYNOR, "ind");
    desc.setRangeKeys(Values.TREYNOR);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Two periods are needed: one to form the first return and another to fill the average of
    // returns.
    setMinBars(getSettings().getInteger("period")*2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double safe = getSettings().getDouble(SAFE_SETTING)/100;
    double beta = getSettings().getDouble(BETA_SETTING);
    var series = ctx.getDataSeries();

    BarSize bs = series.getBarSize();
    // Only linear bar sizes are computed; other types return without storing anything or marking
    // the bar complete. Example of the scaling below: with getIntervalMinutes() 1440 and period
    // 30, the exponent is 30/(518400/1440) = 30/360, so a 2% rate becomes 1.02^(1/12)-1 ≈ 0.00165.
    if (bs.getType() == BarSizeType.LINEAR)
    {
      Double avg = 0D, sma = null;
      int roc_period = 0;
      // Safe return scaled from a yearly rate to the length of the period
      double periodSafe = Math.pow(1+safe, period/(518400d/bs.getIntervalMinutes()))-1;

      // Return over the period: with input 110 now and 100 period bars earlier, chg is 110/100-1 =
      // 0.10.
      double chg = (series.getDouble(index, input, 0d) / series.getDouble(index-period, input, 0d)) - 1;
      series.setDouble(index, Values.RET, chg);
      // The first RET lands at index period, so waiting until 2*period keeps the SMA window,
      // index-period+1 to index, on bars that already hold RET.
      if (index < period*2) return;

      sma = series.sma(index, period, Values.RET);
      // Example: an average return of 0.01, a period safe rate of 0.00165 and beta 1 give 0.00835;
      // a negative beta flips the sign.
      var ratio = (sma-periodSafe)/beta;
      series.setDouble(index, Values.TREYNOR, ratio);

      // Only bars that reach this line are marked complete; earlier bars and bars of non-linear
      // sizes never are.
      series.setComplete(index);
      return;
    }
  }
}
