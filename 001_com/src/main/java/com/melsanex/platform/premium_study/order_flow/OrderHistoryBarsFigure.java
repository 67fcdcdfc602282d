package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import app.study.ChartRenderContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

class OrderHistoryBarsFigure extends Figure {
   // Per-call state prepared in draw(); used by the segment helpers below.
   double xs[];      // start x for each line segment
   double lengths[]; // length for each line segment
   double barInset = 0.5; // horizontal inset applied to bar width
   int sideIndexes[]; // color level for each line segment
   int segmentCount = 0;
   int barCount = 0;
   int rectCount = 0;
   int levelCount = 0;
   int minIndex, maxIndex; // lowest and highest level drawn this frame
   Color backgroundColor;
   final DepthHeatmapStudy study;

   OrderHistoryBarsFigure(DepthHeatmapStudy study) {
      this.study = Objects.requireNonNull(study);
   }

   @Override
   public boolean contains(double x, double y, DrawContext ctx) {
      if (!study.showDepths) return false;
      synchronized (study.lock) {
         DataSeries series = ctx.getDataContext().getDataSeries();
         long time = ctx.translate2Time(x);
         float price = series.getInstrument().round((float) ctx.translate2Value(y));
         for (DataRequest req : (Iterable<DataRequest>) CommonUtils.reverse(study.requests)) {
            if (req.time > time) continue; // not applicable yet
            return req.indexOfPrice(price) >= 0; // true if we find the index
         }
      }
      return false;
   }

   @Override
   public String getPopupMessage(double x, double y, DrawContext ctx) {
      if (!study.showDepths) return null;
      synchronized (study.lock) {
         DataSeries series = ctx.getDataContext().getDataSeries();
         long time = ctx.translate2Time(x);
         Instrument inst = series.getInstrument();
         float price = inst.round((float) ctx.translate2Value(y));
         for (DataRequest req : (Iterable<DataRequest>) CommonUtils.reverse(study.requests)) {
            if (req.time > time) continue; // not applicable yet
            int idx = req.indexOfPrice(price);
            if (idx < 0) return null;
            return study.get("MSG_SIZE_AT_PRICE", inst.format(price), Util.formatMMDDYYYYHHMMSS(time),
                    study.get(req.asks[idx] ? "LBL_ASK" : "LBL_BID"), Util.formatMK(req.sizes[idx]));
         }
      }
      return null;
   }

   /** Binary-search for the first index in requests whose time is >= target. */
   private int findStartIndex(long target) {
      int lo = 0, hi = study.requests.size();
      while (lo < hi) {
         int mid = (lo + hi) >>> 1;
         if (((DataRequest) study.requests.get(mid)).time < target) lo = mid + 1;
         else hi = mid;
      }
      return lo;
   }

