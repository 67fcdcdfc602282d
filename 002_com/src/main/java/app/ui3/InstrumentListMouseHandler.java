/*
 * Handles pointer and scroll input for the favourites and recents panel of the instrument chooser.
 * onMouseDoubleClick starts a gesture: it decides whether the pointer is on the scrollbar, the
 * recents strip or a favourite cell, and it records dragStart. onMouseMoved then scrolls, or moves
 * the drop target, by the distance since the last point. onMouseWheel ends the gesture: it writes
 * a reordered favourites key list to AppConfig and clears all drag state. Most other handlers add
 * view.scrollOffset to points inside favoritesArea, so the view gets favourites content
 * coordinates, and then pass the point on as a hover, press or click. onMouseMove opens a context
 * menu that toggles a favourite or edits its shortcut.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;
import app.action.ShortcutRegistry;
import app.settings.ShortcutEditDialog;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

class InstrumentListMouseHandler extends InputHandler {
    /**
     * Chooser that converts event and viewport coordinates and builds menu items; it is shared
     * with the view and never replaced.
     */
    final InstrumentChooser popup;
    FavoritesPanel view;

    /**
     * Pointer position from the previous step of the gesture. It stays null until
     * onMouseDoubleClick sets it, which also sets the flags that onMouseMoved relies on.
     */
    Point2D dragStart = null;
    /**
     * At most one of dragScrollbar, dragHorizontal and a non-null view.draggedCell is set, because
     * the choice is made in a single if/else chain.
     */
    boolean dragScrollbar = false;
    boolean dragHorizontal = false;

    protected InstrumentListMouseHandler(InstrumentChooser popup, Node node, FavoritesPanel view) {
        super(node);
        this.popup = popup;
        this.view = view;
    }

    @Override
    public void onMouseDoubleClick(MouseEvent e) {
        // Inside the favourites area the scroll offset is added before converting, so the point
        // is in favourites content coordinates and not viewport coordinates.
        double x = e.getX(), y = e.getY();
        if (view.favoritesArea.contains(x, y))
            y += view.scrollOffset;
        Point2D pt = popup.toLocal(x, y);
        // Clear any drop indicator left from an earlier gesture before the new one starts.
        view.dropIndicator = null;
        view.dropTarget = null;

        FavoriteCell cell = view.favoriteCellAt(pt);
        view.draggedCell = null;
        dragScrollbar = false;
        dragHorizontal = false;
        // The scrollbar test uses raw event coordinates, while the recents and cell tests use the
        // converted point; the checks run in priority order of scrollbar, then recents, then
        // favourite cell.
        if (view.scrollBarArea.contains(e.getX(), e.getY()))
            dragScrollbar = true;
        else if (view.recentsArea.contains(pt))
            dragHorizontal = true;
        else if (cell != null && view.favoriteCells.contains(cell))
            view.draggedCell = cell;
        view.mousePoint = pt;
        view.refresh();
        // The start point is taken with pointOf and not from pt, so it matches the points that
        // onMouseMoved later compares against it.
        dragStart = popup.pointOf(e);
    }

    @Override
    public void onMouseMoved(MouseEvent e) {
        Point2D p = popup.pointOf(e);
        view.mousePoint = popup.toLocal(e.getX(), e.getY() + view.scrollOffset);
        if (dragScrollbar) {
            // Pointer travel on the scrollbar is scaled by the viewport to scrollbar-area ratio;
            // for example, 10 px of travel with a 300 px viewport and a 150 px area scrolls the
            // favourites by 20.
            double delta = p.getY() - dragStart.getY();
            double viewportH = view.favoritesArea.getHeight();
            double scrollRange = view.scrollBarArea.getHeight();
            view.scrollFavorites(delta * (viewportH / scrollRange));
        } else if (dragHorizontal) {
            // The start minus the current x gives a reversed delta: moving the pointer 15 px to
            // the left scrolls the recents by +15.
            view.scrollRecents(dragStart.getX() - p.getX());
        } else if (view.draggedCell != null) {
            view.updateDropTarget();
            view.refresh();
        }
        // The stored point moves forward on each step, so each delta is incremental; without this,
        // the scroll amount would grow by the whole distance travelled on every move.
        dragStart = p;
    }

    @Override
    public void onMouseWheel(MouseEvent e) {
        // Reordering only happens when a cell is being dragged onto a different cell; in every
        // case the gesture state is reset below.
        if (view.draggedCell != null && view.dropTarget != null && view.draggedCell != view.dropTarget) {
            // Reorder the favourites: move the dragged instrument next to the drop target
            List<MWInstrument> favs = InstrumentChooser.loadFavoriteInstruments();
            // Keys are deduplicated and keep the order of their first appearance, so each
            // instrument appears once in the saved list.
            List<String> list = new ArrayList<>();
            for (MWInstrument i : favs)
                if (!list.contains(i.getKey()))
                    list.add(i.getKey());

            // The dragged key is removed before the target is looked up, so the index ignores it.
            // Example: [A,B,C,D], A dropped after C, becomes [B,C,D]; C is at 1, dropAfter makes
            // 2, and the result is [B,C,A,D].
            list.remove(view.draggedCell.instrument.getKey());
            int pos = list.indexOf(view.dropTarget.instrument.getKey());
            if (pos >= 0) {
                if (view.dropAfter)
                    pos++;
                // A drop after the last key gives pos == size, so the key is appended; add(pos,
                // ...) would also accept this index.
                if (pos >= list.size())
                    list.add(view.draggedCell.instrument.getKey());
                else
                    list.add(pos, view.draggedCell.instrument.getKey());
            }
            // Save the new order, then rebuild the cells from it.
            AppConfig.setFavInstrKeys(list);
            view.layoutCells();
        }
        // Reset every gesture field so the next move starts with no drag, scroll or drop target.
        view.dropTarget = null;
        view.draggedCell = null;
        view.mousePoint = null;
        view.dropIndicator = null;
        dragScrollbar = false;
        dragHorizontal = false;
        view.refresh();
    }

    /**
     * The event coordinates are passed on without the favourites scroll offset.
     */
    @Override
    public void onMouseReleased(MouseEvent e) {
        view.dispatchHover(e.getX(), e.getY());
    }

    /**
     * Reset the cursor and consume the event so it goes no further than this handler.
     */
    @Override
    public void onMousePressed(MouseEvent e) {
        view.getModel().setCursor(Cursor.DEFAULT.toCursor());
        e.consume();
    }

    /**
     * The point is converted to favourites content coordinates inside favoritesArea and then sent
     * to the view as a click.
     */
    @Override
    public void onMouseDragged(MouseEvent e) {
        double x = e.getX(), y = e.getY();
        if (view.favoritesArea.contains(x, y)) {
            y += +view.scrollOffset;
        }
        view.dispatchClick(x, y);
        e.consume();
    }

    @Override
    public void onMouseHover(MouseEvent e) {
        view.getModel().setCursor(Cursor.DEFAULT.toCursor());
        double x = e.getX(), y = e.getY();
        if (view.favoritesArea.contains(x, y)) {
            y += view.scrollOffset;
        }
        view.dispatchHover(x, y);
        e.consume();
    }

    /**
     * Same conversion as the hover path, but the point is sent to the view as a press.
     */
    @Override
    public void onMouseEnter(MouseEvent e) {
        double x = e.getX(), y = e.getY();
        if (view.favoritesArea.contains(x, y)) {
            y += view.scrollOffset;
        }
        view.dispatchPress(x, y);
        e.consume();
    }

    @Override
    public void onScrollUpdate(ScrollEvent e) {
        // Deltas are rounded and negated; for example, a deltaY of 40 scrolls the favourites by
        // -40.
        int hDelta = (int) Math.round(e.getDeltaX()) * -1;
        int vDelta = (int) Math.round(e.getDeltaY()) * -1;
        // Horizontal scrolling over recents only applies when hDelta is nonzero; otherwise the
        // favourites check runs, so a vertical scroll over recents has an effect only where it
        // overlaps favoritesArea.
        if (view.recentsArea.contains(e.getX(), e.getY()) && hDelta != 0)
            view.scrollRecents(hDelta);
        else if (view.favoritesArea.contains(e.getX(), e.getY()))
            view.scrollFavorites(vDelta);
        e.consume();
    }

    /**
     * Builds a context menu for the favourite cell under the pointer; nothing is shown when no
     * cell is hit.
     */
    @Override
    public void onMouseMove(MouseEvent e) {
        double x = e.getX(), y = e.getY();
        if (view.favoritesArea.contains(x, y))
            y += view.scrollOffset;
        Point2D p = popup.toLocal(x, y);
        FavoriteCell c = view.cellAt(p);
        if (c == null)
            return;

        ContextMenu menu = new ContextMenu();
        // Only one toggle item is offered: add when the key is not in the list returned by
        // getFavoriteKeys, remove when it is. The lambdas change that same list and relay the
        // cells.
        if (!AppConfig.getFavoriteKeys().contains(c.instrument.getKey())) {
            popup.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", event -> {
                AppConfig.getFavoriteKeys().add(c.instrument.getKey());
                view.layoutCells();
                view.refresh();
            });
        } else {
            popup.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", event -> {
                AppConfig.getFavoriteKeys().remove(c.instrument.getKey());
                view.layoutCells();
                view.refresh();
            });
        }

        // kc is null when no shortcut is bound; in that case the item reads as an assign label
        // instead of showing the key text.
        KeyCombination kc = ShortcutRegistry.getShortcutById(c.getShortcutKey());
        String label = popup.translate("LBL_ASSIGN_SHORTCUT");
        if (kc != null)
            label = popup.translate("LBL_SHORTCUT", kc.getDisplayText());

        popup.addMenuItem(menu, label, event -> {
            ShortcutEditDialog dlg = new ShortcutEditDialog(c.getDisplayName(), Icon.NO_ICON.createIcon(20), kc, c.getShortcutKey());
            dlg.showAndWait();
            // A cancelled dialog changes nothing; otherwise the binding for this cell's action id
            // goes from kc to the chosen shortcut, and the cells are relaid so the new key shows.
            if (!dlg.isCancelled() && dlg.getShortcut() != kc) {
                InstrumentActionId actionId = new InstrumentActionId(c.getShortcutKey());
                KeyMapStore.updateBinding(actionId, kc, dlg.getShortcut());
                view.layoutCells();
                view.refresh();
            }
        });

        // The menu is built fresh on every call and shown at the event position against the view's
        // model.
        UIUtil.showContextMenu(menu, view.getModel(), e);
    }
}
