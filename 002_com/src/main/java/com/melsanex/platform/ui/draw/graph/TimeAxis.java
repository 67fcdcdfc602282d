/*
 * Maps times to pixel x positions along a bar chart's time axis and back, and paints the axis with
 * its tick labels, grid lines, shades, crosshair, roll-contract markers and scroll slider. setBars
 * is the entry point for new data: it stores the bars, visible start index, selected index and
 * pixel offset. It then rebuilds the projected past and future bar times, the cached x values, the
 * tick labels and the grid lines. timeToXCached, computeX and computeBarIndex turn a time into a
 * fractional bar index and then into pixels, and xToTimeExact and indexToTime go the other way.
 * Per-bar custom widths are collected with putCustomWidth and flattened into a SeriesData by
 * applyUpdates, which waits until beginUpdate/endUpdate nesting returns to zero.
 */
package com.melsanex.platform.ui.draw.graph;

import app.bars.Bar2;
import app.core.CoordinateMapper;
import app.cloud.AppSettings;
import app.ui3.TextLabel;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.SortedTimes;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarRange;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.TimeMethod;
import com.melsanex.platform.common.LineStrokes;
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
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.RollDate;
import com.melsanex.platform.service.RollDates;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.CGSettings.ContractLoc;
import replay.BarDataSource;
import settings.FontSetting;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import org.eclipse.collections.api.map.primitive.MutableLongDoubleMap;
import org.eclipse.collections.api.map.primitive.MutableLongObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongDoubleHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongObjectHashMap;

/** The time axis of a bar graph. */
public class TimeAxis implements CoordinateMapper, Copyable
{
  /**
   * SimpleDateFormat keeps mutable state, so these shared formatters are only used through
   * formatTime, which locks each one and sets its time zone before formatting.
   */
  static DateFormat monthYearFormat = new SimpleDateFormat("MM-yyyy");
  static DateFormat yearFormat = new SimpleDateFormat("yyyy");
  static DateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
  static DateFormat monthFormat = new SimpleDateFormat("MMM");
  static DateFormat monthYearNameFormat = new SimpleDateFormat("MMM-yyyy");
  static DateFormat fullDateFormat = new SimpleDateFormat("MM-dd-yyyy");
  static DateFormat hourMinuteFormat = new SimpleDateFormat("H:mm");
  static DateFormat hourMinuteSecondFormat = new SimpleDateFormat("H:mm:ss");
  static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd H:mm");
  static DateFormat monthDayTimeSecondFormat = new SimpleDateFormat("MM-dd H:mm:ss");
  static DateFormat fullDateTimeFormat = new SimpleDateFormat("MM-dd-yyyy H:mm");
  static DateFormat fullDateTimeSecondFormat = new SimpleDateFormat("MM-dd-yyyy H:mm:ss");
  
  ChartModel chart;
  /**
   * Loaded bars in time order; fractional bar index 0 is the first bar, negative indexes fall into
   * pastTimes and indexes past the last bar fall into futureTimes.
   */
  private List<Bar2> bars = new ArrayList<>();
  private BarSize barSize = BarSize.getBarSize(15);
  private boolean extendedHours = false;  
  /**
   * Projected start times of bars after the last loaded bar, ascending; bar index bars.size() maps
   * to futureTimes[0].
   */
  private long futureTimes[] = new long[0];
  /**
   * Projected start times of bars before the first loaded bar, ascending, so bar index -1 maps to
   * the last element and -pastTimes.length to the first.
   */
  private long pastTimes[] = new long[0];
  /**
   * Cache of bar start times behind the slider; getTimeSeries rebuilds it when it is stale or out
   * of step with the bars.
   */
  private final SortedTimes timeSeries = new SortedTimes();

  Rectangle2D bounds = UIUtil.createRectangle(0, 0, 0, 0);
  private Rectangle2D leftButtonBounds = UIUtil.createRectangle(0,0,0,0), rightButtonBounds = UIUtil.createRectangle(0,0,0,0);
  private BtnState leftButtonState = BtnState.NORMAL, rightButtonState = BtnState.NORMAL;
  private List<TimeTickLabel> tickLines = new ArrayList<>();
  private List<TimeGridLine> gridLines = new ArrayList<>(), contractLabels = new ArrayList<>(), customLines = new ArrayList<>();
  private List<TimeRangeKey> shades = new ArrayList<>();
  /**
   * startIndex is the first visible bar; selectedIndex is the bar the view is anchored on, and
   * isAtEnd treats any value at or past the last bar as the live end.
   */
  private int startIndex = 0, selectedIndex = 0;
  /**
   * leftEdgeTime is the start time of the bar one index before startIndex; endTime is only read
   * when the view is not at the end.
   */
  private long startTime = 0, leftEdgeTime=0, endTime = 0;
  /**
   * Nominal bar length: the fixed bar size, the median loaded bar length for variable bars, or one
   * minute when there are no bars.
   */
  private long barMillis = 0;
  /**
   * Price range of the visible bars; setBars falls back to 0 and 10 when no bar is visible.
   */
  private double minLow = 0, maxHigh = 10;
  /**
   * offset is added to every x from computeX; secondsPerPixel is only used in daily linear mode.
   */
  private double secondsPerPixel = 0, offset = 0;
  private double barWidth;

  /**
   * Time to absolute x, offset included; cleared by setBars, setCustomWidths, trimFutureTimes and
   * rebuildTicks, because any change to indexes, offset, widths or future times moves every x.
   */
  private final MutableLongDoubleMap xCache = new LongDoubleHashMap().asSynchronized();
  /**
   * updateGranularity always resets this to 1, so cache keys are the exact times.
   */
  private long timeGranularity = 1;
  private final Map<String, IndicatorTimeLabel> indicatorAxes = Collections.synchronizedMap(new LinkedHashMap<>());
  private final Map<String, TextLabel> textLayouts = Collections.synchronizedMap(new LinkedHashMap<>());
  /**
   * loadingRollContracts keeps rebuildTicks from starting a second background roll-date load while
   * one is running.
   */
  private boolean crosshairLocked = false, dragging = false, loadingRollContracts=false;
  /**
   * The last scroll future that had not completed when scrollTo returned; drags wait on it.
   */
  CompletableFuture pendingScroll = null;
  private double dragStartX=-1;

  private TextStyle axisTextStyle;
  /**
   * dirty is set when custom widths change; updateDepth counts nested beginUpdate calls, and
   * applyUpdates does nothing while it is above zero.
   */
  boolean dirty = false;
  int updateDepth = 0;
  /**
   * Outer key is the barTime argument of putCustomWidth and groups overrides; inner maps go from a
   * bar time to its width, and where groups overlap the widest width wins.
   */
  private MutableLongObjectMap<MutableLongDoubleMap> customBarWidths = new LongObjectHashMap<MutableLongDoubleMap>().asSynchronized();
  /**
   * Flattened widths starting at bar index startIndex, one entry per bar with -1 for the default
   * width; value holds the pixel distance from bar index 0 to the visible startIndex.
   */
  private SeriesData customWidths = null;
  
  public TimeAxis(ChartModel chart)
  {
    this.chart = chart;

    // The zoom factor is the plain bar width in pixels; custom widths override it per bar.
    barWidth = chart.getZoomFactor();
    axisTextStyle = new TextStyle(AppSettings.getTimeAxisFont(), chart.getChartTheme().AXIS_TEXT);
  }

  static String formatTime(DateFormat fmt, TimeZone tz, long time)
  {
    synchronized(fmt)
    {
      fmt.setTimeZone(tz);
      return fmt.format(new Date(time));
    }
  }

  private double textWidth(String label)
  {
    return AppSettings.getTimeAxisTextStyle().strWidth(label);
  }

  public Rectangle2D getBounds() { return bounds; }

  /**
   * The two scroll buttons are 20 by 14 pixel boxes at the bottom-left corner of the axis, the
   * right one placed directly after the left one.
   */
  public void setBounds(Rectangle2D bounds) 
  {
    this.bounds = bounds;
    leftButtonBounds = createRect(bounds.getX(), bounds.getMaxY()-14, 20, 14);
    rightButtonBounds = createRect(bounds.getX()+20, bounds.getMaxY()-14, 20, 14);
  }

  /**
   * Sets or clears one override, with a width of zero or less removing it. Nothing changes when
   * there was no override and the new width is not positive, or when Util.compare matches it to
   * the previous width. Otherwise dirty is set, and the flattened widths are rebuilt only by
   * applyUpdates or by setBars when the bar count changes.
   */
  public void putCustomWidth(long x, long barTime, double val)
  {
    synchronized(customBarWidths)
    {
      MutableLongDoubleMap vals = customBarWidths.get(barTime);
      if (vals == null)
        customBarWidths.put(barTime, vals = new LongDoubleHashMap().asSynchronized());
      double prev = vals.getIfAbsent(x, Double.NaN);
      if ((Double.isNaN(prev) && val <= 0) || Util.compare(prev,val)) return;
      if (val <= 0) vals.remove(x);
      else vals.put(x, val);
      dirty = true;
    }
  }

  /**
   * Falls back to the plain bar width when the group or the time has no override.
   */
  public double getCustomWidth(long x, long barTime)
  {
    synchronized(customBarWidths)
    {
      MutableLongDoubleMap vals = customBarWidths.get(barTime);
      if (vals == null) return barWidth;
      double val = vals.getIfAbsent(x, Double.NaN);
      return Double.isNaN(val) ? barWidth : val;
    }
  }

  public boolean hasCustomWidths()
  {
    return customWidths != null;
  }

  /**
   * Drops the whole group of overrides under barTime and marks the widths for rebuilding; returns
   * false if the group did not exist.
   */
  public boolean removeCustomWidth(long barTime)
  {
    synchronized(customBarWidths)
    {
      if (!customBarWidths.containsKey(barTime)) return false;
      customBarWidths.remove(barTime);
      dirty = true;
      return true;
    }
  }

  public void beginUpdate()
  {
    updateDepth++;
  }

  /**
   * Clamped at zero so an unmatched endUpdate cannot leave the depth negative and block later
   * updates.
   */
  public void endUpdate()
  {
    if (--updateDepth < 0) updateDepth = 0;
    applyUpdates();
  }
  
  /**
   * Rebuilds custom widths and re-applies the zoom when overrides changed and no update is open.
   * When the view is at the end, it first records the gap between the price pane's right edge and
   * the last bar's end x, so the zoom keeps the newest bar in the same place. The zoom is anchored
   * on the selected bar's start, or on the latest data time when there is no valid selection.
   */
  public boolean applyUpdates()
  {
    if (!dirty || updateDepth > 0) return false;

    double adjOffset = 0;
    CompositeGraph graph = chart.getChart();
    if (isAtEnd() && !bars.isEmpty())
      adjOffset = graph.getPriceGraph().getBounds().getMaxX() - timeToXCached(bars.getLast().getEndTime());
    computeCustomBarWidths2();
    graph.getPriceGraph().repaint();
    if (customWidths != null)
      customWidths.value = getCustomWidthOffset();
    long targetTime = graph.getLatestDataTime();
    if (!bars.isEmpty() && selectedIndex>=0 && selectedIndex<bars.size())
      targetTime = bars.get(selectedIndex).getStartTime();
    graph.applyZoom(0, chart.getZoomFactor(), targetTime, adjOffset, true);

    return true;
  }

  /**
   * Returns the pixel distance from bar index 0 to startIndex, summing custom widths where they
   * apply and using barWidth elsewhere. Example: barWidth 10, cws.startIndex 5, values [20, -1,
   * 30], startIndex 7 gives 5*10 + 20 + 10 = 80. When startIndex is at or before the custom
   * region, it is simply startIndex*barWidth.
   */
  double getCustomWidthOffset()
  {
    SeriesData cws = customWidths;
    int index = startIndex;
    double val = 0;
    if (cws == null || cws.startIndex >= index)
      val = index*barWidth;
    else
    {
      val = cws.startIndex*barWidth;
      // Past the stored region every custom entry is summed in full and the remaining bars count
      // at the plain width.
      if (index > cws.size+1)
      {
        for(double d : cws.values) { if (d == -1) d = barWidth; val += d; }
        val += (index - (cws.size+1))*barWidth;
      }
      else
      {
        int end = index - cws.startIndex;
        for(int k=0; k < end; k++)
        {
          double d = cws.values[k];
          if (d == -1) d = barWidth;
          val += d;
        }
      }
    }
    return val;
  }
  
  /**
   * Compared by reference, so a newly built SeriesData always triggers a cache flush, a full tick
   * rebuild and a chart update, even when its values are unchanged.
   */
  private void setCustomWidths(SeriesData cws)
  {
    if (cws == customWidths) return;
    customWidths = cws;
    synchronized(xCache) { xCache.clear(); }
    rebuildTicks(true);
    chart.getChart().requestUpdate(true, false);
  }

