/*
 * Loads historical bars for one instrument and bar size from HistoryLoader, keeps them in `bars`,
 * and then extends them with live ticks that the TickBarBuilder turns into new or updated bars.
 * Every time `bars` is replaced or grows, trimData2 rebuilds `outputBars`, which is the list
 * callers see (NORMAL, Heikin Ashi or percent change), and linkBars rechains the previous-bar
 * links. The constructor registers the data-mode and percent-bar listeners. load registers the
 * tick listener and runs the fetch. destroy removes all of them. The `loading`, `started` and
 * `destroyed` flags decide whether onTick drops, silently collects, or publishes each tick, and
 * all results reach the data source's listeners.
 */
package replay;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.HeikinAshiBar;
import app.bars.PercentChangeBar;
import app.bars.TickBarBuilder;
import app.bars.TickData;
import app.bars.TickFactory;
import bar.builder.TickGeneratorProvider;

public class DataLoader implements DataContext2, Copyable, TickOperation, BarContext {
	/**
	 * Shared by all loaders. When false, cacheBars and loadFromCache return at once, so nothing is
	 * stored or read.
	 */
	private static boolean cacheEnabled = false;
	/**
	 * Keyed by "instrumentKey:barSizeKey" and holding a copied list of bars. The synchronized
	 * wrapper makes each single get, put or clear atomic.
	 */
	private static Map barCache = Collections.synchronizedMap(new HashMap());

	public static void setCacheEnabled(boolean flag) {
	    cacheEnabled = flag;
	}
	
	public static boolean isCacheEnabled() {
		return cacheEnabled;
	}
	
	/**
	 * Only empties the shared map. A loader that already copied a cached list keeps its own copy.
	 */
	public static void clearCache() {
		barCache.clear();
	}
	
	
	/**
	 * Set to true by handleLoadError when a result is primary, and by checkLimit2 when the request
	 * still can't be met. Nothing in this class resets it. Once it is set, isRetryDue returns
	 * false and load switches to loadAvailableData2.
	 */
	boolean limitReached = false;
	/**
	 * While true, onTick drops every tick. clearBars sets it and only the finally block of load
	 * clears it, so after clearBars ticks stay ignored until the next full load.
	 */
	boolean loading = false;   		// Are we currently loading data
	boolean started = false;
	/**
	 * Raised while onTick moves the percent-change reference bar itself, so onBarChanged does not
	 * rebuild and broadcast for that change.
	 */
	boolean updatingPercentBar = false;
	boolean destroyed = false;
	private BarRequest request;
	/**
	 * Reassigned, not just mutated, by load, loadFromCache, loadAvailableData2 and trimData2. Each
	 * reassignment must be followed by trimData2 so that outputBars follows it.
	 */
	private List bars;						// The actual data stored here. The master set of data.

	/**
	 * The same list object as bars in NORMAL mode or when bars is empty. Otherwise it is a new
	 * list of wrapper bars built by trimData2.
	 */
	private List outputBars;				// The bars after the data mode transformation (heikin ashi, percent change)
	private TickBarBuilder barBuilder;
	/**
	 * Set to now plus 300000 ms (five minutes) after a failed load. load and isRetryDue refuse to
	 * try again before then.
	 */
	private long retryTime;				// Earliest time at which a failed load may be retried
	/**
	 * Stays 0 until loadAvailableData2 records the first bar it received. load uses it as the
	 * fetch floor when getTradingDayStart gives -1, and hasEnoughData compares it with the first
	 * bar.
	 */
	private long earliestTime;		// The earliest time that we load data back to
	/**
	 * Lets loadAvailableData2 run at most once per 60000 ms.
	 */
	private long lastLoadTime;
	private BarDataSource dataSource;
	/**
	 * The most recent service request. cancelRequest marks it overridden, and each load step
	 * checks isOverridden after a fetch and abandons the result.
	 */
	private com.melsanex.platform.service.BarRequest currentFetch;
	private Ticker ticker;
	/**
	 * Stays -1 until the first tick in restart-daily mode. After that it holds the end of the
	 * session the ticks belong to.
	 */
	private long endOfDay = -1;
	private MWInstrument instrument;

	/**
	 * Held in fields so that destroy can remove the exact instances the constructor added.
	 */
	private ChangeListener dataModeListener = (ov, o, n) -> onDataModeChanged(ov, (Enums.DataMode)o, (Enums.DataMode)n);
	private ChangeListener barTypeListener = (ov, o, n) -> onBarChanged(ov, (Bar2)o, (Bar2)n);

  /**
   * The ticker listener is not added here. Ticks only start flowing once load calls
   * addListenerFirst.
   */
  DataLoader(BarRequest aRequest, BarDataSource aDataSource) {
  	request = aRequest;
    dataSource = aDataSource;
    instrument = request.getInstrument();
    outputBars = bars = new ArrayList();
   	barBuilder = TickGeneratorProvider.createBarBuilder(this);
    this.ticker = aDataSource.getTickerFor(request.getTickerKey());
    // Registered under the settings lock. destroy removes them under the same lock.
    synchronized (dataSource.settings) {
      dataSource.settings.dataModeProperty().addListener(dataModeListener);
      dataSource.settings.percentChangeBarProperty().addListener(barTypeListener);
    }
  }

	@Override
	public TickBarBuilder getBarSeriesList() {
		return barBuilder;
	}

  @Override
  public boolean isRegularSession() {
    return dataSource.isRegularSession();
  }

  @Override
  public MWInstrument getInstrument() {
  	return instrument;
  }

	@Override
	public Ticker getTicker() {
		return ticker;
	}

