/*
 * Paints the order heatmap one price row at a time. For each tick in the visible range, draw finds
 * the first visible column holding that price and fills the gap from the left with the newest
 * earlier color. It then hops from column to column through the cached next-level links, adding a
 * segment whenever the color index changes. drawSegments merges narrow segments before filling
 * them, and all reads of the study's columns and size caches happen under parent.lock, the lock
 * HeatmapColumn uses to publish new data.
 */
package com.melsanex.platform.premium_study.order_flow;

import app.study.ChartDrawContext;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

class HeatmapFigure2 extends Figure {
	final OrderHeatmapStudy parent;
	
	/**
	 * Extra width added to every fill so that neighbouring segments overlap; draw resets it each
	 * frame from the bar width.
	 */
	double barGap = .5;
	/**
	 * Scratch buffers for the current row's segments, reused across rows and frames and only ever
	 * grown; segmentCount is reset for each row.
	 */
	double[] starts;
	double[] widths;
	int[] colorIndexes;	
	int segmentCount = 0;
	int drawnCount = 0;
	Color backgroundColor;
	
	HeatmapFigure2(OrderHeatmapStudy parent) {
		this.parent = Objects.requireNonNull(parent);
	}
	
	@Override
	public boolean contains(double x, double y, DrawContext ctx) {
		return false;
	}

	@Override
	public String getPopupMessage(double x, double y, DrawContext ctx) {
		synchronized(parent.lock) {
			DataSeries series = ctx.getDataContext().getDataSeries();
			long time = ctx.translate2Time(x);
			Instrument inst = series.getInstrument();
			float price = inst.round((float)ctx.translate2Value(y));
			// The first column at or before the cursor time is used; if that column lacks the
			// rounded price, no earlier column is tried.
			for(HeatmapColumn col : (Iterable<HeatmapColumn>)Util.reverse(parent.columns)) {
				if (col.time > time)
					continue;
				int index = col.findPriceIndex(price);
				if (index < 0)
					return null;
				return parent.get("MSG_SIZE_AT_PRICE", inst.format(price), 
					com.melsanex.platform.sdk.common.Util.formatMK(col.sizes[index]),
					com.melsanex.platform.sdk.common.Util.formatMK(col.bidVolume),
					com.melsanex.platform.sdk.common.Util.formatMK(col.askVolume),
					com.melsanex.platform.sdk.common.Util.formatMK(col.bidVolume-col.askVolume));
			}
			return null;
		}
	}

