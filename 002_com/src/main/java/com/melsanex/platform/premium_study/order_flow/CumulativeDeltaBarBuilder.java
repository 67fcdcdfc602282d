package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.awt.Color;
import java.util.Objects;

/**
 * Rebuilds cumulative delta bars from ticks, writing OHLC of the running delta plus per-tier
 * running deltas into the series.
 */
class CumulativeDeltaBarBuilder implements TickOperation {
  long barStart, barEnd, nextStart;
  long lastTime = -1;
  final CumulativeDelta study;
  int barIndex = -1;
  // first bar this builder writes to
  private final int firstBar;
  DataSeries series;
  boolean timeBased = true;
  /** Set by the study when a newer replay or a reset supersedes this builder. */
  volatile boolean cancelled = false;
  /** True until the replay that feeds this builder has finished. */
  volatile boolean loading = true;
  // range of the running bar at the last rangeChanged call
  private float lastHigh, lastLow;

  private float close, open, high, low, barDelta;
  // tier values
  private float r1 = 0 , r2 = 0, r3 = 0, r4 = 0;
  private float o1,h1,l1;
  private float o2,h2,l2;
  private float o3,h3,l3;
  private float o4,h4,l4;


  CumulativeDeltaBarBuilder(CumulativeDelta study, long barStart, long barEnd, int barIndex, DataSeries series) {
    this.study = Objects.requireNonNull(study);
    this.barStart = barStart;
    this.barEnd = barEnd;
    this.series = series;
    // Starts one bar back because the first publish in onTick advances into barIndex.
    this.barIndex = barIndex - 1;
    this.firstBar = barIndex;
    resetBar();
    nextStart = series.getStartTime(barIndex);
    if(barIndex > 0) {
      // When the first bar does not open the session, the open is seeded from the most recent
      // CLOSE, searching back at most 500 bars, or 0 if none is found.
      if(nextStart != barStart) {
        // look back for the last close
        int index = barIndex;
        int min = barIndex -500;
        if(min < 0) min = 0;
        Float lastValue = null;
        // The index is decremented before each read, so the search begins at barIndex minus 1.
        for(; index >= min && lastValue == null; index--, lastValue = series.getFloat(index, CumulativeDelta.Values.CLOSE)) {}
        lastValue = lastValue == null ? 0 : lastValue;
        open = low = high = close = lastValue;
      }
      lastTime = series.getEndTime(barIndex-1)-1;
    }
  }

  @Override
  public void onTick(Tick tick) {
    boolean publish;

    // Time-based bars publish once a tick reaches the next bar start; otherwise they publish
    // whenever later bars exist.
    if(timeBased)
      publish = tick.getTime() >= nextStart;
    else
      publish = barIndex < series.size() - 1;

    if (publish) {
      if (barIndex >= firstBar) publish();
      // Catches up over bars with no ticks. Each skipped bar opens at the previous close.
      while(nextStart <= tick.getTime() && barIndex < series.size() - 1) {
        carryOver(); // carry the close over as the new open
        barIndex++;
        nextStart = series.getEndTime(barIndex);
        publish();
      }
    }

    // check if we need to reset the bar
    if(lastTime != -1 && tick.getTime() >= barStart && lastTime < barStart) {
      resetBar();
    }

    // check if we are at the end of this bar
    if(tick.getTime() >= barEnd) {
      barStart = study.nextPeriodStart(barStart, series.getInstrument()); // set new bar start
      barEnd = study.nextPeriodStart(barStart, series.getInstrument());
      resetBar();
      publish();
    }
    accumulate(tick);
  }

  /** Writes the running (not yet finished) bar into the series, so it shows before the next bar opens. */
  void refresh() {
    if (barIndex < firstBar || barIndex >= series.size()) return;
    publish();
  }

  /**
   * Ends a replay: bars after the last one that had ticks open at the previous close, as onTick
   * does when it skips bars without ticks.
   */
  void finish() {
    while (barIndex >= 0 && barIndex < series.size() - 1) {
      carryOver();
      barIndex++;
      publish();
    }
  }

  /** Whether the running bar's high or low moved since the last call. */
  boolean rangeChanged() {
    boolean changed = high != lastHigh || low != lastLow;
    lastHigh = high;
    lastLow = low;
    return changed;
  }

  private void resetBar() {
    open = low = high = close = barDelta = 0;
    o1 = h1 = l1 = r1 = 0;
    o2 = h2 = l2 = r2 = 0;
    o3 = h3 = l3 = r3 = 0;
    o4 = h4 = l4 = r4 = 0;
  }

