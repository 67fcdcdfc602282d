/*
 * Aggregated bar that adds a settlement price, open interest and an end time to AggregatedBar. It
 * can be built from start, end and a last tick, from a full set of values, or copied from any Bar2
 * by fromBar. Setters then let callers update settlement and open interest in place.
 */
package app.bars;

import com.melsanex.platform.sdk.common.BarSize;

public class SettlementBar extends AggregatedBar {

  private float settlement = 0;
  private int openInterest = 0;
  /**
   * -1 means the end is derived from the start and bar size each time it is read.
   */
  private long endTime2;

  public SettlementBar(BarSize barSize, long startTime, long endTime, float lastTick) {
    super(barSize, startTime, lastTick);
    this.endTime2 = endTime;
  }

  public SettlementBar(BarSize barSize, long startTime, long endTime, float open, float high, float low, float close, float volume, float volumeAtBid, float volumeAtOffer, int openInterest, float settlement, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    // The open price doubles as the last tick passed to the superclass, and then every field is
    // overwritten with the given values.
    this(barSize, startTime, endTime, open);
    this.open = open;
    this.high = high;
    this.low = low;
    this.close = close;
    this.volume = volume;
    this.volumeAtBid = volumeAtBid;
    this.volumeAtOffer = volumeAtOffer;
    this.openInterest = openInterest;
    this.settlement = settlement;
    this.vwap = vwap;
    this.trades = trades;
    this.tradesAtBid = tradesAtBid;
    this.tradesAtOffer = tradesAtOffer;
  }

  public static SettlementBar fromBar(Bar2 bar) {
    // Starts from a zero last tick, then copies every price, volume and count field, and finally
    // the source's last tick, open interest and settlement. The bar size, start and end time come
    // from the source at construction.
    SettlementBar object = new SettlementBar(bar.getBarSize(), bar.getStartTime(), bar.getEndTime(), 0);
    object.open = bar.getOpen();
    object.high = bar.getHigh();
    object.low = bar.getLow();
    object.close = bar.getClose();
    object.volume = bar.getVolumeAsFloat();
    object.volumeAtBid = bar.getVolumeAtBid();
    object.volumeAtOffer = bar.getVolumeAtOffer();
    object.trades = bar.getTrades();
    object.tradesAtBid = bar.getTradesAtBid();
    object.tradesAtOffer = bar.getTradesAtOffer();
    object.vwap = bar.getVWAP();
    object.lastTick = bar.getLastTick();
    object.openInterest = bar.getOpenInterest();
    object.settlement = bar.getSettlement();
    return object;
  }

  @Override
  public int getOpenInterest() {
    return openInterest;
  }

  public void setOpenInterest(int openInterest) {
    this.openInterest = openInterest;
  }

  @Override
  public float getSettlement() {
    return settlement;
  }

  public void setSettlement(float settlement) {
    this.settlement = settlement;
  }

  @Override
  public long getEndTime() {
    // Evaluated on each call, so a later change of start time moves a derived end but not an
    // explicit one.
    return endTime2 == -1 ? getStartTime() + barSize.getSizeMillis() : endTime2;
  }
}
