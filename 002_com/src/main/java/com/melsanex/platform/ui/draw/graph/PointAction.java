/*
 * Callback run with a drawable and the point it acts on.
 */
package com.melsanex.platform.ui.draw.graph;

import app.chart.bars.Drawable;

import java.awt.geom.Point2D;

interface PointAction {
  void run(Drawable node, Point2D point);
}
