/*
 * Builds an order-book heatmap over a price chart. The first calculateValues backfills columns
 * from the instrument's DOM history, one per bar that has a snapshot inside it, then registers a
 * listener that reloads the newest column or appends one as fresh snapshots arrive. Changes to the
 * column list and size sets happen while holding lock, since backfill, the listener and clearState
 * all touch them. onSettingsUpdated copies settings into fields and precomputes a color gradient,
 * and toColorIndex maps an order size onto that gradient or hides it.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PercentSliderDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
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

@StudyHeader(
    namespace="com.melsanex",
    id="ORDER_HEATMAP",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_ORDER_HEATMAP",
    label="LBL_ORDER_HEATMAP",
    desc="DESC_ORDER_HEATMAP",
    menu="MENU_VOLUME",
    overlay=true,
    studyOverlay=false,
    underlayByDefault=true,
    supportsBarUpdates=false)
public class OrderHeatmapStudy extends Study
{
  HeatmapFigure2 heatmapFigure = new HeatmapFigure2(this);
  /**
   * building blocks reentry during a backfill, and a non-null dataContext marks the backfill as
   * done until clearState resets it.
   */
  boolean building = false;
  DataContext dataContext;
  List<HeatmapColumn> columns = new ArrayList();
  DOMSnapshot lastSnapshot = null;
  String lock = Util.newGUID();
  float visibleMaxSize = 0, overallMaxSize = 0;
  float visibleSizeCache = -1, overallSizeCache = -1;
  /**
   * colorStep is the share of the 0 to 1 range taken by one gradient entry; a percentile size of
   * zero means toColorIndex has none to use yet.
   */
  float colorStep, visiblePercentileSize = 0, overallPercentileSize = 0;
  Color[] gradient;

  // These track size levels that are currently in the set
  Set visibleSizes = new TreeSet();
  /**
   * Sorted sets of distinct sizes, so equal sizes count once when toColorIndex picks a percentile.
   */
  Set allSizes = new TreeSet();

  // Settings
  int maxLevels, maxHistory, minDepthQty, alpha, minSize, maxSize, gradientSteps, smoothRadius;
  PathInfo linePath;
  double maxFilter, contrast;
  boolean showAll, minDepthEnabled, extend, scaleVisible, minSizeEnabled, maxSizeEnabled;

  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();

    SettingGroup grp = sd.addTab(get("TAB_GENERAL")).addGroup("");
    grp.addRow(new IntegerDescriptor("maxLevels", get("LBL_MAX_LEVELS"), 50, 1, 9999, 1),
               new BooleanDescriptor("showAll", get("LBL_SHOW_ALL"), false, false));
    grp.addRow(new IntegerDescriptor("mdQty", get("LBL_MIN_DEPTH_QTY"), 50, 1, 99999, 1),
               new BooleanDescriptor("mdEnabled", get("LBL_ENABLED"), false, false));
    grp.addRow(new IntegerDescriptor("maxHistory", get("LBL_MAX_HISTORY"), 1000, 1, 99999, 1),
               new BooleanDescriptor("maxEnabled", get("LBL_ENABLED"), true, false));

    grp.addRow(new ColorMapSettingDescriptor("colorMap", get("LBL_COLOR_MAP"), new ColorMap(X11Colors.BLACK, X11Colors.BLUE, X11Colors.WHITE, X11Colors.YELLOW, X11Colors.RED)));
    grp.addRow(new SliderDescriptor("smoothRadius", get("LBL_SMOOTHING"), 0, 0, 20));
    grp.addRow(new PercentSliderDescriptor("opacity", get("LBL_OPACITY"), 1.0, () -> Icon.OPACITY.get()));

    grp.addRow(new PercentSliderDescriptor("contrast", get("LBL_MIN_ORDER_FILTER"), .5, () -> Icon.CONTRAST.get()));
    grp.addRow(new IntegerDescriptor("minSize", get("LBL_MIN_ORDER_SIZE"), 50, 1, 9999999, 1),
               new BooleanDescriptor("minSizeEnabled", get("LBL_ENABLED"), false, false));
    grp.addRow(new PercentSliderDescriptor("maxFilter", get("LBL_MAX_ORDER_FILTER"), .7, .8));
    grp.addRow(new IntegerDescriptor("maxSize", get("LBL_MAX_ORDER_SIZE"), 1000, 1, 9999999, 1),
               new BooleanDescriptor("maxSizeEnabled", get("LBL_ENABLED"), false, false));

    grp.addRow(new PathDescriptor("lines", get("LBL_LINES"), defaults.getLineColor(), 1.0f, null, false, false, true));
    grp.addRow(new BooleanDescriptor("scaleVisible", get("LBL_SCALE_VISIBLE_ONLY"), false, false));
    grp.addRow(new BooleanDescriptor("extend", get("LBL_EXTEND_LATEST_FORWARD"), true, false));

    // toColorIndex ignores contrast while minSizeEnabled is set and maxFilter while maxSizeEnabled
    // is set, so those pairs are tied to the same checkboxes here.
    sd.addDependency(new EnabledDependency(false, "showAll", new String[] {"maxLevels"}));
    sd.addDependency(new EnabledDependency("maxEnabled", "maxHistory"));
    sd.addDependency(new EnabledDependency("mdEnabled", "mdQty"));
    sd.addDependency(new EnabledDependency("minSizeEnabled", "minSize"));
    sd.addDependency(new EnabledDependency(false, "minSizeEnabled", "contrast"));
    sd.addDependency(new EnabledDependency("maxSizeEnabled", "maxSize"));
    sd.addDependency(new EnabledDependency(false, "maxSizeEnabled", "maxFilter"));

    sd.addQuickSettings("maxLevels", "showAll", "colorMap", "smoothRadius", "opacity",
                        "contrast", "minSize", "minSizeEnabled", "maxFilter", "maxSize", "maxSizeEnabled",
                        "lines", "scaleVisible", "extend");

    sd.addDisplaySettings("maxHistory", "colorMap", "smoothRadius", "opacity", "lines", "scaleVisible",
                          "extend", "maxFilter", "contrast", "maxSize", "maxSizeEnabled", "minSize", "minSizeEnabled");

    sd.rowAlign("maxLevels", "showAll");
    sd.rowAlign("minSize", "minSizeEnabled");
    sd.rowAlign("maxSize", "maxSizeEnabled");

    createRD();
  }

  /** Called when settings are updated to notify the study. */
  public void onSettingsUpdated(DataContext ctx)
  {
    Settings s = getSettings();
    maxLevels = s.getInt("maxLevels");
    showAll = s.is("showAll");
    minDepthQty = s.getInt("mdQty");
    minDepthEnabled = s.is("mdEnabled");
    minSize = s.getInt("minSize");
    minSizeEnabled = s.is("minSizeEnabled");
    maxSize = s.getInt("maxSize");
    maxSizeEnabled = s.is("maxSizeEnabled");
    maxFilter = com.melsanex.platform.sdk.common.Util.round(s.getDouble("maxFilter"), .01);
    contrast = com.melsanex.platform.sdk.common.Util.round(s.getDouble("contrast"), .01);
    // With the limit switched off, history still stops at 5000 columns.
    maxHistory = (s.is("maxEnabled") ? s.getInt("maxHistory") : 5000);
    scaleVisible = s.is("scaleVisible");
    smoothRadius = s.getInt("smoothRadius");
    extend = s.is("extend");
    linePath = s.getPath("lines");

    // The stored map may be a ColorMap or its JSON text; unreadable text keeps these five defaults
    // after the stack trace is printed.
    List colors = Util.list(X11Colors.BLACK, X11Colors.BLUE, X11Colors.WHITE, X11Colors.YELLOW, X11Colors.RED);
    Object val = s.get("colorMap");
    if (val instanceof ColorMap)
      colors = ((ColorMap)val).getAWTColors();
    else if (!com.melsanex.platform.sdk.common.Util.isEmpty(val)) {
      try {
        colors = (new ColorMap(new JSONObject(val.toString()))).getAWTColors();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Opacity from 0 to 1 becomes an alpha from 0 to 255, so 0.5 gives 127.
    alpha = (int)(s.getDouble("opacity", 1.0) * 255);

    // Entries blend linearly between neighbouring stops: with five colors step is 0.25, and entry
    // 30 has ratio 0.15, so col1 0, col2 1 and rem 0.6, sixty percent of the way from the first
    // color to the second. Ratio stays below 1, so the last entry falls just short of the final
    // color.
    gradientSteps = 200;
    double step = 1.0 / (colors.size() - 1);
    List gradColors = new ArrayList();
    for (int i = 0; i < gradientSteps; i++) {
      double ratio = (double)i / gradientSteps;
      int col1 = (int)Math.floor(ratio / step);
      int col2 = (int)Math.ceil(ratio / step);
      // On an exact stop both indexes agree and that color is used unblended; with a single color
      // step is infinite, so every entry is that color.
      if (col1 == col2) {
        Color c = (Color)colors.get(col1);
        gradColors.add(UIUtil.rgba(c.getRed(), c.getGreen(), c.getBlue(), alpha));
        continue;
      }
      Color c1 = (Color)colors.get(col1);
      Color c2 = (Color)colors.get(col2);
      double rem = (ratio - col1 * step) / step;
      int w2 = (int)(rem * (c2.getRed() - c1.getRed()));
      int w3 = (int)(rem * (c2.getGreen() - c1.getGreen()));
      int w4 = (int)(rem * (c2.getBlue() - c1.getBlue()));
      gradColors.add(UIUtil.rgba(c1.getRed() + w2, c1.getGreen() + w3, c1.getBlue() + w4, alpha));
    }
    gradient = (Color[])gradColors.toArray(new Color[0]);
    // With 200 entries colorStep is 1/199, so dividing a 0 to 1 fraction by it and rounding yields
    // an index from 0 to 199.
    colorStep = 1.0f / (gradient.length - 1);
  }

  public void clearState()
  {
    super.clearState();
    synchronized (lock) {
      dataContext = null;
      allSizes.clear();
      visibleSizes.clear();
      columns.clear();
      overallSizeCache = visibleSizeCache = -1;
      overallMaxSize = visibleMaxSize = 0;
    }
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    Instrument instr = ctx.getInstrument();
    DataSeries series = ctx.getDataSeries();
    // The figure is added on each pass, while the backfill below runs only once.
    addFigure(heatmapFigure);
    if (series.size() == 0 || building || dataContext != null) return;
    building = true;
    try {
      List domHistory = instr.getDOMHistory();
      if (com.melsanex.platform.sdk.common.Util.isEmpty(domHistory)) return;
      long firstTime = ((DOMSnapshot)domHistory.get(0)).getTime();
      List cols = new ArrayList();  // build in reverse order
      for (int i = series.size()-1; i >= 0; i--) {
        long st = series.getStartTime(i);
        long et = series.getEndTime(i);
        // Stop when there is no data past the first time
        if (et < firstTime) break;

        DOMSnapshot tmp = null;
        // Snapshots after this bar's end are removed from the history list, so the next, older bar
        // starts at its own end; the first remaining snapshot is used only if it is not before the
        // bar's start. For a bar from second 60 to 120 with snapshots at 70, 110 and 130, the one
        // at 130 is removed and 110 is chosen.
        for (int j = domHistory.size()-1; j >= 0; j--) {
          DOMSnapshot ss = (DOMSnapshot)domHistory.get(j);
          // Remove if after the end time
          if (ss.getTime() > et) {
            domHistory.remove(j);
            continue;
          }
          if (ss.getTime() >= st) tmp = ss;
          break;
        }
        if (tmp != null) {
          cols.add(new HeatmapColumn(this, st, tmp));
          // Check for reached max history
          if (cols.size() > maxHistory) break;
        }
      }
      // Reversed so columns run oldest first and the listener's last column is the newest.
      Collections.reverse(cols);
      synchronized (lock) {
        overallSizeCache = visibleSizeCache = -1;
        allSizes.clear();
        visibleSizes.clear();
        overallSizeCache = visibleSizeCache = -1;
        overallMaxSize = visibleMaxSize = 0;
        columns = cols;
        rebuildSizes();
      }
    }
    finally {
      // Even when an empty history returns early, the context and listener are set, so live
      // snapshots still build columns and no second backfill is tried.
      dataContext = ctx;
      instr.addListener(domListener);
      building = false;
    }
    notifyRedraw();
  }

  DOMListener domListener = (dom) -> {
    DataContext ctx = dataContext;
    if (ctx == null) return;
    DataSeries series = ctx.getDataSeries();
    Instrument instr = series.getInstrument();
    if (!instr.isInsideTradingHours(ctx.getCurrentTime(), ctx.isRTH())) return;
    DOMSnapshot ss = instr.getLatestDOMHistory();
    if (ss == lastSnapshot || ss == null) return;
    lastSnapshot = ss;
    synchronized (lock) {
      long st = series.getStartTime();
      HeatmapColumn last = (columns.isEmpty() ? null : columns.getLast());
      // A snapshot in the current bar reloads the last column, and the links of the column before
      // (which point into the last one) are reset to be worked out again; a new bar starts a new
      // column.
      if (last != null && last.time == st) {
        last.loadSnapshot(ss);
        if (columns.size() > 1) columns.get(columns.size()-2).allocateLinks();
      }
      else
        addSnapshot(st, ss);
    }
  };

  /**
   * Collects every size of every column; visibleSizes is left as it is.
   */
  void rebuildSizes() {
    synchronized (lock) {
      allSizes.clear();
      for (Iterator iter = columns.iterator(); iter.hasNext();) {
        HeatmapColumn col = (HeatmapColumn)iter.next();
        for (float s : col.sizes)
          allSizes.add(s);
      }
    }
  }

  void addSnapshot(long time, DOMSnapshot ss) {
    synchronized (lock) {
      HeatmapColumn col = new HeatmapColumn(this, time, ss);
      columns.add(col);
      // Old columns are trimmed only when the list reaches maxHistory plus 20, then cut back to
      // maxHistory: with 1000, the column that brings the list to 1020 drops the oldest 20.
      // Between trims allSizes is not extended with new columns' sizes.
      if (columns.size() < maxHistory + 20) return;
      while (columns.size() > maxHistory)
        columns.remove(0);
      rebuildSizes();
    }
  }

  /**
   * Returns -1 for a size that should not be drawn, otherwise an index into gradient.
   */
  short toColorIndex(float size) {
    if (minSizeEnabled && size < minSize) return -1;
    // Calculate percentile

    float maxSize = (scaleVisible ? visibleMaxSize : overallMaxSize);
    if (maxSizeEnabled) {
      if (maxSize > this.maxSize) maxSize = this.maxSize;
    }
    else if (maxFilter < 1) {
      if (scaleVisible) {
        if (visiblePercentileSize > 0)
          maxSize = visiblePercentileSize;
      }
      else {
        if (overallPercentileSize > 0)
          maxSize = overallPercentileSize;
        else if (allSizes.size() > 0) {
          // With 10 distinct sizes and maxFilter 0.7, i is 6, the seventh smallest; the result is
          // kept in overallPercentileSize and reused while it stays positive.
          int i = (int)Math.round(allSizes.size() * maxFilter) - 1;
          if (i < 0) i = 0;
          if (i < allSizes.size()) {
            Float[] sizes = (Float[])allSizes.toArray(new Float[0]);
            maxSize = overallPercentileSize = sizes[i];
          }
        }
      }
    }

    // Against a cap of 200, a 150-lot order gives 0.75 and index round(149.25) = 149; a 50-lot
    // order gives 0.25 and is hidden when contrast is 0.5; anything above the cap takes the last
    // color.
    float contrastSize = size / maxSize;
    // A contrast below 0.01 turns this filter off, and a fixed minimum size takes its place.
    if (!minSizeEnabled && contrast >= .01 && contrastSize < contrast) return -1;
    if (contrastSize <= 0)
      return 0;
    else if (contrastSize > 1)
      contrastSize = 1;
    return (short)Math.round(contrastSize / colorStep);
  }
}
