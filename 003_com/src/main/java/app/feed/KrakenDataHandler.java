/*
 * Decodes public market-data array messages into ticker, spread, trade and order-book updates for
 * the Kraken service. Each message is checked for a 4- or 5-element shape, which sets where the
 * channel name and pair sit. The pair selects a live ticker, the name selects the decoder, and
 * results go to postQuote2 or, for books, into the ticker's price book before one postBookUpdate2.
 * Text that is not an array is ignored, and any exception is printed and swallowed.
 */
package app.feed;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.TickerUpdate;
import com.melsanex.platform.service.WebSocketFeed;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import app.kraken.KrakenService;

class KrakenDataHandler extends WebSocketFeed {
  final KrakenService service;
  
  KrakenDataHandler(KrakenService s, String baseURI) {
    super(baseURI);
    service = Objects.requireNonNull(s);
  }
  
  protected void handleMessage(String text, long nanos) {
    if (CommonUtil.isNullOrEmpty(text)) return;
    
    try {
      // Only array messages carry data; object messages such as status or heartbeat frames return
      // here.
      if (!text.startsWith("[")) return;
      JSONArray event = new JSONArray(text);
      int len = event.length();
      // The payload is at index 1 and the last element is the pair, so 4 gives [id, data, name,
      // pair] and 5 gives [id, asks, bids, name, pair]; any other length is logged and dropped.
      if (len < 4 || len > 5) {
        System.err.println("unhandled data message: " + event.length() + " " + text);
        return;
      }
      String pair = len == 4 ? event.getString(3) : event.getString(4);
      LiveTicker ticker = KrakenService.liveTickers.get(pair);
      if (ticker == null) {
        System.err.println("ticker not found: " + text);
        return;
      }
      String name = len == 4 ? event.getString(2) : event.getString(3);
      // Book channel names carry a suffix, so any name starting with "book" is handled by one
      // case.
      if (name.startsWith("book")) name = "book";
      
      switch (name) {
        case "ticker":
          TickerUpdate tky = new TickerUpdate(ticker);
          JSONObject json = event.getJSONObject(1);
          // Each field arrives as a list and only its first value is used; for example "v" =
          // [120.5, 900.0] gives volume 120.5.
          if (json.has("v")) tky.volume = json.getFloatList("v").get(0);
          if (json.has("h")) tky.high = json.getFloatList("h").get(0);
          if (json.has("l")) tky.low = json.getFloatList("l").get(0);
          if (json.has("o")) tky.open = json.getFloatList("o").get(0);
          if (json.has("a")) {
            List<Float> list = json.getFloatList("a");
            tky.askPrice = list.get(0);
            // Sizes are read from index 2 only when the list has at least three values, so a short
            // list still sets the price.
            if (list.size() >= 3) tky.askSize = list.get(2);
          }
          if (json.has("b")) {
            List<Float> list = json.getFloatList("b");
            tky.bidPrice = list.get(0);
            if (list.size() >= 3) tky.bidSize = list.get(2);
          }
          if (json.has("c")) {
            List<Float> list = json.getFloatList("c");
            tky.lastPrice = list.get(0);
            if (list.size() >= 3) tky.lastLotVolume = list.get(2);
          }
          service.postQuote2(tky);
          break;
        case "spread":
          TickerUpdate tkyu = new TickerUpdate(ticker);
          // Spread lists are read by fixed position: 0 bid, 1 ask, 3 bid size, 4 ask size; index 2
          // is skipped, and a shorter list throws into the catch.
          List<Float> list = event.getFloatList(1);
          tkyu.bidPrice = list.get(0);
          tkyu.askPrice = list.get(1);
          tkyu.bidSize = list.get(3);
          tkyu.askSize = list.get(4);
          service.postQuote2(tkyu);
          break;
        case "trade":
          // One update is posted per trade entry; entry index 2 is multiplied by 1000 for the
          // timestamp, and side "b" marks a buy.
          for (var entry : event.getJSONArray(1).<JSONArray>asArrayList()) {
            TickerUpdate tky2 = new TickerUpdate(ticker);
            tky2.lastPrice = entry.getFloat(0);
            tky2.lastVolume = entry.getFloat(1);
            tky2.isBuy = CommonUtil.areEqual(entry.getString(3), "b");
            tky2.timestamp = entry.getLong(2) * 1000;
            tky2.isTrade = true;
            service.postQuote2(tky2);
          }
          break;
        case "book":
          PriceBook book = service.getBookForTicker(ticker);
          // With no book for this ticker the message is dropped and no book update is posted.
          if (book == null) return;
          // A 4-element book message holds one object with "as"/"bs" or "a"/"b" ask and bid
          // levels. The 5-element form holds asks and bids in two separate objects.
          if (len == 4) {
            JSONObject obj = event.getJSONObject(1);
            String askKey = obj.has("as") ? "as" : "a";
            String bidKey = obj.has("bs") ? "bs" : "b";
            if (obj.has(askKey)) {
              for (var entry : obj.getJSONArray(askKey).<JSONArray>asArrayList()) {
                book.setAskSize(entry.getFloat(0), (float)entry.getFloat(1));
              }
            }
            if (obj.has(bidKey)) {
              for (var entry : obj.getJSONArray(bidKey).<JSONArray>asArrayList()) {
                book.setBidSize(entry.getFloat(0), (float)entry.getFloat(1));
              }
            }
          } else {
            JSONObject obj = event.getJSONObject(1);
            if (obj.has("a")) {
              for (var entry : obj.getJSONArray("a").<JSONArray>asArrayList()) {
                book.setAskSize(entry.getFloat(0), (float)entry.getFloat(1));
              }
            }
            obj = event.getJSONObject(2);
            if (obj.has("b")) {
              for (var entry : obj.getJSONArray("b").<JSONArray>asArrayList()) {
                book.setBidSize(entry.getFloat(0), (float)entry.getFloat(1));
              }
            }
          }
          // Posted once after all ask and bid levels are applied, not per level.
          service.postBookUpdate2(ticker);
          break;
        default:
          System.err.println(text);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The raw message is cast to String outside the try, so a non-String value throws to the caller.
   */
  @Override
  protected void handleMessage(Object message, long nanos) {
    handleMessage((String)message, nanos);
  }
}
