/*
 * Computes a rainbow oscillator: for each bar it builds period2 levels of repeatedly smoothed
 * moving averages of the chosen input. It then reports how far the price sits from the deepest
 * level, and how wide that level's spread is, both as percentages of the recent price range.
 * initialize declares the settings and how the three Values are drawn, and onLoad sets the warm-up
 * bar count. calculate reads the settings for each bar, calls the two helpers, stores RO, RBW_PLUS
 * and its negation RBW_MINUS, then colors the RO bar against the middle guide.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * Rainbow Oscillator
 */
@StudyHeader(
    namespace = "com.melsanex",
    id = "ID_RO",
    rb = "com.melsanex.platform.study.nls.strings2",
    name = "NAME_RAINBOW_OSCILLATOR",
    label = "LBL_RO",
    desc = "DESC_RO",
    helpLink = "http://www.melsanex.com/studies/rainbow_oscillator.htm",
    signals = false, overlay = false, studyOverlay = true)
public class RainbowOscillator extends Study
{
  /**
   * Keys under which calculate stores the three outputs per bar; initialize draws RO as bars,
   * draws both band values as paths, and gives each its own indicator.
   */
  enum Values { RO, RBW_PLUS, RBW_MINUS };

  /**
   * Settings key of the RBW_MINUS indicator, shared by its descriptor and the declareIndicator
   * call so the two stay matched.
   */
  static final String MINUS_INDICATOR_KEY = "Ind3";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // Default 10, allowed 1 to 999; the helpers use it both as the moving-average length and as
    // the high/low window.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    // Number of smoothing levels; each extra level adds period entries to the helpers' arrays.
    grp.addRow(new IntegerDescriptor("period2", get("LEVELS"), 2, 1, 999, 1));

    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line2", get("RBW_PLUS"), defaults.getRed(), 1.0f, null));
    grp.addRow(new ColorDescriptor("upColor", get("RO_UP_COLOR"), defaults.getBlue()));
    grp.addRow(new ColorDescriptor("downColor", get("RO_DOWN_COLOR"), defaults.getBlue()));
    grp.addRow(new PathDescriptor("line3", get("RBW_MINUS"), defaults.getGreen(), 1.0f, null));

    tab = sd.addTab(get("TAB_DISPLAY"));
    tab.addGroup(get("INDICATORS"));

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind2", get("RBW_PLUS"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("RO"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(MINUS_INDICATOR_KEY, get("RBW_MINUS"), defaults.getGreen(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // Default 0, range -999.1 to 999.1 in steps of 0.1; calculate reads its value on each bar as
    // the threshold between the up and down colors.
    GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    guide.setDash(new float[] {3f, 3f});
    grp.addRow(guide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("LBL_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("LEVELS"), 2, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line2", "line3");

    var rd = createRD();
    rd.setLabelSettings("input", "period", "period2");
    rd.exportValue(new ValueDescriptor(Values.RO, get("LBL_RO"), new String[] {"input", "period", "period2"}));
    rd.declareBars(Values.RO);
    rd.declarePath(Values.RBW_PLUS, "line2");
    rd.declarePath(Values.RBW_MINUS, "line3");
    rd.declareIndicator(Values.RO, "ind");
    rd.declareIndicator(Values.RBW_PLUS, "ind2");
    rd.declareIndicator(Values.RBW_MINUS, MINUS_INDICATOR_KEY);
    // The range keys are the two band values, and RBW_MINUS is always the negative of RBW_PLUS, so
    // the range is symmetric about zero.
    rd.setRangeKeys(Values.RBW_PLUS, Values.RBW_MINUS);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Minimum bars come from the period setting
    int period = getSettings().getInteger("period");
    // Fewer bars than the period cannot produce a value; calculate also skips bars until the smoothing has enough history.
    setMinBars(period);
  }

