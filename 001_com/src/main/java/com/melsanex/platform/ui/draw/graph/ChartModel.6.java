package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.ChartLinks;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.draw.graph.Bars.BarData;
import com.melsanex.platform.ui.draw.graph.ChartData.BarCloseListener;
import com.melsanex.platform.ui.draw.graph.ChartData.BarFeed;
import com.melsanex.platform.ui.draw.graph.ChartData.DataRequest;
import com.melsanex.platform.ui.draw.graph.ChartData.DataUpdate;
import com.melsanex.platform.ui.draw.graph.ChartData.TickerSource;
import com.melsanex.platform.ui.draw.graph.Charts.ChartContext;
import com.melsanex.platform.ui.draw.graph.Coordinates.CoordinateMapper;
import com.melsanex.platform.ui.draw.graph.Drawings.DrawableComponent;
import com.melsanex.platform.ui.draw.graph.Drawings.GraphItem;
import com.melsanex.platform.ui.draw.graph.GraphModel.BatchUpdate;
import com.melsanex.platform.ui.draw.graph.GraphModel.GraphModelListener;
import com.melsanex.platform.ui.draw.graph.Studies.RangeListener;
import com.melsanex.platform.ui.draw.graph.Studies.StudyContext;
import com.melsanex.platform.ui.draw.graph.Studies.StudyInstance;
import com.melsanex.platform.ui.draw.graph.Studies.StudyWrapper;
import com.melsanex.platform.ui.draw.graph.Templates.TemplateTransaction;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.util.ChartWindowHost;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.animation.AnimationTimer;
import javafx.beans.value.ChangeListener;

