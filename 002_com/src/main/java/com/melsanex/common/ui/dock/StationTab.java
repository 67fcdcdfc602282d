/*
 * Tab in a dock station's tab bar that shows one DockItem and registers itself as that item's
 * owner. It mirrors the item's title, toggles maximize on a double click of the label, selects
 * itself on any mouse press, and builds a context menu from the item's actions plus close,
 * minimize, maximize and station navigation entries. The station is found by walking up the scene
 * graph; the field set at construction or through setStation is the fallback, and destroy clears
 * it. The base class's userData is cast to DockItem throughout.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Messages;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.common.ui.util.FXIcon;

import app.action.ActionControl;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

/**
 * Tab that displays a DockItem in a DockStation.
 * 
 */
public class StationTab extends Tab2 {
  /**
   * Fallback station for when the tab is not under a DockStation in the scene graph; getStation
   * overwrites it whenever an ancestor is found.
   */
  private DockStation station;

  public StationTab(DockItem userData, DockStation station) {
    super(userData.getTitle());
    getStyleClass().add("dock-tab");
    // The item lives in the base class's userData field, which every accessor below casts back to
    // DockItem.
    this.userData = userData;
    ((DockItem)this.userData).setOwner(this);
    ((DockItem)this.userData).titleProperty().addListener((ChangeListener<String>)(ov, oldValue, newValue) -> {
      // The title update is deferred through UIUtil.runLater; the null check skips it if the tab
      // has since lost its item.
      UIUtil.runLater(new Runnable() {
        public void run() {
          if (StationTab.this.userData == null) return;
          setText(newValue);
          TabBar bar = getTabBar();
          // Relayout only when the bar has a width and the text width changes by more than 3
          // pixels; a 2-pixel change just replaces the text.
          if (bar != null && bar.getWidth() > 0 && Math.abs(UIUtil.getTextWidth(oldValue, label.getFont()) - UIUtil.getTextWidth(newValue, label.getFont())) > 3) {
            getTabBar().layoutTabs();
          }
        }
      });
    });
    label.setOnMouseClicked((event) -> {
      if (event.getClickCount() != 2) return;
      DockStation dockStation = getStation();
      if (dockStation == null) return;
      dockStation.setMaximized(!dockStation.isMaximized());
    });
    // Uses the constructor argument because the station field is assigned only at the end of the
    // constructor.
    updateIcon(station.isShowIcons());
    // A filter rather than a handler, so the tab is selected before the label or close button
    // handle the press.
    addEventFilter(MouseEvent.MOUSE_PRESSED, (evt) -> {
      if (getStation() == null) return;
      this.getStation().selectTab(StationTab.this);
    });
    this.station = station;
  }

  @Override
  public void destroy() {
    super.destroy();
    this.station = null;
  }

  @Override
  public double getTabWidth() {
    // Width is 32, plus the icon size minus 4 if the close button is a child, plus the floored
    // text width, plus the icon size plus 4 for a graphic; e.g. icon 16, text 50.7, both present:
    // 32+12+50+20 = 114.
    double size = 32;
    if (getChildren().contains(closeButton)) size += UIUtil.getIconSize() - 4;
    size += Math.floor(UIUtil.getTextWidth(label.getText(), label.getFont()));
    if (label.getGraphic() != null) size += UIUtil.getIconSize() + 4;
    return size;
  }

  @Override
  public FXIcon getIcon() {
    return ((DockItem)this.userData).getIcon();
  }

  public void updateIcon(boolean show) {
    if (userData == null || label == null) return;
    FXIcon icon = ((DockItem)this.userData).getIcon();
    // The label loses its graphic when icons are switched off or the item has none.
    label.setGraphic(icon == null || !show ? null : icon.createGraphic());
  }

