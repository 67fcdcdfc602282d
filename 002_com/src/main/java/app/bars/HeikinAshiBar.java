/*
 * Wraps a bar and presents its Heikin-Ashi prices. Open is the midpoint of the previous bar's open
 * and close, close is the average of the wrapped bar's four prices, and high and low stretch to
 * cover both. With no previous bar, the wrapped bar's own prices are used. While the bar is
 * incomplete, close, high and low are recomputed on every read so they follow the wrapped bar's
 * updates; once complete, the last computed values are returned.
 */
package app.bars;

import com.melsanex.common.Util;

public class HeikinAshiBar extends DelegatingBar {
  private float open, high, low, close;
  private Bar2 previousBar;
    
  public HeikinAshiBar(Bar2 previous, Bar2 bar) {
    super(bar);
    this.previousBar = previous;
    // For example, a previous open of 10 and close of 12 give an open of 11, and a bar with
    // 10/14/9/13 gives a close of 11.5, a high of 14 and a low of 9.
    open = previous == null ? bar.getOpen() : (previous.getOpen() + previous.getClose()) / 2f;
    close = previous == null ? bar.getClose() : (bar.getOpen() + bar.getHigh() + bar.getLow() + bar.getClose()) / 4f;
    high = Util.maxFloat(bar.getHigh(), open, close);
    low = Util.minFloat(bar.getLow(), open, close);
  }
    
  @Override
  public float getOpen() {
    return open;
  }
    
  @Override
  public float getClose() {
    if (isComplete()) return close;
    close = previousBar == null ? bar.getClose() : (bar.getOpen() + bar.getHigh() + bar.getLow() + bar.getClose()) / 4f;
    return close;
  }
    
  @Override
  public float getHigh() {
    if (isComplete()) return high;
    high = previousBar == null ? bar.getHigh() : Util.maxFloat(bar.getHigh(), getOpen(), getClose());
    return high;
  }
    
  @Override
  public float getLow() {
    if (isComplete()) return low;
    low = previousBar == null ? bar.getLow() : Util.minFloat(bar.getLow(), getOpen(), getClose());
    return low;
  }
 
}
