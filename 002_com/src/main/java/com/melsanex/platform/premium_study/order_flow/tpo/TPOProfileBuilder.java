/*
 * Consumes ticks and builds one TPO profile per time range, with an optional volume profile
 * alongside. The range comes from the evening-split session list, from the study's merge ranges,
 * or from the current bar cut at split times. onTick drops ticks outside trading hours or before
 * rangeStart. It calls updateProfile once a tick passes both rangeEnd and windowEnd, and
 * updateProfile picks the next range. Profiles are cached by range start in profileCache and
 * volumeProfiles. After finish() every tick is ignored.
 */
package com.melsanex.platform.premium_study.order_flow.tpo;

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
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

class TPOProfileBuilder implements TickOperation {
  final TPOStudy study;
  boolean regularHoursOnly;
  int barIndex;
  long rangeStart, rangeEnd, windowEnd;
  long lastTime;
  boolean inSubInterval=false;
  boolean inSessionRange=false;
  boolean finished=false;
  List sessionStarts = new ArrayList();
  Map profileCache = new HashMap();
  Map volumeProfiles = new HashMap();
  DataSeries series;
  Instrument instrument;
  VolumeProfile volumeProfile;
  TPOProfile tpoProfile;

  TPOProfileBuilder(TPOStudy study, int barIndex, DataSeries series, boolean regularHoursOnly) {
    this.study = Objects.requireNonNull(study);
    this.series = series;
    this.instrument = series.getInstrument();
    this.regularHoursOnly = regularHoursOnly;
    this.barIndex = barIndex;
    if (study.showsEveningSplit()) {
      // Combine day and evening starts into a single sorted list
      TreeSet set = new TreeSet(study.dayStarts);
      set.addAll(study.eveningStarts);
      sessionStarts.addAll(set);
    }
    // Seeds lastTime with the bar start so that the evening-split search in updateProfile has a
    // time before any tick arrives.
    lastTime = series.getStartTime(this.barIndex);
    updateProfile();
  }

  void finish() {
    finished = true;
  }

  @Override
  public void onTick(Tick tick) {
    if (finished) return;
    // Out-of-hours ticks return before lastTime is saved, so they never steer the session lookup.
    if (!instrument.isInsideTradingHours(tick.getTime(), regularHoursOnly)) return;
    // Save the last time
    lastTime = tick.getTime();
    if (tick.getTime() < rangeStart) return;
    // A tick between rangeEnd and windowEnd falls in the gap before the next bar starts and is
    // dropped.
    if (tick.getTime() >= rangeEnd) {
      if (tick.getTime() < windowEnd) return;
      // After a sub-interval the next piece belongs to the same bar, so the bar index advances
      // only when a full range ends.
      if (!inSubInterval) barIndex++;
      updateProfile();
      // The rebuilt range may still not contain this tick; it is then dropped rather than fed to
      // the wrong profile.
      if (tick.getTime() >= tpoProfile.getEndTime() || tick.getTime() < rangeStart) return;
    }
    // Create the profile if there is none yet
    if (tpoProfile == null) updateProfile();
    tpoProfile.onTick(tick);
    if (volumeProfile != null) volumeProfile.onTick(tick);
  }

