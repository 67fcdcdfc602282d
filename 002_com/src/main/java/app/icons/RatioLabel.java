/*
 * Builds and holds the on-screen geometry for one ratio level of a ratio drawing: the outline (the
 * given shape, or a two-point path along the level's line), an optional fill, an optional text
 * label and the label's bounding box. The constructor picks the label spot from the ratio type,
 * the requested label position and the invert flag, then keeps the box vertically inside the plot
 * bounds. Callers can later move the box with setLabelX, placeLabelY or placeLabel. paintLines
 * draws the fill and outline, and paintLabel draws the box background, its border and the text
 * inside labelBounds. Line, font and outline settings come from the label style unless it is
 * compact or has no value, in which case the ratio set's own values are used.
 */
package app.icons;

import app.ui3.TextLabel;

import app.chart.bars.MultiPointDrawing;
import app.core.CoordinateMapper;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import settings.DoubleValueInfo;
import settings.FontSetting;
import settings.LabelStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A ratio label object.  These objects appear on the chart near the ratio graphic.
 *
 * @see RatioDrawing
 */
public class RatioLabel implements CoordinateMapper, Copyable
{
    /**
     * The outline is never null once construction finishes, because a missing outline is replaced
     * by a path built from the line.
     */
    private Shape outline, fill;
    private LabelStyle settings;
    private RatioSet definition;
    private Color colorOverride;
    private TextLabel text;
    /**
     * The label box is 4 px taller than the text and 8 px wider than it. paintLabel draws the text
     * inset by 4 px horizontally and 2 px vertically inside it.
     */
    private Rectangle2D labelBounds;
    /**
     * These are the left-middle and right-middle points of the outline's bounding rectangle.
     */
    private Point2D anchorStart, anchorEnd;
    /**
     * Selection raises the fill alpha by half and picks the selected stroke in paintLines.
     */
    private boolean selected=false;
    
