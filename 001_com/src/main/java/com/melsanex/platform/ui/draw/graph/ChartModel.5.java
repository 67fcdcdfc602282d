package com.melsanex.platform.ui.draw.graph;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.DataOp;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.console.dock.StudyDockManager;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.table.TablePane;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javafx.animation.AnimationTimer;

public class ChartModel implements CoordinateMapper, BarCloseListener, GraphModelListener, QueryProperty, ServiceListener, MenuComponent {
  ChartContext chart;

  private ActiveRequestList graphs = new ActiveRequestList();
  private ActiveRequestList deferredTasks = new ActiveRequestList();

  private ChartPanel mainPane;

  TimeAxis timeAxis;

  private Dimensions viewSize = new Dimensions(0, 0);
  private boolean busy = false;
  private boolean destroyed = false;
  private boolean loaded = false;
  private java.util.List cachedBarList;
  private boolean dataDirty = false;
  private boolean updating = false;
  private boolean enabled = true;
  private double barSpacing = 0;

  private DrawingRef dataProvider;

  private DataHandler dataHandler;

  boolean active = false;
  private boolean closed = false;
  private ChartContainer chartContainer;
  private TablePane chartCanvas;

  private Runnable refreshTask = () -> {
    refresh();
  };

  private static ActiveRequestList allGraphs = new ActiveRequestList();

  private ActiveRequestList strategies = new ActiveRequestList();
  private ActiveRequestList pendingGraphs = new ActiveRequestList();
  private ActiveRequestList afterRangeListeners = new ActiveRequestList();
  private CompletableFuture loadFuture = CompletableFuture.completedFuture(null);
  private long lastUpdateTime = 0L;
  private AnimationTimer animationTimer;
  private java.util.List floatingPanels = new ArrayList<>();

  private Map cachedValues;
  private int cachedIndex = -1;

  List extraItems = Collections.emptyList();

  public void removeRefreshListener(Runnable listener) {
    pendingGraphs.remove(listener);
  }

  public List getStrategies() {
    return strategies.getItems();
  }

  public boolean hasStrategies() {
    return !strategies.isEmpty();
  }

  /**
   * There are three cases. A study with no graph gets a new single-figure graph. A graph not yet
   * on the chart is added. A graph already on the chart just gets the study as an item. A study
   * that is already listed is reconfigured and re-enabled instead.
   */
  public void addStrategy(StudyRequest study) {

    if(!strategies.contains(study))
    {
      var studyGraph = study.getGraph();
      if(studyGraph == null)
      {
        var model = new SingleGraphModel(study.getDefinition().getId());
        model.addFigure(study.getDefinition());
        var newGraph = (StudyGraph)model.parseId(chart);
        addChild(newGraph);
        newGraph.reload();
        // Reloading may create its own active request. In that case the passed study is destroyed
        // and replaced, so only one request per graph is kept.
        if(study != newGraph.getActiveRequest())
        {
          strategies.remove(study);
          study.destroy();
          study = (StudyRequest)newGraph.getActiveRequest();
        }
      }
      else if(!getGraphs().contains(studyGraph))
      {
        addChild(study.getGraph());
        if(studyGraph.getFigureModel().findById(study.getDefinition().getId()) == null)
        {
          studyGraph.getFigureModel().add(study.getDefinition());
          studyGraph.reload();
        }
        if(study != studyGraph.getActiveRequest())
        {
          strategies.remove(study);
          study.destroy();
          study = (StudyRequest)studyGraph.getActiveRequest();
        }
        study.setEnabled(true);
        study.refreshState();
      }
      else
      {
        study.setEnabled(true);
        if(studyGraph.getActiveRequest() != study)
          studyGraph.addItems(new GraphItem[] {study});
        study.refreshState();
      }
      strategies.add(study);
      StudyDockManager.studyAdded(study);
    }
    else
    {
      study.configure(null, study.getDefinition());
      study.setEnabled(true);
      dataHandler.update();
    }

    requestUpdate(true, true);
    refreshBars();

    var rstudy = study;
    // Runs later on the UI thread. The container is expanded only for studies that are not placed
    // in a floating panel.
    UIUtil.runLater(() -> {
      if(chartContainer != null && !rstudy.getDefinition().getPlacement().isFloatingPanel())
        chartContainer.expandedProperty().set(true);
      refresh2();
    });
  }

