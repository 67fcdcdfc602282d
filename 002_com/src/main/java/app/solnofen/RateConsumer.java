/*
 * Parses each price stream message, which arrives as a String through process, into a TickUpdate
 * for the matching level 1 ticker. The bid and ask ladders are copied whole, and the best price
 * and size of each side are picked out. A side missing from the message falls back to the ticker's
 * current prices. An order book is created the first time depth arrives for a ticker, and the
 * update then goes to service.handleCommand.
 */
package app.solnofen;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickUpdate;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses SOLNOFEN price stream JSON into TickUpdates for the level 1 ticker and order book.
 */
class RateConsumer extends AsyncConsumer {
	final OANDAV20Service service;

	RateConsumer(OANDAV20Service service, String name) {
		super(name);
		this.service = (Objects.<OANDAV20Service> requireNonNull(service));
	}

	protected void consumeRateMessage(String msg, long createdTime) {
		try {
			JSONObject o = new JSONObject(msg);
			String type = o.str("type");
			// Messages whose type is non-empty and not PRICE are skipped; a message with no type
			// goes on as a price.
			if ((!Util.isEmpty(o.str("type"))) && (!Util.compare(type, "PRICE")))
				return;

			// SOLNOFEN writes instruments as EUR_USD; the catalogue uses EUR/USD.
			String instr = Util.replace(o.str("instrument"), "_", "/");

			LiveTicker l1 = service.getLevel1Ticker(instr);
			// Instruments with no level 1 ticker in the service are ignored.
			if (l1 == null)
				return;

			l1.getBidPrice();
			l1.getAskPrice();

			TickUpdate update = new TickUpdate(l1);
			update.createdTime = createdTime;

			if (o.has("bids")) {
				JSONArray a = o.getJSONArray("bids");

				float[] bidPrices = new float[a.length()];
				float[] bidSizes = new float[a.length()];

				for (int idx = 0; idx < a.length(); idx++) {
					JSONObject bid = a.getJSONObject(idx);
					float price = (float) bid.getFloat("price");
					float size = (float) bid.getFloat("liquidity");
					// keep the highest bid as the best bid
					if (update.bidPrice == 0.0F || price > update.bidPrice) {
						update.bidPrice = price;
						update.bidSize = size;
					}
					bidPrices[idx] = price;
					bidSizes[idx] = size;
				}
				update.bidPrices = bidPrices;
				update.bidSizes = bidSizes;
				// Depth is the ladder length, so an empty bids array sets depth 0 and leaves
				// bidPrice at 0, which triggers the fallback below.
				update.bidDepth = a.length();

			}

			// Parse the 'asks' array
			if (o.has("asks")) {
				JSONArray a = o.getJSONArray("asks");

				float[] askPrices = new float[a.length()];
				float[] askSizes = new float[a.length()];

				for (int idx = 0; idx < a.length(); idx++) {
					JSONObject ask = a.getJSONObject(idx);
					float price = (float) ask.getFloat("price");
					float size = (float) ask.getFloat("liquidity");
					// keep the lowest ask as the best ask
					if (update.askPrice == 0.0F || price < update.askPrice) {
						update.askPrice = price;
						update.askSize = size;
					}
					askPrices[idx] = price;
					askSizes[idx] = size;
				}
				update.askPrices = askPrices;
				update.askSizes = askSizes;
				update.askDepth = a.length();
			}

			// Only a message that carries a bid becomes recordable, and its best bid also serves
			// as the last price.
			if (update.bidPrice != 0.0F) {
				update.lastPrice = update.bidPrice;
				update.recordable = true;
			}

			// These fallbacks run after the recordable check, so a bid borrowed from the ticker
			// never marks the update recordable.
			if (update.bidPrice == 0.0F) {
				update.bidPrice = l1.getBidPrice();
			}
			if (update.askPrice == 0.0F) {
				update.askPrice = l1.getAskPrice();
			}

			// timestamp comes from the service's adjusted clock, while createdTime keeps the
			// arrival time passed to process.
			update.timestamp = this.service.currentTimeMillisAdjusted();

			// A book is attached only when the message carried depth, and only once for each
			// ticker.
			if ((update.askPrices != null) || (update.bidPrices != null)) {
				if (this.service.getBookForTicker(l1) == null) {
					this.service.setBookForTicker(l1, new OrderBook(l1));
				}
			}
			this.service.handleCommand(update);
		} catch (Throwable t) {
			Util.log.warning("SOLNOFENRateConsumer::consume() Error! " + msg);
			t.printStackTrace();
		}
	}

	@Override
	protected void process(Object command, long arrivalMillis) {
		consumeRateMessage((String) command, arrivalMillis);
	}
}
