/*
 * A vertical grid line at a precomputed x for a given time, with its own stroke and color;
 * instances sort by time through compareTo.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

class TimeGridLine implements Comparable {
  final TimeAxis timeAxis;
  Stroke stroke;
  Color color;
  double x;
  long time;
  String label;

  TimeGridLine(TimeAxis timeAxis, Stroke stroke, Color color, double x, long time) {
    Objects.requireNonNull(timeAxis);
    this.timeAxis = timeAxis;
    this.color = color;
    this.stroke = stroke;
    this.x = x;
    this.time = time;
  }

  void paint(FXGraphics2D g, Rectangle2D bounds) {
    // x is tested against 0 and the bounds width, so a line outside that span is not drawn at all.
    if (x < 0 || x > bounds.getWidth()) {
      return;
    }
    g.setStroke(stroke);
    // A null color picks up the chart theme's axis line color at paint time.
    Color c = color == null ? timeAxis.chart.getChartTheme().AXIS_LINE : color;
    g.setColor(c);
    g.drawLine(x, bounds.getY(), x, bounds.getMaxY());
  }
  
  public int compareByTime(TimeGridLine tgl) {
    return Long.compare(time, tgl.time);
  }
  
  @Override
  public int compareTo(Object oth) {
    return compareByTime((TimeGridLine)oth);
  }
  
}
