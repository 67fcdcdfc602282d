/*
 * Shows one news story's web page in a single reusable themed window. The current story, last
 * closed bounds and open window are static, so showNews reuses an open viewer or builds one sized
 * from the saved bounds, and a reopened viewer without a story shows the previous one again. The
 * story id is saved with the window state and looked up again on restore.
 */
package app.ui3;

import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import org.json.JSONObject;

/**
 * Displays a News item in a Viewer
 */
public class NewsViewer extends ThemedStage
{
  private BrowserPane newsPanel;
  private static News currentNews;
  private static Rectangle2D savedBounds;
  private static NewsViewer instance;

  //////////////////////////////////////////////////////////////////////////
  // Initialization methods
  //////////////////////////////////////////////////////////////////////////

  public NewsViewer()
  {
    super(null, true, true);
    setIcon(Enums.Icon.NEWS);
    setMinSize(300, 200);
    // Since currentNews is static, a new window is titled with the previously shown headline.
    updateTitle();
    newsPanel = new BrowserPane();
    ((BorderPane)getContentPane()).setCenter(newsPanel);

    instance = this;
  }

  @Override
  protected Pane createContentPane()
  {
    return new BorderPane();
  }

  @Override
  protected Insets getContentPadding()
  {
    return insets(0);
  }

  @Override
  public void close()
  {
    // Bounds are kept so the next viewer opens at the same place and size; clearing instance makes
    // showNews build a new window.
    savedBounds = getBoundsRectangle();
    instance = null;
    super.close();
  }

  public void updateTitle()
  {
    String title = getString("TITLE_NEWS_VIEWER");
    if (currentNews != null)
      title += " - " + currentNews.getHeadline();
    setTitle(title);
  }

  public News getCurrentNews()
  {
    return currentNews;
  }

  @Override
  protected String getTypeName()
  {
    return "news_viewer";
  }

  @Override
  public List getNVPs()
  {
    List list = super.getNVPs();
    if (currentNews != null)
      list.add(createNVP("storyId", currentNews.getStoryId()));
    return list;
  }

  @Override
  public void fromJSON(JSONObject obj)
  {
    super.fromJSON(obj);
    News news = NewsDirectory.get(obj.str("storyId"));
    setNews(news);
  }

  public void setNews(News news)
  {
    // Null, e.g. an unknown story id on restore, leaves the current page and title unchanged.
    if (news == null) return;
    newsPanel.load(news.getUrl());
    currentNews = news;
    updateTitle();
  }

  public static void showNews(News news)
  {
    NewsViewer nv = instance;
    if (nv == null)
    {
      nv = new NewsViewer();
      if (savedBounds != null)
      {
        nv.setWidth(savedBounds.getWidth());
        nv.setHeight(savedBounds.getHeight());
        nv.setX(savedBounds.getMinX());
        nv.setY(savedBounds.getMinY());
      }
      else
      {
        // First opening with no saved bounds uses 800 by 600.
        nv.setWidth(800);
        nv.setHeight(600);
      }
      nv.positionRelativeTo(UIUtil.getMainStage());
      nv.show();
    }
    else
    {
      nv.constrainToScreen();
    }
    if (news != null)
      nv.setNews(news);
    else if (currentNews != null)
      nv.setNews(currentNews);

    final NewsViewer _nv = nv;
    // Raising is queued on the FX thread so it runs after the show and load calls above.
    Platform.runLater(() -> _nv.toFront());
  }

  public static Rectangle2D getSavedBounds()
  {
    if (instance != null)
      return instance.getBoundsRectangle();
    return savedBounds;
  }
}