  /**
   * Flattens all overrides into one SeriesData spanning the earliest to the latest overridden bar,
   * each slot holding the widest override for that bar or -1. Example: overridden times at bar
   * indexes 12 and 15 give startIndex 12 and four values. dirty is cleared first, so overrides
   * added while this runs mark it for the next applyUpdates.
   */
  private void computeCustomBarWidths2()
  {
    dirty = false;
    TreeSet<Long> times = new TreeSet<>();
    synchronized(customBarWidths)
    {
      if (customBarWidths.isEmpty()) { setCustomWidths(null); return; }
      for(MutableLongDoubleMap map : customBarWidths.values())
        map.forEachKey(time->times.add(time));
    }

    if (times.isEmpty()) { setCustomWidths(null); return; }

    Long startTime = times.first();
    while(startTime == null && !times.isEmpty())
    {
      times.removeFirst();
      startTime = times.first();
    }

    Long endTime = times.last();
    while(endTime == null && !times.isEmpty())
    {
      times.removeLast();
      startTime = times.last();
    }


    if (startTime == null || endTime == null)
    {
      setCustomWidths(null);
      return;
    }
    // computeBarIndex can return a fraction, and the cast truncates it toward zero.
    int startIndex = (int)computeBarIndex(startTime);
    int endIndex = (int)computeBarIndex(endTime);
    if (endIndex < startIndex)
    {
      System.err.println("computeCustomBarWidths() endIndex < startIndex! "+Util.formatMMDDYYYYHHMM(startTime)+" - "+Util.formatMMDDYYYYHHMM(endTime));
      setCustomWidths(null);
      return;
    }
    
    double values[] = new double[endIndex-startIndex+1];
    for(int index = 0; index < values.length; index++)
      values[index] = getMaxCustomWidth(indexToTime(index+startIndex));
    
    SeriesData cws = new SeriesData();
    cws.startIndex = startIndex;
    cws.size = endIndex;
    cws.values = values;
    setCustomWidths(cws);
  }

  /**
   * Returns -1 when no group overrides the time, which every reader of the flattened values treats
   * as the plain width.
   */
  double getMaxCustomWidth(long x)
  {
    double val = -1;
    synchronized(customBarWidths)
    {
      for(MutableLongDoubleMap map : customBarWidths.values())
      {
        double v = map.getIfAbsent(x, Double.NaN);
        if (!Double.isNaN(v) && v > val) val = v;
      }
    }
    return val;
  }
  
  /**
   * Same lookup as getMaxCustomWidth but by bar index, and it returns barWidth instead of -1 when
   * nothing positive is found.
   */
  double getBarWidthAt(int barIndex)
  {
    long x = indexToTime(barIndex);
    double val = -1;
    synchronized(customBarWidths)
    {
      for(MutableLongDoubleMap map : customBarWidths.values())
      {
        double v = map.getIfAbsent(x, Double.NaN);
        if (!Double.isNaN(v) && v > val) val = v;
      }
    }
    return val > 0 ? val : barWidth;
  }

  public double getWidth()
  { return bounds.getWidth(); } 
  public double getY() 
  { return bounds.getY(); } 
  public double getX() 
  { return bounds.getX();} 
  public double getHeight() 
  { return bounds.getHeight(); } 
  public boolean contains(Point2D pt)
  { return bounds.contains(pt);}
  public double getBarWidth()
  { return barWidth; }
  public void addLine(long x, LineInfo lineInfo) 
  { customLines.add(new TimeGridLine(this, lineInfo.getStroke(), lineInfo.getLineColor(), 0, x)); }
 
  public IndicatorTimeLabel findIndicatorAt(double x)
  {
    for(IndicatorTimeLabel label : indicatorAxes.values())
      if (label.containsX(x)) return label;
    return null;
  }
  
  public IndicatorTimeLabel findVisibleIndicatorAt(double x)
  {
    for(IndicatorTimeLabel label : indicatorAxes.values())
      if (label.containsX(x) && label.isTimeGuide()) 
        return label;
    return null;
  }
  
  public IndicatorTimeLabel getIndicatorAxis(String id)
  {
    return indicatorAxes.get(id);
  }

  /** Returns the bar start times used by the slider, rebuilding them when they are out of date. */
  SortedTimes getTimeSeries()
  {
    // Rebuilt when marked stale, when the visible tail holds more bars than the cache, or when the
    // newest bar differs from the cached last time. The count is the smaller of 24 view widths and
    // the bars from startIndex on. Example: 50 visible bars and 300 bars after startIndex give 300
    // times. If that reaches back before the first bar, pastTimes fill the front, starting
    // pastTimes.length+si-1 entries in.
    int tsSize = bars.size()-startIndex;
    if (timeSeries.isStale() || tsSize > timeSeries.size() || (!Util.isEmpty(bars) && bars.getLast().getStartTime() != timeSeries.lastTime()))
    {
      int barCnt = chart.getChart().getVisibleBarCount();
      int cnt = lookbackCount(new int[] {barCnt*24, tsSize});
      timeSeries.clear();
      int si = bars.size()-cnt-1;
      if (si < 0) { si = pastTimes.length+si-1; if (si < 0) si = 0; for(int k=si; k < pastTimes.length; k++) timeSeries.add(pastTimes[k]); si=0; }
      for(int i=si; i < bars.size(); i++)
        timeSeries.add(bars.get(i).getStartTime());
    }
    return timeSeries;
  }

  /** The number of bars to look back: the smallest of the limits (none below 0). */
  private static int lookbackCount(int[] limits)
  {
    int count = Integer.MAX_VALUE;
    for(int limit : limits) count = Math.min(count, limit);
    return Math.max(count, 0);
  }
  
  /** The x of the left edge of the time axis, where the plot starts. */
  public double leftEdge()
  {
    return bounds.getX();
  }

  public double timeToX(long time)
  {
    return timeToXCached(time);
  }
  
  /**
   * Slider x of a time: its position within the time series, spread linearly over the width after
   * the first 40 pixels, which hold the scroll buttons. Example: index 50 of 200 with width 440
   * gives 40 + 0.25*400 = 140. Times after the last bar's start go to the full width, and unknown
   * times to 40. It reads the last bar, so there must be at least one.
   */
  double getXForTime(long time, SortedTimes times)
  {
    if (time > bars.getLast().getStartTime())
      return getWidth();
    int minX = 40;
    double maxX = bounds.getWidth();
    int i = ChartUtil.findIndex(times, time);
    if (i < 0) return minX;
    double x = minX + ((double)i/times.size()) * (maxX - minX);
    if (x > maxX) x = maxX;
    return x;
  }
  
  /**
   * Inverse of the slider mapping, measured from the axis's own x. Example: x = bounds.x + 140,
   * width 440 and 200 times give round(100/400*200) = 50. Points left of the track clamp to the
   * first time.
   */
  public long xToTime(double x)
  {
    SortedTimes times = getTimeSeries();
    int minX = 40;
    int i = (int)Math.round((x - (bounds.getX()+minX)) / (getWidth() - minX) * times.size());
    if (i < 0) return times.get(0);
    // Indexes at or past the size go to the last time.
    if (i >= times.size()) return times.lastTime();
    return times.get(i);
  }
  
  public boolean isButtonVisible()
  { 
    // The slider and buttons show only with bars loaded, the scroll option on in chart defaults,
    // and chart updates not suppressed.
    return !Util.isEmpty(bars) && AppConfig.getChartDefaults().isTaScroll() && !chart.isSuppressUpdates();
  }

  public void startDrag(Point2D pt)
  {
    // A new drag is ignored while the previous drag's scroll is still running.
    if (pendingScroll != null && !pendingScroll.isDone()) return;
    dragging = true;
    dragStartX = getXForTime(getStartTime(), getTimeSeries());
    pendingScroll = null;
  }

  public void drag(Point2D pt)
  {
    if (!dragging) return;
    // The point's x is added to the running slider position, so callers pass a movement delta
    // rather than a location.
    dragStartX += pt.getX();
    scrollTo(dragStartX);
    chart.getChart().repaint();
  }

  public void endDrag(Point2D pt)
  {
    dragging = false;
    // If a scroll is still running, the final position is applied once it completes, so the last
    // scroll issued lands at the release point.
    if (pendingScroll != null && !pendingScroll.isDone()) pendingScroll.thenRun(()->scrollTo(dragStartX));
    else scrollTo(dragStartX);
  }

  private void scrollTo(double x)
  {
    // Converts the slider x to a time and scrolls the chart there; the future is kept only while
    // incomplete, so startDrag and endDrag can wait on it.
    CompositeGraph chart = this.chart.getChart();
    long time = xToTime(x);
    if (chart == null || time == -1) return;
    CompletableFuture f = chart.scrollTo2(time).thenRun(()->chart.requestRepaint(true, false));
    if (!f.isDone() && !f.isCompletedExceptionally())
      pendingScroll = f;
  }

  public void setLeftButtonState(BtnState state) 
  { 
    if (state == leftButtonState) return;
    leftButtonState = state; 
    chart.getChart().repaint();
  }

  public void setRightButtonState(BtnState state) 
  { 
    if (state == rightButtonState) return;
    rightButtonState = state;
    chart.getChart().repaint();
  }

  /** Scrolls the chart by one axis width to the right. */
  public void pageRight()
  {
    chart.getChart().dragScroll(createPoint(bounds.getWidth(), 0));
  }

  /** Scrolls the chart by one axis width to the left. */
  public void pageLeft()
  {
    chart.getChart().dragScroll(createPoint(-bounds.getWidth(), 0));
  }

  /** Get the current time of the chart's data set. */
  public long getCurrentTime()
  {
    CompositeGraph chart = this.chart.getChart();
    if (chart == null) return ServiceManager.getCurrentTime();
    BarDataSource bars = chart.getDataSet();
    if (bars == null) return ServiceManager.getCurrentTime();
    return bars.getCurrentTime();
  }

  /**
   * Labels are cached per string with no eviction, and each keeps the axisTextStyle in effect when
   * it was first made.
   */
  TextLabel getTextLayout(String text)
  {
    TextLabel tl = textLayouts.get(text);
    if (tl != null) return tl;
    textLayouts.put(text, tl = new TextLabel(text, axisTextStyle));
    return tl;
  }

  /** Get the time span between the given two points. If possible takes trading hours into account. */
  public long getTimeSpan(double x1, double x2)
  {
    long t1 = xToTimeExact(x1), t2 = xToTimeExact(x2);
    if (t1 > t2)
    {
      long t = t1;
      t1=t2;
      t2=t;
    }
    ChartModel model = chart;
    if (model == null) return t2-t1;
    MWInstrument inst = model.getActiveInstrument();
    if (inst == null || AppConfig.getChartDefaults().getTimeMethod() == TimeMethod.ELAPSED) return t2-t1;
    BarSize barSize = model.getBarSize();
    TradingHours th = inst.getTradingHours();
    // Bar count is truncated, so a partial bar width adds nothing to the span.
    if (barSize.isFixedSize())
    {
      long span = (long)(Math.abs(x2-x1)/getBarWidth())*barSize.getSizeMillis();
      if (barSize.getIntervalMinutes() > 15 && th != null)
      {
        long time = th.calcTradingTime(t1, t2, !model.isExtendedData());
        if (time < span)
          return time;
      }
      return span;
    }

    List<Bar2> bars = getBars();
    if (Util.isEmpty(bars))
      return t2-t1;
    
    if (th != null)
      return th.calcTradingTime(t1, t2, !model.isExtendedData());
    
    // Without trading hours, gaps before the first bar and after the last bar count as plain time,
    // and inside the data only the time covered by bars counts.
    long time = 0;
    Bar2 start = bars.get(0);
    if (t1 < start.getStartTime())  // time left of first bar
      time += start.getStartTime()-t1;
    // A bar straddling t1 adds from t1 to its end, or ends the sum if t2 is inside it too. A bar
    // straddling t2 adds from its start to t2, and whole bars between add their full length.
    for(Bar2 bar : bars)
    {
      long endTime = bar.getEndTime();
      if (endTime < t1) continue; // skip
      if (bar.getStartTime() < t1)
      {
        if (t2 <= endTime) return t2-t1;
        time += endTime-t1;
      }
      else if (endTime > t2)  // end time after t2
      {
        time += t2-bar.getStartTime();
        break;
      }
      else
        time += bar.getSizeMillis();
    }

    Bar2 last = bars.get(bars.size()-1);
    if (t2 > last.getEndTime())
      time += t2-last.getEndTime();

    return time;
  }
  
