/*
 * Represents a dock station as a tab in a tab bar. The label and icon come from the station's
 * active dockable. Clicks and context-menu actions go to the DockDesktop handler: restore on a
 * single click, detach on a double click or Maximize. Close, close-others and close-all all go
 * through tryClose. It marks the station as closing, and it removes the station's node from the
 * layout and the tab from the bar only once the station holds no dockables. After destroy the
 * handler reference is gone, and clicks are ignored.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Messages;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

/**
 * UI Tab for a DockStation in DockDesktop
 */
public class DockStationTab extends Tab2 {

  private DockDesktop dockHandler;

  public DockStationTab(DockStation station, DockDesktop ds) {
    // The station must already have an active dockable, because its title is read here only once.
    super(station.getActiveDockable().getTitle());
    getStyleClass().add("page-tab");

    dockHandler = ds;
    // userData holds the station, and every cast to DockStation in this class relies on that.
    userData = station;
    updateIcon(true);
  }

  @Override
  protected void handleMouseClick(MouseEvent e) {
    // The handler is null after destroy, so a click on a destroyed tab does nothing.
    if (dockHandler == null) return;
    // Popup-trigger clicks are left to handleContextMenu.
    if (UIUtil.isPopupTrigger(e)) return;
    // A click count of exactly 2 detaches the station, and any other count restores it.
    if (e.getClickCount() == 2) dockHandler.detachStation((DockStation)userData);
    else dockHandler.restoreStation((DockStation)userData);
  }

  @Override
  public void destroy() {
    super.destroy();
    dockHandler = null;
  }

  @Override
  public FXIcon getIcon() {
    return ((DockStation)userData).getActiveDockable().getIcon();
  }

  public void updateIcon(boolean enable) {
   // Passing enable as false clears the graphic even when the dockable has an icon.
   if (userData == null || label == null) return;
   FXIcon icon = ((DockStation)userData).getActiveDockable().getIcon();
   label.setGraphic(icon == null || !enable ? null : icon.getNode());
  }

  @Override
  protected void handleContextMenu(ContextMenuEvent e) {
    ArrayList<MenuItem> items = new ArrayList<>();

    MenuItem removeLayout = new MenuItem(Messages.get("RESTORE"), ((DockStation)userData).getRestoreIcon());
    removeLayout.setMnemonicParsing(false);
    removeLayout.setOnAction(fe -> dockHandler.restoreStation((DockStation)userData));
    items.add(removeLayout);

    MenuItem detachLayout = new MenuItem(Messages.get("MAXIMIZE"), ((DockStation)userData).getMaximizeIcon());
    detachLayout.setMnemonicParsing(false);
    detachLayout.setOnAction(fe -> dockHandler.detachStation((DockStation)userData));
    items.add(detachLayout);

    MenuItem close = new MenuItem(Messages.get("CLOSE"), ((DockStation)userData).getCloseIcon());
    close.setMnemonicParsing(false);
    close.setOnAction(fe -> onCloseRequested());
    items.add(close);

    // Close-others and close-all are offered only when the bar holds at least two tabs.
    if (getTabBar().getTabs().size() > 1) {
      MenuItem closeOthers = new MenuItem(Messages.get("CLOSE_OTHERS"), ((DockStation)userData).getCloseOthersIcon());
      closeOthers.setMnemonicParsing(false);
      items.add(closeOthers);
      closeOthers.setOnAction(fe -> {
        // The loop runs over a copy because tryClose removes tabs from the live list. It stops at
        // the first station that still has dockables, so the tabs after it stay open. It casts
        // every tab in the bar to DockStationTab.
        for (Tab2 t : new ArrayList<Tab2>(getTabBar().getTabs())) {
          if (t == this) continue;
          if (!((DockStationTab)t).tryClose()) break;
        }
      });

      MenuItem closeAll = new MenuItem(Messages.get("CLOSE_ALL"), ((DockStation)userData).getCloseAllIcon());
      closeAll.setMnemonicParsing(false);
      items.add(closeAll);
      closeAll.setOnAction(fe -> {
        for (Tab2 t : new ArrayList<Tab2>(getTabBar().getTabs())) {
          if (!((DockStationTab)t).tryClose()) break;
        }
      });
    }

    ContextMenu pm = new ContextMenu();
    pm.getItems().setAll(items);
    UIUtil.showContextMenu(pm, e);
  }

  /**
   * The closing flag is set even when the close fails. The station node leaves the layout before
   * the tab leaves the bar, and the cast needs the station to be a Node.
   */
  private boolean tryClose() {
    ((DockStation)userData).setClosing(true);
    if (((DockStation)userData).getDockables().size() > 0) return false;
    dockHandler.getLayout().removeNode((Node)userData);
    getTabBar().getTabs().remove(this);
    return true;
  }

  @Override
  protected void onCloseRequested() {
    tryClose();
  }
}
