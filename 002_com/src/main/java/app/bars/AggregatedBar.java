/*
 * Keeps one bar's OHLC prices, total and bid/offer volumes, trade counts, VWAP and completion flag
 * in its own fields, built from explicit values, from a copy of another bar, or from a stream of
 * ticks. A bar seeded from a price or a first tick starts with open, high, low and close all equal
 * to that price; each later addTick widens high and low, moves close and adds to the volumes and
 * counters. The end time is set only in setStartTime, from the start plus the bar size, and every
 * constructor passes its start through it. withStartTime and withOhlc return new bars and leave
 * this one unchanged.
 */
package app.bars;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

/**
 * A bar that stores its prices, volumes and trade counts.
 */
public class AggregatedBar extends Bar2 {
  protected float open, high, low, close;
  protected float volume;
  protected float volumeAtBid,volumeAtOffer;
  protected float vwap;
  protected int trades,tradesAtBid,tradesAtOffer;
  protected boolean complete = false;
  /**
   * The most recent tick accepted by addTick with a nonzero price, or the tick copied over by
   * fromBar and the with* methods.
   */
  protected Tick lastTick;
  // Time is being calculated off the bar
  protected long startTime,endTime;

  /**
   * Sets only the times; prices, volumes and counts stay zero, so fromBar fills them in
   * afterwards.
   */
  protected AggregatedBar(BarSize _barSize, long start) {
    super(_barSize);
    setStartTime(start);
  }

  /**
   * Seeds OHLC with the tick's price, then adds the same tick, so the first tick is counted once
   * in volume and trades. Because high and low already equal that price, addTick changes only the
   * volumes, counters and lastTick. A tick whose price is zero is skipped by addTick, which leaves
   * all four prices at zero and the volume empty.
   */
  public AggregatedBar(BarSize _barSize, long start, Tick t, BarData barData) {
    this(_barSize,start,t.getPrice(barData));
    addTick(t,barData);
  }

  /**
   * Volume, VWAP and all trade counts start at zero.
   */
  public AggregatedBar(BarSize _barSize, long start, float i) {
    super(_barSize);
    setStartTime(start);
    
    close = i;
    low = i;
    high = i;
    open = i;
  }
  
  /**
   * Leaves complete false and lastTick null; callers that need them set them afterwards.
   */
  public AggregatedBar(BarSize barSize, long startTime,
                       float open, float high, float low, float close,
                       float volume, float volBid, float volAsk,
                       float vwap,
                       int trades, int tradesBid, int tradesAsk) {
    super(barSize);
    setStartTime(startTime);
    this.open = open;
    this.high = high;
    this.low = low;
    this.close = close;
    this.volume = volume;
    volumeAtBid = volBid;
    volumeAtOffer = volAsk;
    this.vwap = vwap;
    this.trades = trades;
    tradesAtBid = tradesBid;
    tradesAtOffer = tradesAsk;
  }

  /**
   * Copies each value through the Bar2 getters into a bar built by the protected constructor; the
   * complete flag is not copied and stays false.
   */
  public static AggregatedBar fromBar(Bar2 bar) {
    AggregatedBar result = new AggregatedBar(bar.getBarSize(),bar.getStartTime());
    
    result.open = bar.getOpen();
    result.high = bar.getHigh();
    result.low = bar.getLow();
    result.close = bar.getClose();
    result.volume = bar.getVolumeAsFloat();
    result.volumeAtBid = bar.getVolumeAtBid();
    result.volumeAtOffer = bar.getVolumeAtOffer();
    result.trades=bar.getTrades();
    result.tradesAtBid=bar.getTradesAtBid();
    result.tradesAtOffer=bar.getTradesAtOffer();
    result.vwap = bar.getVWAP();
    result.lastTick=bar.getLastTick();
    
    return result;
  }

  /**
   * Create a new AggregatedBar with a different start time.
   * 
   * @param startTime the new start time
   * @return a new copy of the object with the new start time
   */
  @Override
  public AggregatedBar withStartTime(long startTime) {
    AggregatedBar result = new AggregatedBar(barSize,startTime,
                                             open, high, low, close,
                                             volume, volumeAtBid, volumeAtOffer,
                                             vwap,
                                             trades, tradesAtBid, tradesAtOffer);
    // The constructor sets neither of these fields, so both are copied here.
    result.complete = this.complete;
    result.lastTick = this.lastTick;
    return result;
  }