    /**
     * Constructs a new label object
     */
    RatioLabel(RatioDrawing rd, String labelText, LabelStyle settings, RatioSet ratioSet, Color color, Line2D line, Shape outline, Shape fill, 
        RatioType ratioType, Enums.Position labelLocation, boolean invert)
    {
        this.settings = settings;
        this.definition = ratioSet;
        this.colorOverride = color;
        this.fill = fill;
        if (outline==null)
        {
            Path2D p = new Path2D.Double();
            p.moveTo(line.getX1(), line.getY1());
            p.lineTo(line.getX2(), line.getY2());
            this.outline = p;
        }
        else this.outline = outline;
        // The marker font wins unless the style is compact or has no marker; the same fallback is
        // repeated in paintLabel.
        FontSetting fs = settings.getMarker();
        TextLabel text = null; 
        if (settings.isCompact() || fs==null)
            fs = ratioSet.getFontSetting();
        if (fs.isEnabled())
            text = ChartUtil.createTextLabel(labelText, fs.getFontInfo().withBgColor(null));
        this.text = text;
        
        Rectangle r = this.outline.getBounds();
        anchorStart = point(r.getX(), r.getCenterY());
        anchorEnd = point(r.getMaxX(), r.getCenterY());
        if (text==null)
        {
            // With no text there is nothing to place, so the box is empty and only the outline and
            // anchors are meaningful.
            this.labelBounds = rectangle(0,0,0,0); 
            return;
        }
        Point2D tl=null;
        Rectangle2D b = rd.getChartPanel().getPlotBounds();
        // For a vertical line the label is centred on the line's x. It sits at the top end by
        // default, at the midpoint for CENTER, and half a text height above the bottom end for
        // BOTTOM.
        if (line!=null && GeometryUtil.nearlyEqual(line.getX1(), line.getX2()))
        {
            double y = Util.min(line.getY1(), line.getY2());
            if (labelLocation==Enums.Position.CENTER)
                y = (line.getY1()+line.getY2())/2;
            else if (labelLocation==Enums.Position.BOTTOM)
                y = Util.max(line.getY1(), line.getY2()) - text.getHeight()/2;
            tl = point(line.getX1()-text.getWidth()/2.0, y);
        }
        else
        {
            Point2D center = point(r.getCenterX(), r.getCenterY());
            // Without a ratio type the constructor returns with zero-size bounds at the origin.
            if (ratioType == null)
            {
                this.labelBounds = rectangle(0,0,0,0);
                return;
            }
            // Position the label - the default is right-centered.  
            switch(ratioType)
            {
                case RETRACE:
                case RETRACE_EXT:
                case EXT:
                {
                    // A null line counts as slope 0 and takes the same branch as a horizontal
                    // line.
                    double grad = line == null ? 0 : GeometryUtil.slope(line.getP1(), line.getP2());
                    if (line == null || grad == 0)
                    {
                        // Here tl.x is the text's left edge. CENTER centres it on the outline
                        // bounds, LEFT starts 9 px in from the left, and the default puts its
                        // right edge 1 px inside the right end.
                        if (labelLocation == Enums.Position.CENTER)
                            tl = point(r.getCenterX()-text.getWidth()/2.0, r.getCenterY());
                        else if (labelLocation == Enums.Position.LEFT)
                            tl = point(r.getX()+9, r.getCenterY());
                        else tl = point(r.getMaxX() - text.getWidth() - 1, r.getCenterY());
                    }
                    else
                    {
                        // This is the y-intercept, so y = grad*x + yint keeps the label centre on
                        // the sloped line whatever x is chosen.
                        double yint = line.getY1() - grad*line.getX1();
                        double x=0.0, y;
                        if (labelLocation == Enums.Position.CENTER)
                        {
                            x = (line.getX1()+line.getX2())/2; 
                            // The centre is pulled inward so that half the text width plus an 8 px
                            // margin stays between the endpoints, but only for an endpoint inside
                            // the plot. For example, with a line from x 0 to 50, width 40 and the
                            // left edge of the plot below 0, the first check moves x from 25 to 28
                            // and the second moves it to 22. The right-end check runs last, so it
                            // wins.
                            if (line.getX1() > b.getX() && x-text.getWidth()/2.0-8 < line.getX1())
                                x = line.getX1()+text.getWidth()/2.0+8;
                            if (line.getX2() < b.getMaxX() && x+text.getWidth()/2.0+8 > line.getX2())
                                x = line.getX2()-text.getWidth()/2.0-8;
                        }
                        else if (labelLocation == Enums.Position.LEFT)
                            x = line.getX1() + text.getWidth()/2.0 + 8;
                        else x = line.getX2() - text.getWidth()/2.0 - 8;
                        y = grad * x + yint;
                        tl = point(x - text.getWidth()/2.0, y);
                    }
                    break;
                }
                case CIRCLE:
                case ARC:
                    // Circles and arcs get a horizontally centred label on the top edge of their
                    // bounds, or on the bottom edge when inverted.
                    tl = point(r.getCenterX()-text.getWidth()/2.0, invert?r.getMaxY():r.getY());
                    break;
                case HALF_ARC:
                case WEDGE:
                {
                    // The right-middle point of the bounds is rotated a quarter pi about the
                    // centre, with the direction set by invert, so the label sits on the shape's
                    // diagonal rim.
                    Point2D p = invert ? GeometryUtil.rotate(point(r.getMaxX(), r.getCenterY()), center, Math.PI/4) :
                        GeometryUtil.rotate(point(r.getMaxX(), r.getCenterY()), center, -Math.PI/4);
                    tl = point(p.getX() - text.getWidth()/2.0, p.getY());
                    break;
                }
                case FAN_EXT:
                case FAN_RETRACE:
                case GANN_FAN:
                {
                    // Fans start at the right-hand corner, the top one when inverted and otherwise
                    // the bottom one, with the label centred horizontally on it.
                    Point2D p = invert ? point(r.getMaxX(), r.getY()) : point(r.getMaxX(), r.getMaxY());
                    tl = point(p.getX() - text.getWidth()/2.0, p.getY());
                    // If the text would cross the plot's right edge, the point slides along the
                    // bounds' diagonal to the x where it just fits. The diagonal runs between the
                    // same corners used to pick the start point.
                    if (tl.getX() +text.getWidth() >= b.getMaxX())
                    {
                        Point2D lb = invert ? point(r.getX(), r.getMaxY()) : point(r.getX(), r.getY());
                        Point2D le = invert ? point(r.getMaxX(), r.getY()) : point(r.getMaxX(), r.getMaxY());
                        tl = GeometryUtil.pointAtX(lb, le, b.getMaxX()-text.getWidth());
                    }
                    // Similarly, if the text's top, with a 3 px margin, would rise above the plot,
                    // the point slides along the diagonal down to the lowest y that keeps it
                    // inside.
                    if (tl.getY()-text.getHeight()/2-3 < b.getY())
                    {
                        Point2D lb = invert ? point(r.getX(), r.getMaxY()) : point(r.getX(), r.getY());
                        Point2D le = invert ? point(r.getMaxX(), r.getY()) : point(r.getMaxX(), r.getMaxY());
                        tl = GeometryUtil.pointAtY(lb, le, b.getY()+text.getHeight()/2+3);
                    }
                    break;
                }
                default:
                    tl = point(0.0,0.0);
            }
        }
        // tl holds the vertical centre of the text, so the box top is half the text height plus 2
        // px padding above it. For example, with centre y 50 and text height 12, y is 42 and h is
        // 16.
        double y = tl.getY()-text.getHeight()/2-2;
        int h = (int) text.getHeight()+4;
        // Keep the label inside the plot bounds vertically
        if (y < b.getY() && y > b.getY()-h)
            y = b.getY();
        if (y+h >= b.getMaxY() && y+h < b.getMaxY()+h)
            y = b.getMaxY()-h-1;
        double w = text.getWidth()+4;
        // The box left edge is 8 px before tl.x, and the width is the text width plus 8. For
        // example, with tl.x 100 and width 40 the box spans 92 to 140.
        labelBounds = rect(tl.getX()-4-4, y, w+4, h);
    }

