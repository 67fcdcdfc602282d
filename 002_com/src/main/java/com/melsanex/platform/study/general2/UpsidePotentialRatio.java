/*
 * Plots, per bar, the average excess of recent period returns above a minimum acceptable return,
 * divided by the square root of the average squared shortfall below it. calculate works only for
 * linear bar sizes and stores each period-over-period return under RET. Once two periods of bars
 * exist, it passes the last period of RET values to upsidePotentialRatio, which returns null when
 * nothing falls below the target.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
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
 * Upside Potential Ratio
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_UPSIDE",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_UPSIDE",
  name="NAME_UPSIDE_POTENTIAL_RATIO",
  desc="DESC_UPSIDE",
  helpLink="http://www.studyhelp.example/studies/upside_potential_ratio.htm",
  signals=false, overlay=false, studyOverlay=true)
public class UpsidePotentialRatio extends Study
{
  /**
   * RET holds the intermediate returns that upsidePotentialRatio reads back; only UPSIDE is
   * exported.
   */
  enum Values { RET, UPSIDE };

  final static String MINIMUM_RETURN_SETTING="Mar";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
    // Entered as a percentage (default 5.00) and divided by 100 in calculate.
    grp.addRow(new DoubleDescriptor(MINIMUM_RETURN_SETTING, get("MINIUM_RETURN"), 5.00, 0.00, 999.01, 0.01));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_UPSIDE"), defaults.getLineColor(), 1.0f, null, true, false, true));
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
    sd.addQuickSettings(MINIMUM_RETURN_SETTING, "line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "period", MINIMUM_RETURN_SETTING);
    desc.exportValue(new ValueDescriptor(Values.UPSIDE, get("LBL_UPSIDE"), new String[] {"input", "period", MINIMUM_RETURN_SETTING}));
    desc.declarePath(Values.UPSIDE, "line");
    desc.declareIndicator(Values.UPSIDE, "ind");
    desc.setRangeKeys(Values.UPSIDE);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period")*2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double mar = getSettings().getDouble(MINIMUM_RETURN_SETTING)/100;
    var series = ctx.getDataSeries();

    BarSize bs = series.getBarSize();
    // Other bar size types return without storing or completing anything.
    if (bs.getType() == BarSizeType.LINEAR)
    {
      Double sma = 0D, upside = null;
      int roc_period = 0;
      // Despite its name, sma holds the minimum return compounded to the period length, not an
      // average: with getIntervalMinutes() 1440 and period 30, the exponent is 30/360, so 5%
      // becomes 1.05^(1/12)-1 ≈ 0.00407.
      sma = Math.pow(1+mar, period/(518400d/bs.getIntervalMinutes()))-1;

      double chg = (series.getDouble(index, input, 0d) / series.getDouble(index-period, input, 0d)) - 1;
      series.setDouble(index, Values.RET, chg);
      // Waiting for 2*period keeps the window of upsidePotentialRatio, index-period+1 to index, on
      // bars that already hold RET, the first of which is at index period.
      if (index < period*2) return;

      upside = upsidePotentialRatio(series, index, period, sma, Values.RET);
      series.setDouble(index, Values.UPSIDE, upside);
      series.setComplete(index);
      return;
    }
  }

  /**
   * Averages over the n values of key ending at endIndex: excesses above target go into UDM,
   * squared shortfalls below it go into LPM, and values equal to target add to neither. Example
   * with n 3, target 0.01 and returns 0.03, 0.00, 0.01: UDM = 0.02/3 ≈ 0.00667, LPM = 0.0001/3 ≈
   * 0.0000333, so the result is 0.00667/0.00577 ≈ 1.155.
   */
  protected Double upsidePotentialRatio(DataSeries series, int endIndex, int n, double target, Object key)
  {
    double upr = 0d;
    double UDM = 0d, LPM = 0d, roc;
    for(int x = endIndex - n + 1; x <= endIndex; x++)
    {
      roc = series.getDouble(x, key, 0d);
      if (roc > target) UDM += (roc-target) * (1d / n);
      if (roc < target) LPM += Math.pow(roc-target, 2) * (1d / n);
    }
    if (LPM > 0) return UDM / Math.sqrt(LPM);
    // Reached when no value lies below target, including when every value equals or exceeds it,
    // since the ratio would then divide by zero.
    return null;
  }
}
