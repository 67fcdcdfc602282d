/*
 * Lays out a row of Tab2 tabs with an optional left button and right toolbar, keeping the selected
 * tab visible and moving tabs that do not fit into a menu opened from an overflow button. Changes
 * to the width, the selected tab and the tab list all end in layoutTabs. The first two are
 * deferred through UIUtil.runLater, and list changes go to TabListListener. Selection is kept in
 * one property, and onSelectedTabChanged copies it to each tab's own selected flag.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.OverflowIcon;
import com.melsanex.common.util.Copyable;
import app.action.ActionControl;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class TabBar extends HBox implements Copyable
{
  protected boolean showCloseButtons = true;
  protected boolean showExtraControls = true;
  protected boolean showRightToolBar = true;
  protected boolean spacerAlways = false;
  protected boolean showLeftButton = false;
  protected ObservableList<Tab2> tabs = FXCollections.observableArrayList();
  private ObjectProperty selectedTab = new SimpleObjectProperty();
  protected ToolBar leftToolBar;
  protected ToolBar rightToolBar;
  protected Button overflowButton;
  protected OverflowIcon overflowIcon;
  protected Button leftButton;

  public TabBar()
  {
    super();
    getStyleClass().add("tab-bar");

    // Create toolbars
    leftToolBar = new ToolBar();
    rightToolBar = new ToolBar();

    // Create overflow button and menu
    overflowIcon = new OverflowIcon();
    overflowButton = new Button("", overflowIcon);
    overflowButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // The menu is rebuilt on each press and lists only the tabs that layoutTabs left out of the
    // children.
    overflowButton.setOnAction(e -> {
      ContextMenu menu = new ContextMenu();
      for (Tab2 tab : tabs)
      {
        if (getChildren().contains(tab)) continue;
        MenuItem item = new MenuItem(tab.getText());
        // Mnemonic parsing is off so underscores in tab text show as typed.
        item.setMnemonicParsing(false);
        if (tab.getIcon() != null)
          item.setGraphic(tab.getIcon().createGraphic());
        item.setOnAction(evt -> setSelectedTab(tab));
        menu.getItems().add(item);
      }

      // getTabLocation returns null in this class, so the second branch, which places the menu
      // just below the button in screen coordinates, applies unless a subclass returns BOTTOM.
      if (getTabLocation() == Enums.TabLocation.BOTTOM)
      {
        Point2D p = localToParent(0, 0);
        menu.show(overflowButton, Side.BOTTOM, p.getX(), p.getY());
      }
      else
      {
        Point2D p = overflowButton.localToScreen(0, overflowButton.getHeight());
        menu.show(overflowButton, p.getX(), p.getY());
      }
    });
    overflowButton.setFocusTraversable(false);

    setAlignment(Pos.CENTER);

    // Layout reads getWidth, and it is queued through UIUtil.runLater rather than run inside the
    // listener.
    widthProperty().addListener(l -> UIUtil.runLater(() -> { layoutTabs(); }));

    selectedTab.addListener((l, ov, nv) -> UIUtil.runLater(() -> { onSelectedTabChanged((Tab2)nv); }));
    tabs.addListener(new TabListListener(this));

    this.sceneProperty().addListener((o, ov, nv) -> {
      if (nv == null) return;
    });
  }

  /**
   * Clearing every tab's flag first leaves at most the given tab marked selected, even if a tab's
   * flag was set directly.
   */
  protected void onSelectedTabChanged(Tab2 tab)
  {
    // Make sure all tabs are deselected first
    for (Tab2 t : tabs)
      t.setSelected(false);

    if (tab != null)
    {
      tab.setSelected(true);
    }
    layoutTabs();
  }

  /**
   * Destroys each tab, empties the list, which TabListListener answers with a deferred layout, and
   * unregisters the toolbar nodes from ActionControl.
   */
  @Override
  public void destroy()
  {
    for (Tab2 tab : tabs)
      tab.destroy();
    tabs.clear();
    for (Node node : leftToolBar.getItems())
      ActionControl.unregisterNode(node);
    for (Node node : rightToolBar.getItems())
      ActionControl.unregisterNode(node);
    leftToolBar.getItems().removeAll();
    rightToolBar.getItems().removeAll();
  }

  public void clearRightToolBar() { rightToolBar.getItems().clear(); }

  public ObservableList getTabs() { return tabs; }

  /**
   * The listener defers onSelectedTabChanged, so the tabs' own selected flags change later, not
   * during this call.
   */
  public void setSelectedTab(Tab2 tab) { selectedTab.set(tab); }
  public Tab2 getSelectedTab() { return (Tab2)selectedTab.get(); }
  public ReadOnlyObjectProperty selectedTabProperty() { return selectedTab; }

  public Enums.TabLocation getTabLocation() { return null; }

  /**
   * Matches by identity, not equals, and returns null if no tab holds that data.
   */
  public Tab2 findTab(Object data)
  {
    for (Tab2 tab : tabs)
      if (tab.getData() == data)
        return tab;
    return null;
  }

  public void layoutTabs()
  {
    double w = getWidth();

    // If no tab is selected, 80 is reserved and index 0 is the anchor. The loop stops at the
    // selected tab, so close-button visibility is refreshed only for tabs up to it.
    double reservedWidth = 80;
    int index = 0;
    for (int i=0; i < tabs.size(); i++)
    {
      Tab2 tab = tabs.get(i);
      tab.setCloseButtonVisible(isShowCloseButtons());
      if (tab.isSelected())
      {
        reservedWidth = tab.getTabWidth();
        index = i;
        break;
      }
    }

    double lw = 0;
    if (leftButton != null && isShowLeftButton())
      lw += UIUtil.getPrefWidth(leftButton);
    // Room for the overflow button is reserved whenever there are two or more tabs, even if none
    // end up overflowing.
    if (tabs.size() > 1)
      lw += UIUtil.getPrefWidth(overflowButton)+2;
    double rw = (isShowRightToolBar() ? UIUtil.getPrefWidth(rightToolBar) : 0);

    // The right toolbar is shrunk so that at least reservedWidth remains after it and the left
    // items, which keeps the selected tab itself within w.
    if (rw > w-reservedWidth-lw)
      rw = w-reservedWidth-lw;

    w -= rw+lw;

    double requiredWidth = 0;
    for (Tab2 tab : tabs)
      requiredWidth += tab.getTabWidth();
    List overflowTabs = new ArrayList();
    List visibleTabs = new ArrayList();

    // See if we can fit them all
    if (requiredWidth <= w)
    {
      visibleTabs.addAll(tabs);
    }
    else // Can't fit them all, so see what will fit
    {
      // Example: 300 left, five tabs 100 wide, index 3 selected. Extending left gives 200, then
      // 300 (tab 1 kept), then 400 (tab 0 rejected), so tabs 1 to 3 show and tabs 0 and 4
      // overflow.
      int startIndex = index;
      int endIndex = index;
      double visibleWidth = tabs.get(index).getTabWidth();

      // Start by adding before selected index
      for (int i=index-1; i >= 0; i--)
      {
        Tab2 tab = tabs.get(i);
        visibleWidth += tab.getTabWidth();
        if (visibleWidth > w) break;
        startIndex = i;
      }

      // visibleWidth still counts the rejected tab, so tabs after the selected one are tried only
      // when every earlier tab fitted and room is left.
      if (visibleWidth < w)
      {
        for (int i=index+1; i < tabs.size(); i++)
        {
          Tab2 tab = tabs.get(i);
          visibleWidth += tab.getTabWidth();
          if (visibleWidth > w) break;
          endIndex = i;
        }
      }

      // Now add all the tabs to the visibleTabs and overflow lists
      for (int i=startIndex; i <= endIndex; i++)
        visibleTabs.add(tabs.get(i));
      for (int i=0; i < startIndex; i++)
        overflowTabs.add(tabs.get(i));
      for (int i=endIndex+1; i < tabs.size(); i++)
        overflowTabs.add(tabs.get(i));
    }

    List children = new ArrayList();
    children.addAll(visibleTabs);

    List leftItems = new ArrayList();
    if (leftButton != null && isShowLeftButton())
      leftItems.add(leftButton);
    // The count is set even when it is zero, but the button joins the left items only when
    // something overflowed.
    overflowIcon.setCount(overflowTabs.size());
    if (overflowTabs.size() > 0)
      leftItems.add(overflowButton);

    leftToolBar.getItems().setAll(leftItems);
    leftToolBar.setMinWidth(lw);

    if (!Util.isEmpty(leftItems))
    {
      // A one-pixel region separates the last visible tab from the left toolbar.
      Region r = new Region();
      r.setMinWidth(1);
      children.add(r);
      children.add(leftToolBar);
    }

    // The spacer pushes the right toolbar to the far edge.
    if (!Util.isEmpty(leftItems) || isShowRightToolBar() || spacerAlways)
      children.add(UIUtil.createSpacer());
    if (isShowRightToolBar())
      children.add(rightToolBar);

    // Children are replaced in one call, so tabs not in visibleTabs leave the bar and become the
    // ones the overflow menu lists.
    getChildren().setAll(children);
  }

  public boolean isShowRightToolBar() { return showRightToolBar; }
  /**
   * Takes effect on the next layoutTabs.
   */
  public void setShowRightToolBar(boolean showRightToolBar) { this.showRightToolBar = showRightToolBar; }

  public boolean isShowCloseButtons() { return showCloseButtons; }
  public void setShowCloseButtons(boolean showCloseButtons)
  {
    this.showCloseButtons = showCloseButtons;
    // Applied to the existing tabs at once; each layout applies it again.
    for (Tab2 tab : tabs) tab.setCloseButtonVisible(isShowCloseButtons());
  }

  public boolean isShowExtraControls() { return showExtraControls; }
  public void setShowExtraControls(boolean showExtraControls) { this.showExtraControls = showExtraControls; }

  public boolean isShowLeftButton() { return showLeftButton; }
  public void setShowLeftButton(boolean b) { showLeftButton = b; }
}
