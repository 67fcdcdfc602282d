/*
 * Maps bar times to x pixels along a chart's time axis and back, and lays out and paints the axis
 * with its tick labels, time lines, contract roll markers, scroll bar and scroll buttons.
 * updateBars is the entry point for new data and for scrolling. It sets the bar duration and the
 * synthetic past and future bar times, the visible time range, the price range and the custom
 * bar-width table, and then rebuilds or shifts the ticks. getXForTime runs a time through
 * getIndexForTime, which gives a fractional index across past, loaded and future bars, and then
 * through computePixel, which applies uniform or custom widths; results are cached per start
 * index. getTimeAtPosition is the inverse. setCustomBarWidth only records widths, and updateView
 * applies them once no suspend is outstanding.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.LongList;
import com.melsanex.platform.common.AppPreferences;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.TimeMethod;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BtnState;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.RollDate;
import com.melsanex.platform.service.RollDates;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.util.LabelLayout;
import gfx.tick.BarData;
import app.history.BarFeed;
import fonts.ChartFonts;
import mapping.CoordinateMapper;
import styles.ClockStyle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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

/**
 * Responsible for the TimeAxis layout and calculations
 */
public class TimeAxis implements CoordinateMapper, Destroyable
{
  /**
   * Shared formatters used through formatDate by formatTime. DateTimeFormatter is immutable, so
   * one static instance serves every axis on any thread.
   */
  final static DateTimeFormatter monthYearFormat = DateTimeFormatter.ofPattern("MM-yyyy");
  final static DateTimeFormatter yearFormat = DateTimeFormatter.ofPattern("yyyy");
  final static DateTimeFormatter monthDayFormat = DateTimeFormatter.ofPattern("MM/dd");
  final static DateTimeFormatter monthFormat = DateTimeFormatter.ofPattern("MMM");
  final static DateTimeFormatter monthNameYearFormat = DateTimeFormatter.ofPattern("MMM-yyyy");
  final static DateTimeFormatter monthDayYearFormat = DateTimeFormatter.ofPattern("MM-dd-yyyy");
  final static DateTimeFormatter hourMinuteFormat = DateTimeFormatter.ofPattern("H:mm");
  final static DateTimeFormatter hourMinuteSecondFormat = DateTimeFormatter.ofPattern("H:mm:ss");
  final static DateTimeFormatter monthDayHourMinuteFormat = DateTimeFormatter.ofPattern("MM-dd H:mm");
  final static DateTimeFormatter monthDayHourMinuteSecondFormat = DateTimeFormatter.ofPattern("MM-dd H:mm:ss");
  final static DateTimeFormatter monthDayYearHourMinuteFormat = DateTimeFormatter.ofPattern("MM-dd-yyyy H:mm");
  final static DateTimeFormatter monthDayYearHourMinuteSecondFormat = DateTimeFormatter.ofPattern("MM-dd-yyyy H:mm:ss");

  /**
   * Source of the bar size, bar width, theme, settings, instrument, time zone and chart model that
   * the axis reads on almost every call.
   */
  ChartContext context;

  /**
   * Loaded bars in time order, replaced as a whole by updateBars. startIndex and endIndex index
   * into this list, and many methods call getLast on it, so those paths need it non-empty.
   */
  private List bars = new ArrayList(); // List<BarData>
  /**
   * Bar size the ticks were last built for. rebuildTicks, clearCustomBarWidths and updateBars
   * compare it with context.getBarSize() to detect a pending change of size.
   */
  private BarSize barSize = BarSize.getBarSize(15); // current barSize of the data
  private boolean extendedHours = false; // is the current dataset shown using extended hours
  /**
   * Ascending start times of bars after the last loaded bar, built by updateFutureBars. Element 0
   * is the bar right after the last loaded one, so loaded index bars.size()+k maps to element k.
   */
  private long[] futureBarTimes = new long[0]; // times that bars would/will occur in the future
  /**
   * Ascending start times of bars before the first loaded bar, built by updatePastBars. Negative
   * index -1 maps to the last element and -length maps to element 0.
   */
  private long[] pastBarTimes = new long[0];   // times that bars occurred previous to the ones loaded

  /**
   * Inputs of the last updateFutureBars run. A change in any of them, or a latest time earlier
   * than the cached start, forces the future times to be built from scratch instead of extended.
   */
  private long cachedBarSizeMillis = -1;
  private long cachedStartTime = Long.MIN_VALUE;
  private boolean cachedExtendedHours;
  private boolean cachedFixedSize;
  private MWInstrument cachedInstrument;
  private TradingHours cachedTradingHours;

  // Cache so we don't need to recreate this collection on every repaint
  private final LongList timeIndex = new LongList();
  /**
   * Start time of the first bar when timeIndex was last fully rebuilt. A different first bar means
   * the scroll-bar index no longer lines up and is rebuilt.
   */
  private long firstBarTime = Long.MIN_VALUE;

  /**
   * Axis rectangle in chart coordinates. paint translates to its origin, so tick and line x values
   * are axis-local.
   */
  Rectangle2D bounds = UIUtil.createRectangle(0,0,0,0);

  /**
   * Hit areas of the two scroll buttons, recomputed by setBounds and tested by isOverLeftButton
   * and isOverRightButton.
   */
  private Rectangle2D leftButtonBounds = UIUtil.createRectangle(0,0,0,0);
  private Rectangle2D rightButtonBounds = UIUtil.createRectangle(0,0,0,0);
  /**
   * Hover and pressed states that paint turns into lighter or darker button colours. The setters
   * repaint only when the state actually changes.
   */
  private BtnState leftButtonState = BtnState.NORMAL;
  private BtnState rightButtonState = BtnState.NORMAL;

  // All tick marks for the loaded data including partials ticks left and right of the visible
  // area.  This is adjusted as needed on scroll.
  private List tickMarks = new ArrayList(); // List<TimeTick>

  // All vertical line markers such as the Year or Month lines.  This is adjusted on scroll.
  private List markerLines = new ArrayList(); // List<TimeLine>
  /**
   * Volatile because the roll-date task in rebuildTicks replaces the list from a background
   * thread. Readers copy the reference into a local first and iterate that snapshot.
   */
  private volatile List contractMarkers = new ArrayList(); // List<TimeLine>
  /**
   * Lines added through addLine. paint draws only those whose time lies inside the visible time
   * range.
   */
  private List customLines = new ArrayList(); // List<TimeLine>
  /**
   * Ranges filled by paint beneath the ticks. addShadeRange removes an equal range first, so each
   * range appears once.
   */
  private List shadeRanges = new ArrayList(); // List<ShadeRange>

  // Visible area state variables
  private int startIndex = 0; // the start bar index in the bars list
  /**
   * Last visible bar index. updateBars clamps it to bars.size()-1, which is -1 for an empty list,
   * so isAtLastBar is true when no bars are loaded.
   */
  private int endIndex = 0;   // the end bar index in the bars list
  // The start/end times of the visible area
  private long visibleStartTime = 0;
  /**
   * Time of the index just before startIndex, which can come from pastBarTimes when startIndex is
   * 0.
   */
  private long prevVisibleStartTime = 0;
  /**
   * End of the visible time range. getVisibleEndTime returns it only when the last bar is not in
   * view.
   */
  private long visibleEndTime = 0;
  /**
   * Typical bar length in milliseconds. It is the fixed bar size when there is one, otherwise the
   * median bar size, and 60000 when there are no bars and no usable size. It drives extrapolation
   * before and after the data.
   */
  private long barDurationMillis = 0;
  /**
   * Bar count plus first and last start times for which the median bar duration was computed. It
   * is recomputed only when one of them changes.
   */
  private int cachedBarCount = -1;
  private long cachedFirstStartTime = Long.MIN_VALUE;
  private long cachedLastStartTime = Long.MIN_VALUE;
  /**
   * Price range of the visible bars set by updateBars. The default is 0 to 10 when no bar is in
   * range.
   */
  private double lowPrice = 0.0;
  private double highPrice = 10.0;

  /**
   * Set by updateScale to whole seconds of bar duration divided by bar width in pixels, which is
   * seconds per pixel. For 15-minute bars 10 px wide this is 900 / 10 = 90. Daily mode in
   * computePixel divides by it and getTimeAtPosition multiplies by it.
   */
  private double pixelsPerSecond = 0.0;
  /**
   * Pixel shift of the start bar relative to the axis origin. getXForTime adds it through the view
   * state, and getTimeAtPosition subtracts it first.
   */
  private double pixelOffset = 0;
  /**
   * Uniform bar width in pixels, refreshed from the context on construction and on every
   * updateBars call.
   */
  private double barWidth;

  /**
   * Maps a truncated time to x relative to the start bar, without the pixel offset. Offset-only
   * scrolls therefore reuse entries, while a new start index gets a fresh map. The field is
   * volatile and is replaced rather than cleared.
   */
  private volatile MutableLongDoubleMap timeToXCache = new LongDoubleHashMap(); // key=time, value=x
  /**
   * Guards timeToXCache, cacheKey and cacheVersion together, so a lookup, a reset and a store
   * never interleave.
   */
  private final Object cacheLock = new Object();
  /**
   * Times are truncated to a multiple of this before caching. updateScale resets it to 1, which
   * means no truncation.
   */
  private long timeGranularity = 1; // times are truncated to a multiple of this value

  // UI items
  private final Map indicatorLabels = Collections.synchronizedMap(new LinkedHashMap());
  /**
   * LabelLayout objects keyed by their text, created on first use by getTextLabel and reused
   * afterwards.
   */
  private final Map textLabels = Collections.synchronizedMap(new LinkedHashMap());
  /**
   * When true, paintCrosshair removes the crosshair label and draws nothing.
   */
  private boolean crosshairHidden = false;

  /**
   * True between startDrag and endDrag. While it holds, getTimeIndex returns the frozen index,
   * clearTimeIndex does nothing, and getScrollBarBounds follows the drag offset.
   */
  private boolean dragging = false;
  /**
   * Set while a roll-date load runs in the background, so further rebuildTicks calls do not start
   * a second load.
   */
  private boolean rollLoading = false;
  /**
   * layoutPending is set by markLayoutPending and allows rebuildTicks to only re-lay out existing
   * ticks. redrawPending records that updateBars saw a bar-count or bar-width change, so
   * flushPendingLayout must rebuild.
   */
  private boolean layoutPending = false;
  private boolean redrawPending;
  /**
   * Future of a scrollTo that was still running. endDrag chains the final scroll after it so the
   * last drag position is applied last.
   */
  CompletableFuture pendingScroll = null;
  /**
   * Scroll-thumb x accumulated during a drag, and the thumb width captured at drag start. -1 means
   * no drag width yet.
   */
  private double dragStartOffset = -1;
  private double dragWidth = -1;

  /**
   * Style for new text labels. rebuildTicks recreates it so theme changes apply to labels created
   * afterwards.
   */
  private TextStyle labelStyle;

  /**
   * Source id mapped to a map from bar start time to width. The outer synchronized map also serves
   * as the lock for every compound read or update of the widths.
   */
  private MutableLongObjectMap customWidthsBySource = new LongObjectHashMap().asSynchronized();
  /**
   * Table derived from all sources by computeCustomBarWidths. Null means every bar has the uniform
   * barWidth, and all pixel conversions check it.
   */
  private BarWidthTable customBarWidths = null;
  /**
   * Set when a source's widths change. updateView uses it and computeCustomBarWidths clears it.
   */
  boolean widthsChanged = false;
  /**
   * Nesting depth of suspend calls. updateView does nothing while it is above zero.
   */
  int suspendCount = 0;
  /**
   * Incremented on every cache reset. getXForTime stores a computed x only if the version is
   * unchanged since its lookup.
   */
  private long cacheVersion = 0;
  private int cacheKey = Integer.MIN_VALUE;
  /**
   * Set by updateBars when the bar size changes and the custom widths are dropped. Callers read it
   * and clear it with clearResetRequired.
   */
  private boolean resetRequired = false;
  /**
   * Start index and pixel offset published together in one volatile object. getXForTime takes one
   * snapshot and reads the index as version() and the offset as offset(), so both come from the
   * same updateBars call.
   */
  private volatile ViewState viewState = new ViewState(0, 0.0);
  /**
   * Incremented by every updateBars call that publishes a new view state. getRevision exposes it
   * so callers can tell whether the layout moved.
   */
  private volatile long revision = 0;

  /**
   * Formats the time in the given time zone
   */
  static String formatDate(DateTimeFormatter format, TimeZone timeZone, long time)
  {
    // A null zone falls back to the JVM default zone.
    ZoneId zoneId = (timeZone == null) ? ZoneId.systemDefault() : timeZone.toZoneId();
    return format.format(Instant.ofEpochMilli(time).atZone(zoneId));
  }

  public TimeAxis(ChartContext context)
  {
    // The bar width and label style are taken from the context at construction. updateBars and
    // rebuildTicks refresh both later.
    this.context = context;
    barWidth = context.getBarWidth();
    labelStyle = new TextStyle(ChartFonts.getAxisFont(), context.getTheme().AXIS_TEXT);
  }

  private void invalidateCaches()
  {
    // The map is replaced rather than cleared. cacheKey is set to the current start index so
    // getXForTime does not reset it again, and the version bump stops any x computed before the
    // reset from being stored.
    synchronized (cacheLock)
    {
      timeToXCache = new LongDoubleHashMap();
      cacheKey = startIndex;
      cacheVersion++;
    }
  }

  public BarSize getBarSize() { return barSize; }

  private double measureText(String txt) { return ChartFonts.getAxisMetrics().strWidth(txt); }

  public Rectangle2D getBounds() { return bounds; }

  /**
   * The two buttons are 20 by 14 px, side by side at the bottom-left corner of the axis, so they
   * must be rebuilt whenever the bounds change.
   */
  public void setBounds(Rectangle2D bounds)
  {
    this.bounds = bounds;
    // Button bounds follow the axis bounds
    leftButtonBounds = createButtonRect(bounds.getX(), bounds.getMaxY()-14, 20, 14);
    rightButtonBounds = createButtonRect(bounds.getX() + 20, bounds.getMaxY()-14, 20, 14);
  }

  /**
   * Sets the custom bar width for a given time and source
   */
  public void setCustomBarWidth(long time, long source, double width)
  {
    // The whole update runs under the outer map lock, so creating a source's map and the
    // check-then-put on it happen as one step.
    synchronized (customWidthsBySource)
    {
      MutableLongDoubleMap widths = (MutableLongDoubleMap)customWidthsBySource.get(source);
      // Each source gets its own synchronized time-to-width map on first use.
      if (widths == null) customWidthsBySource.put(source, widths = new LongDoubleHashMap().asSynchronized());
      double curWidth = widths.getIfAbsent(time, Double.NaN);
      // A width of zero or less means remove. If nothing was stored, nothing changes and
      // widthsChanged stays as it was.
      if (Double.isNaN(curWidth) && width <= 0) return;
      // Setting the same width again is not a change and does not mark widthsChanged.
      if (CommonUtils.isEqual(curWidth, width)) return;
      if (width <= 0) widths.remove(time);
      else widths.put(time, width);
      // Only recorded here. The layout changes when updateView runs with no suspend outstanding.
      widthsChanged = true;
    }
  }

  /**
   * Returns the largest width any source set for exactly this time, or -1 when none did. For
   * example, source A at 12 and source B at 20 give 20.
   */
  public double getMaxCustomBarWidth(long time)
  {
    double maxWidth = -1;
    synchronized (customWidthsBySource)
    {
      for(MutableLongDoubleMap widthsByTime : (Collection<MutableLongDoubleMap>)customWidthsBySource.values())
      {
        double w = widthsByTime.getIfAbsent(time, Double.NaN);
        if (!Double.isNaN(w) && w > maxWidth) maxWidth = w;
      }
      return maxWidth;
    }
  }

  /**
   * Source -1 asks for the maximum over all sources. An unknown source or an unset time returns
   * the uniform barWidth instead of -1.
   */
  public double getCustomBarWidth(long time, long source)
  {
    synchronized (customWidthsBySource)
    {
      if (source == -1L) return getMaxCustomBarWidth(time);
      MutableLongDoubleMap widthsByTime = (MutableLongDoubleMap)customWidthsBySource.get(source);
      if (widthsByTime == null) return barWidth;

      double width = widthsByTime.getIfAbsent(time, Double.NaN);
      return Double.isNaN(width) ? barWidth : width;
    }
  }

