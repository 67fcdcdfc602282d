/*
 * Handles mouse and scroll input for the search results list. Most callbacks add the view's
 * scrollOffset to the event y to get content coordinates and pass the point to SearchResultsView's
 * row methods. onMouseDoubleClick and onMouseMoved together drag-scroll the content, and
 * onMouseMove opens a per-row menu for favourites and shortcuts.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;

import java.awt.geom.Point2D;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

import app.action.ShortcutRegistry;
import app.settings.ShortcutEditDialog;

class RowEventHandler extends InputHandler {

    final InstrumentChooser canvas;

    SearchResultsView chart;

    Point2D pressPoint = null;
    Point2D lastPoint = null;
    /**
     * Set when the drag starts inside the scroll bar, which switches onMouseMoved to scroll-bar
     * scaling.
     */
    boolean pressedOnTopBand = false;

    RowEventHandler(InstrumentChooser canvas, Node node, SearchResultsView chart) {
        super(node);
        this.canvas = canvas;
        this.chart = chart;
    }

    @Override
    public void onMouseReleased(MouseEvent e) {
        chart.pressRow(e.getX(), e.getY() + chart.scrollOffset);
    }

    @Override
    public void onMousePressed(MouseEvent e) {
        chart.table.setCursor(Cursor.DEFAULT.getFxCursor());
        e.consume();
    }

    @Override
    public void onMouseDragged(MouseEvent e) {
        chart.releaseRow(e.getX(), e.getY() + chart.scrollOffset);
        e.consume();
    }

    @Override
    public void onMouseHover(MouseEvent me) {
        chart.table.setCursor(Cursor.DEFAULT.getFxCursor());
        chart.pressRow(me.getX(), me.getY() + chart.scrollOffset);
        me.consume();
    }

    @Override
    public void onMouseEnter(MouseEvent me) {
        chart.dragRow(me.getX(), me.getY() + chart.scrollOffset );
        me.consume();
    }

    @Override
    public void onMouseDoubleClick(MouseEvent me) {
        pressPoint = lastPoint = canvas.toPoint(me);
        chart.repaint();
        pressedOnTopBand = chart.scrollBarBounds.contains(me.getX(), me.getY());
    }

    @Override
    public void onMouseMoved(MouseEvent me) {
        // Nothing scrolls when the content fits in 350 px, and lastPoint must have been set by
        // onMouseDoubleClick. On the scroll bar the move is scaled by 350 / bar height and
        // negated, so with a 100 px bar a 10 px move down scrolls by 35. Elsewhere the content
        // follows the pointer: a 10 px move up scrolls by 10.
        if (chart.contentHeight <= 350) return;
        var pt = canvas.toPoint(me);
        double dy = lastPoint.getY() - pt.getY();
        lastPoint = pt;
        if (pressedOnTopBand) {
            double factor = 350.0 / chart.scrollBarBounds.getHeight();
            chart.scrollBy(-dy * factor);
        }
        else chart.scrollBy(dy);
    }

    @Override
    public void onMouseWheel(MouseEvent me) {
        chart.repaint();
    }

    @Override
    public void onScrollUpdate(ScrollEvent me) {
        // The rounded delta is negated, so a deltaY of 40 scrolls by -40.
        int yDelta = (int)Math.round(me.getDeltaY()) * -1;
        chart.scrollBy(yDelta);
        me.consume();
    }

    @Override
    public void onMouseMove(MouseEvent me) {
        var pt = canvas.toLocal(me.getX(), me.getY() + chart.scrollOffset);
        var element = chart.rowAt(pt);
        // No menu is shown when the point hits no row.
        if (element == null) return;
        ContextMenu menu = new ContextMenu();
        if (!AppConfig.getFavouriteKeys().contains(element.instrument.getKey())) {
            canvas.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", e -> {
                // Adding uses the key of the instance from MWInstrument.create, while removal uses
                // the row's key directly.
                var inst = MWInstrument.create(element.instrument);
                AppConfig.getFavouriteKeys().add(inst.getKey());
                chart.repaint();
            });
        }
        else {
            canvas.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", e -> {
                AppConfig.getFavouriteKeys().remove(element.instrument.getKey());
                chart.repaint();
            });
        }

        // The shortcut id is the row's SYMBOL: key, and the item shows the bound shortcut when
        // there is one.
        var shortcut = ShortcutRegistry.getShortcutById(element.getSymbolKey());
        var shortcutStr = canvas.translate("LBL_ASSIGN_SHORTCUT");
        if (shortcut != null) shortcutStr = canvas.translate("LBL_SHORTCUT", shortcut.getDisplayText());
        canvas.addMenuItem(menu, shortcutStr, e -> {
            var instrument = MWInstrument.create(element.instrument);
            var dlg = new ShortcutEditDialog(element.getDisplaySymbol(), Icon.NO_ICON.getImage(20), shortcut, element.getSymbolKey());
            dlg.showAndWait();
            // Nothing is rebound if the dialog is cancelled or returns the same shortcut object;
            // otherwise the binding moves from the old shortcut to the new one.
            if (dlg.isCancelled() || dlg.getShortcut() == shortcut) return;
            KeyMapStore.updateBinding(new InstrumentActionId(element.getSymbolKey()), shortcut, dlg.getShortcut());
            chart.repaint();
        });
        UIUtil.showContextMenu(menu, chart.table, me);
    }
}
