/*
 * Mutable bean for one contract's identity and terms, with a plain getter and setter per field and
 * no checks. Strings start null and both ints start at 0 until set.
 */
package com.melsanex.platform.service;

public class ContractInfo {
  private String symbol;
  private String exchange;
  private String tradingClass;
  private String localSymbol;
  private String longName;
  private String currency;
  /**
   * Kept as a raw string; nothing here parses or checks its format.
   */
  private String expiration;
  /**
   * Stored as an int, so a fractional multiplier cannot be held.
   */
  private int multiplier;
  private int conId;

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

  public String getLongName() { return longName; }
  public void setLongName(String longName) { this.longName = longName; }

  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public String getLocalSymbol() {
    return localSymbol;
  }

  public void setLocalSymbol(String localSymbol) {
    this.localSymbol = localSymbol;
  }

  public int getMultiplier() {
    return multiplier;
  }

  public void setMultiplier(int multiplier) {
    this.multiplier = multiplier;
  }

  public int getConId() {
    return conId;
  }

  public void setConId(int conId) {
    this.conId = conId;
  }

  public String getExpiration() { return expiration; }

  public void setExpiration(String expiration) { this.expiration = expiration; }

  public String getTradingClass() { return tradingClass; }
  public void setTradingClass(String tradingClass) { this.tradingClass = tradingClass; }

  public String getExchange() { return exchange; }

  public void setExchange(String exchange) { this.exchange = exchange; }
}
