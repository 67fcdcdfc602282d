/*
 * Fills one precomputed rectangle with a given paint and hit-tests it, for either a series or a
 * bar source. Each constructor sets only one of seriesInfo and barInfo, and whichever is set must
 * be enabled, or the rectangle is neither drawn nor hit.
 */
package app.study;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;

import java.awt.Paint;
import java.awt.geom.Point2D;

class RectPainter
{
  double x,y,width,height;
  Paint fill;
  SeriesInfo seriesInfo;
  BarInfo barInfo;

  RectPainter(SeriesInfo s, double x, double y, double width, double height, Paint fill)
  {
    super();
    seriesInfo = s;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.fill = fill;
  }

  RectPainter(BarInfo b, double x, double y, double width, double height, Paint fill)
  {
    super();
    barInfo = b;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.fill = fill;
  }

  boolean contains(Point2D p)
  {
    // With neither source set, both checks pass and the rectangle counts as enabled.
    if(seriesInfo != null && !seriesInfo.isEnabled()) return false;
    if(barInfo != null && !barInfo.isEnabled()) return false;
    return GeometryUtil.rectContains(p.getX(), p.getY(), x,y,width,height);
  }

  void draw(FXGraphics2D g, StudyWrapper c)
  {
    if(seriesInfo != null && !seriesInfo.isEnabled()) return;
    if(barInfo != null && !barInfo.isEnabled()) return;
    g.setPaint(fill);
    g.fillRect2D(x,y,width,height);
  }
}
