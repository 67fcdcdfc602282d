/*
 * Shows, in a styled label, the time and price at a pointer position that a chart area reports,
 * and clears itself whenever the area changes. onFigureClicked picks one of three formats. A
 * bird's-eye view gives time and value. A chart graph over a bar gives the bar's date with open,
 * high, low, close, volume and range. A chart graph with no bar gives a date or date-time with the
 * value.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.ui.draw.graph.AreaListener;
import com.melsanex.platform.ui.draw.graph.BirdsEyeView;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.DrawableArea;

import app.bars.Bar2;
import app.chart.bars.Drawable;

import java.awt.geom.Point2D;
import java.util.TimeZone;

import javafx.scene.control.Label;

public class ClockLabel extends Label implements Refreshable, AreaListener {

  public ClockLabel() {
    getStyleClass().add("clock");
  }

  @Override
  public void onFigureClicked(DrawableArea target, Drawable figure, Point2D pt) {
    // A null target clears the text and stops.
    if(target == null) {
      setText("");
      return;
    }
    if(target instanceof BirdsEyeView) {
      BirdsEyeView birdsEyeView = (BirdsEyeView)target;
      Coordinate coord = birdsEyeView.toCoordinate(pt);
      // A position with no coordinate leaves the previous text in place.
      if(coord == null) return;
      setText(ChartUtil.formatDateTime(coord.getTime(), birdsEyeView.getContext().getTimeZone())+", "+birdsEyeView.getPriceScale().formatValue(coord.getValue()));
      return;
    }
    // Any target that is not a bird's-eye view is treated as a chart graph, and any other type
    // fails this cast.
    ChartGraph chartGraph = (ChartGraph)target;
    ChartAxis priceScale = chartGraph.getPriceScale();
    TimeZone tz = chartGraph.getChartWindow().getTimeZone();
    Coordinate coord = chartGraph.toCoordinate(pt);
    long time = coord.getTime();
    double value = coord.getValue();
    // The bar under the pointer's x position; null when no bar is there, which selects the shorter
    // format in the else branch.
    Bar2 bar = chartGraph.getBarAt(pt.getX());

    MWInstrument inst = chartGraph.getChartWindow().getInstrument();
    String text="";
    if(bar!=null) {
      value = inst.round(value);
      String timeInfo;
      // Intraday bars show the date and time of their start, while longer bars show only a date
      // formatted for the instrument.
      if(bar.getBarSize().isIntraday()) timeInfo = ChartUtil.formatDateTime(bar.getStartTime(), tz);
      else timeInfo = ChartUtil.formatBarDate(bar.getStartTime(), inst, tz);
      BarData barData = chartGraph.getChartWindow().getBarData();
      float high = bar.getHighPrice(barData);
      float low = bar.getLowPrice(barData);
      float open = bar.getOpenPrice(barData);
      float close = bar.getClosePrice(barData);
      text=timeInfo+","+priceScale.formatValue(value)+ " O:"+inst.format(open)+" H:"+inst.format(high)+" L:"+inst.formatValue(low)+" C:"+inst.formatValue(close);
      // Volume is appended only when it is positive.
      if(bar.getVolume()>0) text+=" V:"+ChartUtil.formatVolume(bar.getVolume());
      // The range is high minus low rounded to the instrument, and a zero range adds nothing. For
      // intraday cash instruments it is given in points to one decimal, e.g. a range of 0.0025
      // with a point size of 0.0001 gives R:25.0.
      float diff = inst.round(high - low);
      if(diff!=0) {
        if(chartGraph.isIntraday() && inst.getType()== InstrumentType.CASH)
          text+=" R:"+Util.formatDouble(diff / inst.getPointSize(), 1);
        else text+=" R:"+inst.formatValue(diff);
      }
    }else{
      // For a continuous session the pointer time plus 36,000,000 ms (ten hours) is formatted as a
      // date only, with no time of day and no rounding of the value.
      if(chartGraph.getChartWindow().getSession().isContinuous()) {
        text = ChartUtil.formatDate(time+(10*60*60*1000), tz)+", "+priceScale.formatValue(value);
      }else{
        value = inst.round(value);
        if(chartGraph.getChartWindow().getBarSize().isIntraday()) text=ChartUtil.formatDateTime(time, tz)+", "+priceScale.formatValue(value);
        else text=ChartUtil.formatDate(time, tz)+", "+priceScale.formatValue(value);
      }
    }
    setText(text);
  }

  /**
   * Any change to the area clears the text.
   */
  @Override
  public void onAreaChanged(DrawableArea area, Object changeOn) {
    setText("");
  }
}