   @Override
   public void draw(Graphics2D g, DrawContext ctx) {
      synchronized (study.lock) {
         if (study.requests.isEmpty()) return;

         Rectangle bounds = ctx.getBounds();
         double tickHeight = ctx.getTickHeight();
         double halfTickHeight = ctx.getTickHeight() / 2.0;

         DataSeries series = ctx.getDataContext().getDataSeries();
         Instrument inst = series.getInstrument();

         // The bounds are widened by one tick on each side so that levels partly outside the view
         // are still drawn; y grows downward, so the top edge maps to the higher price.
         float lastPriceVisible = inst.round((float) ctx.translate2Value(bounds.getMinY() - tickHeight));
         float firstPriceVisible = inst.round((float) ctx.translate2Value(bounds.getMaxY() + tickHeight));

         study.maxSizeSeen = 0;
         barCount = 0;
         rectCount = 0;
         levelCount = 0;
         // Setting these to a value that minIndex and maxIndex never hold forces the first
         // tintColor() call of this frame to clear tintCache.
         cachedMinIndex = cachedMaxIndex = Integer.MIN_VALUE;

         // Scale sizes if needed
         if (firstPriceVisible != study.lastMinPrice || lastPriceVisible != study.lastMaxPrice) {
            study.lastMinPrice = firstPriceVisible;
            study.lastMaxPrice = lastPriceVisible;
            // Only need to do this if scaled sizes
            if (study.scaleSizes) {
               study.sizeList.clear();
               float maxSize = 0f;
               for (DataRequest req : (List<DataRequest>) study.requests) {
                  float size = req.sizeInRange(firstPriceVisible, lastPriceVisible);
                  study.sizeList.add(size);
                  if (size > maxSize) maxSize = size;
               }
               if (!study.sizeLimitPath.isEnabled() && study.sizeFraction <= 1) {
                  // This picks the size at the sizeFraction position, rounded and taken one-based.
                  // For example, 10 sizes and a sizeFraction of 0.8 give index 7, the eighth
                  // entry. An empty sizeList gives index 0, which fails the bounds check and keeps
                  // maxSize.
                  int idx = (int) Math.round(study.sizeList.size() * study.sizeFraction) - 1;
                  if (idx < 0) idx = 0;
                  if (idx < study.sizeList.size()) {
                     Float maxSz = (Float) study.sizeList.stream().skip(idx).findFirst().orElse(null);
                     if (maxSz != null) maxSize = study.maxSize = maxSz;
                  }
               }
               study.displayMax = maxSize;
            }
         }

         long start = series.getVisibleStartTime(); // Start and stop times for series
         long end = series.getVisibleEndTime();

         int startIdx = findStartIndex(start);
         // Searching for end + 1 and stepping back one gives the last request whose time is at or
         // before end; it is -1 when every request is later.
         int endIdx = findStartIndex(end + 1) - 1;
         int first = -1;
         int last = -1;
         if (startIdx < study.requests.size() && endIdx >= startIdx) {
            first = startIdx;
            last = endIdx;
         }
         if (first < 0) {
            if (study.requests.size() <= 0) return;
            // When no request falls inside the visible time range, the newest request is used, so
            // the last known book still extends across the view.
            first = last = study.requests.size() - 1;
         }
         // One request is added on each side of the range so that levels which began before the
         // view, or change just after it, get segments that reach the edges.
         if (first > 0) first--;
         if (last < study.requests.size() - 1) last++;

         FXGraphics2D g2 = (FXGraphics2D) g;
         double barWidth = ctx.getBarWidthAsDouble();
         float tickSize = (float) inst.getTickSize();
         double endX = bounds.getMaxX();
         if (!study.extendToEnd) { // only draw to end of first bar
            // The end of the first bar of the series is used as the stopping point; it is still
            // clamped to the chart bounds below.
            endX = ctx.translateTimeD(series.getStartTime()) + ctx.getBarWidthAt(series.getStartTime());
         }
         if (endX > bounds.getMaxX()) endX = bounds.getMaxX();

         // Use a smaller inset for narrow bars when drawing translucent or faded colors.
         barInset = 0.5;
         backgroundColor = null;
         if (study.alpha < 255 || study.fade < 1.0) {
            if (barWidth <= 0.2) barInset = 0.1;
            else if (barWidth < 0.3) barInset = 0.15;
            else if (barWidth < 0.5) barInset = 0.2;

            // Blend level colors against an opaque copy of the background color when one is available.
            backgroundColor = ctx.getDefaults().getBackgroundColor();
            if (backgroundColor != null && backgroundColor.getAlpha() < 255)
               backgroundColor = UIUtil.toColor(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
         }


         // Update the x coordinates of each request
         for (int pass = 0; pass < 4; pass++) {
            long geomGen = ctx.getGeomGen();
            for (int i = first; i <= last; i++) {
               DataRequest req = (DataRequest) study.requests.get(i);
               req.x = ctx.translateTimeD(req.time);
            }
            if (ctx.getGeomGen() == geomGen) break;
         }

         // This is sized for one segment per request in range plus a lookback segment. The arrays
         // only grow and are reused between frames.
         int maxDrawingSegments = last - first + 2;
         if (xs == null || xs.length < maxDrawingSegments) {
            xs = new double[maxDrawingSegments]; // Max possible segments to draw for a given price level
            lengths = new double[maxDrawingSegments]; // Length of each segment
            sideIndexes = new int[maxDrawingSegments]; // Level associated with each segment
         }

         maxIndex = -1;
         minIndex = -1;

         // Iterate and draw each price level
         double currentX = ((DataRequest) study.requests.get(first)).x;
         // Rounding on each step keeps the float sum from drifting off the tick grid as tickSize
         // is added again and again.
         for (float price = firstPriceVisible; price <= lastPriceVisible; price += tickSize) {
            price = inst.round(price);
            levelCount++;

            // Locate a starting request at this price
            int reqIdx = -1;
            int index = -1;
            segmentCount = 0;
            for (int i = first; i <= last; i++) {
               DataRequest req = (DataRequest) study.requests.get(i);
               index = req.indexOfPrice(price);
               if (index >= 0) {
                  reqIdx = i;
                  break;
               }
            }
            if (reqIdx < 0) continue;

            // Have a starting request for this level
            final double y = ((ChartRenderContext) ctx).valueToY(price) - halfTickHeight;
            final double height = y + tickHeight;
            double endSegX = (reqIdx < 0 ? bounds.getMaxX() : ((DataRequest) study.requests.get(reqIdx)).x);
            // The level first appears after the first request, so an earlier request that carries
            // the price may colour the span from the range start up to here. The search starts
            // below first, because first through reqIdx - 1 were already shown not to contain the
            // price.
            if (reqIdx > first) { // Need to go back to look for a change in value prior to current
               for (int i = first - 1; i >= 0; i--) { // - 1 because we already checked from first on
                  DataRequest req = (DataRequest) study.requests.get(i);
                  int ix = req.indexOfPrice(price);
                  if (ix >= 0) {
                     int colorIdx = study.colorIndexFor(req.sizes[ix]);
                     addSegment(colorIdx, currentX, endSegX);
                     break;
                  }
               }
            }
            boolean added = false;
            short colorIndex = study.colorIndexFor(((DataRequest) study.requests.get(reqIdx)).sizes[index]);
            // Each pass follows the cached link (runLengths, nextSides) to the next request that
            // quotes this price. Runs of the same colour are joined into one segment.
            for (DataRequest req = (DataRequest) study.requests.get(reqIdx); reqIdx <= last; req = (DataRequest) study.requests.get(reqIdx)) {
               // Identify the next request and index based on current index and request
               linkLevel(req, reqIdx, index);
               // A run length of zero, even after linkLevel(), means no later request quotes this
               // price, so the level extends to endX.
               if (req.runLengths[index] <= 0) {
                  // Reached the end of the level and have a colored segment
                  addSegment(colorIndex, endSegX, endX);
                  added = false;
                  break;
               }
               // We have a next request index
               short nxtIdx = req.nextSides[index];
               int nextReqIdx = reqIdx + req.runLengths[index];
               DataRequest nextReq = (DataRequest) study.requests.get(nextReqIdx);
               short prevColorIdx = colorIndex;
               if (nxtIdx >= nextReq.sizes.length) {
                  break;
               }
               // Get color for new segment
               colorIndex = study.colorIndexFor(nextReq.sizes[nxtIdx]);

               // Have a color for the next segment
               double nextX = nextReqIdx <= last ? nextReq.x : ctx.translateTimeD(nextReq.time);
               if (colorIndex != prevColorIdx) {
                  addSegment(prevColorIdx, endSegX, nextX);
                  endSegX = nextX;
                  added = false;
               }
               else added = true;
               // Reset reqIdx and index
               reqIdx = nextReqIdx;
               index = nxtIdx;
            }
            if (added) addSegment(colorIndex, endSegX, endX);

            drawSegments(g2, y, height, endX);
         }
      }
   }

   /**
    * This lazily caches, on req, the distance to the next request that holds req.prices[levelIdx]
    * and the index of that price within it. A run length above zero marks the link as resolved. If
    * no later request matches, nothing is stored, and the search repeats on the next call.
    */
   void linkLevel(DataRequest req, int reqIdx, int levelIdx) {
      if (req.runLengths[levelIdx] > 0) return; // Pointer established, short-circuit
      float price = req.prices[levelIdx]; // Search forward for a request with this price
      int nextReq = -1;
      int nr = -1;
      for (int i = reqIdx + 1; i < study.requests.size(); i++) {
         nextReq = ((DataRequest) study.requests.get(i)).indexOfPrice(price);
         if (nextReq >= 0) {
            nr = i;
            break;
         }
      }
      if (nextReq >= 0) {
         // The distance is stored as a short, so a gap of more than 32767 requests would wrap
         // around.
         req.runLengths[levelIdx] = (short) (nr - reqIdx);
         req.nextSides[levelIdx] = (short) nextReq;
      }
   }

   void addSegment(int levelIdx, double startX, double endX) {
      // A negative colour index means the size maps to no colour, so no segment is recorded.
      if (levelIdx < 0) return;
      xs[segmentCount] = startX;
      lengths[segmentCount] = endX - startX;
      sideIndexes[segmentCount] = levelIdx;
      if (minIndex == -1 || levelIdx < minIndex) minIndex = levelIdx;
      if (levelIdx > maxIndex) maxIndex = levelIdx;
      segmentCount++;
   }

   void drawSegments(FXGraphics2D g, double y1, double y2, double maxX) {
      // Short segments are merged and drawn with the highest level among them
      double startX = -9999;
      int maxOutIdx = 0;
      double maxLength = 0.0;

      for (int i = 0; i < segmentCount; i++) {
         int inIdx = sideIndexes[i];
         double inX = xs[i];
         double inLength = lengths[i];
         if (startX == -9999) startX = inX;

         // A segment longer than 4 px ends the current merge: the merged run is drawn first, then
         // the long segment starts a run of its own.
         if (inLength > 4 && maxLength > 0) {
            // Draw the accumulated segment
            drawBar(g, maxOutIdx, startX, maxLength, y1, y2);

            // Continue with new segment, drawn below without merging
            startX = inX;
            maxLength = inLength;
            maxOutIdx = inIdx;
         }
         else {
            // Handle merging
            maxLength += inLength;
            if (inIdx > maxOutIdx) maxOutIdx = inIdx;
            if (maxLength < 10) continue; // continue merging
         }

         drawBar(g, maxOutIdx, startX, maxLength, y1, y2);

         // Reset
         maxLength = 0;
         maxOutIdx = 0;
         startX = -9999;
      }
      if (startX != -9999 && maxLength > 0) {
         drawBar(g, maxOutIdx, startX, maxLength, y1, y2);
      }
      if (segmentCount != 0 && study.linePath.isEnabled()) {
         g.setColor(study.linePath.getColor());
         g.setStroke(study.linePath.getStroke());
         // The line runs from the first segment of the level to maxX, one pixel above the bottom
         // edge of the bar.
         g.drawLine(xs[0], y2 - 1, maxX, y2 - 1);
      }
   }

   /** Per-level cache of the opaque color blended against the background.
    *  Lazily sized to match study.levelColors and cleared whenever [minIndex, maxIndex] changes. */
   private Color[] tintCache;
   private int cachedMinIndex = Integer.MIN_VALUE;
   private int cachedMaxIndex = Integer.MIN_VALUE;

   private Color tintColor(int idx, Color base) {
      if (tintCache == null || tintCache.length < study.levelColors.length)
         tintCache = new Color[study.levelColors.length];
      // Blended colours depend on the [minIndex, maxIndex] range, because that range drives the
      // fade, so the cache is cleared whenever the range changes.
      if (cachedMinIndex != minIndex || cachedMaxIndex != maxIndex) {
         Arrays.fill(tintCache, null);
         cachedMinIndex = minIndex;
         cachedMaxIndex = maxIndex;
      }
      Color c = tintCache[idx];
      if (c != null) return c;
      int baseAlpha = base.getAlpha();
      if (baseAlpha >= 255) {
         // Opaque color needs no blending
         tintCache[idx] = base;
         return base;
      }
      // This is standard alpha compositing over an opaque background. For example, alpha 128 with
      // red 200 over a background red of 0 gives round(200 × 0.502) = 100.
      double alpha = baseAlpha / 255.0;
      double back = 1.0 - alpha;
      c = UIUtil.toColor(
              (int) Math.round(base.getRed() * alpha + backgroundColor.getRed() * back),
              (int) Math.round(base.getGreen() * alpha + backgroundColor.getGreen() * back),
              (int) Math.round(base.getBlue() * alpha + backgroundColor.getBlue() * back));
      tintCache[idx] = c;
      return c;
   }

   void drawBar(FXGraphics2D g, int levelIdx, double x, double length, double y1, double y2) {
      barCount++;
      Color c = study.levelColors[levelIdx];
      // Fade lower levels
      int alpha = study.alpha;
      // Fading applies only to levels below 90% of maxIndex. The multiplier grows linearly from
      // the lowest drawn level toward the highest, then is scaled by fade.
      if (study.fade < 1.0 && levelIdx < maxIndex * 0.9) {
         double mult = study.fade * ((levelIdx - minIndex + 1d) / (maxIndex - minIndex + 1d));
         int a = (int) (c.getAlpha() * mult);
         // A bar whose faded alpha falls below 10 would be nearly invisible, so it is skipped
         // entirely.
         if (a < 10) return;
         c = UIUtil.withAlpha(c, a);
         if (a < alpha) alpha = a; // Outline uses the faded alpha
      }
      // The inset widens each bar slightly so that adjacent bars overlap and no hairline gaps
      // show.
      double width = length + barInset;
      // With a background color, use the blended opaque color for this level.
      g.setColor(backgroundColor != null ? tintColor(levelIdx, c) : c);
      g.fillRect(x, y1, width, y2 - y1);
      rectCount++;
      if (study.outlineWidth > 0) {
         // The outline is a second, taller fill drawn at half alpha, extended by outlineWidth
         // above and below the bar.
         y1 -= study.outlineWidth;
         y2 += study.outlineWidth;
         g.setColor(UIUtil.withAlpha(c, alpha / 2));
         g.fillRect(x, y1, width, y2 - y1);
         rectCount++;
      }
   }
}
