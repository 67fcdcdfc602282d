/*
 * Turns streamed JSON market events into ticker and order-book updates for a service. Each message
 * arrives through process, which unwraps its "data" object, reads the event type from "e" and the
 * symbol from "s", and finds the matching LiveTicker. Trades and book tickers become TickUpdate
 * objects passed to postQuote, and depth updates are applied to the service's order book before
 * postBookUpdate is called. Messages with no "data", no usable type, no symbol or no known ticker
 * are dropped.
 */
package com.melsanex.platform.service.binance;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.history.ServiceBase;

import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

class MarketDataConsumer extends AsyncConsumer {
	final ServiceBase service;
	/**
	 * The service's live tickers by upper-case symbol, read on each message: the consumer is made
	 * while the service is still being built, before its ticker map is set.
	 */
	final Supplier<Map> tickers;

	/**
	 * The lambda reads the concrete service's tickers field each time it is called, so the map is
	 * taken when a message is handled, not when the consumer is built; the field is reached
	 * through the concrete type, BFService or BNService.
	 */
	MarketDataConsumer( BFService service, String uri) { this(service, () -> service.tickers, uri); }
	MarketDataConsumer( BNService service, String uri) { this(service, () -> service.tickers, uri); }
	private MarketDataConsumer( ServiceBase service, Supplier<Map> tickers, String uri) { super(uri); this.service = service; this.tickers = tickers; }

	@Override
	protected void process( Object msg, long ts) { handleMarketEvent( (JSONObject)msg, ts); }

	protected void handleMarketEvent( JSONObject evt, long ts) {
		if (evt == null) return;
		if (!evt.has("data")) return;
		JSONObject data = evt.obj("data");
		String evtType = data.str("e");
		if (evtType == null || evtType.isEmpty()) {
			// untyped events carrying an ask are treated as book tickers
			if (!data.has("a")) { System.err.println("unrecognized event: " + data); return; }
			evtType = "bookTicker";
		}

		String symbol = data.str("s");
		if (symbol == null) { System.err.println("symbol missing: " + data); return; }
		// The symbol is upper-cased for the lookup, so "btcusdt" finds the ticker stored under
		// "BTCUSDT".
		LiveTicker ticker = (LiveTicker)tickers.get().get(symbol.toUpperCase());
		if (ticker == null) return;
		switch (evtType) {
			case "trade":
			case "aggTrade": {
				TickUpdate update = new TickUpdate(ticker);
				update.lastPrice = data.getFloat("p");
				update.timestamp = data.getLong("T");
				update.recordable = true;
				update.lastSize = data.getFloat("q");
				update.baseValue = update.lastSize;
				// The flag is the negation of the boolean "m" field, and the trade size is also
				// used as the base value.
				update.flag = !data.is("m");
				service.postQuote(update);
			}
			return;
			case "bookTicker": {
				TickUpdate update = new TickUpdate(ticker);
				update.askPrice = data.getFloat("a");
				update.askSize = data.getFloat("A");
				update.bidPrice = data.getFloat("b");
				update.bidSize = data.getFloat("B");
				service.postQuote(update);
			}
			return;
			case "depthUpdate": {
				OrderBook pb = service.getBookForTicker( ticker);
				if (pb == null) return;
				if (data.has("a")) {
					JSONArray asks = data.getJSONArray("a");
					// Each entry is a two-element array read as price then size. All asks are
					// applied before the bids, and postBookUpdate is called once for the whole
					// message.
					for (JSONArray p : asks.asArrayList()) {
						pb.updateAsk( p.getFloat( 0), p.getFloat( 1));
					}
				}
				if (data.has("b")) {
					JSONArray bids = data.getJSONArray("b");
					for (JSONArray p : bids.asArrayList()) {
						pb.updateBid( p.getFloat( 0), p.getFloat( 1));
					}
				}
				service.postBookUpdate(ticker);
			}
			// Event types other than the four listed fall out of the switch and are ignored
			// without a message.
			return;
		}
	}
}
