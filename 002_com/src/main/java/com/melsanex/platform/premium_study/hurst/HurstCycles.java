/*
 * Computes and draws a Hurst cycle analysis over a chart's price series. It picks the longest
 * cycle of the selected model that fits four times into the analysed span, chains swing-point
 * troughs or peaks at that cycle's spacing, then fills each lower cycle level between and after
 * those markers. The search runs findBestChain, findBestChainOfLength, enumerateChains,
 * findValidCombinations2 and cartesianProduct, and recurses one level down through buildChain
 * until cycles are shorter than a bar. Results become marker, projection and optional overlay
 * figures, with activeCycles and boundsCache shared with computeRowY. User pins stored through
 * PinMap anchor the top-level search, and dragging and menu items rewrite pins or the per-cycle
 * JSON overlay settings.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SwingPoint;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.menu.Menu;
import com.melsanex.platform.sdk.common.menu.MenuDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuItem;
import com.melsanex.platform.sdk.common.menu.MenuSeparator;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Overlay study whose settings are copied into fields by onSettingsUpdated and whose figures are
 * cleared and rebuilt on each calculateValues call; the drag and menu handlers only change stored
 * pins or settings.
 */
@StudyHeader(namespace="com.melsanex", id="HURST_CYCLES", rb="com.melsanex.platform.premium_study.nls.strings", name="TITLE_HURST_CYCLES",
    overlay=true, desc="DESC_HURST_CYCLES", menu="MENU_OVERLAY")
public class HurstCycles extends Study
{
  /**
   * Setting keys; the four overlay keys (semi circles, sine waves, VTLs, FLDs) hold JSON text with
   * an optional showAll flag and a show object mapping cycle names to true, read by buildMenu and
   * isShown.
   */
  static final String CYCLE_TYPE_KEY = "cycleType";
  static final String START_TIME_KEY = "startTime";
  static final String USE_START_TIME_KEY = "useStartTime";
  static final String MIN_BARS_KEY = "minBars";
  static final String ALL_AVAILABLE_KEY = "allAvailable";
  static final String SEMI_CIRCLES_KEY = "semiCircles";
  static final String SINE_WAVES_KEY = "sineWaves";
  static final String VTLS_KEY = "vtls";
  static final String FLDS_KEY = "flds";
  static final String MIN_TOLERANCE_KEY = "minTolerance";
  static final String MAX_TOLERANCE_KEY = "maxTolerance";
  static final String CYCLE_MODEL_KEY = "cycleModel";
  static final String PINS_KEY = "pins";

  /**
   * Search counters, static and so shared by every instance; reset at the start of each
   * calculateValues and otherwise only incremented by the search methods.
   */
  static int partitionCalls=0, zoneSearchCalls=0, chainCalls=0;

  /**
   * Cycles owning at least one marker of the last computed chain, rebuilt and sorted in
   * calculateValues; computeRowY stacks rows upward from element 0 via getHigher, and onMenu and
   * the promotion step treat the last element as the top level.
   */
  List<CycleComponent> activeCycles = new ArrayList<>();
  /**
   * True when the cycle type setting is TROUGHS; calcSwingPoints receives its negation, and it
   * decides whether label rows sit at the bottom or top of the chart.
   */
  boolean troughs = true;

  /**
   * Copies of the settings refreshed by onSettingsUpdated; minTolerance and maxTolerance are
   * percentages consumed by minDistance and maxDistance.
   */
  String cycleType;
  long startTime;
  boolean useStartTime, allAvailable;
  int minBars, minTolerance, maxTolerance;
  FontInfo labelFont;
  TextStyle labelStyle;

  static Rectangle2D createRectangle(double x, double y, double width, double height) {
    return new Rectangle2D.Double(x, y, width, height);
  }

  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup group = tab.addGroup("");
    var options = new ArrayList();
    options.add(new NVP(get("LBL_PEAKS"), "PEAKS"));
    options.add(new NVP(get("LBL_TROUGHS"), "TROUGHS"));
    // Defaults to troughs; the stored value is the NVP value string, compared in calculateValues.
    group.addRow(new DiscreteDescriptor(CYCLE_TYPE_KEY, get("LBL_CYCLE_TYPE"), "TROUGHS", options));

    // one year (365.25 days) back
    var dt = new DateTimeDescriptor(START_TIME_KEY, get("LBL_START_TIME"), defaults.getCurrentTime()-31557600000L, false);
    dt.setSupportsDisable(false);
    group.addRow(dt, new BooleanDescriptor(USE_START_TIME_KEY, get("LBL_USE_DATE"), false, false));

    var allAvailable = new BooleanDescriptor(ALL_AVAILABLE_KEY, get("LBL_USE_ALL_AVAILABLE_DATA"), false, false);
    allAvailable.setGridWidth(2);
    // Minimum bar count defaults to 180 within 100 to 9999; getMinBars turns it into a shortfall.
    group.addRow(new IntegerDescriptor(MIN_BARS_KEY, get("LBL_MIN_BARS"), 180, 100, 9999, 1), allAvailable);
    // Both tolerances are percentages from 5 to 50, default 30, that widen a cycle's nominal
    // length into the allowed gap between consecutive markers.
    group.addRow(new IntegerDescriptor(MIN_TOLERANCE_KEY, get("LBL_MIN_TOLERANCE"), 30, 5, 50, 1));
    group.addRow(new IntegerDescriptor(MAX_TOLERANCE_KEY, get("LBL_MAX_TOLERANCE"), 30, 5, 50, 1));
    // The selected model name is resolved by CycleModel.findModel in calculateValues.
    group.addRow(new CycleModelSetting(CYCLE_MODEL_KEY, get("LBL_CYCLE_MODEL")));

