package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line with an optional text label attached.
 */
@SuppressWarnings("serial")
public class Line extends Figure
{
	/**
	 * Constructs a Line.
	 * @param coord1 the coordinate for the first point.
	 * @param coord2 the coordinate for the second point.
	 */
	public Line(Coordinate coord1, Coordinate coord2)
	{
		this(coord1, coord2, null);
	}

	/**
	 * Constructs a Line (using the line color and stroke from the PathInfo object).
	 * @param coord1 the coordinate for the first point.
	 * @param coord2 the coordinate for the second point.
	 * @param pi the PathInfo to be used when drawing the line
	 */
	public Line(Coordinate coord1, Coordinate coord2, PathInfo pi)
	{
		// Endpoints are stored in time order so start is always the earlier point; the value
		// travels with its time.
		if (coord1.getTime() > coord2.getTime())
		{
			Coordinate tmp = coord1;
			coord1 = coord2;
			coord2 = tmp;
		}
		iStartTime = coord1.getTime();
		iStartValue = coord1.getValue();
		iEndTime = coord2.getTime();
		iEndValue = coord2.getValue();
		if (pi != null)
		{
			setColor(pi.getColor());
			setStroke(pi.getStroke());
		}
	}

	/**
	 * Constructs a Line.
	 * @param startTime the start time
	 * @param startValue the start value
	 * @param endTime the end time
	 * @param endValue the end value
	 */
	public Line(long startTime, double startValue, long endTime, double endValue)
	{
		this(startTime, startValue, endTime, endValue, null);
	}

	/**
	 * Constructs a Line (using the line color and stroke from the PathInfo object).
	 * @param startTime the start time
	 * @param startValue the start value
	 * @param endTime the end time
	 * @param endValue the end value
	 * @param pi the PathInfo to be used when drawing the line
	 */
	public Line(long startTime, double startValue, long endTime, double endValue, PathInfo pi)
	{
		// Swaps both time and value together so each value stays paired with its own time.
		if (startTime > endTime)
		{
			long stime = startTime;
			double sval = startValue;
			startTime = endTime;
			startValue = endValue;
			endTime = stime;
			endValue = sval;
		}
		iStartTime = startTime;
		iStartValue = startValue;
		iEndTime = endTime;
		iEndValue = endValue;
		if (pi != null)
		{
			setColor(pi.getColor());
			setStroke(pi.getStroke());
		}
	}

	/** Sets the start point (time and value are used). */
	public void setStart(long time, double value)
	{
		iStartTime = time;
		iStartValue = value;
	}

	/** Returns the start time. */
	public long getStartTime() { return iStartTime; }

	/** Returns the start value. */
	public double getStartValue() { return iStartValue; }

	/** Sets the end point (time and value are used). */
	public void setEnd(long time, double value)
	{
		iEndTime = time;
		iEndValue = value;
	}

	/** Returns the end time. */
	public long getEndTime() { return iEndTime; }

	/** Returns the end value. */
	public double getEndValue() { return iEndValue; }

	/** Returns the text that is drawn with the Line. */
	public Text getText() { return iText; }

	/** Sets the text drawn with the Line. */
	public void setText(String text, Font font)
	{
		// An empty or null string removes the label.
		if (Util.isEmpty(text))
		{
			iText = null;
			return;
		}

		// A new label takes the line color only if one is set at creation; changing the color
		// later does not recolor existing text.
		if (iText == null)
		{
			iText = new Text(text, font);
			if (iColor != null)
				iText.setTextColor(iColor);
			iText.setShowBorder(true);
			iText.setShowOutline(true);
			iText.setOutline(Enums.TextOutline.ROUNDED);
			iText.setInsets(1, 3, 1, 3);
			iText.layout();
		}
		else
		{
			iText.setText(text);
			iText.setFont(font);
		}
	}

	/** Returns the line color. */
	public Color getColor() { return iColor; }

	/** Sets the line color. */
	public void setColor(Color color) { iColor = color; }

	/** Sets the stroke used to draw the line. */
	public void setStroke(Stroke stroke) { iStroke = stroke; }

	/** Returns the line stroke. */
	public Stroke getStroke() { return iStroke; }

