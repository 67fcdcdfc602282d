/*
 * Computes ask-side and bid-side volume for each bar from tick data, draws them as two paths, and
 * raises signals and markers when ask volume crosses bid volume. A full rebuild runs off the
 * calling thread: calculateValues schedules recalculate, which builds a VolumeTickTask starting at
 * the first incomplete bar in the window, hands it to instrument.forEachTick, then executes it.
 * After that, onTick adds each live tick to the last bar. The calculating, scheduled and
 * currentTask fields, together with lock, keep these paths apart. Only the latest task may publish
 * results, clearState cancels a running task, and onTick and onBarClose do nothing while a rebuild
 * runs.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    name = "TITLE_BIDASK_VOLUME",
    namespace = "com.melsanex",
    id = "BIDASKVOL",
    label = "LBL_BIDASK_VOL",
    desc = "DESC_BIDASK_VOL",
    menu = "MENU_VOLUME",
    signals = true,
    overlay = false,
    studyOverlay = true,
    requiresBarUpdates = true,
    allowTickAggregate = true,
    allowTickFilter = true,
    supportsRealValues = false,
    rb = "com.melsanex.platform.study.nls.strings",
    helpLink = "https://help.example/studies/bid_ask_volume.htm")
public class BidAskVolume extends Study
{
  /**
   * Setting keys shared between the descriptors declared in initialize and the lookups in
   * recalculate, onTick and checkCrossSignals.
   */
  final static String COUNT_KEY = "count";
  final static String SHOW_ALL_KEY = "showAll";
  final static String RTH_DATA_KEY = "rthData";
  final static String ASK_PATH_KEY = "askPath";
  final static String BID_PATH_KEY = "bidPath";
  final static String ASK_IND_KEY = "askInd";
  final static String BID_IND_KEY = "bidInd";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("TAB_INPUTS"));
    grp.addRow(new IntegerDescriptor(COUNT_KEY, get("LBL_BAR_COUNT"), 20, 1, 9999, 1),
      new BooleanDescriptor(SHOW_ALL_KEY, get("LBL_SHOW_ALL"), false, false));
    grp.addRow(new BooleanDescriptor(RTH_DATA_KEY, get("LBL_RTH_DATA"), false, false));

    grp = tab.addGroup(get("LBL_DISPLAY"));
    grp.addRow(new PathDescriptor(ASK_PATH_KEY, get("LBL_ASK_VOLUME"), defaults.getGreenLine(), 1, null, true, false, true));
    grp.addRow(new PathDescriptor(BID_PATH_KEY, get("LBL_BID_VOLUME"), defaults.getRedLine(), 1, null, true, false, true));
    grp.addRow(new IndicatorDescriptor(ASK_IND_KEY, get("LBL_ASK_INDICATOR"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(BID_IND_KEY, get("LBL_BID_INDICATOR"), defaults.getRed(), null, false, true, true));
    grp.addRow(new MarkerDescriptor("upMarker", get("LBL_UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), false, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("LBL_DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), false, true));

    // Count is ignored by recalculate when Show All is on, so its enabled state is tied to Show
    // All being false.
    sd.addDependency(new EnabledDependency(false, SHOW_ALL_KEY, COUNT_KEY));

    sd.addQuickSettings(COUNT_KEY, SHOW_ALL_KEY, RTH_DATA_KEY, ASK_PATH_KEY, BID_PATH_KEY, "upMarker", "downMarker");
    sd.rowAlign(COUNT_KEY, SHOW_ALL_KEY);

    var desc = createRD();
    desc.declarePath(Values.ASK_VOL, ASK_PATH_KEY);
    desc.declarePath(Values.BID_VOL, BID_PATH_KEY);
    desc.declareIndicator(Values.ASK_VOL, ASK_IND_KEY);
    desc.declareIndicator(Values.BID_VOL, BID_IND_KEY);
    // Both series feed the value range, so the axis fits whichever of ask or bid volume is larger.
    desc.setRangeKeys(Values.ASK_VOL, Values.BID_VOL);
    desc.setMinTick(1);
    desc.addHorizontalLine(new LineInfo(0, null, 1f, new float[] {3, 3}));
    // Volumes are never negative here, so the axis is pinned at zero, where the dashed line is
    // drawn.
    desc.setFixedBottomValue(0);

    desc.declareSignal(Signals.CROSS_ABOVE, get("LBL_ASK_CROSS_ABOVE_BID"));
    desc.declareSignal(Signals.CROSS_BELOW, get("LBL_ASK_CROSS_BELOW_BID"));
  }

  @Override
  public void clearState()
  {
    calculating = false;
    scheduled = false;
    lastUpdateTime = 0;
    hasVisibleRange = false;
    // Cancelling under the lock means a running recalculate no longer sees its task as current, so
    // it neither clears calculating nor sends its updates.
    synchronized(lock)
    {
      if (currentTask != null)
        currentTask.cancelled = true;
      currentTask = null;
    }
    super.clearState();
  }

  /**
   * Skipped during a rebuild because the bar values are still being filled; otherwise only the
   * last bar is checked for a crossing.
   */
  @Override
  public void onBarClose(DataContext ctx)
  {
    // if we're still calculating just bail out
    if (calculating)
      return;
    // check for signals
    checkCrossSignals(ctx, ctx.getDataSeries(), ctx.getDataSeries().size()-1);
  }

  /** Re-calculates the values */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    // only schedule one recalc, and none while a recalc is running
    if (scheduled || calculating || !ctx.getDataSeries().hasData())
      return;

    // Set before scheduling so that repeated calls do not queue more rebuilds.
    scheduled = true;
    Util.schedule(() -> recalculate(ctx));
  }

  private void recalculate(DataContext ctx)
  {
    VolumeTickTask task = null;
    try
    {
      calculating = true;
      var showAll = getSettings().is(SHOW_ALL_KEY);
      var count = getSettings().getInteger(COUNT_KEY);
      var ds = ctx.getDataSeries();
      // With 100 bars and Count 20, start is 80; with Show All it is 0.
      var start = showAll ? 0 : ds.size()-count;
      var idx = start;
      // start at the bar after the last complete one
      for(int i=ds.size()-1; i >= start; i--)
      {
        if (ds.isComplete(i))
        {
          idx = i+1;
          break;
        }
      }
      var instrument = ds.getInstrument();
      boolean rthData = getSettings().is(RTH_DATA_KEY);
      // round down to the start of the bar
      var time = Util.getStartOfBar(ds.getStartTime(idx), ds.getEndTime(idx), instrument, ds.getBarSize(), rthData);
      synchronized(lock)
      {
        if (currentTask != null)
          currentTask.cancelled = true;
        // Any earlier task is marked cancelled before the new one replaces it, so only one task at
        // a time counts as current.
        currentTask = task = new VolumeTickTask(this, idx, ctx, rthData);
        // clear out all the bars up to Count
        if (!showAll)
        {
          // Zeroes complete bars older than the window, walking back until an incomplete bar or
          // index 0. With 100 bars and Count 20, that is bars 79 down to 0.
          for(int i=ds.size()-count-1; i >= 0 && ds.isComplete(i); i--)
          {
            ds.setFloat(i, Values.ASK_VOL, 0f);
            ds.setFloat(i, Values.BID_VOL, 0f);
          }
        }
      }
      // The end bound is the current time plus 300 * 1000 = 300000.
      instrument.forEachTick(time, ctx.getCurrentTime()+(MIN_UPDATE_INTERVAL_MS*1000), rthData, task);
      task.execute();
    }
    finally
    {
      // A superseded task leaves calculating to the newer one. If no task was created, the flag is
      // cleared here.
      if (task == null || isCurrentTask(task))
        calculating = false;
    }
    // Bail out if this task has been canceled by another task starting or cleared by clearState
    if (!isCurrentTask(task))
      return;

    // Reached only by the task still current, so stale results are never announced.
    notifyRangeUpdated();
    notifyValuesUpdated();
    notifyRedraw();
  }

  private boolean isCurrentTask(VolumeTickTask task)
  {
    return task != null && !task.cancelled && task == currentTask;
  }

  /**
   * Throttle for the visible-range check in onTick. hasVisibleRange keeps the last result between
   * checks.
   */
  private static final long MIN_UPDATE_INTERVAL_MS = 300;
  private long lastUpdateTime = 0;
  private boolean hasVisibleRange = false;

  /**
   * Bar updates are ignored because onTick keeps the last bar current.
   */
  @Override 
  public void onBarUpdate(DataContext ctx) {}

  @Override
  public void onTick(DataContext ctx, Tick tick)
  {
    var settings = getSettings();
    var instrument = ctx.getInstrument();
    var rthData = settings.is(RTH_DATA_KEY);
    // Bail out if we are calculating or not within RTH (if requested)
    if (calculating || !instrument.isInsideTradingHours(tick.getTime(), rthData))
      return;
    // Change current bar using this tick - if its on/off the visible price range instruct
    // the range to be recalculated
    var ds = ctx.getDataSeries();
    int i = ds.size()-1;
    // Missing values count as 0, so the first tick of a new bar starts from zero.
    float askVol = ds.getFloat(i, Values.ASK_VOL, 0f);
    float bidVol = ds.getFloat(i, Values.BID_VOL, 0f);
    float vol = tick.getVolumeAsFloat();
    // A tick with no volume still counts as one unit of activity.
    if (vol <= 0)
      vol = 1; // use 1 when the tick has no volume
    // Every tick that is not an ask tick is added to bid volume.
    if (tick.isAskTick())
      askVol += vol;
    else
      bidVol += vol;

    // check the visible range at most every MIN_UPDATE_INTERVAL_MS
    float val = Math.max(askVol, bidVol);
    boolean rangeChanged = false;
    long currentTime = System.currentTimeMillis();
    // lastUpdateTime starts at 0, so the first tick always runs this check.
    if (currentTime - lastUpdateTime >= MIN_UPDATE_INTERVAL_MS)
    {
      lastUpdateTime = currentTime;
      // upper is the highest visible ask value and lower the highest visible bid value. If these
      // are 50 and 40 and askVol reaches 55, val 55 exceeds 40 and the range is refreshed.
      Double upper = ds.highestVisible(Values.ASK_VOL);
      Double lower = ds.highestVisible(Values.BID_VOL);
      // Check if there are no visible items
      hasVisibleRange = upper != null && lower != null;
      if (upper != null && lower != null)
        rangeChanged = val > upper || val > lower;
    }
    // The series is not visible, no need to keep calculating
    if (!hasVisibleRange)
      return;

    // Taken under the lock so these writes do not interleave with recalculate swapping tasks and
    // clearing bars.
    synchronized(lock)
    {
      ds.setFloat(Values.ASK_VOL, askVol);
      ds.setFloat(Values.BID_VOL, bidVol);
    }

    if (rangeChanged)
      notifyRangeUpdated();
  }

  /**
   * Markers sit at the bar's start time and ask value, below the bar for an upward cross and above
   * it for a downward one. Markers are still drawn during a rebuild, but signals are raised only
   * outside one, each carrying the bid value.
   */
  final void checkCrossSignals(DataContext ctx, DataSeries ds, int index)
  {
    float bid = ds.getFloat(index, Values.BID_VOL, 0f);
    float ask = ds.getFloat(index, Values.ASK_VOL, 0f);
    Coordinate coords = new Coordinate(ds.getStartTime(index), ask);
    if (crossedAbove(ds, index, Values.ASK_VOL, Values.BID_VOL))
    {
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("SIGNAL_ASK_VOL_CROSS_ABOVE", ask, bid);
      if (marker.isEnabled())
        addFigure(new Marker(coords, Enums.Position.BOTTOM, marker, msg));
      if (!calculating)
        ctx.signal(index, Signals.CROSS_ABOVE, msg, bid);
    }
    else if (crossedBelow(ds, index, Values.ASK_VOL, Values.BID_VOL))
    {
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SIGNAL_ASK_VOL_CROSS_BELOW", ask, bid);
      if (marker.isEnabled())
        addFigure(new Marker(coords, Enums.Position.TOP, marker, msg));
      if (!calculating)
        ctx.signal(index, Signals.CROSS_BELOW, msg, bid);
    }
  }

  /**
   * Volatile because the scheduled rebuild writes these while tick and bar callbacks read them.
   */
  volatile private boolean calculating = false;
  volatile private boolean scheduled = false;
  volatile private VolumeTickTask currentTask;
  /**
   * Guards task replacement and writes to the volume values.
   */
  final Object lock = new Object();
}
