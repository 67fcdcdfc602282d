/*
 * Non-selectable chart figure wrapping a news item, anchored at the item's release time; its
 * equality also compares the wrapped news.
 */
package figures;

import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.News;

public class NewsModel extends FigureModel {
  private News news;

  public NewsModel() {}

  public NewsModel(News news) {
    this.news = news;
    // The vertical coordinate is fixed at 0.0, so only the release time places the figure.
    CoordinatePoint point = new CoordinatePoint(news.getReleased(), 0.0);
    setPoint(Enums.Coordinate.CENTER, point);
  }
  
  @Override
  public boolean isSelectable() { return false; }

  @Override
  public String getTypeId() { return "news"; }

  public News getNews() { return news; }
  
  @Override
  public boolean equals(Object obj) {
    if (super.equals(obj) && obj instanceof NewsModel) {
      NewsModel m2 = (NewsModel)obj;
      return Util.compare(this.news, m2.news);
    }
    return false;
  }
}
