/*
 * Holds a line between two points plus two handle points that can lie beyond them, and draws it
 * with a main style and an optional second style for the stretches past the points. Factory
 * methods order the points by x and derive one extended handle; constructors copy points shifted
 * by an optional y offset, or derive both handles from the edges of a bounds rectangle.
 * strokeOffset thins the drawn stroke, and hit testing uses the handle-to-handle segment.
 */
package ratio;

import chart.actions.Destroyable;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.Graph;
import chart.drawings.ChartAnnotation;
import chart.drawings.ChartDrawing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class LineSegment implements Destroyable, Cloneable {
	Point2D startPoint, endPoint, startHandle, endHandle;  // mouse handles in the case of a line and off screen in the case of an extended line
	/**
	 * Amount subtracted from the style width when drawing; 0 keeps the style's own stroke.
	 */
	float strokeOffset;

	public static LineSegment createExtended(ChartDrawing p1, ChartDrawing p2, double distAway, boolean backwards) {
		return createExtended(p1.getLocation(), p2.getLocation(), distAway, backwards, 0);
	}
	
	public static LineSegment createExtended(Point2D p1, Point2D p2, double distAway, boolean backwards) {
		return createExtended(p1, p2, distAway, backwards, 0);
	}

	public static LineSegment createExtended(Point2D p1, Point2D p2, double distAway, boolean backwards, float strokeOffset) {
		// Orders the points by x; with equal x, p1 is left and p2 right.
		Point2D right = p2.getX() < p1.getX() ? p1 : p2;
		Point2D left = p2.getX() >= p1.getX() ? p1 : p2;
		Point2D endHandle = right;
		// Only when backwards is set does the end handle leave the right point, via
		// GeomUtil.extend with distAway; the start handle stays at left.
		if (backwards) 
			endHandle = com.melsanex.common.util.GeomUtil.extend(left, right, distAway);
		return new LineSegment(left, right, left, endHandle, 0, strokeOffset);
	}

	public static LineSegment createExtendedOffset(ChartDrawing p1, ChartDrawing p2, double distAway, boolean backwards) {
		return createExtendedOffset(p1.getLocation(), p2.getLocation(), distAway, backwards, 0);
	}

	public static LineSegment createExtendedOffset(Point2D p1, Point2D p2, double distAway, boolean backwards) {
		return createExtendedOffset(p1, p2, distAway, backwards, 0);
	}

	public static LineSegment createExtendedOffset(Point2D p1, Point2D p2, double distAway, boolean backwards, float strokeOffset) {
		Point2D right = p2.getX() < p1.getX() ? p1 : p2;
		Point2D left = p2.getX() >= p1.getX() ? p1 : p2;
		Point2D startHandle = left;
		// Here distAway is passed to pointAtX as an x coordinate, so with backwards the start
		// handle is the line's point at that x; the end handle stays at right.
		if (backwards) 
			startHandle = com.melsanex.common.util.GeomUtil.pointAtX(left, right, distAway);
		return new LineSegment(left, right, startHandle, right, 0, strokeOffset);
	}
	
	public LineSegment(Point2D startPoint, Point2D endPoint, Point2D startHandle, Point2D endHandle) {
		this(startPoint, endPoint, startHandle, endHandle, 0, 0);
	}

	/**
	 * This constructor stores the given points without copying and leaves strokeOffset at 0.
	 */
	public LineSegment(Point2D startPoint, Point2D endPoint, Rectangle2D b) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		startHandle = com.melsanex.common.util.GeomUtil.pointAtX(this.startPoint, this.endPoint, b.getX()); // use the point on the double line that intersects the left side of the bounds
		endHandle = com.melsanex.common.util.GeomUtil.pointAtX(this.startPoint, this.endPoint, b.getMaxX()); // use the point on the double line that intersects the right side of the bounds
	}

	public LineSegment(Point2D startPoint, Point2D endPoint, Point2D startHandle, Point2D endHandle, double offset) {
		this(startPoint, endPoint, startHandle, endHandle, offset, 0);
	}

	public LineSegment(Point2D startPoint, Point2D endPoint, Point2D startHandle, Point2D endHandle, double offset, float strokeOffset) {
		// Every point is rebuilt with offset added to y, e.g. offset 5 turns (10,20) into (10,25);
		// a null handle reuses the shifted point.
		this.startPoint = newPoint(startPoint.getX(), startPoint.getY()+offset);
		this.endPoint = newPoint(endPoint.getX(), endPoint.getY()+offset);
		this.startHandle = startHandle == null ? this.startPoint : newPoint(startHandle.getX(), startHandle.getY()+offset);
		this.endHandle = endHandle == null ? this.endPoint : newPoint(endHandle.getX(), endHandle.getY()+offset);
		this.strokeOffset = strokeOffset;
	}

	public LineSegment withStrokeOffset(float offset) {
		try {
			// Object.clone copies fields shallowly, so the clone shares its point objects with
			// this segment; on failure the trace is printed and null returned.
			LineSegment clone = (LineSegment) this.clone();
			clone.strokeOffset = offset;
			return clone;
		} catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public Point2D getStartPoint() { return startPoint; }
	public Point2D getStartHandle() { return startHandle; }
	public Point2D getEndPoint() { return endPoint; }
	public Point2D getEndHandle() { return endHandle; }
	public Point2D getMidpoint() { return com.melsanex.common.util.GeomUtil.midpoint(startPoint, endPoint); }
	public double getLength() { return com.melsanex.common.util.GeomUtil.distance(startPoint, endPoint); }

	public boolean isNear(Point2D p) {
		// The limit is strict: a point 9.9 away from the handle-to-handle segment is near, one
		// exactly 10 away is not.
		return com.melsanex.common.util.GeomUtil.distanceToSegment(p.getX(), p.getY(), startHandle.getX(), startHandle.getY(), endHandle.getX(), endHandle.getY()) < 10;
	}
	
	public void draw(FXGraphics2D g, Graph graph, ChartAnnotation ann, LineInfo info, LineInfo hoverInfo) {
		// Both extensions follow whether hoverInfo is enabled, and the hover flag is true when the
		// annotation is selected or hovered.
		drawWithHandles(g, graph, ann, info, hoverInfo, hoverInfo.isEnabled(), hoverInfo.isEnabled(), ann.isSelected() || ann.isHovered());
	}


	public void draw(FXGraphics2D g, Graph graph, ChartAnnotation ann, LineInfo info, LineInfo hoverInfo, boolean h1, boolean h2) {
		drawWithHandles(g, graph, ann, info, hoverInfo, h1, h2, ann.isSelected() || ann.isHovered());
	}
	
	public void drawWithHandles(FXGraphics2D g, Graph graph, ChartAnnotation ann, LineInfo info, LineInfo hoverInfo, boolean h1, boolean h2, boolean hover) {
		Point2D start = startHandle, end = endHandle;
		// A NaN coordinate in either handle skips drawing entirely.
		if (Double.isNaN(start.getX()) || Double.isNaN(start.getY()) || Double.isNaN(end.getX()) || Double.isNaN(end.getY())) 
			return; // in case we have a weird case that happens where endX doesn't happen just in case
		// With hoverInfo enabled, each point-to-handle stretch is drawn in the hover style when
		// requested and when the two differ, then the core line is drawn over them in the main
		// style.
		if (hoverInfo.isEnabled()) {
			applyLineStyle(g, hoverInfo, ann, hover);
			// A nonzero strokeOffset replaces the chosen stroke with one of the style width minus
			// the offset and the same dash, e.g. width 3 and offset 1 give 2, dropping the hover
			// variant from getStroke.
			if (strokeOffset != 0) g.setStroke(UIUtil.createStroke(hoverInfo.getWidth()-strokeOffset, hoverInfo.getDash()));
			if (h1 && !com.melsanex.common.CommonUtil.isEqual(startPoint, startHandle))
				g.drawLine(startPoint, startHandle);
			if (h2 && !com.melsanex.common.CommonUtil.isEqual(endPoint, endHandle))
				g.drawLine(endPoint, endHandle);
			applyLineStyle(g, info, ann, hover);
			if (strokeOffset != 0) g.setStroke(UIUtil.createStroke(info.getWidth()-strokeOffset, info.getDash()));
			g.drawLine(startPoint, endPoint);
		} else {
			applyLineStyle(g, info, ann, hover);
			if (strokeOffset != 0) g.setStroke(UIUtil.createStroke(info.getWidth()-strokeOffset, info.getDash()));
			// Without a hover style one line is drawn, reaching each handle only where h1 or h2
			// asks.
			g.drawLine(h1 ? startHandle : startPoint, h2 ? endHandle : endPoint);
		}
	}
	private void applyLineStyle(FXGraphics2D g, LineInfo info, ChartAnnotation ann, boolean hover) {
		// A null or disabled style leaves the previous paint and stroke in place.
		if (info != null && info.isEnabled()) {
			g.setPaint(info.getLineColor(ann.getDefaults()));
			g.setStroke(info.getStroke(hover));
		}
	}
}