  public long getBarMillis() { return barMillis; }
  /**
   * Removing first keeps a range from being listed twice and moves it to the end of the paint
   * order.
   */
  public void addTimeRange(TimeRangeKey shade) { shades.remove(shade); shades.add(shade); }
  public void removeTimeRange(TimeRangeKey shade) {shades.remove(shade); }
  /**
   * Index of the bar at or before startTime, clamped to 0 when findBarIndexBefore returns a
   * negative index.
   */
  public int findStartIndex(List<Bar2> bars)  { int index = ChartUtil.findBarIndexBefore(bars, startTime); if (index < 0) index = 0; return index; }
  /**
   * At the end this is the last bar. Otherwise it is the bar at or before endTime, with the last
   * bar, or 0 for an empty list, used when that lookup is negative.
   */
  public int findEndIndex(List<Bar2> bars) { int index = bars.size()-1; if (!isAtEnd()) index = ChartUtil.findBarIndexBefore(bars, endTime); if (index < 0) { index = bars.size()-1; if (index < 0) index = 0; } return index; }

  /**
   * Daily linear mode places bars by elapsed time through secondsPerPixel rather than by bar
   * index.
   */
  boolean isDailyLinear()
  {
    if (!chart.getSettings().isLinearMode()) return false;
    if (!barSize.isLinear()) return false;
    return barSize.getIntervalMinutes() == 24*60;
  }

  /**
   * In daily linear mode the pixel is first turned into a time. The result is the first bar from
   * startIndex on that contains it or starts at or after it. Past every bar the index is
   * extrapolated in bar widths from the last bar's x. In index mode it is startIndex plus the
   * pixel distance from offset in bar widths, rounded.
   */
  public int xToBarIndex(double x)
  {
    if (isDailyLinear())
    {
      long time = xToTimeExact(x);
      List<Bar2> bars = this.bars;
      if (Util.isEmpty(bars)) return -1;
      int startIndex = this.startIndex < 0 ? 0 : this.startIndex;
      for(int i = startIndex; i < bars.size(); i++)
      {
        Bar2 bar = bars.get(i);
        if (bar.contains(time)) return i;
        if (bar.getStartTime() >= time) return i;
      }
      int barEnd = (int)timeToXCached(bars.get(bars.size()-1).getStartTime());
      double delta = x-offset;
      return bars.size()+(int)Math.round((delta-barEnd)/getBarWidth())-1;
    }
    double delta = x-offset;
    return startIndex+(int)Math.round(delta/getBarWidth());
  }

  /**
   * Goes through the cached x for the daily linear and plain width cases. With custom widths the
   * pixel rounding would be wrong, so the fractional index from computeBarIndex is truncated
   * instead.
   */
  public int timeToBarIndex(long time)
  {
    double x = timeToXCached(time);
    if (isDailyLinear())
    {
      List<Bar2> bars = this.bars;
      if (Util.isEmpty(bars)) return -1;
      int startIndex = this.startIndex < 0 ? 0 : this.startIndex;
      for(int i = startIndex; i < bars.size(); i++)
      {
        Bar2 bar = bars.get(i);
        if (bar.contains(time)) return i;
        if (bar.getStartTime() >= time) return i;
      }
      int barEnd = (int)timeToXCached(bars.get(bars.size()-1).getStartTime());
      double delta = x-offset;
      return bars.size()+(int)Math.round((delta-barEnd)/getBarWidth())-1;
    }
    if (customWidths == null)
    {
      double delta = x-offset;
      return startIndex+(int)Math.round(delta/getBarWidth());
    }
    return (int)computeBarIndex(time);
  }

  /**
   * Picks the label format from the bar interval and from how recent the time is. Bars of 43200
   * minutes and up show month-year. Daily and up show month/day this year, or the full date
   * otherwise. Both are shifted forward by 28800000 ms before formatting. Intraday times before
   * this year get the full date and time. Today gets only the time, and other days this year get
   * month-day and time. Sub-minute bars add seconds.
   */
  public String formatLabel(long time)
  {
    ChartModel model = this.chart;
    BarSize barSize = this.barSize;
    TimeZone tz = model.getTimeZone();
    int intervalMins = barSize.getIntervalMinutes();
    if (intervalMins >= 43200)
      return formatTime(monthYearFormat,tz,time + 28800000);
    if (intervalMins >= 1440)
    {
      time += 28800000;
      // This year check uses Util.getYear without a time zone, unlike the start-of-year check for
      // intraday bars.
      if (Util.getYear(time) == Util.getYear(System.currentTimeMillis()))
        return formatTime(monthDayFormat,tz,time);
      return formatTime(fullDateFormat,tz,time);
    }
    if (time < Util.getStartOfYear(System.currentTimeMillis(), tz))
    {
      if (intervalMins >= 1)
        return formatTime(fullDateTimeFormat,tz,time);
      return formatTime(fullDateTimeSecondFormat,tz,time);
    }
    long midnight = Util.getMidnight(System.currentTimeMillis(), tz);
    if (time >= midnight && time <= midnight+(24*60*60*1000))
    {
      if (intervalMins >= 1)
        return formatTime(hourMinuteFormat,tz,time);
      return formatTime(hourMinuteSecondFormat,tz,time);
    }
    if (intervalMins >= 1)
      return formatTime(monthDayTimeFormat,tz,time);
    return formatTime(monthDayTimeSecondFormat,tz,time);
  }

  public Bar2 getFirstBar()
  { return bars.isEmpty() ? null : bars.get(0); }

  public Bar2 getLastBar()
  { return bars.isEmpty() ? null : bars.getLast(); }

  public Bar2 getSelectedBar()
  { return selectedIndex >= 0 && selectedIndex < bars.size() ? bars.get(selectedIndex) : null; }
  
  public Bar2 getPreviousSelectedBar()
  { return selectedIndex >= 1 && selectedIndex < bars.size() ? bars.get(selectedIndex-1) : null; }

  public Bar2 getFirstVisibleBar()
  { return startIndex >= 0 && startIndex < bars.size() ? bars.get(startIndex) : null; }

  public Bar2 getPreviousVisibleBar()
  { return startIndex >= 1 && startIndex < bars.size() ? bars.get(startIndex-1) : null; }

  public double getSecondsPerPixel() { return secondsPerPixel; }

  public double getOffset() { return offset; }

  public long getStartTime() { return startTime; }

  public long getLeftEdgeTime() { return leftEdgeTime; }
  /** The time at the left edge of the axis. */
  public long getAxisStartTime() { return getLeftEdgeTime(); }

  /**
   * At the end of the data the range reaches the last bar's end, or the current time if no bars
   * are loaded; otherwise it is the endTime stored by setBars.
   */
  public long getEndTime() { if (isAtEnd()) return bars.isEmpty() ? getCurrentTime() : bars.getLast().getEndTime(); return endTime; }

  public int getStartIndex() { return startIndex; }

  /** The index of the last visible bar, always a valid index into the bar list (0 when it is empty). */
  public int getEndIndex() { return findEndIndex(bars); }

  public Bar2 getVisibleStartBar()
  {
    if (bars.isEmpty() || startIndex < 0) return null;
    return bars.get(startIndex);
  }

  /* Returns the index of the selected bar. */
  public int getSelectedIndex() { return selectedIndex; }

  /* Returns the selected bar, or null if there is none. */
  public Bar2 getSelectedBarOrNull()
  {
    if (bars.isEmpty() || selectedIndex < 0) return null;
    return bars.get(selectedIndex);
  }
  
  /**
   * Selected bar's distance from the first visible bar; a selection past the data counts as
   * bars.size()-startIndex, and invalid start or selection gives 0.
   */
  public int getSelectedOffset()
  {
    if (startIndex < 0 || startIndex >= bars.size()) return 0;
    if (selectedIndex < 0) return 0;
    else if (selectedIndex >= bars.size()) return bars.size() - startIndex;
    else return selectedIndex - startIndex;
  }

  public Bar2 getBarAtTime(long time)
  {
    int i = ChartUtil.findBarIndex(bars, time);
    if (i < 0 || i >= bars.size()) return null;
    return bars.get(i);
  }

  /**
   * An empty bar list counts as at the end for any selectedIndex of -1 or more.
   */
  public boolean isAtEnd()
  { return selectedIndex >= bars.size()-1; }

  public double getMaxHigh()
  {
    // At the live end, the selected bar's high can exceed the range stored by setBars, so it is
    // checked on every call; getMinLow does the same for the low.
    if (bars.isEmpty() || selectedIndex != bars.size()-1) return maxHigh;
    if (bars.get(selectedIndex).getHigh() > maxHigh)
      return bars.get(selectedIndex).getHigh();
    else
      return maxHigh;
  }

  public double getMinLow()
  {
    if (bars.isEmpty() || selectedIndex != bars.size()-1) return minLow;
    if (bars.get(selectedIndex).getLow() < minLow)
      return bars.get(selectedIndex).getLow();
    else
      return minLow;
  }
  
  public double getAxisHeight()
  {
    // 11 pixels of padding are added to the text height, plus 3 more for graduated ticks.
    double height = AppSettings.getTimeAxisTextStyle().getHeight() + 11;
    if (chart.getAxisStyle() == AxisStyle.GRADUATED)
      height += 3;
    return height;
  }
  
  public void clearCache()
  {
    timeSeries.clear();
  }
  
  public void addIndicator(String id, long time, IndicatorInfo axisField)
  {
    // A label with the same id replaces the old one, and its x is computed at once from the
    // current mapping.
    IndicatorTimeLabel label = new IndicatorTimeLabel(id, time, axisField, this);
    indicatorAxes.put(id, label);
    label.updateX();
  }
  
  public boolean hasIndicator(String indId)
  {
    return indicatorAxes.containsKey(indId);
  }
  
  /**
   * A missing label is created only when indicator info is given, using time 0 when no time is
   * passed. Different info replaces the label entirely. Otherwise only a changed time moves it,
   * and the return value tells whether anything changed.
   */
  public boolean updateIndicator(String indId, Long time, IndicatorInfo indicatorInfo)
  {
    IndicatorTimeLabel label = indicatorAxes.get(indId);
    if (label == null)
    {
      if (indicatorInfo == null)
        return false;
      addIndicator(indId,  (time == null) ? 0 : time.longValue(), indicatorInfo);
      return true;
    }
    // update time
    Long newTime = (time == null) ? label.getTime() : time;
    // Check if indicator type has changed
    if (indicatorInfo != null && indicatorInfo != label.indicatorInfo)   
    {
      addIndicator(indId,  newTime.longValue(), indicatorInfo);
      return true;
    }
    if (newTime == label.getTime()) 
      return false;
      
    label.setTime(newTime.longValue());
    label.updateX();
    return true;
  }

  public boolean removeIndicator(String indId)
  {
    return indicatorAxes.remove(indId) != null;
  }
  
  /**
   * Draws roll-contract lines, markers and names for labels within two bar lengths of the visible
   * range. Markers sit at the label's x, and each name is right-aligned 4 pixels left of its
   * marker, at the top, bottom or both. The caller's stroke and paint are restored at the end.
   */
  public void drawMarkers(FXGraphics2D g, Rectangle2D bounds)
  {
    ChartModel model = this.chart;
    List<TimeGridLine> contractLabels = this.contractLabels;
    if (Util.isEmpty(contractLabels) || model == null) return;
    if (model.getChartTheme() == null) return;
    Stroke stroke = g.getStroke();
    Paint paint = g.getPaint();
    CGSettings settings = model.getSettings();
    LineInfo line = settings.getContractLine();
    MarkerInfo topMarker = settings.getTopMarker(), botMarker = settings.getBottomMarker();
    double markerTopY = 0;
    double markerBotY = 0;
    Shape topMarkerShape = null, botMarkerShape = null;
    if (topMarker != null && topMarker.isEnabled())
    {
      topMarkerShape = ChartUtil.createMarkerShape(topMarker, Position.TOP);
      // The top marker's height plus 3 becomes its y; the bottom marker sits 2 pixels above the
      // bottom edge.
      markerTopY = (int)topMarkerShape.getBounds().getHeight()+3;
    }
    if (botMarker != null && botMarker.isEnabled())
    {
      botMarkerShape = ChartUtil.createMarkerShape(botMarker, Position.BOTTOM);
      markerBotY = bounds.getHeight()-botMarkerShape.getBounds().getHeight()-2;
    }
    long minTime = getStartTime()-2*getBarMillis();
    long maxTime = getEndTime()+2*getBarMillis();
    ContractLoc loc = settings.getContractLocation();
    FontSetting fs = settings.getContractFontSetting();
    double textTopY = fs.getMetrics().getAscent();
    double textBotY = bounds.getHeight()-4;
    for(TimeGridLine label : contractLabels)
    {
      if (label.time < minTime || label.time > maxTime) continue;
      if (line.isEnabled())
      {
        g.setStroke(line.getStroke());
        g.setPaint(line.getLineColor());
        g.drawLine(label.x,0,label.x,bounds.getHeight());
      }
      double textTopX = label.x;
      double textBotX = label.x;

      if (topMarkerShape != null)
      {
        ChartUtil.drawMarker(g, topMarker, topMarkerShape, textTopX, markerTopY);
        textTopX -= topMarkerShape.getBounds2D().getWidth()+4;
      }
      if (botMarkerShape != null)
      {
        ChartUtil.drawMarker(g, botMarker, botMarkerShape, textBotX, markerBotY);
        textBotX -= botMarkerShape.getBounds2D().getWidth()+4;
      }

      if (fs.isEnabled())
      {
        if (loc == ContractLoc.TOP || loc == ContractLoc.BOTH)
        {
          g.setFont(fs.getFont());
          g.setColor(fs.getColor());
          g.drawString(label.label, textTopX-UIUtil.stringWidth(label.label, fs.getFont()), textTopY);
        }
        if (loc == ContractLoc.BOTTOM || loc == ContractLoc.BOTH)
        {
          g.setFont(fs.getFont());
          g.setColor(fs.getColor());
          g.drawString(label.label, textBotX-UIUtil.stringWidth(label.label, fs.getFont()), textBotY);
        }
      }
    }
    g.setStroke(stroke);
    g.setPaint(paint);
  }
  
