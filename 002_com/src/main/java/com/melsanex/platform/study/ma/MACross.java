package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.Enums.Icon;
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

/**
 * Moving Average Crossover: a fast and a slow moving average of the input, with a buy when the
 * fast one crosses above the slow one and a sell when it crosses below.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="MA_CROSS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MA_CROSS",
  label="LBL_MAC",
  desc="DESC_MAC",
  menu="MENU_MOVING_AVERAGE",
  helpLink="http://www.melsanex.com/studies/ma_cross.htm",
  signals=true, overlay=true, studyOverlay=true)
public class MACross extends Study {
  enum Values {FAST, SLOW};
  public enum Signals { BUY, SELL };

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method2", get("METHOD2"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("FAST_MA"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SLOW_MA"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("FAST_MA"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SLOW_MA"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "method2", "period2");
    desc.exportValue(new ValueDescriptor(Values.FAST, get("FAST_MA"), new String[] {"input", "method", "period", "method2", "period2"}));
    desc.exportValue(new ValueDescriptor(Values.SLOW, get("SLOW_MA"), new String[] {"input", "method", "period", "method2", "period2"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.FAST, "line");
    desc.declarePath(Values.SLOW, "line2");
    desc.declareIndicator(Values.FAST, "ind");
    desc.declareIndicator(Values.SLOW, "ind2");
    desc.setRangeKeys(Values.FAST, Values.SLOW);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The longer average needs its bars.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    if (index < Math.max(period, period2) - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double fast = series.ma(getSettings().getMAMethod("method"), index, period, input);
    Double slow = series.ma(getSettings().getMAMethod("method2"), index, period2, input);
    if (fast == null || slow == null) return;
    series.setDouble(index, Values.FAST, fast);
    series.setDouble(index, Values.SLOW, slow);

    Double prevFast = series.getDouble(index - 1, Values.FAST);
    Double prevSlow = series.getDouble(index - 1, Values.SLOW);
    boolean hasPrev = prevFast != null && prevSlow != null;
    boolean buy = hasPrev && prevFast <= prevSlow && fast > slow;
    boolean sell = hasPrev && prevFast >= prevSlow && fast < slow;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double close = series.getClose(index);
    if (buy) {
      Coordinate c = new Coordinate(series.getStartTime(index), fast);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_MA_CROSS", Util.round(close, 2), Util.round(fast, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, close);
    }
    if (sell) {
      Coordinate c = new Coordinate(series.getStartTime(index), fast);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_MA_CROSS", Util.round(close, 2), Util.round(fast, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, close);
    }
    series.setComplete(index);
  }
}
