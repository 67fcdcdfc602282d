/*
 * Rescales each bar's open, high, low and close into distances from a moving average of the bar
 * midpoint, measured in multiples of a moving average of true range, and draws the result as a
 * colored price bar in its own pane. initialize declares the averaging method, the period and the
 * price-bar settings, guides at +2, 0 and -2, and the exported values. onLoad turns the period
 * into a minimum bar count. calculate then fills the four normalized values and the colored bar
 * for each index that has enough history.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_CHARTMILL_VALUE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CHARTMILL_VALUE_INDICATOR",
    label="LBL_CMVI",
    desc="DESC_CMVI",
    overlay=false,
    studyOverlay=true,
    signals=false,
    helpLink="http://help.example/studies/chartmill_value_indicator.htm")
public class ChartmillValueInd extends Study
{
  /**
   * Keys into the data series: calculate writes the four normalized prices under CMVO to CMVC and
   * the combined colored bar under PRICE_BAR.
   */
  enum Values { PRICE_BAR, CMVO, CMVH, CMVL, CMVC }

  @Override
  public void initialize(Defaults defaults) 
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new MAMethodDescriptor(SettingKeys.method1Key, get("METHOD"), MAMethod.SMA));
    grp.addRow(new IntegerDescriptor(SettingKeys.period1Key, get("PERIOD"), 5, 1, 999, 1));
    grp.addRow(new PriceBarDescriptor("priceBar", get("LBL_PRICE_BAR"), null, BarInput.CLOSE, true, false));
    grp = tab.addGroup(get("GUIDES"));
    GuideDescriptor guide = new GuideDescriptor(SettingKeys.topGuide1Key, get("TOP_GUIDE"), 2, 0, 99, 1, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor(SettingKeys.midGuide1Key, get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
    guide.setDash(new float[]{3,3});
    grp.addRow(guide);
    guide = new GuideDescriptor(SettingKeys.bottomGuide1Key, get("BOTTOM_GUIDE"), -2, -99, 0, 1, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    sd.addQuickSettings(SettingKeys.method1Key);
    sd.addQuickSettings(new SliderDescriptor(SettingKeys.period1Key, get("PERIOD"), 5, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings("priceBar");

    var rd = createRD();
    // The label shows the method and period, and each exported value lists the same two keys,
    // because both settings feed every normalized price.
    rd.setLabelSettings(SettingKeys.method1Key, SettingKeys.period1Key);

    rd.exportValue(new ValueDescriptor(Values.CMVO, get("OPEN"), new String[] {SettingKeys.method1Key, SettingKeys.period1Key}));
    rd.exportValue(new ValueDescriptor(Values.CMVH, get("HIGH"), new String[] {SettingKeys.method1Key, SettingKeys.period1Key}));
    rd.exportValue(new ValueDescriptor(Values.CMVL, get("LOW"), new String[] {SettingKeys.method1Key, SettingKeys.period1Key}));
    rd.exportValue(new ValueDescriptor(Values.CMVC, get("CLOSE"), new String[] {SettingKeys.method1Key, SettingKeys.period1Key}));

    rd.declarePriceBar(Values.PRICE_BAR, "priceBar");

    // The vertical scale comes from the normalized high and low, so it spans each bar's full
    // extent rather than only its open and close.
    rd.setRangeKeys(Values.CMVH, Values.CMVL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    int maxd = settings.getInteger(SettingKeys.period1Key);
    // One bar beyond the period, which matches the guard in calculate that skips every index below
    // period+1.
    setMinBars(maxd+1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var maxd = getSettings().getInteger(SettingKeys.period1Key);
    // With the default period of 5, indexes 0 to 5 are skipped and the first values appear at
    // index 6.
    if (index < maxd+1) return;

    var settings = this.getSettings();
    var method = settings.getMAMethod(SettingKeys.method1Key);
    var series = ctx.getDataSeries();
    float cur_close = series.getClose(index);
    float cur_high = series.getHigh(index);
    float cur_low = series.getLow(index);
    float cur_open = series.getOpen(index);

    // Both averages use the chosen method over the same period. The first, over bar midpoints,
    // gives the center, and the second, over true range, gives the scale for the normalization.
    var avg = series.ma(method, index, maxd, Enums.BarInput.MIDPOINT);
    var range = series.ma(method, index, maxd, Enums.BarInput.TR);

    // Nothing is written when either average is missing or the average range is zero, so that
    // index stays empty and is not marked complete.
    if ((avg != null) && (range != null) && (range != 0)) {
      // Distance of each price from the average midpoint, in units of the average true range
      float range_f = range.floatValue();
      float avg_f = avg.floatValue();
      // Example: an average midpoint of 100 and an average range of 4 give a close of 106 a value
      // of 1.5 and a low of 98 a value of -0.5. A value of +2 or -2 lies on the top or bottom
      // guide.
      float cur_close_val = (cur_close - avg_f)/range_f;
      float cur_high_val = (cur_high - avg_f)/range_f;
      float cur_low_val = (cur_low - avg_f)/range_f;
      float cur_open_val = (cur_open - avg_f)/range_f;

      series.setFloat(index, Values.CMVO, cur_open_val);
      series.setFloat(index, Values.CMVH, cur_high_val);
      series.setFloat(index, Values.CMVL, cur_low_val);
      series.setFloat(index, Values.CMVC, cur_close_val);

      // The current bar's normalized value is passed as the fallback for the previous one. If that
      // fallback is used, both strict comparisons below are false, so neither the outside rule nor
      // the inside rule fires.
      var value_last_high = series.getFloat(index-1, Values.CMVH, cur_high_val);
      var value_last_low = series.getFloat(index-1, Values.CMVL, cur_low_val);
      // Blue for outside bars, default line color for inside or unchanged bars
      var color = (Color) null;
      // The checks run in order and each later match overwrites the color: the body direction
      // first, then outside bar, then inside bar, and last a flat body, which wins over all the
      // others. Example: open 0.5 and close 0.2 give red, but if the high of 1.2 beats the
      // previous 1.0 and the low of -0.3 is under the previous -0.1, the bar becomes blue.
      if (cur_open_val > cur_close_val)
         color = X11Colors.RED;
      if (cur_open_val < cur_close_val)
         color = X11Colors.GREEN;
      if (cur_high_val > value_last_high && cur_low_val < value_last_low)
         color =  X11Colors.BLUE;
      if (cur_high_val < value_last_high && cur_low_val > value_last_low)
         color = ctx.getDefaults().getLineColor();
      if(cur_open_val == cur_close_val)
         color = ctx.getDefaults().getLineColor();
      // The bar carries all four normalized values together with the color chosen above.
      series.setValue(index, Values.PRICE_BAR, new PriceData(cur_open_val, cur_high_val, cur_low_val, cur_close_val, color));
      // The index is flagged complete only when the underlying bar is, so a bar that is still
      // forming is not marked complete.
      series.setComplete(index, series.isBarComplete(index));
    }
  }
}
