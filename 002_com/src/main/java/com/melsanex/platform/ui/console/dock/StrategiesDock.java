/*
 * Lists registered trading strategies in a table with one StrategyRow per strategy, showing P&L
 * columns and buttons that bring a strategy's chart forward or toggle whether it is active. The
 * strategy registry and the refresh callbacks of open docks sit in two static FileCacheLock lists
 * shared by all instances. addStrategy and removeStrategy change the registry and then run every
 * callback, and each callback queues a rebuild of its dock's rows through UIUtil.runLater. Rows
 * subscribe the dock's listeners to their strategy, so property changes schedule a delayed repaint
 * rather than a rebuild; rows are unsubscribed when replaced and when the dock is destroyed.
 */
package com.melsanex.platform.ui.console.dock;

import app.order.ui.AccountFilter;
import app.order.ui.AccountFilterCombo;
import app.action.ControlFactory;
import app.ui.ChartContext;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ButtonColumn;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;
import com.melsanex.platform.ui.watchlist.StationPanel;
import app.ui3.WindowFrame;
import app.study.Strategy;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.HBox;

public class StrategiesDock extends ConsoleDockable {
    /**
     * Set to null by destroy; the update task and refreshRows check for that.
     */
    GridTable table;
    /**
     * Strategy registry shared by every dock instance.
     */
    static FileCacheLock strategies = new FileCacheLock();
    /**
     * Refresh callbacks of every open dock, run after each registry change.
     */
    static FileCacheLock listeners = new FileCacheLock();
    private AccountFilterCombo accountSelector;
    private Runnable refreshTask = () -> refreshRowsAsync();
    /**
     * The field is copied into a local before the null check, so the check and the repaint call
     * see the same reference.
     */
    private Runnable tableUpdateTask = () -> { GridTable t = table; if (t != null) t.scheduleRepaint(); };

    public static List getStrategies() { return strategies.getItems(); }
    /** Whether any strategy in the registry is active. */
    public static boolean hasActive() {
        for (Strategy s : (List<Strategy>)strategies.getItems()) {
            if (s.isActive()) return true;
        }
        return false;
    }
    public static void addStrategy(Strategy w) {
        // Duplicates are ignored and trigger no callbacks; in the same way, removing a strategy
        // that is not registered does nothing.
        if (strategies.contains(w)) return;
        strategies.add(w);
        for (Runnable r : (List<Runnable>)listeners.getItems()) {
            r.run();
        }
    }
    public static void removeStrategy(Strategy w) {
        if (strategies.contains(w) == false) return;
        strategies.remove(w);
        for (Runnable r : (List<Runnable>)listeners.getItems()) {
            r.run();
        }
    }

    public StrategiesDock() {
        this(null);
    }

    StrategiesDock(TableSettings settings) {
        super("LBL_STRATEGIES");
        setKey("strategiesFactory");
        setIcon(Icon.STUDY);

        accountSelector  = new AccountFilterCombo();
        // Changing the account filter rebuilds the rows.
        accountSelector.valueProperty().addListener((obs, old, val) -> refreshRowsAsync());
        HBox.setMargin(accountSelector, createInsets(0, 0, 1, 0));
        // The filter combo is registered as a named action but starts hidden.
        addNamedAction("LBL_FILTER_BY_ACCOUNT", (ControlFactory) vertical -> wrapNodes(accountSelector)).setVisible(false);

        // Pops out a copy: the dock is serialized through its factory and deserialized into a new
        // dock shown in a StationPanel, so the copy starts with the same table settings.
        addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> new StationPanel(getFactory().deserialize(getFactory().serialize(this))).show());

        List<TableColumn2> cols = new ArrayList<TableColumn2>();
        cols.add(new BaseCell2("name", localize("LBL_STRATEGY_NAME"), 200));
        cols.add(new BaseCell2("status", localize("LBL_STATUS"), 80, Align.MIDDLE));
        cols.add(new BaseCell2("account", localize("LBL_ACCOUNT"), 100));
        cols.add(new BaseCell2("position", localize("LBL_POSITION"), 100, Align.RIGHT));
        cols.add(new BaseCell2("entryPrice", localize("LBL_ENTRY_PRICE"), 100, Align.RIGHT));
        cols.add(new ThresholdColumn("unrealizedPL", localize("LBL_UNREALIZED_PL"), 100, 0.01));
        cols.add(new ThresholdColumn("realizedPL", localize("LBL_REALIZED_PL"), 100, 0.01));
        cols.add(new ThresholdColumn("totalPL", localize("LBL_TOTAL_PL"), 100, 0.01));

