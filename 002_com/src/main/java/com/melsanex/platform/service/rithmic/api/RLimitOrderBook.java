/*
 * Depth snapshot of the order book for one symbol: a time, a type code, and per-side arrays of
 * prices, order counts, sizes and times, with index i on each side describing the same price
 * level.
 */
package com.melsanex.platform.service.rithmic.api;

public class RLimitOrderBook {
  public String exchange;
  public String symbol;
  public int seconds;
  public int usecs;
  public int type;
  public double bidPrices[];
  public double askPrices[];
  public int bidNumOrders[];
  public int askNumOrders[];
  public int bidSizes[];
  public int askSizes[];
  public int bidSeconds[];
  public int askSeconds[];
  public int bidUsecs[];
  public int askUsecs[];
  /**
   * Prints each bid and ask as price:size, pairing prices[i] with sizes[i]; a null price array
   * prints nothing. Bids {100.25, 100.0} with sizes {3, 5} give "Bids: 100.25:3, 100.0:5".
   */
  @Override public String toString() {
    String s = symbol + "." + exchange + " Bids: ";
    if (bidPrices != null) {
      for(int i=0;i<bidPrices.length;i++) {
        if (i > 0) s += ", ";
        s += bidPrices[i] + ":" + bidSizes[i];
      }
    }
    s += " Asks: ";
    if (askPrices != null) {
      for(int i=0;i<askPrices.length;i++) {
        if (i > 0) s += ", ";
        s += askPrices[i] + ":" + askSizes[i];
      }
    }
    return s;
  }
}
