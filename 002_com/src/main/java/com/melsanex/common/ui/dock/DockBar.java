/*
 * Gives a DockStation a tab bar with graphic-only buttons for the station menu, previous/next
 * station, maximize/restore and minimize, each of which calls back into the station or its Page.
 * Selecting a tab runs refresh(), which rebuilds the right toolbar from the selected item's
 * toolbar nodes plus whichever window buttons the flags and page state allow. A listener on the
 * station's maximized property keeps the maximize button's icon and tooltip matching the station's
 * state.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.Messages;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.PseudoClassBooleanProperty;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;

import app.action.ActionControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Tooltip;

/**
 * The tab bar to be use in conjunction with a {@link DockStation}.
 */
public class DockBar extends TabBar {
  private BooleanProperty top = new PseudoClassBooleanProperty(false, "top", this);
  private BooleanProperty highlight = new PseudoClassBooleanProperty(false, "highlight", this);
  private Button maximizeButton, minimizeButton, nextButton, prevButton;
  /**
   * stationNavEnabled gates the prev, next and maximize buttons in refresh(), and minimizeEnabled
   * gates the minimize button, which stays hidden until it is turned on.
   */
  private boolean windowButtonsEnabled = true, stationNavEnabled = true, minimizeEnabled = false;
  private DockStation station;
  private ContextMenu contextMenu;
  // The station menu button, shown as the bar's left button.
  private Button menuButton;
  
  public final void setTop(boolean top){ this.top.set(top);  }
  public final boolean isTop(){ return top.get(); }
  public final BooleanProperty topProperty() { return top; }

  public final void setHighlight(boolean highlight) { this.highlight.set(highlight); }
  public final boolean isHighlight() { return highlight.get(); }
  public final BooleanProperty highlightProperty() { return highlight; }

  /**
   * The station must be non-null, because its icons and properties are read right away.
   */
  public DockBar(DockStation station) {
    this.station = station;
    getStyleClass().add("dock-bar"); 
    menuButton = new Button("", station.getMenuIcon());
    menuButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    menuButton.setOnAction(e -> showContextMenu());
    menuButton.setFocusTraversable(false);
    // The menu button fills the inherited left-button slot, and isShowLeftButton decides whether
    // it appears.
    leftButton = menuButton;
    nextButton = new Button("", station.getNextIcon());
    nextButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    nextButton.setOnAction(e -> activateNextStation() );
    nextButton.setFocusTraversable(false);
    prevButton = new Button("", station.getPrevIcon());
    prevButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    prevButton.setOnAction(e -> activatePrevStation() );
    prevButton.setFocusTraversable(false);
    maximizeButton = new Button("");
    maximizeButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // Toggles the station's maximized state; the listener added at the end of the constructor then
    // swaps the icon.
    maximizeButton.setOnAction(e -> this.station.setMaximized(!this.station.isMaximized()));
    maximizeButton.setFocusTraversable(false);
    maximizeButton.setGraphic(station.getMaximizeIcon());
    minimizeButton = new Button("", station.getMinimizeIcon());
    minimizeButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    minimizeButton.setOnAction(e -> this.station.setMinimized(!this.station.isMinimized()));
    minimizeButton.setFocusTraversable(false);
    minimizeButton.setTooltip(new Tooltip(Messages.get("MINIMIZE")));
    setMinHeight(24);
    // Sets the first icon and tooltip to match the current maximized state, since the listener
    // only reacts to later changes.
    updateButtons();
    this.station.maximizedProperty().addListener(e -> updateButtons());
  }

  /**
   * Matches the item by identity against each tab's data and selects that tab; if no tab holds the
   * item, nothing changes.
   */
  public void onSelectedTabChanged(DockItem item) {
    for(Iterator<Tab2> it = getTabs().iterator(); it.hasNext();) {
      Tab2 tab = it.next();
      if (tab.getData() == item) {
        setSelectedTab(tab);
        return;
      }
    }
  }


