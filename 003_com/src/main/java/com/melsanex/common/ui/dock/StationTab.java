/*
 * Header tab standing for a DockStation, with its title and icon taken from the station's selected
 * item. Clicks and context-menu entries pass restore and maximize to the DockController. Closing
 * asks the station to close its items, and only if all of them go does it remove the station from
 * the dock area and the tab from its bar.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Messages;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

/**
 * StationTab is the tab in the station header that represents the current dock item in the station
 * area.  Right-clicking this tab will show a menu with actions for the station such as restore, maximize and close.
 */
public class StationTab extends FXTab
{
  /**
   * Cleared by destroy, and the click handler checks for null, so a destroyed tab ignores clicks.
   */
  private DockController controller;

  public StationTab(DockStation station, DockController controller)
  {
    // The station must already have a selected item, since its title is read here.
    super(station.getSelectedItem().getTitle());

    getStyleClass().add("page-tab");
    this.controller = controller;
    this.item = station;
    setShowIcon(true);
  }

  @Override
  protected void onMouseClicked(MouseEvent e)
  {
    if (controller == null) return;
    if (UIUtil.isIgnoredClick(e)) return;

    // A click count of 2 maximizes, and any other count restores.
    if (e.getClickCount() == 2) controller.maximize((DockStation) item);
    else controller.restore((DockStation) item);
  }

  @Override
  public void destroy()
  {
    super.destroy();
    controller = null;
  }

  @Override
  public FXIcon getIcon() { return ((DockStation)item).getSelectedItem().getIcon(); }

  /**
   * Recomputes the graphic from the selected item's current icon, and hiding it or a null icon
   * clears it.
   */
  public void setShowIcon(boolean show)
  {
    if (item == null || label == null) return;
    FXIcon tabIcon = ((DockStation)item).getSelectedItem().getIcon();
    label.setGraphic(tabIcon != null && show ? tabIcon.createGraphic() : null);
  }

  @Override
  protected void onContextMenu(ContextMenuEvent event)
  {
    ArrayList items = new ArrayList();

    Node restoreIcon = ((DockStation)item).getRestoreIcon();
    MenuItem restore = new MenuItem(Messages.get("RESTORE"), restoreIcon);
    restore.setMnemonicParsing(false);
    restore.setOnAction(e -> controller.restore((DockStation)item));
    items.add(restore);

    Node maxIcon = ((DockStation)item).getMaximizeIcon();
    MenuItem maximize = new MenuItem(Messages.get("MAXIMIZE"), maxIcon);
    maximize.setMnemonicParsing(false);
    maximize.setOnAction(e -> controller.maximize((DockStation)item));
    items.add(maximize);

    Node closeIcon = ((DockStation)item).getCloseIcon();
    MenuItem close = new MenuItem(Messages.get("CLOSE"), closeIcon);
    close.setMnemonicParsing(false);
    close.setOnAction(e -> {
        StationTab.this.close();
      });
    items.add(close);

    // Close-others and close-all are offered only when the bar holds more than one tab.
    if (getTabBar().getTabs().size() > 1) {
      Node closeOthersIcon = ((DockStation)item).getCloseOthersIcon();
      MenuItem closeOthers = new MenuItem(Messages.get("CLOSE_OTHERS"), closeOthersIcon);
      closeOthers.setMnemonicParsing(false);
      closeOthers.setOnAction(e -> {
          // Loops over a copy because tryClose removes tabs from the live list. Both loops stop at
          // the first station that keeps items, leaving later tabs open, and every tab is cast to
          // StationTab.
          for (FXTab tab : new ArrayList<FXTab>(getTabBar().getTabs())) {
            if (tab != this) {
              if (!((StationTab)tab).tryClose()) break;
            }
          }
        });
      items.add(closeOthers);

      Node closeAllIcons = ((DockStation)item).getCloseAllIcon();
      MenuItem closeAll = new MenuItem(Messages.get("CLOSE_ALL"), closeAllIcons);
      closeAll.setMnemonicParsing(false);
      closeAll.setOnAction(e -> {
          for (FXTab tab : new ArrayList<FXTab>(getTabBar().getTabs())) {
            if (!((StationTab)tab).tryClose()) break;
          }
        });
      items.add(closeAll);
    }
    ContextMenu menu = new ContextMenu();
    menu.getItems().setAll(items);
    UIUtil.showContextMenu(menu, event);
  }

  /**
   * closeItems(true) may leave items behind, and any leftover item keeps the station and its tab
   * in place. Only an emptied station is removed from the dock area, then this tab from its bar.
   * The result says whether that happened.
   */
  private boolean tryClose()
  {
    ((DockStation)item).closeItems(true);
    if (((DockStation)item).getItems().size() > 0) {
      return false; // closing canceled
    }
    controller.getDockArea().remove(((DockStation)item));

    getTabBar().getTabs().remove(this);
    return true;
  }

  @Override
  protected void close()
  {
    tryClose();
  }
}