  public boolean isResetRequired() { return resetRequired; }
  public void clearResetRequired() { resetRequired = false; }
  public boolean hasCustomBarWidths() { return customBarWidths != null; }

  /**
   * Clears all the custom bar widths for the specified source
   */
  public boolean removeCustomBarWidths(long source)
  {
    synchronized (customWidthsBySource)
    {
      // Returns false without marking a change when the source had no widths.
      if (!customWidthsBySource.containsKey(source)) return false;
      customWidthsBySource.remove(source);
      widthsChanged = true;
      return true;
    }
  }

  /**
   * Clears all the custom bar widths for all sources.  Returns true
   * if the values were cleared and a refresh is needed.
   */
  public boolean clearCustomBarWidths()
  {
    // Clears only after the context's bar size differs from the size the axis was laid out with.
    // While they match, stored widths stay and false is returned.
    if (CommonUtils.isEqual(context.getBarSize(), barSize)) return false;
    synchronized (customWidthsBySource)
    {
      // False when there is nothing to clear, so the caller can skip a refresh.
      if (customWidthsBySource.isEmpty() && customBarWidths == null) return false;
      customWidthsBySource.clear();
    }
    customBarWidths = null;
    return true;
  }

  /**
   * Each call must be matched by a resume before updateView applies pending width changes.
   */
  public void suspend()
  {
    suspendCount++;
  }

  public void resume()
  {
    // The count is clamped at zero so an extra resume cannot leave it negative. updateView then
    // applies any widths recorded while suspended.
    if (--suspendCount < 0) suspendCount = 0;
    updateView();
  }

  /**
   * Updates the view to handle custom bar widths
   */
  public boolean updateView()
  {
    // Nothing to do without pending width changes or while suspended. false tells the caller no
    // scroll was issued.
    if (!widthsChanged || suspendCount > 0) return false;
    // When the last bar is in view, this measures the empty space between its right edge and the
    // graph's right edge, so the scroll below keeps that gap after the widths change. For example,
    // graph maxX 800, last bar at x 700 with width 20 gives a gap of 80.
    double gapAfterLast = 0;
    ChartModel model = context.getModel();
    if (isAtLastBar() && !bars.isEmpty())
    {
      BarData bar = (BarData)getBars().getLast();
      double width = hasCustomBarWidths() ? getMaxCustomBarWidth(bar.getStartTime()) : barWidth;
      // A missing custom width (-1) or zero falls back to the context's uniform width.
      if (width <= 0) width = context.getBarWidth();
      gapAfterLast = model.getGraph().getBounds().getMaxX() - (getXForTime(bar.getStartTime())+width);
    }
    // Rebuilds the width table. Through setCustomBarWidths this also invalidates the caches and
    // rebuilds the ticks when the table changed.
    computeCustomBarWidths();
    model.getGraph().repaint();
    // The new table must have the pixel width before the start bar set before the scroll below
    // converts positions.
    if (customBarWidths != null) customBarWidths.prefixOffset = computeCustomOffset();
    long time = model.getBaseTime();
    // The scroll is anchored on the current start bar's time, or on the model's base time when the
    // start index is out of range.
    if (!bars.isEmpty() && startIndex >= 0 && startIndex < bars.size()) time = ((BarData)bars.get(startIndex)).getStartTime();
    model.scroll(0, context.getBarWidth(), time, gapAfterLast, true);
    return true;
  }

  /**
   * Returns the offset of the custom bar start.  This is the amount of pixel space taken up by the bars
   * before the start bar.
   */
  double computeCustomOffset()
  {
    // Total pixel width of the bars before startIndex. Bars before the table start count at the
    // uniform width, table entries use prefixWidth, and bars past the table end count uniform
    // again. For example, a table starting at 4 with 3 entries, startIndex 10 and width 10 gives
    // 40 + prefixWidth(3) + 3 * 10.
    BarWidthTable widthTable = customBarWidths;
    int startIndex = this.startIndex;
    // No table, or a table that starts at or after the start bar, means every earlier bar is
    // uniform, so the offset is a plain product.
    if (widthTable == null || widthTable.start >= startIndex) return startIndex * barWidth;

    double offset = widthTable.start * barWidth;
    int len = startIndex - widthTable.start;
    if (len > widthTable.widths.length)
    {
      offset += widthTable.prefixWidth(widthTable.widths.length, barWidth);
      offset += (len - widthTable.widths.length) * barWidth;
    }
    else offset += widthTable.prefixWidth(len, barWidth);
    return offset;
  }

  /**
   * Changes the custom bar widths
   */
  private void setCustomBarWidths(BarWidthTable val)
  {
    // The same table object causes no cache or tick rebuild.
    if (val == customBarWidths) return;
    customBarWidths = val;
    // Caches are reset before the ticks are rebuilt so the ticks are placed with the new widths,
    // and the model is invalidated last.
    invalidateCaches();
    rebuildTicks(true);
    context.getModel().invalidate(true, false);
  }

  /**
   * Builds the custom bar width table from the widths of all sources
   */
  private void computeCustomBarWidths()
  {
    // Cleared first, so a width set while the table is being built marks a change again for the
    // next updateView.
    widthsChanged = false;
    // A two-element array lets the lambda below update the minimum and maximum, since locals
    // captured by a lambda must be effectively final.
    long[] minMaxTime = new long[] { Long.MAX_VALUE, Long.MIN_VALUE };
    synchronized (customWidthsBySource)
    {
      if (customWidthsBySource.isEmpty())
      {
        setCustomBarWidths(null);
        return;
      }
      for(MutableLongDoubleMap widthsByTime : (Collection<MutableLongDoubleMap>)customWidthsBySource.values())
        widthsByTime.forEachKey((LongProcedure & Serializable)time ->
        {
          if (time < minMaxTime[0]) minMaxTime[0] = time;
          if (time > minMaxTime[1]) minMaxTime[1] = time;
        });
    }
    // A minimum above the maximum means every source map was empty, which is treated like having
    // no sources.
    if (minMaxTime[0] > minMaxTime[1])
    {
      setCustomBarWidths(null);
      return;
    }

    // Build a list of bar widths indexed from 0 (startIndex)
    long startTime = minMaxTime[0];
    long endTime = minMaxTime[1];
    // Converts the earliest and latest custom times to bar indices. getIndexForTime is fractional,
    // and the cast truncates toward zero.
    int startIndex = (int)getIndexForTime(startTime);
    int endIndex = (int)getIndexForTime(endTime);

    // An inverted range cannot form a table. It is logged, and uniform widths are used instead.
    if (endIndex < startIndex)
    {
      System.err.println("computeCustomBarWidths() endIndex < startIndex! "+CommonUtils.formatMillis(startTime)+" - "+CommonUtils.formatMillis(endTime));
      setCustomBarWidths(null);
      return;
    }

    // Entry i belongs to bar startIndex + i and holds the largest width any source set for that
    // bar's exact start time, or -1 when none set one.
    double[] widths = new double[endIndex - startIndex + 1];
    synchronized (customWidthsBySource)
    {
      Collection maps = customWidthsBySource.values();
      for(int i=0; i<widths.length; i++)
      {
        long time = getTimeAtIndex(i+startIndex);
        double width = -1;
        for(MutableLongDoubleMap widthsByTime : (Collection<MutableLongDoubleMap>)maps)
        {
          double w = widthsByTime.getIfAbsent(time, Double.NaN);
          if (!Double.isNaN(w) && w > width) width = w;
        }
        widths[i] = width;
      }
    }

    // Running totals with one extra leading zero: prefixSums[k] sums the set widths of the first k
    // entries and zeroCounts[k] counts the unset ones. For example, widths [20, -1, 30] give sums
    // [0, 20, 20, 50] and counts [0, 0, 1, 1].
    double[] cumulativeWidths = new double[widths.length + 1];
    int[] zeroCounts = new int[widths.length + 1]; // cumulative count of -1.0 entries
    for(int i=0; i<widths.length; i++)
    {
      cumulativeWidths[i + 1] = cumulativeWidths[i] + (widths[i]==-1?0:widths[i]);
      zeroCounts[i + 1] = zeroCounts[i] + (widths[i]==-1?1:0);
    }

    BarWidthTable tbl = new BarWidthTable();
    tbl.start = startIndex;
    tbl.end = endIndex;
    tbl.widths = widths;
    tbl.prefixSums = cumulativeWidths;
    tbl.zeroCounts = zeroCounts;
    setCustomBarWidths(tbl);
  }

  /**
   * Returns the width of the bar at the specified index
   */
  double getBarOffset(int index)
  {
    // Returns the largest custom width any source set for this bar's start time, or barWidth when
    // none is set or the largest is not positive.
    long time = getTimeAtIndex(index);
    synchronized (customWidthsBySource)
    {
      double offset = -1;
      for(MutableLongDoubleMap widthsByTime : (Collection<MutableLongDoubleMap>)customWidthsBySource.values())
      {
        double w = widthsByTime.getIfAbsent(time, Double.NaN);
        if (!Double.isNaN(w) && w > offset) offset = w;
      }
      if (offset <= 0) offset = barWidth;
      return offset;
    }
  }

  /**
   * Plain accessors over the axis bounds and the uniform bar width.
   */
  public double getWidth2() { return bounds.getWidth(); }

  public double getY() { return bounds.getY(); }

  public double getX() { return bounds.getX(); }

  public double getHeight2() { return bounds.getHeight(); }

  public boolean contains2(Point2D p) { return bounds.contains(p); }

  public double getBarWidth() { return barWidth; }

  /**
   * Adds a fixed line at the specified time
   */
  public void addLine(long time, LineInfo lineInfo) { customLines.add(new TimeLine(this, lineInfo.getStroke(), lineInfo.getLineColor(), 0, time)); }

  /**
   * Returns the first label in insertion order whose area contains x. Iterating the synchronized
   * map's view requires holding the map's own lock.
   */
  public IndicatorLabel getIndicatorLabelAt(double x)
  {
    synchronized (indicatorLabels)
    {
      for (IndicatorLabel label : (Collection<IndicatorLabel>)indicatorLabels.values())
        if (label.contains(x)) return label;
    }
    return null;
  }

  /**
   * Like getIndicatorLabelAt, but labels that are not visible are skipped, so a hidden label
   * cannot take a click.
   */
  public IndicatorLabel getClickableLabelAt(double x)
  {
    synchronized (indicatorLabels)
    {
      for (IndicatorLabel label : (Collection<IndicatorLabel>)indicatorLabels.values())
        if (label.contains(x) && label.isVisible()) return label;
    }
    return null;
  }

  /**
   * Lookup by the id given to addIndicatorLabel; null when none exists.
   */
  public IndicatorLabel getIndicatorLabel(String name)
  {
    return (IndicatorLabel)indicatorLabels.get(name);
  }

  /**
   * Returns a LongList of bar times used for the scroll bar
   */
  LongList getTimeIndex()
  {
    // Keep the index stable while dragging the scroll bar
    if (dragging && !timeIndex.isEmpty()) return timeIndex;

    // Number of bars from the start bar to the end. A reusable index must hold at least this many
    // entries, or the thumb cannot reach the current view.
    int visBarCount = bars.size() - startIndex;
    long firstTime = CommonUtils.isEmpty(bars) ? Long.MIN_VALUE : ((BarData)bars.get(0)).getStartTime();
    // Reused unchanged when the first bar is the same, the index is long enough and its last entry
    // equals the last bar's start time.
    if (!timeIndex.isEmpty() && firstTime == firstBarTime && visBarCount <= timeIndex.size() &&
        (CommonUtils.isEmpty(bars) || ((BarData)bars.getLast()).getStartTime() == timeIndex.last()))
      return timeIndex;

    // Target length of the index, passed through clampToLimit from two candidates: 24 bar-factor
    // units, and the bar count plus half a unit.
    int barFactor = context.getModel().getBarFactor();
    int maxCount = clampToLimit(new int[]{barFactor * 24, bars.size() + barFactor / 2});
    // Incremental path: bars were only appended after the index's last time, so the newer start
    // times are added instead of rebuilding everything.
    if (!timeIndex.isEmpty() && firstTime == firstBarTime && !CommonUtils.isEmpty(bars) &&
        timeIndex.size() < maxCount + barFactor && timeIndex.last() < ((BarData)bars.getLast()).getStartTime())
    {
      long lastTime = timeIndex.last();
      int idx = bars.size() - 1;
      while (idx >= 0 && ((BarData)bars.get(idx)).getStartTime() > lastTime) idx--;
      if (idx >= 0 && ((BarData)bars.get(idx)).getStartTime() == lastTime)
      {
        for(int i=idx+1; i<bars.size(); i++) timeIndex.add(((BarData)bars.get(i)).getStartTime());
        // If the appended index is still too short for the visible bars, the code falls through to
        // a full rebuild.
        if (visBarCount <= timeIndex.size()) return timeIndex;
      }
    }

    // Full rebuild. Remembering the first bar time lets later calls detect a changed data set.
    firstBarTime = firstTime;
    timeIndex.clear();
    // Position of the first loaded bar in the index. A negative value means there are fewer bars
    // than the target, so past times fill the front. For example, 100 bars, target 150 and 500
    // past times give -51, then 448, so past entries 448 to 499 come first, followed by all 100
    // bars.
    int idx = bars.size() - maxCount - 1;
    if (idx < 0)
    {
      long[] pastTimes = pastBarTimes;
      idx = pastTimes.length + idx - 1;
      if (idx < 0) idx = 0;
      for(int i=idx; i<pastTimes.length; i++) timeIndex.add(pastTimes[i]);
      // Past times already fill the front, so every loaded bar is appended after them.
      idx = 0; // This is for the case above where we have both past bars and loaded bars
    }

    for(int i=idx; i<bars.size(); i++) timeIndex.add(((BarData)bars.get(i)).getStartTime());
    return timeIndex;
  }

  /**
   * Returns the pixel location of the specified time in this axis
   */
  double getPixelOfTime(long time)
  {
    // Scroll-bar position of a time, measured in the current time index.
    return getPixelOfTimeIn(time, getTimeIndex());
  }

  double getPixelOfTimeIn(long time, LongList index)
  {
    // Times after the last loaded bar pin to the right edge. The bar list must not be empty here,
    // because getLast throws on an empty list.
    if (time > ((BarData)bars.getLast()).getStartTime()) return getWidth2();
    // Leaves room for the scroll buttons on the left
    int scrollBarOffset = 40;
    // The thumb area runs from 40 px, after the scroll buttons, to the axis width.
    double width = bounds.getWidth();
    int idx = BarFactory.findIndex(index, time);
    // A negative result from findIndex pins the time to the left edge of the thumb area.
    if (idx < 0) return scrollBarOffset;
    // The position is proportional to the entry's place in the index. For example, entry 50 of 200
    // on an 840 px axis gives 40 + 0.25 * 800 = 240.
    double timePixel = (double)idx / index.size();
    double x = scrollBarOffset + (timePixel * (width - scrollBarOffset));
    if (x > width) x = width;
    return x;
  }

  /**
   * Returns the time at the specified x location along the axis
   */
  long getTimeAtX(double x)
  {
    // Inverse of getPixelOfTimeIn over the same index, clamped to the first and last entries. For
    // example, bounds x 0, width 840, x 240 and 200 entries give round(200 / 800 * 200) = 50.
    LongList index = getTimeIndex();
    int scrollBarOffset = 40;
    int idx = (int)Math.round(((x - (bounds.getX() + scrollBarOffset)) / (getWidth2() - scrollBarOffset)) * index.size());
    if (idx < 0) return index.get(0);
    if (idx >= index.size()) return index.last();
    return index.get(idx);
  }

  public boolean isAxisActive()
  {
    // The scroll bar and buttons are live only when bars are loaded, the preference is on and the
    // chart context is enabled.
    return !CommonUtils.isEmpty(bars) && AppPreferences.getInstance().isPlLastPrice() && !context.isDisabled();
  }

  public boolean isPendingLayout() { return layoutPending; }

