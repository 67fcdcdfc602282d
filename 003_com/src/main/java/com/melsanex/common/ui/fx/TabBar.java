/*
 * Lays out a row of FXTab nodes to fit the bar's width, keeping the selected tab in view and
 * collapsing the rest behind an overflow menu button whose icon shows how many are hidden. Width
 * changes and selectedTab changes both lead, through UIUtil.runLater, to layoutTabs, which
 * rebuilds the bar's children from the tabs list, the optional leading button, the left and right
 * toolbars and a spacer. The menu button lists the tabs that layoutTabs left out, and choosing one
 * selects it, which triggers a new layout.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.OverflowIcon;
import com.melsanex.common.util.Destroyable;

import java.util.ArrayList;
import java.util.Iterator;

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

/**
 * A Tab bar. Takes tabs and paints them.
 */
public class TabBar extends HBox implements Destroyable {

  protected boolean enabled = true;
  protected boolean hideable = true;
  protected boolean showOverflow = true;
  protected boolean forceSpacer = false;
  protected boolean arrowVisible = false;

  /**
   * FXTab elements in display order; the visible tabs are always one contiguous run of this list.
   */
  protected ObservableList tabs = FXCollections.observableArrayList();

  private ObjectProperty selectedTab = new SimpleObjectProperty<FXTab>();

  /**
   * Holds the leading button and the menu button when they are shown; its min width is set to the
   * space reserved for them.
   */
  protected ToolBar leftToolBar;
  /**
   * Placed at the right end only when showOverflow is true; its pref width is the overflow width
   * in layoutTabs.
   */
  protected ToolBar rightToolBar;
  protected Button menuButton;
  protected OverflowIcon menuIcon;
  protected Button leadingButton;

  public TabBar() {
    getStyleClass().add("tab-bar");
    leftToolBar = new ToolBar();
    rightToolBar = new ToolBar();

    menuIcon = new OverflowIcon();
    menuButton = new Button("", menuIcon);
    menuButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    menuButton.setOnAction(e -> {
      ContextMenu menu = new ContextMenu();

      Iterator<FXTab> it = tabs.iterator();
      while (it.hasNext()) {
        FXTab tab = it.next();
        // Only list tabs that are not currently shown
        if (getChildren().contains(tab))
          continue;

        MenuItem item = new MenuItem(tab.getText());
        item.setMnemonicParsing(false);
        if (tab.getIconHolder() != null)
          item.setGraphic(tab.getIconHolder().getGraphicNode());
        // Choosing an entry sets selectedTab; the resulting layout grows around that tab, so it
        // moves into view.
        item.setOnAction(event -> setSelectedTab(tab));
        menu.getItems().add(item);
      }

      if (getTabLocation() == Enums.TabLocation.BOTTOM) { // Place the menu relative to the tab bar's origin
        Point2D point = localToParent(0, 0);
        menu.show(menuButton, Side.BOTTOM, point.getX(), point.getY());
      }
      else { // Show the menu at the button
        // Anchors the menu at the screen position of the button's bottom-left corner, so it drops
        // below the button.
        Point2D point = menuButton.localToScreen(0, menuButton.getHeight());
        menu.show(menuButton, point.getX(), point.getY());
      }

    });
    menuButton.setFocusTraversable(false);


    setAlignment(Pos.CENTER);

    // Listener for width changes, so we can relayout.
    widthProperty().addListener(e -> UIUtil.runLater(() -> layoutTabs()));
    selectedTab.addListener((v, oldV, newV) -> UIUtil.runLater(() -> updateSelection((FXTab) newV)));

    tabs.addListener(new ChartPanel(this));


    sceneProperty().addListener((v, oldV, newV) -> {
      if (newV == null)
        return;
    });

  }

