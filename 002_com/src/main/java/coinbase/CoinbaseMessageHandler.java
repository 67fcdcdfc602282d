/*
 * Turns parsed channel messages into platform updates. handleMessage reads the "channel" field,
 * picks one branch for that channel, walks its "events" array and passes each result to the shared
 * connection. The market branches map each product_id through connection.findProductsBySymbol and
 * build one update per matching instrument, so a product with no match yields nothing and one with
 * several matches yields several updates. The user branch reloads the orders it names and emits
 * order and reset actions. process is the queued entry point and forwards each item to
 * handleMessage.
 */
package coinbase;

import action.OrdersAction;
import action.ResetAction;

import app.trade.InstrumentInfo;
import app.trade.TradeOrder;

import app.belnetra.DepthBookUpdate;
import app.belnetra.Quote2;
import app.belnetra.BelneTraBean;

import com.melsanex.common.Util;
import com.melsanex.platform.service.AsyncConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

class CoinbaseMessageHandler extends AsyncConsumer {

  
  /**
   * Used for symbol lookup, publishing updates, timestamp parsing and order loading; the
   * constructor rejects null.
   */
  final CoinbaseDelegate connection;
  
  CoinbaseMessageHandler(CoinbaseDelegate connection, String name) {
    super(name);
    this.connection = Objects.requireNonNull(connection);
  }
  
  protected void handleMessage(JSONObject json, long receiveTime) {
    if (json == null) return;
    String type = json.str("channel");
    // A message without a channel cannot be routed, so it is logged to stderr and dropped.
    if (Util.isEmpty(type)) {
      System.err.println("bad message: " + json);
      return;
    }
    
    // Subscription acknowledgements carry nothing to publish.
    if (Util.compare(type, "subscriptions")) {
      return;
    }
        
    if (Util.compare(type, "ticker")) { // Quote
      for (JSONObject event : json.getObjList("events")) {
        List<JSONObject> tickers = event.getObjList("tickers");
        for (JSONObject q : tickers) {
          String sym = q.str("product_id");
          List<InstrumentInfo> instruments = connection.findProductsBySymbol(sym);
          for (InstrumentInfo inst : instruments) {
            String symbol = inst.getSymbol();
            // Only the two 52-week fields are read from each ticker entry; no other quote field is
            // set here.
            Quote2 update = new Quote2(symbol);
            update.setHigh52Week(q.getFloat("high_52_w"));
            update.setLow52Week(q.getFloat("low_52_w"));
            connection.subscribeQuotes(update);
          }
        }
      }

      return;
    }
    
    if (Util.compare(type, "market_trades")) {
      for (JSONObject event : json.getObjList("events")) {
        List<JSONObject> events = event.getObjList("trades");
        for (JSONObject q : events) {
          String sym = q.str("product_id");
          List<InstrumentInfo> instruments = connection.findProductsBySymbol(sym);
          for (InstrumentInfo inst : instruments) {
            String symbol = inst.getSymbol();
            BelneTraBean bean = new BelneTraBean(symbol);
            bean.setPrice(q.getFloat("price"));
            bean.setTimestamp(connection.parseTimestamp(q.str("time")));
            bean.setSize(q.getFloat("size"));
            // Without a side the last-tick direction stays unset; otherwise a BUY side gives true
            // and any other side gives false.
            if (q.has("side")) {
              Boolean buy = Boolean.valueOf(q.in("side", "BUY"));
              bean.setLastTick(buy);
            }
            connection.subscribeQuotes(bean);
          }
        }
      }
      return;
    }

    if (Util.compare(type, "l2_data")) {
      for (JSONObject event : json.getObjList("events")) {
        String sym = event.str("product_id");
        List<InstrumentInfo> instruments = connection.findProductsBySymbol(sym);
        for (InstrumentInfo inst : instruments) {
          String symbol = inst.getSymbol();
          DepthBookUpdate update = new DepthBookUpdate(symbol);
          for (JSONObject update2 : event.getObjList("updates")) {
            // Any side other than "bid" is added as an ask, and the third argument is 0 for every
            // level.
            if (update2.in("side", "bid"))
              update.addBid(update2.getFloat("price_level"), update2.getFloat("new_quantity"), 0);
            else
              update.addAsk(update2.getFloat("price_level"), update2.getFloat("new_quantity"), 0);
          }
          // Only snapshot events set clearOnUpdate, which marks them apart from incremental
          // events; both kinds ask for the top of book to be published.
          update.setClearOnUpdate(event.in("type", "snapshot"));
          update.setPublishTop(true);
          connection.subscribeQuotes(update);
        }
      }
      return;
    }
    
    if (Util.compare(type, "user")) {
      for (JSONObject event : json.getObjList("events")) {
        List<TradeOrder> list = new ArrayList<>();
        boolean fill = false;
        for (JSONObject obj : event.getObjList("orders")) {
          String status = obj.str("status");
          String id = obj.str("order_id");
          // Orders with no id or still PENDING are skipped. The rest are reloaded by id through
          // loadOrder4 rather than built from the message, and ids that load as null are dropped.
          if (Util.isEmpty(id) || Util.in(status, "PENDING")) continue;
          TradeOrder order = connection.loadOrder4(id);
          if (order != null) {
            list.add(order);
            if (order.isFilled() || order.isPartiallyFilled()) fill = true;
          }
        }
        // One OrdersAction per event, sent only if at least one order loaded. For example, two
        // loaded orders where one is partially filled send one OrdersAction with both, then a
        // ResetAction.
        if (!list.isEmpty()) {
          connection.sendMessages(new OrdersAction(list, false));
          // fills change balances, so request a refresh
          if (fill) connection.sendMessages(new ResetAction());
        }
      }
      return;
    }
    // Any channel not matched above ends here and is only logged.
    System.err.println("unhandled: " + json);
  }

  @Override
  protected void process(Object item, long receiveTime) {
    // Items must be JSONObject; anything else makes this cast throw ClassCastException.
    this.handleMessage((JSONObject)item, receiveTime);
  }
}
