/*
 * Carries the parsed values of one quote update and applies them to a LiveTicker. A listener fills
 * the fields, then apply updates the book when price or size series are present and pushes each
 * non-zero value that differs from the ticker's current one. When the update carried a tick date,
 * apply also records a MarketTick. Zero means "not supplied" throughout.
 */
package gfx.feed;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.QuoteEvent;
import com.melsanex.platform.service.history.ServiceBase;

import gfx.tick.TickFactory;
import gfx.tick.MarketTick;

public class TickApplier implements QuoteEvent {
  public TickApplier(LiveTicker ticker) {
    this.ticker = ticker;
  }

  @Override
  public void apply(LiveTicker ticker, ServiceBase base) {
    // The book is updated before any scalar field is touched.
    if (getPriceSeries() != null || getSizeSeries() != null) {
      base.updateBook2(this, ticker);
    }
    // Unchanged values are skipped: a lastPrice of 1.25 against a ticker already showing 1.25
    // sends no update.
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
    // Without a tick date, a positive tickTime only moves the ticker's timestamp forward, never
    // back.
    if (!hasTickDate && tickTime > 0 && tickTime > ticker.getLastTimestamp()) {
      ticker.update(TickType.LAST_TIMESTAMP, resolveTime(tickTime, ticker, base));
    }
    // Only updates that carried a tick date go on to record a tick.
    if (!hasTickDate) {
      return;
    }
    // record a tick, taking missing quote values from the ticker
    tickTime = resolveTime(tickTime, ticker, base);
    float bid = getBidPrice();
    float bidQty = getBidSize();
    float ask = getAskPrice();
    float askQty = getAskSize();
    // Missing quote sides are filled from the ticker, so an update with only Bid 1.10 still
    // records a full quote. lastPrice is not back-filled and goes in as 0 when absent.
    if (bid == 0) {
      bid = ticker.getBidPrice();
    }
    if (bidQty == 0) {
      bidQty = ticker.getBidSize();
    }
    if (ask == 0) {
      ask = ticker.getAskPrice();
    }
    if (askQty == 0) {
      askQty = ticker.getAskSize();
    }
    MarketTick tick = TickFactory.newAbstractTick(lastPrice, tickSize, bid, bidQty, ask, askQty, tickTime);
    // Here the timestamp is set even if it is older than the ticker's, unlike the path without a
    // tick date.
    ticker.update(TickType.LAST_TIMESTAMP, tickTime);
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
  public float[] getPriceSeries() {
    return priceSeries;
  }

  @Override
  public float[] getVolumeSeries() {
    return volumeSeries;
  }

  @Override
  public int getPrecision() {
    return precision;
  }

  @Override
  public float[] getSizeSeries() {
    return sizeSeries;
  }

  @Override
  public float[] getTimeSeries() {
    return timeSeries;
  }

  @Override
  public int getFlags() {
    return flags;
  }

  @Override
  public long getCreatedAt() {
    return createdAt;
  }

  /**
   * Checks the scalar quote values, the OHLC values, day volume, and the price and size series.
   * lastSize, tickTime, volumeSeries and timeSeries are not considered.
   */
  boolean isEmpty() {
    return bidPrice == 0
        && askPrice == 0
        && lastPrice == 0
        && bidSize == 0
        && askSize == 0
        && open == 0
        && high == 0
        && low == 0
        && close == 0
        && priceSeries == null
        && sizeSeries == null
        && dayVolume == 0;
  }
  /**
   * Set when the object is built and exposed through getCreatedAt.
   */
  long createdAt = System.currentTimeMillis();
  float lastPrice;
  float lastSize;
  float askPrice;
  float askSize;
  float bidPrice;
  float bidSize;
  float open;
  float high;
  float low;
  float close;
  float tickSize = 0;
  float dayVolume = 0;
  /**
   * Decides whether apply records a tick or only updates ticker fields.
   */
  boolean hasTickDate = false;
  long tickTime;
  float[] priceSeries;
  float[] volumeSeries;
  float[] sizeSeries;
  float[] timeSeries;
  byte precision;
  byte flags;
  LiveTicker ticker;
}