  public void markLayoutPending()
  {
    // Resets redrawPending, so only bar changes seen after this call force a full rebuild in
    // flushPendingLayout.
    layoutPending = true;
    redrawPending = false;
  }

  public void flushPendingLayout()
  {
    if (!layoutPending) return;
    // Both flags are cleared before the rebuild. rebuildTicks reads layoutPending, so it now
    // builds fresh ticks instead of only re-laying out.
    boolean redraw = redrawPending;
    redrawPending = false;
    layoutPending = false;
    if (redraw) rebuildTicks(true);
  }

  /**
   * Initializes the scrollbar drag
   */
  public void startDrag(Point2D pt)
  {
    // dragWidth is reset before dragging is set, so the getScrollBarBounds call below measures the
    // real thumb from times rather than from stale drag state.
    dragWidth = -1;
    dragging = true;
    // The thumb's current left x becomes the starting point for the deltas added by drag.
    dragStartOffset = getPixelOfTime(getVisibleStartTime());
    dragWidth = getScrollBarBounds().getWidth();
    pendingScroll = null;
  }

  public void drag(Point2D pt)
  {
    if (!dragging) return;
    // pt's x is added as a relative move, so callers pass the change since the previous drag
    // event, not an absolute position.
    dragStartOffset += pt.getX();
    scrollToOffset(dragStartOffset);
    context.getModel().repaint();
  }

  public void endDrag(Point2D pt)
  {
    dragging = false;
    // A scroll still running would finish after this one and win, so the final position is chained
    // after it.
    if (pendingScroll != null && !pendingScroll.isDone())
      pendingScroll.thenRun(() -> scrollToOffset(dragStartOffset));
    else scrollToOffset(dragStartOffset);
  }

  /**
   * The parameter is an x position on the axis. It is turned into a time through the time index,
   * then the model scrolls there and refreshes.
   */
  private void scrollToOffset(double startBarIndex)
  {
    ChartModel model = context.getModel();
    long startTime = getTimeAtX(startBarIndex);
    if (model == null || startTime == -1) return;
    // The refresh runs only after the scroll's future completes, so it sees the new position.
    CompletableFuture f = model.scrollTo(startTime).thenRun(() -> model.refresh(true, false));
    boolean isPending = !f.isDone() && !f.isCompletedExceptionally();
    // Only futures still running are kept, so endDrag waits only on real work.
    if (isPending) pendingScroll = f;
  }

  public void setLeftButtonState(BtnState val)
  {
    if (val == leftButtonState) return;
    leftButtonState = val;
    context.getModel().repaint();
  }

  public void setRightButtonState(BtnState val)
  {
    if (val == rightButtonState) return;
    rightButtonState = val;
    context.getModel().repaint();
  }

  /**
   * Scrolls by one full axis width; scrollLeft uses the same amount, negated.
   */
  public void scrollRight()
  {
    ChartModel model = context.getModel();
    model.scrollBy(bounds.getWidth(), 0);
  }

  public void scrollLeft()
  {
    ChartModel model = context.getModel();
    model.scrollBy(-bounds.getWidth(), 0);
  }

  /**
   * Returns the end time of the data.  It may be in the future if the data is for some type of live market.
   */
  public long getDataEndTime()
  {
    // Falls back to the current time when there is no model or feed. Otherwise the feed's end time
    // is used, which may lie ahead for live data.
    ChartModel model = context.getModel();
    if (model == null) return AccountService.currentTime();
    BarFeed feed = model.getFeed();
    if (feed == null) return AccountService.currentTime();
    return feed.getEndTime();
  }

  LabelLayout getTextLabel(String key)
  {
    // Created with the current labelStyle the first time a key is seen. Later calls return the
    // same layout even after labelStyle is replaced.
    LabelLayout label = (LabelLayout)textLabels.get(key);
    if (label != null) return label;
    textLabels.put(key, label = new LabelLayout(key, labelStyle));
    return label;
  }

  /**
   * Returns the time duration that occurs between the 2 specified pixel locations.  If no data
   * is available, the plain time difference is used.
   */
  public long getTimeSpan(double pixel1, double pixel2)
  {
    // Pixels are turned into times and ordered, so the span is never negative whichever pixel
    // comes first.
    long time1 = getTimeAtPosition(pixel1);
    long time2 = getTimeAtPosition(pixel2);
    if (time1 > time2)
    {
      long temp = time1;
      time1 = time2;
      time2 = temp;
    }

    ChartContext context = this.context;
    // Without a context, use the raw time difference
    if (context == null) return time2 - time1;
    // Without an instrument, or with the elapsed time method, the span is plain clock time and
    // includes closed hours.
    MWInstrument instrument = context.getInstrument();
    if (instrument == null || AppPreferences.getInstance().getTimeMethod() == TimeMethod.ELAPSED) return time2 - time1;
    BarSize size = context.getBarSize();
    TradingHours hours = instrument.getTradingHours();
    if (size.isFixedSize())
    {
      // Fixed sizes count whole bars between the pixels. For example, 95 px apart with 10 px bars
      // and 15-minute bars gives 9 * 15 = 135 minutes.
      long timeSpan = (long)(Math.abs(pixel2 - pixel1) / getBarWidth()) * size.getSizeMillis();
      // For bars over 15 minutes, trading hours may give a shorter session time, which is used
      // when it is below the bar count.
      if (size.getIntervalMinutes() > 15 && hours != null)
      {
        long session = hours.calcTradingTime(time1, time2, !context.isRegularSession());
        if (session < timeSpan) return session;
      }
      return timeSpan;
    }

    List bars = getBars();
    if (CommonUtils.isEmpty(bars)) return time2 - time1;

    // Sizes that are not fixed use the trading hours when the instrument has them, so only the bar
    // loop below handles instruments without hours.
    if (hours != null) return hours.calcTradingTime(time1, time2, !context.isRegularSession());

    // Must compute the non-trading days/hours and subtract
    long time = 0;
    // First add the blank space before the first bar if necessary
    BarData firstBar = (BarData)bars.get(0);
    if (time1 < firstBar.getStartTime())
      time += firstBar.getStartTime() - time1;
    // Sums only time covered by bars, so gaps between bars do not count. For example, time1 and
    // time2 halfway through consecutive 10-minute bars give 5 + 5 = 10 minutes.
    for(Iterator iter = bars.iterator(); iter.hasNext();)
    {
      BarData bar = (BarData)iter.next();
      long time2End = bar.getEndTime();
      // Bars that end before time1 are skipped.
      if (time2End < time1) continue; // continue until we hit the first bar
      // The bar straddles time1. If time2 lies in the same bar the answer is the plain difference;
      // otherwise the rest of this bar is added.
      if (bar.getStartTime() < time1)
      {
        if (time2 <= time2End) return time2 - time1;

        time += time2End - time1;
        continue;
      }
      // The bar straddles time2, so only its part up to time2 is added and the walk ends.
      if (time2End > time2)
      {
        time += time2 - bar.getStartTime();
        break;
      }
      // Bars wholly between the two times add their full size.
      time += bar.getSizeMillis();
    }

    // Add the blank space after the last bar if necessary
    BarData lastBar = (BarData)bars.get(bars.size() - 1);
    if (time2 > lastBar.getEndTime())
      time += time2 - lastBar.getEndTime();

    return time;
  }

  public long getBarDurationMillis() { return barDurationMillis; }

  /**
   * Adds a vertical bar to shade a portion of the chart
   */
  public void addShadeRange(ShadeRange range)
  {
    // Removing an equal element first keeps one entry per range and moves it to the end, so it is
    // painted last.
    shadeRanges.remove(range); // remove any current key
    shadeRanges.add(range);
  }

  public void removeShadeRange(ShadeRange range) { shadeRanges.remove(range); }

  public int findStartIndex(List bars)
  {
    // A negative result from findClosestIndex is clamped to 0.
    int idx = BarFactory.findClosestIndex(bars, visibleStartTime);
    if (idx < 0) idx = 0;
    return idx;
  }

  public int findEndIndex(List bars)
  {
    int idx = bars.size() - 1;

    // At the last bar the end index is the last bar. Otherwise it is the bar closest to the
    // visible end time.
    if (!isAtLastBar()) idx = BarFactory.findClosestIndex(bars, visibleEndTime);

    // A negative search result falls back to the last bar, or 0 for an empty list.
    if (idx < 0)
    {
      idx = bars.size() - 1;
      if (idx < 0) idx = 0;
    }
    return idx;
  }

  private boolean isDailyBars()
  {
    // Daily mode applies only to a time-based axis with a linear bar size of 1440 minutes, one
    // day. In that mode x maps linearly to time through pixelsPerSecond instead of by bar index.
    if (!context.getSettings().isTimeBasedAxis()) return false;
    if (!barSize.isLinear()) return false;
    return barSize.getIntervalMinutes() == 1440;
  }

  /**
   * Returns the bar index at the specified x location
   */
  public int getBarIndexAtX(double x)
  {
    // In daily mode the x is turned into a time, and the first bar from the start index that
    // contains it or starts after it is returned.
    if (isDailyBars())
    {
      long time = getTimeAtPosition(x);
      List bars = this.bars;
      if (CommonUtils.isEmpty(bars)) return -1;
      int idx = startIndex;
      if (idx < 0) idx = 0;
      for(int i=idx; i<bars.size(); i++)
      {
        BarData bar = (BarData)bars.get(i);
        if (bar.contains(time) || bar.getStartTime() >= time) return i;
      }
      // Past the last bar, whole bar widths are counted from the last bar's x. For example, the
      // last of 50 bars at x 400, width 10 and adjusted x 430 give 50 + 3 - 1 = 52.
      int maxX = (int)getXForTime(((BarData)bars.get(bars.size() - 1)).getStartTime());
      x = (x - pixelOffset);
      x = (double)bars.size() + (int)Math.round((x - maxX) / getBarWidth()) - 1;
      return (int)x;
    }
    // Uniform widths: startIndex plus whole bars from the offset. For example, start 40, offset 5,
    // width 10 and x 125 give 40 + 12 = 52.
    x = (x - pixelOffset);
    return startIndex + (int)Math.round(x / getBarWidth());
  }

  /**
   * Returns the bar index at the specified time
   */
  public int getBarIndexAtTime(long time)
  {
    // The same three cases as getBarIndexAtX: daily by time, uniform by pixel, and custom widths
    // by fractional index.
    double x = getXForTime(time);
    if (isDailyBars())
    {
      List bars = this.bars;
      if (CommonUtils.isEmpty(bars)) return -1;
      int idx = startIndex;
      if (idx < 0) idx = 0;
      for(int i=idx; i<bars.size(); i++)
      {
        BarData bar = (BarData)bars.get(i);
        if (bar.contains(time) || bar.getStartTime() >= time) return i;
      }
      int maxX = (int)getXForTime(((BarData)bars.get(bars.size() - 1)).getStartTime());
      x = (x - pixelOffset);
      x = (double)bars.size() + (int)Math.round((x - maxX) / getBarWidth()) - 1;
      return (int)x;
    }
    else if (customBarWidths == null)
    {
      x = (x - pixelOffset);
      return startIndex + (int)Math.round(x / getBarWidth());
    }
    // Gets the time at the custom index
    int idx = (int)Math.round(getIndexForTime(time));
    if (idx >= bars.size() && !bars.isEmpty() && time < ((BarData)bars.getLast()).getEndTime()) idx = bars.size()-1; // time falls inside the last bar
    return idx;
  }

  /**
   * Returns the date label for the specified bar start date.  The label depends on the size of the
   * bar and how far back in time it is from the current date
   */
  public String formatTime(long time)
  {
    ChartContext context = this.context;
    BarSize barSize = this.barSize;
    TimeZone timeZone = context.getTimeZone();
    int per = barSize.getIntervalMinutes();
    // 43200 minutes or more (30 days): month and year only, after adding 8 hours to the time.
    if (per >= 43200) return formatDate(monthYearFormat, timeZone, time+1000*60*60*8);
    // Daily to monthly bars: the same 8-hour shift, then month/day when the day index equals
    // today's, otherwise month-day-year.
    if (per >= 1440)
    {
      time += 1000*60*60*8; // shift by 8 hours before formatting
      int type = (CommonUtils.getDayIndex(time, timeZone) == CommonUtils.getDayIndex(System.currentTimeMillis(), timeZone)) ? 0 : 1;
      return (type == 0) ? formatDate(monthDayFormat, timeZone, time) : formatDate(monthDayYearFormat, timeZone, time);
    }

    // Intraday times before the start of the current year get a full date with year. Sub-minute
    // bars (interval 0) also show seconds.
    int type = time < CommonUtils.getYearStart(System.currentTimeMillis(), timeZone) ? 0 : 1;
    if (type == 0) // Earlier year
      return (per >= 1) ? formatDate(monthDayYearHourMinuteFormat, timeZone, time) : formatDate(monthDayYearHourMinuteSecondFormat, timeZone, time);

    long todaymidnight = CommonUtils.getStartOfDay(System.currentTimeMillis(), timeZone);
    // Times from today's midnight to 24 hours later show only the clock time; other times this
    // year show month-day and time.
    type = ((time < todaymidnight) || (time > todaymidnight + 1000*60*60*24)) ? 1 : 0;
    if (type == 0) // Today
      return (per >= 1) ? formatDate(hourMinuteFormat, timeZone, time) : formatDate(hourMinuteSecondFormat, timeZone, time);

    return (per >= 1) ? formatDate(monthDayHourMinuteFormat, timeZone, time) : formatDate(monthDayHourMinuteSecondFormat, timeZone, time);
  }

  public BarData getLastBar()
  {
    // These bar accessors return null instead of throwing when the list is empty or the index is
    // out of range.
    return (bars.isEmpty() ? null : (BarData)bars.getLast());
  }

  public BarData getEndBar()
  {
    return (endIndex >= 0 && endIndex < bars.size()) ? (BarData)bars.get(endIndex) : null;
  }

  public BarData getPreviousEndBar()
  {
    return (endIndex >= 1 && endIndex < bars.size()) ? (BarData)bars.get(endIndex-1) : null;
  }

  public BarData getStartBar()
  {
    return (startIndex >= 0 && startIndex < bars.size()) ? (BarData)bars.get(startIndex) : null;
  }

  public BarData getPreviousStartBar()
  {
    return (startIndex >= 1 && startIndex < bars.size()) ? (BarData)bars.get(startIndex-1) : null;
  }

  public double getPixelsPerSecond() { return pixelsPerSecond; }

  public double getPixelOffset() { return pixelOffset; }

  public long getVisibleStartTime() { return visibleStartTime; }

  public long getPrevVisibleStartTime() { return prevVisibleStartTime; }

  public long getVisibleEndTime()
  {
    // When the last bar is visible, the range ends at that bar's end, or at the data end time when
    // no bars are loaded.
    if (isAtLastBar())
      return bars.isEmpty() ? getDataEndTime() : ((BarData)bars.getLast()).getEndTime();

    return visibleEndTime;
  }

  public int getStartIndex() { return startIndex; }

  public BarData getFirstBar()
  {
    return (bars.isEmpty() || startIndex < 0) ? null : (BarData)bars.get(startIndex);
  }

  public int getEndIndex() { return endIndex; }

  public BarData getLastVisibleBar()
  {
    return (bars.isEmpty() || endIndex < 0) ? null : (BarData)bars.get(endIndex);
  }

  /**
   * Counts from the start bar up to, but not including, the end bar, unless the end index is past
   * the list. For example, start 10 and end 30 give 20.
   */
  public int getVisibleCount()
  {
    if (startIndex < 0 || startIndex >= bars.size()) return 0;
    if (endIndex < 0) return 0;
    return endIndex >= bars.size() ? bars.size() - startIndex : endIndex - startIndex;
  }

  public BarData getBarContaining(long time)
  {
    int idx = BarFactory.findBarIndex(bars, time);
    return (idx < 0 || idx >= bars.size()) ? null : (BarData)bars.get(idx);
  }

  /**
   * Also true with no bars, where endIndex is -1.
   */
  public boolean isAtLastBar() { return endIndex >= bars.size()-1; }

