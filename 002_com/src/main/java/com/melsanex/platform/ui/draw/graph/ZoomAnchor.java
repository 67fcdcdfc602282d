/*
 * Holds a zoom reference point for a graph: a time, a bar width and an end time, exposed through
 * getters.
 */
package com.melsanex.platform.ui.draw.graph;

public class ZoomAnchor {
  long time;
  double barWidth;
  long endTime;
  CompositeGraph graph;
  
  /**
   * The graph parameter comes before endTime in the argument list.
   */
  public ZoomAnchor(long time, double barWidth, CompositeGraph graph, long endTime) { this.time = time; this.barWidth = barWidth; this.endTime = endTime; this.graph = graph; }
  public long getTime() { return time; }
  public double getBarWidth() { return barWidth; }
  public long getEndTime() { return endTime; }
  public CompositeGraph getGraph() { return graph; }
}
