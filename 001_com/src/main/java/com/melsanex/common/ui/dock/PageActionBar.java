/*
 * Tab bar that lists dock pages, with tool buttons that act on the selected page through the
 * enclosing DockPageHost. Selecting a tab asks the host, found by walking up the parent chain, to
 * show that tab's page, and also rebuilds the tool bar buttons. The icons and the preferences and
 * new-page actions use the host passed to the constructor. Copy and edit look the host up again at
 * click time to get its current page. The overflow button opens a menu built from the selected
 * page's menu item cleaners.
 */
package com.melsanex.common.ui.dock;

import static javafx.scene.control.ContentDisplay.GRAPHIC_ONLY;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.Messages;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.common.ui.fx.FXTabBar;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Tooltip;

public class PageActionBar extends FXTabBar {

  private Button preferencesButton, copyButton, editButton, overflowButton;

  public PageActionBar(DockPageHost host) {
    getStyleClass().add("page-bar");

    preferencesButton = new Button("", host.getPreferencesIcon());
    preferencesButton.setTooltip(new Tooltip(Messages.get("PREFERENCES")));
    preferencesButton.setContentDisplay(GRAPHIC_ONLY);
    preferencesButton.setOnAction(e -> host.openPreferences());
    preferencesButton.setFocusTraversable(false);

    copyButton = new Button("", host.getCopyIcon());
    copyButton.setContentDisplay(GRAPHIC_ONLY);
    copyButton.setTooltip(new Tooltip(Messages.get("COPY_PAGE")));
    // getHost is resolved at click time and returns null when the bar is not inside a
    // DockPageHost.
    copyButton.setOnAction(e -> host.copyPage(getHost().getCurrentPage()));
    copyButton.setFocusTraversable(false);

    editButton = new Button("", host.getEditIcon());
    editButton.setContentDisplay(GRAPHIC_ONLY);
    editButton.setTooltip(new Tooltip(Messages.get("EDIT_PAGE")));
    editButton.setOnAction(e -> host.editPage(getHost().getCurrentPage()));
    editButton.setFocusTraversable(false);

    newButton = new Button("", host.getNewIcon());
    newButton.setContentDisplay(GRAPHIC_ONLY);
    newButton.setTooltip(new Tooltip(Messages.get("NEW_PAGE")));
    newButton.setOnAction(e -> host.addPage());
    newButton.setFocusTraversable(false);

    selectedTabProperty().addListener((_obs, oldTab, newTab) -> {
      // A page is shown only when a tab is selected and the bar sits under a
      // DockPageHost.
      if (newTab != null && getHost() != null) getHost().showPage((DockPage)((FXTab)newTab).getPage());
    });
    
    overflowEnabled = true;
    overflowButton = new Button("", host.getOverflowIcon());
    overflowButton.setContentDisplay(GRAPHIC_ONLY);
    overflowButton.setOnAction(e -> showOverflowMenu());
    overflowButton.setFocusTraversable(false);

    // Fills the tool bar once before any selection change has happened.
    updateButtons();
    // This second listener keeps the button set in step with whichever page is selected.
    selectedTabProperty().addListener((_obs, oldTab, newTab) -> {
      updateButtons();
    });

    setMinHeight(28);
  }
  

  /**
   * Removes only the first tab whose page is this same object, compared by identity, and does
   * nothing if none matches.
   */
  public void removePage(DockPage page) {
    for (Object t : getTabs()) {
      FXTab tab = (FXTab)t;
      if (tab.getPage() == page) {
        removeTab(tab);
        return;
      }
    }
  }

  /**
   * Returns the nearest DockPageHost ancestor, or null when the bar is detached or not nested in
   * one.
   */
  public DockPageHost getHost() {
    Parent p = getParent();
    while (p != null) {
      if (p instanceof DockPageHost) return (DockPageHost)p;
      p = p.getParent();
    }
    return null;
  }

  @Override
  public boolean isCollapsible() {
    // The bar is collapsible only when it holds two or more tabs.
    return getTabs().size() > 1;
  }

  public void clearTabs() {
    // Destroys each tab and then clears the list directly instead of going through removeTab.
    for (FXTab tab : tabs) tab.destroy();
    tabs.clear();
  }

  @Override
  public TabLocation getTabLocation() {
    DockPage page = getCurrentPage();
    // With no selected page, the bar's default location applies; otherwise the selected page's
    // host decides.
    if (page == null) return super.getTabLocation();
    return page.getHost().getTabLocation();
  }

  private void showOverflowMenu() {
    DockPage page = getCurrentPage();
    if (page == null) return;
    ContextMenu menu = new ContextMenu();
    for (MenuItemCleaner m : (List<MenuItemCleaner>)page.getMenuItemCleaners()) {
      menu.getItems().add(m.createMenuItem(this));
    }
    // At the bottom, the menu is anchored to the button's bottom side, offset by the bar's
    // position in its parent. Otherwise it opens at the screen point under the button's lower-left
    // corner.
    if (page.getHost().getTabLocation() == TabLocation.BOTTOM) {
      Point2D p = localToParent(0, 0);
      menu.show(overflowButton, Side.BOTTOM, p.getX(), p.getY());
    }
    else {
      Point2D p = overflowButton.localToScreen(0, overflowButton.getHeight());
      menu.show(overflowButton, p.getX(), p.getY());
    }
  }

  private DockPage getCurrentPage() {
    FXTab tab = getSelectedTab();
    return tab == null ? null : (DockPage)tab.getPage();
  }

  private void updateButtons() {
    List buttons = new ArrayList();
    DockPage page = getCurrentPage();
    // The overflow button comes first and only for a closable page, while edit, copy and
    // preferences are always added in that order.
    if (page != null && page.isClosable()) buttons.add(overflowButton);
    CommonUtils.addAll(buttons, editButton, copyButton, preferencesButton );
    toolBar.getItems().setAll(buttons);
  }

}
