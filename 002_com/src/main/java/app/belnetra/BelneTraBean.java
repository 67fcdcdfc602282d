/*
 * Holds the values of one market tick for an instrument and turns them into a recorded tick on a
 * live ticker. Callers fill timestamp, price, size, bid/ask prices and sizes, volume, open
 * interest, source and the last-tick flag through the constructors or the chainable setters, which
 * each return this. Then update picks a TickData subtype from which fields are non-zero or
 * non-null, records it on the ticker, and pushes the last price, size and timestamp.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

import app.bars.BidAskPriceSizeTick;
import app.bars.BidAskPriceTick;
import app.bars.BidAskTick;
import app.bars.FullTick;
import app.bars.PlainTick;
import app.bars.TickData;

public class BelneTraBean extends TickerUpdate {
     private long timestamp;
     private long volume;
     private long openInterest;
 
     private float price;
     private float size;
     private float bid;
     private float ask;
     private float bidSize;
     private float askSize;

     /**
      * Boxed so that null means "not given"; update then copies the ask-side flag from the
      * ticker's previous tick instead.
      */
     private Boolean lastTick;
     private String source;

     public BelneTraBean(String instrument)  {
         super(instrument);
     }

     public BelneTraBean(String instrument, long ts, float price, float size) {
         super(instrument);
         this.timestamp = ts;
         this.price = price;
         this.size = size;
     }

     public BelneTraBean(String instrument, long ts, float price, float size, boolean lastTick) {
         this(instrument, ts, price, size);
         this.lastTick = lastTick;
     }

     public float getPrice() {
         return price;
     }

     public BelneTraBean setPrice(float price) {
        this.price = price;
        return this;
    }

    public float getSize() {
        return size;
     }

     public BelneTraBean setSize(float size) {
         this.size = size;
         return this;
     }

     public long getTimestamp2() {
         return timestamp;
     }

     public BelneTraBean setTimestamp(long timestamp) {
         this.timestamp = timestamp;
         return this;
     }

     public Boolean getLastTick() {
         return lastTick;
     }

     public BelneTraBean setLastTick(Boolean lastTick) {
         this.lastTick = lastTick;
         return this;
     }

     public long getVolume() {
         return volume;
     }

     public BelneTraBean setVolume(long volume) {
         this.volume = volume;
         return this;
     }

     public long getOpenInterest() {
         return openInterest;
     }

     public BelneTraBean setOpenInterest(long openInterest) {
         this.openInterest = openInterest;
         return this;
     }

     public float getBid() {
         return bid;
     }

     public BelneTraBean setBid(float bid) {
         this.bid = bid;
         return this;
     }

     public float getAsk() {
         return ask;
     }

     public BelneTraBean setAsk(float ask) {
         this.ask = ask;
         return this;
     }

     public float getBidSize() {
         return bidSize;
     }

     public BelneTraBean setBidSize(float bidSize) {
         this.bidSize = bidSize;
         return this;
     }

     public float getAskSize() {
         return askSize;
     }

     public BelneTraBean setAskSize(float askSize) {
         this.askSize = askSize;
         return this;
     }

     public String getSource() {
         return source;
     }

     public BelneTraBean setSource(String source) {
         this.source = source;
         return this;
     }

     @Override
     public void update(LiveTicker ticker, ConnectedService service) {
         TickData tick;
         // Pick the smallest tick type that can hold the values that are set
         if (volume == 0 && openInterest == 0 && source == null) {
             // A zero bid falls through to PlainTick, which is given only price, size and
             // timestamp, so ask and both sizes are not passed on in that case.
             if (bid != 0) {
                 if (ask != 0)
                     tick = new BidAskPriceSizeTick(price, size, bid, ask, bidSize, askSize, timestamp);
                 else if (price != 0)
                     tick = new BidAskPriceTick(price, size, bid, bidSize, timestamp);
                 else
                    tick = new BidAskTick(bid, bidSize, timestamp);
             }
             else
                tick = new PlainTick(price, size, timestamp);
         }
         else {
             tick = new FullTick(price, size, bid, ask, bidSize, askSize, timestamp);
             // Open interest is stored in the aggregate exchange order id and volume in the
             // exchange order id. These are the only places the two values reach the tick.
             tick.setAggExchOrderId(openInterest);
             tick.setExchOrderId(volume);
             tick.setExchange(source);
         }
         // An explicit flag wins. Otherwise the flag follows the ticker's last recorded tick, and
         // is false when the ticker has none.
         if (lastTick != null) {
             tick.setAskTick(lastTick);
         }
         else {
             tick.setAskTick(ticker.getLastTick() != null && ticker.getLastTick().isAskTick());
         }
         // Zero is treated as "not set", so a tick carrying only bid data leaves the ticker's last
         // price, size and timestamp as they were.
         ticker.recordTick(tick);
         if (price != 0) ticker.update(TickType.LAST_PRICE, price);
         if (size != 0) ticker.update(TickType.LAST_SIZE, size);
         if (timestamp != 0) ticker.update(TickType.LAST_TIMESTAMP, timestamp);
     }
 }
