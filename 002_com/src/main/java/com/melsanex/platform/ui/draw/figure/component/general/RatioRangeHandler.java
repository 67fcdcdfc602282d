/*
 * Places a ratio range with a single click. Four coordinates are set from pixel offsets around the
 * click, with the source pair to the left and the target pair to the right, and commit2 finishes
 * the drawing at once.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class RatioRangeHandler extends ComponentTool {
    RatioRangeHandler(CompositeGraph graph, ToolDescriptor descriptor) {
    super(graph, descriptor);
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D pp, MouseEvent e) {
    // For a click at (200, 300) the source spans y 250 to 350 at x 170 and the target spans y 275
    // to 375 at x 230, each 100 pixels tall with the target shifted 25 pixels down.
    component.setCoordinateAt("srcTop", graph.xToTime(pp.getX()-30), graph.pixelToValue(pp.getY()-50));
    component.setCoordinateAt("srcBottom", graph.xToTime(pp.getX()-30), graph.pixelToValue(pp.getY()+50));
    component.setCoordinateAt("top", graph.xToTime(pp.getX()+30), graph.pixelToValue(pp.getY()-25));
    component.setCoordinateAt("bottom", graph.xToTime(pp.getX()+30), graph.pixelToValue(pp.getY()+75));
    commit2(e);
    return true;
  }
  }
