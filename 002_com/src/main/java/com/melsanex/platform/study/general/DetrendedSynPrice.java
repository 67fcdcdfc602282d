/*
 * Computes a detrended synthetic price from two exponential averages of a synthetic price. The
 * synthetic price is the midpoint of the high-low range spanning the current and previous bar. A
 * fast EMA and an EMA at half its smoothing factor are both stored per bar, and their difference
 * is plotted around a dashed zero line with shading above and below zero. Each call to calculate
 * relies on the previous bar's stored EMAs.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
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
    id="ID_DSNP",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DETRENDED_SYNTHETIC_PRICE",
    label="LBL_DSNP",
    desc="DESC_DSNP",
    menu="MENU_CONTRIBUTOR",
    helpLink="http://www.charts.example/studies/detrended_synthetic_price.htm",
    overlay=false, studyOverlay=true, signals=false)
public class DetrendedSynPrice extends Study
{
  /**
   * EMA1 and EMA2 are kept in the series so the next bar can read them back as previous values;
   * only DSNP is exported.
   */
  enum Values { EMA1, EMA2, DSNP }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUT"));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_DSNP"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(
        new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.DSNP, get("DSNP"), new String[] {"period"}));

    desc.declarePath(Values.DSNP, "line");
    desc.declareIndicator(Values.DSNP, "ind");
    desc.setRangeKeys(Values.DSNP);
    desc.addHorizontalLine(new LineInfo(0.0, null, 1.0f, new float[] {3, 3}));
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    int period = settings.getInteger("period");
    setMinBars(period);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 is skipped because every bar reads the high, low and EMAs of the bar before it.
    if (index < 1) return;
    int period = getSettings().getInteger("period");
    var series = ctx.getDataSeries();

    double cpHigh = series.getDouble(index, Enums.BarInput.HIGH, 0);
    double cpLow = series.getDouble(index, Enums.BarInput.LOW, 0);
    double pHigh = series.getDouble(index-1, Enums.BarInput.HIGH, 0);
    double pLow = series.getDouble(index-1, Enums.BarInput.LOW, 0);

    // Widens the range to cover both bars; for example, a high of 12 and low of 10 with a previous
    // high of 13 and low of 9 give 13 and 9, so synPrice is 11.
    if (pHigh > cpHigh) cpHigh = pHigh;
    if (pLow < cpLow) cpLow = pLow;

    double synPrice = (cpHigh + cpLow) / 2;

    double alpha = 0.67;
    // For period 14, alpha = 2 / 15 ≈ 0.133; periods 1 and 2 use the fixed 0.67 instead of the
    // formula's 1.0 and 0.667.
    if (period > 2) alpha = 2.0 / (period+1);

    // When the previous bar has no stored EMA, as at index 1, the fallback is synPrice, which
    // seeds the average with the current synthetic price.
    double ema1 = alpha * synPrice + (1 - alpha) * series.getDouble(index-1, Values.EMA1, synPrice);
    series.setDouble(index, Values.EMA1, ema1);
    // Half the smoothing factor (≈ 0.067 for period 14) makes this average slower than EMA1.
    double ema2 = (alpha / 2) * synPrice + (1 - (alpha / 2)) * series.getDouble(index-1, Values.EMA2, synPrice);
    series.setDouble(index, Values.EMA2, ema2);

    // The fast average minus the slow one is positive when the synthetic price has been rising
    // relative to its slower trend.
    series.setDouble(index, Values.DSNP, ema1 - ema2);
    series.setComplete(index);
  }
}
