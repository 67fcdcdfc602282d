/*
 * Table row that shows News items in bold while they are unread. It listens to an unread item
 * until its "viewed" property changes, then drops the bold style. The news field tracks the last
 * shown item so its listener can be detached when the row is reused or cleared.
 */
package app.ui;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.News;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.scene.control.TableRow;

/** TableRow implementation that displays items of type News, but uses bold font for unread items */
class NewsListCell extends TableRow implements PropertyChangeListener
{
  private News news = null;

  protected void updateNews(News item, boolean empty)
  {
    super.updateItem(item, empty);

    if (item != null)
    {
      // Only unread items get a listener, since read ones never need restyling.
      if (!item.isViewed())
      {
        getStyleClass().add("label-bold");
        item.addPropertyChangeListener(this);
      }
      else
      {
        getStyleClass().removeAll("label-bold");
      }
    }
    // Detaches from the previously shown item so reused rows do not react to items they no longer
    // display.
    if (news != null) news.removePropertyChangeListener(this);
    news = item;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Ignores every property change except "viewed".
    if (!Util.compare(evt.getPropertyName(), "viewed")) return;
    News news = (News)evt.getSource();
    if (news == null) return;
    if (news.isViewed())
    {
      getStyleClass().removeAll("label-bold");
    }
    // The listener is one-shot: it unregisters after the first "viewed" event.
    news.removePropertyChangeListener(this);
  }

  /**
   * Detaches from both the row's current item and the tracked item, since the two can differ.
   */
  void clearNews() {
    if (getItem() != null)
      ((News)getItem()).removePropertyChangeListener(this);
    if(news != null)
      news.removePropertyChangeListener(this);
    news = null;
  }

  @Override
  protected void updateItem(Object item, boolean empty) {
    final News news = (News)item;

    updateNews(news, empty);

  }

}
