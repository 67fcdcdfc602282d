package app.bars;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

/**
 * A bar of a reversal chart: it ends when the price pulls back far enough from its extreme. Its
 * direction is true for an up bar and false for a down bar, and null while no pullback has set it.
 */
public class ReversalBar extends TradeBar {
  private Boolean direction;

  /** A bar opened by the tick at the price; it keeps the direction of the bar before it, if any. */
  public ReversalBar(BarSize size, Tick tick, float price, ReversalBar previous) {
    super(size, tick, price);
    direction = previous == null ? null : previous.getDirection();
  }

  public Boolean getDirection() {
    return direction;
  }

  public void setDirection(Boolean direction) {
    this.direction = direction;
  }
}