  /**
   * Create a new AggregatedBar with different OHLC prices.
   * 
   * @param open the new open price
   * @param high the new high price
   * @param low the new low price
   * @param close the new close price
   * @return a new copy of the object with the new prices
   */
  @Override
  public AggregatedBar withOhlc(float open, float high, float low, float close) {
    // Bar size, start time, volumes, VWAP and counts are carried over unchanged; only the four
    // prices are replaced.
    AggregatedBar result = new AggregatedBar(barSize,startTime,
                                             open, high, low, close,
                                             volume, volumeAtBid, volumeAtOffer,
                                             vwap,
                                             trades, tradesAtBid, tradesAtOffer);
    result.complete = this.complete;
    result.lastTick = this.lastTick;
    return result;
  }

  @Override
  public long getStartTime() {
    return startTime;
  }

  /**
   * Sets the start time and calculates endTime off startTime and the bar size.
   * @param start the start time
   */
  @Override
  public void setStartTime(long start) {
    startTime=start;
    // For example, a start of 1000 with a bar size of 60000 ms gives an end time of 61000.
    endTime=startTime+barSize.getSizeMillis();
  }

  @Override
  public long getEndTime() {
    return endTime;
  }

  @Override
  public boolean isComplete() {
    return complete;
  }

  @Override
  public void setComplete(boolean completeFlag) {
    this.complete=completeFlag;
  }

  @Override
  public float getOpen() {
    return open;
  }
  public void setOpen(float open) {
    this.open = open;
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
  public float getClose() {
    return close;
  }
  public void setClose(float close) {
    this.close = close;
  }

  @Override
  public float getVolumeAsFloat() {
    return volume;
  }
  public void setVolume(float volume) {
    this.volume = volume;
  }

  @Override
  public float getVWAP() {
    return vwap;
  }
  public void setVwap(float vwap) {
    this.vwap = vwap;
  }

  @Override 
  public int getTrades() {
    return trades;
  }
  public void setTrades(int trades) {
    this.trades = trades;
  }

  @Override
  public int getTradesAtBid() {
    return tradesAtBid;
  }
  public void setTradesAtBid(int trades) {
    this.tradesAtBid = trades;
  }

  @Override
  public int getTradesAtOffer() {
    return tradesAtOffer;
  }
  public void setTradesAtOffer(int trades) {
    this.tradesAtOffer = trades;
  }

  @Override
  public float getVolumeAtBid() {
    return volumeAtBid;
  }
  public void setVolumeAtBid(float vol) {
    this.volumeAtBid = vol;
  }

  @Override
  public float getVolumeAtOffer() {
    return volumeAtOffer;
  }
  public void setVolumeAtOffer(float vol) {
    this.volumeAtOffer = vol;
  }

  @Override
  public void addTick(Tick tick, BarData priceLevel) {
    // The price is read at the requested level, and a zero price drops the tick entirely, with no
    // volume and no trade count.
    float price = tick.getPrice(priceLevel);
    if (price == 0) return;

    volume += tick.getVolumeAsFloat();
    // A tick not flagged as an ask tick is counted at the bid, so the bid and offer volumes of
    // added ticks always add up to the volume they contribute.
    if (tick.isAskTick()) {
      volumeAtOffer += tick.getVolumeAsFloat();
      tradesAtOffer++;
    }
    else {
      volumeAtBid += tick.getVolumeAsFloat();
      tradesAtBid++;
    }

    // High and low only widen. For example, a bar at high 12 and low 9 that receives 13 moves to
    // high 13 and close 13 and keeps low 9.
    if (price > high)
      high = price;
    if (price < low)
      low = price;
    close = price;

    lastTick=tick;

    // The trade count rises, but VWAP is left as it is.
    trades++;
  }

  @Override
  public AggregatedBar fillMissingValues(MWInstrument instr) {
    // The first valid value of close, open, high and low fills the blanks.
    float fillValue=close;
    if (!instr.isValueValid(fillValue)) fillValue=open;
    if (!instr.isValueValid(fillValue)) fillValue=high;
    if (!instr.isValueValid(fillValue)) fillValue=low;
    // Everything is invalid; nothing to fill the blanks with.
    if (!instr.isValueValid(fillValue)) return null;

    if (!instr.isValueValid(close)) close=fillValue;
    if (!instr.isValueValid(open)) open=fillValue;
    if (!instr.isValueValid(high)) high=fillValue;
    if (!instr.isValueValid(low)) low=fillValue;

    // After filling, high and low are stretched so that high is at least the larger of open and
    // close and low is at most the smaller.
    if (high<open) high=open;
    if (high<close) high=close;
    if (low>open) low=open;
    if (low>close) low=close;

    return this;
  }

}
