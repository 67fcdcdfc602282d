/*
 * Shows the stations of one Page on a clipped grid pane inside a scroll pane, with a PageBar at
 * the bottom holding a tab for each minimized station. Minimizing moves a station from the grid
 * pane to a bottom tab, and restoring moves it back and activates it on the page. The grid pane's
 * preferred size follows both the viewport and the far edges of the visible stations, so
 * scrollbars appear once a station reaches past the view.
 */
package com.melsanex.common.ui.dock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.shape.Rectangle;

import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.util.Copyable;

public class DockDesktop extends BorderPane implements Copyable {
  private ScrollPane scrollPane;
  private PageBar bottomBar;
  private DockGridPane canvasPane;
  private Page dockLayout;

  public DockDesktop(Page layout) {
    dockLayout = layout;

    canvasPane = new DockGridPane(this);
    // The clip tracks the pane's layout bounds, so content lying outside the pane is not painted.
    Rectangle clip = new Rectangle();
    canvasPane.layoutBoundsProperty().addListener((ChangeListener<Bounds>) (o, old, newValue) -> {
      if (newValue == null) return;
      clip.setWidth(newValue.getWidth());
      clip.setHeight(newValue.getHeight());
    });
    canvasPane.setClip(clip);
    // The scroll pane does not exist yet, so this call returns at once; real sizing comes from the
    // size listeners added below.
    updateSize();
    
    scrollPane = new ScrollPane(canvasPane);
    scrollPane.getStyleClass().add("scroll-no-border");
    scrollPane.setHbarPolicy(ScrollBarPolicy.AS_NEEDED);
    scrollPane.setVbarPolicy(ScrollBarPolicy.AS_NEEDED);

    setCenter(scrollPane);

    bottomBar = new PageBar();
    setBottom(bottomBar);

    canvasPane.setOnContextMenuRequested(e -> showContextMenu(e));
    scrollPane.heightProperty().addListener((obs, oldValue, newValue) -> updateSize());
    scrollPane.widthProperty().addListener((obs, oldValue, newValue) -> updateSize());
  }


  /**
   * Starts from the viewport minus 25 px and grows to the right and bottom edge of each
   * non-minimized station. E.g. an 800x600 viewport gives 775x575, and a station at x=700 that is
   * 200 wide widens it to 900.
   */
  public void updateSize() {
    if (scrollPane == null) return;
    double w = scrollPane.getWidth() - 25;
    double h = scrollPane.getHeight() - 25;
    for(Iterator<Node> it = canvasPane.getChildren().iterator(); it.hasNext(); ) {
      Node node = it.next();
      if (!(node instanceof DockStation)) continue;
      DockStation station = (DockStation)node; 
      if (station.isMinimized()) continue;
      double x = station.getLayoutX() + station.getWidth();
      double y = station.getLayoutY() + station.getHeight();
      if (x > w) w = x;
      if (y > h) h = y;
    }
    canvasPane.setPrefSize(w, h);
  }


  public void redrawGrid() {
    canvasPane.redraw();
  }
  

  private void showContextMenu(ContextMenuEvent e) {
    // Only right-clicks on the bare pane or its grid canvas open the page's menu; clicks on
    // stations are not passed on.
    if (e.getTarget() == canvasPane || e.getTarget() == canvasPane.gridCanvas)
      dockLayout.showContextMenu(e);
  }


  public void addStation(DockStation station) {
    // Does nothing once destroy() has cleared the pane; removeStation does the same.
    if (canvasPane == null) return;
    canvasPane.getChildren().add(station);
  }


  public void removeStation(DockStation stn) {
    if (canvasPane == null) return;
    canvasPane.getChildren().remove(stn);
  }


  @Override
  public void destroy() {
    // Drops the bar, pane and page, after which adding or removing stations does nothing.
    if (bottomBar != null) bottomBar.destroy();
    bottomBar = null;
    canvasPane = null;
    dockLayout = null;
  }


  List<DockStation> getMinimizedStations() {
    // Lists the stations in bottom-tab order; each tab's data must be a DockStation.
    if (bottomBar == null || bottomBar.getTabs().isEmpty()) return Collections.emptyList();
    List<DockStation> stations = new ArrayList<>();
    for(Iterator<Tab2> it = bottomBar.getTabs().iterator(); it.hasNext(); ) {
      Tab2 tab = it.next();
      stations.add((DockStation)tab.getData());
    }
    return stations;
  }


  Page getLayout() { return dockLayout; }


  void minimizeStation(DockStation station) {
    // Bounds are saved only when the station is not maximized, so a maximized station does not
    // overwrite the geometry that restoreStation brings back.
    if (!station.isMaximized()) station.saveBounds();
    bottomBar.getTabs().add(new DockStationTab(station, this));
    removeStation(station);
  }


  void restoreStation(DockStation station) {
    // findTab may return null, in which case no tab is destroyed but the station is still
    // re-added, un-minimized, placed, brought to the front and activated.
    Tab2 stationTab = bottomBar.findTab(station);
    bottomBar.getTabs().remove(stationTab);
    if (stationTab != null) stationTab.destroy();
    addStation(station);
    station.setMinimized(false);
    station.restoreBounds();
    station.toFront();
    station.activate();
    bottomBar.layoutTabs();
    dockLayout.activateStation(station);
  }


  void detachStation(DockStation station) {
    // Expects the station to have a tab in the bar; the station is marked maximized but is not put
    // back on the grid pane.
    Tab2 stationTab = bottomBar.findTab(station);
    bottomBar.getTabs().remove(stationTab);
    stationTab.destroy();
    station.setMaximized(true);
  }
}
