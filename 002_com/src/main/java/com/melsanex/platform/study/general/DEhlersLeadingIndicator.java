/*
 * Computes a detrended leading indicator, one bar at a time. The midpoint of the combined range of
 * the current and previous bar is smoothed by a fast and a slow exponential average, and their
 * difference is stored as DSNP. DSNP is then smoothed once more, and that average is subtracted
 * from it to give DELI. initialize declares the single period input, the two paths, their shading
 * around zero and the exported values. calculate reads the previous bar's stored EMA1, EMA2 and
 * TEMP, so bars must be computed in ascending index order.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_DELI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DETRENDED_EHLERS_LEADING_INDICATOR",
    label="LBL_DELI",
    desc="DESC_DELI",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.charting.example/studies/detrended_ehlers_leading_indicator.htm",
    overlay=false,
    signals=false,
    studyOverlay=true)
public class DEhlersLeadingIndicator extends Study
{
  /**
   * EMA1, EMA2 and TEMP carry running averages from bar to bar and are never exported; only DSNP
   * and DELI are shown and exported.
   */
  enum Values { EMA1, EMA2, DSNP, TEMP, DELI };
  
  @Override
  public void initialize(Defaults defaults) 
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUT"));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    
    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("DSNP"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("DELI"), defaults.getRed(), 1.0f, null, true, true, true));
    
    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("DSNP"), defaults.getLineColor(),  null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("DELI"), defaults.getRed(),  null, false, true, true));
    grp = tab.addGroup(get("SHADING"));
    // Both fills are measured against 0 on the "line2" (DELI) path, matching the dashed zero line
    // added at the end of initialize.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line2", 0d, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line2", 0d, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(
      new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.DSNP, get("DSNP"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.DELI, get("DELI"), new String[] {"period"}));
    desc.declarePath(Values.DSNP, "line");
    desc.declarePath(Values.DELI, "line2");
    desc.declareIndicator(Values.DSNP, "ind");
    desc.declareIndicator(Values.DELI, "ind2");
    desc.setRangeKeys(Values.DSNP, Values.DELI);
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3}));
  }

  @Override
  public void onLoad(Defaults defaults) 
  {
    // Warm-up equals the period; the averages themselves start from the first computed bar.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) 
  {
    // Bar 0 is skipped because every step below reads values from index - 1.
    if (index < 1) return;
    int period = getSettings().getInteger("period");
    DataSeries series = ctx.getDataSeries();
    double high = series.getDouble(index, Enums.BarInput.HIGH, 0);
    double low = series.getDouble(index, Enums.BarInput.LOW, 0);
    double h = series.getDouble(index - 1, Enums.BarInput.HIGH, 0);
    double l = series.getDouble(index - 1, Enums.BarInput.LOW, 0);
    // The range spans both bars, for example high 10 / low 8 now and high 11 / low 9 before gives
    // high 11, low 8 and a price of 9.5.
    if (h > high) high = h;
    if (low > l) low = l;
    double price = (high + low) / 2;
    
    // smoothing factor: fixed value for periods of 2 or less, EMA factor otherwise
    double alpha1 = 0.67;
    // Period 14 gives alpha1 = 2/15 ≈ 0.133 and alpha2 ≈ 0.067, so the second average is twice as
    // slow; period 1 or 2 keeps 0.67.
    if (period > 2) alpha1 = 2.0 / (period + 1);
    double alpha2 = alpha1 / 2;
    
    // With no stored EMA1 on the previous bar the default is the current price, so on the first
    // computed bar ema1 equals price.
    double ema1 = (alpha1 * price) + ((1 - alpha1) * series.getDouble(index - 1, Values.EMA1, price)); 
    series.setDouble(index, Values.EMA1, ema1);
    
    double ema2 = (alpha2 * price) + ((1 - alpha2) * series.getDouble(index - 1, Values.EMA2, price)); 
    series.setDouble(index, Values.EMA2, ema2);
    
    // Both averages are seeded with the same price, so DSNP starts at 0 and grows only as the fast
    // and slow averages diverge.
    double dsnp = ema1 - ema2;
    series.setDouble(index, Values.DSNP, dsnp);
    
    
    // TEMP defaults to 0 rather than to DSNP, which is consistent because the first DSNP is 0.
    double temp = series.getDouble(index - 1, Values.TEMP, 0);
    temp = (alpha1*dsnp + (1 - alpha1)*temp);
    series.setDouble(index, Values.TEMP, temp);
    double deli = dsnp - temp;
    series.setDouble(index, Values.DELI, deli);
    series.setComplete(index);
  }
}
