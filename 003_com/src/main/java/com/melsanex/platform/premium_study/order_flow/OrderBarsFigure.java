/*
 * Paints an order-size heatmap as horizontal bands, one tick high per price, running across the
 * time columns held in the shared OrderHeatmap model, and answers hover hit tests and tooltips for
 * those cells. Each entry point holds model.dataLock while it reads columns. draw fixes the
 * visible price range and visible columns. For each price it then walks from one column holding
 * that price to the next, collecting same-color stretches with addSegment, which paintSegments
 * merges and paintSegment fills. The segment buffers, min/max color index, barInset and background
 * are fields reset in draw and read by the paint helpers, so those helpers rely on draw having set
 * them first.
 */
package com.melsanex.platform.premium_study.order_flow;

import chart.DrawContextImpl;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class OrderBarsFigure extends Figure {

final OrderHeatmap model;

OrderBarsFigure(OrderHeatmap model) {
  this.model = model;
}

@Override
public boolean contains(double x, double y, DrawContext ctx) {
  if (!model.showTooltip) return false;
  synchronized(model.dataLock) {
    DataSeries series = ctx.getDataContext().getDataSeries();
    long ts = ctx.translate2Time(x);
    float value = series.getInstrument().round((float)ctx.translate2Value(y));
    // Columns are searched newest first, and the first one starting at or before the cursor time
    // decides the hit, so a price missing from that column gives false even if an older column
    // holds it.
    Iterable<HeatmapColumn> columns = CommonUtil.reverse(model.columns);
    for(HeatmapColumn column : columns) {
      if (column.startTime > ts) continue;
      return column.indexOfPrice(value) >= 0;
    }
  }
  return false;
}

@Override
public String getPopupMessage(double x, double y, DrawContext ctx) {
  if (!model.showTooltip) return null;
  synchronized(model.dataLock) {
    DataSeries series = ctx.getDataContext().getDataSeries();
    long ts = ctx.translate2Time(x);
    Instrument instrument = series.getInstrument();
    float value = instrument.round((float)ctx.translate2Value(y));
    Iterable<HeatmapColumn> columns = CommonUtil.reverse(model.columns);
    for(HeatmapColumn column : columns) {
      if (column.startTime > ts) continue;
      int index = column.indexOfPrice(value);
      if (index < 0) return null;
      // The size and the ask/bid flag are read at the same slot of the column's parallel arrays.
      return model.get("MSG_SIZE_AT_PRICE", instrument.format(value), Util.formatMMDDYYYYHHMMSS(ts),
          model.get(column.isAsk[index] ? "LBL_ASK" : "LBL_BID"), Util.formatMK(column.sizes[index]));
    }
    return null;
  }
}

int segmentCount = 0;
int paintCount = 0;
double barInset = .5;
/**
 * Per-row segment buffers used over 0..segmentCount-1, holding the start x, the pixel length and
 * the color index; draw grows them and never shrinks them.
 */
double[] segmentStart;
double[] segmentLength;
int[] segmentIndex;
/**
 * Lowest and highest color index added during the current draw, across all rows, which
 * paintSegment uses to scale contrast.
 */
int minIndex, maxIndex;
Color background;

@Override
public void draw(Graphics2D gr, DrawContext ctx) {
  synchronized(model.dataLock) {
    if (model.columns.isEmpty()) return;
    Rectangle bounds = ctx.getBounds();
    double h = ctx.getTickHeight();
    double tickH = ctx.getTickHeight()/2.0;

    DataSeries series = ctx.getDataContext().getDataSeries();
    Instrument instrument = series.getInstrument();

    // A one-tick margin above and below the bounds keeps partly visible edge rows; lastValue is
    // the high price at the top and firstValue the low price at the bottom.
    float lastValue = instrument.round((float)ctx.translate2Value(bounds.getMinY() - h));
    float firstValue = instrument.round((float)ctx.translate2Value(bounds.getMaxY() + h));

    model.cachedMaxSize = 0f;
    paintCount = 0;
    // The visible max size is recomputed only when this price range moves; otherwise the cached
    // visibleMaxSize stays.
    if (lastValue != model.visibleHighPrice || firstValue != model.visibleLowPrice) {
      model.visibleSizes.clear();
      float maxSize = 0;
      for(HeatmapColumn col : model.columns) {
        float res = col.maxSizeInRange(lastValue, firstValue);
        if (maxSize < res) maxSize = res;
      }
      if (!model.maxSizeEnabled && model.maxFilterRatio <= 1) {
        // With the filter on, the max comes from position round(count*ratio)-1 of visibleSizes,
        // clamped to 0; for example 200 sizes and ratio 0.9 give index 179.
        int index =  (int)Math.round(model.visibleSizes.size()*model.maxFilterRatio)-1;
        if (index < 0) index = 0;
        if (index < model.visibleSizes.size()) {
          Object[] arr = model.visibleSizes.toArray(new Float[0]);
          model.cachedVisibleMaxSize = (float)arr[index];
          maxSize = model.cachedVisibleMaxSize;
        }
      }
      model.visibleMaxSize = maxSize;
      model.visibleHighPrice = lastValue;
      model.visibleLowPrice = firstValue;
    }

    long startTime = series.getVisibleStartTime();
    long endTime = series.getVisibleEndTime();

    int firstColumnIndex = -1, lastColumnIndex = -1;
    // Columns are taken to be in ascending startTime order, since the scan stops at the first
    // column past endTime.
    for(int i = 0; i < model.columns.size(); i++) {
      HeatmapColumn col = model.columns.get(i);
      if (col.startTime < startTime) continue;
      if (col.startTime > endTime) break;
      if (firstColumnIndex == -1) firstColumnIndex = i;
      lastColumnIndex = i;
    }
    if (firstColumnIndex < 0) return;
    // Make sure the columns before and after are included.
    if (firstColumnIndex > 0) firstColumnIndex--;
    if (lastColumnIndex < model.columns.size()-1) lastColumnIndex++;

    FXGraphics2D fxGraphics = (FXGraphics2D)gr;
    double barWidth = ctx.getBarWidthAsDouble();
    final float tickSize = (float)instrument.getTickSize();
    double rightX = bounds.getMaxX();
    // Without extend, bands stop one bar width past the x of the series start time; in both cases
    // they never go beyond the right edge.
    if (!model.extend) {
      long lastOffset = series.getStartTime();
      rightX = ctx.translateTimeD(lastOffset)+barWidth;
    }
    if (rightX > bounds.getMaxX()) rightX = bounds.getMaxX();
    barInset = .5;
    background = null;
    // For translucent colors, thin bars get a smaller inset, and an opaque copy of the chart
    // background is painted under each cell so cells do not blend with what lies behind them.
    if (model.alpha < 255) {
      if (barWidth <= .2) barInset = .1;
      else if (barWidth < .3) barInset = .15;
      else if (barWidth < .5) barInset = .2;
      background = ctx.getDefaults().getBackgroundColor();
      if (background != null && background.getAlpha() < 255)
        background = UIUtil.createColor(background.getRed(), background.getGreen(), background.getBlue());
    }

    // totalSize is reused here as each column's x pixel position; it is set for every column
    // through the end of the list because the walk below can follow links past lastColumnIndex.
    for(int i = firstColumnIndex; i < model.columns.size(); i++) {
      HeatmapColumn column = model.columns.get(i);
      column.totalSize = ctx.translateTimeD(column.startTime);
    }

    int bufSize = lastColumnIndex - firstColumnIndex + 1;
    if (segmentStart == null || segmentStart.length < lastColumnIndex-firstColumnIndex + 1) {
      segmentStart = new double[bufSize];
      segmentLength = new double[bufSize];
      segmentIndex = new int[bufSize];
    }
    maxIndex = -1;
    minIndex = -1;
    double currentX = 0;
    currentX = model.columns.get(firstColumnIndex).totalSize;
    float currentValue;
    // Rows go upward from the low price one tick at a time, and each price is re-rounded so float
    // steps stay on the instrument's tick grid.
    for(float startPrice = firstValue; startPrice <= lastValue; startPrice = currentValue + tickSize) {
      currentValue = instrument.round(startPrice);
      int startColumnIndex = -1;
      int priceIndex = -1;

      segmentCount = 0;
      for(int i = firstColumnIndex; i <= lastColumnIndex; i++) {
        priceIndex = model.columns.get(i).indexOfPrice(currentValue);
        if (priceIndex >= 0) {
          startColumnIndex = i;
          break;
        }
      }
      if (startColumnIndex < 0) continue;
      double startY = ((DrawContextImpl)ctx).translatePriceToY(currentValue) - tickH;
      double endY = startY + h;
      double endX = startColumnIndex < 0 ? bounds.getMaxX() : model.columns.get(startColumnIndex).totalSize;
      // When the price first appears after the leftmost column, the nearest older column holding
      // it supplies a stretch from the left column up to that column, so a level carried in from
      // off-screen is still drawn.
      if (startColumnIndex > firstColumnIndex || startColumnIndex < 0) {
        for(int i = firstColumnIndex-1; i >= 0; i--) {
          HeatmapColumn column = model.columns.get(i);
          int index = column.indexOfPrice(currentValue);
          if (index >= 0) {
            int colorIndex = model.toColorIndex(column.sizes[index]);
            addSegment(colorIndex, currentX, endX);
            break;
          }
        }
      }

      boolean paint = false;
      int columnIndex = startColumnIndex;
      HeatmapColumn column = model.columns.get(startColumnIndex);
      short colorIndex = model.toColorIndex(column.sizes[priceIndex]);
      // Follows the chain of columns holding this price. Equal consecutive colors are merged by
      // emitting nothing and setting paint, while a color change closes the stretch at the next
      // column's x.
      while(columnIndex <= lastColumnIndex) {
        linkNext(column, columnIndex, priceIndex);
        if (column.smoothedColors[priceIndex] > 0) {
          short colorIndex2 = column.colorIndices[priceIndex];
          int columnIndex2 = columnIndex + column.smoothedColors[priceIndex];
          HeatmapColumn column2 = model.columns.get(columnIndex2);
          // A cached link can point past the next column's current price arrays, and the walk
          // stops there.
          if (colorIndex2 >= column2.sizes.length) break;

          short colorIndex3 = model.toColorIndex(column2.sizes[colorIndex2]);
          if (colorIndex3 != colorIndex) {
            addSegment(colorIndex, endX, column2.totalSize);
            endX = column2.totalSize;
            paint = false;
          }
          else paint = true;
          columnIndex = columnIndex2;
          column = column2;
          priceIndex = colorIndex2;
          colorIndex = colorIndex3;
        }
        else {
          // No later column holds the price, so the last stretch runs to rightX.
          addSegment(colorIndex, endX, rightX);
          break;
        }
      }
      if (paint)
        addSegment(colorIndex, endX, rightX);
      paintSegments(fxGraphics, startY, endY, rightX);
    }
  }
}

/**
 * Caches per price slot the offset to the next column holding the same price (smoothedColors) and
 * that price's slot there (colorIndices). A nonzero offset is reused; zero means no later column
 * was found, so the search runs again on the next draw, when new columns may exist.
 */
void linkNext(HeatmapColumn column, int columnIndex, int priceIndex) {
  if (column.smoothedColors[priceIndex] > 0) return;
  float price = column.prices[priceIndex];
  for(int i = columnIndex+1; i < model.columns.size(); i++) {
    HeatmapColumn col2 = model.columns.get(i);
    int index = col2.indexOfPrice(price);
    if (index >= 0) {
      column.smoothedColors[priceIndex] = (short)(i-columnIndex);
      column.colorIndices[priceIndex] = (short)index;
      break;
    }
  }
}

void addSegment(int colorIndex, double x1, double x2) {
  // A negative color index adds nothing.
  if (colorIndex < 0) return;
  segmentStart[segmentCount] = x1;
  segmentLength[segmentCount] = x2-x1;
  segmentIndex[segmentCount] = colorIndex;
  if (minIndex == -1 || colorIndex < minIndex) minIndex = colorIndex;
  if (colorIndex > maxIndex) maxIndex = colorIndex;
  segmentCount++;
}

/**
 * Merges stretches into painted runs. Segments of at most 4 px accumulate until the run reaches 10
 * px and take the highest color index within it, while a longer segment flushes any pending run
 * and is painted alone. For lengths 2, 3 and 7, the first two form a 5 px run painted when the 7
 * px one arrives, which is then painted by itself. -9999 marks that no run is open.
 */
void paintSegments(FXGraphics2D gr, double startY, double endY, double rightX) {
  int colorIndex = 0;
  double segmentStart = -9999;
  double segmentLen = 0;
  for(int i = 0; i < segmentCount; i++) {
    int cidx = segmentIndex[i];
    double start = this.segmentStart[i];
    double len = segmentLength[i];
    if (segmentStart == -9999) segmentStart = start;
    boolean gap = len > 4;
    if (gap && segmentLen > 0) {
      paintSegment(gr, colorIndex, segmentStart, segmentLen, startY, endY);
      colorIndex = cidx;
      segmentStart = start;
      segmentLen = len;
    }
    else {
      segmentLen += len;
      if (cidx > colorIndex) colorIndex = cidx;
      if (segmentLen < 10) continue;
    }
    paintSegment(gr, colorIndex, segmentStart, segmentLen, startY, endY);
    segmentLen = 0;
    segmentStart = -9999;
    colorIndex = 0;
  }
  if (segmentLen > 0) paintSegment(gr, colorIndex, segmentStart, segmentLen, startY, endY);

  if (!model.linePath.isEnabled()) return;
  gr.setColor(model.linePath.getColor());
  gr.setStroke(model.linePath.getStroke());
  // The underline starts at the first buffered segment, not at the local segmentStart.
  gr.drawLine(this.segmentStart[0], endY-1, rightX, endY-1);
}

void paintSegment(FXGraphics2D gr, int colorIndex, double segmentStart, double segmentLen, double startY, double endY) {
  paintCount++;
  Color color = model.gradientColors[colorIndex];
  int alpha = model.alpha;
  // Lower color indices fade by their place between minIndex and maxIndex: with contrastRatio 0.5,
  // min 0, max 9 and index 4 the factor is 0.5*5/10 = 0.25, turning alpha 200 into 50, and a cell
  // whose alpha drops below 10 is skipped.
  if (model.contrastRatio < 1 && colorIndex < maxIndex*.9) {
    double cr = model.contrastRatio*((double)(colorIndex-minIndex+1)/(double)(maxIndex-minIndex+1));
    int a = (int)(color.getAlpha() * cr);
    if (a < 10) return;
    color = UIUtil.withAlpha(color, a);
    if (a < alpha) alpha = a;
  }

  double y = startY;
  double h = endY-startY;
  double x = segmentStart;
  // barInset widens each rectangle so that neighbors overlap.
  double w = segmentLen + barInset;
  if (background != null) {
    gr.setColor(background);
    gr.fillRect(x, y, w, h);
  }
  gr.setColor(color);
  gr.fillRect(x, y, w, h);
  // The halo is a taller rectangle at half the possibly faded alpha, reaching smoothRadius above
  // and below the cell.
  if (model.smoothRadius > 0) {
    double y1 = y-model.smoothRadius;
    double y2 = y+h+model.smoothRadius;
    gr.setColor(UIUtil.withAlpha(color, alpha/2));
    gr.fillRect(x, y1, w, y2-y1);
  }
}


}
