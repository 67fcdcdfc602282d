/*
 * Converts between time and horizontal pixel position on a chart's time axis, and draws the axis,
 * its grid lines and its navigation bar. update() takes the loaded bar list and view indices and
 * recomputes the bar duration, the visible time and price range, and the projected bar start times
 * before the first bar (leadingTimes) and after the last bar (customTimes). It then either
 * rebuilds or shifts the tick labels and grid lines. toPixel/timeToPixelOffset and
 * toTime/timeToIndexFloat/startTimeAtIndex convert through a fractional bar index, and they honour
 * per-series bar widths registered with setValue, which applyPending folds into a layout outside
 * suspend/resume. Pixel results are cached in xCache, which is replaced whenever bars, widths or
 * offsets change.
 */
package com.melsanex.platform.ui.draw.graph;

import bars.Bar2;
import chart.ChartTransform;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ShapeUtil;
import com.melsanex.common.util.TimeList;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.TimeMethod;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.TradingHours.StartEndTimes;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BtnState;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.RollDate;
import com.melsanex.platform.service.RollDates;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.CGSettings.ContractLoc;
import com.melsanex.platform.ui.util.TextLayout;
import app.bars.DataContext2;
import app.info.FontColorValue;
import app.license.AppSettings;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import org.eclipse.collections.api.block.procedure.primitive.LongProcedure;
import org.eclipse.collections.api.map.primitive.MutableLongDoubleMap;
import org.eclipse.collections.api.map.primitive.MutableLongObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongDoubleHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongObjectHashMap;

public class TimeAxis implements ChartTransform, Destroyable {
  /**
   * Shared across all instances; SimpleDateFormat holds mutable state, so these are only used
   * through formatWithZone, which locks each one while setting its zone and formatting.
   */
  static DateFormat monthYearFormat = new SimpleDateFormat("MM-yyyy");
  static DateFormat yearFormat = new SimpleDateFormat("yyyy");
  static DateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
  static DateFormat monthNameFormat = new SimpleDateFormat("MMM");
  static DateFormat monthNameYearFormat = new SimpleDateFormat("MMM-yyyy");
  static DateFormat fullDateFormat = new SimpleDateFormat("MM-dd-yyyy");

  static DateFormat hourMinuteFormat = new SimpleDateFormat("H:mm");
  static DateFormat hourMinuteSecondFormat = new SimpleDateFormat("H:mm:ss");
  static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd H:mm");
  static DateFormat monthDayTimeSecondFormat = new SimpleDateFormat("MM-dd H:mm:ss");
  static DateFormat fullDateTimeFormat = new SimpleDateFormat("MM-dd-yyyy H:mm");
  static DateFormat fullDateTimeSecondFormat = new SimpleDateFormat("MM-dd-yyyy H:mm:ss");



  /**
   * Sets the zone on every call under the formatter's lock, because another caller may have left a
   * different zone on the same shared instance.
   */
  static String formatWithZone(DateFormat sdf, TimeZone tz, long time) {
    synchronized(sdf) {
      sdf.setTimeZone(tz);
      return sdf.format(new Date(time));
    }
  }


  //========================== Fields ===========================================
  ChartSettings host;
  /**
   * Treated throughout as ordered by start time: index 0 is the earliest bar and getLast the most
   * recent, which the index and time conversions rely on.
   */
  private List bars = new ArrayList(); // the current list of bars on the chart
  private BarSize barSize = BarSize.getBarSize(15);
  /**
   * Holds the host's exchange-calendar flag from the previous update; a change forces customTimes
   * to be rebuilt, since trading-hour checks depend on it.
   */
  private boolean previousFlag = false;
  private long customTimes[] = new long[0]; // list of plotable bar start times that come after the last bar
  /**
   * Filled in ascending order by buildLeadingTimes, so the last entry is the projected bar start
   * just before the first loaded bar; negative bar indices count back from its end.
   */
  private long leadingTimes[] = new long[0]; // list of plotable bar start times that come before the first bar

  /**
   * Bar start times that the navigation bar spreads across its width; ticksForView rebuilds it
   * only when it no longer covers the view or the latest bar.
   */
  private final TimeList tickCache = new TimeList();

  /**
   * Position of the axis in chart coordinates; paint translates to its origin, so most drawing
   * below is in axis-local coordinates.
   */
  Rectangle2D bounds = UIUtil.newRect(0, 0, 0, 0);
  private Rectangle2D leftArrowRect = UIUtil.newRect(0, 0, 0, 0);
  private Rectangle2D rightArrowRect = UIUtil.newRect(0, 0, 0, 0);
  private BtnState leftButtonState = BtnState.NORMAL;
  private BtnState rightButtonState = BtnState.NORMAL;
  
  /**
   * ToolbarPanel labels kept in time order by addTickLines; shiftLabels moves their x, left and
   * right edges when the chart pans without a rebuild.
   */
  private List tickLabels = new ArrayList();

  private List gridLines = new ArrayList();
  private List rollLabels = new ArrayList();
  private List lineMarkers = new ArrayList();
  private List shadeRanges = new ArrayList();

  private int firstIndex = 0; // first visible bar on the chart
  private int currentIndex = 0; // most recent visible bar on the chart

  /**
   * startTime is the start of the first visible bar and endTime the end of the bar at the right
   * edge, both set in update.
   */
  private long startTime = 0;
  private long previousStartTime = 0;
  private long endTime = 0;
  /**
   * Fixed bar size in milliseconds, or for variable-size bars the median duration of recent bars;
   * used to extrapolate times beyond loaded and projected bars.
   */
  private long barSizeMillis = 0;

  /**
   * Price range of the visible bars from the last update; stays at 0..10 when no bar is visible.
   */
  private double minPrice = 0;
  private double maxPrice = 10;

  /**
   * Holds seconds per pixel, set by recalcScale as bar seconds divided by bar width; only the
   * daily-linear conversions use it.
   */
  private double secondsPerBar = 0;
  private double pixelOffset = 0; // number of pixels the first bar is offset from the left side

  private double barWidth;

  /**
   * Maps a time, rounded to granularity, to its pixel position; replaced instead of cleared, and
   * toPixel locks on the current map object.
   */
  private MutableLongDoubleMap xCache = new LongDoubleHashMap().asSynchronized();
  /**
   * A value of 1 means times are cached exactly; recalcScale resets it to 1.
   */
  private long granularity = 1;

  /**
   * Insertion-ordered, so the hit tests below return the earliest-added label that matches.
   */
  private final Map indicatorMap = Collections.synchronizedMap(new LinkedHashMap());
  /**
   * TextLayout per label string, so repeated tick labels reuse their measured layout.
   */
  private final Map labelCache = Collections.synchronizedMap(new LinkedHashMap());

  private boolean crosshairHidden = false;
  private boolean dragging = false;
  private boolean rollRunning = false;
  /**
   * Set by startDrag; while it is set, update keeps existing variable-size ticks and buildLines
   * tries to reuse the current labels.
   */
  private boolean pendingRefresh = false;
  /**
   * Set by update when the bar count or bar width changes, so finishDrag knows a full rebuild was
   * deferred during the drag.
   */
  private boolean needsRebuild;

  //============================= Methods =====================================
  /**
   * Constructs an empty TimeAxis
   */
  public TimeAxis(ChartSettings host) {
    // The bar width is copied here and again on each update, so later changes on the host take
    // effect only through update.
    this.host = host;
    barWidth = host.getBarWidth();
    axisTextStyle = new TextStyle(AppSettings.getTimeAxisFont(), host.getTheme().AXIS_TEXT);
  }

  /**
   * A new map is created so the old values cannot be reused; toPixel then locks the new object.
   */
  private void resetXCache() {
    xCache = new LongDoubleHashMap().asSynchronized();
  }

  public BarSize getBarSize() {
    return barSize;
  }

  private double textWidth(final String txt) {
    return AppSettings.getTimeAxisStyle().strWidth(txt);
  }

  public Rectangle2D getBounds() {
    return bounds;
  }

  /**
   * The two navigation arrows sit in the bottom-left corner, each 20 wide and 14 high, the right
   * one just after the left one.
   */
  public void setBounds(Rectangle2D bounds) {
    this.bounds = bounds;
    leftArrowRect = rect(bounds.getX(), bounds.getMaxY()-14, 20, 14);
    rightArrowRect = rect(bounds.getX()+20, bounds.getMaxY()-14, 20, 14);
  }

  /**
   * Null when no custom widths exist; otherwise covers bar indices startIndex..endIndex inclusive,
   * with one width per bar (-1 meaning the default width) and offset holding the pixel position of
   * firstIndex.
   */
  CustomBarLayout customBars = null;

  /**
   * Set by setValue and removeCustomWidths, and cleared by computeCustomBarWidths; no layout
   * change happens until applyPending runs.
   */
  boolean dirty = false;
  int suspendCount = 0;

  /**
   * Calls nest: each suspend needs a matching resume before applyPending will act.
   */
  public void suspend() {
    suspendCount++;
  }

  /**
   * The count is clamped at zero so extra resume calls cannot push it negative; pending width
   * changes are then applied at once if nothing else is suspended.
   */
  public void resume() {
    suspendCount--;
    if (suspendCount < 0) suspendCount = 0;
    applyPending();
  }

  /**
   * Rebuilds the custom-width layout and re-anchors the view on the same bar; returns false and
   * changes nothing while clean or suspended.
   */
  public boolean applyPending() {
    if (dirty && suspendCount <= 0) {
      double offset = 0;
      CompositeGraph graph = host.getGraph();
      // Add offset to retain the same scroll position temporarily until we can actually pan there
      if (isAtLastBar() && !getBars().isEmpty()) offset = graph.getPlot().getBounds().getMaxX() - toPixel(((Bar2) getBars().getLast()).getEndTime());
      computeCustomBarWidths();
      graph.getPlot().invalidate();
      // Recomputed because computeCustomBarWidths may have replaced the layout, which changes
      // where firstIndex lies in pixels.
      if (customBars != null) customBars.offset = customBarsOffset();
      long time = graph.getScrollTime();
      // Re-anchors on the start of the current bar when it is in range; otherwise the graph's own
      // scroll time is kept.
      if (!bars.isEmpty() && currentIndex >= 0 && currentIndex < bars.size()) time = ((Bar2)bars.get(currentIndex)).getStartTime();
      graph.setView(0, host.getBarWidth(), time, offset, true);
      return true;
    }
    return false;
  }

  /**
   * Pixel distance from bar index 0 to firstIndex, summing custom widths where the layout lies
   * before firstIndex. Example with barWidth 10 and a layout at indices 2..4 with widths
   * [20,-1,30]: firstIndex 7 gives 20+20+10+30 plus 2 more bars of 10 = 100; firstIndex 4 gives
   * 20+20+10 = 50.
   */
  double customBarsOffset() {
    CustomBarLayout cb = customBars;
    int firstIndex = this.firstIndex;
    if (cb != null && cb.startIndex < firstIndex) {
      double lastOffset = cb.startIndex*barWidth;
      if (firstIndex > cb.endIndex+1) {
        for (double d : cb.widths) {
          if (d == -1) d = barWidth;
          lastOffset += d;
        }
        return lastOffset + (firstIndex-(cb.endIndex+1))*barWidth;
      }
      int count = firstIndex-cb.startIndex;
      for (int i = 0; i < count; i++) {
        double d = cb.widths[i];
        if (d == -1) d = barWidth;
        lastOffset += d;
      }
      return lastOffset;
    }
    // With no layout, or a layout starting at or after firstIndex, every bar before firstIndex has
    // the default width.
    return firstIndex*barWidth;
  }

  /**
   * Replacing the layout invalidates every cached pixel, so the cache is reset before lines are
   * rebuilt and the graph refreshed; passing the current layout again does nothing.
   */
  private void setCustomBars(CustomBarLayout cb) {
    if (cb == customBars) return;
    customBars = cb;
    resetXCache();
    buildLines(true);
    host.getGraph().refresh(true, false);
  }
  
  /**
   * Collects every bar start time that has a width in any series, maps the earliest and latest to
   * bar indices, and stores one width per bar in between, taking the largest across series, or -1
   * where none is set.
   */
  private void computeCustomBarWidths() {
    // Cleared before reading the widths, so a setValue that lands during the rebuild marks the
    // layout dirty again.
    dirty = false; // clear dirty flag

    TreeSet set = new TreeSet();
    synchronized(customWidths) {
      if (customWidths.isEmpty()) {
        setCustomBars(null);
        return;
      }

      // Keys are copied into the sorted set under the lock, so the rest of the method works on a
      // snapshot.
      for (MutableLongDoubleMap m : (Collection<MutableLongDoubleMap>)(Collection)customWidths.values()) m.forEachKey((LongProcedure & Serializable)time -> set.add(time));
    }
    if (set.isEmpty()) {
      setCustomBars(null);
      return;
    }

    Long startTime = (Long)set.first();
    while(startTime == null && !set.isEmpty()) {
      set.removeFirst();
      startTime = (Long)set.first();
    }
    Long endTime = (Long)set.last();
    while(endTime == null && !set.isEmpty()) {
      set.removeLast();
      startTime = (Long)set.last();
    }
    if (startTime == null || endTime == null) {
      setCustomBars(null);
      return;
    }

    // Fractional indices are truncated, so a time between two bars maps to the earlier bar.
    int startIndex = (int)timeToIndexFloat(startTime);
    int endIndex = (int)timeToIndexFloat(endTime);
    if (endIndex < startIndex) {
      System.err.println("computeCustomBarWidths() endIndex < startIndex! "+CommonUtil.toDateString(startTime)+" - "+CommonUtil.toDateString(endTime));
      setCustomBars(null);
      return;
    }
        
    // One slot per bar in the inclusive range; for example startIndex 10 and endIndex 12 give 3
    // slots.
    double widths[] = new double[endIndex-startIndex+1];

    for (int i = 0; i < widths.length; i++) {
      // maxValueAt returns -1 when no series sets a width here, which matches the -1 default-width
      // marker used by the layout readers.
      widths[i] = maxValueAt(startTimeAtIndex(i+startIndex));
    }

    // Initialize the CustomBarLayout
    CustomBarLayout cb = new CustomBarLayout();
    cb.startIndex = startIndex;
    cb.endIndex = endIndex;
    cb.widths = widths;
    setCustomBars(cb);
  }
  
