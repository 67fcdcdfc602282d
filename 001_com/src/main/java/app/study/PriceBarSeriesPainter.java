/*
 * Draws a price-bar series as an ordered list of PriceBarPainter entries, each given the bar drawn
 * before it, followed by an optional text tag anchored at tagX and tagY. Null entries are skipped
 * for both drawing and hit testing, and the tag position and value start as NaN.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

class PriceBarSeriesPainter
{
  PriceBarInfo barInfo; 
  List bars;
  LabelLayout tagLabel;
  double tagValue = Double.NaN;
  double tagX = Double.NaN;
  double tagY = Double.NaN;

  PriceBarSeriesPainter(StudyWrapper c, PriceBarInfo s, List bars)
  {
    super();
    this.barInfo = s;
    this.bars = bars;
  }

  boolean contains(Point2D p)
  {
    for(Object obj : bars)
    {
      if(obj == null) continue;
      PriceBarPainter pp = (PriceBarPainter)obj;
      if(pp.contains(p)) return true;
    }
    return false;
  }

  void draw(FXGraphics2D g, StudyWrapper c)
  {
    PriceBarPainter lastBar = null;
    for(Object obj : bars)
    {
      if(obj == null) continue;
      PriceBarPainter pbp = (PriceBarPainter)obj;
      pbp.draw(g, c, lastBar);
      // Null entries leave lastBar unchanged, so a trend stick compares against the last non-null
      // bar.
      lastBar = pbp;
    }
    // Draw any tags
    if(barInfo.isShowTag() && (!CommonUtils.isEmpty(barInfo.getTag()) || barInfo.isShowTagValue()))
    {
      TextStyle tagStyle = barInfo.getTagStyle();
      // The label is built once and reused, except when the value is shown; it is then rebuilt on
      // every draw because tagValue can differ between draws.
      if(tagLabel == null || barInfo.isShowTagValue())
      {
        String tag = barInfo.getTag();
        if(barInfo.isShowTagValue())
        {
          if(CommonUtils.isEmpty(tag)) tag = c.formatValue(tagValue);
          else tag = tag + " " + c.formatValue(tagValue);
        }
        // The background is removed from the label's own style so the padded rectangle drawn below
        // is the only background.
        tagLabel = new LabelLayout(tag, tagStyle.withBgColor(null));
      }
      int height = tagLabel.getHeight();
      double width = tagLabel.getWidth();

      Color bgColor = tagStyle.getBgColor();
      if(bgColor != null)
      {
        g.setColor(bgColor);
        g.fill(UIUtil.createRect(tagX+5, tagY - height/2 - 1, width+7, height+3));
      }
      tagLabel.draw(g, tagX+8, tagY - height/2 + 1);
    }
  }
}
