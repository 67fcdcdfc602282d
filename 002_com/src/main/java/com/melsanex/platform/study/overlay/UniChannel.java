/*
 * Builds a moving-average channel overlay: each bar's average of the chosen input becomes the
 * middle line, and the upper and lower lines are offset from it either by fixed amounts or by
 * fractions of the average. initialize declares the settings and ties the Values and Signals keys
 * to paths, indicators, exported values and signals. onLoad sets the bar minimum from the period.
 * calculate then fills UB, MB and LB for each bar, raises a sell when the bar high rises above the
 * upper line and a buy when the bar low falls below the lower line, and places a marker for each
 * signal when that marker is enabled.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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

@StudyHeader(
  namespace="com.melsanex",
  id="ID_UNI_CH",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_UNI_CHANNEL",
  label="LBL_UC",
  helpLink = "http://help.example/studies/uni_channel.htm",
  desc="DESC_UNI_CH",
  menu="MENU_BANDS",
  signals=true,
  overlay=true,
  requiresVolume=false,
  studyOverlay=true)
public class UniChannel extends Study
{
  /**
   * These keys are used both by the descriptors in initialize and by the lookups in calculate, so
   * renaming one side alone would make calculate read a setting that was never declared.
   */
  static final String UB_FACTOR_KEY="UbFac";
  static final String LB_FACTOR_KEY="LbFac";
  static final String BOTTOM_INDICATOR_KEY="Ind3";
  static final String TYPE1_KEY="Type1";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor settings=createSD();
    SettingTab tab=settings.addTab(get("TAB_GENERAL"));
    SettingGroup inputs=tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor(UB_FACTOR_KEY, get("UB_FACTOR"), 0.02, 0.0, 99.01, 0.01));
    inputs.addRow(new DoubleDescriptor(LB_FACTOR_KEY, get("LB_FACTOR"), 0.02, 0.0, 99.01, 0.01));
    inputs.addRow(new BooleanDescriptor(TYPE1_KEY, get("TYPE1"), false));

    SettingGroup paths=tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));

    tab=settings.addTab(get("TAB_DISPLAY"));
    SettingGroup inds=tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("MIDDLE"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor(BOTTOM_INDICATOR_KEY, get("BOTTOM"), defaults.getGreen(), X11Colors.WHITE, false, true, true));

    SettingGroup markers=tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    settings.addQuickSettings("input", "method");
    settings.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    settings.addQuickSettings(UB_FACTOR_KEY, LB_FACTOR_KEY, TYPE1_KEY, "line", "line2", "line3");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", UB_FACTOR_KEY, LB_FACTOR_KEY, TYPE1_KEY);
    // Only UB and LB are exported as values, each listing the settings it depends on; MB is still
    // shown through its declared path and indicator.
    desc.exportValue(new ValueDescriptor(Values.UB, get("UB"), new String[] {"input", "period", UB_FACTOR_KEY}));
    desc.exportValue(new ValueDescriptor(Values.LB, get("LB"), new String[] {"input", "period", LB_FACTOR_KEY}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[0]));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[0]));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.UB, "line");
    desc.declarePath(Values.MB, "line2");
    desc.declarePath(Values.LB, "line3");
    desc.declareIndicator(Values.UB, "ind");
    desc.declareIndicator(Values.MB, "ind2");
    desc.declareIndicator(Values.LB, BOTTOM_INDICATOR_KEY);
    desc.setRangeKeys(Values.UB, Values.MB, Values.LB);
  }

  @Override
  public void onLoad(Defaults defs)
  {
    // The minimum matches the early return in calculate, which skips every index below the period.
    setMinBars(getSettings().getInteger("period"));
  }

  protected void calculate(int index, DataContext ctx)
  {
    int per=getSettings().getInteger("period");
    // Indexes 0 to per-1 are skipped, so with the default period of 10 the first band values
    // appear at index 10.
    if(index<per) return;
    Object input=getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method=getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    double periodFactor=getSettings().getDouble(UB_FACTOR_KEY);
    double periodFactor2=getSettings().getDouble(LB_FACTOR_KEY);
    boolean type1=getSettings().getBoolean(TYPE1_KEY);
    final DataSeries series=ctx.getDataSeries();
    Double base=series.ma(method, index, per, input);
    // When the average is unavailable, the bar gets no band values or signals and is not marked
    // complete.
    if(base==null) return;
    double ub=0, lb=0;
    // Type 1 uses absolute offsets, otherwise the factors are relative to the average
    if(type1) {
      // With base 100 and both factors at 0.02, this branch gives ub 100.02 and lb 99.98.
      ub=base+periodFactor;
      lb=base-periodFactor2;
    } else {
      // With the same inputs, this branch scales by the average: 100 + 100*0.02 gives ub 102, and
      // 100 - 100*0.02 gives lb 98.
      ub=base+base*periodFactor;
      lb=base-base*periodFactor2;
    }

    series.setDouble(index, Values.UB, ub);
    series.setDouble(index, Values.MB, base);
    series.setDouble(index, Values.LB, lb);

    //Calculate Reversal Signals
    double close=series.getLow(index), high=series.getHigh(index);
    // The variable close holds the bar's low. A buy fires when that low is below lb and a sell
    // when the high is above ub, so a wide bar can set both flags on the same index.
    boolean buy=close < lb, sell=high > ub;
    // Both flags are written on every computed bar, so recalculating a bar that no longer breaches
    // a band resets its flag to false.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if(sell) {
      // The marker is anchored at the bar's start time and its high and drawn above the bar; the
      // label shows the high rounded to two decimals. The signal is raised whether or not the
      // marker is enabled.
      Coordinate c=new Coordinate(series.getStartTime(index), high);
      MarkerInfo marker=getSettings().getMarker("downMarker");
      String sld=get("SELL_UNIC_HIGH", Util.round(high, 2));
      if(marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, sld));
      ctx.signal(index, Signals.SELL, sld, high);
    }
    if(buy) {
      // This mirrors the sell branch, anchoring the marker below the bar at the low.
      Coordinate c=new Coordinate(series.getStartTime(index), close);
      MarkerInfo marker=getSettings().getMarker("upMarker");
      String bld=get("BUY_UNIC_LOW", Util.round(close, 2));
      if(marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, bld));
      ctx.signal(index, Signals.BUY, bld, close);
    }

    // The bar is marked complete only after its values and signals are written; each early return
    // leaves it incomplete.
    series.setComplete(index);
  }

  /**
   * This enum is public, and its constants are both declared as signals and exported as boolean
   * values in initialize.
   */
  public enum Signals { BUY, SELL }

  enum Values { UB, MB, LB }
}
