/*
 * Shows a filterable news table above a content area that displays the story selected in the
 * table. A story with a URL loads in the embedded browser. Any other story is fetched off the FX
 * thread and then shown either as rendered HTML or as plain text. The filter controls write into
 * the table's NewsFilter through applyFilter. The list and the story area are placed in a vertical
 * split only once the panel first has a positive height.
 */
package com.melsanex.platform.ui.console.dock;

import app.ui.NewsTable;
import app.ui3.BrowserPane;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsFilter;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceEvent;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

/**
 * Panel which shows a news list panel and an embedded web browser component showing the news
 * story relating to the selected news label.
 *
 */
public class NewsPanel extends ConsoleDockable {
  /**
   * Its centre is swapped between the browser, the HTML scroll pane and the plain text area,
   * depending on the selected story.
   */
  private BorderPane contentPane;
  private BrowserPane browser;
  private TextArea plainTextArea;
  private Pane htmlPane;
  private ScrollPane htmlScroll;
  private ComboBox timeFrameBox;
  private TextField symbolField;
  private TextField searchField;
  private NewsTable newsListPanel;
  /**
   * Ensures the split pane is built only once, on the first positive height.
   */
  private boolean splitShown = false;

  public NewsPanel() {
    super("LBL_NEWS", new BorderPane());
    setKey("newsPanelFactory");
    setIcon(com.melsanex.common.Enums.Icon.NEWS);

    // A new time frame applies the filter at once; the symbol and search fields apply it when they
    // lose focus or when Filter is pressed.
    timeFrameBox = createTimeFrameBox(Enums.TimeFrame.ALL_FRAMES, () -> applyFilter());
    symbolField = createTextField("", 120, false);
    searchField = createTextField("", 200, false);
    symbolField.focusedProperty().addListener((ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean focused) -> {
      if (!focused) applyFilter();
    });
    searchField.focusedProperty().addListener((ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean focused) -> {
      if (!focused) applyFilter();
    });

    HBox controls = createFilterBar(createLabel("LBL_TIME_FRAME"), timeFrameBox,
            createLabel("LBL_SYMBOL"), symbolField,
            createLabel("LBL_SEARCH_TEXT"), searchField,
            createButton("BTN_FILTER", e -> applyFilter()));
    controls.setPadding(createInsets(2, 0, 2, 5));

    newsListPanel = new NewsTable();
    newsListPanel.setTop(controls);
    newsListPanel.setPrefHeight(150);
    // Reads browser and contentPane, which are assigned further down this constructor, so
    // selections must only arrive once construction has finished.
    newsListPanel.setSelectionListener(new ChangeListener<News>() {
      @Override
      public void changed(ObservableValue<? extends News> obs, News oldNews, News news) {
        if (news == null) return;
        if (!Util.isEmpty(news.getUrl())) {
          contentPane.setCenter(browser);
          browser.load(news.getUrl());
        } else {
          // The story lookup runs through Globals.execute, and only the UI update is sent back to
          // the FX thread with Platform.runLater.
          Globals.execute(() -> {
            try {
              ServiceEvent service = ServiceManager.getServiceForNews(news);
              if (service == null) return;
              // HTML stories are rendered, anything else is shown as plain text
              String story = Util.trim(service.validateAccount(news.getStoryId(), news.getSource()));
              Platform.runLater(() -> {
                // A story starting with '<', such as "<p>Hi</p>", is rendered as HTML; "Hi", or an
                // empty story, goes into the read-only text area.
                if (!Util.isEmpty(story) && story.charAt(0) == '<') {
                  FxUiUtil.setHtmlContent(htmlPane, story);
                  contentPane.setCenter(htmlScroll);
                } else {
                  plainTextArea.setText(Util.toString(story));
                  contentPane.setCenter(plainTextArea);
                }
              });
            } catch (Exception ex) {
              getParentStage().showError("TITLE_E_LOAD_NEWS", ex.getMessage());
            }
          });
        }
      }
    });

    browser = new BrowserPane();
    plainTextArea = new TextArea();
    plainTextArea.setEditable(false);

    htmlPane = createHtmlPane("", 350);
    BorderPane htmlPane2 = new BorderPane(htmlPane);
    BorderPane.setMargin(htmlPane, createInsets(10, 5, 5, 10));

    htmlScroll = createScrollPane(htmlPane2);
    htmlScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    htmlScroll.setFitToWidth(true);

    contentPane = new BorderPane();

    SplitPane.setResizableWithParent(newsListPanel, false);
    SplitPane.setResizableWithParent(contentPane, true);

    BorderPane bp = (BorderPane)getContent();
    // The split is sized from the first positive height passed to initSplitPane; later height
    // changes are ignored because of splitShown.
    bp.heightProperty().addListener((w, oldV, newV) -> {
      if (newV == null || newV.doubleValue() <= 0 || splitShown) return;
      splitShown = true;
      SplitPane sp = new SplitPane(newsListPanel, contentPane);
      sp.setOrientation(Orientation.VERTICAL);
      UIUtil.initSplitPane(sp, newV.doubleValue());
      bp.setCenter(sp);
      newsListPanel.onClosed();
    });

  }