        // Chart button: acts only when the strategy's chart exists, is not destroyed and has a
        // window. It then notifies the frame, de-iconifies it, raises it, and points the chart
        // context at the graph's instrument when they differ. Every path returns null.
        cols.add(new ButtonColumn("chart", localize("LBL_CHART"), 75, cellEvent -> Colors.getBuyBtnBlue(), cellEvent -> { CompositeGraph g = ((StrategyRow)cellEvent.getValue()).strategy.getPanelComponent(); CompositeGraph chart = g != null && !g.isDestroyed() ? g : null; if (chart == null) return null; ChartContext ctx = chart.getChartContext(); WindowFrame frame = ctx.getWindowHolder().getWindow(); if (frame == null) return null; frame.onGraphReady(chart); if (frame.isIconified()) frame.setIconified(false); frame.toFront(); if (ctx.getInstrument() != chart.getGraphContext().getInstrument()) ctx.setInstrument(chart.getGraphContext().getInstrument()); return null;}));
        // Toggle button: while the strategy is active it shows the cancel colour, black text and
        // the Deactivate label; otherwise it shows the buy colour, white text and the Activate
        // label. A click flips the state.
        cols.add(new ButtonColumn("deactivate", "", 90, cellEvent -> ((StrategyRow)cellEvent.getValue()).strategy.isActive() ? Colors.getCancelBtn() :Colors.getBuyBtn(), cellEvent -> ((StrategyRow)cellEvent.getValue()).strategy.isActive() ? Colors.black : Colors.white, cellEvent -> ((StrategyRow)cellEvent.getValue()).strategy.isActive() ? localize("LBL_DEACTIVATE") : localize("LBL_ACTIVATE"), cellEvent -> { Strategy strategy = ((StrategyRow)cellEvent.getValue()).strategy; if (strategy.isActive()) strategy.deactivate();  else strategy.activate(); return null;}));

        // With no saved settings, the column layout is taken from the columns themselves.
        if (settings == null) settings = TableSettings.fromColumns(cols);
        table = new GridTable(settings, cols);
        setCenterNode(((Table)table).getNode());
        // The first fill runs synchronously here, before the registry callback is added.
        refreshRows();
        listeners.add(refreshTask);
    }

    @Override
    public void destroy() {
        // The callback is removed so registry changes no longer rebuild this dock; the rows are
        // then unsubscribed so their strategies stop scheduling repaints for it.
        super.destroy();
        listeners.remove(refreshTask);
        if (table == null) return;
        for (StrategyRow row : (List<StrategyRow>)table.getDataRows()) row.unsubscribe();
        if (table != null) table.destroy();
        table = null;
    }

    /**
     * One listener instance shared by all rows of this dock, so each row can later remove exactly
     * what it added.
     */
    Runnable scheduleAction = () -> scheduleTableUpdate();
    PropertyChangeListener changeListener = e -> scheduleTableUpdate();

    private void scheduleTableUpdate() {
        // A change requests a repaint through Globals.submitUpdateDelayed with a 100 ms delay
        // instead of repainting at once.
        Globals.submitUpdateDelayed(tableUpdateTask, 100);
    }

    private void refreshRows() {
        GridTable table = this.table;
        if (table == null) return;
        List<StrategyRow> data = new ArrayList<>();
        AccountFilter filter = accountSelector.getValue();
        for (Strategy s : (List<Strategy>)StrategiesDock.strategies.getItems()) {
            // A strategy is kept when no filter is chosen, or when the filter matches the account
            // found for its account id.
            if (filter != null) {
                if (filter.matches(ServiceManager.findAccount(s.getAccountId())) == false) continue;
            }
            data.add(new StrategyRow(this, s));
        }
        // Old rows are copied before setItems and unsubscribed only after the new rows, which
        // subscribed in their constructors, are in place; the title then shows the count, e.g.
        // three rows give "(3)" after the label.
        List<StrategyRow> old = new ArrayList(table.getDataRows());
        table.setItems(data);
        for (StrategyRow row : old) row.unsubscribe();
        setTitle(localize("LBL_STRATEGIES") + " ("+table.getDataRows().size()+")");
    }

    @Override
    public void onFocus() {
        if (table == null) { return;}
        setTitle(localize("LBL_STRATEGIES") + " ("+table.getDataRows().size()+")");
    }

    private void refreshRowsAsync() {
        // Defers the rebuild with UIUtil.runLater.
        UIUtil.runLater((Runnable) () -> refreshRows());
    }

    public static DockFactory getFactory() { return new StrategiesDockFactory(); }
}
