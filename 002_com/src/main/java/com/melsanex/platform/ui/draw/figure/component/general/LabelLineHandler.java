/*
 * Places a labelled line with one click that sets its anchor coordinate and commits at once, with
 * a fixed cursor while the tool is active.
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

class LabelLineHandler extends ComponentTool {
  LabelLineHandler(CompositeGraph gr, ToolDescriptor desc) {
    super(gr, desc);
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph ch, Point2D point, MouseEvent e) {
    return Enums.Cursor.LABELLED_LINE_CURSOR;
  }

  @Override
  public boolean handleClick(ChartGraph chart, Point2D point, MouseEvent e) {
    Coordinate c1 = chart.pointToSnappedCoordinate(point);
    // Keeps the snapped time but snaps the price again to the price scale's tick, so the line sits
    // on a tick value.
    Coordinate c2 = new Coordinate(c1.getTime(), chart.getPriceScale().snapToTick(c1.getValue()));
    component.setCoordinate("origin", c2);
    // Committing here ends placement after this single click.
    commit2(e);
    return true;
  }
}
