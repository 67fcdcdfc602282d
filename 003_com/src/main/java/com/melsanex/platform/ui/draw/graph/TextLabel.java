/*
 * Shows a text block near an anchor point. It lays the text out again only when the text or anchor
 * changes, and shifts it at paint time so it stays within the graph's local bounds.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.ChartElements.ChartElement;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A text label anchored at a point and kept inside the bounds of the graph. */
public class TextLabel extends ChartElement
{
  Text text;
  Point2D anchor;

  public TextLabel(DrawableArea graph, String label, Enums.TextAlign hAlign, Point2D anchor)
  {
    super(graph);
    text = createText(label);
    text.setHAlign(hAlign);
    setLabel(label, anchor);
  }
  
  /**
   * Returns true only when the label or anchor changed; only then is the text laid out at 300
   * pixels wide, compacted and given the new anchor.
   */
  public boolean setLabel(String label, Point2D anchor)
  {
    if (!CommonUtil.isEqual((Object)label, text.getText()) || !CommonUtil.isEqual(anchor, this.anchor))
    {
      text.setText(label);
      text.layout(300);
      text.compact();
      this.anchor = anchor;
      return true;
    }
    return false;
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    Point2D loc = anchor;
    Rectangle2D bounds = getGraph().getLocalBounds();
    // Each axis is clamped against the low edge first and the high edge second, so text larger
    // than the bounds ends up aligned to the right or bottom edge.
    if (loc.getX() < bounds.getMinX()) loc = createPoint(bounds.getMinX(), loc.getY());
    if (loc.getX() > bounds.getMaxX()-text.getWidth()) loc = createPoint(bounds.getMaxX()-text.getWidth(), loc.getY());
    if (loc.getY() < bounds.getMinY()) loc = createPoint(loc.getX(), bounds.getMinY());
    if (loc.getY()+text.getHeight() > bounds.getMaxY()) loc = createPoint(loc.getX(), bounds.getMaxY()-text.getHeight());
    text.setLocation(loc);
    text.draw(g);
  }
}
