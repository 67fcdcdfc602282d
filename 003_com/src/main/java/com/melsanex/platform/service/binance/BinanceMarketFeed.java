package com.melsanex.platform.service.binance;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.TickerUpdate;
import com.melsanex.platform.service.WebSocketFeed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BinanceMarketFeed extends WebSocketFeed {
	final BFService service;

	BinanceMarketFeed( BFService service, String uri) { super(uri); this.service = service; }

	@Override
	protected void handleMessage( Object msg, long ts) { handleMarketEvent( (JSONObject)msg, ts); }

	/**
	 * Only wrapped messages holding a "data" object are handled; anything else is ignored without
	 * a log entry.
	 */
	protected void handleMarketEvent( JSONObject evt, long ts) {
		if (evt == null) return;
		if (!evt.has("data")) return;
		JSONObject data = evt.obj("data");
		String evtType = data.str("e");
		// A message without an "e" field but with an "a" field is treated as a book ticker update.
		if (evtType == null) {
			// untyped events carrying an ask are treated as book tickers
			if (!data.has("a")) { System.err.println("unrecognized event: " + data); return; }
			evtType = "bookTicker";
		}

		String symbol = data.str("s");
		if (symbol == null) { System.err.println("symbol missing: " + data); return; }
		// Updates for symbols with no registered ticker are dropped; lookup uses the upper-cased
		// symbol.
		LiveTicker ticker = (LiveTicker)service.tickers.get(symbol.toUpperCase());
		if (ticker == null) return;
		switch (evtType) {
			case "trade":
			case "aggTrade": {
				TickerUpdate update = new TickerUpdate(ticker);
				update.lastPrice = data.getFloat("p");
				update.lastTime = data.getLong("T");
				update.trade = true;
				update.lastSize = data.getFloat("q");
				// Each trade adds only its own size to the volume.
				update.volume = update.lastSize;
				// The m flag is negated to set the buy side; a trade without it counts as a buy.
				update.buy = !data.is("m");
				service.onTickerUpdate(update);
			}
			return;
			case "bookTicker": {
				TickerUpdate update = new TickerUpdate(ticker);
				update.askPrice = data.getFloat("a");
				update.askSize = data.getFloat("A");
				update.bidPrice = data.getFloat("b");
				update.bidSize = data.getFloat("B");
				service.onTickerUpdate(update);
			}
			return;
			case "depthUpdate": {
				// Each depth level pair is price then size; the book is updated level by level and
				// then posted once.
				PriceBook pb = service.getBookForTicker( ticker);
				if (pb == null) return;
				if (data.has("a")) {
					JSONArray asks = data.getJSONArray("a");
					for (JSONArray p : (List<JSONArray>)asks.asArrayList()) {
						pb.setAskSize( p.getFloat( 0), p.getFloat( 1));
					}
				}
				if (data.has("b")) {
					JSONArray bids = data.getJSONArray("b");
					for (JSONArray p : (List<JSONArray>)bids.asArrayList()) {
						pb.setBidSize( p.getFloat( 0), p.getFloat( 1));
					}
				}
				service.postBookUpdate(ticker);
			}
			return;
		}
	}
}
