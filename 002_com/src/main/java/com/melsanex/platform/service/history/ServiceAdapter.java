/*
 * Adapts a ConnectedService backend to the ServiceEvent interface, mostly by forwarding each call
 * to the matching backend method. Where the backend returns a future, the call blocks with a fixed
 * limit: 30 seconds for orders, cancels, closes and disconnect; 60 seconds for searches and data
 * loads by id; 120 seconds for bars and ticks; 60 minutes for option searches. Failures from these
 * calls become MWException with an error code. Connecting runs connect(), then doConnect(), and
 * loggedIn records whether a login succeeded. Option-chain queries share three synchronized
 * caches, and order calls merge the backend's TradeOrder replies into MWOrder objects and report
 * each outcome to OrderDirectory.
 */
package com.melsanex.platform.service.history;

import app.trade.InstrumentInfo;
import app.trade.PositionInfo;
import app.trade.TradeOrder;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.UiContext;

import lombok.SneakyThrows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ServiceAdapter implements ServiceEvent {
	/**
	 * The single backend that receives every forwarded call; set once in the constructor.
	 */
	private ConnectedService backend;
	/**
	 * Set by doConnect after a credential or dialog login; once true, later doConnect calls skip
	 * the dialog and log in with the stored connection info.
	 */
	private boolean loggedIn = false;
	/**
	 * Maps "SYMBOL:type" to the sorted expiry times found for that underlying; entries are only
	 * ever put, never removed, within this class.
	 */
	private Map expiryCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Maps a buildExpiryKey key to the sorted strike prices for one expiry; filled only when an
	 * expiry is given.
	 */
	private Map strikeCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Maps a key built from every searchOptions argument to the option instruments found, so
	 * queries that differ in any argument use separate entries.
	 */
	private Map optionCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Shared by all instances; SimpleDateFormat is not thread-safe, so buildExpiryKey formats
	 * inside a lock on this object.
	 */
	private static SimpleDateFormat expiryFormat = new SimpleDateFormat("yyyyMMdd");

	static {
		// Formatting in EST puts the Eastern calendar date into cache keys, so an instant just
		// after midnight UTC falls on the previous day in the key.
		expiryFormat.setTimeZone(Util.EST);
	}

	/**
	 * Keeps the backend and then passes this adapter to it through onServiceAction2, before any
	 * other call is made.
	 */
	public ServiceAdapter(ConnectedService conn) {
		backend = conn;
		backend.onServiceAction2(this);
	}

	@Override
	public ServiceInfo getInfo() {
		return backend.getServiceInfo();
	}

	@Override
	public ConnectionInfo getConnectionInfo() {
		return backend.getConnectionInfo();
	}

	@Override
	public void setConnectionInfo(ConnectionInfo info) {
		backend.setConnectionInfo(info);
	}

	@Override
	public void setConnectionHolder(ServiceConnection callback) {
		backend.setConnectionHolder(callback);
	}

	@Override
	public ServiceConnection getSession() { return backend.getConnectionHolder(); }

	@Override
	public AbstractService getServiceBase() {
		return backend.getSettings();
	}

	@Override
	public ServiceType getServiceType() {
		return backend.currentServiceType();
	}

	@Override
	public boolean isConnected() {
		return backend.isConnected();
	}

	@Override
	public ConnectionID getConnectionId() {
		return backend.getConnectionID2();
	}

	@Override
	public String getUserName() {
		return backend.getServiceName();
	}

	@Override
	public void setUserName(String userName) {
		backend.setUserName(userName);
	}

	@Override
	public List getAccounts() {
		return backend.getAccounts();
	}

	/**
	 * Returns false rather than throwing when doConnect reports failure; MWException from
	 * doConnect, such as work-offline or quit, still propagates to the caller.
	 */
	@Override
	public boolean connect() throws MWException {
		Util.log.info("Connecting to: " + getServiceType());
		if (!doConnect()) {
			Util.log.warning("unable to connect!");
			return false;
		}
		Util.log.info("connected to " + getServiceType());
		return true;
	}

	/**
	 * Blocks with no time limit until the backend's login future completes. An unsuccessful
	 * LoginResult2 raises E_CONNECTION_FAILED with the backend's message, and any other throwable,
	 * including interruption, is wrapped with the same code; an MWException passes through
	 * unchanged.
	 */
	@Override
	public boolean connect(ServiceRecord user, boolean reconnect) throws MWException {
		try {
			LoginResult2 result = (LoginResult2)backend.connect6(user, reconnect).get();
			if (!result.isSuccess())
				throw new MWException(ErrorCodes.E_CONNECTION_FAILED, result.getMessage());
			return true;
		}
		catch (Throwable e) {
			if (e instanceof MWException)
				throw (MWException)e;
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
		}
	}

	/**
	 * When settings exist and need no login, reconnects with an empty ServiceRecord and the
	 * reconnect flag set. Otherwise, including when settings are null, it opens a UiContext in
	 * reconnect mode on the UI thread, waits for it, and returns its isSizeSufficient result.
	 */
	@Override
	public boolean reconnect() throws MWException {
		final AbstractService settings = getServiceBase();
		if (settings != null && !settings.isLoginRequired()) {
			try {
				final LoginResult2 result = (LoginResult2)backend.connect6(new ServiceRecord(), true).get();
				return result.isSuccess();
			}
			catch (Throwable e) {
				if (e instanceof MWException)
					throw (MWException)e;
				e.printStackTrace();
				throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
			}
		}

		final ResultHolder<UiContext> uic = new ResultHolder<>();
		// runAndWait blocks until the UI thread has built the context, so uic.value is set before
		// it is read on the next line.
		UIUtil.runAndWait(() -> uic.set(new UiContext(UIUtil.getMainFrame(), ServiceAdapter.this, true)));
		return uic.value.isSizeSufficient();
	}

	/**
	 * Chooses one of three login paths: an interactive backend shows its own dialog; an earlier
	 * login or a service that needs no login logs in directly from the stored ConnectionInfo;
	 * anything else prompts the user through a UiContext.
	 */
	public boolean doConnect() throws MWException {
		final AbstractService settings = backend.getSettings();
		if (settings.isInteractive())
			return backend.showLoginDialog();

		if (loggedIn || !settings.isLoginRequired()) {
			// Accounts are cleared before the new login, so the list holds only what the backend
			// reports after it.
			backend.clearAccounts();
			ConnectionInfo ci = backend.getConnectionInfo();
			ServiceRecord user = ci.toCredentials();
			// The credentials' key is set from the backend's user name.
			user.setKey(backend.getUserName());
			boolean rc = connect(user, false);
			// The service name is replaced only when the stored user name is non-empty; otherwise
			// it keeps its previous value.
			if (!Util.isEmpty(ci.getUsername()))
				backend.setServiceName(ci.getUsername());
			// A failed login resets loggedIn, so the next doConnect falls back to the dialog path
			// when a login is required.
			loggedIn = rc;
			return rc;
		}

		final ResultHolder<UiContext> uic = new ResultHolder<>();
		UIUtil.runAndWait(() -> uic.set(new UiContext(UIUtil.getMainFrame(), ServiceAdapter.this, false)));
		// Work-offline and quit are raised as distinct error codes, so callers can tell them apart
		// from a plain cancel, which returns false and leaves loggedIn unchanged.
		if (uic.value.isWorkOffline())
			throw new MWException(ErrorCodes.E_WORKSPACE_WORK_OFFLINE);
		if (uic.value.isCancelled3())
			throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
		if (uic.value.isCancelled())
			return false;

		setUserName(uic.value.getUsername());
		// The user name from the dialog is applied whether or not the login succeeds; loggedIn
		// follows isSizeSufficient.
		loggedIn = uic.value.isSizeSufficient();
		return loggedIn;
	}

	/**
	 * Waits up to 30 seconds for the asynchronous disconnect; timeouts and all other exceptions
	 * are only printed, so this method never throws.
	 */
	@Override
	public void disconnect() {
		try {
			backend.disconnectAsync().get(30, TimeUnit.SECONDS);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SneakyThrows
	public List searchInstruments(String symbol, String isin, InstrumentType type, String currency, String exchListStr, boolean hasNews) {
		List symbols = null;
		try {
			symbols = (List)backend.searchInstruments(symbol, isin, type, currency, exchListStr, hasNews).get(60, TimeUnit.SECONDS);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_SEARCH_SYMBOL, symbol, "Timeout");
		}
		
		if (symbols == null || symbols.isEmpty())
			return Collections.EMPTY_LIST;
		ArrayList list = new ArrayList();
		for (Iterator iter = symbols.iterator(); iter.hasNext();) {
			InstrumentInfo info = (InstrumentInfo)iter.next();
			info.setConnectionId(getConnectionId());
			list.add(info.toMWInstrument());
		}
		return list;
	}

	/**
	 * True when findInstrument resolves the instrument, which may start a remote search lasting up
	 * to 60 seconds.
	 */
	@Override
	public boolean hasInstrument(MWInstrument inst) {
		return findInstrument(inst.getSymbol(getServiceType()), inst.getType(), inst.getCurrency(), inst.getExchange()) == null ? false : true;
	}

	/**
	 * Subscribed keys that LiveTicker.byKey cannot resolve are skipped, so the result can be
	 * shorter than the backend's key set.
	 */
	@Override
	public List getSubscribedSymbols() {
		ArrayList list = new ArrayList();
		for (Iterator iter = backend.getSubscribedTickers().iterator(); iter.hasNext();) {
			String key = (String)iter.next();
			LiveTicker t =  LiveTicker.byKey(key);
			if (t != null) list.add(t);
		}
		return list;
	}

	/**
	 * Only a timeout is logged together with the instrument, bar size and time range. Every
	 * failure returns a ServiceListResult with code "TIMEOUT" instead of throwing, and a null
	 * result from the backend is passed through as is.
	 */
	@Override
	public ServiceListResult loadBars(BarRequest request, long from, long to) {
		ServiceListResult rc = null;
		try {
			rc = (ServiceListResult)backend.loadBars(request, from, to).get(120, TimeUnit.SECONDS);
		}
		catch (Exception e) {
			if (e instanceof TimeoutException)
				Util.log.info("ServiceAdapter::getHistoricalData() timeout loading data: " + request.getInstrument().getKey() +  " " + request.getBarSize() + " " + Util.formatMMDDYYYYHHMM(from) + " - " + Util.formatMMDDYYYYHHMM(to));
			else
				e.printStackTrace();
			e.printStackTrace();
			return new ServiceListResult("TIMEOUT", "Timeout");
		}
		return rc;
	}

	/**
	 * Same pattern as loadBars: any failure returns a TickResult with code "TIMEOUT", and the
	 * request details are logged only for a timeout.
	 */
	@Override
	public TickResult loadTicks(BarRequest request, long start, long end) {
		TickResult rc = null;
		try {
			rc = (TickResult)backend.loadTicks(request, start, end).get(120, TimeUnit.SECONDS);
		}
		catch (Exception e) {
			if (e instanceof TimeoutException)
				Util.log.info("ServiceAdapter::getTickData() timeout loading data: " + request.getInstrument().getKey() +  " " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end));
			else
				e.printStackTrace();
			return new TickResult("TIMEOUT", "Timeout");
		}
		return rc;
	}

	@Override
	public void refreshPositions() {
		backend.syncPositions();
	}

	@Override
	public void syncOrders() {
		backend.syncTrades();
	}

	public void stopLiveData() {
		backend.syncBooks();
	}

	/**
	 * Accounts are synced first, then books.
	 */
	@Override
	public void refreshInfo() {
		backend.syncAccounts();
		backend.syncBooks();
	}

	@Override
	public void setClockOffset(long id) {
		backend.syncExecutions(id);
	}

	@Override
	public long getServerTime() {
		return backend.getServerTime();
	}

	@Override
	public List getAccountPositions(String name) {
		return backend.findServices(name);
	}

	@Override
	public void subscribe(LiveTicker ticker) throws MWException {
		backend.requestLevel12(ticker);
	}

	@Override
	public void unsubscribe(LiveTicker ticker) {
		backend.cancelLevel12(ticker);
	}

	@Override
	public void requestLevel2(LiveTicker ticker) throws MWException {
		backend.requestLevel22(ticker);
	}

	@Override
	public void cancelLevel2(LiveTicker ticker) {
		backend.cancelLevel2(ticker);
	}

	@Override
	public void requestDepth(LiveTicker ticker) {
		backend.requestDepth(ticker);
	}

	@Override
	public void cancelDepth(LiveTicker ticker) {
		backend.cancelDepth(ticker);
	}

	/**
	 * Returns null for a null instrument; otherwise the depth book is looked up by the
	 * instrument's key.
	 */
	@Override
	public OrderBook getOrderBook(MWInstrument inst) {
		if (inst == null) return null;
		return backend.getDepthBook2(inst.getKey());
	}

	@Override
	public void onTick(LiveTicker ticker, long time) {
		backend.requestHistory(ticker, time);
	}

	@Override
	public void onTimeout(long id) {
		backend.requestTimeSync(id);
	}

	/**
	 * Loads text by id and format within 60 seconds. An unsuccessful TextStatus raises
	 * E_GET_NEWS_STORY with its message; an MWException is rethrown unchanged so its code
	 * survives, and other exceptions are wrapped with that same code.
	 */
	@Override
	public String validateAccount(String id, String format) throws MWException {
		try {
			TextStatus story = (TextStatus)backend.loadData(id, format).get(60, TimeUnit.SECONDS);
			if (!story.isSuccess())
				throw new MWException(ErrorCodes.E_GET_NEWS_STORY, story.getMessage());
			return story.getText();
		}
		catch (MWException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_GET_NEWS_STORY, e.getMessage());
		}
	}

	/**
	 * Tries the local MWInstrument registry first and accepts a hit only if its source type is
	 * compatible with this service. Otherwise it searches the backend with hasNews set to true and
	 * returns the first result whose symbol for this service type matches. Returns null when
	 * nothing matches; search errors propagate as MWException.
	 */
	@Override
	public MWInstrument findInstrument(String symbol, InstrumentType type, String currency, String exchange) {
		MWInstrument inst = MWInstrument.get(symbol, getServiceType());
		if (inst != null && Enums.ServiceType.isCompatible(inst.getSourceType(), getServiceType()))
			return inst;
		List list = searchInstruments(symbol, null, type, currency, exchange, true);
		if (Util.isEmpty(list))
			return null;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MWInstrument i = (MWInstrument)iter.next();
			if (Util.compare(i.getSymbol(getServiceType()), symbol))
				return i;
		}
		return null;
	}

	public List getExchanges() {
		return Exchange.getAll();
	}

	/**
	 * Always returns the shared immutable empty list, whatever the symbol.
	 */
	@Override
	public List getContracts(String symbol) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns strike prices. Not connected or an empty symbol gives the immutable empty list. With
	 * an expiry, a non-empty cached list is sorted in place and a copy is returned, so callers
	 * cannot change the cache. Without an expiry, the key stays null and nothing is cached.
	 */
	@Override
	public List searchContracts(String symbol, InstrumentType type, String exchange, Long expiry) {
		if (!isConnected() || Util.isEmpty(symbol))
			return Collections.EMPTY_LIST;

		String key = null;
		if (expiry != null) {
			key = buildExpiryKey(symbol, type, expiry);

			List list = (List)strikeCache.get(key);
			if (!Util.isEmpty(list)) {
				Util.sort(list);
				return new ArrayList(list);
			}
		}

		List list = findStrikePrices(symbol, type, exchange, expiry);
		// A null list from findStrikePrices is returned as null, not as an empty list.
		if (list == null)
			return null;

		// Empty results are not cached, so a later call with the same key queries the backend
		// again.
		if (!Util.isEmpty(key) && !Util.isEmpty(list)) {
			Util.sort(list);
			strikeCache.put(key, list);
		}
		return new ArrayList(list);
	}

	/**
	 * Collects the distinct non-null strikes from every option of the underlying and expiry, in
	 * order of first appearance; for example, options at strikes 100, 105, 100 and null give [100,
	 * 105].
	 */
	protected List findStrikePrices(String symbol, InstrumentType type, String exchange, Long expiry) {
		List list = findOptions(symbol, type, exchange, null, expiry, null, true);
		List rc = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MWInstrument o = (MWInstrument)iter.next();
			if (o.getStrikePrice() != null && !rc.contains(o.getStrikePrice()))
				rc.add(o.getStrikePrice());
		}
		return rc;
	}

	/**
	 * Builds the strike cache key, for example "ABC:<type> <yyyyMMdd>", with the type in its
	 * string form and the date in Eastern time. Two expiries on the same Eastern day therefore
	 * share one key.
	 */
	private static String buildExpiryKey(String symbol, InstrumentType type, long expiry) {
		String expDate = null;
		synchronized (expiryFormat) {
			expDate = expiryFormat.format(new Date(expiry));
		}
		return symbol + ":" + type + " " + expDate;
	}

	/**
	 * Returns the expiry times of the options on a symbol. Not connected or an empty symbol gives
	 * a new empty list. The symbol is upper-cased first, so "abc" and "ABC" share one cache entry.
	 */
	@Override
	public List searchInstrumentsByType(String symbol, InstrumentType type, String exchange) {
		if (!isConnected() || Util.isEmpty(symbol))
			return new ArrayList();

		symbol = symbol.toUpperCase();
		String key = symbol + ":" + type;
		List list = (List)expiryCache.get(key);
		if (!Util.isEmpty(list)) {
			Util.sort(list);
			return new ArrayList(list);
		}

		// Only a non-empty result is sorted and cached; a null result becomes a new empty list.
		list = findExpiryTimes(symbol, type, exchange);
		if (!Util.isEmpty(list)) {
			Util.sort(list);
			expiryCache.put(key, list);
		}
		if (list == null)
			return new ArrayList();
		return new ArrayList(list);
	}

	/**
	 * Asks the backend for every option on the underlying, with no option type, expiry or strike
	 * filter, and collects the expiry time of each option that has an expiry date.
	 */
	protected List findExpiryTimes(String symbol, InstrumentType type, String exchange) {
		List list = findOptions(symbol, type, exchange, null, null, null, true);
		List rc = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MWInstrument o = (MWInstrument)iter.next();
			if (o.getExpiryDate() != null && !rc.contains(o.getExpiryDate().getTime()))
				rc.add(o.getExpiryTime());
		}
		return rc;
	}

	/**
	 * Serves non-empty cached results as copies. When a query with no expiry finds nothing, it
	 * queries again once per known expiry time from searchInstrumentsByType and merges the results
	 * without duplicates. All results are passed through resolveInstruments before they are
	 * returned.
	 */
	@Override
	public List searchOptions(String symbol, InstrumentType type, String exchange, OptionType optionType, Long expiry, Double strikes, boolean exchangesOnly) {
		if (!isConnected() || Util.isEmpty(symbol))
			return new ArrayList();
		List rc = null;
		symbol = symbol.toUpperCase();
		String key = "OPTIONS:" + symbol + ":" + type + ":" + exchange + ":" + optionType + ":" + expiry + ":" + strikes + ":" + exchangesOnly;
		rc = (List)optionCache.get(key);
		if (!Util.isEmpty(rc))
			return new ArrayList(rc);

		try {
			rc = findOptions(symbol, type, exchange, optionType, expiry, strikes, exchangesOnly);
			if (Util.isEmpty(rc) && expiry == null && !Util.isEmpty(symbol)) {
				rc = new ArrayList();

				// Nothing found without an expiry: query each known expiry time separately
				List times = searchInstrumentsByType(symbol, type, exchange);
				// This return still passes through the finally block, but rc is empty there, so
				// nothing is cached.
				if (Util.isEmpty(times))
					return rc;
				for (Iterator iter = times.iterator(); iter.hasNext();) {
					Long time = (Long)iter.next();
					if (time == null) continue;
					List list = findOptions(symbol, type, exchange, optionType, time, strikes, exchangesOnly);
					for (Iterator iter2 = list.iterator(); iter2.hasNext();) {
						MWInstrument o = (MWInstrument)iter2.next();
						// Duplicates are detected with contains, so they depend on
						// MWInstrument.equals.
						if (!rc.contains(o))
							rc.add(o);
					}
				}
			}
			rc = resolveInstruments(rc);
		}
		finally {
			// The finally block caches a copy whenever rc is non-empty. If findOptions throws
			// before anything is assigned, rc is null and no entry is written.
			if (!Util.isEmpty(rc))
				optionCache.put(key, new ArrayList(rc));
		}
		return rc;
	}

	/**
	 * Blocks for up to 60 minutes on the backend search. An unsuccessful response raises
	 * E_FIND_OPTIONS with its message. For each item, the already registered MWInstrument for its
	 * symbol is used when one exists; otherwise the item is converted.
	 */
	@SuppressWarnings("rawtypes")
	@SneakyThrows
	protected List findOptions(String symbol, InstrumentType type, String exchange, OptionType optionType, Long expiry, Double strikes, boolean exchangesOnly) {
		try {
			ListResponse response = (ListResponse)backend.searchOptions(symbol, type, exchange, optionType, expiry, strikes, exchangesOnly).get(60, TimeUnit.MINUTES);
			if (!response.isSuccess())
				throw new MWException(ErrorCodes.E_FIND_OPTIONS, symbol, response.getMessage());

			List list = new ArrayList();
			for (InstrumentInfo info : (List<InstrumentInfo>)response.getItems()) {
				MWInstrument inst = MWInstrument.get(info.getSymbol(), getServiceType());
				if (inst == null)
					inst = info.toMWInstrument();
				list.add(inst);
			}
			return list;
		}
		catch (MWException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_FIND_OPTIONS, symbol, e.getMessage());
		}
	}

	/**
	 * Replaces each instrument with the registered instance for its symbol when there is one.
	 * Otherwise it stamps the instrument's source with this connection id and adds the result of
	 * MWInstrument.create. Null entries are dropped, and null or empty input gives a new empty
	 * list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List resolveInstruments(List list) {
		if (Util.isEmpty(list))
			return new ArrayList();
		List rc = new ArrayList();
		Object o;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			o = iter.next();

			if (o == null) continue;
			MWInstrument inst = (MWInstrument)o;
			MWInstrument i = MWInstrument.get(inst.getSymbol(), getServiceType());
			if (i != null)
				rc.add(i);
			else {
				inst.setSource(getConnectionId());
				rc.add(MWInstrument.create(inst));
			}
		}
		return rc;
	}

	/**
	 * Starts a backend batch; each call should be paired with endUpdate.
	 */
	@Override
	public void beginUpdate() {
		backend.beginBatch();
	}

	@Override
	public void endUpdate() {
		backend.endBatch();
	}

	@Override
	public boolean isUpdateSyncActive() {
		return backend.isBatching();
	}

	/**
	 * Orders without a tag first get one from OrderDirectory.genOrderTag, so each reply can be
	 * matched back to its request. All orders go to the backend as one OCO group, and a failed
	 * status raises E_PLACE_OCO_ORDER with its detail.
	 */
	@Override
	public void placeOcoOrders(List orders) throws MWException {
		try {
			List tradeOrders = new ArrayList();
			for (Iterator iter = orders.iterator(); iter.hasNext();) {
				MWOrder order = (MWOrder)iter.next();
				if (Util.isEmpty(order.getTag()))
					order.setTag(OrderDirectory.genOrderTag(order));
				tradeOrders.add(new TradeOrder(order));
			}
			ListStatus status = (ListStatus)backend.submitOco(tradeOrders).get(30, TimeUnit.SECONDS);
			if (!status.isSuccess())
				throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, status.getDetail());
			for (Iterator iter = status.getItems().iterator(); iter.hasNext();) {
				TradeOrder order = (TradeOrder)iter.next();
				MWOrder inst = null;
				if (!Util.isEmpty(order.getTag())) {
					for (Iterator iter2 = orders.iterator(); iter2.hasNext();) {
						MWOrder o = (MWOrder)iter2.next();
						if (Util.compare(o.getTag(), order.getTag())) {
							inst = o;
							break;
						}
					}
				}
				// Fallback for a reply that has no tag, or whose tag matches no order: the first
				// order with the same type and buy/sell side is taken. For example, a buy limit
				// and a sell stop each match their own request, but two buy limits both resolve to
				// the first one.
				if (inst == null) {
					for (Iterator iter2 = orders.iterator(); iter2.hasNext();) {
						MWOrder o = (MWOrder)iter2.next();

						if (o.getType() == order.getType() &&
							o.isBuy() == order.isBuy()) {
							inst = o;
							break;
						}
					}
					// A reply that matches no order is logged and skipped, and the rest of the
					// group is still processed.
					if (inst == null) {
						Util.log.severe("ServiceAdapter::placeOCOOrders() matching order not found: " + order.getTag());
						Util.printStackTrace();
						continue;
					}
				}

				// The reply's state is merged into the order and its new id is registered before
				// the checks below, which read that merged state.
				inst.updateFrom(order);
				OrderDirectory.assignNewOrderId(inst, order.getOrderId());
				if (!inst.exists())
					continue;
				if (inst.isRejected()) OrderDirectory.orderRejected(inst.getOrderId());
				else {
					// An order that is neither rejected nor filled is marked SUBMITTED before the
					// directory is told it changed.
					if (!inst.isFilled())
						inst.setStatus(Enums.OrderStatus.SUBMITTED);
					if (inst.isFilled())
						OrderDirectory.orderFilled(inst);
					else OrderDirectory.orderModified(inst.getOrderId());
				}
			}
		}
		catch (MWException e) {
			throw e;
		}
		catch (Exception e) {
			throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, Util.getMessage(e));
		}
	}

	/**
	 * Sends the order, with its parent attached only if that parent is still active, within 30
	 * seconds. A failed status, or a reply marked by the backend, raises E_PLACE_ORDER; a marked
	 * reply carries its route id as the message.
	 */
	@Override
	public void placeOrder(MWOrder order) throws MWException {
		try {
			TradeOrder request = new TradeOrder(order);
			if (order.hasParent()) {
				MWOrder parent = OrderDirectory.findOrder(order.getParentId());
				if (parent != null && parent.isActive())
					request.setParentOrder(new TradeOrder(parent));
			}

			ObjectStatus status = (ObjectStatus)backend.submitOrderWithChildren(request).get(30, TimeUnit.SECONDS);
			if (!status.isSuccess())
				throw new MWException(ErrorCodes.E_PLACE_ORDER, status.getDetail());
			TradeOrder to = status.getTarget();
			if (to.isMarked())
				throw new MWException(ErrorCodes.E_PLACE_ORDER, to.getRouteId());

			MWOrder inst = order, limit = null, stop = null;
			limit = order.getLimitOrder();
			stop = order.getStopTrailOrder();

			TradeOrder r_limit = to.getLimitOrder();
			TradeOrder r_stop = to.getStopOrder();
			// If the directory already holds a different, filled order under the returned id, that
			// order is used in place of the one submitted. The submitted order is removed, and
			// exit triggers are checked with the submitted order's id.
			MWOrder fill = OrderDirectory.findOrder(order.getAccountId(), to.getOrderId());
			if (fill != null && fill != order && fill.isFilled()) {
				OrderDirectory.removeOrder(order);
				OrderDirectory.checkExitTriggers(fill, order.getOrderId());
				inst = fill;
				if (limit != null && r_limit != null) {
					fill = OrderDirectory.findOrder(inst.getAccountId(), r_limit.getOrderId());
					// When a different order already holds the returned id for the limit child,
					// the local child is removed and given that id. Otherwise it is refreshed from
					// the reply and registered as modified.
					if (fill != null && fill != limit) {
						OrderDirectory.removeOrder(limit);
						limit.setOrderId(r_limit.getOrderId());
					}
					else {
						limit.discardChanges();
						limit.updateFrom(r_limit);
						limit.setStatus(r_limit.getStatus());
						OrderDirectory.assignNewOrderId(limit, r_limit.getOrderId());
						OrderDirectory.orderModified(limit.getOrderId());
					}
				}
				if (stop != null && r_stop != null) {
					fill = OrderDirectory.findOrder(inst.getAccountId(), r_stop.getOrderId());
					if (fill != null && fill != stop) {
						OrderDirectory.removeOrder(stop);
						stop.setOrderId(r_stop.getOrderId());
					}
					else {
						stop.discardChanges();
						stop.updateFrom(r_stop);
						stop.setStatus(r_stop.getStatus());
						OrderDirectory.assignNewOrderId(stop, r_stop.getOrderId());
						OrderDirectory.orderModified(stop.getOrderId());
					}
				}
			}
			else {
				// Local edits are discarded first. The reply's state is copied only if the order
				// is not already filled, so a fill recorded locally is not overwritten.
				order.discardChanges();
				if (!order.isFilled())
					order.updateFrom(status.getTarget());
				OrderDirectory.assignNewOrderId(inst, to.getOrderId());

				if (r_limit != null && limit != null) {
					limit.discardChanges();
					limit.updateFrom(r_limit);
					limit.setStatus(r_limit.getStatus());
					OrderDirectory.assignNewOrderId(limit, r_limit.getOrderId());
				}
				if (r_stop != null && stop != null) {
					stop.discardChanges();
					stop.updateFrom(r_stop);
					stop.setStatus(r_stop.getStatus());
					OrderDirectory.assignNewOrderId(stop, r_stop.getOrderId());
				}
				// A rejected order is first reported to the directory and then raised as
				// E_ORDER_REJECTED with its reject code and reason.
				if (inst.isRejected()) {
					OrderDirectory.orderRejected(to.getOrderId(), true);
					throw new MWException(ErrorCodes.E_ORDER_REJECTED, Util.toString(inst.getRejectCode()), inst.getRejectReason());
				}
				if (!inst.exists())
					return;
				// When the main order is filled, each limit or stop child that is also filled is
				// reported as filled.
				if (inst.isFilled()) {
					OrderDirectory.orderFilled(inst);
					if (limit != null && limit.isFilled())
						OrderDirectory.orderFilled(limit);
					if (stop != null && stop.isFilled())
						OrderDirectory.orderFilled(stop);
				}
				else {
					inst.setStatus(Enums.OrderStatus.SUBMITTED);
					// A working limit order resets its queue position to -1 (unknown). It is then
					// looked up in the depth book, if one exists, and an estimate is computed.
					if (inst.isLimit()) {
						inst.setPositionInQueue(-1.0F);
						inst.setEstPositionInQueue(-1.0F);
						Ticker t = inst.getTicker();
						if (t != null) {
							OrderBook book = ((LiveTicker)t).getDepthBook();
							if (book != null)
								book.updatePositionInQueue(inst);
						}
						OrderDirectory.setEstPositionInQueue(inst);
					}
					OrderDirectory.orderModified(inst.getOrderId());
				}
			}
		}
		catch (MWException e) {
			throw e;
		}
		catch (Exception e) {
			throw new MWException(ErrorCodes.E_PLACE_ORDER, Util.getMessage(e));
		}
	}

	/**
	 * Clears reject flags on every non-null order. Client MIT orders are submitted locally through
	 * submitClientMIT instead of going to the backend. Each remaining order runs placeOrder as its
	 * own task, with 1000 * 120 ms (two minutes) passed to invokeAll. Afterwards, the first
	 * recorded error is thrown, carrying its order as its source.
	 */
	@Override
	public void placeOrders(List list) throws MWException {
		final List errors = new ArrayList();

		List tasks = new ArrayList();

		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder)iter.next();
			if (order == null)
				continue;
			order.clearRejectFlags();
			if (order.isClientMITOrder()) {
				order.submitClientMIT();
				continue;
			}
			tasks.add((Callable<Void>) () -> {
				try {
					placeOrder(order);
					return null;
				}
				catch (MWException e) {
					errors.add(e);
					e.setSource(order);
					throw e;
				}
			});
		}
		ServiceManager.invokeAll(tasks, 1000 * 120, false);

		if (!Util.isEmpty(errors)) {
			Exception e = (Exception)errors.get(0);
			if (e instanceof MWException)
				throw (MWException)e;
			throw new MWException(ErrorCodes.E_PLACE_ORDERS, e.getMessage());
		}
	}

	/**
	 * When the service does not submit parents only and the parent is active, the parent is sent
	 * in place of this order. Otherwise, when trigger adjusting is on and the trigger moved, the
	 * move is copied to children not yet adjusted. For example, a trigger of 100 adjusted to 102
	 * gives diff 2, and a limit child with trigger 110 gets an adjusted trigger of 112.
	 */
	@Override
	public void modifyOrder(MWOrder order) throws MWException {
		try {
			AbstractService ws = getServiceBase();
			MWOrder parent = order.getParentOrder();
			if (!ws.isSubmitParentOnly() && parent != null && parent.isActive())
				order = parent;
			else if (ws.isAdjustTrigger() && order.getAdjustedTriggerPrice() != order.getTriggerPrice()) {
				float diff = order.getAdjustedTriggerPrice() - order.getTriggerPrice();
				MWOrder limit = order.getLimitOrder();
				MWOrder stop = order.getStopOrder();
				if (limit != null && !limit.isAdjusted())
					limit.setAdjustedTriggerPrice(limit.getTriggerPrice() + diff);
				if (stop != null && !stop.isAdjusted())
					stop.setAdjustedTriggerPrice(stop.getTriggerPrice() + diff);
			}
			// Computed before submission, so the queue position below is recalculated only when
			// the limit price itself changed.
			boolean adjust = order.isLimit() && (order.getAdjustedLimitPrice() != order.getLimitPrice());

			TradeOrder to = new TradeOrder(order);
			if (order.hasParent()) {
				MWOrder activeParent = OrderDirectory.findOrder(order.getParentId());
				if (activeParent != null && activeParent.isActive()) {
					TradeOrder p = new TradeOrder(activeParent);
					to.setParentOrder(p);
					// If this order is the parent's limit child, it is also attached to the
					// parent's TradeOrder as that parent's limit order.
					if (activeParent.getLimitOrder() != null) {
						if (Util.compare(activeParent.getLimitOrder().getOrderId(), order.getOrderId()))
							p.attachLimitOrder(to);
					}
				}
			}

			ObjectStatus status = (ObjectStatus)backend.submitOrderWithChildren(to).get(30, TimeUnit.SECONDS);
			if (!status.isSuccess())
				throw new MWException(ErrorCodes.E_MODIFY_ORDER, status.getDetail());
			// The filled state is captured before the reply is merged; a filled order keeps its
			// local state and returns once its children are updated.
			boolean filled = order.isFilled();
			// An order already rejected locally returns here without any directory update.
			if (order.isRejected()) return;
			TradeOrder response = status.getTarget();

			if (!filled) {
				order.discardChanges();
				order.updateFrom(response);
				OrderDirectory.assignNewOrderId(order, response.getOrderId());
			}

			MWOrder limit = order.getLimitOrder();
			if (!filled)
				order.setStatus(response.getStatus());
			MWOrder stop = order.getStopTrailOrder();

			if (response.getLimitOrder() != null && limit != null) {
				limit.discardChanges();
				limit.updateFrom(response.getLimitOrder());
				// Children updated from the reply are set to PRE_SUBMITTED rather than to the
				// status in the reply.
				limit.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
				OrderDirectory.assignNewOrderId(limit, response.getLimitOrder().getOrderId());
			}
			if (response.getStopOrder() != null && stop != null) {
				stop.discardChanges();
				stop.updateFrom(response.getStopOrder());
				stop.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
				OrderDirectory.assignNewOrderId(stop, response.getStopOrder().getOrderId());
			}

			if (filled) return;

			if (order.isRejected()) {
				OrderDirectory.orderRejected(order.getOrderId(), true);
				throw new MWException(ErrorCodes.E_ORDER_REJECTED, Util.toString(order.getRejectCode()), order.getRejectReason());
			}

			// A working limit order whose price changed loses its queue position: both values are
			// set to -1 (unknown), then updated from the ticker's depth book if one exists, and
			// the directory then sets its estimate.
			if (adjust && !order.isFilled() && !order.isRejected()) {
				order.setPositionInQueue(-1.0F);
				order.setEstPositionInQueue(-1.0F);
				Ticker t = order.getTicker();
				if (t != null) {
					OrderBook book = ((LiveTicker)t).getDepthBook();
					if (book != null)
						book.updatePositionInQueue(order);
				}
				OrderDirectory.setEstPositionInQueue(order);
			}
			if (order.isFilled())
				OrderDirectory.orderFilled(order);
			else OrderDirectory.orderModified(order.getOrderId());
		}
		catch (MWException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_MODIFY_ORDER, Util.getMessage(e));
		}
	}

	/**
	 * Sends the order through the backend's placeOrder within 30 seconds. Only a successful status
	 * cancels it in OrderDirectory; otherwise E_CANCEL_ORDER is raised with the status detail.
	 */
	@Override
	public void cancelOrder(MWOrder order) throws MWException {
		try {
			ObjectStatus status = (ObjectStatus)backend.placeOrder(new TradeOrder(order)).get(30, TimeUnit.SECONDS);
			if (status.isSuccess()) {
				OrderDirectory.cancelOrder(order.getOrderId());
				return;
			}
			throw new MWException(ErrorCodes.E_CANCEL_ORDER, status.getDetail());
		}
		catch (MWException e) {
			throw e;
		}
		catch (Exception e) {
			throw new MWException(ErrorCodes.E_CANCEL_ORDER, Util.getMessage(e));
		}
	}

	/**
	 * All orders go to the backend in one call and get a single status. On success, each order is
	 * cancelled in the directory; on failure, none are, and E_CANCEL_ORDERS is raised.
	 */
	@Override
	public void cancelOrders(List list) throws MWException {
		List tradeOrders = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder)iter.next();
			tradeOrders.add(new TradeOrder(order));
		}

		try {
			ObjectStatus status = (ObjectStatus)backend.placeOrders(tradeOrders).get(30, TimeUnit.SECONDS);
			if (status.isSuccess()) {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					MWOrder order = (MWOrder)iter.next();
					OrderDirectory.cancelOrder(order.getOrderId());
				}
				return;
			}
			throw new MWException(ErrorCodes.E_CANCEL_ORDERS, status.getDetail());
		}
		catch (Throwable e) {
			if (e instanceof MWException)
				throw (MWException) e;
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_CANCEL_ORDERS, e.getMessage());
		}
	}

	/**
	 * Closes the whole position by passing its full quantity to the backend; a failed status
	 * raises E_CLOSE_POSITION.
	 */
	@Override
	public void closePosition(PositionInfo pos) throws MWException {
		try {
			CloseResult status = (CloseResult)backend.closePosition(pos, pos.getQuantity()).get(30, TimeUnit.SECONDS);
			if (status.isSuccess()) return;
			throw new MWException(ErrorCodes.E_CLOSE_POSITION, status.getDetail());
		}
		catch (Throwable e) {
			if (e instanceof MWException)
				throw (MWException) e;
			throw new MWException(ErrorCodes.E_CLOSE_POSITION, e.getMessage());
		}
	}

	/**
	 * Same as closePosition(pos), but closes only qty of the position.
	 */
	@Override
	public void closePosition(PositionInfo pos, float qty) throws MWException {
		try {
			CloseResult status = (CloseResult)backend.closePosition(pos, qty).get(30, TimeUnit.SECONDS);
			if (status.isSuccess()) return;
			throw new MWException(ErrorCodes.E_CLOSE_POSITION, status.getDetail());
		}
		catch (Throwable e) {
			if (e instanceof MWException)
				throw (MWException) e;
			throw new MWException(ErrorCodes.E_CLOSE_POSITION, e.getMessage());
		}
	}

	/**
	 * Sends the order without waiting for the returned future, so its outcome and any error are
	 * not seen here.
	 */
	@Override
	public void adjustOrder(MWOrder order) {
		backend.placeOrder(new TradeOrder(order));
	}

	/**
	 * Hands refreshPositions to Globals.schedule with a delay of 500, so the caller does not wait
	 * for the refresh.
	 */
	public void scheduleRefresh() {
		Globals.schedule(() -> refreshPositions(), 500);
	}

	/** Active while the connection is being made or is up. */
	@Override
	public boolean isActive() {
		ConnectionState state = backend.getConnectionState();
		return state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING;
	}

	@Override
	public void clearAccounts() {
		backend.clearAccounts();
	}

	/** Drops the orders of this service from the order directory. */
	@Override
	public void clearOrders() {
		OrderDirectory.clearOrders(this);
	}

	/** The starting symbols of this service's type, as a list (none if the type has none). */
	@Override
	public List getDefaultSymbols() {
		List list = new ArrayList();
		// Null settings or a null symbol array give an empty list; the result is always a new,
		// mutable list.
		String[] symbols = getServiceBase() == null ? null : getServiceBase().getDefaultSymbols();
		if (symbols != null) Collections.addAll(list, (Object[])symbols);
		return list;
	}

	@Override
	public List getAllAccounts() {
		// Returns the same backend account list as getAccounts.
		return backend.getAccounts();
	}

	/** Tells the connection that it is cut off. */
	@Override
	public void notifyDisconnect() {
		backend.notifyDisconnect();
	}
}