  /**
   * Floating panels are rebuilt from scratch on the FX thread, one for each strategy whose
   * placement is a floating panel.
   */
  private void refreshFloatingPanels() {
    UIUtil.runOnFxThread(() -> {
      var requests = getStrategies();
      for(var panel : (List<FloatingPanelLocation>)floatingPanels) {
        getOverlayPane().getChildren().remove(panel);
        panel.destroy();
      }
      floatingPanels.clear();
      for(var request : (List<StudyRequest>)requests) {
        if(request.getDefinition().getPlacement().isFloatingPanel()) {
          var panel = new FloatingPanelLocation(request, true);
          floatingPanels.add(panel);
          getOverlayPane().getChildren().add(panel);
        }
      }
    });
  }

  public void refresh2()
  {
    for(var runnable : (List<Runnable>)pendingGraphs.getItems())
      runnable.run();
    refreshFloatingPanels();
  }

  /**
   * A graph is rejected when it is null, hidden, or when its figure model id is already used by
   * the data provider.
   */
  public boolean isGraphAddable(BaseGraph graph) {
    if(graph == null || graph.isHidden())
      return false;

    for(var model : (List<SingleGraphModel>)dataProvider.getGraphModels())
      if(model.getId() == graph.getFigureModel().getId())
        return false;
    return true;
  }

  /**
   * Returns false only when the strategy is running, after showing a message. Every other path,
   * including null or unknown studies, returns true.
   */
  public boolean removeStrategy2(StudyRequest study) {
    if(study == null)
      return true;
    if(!strategies.contains(study))
      return true;
    if(study.isRunning()) {
      chartCanvas.showMessage("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
      return false;
    }

    // Graphs are collected first and removed afterwards, so the graph list is not changed while it
    // is being walked.
    ArrayList<BaseGraph> removedGraphs = new ArrayList<>();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      if(graph.isHidden()) continue;
      if(graph.getActiveRequest() == study || graph.getActiveRequest().getParentRequest() == study) {
        if(removedGraphs.contains(graph)) continue;
        removedGraphs.add(graph);
      }
    }
    for(BaseGraph graph : removedGraphs)
      removeChild(graph);

    strategies.remove(study);
    StudyDockManager.studyRemoved(study);
    var graph = study.getGraph();
    if(graph == null) {
      CommonUtils.logger.warning("CompositeGraph::removeStrategy() graph is missing!");
      UIUtil.runLater(() -> {
        for(var runnable : (List<Runnable>)pendingGraphs.getItems())
          runnable.run();
      });
      return true;
    }
    var model = graph.getFigureModel();
    // A model the provider does not own has its whole graph removed. Otherwise only this study is
    // taken out of the shared graph.
    if(!dataProvider.getGraphModels().contains(model)) {
      removeChild(graph);
      requestUpdate(true, true);
    }
    else {
      graph.removeItems(new GraphItem[] {study});
      requestUpdate(true, false);
    }
    refreshBars();
    UIUtil.runLater(() -> refresh2());

    if(getSelectedDrawings().contains(study))
      clearSelection();

    return true;
  }

  @Override
  public void setViewRange(double width, double height) {
    // While the chart is inactive, the resize is put off until later on the UI thread.
    if(!active)
      UIUtil.runLater(() -> applyViewRange(new Dimensions(width, height)));
    else
      applyViewRange(new Dimensions(width, height));
  }

  public Dimensions getViewRange() {
    return viewSize;
  }

