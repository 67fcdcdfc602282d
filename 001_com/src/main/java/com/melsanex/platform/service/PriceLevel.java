package com.melsanex.platform.service;

/**
 * Pairs a fixed symbol with a price that can be updated after creation.
 */
public class PriceLevel
{
  private String symbol;
  private float price;

  public PriceLevel(String symbol, float price)
  {
    this.symbol = symbol;
    this.price = price;
  }

  public String getSymbol()
  {
    return symbol;
  }

  public float getPrice()
  {
    return price;
  }

  public void setPrice(float price)
  {
    this.price = price;
  }
}
