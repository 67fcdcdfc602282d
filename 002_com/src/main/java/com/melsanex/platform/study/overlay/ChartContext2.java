/*
 * Computes and paints one time block of a time frame study as a chart figure. calculate looks up
 * the bar indices for the block's start and end times, takes the highest high and lowest low over
 * those bars, and rounds them to the instrument. draw paints an optional background across the
 * block, then, only when the study shows ranges and calculate has succeeded, the range fill, high
 * and low lines, value labels and a vertical range marker. Markers added through addMarker are
 * kept here and in the study so clearMarkers can remove them from both.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Marker;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the time span and the high/low range of one time frame block on the chart.
 */
class ChartContext2 extends Figure {
  long startTime;
  long endTime;
  long extendedEndTime;
  double high, low;
  /**
   * Each marker here was also added to the study through addMarker, and clearMarkers removes it
   * from both.
   */
  List markers = new ArrayList();
  boolean calculated = false;
  final TimeFrameStudy study;

  ChartContext2(TimeFrameStudy compareTMO, long startTime, long endTime) {
    this.study = compareTMO;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  void clearMarkers() {
    for (Iterator iter = markers.iterator(); iter.hasNext();) {
      study.removeFigure((Marker)iter.next());
    }
    markers.clear();
  }

  void addMarker(Marker marker) {
    markers.add(marker);
    study.addFigure(marker);
  }
  
  /**
   * Counts endIndex-startIndex+1 bars ending at endIndex, so start index 10 and end index 14 scan
   * 5 bars. If either time has no index or no extreme is found, it returns early and leaves
   * calculated and the old high and low unchanged.
   */
  void calculate(DataSeries series) {
    if (!study.showRange) return;

    int startIndex = series.findIndex(startTime);
    int endIndex = series.findIndex(endTime);
    if (startIndex < 0 ||endIndex < 0) return;

    Double high = series.highest(endIndex, endIndex-startIndex+1, Enums.BarInput.HIGH);
    Double low = series.lowest(endIndex, endIndex-startIndex+1, Enums.BarInput.LOW);
    if (high == null || low == null) return;
    
    Instrument inst = series.getInstrument();
    this.high = inst.round(high);
    this.low = inst.round(low);
    this.calculated = true;
  }

  @Override public void draw(Graphics2D gc, DrawContext ctx) {
    DataContext dataCtx = ctx.getDataContext();
    DataSeries series = dataCtx.getDataSeries();
    // Skips blocks wholly outside the visible span; when extendRange is set, the right edge tested
    // is extendedEndTime.
    if (startTime > series.getVisibleEndTime()) return;
    if ((study.extendRange ? extendedEndTime : endTime) < series.getVisibleStartTime()) return;

    Rectangle bounds = ctx.getBounds();
    int startX = ctx.translateTime(startTime);
    int endX = ctx.translateTime(endTime);

    if (study.backgroundFill.isEnabled()) {
      gc.setColor(study.backgroundFill.getColor());
      gc.fillRect(startX, bounds.y, endX-startX, bounds.height);
    }

    if (!study.showRange || !calculated) return;
    long currentTime = ctx.getDataContext().getCurrentTime();
    // True when the current time falls between the block start and its extended end. With
    // extendRange, the range then runs to the chart's right edge.
    boolean extends_ = (currentTime >= startTime && currentTime < extendedEndTime);

    endX = ctx.translateTime(study.extendRange ? extendedEndTime : endTime);
    
    if (extends_ && study.extendRange) {
      endX = (int)bounds.getMaxX();
    }
    
    int highY = ctx.translateValue(high);
    int lowY = ctx.translateValue(low);

    // Paint region
    if (study.rangeFill.isEnabled()) {
      gc.setColor(study.rangeFill.getColor());
      gc.fillRect(startX, highY, endX-startX, lowY-highY);
    }

    // Draw upper and lower range lines
    if (study.rangeLine.isEnabled()) {
      gc.setColor(study.rangeLine.getColor());
      gc.setStroke(study.rangeLine.getStroke());
      gc.drawLine(startX, highY, endX, highY);
      gc.drawLine(startX, lowY, endX, lowY);
    }

    // Right-aligned labels and the range marker sit 4 pixels left of the range's end.
    endX -= 4;
    Instrument inst = dataCtx.getInstrument();

    // Print the high/low values
    if (study.valueLabel != null && study.valueLabel.isEnabled()) {
      String highStr = inst.format(high);
      String lowStr = inst.format(low);

      gc.setFont(study.valueLabel.getFont());
      FontMetrics fm = gc.getFontMetrics();
      int w1 = fm.stringWidth(highStr);
      int w2 = fm.stringWidth(lowStr);
      gc.setColor(ctx.getDefaults().getBackgroundColor());
      // Background-coloured boxes behind the text keep it readable over the range lines and fill.
      gc.fillRect(endX-w1-3, highY-fm.getAscent()-3, w1+5, fm.getAscent()+2);
      gc.fillRect(endX-w2-3, lowY+2, w2+5, fm.getAscent()+2);
      gc.setColor(study.valueLabel.getColor());
      gc.drawString(highStr, endX-w1, highY-3);
      gc.drawString(lowStr, endX-w2, lowY+fm.getAscent()+2);
    }

    // Draw vertical range line
    if (study.rangeLabel != null && study.rangeLabel.isEnabled()) {
      double range = high-low;
      String s = inst.format(range);
      // Forex ranges are shown in points. For example, 0.0025 / 0.0001 gives 25, which is passed
      // to Util.round with 1.
      if (inst.getType() == InstrumentType.FOREX)
        s = ""+Util.round(range/inst.getPointSize(), 1);
      gc.setFont(study.rangeLabel.getFont());
      FontMetrics fm = gc.getFontMetrics();
      int w = fm.stringWidth(s);

      gc.setColor(study.rangeLine.getColor());
      gc.setStroke(new BasicStroke(1));
      // Centres the vertical line under the range label text.
      int x = endX - w/2;
      gc.drawLine(x, highY, x, lowY);
      gc.fill(Util.createUpTriangle(x, highY+4, 3));
      gc.fill(Util.createDownTriangle(x, lowY-4, 3));
      gc.setColor(ctx.getDefaults().getBackgroundColor());
      // Places the label box midway between the high and low lines, with the text drawn over it.
      gc.fillRect(endX-w-3, (lowY+highY)/2 - fm.getAscent()/2 - 1, w+5, fm.getAscent()+4);
      gc.setColor(study.rangeLabel.getColor());
      gc.drawString(s, endX-w, (lowY+highY)/2 + fm.getAscent()/2);
    }
  }
}