  /** Is the given point on the slider bar? */
  public boolean isOnSlider(Point2D pt)
  {
    // The slider rectangle is in axis-relative coordinates, so the point is shifted by the axis
    // origin before the test.
    if (!isButtonVisible() || pt == null) return false;
    Rectangle2D sbounds = getBounds();
    Rectangle2D r = getSliderBounds();
    return r.contains(pt.getX()-sbounds.getX(), pt.getY()-sbounds.getY());
  }

  /** Is the given point on the left button? */
  public boolean isOnLeftButton(Point2D pt)
  {
    if (!isButtonVisible()) return false;
    return leftButtonBounds.contains(pt);
  }

  /** Is the given point on the right button? */
  public boolean isOnRightButton(Point2D pt)
  {
    // The right button is inactive at the end of the data, matching its dimmed drawing in paint.
    if (!isButtonVisible() || this.isAtEnd()) return false;
    return rightButtonBounds.contains(pt);
  }

  /** Get the area of the slider bar. */
  public Rectangle2D getSliderBounds()
  {
    // Spans the slider positions of the visible start and end, clamped to the axis width and
    // widened to at least 25 pixels. Example: x = 100 and right = 110 give right = 125. At the
    // right edge the start is pulled left instead, keeping the full 25.
    SortedTimes times = getTimeSeries();
    double x = getXForTime(getStartTime(),times);
    double right = getXForTime(getEndTime(),times);
    if (right > getWidth()) right = getWidth();
    if (x < 0) x = 0;
    int minSize = 25;
    if (right < x+minSize)
      right = x+minSize;
    if (right > getWidth())
    {
      right = getWidth();
      if (x > right-minSize)
        x = right-minSize;
    }
    return createRect(x, getHeight()-12, right-x, 12);
  }
  
  /** Paint the time axis. */
  public void paint(FXGraphics2D g)
  {
    // Everything inside the try is drawn relative to the axis origin. The finally block undoes the
    // translation, so indicator labels below draw in the caller's coordinates even if drawing
    // throws.
    ChartTheme theme = chart.getChartTheme();
    g.translate(bounds.getX(), bounds.getY());
    boolean darkTheme = theme.isDark();
    // Time range shades are drawn first so the axis line and labels paint over them.
    for(TimeRangeKey shade : shades)
    {
      double x1 = timeToXCached(shade.getStartTime());
      double x2 = timeToXCached(shade.getEndTime());
      g.setColor(shade.getAxisRangeColor());
      g.fill(UIUtil.createRectangle(Math.min(x1,x2), 1, Math.abs(x2-x1), bounds.getHeight()-1));
    }
    boolean drawTicks = chart.getAxisStyle() != AxisStyle.SIMPLE;
    try
    {
      g.setStroke(LineStrokes.THIN_SOLID_LINE);
      g.setColor(theme.AXIS_LINE);
      g.drawLine(0, 0, bounds.getWidth(), 0);
  
      List<TimeTickLabel> drawnTicks = tickLines;
      // Each tick gets its neighbours so it can avoid overlapping their labels.
      for(int i=0; i < drawnTicks.size(); i++)
          drawnTicks.get(i).drawLabel(g, theme.AXIS_LINE, bounds.getWidth(), drawTicks, i > 0 ? drawnTicks.get(i-1) : null, (i < drawnTicks.size()-1) ? drawnTicks.get(i+1) : null);
      
      for(TimeGridLine line : customLines)
      {
        if (line.time < getStartTime() || line.time > getEndTime()) continue;
        g.setPaint(line.color);
        g.setStroke(line.stroke);
        double x = timeToXCached(line.time);
        g.drawLine(x, 0,x,-bounds.getY());
      }
  
      if (isButtonVisible())
      {
        // The slider colour is a grey alpha level; the buttons derive from its red component, 20
        // lighter when hovered, 20 darker when pressed, and 50 darker for the right button at the
        // end.
        Color color = darkTheme ? getAlphaColor(180) : getAlphaColor(140);
        g.setColor(color);
        Rectangle2D rect = getSliderBounds();
        g.fill(createRoundRect(rect.getX(), getHeight()-8, rect.getWidth(), 5, 5));
  
        if (leftButtonState == BtnState.HOVER)
          g.setColor(getAlphaColor(color.getRed()+20));
        else if (leftButtonState == BtnState.PRESSED)
          g.setColor(getAlphaColor(color.getRed()-20));
        Rectangle2D btn = createRect(0, bounds.getHeight()-8, 7, 11.5);
        double x = -14;
        double y = bounds.getHeight()-2;
        // The arrow shape is rotated a quarter turn about a shifted origin to point left, and the
        // transform is undone in reverse order so later drawing is unaffected.
        g.translate(x, y);
        g.rotate(-Math.PI/2);
        g.fill(GeometryUtil.createArrow(btn, .75));
        g.rotate(Math.PI/2);
        g.translate(-x, -y);
  
        if (isAtEnd())
          g.setColor(getAlphaColor(color.getRed()-50));
        else if (rightButtonState == BtnState.HOVER)
          g.setColor(getAlphaColor(color.getRed()+20));
        else if (rightButtonState == BtnState.PRESSED)
          g.setColor(getAlphaColor(color.getRed()-20));
        x = 55;
        y = bounds.getHeight()-9;
        g.translate(x, y);
        g.rotate(Math.PI/2);
        g.fill(GeometryUtil.createArrow(btn, .75));
        g.rotate(-Math.PI/2);
        g.translate(-x, -y);
      }
    }
    finally {
      g.translate(-bounds.getX(), -bounds.getY());
    }
    
    for(IndicatorTimeLabel tm : indicatorAxes.values())
    {
      tm.updateX();
      tm.drawLabel(g, drawTicks);
    }
  }
  
  /** Draw the cross hair if necessary. */
  public void drawCrosshair(FXGraphics2D g)
  {
    // The crosshair's time label is removed whenever no crosshair is drawn: no anchor, locked,
    // outside the axis, or crosshairs turned off. A crosshair from another chart shows only with
    // the global crosshair option.
    if (chart.isSuppressUpdates()) return;
    ZoomAnchor za = chart.getCrosshair();
    if (za == null) { removeIndicator("__CROSSHAIR__"); return; }
    double x = timeToXCached(za.getTime());
    boolean paint = x > bounds.getMinX() && x <= bounds.getMaxX();
    if (crosshairLocked || !paint) { removeIndicator("__CROSSHAIR__"); return; }

    if (AppConfig.getChartDefaults().getCrossHair() || za.getGraph() != chart.getChart() && AppConfig.getChartDefaults().getGlobalCrossHair())
    {
      ChartTheme theme = chart.getChartTheme();
      g.setStroke(AppConfig.getChartDefaults().isSolidCrossHair() ? LineStrokes.SOLID_LINE : LineStrokes.DASH_LINE);
      g.setColor(theme.CROSS_HAIR);
      if (AppConfig.getChartDefaults().isDoubleCrossHair())
      {
        double x0 = timeToXCached(xToTimeRounded(x));
        double xx = getBarWidth()/2-chart.getSettings().getCrosshairWidth()/2;
        if (xx < 1)
          xx = 1;
        if (xx > 8)
          xx = 8;
        double x1 = x0 - xx;
        double x2 = x0 + xx;
        g.drawLine(x1,0,x1,bounds.getY());
        g.drawLine(x2,0,x2,bounds.getY());
      }
      else
      {
        g.drawLine(x,0,x,bounds.getY());
      }
    }
    else
    {
      removeIndicator("__CROSSHAIR__");
    }
  }
  
  /** Draw shades starting for each tick (between each tick). */
  public void drawShades(FXGraphics2D g, Rectangle2D bounds)
  {
    // Even-numbered ticks shade the stretch from the previous visible tick up to them, giving
    // alternating bands. Ticks left of the bounds are skipped, and the loop stops at the first
    // tick past them.
    if (!(chart.getSettings().getShade() == ChartShade.VERTICAL)) return;

    List<TimeTickLabel> tickLineRect = tickLines;
    if (Util.isEmpty(tickLineRect)) return;
    ChartTheme theme = chart.getChartTheme();
    double lastX = 0;
    g.setPaint(theme.BACKGROUND_SHADE);
    boolean shade = true;
    for(int i=0; i < tickLineRect.size(); i++)
    {
      TimeTickLabel ttl = tickLineRect.get(i);
      shade = i%2==0;
      if (ttl.x < bounds.getX()) continue;
      if (ttl.x > bounds.getMaxX()) break;
      if (shade)
        g.fill(createRect(lastX,0,ttl.x-lastX,bounds.getHeight()));

      lastX = ttl.x;
    }
    // last part
    if (shade)
      g.fill(createRect(lastX,0,bounds.getWidth()-lastX,bounds.getHeight()));
  }

  /** Draw grid lines in the background. */
  public void drawGridLines(FXGraphics2D g, Rectangle2D bounds)
  {
    if (!chart.getSettings().isGridLines()) return;

    List<TimeTickLabel> tickLineRect = tickLines;
    if (Util.isEmpty(tickLineRect)) return;
    g.setStroke(chart.getSettings().isDashedGrid() ? LineStrokes.DASH_LINE : LineStrokes.SOLID_LINE);
    ChartTheme theme = chart.getChartTheme();
    g.setPaint(theme.GRID_LINE);
    // Uses the same tick positions as drawShades, but draws a line only at even-numbered ticks.
    for(int i=0; i < tickLineRect.size(); i++)
    {
      TimeTickLabel ttl = tickLineRect.get(i);
      if (ttl.x < bounds.getX()) continue;
      if (ttl.x > bounds.getWidth()) continue;
      if (i%2 == 0) // only draw every other grid line
        g.drawLine(ttl.x,0,ttl.x,bounds.getHeight());
    }
  }

  /** Draw the custom grid lines that fall near the visible time range. */
  public void drawCustomLines(FXGraphics2D g, Rectangle2D bounds)
  {
    if (!chart.getSettings().isShowCustomLines()) return;
    // Lines up to two bar lengths beyond the visible times are kept so lines just off screen still
    // paint.
    long minTime = startTime-2*barMillis, maxTime = endTime+2*barMillis;
    g.translate(this.bounds.getX(), bounds.getY());
    for(TimeGridLine line : gridLines)
    {
      if (line.time < minTime || line.time > maxTime) continue;
      line.paint(g, bounds);
    }
    g.translate(-this.bounds.getX(), -bounds.getY());
  }

  /** Returns the start time of the bar at the given index relative to the last bar.
   *  Indices <= 0 refer to loaded bars, positive indices to future bars.
    * @param index bar index
    * @return time of bar
    */
  public long getStartTimeAt(int index)
  {
    List<Bar2> bars = this.bars;
    if (index <= 0)  // loaded bars
    {
      int i = bars.size()-1+index;
      if (i < 0) return 0;
      return bars.get(i).getStartTime();
    }
    long times[] = futureTimes;
    long barMillis2 = barSize.isFixedSize() ? barSize.getSizeMillis() : barMillis;
    if (Util.isEmpty(times))
      return bars.get(bars.size()-1).getStartTime()+index*barMillis2;
    if (index > times.length)
      return times[times.length-1]+((index-times.length))*barMillis2;
    return times[index-1];
  }

  /** Returns the end time of the bar at the given index relative to the last bar.
   * Indices <= 0 refer to loaded bars, positive indices to future bars.
   * @param index bar index
   * @return time of bar
   */
  public long getEndTimeAt(int index)
  {
    List<Bar2> bars = this.bars;
    if (index <= 0)  // loaded bars
    {
      int i = bars.size()-1+index;
      if (i < 0) return 0;
      return bars.get(i).getEndTime();
    }
    long times[] = futureTimes;
    long barMillis2 = barSize.isFixedSize() ? barSize.getSizeMillis() : barMillis;
    if (Util.isEmpty(times))
      return bars.get(bars.size()-1).getEndTime()+index*barMillis2;
    if (index > times.length)
    {
      long diff = (index-times.length)+1;
      return times[times.length-1]+(diff)*barMillis2;
    }
    return times[index-1]+barMillis2;
  }

