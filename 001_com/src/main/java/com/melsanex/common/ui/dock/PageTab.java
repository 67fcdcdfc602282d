/*
 * Tab that stands for a station moved off a dock area's content pane. A single click restores the
 * station to the pane, and a double click calls the area's closeStation, which drops the tab and
 * marks the station minimized. The context menu offers those actions plus closing this tab, the
 * others or all. Every close goes through closeTab, which removes the station from the page only
 * when it has no open children.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Messages;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

public class PageTab extends FXTab {
  private DockArea area;

  public PageTab(DockStation station, DockArea area) {
    // The title is read once here and does not follow later changes to the station's tab info.
    super(station.getTabInfo().getTitle());
    getStyleClass().add("page-tab");
    this.area = area;
    this.station = station;
    updateIcon(true);
  }

  @Override
  protected void handleMouseClick(MouseEvent event) {
    // area is null after destroy, so clicks on a destroyed tab are ignored; popup-trigger clicks
    // are left to the context menu handler.
    if (area == null) return;
    if (UIUtil.isPopupTrigger(event)) return;
    if (event.getClickCount() == 2) area.closeStation((DockStation)station);
    else area.restoreStation((DockStation)station);
  }

  @Override
  public void destroy() {
    super.destroy();
    area = null;
  }

  @Override
  public FXIcon getIcon() {
    return ((DockStation)station).getTabInfo().getIcon();
  }
  
  public void updateIcon(boolean showIcon) {
    // Does nothing until both the station and the label exist, and clears the graphic when
    // showIcon is false or the station has no icon.
    if (station == null || label == null) return;
    FXIcon icon = ((DockStation)station).getTabInfo().getIcon();
    label.setGraphic(icon != null && showIcon ? icon.getDefaultSizeNode() : null);
  }

  @Override
  protected void handleContextMenu(ContextMenuEvent event) {
    List menuItems = new ArrayList();

    MenuItem miR = new MenuItem(Messages.get("RESTORE"), ((DockStation)station).getRestoreIcon());
    miR.setMnemonicParsing(false);
    miR.setOnAction(e -> area.restoreStation((DockStation)station));
    menuItems.add(miR);
    MenuItem miMax = new MenuItem(Messages.get("MAXIMIZE"), ((DockStation)station).getMaximizeIcon());
    miMax.setMnemonicParsing(false);
    miMax.setOnAction(e -> area.closeStation((DockStation)station));
    menuItems.add(miMax);

    MenuItem miCT = new MenuItem(Messages.get("CLOSE"), ((DockStation)station).getCloseIcon());
    miCT.setMnemonicParsing(false);
    miCT.setOnAction(e -> close());
    menuItems.add(miCT);
    
    // Close-others and close-all are offered only when the bar holds more than one tab.
    if (getTabBar().getTabs().size() > 1) {
      MenuItem miCO = new MenuItem(Messages.get("CLOSE_OTHERS"), ((DockStation)station).getCloseOthersIcon());
      miCO.setMnemonicParsing(false);
      miCO.setOnAction(e -> {
        // Iterates over a copy because closeTab removes tabs from the live list. It stops at the
        // first station that still has open children, leaving any later tabs open.
        for (FXTab ft : new ArrayList<FXTab>(getTabBar().getTabs())) {
          if (ft == this) continue;
          if (!((PageTab)ft).closeTab()) return;
        }
      });
      menuItems.add(miCO);

      MenuItem miCA = new MenuItem(Messages.get("CLOSE_ALL"), ((DockStation)station).getCloseAllIcon());
      miCA.setMnemonicParsing(false);
      miCA.setOnAction(e -> {
        for (Object t : new ArrayList<Object>(getTabBar().getTabs())) {
          PageTab ft = (PageTab)t;
          if (!ft.closeTab()) return;
        }
      });
      menuItems.add(miCA);
    }

    ContextMenu menu = new ContextMenu();
    menu.getItems().setAll(menuItems);
    UIUtil.showContextMenu(menu, event);
  }

  // stations that still have open children are not closed
  private boolean closeTab() {
    ((DockStation)station).setClosing(true);
    if (((DockStation)station).getOpenChildren().size() > 0) return false;
    // The station leaves the page first, then the tab leaves the bar, and the true result lets
    // batch closes continue.
    area.getPage().removeStation((Node)station);
    getTabBar().getTabs().remove(this);
    return true;
  }

  @Override
  protected void close() {
    closeTab();
  }
}
