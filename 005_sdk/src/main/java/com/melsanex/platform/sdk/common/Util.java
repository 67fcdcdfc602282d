package com.melsanex.platform.sdk.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.filechooser.FileSystemView;

/**
 * A utility class containing useful functions.
 */
public class Util 
{
  public static final int SECONDS_IN_MINUTE = 60;
  public static final int SECONDS_IN_HOUR = 60*60;
  public static final int SECONDS_IN_DAY = 24*60*60;
  public static final int SECONDS_IN_WEEK = 7*24*60*60;
  /**
   * 60*1000 is int arithmetic, which fits; only the larger constants need a long factor.
   */
  public static final long MILLIS_IN_MINUTE = 60*1000;
  public static final long MILLIS_IN_HOUR = 60*60*1000;
  public static final long MILLIS_IN_DAY = 24L*60*60*1000;
  /**
   * 31 days is 2,678,400,000 ms, above Integer.MAX_VALUE, so the 31L keeps the product in long
   * arithmetic. A month here is always 31 days.
   */
  public static final long MILLIS_IN_MONTH = 31L*24*60*60*1000;
  public static final long MILLIS_IN_WEEK = 7L*24*60*60*1000;
  // 365 days and 6 hours
  public static final long MILLIS_IN_YEAR = 365L*24*60*60*1000 + 6L*60*60*1000;

  static StringResolver strings = StringResolver.getInstance("com.melsanex.platform.sdk.common.nls.strings");

  /**
   * Simple check to determine whether the two objects are the same. If both objects are null they are considered the same (true).
   */
  public static final boolean compare(Object arg1, Object arg2) {
    if( arg1 == null && arg2 == null ) return true;
    if( arg1 == null ) return false;
    if( arg2 == null ) return false;
    // This is an identity shortcut before equals. The result uses arg1's equals, so an asymmetric
    // equals makes argument order matter.
    if( arg1 == arg2 ) return true;
    return ( arg1.equals(arg2) );
  }

  /**
   * Checks whether the value exists in the array (case sensitive)
   */
  public static final boolean in(String value, String ... arg) {
    // The casts select the Object overload. Without them this call would resolve to itself.
    return in((Object)value, (Object[])arg);
  }
  
  /**
   * value may be null and then matches a null element, since compare treats two nulls as equal.
   */
  public static final boolean in(Object value, Object ... arg) {
    if (arg == null) return false;
    for (int i = 0; i < arg.length; i++) 
      if (compare(value, arg[i])) return true;
    return false;
  }

  public static final boolean in(int value, int[] arg) {
    if (arg == null) return false;
    for( int i=0; i < arg.length; i++ )
      if(value == arg[i]) return true;
    return false;
  }

  /**
   * Exact comparison: NaN is never found, and 0.0 matches -0.0.
   */
  public static final boolean in(double value, double[] arg) {
    if (arg == null) return false;
    for( int i=0; i < arg.length; i++ )
      if(value == arg[i]) return true;
    return false;
  }

  /**
   * Checks to see if the specified object is empty. Works with Collection, String, Map, or array types.
   */
  public static final boolean isEmpty(Object obj) {
    if (obj == null) return true;
    if (obj instanceof Collection) return ((Collection)obj).isEmpty();
    // A string of only whitespace counts as empty. Any type not listed, including a boxed number,
    // is never empty.
    if (obj instanceof String) return obj.toString().trim().length() == 0;
    if (obj instanceof Map) return ((Map)obj).isEmpty();
    // Checking hasMoreElements does not consume the enumeration.
    if (obj instanceof Enumeration) return !((Enumeration)obj).hasMoreElements();
    if (obj instanceof Object[]) return ((Object[])obj).length == 0;
    if (obj instanceof boolean[]) return ((boolean[])obj).length == 0;
    if (obj instanceof byte[]) return ((byte[])obj).length == 0;
    if (obj instanceof char[]) return ((char[])obj).length == 0;
    if (obj instanceof short[]) return ((short[])obj).length == 0;
    if (obj instanceof int[]) return ((int[])obj).length == 0;
    if (obj instanceof long[]) return ((long[])obj).length == 0;
    if (obj instanceof float[]) return ((float[])obj).length == 0;
    if (obj instanceof double[]) return ((double[])obj).length == 0;
    return false;
  }

  /**
   * Returns a directory in the user's home directory called "MelsaNex Extensions" used to install extensions.
   */
  public static File getExtensionsDirectory() {
    String home = System.getProperty("user.home");
    if(isEmpty(home))
      home = FileSystemView.getFileSystemView().getHomeDirectory().getParent();
    if(isEmpty(home))
      return null;
    File file = new File(home);
    // Only the path is built; the directory is not created here. Null is returned when no home can
    // be found.
    return new File(file,"MelsaNex Extensions");
  }