  /**
   * Width a bar at this index would get: the largest positive width any series set for its start
   * time, otherwise the default bar width.
   */
  double valueAtIndex(int index) {
    long time = startTimeAtIndex(index);
    double best = -1;
    synchronized(customWidths) {
      for (MutableLongDoubleMap m : (Collection<MutableLongDoubleMap>)(Collection)customWidths.values()) {
        double d = m.getIfAbsent(time, Double.NaN);
        if (Double.isNaN(d)) continue;
        if (d > best) best = d;
      }
      return best <= 0 ? barWidth : best;
    }
  }

  /**
   * Maps a series id to that series' map from bar start time to width.
   */
  private MutableLongObjectMap customWidths = new LongObjectHashMap().asSynchronized();

  /**
   * A width of zero or less removes the entry; setting a missing entry to zero or less, or setting
   * an equal value, returns before the dirty flag is set, so no layout rebuild is triggered.
   */
  public void setValue(long barStart, long seriesId, double width) {
    synchronized(customWidths) {
      MutableLongDoubleMap map = (MutableLongDoubleMap)customWidths.get(seriesId);
      if (map == null) customWidths.put(seriesId, map = new LongDoubleHashMap().asSynchronized());
      double prevVal = map.getIfAbsent(barStart, Double.NaN);
      if (Double.isNaN(prevVal) && width <= 0) return;
      if (CommonUtil.isEqual(prevVal, width)) return;
      if (width <= 0) map.remove(barStart);
      else map.put(barStart, width);
    }
    dirty = true;
  }

  /**
   * Returns -1 when no series has a width at this time, unlike valueAt, which falls back to the
   * default bar width.
   */
  public double maxValueAt(long time) {
    double best = -1;
    synchronized(customWidths) {
      for (MutableLongDoubleMap m : (Collection<MutableLongDoubleMap>)(Collection)customWidths.values()) {
        double d = m.getIfAbsent(time, Double.NaN);
        if (Double.isNaN(d)) continue;
        if (d > best) best = d;
      }
    }
    return best;
  }

  /**
   * A seriesId of -1 asks for the largest width across all series (which may be -1); an unknown
   * series or time gives the default bar width.
   */
  public double valueAt(long time, long seriesId) {
    synchronized(customWidths) {
      if (seriesId == -1) return maxValueAt(time);
      MutableLongDoubleMap map = (MutableLongDoubleMap)customWidths.get(seriesId);
      if (map == null) return barWidth;
      double d = map.getIfAbsent(time, Double.NaN);
      return Double.isNaN(d) ? barWidth : d;
    }
  }

  public boolean hasCustomBars() {
    return customBars != null;
  }

  /**
   * Marks the layout dirty only when the series had widths; applyPending then rebuilds without
   * them.
   */
  public boolean removeCustomWidths(long seriesId) {
    synchronized(customWidths) {
      if (!customWidths.containsKey(seriesId)) return false;
      customWidths.remove(seriesId);
    }
    dirty = true;
    return true;
  }

  

  public double getWidth2() { return bounds.getWidth(); }
  public double getY() { return bounds.getY(); }
  public double getX() { return bounds.getX(); }
  public double getHeight2() { return bounds.getHeight(); }
  public boolean contains(Point2D pt) { return bounds.contains(pt); }
  /**
   * Returns the width of each bar.
   */
  public double getBarWidth() { return barWidth; }

  /**
   * Returns the number of seconds per pixel
   */
  public double getSecondsPerBar() { return secondsPerBar; }

  public double getPixelOffset() { return pixelOffset; }

  
  public void addLine(long time, LineInfo info) {
    lineMarkers.add(new LineMarker(this, info.getStroke(), info.getLineColor(), 0, time));
  }

  /**
   * Returns the first label in insertion order whose horizontal extent contains x, or null.
   */
  public IndicatorLabel indicatorAt(double x) {
    for (Iterator it = indicatorMap.values().iterator(); it.hasNext();) {
      IndicatorLabel i = (IndicatorLabel)it.next();
      if (i.containsX(x)) return i;
    }
    return null;
  }

  public IndicatorLabel clickableIndicatorAt(double x) {
    for (Iterator it = indicatorMap.values().iterator(); it.hasNext();) {
      IndicatorLabel i = (IndicatorLabel)it.next();
      if (i.containsX(x) && i.isClickable()) return i;
    }
    return null;
  }


  public IndicatorLabel getIndicator(String key) { return (IndicatorLabel)indicatorMap.get(key); }

  /**
   * Returns the bar start times that the navigation bar maps across, reusing the cache while it is
   * clean, large enough for the bars from firstIndex on, and ends with the latest bar's start.
   * Otherwise it takes a count from 24 times the graph's bar count and the bars from firstIndex.
   * For example, with 1000 bars and a count of 1200, i is -201, so the last 202 leading times are
   * added before all 1000 bar starts.
   */
  TimeList ticksForView() {
    
    int viewCount = bars.size()-firstIndex;
    // Rebuild tickForView only if cache is dirty or viewCount is larger than the cached value, or there is a new bar
    if (!tickCache.isDirty() && viewCount <= tickCache.size() && (CommonUtil.isEmpty(bars) || ((Bar2)bars.getLast()).getStartTime() == tickCache.last())) return tickCache;
    

    // We will always preload at least as many ticks as would fit on the screen since
    // that is the maximum that can appear on the screen for a view.
    int barCount = host.getGraph().getBarCount();
    int end = maxOf(new int[] {barCount*24, viewCount});

    tickCache.clear();

    // A negative start means more ticks were requested than bars are loaded, and the shortfall is
    // taken from the end of leadingTimes.
    int i = bars.size()-end-1;

    // Note, we currently display one bar past the end of the chart so we
    // subtract 1 from end to show this additional tick even if there's no bar

    if (i < 0) {
      int idx = leadingTimes.length + i - 1;
      if (idx < 0) idx = 0;
      for (int j = idx; j < leadingTimes.length; j++)
        tickCache.add(leadingTimes[j]);
      i = 0;
    }

    for (; i < bars.size(); i++)
      tickCache.add(((Bar2)bars.get(i)).getStartTime());

    return tickCache;
  }

  double timeToX(long time) { return timeToX(time, ticksForView()); }


  /**
   * Maps a time to its position in the navigation bar in proportion to its tick index, after a
   * 40-pixel left pad. Example: width 440, 1000 ticks, tick 500 gives 40 + 0.5*400 = 240. Times
   * after the last bar go to the full width, and times not found give the pad.
   */
  double timeToX(long time, TimeList ticks) {
    if (time > ((Bar2)bars.getLast()).getStartTime()) {
      return getWidth2();
    }
    int pad = 40;
    double width = bounds.getWidth();
    int idx = TimeFormat.indexOf(ticks, time);
    if (idx < 0) return pad;
    double x = pad + idx/(double)ticks.size() * (width-pad);
    if (x > width) x = width;
    return x;
  }

  /**
   * Inverse of timeToX, measured from the axis's left edge plus the 40-pixel pad and rounded to
   * the nearest tick. Example: 240 pixels past the left edge on a 440-wide axis with 1000 ticks
   * gives round(200/400*1000) = tick 500; positions outside are clamped to the first or last tick.
   */
  long xToTime(double x) {
    TimeList ticks = ticksForView();
    int barIndex = (int)Math.round( ((x-(bounds.getX()+40.0))/(getWidth2()-40.0)) * ticks.size());
    if (barIndex < 0) return ticks.get(0);
    if (barIndex >= ticks.size()) return ticks.last();
    int idx = barIndex;
    return ticks.get(idx);
  }

  public boolean isTimeNavEnabled() {
    return !CommonUtil.isEmpty(bars) && PlatformSettings.getChartSettingsV7().isShowTimeNav() && !host.isMinimal();
  }

  /**
   * startDrag and finishDrag bracket a drag: during it update defers full tick rebuilds, and
   * finishDrag rebuilds once only if update flagged a change.
   */
  public void startDrag() {
    pendingRefresh = true;
    needsRebuild = false;
  }

  public void finishDrag() {
    if (!pendingRefresh || !needsRebuild) return;
    needsRebuild = false;
    pendingRefresh = false;
    buildLines(true);
  }

  private double dragStartX = -1;
  /**
   * Ignored while a previous scroll is still running, so drags do not queue overlapping scrolls;
   * the drag starts at the navigation-bar position of the first visible bar.
   */
  public void beginDrag(Point2D startPt) {
    if (scrollFuture != null && !scrollFuture.isDone()) return;
    dragging = true;
    dragStartX = timeToX(getStartTime());
    scrollFuture = null;
  }
  
  /**
   * The point's x is treated as a change since the last call, and is added to the running
   * navigation-bar position.
   */
  public void dragBy(Point2D pt) {
    if (!dragging) return;
    dragStartX += pt.getX();
    scrollToX(dragStartX);

    // Finally, repaint
    host.getGraph().repaint();
  }

  CompletableFuture scrollFuture = null;
  /**
   * If a scroll is still pending, the final scroll is chained after it so the last drag position
   * wins.
   */
  public void endDrag(Point2D endPt) {
    dragging = false;
    if (scrollFuture != null && !scrollFuture.isDone()) scrollFuture.thenRun(() -> scrollToX(dragStartX));
    else scrollToX(dragStartX);
  }

  /**
   * Scrolls the chart so that the given x pixel value is the location of the
   * current time.
   * @param x A pixel offset relative to the start of the chart area.
   */
  private void scrollToX(double x) {
    // Converts the navigation-bar position to a time and scrolls there; the future is kept only
    // while still pending, so beginDrag can refuse to start until it finishes.
    CompositeGraph graph = host.getGraph();
    long time = xToTime(x);
    if (graph != null && time != -1) {
      CompletableFuture future = graph.scrollTo(time).thenRun(() -> graph.update(true, false));
      if (!future.isDone() && !future.isCompletedExceptionally()) scrollFuture = future;
    }
  }

  /**
   * Repaints only when the state actually changes.
   */
  public void setLeftButtonState(BtnState state) { if (state == leftButtonState) return; leftButtonState = state; host.getGraph().repaint(); }
  public void setRightButtonState(BtnState state) { if (state == rightButtonState) return; rightButtonState = state; host.getGraph().repaint(); }

  /**
   * Scroll by the full axis width: positive to go back, negative to go forward.
   */
  public void scrollBack() {
    host.getGraph().scroll(scrollDelta(bounds.getWidth(), 0));
  }
  public void scrollForward() {
    host.getGraph().scroll(scrollDelta(-bounds.getWidth(), 0));
  }

  /**
   * Falls back to the account service's current time when no graph or data context is present.
   */
  public long getLatestTime() {
    CompositeGraph graph = host.getGraph();
    if (graph == null) return AccountService.getCurrentTime();
    DataContext2 context = graph.getDataContext();
    if (context == null) return AccountService.getCurrentTime();
    return context.getCurrentTime();
  }

  TextStyle axisTextStyle;

  
  /**
   * Cached layouts keep the text style from when they were created; buildLines replaces
   * axisTextStyle, but existing entries are not rebuilt.
   */
  TextLayout getTextRenderer(String text) {
    TextLayout layout = (TextLayout)labelCache.get(text);
    if (layout != null) return layout;
    labelCache.put(text, layout = new TextLayout(text, axisTextStyle));
    return layout;
  }

