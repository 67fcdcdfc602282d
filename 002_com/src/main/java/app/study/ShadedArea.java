/*
 * Fills a rectangle with a fixed paint for either a SeriesInfo or a BarInfo owner and hit-tests
 * points against it. The owner's enabled flag decides whether the area is drawn or can be hit.
 */
package app.study;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;

import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Helper class used to represent shaded areas in the chart
 */
class ShadedArea
{
  SeriesInfo seriesInfo;
  BarInfo barInfo;
  Rectangle2D bounds;
  Paint paint;

  /**
   * Each constructor sets only one owner and leaves the other null, which is why both checks below
   * allow null.
   */
  ShadedArea(SeriesInfo seriesInfo, Rectangle2D bounds, Paint paint)
  {
    this.seriesInfo = seriesInfo;
    this.bounds = bounds;
    this.paint = paint;
  }

  ShadedArea(BarInfo barInfo, Rectangle2D bounds, Paint paint)
  {
    this.barInfo = barInfo;
    this.bounds = bounds;
    this.paint = paint;
  }

  boolean hitTest(Point2D point)
  {
    if (seriesInfo != null && !seriesInfo.isEnabled()) return false;
    if (barInfo != null && !barInfo.isEnabled()) return false;
    if (bounds.contains(point)) return true;
    return false;
  }

  void draw(FXGraphics2D g, StudyWrapper2 context)
  {
    if (seriesInfo != null && !seriesInfo.isEnabled()) return;
    if (barInfo != null && !barInfo.isEnabled()) return;
    g.setPaint(paint);
    g.fill(bounds);
  }
}
