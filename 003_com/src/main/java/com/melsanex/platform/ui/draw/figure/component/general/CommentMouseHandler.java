/*
 * Places comment text with the mouse. A press stores the anchor and places text in a default box
 * 250 by 100 below and to the right of the press point. A move only tracks the start point, a drag
 * repositions the existing drawing, and a release recomputes the anchor and places text between
 * the start and release points. startPoint is shared state: fitToText reads the value left by the
 * last press or move. updateAnchor records either an edge-relative offset for anchored comments or
 * a chart coordinate.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;
import app.info.PointInfo;
import drawings.TextBlock;
import ratio.ActionDefinition;
import ratio.ComponentInstance;
import ratio.DrawTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

/** Mouse handler for text based drawings */
class CommentMouseHandler extends DrawTool
{
  /**
   * startPoint is written by onPressed and onMove and read by onRelease and fitToText; dragPoint
   * holds the last drag position.
   */
  Point2D startPoint, dragPoint;

  CommentMouseHandler(CompositeGraph parent, ActionDefinition item)
  {
    super(parent, item);
  }

  @Override
  public Enums.Cursor getCursor(Graph p, Point2D pp, MouseEvent e)
  {
    return Enums.Cursor.TEXT_CURSOR;
  }

  @Override
  public boolean onPressed(Graph p, Point2D pp, MouseEvent e)
  {
    updateAnchor(p, md, pp);
    this.startPoint = pp;
    // Consuming the JavaFX event stops it propagating to other handlers.
    e.consume();
    // Default box corner: for a press at (100, 80) the second point is built from (350, 180).
    Point2D pp2 = toGraphPoint(startPoint.getX()+250, startPoint.getY()+100);
    placeText(p, startPoint, pp2, md.getSettings().getString("text"));
    return true;
  }

  /** Anchored comments keep an offset from the nearest graph edges (negative from the right/bottom), others a chart coordinate. */
  void updateAnchor(Graph p, ComponentInstance fc, Point2D pp)
  {
    SettingsBase s = fc.getSettings();
    Enums.CommentType type = (Enums.CommentType)s.getEnum("type");
    // Only an anchored COMMENT stores an edge offset; any other case stores a chart coordinate.
    if (s.is("anchored") && type == Enums.CommentType.COMMENT)
    {
      Rectangle2D bounds = p.getBounds();
      // The graph centre decides which edge each axis is measured from.
      var pp2 = toGraphPoint(bounds.getCenterX(), bounds.getCenterY());

      double x = pp.getX();
      double y = pp.getY();

      // In the right half, x becomes a negative distance from the right edge: with maxX 800 and
      // centre 400, x 700 becomes -100, while x 300 stays 300.
      if (x > pp2.getX())
      {
        x = (bounds.getMaxX() -x) * -1.0;
      }
      // The same rule applies vertically, so the bottom half is measured from the bottom edge as a
      // negative value.
      if (y > pp2.getY())
      {
        y = (bounds.getMaxY() - y) * -1.0;
      }

      pp = toGraphPoint(x, y);
      s.set("anchor", new PointInfo(pp));
    }
    else
    {
      // The coordinate is set on the instance itself as "center", not in its settings.
      var c = p.toCoordinate(pp);
      fc.set("center", c);
    }
  }

  @Override
  public void onMove(Graph p, Point2D pp, MouseEvent e)
  {
    this.startPoint = pp;
    applyDrag(p, pp, false);
  }

  @Override
  public void onDrag(Graph p, Point2D pp, MouseEvent e, Point2D move)
  {
    // Drags are ignored until a drawing exists.
    if (drawing == null) return;
    dragPoint = pp;
    drawing.setPosition(pp);
    applyChanges(p);
    p.hasNoLocalState();
  }
  @Override
  public void onRelease(Graph p, Point2D pp, MouseEvent e)
  {
    e.consume();
    // The anchor is recomputed at the release point, not the press point.
    updateAnchor(p, md, pp);
    if (drawing != null) drawing.setPosition(pp);
    placeText(p, startPoint, pp, md.getSettings().getString("text"));
  }

  @Override
  protected void fitToText(ComponentInstance fc, Graph p, MouseEvent e)
  {
    SettingsBase s = fc.getSettings();
    TextStyle ts = s.getTextStyle("font");
    // Zero insets, so the layout measures only the text itself.
    TextBlock layout = new TextBlock(s.getString("text"), ts.getFont(), new Insets(0, 0, 0, 0), false);
    // The text wraps at 250 pixels before a drawing exists, otherwise at the drawing's current
    // width.
    layout.setMaxWidth(drawing == null ? 250 : (int)drawing.getWidth());
    // The point is the centre of the text block when startPoint is its top-left corner; a 200 by
    // 40 layout gives start plus (100, 20).
    Point2D pp = toGraphPoint(startPoint.getX() + (layout.getWidth() / 2.0), startPoint.getY() + (layout.getHeight() / 2.0));
    updateAnchor(p, fc, pp);
  }
}
