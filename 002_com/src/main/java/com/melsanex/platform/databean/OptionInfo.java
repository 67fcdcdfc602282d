/*
 * Plain holder for one option contract, with public mutable fields set by the constructor and an
 * expiry formatted as a date by toString.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

public class OptionInfo
{
  public OptionInfo(String underlying, String symbol,
      long expires, double strikePrice, Enums.OptionType putCall)
  {
    this.underlying = underlying;
    this.symbol = symbol;
    this.expires = expires;
    this.strikePrice = strikePrice;
    this.putCall = putCall;
  }

  @Override
  public String toString()
  {
    return "OptionInfo u<" + underlying + "> symbol<" + symbol + "> " + putCall + " strike<" + strikePrice + "> " + Util.formatMMDDYYYY(expires);
  }

  public String underlying;
  public String symbol;
  public long expires;
  public double strikePrice;
  public Enums.OptionType putCall;
  /**
   * Not set by the constructor, so it stays null until assigned.
   */
  public Exchange exchange;
}
