/*
 * Holds an instrument's exchange, symbol, source type, name, contract month and key, and can serve
 * as a hash key through equals and hashCode.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;

import java.util.Objects;

public class InstrumentKey {
  private String symbol;
  private String exchange;
  private int contractMonth;
  private String sourceType;
  private String name;
  /**
   * The only field with a setter. It is outside equality, so changing it leaves a key's hash
   * placement unchanged.
   */
  private String key;

  public InstrumentKey(String exchange, String symbol, String sourceType, String name, int contractMonth, String key) {
    this.exchange = exchange;
    this.symbol = symbol;
    this.sourceType = sourceType;
    this.name = name;
    this.contractMonth = contractMonth;
    this.key = key;
  }

  public String symbol() { return symbol; }
  public String exchange() { return exchange; }
  public String getExchange() { return exchange(); }
  public int contractMonth() { return contractMonth; }
  public String sourceType() { return sourceType; }
  public String name() { return name; }
  public String key() { return key; }
  public void setKey(String key) { this.key = key; }
  /**
   * Joins exchange and key, for example "EX-K".
   */
  public String toString() { return exchange + "-" + key; }

  /**
   * Equality covers exchange, symbol, source type and name only; contractMonth and key are
   * ignored, and hashCode uses the same fields to match.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      // Casting any other type throws ClassCastException, which the catch turns into false.
      InstrumentKey ik = (InstrumentKey) o;
      return Util.compare(exchange, ik.exchange) &&
          Util.compare(symbol, ik.symbol) &&
          Util.compare(sourceType, ik.sourceType) &&
          Util.compare(name, ik.name);
    }
    catch (Exception e) {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(exchange, symbol, sourceType, name);
  }
}