  /** A chooser of the given time frames, on the first one at start, that runs onChange on every change. */
  private ComboBox createTimeFrameBox(Enums.TimeFrame[] frames, Runnable onChange) {
    // frames must hold at least one entry, since frames[0] is the initial value.
    ComboBox<Enums.TimeFrame> box = createComboBox(frames, frames[0]);
    box.valueProperty().addListener((o, old, n) -> onChange.run());
    return box;
  }

  /** The row of filter controls above the news list, centred vertically. */
  private HBox createFilterBar(Node... nodes) {
    HBox bar = createHBox(nodes);
    bar.setAlignment(Pos.CENTER_LEFT);
    return bar;
  }

  @Override
  public void destroy() {
    // The news table is destroyed before the superclass cleanup runs.
    newsListPanel.destroy();
    super.destroy();
  }

  /**
   * Trims both text fields into the filter and sets its start time from the chosen frame, then
   * calls onClosed on the table, the same call the split setup makes.
   */
  public void applyFilter() {
    NewsFilter nf = newsListPanel.getFilter();
    nf.setSearchText(Util.trim(searchField.getText()));
    nf.setSymbol(Util.trim(symbolField.getText()));
    switch ((Enums.TimeFrame) timeFrameBox.getValue()) {
      case ALL:
        // Zero as the start time means no lower limit for ALL; TWO_DAYS starts at yesterday's
        // midnight, and a frame without a case leaves the start time unchanged.
        nf.setSince(0);
        break;
      case TODAY:
        nf.setSince(Util.getTodayMidnight());
        break;
      case TWO_DAYS:
        nf.setSince(Util.getYesterdayMidnight());
        break;
      case WEEK:
        // The spans count back from today's midnight in days of 86,400,000 ms: 604,800,000 is 7
        // days, 1,209,600,000 is 14, 2,592,000,000 is 30, 5,184,000,000 is 60, 15,724,800,000 is
        // 182 and 31,536,000,000 is 365.
        nf.setSince(Util.getTodayMidnight() - 604800000L);
        break;
      case TWO_WEEK:
        nf.setSince(Util.getTodayMidnight() - 1209600000L);
        break;
      case MONTH:
        nf.setSince(Util.getTodayMidnight() - 2592000000L);
        break;
      case TWO_MONTH:
        nf.setSince(Util.getTodayMidnight() - 5184000000L);
        break;
      case SIX_MONTH:
        nf.setSince(Util.getTodayMidnight() - 15724800000L);
        break;
      case YEAR:
        nf.setSince(Util.getTodayMidnight() - 31536000000L);
        break;
      default:
    }
    newsListPanel.onClosed();
  }

  /**
   * Returns a new factory on each call.
   */
  public static DockFactory createFactory() {
    return new NewsPanelFactory();
  }
}