  /**
   * Clears the selected flag on every tab before setting it on the new one, so at most one stays
   * selected, then relayouts around it; a null tab leaves none selected.
   */
  protected void updateSelection(FXTab tab) {
    // Update the tab selections, such that only the selected tab shows as selected and others as unselected
    Iterator<FXTab> it = tabs.iterator();
    while (it.hasNext()) {
      FXTab b = it.next();
      b.setSelected(false);
    }

    if (tab != null)
      tab.setSelected(true);

    layoutTabs();
  }


  /**
   * Destroys each tab and clears the list, then passes each node of both toolbars to
   * ActionItem2.dispose before emptying them.
   */
  @Override
  public void destroy() {
    Iterator<FXTab> it = tabs.iterator();
    while (it.hasNext()) {
      FXTab tab = it.next();
      tab.destroy();
    }
    tabs.clear();
    Iterator<Node> leftIt = leftToolBar.getItems().iterator();
    while (leftIt.hasNext()) {
      Node n = leftIt.next();
      ActionItem2.dispose(n);
    }
    Iterator<Node> rightIt = rightToolBar.getItems().iterator();
    while (rightIt.hasNext()) {
      Node n = rightIt.next();
      ActionItem2.dispose(n);
    }
    leftToolBar.getItems().clear();
    rightToolBar.getItems().clear();
  }

  /**
   * Items are only removed here, not passed to ActionItem2.dispose as destroy does.
   */
  public void clearRightToolBar() {
    rightToolBar.getItems().clear();
  }

  public ObservableList getTabs() {
    return tabs;
  }

  public void setSelectedTab(FXTab t) {
    selectedTab.set(t);
  }

  public FXTab getSelectedTab() {
    return (FXTab)selectedTab.get();
  }

  public ReadOnlyObjectProperty selectedTabProperty() {
    return selectedTab;
  }

  public Enums.TabLocation getTabLocation() {
    return null;
  }

  /**
   * Compares keys with ==, so an equal but distinct key object finds nothing; returns null when no
   * tab matches.
   */
  public FXTab findTab(Object key) {
    Iterator<FXTab> it = tabs.iterator();
    while (it.hasNext()) {
      FXTab tab = it.next();
      if (tab.getKey() == key)
        return tab;
    }
    return null;
  }