  public double getHighPrice()
  {
    // The range was computed in updateBars. A live last bar in view can exceed it later, so its
    // current high is included here; getLowPrice does the same with lows.
    return (!bars.isEmpty() && endIndex == bars.size() - 1 && ((BarData)bars.get(endIndex)).getHigh() > highPrice) ? ((BarData)bars.get(endIndex)).getHigh() : highPrice;
  }

  public double getLowPrice()
  {
    return (!bars.isEmpty() && endIndex == bars.size() - 1 && ((BarData)bars.get(endIndex)).getLow() < lowPrice) ? ((BarData)bars.get(endIndex)).getLow() : lowPrice;
  }

  /**
   * Returns the max size of the axis based on the current display type.
   */
  public double getAxisHeight()
  {
    // Font height plus 11 px, and 3 more for the graduated style.
    double h = ChartFonts.getAxisMetrics().getHeight()+11;
    if (context.getAxisStyle() == AxisStyle.GRADUATED) h += 3;
    return h;
  }

  public void clearTimeIndex()
  {
    // Ignored while dragging, so the thumb keeps mapping against the index it started with.
    if (dragging) return;
    timeIndex.clear();
  }

  public void addIndicatorLabel(final String id, long time, IndicatorInfo info)
  {
    // Replaces any label with the same id and refreshes the new one immediately.
    IndicatorLabel label = new IndicatorLabel(id, time, info, this);
    indicatorLabels.put(id, label);
    label.refresh();
  }

  public boolean hasIndicatorLabel(String id) { return indicatorLabels.containsKey(id); }

  public boolean updateIndicatorLabel(String id, Long time, IndicatorInfo info)
  {
    IndicatorLabel label = (IndicatorLabel)indicatorLabels.get(id);
    // Without a label, null info means nothing to do. Otherwise a label is created, at time 0 when
    // no time is given.
    if (label == null)
    {
      if (info == null) return false;
      addIndicatorLabel(id, time == null ? 0 : time, info);
      return true;
    }

    time = (time == null ? label.getTime() : time);
    // A different info object, compared by reference, replaces the label entirely.
    if (info != null && info != label.info)
    {
      addIndicatorLabel(id, time, info);
      return true;
    }

    // The same time and info are not a change and return false.
    if (time.longValue() == label.getTime()) return false;
    label.setTime(time);
    label.refresh();
    return true;
  }

  public boolean removeIndicatorLabel(String id)
  {
    return indicatorLabels.remove(id) != null;
  }

  /**
   * Draws the vertical marker lines for futures contract rolls
   */
  public void drawContractMarkers(FXGraphics2D g, Rectangle2D bounds)
  {
    // The volatile list is read once, so a concurrent replacement cannot change it during drawing.
    ChartContext context = this.context;
    List markers = contractMarkers;
    if (CommonUtils.isEmpty(markers) || context == null) return;
    if (context.getTheme() == null) return;

    Stroke oldStroke = g.getStroke();
    Paint oldPaint = g.getPaint();
    CGSettings cgSettings = context.getSettings();

    LineInfo lineInfo = cgSettings.getPriceLine();
    MarkerInfo topMarker = cgSettings.getTopMarker();
    MarkerInfo botMarker = cgSettings.getBottomMarker();

    double topMarkerY = 0;
    double botMarkerY = 0;
    Shape shape1 = null;
    if (topMarker != null && topMarker.isEnabled())
    {
      shape1 = BarFactory.createMarkerShape(topMarker, Position.TOP);
      // The top marker sits below its own shape height plus 3 px; the bottom marker sits its
      // height plus 2 px above the bottom.
      topMarkerY = (int)shape1.getBounds().getHeight() + 3;
    }

    Shape shape2 = null;
    if (botMarker != null && botMarker.isEnabled())
    {
      shape2 = BarFactory.createMarkerShape(botMarker, Position.BOTTOM);
      botMarkerY = bounds.getHeight() - shape2.getBounds().getHeight() - 2;
    }

    // The range is widened by two bars on each side so markers just outside the view still draw
    // while scrolling.
    long startTime = getVisibleStartTime()-2*getBarDurationMillis();
    long endTime = getVisibleEndTime()+2*getBarDurationMillis();
    CGSettings.ContractLoc contractLoc = cgSettings.getContractLoc();
    ClockStyle textStyle = cgSettings.getContractLabelStyle();
    double topTextY = textStyle.getMetricsFont().getAscent();
    double bottomTextY = bounds.getHeight()-4;

    // lowerBound skips markers before the range, and the loop stops at the first one past it,
    // which relies on the list being ordered by time.
    for(int i=lowerBound(markers, startTime); i<markers.size(); i++)
    {
      TimeLine line = (TimeLine)markers.get(i);
      if (line.time > endTime) break;

      if (lineInfo.isEnabled())
      {
        g.setStroke(lineInfo.getStroke());
        g.setPaint(lineInfo.getLineColor());
        g.drawLine(line.x, 0, line.x, bounds.getHeight());
      }

      double topX = line.x;
      double bottomX = line.x;
      if (shape1 != null)
      {
        BarFactory.drawMarker(g, topMarker, shape1, topX, topMarkerY);
        // Labels end 4 px left of any marker shape and are right-aligned there by subtracting
        // their text width.
        topX -= shape1.getBounds2D().getWidth() + 4;
      }
      if (shape2 != null)
      {
        BarFactory.drawMarker(g, botMarker, shape2, bottomX, botMarkerY);
        bottomX -= shape2.getBounds2D().getWidth() + 4;
      }

      if (textStyle.isEnabled())
      {
        if (contractLoc == CGSettings.ContractLoc.TOP || contractLoc == CGSettings.ContractLoc.BOTH)
        {
          g.setFont(textStyle.getFont());
          g.setColor(textStyle.getColor());
          g.drawString(line.label, topX - UIUtil.stringWidth(line.label, textStyle.getFont()), topTextY);
        }
        if (contractLoc == CGSettings.ContractLoc.BOTTOM || contractLoc == CGSettings.ContractLoc.BOTH)
        {
          g.setFont(textStyle.getFont());
          g.setColor(textStyle.getColor());
          g.drawString(line.label, bottomX - UIUtil.stringWidth(line.label, textStyle.getFont()), bottomTextY);
        }
      }
    }

    // The stroke and paint changed in the loop are restored for later painting.
    g.setStroke(oldStroke);
    g.setPaint(oldPaint);
  }

  public boolean isOverScrollBar(Point2D pt)
  {
    if (!isAxisActive()) return false;
    if (pt == null) return false;
    Rectangle2D b = getBounds();
    // The thumb rectangle is in axis-local coordinates, so the point is moved into them first.
    return getScrollBarBounds().contains(pt.getX() - b.getX(), pt.getY() - b.getY());
  }

  public boolean isOverLeftButton(Point2D pt)
  {
    if (!isAxisActive()) return false;
    return leftButtonBounds.contains(pt);
  }

  public boolean isOverRightButton(Point2D pt)
  {
    // The right button is inactive when the last bar is already in view, matching its dimmed
    // colour in paint.
    if (!isAxisActive() || isAtLastBar()) return false;
    return rightButtonBounds.contains(pt);
  }

  /**
   * Returns the time axis scroll bar area
   */
  public Rectangle2D getScrollBarBounds()
  {
    // While dragging, the thumb follows dragStartOffset, kept within the axis and never left of
    // the 40 px reserved for the buttons.
    if (dragging && dragWidth > 0)
    {
      double x = Math.min(dragStartOffset, getWidth2()-dragWidth);
      if (x < 40) x = 40;

      return createButtonRect(x, getHeight2()-12, dragWidth, 12);
    }

    LongList index = getTimeIndex();
    long endTime = getVisibleEndTime();
    // Away from the last bar, the end is taken at the last visible bar's start so it matches an
    // entry in the time index.
    if (!isAtLastBar())
    {
      BarData endBar = getLastVisibleBar();
      if (endBar != null) endTime = endBar.getStartTime();
    }
    double w1 = getPixelOfTimeIn(getVisibleStartTime(), index);
    double w2 = getPixelOfTimeIn(endTime, index);
    if (w2 > getWidth2()) w2 = getWidth2();
    if (w1 < 0) w1 = 0;
    // The thumb is at least 25 px wide and is pushed left at the right edge. For example, w1 830
    // on an 840 px axis gives w2 840 and w1 815.
    int minWidth = 25;
    if (w2 < w1+minWidth)
    {
      w2 = w1+minWidth;
    }
    if (w2 > getWidth2())
    {
      w2 = getWidth2();
      if (w1 > w2-minWidth) w1 = w2-minWidth;
    }

    return createButtonRect(w1, getHeight2()-12, w2-w1, 12);
  }

  /**
   * Paints the time axis
   */
  public void paint(FXGraphics2D g)
  {
    ChartTheme theme = context.getTheme();
    // Painting is axis-local from here, and the finally block undoes the translation even if
    // painting throws.
    g.translate(bounds.getX(), bounds.getY());

    boolean darkMode = theme.isDark();
    // Shade ranges are filled first so ticks and lines draw over them.
    for(Iterator iter = shadeRanges.iterator(); iter.hasNext();)
    {
      ShadeRange r = (ShadeRange)iter.next();
      double start = getXForTime(r.getStartTime());
      double end = getXForTime(r.getEndTime());
      g.setColor(r.getColor());
      g.fill(UIUtil.createRectangle(Math.min(start, end), 1, Math.abs(end - start), bounds.getHeight()-1));
    }

    // The simple axis style omits tick marks but still passes the ticks for label painting.
    boolean drawTicks = (context.getAxisStyle() != AxisStyle.SIMPLE);
    try
    {
      g.setStroke(LineStyles.THIN_SOLID_LINE);
      g.setColor(theme.AXIS_LINE);
      g.drawLine(0, 0, bounds.getWidth(), 0);
      List ticks = tickMarks;
      for(int i=0; i<ticks.size(); i++)
      {
        TimeTick tick = (TimeTick)ticks.get(i);
        // Each tick also receives its neighbours, or null at either end of the list.
        tick.paint(g, theme.AXIS_LINE, bounds.getWidth(), drawTicks,
            i > 0 ? (TimeTick)ticks.get(i-1) : null, i < ticks.size()-1 ? (TimeTick)ticks.get(i+1) : null);
      }
      for (Iterator iter = customLines.iterator(); iter.hasNext();)
      {
        TimeLine line = (TimeLine)iter.next();
        // Custom lines are drawn only inside the visible time range, upward from the axis top to
        // the top of the chart.
        if (line.time < getVisibleStartTime() || line.time > getVisibleEndTime()) continue;
        g.setPaint(line.paint == null ? theme.AXIS_LINE : line.paint);
        g.setStroke(line.stroke);
        double x = getXForTime(line.time);
        g.drawLine(x, 0, x, -bounds.getY());
      }
      if (isAxisActive())
      {
        Color color = darkMode ? shade(180) : shade(140);
        g.setColor(color);
        Rectangle2D b = getScrollBarBounds();
        // The thumb is a rounded bar 5 px high, 8 px above the bottom of the axis.
        g.fill(roundRect(b.getX(), getHeight2()-8, b.getWidth(), 5, 5));

        // Hover and press change the shade by 20 on the red channel of the thumb colour.
        if (leftButtonState == BtnState.HOVER) g.setColor(shade(color.getRed()+20));
        else if (leftButtonState == BtnState.PRESSED) g.setColor(shade(color.getRed()-20));

        // The same rectangle is drawn twice, rotated a quarter turn one way for the left button
        // and the other way for the right. Each rotation and translation is undone in reverse
        // order.
        Rectangle2D rect = createButtonRect(0, bounds.getHeight()-8, 7, 11.5);
        double tx = -14, ty = bounds.getHeight()-2;
        g.translate(tx, ty);
        g.rotate(-Math.PI / 2.0);
        g.fill(GeometryUtil.scale(rect, 0.75));
        g.rotate(Math.PI / 2.0);
        g.translate(-tx, -ty);
        // At the last bar the right button is drawn 50 darker, whatever its state.
        if (isAtLastBar()) g.setColor(shade(color.getRed()-50));
        else if (rightButtonState == BtnState.HOVER) g.setColor(shade(color.getRed()+20));
        else if (rightButtonState == BtnState.PRESSED) g.setColor(shade(color.getRed()-20));
        tx = 55;
        ty = bounds.getHeight()-9;
        g.translate(tx, ty);
        g.rotate(Math.PI / 2.0);
        g.fill(GeometryUtil.scale(rect, 0.75));
        g.rotate(-Math.PI / 2.0);
        g.translate(-tx, -ty);
      }
    }
    finally
    {
      g.translate(-bounds.getX(), -bounds.getY());
    }

    List labels;
    // Labels are copied under the map lock and painted outside it, so painting never holds the
    // lock.
    synchronized(indicatorLabels)
    {
      labels = new ArrayList(indicatorLabels.values());
    }
    for (Iterator iter = labels.iterator(); iter.hasNext();)
    {
      IndicatorLabel b = (IndicatorLabel)iter.next();
      b.refresh();
      b.paint(g, drawTicks);
    }
  }

  /**
   * Paints the crosshair bar selectors
   */
  public void paintCrosshair(FXGraphics2D g)
  {
    if (context.isDisabled())
    {
      // Every early exit removes the crosshair label so a stale one is never left on the axis.
      removeIndicatorLabel("__CROSSHAIR__");
      return;
    }

    PendingTickLoad req = context.getCrosshair();
    if (req == null)
    {
      removeIndicatorLabel("__CROSSHAIR__");
      return;
    }

    double x = getXForTime(req.getTime());
    // Times whose x falls outside the bounds hide the crosshair. The left edge itself counts as
    // outside.
    boolean inView = (x > bounds.getMinX() && x <= bounds.getMaxX());
    if (crosshairHidden || !inView)
    {
      removeIndicatorLabel("__CROSSHAIR__");
      return;
    }
    // With the crosshair preference off, a crosshair from this chart's own model stays hidden, and
    // one from another chart shows only when linking is on.
    if (!AppPreferences.getInstance().isShowCrosshair() &&
        (req.getSource() == context.getModel() || !AppPreferences.getInstance().isLinkCrosshair()))
    {
      removeIndicatorLabel("__CROSSHAIR__");
      return;
    }

    ChartTheme theme = context.getTheme();
    g.setStroke(AppPreferences.getInstance().isSolidCrosshair() ? LineStyles.SOLID_LINE : LineStyles.DASH_LINE);
    g.setColor(theme.CROSS_HAIR);
    if (AppPreferences.getInstance().isCrosshairBarWidth())
    {
      // Snaps to the nearest bar time and draws two lines at the bar edges, minus half the bar
      // spacing, with the half-width held between 1 and 8. For example, width 12 and spacing 4
      // give lines at x plus and minus 4.
      x = getXForTime(snapToBarTime(x));
      double w = getBarWidth(), w2 = w / 2 - (context.getSettings().getBarSpacing()/2);

      if (w2 < 1.0) w2 = 1;
      if (w2 > 8) w2 = 8;
      double x1 = x - w2;
      double x2 = x + w2;
      g.drawLine(x1, 0, x1, bounds.getY());
      g.drawLine(x2, 0, x2, bounds.getY());
    }
    else
      g.drawLine(x, 0, x, bounds.getY());
  }

  /**
   * Paints the background shading for the graph area
   */
  public void paintShading(FXGraphics2D g, Rectangle2D bounds)
  {
    // Only the vertical shade style is drawn here. Bands run from the previous tick's x to each
    // even-position tick.
    if (context.getSettings().getShade() != ChartShade.VERTICAL) return;
    List ticks = tickMarks;
    if (CommonUtils.isEmpty(ticks)) return;

    ChartTheme theme = context.getTheme();
    double startX = 0;
    boolean fill = false;
    g.setPaint(theme.BACKGROUND_SHADE);
    for(int i=0; i<ticks.size(); i++)
    {
      TimeTick tick = (TimeTick)ticks.get(i);
      // Parity is the tick's position in the whole list, so bands keep their shade while the same
      // tick list scrolls.
      boolean isEven = (i%2 == 0);
      if (tick.x < bounds.getX()) continue;
      if (tick.x > bounds.getMaxX()) break;
      if (isEven) g.fill(createButtonRect(startX, 0, tick.x-startX, bounds.getHeight()));
      startX = tick.x;
    }
  }

