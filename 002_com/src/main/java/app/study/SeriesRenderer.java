/*
 * Collects the path graphics of one series, draws and hit-tests them together, and then draws the
 * series tag label at tagX, tagY. A disabled series neither draws nor reports hits.
 */
package app.study;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that represents a rendered series
 */
class SeriesRenderer implements Copyable
{
  SeriesInfo seriesInfo;
  /**
   * Filled through addRenderer; paths are drawn in insertion order, so later paths paint over
   * earlier ones.
   */
  List<PathGraphic> renderers = new ArrayList<>();

  TextLabel tagLabel;
  double tagValue = Double.NaN;
  double tagX = Double.NaN;
  double tagY = Double.NaN;
  /**
   * When true, the paths are still drawn but the tag is skipped.
   */
  boolean suppressTag = false;

  SeriesRenderer(SeriesInfo seriesInfo)
  {
    this.seriesInfo = seriesInfo;
  }

  boolean hitTest(Point2D p)
  {
    if (!seriesInfo.isEnabled()) return false;
    for(PathGraphic pr : renderers) if (pr.path.hitTest(p)) return true;
    return false;
  }

  void addRenderer(PathGraphic renderer)
  {
    renderers.add(renderer);
  }

  void draw(FXGraphics2D g, StudyWrapper2 context)
  {
    if (!seriesInfo.isEnabled()) return;
    for(PathGraphic pr : renderers) pr.draw(g, seriesInfo, context);

    if (suppressTag) return;
    if (seriesInfo.isShowTag() && (!Util.isEmpty(seriesInfo.getTag()) || seriesInfo.isShowTagValue()))
    {
      TextStyle style = seriesInfo.getTagStyle();
      // A label that shows the value is rebuilt on each draw; otherwise the first label built is
      // reused.
      if (tagLabel == null || seriesInfo.isShowTagValue())
      {
        String tag = seriesInfo.getTag();
        if (seriesInfo.isShowTagValue())
        {
          if (Util.isEmpty(tag)) tag  = context.formatPrice(tagValue);
          else tag += " " + context.formatPrice(tagValue);
        }

        tagLabel = new TextLabel(tag, style.withBgColor(null));
      }

      int h = (int) tagLabel.getHeight();
      double w = tagLabel.getWidth();

      // The background box starts at tagX, is 7 pixels wider and 2 taller than the text, and is
      // centred on tagY; the text is inset 3 pixels.
      Color c = style.getBgColor();
      if (c != null)
      {
        g.setColor(c);
        g.fill(UIUtil.createRect(tagX, tagY-h/2-1, w+7, h+2));
      }

      tagLabel.draw(g, tagX+3, tagY-h/2+1);
    }
  }
}
