/*
 * Collects the latest quote, trade, depth and session values for one instrument, and applyTick
 * copies them into a LiveTicker. A value left at 0, or a null depth array, counts as not received
 * and is skipped. A value equal to the ticker's current one is not sent again. Only when active is
 * set does applyTick also build a tick, record it and add its volume to the day volume; otherwise
 * it passes on only a newer timestamp. setTimestamp guards the timestamp that both paths and
 * getSequence use.
 */
package app.broker;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceBase;

import app.bars.TickFactory;
import app.bars.TickData;

import static com.melsanex.platform.service.TickType.*;

public class TickerUpdater implements TickHandler {

  public TickerUpdater(LiveTicker ticker) {
    this.ticker = ticker;
  }

  @Override
  public void applyTick(LiveTicker ticker, ServiceBase service) {
    // The book goes to the service whenever either side's depth prices exist, before any
    // top-of-book value is compared.
    if (getAskPrices() != null || getBidPrices() != null) service.updateBook(this, ticker);

    // Every check below treats 0 as missing, so a real zero price or size is never written to the
    // ticker by this path.
    if (lastPrice != 0f && lastPrice != ticker.getLastPrice())
      ticker.update(LAST_PRICE, lastPrice);
    if (lastSize != 0f && lastSize != ticker.getLastSizeAsFloat())
      ticker.update(LAST_SIZE, lastSize);
    if (getAskPrice() != 0f && getAskPrice() != ticker.getAskPrice())
      ticker.update(ASK_PRICE, getAskPrice());
    if (getAskSize() != 0f && getAskSize() != ticker.getAskSizeAsFloat())
      ticker.update(ASK_SIZE, getAskSize());
    if (getBidPrice() != 0f && getBidPrice() != ticker.getBidPrice())
      ticker.update(BID_PRICE, getBidPrice());
    if (getBidSize() != 0f && getBidSize() != ticker.getBidSizeAsFloat())
      ticker.update(BID_SIZE, getBidSize());
    if (open != 0f && open != ticker.getOpen())
      ticker.update(OPEN, open);
    if (close != 0f && close != ticker.getClose())
      ticker.update(CLOSE, close);
    if (settlement != 0f && settlement != ticker.getSettlement())
      ticker.update(SETTLE, settlement);
    if (high != 0f && high != ticker.getHigh())
      ticker.update(HIGH, high);
    if (low != 0f && low != ticker.getLow())
      ticker.update(LOW, low);
    if (dayVolume != 0f && dayVolume != ticker.getDayVolume())
      ticker.update(VOLUME, dayVolume);

    // An inactive updater only moves the ticker's last timestamp forward; an unset or older
    // timestamp is ignored.
    if (!active && timestamp > 0 && timestamp > ticker.getLastTimestamp())
      ticker.update(LAST_TIMESTAMP, resolveTimestamp(timestamp, ticker, service));

    if (!active) return;
    // The resolved value is stored back into the field, so getSequence returns it after an active
    // apply.
    timestamp = resolveTimestamp(timestamp, ticker, service);
    float bid_price = getBidPrice();
    float bid_size = getBidSize();
    float ask_price = getAskPrice();
    float ask_size = getAskSize();
    // Fall back to the ticker's current quote where no value was set
    if (bid_price == 0f) bid_price = ticker.getBidPrice();
    if (bid_size == 0f) bid_size = ticker.getBidSize();
    if (ask_price == 0f) ask_price = ticker.getAskPrice();
    if (ask_size == 0f) ask_size = ticker.getAskSize();

    // For example, an update with bid 0 and ask 101.5 records the ticker's current bid and size
    // together with the new ask.
    TickData td = TickFactory.create(lastPrice, tickSize, bid_price, bid_size, ask_price, ask_size, timestamp);
    td.setAskTick(recorded);
    ticker.update(LAST_TIMESTAMP, timestamp);
    ticker.recordTick(td);
    // The tick's volume is added to the ticker's day volume as read after the updates made earlier
    // in this call.
    ticker.update(VOLUME, ticker.getDayVolume() + td.getVolume());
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
  public float[] getAskPrices() {
    return askDepthPrices;
  }

  @Override
  public float[] getAskSizes() {
    return askDepthSizes;
  }

  @Override
  public int getAskDepth() {
    return askDepthCount;
  }

  @Override
  public float[] getBidPrices() {
    return bidDepthPrices;
  }

  @Override
  public float[] getBidSizes() {
    return bidDepthSizes;
  }

  @Override
  public int getBidDepth() {
    return bidDepthCount;
  }

  @Override
  public long getCreatedTime() {
    return creationTime;
  }

  /**
   * True when nothing has been received: every scalar is 0 and neither depth price array exists;
   * depth sizes, counts, timestamp and flags are not checked.
   */
  boolean isEmpty() {
    return bidPrice == 0f && askPrice == 0f && lastPrice == 0f && bidSize == 0f &&
            askSize == 0f && open == 0f && high == 0f && low == 0f && close == 0f &&
            askDepthPrices == null && bidDepthPrices == null && dayVolume == 0f && settlement == 0f;
  }

  public void setTimestamp(long timestamp) {
    long tt = ServiceManager.currentTime();
    // reject timestamps more than one minute in the future
    if (timestamp > tt + 60000L) {
      System.err.println("Invalid timestamp: " + Util.formatMMDDYYYYHHMMSS(timestamp) + " current time: " + Util.formatMMDDYYYYHHMM(tt));
      Util.printStackTrace();
      // For example, if the current time is 10:00:00, then 10:01:30 is logged with a stack trace
      // and replaced by 10:00:00, while 10:00:59 is kept.
      this.timestamp = tt;
    } else
      this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public long getSequence() {
    // The timestamp doubles as the sequence value.
    return timestamp;
  }

  /**
   * Set when the updater is constructed, not when values arrive.
   */
  long creationTime = System.currentTimeMillis();
  LiveTicker ticker;
  /**
   * These package-private fields are set without setters; 0 means not received, as applyTick and
   * isEmpty both assume.
   */
  float lastPrice, lastSize, askPrice, bidSize, askSize, bidPrice, open, high, low, close, settlement;
  float tickSize = 0f;
  float dayVolume = 0f;
  private long timestamp;
  boolean active = false;
  float[] askDepthPrices, askDepthSizes, bidDepthPrices, bidDepthSizes;
  int askDepthCount = 0, bidDepthCount = 0;
  /**
   * Passed to the recorded tick through setAskTick, and only when the updater is active.
   */
  boolean recorded = false;

}
