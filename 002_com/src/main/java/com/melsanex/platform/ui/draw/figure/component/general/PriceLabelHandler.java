/*
 * Places a price label with one click. The tool shows the price-label cursor; a click turns the
 * point into a snapped chart coordinate, rounds its price to the nearest price-scale tick, stores
 * it as "origin" for the figure to read, and commits the component.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class PriceLabelHandler extends ComponentTool
{
  PriceLabelHandler(CompositeGraph panel, ToolDescriptor figureDesc)
  {
    super(panel, figureDesc);
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph panel, Point2D point, MouseEvent e)
  {
    return Enums.Cursor.PRICE_LABEL_CURSOR;
  }

  @Override
  public boolean handleClick(ChartGraph panel, Point2D point, MouseEvent e)
  {
    Coordinate coord = panel.pointToSnappedCoordinate(point);
    coord = new Coordinate(coord.getTime(), panel.getPriceScale().snapToTick(coord.getValue()));
    component.setCoordinate("origin", coord);
    commit2(e);
    return true;
  }
}
