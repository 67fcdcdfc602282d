/*
 * Draws a chart-underlay heatmap of order-book depth over time. After clearState, calculateValues
 * turns the instrument's DOM history into one HeatmapColumn per bar, oldest first, then registers
 * domListener. From then on, each live snapshot either starts a new column or reloads the current
 * bar's column. onSettingsUpdated caches the settings and builds the 200-step gradient that
 * toColorIndex maps sizes onto. columns, the size sets and the scale fields are shared with the
 * listener and are changed under dataLock; a non-null activeContext marks that history has been
 * loaded.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PercentSliderDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

@StudyHeader(namespace="com.melsanex", id="ORDER_HEATMAP", rb="com.melsanex.platform.study.nls.strings", name="TITLE_ORDER_HEATMAP",
		label="LBL_ORDER_HEATMAP", desc="DESC_ORDER_HEATMAP", menu="MENU_VOLUME", overlay=true, studyOverlay=false,
		underlayByDefault=true, supportsBarUpdates=false)
public class OrderHeatmap extends com.melsanex.platform.sdk.study.Study
{
  // Settings
  int maxLevels, maxHistory, minDepthQty, alpha, minOrderSize, maxOrderSize, gradientSteps;
  int smoothRadius;
  double maxFilterRatio, minContrast, contrastRatio;
  boolean showAll, minDepthEnabled, extend, scaleVisible;
  boolean minSizeEnabled, maxSizeEnabled, showTooltip;
  PathInfo linePath;

  OrderBarsFigure heatmapFigure = new OrderBarsFigure(this);
  boolean loading = false;
  DataContext activeContext;
  List columns = new ArrayList();
  DOMSnapshot lastSnapshot = null;
  /**
   * Monitor shared by calculateValues, the DOM listener and HeatmapColumn.load for columns, both
   * size sets, the max sizes and the visible range.
   */
  String dataLock = CommonUtil.lockToken();
  float visibleMaxSize = 0f, globalMaxSize = 0f;
  /**
   * When both bounds are -1, no visible price range is known and HeatmapColumn.maxSizeInRange
   * skips its scan.
   */
  float visibleHighPrice = -1, visibleLowPrice = -1;

  float colorStep, cachedVisibleMaxSize = 0, cachedMaxSize = 0;
  Color[] gradientColors;
  /**
   * TreeSets keep each distinct size once, in ascending order; toColorIndex picks a percentile out
   * of allSizes by position.
   */
  Set visibleSizes = new TreeSet(), allSizes = new TreeSet();

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup levels = tab.addGroup("");
    // The keys registered here are the ones onSettingsUpdated reads; for example, mdQty and
    // mdEnabled become minDepthQty and minDepthEnabled.
    levels.addRow(new IntegerDescriptor("maxLevels", get("LBL_MAX_LEVELS"), 50, 1, 9999, 1),
        new BooleanDescriptor("showAll", get("LBL_SHOW_ALL"), false, false));
    levels.addRow(new IntegerDescriptor("mdQty", get("LBL_MIN_DEPTH_QTY"), 50, 1, 99999, 1),
        new BooleanDescriptor("mdEnabled", get("LBL_ENABLED"), false, false));
    // Heatmap
    levels.addRow(new IntegerDescriptor("maxHistory", get("LBL_MAX_HISTORY"), 2000, 1, 99999, 1),
        new BooleanDescriptor("maxEnabled", get("LBL_ENABLED"), true, false));
    levels.addRow(new ColorMapSetting("colorMap", get("LBL_COLOR_MAP")));
    levels.addRow(new PercentSliderDescriptor("contrastRatio", get("LBL_CONTRAST"), 0.0, 1.0, () -> {return Enums.Icon.CONTRAST.get();}));
    levels.addRow(new SliderDescriptor("smoothRadius", get("LBL_SMOOTHING"), 0, 0, 20));
    levels.addRow(new PercentSliderDescriptor("opacity", get("LBL_OPACITY"), 1.0, () -> {return Enums.Icon.OPACITY.get();}));
    levels.addRow(new PercentSliderDescriptor("contrast", get("LBL_MIN_ORDER_FILTER"), 0.0, () -> {return Enums.Icon.CONTRAST.get();}));
    levels.addRow(new IntegerDescriptor("minSize", get("LBL_MIN_ORDER_SIZE"), 50, 1, 9999999, 1),
        new BooleanDescriptor("minSizeEnabled", get("LBL_ENABLED"), false, false));
    levels.addRow(new PercentSliderDescriptor("maxFilter", get("LBL_MAX_ORDER_FILTER"), 0.7, 0.9));
    levels.addRow(new IntegerDescriptor("maxSize", get("LBL_MAX_ORDER_SIZE"), 1000, 1, 9999999, 1),
        new BooleanDescriptor("maxSizeEnabled", get("LBL_ENABLED"), false, false));
    levels.addRow(new PathDescriptor("lines", get("LBL_LINES"), defaults.getLineColor(), 1f, null, false, false, true));
    levels.addRow(new BooleanDescriptor("scaleVisible", get("LBL_SCALE_VISIBLE_ONLY"), false, false));
    levels.addRow(new BooleanDescriptor("extend", get("LBL_EXTEND_LATEST_FORWARD"), true, false));
    levels.addRow(new BooleanDescriptor("tooltip", get("LBL_SHOW_TOOLTIP"), false, false));

    sd.addDependency(new EnabledDependency(false, "showAll", "maxLevels"));
    sd.addDependency(new EnabledDependency("maxEnabled", "maxHistory"));
    sd.addDependency(new EnabledDependency("mdEnabled", "mdQty"));
    sd.addDependency(new EnabledDependency("minSizeEnabled", "minSize"));
    sd.addDependency(new EnabledDependency(false, "minSizeEnabled", "contrast"));
    sd.addDependency(new EnabledDependency("maxSizeEnabled", "maxSize"));
    sd.addDependency(new EnabledDependency(false, "maxSizeEnabled", "maxFilter"));

    sd.addQuickSettings("maxLevels", "showAll", "colorMap", "smoothRadius", "contrastRatio", "opacity", "minSize", "minSizeEnabled", "maxFilter", "maxSize", "maxSizeEnabled", "maxHistory", "maxEnabled", "lines", "scaleVisible", "extend", "tooltip");
    sd.addDisplaySettings("maxHistory", "colorMap", "smoothRadius", "contrastRatio", "opacity", "lines", "scaleVisible", "extend","maxFilter", "contrast", "maxSize", "maxSizeEnabled", "minSize", "minSizeEnabled","tooltip");

    sd.rowAlign("maxLevels", "showAll");
    sd.rowAlign("minSize", "minSizeEnabled");
    sd.rowAlign("maxSize", "maxSizeEnabled");
    sd.rowAlign("maxHistory", "maxEnabled");

    createRD();
  }

  @Override
  public void onSettingsUpdated(DataContext ctx)
  {
    final Settings settings = getSettings();
    maxLevels = settings.getInt("maxLevels");
    showAll = settings.is("showAll");
    minDepthQty = settings.getInt("mdQty");
    minDepthEnabled = settings.is("mdEnabled");

    minOrderSize = settings.getInt("minSize");
    minSizeEnabled = settings.is("minSizeEnabled");
    maxOrderSize = settings.getInt("maxSize");
    maxSizeEnabled = settings.is("maxSizeEnabled");
    maxFilterRatio = Util.round(settings.getDouble("maxFilter"), 0.01);
    minContrast = Util.round(settings.getDouble("contrast"), 0.01);
    contrastRatio = Util.round(settings.getDouble("contrastRatio"), 0.01);
    // With the history cap switched off, up to 5000 columns are kept.
    maxHistory = (settings.is("maxEnabled") ? settings.getInt("maxHistory") : 5000);
    scaleVisible = settings.is("scaleVisible");
    smoothRadius = settings.getInt("smoothRadius");
    extend = settings.is("extend");
    showTooltip = settings.is("tooltip");
    linePath = settings.getPath("lines");

    // Build the color gradient once from the configured color map
    List gColors = CommonUtil.toList(X11Colors.BLACK, X11Colors.BLUE, X11Colors.WHITE, X11Colors.YELLOW, X11Colors.RED);
    Object val = settings.get("colorMap");
    if (val instanceof ColorMap) gColors = ((ColorMap)val).getAWTColors();
    else if (!Util.isEmpty(val)) {
      try {
        gColors = new ColorMap(new JSONObject(val.toString())).getAWTColors();
      }
      catch (Exception e) { e.printStackTrace(); }
    }

    // Opacity in 0..1 becomes an 8-bit alpha; for example, 0.5 gives 127 after truncation.
    alpha = (int)(settings.getDouble("opacity", 1.0)*255);
    gradientSteps = 200;
    // Each color stop spans stepSize of the 0..1 range; with the five default stops, stepSize is
    // 0.25.
    double stepSize = 1.0/(gColors.size()-1);
    List colors = new ArrayList();
    for(int i = 0; i < gradientSteps; i++) {
      // Step i sits at v = i/200, so v runs from 0 to 0.995. For i = 30, v = 0.15, c1 = 0, c2 = 1
      // and ratio = 0.15/0.25 = 0.6, giving a color 60% of the way from the first stop to the
      // second. When v lands exactly on a stop, c1 equals c2 and that stop's color is used
      // unchanged.
      double v = (double)i/(double)gradientSteps;
      int c1 = (int)Math.floor(v/stepSize);
      int c2 = (int)Math.ceil(v/stepSize);
      if (c1 == c2) {
        Color c = (Color)gColors.get(c1);
        colors.add(UIUtil.rgba(c.getRed(), c.getGreen(), c.getBlue(), alpha));
      }
      else {
        Color color1 = (Color)gColors.get(c1), color2 = (Color)gColors.get(c2);
        double ratio = (v - c1 * stepSize) / stepSize;
        colors.add(UIUtil.rgba(
            color1.getRed() + (int) (ratio * (color2.getRed() - color1.getRed())),
            color1.getGreen() + (int) (ratio * (color2.getGreen() - color1.getGreen())),
            color1.getBlue() + (int) (ratio * (color2.getBlue() - color1.getBlue())), alpha));
      }
    }
    gradientColors = (Color[])colors.toArray(new Color[0]);
    // This is the gap between neighbouring gradient indices in percent terms, 1/199 for 200
    // colors, so a full-scale size lands on the last index.
    colorStep = 1f/(gradientColors.length-1);
  }

  @Override
  public void clearState() {
    super.clearState();
    synchronized(dataLock) {
      // With activeContext cleared, the next calculateValues rebuilds the columns from DOM
      // history.
      activeContext = null;
      allSizes.clear();
      visibleSizes.clear();
      columns.clear();
      visibleHighPrice = visibleLowPrice = -1;
      visibleMaxSize = globalMaxSize = 0;
    }
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    Instrument inst = ctx.getInstrument();
    DataSeries series = ctx.getDataSeries();
    // The figure is added on every pass, before the empty-series and loading checks.
    addFigure(heatmapFigure); // Underlay

    if (series.size() == 0) return;
    // Stops a second pass from starting while history is still being built.
    if (loading) return;

    if (activeContext == null) {
      try {
        loading = true;
        List snapshots = inst.getDOMHistory();
        if (Util.isEmpty(snapshots)) return;
        long firstHistory = ((DOMSnapshot)snapshots.get(0)).getTime();

        List history = new ArrayList();
        for(int index = series.size()-1; index >= 0; index--)
        {
          long startTime = series.getStartTime(index);
          long endTime = series.getEndTime(index);
          // Bars are walked from newest to oldest, so the walk stops at the first bar that ends
          // before the earliest snapshot.
          if (endTime < firstHistory) break;

          // Find the latest snapshot at or before the end of this bar
          DOMSnapshot firstSnap = null;
          // Snapshots later than this bar's end are removed, so the next, older bar starts its
          // scan at a snapshot no newer than its own end. The newest remaining snapshot is used
          // only if it lies inside the bar; otherwise the bar gets no column.
          for(int pos=snapshots.size()-1; pos >= 0; pos--) {
            DOMSnapshot snap = (DOMSnapshot)snapshots.get(pos);
            if (snap.getTime() > endTime) {
              snapshots.remove(pos);
              continue;
            }
            if (snap.getTime() >= startTime) firstSnap = snap;
            break;
          }
          // The cap check comes after the add, so up to maxHistory+1 columns are built.
          if (firstSnap != null) {
            history.add(new HeatmapColumn(this, startTime, firstSnap));
            // apply max history
            if (history.size() > maxHistory) break;
          }
        }
        // Columns were collected newest first. Reversing makes the list oldest first, so
        // addSnapshot appends at the newest end and the listener treats the last column as the
        // current one.
        Collections.reverse(history);
        synchronized(dataLock) {
          visibleHighPrice = visibleLowPrice = -1;
          allSizes.clear();
          visibleSizes.clear();
          visibleHighPrice = visibleLowPrice = -1;
          visibleMaxSize = globalMaxSize = 0;
          columns = history;
          // allSizes was just cleared, so it is refilled from the columns just installed.
          rebuildSizeIndex();
        }
      }
      finally {
        // This finally block also runs when the history is empty and the method returns early. The
        // context is then still marked active and the listener registered, but notifyRedraw is
        // skipped.
        activeContext = ctx;
        inst.addListener(domListener);
        loading = false;
      }
      notifyRedraw();
    }
  }



  /**
   * Rebuilds allSizes only from the columns still in the list, so sizes from trimmed columns drop
   * out.
   */
  void rebuildSizeIndex() {
    synchronized(dataLock) {
      allSizes.clear();
      for(Iterator i = columns.iterator(); i.hasNext();) {
        HeatmapColumn col = (HeatmapColumn)i.next();
        for(float f : col.sizes) 
          allSizes.add(f);
      }
    }
  }

  void addSnapshot(long startTime, DOMSnapshot snapshot) {
    synchronized(dataLock) {
      HeatmapColumn col = new HeatmapColumn(this, startTime, snapshot);
      columns.add(col);
      // Trimming is batched: nothing is removed until the list is 20 over the cap, then it is cut
      // back to maxHistory and the index is rebuilt once. With maxHistory 2000, the list grows to
      // 2020 and then drops to 2000.
      if (columns.size() < maxHistory+20) return;
      while(columns.size() > maxHistory) columns.remove(0);
      rebuildSizeIndex();
    }
  }

  /**
   * Maps an order size to a gradient index, or to -1 when the size is filtered out. The scale is
   * the visible or global max size, capped at maxOrderSize when that limit is on. When the limit
   * is off and maxFilterRatio is below 1, the scale comes from a cached value or a percentile of
   * the distinct sizes instead.
   */
  short toColorIndex(float inputSize) {
    if (minSizeEnabled && inputSize < minOrderSize) return -1;
    float maxSize = (scaleVisible ? visibleMaxSize : globalMaxSize);
    if (maxSizeEnabled) {
      if (maxSize > maxOrderSize) maxSize = maxOrderSize;
    }
    else if (maxFilterRatio < 1) {
      if (scaleVisible) { if (cachedVisibleMaxSize > 0) maxSize = cachedVisibleMaxSize; }
      else if (cachedMaxSize > 0) maxSize = cachedMaxSize;
      else if (allSizes.size() > 0) {
        // Picks a percentile among the distinct sizes; for example, 10 sizes and a ratio of 0.7
        // give pos 6, the seventh smallest. The result goes into cachedMaxSize and is reused while
        // it stays positive.
        int pos = (int)Math.round(allSizes.size()*maxFilterRatio)-1;
        if (pos < 0) pos = 0;
        if (pos < allSizes.size()) {
          Float sizes[] = (Float[])allSizes.toArray(new Float[0]);
          maxSize = cachedMaxSize = sizes[pos];
        }
      }
    }

    float percent = inputSize / maxSize;
    // The minimum-contrast filter applies only while the absolute minimum-size filter is off, and
    // only from 1% upward.
    if (!minSizeEnabled && minContrast >= 0.01 && percent < minContrast) return -1;
    if (percent <= 0) return 0;
    if (percent > 1) percent = 1;
    // With colorStep 1/199, a percent of 0.25 gives round(49.75) = 50; since percent is clamped to
    // 1, the index never exceeds 199.
    return (short)Math.round(percent/colorStep);
  }

  /**
   * Runs on DOM updates. It ignores an update until history has loaded, when the time is outside
   * trading hours, or when the latest snapshot is the same object as last time.
   */
  DOMListener domListener = (DOM dom) -> {
    DataContext ctx = activeContext;
    if (ctx == null) return;
    DataSeries series = ctx.getDataSeries();
    Instrument inst = series.getInstrument();

    // check trading hours
    if (!inst.isInsideTradingHours(ctx.getCurrentTime(), ctx.isRTH())) return;
    DOMSnapshot snapshot = inst.getLatestDOMHistory();
    if (snapshot == lastSnapshot || snapshot == null) return;
    lastSnapshot = snapshot;
    synchronized(dataLock) {
      long startTime = series.getStartTime();
      HeatmapColumn latest = (columns.isEmpty() ? null : (HeatmapColumn)columns.getLast());
      // A snapshot belonging to a new bar start appends a column, and addSnapshot re-enters the
      // same monitor.
      if (latest == null || latest.startTime != startTime) addSnapshot(startTime, snapshot);
      else {
        // Reloading in place keeps one column per bar, showing the latest book seen during that
        // bar.
        latest.load(snapshot);
        // reset the color buffers of the previous column
        if (columns.size() > 1) ((HeatmapColumn)columns.get(columns.size()-2)).allocateColors();
      }
    }
  };
}
