/*
 * Serves bar data for a chart context, with one DataLoader per series key in loaders.
 * setConstraints2 takes a new list of BarRequests, creates or retargets loaders, drops loaders
 * that are no longer wanted, picks the main loader and listens on each needed ticker. loadAsync
 * then loads the main series first and the rest after it on one of two shared thread pools,
 * guarded by the updating flag. Registered BarListeners receive ticks and, through beginUpdate and
 * endUpdate, one load start and one load end per outermost update.
 */
package replay;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.TickBarBuilder;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.HistData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class BarDataSource implements DataContext2, Copyable, TickOperation {
	DataSourceSettings settings;
	/**
	 * The current BarRequest list. It starts with only the main request and is swapped wholesale
	 * by setConstraints2.
	 */
	List constraints;
	/**
	 * Maps series key to DataLoader, so requests for the same instrument and bar size share one
	 * loader.
	 */
	Map loaders = Collections.synchronizedMap(new HashMap());
	/**
	 * addUnique keeps a listener that is added twice from being held twice.
	 */
	FileCacheLock listeners = new FileCacheLock();
	/**
	 * Set while a loadAsync pass runs and cleared in its finally block. While it is set, another
	 * loadAsync call starts nothing.
	 */
	boolean updating = false;
	/**
	 * The realtime constructor flag. It picks the executor and is what isRealtime returns.
	 */
	boolean limited;
	/**
	 * Nesting depth of beginUpdate calls still waiting for their endUpdate.
	 */
	int updateDepth = 0;
	ReplayManager provider;
	/**
	 * Loader of a full-history request. setConstraints2 can reassign it.
	 */
	DataLoader mainLoader;
	/**
	 * The load that loadAsync started last; a finished one until the first load.
	 */
	CompletableFuture loadTask = CompletableFuture.completedFuture(null);

	/**
	 * The main request takes the instrument and bar size from settings, with the active flag true,
	 * count 100, offset 0 and endTime -1. Its loader starts as the only entry in loaders, and no
	 * ticker listener is added until setConstraints2 runs.
	 */
	public BarDataSource(DataSourceSettings settings, ReplayManager provider, boolean realtime) {
		this.settings = settings;
		this.limited = realtime;
		this.provider = provider;
		BarRequest req = new BarRequest(settings.getInstrument(), settings.getBarSize(), true, 100, 0, -1L);
		constraints = Util.list(req);
		mainLoader = new DataLoader(req, this);
		loaders.put(req.getSeriesKey(), mainLoader);
	}

	/** What this source loads: the instrument, bar size, bar type and data mode. */
	public DataSourceSettings getSettings() {
		return settings;
	}

	public ReplayManager getProvider() {
		return provider;
	}

	public void addListener(BarListener l) {
		listeners.addUnique(l);
	}

	public void removeListener(BarListener l) {
		listeners.removeValue(l);
	}

	public void clearListeners() {
		listeners.clear();
	}

	@Override
	public TickBarBuilder getBarSeriesList() {
		return null;
	}

	@Override
	public void destroy() {
		// Loaders are destroyed under the map's lock. Then each constraint's ticker drops this
		// tick listener, and then the bar listeners are cleared.
		synchronized (loaders) {
			for(DataLoader loader : (Collection<DataLoader>) loaders.values())
				loader.destroy();
			loaders.clear();
		}
		for(BarRequest req : (List<BarRequest>) constraints) {
			Ticker st = getTicker(req.getInstrumentKey());
			if (st != null) st.removeListener(this);
		}		
		listeners.clear();
	}

	@Override
	public boolean isPersistent() {
		return provider.isReplay();
	}

	@Override
	public void onTick(Tick tick) {
		// Every tick from a ticker that setConstraints2 registered this object on is passed to
		// each listener as a time-and-sale event.
		for(BarListener bl : (List<BarListener>) listeners.getItems())
			bl.onTimeAndSale(tick);
	}

	public DataLoader getMainLoader() {
		return mainLoader;
	}

	public MWInstrument getInstrumentForMain() {
		return settings.getInstrument();
	}

	// Other names callers use for the members above and below.

	public DataLoader getLoader() {
		return getMainLoader();
	}

	public Ticker getTickerFor(String instrument) {
		return getTicker(instrument);
	}

	public MWInstrument getInstrument() {
		return getInstrumentForMain();
	}

	public DataMode getDataMode() {
		return getUpdateMode();
	}

	public boolean isRTH() {
		return isRegularSession();
	}

	/** The time of the context, live or replay. */
	public long getCurrentTime() {
		return provider.getTime();
	}

	public long currentTime() {
		return getCurrentTime();
	}

	public boolean isReplay() {
		return provider.isReplay();
	}

	public boolean isLoading() {
		return isUpdating();
	}

	public List<BarRequest> getRequests() {
		return getConstraints();
	}

	public void setRequests(List requests) {
		setConstraints2(requests);
	}

	public List getBarList(BarSize barSize, MWInstrument instrument) {
		return getBarsFor(barSize, instrument);
	}

	public List getBars(BarSize barSize, MWInstrument instrument) {
		return getBarsFor(barSize, instrument);
	}

	public Bar2 getBar(MWInstrument instrument, long time) {
		return getBarAt(instrument, time);
	}

	public boolean hasSeries(BarSize barSize, MWInstrument instrument) {
		return getLoader(barSize, instrument) != null;
	}

	public boolean isLoadingSeries(BarSize barSize, MWInstrument instrument) {
		DataLoader loader = getLoader(barSize, instrument);
		// An unknown series counts as not loading.
		return loader != null && loader.loading;
	}

	public static ThreadPoolExecutor getExecutor(boolean realtime) {
		return selectExecutor(realtime);
	}

	/**
	 * Shuts down the two static pools that every instance shares. Call it only when no source will
	 * load again, because later tasks cannot run on them.
	 */
	public static void dispose() {
		shutdownExecutors();
	}

	@Override
	public Ticker getTicker() {
		return getTicker(getInstrumentForMain().getKey());
	}

	public Ticker getTicker(String instrument) {
		return provider.getSubscription(instrument);
	}

	@Override
	public long getLatestTime() {
		return provider.getTime();
	}

	public boolean isUpdating() {
		return updating;
	}

	public DataLoader getLoader(BarSize barSize, MWInstrument instrument) {
		return (DataLoader) loaders.get(BarRequest.buildSeriesKey(instrument, barSize));
	}

	public List getBars(BarRequest req) {
		return getBarsFor(req.getBarSize(), req.getInstrument());
	}

	public List getMainBars() {
		return getMainLoader().getTicks();
	}

	public List getBarsFor(BarSize barSize, MWInstrument instrument) {
		DataLoader loader = getLoader(barSize, instrument);
		// Returns null, not an empty list, when no loader holds the series.
		return loader == null ? null : loader.getTicks();
	}

	public Bar2 getBarAt(MWInstrument instrument, long time) {
		// Always looks up bars at the context's own bar size. It returns null when there are no
		// bars or the found index is negative.
		List bars = getBarsFor(getBarSize(), instrument);
		if (Util.isEmpty(bars)) return null;
		int idx = ChartUtil.findBarIndex(bars, time);
		if (idx < 0) return null;
		return (Bar2) bars.get(idx);
	}

	public BarRequest getSpecFor(BarSize barSize, MWInstrument instrument) {
		DataLoader loader = getLoader(barSize, instrument);
		return loader == null ? null : loader.getRequest();
	}

	public boolean isAtLimitFor(BarSize barSize, MWInstrument instrument) {
		DataLoader loader = getLoader(barSize, instrument);
		// An unknown series is treated as not at its limit.
		if (loader == null) return false;
		return loader.isLimitReached();
	}

	public long getServerLimitFor(BarSize barSize, MWInstrument instrument) {
		DataLoader loader = getLoader(barSize, instrument);
		if (loader == null) {
			// A missing loader is logged and gives 0 as the limit.
			Util.log.warning("DataSource::isAtLimit() data loader not found for: " + instrument.getKey() + " " + barSize);
			return 0L;
		}
		return loader.getServerLimit();
	}

	public List getConstraints() {
		return constraints;
	}

	/*
	 * keeps subscription for the ticker active if any of the constraints use it
	 */
	public void setConstraints2(List cons) {

		// Collects the distinct instrument keys of the new requests. An old series that is dropped
		// only unsubscribes its ticker when no new request still uses that instrument. For
		// example, going from [A 1m, B 5m] to [A 5m] destroys both old loaders, keeps listening on
		// A, stops listening on B, and creates a loader for A 5m.
		ArrayList tickers = new ArrayList();

		for(BarRequest req : (List<BarRequest>) cons)
			if (!tickers.contains(req.getInstrumentKey())) tickers.add(req.getInstrumentKey());

		/* remove requests no longer needed */
		for(BarRequest req : (List<BarRequest>) constraints) {
			BarRequest found = null;
			for(BarRequest req2 : (List<BarRequest>) cons)
				if (Util.compare(req2.getSeriesKey(), req.getSeriesKey())) {
					found = req2;
					break;
				}
			if (found == null) {
				DataLoader loader = (DataLoader) loaders.remove(req.getSeriesKey());
				if (loader != null) loader.destroy();
				if (tickers.contains(req.getInstrumentKey())) continue;

				Ticker st = getTicker(req.getInstrumentKey());
				if (st != null) st.removeListener(this);
			}
		}

		/*
		* update requests
		*/
		for(BarRequest req : (List<BarRequest>) cons) {
			// Requests are compared by reference, so a new request object with the same fields is
			// still handed to the existing loader.
			DataLoader loader = (DataLoader) loaders.get(req.getSeriesKey());
			if (loader == null)
				loaders.put(req.getSeriesKey(), new DataLoader(req, this));
			else if (loader.getRequest() != req)
				loader.setRequest(req);
		}

		/*
		 * find main loader
		 */
		synchronized (loaders) {
			// The last full-history loader in the map's iteration order becomes main. HashMap
			// order is unspecified, so with several such loaders the choice is not fixed, and with
			// none mainLoader keeps its previous value.
			for(DataLoader loader : (Collection<DataLoader>) loaders.values()) {
				if (loader.getRequest().isFullHistory())
					mainLoader = loader;
			}
		}
		

		for(String instrument : (List<String>) tickers) {
			Ticker st = getTicker(instrument);
			if (st == null) Util.log.warning("DataSource::setConstraints() ticker not found: " + instrument);
			else st.addListenerFirst(this);
		}

		// Assigned last because the removal loop above has to compare against the old list.
		constraints = cons;
	}

	void notifyListeners(Consumer<BarListener> func) {
		listeners.forEachItem(func);
	}

	public CompletableFuture reloadAll() {
		synchronized (loaders) {
			// Clears each loader's limit flag before a pass that empties every loader's bars. If a
			// pass is already running, the flags are still cleared but loadAsync starts nothing.
			for(DataLoader l : (Collection<DataLoader>) loaders.values())
				l.limitReached = false;
		}
		return loadAsync(true);
	}

	public boolean isLoaded(BarSize barSize, MWInstrument instrument) {
		DataLoader loader = getLoader(barSize, instrument);
		return loader != null && loader.isRequestSatisfied();
	}

	public boolean isAllLoaded() {
		// Needs a satisfied loader for every current request. An empty request list gives true.
		for(BarRequest req : (List<BarRequest>) constraints) {
			DataLoader loader = (DataLoader) loaders.get(req.getSeriesKey());
			if (loader == null || !loader.isRequestSatisfied()) return false;
		}
		return true;
	}

	public List getSizes() {
		// Distinct bar sizes in request order, found by equals.
		ArrayList sizes = new ArrayList();
		for(BarRequest req : (List<BarRequest>) constraints)
			if (!sizes.contains(req.getBarSize()))
				sizes.add(req.getBarSize());
		return sizes;
	}

	public List getInstruments() {
		ArrayList ins = new ArrayList();
		for(BarRequest req : (List<BarRequest>) constraints)
			if (!ins.contains(req.getInstrument()))
				ins.add(req.getInstrument());
		return ins;
	}

	public CompletableFuture loadLatest() {
		return loadAsync(false);
	}

	/** Sets the requests and loads the data they still lack; getLoadTask tells when that is in. */
	public void request(List requests) {
		setConstraints2(requests);
		// When a pass is running, another pass is chained after it. By the time it runs, the
		// finally block has cleared updating, so loadLatest really loads, and loadTask now stands
		// for the chained pass.
		if (updating) loadTask = loadTask.thenCompose(r -> loadLatest());
		else loadLatest();
	}

	public CompletableFuture getLoadTask() {
		return loadTask;
	}

	private CompletableFuture loadAsync(boolean reloadAll) {
		// A call during a running pass gets a finished future and leaves loadTask unchanged.
		if (updating) return CompletableFuture.completedFuture(null);
		updating = true;
		return loadTask = CompletableFuture.supplyAsync(() -> {
			try {
				// A full reload empties every loader's bars before any loading starts.
				if (reloadAll) {
					for(DataLoader l : (Collection<DataLoader>) loaders.values())
						l.clearBars();
				}

				// The main series always loads first. A failure there is printed and does not stop
				// the other series, and the main loader is marked started either way.
				if (!mainLoader.isRequestSatisfied()) try {
					mainLoader.load();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainLoader.started = true;
				// With only one loader there is nothing left to load.
				if (loaders.size() == 1) return null;
				// Works on a copy of the keys because the loop below removes entries from loaders.
				List items = new ArrayList(loaders.keySet());

				for(String key : (ArrayList<String>) items) {
					boolean found = false;
					for(BarRequest req : (List<BarRequest>) constraints)
						if (Util.compare(req.getSeriesKey(), key)) {
							found = true;
							break;
						}
					// Drops loaders whose key no current request has. Series that are already
					// satisfied are only marked started, not loaded again. An exception from a
					// non-main loader ends the rest of the pass through the outer catch.
					if (!found) {
						DataLoader loader = (DataLoader) loaders.remove(key);
						if (loader != null) loader.destroy();
					} else {
						DataLoader loader = (DataLoader) loaders.get(key);
						if (loader == mainLoader) continue;
						if (loader.isRequestSatisfied()) loader.started = true;
						else loader.load();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			finally {
				updating = false;
			}
			return null;
		}, selectExecutor(limited));


	}

	public static void shutdownExecutors() {
		executor.shutdown();
		backgroundExecutor.shutdown();
	}

	public static ThreadPoolExecutor selectExecutor(boolean realtime) {
		// Realtime work goes to the DataQueue pool and the rest goes to the background pool.
		return realtime ? executor : backgroundExecutor;
	}

	// **************************************************************************
	// ***************************** DataContext2 ******************************
	// **************************************************************************

	@Override
	public BarContext getBarCollection() {
		return null;
	}

	@Override
	public BarSize getBarSize() {
		return settings.getBarSize();
	}

	@Override
	public boolean isRealTime() {
		return settings.isRealTime();
	}

	@Override
	public Bar getLastBar(MWInstrument sub) {
		return null;
	}

	@Override
	public BarType getBarType() {
		return settings.getBarType();
	}

	@Override
	public BarData getBarData() {
		return settings.getBarData();
	}

	public DataMode getUpdateMode() {
		return settings.getDataMode();
	}

	@Override
	public boolean isRegularSession() {
		return settings.isHistoricalOnly();
	}

	@Override
	public boolean isExtendedHours() {
		return settings.isCacheEnabled();
	}

	@Override
	public void beginUpdate() {
		// Only the outermost call fires onLoadStart. For example, begin, begin, end, end gives one
		// start and, at the second end, one end.
		if (updateDepth <= 0) {
			updateDepth = 1;
			for(BarListener listener : (List<BarListener>) listeners.getItems())
				listener.onLoadStart();
		} else updateDepth++;
	}

	@Override
	public void endUpdate() {
		// An endUpdate without a matching begin drops the depth below zero, resets it to 0 and
		// fires onLoadEnd again.
		updateDepth--;
		if (updateDepth <= 0) {
			updateDepth = 0;
			for(BarListener listener : (List<BarListener>) listeners.getItems())
				listener.onLoadEnd();
		}
	}

	@Override
	public boolean isRealtime() {
		// Returns the constructor flag, whereas isRealTime reads the settings.
		return limited;
	}

	@Override
	public RollSettings getRollSettings() {
		return settings.getRollSettings();
	}

	@Override
	public long getServerLimit() {
		// Asks HistData for the earliest time for the main instrument, the bar size in minutes and
		// the settings' realtime flag.
		return HistData.getEarliestTimeForBarSize(getInstrumentForMain(), getBarSize().getIntervalMinutes(), isRealTime());
	}

	@Override
	public boolean isLoadable(MWInstrument instrument, BarSize barSize) {
		// Ignores its arguments, so every series is loadable unless the settings are
		// historical-only.
		return !settings.isHistoricalOnly();
	}

	@Override
	public void displayMessage2(String title, String msg) {
		System.err.println("DataSource::displayMessage() title: " + title + " msg: " + msg);
	}

	@Override
	public void processTick(Tick tick) {
		
	}

	// **************************************************************************
	// ********************************* Execution ******************************
	// **************************************************************************
	private static int c = 0, c2 = 0;
	/**
	 * Each pool has 50 core and 50 maximum threads with an unbounded queue, so work beyond 50
	 * tasks waits in line. Threads are named with a running counter.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(50, 50, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), (r) -> {
		Thread t = new Thread(r);
		t.setName("DataQueue-" + (c++));
		return t;
	});

	private static ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(50, 50, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), (r) -> {
		Thread t = new Thread(r);
		t.setName("Background DataQueue-" + (c2++));
		return t;
	});

	static {
		// Lets idle core threads exit after the 10-second keep-alive, so an unused pool shrinks to
		// no threads.
		executor.allowCoreThreadTimeOut(true);
		backgroundExecutor.allowCoreThreadTimeOut(true);
	}
	
}