  /**
   * Draws the background grid
   */
  public void paintGrid(FXGraphics2D g, Rectangle2D bounds)
  {
    if (!context.getSettings().isShowGrid()) return;
    List ticks = tickMarks;
    if (CommonUtils.isEmpty(ticks)) return;

    // Grid lines use the same even-position ticks as the shading bands.
    g.setStroke(context.getSettings().isDashedGrid() ? LineStyles.DASH_LINE : LineStyles.SOLID_LINE);
    g.setPaint(context.getTheme().GRID_LINE);

    for(int i=0; i<ticks.size(); i++)
    {
      TimeTick tick = (TimeTick)ticks.get(i);
      boolean isEven = (i%2 == 0);
      if (tick.x < bounds.getX()) continue;
      if (tick.x > bounds.getWidth()) continue;
      if (isEven) g.drawLine(tick.x, 0, tick.x, bounds.getHeight());
    }
  }

  /**
   * Draws the special time lines for the chart.
   */
  public void paintLines(FXGraphics2D g, Rectangle2D bounds)
  {
    // Lines are drawn in the same widened time range that shiftBars keeps updated.
    if (!context.getSettings().isShowTimeLines()) return; // Check if we should draw the lines or not

    long startTime = visibleStartTime-2*barDurationMillis; // 2 extra on each side to allow for scrolling
    long endTime = visibleEndTime+2*barDurationMillis;
    // The shift is horizontal by the axis x and vertical by the graph bounds' y.
    g.translate(this.bounds.getX(), bounds.getY());
    List lines = markerLines;
    for(int i=lowerBound(lines, startTime); i<lines.size(); i++)
    {
      TimeLine tick = (TimeLine)lines.get(i);
      if (tick.time > endTime) break;
      tick.paint(g, bounds);
    }
    g.translate(-this.bounds.getX(), -bounds.getY());
  }

  /**
   * Returns the first index whose time is at or above the given time, or the size when there is
   * none. The list must be sorted by time. For example, times [10, 20, 30] and 15 give 1.
   */
  private static int lowerBound(List lines, long time)
  {
    int lo = 0, hi = lines.size();
    while (lo < hi)
    {
      int mid = (lo + hi) >>> 1;
      if (((TimeLine)lines.get(mid)).time < time) lo = mid + 1;
      else hi = mid;
    }
    return lo;
  }

  /**
   * Returns the time (presumably in the future) for the specified bar index.  If there is no fixed barsize, then
   * the future index and times are calculated from the existing times.
   */
  public long getBarTime(int i)
  {
    List bars = this.bars;
    long[] times = futureBarTimes;
    // Zero and negative offsets count back from the last loaded bar: 0 is the last bar and -1 the
    // one before. Before the first bar, 0 is returned.
    if (i <= 0)
    {
      int idx = bars.size() - 1 + i;
      if (idx < 0) return 0;
      return ((BarData)bars.get(idx)).getStartTime();
    }

    // Without future times, the start is extrapolated from the last bar by the fixed size or the
    // bar duration.
    if (times == null || times.length == 0) return ((BarData)bars.get(bars.size()-1)).getStartTime() +
        (i * (barSize.isFixedSize() ? barSize.getSizeMillis() : barDurationMillis));

    // Past the synthetic future, extrapolation continues from its last time. For example, 10
    // future times, i = 12 and a 15-minute size give times[9] + 30 minutes.
    if (i > times.length)
    {
      return times[times.length-1] +
          ((i-times.length) * (barSize.isFixedSize() ? barSize.getSizeMillis() : barDurationMillis));
    }
    // Offset 1 is the first future bar.
    return times[i-1];
  }

  /**
   * Returns the end time (presumably in the future) for the specified bar index.  If there is no fixed barsize, then
   * the future index and times are calculated from the existing times.
   */
  public long getBarEndTime(int i)
  {
    List bars = this.bars;
    if (i <= 0)
    {
      // Zero and negative offsets return the end of the loaded bar counted back from the last one,
      // as in getBarTime.
      int idx = bars.size() - 1 + i;
      if (idx < 0) return 0;
      return ((BarData)bars.get(idx)).getEndTime();
    }

    long[] times = futureBarTimes;
    long sizeMillis = barSize.isFixedSize() ? barSize.getSizeMillis() : barDurationMillis;
    if (CommonUtils.isNullOrEmpty(times)) return ((BarData)bars.get(bars.size()-1)).getEndTime() + (i * sizeMillis);
    if (i > times.length)
    {
      // One more step than getBarTime's extrapolation, because the end is one bar size past the
      // start. For example, length 10 and i 12 give times[9] + 3 sizes.
      i = i - times.length+1;
      return times[times.length-1] + (i * sizeMillis);
    }

    return times[i-1] + sizeMillis;
  }

  public long getTimeAtPosition(double pos)
  {
    // The position is made relative to the start bar before any conversion.
    pos = pos - pixelOffset;
    // Daily mode maps pixels linearly to time. For example, 90 s/px and 100 px give 9,000,000 ms
    // after the visible start.
    if (isDailyBars()) return visibleStartTime + Math.round(pos * pixelsPerSecond * 1000);

    BarWidthTable widthTable = customBarWidths;
    double barWidth = this.barWidth;
    int startIndex0 = this.startIndex;
    double startIndex;
    if (widthTable == null)
    {
      // Uniform widths: fractional bars from the start index.
      startIndex = startIndex0 + CommonUtils.roundToInterval(pos / barWidth, 10);
    }
    else
    {
      // Both values carry pixelOffset, so it cancels. absPos becomes the distance from bar 0 and
      // prefixEnd is where the table begins.
      double absPos = pos + widthTable.prefixOffset + pixelOffset;
      double prefixEnd = widthTable.start * barWidth + pixelOffset;

      if (absPos <= prefixEnd)
        startIndex = startIndex0 + CommonUtils.roundToInterval(pos / barWidth, 10);
      else
      {
        // Binary search for the custom bar that contains the position
        double rem = absPos - prefixEnd;
        // Binary search for the largest entry count whose prefix width fits into the remaining
        // pixels. mid rounds up so lo always advances and the loop ends.
        int lo = 0, hi = widthTable.widths.length;
        while (lo < hi)
        {
          int mid = (lo + hi + 1) >>> 1;
          if (widthTable.prefixWidth(mid, barWidth) <= rem) lo = mid;
          else hi = mid - 1;
        }
        startIndex = widthTable.start + lo;
        double remPos = rem - widthTable.prefixWidth(lo, barWidth);
        // Beyond the table the rest is at uniform width; inside it, the leftover pixels are a
        // fraction of entry lo's own width.
        if (lo >= widthTable.widths.length)
          startIndex += CommonUtils.roundToInterval(remPos / barWidth, 10);
        else if (remPos > 0)
          startIndex += remPos / widthTable.widthAt(lo, barWidth);
      }
    }

    List bars = this.bars;
    int barIndex = bars.size()-1;
    int idx = (int)Math.floor(startIndex);
    double diff = startIndex - idx;
    long diffMills = barDurationMillis;

    // A negative index falls into the past times. Adding their count turns it into an index into
    // pastBarTimes.
    if (startIndex < 0)
    {
      int offset = pastBarTimes.length;
      idx += offset;
      startIndex += offset;
      // With no past times, the time is extrapolated back from the first bar, or from the current
      // time when no bars are loaded.
      if (offset == 0)
        return ((bars.isEmpty() ? context.getNowMillis() : ((BarData)bars.get(0)).getStartTime())) + Math.round(diffMills * startIndex);

      // Before the earliest past time, the time is extrapolated back from it; an exact index
      // returns the time itself.
      long timeAtIdx = idx < 0 ? pastBarTimes[0] : pastBarTimes[idx];
      if (idx < 0) return timeAtIdx + Math.round(diffMills * startIndex);
      if (diff == 0) return timeAtIdx;

      // Fractions interpolate toward the next past time, and the last past entry interpolates
      // toward the first loaded bar. For example, 10:00 and 10:15 with fraction 0.4 give 10:06.
      long nextTime = (idx < offset-1) ? pastBarTimes[idx+1] : ((bars.isEmpty() ? context.getNowMillis() : ((BarData)bars.get(0)).getStartTime()));
      return timeAtIdx + Math.round((nextTime - timeAtIdx) * diff);
    }
    // Past the last loaded bar, the index is made relative to the future times.
    if (idx > barIndex)
    {
      startIndex -= barIndex+1;
      idx -= barIndex+1;
      // Future times that start before the last bar ends are dropped first so they are not counted
      // as extra bars.
      if (!bars.isEmpty() && futureBarTimes.length > 0 && futureBarTimes[0] < ((BarData)bars.getLast()).getEndTime())
        trimFutureBars();
      int futureCount = futureBarTimes.length;
      if (futureCount == 0)
      {
        // Without future times, the time is extrapolated from the last bar's start, where relative
        // index 0 is one bar after it.
        return bars.isEmpty() ? context.getNowMillis() + Math.round(diffMills * startIndex) :
          ((BarData)bars.getLast()).getStartTime() +  Math.round(diffMills * (startIndex+1));
      }

      // Beyond the future list the time is extrapolated; inside it, fractions interpolate to the
      // next future time, or one bar duration after the last one.
      long timeAtIdx = futureBarTimes[idx >= futureCount ? futureCount-1 : idx];
      if (idx >= futureCount) return timeAtIdx + Math.round(diffMills * (startIndex-futureCount+1));
      if (diff == 0) return timeAtIdx;
      long nextTime = (idx < futureCount-1) ? futureBarTimes[idx+1] : timeAtIdx+diffMills;
      return timeAtIdx + Math.round((nextTime - timeAtIdx) * diff);
    }
    // With no bars, any in-range position maps to the current time.
    if (bars.isEmpty()) return context.getNowMillis();
    BarData bar = (BarData)bars.get(idx);
    long time = bar.getStartTime();
    if (diff == 0) return time;
    long nextTime = bar.getEndTime();
    // Fractions interpolate toward the next bar's start, except for 1440-minute bars, which use
    // the bar's own end. For example, 9:30 and 9:45 with fraction 0.4 give 9:36.
    if (idx < bars.size()-1 && barSize.getIntervalMinutes() != 1440) nextTime = ((BarData)bars.get(idx+1)).getStartTime();

    return time + Math.round((nextTime - time) * diff);
  }

  public long getRevision() { return revision; }

  /**
   * Converts the specified timestamp into the corresponding pixel.
   */
  public double getXForTime(long time)
  {
    // With granularity 1, which updateScale sets, the time is used as is.
    long granularity = timeGranularity;
    if (granularity > 1) time = (time / granularity) * granularity;

    ViewState vs = this.viewState;
    // One snapshot of the view state supplies both the start index and the offset, so they belong
    // to the same update.
    int startIdx = vs.version();

    long ver;
    synchronized (cacheLock)
    {
      // A different start index than the cache was built for means every cached x is relative to
      // the wrong bar, so the cache starts over.
      if (cacheKey != startIdx)
      {
        timeToXCache = new LongDoubleHashMap();
        cacheKey = startIdx;
        cacheVersion++;
      }
      MutableLongDoubleMap cache = timeToXCache;
      ver = cacheVersion;
      double x = cache.getIfAbsent(time, Double.NaN);
      // Cached values are relative to the start bar; the current offset is added on every read.
      if (!Double.isNaN(x)) return x + vs.offset();
    }

    // Computed outside the lock so slow conversions do not block other readers.
    double x = computePixel(time, startIdx);

    synchronized (cacheLock)
    {
      // Stored only if no reset or view change happened during the computation, so an x from an
      // old layout never enters the new cache.
      if (ver == cacheVersion && startIdx == viewState.version() && cacheKey == startIdx)
        timeToXCache.put(time, x);
      return x + vs.offset();
    }
  }

  /**
   * Removes all future bars that occur before one of the loaded bars.
   */
  public void trimFutureBars()
  {
    // Drops future times that start at or before the last bar's end. For example, end 10:00 and
    // times [9:45, 10:00, 10:15] leave [10:15]; if all are covered the array becomes empty.
    BarData last = (BarData)CommonUtils.last(bars);
    long[] times = futureBarTimes;
    if (last == null || CommonUtils.isNullOrEmpty(times) || last.getEndTime() < times[0]) return;
    int idx = times.length;
    for(int i=0; i<times.length; i++)
    {
      if (last.getEndTime() < times[i])
      {
        idx = i;
        break;
      }
    }
    // Nothing to drop when the first future time is already past the last bar.
    if (idx == 0) return;
    long[] trimmed = new long[times.length - idx];
    System.arraycopy(times, idx, trimmed, 0, trimmed.length);
    futureBarTimes = trimmed;
    // Future indices shifted, so cached pixels are reset.
    invalidateCaches();
  }

  /**
   * Computes the pixel of the time relative to the specified start bar
   */
  private double computePixel(long time, int startIdx)
  {
    if (isDailyBars())
    {
      // In daily mode, time is converted to whole seconds and divided by seconds per pixel. For
      // example, 15 minutes at 90 s/px gives 900 / 90 = 10 px. A zero scale gives 0.
      if (pixelsPerSecond == 0) return 0;
      return (double)((time - visibleStartTime) / 1000) / pixelsPerSecond;
    }

    // With no bars, the time is placed proportionally across the visible range over the axis
    // width, and an empty or inverted range gives 0.
    if (bars.isEmpty())
    {
      long timeSpan = visibleEndTime - visibleStartTime;
      if (timeSpan <= 0) return 0;
      return ((time - visibleStartTime) / (double)timeSpan) * bounds.getWidth();
    }

    double endIdx = getIndexForTime(time);
    double barWidth = this.barWidth;
    BarWidthTable widthTable = customBarWidths;
    // The custom table is needed when the time lies past the table start, or when the table starts
    // before the start bar and so shifts earlier positions.
    if (widthTable != null && (endIdx > widthTable.start || widthTable.start < startIdx))
    {
      double x = 0;
      // Time before the start bar
      if (endIdx < startIdx && widthTable.start < startIdx)
      {
        // barOffset is the number of table entries before the start bar, and uniformBars the
        // number of bars between the table end and the start bar.
        int barOffset = startIdx - widthTable.start;

        int uniformBars = Math.max(barOffset - widthTable.widths.length, 0);
        if (barOffset > widthTable.widths.length) barOffset = widthTable.widths.length;
        // Before the table, x is negative: the width of the table entries and uniform bars back to
        // the table start, then uniform bars back to the time.
        if (endIdx < widthTable.start)
        {
          x -= widthTable.prefixWidth(barOffset, barWidth) + uniformBars * barWidth;
          x -= (double)(widthTable.start - endIdx) * barWidth;
          return x;
        }
        // In this case, the end index comes before the start index in the custom widths
        double offset = (double)startIdx - endIdx;
        int partOffset = (int)offset;
        offset -= partOffset;
        x -= widthTable.prefixWidth(barOffset, barWidth) - widthTable.prefixWidth(Math.max(barOffset - partOffset, 0), barWidth); // offset back to the custom start
        barOffset = barOffset - partOffset - 1;
        if (offset > 0 && offset < 1 && barOffset >= 0) x -= widthTable.widthAt(barOffset, barWidth) * offset; // offset within the bar
        return x;
      }

      // Time at or after the start bar
      int barOffset = 0;
      // A table starting after the start bar is reached through uniform bars first; otherwise the
      // table's first entries are already behind the start.
      if (widthTable.start > startIdx) x += (widthTable.start - startIdx) * barWidth; // offset back to the custom start
      else barOffset = startIdx - widthTable.start;

      if (barOffset > widthTable.widths.length) barOffset = widthTable.widths.length; // bars that get culled
      // Past the table end, the remaining table entries from barOffset are added, followed by
      // uniform bars from the later of table end + 1 and the start bar.
      if (endIdx > widthTable.end + 1)
      {
        x += widthTable.prefixWidth(widthTable.widths.length, barWidth) - widthTable.prefixWidth(barOffset, barWidth);
        x += (endIdx - Math.max(widthTable.end + 1, startIdx)) * barWidth;
        return x;
      }
      // Inside the table: the entries between barOffset and the time's whole entry, plus the
      // fraction of that entry's width.
      double offset = endIdx - widthTable.start;
      int partOffset = (int)offset;
      offset -= partOffset;
      if (partOffset > barOffset)
        x += widthTable.prefixWidth(partOffset, barWidth) - widthTable.prefixWidth(barOffset, barWidth);
      if (offset > 0 && partOffset < widthTable.widths.length) x += widthTable.widthAt(partOffset, barWidth) * offset;
      return x;
    }

    // Uniform case. For example, index 52.5, start 40 and width 10 give 125.
    return (endIdx - startIdx) * barWidth;
  }

