/*
 * Chart overlay study that rebuilds the history of each order for the chart's account and
 * instrument from journal entries, and adds an OrderHistoryFigure built on it. calculateValues
 * attaches the listeners and reads the settings. The first successful load scans the whole
 * journal, later entries arrive one at a time through onJournalEntry, and an account or instrument
 * change triggers a full rebuild. Entries are grouped by perm id into OrderGroup objects, and
 * rebuildChanges condenses their quantities per second and price. The ordersById map also serves
 * as the lock for both maps.
 */
package com.melsanex.platform.premium_study.order_flow;

import app.study.DataContextImpl;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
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
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import com.melsanex.platform.databean.JournalListener;

@StudyHeader(
		namespace="com.melsanex",
		id="ORDER_HISTORY",
		rb="com.melsanex.platform.premium_study.nls.strings",
		name="TITLE_ORDER_HISTORY",
		desc="DESC_ORDER_HISTORY",
		overlay=true
	)
public class OrderHistoryStudy extends Study implements ChangeListener, JournalListener {
	/**
	 * Keys that tie the settings descriptors in initialize to the reads in calculateValues.
	 */
	static final String BUY_PATH_KEY = "bo";
	static final String SELL_PATH_KEY = "so";
	static final String PRICE_LABELS_KEY = "spl";
	static final String QUANTITY_LABELS_KEY = "sql";
	static final String TIF_LABELS_KEY = "stl";

	DataContextImpl dataContext;
	FontInfo font;
	PathInfo buyPath;
	PathInfo sellPath;
	boolean showPriceLabels = true;
	boolean showQuantityLabels = true;
	boolean showTifLabels = true;
	/**
	 * Maps perm id to OrderGroup; the map object is also the monitor guarding changesBySecond.
	 */
	Map ordersById = new HashMap();
	/**
	 * The key is the order time rounded to the second, a colon and the price; the value is the
	 * summed quantity change.
	 */
	private Map changesBySecond = new HashMap();
	/**
	 * Set only after a load that found entries.
	 */
	private boolean loaded = false;
	private Figure figure;

	public OrderHistoryStudy() {
		figure = new OrderHistoryFigure(this);
	}

	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = createSD();
		
