package app.core;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Mixed into the chart's drawing classes (axes, figures, labels, buttons, themes): builds the
 * points, rectangles and colours they lay out and paint with, in chart pixel coordinates.
 */
public interface CoordinateMapper {

	/** Corner arc, in pixels, of a rounded rectangle whose caller gives none. */
	static final double ROUND_ARC = 6;

	// ---- points ----

	default Point2D.Double point(double x, double y) {
		return new Point2D.Double(x, y);
	}

	default Point2D.Double pointAt(double x, double y) {
		return point(x, y);
	}

	default Point2D.Double createPoint(double x, double y) {
		return point(x, y);
	}

	default Point2D.Double toPoint(double x, double y) {
		return point(x, y);
	}

	/** The point of the mouse event, in the coordinates of its source. */
	default Point2D toPoint(javafx.scene.input.MouseEvent e) {
		return toPoint(e.getX(), e.getY());
	}

	/** The point in this one's own coordinates (those of its mouse events). */
	default Point2D.Double toLocal(double x, double y) {
		return point(x, y);
	}

	default Point2D.Double toViewPoint(double x, double y) {
		return point(x, y);
	}

	default Point2D.Double mapPoint(double x, double y) {
		return point(x, y);
	}

	// ---- rectangles ----

	/** The rectangle with its top left corner at x, y and the given width and height. */
	default Rectangle2D.Double rect(double x, double y, double width, double height) {
		return new Rectangle2D.Double(x, y, width, height);
	}

	default Rectangle2D.Double rectangle(double x, double y, double width, double height) {
		return rect(x, y, width, height);
	}

	default Rectangle2D.Double createRect(double x, double y, double width, double height) {
		return rect(x, y, width, height);
	}

	default Rectangle2D.Double makeRect(double x, double y, double width, double height) {
		return rect(x, y, width, height);
	}

	default Rectangle2D.Double rectAt(double x, double y, double width, double height) {
		return rect(x, y, width, height);
	}

