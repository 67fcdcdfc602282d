/*
 * Turns mouse input on a FavouritesPanel into scrolling, drag-to-reorder of favourite tiles, hover
 * updates and a per-tile context menu. Most handlers add view.scrollY to y when the pointer is
 * inside favouritesArea, so tile hit tests run in scrolled content coordinates. onPressed picks
 * one drag mode (scrollbar, recents header or favourite tile) and records the screen point.
 * onDragged acts on that mode and moves dragStart forward on each event, and onReleased commits
 * any tile reorder to the saved favourite keys and clears all drag state.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.KeyMapManager;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import app.ui3.InstrumentChooser;

class SymbolListMouseHandler extends CellOverlay
{
  protected SymbolListMouseHandler(InstrumentChooser hostChooser, Node parent, FavouritesPanel ptable)
  {
    super(parent);
    host = hostChooser;
    view = ptable;
  }

  @Override
  public void onDragged(MouseEvent e)
  {
    // Drag deltas are measured in screen coordinates against the previous event, because dragStart
    // is replaced at the end of each call.
    Point2D pt = host.getScreenPoint(e);

    // Unlike the other handlers, this adds scrollY whatever area the pointer is in.
    view.dragPoint = host.toPoint(e.getX(), e.getY() + view.scrollY);

    if (draggingScrollbar)
    {
      double newY = pt.getY();
      double dy = newY-dragStart.getY();
      // Scales pointer travel so the thumb follows the pointer: an area 400 high with a 100-high
      // thumb gives a ratio of 4, so a 10-pixel drag scrolls 40.
      double ratio = view.favouritesArea.getHeight()/view.scrollBarBounds.getHeight();
      dy = dy*ratio;
      view.scrollFavourites(dy);
    }
    else if (draggingHeader)
    {
      // Moving the pointer left gives a positive delta; dragging from x 200 to 180 calls
      // scrollRecents(20).
      view.scrollRecents(dragStart.getX()-pt.getX());
    }
    else if (view.draggedTile != null)
    {
      view.updateDropIndicator();
      view.requestRepaint();
    }
    dragStart = pt;
  }

  @Override
  public void onReleased(MouseEvent e)
  {
    // Reorders only when a tile was dropped onto a different tile.
    if (view.draggedTile != null && view.dropTarget != null && view.draggedTile != view.dropTarget)
    {
      List<MWInstrument> favorites = InstrumentChooser.getFavoriteInstruments();
      List<String> keys = new ArrayList<>();
      // Builds the key order from the favourite instruments, dropping duplicate keys and keeping
      // the first occurrence.
      for(MWInstrument instr : favorites)
      {
        if (!keys.contains(instr.getKey()))
          keys.add(instr.getKey());
      }

      MWInstrument draggedInstrument = view.draggedTile.instrument;
      // Removes the dragged key first so dropIdx indexes the list without it; dragging A after C
      // in [A,B,C,D] gives [B,C,D], index 1+1=2, and the result is [B,C,A,D].
      keys.remove(draggedInstrument.getKey());
      int dropIdx = keys.indexOf(view.dropTarget.instrument.getKey());
      if (dropIdx >= 0)
      {
        if (view.dropAfter)
          dropIdx++;
        // A drop after the last key appends instead of inserting.
        if (dropIdx >= keys.size())
          keys.add(draggedInstrument.getKey());
        else
          keys.add(dropIdx, draggedInstrument.getKey());
      }

      PlatformSettings.setFavInstrKeys(keys);
      view.rebuildLayout();
    }
    // Drag state is cleared on every release, whether or not a drop happened.
    view.dropTarget = null;
    view.draggedTile = null;
    view.dragPoint = null;
    view.dropIndicator = null;
    draggingScrollbar = false;
    draggingHeader = false;
    view.requestRepaint();
  }

  @Override
  public void onClicked(MouseEvent ev)
  {
    view.onHover(ev.getX(), ev.getY());
    view.rightScrollHover = view.leftScrollHover = false;
  }

  @Override
  public void onExited(MouseEvent ev)
  {
    view.rightScrollHover = view.leftScrollHover = false;
    view.parentTable.setCursor(Cursor.DEFAULT.getFxCursor());
    view.onHover(ev.getX(), ev.getY());
    ev.consume();
  }

  @Override
  public void onMouseMoved(MouseEvent ev)
  {
    double x = ev.getX(), y = ev.getY();
    if (view.favouritesArea.contains(x, y))
      y = y + view.scrollY;
    view.onClick(x, y);
    ev.consume();
  }

  @Override
  public void onEntered(MouseEvent e)
  {
    view.parentTable.setCursor(Cursor.DEFAULT.getFxCursor());
    double x = e.getX(), y = e.getY();
    if (view.favouritesArea.contains(x, y))
      y += view.scrollY;
    view.onHover(x, y);
    e.consume();
  }

  @Override
  public void onPressed(MouseEvent ev)
  {
    double x = ev.getX(), y = ev.getY();
    if (view.favouritesArea.contains(x, y))
      y += view.scrollY;
    Point2D pt = host.toPoint(x, y);
    view.dropIndicator = null;
    view.dropTarget = null;
    // Looked up before the drag state is reset; only tiles that are in favouriteTiles can start a
    // tile drag.
    InstrumentTile tile = view.favouriteTileAt(pt);
    view.draggedTile = null;
    draggingScrollbar = false;
    draggingHeader = false;
    // Scroll-bar bounds are tested in raw view coordinates, while the recents area and tiles are
    // tested in the point, scrolled inside the favourites area.
    if (view.scrollBarBounds.contains(ev.getX(), ev.getY()))
    {
      draggingScrollbar = true;
    }
    else if (view.recentsArea.contains(pt))
    {
      draggingHeader = true;
    }
    else if (tile != null && view.favouriteTiles.contains(tile))
    {
      view.draggedTile = tile;
    }
    view.dragPoint = pt;
    view.requestRepaint();
    // Stored in screen coordinates to match the points that onDragged compares against.
    dragStart = host.getScreenPoint(ev);
  }

  @Override
  public void onDoubleClicked(MouseEvent e)
  {
    double x = e.getX(), y = e.getY();
    if (view.favouritesArea.contains(x, y))
      y = y + view.scrollY;
    view.onPress(x, y);
    e.consume();
  }

  @Override
  public void onScroll(ScrollEvent e)
  {
    // Both deltas are rounded and negated, so a deltaY of -40 gives dy 40.
    int dx = (int) Math.round(e.getDeltaX()) * -1;
    int dy = (int) Math.round(e.getDeltaY()) * -1;
    // Horizontal movement over the recents area scrolls the recents; otherwise vertical movement
    // scrolls the favourites when the pointer is inside favouritesArea.
    if (view.recentsArea.contains(e.getX(), e.getY()) && dx != 0)
      view.scrollRecents(dx);
    else if (view.favouritesArea.contains(e.getX(), e.getY()))
      view.scrollFavourites(dy);
    e.consume();
  }

  /** Show a right-click context menu for the tile under the cursor. */
  @Override
  public void onContextMenu(MouseEvent e)
  {
    double x = e.getX(), y = e.getY();
    if (view.favouritesArea.contains(x, y))
      y += view.scrollY;
    Point2D pt = host.toPoint(x, y);
    InstrumentTile tile = view.anyTileAt(pt);
    if (tile == null)
      return;
    ContextMenu menu = new ContextMenu();
    List<String> favKeys = PlatformSettings.getFavInstrKeys();
    // Offers add or remove depending on whether the tile's key is among the favourite keys. The
    // actions edit the list returned by PlatformSettings directly, then rebuild the layout.
    if (!favKeys.contains(tile.instrument.getKey()))
    {
      host.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", (EventHandler<ActionEvent>) ev -> {
        List<String> keys = PlatformSettings.getFavInstrKeys();
        keys.add(tile.instrument.getKey());
        view.rebuildLayout();
        view.requestRepaint();
      });
    }
    else
    {
      host.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", (EventHandler<ActionEvent>) ev -> {
        List<String> keys = PlatformSettings.getFavInstrKeys();
        keys.remove(tile.instrument.getKey());
        view.rebuildLayout();
        view.requestRepaint();
      });
    }
    // Removal from recents is offered only for tiles shown in the recents row.
    if (view.recentTiles.contains(tile))
    {
      host.addMenuItem(menu, "LBL_REMOVE_RECENTS", (EventHandler<ActionEvent>) ev -> {
        List<String> keys = PlatformSettings.getRecentInstrKeys();
        keys.remove(tile.instrument.getKey());
        view.rebuildLayout();
        view.requestRepaint();
      });
    }

    // The current shortcut, if any, is shown in the menu label and handed to the dialog.
    KeyCombination kc = KeyBindings.ShortcutRegistry.getKeyCombination(tile.getShortcutId());

    String shortCutLabel = host.getString("LBL_ASSIGN_SHORTCUT");
    if (kc != null)
      shortCutLabel = host.getString("LBL_SHORTCUT", kc.getDisplayText());
    host.addMenuItem(menu, shortCutLabel, (EventHandler<ActionEvent>) ev -> {
      KeyDialogs.ShortcutDialog kd = new KeyDialogs.ShortcutDialog(tile.getDisplaySymbol(), Icon.NO_ICON.getImage(20), kc, tile.getShortcutId());
      kd.showAndWait();
      if (kd.isCancelled()) return;
      // Cancelling, or getting back the same combination object, leaves the binding alone;
      // otherwise the old and new combinations are passed to KeyMapManager.
      if (kd.getShortcut() == kc) return;
      KeyMapManager.bindKey(new InstrumentActionId(tile.getShortcutId()), kc, kd.getShortcut());
      view.rebuildLayout();
      view.requestRepaint();
    });


    UIUtil.showContextMenu(menu, view.parentTable, e);
  }



  /**
   * Set by onPressed; onDragged reads it, so a drag depends on a press having come first.
   */
  Point2D dragStart = null;
  /**
   * At most one drag mode is active at a time; onPressed and onReleased clear both flags.
   */
  boolean draggingScrollbar = false;
  boolean draggingHeader = false;
  FavouritesPanel view;
  
  final InstrumentChooser host;
}
