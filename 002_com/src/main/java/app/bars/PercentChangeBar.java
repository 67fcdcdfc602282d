/*
 * Wraps a bar's source and gives its four prices as a fractional change from the previous bar's
 * source close. For example, a base close of 50 and a high of 55 give a high of 0.1. With no
 * previous bar, the raw prices are kept. The values are fixed once computed, and calling
 * normalizeTo again recomputes them against another bar.
 */
package app.bars;

public class PercentChangeBar extends DelegatingBar {
  private float open, high, low, close;
    
  public PercentChangeBar(Bar2 prevBar, Bar2 bar) {
    super(bar.getSourceBar());
    normalizeTo(prevBar);
  }
    
  @Override
  public float getOpen() {
    return open;
  }
    
  @Override
  public float getHigh() {
    return high;
  }
    
  @Override
  public float getLow() {
    return low;
  }
    
  @Override
  public float getClose() {
    return close;
  }
  
  public void normalizeTo(Bar2 previousBar) {
    if (previousBar == null) {
      open = bar.getOpen();
      high = bar.getHigh();
      low = bar.getLow();
      close = bar.getClose();
      return;
    }
    
    Bar2 base = previousBar.getSourceBar();
    open = (bar.getOpen() / base.getClose()) - 1f;
    high = (bar.getHigh() / base.getClose()) - 1f;
    low = (bar.getLow() / base.getClose()) - 1f;
    close = (bar.getClose() / base.getClose()) - 1f;
  }
    
}
