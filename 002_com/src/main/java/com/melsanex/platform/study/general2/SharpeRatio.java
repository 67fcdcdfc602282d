/*
 * Computes a rolling Sharpe ratio from the input series. For each bar, calculate takes the return
 * over period bars and subtracts a risk-free return scaled from the annual safe-return setting to
 * that span, storing the result as RET. Once a full window of RET values exists, it divides their
 * simple mean by their standard deviation and stores SHARPE. Only linear bar sizes are handled;
 * for other bar types calculate stores nothing. initialize declares the settings, the path,
 * indicator and guide.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
    id="ID_SHARPE",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_SHARPE",
    name="NAME_SHARPE_RATIO",
    desc="DESC_SHARPE",
    helpLink="http://www.melsanex.com/studies/sharpe_ratio.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class SharpeRatio extends Study
{
  /**
   * Key reused by the descriptor, quick settings, label settings and exported value, so all must
   * match.
   */
  final static String safeReturnSettingKey = "Safe";

  enum Values { RET, SHARPE };

  @Override
  public void initialize(Defaults defaults)
  { 
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
    grp.addRow(new DoubleDescriptor(safeReturnSettingKey, get("SAFE_RETURN_%"), 2, 0, 99.01, 0.01));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_SHARPE"), defaults.getLineColor(), 1f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("GUIDE"));
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.01, 9.01, 0.01, true);
    gd.setDash(new float[] { 3, 3 });
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(safeReturnSettingKey, "line", "topFill", "bottomFill");

    var rd = createRD();
    rd.setLabelSettings("input", "period", safeReturnSettingKey);
    rd.exportValue(new ValueDescriptor(Values.SHARPE, get("LBL_SHARPE"), new String[] { "input", "period", safeReturnSettingKey }));
    rd.declarePath(Values.SHARPE, "line");
    rd.declareIndicator(Values.SHARPE, "ind");
    rd.setRangeKeys(Values.SHARPE);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Matches the first index at which calculate produces SHARPE.
    setMinBars(getSettings().getInteger("period") * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) 
  {
    final int period = getSettings().getInteger("period");

    // The return reads the value period bars back, so index must be at least period.
    if (index < period) return;
    Object source = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double safeReturn = getSettings().getDouble(safeReturnSettingKey) / 100d; 
    DataSeries series = ctx.getDataSeries();
    
    double ret = 0, sharpe = 0;
    double rfr = 0.0;
    BarSize barSize = series.getBarSize(); 
    if (barSize.getType() != Enums.BarSizeType.LINEAR) {
      return;
    }
    else {
      // bars per 360-day year
      double multiplier = 360*24*60.0 / barSize.getIntervalMinutes();
      double divisor = period / multiplier;  
      // The annual rate is compounded down to the period span. With 60-minute bars, period 30 and
      // 2%, divisor is 30/8640, about 0.00347, and rfr = 1.02^0.00347 - 1, about 0.0000688.
      rfr = Math.pow(1 + safeReturn, divisor) - 1;
      double close = series.getDouble(index, source, 0);
      double pastClose = series.getDouble(index - period, source, 0);
      // Simple return over the window. For example, 110 against 100 gives 0.10, before rfr is
      // subtracted.
      ret = close / pastClose - 1;
      ret -= rfr;
    }

    series.setDouble(index, Values.RET, ret);
    // RET is stored from index period on, so at index period*2 the whole averaging window holds
    // stored values.
    if (index < period * 2) return;
    ret = series.sma(index, period, Values.RET);
    double sd = series.std(index, period, Values.RET);
    // With a standard deviation of zero, double division yields infinity, or NaN when the mean is
    // also zero.
    sharpe = ret / sd;
    series.setDouble(index, Values.SHARPE, sharpe);
    series.setComplete(index);
  }
}
