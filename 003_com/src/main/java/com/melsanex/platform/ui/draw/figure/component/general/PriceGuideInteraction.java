/*
 * Places a price guide. While the mouse moves over a graph, it shows a preview line and an axis
 * marker under the "__GUIDE__" key and moves both when the pointer enters another graph; a press
 * stores the rounded price and commits. onDeselect removes the preview marker from the graph that
 * holds the preview item kept in definition.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class PriceGuideInteraction extends ratio.DrawTool {
  PriceGuideInteraction(CompositeGraph graph, ratio.ActionDefinition desc) {
    super(graph, desc);
  }

  @Override
  public Enums.Cursor getCursor(Graph g, Point2D p, MouseEvent e) {
    return Enums.Cursor.PRICE_LABEL_CURSOR;
  }

  @Override
  public boolean onMousePressed(Graph g, Point2D p, MouseEvent e) {
    // The stored value is rounded by the axis, unlike the preview marker, which uses the raw value
    // at the pointer's y.
    instance.setValue("value", new values.DoubleValue(g.getVerticalAxis().roundValue(g.yToValue(p.getY()))));
    commitInteraction(e);
    return true;
  }

  @Override
  public void onDeselect() {
    // definition stays null if the pointer never moved over a graph, so there is nothing to
    // remove.
    if (definition != null)
      ((Graph)definition.getChartTheme()).getVerticalAxis().removeSeries("__GUIDE__");
    super.onDeselect();
  }

  // Shows a preview guide line that follows the mouse
  @Override
  public void onMouseMoved(Graph graph, Point2D point, MouseEvent ev) {
    VerticalAxis s = graph.getVerticalAxis();
    s.addSeries("__GUIDE__", s.yToValue(point.getY()), graph.getChart().getTheme().getCrossHairInd());
    // The first move builds the preview item and adds it to the graph.
    if (definition == null) {
      definition = new guide.EdgeHandle(createPoint(0.0, point.getY()), createPoint(graph.getBounds().getMaxX(), point.getY()), getDefaultLine(), graph, false);
      graph.addItems(new drawing.GraphItem[]{definition});
    }
    else if (graph != definition.getChartTheme()) {
      // On a graph change, the old graph loses its marker and item and is repainted before a new
      // item is built on the current graph.
      Graph parent = (Graph)definition.getChartTheme();
      parent.getVerticalAxis().removeSeries("__GUIDE__");
      parent.removeItems(new drawing.GraphItem[]{definition});
      parent.repaint();
      definition = new guide.EdgeHandle(createPoint(0.0, point.getY()), createPoint(graph.getBounds().getMaxX(), point.getY()), getDefaultLine(), graph, false);
      graph.addItems(new drawing.GraphItem[]{definition});
    }
    else {
      // On the same graph only the endpoints move to the new y, spanning x 0 to the right edge.
      definition.setStart(createPoint(0.0, point.getY()));
      definition.setEnd(createPoint(graph.getBounds().getMaxX(), point.getY()));
    }
    graph.repaint();
  }
}