  private void accumulate(Tick tick) {
    float price = tick.getPrice();
    // Ticks with a price of zero are ignored.
    if(price == 0) return;

    float vol = tick.getVolumeAsFloat();
    // Non-positive volume counts as 1, so every tick moves the delta by at least one.
    if(vol <= 0) vol = 1;
    float delta = tick.isAskTick() ? vol: -vol;
    barDelta += delta;
    close += delta;

    if(close > high) high = close;
    if(close < low) low = close;

    // A tier range is inclusive at both ends, and a tick adds to every enabled tier whose range
    // holds its volume.
    if(study.rd1Enabled && vol >= study.rd1Min && vol <= study.rd1Max) {
      r1 += delta;
      if(r1 > h1) h1 = r1;
      if(r1 < l1) l1 = r1;
    }
    if(study.rd2Enabled && vol >= study.rd2Min && vol <= study.rd2Max) {
      r2 += delta;
      if(r2 > h2) h2 = r2;
      if(r2 < l2) l2 = r2;
    }
    if(study.rd3Enabled && vol >= study.rd3Min && vol <= study.rd3Max) {
      r3 += delta;
      if(r3 > h3) h3 = r3;
      if(r3 < l3) l3 = r3;
    }
    if(study.rd4Enabled && vol >= study.rd4Min && vol <= study.rd4Max) {
      r4 += delta;
      if(r4 > h4) h4 = r4;
      if(r4 < l4) l4 = r4;
    }
    lastTime = tick.getTime();
  }

  final void publish() {
    series.setValue(barIndex, CumulativeDelta.Values.PRICE_BAR, new PriceData(open, high, low, close));
    Color color = null;
    // Divergence colors mark bars whose delta sign is opposite to the price bar direction.
    // Negative divergence is checked first.
    if(study.upSellColor != null && study.upSellColor.isEnabled()
            && barDelta < 0 && series.getClose(barIndex) > series.getOpen(barIndex)) {
      color = study.upSellColor.getColor();
    } else if(study.downBuyColor != null && study.downBuyColor.isEnabled() &&
            barDelta > 0 && series.getClose(barIndex) < series.getOpen(barIndex)) {
      color = study.downBuyColor.getColor();
    }
    series.setBarColor(barIndex, CumulativeDelta.Values.PRICE_BAR, color);

    if(study.rd1Enabled) {
      series.setValue(barIndex, CumulativeDelta.Values.RD1, new PriceData(o1, h1, l1, r1));
      series.setFloat(barIndex, CumulativeDelta.Values.CLOSE1, r1);
    }
    if(study.rd2Enabled) {
      series.setValue(barIndex, CumulativeDelta.Values.RD2, new PriceData(o2, h2, l2, r2));
      series.setFloat(barIndex, CumulativeDelta.Values.CLOSE2, r2);
    }
    if(study.rd3Enabled) {
      series.setValue(barIndex, CumulativeDelta.Values.RD3, new PriceData(o3, h3, l3, r3));
      series.setFloat(barIndex, CumulativeDelta.Values.CLOSE3, r3);
    }
    if(study.rd4Enabled) {
      series.setValue(barIndex, CumulativeDelta.Values.RD4, new PriceData(o4, h4, l4, r4));
      series.setFloat(barIndex, CumulativeDelta.Values.CLOSE4, r4);
    }

    series.setFloat(barIndex, CumulativeDelta.Values.OPEN, open);
    series.setFloat(barIndex, CumulativeDelta.Values.HIGH, high);
    series.setFloat(barIndex, CumulativeDelta.Values.LOW, low);
    series.setFloat(barIndex, CumulativeDelta.Values.CLOSE, close);
    series.setFloat(barIndex, CumulativeDelta.Values.DELTA, close - open);
    // Only the last bar in the series is left incomplete.
    series.setComplete(barIndex, barIndex < series.size() - 1);
  }

  /**
   * Tier values carry over only for enabled tiers; disabled ones keep their stale values.
   */
  private void carryOver() {
    open = low = high = close;
    barDelta = 0;
    if(study.rd1Enabled) {
      o1 = h1 = l1 = r1;
    }
    if(study.rd2Enabled) {
      o2 = h2 = l2 = r2;
    }
    if(study.rd3Enabled) {
      o3 = h3 = l3 = r3;
    }
    if(study.rd4Enabled) {
      o4 = h4 = l4 = r4;
    }
  }
}
