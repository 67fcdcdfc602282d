/*
 * Places a new popup note with a single click and then opens text editing. When the note is
 * anchored, the click is stored as a screen offset in the "anchor" setting. Otherwise the "center"
 * coordinate is set to the snapped chart point. In both cases an editor box 250 by 100 pixels,
 * centred on the click, is opened.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.AnchorValue;

class PopupNoteMouseHandler extends ComponentTool {
  PopupNoteMouseHandler(CompositeGraph cw, ToolDescriptor descriptor) {
    super(cw, descriptor);
  }
  
  @Override
  public boolean handleClick(ChartGraph c, Point2D pt, MouseEvent me) {
    if (component.getSettings().is("anchored")) {
      var bounds = c.getBounds();
      // Past the center, the anchor is stored as a negative offset from the right/bottom edge
      var x = pt.getX() > bounds.getCenterX() ? (bounds.getMaxX()-pt.getX())*-1 : pt.getX();
      var y = pt.getY() > bounds.getCenterY() ? (bounds.getMaxY()-pt.getY())*-1 : pt.getY();
      component.getSettings().set("anchor", new AnchorValue(toCoordinate(x, y)));
    }
    else component.setCoordinate("center", c.pointToSnappedCoordinate(pt));
    var width = 250.0;
    var height = 100.0;
    // The editor's top-left corner is half the box size up and left of the click, and the
    // bottom-right corner is the full size beyond that, both converted to coordinates.
    var tlPt = toCoordinate(pt.getX()-width/2, pt.getY()-height/2);
    var brPt = toCoordinate(tlPt.getX()+width, tlPt.getY()+height);
    startTextEdit(c, tlPt, brPt);
    return true;
  }
}