  /**
   * Time between two pixel positions, with the ends swapped if reversed. In elapsed mode or with
   * no instrument, it is the plain difference. Fixed bars give the whole bars covered times the
   * bar size, capped by trading time for bars longer than 15 minutes. Variable bars use trading
   * hours when known; otherwise they add up bar durations over the range.
   */
  public long getTimeSpan(double x1, double x2) {
    long startTime = toTime(x1);
    long endTime = toTime(x2);
    if (startTime > endTime) {
      long tmp = startTime;
      startTime = endTime;
      endTime = tmp;
    }
    ChartSettings host = this.host;
    if (host == null) return endTime-startTime;
    MWInstrument inst = host.getInstrument();
    if (inst == null || PlatformSettings.getChartSettingsV7().getTimeMethod() == TimeMethod.ELAPSED)
      return endTime-startTime;

    BarSize barSize = host.getBarSize();
    TradingHours tradingHours = inst.getTradingHours();
    if (barSize.isFixedSize()) {
      // Whole bars only: 125 pixels at width 10 with 5-minute bars counts 12 bars, which is
      // 3,600,000 ms.
      long span = (long)(Math.abs(x2-x1)/getBarWidth())*barSize.getSizeMillis();
      if (barSize.getIntervalMinutes() > 15 && tradingHours != null) {
        long trTime = tradingHours.calcTradingTime(startTime, endTime, !host.isExtendedHours());
        if (trTime < span) return trTime;
      }
      return span;
    }
    else {
      List bars = getBars();
      if (CommonUtil.isEmpty(bars)) return endTime-startTime;
      if (tradingHours != null)
        return tradingHours.calcTradingTime(startTime, endTime, !host.isExtendedHours());
      long trTime = 0;
      Bar2 bar = (Bar2)bars.get(0);
      // Any part of the range before the first bar counts as plain elapsed time, as does any part
      // after the last bar below.
      if (startTime < bar.getStartTime()) trTime += bar.getStartTime()-startTime;
      for (int i = 0; i < bars.size(); i++) {
        bar = (Bar2)bars.get(i);
        long barStart = bar.getStartTime();
        long barEnd = bar.getEndTime();
        if (barEnd < startTime) continue;
        if (barStart < startTime) {
          // When both ends fall inside the same bar, the elapsed difference is returned directly.
          if (endTime <= barEnd) return endTime-startTime;
          trTime += barEnd-startTime;
        }
        else {
          if (barEnd > endTime) {
            trTime += endTime-barStart;
            break;
          }
          else trTime += bar.getSizeMillis();
        }
      }
      bar = (Bar2)bars.get(bars.size()-1);
      if (endTime > bar.getEndTime()) {
        trTime += endTime-bar.getEndTime();
      }

      return trTime;
    }

  }

  //==========================================================================
  public long getBarSizeMillis() { return barSizeMillis; }

  //==========================================================================
  public void addShadeRange(ShadeRange range) {
    // Removed first so an equal range is not listed twice and moves to the end, where paint draws
    // it last.
    shadeRanges.remove(range);
    shadeRanges.add(range);
  }

  public void removeShadeRange(ShadeRange range) {
    shadeRanges.remove(range);
  }

  //==========================================================================
  public int indexOfStart(List bars) {
    // A time not found maps to index 0.
    int idx = TimeFormat.findIndex(bars, startTime);
    if (idx < 0) idx = 0;
    return idx;
  }

  //==========================================================================
  public int getEndIndex(List bars) {
    // At the last bar the last index is used directly; otherwise endTime is looked up, falling
    // back to the last index, and to 0 for an empty list.
    int idx = bars.size()-1;
    if (!isAtLastBar())
      idx = TimeFormat.findIndex(bars, endTime);
    if (idx < 0) {
      idx = bars.size()-1;
      if (idx < 0) idx = 0;
    }
    return idx;
  }

  /**
   * True only for daily bars on a linear bar size with the linear-daily setting on; in that mode
   * pixels map to time by seconds, not by bar index.
   */
  private boolean isDailyLinear() {
    ChartSettings host = this.host;
    if (!host.getSettings().isLinearDaily()) return false;
    BarSize barSize = this.barSize;
    if (!barSize.isLinear()) return false;
    return barSize.getIntervalMinutes() == 1440;
  }
  
  /**
   * Returns the index of the bar where the given pixel falls on the chart.
   * Note, this gives a bar index. If you want to know the actual time where
   * the mouse falls on the chart, you have to interpolate between bar times.
   */
  public int xToIndex(double x) {
    // In daily-linear mode, scans from firstIndex for the first bar that contains the time or
    // starts at or after it; past the last bar it extrapolates in bar widths from the last bar's
    // start pixel.
    if (isDailyLinear()) {
      long time = toTime(x);
      List bars = this.bars;
      if (CommonUtil.isEmpty(bars)) return -1;
      int idx = firstIndex >= 0 ? firstIndex : 0;
      for (int i = idx; i < bars.size(); i++) {
        Bar2 bar = (Bar2)bars.get(i);
        if (bar.contains(time) || bar.getStartTime() >= time) return i;
      }
      int sOff = (int)toPixel(((Bar2)bars.get(bars.size()-1)).getStartTime());
      double val = x-pixelOffset;
      return bars.size()+(int)Math.round((val-sOff)/getBarWidth())-1;
    }
    double val = x-pixelOffset;
    // Linear case: for example pixelOffset 5, barWidth 10 and x 47 give round(4.2) = 4 bars past
    // firstIndex.
    return firstIndex + (int)Math.round(val/getBarWidth());
  }

  /**
   * Same scheme as xToIndex for daily-linear and plain layouts; with a custom-width layout it
   * truncates the fractional index, since pixel widths are no longer uniform.
   */
  public int timeToIndex(long time) {
    double x = toPixel(time);
    if (isDailyLinear()) {
      List bars = this.bars;
      if (CommonUtil.isEmpty(bars)) return -1;
      int idx = firstIndex >= 0 ? firstIndex : 0;
      for (int i = idx; i < bars.size(); i++) {
        Bar2 bar = (Bar2)bars.get(i);
        if (bar.contains(time) || bar.getStartTime() >= time) return i;
      }
      int sOff = (int)toPixel(((Bar2)bars.get(bars.size()-1)).getStartTime());
      double val = x-pixelOffset;
      return bars.size()+(int)Math.round((val-sOff)/getBarWidth())-1;
    }
    else {
      if (customBars == null) {
        double val = x-pixelOffset;
        return firstIndex + (int)Math.round(val/getBarWidth());
      }
    }

    return (int)timeToIndexFloat(time);
  }  

  /**
   * Creates a text description for the given startTime
   */
  public String formatTime(long startTime) {
    ChartSettings host = this.host;
    BarSize barSize = this.barSize;
    TimeZone tz = host.getTimeZone();
    int ds = barSize.getIntervalMinutes();
    if (ds >= 43200) { // bar size of a month or more
      return formatWithZone(monthYearFormat,tz,startTime+60*60*8*1000);
    }
    else if (ds >= 1440) {  // bar size of a day or more
      startTime += 60*60*8*1000;
      double startYear = CommonUtil.getYear(startTime);
      double curYear = CommonUtil.getYear(System.currentTimeMillis());
      if (startYear == curYear) return formatWithZone(monthDayFormat,tz,startTime);
      else return formatWithZone(fullDateFormat,tz,startTime);
    }
    else {
      // --- if before current year, show full date
      if (startTime < CommonUtil.getStartOfYear(System.currentTimeMillis(), tz)) {
        if (ds >= 1) return formatWithZone(fullDateTimeFormat,tz,startTime);
        else return formatWithZone(fullDateTimeSecondFormat,tz,startTime);
      }
      else {
        long mills = CommonUtil.getStartOfDay(System.currentTimeMillis(), tz);
        if (startTime >= mills && startTime <= mills+86400000) {
          if (ds >= 1) return formatWithZone(hourMinuteFormat,tz,startTime);
          else return formatWithZone(hourMinuteSecondFormat,tz,startTime);
        }
        else {
          if (ds >= 1) return formatWithZone(monthDayTimeFormat,tz,startTime);
          else return formatWithZone(monthDayTimeSecondFormat,tz,startTime);
        }
      }
    }
  }

  //==========================================================================
  public Bar2 getLastBar() {
    return bars.isEmpty() ? null : (Bar2) bars.getLast();
  }

  //==========================================================================
  public Bar2 getCurrentBar() {
    return (currentIndex < 0 || currentIndex >= bars.size()) ? null : (Bar2)bars.get(currentIndex);
  }

  //==========================================================================
  public Bar2 getPreviousBar() {
    return (currentIndex < 1 || currentIndex >= bars.size()) ? null : (Bar2)bars.get(currentIndex-1);
  }

  //==========================================================================
  public Bar2 getFirstBar() {
    return (firstIndex < 0 || firstIndex >= bars.size()) ? null : (Bar2)bars.get(firstIndex);
  }

  //==========================================================================
  public Bar2 getPreviousFirstBar() {
    return (firstIndex < 1 || firstIndex >= bars.size()) ? null : (Bar2)bars.get(firstIndex-1);
  }

  //==========================================================================
  public long getStartTime() { return startTime; }

  //==========================================================================
  public long getPreviousStartTime() { return previousStartTime; }

  //==========================================================================
  public long getVisibleEndTime() {
    // At the last bar this is the last bar's end (or the latest time when empty), so the live bar
    // is included; otherwise it is the endTime from update.
    if (isAtLastBar())
      return bars.isEmpty() ? getLatestTime() : ((Bar2)bars.getLast()).getEndTime();
    return endTime;
  }

  //==========================================================================
  public int getFirstIndex() { return firstIndex; }

  //==========================================================================
  public Bar2 getFirstIndexBar() {
    return (!bars.isEmpty() && firstIndex >= 0) ? (Bar2)bars.get(firstIndex) : null;
  }

  //==========================================================================
  public int getCurrentIndex() { return currentIndex; }

  //==========================================================================
  public Bar2 getCurrentBarIfAny() {
    return (!bars.isEmpty() && currentIndex >= 0) ? (Bar2)bars.get(currentIndex) : null;
  }

  //==========================================================================
  public int getVisibleBarCount() {
    // Counts from firstIndex up to but not including currentIndex; for example first 10 and
    // current 40 give 30. A current index past the end counts to the last bar.
    if (firstIndex < 0 || firstIndex >= bars.size()) return 0;
    if (currentIndex < 0) return 0;
    if (currentIndex >= bars.size()) return bars.size()-firstIndex;
    return currentIndex-firstIndex;
  }

  //==========================================================================
  public Bar2 barContaining(long time) {
    int idx = TimeFormat.indexOfBar(bars, time);
    return (idx < 0 || idx >= bars.size()) ? null : (Bar2)bars.get(idx);
  }

  //==========================================================================
  public boolean isAtLastBar() { return currentIndex >= bars.size() - 1; }

  //==========================================================================
  public double getMaxPrice() {
    // The live last bar can set a new high after update computed maxPrice, so its high is checked
    // on each call while the view is at the end.
    if (!bars.isEmpty() && currentIndex == bars.size()-1 &&
        ((Bar2)bars.get(currentIndex)).getHigh() > maxPrice)
      return ((Bar2)bars.get(currentIndex)).getHigh();
    else
      return maxPrice;
  }

  //==========================================================================
  public double getMinPrice() {
    if (!bars.isEmpty() && currentIndex == bars.size()-1 &&
        ((Bar2)bars.get(currentIndex)).getLow() < minPrice)
      return ((Bar2)bars.get(currentIndex)).getLow();
    else
      return minPrice;
  }

  //==========================================================================
  public double getAxisHeight() {
    // Font height plus 11 pixels, plus 3 more for the graduated style.
    double h = AppSettings.getTimeAxisStyle().getHeight()+11;
    if (host.getAxisStyle() == AxisStyle.GRADUATED)
      h += 3;
    return h;
  }

  public void clearTickCache() {
    tickCache.clear();
  }

  /**
   * A label with the same name replaces the old one and is updated immediately.
   */
  public void addIndicator(String name, long time, IndicatorInfo info) {
    IndicatorLabel i = new IndicatorLabel(name, time, info, this);
    indicatorMap.put(name, i);
    i.update();
  }

  public boolean hasIndicator(String key) {
    return indicatorMap.containsKey(key);
  }

  /**
   * Updates or Adds an indicator label to the time axis. If the indicator label does
   * not exist, one will be added. If one exists with the same key and the
   * info parameter has changed, it will be updated, otherwise, only the time value
   * will be changed. If time is null, the label keeps its time (a new label uses 0).
   */
  public boolean setIndicator(String key, Long time, IndicatorInfo info) {
    // A new label needs info; the time defaults to 0. For an existing label, a different info
    // object (compared by identity) replaces it; otherwise only a changed time is applied. Returns
    // false when nothing changed.
    IndicatorLabel label = (IndicatorLabel)indicatorMap.get(key);
    if (label == null) {
      if (info == null) return false;
      if (time == null) time = 0l;
      addIndicator(key, time, info);
      return true;
    }
    else {
      if (time == null) time = label.getTime();
      if (info != null && info != label.info) {
        addIndicator(key, time, info);
        return true;
      }
      if (time == label.getTime()) return false;
      label.setTime(time);
      label.update();
      return true;
    }
  }
  public boolean removeIndicator(String key) {
    return indicatorMap.remove(key) != null;
  }