	/** Sets the number of bars to extend the line to the left. */
	public void setExtendLeft(int extend) { iExtendLeft = extend; }

	/** Returns the number of bars to extend the line to the left. */
	public int getExtendLeft()
	{
		return iExtendLeft;
	}

	/** Sets the number of bars to extend the line to the right. */
	public void setExtendRight(int extend) { iExtendRight = extend; }

	/** Returns the number of bars to extend the line to the right. */
	public int getExtendRight() { return iExtendRight; }

	/** Extends the line to the right window bounds. */
	public void setExtendRightBounds(boolean extend) { iExtendRightBounds = extend; }

	/** Returns true if extend to the right window bounds, false otherwise */
	public boolean isExtendRightBounds() { return iExtendRightBounds; }

	/** Extends the line to the left window bounds. */
	public void setExtendLeftBounds(boolean extend) { iExtendLeftBounds = extend; }

	/** Returns true if extend to the left window bounds, false otherwise */
	public boolean isExtendLeftBounds() { return iExtendLeftBounds; }

	/** Sets the color used when drawing the line above a value */
	public void setColorAbove(double value, Color color)
	{
		iColorAbove = color;
		iValueAbove = value;
	}

	/** Sets the color used when drawing the line below a value */
	public void setColorBelow(double value, Color color)
	{
		iColorBelow = color;
		iValueBelow = value;
	}

	@Override
	public boolean isVisible(DrawContext context)
	{
		if (context == null || context.getDataContext() == null)
			return false;

		DataSeries series = context.getDataContext().getDataSeries();
		if (series == null)
			return false;

		long etime = iEndTime;
		if (iExtendRight > 0)
		{
			// When the end time is not in the series, the extension counts from the last bar. For
			// example, with 100 bars and iExtendRight 5, the end time comes from index 104.
			int idx = series.findIndex(etime);
			if (idx < 0)
				idx = series.size()-1;
			etime = series.getEndTime(idx+iExtendRight);
		}
		// A line extended to the right window edge is never hidden for ending before the visible
		// range.
		if (!iExtendRightBounds && etime < series.getVisibleStartTime())
			return false;
		// When the series shows the latest data, the line counts as visible once it reaches the
		// visible start, without checking its start against the visible end.
		if (series.isLatestData())
			return true;

		long stime = iStartTime;
		if (iExtendLeft > 0)
		{
			int idx = series.findIndex(stime);
			// A start time not found in the series falls back to the first bar before subtracting
			// the left extension.
			if (idx < 0)
				idx = 0;
			stime = series.getStartTime(idx-iExtendLeft);
		}

		return !(!iExtendLeftBounds && stime > series.getVisibleEndTime());
	}

	@Override
	public boolean contains(double x, double y, DrawContext ctx)
	{
		// A click within 6 pixels of the line's path, or anywhere inside its text, counts as a
		// hit.
		if (iLine != null && Util.distanceFromLine(x, y, iLine) < 6) return true;
		if (iLineAbove != null && Util.distanceFromLine(x, y, iLineAbove) < 6) return true;
		if (iLineBelow != null && Util.distanceFromLine(x, y, iLineBelow) < 6) return true;
		return (iText != null && iText.contains(x, y));
	}