  /**
   * Returns the fractional bar index of the time value in the chart data
   */
  private double getIndexForTime(long time)
  {
    // With no bars every time maps to index 0.
    if (bars.isEmpty()) return 0;
    long firstTime = ((BarData)bars.get(0)).getStartTime();
    BarData lastBar = (BarData)bars.getLast();

    double idx = 0;
    if (time < firstTime)
    {
      if (pastBarTimes.length > 0) firstTime = pastBarTimes[0];
      if (time < firstTime)
      {
        // Before all past times, the index is minus their count, minus extra bars at the bar
        // duration. For example, 100 past times and a time 30 minutes before the first with
        // 15-minute bars give -102.
        idx = -pastBarTimes.length;
        if (barDurationMillis > 0) idx -= (double)(firstTime - time) / barDurationMillis;
      }
      else
      {
        if (pastBarTimes.length > 0)
        {
          // Inside the past times, the index is minus their count plus the fractional position,
          // clamped so it never reaches the loaded bars.
          idx = -pastBarTimes.length + getFractionalIndex(time, pastBarTimes);
          if (idx > 0) idx = 0;
        }
      }
    }
    else if (time >= lastBar.getEndTime() && time > lastBar.getStartTime())
    {
      // After the last bar ends, the index continues from the last future time, or from the last
      // bar's start when there are none.
      long lastTime = (futureBarTimes.length == 0) ? lastBar.getStartTime() : futureBarTimes[futureBarTimes.length-1];
      if (time > lastTime)
      {
        // Beyond every future time, bars are counted by duration. With no future times the result
        // is at least bars.size(), so such times never land on the last bar.
        idx = bars.size()-1 + futureBarTimes.length;
        if (barDurationMillis > 0) idx += (double)(time - lastTime) / barDurationMillis;
        if (futureBarTimes.length == 0 && idx < bars.size()) idx = bars.size();
      }
      else
      {
        if (futureBarTimes.length > 0)
        {
          // Inside the future times, the index is bars.size() plus the fractional position,
          // clamped at that start.
          idx = getFractionalIndex(time, futureBarTimes);
          if (idx < 0) idx = 0;
          idx = bars.size() + idx;
        }
      }
    }
    else
    {
      idx = bars.isEmpty() ? 0 : BarFactory.findFractionalIndex(bars, time);
    }

    return idx;
  }

  /**
   * Recomputes the time scale from the bar duration and bar width
   */
  private void updateScale()
  {
    // A width of zero or less would divide by zero, so the previous scale is kept.
    if (barWidth <= 0) return;
    pixelsPerSecond = (barDurationMillis / 1000) / barWidth;
    timeGranularity = 1;
  }

  /**
   * Returns the fractional index of the time within the specified sorted times.
   */
  private double getFractionalIndex(long time, long[] times)
  {
    // Exact matches return their index, and a time before the first returns -1. Otherwise the
    // index is the lower entry plus the fraction toward the next, with the bar duration used after
    // the last. For example, [0, 100, 200] and 150 give 1.5.
    if (times.length == 0) return 0;
    int idx = Arrays.binarySearch(times, time);
    if (idx >= 0) return idx;
    if (idx == -1) return -1; // Time comes before the first time
    idx = -idx-2; // Full bar start index
    long firstTime = times[idx];
    long diff;
    if (idx < times.length-1)
      diff = times[idx+1] - firstTime;
    else
      diff = barDurationMillis;

    // Two equal neighbouring times would divide by zero, so the lower index is returned.
    if (diff == 0) return idx;
    double ms = time - firstTime;
    return idx + (ms / diff);
  }

  /**
   * Returns the bar at the specified index
   */
  public BarData getBarAt(int idx)
  {
    // These lookups return null rather than throwing for an out-of-range index or an empty list.
    return (idx >= 0 && idx < bars.size()) ? (BarData)bars.get(idx) : null;
  }

  /**
   * Returns the bar that occurs at the specified x position
   */
  public BarData getBarAtX(double x)
  {
    if (CommonUtils.isEmpty(bars)) return null;
    int idx = getBarIndexAtX(x);
    return (idx >= 0 && idx < bars.size()) ? (BarData)bars.get(idx) : null;
  }

  /**
   * Returns the bar that occurs at or within the specified time
   */
  public BarData getBarAtTime(long time)
  {
    int idx = getBarIndexAtTime(time);
    return (idx >= 0 && idx < bars.size()) ? (BarData)bars.get(idx) : null;
  }

  public List getBars() { return this.bars; }
  public boolean hasBars() { return !CommonUtils.isEmpty(bars); }

  /**
   * Updates the axis bars to reflect the new data.
   */
  public boolean updateBars(List newBars, int startIndex, int endIndex, double pixelOffset)
  {
    // A changed bar count means custom widths must be recomputed below.
    boolean cullBars =  (bars == null || newBars.size() != bars.size());
    boolean resetTicks = true;
    boolean resized = true;
    boolean offsetChanged = (pixelOffset != this.pixelOffset);

    BarSize newBarSize = context.getBarSize();
    List oldBars = this.bars;
    double oldBarWidth = this.barWidth;
    boolean lastExtended = this.extendedHours;
    extendedHours = context.isExtendedHours();
    barWidth = context.getBarWidth();
    bars = newBars;
    double pixelOffsetDiff = pixelOffset - this.pixelOffset;
    this.pixelOffset = pixelOffset; // always set this initial offset even if not computed
    if (context.getModel() != null && context.getModel().getGraph() != null)
    {
      // If the visible bars would be wider than the graph's data area and no custom widths exist,
      // the end index is cut to what fits. For example, data width 800, width 10, start 100 and
      // end 200 give end 180.
      double minWidth = context.getModel().getGraph().getDataWidth();
      double maxIdx = (endIndex - startIndex) * barWidth;
      if (minWidth > 0 && maxIdx > minWidth && !hasCustomBarWidths()) // Check for condition where time axis window is more narrow
        endIndex = startIndex + (int)Math.floor(minWidth / barWidth);
    }
    if (endIndex >= bars.size()) endIndex = bars.size()-1;

    // Recorded for flushPendingLayout, which rebuilds only when the bar count or width changed.
    if (cullBars || oldBarWidth != barWidth) redrawPending = true;
    // Tick reuse is tried only when ticks and both lists exist, the bar size is unchanged and all
    // widths are uniform.
    if (!tickMarks.isEmpty() && !oldBars.isEmpty() && !bars.isEmpty() && newBarSize == barSize && customBarWidths == null)
    {
      if (oldBars != bars && (oldBars.size() != bars.size() || !CommonUtils.isEqual(bars.get(0), oldBars.get(0))))
      {
        // Same first bar: an equal count with the same width means only bar contents updated, so
        // ticks stay.
        if (CommonUtils.isEqual(bars.get(0), oldBars.get(0)))
        {
          if (bars.size() == oldBars.size() && oldBarWidth == barWidth) // If bars just receive updates, don't shift
            resetTicks = false;
          else if (bars.size() - oldBars.size() == 1 && bars.size() >= 2 && endIndex >= bars.size()-1)
          {
            BarData lastBar = (BarData)bars.getLast();
            BarData prevBar = (BarData)bars.get(bars.size()-2);
            if (lastBar.getEndTime()-prevBar.getEndTime() < 30000)
            {
              shiftPixelOffset(pixelOffsetDiff - this.barWidth);
              resized = false;
            }
          }
        }
      }
      else
      {
        // The same list and first bar need a rebuild only when the width changed. For sizes that
        // are not fixed, a pending layout re-lays out instead of resizing.
        resetTicks = (oldBarWidth != barWidth);
        if (resetTicks && !newBarSize.isFixedSize()) resized = !layoutPending;
      }
    }

    // Same indices and no tick reset: only the offset is published and ticks are recomputed from
    // their times. The return value reports whether the offset moved.
    if (!resetTicks && startIndex == this.startIndex && endIndex == this.endIndex)
    {
      viewState = new ViewState(this.startIndex, pixelOffset);
      revision++;
      if (offsetChanged) shiftBars(pixelOffsetDiff, true);
      return offsetChanged;
    }

    int oldStartIndex = this.startIndex;
    TimeZone timeZone = context.getInstrument().getTimeZone();
    boolean fixedBarSize = newBarSize.isFixedSize();

    // Regenerate the future bar times unless the same fixed size data is still shown
    boolean updateFuture = !(lastExtended == this.extendedHours && fixedBarSize && !oldBars.isEmpty() && !bars.isEmpty() && futureBarTimes.length != 0 &&
        ((BarData)oldBars.getLast()).getStartTime() == ((BarData)bars.getLast()).getStartTime());

    // A new bar size invalidates all stored widths because they are keyed by bar times of the old
    // size.
    if (!CommonUtils.isEqual(newBarSize, barSize))
    {
      synchronized (customWidthsBySource)
      {
        customWidthsBySource.clear();
      }
      customBarWidths = null;
      resetRequired = true;
    }
    barSize = newBarSize;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    // The view is published before the cache reset, so getXForTime keys the new cache by the new
    // start index.
    viewState = new ViewState(startIndex, pixelOffset);
    revision++;
    invalidateCaches();

    if (fixedBarSize) barDurationMillis = newBarSize.getSizeMillis();
    // With no bars, a 60 s duration is used unless a fixed size gives one, and future times start
    // at the first bar boundary after now, counted from today's start.
    if (bars.isEmpty())
    {
      if (!fixedBarSize || barDurationMillis < 1) barDurationMillis = 60000L;
      long now = context.getNowMillis();
      // Make sure that at least 1 future bar is added
      if (updateFuture)
      {
        long lastBarTime = CommonUtils.getStartOfDay(now, timeZone);
        while (lastBarTime < now) lastBarTime += barDurationMillis;
        updateFutureBars(false, lastBarTime);
      }

      // Bars that fit the axis, or 20 when its size is unknown, set how far back the visible range
      // starts.
      int baseCount = 20;
      if (bounds.getWidth() > 0 && this.barWidth > 0)
        baseCount = (int)Math.round(bounds.getWidth() / this.barWidth);

      int minutesDuration = 5;
      if (newBarSize.getIntervalMinutes() > 0) minutesDuration = newBarSize.getIntervalMinutes();
      // The visible range runs from a start found for that many bars back to five intervals after
      // now, all rounded to the bar interval in minutes.
      visibleStartTime = BarFactory.findStartTime(context.getInstrument(), CommonUtils.roundToMinutes(now, minutesDuration), baseCount - 5, minutesDuration, context.isExtendedHours());
      prevVisibleStartTime = visibleStartTime - (minutesDuration*60000L);
      visibleEndTime = CommonUtils.roundToMinutes(now, minutesDuration) + 5*minutesDuration*60000L;
      updatePastBars();
      updateScale();
      if (resetTicks) rebuildTicks(resized);
      else
      {
        invalidateCaches();
        shiftBars(pixelOffsetDiff  - (this.startIndex-oldStartIndex) * this.barWidth, true);
      }
      customBarWidths = null;
      return true;
    }
    else if (!fixedBarSize && resized && (bars.size() != cachedBarCount || ((BarData)bars.get(0)).getStartTime() != cachedFirstStartTime ||
        ((BarData)bars.getLast()).getStartTime() != cachedLastStartTime))
    {
      // Estimate the bar duration from the median bar size
      cachedBarCount = bars.size();
      // The median bar size of the last thousand bars is used as the duration. Very short or very
      // long bars do not skew it the way an average would.
      cachedFirstStartTime = ((BarData)bars.get(0)).getStartTime();
      cachedLastStartTime = ((BarData)bars.getLast()).getStartTime();
      List tmpBars = (bars.size() > 1000) ? CommonUtils.subList(bars, bars.size() - 1000, bars.size() - 1) : new ArrayList(bars);
      Collections.sort(tmpBars, (Comparator<BarData>)(a, b) -> Long.compare(a.getSizeMillis(), b.getSizeMillis()));
      long size = ((BarData)tmpBars.get(tmpBars.size() / 2)).getSizeMillis();
      // The existing duration is kept unless the median differs by more than 5%. For example,
      // 60000 against 62000 differs by 2000, under 3000, so 60000 stays.
      if (barDurationMillis <= 0 || Math.abs(size - barDurationMillis) > barDurationMillis / 20)
        barDurationMillis = size;
    }

    // Resolved through getTimeAtIndex so start indices before the first bar map into past times.
    visibleStartTime = getTimeAtIndex((double)this.startIndex);
    prevVisibleStartTime = getTimeAtIndex((double)(this.startIndex - 1));

    if (updateFuture)
    {
      // Future times continue from the last bar's start; the trimming elsewhere removes any that
      // the bar covers.
      long nextStartTime = ((BarData)bars.getLast()).getStartTime();
      updateFutureBars(false, nextStartTime);
    }

    // Past times depend only on the first bar, so they are rebuilt only when it changes or none
    // exist.
    if (oldBars.isEmpty() || pastBarTimes.length == 0 ||
        ((BarData)oldBars.get(0)).getStartTime() != ((BarData)bars.get(0)).getStartTime())
      updatePastBars();

    // Index of the bar at the right edge. For example, start 100 and a 800 px axis with 10 px bars
    // give 180.
    int endIdx = (int)(this.startIndex + (bounds.getWidth() / this.barWidth));

    // The end time comes from a loaded bar, from the future times, or is extrapolated from the
    // last bar's end by bar duration.
    if (endIdx < bars.size() && endIdx >= 0)
      visibleEndTime = ((BarData)bars.get(endIdx)).getEndTime();
    else if (endIdx < bars.size()+futureBarTimes.length-2 && endIdx >= 0)
    {
      int futureIdx = endIdx-bars.size()+1;
      if (futureIdx >= futureBarTimes.length) futureIdx = futureBarTimes.length-1;
      visibleEndTime = futureBarTimes[futureIdx];
    }
    else
    {
      visibleEndTime = ((BarData)bars.getLast()).getEndTime();
      int futureIdx = endIdx-bars.size()+1;
      visibleEndTime = visibleEndTime + futureIdx * barDurationMillis;
    }
    updateScale();

    // compute the price high/low
    double low = Double.MAX_VALUE;
    double high = -Double.MAX_VALUE;
    // Scans the visible bars, inclusive at both ends and clamped to the list.
    for(int i=Math.max(startIndex, 0); i<=Math.min(endIdx, bars.size()-1); i++)
    {
      BarData bar = (BarData)bars.get(i);
      if (bar.getHigh() > high) high = bar.getHigh();
      if (bar.getLow() < low) low = bar.getLow();
    }
    // No bars in range leave the extremes untouched, so the 0 to 10 default is used.
    if (low == Double.MAX_VALUE || high == -Double.MAX_VALUE) { low = 0; high = 10; }

    this.lowPrice = low;
    this.highPrice = high;

    // compute custom bar widths (if needed)
    if (cullBars)
    {
      // Always recalc custom bar widths on culling
      computeCustomBarWidths();
      // A new width table already rebuilt the ticks through setCustomBarWidths, so a second
      // rebuild is skipped.
      resetTicks = resetTicks && customBarWidths == null;
    }

    // The table needs the pixel width before the new start bar before any conversion.
    if (customBarWidths != null) customBarWidths.prefixOffset = computeCustomOffset();
    // Either builds ticks again or moves them. shiftBars with fromTime recomputes every tick from
    // its time, so the computed offset is not used there.
    if (resetTicks) rebuildTicks(resized);
    else
    {
      invalidateCaches();
      shiftBars(pixelOffsetDiff  - (this.startIndex-oldStartIndex) * this.barWidth, true);
    }
    return true;
  }

  /**
   * Shifts all ticks by offset pixels
   */
  private void shiftPixelOffset(double offset)
  {
    // Moves every tick by a fixed pixel amount without recomputing from times; marker lines are
    // still recomputed from times in shiftBars.
    shiftBars(offset, false);
  }