  void updateProfile() {
    Settings settings = study.getSettings();
    if (settings == null) return;
    if (study.effectiveBarSize() == null) {
      return;
    }
    int subInterval = settings.getInteger("subInterval", 30);
    int ibRange = settings.getInteger("ibRange", 2);
    int openRange = settings.getInteger("openRange", 2);
    boolean showVolumeProfile = settings.is("showVP");

    BarSize barSize = series.getBarSize();
    if (barSize == null) return;

    // For evening split sessions, find the session range that contains the last time
    long barStart = 0, barEnd = 0;
    if (study.showsEveningSplit()) {
      long time = lastTime;
      for (int i = 0; i < sessionStarts.size(); i++) {
        Long start = (Long) sessionStarts.get(i);
        // The last session in the list ends where the current bar ends.
        Long end = i < sessionStarts.size() - 1 ? (Long) sessionStarts.get(i + 1) : getBarEnd(series.getStartTime(barIndex), series.getEndTime(barIndex));
        if (time >= start && time < end) {
          barStart = start;
          barEnd = end;
          break;
        }
      }
    }
    else {
      barStart = getBarStart(series.getStartTime(barIndex), series.getEndTime(barIndex));
      barEnd = getBarEnd(series.getStartTime(barIndex), series.getEndTime(barIndex));
    }

    // While inside a merged range, bars that end no later than the range reuse the same profile
    // unchanged.
    if (inSessionRange) {
      if (barEnd <= rangeEnd) return;
      inSessionRange = false;
    }
    long[] range = null;
    // Picks a merge range containing barStart and prefers one that encloses the current pick. For
    // example, with [10,50) and [0,100) and barStart 20, the result is [0,100).
    for (long[] mr : (List<long[]>) study.mergeRanges) {
      if (mr[0] <= barStart && mr[1] > barStart) {
        if (range == null) range = mr;
        else if (mr[0] <= range[0] && mr[1] >= range[1]) range = mr;
      }
    }
    if (range != null) {
      inSessionRange = true;
      rangeStart = range[0];
      rangeEnd = range[1];
      // The last bar of a variable-size series is still open, so the range is left unbounded and
      // takes every later tick.
      if (!barSize.isFixedSize() && barIndex >= series.size() - 1) rangeEnd = Long.MAX_VALUE;
      computeWindowEnd();
    }

    // Leaving a sub-interval without entering a merge range keeps the letter sequence going into
    // the new profile.
    boolean letterStartChanged = inSubInterval && !inSessionRange;
    
    if (!inSessionRange) {
      if (inSubInterval) {
        // Get the next sub-interval time (otherwise, take the rest of the bar)
        rangeStart = rangeEnd;
        rangeEnd = barEnd;
        long time = 0L;
        // Split times are sorted, so the first match is the earliest cut; 0 marks that none was
        // found.
        for (long t : (SortedSet<Long>) study.splitTimes) {
          if (t > rangeStart && t < rangeEnd) {
            time = t;
            break;
          }
        }

        if (time != 0) {
          rangeEnd = time;
          // A sub-interval has no gap before the next piece, so windowEnd equals rangeEnd.
          windowEnd = rangeEnd;
          inSubInterval = true;
        }
        else {
          inSubInterval = false;
          if (!barSize.isFixedSize() && barIndex >= series.size() - 1) rangeEnd = Long.MAX_VALUE;
          computeWindowEnd();
        }
      }
      else {
        // See if we have any split times for the bar
        long time = 0L;
        for (long t : (SortedSet<Long>) study.splitTimes) {
          if (t > barStart && t < barEnd) {
            time = t;
            break;
          }
        }
        
        if (time != 0L) {
          rangeStart = barStart;
          rangeEnd = time;
          windowEnd = rangeEnd;
          inSubInterval = true;
        }
        else {
          rangeStart = barStart;
          rangeEnd = barEnd;
          inSubInterval = false;
          if (!barSize.isFixedSize() && barIndex >= series.size() - 1) rangeEnd = Long.MAX_VALUE;
          computeWindowEnd();
        }
      }
    }

    // Revisiting a range start reuses the cached profile rather than building a second one.
    if (profileCache.containsKey(rangeStart)) {
      tpoProfile = (TPOProfile) profileCache.get(rangeStart);
      study.warning("TPO profile already computed for: " + Util.formatMMDDYYYYHHMM(rangeStart));
    }
    else {
      TPOProfile prevProfile = tpoProfile;
      // The sub-interval is given in minutes and converted to milliseconds, so 30 becomes
      // 1,800,000.
      tpoProfile = new TPOProfile(rangeStart, rangeEnd, (int)(subInterval * 60000L), instrument, study.tickInterval, ibRange, openRange,
          Util.compare(settings.getString("pocType"), "VOLUME"));
      if (letterStartChanged && prevProfile != null) {
        tpoProfile.setLetterStartTime(prevProfile.getLetterStartTime());
      }
      // The outgoing volume profile is marked complete before it is replaced.
      if (volumeProfile != null) volumeProfile.setComplete(true);
      volumeProfile = showVolumeProfile ? new VolumeProfile(rangeStart, rangeEnd, instrument, study.tickInterval) : null;
      profileCache.put(rangeStart, tpoProfile);
      if (showVolumeProfile) {
        volumeProfiles.put(rangeStart, volumeProfile);
      }
    }
  }

  long getBarStart(long start, long end) {
    return Util.getStartOfBar(start, end, instrument, study.effectiveBarSize(), regularHoursOnly);
  }

  long getBarEnd(long start, long end) {
    return Util.getEndOfBar(start, end, instrument, study.effectiveBarSize(), regularHoursOnly);
  }

  /**
   * Sets windowEnd to the start of the first bar that begins at or after rangeEnd, stepping
   * forward one bar size at a time. Evening-split ranges and the open last bar have no gap, so for
   * them windowEnd is rangeEnd.
   */
  void computeWindowEnd() {
    if (study.showsEveningSplit()) {
      windowEnd = rangeEnd;
      return;
    }
    BarSize barSize = series.getBarSize();
    if (barSize == null) return;
    if (!barSize.isFixedSize() && barIndex >= series.size() - 1) {
      windowEnd = rangeEnd;
    }
    else {
      long diff = study.effectiveBarSize().getSizeMillis();
      long start = rangeStart + diff;
      long end = rangeEnd + diff;
      windowEnd = getBarStart(start, end);
      while (windowEnd < rangeEnd) {
        start += diff;
        end += diff;
        windowEnd = getBarStart(start, end);
      }
    }
  }
}
