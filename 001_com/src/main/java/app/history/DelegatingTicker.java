/*
 * Wraps an underlying Ticker and forwards most queries to it, looking it up with LiveTicker.byKey
 * when none is set. It keeps its own lists of tick, property, DOM and depth listeners, so callers
 * stay registered when setTicker swaps the underlying ticker. For each list, one dispatcher lambda
 * is attached to the underlying ticker only while that list has entries, and it passes each event
 * to the entries in list order. Historical bar and tick loads go through HistoricalDataLoader and
 * are tracked in activeRequests and activeTickOps, so cancelActiveOps can stop them. When the
 * ticker unwraps to a ReplayTicker, bar loads are clipped to the replay's last time and adjusted
 * by it.
 */
package app.history;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.databean.AggregatedFillListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.ErrorCode;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.BarFileStore;
import com.melsanex.platform.service.DataRequest;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DOMSettingsDefinition;
import com.melsanex.platform.service.HistoricalDataLoader;
import com.melsanex.platform.service.connection.BarHistoryResult;

import events.TickListener;
import gfx.tick.BarData;
import gfx.tick.MarketTick;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class DelegatingTicker implements Ticker {

	/**
	 * Set once by destroy so that later calls return at once; the listener lists are left as they
	 * are.
	 */
	protected boolean destroyed = false;
	protected ActiveRequestList propertyListeners = new ActiveRequestList(); //list of PropertyChangeListeners
	protected ActiveRequestList sdkTickListeners = new ActiveRequestList(); //list of TickOperations
	protected ActiveRequestList tickListeners = new ActiveRequestList(); //list of TickListeners
	protected ActiveRequestList domListeners = new ActiveRequestList(); //list of DOMListeners
	protected ActiveRequestList depthListeners = new ActiveRequestList(); //list of DOMSettingsDefinitions
	/**
	 * Default BarDataSource handed to the loaders by the overloads that take none.
	 */
	protected BarDataSource dc;

	private String key;
	/**
	 * Underlying ticker that queries are forwarded to. getTicker fills it by key when it is null,
	 * but several methods below read the field directly and so skip that lookup.
	 */
	private Ticker ticker;
	/**
	 * In-flight tick operations and bar requests. Each load adds its entry first and removes it in
	 * a finally block, so cancelActiveOps only reaches loads that are still running.
	 */
	private ActiveRequestList activeTickOps = new ActiveRequestList(true);
	private ActiveRequestList activeRequests = new ActiveRequestList(true);

	/**
	 * One wrapper is reused for every DOM update, so DOMListeners always receive the same object,
	 * and its getInstrument answers with this ticker rather than the underlying one.
	 */
	private DomWrapper dom = new DomWrapper(this, null);

	// Dispatches DOM updates from the underlying ticker to the registered listeners
	protected DOMListener domDispatcher = (newDom) -> {
		// The delegate is swapped before any listener runs, so each listener reading the wrapper
		// sees the DOM of this update.
		this.dom.delegate = newDom;
		List<DOMListener> lst = domListeners.snapshot();
		for (int i = 0; i < lst.size(); i++) {
			DOMListener l = lst.get(i);
			l.update(dom);
		}
	};

	// Dispatches depth book updates from the underlying ticker to the registered listeners
	protected DOMSettingsDefinition depthDispatcher = (book) -> {
		List<DOMSettingsDefinition>lst = depthListeners.snapshot();
		for (int i = 0; i < lst.size(); i++) {
			DOMSettingsDefinition v = lst.get(i);
			v.bookUpdate(book);
		}
	};

	// Dispatches tick updates from the underlying ticker to the registered listeners
	protected TickListener tickDispatcher = (tick) -> {
		// One dispatcher serves both sdkTickListeners and tickListeners, which is why it stays
		// attached while either list has entries.
		this.dispatchTick(tick);
	};

	// Dispatches property updates from the underlying ticker to the registered listeners
	protected PropertyChangeListener propertyDispatcher = (evt) -> {
		List<PropertyChangeListener> lst = propertyListeners.snapshot();
		for (int i = 0; i < lst.size(); i++) {
			PropertyChangeListener l = lst.get(i);
			l.propertyChange(evt);
		}
	};

	/**
	 * All listener lists are empty here, so setTicker attaches no dispatcher yet; each dispatcher
	 * is attached when the first listener of its kind is added.
	 */
	public DelegatingTicker(BarDataSource dc, String key, Ticker ticker) {
		this.dc = dc;
		this.key = key;
		setTicker(ticker);
	}

	/**
	 * Detaches every dispatcher from the underlying ticker but leaves the listener lists and any
	 * running loads alone; cancelling loads is done separately by cancelActiveOps.
	 */
	public void destroy() {
		if (destroyed) {
			return;
		}
		destroyed = true;
		removeListeners();
	}

	/**
	 * Tick operations are cancelled through HistoricalDataLoader.cancelTickOperation, and bar
	 * requests are ended by marking them loaded; each entry is taken out of its list as it is
	 * handled.
	 */
	public void cancelActiveOps() {
		for (TickOperation op : (List<TickOperation>) activeTickOps.snapshot()) {
			activeTickOps.remove(op);
			HistoricalDataLoader.cancelTickOperation(op);
		}

		for (DataRequest req : (List<DataRequest>) activeRequests.snapshot()) {
			activeRequests.remove(req);
			req.setLoaded(true);
		}
	}

	/**
	 * Removes all four dispatchers whether or not each was attached; with no underlying ticker
	 * nothing can have been attached, so it returns at once.
	 */
	void removeListeners() {
		if (ticker == null) {
			return;
		}
		ticker.removeTickListener(tickDispatcher);
		ticker.removePropertyChangeListener(propertyDispatcher);
		ticker.removeListener(domDispatcher);
		ticker.removeDepthListener(depthDispatcher);
	}

	/**
	 * SDK tick operations receive each tick before the TickListeners, each group in list order.
	 * The second group gets the tick cast to MarketTick, so while any TickListener is registered,
	 * every tick dispatched must be a MarketTick or the cast throws ClassCastException.
	 */
	protected void dispatchTick(Tick tick) {
		{
			List<TickOperation> lst = sdkTickListeners.snapshot();
			for (int i = 0; i < lst.size(); i++) {
				TickOperation l = lst.get(i);
				l.onTick(tick);
			}
		}
		{
			List<TickListener> lst = tickListeners.snapshot();
			for (int i = 0; i < lst.size(); i++) {
				TickListener l = lst.get(i);
				l.tick((MarketTick) tick);
			}
		}
	}

	@Override
	public DepthBook getDepthBook() {
		return getTicker().getDepthBook();
	}

	/**
	 * The field is read once into a local so that the null check and the return use the same
	 * value. A ticker found by key is cached, but no dispatcher is attached to it, unlike in
	 * setTicker.
	 */
	public Ticker getTicker() {
		Ticker t = ticker;
		if (t == null) {
			t = ticker = LiveTicker.byKey(key);
		}
		return t;
	}

	/**
	 * Replacing the ticker moves the listeners across: dispatchers are detached from the old
	 * ticker, and each one whose list has entries is attached to the new one. For example, with
	 * one DOMListener and no tick listeners, domDispatcher moves to the new ticker and
	 * tickDispatcher is attached to neither. Passing the current ticker again changes nothing.
	 */
	public void setTicker(final Ticker t) {
		if (t == null) {
			CommonUtils.failNull();
		}

		Ticker old = ticker;
		if (old == t) {
			return;
		}

		// ticker has changed so remove the listeners from the old one
		removeListeners();

		ticker = t;
		if (t == null) {
			return;
		}

		// Checked against both tick lists because they share tickDispatcher.
		if (!sdkTickListeners.isEmpty() || !tickListeners.isEmpty()) {
			ticker.addTickListener(tickDispatcher);
		}
		if (!propertyListeners.isEmpty()) {
			ticker.addPropertyChangeListener(propertyDispatcher);
		}
		if (!domListeners.isEmpty()) {
			ticker.addListener(domDispatcher);
		}
		if (!depthListeners.isEmpty()) {
			ticker.addDepthListener(depthDispatcher);
		}
		notifyProperties();
	}

	@Override
	public float getInvChangePer() {
		return getTicker().getInvChangePer();
	}

	@Override
	public float getDayVolume() {
		return getTicker().getDayVolume();
	}

	@Override
	public float getDayRange() {
		return getTicker().getDayRange();
	}

	@Override
	public float getDayRangePercent() {
		return getTicker().getDayRangePercent();
	}

	@Override
	public float getPercentOffOpen() {
		return getTicker().getPercentOffOpen();
	}

	@Override
	public float getPercentOffHigh() {
		return getTicker().getPercentOffHigh();
	}

	@Override
	public float getPercentOffLow() {
		return getTicker().getPercentOffLow();
	}

	@Override
	public float getHighCalendarYear() {
		return getTicker().getHighCalendarYear();
	}

	@Override
	public float getLowCalendarYear() {
		return getTicker().getLowCalendarYear();
	}

	@Override
	public float getHigh52Week() {
		return getTicker().getHigh52Week();
	}

	@Override
	public float getLow52Week() {
		return getTicker().getLow52Week();
	}

	@Override
	public float getHigh26Week() {
		return getTicker().getHigh26Week();
	}

	@Override
	public float getLow26Week() {
		return getTicker().getLow26Week();
	}

	@Override
	public float getHigh13Week() {
		return getTicker().getHigh13Week();
	}

	@Override
	public float getLow13Week() {
		return getTicker().getLow13Week();
	}

	@Override
	public long getLastUpdate(String s) {
		return getTicker().getLastUpdate(s);
	}

	@Override
	public float getCurrentPrice(float price) {
		return getTicker().getCurrentPrice(price);
	}

	@Override
	public VolumeProfile getVolumeProfile(boolean b) {
		return getTicker().getVolumeProfile(b);
	}

	@Override
	public MarketTick getLastTick() {
		return getTicker().getLastTick();
	}

	public boolean isReplay() {
		return getTicker().isReplay();
	}

	@Override
	public long getCurrentTime() {
		return getTicker().getCurrentTime();
	}

	@Override
	public boolean hasProperty(String s) {
		return getTicker().hasProperty(s);
	}

	@Override
	public Object getProperty(String s) {
		return getTicker().getProperty(s);
	}

	/**
	 * Formats through the instrument's formatValue rather than the ticker's own format method;
	 * formatPrice below does the same.
	 */
	@Override
	public String format(float v) {
		return getTicker().getInstrument().formatValue(v);
	}

	@Override
	public String formatPrice(float v) {
		return getTicker().getInstrument().formatValue(v);
	}

	/**
	 * The double is narrowed to float before formatting, so digits beyond float precision are
	 * lost.
	 */
	@Override
	public String format(double v) {
		return getTicker().getInstrument().formatValue((float)v);
	}

	@Override
	public String format(String s) {
		return getTicker().format(s);
	}

	@Override
	public String getKey() {
		return getTicker().getKey();
	}

	@Override
	public String getUnderlying() {
		return getTicker().getUnderlying();
	}

	@Override
	public String getSymbol() {
		return getTicker().getSymbol();
	}

	@Override
	public String getExchangeSymbol() {
		return getTicker().getExchangeSymbol();
	}

	@Override
	public Enums.InstrumentType getType() {
		return getTicker().getType();
	}

	@Override
	public Enums.Service getBroker() {
		return getTicker().getBroker();
	}

	@Override
	public Enums.Service getDataSource() {
		return getTicker().getDataSource();
	}

	@Override
	public float round(float p) {
		return this.getTicker().round(p);
	}

	@Override
	public double round(double p) {
		return this.getTicker().round(p);
	}

	@Override
	public int getDefaultQuantity() {
		return this.getTicker().getDefaultQuantity();
	}

	@Override
	public float getDefaultQuantityAsFloat() {
		return this.getTicker().getDefaultQuantityAsFloat();
	}

	@Override
	public float getQuantityInc() {
		return this.getTicker().getQuantityInc();
	}

	@Override
	public double getPointSize() {
		return this.getTicker().getPointSize();
	}

	@Override
	public double getPointValue() {
		return this.getTicker().getPointValue();
	}

	@Override
	public double getTickSize() {
		return this.getTicker().getTickSize();
	}

	@Override
	public double calcPnL(double pointsGained, int qty) {
		return this.getTicker().calcPnL(pointsGained, qty);
	}

	@Override
	public double calcPnL(double pointsGained, float qty) {
		return this.getTicker().calcPnL(pointsGained, qty);
	}

	@Override
	public double calcCommission(int qty) {
		return this.getTicker().calcCommission(qty);
	}

	@Override
	public double calcCommission(float qty) {
		return this.getTicker().calcCommission(qty);
	}

	@Override
	public float getLastPrice() {
		return this.getTicker().getLastPrice();
	}

	@Override
	public float getBidPrice() {
		return this.getTicker().getBidPrice();
	}

	@Override
	public float getAskPrice() {
		return this.getTicker().getAskPrice();
	}

	@Override
	public float getMidpoint() {
		return this.getTicker().getMidpoint();
	}

	@Override
	public float getBuyPrice() {
		return this.getTicker().getBuyPrice();
	}

	@Override
	public float getSellPrice() {
		return this.getTicker().getSellPrice();
	}

	@Override
	public float getChange() {
		return this.getTicker().getChange();
	}

	@Override
	public int getLastSize() {
		return this.getTicker().getLastSize();
	}

	@Override
	public float getLastSizeAsFloat() {
		return this.getTicker().getLastSizeAsFloat();
	}

	@Override
	public int getAskSize() {
		return this.getTicker().getAskSize();
	}

	@Override
	public float getAskSizeAsFloat() {
		return this.getTicker().getAskSizeAsFloat();
	}

	@Override
	public int getBidSize() {
		return this.getTicker().getBidSize();
	}

	@Override
	public float getBidSizeAsFloat() {
		return this.getTicker().getBidSizeAsFloat();
	}

	public float getSpread() {
		return this.getTicker().getSpread();
	}

	public float getHigh() {
		return this.getTicker().getHigh();
	}

	public float getLow() {
		return this.getTicker().getLow();
	}

	@Override
	public float getHighPrevDay() {
		return this.getTicker().getHighPrevDay();
	}

	@Override
	public float getLowPrevDay() {
		return this.getTicker().getLowPrevDay();
	}

	@Override
	public float getSettlement() {
		return this.getTicker().getSettlement();
	}

	@Override
	public float getOpen() {
		return this.getTicker().getOpen();
	}

	@Override
	public float getPreviousClose() {
		return this.getTicker().getPreviousClose();
	}

	@Override
	public long getLastTimestamp() {
		return this.getTicker().getLastTimestamp();
	}

	@Override
	public long getStartOfDay(long time, boolean extended) {
		return this.getTicker().getStartOfDay(time, extended);
	}

	@Override
	public long getStartOfEveningSession(long l) {
		return this.getTicker().getStartOfEveningSession(l);
	}

	@Override
	public long getEndOfDay(long time, boolean extended) {
		return this.getTicker().getEndOfDay(time, extended);
	}

	@Override
	public long getStartOfWeek(long time, boolean extended) {
		return this.getTicker().getStartOfWeek(time, extended);
	}

	@Override
	public long getEndOfWeek(long time, boolean extended) {
		return this.getTicker().getEndOfWeek(time, extended);
	}

	@Override
	public long getStartOfMonth(long time, boolean extended) {
		return this.getTicker().getStartOfMonth(time, extended);
	}

	@Override
	public long getEndOfMonth(long time, boolean extended) {
		return this.getTicker().getEndOfMonth(time, extended);
	}

	@Override
	public long getStartOfYear(long time, boolean extended) {
		return this.getTicker().getStartOfYear(time, extended);
	}

	@Override
	public long getEndOfYear(long time, boolean extended) {
		return this.getTicker().getEndOfYear(time, extended);
	}

	/**
	 * Reads the field directly, so unlike getTicker it does no lookup by key when no ticker is
	 * set.
	 */
	public boolean isInsideTradingHours(long time, boolean extended) {
		return ticker.isInsideTradingHours(time, extended);
	}

	public TimeZone getTimeZone() {
		return getTicker().getTimeZone();
	}

	/**
	 * Collects through the seven-argument forEachTick with eatPackets true and the default data
	 * source, so the collecting lambda is tracked and can be cancelled like any other tick
	 * operation.
	 */
	public List getTicks(long startTime, long endTime, boolean removeInvalid, boolean includeRawTicks) {
		ArrayList<Tick> ret = new ArrayList<>();
		forEachTick(startTime, endTime, removeInvalid, includeRawTicks, true, (t) -> ret.add(t), dc);
		return ret;
	}

	@Override
	public List getTicksByCount(long endTime, int count, boolean includeRawTicks) {
		// Goes straight to the underlying ticker, so this load is neither tracked for cancellation
		// nor clipped to a replay.
		return getTicker().getTicksByCount(endTime, count, includeRawTicks);
	}

	/**
	 * The op is tracked for cancellation only during the call; the finally block removes it
	 * whether the load returns or throws.
	 */
	public void forEachTick(long startTime, long endTime, boolean removeInvalid, boolean includeRawTicks, TickOperation op) {
		activeTickOps.add(op);
		try {
			getTicker().forEachTick(startTime, endTime, removeInvalid, includeRawTicks, true, op, dc);
		} finally {
			activeTickOps.remove(op);
		}
	}

	public List getBars(long startTime, long endTime, BarSize barSize, boolean removeInvalid) {
		return getBars(startTime, endTime, barSize, removeInvalid, dc);
	}

	@Override
	public List getBars(long endTime, int count, BarSize barSize, boolean removeInvalid) {
		return getBars(endTime, count, barSize, removeInvalid, dc);
	}

	/**
	 * Returns an empty list when the instrument has no historical service. Otherwise the end is
	 * clipped to the replay, bars are loaded by count, and a loader error becomes an MException.
	 * The replay-adjusted result is then trimmed from the front to at most count bars. For
	 * example, with count 100 and 103 bars returned, the first 3 are removed and the last 100 are
	 * kept.
	 */
	@Override
	public List getBars(long endTime, int count, BarSize barSize, boolean removeInvalid, BarDataSource dataSource) {

		MWInstrument i = getInstrument();
		if (i.getHistoricalService() == null) {
			return Collections.emptyList();
		}

		// In replay the end is held to at most the replay's last time before loading;
		// played then trims the bars to what the replay has reached.
		endTime = replayEnd(endTime);

		// The request sits in activeRequests while loading so that cancelActiveOps can mark it
		// loaded. The finally block removes and deactivates it on every exit, including when the
		// MException is thrown.
		DataRequest request = new DataRequest(dataSource, i, barSize, removeInvalid);
		activeRequests.add(request);
		try {
			BarHistoryResult ret = HistoricalDataLoader.loadBarsByCount(request, endTime, count, -1);
			if (ret.isError()) {
				throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
			}
			List<BarData> bars = this.played(ret.getBars(), barSize, removeInvalid, dataSource);
			ArrayList<BarData> res = new ArrayList<>(bars);
			if (!CommonUtils.isEmpty(res)) {
				// Removes from index 0, so the bars kept are those at the end of the list.
				while (res.size() > count) {
					res.remove(0);
				}
			}
			return res;
		} finally {
			activeRequests.remove(request);
			request.deactivate();
		}
	}

	/**
	 * Same tracking as the five-argument overload, with eatPackets and the data source chosen by
	 * the caller.
	 */
	public void forEachTick(long startTime, long endTime, boolean removeInvalid, boolean includeRawTicks, boolean eatPackets, TickOperation op, BarDataSource dataSource) {
		activeTickOps.add(op);
		try {
			getTicker().forEachTick(startTime, endTime, removeInvalid, includeRawTicks, eatPackets, op, dataSource);
		} finally {
			activeTickOps.remove(op);
		}
	}

	public void forEachBar(long startTime, long endTime, BarSize barSize, boolean removeInvalid, BarOperation op) {
		forEachBar(startTime, endTime, barSize, removeInvalid, op, dc);
	}

	/**
	 * Besides the historical-service check, this returns without loading when the start lies after
	 * the replay's last time. Bars are fed to op one by one, and feeding stops once the request is
	 * cancelled. Any exception is printed and swallowed, so to the caller a failed load looks like
	 * a load with no bars.
	 */
	@Override
	public void forEachBar(long startTime, long endTime, BarSize barSize, boolean removeInvalid, BarOperation op, BarDataSource dataSource) {

		MWInstrument i = getInstrument();
		if (i.getHistoricalService() == null) {
			return;
		}

		if (isPastReplay(startTime)) {
			return;
		}

		endTime = replayEnd(endTime);

		DataRequest request = new DataRequest(dataSource, i, barSize, removeInvalid);
		activeRequests.add(request);
		try {
			List<BarData> bars = this.played(HistoricalDataLoader.getBarsByTime2(request, startTime, endTime).getBars(), barSize, removeInvalid, dataSource);
			for (BarData bar : bars) {
				if (request.isCancelled()) {
					break;
				}
				op.onBar(bar);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			activeRequests.remove(request);
			request.deactivate();
		}
	}

	/**
	 * Same gates as forEachBar, but a loader error throws an MException instead of being
	 * swallowed. Loading may also begin at an earlier session start, and the result is then
	 * trimmed back to the requested start.
	 */
	@Override
	public List getBars(long startTime, long endTime, BarSize barSize, boolean removeInvalid, BarDataSource dataSource) {
		MWInstrument i = getInstrument();
		if (i.getHistoricalService() == null) {
			return Collections.emptyList();
		}

		if (isPastReplay(startTime)) {
			return Collections.emptyList();
		}

		endTime = replayEnd(endTime);

		DataRequest request = new DataRequest(dataSource, i, barSize, removeInvalid);
		activeRequests.add(request);
		try {
			// When a previous trading session start is known (non-zero) and falls before the
			// requested start, loading begins there instead. The leading-bar trim below then uses
			// the requested start.
			long prevSession = BarFileStore.findPrevTradingStart(i, barSize.getIntervalMinutes(), removeInvalid);
			long loadStart = startTime;
			// For example, with startTime at 10:00 and prevSession at 09:30, loading starts at
			// 09:30. A prevSession of 0, or one at or after 10:00, leaves loadStart at startTime.
			if (prevSession != 0 && prevSession < startTime) {
				loadStart = prevSession;
			}
			BarHistoryResult result = HistoricalDataLoader.getBarsByTime2(request, loadStart, endTime);
			if (result.isError()) {
				throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
			}
			List<BarData> bars = new ArrayList<>(this.played(result.getBars(), barSize, removeInvalid, dataSource));
			// drop bars that begin before the requested start
			while (!bars.isEmpty() && bars.get(0).getStartTime() < startTime) {
				bars.remove(0);
			}
			return bars;
		} finally {
			activeRequests.remove(request);
			request.deactivate();
		}

	}

	/**
	 * For example, with a replay last time of 1000, a requested end of 1500 becomes 1000, while a
	 * requested end of 800 stays 800.
	 */
	private long replayEnd(long endTime) {
		ReplayTicker t = this.replayTicker();
		// Returns the earlier of the replay's last time and the requested end; with no replay the
		// requested end is kept as is.
		return t == null? endTime : CommonUtils.min(new long[]{t.getLastTime(), endTime});
	}

	/**
	 * True only when the start is strictly after the replay's last time, so a start equal to it
	 * still loads; without a replay nothing counts as past it.
	 */
	private boolean isPastReplay(long startTime) {
		ReplayTicker t = this.replayTicker();
		if (t == null) {
			return false;
		}
		return startTime > t.getLastTime();
	}

	/**
	 * Callers treat a null result as no replay in effect and then skip all replay clipping and
	 * adjustment.
	 */
	private ReplayTicker replayTicker() {
		return ReplayTicker.unwrapReplay(this.getTicker());
	}

	/**
	 * Without a replay the loaded list is returned unchanged. Otherwise ReplayTicker.adjustBars
	 * reshapes it, given the data source's bar data, or null when there is no data source.
	 */
	private List played(List bars, BarSize barSize, boolean removeInvalid, BarDataSource dataSource) {
		ReplayTicker t = this.replayTicker();
		if (t == null) {
			return bars;
		}
		return t.adjustBars(bars, barSize, removeInvalid, dataSource == null? null: dataSource.getBarData());
	}

	/**
	 * Null and already registered operations are ignored. The shared tick dispatcher is attached
	 * only when this is the first entry across both tick lists, so adding more operations never
	 * attaches it twice.
	 */
	public void addListener(TickOperation op) {
		if (op == null || this.sdkTickListeners.contains(op)) {
			return;
		}
		boolean first = this.sdkTickListeners.isEmpty() && this.tickListeners.isEmpty();
		this.sdkTickListeners.add(op);
		if (first) {
			this.ticker.addTickListener(this.tickDispatcher);
		}
	}

	/**
	 * Puts op at index 0 so that dispatchTick gives it each tick before the other SDK operations;
	 * an op already registered is moved there rather than added twice.
	 */
	public void addListenerFirst(TickOperation op) {
		if (this.sdkTickListeners.contains(op)) {
			this.sdkTickListeners.remove(op);
			this.sdkTickListeners.add(0, op);
		} else {
			boolean first = sdkTickListeners.isEmpty();
			this.sdkTickListeners.add(0, op);
			if (first) {
				this.ticker.addTickListener(this.tickDispatcher);
			}
		}
	}

	/**
	 * The tick dispatcher is detached only when both tick lists are empty, since any remaining
	 * TickListeners still depend on it.
	 */
	public void removeListener(TickOperation op) {
		if (op == null || !this.sdkTickListeners.contains(op)) {
			return;
		}

		this.sdkTickListeners.remove(op);
		if (this.tickListeners.isEmpty() && this.sdkTickListeners.isEmpty()) {
			this.ticker.removeTickListener(this.tickDispatcher);
		}
	}

	/**
	 * Same rules as addListener(TickOperation), sharing the same dispatcher.
	 */
	public void addTickListener(TickListener l) {
		if (l == null || this.tickListeners.contains(l)) {
			return;
		}

		boolean first = this.sdkTickListeners.isEmpty() && this.tickListeners.isEmpty();
		this.tickListeners.add(l);
		if (first) {
			this.ticker.addTickListener(tickDispatcher);
		}
	}

	public void removeTickListener(TickListener l) {
		if (l == null || !this.tickListeners.contains(l)) {
			return;
		}

		this.tickListeners.remove(l);
		if (this.tickListeners.isEmpty() && this.sdkTickListeners.isEmpty()) {
			this.ticker.removeTickListener(this.tickDispatcher);
		}
	}

	/**
	 * DOM and depth listeners follow the same pattern with their own dispatchers: null and
	 * duplicate listeners are ignored, and the dispatcher is attached on the first entry and
	 * detached when the list empties.
	 */
	public void addListener(DOMListener l) {
		if (l == null || this.domListeners.contains(l)) {
			return;
		}

		boolean first = this.domListeners.isEmpty();
		this.domListeners.add(l);
		if (first) {
			this.ticker.addListener(this.domDispatcher);
		}
	}

	public void removeListener(DOMListener l) {
		if (l == null || !this.domListeners.contains(l)) {
			return;
		}

		this.domListeners.remove(l);
		if (this.domListeners.isEmpty()) {
			this.ticker.removeListener(this.domDispatcher);
		}
	}

	public void addDepthListener(DOMSettingsDefinition l) {
		if (l == null || this.depthListeners.contains(l)) {
			return;
		}

		boolean first = this.depthListeners.isEmpty();
		this.depthListeners.add(l);
		if (first) {
			this.ticker.addDepthListener(this.depthDispatcher);
		}
	}

	public void removeDepthListener(DOMSettingsDefinition l) {
		if (l == null || !this.depthListeners.contains(l)) {
			return;
		}

		this.depthListeners.remove(l);
		if (this.depthListeners.isEmpty()) {
			this.ticker.removeDepthListener(this.depthDispatcher);
		}
	}

	public void notify(String name, double v1, double v2) {
		this.getTicker().notify(name, v1, v2);
	}

	public void notify(String name, float v1, float v2) {
		this.getTicker().notify(name, v1, v2);
	}

	public void notify(String name, int v1, int v2) {
		this.getTicker().notify(name, v1, v2);
	}

	public void notify(String name, long v1, long v2) {
		this.getTicker().notify(name, v1, v2);
	}

	/**
	 * Aggregated fills, icebergs and their listeners go straight to the field's ticker and are not
	 * kept in a list here, so they do not follow a later setTicker.
	 */
	@Override
	public List getAggregatedFills() {
		return this.ticker.getAggregatedFills();
	}

	@Override
	public List getIcebergs() {
		return this.ticker.getIcebergs();
	}

	@Override
	public void addListener(AggregatedFillListener l) {
		this.ticker.addListener(l);
	}

	@Override
	public void removeListener(AggregatedFillListener l) {
		this.ticker.removeListener(l);
	}

	/**
	 * Property listeners follow the same attach-on-first, detach-on-last rule through
	 * propertyDispatcher.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (l == null || this.propertyListeners.contains(l)) {
			return;
		}

		boolean first = this.propertyListeners.isEmpty();
		this.propertyListeners.add(l);
		if (first) {
			this.ticker.addPropertyChangeListener(this.propertyDispatcher);
		}
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (l == null || !this.propertyListeners.contains(l)) {
			return;
		}

		this.propertyListeners.remove(l);
		if (this.propertyListeners.isEmpty()) {
			this.ticker.removePropertyChangeListener(this.propertyDispatcher);
		}
	}

	@Override
	public List getDOMHistory() {
		return this.getTicker().getDOMHistory();
	}

	@Override
	public DOMSnapshot getLatestDOMHistory() {
		return this.getTicker().getLatestDOMHistory();
	}

	/**
	 * The bar loaders call this to check for a historical service and to build their DataRequest,
	 * so it triggers the lookup by key if no ticker is set.
	 */
	public MWInstrument getInstrument() {
		return this.getTicker().getInstrument();
	}

	public String getSymbolDisplay() {
		return this.getTicker().getSymbolDisplay();
	}

	public float getChangePer() {
		return this.getTicker().getChangePer();
	}

	public float getInvChange() {
		return this.getTicker().getInvChange();
	}
}
