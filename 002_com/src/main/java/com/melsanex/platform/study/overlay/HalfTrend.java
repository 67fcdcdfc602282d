package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * HalfTrend: a trend line that steps up with the lows in an up trend and down with the highs in a
 * down trend. The trend turns down when the average high of the amplitude drops below the
 * highest low of the trend and the close breaks the previous low (and the reverse for up); the
 * channel is half the average true range times the deviation on each side of the line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_HALF_TREND",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_HALF_TREND",
  label="LBL_HALF_TREND",
  desc="DESC_HALF_TREND",
  menu="MENU_OVERLAYS",
  helpLink="http://www.melsanex.com/studies/half_trend.htm",
  signals=false, overlay=true, studyOverlay=true)
public class HalfTrend extends Study {
  enum Values {HT, ATR_HIGH, ATR_LOW, TREND, NEXT_TREND, MAX_LOW, MIN_HIGH, UP, DOWN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("amplitude", get("AMPLITUDE"), 2, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("atrPeriod", get("ATR_PERIOD"), 100, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("deviation", get("CHANNEL_DEVIATION"), 2.0, 0.1, 99.1, 0.1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_HALF_TREND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("TOP"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_HALF_TREND"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("TOP"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("BOTTOM"), defaults.getGreen(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("amplitude", get("AMPLITUDE"), 2, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("atrPeriod", get("ATR_PERIOD"), 100, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "line3");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("amplitude", "deviation");
    desc.exportValue(new ValueDescriptor(Values.HT, get("LBL_HALF_TREND"), new String[] {"amplitude", "deviation"}));
    desc.exportValue(new ValueDescriptor(Values.ATR_HIGH, get("TOP"), new String[] {"amplitude", "deviation"}));
    desc.exportValue(new ValueDescriptor(Values.ATR_LOW, get("BOTTOM"), new String[] {"amplitude", "deviation"}));
    desc.declarePath(Values.HT, "line");
    desc.declarePath(Values.ATR_HIGH, "line2");
    desc.declarePath(Values.ATR_LOW, "line3");
    desc.declareIndicator(Values.HT, "ind");
    desc.declareIndicator(Values.ATR_HIGH, "ind2");
    desc.declareIndicator(Values.ATR_LOW, "ind3");
    desc.setRangeKeys(Values.HT, Values.ATR_HIGH, Values.ATR_LOW);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The amplitude and the true range average.
    setMinBars(Math.max(getSettings().getInteger("amplitude"), getSettings().getInteger("atrPeriod") + 1));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    int amp = getSettings().getInteger("amplitude");
    if (index < amp) return;
    Double highPrice = series.highest(index, amp, Enums.BarInput.HIGH), lowPrice = series.lowest(index, amp, Enums.BarInput.LOW);
    Double highMa = series.sma(index, amp, Enums.BarInput.HIGH), lowMa = series.sma(index, amp, Enums.BarInput.LOW);
    if (highPrice == null || lowPrice == null || highMa == null || lowMa == null) return;
    // State carried from the previous bar: the first bar starts an up trend.
    int trend = (int) series.getDouble(index - 1, Values.TREND, 0);
    int nextTrend = (int) series.getDouble(index - 1, Values.NEXT_TREND, 0);
    double maxLow = series.getDouble(index - 1, Values.MAX_LOW, series.getLow(index - 1));
    double minHigh = series.getDouble(index - 1, Values.MIN_HIGH, series.getHigh(index - 1));
    double close = series.getClose(index);
    int prevTrend = trend;
    if (nextTrend == 1) {
      maxLow = Math.max(lowPrice, maxLow);
      if (highMa < maxLow && close < series.getLow(index - 1)) { trend = 1; nextTrend = 0; minHigh = highPrice; }
    }
    else {
      minHigh = Math.min(highPrice, minHigh);
      if (lowMa > minHigh && close > series.getHigh(index - 1)) { trend = 0; nextTrend = 1; maxLow = lowPrice; }
    }
    series.setDouble(index, Values.TREND, (double) trend);
    series.setDouble(index, Values.NEXT_TREND, (double) nextTrend);
    series.setDouble(index, Values.MAX_LOW, maxLow);
    series.setDouble(index, Values.MIN_HIGH, minHigh);
    Double prevUp = series.getDouble(index - 1, Values.UP), prevDown = series.getDouble(index - 1, Values.DOWN);
    double up = prevUp == null ? maxLow : prevUp, down = prevDown == null ? minHigh : prevDown;
    if (trend == 0) {
      // A turn up starts the line at the last down level.
      up = prevTrend != 0 && prevDown != null ? prevDown : Math.max(maxLow, up);
    }
    else {
      down = prevTrend != 1 && prevUp != null ? prevUp : Math.min(minHigh, down);
    }
    series.setDouble(index, Values.UP, up);
    series.setDouble(index, Values.DOWN, down);
    double ht = trend == 0 ? up : down;
    series.setDouble(index, Values.HT, ht);
    Double atr = series.atr(index, getSettings().getInteger("atrPeriod"));
    if (atr == null) return;
    double dev = getSettings().getDouble("deviation") * atr / 2;
    series.setDouble(index, Values.ATR_HIGH, ht + dev);
    series.setDouble(index, Values.ATR_LOW, ht - dev);
    series.setComplete(index);
  }
}