  /**
   * Draws the roll date labels on the chart.
   */
  public void drawRollLabels(FXGraphics2D g, Rectangle2D bounds) {
    // Draws each roll line within two bars of the visible range, its optional top and bottom
    // markers, and the contract label right-aligned just left of whichever marker sits at that
    // end.
    ChartSettings host = this.host;
    List labels = this.rollLabels;
    if (CommonUtil.isEmpty(labels) || host == null) return;
    ChartTheme theme = host.getTheme();
    if (theme == null) return;
    Stroke origStroke = g.getStroke();
    Paint origPaint = g.getPaint();
    CGSettings settings = host.getSettings();
    LineInfo lineInfo = settings.getRollLineInfo();
    MarkerInfo topMarker = settings.getRollTopMarker();
    MarkerInfo bottomMarker = settings.getRollBottomMarker();

    Shape topShape = null;
    double y1 = 0;
    if (topMarker != null && topMarker.isEnabled()) {
      topShape = TimeFormat.createMarker(topMarker, Position.TOP);
      // The top marker's height plus 3 pixels sets its vertical position.
      y1 = (int)topShape.getBounds().getHeight()+3;
    }

    Shape bottomShape = null;
    double y2 = 0;
    if (bottomMarker != null && bottomMarker.isEnabled()) {
      bottomShape = TimeFormat.createMarker(bottomMarker, Position.BOTTOM);
      // Places the bottom marker 2 pixels above the bottom of the drawing area.
      y2 = bounds.getHeight()-bottomShape.getBounds().getHeight()-2;;
    }

    long timespan = getBarSizeMillis();
    // A two-bar margin keeps lines just outside the view, so they still draw while panning.
    long curStart = getStartTime() - 2*timespan;
    long curEnd = getVisibleEndTime() + 2*timespan;

    ContractLoc contractLoc = settings.getContractLoc();
    FontColorValue fontColor = settings.getContractFont();
    
    double y3 = fontColor.getFontMetrics().getAscent();
    double y4 = bounds.getHeight() - 4;

    for (Object o : labels) {
      LineMarker marker = (LineMarker)o;

      if (marker.time < curStart || marker.time > curEnd) continue;

      if (lineInfo.isEnabled()) {
        g.setStroke(lineInfo.getStroke());
        g.setPaint(lineInfo.getLineColor());
        g.drawLine(marker.x, 0, marker.x, bounds.getHeight());
      }
      double x3 = marker.x;
      double x4 = marker.x;
      if (topShape != null) {
        TimeFormat.drawMarker(g, topMarker, topShape, x3, y1);
        // The label's right edge moves left past the marker plus 4 pixels, so text does not
        // overlap the marker.
        x3 -= topShape.getBounds2D().getWidth()+4;
      }
      if (bottomShape != null) {
        TimeFormat.drawMarker(g, bottomMarker, bottomShape, x4, y2);
        x4 -= bottomShape.getBounds2D().getWidth()+4;
      }

      if (fontColor.isEnabled()) {
        if (contractLoc == ContractLoc.TOP || contractLoc == ContractLoc.BOTH)  {
          g.setFont(fontColor.getFont());
          g.setColor(fontColor.getColor());
          g.drawString(marker.label, x3 - UIUtil.stringWidth(marker.label, fontColor.getFont()), y3);
        }
        if (contractLoc == ContractLoc.BOTTOM || contractLoc == ContractLoc.BOTH)  {
          g.setFont(fontColor.getFont());
          g.setColor(fontColor.getColor());
          g.drawString(marker.label, x4 - UIUtil.stringWidth(marker.label, fontColor.getFont()), y4);
        }
      }
    }
    // Restores the caller's stroke and paint, since the loop changes them per line.
    g.setStroke(origStroke);
    g.setPaint(origPaint);
  }

  /**
   * The navigation-bar rectangle is in axis-local coordinates, so the point is shifted by the axis
   * origin first.
   */
  public boolean isOverNavBar(Point2D pt) {
    if (!isTimeNavEnabled() || pt == null) return false;
    Rectangle2D bounds = getBounds();
    return getNavBarBounds().contains(pt.getX()-bounds.getX(), pt.getY()-bounds.getY());
  }

  public boolean isOverLeftArrow(Point2D pt) {
    if (!isTimeNavEnabled()) return false;
    return leftArrowRect.contains(pt);
  }

  public boolean isOverRightArrow(Point2D pt) {
    // The right arrow is inactive at the last bar, matching its dimmed drawing in paint.
    if (!isTimeNavEnabled() || isAtLastBar()) return false;
    return rightArrowRect.contains(pt);
  }

  /**
   * Returns the bounds of the navbar that appears at the bottom of the time axis
   */
  public Rectangle2D getNavBarBounds() {
    // Spans the navigation positions of the first visible bar and the visible end, at least 25
    // pixels wide and clamped to the axis. Example on a 440-wide axis: 100..110 widens to
    // 100..125, and 430 becomes 415..440. It is 12 pixels high at the bottom.
    TimeList ticks = ticksForView();
    double x1 = timeToX(getStartTime(), ticks);
    double x2 = timeToX(getVisibleEndTime(), ticks);
    if (x2 > getWidth2()) x2 = getWidth2();
    if (x1 < 0) x1 = 0;
    int adjust = 25;

    if (x2 < x1 + adjust) x2 = x1+adjust;
    if (x2 > getWidth2()) {
      x2 = getWidth2();
      if (x1 > x2-adjust) x1 = x2-adjust;
    }
    return rect(x1,getHeight2()-12, x2-x1, 12);
  }

  /**
   * Draws in axis-local coordinates: shade ranges, then the axis line and tick labels, then line
   * markers, then the navigation bar and arrows. Indicator labels are painted last, after the
   * translation is undone.
   */
  public void paint(FXGraphics2D g) {
    ChartTheme theme = host.getTheme();
    g.translate(bounds.getX(), bounds.getY());
    boolean isDarkTheme = theme.isDark();

    for (Object o : shadeRanges) {
      ShadeRange shade = (ShadeRange)o;
      double x1 = toPixel(shade.getStart());
      double x2 = toPixel(shade.getEnd());
      g.setColor(shade.getColor());
      g.fill(UIUtil.newRect(Math.min(x1,x2), 1.0, Math.abs(x2-x1), bounds.getHeight()-1));
    }

    boolean drawTicks = host.getAxisStyle() != AxisStyle.SIMPLE;

    try {
      g.setStroke(LineStrokes.THIN_SOLID_LINE);
      g.setColor(theme.AXIS_LINE);
      g.drawLine(0, 0, bounds.getWidth(), 0);
      List ticks = tickLabels;
      for (int i = 0; i < ticks.size(); i++) {
        ToolbarPanel tick = (ToolbarPanel)ticks.get(i);
        ToolbarPanel leftTick = i > 0 ? (ToolbarPanel)ticks.get(i-1) : null;
        ToolbarPanel rightTick = i < ticks.size()-1 ? (ToolbarPanel)ticks.get(i+1) : null;
        // Each tick receives its left and right neighbours, or null at the ends.
        tick.draw(g, theme.AXIS_LINE, bounds.getWidth(), drawTicks, leftTick, rightTick);
      }

      for (Object o : lineMarkers) {
        LineMarker m = (LineMarker)o;
        if (m.time < getStartTime() || m.time > getVisibleEndTime()) continue;
        g.setPaint(m.paint);
        g.setStroke(m.stroke);
        double x = toPixel(m.time);
        // Draws upward from the axis top to y = -bounds.getY(), which after the translation is the
        // top of the drawing surface.
        g.drawLine(x, 0, x, -bounds.getY());
      }

      if (isTimeNavEnabled()) {
        // The base level is 180 on dark themes and 140 otherwise; the arrows below vary it by 20
        // for hover and press, and by 50 to dim.
        Color sc = isDarkTheme ? shadeColor(180) : shadeColor(140);
        g.setColor(sc);
        Rectangle2D bounds = getNavBarBounds();
        int radius = 5;
        // A 5-pixel rounded bar 8 pixels above the axis bottom, spanning the navigation-bar
        // bounds.
        g.fill(roundedRect(bounds.getX(),getHeight2()-8,bounds.getWidth(), 5, radius));

        // Draw Left Arrow
        if (leftButtonState == BtnState.HOVER)
          g.setColor(shadeColor(sc.getRed()+20));
        else if (leftButtonState == BtnState.PRESSED)
          g.setColor(shadeColor(sc.getRed()-20));
        Rectangle2D arrowRect = rect(0, this.bounds.getHeight()-8, 7,11.5);
        double tx = -14;
        double ty = this.bounds.getHeight() - 2;
        // The arrow shape is built upright and rotated a quarter turn into place; the rotate and
        // translate are undone in reverse order so later drawing keeps axis-local coordinates.
        g.translate(tx,ty);
        g.rotate(-Math.PI/2);
        g.fill(ShapeUtil.createArrow(arrowRect, 0.75));
        g.rotate(Math.PI/2);
        g.translate(-tx,-ty);
        
        // Draw Right Arrow
        if (isAtLastBar()) g.setColor(shadeColor(sc.getRed()-50)); 
        else if (rightButtonState == BtnState.HOVER)
          g.setColor(shadeColor(sc.getRed()+20));
        else if (rightButtonState == BtnState.PRESSED)
          g.setColor(shadeColor(sc.getRed()-20));
        tx = 55;
        ty = this.bounds.getHeight() - 9;
        g.translate(tx,ty);
        g.rotate(Math.PI/2);
        g.fill(ShapeUtil.createArrow(arrowRect, 0.75));
        g.rotate(-Math.PI/2);
        g.translate(-tx,-ty);
      }
    } finally {
      // Restores the translation even if drawing throws, so the caller's coordinates stay intact.
      g.translate(-bounds.getX(), -bounds.getY());
    }

    for (Object o : indicatorMap.values()) {
      IndicatorLabel label = (IndicatorLabel)o;
      // Updated on every paint so labels follow the current time-to-pixel mapping.
      label.update();
      label.paint(g, drawTicks);
    }
  }

  /**
   * Draws the vertical crosshair from the top down to the axis when it is on screen and enabled,
   * either by this chart's setting or by linking from another chart. Otherwise the crosshair
   * indicator label is removed.
   */
  public void drawCrosshair(FXGraphics2D g) {
    if (host.isMinimal()) return;
    ChartPosition pos = host.getCrosshairPosition();
    if (pos == null) { removeIndicator("__CROSSHAIR__"); return; }
    double x = toPixel(pos.getStartTime());
    boolean isOnScreen = x > bounds.getMinX() && x <= bounds.getMaxX();
    if (!crosshairHidden && isOnScreen) {
      if (PlatformSettings.getChartSettingsV7().isShowCrosshair() || (pos.getChart() != host.getGraph() && PlatformSettings.getChartSettingsV7().isLinkCrosshair())) {
        ChartTheme theme = host.getTheme();
        g.setStroke(PlatformSettings.getChartSettingsV7().isSolidCrosshair() ? LineStrokes.SOLID_LINE : LineStrokes.DASH_LINE);
        g.setColor(theme.CROSS_HAIR);
        if (PlatformSettings.getChartSettingsV7().isSnapCrosshair()) {
          double sx = toPixel(snapToBarTime(x));
          double width = getBarWidth()/2.0 - (host.getSettings().getBarSpacing()/2);
          if (width < 1) width = 1;
          if (width > 8) width = 8;
          double w1 = sx-width;
          double w2 = sx+width;
          g.drawLine(w1, 0, w1, bounds.getY());
          g.drawLine(w2, 0, w2, bounds.getY());
        }
        else g.drawLine(x, 0, x, bounds.getY());
        return;
      }
    }
    removeIndicator("__CROSSHAIR__");
  }

  /**
   * Fills alternating bands between tick positions, shading bands that end at even-indexed ticks,
   * and extends the last band to the right edge when the last tick visited was even.
   */
  public void drawVerticalShade(FXGraphics2D g, Rectangle2D bounds) {
    if (host.getSettings().getChartShade() != ChartShade.VERTICAL) return;
    List ticks = tickLabels;
    if (CommonUtil.isEmpty(ticks)) return;
    ChartTheme theme = host.getTheme();
    g.setPaint(theme.BACKGROUND_SHADE);
    boolean shade = false;
    double lastx = 0;
    for (int i = 0; i < ticks.size(); i++) {
      ToolbarPanel tick = (ToolbarPanel)ticks.get(i);
      shade = (i % 2) == 0;
      if (tick.x < bounds.getX()) continue;
      if (tick.x > bounds.getMaxX()) break;
      if (shade) g.fill(rect(lastx, 0, tick.x-lastx, bounds.getHeight()));
      lastx = tick.x;
    }
    if (shade) g.fill(rect(lastx, 0, bounds.getWidth()-lastx, bounds.getHeight()));
  }

  /**
   * Draws a grid line at every other tick, skipping ticks outside the given bounds.
   */
  public void drawTickGrid(FXGraphics2D g, Rectangle2D bounds) {
    if (!host.getSettings().isShowTickGrid()) return;
    List ticks = tickLabels;
    if (CommonUtil.isEmpty(ticks)) return;
    g.setStroke(host.getSettings().isTickGridDashed() ? LineStrokes.DASH_LINE : LineStrokes.SOLID_LINE);
    g.setPaint(host.getTheme().GRID_LINE);
    for (int i = 0; i < ticks.size(); i++) {
      ToolbarPanel tick = (ToolbarPanel)ticks.get(i);
      if (tick.x < bounds.getX() || tick.x > bounds.getWidth()) continue;
      if (i % 2 == 0) g.drawLine(tick.x, 0, tick.x, bounds.getHeight());
    }
  }

  /**
   * Translates by the axis x and the given y, so markers draw in the plot's vertical space, and
   * draws only markers within two bars of the visible range.
   */
  public void drawGridLines(FXGraphics2D g, Rectangle2D bounds) {
    if (!host.getSettings().isShowGridLines()) return;
    long timespan = getBarSizeMillis();
    long curStart = startTime - 2*timespan;
    long curEnd = endTime + 2*timespan;

    g.translate(this.bounds.getX(), bounds.getY());

    for (Object o : gridLines) {
      LineMarker lm = (LineMarker)o;
      if (lm.time < curStart || lm.time > curEnd) continue;
      lm.draw(g, bounds);
    }

    g.translate(-this.bounds.getX(), -bounds.getY());
  }

