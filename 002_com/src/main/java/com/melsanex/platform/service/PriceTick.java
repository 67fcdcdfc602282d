/*
 * Holds one timestamped sample of price and volume in package-private fields.
 */
package com.melsanex.platform.service;

public class PriceTick {
  long timestamp;
  float price;
  float volume;
  
  /**
   * Price and volume stay at their default of zero.
   */
  PriceTick(long ts) {
    timestamp = ts;
  }
  
  PriceTick(long ts, float price, float volume) {
    timestamp = ts;
    this.price = price;
    this.volume = volume;
  }
}