  /**
   * Example: width 500, five tabs of pref width 100 with the third selected, menu button pref 30,
   * right toolbar pref 68. arrows is 32, available is 500 - 68 - 32 = 400, and the total of 500
   * does not fit; walking left reaches 300, walking right adds the fourth tab to reach 400, the
   * fifth would give 500, so tabs 0 to 3 show and one is hidden.
   */
  public void layoutTabs() {
    double width = getWidth();
    double selectedWidth = 80;
    int  selectionIndex = 0; // Falls back to the first tab when none is selected

    // Also pushes the enabled flag to each tab, but the loop stops at the selected one, so tabs
    // after it are not updated here.
    for (int i = 0; i < tabs.size(); i++) {
      FXTab t = (FXTab)tabs.get(i);
      t.setTabEnabled(isEnabled());
      if (t.isSelected()) {
        selectedWidth = t.getPrefWidth();
        selectionIndex = i;
        break;
      }
    }

    double arrows = 0.0;
    if (leadingButton != null && isArrowVisible()) {
      arrows = UIUtil.getPrefWidth(leadingButton);
    }
    // The menu button's width plus 2 for the pad is reserved whenever there is more than one tab,
    // even if all of them end up fitting.
    if (tabs.size() > 1) {
      arrows += UIUtil.getPrefWidth(menuButton) + 2/*includes the pad*/;
    }

    double overflowWidth = isShowOverflow() ? UIUtil.getPrefWidth(rightToolBar) : 0;
    // Caps the right toolbar's share at what is left after the selected tab and the arrows.
    if (overflowWidth > width - selectedWidth - arrows)
      overflowWidth = width - selectedWidth - arrows;

    double available = width - overflowWidth - arrows;
    double prefSize = 0.0;

    Iterator<FXTab> it = tabs.iterator();
    while (it.hasNext()) {
      FXTab t = it.next();
      prefSize += t.getPrefWidth();
    }

    ArrayList hiddenTabs = new ArrayList();
    ArrayList visibleTabs = new ArrayList();

    if (prefSize <= available) {
      visibleTabs.addAll(tabs);
    }
    else {
      // Grows a run around the selected tab: leftward first, then rightward, each walk stopping at
      // the first tab that would exceed the available width.
      int leftIndex = selectionIndex, rightIndex = selectionIndex;
      double totalWidth = ((FXTab)tabs.get(selectionIndex)).getPrefWidth();
      // Add tabs to the left of the selection, then to the right, until the available width is used up
      for (int i = selectionIndex - 1; i >= 0; i--) {
        totalWidth += ((FXTab)tabs.get(i)).getPrefWidth();
        if (totalWidth > available)
          break;
        leftIndex = i;
      }
      // When the leftward walk stopped on a tab that did not fit, totalWidth already includes that
      // tab and exceeds available, so no tabs to the right are added.
      if (totalWidth < available) {
        for (int i = selectionIndex + 1; i < tabs.size(); i++) {
          totalWidth += ((FXTab)tabs.get(i)).getPrefWidth();
          if (totalWidth > available)
            break;
          rightIndex = i;
        }
      }

      // Now add all visible into the visible bits
      for (int i = leftIndex; i <= rightIndex; i++)
        visibleTabs.add((FXTab)tabs.get(i));
      // Now add all not-visible into the not-visible bits
      for (int i = 0; i < leftIndex; i++)
        hiddenTabs.add((FXTab)tabs.get(i));
      // Now add all not-visible into the not-visible bits
      for (int i = rightIndex + 1; i < tabs.size(); i++)
        hiddenTabs.add((FXTab)tabs.get(i));
    }


    ArrayList list = new ArrayList();
    list.addAll(visibleTabs); // Make the visible tabs visible

    ArrayList arrowList = new ArrayList();
    if (leadingButton != null && isArrowVisible()) {
      arrowList.add(leadingButton);
    }

    menuIcon.setHiddenCount(hiddenTabs.size());
    if (hiddenTabs.size() > 0) {
      arrowList.add(menuButton);
    }

    leftToolBar.getItems().setAll(arrowList);
    // The reserved arrows width, not the toolbar's own items, sets its minimum.
    leftToolBar.setMinWidth(arrows);

    if (!CommonUtil.isEmpty(arrowList)) {
      Region pad = new Region();
      pad.setMinWidth(1);
      list.add(pad);
      list.add(leftToolBar);
    }
    if (!CommonUtil.isEmpty(arrowList) || isShowOverflow() || forceSpacer) {
      list.add(UIUtil.createSpacer());
    }
    if (isShowOverflow()) {
      list.add(rightToolBar);
    }

    // Replaces all children at once: visible tabs, then the optional pad and left toolbar, the
    // spacer and the right toolbar.
    getChildren().setAll(list);
  }


  public boolean isShowOverflow() {
    return showOverflow;
  }

  /**
   * Does not relayout; the change shows on the next layoutTabs call, as with setArrowVisible.
   */
  public void setShowOverflow(boolean showOverflow) {
    this.showOverflow = showOverflow;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Pushes the flag to every tab at once, without a relayout.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    Iterator<FXTab> it = tabs.iterator();
    while (it.hasNext()) {
      FXTab t = it.next();
      t.setTabEnabled(isEnabled());
    }
  }

  public boolean isHideable() {
    return hideable;
  }

  public void setHideable(boolean hideable) {
    this.hideable = hideable;
  }

  public boolean isArrowVisible() {
    return arrowVisible;
  }

  public void setArrowVisible(boolean arrowVisible) {
    this.arrowVisible = arrowVisible;
  }


}