  /**
   * Turns a pixel into a fractional bar index, then into a time. The index comes from plain bar
   * widths or a walk across the custom width array. Within loaded bars the time is interpolated
   * between a bar's start and the next bar's start. Example: offset 0, startIndex 100, width 10, x
   * = 35 gives index 103.5 and a time midway between bars 103 and 104.
   */
  public long xToTimeExact(double x)
  {
    double delta = x-offset;
    if (isDailyLinear())
    {
      long offsetMs = Math.round(delta*secondsPerPixel*1000);
      return startTime+offsetMs;
    }
    double barIndex = 0;
    double barWidth = this.barWidth;    
    SeriesData cws = customWidths;
    int startIndex = this.startIndex;
    if (cws == null)
      barIndex = startIndex+Util.roundDouble(delta/barWidth,10);
    else
    {
      // Both the target and the start of the custom region are measured from bar index 0 with the
      // offset added, so they can be compared directly.
      double target = delta + cws.value + offset;
      double adjustment = cws.startIndex*barWidth+offset;
      if (target <= adjustment)
        barIndex = startIndex+Util.roundDouble(delta/barWidth,10);
      else
      {
        barIndex = cws.startIndex;
        int cnt = 0;
        double cx = adjustment;
        for(double d : cws.values)
        {
          cnt++;
          if (d==-1) d=barWidth;
          double prevX = cx;
          cx += d;
          if (cx == target)
          {
            barIndex += cnt;
            break;
          }
          if (cx > target)
          {
            // Lands inside this bar: the earlier whole bars plus the fraction of this bar's width
            // covered.
            barIndex += (cnt-1)+((target-prevX)/d);
            break;
          }
        }
        if (target > cx)
          barIndex = barIndex+cws.values.length+Util.roundDouble((target-cx)/barWidth,10);
      }
    }
    int maxIndex = bars.size()-1;
    int b1 = (int)Math.floor(barIndex);
    double f = barIndex-b1;

    // Before the first bar, the index is mapped into pastTimes and interpolated toward the next
    // projected or real start. Without pastTimes it is extrapolated from the first bar in
    // barMillis steps.
    if (barIndex < 0)
    {
      int i = b1+pastTimes.length;
      double frac = barIndex + pastTimes.length;
      long t1 = pastTimes.length == 0 ? (bars.isEmpty() ? chart.getBarIndex() : bars.get(0).getStartTime()) : (i < 0 ? pastTimes[0] : pastTimes[i]);
      if (i < 0)
        return t1+Math.round(barMillis*frac);
      if (f == 0) return t1;
      long t2 = i < pastTimes.length-1 ? pastTimes[i+1] : (bars.isEmpty() ? chart.getBarIndex() : bars.get(0).getStartTime());
      return t1+Math.round((t2-t1)*f);
    }
    // Past the last bar, the index is mapped into futureTimes, with interpolation inside a
    // projected bar and extrapolation beyond the list.
    if (b1 > maxIndex)
    {
      double frac = barIndex - (maxIndex+1);
      int i = b1 - (maxIndex+1);
      // Stale future times that start before the last bar ends are trimmed. The local count
      // 'times' is read after the trim.
      if (!bars.isEmpty() && futureTimes.length > 0 && futureTimes[0] < bars.getLast().getEndTime())
        trimFutureTimes();
      int times = futureTimes.length;
      if (times == 0)
        return (bars.isEmpty() ? chart.getBarIndex() : bars.getLast().getStartTime()) + Math.round(barMillis*frac);
      long t1 = i >= times ? futureTimes[times-1] : futureTimes[i];
      if (i >= times)
        return t1 + Math.round(barMillis*(frac-times-1));
      if (f == 0) return t1;
      long t2 = i < times-1 ? futureTimes[i+1] : t1+barMillis;
      return t1 + Math.round((t2-t1)*f);
    }
    if (bars.isEmpty()) return chart.getBarIndex();
    Bar2 b = bars.get(b1);
    long t1 = b.getStartTime();
    if (f == 0) return t1;
    long t2 = b1 >= bars.size()-1 ? b.getEndTime() : bars.get(b1+1).getStartTime();
    return t1 + Math.round((t2-t1)*f);
  }

  /** Converts the given time to a pixel x value, using a cache. */
  public double timeToXCached(long time)
  {
    synchronized(xCache)
    {
      long key = timeGranularity > 1 ? (time/timeGranularity)*timeGranularity : time;
      double val = xCache.getIfAbsent(key, Double.NaN);
      if (!Double.isNaN(val))
        return val;

      val = computeX(key) + offset;
      xCache.put(key,val); 
      return val;
    }
  }

  /**
   * Drops projected times at or before the last bar's end after live bars extend the data.
   * Example: a last bar ending 10:15 and future times [10:00, 10:15, 10:30] leave [10:30]. When no
   * later time exists, j stays 0 and the array is kept. Linear bar sizes are skipped.
   */
  public void trimFutureTimes()
  {
    ChartModel charts = chart;
    if (charts.getBarSize().isLinear()) return;
    Bar2 lastBar = Util.last(bars);
    if (lastBar == null || Util.isEmpty(futureTimes) || lastBar.getEndTime() < futureTimes[0]) return;
    int j = 0;
    for(int i=0; i < futureTimes.length; i++)
    {
      if (lastBar.getEndTime() < futureTimes[i])
      {
        j = i;
        break;
      }
    }
    if (j == 0) return;
    long times[] = new long[futureTimes.length-j];
    System.arraycopy(futureTimes, j, times, 0, times.length);
    futureTimes = times;
    synchronized(xCache) { xCache.clear(); }
  }

  /**
   * Returns x relative to the start index, without the offset. Daily linear mode divides elapsed
   * seconds by secondsPerPixel. With no bars, times are spread linearly between startTime and
   * endTime across the axis width. Otherwise the fractional bar index is scaled by plain or custom
   * widths.
   */
  private double computeX(long time)
  {
    if (isDailyLinear())
    {
      if (secondsPerPixel == 0) return 0;
      return (time-startTime)/1000L/secondsPerPixel;
    }
    if (bars.isEmpty())
    {
      long timeSpan = endTime-startTime;
      if (timeSpan <= 0) return 0;
      return ((double)(time-startTime)/(double)timeSpan)*bounds.getWidth();
    }

    double barIndex = computeBarIndex(time);

    SeriesData cws = customWidths;
    int startIndex = this.startIndex;
    double barWidth = this.barWidth;
    if (cws == null || (barIndex <= cws.startIndex && cws.startIndex >= startIndex))
      return (barIndex-startIndex)*barWidth;

    double aa = 0;
    // The target lies left of startIndex and the custom region begins before it, so widths are
    // subtracted walking left from startIndex. Bars between the end of the array and startIndex
    // count at the plain width.
    if (barIndex < startIndex && cws.startIndex < startIndex)
    {
      int rem = startIndex - cws.startIndex;
      // rem is clamped to the values length so the loop never reads past the custom width array;
      // the bars between the array end and startIndex have the plain width.
      int plainBars = Math.max(rem - cws.values.length, 0);
      if (rem > cws.values.length) rem = cws.values.length;
      if (barIndex < cws.startIndex)
      {
        for(int i=0; i < rem; i++)
        {
          double v = cws.values[i];
          if (v == -1) v = barWidth;
          aa -= v;
        }
        return aa - plainBars*barWidth - (cws.startIndex - barIndex)*barWidth;
      }

      // c is how many bars the target lies left of startIndex. The whole bars come off the end of
      // the clamped region and the fraction from the next entry down.
      double c = startIndex - barIndex;
      int b = (int)c;
      double d = c - b;

      int k = Math.max(rem-b, 0);
      for(int i=k; i < rem; i++)
      {
        double v = cws.values[i];
        if (v == -1) v = barWidth;
        aa -= v;
      }
      int bc = rem - b - 1;
      if (d > 0.0 && d < 1.0 && bc >= 0)
      {
        double v = cws.values[bc];
        if (v == -1) v = barWidth;
        aa -= v*d;
      }
      return aa;
    }
    else
    {
      // The target is at or right of startIndex. Plain bars before a region starting later are
      // added first, and k skips entries of a region starting earlier.
      int k = 0;
      if (cws.startIndex > startIndex)
        aa += (cws.startIndex - startIndex)*barWidth;
      else
        k = startIndex - cws.startIndex;

      if (barIndex > cws.size+1)
      {
        for(int i=k; i < cws.values.length; i++)
        {
          double v = cws.values[i];
          if (v == -1) v = barWidth;
          aa += v;
        }
        return aa + ((barIndex - Math.max(cws.size+1, startIndex)))*barWidth;
      }

      // b whole custom entries from the region start are summed after skipping k, then the
      // fraction of entry b; past the array this gives the plain width.
      double c = barIndex - cws.startIndex;
      int b = (int)c;
      double d = c - b;

      for(int i=k; i < b; i++)
      {
        double v = cws.values[i];
        if (v == -1) v = barWidth;
        aa += v;
      }
      if (d > 0.0 && b < cws.values.length)
      {
        double v = cws.values[b];
        if (v == -1) v = barWidth;
        aa += v*d;
      }
      return aa;
    }
  }
  
  /**
   * Fractional bar index of a time. Before the first bar it is found in pastTimes or extrapolated,
   * and after the last bar's end in futureTimes or extrapolated. Between them
   * ChartUtil.interpolateIndex is used. Example: 60000 ms bars, no pastTimes and a time 180 s
   * before the first bar give -3. The division is integer, so 90 s gives -1.
   */
  private double computeBarIndex(long time)
  {
    if (bars.isEmpty()) return 0;

    long startBarEndTime = bars.get(0).getStartTime();
    Bar2 endBar = bars.getLast();

    double barIndex = 0;
    if (time < startBarEndTime)
    {
      long start = pastTimes.length > 0 ? pastTimes[0] : startBarEndTime;
      if (time < start)
      {
        barIndex = -pastTimes.length;
        if (barMillis > 0) barIndex -= (start-time)/barMillis;
      }
      else if (pastTimes.length > 0)
      {
        barIndex = -pastTimes.length+fractionalIndex(time, pastTimes);
        if (barIndex > 0) barIndex = 0;
      }
    }
    else if (time > endBar.getEndTime())
    {
      long end = futureTimes.length == 0 ? endBar.getStartTime() : futureTimes[futureTimes.length-1];
      if (time > end)
      {
        barIndex = bars.size()-1+futureTimes.length;
        if (barMillis > 0) barIndex += (time-end)/barMillis;
      }
      else if (futureTimes.length > 0)
      {
        double fidx = fractionalIndex(time, futureTimes);
        barIndex = bars.size()+fidx;
      }
    }
    else
    {
      barIndex = bars.isEmpty() ? 0 : ChartUtil.interpolateIndex(bars, time);
    }
    return barIndex;
  }

  private void updateGranularity()
  {
    if (barWidth <= 0) return;
    // Both divisions by 1000 and by the width follow barMillis. Example: 60000 ms bars at 6 pixels
    // wide give 10 seconds per pixel. A zero or negative width leaves the old value.
    secondsPerPixel = barMillis/1000L/barWidth;
    timeGranularity = 1;
  }

  /**
   * Example: from [100, 200, 400] and time 300: binarySearch gives -3, so i = 1 and the result is
   * 1 + 100/200 = 1.5. A time before the first entry returns -1. After the last entry the span is
   * that entry plus barMillis. Two equal neighbours return the whole index.
   */
  private double fractionalIndex(long time, long from[])
  {
    if (from.length == 0) return 0;
    int i = Arrays.binarySearch(from, time);
    if (i >= 0) return i;
    if (i == -1) return -1;
    i = -i-2;
    long t = 0;
    long t1 = from[i];
    long t2;
    if (i < from.length-1)
      t2 = from[i+1];
    else
      t2 = t1+barMillis;
    t = t2-t1;
    if (t == 0) return i;
    return i + (double)(time-t1)/t;
  }

  public Bar2 getBarAtIndex(int index)
  {
    return index >= 0 && index < bars.size() ? bars.get(index) : null;
  }
  
  /**
   * Null when the pixel maps outside the loaded bars, including projected past and future slots.
   */
  public Bar2 getBarAtX(double x)
  {
    if (Util.isEmpty(bars)) return null;
    int index = xToBarIndex(x);
    if (index >= 0 && index < bars.size())
      return bars.get(index);
    return null;
  }
  
  public List<Bar2> getBars()
  {
    return bars;
  }

  public boolean hasBars()
  {
    return !Util.isEmpty(bars);
  }

