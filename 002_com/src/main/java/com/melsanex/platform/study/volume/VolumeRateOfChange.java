/*
 * Computes a volume momentum oscillator for a study. Each bar's value is 100 × (current volume −
 * volume period bars back) ÷ their sum, so it stays between −100 and 100 for nonnegative volumes.
 * initialize declares settings, quick settings, exported values and signals under the string keys
 * held in the constants at the end of the class, and onLoad and calculate read those same keys
 * back. calculate works on one bar index at a time: it writes the value and a bar color into the
 * data series. It then compares the value with the previous bar's stored result, falling back to
 * 0.0 when none is stored, to raise BUY and SELL signals with optional markers.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * Volume Rate of Change - VolROC Calculated as 100 times the difference between the current volume and the volume from "n" intervals ago, divided by the sum of
 * both volumes. This oscillator measures volume momentum.
 */
@StudyHeader(namespace = "com.melsanex",
    id = "ID_VOL_ROC",
    rb = "com.melsanex.platform.study.nls.strings2",
    name = "NAME_VOLUME_RATE_OF_CHANGE",
    label = "LBL_VOL_ROC",
    desc = "DESC_VOL_ROC",
    helpLink = "http://www.studies.example/studies/volume_rate_of_change.htm",
    requiresVolume = true,
    signals = true,
    overlay = false,
    studyOverlay = true)
public class VolumeRateOfChange extends Study {
  /**
   * Key under which the oscillator value is stored, drawn as bars, shown as an indicator and used
   * for the chart range.
   */
  enum Values {
    VOL_ROC
  }

  /**
   * Boolean series keys, also declared as signals that calculate raises when the value crosses
   * zero.
   */
  enum Signals {
    SELL, BUY
  }

  @Override
  public void initialize(Defaults defaults) {

    var sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor(INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    // Default period is 14, allowed from 1 to 999 in steps of 1.
    grp.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 14, 1, 999, 1));

    grp = tab.addGroup(get("COLORS"));
    grp.addRow(new ColorDescriptor(UP_COLOR, get("LBL_UP_COLOR"), defaults.getGreen()));
    grp.addRow(new ColorDescriptor(DOWN_COLOR, get("LBL_DOWN_COLOR"), defaults.getRed()));
    grp.addRow(new IndicatorDescriptor(IND_KEY, get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("GUIDE"));
    // The guide defaults to 0, and its value is the threshold that picks the bar color in
    // calculate.
    GuideDescriptor guide = new GuideDescriptor(MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0.0, -9999.1, 9999.1, .1, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor(UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(
        new MarkerDescriptor(DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings(INPUT);
    sd.addQuickSettings(new SliderDescriptor(PERIOD, get("PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(UP_COLOR, DOWN_COLOR);

    var desc = createRD();
    desc.setLabelSettings(PERIOD);
    desc.exportValue(new ValueDescriptor(Values.VOL_ROC, get("LBL_VOL_ROC"), new String[] {INPUT, PERIOD}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareBars(Values.VOL_ROC);
    desc.declareIndicator(Values.VOL_ROC, IND_KEY);

    desc.setRangeKeys(Values.VOL_ROC);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Requiring period bars matches calculate skipping every index below period, where index −
    // period would not exist.
    setMinBars(getSettings().getInteger(PERIOD));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger(PERIOD);
    // At index == period the lookback index is 0, the first bar; skipped bars get no value and are
    // not marked complete.
    if (index < period) { // Skip early bars
      return;
    }
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput(INPUT);
    // close is the chosen input field (close by default) and only feeds the signal messages and
    // the signal price.
    double value = 0, close = series.getDouble(index, input, 0.0);

    double vol = series.getVolume(index);
    double vol_nb = series.getVolume(index - period);
    // A zero volume on either bar leaves value at 0, which also avoids dividing by zero; for
    // example vol 300 and vol_nb 100 give 100 × 200 ÷ 400 = 50.
    if (vol_nb != 0 && vol != 0) {
      value = 100 * (vol - vol_nb) / (vol + vol_nb);
    }
    series.setDouble(index, Values.VOL_ROC, value);

    double midGuide = getSettings().getGuide(MIDDLE_GUIDE).getValue();
    Color upColor = getSettings().getColor(UP_COLOR);
    Color downColor = getSettings().getColor(DOWN_COLOR);

    // Only a value strictly above the guide takes the up color; a value equal to the guide takes
    // the down color.
    if (value > midGuide) {
      series.setBarColor(index, Values.VOL_ROC, upColor);
    } else {
      series.setBarColor(index, Values.VOL_ROC, downColor);
    }

    // Check for crossovers
    double nb = series.getDouble(index - 1, Values.VOL_ROC, 0.0);
    // The crossing is tested against zero rather than the guide, so a previous value of exactly
    // 0.0, from a zero-volume bar or no stored value, triggers neither signal.
    boolean sell = value > 0 && nb < 0;
    boolean buy = value < 0 && nb > 0;

    // Both flags are written on every calculated bar, so a false replaces any earlier true stored
    // at this index.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell) {
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker(DOWN_MARKER);
      String msg = get("SELL_CLOSE_VOL_ROC", Util.round(close, 2), Util.round(value, 3));
      // Only the marker figure depends on the setting; ctx.signal below is raised either way.
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, close);
    }
    if (buy) {
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker(UP_MARKER);
      String msg = get("BUY_CLOSE_VOL_ROC", Util.round(close, 2), Util.round(value, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, close);
    }

    // Marks this index done only after the value, the color and both flags have been stored.
    series.setComplete(index);
  }

  /**
   * Setting keys shared by initialize, onLoad and calculate; each use must spell the key the same
   * way for the lookup to find the setting.
   */
  static final String MIDDLE_GUIDE = "middleGuide";
  static final String UP_COLOR = "upColor";
  static final String DOWN_COLOR = "downColor";
  static final String IND_KEY = "ind";
  static final String PERIOD = "period";
  static final String INPUT = "input";

  public static final String UP_MARKER = "upMarker";
  public static final String DOWN_MARKER = "downMarker";

}
