/*
 * Public-field end-of-quote record carrying type and update kind codes, a time in seconds and
 * microseconds, symbol and exchange.
 */
package com.melsanex.platform.service.rithmic.api;

public class REndQuote {
  public int type;
  public int seconds;
  public int usec;
  public int updateType;
  public String symbol;
  public String exchange;
}
