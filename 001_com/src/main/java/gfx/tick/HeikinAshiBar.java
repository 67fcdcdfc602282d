/*
 * Wraps a bar and presents Heikin-Ashi values. The open is the mid point of the previous bar's
 * open and close, the close is the average of the wrapped bar's four prices, and high and low are
 * widened to enclose both. Without a previous bar, the wrapped bar's own prices are used. While
 * the wrapped bar is incomplete, each getter recomputes and stores its value.
 */
package gfx.tick;

import com.melsanex.common.CommonUtils;

public class HeikinAshiBar extends DelegatingBar {
  private float open, high, low, close;
  private BarData previousBar;

  public HeikinAshiBar(BarData previousBar, BarData bar) {
    super(bar);
    this.previousBar = previousBar;
    open = previousBar == null ? bar.getOpen() : (previousBar.getOpen() + previousBar.getClose()) / 2;
    // Example: open 10, high 12, low 9 and close 11 give a close of 10.5.
    close = previousBar == null ? bar.getClose() : (bar.getOpen() + bar.getHigh() + bar.getLow() + bar.getClose()) / 4;

    // Override high and low until the bar is complete to guarantee they conform to expected values
    high = CommonUtils.max(bar.getHigh(), open, close);
    low = CommonUtils.min(bar.getLow(), open, close);
  }

  @Override
  public float getOpen() {
    return open;
  }

  @Override
  public float getClose() {
    if (isComplete()) return close;
    return close = previousBar == null ? bar.getClose() : (bar.getOpen() + bar.getHigh() + bar.getLow() + bar.getClose()) / 4;
  }

  @Override
  public float getHigh() {
    if (isComplete()) return high;
    return high = previousBar == null ? bar.getHigh() : CommonUtils.max(bar.getHigh(), getOpen(), getClose());
  }

  @Override
  public float getLow() {
    if (isComplete()) return low;
    return low = previousBar == null ? bar.getLow() : CommonUtils.min(bar.getLow(), getOpen(), getClose());
  }
}