  private void shiftBars(double offset, boolean fromTime)
  {
    // A zero shift is skipped only when positions are not recomputed from times.
    if (offset == 0 && !fromTime) return;
    List ticks = tickMarks;
    for(Iterator iter = ticks.iterator(); iter.hasNext();)
    {
      TimeTick tick = (TimeTick)iter.next();
      if (fromTime)
      {
        // Each tick's x is recomputed from its time, and its label edges move by the same amount
        // so overlap checks stay consistent.
        double x = getXForTime(tick.time);
        double shifted = x - tick.x;
        tick.x = x;
        tick.left += shifted;
        tick.right += shifted;
        continue;
      }
      tick.x += offset;
      tick.left += offset;
      tick.right += offset;
    }

    // Only lines within two bars of the visible range are updated, the same range paintLines and
    // drawContractMarkers draw.
    long startTime = visibleStartTime-2*barDurationMillis; // 2 extra on each side to allow for scrolling
    long endTime = visibleEndTime+2*barDurationMillis;
    List lines = this.markerLines;
    for(int i=lowerBound(lines, startTime); i<lines.size(); i++)
    {
      TimeLine tick = (TimeLine)lines.get(i);
      if (tick.time > endTime) break;
      tick.x = getXForTime(tick.time);
    }

    List markers = contractMarkers;
    for(int i=lowerBound(markers, startTime); i<markers.size(); i++)
    {
      TimeLine tick = (TimeLine)markers.get(i);
      if (tick.time > endTime) break;
      tick.x = getXForTime(tick.time);
    }
  }

  /**
   * Snaps the specified x position to the time axis bar
   */
  public long snapToBarTime(double x)
  {
    // The time under x is rounded to the nearest bar index and returned as that bar's start time.
    return getTimeAtIndex((double)Math.round(getIndexForTime(getTimeAtPosition(x))));
  }

  /**
   * The result is a difference in bar indices, not pixels.
   */
  public double getPixelSpan(long time1, long time2)
  {
    return getIndexForTime(time2) - getIndexForTime(time1);
  }

  public double getXSpan(double pixel1, double pixel2)
  {
    long time1 = getTimeAtPosition(pixel1);
    long time2 = getTimeAtPosition(pixel2);
    return getPixelSpan(time1, time2);
  }

  /**
   * Rounds to a whole index and returns that bar's start time, reading past or future times
   * outside the loaded range.
   */
  public long getTimeAtIndex(double i)
  {
    if (bars.isEmpty()) return 0;
    int barIndex = bars.size()-1;
    int idx = (int)Math.round(i);
    // For negative indices, those inside the past times return an entry, and those beyond it are
    // extrapolated from the earliest entry. For example, -3 with 100 past times returns
    // pastBarTimes[97].
    if (i < 0)
    {
      int offset = pastBarTimes.length;
      idx += offset;
      i += offset;
      if (offset == 0)
        return ((BarData)bars.get(0)).getStartTime() + Math.round(barDurationMillis * i);

      int useIdx = idx;
      if (idx < 0) useIdx = 0;
      if (useIdx >= offset) useIdx =  offset-1;

      long timeAtIdx = pastBarTimes[useIdx];
      if (idx < 0) return timeAtIdx + Math.round(barDurationMillis * i);
      return timeAtIdx;
    }
    else if (idx > barIndex)
    {
      // Beyond the last bar, future times are used, and past their end the time is extrapolated by
      // bar duration.
      i -= barIndex+1;
      idx -= barIndex+1;
      int futureCount = futureBarTimes.length;
      if (futureCount == 0) return ((BarData)bars.getLast()).getStartTime() + Math.round(barDurationMillis * (i+1));

      long timeAtIdx = futureBarTimes[idx >= futureCount ? futureBarTimes.length-1 : idx];
      if (idx >= futureCount) return timeAtIdx + Math.round(barDurationMillis * (i-futureCount+1));
      return timeAtIdx;
    }

    return ((BarData)bars.get(idx)).getStartTime();
  }

  /**
   * Updates the collection of future (non-loaded) bar times
   */
  private void updateFutureBars(boolean force, long latestTime)
  {
    // Up to 5000 future times are kept, and 1000 for fixed sizes of a day or more.
    int maxCount = 5000;
    long barDurationMillis = this.barDurationMillis;
    BarSize barSize = context.getBarSize();
    if (barSize.isFixedSize() && barSize.getSizeMillis() >= 86400000L) maxCount = 1000;
    MWInstrument instrument = context.getInstrument();
    TradingHours hours = instrument.getTradingHours();
    boolean extendedHours = context.isExtendedHours();
    boolean fixedSize = barSize.isFixedSize();

    // Any input change, or a latest time earlier than before, forces a full rebuild instead of
    // extending the old times.
    if (barDurationMillis != cachedBarSizeMillis || extendedHours != cachedExtendedHours ||
        fixedSize != cachedFixedSize || instrument != cachedInstrument || hours != cachedTradingHours ||
        latestTime < cachedStartTime)
      force = true;
    cachedBarSizeMillis = barDurationMillis;
    cachedExtendedHours = extendedHours;
    cachedFixedSize = fixedSize;
    cachedInstrument = instrument;
    cachedTradingHours = hours;
    cachedStartTime = latestTime;

    long[] times = futureBarTimes;
    if (force) times = new long[0];
    // Times at or before latestTime are pruned, and generation continues from the last kept time.
    if (times.length > 0) // Prune out any times that have gone by
    {
      int i = 0;
      for (i=0; i<times.length; i++) if (times[i] > latestTime) break;
      if (i >= times.length) times = new long[0];
      else if (i > 0)
      {
        long[] temp = times;
        times = new long[times.length-i];
        System.arraycopy(temp, i, times, 0, times.length);
      }
      if (times.length > 0) latestTime = times[times.length-1];
    }

    try
    {
      // Already full, so nothing is added; the finally block still stores the pruned array.
      if (times.length >= maxCount) return;
      if (barDurationMillis >= 86400000L && barSize.isFixedSize()) // handle days, weeks, months etc.
      {
        TimeZone timeZone = instrument.getTimeZone();
        long lastTime = Long.MIN_VALUE;
        if (times.length > 0) lastTime = times[times.length-1];
        else if (!bars.isEmpty()) lastTime = ((BarData)bars.getLast()).getStartTime();

        // Exactly daily: each following calendar day with trading hours adds its session start.
        // The walk gives up after twice the limit in days.
        if (barDurationMillis == 86400000L)
        {
          int barCount = times.length;
          long dayStart = CommonUtils.getNextDay(latestTime, timeZone);
          int iter = 0;
          times = Arrays.copyOf(times, maxCount);
          while(barCount < maxCount)
          {
            DailyHours dailyHours = (hours == null) ? null : hours.getHours(dayStart, context.isExtendedHours());
            if (dailyHours != null)
            {
              long startTime0 = dayStart + dailyHours.getStartTime1();
              if (startTime0 > lastTime)
              {
                times[barCount++] = startTime0;
                lastTime = startTime0;
              }
            }

            dayStart = CommonUtils.getNextDay(dayStart, timeZone);
            if (++iter > maxCount*2) break;
          }
          if (barCount < maxCount)
            times = Arrays.copyOf(times, barCount);
          return;
        }

        // Multi-day sizes under a week: after each added start, the next start of day one bar
        // later is tried; days without hours move one day at a time. The walk is capped at 10000
        // steps.
        if (barDurationMillis > 86400000L && barDurationMillis < 604800000L)
        {
          long nextStartTime = CommonUtils.getStartOfDay(latestTime + barDurationMillis, timeZone);
          int iter = 0;
          int barCount = times.length;
          times = Arrays.copyOf(times, maxCount);
          while(barCount < maxCount)
          {
            DailyHours dailyHours = (hours == null) ? null : hours.getHours(nextStartTime, context.isExtendedHours());
            if (dailyHours != null)
            {
              long startTime0 = nextStartTime + dailyHours.getStartTime1();
              if (startTime0 > lastTime)
              {
                times[barCount++] = startTime0;
                lastTime = startTime0;
                nextStartTime = CommonUtils.getStartOfDay(nextStartTime + barDurationMillis, timeZone);
              }
              else nextStartTime = CommonUtils.getNextDay(nextStartTime, timeZone);
            }
            else nextStartTime = CommonUtils.getNextDay(nextStartTime, timeZone);
            if (++iter > 10000) break;
          }
          if (barCount < maxCount) times = Arrays.copyOf(times, barCount);
          return;
        }

        // Sizes of a week or more begin at the period start computed for one bar plus four days
        // past latestTime, then step evenly by the bar duration.
        if (barDurationMillis < 604800000L) return;
        TradingHours.StartEndTimes startEnd = TradingHours.calcStartEndTimes(instrument, hours, barSize, latestTime+(barDurationMillis+345600000L), context.isExtendedHours());
        int barCount = times.length;
        times = Arrays.copyOf(times, maxCount);
        long nextTime = startEnd.start;
        while(barCount < maxCount)
        {
          times[barCount++] = nextTime;
          nextTime += barDurationMillis;
        }
        return;
      }

      // Intraday: steps by the duration. Times outside trading hours are skipped in steps of at
      // least 5 minutes for bars under 8 hours. The walk is capped at 100000 steps.
      long nextTime = latestTime + barDurationMillis;
      int maxIter = 0;
      if (times.length < maxCount)
      {
        int barCount = times.length;
        times = Arrays.copyOf(times, maxCount);
        while(barCount < maxCount && maxIter < 100000)
        {
          maxIter++;
          if (barDurationMillis < 28800000L &&
              !instrument.isInsideTradingHours(nextTime+1, context.isExtendedHours()))
          {
            // step at least 5 minutes outside the trading hours
            if (barDurationMillis < 300000L)
              nextTime += 300000L;
            else
              nextTime += barDurationMillis;

            continue;
          }
          times[barCount++] = nextTime;
          nextTime += barDurationMillis;
        }
        // The array is trimmed to the count actually filled.
        if (barCount < maxCount)
          times = Arrays.copyOf(times, barCount);
      }
    }
    finally
    {
      // Whatever was built, including after an early return, becomes the new future times.
      futureBarTimes = times;
    }
  }

  /**
   * Creates an array of all bars that may occur before the loaded bar data
   */
  private void updatePastBars()
  {
    // Cleared first. Bars longer than a day get no past times.
    pastBarTimes = new long[0];
    if ((bars.isEmpty()) || barDurationMillis > 86400000L) return; // only for bar sizes up to one day
    MWInstrument instrument = context.getInstrument();
    TradingHours hours = instrument.getTradingHours();
    TimeZone timeZone = instrument.getTimeZone();
    long startTime = ((BarData)bars.get(0)).getStartTime();
    long nextStartTime = startTime;
    long[] future = null;

    // Intraday: the array is filled from the end backward so it comes out ascending, skipping
    // closed hours. It holds at most 10000 times within 1000000 steps.
    if (barDurationMillis < 86400000L)
    {
      nextStartTime = startTime - barDurationMillis;

      int iter = 0;
      future = new long[10000];
      int idx = future.length-1;
      while(idx >= 0 && iter < 1000000)
      {
        iter++;
        if (barDurationMillis < 28800000L &&
            !instrument.isInsideTradingHours(nextStartTime+1, context.isExtendedHours()))
        {
          // step at least 5 minutes outside the trading hours
          if (barDurationMillis < 300000L)
            nextStartTime -= 300000L;
          else
            nextStartTime -= barDurationMillis;

          continue;
        }

        future[idx--] = nextStartTime;
        nextStartTime -= barDurationMillis;
      }
      // The unused front of the array is cut off.
      if (idx >= 0) future = Arrays.copyOfRange(future, idx+1, future.length);
      pastBarTimes = future;
      return;
    }

    // Daily: the walk starts at the start of day 12 hours after the first bar and moves back one
    // day at a time, adding session starts earlier than the last one added. It holds at most 3000
    // times within 5000 days.
    nextStartTime = CommonUtils.getStartOfDay(nextStartTime + 43200000L, timeZone);
    int iter = 0;
    future = new long[3000];
    int idx = future.length - 1;
    while (idx >= 0)
    {
      // Back up to the earlier days
      DailyHours dailyHours = (hours == null) ? null : hours.getHours(nextStartTime, context.isExtendedHours());
      if (dailyHours != null)
      {
        long startTime0 = nextStartTime + dailyHours.getStartTime1();
        if (startTime0 < startTime)
        {
          future[idx--] = startTime0;
          startTime = startTime0;
        }
      }

      nextStartTime = CommonUtils.getPreviousDay(nextStartTime, timeZone);
      if (++iter > 5000) break;
    }

    if (idx >= 0) future = Arrays.copyOfRange(future, idx+1, future.length);
    pastBarTimes = future;
  }

  public void refresh()
  {
    rebuildTicks(true);
  }

