/*
 * Holds one chart bar's filtered order book as parallel arrays of price, size and side built from
 * a DOM snapshot, plus per-level colour and intensity slots. Building it drops levels using the
 * owner's depth and quantity limits. Each kept size goes into the owner's size set and can raise
 * the owner's global maximum, and all of this is published under the owner's lock.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMSnapshot;

import java.util.Arrays;

class DataRequest
{
  /**
   * The arrays are indexed together: entry i of prices, sizes and isAsk describes one kept level,
   * and colorIndexes and intensities are sized to the same length.
   */
  float[] prices, sizes;
  boolean[] isAsk;
  short[] colorIndexes;
  short[] intensities;
  double volume;
  final long startTime;
  final OrderHeatmap owner;

  DataRequest(OrderHeatmap owner, long startTime, DOMSnapshot snapshot) {
    this.owner = owner;
    this.startTime = startTime;
    loadSnapshot(snapshot);
  }

  /**
   * This is a binary search, so the result is only meaningful while prices is ascending; a price
   * that is not present yields a negative insertion point.
   */
  int priceIndex(float price) {
    return Arrays.binarySearch(prices, price);
  }

  /**
   * Scans the prices in order, skipping those below to and stopping at the first one above from,
   * so callers pass the high bound first. Returns -1 when both bounds are the unset -1, otherwise
   * the largest size in range, or 0 when none fall in range. Each in-range size is also added to
   * the owner's visible set.
   */
  float maxSizeInRange(float from, float to) {
    if(from == -1 && to == -1) return -1;
    float max = 0;
    for (int i = 0; i < prices.length; i++) {
      float price = prices[i];
      if (price < to) continue;
      if (price > from) break;
      float size = sizes[i];
      if (size > max) max = size;
      owner.visibleSizes.add(size);
    }
    return max;
  }

  /**
   * Sizes the colour slots to the current price count, and -1 marks each level as not yet
   * coloured; before any prices are loaded it does nothing.
   */
  void allocateIndexes() {
    if(prices == null) return;
    int size = prices.length;
    colorIndexes = new short[size];
    Arrays.fill(colorIndexes, (short)-1);
    intensities = new short[size];
  }

  void loadSnapshot(DOMSnapshot snap) {
    float[] askPricesFull = snap.getAskPrices();
    float[] askSizesFull = snap.getAskSizes();
    float[] bidPricesFull = snap.getBidPrices();
    float[] bidSizesFull = snap.getBidSizes();

    // Count the quotes that pass the filters
    int count = 0;
    int levels = bidPricesFull.length;
    // maxLevels caps how many book levels are read per side; for example, a limit of 10 on a
    // 25-level side reads indexes 0 to 9.
    if(owner.maxLevels.isEnabled() && levels >= owner.maxLevels.getValue()) levels = owner.maxLevels.getValue();
    for (int i = 0; i < levels; i++) {
      float size = bidSizesFull[i];
      if (size <= 0) continue;
      if (owner.minDepthQty.isEnabled() && size < owner.minDepthQty.getValue()) continue;
      ++count;
    }
    levels = askPricesFull.length;
    if(owner.maxLevels.isEnabled() && levels >= owner.maxLevels.getValue()) levels = owner.maxLevels.getValue();
    for (int i = 0; i < levels; i++) {
      float size = askSizesFull[i];
      if (size <= 0) continue;
      if (owner.minDepthQty.isEnabled() && size < owner.minDepthQty.getValue()) continue;
      ++count;
    }

    // The second pass applies the same filters as the counting pass, so it fills exactly count
    // slots.
    float[] prices = new float[count];
    float[] sizes = new float[count];
    boolean[] isAsk = new boolean[count];
    count = 0;
    levels = bidPricesFull.length;
    if(owner.maxLevels.isEnabled() && levels >= owner.maxLevels.getValue()) levels = owner.maxLevels.getValue();
    float max = 0;
    // Bids are copied from the last kept index down to 0, then asks from 0 upward, so bids occupy
    // the front of the arrays.
    for (int i = levels - 1; i >= 0; i--) {
      float size = bidSizesFull[i];
      if (size <= 0) continue;
      if (owner.minDepthQty.isEnabled() && size < owner.minDepthQty.getValue()) continue;
      prices[count] = bidPricesFull[i];
      isAsk[count] = false;
      sizes[count++] = size;
      owner.allSizes.add(size);
      if (size > max) max = size;
    }
    levels = askPricesFull.length;
    if(owner.maxLevels.isEnabled() && levels >= owner.maxLevels.getValue()) levels = owner.maxLevels.getValue();
    for (int i = 0; i < levels; i++) {
      float size = askSizesFull[i];
      if (size <= 0) continue;
      if (owner.minDepthQty.isEnabled() && size < owner.minDepthQty.getValue()) continue;
      prices[count] = askPricesFull[i];
      isAsk[count] = true;
      sizes[count++] = size;
      owner.allSizes.add(size);
      if (size > max) max = size;
    }

    // The arrays are built outside the lock and swapped in together, so readers holding the lock
    // always see prices, sizes and sides of equal length; globalMax only ever rises here.
    synchronized (owner.lock) {
      this.prices = prices;
      this.sizes = sizes;
      this.isAsk = isAsk;
      allocateIndexes();
      if(owner.scaleVisible) maxSizeInRange(owner.priceHigh, owner.priceLow);
      if(max > owner.globalMax) owner.globalMax = max;
    }
  }
}
