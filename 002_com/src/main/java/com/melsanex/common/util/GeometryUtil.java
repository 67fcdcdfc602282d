package com.melsanex.common.util;

import com.melsanex.common.Enums;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Plane geometry for the chart drawings, in screen coordinates (y grows downwards). Angles are in
 * radians, measured from the x axis towards the y axis, so that rotate() by angle(p1, p2) turns
 * the x axis onto the direction from p1 to p2.
 */
public class GeometryUtil {

  /** How far, in pixels, a point may lie from a line or segment and still count as near it. */
  public static final double NEAR_DISTANCE = 6;

  /** How far, in pixels, a point may lie from a segment and still count as on it. */
  public static final double ON_DISTANCE = 3;

  /** Two coordinates closer than this are taken as equal. */
  public static final double EPSILON = 1e-6;

  /* ----- numbers and angles ----- */

  public static boolean isEqual(double a, double b) { return Math.abs(a - b) < EPSILON; }
  public static boolean nearlyEqual(double a, double b) { return isEqual(a, b); }

  public static double toDegrees(double radians) { return Math.toDegrees(radians); }
  public static double toRadians(double degrees) { return Math.toRadians(degrees); }

  /** Angle of the direction from (x1, y1) to (x2, y2). */
  public static double angle(double x1, double y1, double x2, double y2) { return Math.atan2(y2 - y1, x2 - x1); }

  /** Angle of the direction from p1 to p2. */
  public static double angle(Point2D p1, Point2D p2) { return angle(p1.getX(), p1.getY(), p2.getX(), p2.getY()); }

  // Other names callers use for angle.
  public static double angleBetween(Point2D p1, Point2D p2) { return angle(p1, p2); }
  public static double angleOf(Point2D p1, Point2D p2) { return angle(p1, p2); }
  public static double getAngle(Point2D p1, Point2D p2) { return angle(p1, p2); }
  public static double getAngle(double x1, double y1, double x2, double y2) { return angle(x1, y1, x2, y2); }

  /** The angle that turns the line a1-a2 onto the line b1-b2. */
  public static double angleBetween(Point2D a1, Point2D a2, Point2D b1, Point2D b2) { return angle(b1, b2) - angle(a1, a2); }
  public static double getAngle(Point2D a1, Point2D a2, Point2D b1, Point2D b2) { return angleBetween(a1, a2, b1, b2); }

  /** Rise over run of the line p1-p2; infinite for a vertical line. */
  public static double slope(Point2D p1, Point2D p2) { return (p2.getY() - p1.getY()) / (p2.getX() - p1.getX()); }
  public static double getSlope(Point2D p1, Point2D p2) { return slope(p1, p2); }

  public static boolean isVertical(Point2D p1, Point2D p2) { return isEqual(p1.getX(), p2.getX()); }

  /** Colour for a line drawn from p1 to p2: green when it rises on screen, red when it falls, gray when flat. */
  public static Color getAngleColor(Point2D p1, Point2D p2) {
    if (isEqual(p1.getY(), p2.getY())) return Color.GRAY;
    return p2.getY() < p1.getY() ? new Color(0, 150, 0) : new Color(200, 0, 0);
  }

  /* ----- points ----- */

  public static double distance(Point2D p1, Point2D p2) { return p1.distance(p2); }
  public static double pointDistance(double x1, double y1, double x2, double y2) { return Point2D.distance(x1, y1, x2, y2); }

