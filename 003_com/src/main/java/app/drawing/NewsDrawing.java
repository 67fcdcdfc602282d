/*
 * Wraps one news item as a drawing pinned to the item's release time, hidden from the chart
 * itself, and equal to another only when both the base state and the news item match.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.News;
import points.ChartPoint;

public class NewsDrawing extends ComponentModel {
  private News news;
  
  public NewsDrawing() {
  }
  
  public NewsDrawing(News item) {
    news = item;
    // The price is fixed at 0.0, so only the release time positions the item.
    ChartPoint p = new ChartPoint(news.getReleased(), 0.0);
    this.setPoint(Coordinate.CENTER, p);
  }

  @Override
  public String getType() {
    return "news";
  }

  @Override
  public boolean isVisibleOnChart() {
    return false;
  }
  
  public News getNews() {
    return news;
  }
  
  @Override
  public boolean equals(Object o) {
    // Both checks are needed: base-class equality and an equal news item compared through
    // CommonUtil.objectEquals.
    if (super.equals(o) && (o instanceof NewsDrawing)) {
      return CommonUtil.objectEquals(this.news, ((NewsDrawing)o).news);
    }
    return false;
  }
}
