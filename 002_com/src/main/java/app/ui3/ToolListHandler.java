/*
 * Turns pointer and scroll input on the tool menu into changes of the shared ToolMenuPanel state.
 * onMouseEnter records the start point and classifies the gesture as a favourite drag, a recents
 * scroll, a tools scroll or a group scroll. onMouseMoved then fixes a drag direction and scrolls,
 * and onMouseExit commits a favourite reordering and clears the transient fields. Scroll events
 * pick an axis per gesture in onScroll and apply deltas in onScrollUpdate. onMouseMove builds and
 * shows a context menu for the item under the pointer, whose actions edit the favourites store,
 * the tool group's id list, custom tools and shortcuts.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.ItemListStore;
import com.melsanex.platform.common.KeyMapStore;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

import app.action.ShortcutRegistry;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import app.icons.CustomToolDialog;
import app.icons.ToolAction;
import app.icons.ToolDescriptor;
import app.settings.ShortcutEditDialog;

class ToolListHandler extends InputHandler {

  ToolMenuPanel view;
  /**
   * Null until the pointer has moved more than 5 pixels from pressPos, then true for a vertical
   * drag and false for a horizontal one.
   */
  Boolean verticalDrag = null;
  /**
   * Axis of the current scroll gesture, cleared to null by onScrollEnd.
   */
  Boolean scrollVertical = null;
  Point2D pressPos = null;
  Point2D lastPos = null;
  final ComponentMenuButton panel;

  protected ToolListHandler(ComponentMenuButton panel, Node target, ToolMenuPanel view) {
    super(target);
    this.panel = panel;

    this.view = view;

  }

  /**
   * Starts a gesture by clearing the view's transient state. When the panel is enabled and an item
   * is under the pointer, the gesture is marked as a favourite drag, a recents scroll or a tools
   * scroll. When the panel is disabled, the group under the pointer is remembered instead.
   */
  @Override
  public void onMouseEnter(MouseEvent e) {
    Point2D pos = panel.toPoint(e);
    view.dropIndicator = null;
    view.hoverItem = null;
    MenuItem2 item = view.findItemAt(pos);
    view.dragItem = null;
    view.focused = false;
    view.scrollDragging = false;
    if (item != null && panel.enabled) {
      // The first matching test wins; the bounds tests add the view's vertical scroll to the
      // pointer y before checking recentsBounds and toolsBounds.
      if (view.favouriteItems.contains(item)) view.dragItem = item;
      else if (view.recentsBounds.contains(panel.createPoint(e.getX(), e.getY() + view.scrollOffset)))
        view.scrollDragging = true;
      else if (view.toolsBounds.contains(panel.createPoint(e.getX(), e.getY() + view.scrollOffset))) view.focused = true;
    }
    ToolGroup2 group = panel.enabled ? null : view.findGroupAt(pos);
    view.hoverGroup = group;
    view.mousePoint = pos;
    view.requestRepaint();

    // Resetting verticalDrag and both points makes onMouseMoved decide the direction afresh from
    // here.
    verticalDrag = null;
    lastPos = pos;
    pressPos = pos;
  }

  @Override
  public void onMouseMoved(MouseEvent e) {
    Point2D pos = panel.toPoint(e);
    view.mousePoint = pos;
    ToolGroup2 group = view.hoverGroup;

    if (view.dragItem != null) {
      view.updateDropIndicator();
      view.requestRepaint();
    }
    else if (verticalDrag == null) {
      // Decide the drag direction once the mouse has moved far enough
      double dy = Math.abs(pos.getY() - pressPos.getY());
      double dx = Math.abs(pos.getX() - pressPos.getX());
      // Ties count as vertical, so dx 6 and dy 6 give true. lastPos is not advanced here, so the
      // first scroll step includes the distance covered before the decision.
      if (dy > 5 || dx > 5) verticalDrag = dy >= dx;
    }
    else {
      // Vertical dragging scrolls only when the content is taller than 568 pixels; moving up gives
      // a positive dy.
      if (verticalDrag && view.contentHeight > 568) {
        double dy = lastPos.getY() - pos.getY();
        lastPos = pos;
        view.scrollBy(dy);
      }
      if (!verticalDrag) {
        double dx = lastPos.getX() - pos.getX();
        lastPos = pos;
        // Horizontal drags go to the hovered group first, else to recents or tools as chosen at
        // the start.
        if (group != null) group.scroll(dx);
        else if (view.scrollDragging) view.scrollRecents(dx);
        else if (view.focused) view.scrollTools(dx);
      }
    }
  }

  /**
   * Commits a favourite drag dropped on another item, then clears all transient drag state.
   */
  @Override
  public void onMouseExit(MouseEvent e) {
    if (view.dragItem != null && view.hoverItem != null && view.dragItem != view.hoverItem) {
      List ids = Util.isEmpty(panel.actionIds) ? ComponentMenuButton.getAvailableIds() : new ArrayList(panel.actionIds);
      List availableIds = new ArrayList();
      // Duplicates are dropped while keeping first-occurrence order.
      for (Iterator it = ids.iterator(); it.hasNext(); ) {
        String id = (String) it.next();
        if (!availableIds.contains(id)) availableIds.add(id);
      }
      String mvId = view.dragItem.commandKey;
      availableIds.remove(mvId);
      int pos = availableIds.indexOf(view.hoverItem.commandKey);

      if (pos >= 0) {
        // Example of dropping a onto the right side of c: [a, b, c, d] loses a to give [b, c, d],
        // c sits at 1, dropRight moves that to 2, and the result is [b, c, a, d].
        if (view.dropRight) pos++;
        if (pos >= availableIds.size()) availableIds.add(mvId);
        else availableIds.add(pos, mvId);
      }
      // With no action ids the new order replaces the stored favourites; otherwise it goes to the
      // tool group and the button icon is updated.
      if (Util.isEmpty(panel.actionIds)) {
        List items = ItemListStore.getItems();
        items.clear();
        items.addAll(availableIds);
        ItemListStore.setItems(items);
      }
      else if (panel.toolGroup != null) {
        panel.toolGroup.setActionIds(availableIds);
        panel.actionIds = availableIds;
        panel.updateIcon();
      }
      view.rebuildLayout();
    }
    view.hoverItem = null;
    view.dragItem = null;
    view.mousePoint = null;
    view.dropIndicator = null;
    view.focused = false;
    view.scrollDragging = false;
    view.requestRepaint();
  }

  @Override
  public void onMouseHover(MouseEvent e) {
    view.onHover(e.getX(), e.getY());
  }

  @Override
  public void onMouseReleased(MouseEvent e) {
    view.host.setCursor(Cursor.DEFAULT.toFxCursor());
    e.consume();
  }

  @Override
  public void onMouseDragged(MouseEvent e) {
    view.onClick(e.getX(), e.getY());
    e.consume();
  }

  @Override
  public void onMousePressed(MouseEvent e) {
    view.host.setCursor(Cursor.DEFAULT.toFxCursor());
    view.onHover(e.getX(), e.getY());
    e.consume();
  }

  @Override
  public void onMouseClicked(MouseEvent e) {
    view.onPress(e.getX(), e.getY());
    e.consume();
  }

  @Override
  public void onScrollEnd(ScrollEvent e) {
    scrollVertical = null;
  }

  @Override
  public void onScroll(ScrollEvent e) {
    scrollVertical = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
  }

  @Override
  public void onScrollUpdate(ScrollEvent e) {
    // Deltas are rounded and negated before use, so deltaY 12.6 becomes y = -13.
    int y = (int) Math.round(e.getDeltaY()) * -1;
    int x = (int) Math.round(e.getDeltaX()) * -1;

    // Pure single-axis events fix the direction. When both deltas are 0 the second test wins and
    // the event is treated as horizontal with x 0.
    if (e.getDeltaX() == 0) scrollVertical = true;
    if (e.getDeltaY() == 0) scrollVertical = false;
    if (scrollVertical == null) scrollVertical = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());

    // Horizontal scrolling targets recents or tools when the panel is enabled and the group under
    // the pointer otherwise.
    if (!scrollVertical) {
      if (panel.enabled) {
        if (view.recentsBounds.contains(e.getX(), e.getY() + view.scrollOffset)) view.scrollRecents(x);
        else if (view.toolsBounds.contains(e.getX(), e.getY() + view.scrollOffset)) view.scrollTools(x);
      }
      else {
        ToolGroup2 group = view.findGroupAt(panel.createPoint(e.getX(), e.getY()));
        if (group != null) {
          group.scroll(x);
        }
      }
      e.consume();
      return;
    }
    view.scrollBy(y);
    e.consume();
  }

  /**
   * Builds and shows a context menu for the item under the pointer; nothing happens over empty
   * space.
   */
  @Override
  public void onMouseMove(MouseEvent e) {
    MenuItem2 item = view.findItemAt(panel.toPoint(e));
    if (item == null) return;
    ContextMenu menu = new ContextMenu();

    // Add, customize and remove entries appear only for items that are not missing, and only in
    // favourites mode or with a tool group.
    if (!item.isMissing() && (Util.isEmpty(panel.actionIds) || panel.toolGroup != null)) {
      if (Util.isEmpty(panel.actionIds)) {
        List ids = ItemListStore.getItems();
        if (!ids.contains(item.commandKey)) {
          panel.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", (EventHandler) event -> ItemListStore.addItem(item.commandKey));
        }
      }
      else {
        if (!panel.actionIds.contains(item.commandKey))
          panel.addMenuItem(menu, panel.getString("LBL_ADD_TO", panel.toolGroup.getName()), (EventHandler) event -> {
            panel.toolGroup.getActionIds().add(item.commandKey);
          });
      }

      ComponentTool2 custom = ComponentRegistry.getCustom(item.commandKey);
      // An existing custom tool opens the dialog on itself. Any other component is copied under a
      // new GUID, and the copy is registered only if the dialog is not cancelled.
      if (custom != null) {
        panel.addMenuItem(menu, "LBL_CUSTOMIZE", (EventHandler) e4 -> new CustomToolDialog(custom, false).showAndWait());
      }
      else {
        if (panel.enabled) {
          panel.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", (EventHandler) e4 -> {
            ToolDescriptor item2 = ComponentRegistry.getComponent(item.commandKey);
            ComponentTool2 tool = new ComponentTool2(Util.newGUID(), ComponentRegistry.buildModel(item2, null));
            CustomToolDialog dlg = new CustomToolDialog(tool, false);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            ComponentRegistry.addCustom(tool);

            // Insert the customized copy next to the original
            if (panel.toolGroup == null) {
              List tmp = new ArrayList(ItemListStore.getItems());
              int pos = tmp.indexOf(item.commandKey);
              if (pos < 0) tmp.add(tool.getUniqueId());
              else tmp.add(pos, tool.getUniqueId());
              ItemListStore.setItems(tmp);
            }
            else {
              List tmp = panel.toolGroup.getActionIds();
              int pos = tmp.indexOf(item.commandKey);
              if (pos < 0) tmp.add(tool.getUniqueId());
              else tmp.add(pos, tool.getUniqueId());
            }
          });
        }
        else {
          if (Util.isEmpty(panel.actionIds)) {
            panel.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", (EventHandler) e4 -> {
              ToolDescriptor item2 = ComponentRegistry.getComponent(item.commandKey);
              ComponentTool2 tool = new ComponentTool2(Util.newGUID(), ComponentRegistry.buildModel(item2, null));
              CustomToolDialog dlg = new CustomToolDialog(tool, false);
              dlg.showAndWait();
              if (dlg.isCancelled()) return;
              ComponentRegistry.addCustom(tool);
              ItemListStore.addItem(tool.getUniqueId());
            });
          }
          else {
            panel.addMenuItem(menu, panel.getString("LBL_CUSTOMIZE_ADD_TO", panel.toolGroup.getName()), (EventHandler) e4 -> {
              ToolDescriptor item2 = ComponentRegistry.getComponent(item.commandKey);
              ComponentTool2 tool = new ComponentTool2(Util.newGUID(), ComponentRegistry.buildModel(item2, null));
              CustomToolDialog dlg = new CustomToolDialog(tool, false);
              dlg.showAndWait();
              if (dlg.isCancelled()) return;
              ComponentRegistry.addCustom(tool);
              panel.toolGroup.getActionIds().add(tool.getUniqueId());
            });
          }
        }
      }

      if (Util.isEmpty(panel.actionIds)) {
        List ids = ItemListStore.getItems();
        if (ids.contains(item.commandKey)) {
          panel.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", (EventHandler) event -> {
            ItemListStore.removeItem(item.commandKey);
            view.rebuildLayout();
            view.requestRepaint();
          });
        }
      }
      else {
        if (panel.actionIds.contains(item.commandKey))
          panel.addMenuItem(menu, panel.getString("LBL_REMOVE_FROM", panel.toolGroup.getName()), (EventHandler) event -> {
            panel.toolGroup.getActionIds().remove(item.commandKey);
            view.rebuildLayout();
            view.requestRepaint();
          });
      }
    }
    KeyCombination shortcut = ShortcutRegistry.getShortcutById(item.commandKey);

    // The label shows the current shortcut when one is bound, otherwise offers to assign one.
    String shortcutText = panel.getString("LBL_ASSIGN_SHORTCUT");
    if (shortcut != null) {
      shortcutText = panel.getString("LBL_SHORTCUT", shortcut.getDisplayText());
    }
    panel.addMenuItem(menu, shortcutText, (EventHandler) e3 -> {
          ToolAction action2 = new ToolAction(item.commandKey);
          ShortcutEditDialog dlg = new ShortcutEditDialog(action2.getLongName(),
              action2.getGraphic() == null ? Icon.NO_ICON.createGraphic(20) : action2.getIcon().createGraphic(20), shortcut, item.commandKey);
          dlg.showAndWait();
          // The binding is updated only when the dialog is confirmed and returns a shortcut other
          // than the one it was opened with.
          if (!dlg.isCancelled() && dlg.getShortcut() != shortcut) KeyMapStore.updateBinding(action2, shortcut, dlg.getShortcut());
        }
    );

    // Delete is offered only for custom tools.
    if (ComponentRegistry.getCustom(item.commandKey) != null) {
      panel.addMenuItem(menu, "LBL_DELETE", e2 -> {
        ComponentRegistry.removeCustom(item.commandKey);
        view.rebuildLayout();
        view.requestRepaint();
      });
    }
    UIUtil.showContextMenu(menu, view.host, e);
  }

}
