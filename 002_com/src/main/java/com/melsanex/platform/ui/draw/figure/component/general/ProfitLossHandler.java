/*
 * Turns one mouse drag into the entry, stop and target anchors of the profit/loss drawing. The
 * entry line runs at the drag's starting height across its horizontal span. The vertical drag
 * distance sets one step, and the targets are spaced one, two and three steps apart in the
 * profitable direction. Direction and target count are copied from the descriptor when the handler
 * is created.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.BoxTool;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

/**
 * Places the entry, stop and target coordinates while the profit/loss tool is dragged.
 */
class ProfitLossHandler extends BoxTool {
  /**
   * Captured at construction; updateCorners reads only buy, so changing the descriptor later does
   * not affect a drag already in progress.
   */
  Enums.ProfitTarget profitTarget;
  boolean buy;

  ProfitLossHandler(CompositeGraph graph, ProfitLossComponent comp) {
    super(graph, comp);
    profitTarget = comp.getDefaultTarget();
    buy = comp.isBuy();
  }

  @Override
  protected void updateCorners(ChartGraph g, Point2D end) {
    // The horizontal span is ordered so a right-to-left drag still yields "el" on the left and
    // "er" on the right; every price point is anchored at startX.
    double startX = minOf(startPoint.getX(), endPoint.getX());
    double endX = maxOf(startPoint.getX(), endPoint.getX());
    double sizeY = Math.abs(endPoint.getY() - startPoint.getY());

    component.setCoordinate("el", g.xyToSnappedCoordinate(startX, startPoint.getY()));
    component.setCoordinate("er", g.xyToSnappedCoordinate(endX, startPoint.getY()));

    // Buy example, with start y at 100: ending at y 80 gives target1 80, target2 60, target3 40
    // and stop 120, and ending at y 120 gives stop 120 with targets 80, 60 and 40. In both cases
    // the drag length becomes the step.
    if (buy) {
      if (endPoint.getY() < startPoint.getY()) {
        component.setCoordinate("target1", g.xyToSnappedCoordinate(startX, endPoint.getY()));
        component.setCoordinate("target2", g.xyToSnappedCoordinate(startX, endPoint.getY() - sizeY));
        component.setCoordinate("target3", g.xyToSnappedCoordinate(startX, endPoint.getY() - sizeY * 2));
        component.setCoordinate("stop", g.xyToSnappedCoordinate(startX, startPoint.getY() + sizeY));
      } else {
        component.setCoordinate("stop", g.xyToSnappedCoordinate(startX, endPoint.getY()));
        component.setCoordinate("target1", g.xyToSnappedCoordinate(startX, startPoint.getY() - sizeY));
        component.setCoordinate("target2", g.xyToSnappedCoordinate(startX, startPoint.getY() - sizeY * 2));
        component.setCoordinate("target3", g.xyToSnappedCoordinate(startX, startPoint.getY() - sizeY * 3));
      }

    } else {
      // Sell example, with start y at 100 and a step of 20: both branches put the stop at 80 and
      // the targets at 120, 140 and 160, whichever way the drag goes.
      if (endPoint.getY() < startPoint.getY()) {
        component.setCoordinate("stop", g.xyToSnappedCoordinate(startX, endPoint.getY()));
        component.setCoordinate("target1", g.xyToSnappedCoordinate(startX, startPoint.getY() + sizeY));
        component.setCoordinate("target2", g.xyToSnappedCoordinate(startX, startPoint.getY() + sizeY * 2));
        component.setCoordinate("target3", g.xyToSnappedCoordinate(startX, startPoint.getY() + sizeY * 3));
      } else {
        component.setCoordinate("stop", g.xyToSnappedCoordinate(startX, startPoint.getY() - sizeY));
        component.setCoordinate("target1", g.xyToSnappedCoordinate(startX, startPoint.getY() + sizeY));
        component.setCoordinate("target2", g.xyToSnappedCoordinate(startX, startPoint.getY() + sizeY * 2));
        component.setCoordinate("target3", g.xyToSnappedCoordinate(startX, startPoint.getY() + sizeY * 3));
      }
    }
  }
}
