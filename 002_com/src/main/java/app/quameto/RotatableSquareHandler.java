/*
 * Placement tool that writes the dragged line's endpoints to the model as "start" and "end", the
 * keys from which RotatableSquare takes its handles.
 */
package app.quameto;

import app.icons.LineTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

class RotatableSquareHandler extends LineTool {

  RotatableSquareHandler(CompositeGraph g, ToolDescriptor descriptor) {
    super(g, descriptor);
  }

  @Override
  protected void placePoint(ChartGraph graph, Point2D point) {
    // The end point is set first; the start point of the same handle is then read for the "start"
    // coordinate.
    endHandle.setEndPoint(point);
    // Both screen points are converted through the graph's snapping, so stored coordinates may
    // differ slightly from the mouse position.
    component.setCoordinate("start", graph.pointToSnappedCoordinate(endHandle.getStartPoint()));
    component.setCoordinate("end", graph.pointToSnappedCoordinate(point));
  }

}
