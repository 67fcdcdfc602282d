/*
 * Pairs a content node with a title property, key, icon and a list of ActionControls; the owning
 * StationTab links the item to its DockStation and Page. The action list feeds two views:
 * buildMenuItems gives the ids of the visible, allowed actions, and getToolbarNodes builds and
 * caches the controls that DockBar.refresh shows. destroy releases the content, toolbar nodes and
 * owner and marks the item destroyed.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.Copyable;

import app.action.Action;
import app.action.ActionControl;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;

/**
 * A non-pinnable DockItem
 */
public class DockItem implements Copyable {
  private StringProperty title = new SimpleStringProperty();
  private String key;
  private FXIcon icon;
  private Node content; // the node to display
  /**
   * Set by the tab through setOwner and cleared by destroy, after which getStation returns null.
   */
  private StationTab owner; // the tab that owns this item
  private List<ActionControl> menuItems = new ArrayList<>();
  /**
   * Null until getToolbarNodes first builds it, and reset to null by destroy.
   */
  private List<Node> toolbarNodes;
  private boolean selected = false;
  protected boolean destroyed = false;

  public DockItem(String title, Node content) {
    this.title.set(title);
    setContent(content);
  }

  public boolean isPinned() {
    return false;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getTitle() {
    return title.get();
  }

  public void setTitle(String title) {
    this.title.set(title);
  }

  public StringProperty titleProperty() {
    return title;
  }

  /** The name menus show for the item: its title. */
  public String getName() {
    return getTitle();
  }

  /** Does nothing by default */
  public void onFocus() {}

  public FXIcon getIcon() {
    return icon;
  }

  public void setIcon(FXIcon icon) {
    this.icon = icon;
  }

  public Node getContent() {
    return content;
  }

  public void setContent(Node content) {
    this.content = content;
  }

  /** Returns true if the item can be detached */
  public boolean isDetachable() {
    return false;
  }

  /** Returns the Station that currently owns this item */
  public DockStation getStation() {
    // Returns null once the content has been cleared or while no tab owns the item.
    if (content == null || owner == null) return null;
    return owner.getStation();
  }

  public Page getLayout() {
    DockStation station = getStation();
    if (station == null) return null;
    return station.getPage();
  }

  public boolean isActive() {
    DockStation station = getStation();
    if (station == null) return false;
    // Compares by identity, so only this exact object counts as active.
    return station.getActiveItem() == this;
  }

  protected List<ActionControl> getMenuItems() {
    return menuItems;
  }

  /**
   * The ids of the actions shown in the tab's menu: only visible actions that are currently
   * allowed are included; a new list is built on each call.
   */
  protected List<String> buildMenuItems() {
    List<String> menuItems = new ArrayList<>();
    for (ActionControl menuItem : this.menuItems) {
      if (menuItem.isVisible() && menuItem.getAction().isAllowed()) menuItems.add(menuItem.getActionId());
    }
    return menuItems;
  }

  /**
   * Appends without checking for duplicates. Once a non-empty toolbar cache exists, later
   * additions do not appear in it.
   */
  public ActionControl addMenuItem(ActionControl action) {
    menuItems.add(action);
    return action;
  }

  public ActionControl addMenuItem(Action action, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(action, handler));
  }

  public ActionControl addMenuItem(Action action, BooleanProperty activeProperty) {
    return addMenuItem(new ActionControl(action, activeProperty));
  }

  public ActionControl addMenuItem(Action action, BooleanProperty activeProperty, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(action, activeProperty, handler));
  }

  public List<Node> getToolbarNodes() {
    // A non-empty cached list is returned as is. With no menu items, a fresh empty list comes back
    // and nothing is cached, so the next call checks again.
    if (!Util.isEmpty(toolbarNodes)) return toolbarNodes;

    if (Util.isEmpty(menuItems)) return new ArrayList<>();

    toolbarNodes = new ArrayList<>();
    for (ActionControl ctrl : menuItems) {
      // Permission is checked only while building, so an action allowed later is missing from an
      // already cached list.
      if (!ctrl.getAction().isAllowed()) continue;
      Node node = ctrl.createControl(content);
      if (node != null) {
        toolbarNodes.add(node);
        // Each ToggleButton is followed by a 2 px gap.
        if (node instanceof ToggleButton)
          toolbarNodes.add(UIUtil.createGap(2));
      }
    }
    return toolbarNodes;
  }

  @Override
  public void destroy() {
    // Each toolbar node is unregistered from ActionControl and the title is unbound; the menu item
    // list itself is kept.
    content = null;
    if (!Util.isEmpty(toolbarNodes)) {
      for (Node node : toolbarNodes) {
        ActionControl.unregisterNode(node);
      }
    }
    toolbarNodes = null;
    title.unbind();
    owner = null;
    destroyed = true;
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean value) {
    selected = value;
  }

  void setOwner(StationTab owner) {
    this.owner = owner;
  }

  public boolean isTransient() { return false; }
}
