/*
 * Groups a symbol string with its platform instrument, tick size, enabled flag and a
 * caller-supplied timestamp; the constructor only stores these values.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.MWInstrument;

class InstrumentInfo {
  InstrumentInfo(String symbol, MWInstrument inst, float tickSize, boolean enabled, long ts) {
    this.symbol = symbol;
    this.instrument = inst;
    this.tickSize = tickSize;
    this.timestamp = ts;
    this.enabled = enabled;
  }

  String symbol;
  MWInstrument instrument;
  float tickSize;
  boolean enabled;
  long timestamp;
}