  /** Called when a new tab is selected */
  @Override
  protected void onSelectedTabChanged(Tab2 selectedTab) {
    // Clears every tab first so at most one tab ends up selected; a null selectedTab leaves them
    // all unselected.
    for(Iterator<Tab2> it = tabs.iterator(); it.hasNext();) {
      Tab2 tab = it.next();
      tab.setSelected(false);
    }
    if (selectedTab != null)
      selectedTab.setSelected(true);
    
    // Rebuilds the right toolbar for the newly selected item, then lays the tabs out again.
    refresh();
    layoutTabs();
  }


  /** Set the graphic for the menu button */
  public void setMenuGraphic(Node icon){ menuButton.setGraphic(icon); }
  
  /** Returns the menu button */
  public Button getMenuButton() { return menuButton; }

  /** Returns true if the left button should be shown */
  @Override
  public boolean isShowLeftButton() {
    // The left button shows when the station has any menu items, or when the inherited
    // showLeftButton flag is set.
    return !Util.isEmpty(station.getMenuItems()) || showLeftButton;
  }

  private void showContextMenu() {
    // An open menu is left alone, so repeated clicks do not stack menus; clearing the field on
    // hide lets the next click build a fresh one from the station's current menu items.
    if (contextMenu != null && contextMenu.isShowing()) return;
    contextMenu = new ContextMenu();
    contextMenu.setOnHidden(e -> contextMenu = null);
    List<ActionControl> menuItems = station.getMenuItems();
    for (ActionControl menuItem : menuItems)
      contextMenu.getItems().add(menuItem.createMenuItem(this));

    // For bottom tabs the menu opens on the button's bottom side using its parent-relative offset;
    // otherwise it opens at the button's bottom-left in screen coordinates, raised 2 px, e.g. a 24
    // px button at screen (100, 50) puts the menu at (100, 72).
    if (station.getTabLocation() == Enums.TabLocation.BOTTOM) {
      Point2D pt = menuButton.localToParent(0, 0);
      contextMenu.show(menuButton, Side.BOTTOM, pt.getX(), pt.getY());
    } else {
      Point2D pt = menuButton.localToScreen(0, menuButton.getHeight());
      contextMenu.show(menuButton, pt.getX(), pt.getY() - 2);
    }
  }


  /**
   * Returns null when the station is not on a page; the page itself may also return null when
   * there is no neighbour.
   */
  DockStation getNextStation() {
    Page page = station.getPage();
    if (page == null) return null;
    return page.nextStation(station);
  }


  DockStation getPrevStation() {
    Page page = station.getPage();
    if (page == null) return null;
    return page.previousStation(station);
  }


  /**
   * Does nothing without a next station; otherwise it moves maximization from this station to the
   * next one and activates it on the page. If the next station still has no scene after that, the
   * page is asked to maximize it and its bar is refreshed so its buttons match.
   */
  public void activateNextStation() {
    DockStation next = getNextStation();
    if (next == null) return;
    Page page = station.getPage();
    station.setMaximized(false);
    next.setMaximized(true);
    page.activateStation(next);
    if (next.getScene() == null) {
      page.setStationMaximized(next, true);
      next.getDockBar().refresh();
    }
  }


  /**
   * Mirrors activateNextStation, in the other direction.
   */
  public void activatePrevStation() {
    DockStation prev = getPrevStation();
    if (prev == null) return;
    Page page = station.getPage();
    station.setMaximized(false);
    prev.setMaximized(true);
    page.activateStation(prev);
    if (prev.getScene() == null) {
      page.setStationMaximized(prev, true);
      prev.getDockBar().refresh();
    }
  }

  /**
   * Builds a new tooltip on each call, choosing the restore icon and text while maximized and the
   * maximize ones otherwise.
   */
  private void updateButtons() {
    if (station.isMaximized()) {
      maximizeButton.setGraphic(station.getRestoreIcon());
      maximizeButton.setTooltip(new Tooltip(Messages.get("RESTORE")));
    } else {
      maximizeButton.setGraphic(station.getMaximizeIcon());
      maximizeButton.setTooltip(new Tooltip(Messages.get("MAXIMIZE")));
    }
  }

  public DockStation getStation() {
    return station;
  }