  //
  // Bar time helper functions. We do custom time logic below so we can always
  // return time values ahead of the last bar.
  //
  public long getStartTimeAt(int offset) {
    List bars = this.bars;
    if (offset <= 0) {
      int index = bars.size()-1 + offset;
      if (index < 0) return 0;
      return ((Bar2)bars.get(index)).getStartTime();
    }
    if (CommonUtil.isNullOrEmpty(customTimes)) return ((Bar2)bars.get(bars.size()-1)).getStartTime() + (offset * (barSize.isFixedSize() ? barSize.getSizeMillis() : barSizeMillis));
    else {
      int cl = customTimes.length;
      if (offset > cl) {
        return customTimes[cl-1] + (offset-cl)*(barSize.isFixedSize() ? barSize.getSizeMillis() : barSizeMillis);
      }
      
      return customTimes[offset-1];
    }
  }

  /**
   * Same offsets as getStartTimeAt, returning ends: a projected bar ends one bar duration after
   * its start. Example with 3 custom times: offset 5 gives t3 plus 3 bar durations.
   */
  public long getEndTimeAt(int offset) {
    List bars = this.bars;
    if (offset <= 0) {
      int index = bars.size()-1 + offset;
      if (index < 0) return 0;
      return ((Bar2)bars.get(index)).getEndTime();
    }
    long barCustomTimes[] = this.customTimes;
    long barMillis = barSize.isFixedSize() ? barSize.getSizeMillis() : barSizeMillis;
    if (CommonUtil.isNullOrEmpty(barCustomTimes)) return ((Bar2)bars.get(bars.size()-1)).getEndTime() + offset*barMillis;
    else {
      int cl = barCustomTimes.length;
      if (offset > cl) {
        offset = offset-cl+1;
        return barCustomTimes[cl-1]+offset*barMillis;
      }
      return barCustomTimes[offset-1] + barMillis;
    }
  }

  /**
   * Turns a pixel into a fractional bar index, linearly or by walking custom widths, and then into
   * a time. Before the loaded bars it interpolates through leadingTimes, and after them through
   * customTimes. Within them it interpolates between a bar's start and the next bar's start.
   */
  public long toTime(double x) {
    double distance = x - pixelOffset;
    double index;

    if (isDailyLinear()) {
      // Daily-linear mode is a straight seconds scale: 20 pixels at 10800 seconds per pixel add
      // 216,000,000 ms to startTime.
      long secDiff = Math.round(distance * secondsPerBar * 1000);
      return startTime + secDiff;
    } 
    
    double cwStart = 0;
      
    CustomBarLayout cb = customBars;
    double barWidth = this.barWidth;
    int firstIndex = this.firstIndex;
    
    if (cb == null) {
      index = firstIndex+CommonUtil.round(distance/barWidth, 10);
    }
    else {
      // Both values are pixel positions measured from bar index 0: stime is the point, and etime
      // starts at the layout's first bar.
      double stime = distance + cb.offset + pixelOffset;
      double etime = cb.startIndex*barWidth + pixelOffset;
      // Points at or before the layout start lie in the default-width region and use the linear
      // formula.
      if (stime <= etime) {
        index = firstIndex+CommonUtil.round(distance/barWidth, 10);
      }
      else {
        cwStart = etime;
        index = cb.startIndex;
        // Walks the layout's widths; a point on a boundary gives the next whole index, and a point
        // inside a bar gives a fraction of that bar's own width. Example with startIndex 2,
        // barWidth 10 and widths [20,-1]: 25 pixels into the layout gives 2 + 1 + 5/10 = 3.5.
        for (int i = 0; i < cb.widths.length; i++) {
          double w = cb.widths[i];
          if (w == -1) w = barWidth;
          etime += w;
          if (etime == stime) {
            index += (i+1);
            break;
          }
          else if (etime > stime) {
            index += i + (stime-cwStart)/(double)w;
            break;
          }
          cwStart = etime;
        }
        // Pixels beyond the layout continue at the default bar width.
        if (stime > etime) {
          index = index + cb.widths.length + CommonUtil.round((stime-etime)/barWidth, 10);
        }
      }
    }
    
    int maxIndex = bars.size()-1;

    int idx = (int)Math.floor(index);
    double offset = index - idx;
    long barMillis = barSizeMillis;
    // Shifts the index into leadingTimes coordinates. Example with 100 leading times and index
    // -2.5: idx is 97 with offset 0.5, which gives halfway between leadingTimes[97] and
    // leadingTimes[98].
    if (index < 0) { // time is before all loaded bars
        idx += leadingTimes.length;
        double leadOffset = index+leadingTimes.length;
        // Without leading times, it extrapolates back from the first bar's start (or the current
        // time when empty) by bar durations.
        if (leadingTimes.length == 0) {
          return (bars.isEmpty() ? host.getCurrentTime() : ((Bar2)bars.get(0)).getStartTime())
              + Math.round(barMillis*leadOffset);
        }
        else {
          long baset = idx < 0 ? leadingTimes[0] : leadingTimes[idx];
          // Before even the first leading time, leadOffset is negative and the time is
          // extrapolated back from it.
          if (idx < 0) {
            return baset + Math.round(barMillis*leadOffset);
          }
          else if (offset == 0) {
            return baset;
          }
          else {
            double ttOffset;
            if (idx < leadingTimes.length-1) ttOffset = (leadingTimes[idx+1] - baset)*offset;
            else ttOffset = ((bars.isEmpty() ? host.getCurrentTime() : ((Bar2)bars.get(0)).getStartTime()) - baset)*offset;
            return baset + Math.round(ttOffset);
          }
        }
    }
    else if (idx > maxIndex) { // time is after all loaded bars
      double afterOffset = index-(maxIndex+1);
      idx = idx-(maxIndex+1);
        // If new bars have reached the projected times, those are trimmed first, so customTimes[0]
        // is the first time after the last bar.
        if (!bars.isEmpty() && customTimes.length > 0 && customTimes[0] < ((Bar2)bars.getLast()).getEndTime()) {
          trimCustomTimes();
        }
        int cl = customTimes.length;
        if (cl == 0) {
          return (bars.isEmpty() ? host.getCurrentTime() : ((Bar2)bars.getLast()).getStartTime())
              + Math.round(barMillis*afterOffset);
        }
        else {
          long baset = idx >= cl ? customTimes[cl-1] : customTimes[idx];
          if (idx >= cl) {
            return baset + Math.round(barMillis*(afterOffset-cl-1)); // last bar is -1
          }
          else if (offset == 0) {
            return baset;
          }
          else {
            // Between projected times it interpolates to the next one; after the last, it uses the
            // bar duration.
            double ttOffset = idx < cl-1 ? (customTimes[idx+1]-baset)*(offset) :
                barMillis*(offset);
            return baset + Math.round(ttOffset);
          }
        }
      }
      else {
        if (bars.isEmpty()) return host.getCurrentTime();
        Bar2 bar = (Bar2)bars.get(idx);
        long baset = bar.getStartTime();
        if (offset == 0) return baset;
        long endt = bar.getEndTime();
        // Interpolates to the next bar's start, so gaps between bars are spread across the bar;
        // daily bars (1440 minutes) and the last bar use their own end.
        if (idx < bars.size()-1 && barSize.getIntervalMinutes() != 1440) endt = ((Bar2)bars.get(idx+1)).getStartTime();
        return baset + Math.round((endt-baset)*offset);
      }
  }

  /**
   * Pixel = offset from the first visible bar plus pixelOffset, cached per time. With granularity
   * above 1 the key is rounded down; for example granularity 60000 turns 90,500 into 60,000, so
   * nearby times share one cached pixel.
   */
  public double toPixel(final long time) {
    long t = time;
    synchronized(xCache) {
      if (granularity > 1) t = (t/granularity)*granularity;  // improve the caching by rounding out time
      double pixel = xCache.getIfAbsent(t, Double.NaN);
      if (!Double.isNaN(pixel)) return pixel;
      pixel = timeToPixelOffset(t)+pixelOffset;
      xCache.put(t, pixel);
      return pixel;
    }
  }

  /**
   * Drops projected times at or before the last bar's end once bars have grown into them, and
   * resets the cache because index-to-time mapping shifts; linear bar sizes are left untouched.
   */
  public void trimCustomTimes() {
    if (host.getBarSize().isLinear()) return;
    Bar2 lastBar = (Bar2)CommonUtil.getLast(bars);
    if (lastBar != null) {
      if (CommonUtil.isNullOrEmpty(customTimes)) return;
      if (lastBar.getEndTime() < customTimes[0]) return;
      int index = 0;
      for (int i = 0; i < customTimes.length; i++) {
        long stime = customTimes[i];
        if (lastBar.getEndTime() < stime) {
          index = i;
          break;
        }
      }
      if (index == 0) return;
      long ncu[] = new long[customTimes.length-index];
      System.arraycopy(customTimes, index, ncu, 0, ncu.length);
      customTimes = ncu;
      resetXCache();
    }
  }

  /**
   * Pixel distance from firstIndex. Daily-linear mode divides elapsed seconds by seconds per
   * pixel, so 259200 seconds at 10800 gives 24. With no bars the time is spread across
   * startTime..endTime. Otherwise it uses the fractional bar index, adjusted for any custom-width
   * layout.
   */
  private double timeToPixelOffset(long time) {
    if (isDailyLinear()) {
      if (secondsPerBar == 0) return 0;
      long secDiff = (time - startTime)/1000;
      return secDiff/secondsPerBar;
    }
    if (bars.isEmpty()) {
      long span = endTime - startTime;
      if (span <= 0) return 0;
      return ((time - startTime) / (double)span) * bounds.getWidth();
    }

    double index = timeToIndexFloat(time);

    int fi = firstIndex;
    double barWidth = this.barWidth;
      
    CustomBarLayout cb = customBars;
    // Linear when there is no layout, or when both the time and the layout start are at or after
    // firstIndex with the time not past the layout start.
    if (cb == null || (index <= cb.startIndex && cb.startIndex >= fi)) { // No custombars, return straight linear offset
      return (index-fi)*barWidth;
    }

    double offset = 0; // Number of additional pixels the start of the bars are offset because of custombars      
    // Both the time and the layout start lie left of firstIndex, so the result is negative: the
    // widths between the point and firstIndex are subtracted.
    if (index < fi && cb.startIndex < fi) {
      double lastOffset;
      int afix = fi - cb.startIndex;

      // Limits the count of layout bars before firstIndex to the layout length.
      if (afix >= cb.widths.length) afix = cb.widths.length-1;
      // Handle index < cb.startIndex or else index bewteen cb.startIndex and firstIndex
      if (index < cb.startIndex) {
        lastOffset = 0;
        for (int i = 0; i < afix; i++) {
          double w = cb.widths[i];
          if (w == -1) w = barWidth;
          lastOffset -= w;
        }
        
        lastOffset -= (cb.startIndex-index) * (double)barWidth; // Add one barWidth per index
      }
      else {
        // Inside the layout but left of firstIndex, whole bars from the point to firstIndex are
        // subtracted, plus the fractional part of the bar the point falls in.
        double indexFixF = fi - index;
        int indexFix = (int)indexFixF;
        double ifrac = indexFixF - indexFix;

        int startIndex = Math.max(afix-indexFix,0);

        lastOffset = 0;
        for (int i = startIndex; i < afix; i++) {
          double w = cb.widths[i];
          if (w == -1) w = barWidth;
          lastOffset -= w;
        }

        int lastIndex = afix-indexFix-1;
        if (ifrac > 0 && ifrac < 1 && lastIndex >= 0) {
          double d = cb.widths[lastIndex];
          if (d == -1) d = barWidth;
          lastOffset -= d*ifrac;
        }
      }

      return lastOffset;
    }

    // cwOff is the default-width gap from firstIndex to a layout that starts later; pIndex skips
    // layout bars that lie left of firstIndex.
    int pIndex = 0;
    double cwOff = 0;
    if (cb.startIndex > fi) { // Custom bars after firstIndex, do straight linear scale
      cwOff = (cb.startIndex-fi)*barWidth;
    }
    else {
      pIndex = fi-cb.startIndex;
    }

    // Handle index > cb.endIndex or else index bewteen cb.startIndex and cb.endIndex
    if (index > cb.endIndex+1) {
      offset = cwOff;
      for (int i = pIndex; i < cb.widths.length; i++) {
        double w = cb.widths[i]; 
        if (w == -1) w = barWidth;
        offset += w; 
      }

      offset += (index-(cb.endIndex+1)) * (double)barWidth; // Add one barWidth per index
    }
    else {
      // Inside the layout, whole bars are summed up to the point, plus a fraction of the next;
      // with the same layout, index 2.5 gives 20 + 0.5*20 = 30.
      double indexFixF = index - cb.startIndex;
      int indexFix = (int)indexFixF;
      double ifrac = indexFixF - indexFix;

      offset = cwOff;
      for (int i = pIndex; i < indexFix; i++) {
        double w = cb.widths[i];
        if (w == -1) w = barWidth;
        offset += w;
      }

      if (ifrac > 0 &&  indexFix < cb.widths.length) {
        double d = cb.widths[indexFix];
        if (d == -1) d = barWidth;
        offset += ifrac*d;
      }
    }

    return offset;
  }