	/** The rectangle spanned by the two corner points, given in either order. */
	default Rectangle2D.Double toRect(Point2D p1, Point2D p2) {
		return rect(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()), Math.abs(p2.getX() - p1.getX()), Math.abs(p2.getY() - p1.getY()));
	}

	/** The rectangle with corners rounded by ROUND_ARC. */
	default RoundRectangle2D.Double toRoundedRect(double x, double y, double width, double height) {
		return roundRect(x, y, width, height);
	}

	/** An empty path to build a shape in. */
	default Path2D.Double newPath() {
		return new Path2D.Double();
	}

	default Rectangle2D.Double createRect2D(double x, double y, double width, double height) {
		return rect(x, y, width, height);
	}

	default Rectangle2D.Double intRectangle(int x, int y, int width, int height) {
		return rect(x, y, width, height);
	}

	default Rectangle2D.Double createBounds(double x, double y, double width, double height) {
		return rect(x, y, width, height);
	}

	/** The rectangle grown by dx on the left and right and by dy at the top and bottom (a margin around a text). */
	default Rectangle2D.Double inset(Rectangle2D r, double dx, double dy) {
		return rect(r.getX() - dx, r.getY() - dy, r.getWidth() + 2 * dx, r.getHeight() + 2 * dy);
	}

	/** The rectangle grown by dx on the left and right and by dy on the top and bottom. */
	default Rectangle2D.Double expandRect(Rectangle2D r, double dx, double dy) {
		return inset(r, dx, dy);
	}

	/** A rectangle with rounded corners, the arc being the corners' width and height. */
	default RoundRectangle2D.Double roundRect(double x, double y, double width, double height, double arc) {
		return new RoundRectangle2D.Double(x, y, width, height, arc, arc);
	}

	default RoundRectangle2D.Double roundRect(double x, double y, double width, double height) {
		return roundRect(x, y, width, height, ROUND_ARC);
	}

	default RoundRectangle2D.Double roundRect(Rectangle2D r, double arcWidth, double arcHeight) {
		return new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), arcWidth, arcHeight);
	}

	default RoundRectangle2D.Double createRoundRect(double x, double y, double width, double height, double arc) {
		return roundRect(x, y, width, height, arc);
	}

	default RoundRectangle2D.Double createRoundRect(double x, double y, double width, double height) {
		return roundRect(x, y, width, height);
	}

	default RoundRectangle2D.Double createRoundRect(Rectangle2D r, double arcWidth, double arcHeight) {
		return roundRect(r, arcWidth, arcHeight);
	}

	default RoundRectangle2D.Double roundedRect(Rectangle2D r, double arc) {
		return roundRect(r, arc, arc);
	}

	default RoundRectangle2D.Double roundedRect(Rectangle2D r) {
		return roundRect(r, ROUND_ARC, ROUND_ARC);
	}

	default RoundRectangle2D.Double toRoundRect(Rectangle2D r) {
		return roundedRect(r);
	}

	/** The rectangle between two corners, the first the top left one. */
	default Rectangle2D.Double rectFromCorners(double x1, double y1, double x2, double y2) {
		return createRect(x1, y1, x2 - x1, y2 - y1);
	}

	/** The shape in screen pixels: shapes here are built in screen pixels already, so it is the shape itself. */
	default java.awt.Shape toShape(java.awt.Shape s) {
		return s;
	}

	default java.awt.Shape toScreenShape(java.awt.Shape s) {
		return toShape(s);
	}

	default RoundRectangle2D.Double roundedShape(Rectangle2D r) {
		return roundedRect(r);
	}

	// ---- numbers ----

	default double average(double a, double b) {
		return (a + b) / 2;
	}

	/** The largest of the values (negative infinity for none). */
	default double maxOf(double... values) {
		double max = Double.NEGATIVE_INFINITY;
		for (double v : values) max = Math.max(max, v);
		return max;
	}

	/** The smallest of the values (positive infinity for none). */
	default double minOf(double... values) {
		double min = Double.POSITIVE_INFINITY;
		for (double v : values) min = Math.min(min, v);
		return min;
	}

	/** The sum of the values (0 for none). */
	default double sumOf(double... values) {
		double sum = 0;
		for (double v : values) sum += v;
		return sum;
	}

	/** The largest of the whole numbers (Integer.MIN_VALUE for none). */
	default int maxOf(int... values) {
		int max = Integer.MIN_VALUE;
		for (int v : values) max = Math.max(max, v);
		return max;
	}

	/** The smallest of the whole numbers (Integer.MAX_VALUE for none). */
	default int minOf(int... values) {
		int min = Integer.MAX_VALUE;
		for (int v : values) min = Math.min(min, v);
		return min;
	}

	// ---- colours (each part 0 to 255) ----

	default Color rgb(int red, int green, int blue) {
		return new Color(red, green, blue);
	}

	default Color colorOf(int red, int green, int blue) {
		return rgb(red, green, blue);
	}

	default Color rgba(int red, int green, int blue, int alpha) {
		return new Color(red, green, blue, alpha);
	}

	/** The colour with the alpha first, as in 0xAARRGGBB. */
	default Color argb(int alpha, int red, int green, int blue) {
		return new Color(red, green, blue, alpha);
	}

	/** The grey of the level, from 0 (black) to 255 (white). */
	default Color gray(int level) {
		return new Color(level, level, level);
	}

	default Color shade(int level) {
		return gray(level);
	}

	/** The grey of the level used for lines and marks drawn over the chart (higher is lighter). */
	default Color getAlphaColor(int level) {
		return gray(level);
	}

	default Color withAlpha(int level) {
		return getAlphaColor(level);
	}

	default Color alphaColor(int level) {
		return getAlphaColor(level);
	}

	default Color alphaTint(int level) {
		return getAlphaColor(level);
	}

	default Color grayLevel(int level) {
		return gray(level);
	}

	default Color grey(int level) {
		return gray(level);
	}

	default Color color(int red, int green, int blue) {
		return rgb(red, green, blue);
	}

	default Color shadeColor(int level) {
		return gray(level);
	}

	/** The grey of the level made as opaque as the alpha (0 clear, 255 opaque). */
	default Color ambientColor(int level, int alpha) {
		return new Color(level, level, level, alpha);
	}

	default Color ambientColorWithAlpha(Color color, int alpha) {
		return withAlpha(color, alpha);
	}

	/** The colour made as opaque as the alpha (0 clear, 255 opaque). */
	default Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	/** The colour made as opaque as the fraction (0 clear, 1 opaque). */
	default Color withAlpha(Color color, double opacity) {
		return withAlpha(color, (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255));
	}

	// ---- other names the choosers and menus use (see point, expandRect, rect, rgb, gray, minOf) ----

	default Rectangle2D.Double inflate(Rectangle2D r, double dx, double dy) {
		return expandRect(r, dx, dy);
	}

	default Rectangle2D.Double expand(Rectangle2D r, double dx, double dy) {
		return expandRect(r, dx, dy);
	}

	default Rectangle2D.Double rectShape(double x, double y, double width, double height) {
		return rect(x, y, width, height);
	}

	default Rectangle2D.Double createIntRect(int x, int y, int width, int height) {
		return intRectangle(x, y, width, height);
	}

	default Color rgbColor(int red, int green, int blue) {
		return rgb(red, green, blue);
	}

	default Color getColor(int red, int green, int blue) {
		return rgb(red, green, blue);
	}

	default Color getGrayColor(int level) {
		return gray(level);
	}

	default Color getTextColor(int level) {
		return gray(level);
	}

	default Color getNeutralColor(int level) {
		return gray(level);
	}

	default Color colorWithAlpha(int level) {
		return getAlphaColor(level);
	}

	/** The point of the mouse event in the node's own pixels. */
	default Point2D pointOf(javafx.scene.input.MouseEvent e) {
		return toPoint(e);
	}

	default Point2D eventPoint(javafx.scene.input.MouseEvent e) {
		return toPoint(e);
	}

	default Point2D toLocalPoint(javafx.scene.input.MouseEvent e) {
		return toPoint(e);
	}

	default Point2D.Double toLocalPoint(double x, double y) {
		return toPoint(x, y);
	}

	/** The top left corner of the rectangle, where an item laid out in it is painted. */
	default Point2D.Double originOf(Rectangle2D r) {
		return point(r.getX(), r.getY());
	}

	default Point2D.Double rectOrigin(Rectangle2D r) {
		return originOf(r);
	}

	default Point2D.Double locate(Rectangle2D r) {
		return originOf(r);
	}

	default Point2D.Double toScreen(Rectangle2D r) {
		return originOf(r);
	}

	default Point2D.Double toScreenOrigin(Rectangle2D r) {
		return originOf(r);
	}

	/** The extent cut down to the largest one allowed. */
	default int clampHeight(int height, int max) {
		return Math.min(height, max);
	}

	default int clampHeight(int... values) {
		return minOf(values);
	}

	default double clampExtent(double extent, double max) {
		return Math.min(extent, max);
	}

	default double clampExtent(double... values) {
		return minOf(values);
	}
}
