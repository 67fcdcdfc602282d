/*
 * Turns one DOM snapshot into a heatmap column made of parallel price, size and side arrays. load
 * keeps only levels that have a positive size, fall within the owner's level limit and pass the
 * optional minimum depth. It then swaps the arrays in under the owner's dataLock, adds each kept
 * size to the owner's allSizes and raises its globalMaxSize. indexOfPrice and maxSizeInRange rely
 * on prices being sorted ascending.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMSnapshot;

import java.util.Arrays;

class HeatmapColumn
{
  float prices[];  // bids followed by asks, ascending; sizes and isAsk are aligned to this
  float sizes[];
  boolean isAsk[];
  short colorIndices[];
  short smoothedColors[];
  double totalSize;
  final long startTime;
  final OrderHeatmap owner;
  HeatmapColumn(OrderHeatmap owner, long startTime, DOMSnapshot snapshot)
  {
    this.owner = owner;
    this.startTime = startTime;
    load(snapshot);
  }

  /**
   * Arrays.binarySearch needs the prices in ascending order; a price that is not present gives a
   * negative insertion-point code.
   */
  int indexOfPrice(float price) {
    return Arrays.binarySearch(this.prices, price);
  }

  /**
   * Returns -1 when no visible range is set. Otherwise returns the largest size priced from low to
   * high inclusive, or 0 if there is none, and adds each in-range size to the owner's
   * visibleSizes.
   */
  float maxSizeInRange(float high, float low) {
    if (high == -1 && low == -1) return -1;
    float maxSize = 0;
    for(int i = 0; i < prices.length; i++) {
      float price = prices[i];
      if (price < low) continue;
      if (price > high) break;
      float size = sizes[i];
      if (size > maxSize) maxSize = size;
      owner.visibleSizes.add(size);
    }
    return maxSize;
  }

  void allocateColors()
  {
    // Before the first published load there are no levels to size the buffers by.
    if (prices == null) return;
    int len = prices.length;
    colorIndices = new short[len];
    Arrays.fill(colorIndices, (short)-1);
    smoothedColors = new short[len];
  }

  void load(DOMSnapshot snapshot)
  {
    // Get levels
    float[] askPrices = snapshot.getAskPrices();
    float[] askSizes = snapshot.getAskSizes();
    float[] bidPrices = snapshot.getBidPrices();
    float[] bidSizes = snapshot.getBidSizes();

    // Count levels to show
    int length = bidPrices.length, count = 0;
    // Counting first lets the arrays be allocated at their exact length, so the fill passes below
    // must apply the same limits and filters. Unless showAll is set, at most maxLevels indices per
    // side are examined; for example, 80 bid levels with maxLevels 50 means only indices 0..49 are
    // looked at.
    if (!owner.showAll && length >= owner.maxLevels) length = owner.maxLevels;
    for(int i = 0; i < length; i++) {
      float size = bidSizes[i];
      if (size <= 0) continue;
      if (owner.minDepthEnabled && size < owner.minDepthQty) continue;
      count++;
    }

    length = askPrices.length;
    if (!owner.showAll && length >= owner.maxLevels) length = owner.maxLevels;
    for(int i = 0; i < length; i++) {
      float size = askSizes[i];
      if (size <= 0) continue;
      if (owner.minDepthEnabled && size < owner.minDepthQty) continue;
      count++;
    }

    // Load arrays
    float[] newPrices = new float[count];
    float[] newSizes = new float[count];
    boolean[] newIsAsk = new boolean[count];
    int outIdx = 0;
    length = bidPrices.length;
    if (!owner.showAll && length >= owner.maxLevels) length = owner.maxLevels;
    float maxSize = 0;
    // Bids are copied from the last examined index down to 0, then asks from 0 up, so the bid side
    // is reversed and placed ahead of the asks.
    for(int i = length-1; i >= 0; i--) {
      float price = bidPrices[i];
      float size = bidSizes[i];
      if (size <= 0) continue;
      if (owner.minDepthEnabled && size < owner.minDepthQty) continue;
      newPrices[outIdx] = price;
      newIsAsk[outIdx] = false;
      newSizes[outIdx++] = size;
      owner.allSizes.add(size);
      if (size > maxSize) maxSize = size;
    }

    length = askPrices.length;
    if (!owner.showAll && length >= owner.maxLevels) length = owner.maxLevels;
    for(int i = 0; i < length; i++) {
      float price = askPrices[i];
      float size = askSizes[i];
      if (size <= 0) continue;
      if (owner.minDepthEnabled && size < owner.minDepthQty) continue;
      newPrices[outIdx] = price;
      newIsAsk[outIdx] = true;
      newSizes[outIdx++] = size;
      owner.allSizes.add(size);
      if (size > maxSize) maxSize = size;
    }

    // Publish
    synchronized(owner.dataLock) {
      // Update columns
      this.prices = newPrices;
      this.sizes = newSizes;
      this.isAsk = newIsAsk;
      // The color buffers are resized to the new level count in the same locked step, so no reader
      // pairs old colors with new levels.
      allocateColors();
      maxSizeInRange(owner.visibleHighPrice, owner.visibleLowPrice);
      if (maxSize > owner.globalMaxSize) owner.globalMaxSize = maxSize;
    }
  }

}
