/*
 * Places a Gann grid with the inherited two-point line tool: the end handle's start becomes
 * control1 and the clicked point becomes control2.
 */
package app.quameto;

import app.icons.LineTool;
import app.icons.ToolDescriptor;

import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

/**
 * Tool that places the two control points of a Gann Grid.
 */
class GannGridHandler extends LineTool
{
  GannGridHandler(CompositeGraph composite, ToolDescriptor desc)
  {
    super(composite, desc);
  }

  @Override
  protected void placePoint(ChartGraph panel, Point2D point)
  {
    // The end handle is updated first so both coordinates can be taken from it and snapped in the
    // same step.
    endHandle.setEndPoint(point);
    component.setCoordinate("control1", panel.pointToSnappedCoordinate(endHandle.getStartPoint()));
    component.setCoordinate("control2", panel.pointToSnappedCoordinate(point));
  }
}
