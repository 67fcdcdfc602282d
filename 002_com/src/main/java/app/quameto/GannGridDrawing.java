package app.quameto;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.input.MouseEvent;

/**
 * Implements the Gann Grid (Gann Angles) drawing.
 */
public class GannGridDrawing extends MultiPointDrawing
{
  LabeledPoint control1Point = new LabeledPoint(this);
  LabeledPoint control2Point = new LabeledPoint(this);
  LineInfo lineInfo;
  boolean showAngle;

  /**
   * Holds the clipped grid segments from the last recalculate; stays empty when the control points
   * are closer than 8 pixels on either axis.
   */
  List lines = new ArrayList();
  TextLabel angleLabel;

  GannGridDrawing(ComponentModel input, ChartGraph graph)
  {
    super(input, graph);
    // The keys must match the coordinate names GannGridHandler sets when placing the drawing.
    labels = Map.of("control1", control1Point, "control2", control2Point);
    Util.add(items, control1Point, control2Point);
    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    lineInfo = (LineInfo) settings.get("line");
    showAngle = settings.is("showAngle");
  }

  @Override
  public boolean hitTest(Point2D point)
  {
    // Check if any of the rays are selected
    for(Line2D line:(List<Line2D>)lines)
    {
      if (isNearLine(point, line)) return true;
    }
    return super.hitTest(point);  // Check base class (handles, etc)
  }


  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    Rectangle2D bounds = getChartPanel().getBounds();
    Point2D p1 = control1Point.getPoint();
    Point2D p2 = control2Point.getPoint();
    // The rays below are stepped rightward by dx, so p1 must be the left point for dx to stay
    // positive.
    if (p1.getX() > p2.getX())  // Swap points if necessary so the minimum point is on the left
    {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }

    ArrayList list = new ArrayList();
    // Below 8 pixels dx or dy gets too small and the while loops would add a near-endless run of
    // steps; paint then draws only the plain segment between the points.
    if (p2.getX() - p1.getX() < 8 || toPixels(p2.getY() - p1.getY()) < 8) // Don't draw lines if points too close
    {
      this.lines = list;
      return;
    }

    // Draw the main ray
    Point2D extP1 = GeometryUtil.extendLine(p1, p2, bounds.getMaxX());
    list.add(createLine(p1, extP1));

    // Now add all lines between p1 and p2 and extending up to the left and bottom as appropriate
    double rise = slopeOf(p1, p2);
    double right = bounds.getMaxX();
    double bottom = bounds.getMaxY();
    double top = 0;
    // Screen y grows downward, so the opposite diagonal uses the negated slope.
    double slope = -rise;

    double y, x, yInt, dx, dy;

    // Extend 0, 1 up and to the left
    x = p2.getX();
    y = p2.getY();
    dx = p2.getX()-p1.getX();
    dy = p2.getY()-p1.getY();
    // The far end of each clipped line is where it meets this top or bottom edge, picked by the
    // direction of dy.
    double tgt = dy<0?bottom:top;

    // Steps along the main ray by (dx, dy) until x passes the right edge and y leaves the vertical
    // span.
    while(x < right || (y > top && y < bottom))
    {
      // Intercept of the line through (x, y) with the given slope, so it can be drawn from x = 0
      // to the target edge.
      yInt = y - (slope*x);
      // Clip the line with the bounds
      Line2D curLine = GeometryUtil.clipLine(0, yInt, (tgt-yInt)/slope, tgt, bounds);
      // Lines that fall wholly outside the panel are dropped.
      if (curLine != null && curLine.intersects(bounds))
        list.add(curLine);
      x += dx;
      y += dy;
    }

    // Extend to bottom right
    x = p2.getX()+dx;
    y = p2.getY()-dy;
    tgt = dy>0?bottom:top;

    while(x < right || (y > top && y < bottom))
    {
      yInt = y - (rise*x);
      // Clip the line with the bounds
      Line2D curLine = GeometryUtil.clipLine(x, rise*x+yInt, (tgt-yInt)/rise, tgt, bounds);
      if (curLine != null && curLine.intersects(bounds))
        list.add(curLine);
      x += dx;
      y -= dy;
    }

    // Extend to bottom left
    x = p2.getX()-dx;
    y = p2.getY()+dy;

    while(x > 0 || (y > top && y < bottom))
    {
      yInt = y - (rise*x);
      // Clip the line with the bounds
      Line2D curLine = GeometryUtil.clipLine(x, rise*x+yInt, (tgt-yInt)/rise, tgt, bounds);
      if (curLine != null && curLine.intersects(bounds))
        list.add(curLine);
      x -= dx;
      y += dy;
    }

    this.lines = list;
    // Rebuilt every recalculate so the label matches the current control points.
    angleLabel = createMeasureLabel(GannGridHandler.getMeasureLabel(getChartPanel(), control1Point, control2Point));
  }

  @Override
  public void paint(FXGraphics2D gc)
  {
    applyLine(gc, lineInfo);
    // With no grid lines, the two control points are still joined so the drawing stays visible and
    // selectable.
    if (lines.isEmpty())
      gc.drawLine(control1Point.getPoint(), control2Point.getPoint());
    for(Line2D line:(List<Line2D>)lines)
    {
      gc.draw(line);
    }
    paintHandles(gc);
    if (showAngle)
    {
      gc.setColor(lineInfo.getLineColor(getDefaults()));
      drawAngle(gc, control1Point, control2Point);
    }
    if (isShowLabel())
      drawLabel(gc, angleLabel, midpoint(control1Point, control2Point));
  }

  @Override
  public Point2D constrainDrag(MouseEvent e, ResizeHandle h, Point2D point)
  {
    Point2D p1 = control1Point.getPoint(), p2 = control2Point.getPoint();
    // When control1 is the one being dragged, the points are swapped so the fixed point is always
    // passed first.
    if (h == control1Point)
    {
      p1 = control2Point.getPoint();
      p2 = control1Point.getPoint();
    }
    return GannGridHandler.constrainPoint(e, p1, p2, point);
  }
}
