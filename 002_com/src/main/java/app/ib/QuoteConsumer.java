/*
 * Decouples incoming IB tick events from their processing. Producers post into a bounded queue,
 * and five worker threads take events and apply them to each ticker's live state. Each event is
 * handled under a lock on an interned per-ticker string, so events for one ticker are applied one
 * at a time. Text events carry RTVolume trades and record a tick directly. Other events update a
 * single field, with USD stock sizes scaled by 100 and some price updates also recording ticks.
 * startConsumers2 must run first so that client is set before processQuote reads server time.
 */
package app.ib;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickType;

import app.bars.TickFactory;
import app.cloud.AppSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QuoteConsumer {
  /**
   * Number of worker threads started by startConsumers2, all draining the same queue.
   */
  static final int CONSUMER_COUNT = 5;
  
  /**
   * Keys of instruments that have delivered at least one RTVolume text event. Workers synchronize
   * on the map itself. A LAST_PRICE for a key not in here is recorded as a tick on its own.
   */
  private static Map volumeSeen = new HashMap(); 
  private static IBService client;
  /**
   * Holds at most 5000 events; when it is full, postQuote2 discards events instead of blocking.
   */
  private static BlockingQueue quoteQueue = new LinkedBlockingQueue(5000); 
  private static long lastDropTime = 0; 
  private static boolean started = false; 
  /**
   * Null until a non-empty RTVolume price decides whether prices parse in the default format or
   * need the display locale.
   */
  private static Boolean rtVolumeSupported;
  
  static void startConsumers2(IBService client) {
    QuoteConsumer.client = client;
    // A repeated call only replaces client and starts no extra workers.
    if (started) {
      Util.log.warning("TWSQuoteConsumer::startConsumers()  already started");
      return;
    }
    for (int t = 1; t <= CONSUMER_COUNT; t++)
      Util.runOnThread("IB Quote Consumer " + t, QuoteConsumer::consumeQuotes);
    started = true;
  }
  
  static void postQuote2(TickEvent quote) {
    try {
      // Checking capacity first keeps put from blocking the caller in the usual case. Within two
      // minutes of the last clear, a full queue drops the new event without logging.
      if (quoteQueue.remainingCapacity() > 0)
        quoteQueue.put(quote);
      else if (System.currentTimeMillis() - lastDropTime > 120000L) {
        // Queue is full: report at most every two minutes and drop the backlog
        Util.log.warning("IBQuoteConsumer::postQuote() unable to post! capacity: " + quoteQueue.remainingCapacity());
        Util.dumpStackTrace(true);
        lastDropTime = System.currentTimeMillis();
        quoteQueue.clear();
      } 
    } catch (Exception ex) {
      ex.printStackTrace();
    }  
  } 
  
  private static void consumeQuotes() {
    try {
      // Each worker loops forever. The inner catch reports a failed event and keeps taking, so one
      // bad quote does not end the thread.
      while (true) {
        try {
          processQuote((TickEvent)quoteQueue.take());
        } catch (Exception e) {
          e.printStackTrace();
        } 
      } 
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  private static void processQuote(TickEvent quote) {
    LiveTicker ticker = quote.ticker;
    // Interning makes every event for the same ticker key lock the same String object, so the five
    // workers never update one ticker at the same time.
    synchronized (("TWS:" + ticker.getKey()).intern()) {
      MWInstrument instrument = ticker.getInstrument();
      if (quote.text != null) {
        synchronized (volumeSeen) {
          volumeSeen.put(instrument.getKey(), Boolean.TRUE);
        } 
        // RTVolume: price;size;time;volume;...
        List<String> tokens = Util.tokenize(quote.text, ';');
        // A record needs price, size, time and volume; a shorter one is logged and dropped.
        if (tokens.size() < 4) {
          Util.log.warning("TWSServiceListener::tick() invalid RTVolume: " + quote.text + " " + ticker);
          return;
        } 
        String sPrice = tokens.get(0);
        // Format is detected once. With an English UI and no comma, prices parse in the default
        // format. A comma after the first character means locale formatting, so 12,5 parses with
        // the display locale. Otherwise the setting stays undecided and the next event tries
        // again.
        if (rtVolumeSupported == null && !Util.isEmpty(sPrice)) {
          
          int idx = sPrice.indexOf(',');
          if (AppSettings.isEnglishUi() && idx < 0) {
            rtVolumeSupported = true;
          } else if (idx > 0) {
            rtVolumeSupported = false;
          } 
        } 
        
        float price = (rtVolumeSupported == null || rtVolumeSupported.booleanValue()) ? Util.toFloat(sPrice) : Util.toFloat(sPrice, AppSettings.getDisplayLocale());
        int quantity = Util.toInt(tokens.get(1));
        long time = Util.toLong(tokens.get(2));
        long volume = Util.toLong(tokens.get(3));
        
        boolean validQuote = ticker.isValueValid(price);
        
        // US stock sizes are reported in lots of 100
        boolean usdStock = (instrument.isStock() && Util.compare(instrument.getCurrency(), "USD"));
        if (usdStock) {
          quantity *= 100;
        }
        
        // An invalid price falls back to the ticker's last price, and the trade is dropped if that
        // is invalid too.
        if (!validQuote) { 
          price = ticker.getLastPrice(); 
          if (!ticker.isValueValid(price)){
            return;
          }
        }
        // A USD stock trade with an invalid price and zero size is skipped even when a fallback
        // price exists.
        if (!validQuote && usdStock && quantity == 0) return; 
        
        long now = client.getServerTime();
        // A missing time, or one more than 60 s ahead of server time, is replaced by server time.
        if (time <= 0L || time > now + 60000L)
          time = now; 
        ticker.update(TickType.LAST_PRICE, price);
        ticker.update(TickType.LAST_SIZE, quantity);
        ticker.update(TickType.LAST_TIMESTAMP, time);
        ticker.update(TickType.VOLUME, volume);
        ticker.recordTick(TickFactory.createTick(price, quantity, ticker.getBidPrice(), ticker.getBidSize(), ticker
              .getAskPrice(), ticker.getAskSize(), time));
        
        return;
      } 
      Object value = quote.value;
      long now = client.getServerTime();
      long time = 0L;
      float lastPrice = ticker.getLastPrice();
      if (quote.tickType == TickType.LAST_TIMESTAMP) {
        // The value is in seconds and becomes milliseconds, so 1700000000 becomes 1700000000000.
        long stamp = Util.toLong(value) * 1000L;
        
        // Timestamps before 2010-01-01 are treated as missing
        if (stamp < 1262304000000L) {
          // time is still 0 here, so a stamp of 0 is stored and the tick time falls back to server
          // time below.
          value = Long.valueOf(time);
        } else {
          time = stamp;
          value = Long.valueOf(time);
        } 
      } 
      if (time <= 0L || time > now + 60000L)
        time = now; 
      // Call and put volume ticks are ignored for stocks.
      if (instrument.isStock() && (quote.tickType == TickType.CALL_VOLUME || quote.tickType == TickType.PUT_VOLUME))
        return; 
      if (quote.tickType == TickType.VOLUME && instrument.isStock() && 
        Util.compare(instrument.getCurrency(), "USD") && value != null) {
        // A reported volume of 1234 becomes 123400.
        value = Long.valueOf(Util.toLong(value) * 100L);
      }
      if (quote.tickType == TickType.LAST_SIZE && instrument.isStock() && 
        Util.compare(instrument.getCurrency(), "USD") && value != null) {
        // USD stock trade size also arrives in lots of 100
        value = Integer.valueOf(Util.toInt(value) * 100);
      }
      
      boolean outOfSequence = false;
      if (quote.tickType == TickType.VOLUME) {
        long volume = Util.toLong(value);
        
        if (volume > 0L) {
          float adjVolume = client.getAdjustedVolume(instrument, volume);
          if (adjVolume > 0.0D && (int)(volume - adjVolume) < 0) {
            outOfSequence = true;
          } 
        } 
      } 
      
      float price = 0.0F;
      try {
        switch (quote.tickType) {
          case LAST_PRICE:
            price = instrument.round(Util.toFloat(value));
            // Rejects -1 and invalid prices before the ticker is touched.
            if (!instrument.isValueValid(price) || price == -1.0F) return; 
            ticker.update(quote.tickType, price);
            if (!instrument.isIndex()) {
              boolean isHistoricalLimit = false;
              synchronized (volumeSeen) {
                isHistoricalLimit = (volumeSeen.get(instrument.getKey()) != Boolean.TRUE);
              } 
              
              // When RTVolume has not been seen for this instrument, or the client marks it, the
              // last price is recorded as a tick here. It uses the last size, clamped to zero.
              if (client.isHistoricalLimitMarked(instrument) || isHistoricalLimit == true) {
                int quantity = ticker.getLastSize();
                if (quantity < 0) {
                  quantity = 0;
                }
                ticker.recordTick(TickFactory.createTick(price, quantity, ticker.getBidPrice(), ticker.getBidSize(), ticker
                      .getAskPrice(), ticker.getAskSize(), time));
              } 
            } 
            break;
          case BID_PRICE: {
            float bid = instrument.round(Util.toFloat(value));
            if (!instrument.isValueValid(bid) || bid == -1.0F) return; 
            ticker.update(quote.tickType, bid);
            // Instruments without trades use the bid as the last price
            if (instrument.isCFD() || instrument.isCash() || instrument
              .getType() == InstrumentType.COMMODITY) {
              ticker.update(TickType.LAST_PRICE, bid);
              ticker.update(TickType.LAST_TIMESTAMP, time);
              int quantity = ticker.getLastSize();
              if (quantity < 0) {
                quantity = 0;
              }
              // The bid serves as both the trade price and the bid price of the recorded tick.
              ticker.recordTick(TickFactory.createTick(bid, quantity, bid, ticker.getBidSize(), ticker
                    .getAskPrice(), ticker.getAskSize(), time));
            } 
            break;
          }
          case ASK_PRICE: {
            float ask = instrument.round(Util.toFloat(value));
            if (!instrument.isValueValid(ask) || ask == -1.0F) return;
            ticker.update(quote.tickType, ask);
            break;
          }
          default:
            // Other tick types are stored as received, after the scaling above.
            ticker.update(quote.tickType, value);
            break;
        } 
      } catch (Exception ex) {
        ex.printStackTrace();
      } 
      // For indices, a LAST_SIZE tick with a valid last price records a trade of that size.
      // Otherwise a zero-size tick is recorded when the price moved: price is set only by
      // LAST_PRICE, and lastPrice was read before that update.
      if (instrument.isIndex()) {
        if (Util.in(quote.tickType, new Enum[] { TickType.LAST_SIZE }) && instrument.isValueValid(ticker.getLastPrice())) {
          int quantity = Util.toInt(value);
          if (quantity < 0) {
            quantity = 0;
          }
          ticker.update(TickType.LAST_TIMESTAMP, time);
          ticker.recordTick(TickFactory.createTick(ticker.getLastPrice(), quantity, ticker.getBidPrice(), ticker.getBidSize(), ticker
              .getAskPrice(), ticker.getAskSize(), time));
        
        }
        else if (instrument.isValueValid(price) && instrument.isValueValid(lastPrice) && lastPrice != price) {
          ticker.update(TickType.LAST_TIMESTAMP, time);
          ticker.recordTick(TickFactory.createTick(price, 0.0F, ticker.getBidPrice(), ticker.getBidSize(), ticker
                .getAskPrice(), ticker.getAskSize(), time));
        } 
      }
    } 
  }
}
