/*
 * Fills a fixed rectangle with a paint on behalf of either a series or a bar, depending on which
 * constructor was used. While that owner is disabled, the region is neither drawn nor reported as
 * hit.
 */
package settings.ui;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;

import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class RegionFill {
    Rectangle2D bounds;
    Paint fillPaint;
    SeriesInfo seriesInfo;
    BarInfo barInfo;

    RegionFill(SeriesInfo si, Rectangle2D bounds, Paint c) {
        this.seriesInfo = si;
        this.bounds = bounds;
        this.fillPaint = c;
    }

    RegionFill(BarInfo bi, Rectangle2D bounds, Paint c) {
        this.barInfo = bi;
        this.bounds = bounds;
        this.fillPaint = c;
    }

    boolean hitTest(Point2D p) {
        if (seriesInfo != null && !seriesInfo.isEnabled()) return false;
        if (barInfo != null && !barInfo.isEnabled()) return false;
        return bounds.contains(p);
    }

    void draw(FXGraphics2D gc, StudyGraphItem chart) {
        if (seriesInfo != null && !seriesInfo.isEnabled()) return;
        if (barInfo != null && !barInfo.isEnabled()) return;
        gc.setPaint(fillPaint);
        gc.fill(bounds);
    }
}
