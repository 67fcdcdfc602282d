/*
 * Holds one piece of dockable content: a title, an optional icon, a content node and a list of
 * actions that become toolbar nodes on demand. The item knows its place only through setContainer,
 * so getStation, getPage and isActive report null or false until a container is set, and again
 * after destroy clears it. getNodes builds and caches the action buttons, and destroy disposes
 * them.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockActions.ActionItem;
import com.melsanex.common.ui.dock.DockActions.ActionKind;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.Destroyable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;

/**
 * DockItem is used to place different content in pages and station tabs.
 */
public class DockItem implements Destroyable
{
  /**
   * Holds the title, not the tooltip: getTitle, setTitle and titleProperty all use it, and destroy
   * unbinds it.
   */
  private StringProperty tooltip = new SimpleStringProperty();
  private FXIcon icon;
  private Node content;
  private DockContainer container;
  private List actions = new ArrayList();
  private List nodes;
  /**
   * Tooltip text for getTooltip, kept apart from the title and not observable.
   */
  private String tooltip2;
  private boolean selected = false;

  protected boolean destroyed = false;

  public DockItem(String title, Node content)
  {
    tooltip.set(title);
    setContent(content);
  }

  public boolean isClosable() { return false; }

  public String getTooltip() { return tooltip2; }

  public void setTooltip(String tooltipText) { tooltip2 = tooltipText; }

  public String getTitle() { return tooltip.get(); }

  public void setTitle(String title) { tooltip.set(title); }

  public StringProperty titleProperty() { return tooltip; }

  public void onActivate() {}

  public FXIcon getIcon() { return icon; }

  public void setIcon(FXIcon icon) { this.icon = icon; }

  public Node getContent() { return content; }

  public void setContent(Node content) { this.content = content; }

  public boolean isTransient() { return false; }

  /**
   * Needs both content and container, and a destroyed item has neither.
   */
  public DockStation getStation()
  {
    if (content == null || container == null) return null;
    return container.getStation();
  }

  public Page getPage()
  {
    DockStation station = getStation();
    if (station == null) return null;
    return station.getPage();
  }

  /**
   * Compares the station's selected item with this object by identity.
   */
  public boolean isActive()
  {
    DockStation station = getStation();
    if (station == null) return false;
    return station.getSelectedItem() == this;
  }

  protected List getActions() { return actions; }

  /**
   * Collects the getAction() values, not the ActionItem wrappers, of visible actions whose kind
   * reports allowed.
   */
  protected List getAllowedActions()
  {
    ArrayList allowed = new ArrayList();
    for (int i = 0; i < actions.size(); i++) {
      ActionItem ai = (ActionItem) actions.get(i);
      if (!ai.isVisible()) continue;
      if (ai.getKind().isAllowed()) allowed.add(ai.getAction());
    }
    return allowed;
  }

  public ActionItem addAction(ActionItem action) { actions.add(action); return action; }

  public ActionItem addAction(ActionKind kind, EventHandler eventHandler) { return addAction(new ActionItem(kind, eventHandler)); }

  public ActionItem addAction(ActionKind kind, BooleanProperty condition) { return addAction(new ActionItem(kind, condition)); }

  public ActionItem addAction(ActionKind kind, BooleanProperty condition, EventHandler eventHandler) { return addAction(new ActionItem(kind, condition, eventHandler)); }

  /**
   * Unlike getAllowedActions, this ignores visibility and filters only on the kind. Once the list
   * is non-empty it is returned as is, so actions added later are not shown.
   */
  public List getNodes()
  {
    if (!CommonUtil.isEmpty(nodes)) return nodes;
    // With no actions, a fresh empty list is returned and nothing is cached.
    if (CommonUtil.isEmpty(actions)) return new ArrayList();

    nodes = new ArrayList();
    for (int i = 0; i < actions.size(); i++) {
      ActionItem ai = (ActionItem) actions.get(i);

      if (!ai.getKind().isAllowed()) continue;

      Node node = ai.createButton(content);
      // createButton may return null, and such an action adds nothing. If every action is skipped,
      // nodes stays empty and the next call rebuilds it.
      if (node != null) {
        nodes.add(node);
        // Each toggle button is followed by a spacer, so two toggles and one plain button give
        // five nodes.
        if (node instanceof ToggleButton) {
          nodes.add(UIUtil.createSpacer(2));
        }
      }
    }
    return nodes;
  }

  /**
   * Every cached node, spacers included, goes through ActionItem.disposeButton before the cache is
   * dropped.
   */
  @Override
  public void destroy () {
    content = null;
    if (!CommonUtil.isEmpty(nodes)) {
      for (Node buttonNode : (List<Node>)nodes) {
        ActionItem.disposeButton(buttonNode);
      }
    }
    nodes = null;
    tooltip.unbind();
    container = null;
    destroyed = true;
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * Package-private, so only classes in this package place the item, and getStation depends on it.
   */
  void setContainer(DockContainer container) {
    this.container = container;
  }
}
