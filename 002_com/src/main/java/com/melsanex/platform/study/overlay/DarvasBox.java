/*
 * Builds Darvas-style boxes over the whole bar history. A box starts at a new high, then gains a
 * top edge and a bottom edge as bars pass without a new high, and it breaks out when price leaves
 * a completed box. Every bar update reruns calculateValues from bar 0 after clearing all figures,
 * so boxes, markers and signals are rebuilt from scratch each time. The topLine and bottomLine
 * fields hold the provisional edges so each redraw replaces the last one. addBoxSignal turns
 * breakouts into markers and signals.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace="com.melsanex", id="ID_DARVAS", rb="com.melsanex.platform.study.nls.strings2", name="NAME_DARVAS_BOX",
    label="LBL_DARVAS", desc="DESC_DARVAS", menu="MENU_OVERLAYS", helpLink="http://www.charting-docs.example/studies/darvas_box.htm",
    signals = true, overlay = true, studyOverlay = true)
public class DarvasBox extends Study
{
  /**
   * Last provisional top and bottom edges added as figures. They are kept so that drawTopLine,
   * drawBottomLine and drawBox can remove them before adding a replacement.
   */
  private Figure topLine, bottomLine;

  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUT"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 4, 1, 999, 1));

    SettingGroup pgrp = tab.addGroup(get("BOX"));
    pgrp.addRow(new PathDescriptor("line", get("BOX"), defaults.getLineColor(), 1.0f, null, true, true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 4, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(DarvasBox.Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(DarvasBox.Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(DarvasBox.Signals.SELL, get("SELL"));
    desc.declareSignal(DarvasBox.Signals.BUY, get("BUY"));
  }

  @Override
  public void onLoad(Defaults defaults) 
  {
    int period = getSettings().getInteger("period");
    // State 5 is first reached 4*period-1 bars after a box high: counter must reach 2*period, then
    // rises must reach 2*period. So period*4 bars, 16 for the default of 4, covers one full box
    // cycle.
    setMinBars(period * 4);
  }

  @Override
  public void onBarUpdate(DataContext ctx) 
  {
    // Recomputes from the first bar on every update because the box state depends on the whole
    // history.
    calculateValues(ctx);
  }

  @Override
  protected void calculateValues(DataContext ctx) 
  {
    int period = getSettings().getInteger("period");
    DataSeries series = ctx.getDataSeries();
    // Removes everything drawn by the previous pass, markers included, before rebuilding.
    clearFigures();

    // state is 0 before any box and 1 right after a new box high. State 2 draws the top edge, 3
    // draws both edges, 4 extends only the bottom edge, and 5 marks a box ready to break out.
    // b_high starts at 0 so, for positive prices, the first bar opens the first box.
    int state = 0;
    double box=0, b_high=0, b_low=0;
    int counter=0, b_index=0, rises=0;
    int lastIndex = series.getEndIndex()-1;
    for(int i = 0; i <= lastIndex; i++) {
      double high = series.getHigh(i);
      double low = series.getLow(i);
      // counter counts bars since the current box high or the last reset. Example with period 4
      // and a box high at bar 10: bar 14 enters state 2, bar 18 state 3 with rises 1, bar 21
      // reaches rises 4 and state 4, and bar 25 reaches rises 8 and state 5, if no new low occurs.
      counter++;
      if (counter >= period) state = 2;            // no new high after period
      // The state is reset to 3 on every bar past period*2 before the lines below lift it. rises
      // is zeroed at each new low, so a new low drops the box back to state 3 on the next bar.
      if (counter >= period*2) { state = 3; rises++; } // bars past period*2 without a new low
      if (counter >= period*2 && rises >= period) state = 4;
      if (counter >= period*2 && rises >= 2*period) state = 5;

      if (high > b_high) {              // new high formed
        // Upward breakout: the box is closed at this bar, and b_high is set to 0 so that, with
        // positive prices, the next bar's high starts a fresh box.
        if (state == 5) {               // breakout of full box
          drawBox(series, b_index, b_high, i, b_low);
          addBoxSignal(ctx, i, high, true);
          state = 1;
          counter=0;
          rises=0;
          b_high = 0;
        }
        else {
          // A higher high before the box is complete restarts the box at this bar, takes this
          // bar's low as the box low and drops back to state 1.
          b_high = high;
          b_low = low;
          b_index = i;
          counter=0;
          rises=0;
          state = 1;
        }
      }
      else {
        if (low < b_low)           // new low formed
        { 
          // Downward breakout of a complete box. continue skips the edge drawing below because the
          // box has just been closed.
          if (state == 5) 
          {                        // breakout of full box
            drawBox(series, b_index, b_high, i, b_low);
            addBoxSignal(ctx, i, low, false);
            state = 1;
            counter=0;
            rises=0;
            b_high = 0;
            continue;
          }
          else {
            // A lower low before completion only lowers the box floor and restarts the rise count,
            // keeping the box start and top.
            b_low = low;
            rises=0;
          }
        }
        // Only provisional edges are drawn here. In state 4 the earlier top edge stays on the
        // chart while the bottom edge is extended, and in state 5 neither edge is redrawn.
        if (state == 2) drawTopLine(series, b_index, i, b_high); 
        if (state == 3) drawTopLine(series, b_index, i, b_high); 
        if (state == 3) drawBottomLine(series, b_index, i, b_low); 
        if (state == 4) drawBottomLine(series, b_index, i, b_low); 
      } 
    }
  }

  /**
   * With up true, a break above the box top gets the downMarker at the top and a SELL signal. With
   * up false, a break below gets the upMarker at the bottom and a BUY signal. Both anchor at the
   * breakout bar and the given price.
   */
  protected void addBoxSignal(DataContext ctx, int i, double price, boolean up)
  {
    DataSeries series = ctx.getDataSeries();

    if (up) {
      Coordinate coord = new Coordinate(series.getStartTime(i), price);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String txt = get("SELL_DARVAS_BOX_HIGH", Util.round(price, 2));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, txt));
      ctx.signal(i, DarvasBox.Signals.SELL, txt, price);
    }

    if (!up) {
      Coordinate coord = new Coordinate(series.getStartTime(i), price);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String txt = get("BUY_DARVAS_BOX_LOW", Util.round(price, 2));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, txt));
      ctx.signal(i, DarvasBox.Signals.BUY, txt, price);
    }
  }

  protected void drawBox(DataSeries series, int b_index, double b_high, int endIndex, double b_low)
  {
    // When the "line" path is disabled, nothing is drawn and the provisional edges stay in place.
    if (getSettings().getPath("line").isEnabled()) 
    {
      if (topLine != null) removeFigure(topLine);
      if (bottomLine != null) removeFigure(bottomLine);

      PathInfo pathInfo = getSettings().getPath("line");
      // Four segments close the box: the top runs from the box start to the breakout bar, the
      // right side runs down at the breakout bar, the bottom runs back to the start, and the left
      // side runs up at the start.
      Coordinate tStart = new Coordinate(series.getStartTime(b_index), b_high);
      Coordinate tEnd = new Coordinate(series.getStartTime(endIndex), b_high);
      addFigure(new Line(tStart, tEnd, pathInfo));
      Coordinate rStart = new Coordinate(series.getStartTime(endIndex), b_high);
      Coordinate rEnd = new Coordinate(series.getStartTime(endIndex), b_low);
      addFigure(new Line(rStart, rEnd, pathInfo));
      Coordinate bStart = new Coordinate(series.getStartTime(endIndex), b_low);
      Coordinate bEnd = new Coordinate(series.getStartTime(b_index), b_low);
      addFigure(new Line(bStart, bEnd, pathInfo));
      Coordinate lStart = new Coordinate(series.getStartTime(b_index), b_low);
      Coordinate lEnd = new Coordinate(series.getStartTime(b_index), b_high);
      addFigure(new Line(lStart, lEnd, pathInfo));
    }
  }

  protected void drawTopLine(DataSeries series, int b_index, int endIndex, double b_high)
  {
    if (getSettings().getPath("line").isEnabled()) 
    {
      PathInfo pathInfo = getSettings().getPath("line");
      Coordinate tStart = new Coordinate(series.getStartTime(b_index), b_high);
      Coordinate tEnd = new Coordinate(series.getStartTime(endIndex), b_high);

      // Replaces the previous provisional top edge so that only the latest extension stays on the
      // chart.
      if (topLine != null) removeFigure(topLine);
      topLine = new Line(tStart, tEnd, pathInfo);
      addFigure(topLine);
    }
  }

  protected void drawBottomLine(DataSeries series, int b_index, int endIndex, double b_low)
  {
    if (getSettings().getPath("line").isEnabled()) 
    {
      PathInfo pathInfo = getSettings().getPath("line");
      Coordinate bStart = new Coordinate(series.getStartTime(b_index), b_low);
      Coordinate bEnd = new Coordinate(series.getStartTime(endIndex), b_low);

      // Same replacement rule as the top edge, using the bottomLine field.
      if (bottomLine != null) removeFigure(bottomLine);
      bottomLine = new Line(bStart, bEnd, pathInfo);
      addFigure(bottomLine);
    }
  }

/**
 * Each constant is both an exported boolean value key and the signal identifier passed to
 * ctx.signal.
 */
enum Signals { SELL, BUY }
}
