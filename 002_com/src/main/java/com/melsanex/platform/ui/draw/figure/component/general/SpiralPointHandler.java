/*
 * Places a new spiral with the mouse. placePoint takes the pointer position as the end of the line
 * being drawn and stores a snapped start coordinate on the component. With relEnd on, the end is
 * kept only as an offset from the start in relLoc, which is where SpiralFigure reads it back;
 * otherwise a snapped end coordinate is stored.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.LineTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.AnchorValue;

import java.awt.geom.Point2D;

class SpiralPointHandler extends LineTool
{
  SpiralPointHandler(CompositeGraph cg, ToolDescriptor descriptor)
  {
    super(cg, descriptor);
  }

  @Override
  protected void placePoint(ChartGraph panel, Point2D pnt)
  {
    endHandle.setEndPoint(pnt);
    // The start is read back from the line handle after the end is set, then snapped before it is
    // stored.
    component.setCoordinate("start", panel.pointToSnappedCoordinate(endHandle.getStartPoint()));
    SettingsBase settings = component.getSettings();
    // With a relative end point only the offset from the start is stored
    if (settings.is("relEnd"))
    {
      // With the pointer at (300,120) and the start at (200,180), the stored offset is (100,-60).
      Point2D p = createPoint(pnt.getX() - endHandle.getStartX(), pnt.getY() - endHandle.getStartY());
      settings.set("relLoc", new AnchorValue(p));
    }
    else
      component.setCoordinate("end", panel.pointToSnappedCoordinate(pnt));
  }
}
