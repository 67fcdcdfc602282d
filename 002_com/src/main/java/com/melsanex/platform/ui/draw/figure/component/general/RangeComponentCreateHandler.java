/*
 * Creation tool for range drawings that snaps to bars. While dragging, it turns the dragged span
 * into start and end coordinates placed at the middle of those bars' price range.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.icons.BoxTool;
import app.icons.ToolDescriptor;

import java.awt.geom.Point2D;

class RangeComponentCreateHandler extends BoxTool
{
  RangeComponentCreateHandler(CompositeGraph graph, ToolDescriptor descriptor)
  {
    super(graph, descriptor);
    snapToBars = true;
  }

  @Override
  protected void updateCorners(ChartGraph graph, Point2D pt)
  {
    var ts = graph.getTimeAxis();
    // The times come from the x extent of the dragged rectangle, and if that span covers no bars
    // nothing is updated.
    var start = ts.xToTimeExact(startHandle.getBounds().getX());
    var end = ts.xToTimeExact(startHandle.getBounds().getMaxX());

    var range = graph.getBarsInRange(start, end);
    if (Util.isEmpty(range)) return;
    var priceRange = ChartUtil.getPriceRange(graph, start, end);
    var startVal = priceRange[0];
    var endVal = priceRange[1];

    // Both points get the midpoint price; for example, range values 100 and 110 give 105.
    component.setCoordinateAt("start", start, (endVal + startVal) / 2);
    component.setCoordinateAt("end", end, (endVal + startVal) / 2);

    startHandle.setStartPoint(graph.timeAndPriceToPoint(start, startVal));
    startHandle.setEndPoint(graph.timeAndPriceToPoint(end, endVal));
  }
}