  /** Sets the current list of bars, the new starting index, the new selected index, and the offset. */
  public boolean setBars(List<Bar2> newBars, int startIndex, int selectedIndex, double offset)
  {
    boolean resetBars = this.bars == null || newBars.size() != this.bars.size();
    boolean fullLayout = true;
    boolean buildAll = true;
    boolean newOffset = offset != this.offset;
    BarSize barSize = chart.getBarSize();
    List<Bar2> oldBars = this.bars;
    double barWidth = this.barWidth;
    boolean extendedHours = this.extendedHours;
    this.extendedHours = chart.isNormalData();
    this.barWidth = chart.getZoomFactor();
    this.bars = newBars;
    double offsetDelta = offset-this.offset;
    this.offset = offset;
    if (chart.getChart() != null && chart.getChart().getPriceGraph() != null)
    {
      double paneMax = chart.getChart().getPriceGraph().getSizeWidth();
      // Keeps the selected bar inside the price pane. Example: pane 500 pixels wide, bar width 10,
      // start 0, selected 80 gives 800 > 500, so selected becomes 50.
      if (paneMax > 0 && (selectedIndex-startIndex)*this.barWidth > paneMax)
        selectedIndex = startIndex+(int)Math.floor(paneMax/this.barWidth);
    }
    if (selectedIndex >= this.bars.size())
      selectedIndex = this.bars.size()-1;

    // The incremental paths need existing ticks, bars before and after, the same BarSize instance
    // and no custom widths.
    if (!tickLines.isEmpty() && !oldBars.isEmpty() && !this.bars.isEmpty() && barSize == this.barSize && customWidths == null)
    {
      if (oldBars == this.bars)
        fullLayout = buildAll = barWidth != this.barWidth;
      else if (Util.compare(bars.get(0),oldBars.get(0)))
      {
        if (this.bars.size() == oldBars.size() && barWidth == this.barWidth)
          fullLayout = false;
        else if (this.bars.size() - oldBars.size() == 1 && this.bars.size() >= 2 && selectedIndex >= this.bars.size()-1)
        {
          Bar2 lastBar = this.bars.getLast(), secondToLast = this.bars.get(this.bars.size()-2);
          // A new bar ending within 30 seconds of the previous bar's end counts as a live append:
          // ticks shift left by one bar width plus the offset change, and only ticks to the right
          // are added.
          if (lastBar.getEndTime() - secondToLast.getEndTime() < 30*1000)
          { shiftAll(offsetDelta-this.barWidth); buildAll = false; }
        }
      }
    }
    if (!fullLayout && startIndex == this.startIndex && selectedIndex == this.selectedIndex)
    {
      if (newOffset)
      {
        synchronized(xCache) { xCache.clear(); }
        shiftAll(offsetDelta);
      }
      return newOffset;
    }
    int indexDelta = startIndex-this.startIndex;
    boolean fixedSize = barSize.isFixedSize();
    TimeZone tz = chart.getActiveInstrument().getTimeZone();
    boolean computeFutureTimes = true;
    // Projected future times are reused only when the data mode and fixed bar size are unchanged
    // and the last bar starts at the same time.
    if (extendedHours == this.extendedHours && fixedSize && !oldBars.isEmpty() && !this.bars.isEmpty() && futureTimes.length != 0 && 
        oldBars.getLast().getStartTime() == this.bars.getLast().getStartTime())
      computeFutureTimes = false;
    // A bar size change makes stored widths meaningless, so all overrides are dropped.
    if (!Util.compare(this.barSize, barSize))
    {
      synchronized(customBarWidths)
      {
        this.customBarWidths.clear();
      }
      customWidths = null;
    }
    this.barSize = barSize;
    synchronized(xCache) { xCache.clear(); }

    this.startIndex = startIndex;
    this.selectedIndex = selectedIndex;
    if (fixedSize)
      barMillis = barSize.getSizeMillis();

    // With no bars, the axis is laid out around the value from chart.getBarIndex(). Future times
    // start from the first barMillis step from midnight at or after it. The start lies barCount-5
    // bars back via ChartUtil.computeStartTime, and the end 5 bars after the rounded time.
    if (this.bars.isEmpty())
    {
      if (!fixedSize || barMillis < 1)
        barMillis = 60*1000;
      long time = chart.getBarIndex();
      if (computeFutureTimes)
      {
        long mid = Util.getMidnight(time, tz);
        while(mid < time)
          mid += barMillis;
        computeFutureTimes(true,mid);
      }
      int barCount = 20;
      if (bounds.getWidth() > 0 && this.barWidth > 0)
        barCount = (int)Math.round(bounds.getWidth()/this.barWidth);
      int mins = 5;
      if (barSize.getIntervalMinutes() > 0) mins = barSize.getIntervalMinutes();
      this.startTime = ChartUtil.computeStartTime(chart.getActiveInstrument(), Util.roundMinutes(time, mins), barCount-5, mins, chart.isNormalData());
      this.leftEdgeTime = this.startTime-mins*60*1000L;
      this.endTime = Util.roundMinutes(time, mins) + 5*mins*60*1000L;
      computePastTimes();
      updateGranularity();
      if (fullLayout)
        rebuildTicks(buildAll);
      else // shift everything left/right (bar size same, times same)
        shiftAll(offsetDelta-indexDelta*this.barWidth);
      customWidths = null;
      return true;
    }
    if (!fixedSize && buildAll)
    {
      // use the median bar size
      ArrayList<Bar2> barsTemp = new ArrayList<>(this.bars);
      barsTemp.sort((b1,b2)->Long.compare(b1.getSizeMillis(),b2.getSizeMillis()));
      barMillis = barsTemp.get(barsTemp.size()/2).getSizeMillis();
    }
    this.startTime = indexToTime(this.startIndex);
    this.leftEdgeTime = indexToTime(this.startIndex-1);
    if (computeFutureTimes)
      computeFutureTimes(true, this.bars.getLast().getStartTime());
    
    if (oldBars.isEmpty() || pastTimes.length == 0 || oldBars.get(0).getStartTime() != this.bars.get(0).getStartTime())
      computePastTimes();
    // Compute end time at this point
    int endIndex = (int)(startIndex+(bounds.getWidth()/this.barWidth));
    if (endIndex < this.bars.size() && endIndex >= 0)
      this.endTime = this.bars.get(endIndex).getEndTime();
    else if (endIndex < this.bars.size()+futureTimes.length-2 && endIndex >= 0)
    {
      int i = endIndex-this.bars.size()-1;
      if (i < 0) i = 0;
      this.endTime = futureTimes[i+1];
    }
    else
    {
      this.endTime = this.bars.getLast().getEndTime();
      int diff = endIndex-this.bars.size()+1;
      endTime += diff*barMillis;
    }
    updateGranularity();
    double minLow = Double.MAX_VALUE, maxHigh = -Double.MAX_VALUE;
    for(int i=Math.max(startIndex,0); i <= Math.min(endIndex, this.bars.size()-1); i++)
    {
      Bar2 bar = this.bars.get(i);
      if (bar.getHigh() > maxHigh) maxHigh = bar.getHigh();
      if (bar.getLow() < minLow) minLow = bar.getLow();
    }
    // No visible loaded bars leaves the search values untouched, so the 0..10 range is used.
    if (minLow == Double.MAX_VALUE || maxHigh == -Double.MAX_VALUE)
    {
      minLow = 0;
      maxHigh = 10;
    }
    this.minLow = minLow;
    this.maxHigh = maxHigh;
   
    // Flattened widths are rebuilt only when the bar count changes; any custom widths force a full
    // tick rebuild.
    if (resetBars)
    {
      computeCustomBarWidths2();
      fullLayout = fullLayout && customWidths == null;
    }
    if (customWidths != null)
      customWidths.value = getCustomWidthOffset();

    if (fullLayout) rebuildTicks(buildAll);
    else shiftAll(offsetDelta-indexDelta*this.barWidth);

    return true;
  }

  /**
   * Ticks move by the pixel delta, while grid lines and contract labels near the visible range get
   * their x again from the cache. Callers clear the cache first where the mapping changed.
   */
  private void shiftAll(double offsetDelta)
  {
    if (offsetDelta == 0) return;
    for(TimeTickLabel label : tickLines)
    {
      label.x += offsetDelta;
      label.left += offsetDelta;
      label.right += offsetDelta;
    }
    long minTime = startTime-2*barMillis, maxTime = endTime+2*barMillis;
    for(TimeGridLine line : gridLines)
    {
      if (line.time < minTime || line.time > maxTime) continue;
      line.x = timeToXCached(line.time);
    }
    for(TimeGridLine line : contractLabels)
    {
      if (line.time < minTime || line.time > maxTime) continue;
      line.x = timeToXCached(line.time);
    }
  }
  
  /**
   * Snaps a pixel to the start time of the nearest whole bar index.
   */
  public long xToTimeRounded(double x)
  {
    return indexToTime(Math.round(computeBarIndex(xToTimeExact(x))));
  }
  
  /**
   * Rounds the index to the nearest bar and returns its start time. Negative indexes read
   * pastTimes, clamped to its bounds, and extrapolate before its first entry. Indexes past the
   * last bar read futureTimes and extrapolate after its end. With no pastTimes or futureTimes,
   * barMillis steps from the first or last bar are used.
   */
  public long indexToTime(double barIndex)
  {
    if (bars.isEmpty()) return 0;
    int maxIndex = bars.size()-1;
    int b1 = (int)Math.round(barIndex);

    if (barIndex < 0)
    {
      int len = pastTimes.length;
      int i = b1+len;
      double frac = barIndex + len;
      if (len == 0)
        return bars.get(0).getStartTime()+Math.round(barMillis*frac);
      int idx = i < 0 ? 0 : i;
      if (idx >= len)
        idx = len-1;
      long t1 = pastTimes[idx];
      if (i < 0)
        return t1+Math.round(barMillis*frac);
      return t1;
    }
    if (b1 > maxIndex)
    {
      double frac = barIndex - (maxIndex+1);
      int i = b1 - (maxIndex+1);
      int len = futureTimes.length;
      if (len == 0)
        return bars.getLast().getStartTime() + Math.round(barMillis*frac);
      long t1 = i >= len ? futureTimes[futureTimes.length-1] : futureTimes[i];
      if (i >= len)
        return t1 + Math.round(barMillis*(frac-len-1));
      return t1;
    }
    return bars.get(b1).getStartTime();
  }
  
  /**
   * Projects start times of bars after startTime. A fresh call discards the old list; otherwise
   * entries up to startTime are dropped and the list continues from its last entry. Daily bars
   * take each later trading day's first session start. Multi-day and weekly bars step by the bar
   * length. Intraday bars step by barMillis and keep times inside trading hours. The list is
   * capped at 10000 entries, or 5000 for daily and larger fixed sizes.
   */
  private void computeFutureTimes(boolean fresh, long startTime)
  {
    int maxTimes = 10000;
    BarSize barSize = chart.getBarSize();
    if (barSize.isFixedSize() && barSize.getSizeMillis() >= 24*60*60*1000)
      maxTimes = 5000;
    long[] futureTimes = this.futureTimes;
    if (fresh) futureTimes = new long[0];
    if (futureTimes.length > 0)
    {
      int i = 0;
      for(; i < futureTimes.length; i++)
        if (futureTimes[i] > startTime) break;
      if (i >= futureTimes.length)
        futureTimes = new long[0];
      else if (i > 0)
      {
        long r[] = futureTimes;
        futureTimes = new long[futureTimes.length-i];
        System.arraycopy(r, i, futureTimes, 0, futureTimes.length);
      }
      if (futureTimes.length > 0)
        startTime = futureTimes[futureTimes.length-1];
    }
    try
    {
      MWInstrument inst = chart.getActiveInstrument();
      TradingHours tradingHours = inst.getTradingHours();
      if (barMillis >= 24*60*60*1000 && barSize.isFixedSize())           // Daily or larger
      {
        TimeZone tz = inst.getTimeZone();
        long lastTime = Long.MIN_VALUE;
        if (futureTimes.length > 0) lastTime = futureTimes[futureTimes.length-1];
        else if (!bars.isEmpty()) lastTime = bars.getLast().getStartTime();
        if (barMillis == 24*60*60*1000)
        {
          long time = Util.getNextDayMidnight(startTime, tz);
          int i=0;
          int cnt = futureTimes.length;
          // The array is sized to the cap up front and cut back to the filled count after the
          // loop; the loop gives up after twice the cap in days.
          futureTimes = Arrays.copyOf(futureTimes, maxTimes);
          do
          {
            if (cnt >= maxTimes) break;
            DailyHours dh = tradingHours == null ? null : tradingHours.getHours(time, chart.isNormalData());
            if (dh != null)
            {
              long startT = time+dh.getStartTime1();
              if (startT > lastTime)
              {
                futureTimes[cnt++] = startT;
                lastTime = startT;
              }
            }
            time = Util.getNextDayMidnight(time, tz);
          }
          while(++i <= maxTimes*2);
          if (cnt < maxTimes) futureTimes = Arrays.copyOf(futureTimes, cnt);
          return;
        }
        if (barMillis > 24*60*60*1000 && barMillis < 7*24*60*60*1000)  // more than a day, less than a week
        {
          // Steps from the day containing startTime plus one bar length; a session start is taken
          // only when it is later than the last one kept, and the search jumps a full bar length
          // after each hit.
          long time = startTime+barMillis;
          time = Util.getMidnight(time, tz);
          int cnt = futureTimes.length, i=0;
          futureTimes = Arrays.copyOf(futureTimes, maxTimes);
          do
          {
            if (cnt >= maxTimes) break;
            DailyHours dh = tradingHours == null ? null : tradingHours.getHours(time, chart.isNormalData());
            if (dh != null)
            {
              long startT = time+dh.getStartTime1();
              if (startT > lastTime)
              {
                futureTimes[cnt++] = startT;
                lastTime = startT;
                time = Util.getMidnight(time+barMillis, tz);
              }
              else
                time = Util.getNextDayMidnight(time, tz);
            }
            else
              time = Util.getNextDayMidnight(time, tz);
            i++;
          }
          while(i <= 10000);
          return;
        }
        if (barMillis >= 7*24*60*60*1000)  // weekly or larger
        {
          // Each weekly step probes four days beyond a bar length, and probes a day further at a
          // time while ChartUtil.getBarRange keeps returning the same range start.
          long step = barMillis+4*24*60*60*1000L;
          BarRange range = ChartUtil.getBarRange(inst, tradingHours, barSize, startTime+step, chart.isNormalData());
          int cnt = futureTimes.length, i=0;
          futureTimes = Arrays.copyOf(futureTimes, maxTimes);
          do
          {
            if (cnt >= maxTimes) break;
            if (range.time > lastTime)
            {
              futureTimes[cnt++] = range.time;
              lastTime = range.time;
            }
            long lastRangeStart = range.time;
            range = ChartUtil.getBarRange(inst, tradingHours, barSize, range.time+step, chart.isNormalData());
            int j=1;
            while (lastRangeStart == range.time)
              range = ChartUtil.getBarRange(inst, tradingHours, barSize, range.time+step+j++*24*60*60*1000L, chart.isNormalData());
          }
          while(++i <= 10000);
          return;
        }
      }
      else
      {
        long time = startTime+barMillis;
        int cnt = 0;
        if (futureTimes.length < maxTimes)
        {
          int oldlen = futureTimes.length;
          futureTimes = Arrays.copyOf(futureTimes, maxTimes);
          while(oldlen < maxTimes &&  cnt < 100000)
          {
            cnt++;
            // Bars of 8 hours or more are never filtered by session. Outside trading hours, bars
            // under 5 minutes skip ahead in 5-minute strides to cross closed periods faster. The
            // iteration count is capped at 100000.
            if (barMillis >= 8*60*60*1000 || inst.isInsideTradingHours(time+1, chart.isNormalData()))
              futureTimes[oldlen++] = time;
            else if (barMillis < 5*60*1000)
              time += 5*60*1000-barMillis;
            time += barMillis;
          }
        }
      }
    }
    finally {
      // Assigned in finally so the field matches whatever was built, even if an instrument lookup
      // throws.
      this.futureTimes = futureTimes;
    }
  }

