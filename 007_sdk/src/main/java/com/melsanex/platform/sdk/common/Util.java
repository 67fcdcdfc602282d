package com.melsanex.platform.sdk.common;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.MWUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.common.Globals;
import app.study.DataSeriesImpl;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import app.cloud.AppSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** A variety of methods to assist with common operations. These are static methods and cannot be changed */
public class Util {
  /** The number of seconds in a minute */
  public static final int SECONDS_IN_MINUTE = 60;
  /** The number of seconds in a hour */
  public static final int SECONDS_IN_HOUR = 60*SECONDS_IN_MINUTE;
  /** The number of seconds in a day */
  public static final int SECONDS_IN_DAY = 24*SECONDS_IN_HOUR;
  /** The number of seconds in a week */
  public static final int SECONDS_IN_WEEK = 7*SECONDS_IN_DAY;
  /** The number of milliseconds in a minute */
  public static final long MILLIS_IN_MINUTE = 60*1000l;
  /** The number of milliseconds in a hour */
  public static final long MILLIS_IN_HOUR = 60*MILLIS_IN_MINUTE;
  /** The number of milliseconds in a day */
  public static final long MILLIS_IN_DAY = 24*MILLIS_IN_HOUR;
  /** The number of milliseconds in a month */
  public static final long MILLIS_IN_MONTH = 31*MILLIS_IN_DAY;
  /** The number of milliseconds in a week */
  public static final long MILLIS_IN_WEEK = 7*MILLIS_IN_DAY;
  /** The number of milliseconds in a year (365.25 days) */
  public static final long MILLIS_IN_YEAR = 365*MILLIS_IN_DAY + 6*MILLIS_IN_HOUR;
  static StringResolver strings = StringResolver.getInstance("com.melsanex.platform.sdk.common.nls.strings");

  /** Converts the array of elements into a List */
  @SafeVarargs
  static public <T> List<T> list(T ... items) {
    // The result is a new, growable ArrayList, so later changes do not reach the caller's array.
    List<T> list = new ArrayList<T>();
    for (T t : items) list.add(t);
    return list;
  }

  /** Returns the first item in the list or null if there are no items in the list. */
  public static <T> T first(List<T> list) {
    // Null is returned for a null or empty list, and also when the first element is itself null.
    if (isEmpty(list)) return null;
    return list.get(0);
  }

  /** Returns the last item in the list or null if there are no items in the list. */
  public static <T> T last(List<T> list) {
    if (isEmpty(list)) return null;
    return list.get(list.size()-1);
  }

  /** Returns the index of the closest matching Bar whose endTime is <= to the time value specified. */
  public static int findNearest(List<Bar> bars, long time) {
    return MWUtil.findNearestBar(bars, time);
  }

  /** Tokenize the input string using the delimiter specified. This is similar to String.split()
   * except that it does not use regular expressions. */
  public static List<String> tokenize(String input, char delimiter) {
    return com.melsanex.common.Util.tokenize(input, delimiter, false);
  }

  /** Schedule the runnable for execution. */
  public static void schedule(Runnable runnable) {
    // A null runnable is ignored instead of being scheduled.
    if (runnable == null) return;
    Globals.execute(() -> {
      runnable.run();
    });
  }

  /** Creates a new opaque color based on the RGB colors specified */
  public static Color awtColor(int r, int g, int b) {
    return UIUtil.awtColor(r,g,b);
  }

  /** Creates a new color based on the RGBA colors specified */
  public static Color awtColor(int r, int g, int b, int a) {
    return UIUtil.awtColor(r,g,b,a);
  }

  /** Adjusts the brightness of the color specified by the percentage factor specified. */
  public static Color adjustColor(Color color, double bright) {
    if (bright == 0) return color;
    // bright is a fraction of each channel. For example, 0.2 turns red 200 into 240, and -1 gives
    // black. Each channel is clamped to 0..255 and alpha is kept.
    int r = Math.max((int)(color.getRed() + color.getRed()*bright), 0);
    if (r > 255) r = 255;
    int b = Math.max((int)(color.getBlue() + color.getBlue()*bright), 0);
    if (b > 255) b = 255;
    int g = Math.max((int)(color.getGreen() + color.getGreen()*bright), 0);
    if (g > 255) g = 255;
    return UIUtil.awtColor(r, g, b, color.getAlpha());
  }

  /** Returns the font metrics associated with this font */
  public static FontMetrics getFontMetrics(Font font) {
    return UIUtil.getFontMetrics(font);
  }

  /** Returns the start time of the bar that falls in the time range specified */
  public static long getStartOfBar(long startTime, long endTime, Instrument instr, BarSize barSize, boolean includeDST) {
    if (barSize == null || barSize.isIntraday() || !barSize.isFixedSize() || instr == null) // Most common first
      return startTime;
    // The midpoint of the range is used so that range edges sitting on a boundary do not select
    // the neighbouring period.
    long time = (startTime + endTime)/2;
    // Interval minutes: 1440 is one day (24 × 60), 10080 is seven days, and 43200 is thirty days.
    if (barSize.getIntervalMinutes() == 43200) return instr.getStartOfMonth(time, includeDST);
    if (barSize.getIntervalMinutes() == 10080) return instr.getStartOfWeek(time, includeDST);
    if (barSize.getIntervalMinutes() == 1440) return instr.getStartOfDay(time, includeDST);
    // Other fixed, non-intraday sizes go through the Ticker cast, so instr must be a Ticker here.
    return MWUtil.calcStartEndTimes(((Ticker) instr).getInstrument(), barSize, time, includeDST).start;
  }

  /** Returns the start of the next day including the day containing the time specified. */
  public static long getStartOfNextDay(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfDay(time, includeDST);
    // When the instrument's day begins after the given time, that start is already the next one.
    if (t > time) return t;
    long t2 = t + MILLIS_IN_DAY;
    long day2 = instr.getStartOfDay(t2, includeDST);
    // The probe steps a day at a time until the instrument reports a day start past t. This allows
    // for days whose length is not exactly 24 hours.
    while (day2 <= t) {
      t2 += MILLIS_IN_DAY;
      day2 = instr.getStartOfDay(t2, includeDST);
    }
    return day2;
  }

  /** Returns the start of the next week including the week containing the time specified. */
  public static long getStartOfNextWeek(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfWeek(time, includeDST);
    long t2 = t + MILLIS_IN_WEEK;
    long week2 = instr.getStartOfWeek(t2, includeDST);
    // Starting one week out and then stepping by single days finds the first week start after t,
    // even when weeks are not exactly seven days long.
    while (week2 <= t) {
      t2 += MILLIS_IN_DAY;
      week2 = instr.getStartOfWeek(t2, includeDST);
    }
    return week2;
  }

