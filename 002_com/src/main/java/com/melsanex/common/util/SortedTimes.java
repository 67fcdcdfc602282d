package com.melsanex.common.util;

import java.util.Arrays;

/**
 * Times (milliseconds) added in ascending order, kept in a growing array of longs, as the time
 * axis slider uses them. A series with no times is stale: it has to be filled before use.
 */
public class SortedTimes
{
  private long[] times = new long[64];
  private int size = 0;

  /** Appends the time; times are added in ascending order. */
  public void add(long time)
  {
    if (size == times.length) times = Arrays.copyOf(times, size * 2);
    times[size++] = time;
  }

  public long get(int index)
  {
    if (index < 0 || index >= size) throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    return times[index];
  }

  public int size() { return size; }

  public boolean isEmpty() { return size == 0; }

  /** True when the series holds no times and has to be filled again. */
  public boolean isStale() { return size == 0; }

  /** The last (latest) time, or 0 when the series is empty. */
  public long lastTime() { return size == 0 ? 0 : times[size - 1]; }

  public void clear() { size = 0; }

  /** The index of the last time at or before the time (binary search), -1 when it is before the first. */
  public int floorIndex(long time)
  {
    int lo = 0, hi = size - 1;
    while (lo <= hi)
    {
      int mid = (lo + hi) >>> 1;
      if (times[mid] <= time) lo = mid + 1;
      else hi = mid - 1;
    }
    return hi;
  }
}