    /**
     * Destroys this object.
     */
    @Override
    public void destroy()
    {
    }
    
    /**
     * Checks if the given bounds intersect this ratio object.
     * 
     * @param b a rectangular bounds area
     * @return true if b contains any portion of this ratio object
     */
    public boolean intersects(Rectangle2D b)
    {
        // The outline is checked first; the label box and anchors only matter when no outline is
        // held.
        if (outline != null) return outline.intersects(b);
        if (labelBounds != null) return labelBounds.intersects(b);
        if (anchorStart != null && anchorEnd != null)
        {
            // For short lines that are narrower (horiz) than the bounds.
            if (anchorStart.getX() <= b.getMinX() && anchorEnd.getX() >= b.getMaxX())
                return true;
            return b.contains(anchorStart) || b.contains(anchorEnd);
        }
        return false;
    }
    
    /**
     * Returns the start anchor point for this ratio object
     */
    public Point2D getAnchorStart() { return anchorStart; }

    /**
     * Returns the end anchor point for this ratio object
     */
    public Point2D getAnchorEnd() { return anchorEnd; }
    
    public Shape getOutline() { return outline; }
    
    public Shape getFill() { return fill; }

    /**
     * Returns true if this label object is currently, highlighted/selected
     */
    public boolean isSelected() { return selected; }
    
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * Returns the vertical center of the label's bounding box.
     */
    public double getLabelCenterY() 
    {
        return labelBounds.getCenterY();
    }

    /**
     * Returns the top edge of the label's bounding box.
     */
    public double getLabelY()
    {
        return labelBounds.getY();
    }

    /**
     * Returns the bottom edge of the label's bounding box.
     */
    public double getLabelMaxY()
    {
        return labelBounds.getMaxY();
    }
    
    /**
     * Returns the bounding box of this label
     */
    public Rectangle2D getLabelBounds()
    {
        return labelBounds;
    }
    
    /**
     * Returns the display settings for this label
     */
    public LabelStyle getSettings()
    {
        return settings;
    }
    
    /**
     * Sets the x center coordinate of the label 
     */
    public void setLabelX(double x)
    {
        // Only x changes. The box is centred on x with a 4 px offset, and its y and size are kept.
        // A text label is required here, unlike placeLabel, which returns early without one.
        double w = text.getWidth();
        labelBounds = rect(x-w/2-4, labelBounds.getY(),
            labelBounds.getWidth(), labelBounds.getHeight());
    }
    
    /**
     * Places the label at the right end of the outline, vertically centered on the given y coordinate.
     */
    public void placeLabelY(double y)
    {
        Rectangle r = outline.getBounds();
        TextLabel t = text;
        double h = t.getHeight()+4;
        // The horizontal centre is the right end of the outline. The 4 px shift and 8 px extra
        // width match the padding used by paintLabel.
        double x = r.getMaxX()-t.getWidth()/2.0-4;
        y = y-t.getHeight()/2-2;
        labelBounds = rect(x, y, t.getWidth()+4+4, h);
    }
    
