/*
 * Bar pipeline stage that back-adjusts each bar's open, high, low and close by a fixed difference
 * or ratio and hands the result to the next stage.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import gfx.tick.BarData;

class BackAdjustBarOperation implements BarOperation
{
  BarOperation next;
  float difference;
  float ratio;
  Enums.BackAdjustMethod method;
  BarData currentBar;

  @Override
  public void onBar(Bar bar)
  {
    // currentBar keeps the bar as received, before any adjustment, even when no method is set.
    currentBar = (BarData) bar;
    if (method == null || method == Enums.BackAdjustMethod.NONE)
    {
      next.onBar(bar);
      return;
    }

    BarData b = (BarData) bar;
    switch (method)
    {
      case DIFFERENCE:
      case CUM_DIFF:
        // A zero amount leaves the bar as is; e.g. difference 2.5 turns open 100 into 102.5, and
        // ratio 1.1 turns close 50 into 55.
        if (difference != 0)
          b = b.withPrices(b.getOpen()+difference, b.getHigh()+difference, b.getLow()+difference, b.getClose()+difference);
        break;
      case RATIO:
        if (ratio != 0)
          b = b.withPrices(b.getOpen()*ratio, b.getHigh()*ratio, b.getLow()*ratio, b.getClose()*ratio);
        break;
      default:
    }
    next.onBar(b);
  }

}