  /**
   * Takes the custom bar times and custom bar indexes and returns a double value that
   * is the index for the given time. If time is between bars or before/after bars, we
   * interpolate between the bar times and the leading and custom times before and after
   * the loaded bars.
   */
  private double timeToIndexFloat(long time) {
    double idx = 0;
    if (bars.isEmpty()) return idx;
    // If time is before the first bar or after last bar, just return the offset from that bar
    long firstTime = ((Bar2)bars.get(0)).getStartTime();
    Bar2 lastBar = (Bar2)bars.getLast();
    if (time < firstTime) {
      if (leadingTimes.length > 0) firstTime = leadingTimes[0];
      if (time < firstTime) {  // Return -1 for each bar prior to first bar
        idx = -leadingTimes.length;
        if (barSizeMillis > 0) idx -= ((firstTime-time)/barSizeMillis);
      }
      else { // find intraday period between bars 
        if (leadingTimes.length > 0) {
          idx = -leadingTimes.length+customIndexOf(time, leadingTimes);
          // A time between the last leading time and the first bar is capped at index 0.
          if (idx > 0) idx = 0;
        }
      }
    }
    else if (time > lastBar.getEndTime()) {
      long lastCustomTime = customTimes.length == 0 ? lastBar.getStartTime() : customTimes[customTimes.length-1];
      if (time > lastCustomTime) {
        // Past the last projected time, whole bar durations are added after the last custom index.
        idx = bars.size()-1+customTimes.length;
        if (barSizeMillis > 0) idx += ((time-lastCustomTime)/barSizeMillis);
      }
      else if (customTimes.length > 0) { // interpolate between custom bar times
        double nidx = customIndexOf(time, customTimes); // Returns how many bars after last full bar in the bars array
        idx = bars.size()+nidx;
      }
    }
    else { // Assume non-overlapping times
      // Inside the loaded range TimeFormat interpolates among the bars themselves.
      idx = bars.isEmpty() ? 0 : TimeFormat.fractionalIndexOf(bars, time);
    }
    return idx;
  }
    

  /**
   * Seconds are truncated before dividing: 300000 ms bars at width 10 give 300/10 = 30 seconds per
   * pixel; a zero or negative width leaves the old scale.
   */
  private void recalcScale() {
    if (barWidth <= 0) return;
    secondsPerBar = (barSizeMillis/1000) / barWidth;
    granularity = 1;
  }

  /**
   * Takes the given long value, time, and a sorted long array, arr, and returns
   * the double index of where time occurs in that array. This value may be a double
   * if time falls between values in the array.
   */
  private double customIndexOf(long time, long arr[]) {
    if (arr.length == 0) return 0;
    int idx = java.util.Arrays.binarySearch(arr, time);
    if (idx >= 0) return idx;

    // The + 2 here is to produce a +1 so the idx references values >= our time
    // and a +1 because of how Arrays class returns negative idx for a not found idx.
    if (idx == -1) return -1;
    idx = -idx-2;

    long bt = arr[idx];
    long ts = 0;
    if (idx < arr.length-1) ts = arr[idx+1]-bt;
    else ts = barSizeMillis;
    // A zero gap from duplicate entries returns the whole index instead of dividing by zero.
    if (ts == 0) return idx;
    return idx+((double)(time-bt)/ts);
  }


  /**
   * Returns the bar for the bar index specified
   */
  public Bar2 getBarAt(int barIdx) {
    return (barIdx < 0 || barIdx >= bars.size()) ? null : (Bar2)bars.get(barIdx);
  }

  public Bar2 barAtX(double x) {
    if (CommonUtil.isEmpty(bars)) return null;
    int barIdx = xToIndex(x);
    return (barIdx < 0 || barIdx >= bars.size()) ? null : (Bar2)bars.get(barIdx);
  }

  public Bar2 barAtTime(long time) {
    int idx = timeToIndex(time);
    return (idx < 0 || idx >= bars.size()) ? null : (Bar2)bars.get(idx);
  }

  /**
   * Returns the list of currently loaded bars
   */
  public List getBars() { return bars; }

  /**
   * Returns true if the chart contains bars or false if it is empty
   */
  public boolean hasBars() { return !CommonUtil.isEmpty(bars); }

  /**
   * Updates the timeAxis with the given list of bars and startIndex.
   * Returns true if the timeAxis changed.
   */
  public boolean update(List newBars, int newFirst, int newCurrent, double newOffset) {
    // Decides between a full relayout, an incremental tick rebuild, or only shifting existing
    // labels by the pan amount. It then recomputes times, projected times, the price range and the
    // custom layout. Returns false only when nothing moved or changed.
    final boolean barsChanged = bars == null || newBars.size() != bars.size();
    boolean relayout = true; // true if we need to rebuild the ticks
    boolean rebuildAllTicks = true;
    // A pan is any change in the pixel offset; it alone can be handled by shifting labels.
    boolean panning = newOffset != pixelOffset;

    BarSize newBarSize = host.getBarSize();
    List prevBars = this.bars;

    // --- Update params
    double barWidthPrev = barWidth;
    boolean prevFlag = previousFlag;
    // prevFlag keeps the old exchange-calendar flag for the customTimes rebuild test below.
    this.previousFlag = host.isExchangeCalendar();
    this.barWidth = host.getBarWidth();
    this.bars = newBars;
    double pixelChange = newOffset-pixelOffset;
    this.pixelOffset = newOffset;

    if (host.getGraph() != null && host.getGraph().getPlot() != null) {
      double maxw = host.getGraph().getPlot().getWidth();
      if (maxw > 0) {
        double vw = (newCurrent-newFirst)*barWidth;
        // If we are visible on too many bars, move currentIndex frontier
        if (vw > maxw && !hasCustomBars()) newCurrent = newFirst + (int)Math.floor(maxw/barWidth);
      }
    }

    // end of chart
    if (newCurrent >= bars.size())
      newCurrent = bars.size()-1;

    // Recorded for finishDrag, which rebuilds after a drag only when this is set.
    if (barsChanged || barWidthPrev != barWidth) {
      needsRebuild = true;
    }
      
    // If nothing changed then we don't do anything
    if (tickLabels.isEmpty() || prevBars.isEmpty() || bars.isEmpty() || newBarSize != barSize || customBars != null) {
      // Skip
    }
    else if (prevBars != bars && (prevBars.size() != bars.size() || !CommonUtil.isEqual(bars.get(0), prevBars.get(0)))) { // not same reference, diff size OR first bars don't match
      if (CommonUtil.isEqual(bars.get(0), prevBars.get(0))) { // same start time on first bars
        if (bars.size() == prevBars.size() && barWidthPrev == barWidth) relayout = false;
        else if (bars.size()-prevBars.size() == 1 && bars.size() >= 2 && newCurrent >= bars.size()-1) {
          // Just scrolling a last partial bar.
          Bar2 lastBar = (Bar2)bars.getLast();
          Bar2 prevLastBar = (Bar2)bars.get(bars.size()-2);
          if (lastBar.getEndTime()-prevLastBar.getEndTime() < 30000) {
            shiftLabels(pixelChange-barWidth);
            rebuildAllTicks = false;
          }
        }
      }
    }
    else {
      // Same bars: only a width change needs relayout, and during a drag variable-size bars keep
      // their existing ticks.
      relayout = barWidthPrev != barWidth;
      if (relayout && !newBarSize.isFixedSize()) rebuildAllTicks = !pendingRefresh;
    }

    // No change, nothing to do. Return.
    if (!relayout && newFirst == firstIndex && newCurrent == currentIndex) {
      if (panning) {
        resetXCache();
        shiftLabels(pixelChange);
      }
      return panning;
    }

    // Label shift below is pixelChange minus firstChange bars: moving the first index 3 bars right
    // with the offset unchanged shifts labels -30 pixels at width 10.
    int firstChange = newFirst-firstIndex;

    MWInstrument inst = host.getInstrument();
    TimeZone tz = inst.getTimeZone();

    boolean fixedSize = newBarSize.isFixedSize();

    // Projected times are rebuilt when the calendar flag changed, bars are variable-size, either
    // list or customTimes is empty, or the last bar's start changed.
    boolean rebuildCustomTimes = previousFlag != prevFlag || !fixedSize || prevBars.isEmpty() || bars.isEmpty() || 
        customTimes.length == 0 || ((Bar2)prevBars.getLast()).getStartTime() != ((Bar2)bars.getLast()).getStartTime();

    // Custom widths are keyed by bar start times of the old size, so a size change discards them
    // and the layout.
    if (!CommonUtil.isEqual(newBarSize, this.barSize)) {
      synchronized(customWidths) {
        customWidths.clear();
      }
      customBars = null;
    }

    this.barSize = newBarSize;

    // Clear the x cache so we don't reuse values that no longer apply
    resetXCache();

    this.firstIndex = newFirst;
    this.currentIndex = newCurrent;

    // Variable-size bars keep the previous duration until the median step below.
    if (fixedSize) barSizeMillis = newBarSize.getSizeMillis();

    // No bars: derive the visible time range from the current time
    if (bars.isEmpty()) {
      // With no bars a one-minute step is used when no fixed size is available.
      if (!fixedSize || barSizeMillis < 1) barSizeMillis = 60000;
      long time = host.getCurrentTime();
      
      if (rebuildCustomTimes) {
        long start = CommonUtil.getStartOfDay(time, tz);
        while(start < time) start += barSizeMillis;
        buildCustomTimes(true, start);
      }

      int barCount = 20;
      if (bounds.getWidth() > 0 && this.barWidth > 0) barCount = (int)Math.round(bounds.getWidth() / this.barWidth);
      // Local interval in minutes, shadowing the field; 5 is used when the bar size has no
      // positive interval.
      int barSize = 5;
      if (newBarSize.getIntervalMinutes() > 0) barSize = newBarSize.getIntervalMinutes();

      // The range is computed by TimeFormat from now rounded to the interval, about five bars
      // fewer than fit on screen, and ends five bars after now.
      this.startTime = TimeFormat.calcStartTime(host.getInstrument(), CommonUtil.roundToInterval(time, barSize), barCount-5, barSize, host.isExchangeCalendar());
      previousStartTime = startTime-barSize*60000L;
      this.endTime = CommonUtil.roundToInterval(time, barSize) + 5*barSize*60000L;

      buildLeadingTimes();

      recalcScale();
      if (relayout) buildLines(rebuildAllTicks);
      else shiftLabels(pixelChange-firstChange*this.barWidth);
      
      customBars = null;
      return true;
    }
    else if (!fixedSize && rebuildAllTicks) {
      // Median duration of up to about the last 1000 bars; for example sorted durations
      // [60s,60s,300s] give 60s, so a few long bars do not skew the scale.
      List arr = bars.size()>1000 ? CommonUtil.subList(bars, bars.size()-1000, bars.size()-1) : new ArrayList(bars);
      Collections.sort(arr, (b1, b2) -> Long.compare(((Bar2)b1).getSizeMillis(), ((Bar2)b2).getSizeMillis()));
      int idx = arr.size()/2;
      barSizeMillis = ((Bar2)arr.get(idx)).getSizeMillis();
    }

    // startTimeAtIndex handles a negative firstIndex through leadingTimes, so panning before the
    // loaded bars still gives a start time.
    startTime = startTimeAtIndex(firstIndex);
    previousStartTime = startTimeAtIndex(firstIndex-1);


    if (rebuildCustomTimes) {
      buildCustomTimes(true, ((Bar2)bars.getLast()).getStartTime());
    }

    // Leading times depend on the first bar, so they are rebuilt only when it changed or none
    // exist.
    if (prevBars.isEmpty() || leadingTimes.length == 0 || ((Bar2)prevBars.get(0)).getStartTime() != ((Bar2)bars.get(0)).getStartTime()) {
      buildLeadingTimes();
    }

    // Index of the bar at the right edge: first 100, width 800 and bar width 10 give 180.
    int endIdx = (int)(newFirst+bounds.getWidth()/barWidth);

    // Compute end time
    if (endIdx < bars.size() && endIdx >= 0) {
      // A loaded bar's end, otherwise a projected time, otherwise an extrapolation from the last
      // bar by bar durations.
      endTime = ((Bar2)bars.get(endIdx)).getEndTime();
    }
    else if (endIdx < bars.size()+customTimes.length-2 && endIdx >= 0) {
      int idx2 = endIdx-bars.size()-1;
      if (idx2 < 0) idx2 = 0;
      endTime = customTimes[idx2+1];
    }
    else {
      endTime = ((Bar2)bars.getLast()).getEndTime();
      int idx = endIdx-bars.size()+1;
      endTime = endTime + idx*barSizeMillis;
    }

    recalcScale();

    // Compute the price range of the visible bars
    double minPrice = Double.MAX_VALUE;
    double maxPrice = -Double.MAX_VALUE;
    // Only bars between the first visible index and the right edge, clamped to the loaded range,
    // count toward the price range.
    for (int i = Math.max(newFirst, 0); i <= Math.min(endIdx, bars.size()-1); i++) {
      Bar2 bar = (Bar2)bars.get(i);
      if (bar.getHigh() > maxPrice) {
        maxPrice = bar.getHigh();
      }
      if (bar.getLow() < minPrice) {
        minPrice = bar.getLow();
      }
    }

    // No visible bars leave the sentinels in place, so the default 0..10 range is used.
    if (minPrice == Double.MAX_VALUE || maxPrice == -Double.MAX_VALUE){
      minPrice = 0;
      maxPrice = 10;
    }

    this.minPrice = minPrice;
    this.maxPrice = maxPrice;

    // A changed bar count shifts indices, so the layout is rebuilt; when a layout results,
    // setCustomBars has just rebuilt the lines, so relayout is dropped.
    if (barsChanged) { 
      computeCustomBarWidths();
      relayout = relayout && customBars == null;
    }
    
    // Recomputed because firstIndex may have moved relative to the layout.
    if (customBars != null) customBars.offset = customBarsOffset();

    if (relayout)  { 
      buildLines(rebuildAllTicks);
    }
    else { 
      shiftLabels(pixelChange-firstChange*this.barWidth);
    }
    
    return true;
  }

