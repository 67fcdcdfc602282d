/*
 * Holds a cycle's price at a time on a given bar size and encodes it as name-value pairs for JSON,
 * storing the cycle by its name rather than as an object.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

class CycleSnapshot implements JsonSettingsCodec {
  long time;
  Cycle cycle;
  float price;
  BarSize barSize;

  CycleSnapshot(Cycle c, long time, float price, BarSize barSize) {
    this.cycle = c;
    this.time = time;
    this.price = price;
    this.barSize = barSize;
  }

  @Override
  public List getNVPs() {
    return CommonUtil.listOf(
        quotedNameValue("cycle", cycle.getName()),
        longNameValue("time", time),
        floatNameValue("price", price),
        nameValuePair("barSize", barSize)
    );
  }
}
