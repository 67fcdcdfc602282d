package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Williams Fractals: an up fractal is a bar whose high is above the highs of the bars on each side
 * of it (2 by default), a down fractal one whose low is below their lows. A fractal is known once
 * the bars after it have closed, and is marked above or below its bar.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="FRACTALS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_WILLIAMS_FRACTAL",
  label="LBL_FRACTAL",
  desc="DESC_FRACTAL",
  menu="MENU_BILL_WILLIAMS",
  helpLink="http://www.melsanex.com/studies/williams_fractal.htm",
  signals=true, overlay=true, studyOverlay=true)
public class WilliamsFractal extends Study {
  enum Values {UP, DOWN};
  public enum Signals { UP_FRACTAL, DOWN_FRACTAL };

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("BARS_EACH_SIDE"), 2, 1, 99, 1));
    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("upMarker", "downMarker");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.UP, get("UP_FRACTAL"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.DOWN, get("DOWN_FRACTAL"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Signals.UP_FRACTAL, Enums.ValueType.BOOLEAN, get("UP_FRACTAL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.DOWN_FRACTAL, Enums.ValueType.BOOLEAN, get("DOWN_FRACTAL"), new String[] {}));
    desc.declareSignal(Signals.UP_FRACTAL, get("UP_FRACTAL"));
    desc.declareSignal(Signals.DOWN_FRACTAL, get("DOWN_FRACTAL"));
  }

  @Override
  public void onLoad(Defaults defaults) {
    // A fractal needs period bars on each side of it.
    setMinBars(2 * getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The candidate is period bars back, with period bars on each side of it.
    int bar = index - period;
    if (bar < period) return;
    // Only a completed bar confirms the bars after the candidate.
    if (!ctx.getDataSeries().isBarComplete(index)) return;
    DataSeries series = ctx.getDataSeries();
    double high = series.getHigh(bar);
    double low = series.getLow(bar);
    boolean up = true, down = true;
    for (int i = 1; i <= period; i++) {
      if (series.getHigh(bar - i) >= high || series.getHigh(bar + i) >= high) up = false;
      if (series.getLow(bar - i) <= low || series.getLow(bar + i) <= low) down = false;
    }
    boolean marked = series.isComplete(bar);
    series.setBoolean(index, Signals.UP_FRACTAL, up);
    series.setBoolean(index, Signals.DOWN_FRACTAL, down);
    if (up) {
      series.setDouble(bar, Values.UP, high);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("UP_FRACTAL_AT", Util.round(high, 2));
      if (!marked && marker.isEnabled()) addFigure(new Marker(new Coordinate(series.getStartTime(bar), high), Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.UP_FRACTAL, msg, high);
    }
    if (down) {
      series.setDouble(bar, Values.DOWN, low);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("DOWN_FRACTAL_AT", Util.round(low, 2));
      if (!marked && marker.isEnabled()) addFigure(new Marker(new Coordinate(series.getStartTime(bar), low), Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.DOWN_FRACTAL, msg, low);
    }
    // The candidate bar is complete once it has been judged, so its marker is added only once.
    series.setComplete(bar);
  }
}