  /**
   * Moves tick labels by the given pixels and repositions grid and roll markers within two bars of
   * the view from toPixel, which update has already reset.
   */
  private void shiftLabels(double pc) {
    if (pc == 0) return;
    
    for (Object o : tickLabels) {
      ToolbarPanel tick = (ToolbarPanel)o;
      tick.x += pc;
      tick.left += pc;
      tick.right += pc;
    }

    long timespan = getBarSizeMillis();
    long curStart = getStartTime() - 2*timespan;
    long curEnd = endTime + 2*timespan;

    for (Object o : gridLines) {
      LineMarker marker = (LineMarker)o;
      if (marker.time < curStart || marker.time > curEnd) continue;
      marker.x = toPixel(marker.time);
    }

    for (Object o : rollLabels) {
      LineMarker marker = (LineMarker)o;
      if (marker.time < curStart || marker.time > curEnd) continue;
      marker.x = toPixel(marker.time);
    }
  }






  /**
   * Takes a pixel offset along the x axis and returns the start time of the bar
   * index nearest to it.
   */
  public long snapToBarTime(double x) {
    // Rounds the fractional index to the nearest bar, so index 4.6 snaps to the start of bar 5.
    long time = toTime(x);
    
    double index = timeToIndexFloat(time);
    index = Math.round(index);
    
    return startTimeAtIndex(index);
  }

  /**
   * Rounds to the nearest index (unlike toTime's floor) and returns that bar's start, taking
   * leadingTimes before the loaded bars and customTimes after them; beyond both arrays it
   * extrapolates by bar durations.
   */
  public long startTimeAtIndex(double index) {
    if (bars.isEmpty()) return 0;
    int maxIndex = bars.size()-1;
    long barMillis = barSizeMillis;

    int idx = (int)Math.round(index);
    double offset = index - idx;
    if (index < 0) { // time is before all loaded bars
        idx += leadingTimes.length;
        // offset becomes the position within leadingTimes: index -105 with 100 leading times gives
        // -5, which is 5 bars before leadingTimes[0].
        offset = index+leadingTimes.length;
        if (leadingTimes.length == 0) {
          return ((Bar2)bars.get(0)).getStartTime() + Math.round(barMillis*offset);
        }
        else {
          int leadIdx = idx < 0 ? 0 : idx;
          if (leadIdx >= leadingTimes.length) leadIdx = leadingTimes.length-1;
          long baset = leadingTimes[leadIdx];
          if (idx < 0) {
            return baset + Math.round(barMillis*offset);
          }
          return baset;
        }
    }
    else if (idx > maxIndex) { // time is after all loaded bars
      offset = index-(maxIndex+1);
      idx = idx-(maxIndex+1);
        int cl = customTimes.length;
        if (cl == 0) {
          return ((Bar2)bars.getLast()).getStartTime() + Math.round(barMillis*offset);
        }
        else {
          long baset = idx >= cl ? customTimes[cl-1] : customTimes[idx];
          if (idx >= cl) {
            return baset + Math.round(barMillis*(offset-cl-1)); // last bar is -1
          }
          return baset;
        }
    }

    return ((Bar2)bars.get(idx)).getStartTime();
  }
 
  
  /**
   * Builds the custom time array that will be used to hold bar times
   * past the range of the bars array. This lets us step past the past/present and
   * show the range of plotable times for the chart.
   */
  private void buildCustomTimes(boolean force, long min) {
    int size = 5000;
    long barSizeMillis = this.barSizeMillis;

    BarSize barSize = host.getBarSize();
    if (barSize.isFixedSize() && barSize.getSizeMillis() >= 86400000) size = 1000;

    long times[] = customTimes;
    if (force) times = new long[0];

    if (times.length > 0) {
      int start = 0;
      while(start < times.length && times[start] <= min) start++;
      if (start >= times.length) times = new long[0];
      else if (start > 0) {
        long ntt[] = times;
        times = new long[times.length-start];
        System.arraycopy(ntt, start, times, 0, times.length);
      }
      if (times.length > 0) min = times[times.length-1];
    }

    try {
      MWInstrument sr = host.getInstrument();
      TradingHours th = sr.getTradingHours();
      if (barSizeMillis < 86400000 || !barSize.isFixedSize()) {
        long tt = min+barSizeMillis;
        // Bounds the loop so instruments with few trading hours cannot step forever.
        int max = 100000;
        if (times.length < size) {
          int idx = times.length;
          times = Arrays.copyOf(times, size);
          while (idx < size && max > 0) {
            max--;
            // If we're intraday (< daily) and the current bar is outside trading hours
            // then step past until we hit trading hours. Only needed on bar sizes less
            // than 8 hours.
            if (barSizeMillis < 28800000 && !sr.isInsideTradingHours(tt+1, host.isExchangeCalendar())) {
              if (barSizeMillis < 300000) tt += 300000;
              else tt += barSizeMillis;
            }
            else {
              times[idx++] = tt;
              tt += barSizeMillis;
            }
          }
        }
        return;
      }

      TimeZone tz = sr.getTimeZone();
      // Last accepted start; only strictly later session starts are added, so projected times keep
      // increasing.
      long tt2 = Long.MIN_VALUE;
      if (times.length > 0) tt2 = times[times.length-1];
      else if (!bars.isEmpty()) tt2 = ((Bar2)bars.getLast()).getStartTime();
      if (barSizeMillis == 86400000) {
        long tt = CommonUtil.getStartOfNextDay(min, tz);
        int count = 0;
        int idx = times.length;
        times = Arrays.copyOf(times, size);
        while(idx < size) {
          DailyHours hours = th == null ? null : th.getHours(tt, host.isExchangeCalendar());
          if (hours != null) {
            long start = tt+hours.getStartTime1();
            if (start > tt2) {
              times[idx++] = start;
              tt2 = start;
            }
          }
          tt = CommonUtil.getStartOfNextDay(tt, tz);
          count++;
          // Stops after twice the target count of days, so sparse trading calendars end the loop.
          if (count > size*2) break;
        }
        // Shrinks the array to the filled entries.
        if (idx < size) times = Arrays.copyOf(times, idx);
        return;
      }
      if (barSizeMillis > 86400000 && barSizeMillis < 604800000) {
        long tt = CommonUtil.getStartOfDay(min+barSizeMillis, tz);
        int count = 0;
        int idx = times.length;
        times = Arrays.copyOf(times, size);
        while (idx < size) {
          DailyHours hours = th == null ? null : th.getHours(tt, host.isExchangeCalendar());
          if (hours != null) {
            long start = tt+hours.getStartTime1();
            if (start > tt2) {
              times[idx++] = start;
              tt2 = start;
              // After a session start is accepted, the next candidate is the day start one bar
              // duration later; days without a later session advance one day.
              tt = CommonUtil.getStartOfDay(tt+barSizeMillis, tz);
            }
            else tt = CommonUtil.getStartOfNextDay(tt,tz);
          }
          else {
            tt = CommonUtil.getStartOfNextDay(tt,tz);
          }
          count++;
          if (count > 10000) break;
        }
        return;
      }
      if (barSizeMillis < 604800000) return;

      // Weekly and longer bars start from a period computed from min plus one bar and four days,
      // then step by fixed durations.
      StartEndTimes times2 = TradingHours.calcStartEndTimes(sr, th, barSize, min+(barSizeMillis+345600000), host.isExchangeCalendar());
      int idx = times.length;
      times = Arrays.copyOf(times, size);
      long tt = times2.start;
      while (idx < size) {
        times[idx++] = tt;
        tt += barSizeMillis;
      }
    }
    finally {
      customTimes = times;
    }
  }


  /**
   * Fills leadingTimes in ascending order by walking back from the first bar. Intraday bars skip
   * non-trading times like buildCustomTimes, filling up to 10000 slots from the end. Daily bars
   * take each earlier session start, keeping up to 3000 entries. Bars longer than a day, or no
   * bars, leave it empty.
   */
  private void buildLeadingTimes() {
    leadingTimes = new long[0];
    if (bars.isEmpty() || barSizeMillis > 86400000) return; // step back up to a day
    MWInstrument inst = host.getInstrument();
    TradingHours th = inst.getTradingHours();
    TimeZone tz = inst.getTimeZone();
    Bar2 firstBar = (Bar2)bars.get(0);
    long time = firstBar.getStartTime();

    long barSizeMillis = this.barSizeMillis;
    if (barSizeMillis < 86400000) {
      long cx = time-barSizeMillis;
      int idx = 0;
      long result[] = new long[10000];
      idx = result.length-1;
      // Caps the backward steps at one million, so sparse trading hours cannot loop forever.
      int max = 1000000; // search max 1M bars for gaps
      while (idx >= 0 && max > 0) {
        max--;
        if (barSizeMillis < 28800000 && !inst.isInsideTradingHours(cx+1, host.isExchangeCalendar())) {
          if (barSizeMillis < 300000) cx -= 300000;
          else cx -= barSizeMillis;
        }
        else {
          result[idx--] = cx;
          cx -= barSizeMillis;
        }
      }

      if (idx > 0) result = Arrays.copyOfRange(result, idx, result.length-1);
      leadingTimes = result;
    }
    else {
      // Starts from the day that contains the first bar's start plus twelve hours, and accepts
      // only starts strictly before the last accepted one.
      long cx = CommonUtil.getStartOfDay(time+43200000, tz);
      int idx = 0;
      long result[] = new long[3000];
      idx = result.length-1;
      int count = 0;
      while (idx >= 0) {
        DailyHours hours = th == null ? null : th.getHours(cx, host.isExchangeCalendar());
        if (hours != null) {
          long start = cx+hours.getStartTime1();
          if (start < time) {
            result[idx--] = start;
            time = start;
          }
        }
        cx = CommonUtil.getStartOfPreviousDay(cx, tz);
        count++;
        if (count > 5000) break;
      }
      if (idx >= 0) result = Arrays.copyOfRange(result, idx+1, result.length);
      
      leadingTimes = result;
    }
  }

  public void refresh() {
    buildLines(true);
  }

