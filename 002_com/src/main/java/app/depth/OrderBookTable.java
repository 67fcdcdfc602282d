/*
 * Handles mouse and scroll input on the order book table of a DepthBookTable. A click copies the
 * clicked row's bid or ask price into the owner's data context. Shortcut-scrolling changes the
 * stored row height. Mouse movement builds and shows a menu of preferences and display toggles.
 * Each settings change is followed by notifyUpdated on the owner's settings so the table can
 * react.
 */
package app.depth;

import settings.DoubleValueInfo;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TableMouseHandler;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

class OrderBookTable extends TableMouseHandler {

    final DepthBookTable owner;

    public OrderBookTable(DepthBookTable owner0, Node parent, Table table) {
        super(parent, table);
        owner = owner0;
        // Clicks that land outside any row arrive with a null object and are ignored.
        this.setClickHandler((e, obj) -> {
            if (obj == null) return;
            var row = (OrderBookRow) obj;
            TableColumn2 col = table.getColumnAt(e.getX());
            // The bid price is the default; it switches to the ask only when the column under the
            // click has a data key starting with "ask". A click on an "askSize" column picks
            // askPrice, while a click where no column exists keeps the bid.
            float price = row.bidPrice;
            if (col != null && col.getDataKey().startsWith("ask")) {
                price = row.askPrice;
            }
            owner0.dataContext.priceProperty().set(price);
        });
    }

    @Override
    public void onScrollUpdate(ScrollEvent e) {
        // scrolling with the modifier held changes the row height
        if (UIUtil.isShortcutDown(e)) {
            // The step is one unit per scroll event whatever the delta size: a negative delta
            // lowers a height of 20 to 19, and any other delta raises it to 21.
            int amt = 1;
            if (e.getDeltaY() < 0) amt = -1;
            owner.settings.set("rowHeight", new DoubleValueInfo(owner.getRowHeight() + amt));
            owner.settings.notifyUpdated();
        }
        else super.onScrollUpdate(e);
    }

    @Override
    public void onMouseMove(MouseEvent e) {
        // A new menu is built on every call, so the check marks show the settings at that moment.
        var menu = new ContextMenu();
        var dataContext = owner.dataContext;
        dataContext.addMenuItem(menu, "ORDER_BOOK_PREFERENCES", Enums.Icon.PREFERENCES, a -> dataContext.showPreferences());
        var instrument = owner.ticker.getInstrument();
        dataContext.addMenuItem(menu, "EDIT_INSTRUMENT", a -> GlobalActions.openInstrumentWizard(instrument));

        // cross trading
        if (!dataContext.isCrossTradeDisabled() && SymbolUtil.isMicroEligibleFuture(instrument) && FeatureAccess.isTrade()) {
            var micrInstrument = SymbolUtil.toMicroInstrument(instrument);
            if (micrInstrument != null) {
                dataContext.addCheckItem(menu, ChartUtil.getString("LBL_CROSS_TRADE", micrInstrument.getSymbol()), dataContext.isCrossTradeEnabled(), a -> dataContext.setCrossTradeEnabled(!dataContext.isCrossTradeEnabled()));
            }
        }
        // Each toggle inverts the stored boolean and then notifies listeners; the item's check
        // state is read when the menu is built.
        dataContext.addCheckItem(menu, "LBL_SHOW_TB", owner.settings.is("tb"), a -> {
            owner.settings.set("tb", !owner.settings.is("tb"));
            owner.settings.notifyUpdated();
        });
        dataContext.addCheckItem(menu, "LBL_SHOW_QS", owner.settings.is("qs"), a -> {
            owner.settings.set("qs", !owner.settings.is("qs"));
            owner.settings.notifyUpdated();
        });
        dataContext.addCheckItem(menu, "LBL_SHOW_HEADER", owner.settings.is("header"), a -> {
            owner.settings.set("header", !owner.settings.is("header"));
            owner.settings.notifyUpdated();
        });
        dataContext.addCheckItem(menu, "LBL_SHOW_TOTALS", owner.settings.is("totals"), a -> {
            owner.settings.set("totals", !owner.settings.is("totals"));
            owner.settings.notifyUpdated();
        });
        dataContext.addCheckItem(menu, "LBL_SHOW_BOTTOM_PANEL", owner.settings.isBottomPanelVisible(), a -> {
            owner.settings.setBottomPanelVisible(!owner.settings.isBottomPanelVisible());
            owner.settings.notifyUpdated();
        });
        dataContext.addCheckItem(menu, "LBL_SHOW_VSCROLL", owner.settings.isVScrollVisible(), a -> {
            owner.settings.setVScrollVisible(!owner.settings.isVScrollVisible());
            owner.settings.notifyUpdated();
        });
        // The menu opens at the mouse event's screen position.
        menu.show(getNode(), e.getScreenX(), e.getScreenY());
    }
}
