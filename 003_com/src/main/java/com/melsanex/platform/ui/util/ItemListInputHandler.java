/*
 * Turns mouse and scroll gestures on a tool item panel into changes of the panel's state. A press
 * records which favourite or strip was hit. A drag then either moves that favourite toward a drop
 * target, or scrolls vertically or horizontally once its direction is known. A release reorders
 * the ids and writes them to the favourites store or to the owner's tool group. The handler and
 * the panel share state through the panel's hoverItem, dropTarget, pressed, dragging, activeGroup
 * and dragPoint fields, so drag and release depend on the press that set them. Scroll events pick
 * one axis per gesture, and the context menu offers favourite, group, customise, shortcut and
 * delete actions for the item under the pointer.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.FavouritesStore;
import com.melsanex.platform.common.KeyMapManager;
import keys.ShortcutRegistry;
import prefs.ShortcutDialog;
import ratio.ActionDefinition;
import ratio.ActionRegistry;
import ratio.CustomTool;
import app.icons.CustomToolDialog;
import app.icons.ToolAction;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

/**
 * Input handler for ItemListPanel that handles hover, drag-to-reorder,
 * scroll, and context menu events.
 */
class ItemListInputHandler extends CellOverlay {
   ItemListPanel panel;
   /**
    * Stays null until the pointer moves more than 5 units from the press point on either axis. It
    * then becomes true for a mostly vertical drag and false for a horizontal one, and keeps that
    * value for the rest of the gesture.
    */
   Boolean verticalDrag = null;
   /**
    * Axis for the current scroll gesture: set when scrolling begins, forced by a zero delta on one
    * axis, and reset to null when scrolling ends.
    */
   Boolean scrollVertical = null;
   Point2D pressPoint = null;
   /**
    * Previous pointer position during a scrolling drag, so each drag event scrolls only by the
    * movement since the last event.
    */
   Point2D lastPoint = null;
   final ToolMenuButton owner;

   protected ItemListInputHandler(ToolMenuButton owner, Node cell, ItemListPanel panel) {
      super(cell);
      this.owner = owner;
      this.panel = panel;
   }

   @Override
   public void onMousePressed(MouseEvent e) {
      Point2D loc = owner.toPoint(e);
      // Each press clears the drop and mode flags left by the previous gesture before working out
      // the new one.
      panel.dropIndicator = null;
      panel.dropTarget = null;
      Item item = panel.itemAt(loc);
      panel.hoverItem = null;
      panel.dragging = panel.pressed = false;
      // With showAll, a pressed favourite becomes the dragged item. Otherwise the hit point,
      // shifted by gridScroll into content coordinates, marks a horizontal scroll of the recents
      // strip (pressed) or of the tools strip (dragging).
      if (item != null && owner.showAll) {
         if (panel.favourites.contains(item))
            panel.hoverItem = item;
         else if (panel.recentsArea.contains(owner.createPoint(e.getX(), e.getY()+panel.gridScroll)))
            panel.pressed = true;
         else if (panel.toolsArea.contains(owner.createPoint(e.getX(), e.getY()+panel.gridScroll)))
            panel.dragging = true;
      }
      // Without showAll, the group under the pointer is kept so that a horizontal drag scrolls
      // that group instead.
      panel.activeGroup = owner.showAll ? null : panel.groupAt(loc);
      panel.dragPoint = loc;
      panel.requestRepaint();
      verticalDrag = null;
      lastPoint = loc;
      pressPoint = loc;
   }