  public static Point2D midpoint(Point2D p1, Point2D p2) {
    return new Point2D.Double((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
  }
  public static Point2D midpoint(Line2D line) { return midpoint(line.getP1(), line.getP2()); }
  public static Point2D projectPoint(Point2D p1, Point2D p2) { return midpoint(p1, p2); }

  /** p turned by angle around center. */
  public static Point2D rotate(Point2D p, Point2D center, double angle) {
    return rotate(p.getX(), p.getY(), center.getX(), center.getY(), angle);
  }

  /** (x, y) turned by angle around (cx, cy). */
  public static Point2D rotate(double x, double y, double cx, double cy, double angle) {
    return AffineTransform.getRotateInstance(angle, cx, cy).transform(new Point2D.Double(x, y), null);
  }
  public static Point2D rotateAround(Point2D p, Point2D center, double angle) { return rotate(p, center, angle); }
  public static Point2D rotatePoint(Point2D p, Point2D center, double angle) { return rotate(p, center, angle); }

  /** The point of the line through p1 and p2 at x; for a vertical line, p2 itself. */
  public static Point2D pointAtX(Point2D p1, Point2D p2, double x) {
    if (isEqual(p1.getX(), p2.getX())) return new Point2D.Double(p2.getX(), p2.getY());
    return new Point2D.Double(x, p1.getY() + slope(p1, p2) * (x - p1.getX()));
  }

  /** The point of the line through p1 and p2 at y; for a horizontal line, p2 itself. */
  public static Point2D pointAtY(Point2D p1, Point2D p2, double y) {
    if (isEqual(p1.getY(), p2.getY())) return new Point2D.Double(p2.getX(), p2.getY());
    return new Point2D.Double(p1.getX() + (p2.getX() - p1.getX()) * (y - p1.getY()) / (p2.getY() - p1.getY()), y);
  }

  // Other names callers use for pointAtX.
  public static Point2D pointOnLineAtX(Point2D p1, Point2D p2, double x) { return pointAtX(p1, p2, x); }
  public static Point2D lineAtX(Point2D p1, Point2D p2, double x) { return pointAtX(p1, p2, x); }
  public static Point2D projectToX(Point2D p1, Point2D p2, double x) { return pointAtX(p1, p2, x); }
  public static Point2D extendToX(Point2D p1, Point2D p2, double x) { return pointAtX(p1, p2, x); }
  public static Point2D extendLine(Point2D p1, Point2D p2, double x) { return pointAtX(p1, p2, x); }
  public static Point2D extendTo(Point2D p1, Point2D p2, double x) { return pointAtX(p1, p2, x); }
  public static Point2D intersectAtX(Point2D p1, Point2D p2, double x) { return pointAtX(p1, p2, x); }

  /** The point on the line from p1 through p2 that lies distance beyond p2. */
  public static Point2D extend(Point2D p1, Point2D p2, double distance) {
    double len = p1.distance(p2);
    if (len == 0) return new Point2D.Double(p2.getX(), p2.getY());
    double f = distance / len;
    return new Point2D.Double(p2.getX() + (p2.getX() - p1.getX()) * f, p2.getY() + (p2.getY() - p1.getY()) * f);
  }

  /* ----- distances to lines and segments ----- */

  /** Distance from (x, y) to the endless line through the line's two points. */
  public static double distanceToLine(double x, double y, Line2D line) { return line.ptLineDist(x, y); }

  public static double distanceToSegment(double x, double y, Line2D line) { return line.ptSegDist(x, y); }

  public static double distanceToSegment(double x, double y, double x1, double y1, double x2, double y2) {
    return Line2D.ptSegDist(x1, y1, x2, y2, x, y);
  }
  public static double segmentDistance(double x, double y, double x1, double y1, double x2, double y2) {
    return distanceToSegment(x, y, x1, y1, x2, y2);
  }

  public static boolean isNearLine(double x, double y, Line2D line) { return line != null && line.ptSegDist(x, y) < NEAR_DISTANCE; }

  /** Whether p lies within NEAR_DISTANCE of the segment p1-p2. */
  public static boolean isNearSegment(Point2D p, Point2D p1, Point2D p2) {
    return Line2D.ptSegDist(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p.getX(), p.getY()) < NEAR_DISTANCE;
  }

  /** Whether p lies within ON_DISTANCE of the segment p1-p2. */
  public static boolean isOnSegment(Point2D p, Point2D p1, Point2D p2) {
    return Line2D.ptSegDist(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p.getX(), p.getY()) < ON_DISTANCE;
  }

  // Other names callers use for isNearSegment and isOnSegment.
  public static boolean isNearLine(Point2D p, Point2D p1, Point2D p2) { return isNearSegment(p, p1, p2); }
  public static boolean isPointNearLine(Point2D p, Point2D p1, Point2D p2) { return isNearSegment(p, p1, p2); }
  public static boolean isPointNearSegment(Point2D p, Point2D p1, Point2D p2) { return isNearSegment(p, p1, p2); }
  public static boolean isNear(Point2D p, Point2D p1, Point2D p2) { return isNearSegment(p, p1, p2); }
  public static boolean isWithin(Point2D p, Point2D p1, Point2D p2) { return isNearSegment(p, p1, p2); }
  public static boolean isBetween(Point2D p, Point2D p1, Point2D p2) { return isNearSegment(p, p1, p2); }
  public static boolean isPointOnSegment(Point2D p, Point2D p1, Point2D p2) { return isOnSegment(p, p1, p2); }

  /** Whether p hits hitShape placed with its origin at location. */
  public static boolean isHit(Point2D p, Shape hitShape, Point2D location) {
    if (p == null || hitShape == null || location == null) return false;
    return hitShape.contains(p.getX() - location.getX(), p.getY() - location.getY());
  }

  /** Whether p lies on the stroke of path, within NEAR_DISTANCE of it. */
  public static boolean contains(Shape path, Point2D p) {
    if (path == null || p == null) return false;
    return new BasicStroke((float)(2 * NEAR_DISTANCE)).createStrokedShape(path).contains(p);
  }
  public static boolean containsPoint(Shape path, Point2D p) { return contains(path, p); }

  public static boolean rectContains(double px, double py, double x, double y, double w, double h) {
    return px >= x && py >= y && px <= x + w && py <= y + h;
  }

  /* ----- lines and rectangles ----- */

  /** Whether the line has two finite end points. */
  public static boolean isValid(Line2D line) {
    return line != null && Double.isFinite(line.getX1()) && Double.isFinite(line.getY1())
      && Double.isFinite(line.getX2()) && Double.isFinite(line.getY2());
  }

  public static boolean intersects(Rectangle2D r, Point2D p1, Point2D p2) { return r.intersectsLine(p1.getX(), p1.getY(), p2.getX(), p2.getY()); }
  public static boolean intersectsRect(Rectangle2D r, Point2D p1, Point2D p2) { return intersects(r, p1, p2); }

  /**
   * The part of the segment (x1, y1)-(x2, y2) inside r, or null when it misses r
   * (Liang-Barsky clipping).
   */
  public static Line2D clipLine(double x1, double y1, double x2, double y2, Rectangle2D r) {
    double dx = x2 - x1, dy = y2 - y1;
    double t0 = 0, t1 = 1;
    double[] p = { -dx, dx, -dy, dy };
    double[] q = { x1 - r.getMinX(), r.getMaxX() - x1, y1 - r.getMinY(), r.getMaxY() - y1 };
    for (int i = 0; i < 4; i++) {
      if (p[i] == 0) {
        if (q[i] < 0) return null;
        continue;
      }
      double t = q[i] / p[i];
      if (p[i] < 0) {
        if (t > t1) return null;
        if (t > t0) t0 = t;
      } else {
        if (t < t0) return null;
        if (t < t1) t1 = t;
      }
    }
    return new Line2D.Double(x1 + t0 * dx, y1 + t0 * dy, x1 + t1 * dx, y1 + t1 * dy);
  }
  public static Line2D clip(Line2D line, Rectangle2D r) { return line == null ? null : clipLine(line.getX1(), line.getY1(), line.getX2(), line.getY2(), r); }
  public static Line2D createLine(double x1, double y1, double x2, double y2, Rectangle2D r) { return clipLine(x1, y1, x2, y2, r); }
  public static Line2D createSegment(double x1, double y1, double x2, double y2, Rectangle2D r) { return clipLine(x1, y1, x2, y2, r); }

  /** Where the endless lines through (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4) cross, or null when parallel. */
  public static Point2D lineIntersection(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
    double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
    if (Math.abs(d) < EPSILON) return null;
    double a = x1 * y2 - y1 * x2, b = x3 * y4 - y3 * x4;
    return new Point2D.Double((a * (x3 - x4) - (x1 - x2) * b) / d, (a * (y3 - y4) - (y1 - y2) * b) / d);
  }
  public static Point2D intersection(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    return lineIntersection(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
  }
  public static Point2D intersection(Line2D l1, Line2D l2) { return intersection(l1.getP1(), l1.getP2(), l2.getP1(), l2.getP2()); }

  /** Where the segment from p1 (inside r) towards p2 leaves r, or null when it does not cross r's edge. */
  public static Point2D intersect(Point2D p1, Point2D p2, Rectangle2D r) {
    Point2D[][] edges = {
      { new Point2D.Double(r.getMinX(), r.getMinY()), new Point2D.Double(r.getMaxX(), r.getMinY()) },
      { new Point2D.Double(r.getMaxX(), r.getMinY()), new Point2D.Double(r.getMaxX(), r.getMaxY()) },
      { new Point2D.Double(r.getMaxX(), r.getMaxY()), new Point2D.Double(r.getMinX(), r.getMaxY()) },
      { new Point2D.Double(r.getMinX(), r.getMaxY()), new Point2D.Double(r.getMinX(), r.getMinY()) } };
    for (Point2D[] e : edges) {
      if (!Line2D.linesIntersect(p1.getX(), p1.getY(), p2.getX(), p2.getY(), e[0].getX(), e[0].getY(), e[1].getX(), e[1].getY())) continue;
      Point2D ip = intersection(p1, p2, e[0], e[1]);
      if (ip != null) return ip;
    }
    return null;
  }

  /** r grown by d on every side. */
  public static Rectangle2D inflate(Rectangle2D r, double d) {
    return new Rectangle2D.Double(r.getX() - d, r.getY() - d, r.getWidth() + 2 * d, r.getHeight() + 2 * d);
  }

  /** r shrunk or grown by factor about its centre. */
  public static Rectangle2D scale(Rectangle2D r, double factor) {
    double w = r.getWidth() * factor, h = r.getHeight() * factor;
    return new Rectangle2D.Double(r.getCenterX() - w / 2, r.getCenterY() - h / 2, w, h);
  }

  /* ----- shapes ----- */

  /** A triangle in x, y, w, h pointing right, e.g. the fold arrow of a section row. */
  public static Path2D createTriangle(double x, double y, double w, double h) {
    Path2D p = new Path2D.Double();
    p.moveTo(x, y);
    p.lineTo(x + w, y + h / 2);
    p.lineTo(x, y + h);
    p.closePath();
    return p;
  }

  /** A triangle filling r, pointing up (0), down (1), left (2) or right (3). */
  public static Path2D createTriangle(Rectangle2D r, int direction) {
    Path2D p = new Path2D.Double();
    switch (direction) {
      case 0: p.moveTo(r.getMinX(), r.getMaxY()); p.lineTo(r.getCenterX(), r.getMinY()); p.lineTo(r.getMaxX(), r.getMaxY()); break;
      case 1: p.moveTo(r.getMinX(), r.getMinY()); p.lineTo(r.getCenterX(), r.getMaxY()); p.lineTo(r.getMaxX(), r.getMinY()); break;
      case 2: p.moveTo(r.getMaxX(), r.getMinY()); p.lineTo(r.getMinX(), r.getCenterY()); p.lineTo(r.getMaxX(), r.getMaxY()); break;
      default: return createTriangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    p.closePath();
    return p;
  }

  /** An arrow pointing right, scaled by factor about the centre of r. */
  public static Path2D createArrow(Rectangle2D r, double factor) {
    Rectangle2D b = scale(r, factor);
    double shaftH = b.getHeight() / 3, headW = b.getWidth() / 2;
    Path2D p = new Path2D.Double();
    p.moveTo(b.getMinX(), b.getCenterY() - shaftH / 2);
    p.lineTo(b.getMaxX() - headW, b.getCenterY() - shaftH / 2);
    p.lineTo(b.getMaxX() - headW, b.getMinY());
    p.lineTo(b.getMaxX(), b.getCenterY());
    p.lineTo(b.getMaxX() - headW, b.getMaxY());
    p.lineTo(b.getMaxX() - headW, b.getCenterY() + shaftH / 2);
    p.lineTo(b.getMinX(), b.getCenterY() + shaftH / 2);
    p.closePath();
    return p;
  }

  /** A triangular arrow head of the given length with its tip at (x, y), pointing along angle. */
  public static Path2D createArrowHead(double size, double angle, double x, double y) {
    Path2D p = new Path2D.Double();
    p.moveTo(0, 0);
    p.lineTo(-size, -size / 2);
    p.lineTo(-size, size / 2);
    p.closePath();
    AffineTransform at = AffineTransform.getTranslateInstance(x, y);
    at.rotate(angle);
    p.transform(at);
    return p;
  }
  public static Path2D createArrow(double size, double angle, double x, double y) { return createArrowHead(size, angle, x, y); }

  /** An arrow head of a small (6 px), medium (9 px) or large (12 px) size. */
  public static Path2D createArrow(Enums.Size size, double angle, double x, double y) {
    double length = size == Enums.Size.LARGE ? 12 : size == Enums.Size.MEDIUM ? 9 : 6;
    return createArrowHead(length, angle, x, y);
  }

  /** A triangle of half-width size with its tip at (x, y), pointing left. */
  public static Path2D leftArrow(double x, double y, double size) { return createArrowHead(size * 2, Math.PI, x, y); }
  public static Path2D rightArrow(double x, double y, double size) { return createArrowHead(size * 2, 0, x, y); }

  /** A triangle in x, y, w, h pointing up. */
  public static Path2D upArrow(double x, double y, double w, double h) { return createTriangle(new Rectangle2D.Double(x, y, w, h), 0); }
  public static Path2D downArrow(double x, double y, double w, double h) { return createTriangle(new Rectangle2D.Double(x, y, w, h), 1); }

  /**
   * A price tag for the value axis: the box x, y, w, h with a point of h/2 on its left side at
   * the middle, where the tag meets the price.
   */
  public static Path2D createTagShape(double x, double y, double w, double h) {
    double tip = h / 2;
    Path2D p = new Path2D.Double();
    p.moveTo(x, y + h / 2);
    p.lineTo(x + tip, y);
    p.lineTo(x + w, y);
    p.lineTo(x + w, y + h);
    p.lineTo(x + tip, y + h);
    p.closePath();
    return p;
  }

  /** A tag of the right axis: the box x, y, w, h that its text is drawn in, with a point of h/2 out of its left side. */
  public static Path2D createLabelShapeAt(double x, double y, double w, double h) { return createTagShape(x - h / 2, y, w + h / 2, h); }

  // Other names callers use for createTagShape.
  public static Path2D createAxisTagShape(double x, double y, double w, double h) { return createLabelShapeAt(x, y, w, h); }
  public static Path2D createLabelShape(double x, double y, double w, double h) { return createTagShape(x, y, w, h); }

  /**
   * A speech balloon: the box r (with rounded corners when rounded is set) and a pointer from
   * the side facing anchor out to anchor. An anchor inside r gives the box alone.
   */
  public static Path2D createBalloon(Point2D anchor, Rectangle2D r, boolean rounded) {
    double arc = rounded ? Math.min(10, Math.min(r.getWidth(), r.getHeight()) / 2) : 0;
    Path2D box = new Path2D.Double(rounded
      ? new java.awt.geom.RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), arc, arc) : r);
    if (anchor == null || r.contains(anchor)) return box;
    // The pointer's base is a third of the shorter side, centred where the line from the box
    // centre to the anchor leaves the box.
    Point2D c = new Point2D.Double(r.getCenterX(), r.getCenterY());
    Point2D exit = intersect(c, anchor, r);
    if (exit == null) return box;
    double half = Math.min(r.getWidth(), r.getHeight()) / 6;
    boolean horizontalEdge = isEqual(exit.getY(), r.getMinY()) || isEqual(exit.getY(), r.getMaxY());
    double bx1 = horizontalEdge ? Math.max(r.getMinX() + arc, Math.min(r.getMaxX() - arc - 2 * half, exit.getX() - half)) : exit.getX();
    double by1 = horizontalEdge ? exit.getY() : Math.max(r.getMinY() + arc, Math.min(r.getMaxY() - arc - 2 * half, exit.getY() - half));
    double bx2 = horizontalEdge ? bx1 + 2 * half : exit.getX();
    double by2 = horizontalEdge ? exit.getY() : by1 + 2 * half;
    Path2D pointer = new Path2D.Double();
    pointer.moveTo(bx1, by1);
    pointer.lineTo(anchor.getX(), anchor.getY());
    pointer.lineTo(bx2, by2);
    pointer.closePath();
    java.awt.geom.Area a = new java.awt.geom.Area(box);
    a.add(new java.awt.geom.Area(pointer));
    return new Path2D.Double(a);
  }
  public static Path2D createCalloutShape(Point2D anchor, Rectangle2D r, boolean rounded) { return createBalloon(anchor, r, rounded); }

  /**
   * A left brace: its arms end at x + width at top and bottom, its back runs down at x. A curly
   * brace turns in quarter curves of arcW x arcH and, when pointed, has a tip of arcW at the
   * middle; a square bracket has straight corners.
   */
  public static Path2D buildLeftBrace(double x, double top, double bottom, double width, double arcW, double arcH, boolean curly, boolean pointed) {
    return buildBrace(x, top, bottom, width, arcW, arcH, curly, pointed, 1);
  }

  /** The mirror of buildLeftBrace: the arms end at x - width, the back runs at x. */
  public static Path2D buildRightBrace(double x, double top, double bottom, double width, double arcW, double arcH, boolean curly, boolean pointed) {
    return buildBrace(x, top, bottom, width, arcW, arcH, curly, pointed, -1);
  }

  /** dir is 1 for a brace opening to the right, -1 for one opening to the left. */
  private static Path2D buildBrace(double x, double top, double bottom, double width, double arcW, double arcH, boolean curly, boolean pointed, int dir) {
    double mid = (top + bottom) / 2;
    double aw = Math.min(arcW, Math.abs(width)) * dir;
    double ah = Math.min(arcH, Math.abs(bottom - top) / 4);
    Path2D p = new Path2D.Double();
    p.moveTo(x + width * dir, top);
    if (!curly) {
      p.lineTo(x, top);
      if (pointed) {
        p.lineTo(x, mid);
        p.lineTo(x - aw, mid);
        p.moveTo(x, mid);
      }
      p.lineTo(x, bottom);
      p.lineTo(x + width * dir, bottom);
      return p;
    }
    p.lineTo(x + aw, top);
    p.quadTo(x, top, x, top + ah);
    if (pointed) {
      p.lineTo(x, mid - ah);
      p.quadTo(x, mid, x - aw, mid);
      p.quadTo(x, mid, x, mid + ah);
    }
    p.lineTo(x, bottom - ah);
    p.quadTo(x, bottom, x + aw, bottom);
    p.lineTo(x + width * dir, bottom);
    return p;
  }
}
