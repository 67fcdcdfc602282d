/*
 * Snapshots the graph's zoom state at construction: a bar count and bar offset, or a start time,
 * along with the bar size, bar width and the main graph's vertical paddings. restore() writes
 * these back and reapplies the zoom.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.Objects;

/**
 * Captures the current horizontal/vertical zoom state of the graph so that it can be
 * restored later.
 */
class ZoomContext {
  final CompositeGraph chartView;
  long startTime;
  double barWidth;
  int barCount;
  BarSize barSize;
  double viewX, viewY;
  double barOffset;

  ZoomContext(CompositeGraph chartView) {
    this.chartView = Objects.requireNonNull(chartView);
    startTime = -1;
    barCount = -1;
    this.barOffset = 0;
    // A start time is captured only when the axis is not both bar based and offset based.
    // Otherwise startTime stays -1 and barOffset is captured instead.
    if (chartView.timeAxis.isBarBased() && chartView.timeAxis.isOffsetBased()) {
      barCount = chartView.timeAxis.getBarCount();
      barOffset = chartView.getBarOffset();
    } else {
      startTime = chartView.timeAxis.getStartTime();
    }
    this.barSize = chartView.graphContext.getBarSize();
    this.barWidth = chartView.graphContext.getBarWidth();
    VerticalAxis vaxis = chartView.getMainGraph().getVerticalAxis();
    // viewX holds the top padding and viewY holds the bottom padding.
    this.viewX = vaxis.getTopPadding();
    this.viewY = vaxis.getBottomPadding();
  }

  void restore() {
    VerticalAxis vaxis = chartView.getMainGraph().getVerticalAxis();
    vaxis.setTopPadding(viewX);
    vaxis.setBottomPadding(viewY);
    chartView.graphContext.setBarSize(barSize);
    // The paddings and bar size are set before applyZoom runs. In offset mode, -1 is passed as the
    // start time.
    chartView.applyZoom(0, barWidth, startTime, barOffset);
  }

  public String toString() {
    return "ZoomContext() " + CommonUtil.formatTime(startTime) + " barWidth: " + barWidth + " barSize: " + barSize;
  }
}