  /**
   * Applies a new view size while trying to keep the last bar the same distance from the right
   * edge of the plot. A size equal to the current one does nothing.
   */
  private void applyViewRange(Dimensions range) {
    if(CommonUtils.isEqual(range, viewSize)) return; // no change;
    // A width of zero or less means the chart has never been sized. In that case the bars are
    // reloaded and the after-range listeners run, instead of the view being repositioned.
    boolean refreshBars = viewSize.getWidth() <= 0.0 ? true : false;
    var previousViewSize = viewSize;

    var axis = timeAxis;
    viewSize = range;
    initialize();
    axis.clearTimeIndex();

    // Must be measured before layoutPanes() changes the plot width. It is the gap between the
    // right edge of the last bar and the right edge of the plot.
    double oldOffset;
    int endIndex = axis.getEndIndex();
    var endBar = axis.getEndBar();
    if(endBar != null) {
      double lastBarWidth = axis.getBarWidth(endIndex);
      double priceScaleX = axis.getXForTime(endBar.getStartTime());
      oldOffset = mainPane.getPlotWidth() - (priceScaleX + lastBarWidth);
    }
    else
      oldOffset = mainPane.getPlotWidth() * (1 - AppConfig.getAllChartsSettings().getLastBarPosition());

    if(chart.getSettings().isAutoScroll())
      mainPane.setAutoScale(true);

    layoutPanes();
    layoutGraphs();

    // An offset of zero is clamped against the height less 52. An offset that would go past the
    // bottom is clamped against the height less 32.
    if(dataHandler.getScrollOffset() == 0.0)
      dataHandler.setScrollOffset(clampToPlot(dataHandler.getOverlayPoint(), range.getHeight() - 32.0 - 20.0));
    else if(dataHandler.getScrollOffset() + 32.0 > viewSize.getHeight())
      dataHandler.setScrollOffset(clampToPlot(dataHandler.getOverlayPoint(), range.getHeight() - 32.0));

    dataHandler.update();

    if(refreshBars) {
      if(!refreshBars())
        LocaleSupport.execute(this::reloadVisibleRange);
    }
    else {
      updating = true;
      try {
        runSuppressed(() -> {
          // This is the x where the last bar should end after the resize, never less than
          // min(plotWidth, 50). For example, with a plot width of 800 and an old gap of 100, the
          // offset is 700. With a bar width of 8 that gives floor(700 / 8) = 87 bars covering 696,
          // and updateBars() gets the 4 left over.
          double offset = mainPane.getPlotWidth() - oldOffset;
          if(offset < Math.min(mainPane.getPlotWidth(), 50))
            offset = Math.min(mainPane.getPlotWidth(), 50);
          double lastBarWidth;
          int barCount = 0;
          double totalWidth = 0;
          double defaultBarWidth = chart.getDefaultBarWidth();
          if(axis.hasCustomBarWidths()) {
            for(int i = endIndex; i >= 0; i--) {
              var barWidth = axis.getBarWidth(i);
              lastBarWidth = barWidth <= 0 ? defaultBarWidth : barWidth;
              totalWidth += lastBarWidth;
              barCount++;
              if(totalWidth >= offset)
                break;
            }
          }
          else {
            barCount = (int)Math.floor(offset / defaultBarWidth);
            totalWidth = barCount * defaultBarWidth;
          }

          var bars = axis.getBars();
          timeAxis.updateBars(bars, endIndex - barCount + 1, endIndex, offset - totalWidth);
          if(!bars.isEmpty())
            chart.notifyBarsChanged();

          var interaction = getInteractionHandler2();
          for(var request : (List<DataRequest>)interaction.getRequests()) {
            var data = interaction.getBars(request);
            if(CommonUtils.isEmpty((Collection)data))
              continue;
            var viewRange = new VisibleRangeEvent(DataOp.VISIBLE_RANGE, request.getInstrument(), data, request.getBarSize(),
                request.isRegularHours(), timeAxis.findStartIndex(data), timeAxis.findEndIndex(data));

            var deferredGraphs = new ArrayList<BaseGraph>();
            for(var graph : (List<BaseGraph>)getGraphs())
            {
              // Deferred graphs receive the visible range only after every other graph has seen it
              // for the same request.
              if(graph.isDeferred())
                deferredGraphs.add(graph);
              else
                graph.onVisibleRange(viewRange);
            }
            for(var graph : deferredGraphs)
              graph.onVisibleRange(viewRange);
          }

          // Here the previous width is known to be above zero, so the ratio is defined. For
          // example, going from 600 to 1000 is 400 / 600 ≈ 0.67, which reloads the bars.
          double widthDiff = viewSize.getWidth() - previousViewSize.getWidth();
          // if the width grew by more than 50%, reload the bars
          if(widthDiff / previousViewSize.getWidth() > 0.5)
            refreshBars();
        });
        requestUpdate(true, true);
      }
      finally {
        updating = false;
      }
    }
    if(refreshBars)
    {
      for(var runnable : (List<Runnable>)afterRangeListeners.getItems())
        runnable.run();
    }
  }

