/*
 * Keeps a per-bar history of depth-of-market snapshots and draws each one as a DepthBarFigure on
 * the price chart. calculateValues does a one-time load. It walks the bars, pairs each unprocessed
 * bar with the newest snapshot in the instrument's DOM history that is no later than the bar's end
 * time, creates or refreshes that bar's figure, then stores the context and registers domListener.
 * After the load, domListener handles live DOM changes and onDataSeriesUpdated handles new bars,
 * and both keep the newest bar's figure current. snapshotFigures and figures are shared by all
 * these paths and are changed under a lock on snapshotFigures. clearState empties them and nulls
 * the stored context so the next calculateValues reloads.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@StudyHeader(
  namespace="com.melsanex",
  id="DOMHISTORY",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_DOM_HISTORY",
  label="LBL_DOM_HISTORY",
  desc="DESC_DOM_HISTORY",
  overlay=true,
  studyOverlay=false,
  supportsBarUpdates=false,
  underlayByDefault=true)
public class DepthBarContext extends Study
{
  /**
   * Setting keys. The same strings declare the controls in initialize and read the values back in
   * calculateValues, so renaming one side alone breaks the lookup.
   */
  final static String ASK_COLOR_KEY = "askColor";
  final static String BID_COLOR_KEY = "bidColor";
  final static String MAX_LEVELS_KEY = "maxLevels";
  final static String SHOW_ALL_KEY = "showAll";
  final static String MD_QTY_KEY = "mdQty";
  final static String MD_ENABLED_KEY = "mdEnabled";
  final static String MAX_HISTORY_KEY = "maxHistory";
  final static String MAX_ENABLED_KEY = "maxEnabled";
  final static String EXTEND_KEY = "extend";
  /**
   * Levels 1 to 5 each have a size value, a gradient flag, an enabled flag and a bid and ask
   * color, forming five parallel settings rows.
   */
  final static String L1_KEY = "l1";
  final static String L1_GRADIENT_KEY = "l1g";
  final static String L1_ENABLED_KEY = "l1Enabled";
  final static String ASK_COLOR1_KEY = "askColor1";
  final static String BID_COLOR1_KEY = "bidColor1";
  final static String L2_KEY = "l2";
  final static String L2_GRADIENT_KEY = "l2g";
  final static String L2_ENABLED_KEY = "l2Enabled";
  final static String ASK_COLOR2_KEY = "askColor2";
  final static String BID_COLOR2_KEY = "bidColor2";
  final static String L3_KEY = "l3";
  final static String L3_GRADIENT_KEY = "l3g";
  final static String L3_ENABLED_KEY = "l3Enabled";
  final static String ASK_COLOR3_KEY = "askColor3";
  final static String BID_COLOR3_KEY = "bidColor3";
  final static String L4_KEY = "l4";
  final static String L4_GRADIENT_KEY = "l4g";
  final static String L4_ENABLED_KEY = "l4Enabled";
  final static String ASK_COLOR4_KEY = "askColor4";
  final static String BID_COLOR4_KEY = "bidColor4";
  final static String L5_KEY = "l5";
  final static String L5_GRADIENT_KEY = "l5g";
  final static String L5_ENABLED_KEY = "l5Enabled";
  final static String ASK_COLOR5_KEY = "askColor5";
  final static String BID_COLOR5_KEY = "bidColor5";

  /** Called once to set up the initial set of configuration settings that the user can override. */
  @Override
  public void initialize(Defaults defaults)
  {
    // Builds one General tab with a single unlabeled group, and every row below goes into it.
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup("", false);
    inputs.addRow(new IntegerDescriptor(MAX_LEVELS_KEY, get("LBL_MAX_LEVELS"), 50, 1, 999, 1),
        new BooleanDescriptor(SHOW_ALL_KEY, get("LBL_SHOW_ALL"), false, false));
    inputs.addRow(new IntegerDescriptor(MD_QTY_KEY, get("LBL_MIN_DEPTH_QTY"), 50, 1, 999, 1), new BooleanDescriptor(MD_ENABLED_KEY, get("LBL_ENABLED"), false, false));
    inputs.addRow(new IntegerDescriptor(MAX_HISTORY_KEY, get("LBL_MAX_HISTORY"), 500, 1, 9999, 1), new BooleanDescriptor(MAX_ENABLED_KEY, get("LBL_ENABLED"), true, false));
    inputs.addRow(new BooleanDescriptor(EXTEND_KEY, get("LBL_EXTEND_LATEST_FORWARD"), false, false));
    // The gradient colors start from the platform's default green line color for bids and red line
    // color for asks.
    inputs.addRow(new ColorDescriptor(BID_COLOR_KEY, get("LBL_GRADIENT_COLORS"), defaults.getGreenLine(), true, false),
        new ColorDescriptor(ASK_COLOR_KEY, "", defaults.getRedLine(), true, false));
    // Row colors step from brighter().brighter() at level 1, through the plain line color at level
    // 3, to darker().darker() at level 5, giving a light-to-dark ramp across the five levels.
    inputs.addRow(new IntegerDescriptor(L1_KEY, get("LBL_LEVEL1"), 0, 0, 99999, 1),
      new ColorDescriptor(BID_COLOR1_KEY, "", defaults.getGreenLine().brighter().brighter(), true, false),
      new ColorDescriptor(ASK_COLOR1_KEY, "", defaults.getRedLine().brighter().brighter(), true, false),
      new BooleanDescriptor(L1_GRADIENT_KEY, get("LBL_GRADIENT"), false, false), 
      new BooleanDescriptor(L1_ENABLED_KEY, get("LBL_ENABLED"), true, false)
    );
    inputs.addRow(new IntegerDescriptor(L2_KEY, get("LBL_LEVEL2"), 100, 1, 99999, 1),
      new ColorDescriptor(BID_COLOR2_KEY, "", defaults.getGreenLine().brighter(), true, false),
      new ColorDescriptor(ASK_COLOR2_KEY, "", defaults.getRedLine().brighter(), true, false),
      new BooleanDescriptor(L2_GRADIENT_KEY, get("LBL_GRADIENT"), false, false),
      new BooleanDescriptor(L2_ENABLED_KEY, get("LBL_ENABLED"), true, false)
    );
    inputs.addRow(new IntegerDescriptor(L3_KEY, get("LBL_LEVEL3"), 200, 1, 99999, 1),
      new ColorDescriptor(BID_COLOR3_KEY, "", defaults.getGreenLine(), true, false),
      new ColorDescriptor(ASK_COLOR3_KEY, "", defaults.getRedLine(), true, false),
      new BooleanDescriptor(L3_GRADIENT_KEY, get("LBL_GRADIENT"), false, false),
      new BooleanDescriptor(L3_ENABLED_KEY, get("LBL_ENABLED"), true, false)
    );
    inputs.addRow(new IntegerDescriptor(L4_KEY, get("LBL_LEVEL4"), 400, 1, 99999, 1),
      new ColorDescriptor(BID_COLOR4_KEY, "", defaults.getGreenLine().darker(), true, false),
      new ColorDescriptor(ASK_COLOR4_KEY, "", defaults.getRedLine().darker(), true, false),
      new BooleanDescriptor(L4_GRADIENT_KEY, get("LBL_GRADIENT"), false, false),
      new BooleanDescriptor(L4_ENABLED_KEY, get("LBL_ENABLED"), true, false)
    );
    inputs.addRow(new IntegerDescriptor(L5_KEY, get("LBL_LEVEL5"), 800, 1, 99999, 1),
      new ColorDescriptor(BID_COLOR5_KEY, "", defaults.getGreenLine().darker().darker(), true, false),
      new ColorDescriptor(ASK_COLOR5_KEY, "", defaults.getRedLine().darker().darker(), true, false),
      new BooleanDescriptor(L5_GRADIENT_KEY, get("LBL_GRADIENT"), false, false),
      new BooleanDescriptor(L5_ENABLED_KEY, get("LBL_ENABLED"), true, false)
    );
    
    // Links each show-all or enabled checkbox to the controls it governs, so each level's value,
    // colors and gradient flag follow that level's own checkbox.
    sd.addDependency(new EnabledDependency(false, SHOW_ALL_KEY, MAX_LEVELS_KEY));    
    sd.addDependency(new EnabledDependency(MD_ENABLED_KEY, MD_QTY_KEY));    
    sd.addDependency(new EnabledDependency(L1_ENABLED_KEY, L1_GRADIENT_KEY, L1_KEY, BID_COLOR1_KEY, ASK_COLOR1_KEY));    
    sd.addDependency(new EnabledDependency(L2_ENABLED_KEY, L2_GRADIENT_KEY, L2_KEY, BID_COLOR2_KEY, ASK_COLOR2_KEY));    
    sd.addDependency(new EnabledDependency(L3_ENABLED_KEY, L3_GRADIENT_KEY, L3_KEY, BID_COLOR3_KEY, ASK_COLOR3_KEY));    
    sd.addDependency(new EnabledDependency(L4_ENABLED_KEY, L4_GRADIENT_KEY, L4_KEY, BID_COLOR4_KEY, ASK_COLOR4_KEY));    
    sd.addDependency(new EnabledDependency(L5_ENABLED_KEY, L5_GRADIENT_KEY, L5_KEY, BID_COLOR5_KEY, ASK_COLOR5_KEY));    

    createRD();
  }

  @Override
  public void clearState()
  {
    // Nulling loadedContext reopens the early return in calculateValues, so the next calculation
    // rebuilds the history from the instrument's DOM history.
    super.clearState();
    snapshotFigures.clear();
    figures.clear();
    loadedContext = null;
  }

  @Override
  public void onDataSeriesUpdated(DataContext ctx)
  {
    // Until a load has completed, updates take the default Study path. Afterward the study never
    // recalculates and only patches the newest bar.
    if (loadedContext == null)
    {
      super.onDataSeriesUpdated(ctx);
      return;
    }
    
    // lastSnapshot is set only by domListener, so nothing is added here before the first live
    // snapshot that passes its filters.
    if (lastSnapshot == null) return;
    DataSeries series = ctx.getDataSeries();
    int index = series.size() - 1;

    // make sure the latest bar has a snapshot figure
    synchronized(snapshotFigures)
    {
      // A newly appended bar gets a figure carrying the last live snapshot, so it shows depth
      // before the next DOM change. An existing figure is left alone here because domListener
      // refreshes it.
      if (snapshotFigures.get(index) != null) return;
      addSnapshot(index, lastSnapshot);
    }
  }

  /**
   * Registers a figure in three places: figures for age-ordered trimming, snapshotFigures for
   * lookup by bar index, and the chart through addFigure. Callers that already hold the lock
   * re-enter it, which Java monitors allow.
   */
  private void addSnapshot(int index, DOMSnapshot snapshot)
  {
    synchronized(snapshotFigures)
    {
      DepthBarFigure fig = new DepthBarFigure(this, index, snapshot);
      figures.add(fig);
      snapshotFigures.put(index, fig);
      addFigure(fig);
      // Trimming after each add keeps figures.size() at or below maxHistory whenever the limit is
      // enabled.
      trimHistory();
    }
  }
  
  /**
   * Set at the end of a load. A non-null value marks the study as loaded for calculateValues,
   * onDataSeriesUpdated and domListener.
   */
  private DataContext loadedContext;

  /**
   * Largest single ask or bid size seen in loaded or live snapshots. It only grows between loads,
   * and a load that starts with no figures restarts it at 0.
   */
  float maxSize;
  /**
   * Maps a bar index, autoboxed as Integer, to the figure drawn for that bar, so each index has at
   * most one figure.
   */
  Map snapshotFigures = new HashMap();
  /**
   * Holds the same figures in insertion order. Index 0 is the oldest and is the first to be
   * trimmed.
   */
  private List figures = new ArrayList();
  /**
   * Compared by identity in domListener to skip repeated snapshots.
   */
  private DOMSnapshot lastSnapshot = null;
  Color askColor, bidColor;
  Color level1AskColor, level1BidColor;
  Color level2AskColor, level2BidColor;
  Color level3AskColor, level3BidColor;
  Color level4AskColor, level4BidColor;
  Color level5AskColor, level5BidColor;
  
  int maxLevels;
  private int maxHistory;
  int mdQty, level1, level2, level3, level4, level5;
  boolean showAll, mdEnabled;
  private boolean maxEnabled;
  boolean extend, level1Gradient, level2Gradient, level3Gradient, level4Gradient, level5Gradient, level1Enabled,
    level2Enabled, level3Enabled, level4Enabled, level5Enabled;

  @Override
  protected void calculateValues(DataContext ctx)
  {
    Instrument inst = ctx.getInstrument();
    DataSeries series = ctx.getDataSeries();

    // SUPPRESS CHARTS FROM CALCULATING IF NO DATA IS PRESENT
    if ((series.size() ==  0) || calculating || loadedContext != null) return;

    // Settings are read only here, past the early return, so while loadedContext is set these
    // fields keep the values from the last load.
    Settings settings = getSettings();
    maxLevels = settings.getInteger(MAX_LEVELS_KEY);
    showAll = settings.is(SHOW_ALL_KEY);
    mdQty = settings.getInteger(MD_QTY_KEY);
    mdEnabled = settings.is(MD_ENABLED_KEY);
    maxHistory = settings.getInteger(MAX_HISTORY_KEY);
    maxEnabled = settings.is(MAX_ENABLED_KEY);
    extend = settings.is(EXTEND_KEY);
    askColor = settings.getColor(ASK_COLOR_KEY);
    bidColor = settings.getColor(BID_COLOR_KEY);

    // Levels 1, 2, 3 and 5 pass a fallback equal to their descriptor default, while level 4 is
    // read without one.
    level1 = settings.getInteger(L1_KEY, 0);
    level1Gradient = settings.is(L1_GRADIENT_KEY);
    level1Enabled = settings.is(L1_ENABLED_KEY);
    level1AskColor = settings.getColor(ASK_COLOR1_KEY);
    level1BidColor = settings.getColor(BID_COLOR1_KEY);

    level2 = settings.getInteger(L2_KEY, 100);
    level2Gradient = settings.is(L2_GRADIENT_KEY);
    level2Enabled = settings.is(L2_ENABLED_KEY);
    level2AskColor = settings.getColor(ASK_COLOR2_KEY);
    level2BidColor = settings.getColor(BID_COLOR2_KEY);

    level3 = settings.getInteger(L3_KEY, 200);
    level3Gradient = settings.is(L3_GRADIENT_KEY);
    level3Enabled = settings.is(L3_ENABLED_KEY);
    level3AskColor = settings.getColor(ASK_COLOR3_KEY);
    level3BidColor = settings.getColor(BID_COLOR3_KEY);

    level4 = settings.getInteger(L4_KEY);
    level4Gradient = settings.is(L4_GRADIENT_KEY);
    level4Enabled = settings.is(L4_ENABLED_KEY);
    level4AskColor = settings.getColor(ASK_COLOR4_KEY);
    level4BidColor = settings.getColor(BID_COLOR4_KEY);

    level5 = settings.getInteger(L5_KEY, 800);
    level5Gradient = settings.is(L5_GRADIENT_KEY);
    level5Enabled = settings.is(L5_ENABLED_KEY);
    level5AskColor = settings.getColor(ASK_COLOR5_KEY);
    level5BidColor = settings.getColor(BID_COLOR5_KEY);

    // Set before DOM history is touched, so a reentrant calculateValues returns at the guard and
    // domListener ignores updates. The finally block clears it even if the load throws.
    calculating = true;

    try
    {
      List history = inst.getDOMHistory();
      // hi is a cursor into history that persists across bars. dom also carries over, so a bar
      // with no newer snapshot reuses the previous bar's snapshot.
      int hi = 0, index = 0;
      DOMSnapshot dom = null;
      float maxSize = 0;
      // If figures already exist, the load resumes at the last complete bar and reuses the stored
      // maxSize. Otherwise it starts at bar 0 with maxSize 0.
      if (!snapshotFigures.isEmpty())
      {
        // resume from the last complete bar
        for(int i = series.size()-1; i >= 0; i--)
        {
          if (series.isComplete(i))
          {
            // This bar is itself skipped by the isComplete check below, so work resumes with the
            // bars after it.
            index = i;
            break;
          }
        }
        maxSize = this.maxSize;
      }
      for(; index < series.size(); index++)
      {
        // setComplete below marks each processed bar, so bars handled on an earlier pass are not
        // revisited.
        if (series.isComplete(index)) continue;
        // get the latest dom for this bar
        long time = series.getEndTime(index);
        // The scan relies on ascending snapshot times. It stops at the first snapshot later than
        // the bar end and leaves hi there. Example: with snapshots at 10, 20 and 30 and bar ends
        // at 15 and 25, bar 0 takes 10 and stops with hi = 1, then bar 1 starts at 20, takes it
        // and stops at 30 with hi = 2.
        for(int i = hi; i < history.size(); i++)
        {
          hi = i;
          DOMSnapshot snap = (DOMSnapshot)history.get(i);
          if (snap.getTime() > time) break;
          dom = snap;           
        }
        // Bars that end before the first snapshot get no figure.
        if (dom == null) continue;

        float[] sizes = dom.getAskSizes();
        for(float size : sizes) if (size > maxSize) maxSize = size;  
        sizes = dom.getBidSizes();
        for(float size : sizes) if (size > maxSize) maxSize = size;  
        
        // don't regenerate an existing figure
        DepthBarFigure fig = (DepthBarFigure)snapshotFigures.get(index);
        // An existing figure is reloaded in place instead of replaced, so it keeps its slot in
        // figures and its chart registration.
        if (fig == null) addSnapshot(index, dom);
        else fig.loadSnapshot(dom);
        series.setComplete(index);
      }
      // addSnapshot already trims after each add. This call also applies the maxHistory read in
      // this pass when no new figure was added.
      trimHistory();
      loadedContext = ctx;
      // The listener is registered only after the walk, and the calculating flag makes it ignore
      // updates until the finally block runs.
      inst.addListener(domListener);      
      // Publishes the local maximum so live updates keep growing it from this value.
      this.maxSize = maxSize;
    }
    finally
    {
      calculating = false;
    }
  }
  
  /**
   * Example: with maxHistory 500 and 503 figures, the three oldest are removed from figures, their
   * bar entries from snapshotFigures, and their figures from the chart. When maxEnabled is false
   * the history is unbounded.
   */
  private void trimHistory()
  {
    if (maxEnabled && figures.size() > maxHistory)
    {
      while(figures.size() > maxHistory)
      {
        DepthBarFigure f = (DepthBarFigure)figures.remove(0);
        snapshotFigures.remove(f.barIndex);
        removeFigure(f);
      }
    }
  }

  /**
   * Also checked by domListener, so live updates are dropped while a load is running.
   */
  private boolean calculating = false; // prevent reentry
  DrawContext drawContext;

  /**
   * Runs on each DOM change after loading. It reads loadedContext once into ctx so a concurrent
   * clearState cannot null it partway through the handler.
   */
  private DOMListener domListener = (DOM dom) -> {
      DataContext ctx = loadedContext;
      if (calculating || ctx == null) return;

      DataSeries series = ctx.getDataSeries();
      Instrument inst = series.getInstrument();
      // Updates outside trading hours are dropped, using the context's current time and RTH flag.
      if (!inst.isInsideTradingHours(ctx.getCurrentTime(), ctx.isRTH())) return;

      DOMSnapshot snapshot = inst.getLatestDOMHistory();
      // Getting the same object as last time means no new snapshot was recorded, so the update is
      // skipped.
      if (snapshot == lastSnapshot || snapshot == null) return;
      lastSnapshot = snapshot;

      // Grows the shared maxSize before the newest bar's figure is created or refreshed.
      float[] sizes = snapshot.getAskSizes();
      for(float size : sizes) if (size > maxSize) maxSize = size;  
      sizes = snapshot.getBidSizes();
      for(float size : sizes) if (size > maxSize) maxSize = size;  
      
      int index = series.size() - 1;
      synchronized(snapshotFigures)
      {
        DepthBarFigure fig = (DepthBarFigure)snapshotFigures.get(index);
        if (fig == null) addSnapshot(index, snapshot);
        else fig.loadSnapshot(snapshot);

        // Check if the prior bar has a figure
        --index;
        // After updating the newest bar, the handler checks the prior bar. If that bar already has
        // a figure there is no gap and nothing more is done.
        fig = (DepthBarFigure)snapshotFigures.get(index);
        if (fig != null) return;
        // Only backfill when more than one bar has a figure
        if (snapshotFigures.size() <= 1) return; 
        // Found an empty prior bar, apply the snapshot to it (at most 50 bars)
        int cnt = 0;
        // Fills backward from the prior bar with the current snapshot until it reaches a bar that
        // has a figure, or after 50 bars. Example: with figures at bars 10 and 14 and bars 11 to
        // 13 empty, an update at bar 14 adds bars 13, 12 and 11, then stops at bar 10.
        while(fig == null && cnt < 50)
        {
          addSnapshot(index, snapshot);
          --index;
          fig = (DepthBarFigure)snapshotFigures.get(index);
          cnt++;
        }
      }
    };
  }