		SettingGroup group = sd.addTab(get("TAB_GENERAL")).addGroup("", false);
		group.addRow(new PathDescriptor(BUY_PATH_KEY, get("LBL_BUY_ORDERS"), defaults.getGreenLine(), 3.0f, null, true, false, true));
		group.addRow(new PathDescriptor(SELL_PATH_KEY, get("LBL_SELL_ORDERS"), defaults.getRedLine(), 3.0f, null, true, false, true));
		group.addRow(new BooleanDescriptor(PRICE_LABELS_KEY, get("LBL_SHOW_PRICE_CHANGE_LABELS"), true, false));
		group.addRow(new BooleanDescriptor(QUANTITY_LABELS_KEY, get("LBL_SHOW_QUANTITY_CHANGE_LABELS"), true, false));
		group.addRow(new BooleanDescriptor(TIF_LABELS_KEY, get("LBL_SHOW_TIF_CHANGE_LABELS"), true, false));
		group.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont()));

		sd.addQuickSettings(BUY_PATH_KEY, SELL_PATH_KEY, PRICE_LABELS_KEY, QUANTITY_LABELS_KEY, TIF_LABELS_KEY, "font");
	}
	
	/** Called when the study is being destroyed so that any resources can be cleaned up and any listeners detached */
	@Override
	public void destroy() {
		// Listeners are attached only for a chart context, so there may be none to detach.
		if (dataContext != null) {
			dataContext.accountProperty().removeListener(this);
			ChartGraph graph = dataContext.getChartPanel();
			if (graph != null)
				graph.getChartWindow().instrumentProperty().removeListener(this);
		}
		JournalDirectory.removeListener(this);
		super.destroy();
	}

	/** Main method called when the study needs to perform calculations.  You are passed a DataContext that contains the data series. */
	@Override
	protected void calculateValues(DataContext ctx) {
		if (ctx instanceof DataContextImpl) {				// listeners are only attached for a chart data context
			DataContextImpl oldContext = dataContext;
			dataContext = (DataContextImpl)ctx;
			// On a new context, the listeners move off the old one so that events from the
			// previous chart stop arriving.
			if (oldContext != dataContext) {
				if (oldContext != null) {
					oldContext.accountProperty().removeListener(this);
					oldContext.getChartPanel().getChartWindow().instrumentProperty().removeListener(this);
				}
				dataContext.accountProperty().addListener(this);
				dataContext.getChartPanel().getChartWindow().instrumentProperty().addListener(this);
			}
			JournalDirectory.addListener(this);
		}
		
		// Settings are read again on each calculation, so edits take effect on the next pass.
		Settings settings = getSettings();
		this.buyPath = settings.getPath(BUY_PATH_KEY);
		this.sellPath = settings.getPath(SELL_PATH_KEY);
		this.font = settings.getFont("font");
		showPriceLabels = settings.is(PRICE_LABELS_KEY);
		showQuantityLabels = settings.is(QUANTITY_LABELS_KEY);
		showTifLabels = settings.is(TIF_LABELS_KEY);
		
		// Because rebuildOrders sets loaded only after finding matching entries, the journal is
		// scanned again on every calculation while none match.
		if (!loaded)
			rebuildOrders();

		addFigure(figure);
	}

	@Override
	public void changed(ObservableValue observable, Object oldVal, Object newVal) {
		// If the account has been changed, clear the cache and reload 
		Globals.execute(() -> rebuildOrders());
	}

	@Override
	public void onJournalEntry(JournalEntry entry) {
		// Read once so that a concurrent context swap cannot change it between checks.
		DataContextImpl ctx = dataContext;
		if (ctx == null || ctx.getAccount() == null)
			return;
		if (isFiltered(entry, ctx.getAccount().getId(), ctx.getChartInstrument()))
			return;
		
		synchronized(ordersById) {
			OrderGroup group = (OrderGroup)ordersById.get(entry.getPermId());
			// The start time and side come from the first entry seen for this perm id.
			if (group == null) {
				group = new OrderGroup(entry.getPermId());
				ordersById.put(entry.getPermId(), group);
				group.startTime = entry.getOrderTime();
				group.buy = entry.getOrderAction().isBuy();
			}
			group.events.add(new OrderSnapshot(entry));		// create a snapshot of the key order values at this moment in time
			
			group.lastTime = Util.maxLong(entry.getOrderTime(), entry.getLastFillTime());
			MWOrder order = OrderDirectory.findOrder(entry.getOrderId());
			// Reflects the live order in OrderDirectory at this moment, and is false when the
			// order is not found.
			group.active = order != null && order.isActive();
			// The whole change map is rebuilt, not patched; this nested lock on ordersById is
			// reentrant.
			rebuildChanges();
		}
		
		// The redraw is requested after the lock is released.
		notifyRedraw();
	}
	
	private boolean isFiltered(JournalEntry entry, String accountId, MWInstrument instrument) {
		// Keeps only ORDER entries that Util.compare matches to the account and chart instrument,
		// with a perm id and a nonzero order time.
		if (entry.getType() != JournalType.ORDER)
			return true;
		if (!Util.compare(entry.getAccountId(), accountId))
			return true;
		if (!Util.compare(entry.getInstrument(), instrument))
			return true;
		if (Util.isEmpty(entry.getPermId()))
			return true;
		if (entry.getOrderTime() == 0)
			return true;
		return false;
	}
	
	private void rebuildOrders() {
		DataContextImpl ctx = dataContext;
		if (ctx == null || ctx.getAccount() == null)
			return;
		String accountId = ctx.getAccount().getId();
		MWInstrument instrument = ctx.getChartInstrument();
		
		List<JournalEntry> entries = new ArrayList<>(); 
		for(JournalEntry entry : (List<JournalEntry>)JournalDirectory.getAll()) {
			if (isFiltered(entry, accountId, instrument))
				continue;
			entries.add(entry);
		}
		
		// With no matching entries, the map is emptied and loaded stays false.
		if (entries.isEmpty()) {
			ordersById = new HashMap();
			return;
		}
		
		// Sorting by order time puts each group's snapshots in time order; the sort is stable, so
		// entries with equal times keep their journal order.
		Collections.sort(entries, ((entry1, entry2) -> Long.compare(entry1.getOrderTime(), entry2.getOrderTime())));
		// Built in a separate map and assigned at the end, so readers see either the old map or
		// the complete new one.
		Map groupsById = new HashMap();
		for(JournalEntry entry : entries) {
			OrderGroup group = (OrderGroup)groupsById.get(entry.getPermId());
			if (group == null) {
				group = new OrderGroup(entry.getPermId());
				groupsById.put(entry.getPermId(), group);
				group.startTime = entry.getOrderTime();
				group.buy = entry.getOrderAction().isBuy();
			}
			group.events.add(new OrderSnapshot(entry));		// create a snapshot of the key order values at this moment in time
			group.lastTime = Util.maxLong(entry.getOrderTime(), entry.getLastFillTime());
			MWOrder order = OrderDirectory.findOrder(entry.getOrderId());
			group.active = order != null && order.isActive();
		}
		ordersById = groupsById;
		rebuildChanges();
		loaded = true;
		notifyRedraw();
	}

	// Condenses order updates by summing the quantity changes per second and price.
	private void rebuildChanges() {
		Map changes = new HashMap();
		synchronized(ordersById) {
			for(OrderGroup group : (Collection<OrderGroup>)ordersById.values()) {
				long lastTime = 0;
				OrderSnapshot lastSnapshot = null;
				for(int i=0; i < group.events.size(); i++) {
					OrderSnapshot snapshot = (OrderSnapshot)group.events.get(i);
					long time = Util.roundSecond(snapshot.orderTime);
					float change = snapshot.quantity;						// The default behavior is to use the full quantity on the order.  If multiple events happen at the same second and price then use the change value
					if (lastSnapshot != null) {
						// Only the directly preceding snapshot of the same order is compared. For
						// example, an order for 10 at price 100 raised to 15 in the same second
						// adds 10 and then 5, giving 15 under that key.
						if (time == lastTime && snapshot.price == lastSnapshot.price) {	
							change = snapshot.quantity - lastSnapshot.quantity;
						}
					}
					// Zero changes are skipped, so such keys may be absent.
					if (change != 0) {
						String key = time+":"+snapshot.price;
						// Totals for the same key add up across all orders.
						change += Util.toFloat((Float)changes.get(key));
						changes.put(key, change);
					}
					lastSnapshot = snapshot;
					lastTime = time;
				}
			}
			// Swapped in under the same lock that getAdjustedValue reads under.
			changesBySecond = changes;
		}
	}
	
	/**
	 * Returns the condensed total for the snapshot's second and price, or the snapshot's own
	 * quantity when no total is stored; in the example above, both snapshots return 15.
	 */
	private float getAdjustedValue(OrderSnapshot snapshot) {
		float quantity;
		synchronized(ordersById) {
			String key = Util.roundSecond(snapshot.orderTime)+":"+snapshot.price;
			Float f = (Float)changesBySecond.get(key);
			quantity = f == null ? snapshot.quantity : f.floatValue();
		}
		return quantity;
	}
}
