/*
 * Builds a bar from values already stored in this object's fields, choosing the ChartUtil factory
 * from the flags. bidAsk is checked first, then eight other data-type flags, and a plain bar is
 * the fallback.
 */
package com.melsanex.platform.service;

import app.bars.Bar2;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

class BarAdjuster {
  long timestamp;
  float open, high, low, close;
  float volume, precisionFactor, sessionOpen, sessionVolume, sessionHigh, sessionLow;
  float adjustedOpen, adjustedHigh, adjustedLow, adjustedClose;
  float openShift, highShift, lowShift, closeShift;
  int decimals, sessionStart, sessionEnd;

  Bar2 adjust(Bar2 bar, MWInstrument instrument, BarSize resumeSize, boolean adjusted, boolean outsideRth, boolean bidAsk, boolean midPoint, boolean historicalVolatility,
              boolean optionImpliedVol, boolean feeRate, boolean volumes, boolean lastOnly, boolean tradeCount, boolean tradeRate) {
    // Bid/ask takes precedence over every other flag, and this bar carries the adjusted prices
    // together with their four shifts.
    if (bidAsk)
      return ChartUtil.createAdjustedBar(resumeSize, timestamp, adjustedOpen, adjustedHigh, adjustedLow, adjustedClose, openShift, highShift, lowShift, closeShift, volume, instrument);
    // Any of these eight flags gives a session bar; precisionFactor is truncated to int here, so
    // 100.7 becomes 100.
    if ( midPoint || historicalVolatility || optionImpliedVol || feeRate || volumes || lastOnly || tradeCount || tradeRate)
      return ChartUtil.createSessionBar(resumeSize, timestamp, open, high, low, close, volume, (int)precisionFactor, decimals, sessionOpen, sessionVolume, sessionHigh, sessionLow, sessionStart, sessionEnd);
    if (open != 0 && high == 0)
      return ChartUtil.createBar(resumeSize, timestamp, open, high, low, close, volume);
    return ChartUtil.createBar(resumeSize, timestamp, open, high, low, close, volume);
  }
}
