/*
 * Takes ticks for one data series and builds one TPOProfile per period, plus a VolumeProfile when
 * volume is enabled or TPO-only mode is off. Both are stored by period start. onTick drops ticks
 * outside trading hours and ticks before barStart or between barEnd and nextBarStart. It advances
 * the period once a tick reaches nextBarStart and passes in-period ticks to the current profiles.
 * updateRange sets barStart and barEnd from the bar at barIndex, the split event containing
 * lastTime, an enclosing study time range, or the next split point. It then creates or reuses the
 * profile for barStart. stop is volatile, so a call from another thread is seen by onTick, which
 * then ignores every tick.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.TPOProfile;
import com.melsanex.platform.sdk.profile.VolumeProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/** Tracks ticks and creates the TPO profile for a session and provides the ability to stop */
class TpoSessionTracker implements TickOperation {
  /**
   * barStart and barEnd bound the current period. nextBarStart is the earliest tick time that
   * starts a new one. lastTime is the latest in-hours tick, which updateRange uses to pick a split
   * event.
   */
  long barStart, barEnd, nextBarStart, lastTime;
  int barIndex;
  DataSeries series;
  Instrument instr;
  boolean useRegularHours;
  /**
   * True when the current period ends at a split point inside the bar, so the next period
   * continues the same bar.
   */
  boolean onSplit = false;
  /**
   * True while the period comes from a study time range. updateRange then keeps it until the
   * computed bar end passes barEnd.
   */
  boolean tprange = false;
  volatile boolean stop = false;
  VolumeProfile volumeProfile;
  TPOProfile tpoProfile;
  /**
   * Sorted, duplicate-free union of the study's split times and custom split times; it is filled
   * only when splits are in use.
   */
  List splitEvents = new ArrayList();
  Map profiles = new HashMap(), volumeProfiles = new HashMap();
  final TPOStudy study;

  TpoSessionTracker(TPOStudy study, int index, DataSeries series, boolean useRegularHours) {
    this.study = study;
    this.series = series;
    this.instr = series.getInstrument();
    this.useRegularHours = useRegularHours;
    this.barIndex = index;
    if (study.useSplits()) {
      TreeSet sp = new TreeSet(study.splitTimes);
      sp.addAll(study.customSplitTimes);
      splitEvents.addAll(sp);
    }
    // Starting at the bar's start lets the first updateRange select the split event that contains
    // it.
    lastTime = series.getStartTime(barIndex);
    updateRange();
  }

  void stop() {
    stop = true;
  }

  @Override
  public void onTick(Tick tick) {
    if (stop) return;
    long time = tick.getTime();
    if (!instr.isInsideTradingHours(time, useRegularHours)) {
      return;
    }

    lastTime = time;
    if (time < barStart) {
      return; // not within the period yet
    } else if (time >= barEnd) {
      // Ticks in the gap between the period end and the next period start are dropped.
      if (time < nextBarStart) {
        return;
      }
      // After a split, barIndex stays put so the next period covers the rest of the same bar.
      if (!onSplit) {
        barIndex++;
      }
      updateRange();
      // After advancing, a tick still outside the new period is dropped.
      if (time >= tpoProfile.getEndTime() || time < barStart) {
        return; // we are past the close of the period
      }
    }
    // Retries for the case where an earlier updateRange returned before creating a profile.
    if (tpoProfile == null) {
      updateRange();
    }
    tpoProfile.onTick(tick);
    if (volumeProfile != null) {
      volumeProfile.onTick(tick);
    }
  }

