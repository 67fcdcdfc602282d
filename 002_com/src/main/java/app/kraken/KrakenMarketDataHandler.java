/*
 * Turns public market-data array messages into quote updates and order-book changes.
 * handleTickerMessage accepts only arrays of four or five elements and finds the LiveTicker named
 * by the last element in KrakenService.tickers. It dispatches on the channel name just before that
 * element. Ticker, spread and trade payloads become TickUpdate objects passed to postQuote; book
 * payloads change the service's book for the ticker, after which postBookUpdate is called. Any
 * exception is printed and the message is dropped.
 */
package app.kraken;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.TickUpdate;

import org.json.JSONArray;

class KrakenMarketDataHandler extends AsyncConsumer {
  final KrakenService service;

  KrakenMarketDataHandler(KrakenService service, String name) { super(name); this.service = service; }

  protected void handleTickerMessage(String msg, long token) {
    if (Util.isEmpty(msg)) return;

    try {
      if (!msg.startsWith("[")) return;
      TickUpdate update;
      var message = new JSONArray(msg);
      int sz = message.length();
      // Five elements put the channel name at index 3 and the pair at 4; four elements put them at
      // 2 and 3.
      if (sz < 4 || sz > 5) {
        System.err.println("unhandled data message: " + message.length() + " " + msg);
        return;
      }

      // Pairs missing from the tickers map are logged and dropped.
      LiveTicker ticker = (LiveTicker) KrakenService.tickers.get(message.getString(sz == 4 ? 3 : 4));
      if (ticker == null) {
        System.err.println("ticker not found: " + msg);
        return;
      }

      String sub = message.getString(sz == 4 ? 2 : 3);
      // Every channel name starting with book, whatever follows, shares one case.
      if (sub.startsWith("book")) sub = "book";
      switch(sub) {
        case "ticker":
          update = new TickUpdate(ticker);
          var jobj = message.getJSONObject(1);
          // Each ticker field is a list of which only entry 0 is read; absent keys leave the
          // update field unset.
          if (jobj.has("v")) update.dayVolume = jobj.getFloatList("v").get(0);
          if (jobj.has("h")) update.high = jobj.getFloatList("h").get(0);
          if (jobj.has("l")) update.low = jobj.getFloatList("l").get(0);
          if (jobj.has("o")) update.open = jobj.getFloatList("o").get(0);
          if (jobj.has("a")) {
            var data = jobj.getFloatList("a");
            update.askPrice = data.get(0);
            // Sizes come from entry 2 of a, b and c; shorter lists leave the size unset.
            if (data.size() >= 3) update.askSize = data.get(2);
          }
          if (jobj.has("b")) {
            var data = jobj.getFloatList("b");
            update.bidPrice = data.get(0);
            if (data.size() >= 3) update.bidSize = data.get(2);
          }
          if (jobj.has("c")) {
            var data = jobj.getFloatList("c");
            update.lastPrice = data.get(0);
            if (data.size() >= 3) update.lastSize = data.get(2);
          }
          service.postQuote(update);
          break;
        case "spread":
          update = new TickUpdate(ticker);
          // Spread data is read by position: bid at 0, ask at 1, bid size at 3, ask size at 4.
          // Entry 2 is not read, and a list shorter than five throws and drops the message.
          var data = message.getFloatList(1);
          update.bidPrice = data.get(0);
          update.askPrice = data.get(1);
          update.bidSize = data.get(3);
          update.askSize = data.get(4);
          service.postQuote(update);
          break;
        case "trade":
          var arr = message.getJSONArray(1);
          // One TickUpdate is posted per trade, in payload order.
          for (JSONArray trade : arr.asArrayList()) {
            update = new TickUpdate(ticker);
            update.lastPrice = trade.getFloat(0);
            update.baseValue = trade.getFloat(1);
            // flag is true only when the side field is "b".
            update.flag = Util.compare(trade.getString(3), "b");
            // Trade time arrives in seconds with a fraction and is scaled to milliseconds; only
            // trades are marked recordable.
            update.timestamp = (long) (trade.getDouble(2) * 1000);
            update.recordable = true;
            service.postQuote(update);
          }
          break;
        case "book":
          var book = service.getBookForTicker(ticker);
          // With no book for the ticker, nothing is posted.
          if (book == null) return;
          // A book message whose element 1 is keyed "as"/"bs" is a snapshot. Any other is an
          // update: asks ("a") in element 1, bids ("b") in the last object, element 1 when only
          // one side changed (4 elements), else element 2.
          if (message.getJSONObject(1).has("as") || message.getJSONObject(1).has("bs")) { // book snapshot
            var obj = message.getJSONObject(1);
            if (obj.has("as")) {
              var levels = obj.getJSONArray("as");
              for (JSONArray level : levels.asArrayList()) {
                // Each level is read as price at 0 and size at 1; further entries are ignored.
                float price = level.getFloat(0);
                float size  = level.getFloat(1);
                book.updateAsk(price, size);
              }
            }
            if (obj.has("bs")) {
              var levels = obj.getJSONArray("bs");
              for (JSONArray level : levels.asArrayList()) {
                float price = level.getFloat(0);
                float size  = level.getFloat(1);
                book.updateBid(price, size);
              }
            }
          }
          else {
            var obj = message.getJSONObject(1);
            if (obj.has("a")) {
              var levels = obj.getJSONArray("a");
              for (JSONArray level : levels.asArrayList()) {
                float price = level.getFloat(0);
                float size  = level.getFloat(1);
                book.updateAsk(price, size);
              }
            }
            // sz - 3 is 1 for four elements and 2 for five, so a four-element update checks the
            // same object for both a and b.
            obj = message.getJSONObject(sz - 3);
            if (obj.has("b")) {
              var levels = obj.getJSONArray("b");
              for (JSONArray level : levels.asArrayList()) {
                float price = level.getFloat(0);
                float size  = level.getFloat(1);
                book.updateBid(price, size);
              }
            }
          }
          // The book update is posted once per message, after all levels are applied.
          service.postBookUpdate(ticker);
          break;
        default:
          // Unknown channels are only echoed to standard error.
          System.err.println(msg);
          break;
      }
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  protected void process(Object msg, long token) {
    // A non-String message throws ClassCastException here, outside the handler's try.
    handleTickerMessage((String)msg, token);
  }
}
