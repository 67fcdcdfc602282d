/*
 * Wraps a depth update batch as a tick handler. Applying a tick runs the batch's update on the
 * ticker passed in, with a null second argument, and then calls the service's notifyTicker with
 * that same ticker.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.history.ServiceBase;

import app.belnetra.DepthUpdateBatch;
import app.belnetra.DepthUpdateEntry;

class RithmicAggregatedTicker implements TickHandler {
  LiveTicker ticker;
  DepthUpdateBatch aggregator;

  RithmicAggregatedTicker(DepthUpdateBatch aggregator, LiveTicker ticker) {
    this.ticker = ticker;
    this.aggregator = aggregator;
  }

  /**
   * Builds a new batch keyed by the ticker's key and seeds it with this one entry, so a single
   * entry is applied the same way as a full batch.
   */
  RithmicAggregatedTicker(DepthUpdateEntry updateEntry, LiveTicker ticker) {
    this.ticker = ticker;
    this.aggregator = new DepthUpdateBatch(ticker.getKey());
    aggregator.addUpdate(updateEntry);
  }

  @Override
  public void applyTick(LiveTicker ticker, ServiceBase service) {
    // Works on the ticker argument rather than the stored field, and the two can differ.
    aggregator.update(ticker, null);
    service.notifyTicker(ticker);
  }

  @Override
  public LiveTicker getTicker() {
    return ticker;
  }

  @Override
  public void setTicker(LiveTicker ticker) {
    this.ticker = ticker;
  }
  
}
