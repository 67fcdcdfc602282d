/*
 * Gives tickers by key and the current time; live unless overridden.
 */
package replay;

import com.melsanex.platform.databean.Ticker;

public interface ReplayContext {

  public Ticker getTicker(String key);

  public long getTime();

  default public boolean isReplay() { return false; }
}
