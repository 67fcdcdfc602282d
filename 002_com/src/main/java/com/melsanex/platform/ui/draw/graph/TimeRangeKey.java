/*
 * Immutable start and end times used as a hash key; equality and hash ignore the chart, which only
 * supplies the range fill color.
 */
package com.melsanex.platform.ui.draw.graph;

import java.awt.Color;

public class TimeRangeKey {
  private final long startTime, endTime;
  private final int hash;
  private ChartModel chart;

  public TimeRangeKey(long startTime, long endTime, ChartModel chart) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.chart = chart;
    // The hash is that of the string "start:end", for example "100:200" for 100 and 200, and is
    // computed once because both times are final.
    hash = (startTime+":"+endTime).hashCode();
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public Color getAxisRangeColor() { return chart.getChartTheme().getAxisRangeFill(); }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    try {
      TimeRangeKey so = (TimeRangeKey) obj;
      return startTime == so.startTime && endTime == so.endTime;
   } catch (Exception e) {
     return false;
    }

  }

  @Override
  public int hashCode() {
    return hash;
  }
  
}
