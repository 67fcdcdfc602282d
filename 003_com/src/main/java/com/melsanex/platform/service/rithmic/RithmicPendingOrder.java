/*
 * Entry in the provider's rebuildRequests map, created by RithmicOrderSync with an
 * exchange:symbol:price key, the side flag and the creation time in milliseconds.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.MWInstrument;

class RithmicPendingOrder
{
  RithmicPendingOrder(String key, MWInstrument instrument, float price, boolean buy, long time)
  {
    this.key = key;
    this.instrument = instrument;
    this.price = price;
    this.timestamp = time;
    this.buy = buy;
  }

  String key;
  MWInstrument instrument;
  float price;
  boolean buy;
  long timestamp;
}