   @Override
   public void onMouseDragged(MouseEvent e) {
      Point2D loc = owner.toPoint(e);
      panel.dragPoint = loc;
      ToolSection group = panel.activeGroup;
      // vertical dragging only scrolls when the content is taller than this
      int end = 568;
      // While a favourite is being moved, each drag event only updates the drop target and
      // repaints; nothing scrolls.
      if (panel.hoverItem != null) {
         panel.updateDropTarget();
         panel.requestRepaint();
      }
      else if (verticalDrag == null) {
         // Example: with a press at (100, 100), a move to (103, 108) gives dy 8 and dx 3, so
         // verticalDrag becomes true. Equal deltas count as vertical, and nothing scrolls until
         // one delta exceeds 5.
         double dy = Math.abs(loc.getY()-pressPoint.getY());
         double dx = Math.abs(loc.getX()-pressPoint.getX());
         if (dy > 5 || dx > 5)
            verticalDrag = dy >= dx;
      }
      else {
         if (verticalDrag && panel.contentHeight > end) {
            // sy is the upward movement since the last event; a move from y 200 to y 180 scrolls
            // by 20.
            double sy = lastPoint.getY()-loc.getY();
            lastPoint = loc;
            panel.scroll(sy);
         }
         if (!verticalDrag) {
            double sx = lastPoint.getX()-loc.getX();
            lastPoint = loc;
            // A horizontal drag scrolls the active group first, and otherwise the strip chosen at
            // press time.
            if (group != null)
               group.scroll(sx);
            else if (panel.pressed)
               panel.scrollRecents(sx);
            else if (panel.dragging)
               panel.scrollTools(sx);
         }
      }
   }

   @Override
   public void onMouseReleased(MouseEvent e) {
      // A reorder happens only when a favourite was dropped onto a different item; every other
      // release just clears the gesture state below.
      if (panel.hoverItem != null && panel.dropTarget != null && panel.hoverItem != panel.dropTarget) {
         List<String> ids = CommonUtil.isEmpty((Collection<?>)owner.selectableIds) ? ToolMenuButton.getAllIds() : new ArrayList<>(owner.selectableIds);
         // Duplicates are dropped and the first occurrence is kept, so the drop target's index
         // below is unique.
         List<String> distinct = new ArrayList<>();
         for (String id : ids) {
            if (!distinct.contains(id))
               distinct.add(id);
         }
         String hover = panel.hoverItem.itemId;
         // The dragged id is removed before the target is looked up, so the index already accounts
         // for its old slot. Example: with [a,b,c,d], dropping a after c gives [b,c,d], then
         // target 1+1=2, and the result is [b,c,a,d].
         distinct.remove(hover);
         // Insert the dragged id next to the drop target's id.
         int target = distinct.indexOf(panel.dropTarget.itemId);
         if (target >= 0) {
            if (panel.dropAfter) target++;
            // Appending when target equals the size handles a drop after the last id.
            if (target >= distinct.size())
               distinct.add(hover);
            else
               distinct.add(target, hover);
         }
         // With no selectable ids the order is saved as the favourites; otherwise it is saved in
         // the owner's tool group and in selectableIds.
         if (CommonUtil.isEmpty((Collection<?>)owner.selectableIds)) {
            List<String> favourites = FavouritesStore.getFavourites();
            favourites.clear();
            favourites.addAll(distinct);
            FavouritesStore.setFavourites(favourites);
         }
         else if (owner.toolGroup != null) {
            owner.toolGroup.setActionIds(distinct);
            owner.selectableIds = distinct;
            owner.updateIcon();
         }
         panel.rebuildItems();
      }
      // This cleanup runs on every release, so the next press does not start with a stale drop
      // indicator or strip flag.
      panel.dropTarget = null;
      panel.hoverItem = null;
      panel.dragPoint = null;
      panel.dropIndicator = null;
      panel.dragging = panel.pressed = false;
      panel.requestRepaint();
   }

   @Override
   public void onMouseMoved(MouseEvent e) {
      panel.updateHover(e.getX(), e.getY());
   }

   @Override
   public void onMouseExited(MouseEvent e) {
      panel.host.setCursor(Cursor.DEFAULT.getCursor());
      e.consume();
   }

   @Override
   public void onMouseClicked(MouseEvent e) {
      panel.onClick(e.getX(), e.getY());
      e.consume();
   }

   @Override
   public void onMouseCancelled(MouseEvent e) {
      panel.host.setCursor(Cursor.DEFAULT.getCursor());
      // A cancelled gesture resets the cursor and works out the hover again from the current
      // position.
      panel.updateHover(e.getX(), e.getY());
      e.consume();
   }

   @Override
   public void onMouseDoubleClicked(MouseEvent e) {
      panel.onPress(e.getX(), e.getY());
      e.consume();
   }