    // Each of these descriptors stores JSON options under its key and is tied to the cycle model
    // setting.
    group.addRow(new CycleOptionsDescriptor(SEMI_CIRCLES_KEY, get("LBL_SHOW_SEMI_CIRCLES"), CYCLE_MODEL_KEY, get("TITLE_SEMI_CIRCLE_OPTIONS")));
    group.addRow(new CycleOptionsDescriptor(SINE_WAVES_KEY, get("LBL_SHOW_SINE_WAVES"), CYCLE_MODEL_KEY, get("TITLE_SINE_WAVE_OPTIONS")));
    group.addRow(new CycleOptionsDescriptor(VTLS_KEY, get("LBL_VTLS"), CYCLE_MODEL_KEY, get("TITLE_VTL_OPTIONS")));
    group.addRow(new CycleOptionsDescriptor(FLDS_KEY, get("LBL_FLDS"), CYCLE_MODEL_KEY, get("TITLE_FLD_OPTIONS")));

    // Stored under the key font and turned into labelStyle by onSettingsUpdated.
    var fsd = new FontDescriptor("font", get("LBL_LABEL_FONT"), defaults.getFont().deriveFont(11), null, false, true, true);
    fsd.setGridWidth(4);
    group.addRow(fsd);

    // Minimum bars is editable only while all-available is off, the start time only while use-date
    // is on, and both minimum bars and all-available are disabled while use-date is on.
    sd.addDependency(new EnabledDependency(false, ALL_AVAILABLE_KEY, new String[]{MIN_BARS_KEY})); // enabled if false
    sd.addDependency(new EnabledDependency(USE_START_TIME_KEY, new String[]{START_TIME_KEY}));
    sd.addDependency(new EnabledDependency(false, USE_START_TIME_KEY, new String[]{MIN_BARS_KEY, ALL_AVAILABLE_KEY})); // enabled if false

