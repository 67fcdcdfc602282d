/*
 * Routes ticks into one VolumeProfile per bar, keyed by start time in imprint.profiles. onTick
 * adds each tick to the current profile until the tick reaches the bar end. It then marks the bar
 * complete, tags it with VP, moves barIndex on and calls updateInterval, which computes the next
 * window and closes the old profile before finding or creating the new one. With splitEth each bar
 * is collected in two passes, the ETH part first and then the RTH part under the same index, and
 * after finish every tick is ignored. Access to imprint.profiles is guarded by locking on that
 * map.
 */
package com.melsanex.platform.premium_study.order_flow;

import app.bars.TickData;
import app.study.DataSeriesImpl;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeProfile;

class VolumeProfileUpdater implements TickOperation
{
  final VolumeImprint imprint;

  DataSeries dataSeries;
  VolumeProfile profile;
  int barIndex;
  long barStartTime;
  long barEndTime;
  long lastBarEnd;
  boolean rthOnly;
  boolean inSplitBar;  // True while the ETH part of a split bar is being collected

  boolean finished;
  Tick lastTick;

  VolumeProfileUpdater(VolumeImprint imprint, int barIndex, DataSeries dataSeries, boolean rthOnly)
  {
    this.imprint = imprint;
    this.inSplitBar = false;
    this.finished = false;
    this.dataSeries = dataSeries;
    this.rthOnly = rthOnly;
    this.barIndex = barIndex;
    // profile is still null here, so this call always looks up or creates the first profile,
    // without the catch-up loop.
    updateInterval(null);
  }

  void finish() {
    finished = true;
  }

  @Override
  public void onTick(Tick tick)
  {
    // Ignore all ticks once finished
    if (finished) return;

    // Before the start of the next bar
    if (tick.getTime() < barStartTime) return;

    // Non-fixed bar sizes: a tick at exactly the end time may still be the bar's last tick, so
    // completion is decided from the bar's close.
    if (!dataSeries.getBarSize().isFixedSize() && tick.getTime() >= barEndTime) {
      // By default the bar is complete when the tick is at the end time with the close price, and
      // a later time starts the next bar.
      boolean complete = (tick.getPrice() == dataSeries.getClose(barIndex)) && tick.getTime() == barEndTime;
      boolean newTick = tick.getTime() > barEndTime;
      TickData fillerTick = (TickData)((DataSeriesImpl)dataSeries).getTick(barIndex);
      // When the series holds a tick for this bar at the same time, sequence numbers decide: equal
      // means this is the closing tick, greater means it belongs to the next bar.
      if (fillerTick != null && fillerTick.getTime() == tick.getTime()) {
        complete = ((TickData)tick).getSequence() == fillerTick.getSequence();
        newTick = ((TickData)tick).getSequence() > fillerTick.getSequence();
      }
      if (!newTick)
        profile.onTick(tick);  // Add this tick to the previous profile before updating
      if (complete || newTick) {
        dataSeries.setComplete(barIndex);
        dataSeries.setValue(barIndex, "VP", "VP");
        barIndex++;
        // barIndex is clamped to the last bar so the series is not read past its end.
        if (barIndex >= dataSeries.size()) barIndex = dataSeries.size()-1;
        updateInterval(tick);
        if (newTick)
          profile.onTick(tick);  // Add this tick to the new profile
      }
    } else if (tick.getTime() >= barEndTime) {
      dataSeries.setComplete(barIndex);
      dataSeries.setValue(barIndex, "VP", "VP");
      if (tick.getTime() < lastBarEnd)
        return;
      // After the ETH part the RTH part belongs to the same bar, so the index stays put.
      if (!inSplitBar) {
        barIndex++;
        if (barIndex >= dataSeries.size()) barIndex = dataSeries.size()-1;
      }
      updateInterval(tick);
      dataSeries.setValue(barIndex, "VP", "VP");
      // Ticks outside the new profile's window, such as those in a gap between sessions, are
      // dropped.
      if (tick.getTime() >= profile.getStartTime() && tick.getTime() <= profile.getEndTime())
        profile.onTick(tick);
    } else {
      profile.onTick(tick);
    }
    lastTick = tick;
  }

