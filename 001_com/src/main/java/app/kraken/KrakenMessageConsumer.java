/*
 * Parses JSON-array messages from the exchange websocket and turns them into platform updates. A
 * message of 4 or 5 elements carries its channel name and pair near the end. The pair selects a
 * LiveTicker from the service's static map, and the channel decides how the data elements are
 * read. Ticker, spread and trade data become TickUpdate objects passed to service.publishUpdate.
 * Book data is applied level by level to the service's DepthBook for that ticker and then
 * announced once. Messages reach processMessage through process, and any exception drops only the
 * current message.
 */
package app.kraken;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.TickUpdate;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/** Connector specific MessageConsumer class. */
class KrakenMessageConsumer extends Consumer2 {
  final KrakenService service;

  KrakenMessageConsumer(KrakenService s, String n) {
    super(n);
    service = Objects.requireNonNull(s);
  }

  protected void processMessage(String message, long time) {
    if (CommonUtils.isNullOrEmpty(message)) return;
    try {
      // Ignore non-array messages
      if (!message.startsWith("[")) return;

      JSONArray data = new JSONArray(message);
      int len = data.length();
      // With 4 elements the pair is at index 3 and the channel at index 2. With 5 elements, where
      // a book update carries two data objects, they sit at 4 and 3.
      if (len < 4 || len > 5) {
        System.err.println("unhandled data message: " + data.length() +  " " + message);
        return;
      }
      // An unknown pair is logged and the message is dropped, so no update is built for a ticker
      // that is not registered.
      LiveTicker position = (LiveTicker)KrakenService.liveTickers.get(data.getString(len==4?3:4));
      if (position == null) {
        System.err.println("ticker not found: " + message);
        return;
      }

      String chan = data.getString(len==4?2:3);
      // All book channels are handled alike
      if (chan.startsWith("book")) chan = "book";
      switch (chan) {
      case "ticker":
        TickUpdate ticker = new TickUpdate(position);
        JSONObject td = data.getJSONObject(1);
        // For these fields only element 0 of each list is used, and later entries are ignored.
        if (td.has("v")) ticker.volume = (Float)td.getFloatList("v").get(0);
        if (td.has("h")) ticker.high = (Float)td.getFloatList("h").get(0);
        if (td.has("l")) ticker.low = (Float)td.getFloatList("l").get(0);
        if (td.has("o")) ticker.open = (Float)td.getFloatList("o").get(0);
        if (td.has("a")) {
          // Element 0 is the price and element 2 the size. A list shorter than 3 sets the price
          // only and leaves the size unchanged.
          List<Float> a = td.getFloatList("a");
          ticker.askPrice = a.get(0);
          if (a.size() >= 3) ticker.askSize = a.get(2);
        }
        if (td.has("b")) {
          List<Float> b = td.getFloatList("b");
          ticker.bidPrice = b.get(0);
          if (b.size() >= 3) ticker.bidSize = b.get(2);
        }
        if (td.has("c")) {
          List<Float> c = td.getFloatList("c");
          ticker.lastPrice = c.get(0);
          if (c.size() >= 3) ticker.lastSize = c.get(2);
        }
        service.publishUpdate(ticker);
        break;
      case "spread":
        TickUpdate tu = new TickUpdate(position);
        // Indexes 0 and 1 are bid and ask price, and 3 and 4 are bid and ask size. Index 2 is not
        // read.
        List<Float> spread = data.getFloatList(1);
        tu.bidPrice = spread.get(0);
        tu.askPrice = spread.get(1);
        tu.bidSize = spread.get(3);
        tu.askSize = spread.get(4);
        service.publishUpdate(tu);
        break;
      case "trade":
        // Element 1 holds one array per trade, and each one is published as its own TickUpdate.
        List<JSONArray> trades = (List<JSONArray>)data.getJSONArray(1).asArrayList();
        for(JSONArray ja : trades) {
          TickUpdate tu2 = new TickUpdate(position);
          tu2.lastPrice = ja.getFloat(0);
          tu2.tradeVolume = ja.getFloat(1);
          // Only the exact side value "b" marks a buy. Any other value gives false.
          tu2.buy = CommonUtils.isEqual(ja.getString(3), "b");
          // The time field is taken as seconds and scaled to milliseconds.
          tu2.time = ja.getLong(2) * 1000;
          tu2.trade = true;
          service.publishUpdate(tu2);
        }
        break;
      case "book":
        DepthBook book = service.getBookForTicker(position);
        // Book data for a ticker without a DepthBook is ignored and nothing is posted.
        if (book == null) return;
        // Snapshot: element 1 is keyed "as"/"bs"
        if (data.getJSONObject(1).has("as") || data.getJSONObject(1).has("bs")) {
          JSONObject snapshot = data.getJSONObject(1);
          if (snapshot.has("as")) {
            for(JSONArray ja : (List<JSONArray>)snapshot.getJSONArray("as").asArrayList()) {
              book.updateAsk(ja.getFloat(0), ja.getFloat(1));
            }
          }
          if (snapshot.has("bs")) {
            for(JSONArray ja : (List<JSONArray>)snapshot.getJSONArray("bs").asArrayList()) {
              book.updateBid(ja.getFloat(0), ja.getFloat(1));
            }
          }
        }
        else {
          JSONObject update = data.getJSONObject(1);
          if (update.has("a")) {
            for(JSONArray ja : (List<JSONArray>)update.getJSONArray("a").asArrayList()) {
              book.updateAsk(ja.getFloat(0), ja.getFloat(1));
            }
          }
          // The bid side of an update is read from the last object: the second one, or the first
          // when an update carries only one side (4 elements).
          update = data.getJSONObject(len - 3);
          if (update.has("b")) {
            for(JSONArray ja : (List<JSONArray>)update.getJSONArray("b").asArrayList()) {
              book.updateBid(ja.getFloat(0), ja.getFloat(1));
            }
          }
        }
        // Notification comes once, after all levels in the message are applied, not once per
        // level.
        service.postBookUpdate2(position);
        break;
      default:
        System.err.println(message); break;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void process(Object message, long time) {
    // The cast assumes only Strings are posted to this consumer.
    processMessage((String)message, time);
  }

}