  /**
   * Recreates all the data tick marks and time lines.  This will get adjusted on scroll.
   */
  private void rebuildTicks(boolean resized)
  {
    BarSize barSize = context.getBarSize();
    // While loaded bars do not match the context's bar size yet, the rebuild is skipped; the
    // coming updateBars triggers it.
    if (!bars.isEmpty() && !CommonUtils.isEqual(barSize, this.barSize)) return;

    int tickWidth = context.getSettings().getTickSpacing();
    TimeZone timeZone = (context.getTimeZone() == null) ? TimeZone.getDefault() : context.getTimeZone();
    MWInstrument instrument = context.getInstrument();
    boolean fixedSize = barSize.isFixedSize();
    long barSizeMillis = barSize.getSizeMillis();

    labelStyle = new TextStyle(ChartFonts.getAxisFont(), context.getTheme().AXIS_TEXT);

    // The default range is one week either side of the data end's day, narrowed below from the
    // past and future times.
    long now = getDataEndTime();
    long lastYear = CommonUtils.roundToDay(now);
    long startYear = lastYear - 604800000L; // one week before
    long endYear = lastYear + 604800000L; // one week after
    // maxTicks is the number of bars that fit the graph, which limits how far back and ahead ticks
    // are built.
    int maxTicks = (int)(context.getGraphWidth() / barWidth);

    invalidateCaches();
    // Re-layout-only path: existing ticks near the view are laid out again. A full rebuild follows
    // when neighbours overlap by more than a quarter of the spacing or are more than six spacings
    // apart.
    if (!resized && layoutPending && !tickMarks.isEmpty() && bounds.getWidth() > 0)
    {
      boolean noChange = false;
      TimeTick prevTick = null;
      // The margin is 200 px worth of time. For example, 8 hours over 800 px is 36000 ms/px,
      // giving 7200000 ms, 2 hours.
      long delta = (long)((double)(getVisibleEndTime()-getVisibleStartTime()) / bounds.getWidth()) * 200L;
      long startTime = getVisibleStartTime() - delta;
      long endTime = getVisibleEndTime() + delta;
      for(Iterator iter = tickMarks.iterator(); iter.hasNext();)
      {
        TimeTick tick = (TimeTick)iter.next();
        if (tick.time < startTime) continue;
        if (tick.time > endTime) break;
        tick.layout();
        if (prevTick == null)
        {
          prevTick = tick;
          continue;
        }
        if (prevTick.right > (tick.left + (tickWidth/4)))
        {
          noChange = true;
          break;
        }
        if ((tick.left - prevTick.right) > (tickWidth*6))
        {
          noChange = true;
          break;
        }
        prevTick = tick;
      }
      if (!noChange)
      {
        for(Iterator iter = markerLines.iterator(); iter.hasNext();)
        {
          TimeLine tick = (TimeLine)iter.next();
          if (tick.time < startTime) continue;
          if (tick.time > endTime) break;
          tick.x = getXForTime(tick.time);
        }
        return;
      }
    }

    // The range starts maxTicks + 1 past bars back, or twice maxTicks bar durations before the
    // first bar.
    if (pastBarTimes.length > 0)
    {
      int idx = (pastBarTimes.length > maxTicks) ? pastBarTimes.length - maxTicks - 1 : 0;
      if (idx < 0) idx = 0;
      startYear = pastBarTimes[idx];
    }
    else if (!bars.isEmpty())
      startYear = ((BarData)bars.get(0)).getStartTime() - (barDurationMillis * maxTicks * 2);

    // The range ends maxTicks future bars ahead, or at the last bar's end when there are no future
    // times.
    if (futureBarTimes.length > 0)
    {
      int futureIdx = Math.min(futureBarTimes.length -1, maxTicks);
      endYear = futureBarTimes[futureIdx];
    }
    else if (!bars.isEmpty())
      endYear = ((BarData)bars.getLast()).getEndTime();

    if (bars.isEmpty() && pastBarTimes.length == 0 && futureBarTimes.length == 0)
    {
      startYear = visibleStartTime - (barDurationMillis * maxTicks * 2);
      endYear = visibleEndTime + (barDurationMillis * maxTicks);
    }

    Interval smallestTick = Interval.DAY;
    // Start with the largest interval that fits the time range, smaller intervals fill in the gaps
    List ticks = new ArrayList(); // List<TimeTick>
    Interval largestInterval = Interval.YEAR;
    // Chooses the largest interval by span: under 31 days month, under a week week, under a day
    // day, under an hour hour. For example, 3 days gives WEEK.
    long duration = endYear - startYear;
    if (duration < 2678400000L)
      largestInterval = Interval.MONTH;
    if (duration < 604800000L)
      largestInterval = Interval.WEEK;
    if (duration < 86400000L)
      largestInterval = Interval.DAY;
    if (duration < 3600000L)
      largestInterval = Interval.HOUR;

    int startIdx = 0;
    // Add all the left ticks that have not been trimmed
    if (!tickMarks.isEmpty() && !resized)
    {
      // Existing ticks are kept and moved to their current x, so only new ones are generated after
      // them.
      ticks.addAll(tickMarks);
      Iterator iter = ticks.iterator();
      while(iter.hasNext())
      {
        TimeTick tick = (TimeTick)iter.next();
        double x = getXForTime(tick.time);
        double shiftX = x-tick.x;
        tick.x = x;
        tick.left += shiftX;
        tick.right += shiftX;
      }
      // For non-fixed bar sizes, drop the ticks at or after the visible start
      if (!fixedSize)
      {
        // For sizes that are not fixed, ticks at or after the visible start are dropped and
        // generation restarts there; fixed sizes continue after the last kept tick.
        startYear = visibleStartTime;
        for(int i=ticks.size()-1; i>=0; i--)
        {
          TimeTick b = (TimeTick)ticks.get(i);
          if (b.time >= startYear) ticks.remove(i);
          else break;
        }
      }
      else startYear = ((TimeTick)ticks.getLast()).time;
      startIdx = ticks.size();
    }

    // New ticks are inserted from startIdx on, nesting smaller intervals where room allows.
    addTickLines2(ticks, largestInterval, startIdx, startYear, endYear, tickWidth/2, timeZone, instrument, context.isExtendedHours());

    tickMarks = ticks;
    CGSettings cgSettings = context.getSettings();
    // Roll markers are shown only with bars loaded, the setting on, and a future or custom
    // continuous instrument that is not itself a continuous future symbol.
    if (!CommonUtils.isEmpty(bars) && cgSettings.isShowContractRolls() && (instrument.isFuture() || instrument.isCustomContinuous()) && !SymbolUtil.isContinuousFuture(instrument))
    {
      RollMethod rollMethod = instrument.getRollMethod(context.getRollSettings());
      LineInfo lineInfo = cgSettings.getPriceLine();
      ChartModel model = context.getModel();
      if (rollMethod == RollMethod.NONE || model == null)
        contractMarkers = Collections.emptyList();
      else
      {
        // Roll dates load on a background thread, one load at a time, and the result replaces
        // contractMarkers when done.
        if (!rollLoading)
        {
          rollLoading = true;
          final long sYear = startYear;
          final long eYear = endYear;
          LocaleSupport.runAsync(() ->
          {
            InstrumentSeries series = new InstrumentSeries(model.getFeed(), instrument, this.barSize, false);
            try
            {
              // The roll dates are reversed, then addLines2 takes the first as the start and the
              // iterator for each following date. -1 ends the sequence.
              List rolls = RollDates.getRollDates(instrument, series, sYear);
              SortedSet sortedTicks = new TreeSet();
              if (!CommonUtils.isEmpty(rolls))
              {
                rolls = new ArrayList(rolls);
                Collections.reverse(rolls);
                Iterator iter = rolls.iterator();
                addLines2(sortedTicks, lineInfo, ((RollDate)iter.next()).getDate(), eYear, (t) -> iter.hasNext() ? ((RollDate)iter.next()).getDate() : -1);
              }
              // Each line at a roll date is labelled with the contract symbol stripped of the
              // characters / @ ^ $ # * ~ and then of the root symbol's length. For example, root
              // ABC and symbol ABCZ5 give Z5.
              for(Iterator i2 = sortedTicks.iterator(); i2.hasNext();)
              {
                TimeLine tick = (TimeLine)i2.next();
                for(Iterator i3 = rolls.iterator(); i3.hasNext();)
                {
                  RollDate roll = (RollDate)i3.next();
                  if (tick.time == roll.getDate())
                    tick.label = CommonUtils.replace(CommonUtils.replace(CommonUtils.replace(CommonUtils.replace(CommonUtils.replace(
                        CommonUtils.replace(CommonUtils.replace(roll.getContract().getSymbol(), "/", ""), "@", ""), "^", ""),
                        "$", ""), "#", ""), "*", ""), "~", "").substring(roll.getContract().getRootSymbol().length());
                }
              }
              // Publishes the new list through the volatile field; markers get their x later
              // through shiftBars or on first creation.
              contractMarkers = new ArrayList(sortedTicks);
            }
            catch(Exception exc)
            {
              exc.printStackTrace();
            }
            finally
            {
              // The series is deactivated and the flag cleared even when loading fails, so later
              // rebuilds can try again.
              series.deactivate();
              rollLoading = false;
            }
          });
        }
      }
    }
    else contractMarkers = Collections.emptyList();

    // With time lines off, no lines are kept, and the rest of the method is skipped.
    if (!cgSettings.isShowTimeLines())
    {
      markerLines.clear();
      return;
    }

    SortedSet<TimeLine> timeLines = new TreeSet<TimeLine>();
    // Lines added first take precedence over nearby lines added later
    addLines2(timeLines, cgSettings.getYearLine(), CommonUtils.getYearStart(startYear, timeZone), endYear, (t) -> CommonUtils.getYearEnd(t, timeZone));
    // Bars longer than a week get only year lines.
    if (fixedSize && barSizeMillis > 604800000L)
    {
      markerLines = new ArrayList(timeLines);
      return;
    }

    // Month and week lines both use the month line settings.
    addLines2(timeLines, cgSettings.getMonthLine(), CommonUtils.getMonthStart(startYear, timeZone), endYear, (t) -> CommonUtils.getMonthEnd(t, timeZone));
    addLines2(timeLines, cgSettings.getMonthLine(), CommonUtils.getWeekStart(startYear, timeZone), endYear, (t) -> CommonUtils.getWeekEnd(t, timeZone));
    // Bars longer than a day stop after month and week lines.
    if (fixedSize && barSizeMillis > 86400000L)
    {
      markerLines = new ArrayList(timeLines);
      return;
    }

    // Day lines use the week line settings.
    addLines2(timeLines, cgSettings.getWeekLine(), CommonUtils.getDayStart(startYear, timeZone), endYear, (t) -> CommonUtils.getDayEnd(t, timeZone));
    // Bars longer than 4 hours stop after day lines, so custom, session and hour lines are only
    // for shorter bars.
    if (fixedSize && barSizeMillis > 14400000L)
    {
      markerLines = new ArrayList(timeLines);
      return;
    }

    // Each enabled custom line repeats daily at its value added to the start of each day.
    Iterator iter = cgSettings.getCustomLines().iterator();
    while (iter.hasNext())
    {
      LineInfo lineInfo = (LineInfo)iter.next();
      if (!lineInfo.isEnabled()) continue;
      addLines2(timeLines, lineInfo,
          CommonUtils.getStartOfDay(startYear, timeZone) + (long)lineInfo.getValue(), endYear,
          t -> CommonUtils.getNextDay(t, timeZone) + (long)lineInfo.getValue());
    }
    // Intraday sizes add day start, day end, hour and session lines in this precedence order.
    if (this.barSize.isIntraday())
    {
      addLines2(timeLines, cgSettings.getDayEndLine(), instrument.getEndOfDay(startYear, true), endYear, (t) -> instrument.getEndOfNextDay(t, true));
      addLines2(timeLines, cgSettings.getNextDayEndLine(), instrument.getEndOfDay(startYear, false), endYear, (t) -> instrument.getEndOfNextDay(t, false));
      addLines2(timeLines, cgSettings.getDayStartLine(), instrument.getStartOfDay(startYear, true), endYear, (t) -> instrument.getStartOfNextDay(t, true));
      addLines2(timeLines, cgSettings.getNextDayStartLine(), instrument.getStartOfDay(startYear, false), endYear, (t) -> instrument.getStartOfNextDay(t, false));
      addLines2(timeLines, cgSettings.getHourLine(), CommonUtils.getHourStart(startYear), endYear, (t) -> CommonUtils.getHourStart(t)+3600000L);
      addLines2(timeLines, cgSettings.getSessionLine(), CommonUtils.getStartOfDay(startYear, timeZone), endYear, (t) -> CommonUtils.getNextDay(t, timeZone));
    }
    markerLines = new ArrayList(timeLines);
  }

  private void addLines2(Set lines, LineInfo lineInfo, long startTime, long endTime, TimeStepper defaultScheme)
  {
    // Disabled lines add nothing. The first time is always added, even next to an existing line.
    if (!lineInfo.isEnabled()) return;
    lines.add(new TimeLine(this, lineInfo.getStroke(), lineInfo.getLineColor(), getXForTime(startTime), startTime));

    long time = defaultScheme.next(startTime);
    int tickWidth = context.getSettings().getLineSpacing();
    // Later times are added only when no existing line lies within the line spacing in pixels. The
    // inner scan stops at the first line further right than that.
    while(time < endTime)
    {
      double x = getXForTime(time);
      boolean noAdd = false;
      for(Iterator iter = lines.iterator(); iter.hasNext();)
      {
        TimeLine line = (TimeLine)iter.next();
        if (Math.abs(x - line.x) < tickWidth)
        {
          noAdd = true;
          break;
        }
        if (line.x - x > tickWidth) break;
      }
      if (!noAdd) lines.add(new TimeLine(this, lineInfo.getStroke(), lineInfo.getLineColor(), x, time));
      long nextTime = defaultScheme.next(time);
      // -1 from the stepper ends the sequence, and a step that does not advance is logged and
      // stops the loop.
      if (nextTime == -1) return;
      if (nextTime <= time)
      {
        System.err.println("TimeAxis::addLines() invalid next time: "+CommonUtils.formatDateTime(nextTime)+" "+CommonUtils.formatDateTime(time));
        CommonUtils.dumpState();
        return;
      }
      time = nextTime;
    }
  }

  /**
   * Adds all the tick lines for the start-end occurrence of the specified interval.
   */
  private int addTickLines2(List ticks, Interval interval, int startIndex, long startYear, long endYear, int tickSpacing, TimeZone timeZone, MWInstrument instrument, boolean extendedHours)
  {
    BarSize barSize = context.getBarSize();
    int textPadding = 25;
    // The free space runs from the right edge of the tick before the insertion point, or
    // startYear's x, to the left edge of the tick at it, or endYear's x.
    double ltEdge = (startIndex > 0) ? ((TimeTick)ticks.get(startIndex-1)).right : getXForTime(startYear);
    double rtEdge = (startIndex < ticks.size()) ? ((TimeTick)ticks.get(startIndex)).left : getXForTime(endYear);
    // Returns 0 when the gap is not wider than the spacing plus 25 px of padding.
    if (rtEdge - ltEdge <= (tickSpacing+textPadding)) return 0; // No room

    // Finds the first period start after startYear, stopping if a step fails to advance.
    long time = interval.startPeriod(startYear, timeZone, instrument, extendedHours);
    // Move past the start time, stop if the period does not advance
    while(time <= startYear)
    {
      long prevTime = time;
      time = interval.nextPeriod(time, timeZone, instrument, extendedHours);
      if (time > prevTime) continue;
      CommonUtils.log.info("addTickLines() time is the same(1) $time $interval");
      break;
    }

    Interval subInterval = interval.nextLower();
    // The sub interval must span at least the current bar duration, otherwise just use the primary
    // cycle lines.
    if (subInterval != null)
    {
      // A smaller interval is used only if it is not shorter than a fixed bar, or, for durations
      // over 5 minutes, not under half the bar duration.
      if (barSize.isFixedSize())
      {
        if (subInterval.millis() < barSize.getSizeMillis()) subInterval = null;
      }
      else if (barDurationMillis > 300000L)
      {
        if (subInterval.millis() < barDurationMillis/2) subInterval = null;
      }
    }

    int count = 0;
    double lastWidth = 0.0;
    double halfWidth = 0.0;
    String lastTxt = "";

    nextPeriod: while(time < endYear)
    {
      boolean lastTick = false;
      try
      {
        double x = getXForTime(time);
        // A tick too close to the right edge ends this interval.
        if (x >= rtEdge - tickSpacing-textPadding) lastTick = true;
        // Space out the ticks from the left edge
        else if (x-textPadding-tickSpacing >= ltEdge)
        {
          String txt = interval.format(barSize, time, timeZone);
          // The text width is measured only when the label's length differs from the previous
          // label's; otherwise the last width is reused.
          if (txt.length() != lastTxt.length())
          {
            lastWidth = measureText(txt);
            halfWidth = lastWidth / 2;
          }
          // Make sure no tick text would overlap the neighbouring ticks
          if (x + halfWidth + tickSpacing > rtEdge) lastTick = true;
          else if (x - halfWidth - tickSpacing >= ltEdge)
          {
            // The new tick is inserted at the current position. Smaller-interval ticks added in
            // the gap to its left go before it, so startIndex moves past them and then past the
            // tick.
            TimeTick tick2 = new TimeTick(this, time, txt, x, lastWidth);
            if (startIndex >= ticks.size()) ticks.add(tick2);
            else ticks.add(startIndex, tick2);
            if (subInterval != null && tick2.left - ltEdge > (tickSpacing*2+textPadding)) // Fill in the space between ticks
            {
              int added = addTickLines2(ticks, subInterval, startIndex, startYear, time, tickSpacing, timeZone, instrument, extendedHours);
              // The sub interval ticks were inserted before this tick
              startIndex += added;
              count += added;
            }
            startIndex++;
            count++;
            // The free space now starts at this tick's right edge and time.
            ltEdge = tick2.right;
            startYear = time;

            lastTxt = txt;
          }
        }
      }
      catch(Throwable e)
      {
        // An exception ends the loop only when the period does not advance; otherwise it is
        // rethrown.
        if (interval.nextPeriod(time, timeZone, instrument, extendedHours) <= time)
        {
          CommonUtils.log.info("addTickLines() time is the same(2) $time $interval");
          break nextPeriod;
        }
        throw e;
      }

      if (lastTick)
      {
        if (interval.nextPeriod(time, timeZone, instrument, extendedHours) <= time)
          CommonUtils.log.info("addTickLines() time is the same(2) $time $interval");
        break;
      }

      long prevTime = time;
      time = interval.nextPeriod(time, timeZone, instrument, extendedHours);
      if (time <= prevTime)
      {
        CommonUtils.log.info("addTickLines() time is the same(2) $time $interval");
        break;
      }
    }

    // After the last tick, the space to endYear is filled with the smaller interval when wider
    // than two spacings plus padding.
    if (subInterval == null) return count;
    TimeTick startTick = (startIndex >= ticks.size()) ? null : (TimeTick)ticks.get(startIndex);
    // We have to see if there is enough room before adding the lower interval lines.  Without this check
    // we could get an unwanted double line next to our higher interval ticks.
    if (startTick == null || startTick.left - ltEdge > (tickSpacing*2+textPadding))
      count += addTickLines2(ticks, subInterval, startIndex, startYear, endYear, tickSpacing, timeZone, instrument, extendedHours);
    return count;
  }
}
