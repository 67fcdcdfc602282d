/*
 * Draws an axis-aligned rectangle or ellipse spanned by two LabeledPoint handles, with optional
 * fill, outline, rounded corners, handles and an angle and length readout. updateBounds rebuilds
 * the pixel rectangle from the handles; both point setters call it before marking the drawing
 * dirty, and every corner and side getter reads that rectangle. updateLabels derives the angle and
 * length labels from the handles. draw paints the fill, the outline, the handles and then, when
 * showAngle is set, the measurement overlay. RulerTool and SelectTool configure instances through
 * the flag setters.
 */
package app.chart.tools;

import app.chart.bars.Drawable;
import app.chart.bars.LabeledPoint;
import app.ui3.TextLabel;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RectangleDrawing extends Drawable
{
	LabeledPoint startHandle = new LabeledPoint(this);
	LabeledPoint endHandle = new LabeledPoint(this);
	/**
	 * Corner handles take precedence: side handles are drawn only when cornerHandles is false.
	 */
	boolean cornerHandles = true;
	boolean sideHandles = false;
	boolean outlined = false;
	boolean elliptical = false;
	boolean rounded = false;
	boolean filled = true;
	boolean showAngle = false;
	/**
	 * Used only when rounded is true.
	 */
	double cornerRadius = 12;
	
	/**
	 * Absolute angle of the handle line in degrees; updateLabels caches it here for the arc that
	 * draw paints.
	 */
	double angleDegrees;
	TextLabel angleLabel, lengthLabel;
	
	LineInfo lineInfo;
	/** The rectangle spanned by the two handles, in pixels. */
	Rectangle2D shape;
	
	public RectangleDrawing(Point2D start, Point2D end, LineInfo lineInfo, ChartGraph context)
	{
		super(context);
		startHandle.setPoint(start);
		endHandle.setPoint(end);
		this.lineInfo = lineInfo;
		updateBounds();
	}
	
	public Point2D getStartPoint()
	{
		return startHandle.getPoint();
	}
	
	/**
	 * The handles may be in any order; updateBounds normalises the rectangle, so dragging past the
	 * other corner flips it without giving negative sizes.
	 */
	public void setStartPoint(Point2D startPoint)
	{
		startHandle.setPoint(startPoint);
		updateBounds();
		markDirty(true);
	}
	
	public Point2D getEndPoint()
	{
		return endHandle.getPoint();
	}
	
	public void setEndPoint(Point2D endPoint)
	{
		endHandle.setPoint(endPoint);
		updateBounds();
		markDirty(true);
	}

	/**
	 * Corners come from the normalised rectangle, so the top-left has the smaller x and y wherever
	 * each handle lies.
	 */
	public Point2D getTopLeft()
	{
		return toPoint(shape.getX(), shape.getY());
	}

	public Point2D getTopRight()
	{
		return toPoint(shape.getMaxX(), shape.getY());
	}

	public Point2D getBottomLeft()
	{
		return toPoint(shape.getX(), shape.getMaxY());
	}

	public Point2D getBottomRight()
	{
		return toPoint(shape.getMaxX(), shape.getMaxY());
	}

	public Point2D getLeftMid()
	{
		return toPoint(shape.getX(), shape.getCenterY());
	}

	public Point2D getRightMid()
	{
		return toPoint(shape.getMaxX(), shape.getCenterY());
	}

	public double getRight()
	{
		return shape.getMaxX();
	}
	
	public double getBottom()
	{
		return shape.getMaxY();
	}
	
	public double getLeft()
	{
		return shape.getX();
	}
	
	public double getTop()
	{
		return shape.getY();
	}
	
	@Override
	public double getWidth()
	{
		return shape.getWidth();
	}
	
	@Override
	public double getHeight()
	{
		return shape.getHeight();
	}
	
	public boolean isCornerHandles()
	{
		return cornerHandles;
	}

	public void setCornerHandles(boolean cornerHandles)
	{
		this.cornerHandles = cornerHandles;
	}

	public boolean isSideHandles()
	{
		return sideHandles;
	}

	public void setSideHandles(boolean sideHandles)
	{
		this.sideHandles = sideHandles;
	}

	public boolean isOutlined()
	{
		return outlined;
	}

	public void setOutlined(boolean outlined)
	{
		this.outlined = outlined;
	}

	public boolean isElliptical()
	{
		return elliptical;
	}

	public void setElliptical(boolean elliptical)
	{
		this.elliptical = elliptical;
	}

	public boolean isRounded()
	{
		return rounded;
	}

	public void setRounded(boolean rounded)
	{
		this.rounded = rounded;
	}

	public double getCornerRadius()
	{
		return cornerRadius;
	}

	public void setCornerRadius(double cornerRadius)
	{
		this.cornerRadius = cornerRadius;
	}

	public boolean isShowAngle()
	{
		return showAngle;
	}

	public void setShowAngle(boolean showAngle)
	{
		this.showAngle = showAngle;
	}

	public boolean isFilled()
	{
		return filled;
	}

	public void setFilled(boolean filled)
	{
		this.filled = filled;
	}
	
	/**
	 * Example: handles at (80,20) and (30,60) give x 30, y 20, width 50 and height 40.
	 */
	void updateBounds()
	{
		shape = rectFromCorners(min(startHandle.getX(), endHandle.getX()), min(startHandle.getY(), endHandle.getY()),
			max(endHandle.getX(), startHandle.getX()), max(endHandle.getY(), startHandle.getY()));
	}
	
	@Override
	public void updateLabels()
	{
		startHandle.clearCache();
		endHandle.clearCache();
		
		// Orders the two handles from left to right, so the angle is measured from the leftmost
		// handle.
		Point2D startPoint = endHandle.getX() > startHandle.getX() ? startHandle.getPoint() : endHandle.getPoint();
		Point2D endPoint = endHandle.getX() > startHandle.getX() ? endHandle.getPoint() : startHandle.getPoint();
		
		double len = GeometryUtil.distance(startPoint, endPoint);
		// When the handle line is 50 pixels or shorter, no angle label is made and draw skips the
		// arc and the angle text.
		if (len > 50)
		{
			angleDegrees = Math.toDegrees(Math.abs(GeometryUtil.angle(startPoint, endPoint)));
			angleLabel = createMeasureLabel(Util.formatDoubleShort(angleDegrees, 2));
		}
		else
		{
			angleLabel = null;
		}
		// The length label is rebuilt on every call, whatever the distance.
		lengthLabel = createMeasureLabel(ChartTool.getMeasureLabel((ChartGraph)getPanel(), startHandle, endHandle));
	}
	
	@Override
	public void draw(FXGraphics2D g)
	{
		// The fill uses the theme's fill colour, not the colour from LineInfo.
		g.setColor(((ChartGraph)getPanel()).getChartWindow().getTheme().getFillColor());

		if (filled)
		{
			if (elliptical)
				g.fillOval(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
			else
			{
				if (rounded)
					g.fill(roundedRect(shape, cornerRadius));
				else
					g.fill(shape);
			}
		}
		
		if (outlined)
		{
			Color c = lineInfo.getLineColor();
			if (c == null) c = ((ChartGraph)getPanel()).getChartWindow().getTheme().getLineColor();
			g.setColor(c);
			g.setStroke(lineInfo.getStroke());
			if (elliptical)
				g.drawOval(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
			else
			{
				if (rounded)
					g.draw(roundedRect(shape, cornerRadius));
				else
					g.draw(shape);
			}
		}
		
		// The first corner is always drawn. The opposite corner appears once either side is over
		// 20 pixels, and the other two only when both sides are over 30. Example: 25 by 10 gives
		// two handles, and 40 by 35 gives four.
		if (cornerHandles)
		{
			drawHandle(g, shape.getX(), shape.getY());
			if (shape.getWidth() > 20 || shape.getHeight() > 20) drawHandle(g, shape.getMaxX(), shape.getMaxY());
			if (shape.getWidth() > 30 && shape.getHeight() > 30)
			{
				drawHandle(g, shape.getMaxX(), shape.getY());
				drawHandle(g, shape.getX(), shape.getMaxY());
			}
		}
		else if (sideHandles)
		{
			drawHandle(g, shape.getX(), shape.getCenterY());
			drawHandle(g, shape.getMaxX(), shape.getCenterY());
		}
		
		if (showAngle)
		{
			// Copied into a local so that the null check and the drawing use the same label.
			TextLabel curAngleLabel = angleLabel;
			if (curAngleLabel != null)
			{
				Point2D point1 = startHandle.getPoint();
				Point2D point2 = endHandle.getPoint();
				// Swaps the points so point1 is the left one, matching the order used in
				// updateLabels.
				if (point1.getX() > point2.getX()){
					Point2D tmp = point1;
					point1 = point2;
					point2 = tmp;
				}
				
				int extent = 40;
				int len = 30;
				int arcSize = 40;
				
				double angle = angleDegrees;
				// angleDegrees has no sign; it is negated when the right point lies lower on
				// screen, so the arc sweeps toward that side.
				if (point2.getY() > point1.getY()) angle = -angle;
				double x = point1.getX(), y = point1.getY();
				// With integer division 40/2 is 20, so the arc's bounding box starts at y minus
				// 19.
				double arcY = point1.getY() - arcSize / 2 + 1;

				boolean invert = point2.getY() < point1.getY();
				
				Point2D center = toPoint(x, y);
				GeometryUtil.rotate(toPoint(x+len, y), center, -Math.toRadians(angle));
	
				g.setColor(((ChartGraph)getPanel()).getChartWindow().getTheme().getLineColor());
				g.setStroke(LineStrokes.SOLID_LINE);
				// The arc has a 40 pixel diameter around point1 and runs from 0 degrees through
				// the signed angle, beside a dashed 40 pixel horizontal reference line.
				g.drawArc(x - arcSize/2, arcY, arcSize, arcSize, 0, angle);
				g.drawLine(point1, point2);
				g.setStroke(LineStrokes.DASH_LINE_P5);
				g.drawLine(x, y, x + extent, y);
				// The angle text sits 30 pixels right of point1, above the point when the line
				// rises and below it otherwise.
				curAngleLabel.draw(g, x+len, invert ? y - curAngleLabel.getHeight() - 2 : y + 2);
			}
			// The length label is drawn at the rectangle's centre whenever showAngle is set, even
			// when there is no angle label.
			drawLabel(g, lengthLabel, toPoint(shape.getCenterX(), shape.getCenterY()));
		}
	}
}
