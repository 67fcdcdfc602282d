package app.bars;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

/**
 * A bar built from trades: it opens at the price of its first trade, and each tick added brings
 * its volume and moves the close, high and low (see TickBar).
 */
public class TradeBar extends TickBar {

  /** A bar opened by the tick: all four prices at the price, the volume that of the tick. */
  public TradeBar(BarSize size, Tick tick, float price) {
    super(size, tick.getTime());
    open = high = low = close = price;
    addTick(tick);
  }

  /** A bar with no trade yet, starting at the time with all four prices at the price. */
  public TradeBar(BarSize size, long time, float price) {
    super(size, time);
    open = high = low = close = price;
  }

  /**
   * Takes the tick into this bar if the bar, its price included, still spans no more than the range
   * size, and tells whether it did. A tick beyond that fills the bar up to the range toward the
   * tick's price and completes it, leaving the tick for the next bar. A complete bar takes none.
   */
  public boolean absorbTick(Tick tick, BarData barData, float rangeSize, MWInstrument inst) {
    if (isComplete()) return false;
    float price = tick.getPrice(barData);
    if (inst.round(Math.max(high, price) - Math.min(low, price)) <= rangeSize) {
      updatePrices(tick, barData);
      return true;
    }
    if (price > high) high = close = inst.round(low + rangeSize);
    else low = close = inst.round(high - rangeSize);
    setComplete(true);
    return false;
  }
}
