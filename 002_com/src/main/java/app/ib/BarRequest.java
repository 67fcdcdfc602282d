/*
 * Bundles a ticker with either a tick type and value or a free text; each of the two constructors
 * leaves the other fields null.
 */
package app.ib;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;

class BarRequest {
  LiveTicker ticker;
  TickType tickType;
  Object value;
  String text;

  BarRequest(LiveTicker ticker, TickType tickType, Object value) {
    this.ticker = ticker;
    this.tickType = tickType;
    this.value = value;
  }

  BarRequest(LiveTicker ticker, String text) {
    this.ticker = ticker;
    this.text = text;
  }
}
