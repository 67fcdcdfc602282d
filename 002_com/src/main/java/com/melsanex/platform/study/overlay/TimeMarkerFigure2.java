/*
 * Draws a vertical line at one time across the full height of the view, with optional text labels
 * at its top and bottom. layout computes the line and builds both labels; draw only paints what
 * layout produced, so a marker past the right edge, or one never laid out, draws nothing.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** Vertical line marking a point in time, with optional top and bottom labels */
class TimeMarkerFigure2 extends Figure
{
    long time = 0;
    Line2D line = null;
    String bottomText = "";
    String topText = "";
    PathInfo linePath = null;
    Font font = null;
    /**
     * Rebuilt on every layout from topText and bottomText.
     */
    Text topLabel = null, bottomLabel = null;
    boolean showTopLabel = false;
    boolean showBottomLabel = false;

    /**
     * The bottomLabel argument is the bottom text and label is the top text.
     */
    TimeMarkerFigure2(long time, String bottomLabel, PathInfo p, Font f, String label, boolean showTopLabel, boolean showBottomLabel)
    {
        this.time = time;
        this.bottomText = bottomLabel;
        this.linePath = p;
        this.font = f;
        this.topText = label;
        this.showTopLabel = showTopLabel;
        this.showBottomLabel = showBottomLabel;
    }

    @Override
    public boolean isVisible(DrawContext ctx)
    {
        DataSeries series = ctx.getDataContext().getDataSeries();
        // While the series shows the latest data the marker counts as visible without any time
        // check.
        if (series.isLatestData()) return true;
        long firstVisibleTime = series.getVisibleStartTime();
        long lastVisibleTime = series.getVisibleEndTime();
        if (time < firstVisibleTime || time > lastVisibleTime) return false;
        return true;
    }

    @Override
    public void layout(DrawContext ctx)
    {
        // Only the x coordinate is used; 0 is passed as the value.
        Point2D p = ctx.translate(time, 0);
        Rectangle r = ctx.getBounds();
        if (p.getX() > r.getMaxX())
        {
            // Clearing line makes draw skip the marker; the labels are not rebuilt in this case.
            line = null;
            return;
        }
        line = new Line2D.Double(p.getX(), r.y, p.getX(), r.getMaxY());

        // Generate top text label
        topLabel = new Text(topText, font, new Insets(0, 0, 0, 0), true);
        topLabel.setLocation(p.getX(), r.getY() + 2);

        // Generate bottom text label
        bottomLabel = new Text(bottomText, font, new Insets(0, 0, 0, 0), true);
        // The bottom label sits its own height plus 2 pixels above the bottom edge, mirroring the
        // 2-pixel gap below the top edge.
        bottomLabel.setLocation(p.getX(), r.getMaxY() - bottomLabel.getHeight() - 2);
    }

    @Override
    public void draw(Graphics2D g, DrawContext ctx)
    {
        // Nothing to draw when the marker lies past the right edge
        if (line == null) return;
        // The stroke comes straight from the path, with no change for selection state.
        g.setStroke(linePath.getStroke());
        g.setColor(linePath.getColor());
        g.draw(line);
        // Both labels are built in layout regardless of these flags; the flags only decide what is
        // painted.
        if (showTopLabel) topLabel.draw(g);
        if (showBottomLabel) bottomLabel.draw(g);
    }

}