  /**
   * Projects start times before the first bar, filling the array from its end so the result stays
   * ascending. Bars longer than a day get none. Intraday bars step back by barMillis inside
   * trading hours, up to 10000 times. Daily bars take each earlier trading day's first session
   * start, up to 3000 times over at most 5000 days.
   */
  private void computePastTimes()
  {
    pastTimes = new long[0];
    if (bars.isEmpty() || barMillis > 24*60*60*1000) return;
    MWInstrument inst = chart.getActiveInstrument();
    TradingHours tradingHours = inst.getTradingHours();
    TimeZone tz = inst.getTimeZone();
    long firstBarTime = bars.get(0).getStartTime();
    if (barMillis < 24*60*60*1000)
    {
      long time = firstBarTime-barMillis;
      int cnt = 0;
      long pastTimes[] = new long[10000];
      int begIndex = pastTimes.length-1;
      while(begIndex >= 0 && cnt < 1000000)
      {
        cnt++;
        if (barMillis >= 8*60*60*1000 || inst.isInsideTradingHours(time+1, chart.isNormalData()))
          pastTimes[begIndex--] = time;
        else if (barMillis < 5*60*1000)
          time -= 5*60*1000-barMillis;
        time -= barMillis;
      }
      if (begIndex > 0)
        pastTimes = Arrays.copyOfRange(pastTimes, begIndex, pastTimes.length-1);
      this.pastTimes = pastTimes;
      return;
    }
    // Starting from the midnight 12 hours after the first bar keeps that bar's own day in the
    // search; only starts earlier than the last one kept are added.
    long time = Util.getMidnight(firstBarTime+(long)(12.0*60*60*1000), tz);
    int i = 0;
    long lastTime = firstBarTime;
    long pastTimes[] = new long[3000];
    int begIndex = pastTimes.length-1;
    while(begIndex >= 0)
    {
      DailyHours dh = tradingHours == null ? null : tradingHours.getHours(time, chart.isNormalData());
      if (dh != null)
      {
        long startT = time+dh.getStartTime1();
        if (startT < lastTime)
        {
          pastTimes[begIndex--] = startT;
          lastTime = startT;
        }
      }

      time = Util.getPrevDayMidnight(time, tz);
      if (++i > 5000) break; // limit how far back to look
    }
    // Slots not filled by the daily loop are cut off the front of the array.
    if (begIndex >= 0) pastTimes = Arrays.copyOfRange(pastTimes, begIndex+1, pastTimes.length);
    this.pastTimes = pastTimes;
  }

  public void refresh()
  {
    rebuildTicks(true);
  }
  