  /**
   * Builds the values shown for the bar under a pending tick load.
   */
  Map getDataAt(PendingTickLoad pending) {
    if(pending == null)
      return Collections.emptyMap();

    java.util.List<BarData> bars = timeAxis.getBars();
    int barIndex = timeAxis.getBarIndexAtTime(pending.getTime());
    // The cached map is reused only for the same valid index. The last bar is always rebuilt
    // because its values can still change.
    if(barIndex >= 0 && barIndex == cachedIndex && barIndex != bars.size() - 1 && cachedValues != null)
      return cachedValues;

    long time = timeAxis.getTimeAtIndex(barIndex);
    LinkedHashMap values = new LinkedHashMap<>();
    values.put(localize("LBL_TIME"), timeAxis.formatTime(time));

    // index lies outside the loaded bars
    if(barIndex < 0 || barIndex >= bars.size()) {
      BaseGraph graph = null;
      // A graph id of -1 selects the price graph. If several graphs share the id, the last one
      // found is used.
      if(pending.getGraphId() == -1)
        graph = getPriceGraph();
      else {
        for(var g : (List<BaseGraph>)getGraphs())
          if(g.getFigureModel().getId() == pending.getGraphId())
            graph = g;
      }
      if(graph != null) {
        values.put(localize("LBL_VALUE"), graph.getDataSeries().valueAt(pending.getKey()));
      }
    }

    for(var graph : (List<BaseGraph>)getVisibleGraphs2()) {
      graph.fillValues(values, barIndex);
    }

    cachedIndex = barIndex;
    cachedValues = values;

    return values;
  }

  void changeBarSize(BarSize newBarSize) {
    BarFeed feed = getInteractionHandler2();
    ArrayList<DataRequest> reqs = new ArrayList<>(feed.getRequests());
    DataRequest defReq = feed.getActiveRequest().getRequest();

    reqs.remove(defReq);
    // At the last bar, two screens of bars are requested. Otherwise the request covers every bar
    // from the start index to the end, plus one screen. For example, 1000 bars, a start of 900 and
    // 50 visible gives 150.
    int numBars = visibleBarCount() * 2;
    if(!timeAxis.isAtLastBar())
      numBars = timeAxis.getBars().size() - timeAxis.getStartIndex() + visibleBarCount();
    DataRequest newDef = new DataRequest(dataProvider.getInstrument(), newBarSize,
      true, numBars, defReq.getMaxBars(), -1);

    // The new default request goes first. Any other request with the same key is then dropped, so
    // each key appears once.
    reqs.add(0, newDef); // insert at the very front

    // remove any other request with the same key
    for(DataRequest req : new ArrayList<>(reqs)) {
      if(CommonUtils.isEqual(req.getKey(), newDef.getKey())) {
        if(req != newDef)
          reqs.remove(req);
      }
    }

    feed.setRequests(reqs);
  }