  /** Returns true if the close buttons should be shown */
  @Override
  public boolean isShowCloseButtons() {
    // The sole tab of the page's sole station gets no close button, e.g. with one tab and one
    // station this returns false, but with two stations it returns the inherited flag.
    if (getTabs().size() == 1 && station.getPage() != null && station.getPage().getStations().size() == 1) return false;
    return showCloseButtons;
  }

  public boolean isWindowButtonsEnabled() {
    return windowButtonsEnabled;
  }

  public void setWindowButtonsEnabled(boolean windowButtonsEnabled) {
    this.windowButtonsEnabled = windowButtonsEnabled;
  }
  
  public boolean isStationNavEnabled() {
    return stationNavEnabled;
  }

  /**
   * Refreshes at once so the toolbar shows or hides the navigation buttons right away;
   * setMinimizeEnabled does the same.
   */
  public void setStationNavEnabled(boolean stationNavEnabled) {
    this.stationNavEnabled = stationNavEnabled;
    refresh();
  }

  public boolean isMinimizeEnabled() {
    return minimizeEnabled;
  }

  public void setMinimizeEnabled(boolean minimizeEnabled) {
    this.minimizeEnabled = minimizeEnabled;
    refresh();
  }

  /**
   * Does nothing without a selected tab. Otherwise the toolbar is rebuilt in this order: spacer,
   * the item's toolbar nodes, then minimize, prev, next and maximize as allowed, and setAll
   * replaces whatever was there before.
   */
  public void refresh() {
    if (getSelectedTab() == null) return;
    List<Node> nodes = new ArrayList<>();
    nodes.add(UIUtil.createSpacer());

    DockItem item = (DockItem)getSelectedTab().getData();
    if (item != null) {
      List<Node> itemNodes = item.getToolbarNodes();
      if (!Util.isEmpty(itemNodes)) nodes.addAll(itemNodes);
    }

    Page page = station.getPage();
    // On a page with fewer than two stations that is not active, only the spacer and item nodes
    // are shown; with no page at all, the code falls through and the window buttons are added.
    if (page != null && page.getStations().size() < 2 && !page.isActive()) {
      rightToolBar.getItems().setAll(nodes);
      return;
    }

    if (isMinimizeEnabled())
      nodes.add(minimizeButton);

    if (isStationNavEnabled()) {
      // The prev and next buttons appear only while this station is maximized and a neighbour
      // exists, and their tooltips name the neighbour's selected tab.
      if (station.isMaximized()) {
        DockStation prev = getPrevStation();
        if (prev != null && prevButton != null) {
          prevButton.setTooltip(new Tooltip(Messages.get("PREV_STATION", stationTitle(prev))));
          nodes.add(prevButton);
        }
        DockStation next = getNextStation();
        if (next != null && nextButton != null) {
          nextButton.setTooltip(new Tooltip(Messages.get("NEXT_STATION", stationTitle(next))));
          nodes.add(nextButton);
        }
      }
      nodes.add(maximizeButton);
    }
    rightToolBar.getItems().setAll(nodes);
  }

  private String stationTitle(DockStation station) {
    // Returns an empty title when the station, its bar or its selected tab is missing.
    if (station == null || station.getDockBar() == null || station.getDockBar().getSelectedTab() == null) return "";
    return station.getDockBar().getSelectedTab().getText();
  }

  @Override
  public Enums.TabLocation getTabLocation() {
    return station.getTabLocation();
  }

  /** The station's tabs, one StationTab per item. */
  @Override
  public ObservableList<Tab2> getTabs() {
    return tabs;
  }

  /**
   * Returns the same tab list as getTabs, typed as a raw List.
   */
  public List getItems() {
    return getTabs();
  }

  /** Lays the tabs out again and rebuilds the right toolbar. */
  public void refreshTabs() {
    refresh();
    layoutTabs();
  }

  /** Releases the tabs and toolbar nodes of a bar whose station is going away. */
  public void dispose() {
    // Besides the inherited destroy(), an open context menu is hidden and dropped.
    destroy();
    if (contextMenu != null) contextMenu.hide();
    contextMenu = null;
  }
  
}
