package com.melsanex.platform.common;

/**
 * The period of one bar: its start (inclusive) and end (exclusive) times; time is the time the bar
 * stands at on the time axis, its start.
 */
public class BarRange
{
  public final long start;
  public final long end;
  public final long time;

  public BarRange(long start, long end)
  {
    this.start = start;
    this.end = end;
    this.time = start;
  }
}
