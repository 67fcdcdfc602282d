/*
 * Plain holder for a per-account symbol report carrying a carried size, a previous close price and
 * a timestamp in seconds.
 */
package com.melsanex.platform.service.rithmic.api;

public class RSodReport {
  public String reportType;
  public String accountId;
  public String symbol;
  public String exchange;
  public long carriedSize;
  public double prevClosePrice;
  public int seconds;

}
