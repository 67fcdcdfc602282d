package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeProfile;

/**
 * Feeds ticks into one volume profile per bar of the series, from a start bar on, and moves to
 * the next bar when a tick passes the current bar's end. Each profile is cached in the study's
 * profiles map under its start time and marked on its bar with a "VP" value.
 */
class ProfileBuilder implements TickOperation
{
  final VolumeImprint study;
  final DataSeries series;
  final boolean rth;
  int barIndex;
  long barStart, barEnd;
  /** End of the bar before the one that just opened live; set by the study, 0 when unknown. */
  long lastBarEnd;
  volatile boolean cancelled = false;
  volatile VolumeProfile profile;

  ProfileBuilder(VolumeImprint study, int startIndex, DataContext ctx, boolean rth)
  {
    this.study = study;
    this.series = ctx.getDataSeries();
    this.rth = rth;
    this.barIndex = startIndex;
    startBar(null);
  }

  /** Stops the builder: later ticks are ignored and no more profiles are cached. */
  void cancel() { cancelled = true; }

  @Override
  public void onTick(Tick tick)
  {
    if (cancelled || profile == null) return;
    long time = tick.getTime();
    if (time < barStart) return;
    // A live bar opened after the current one: the profile ends at the previous bar's end.
    boolean rolled = lastBarEnd > 0 && time > lastBarEnd && profile.getStartTime() <= lastBarEnd && barIndex < series.size() - 1;
    if (time >= barEnd || rolled) {
      // A tick exactly at the end of a bar without a fixed size still belongs to that bar.
      if (!series.getBarSize().isFixedSize() && time == barEnd && !rolled) {
        profile.onTick(tick);
        return;
      }
      series.setComplete(barIndex);
      profile.setComplete(true);
      lastBarEnd = 0;
      startBar(tick);
    }
    if (time >= profile.getStartTime() && time <= profile.getEndTime()) profile.onTick(tick);
  }

  /**
   * Moves to the bar holding the tick (the start bar when there is no tick), works out its start
   * and end, and creates and caches its profile. The last bar of a series without fixed bar sizes
   * has no known end, so its profile stays open.
   */
  private void startBar(Tick tick)
  {
    BarSize barSize = series.getBarSize();
    int size = series.size();
    if (barSize == null || size == 0) return;
    if (tick != null) {
      barIndex++;
      while (barIndex < size - 1 && tick.getTime() > series.getEndTime(barIndex)) barIndex++;
    }
    if (barIndex >= size) barIndex = size - 1;
    Instrument instrument = study.instrument;
    long start = series.getStartTime(barIndex), end = series.getEndTime(barIndex);
    barStart = Util.getStartOfBar(start, end, instrument, barSize, rth);
    barEnd = Util.getEndOfBar(start, end, instrument, barSize, rth);
    if (!barSize.isFixedSize() && barIndex >= size - 1) barEnd = Long.MAX_VALUE;
    if (profile != null && profile.getStartTime() == barStart) return;

    VolumeProfile p = new VolumeProfile(barStart, barEnd, instrument, study.tickInterval);
    // Trades are kept per row only for the trade dots.
    p.setFilterTrades(study.dotEnabled);
    p.setMinTradeSize(study.dotTradeSize);
    synchronized (study.builderLock) {
      if (cancelled) return;
      profile = p;
      study.profiles.put(barStart, new ImprintProfileData(p));
    }
    series.setValue(barIndex, "VP", p);
  }
}
