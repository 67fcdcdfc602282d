/*
 * Computes two doubly smoothed lines from each bar's high-low midpoint, one for each period, and
 * flags bars where the lines cross as BUY or SELL signals. initialize declares the settings,
 * exported values, signals, paths and indicators. onLoad sets the warm-up length, and calculate
 * runs once per bar index and writes its results into the data series. Each smoothing pass reads
 * the keys that the previous pass wrote, so PRICE must be stored before EMA1 and EMA2, and those
 * before DEMA1 and DEMA2. One method setting applies to both passes and both lines.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace="com.melsanex", id="ID_DEMA", rb="com.melsanex.platform.study.nls.strings2", name="NAME_DEMA_2LINES",
  label="LBL_DEMA", desc="DESC_DEMA", menu="MENU_CONTRIBUTOR", helpLink="http://www.charting-docs.example/studies/dema_2lines.htm",
  requiresVolume=false, signals=true, overlay=true, studyOverlay=true)
public class DEMA2Lines extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    // The keys "method", "period", "period2", "line", "line2", "ind", "ind2", "upMarker" and
    // "downMarker" are the names that calculate and onLoad read back through getSettings, so
    // renaming one here means renaming it there too.
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 40, 1, 999, 1));

    SettingGroup pgrp = tab.addGroup(get("PATHS"));
    pgrp.addRow(new PathDescriptor("line", get("DEMA1"), defaults.getLineColor(), 1.0f, null, true, true, true));
    pgrp.addRow(new PathDescriptor("line2", get("DEMA2"), defaults.getRed(), 1.0f, null, true, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("DEMA1"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("DEMA2"), defaults.getRed(), null, false, true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 10, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 40, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period", "period2");
    // Each exported line value lists the settings that affect it: DEMA1 depends on method and
    // period, and DEMA2 on method and period2. The signal values depend on no setting.
    desc.exportValue(new ValueDescriptor(DEMA2Lines.Values.DEMA1, get("DEMA1"), new String[] {"method", "period"}));
    desc.exportValue(new ValueDescriptor(DEMA2Lines.Values.DEMA2, get("DEMA2"), new String[] {"method", "period2"}));
    desc.exportValue(new ValueDescriptor(DEMA2Lines.Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(DEMA2Lines.Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(DEMA2Lines.Signals.SELL, get("SELL"));
    desc.declareSignal(DEMA2Lines.Signals.BUY, get("BUY"));
    desc.declarePath(DEMA2Lines.Values.DEMA1, "line");
    desc.declarePath(DEMA2Lines.Values.DEMA2, "line2");
    desc.declareIndicator(DEMA2Lines.Values.DEMA1, "ind");
    desc.declareIndicator(DEMA2Lines.Values.DEMA2, "ind2");
    // The chart range is tied to the two plotted DEMA lines only.
    desc.setRangeKeys(DEMA2Lines.Values.DEMA1, DEMA2Lines.Values.DEMA2);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Warm-up covers two smoothing passes of the longer period. With the defaults 10 and 40 it
    // asks for 80 bars, which is the index where calculate first stores DEMA values.
    int maxPeriod = Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2"));
    setMinBars(maxPeriod * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Enums.MAMethod method = getSettings().getMAMethod("method");
    int period1 = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int maxPeriod = Math.max(period1, period2);

    DataSeries series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    // Midpoint of the bar, e.g. high 105 and low 95 give 100. It is stored before the early return
    // so that later bars have a full PRICE history to average.
    double price = (high+low)/2;
    series.setDouble(index, DEMA2Lines.Values.PRICE, price);

    // The first pass needs maxPeriod bars of PRICE. With periods 10 and 40, EMA values for both
    // lines start at index 40, even though the shorter period alone would need fewer bars.
    if (index < maxPeriod) return;
    Double ema1 = series.ma(method, index, period1, DEMA2Lines.Values.PRICE);
    Double ema2 = series.ma(method, index, period2, DEMA2Lines.Values.PRICE);
    series.setDouble(index, DEMA2Lines.Values.EMA1, ema1);
    series.setDouble(index, DEMA2Lines.Values.EMA2, ema2);

    // The second pass averages the first-pass results, which exist only from index maxPeriod
    // onward, so it waits until 2*maxPeriod. For periods 10 and 40 that is index 80, giving each
    // second-pass window maxPeriod stored first-pass values behind it.
    if (index < maxPeriod*2) return;
    Double dema1 = series.ma(method, index, period1, DEMA2Lines.Values.EMA1);
    Double dema2 = series.ma(method, index, period2, DEMA2Lines.Values.EMA2);
    series.setDouble(index, DEMA2Lines.Values.DEMA1, dema1);
    series.setDouble(index, DEMA2Lines.Values.DEMA2, dema2);

    // crossedBelow and crossedAbove are inherited from Study and compare DEMA1 against DEMA2. Both
    // booleans are written on every bar from here on, so false is stored explicitly on bars
    // without a cross.
    boolean crossDown = crossedBelow(series, index, DEMA2Lines.Values.DEMA1, DEMA2Lines.Values.DEMA2);
    boolean crossUp = crossedAbove(series, index, DEMA2Lines.Values.DEMA1, DEMA2Lines.Values.DEMA2);
    series.setBoolean(index, DEMA2Lines.Signals.SELL, crossDown);
    series.setBoolean(index, DEMA2Lines.Signals.BUY, crossUp);

    if (crossDown) {
      // The marker is anchored at the bar's start time and the DEMA1 value, not at the price. The
      // message carries the high rounded to 2 places and DEMA1 rounded to 3.
      Coordinate coord = new Coordinate(series.getStartTime(index), dema1);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String txt = get("SELL_HIGH_DEMA1", Util.round(high, 2), Util.round(dema1, 3));
      // A disabled marker only suppresses the drawing; the signal below is still raised.
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, txt));
      // The signal price is the bar high for SELL and, in the block below, the bar low for BUY.
      ctx.signal(index, DEMA2Lines.Signals.SELL, txt, high);
    }

    if (crossUp) {
      Coordinate coord = new Coordinate(series.getStartTime(index), dema1);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String txt = get("BUY_LOW_DEMA1", Util.round(low, 2), Util.round(dema1, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, txt));
      ctx.signal(index, DEMA2Lines.Signals.BUY, txt, low);
    }

    // Only bars that reach this point are marked complete. Bars before 2*maxPeriod leave through
    // the early returns without it.
    series.setComplete(index);
  }

/**
 * PRICE, EMA1 and EMA2 are working keys filled only inside calculate. DEMA1 and DEMA2 are the keys
 * that are exported, drawn and shown as indicators.
 */
enum Values { PRICE, EMA1, EMA2, DEMA1, DEMA2 }

/**
 * Each constant serves both as a boolean value key written per bar and as the signal identifier
 * passed to ctx.signal.
 */
public enum Signals { BUY, SELL }
}
