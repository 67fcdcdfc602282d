package app.kraken;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickUpdate;

import org.json.JSONObject;

/**
 * Handles the JSON messages of the futures socket: the replies to the login steps, the ticker,
 * trade and book feeds of the subscribed products, and the private order feed.
 */
class KrakenFuturesHandler extends AsyncConsumer {
  final KrakenFuturesService2 service;

  KrakenFuturesHandler(KrakenFuturesService2 service, String name) { super(name); this.service = service; }

  protected void handleMessage(JSONObject message) {
    try {
      String event = message.str("event");
      if (!Util.isEmpty(event)) {
        // The challenge, an error or a subscription reply ends the login step waiting under
        // requestId; other events (info, say) are not answers to it. A new challenge starts a new
        // login, so the error of an earlier one is dropped.
        if (Util.compare(event, "challenge")) { service.challenge = message.str("message"); service.lastError = ""; }
        else if (Util.in(event, "error", "alert")) service.lastError = message.str("message");
        else if (Util.compare(event, "subscribed_failed")) service.lastError = message.toString();
        else if (!Util.compare(event, "subscribed")) return;
        String key = service.requestId.trim().intern();
        synchronized (key) { key.notifyAll(); }
        return;
      }

      String feed = Util.toString(message.str("feed"));
      TickUpdate update;
      LiveTicker ticker = (LiveTicker) KrakenFuturesService2.subscribedTickers.get(Util.toString(message.str("product_id")).toUpperCase());
      switch (feed) {
        case "heartbeat":
          break;
        case "ticker":
          if (ticker == null) return;
          update = new TickUpdate(ticker);
          update.bidPrice = message.getFloat("bid");
          update.bidSize = message.getFloat("bid_size");
          update.askPrice = message.getFloat("ask");
          update.askSize = message.getFloat("ask_size");
          update.lastPrice = message.getFloat("last");
          update.dayVolume = message.getFloat("volume");
          service.postQuote(update);
          break;
        case "trade":
          if (ticker == null) return;
          update = new TickUpdate(ticker);
          update.lastPrice = message.getFloat("price");
          update.baseValue = message.getFloat("qty");
          update.flag = Util.compare(message.str("side"), "buy");
          // Only trades are recordable; their time is in milliseconds.
          update.timestamp = message.getLong("time");
          update.recordable = true;
          service.postQuote(update);
          break;
        case "book_snapshot":
        case "book":
          if (ticker == null) return;
          OrderBook book = service.getBookForTicker(ticker);
          // Books not subscribed locally are ignored.
          if (book == null) return;
          if (Util.compare(feed, "book_snapshot")) {
            for (JSONObject level : message.getObjList("asks")) book.updateAsk(level.getFloat("price"), level.getFloat("qty"));
            for (JSONObject level : message.getObjList("bids")) book.updateBid(level.getFloat("price"), level.getFloat("qty"));
          }
          // An update carries one level; a quantity of 0 removes it.
          else if (Util.compare(message.str("side"), "sell")) book.updateAsk(message.getFloat("price"), message.getFloat("qty"));
          else book.updateBid(message.getFloat("price"), message.getFloat("qty"));
          service.postBookUpdate(ticker);
          break;
        case "open_orders_verbose":
          handleOrder(message);
          break;
        default:
          System.err.println(message);
          break;
      }
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * A cancel message names only the order id; an order taken off the book because it filled is
   * reported filled rather than cancelled.
   */
  private void handleOrder(JSONObject message) {
    if (message.is("is_cancel")) {
      MWOrder order = OrderDirectory.findOrder(service.getApiKey(), message.str("order_id"));
      if (order != null && Util.compare(message.str("reason"), "full_fill")) {
        order.setFilled(order.getQuantity());
        order.setStatus(OrderStatus.FILLED);
        OrderDirectory.orderFilled(order);
      }
      else OrderDirectory.cancelOrder(message.str("order_id"));
      return;
    }
    JSONObject o = message.obj("order");
    MWInstrument inst = service.findInstrument(o.str("instrument"));
    if (inst == null) {
      System.err.println("instrument not found: " + message);
      return;
    }
    MWOrder order = OrderDirectory.findOrder(service.getApiKey(), o.str("order_id"));
    boolean created = order == null;
    order = service.updateOrder(order, o, inst);
    // Changes are discarded so the values from the exchange are not sent back as a modification.
    order.discardChanges();
    if (created) OrderDirectory.createOrder(order);
    OrderDirectory.orderModified(order.getOrderId());
  }

  @Override
  protected void process(Object msg, long token) {
    handleMessage((JSONObject)msg);
  }
}
