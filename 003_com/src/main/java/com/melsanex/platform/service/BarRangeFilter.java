/*
 * Filters a stream of bars, dropping any outside the time window, out of order, outside trading
 * hours or starting after a cutoff. Each accepted bar is either stored in a list or passed to a
 * downstream operation, and it updates the first and last accepted bar. The time window applies
 * only when bars are not being collected.
 */
package com.melsanex.platform.service;

import app.bars.Bar2;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;

import java.util.ArrayList;
import java.util.List;

class BarRangeFilter implements BarOperation {

  /**
   * Both track accepted bars only; lastBar drives the ordering check in onBar.
   */
  Bar firstBar, lastBar;
  List bars;
  final boolean collectBars;
  final long startTime;
  final long endTime;
  final boolean checkTradingHours;
  final MWInstrument instrument;
  final boolean extendedHours;
  final long maxStartTime;
  final BarOperation downstream;

  BarRangeFilter(boolean collectBars, long startTime, long endTime, boolean checkTradingHours, MWInstrument instrument, boolean extendedHours, long maxStartTime, BarOperation downstream) {
    this.collectBars = collectBars;
    this.startTime = startTime;
    this.endTime = endTime;
    this.checkTradingHours = checkTradingHours;
    this.instrument = instrument;
    this.extendedHours = extendedHours;
    this.maxStartTime = maxStartTime;
    this.downstream = downstream;
    this.bars = new ArrayList();
  }

  @Override
  public void onBar(Bar bar) {
    long t = bar.getStartTime();
    if (!collectBars && (t < startTime || t >= endTime)) return;
    if (lastBar != null && t <= lastBar.getStartTime()) return;
    // A bar passes if either probe, 1000 after its start or 1000 before its end, is inside trading
    // hours.
    if (checkTradingHours && !instrument.isInsideTradingHours(t + 1000, extendedHours, false) && !instrument.isInsideTradingHours(bar.getEndTime() - 1000, extendedHours, false)) return;
    // Bars that start in the future are skipped
    if (bar.getStartTime() > maxStartTime) {
      CommonUtil.log.warning("HistData::getData() bar start time is in the future: " + bar);
      return;
    }
    // Collected bars must be Bar2 instances or the cast throws.
    if (collectBars) bars.add((Bar2)bar);
    else downstream.onBar(bar);
    lastBar = bar;
    if (firstBar == null) firstBar = bar;
  }

}
