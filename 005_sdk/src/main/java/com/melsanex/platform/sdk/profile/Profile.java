package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

/**
 * Base of the profiles that are built from the ticks between a start and an end time. It holds the
 * instrument, the height of a row in ticks and the open, high, low and last prices and the total
 * volume, which the subclasses keep up to date in onTick.
 */
public abstract class Profile implements TickOperation
{
  protected Instrument instrument;
  protected long startTime, endTime;
  protected int rangeTicks;
  protected double totalVolume = 0d;
  /**
   * An openPrice of 0 means that no priced tick has been applied yet.
   */
  protected float openPrice, highPrice, lowPrice, lastPrice;
  protected Tick firstTick, lastTick;

  protected Profile(long startTime, long endTime, Instrument instrument, int rangeTicks)
  {
    this.startTime = startTime;
    this.endTime = endTime;
    this.instrument = instrument;
    this.rangeTicks = rangeTicks;
  }

  public Instrument getInstrument() { return instrument; }

  public long getStartTime() { return startTime; }

  public long getEndTime() { return endTime; }

  public void setEndTime(long endTime) { this.endTime = endTime; }

  /** Number of ticks that one row of the profile spans. */
  public int getRangeTicks() { return rangeTicks; }

  public double getTotalVolume() { return totalVolume; }

  public float getOpenPrice() { return openPrice; }

  public float getHighPrice() { return highPrice; }

  public float getLowPrice() { return lowPrice; }

  public float getLastPrice() { return lastPrice; }

  /** Mid point between the high and the low, rounded to the instrument's tick size. */
  public float getMidPrice() { return instrument.round((getHighPrice() + getLowPrice()) / 2f); }

  public Tick getFirstTick() { return firstTick; }

  public Tick getLastTick() { return lastTick; }

  /** Time of the first tick, or the start time while there is none. */
  public long getFirstTime() { return firstTick == null ? startTime : firstTick.getTime(); }

  /** Time of the last tick, or the end time while there is none. */
  public long getLastTime() { return lastTick == null ? endTime : lastTick.getTime(); }

  @Override
  public abstract void onTick(Tick tick);
}