  /**
   * Rounds the number to the specified number of places
   */
  public static double round(double d, int places) {
    // Scales, rounds to a whole number and scales back. round(3.14159, 2) gives 314.159, then 314,
    // then 3.14.
    long factor = (long)Math.pow(10,places);
    d = d*factor;
    long tmp = Math.round(d);
    return (double)tmp/factor;
  }

  /**
   * Rounds the number to the nearest precision (eg. if the precision is .25, it will round to .25 increments)
   */
  public static double round(double number, double precision) {
    // round(10.3, 0.25): 10.3/0.25 = 41.2, which rounds to 41, giving 10.25.
    long tmp = Math.round(number/precision);
    return tmp * precision;
  }

  /**
   * Rounds the number to the specified number of places
   */
  public static float round(float d, int places) {
    // float times long is float arithmetic, so the result keeps only float precision.
    long factor = (long)Math.pow(10,places);
    d = d*factor;
    long tmp = Math.round(d);
    return (float)tmp/factor;
  }

  /**
   * Rounds the number to the nearest precision (eg. if the precision is .25, it will round to .25 increments)
   */
  public static float round(float number, float precision) {
    long tmp = Math.round(number/precision);
    return tmp * precision;
  }

  /**
   * Return a triangle shape used to draw pointers.
   */
  public static Path2D createDownTriangle(int x, int y, int r) {
    Path2D pointer = new Path2D.Double();
    // A base of width 4r sits r above y and the tip r+1 below it. With r = 3 at (10,10) the points
    // are (4,7), (10,14) and (16,7).
    pointer.moveTo(x-(2*r), y-r);
    pointer.lineTo(x, y+r+1);
    pointer.lineTo(x+(2*r), y-r);
    pointer.closePath();
    return pointer;
  }

  /**
   * Return a triangle shape used to draw pointers.
   */
  public static Path2D createUpTriangle(int x, int y, int r) {
    Path2D pointer = new Path2D.Double();
    pointer.moveTo(x-(2*r), y+(r));
    // Mirror of createDownTriangle: the base is r below y and the tip r+1 above it.
    pointer.lineTo(x, y-(r+1));
    pointer.lineTo(x+(2*r), y+(r));
    pointer.closePath();
    return pointer;
  }

