/*
 * Turns decoded JSON frames from a websocket feed into order book and ticker updates for the
 * owning service. consume casts each message to JSONObject and calls consumeJson. That method
 * first handles control events, then splits the channel name at its last underscore into a method
 * and a symbol, looks up the subscribed ticker and switches on the method. Trades publish a trade
 * update that carries the ticker's current quote, snapshots replace the service's stored book, and
 * diffs edit the existing book. Both book paths then notify the service and publish the new best
 * bid and ask.
 */
package bitstamp;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickerUpdate;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.WebSocketFeed;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

class BSMessageHandler extends WebSocketFeed
{
  final BitstampService service;

  BSMessageHandler(BitstampService service, String wsUrl)
  {
    super(wsUrl);
    this.service = Objects.requireNonNull(service);
  }

  protected void consumeJson(JSONObject json, long receiveTime)
  {
    String event = json.str("event");
    if (!CommonUtil.isEmpty(event))
    {
      switch (event)
      {
        // A server reconnect request reruns the service's book update loop; if that throws,
        // instruments are reloaded and the error is reported. The rest of the frame is not
        // processed.
        case "bts:request_reconnect":
          CommonUtil.logger.warning("BSService::consume() reconnect websocket requested.");
          try {service.bookUpdateLoop();}
          catch (Exception e) { e.printStackTrace(); service.loadInstruments(); service.reportError(CommonUtil.toMessage(e));}
          return;
        // Subscription acknowledgements carry no market data and are dropped.
        case "bts:subscription_succeeded":
          return;
      }
    }

    JSONObject data = json.obj("data");
    if (data == null) return;
    String channel = json.str("channel");
    if (CommonUtil.isEmpty(channel)) return;
    // The last underscore is used because the method part itself contains underscores:
    // "diff_order_book_abc" gives method "diff_order_book" and symbol "abc".
    int idx = channel.lastIndexOf('_');
    if (idx < 0) return;
    String sym = channel.substring(idx + 1);
    String method = channel.substring(0, idx);
    // Frames for symbols that are not in the subscribed map are logged and skipped.
    LiveTicker ticker = service.subscribedTickers.get(sym);
    if (ticker == null)
    {
      CommonUtil.logger.warning("BSService::consume() ticker not found: " + sym);
      return;
    }
    MWInstrument inst = ticker.getInstrument();

    switch (method)
    {
      case "live_trades":
        {
          TickerUpdate update;

          // Integer division by 1000 truncates, so 1234567 becomes 1234.
          long ts = data.getLong("microtimestamp")/1000;
          float price = data.getFloat("price");
          float size = data.getFloat("amount");
          // Only the trade price is rounded. The bid and ask fields are copied from the ticker's
          // current values, so the trade update keeps the last known quote.
          update = new TickerUpdate(ticker, ts, ticker.round(price), size, ticker.getBidPrice(), ticker.getBidSizeAsFloat(), ticker.getAskPrice(), ticker.getAskSizeAsFloat());
          update.isTrade = true;
          update.volume = size;
          // A type of 0 marks the trade as a buy, and any other value as not a buy.
          update.isBuy = data.getInt("type") == 0;

          service.publish(update);
        }
        break;
      case "diff_order_book":
        PriceBook book = service.getBookForTicker(ticker);
        // A diff is applied only when a book already exists for the ticker, so diffs that arrive
        // before the first snapshot are dropped.
        if (book == null) return;
        if (data.has("bids"))
        {
          for (JSONArray bid : data.getJSONArray("bids").asArrayList())
          {
            // Each level must be a two-element price and size pair; levels of any other length are
            // skipped.
            if (bid.length() != 2) continue;
            float size = bid.getFloat(1);
            // Sizes below 0.00001, including negative ones, are stored as 0 at that price.
            if (size < 0.00001) size = 0.0f;
            book.setBidSize(inst.round(bid.getFloat(0)), size);
          }
        }
        if (data.has("asks"))
        {
          for (JSONArray ask : data.getJSONArray("asks").asArrayList())
          {
            if (ask.length() != 2) continue;
            float size = ask.getFloat(1);
            if (size < 0.00001) size = 0.0f;
            book.setAskSize(inst.round(ask.getFloat(0)), size);
          }
        }

        service.notifyBookChanged(ticker);

        TickerUpdate update = new TickerUpdate(ticker);
        update.bidPrice = book.bestBidPrice();
        update.bidSize = book.bestBidSize();
        update.askPrice = book.bestAskPrice();
        update.askSize = book.bestAskSize();
        service.publish(update);
        break;
      case "order_book":
        // A snapshot builds a fresh book and stores it through setBook, while a diff edits the
        // book in place; snapshot sizes are not clamped to zero.
        book = new PriceBook(ticker);

        if (data.has("bids"))
        {
          for (JSONArray bid : data.getJSONArray("bids").asArrayList())
          {
            if (bid.length() != 2) continue;
            book.addBidLevel(inst.round(bid.getFloat(0)), bid.getFloat(1));
          }
        }
        if (data.has("asks"))
        {
          for (JSONArray ask : data.getJSONArray("asks").asArrayList())
          {
            if (ask.length() != 2) continue;
            book.addAskLevel(inst.round(ask.getFloat(0)), ask.getFloat(1));
          }
        }
        
        service.setBook(ticker, book);
        service.notifyBookChanged(ticker);

        update = new TickerUpdate(ticker);
        update.bidPrice = book.bestBidPrice();
        update.bidSize = book.bestBidSize();
        update.askPrice = book.bestAskPrice();
        update.askSize = book.bestAskSize();
        service.publish(update);
        break;
      default:
        // Unrecognised methods are printed to standard error and otherwise ignored.
        System.err.println(json);
        break;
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
