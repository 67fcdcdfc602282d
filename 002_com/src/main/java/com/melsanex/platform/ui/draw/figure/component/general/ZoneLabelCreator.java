/*
 * Places a zone label with a single click and commits it immediately.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class ZoneLabelCreator extends ComponentTool {
  ZoneLabelCreator(CompositeGraph chartPanel, ToolDescriptor descriptor) {
    super(chartPanel, descriptor);
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph chart, Point2D point, MouseEvent evt) {
    return Enums.Cursor.ANNOTATION_CURSOR;
  }

  @Override
  public boolean handleClick(ChartGraph chart, Point2D point, MouseEvent evt) {
    // Top and bottom share the time at 50 pixels left of the click and sit at y minus and plus 50.
    // For example, a click at (400,300) uses x 350 and y 250 and 350.
    long index = chart.xToTime(point.getX()-50);
    component.setCoordinateAt("top", index, chart.pixelToValue(point.getY() - 50));
    component.setCoordinateAt("bottom", index, chart.pixelToValue(point.getY() + 50));

    commit2(evt);
    return true;
  }
}
