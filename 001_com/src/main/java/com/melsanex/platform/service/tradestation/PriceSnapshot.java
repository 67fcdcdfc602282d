/*
 * Holds a price, quantity and timestamp, all zero until assigned.
 */
package com.melsanex.platform.service.tradestation;

class PriceSnapshot {
  float price = 0f;
  float quantity = 0f;
  long timestamp = 0L;
}
