/*
 * Static helpers for Elliott-wave chart figures and their WaveModel studies. They snap wave points
 * onto bar highs and lows, step the minimum visible degree up or down, and run an automatic
 * analysis. That analysis loads bars, picks the extreme high or low, fits a WavePattern and adds
 * the flattened tree of models. Other helpers change figure degrees with undo, rebuild or create
 * subwaves, and toggle price and time ratio flags inside groups whose members deselect one
 * another. Most study edits sit between StudyCollection.beginBatch and endBatch in a try/finally;
 * a ChangeEdit is built before a model changes and added after.
 */
package app.wave;

import app.analysis.StudyCollection;
import app.core.ChartActions;
import app.fib.SwingContext;
import app.fib.SwingFinder;
import app.bars.Bar2;
import app.chart.bars.ChartFigure;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import app.study.data.ChangeEdit;
import app.ui.ChartContext;
import com.melsanex.platform.ui.util.ThemedStage;
import app.wave2.WaveFinder;
import app.wave2.WavePattern;
import replay.BarDataSource;
import replay.BarRequest;
import settings.EnumValue;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.Enums.WaveVisibility;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WaveUtil {

  /** Snaps wave points to the nearest bar (high or low) within a reasonable distance. */
  public static void snapWaves(CompositeGraph comp) {
    // Nothing is snapped without a chart, bars on its time axis and at least one wave drawing in
    // view.
    if (comp == null) return;
    List<Bar2> bars = comp.getTimeAxis().getBars();
    if (Util.isEmpty(bars)) return;
    PriceGraph graph = comp.getPriceGraph();
    // Collects the in-view drawings first so the batch below is only opened when there is work to
    // do.
    List<WaveDrawing> waves = new ArrayList<WaveDrawing>();
    for (ChartFigure f : graph.getFigures()) {
      if (f instanceof WaveDrawing) {
        WaveDrawing wd = (WaveDrawing)f;
        if (wd.isInView()) waves.add(wd);
      }
    }
    if (Util.isEmpty(waves)) return;
    // Start times of the first and last bar bound the points considered; points outside this span
    // are left untouched.
    long st = bars.get(0).getStartTime();
    long et = bars.get(bars.size()-1).getStartTime();
    MWInstrument inst = comp.getGraphContext().getActiveInstrument();
    StudyCollection sc = graph.getStudyCollection();
    try {
      sc.beginBatch();
      for (WaveDrawing wd : waves) {
        ChangeEdit edit = new ChangeEdit(wd.getStyle());
        boolean changed = false;
        // A point above a high or below a low is searched for up to 74 bars ahead (i runs to
        // idx+searchRange-1), and it is only moved when the distance is at most maxPulls price
        // points. With a point size of 0.25 that limit is 1.25.
        int searchRange = 75;
        int maxPulls = 5;
        for (WavePoint wp : wd.getWaves()) {
          if (wp.isOutOfRange()) continue;
          long time = wp.getTime();
          if (time < st || time > et) continue;
          int idx = findBarIndex(bars, time);
          // Points that map to the last bar are skipped, as are any with an index outside the
          // list.
          if (idx < 0 || idx >= bars.size()-1) continue;
          Bar2 bar = bars.get(idx);
          float high = inst.round(bar.getHigh());
          float low = inst.round(bar.getLow());
          float val = inst.round((float)wp.getValue());
          // A point already on the rounded high or low is left as is and does not mark the drawing
          // as changed.
          if (val == high || val == low) continue;
          // Above the bar: an exact match of the rounded point value on a later high stops the
          // scan. Otherwise the highest high seen wins. Example: value 105, bar high 104, later
          // highs 104.5 and 106. The best is 106, and the move happens only if |105-106| is within
          // the pull limit.
          if (val > high) {
            Bar2 newBar = bar;
            // look forward for the best high
            for (int i = idx+1; i < idx+searchRange && i < bars.size(); i++) {
              Bar2 cb = bars.get(i);
              float cHigh = inst.round(cb.getHigh());
              if (cHigh == val) {
                newBar = cb;
                break;
              }
              if (cHigh > inst.round(newBar.getHigh())) {
                newBar = cb;
              }
            }
            float best = inst.round(newBar.getHigh());
            if (inst.round(Math.abs(wp.getValue() - best)) <= maxPulls * inst.getPointSize()) {
              wp.setTimeAndValue(newBar.getStartTime(), best);
            }
          }
          else if (val < low) {
            Bar2 newBar = bar;
            for (int i = idx+1; i < idx+searchRange && i < bars.size(); i++) {
              Bar2 cb = bars.get(i);
              float cLow = inst.round(cb.getLow());
              if (cLow == val) {
                newBar = cb;
                break;
              }
              if (cLow < inst.round(newBar.getLow())) {
                newBar = cb;
              }
            }
            float best = inst.round(newBar.getLow());
            if (inst.round(Math.abs(wp.getValue() - best)) <= maxPulls * inst.getPointSize()) {
              wp.setTimeAndValue(newBar.getStartTime(), best);
            }
          }
          else {
            if (Math.abs(val - high) < Math.abs(val - low)) {
              wp.setTimeAndValue(bar.getStartTime(), inst.round(bar.getHigh()));
            }
            else {
              wp.setTimeAndValue(bar.getStartTime(), inst.round(bar.getLow()));
            }
          }
          // Set for every point that reaches one of the three branches, including one whose pull
          // was over the limit and left unmoved.
          changed = true;
        }
        if (changed) {
          // The layout is refreshed before the edit is recorded, so the collection receives the
          // drawing in its new shape.
          wd.updateLayout();
          sc.addStudyData(edit);
        }
      }
    }
    finally { sc.endBatch(); }
    comp.repaint();
  }

  /**
   * Linear scan returning the bar whose contains() accepts the time. Failing that, it returns the
   * last bar starting before the time, or 0 when none does. Example: bars start at 100, 200 and
   * 400, and a time of 350 falls in a gap; index 1 is returned.
   */
  private static int findBarIndex(List<Bar2> bars, long time) {
    int idx = 0;
    for (int i = 0; i < bars.size(); i++) {
      Bar2 bar = bars.get(i);
      if (bar.contains(time)) return i;
      if (bar.getStartTime() < time) idx = i;
    }
    return idx;
  }

  /**
   * Hides one more degree level from below. It starts from the higher of the current HIDE_BELOW
   * threshold and the lowest degree found on any wave study (PICO when there are none), then moves
   * one degree up. Visibility is always switched to HIDE_BELOW.
   */
  public static void increaseWaveDegree(CompositeGraph comp) {
    if (comp == null) return;
    ChartModel gd = comp.getGraphContext();
    WaveDegree degree = gd.getWaveDegreeLow();
    // Find the lowest wave degree
    WaveDegree largest = null;
    for(WaveModel w : comp.getPriceGraph().getStudyCollection().<WaveModel>getAllStudies()) {
      if (w == null) continue;
      WaveDegree d = w.getDegree();
      // Keeps the lowest degree seen, despite the variable's name; isLower replaces it whenever a
      // study's degree is below it.
      if (largest == null || d.isLower(largest)) largest = d;
    }
    if (largest == null) largest = WaveDegree.PICO;
    // An existing threshold is only kept when HIDE_BELOW is already active, and it is never
    // allowed to sit below the lowest study degree. Any other visibility restarts from that lowest
    // degree.
    if (degree != null && gd.getWaveVisibility() == WaveVisibility.HIDE_BELOW) {
      if (degree.isLower(largest)) degree = largest;
    }
    else degree = largest;

    degree = degree.nextHigherDegree();
    gd.setWaveVisibility(WaveVisibility.HIDE_BELOW);
    gd.setWaveDegreeLow(degree);
  }

  /**
   * Same as increaseWaveDegree except for the final step, which is one degree down. Starting from
   * the lowest study degree, the threshold can therefore end one step below every existing wave.
   */
  public static void decreaseWaveDegree(CompositeGraph comp) {
    if (comp == null) return;
    ChartModel gd = comp.getGraphContext();
    WaveDegree degree = gd.getWaveDegreeLow();
    // Find the lowest wave degree
    WaveDegree largest = null;
    for(WaveModel w : comp.getPriceGraph().getStudyCollection().<WaveModel>getAllStudies()) {
      if (w == null) continue;
      WaveDegree d = w.getDegree();
      if (largest == null || d.isLower(largest)) largest = d;
    }
    if (largest == null) largest = WaveDegree.PICO;
    if (degree != null && gd.getWaveVisibility() == WaveVisibility.HIDE_BELOW) {
      if (degree.isLower(largest)) degree = largest;
    }
    else degree = largest;

    degree = degree.nextLowerDegree();
    gd.setWaveVisibility(WaveVisibility.HIDE_BELOW);
    gd.setWaveDegreeLow(degree);
  }

  /**
   * Runs only when the auto-label feature is available and the chart has a context. The settings
   * dialog is shown with showAndWait and cancelling it aborts. Before the analysis starts, the
   * chart is switched to the chosen bar size.
   */
  public static void autoAnalyze(final CompositeGraph comp) {
    if (!FeatureAccess.isAutoLabel() || comp == null) return;
    ChartContext ctx = comp.getChartContext();
    if (ctx == null) return;

    AutoAnalyzeSettings settings = new AutoAnalyzeSettings(ctx);
    settings.showAndWait();
    if (settings.isCancelled()) return;

    BarSize barSize = settings.getOwner2();

    if (!comp.getModel().isEmptyModel()) {
      String sym = settings.getAnalysisName();
      if (!Util.compare(comp.getModelName(), sym)) {
      }
    }

    FxUiUtil.setChartBarSize(comp, barSize, false);

    ProgressPopupPane progressPane = new ProgressPopupPane(200, true);
    progressPane.setMessage("TITLE_ANALYZING");

    // The analysis runs through Globals.execute. Exceptions are printed rather than rethrown, so
    // popPane is reached whether the analysis finished, returned early or threw.
    Globals.execute(() -> {
      try {
        doAnalyze2(settings, comp, progressPane);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      comp.getColorScheme().popPane();
    });

    comp.getColorScheme().showPaneAndWait(progressPane);
  }

  /**
   * Steps run in order: load bars, check there is enough data, remove existing studies, trim, find
   * the start extreme, fit a pattern, decompose it and add the models. Each step checks the
   * monitor for cancellation, and every early return leaves the chart as it was at that point.
   */
  private static void doAnalyze2(AutoAnalyzeSettings settings, CompositeGraph comp, ProgressListener monitor) {
    MWInstrument inst = comp.getGraphContext().getActiveInstrument();
    ThemedStage canvas = comp.getColorScheme();
    ChartModel gd = comp.getGraphContext();

    // Load the bar data
    monitor.setMessageProgress("MSG_ANALYZE_LOADING_DATA", 0);
    if (monitor.isCancelled()) return;
    int maxBars = settings.getMaxBars();
    long startTime = -1;
    int size = -1;
    // Picks one of three loading modes. With a start date, loading begins one day before it and
    // the size is unset. When the size is sufficient, start 0 and size 0 are passed. Otherwise
    // minBars bars are requested with no start time.
    if (settings.isUseStartDate()) {
      startTime = settings.getStartDate() - 86400000L; // one day before the start date
    }
    else if (settings.isSizeSufficient()) {
      startTime = 0;
      size = 0;
    }
    else {
      size = settings.getMinBars();
    }
    BarRequest br;
    BarDataSource dataSource = new BarDataSource(comp.getDataSet().getSettings(), comp.getDataProvider(), false);
    dataSource.request(Util.list(br = new BarRequest(gd.getActiveInstrument(), gd.getBarSize(), true, startTime == -1 ? 0 : 100, size, startTime)));
    try {
      // Blocks until the load task finishes; a failure is printed and the method continues with
      // whatever getBars returns.
      dataSource.getLoadTask().get();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    List<Bar2> bars = dataSource.getBars(br);
    if (monitor.isCancelled()) return;
    monitor.setMessageProgress("MSG_ANALYZE_LOADING_DATA", 20);

    // The start date is first pushed past a weekend (+4 days, so Saturday becomes Wednesday). For
    // intraday bars it is also pushed 12 hours when it lies outside trading hours. The first
    // loaded bar must not start after the adjusted date.
    if (settings.isUseStartDate()) {
      long st = settings.getStartDate();
      if (ChartUtil.isWeekend(st)) {
        st += 345600000L; // 4 days
      }
      if (gd.getBarSize().isIntraday() && !inst.isInsideTradingHours(st, gd.isNormalData())) {
        st += 43200000L; // 12 hours
      }
      // the data must start on the adjusted start date or earlier
      if (Util.isEmpty(bars) || bars.get(0).getStartTime() > st) {
        canvas.showWarning("TITLE_ANALYZE_NOT_ENOUGH_DATA", "MSG_ANALYZE_NOT_ENOUGH_DATA");
        return;
      }
    }
    else {
      // Without a start date, at least minBars bars must have loaded.
      if (Util.isEmpty(bars) || (bars.size() < settings.getMinBars())) {
        canvas.showWarning("TITLE_ANALYZE_NOT_ENOUGH_DATA", "MSG_ANALYZE_NOT_ENOUGH_DATA");
        return;
      }
    }
    PriceGraph graph = comp.getPriceGraph();

    // Remove all existing studies
    List studies = graph.getStudyCollection().getAllStudies();
    if (!Util.isEmpty(studies)) {
      if (settings.isConfirmDeleteWaves() && !canvas.confirm("TITLE_REMOVE_EXISTING_WAVES", "MSG_REMOVE_EXISTING_WAVES")) return;
      monitor.setMessageProgress("MSG_ANALYZE_REMOVING_WAVES", 0);
      ChartActions.removeDataItems(comp, new ArrayList<Object>(studies));
    }
    if (monitor.isCancelled()) return;

    // Trim the data if necessary
    if (settings.isUseStartDate()) {
      // This loop drops the day-early bars loaded above. It can empty the list, and the analysis
      // then stops with a warning.
      while(true) {
        long st = bars.get(0).getStartTime();
        if (st >= settings.getStartDate()) break;
        bars.remove(0);
        if (Util.isEmpty(bars)) { canvas.showWarning("TITLE_ANALYZE_NOT_ENOUGH_DATA", "MSG_ANALYZE_NOT_ENOUGH_DATA"); return; }
      }
    }
    else if (!settings.isSizeSufficient()) {
      // Only the oldest bars are dropped. Example: 1200 bars with maxBars 1000 lose their first
      // 200; a maxBars of 0 disables trimming.
      if (maxBars > 0 && bars.size() > maxBars) {
        Util.log.info("AutoAnalyzeAction::doAnalyze() trimming data");
        while(bars.size() > maxBars) bars.remove(0);
      }
    }

    monitor.setMessageProgress("MSG_ANALYZE_FINDING_TOP_PATTERN", 0);
    // Find the first major low or high whichever comes first and then try to fit the other points to the data
    int highIndex = 0;
    double high = bars.get(0).getHigh();
    int lowIndex = 0;
    double low = bars.get(0).getLow();
    for (int i=1; i < bars.size(); i++) {
      Bar2 bd = bars.get(i);
      if (bd.getHigh() > high) {
        highIndex = i;
        high = bd.getHigh();
      }
      if (bd.getLow() < low) {
        lowIndex = i;
        low = bd.getLow();
      }
    }
    Bar2 start = null;
    // Whichever extreme comes first starts the segment. Example: low at index 40 and high at 310
    // start at bar 40 with an upward setup. If both are on the same bar, the high's bar is used
    // and up is false.
    if (lowIndex < highIndex) // go from low to high
      start = bars.get(lowIndex);
    else
      start = bars.get(highIndex);

    if (monitor.isCancelled()) return;

    monitor.setMessageProgress("MSG_ANALYZE_FINDING_TOP_PATTERN", 5);
    // end five minutes after the current server time
    SwingContext points = SwingFinder.segmentForTimes(gd.getActiveInstrument(), bars, start.getStartTime(), ServiceManager.getServerTime() + 300000L);
    points.setAscending(false);
    points.setUp(lowIndex < highIndex);

    WavePattern finalWave = WaveFinder.findBestWaveSearch(points, null, null, monitor, 100, Wave.IMPULSE, Wave.CORRECTION);
    if (finalWave == null) {
      canvas.showInfo("TITLE_UNABLE_TO_MATCH_WAVE", "MSG_UNABLE_TO_MATCH_WAVE");
      return;
    }
    // Auto scale is switched off while models are built and restored at the end, followed by a
    // recalculation if it was on.
    boolean scale = gd.isAutoScale();
    gd.setAutoScale(false);

    if (monitor.isCancelled()) return;

    // Ten units below the monitor's maximum are set aside as the progress budget that
    // decomposeRecursive splits between subwaves.
    int max = (int)monitor.getMaximum()-10;
    monitor.setMessageProgress("MSG_ANALYZE_DECOMPOSING", 0);
    // Decompose-all passes a depth of 18. Otherwise levels minus one is passed, and a level count
    // of 0 skips decomposition entirely. Example: 3 levels pass 2, so subwaves are discarded on
    // the top pattern, its subwaves and their subwaves.
    if (settings.isDecomposeAll()) {
      decomposeRecursive(finalWave, monitor, max, 18);
    }
    else if (settings.getDecomposeLevels() > 0) {
      int divide = settings.getDecomposeLevels()-1;
      decomposeRecursive(finalWave, monitor, max, divide);
    }
    gd.getSettings().setSuppressRedraw(true);

    if (monitor.isCancelled()) return;

    monitor.setMessageProgress("MSG_ADDING_WAVES", monitor.getMaximum()/2.0);
    // Points are computed before conversion, because toWaveList reads the coordinates of each
    // model created from the pattern.
    finalWave.computePoints();
    StudyCollection sc = graph.getStudyCollection();
    try {
      sc.beginBatch();
      // Models arrive parent before child. resolve2 runs once after all are added so links can be
      // resolved across the whole tree.
      for (WaveModel sm : (List<WaveModel>)toWaveList(finalWave)) {
        sc.addStudy(sm);
      }
      WaveModel.resolve2(sc);
    }
    finally { sc.endBatch(); }

    monitor.setMessageProgress("MSG_ADDING_WAVES", monitor.getMaximum());
    gd.setAutoScale(scale);
    if (scale) graph.needsRecalc();
  }

  /**
   * Calls discardSubwaves on the pattern. A false result reports the full share of progress for
   * this branch and stops. Otherwise divide drops by one; once it goes below zero, recursion ends.
   * The remaining progress is split evenly among subwaves, so max 90 with three subwaves gives
   * each 30.
   */
  private static void decomposeRecursive(WavePattern top, ProgressListener monitor, int max, int divide) {
    if (top == null) return;
    if (!top.discardSubwaves()) {
      monitor.setMessageProgress("MSG_ANALYZE_DECOMPOSING", max);
      return;
    }
    divide--;
    if (divide < 0) return;
    int total = top.getSubwaveList().size();
    int value = max / total;
    for(WavePattern sub : top.getSubwaveList()) {
      if (monitor.isCancelled()) return;
      decomposeRecursive(sub, monitor, value, divide);
    }
  }

  /**
   * Returns drawings whose span overlaps the inclusive window. Example: a drawing from 100 to 300
   * overlaps a window from 250 to 500 but not one from 301 to 500.
   */
  public static List getWavesInRange(ChartGraph comp, long startTime, long endTime) {
    List l = new ArrayList();
    for (ChartFigure fig : comp.getFigures()) {
      if (!(fig instanceof WaveDrawing)) continue;
      WaveDrawing div = (WaveDrawing)fig;
      if (div.getLastWave().getTime() >= startTime &&
          div.getFirstWave().getTime() <= endTime) {
        l.add(div);
      }
    }
    return l;
  }

  /**
   * Returns WavePoints, not drawings. With nearest set, it returns points within a 6-pixel square
   * around the point's screen location. Otherwise it returns points matching its exact time and
   * price.
   */
  static List getWavesNearPoint(ChartGraph container, WavePoint wp, boolean nearest) {
    List l = null;
    if (nearest) {
      l = getPointsNear(container, wp.getLocation(), 6);
    }
    else {
      l = getWavesAtTime(container, wp.getTime(), wp.getValue());
    }
    if (l == null) return null;
    return l;
  }

  private static List getWavesAtTime(ChartGraph container, long time, double price) {
    List list = new ArrayList();
    // The price is rounded to the scale interval before matching, so a value between two ticks
    // still matches the stored point.
    price = container.getPriceScale().roundToInterval(price);
    for (ChartFigure fig : container.getFigures()) {
      if (!(fig instanceof WaveDrawing)) continue;
      WaveDrawing div = (WaveDrawing)fig;
      if (div.getFirstWave().getTime() <= time && div.getLastWave().getTime() >= time) {
        WavePoint wp = div.findWave(time, price);
        // A point shared by several drawings is listed once.
        if (wp != null && !list.contains(wp)) {
          list.add(wp);
        }
      }
    }
    return list;
  }

  private static List getPointsNear(ChartGraph container, Point2D p, int range) {
    List l = new ArrayList();
    // Integer division makes the square run from x-3 to x+3 for a range of 6; the y coordinate is
    // truncated to an int before the offset is applied.
    Rectangle2D r = new Rectangle2D.Double(p.getX()-range/2, (int)p.getY()-range/2, range, range);
    for(ChartFigure fig : container.getFigures()) {
      if (!(fig instanceof WaveDrawing)) continue;
      WaveDrawing ew = (WaveDrawing)fig;
      for (WavePoint wp : ew.getWaves()) {
        Point2D pt = wp.getLocation();
        if (r.contains(pt)) {
          if (!l.contains(wp)) l.add(wp);
        }
      }
    }
    return l;
  }

  /**
   * Flattens the pattern tree into WaveModels, each parent before its children; a null pattern
   * gives null rather than an empty list.
   */
  public static List toWaveList(WavePattern wave) {
    if (wave == null) return null;
    List list = new ArrayList();
    addWaveTree(list, null, wave, null);
    return list;
  }

  /**
   * The root takes its degree from its duration. A child is linked to its parent's coordinates:
   * its origin is the parent's coordinate at the short code of wt's previous type, and its end is
   * at wt's own short code. It also gets one degree below the parent. Children are visited in the
   * key order of the subwave map.
   */
  private static WaveModel addWaveTree(List list, WaveModel parent, WavePattern sub, WaveType wt) {
    if (sub == null) return null;
    WaveModel mwWave = ((WaveModel)sub.createModel(WaveModel.getWaveComponent(sub.getContext())));
    mwWave.resetLinks();
    if (parent != null) {
      mwWave.resetLinks();
      mwWave.setOriginCoordinate(parent.getEndCoordinate());
      mwWave.setOp(wt.getPrevType());
      mwWave.setTp(wt);
      mwWave.setDegree(parent.getDegree().nextLowerDegree());
      mwWave.setOriginCoordinate(parent.getCoordinate(wt.getPrevType().getShortCode()));
      mwWave.setFinalCoordinate(parent.getCoordinate(wt.getShortCode()));
    }
    else {
      // Duration is the final coordinate time minus the origin time of the model created from the
      // pattern.
      WaveDegree d = degreeForDuration(mwWave.getFinalCoordinate().getTime()-mwWave.getOriginCoordinate().getTime());
      mwWave.setDegree(d);
    }
    list.add(mwWave);
    for (WaveType swt : (Set<WaveType>)sub.getSubwaves().keySet()) {
      WavePattern wp  = (WavePattern)sub.getSubwaves().get(swt);
      if (wp == null) continue;
      addWaveTree(list, mwWave, wp, swt);
    }
    return mwWave;
  }

  // Maps a wave duration in milliseconds to a wave degree
  public static WaveDegree degreeForDuration(long time) {
    // Each threshold is exclusive. Example: a duration of exactly 86400000 ms (one day) gives
    // SUBMICRO, while two days gives MICRO. Negative or zero durations fall through to PICO.
    if (time > 788940000000L) return WaveDegree.SUPERCYCLE;
    if (time > 252460800000L) return WaveDegree.CYCLE;
    if (time > 47336400000L) return WaveDegree.PRIMARY;
    if (time > 21427200000L) return WaveDegree.INTERMEDIATE;
    if (time > 8035200000L) return WaveDegree.MINOR;
    if (time > 2678400000L) return WaveDegree.MINUTE;
    if (time > 777600000L) return WaveDegree.MINUETTE;
    if (time > 259200000L) return WaveDegree.SUBMINUETTE;
    if (time > 86400000L) return WaveDegree.MICRO;
    if (time > 28800000L) return WaveDegree.SUBMICRO;
    if (time > 10800000L) return WaveDegree.MINISCULE;
    if (time > 2700000L) return WaveDegree.NANO;
    if (time > 900000L) return WaveDegree.SUBNANO;
    return WaveDegree.PICO;
  }

  /**
   * Pulls a degree into the visible band. Under HIDE_ABOVE, a degree above the high limit becomes
   * that limit; under HIDE_BELOW, one below the low limit becomes that limit. Null inputs and any
   * other visibility return the degree unchanged.
   */
  static WaveDegree clampDegree(ChartModel gd, WaveDegree degree) {
    if (gd == null || degree == null) return degree;
    WaveVisibility wv = gd.getWaveVisibility();
    if (wv == null) return degree;
    if (wv == WaveVisibility.HIDE_ABOVE && gd.getWaveDegreeHigh() != null && degree.isHigher(gd.getWaveDegreeHigh())) return gd.getWaveDegreeHigh();
    if (wv == WaveVisibility.HIDE_BELOW && gd.getWaveDegreeLow() != null && degree.isLower(gd.getWaveDegreeLow())) return gd.getWaveDegreeLow();
    return degree;
  }

  public static void raiseDegrees(List figs) {
    if (Util.isEmpty(figs)) return;
    // The callback is called once for each figure, so each figure is raised one degree.
    ChartActions.executeWithUndo(figs, figs2 -> {
          ChartFigure fig = figs2;
          // Figures that cannot move up are skipped silently, so a mixed selection raises only the
          // eligible ones.
          if (!canRaiseDegree(fig)) return;
          WaveDegree degree = (WaveDegree)fig.getStyle().getProperty("degree");
          degree = degree.nextHigherDegree();
          setDegree(fig, degree);
    });
  }

  /**
   * Markers only get their style property replaced. For a wave drawing, diff is the offset from
   * its current degree to the target. The change may be applied to an ancestor instead, and the
   * same offset then shifts that model. Each descendant gets updateDegree, with every change
   * recorded as a ChangeEdit.
   */
  private static void setDegree(ChartFigure fig, WaveDegree wd) {
    if (fig.getStyle().getProperty("degree") == wd) return; // already has the desired degree
    if (fig instanceof ElliottWaveMarker) fig.getStyle().setProperty("degree", new EnumValue(wd));
    if (!(fig instanceof WaveDrawing)) return;
    WaveModel wm = ((WaveDrawing)fig).getStyle();
    int diff = wd.getOffset(((WaveDrawing)fig).getDegree4());
    // walk up to the ancestor whose degree should change
    StudyCollection sc = fig.getChartPanel().getStudyCollection();
    WaveModel parent = wm.getParent();
    if (parent != null) {
      // When the parent is at or below the target, climbing continues while the next ancestor's
      // offset from the current one is at least diff. This moves the change up to the first
      // ancestor that would otherwise end up at or below its child.
      if (parent.getDegree().isLowerOrEqual(wd)) {
        WaveModel next = parent.getParent();
        while(next != null && next.getDegree().getOffset(parent.getDegree()) >= diff) {
          parent = next;
          next = next.getParent();
        }
        wm = parent;
      }
      else if (isChainedTo(wm, parent)) {
        WaveModel next = parent.getParent();
        while(next != null && isChainedTo(parent, next)) {
          parent = next;
          next = next.getParent();
        }
        wm = parent;
      }
    }
    ChangeEdit edit = new ChangeEdit(wm);
    wm.setDegree(wm.getDegree().getDegree(diff));
    sc.addStudyData(edit);
    List<Long> chain = wm.findDescendants(sc);
    for (Long id : chain) {
      WaveModel wm2 = (WaveModel)sc.getStudyById(id);
      edit = new ChangeEdit(wm2);
      wm2.updateDegree();
      sc.addStudyData(edit);
    }
  }

  /**
   * True only for a live marker or wave drawing whose style carries a degree that has a next
   * higher degree.
   */
  public static boolean canRaiseDegree(ChartFigure fig) {
    if (fig == null || fig.isDestroyed()) return false;
    if (!(fig instanceof ElliottWaveMarker) && !(fig instanceof WaveDrawing)) return false;
    WaveDegree degree = (WaveDegree)fig.getStyle().getProperty("degree");
    if (degree == null || degree.nextHigherDegree() == null) return false;
    return true;
  }

  public static void lowerDegrees(List figs) {
    if (Util.isEmpty(figs)) return;
    // Mirror of raiseDegrees: each eligible figure moves one degree down under a single undo
    // action.
    ChartActions.executeWithUndo(figs, figs2 -> {
         ChartFigure fig = figs2;
         if (!canLowerDegree(fig)) return;
         WaveDegree degree = (WaveDegree)fig.getStyle().getProperty("degree");
         degree = degree.nextLowerDegree();
         setDegree(fig, degree);
    });
  }

  // determines if the wave is a direct child of the parent with both of its wave types set
  private static boolean isChainedTo(WaveModel nw, WaveModel parent) {
    if (nw == null || parent == null) return false;
    if (nw.getParent() != parent) return false;
    return nw.getOp() != null && nw.getTp() != null;
  }

  /**
   * Every figure is set to the same target degree through setDegree, so wave drawings may still
   * pass the change up to an ancestor.
   */
  public static void setDegrees(List figs, WaveDegree degree) {
    if (Util.isEmpty(figs)) return;
    ChartActions.executeWithUndo(figs, fig -> setDegree(fig, degree));
  }

  /**
   * Reads the degree from the figure itself rather than its style property. Non-wave figures and
   * figures already at the lowest degree return false.
   */
  public static boolean canLowerDegree(ChartFigure fig) {
    if (fig == null || fig.isDestroyed()) return false;
    WaveDegree degree = null;
    if (fig instanceof ElliottWaveMarker) {
      ElliottWaveMarker wm = (ElliottWaveMarker)fig;
      degree = wm.getDegree3();
    }
    else if (fig instanceof WaveDrawing) {
      WaveDrawing ew = (WaveDrawing)fig;
      degree = ew.getDegree4();
    }
    if (degree == null || degree.nextLowerDegree() == null) {
      return false;
    }
    return true;
  }

  /**
   * Creates a subwave of div between the last point before pt and the nearest point. When both are
   * the same point, the start is looked for again 20 pixels to the left. An existing child at the
   * end point is only replaced after confirmation, together with its descendants.
   */
  static void createWaveFromPoints(WaveDrawing div, Wave wave, Point2D pt) {
    WavePoint end = div.findNearestWave(pt);
    WavePoint start = div.findLastBefore(pt);
    if (start == null || end == null) return;

    if (start == end) {
      start = div.findLastBefore(new Point2D.Double(pt.getX()-20, pt.getY()));
    }
    if (start == null) return;
    ChartGraph container = div.getChartPanel();
    ChartAxis vs = container.getPriceScale();
    StudyCollection sc = container.getStudyCollection();
    try {
      sc.beginBatch();
      // remove the matching wave
      CompositeGraph chart = container.getChartWindow().getChart();
      WaveDrawing match = div.getChildDrawing(end);
      if (match != null) {
        ThemedStage mfp = chart.getCanvas().getStage();
        // Declining returns inside the try, so the finally block still ends the batch and
        // refreshes the figures.
        if (!mfp.confirm("TITLE_REPLACE_WAVE", "MSG_REPLACE_WAVE")) return;
        List<Long> ids = match.getStyle().findDescendants(sc);
        for (Long id : ids) {
          sc.removeStudyAndRefresh(sc.getStudyById(id.longValue()));
        }
        sc.removeStudyAndRefresh(sc.getStudyById(match.getId2().longValue()));
      }
      WaveModel wm = null;
      ToolDescriptor desc = WaveModel.getWaveComponent(wave);
      // Auto labelling is tried first. A null result from finding the bars or from fitting the
      // pattern falls through to the fixed layouts below.
      if (FeatureAccess.isAutoLabel()) {
        SwingContext s = WaveFinder.createWaveFromBars(chart, start, end);
        if (s != null) {
          WavePattern t = WaveFinder.findBestWave(s, null, null, wave, !end.isOutOfRange());
          if (t != null) {
            wm = (WaveModel)t.createModel(desc);
          }
        }
      }
      // Inner points sit at even x fractions with fixed fractions of the price move. Example for
      // IMPULSE from 100 to 200: ONE at 150, TWO at 130, THREE at 180, FOUR at 170, and FIVE at
      // 200 on the end point.
      if (wm == null) { // We couldn't get auto wave analysis, replace with a 1-2-3
        double xDiff = end.getX() - start.getX();
        double yDiff = end.getValue() - start.getValue();
        wm = (WaveModel)ComponentRegistry.buildModel(desc, container);
        wm.setWave(wave);
        switch(wave) {
          case LEADING_DIAGONAL:
          case ENDING_DIAGONAL:
            wm.setCoordinateAt(WaveType.ORIGIN_M.getShortCode(), start.getTime(), start.getValue());
            wm.setCoordinateAt(WaveType.ONE.getShortCode(), container.xToTime(start.getX() + xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.618));
            wm.setCoordinateAt(WaveType.TWO.getShortCode(), container.xToTime(start.getX() + 2*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.25));
            wm.setCoordinateAt(WaveType.THREE.getShortCode(), container.xToTime(start.getX() + 3*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.85));
            wm.setCoordinateAt(WaveType.FOUR.getShortCode(), container.xToTime(start.getX() + 4*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.5));
            wm.setCoordinateAt(WaveType.FIVE.getShortCode(), end.getTime(), end.getValue());
            break;
          case IMPULSE:
            wm.setCoordinateAt(WaveType.ORIGIN_M.getShortCode(), start.getTime(), start.getValue());
            wm.setCoordinateAt(WaveType.ONE.getShortCode(), container.xToTime(start.getX() + xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.5));
            wm.setCoordinateAt(WaveType.TWO.getShortCode(), container.xToTime(start.getX() + 2*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.3));
            wm.setCoordinateAt(WaveType.THREE.getShortCode(), container.xToTime(start.getX() + 3*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.8));
            wm.setCoordinateAt(WaveType.FOUR.getShortCode(), container.xToTime(start.getX() + 4*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.7));
            wm.setCoordinateAt(WaveType.FIVE.getShortCode(), end.getTime(), end.getValue());
            break;
          case CORRECTION:
            wm.setCoordinateAt(WaveType.ORIGIN_C.getShortCode(), start.getTime(), start.getValue());
            wm.setCoordinateAt(WaveType.A.getShortCode(), container.xToTime(start.getX() + xDiff/3), vs.roundToInterval(start.getValue()+yDiff*.75));
            wm.setCoordinateAt(WaveType.B.getShortCode(), container.xToTime(start.getX() + 2*xDiff/3), vs.roundToInterval(start.getValue()+yDiff*.25));
            wm.setCoordinateAt(WaveType.C.getShortCode(), end.getTime(), end.getValue());
            break;
          case TRIANGLE:
            wm.setCoordinateAt(WaveType.ORIGIN_C.getShortCode(), start.getTime(), start.getValue());
            wm.setCoordinateAt(WaveType.A.getShortCode(), container.xToTime(start.getX() + xDiff/5), vs.roundToInterval(start.getValue()+yDiff*1.3));
            wm.setCoordinateAt(WaveType.B.getShortCode(), container.xToTime(start.getX() + 2*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.33));
            wm.setCoordinateAt(WaveType.C.getShortCode(), container.xToTime(start.getX() + 3*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*1.15));
            wm.setCoordinateAt(WaveType.D.getShortCode(), container.xToTime(start.getX() + 4*xDiff/5), vs.roundToInterval(start.getValue()+yDiff*.67));
            wm.setCoordinateAt(WaveType.E.getShortCode(), end.getTime(), end.getValue());
            break;
          // Combinations alternate between the end value and the start value, so W and Y reach the
          // end price and X returns to the start price.
          case COMBINATION:
            wm.setCoordinateAt(WaveType.ORIGIN_X.getShortCode(), start.getTime(), start.getValue());
            wm.setCoordinateAt(WaveType.W.getShortCode(), container.xToTime(start.getX() + xDiff/3), end.getValue());
            wm.setCoordinateAt(WaveType.X.getShortCode(), container.xToTime(start.getX() + 2*xDiff/3), start.getValue());
            wm.setCoordinateAt(WaveType.Y.getShortCode(), end.getTime(), end.getValue());
            break;
          case TRIPLE_COMBO:
            wm.setCoordinateAt(WaveType.ORIGIN_X.getShortCode(), start.getTime(), start.getValue());
            wm.setCoordinateAt(WaveType.W.getShortCode(), container.xToTime(start.getX() + xDiff/5), end.getValue());
            wm.setCoordinateAt(WaveType.X.getShortCode(), container.xToTime(start.getX() + 2*xDiff/5), start.getValue());
            wm.setCoordinateAt(WaveType.Y.getShortCode(), container.xToTime(start.getX() + 3*xDiff/5), end.getValue());
            wm.setCoordinateAt(WaveType.X2.getShortCode(), container.xToTime(start.getX() + 4*xDiff/5), start.getValue());
            wm.setCoordinateAt(WaveType.Z.getShortCode(), end.getTime(), end.getValue());
            break;
          default:
            Util.log.warning("EWUtil:decompose() unhandled wave type: " + wave);
        }
      }

      // The new wave is linked to div as its parent, one degree lower. Its wave types come from
      // the two chosen points.
      WaveDegree degree = div.getDegree4().nextLowerDegree();
      wm.setPid(div.getId2());
      wm.setOp(start.getWaveType());
      wm.setTp(end.getWaveType());
      wm.setDegree(degree);
      sc.addStudy(wm);
      // Parent edits are collected after the new study is added and are stored after resolve2 has
      // run.
      List chain = getChildWaves(wm);
      WaveModel.resolve2(sc);
      sc.addStudyDataList(chain);
      container.getChartWindow().updateWaveDegreeLow(degree);
    }
    finally {
      sc.endBatch();
      container.onFiguresChanged();
    }
  }

  /**
   * Walks up from the wave's parent and adds an edit for each ancestor reached. It keeps climbing
   * only while the previous wave ends on the ancestor's final type. The ancestor where this fails
   * is still included. A wave without a parent or end type gives an empty list.
   */
  public static List getChildWaves(WaveModel wm) {
    List chain = new ArrayList();
    WaveModel w = wm.getParent();
    WaveType lastOp = wm.getTp();
    while(w != null && lastOp != null) {
      chain.add(new ChangeEdit(w, true));
      if (lastOp != w.getFinalType()) break;
      lastOp = w.getTp();
      w = w.getParent();
    }
    return chain;
  }

  public static void replaceWavesIn(List figs) {
    // Elements that are not wave drawings are ignored.
    for(Iterator it = figs.iterator(); it.hasNext(); ) {
      Object o = it.next();
      if (o instanceof WaveDrawing) {
        replaceWaves(((WaveDrawing)o).getStyle(), ((WaveDrawing)o).getChartPanel());
      }
    }
  }

  public static void replaceWavesInDeep(List figs) {
    for(Iterator it = figs.iterator(); it.hasNext(); ) {
      Object o = it.next();
      if (o instanceof WaveDrawing) {
        replaceWavesDeep(((WaveDrawing)o).getStyle(), ((WaveDrawing)o).getChartPanel());
      }
    }
  }

  /**
   * Rebuilds one level of subwaves from the model's own points. Confirmation is asked only when
   * descendants exist, and declining changes nothing. The lowest degree among the new waves is
   * passed to updateWaveDegreeLow, and figures are refreshed only when that call returns true.
   */
  public static void replaceWaves(WaveModel wm, ChartGraph container) {
    StudyCollection sc = container.getStudyCollection();
    List<Long> ids = wm.findDescendants(sc);
    if (!Util.isEmpty(ids)) {
      if (!container.getChartWindow().getChart().getCanvas().getStage().confirm("TITLE_REPLACE_WAVES", "MSG_REPLACE_WAVES")) return;
    }

    WaveDegree degree = wm.getDegree();
    List<WaveModel> waves = null;
    try {
      sc.beginBatch();
      // The parent's edit is built before its children are cleared and is recorded last, after
      // both resolve2 passes.
      ChangeEdit edit = new ChangeEdit(wm, true);
      for (Long id : ids) {
        sc.removeStudyAndRefresh(sc.getStudyById(id.longValue()));
      }
      wm.clearChildren();
      waves = buildSubWaves(container, wm);
      WaveModel.resolve2(sc);
      WaveModel.copyMarks(wm, waves);

      // Other studies that share the final coordinate get their conflict edits recorded; the entry
      // keyed by this wave's own end coordinate is skipped.
      List<ChangeEdit> conflicts = WaveModel.collectConflicts(wm.getFinalCoordinate(), sc);
      for(ChangeEdit e : conflicts) {
        if (Util.compare(e.getKey(), wm.getEndCoordinate())) continue; // skip ourself!
        sc.addStudyData(e);
      }
      for(WaveModel w : waves) {
        sc.addStudy(w);
        if (w.getDegree().isLower(degree)) degree = w.getDegree();
      }

      WaveModel.resolve2(sc);
      sc.addStudyData(edit);
    }
    finally { sc.endBatch(); }
    if (container.getChartWindow().updateWaveDegreeLow(degree)) container.onFiguresChanged();
  }


  /**
   * Like replaceWaves but two levels deep: the new subwaves and then their own subwaves are built
   * before any are added. The combined list holds each parent before its children.
   */
  public static void replaceWavesDeep(WaveModel wm, ChartGraph container) {
    StudyCollection sc = container.getStudyCollection();
    List<Long> ids = wm.findDescendants(sc);
    if (!Util.isEmpty(ids)) {
      if (!container.getChartWindow().getChart().getCanvas().getStage().confirm("TITLE_REPLACE_WAVES", "MSG_REPLACE_WAVES")) return;
    }

    WaveDegree degree = wm.getDegree();
    List<WaveModel> waves = null;
    try {
      sc.beginBatch();
      ChangeEdit edit = new ChangeEdit(wm, true);
      for (Long id : ids) {
        sc.removeStudyAndRefresh(sc.getStudyById(id.longValue()));
      }
      wm.clearChildren();
      waves = buildSubWaves(container, wm);
      ArrayList<WaveModel> list = new ArrayList<WaveModel>(waves);
      for(WaveModel w : waves) {
        list.addAll(buildSubWaves(container, w));
      }
      WaveModel.resolve2(sc);
      List<ChangeEdit> conflicts = WaveModel.collectConflicts(wm.getFinalCoordinate(), sc);
      for(ChangeEdit e : conflicts) {
        if (Util.compare(e.getKey(), wm.getEndCoordinate())) continue; // skip ourself!
        sc.addStudyData(e);
      }
      for(WaveModel w : list) {
        sc.addStudy(w);
        if (w.getDegree().isLower(degree)) degree = w.getDegree();
      }

      sc.addStudyData(edit);
      WaveModel.resolve2(sc);
    }
    finally { sc.endBatch(); }
    if (container.getChartWindow().updateWaveDegreeLow(degree)) container.onFiguresChanged();
  }

  // Build children for the wave
  private static List buildSubWaves(ChartGraph container, WaveModel wm) {
    WavePattern wp = wm.createDrawable(container);
    wp.computePoints();
    wp.discardSubwaves();
    Map subs = wp.getSubwaves();
    List list = new ArrayList();
    for (WaveType t : (Set<WaveType>)subs.keySet()) {
      WavePattern sub = (WavePattern)subs.get(t);
      if (sub == null) continue;
      WaveModel mwWave = (WaveModel)sub.createModel(WaveModel.getWaveComponent(sub.getContext()));
      mwWave.resetLinks();
      mwWave.setOriginCoordinate(wm.getEndCoordinate());
      mwWave.setOp(t.getPrevType());
      mwWave.setTp(t);
      mwWave.setDegree(wm.getDegree().nextLowerDegree());
      mwWave.setOriginCoordinate(wm.getCoordinate(t.getPrevType().getShortCode()));
      mwWave.setFinalCoordinate(wm.getCoordinate(t.getShortCode()));
      list.add(mwWave);
    }
    return list;
  }

  /**
   * Unselects and unlocks every price and time ratio on every wave drawing in every graph of the
   * chart, as one undo action.
   */
  public static void clearAllRatioFlags(CompositeGraph comp) {
    if (comp == null) return;
    List list = new ArrayList();
    for(ChartGraph g : comp.getGraphs()) {
      for (ChartFigure fig : g.getFigures()) {
        if (fig instanceof WaveDrawing) list.add(fig);
      }
    }
    if (Util.isEmpty(list)) return;
    ChartActions.executeWithUndo(list, fig -> {
      WaveDrawing wf = (WaveDrawing)fig;
      WaveModel wm = wf.getStyle();
      for (PriceRatio wr : (Set<PriceRatio>)wm.getWaveRatioList()) {
        wr.setSelected(false);
        wr.setLocked(false);
      }
      for (TimeRatio tr : (Set<TimeRatio>)wm.getTimeRatioList()) {
        tr.setSelected(false);
        tr.setLocked(false);
      }
    });
  }

  /**
   * Groups of price ratios; selecting one deselects the other members of its group.
   */
  private static List fiveRatios, fourRatios, threeRatios;
  private static List zigZagRatios, flatRatios, eRatios, yRatios, xRatios;
  static {
    threeRatios = new ArrayList();
    threeRatios.add(Enums.WaveRatio.THREE_VS_2);
    threeRatios.add(Enums.WaveRatio.THREE_VS_1);

    fourRatios = new ArrayList();
    fourRatios.add(Enums.WaveRatio.FOUR_VS_3);
    fourRatios.add(Enums.WaveRatio.FOUR_VS_2);

    fiveRatios = new ArrayList();
    fiveRatios.add(Enums.WaveRatio.FIVE_VS_3_1);
    fiveRatios.add(Enums.WaveRatio.FIVE_3_VS_1);
    fiveRatios.add(Enums.WaveRatio.FIVE_VS_1);
    fiveRatios.add(Enums.WaveRatio.FIVE_VS_4);
    fiveRatios.add(Enums.WaveRatio.FIVE_VS_3);
    fiveRatios.add(Enums.WaveRatio.FIVE_VS_1_4);

    zigZagRatios = new ArrayList();
    zigZagRatios.add(Enums.WaveRatio.C_VS_A_ZIG_ZAG);
    zigZagRatios.add(Enums.WaveRatio.C_VS_B_ZIG_ZAG);

    flatRatios = new ArrayList();
    flatRatios.add(Enums.WaveRatio.C_VS_A_FLAT);
    flatRatios.add(Enums.WaveRatio.C_VS_B_FLAT);

    eRatios = new ArrayList();
    eRatios.add(Enums.WaveRatio.E_VS_C);
    eRatios.add(Enums.WaveRatio.E_VS_D);

    xRatios = new ArrayList();
    xRatios.add(Enums.WaveRatio.X_VS_W);
    xRatios.add(Enums.WaveRatio.X2_VS_W);

    yRatios = new ArrayList();
    yRatios.add(Enums.WaveRatio.Y_VS_X);
    yRatios.add(Enums.WaveRatio.Y_VS_W);
  }

  /**
   * A selected ratio is turned off and unlocked. Otherwise the other members of its group are
   * deselected unless locked. Zig-zag and flat C ratios also clear the opposite group, even locked
   * entries. Example: choosing C_VS_A_ZIG_ZAG clears C_VS_B_ZIG_ZAG unless it is locked, and
   * clears both flat C ratios unconditionally. Last, the ratio is selected or created.
   */
  public static void toggleWaveRatio(WaveDrawing drawing, Enums.WaveRatio ratio) {
    ChartActions.runWithUndo(drawing, () -> {
        WaveModel wm = drawing.getStyle();
        PriceRatio wr = wm.getWaveRatio(ratio);

        if (wr != null && wr.isSelected()) {
          wr.setSelected(false);
          wr.setLocked(false);
          return;
        }

        // if it's one of the 5ths, turn off all others
        if (fiveRatios.contains(ratio)) {
          applyRatioGroup(fiveRatios, wm, ratio, false);
        }
        else if (fourRatios.contains(ratio)) {
          applyRatioGroup(fourRatios, wm, ratio, false);
        }
        else if (threeRatios.contains(ratio)) {
          applyRatioGroup(threeRatios, wm, ratio, false);
        }
        else if (zigZagRatios.contains(ratio)) {
          applyRatioGroup(zigZagRatios, wm, ratio, false);
          applyRatioGroup(flatRatios, wm, ratio, true);
        }
        else if (flatRatios.contains(ratio)) {
          applyRatioGroup(flatRatios, wm, ratio, false);
          applyRatioGroup(zigZagRatios, wm, ratio, true);
        }
        else if (eRatios.contains(ratio)) {
          applyRatioGroup(eRatios, wm, ratio, false);
        }
        else if (yRatios.contains(ratio)) {
          applyRatioGroup(yRatios, wm, ratio, false);
        }
        else if (xRatios.contains(ratio)) {
          applyRatioGroup(xRatios, wm, ratio, false);
        }

        // The two B-versus-A ratios exclude each other, overriding locks.
        if (ratio == Enums.WaveRatio.B_VS_A_FLAT) {
          applyRatio(Enums.WaveRatio.B_VS_A_ZIG_ZAG, wm, ratio, true);
        }
        if (ratio == Enums.WaveRatio.B_VS_A_ZIG_ZAG) {
          applyRatio(Enums.WaveRatio.B_VS_A_FLAT, wm, ratio, true);
        }

        wr = wm.getWaveRatio(ratio);
        if (wr == null) { // create
          wm.getOrCreateWaveRatio(ratio);
        }
        else {
          wr.setSelected(true);
        }
      }
    );
  }

  /**
   * Only deselects; lock flags are left as they are, and ratios the model lacks are skipped.
   */
  public static void clearWaveRatios(WaveDrawing drawing, Enums.WaveRatio[] ratios) {
    ChartActions.runWithUndo(drawing, () -> {
      WaveModel wm = drawing.getStyle();
      for (Enums.WaveRatio wr : ratios) {
        PriceRatio r = wm.getWaveRatio(wr);
        if (r != null) r.setSelected(false);
      }
    });
  }

  public static void clearTimeRatios(WaveDrawing drawing, Enums.TimeRatio[] ratios) {
    ChartActions.runWithUndo(drawing, () -> {
      WaveModel wm = drawing.getStyle();
      for (Enums.TimeRatio wr : ratios) {
        TimeRatio r = wm.getTimeRatio(wr);
        if (r != null) r.setSelected(false);
      }
    });
  }

  private static void applyRatioGroup(List ratios, WaveModel wm, Enums.WaveRatio newRatio, boolean force) {
    for(Iterator it = ratios.iterator(); it.hasNext();) {
      applyRatio((Enums.WaveRatio)it.next(), wm, newRatio, force);
    }
  }

  /**
   * Leaves missing ratios and the newly chosen one alone; a locked ratio keeps its selection
   * unless force is set.
   */
  private static void applyRatio(Enums.WaveRatio ratio, WaveModel wm, Enums.WaveRatio newRatio, boolean force) {
    if (wm == null || ratio == null) return;
    PriceRatio wr = wm.getWaveRatio(ratio);
    if (wr == null) return;
    if (wr.getRatio() == newRatio) return;
    if (!(wr.isLocked()) || force) {
      wr.setSelected(false);
    }
  }

  /**
   * Works like toggleWaveRatio, but a ratio may belong to several groups and each group containing
   * it is applied. Locked members are never deselected here.
   */
  public static void toggleTimeRatio(WaveDrawing drawing, Enums.TimeRatio ratio) {
    ChartActions.runWithUndo(drawing, () -> {
      WaveModel wm = drawing.getStyle();
      TimeRatio tr = wm.getTimeRatio(ratio);
      if (tr != null && tr.isSelected()) {
        tr.setSelected(false);
        tr.setLocked(false);
        return;
      }

      if (threeTimeRatios.contains(ratio)) applyTimeRatioGroup(threeTimeRatios, ratio, wm);
      if (fourTimeRatios.contains(ratio)) applyTimeRatioGroup(fourTimeRatios, ratio, wm);
      if (fiveTimeRatios.contains(ratio)) applyTimeRatioGroup(fiveTimeRatios, ratio, wm);
      if (cFlatTimeRatios.contains(ratio)) applyTimeRatioGroup(cFlatTimeRatios, ratio, wm);
      if (cZigZagTimeRatios.contains(ratio)) applyTimeRatioGroup(cZigZagTimeRatios, ratio, wm);

      tr = wm.getTimeRatio(ratio);
      if (tr == null) { // create
        wm.getOrCreateTimeRatio(ratio);
      }
      else {
        tr.setSelected(!tr.isSelected());
        if (!tr.isSelected()) tr.setLocked(false);
      }
    });
  }

  /**
   * Deselects unlocked members of the group other than the new ratio; members absent from the
   * model are skipped.
   */
  private static void applyTimeRatioGroup(List ratios, Enums.TimeRatio newRatio, WaveModel wm) {
    for(Iterator it = ratios.iterator(); it.hasNext();) {
      Enums.TimeRatio ratio = (Enums.TimeRatio)it.next();
      TimeRatio wr = wm.getTimeRatio(ratio);
      if (wr != null && wr.getRatio() == newRatio) continue;
      if (wr == null || wr.isLocked()) continue;
      wr.setSelected(false);
    }
  }

  /**
   * Groups of time ratios. C_VS_A_B is in both the flat and zig-zag groups, so toggling it on
   * clears unlocked members of both.
   */
  private static List threeTimeRatios, fourTimeRatios, fiveTimeRatios, cFlatTimeRatios, cZigZagTimeRatios;
  static {
    threeTimeRatios = new ArrayList();
    threeTimeRatios.add(Enums.TimeRatio.THREE_VS_1);
    threeTimeRatios.add(Enums.TimeRatio.THREE_VS_1_2);

    fourTimeRatios = new ArrayList();
    fourTimeRatios.add(Enums.TimeRatio.FOUR_VS_2);
    fourTimeRatios.add(Enums.TimeRatio.FOUR_VS_3);

    fiveTimeRatios = new ArrayList();
    fiveTimeRatios.add(Enums.TimeRatio.FIVE_VS_1);
    fiveTimeRatios.add(Enums.TimeRatio.FIVE_VS_3);
    fiveTimeRatios.add(Enums.TimeRatio.FIVE_VS_ALL);

    cFlatTimeRatios = new ArrayList();
    cFlatTimeRatios.add(Enums.TimeRatio.C_VS_A_FLAT);
    cFlatTimeRatios.add(Enums.TimeRatio.C_VS_B_FLAT);
    cFlatTimeRatios.add(Enums.TimeRatio.C_VS_A_B);

    cZigZagTimeRatios = new ArrayList();
    cZigZagTimeRatios.add(Enums.TimeRatio.C_VS_A_ZIG_ZAG);
    cZigZagTimeRatios.add(Enums.TimeRatio.C_VS_B_ZIG_ZAG);
    cZigZagTimeRatios.add(Enums.TimeRatio.C_VS_A_B);
  }

}
