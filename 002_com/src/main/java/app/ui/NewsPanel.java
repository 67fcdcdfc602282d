/*
 * Shows news for a chart context's instrument as a closable side label next to a NewsTable whose
 * instrument is bound to the context's. A selected item with a URL opens in the browser when that
 * setting is on, otherwise in the news viewer. destroy passes straight on to the table.
 */
package app.ui;

import app.ui3.NewsViewer;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.News;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Orientation;
import javafx.scene.layout.BorderPane;

public class NewsPanel extends BorderPane implements Refreshable {
  private NewsTable newsTable;

  public NewsPanel(ChartContext context) {
    setLeft(new ClosablePanel("LBL_NEWS", Orientation.VERTICAL, context.getNewsSource()));
    setPrefHeight(120);

    newsTable = new NewsTable();
    newsTable.setSelectionListener((ChangeListener<News>)(v, o, n) -> {
      // Items without a URL are ignored, so selecting them opens nothing.
      if (n == null || Util.isEmpty(n.getUrl())) return;
      if (AppConfig.isNewsInBrowser() && !Util.isEmpty(n.getUrl()))
        UIUtil.openUrl(n.getUrl());
      else
        NewsViewer.showNews(n);
    });
    setCenter(newsTable);
    // Binding means every instrument change in the context makes the table reload its list.
    newsTable.instrumentProperty().bind(context.instrumentProperty());
  }

  @Override
  public void destroy() {
    newsTable.destroy();
  }
}