  /**
   * Rebuilds tick labels over a window from about one view width of bars before the data to one
   * view width after it. The starting interval comes from the window span: under a month gives
   * MONTH, under a week WEEK, under a day DAY, and under an hour HOUR. Roll-contract labels then
   * load in the background, and grid lines are added in tiers that stop as bars get larger.
   */
  private void rebuildTicks(boolean buildAll)
  {
    BarSize barSize = chart.getBarSize();
    int pos = chart.getSettings().getTickSpacing();

    TimeZone chartTz = chart.getTimeZone();
    TimeZone tz = chartTz == null ? TimeZone.getDefault() : chartTz;
    
    MWInstrument inst = chart.getActiveInstrument();
    boolean fixedSize = barSize.isFixedSize();
    long barSizeTime = barSize.getSizeMillis();

    axisTextStyle = new TextStyle(AppSettings.getTimeAxisFont(), chart.getChartTheme().AXIS_TEXT);
    long timeMaskStart = Util.getMidnight(getCurrentTime());
    long timeMaskEnd = timeMaskStart-7*24*60*60*1000;
    long timeMaskStartX = timeMaskStart+7*24*60*60*1000;
    // Rough count of bars that fit in the view, used to size the window beyond the data on each
    // side.
    int approxVisBars = (int)(chart.getViewWidth()/barWidth);
    synchronized(xCache) { xCache.clear(); }
    if (pastTimes.length > 0)
    {
      // The window starts about one view width into pastTimes, clamped to its first entry.
      int startIdx = pastTimes.length > approxVisBars ? pastTimes.length-approxVisBars-1 : 0;
      if (startIdx < 0) startIdx = 0;
      timeMaskEnd = pastTimes[startIdx];
    }
    else if (!bars.isEmpty())
      timeMaskEnd = bars.get(0).getStartTime()-barMillis*approxVisBars*(long)2;

    if (futureTimes.length > 0)
    {
      int a = Math.min(futureTimes.length-1, approxVisBars);
      timeMaskStartX = futureTimes[a];
    }
    else if (!bars.isEmpty())
      timeMaskStartX = bars.getLast().getEndTime();

    if (bars.isEmpty() && pastTimes.length == 0 && futureTimes.length == 0)
    {
      timeMaskEnd = startTime-barMillis*approxVisBars*(long)2;
      timeMaskStartX = endTime+barMillis*approxVisBars;
    }

    Interval unit = Interval.DAY;
    List<TimeTickLabel> newTickLines = new ArrayList<>();

    long timeSpan = timeMaskStartX-timeMaskEnd;
    Interval startContext = Interval.YEAR;
    if (timeSpan < 31L*24*60*60*1000)
      startContext = Interval.MONTH;
    if (timeSpan < 7L*24*60*60*1000)
      startContext = Interval.WEEK;
    if (timeSpan < 24*60*60*1000)
      startContext = Interval.DAY;
    if (timeSpan < 3600*1000)
      startContext = Interval.HOUR;
    
    // Incremental rebuilds keep existing ticks and fill only to their right. Variable bars first
    // drop ticks at or after startTime and resume from it, and fixed bars resume from the last
    // kept tick.
    int insertAt = 0;
    if (!tickLines.isEmpty() && !buildAll)
    {
      newTickLines.addAll(tickLines);
      if (!barSize.isFixedSize())
      {
        timeMaskEnd = startTime;
        for(int i=newTickLines.size()-1; i >= 0; i--)
        {
          if (newTickLines.get(i).time >= timeMaskEnd)
            newTickLines.remove(i);
          else
            break;
        }
      }
      else
        timeMaskEnd = newTickLines.getLast().time;
      insertAt = newTickLines.size();
    }
    
    // pos/2 is the pixel margin kept on each side of a label.
    addTickLines2(newTickLines, startContext, insertAt, timeMaskEnd, timeMaskStartX, pos/2,  tz, inst, chart.isNormalData());
    tickLines = newTickLines;
    
    CGSettings settings = chart.getSettings();
    // Roll markers apply to futures and custom continuous instruments other than micro futures,
    // when roll display is on and a roll method is set. Roll dates are loaded on a worker thread,
    // and contractLabels is replaced when it finishes. The flag is cleared in finally so a failed
    // load does not block later ones.
    if (!bars.isEmpty() && settings.isShowRolls() && (inst.isFuture() || inst.isCustomContinuous()) && !SymbolUtil.isMicroFutureInstrument(inst))
    {
      RollMethod rollMethod = inst.getRollMethod(chart.getRollSettingsOverride());
      LineInfo line = settings.getContractLine();
      CompositeGraph graph = chart.getChart();
      if (rollMethod != RollMethod.NONE && graph != null)
      {
        if (!loadingRollContracts)
        {
          loadingRollContracts = true;
          long rollTimeMaskEnd = timeMaskEnd, rollTimeMaskStartX = timeMaskStartX;
          Globals.execute(()->
          {
            BarRequest ir = new BarRequest(graph.getDataSet(), inst, this.barSize, false);
            try
            {
              List<RollDate> rollDates = RollDates.getRollDates2(inst, ir, rollTimeMaskEnd);
              TreeSet<TimeGridLine> labels = new TreeSet<>();
              if (!Util.isEmpty(rollDates))
              {
                rollDates = new ArrayList<>(rollDates);
                // Roll dates are reversed before being walked from the first date through the
                // iterator passed to addLines2, which returns -1 when they run out.
                Collections.reverse(rollDates);
                Iterator<RollDate> iter = rollDates.iterator();
                addLines2(labels, line, iter.next().getDate(), rollTimeMaskStartX,
                    (time)->iter.hasNext() ? iter.next().getDate() : -1);
              }
              // Each label is the contract symbol with the characters / @ ^ $ # * ~ removed, then
              // with the leading characters matching the root symbol's length cut off.
              for(TimeGridLine label : labels)
                for(RollDate date : rollDates)
                  if (label.time == date.getDate())
                    label.label = Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(date.getContract().getSymbol(),"/",""),"@",""),"^",""),"$",""),"#",""),"*",""),"~","").substring(date.getContract().getRootSymbol().length());
              contractLabels = new ArrayList<>(labels);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              ir.stop();
              loadingRollContracts = false;
            }
          });
        }
      }
      else contractLabels = Collections.emptyList();
    }
    else contractLabels = Collections.emptyList();

    if (!settings.isShowCustomLines())
    {
      gridLines.clear();
      return;
    }

    TreeSet<TimeGridLine> gridLines = new TreeSet<>();

    // Year lines are always considered, then tiers stop as bars get larger. Bars over a week stop
    // after year lines, over a day after month lines, and over 4 hours after week lines. Session,
    // RTH/ETH, hour and midnight lines are added only for intraday bars.
    addLines2(gridLines, settings.getYearLine(), Util.getStartOfYear(timeMaskEnd, tz), timeMaskStartX, (time)->Util.getStartOfNextYear(time, tz));

    if (fixedSize && barSizeTime > 7*24*60*60*1000)
    {
      this.gridLines = new ArrayList<>(gridLines);
      return;
    }

    addLines2(gridLines, settings.getMonthLine(), Util.getStartOf6Months(timeMaskEnd, tz), timeMaskStartX, (time)->Util.getStartOfNext6Months(time, tz));
    addLines2(gridLines, settings.getMonthLine(), Util.getStartOfMonth(timeMaskEnd, tz), timeMaskStartX, (time)->Util.getStartOfNextMonth(time, tz));

    if (fixedSize && barSizeTime > 1*24*60*60*1000)
    {
      this.gridLines = new ArrayList<>(gridLines);
      return;
    }

    addLines2(gridLines, settings.getWeekLine(), Util.getStartOfWeek(timeMaskEnd, tz), timeMaskStartX, (time)->Util.getStartOfNextWeek(time, tz));

    if (fixedSize && barSizeTime > 4*60*60*1000)
    {
      this.gridLines = new ArrayList<>(gridLines);
      return;
    }

    List<LineInfo> sessionLines = settings.getDayLines();
    for(LineInfo sessionLine : sessionLines)
    {
      if (!sessionLine.isEnabled()) continue;
      // Each enabled day line sits at midnight plus its configured value, repeated every following
      // day.
      long sTime = Util.getMidnight(timeMaskEnd, tz)+(long)sessionLine.getValue();
      addLines2(gridLines, sessionLine, sTime, timeMaskStartX, (x)->Util.getNextDayMidnight(x, tz)+(long)sessionLine.getValue());
    }
    
    if (this.barSize.isIntraday())
    {
      addLines2(gridLines, settings.getRthEndLine(), inst.getEndOfDay(timeMaskEnd, true), timeMaskStartX, (time)->inst.getEndOfNextDay(time, true));
      addLines2(gridLines, settings.getEthEndLine(), inst.getEndOfDay(timeMaskEnd, false), timeMaskStartX, (time)->inst.getEndOfNextDay(time, false));
      addLines2(gridLines, settings.getRthStartLine(), inst.getStartOfDay(timeMaskEnd, true), timeMaskStartX, (time)->inst.getStartOfNextDay(time, true));
      addLines2(gridLines, settings.getEthStartLine(), inst.getStartOfDay(timeMaskEnd, false), timeMaskStartX, (time)->inst.getStartOfNextDay(time, false));
      addLines2(gridLines, settings.getHourLine(), Util.roundHour(timeMaskEnd), timeMaskStartX, (time)->Util.roundHour(time)+(60*60*1000));
      addLines2(gridLines, settings.getMidnightLine(), Util.getMidnight(timeMaskEnd, tz), timeMaskStartX, (time)->Util.getNextDayMidnight(time, tz));
    }

    this.gridLines = new ArrayList<>(gridLines);
  }
  
  /**
   * Adds lines from startTime until endMaskTimeX, placing each next time from the iterator. The
   * first line is always added. A later one is skipped when it falls within the minimum gap of any
   * line already in the set, and the scan stops at the first line more than that gap to its right.
   * An iterator result of -1 stops the series, and a time that does not advance aborts it with a
   * logged trace.
   */
  private void addLines2(Set<TimeGridLine> gridLines, LineInfo line, long startTime, long endMaskTimeX, TimeIterator iterator)
  {
    if (!line.isEnabled()) return;
    double x1 = timeToXCached(startTime);
    gridLines.add(new TimeGridLine(this, line.getStroke(), line.getLineColor(), x1, startTime));
    long nextTime = iterator.next(startTime);
    int minGap = chart.getSettings().getMinGridGap();
    while (nextTime < endMaskTimeX)
    {
      double x = timeToXCached(nextTime);
      boolean tooClose = false;
      for(TimeGridLine line2 : gridLines)
      {
        if (Math.abs(x-line2.x) < minGap) 
        { tooClose = true; break;}
        else if (line2.x-x > minGap)
          break;
      }
      if (!tooClose) gridLines.add(new TimeGridLine(this, line.getStroke(), line.getLineColor(), x, nextTime));
      long nextTime2 = iterator.next(nextTime);
      if (nextTime2 == -1) return;
      if (nextTime2 <= nextTime)
      {
        System.err.println("TimeAxis::addLines() invalid next time: "+Util.formatMMDDYYYYHHMMSS(nextTime2)+" "+Util.formatMMDDYYYYHHMMSS(nextTime));
        Util.printStackTrace();
        return;
      }
      nextTime = nextTime2;
    }
  }

  /**
   * Places labels of one interval in the free space between the ticks around insertAt, then fills
   * leftover gaps recursively with the next finer interval. Labels keep 25 pixels plus pixOffset
   * clear of their neighbours. Example: free space 100..300, pixOffset 10, label at x = 150 width
   * 40: its left edge 150-20-10 = 120 clears 100, so it is placed. Returns the count inserted,
   * which callers add to their insert position.
   */
  private int addTickLines2(List<TimeTickLabel> tickLines, Interval startContext, int insertAt, long startTime, long endTime, int pixOffset, TimeZone tz, MWInstrument inst, boolean normalData)
  {
    ChartModel chart = this.chart;
    BarSize barSize = chart.getBarSize();
    int gap = 25;

    double maxX = insertAt > 0 ? tickLines.get(insertAt-1).right : timeToXCached(startTime);
    double minX = insertAt < tickLines.size() ? tickLines.get(insertAt).left : timeToXCached(endTime);
    if (minX - maxX <= gap+pixOffset) return 0;
    long lastTime = startTime;
    int added = 0;
    long time = startContext.startPeriod(startTime, tz, inst, normalData);
    String lastLabel = "";
    double width = 0;
    do
    {
      // Advances to the first period after lastTime; a period that does not advance is logged and
      // the loop stops rather than spinning.
      while(time <= lastTime)
      {
        long ptime = time;
        time = startContext.nextPeriod(time, tz, inst, normalData);
        if (time > ptime) continue;
        Util.log.info("addTickLines() time is the same(1) $time $startContext");
        break;
      }
      Interval subContext = startContext.nextLower();
      if (subContext != null)
      {
        // Finer intervals are not used when they are shorter than the bar size, or under half
        // barMillis for variable bars over 5 minutes. Example: with 1-hour fixed bars, HOUR's
        // sub-interval M30 is dropped.
        if (barSize.isFixedSize() && subContext.millis() < barSize.getSizeMillis()) subContext = null;
        else if (!barSize.isFixedSize() && barMillis > 5*60*1000 && subContext.millis() < barMillis/2) subContext = null;
      }
      while(time < endTime)
      {
        try
        {
          double x = timeToXCached(time);
          if (x >= minX-pixOffset-gap)
            break;
          // The continue and break inside the try still run the finally block, which moves time to
          // the next period, so skipped periods do not repeat.
          if (x-gap-pixOffset < maxX)
            continue;
          String label = startContext.format(barSize, time, tz);
          // Text width is measured again only when the label length changes, on the assumption
          // that same-length labels are close in width.
          if (label.length() != lastLabel.length())
            width = textWidth(label);
          if (x+width/2+pixOffset > minX) // end of chart already occupied
            break;
          if (x-width/2-pixOffset < maxX)
            continue;
  
          TimeTickLabel ttl = new TimeTickLabel(this, time, label, x, width);
          if (insertAt >= tickLines.size())
            tickLines.add(ttl);
          else
            tickLines.add(insertAt, ttl);
  
          // A gap left before the new tick is filled with finer labels between the previous tick
          // time and this one, and insertAt advances past them.
          if (subContext != null && ttl.left-maxX > (2*pixOffset)+gap)  // fill the gap before this tick with smaller intervals
          {
            int cnt = addTickLines2(tickLines, subContext, insertAt, lastTime, time, pixOffset, tz, inst, normalData);
            insertAt += cnt;
            added += cnt;
          }
  
          insertAt++;
          added++;
          maxX = ttl.right;
  
          lastTime = time;
          lastLabel = label;
        } finally {
          long ptime = time;
          time = startContext.nextPeriod(time, tz, inst, normalData);
          if (time <= ptime)
          {
            Util.log.info("addTickLines() time is the same(2) $time $startContext");
            break;
          }
        }
      }
  
      if (subContext == null) break;
      // After the last label, the space up to the next existing tick, or the window end, is filled
      // with finer labels.
      TimeTickLabel ttl = insertAt >= tickLines.size() ? null : tickLines.get(insertAt);
      if (ttl == null || ttl.left-maxX > (2*pixOffset)+gap) // fill the remaining gap with smaller intervals
        added += addTickLines2(tickLines, subContext, insertAt, lastTime, endTime, pixOffset, tz, inst, normalData);
  
      break;
    }
    while(true);

    return added;
  }

/**
 * Tick intervals ordered from coarsest to finest; nextLower steps one place down the list, and S1
 * has none.
 */
enum Interval {
  YEAR,
  M6,
  MONTH,
  WEEK,
  DAY,
  OPEN_CLOSE,
  HOUR,
  M30,
  M15,
  M5,
  M1,
  S15,
  S5,
  S1;

  /**
   * Nominal lengths used to compare against bar sizes: a year is 365 days plus 6 hours and six
   * months 186 days. Period stepping itself uses calendar boundaries where startPeriod and
   * nextPeriod define them.
   */
  long millis() {
    return switch (this) {
      case YEAR -> 365 * 24 * 60 * 60 * 1000L + 6 * 60 * 60 * 1000L;
      case M6 -> 6 * 30 * 24 * 60 * 60 * 1000L + 6 * 24 * 60 * 60 * 1000L;
      case MONTH -> 31 * 24 * 60 * 60 * 1000L;
      case WEEK -> 7 * 24 * 60 * 60 * 1000L;
      case DAY -> 24 * 60 * 60 * 1000L;
      case OPEN_CLOSE -> 24 * 60 * 60 * 1000L / 2;
      case HOUR -> 60 * 60 * 1000L;
      case M30 -> 30 * 60 * 1000L;
      case M15 -> 15 * 60 * 1000L;
      case M5 -> 5 * 60 * 1000L;
      case M1 -> 60 * 1000L;
      case S15 -> 15 * 1000L;
      case S5 -> 5 * 1000L;
      case S1 -> 1000L;
    };
  }

  String format(BarSize size, long millis, TimeZone tz) {
    switch (this) {
      case YEAR: return TimeAxis.formatTime(TimeAxis.yearFormat, tz, millis);
      case M6:
      case MONTH:
        // Intraday charts add the year to month labels outside the current year so months from
        // different years stay distinct.
        if (size.isIntraday() && Util.getYear(millis, tz) != Util.getYear(System.currentTimeMillis(), tz))
          return TimeAxis.formatTime(TimeAxis.monthYearNameFormat, tz, millis);
        return TimeAxis.formatTime(TimeAxis.monthFormat, tz, millis);
      case WEEK:
      case DAY: return TimeAxis.formatTime(TimeAxis.monthDayFormat, tz, millis);
      case S15:
      case S5:
      case S1: return TimeAxis.formatTime(TimeAxis.hourMinuteSecondFormat, tz, millis);
      default:
        // Coarser intraday intervals show seconds only when the time is not on a whole minute.
        if (millis % 60000 == 0)
          return TimeAxis.formatTime(TimeAxis.hourMinuteFormat, tz, millis);
        return TimeAxis.formatTime(TimeAxis.hourMinuteSecondFormat, tz, millis);
    }
  }

  Interval nextLower() {
    var index = ordinal()+1;
    if (index >= values().length) return null;
    return values()[index];
  }

  /**
   * Start of the calendar or session period containing a time. Weeks start a day after the Util
   * week start unless the instrument trades on Sunday. HOUR and finer return the time unchanged,
   * so their ticks step from it without alignment.
   */
  long startPeriod(long millis, TimeZone tz, MWInstrument ins, boolean extended) {
    switch (this) {
      case YEAR: return Util.getStartOfYear(millis, tz);
      case M6: return Util.getStartOf6Months(millis, tz);
      case MONTH: return Util.getStartOfMonth(millis, tz);
      case WEEK:
        var sstart = Util.getStartOfWeek(millis, tz);
        var th = ins.getTradingHours();
        if (th != null && th.isTradeOnSunday(extended))
          return sstart;
        return Util.getNextDayMidnight(sstart, tz); // bump 24 hours unless trading on Sunday
      case DAY: return Util.getMidnight(millis, tz);
      case OPEN_CLOSE: return ins.getStartOfDay(millis, extended);
    }
    return millis;
  }

  long nextPeriod(long millis, TimeZone tz, MWInstrument ins, boolean extended) {
    switch (this) {
      case YEAR: return Util.getStartOfNextYear(millis, tz);
      case M6: return Util.getStartOfNext6Months(millis, tz);
      case MONTH: return Util.getStartOfNextMonth(millis, tz);
      case WEEK:
        var sstart = Util.getStartOfNextWeek(millis, tz);
        var th = ins.getTradingHours();
        if (th != null && th.isTradeOnSunday(extended))
          return sstart;
        return Util.getNextDayMidnight(sstart, tz);
      case DAY: return Util.getNextDayMidnight(millis, tz);
      case OPEN_CLOSE:
        // OPEN_CLOSE moves to the day's close if that is still ahead, else to the next day's
        // close; intervals without a case step by their nominal length.
        var close = ins.getEndOfDay(millis, extended);
        if (close > millis)
          return close;
        return ins.getEndOfNextDay(millis, extended);
    }
    return millis + millis();
  }
}
}
