/*
 * Shows a dock page's stations in a scrollable, clipped content pane, with a tab bar below for
 * stations moved off that pane. Each station is either a child of the content pane or a tab in the
 * bottom bar, and moveToTabs and restoreStation move it between the two. The content's preferred
 * size grows to cover every visible station, so the scroll pane adds scroll bars when a station
 * reaches past the viewport. After destroy, addStation and removeStation return without doing
 * anything because the content reference is gone.
 */
package com.melsanex.common.ui.dock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.common.util.Destroyable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class DockArea extends BorderPane implements Destroyable {
  private ScrollPane scrollPane;
  private PageBar pageBar;
  private GridBackgroundPane content;
  private DockPage page;

  private final static double PADDING = 2.0;

  /**
   * This transparent fill is shared with GridBackgroundPane, so the background layer paints no
   * color under the grid image.
   */
  final static BackgroundFill BACKGROUND_FILL = new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY);

  public DockArea(DockPage page) {
    this.page = page;
    content = new GridBackgroundPane(this);
    // clip the content to its own layout bounds
    Rectangle rect = new Rectangle();
    // The clip rectangle starts at zero size, and each layout change resizes it to the content
    // bounds so that children drawn outside those bounds are hidden.
    content.layoutBoundsProperty().addListener((_obs, oldBounds, bounds) -> {
      if (bounds == null) return;
      rect.setWidth(bounds.getWidth());
      rect.setHeight(bounds.getHeight());
    });
    content.setClip(rect);
    // This runs before scrollPane is assigned, so this first call returns at once and the width
    // and height listeners below do the real sizing.
    updateSize();

    scrollPane = new ScrollPane(content);
    scrollPane.getStyleClass().add("scroll-no-border");
    scrollPane.setHbarPolicy(ScrollBarPolicy.AS_NEEDED);
    scrollPane.setVbarPolicy(ScrollBarPolicy.AS_NEEDED);

    setCenter(scrollPane);

    pageBar = new PageBar();
    setBottom(pageBar);

    content.setOnContextMenuRequested(e -> showContextMenu(e));
    scrollPane.heightProperty().addListener((obs, oval, nval) -> updateSize());
    scrollPane.widthProperty().addListener((obs, oval, nval) -> updateSize());
  }

  public void updateSize() {
    if (scrollPane == null) return;
    // Starts from the viewport size less 25 pixels each way. For example, a 500 by 400 viewport
    // with one station at x 450 and 100 wide gives w 475 raised to 550, while h stays 375 if the
    // station ends above that.
    double w = scrollPane.getWidth() - 25;
    double h = scrollPane.getHeight() - 25;

    // grow the content so that every visible station fits
    for (Node child : content.getChildren()) {
      if (!(child instanceof DockStation)) continue;
      DockStation dt = (DockStation)child;
      // Hidden stations are skipped so they don't keep the content enlarged.
      if (dt.isHidden()) continue;
      double ch = dt.getLayoutX() + dt.getWidth();
      double cv = dt.getLayoutY() + dt.getHeight();
      if (ch > w) w = ch;
      if (cv > h) h = cv;
    }
    content.setPrefSize(w, h);
  }

  public void relayout() {
    content.updateBackground();
  }

  private void showContextMenu(ContextMenuEvent e) {
    // Only requests on the bare background reach the page menu, because a click on a station or
    // any of its nodes has that node as its target.
    if (e.getTarget() != content) return;
    page.showContextMenu(e);
  }

  public void addStation(DockStation station) {
    if (content == null) return;
    content.getChildren().add(station);
  }

  public void removeStation(DockStation station) {
    if (content == null) return;
    content.getChildren().remove(station);
  }

  @Override
  public void destroy() {
    if (pageBar != null) pageBar.destroy();
    pageBar = null;
    content = null;
    page = null;
  }

  /**
   * Built from the bottom bar's tabs, so the list holds only the stations parked as tabs and none
   * of those on the content pane.
   */
  List getStations() {
    if (pageBar == null || pageBar.getTabs().isEmpty()) return Collections.emptyList();
    List l = new ArrayList();
    for (Object t : pageBar.getTabs()) {
      FXTab tab = (FXTab)t;
      DockStation dt = (DockStation)tab.getPage();
      l.add(dt);
    }
    return l;
  }

  DockPage getPage() {
    return page;
  }

  /**
   * The station is minimized first if needed, then gets a tab, then leaves the content pane.
   */
  void moveToTabs(DockStation station) {
    if (!station.isMinimized()) station.minimize();
    pageBar.getTabs().add(new PageTab(station, this));
    removeStation(station);
  }

  void restoreStation(DockStation station) {
    FXTab tab = pageBar.findTab(station);
    pageBar.getTabs().remove(tab);
    // findTab may return null, and then only the destroy is skipped while the station is still put
    // back, shown and reported to the page.
    if (tab != null) tab.destroy();
    addStation(station);
    station.setHidden(false);
    // prepareShow runs after the station is back on the pane and unhidden, and finishShow runs
    // after toFront. The bar is refreshed next, and the page is told last.
    station.prepareShow();
    station.toFront();
    station.finishShow();
    pageBar.refresh();
    page.onStationRestored(station);
  }

  void closeStation(DockStation station) {
    FXTab tab = pageBar.findTab(station);
    pageBar.getTabs().remove(tab);
    tab.destroy();
    // The tab is removed and the station is marked minimized, but the station is not added back to
    // the content pane.
    station.setMinimized(true);
  }
}
