/*
 * Price and quantity at one level with a double timestamp, all three set by the constructor.
 */
package com.melsanex.platform.service.binance;

class PriceLevel
{
  float price;
  float quantity;
  double timestamp;

  PriceLevel(float price, float quantity, double timestamp)
  {
    this.price = price;
    this.quantity = quantity;
    this.timestamp = timestamp;
  }
}