  /**
   * Returns the intersection point of the specified line segments or null if they do not intersect.
   * @param p1 a end point of a line segment.
   * @param p2 the other endpoint of the line segment.
   * @param p3 a end point of a line segment.
   * @param p4 the other endpoint of the line segment.
   */
  public static Point2D intersection(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    return intersection(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
  }

  /** Calculate the intersection of two line segments. */
  public static Point2D intersection(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
    double u, n, d;
    // d is the cross product of the two direction vectors. Zero means the segments are parallel,
    // so even overlapping collinear segments return null.
    if ((d = (x2-x1)*(y4-y3)-(y2-y1)*(x4-x3)) == 0) return null;
    n = (y1-y3)*(x4-x3)-(x1-x3)*(y4-y3);
    // u is the position along p1-p2 and t the position along p3-p4, as fractions from 0 to 1. For
    // (0,0)-(2,2) and (0,2)-(2,0), d = -8, n = -4 and u = 0.5, giving (1,1).
    u = n/d;
    double t = ((y1-y3)*(x2-x1)-(x1-x3)*(y2-y1)) / d;
    // A value outside 0..1 means the lines cross beyond the end of a segment, so only crossings
    // within both segments are returned. Touching at an endpoint counts.
    if (u < 0.0 || u > 1.0 || t < 0.0 || t > 1.0) return null;
    return new Point2D.Double((x1+((x2-x1)*u)), (y1+((y2-y1)*u)));
  }

  /** Returns the intersection point of two lines or null if none. */
  public static Point2D intersection(Line2D l1, Line2D l2) {
    return intersection(l1.getP1(), l1.getP2(), l2.getP1(), l2.getP2());
  }

  /**
   * Used to clip a line based on the specified bounds.
   * @param p1 the starting point of the line.
   * @param p2 the ending point of the line.
   * @param bounds the clipping boundary.
   */
  public static Line2D clipLine(Point2D p1, Point2D p2, Rectangle2D bounds) {
    if (bounds == null) return null;
    // Swapping puts the left endpoint first, so the returned line never runs from larger to
    // smaller x, whatever order the caller passed.
    if( p1.getX() > p2.getX() ) {
      Point2D tmp = p1;
      p1 = p2;
      p2 = tmp;
    }
    return cohenSutherlandLineClip(p1.getX(), p1.getY(), p2.getX(), p2.getY(), bounds);
  }

  /**
   * Used to clip a line based on the specified bounds.
   * @param x1 the x of the starting point of the line.
   * @param y1 the y of the starting point of the line.
   * @param x2 the x of the ending point of the line.
   * @param y2 the y of the ending point of the line.
   * @param bounds the clipping boundary.
   */
  public static Line2D clipLine(double x1, double y1, double x2, double y2, Rectangle2D bounds) {
    return clipLine(new Point2D.Double(x1,y1), new Point2D.Double(x2,y2), bounds);
  }

  /**
   * Used to clip a line based on the specified bounds.
   * @param l the line to clip.
   * @param bounds the clipping boundary.
   */
  public static Line2D clipLine(Line2D l, Rectangle2D bounds) {
    return clipLine(l.getP1(), l.getP2(), bounds);
  }

  /**
   * Rotate the specifieds points clockwise(+) or counter-clockwise(-) the specified angle in radians.
   */
  public static double[] rotate(double points[], double theta) {
    double result[] = new double[points.length];
    // Points are interleaved x, y pairs rotated about the origin. The array length must be even,
    // or the last x reads past the end.
    for (int i=0; i<result.length; i+=2) {
      double x = points[i], y = points[i+1];
      result[i] = x * Math.cos(theta) - y * Math.sin(theta);
      result[i+1] = x * Math.sin(theta) + y * Math.cos(theta);
    }
    return result;
  }

  /**
   * Return the midpoint of a line.
   */
  public static Point2D midpoint(Line2D l) {
    return new Point2D.Double((l.getX1()+l.getX2())/2d, (l.getY1()+l.getY2())/2d);
  }

  /**
   * Return the midpoint between two points.
   */
  public static Point2D midpoint(Point2D p1, Point2D p2) {
    return new Point2D.Double((p1.getX()+p2.getX())/2d, (p1.getY()+p2.getY())/2d); 
  }

  /**
   * Rotate the specified points clockwise(+) or counter-clockwise(-) the specified angle in radians.
   */
  public static Point2D rotate(Point2D p, Point2D org, double theta) {
    // The point is shifted so org becomes the origin, rotated, then shifted back.
    double ox = p.getX()-org.getX(), oy = p.getY()-org.getY();
    double x = (ox * Math.cos(theta) - oy * Math.sin(theta)) + org.getX();
    double y = (ox * Math.sin(theta) + oy * Math.cos(theta)) + org.getY();
    return new Point2D.Double(x,y);
  }

  /**
   * Return the slope of the given line.
   */
  public static double slope(Line2D l) {
    // A vertical line divides by zero and gives positive or negative infinity, or NaN if the
    // points coincide.
    return (l.getY2()-l.getY1())/(l.getX2()-l.getX1());
  }

  /**
   * Return the slope of the given line defined by the two points.
   */
  public static double slope(Point2D p1, Point2D p2) {
    return (p2.getY()-p1.getY())/(p2.getX()-p1.getX());
  }

  /**
   * Return the slope of the line defined by the two points.
   */
  public static double slope(double x1, double y1, double x2, double y2) {
    return (y2-y1)/(x2-x1);
  }

  /**
   * Convert radians to degrees.
   */
  public static double radiansToDegrees(double r) {
    return r*180/Math.PI;
  }

  /**
   * Calculate the angle in radians between the x axis (x1,y1) and the point (x2,y2).
   */
  public static double calculateAngle(double x1, double y1, double x2, double y2) {
    double dot;
    dot = x2-x1;
    double mag = Math.sqrt((double)((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1)));
    double theta;
    // acos gives 0..π from the x axis, and the sign is then taken from the y difference, so the
    // result spans -π..π. E.g. (0,0) to (0,-5): acos(0/5) = π/2, negated to -π/2. Coincident
    // points give 0/0 and a NaN result.
    theta = Math.acos(dot/mag);
    if (y2-y1 < 0) theta=-theta;
    return theta;
  }

  /**
   * Calculate the angle in radians between the x axis (x1,y1) and the point (x2,y2).
   */
  public static double calculateAngle(Point2D p1, Point2D p2) {
    return calculateAngle(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }

  /**
   * Calculate the angle in radians formed by the three specified points.
   */
  public static double calculateAngle(Point2D a, Point2D b, Point2D c) {
    // Each angle lies in -π..π, so their absolute difference lies between 0 and 2π.
    return Math.abs(calculateAngle(a, b)-calculateAngle(a, c));
  }

  /**
   * Returns the norm distance from the point px, py to the line x1, y1, x2, y2
   */
  public static double distanceFromLine(double px, double py, double x1, double y1, double x2, double y2) {
    double minx = Math.min(x1,x2), maxx = Math.max(x1,x2);
    // A vertical segment has no finite slope, so it is handled first. The result is the distance
    // to the nearer endpoint when py is above or below the segment, otherwise the horizontal gap.
    if( minx == maxx ) {
      double miny = Math.min(y1, y2), maxy = Math.max(y1, y2);
      if( py < miny ) return distance(px,py,minx,miny);
      if( py > maxy ) return distance(px,py,minx,maxy);
      return Math.abs(px-minx);
    }
    
    // If before or after min x and max x, then calculate distance from the
    // appropriate (max or min) point and y
    if( px < minx ) {
      double y = y1;
      // When x2 < x1 the left end is (x2, y2), so its y is paired with minx.
      if( x2 < x1 ) y = y2;
      return distance(px,py,minx,y);
    }

    if( px > maxx ) {
      double y = y1;
      if( x2 > x1 ) y = y2;
      return distance(px,py,maxx,y);
    }

    // Otherwise, the point is within the x bounds, so use the line equation
    if( x2 == x1 ) return Math.abs(px - x1);
    if( y2 == y1 ) return Math.abs(py - y1);
    //y=mx+b
    double m = (y2-y1) / (x2-x1);
    // Perpendicular distance to the infinite line y = mx + b with b = y1 - m*x1, divided by
    // sqrt(m^2+1). E.g. (0,4) against (0,0)-(4,4) gives |0 + 4 - 0| / sqrt(2), about 2.83.
    return Math.abs( (-m*px + py - (y1-(m*x1)))/Math.sqrt(-m*-m+1));
  }

  /**
   * Returns the norm distance from the point to the given line.
   */
  public static double distanceFromLine(double px, double py, Line2D l) {
    return distanceFromLine(px, py, l.getX1(), l.getY1(), l.getX2(), l.getY2());
  }

  /**
   * Calculate the distance between the two points.
   */
  public static double distance(double x1, double y1, double x2, double y2) {
    double dx = x1-x2;
    double dy = y1-y2;
    return norm(dx, dy);
  }

  /**
   * Calculate the distance between the two points.
   */
  public static double distance(Point2D p1, Point2D p2) {
    return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }

  /**
   * Calculate the distance between the two points.
   */
  public static double distance(Point2D p1, int x, int y) {
    double dx = p1.getX()-x;
    double dy = p1.getY()-y;
    return norm(dx, dy);
  }

  /**
   * Calculate the norm of a two dimensional vector.
   */
  public static double norm(double dx, double dy) {
    double sum = Util.dot(dx, dy, dx, dy);
    return Math.sqrt(sum);
  }

  /**
   * Calculate the dot product between two vectors.
   */
  public static double dot(double x1, double y1, double x2, double y2) {
    return x1*x2+y1*y2;
  }

  /**
   * Return the fill color to use, given the specified stroke color.
   */
  public static final Color getAlphaFill(Color c) {
    return getAlphaFill(c, 70);
  }

  /**
   * Return the fill color to use, given the specified stroke color.
   */
  public static final Color getAlphaFill(Color c, int alpha) {
    if (c == null) return c;
    // Colors that already carry transparency are returned as given. Only opaque colors get the new
    // alpha, which defaults to 70 of 255, and null stays null.
    if (c.getAlpha() < 255) return c;
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
  }

  /**
   * Return a Stroke object for the specified line path.
   */
  public static final Stroke getStroke(PathInfo pi, boolean pointer) {
    if( !pointer ) return pi.getStroke();
    // The pointer stroke is one unit wider than the path's, uses round caps and keeps the dash
    // pattern.
    return new BasicStroke(pi.getWidth()+1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, pi.getDash(), 0f);
  }

  /**
   * Returns the min of an array of numbers.
   */
  public static double min(double ... a) {
    // An empty array returns 0 rather than an extreme value, so callers cannot tell it from a real
    // 0.
    if (a.length == 0) return 0d;
    if (a.length == 1) return a[0];
    double min = a[0];
    // Comparisons with NaN are false, so a NaN is never picked unless it is the first element, and
    // then it is kept.
    for (int i = 1; i < a.length; i++)
      if (a[i] < min) 
        min = a[i];
    return min;
  }

  /**
   * Returns the min of an array of numbers.
   */
  public static float minFloat(float ... a) {
    if (a.length == 0) return 0f;
    if (a.length == 1) return a[0];
    float min = a[0];
    for (int i = 1; i < a.length; i++)
      if (a[i] < min) 
        min = a[i];
    return min;
  }

  /**
   * Returns the min of an array of numbers.
   */
  public static int minInt(int ... a) {
    if (a.length == 0) return 0;
    if (a.length == 1) return a[0];
    int min = a[0];
    for (int i = 1; i < a.length; i++)
      if (a[i] < min) min = a[i];
    return min;
  }

  /**
   * Returns the min of an array of numbers.
   */
  public static long minLong(long ... a) {
    if (a.length == 0) return 0;
    if (a.length == 1) return a[0];
    long min = a[0];
    for (int i = 1; i < a.length; i++)
      if (a[i] < min) min = a[i];
    return min;
  }

  /**
   * Returns the max of an array of numbers.
   */
  public static double max(double ... a) {
    if (a.length == 0) return 0d;
    if (a.length == 1) return a[0];
    double max = a[0];
    for (int i = 1; i < a.length; i++)
      if (a[i] > max) 
        max = a[i];
    return max;
  }

  /**
   * Returns the max of an array of numbers.
   */
  public static float maxFloat(float ... a) {
    if (a.length == 0) return 0f;
    if (a.length == 1) return a[0];
    float max = a[0];
    for (int i = 1; i < a.length; i++)
      if (a[i] > max) 
        max = a[i];
    return max;
  }

  /**
   * Returns the max of an array of numbers.
   */
  public static int maxInt(int ... a) {
    if (a.length == 0) return 0;
    if (a.length == 1) return a[0];
    int max = a[0];
    for (int i = 1; i < a.length; i++)
      if (a[i] > max) max = a[i];
    return max;
  }

  /**
   * Return the max of an array of doubles.
   * Null values are ignored. Null is returned if there are no valid values in the array.
   */
  public static Double maxDouble(Double ... a) {
    if( a.length == 0) return null;
    // A single element is returned as it is, even when it is null.
    if( a.length == 1) return a[0];
    double max = Double.NEGATIVE_INFINITY;
    for( int i=0; i < a.length; i++ )
      if( a[i] != null && a[i] > max ) max = a[i];
    // Negative infinity doubles as the no-value marker, so an array holding only nulls, or only
    // negative infinity, returns null.
    if( max == Double.NEGATIVE_INFINITY ) return null;
    return max;
  }

  /**
   * Return the min of an array of doubles.
   * Null values are ignored. Null is returned if there are no valid values in the array.
   */
  public static Double minDouble(Double ... a) {
    if( a.length == 0) return null;
    if( a.length == 1) return a[0];
    double min = Double.POSITIVE_INFINITY;
    for( int i=0; i < a.length; i++ )
      if( a[i] != null && a[i] < min ) min = a[i];
    // Positive infinity is the no-value marker, so only nulls, or only positive infinity, return
    // null.
    if( min == Double.POSITIVE_INFINITY ) return null;
    return min;
  }

  /**
   * Returns the max of an array of numbers.
   */
  public static long maxLong(long ... a) {
    if (a.length == 0) return 0;
    if (a.length == 1) return a[0];
    long max = a[0];
    for (int i = 1; i < a.length; i++)
      if (a[i] > max) max = a[i];
    return max;
  }

  /**
   * Return the greatest of two integers.
   */
  public static int max(int a, int b) {
    if (a > b) return a;
    else return b;
  }

  /**
   * Return the greatest of two doubles.
   */
  public static double max(double a, double b) {
    if (a > b) return a;
    else return b;
  }


  //Cohen-Sutherland line clipping algorithm
  static final int INSIDE = 0; // 0000
  static final int LEFT = 1;   // 0001
  static final int RIGHT = 2;  // 0010
  static final int BOTTOM = 4; // 0100
  static final int TOP = 8;    // 1000

  // compute the bit code for a point (x, y) using the clip rectangle r
  private static int computeOutCode(double x, double y, Rectangle2D r) {
    int code = INSIDE;          // initialised as being inside of clip window
    if (x < r.getMinX())           // to the left of clip window
      code |= LEFT;
    else if (x > r.getMaxX())      // to the right of clip window
      code |= RIGHT;
    if (y < r.getMinY())           // below the clip window
      code |= BOTTOM;
    else if (y > r.getMaxY())      // above the clip window
      code |= TOP;
    return code;
  }

  /**
   * Cohen-Sutherland clipping algorithm clips a line from
   * P0 = (x0, y0) to P1 = (x1, y1) against a rectangle with
   * diagonal from (xmin, ymin) to (xmax, ymax).
   */
  private static Line2D cohenSutherlandLineClip(double x0, double y0, double x1, double y1, Rectangle2D r) {
    // compute outcodes for P0, P1, and whatever point lies outside the clip rectangle
    int outcode0 = computeOutCode(x0, y0, r);
    int outcode1 = computeOutCode(x1, y1, r);
    boolean accept = false;

    // TOP and BOTTOM mean larger and smaller y. In Java2D screen coordinates y grows downward, so
    // TOP is the visually lower edge.
    double xmin = r.getMinX();
    double xmax = r.getMaxX();
    double ymin = r.getMinY();
    double ymax = r.getMaxY();

    while (true) {
      // Each pass moves one outside endpoint onto a clip edge, which clears at least one of its
      // outcode bits, so the loop ends after a few passes.
      if ((outcode0 | outcode1) == 0) {
        // bitwise OR is 0: both points inside window; trivally accept and exit loop
        accept = true;
        break;
      }
      else if  ((outcode0 & outcode1) > 0) {
        //* bitwise AND is not 0: both points share an outside zone (LEFT, RIGHT, TOP,
        //* or BOTTOM), so both must be outside window; exit loop (accept is false)
        break;
      }
      else {
        // failed both tests, so calculate the line segment to clip from an outside point to an intersection with clip edge
        double x=0, y=0;

        // At least one endpoint is outside the clip rectangle; pick it.
        int outcodeOut = outcode0 > 0 ? outcode0 : outcode1;

        // Now find the intersection point;
        // use formulas y = y0 + slope * (x - x0), x = x0 + (1 / slope) * (y - y0) 
        if ((outcodeOut & TOP) > 0) {
          // point is above the clip rectangle 
          x = x0 + (x1 - x0) * (ymax - y0) / (y1 - y0);
          y = ymax;
        } 
        else if ((outcodeOut & BOTTOM) > 0) { 
          // point is below the clip rectangle
          x = x0 + (x1 - x0) * (ymin - y0) / (y1 - y0);
          y = ymin;
        } 
        else if ((outcodeOut & RIGHT) > 0) {
          // point is to the right of clip rectangle
          y = y0 + (y1 - y0) * (xmax - x0) / (x1 - x0);
          x = xmax;
        } 
        else if ((outcodeOut & LEFT) > 0) {
          // point is to the left of clip rectangle
          y = y0 + (y1 - y0) * (xmin - x0) / (x1 - x0);
          x = xmin;
        }

        // Now we move outside point to intersection point to clip
        // and get ready for next pass.
        if (outcodeOut == outcode0) {
          // The outcode is recomputed because the intersection can still lie outside a different
          // edge, as near a corner; the next pass then clips it again.
          x0 = x;
          y0 = y;
          outcode0 = computeOutCode(x0, y0, r);
        } 
        else {
          x1 = x;
          y1 = y;
          outcode1 = computeOutCode(x1, y1, r);
       }
     }
    }
    if (accept) return new Line2D.Double(x0, y0, x1, y1);
    else return null;
  }


  /** Returns the cast value or 0 if null or not valid. */
  public static final int toInt(Object value) {
    if( value == null ) return 0;
    // Number covers all boxed numeric types. A fractional value is truncated, e.g. 2.9 gives 2.
    if (value instanceof Number) return ((Number) value).intValue();
    if (value instanceof Byte) return ((Byte) value).intValue();
    String s = value.toString().trim();
    if( s.equals("") ) return 0;
    try {
      // Only whole-number text parses, so "1.5" or "abc" give 0.
      return Integer.parseInt(s);
    }catch(NumberFormatException ex) {
      return 0;
    }
  }

  /** Returns the cast value or 0 if null. */
  public static final double toDouble(Object value) {
    return toDouble(value, 0);
  }

  /** Returns the cast value, or the default value if null. */
  public static final double toDouble(Object value, double d) {
    if( value == null ) return d;
    if (value instanceof Number) return ((Number) value).doubleValue();
    String s = value.toString().trim();
    if( s.equals("") ) return 0;
    return Double.valueOf(s);
  }

  /** Returns the cast value or 0 if null or not valid. */
  public static final double toDouble(String value) {
    if( value == null || value == "" ) return 0;
    value = value.trim();
    if( value.equals("") ) return 0;
    try{
      return Double.valueOf(value);
    }catch(Throwable e) {
      return 0;
    }
  }

  /** Internal calendar used for computing dates. */
  private static Calendar cCal = Calendar.getInstance();

  /** Convenience method that uses an internal calendar for computing dates. */
  public static long getMidnight(long cTime) 
  { return getMidnight(cCal, cTime); }

  /** Return the midnight time using a calendar with the specified time zone. */
  public static long getMidnight(long cTime, TimeZone tz) 
  { if (tz == null) return getMidnight(cTime); else return getMidnight(Calendar.getInstance(tz), cTime); }

  /** Internal calendar used for computing dates in EST (New York) timezone */
  private static Calendar cESTCal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
  /** Return the corresponding midnight time in New York (EST) time zone using the specified epoch time. */
  public static long getMidnightEST(long cTime) 
  { return getMidnight(cESTCal, cTime); }

  /** Internal calendar used for computing dates in GMT timezone */
  private static Calendar cGMTCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  /** Return the corresponding midnight time in GMT (Greenwich) time zone using the specified epoch time. */
  public static long getMidnightGMT(long cTime) 
  { return getMidnight(cGMTCal, cTime); }

  /** Return the midnight time of the specified epoch time using the given calendar. */
  public static long getMidnight(Calendar cal, long cTime) {
    // The shared static calendars are mutated here and Calendar is not thread-safe, so the
    // calendar is locked for the whole set-and-read.
    synchronized(cal) {
      cal.setTimeInMillis(cTime);
      // Keeps the date in the calendar's time zone and zeroes hour, minute and second. This set
      // call leaves milliseconds alone, hence the next line.
      cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal.getTimeInMillis();
    }
  }

  /** Internal dateformat used for formatting dates. */
  private static SimpleDateFormat cMMDDYYYYHHMMFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");
  /** Internal dateformat used for formatting dates. */
    private static SimpleDateFormat cMMDDYYYYFormat = new SimpleDateFormat("MM/dd/yyyy");

  /** Format the date as "MM/DD/YYYY for the specified time" Example: 01/27/2009 */
  public static String formatMMDDYYYY(long time) {
    // SimpleDateFormat is not thread-safe, so the shared instance is locked. The date is formatted
    // in the JVM default time zone.
    synchronized(cMMDDYYYYFormat) {
      return cMMDDYYYYFormat.format(time);
    }
  }

  /** Format the date as "MM/DD/YYYY h:mm a for the specified time" Example: 01/27/2009 8:35 AM */
  public static String formatMMDDYYYYHHMM(long time) {
    synchronized(cMMDDYYYYHHMMFormat) {
      return cMMDDYYYYHHMMFormat.format(time);
    }
  }

  /** Return a String containing the specified long in thousands format */
  public static String formatMK(long volume) {
    return com.melsanex.common.Util.formatMK(volume);
  }

  /** Calculate the last value of a MA at the latest index, optionally fill offsets.
   * @param ctx the DataContext to apply the moving average to.
   * @param method the MA method (MULTI, SMA, EMA, etc)
   * @param input the input series or inputDescriptor to use for the MA calculation
   * @param length the length of the MA
   * @param offset the offset. 0 is current bar.
   * @param outKey the output inputDescriptor to set the result to.
   * @param fillFuture whether to fill the future with the current value for the offset
   */
  public static void calcLatestMA(DataContext ctx, Enums.MAMethod method, Object input, int length, int offset, Object outKey, boolean fillFuture) {
    DataSeries series = ctx.getDataSeries();
    // Only the last bar is computed here; calcSeriesMA covers the whole series.
    final int idx = series.size()-1;
    calcMAAt(idx, ctx, method, input, length, offset, outKey);
    // E.g. idx 99 and offset -3 also compute at 100, 101 and 102, writing to 97, 98 and 99.
    if(offset < 0 && fillFuture) {
      for(int i=idx+1; i <= idx-offset; i++)
        calcMAAt(i, ctx, method, input, length, offset, outKey);
    }
  }

  /** Calculate the result for a moving average for the entire series. Can optionally fill bars for with future values using the offset configured.
   * @param ctx the DataContext to apply the moving average to.
   * @param method the MA method (MULTI, SMA, EMA, etc)
   * @param input the input series or inputDescriptor to use for the MA calculation
   * @param length the length of the MA
   * @param offset the offset. 0 is current bar.
   * @param outKey the output inputDescriptor to set the result to.
   * @param fillFuture whether to fill the future with the current value for the offset
   * @param allowIncompleteBar whether to allow incomplete bars in the calculation. The current bar (last bar) is typically incomplete.
   */
  public static void calcSeriesMA(DataContext ctx, Enums.MAMethod method, Object input, int length, int offset, Object outKey, boolean fillFuture, boolean allowIncompleteBar) {
    DataSeries series = ctx.getDataSeries();
    int start = 0, finish = series.size()-1;
    // Starts at the first index with a full window, e.g. length 20 starts at 19.
    if(length >= 0) start = length-1;
    // With a negative offset the loop runs past the last bar, e.g. size 100 and offset -5 give
    // finish 104. Results from those indices land at i + offset, up to index 99.
    if(offset < 0 && fillFuture) finish -= offset;
    for(int i=start; i <= finish; i++) {
      // Output slots that are already complete are skipped, so repeated calls only fill what is
      // new. A negative offset can also aim before index 0, which is skipped.
      if(i+offset < 0 || series.isComplete(i+offset, outKey)) continue;
      if(!allowIncompleteBar && !series.isBarComplete(i)) continue;
      Double ma = series.ma(method, i, length, input);
      if(ma == null) continue;
      series.setDouble(i+offset, outKey, ma);
      // The value is marked complete only when its source bar comes before the last bar, so the
      // last bar and future fill values are recomputed on the next pass instead of being skipped
      // by the check above.
      series.setComplete(i+offset, outKey, i >= 0 && i < series.size()-1);
    }
  }
  /** Calculate the result for a moving average for the entire series. Can optionally fill bars for with future values using the offset configured.
   * @param ctx the DataContext to apply the moving average to.
   * @param method the MA method (MULTI, SMA, EMA, etc)
   * @param input the input series or inputDescriptor to use for the MA calculation
   * @param length the length of the MA
   * @param offset the offset. 0 is current bar.
   * @param outKey the output inputDescriptor to set the result to.
   * @param fillFuture whether to fill the future with the current value for the offset
   */
  public static void calcSeriesMA(DataContext ctx, Enums.MAMethod method, Object input, int length, int offset, Object outKey, boolean fillFuture) {
    calcSeriesMA(ctx, method, input, length, offset, outKey, fillFuture, true);
  }

  /** Calculate the result for a moving average for the specified series index. If the result is valid, then it will be set in the specified DataSeries location.
   * @param idx the index to calculate the MA for.
   * @param ctx the DataContext to apply the moving average to.
   * @param method the MA method (MULTI, SMA, EMA, etc)
   * @param input the input series or inputDescriptor to use for the MA calculation
   * @param length the length of the MA
   * @param offset the offset. 0 is current bar.
   * @param outKey the output inputDescriptor to set the result to.
   */
  public static void calcMAAt(int idx, DataContext ctx, Enums.MAMethod method, Object input, int length, int offset, Object outKey){
    DataSeries series = ctx.getDataSeries();
    // Skips work when the target slot is already complete. A null MA leaves the slot untouched.
    if(series.isComplete(idx+offset, outKey)) return;
    Double ma = series.ma(method, idx, length, input);
    if(ma == null) return;
    series.setDouble(idx+offset, outKey, ma);
    series.setComplete(idx+offset, outKey, idx >= 0 && idx < series.size()-1);
  }


  /** Replace all occurrences of the specified search string with the replacement string. */
  public static final String replaceAll(String source, String search[], String replace[]) {
    if (source == null) return null;
    int si = -1, idx = -1;
    // The first pass finds the earliest match of any pattern. On a tie the lower index wins
    // because the comparison is strict.
    for (int i=0; i < search.length; i++) {
      int tmp = source.indexOf(search[i]);
      if( (tmp != -1 && si == -1) || ( tmp >= 0 && tmp < si ) ) {
        si = tmp;
        idx = i;
      }
    }

    if (si == -1) return source;
    // Allocate a string buffer 50% longer than source and start the replacement
    StringBuilder sb = new StringBuilder((int) (source.length()*1.50));
    int pi = 0;
    // Matches are replaced left to right without overlap, and replaced text is never searched
    // again. E.g. "a-b" with {"-"} and {"+"} gives "a+b". replace needs an entry for each search
    // entry.
    while (si >= pi) {
      sb.append(source.substring(pi, source.indexOf(search[idx], pi)));
      sb.append(replace[idx]);
      pi = source.indexOf(search[idx],pi)+search[idx].length();
      // si is reset to 0 as a none-found marker. Once pi has moved past the first match, a 0 ends
      // the loop.
      si = 0;
      for (int i=0; i < search.length; i++) {
        int tmp = source.indexOf(search[i],pi);
        if( (tmp != -1 && (si == 0 || tmp < si)) || ( tmp >= 0 && tmp < si ) ) {
          si = tmp;
          idx = i;
        }
      }
    }
    sb.append(source.substring(pi));
    return sb.toString();
  }

  /** Replace all occurrences of the specified search string with the replacement string. */
  public static final String replaceAll(String source, String search[], Object replace[]) {
    if (source == null) return null;
    int si = -1, idx = -1;
    for (int i=0; i < search.length; i++) {
      int tmp = source.indexOf(search[i]);
      if( (tmp != -1 && si == -1) || ( tmp >= 0 && tmp < si ) ) {
        si = tmp;
        idx = i;
      }
    }

    if (si == -1) return source;
    // Allocate a string buffer 50% longer than source and start the replacement
    StringBuilder sb = new StringBuilder((int) (source.length()*1.50));
    int pi = 0;
    while (si >= pi) {
      sb.append(source.substring(pi, source.indexOf(search[idx], pi)));
      String val = "null";
      // A null replacement is written as the text "null".
      if(replace[idx] != null) val = replace[idx].toString();
      sb.append(val);
      pi = source.indexOf(search[idx],pi)+search[idx].length();
      si = 0;
      for (int i=0; i < search.length; i++) {
        int tmp = source.indexOf(search[i],pi);
        if( (tmp != -1 && (si == 0 || tmp < si)) || ( tmp >= 0 && tmp < si ) ) {
          si = tmp;
          idx = i;
        }
      }
    }
    sb.append(source.substring(pi));
    return sb.toString();
  }

  /** Replace all occurrences of the specified search string with the replacement string. */
  public static final void replaceAll(Writer sb, String source, String search[], Object replace[]) throws IOException {
    if (source == null) return;
    int si = -1, idx = -1;
    for (int i=0; i < search.length; i++) {
      int tmp = source.indexOf(search[i]);
      if( (tmp != -1 && si == -1) || ( tmp >= 0 && tmp < si ) ) {
        si = tmp;
        idx = i;
      }
    }

    // With no match the source is written unchanged.
    if (si == -1) {
      sb.write(source);
      return;
    }

    int pi = 0;
    while (si >= pi) {
      sb.write(source.substring(pi, source.indexOf(search[idx], pi)));
      if(replace[idx] == null) sb.write("null");
      else sb.write(replace[idx].toString());
      pi = source.indexOf(search[idx],pi)+search[idx].length();
      si = 0;
      for (int i=0; i < search.length; i++) {
        int tmp = source.indexOf(search[i],pi);
        if( (tmp != -1 && (si == 0 || tmp < si)) || ( tmp >= 0 && tmp < si ) ) {
          si = tmp;
          idx = i;
        }
      }
    }
    sb.write(source.substring(pi));
  }

  /** Deprecated. Prefer replaceAll. */
  public static final String replace(String source, String search[], String replace[]) {
    return replaceAll(source, search, replace);
  }
}
