package app.bars;

import com.melsanex.platform.sdk.common.Tick;

/**
 * This interface is called to aggregate ticks into a bar. 
 */
public interface TickBarBuilder {
  
  /**
   * Aggregates the given tick into the bar and returns the resulting bars.
   */
  public Bar2[] aggregate(Tick tick, Bar2 bar, BarContext context);
  
  /**
   * Notifies the builder of a bar. Does nothing by default.
   */
  default public void onBar(Bar2 bar) {
  }
}