public class ChartModel implements CoordinateMapper,
    BarCloseListener, GraphModelListener, QueryProperty, ServiceListener, MenuComponent {

  // ---- Fields ----

  ChartSettings chart;
  private ChartPanel mainPane;
  TimeAxis timeAxis;
  private Dimensions viewSize = new Dimensions(0.0, 0.0);
  private boolean loading = false; // Prevents concurrent horizontal scrolls from multiple threads
  private boolean closed = false;
  private boolean initialized = false;
  private List alertsCache;
  private List cachedBarList;
  private boolean enabled = true;
  private double pendingOffset = 0; // vertical scroll not yet applied to the scale
  private double baseScale = 0; // horizontal pixels lost by rounding, carried into the next scroll
  private final Object lock = new Object();
  private double barSpacing = 0; // horizontal scroll collected while another scroll is in progress
  private BatchUpdate dataProvider;
  boolean active = false;
  private boolean suppressed = false;
  private ChartContext chartContainer;
  private Rectangle2D plotBounds = createRectangle(0, 0, 0, 0);
  private Runnable redrawTask = () -> redraw();
  private static ActiveRequestList allGraphs = new ActiveRequestList();
  private ChangeListener sourceListener = (observable, oldSource, newSource) ->
      onSourceChanged(observable, (TickerSource) oldSource, (TickerSource) newSource);
  private ActiveRequestList attachedStudies = new ActiveRequestList();
  private CompletableFuture loadFuture = CompletableFuture.completedFuture(null);
  private AnimationTimer animationTimer;
  List extraItems = Collections.emptyList();

  // ---- Data requests ----

  public void requestData(StudyContext instructions) {
    // Inactive models neither record nor load requests, and onDataReady is not called.
    if (!active) return;
    ArrayList newList = new ArrayList(getInteractionHandler2().getRequests());
    boolean newDataSource = false;
    boolean isCached = false;
    for (BarSize barSize : (List<BarSize>) instructions.getBarSizes()) {
      final int minBars = instructions.getMinBars(barSize);
      final long minStartTime = instructions.getMinStartTime();
      for (String instr : (List<String>) instructions.getInstrumentKeys()) {
        final MWInstrument instrument = MWInstrument.byKey(instr);

        DataRequest requested = getInteractionHandler2().findRequest(barSize, instrument);
        if (requested == null) {
          newList.add(new DataRequest(instrument, barSize, false, -1, minBars, minStartTime));
          newDataSource = true;
          continue;
        }
        // if we do not have enough data, request it.
        int idx = newList.indexOf(requested);
        if (minBars > requested.getMinBars()) {
          newList.set(idx, requested.withMinBars(minBars));
          newDataSource = true;
        }
        // -1 means no start time limit. An earlier start time, or any start time where the
        // existing request has none, widens the request.
        if (minStartTime != -1 && (minStartTime < requested.getMinStartTime() || requested.getMinStartTime() == -1)) {
          newList.set(idx, requested.withMinStartTime(minStartTime));
          newDataSource = true;
        }

        if (minBars <= requested.getMinBars() && (minStartTime == -1 || (minStartTime >= requested.getMinStartTime() && requested.getMinStartTime() != -1))) {
          isCached = true;
        }
      }
    }
    if (newDataSource) {
      getInteractionHandler2().setRequests(newList);
    }
    // With no bars yet, the new requests are only stored. onDataReady is not called here.
    if (timeAxis.getBars().isEmpty())
      return;
    // A load is started only for a new request when this study has no load pending. If some pair
    // was already covered, the study is told at once. In every other case it is told right away.
    if (newDataSource && !hasPendingLoad((StudyWrapper) instructions)) {
      if (isCached) {
        instructions.onDataReady();
      }
      loadFuture = getInteractionHandler2().load();
    }
    else {
      instructions.onDataReady();
    }
  }

  public boolean refreshBars() {
    extraItems = new ArrayList(getInteractionHandler2().getRequests());
    updateBarSeries();
    // Returns true while the feed has a load pending, and then starts no new load.
    if (getInteractionHandler2().isPending()) {
      return true;
    }
    if (!timeAxis.getBars().isEmpty()) {
      loadFuture = getInteractionHandler2().load();
    }
    return false;
  }

  /** Studies of all graphs and the attached ones, without duplicates. */
  List collectDataSources() {
    ArrayList list = new ArrayList();
    for (BaseGraph graph : (List<BaseGraph>) getGraphs()) {
      for (StudyWrapper study : (List<StudyWrapper>) graph.getStudies()) {
        if (!list.contains(study)) {
          list.add(study);
        }
      }
    }
    for (StudyInstance study : (List<StudyInstance>) attachedStudies.toList()) {
      if (!list.contains(study)) {
        list.add(study);
      }
    }
    return list;
  }

  boolean updateBarSeries() {
    // At the last bar, two screens of bars are wanted. Otherwise it is the bars from the start
    // index to the end plus one screen. Example: 1000 bars, start 400, 100 visible gives 700.
    int expecteBars = visibleBarCount() * 2;
    if (!timeAxis.isAtLastBar()) {
      expecteBars = (timeAxis.getBars().size() - timeAxis.getStartIndex()) + visibleBarCount();
    }

    HashMap<String, DataRequest> currentRequests = new HashMap();
    for (DataRequest r : (List<DataRequest>) getInteractionHandler2().getRequests()) {
      currentRequests.put(r.getKey(), r);
    }

    // Compare the current requests to what the studies are asking for
    DataRequest main = getInteractionHandler2().getMainSeries().getRequest();
    // requestedBars on the main request is only ever raised here, never lowered.
    if (expecteBars >= main.getRequestedBars()) {
      main = main.withRequestedBars(expecteBars);
    }

    // Insertion order keeps the main request first in the list passed to setRequests.
    LinkedHashMap<String, DataRequest> graphRequests = new LinkedHashMap();
    graphRequests.put(main.getKey(), main);
    BarSize mainBarSize = chart.getBarSize();
    for (StudyWrapper study : (List<StudyWrapper>) collectDataSources()) {
      if (!study.isEnabled()) {
        continue;
      }
      for (BarSize barSize : (List<BarSize>) study.getBarSizes()) {
        int minBars = study.getMinBars(barSize);
        long minStartTime = study.getMinStartTime();

        // Requested bar size is not equal to the main bar size.
        if (!CommonUtils.isEqual(barSize, mainBarSize)) {
          if (barSize.getSizeMillis() > mainBarSize.getSizeMillis()) {
            // Higher time frame than the chart: no adjustment
          } else if (barSize.isLinear() && mainBarSize.isLinear()) {
            // For a lower linear time frame, the main minBars is scaled by the size ratio, using
            // integer division. Example: 500 bars on 60 min with a 5 min study needs 500 * 12 =
            // 6000. 60 / 7 truncates to 8.
            long neededBars = main.getMinBars() * (mainBarSize.getSizeMillis() / barSize.getSizeMillis());
            if (neededBars > minBars) {
              minBars = (int) neededBars;
            }
          } else { // Force the request to be the same size as the main graph
            if (minBars < main.getMinBars()) {
              minBars = main.getMinBars();
            }
          }
        }
        for (String instr : (List<String>) study.getInstrumentKeys()) {
          MWInstrument instrument = MWInstrument.byKey(instr);
          if (instrument == null) continue; // instrument not found, just skip for now
          String instrKey = DataRequest.toKey(instrument, barSize);
          main = graphRequests.get(instrKey);
          if (main == null) {
            graphRequests.put(instrKey, main = new DataRequest(instrument, barSize, false, -1, minBars, minStartTime));
          }
          else {
            if (minBars > main.getMinBars()) {
              graphRequests.put(instrKey, main.withMinBars(minBars));
            }
            if (minStartTime != -1 && (minStartTime < main.getMinStartTime() || main.getMinStartTime() == -1)) {
              graphRequests.put(instrKey, main.withMinStartTime(minStartTime));
            }
          }
        }
      }
    }

    // Only update the requests when they changed
    boolean changed = false;
    if (currentRequests.size() != graphRequests.size()) {
      changed = true;
    }
    else {
      for (String k : graphRequests.keySet()) {
        // Requests are compared by reference with !=, not equals, so an equal but different
        // DataRequest object still counts as a change.
        if (graphRequests.get(k) != currentRequests.get(k)) {
          changed = true;
          break;
        }
      }
    }

    if (!changed) return false;

    // Update the live data requests
    getInteractionHandler2().setRequests(new ArrayList(graphRequests.values()));
    return true;
  }

  // ---- Scaling & Layout ----

  public boolean isBeforePlot(Point2D point) {
    return point.getX() < mainPane.getPlotBounds().getX();
  }

  /**
   * Calculates the number of bars that can be displayed in the visible chart
   * @return Number of visible bars
   */
  public int computeVisibleBars(double barSpacing) {
    // Falls back to 100 until the view has a width. Example: plot width 800 at spacing 8 gives
    // 100. Rounded, not floored.
    return viewSize.getWidth() <= 0 ? 100 : (int) Math.round(mainPane.getPlotBounds().getWidth() / barSpacing);
  }

  /**
   * Calculates the number of bars that can be displayed in the visible chart
   * @return Number of visible bars
   */
  public int visibleBarCount() {
    return computeVisibleBars(chart.getBarWidth());
  }

  public void resetScrollState() {
    baseScale = 0;
    pendingOffset = 0;
    // barSpacing is shared with scroll threads, so it is cleared under the lock.
    synchronized (lock) {
      barSpacing = 0;
    }
  }

  public void moveSelectedDrawings(Point2D loc) {
    List drawings = getSelectedDrawings();
    final BatchUpdate bu = dataProvider;
    bu.beginUpdate();
    try {
      for (GraphItem gr : (List<GraphItem>) drawings) {
        if (gr.isMovable() && gr instanceof DrawableComponent) {
          DrawableComponent dc = (DrawableComponent) gr;

          if (dc.getTemplate().getSource() == null) {
            dc.moveBy(loc.getX(), loc.getY());
            continue;
          }
          // The transaction is created before moveBy so undo holds the position before the move.
          // Drawings whose template has no source move without an undo entry.
          TemplateTransaction txn = new TemplateTransaction(dc.getTemplate());
          dc.moveBy(loc.getX(), loc.getY());
          dc.getGraph().getUndoManager().addEdit(txn);
        }
      }
    } finally {
      bu.endUpdate();
    }
  }

  // ---- Public API: Navigation & Layout ----

  public CompletableFuture scrollBy(double x, double y) {
    return scrollPane(getPriceGraph(), createPoint(x, y));
  }

  private List cachedBarList() {
    final List ff = getInteractionHandler2().getMainSeries().getBars();
    List cached = cachedBarList;
    // The same list object with the same size reuses the snapshot. The size check catches bars
    // appended to that list in place. The unmodifiable copy keeps layout stable while the feed
    // adds bars.
    if (cached != null && ff == alertsCache && cached.size() == ff.size()) {
      return cached;
    }
    List list = Collections.unmodifiableList(new ArrayList(ff));
    alertsCache = ff;
    cachedBarList = list;
    return list;
  }

  public CompletableFuture scrollPane(BaseGraph panel, Point2D delta) {
    // Nothing to do when there is no horizontal delta and the vertical one is zero or ignored
    // because auto scale is on.
    if (delta.getX() == 0 && (delta.getY() == 0 || chart.isAutoScale()))
      return CompletableFuture.completedFuture(null);

    return CompletableFuture.supplyAsync(() -> {
      double deltaX = delta.getX();
      double deltaY = delta.getY();
      if (deltaY != 0.0) { // Vertical scroll
        // If panel is a regular mapped graph it might have a fixed scale, otherwise it should follow the price graph
        if (panel != mainPane && panel.getSettings().getScaleType() == Enums.ScaleType.RANGE) {
          // When move is exactly 0 the offset is kept in pendingOffset and added to the next
          // vertical scroll. Otherwise the range is shifted by move and its span is kept.
          double offset = deltaY + pendingOffset;
          GraphScale scale = panel.getScale();
          double move = offset * scale.getUnitsPerPixel();
          if (move == 0) pendingOffset = offset;
          else {
            double min = scale.getMin() + move;
            scale.setRange(min, min + scale.getSpan());
            pendingOffset = 0;
            RangeListener st = panel.getSettings().getRangeListener();
            if (st != null) st.rangeChanged(scale.getRange());
          }
        }
        else { // MainPanel
          if (mainPane.isManualScale() || (!chart.isAutoScale() && !chart.isFitToData())) {
            double offset = deltaY + pendingOffset;
            GraphScale scale = mainPane.getScale();
            double move = offset * scale.getUnitsPerPixel();
            if (move == 0) pendingOffset = offset;
            else {
              double min = scale.getMin() + move;
              scale.setRange(min, min + scale.getSpan());
              mainPane.onScaleChanged();
              pendingOffset = 0;
            }
          }
        }
      }
      if (deltaX != 0.0) { // Horizontal scroll
        // Round the scroll to the screen's pixel grid and keep the remainder for the next scroll.
        double rs = computeRenderScale();
        deltaX += baseScale; // Incorporate any leftover/rounding pixels
        double rounded = Math.round(deltaX * rs) / rs;
        baseScale = deltaX - rounded; // Track what we lost this pass
        deltaX = rounded;
      }

      if (deltaX != 0) {
        boolean collectDeltas = false;
        // Only one horizontal scroll lays out bars at a time. A scroll that arrives while loading
        // is set only adds its delta to barSpacing and returns. That sum is applied by the next
        // scroll that finds loading false, not by the one running now.
        synchronized (lock) {
          if (loading) {
            barSpacing += deltaX;
            collectDeltas = true;
          }
          else {
            loading = true;
            deltaX += barSpacing;
            barSpacing = 0;
          }
        }

        if (collectDeltas) return null;

        try {
          List bars;
          TimeAxis tm = timeAxis;
          int startIndex = tm.getStartIndex();
          double pixelOffset = 0;
          int visibleBars = visibleBarCount();
          // A positive delta moves startIndex back, bringing earlier bars into view. Each full bar
          // step that fits in the remaining pixels moves one bar, and the remainder becomes the
          // new pixel offset. Example: step 8, offset 2, delta 19 gives space 21, two bars back,
          // and an offset of 5.
          if (deltaX > 0) {
            // scrolling forward in time
            int bid = startIndex - 1; // Index of bar before the first one showing on the chart
            double curWidth = tm.getBarOffset(bid);
            double spaceRemaining = deltaX + tm.getPixelOffset();
            double defaultSpacing = Math.floor(spaceRemaining / curWidth);
            pixelOffset = spaceRemaining % curWidth;
            while (defaultSpacing > 0) {
              pixelOffset = spaceRemaining % curWidth;
              bid--;
              spaceRemaining -= curWidth;
              startIndex--;
              curWidth = tm.getBarOffset(bid);
              defaultSpacing = Math.floor(spaceRemaining / curWidth);
            }
          }
          else { // (deltaX < 0)
            // scrolling backward in time
            int bid = startIndex - 1;
            double curWidth = tm.getBarOffset(bid);
            double nextWidth = tm.getBarOffset(bid + 1);
            // The current bar's step is added and the existing offset subtracted before counting
            // whole bars. Example: step 8, offset 2, delta -3 gives 9, one bar forward, and an
            // offset of 8 - 1 = 7. Delta -1 gives 7, no whole bar, so the offset becomes 1.
            double spaceRemaining = Math.abs(deltaX) + curWidth - tm.getPixelOffset();
            double defaultSpacing = Math.floor(spaceRemaining / curWidth);
            if (defaultSpacing > 0) {
              while (defaultSpacing > 0) {
                startIndex++;
                bid++;
                pixelOffset = nextWidth - spaceRemaining % curWidth;
                spaceRemaining -= curWidth;
                curWidth = tm.getBarOffset(bid);
                nextWidth = tm.getBarOffset(bid + 1);
                defaultSpacing = Math.floor(spaceRemaining / curWidth);
              }
            }
            else {
              pixelOffset = curWidth - (spaceRemaining % curWidth);
            }
          }
          bars = cachedBarList();
          // startIndex never passes the last bar. It may go negative to leave empty space on the
          // left, but never below -visibleBars.
          if (startIndex >= bars.size()) {
            startIndex = bars.size() - 1;
          }
          // Limit scrolling left
          if (startIndex + visibleBars <= 0) {
            startIndex = -visibleBars;
            pixelOffset = 0;
          }
          final DataRequest main = getInteractionHandler2().getMainSeries().getRequest();
          // Near the start of the loaded data, and while the feed is not fulfilled, the main
          // request is widened to the current count plus two screens. This thread then blocks
          // until the load finishes, and loading stays true meanwhile, so other scrolls only
          // collect deltas.
          if (startIndex < main.getMinBars() && !getInteractionHandler2().isFulfilled(chart.getBarSize(), chart.getInstrument())) {
            int orignalCount = bars.size();
            // Request a full screen worth if data behind us to prevent fast scrolling past the point we are currently
            // requesting data at.
            DataRequest request = main.withRequestedBars((int) (bars.size() + (2 * visibleBars)));
            ArrayList newList = new ArrayList(getInteractionHandler2().getRequests());
            for (int i = 0; i < newList.size(); i++) {
              if (((DataRequest) newList.get(i)).isMain()) {
                newList.set(i, request);
                break;
              }
            }
            getInteractionHandler2().setRequests(newList);
            loadFuture = getInteractionHandler2().load();
            loadFuture.get(); // wait for data request to finish loading
            bars = cachedBarList();
            // New bars come in before the old ones, so startIndex shifts by the number added to
            // keep the same bars in view. Example: 500 bars at index 10 growing to 700 moves the
            // index to 210.
            startIndex += (int) (bars.size() - orignalCount); // adjust the scroll position for the new data length
          }

          layoutBars(bars, startIndex, pixelOffset);
          syncLinkedCharts();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        finally {
          // Cleared in finally so that a failed layout or load does not leave every later scroll
          // only collecting deltas.
          synchronized (lock) {
            loading = false;
          }
        }
      }
      // Even when we are not doing a horizontal scroll we need to update the screen for a vertical scroll
      notifyUpdate2(true, false);
      return null;
    }, AccountService.getExecutor());
  }

  private void syncLinkedCharts() {
    if (chartContainer == null) return;
    if (!AppConfig.getAllChartsSettings().isScrollLinked() || !active) return;
    List<ChartModel> models = null;
    ChartWindowHost windowHost = (ChartWindowHost) getTableContext();
    List charts;
    if (chartContainer.getLinkGroup() != null) {
      charts = ChartLinks.getCharts(chartContainer.getLinkGroup(), windowHost);
    }
    else {
      charts = windowHost.getCharts();
    }
    if (CommonUtils.isEmpty((Collection) charts)) return;

    ArrayList filtered = new ArrayList();
    for (Object obj : charts) {
      ChartContext c = (ChartContext) obj;
      ChartModel sc = c.getChartModel();
      // Destroyed charts, those with getScaleFromDom false, and this chart itself are not synced.
      if (sc == null || sc.isDestroyed()) continue;
      if (!sc.getScaleFromDom()) continue;
      filtered.add(sc);
    }
    filtered.remove(this);
    models = filtered;

    if (models.isEmpty()) return;
    // At the last bar, the empty space right of the last bar is sent to the other charts, scaled
    // down for narrower ones. Example: 100 visible, 90 shown, width 8, offset 3 gives 77 px. At
    // width 6 that is 12.83 bars: 12 whole bars and a -5 px offset.
    if (timeAxis.isAtLastBar()) {
      final long totalWidth = visibleBarCount() - (timeAxis.getEndIndex() - timeAxis.getStartIndex());
      double pixels = (totalWidth * chart.getBarWidth()) - timeAxis.getPixelOffset();
      for (ChartModel cc : models) {
        final double dd = (cc.viewSize.getWidth() < viewSize.getWidth())
            ? pixels * (cc.viewSize.getWidth() / viewSize.getWidth()) : pixels;
        double bardif = dd / cc.chart.getBarWidth();
        double px = (bardif - Math.floor(bardif)) * cc.chart.getBarWidth();
        List graphs = Collections.unmodifiableList(new ArrayList(cc.getInteractionHandler2().getMainSeries().getBars()));
        int vc = cc.visibleBarCount();
        int startIdx = vc - (int) Math.floor(bardif);
        cc.layoutBars(graphs, graphs.size() - startIdx - 1, px * -1);
        cc.notifyUpdate2(true, false);
      }
    }
    else {
      // Otherwise each linked chart scrolls to this chart's visible end time.
      final long timestamp = timeAxis.getVisibleEndTime();
      for (ChartModel cc : models) {
        cc.scrollToTimeAsync(timestamp);
        cc.notifyUpdate2(true, false);
      }
    }
  }

  private void layoutBars(List bars, int startIdx, double pixelOffset) {
    if (!active) return;
    runSuppressed(() -> {
      BarFeed cs = getInteractionHandler2();
      // Update the view
      int count = visibleBarCount();
      timeAxis.clearCustomBarWidths();
      // With custom widths, count only the bars that fit whole in the plot width, starting at
      // pixelOffset.
      if (timeAxis.hasCustomBarWidths()) {
        count = 0;
        double w = chart.getBarWidth();
        double spacing = mainPane.getPlotBounds().getWidth();
        double x = pixelOffset;
        for (int i = startIdx; i < bars.size(); i++) {
          BarData bar = (BarData) bars.get(i);
          double actW = timeAxis.getMaxCustomBarWidth(bar.getStartTime());
          if (actW <= 0) actW = w;
          if (x + actW > spacing) break;
          x += actW;
          count++;
        }
      }
      timeAxis.updateBars(bars, startIdx, startIdx + count, pixelOffset);
      if (!bars.isEmpty())
        chart.barsChanged();

      Collection<DataRequest> allSlaves = cs.getRequests();
      for (DataRequest slave : allSlaves) {
        List slaveBars = cs.getBars(slave);
        if (slaveBars == null || slaveBars.isEmpty()) continue;

        int startIndex = timeAxis.getStartIndex();
        int endIndex = timeAxis.getEndIndex();
        // different bar size: find the visible range in its own bars
        if (!CommonUtils.isEqual(slave.getBarSize(), timeAxis.getBarSize())) {
          startIndex = timeAxis.findStartIndex(slaveBars);
          endIndex = timeAxis.findEndIndex(slaveBars);
        }
        DataUpdate ue = new DataUpdate(Enums.DataOp.VISIBLE_RANGE, slave.isMain(), slaveBars,
            slave.getInstrument(), slave.getBarSize(), startIndex, endIndex);
        List dataModels = getGraphs();

        ArrayList overlaidGraph = new ArrayList();
        for (Object g : dataModels) {
          BaseGraph ds = (BaseGraph) g;

          if (ds.isOverlay()) {
            overlaidGraph.add(ds);
          }
          else {
            ds.onDataUpdate(ue);
          }
        }
        // Overlay graphs receive the update after all non-overlay graphs.
        for (Object o : overlaidGraph) {
          BaseGraph ds = (BaseGraph) o;

          ds.onDataUpdate(ue);
        }
      }
    });
  }

  // -------------- Scrolling ---------------

  /**
   * Whether a horizontal scroll is in progress.
   */
  public boolean isLoading() {
    return loading;
  }

  /**
   * Scrolls the chart so that it starts at the bar of the given time.
   */
  public CompletableFuture scrollToTime(long date) {
    if (!active) return CompletableFuture.completedFuture(null);
    // A call during a scroll is rejected with a failed future instead of being queued.
    if (loading)
      return CompletableFuture.failedFuture(new MWException());

    final BarFeed bp = getInteractionHandler2();
    final List bars = bp.getMainSeries().getBars();
    // Only scroll when the time is not after the latest bar
    if (!bars.isEmpty() && ((BarData) bars.getLast()).getStartTime() >= date)
    {
      loading = true;
      return CompletableFuture.supplyAsync(() -> {
        try {
          List tmpBars = Collections.unmodifiableList(new ArrayList(bp.getMainSeries().getBars()));
          DataRequest main = bp.getMainSeries().getRequest();
          int startIdx;
          // A time before the first loaded bar lays out from index 0 or the found bar. More data
          // is asked for only when no load is running and the feed is not fulfilled.
          if (date < ((BarData) tmpBars.get(0)).getStartTime()) {
            startIdx = BarFactory.findBarIndex(tmpBars, date);
            if (startIdx < 0)
              startIdx = 0;
            layoutBars(tmpBars, startIdx, timeAxis.getPixelOffset());
            if (loadFuture.isDone() && !bp.isFulfilled(chart.getBarSize(), chart.getInstrument())) {
              // hrs is 5, or the bar interval in minutes when that is above 1. The start time is
              // computed for three screens of bars before date.
              int hrs = 5;
              if (chart.getBarSize().getIntervalMinutes() > 1) {
                hrs = chart.getBarSize().getIntervalMinutes();
              }
              // Request a full screen worth if data behind us to prevent fast scrolling past the point we are currently
              // requesting data at.
              DataRequest dr = main.withMinStartTime(BarFactory.computeStartTime(chart.getInstrument(), date, 3*visibleBarCount(), hrs, chart.getTradingHours())).withRequestedBars(-1);
              ArrayList newList = new ArrayList(bp.getRequests());
              for (int i = 0; i < newList.size(); i++) {
                if (((DataRequest) newList.get(i)).isMain()) {
                  newList.set(i, dr);
                  break;
                }
              }
              bp.setRequests(newList);
              loadFuture = bp.load();
            }
          } else {
            startIdx = BarFactory.findBarIndex(tmpBars, date);
            // A time inside the data with no matching bar logs a warning and ends without syncing
            // linked charts.
            if (startIdx < 0) {
              CommonUtils.log.warning("CompositeGraph::scrollTo() unable to find bar: " + CommonUtils.formatTime(date));
              return null;
            }
            layoutBars(tmpBars, startIdx, timeAxis.getPixelOffset());

            // Unlike scrollPane, this does not wait for the load. Later layouts pick up the new
            // bars.
            if (startIdx < main.getMinBars() && loadFuture.isDone() && !bp.isFulfilled(chart.getBarSize(), chart.getInstrument())) {
              // Request a full screen worth if data behind us to prevent fast scrolling past the point we are currently
              // requesting data at.
              DataRequest request = main.withRequestedBars((int) (tmpBars.size() + (2*visibleBarCount())));
              ArrayList newList = new ArrayList(bp.getRequests());
              for (int i = 0; i < newList.size(); i++) {
                if (((DataRequest) newList.get(i)).isMain()) {
                  newList.set(i, request);
                  break;
                }
              }
              bp.setRequests(newList);
              loadFuture = bp.load();
            }
          }
          syncLinkedCharts();
        } catch (Exception ex) {
          ex.printStackTrace();
          return null;
        } finally {
          loading = false;
        }
        return null;
      }, AccountService.getExecutor());
    }
    return CompletableFuture.completedFuture(null); // time beyond the latest bar, resolve as complete but noop
  }

}
