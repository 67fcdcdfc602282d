/*
 * Gathers the journal's order entries for the chart's account and instrument into one PathSeries
 * per perm id, and keeps a map of quantity deltas keyed by rounded order time and price.
 * calculateValues registers this study on the chart's visible range, the graph model state and the
 * journal directory, reads the settings and runs the first full rebuild. A range or state change
 * hands a fresh rebuild to LocaleSupport.execute, while each new journal entry is applied
 * incrementally in onJournalEntry. rebuild filters and groups entries outside the lock, then
 * publishes both maps under lock only if its generation token is still current.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.common.Enums.JournalType;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.databean.JournalEntry;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.ui.draw.graph.BaseGraph;

import app.study.ChartDataContext;
import journal.JournalListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Order History. Collects the journal's order entries for the chart's account and instrument,
 * grouped by perm id, along with size totals per (time, price).
 */
@StudyHeader(
    namespace = "com.melsanex",
    id = "ORDER_HISTORY",
    rb = "com.melsanex.platform.premium_study.nls.strings",
    name = "TITLE_ORDER_HISTORY",
    desc = "DESC_ORDER_HISTORY",
    overlay = true,
    supportsBarUpdates = false,
    supportsRealValues = false)
public class OrderHistoryStudy extends Study implements ChangeListener, JournalListener {
    /**
     * Each key names one setting in initialize, the quick settings list and the reads in
     * calculateValues, so all three must use the same strings.
     */
    static final String BUY_PATH_KEY = "bo";
    static final String SELL_PATH_KEY = "so";
    static final String PRICE_LABELS_KEY = "spl";
    static final String QUANTITY_LABELS_KEY = "sql";
    static final String TIF_LABELS_KEY = "stl";

    /**
     * Volatile because onJournalEntry and rebuild read it apart from calculateValues, which is
     * where it is assigned.
     */
    volatile ChartDataContext dataContext;
    FontInfo font;
    PathInfo buyPath;
    PathInfo sellPath;
    boolean showPriceLabels = true;
    boolean showQuantityLabels = true;
    boolean showTifLabels = true;

    /**
     * Guards the incremental edits to both maps and the swap of both map references, so a reader
     * holding it sees a matching pair.
     */
    final Object lock = new Object();
    /**
     * Maps perm id to PathSeries; rebuild replaces the whole map, and onJournalEntry adds to the
     * current one.
     */
    volatile Map ordersByPermId = new HashMap();
    private volatile Map sizeByLabel = new HashMap();
    /**
     * Stays false when rebuild exits early or finds no entries, so every later calculateValues
     * call retries the full rebuild.
     */
    private volatile boolean loaded = false;
    /** Identifies the latest rebuild(); an older rebuild drops its result if this has changed. */
    private volatile Object generation;

    /**
     * Created once; calculateValues passes this same instance to addFigure on every calculation.
     */
    private Figure figure = new HitPart(this);