  /** Returns the start of the next month including the month containing the time specified. */
  public static long getStartOfNextMonth(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfMonth(time, includeDST);
    // If the start is more than 26 days back, take the start of the month containing the next day
    if (t < time - 26*MILLIS_IN_DAY) t = instr.getStartOfMonth(time + MILLIS_IN_DAY, includeDST);
    // The probe starts 14 days ahead and steps 14 days. This is shorter than any month, so it
    // cannot jump past the next month start. The first start found after t is therefore the
    // following month.
    long t2 = t + 14*MILLIS_IN_DAY;
    long month2 = instr.getStartOfMonth(t2, includeDST);
    while (month2 <= t) {
      t2 += 14*MILLIS_IN_DAY;
      month2 = instr.getStartOfMonth(t2, includeDST);
    }
    return month2;
  }

  /** Returns the start of the next year including the year containing the time specified. */
  public static long getStartOfNextYear(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfYear(time, includeDST);
    // If the start is more than 26 days back, take the start of the year containing the next day
    if (t < time - 26*MILLIS_IN_DAY) t = instr.getStartOfYear(time + MILLIS_IN_DAY, includeDST);
    // The year boundary is found by stepping 14 days at a time from t. Reaching the next year
    // takes about 26 steps (365 / 14).
    long t2 = t + 14*MILLIS_IN_DAY;
    long year2 = instr.getStartOfYear(t2, includeDST);
    while (year2 <= t) {
      t2 += 14*MILLIS_IN_DAY;
      year2 = instr.getStartOfYear(t2, includeDST);
    }
    return year2;
  }

  /** Returns the start of the day before the time specified. */
  public static long getStartOfPrevDay(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfDay(time, includeDST);
    long t2 = t - MILLIS_IN_DAY;
    long day2 = instr.getStartOfDay(t2, includeDST);
    // The probe steps back a day at a time until a day start earlier than t is reported.
    while (day2 >= t) {
      t2 -= MILLIS_IN_DAY;
      day2 = instr.getStartOfDay(t2, includeDST);
    }
    return day2;
  }

  /** Returns the start of the week before the time specified. */
  public static long getStartOfPrevWeek(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfWeek(time, includeDST);
    long t2 = t - MILLIS_IN_WEEK;
    long week2 = instr.getStartOfWeek(t2, includeDST);
    // The probe steps back by days until the week start falls before t.
    while (week2 >= t) {
      t2 -= MILLIS_IN_DAY;
      week2 = instr.getStartOfWeek(t2, includeDST);
    }
    return week2;
  }

  /** Returns the start of the month before the time specified. */
  public static long getStartOfPrevMonth(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfMonth(time, includeDST);
    // If the start is more than 26 days back, it is taken as the previous month
    if (t < time - 26*MILLIS_IN_DAY) return t;
    // Stepping back 14 days at a time cannot skip a whole month. The first start below t is the
    // previous month.
    long t2 = t - 14*MILLIS_IN_DAY;
    long month2 = instr.getStartOfMonth(t2, includeDST);
    while (month2 >= t) {
      t2 -= 14*MILLIS_IN_DAY;
      month2 = instr.getStartOfMonth(t2, includeDST);
    }
    return month2;
  }

  /** Returns the start of the year before the time specified. */
  public static long getStartOfPrevYear(long time, Instrument instr, boolean includeDST) {
    long t = instr.getStartOfYear(time, includeDST);
    // If the start is more than 14 days back, it is taken as the previous year
    if (t < time - 14*MILLIS_IN_DAY) return t;
    // Stepping back 14 days at a time moves backward until a year start earlier than t appears.
    long t2 = t - 14*MILLIS_IN_DAY;
    long year2 = instr.getStartOfYear(t2, includeDST);
    while (year2 >= t) {
      t2 -= 14*MILLIS_IN_DAY;
      year2 = instr.getStartOfYear(t2, includeDST);
    }
    return year2;
  }

  /** Returns the end time of the bar that falls in the time range specified */
  public static long getEndOfBar(long startTime, long endTime, Instrument instr, BarSize barSize, boolean includeDST) {
    if (barSize == null || barSize.isIntraday() || !barSize.isFixedSize()) // Most common first
      return endTime;
    // The midpoint keeps a range edge on a boundary from picking the adjacent period.
    long tt = (startTime + endTime)/2;
    if (barSize.getIntervalMinutes() == 43200) return instr.getEndOfMonth(tt, includeDST);
    if (barSize.getIntervalMinutes() == 10080) return instr.getEndOfWeek(tt, includeDST);
    if (barSize.getIntervalMinutes() == 1440) return instr.getEndOfDay(tt, includeDST);
    // The cast requires instr to be a Ticker instance. Unlike getStartOfBar, a null instr is not
    // screened first.
    return MWUtil.calcStartEndTimes(((Ticker) instr).getInstrument(), barSize, tt, includeDST).end;
  }

  /** Returns the width of the String when rendered using the font specified. */
  public static int strWidth(String str, Font font) {
    // Whitespace-only strings have zero width because isEmpty trims them.
    if (isEmpty(str)) return 0;
    FontMetrics fm = getFontMetrics(font);
    if (fm == null) return 0;
    return fm.stringWidth(str);
  }

  /** Returns the directory into which Extension jar files should be placed. */
  public static File getExtensionsDirectory() {
    // The folder is named after the settings directory name plus " Extensions", inside the home
    // directory.
    return new File(com.melsanex.common.Util.getHomeDirectory(), AppSettings.getProductName() + " Extensions");
  }

  /** Returns the value rounded to the number of digits specified. */
  public static double round(double value, int places) {
    // The factor is 10^places. For example, 3.14159 with 2 places becomes 314.159, rounds to 314,
    // and gives 3.14.
    long factor = (long) Math.pow(10,places);
    return (double)Math.round(value * factor) / factor;
  }

  /** Rounds the value to the nearest step specified. Typically used for rounding to market tick size. */
  public static double round(double value, double step ) {
    // For example, 1.23 with step 0.25 gives 4.92, which rounds to 5 and returns 1.25.
    return Math.round( value / step ) * step;
  }

  /** Returns the value rounded to the number of digits specified. */
  public static float round(float value, int places) {
    long factor = (long) Math.pow(10,places);
    // Same scaling as the double version, done in float precision.
    return (float)(long)Math.round(value * factor) / factor;
  }

  /** Rounds the value to the nearest step specified. Typically used for rounding to market tick size. */
  public static float round(float value, float step) {
    return (long)Math.round( value / step ) * step;
  }

