/*
 * Turns parsed JSON messages into platform updates according to their channel field. Ticker events
 * become 52-week quote snapshots plus top-of-book updates, and market trades become TradeData
 * records. l2_data events become depth updates, and user events reload the orders they name and
 * dispatch an order update. process, the Consumer2 override, casts each queued object and forwards
 * it to handleMessage. Subscriber lookup, publishing, time parsing and order loading all go
 * through the shared CoinbaseDelegate.
 */
package app.coinbase;

import app.action.OrdersUpdateAction;
import action.ResetAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.Consumer2;

import marketdata.DepthSubscription;
import marketdata.LastTradeUpdate;
import marketdata.QuoteSnapshot;
import marketdata.TradeData;

import model.Instrument2;
import model.Order2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CoinbaseMessageHandler extends Consumer2 {
	final CoinbaseDelegate service;
	
	CoinbaseMessageHandler(CoinbaseDelegate srv, String name) {
		super(name);
		this.service = srv;
	}

	protected void handleMessage(JSONObject obj, long sequence) {
		if (obj == null) return;
		String channel = obj.str("channel");
		// A message without a channel cannot be routed, so it is printed to standard error and
		// dropped.
		if (CommonUtils.isEmpty(channel)) {
			System.err.println("bad message: " + obj);
			return;
		}
		// Subscription and heartbeat messages carry nothing to publish, so they end here without a
		// log line.
		if (CommonUtils.equalsAny(channel, "subscriptions", "heartbeats")) return;
		if (CommonUtils.isEqual(channel, "ticker")) {
			for (JSONObject msg : obj.getObjList("events")) 
				for (JSONObject jo : msg.getObjList("tickers")) {
					String symbol = jo.str("product_id");
					// One product id can map to several subscribed instruments, and each of them
					// receives its own update objects.
					List<Instrument2> instrs = service.getSubscribedInstruments(channel, symbol);
					for (Instrument2 i : instrs) {
						QuoteSnapshot ks = new QuoteSnapshot(i.getInstrument());
						ks.setHigh52Week(jo.getFloat("high_52_w"));
						ks.setLow52Week(jo.getFloat("low_52_w"));
						service.publish(ks);
						// Instruments with a depth subscription skip this top-of-book update, so
						// only the depth feed sets their bid and ask.
						if (service.hasDepthSubscription(i)) continue;
						LastTradeUpdate trade = new LastTradeUpdate(i.getInstrument(), 0, 0, jo.getFloat("best_bid"), jo.getFloat("best_bid_quantity"), jo.getFloat("best_ask"), jo.getFloat("best_ask_quantity"));
						service.publish(trade);
					}
				}
			return;
		}
		if (CommonUtils.isEqual(channel, "market_trades")) {
			for (JSONObject msg : obj.getObjList("events")) 
				for (JSONObject jo : msg.getObjList("trades")) {
					String symbol = jo.str("product_id");
					List<Instrument2> instrs = service.getSubscribedInstruments(channel, symbol);
					for (Instrument2 i : instrs) {
						TradeData trade = new TradeData(i.getInstrument());
						trade.setLastPrice(jo.getFloat("price"));
						trade.setLastTimestamp(service.parseTime(jo.str("time")));
						trade.setLastSize(jo.getFloat("size"));
						// The buy flag is set only when a side field is present; otherwise
						// TradeData keeps whatever default it has.
						if (jo.has("side")) trade.setBuyInitiated(jo.in("side", "BUY"));
						service.publish(trade);
					}
				}
			return;
		}
		if (CommonUtils.isEqual(channel, "l2_data")) {
			for (JSONObject msg : obj.getObjList("events")) {
				String symbol = msg.str("product_id");
				// Depth subscribers are looked up under level2, not under the l2_data channel name
				// that the message carries.
				List<Instrument2> instrs = service.getSubscribedInstruments("level2", symbol);
				for (Instrument2 i : instrs) {
					DepthSubscription depth = new DepthSubscription(i.getInstrument(), 500);
					for (JSONObject jo : msg.getObjList("updates")) {
						if (jo.in("side", "bid")) {
							depth.addAskOrder(jo.getFloat("price_level"), jo.getFloat("new_quantity"), 0);
						}
						else {
							depth.addBidOrder(jo.getFloat("price_level"), jo.getFloat("new_quantity"), 0);
						}
					}
					// Only events of type snapshot set the clear flag; every other type leaves it
					// false.
					depth.setClearBeforeUpdate(msg.in("type", "snapshot"));
					depth.setPublishQuotes(true);
					service.publish(depth);
				}
			}
			return;
		}
		if (CommonUtils.isEqual(channel, "user")) {
			for (JSONObject msg : obj.getObjList("events")) {
				List<Order2> orders = new ArrayList<Order2>();
				boolean needReset = false;
				for (JSONObject jo : msg.getObjList("orders")) {
					String status = jo.str("status");
					String orderId = jo.str("order_id");
					// Orders with no id, or still PENDING, are skipped. The rest are reloaded
					// through loadOrder2 rather than built from the message, and a null result is
					// dropped.
					if (!CommonUtils.isEmpty(orderId) && !CommonUtils.equalsAny(status, "PENDING")) {
						Order2 o = service.loadOrder2(orderId);
						if (o != null) {
							orders.add(o);
							// A single filled or cancelled order in the event is enough to send
							// one ResetAction after the update.
							if (o.isFilled() || o.isCancelled()) needReset = true;
						}
					}
				}
				// Dispatch happens per event, so orders from separate events in one message go out
				// as separate update actions.
				if (!orders.isEmpty()) {
					service.dispatch(new OrdersUpdateAction(orders, false));
					if (needReset) service.dispatch(new ResetAction());
				}
			}
			return;
		}
		
		System.err.println("unhandled: " + obj);
	}
	
	@Override
	protected void process(Object message, long sequence) {
		handleMessage((JSONObject)message, sequence);
	}
}