	@Override
	public void draw(Graphics2D g, DrawContext ctx) {
		synchronized (parent.lock) {
			if (parent.columns.isEmpty())
				return;
			Rectangle bounds = ctx.getBounds();
			final double tickHeight = ctx.getTickHeight();
			final double halfTickHeight = ctx.getTickHeight() / 2;
			DataSeries series = ctx.getDataContext().getDataSeries();
			Instrument inst = series.getInstrument();
			float minValue = inst.round((float)ctx.translate2Value(bounds.getMinY() - tickHeight));
			float maxValue = inst.round((float)ctx.translate2Value(bounds.getMaxY() + tickHeight));
			parent.overallPercentileSize = 0;
			drawnCount = 0;
			
			// Recalculate max values if the range has changed
			if (minValue != parent.visibleSizeCache || maxValue != parent.overallSizeCache) {
				// Recalculate the max size for the visible range
				parent.visibleSizes.clear();
				float maxSize = 0;
				for(HeatmapColumn col : parent.columns) {
					float size = col.maxSizeBetween(minValue, maxValue);
					if (size > maxSize)
						maxSize = size;
				}
				if (!parent.maxSizeEnabled && parent.maxFilter <= 1.0) {		// Calculate the percentile anchor based on the visible prices
					// For example, 200 collected sizes with maxFilter 0.95 give pos = round(190) -
					// 1 = 189, and that element becomes the color anchor instead of the plain
					// maximum.
					int pos = (int)Math.round(parent.visibleSizes.size()*parent.maxFilter) - 1;
					if (pos < 0) pos = 0;
					if (pos < parent.visibleSizes.size()) {
						Float[] srtSizes = (Float[])parent.visibleSizes.toArray(new Float[0]);
						maxSize = parent.visiblePercentileSize = srtSizes[pos];
					}
				}
				parent.visibleMaxSize = maxSize;
				// These two fields hold the last drawn price bounds, so the size scan runs again
				// only when the visible price range moves.
				parent.visibleSizeCache = minValue;
				parent.overallSizeCache = maxValue;
			}
			
			// Determine first and last visible columns 
			long start = series.getVisibleStartTime();
			long end = series.getVisibleEndTime(); 
			int firstCol = -1;
			int lastCol = -1;
			for(int i=0; i < parent.columns.size(); i++) {
				HeatmapColumn col = parent.columns.get(i);
				if (col.time < start)
					continue;
				if (col.time > end)
					break;
				if (firstCol == -1) {
					firstCol = i;
				}
				lastCol = i;
			}
			if (firstCol < 0)
				return;
			// Widened by one column on each side so that rows continue to the plot edges.
			if (firstCol > 0) firstCol--;
			if (lastCol < parent.columns.size()-1) lastCol++;
			FXGraphics2D g2 = (FXGraphics2D)g;
			double barWidth = ctx.getBarWidthAsDouble();
			float tickSize = (float) inst.getTickSize();
			
			double rightXPos = bounds.getMaxX();
			// Without extend, rows stop one bar width past the x of the series start time, and
			// never beyond the plot.
			if (!parent.extend)
				rightXPos = ctx.translateTimeD(series.getStartTime()) + barWidth;
			if (rightXPos > bounds.getMaxX())
				rightXPos = bounds.getMaxX();
			
			barGap = .5;
			backgroundColor = null;
			if (parent.alpha < 255) {				// If using transparent colors use a slightly smaller gap between columns to prevent double drawing.
				// For example, a barWidth of 0.25 gives a gap of 0.15, while 0.5 and wider keep
				// 0.5.
				if (barWidth <= .2)
					barGap = .1;
				else if (barWidth < .3)
					barGap = .15;
				else if (barWidth < .5)
					barGap = .2;
				// The background is made opaque and painted under each translucent cell, so
				// overlapping cells do not blend with each other.
				backgroundColor = ctx.getDefaults().getBackgroundColor();
				if (backgroundColor != null && backgroundColor.getAlpha() < 255)
					backgroundColor = UIUtil.getColor(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
			}
			
			// Cache the X positions
			for(int colPos=firstCol; colPos < parent.columns.size(); colPos++) {
				HeatmapColumn col = parent.columns.get(colPos);
				col.xPosition = ctx.translateTimeD(col.time);
			}
			
			/** Draw the visible chart */
			int size = lastCol - firstCol + 1;
			if (starts == null || starts.length < lastCol - firstCol + 1) {		// Pre-Allocate these arrays to avoid resizing
				starts = new double[size];
				widths = new double[size];
				colorIndexes = new int[size];
			}
			
			double lastXPos = parent.columns.get(firstCol).xPosition;
			// Loop through each row, from the lowest visible price up
			float price = maxValue;
			// maxValue is the lower bound here: price starts there and steps up by tickSize while
			// it stays at or below minValue.
			while (price <= minValue) {
				// Rounding at each step keeps repeated float additions on exact tick values, which
				// the binary searches need.
				price = inst.round(price);
				int colPos = -1;
				int index = -1;
				segmentCount = 0;
				// Find the first column that this price appears in
				for(int i=firstCol; i <= lastCol; i++) {
					HeatmapColumn col = parent.columns.get(i);
					int priceIndex = col.findPriceIndex(price);
					if (priceIndex >= 0) {
						colPos = i;
						index = priceIndex;
						break;
					}
				}
				
				if (colPos >= 0) {
					final double ty = ((ChartDrawContext)ctx).convertValue(price) - halfTickHeight;
					final double by = ty + tickHeight;
					double xStart = lastXPos;
					double xEnd = colPos < 0 ? bounds.getMaxX() : parent.columns.get(colPos).xPosition;
					
					// Fill in last known color from left if we haven't already reached it
					if (colPos > firstCol || colPos < 0) {
						for(int i=firstCol-1; i >= 0; i--) {
							HeatmapColumn col = parent.columns.get(i);
							int priceIndex = col.findPriceIndex(price);
							if (priceIndex >= 0) {
								addSegment(parent.toColorIndex(col.sizes[priceIndex]), xStart, xEnd);
								break;
							}
						}
					}
					
					// Render the next column segment
					boolean fillLast = false;
					short startLevel = (short)index;
					short colorIndex = parent.toColorIndex(parent.columns.get(colPos).sizes[startLevel]);
					while(colPos <= lastCol) {
						HeatmapColumn col = parent.columns.get(colPos);
						computeNextLevel(col, colPos, startLevel);
						// No later column holds this price, so the current color runs to the right
						// edge.
						if (col.nextOffsets[startLevel] <= 0) {
							addSegment(colorIndex, xEnd, rightXPos);
							break;
						}
						
						short nextLevel = col.nextLevels[startLevel];
						colPos += col.nextOffsets[startLevel];
						HeatmapColumn nextCol = parent.columns.get(colPos);
						short prevColorIndex = colorIndex;
						// Guards against a cached level that no longer fits, since loadSnapshot
						// can replace the next column's arrays while earlier columns keep their
						// links.
						if (nextLevel >= nextCol.sizes.length)
							break;
						colorIndex = parent.toColorIndex(nextCol.sizes[nextLevel]);
						// For example, with colors A, A, B, the second A only sets fillLast; at B
						// a segment in A ends at B's x, and B starts there.
						if (colorIndex != prevColorIndex) {
							addSegment(prevColorIndex, xEnd, nextCol.xPosition);
							fillLast = false;
							xEnd = nextCol.xPosition;
						}
						else {
							fillLast = true;
						}
						startLevel = nextLevel;
					}
					// A trailing run of unchanged color that leaves the visible columns is
					// extended to the right edge.
					if (fillLast)
						addSegment(colorIndex, xEnd, rightXPos);
					drawSegments(g2, ty, by, rightXPos);
				}
				price += tickSize;
			}
		}
	}
	
	void computeNextLevel(HeatmapColumn col, int colPos, int index) {
		// A positive offset is a link found on an earlier frame and is reused; a search that finds
		// nothing leaves 0, so it is tried again next time.
		if (col.nextOffsets[index] > 0)
			return;
		float price = col.prices[index];
		int nextColPos = 0;
		for(int i=colPos+1; i < parent.columns.size(); i++) {
			HeatmapColumn nextCol = parent.columns.get(i);
			int priceIndex = nextCol.findPriceIndex(price);
			if (priceIndex >= 0) {
				nextColPos = i;
				col.nextOffsets[index] = (short)(nextColPos - colPos);
				col.nextLevels[index] = (short)priceIndex;
				break;
			}
		}
	}
	
	void addSegment(int colorIndex, double startXPos, double endXPos) {
		if (colorIndex < 0)
			return;
		starts[segmentCount] = startXPos;
		widths[segmentCount] = endXPos - startXPos;
		colorIndexes[segmentCount] = colorIndex;
		segmentCount++;
	}
	
	void drawSegments(FXGraphics2D g, double ty, double by, double rightXPos) {
		double lastSX=-9999;
		double lastWidth=0;
		int lastColor=0;
		for(int i=0; i < segmentCount; i++) {
			int colorIndex = colorIndexes[i];
			double sx = starts[i];
			double width = widths[i];

			if (lastSX == -9999) 
				lastSX = sx;

			// if the new segment is too wide, draw the last width and reset
			if (width > 4 && lastWidth > 0) {
				drawSegment(g, lastColor, lastSX, lastWidth, ty, by);
				lastSX = sx;
				lastWidth = width;
				lastColor = colorIndex;
			}
			else {
				lastWidth += width;
				// A merged run takes the highest color index among its parts.
				if (colorIndex > lastColor) 
					lastColor = colorIndex;
				// Narrow segments keep merging until the run is at least 10 wide.
				if (lastWidth < 10)
					continue;
			}
			drawSegment(g, lastColor, lastSX, lastWidth, ty, by);
			lastWidth = 0;
			lastColor = 0;	
			lastSX = -9999;
		}
		
		if (lastWidth > 0)
			drawSegment(g, lastColor, lastSX, lastWidth, ty, by);
		// Draw the price level line
		if (!parent.linePath.isEnabled()) {
			return;
		}
		g.setColor(parent.linePath.getColor());
		g.setStroke(parent.linePath.getStroke());
		// The level line sits one pixel above the row's bottom edge and runs from the first
		// segment's start to the right edge.
		g.drawLine(starts[0], by-1, rightXPos, by-1);
	}
	
	void drawSegment(FXGraphics2D g, int colorIndex, double sx, double width, double ty, double by) {
		drawnCount++;
		width += barGap;
		if (backgroundColor != null) {
			g.setColor(backgroundColor);
			g.fillRect(sx, ty, width, by-ty);
		}
		Color color = parent.gradient[colorIndex];
		g.setColor(color);
		g.fillRect(sx, ty, width, by-ty);
		
		// A positive smoothRadius adds a taller half-alpha band that reaches that far above and
		// below the row, softening the edges between rows.
		if (parent.smoothRadius > 0) {
			double sty = ty - parent.smoothRadius;
			double sby = by + parent.smoothRadius;
			g.setPaint(UIUtil.withAlpha(color, parent.alpha/2));
			g.fillRect(sx, sty, width, sby-sty);
		}
	}
}
