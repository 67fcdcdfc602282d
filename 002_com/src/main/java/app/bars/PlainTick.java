package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * A trade tick with only a price, a size and a time (no bid or ask quotes): the bid and ask read
 * as the trade price. Whether the trade was a buy (at the ask) is kept as its ask flag.
 */
public class PlainTick implements TickData {
  private float price, volume;
  private long time;
  private int sequence = 0;
  private boolean askTick = true;
  private Ticker ticker;
  private byte regularHoursState = 0, extendedHoursState = 0;

  public PlainTick(float price, float volume, long time) {
    this.price = price;
    this.volume = volume;
    this.time = time;
  }

  /** A trade tick is complete once built. */
  public boolean isComplete() {
    return true;
  }

  /** Marks the trade as a buy (taken at the ask) or a sell. */
  public void setBuy(boolean buy) {
    setAskTick(buy);
  }

  /**
   * True if this tick is inside the ticker's trading hours. The result is cached
   * (0 = unknown, 1 = inside, 2 = outside).
   */
  @Override
  public boolean isInsideTradingHours(boolean regularTradingHoursOnly) {
    if (regularTradingHoursOnly) {
      if (regularHoursState == 0) regularHoursState = (byte)(ticker.isInsideTradingHours(time, true) ? 1:2);
      return regularHoursState == 1;
    }
    if (extendedHoursState == 0) {
      if (regularHoursState == 1) return true;
      extendedHoursState = (byte)(ticker.isInsideTradingHours(time, false) ? 1:2);
    }
    return extendedHoursState == 1;
  }

  @Override
  public float getPrice() {
    return price;
  }

  @Override
  public void setPrice(float price) {
    this.price = price;
  }

  /** The bid, ask and midpoint of a plain tick are all its trade price. */
  @Override
  public float getPrice(BarData barData) {
    return price;
  }

  @Override
  public float getBidPrice() {
    return price;
  }

  @Override
  public float getAskPrice() {
    return price;
  }

  @Override
  public float getVolumeAsFloat() {
    return volume;
  }

  /** A trade always carries its price and size, so both are saved with it. */
  @Override
  public boolean hasPrice() {
    return true;
  }

  @Override
  public boolean hasVolume() {
    return true;
  }

  @Override
  public long getTime() {
    return time;
  }

  @Override
  public void setTime(long time) {
    this.time = time;
  }

  @Override
  public boolean isAskTick() {
    return askTick;
  }

  @Override
  public void setAskTick(boolean ask) {
    askTick = ask;
  }

  @Override
  public Ticker getTicker() {
    return ticker;
  }

  @Override
  public void setTicker(Ticker ticker) {
    this.ticker = ticker;
  }

  @Override
  public int getSequence() {
    return sequence;
  }

  @Override
  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("PlainTick: ");
    sb.append(Util.formatYYYYMMMDDHHSSMMM(time));
    sb.append(" price: ").append(price);
    sb.append(" volume: ").append(volume);
    sb.append(" ask tick: ").append(isAskTick());
    return sb.toString();
  }

  @Override
  public TickData copyTick() {
    try {
      return (TickData)super.clone();
    } catch(Exception e) {
      return null;
    }
  }

  @Override
  public Object clone() {
    return copyTick();
  }
}
