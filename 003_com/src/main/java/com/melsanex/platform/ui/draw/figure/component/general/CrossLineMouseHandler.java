/*
 * Places a cross line with one press: the press point becomes a chart coordinate stored as the
 * instance's "center", and the tool completes at once without waiting for a drag or release.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;
import ratio.ActionDefinition;
import ratio.DrawTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

/** Mouse handler for cross line drawing */
class CrossLineMouseHandler extends DrawTool
{
  CrossLineMouseHandler(CompositeGraph parent, ActionDefinition item)
  {
    super(parent, item);
  }

  @Override
  public boolean onPressed(Graph p, Point2D pp, MouseEvent e)
  {
    var c = p.toCoordinate(pp);
    md.set("center", c);
    complete(e);
    return true;
  }
}
