/*
 * Collects the raw fields of one bar as a reader fills them in, then turns them into a BarData
 * through BarFactory.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import gfx.tick.BarData;

class BarBuilder
{
  long time;
  float open, high, low, close, volume;
  float upperWick, lowerWick, openInterest, vwap, tradeCount, range, spread, tickVolume, tickSize, bidVolume, askVolume, delta, cumDelta;
  int minTicks, reversal, maxTicks;

  BarData buildBar(BarData prev, MWInstrument instrument, BarSize bs, boolean allowR, boolean rangeBars, boolean allowP, boolean allowC, boolean allowRD, boolean allowAS, boolean allowS, boolean allowD,
      boolean allowCD, boolean allowN, boolean ignoreOpt)
  {
    // Flags are checked in a fixed order: allowP wins over all others and yields an instrument bar
    // built from wick, volume, interest, vwap and spread fields, ignoring open and close.
    if (allowP)
    {
      return BarFactory.createInstrumentBar(bs, time, upperWick, lowerWick, volume, openInterest, tradeCount, range, vwap, spread, tickVolume, instrument);
    }
    else if (allowC || allowRD || allowAS || allowS || allowD || allowCD || allowN || ignoreOpt)
    {
      // Any one of the remaining flags selects the extended bar; tickSize is cast to int, which
      // truncates, so 2.9 becomes 2.
      return BarFactory.createExtendedBar(bs, time, high, low, open, close, tickVolume, (int) tickSize, minTicks, askVolume, bidVolume, delta, cumDelta, reversal, maxTicks);
    }
    else
    {
      if (high != 0 && low == 0)
        ;
      return BarFactory.createBar(bs, time, high, low, open, close, tickVolume);
    }
  }

}
