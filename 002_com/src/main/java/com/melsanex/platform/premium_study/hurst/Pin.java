/*
 * Records one pin: a cycle, a time, a price and the bar size it was placed at. It exposes them as
 * name/value pairs for JSON, storing the cycle by its name.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

class Pin implements MWJsonUtil {
  long time;
  CycleComponent cycle;
  float price;
  BarSize barSize;

  Pin(CycleComponent cycle, long time, float price, BarSize barSize) {
    this.cycle = cycle;
    this.time = time;
    this.price = price;
    this.barSize = barSize;
  }

  @Override public List getNVPs() {
    return Util.list(stringNvp("cycle", cycle.getName()), nvp("time", time), nvp("price", price), nvp("barSize", barSize));
  }
}
