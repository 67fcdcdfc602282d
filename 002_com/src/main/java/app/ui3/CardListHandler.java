/*
 * Routes pointer, scroll and context-menu events from the host canvas to a CardListView. Pointer y
 * values are shifted by the list's scrollOffset, so cards laid out in content coordinates can be
 * hit-tested directly. Drag scrolling uses lastPoint and draggingScrollBar: onMouseDoubleClick
 * sets them and onMouseMoved reads and updates them, so onMouseMoved relies on onMouseDoubleClick
 * having run first.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.ItemListStore;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.ui.draw.graph.StudyKey;

import java.awt.geom.Point2D;

import app.action.ShortcutRegistry;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import app.icons.CustomToolDialog;
import app.icons.ToolDescriptor;
import app.settings.ShortcutEditDialog;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

class CardListHandler extends InputHandler
{
  CardListView list;
  Point2D pressPoint = null, lastPoint = null;
  boolean draggingScrollBar = false;
  final ComponentMenuButton panel;

  CardListHandler(ComponentMenuButton panel, Node host, CardListView list)
  {
    super(host);
    this.panel = panel;
    this.list = list;
  }

  @Override
  public void onMouseReleased(MouseEvent e)
  {
    // Sends the event to the hover path (pressAt, which calls CardItem.handlePress), with y
    // converted to content coordinates.
    list.pressAt(e.getX(), e.getY()+list.scrollOffset);
  }

  @Override
  public void onMousePressed(MouseEvent e)
  {
    list.host.setCursor(Cursor.DEFAULT.toFxCursor());
    e.consume();
  }

  @Override
  public void onMouseDragged(MouseEvent e)
  {
    // Sends the event to the click path, which can select a card, toggle a favourite or open the
    // shortcut dialog.
    list.clickAt(e, e.getX(), e.getY()+list.scrollOffset);
    e.consume();
  }

  @Override
  public void onMouseHover(MouseEvent e)
  {
    list.host.setCursor(Cursor.DEFAULT.toFxCursor());
    list.pressAt(e.getX(), e.getY()+list.scrollOffset);
    e.consume();
  }

  @Override
  public void onMouseEnter(MouseEvent e)
  {
    // Sends the event to the pressed-state path, through releaseAt and CardItem.handleRelease.
    list.releaseAt(e.getX(), e.getY()+list.scrollOffset);
    e.consume();
  }

  @Override
  public void onMouseDoubleClick(MouseEvent e)
  {
    pressPoint = lastPoint = panel.toPoint(e);
    list.repaint();
    // Decides once per gesture whether the following moves drag the scroll-bar thumb or the
    // content itself.
    draggingScrollBar = list.scrollBarBounds.contains(e.getX(), e.getY());
  }

  @Override
  public void onMouseMoved(MouseEvent e)
  {
    // Nothing scrolls while the content fits inside the 600 px viewport.
    if (list.contentHeight <= 600.0)
      return;

    Point2D pt = panel.toPoint(e);
    double yNew = lastPoint.getY();
    double yOld = pt.getY();
    // ydif is the last y minus the current y, so moving the pointer up 10 px gives +10 and scrolls
    // the content forward, like dragging a page.
    double ydif = yNew-yOld;
    lastPoint = pt;
    if (draggingScrollBar)
    {
      double sbHeight = 600.0;
      // Thumb drags are scaled by the viewport height over the thumb height, which equals
      // contentHeight/600 while the thumb is not clamped. For example, 2400 px of content gives a
      // 150 px thumb and a ratio of 4, so dragging the thumb down 10 px scrolls 40 px. The sign is
      // flipped because the thumb moves with the pointer.
      double ratio = sbHeight/list.scrollBarBounds.getHeight();
      list.scrollBy(-ydif*ratio);
    }
    else
      list.scrollBy(ydif);
  }

  @Override
  public void onMouseWheel(MouseEvent event)
  {
    list.repaint();
  }

  @Override
  public void onScrollUpdate(ScrollEvent event)
  {
    // The wheel delta is rounded and negated, so a positive deltaY lowers scrollOffset toward the
    // top.
    int dif = (int)Math.round(event.getDeltaY()) * -1;
    list.scrollBy(dif);
    event.consume();
  }

  @Override
  public void onMouseMove(MouseEvent event)
  {

    // Builds a context menu for the card under the pointer; nothing appears over empty space.
    CardItem item = list.cardAt(panel.toLocal(event.getX(), event.getY()+list.scrollOffset));
    if (item == null) return;
    ContextMenu menu = new ContextMenu();
    // Removing a favourite rebuilds the cards, which also resets the scroll offset; adding one
    // only updates the store.
    if (!ItemListStore.getItems().contains(item.key))
      panel.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", e->{
        ItemListStore.addItem(item.key);});
    else
      panel.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", e->
      {
        ItemListStore.removeItem(item.key);
        list.rebuildCards();
        list.repaint();
      });

    // The current shortcut is captured when the menu is built and is passed to the dialog as the
    // binding to replace.
    KeyCombination shortcut = ShortcutRegistry.getShortcutById(item.getKey());
    String txt = panel.translate("LBL_ASSIGN_SHORTCUT");
    if (shortcut != null)
      txt = panel.translate("LBL_SHORTCUT", shortcut.getDisplayText());

    panel.addMenuItem(menu, txt, e->
    {
      ShortcutEditDialog dlg = new ShortcutEditDialog(item.getDisplayName(), Enums.Icon.NO_ICON.createGraphic(20), shortcut, item.getKey());
      dlg.showAndWait();
      if (!dlg.isCancelled() && dlg.getShortcut() != shortcut)
      {
        KeyMapStore.updateBinding(new StudyKey(item.getKey()), shortcut, dlg.getShortcut());
        list.repaint();
      }
    });

    panel.addMenuItem(menu, "LBL_CUSTOMIZE_ADD_TO_FAVOURITES", e->
    {
      // Creates a new custom tool with a fresh GUID from the item's descriptor. It is registered
      // and added to favourites only if the dialog is confirmed.
      ToolDescriptor descr = ComponentRegistry.getComponent(item.key);
      ComponentTool2 newTool = new ComponentTool2(Util.newGUID(), ComponentRegistry.buildModel(descr, null));
      CustomToolDialog dlg = new CustomToolDialog(newTool, false);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      ComponentRegistry.addCustom(newTool);
      ItemListStore.addItem(newTool.getUniqueId());
    });

    // Delete is offered only for keys that resolve to a custom tool.
    if (ComponentRegistry.getCustom(item.key) != null)
    {
      panel.addMenuItem(menu, "LBL_DELETE", e->
      {
        ComponentRegistry.removeCustom(item.key);
        list.rebuildCards();
        list.repaint();
      });
    }
    UIUtil.showContextMenu(menu, list.host, event);
  }
}