   @Override
   public void onScrollEnd(ScrollEvent e) {
      scrollVertical = null;
   }

   @Override
   public void onScrollBegin(ScrollEvent e) {
      // The larger absolute delta sets the axis; equal deltas count as horizontal.
      scrollVertical = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
   }

   @Override
   public void onScroll(ScrollEvent e) {
      // Deltas are rounded and then negated, so deltaY 2.6 gives dy -3.
      int dy = (int)Math.round(e.getDeltaY())*-1;
      int dx = (int)Math.round(e.getDeltaX())*-1;
      // A zero delta on one axis overrides the axis, and the override stays for later events until
      // scrolling ends. If both deltas are zero, the second check wins and the event is treated as
      // horizontal.
      if (e.getDeltaX() == 0) scrollVertical = true;
      if (e.getDeltaY() == 0) scrollVertical = false;
      // When no axis is known yet, the larger delta decides, the same way as in onScrollBegin.
      if (scrollVertical == null)
         scrollVertical = Math.abs(e.getDeltaY()) > Math.abs(e.getDeltaX());
      if (!scrollVertical) {
         // With showAll, horizontal scrolling uses the same strip test as a press; otherwise it
         // scrolls the group under the pointer. A point outside all of them is consumed without
         // scrolling.
         if (owner.showAll) {
            if (panel.recentsArea.contains(e.getX(), e.getY()+panel.gridScroll))
               panel.scrollRecents(dx);
            else if (panel.toolsArea.contains(e.getX(), e.getY()+panel.gridScroll))
               panel.scrollTools(dx);
         }
         else {
            ToolSection g = panel.groupAt(owner.createPoint(e.getX(), e.getY()));
            if (g != null) g.scroll(dx);
         }
         e.consume();
         return;
      }
      panel.scroll(dy);
      e.consume();
   }

   @Override
   public void showContextMenu(MouseEvent me) {
      Item item = panel.itemAt(owner.toPoint(me));
      // No menu appears unless the pointer is over an item.
      if (item == null) return;
      ContextMenu menu = new ContextMenu();
      // Favourite, group and customise entries appear only for assigned items, and only when the
      // ids come from the favourites store (no selectable ids) or from a tool group.
      if (!item.isUnassigned() && (CommonUtil.isEmpty((Collection<?>)owner.selectableIds) || owner.toolGroup != null)) {
         if (CommonUtil.isEmpty((Collection<?>)owner.selectableIds)) {
            // The add entry appears only when the id is missing from the list, and the matching
            // remove entry below only when it is present, so at most one of them is shown.
            if (!FavouritesStore.getFavourites().contains(item.itemId))
               owner.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", e -> {
                  FavouritesStore.addFavourite(item.itemId);
               });
         }
         else if (!owner.selectableIds.contains(item.itemId)) {
            owner.addMenuItem(menu, owner.formatLabel("LBL_ADD_TO", owner.toolGroup.getName()), e -> {
               owner.toolGroup.getActionIds().add(item.itemId);
            });
         }