	@Override
	public BarSize getBarSize() {
		return request.getBarSize();
	}

	/**
	 * This is the data source's latest time, not a bar time. scheduleRefresh, the refresh task and
	 * getTradingDayStart use it as "now".
	 */
	@Override
	public long getStartTime2() {
		return dataSource.getLatestTime();
	}

	@Override
	public BarData getBarData() {
		return dataSource.getBarData();
	}

	@Override
	public BarType getBarType() {
		return dataSource.getBarType();
	}

	@Override
	public boolean isRealTime() {
		return dataSource.isRealTime();
	}

	@Override
	public long getLatestTime() {
		return dataSource.getLatestTime();
	}

	@Override
	public BarContext getBarCollection() {
		return this;
	}

	/**
	 * Returns the percent-change reference bar stored in the settings under the instrument key,
	 * not the last element of bars.
	 */
	@Override
	public Bar2 getLastBar(MWInstrument instr) {
		return dataSource.settings.getBarSeries(instr.getKey());
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public boolean isExtendedHours() {
		return dataSource.isExtendedHours();
	}

	@Override
	public void beginUpdate() {
		dataSource.beginUpdate();
	}

	@Override
	public void endUpdate() {
		dataSource.endUpdate();
	}

	/**
	 * Distinct from isRealTime above: this one reports dataSource.limited.
	 */
	@Override
	public boolean isRealtime() {
		return dataSource.limited;
	}

	@Override
	public RollSettings getRollSettings() {
		return dataSource.getRollSettings();
	}

	/**
	 * The earliest time HistData offers for this instrument, bar interval and session type.
	 */
	@Override
	public long getServerLimit() {
		return HistData.getEarliestTimeForBarSize(instrument, request.getBarSize().getIntervalMinutes(), isRegularSession());
	}

	@Override
	public boolean isLoadable(MWInstrument instr, BarSize barSize) {
		return dataSource.isLoadable(instr, barSize);
	}

	@Override
	public void displayMessage2(String name, String value) {
		dataSource.displayMessage2(name, value);
	}

	@Override
	public void processTick(Tick tick) {
	}

	@Override
	public float getTickSize() {
		return instrument.getMinTickFloat();
	}

  @Override
  public void destroy() {
  	// The flag is set first so that onTick and scheduleRefresh stop acting before the fetch, the
  	// pending refresh and the listeners are removed.
  	destroyed = true;
  	cancelRequest();
    Globals.removeUpdate(refreshTask);
    ticker.removeListener(this);
  	synchronized (dataSource.settings) {
      dataSource.settings.dataModeProperty().removeListener(dataModeListener);
      dataSource.settings.percentChangeBarProperty().removeListener(barTypeListener);
    }
  }

	public boolean isLimitReached() {
		return limitReached;
	}

	@Override
	public synchronized void onTick(Tick tick0) {
		if (loading || destroyed) return;
		TickData tick = (TickData) tick0;
		// Ticks outside the regular or extended session, whichever the data source uses, never
		// reach the builder.
		if (!tick.isInsideTradingHours(isRegularSession())) return;
		Bar2 lastBar = (Bar2) Util.last(bars);
		// Captured before aggregation so the close notifications below fire only for a bar that
		// this tick completed, not for one that was already closed.
		boolean lastBarCompleted = lastBar != null && lastBar.isComplete();
    // Variable-size bars restart each day. Once a tick passes endOfDay, the open bar is closed and
    // null is passed to the builder so that a fresh bar starts. On the very first tick endOfDay is
    // -1, so no bar is closed and only the boundary is computed.
    if (!getBarSize().isFixedSize() && AppConfig.getHistDataSettings().isRestartDaily() && tick.getTime() > endOfDay) {
      if (endOfDay != -1) {
        if (lastBar != null) lastBar.setComplete(true);
				lastBar = null;
			}
      endOfDay = instrument.getEndOfDay(tick.getTime(), isRegularSession());
    	 // For a tick that falls exactly at or after the computed close (e.g. on the session end
    	 // itself), the boundary moves to the next day's end.
    	 if (endOfDay <= tick.getTime()) endOfDay = instrument.getEndOfNextDay(tick.getTime(), isRegularSession());
		}
		// A null or empty result means the tick was merged into lastBar. Otherwise the array holds
		// newly opened bars.
		Bar2[] addedBars = barBuilder.aggregate(tick, lastBar, this);
		if (addedBars == null || addedBars.length == 0) {
			// The notified bar comes from outputBars so that listeners see the transformed bar,
			// not the raw one.
			Bar2 lastOutputBar = (Bar2) Util.last(outputBars);
			scheduleRefresh();
			if (lastOutputBar != null && started) {
				if (dataSource.settings.isPercentChange()) {
					Bar2 bar2 = dataSource.settings.getBarSeries(instrument.getKey());
					// Re-normalizes the updating bar against the current reference bar so that its
					// percent values match the rest of the series.
					if (bar2 != null && lastOutputBar instanceof PercentChangeBar) {
						((PercentChangeBar) lastOutputBar).normalizeTo(bar2);
					}
				}
				if (lastOutputBar.isComplete()) {
					// onBarClose fires only if the bar was still open before this tick, so a later
					// tick cannot report the same close twice.
					if (!lastBarCompleted) dataSource.notifyListeners(l -> l.onBarClose(lastOutputBar, getTicker()));
				}
				else {
					dataSource.notifyListeners(l -> l.onBarUpdate(lastOutputBar, getTicker()));
				}
			}
		}
		else {
			// Before load has run, new bars are collected and linked without any listener
			// notification.
			if (!started) {
				for (Bar2 bar : addedBars) {
					bars.add(bar);
				}
				trimData2(true);
				linkBars();
				return;
			}
			Bar2 previousBar = lastBar;
			for (Bar2 bar : addedBars) {
				Bar2 lastNewBar = (Bar2) Util.last(outputBars);
				// Only the first pass uses the captured flag. After that it is false, so each
				// earlier new bar in the same array also gets its close notice.
				if (lastNewBar != null && !lastBarCompleted) dataSource.notifyListeners(l -> l.onBarClose(lastNewBar, getTicker()));
				lastBarCompleted = false;
				bar.setPreviousBar(previousBar);
				bars.add(bar);
				previousBar = bar;
				// In full-history percent mode the reference moves with the data. LAST_BAR follows
				// the newest bar, and FIRST_BAR advances one index, keeping its distance from the
				// end when bars are trimmed from the front.
				if (dataSource.settings.isPercentChange() && request.isFullHistory()) {
					updatingPercentBar = true;
					if (dataSource.settings.getPercentChangeBar() == Enums.PercentChangeBar.LAST_BAR) dataSource.settings.percentChangeBarProperty().set(bar);
					else if (dataSource.settings.getPercentChangeBar() == Enums.PercentChangeBar.FIRST_BAR) {
						int idx = bars.indexOf(dataSource.settings.percentChangeBarProperty().get());
						if (idx >= 0 && idx < bars.size()-1) {
							dataSource.settings.percentChangeBarProperty().set((Bar2)bars.get(idx+1));
						}
					}
					updatingPercentBar = false;
				}
				// Non-exact trimming allows 10% over the maximum before cutting, so a trim does
				// not happen on every new bar.
				trimData2(false);
				Bar2 openedBar = (Bar2) Util.last(outputBars);
				dataSource.notifyListeners(l -> l.onBarOpen(openedBar, getTicker()));
				lastBar = openedBar;
			}
			scheduleRefresh();
			// After the loop this is the last opened bar. If the builder produced it already
			// complete, it is closed at once.
			final Bar2 closedBar = lastBar;
			if (closedBar != null && closedBar.isComplete()) {
				dataSource.notifyListeners(l -> l.onBarClose(closedBar, getTicker()));
			}
			dataSource.notifyListeners(l -> l.onDataUpdate(this));
		}
	}

	/**
	 * Resubmitted by scheduleRefresh for the next bar boundary. destroy removes it from Globals.
	 */
	private Runnable refreshTask = () -> emitSyntheticTick(getStartTime2());

	/**
	 * Only for linear bars shorter than one minute that are not realtime, inside trading hours,
	 * and with auto-move on. The tick repeats the last bar's close, high and low at adjustedTime,
	 * so onTick can open the next bar on time even when no trade arrives.
	 */
	void emitSyntheticTick(long adjustedTime) {
		// Sends a synthetic tick to fill in missing intra-minute updates of linear bars
		if (!getBarSize().isLinear()) return;
		if (bars.isEmpty() || isRealTime()) return;
    if (!instrument.isInsideTradingHours(adjustedTime, isRegularSession(), false)) return;
    if (!AppConfig.getChartDefaults().isAutoMoveBar()) return;
    if (getBarSize().getIntervalMillis() >= 60000L) return;
		Bar2 bar = (Bar2)bars.getLast();
		TickData tick = TickFactory.createTick(bar.getClose(), 0, bar.getHigh(), bar.getLow(), adjustedTime);
		tick.setTicker(getTicker());
		onTick(tick);
	}

	void cancelRequest() {
    // Marks the in-flight fetch overridden. load and loadAvailableData2 see this through
    // req.isOverridden and return without using the result.
    if (currentFetch != null) currentFetch.setOverride(true);
	}

	public BarRequest getRequest() {
		return request;
	}

	public void setRequest(BarRequest barRequest) {
		request = barRequest;
	}

	public void onBarTypeChanged(BarType barType) {
		// An exact trim followed by a full onDataChanged, since the whole output list may have
		// been rebuilt.
		trimData2(true);
		dataSource.notifyListeners(l -> l.onDataChanged(this));
	}

  public void notifyBarsChanged(Bar2 from, Bar2 to) {
    if (!dataSource.settings.isPercentChange()) return;
    if (from == null) return;
    // Casts each output bar to PercentChangeBar. This holds because in percent-change mode
    // trimData2 fills outputBars with those wrappers.
    for (Bar2 bar : (List<Bar2>)outputBars) {
      ((PercentChangeBar) bar).normalizeTo(from);
    }
		dataSource.notifyListeners(l -> l.onDataChanged(this));
  }

  public boolean isRetryDue() {
  	// A loader that has reached its limit is never due for a retry.
  	if (limitReached) return false;
  	return System.currentTimeMillis() > retryTime;
  }

  /**
   * The checks run in order, and the first decisive one wins. A short result returns limitReached,
   * so the answer is "enough" once nothing more can be fetched. Example: with barInterval 5 and
   * barCount 100, 80 bars fail the count check (80 < 105) and give limitReached.
   */
  public boolean hasEnoughData(BarRequest req) {
  	if (Util.isEmpty(bars)) return false;
		if (limitReached && earliestTime != 0 && ((Bar2) Util.first(bars)).getStartTime() <= earliestTime) return true; // Bar limit reached/earliest time reached
		// On limited sources, reaching the configured maximum bar count or the tick-day start is
		// always enough.
		if (dataSource.limited) {
			ChartDefaultSettings def = AppConfig.getChartDefaults();
			int max = req.getBarSize().isLinear() ? def.getMaxLinearBars() : def.getMaxNonLinearBars();
			if (max > 0 && bars.size() >= max) return true;
			long startTime = getTradingDayStart();
	 		if (startTime != -1 && ((Bar2)bars.get(0)).getStartTime() <= startTime) return true;
		}
  	// If the first bar starts more than 259200000 ms (three days) after the requested start, the
  	// history is short.
  	if (req.getStartTime() != -1 && ((Bar2)bars.get(0)).getStartTime() > req.getStartTime()+259200000L) return limitReached;
  	if (req.getBarInterval() >= 0 && bars.size() < req.getBarCount()+req.getBarInterval()) return limitReached;
  	// The above checks are satisfied. Now we check the case of full history or normal bar interval
  	if (req.getBarInterval() < 0) {
  		if (req.isFullHistory()) {
  			if (req.getStartTime() != -1 && ((Bar2)bars.get(0)).getStartTime() <= req.getStartTime() + 259200000L) return true;
  			if (req.getBarCount() > 0 && bars.size() >= req.getBarCount()) return true;
  			return limitReached;
  		}
  		// Otherwise the start is derived from the main loader. The data must contain that time,
  		// hold barCount bars, and, for the main bar size, have at least barCount-1 bars before
  		// that index.
  		long startTime = getRequestStartTime(req);
  		if (startTime == -1) return limitReached; // If we can't determine the start time then we will retry if we haven't reached the limit
  		int idx = ChartUtil.findBarIndex(bars, startTime);
  		if (idx < 0) return limitReached;
  		if (bars.size() < req.getBarCount()) return limitReached;
  		if (req.getBarSize().equals(dataSource.getMainLoader().request.getBarSize())) {
		  	if (idx < req.getBarCount()-1) return limitReached;
  		}
  	}
		return true;
	}

  public boolean isRequestSatisfied() {
  	return hasEnoughData(request);
  }

  public void clearBars() {
  	// The loading flag stops onTick from adding to the emptied list until load finishes.
  	loading = true;
  	bars.clear();
  }

	void checkLimit2() {
		// Only an unmet request marks the limit. The warnings record the request and the first bar
		// that was loaded.
		if (isRequestSatisfied()) return;
  	Util.log.warning("DataLoader::checkLimit() limit reached: " + request.getLabel() + " " + ((Util.isEmpty(bars)) ? " No Data " : bars.get(0)));			// If limit reached then remember and do not refresh
		Util.log.warning(request.getDescription());
		isRequestSatisfied();
		limitReached = true;
	}

	@Override
	public List getTicks() {
		return outputBars;
	}

	// Find the start time for the given request based on the request's bar interval or count. This returns -1 if the request cannot be satisfied based on
	// the existing dataset
	long getRequestStartTime(BarRequest req) {
		if (req.isFullHistory()) return req.getStartTime();
		if (req.getBarCount() <= 0 && req.getStartTime() != -1) return req.getStartTime();
		DataLoader curDS = dataSource.getMainLoader();
		List bars = curDS.bars;
		if (Util.isEmpty(bars)) return -1;
		int idx = bars.size()-curDS.request.getBarInterval()-1;
		if (idx < 0) idx = 0;
		if (idx >= bars.size()) idx = bars.size()-1;
		long startTime = ((Bar2)bars.get(idx)).getStartTime();
		if (req.getBarSize().compareTo(curDS.request.getBarSize()) > 0) {
  		startTime = com.melsanex.platform.sdk.common.Util.getStartOfBar(startTime, (((Bar2)bars.get(idx)).getEndTime()), getTicker(), getBarSize(), false);
		}

		return startTime;
	}

	long getRequestEndTime() {
		// Non-realtime sources get 300000 ms (five minutes) added past the latest time.
		if (dataSource.isRealTime()) return dataSource.getLatestTime();
		return dataSource.getLatestTime()+300000L;
	}

  List toBarList(List list) {
  	List array = new ArrayList();
    for (Bar bar : (List<Bar>)list) {
    	array.add((Bar2)bar);
    }
    return array;
  }

	private void cacheBars(List allBars) {
		// Skipped when caching is off, the source is limited, or there is nothing to store. A
		// stored entry is replaced only when absent or shorter.
		if (!cacheEnabled || dataSource.limited || Util.isEmpty(allBars)) return;
		BarSize barSize = request.getBarSize();
		String key = request.getInstrument().getKey()+":"+barSize.getKey();
		List cachedBars = (List)barCache.get(key);
		if (cachedBars == null || cachedBars.size() < bars.size()) {
			barCache.put(key, new ArrayList(allBars));
		}
	}

	/**
	 * Used only when the cached list holds at least barCount bars, starts at or before the
	 * requested start, and its last bar starts before the request end and ends within 259200000 ms
	 * of it. The copy then goes through the same trim, link and notify steps as a fetched load.
	 */
	private boolean loadFromCache() {
		if (!cacheEnabled || dataSource.limited) return false;
  	BarSize barSize = request.getBarSize();
		MWInstrument instrument = request.getInstrument();
		String key = instrument.getKey()+":"+barSize.getKey();
		long startTime = request.getBarInterval() < 0 ? getRequestStartTime(request) : request.getStartTime();
		List cachedBars = (List)barCache.get(key);
    if (Util.isEmpty(cachedBars)) return false;
		if (cachedBars.size() < request.getBarCount()) return false;
		Bar2 firstBar = (Bar2)cachedBars.getFirst();
		if (startTime != -1 && startTime < firstBar.getStartTime()) return false;
		// We have enough bars now check the end-time
		Bar2 lastBar = (Bar2)cachedBars.getLast();
		long lastTime = getRequestEndTime();
		if (lastTime < lastBar.getStartTime()) return false;
		if (lastTime-lastBar.getEndTime() > 259200000L) return false;

		bars = new ArrayList(cachedBars);
		trimData2(true);
		linkBars();
		dataSource.notifyListeners(l -> l.onDataLoaded(this, true));
		return true;
	}

  public boolean load() {
  	// Marks the loader started and subscribes to ticks before any early return, so even an already
  	// satisfied request starts receiving live updates.
  	started = true;
  	ticker.addListenerFirst(this);
  	if (isRequestSatisfied()) return false;
  	// After the limit is reached, only the throttled fetch of everything available is attempted.
  	if (limitReached) {
  		cancelRequest();
  		loadAvailableData2();
  		return !Util.isEmpty(bars);
  	}
  	if (System.currentTimeMillis() < retryTime) return false;

  	loading = true;
  	// A fresh builder drops any partial aggregation state. The finally block primes it with the
  	// last completed bar.
  	barBuilder = TickGeneratorProvider.createBarBuilder(this);
		cancelRequest();
		ChartDefaultSettings def = AppConfig.getChartDefaults();
		BarSize barSize = request.getBarSize();
		com.melsanex.platform.service.BarRequest req = currentFetch = new com.melsanex.platform.service.BarRequest(this, request.getInstrument(), request.getBarSize(), isRegularSession());
		MWInstrument instrument = request.getInstrument();
 		// A maximum applies only to limited sources, and 0 means no cap.
 		int max = dataSource.limited?(barSize.isLinear()?def.getMaxLinearBars():def.getMaxNonLinearBars()):0;
 		long startTime = getTradingDayStart();
 		// Fetch floor: the tick-day start, or else earliestTime (0 until loadAvailableData2 has
 		// run).
 		if (startTime == -1) startTime = earliestTime;
 		long baseTime = request.getBarInterval() < 0 ? getRequestStartTime(request) : request.getStartTime();
		// This return happens before the try, so loading is reset by hand here, as the finally
		// block won't run.
		if (request.getBarInterval() < 0 && baseTime == -1) { loading = false; return false; }
		try {
	   	// Inside the try, so a cache hit still goes through the finally block (caching, builder
	   	// priming, linking, clearing loading).
	   	if (loadFromCache()) return true;
			long loadTime = baseTime;  // Start time for this request, which may be updated based on trading settings
			// Example: a requested start two days back with a floor at today's session start loads
			// only from the floor.
			if (loadTime != -1 && startTime != 0 && startTime > loadTime) loadTime = startTime;
			if (request.getBarInterval() < 0) {			// Load by start time and/or bar count
				int origCount = bars.size();
				int negBarCount = request.getBarCount();
				// The count is raised to the configured minimum, then capped by max.
				if (negBarCount < def.getMinBars()) negBarCount = def.getMinBars();
				if (max > 0 && negBarCount > max) negBarCount = max;
				// First load: fetch by time up to the request end, then prepend negBarCount more
				// bars ending at the first bar received.
				if (Util.isEmpty(bars)) {
					ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, getRequestEndTime());
					handleLoadError(result);
					bars = result.getItems();
					if (Util.isEmpty(bars) || req.isOverridden()) return false;
					if (negBarCount > 0) {
						result = HistoryLoader.getBarsByCount2(req, ((Bar2)bars.get(0)).getStartTime(), negBarCount, 0);
						handleLoadError(result);
						List prevBars = result.getItems();
						if (req.isOverridden()) return false;
						bars = ChartUtil.mergeBars(prevBars, bars);
					}
					trimData2(true);
					checkLimit2();
					dataSource.notifyListeners(l -> l.onDataLoaded(this, false));
					return !Util.isEmpty(bars);
				}
				// Fixed-size bars can be extended backwards: only the gap before the existing
				// first bar is fetched and merged in front.
				if (barSize.isFixedSize()) {
					ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, ((Bar2)bars.get(0)).getStartTime());
					handleLoadError(result);
					List prevBars = result.getItems();
					if (req.isOverridden()) return false;
					bars = ChartUtil.mergeBars(prevBars, bars);
					if (negBarCount > 0) {
						result = HistoryLoader.getBarsByCount2(req, ((Bar2)bars.get(0)).getStartTime(), negBarCount, 0);
						handleLoadError(result);
						prevBars = result.getItems();
						if (req.isOverridden()) return false;
						bars = ChartUtil.mergeBars(prevBars, bars);
					}
					trimData2(true);
					checkLimit2();
					dataSource.notifyListeners(l -> l.onDataLoaded(this, true));
					return bars.size() != origCount;
				}
				// Variable bar size from this point on
				if (AppConfig.getHistDataSettings().isRestartDaily()) {
					ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, instrument.getEndOfPreviousDay(((Bar2)bars.get(0)).getStartTime(), isRegularSession()));
					handleLoadError(result);
					List prevBars = result.getItems();
					if (req.isOverridden()) return false;
					bars = ChartUtil.mergeBars(prevBars, bars);
					if (negBarCount > 0) {
						result = HistoryLoader.getBarsByCount2(req, instrument.getEndOfPreviousDay(((Bar2)bars.get(0)).getStartTime(), isRegularSession()), negBarCount, 0);
						handleLoadError(result);
						prevBars = result.getItems();
						if (req.isOverridden()) return false;
						bars = ChartUtil.mergeBars(prevBars, bars);
					}
					trimData2(true);
					checkLimit2();
					dataSource.notifyListeners(l -> l.onDataLoaded(this, true));
					return bars.size() != origCount;
				} else {
					ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, getRequestEndTime());
					handleLoadError(result);
					bars = result.getItems();
					if (req.isOverridden()) return false;
					if (negBarCount > 0 && !Util.isEmpty(bars)) {
						result = HistoryLoader.getBarsByCount2(req, ((Bar2)bars.get(0)).getStartTime(), negBarCount, 0);
						handleLoadError(result);
						List prevBars = result.getItems();
						if (req.isOverridden()) return false;
						bars = ChartUtil.mergeBars(prevBars, bars);
					}
				}
				trimData2(true);
				checkLimit2();
				dataSource.notifyListeners(l -> l.onDataLoaded(this, false));
				return bars.size() != origCount;
			}
			// Example: barInterval 20 with barCount 100 gives 120 bars, then clamped to the
			// minimum and to max.
			int count = request.getBarInterval();
			if (request.getBarCount() > 0) count += request.getBarCount();
			if (count < def.getMinBars()) count = def.getMinBars();
			if (max > 0 && count > max) count = max;
			// Load by date and count
			int origCount = bars.size();
			if (origCount == 0) {
				if (count > 0) {					// Load by count first, then by time
					ServiceListResult result = HistoryLoader.getBarsByCount2(req, getRequestEndTime(), count, 0);
					handleLoadError(result);
					bars = result.getItems();
					if (req.isOverridden()) return false;
					// If the count-based fetch does not reach back to loadTime, a time-based fetch
					// replaces it.
					if (loadTime != -1 && (bars.isEmpty() || ((Bar2)bars.get(0)).getStartTime() > loadTime)) {
						result = HistoryLoader.getBarsByTime2(req, loadTime, getRequestEndTime());
						handleLoadError(result);
						bars = result.getItems();
						if (req.isOverridden()) return false;
					}
				} else {
					ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, getRequestEndTime());
					handleLoadError(result);
					bars = result.getItems();
				}
				if (req.isOverridden()) return false;
				trimData2(true);
				checkLimit2();
				dataSource.notifyListeners(l -> l.onDataLoaded(this, false));
				return !Util.isEmpty(bars);
			}
			if (barSize.isFixedSize()) {
				long endTime = ((Bar2)bars.get(0)).getStartTime();
				List prevBars;
				if (count > 0) {					
					// Example: count 120 with 80 bars held asks for 41 bars ending at the current
					// first bar, and mergeBars then joins them.
					ServiceListResult result = HistoryLoader.getBarsByCount2(req, endTime, count - bars.size() + 1, 0);
					handleLoadError(result);
					prevBars = result.getItems();
					if (req.isOverridden()) return false;
					if (loadTime != -1 && (prevBars.isEmpty() || ((Bar2)prevBars.get(0)).getStartTime() > loadTime)) {
						result = HistoryLoader.getBarsByTime2(req, loadTime, endTime);
						handleLoadError(result);
						prevBars = result.getItems();
						if (req.isOverridden()) return false;
					}
				} else {
					ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, endTime);
					handleLoadError(result);
					prevBars = result.getItems();
				}
				if (req.isOverridden()) return false;
				bars = ChartUtil.mergeBars(prevBars, bars);
				trimData2(true);
				checkLimit2();
				dataSource.notifyListeners(l -> l.onDataLoaded(this, true));
				return bars.size() != origCount;
			}
			// Variable bar size from this point on
			if (count > 0) {
				if (AppConfig.getHistDataSettings().isRestartDaily()) {
					// Bars before the current first bar are fetched only up to the end of the
					// previous day, so no partial day's bar is split.
					long endTime = instrument.getEndOfPreviousDay(((Bar2)bars.get(0)).getStartTime(), isRegularSession());
					ServiceListResult result = HistoryLoader.getBarsByCount2(req, endTime, count - bars.size() + 1, 0);
					handleLoadError(result);
					List prevBars = result.getItems();
					if (req.isOverridden()) return false;
					if (loadTime != -1 && (prevBars.isEmpty() || ((Bar2)prevBars.get(0)).getStartTime() > loadTime)) {
						result = HistoryLoader.getBarsByTime2(req, loadTime, endTime);
						handleLoadError(result);
						prevBars = result.getItems();
						if (req.isOverridden()) return false;
					}
					bars = ChartUtil.mergeBars(prevBars, bars);
					trimData2(true);
					checkLimit2();
					dataSource.notifyListeners(l -> l.onDataLoaded(this, true));
					return bars.size() != origCount;
				}
				// Without restart-daily, the whole count is fetched again from the request end and
				// replaces the held bars.
				ServiceListResult result = HistoryLoader.getBarsByCount2(req, getRequestEndTime(), count, 0);
				handleLoadError(result);
				bars = result.getItems();
				if (req.isOverridden()) return false;
				if (loadTime != -1 && (bars.isEmpty() || ((Bar2)bars.get(0)).getStartTime() > loadTime)) {
					result = HistoryLoader.getBarsByTime2(req, loadTime, getRequestEndTime());
					handleLoadError(result);
					bars = result.getItems();
					if (req.isOverridden()) return false;
				}
				trimData2(true);
				checkLimit2();
				dataSource.notifyListeners(l -> l.onDataLoaded(this, false));
				return bars.size() != origCount;
			}
			// No count: a time fetch back to loadTime, ending at the day before the first bar.
			if (AppConfig.getHistDataSettings().isRestartDaily()) { // Load to previous end of day
				ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, instrument.getEndOfPreviousDay(((Bar2)bars.get(0)).getStartTime(), isRegularSession()));
				handleLoadError(result);
				List prevBars = result.getItems();
				if (req.isOverridden()) return false;
				bars = ChartUtil.mergeBars(prevBars, bars);
				trimData2(true);
				checkLimit2();
				dataSource.notifyListeners(l -> l.onDataLoaded(this, true));
				return bars.size() != origCount;
			}
			// Fallback: refetch the whole time range and replace.
			ServiceListResult result = HistoryLoader.getBarsByTime2(req, loadTime, this.getRequestEndTime());
			handleLoadError(result);
			bars = result.getItems();
			if (req.isOverridden()) return false;
			trimData2(true);
			checkLimit2();
			dataSource.notifyListeners(l -> l.onDataLoaded(this, false));
			return bars.size() != origCount;
		} catch (Exception ex) {
			// Known error codes get their own title and message. Any other exception reports its
			// own message, and its stack trace is printed.
			String title = ChartUtil.getMessage("TITLE_ERROR_LOADING_DATA",new Object[]{this.request.getInstrument().getSymbolDisplay()});
			String msg = ex.getMessage();
			if (ex instanceof MWException) {
				MWException me = (MWException) ex;
				if (me.isError(ErrorCodes.E_IB_PACING_VIOLATION)) {
					msg = Messages.format("MSG_PACING_VIOLATION");
					title = Messages.format("TITLE_PACING_VIOLATION");
				} else if (me.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION)) {
					msg = Messages.format("MSG_PERMISSION_DENIED");
					title = Messages.format("TITLE_PERMISSION_DENIED");
				} else if (me.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED)) {
					msg = ex.getMessage();
					title = Messages.format("TITLE_NOT_SUPPORTED");
				} else if (me.isError(ErrorCodes.E_NO_DATA)) {
					msg = ex.getMessage();
					title = Messages.format("TITLE_NO_DATA");
				} else if (me.isError(ErrorCodes.E_INVALID_SYMBOL)) {
					msg = ex.getMessage();
					title = Messages.format("TITLE_INVALID_SYMBOL");
				} else if (me.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) {
					msg = ex.getMessage();
					title = Messages.format("TITLE_SYMBOL_NOT_AUTHORIZED");
				} else {
					msg = me.getMessage();
					title = Messages.format("TITLE_UNEXPECTED_ERROR");
				}
				String t = title;
				String m = msg;
				dataSource.notifyListeners(l -> l.onError(t, m));
			} else {
				String t = title;
				String m = msg;
				ex.printStackTrace();
				dataSource.notifyListeners(l -> l.onError(t, m));
			}

			// Any exception blocks another load for 300000 ms (five minutes).
			retryTime = System.currentTimeMillis()+300000L;
			return false;
		} finally {
			cacheBars(bars);
			Bar2 prevBar = null;
			if (!Util.isEmpty(bars)) {
				prevBar = (Bar2)bars.getLast();
				if (!prevBar.isComplete()) {
					if (bars.size() > 1) prevBar = (Bar2)bars.get(bars.size()-2);
					else prevBar = null;
				}
			}
			barBuilder.onBar(prevBar);
			// Branches that skipped linkBars are linked here. loading is cleared only after bars
			// and the builder are consistent.
			linkBars();
			loading = false;
			if (!Util.isEmpty(bars)) scheduleRefresh();
		}
  }

	long getTradingDayStart() {
		BarSize barSize = getBarSize();
		// Tick-day limits apply only to non-linear bars or linear bars under one minute, and -1
		// means no limit.
		if (barSize.isLinear() && barSize.getSizeMillis() >= 60000L) {
			return -1;
		}
		ChartDefaultSettings settings = AppConfig.getChartDefaults();
		if (!settings.isMaxTickDaysEnabled()) return -1;
		long endTime = getStartTime2();
		MWInstrument instrument = getInstrument();
		long startTime = instrument.getStartOfDay(endTime, isRegularSession());
		// Example: maxTickDays 3 steps back two sessions from today's start. A value of 1 or less
		// keeps today's start.
		for (int i = 0; i < settings.getMaxTickDays()-1; i++) {
      startTime = instrument.getStartOfPreviousDay(startTime, isRegularSession());
		}
		return startTime;
	}
	
	// Determine the time for the next refresh. Using the end time of the last bar, determine the time when the next bar will start
	// Schedule a refresh for that time
	void scheduleRefresh() {
		Bar2 bar = (Bar2) Util.last(bars);
		if (bar == null || !bar.getBarSize().isLinear() || destroyed) return;
		// Example: a last bar ending at ...29999 ms gives the next boundary at ...30000. With now
		// at ...12000, the refresh runs after 18000 ms.
		long endTime = bar.getEndTime()+1;				// Start of the next bar; skip if it falls outside the trading day
    if (!instrument.isInsideTradingDay(endTime, isRegularSession(), true)) return;
		long delay = endTime-getStartTime2();			// Submit update request to occur at next bar time interval
		// A boundary already past gives no refresh.
		if (delay <= 0) return;
		Globals.submitUpdateDelayed(refreshTask, delay);
	}

	void handleLoadError(ServiceListResult result) {
		// A primary result marks the limit even when it carries no error.
		if (result.isPrimary()) limitReached = true;
		if (!result.hasError()) return;
		String title = ChartUtil.getMessage("TITLE_E_LOAD_HISTORICAL_DATA", instrument.getSymbolDisplay(), getBarSize());
		String msg = ErrorCodes.E_GET_HISTORICAL_DATA.format(instrument.getSymbolDisplay(), getBarSize(), result.getFullMessage());
		// The service's error title is appended as an error code line when present.
		if (!Util.isEmpty(result.getTitle())) msg += "\n"+ChartUtil.getMessage("ERROR_CODE", result.getTitle());
		final String fmsg = msg; 
		dataSource.notifyListeners(l -> l.onError(title, fmsg));
	}

	void linkBars() {
		// Both lists are rechained, because wrapper bars in outputBars are separate objects from
		// the raw bars.
		if (Util.isEmpty(bars)) return;
		Bar2 prevBar = null;
    for (Bar2 bar : (List<Bar2>)bars) {
      bar.setPreviousBar(prevBar);
      prevBar = bar;
		}
		if (outputBars != bars && !Util.isEmpty(outputBars)) {
  		prevBar = null;
      for (Bar2 bar : (List<Bar2>)outputBars) {
        bar.setPreviousBar(prevBar);
        prevBar = bar;
  		}
		}
	}

  void loadAvailableData2() {
  	// At most one run per 60000 ms, whatever the outcome.
  	if (System.currentTimeMillis()-lastLoadTime < 60000L) return;
  	lastLoadTime = System.currentTimeMillis();
    com.melsanex.platform.service.BarRequest req = currentFetch = new com.melsanex.platform.service.BarRequest(this, request.getInstrument(), request.getBarSize(), isRegularSession());
  	try {
			// A start time of 0 asks for everything the service has up to the request end.
			ServiceListResult result = HistoryLoader.getBarsByTime2(req, 0, getRequestEndTime());
			handleLoadError(result);
			bars = result.getItems();
			if (req.isOverridden()) return;
			trimData2(true);
			linkBars();
			// The first bar returned becomes earliestTime, which later loads use as their floor
			// and hasEnoughData as the reached limit.
			if (!Util.isEmpty(bars)) earliestTime = ((Bar2)bars.get(0)).getStartTime();
			dataSource.notifyListeners(l -> l.onDataLoaded(this, false));
		} catch (Exception ex) {
      Util.log.warning("loadAvailableData() " + ex.getMessage());
      ex.printStackTrace();
      retryTime = System.currentTimeMillis()+300000L;
    } finally {
      // Checks the limit even after an exception, but not when the fetch was overridden.
      if (!req.isOverridden()) checkLimit2();
    }
  }
	
	void trimData2(boolean trimExact) {
  	// Trimming applies only to limited sources. The transformation below runs in every case.
  	if (!Util.isEmpty(bars) && dataSource.limited) {
  		ChartDefaultSettings def = AppConfig.getChartDefaults();
  		BarSize barSize = getBarSize();
  		int max = barSize.isLinear() ? def.getMaxLinearBars() : def.getMaxNonLinearBars();
  		// Example: max 1000 with trimExact false gives 1100. At 1101 bars the list is cut to the
  		// newest 1000.
  		int bufferSize = trimExact ? max : max+(int)(max*(0.10D));
    	if (max > 0 && bars.size() > bufferSize) {
        Util.log.warning("DataLoader::trimData() " + instrument.getKey() + " bar size: " + getBarSize() + " trimExact: " + trimExact + " original size: " + bars.size() + " max(" + max + ") start: " + Util.formatYYYYMMMDDHHSS(((Bar2)bars.get(0)).getStartTime()) + " end: " + Util.formatYYYYMMMDDHHSS(((Bar2)bars.get(bars.size()-1)).getStartTime()));
      	bars = Util.subList(bars, bars.size()-max, bars.size());
      }
    	long startTime = getTradingDayStart();
    	if (startTime != -1) {
    		// Unless trimming exactly, five minutes of slack are allowed before bars older than
    		// the tick-day start are dropped.
    		long refTime = trimExact ? startTime : startTime+(1000*60*5);
    		if (((Bar2)bars.get(0)).getStartTime() < refTime) { // Unless trimming exactly, allow five minutes of slack before trimming
    			while (!bars.isEmpty() && ((Bar2)bars.get(0)).getStartTime() < startTime) bars.remove(0);
    		}
    	}
  	}
		// Each call builds a new output list of fresh wrapper objects, so earlier references to
		// output bars go stale.
		DataMode mode = dataSource.getDataMode();
		if (!bars.isEmpty() && mode != DataMode.NORMAL) {
			List array = new ArrayList();
			if (mode == DataMode.HEIKIN_ASHI) {
				HeikinAshiBar lastBar = null;
				for (Bar2 bar : (List<Bar2>)bars) {
					// Each Heikin Ashi bar is built from the previous Heikin Ashi bar and the raw
					// bar, so the list must be built in order.
					array.add(lastBar = new HeikinAshiBar(lastBar, bar));
				}
			} else if (mode == DataMode.PERCENT_CHANGE) {
				// Assigned before getLastBar, which may read from the provider while the old
				// output list is still in place.
				outputBars = bars;
        Bar2 pcBar = getLastBar(instrument);
        // With no stored reference, the newest bar becomes the percent-change base.
        if (pcBar == null && !bars.isEmpty()) pcBar = (Bar2)bars.getLast();
        final Bar2 fpcBar = pcBar;
				((List<Bar2>)bars).forEach(bar -> array.add(new PercentChangeBar(fpcBar, bar)));
			}
			outputBars = array;
		} else outputBars = bars;
	}

	private void onBarChanged(ObservableValue ov, Bar2 o, Bar2 n) {
		// Ignored outside percent mode and while onTick is moving the reference itself.
		if (!dataSource.settings.isPercentChange() || updatingPercentBar) return;
		trimData2(true);
		dataSource.notifyListeners(l -> l.onDataChanged(this));
	}

	private void onDataModeChanged(ObservableValue ov, DataMode o, DataMode n) {
		// A mode switch rebuilds outputBars from the raw bars without refetching.
		trimData2(true);
		dataSource.notifyListeners(l -> l.onDataChanged(this));
	}
}