	@Override
	public void layout(DrawContext ctx)
	{
       Point2D startLoc = ctx.translate(iStartTime, iStartValue);
       Point2D endLoc = ctx.translate(iEndTime, iEndValue);
       Rectangle bounds = ctx.getBounds();
       Point2D p1 = startLoc;
       Point2D p2 = endLoc;
       // slope and intercept of the line through both points
       double m = Util.slope(p1, p2);
       // b is the y-intercept in screen space; extended ends are placed with y = m*x + b, so they
       // stay on the same line.
       double b = p1.getY()-m*p1.getX();
       if (iExtendLeftBounds)
       {
               // Window-bound extension takes priority over bar-count extension on the same side.
               double x = (bounds == null ? 0 : bounds.x);
               p1 = new Point2D.Double(x, m*x+b);
       }
       else if (iExtendLeft > 0)
       {
               double x = p1.getX()-iExtendLeft*ctx.getBarWidth();
               p1 = new Point2D.Double(x, m*x+b);
       }
       if (iExtendRightBounds)
       {
                       // 2000 is just an arbitrarily large value. should always be well off the screen.
               double x = (bounds == null ? 2000 : bounds.x+bounds.width);
               p2 = new Point2D.Double(x, m*x+b);
       }
       else if (iExtendRight > 0)
       {
               double x = p2.getX()+iExtendRight*ctx.getBarWidth();
               p2 = new Point2D.Double(x, m*x+b);
       }
       // The stored line is clipped to the view bounds; it is null when nothing of it lies inside.
       iLine = Util.clipLine(p1, p2, ctx.getBounds());

        if (iText != null)
        {
                // The label is centred on the midpoint of the unextended endpoints, so extensions
                // do not move it.
                Point2D loc = Util.midpoint(startLoc, endLoc);
                iText.setCenter(loc);
        }

        iLineAbove = null;
        iLineBelow = null;
        if (iLine == null) return;
        if (iColorAbove != null)
        {
                // Both endpoints above the threshold means the whole line takes the above color;
                // only one above means it is split where it crosses the threshold.
                if (iStartValue > iValueAbove && iEndValue > iValueAbove)
                {
                		iLineAbove = iLine;
                        iLine = null;
                }
                else if (iStartValue > iValueAbove || iEndValue > iValueAbove)
                {
				double y = ctx.translateValue(iValueAbove);
                // The crossing point solves y = m*x + b for x at the threshold's screen y.
                Point2D.Double p = new Point2D.Double((y-b)/m, y);
                if (iStartValue > iValueAbove)
                {
                        iLineAbove = new Line2D.Double(iLine.getP1(), p);
                        iLine = new Line2D.Double(p, iLine.getP2());
                }
                else
                {
                        iLineAbove = new Line2D.Double(p, iLine.getP2());
                        iLine = new Line2D.Double(iLine.getP1(), p);
                }
                }
        }

        // The below split runs on what is left of iLine after the above split; if the above split
        // took the whole line, iLine is null here.
        if (iColorBelow != null)
        {
                if (iStartValue < iValueBelow && iEndValue < iValueBelow)
                {
                	iLineBelow = iLine;
                    iLine = null;
                }
                else if (iStartValue < iValueBelow || iEndValue < iValueBelow)
                {
				double y = ctx.translateValue(iValueBelow);
                Point2D.Double p = new Point2D.Double((y-b)/m, y);
                if (iStartValue < iValueBelow)
                {
                        iLineBelow = new Line2D.Double(iLine.getP1(), p);
                        iLine = new Line2D.Double(p, iLine.getP2());
                }
                else
                {
                        iLineBelow = new Line2D.Double(p, iLine.getP2());
                        iLine = new Line2D.Double(iLine.getP1(), p);
                }
                }
        }

        // Bounds are only updated from the remaining base segment; when the whole line takes the
        // above or below color, the previous bounds stay in place.
        if (iLine != null)
                setBounds(iLine.getBounds2D());
	}

	@Override
	public void draw(Graphics2D gc, DrawContext ctx)
	{
        gc.setColor(iColor == null ? ctx.getDefaults().getLineColor() : iColor);
        gc.setStroke(iStroke);
        if (iLine != null)
                gc.draw(iLine);

        // Colored segments are drawn after the base segment and with the same stroke, so they lie
        // on top of it.
        if (iLineBelow != null && iColorBelow != null)
        {
                gc.setColor(iColorBelow);
                gc.draw(iLineBelow);
        }
        if (iLineAbove != null && iColorAbove != null)
        {
                gc.setColor(iColorAbove);
                gc.draw(iLineAbove);
        }
        if (iText != null)
                iText.draw(gc);
	}

	private long iStartTime;
	private double iStartValue;
	private long iEndTime;
	private double iEndValue;
	private int iExtendLeft = 0;
	private int iExtendRight = 0;
	private boolean iExtendRightBounds = false;
	private boolean iExtendLeftBounds = false;

	// Created on the fly
	private Line2D iLine, iLineAbove, iLineBelow;

	private Color iColor = null;
	private Stroke iStroke = Strokes.SOLID_LINE;
	private Text iText;

	private Color iColorAbove = null;
	private double iValueAbove;

	private Color iColorBelow = null;
	private double iValueBelow;
}