  @Override
  protected void handleContextMenu(ContextMenuEvent evt) {
    DockBar bar = (DockBar)this.getTabBar();
    if (bar == null) return;
    DockStation station = getStation();
    // The station is used here without a null check, so the tab must be attached under a station
    // or have been given one.
    Page page = station.getPage();
    if (this.userData == null) return;
    // With fewer than two stations on the page, Close All and the navigation and maximize entries
    // are left out.
    boolean hidePageContext = page != null && page.getStations().size() < 2;
    List<MenuItem> items = new ArrayList<>();
    List<String> itemIds = ((DockItem)this.userData).buildMenuItems();
    // Only actions whose id is in the built list and whose action is allowed become entries, and a
    // separator follows them.
    if (!Util.isEmpty(itemIds)) {
      for(ActionControl ac : ((DockItem)this.userData).getMenuItems()) {
        if (!itemIds.contains(ac.getActionId())) continue;
        if (!ac.getAction().isAllowed()) continue;
        MenuItem item = ac.createMenuItem(((DockItem)this.userData).getContent());
        if (item != null) items.add(item);
      }
      items.add(new SeparatorMenuItem());
    }
    if (bar.isShowCloseButtons()) {
      MenuItem item = new MenuItem(Messages.get("CLOSE"), station.getCloseIcon());
      item.setMnemonicParsing(false);
      items.add(item);
      item.setOnAction(event -> onCloseRequested());
    }
    if (bar.getTabs().size() > 1) {
      if (bar.isShowExtraControls()) {
        MenuItem item = new MenuItem(Messages.get("CLOSE_OTHERS"), station.getCloseOthersIcon());
        item.setMnemonicParsing(false);
        items.add(item);
        item.setOnAction(event -> {
          station.closeOtherItems((DockItem)this.userData);
          // The tab's close button is reset to the bar's setting once the other items are closed.
          this.setCloseButtonVisible(bar.isShowCloseButtons());
        });
      }
      if (!hidePageContext && bar.isWindowButtonsEnabled()) {
        MenuItem item = new MenuItem(Messages.get("CLOSE_ALL"), station.getCloseAllIcon());
        item.setMnemonicParsing(false);
        items.add(item);
        item.setOnAction(event -> {
          station.closeAll(true);
          if (bar.getTabs().size() == 0) {
            // The station is empty so remove it
            if (page != null) page.removeNode(station);
          }
        });
      }
    }
    if (bar.isMinimizeEnabled()) {
      MenuItem item = new MenuItem(Messages.get("MINIMIZE"), station.getMinimizeIcon());
      item.setMnemonicParsing(false);
      items.add(item);
      item.setOnAction(event -> station.setMinimized(true));
    }
    if (bar.isStationNavEnabled() && !hidePageContext) {
      // A maximized station offers previous and next station entries, labelled with their selected
      // tab's item name or an empty name, plus Restore; otherwise it offers only Maximize.
      if (station.isMaximized()) {
        DockStation prev = bar.getPrevStation();
        if (prev != null) {
          String name = "";
          if (prev.getSelectedTab() != null && prev.getSelectedTab().getInfo() != null) name = prev.getSelectedTab().getInfo().getName();
          MenuItem item = new MenuItem(Messages.get("PREV_STATION", name), station.getPrevStationIcon());
          item.setMnemonicParsing(false);
          items.add(item);
          item.setOnAction(event -> bar.activatePrevStation());
        }
        DockStation next = bar.getNextStation();
        if (next != null) {
          String name = "";
          if (next.getSelectedTab() != null && next.getSelectedTab().getInfo() != null) name = next.getSelectedTab().getInfo().getName();
          MenuItem item = new MenuItem(Messages.get("NEXT_STATION", name), station.getNextStationIcon());
          item.setMnemonicParsing(false);
          items.add(item);
          item.setOnAction(event -> bar.activateNextStation());
        }
        MenuItem item = new MenuItem(Messages.get("RESTORE"), station.getRestoreIcon());
        item.setMnemonicParsing(false);
        items.add(item);
        item.setOnAction(event -> station.setMaximized(false));
      }
      else {
        MenuItem item = new MenuItem(Messages.get("MAXIMIZE"), station.getMaximizeIcon());
        item.setMnemonicParsing(false);
        items.add(item);
        item.setOnAction(event -> station.setMaximized(true));
      }
    }
    // No menu is shown when no entry applies.
    if (Util.isEmpty(items)) return;
    ContextMenu menu = new ContextMenu();
    menu.getItems().setAll(items);
    UIUtil.showContextMenu(menu, evt);
  }

  @Override
  protected void onCloseRequested() {
    try {
      DockStation dockStation = getStation();
      if (dockStation == null) return;
      DockItem item = (DockItem)this.getData();
      // Pinned items ignore close requests.
      if (item != null && item.isPinned()) return;
      dockStation.closeItem((DockItem)this.userData);
    }
    catch(Exception ex) {
      // Any exception from closing is printed and swallowed rather than passed to the caller.
      ex.printStackTrace();
    }
  }

  public DockStation getStation() {
    // The scene-graph ancestor takes priority and is cached in the field, so a tab moved to
    // another station reports the new one.
    DockStation st = UIUtil.findAncestor(this, DockStation.class);
    if (st != null) {
      this.station = st;
      return st;
    }
    return this.station;
  }

  public void setStation(DockStation station) {
    this.station = station;
  }

  /** The item this tab shows. */
  public DockItem getItem() {
    return (DockItem)this.userData;
  }

  public DockItem getDockable() {
    return getItem();
  }

  /** The item this tab shows, named by the tab's menus. */
  public DockItem getInfo() {
    return getItem();
  }
}
