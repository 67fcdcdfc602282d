/*
 * Feeds live ticks from a bounded shared queue into tickers. Producers call postQuote, and
 * startConsumers launches five threads that each take events and run processQuote. The queue,
 * rtVolumeSeen, commaFormat, lastDropTime and quoteSource are static and shared by all threads.
 * Each event is handled under a lock on its ticker key. An RTVolume string is parsed into a trade;
 * any other tick type updates one ticker field and may record a tick.
 */
package app.tws.quote;

import app.license.AppSettings;
import bars.BarFactory;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QuoteConsumer {

  /**
   * The source is replaced on every call, even when the threads already run, so later events use
   * the newest source.
   */
  static void startConsumers(InteractiveBrokersService source) {
    quoteSource = source;
    if(started) {
      CommonUtil.logger.warning("TWSQuoteConsumer::startConsumers()  already started");
      return;
    }
    for(int i = 1; i <= consumerCount; i++) {
      CommonUtil.startThread("IB Quote Consumer "+i, ()->consumeQuotes());
    }
    started = true;
  }

  static void postQuote(TickEvent event) {
    try {
      // When the queue is full the event is dropped. At most once per 120000 ms the code logs,
      // reports overload and empties the whole queue.
      if(quoteQueue.remainingCapacity() > 0) quoteQueue.put(event);
      else if(System.currentTimeMillis() - lastDropTime > 2*60*1000) {
        CommonUtil.logger.warning("IBQuoteConsumer::postQuote() unable to post! capacity: " + quoteQueue.remainingCapacity());
        CommonUtil.reportOverload(true);
        lastDropTime = System.currentTimeMillis();
        quoteQueue.clear();
      }
    } catch(Exception e) {e.printStackTrace();}
  }

  private static void consumeQuotes() {
    // The loop never ends, and the inner catch keeps one bad event from killing its consumer
    // thread.
    try {
      while(true) {
        try {
          processQuote((TickEvent)quoteQueue.take());
        } catch (Exception e) {e.printStackTrace();}
      }
    } catch (Exception e) {e.printStackTrace();}
  }

  private static void processQuote(TickEvent event) {
    LiveTicker ticker = event.ticker;
    // Interning gives every thread the same lock object for the same ticker key. Events for one
    // ticker are therefore applied one at a time, while different tickers run in parallel.
    String key= ("TWS:" + ticker.getKey()).intern();
    synchronized (key) {
      MWInstrument inst = ticker.getInstrument();

      if(event.rtVolume != null) {
        synchronized(rtVolumeSeen) {
          // This marks the instrument as sending RTVolume, which the LAST_PRICE case checks below.
          rtVolumeSeen.put(inst.getKey(), Boolean.TRUE);
        }
        List vals = CommonUtil.split(event.rtVolume, ';');
        // The string must carry at least price;size;time;volume, and any extra fields are ignored.
        if(vals.size() < 4) {
          CommonUtil.logger.warning("TWSServiceListener::tick() invalid RTVolume: " + event.rtVolume + " " + ticker);
          return;
        }
        String price = (String)vals.get(0);
        // detect if price includes commas
        if(commaFormat == null && !CommonUtil.isEmpty(price)) {
          int index = price.indexOf(',');
          if(AppSettings.isEnglishLocale() && index < 0) {
            commaFormat = true;
          }
          else if(index > 0) {
            commaFormat = false;
          }
        }
        float prc = (commaFormat == null || commaFormat) ? CommonUtil.parseFloat(price) : CommonUtil.parseLocalizedFloat(price, AppSettings.getUiLocale());
        int size = CommonUtil.parseInt((String)vals.get(1));
        long time = CommonUtil.parseLong((String)vals.get(2));
        long vol = CommonUtil.parseLong((String)vals.get(3));

        boolean validPrice = ticker.isValueValid(prc);
        boolean isUS_Stock = inst.isStock() && CommonUtil.isEqual(inst.getCurrency(), "USD");
        // Sizes for USD stocks are scaled by 100, so a size of 3 becomes 300.
        if(isUS_Stock) size *= 100;
        // An invalid price falls back to the ticker's last price, and the trade is discarded if
        // that is invalid too.
        if(!validPrice) {
          prc = ticker.getLastPrice();
          if(!ticker.isValueValid(prc)) return;
        }
        if(!validPrice && isUS_Stock && size == 0) return;

        long serverTime = quoteSource.getServerTime();
        // A time that is missing, zero, or more than 60 s ahead of server time is replaced by
        // server time.
        if(time <= 0 || time > serverTime+60000) {
          time = serverTime;
        }

        ticker.update(TickType.LAST_PRICE, prc);
        ticker.update(TickType.LAST_SIZE, size);
        ticker.update(TickType.LAST_TIMESTAMP, time);
        ticker.update(TickType.VOLUME, vol);
        ticker.recordTick(BarFactory.createExtended(prc, size,
            ticker.getBidPrice(), ticker.getBidSize(), ticker.getAskPrice(), ticker.getAskSize(), time));
        return;
      }

      // handle other tick types
      TickType tickType = event.tickType;
      Object value = event.value;
      long serverTime = quoteSource.getServerTime();
      long timestamp = 0;
      float oldPrc = ticker.getLastPrice();
      if(tickType == TickType.LAST_TIMESTAMP) {
        // The value arrives in seconds and is converted to milliseconds; the event value is
        // replaced with that result, or 0.
        timestamp = CommonUtil.toLong(value)*1000;
        // timestamps before 2010 are treated as invalid
        if(timestamp < 1262304000000L) {
          timestamp = 0;
        }
        value = timestamp;
      }

      // Every tick type except LAST_TIMESTAMP keeps timestamp 0, so it always takes server time
      // here.
      if(timestamp <= 0 || timestamp > serverTime+60000) {
        timestamp = serverTime;
      }

      // ignore options put/call volume
      if(inst.isStock() && (tickType==TickType.CALL_VOLUME || tickType==TickType.PUT_VOLUME)) {
        return;
      }

      // multiply volume for US stocks by 100
      if(tickType == TickType.VOLUME && inst.isStock()
          && CommonUtil.isEqual(inst.getCurrency(), "USD")) {
        // For example, a volume of 1234 becomes 123400.
        if(value != null) {
          long vol = CommonUtil.toLong(value);
          value = vol*100;
        }
      }
      if(tickType == TickType.LAST_SIZE && inst.isStock()
          && CommonUtil.isEqual(inst.getCurrency(), "USD") && value != null) {
        // US stock trade size also arrives in lots of 100
        value = CommonUtil.toInt(value)*100;
      }
      
      if(tickType == TickType.VOLUME) {
        long vol = CommonUtil.toLong(value);
        if(vol > 0) {
          // Only positive volumes are passed to the source's adjustVolume.
          float last = quoteSource.adjustVolume(inst, vol);
          if(last > 0 && (int)(vol-last) < 0) {
          }
        }
      }

      float prc = 0;
      try {
        switch(tickType) {
          case LAST_PRICE:
            // A price is rounded to the instrument, and an invalid price or -1 ends processing
            // before the index handling below.
            prc = inst.round( CommonUtil.toFloat(value));
            if(!inst.isValueValid(prc) || prc == -1) return;
            ticker.update(tickType, prc);
            if(!inst.isIndex()) {
              boolean rtVolActive=false;
              synchronized(rtVolumeSeen) {
                rtVolActive = (rtVolumeSeen.get(inst.getKey()) == Boolean.TRUE);
              }
              // A trade is recorded from LAST_PRICE only when no RTVolume has been seen for the
              // instrument, or when the source marks its historical limit. Otherwise the RTVolume
              // path already records the trade.
              if(quoteSource.isHistoricalLimitMarked(inst) || !rtVolActive) {
                int size = ticker.getLastSize();
                if(size < 0) size = 0;
                ticker.recordTick(BarFactory.createExtended(prc, size,
                  ticker.getBidPrice(), ticker.getBidSize(), ticker.getAskPrice(), ticker.getAskSize(), timestamp));
              }
            }
            break;
          case BID_PRICE:
             float bid = inst.round( CommonUtil.toFloat(value));
             if(!inst.isValueValid(bid) || bid == -1) return;
             ticker.update(tickType, bid);
            // CFDs, cash and commodities have no trade ticks here, so the bid becomes the last
            // price and is recorded as a trade.
            if(inst.isCFD() || inst.isCash() || inst.getType() == Enums.InstrumentType.COMMODITY) {
              ticker.update(TickType.LAST_PRICE, bid);
              ticker.update(TickType.LAST_TIMESTAMP, timestamp);

              int size = ticker.getLastSize();
              if(size < 0) size = 0;
              ticker.recordTick(BarFactory.createExtended(bid, size,
                  bid, ticker.getBidSize(), ticker.getAskPrice(), ticker.getAskSize(), timestamp));
            }
            break;
          case ASK_PRICE:
            float ask = inst.round( CommonUtil.toFloat(value));
            if(!inst.isValueValid(ask) || ask == -1) return;
            ticker.update(tickType, ask);
            break;
          default:
            ticker.update(tickType, value);
            break;
        }
      } catch(Exception e) {e.printStackTrace();}

      // For indexes, a LAST_SIZE with a valid last price records a trade of that size. Otherwise,
      // a valid new price that differs from the old one records a zero-size trade. prc is set only
      // in the LAST_PRICE case and is 0 for every other case.
      if(inst.isIndex()) {
        if(CommonUtil.isOneOf(tickType, new Object[]{TickType.LAST_SIZE}) && inst.isValueValid(ticker.getLastPrice())) {
          int size = CommonUtil.toInt(value);
          if(size<0) size = 0;
          ticker.update(TickType.LAST_TIMESTAMP, timestamp);
          ticker.recordTick(BarFactory.createExtended(ticker.getLastPrice(), size,
              ticker.getBidPrice(), ticker.getBidSize(), ticker.getAskPrice(), ticker.getAskSize(), timestamp));
        } else if(inst.isValueValid(prc) && inst.isValueValid(oldPrc) && oldPrc != prc) {
          ticker.update(TickType.LAST_TIMESTAMP, timestamp);
          ticker.recordTick(BarFactory.createExtended(prc, 0.0F,
              ticker.getBidPrice(), ticker.getBidSize(), ticker.getAskPrice(), ticker.getAskSize(), timestamp));
        }
      }
    }
  }

  /**
   * The map is guarded by synchronizing on itself, and its entries are never removed.
   */
  private static Map rtVolumeSeen = new HashMap();
  private static InteractiveBrokersService quoteSource;
  static final int consumerCount = 5;
  /**
   * Capacity is 5000 events, and postQuote drops events when it is full.
   */
  private static BlockingQueue quoteQueue = new LinkedBlockingQueue(5000);
  private static long lastDropTime = 0;
  private static boolean started = false;
  private static Boolean commaFormat;
}
