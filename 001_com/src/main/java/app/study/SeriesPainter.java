/*
 * Groups the PathPainter pieces of one series so they are drawn and hit-tested together, followed
 * by an optional tag label. Paths are drawn in the order they were added. A disabled series draws
 * and hits nothing, while hidden still draws the paths but suppresses the tag.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to draw all parts of a series
 */
class SeriesPainter implements Destroyable
{
  /**
   * A raw list that contains and draw cast to PathPainter, so any other element type would fail
   * there.
   */
  List elements = new ArrayList();
  SeriesInfo seriesInfo;
  LabelLayout tagLabel;
  double tagValue = Double.NaN;
  double tagX = Double.NaN;
  double tagY = Double.NaN;
  boolean hidden = false;

  /** Create and initialize a series painter */
  SeriesPainter(SeriesInfo info) { seriesInfo = info; }

  /** Returns true if the specified point is within this paths drawing */
  boolean contains(Point2D p)
  {
    if (!seriesInfo.isEnabled()) return false;
    for(PathPainter path : (List<PathPainter>)elements)
    {
      // Hit testing uses only the line buffer, not the shaded area.
      if (path.linePath.contains(p)) return true;
    }
    return false;
  }

  /** Add a path to this series painter */
  void add(PathPainter pp) { elements.add(pp); }

  /** Draw this series into the specified graphics context */
  void draw(FXGraphics2D g, StudyWrapper c)
  {
    if(!seriesInfo.isEnabled()) return;
    for(PathPainter path : (List<PathPainter>)elements) path.draw(g, seriesInfo, c);

    if(hidden) return;

    if(seriesInfo.isShowTag() && (!CommonUtils.isEmpty(seriesInfo.getTag()) || seriesInfo.isShowTagValue()))
    {
      TextStyle tagStyle = seriesInfo.getTagStyle();
      // Rebuilt on every draw when the value is shown, since the formatted value can change;
      // otherwise the first label built is reused.
      if(tagLabel == null || seriesInfo.isShowTagValue())
      {
        String tag = seriesInfo.getTag();
        if(seriesInfo.isShowTagValue())
        {
          if(CommonUtils.isEmpty(tag)) tag = c.formatValue(tagValue);
          else tag = tag + " " + c.formatValue(tagValue);
        }
        tagLabel = new LabelLayout(tag, tagStyle.withBgColor(null));
      }
      int height = tagLabel.getHeight();
      double width = tagLabel.getWidth();

      Color bgColor = tagStyle.getBgColor();
      if(bgColor != null)
      {
        g.setColor(bgColor);
        // The background box starts at tagX and spans the label width plus 7 pixels; the text is
        // inset 3 pixels and centred vertically on tagY.
        g.fill(UIUtil.createRect(tagX, tagY - height/2 - 1, width+7, height+2));
      }
      tagLabel.draw(g, tagX + 3, tagY - height/2 + 1);
    }
  }
}
