/*
 * Captures a graph's zoom and scroll state when constructed and restores it through apply. The
 * constructor reads the time axis position, bar size, bar width and main plot scroll. apply writes
 * the scroll and bar size back, then calls zoomAndScroll.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BarSize;

class ZoomContext {
  long time;
  double barWidth;
  int barOffset;
  BarSize barSize;
  double offset;
  double scrollX, scrollY;
  
  final CompositeGraph graph;
  
  ZoomContext(CompositeGraph graph2) {
    this.graph = graph2;
    this.time = -1;
    this.barOffset = -1;
    this.offset = 0;
    // Index-based axes that have a bar index record barOffset and offset, leaving time at -1.
    // Otherwise only time is recorded, with offset 0.
    if (graph.timeAxis.isIndexBased() && graph.timeAxis.hasBarIndex()) {
      this.barOffset = graph.timeAxis.getBarIndex();
      this.offset = graph.getOffset();
    }
    else
      this.time = graph.timeAxis.getTime();
    this.barSize = graph.context.getBarSize();
    this.barWidth = graph.context.getBarWidth();
    GraphScale scale = graph.getMainPlot().getScale();
    this.scrollX = scale.getScrollX();
    this.scrollY = scale.getScrollY();
  }
  
  void apply() {
    GraphScale scale = graph.getMainPlot().getScale();
    scale.setScrollX(this.scrollX);
    scale.setScrollY(this.scrollY);
    graph.context.setBarSize(this.barSize);
    graph.zoomAndScroll(0, this.barWidth, this.time, this.offset);
  }
  
  @Override
  public String toString() {
    return "ZoomContext() " + Util.formatMMMDDHH(this.time) +  " barWidth: " + this.barWidth + " barSize: " + this.barSize;
  }

}
