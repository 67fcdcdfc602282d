/*
 * Places a marker with one click: the clicked chart point is snapped to a chart coordinate, stored
 * as the component's center and committed along with the mouse event.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.sdk.common.Enums;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import app.icons.ComponentTool;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class MarkerClickHandler extends ComponentTool
{
  final Enums.MarkerType markerType;

  MarkerClickHandler(CompositeGraph parent, MarkerComponentDescriptor descriptor)
  {
    super(parent, descriptor);
    this.markerType = descriptor.markerType;
  }

  @Override
    public boolean handleClick(ChartGraph source, Point2D p, MouseEvent e)
    {
      // Snapping happens before storing, so the marker lands on the snapped coordinate rather than
      // on the raw pixel point.
      component.setCoordinate("center", source.pointToSnappedCoordinate(p));
      commit2(e);
      return true;
    }
}
