/*
 * Hands out tickers by key and reports the source's current time.
 */
package app.history;

import com.melsanex.platform.databean.Ticker;

public interface TickerSource {
   Ticker getTicker(String key);

   long getCurrentTime();

   default boolean isLive() {
      return false;
   }
}
