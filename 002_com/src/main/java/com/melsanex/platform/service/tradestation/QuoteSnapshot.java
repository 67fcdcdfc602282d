/*
 * Holds one price, quantity and timestamp, each starting at zero.
 */
package com.melsanex.platform.service.tradestation;

class QuoteSnapshot {
  float price=0, quantity=0;
  long timestamp=0;
}
