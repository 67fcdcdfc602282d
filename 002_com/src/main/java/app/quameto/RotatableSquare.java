/*
 * Draws a grid of squares built outward from the edge between two handles. refreshState copies
 * line, fill, cross-line, invert and row and column settings from the model. updateGeometry
 * rebuilds the cell list from the handles' current screen points. paint and the hit test both walk
 * that list, so they reflect the last geometry update. Dragging is snapped by
 * RotatableSquareHandler.constrainPoint.
 */
package app.quameto;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class RotatableSquare extends MultiPointDrawing {
  LabeledPoint startHandle = new LabeledPoint(this), endHandle = new LabeledPoint(this);
  LineInfo lineInfo;
  ColorInfo fillInfo;
  boolean crossLines;
  boolean invert;
  int rows, cols;

  /**
   * Holds SquareCell objects; the list is replaced as a whole by updateGeometry, never edited in
   * place.
   */
  List cells = new ArrayList();

  RotatableSquare(ComponentModel model, ChartGraph chart) {
    super(model, chart);

    // The keys match the coordinate names the handler writes, which is how the handles get their
    // positions.
    labels = Map.of(
        "start", startHandle,
        "end", endHandle);

    Util.add(items, startHandle, endHandle);

    // Settings are loaded before any geometry is built, since SquareCell reads them from this
    // owner.
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    lineInfo = (LineInfo) settings.get("line");
    fillInfo = (ColorInfo) settings.get("fill");
    crossLines = settings.is("crossLines");
    invert = settings.is("invert");
    // These come from 1 to 99 range settings; a value of zero or less would leave the grid without
    // cells.
    rows = settings.getInt("rows");
    cols = settings.getInt("cols");
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p) {
    addAction(menu, Enums.Action.SHOW_INFO);
    addAction(menu, Enums.Action.SHOW_FILL);
  }

  @Override
  public boolean containsPoint(Point2D p) {
    // A point counts as inside if it lies near any cell's lines; otherwise the base test decides.
    for (Iterator iterator = cells.iterator(); iterator.hasNext();) {
      SquareCell cell = (SquareCell) iterator.next();
      if (cell.isNear(p.getX(), p.getY()))
        return true;
    }

    return super.containsPoint(p);
  }

  @Override
  public void onHandleMoved(ResizeHandle controlPoint) {
    // Moving a handle only refreshes the extremes; cells are rebuilt when updateGeometry runs.
    updateExtremes();
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();

    // Cells go into a fresh list that replaces the field only after both loops finish.
    List newCells = new ArrayList();

    Point2D start = startHandle.getPoint(), end = endHandle.getPoint();
    // rowStart and rowEnd keep each row's first edge. Within the row, start moves to the old end
    // and end to a half-turn rotated point, so neighbouring cells share an edge. Two rows and two
    // columns give four cells.
    for (int row = 0; row < rows; row++) {
      Point2D rowStart = start;
      Point2D rowEnd = end;
      for (int col = 0; col < cols; col++) {

        // the opposite side of the cell is the base edge turned a quarter turn
        Point2D left = GeometryUtil.rotate(end, start, invert ? -Math.PI / 2 : Math.PI / 2);
        Point2D right = GeometryUtil.rotate(start, end, invert ? Math.PI / 2 : -Math.PI / 2);

        newCells.add(new SquareCell(this, start, end, left, right));

        Point2D next = GeometryUtil.rotate(start, end, Math.PI);
        start = end;
        end = next;
      }
      // The next row's first edge is taken from quarter-turn rotations of the current row's first
      // edge, not from the last cell.
      start = GeometryUtil.rotate(rowEnd, rowStart, invert ? -Math.PI / 2 : Math.PI / 2);
      end = GeometryUtil.rotate(rowStart, rowEnd, invert ? Math.PI / 2 : -Math.PI / 2);
    }
    cells = newCells;
  }

  @Override
  public void paint(FXGraphics2D g) {
    for (Iterator iterator = cells.iterator(); iterator.hasNext();) {
      SquareCell cell = (SquareCell) iterator.next();
      cell.draw(g);
    }

    // Handles are drawn after the cells so they stay on top.
    drawHandles(g);
  }

  @Override
  public Point2D constrainDrag(MouseEvent e, ResizeHandle controlPoint, Point2D point) {
    Point2D start = startHandle.getPoint(), end = endHandle.getPoint();
    // when the start handle is dragged, snap relative to the end handle
    if (controlPoint == startHandle) {
      start = endHandle.getPoint();
      end = startHandle.getPoint();
    }
    return RotatableSquareHandler.constrainPoint(e, start, end, point);
  }
}