    /**
     * Sets the position of this label based on the given anchor position
     */
    public void placeLabel(Point2D anchor)
    {
        TextLabel t = text;
        if (t==null) return;
        double h = t.getHeight()+4;
        // The anchor becomes the centre of the text. The box starts 8 px left of the text and 2 px
        // above it.
        double x = anchor.getX()-t.getWidth()/2.0-4-4;
        double y = anchor.getY()-t.getHeight()/2-2;
        labelBounds = rect(x,y,t.getWidth()+4+4, h);
    }
    
    /**
     * Returns true if the given point is contained by this label.
     * This test only checks the label's bounding box, not the ratio object.
     */
    public boolean containsPoint(Point2D p)
    {
        return labelBounds.contains(p);
    }
    
    /**
     * Paints the lines that make up the ratio graphic.  The label is not drawn.
     */
    public void paintLines(Graphics2D g, MultiPointDrawing rd)
    {
        Defaults d = rd.getChartPanel().getChartWindow().getDefaults();
        LineInfo lineInfo = definition.getLineInfo();
        // A non-compact style may override the ratio set's line; colorOverride then beats either
        // colour.
        if (!settings.isCompact() && settings.getLineInfo() != null)
            lineInfo = settings.getLineInfo();
        Color lineColor = lineInfo.getLineColor(d);
        if (colorOverride != null) lineColor = colorOverride;

        DoubleValueInfo fillInfo = definition.getFillInfo();
        if (fillInfo.isEnabled())
        {
            // The fill needs a value of at least 1 and a fill shape, and its integer value is used
            // as alpha. For example, 200 becomes 300 when selected and is clamped to 255, while
            // 100 becomes 150.
            if (fillInfo.getValue()>=1.0 && fill!=null)
            {
                int a = fillInfo.getIntValue();
                if (selected) a *= 1.5; 
                if (a > 255) a = 255;
                Color color = withAlpha(lineColor, a);
                g.setColor(color);
                g.fill(fill);
            }
        }
            
        if (lineInfo.isEnabled())
        {
            g.setStroke(lineInfo.getStroke(selected));
            g.setPaint(lineColor);
            g.draw(outline);
        }
    }
    
    /**
     * Paints the label text and optional text background.
     */
    public void paintLabel(Graphics2D g, MultiPointDrawing rd)
    {
        TextLabel tl = text;
        if (tl==null) return;
        FontSetting fontSetting = settings.getMarker();
        if (settings.isCompact() || fontSetting == null)
            fontSetting = definition.getFontSetting();

        Enums.TextOutline outline = settings.getOutline();
        if (settings.isCompact() || outline == null)
            outline = definition.getTextOutline();
        
        // The box background falls back to the theme background. When that colour is visible, the
        // text colour is adjusted against it for contrast.
        Color fontColor = fontSetting.getFontInfo().getBgColor();
        if (fontColor == null) fontColor = rd.getChartPanel().getChartWindow().getChartTheme().BACKGROUND;
        Color textColor = fontSetting.getFontInfo().getColor();
        if (textColor == null) textColor = rd.getChartPanel().getChartWindow().getChartTheme().TEXT_FOREGROUND;

        if (fontColor != null && fontColor.getAlpha() > 0)
            textColor = UIUtil.adjustForBackground(textColor, fontColor);
        
        g.setColor(fontColor);
        // Every outline mode except RECTANGLE fills a rounded box, NONE included; NONE only skips
        // the border.
        if (outline == Enums.TextOutline.RECTANGLE)
            g.fill(labelBounds);
        else
        {
            Shape shape = roundedRect(labelBounds);
            g.fill(shape);
        }
        if (outline != Enums.TextOutline.NONE)
        {
            // Border colour comes from the line info, then the window defaults, then
            // colorOverride, which wins over both.
            LineInfo lineInfo = definition.lineInfo;
            if (!settings.isCompact() && settings.getLineInfo() != null)
                lineInfo = settings.getLineInfo();
            if (lineInfo.isEnabled())
            {
                Color lineColor = lineInfo.getLineColor();
                if (lineColor == null) lineColor = rd.getChartPanel().getChartWindow().getDefaults().getLineColor();
                if (colorOverride != null) lineColor = colorOverride;
                g.setStroke(lineInfo.getStroke());
                g.setColor(lineColor);
                if (outline == Enums.TextOutline.RECTANGLE)
                    g.draw(labelBounds);
                else
                {
                    Shape shape = roundedRect(labelBounds);
                    g.draw(shape);
                }
            }
        }
        // The text goes inside the 4 px horizontal and 2 px vertical padding.
        tl.draw(g, labelBounds.getX()+4, labelBounds.getY()+2, textColor, null);
    }
}
