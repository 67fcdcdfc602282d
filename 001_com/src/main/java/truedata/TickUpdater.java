/*
 * Holds the latest quote fields for one ticker and applies them to a LiveTicker in updateTicker. A
 * zero field counts as unset, so a field is pushed only when it is nonzero and differs from the
 * ticker's value. With timestampEnabled set, the method also builds a MarketTick and records it;
 * otherwise it only applies a newer timestamp.
 */
package truedata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.QuoteEvent;
import com.melsanex.platform.service.connection.ServiceBase;

import gfx.tick.TickFactory;
import gfx.tick.MarketTick;

public class TickUpdater implements QuoteEvent {

  /**
   * getTicker returns this ticker, but updateTicker works on the ticker passed in as its argument.
   */
  LiveTicker ticker;
  long lastTimestamp;

  public TickUpdater(LiveTicker ticker) {
    this.ticker = ticker;
  }

  @Override
  public void updateTicker(LiveTicker ticker, ServiceBase dataSource) {
    if (lastPrice != 0 && lastPrice != ticker.getLastPrice()) {
      ticker.update(TickType.LAST_PRICE, lastPrice);
    }
    if (lastSize != 0 && lastSize != ticker.getLastSizeAsFloat()) {
      ticker.update(TickType.LAST_SIZE, lastSize);
    }
    if (getAskPrice() != 0 && getAskPrice() != ticker.getAskPrice()) {
      ticker.update(TickType.ASK_PRICE, getAskPrice());
    }
    if (getAskSize() != 0 && getAskSize() != ticker.getAskSizeAsFloat()) {
      ticker.update(TickType.ASK_SIZE, getAskSize());
    }
    if (getBidPrice() != 0 && getBidPrice() != ticker.getBidPrice()) {
      ticker.update(TickType.BID_PRICE, getBidPrice());
    }
    if (getBidSize() != 0 && getBidSize() != ticker.getBidSizeAsFloat()) {
      ticker.update(TickType.BID_SIZE, getBidSize());
    }
    if (open != 0 && open != ticker.getOpen()) {
      ticker.update(TickType.OPEN, open);
    }
    if (close != 0 && close != ticker.getClose()) {
      ticker.update(TickType.CLOSE, close);
    }
    if (high != 0 && high != ticker.getHigh()) {
      ticker.update(TickType.HIGH, high);
    }
    if (low != 0 && low != ticker.getLow()) {
      ticker.update(TickType.LOW, low);
    }
    if (dayVolume != 0 && dayVolume != ticker.getDayVolume()) {
      ticker.update(TickType.VOLUME, dayVolume);
    }
    // Open interest is pushed whenever it is nonzero, even if the ticker already has that value.
    if (openInterest != 0) {
      ticker.update(TickType.OPEN_INTEREST, openInterest);
    }
    // Without tick recording, the timestamp only moves the ticker forward: it is applied when it
    // is set and newer than the ticker's.
    if (!timestampEnabled && lastTimestamp > 0 && lastTimestamp > ticker.getLastTimestamp()) {
      ticker.update(TickType.LAST_TIMESTAMP, adjustTimestamp(lastTimestamp, ticker, dataSource));
    }

    if (!timestampEnabled) return;

    // Record the tick
    lastTimestamp = adjustTimestamp(lastTimestamp, ticker, dataSource);
    float bp = getBidPrice();
    float bs = getBidSize();
    float ap = getAskPrice();
    float as = getAskSize();
    // Zero bid or ask fields fall back to the ticker's current values so the tick carries a full
    // quote; for example, an update with bp 0 takes the ticker's bid.
    if (bp == 0) bp = ticker.getBidPrice();
    if (bs == 0) bs = ticker.getBidSize();
    if (ap == 0) ap = ticker.getAskPrice();
    if (as == 0) as = ticker.getAskSize();
    // The tick uses lastTickSize, not lastSize, as its trade size.
    MarketTick tick = TickFactory.createTick(lastPrice, lastTickSize, bp, bs, ap, as, lastTimestamp);
    ticker.update(TickType.LAST_TIMESTAMP, lastTimestamp);
    ticker.recordTick(tick);
  }


  @Override
  public LiveTicker getTicker() {
    return ticker;
  }

  @Override
  public void setTicker(LiveTicker ticker) {
    this.ticker = ticker;
  }

  @Override
  public float getAskPrice() {
    return askPrice;
  }

  @Override
  public float getAskSize() {
    return askSize;
  }

  @Override
  public float getBidPrice() {
    return bidPrice;
  }

  @Override
  public float getBidSize() {
    return bidSize;
  }

  @Override
  public long getCreationTime() {
    return creationTime;
  }

  /**
   * True when no price, size or volume field is set; openInterest and lastTickSize are not
   * checked.
   */
  boolean isEmpty() {
    return bidPrice == 0 && askPrice == 0 && lastPrice == 0 && bidSize == 0 && askSize == 0 && open == 0 && high == 0 && low == 0 && close == 0 && dayVolume == 0;
  }

  // Properties
  long creationTime = System.currentTimeMillis();
  float lastPrice, lastSize, askPrice, askSize, bidPrice, bidSize;
  float open, high, low, close;
  float dayVolume = 0;
  float openInterest = 0;
  /**
   * Chooses whether updateTicker records a MarketTick or only updates the ticker's fields.
   */
  boolean timestampEnabled = false;
  float lastTickSize = 0;
}
