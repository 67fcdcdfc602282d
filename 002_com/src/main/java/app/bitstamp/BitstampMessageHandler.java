/*
 * Turns Bitstamp websocket JSON messages, queued through AsyncConsumer, into tick updates and
 * order book changes for BitstampService2. Control events (subscription success, reconnect
 * request) are handled first. Other messages are routed by the channel name's prefix to trade,
 * full-book or diff-book handling, after the ticker is looked up by the channel suffix in the
 * service's shared static tickersByKey map. Results reach the service through postCmd2, updateBook
 * and refreshBook.
 */
package app.bitstamp;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickUpdate;

import org.json.JSONArray;
import org.json.JSONObject;

class BitstampMessageHandler extends AsyncConsumer {
  final BitstampService2 service;

  BitstampMessageHandler(BitstampService2 service, String name) {
    super(name);
    this.service = service;
  }

  /**
   * Returns quietly, posting nothing, when the message has no data object, no channel, no
   * underscore in the channel, or a ticker key that is not registered.
   */
  protected void consume3(JSONObject json, long ts) {
    String event = json.str("event");
    if (!Util.isEmpty(event)) {
      switch (event) {
      case "bts:subscription_succeeded":
        return;
      case "bts:request_reconnect":
        Util.log.warning("BSService::consume() reconnect websocket requested.");
        try {
          // A reconnect request re-subscribes to book updates; if that throws, the connection is
          // closed and the error message is reported to the service.
          service.consumeBookUpdates();
        }
        catch (Exception ex) {
          ex.printStackTrace();
          service.disconnect();
          service.reportError(Util.getMessage(ex));  
        }
        return;
      }
    }
    JSONObject data = json.obj("data");
    if (data == null) return;
    String chan = json.str("channel");
    if (Util.isEmpty(chan)) return;
    LiveTicker ticker;
    // channel names have the form <type>_<ticker key>
    int p = chan.lastIndexOf('_');
    if (p < 0) return;
    String tickerName = chan.substring(p + 1);
    String type = chan.substring(0, p);
    ticker = (LiveTicker) BitstampService2.tickersByKey.get(tickerName);
    if (ticker == null) {
      Util.log.warning("BSService::consume() ticker not found: " + tickerName);
      return;
    }
    MWInstrument inst = ticker.getInstrument();
    OrderBook book = null;
    TickUpdate up = null;
    switch (type) {
    case "live_trades":
      // The timestamp arrives in microseconds and is cut to milliseconds by integer division, e.g.
      // 5000123 becomes 5000.
      long milli = data.getLong("microtimestamp") / 1000;
      float price = data.getFloat("price");
      float amt = data.getFloat("amount");
      // The trade update copies the ticker's current bid and ask, so only the trade price and
      // amount change.
      up = new TickUpdate(ticker, milli, ticker.round(price), amt, ticker.getBidPrice(), ticker.getBidSizeAsFloat(), ticker.getAskPrice(), ticker.getAskSizeAsFloat());
      up.recordable = true;
      up.baseValue = amt;
      up.flag = data.getInt("type") == 0;
      service.postCmd2(up);
      return;
    case "order_book":
      // A full snapshot replaces the stored book: a new OrderBook is built, stored with
      // updateBook, then refreshed; entries that are not exactly [price, size] pairs are skipped.
      book = new OrderBook(ticker);
      if (data.has("bids")) {
        for (JSONArray a : data.getJSONArray("bids").asArrayList()) {
          if (a.length() != 2) continue;
          book.addBid(inst.round(a.getFloat(0)), a.getFloat(1));
        }
      }
      if (data.has("asks")) {
        for (JSONArray a : data.getJSONArray("asks").asArrayList()) {
          if (a.length() != 2) continue;
          book.addAsk(inst.round(a.getFloat(0)), a.getFloat(1));
        }
      }
      service.updateBook(ticker, book);
      service.refreshBook(ticker);
      up = new TickUpdate(ticker);
      up.bidPrice = book.getBestBidPrice();
      up.bidSize = book.getBestBidSize();
      up.askPrice = book.getBestAskPrice();
      up.askSize = book.getBestAskSize();
      service.postCmd2(up);
      return;
    case "diff_order_book":
      // Diffs are applied only to a book already stored from a snapshot; without one, the diff is
      // dropped.
      book = service.getBookForTicker(ticker);
      if (book == null) return;
      float size;
      if (data.has("bids")) {
        for (JSONArray a : data.getJSONArray("bids").asArrayList()) {
          if (a.length() != 2) continue;
          size = a.getFloat(1);
          // Sizes below 0.00001 are forced to exactly 0, e.g. 0.000004 becomes 0 before updateBid.
          if (size < 0.00001) size = 0;
          book.updateBid(inst.round(a.getFloat(0)), size);
        }
      }
      if (data.has("asks")) {
        for (JSONArray a : data.getJSONArray("asks").asArrayList()) {
          if (a.length() != 2) continue;
          size = a.getFloat(1);
          if (size < 0.00001) size = 0;
          book.updateAsk(inst.round(a.getFloat(0)), size);
        }
      }
      service.refreshBook(ticker);
      up = new TickUpdate(ticker);
      up.bidPrice = book.getBestBidPrice();
      up.bidSize = book.getBestBidSize();
      up.askPrice = book.getBestAskPrice();
      up.askSize = book.getBestAskSize();
      service.postCmd2(up);
      return;
    default:
      // Channel types other than the three handled here are printed to stderr and otherwise
      // ignored.
      System.err.println(json);
      break;
    }
  }

  @Override
  protected void process(Object data, long ts) {
    // The queue is expected to carry only JSONObject items; anything else fails this cast with a
    // ClassCastException.
    consume3((JSONObject) data, ts);
  }
}
