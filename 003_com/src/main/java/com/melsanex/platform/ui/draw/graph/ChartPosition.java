/*
 * Holds a chart view's start and end times and bar width, together with the chart they belong to,
 * and exposes each through a getter.
 */
package com.melsanex.platform.ui.draw.graph;

public class ChartPosition {
  long startTime;
  double barWidth;
  long endTime;
  CompositeGraph chart;

  /**
   * The arguments come in a different order from the fields: the chart comes before endTime.
   */
  public ChartPosition(long startTime, double barWidth, CompositeGraph chart, long endTime) {
    this.startTime = startTime;
    this.barWidth = barWidth;
    this.endTime = endTime;
    this.chart = chart;
  }

  public long getStartTime() { return startTime; }

  public double getBarWidth() { return barWidth; }

  public long getEndTime() { return endTime; }

  public CompositeGraph getChart() { return chart; }
}
