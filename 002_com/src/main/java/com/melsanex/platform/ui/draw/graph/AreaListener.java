/*
 * Callback interface for clicks on a figure and for area changes; both methods default to doing
 * nothing.
 */
package com.melsanex.platform.ui.draw.graph;

import java.awt.geom.Point2D;
import app.chart.bars.Drawable;

public interface AreaListener
{
  default void onFigureClicked(DrawableArea area, Drawable fig, Point2D p) {}
  default void onAreaChanged(DrawableArea area, Object id) {}
}
