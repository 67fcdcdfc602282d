/*
 * Places a time label with one click. The click is snapped to a chart coordinate and its price
 * rounded to the price scale's minor interval. The result is stored as the "origin" point that
 * InfoLabelFigure reads, then committed.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

class TimeLabelHandler extends ComponentTool {

  TimeLabelHandler(CompositeGraph panel, ToolDescriptor desc) {
    super(panel, desc);
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph panel, Point2D panelPoint, MouseEvent e) {
    return Enums.Cursor.TIME_LABEL_CURSOR;
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D panelPoint, MouseEvent e) {
    Coordinate corner = graph.pointToSnappedCoordinate(panelPoint);
    corner = new Coordinate(corner.getTime(), graph.getPriceScale().roundToMinorInterval(corner.getValue()));
    component.setCoordinate("origin", corner);
    commit2(e);
    // Returning true marks the click as handled.
    return true;
  }
}
