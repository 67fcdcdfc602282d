/*
 * Holds a polyline twice: as a Path2D for drawing, containment and bounds, and as an
 * AdjustmentState point list for end coordinates, hit testing and listeners. moveTo and lineTo
 * append to both, keeping them in step. addPoint and the varargs constructor use moveTo for the
 * first point and lineTo after. reset empties both and restores above to true and paint to null.
 */
package app.chart.bars;

import app.core.CoordinateMapper;

import com.melsanex.common.util.AdjustmentListener;
import com.melsanex.common.util.AdjustmentState;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.GeometryUtil;

import java.awt.Paint;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathShape implements CoordinateMapper, Copyable {
  Paint paint;
  Path2D path;
  final AdjustmentState points = new AdjustmentState();
  boolean above = true;

  /**
   * size is only a capacity hint; the path starts empty.
   */
  public PathShape(int size) {
    path = createPath(size);
  }

  public PathShape(Point2D... pts) {
    path = createPath(pts.length);
    for (Point2D pt : pts) {
      if (points.isEmpty()) moveTo(pt.getX(), pt.getY());
      else lineTo(pt.getX(), pt.getY());
    }
  }

  /** An empty path with room for the number of points. */
  private static Path2D createPath(int capacity) {
    // Capacity is at least 1, so a size of 0 or an empty point list still gets a positive value.
    return new Path2D.Double(Path2D.WIND_NON_ZERO, Math.max(capacity, 1));
  }

  public void addListener(AdjustmentListener l) {
    points.addListener(l);
  }

  public AdjustmentState getPoints() {
	return points;
  }

@Override
  public void destroy() {

  }

  public static PathShape fromPoint(Point2D pt, int size) {
    PathShape p = new PathShape(size);
    p.moveTo(pt.getX(), pt.getY());
    return p;
  }

  public static PathShape fromCoords(double x, double y, int size) {
    PathShape p = new PathShape(size);
    p.moveTo(x, y);
    return p;
  }

  public Paint getPaint() {
    return paint;
  }

  public void setPaint(Paint p) {
    paint = p;
  }

  public Path2D getPath() {
    return path;
  }

  public boolean isAbove() {
    return above;
  }

  public void setAbove(boolean above) {
    this.above = above;
  }

  public double getFirstX() {
    return points.xAt(0);
  }

  public double getLastX() {
    return points.xAt(points.size()-1);
  }

  public double getFirstY() {
    return points.yAt(0);
  }

  public double getLastY() {
    return points.yAt(points.size()-1);
  }

  public boolean isEmpty() {
    return points.isEmpty();
  }

  public boolean isNotEmpty() {
    return !points.isEmpty();
  }

  public void addPoint(double x, double y) {
    if (points.isEmpty()) moveTo(x, y);
    else lineTo(x, y);
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer("PathExt above: "+above+" paint: "+paint+"[");
    points.visitPoints((i, j) -> {
      buffer.append("("+i+","+j+"), ");
      return true;
    });
    buffer.append("]");
    return buffer.toString();
  }

  /**
   * The first pass returns true for any vertex within 16 px and records the widest horizontal gap
   * between neighbours. Only when that gap exceeds 16 (vertices at x 0 and 40 give 40) does a
   * second pass test each segment against 15 px. A value of -999 marks that no previous vertex has
   * been seen.
   */
  public boolean hitTest(Point2D pt) {
    double distance = 16;
    double maxDist = 0;
    double lastX = -999, lastY = -999;
    for(int i = 0; i < points.size(); i++) {
      double x = points.xAt(i);
      if (GeometryUtil.pointDistance(pt.getX(), pt.getY(), x, points.yAt(i)) < distance) return true;
      if (lastX != -999) {
        double dx = Math.abs(x - lastX);
        if (dx > maxDist) maxDist = dx;
      }
      lastX = x;
    }

    if (maxDist > distance) {
      lastX = -999; lastY = -999;
      for(int i = 0; i < points.size(); i++) {
        double x = points.xAt(i);
        double y = points.yAt(i);
        if (lastX != -999) {
          if (GeometryUtil.segmentDistance(pt.getX(), pt.getY(), lastX, lastY, x, y) < (distance-1)) return true;
        }
        lastX = x; lastY = y;
      }
    }
    return false;
  }

  public void reset() {
    points.clear();
    path.reset();
    above = true;
    paint = null;
  }

  /**
   * Path2D.lineTo throws IllegalPathStateException if no moveTo came first, so the first point
   * must go through moveTo or addPoint.
   */
  public void lineTo(double x, double y) {
    points.add(x, y);
    path.lineTo(x, y);
  }

  public void moveTo(double x, double y) {
    points.add(x, y);
    path.moveTo(x, y);
  }

  /**
   * No point is stored for the closing segment, so hitTest never checks it.
   */
  public void closePath() {
    path.closePath();
  }

  public boolean contains(Point2D pt) {
    return path.contains(pt);
  }

  public Rectangle2D getBounds() {
    return path.getBounds();
  }
}
