/*
 * Turns JavaFX mouse and scroll events on the popup canvas into RecentsPanel state.
 * onMouseDoubleClick starts either a drag of a favourite (pressedItem) or a drag-scroll of the
 * recents row (dragging). onMouseMoved then updates the drop target or scrolls by the horizontal
 * delta. onMouseWheel writes the new favourite order to AppConfig and clears all drag state. Other
 * handlers forward to the panel's hover, press and release dispatch or open a context menu for
 * favourites and shortcuts.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.graph.GraphKeyAction;

import app.action.ShortcutRegistry;
import app.settings.ShortcutEditDialog;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

class RecentsMouseHandler extends InputHandler {

  RecentsPanel panel;
  /**
   * Set in onMouseDoubleClick and read by onMouseMoved for the horizontal delta, which needs it
   * non-null.
   */
  Point2D lastPoint = null;
  final BarSizeMenuButton host;

  protected RecentsMouseHandler(BarSizeMenuButton host, Node node, RecentsPanel panel) {
    super(node);
    this.host = host;
    this.panel = panel;
  }

  @Override
  public void onMouseDoubleClick(MouseEvent e) {
    var p = host.eventPoint(e);
    panel.dropIndicator = null;
    panel.dropTarget = null;
    var item = panel.itemAt(p);
    panel.pressedItem = null;
    panel.dragging = false;
    if (item != null) {
      // A favourite starts a reorder drag; any other item inside the recents scroll area starts a
      // drag-scroll instead.
      if (panel.favouriteItems.contains(item)) {
        panel.pressedItem = item;
      } else if (panel.scrollArea.contains(host.toPoint(e.getX(), e.getY() + panel.scrollY))) {
        panel.dragging = true;
      }
    }
    panel.mousePoint = p;
    panel.requestRepaint();
    lastPoint = p;
  }

  @Override
  public void onMouseMoved(MouseEvent e) {
    var p = host.eventPoint(e);
    panel.mousePoint = p;
    if (panel.pressedItem != null) {
      panel.updateDropTarget();
      panel.requestRepaint();
    }
    // The delta is positive when the pointer moves left: going from x 100 to 80 gives 20, which
    // scrolls the recents row 20 px further.
    double delta = lastPoint.getX() - p.getX();
    lastPoint = p;
    if (panel.dragging) {
      panel.scrollBy(delta);
    }
  }

  @Override
  public void onMouseWheel(MouseEvent e) {
    // Commits only when a favourite was dropped on a different favourite; the state below is
    // cleared in every case.
    if (panel.pressedItem != null && panel.dropTarget != null && panel.pressedItem != panel.dropTarget) {
      var items = host.getFavoriteSizes();
      var newItems = new ArrayList<BarSize>();
      // Copies the favourites without duplicates so indexOf finds a single position.
      for (var item : items)
        if (!newItems.contains(item))
          newItems.add(item);
      var dragItem = panel.pressedItem.barSize;
      newItems.remove(dragItem);
      int index = newItems.indexOf(panel.dropTarget.barSize);
      if (index >= 0) {
        // Example: for [A, B, C] with A dropped on the right half of C, removal leaves [B, C] and
        // C is at 1. dropAfter makes the index 2, which equals the size, so A is appended, giving
        // [B, C, A].
        if (panel.dropAfter)
          index++;
        if (index >= newItems.size())
          newItems.add(dragItem);
        else
          newItems.add(index, dragItem);
      }
      AppConfig.setFavBarSizes(newItems);
      panel.rebuildItems();
    }
    panel.dropTarget = null;
    panel.pressedItem = null;
    panel.mousePoint = null;
    panel.dropIndicator = null;
    panel.dragging = false;
    panel.requestRepaint();
  }

  @Override
  public void onMouseReleased(MouseEvent e) {
    panel.onMouseHover(e.getX(), e.getY());
  }

  @Override
  public void onMousePressed(MouseEvent e) {
    panel.panel.setCursor(Cursor.DEFAULT.toCursor());
    e.consume();
  }

  @Override
  public void onMouseDragged(MouseEvent e) {
    // Forwards to release dispatch, which can select an item and hide the popup.
    panel.onMouseRelease(e.getX(), e.getY());
    e.consume();
  }

  @Override
  public void onMouseHover(MouseEvent e) {
    panel.panel.setCursor(Cursor.DEFAULT.toCursor());
    panel.onMouseHover(e.getX(), e.getY());
    e.consume();
  }

  @Override
  public void onMouseEnter(MouseEvent e) {
    panel.onMousePress(e.getX(), e.getY());
    e.consume();
  }

  @Override
  public void onScrollUpdate(ScrollEvent e) {
    // The horizontal delta is rounded, then negated, so deltaX 2.6 becomes -3. A zero amount
    // returns without consuming the event.
    int amount = (int)Math.round(e.getDeltaX()) * -1;
    if (amount == 0)
      return;
    if (panel.scrollArea.contains(e.getX(), e.getY() + panel.scrollY))
      panel.scrollBy(amount);
    e.consume();
  }

  /**
   * Opens a context menu for the item under the pointer. Bar-size items get an add or remove entry
   * that depends on current favourite membership. Every item gets an entry to assign or change its
   * shortcut, labelled with the current binding when one exists.
   */
  @Override
  public void onMouseMove(MouseEvent e) {
    var item = panel.itemAt(host.eventPoint(e));
    if (item == null) return;

    var menu = new ContextMenu();
    if (item.barSize != null) {
      if (!AppConfig.getFavoriteBarSizes().contains(item.barSize)) {
        host.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", ev -> {
          AppConfig.getFavoriteBarSizes().add(item.barSize);
          panel.rebuildItems();
          panel.requestRepaint();
        });
      } else {
        host.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", ev -> {
          AppConfig.getFavoriteBarSizes().remove(item.barSize);
          panel.rebuildItems();
          panel.requestRepaint();
        });
      }
    }

    var shortcut = ShortcutRegistry.getShortcutById(item.getShortcutKey());
    var label =  host.formatLocalized("LBL_ASSIGN_SHORTCUT");
    if (shortcut != null)
      label = host.formatLocalized("LBL_SHORTCUT", shortcut.getDisplayText());
    host.addMenuItem(menu, label, ev -> {
      var dlg = new ShortcutEditDialog(item.getLabel(), Icon.NO_ICON.getIcon(20), shortcut, item.getShortcutKey());
      dlg.showAndWait();
      // Rebuilds only when a different shortcut was confirmed, so the icons show the new binding.
      if (!dlg.isCancelled() && dlg.getShortcut() != shortcut) {
        KeyMapStore.updateBinding(new GraphKeyAction(item.getShortcutKey()), shortcut, dlg.getShortcut());
        panel.rebuildItems();
        panel.requestRepaint();
      }
    });

    UIUtil.showContextMenu(menu, panel.panel, e);
  }

}
