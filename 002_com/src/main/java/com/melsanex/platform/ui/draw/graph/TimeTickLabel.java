package com.melsanex.platform.ui.draw.graph;

import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;

import java.awt.Color;

/**
 * Stores a time tick label for the time axis. 
 */
class TimeTickLabel implements Comparable {
  TextLabel textLayout;
  double x, width;
  long time;
  TimeAxis timeAxis;
  double left = 0, right = 0;
  
  /**
   * left and right cover the label width plus the label gap, centered on the cached x of the time;
   * a 50 pixel label with a 10 pixel gap spans x-30 to x+30.
   */
  TimeTickLabel(TimeAxis timeAxis, long time, String label, double x, double width) {
    this.timeAxis = timeAxis;
    this.time = time;
    this.x = x;
    this.width = width;
    this.textLayout = timeAxis.getTextLayout(label);
    double rx = timeAxis.timeToXCached(time);
    int pw = timeAxis.chart.getSettings().getLabelGap();
    left = rx - width/2 - pw/2;
    right = left + width + pw;
  }
  
  boolean drawLabel(FXGraphics2D g, Color color, double maxX, boolean wide, TimeTickLabel prevTick, TimeTickLabel nextTick) { 
    if (x > maxX) { // outside the range of the axis (label is clipped)
      return false;
    }
    if (x + width/2 < 0) { // skip any labels that are past the edge
      return false;
    }
    g.setColor(color);
    g.setStroke(LineStrokes.SOLID_LINE);
    textLayout = textLayout.withColor(timeAxis.chart.getChartTheme().AXIS_TEXT);
    if (wide) {
      g.drawLine(x, 0, x, 5);
    }
    //  Don't let the text go off the end of the axis 
    double tx = x - width/2.0;
    // A label pushed in from the left edge is moved back left if it would run within 2 pixels of
    // the next label.
    if (tx < 0) { // off the left end
      tx = 0;
      if (nextTick != null && tx + width >= nextTick.x - nextTick.width/2 - 2) {
        tx = nextTick.x - nextTick.width/2 - width - 2;
      }
    }
    // A label at the right edge is pulled inside, but never over the previous label; it is dropped
    // if it would still pass the end by more than 10 pixels.
    if (tx + width > maxX) { // off the right end
      tx = maxX - width;
      if (prevTick != null && tx < prevTick.x + prevTick.width/2 + 2) { // make sure we don't clip the prevTick
        tx = prevTick.x + prevTick.width/2 + 2;
        if (tx + width > maxX + 10) { // still clipping, just skip this one
          return false;
        }
      }
    }
    // Returns true only when the label was actually drawn.
    textLayout.draw(g, tx-1, wide ? 6 : 3);
    return true;
  }
  
  public int compareByTime(TimeTickLabel label) {
    return Long.compare(time, label.time);    
  }
  
  @Override
  public int compareTo(Object oth) {
    return compareByTime((TimeTickLabel)oth);
  }
}
