package com.melsanex.platform.ui.dom;

/**
 * Sums the price changes seen since tracking started, and can restart the sum once a time window
 * has passed.
 */
class PriceDeltaTracker {
  float accumulated, lastPrice;
  long lastTime = 0;
  
  PriceDeltaTracker(float initValue, float lastPrice) {
    accumulated = initValue;
    this.lastPrice = lastPrice;
  }
  
  void update(float price, long time, boolean resetOnCliff, int cliffTime) {
    // An unchanged price is ignored, so it neither adds zero nor starts the time window.
    if (price == lastPrice) return;
    // start over when the time since the last tracked change exceeds cliffTime
    if (resetOnCliff && lastTime != 0 && time - lastTime > cliffTime) {
      accumulated = 0;
    }
    // Every change moves the time, so the sum clears only after a quiet gap.
    lastTime = time;
    accumulated += price - lastPrice;
    lastPrice = price;
  }  
}
