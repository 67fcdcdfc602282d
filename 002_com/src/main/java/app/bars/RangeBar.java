package app.bars;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

/**
 * A bar of a range chart. Its open and close are a range apart once it is complete; rangeHigh and
 * rangeLow keep the highest and lowest prices traded while it was open, which may lie beyond them.
 */
public class RangeBar extends TradeBar {
  protected float rangeHigh, rangeLow;

  /** A bar opened by the tick at the price. */
  public RangeBar(BarSize size, Tick tick, float price) {
    super(size, tick, price);
    rangeHigh = rangeLow = price;
  }

  /** A bar from open to close starting at the time, with no trade of its own. */
  public RangeBar(BarSize size, long time, float open, float close) {
    super(size, time, open);
    this.close = close;
    high = rangeHigh = Math.max(open, close);
    low = rangeLow = Math.min(open, close);
  }

  public float getRangeHigh() {
    return rangeHigh;
  }

  public void setRangeHigh(float rangeHigh) {
    this.rangeHigh = rangeHigh;
  }

  public float getRangeLow() {
    return rangeLow;
  }

  public void setRangeLow(float rangeLow) {
    this.rangeLow = rangeLow;
  }

  /** Other names of the range extremes; 0 stands for not set yet. */
  public float getMinPrice() {
    return rangeLow;
  }

  public void setMinPrice(float price) {
    rangeLow = price;
  }

  public float getMaxPrice() {
    return rangeHigh;
  }

  public void setMaxPrice(float price) {
    rangeHigh = price;
  }

  /** Counts the tick's trade and volume in the bar and keeps it as its last tick; the prices are left as they are. */
  public void recordTick(Tick tick) {
    addTick(tick);
  }

  /** The highest price traded while the bar was open. */
  @Override
  public float getWickHigh() {
    return Math.max(rangeHigh, getHigh());
  }

  /** The lowest price traded while the bar was open. */
  @Override
  public float getWickLow() {
    return Math.min(rangeLow, getLow());
  }
}