  /**
   * Returns null when the chart is closed or has no width, so callers must handle a missing
   * future. The task runs on the account service executor and blocks until the load completes.
   * Errors are only printed, so the future still completes with null.
   */
  CompletableFuture changeBarSizeAsync(BarSize newBarSize, BarSize previous) {
    if(closed || viewSize.getWidth() == 0) return null;

    return CompletableFuture.supplyAsync(() -> {
      try {
        // Graphs are told about the new size before the requests are replaced. extraItems keeps
        // the requests that were in place before the change.
        graphs.forEach((Consumer<BaseGraph>)graph -> graph.onBarSizeChanged(newBarSize, previous));
        extraItems = new ArrayList<>(getInteractionHandler2().getRequests());
        changeBarSize(newBarSize);
        updateBarSeries();
        busy = false;
        dataDirty = true;
        try {
          loadFuture = getInteractionHandler2().loadAsync();
          loadFuture.get();
        }
        catch(Exception e) {
          e.printStackTrace();
        }

        timeAxis.clearTimeIndex();
        // Deferred tasks recalculate only after the load has finished and the time index has been
        // cleared.
        for(var task : (List<BaseGraph>)deferredTasks.getItems())
          task.recalc();
        notifyUpdate2(false, false);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      return null;
    }, AccountService.getExecutor());
  }

  public CompletableFuture reloadDataAsync() {
    if(viewSize.getWidth() == 0) return null;
    return CompletableFuture.supplyAsync(() -> {
      try {
        extraItems = new ArrayList<>(getInteractionHandler2().getRequests());
        updateBarSeries();
        busy = false;
        try {
          loadFuture = getInteractionHandler2().loadAsync();
          loadFuture.get();
        }
        catch(Exception e) {
          e.printStackTrace();
        }
        timeAxis.clearTimeIndex();
        notifyUpdate2(false, false);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      return null;
    }, AccountService.getExecutor());
  }

  public CompletableFuture zoomToTimeAsync(double zoomLevel, long time, double xOffset) {
    return applyZoomAsync(0, zoomLevel, time, xOffset, false);
  }

  public CompletableFuture zoomAsync(double amount, double zoomLevel, long time, double xOffset) {
    return applyZoomAsync(amount, zoomLevel, time, xOffset, false);
  }

  /**
   * With custom bar widths, a non-zero scale is handled as a scroll. The loaded flag is set while
   * a zoom runs and cleared in finally. Any call made while it is set returns null.
   */
  CompletableFuture applyZoomAsync(double scale, double zoomLevel, long time, double xOffset, boolean force) {
    if(scale != 0 && timeAxis.hasCustomBarWidths())
      return scrollAsync(scale, time, xOffset);
    if(loaded || destroyed)
      return null;

    // The bar width is clamped to between 0.1 and 500. A width equal to the current one returns
    // null unless force is set.
    if(zoomLevel > 500)
      zoomLevel = 500;
    if(zoomLevel < .1)
      zoomLevel = .1;

    // don't redraw if the zoom level hasn't changed
    if(!force && chart.getDefaultBarWidth() == zoomLevel)
      return null;
    loaded = true;
    double defaultWidth = zoomLevel;

    // Captured before the task starts, so a chart that was at its last bar stays there after the
    // zoom.
    boolean lastBar = timeAxis.isAtLastBar();
    return CompletableFuture.supplyAsync(() -> {
      try {
        BarFeed feed = getInteractionHandler2();
        List bars = timeAxis.getBars();
        runSuppressed(() -> {
          int endIndex = BarFactory.findIndex(bars, time);
          if(endIndex < 0)
            endIndex = bars.size() - 1;

          chart.setBarWidth(defaultWidth);
          double availableWidth = mainPane.getPlotArea().getWidth() - xOffset;
          // Because of the ceiling, the bars can overfill the space and give a remainder of zero
          // or less. For example, 805 / 10 gives 81 bars covering 810, so the remainder is -5.
          int numBarsToShow = (int)Math.ceil(availableWidth / defaultWidth);
          double totalWidth = numBarsToShow * defaultWidth;
          double remainder = availableWidth - totalWidth;
          double lastBarWidth;

          if(timeAxis.hasCustomBarWidths()) { // bar widths can vary
            int c = 0;
            totalWidth = 0;
            for(int i = endIndex; i >= 0; i--) {
              var l = ((BarData)bars.get(i)).getStartTime();
              var barWidth = timeAxis.getMaxCustomBarWidth(l);
              lastBarWidth = barWidth <= 0 ? chart.getDefaultBarWidth() : barWidth;
              totalWidth += lastBarWidth;
              c++;
              if(totalWidth >= availableWidth)
                break;
            }
            numBarsToShow = c;
            remainder = availableWidth - totalWidth;
          }

          timeAxis.clearTimeIndex();
          if(lastBar && endIndex < bars.size() - 1)
            endIndex = bars.size() - 1; // make sure we stay at the end

          int startIndex = endIndex - numBarsToShow + 1;
          timeAxis.updateBars(bars, startIndex, endIndex, remainder);
          for(var request : (List<DataRequest>)feed.getRequests()) {
            var data = feed.getBarsFor(request.isRegularHours(), request.getBarSize());
            if(data.isEmpty()) continue;
            var viewRange = new VisibleRangeEvent(DataOp.VISIBLE_RANGE, request.getInstrument(), data, request.getBarSize(),
                request.isRegularHours(), timeAxis.findStartIndex(data), timeAxis.findEndIndex(data));
            for(var graph : (List<BaseGraph>)getGraphs())
              graph.onVisibleRange(viewRange);
          }
        });
        if(updateBarSeries()) {
          loadFuture = feed.refreshAsync();
          loadFuture.get();
        }
        notifyUpdate2(true, false);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      finally {
        loaded = false;
        mainPane.flushLayout();
      }
      return null;
    }, AccountService.getExecutor());
  }

  /**
   * Walks back from the bar at the given time, adding custom widths until the plot is filled.
   * Returns null when the amount is zero or a zoom or scroll is already running.
   */
  CompletableFuture scrollAsync(double amount, long time, double xOffset) {
    if(loaded || amount == 0) return null;
    return CompletableFuture.supplyAsync(() -> {
      try {
        loaded = true;
        runSuppressed(() -> {
          List bars = timeAxis.getBars();
          int endIndex = BarFactory.findIndex(bars, time);
          if(endIndex < 0)
            endIndex = bars.size() - 1;

          for(var wrapper : (List<StudyWrapper>)getPriceGraph().getStudies())
            wrapper.applyTpoValue(amount);

          double availableWidth = mainPane.getPlotArea().getWidth() - xOffset;
          int numBarsToShow = 0;
          double totalWidth = 0;
          double remainder = 0;
          double lastBarWidth;
          int c = 0;
          totalWidth = 0;
          for(int i = endIndex; i >= 0; i--) {
            var l = ((BarData)bars.get(i)).getStartTime();
            var barWidth = timeAxis.getMaxCustomBarWidth(l);
            lastBarWidth = barWidth <= 0 ? chart.getDefaultBarWidth() : barWidth;
            totalWidth += lastBarWidth;
            c++;
            if(totalWidth >= availableWidth)
              break;
          }
          numBarsToShow = c;
          remainder = availableWidth - totalWidth;

          timeAxis.clearTimeIndex();
          int startIndex = endIndex - numBarsToShow + 1;
          timeAxis.updateBars(bars, startIndex, endIndex, remainder);
          var feed = getInteractionHandler2();
          for(var request : (List<DataRequest>)feed.getRequests()) {
            var data = feed.getBarsFor(request.isRegularHours(), request.getBarSize());
            if(data.isEmpty()) continue;
            var viewRange = new VisibleRangeEvent(DataOp.VISIBLE_RANGE, request.getInstrument(), data, request.getBarSize(),
                request.isRegularHours(), timeAxis.findStartIndex(data), timeAxis.findEndIndex(data));
            for(var graph : (List<BaseGraph>)getGraphs())
              graph.onVisibleRange(viewRange);
          }
        });
        if(updateBarSeries()) {
          loadFuture = getInteractionHandler2().refreshAsync();
          loadFuture.get();
        }
        notifyUpdate2(true, false);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      finally {
        loaded = false;
        mainPane.flushLayout();
      }
      return null;
    }, AccountService.getExecutor());
  }

  /**
   * Any key without a loader means the data is not ready. A loader whose retry is not due ends the
   * check as ready, without looking at later keys.
   */
  public boolean isDataReady(StudyWrapper wrapper)
  {
    for(BarSize barSize: (List<BarSize>)wrapper.getBarSizes())
    {
      int minBars = wrapper.getMinBars2(barSize);
      long minStartTime = wrapper.getMinStartTime2();
      for(String key : (List<String>)wrapper.getInstrumentKeys())
      {
        var instr = MWInstrument.byKey(key);
        var request = new DataRequest(instr, barSize, false, -1, minBars, minStartTime);
        var loader = getInteractionHandler2().findLoader(barSize, instr);
        if(loader == null)
          return false;
        if(!loader.isRetryDue())
          return true;
        if(!loader.isSufficientData(request))
          return false;
      }
    }
    return true;
  }
}
