package com.melsanex.platform.service.history;

import com.melsanex.common.MWException;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceRecord;
import app.trade.PositionInfo;

import java.util.List;

/**
 * One broker or data-feed connection: connection state, login, instrument lookup, market data
 * subscriptions and order entry. Many calls report failure by throwing MWException; the cancel and
 * unsubscribe calls declare no checked exception.
 */
public interface ServiceEvent extends Copyable {

	public ServiceInfo getInfo();

	public void setConnectionHolder(ServiceConnection holder);

	public AbstractService getServiceBase();

	/** Another name of getServiceBase() that callers use. */
	default public AbstractService getService() { return getServiceBase(); }

	public boolean isConnected();

	public List<Account> getAccounts();

	public Enums.ServiceType getServiceType();

	public boolean isActive();

	public ConnectionID getConnectionId();

	public List getSubscribedSymbols();

	public ConnectionInfo getConnectionInfo();

	public void setConnectionInfo(ConnectionInfo connectionInfo);

	public String getUserName();

	public void setUserName(String userName);

	public boolean connect() throws MWException;
	public boolean reconnect() throws MWException;

	/**
	 * Connects for one specific account record; the flag says whether the broker is live.
	 */
	public boolean connect(ServiceRecord accountRecord, boolean isLiveBroker) throws MWException;

	public void clearAccounts();

	public List searchInstruments(String symbol, String group, Enums.InstrumentType type, String exchange, String currency, boolean exchangeSensative);

	public boolean hasInstrument(MWInstrument instrument);

	public List getDefaultSymbols();

	public ServiceListResult loadBars(final BarRequest request, long startTime, long endTime);

	/**
	 * Ticks for the range between the two timestamps; failure comes back as a TickResult status,
	 * not as an exception.
	 */
	public TickResult loadTicks(BarRequest request, long startTime, long endTime);

	public void refreshInfo() throws MWException;

	public void syncOrders() throws MWException;

	public void notifyDisconnect();

	/** Ends the connection on request; notifyDisconnect() is the notice of a connection lost. */
	public void disconnect();

	public void refreshPositions() throws MWException;

	public void setClockOffset(long l) throws MWException;

	public long getServerTime();

	public  List getAccountPositions(String key);

	/**
	 * subscribe and requestLevel2 may throw, but their counterparts unsubscribe and cancelLevel2
	 * do not, so teardown code needs no exception handling.
	 */
	public void subscribe(LiveTicker ticker) throws MWException;

	public void unsubscribe(LiveTicker ticker);

	public void requestLevel2(LiveTicker ticker) throws MWException;

	public void cancelLevel2(LiveTicker ticker);

	public void requestDepth(LiveTicker ticker);

	public void cancelDepth(LiveTicker ticker);
	/** A ticker's book (level 2) subscription: the same as requestLevel2, which the connectors stream the book for. */
	default public void subscribeDepth(LiveTicker ticker) throws MWException { requestLevel2(ticker); }
	default public void unsubscribeDepth(LiveTicker ticker) { cancelLevel2(ticker); }

	/** The trade routes offered for the exchange (all of them for an empty exchange); none for a service without routes. */
	default public List getTradeRoutes(String exchange) { return new java.util.ArrayList(); }
	default public List listTradeRoutes(String exchange) { return getTradeRoutes(exchange); }

	public OrderBook getOrderBook(MWInstrument instrument);

	public void onTick(LiveTicker ticker, long timestamp);

	public void onTimeout(long timestamp);

	public String validateAccount(String userName, String key) throws MWException;

	/** The connection this service belongs to: the holder given to setConnectionHolder. */
	public ServiceConnection getSession();

	/** Asks the service for the news headlines released since the given time, which onTimeout hands on to its connector. */
	default public void request(long since) throws MWException { onTimeout(since); }

	/** Reloads the accounts and their balances (refreshInfo) after the given delay in ms, 0 for at once; a failure is printed. */
	default public void requestBalances(int delay)
	{
		com.melsanex.common.Globals.schedule(() -> {
			try { refreshInfo(); }
			catch(MWException e) { e.printStackTrace(); }
		}, delay);
	}

	/** Reloads the positions (refreshPositions); a failure is printed. */
	default public void requestPositions()
	{
		try { refreshPositions(); }
		catch(MWException e) { e.printStackTrace(); }
	}

	public MWInstrument findInstrument(final String symbol, final Enums.InstrumentType type, final String exchange, String currency);

	public List getAllAccounts();

	public List getContracts(String key);

	public List searchContracts(String symbol, Enums.InstrumentType type, String exchange, Long expirationDate) throws MWException;

	public abstract List searchInstrumentsByType(String symbol, Enums.InstrumentType type, String exchange);

	public List searchOptions(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expirationDate, Double strikePrice, boolean cs);

	/**
	 * Declared as a pair that brackets a batch of changes; isUpdateSyncActive is the related
	 * query.
	 */
	public void beginUpdate();
	public void endUpdate();

	public boolean isUpdateSyncActive();

	public void placeOrders(List list) throws MWException;
	public void placeOrder(MWOrder order) throws MWException;

	public void cancelOrders(List list) throws MWException;
	public void cancelOrder(MWOrder order) throws MWException;

	public void modifyOrder(MWOrder order) throws MWException;
	public void placeOcoOrders(List<MWOrder> orders) throws MWException;

	/**
	 * Two overloads: one closes the position as passed, the other takes an explicit quantity.
	 */
	public void closePosition(PositionInfo position) throws MWException;
	public void closePosition(PositionInfo position, float quantity) throws MWException;

	public void adjustOrder(MWOrder order);

	public void clearOrders();

	/** Other names that callers use: the descriptor, its service type and the connection's id. */
	default public AbstractService getCapabilities() { return getService(); }
	default public Enums.ServiceType getBroker() { return getServiceType(); }
	default public ConnectionID getAccountInfo() { return getConnectionId(); }
	default public String getServiceName() { return getService().getServiceName(); }

	/** The service's settings and abilities, as the instrument search screens read them. */
	default public AbstractService getSettings() { return getServiceBase(); }

	/** The search screens' option search (by expiry and strike) and instrument search (the service's own searches). */
	default public List search(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expirationDate, Double strikePrice, boolean includeExpired) { return searchOptions(symbol, type, exchange, optionType, expirationDate, strikePrice, includeExpired); }
	default public List search(String symbol, String description, Enums.InstrumentType type, String currency, String exchange, boolean includeExpired) { return searchInstruments(symbol, description, type, currency, exchange, includeExpired); }

	/** The symbols (tickers) that this connection has subscribed. */
	default public List getEntries() { return getSubscribedSymbols(); }

	/** Usable as a data source: connected. */
	default public boolean isAvailable() { return isConnected(); }

	default public void updateTicker(LiveTicker ticker, long timestamp) { onTick(ticker, timestamp); }

	/** Subscribes the ticker again; a failed subscription is logged and leaves it unsubscribed. */
	default public void refreshTicker(LiveTicker ticker)
	{
		unsubscribe(ticker);
		try {
			subscribe(ticker);
		}
		catch(MWException e) {
			com.melsanex.common.Util.log.warning("refreshTicker: " + e.getMessage());
		}
	}
}
