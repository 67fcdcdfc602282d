/*
 * Draws a red ring around one chart coordinate. The coordinate is set from outside, and each
 * render maps it to pixels through the owning ChartPane.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.ui.draw.graph.GraphElements.ChartElement;

import java.awt.geom.Point2D;

public class CoordinateMarkerItem extends ChartElement
{
  Coordinate coordinate;

  public CoordinateMarkerItem(ChartPane graph)
  {
    super(graph);
  }

  public Coordinate getCoordinate()
  {
    return coordinate;
  }

  public void setCoordinate(Coordinate c)
  {
    this.coordinate = c;
  }

  @Override
  public void render(FXGraphics2D g)
  {
    // With no coordinate set, nothing is drawn.
    if (coordinate == null) return;
    Point2D p = ((ChartPane)getGraph()).coordinateToPoint(coordinate);
    g.setStroke(Strokes.SOLID_LINE_3PT);
    g.setColor(Colors.red);
    // A 16-wide box offset by 8 centres a circle of radius 8 on the point; e.g. point (100, 50)
    // gives a box starting at (92, 42).
    g.drawOval(p.getX() - 8, p.getY() - 8, 16, 16);
  }
}
