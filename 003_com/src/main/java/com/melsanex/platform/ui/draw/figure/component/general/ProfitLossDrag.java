package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ProfitTarget;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.geom.Point2D;

/** Places the entry, stop and target points of a profit/loss figure while it is dragged out with the mouse. */
class ProfitLossDrag extends Components.RatioDrawing {
  /**
   * Both fields are copied from the definition once, in the constructor.
   */
  ProfitTarget profitTarget;
  boolean buy;

  ProfitLossDrag(CompositeGraph graph, ProfitLossComponent def) {
    super(graph, def);
    this.profitTarget = def.getDefaultTarget();
    this.buy = def.isBuy();
  }

  @Override
  protected void updatePoints(Graph g, Point2D currentPoint) {
    // The entry spans the full horizontal drag, whichever way the mouse moved.
    double left = min(startPoint.getX(), endPoint.getX());
    double right = max(startPoint.getX(), endPoint.getX());
    // Price distance of the drag rounded to a tick; every stop and target is a multiple of it from
    // the entry.
    double diff = roundToTick(endPoint.getY() - startPoint.getY());
    dragStartPoints.put("el", g.toPoint(left, startPoint.getY()));
    dragStartPoints.put("er", g.toPoint(right, startPoint.getY()));
    if (buy) {
      // Screen y grows downward, so a smaller end y means the mouse moved upward. For a buy, the
      // end point becomes target 1, and the stop sits the same distance below the entry. Example:
      // start y 200, end y 150, diff -50 gives target1 150, target2 150 plus -50 = 100, stop 200
      // minus -50 = 250.
      if (endPoint.getY() < startPoint.getY()) {
        dragStartPoints.put("target1", g.toPoint(left, endPoint.getY()));
        dragStartPoints.put("target2", g.toPoint(left, endPoint.getY() + diff));
        dragStartPoints.put("target3", g.toPoint(left, endPoint.getY() + diff*2));
        dragStartPoints.put("stop", g.toPoint(left, startPoint.getY() - diff));
      } else {
        // Dragging downward on a buy places the stop at the mouse. The targets step away from the
        // entry by one, two and three times diff.
        dragStartPoints.put("stop", g.toPoint(left, endPoint.getY()));
        dragStartPoints.put("target1", g.toPoint(left, startPoint.getY() - diff));
        dragStartPoints.put("target2", g.toPoint(left, startPoint.getY() - diff*2));
        dragStartPoints.put("target3", g.toPoint(left, startPoint.getY() - diff*3));
      }
    } else {
      if (endPoint.getY() < startPoint.getY()) {
        dragStartPoints.put("stop", g.toPoint(left, endPoint.getY()));
        dragStartPoints.put("target1", g.toPoint(left, startPoint.getY() + diff));
        dragStartPoints.put("target2", g.toPoint(left, startPoint.getY() + diff*2));
        dragStartPoints.put("target3", g.toPoint(left, startPoint.getY() + diff*3));
      } else {
        dragStartPoints.put("stop", g.toPoint(left, startPoint.getY() - diff));
        dragStartPoints.put("target1", g.toPoint(left, startPoint.getY() + diff));
        dragStartPoints.put("target2", g.toPoint(left, startPoint.getY() + diff*2));
        dragStartPoints.put("target3", g.toPoint(left, startPoint.getY() + diff*3));
      }
    }
  }
}