  /**
   * Rebuilds tick labels over a time window that defaults to a week either side of today and is
   * narrowed to the leading and projected times near the view. It reuses labels during a drag when
   * their spacing still fits. Roll lines are computed on a background task. Grid lines are layered
   * from years down to hours, with finer levels dropped for larger bar sizes.
   */
  private void buildLines(boolean rebuildAllTicks) {
    BarSize barSize = host.getBarSize();
    int spacing = host.getSettings().getTickSpacing();
    TimeZone tz = host.getTimeZone() == null ? TimeZone.getDefault() : host.getTimeZone();
    MWInstrument inst = host.getInstrument();
    boolean fixedSize = barSize.isFixedSize();
    long barSizeMillis = barSize.getSizeMillis();
    axisTextStyle = new TextStyle(AppSettings.getTimeAxisFont(), host.getTheme().AXIS_TEXT);

    long minTime = CommonUtil.truncateToDay(getLatestTime());
    long sTime = minTime - 604800000;
    long eTime = minTime + 604800000;
    int barCount = (int)(host.getChartWidth()/barWidth);


    // Reset before any toPixel call here, because labels and lines are positioned from fresh
    // pixels.
    resetXCache();

    /////////////////////////////////////////////////////////////////////
    //
    //  Build the time axis labels
    //
    if (!rebuildAllTicks && pendingRefresh && !tickLabels.isEmpty()) {
      // Check if the existing ticks are sutible for continued use
      boolean rebuild = false;
      ToolbarPanel lastl = null;
      // A margin of about 200 pixels' worth of time either side of the view, using truncated
      // milliseconds per pixel.
      long adj = (long)((getVisibleEndTime()-getStartTime())/bounds.getWidth())*200;
      long start = getStartTime()-adj;
      long end = getVisibleEndTime()+adj;
      for (Object o : tickLabels) {
        ToolbarPanel label = (ToolbarPanel)o;
        if (label.time < start) continue;
        if (label.time > end) break;
        label.layout();
        if (lastl != null) {
          // Existing labels are unusable if neighbours overlap by more than a quarter spacing or
          // leave a gap wider than six spacings.
          if (lastl.right > label.left+spacing/4) { rebuild = true; break; }
          else if (label.left-lastl.right > spacing*6) { rebuild = true; break; }
        }
        lastl = label;
      }
      if (!rebuild) {
        for (Object o : gridLines) {
          LineMarker lm = (LineMarker)o;
          if (lm.time < start) continue;
          if (lm.time > end) break;
          lm.x = toPixel(lm.time);
        }
        return;
      }
    }
    
    if (leadingTimes.length > 0) {
      // Starts the window at most a screen's worth of leading times before the first bar.
      int idx = leadingTimes.length > barCount ? leadingTimes.length-barCount-1 : 0;
      if (idx < 0) idx = 0;
      sTime = leadingTimes[idx];
    }
    else if (!bars.isEmpty()) {
      sTime = ((Bar2)bars.get(0)).getStartTime()-(this.barSizeMillis*barCount*2);
    }

    if (customTimes.length > 0) {
      // Ends the window at most a screen's worth of projected bars after the last bar.
      eTime = customTimes[Math.min(customTimes.length-1, barCount)];
    }
    else if (!bars.isEmpty()) {
      eTime = ((Bar2)bars.getLast()).getEndTime();
    }
    
    // With nothing loaded or projected, the window is built around startTime and endTime.
    if (bars.isEmpty() && leadingTimes.length == 0 && customTimes.length == 0) {
      sTime = startTime - (this.barSizeMillis*barCount*2);
      eTime = endTime + (this.barSizeMillis*barCount);
    }

    Interval level = Interval.DAY;
    ArrayList panels = new ArrayList();
    Interval rangeLevel = Interval.YEAR;

    // Coarsest tick level by span: for example 10 days is under 31 days but not under a week, so
    // ticks start at MONTH.
    long span = eTime-sTime;
    if (span < 2678400000L) rangeLevel = Interval.MONTH; // 31-days
    if (span < 604800000L) rangeLevel = Interval.WEEK;
    if (span < 86400000L) rangeLevel = Interval.DAY;
    if (span < 3600000L) rangeLevel = Interval.HOUR;

    int startIndex = 0;

    // Incremental build: variable-size bars drop labels at or after startTime and restart there,
    // and fixed-size bars append after the last label. New labels are inserted after the kept
    // ones.
    if (!tickLabels.isEmpty() && !rebuildAllTicks) {
      panels.addAll(tickLabels);
      if (!fixedSize) {
        sTime = startTime;
        for (int i = panels.size()-1; i >= 0; i--) {
          if (((ToolbarPanel)panels.get(i)).time >= sTime) panels.remove(i);
          else break;
        }
      }
      else {
        sTime = ((ToolbarPanel)panels.getLast()).time;
      }
      startIndex = panels.size();
    }

    addTickLines(panels, rangeLevel, startIndex, sTime, eTime, spacing/2, tz, inst, host.isExchangeCalendar());

    tickLabels = panels;

    // --------------- Compute Roll Lines ------------------------------------------
    CGSettings settings = host.getSettings();
    // Roll lines apply only to futures or custom continuous instruments that are not spreads, with
    // the setting enabled.
    if (!CommonUtil.isEmpty(bars) && settings.isShowRollLines() && (inst.isFuture() || inst.isCustomContinuous()) && !SymbolUtil.isSpread(inst)) {
      RollMethod m = inst.getRollMethod(host.getDataSource());
      final LineInfo lineInfo = settings.getRollLineInfo();
      final CompositeGraph graph = host.getGraph();
      if (m == RollMethod.NONE || graph == null) {
        rollLabels = Collections.emptyList();
      }
      else if (!rollRunning) {
        rollRunning = true;
        final long sTime2 = sTime;
        final long eTime2 = eTime;
        TaskScheduler.execute(() -> {

          SeriesRequest request = new SeriesRequest(graph.getDataContext(), inst, this.barSize, false);

          try {
            List rollDates = RollDates.getRollDates2(inst, request, sTime2);
            SortedSet lines = new TreeSet();
            if (!CommonUtil.isEmpty(rollDates)) {
              rollDates = new ArrayList(rollDates);
              // Reversed so the iterator hands addLines dates in the opposite order from the
              // returned list; addLines stops at -1 or at a date not after the previous one.
              Collections.reverse(rollDates);
              Iterator it = rollDates.iterator();
              addLines(lines, lineInfo, ((RollDate)it.next()).getDate(), eTime2, time -> it.hasNext() ? ((RollDate)it.next()).getDate() : -1);
            }

            // Fill the roll contract names into the roll lines
            for (Object o : lines) {
              LineMarker marker = (LineMarker)o;
              for (Object o2 : rollDates) {
                RollDate rollDate = (RollDate)o2;
                if (marker.time == rollDate.getDate()) {
                  String n = rollDate.getContract().getSymbol();
                  // Strips punctuation from the contract symbol and then drops a prefix the length
                  // of the contract root, leaving the suffix shown as the label.
                  n = CommonUtil.replace(n, "/", "");
                  n = CommonUtil.replace(n, "@", "");
                  n = CommonUtil.replace(n, "^", "");
                  n = CommonUtil.replace(n, "$", "");
                  n = CommonUtil.replace(n, "#", "");
                  n = CommonUtil.replace(n, "*", "");
                  n = CommonUtil.replace(n, "~", "");
                  marker.label = n.substring(rollDate.getContract().getRoot().length());
                }
              }
            }

            rollLabels = new ArrayList(lines);
          }
          catch(Exception ex) {
            ex.printStackTrace();
          }
          finally {
            request.close();
            rollRunning = false;
          }
        });
      }
    }
    else rollLabels = Collections.emptyList();
    // With grid lines off, the list is emptied so drawGridLines and shiftLabels have nothing stale
    // to use.
    if (!settings.isShowGridLines()) {
      gridLines.clear();
      return;
    }
    
    // Markers from every level share one set, so addLines can check each new line against all
    // earlier, coarser ones.
    TreeSet lines = new TreeSet();

    /////////////////////////////////////////////////////////////////////
    //
    //  Build the grid lines
    //

    addLines(lines, settings.getYearLineInfo(), CommonUtil.getStartOfYear(sTime, tz), eTime, time -> CommonUtil.getStartOfNextYear(time, tz));
    
    // Bars longer than a week get year lines only; longer than a day adds month and quarter lines;
    // longer than four hours adds week lines.
    if (fixedSize && barSizeMillis > 7*86400000L) {
      gridLines = new ArrayList(lines);
      return;
    } // We don't display any more if barsize > weekly

    addLines(lines, settings.getMonthLineInfo(), CommonUtil.getStartOfMonth(sTime, tz), eTime, time -> CommonUtil.getStartOfNextMonth(time, tz));
    addLines(lines, settings.getMonthLineInfo(), CommonUtil.getStartOfQuarter(sTime, tz), eTime, time -> CommonUtil.getStartOfNextQuarter(time, tz));

    if (fixedSize && barSizeMillis > 1*86400000L) {
      gridLines = new ArrayList(lines);
      return;
    } // We don't display any more if barsize > daily

    addLines(lines, settings.getDayLineInfo(), CommonUtil.getStartOfWeek(sTime, tz), eTime, time -> CommonUtil.getStartOfNextWeek(time, tz));

    if (fixedSize && barSizeMillis > 14400000L) { // 4-hrs
      gridLines = new ArrayList(lines);
      return;
    }  

    for (LineInfo li : (List<LineInfo>)settings.getTimeLineInfos()) {
      if (!li.isEnabled()) continue;
      // Each enabled time-of-day line adds its value as milliseconds after the start of each day.
      addLines(lines, li, CommonUtil.getStartOfDay(sTime, tz)+(long)li.getValue(), eTime, time -> CommonUtil.getStartOfNextDay(time, tz)+(long)li.getValue());
    }

    if (this.barSize.isIntraday()) {
      // ---- End of Day Lines
      addLines(lines, settings.getEndOfDayLineInfo(), inst.getEndOfDay(sTime, true), eTime, time -> inst.getEndOfNextDay(time, true));
      addLines(lines, settings.getEndOfDayAltLineInfo(), inst.getEndOfDay(sTime, false), eTime, time -> inst.getEndOfNextDay(time, false));
      addLines(lines, settings.getStartOfDayLineInfo(), inst.getStartOfDay(sTime, true), eTime, time -> inst.getStartOfNextDay(time, true));
      addLines(lines, settings.getStartOfDayAltLineInfo(), inst.getStartOfDay(sTime, false), eTime, time -> inst.getStartOfNextDay(time, false));
      addLines(lines, settings.getHourLineInfo(), CommonUtil.getStartOfHour(sTime), eTime, time -> CommonUtil.getStartOfHour(time)+3600000);
      addLines(lines, settings.getDayStartLineInfo(), CommonUtil.getStartOfDay(sTime, tz), eTime, time -> CommonUtil.getStartOfNextDay(time, tz));
    }

    gridLines = new ArrayList(lines);
  }

  /**
   * Adds the first line unconditionally, then each later time from the supplier until t2. A line
   * is skipped within the minimum spacing of an existing marker: spacing 10 skips x 105 next to a
   * marker at 100. Stops at -1 or at a non-increasing time.
   */
  private void addLines(Set set, LineInfo l, long t1, long t2, NextTime n) {
    if (!l.isEnabled()) return;
    set.add(new LineMarker(this, l.getStroke(), l.getLineColor(), toPixel(t1), t1));
    long t = t1;
    long nextTime = n.next(t);
    int sep = host.getSettings().getMinLineSpacing();
    while (nextTime < t2) {
      double x = toPixel(nextTime);
      boolean skip = false;
      for (Iterator it = set.iterator(); it.hasNext();) {
        LineMarker lm = (LineMarker)it.next();
        if (Math.abs(x-lm.x) < sep) { skip = true; break; }
        // The early break relies on the set iterating in ascending x, so no later marker can be
        // within range.
        if (lm.x-x > sep) break;
      }
      if (!skip) set.add(new LineMarker(this, l.getStroke(), l.getLineColor(), x, nextTime));
      t = nextTime;
      nextTime = n.next(nextTime);
      if (nextTime == -1) break;
      if (nextTime <= t) {
        System.err.println("TimeAxis::addLines() invalid next time: "+CommonUtil.toTimeString(nextTime)+" "+CommonUtil.toTimeString(t));
        CommonUtil.dumpStack();
        break;
      }
    }
  }

  /**
   * Fills the panels collection with ToolbarPanel representations of every date between
   * the specified start and end date using recursion to generate sub-intervals and the spacing
   * between to avoid collisions.  Assumes that if the gap between any two ticks > spacing*2+textMin
   * that a subtick is generated. Returns the number of ticks added.
   */
  private int addTickLines(List panels, Interval level, int startIndex, long sTime,
                     long eTime, int spacing, TimeZone tz, MWInstrument sr, boolean exchCal) {
    BarSize barSize = host.getBarSize();
    int textMin = 25;
    double rx = startIndex > 0 ? ((ToolbarPanel)panels.get(startIndex-1)).right : toPixel(sTime);
    double lx = startIndex < panels.size() ? ((ToolbarPanel)panels.get(startIndex)).left : toPixel(eTime);
    // A gap no wider than the spacing plus the 25-pixel text minimum gets no labels at this level.
    if (lx-rx <= spacing+textMin) return 0;

    // Advances to the first period strictly after sTime, stopping if a period fails to advance.
    long time = level.startPeriod(sTime, tz, sr, exchCal);
    while(time <= sTime) {
      long time2 = time;
      time = level.nextPeriod(time, tz, sr, exchCal);
      if (time <= time2) {
        CommonUtil.log.info("addTickLines() time is the same(1) $time $interval");
        break;
      }
    }

    Interval nextLevel = level.nextLower();
    if (nextLevel != null) {
      if (barSize.isFixedSize()) {
        // A finer level is dropped when its period is shorter than a fixed bar, or under half a
        // variable bar longer than 5 minutes.
        if (nextLevel.millis() < barSize.getSizeMillis()) nextLevel = null;
      }
      else if (barSizeMillis > 300000) {
        if (nextLevel.millis() < barSizeMillis/2) nextLevel = null;
      }
    }
    int match = startIndex;
    int inserted = 0;
    double txtWidth = 0;
    double txtHalf = 0;
    String lastStr = "";
    while (time < eTime) {
      try {
	      double x = toPixel(time);
	      // The continue paths still advance time through the finally block, so skipped periods do
	      // not loop forever.
	      if (x >= lx - spacing - textMin) break;  // too close to next panel
	      
	      if (x - textMin - spacing < rx) continue; // too close to previous panel
	
	      String label = level.format(barSize, time, tz);
	      // Text width is recomputed only when the label length changes, treating equal-length
	      // labels as equal width.
	      if (label.length() != lastStr.length()) {
	        txtWidth = textWidth(label);
	        txtHalf = txtWidth/2;
	      }
	      
	      if (x + (txtHalf) + spacing > lx) break; // text will push into next panel area
	      if (x - (txtHalf) - spacing < rx) continue; // text will push into last panel area
	
	      ToolbarPanel panel = new ToolbarPanel(this, time, label, x, txtWidth);
	
	      // Inserting at match keeps the list in time order, between kept earlier labels and any
	      // later ones.
	      if (match >= panels.size())
	        panels.add(panel);
	      else
	        panels.add(match, panel);
	
	      // Labels from the finer level fill the gap before this panel; they are inserted ahead of
	      // it, so match advances past them.
	      if (nextLevel != null && panel.left-rx > spacing*2+textMin) {
	          int added = addTickLines(panels, nextLevel, match, sTime, time, spacing, tz, sr, exchCal);
	          match += added;
	          inserted += added;
	      }
	      match++;
	      inserted++;
	      rx = panel.right;
	      // Moves sTime to this label, so the next recursion covers only the gap after it.
	      sTime = time;
	      lastStr = label;
      }
      finally {
	      long time2 = time;
	      time = level.nextPeriod(time, tz, sr, exchCal);
	      if (time <= time2) {
	        CommonUtil.log.info("addTickLines() time is the same(2) $time $interval");
	        break;
	      }
      }
    }

    if (nextLevel == null) return inserted;

    // Fill in any gaps if other exist
    ToolbarPanel toolPanel = match >= panels.size() ? null : (ToolbarPanel)panels.get(match);
    // Fills the trailing gap up to the next panel, or to eTime when none follows, with finer-level
    // labels.
    if (toolPanel == null || (toolPanel.left-rx > spacing*2+textMin)) {
      int added = addTickLines(panels, nextLevel, match, sTime, eTime, spacing, tz, sr, exchCal);
      inserted += added;
    }
    return inserted;
  }
}
