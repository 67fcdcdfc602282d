/*
 * Mutable holder for one quote's bid, ask, last, high, low, volume and timestamp, with a changed
 * flag that starts false.
 */
package com.melsanex.platform.service.connection;

public class PriceQuote
{
  public float bid;
  public float ask;
  public float last;
  public float high;
  public float low;
  public float volume;
  public long timestamp;
  public boolean changed = false;
}
