/*
 * Handles placing a new price guide with the mouse. While the mouse hovers, a crosshair indicator
 * with the reserved id "__GUIDE__" and a horizontal GuideLine follow the snapped value under the
 * pointer. The guide moves between graphs when the pointer does. A press writes that snapped value
 * into the new component's data and commits it, and clear removes the hover indicator.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.GraphScale;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import component.ComponentDescriptor;
import component.ComponentHandler;
import guides.GuideLine;
import settings.DoubleValue;

class PriceGuideHandler extends ComponentHandler
{
  PriceGuideHandler(ChartModel model, ComponentDescriptor descriptor)
  {
    super(model, descriptor);
  }

  @Override
  public Enums.Cursor getCursor(BaseGraph graph, Point2D p, MouseEvent e)
  {
    return Enums.Cursor.PRICE_LABEL_CURSOR;
  }

  @Override
  public boolean onPress(BaseGraph graph, Point2D p, MouseEvent e)
  {
    // The pointer y is snapped to the scale step, so the placed guide matches where the hover
    // preview was drawn.
    double y = graph.yToValue(p.getY());
    y = graph.getScale().snap(y);
    data.set("value", new DoubleValue(y));
    commitChange(e);
    return true;
  }

  @Override
  public void clear()
  {
    if (guide != null)
      ((BaseGraph)guide.getGraph()).getScale().removeIndicator("__GUIDE__");
    super.clear();
  }

  @Override
  public void onHover(BaseGraph graph, Point2D p, MouseEvent e)
  {

    GraphScale scale = graph.getScale();
    double value = scale.snap(graph.yToValue(p.getY()));
    double y = graph.valueToY(value);

    scale.putIndicator("__GUIDE__", value, graph.getTheme().getColors().getCrossHairInd());
    // The first hover creates the guide. A hover over another graph first removes the indicator
    // and guide from the old graph and refreshes it, then recreates them on the new one. Otherwise
    // only the end points move.
    if (guide == null)
      graph.addItems(guide = new GuideLine(toPoint(0, y), toPoint(graph.getPlotBounds().getMaxX(), y), getGuideStyle(), graph, false));
    else if (graph != guide.getGraph())
    {
      BaseGraph oldGraph = (BaseGraph)guide.getGraph();
      oldGraph.getScale().removeIndicator("__GUIDE__");
      oldGraph.removeItems(guide);
      oldGraph.refresh();

      graph.addItems(guide = new GuideLine(toPoint(0, y), toPoint(graph.getPlotBounds().getMaxX(), y), getGuideStyle(), graph, false));
    }
    else
    {
      guide.setStart(toPoint(0, y));
      guide.setEnd(toPoint(graph.getPlotBounds().getMaxX(), y));
    }
    graph.refresh();
  }

}
