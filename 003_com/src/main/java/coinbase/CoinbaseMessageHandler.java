/*
 * Routes parsed JSON messages from a websocket feed to the delegate according to their channel
 * field. Each data channel carries an events array. Each product id is resolved through
 * findInstrumentsBySymbol, and one message is published for each matching instrument, so a product
 * mapped to two instruments yields two copies. Ticker events become 52-week summary data, market
 * trades become pending quotes, level-two events become order book updates, and user events reload
 * orders and fire update events. A missing channel or an unknown one is printed to standard error.
 */
package coinbase;

import app.action.OrderStatusRefreshEvent;
import app.action.OrderUpdateEvent2;
import app.data.Instrument2;
import app.data.ManagedOrder;

import marketdata.OrderBookUpdate;
import marketdata.PendingQuote;
import marketdata.SummaryData;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.service.WebSocketFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

class CoinbaseMessageHandler extends WebSocketFeed
{
  final CoinbaseDelegate service;

  CoinbaseMessageHandler(CoinbaseDelegate service, String wsUrl)
  {
    super(wsUrl);
    this.service = Objects.requireNonNull(service);
  }

  protected void consumeJson(JSONObject json, long receiveTime)
  {
    if (json == null) return;

    String channel = json.str("channel");
    if (CommonUtil.isEmpty(channel))
    {
      System.err.println("bad message: " + json);
      return;
    }

    // Subscription confirmations are ignored.
    if (CommonUtil.isEqual(channel, "subscriptions")) return;
    else if (CommonUtil.isEqual(channel, "ticker"))
    {
      List<JSONObject> events = json.getObjList("events");
      for (JSONObject event : events)
      {
        List<JSONObject> tickers = event.getObjList("tickers");
        for (JSONObject ticker : tickers)
        {
          List<Instrument2> instruments = service.findInstrumentsBySymbol(ticker.str("product_id"));
          for (Instrument2 inst : instruments)
          {
            SummaryData data = new SummaryData(inst.getFullSymbol());
            data.setHigh52Week(ticker.getFloat("high_52_w"));
            data.setLow52Week(ticker.getFloat("low_52_w"));
            service.publishMarketData(data);
          }
        }
      }
    }
    else if (CommonUtil.isEqual(channel, "market_trades"))
    {
      List<JSONObject> events = json.getObjList("events");
      for (JSONObject event : events)
      {
        List<JSONObject> trades = event.getObjList("trades");
        for (JSONObject trade : trades)
        {
          List<Instrument2> instruments = service.findInstrumentsBySymbol(trade.str("product_id"));
          for (Instrument2 inst : instruments)
          {
            PendingQuote quote = new PendingQuote(inst.getFullSymbol());
            quote.setPrice(trade.getFloat("price"));
            quote.setTime(service.parseTimestamp(trade.str("time")));
            quote.setSize(trade.getFloat("size"));
            // The buy flag is set only when a side field is present; otherwise the quote keeps its
            // default.
            if (trade.has("side"))
              quote.setBuy(trade.in("side", "BUY"));

            service.publishMarketData(quote);
          }
        }
      }
    }
    else if (CommonUtil.isEqual(channel, "l2_data"))
    {
      List<JSONObject> events = json.getObjList("events");
      for (JSONObject event : events)
      {
        String productId = event.str("product_id");
        List<Instrument2> instruments = service.findInstrumentsBySymbol(productId);
        for (Instrument2 inst : instruments)
        {
          // Each instrument gets its own update object, filled with the same levels from the
          // event.
          OrderBookUpdate quote = new OrderBookUpdate(inst.getFullSymbol(), 500);

          List<JSONObject> updates = event.getObjList("updates");
          for (JSONObject update : updates)
          {
            // Every update whose side is not bid is added as an ask.
            if (update.in("side", "bid"))
              quote.addBid(update.getFloat("price_level"), update.getFloat("new_quantity"), 0);
            else
              quote.addAsk(update.getFloat("price_level"), update.getFloat("new_quantity"), 0);
          }
          // The update counts as a snapshot only when the event type is snapshot, and every update
          // is marked complete because each event carries all of its levels.
          quote.setSnapshot(event.in("type", "snapshot"));
          quote.setComplete(true);

          service.publishMarketData(quote);
        }
      }
    }
    else if (CommonUtil.isEqual(channel, "user"))
    {
      List<JSONObject> events = json.getObjList("events");
      for (JSONObject event : events)
      {
        // Orders are collected for each event, so a single OrderUpdateEvent2 covers the whole
        // batch.
        ArrayList<ManagedOrder> updates = new ArrayList<>();
        List<JSONObject> orders = event.getObjList("orders");
        boolean cancelled=false;
        for (JSONObject o : orders)
        {
          String status = o.str("status");
          String orderId = o.str("order_id");
          // Orders with no id or with status PENDING are skipped before any load.
          if (CommonUtil.isEmpty(orderId) || CommonUtil.isOneOf(status, "PENDING")) continue;
          ManagedOrder order = service.loadOrder4(orderId);
          // Orders the delegate cannot load are left out of the batch.
          if (order == null) continue;
          updates.add(order);
          // The flag becomes true for filled orders as well as cancelled ones; either case fires
          // an extra OrderStatusRefreshEvent after the batch update.
          if (order.isFilled() || order.isCancelled()) cancelled = true;
        }
        if (!updates.isEmpty())
        {
          service.fireEvents(new OrderUpdateEvent2(updates, false));
          if (cancelled)
          {
            service.fireEvents(new OrderStatusRefreshEvent());
          }
        }
      }
    }
    else
    {
      System.err.println("unhandled: " + json);
    }
  }

  @Override
  protected void consume(Object message, long receiveTime)
  {
    // The cast throws ClassCastException for any message that is not a JSONObject.
    JSONObject json = (JSONObject) message;
    consumeJson(json, receiveTime);
  }
}
