/*
 * Plain holder for an order's symbol, instrument, price, active flag and timestamp; the
 * constructor fills the fields, and they stay mutable within the package.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.MWInstrument;

class OrderEntry {
  String symbol;
  float price;
  boolean active;
  MWInstrument instrument;
  long timestamp;

  OrderEntry(String symbol, MWInstrument instrument, float price, boolean active, long timestamp) {
    this.symbol = symbol;
    this.instrument = instrument;
    this.price = price;
    this.timestamp = timestamp;
    this.active = active;
  }
}