  void updateRange() {
    Settings settings = study.getSettings();
    if (settings == null) return;
    if (study.getProfileBarSize() == null) return;

    // subInterval is in minutes and defaults to 30; it becomes milliseconds when the TPOProfile is
    // created.
    int subInterval = settings.getInteger("subInterval", 30);
    int ibRange = settings.getInteger("ibRange", 2);
    int openRange = settings.getInteger("openRange", 2);
    boolean computeVolumeProfile = study.volumeProfileEnabled || !study.tpoOnlyMode;
    BarSize barSize = series.getBarSize();
    if (barSize == null) return;

    long nBarStart = 0;
    long nBarEnd = 0;
    if (study.useSplits()) {
      long ltime = lastTime;
      for (int i = 0; i < splitEvents.size(); i++) {
        Long ns = (Long) splitEvents.get(i);
        // The last split event's window ends at the profile bar end of the bar at barIndex.
        Long ne = (i < splitEvents.size() - 1) ? (Long) splitEvents.get(i + 1) : barEnd(series.getStartTime(barIndex), series.getEndTime(barIndex));
        if (ltime >= ns && ltime < ne) {
          nBarStart = ns;
          nBarEnd = ne;
          break;
        }
      }
    }
    // Zero is the marker for no split window containing lastTime, or splits being off; the bar's
    // own bounds are used then.
    if (nBarStart == 0) {
      nBarStart = barStart(series.getStartTime(barIndex), series.getEndTime(barIndex));
      nBarEnd = barEnd(series.getStartTime(barIndex), series.getEndTime(barIndex));
    }

    if (tprange) {
      if (nBarEnd <= barEnd) return;
      tprange = false;
    }

    long[] range = null;
    // Chooses a range that contains nBarStart. A later range replaces the choice only if it
    // encloses it; for example, 8:00-17:00 replaces 9:00-16:00.
    for (Object element : study.timeRanges) {
      long[] tr = (long[]) element;
      if (tr[0] <= nBarStart && tr[1] > nBarStart) {
        if (range == null) {
          range = tr;
        } else if (tr[0] <= range[0] && tr[1] >= range[1]) {
          range = tr;
        }
      }
    }

    if (range != null) {
      tprange = true;
      barStart = range[0];
      barEnd = range[1];
      // The last bar of a non-fixed-size series has an open end.
      if (!barSize.isFixedSize() && (barIndex >= series.size() - 1)) {
        barEnd = Long.MAX_VALUE;
      }
      updateNextBarStart();
    }

    // Taken before onSplit changes. When the new period continues a split bar, it keeps the
    // previous profile's letter start time.
    boolean initOnSplit = onSplit && !tprange;

    if (!tprange) {
      if (onSplit) {
        // A continued split starts where the previous period ended and runs to the next split
        // point or the bar end.
        barStart = barEnd;
        barEnd = nBarEnd;
        long split = 0;
        // splitPoints is sorted, so the first match is the earliest split inside the period.
        for (Long l : (SortedSet<Long>) study.splitPoints) {
          if (l > barStart && l < barEnd) {
            split = l;
            break;
          }
        }
        if (split != 0) {
          barEnd = split;
          nextBarStart = barEnd;
          onSplit = true;
        } else {
          onSplit = false;
          if (!barSize.isFixedSize() && (barIndex >= series.size() - 1)) {
            barEnd = Long.MAX_VALUE;
          }
          updateNextBarStart();
        }
      } else {
        long split = 0;
        for (Long l : (SortedSet<Long>) study.splitPoints) {
          if (l > nBarStart && l < nBarEnd) {
            split = l;
            break;
          }
        }
        if (split != 0) {
          barStart = nBarStart;
          barEnd = split;
          onSplit = true;
          nextBarStart = barEnd;
        } else {
          barStart = nBarStart;
          barEnd = nBarEnd;
          onSplit = false;
          if (!barSize.isFixedSize() && (barIndex >= series.size() - 1)) {
            barEnd = Long.MAX_VALUE;
          }
          updateNextBarStart();
        }
      }
    }

    // A repeated barStart reuses the stored profile and logs a warning instead of replacing it.
    if (!profiles.containsKey(barStart)) {
      TPOProfile prof = tpoProfile;
      tpoProfile = new TPOProfile(barStart, barEnd, (int) (subInterval * 60000L), instr, study.profileRowSize, ibRange, openRange, Util.compare(settings.getString("pocType"), "VOLUME"));
      if (initOnSplit && prof != null) {
        tpoProfile.setLetterStartTime(prof.getLetterStartTime());
      }
      // The previous volume profile is marked complete before a new one replaces it.
      if (volumeProfile != null) {
        volumeProfile.setComplete(true);
      }
      volumeProfile = computeVolumeProfile ? new VolumeProfile(barStart, barEnd, instr, study.profileRowSize) : null;
      profiles.put(barStart, tpoProfile);
      if (computeVolumeProfile) {
        volumeProfiles.put(barStart, volumeProfile);
      }
    } else {
      tpoProfile = (TPOProfile) profiles.get(barStart);
      study.warning("TPO profile already computed for: " + Util.formatMMDDYYYYHHMM(barStart));
    }
  }

  long barStart(long start, long end) {
    BarSize barSize = study.getProfileBarSize();
    // Intraday sizes take the session start from the instrument's trading hours at the bar's
    // midpoint. This requires instr to be a Ticker.
    if (barSize.isIntraday()) {
      MWInstrument mwInst = ((Ticker) instr).getInstrument();
      long time = start + (end - start) / 2;
      return TradingHours.calcStartEndTimes(mwInst, mwInst.getTradingHours(), barSize, time, useRegularHours).start;
    } else {
      return Util.getStartOfBar(start, end, instr, barSize, useRegularHours);
    }
  }

  long barEnd(long start, long end) {
    return Util.getEndOfBar(start, end, instr, study.getProfileBarSize(), useRegularHours);
  }

  /**
   * With splits, the next period starts at barEnd. Otherwise it steps one profile-bar interval at
   * a time until a bar start at or after barEnd is found. The loop runs only for intervals of one
   * day or less; for example, a 30-minute profile whose first candidate still falls before barEnd
   * tries +60 minutes next.
   */
  void updateNextBarStart() {
    if (study.useSplits()) {
      nextBarStart = barEnd;
      return;
    }
    BarSize barSize = series.getBarSize();
    if (barSize == null) return;
    if (!barSize.isFixedSize() && (barIndex >= series.size() - 1)) {
      nextBarStart = barEnd;
    } else {
      long interval = study.getProfileBarSize().getSizeMillis();
      long ss = barStart + interval;
      long se = barEnd + interval;
      nextBarStart = barStart(ss, se);
      while (nextBarStart < barEnd && interval <= 86400000) {
        ss += interval;
        se += interval;
        nextBarStart = barStart(ss, se);
      }
    }
  }
}