  void updateInterval(Tick tick)
  {
    BarSize barSize = dataSeries.getBarSize();
    if (barSize == null) return;
    if (barSize.isFixedSize() && barIndex >= dataSeries.size()) {
      barIndex = dataSeries.size() - 1;
    }

    long startTime = dataSeries.getStartTime(barIndex);
    long endTime = dataSeries.getEndTime(barIndex);

    // Tick may have moved beyond the current profile so update the barIndex
    if (tick != null) {
      int i = 0;
      // Catches up over skipped bars, at most 1000, until the tick falls inside a bar.
      while (tick.getTime() > endTime && i++ < 1000) {
        barIndex++;
        startTime = dataSeries.getStartTime(barIndex);
        endTime = dataSeries.getEndTime(barIndex);
      }
    }

    // The RTH pass of a split bar uses the RTH start and end. The ETH pass before it runs from the
    // full bar start to the RTH start and records that start in splitStarts.
    if (inSplitBar) {
      barStartTime = Util.getStartOfBar(startTime, endTime, imprint.instrument, barSize, true);
      barEndTime = Util.getEndOfBar(startTime, endTime, imprint.instrument, barSize, true);
      lastBarEnd = barEndTime;
      inSplitBar = false;
    } else if (imprint.splitEth) {
      barStartTime = Util.getStartOfBar(startTime, endTime, imprint.instrument, barSize, false);
      barEndTime = Util.getStartOfBar(startTime, endTime, imprint.instrument, barSize, true);
      lastBarEnd = barEndTime;
      inSplitBar = true;
      imprint.splitStarts.add(barStartTime);
    } else {
      barStartTime = Util.getStartOfBar(startTime, endTime, imprint.instrument, dataSeries.getBarSize(), rthOnly);
      barEndTime = Util.getEndOfBar(startTime, endTime, imprint.instrument, dataSeries.getBarSize(), rthOnly);
      lastBarEnd = barEndTime;
    }
    // A matching start time means the current profile already covers this window, so it is kept.
    if (profile != null && profile.getStartTime() == barStartTime) return;
    if (!barSize.isFixedSize() && barIndex >= dataSeries.size()-1)
      barEndTime = Long.MAX_VALUE;

    if (profile != null) {
      profile.setComplete(true);          // Restamp the end time so it isn't in the future
      if (profile.getEndTime() == Long.MAX_VALUE)
        profile.setEndTime(profile.getLastTime());
    }
    boolean found = false;
    // Daily profiles
    if (imprint.profileBarSize.isLinear() && imprint.profileBarSize.getIntervalMinutes() == 1440) {
      synchronized (imprint.profiles) {
        // If it already exists, hook it up instead of resetting it
        profile = imprint.profiles.get(barStartTime);
        if (profile != null) {
          imprint.warning("VolumeImprint::updateNextInterval() profile already exists! " + Util.formatMMDDYYYYHHMM(barStartTime) +
              " barSize: " + imprint.profileBarSize + " " + Util.formatMMDDYYYYHHMM(startTime) + " - " + Util.formatMMDDYYYYHHMM(endTime) +
              " rth: " + rthOnly + " splitETH: " + imprint.splitEth + " instr: " + imprint.instrument);
          found = true;
        }
      }
    }

    if (!found) {
      // New profiles copy the trade filter settings and are registered under their start time.
      profile = new VolumeProfile(barStartTime, barEndTime, imprint.instrument, imprint.tickSize);
      profile.setFilterTrades(imprint.filterTrades);
      profile.setMinTradeSize(imprint.minTradeSize);
      synchronized (imprint.profiles) {
        imprint.profiles.put(barStartTime, profile);
      }
    }
  }


}
