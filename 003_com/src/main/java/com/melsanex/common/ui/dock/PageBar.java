/*
 * Tab bar for the dock's pages, with a new-page button in front and menu, edit, copy and
 * preferences buttons on the right. Selecting a tab tells the enclosing Dock to select that tab's
 * page. Each selection change also rebuilds the right-hand buttons. The Dock is found by walking
 * up the parent chain on each use, so the selection handler does nothing until the bar sits inside
 * one.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.Messages;
import com.melsanex.common.ui.dock.DockActions.ActionItem;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.common.ui.fx.TabBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Tooltip;

/** PageBar is a TabBar for Pages. A pulldown button used to show the actions of the selected page
 *  is displayed on the right.
 */

public class PageBar extends TabBar
{
  /**
   * menuButton2 opens the selected page's action menu, and the other three call into the dock.
   */
  private Button preferencesButton, copyButton, editButton, menuButton2;

  public PageBar(Dock dock)
  {
    super();
    getStyleClass().add("page-bar");

    preferencesButton = new Button("", dock.getPreferencesIcon());
    preferencesButton.setTooltip(new Tooltip(Messages.get("PREFERENCES")));
    preferencesButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    preferencesButton.setOnAction(e -> dock.showPreferences());
    preferencesButton.setFocusTraversable(false);

    copyButton = new Button("", dock.getCopyIcon());
    copyButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    copyButton.setTooltip(new Tooltip(Messages.get("COPY_PAGE")));
    // Copy and edit read the Dock's selected page when clicked, not a page captured here.
    copyButton.setOnAction(e -> dock.copyPage(getDock().getSelectedPage()));
    copyButton.setFocusTraversable(false);

    editButton = new Button("", dock.getEditIcon());
    editButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    editButton.setTooltip(new Tooltip(Messages.get("EDIT_PAGE")));
    editButton.setOnAction(e -> dock.editPage(getDock().getSelectedPage()));
    editButton.setFocusTraversable(false);

    // leadingButton, arrowVisible, tabs and rightToolBar are inherited from TabBar.
    leadingButton = new Button("", dock.getNewPageIcon());
    leadingButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    leadingButton.setTooltip(new Tooltip(Messages.get("NEW_PAGE")));
    leadingButton.setOnAction(e -> dock.newPage());
    leadingButton.setFocusTraversable(false);

    // The tab's item is cast to Page, so every tab in this bar is expected to carry a Page.
    selectedTabProperty().addListener((prop, oldValue, newValue) -> {
        if (getDock() != null && newValue != null)
          getDock().selectPage(((Page)((FXTab)newValue).getItem()));
      });

    arrowVisible = true;
    menuButton2 = new Button("", dock.getMenuIcon());
    menuButton2.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

    menuButton2.setOnAction(e -> {
        showMenu();
      });
    menuButton2.setFocusTraversable(false);

    // Runs once here so the right toolbar is filled before any selection, then after each
    // selection change.
    updateButtons();
    selectedTabProperty().addListener((prop, oldTab, newTab) -> updateButtons());

    setMinHeight(28);
  }

  public void removePage(Page page)
  {
    for (Iterator<FXTab> iter = getTabs().iterator(); iter.hasNext(); ) {
      FXTab tab = iter.next();
      if (tab.getItem() == page) {
        setSelectedTab(tab);
        return;
      }
    }
  }

  public Dock getDock()
  {
    Parent parent = getParent();
    while (parent != null) {
      if (parent instanceof Dock) return (Dock)parent;
      parent = parent.getParent();
    }
    return null;
  }

  /**
   * True only with two or more tabs, and PageTab uses this to decide whether to offer Close.
   */
  @Override
  public boolean isEnabled()
  {
    return getTabs().size() > 1;
  }

  /**
   * Each tab is destroyed before the list is emptied.
   */
  public void clearTabs()
  {
    for (Iterator<FXTab> iter = tabs.iterator(); iter.hasNext(); ) {
      FXTab tab = iter.next();
      tab.destroy();
    }
    tabs.clear();
  }

  /**
   * Uses the selected page's dock, falling back to TabBar's own value when no tab is selected.
   */
  @Override
  public TabLocation getTabLocation()
  {
    Page page = getPage();
    if (page == null) return super.getTabLocation();
    return page.getDock().getTabLocation();
  }

  /**
   * Menu items come from the selected page's handlers, and with no selected page nothing is shown.
   */
  private void showMenu()
  {
    Page page = getPage();
    if (page == null) return;
    ContextMenu menu = new ContextMenu();
    for (ActionItem action : (List<ActionItem>)page.getHandlers()) {
      menu.getItems().add(action.createMenuItem(this));
    }
    // For bottom tabs, the menu hangs from the button's bottom side, offset by the bar's position
    // in its parent. Otherwise it opens at the screen point under the button's bottom-left corner.
    if (page.getDock().getTabLocation() == TabLocation.BOTTOM) {
      Point2D pt = localToParent(0, 0);
      menu.show(menuButton2, Side.BOTTOM, pt.getX(), pt.getY());
    }
    else {
      Point2D pt = menuButton2.localToScreen(0, menuButton2.getHeight());
      menu.show(menuButton2, pt.getX(), pt.getY());
    }
  } // showMenu

  private Page getPage()
  {
    FXTab tab = getSelectedTab();
    return (tab == null ? null : (Page)tab.getItem());
  }

  /**
   * The menu button appears only while the selected page is active. Edit, copy and preferences
   * follow it in that order.
   */
  private void updateButtons()
  {
    List rightButtons = new ArrayList();
    Page page = getPage();
    if (page != null && page.isActive()) rightButtons.add(menuButton2);
    CommonUtil.addAll(rightButtons, new Node[] { editButton, copyButton, preferencesButton });
    rightToolBar.getItems().setAll(rightButtons);
  }
}
