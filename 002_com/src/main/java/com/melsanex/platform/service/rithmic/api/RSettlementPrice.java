/*
 * Plain holder for one settlement price of a symbol, with its date, price type and a
 * seconds-plus-microseconds timestamp.
 */
package com.melsanex.platform.service.rithmic.api;

public class RSettlementPrice {
  public String exchange;
  public String symbol;
  public int type;
  public String date;
  public String priceType;
  public double price;
  public int seconds;
  public int usecs;


}
