/*
 * Draws a red circle with the SOLID_LINE_3PT stroke around a coordinate, which the owning
 * ChartGraph maps to a screen point. Nothing is painted until a coordinate has been set.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Coordinate;
import app.chart.bars.Drawable;

import java.awt.geom.Point2D;

public class CoordinateMarker extends Drawable
{
  Coordinate coordinate;

  public CoordinateMarker(ChartGraph area)
  {
    super(area);
  }

  public Coordinate getCoordinate()
  {
    return coordinate;
  }

  public void setCoordinate(Coordinate coordinate)
  {
    this.coordinate = coordinate;
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    if (coordinate == null) return;
    Point2D pt = ((ChartGraph)getArea()).coordinateToPoint(coordinate);

    g.setStroke(LineStrokes.SOLID_LINE_3PT);
    g.setColor(Colors.red);
    // Offsetting the corner by half of the 16-unit box centres the circle on pt; e.g. pt (100, 50)
    // gives a box from (92, 42) to (108, 58).
    g.drawEllipse(pt.getX()-8.0, pt.getY()-8.0, 16.0, 16.0);
  }
}
