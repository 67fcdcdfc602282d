/*
 * One time bar for a symbol: open, high, low and close prices, volume, and best bid and ask at the
 * open and close. It also keeps the id of the request it answers. toString renders a one-line
 * summary with the bar time.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.Util;

public class RTimeBar {
  public String symbol;
  public String exchange;
  public String reqId;
  public double openPrice;
  public double closePrice;
  public double highPrice;
  public double lowPrice;
  public int period;
  public int volume;
  public int openSize;
  public int openBestBidSize;
  public int openBestAskSize;
  public int closeSize;
  public int closeBestBidSize;
  public int closeBestAskSize;
  public int lowVolume;
  public int highVolume;
  public int lowNumTrades;
  public int highNumTrades;
  public double openBestBidPrice;
  public double openBestAskPrice;
  public double closeBestBidPrice;
  public double closeBestAskPrice;
  public int seconds;


  @Override
  public String toString() {
    // The 1000L literal makes the multiplication long. As an int product it would overflow for
    // values above 2,147,483 seconds; 300 seconds becomes 300,000 ms.
    long time = seconds * 1000L;
    return "BAR "+reqId+" "+symbol+":"+exchange+" period: "+period+" open: "+openPrice+" close: "+closePrice+" high: "+highPrice+" low: "+lowPrice+" volume: "+volume
        +" ts: "+Util.formatMMMDDHH(time);
  }
}
