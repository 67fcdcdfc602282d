/*
 * Decodes streamed JSON messages by their numeric TYPE and turns them into ticker and order book
 * updates on the host service. Each branch looks up a ticker by symbol pair and market, and
 * proceeds only when that ticker's exchange matches the message market, ignoring case. Price,
 * trade and top-of-book messages become TickUpdate objects sent to host.publish. Order book
 * messages change or replace the host's OrderBook and then call host.notifyTicker. process casts
 * each queued object to JSONObject and hands it to processJson.
 */
package cryptocompare;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickUpdate;

import java.util.List;

import org.json.JSONObject;

class StreamMessageHandler extends AsyncConsumer
{
	
	StreamMessageHandler(CryptoCompareService2 host, String name)
	{
		super(name);
		this.host = host;
	}
	
  protected void processJson(JSONObject json, long t)
  {
    int type = json.getInt("TYPE");
    if (type == 999)
    {
      return;
    }
    switch (type)
    {
      case 5: // market price update
      {
        
        String lastMarket=null, market = json.str("MARKET"), fsym = json.str("FROMSYMBOL"), tsym = json.str("TOSYMBOL");
        LiveTicker ticker = host.findTicker(fsym+"/"+tsym, market);
        lastMarket=json.str("LASTMARKET");
        // Without a LASTMARKET field, the ticker's stored last exchange is used, so the source id
        // and the cross-market check below still have a value.
        if(Util.isEmpty(lastMarket) && ticker!=null) {
        	lastMarket=ticker.getLastExchange();
        }
        if (ticker != null && Util.compareIgnoreCase(ticker.getExchange(), market))
        {
          TickUpdate update = new TickUpdate(ticker);
          if(json.has("PRICE")) {
            // Only updates that carry a PRICE are marked recordable.
            update.lastPrice = json.getFloat("PRICE");
            update.recordable = true;
          }
          if(json.has("LASTUPDATE")) {
            // Seconds become milliseconds, so a LASTUPDATE of 12 gives 12000. Without LASTUPDATE,
            // the ticker's previous timestamp is reused.
            update.timestamp = json.getLong("LASTUPDATE") * 1000;
          }else{
        	 update.timestamp=ticker.getLastTimestamp();  
          }
          // LASTVOLUMETO takes precedence over LASTVOLUME; with neither field present, baseValue
          // is not assigned.
          if(json.has("LASTVOLUMETO")) {
            update.baseValue = json.getFloat("LASTVOLUMETO");
          }else if(json.has("LASTVOLUME")) {
        	  update.baseValue = json.getFloat("LASTVOLUME");  
          }
          update.sourceId=lastMarket;
          host.publish(update);
        }
        if(!Util.compareIgnoreCase(lastMarket,market) && !Util.isEmpty(lastMarket)) {
        	  // the last trade came from another market: publish a tick for that market as well
        	  LiveTicker ticker1 = host.findTicker(fsym+"/"+tsym, lastMarket);
              // The second tick is published only if a ticker exists for lastMarket and its
              // exchange matches it. Both ticks carry lastMarket as their sourceId.
              if (ticker1 != null && Util.compareIgnoreCase(ticker1.getExchange(), lastMarket))
              {
                TickUpdate update = new TickUpdate(ticker1);
                if(json.has("PRICE")) {
                  update.lastPrice = json.getFloat("PRICE");
                  update.recordable = true;
                }
                if(json.has("LASTUPDATE")) {
                  update.timestamp = json.getLong("LASTUPDATE") * 1000;
                }else{
              	 update.timestamp=ticker1.getLastTimestamp();  
                }
                if(json.has("LASTVOLUMETO")) {
                  update.baseValue = json.getFloat("LASTVOLUMETO");
                }else if(json.has("LASTVOLUME")) {
              	  update.baseValue = json.getFloat("LASTVOLUME");  
                }
                update.sourceId=lastMarket;
                host.publish(update);
              }
        }else{
        	return;
        }
        return;
      }
      case 0: // trade
      {
        String market = json.str("M"),
          fsym = json.str("FSYM"), tsym = json.str("TSYM");
        LiveTicker ticker = host.findTicker(fsym+"/"+tsym, market);
        if (ticker != null && Util.compareIgnoreCase(ticker.getExchange(), market))
        {
          TickUpdate update = new TickUpdate(ticker);
          update.lastPrice = json.getFloat("P");
          update.timestamp = json.getLong("TS") * 1000;
          update.baseValue = json.getFloat("Q");
          // TOTAL, when present, replaces Q as baseValue; for example, Q 2 with TOTAL 100
          // publishes 100.
          if(json.has("TOTAL")) update.baseValue = json.getFloat("TOTAL");
          update.recordable = true;
          update.sourceId=market;
          host.publish(update);
        }
        return;
      }
      case 8: // order book update
      {
        String fsym = json.str("FSYM"), tsym = json.str("TSYM"), market = json.str("M");
        LiveTicker ticker = host.findTicker(fsym+"/"+tsym, market);
        // Incremental changes apply only to a book the host already holds for this ticker; without
        // one, the change is dropped.
        if (ticker == null || !Util.compareIgnoreCase(ticker.getExchange(), market)) return;
        OrderBook book = host.bookFor(ticker);
        if (book == null) return;
        float price = json.getFloat("P");;
        float qty = json.getFloat("Q");
        // ACTION 2 is applied as quantity 0. SIDE 0 updates bids, and any other SIDE updates asks.
        if (json.getInt("ACTION") == 2) qty = 0;
        if (json.getInt("SIDE") == 0)
          book.updateBid(price, qty);
        else
          book.updateAsk(price, qty);
        host.notifyTicker(ticker);
        return;
      }
      case 9: // full order book
      {
        String fsym = json.str("FSYM"), tsym = json.str("TSYM"), market = json.str("M");
        LiveTicker ticker = host.findTicker(fsym+"/"+tsym, market);
        if (ticker == null || !Util.compareIgnoreCase(ticker.getExchange(), market)) return;
        OrderBook book = new OrderBook(ticker);
        // A fresh book replaces the host's book, with each side capped at 1000 entries. The
        // counter is checked after adding, so the 1000th entry is kept and then the loop stops.
        int count = 0;
        for (JSONObject order : json.getObjList("ASK"))
        {
          book.addAsk(order.getFloat("P"), order.getFloat("Q"));
          if (++count >= 1000) break;
        }
        count = 0;
        for (JSONObject order : json.getObjList("BID"))
        {
          book.addBid(order.getFloat("P"), order.getFloat("Q"));
          if (++count >= 1000) break;
        }
        host.updateBook(ticker, book);
        host.notifyTicker(ticker);
        return;
      }
      case 16:
      case 3:
        return;
      case 30: // top of book
      {
        LiveTicker ticker = host.findTicker(json.str("FSYM")+"/"+json.str("TSYM"), json.str("M"));
        if (ticker == null || !Util.compareIgnoreCase(ticker.getExchange(), json.str("M"))) return;
        TickUpdate update = new TickUpdate(ticker);
        List<JSONObject> els = json.getObjList("ASK");
        // Only the first ASK and BID entries are used; an empty side leaves its price and size
        // unassigned.
        if (els.size() > 0)
        {
          JSONObject jo = els.get(0);
          update.askPrice = jo.getFloat("P");
          update.askSize = jo.getFloat("Q");
        }
        els = json.getObjList("BID");
        if (els.size() > 0)
        {
          JSONObject jo = els.get(0);
          update.bidPrice = jo.getFloat("P");
          update.bidSize = jo.getFloat("Q");
        }
        host.publish(update);
        return;
      }
      default:
        // Unrecognised types are logged as the whole message and otherwise ignored.
        Util.log.warning(json.toString());
        return;
    }
  }

  @Override
  protected void process(Object data, long t)
  {
    // Any object other than a JSONObject passed here throws ClassCastException.
    processJson((JSONObject)data, t);
  }
  
  final CryptoCompareService2 host;
}
