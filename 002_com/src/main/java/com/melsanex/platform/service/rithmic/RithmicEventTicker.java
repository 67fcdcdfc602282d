/*
 * Adapts a level batch to the tick handler contract. Each applied tick runs the batch's update on
 * the ticker passed in and then calls the service's notifyTicker. The stored ticker is only read
 * and replaced through the getter and setter.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.history.ServiceBase;

import app.belnetra.LevelBatch;

class RithmicEventTicker implements TickHandler {
  LiveTicker ticker;
  LevelBatch updater;

  RithmicEventTicker(LevelBatch updater, LiveTicker ticker) {
    this.updater = updater;
    this.ticker = ticker;
  }

  @Override
  public void applyTick(LiveTicker ticker, ServiceBase service) {
    // The argument ticker is updated, not the field.
    updater.update(ticker, null);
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