    var rd = createRD();
    // The study label shows the chosen cycle type.
    rd.setLabelSettings(CYCLE_TYPE_KEY);
  }

  @Override
  public void onSettingsUpdated(DataContext ctx)
  {
    Settings settings = getSettings();
    cycleType = settings.getString(CYCLE_TYPE_KEY);
    startTime = settings.getLong(START_TIME_KEY);
    useStartTime = settings.is(USE_START_TIME_KEY);
    allAvailable = settings.is(ALL_AVAILABLE_KEY);
    minBars = settings.getInt(MIN_BARS_KEY);

    minTolerance = settings.getInt(MIN_TOLERANCE_KEY);
    maxTolerance = settings.getInt(MAX_TOLERANCE_KEY);

    labelFont = settings.getFont("font");
    labelStyle = new TextStyle(labelFont.getFont(), labelFont.getColor(), labelFont.getBgColor());
  }

  /**
   * Returns how many more bars are needed to reach the minBars setting, never negative; the local
   * minBars is the loaded count after the start index, this.minBars the setting. Example: setting
   * 180 with 150 bars from start index 0 counts 149 and returns 31.
   */
  public int getMinBars(DataContext ctx) 
  {
    var series = ctx.getDataSeries();
    int minBars = series.size()-series.getStartIndex()-1;
    int minBarsNeeded = this.minBars-minBars;
    return minBarsNeeded < 0 ? 0 : minBarsNeeded;
  }
  
  @Override
  public Long getMinStartTime()
  {
    // Without a fixed start date, returns Long.MIN_VALUE when all data is wanted and null
    // otherwise; with one, returns the configured start time.
    if (!useStartTime) return allAvailable ? Long.MIN_VALUE : null;
    return startTime;
  }

  @Override
  public void onResize(ResizePoint rp, DrawContext ctx)
  {
    // The cast holds because the only resize points this study adds are MarkerResizePoints for
    // top-level markers.
    var marker = (MarkerResizePoint)rp;
    // Marks the marker as being dragged; onEndResize clears the flag.
    marker.resizing = true;
    var cycle = marker.getPivot().getCycle();
    // Pin times of the dragged marker's cycle, minus the marker's own time, are the positions it
    // must keep clear of; with no other pins the drag is left unconstrained.
    var times = new PinMap(this, getSettings()).getPinTimes(cycle, ctx.getDataContext().getDataSeries());
    times.remove(Long.valueOf(marker.getPivot().getTime()));
    if (Util.isEmpty(times)) return;

    double x = rp.getGraphLocation().getX();
    double y = rp.getGraphLocation().getY();
    long time = ctx.translate2Time(x);

    // keep the dragged marker at least the minimum cycle distance away from the other pins
    long minDist = minDistance(cycle);
    for(var pinTime : times) {
      long diff = time - pinTime;
      if (Math.abs(diff) >= minDist) continue;
      // A marker at or left of the pin is pushed to pinTime-minDist, otherwise to pinTime+minDist,
      // and only the first conflicting pin is handled. Example: minDist 7 days, pin at day 20,
      // drag to day 18 moves x to day 13.
      if (diff <= 0)
        x = ctx.translateTimeD(pinTime - minDist);
      else
        x = ctx.translateTimeD(pinTime + minDist);
      rp.setGraphLocation(new Point2D.Double(x, y));
      break;
    }
  }

  @Override
  public void onEndResize(ResizePoint rp, DrawContext ctx)
  {
    var marker = (MarkerResizePoint)rp;
    Pivot pivot = marker.getPivot();
    BarSize barSize = ctx.getDataContext().getDataSeries().getBarSize();
    var map = new PinMap(this, getSettings());
    // The old pin is removed using the time the pivot had before the drag.
    map.removePin(pivot.getCycle(),
        pivot.getTime(),
        ctx.getDataContext().getDataSeries().getBarSize());

    long time = ctx.translate2Time(rp.getGraphLocation().getX());
    marker.resizing = false;
    // Shifts the dropped time by half a bar before findIndex; bar sizes reporting no fixed length
    // (zero or less) are not shifted.
    if (barSize.getSizeMillis() > 0) time += (barSize.getSizeMillis()/2);
    int index = ctx.getDataContext().getDataSeries().findIndex(time);

    // The new pin takes the bar's start time and its low price whatever the cycle type, and save
    // persists the whole map.
    map.addPin(pivot.getCycle(),
        ctx.getDataContext().getDataSeries().getStartTime(index),
        ctx.getDataContext().getDataSeries().getLow(index),
        ctx.getDataContext().getDataSeries().getBarSize());
    map.save();
  }

  @Override
  public MenuDescriptor onMenu(String id, Point p0, DrawContext ctx) 
  {
    var menus = new ArrayList();
    menus.add(new MenuSeparator());
    var map = new PinMap(this, getSettings());
    // Pin items appear only when some pin exists. The figure loop stops at the first marker figure
    // under the click, and unpin is offered only for a pinned marker of the last active cycle.
    if (!map.isEmpty()) {
      for(Figure f : getFigures()) {
        if (!f.contains(p0.getX(), p0.getY(), null) || !(f instanceof MarkerFigure)) continue;
        var pivot = ((MarkerFigure)f).getPivot();
        if (pivot.isPinned() && pivot.getCycle() == activeCycles.get(activeCycles.size()-1)) 
          menus.add(new MenuItem(get("LBL_UNPIN_MARKER"), () -> { 
            map.removePin(pivot.getCycle(), pivot.getTime(), ctx.getDataContext().getDataSeries().getBarSize());
            map.save();
          }));
        break;
      }
      menus.add(new MenuItem(get("LBL_CLEAR_PINNED_MARKERS"), () -> { 
        map.clearAll();
        map.save();
      }));
    }

    // One submenu per overlay type, each filled by buildMenu from that key's JSON setting.
    var subsub = new Menu(get("LBL_SEMI_CIRCLES"));
    menus.add(subsub);
    buildMenu(subsub, SEMI_CIRCLES_KEY);

    subsub = new Menu(get("LBL_SINE_WAVES"));
    menus.add(subsub);
    buildMenu(subsub, SINE_WAVES_KEY);

    subsub = new Menu(get("LBL_VTLS"));
    menus.add(subsub);
    buildMenu(subsub, VTLS_KEY);

    subsub = new Menu(get("LBL_FLDS"));
    menus.add(subsub);
    buildMenu(subsub, FLDS_KEY);

    return new MenuDescriptor(menus, true);
  }

  private void buildMenu(Menu menu, String key) 
  {
    // The JSON is parsed once per menu build and mutated by the item actions, each of which writes
    // the whole object back to the setting.
    var json = JSONObject.parse(getSettings().getString(key));
    var show = json.obj("show");
    // Checked when showAll is true; toggling it off removes the key rather than storing false.
    menu.getItems().add(new MenuItem(get("LBL_SHOW_ALL"), 
        json.is("showAll", false), 
        () -> {
          if (!json.is("showAll", false)) json.put("showAll", true);
          else json.remove("showAll");
          getSettings().setString(key, json.toString()); 
        }));
    menu.getItems().add(new MenuItem(get("LBL_CLEAR_ALL"), 
        () -> { json.put("showAll", false); json.remove("show"); getSettings().setString(key, json.toString()); }));
    menu.getItems().add(new MenuSeparator());
    // One checkbox per active cycle, in reverse activeCycles order; items are disabled while
    // showAll is on, since isShown then ignores per-cycle choices.
    for(var c : Util.reverse(activeCycles)) {
      var amenu = new MenuItem(c.getName(), show != null && show.is(c.getName(), false), null);
      if (json.is("showAll", false)) amenu.setDisabled(true);
      else amenu.setAction(() -> { 
        // The show object is created and attached on first use; an unchecked cycle's entry is
        // removed rather than set false.
        var show2 = show;
        if (show2 == null) {
          show2 = new JSONObject();
          json.put("show", show2);
        }
        if (!show2.is(c.getName(), false)) show2.put(c.getName(), true);
        else show2.remove(c.getName());
        getSettings().setString(key, json.toString()); 
      });
      menu.getItems().add(amenu);
    }
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Figures are cleared first, so any early return below leaves the chart without markers.
    clearFigures();

    partitionCalls=zoneSearchCalls=chainCalls=0;
    troughs = Util.compare(cycleType, "TROUGHS");
    // Analysis starts at the first bar, or at the configured start time when use-date is on and
    // that time is later.
    long startTime = series.getStartTime(0);
    if (useStartTime && this.startTime > startTime) startTime = this.startTime;
    long endTime = series.getEndTime();

    // A quarter of the analysed span bounds the top cycle, so it fits about four times.
    long interval = (endTime - startTime)/4;

    // Find our cycle
    var model = CycleModel.findModel(getSettings().getString(CYCLE_MODEL_KEY));
    CycleComponent topCycle = null;
    // Keeps the last model cycle before the first one longer than interval. Example: 400 days
    // gives 100 days; with cycles of 20, 40, 80 and 160 days the top cycle is 80 days.
    for(var cycle : model.getCycles()) {
      if (cycle.getMillis() > interval) break;
      topCycle = cycle;
    }

    var data = new CycleSeriesState();
    data.dataSeries = series;
    // Swing points of the wanted kind at level 1; every search below chooses among these.
    data.cycles = series.calcSwingPoints(!troughs, 1);
    // data.index holds the bar length in minutes; cycles whose period in minutes is below it are
    // not searched.
    data.index = series.getBarSize().getIntervalMinutes();
    if (data.index <= 0) {
      // bar size has no fixed interval, so use the average duration of each bar instead
      long totalTime = 0;
      for(int i=0; i < series.size(); i++)
        totalTime += (series.getEndTime(i) - series.getStartTime(i));
      // Average bar length rounded up to whole minutes, at least 1. Example: 10 bars totalling 55
      // minutes give 5.5, so 6.
      int minutes = (int)Math.ceil(totalTime/series.size()/60000d);
      if (minutes < 1) minutes = 1;
      data.index = minutes;
    }

    // No model cycle fits within a quarter of the span.
    if (topCycle == null) return; // check if data not long enough

    // Find the top-level markers first.
    long minDist = minDistance(topCycle);
    long maxDist = maxDistance(topCycle);
    // Candidate windows are one and a half maximum gaps wide. Example: an 80-day cycle with both
    // tolerances at 30 allows gaps of 56 to 104 days and a 156-day window.
    long searchRegion = maxDist + (maxDist/2);
    List<Pivot> chain = new ArrayList<>();
    var pins = new PinMap(this, getSettings()).getPinTimes(topCycle, series);
    long minStartTime = startTime, maxStartTime = startTime+searchRegion;
    // With a fixed start date the first marker must lie from 5 bars before to 20 bars after it.
    if (useStartTime) { 
      maxStartTime = startTime + 20*series.getBarSize().getSizeMillis();
      minStartTime = startTime - 5*series.getBarSize().getSizeMillis();
    }

    if (!Util.isEmpty(pins)) {
      List<Pivot> pivots = new ArrayList<>();
      for(var pin : pins)
        pivots.add(new Pivot(pin, 1, true, topCycle));

      // Case: user has manually pinned one or more markers.  Start from the first one and find our way forward and backwards
      var first = pivots.get(0);
      var last = pivots.get(pivots.size()-1);
      long maxStartTime2 = endTime-searchRegion;

      // Leading candidates must lie at least minDist before the first pin and trailing ones at
      // least minDist after the last pin.
      if (maxStartTime > first.getTime()-minDist) maxStartTime = first.getTime()-minDist;
      if (maxStartTime2 < last.getTime()+minDist) maxStartTime2 = last.getTime()+minDist;

      List<SwingPoint> intervalSwings = new ArrayList<>(), intervalSwings2 = new ArrayList<>();
      for(var s : data.cycles) {
        if (s.getTime() <= maxStartTime && s.getTime() >= minStartTime) intervalSwings.add(s);
        if (s.getTime() >= maxStartTime2) intervalSwings2.add(s);
      }

      // keep only the strongest swings to avoid very long searches
      Collections.sort(intervalSwings, (p1, p2) -> { return Integer.compare(p2.getStrength(), p1.getStrength()); });
      // Up to 9 strongest leading swings are each chained to the first pin, keeping the chain of
      // highest average strength; ties keep the earlier swing.
      if (intervalSwings.size() > 9) intervalSwings = intervalSwings.subList(0, 9);

      double strength = -1;
      List<Pivot> best = Collections.EMPTY_LIST;
      for(var swing : intervalSwings) {
        List<Pivot> list = findBestChain(new Pivot(swing, topCycle), first, data);
        double pStrength = averageStrength(list);
        if (pStrength > strength) { strength = pStrength; best = list; }
      }
      chain.addAll(best);
      // Consecutive pins are joined directly; pivots already in the chain are skipped by
      // chain.contains.
      for(int i=0; i < pivots.size()-1; i++) {
        for(var p : findBestChain(pivots.get(i), pivots.get(i+1), data))
          if (!chain.contains(p)) chain.add(p);
      }

      // keep only the strongest swings to avoid very long searches
      Collections.sort(intervalSwings2, (p1, p2) -> { return Integer.compare(p2.getStrength(), p1.getStrength()); });
      if (intervalSwings2.size() > 9) intervalSwings2 = intervalSwings2.subList(0, 9);

      strength = -1;
      best = Collections.EMPTY_LIST;
      for(var swing : intervalSwings2) {
        // Trailing candidates are chained from the last pin the same way.
        List<Pivot> list = findBestChain(last, new Pivot(swing, topCycle), data);
        double pStrength = averageStrength(list);
        if (pStrength > strength) { strength = pStrength; best = list; }
      }
      for(var p : best)
        if (!chain.contains(p)) chain.add(p);
    }
    else {
      List<SwingPoint> intervalSwings = new ArrayList<>(), intervalSwings2 = new ArrayList<>();
      for(var s : data.cycles) {
        // Without pins, first-marker candidates come from [minStartTime, maxStartTime) and
        // last-marker candidates from the final searchRegion of data, 3 strongest each, so at most
        // 9 pairs are chained.
        if (s.getTime() < maxStartTime && s.getTime() >= minStartTime) intervalSwings.add(s);
        if (s.getTime() > endTime-searchRegion) intervalSwings2.add(s);
      }

      // keep only the strongest swings to avoid very long searches
      Collections.sort(intervalSwings, (p1, p2) -> { return Integer.compare(p2.getStrength(), p1.getStrength()); });
      if (intervalSwings.size() > 3) intervalSwings = intervalSwings.subList(0, 3);

      Collections.sort(intervalSwings2, (p1, p2) -> { return Integer.compare(p2.getStrength(), p1.getStrength()); });
      if (intervalSwings2.size() > 3) intervalSwings2 = intervalSwings2.subList(0, 3);

      // Case: user has not manually pinned markers.  Find the top level swings, iterate through them and pick highest strength.
      double strength = -1;

      for(var swing : intervalSwings) {
        var pivot = new Pivot(swing, topCycle);
        for(var swing2 : intervalSwings2) {
          List<Pivot> list = findBestChain(pivot, new Pivot(swing2, topCycle), data);
          double pStrength = averageStrength(list);
          // chain is replaced by the best pair's list, not appended to.
          if (pStrength > strength) { strength = pStrength; chain = list; }
        }
      }
    }

    // No candidate pair produced a chain.
    if (Util.isEmpty(chain)) {
      System.err.println("HurstCycles::calculateValues() unable to compute top level markers!");
      return;
    }

    // Now fill in the rest.  Go down the cycles and fill in the gaps.
    var cycle = topCycle.getLower();  // start 1 level lower on hierarchy
    // Each lower level is extended from its latest marker to the right edge, since buildChain only
    // fills between markers of the level above; the walk ends at cycles shorter than a bar.
    while(cycle != null && cycle.getPeriodMinutes() >= data.index) {
      minDist = minDistance(cycle);
      maxDist = maxDistance(cycle);

      // find the latest marker of this cycle
      Pivot endPivot=null;
      // endPivot is the latest pivot of this level; levels with none are skipped.
      for(var pivot : chain) {
        if (pivot.getCycle() != cycle) continue;
        if (endPivot == null) endPivot = pivot;
        else {
          if (pivot.getTime() > endPivot.getTime())
            endPivot = pivot;
        }
      }
      if (endPivot == null) {
        cycle = cycle.getLower();
        continue;
      }

      List<SwingPoint> subList = new ArrayList<>();
      long region = maxDist + (maxDist/2);
      // Walks swings newest first, stopping at the first older than the window or closer than
      // minDist after endPivot; this relies on data.cycles being in time order.
      for(var swing : Util.reverse(data.cycles)) {
        if (swing.getTime() < endTime-region) break;
        if (swing.getTime() < endPivot.getTime() + minDist) break;
        subList.add(swing);
      }

      // keep only the strongest swings to avoid very long searches
      Collections.sort(subList, (p1, p2) -> { return Integer.compare(p2.getStrength(), p1.getStrength()); });
      // The 6 strongest remaining swings are each tried as the level's last marker, keeping the
      // strongest chain.
      if (subList.size() > 6) subList = subList.subList(0, 6);

      // scan over each of these swings and find the best combination
      List<Pivot> subChain = null;
      double strength = -1;
      for(var swing : subList) {
        List<Pivot> list = findBestChain(endPivot, new Pivot(swing, cycle), data);
        double pStrength = averageStrength(list);
        if (pStrength > strength) { strength = pStrength; subChain = list; }
      }
      if (!Util.isEmpty(subChain)) {
        for(var p : subChain)
          if (!chain.contains(p)) chain.add(p);
      }
      cycle = cycle.getLower(); // next level down
    }

    // activeCycles is rebuilt from the cycles present in the chain, and the chain is sorted by
    // Pivot ordering.
    activeCycles.clear();
    for(var c : chain)
      if (!activeCycles.contains(c.getCycle())) activeCycles.add(c.getCycle());
    Collections.sort(activeCycles);
    Collections.sort(chain);

    // Promote every Nth marker of each cycle to the next higher cycle
    for(var cv : activeCycles) {
      if (cv == activeCycles.get(activeCycles.size()-1)) break; // last cycle
      List<Pivot> list = new ArrayList<>();

      // Takes this cycle's pivots newest first, stopping after the first one with a non-null
      // source, then sorts them back into order.
      for(var p : Util.reverse(chain)) {
        if (p.getCycle() != cv) continue;
        list.add(p);
        if (p.getSource() != null) break;
      }
      Collections.sort(list);

      // Every n-th pivot from index n, with n the cycle's period, is copied to the next higher
      // cycle. Example: n 2 over 5 pivots promotes indices 2 and 4.
      int n = cv.getPeriod();
      for(int i=1; i < list.size(); i++) {
        if (i % n != 0) continue;
        Pivot p2 = new Pivot(list.get(i), cv.getHigher());
        // p3 is the latest existing pivot of the higher cycle; the copy is confirmed only if one
        // maximum gap after p3 still falls before the last bar.
        Pivot p3 = null;
        for(var p : chain) {
          if (p.getCycle() != p2.getCycle()) continue;
          if (p3 != null && p.getTime() <= p3.getTime()) continue;
          p3 = p;
        }
        p2.setConfirmed(p3.getTime()+maxDistance(p2.getCycle()) < endTime);
        chain.add(p2);
      }
      // Re-sorted each pass because promoted pivots are appended at the end.
      Collections.sort(chain);
    }

    for(var p : chain) {
      var fig = new MarkerFigure(this, p);
      addFigure(fig);
    }

    // Per cycle, the times of confirmed pivots only, in chain order; the projection below appends
    // to these lists, so overlays receive projected times too.
    Map<CycleComponent, List<Long>> cycleToPivots = new HashMap<>();
    for(var cv : activeCycles) {
      List<Pivot> list = new ArrayList<>();
      for(var p : chain)
        if (p.getCycle() == cv) list.add(p);
      List<Long> pivots = new ArrayList<>();
      cycleToPivots.put(cv, pivots);
      for(var p : list)
        if (p.isConfirmed()) pivots.add(p.getTime());
    }

    // project each cycle forward past its last marker
    long maxRight = 0, right=0;
    for(var cv : Util.reverse(activeCycles)) {
      List<Long> pivots = cycleToPivots.get(cv);
      // Needs at least two confirmed times; avg is the mean gap, min and max the extreme gaps.
      // Example: days 0, 20 and 44 give avg 22, min 20, max 24.
      if (pivots.size() <= 1) continue;
      long avg = (pivots.get(pivots.size()-1) - pivots.get(0))/(pivots.size()-1);
      long min = -1, max=-1;
      for(int i=0; i < pivots.size()-1; i++) {
        long start = pivots.get(i);
        long diff = pivots.get(i+1) - start;
        if (min == -1 || diff < min) min = diff;
        if (diff > max) max = diff;
      }
      long prev = pivots.get(pivots.size()-1);
      right = prev+max;
      // The top cycle sets the horizon to last time plus avg plus max, and any cycle whose first
      // window ends later raises it; cycles iterated after the top one project up to that horizon.
      if (cv == topCycle) maxRight = prev+avg+max;
      if (right > maxRight) maxRight = right;
      // Each step adds a window from prev+min to prev+max around prev+avg and advances by avg.
      // Example: last 44, avg 22, max 24 give horizon 90; windows end at 68 and 90, then 112
      // exceeds it and the loop stops.
      while(right <= maxRight) {
        var fig = new CycleLineFigure(this, prev+min, prev+avg, prev+max, cv);
        addFigure(fig);
        pivots.add(prev+avg);
        prev += avg;
        right = prev+max;
      }

      var trend = new CycleAverageFigure(this, avg, cv);
      addFigure(trend);
    }

    var semiOpts = JSONObject.parse(getSettings().getString(SEMI_CIRCLES_KEY));
    var sineOpts = JSONObject.parse(getSettings().getString(SINE_WAVES_KEY));
    var vtlOpts = JSONObject.parse(getSettings().getString(VTLS_KEY));
    var fldOpts = JSONObject.parse(getSettings().getString(FLDS_KEY));
    // isShown treats a null parse result as hidden.
    for(var cv : Util.reverse(activeCycles)) {
      if (isShown(cv, sineOpts)) {
        var sine = new SineWaveFigure(this, cv, cycleToPivots.get(cv));
        addFigure(sine);
      }
      if (isShown(cv, semiOpts)) {
        var semiCircle = new SemiCircleFigure(this, cv, cycleToPivots.get(cv));
        addFigure(semiCircle);
      }
      if (isShown(cv, vtlOpts)) {
        var trend = new TrendLineFigure(this, cv, cycleToPivots.get(cv));
        addFigure(trend);
      }
      if (isShown(cv, fldOpts)) {
        var fig = new MidpointFigure(this, cv, cycleToPivots.get(cv));
        addFigure(fig);
      }
    }

    for(var p : chain) {
      if (p.getCycle() != topCycle) continue;  // resize points only for top level
      addFigure(new MarkerResizePoint(this, p));
    }

    // Row positions depend on activeCycles, which may have changed, so cached rows are dropped.
    boundsCache.clear();
  }

  /**
   * Tries every count of intermediate markers the cycle's gap limits allow and returns the
   * strongest chain, or an empty list; the lower count comes from maxDist and the upper from
   * minDist. Example: gaps 56 to 104 days over 170 days give counts 1 to 2; over 100 days both are
   * 0, giving the bare pair.
   */
  private List<Pivot> findBestChain(Pivot start, Pivot end, CycleSeriesState data)
  {
    long maxDist = maxDistance(start.getCycle()), minDist = minDistance(start.getCycle());
    long maxLimit = end.getTime() - start.getTime();
    int maxMarkers = (int)Math.floor(maxLimit / (double)maxDist);
    int minMarkers = (int)Math.floor(maxLimit / (double)minDist) - 1;

    var empty = Collections.EMPTY_LIST;
    // When no count fits, only a span already within one gap returns the two ends. Example: a
    // 40-day span gives minMarkers -1 and returns empty.
    if (maxMarkers > minMarkers || minMarkers < 0) {
      if (maxLimit <= maxDist && maxLimit >= minDist) // case where there is only 1 choice if 2 points the right distance apart
        return Util.list(start, end);
      return empty;
    }

    if (maxMarkers < 0) maxMarkers = 0;

    // search through all markers solutions and find the chain with the highest strength
    double strength = -1;
    var best = empty;
    for(int maxCount = maxMarkers; maxCount <= minMarkers; maxCount++) {
      List<Pivot> chain = findBestChainOfLength(start, end, maxCount, data);
      double pStrength = averageStrength(chain);
      if (pStrength > strength) {
        strength = pStrength;
        best = chain;
      }
    }
    return best;
  }

  /**
   * Among the chains tied for best average strength at this length, keeps the one whose
   * lower-level backfill scores highest, and returns it merged with that backfill and sorted; if
   * every backfill is empty each scores 0 and the first chain wins.
   */
  private List<Pivot> findBestChainOfLength(Pivot start, Pivot end, int maxCount, CycleSeriesState data)
  {
    var valid = enumerateChains(start, end, maxCount, data);
    if (Util.isEmpty(valid)) return Collections.EMPTY_LIST;

    double maxStrength = -1;
    List<Pivot> max = new ArrayList<>();
    List<Pivot> maxBackfill = new ArrayList<>();

    for(var list : valid) {
      // fill in the next lower cycle between the markers of this chain
      List<Pivot> list2 = buildChain(list, data);
      double strength = averageStrength(list2);
      if (strength > maxStrength) {
        maxStrength = strength;
        // buildChain can remove interpolated pivots from list and add promoted ones, so max holds
        // that edited chain.
        max = list;
        maxBackfill = list2;
      }
    }
    max.addAll(maxBackfill);
    Collections.sort(max);
    return max;
  }

  /**
   * Fills the next lower cycle between consecutive markers of valid, recursing through
   * findBestChainOfLength, and returns those lower pivots while editing valid itself. Returns
   * empty when there is no lower cycle or it is shorter than a bar.
   */
  private List<Pivot> buildChain(List<Pivot> valid, CycleSeriesState data)
  {
    List<Pivot> result = new ArrayList<>();
    if (Util.isEmpty(valid)) return result;

    Pivot first = null;
    CycleComponent topMarker = valid.get(0).getCycle();
    CycleComponent lctf = topMarker.getLower();
    if (lctf == null || lctf.getPeriodMinutes() < data.index) return result;

    lctf = topMarker.getLower();
    // lctfStep is the lower cycle's period, at least 2; currDist, one less, is the count of lower
    // markers between two upper ones.
    int lctfStep = lctf.getPeriod();
    if (lctfStep < 2) lctfStep = 2;
    int currDist = lctfStep-1;

    // walk a copy from left to right; promoted and dropped markers go to the given list
    List<Pivot> pivots = new ArrayList<>(valid);
    for(int i=0; i < pivots.size()-1; i++) {
      var p2 = pivots.get(i+1);
      if (first == null) first = new Pivot(pivots.get(i), lctf);
      // Strength 0 marks an interpolated zone center; it is dropped from valid and the next gap
      // grows by a step. Example: step 2 with one dropped pivot gives 3 lower markers between the
      // real ends.
      if (p2.getStrength() > 0) {
        var p3 = new Pivot(p2, lctf);
        List<Pivot> candidate = findBestChainOfLength(first, p3, currDist, data);
        // Only a gap that absorbed dropped pivots promotes lower markers, every step-th from the
        // first, skipping those with a source.
        if (currDist > lctfStep) {
          // promote every Nth lower cycle marker to the upper cycle
          List<Pivot> list = new ArrayList<>();
          for(var p4 : candidate)
            if (p4.getCycle() == lctf) list.add(p4);
          for(int j=0; j < list.size(); j++) {
            if (j % lctfStep != 0) continue;
            var p4 = list.get(j);
            if (p4.getSource() == null)
              valid.add(new Pivot(p4, topMarker));
          }
        }
        for(var p4 : candidate)
          if (!result.contains(p4)) result.add(p4);
        // The next gap starts at this marker's lower-cycle copy.
        first = p3;
        currDist = lctfStep - 1; // -1 since we are the end of the chain, not the beginning!
      }
      else {
        currDist += lctfStep;
        valid.remove(p2);
      }
    }
    return result;
  }

  /**
   * With no intermediate markers the only chain is start to end, or start alone when end is null;
   * otherwise the zone search runs.
   */
  private List<List<Pivot>> enumerateChains(Pivot start, Pivot end, int maxCount, CycleSeriesState data)
  {
    chainCalls++;
    List<List<Pivot>> valid = new ArrayList<>();
    if (maxCount == 0) {
      valid.add(end == null ? Util.list(start) : Util.list(start, end));
      return valid;
    }

    return findValidCombinations2(start, end, maxCount, data);
  }

  /**
   * Splits the span into maxCount+1 equal steps, puts a zone around each inner step point, and
   * returns every chain of start, one pivot per zone and end that ties for the highest average
   * strength; a null end uses the series end time and adds no end pivot.
   */
  private List<List<Pivot>> findValidCombinations2(Pivot start, Pivot end, int maxCount, CycleSeriesState data) 
  {
    zoneSearchCalls++;
    CycleComponent cycle = start.getCycle();
    long maxDist = maxDistance(cycle);
    long minDist = minDistance(cycle);

    long startTime = start.getTime();
    long endTime = end == null ? data.dataSeries.getEndTime() : end.getTime();
    // Only swings at least minDist inside both ends can become markers.
    var swings = collectSwingPoints(cycle, startTime+minDist, endTime-minDist, data);
    long maxInterval = endTime-startTime;

    // partition range evenly and compute zones around these partitions
    List<Interval> zones = new ArrayList<>();
    long avg = maxInterval / (maxCount+1);
    // Half-width is the smaller slack of the step against minDist and maxDist, 0 if negative.
    // Example: 170 days, one marker, gaps 56 to 104: step 85, half-width min(29, 19) = 19, zone
    // from day 66 to 104.
    long w2 = Math.min(avg-minDist, maxDist-avg);
    if (w2 < 0) w2 = 0;

    // Integer division can leave the last step short of endTime, so zone creation stops at
    // maxCount zones.
    for(long t = startTime+avg; t < endTime && zones.size() < maxCount; t += avg)
      zones.add(new Interval(t-w2, t+w2));

    // Each swing joins only the first zone containing it.
    for(var p : swings) {
      for(var z : zones) {
        if (p.getTime() >= z.start && p.getTime() <= z.end) {
          z.items.add(p);
          break;
        }
      }
    }

    // reduce number of items in each zone to avoid combinatorial explosion, more than 3 we just take the top 3 strength
    for(var z : new ArrayList<Interval>(zones)) {
      // Every zone ends with 1 to 3 candidates: its 3 strongest, or a strength-0 unpinned pivot at
      // its center that buildChain later removes.
      if (z.items.size() > 3) {
        Collections.sort(z.items, (p1, p2) -> { return Integer.compare(p2.strength, p1.strength); });
        z.items = z.items.subList(0, 3);
      }
      else if (z.items.size() == 0)
        z.items.add(new Pivot(z.start+w2, 0, false, cycle));  // empty zone: use an interpolated point at its center
    }

    // This generates our combinations; if there are too many zones we bail out.
    List<List<Pivot>> result = new ArrayList<>();
    if (zones.size() > 3000) {
      Util.log.warning("HurstCycles::findValidCombinations() too many zones: " + zones.size() + " start: " + Util.formatMMDDYYYYHHMM(startTime) + " end: " + Util.formatMMDDYYYYHHMM(endTime) + " avg: " + avg + " cycle: " + cycle);
      return result;
    }
    double maxStrength = -1;
    // start is inserted first and end appended to each combination before scoring; ties keep every
    // chain, and a higher score resets the result.
    var list2 = cartesianProduct(zones);
    for (var larger : list2) {
      larger.add(0, start);
      if (end != null)
        larger.add(end);

      double strength = averageStrength(larger);
      if (strength < maxStrength) continue;
      else if (strength == maxStrength) result.add(larger);
      else {
        result.clear();
        result.add(larger);
        maxStrength = strength;
      }
    }
    return result;
  }

  /**
   * Swings within [startTime, endTime], inclusive, copied as pivots of the given cycle.
   */
  private List<Pivot> collectSwingPoints(CycleComponent cycle, long startTime, long endTime, CycleSeriesState data)
  {
    List<Pivot> result = new ArrayList<>();
    for(var swing : data.cycles) {
      if (swing.getTime() < startTime || swing.getTime() > endTime) continue;
      result.add(new Pivot(swing, cycle));
    }
    return result;
  }

  private long minDistance(CycleComponent cycle)
  {
    // Shortest allowed gap: cycle length less minTolerance percent. Example: 20 days at 30 gives
    // 14 days.
    return (long)(cycle.getMillis() * (1-(minTolerance/100.0)));
  }

  private long maxDistance(CycleComponent cycle)
  {
    // Longest allowed gap: cycle length plus maxTolerance percent. Example: 20 days at 30 gives 26
    // days.
    return (long)(cycle.getMillis() * (1+(maxTolerance/100.0)));
  }

  /**
   * Label row y per cycle, cleared when the draw bounds change height and after each calculation.
   */
  Map<CycleComponent, Double> boundsCache = new HashMap<>();
  double lastBoundsHeight=-1;
  /**
   * Rows start 10 pixels inside the bottom edge for troughs or the top for peaks and move 16
   * pixels inward per step up from the first active cycle; a cycle never reached walks until
   * getHigher returns null. Example: troughs two levels up gives maxY minus 42.
   */
  double computeRowY(CycleComponent cycle, DrawContext ctx)
  {
    Rectangle bounds = ctx.getBounds();
    if (bounds.getHeight() != lastBoundsHeight) {
      boundsCache.clear();
      lastBoundsHeight = bounds.getHeight();
    }
    Double v = boundsCache.get(cycle);
    if (v != null) return v;

    int offset = 8;
    double y = troughs ? ctx.getBounds().getMaxY() - offset - 2 : offset + 2;
    for(var cv = activeCycles.get(0); cv != cycle && cv != null; cv = cv.getHigher()) {
      if (troughs) y -= 2*offset;
      else y += 2*offset;
    }
    boundsCache.put(cycle, y);
    return y;
  }

  /**
   * Hidden on null JSON; showAll shows every cycle; otherwise the cycle's name must map to true
   * under show.
   */
  private boolean isShown(CycleComponent cv, JSONObject json) {
    if (json == null) return false;

    if (json.is("showAll", false)) return true;
    var shows = json.obj("show");
    if (shows == null) return false;
    return shows.is(cv.getName(), false);
  }

  /**
   * Mean strength rounded to 2 decimals, 0 for an empty list. Example: 3, 1, 1 gives 1.67.
   * Rounding makes near-equal chains tie, and findValidCombinations2 keeps all ties.
   */
  private static double averageStrength(List<Pivot> list) {
    if (Util.isEmpty(list)) return 0;
    double avg=0;
    for(var s : list) avg += s.getStrength();
    avg /= list.size();
    return Util.roundDouble(avg, 2);
  }

  // every combination of one pivot per zone, capped at 10000 combinations per level
  private static List<List<Pivot>> cartesianProduct(List<Interval> zones) {
    partitionCalls++;
    if (Util.isEmpty(zones)) return Collections.EMPTY_LIST;

    List<List<Pivot>> result = new ArrayList<>();
    var lane1 = zones.get(0);

    // Recurses on the remaining zones, truncates that tail product, and prefixes each tail with
    // each item of the first zone. Example: zones [a, b] and [c] give [a, c] and [b, c]; an empty
    // zone list gives an empty product.
    var list2 = cartesianProduct(zones.subList(1, zones.size()));
    if (list2.size() > 10000) list2 = list2.subList(0, 10000);

    for (var swing : lane1.items) {
      if (Util.isEmpty(list2))
        result.add(Util.list(swing));
      else {
        for(var list : list2) {
          List<Pivot> list3 = new ArrayList<>();
          list3.add(swing);
          list3.addAll(list);
          result.add(list3);
        }
      }
    }
    return result;
  }

}