  protected void calculate(int i, DataContext ctx)
  {
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Bars before 2*period-1 lack enough history for the earliest moving average the smoothing
    // reads (at bar i-period+1, which needs period bars before it), so they are left without values.
    if (i < 2*period-1) return;

    DataSeries series = ctx.getDataSeries();

    // Each helper rebuilds the same smoothing array on its own, so this work is done twice per
    // bar.
    double bw = computeBandWidth(series, i, period, period2, input);
    series.setDouble(i, Values.RBW_PLUS, bw);
    series.setDouble(i, Values.RBW_MINUS, -bw);

    double osc = computeOscillator(series, i, period, period2, input);
    series.setDouble(i, Values.RO, osc);

    double midLine = getSettings().getGuide("middleGuide").getValue();
    // set bar colors
    Color up = getSettings().getColor("upColor");
    Color down = getSettings().getColor("downColor");
    // An oscillator value exactly on the guide takes downColor.
    if (osc > midLine) series.setBarColor(i, Values.RO, up);
    else series.setBarColor(i, Values.RO, down);
    series.setComplete(i);
  }

  /************************************* HELPERS *************************************/

  protected double computeOscillator(DataSeries series, int i, int period, int period2, Object input)
  {
    int priceMaSum = 0;
    // Optimize this...  no need to compute at each level each iteration (MinMax)
    double[] avgs = new double[period2*period];
    for (int k = 0, x; k < period2; k++)
    {
      for (int j = 0, m = i-period+1; j < period; j++, m++)
      {
        x = k*period + j;
        // Row 0 holds the plain moving average at bars i-period+1 through i.
        if (k == 0) avgs[x] = series.sma(m, period, input);
        // Each entry averages the period entries just before it in the flat array, so a level's
        // first entry is the mean of the whole previous level and later entries slide into the
        // current level; e.g. with period 10, avgs[10] averages indices 9..0 and avgs[11] averages
        // 10..1.
        if (k > 0) avgs[x] = average(avgs, x-1, period);
      }
    }
    // hi and lo come from the raw input over the last period bars, not from the averages.
    double hi = series.highest(i, period, input);
    double lo = series.lowest(i, period, input);
    if (hi-lo == 0) return 0;  // avoid divide by zero
    // Index period2*period-1 makes the average cover the whole last level; e.g. price 105,
    // last-level mean 100, hi 110 and lo 90 give 100*5/20 = 25.
    return 100*(((series.getDouble(i, input, 0)-average(avgs, period2*period-1, period))/(hi-lo)));
  }

  protected double computeBandWidth(DataSeries series, int i, int period, int period2, Object input)
  {
    int priceMaSum = 0;
    // Filled exactly as in computeOscillator, so both helpers see the same levels.
    double[] avgs = new double[period2*period];
    for (int k = 0, x; k < period2; k++)
    {
      for (int j = 0, m = i-period+1; j < period; j++, m++)
      {
        x = k*period + j;
        if (k == 0) avgs[x] = series.sma(m, period, input);
        if (k > 0) avgs[x] = average(avgs, x-1, period);
      }
    }
    double hi = series.highest(i, period, input);
    double lo = series.lowest(i, period, input);
    if (hi-lo == 0) return 0;  // avoid divide by zero
    double price = series.getDouble(i, input, 0);
    // Highest and lowest are taken over the last row's window; e.g. period 10, period2 2 scans
    // indices 19 back to 10.
    double h = highest(avgs, period2*period-1, period);
    double l = lowest(avgs, period2*period-1, period);
    // A price outside the last level's spread widens it; e.g. a level between 98 and 102, price
    // 105, hi 110 and lo 90 give 100*(105-98)/20 = 35.
    if (price > h) h = price;
    if (price < l) l = price;
    return 100*(((h-l)/(hi-lo)));
  }

  /**
   * Average range in a double[], from end (inclusive) to period
   * @param data array of values
   * @param end of the range
   * @param period for averaging
   * @return average of range
   */
  protected double average(double[] data, int end, int period)
  {
    // Sums data[end] down to data[end-period+1], so end must be at least period-1; every caller
    // passes x-1 with x at least period, or period2*period-1, which meets this.
    double sum = 0;
    for (int i = end; i > end-period; i--)
      sum += data[i];
    return sum/period;
  }
  
  /**
   * Scans the same window as average, from data[end] down to data[end-period+1].
   */
  protected double highest(double[] data, int end, int period)
  {
    double max = 0;
    for (int i = end; i > end-period; i--)
      if (data[i] > max) max = data[i];
    return max;
  }

  protected double lowest(double[] data, int end, int period)
  {
    // Seeding with data[end], which lies inside the window, means the result is always one of the
    // scanned values.
    double min = data[end];
    for (int i = end; i > end-period; i--)
      if (data[i] < min) min = data[i];
    return min;
  }
}
