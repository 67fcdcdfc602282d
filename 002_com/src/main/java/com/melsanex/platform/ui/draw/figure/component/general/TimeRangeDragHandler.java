package com.melsanex.platform.ui.draw.figure.component.general;

import java.awt.geom.Point2D;

import app.icons.BoxTool;
import app.icons.RatioModel;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.DoubleValueInfo;

/**
 * Drag behavior for a time range drawn by pressing and dragging the mouse on the chart.
 * In source mode the dragged box becomes the source line and the target line is placed beside it.
 */
class TimeRangeDragHandler extends BoxTool {
  boolean sourceMode;
  
  TimeRangeDragHandler(CompositeGraph pane, TimeRangeComponent mdd) {
    super(pane, mdd);
    sourceMode = mdd.sourceBased;
  }

  /**
   * All coordinates are snapped to bars.
   */
  @Override
  protected void updateCorners(ChartGraph g, Point2D startPt) {
    RatioModel rm = (RatioModel) component;
    if (sourceMode) {
      rm.setCoordinate("srcStart", g.pointToSnappedCoordinate(startHandle.getStartPoint()));
      rm.setCoordinate("srcEnd", g.pointToSnappedCoordinate(startHandle.getEndPoint()));
      rm.getSettings().set("srcHeight", new DoubleValueInfo(startHandle.getHeight()));
      // The target starts with the same height as the source.
      rm.getSettings().set("height", new DoubleValueInfo(startHandle.getHeight()));
      // The target line keeps the dragged width and is offset 50 pixels right and 20 pixels down
      // from the box.
      rm.setCoordinate("start", g.xyToSnappedCoordinate(startHandle.getLeft() + 50, startHandle.getTop() + 20));
      rm.setCoordinate("end", g.xyToSnappedCoordinate(startHandle.getLeft() + 50 + startHandle.getWidth(), startHandle.getTop() + 20));
      // showSrcLine is set here so the figure shows the source line without the refreshState
      // repositioning, because the figure has no previous value yet.
      rm.getSettings().set("showSrcLine", true);
    } else {
      rm.setCoordinate("start", g.pointToSnappedCoordinate(startHandle.getStartPoint()));
      rm.setCoordinate("end", g.pointToSnappedCoordinate(startHandle.getEndPoint()));
      rm.getSettings().set("height", new DoubleValueInfo(startHandle.getHeight()));
    }
  }
}
