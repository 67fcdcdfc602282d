/*
 * Turns one order-book snapshot into a heatmap column. loadSnapshot filters the bid and ask
 * levels, merges them into parallel price and size arrays, and publishes them with the bid and ask
 * totals under the parent study's lock. The link arrays are reset on every load and filled later
 * by the heatmap figure, which follows them along a price row.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMSnapshot;

import java.util.Arrays;
import java.util.Objects;

class HeatmapColumn {
	final OrderHeatmapStudy parent;
	
	final long time;
	
	/**
	 * Parallel to sizes; the binary search and the early break in maxSizeBetween both assume the
	 * prices ascend.
	 */
	float[] prices;
	float[] sizes;
	/**
	 * For each level, the index and column distance of the next column holding the same price; an
	 * offset of 0 means none found yet.
	 */
	short[] nextLevels;
	short[] nextOffsets;
	
	double xPosition;
	
	float bidVolume;
	float askVolume;
	
	HeatmapColumn(OrderHeatmapStudy parent, long time, DOMSnapshot snapshot) {
		this.parent = Objects.requireNonNull(parent);
		this.time = time;
		loadSnapshot(snapshot);
	}
	
	/**
	 * Exact float match, so callers round the price first; the result is negative when the price
	 * is absent.
	 */
	int findPriceIndex(float price) {
		return Arrays.binarySearch(prices, price);
	}
	
	// bid (low) needs to be first.
	float maxSizeBetween(float high, float low) {
		// Both bounds at -1 return -1 without collecting any sizes.
		if (high == -1 && low == -1)
			return -1;

		float largestSize = 0;
		for(int i=0; i < prices.length; i++) {
			float price = prices[i];
			if (price < low) 
				continue;
			if (price > high)
				break;
			float size = sizes[i];
			if (size > largestSize)
				largestSize = size;
			// Collected for the figure's percentile anchor.
			parent.visibleSizes.add(size);
		}
		return largestSize;
	}

    void allocateLinks() {
        if (prices == null)
        	return;
        int numPrices = prices.length;
        nextLevels = new short[numPrices];
        Arrays.fill(nextLevels, (short)-1);
        nextOffsets = new short[numPrices];
    }
	
	void loadSnapshot(DOMSnapshot snapshot) {
		float[] askPrices = snapshot.getAskPrices();
		float[] askSizes = snapshot.getAskSizes();
		float[] bidPrices = snapshot.getBidPrices();
		float[] bidSizes = snapshot.getBidSizes();
		int numRows = bidPrices.length;
		if (!parent.showAll && numRows >= parent.maxLevels) 
			numRows = parent.maxLevels;
		
		int pos = 0;
		for(int i=0; i < numRows; i++) {
			float size = bidSizes[i];
			if (size <= 0 || (parent.minDepthEnabled && size < parent.minDepthQty))
				continue;
			pos++;
		}

		numRows = askPrices.length;
		if (!parent.showAll && numRows >= parent.maxLevels) 
			numRows = parent.maxLevels;

		for(int i=0; i < numRows; i++) {
			float size = askSizes[i];
			if (size <= 0 || (parent.minDepthEnabled && size < parent.minDepthQty))
				continue;
			pos++;
		}

		// The counting pass above applies the same cap and filter as the fill loops, so pos ends
		// exactly at the array length.
		float[] prices = new float[pos];
		float[] sizes = new float[pos];
		pos = 0;
		numRows = bidPrices.length;
		if (!parent.showAll && numRows >= parent.maxLevels) 
			numRows = parent.maxLevels;
		float bidTotalSize = 0;
		float askTotalSize = 0;
		float maxSize = 0;
		for (int i = numRows - 1; i >= 0; i--) {
			float size = bidSizes[i];
			if (size <= 0 || (parent.minDepthEnabled && size < parent.minDepthQty))
				continue;
			prices[pos] = bidPrices[i];
			sizes[pos++] = size;
			bidTotalSize += size;
			parent.allSizes.add(size);
			if (size > maxSize) maxSize = size;
		}

		numRows = askPrices.length;
		if (!parent.showAll && numRows >= parent.maxLevels) 
			numRows = parent.maxLevels;
		for(int i=0; i < numRows; i++) {
			float size = askSizes[i];
			if (size <= 0 || (parent.minDepthEnabled && size < parent.minDepthQty))
				continue;
			prices[pos] = askPrices[i];
			sizes[pos++] = size;
			askTotalSize += size;
			parent.allSizes.add(size);
			if (size > maxSize) maxSize = size;
		}
		
		// Arrays built outside the lock are swapped in under it, so readers never pair new prices
		// with old sizes or links; the maxSizeBetween call adds this column's sizes in the last
		// drawn range and its result is ignored.
		synchronized(parent.lock) {
			this.prices = prices;
			this.sizes = sizes;
			allocateLinks();
			this.bidVolume = bidTotalSize;
			this.askVolume = askTotalSize;
			maxSizeBetween(parent.visibleSizeCache, parent.overallSizeCache);
			if (maxSize > parent.overallMaxSize)
				parent.overallMaxSize = maxSize;
		}
	}
}
