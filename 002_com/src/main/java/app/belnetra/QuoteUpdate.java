/*
 * Carries top-of-book and last-trade values for one symbol and copies onto a ticker only the
 * fields that are set. Zero, or null for the exchange, means not set, so isEmpty is true when
 * nothing would be written. The setters return this, so callers can chain them and fill only the
 * fields they have. Unlike the depth updates, update never touches the depth book or posts to the
 * service.
 */
package app.belnetra;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

public class QuoteUpdate extends TickerUpdate
{
  private float bidPrice;
  private float bidSize;
  private float askPrice;
  private float askSize;
  private float lastPrice;
  private float lastSize;
  private float volume;
  private long lastTimestamp;
  private String lastExchange;
  
  public QuoteUpdate(String symbol)
  {
    super(symbol);
  }
  
  /**
   * Sets only the last trade; bid and ask stay zero, so update skips them.
   */
  public QuoteUpdate(String symbol, float lastPrice, float lastSize)
  {
    this(symbol, lastPrice, lastSize, 0f, 0f, 0f, 0f);
  }
  
  public QuoteUpdate(String symbol, float lastPrice, float lastSize, float bidPrice, float bidSize, float askPrice, float askSize)
  {
    this(symbol);
    this.lastPrice = lastPrice;
    this.lastSize = lastSize;
    this.bidPrice = bidPrice;
    this.bidSize = bidSize;
    this.askPrice = askPrice;
    this.askSize = askSize;
  }
  
  @Override
  public boolean isEmpty()
  {
    // Empty means every numeric field is zero and Util.isEmpty accepts the exchange string.
    return bidPrice == 0 && bidSize == 0 && askPrice == 0 && askSize == 0 && lastPrice == 0 && lastSize == 0
        && volume == 0f && lastTimestamp == 0L && Util.isEmpty(lastExchange);
  }
  
  public float getBidPrice()
  {
    return bidPrice;
  }
  
  public QuoteUpdate setBidPrice(float bidPrice)
  {
    this.bidPrice = bidPrice;
    return this;
  }
  
  public float getBidSize()
  {
    return bidSize;
  }
  
  public QuoteUpdate setBidSize(float bidSize)
  {
    this.bidSize = bidSize;
    return this;
  }
  
  public float getAskPrice()
  {
    return askPrice;
  }
  
  public QuoteUpdate setAskPrice(float askPrice)
  {
    this.askPrice = askPrice;
    return this;
  }
  
  public float getAskSize()
  {
    return askSize;
  }
  
  public QuoteUpdate setAskSize(float askSize)
  {
    this.askSize = askSize;
    return this;
  }
  
  public float getLastPrice()
  {
    return lastPrice;
  }
  
  public QuoteUpdate setLastPrice(float lastPrice)
  {
    this.lastPrice = lastPrice;
    return this;
  }

  public float getLastSize()
  {
    return lastSize;
  }
  
  public QuoteUpdate setLastSize(float lastSize)
  {
    this.lastSize = lastSize;
    return this;
  }

  public long getLastTimestamp()
  {
    return lastTimestamp;
  }
  
  public QuoteUpdate setLastTimestamp(long lastTimestamp)
  {
    this.lastTimestamp = lastTimestamp;
    return this;
  }

  public String getLastExchange()
  {
    return lastExchange;
  }
  
  public QuoteUpdate setLastExchange(String lastExchange)
  {
    this.lastExchange = lastExchange;
    return this;
  }

  public float getVolume()
  {
    return volume;
  }
  
  public QuoteUpdate setVolume(float volume)
  {
    this.volume = volume;
    return this;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    // Each field is written only when it is non-zero; for example, bidPrice 10.5 with bidSize 0
    // updates BID_PRICE and leaves the ticker's BID_SIZE as it was.
    if (volume != 0f) ticker.update(TickType.VOLUME, volume);
    if (bidPrice != 0) ticker.update(TickType.BID_PRICE, bidPrice);
    if (bidSize  != 0) ticker.update(TickType.BID_SIZE, bidSize);
    if (askPrice != 0) ticker.update(TickType.ASK_PRICE, askPrice);
    if (askSize  != 0) ticker.update(TickType.ASK_SIZE, askSize);
    if (lastPrice != 0) ticker.update(TickType.LAST_PRICE, lastPrice);
    if (lastSize  != 0) ticker.update(TickType.LAST_SIZE, lastSize);
    if (lastTimestamp != 0) ticker.update(TickType.LAST_TIMESTAMP, lastTimestamp);
    // Any non-null exchange is written, including an empty string.
    if (lastExchange != null) ticker.update(TickType.LAST_EXCHANGE, lastExchange);
    // Called only when a last price was written, and only after that write.
    if (lastPrice != 0) ticker.updateChange();
  }

}
