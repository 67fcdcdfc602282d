// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls. The data vendor's server cannot be had: connect() reports CONNECTION_FAILED to
// the connection event handlers, on another thread, so a caller may connect while holding the lock
// it then waits on. Handlers are kept as added; no market data ever arrives.
package com.ddfplus.net;

import com.ddfplus.api.BookQuoteHandler;
import com.ddfplus.api.ClientConfig;
import com.ddfplus.api.ConnectionEvent;
import com.ddfplus.api.ConnectionEventHandler;
import com.ddfplus.api.ConnectionEventType;
import com.ddfplus.api.MarketEventHandler;
import com.ddfplus.api.QuoteHandler;
import com.ddfplus.api.TimestampHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DdfClientImpl implements DdfClient {

	private final ClientConfig config;
	private final List<ConnectionEventHandler> connectionHandlers = new CopyOnWriteArrayList<>();
	private final List<TimestampHandler> timestampHandlers = new CopyOnWriteArrayList<>();
	private final List<MarketEventHandler> marketEventHandlers = new CopyOnWriteArrayList<>();
	private final Map<String, List<QuoteHandler>> quoteHandlers = new ConcurrentHashMap<>();
	private final Map<String, List<BookQuoteHandler>> bookQuoteHandlers = new ConcurrentHashMap<>();
	private volatile boolean initialized;

	public DdfClientImpl(ClientConfig config) {
		this.config = config;
	}

	@Override
	public void init() {
		initialized = true;
	}

	@Override
	public void connect() {
		if (!initialized)
			throw new IllegalStateException("DdfClient.init() was not called");
		ConnectionEvent event = new ConnectionEvent(ConnectionEventType.CONNECTION_FAILED,
				"No connection to the ddfplus server in this build (user " + config.getUserName() + ")", false);
		Thread.ofVirtual().start(() -> {
			for (ConnectionEventHandler h : connectionHandlers)
				h.onEvent(event);
		});
	}

	@Override
	public void disconnect() {
		initialized = false;
	}

	@Override
	public void addConnectionEventHandler(ConnectionEventHandler handler) {
		connectionHandlers.add(handler);
	}

	@Override
	public void removeConnectionEventHandler(ConnectionEventHandler handler) {
		connectionHandlers.remove(handler);
	}

	@Override
	public void addTimestampHandler(TimestampHandler handler) {
		timestampHandlers.add(handler);
	}

	@Override
	public void removeTimestampHandler(TimestampHandler handler) {
		timestampHandlers.remove(handler);
	}

	@Override
	public void addMarketEventHandler(MarketEventHandler handler) {
		marketEventHandlers.add(handler);
	}

	@Override
	public void removeMarketEventHandler(MarketEventHandler handler) {
		marketEventHandlers.remove(handler);
	}

	@Override
	public void addQuoteHandler(String symbol, QuoteHandler handler) {
		quoteHandlers.computeIfAbsent(symbol, _ -> new CopyOnWriteArrayList<>()).add(handler);
	}

	@Override
	public void removeQuoteHandler(String symbol, QuoteHandler handler) {
		List<QuoteHandler> list = quoteHandlers.get(symbol);
		if (list != null)
			list.remove(handler);
	}

	@Override
	public void addBookQuoteHandler(String symbol, BookQuoteHandler handler) {
		bookQuoteHandlers.computeIfAbsent(symbol, _ -> new CopyOnWriteArrayList<>()).add(handler);
	}

	@Override
	public void removeBookQuoteHandler(String symbol, BookQuoteHandler handler) {
		List<BookQuoteHandler> list = bookQuoteHandlers.get(symbol);
		if (list != null)
			list.remove(handler);
	}
}
