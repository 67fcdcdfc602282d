/*
 * Holds one DOM snapshot: a time plus bid and ask price and size arrays. The arrays are stored and
 * returned as the same references passed to the constructor, so later changes to them are visible
 * through the getters.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.DOMSnapshot;

/** Class used to maintain DOM snapshot data */
public class DOMSnapshotImpl implements DOMSnapshot
{
  static final int MAX_LEVELS = 10000;
  private long time;
  private float[] askPrices, askSizes, bidPrices, bidSizes;

  DOMSnapshotImpl(long time, float[] bidPrices, float[] bidSizes, float[] askPrices, float[] askSizes)
  {
    this.time = time;
    this.bidPrices = bidPrices;
    this.bidSizes = bidSizes;
    this.askPrices = askPrices;
    this.askSizes = askSizes;
  }

  public long getTime() { return time; }
  public float[] getAskPrices() { return askPrices; }
  public float[] getAskSizes() { return askSizes; }
  public float[] getBidPrices() { return bidPrices; }
  public float[] getBidSizes() { return bidSizes; }
}