  /** Creates a Path2D for a down pointing triangle centered at the x,y location specified. The specified size is the distance from the center point to the center of a side of the triangle. */
  public static Path2D createDownTriangle(int x, int y, int size) {
    Path2D p = new Path2D.Double();
    // The base half-width is twice the size and the tip sits one pixel further out. For example,
    // x=10, y=10, size=3 gives the points (4,7), (10,14), (16,7).
    int ds = 2*size;
    p.moveTo(x-ds, y-size);
    p.lineTo(x, y+size+1);
    p.lineTo(x+ds, y-size);
    p.closePath();
    return p;
  }

  /** Creates a Path2D for a up pointing triangle centered at the x,y location specified. The specified size is the distance from the center point to the center of a side of the triangle. */
  public static Path2D createUpTriangle(int x, int y, int size) {
    Path2D p = new Path2D.Double();
    // Mirror image of the down triangle. size=3 at (10,10) gives (4,13), (10,6), (16,13).
    int ds = 2*size;
    p.moveTo(x-ds, y+size);
    p.lineTo(x, y-(size+1));
    p.lineTo(x+ds, y+size);
    p.closePath();
    return p;
  }

  /** Calculates the intersection of the 2 line segments (not infinite lines). */
  public static Point2D intersection(Point2D s1, Point2D s2, Point2D e1, Point2D e2) {
    return intersection(s1.getX(), s1.getY(), s2.getX(), s2.getY(), e1.getX(), e1.getY(), e2.getX(), e2.getY());
  }

  /** Calculates the intersection of the 2 line segments (not infinite lines). */
  public static Point2D intersection(double s1x, double s1y, double s2x, double s2y, double e1x, double e1y, double e2x, double e2y) {
    double denominator, ua, ub, numeratorA, numeratorB;
    // A zero denominator means the lines are parallel or collinear. Null is returned even when
    // collinear segments overlap.
    denominator = ((e2y - e1y) * (s2x - s1x)) - ((e2x - e1x) * (s2y - s1y));
    if (denominator == 0) return null;
    numeratorA = ((e2x - e1x) * (s1y - e1y)) - ((e2y - e1y) * (s1x - e1x));
    numeratorB = ((s2x - s1x) * (s1y - e1y)) - ((s2y - s1y) * (s1x - e1x));
    ua = numeratorA / denominator;
    ub = numeratorB / denominator;
    // ua and ub are positions along each segment, from 0 at the start to 1 at the end. Touching at
    // an endpoint counts as an intersection.
    if (ua < 0 || ua > 1 || ub < 0 || ub > 1) return null;
    // return the actual intersection point
    return new Point2D.Double((s1x + (ua * (s2x - s1x))), (s1y + (ua * (s2y - s1y))));
  }

  /** Calculates the intersection of the 2 line segments (not infinite lines). */
  public static Point2D intersection(Line2D a, Line2D b) {
    return intersection(a.getP1(), a.getP2(), b.getP1(), b.getP2());
  }

  /** Clips the line to the rectangle specified using the Cohen-Sutherland Clipping algorithm.
   * The points must be ordered by their respective X values (i.e. startX &lt; endX). If you
   * need to determine the start/end argument values use Util.min() and Util.max().
   * Returns the clipped line as represented by a Line2D or null if the line was clipped entirely. */
  public static Line2D clipLine(Point2D start, Point2D end, Rectangle2D r) {
    if (r == null) return null;
    Point2D s = start, e = end;
    // The points are swapped here so the clipper always gets the smaller x first. Callers may pass
    // them in either order.
    if (s.getX() > e.getX()) { s = end; e = start; }
    return cohenSutherlandLineClip(s.getX(), s.getY(), e.getX(), e.getY(), r);
  }

