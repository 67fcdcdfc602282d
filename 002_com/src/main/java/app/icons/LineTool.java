/*
 * Abstract tool that draws a line either by two clicks or by one drag. The first click or the drag
 * start adds a LineDrawing with both ends at the grid-aligned point, hover and drag move its end,
 * and the second click or the drag end hands the snapped point to placePoint before commit2.
 */
package app.icons;

import app.chart.tools.LineDrawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public abstract class LineTool extends ComponentTool {

  protected LineTool(CompositeGraph graph, ToolDescriptor desc) { super(graph, desc); }
  @Override public Enums.Cursor getCursor(ChartGraph g, Point2D p, MouseEvent e) { return Enums.Cursor.LINE_CURSOR; }
  @Override public boolean isReusable() { return true; }

  @Override
  public boolean handleClick(ChartGraph g, Point2D p, MouseEvent e) {
    p = alignToPriceGrid(e, g, p);
    if (clickCount == 0) {
      endHandle = new LineDrawing(p, p, resolveLineInfo(), g);
      pendingItems.add(endHandle);
      g.addFigures(endHandle);
      clickCount = 1;
    } else {
      placePoint(g, snapPoint(e, p));
      commit2(e);
    }
    return true;
  }

  protected abstract void placePoint(ChartGraph g, Point2D np);

  @Override
  public void onDragStart(ChartGraph g, Point2D p, MouseEvent e) {
    p = alignToPriceGrid(e, g, p);
    endHandle = new LineDrawing(p, p, resolveLineInfo(), g);
    pendingItems.add(endHandle);
    g.addFigures(endHandle);
  }

  @Override
  public void onDrag(ChartGraph g, Point2D p, MouseEvent e, Point2D dp) {
    Point2D np = snapPoint(e, p);
    endHandle.setEndPoint(np);
    g.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph g, Point2D p, MouseEvent e) {
    placePoint(g, snapPoint(e, p));
    commit2(e);
  }

  @Override
  public void onHover(ChartGraph g, Point2D p, MouseEvent e) {
    // Hover does nothing until a click or drag has created endHandle.
    if (endHandle != null) {
      endHandle.setEndPoint(snapPoint(e, p));
      g.onSizeChanged();
    }
  }

  /**
   * Aligns to the price grid, then constrains the point against the drawing's current start and
   * end, so endHandle must already exist.
   */
  protected Point2D snapPoint(MouseEvent e, Point2D p) {
    p = alignToPriceGrid(e, graph, p);
    return constrainPoint(e, endHandle.getStartPoint(), endHandle.getEndPoint(), p);
  }

}
