/*
 * Draws a shaded band between a high and a low price over a time span, with lines at the high, the
 * low and their midpoint and optional "H:", "M:" and "L:" value labels. layout turns the stored
 * times and prices into screen coordinates, clips the three lines to the view bounds and caches
 * them with the fill rectangle and the right edge x. draw and contains work only from those cached
 * shapes, so nothing is drawn or hit before layout has run. Each element appears only when its
 * setting ("fill", "topLine", "middleLine", "bottomLine", "labels") is enabled.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

// This is custom figure used to represent the top and bottom of this study's range.
public class HighLowRangeFigure extends Figure
{
    /**
     * Only stores the range; the cached shapes stay null until layout computes them from a
     * DrawContext.
     */
    public HighLowRangeFigure(long startTime, long endTime, double high, double low)
    {
        this.high = high;
        this.low = low;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void draw(Graphics2D g, DrawContext ctx)
    {
        if (!isVisible(ctx)) return;
        // Cached shapes are read once into locals; any of them may be null, as before the first
        // layout, which is why each use below is guarded.
        Line2D topLine = this.topLine, middleLine = this.middleLine, bottomLine = this.bottomLine;
        Rectangle fillArea = this.fillArea;

        ColorInfo fillColor = ctx.getSettings().getColorInfo("fill");
        // The fill is painted before the lines so the lines stay visible on top of it.
        if (fillArea != null && fillColor.isEnabled())
        {
            g.setColor(fillColor.getColor());
            g.fill(fillArea);
        }

        PathInfo topPath = ctx.getSettings().getPath("topLine");
        PathInfo middlePath = ctx.getSettings().getPath("middleLine");
        PathInfo bottomPath = ctx.getSettings().getPath("bottomLine");

        if (topLine != null && topPath.isEnabled())
        {
            g.setColor(topPath.getColor());
            // The stroke comes from Util.getStroke with the selection state, so a selected figure
            // can be drawn differently.
            g.setStroke(Util.getStroke(topPath, ctx.isSelected()));
            g.draw(topLine);
        }
        if (middleLine != null && middlePath.isEnabled())
        {
            g.setColor(middlePath.getColor());
            g.setStroke(Util.getStroke(middlePath, ctx.isSelected()));
            g.draw(middleLine);
        }
        if (bottomLine != null && bottomPath.isEnabled())
        {
            g.setColor(bottomPath.getColor());
            g.setStroke(Util.getStroke(bottomPath, ctx.isSelected()));
            g.draw(bottomLine);
        }

        // Draw labels
        FontInfo labelFont = ctx.getSettings().getFont("labels");
        // With labels disabled the method returns here, after the shapes are already painted.
        if (!labelFont.isEnabled()) return;
        Instrument ins = ctx.getDataContext().getInstrument();
        g.setFont(labelFont.getFont());
        g.setColor(labelFont.getColor());

        FontMetrics fm = g.getFontMetrics();
        String lb;
        Point2D p;
        // Labels reuse the line checks, so a hidden or missing line never gets a label.
        if (topLine != null && topPath.isEnabled())
        {
            lb = "H:" + ins.format(high);
            p = topLine.getP2();
            // The label baseline sits 3 pixels above the line's end point, and labelX sets its
            // horizontal position.
            if (p != null) g.drawString(lb, labelX(lb, fm, ctx), (int)(p.getY()-3));
        }
        if (middleLine != null && middlePath.isEnabled())
        {
            // Formats the same midpoint value that getMiddle returns.
            lb = "M:" + ins.format((high+low)/2);
            p = middleLine.getP2();
            if (p != null) g.drawString(lb, labelX(lb, fm, ctx), (int)(p.getY()-3));
        }
        if (bottomLine != null && bottomPath.isEnabled())
        {
            lb = "L:" + ins.format(low);
            p = bottomLine.getP2();
            if (p != null) g.drawString(lb, labelX(lb, fm, ctx), (int)(p.getY()-3));
        }
    }

    /**
     * Right-aligns a label so it ends at rightX, or, if it would run past the view's right edge,
     * so it ends 5 pixels inside it. Example: rightX 500, width 40, maxX 480 gives x 460; 460 + 40
     * exceeds 480, so x becomes 480 - 40 - 5 = 435.
     */
    private int labelX(String label, FontMetrics fm, DrawContext ctx)
    {
        int x = rightX - fm.stringWidth(label);
        int maxX = (int)ctx.getBounds().getMaxX();
        if (x + fm.stringWidth(label) > maxX) x = (maxX - fm.stringWidth(label) - 5); // off limits
        return x;
    }

    @Override
    public void layout(DrawContext ctx)
    {
        if (!isVisible(ctx)) return;
        Rectangle bounds = ctx.getBounds();
        if (bounds == null) return;
        int x1 = ctx.translateTime(startTime);
        // With extendToEdge set, the right end is the view's right edge rather than endTime's
        // position.
        int x2 = (extendToEdge ? (int)ctx.getBounds().getMaxX() : ctx.translateTime(endTime));
        // Kept for labelX, which aligns labels to this unclipped right end.
        rightX = x2;
        int y1 = ctx.translateValue(high);
        int y2 = ctx.translateValue(low);
        // Integer average of the two pixel rows, truncated: rows 100 and 151 give 125.
        int y3 = (y1 + y2) / 2;
        topLine = Util.clipLine(x1, y1, x2, y1, bounds);
        middleLine = Util.clipLine(x1, y3, x2, y3, bounds);
        bottomLine = Util.clipLine(x1, y2, x2, y2, bounds);
        // Unlike the lines, the fill rectangle is not clipped; it starts at the high's row and
        // spans x2-x1 by y2-y1 pixels.
        fillArea = new Rectangle(x1, y1, x2-x1, y2-y1);
    }

    /**
     * A point hits the figure only within 6 pixels of an enabled line; points inside the shaded
     * area alone do not count.
     */
    @Override
    public boolean contains(double x, double y, DrawContext ctx)
    {
        if (!isVisible(ctx)) return false;
        PathInfo topPath = ctx.getSettings().getPath("topLine");
        PathInfo middlePath = ctx.getSettings().getPath("middleLine");
        PathInfo bottomPath = ctx.getSettings().getPath("bottomLine");

        if (topLine != null && topPath.isEnabled())
        {
            if (Util.distanceFromLine(x, y, topLine) < 6) return true;
        }
        if (middleLine != null && middlePath.isEnabled())
        {
            if (Util.distanceFromLine(x, y, middleLine) < 6) return true;
        }
        if (bottomLine != null && bottomPath.isEnabled())
        {
            if (Util.distanceFromLine(x, y, bottomLine) < 6) return true;
        }
        return false;
    }

    @Override
    public boolean isVisible(DrawContext ctx)
    {
        DataSeries series = ctx.getDataContext().getDataSeries();
        // Compares the end time at the series' end index and the start time at its start index
        // against the stored range.
        long firstVisibleTime = series.getEndTime(series.getEndIndex());
        long lastVisibleTime = series.getStartTime(series.getStartIndex());
        // The figure is hidden when the series ends before this range starts, or begins after it
        // ends while the range is not extended to the edge.
        if (firstVisibleTime < startTime || (!extendToEdge && lastVisibleTime > endTime)) return false;
        return true;
    }

    public boolean isExtendToEdge() { return extendToEdge; }
    /**
     * The new value takes effect on the next layout and visibility check.
     */
    public void setExtendToEdge(boolean extendToEdge) { this.extendToEdge = extendToEdge; }

    public double getHigh() { return high; }
    public double getLow() { return low; }
    public double getMiddle() { return (high+low)/2; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }

    private long startTime;
    private long endTime;
    private int rightX;
    private double high;
    private double low;
    private Line2D topLine;
    private Line2D middleLine;
    private Line2D bottomLine;
    private Rectangle fillArea;
    private boolean extendToEdge = false;
}