    @Override
    public void initialize(Defaults defaults) {
        SettingsDescriptor sd = createSD();

        SettingGroup g = sd.addTab(get("TAB_GENERAL")).addGroup("", false);
        g.addRow(new PathDescriptor(BUY_PATH_KEY, get("LBL_BUY_ORDERS"), defaults.getGreenLine(), 3.0f, null, true, false, true));
        g.addRow(new PathDescriptor(SELL_PATH_KEY, get("LBL_SELL_ORDERS"), defaults.getRedLine(), 3.0f, null, true, false, true));
        g.addRow(new BooleanDescriptor(PRICE_LABELS_KEY, get("LBL_SHOW_PRICE_CHANGE_LABELS"), true, false));
        g.addRow(new BooleanDescriptor(QUANTITY_LABELS_KEY, get("LBL_SHOW_QUANTITY_CHANGE_LABELS"), true, false));
        g.addRow(new BooleanDescriptor(TIF_LABELS_KEY, get("LBL_SHOW_TIF_CHANGE_LABELS"), true, false));
        g.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont()));

        sd.addQuickSettings(BUY_PATH_KEY, SELL_PATH_KEY, PRICE_LABELS_KEY, QUANTITY_LABELS_KEY, TIF_LABELS_KEY, "font");
    }

    @Override
    public void destroy() {
        if (dataContext != null) {
            dataContext.getVisibleRangeProperty().removeListener(this);
            BaseGraph graph = dataContext.getGraph();
            if (graph != null) graph.getModel().stateProperty().removeListener(this);
        }
        JournalDirectory.removeListener(this);
        super.destroy();
    }

    @Override
    protected void calculateValues(DataContext ctx) {
        if (ctx instanceof ChartDataContext) {
            // Listeners are moved only when the context instance changes, so repeated calculations
            // on one chart don't register this listener again.
            ChartDataContext prev = this.dataContext;
            this.dataContext = (ChartDataContext) ctx;
            if (prev != this.dataContext) {
                if (prev != null) {
                    prev.getVisibleRangeProperty().removeListener(this);
                    prev.getGraph().getModel().stateProperty().removeListener(this);
                }
                this.dataContext.getVisibleRangeProperty().addListener(this);
                this.dataContext.getGraph().getModel().stateProperty().addListener(this);
            }
            JournalDirectory.addListener(this);
        }
        Settings s = getSettings();
        buyPath = s.getPath(BUY_PATH_KEY);
        sellPath = s.getPath(SELL_PATH_KEY);
        font = s.getFont("font");
        showPriceLabels = s.is(PRICE_LABELS_KEY);
        showQuantityLabels = s.is(QUANTITY_LABELS_KEY);
        showTifLabels = s.is(TIF_LABELS_KEY);
        // Later reloads come from changed(), not from recalculation.
        if (!loaded) rebuild();
        addFigure(figure);
    }

    @Override
    public void changed(ObservableValue ob, Object oldV, Object newV) {
        // Values are ignored; any range or graph state change rereads the whole journal.
        LocaleSupport.execute(() -> rebuild());
    }

    @Override
    public void onJournalEntry(JournalEntry entry) {
        // Read the volatile field once so the null checks and the filter use the same context.
        ChartDataContext ctx = dataContext;
        if (ctx == null || ctx.getAccount() == null) return;
        if (isIgnoredEntry(entry, ctx.getAccount().getId(), ctx.getInstrument())) return;
        synchronized (lock) {
            // Same grouping as rebuild's loop, but entries arrive unsorted, so markers follow
            // arrival order.
            PathSeries series = (PathSeries) ordersByPermId.get(entry.getPermId());
            if (series == null) {
                series = new PathSeries(entry.getPermId());
                ordersByPermId.put(entry.getPermId(), series);
                // Here startTime is fixed to the first order time seen, while endTime moves
                // forward with each later entry.
                series.startTime = entry.getOrderTime();
                series.visible = entry.getOrderAction().isBuy();
            }
            series.markers.add(new OrderSnapshot(entry));
            // The latest entry wins, so endTime can move backward if that entry has earlier times.
            series.endTime = CommonUtils.max(entry.getOrderTime(), entry.getLastFillTime());
            MWOrder order = OrderDirectory.findOrder(entry.getOrderId());
            // complete is true only when the order directory still holds the order and reports it
            // active.
            series.complete = order != null && order.isActive();
            updateSizeFor(series);
        }
        // Called after releasing the lock.
        notifyRedraw();
    }

    /** True for entries that don't belong on this chart: non-order entries, other accounts or
     *  instruments, and entries without a perm id or order time. */
    private boolean isIgnoredEntry(JournalEntry entry, String accountId, MWInstrument instrument) {
        if (entry.getType() != JournalType.ORDER) return true;
        if (!CommonUtils.equals((Object) entry.getAccountId(), (Object) accountId)) return true;
        if (!CommonUtils.equals(entry.getInstrument(), instrument)) return true;
        if (CommonUtils.isEmpty(entry.getPermId())) return true;
        // A zero order time marks the entry as unplaceable on the timeline.
        if (entry.getOrderTime() == 0L) return true;
        return false;
    }

    /** Re-read the journal and rebuild the per-order map and the size totals for the chart's
     *  account and instrument. The result is dropped if a newer rebuild() has started since. */
    private void rebuild() {
        // A fresh object serves as a token compared by identity; storing it first makes any older
        // rebuild still running discard its result.
        Object myGen = new Object();
        generation = myGen;
        ChartDataContext ctx = dataContext;
        // The maps are left as they are here, but the token has already been replaced.
        if (ctx == null || ctx.getAccount() == null) {
            return;
        }
        String accountId = ctx.getAccount().getId();
        MWInstrument instrument = ctx.getInstrument();

        // Filtering, sorting and grouping run outside the lock so incremental updates are not
        // blocked by a full journal scan.
        List unfiltered = JournalDirectory.getAll();
        List entries = new ArrayList();
        for (Iterator it = unfiltered.iterator(); it.hasNext();) {
            JournalEntry e = (JournalEntry) it.next();
            if (isIgnoredEntry(e, accountId, instrument)) continue;
            entries.add(e);
        }

        if (entries.isEmpty()) {
            synchronized (lock) {
                // Checked under the lock, so only the newest rebuild can clear the maps.
                if (generation != myGen) return; // a newer rebuild has started
                ordersByPermId = new HashMap();
                sizeByLabel = new HashMap();
            }
            return;
        }

        // Sort ascending by order time so each order's markers are in timeline order.
        Collections.sort(entries, (a, b) -> Long.compare(((JournalEntry) a).getOrderTime(),
                                                         ((JournalEntry) b).getOrderTime()));

        Map orders = new HashMap();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            JournalEntry entry = (JournalEntry) it.next();
            PathSeries series = (PathSeries) orders.get(entry.getPermId());
            if (series == null) {
                series = new PathSeries(entry.getPermId());
                orders.put(entry.getPermId(), series);
                series.startTime = entry.getOrderTime();
                series.visible = entry.getOrderAction().isBuy();
            }
            series.markers.add(new OrderSnapshot(entry));
            series.endTime = CommonUtils.max(entry.getOrderTime(), entry.getLastFillTime());
            MWOrder order = OrderDirectory.findOrder(entry.getOrderId());
            series.complete = order != null && order.isActive();
        }
        // Totals are computed from the local map before it is published.
        Map sizes = computeSizes(orders);
        synchronized (lock) {
            // Drop our result if a newer rebuild has started since.
            if (generation != myGen) return;
            ordersByPermId = orders;
            sizeByLabel = sizes;
        }
        loaded = true;
        notifyRedraw();
    }

    /** Build the per-(time, price) volume map. Walk markers in journal order; emit a delta for
     *  the (timestamp, price) bucket. */
    private Map computeSizes(Map orders) {
        Map result = new HashMap();
        for (PathSeries s : (Collection<PathSeries>) orders.values()) {
            // Delta tracking restarts for every series, so two orders never offset each other's
            // quantities.
            long lastTimestamp = 0L;
            OrderSnapshot latest = null;
            for (OrderSnapshot m : (List<OrderSnapshot>) s.markers) {
                // Example: snapshots at price 100 with quantities 5 then 8 in one rounded time add
                // 5 and then 3, making that key 8; if the second were at 101, key 100 keeps 5 and
                // key 101 gets 8.
                long timestamp = CommonUtils.roundTime(m.orderTime);
                float delta = m.quantity;
                if (latest != null && timestamp == lastTimestamp && m.price == latest.price) {
                    delta = m.quantity - latest.quantity;
                }
                if (delta != 0) {
                    // Key is the rounded time, a colon and the float's string form; updateSizeFor
                    // and sizeFor build it the same way and must stay in step.
                    String key = timestamp + ":" + m.price;
                    result.put(key, CommonUtils.toFloat((Float) result.get(key)) + delta);
                }
                latest = m;
                lastTimestamp = timestamp;
            }
        }
        return result;
    }

    /** Incremental update of sizeByLabel after a single markers.add. Under this.lock. */
    private void updateSizeFor(PathSeries series) {
        // Callers add a marker first, so the last marker is the one to account for.
        int n = series.markers.size();
        if (n == 0) return;
        OrderSnapshot latest = (OrderSnapshot) series.markers.get(n - 1);
        OrderSnapshot prev = n >= 2 ? (OrderSnapshot) series.markers.get(n - 2) : null;
        long timestamp = CommonUtils.roundTime(latest.orderTime);
        float delta;
        // Same rule as computeSizes: the delta subtracts only the immediately preceding marker,
        // and only when rounded time and price both match.
        if (prev == null || CommonUtils.roundTime(prev.orderTime) != timestamp || latest.price != prev.price) {
            delta = latest.quantity;
        } else {
            delta = latest.quantity - prev.quantity;
        }
        // A zero delta leaves the map untouched, matching computeSizes, which never writes zero
        // deltas.
        if (delta == 0) return;
        String key = timestamp + ":" + latest.price;
        float current = CommonUtils.toFloat((Float) sizeByLabel.get(key));
        sizeByLabel.put(key, current + delta);
    }

    /** Per-series visibility: respect the buy/sell line settings. */
    final boolean isVisible(PathSeries s) {
        // A null path counts as shown, so series stay visible before calculateValues has read the
        // settings.
        PathInfo p = s.visible ? buyPath : sellPath;
        return p == null || p.isEnabled();
    }

    /** Volume delta for the (timestamp, price) bucket this marker represents. Looks up
     *  sizeByLabel; falls back to the snapshot's absolute quantity when no bucket exists. */
    private float sizeFor(OrderSnapshot m) {
        synchronized (lock) {
            // Reads under the lock so the lookup sees a complete map.
            Float delta = (Float) sizeByLabel.get(CommonUtils.roundTime(m.orderTime) + ":" + m.price);
            return delta == null ? m.quantity : delta;
        }
    }
}
