/*
 * Places a comment component with the mouse and opens text editing for it. A click places it at
 * the point and opens an editor spanning 250 by 100 px from there. A drag creates a handle that
 * follows the mouse, and on release it places the component at the release point and opens the
 * editor over the dragged box. placeComponent stores either an edge-relative anchor or a snapped
 * chart coordinate, depending on the anchored setting and the type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.TextBox;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.AnchorValue;

import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

class TextCommentHandler extends ComponentTool
{
  /**
   * lastPoint holds the click or press point, which later sets the editor's corner and
   * applyComponent's placement; dragPoint receives each drag position.
   */
  Point2D lastPoint, dragPoint;

  TextCommentHandler(CompositeGraph cg, ToolDescriptor tm) {
    super(cg, tm);
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph p, Point2D pp, MouseEvent e) {
    return Enums.Cursor.TEXT_CURSOR;
  }

  @Override
  public boolean handleClick(ChartGraph plot, Point2D pp, MouseEvent e) {
    placeComponent(plot, component, pp);
    lastPoint = pp;
    e.consume();
    startTextEdit(plot, lastPoint, toPoint(lastPoint.getX()+250, lastPoint.getY()+100));
    return true;
  }

  void placeComponent(ChartGraph p, ComponentModel cm, Point2D pp) {
    SettingsBase settings = cm.getSettings();
    Enums.CommentType type = settings.getEnum("type");
    // Only an anchored plain COMMENT is pinned to a screen position; every other case is tied to a
    // snapped chart coordinate under "center".
    if (settings.is("anchored") && type==Enums.CommentType.COMMENT) {
      Rectangle2D b = p.getBounds();
      Point2D center = toPoint(b.getCenterX(), b.getCenterY());
      double x = pp.getX();
      double y = pp.getY();
      // past the center the offset is stored as a negative distance from the right/bottom edge
      if (x > center.getX()) x = (b.getMaxX()-x)*-1;
      // For example, with bounds 0..600 high, y 500 is stored as -100, while y 200 stays 200.
      if (y > center.getY()) y = (b.getMaxY()-y)*-1;
      settings.set("anchor", new AnchorValue( toPoint(x,y)));
    }
    else cm.setCoordinate("center", p.pointToSnappedCoordinate(pp));
  }

  @Override
  public void onDragStart(ChartGraph p, Point2D pp, MouseEvent e) {
    lastPoint = pp;
    addLine(p, pp, false);
  }

  @Override
  public void onDrag(ChartGraph p, Point2D pp, MouseEvent e, Point2D start) {
    // There is nothing to move until onDragStart's addLine has created startHandle.
    if (startHandle == null) return;
    dragPoint = pp;
    startHandle.setLocation(pp);
    onLineAdded(p);
    p.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph p, Point2D pp, MouseEvent e) {
    e.consume();
    // The component is placed at the release point, while the editor spans from the press point to
    // it.
    placeComponent(p, component, pp);
    if (startHandle != null) startHandle.setLocation(pp);
    startTextEdit(p, lastPoint, pp);
  }

  @Override
  protected void applyComponent(ComponentModel cm, ChartGraph p, MouseEvent e) {
    SettingsBase settings = cm.getSettings();
    TextStyle ft = settings.getTextStyle("font");
    TextBox tb = new TextBox(settings.getString("text"), ft.getFont(), new Insets(0,0,0,0), false);
    // Without a drag handle the box is 250 px wide, the same as the click editor; the center then
    // sits half the box past lastPoint, so a click at (100,50) with a 250 px width and a
    // getHeight3 of 40 gives (225,70).
    tb.setWidth(startHandle==null ? 250 : (int) startHandle.getWidth() );
    placeComponent(p, cm, toPoint(lastPoint.getX()+tb.getWidth()/2d, lastPoint.getY()+tb.getHeight3()/2d));
  }

}
