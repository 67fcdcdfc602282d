package app.bars;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

/**
 * A tick bar which supports setting the start and end times and adding ticks.
 * volume will be aggregated by tick volume data.
 * 
 */
public class TickBar extends Bar2 {
  /**
   * Bar built by adding ticks; the end time grows to the latest tick time.
   */
  protected boolean complete = false;                       // Indicates if the bar is complete	

  protected Tick firstTick, lastTick;                       // The first and last ticks used to create the bar.	
  protected int trades = 0;                                 // The number of trades in the bar.	
  protected int tradesAtBid = 0;                            // The number of trades that took place at the bid.	
  protected int tradesAtOffer = 0;                          // The number of trades at the offer.	

  protected long startTime;                                 // The start time of the bar.	
  protected long endTime;                                   // The end time of the bar.	
  protected float open, close, high, low;                   // Price ohlc.	
  protected float volume;                                   // The total volume of the bar.	
  protected float volumeAtBid;                              // The volume of the ticks that are not ask ticks.	
  protected float volumeAtOffer;                            // The volume of the ask ticks.	

  /**
   * Start and end both begin at the given time, so the size is zero until a later tick arrives.
   */
  public TickBar(BarSize size, long time) {
    super(size);
    this.endTime = time;
    this.startTime = time;
  }

  /**
   * Sets the start time for the bar and returns itself.
   * 
   * @param time the new start time
   * @return this bar with the given start time.
   */
  @Override
  public Bar2 withStartTime(long time) {
    if (time == this.startTime) return this;
    this.startTime = time;
    return this;
  }


  /**
   * Returns true if the given time is >= start of the bar and <= the end and returns true if the time is exactly equal
   * to the start.
   */
  @Override
  public boolean contains(long time) {
    // The start time always counts as inside; otherwise start < time <= end.
    return time == startTime ? true :
        time < startTime ? false :
          time > endTime ? false : true;
  }

  @Override
  public long getStartTime() {
    return startTime;
  }
  @Override
  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }
  @Override
  public long getEndTime() {
    return endTime;
  }
  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }
  @Override
  public long getSizeMillis() {
    return endTime - startTime;
  }
  @Override
  public Tick getFirstTick() {
    return firstTick;
  }
  public void setFirstTick(Tick firstTick) {
    this.firstTick = firstTick;
  }
  @Override
  public Tick getLastTick() {
    return lastTick;
  }
  public void setLastTick(Tick lastTick) {
    this.lastTick = lastTick;
  }
  @Override
  public boolean isComplete() {
    return complete;
  }
  @Override
  public void setComplete(boolean complete) {
    this.complete = complete;
  }
  @Override
  public int getTrades() {
    return trades;
  }
  public void setTrades(int trades) {
    this.trades = trades;
  }
  @Override
  public float getVolumeAsFloat() {
    return volume;
  }
  public void setVolume(float volume) {
    this.volume = volume;
  }
  @Override
  public float getVolumeAtBid() {
    return volumeAtBid;
  }
  public void setVolumeAtBid(float volumeAtBid) {
    this.volumeAtBid = volumeAtBid;
  }
  @Override
  public float getVolumeAtOffer() {
    return volumeAtOffer;
  }
  public void setVolumeAtOffer(float volumeAtOffer) {
    this.volumeAtOffer = volumeAtOffer;
  }

  @Override
  public float getOpen() {
    return open;
  }
  public void setOpen(float open) {
    this.open = open;
  }
  @Override
  public float getClose() {
    return close;
  }
  public void setClose(float close) {
    this.close = close;
  }
  @Override
  public float getHigh() {
    return high;
  }

  public void setHigh(float high) {
    this.high = high;
  }
  @Override
  public float getLow() {
    return low;
  }

  public void setLow(float low) {
    this.low = low;
  }
  @Override
  public int getTradesAtBid() {
    return tradesAtBid;
  }
  public void setTradesAtBid(int tradesAtBid) {
    this.tradesAtBid = tradesAtBid;
  }
  @Override
  public int getTradesAtOffer() {
    return tradesAtOffer;
  }
  public void setTradesAtOffer(int tradesAtOffer) {
    this.tradesAtOffer = tradesAtOffer;
  }

  /**
   * All-zero OHLC marks an empty bar: the first price sets all four values.
   */
  public void updatePrices(Tick tick, BarData barData) {
    addTick(tick);

    float price = tick.getPrice(barData);
    if (open == 0 && close == 0 && high == 0 && low == 0)
      close = low = high = open = price;
    else {
      close = price;
      if (close > high)
        high = close;
      if (close < low)
        low = close;
    }
  }

  @Override
  public void addTick(Tick tick, BarData barData) {
    updatePrices(tick, barData);
  }

  /** A copy of this bar, times, ticks and volumes included, with the given prices. */
  @Override
  public TickBar withOhlc(float open, float high, float low, float close) {
    TickBar b = new TickBar(barSize, startTime);
    b.endTime = endTime;
    b.complete = complete;
    b.firstTick = firstTick;
    b.lastTick = lastTick;
    b.trades = trades;
    b.tradesAtBid = tradesAtBid;
    b.tradesAtOffer = tradesAtOffer;
    b.volume = volume;
    b.volumeAtBid = volumeAtBid;
    b.volumeAtOffer = volumeAtOffer;
    b.open = open;
    b.high = high;
    b.low = low;
    b.close = close;
    return b;
  }

  public void addTick(Tick tick) {
    // The local named price holds the tick's volume.
    float price = tick.getVolumeAsFloat();
    volume += price;
    trades++;
    // Every tick counts as a trade; non-ask ticks go to the bid side.
    if (tick.isAskTick()) {
      volumeAtOffer += price;
      tradesAtOffer++;
    }
    else {
      volumeAtBid += price;
      tradesAtBid++;
    }
    if (firstTick == null) firstTick = tick;
    lastTick = tick;

    // End time only moves forward; earlier ticks do not shrink it.
    if (tick.getTime() > endTime)
      endTime = tick.getTime();
  }

}