         // An existing custom tool is edited in place. Otherwise a new custom tool with a
         // generated id is built from the item's definition and registered only if its dialog was
         // not cancelled.
         CustomTool tool = ActionRegistry.getCustomTool(item.itemId);
         if (tool != null) {
            owner.addMenuItem(menu, "LBL_CUSTOMIZE", e -> {
               CustomToolDialog dialog = new CustomToolDialog(tool, false);
               dialog.showAndWait();
            });
         }
         else if (owner.showAll) {
            owner.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", e -> {
               ActionDefinition def = ActionRegistry.getDefinition(item.itemId);
               CustomTool customTool = new CustomTool(CommonUtil.generateId(), ActionRegistry.createSettings(def, null));
               CustomToolDialog dialog = new CustomToolDialog(customTool, false);
               dialog.showAndWait();
               if (dialog.isCancelled()) return;
               ActionRegistry.addCustomTool(customTool);
               if (owner.toolGroup == null) {
                  // The new tool goes just before the original item when that item is in the list,
                  // and at the end otherwise. For example, customising y in [x,y] gives [x,new,y].
                  List<String> favs = new ArrayList<>(FavouritesStore.getFavourites());
                  int idx = favs.indexOf(item.itemId);
                  if (idx < 0)
                     favs.add(customTool.getId());
                  else
                     favs.add(idx, customTool.getId());
                  FavouritesStore.setFavourites(favs);
               }
               else {
                  List<String> ids = owner.toolGroup.getActionIds();
                  int idx = ids.indexOf(item.itemId);
                  if (idx < 0)
                     ids.add(customTool.getId());
                  else
                     ids.add(idx, customTool.getId());
               }
            });
         }
         else if (CommonUtil.isEmpty((Collection<?>)owner.selectableIds)) {
            owner.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", e -> {
               ActionDefinition def = ActionRegistry.getDefinition(item.itemId);
               CustomTool customTool = new CustomTool(CommonUtil.generateId(), ActionRegistry.createSettings(def, null));
               CustomToolDialog dialog = new CustomToolDialog(customTool, false);
               dialog.showAndWait();
               if (dialog.isCancelled()) return;
               ActionRegistry.addCustomTool(customTool);
               FavouritesStore.addFavourite(customTool.getId());
            });
         }
         else {
            owner.addMenuItem(menu, owner.formatLabel("LBL_CUSTOMIZE_ADD_TO", owner.toolGroup.getName()), e -> {
               ActionDefinition def = ActionRegistry.getDefinition(item.itemId);
               CustomTool t = new CustomTool(CommonUtil.generateId(), ActionRegistry.createSettings(def, null));
               CustomToolDialog dialog = new CustomToolDialog(t, false);
               dialog.showAndWait();
               if (dialog.isCancelled()) return;
               ActionRegistry.addCustomTool(t);
               owner.toolGroup.getActionIds().add(t.getId());
            });
         }

         if (CommonUtil.isEmpty((Collection<?>)owner.selectableIds)) {
            if (FavouritesStore.getFavourites().contains(item.itemId))
               owner.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", e -> {
                  FavouritesStore.removeFavourite(item.itemId);
                  panel.rebuildItems();
                  panel.requestRepaint();
               });
         }
         else if (owner.selectableIds.contains(item.itemId)) {
            owner.addMenuItem(menu, owner.formatLabel("LBL_REMOVE_FROM", owner.toolGroup.getName()), e -> {
               owner.toolGroup.getActionIds().remove(item.itemId);
               panel.rebuildItems();
               panel.requestRepaint();
            });
         }
      }

      // The shortcut entry appears for every item, unassigned ones included, and its label shows
      // the current key combination when there is one.
      KeyCombination shortcut = ShortcutRegistry.findShortcut(item.itemId);
      String label = owner.formatLabel("LBL_ASSIGN_SHORTCUT");
      if (shortcut != null) label = owner.formatLabel("LBL_SHORTCUT", shortcut.getDisplayText());
      owner.addMenuItem(menu, label, (ActionEvent e) -> {
         ToolAction action = new ToolAction(item.itemId);
         ShortcutDialog dialog = new ShortcutDialog(action.getLongName(),
               (action.getGraphic() == null ? Icon.NO_ICON.createGraphic(20) : action.getIcon().createGraphic(20)), shortcut, item.itemId);
         dialog.showAndWait();
         // Nothing is rebound if the dialog is cancelled or returns the same KeyCombination
         // reference; otherwise the old and new shortcuts are both passed to KeyMapManager.
         if (dialog.isCancelled() || dialog.getShortcut() == shortcut) return;
         KeyMapManager.bindKey(action, shortcut, dialog.getShortcut());
      });

      // Delete is offered for any custom tool, whatever the favourite and group checks above
      // decided.
      CustomTool tool = ActionRegistry.getCustomTool(item.itemId);
      if (tool != null) {
         owner.addMenuItem(menu, "LBL_DELETE", e -> {
            ActionRegistry.removeCustomTool(item.itemId);
            panel.rebuildItems();
            panel.requestRepaint();
         });
      }
      UIUtil.showContextMenu(menu, panel.host, me);
   }
}