  /** Clips the line to the rectangle specified using the Cohen-Sutherland Clipping algorithm.
   * The points must be ordered by their respective X values (i.e. startX &lt; endX). If you
   * need to determine the start/end argument values use Util.min() and Util.max().
   * Returns the clipped line as represented by a Line2D or null if the line was clipped entirely. */
  public static Line2D clipLine(double x1, double y1, double x2, double y2, Rectangle2D r) {
    return clipLine(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2), r);
  }

  /** Clips the line to the rectangle specified using the Cohen-Sutherland Clipping algorithm.
   * The points must be ordered by their respective X values (i.e. startX &lt; endX). If you
   * need to determine the start/end argument values use Util.min() and Util.max().
   * Returns the clipped line as represented by a Line2D or null if the line was clipped entirely. */
  public static Line2D clipLine(Line2D line, Rectangle2D r) {
    return clipLine(line.getP1(), line.getP2(), r);
  }

  /** Rotates a list of points about the origin. */
  public static double[] rotate(double[] points, double radians) {
    double[] rotPoints = new double[points.length];
    // points holds x,y pairs in turn. An odd length fails on the missing final y. The input array
    // is not changed.
    for (int i=0; i < rotPoints.length; i += 2) {
      double x = points[i];
      double y = points[i+1];
      // Standard rotation matrix. With y pointing down on screen, positive radians turn clockwise.
      double rx = x*Math.cos(radians) - y*Math.sin(radians);
      double ry = x*Math.sin(radians) + y*Math.cos(radians);
      rotPoints[i] = rx;
      rotPoints[i+1] = ry;
    }
    return rotPoints;
  }

  /** Returns the midpoint between 2 endpoints as a Point2D */
  public static Point2D midpoint(Line2D line) {
    return new Point2D.Double((line.getX1() + line.getX2())/2, (line.getY1() + line.getY2())/2);
  }

  /** Returns the midpoint between 2 points */
  public static Point2D midpoint(Point2D p1, Point2D p2) {
    return new Point2D.Double(.5*(p1.getX()+p2.getX()), .5*(p1.getY()+p2.getY()));
  }

  /** Rotate the point about a pivot point by the radians specified and return the resulting point. */
  public static Point2D rotate(Point2D p, Point2D pivot, double radians) {
    double x = p.getX() - pivot.getX();
    double y = p.getY() - pivot.getY();
    double rx = x*Math.cos(radians) - y*Math.sin(radians);
    double ry = x*Math.sin(radians) + y*Math.cos(radians);
    return new Point2D.Double(rx + pivot.getX(), ry + pivot.getY());
  }

  /** Rotate an individual point x, y about a pivot point px, py by the radians specified and return the resulting point. */
  public static Point2D rotate(double x, double y, double px, double py, double radians) {
    x -= px;
    y -= py;
    double rx = x*Math.cos(radians) - y*Math.sin(radians);
    double ry = x*Math.sin(radians) + y*Math.cos(radians);
    return new Point2D.Double(rx + px, ry + py);
  }

  /** Returns the slope of the line specified. */
  public static double slope(Line2D line) {
    // A vertical line gives an infinite slope, or NaN when both points coincide, following IEEE
    // double division.
    return (line.getY2() - line.getY1())/(line.getX2() - line.getX1());
  }

  /** Returns the slope of the line between points p1 and p2. */
  public static double slope(Point2D p1, Point2D p2) {
    return (p2.getY() - p1.getY())/(p2.getX() - p1.getX());
  }

  /** Returns the slope of the line specified by the points x1,y1 and x2,y2. */
  public static double slope(double x1, double y1, double x2, double y2) {
    return (y2 - y1)/(x2 - x1);
  }

  public static double radiansToDegrees(double radians) {
    return radians * 180.0 / Math.PI;
  }

  public static double degreesToRadians(double degrees) {
    return degrees / 180.0 * Math.PI;
  }

  /** Returns the angle in radians between the 2 points specified. */
  public static double calculateAngle(double x1, double y1, double x2, double y2) {
    double dx = x2 - x1;
    double dy = y2 - y1;
    // acos yields 0..π and the sign of dy extends this to -π..π. For example, (0,0) to (1,-1)
    // gives -π/4. Coincident points give NaN.
    double a = Math.acos(dx/Math.sqrt(dx*dx + dy*dy));
    if (dy < 0) a = -a;
    return a;
  }

  /** Returns the angle in radians between the 2 points specified. */
  public static double calculateAngle(Point2D p1, Point2D p2) {
    return calculateAngle(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }

  /** Returns the angle in radians between the point p1 and the points p2 and p3. */
  public static double calculateAngle(Point2D p1, Point2D p2, Point2D p3) {
    // The difference is not folded back, so the result can reach 2π. For example, angles of 3 and
    // -3 give 6.
    return Math.abs(calculateAngle(p1, p2) - calculateAngle(p1, p3));
  }

  /** Returns the shortest distance between the point specified and the line segment. */
  public static double distanceFromLine(double x, double y, double x1, double y1, double x2, double y2) {
    double xmin = Math.min(x1, x2), xmax = Math.max(x1, x2);
    if (xmin == xmax) {
      double ymin = Math.min(y1, y2), ymax = Math.max(y1, y2);
      // For a vertical segment, a point beyond either end is measured to that end. Otherwise the
      // distance is just the horizontal gap.
      if (y < ymin) return distance(x, y, xmin, ymin);
      if (y > ymax) return distance(x, y, xmin, ymax);
      return Math.abs(x - xmin);
    }
    // Points outside the segment's x range are measured to the endpoint with the nearer x.
    if (x < xmin) {
      double ye = y1;
      if (x2 < x1) ye = y2;
      return distance(x, y, xmin, ye);
    }
    if (x > xmax) {
      double ye = y1;
      if (x2 > x1) ye = y2;
      return distance(x, y, xmax, ye);
    }
    if (x2 == x1) return Math.abs(x - x1);
    if (y2 == y1) return Math.abs(y - y1);
    double m = (y2 - y1)/(x2 - x1);
    // y = m·x + b is rewritten as -m·x + y - b = 0, giving the usual point-to-line distance
    // formula.
    double A = -m, B = 1, C = -(y1 - m*x1);
    return Math.abs((A*x + B*y + C)/Math.sqrt(A*A + B*B));
  }

  /** Returns the shortest distance between the point specified and the line segment. */
  public static double distanceFromLine(double x, double y, Line2D line) {
    return distanceFromLine(x, y, line.getX1(), line.getY1(), line.getX2(), line.getY2());
  }

  /** Returns the distance between the 2 points specified. */
  public static double distance(double x1, double y1, double x2, double y2) {
    return norm(x1-x2, y1-y2);
  }

  /** Returns the distance between the 2 points specified. */
  public static double distance(Point2D p1, Point2D p2) {
    return norm(p1.getX()-p2.getX(), p1.getY()-p2.getY());
  }

  /** Returns the distance between the 2 points specified. */
  public static double distance(Point2D p, int x, int y) {
    return norm(p.getX()-x, p.getY()-y);
  }

  /** Returns the Euclidean norm of a point represented by the x, y values */
  public static double norm(double x, double y) {
    return Math.sqrt(dot(x,y,x,y));
  }

  /** Returns the dot product of two vectors */
  public static double dot(double x1, double y1, double x2, double y2) {
    return x1*x2 + y1*y2;
  }

  /**
   * Compares two Objects
   *
   * This method is {@code null} safe.
   *
   * @param a the first Object to compare
   * @param b the second Object to compare
   * @return true if the Objects are equal OR they are both {@code null}, false otherwise
   */
  public static final boolean compare(Object a, Object b) {
    if (a == null && b == null) return true;
    if (a == null) return false;
    if (b == null) return false;
    // The identity check avoids calling equals when both references are the same object.
    if (a == b) return true;
    return a.equals(b);
  }

  /** Returns true if val is in the vals array. */
  public static final boolean in(String val, String... vals) {
    // The cast makes this call the Object varargs overload with the array's elements, not with the
    // array wrapped as one element.
    return in(val, (Object[])vals);
  }

  /** Returns true if val is in the vals array. */
  public static final boolean in(Object val, Object... vals) {
    if (vals == null) return false;
    for (int i=0; i < vals.length; i++) {
      // compare treats two nulls as equal, so a null val matches a null entry.
      if (compare(val, vals[i])) return true;
    }
    return false;
  }

  /** Returns true if val is in the vals array. */
  public static final boolean in(int val, int[] vals) {
    if (vals == null) return false;
    for (int i=0; i < vals.length; i++) {
      if (val == vals[i]) return true;
    }
    return false;
  }

  /** Returns true if val is in the vals array. */
  public static final boolean in(double val, double[] vals) {
    if (vals == null) return false;
    for (int i=0; i < vals.length; i++) {
      // Exact == comparison, so NaN never matches while -0.0 matches 0.0.
      if (val == vals[i]) return true;
    }
    return false;
  }

  /** Returns true if obj is empty or null. */
  @SuppressWarnings("rawtypes")
  public static final boolean isEmpty(Object obj) {
    if (obj == null) return true;
    if (obj instanceof Collection) {
      return ((Collection) obj).isEmpty();
    } else if (obj instanceof String) {
      // Whitespace-only strings count as empty.
      return ((String) obj).trim().length() == 0;
    } else if (obj instanceof Map) {
      return ((Map) obj).isEmpty();
    } else if (obj instanceof Enumeration) {
      // Only hasMoreElements is checked, so no element is consumed.
      return !((Enumeration) obj).hasMoreElements();
    } else if (obj instanceof Object[]) {
      return ((Object[]) obj).length == 0;
    } else if (obj instanceof boolean[]) {
      return ((boolean[]) obj).length == 0;
    } else if (obj instanceof byte[]) {
      return ((byte[]) obj).length == 0;
    } else if (obj instanceof char[]) {
      return ((char[]) obj).length == 0;
    } else if (obj instanceof short[]) {
      return ((short[]) obj).length == 0;
    } else if (obj instanceof int[]) {
      return ((int[]) obj).length == 0;
    } else if (obj instanceof long[]) {
      return ((long[]) obj).length == 0;
    } else if (obj instanceof float[]) {
      return ((float[]) obj).length == 0;
    } else if (obj instanceof double[]) {
      return ((double[]) obj).length == 0;
    }
    // Any other non-null type counts as non-empty.
    return false;
  }

  /** Returns a fill color for this color. */
  public static final Color getAlphaFill(Color c) {
    // The default fill alpha is 70 out of 255.
    return getAlphaFill(c, 70);
  }

  /** Returns a fill color for this color. */
  public static final Color getAlphaFill(Color c, int alpha) {
    // A null color is passed back as null.
    if (c == null) return c;
    return UIUtil.awtColor(c.getRed(), c.getGreen(), c.getBlue(), alpha);
  }

  /** Returns the Stroke for the path info specified. For the median line style the stroke is one unit wider than the path's width. */
  public static final Stroke getStroke(PathInfo pathInfo, boolean medianLineStyle) {
    if (!medianLineStyle) return pathInfo.getStroke();
    // Round caps and a miter limit of 1 are used, with the path's dash pattern starting at phase
    // 0.
    return new BasicStroke(pathInfo.getStrokeWidth()+1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, pathInfo.getDash(), 0);
  }

  public static double min(double... args) {
    // An empty call returns 0, not an error. NaN is ignored unless it comes first, since
    // comparisons with NaN are false.
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    double val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] < val) val = args[i];
    }
    return val;
  }

  public static float minFloat(float... args) {
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    float val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] < val) val = args[i];
    }
    return val;
  }

  public static int minInt(int... args) {
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    int val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] < val) val = args[i];
    }
    return val;
  }

  public static long minLong(long... args) {
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    long val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] < val) val = args[i];
    }
    return val;
  }

  public static double max(double... args) {
    // An empty call returns 0. A leading NaN is returned unchanged.
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    double val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] > val) val = args[i];
    }
    return val;
  }

  public static float maxFloat(float... args) {
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    float val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] > val) val = args[i];
    }
    return val;
  }

  public static int maxInt(int... args) {
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    int val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] > val) val = args[i];
    }
    return val;
  }

  public static Double maxDouble(Double ... args) {
    // Nulls are skipped, and null is returned when every value is null. A single argument is
    // returned as is, even when it is null. A result of exactly negative infinity is also reported
    // as null.
    if (args.length == 0) return null;
    if (args.length == 1) return args[0];
    double val = Double.NEGATIVE_INFINITY;
    for (int i=0; i < args.length; i++) {
      if (args[i] != null && args[i] > val) val = args[i];
    }
    if (val == Double.NEGATIVE_INFINITY) return null;
    return val;
  }

  public static Double minDouble(Double ... args) {
    // Nulls are skipped and null is returned when no value remains. A lone argument is returned
    // unchanged, and exactly positive infinity also yields null.
    if (args.length == 0) return null;
    if (args.length == 1) return args[0];
    double val = Double.POSITIVE_INFINITY;
    for (int i=0; i < args.length; i++) {
      if (args[i] != null && args[i] < val) val = args[i];
    }
    if (val == Double.POSITIVE_INFINITY) return null;
    return val;
  }

  public static long maxLong(long... args) {
    if (args.length == 0) return 0;
    if (args.length == 1) return args[0];
    long val = args[0];
    for (int i=1; i < args.length; i++) {
      if (args[i] > val) val = args[i];
    }
    return val;
  }

  public static int max(int a, int b) {
    return (a > b) ? a : b;
  }

  public static double max(double a, double b) {
    return (a > b) ? a : b;
  }

  final static int INSIDE = 0, LEFT = 1, RIGHT = 2, BOTTOM = 4, TOP = 8;
  private static int computeOutCode(double x, double y, Rectangle2D rect) {
    int code = INSIDE;
    // LEFT and RIGHT are exclusive, and so are BOTTOM and TOP. The names assume y grows upward, so
    // in Java2D screen space BOTTOM flags points above the rectangle.
    if (x < rect.getMinX()) code |= LEFT;
    else if (x > rect.getMaxX()) code |= RIGHT;
    if (y < rect.getMinY()) code |= BOTTOM;
    else if (y > rect.getMaxY()) code |= TOP;
    return code;
  }

  /** Cohen-Sutherland line clipping. Returns null if the line lies entirely outside the rectangle. */
  private static Line2D cohenSutherlandLineClip(double x0, double y0, double x1, double y1, Rectangle2D rect) {
    int outcode0 = computeOutCode(x0, y0, rect), outcode1 = computeOutCode(x1, y1, rect);
    boolean accept = false;

    double xmin = rect.getMinX(), xmax = rect.getMaxX();
    double ymin = rect.getMinY(), ymax = rect.getMaxY();

    while (true) {
      // The OR is zero only when both ends are inside. A non-zero AND means both ends lie beyond
      // the same edge, so the line is rejected.
      if ((outcode0 | outcode1) == 0) { accept = true; break; } // both points inside so accept
      else if ((outcode0 & outcode1) > 0) break;
      else { // one of the points is out of bounds so move it to the edge of the rectangle
        double x = 0, y = 0;
        // The outside end is moved onto the edge it crosses. Each move clears at least one flag,
        // so the loop ends.
        int outcode = (outcode0 > 0) ? outcode0 : outcode1;
        if ((outcode & TOP) > 0) {
          // The divisions are by a non-zero difference. An end flagged TOP or BOTTOM differs in y
          // from the other end, and likewise x for LEFT and RIGHT.
          x = x0 + (x1 - x0) * (ymax - y0) / (y1 - y0);
          y = ymax;
        } else if ((outcode & BOTTOM) > 0) {
          x = x0 + (x1 - x0) * (ymin - y0) / (y1 - y0);
          y = ymin;
        } else if ((outcode & RIGHT) > 0) {
          y = y0 + (y1 - y0) * (xmax - x0) / (x1 - x0);
          x = xmax;
        } else if ((outcode & LEFT) > 0) {
          y = y0 + (y1 - y0) * (xmin - x0) / (x1 - x0);
          x = xmin;
        }
        if (outcode == outcode0) {
          x0 = x;
          y0 = y;
          outcode0 = computeOutCode(x0, y0, rect);
        } else {
          x1 = x;
          y1 = y;
          outcode1 = computeOutCode(x1, y1, rect);
        }
      }
    }
    // Null means the segment lies wholly outside the rectangle.
    if (accept) return new Line2D.Double(x0, y0, x1, y1);
    return null;
  }

  /** Converts the object to an integer value using Integer.parseInt() on the toString() of the object. */
  public static final int toInt(Object val) {
    if (val == null) return 0;
    if (val instanceof Number) return ((Number)val).intValue();
    if (val instanceof Byte) return (int) ((Byte) val).byteValue();
    String str = val.toString().trim();
    if (str.equals("")) return 0;
    // Unparseable text, including decimals such as "3.5", yields 0.
    int num = 0;
    try { num = Integer.parseInt(str); }
    catch (NumberFormatException ex) {}
    return num;
  }

  /** Converts the object to a double value using Double.valueOf() on the toString() of the object. */
  public static final double toDouble(Object val) {
    return toDouble(val, 0);
  }

  /** Converts the object to a double value using Double.valueOf() on the toString() of the object. */
  public static final double toDouble(Object val, double defaultVal) {
    if (val == null) return defaultVal;
    if (val instanceof Number) return ((Number) val).doubleValue();
    String str = val.toString().trim();
    if (str.equals("")) return 0;
    // Text that does not parse throws NumberFormatException here.
    return Double.valueOf(str).doubleValue();
  }

  /** Converts the object to a double value using Double.valueOf() on the toString() of the object. */
  public static final double toDouble(String val) {
    if (val == null || val == "") return 0;
    val = val.trim();
    if (val.equals("")) return 0;
    // Any parse failure yields 0.
    try { return Double.valueOf(val);}
    catch (Throwable ex) { return 0; }
  }

  /**
   * These shared Calendars are made once. cCal takes the JVM default time zone as it was when the
   * class loaded.
   */
  private static Calendar cCal = Calendar.getInstance();
  private static Calendar cESTCal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
  private static Calendar cGMTCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

  /** Gets the time in milliseconds of midnight prior to the date specified by time in the local time zone. */
  public static long getMidnight(long time) { return getMidnight(cCal, time); }

  /** Gets the time in milliseconds of midnight prior to the date specified by time in the specified time zone. */
  public static long getMidnight(long time, TimeZone zone) { return getMidnight(com.melsanex.common.Util.getCalendar(zone), time); }

  /** Gets the time in milliseconds of midnight prior to the date specified by time, in the New York time zone. */
  public static long getMidnightEST(long time) { return getMidnight(cESTCal, time); }

  /** Gets the time in milliseconds of midnight prior to the date specified by time, in the GMT time zone. */
  public static long getMidnightGMT(long time) { return getMidnight(cGMTCal, time); }

  /** Gets the time in milliseconds of midnight prior to the date specified by time, in the specified time zone. */
  public static long getMidnight(Calendar cal, long time) {
    return com.melsanex.common.Util.getMidnight(cal, time);
  }

  /** Returns the time in milliseconds of midnight (in the local time zone) of the next day. */
  public static long getNextDayMidnight(long time) {
    return com.melsanex.common.Util.getNextDayMidnight(time);
  }

  /** Returns the time in milliseconds of midnight of the next day in the specified time zone. */
  public static long getNextDayMidnight(long time, TimeZone zone) {
    return com.melsanex.common.Util.getNextDayMidnight(time, zone);
  }

  /** Returns a date string for the current date in the local time zone, in the format MM/DD/YYYY */
  public static String formatMMDDYYYY(long time) {
    return com.melsanex.common.Util.formatMMDDYYYY(time);
  }

  /** Returns a date string for the current date in the specified time zone, in the format MM/DD/YYYY. */
  public static String formatMMDDYYYY(long time, TimeZone zone) {
    return com.melsanex.common.Util.formatMMDDYYYY(time, zone);
  }

  /** Returns a date string for the current date and time in the local time zone, in the format: MM/DD/YYYY HH:MM */
  public static String formatMMDDYYYYHHMM(long time) {
    return com.melsanex.common.Util.formatMMDDYYYYHHMM(time);
  }

  /** Returns a date string for the current date and time in the specified time zone, in the format: MM/DD/YYYY HH:MM */
  public static String formatMMDDYYYYHHMM(long time, TimeZone zone) {
    return com.melsanex.common.Util.formatMMDDYYYYHHMM(time, zone);
  }

  /** Returns a date string for the current date and time in the local time zone, in the format: MM/DD/YYYY HH:MM:SS */
  public static String formatMMDDYYYYHHMMSS(long time) {
    return com.melsanex.common.Util.formatMMDDYYYYHHMMSS(time);
  }

  /** Returns a date string for the current date and time in the local time zone, in the format: YYYYMMMDD HH:SS.MMM */
  public static String formatYYYYMMMDDHHSSMMM(long time) {
    return com.melsanex.common.Util.formatYYYYMMMDDHHSSMMM(time);
  }

  /** Returns a date string for the current date and time in the specified time zone, in the format: YYYYMMMDD HH:SS.MMM */
  public static String formatYYYYMMMDDHHSSMMM(long time, TimeZone tz) {
    return com.melsanex.common.Util.formatYYYYMMMDDHHSSMMM(time, tz);
  }

  /** Returns the time in milliseconds of the current bar's hour */
  public static long roundHour(long time) {
    return com.melsanex.common.Util.roundHour(time);
  }

  /** Returns the time in milliseconds of the current bar's minutes interval */
  public static long roundMinutes(long time, int step) {
    return com.melsanex.common.Util.roundMinutes(time, step);
  }

  /** You can use this in a for-each loop to iterate a List in reverse
  for (Object o : reverse(list)) { ... } */
  public static <T> Iterable<T> reverse(final List<T> list) {
    return com.melsanex.common.Util.reverse(list);
  }

  /** Returns the long value in Millions, K , or if < 1K then integer only. E.g. $25.3M, $50.3K, $500 */
  public static String formatMK(long l) {
    return com.melsanex.common.Util.formatMK(l);
  }

  /**
   * The fraction is truncated toward zero before formatting. For example, 1999.9 is formatted as
   * 1999.
   */
  public static String formatMK(double d) { return formatMK((long)d); }

  /**
   * Formats a volume: in K/M form when formatMK is set, otherwise whole volumes as integers and
   * fractional ones (as some instruments trade) to 2 decimal places.
   */
  public static String formatVol(double vol, boolean formatMK) {
    if (formatMK) return formatMK(vol);
    return vol == Math.rint(vol) ? Long.toString((long)vol) : formatDouble(vol, 2);
  }

  /** Returns a displayable version of the double value specified */
  public static final String formatDouble(double val, int decimalPlaces) {
    return com.melsanex.common.Util.formatDouble(val, decimalPlaces);
  }

  /** Returns a displayable version of the float value specified */
  public static final String formatFloat(float val, int decimalPlaces) {
    return com.melsanex.common.Util.formatFloat(val, decimalPlaces);
  }

  /** Returns the double value rounded to at most maxDecimals places, without trailing zeros. */
  public static String formatDoubleShort(double val, int maxDecimals) {
    return com.melsanex.common.Util.formatDoubleShort(val, maxDecimals);
  }

  /** Returns the float value rounded to at most maxDecimals places, without trailing zeros. */
  public static String formatFloatShort(float val, int maxDecimals) {
    return com.melsanex.common.Util.formatFloatShort(val, maxDecimals);
  }

  /** Checks a dash pattern for a stroke (null is a solid line); throws IllegalArgumentException when it cannot be drawn. */
  public static void checkDash(float[] dash) {
    com.melsanex.common.Util.checkDash(dash);
  }

  /** Creates a color from a hex string such as "FF9696" or "#FF9696" (see UIUtil.parseColor); null when it cannot be read. */
  public static Color fromHex(String hex) {
    return UIUtil.parseColor(hex);
  }

  /**
   * Returns a foreground color that can be read on the background: fg where it stands out enough
   * from bg, otherwise black or white. A null fg gives black or white for the background.
   */
  public static Color fixForeground(Color fg, Color bg) {
    return UIUtil.contrastColor(fg, bg);
  }

  /** Calculates the latest moving average value for the input with the specified period and methods.
   * The average value is set at the index specified by the
   * offset. The offset can be negative or positive. The algorithm can be resumed if it was interrupted
   * or if new bars were added to the series. If resume == true then the algorithm will average/set
   * the value for the bars after this bar. */
  public static void calcLatestMA(DataContext ctx, MAMethod method, Object input, int period, int offset, Object outputKey, boolean resume) {
    // Only the newest bar is calculated unless resuming with a negative offset.
    int index = ctx.getDataSeries().size() - 1;
    calcMAAt(index, ctx, method, input, period, offset, outputKey);
    if (offset < 0 && resume) {
      // Covers the indexes past the last bar whose results land inside the series. For example,
      // offset -2 runs index+1 and index+2.
      for (int ii=index+1; ii <= index-offset; ii++) {
        calcMAAt(ii, ctx, method, input, period, offset, outputKey);
      }
    }
  }

  /** Calculates the moving average values for all bars of the series that are not yet complete. */
  public static void calcSeriesMA(DataContext ctx, MAMethod method, Object input, int period, int offset, Object outputKey, boolean resume, boolean allowBarAutoComplete) {
    DataSeriesImpl ds = (DataSeriesImpl)ctx.getDataSeries();
    int start = 0, end = ds.size()-1;
    // start is always 0 here, so this sets start to the first index with a full window. For
    // example, period 10 gives start 9.
    if (start <= period) start = period - 1;
    // With a negative offset, values are written offset bars before their index. end is pushed
    // past the last bar to match: size 100 with offset -3 gives end 102, whose result lands at 99.
    if (offset < 0 && resume) end -= offset;
    ValueSource dataInput = input instanceof ValueSource ? (ValueSource)input : null;
    if (dataInput != null && dataInput.isEmpty()) return;
    for (int index=start; index <= end; index++) {
      // These are rechecked on every pass so the loop stops as soon as the input empties or the
      // series is destroyed.
      if (dataInput != null && dataInput.isEmpty()) return;
      if (ds.isDestroyed()) return;
      // Targets before the series start, and targets already marked complete, are skipped. This
      // lets a resumed run continue without redoing work.
      if (index+offset < 0 || ds.isComplete(index+offset, outputKey)) continue;
      // When auto-complete is off, bars not yet complete produce no value.
      if (!allowBarAutoComplete && !ds.isBarComplete(index)) continue;
      Double ma = ds.ma(method, index, period, input);
      if (ma != null) {
        ds.setDouble(index+offset, outputKey, ma);
        // Only bars before the last one are marked complete. The last bar's value stays open and
        // is recomputed on a later call, because isComplete does not skip it.
        ds.setComplete(index+offset, outputKey, index >= 0 && index < ds.size()-1); // for some resuming scenarios the deferred calc can return the offset value
      }
    }
  }

  /** See comments in calcLatestMA() */
  public static void calcSeriesMA(DataContext ctx, MAMethod method, Object input, int period, int offset, Object outputKey, boolean resume) {
    calcSeriesMA(ctx, method, input, period, offset, outputKey, resume, true);
  }

  public static void calcMAAt(int index, DataContext ctx, MAMethod method, Object input, int period, int offset, Object outputKey) {
    DataSeries ds = ctx.getDataSeries();
    // Already completed targets are left untouched. A null average also writes nothing.
    if (ds.isComplete(index+offset, outputKey)) return;
    Double ma = ds.ma(method, index, period, input);
    if (ma == null) return;
    ds.setDouble(index+offset, outputKey, ma);
    // The newest bar is left incomplete so the next call recomputes it. Earlier bars are frozen
    // and skipped from then on.
    ds.setComplete(index+offset, outputKey, index >= 0 && index < ds.size()-1); // for some resuming scenarios the deferred calc can return the offset value
  }

  /** Formats a float value as a displayable string rounded to the nearest $K or $M */
  public static String formatMK(float val) {
    return com.melsanex.common.Util.formatMK(val);
  }

  /** Rounds a double value to the number of places specified. */
  public static double roundDouble(double d, int places) {
    // Zero, NaN and the two extreme values are returned unchanged.
    if (d == 0 || Double.isNaN(d)
      || d == Double.MAX_VALUE || d == Double.MIN_VALUE) return d;

    if (places == 0) {
      // Math.round of a double returns a long, which is widened back here.
      return Math.round(d);
    }
    long factor = (long) Math.pow(10,places);
    // If d·factor is outside the long range, Math.round clamps it to Long.MIN_VALUE or
    // Long.MAX_VALUE.
    return (double)Math.round(d * factor) / factor;
  }

  /** Returns the least squares values for the list of points. The returns a 3 element array with
   *  slope, y = a + bx: '[b, intercept, corr] corr is the correlation coefficient
   */
  public static double[] leastSquares(List<Point2D> list) {
    return com.melsanex.common.Util.leastSquares(list);
  }

  /** Replaces all instances of each pattern in the string with its associated replacement value.
   *  If patterns overlap, the pattern with the lowest index will be replaced first
   *
   * The order of the 'replacements' is the same as the order of the patterns so
   * they need to be sorted together.
   */
  public static final String replaceAll(String pStr, String[] patterns, String[] replacements) {
    if (pStr == null) return null;

    int lowestIndexPos = -1;
    int lowestIndexOfVar = -1;
    int lowestIndexPos2 = -1;
    // && binds tighter than ||, so the test reads: this is the first hit, or it is earlier than
    // the best so far. A tie keeps the lower pattern index, which is the order the patterns are
    // replaced in.
    for (int i=0; i<patterns.length; i++) {
      int x = pStr.indexOf(patterns[i]);
      if (x != -1 && lowestIndexPos == -1
        || x > -1 && x < lowestIndexPos) {
        lowestIndexPos = x;
        lowestIndexOfVar = i;
      }
    }

    if (lowestIndexPos == -1) return pStr; // nothing to replace

    int prevI = 0;
    // The capacity is only a starting guess and grows as needed.
    final StringBuilder result = new StringBuilder((int)(pStr.length() * 1.5));

    // The loop runs while another match starts at or after prevI. Once no pattern occurs past
    // prevI, lowestIndexPos stays 0, which is below prevI when the patterns are non-empty, so the
    // loop ends. For example, "a{x}b{y}" with patterns {"{x}","{y}"} and replacements {"1","2"}
    // gives "a1b2".
    while (lowestIndexPos >= prevI) { // >= accounts for some special cases

      // append the string from prevI to the index of the plaintext var
      result.append(pStr.substring(prevI, pStr.indexOf(patterns[lowestIndexOfVar], prevI)));
      // append the plaintext var replacement to result
      result.append(replacements[lowestIndexOfVar]);
      // skip to the next index to start looking for other vars
      prevI = pStr.indexOf(patterns[lowestIndexOfVar], prevI) + patterns[lowestIndexOfVar].length();
      // reset plaintext lowest index values
      lowestIndexPos = 0;
      // Zero marks "no match yet" in this rescan. Any real match lies at or after prevI, which is
      // already past the previous match. A tie goes to the lowest pattern index because the test
      // uses a strict <.
      for (int i=0; i<patterns.length; i++) {
        int x = pStr.indexOf(patterns[i], prevI);
        if (x != -1 && (lowestIndexPos == 0 || x < lowestIndexPos)) {
          lowestIndexPos = x;
          lowestIndexOfVar = i;
        }
      }

    }

    result.append(pStr.substring(prevI));
    return result.toString();
  }

  /** Replaces all instances of each pattern in the string with its associated replacement value.
   *  If patterns overlap, the pattern with the lowest index will be replaced first
   *
   * The order of the 'replacements' is the same as the order of the patterns so
   * they need to be sorted together.
   */
  public static final String replaceAll(String pStr, String[] patterns, Object[] replacements) {
      if (pStr == null) return null;

      int lowestIndexPos = -1;
      int lowestIndexOfVar = -1;
      int lowestIndexPos2 = -1;
      for (int i=0; i<patterns.length; i++) {
        int x = pStr.indexOf(patterns[i]);
        if (x != -1 && lowestIndexPos == -1
         || x > -1 && x < lowestIndexPos) {
          lowestIndexPos = x;
          lowestIndexOfVar = i;
        }
      }

      if (lowestIndexPos == -1) return pStr; // nothing to replace

      int prevI = 0;
      final StringBuilder result = new StringBuilder((int)(pStr.length() * 1.5));

      // This is the same scan as the String-replacement overload. Zero again means "no later
      // match" after each rescan.
      while (lowestIndexPos >= prevI) { // >= accounts for some special cases

          // append the string from prevI to the index of the plaintext var
          result.append(pStr.substring(prevI, pStr.indexOf(patterns[lowestIndexOfVar], prevI)));
          // append the plaintext var replacement to result
          String replacement = "null";
          // A null replacement is written as the text "null", not skipped.
          if (replacements[lowestIndexOfVar] != null) replacement = replacements[lowestIndexOfVar].toString();
          result.append(replacement);
          // skip to the next index to start looking for other vars
          prevI = pStr.indexOf(patterns[lowestIndexOfVar], prevI) + patterns[lowestIndexOfVar].length();
          // reset plaintext lowest index values
          lowestIndexPos = 0;
          // Zero is the "none found" marker. Every real hit is at or after prevI.
          for (int i=0; i<patterns.length; i++) {
            int x = pStr.indexOf(patterns[i], prevI);
            if (x != -1 && (lowestIndexPos == 0 || x < lowestIndexPos)) {
              lowestIndexPos = x;
              lowestIndexOfVar = i;
            }
          }

      }

      result.append(pStr.substring(prevI));
      return result.toString();
  }

  /** Replaces all instances of each pattern in the string with its associated replacement value.
   *  If patterns overlap, the pattern with the lowest index will be replaced first
   *
   * The order of the 'replacements' is the same as the order of the patterns so
   * they need to be sorted together.
   */
  public static final void replaceAll(Writer result, String pStr, String[] patterns, Object[] replacements) throws IOException {
    // For a null pStr nothing is written.
    if (pStr == null) return;

    int lowestIndexPos = -1;
    int lowestIndexOfVar = -1;
    int lowestIndexPos2 = -1;
    for (int i=0; i<patterns.length; i++) {
      int x = pStr.indexOf(patterns[i]);
      if (x != -1 && lowestIndexPos == -1
        || x > -1 && x < lowestIndexPos) {
        lowestIndexPos = x;
        lowestIndexOfVar = i;
      }
    }

    if (lowestIndexPos == -1) {
      // nothing to replace
      result.write(pStr);
      return;
    }

    int prevI = 0;

    // This is the same scan as the other overloads, but output goes straight to the writer. An
    // IOException can leave partial text already written.
    while (lowestIndexPos >= prevI) { // >= accounts for some special cases

        // append the string from prevI to the index of the plaintext var
        result.write(pStr.substring(prevI, pStr.indexOf(patterns[lowestIndexOfVar], prevI)));
        // append the plaintext var replacement to result
        if (replacements[lowestIndexOfVar] == null) result.write("null");
        else result.write(replacements[lowestIndexOfVar].toString());
        // skip to the next index to start looking for other vars
        prevI = pStr.indexOf(patterns[lowestIndexOfVar], prevI) + patterns[lowestIndexOfVar].length();
        // reset plaintext lowest index values
        lowestIndexPos = 0;
        // Zero means "none found". Matches are searched only from prevI onward.
        for (int i=0; i<patterns.length; i++) {
          int x = pStr.indexOf(patterns[i], prevI);
          if (x != -1 && (lowestIndexPos == 0 || x < lowestIndexPos)) {
            lowestIndexPos = x;
            lowestIndexOfVar = i;
          }
        }

    }

    result.write(pStr.substring(prevI));
    return;
  }

  /** Looks up the patterns in pStr and returns the text with each one replaced. */
  public static final String replace(String pStr, String[] patterns, String[] replacements) {
    return replaceAll(pStr, patterns, replacements);
  }
}
