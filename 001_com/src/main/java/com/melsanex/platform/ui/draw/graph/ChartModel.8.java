package com.melsanex.platform.ui.draw.graph;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.dom.DomItem;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.LabelLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javafx.animation.AnimationTimer;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;

public class ChartModel implements GraphEvents.CoordinateMapper, DataFeed.BarCloseListener, Drawing.GraphModelListener, QueryProperty, ServiceListener, MenuComponent {

  ChartContext chart;
  private ActiveRequestList activeRequests = new ActiveRequestList();
  private ChartPanel mainPane;
  TimeAxis timeAxis;
  private Dimensions viewSize = new Dimensions(0.0, 0.0);
  private boolean busy = false, destroyed = false, loaded = false;
  private long lastRefreshTime = 0;
  private LabelLayout footerLabel;
  private boolean axisDirty = false;
  private boolean updating = false;
  private boolean enabled = true;
  private BooleanProperty readyProperty = new SimpleBooleanProperty();
  private BaseGraph selectedGraph, focusedGraph;
  private StudySelection studySelection;
  private boolean dirty = false;
  boolean active = false;
  private int selectedStudyId = -1;
  private ChartViews.ChartHost chartContainer;
  private TablePane chartCanvas;
  private ChartMouseTool mouseTool;
  private Rectangle2D legendBounds = createRect(0, 0, 0, 0);
  /**
   * x is negative, so the default legend sits 1 px in from the right edge (shifted left by its own
   * width). y is positive, so it is 1 px from the top.
   */
  private Point2D clickPoint = createPoint(-1.0, 1.0);
  private Runnable refreshTask = () -> refresh();

  private static ActiveRequestList sharedRequests = new ActiveRequestList();

  private ChangeListener nameListener = (o, ov, nv) -> onNameChanged(o, (String)ov, (String)nv);
  private ChangeListener boolListener = (o, ov, nv) -> onFlagChanged(o, (Boolean)ov, (Boolean)nv);

  private CompletableFuture loadFuture = CompletableFuture.completedFuture(null);
  private Map elementsByPrice = Collections.synchronizedMap(new HashMap());
  private AnimationTimer animationTimer;
  private int idleFrames = 0;
  List extraItems = Collections.emptyList();

  LabelLayout getLayoutPane() { return footerLabel; }

  private void paintResizingFigure(BaseGraph graph, FXGraphics2D g) {
    if(mouseTool.dragAction == ChartMouseTool.DragAction.RESIZE_FIGURE) {
      Figures.DragHandle h = mouseTool.resizeFigure;
      if(h != null && h.isActive() && h.getOwner() == graph)
        graph.paintHandle(g, h.getDragPoint());
    }

  }

  private void paintLegend(FXGraphics2D g) {
    if(!chart.isShowLegend() || chart.isLegendCollapsed()) return;
    ChartTheme chartTheme = chart.getTheme();
    Map map = collectValues(chart.getLegendItems());
    if(map.isEmpty()) return;

    TextStyle font = ChartStyles.Fonts.getChartFont();
    int h = font.getHeight()+4;
    // Rows that fit above the time axis with a 10 px margin. Example: font height 12 gives rows of
    // 16; a 500 px view with a 30 px axis fits floor(460 / 16) = 28 rows.
    int count = (int)Math.floor((viewSize.getHeight() - timeAxis.getBounds().getHeight() - 10) / h);
    if(map.size() < count) count = map.size();

    double labelW = 0, valueW = 0;
    for(Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
      double w = font.strWidth((String)entry.getKey());
      if(w > labelW) labelW = w;
      w = font.strWidth((String)entry.getValue());
      if(w > valueW) valueW = w;
    }
    double w = labelW + valueW + 20;
    // Width is capped at 400 px whatever the label lengths.
    if(w > 400) w = 400;
    int hTot = h*count + 6;

    g.setColor(UIUtil.adjustBrightness(chartTheme.BACKGROUND, (chartTheme.isDark())?.1:-.1));
    double x2 = mainPane.getBounds().getMaxX(), y2 = viewSize.getHeight() - timeAxis.getBounds().getHeight();
    // Negative offsets are measured from the right/bottom edge
    double x = (clickPoint.getX() >= 0)?clickPoint.getX():x2+clickPoint.getX();
    // The legend is pushed inside the right and bottom edges first, then clamped to 0. If it is
    // larger than the area, its top-left corner stays visible.
    if(x > x2-w) x = x2-w;
    double y = (clickPoint.getY() >= 0)?clickPoint.getY():y2+clickPoint.getY();
    if(y > y2-hTot) y = y2-hTot;
    if(y < 0) y = 0;
    if(x < 0) x = 0;

    legendBounds = legendRect(x, y, w, hTot);
    g.fill(layoutShape(x, y, w, hTot));
    g.setStroke(LineStyles.SOLID_LINE);
    g.setColor(chartTheme.AXIS_LINE);
    g.draw(layoutShape(x, y, w, hTot));

    double labelX = x+6;
    double valueX = legendBounds.getMaxX() - valueW - 5;
    boolean wrapLabels = false;
    if((w - valueW - 10) < labelW) {
      wrapLabels = true;
      double labelWidth = w - valueW - 20;
    }

    g.setFont(font.getFont());
    g.setColor(gray((chartTheme.isDark())?240:20));
    // Moves up 2 px so that adding the row height lands each baseline inside its row.
    y -= 2;
    for(Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
      y += h;
      if(wrapLabels) {
        g.drawText((String)entry.getKey(), labelX, y);
      }
      else {
        g.drawText((String)entry.getKey(), labelX, y);
      }
      g.drawText((String)entry.getValue(), valueX, y);
    }
  }

  public Rectangle2D getLegendBounds() { return legendBounds; }
  public Point2D getLegendOffset() { return clickPoint; }
  public void setLegendOffset(Point2D p) { clickPoint = p; }

  public void refreshSeries() {
    // extraItems is captured before the series update. onBarsLoaded compares against it to tell
    // extra requests from the main series.
    if(!active) return;
    extraItems = new ArrayList<>(getInteractionHandler().getRequests());
    updateBarSeries();
    loadFuture = getInteractionHandler().getRefreshFuture();
  }

  /**
   * Runs at once on the caller's thread if loading has finished. Otherwise it runs when the
   * pending load completes.
   */
  public void runWhenLoaded(Runnable task) {
    if(loadFuture.isDone())
      task.run();
    else loadFuture.thenRun(task);
  }

  /**
   * Fills the visible width from the last bar backwards. With custom widths, each bar adds its own
   * width, or the chart bar width if it has none. Otherwise, example: 1000 px at width 7 gives 142
   * bars, 994 px used, and the 6 px left over is passed as the axis offset.
   */
  public void applyVisibleRange() {
    if(!active || timeAxis.getBars().isEmpty()) return;
    runSuppressed(() -> {
      double visibleWidth = mainPane.getBounds().getWidth() * AppConfig.getAllChartsSettings().getWidthFactor();
      double barW = chart.getBarWidth();
      List bars = timeAxis.getBars();
      int barCount = 0;
      double count = 0;
      timeAxis.clearCustomBarWidths();
      boolean customWidths = timeAxis.hasCustomBarWidths();
      if(customWidths) {
        for(int i = bars.size()-1; i >= 0; i--) {
          double w = timeAxis.getMaxCustomBarWidth(((Bars.BarData)bars.get(i)).getStartTime());
          if(w <= 0) w = barW;
          count += w;
          barCount++;
          if(count >= visibleWidth) break;
        }
      }
      else {
        barCount = (int) Math.floor(visibleWidth / barW);
        count = barCount * barW;
      }

      timeAxis.updateBars(bars, bars.size() - barCount, bars.size() - 1, visibleWidth - count);
      if(!bars.isEmpty()) chart.refreshView();

      // Each request gets its own start and end indexes, because its bar list can differ from the
      // axis bars.
      for(DataFeed.DataRequest req : (List<DataFeed.DataRequest>)getInteractionHandler().getRequests()) {
        List reqBars = getInteractionHandler().getBarsFor(req);
        if(reqBars == null || reqBars.isEmpty()) continue;

        DataFeed.DataEvent de = new DataFeed.DataEvent(Enums.DataOp.VISIBLE_RANGE, req.isLive(), reqBars, req.getBarType(), req.getBarSize(),
                timeAxis.findStartIndex(reqBars), timeAxis.findEndIndex(reqBars));

        // Notify each graph of the new visible range
        for(BaseGraph graph : (List<BaseGraph>) getGraphs())
          graph.onDataEvent(de);
      }

      axisDirty = true;
      syncLinkedCharts();
    });
  }

  /**
   * The range is applied to the current bars first, and only then is the reload started. Callers
   * waiting through runWhenLoaded wait for the reload.
   */
  public void reloadVisibleRange()  {
    applyVisibleRange();
    loadFuture = getInteractionHandler().reloadAsync();
  }


  public void updateLayout() {
    layoutAxes();
    notifyUpdate(true, false);
  }

  private void layoutAxes() {
    computeAxisSizes(timeAxis.getBars(), timeAxis.getStartIndex(), timeAxis.getEndIndex());
  }

  /**
   * Sizes the side axes from the widest labels, then sets the time axis, every visible graph and
   * the overlay to the width left between them. If the labels leave no width, it logs and returns
   * early, and no bounds change.
   */
  private void computeAxisSizes(List bars, int viewStartIdx, int viewEndIdx) {
    double rightW = 0, leftW = 0;
    if(chart.getSettings().isShowMultiAxis()){
      // First, measure how much width all axis labels along the left and right side require
      double barW = chart.getBarWidth();
      ArrayList<BaseGraph> rightLabelGraphs = new ArrayList<>();

      ChartPanel mainChart = getPriceGraph();
      if(focusedGraph != null) {
        rightLabelGraphs.add(focusedGraph);
      }
      else {
        List<BaseGraph> charts = activeRequests.getItems();
        if(!chart.isIntraday() || charts.size() <= 1) {
          rightLabelGraphs.addAll(charts);
        }
        else {
          if(mainChart != null)
            rightLabelGraphs.add(mainChart);
          // With no study selected, the first one is selected so that one study's labels always
          // count toward the axis widths.
          if(studySelection.getSelection() == null) studySelection.select(0);
          if(studySelection.getSelection() != null)
            rightLabelGraphs.add(studySelection.getSelection());
        }
      }

      for(BaseGraph graph : rightLabelGraphs) {
        double w = graph.getRightWidth(Collections.EMPTY_LIST, 0L, 0L);
        if(w > rightW) rightW = w;
        w = graph.getLeftWidth(Collections.EMPTY_LIST, 0L, 0L);
        if(w > leftW) leftW = w;
      }
      double remaining = viewSize.getWidth() - leftW - rightW;
      if(remaining <= 0) {
        CommonUtils.logger.warning("CompositeGraph::computeAxisSizes(1) no remaining width: " + viewSize.getWidth() + " " + rightW + " " + leftW);
        return;
      }

      // Extra bars beyond the current view that fit in the first-pass width. Example: 700 px left
      // at a bar width of 7 gives 100 bars; a view spanning 80 indexes adds 20.
      int addBars = (int) Math.round(remaining / barW) - (viewEndIdx - viewStartIdx);
      if(addBars < 0) addBars = 0;

      // Re-measure until the label widths settle, as they depend on the visible range
      double r = remaining, lastR;
      int count = 0;
      // Label width depends on the visible range, and the range depends on the width left over.
      // Stops once the rounded width stops changing, or after at most 10 passes so it cannot loop
      // forever.
      do {
        lastR = remaining;
        rightW = leftW = 0;
        for(BaseGraph graph : rightLabelGraphs) {
          double w = graph.getRightWidth(bars, viewStartIdx, viewEndIdx);
          if(w > rightW) rightW = w;
          w = graph.getLeftWidth(bars, viewStartIdx, viewEndIdx);
          if(w > leftW) leftW = w;
        }
        remaining = viewSize.getWidth() - leftW - rightW;
        if(remaining <= 0) {
          CommonUtils.logger.warning("CompositeGraph::computeAxisSizes(2) no remaining width: " + viewSize.getWidth() + " " + rightW + " " + leftW);
          return;
        }

        viewStartIdx = viewEndIdx - (int)Math.round(remaining / barW) + addBars;
        count++;
      }
      while(Math.round(lastR) != Math.round(remaining) && count < 10);
    }

    // Now resize the time axis and each graph so that they line up
    double timeAxisHeight = timeAxis.getAxisHeight();
    timeAxis.setBounds(legendRect(rightW, getAvailableHeight(), viewSize.getWidth() - rightW - leftW, timeAxisHeight));
    for(BaseGraph graph : (List<BaseGraph>)getVisibleGraphs()) {
      graph.getAxisLayout().setSize(graph.getSize());
      graph.setBounds(legendRect(rightW, graph.getY(), timeAxis.getAxisWidth(), graph.getSize()));
    }
    OverlayPanel op = ensureOverlay();
    if(op != null) op.setBounds(legendRect(rightW, op.getY(), timeAxis.getAxisWidth(), op.getSize()));

    // An empty axis is still reset with an empty list and zero offset so it does not keep indexes
    // from an earlier series.
    if(timeAxis.getBars().isEmpty())
      timeAxis.updateBars(Collections.EMPTY_LIST, 0, 0, 0.0);
    }


  @Override
  public void onTimeAndSale(Tick tick) {
    for(BaseGraph graph : (List<BaseGraph>) getGraphs())
      graph.onTimeAndSale(tick);
    requestUpdate(false, false);
  }

  @Override
  public void onBarClose(Bars.BarData bar, Ticker ticker) {
    for(BaseGraph graph : (List<BaseGraph>) getGraphs()) {
      graph.onBarClose(bar, ticker);
    }
    OverlayPanel op = ensureOverlay();
    if(op != null) {
      op.onBarClose();
      }

    requestUpdate(false, false);
  }

  @Override
  public void onBarOpen(Bars.BarData bar, Ticker ticker) {
    for(BaseGraph graph : (List<BaseGraph>) getGraphs())
      graph.onBarOpen(bar, ticker);
    notifyUpdate(false, false);
  }

  @Override
  public void onBarUpdate(Bars.BarData bar, Ticker ticker) {
    for(BaseGraph graph : (List<BaseGraph>) getGraphs())
      graph.onBarUpdate(bar, ticker);

    // For non-linear bar sizes matching the chart, the time axis drops the projected future bars
    BarSize size = bar.getBarSize();
    if(!size.isLinear() && size == chart.getBarSize())
      timeAxis.trimFutureBars();

    requestUpdate(false, false);
  }

  public void updateSetting(String key, String value) {
    getTablePane().updateSetting(key, value);
  }

  public void removeSetting(String key, String value) {
    getTablePane().removeSetting(key, value);
  }

  @Override
  public void onSettingChanged(String key, String value) {
    chartCanvas.applySetting(key, value);
    busy = false;
  }

  public boolean isBusy() {
    return busy;
  }

  @Override
  public void markBusy() {
    // Only the first call sets the time, so lastRefreshTime marks the start of the busy period and
    // not the latest call.
    if(busy) return;
    busy = true;
    lastRefreshTime = System.currentTimeMillis();
    requestUpdate(false, false);
  }

  @Override
  public void markIdle() {
    busy = false;
    requestUpdate(false, false);
  }

  @Override
  public void onDataLoaded(DataFeed.HistoricalDataLoader loader) {
    onBarsLoaded(loader, false);
  }

  @Override
  public void onBarsLoaded(DataFeed.HistoricalDataLoader loader, boolean isUnderlyingFeed) {
    DataFeed.DataRequest req = loader.getRequest();
    List bars = Collections.unmodifiableList(new ArrayList(loader.getBars()));

    double barW = chart.getBarWidth();
    // Requests loaded as extra items only fire a data event instead of updating the series
    boolean updateSeries = true;
    // An underlying-feed load that matches an extra item fires an UNDERLYING data event and does
    // not refresh the graphs. A first load with no axis bars still forces a full update.
    if(isUnderlyingFeed) {
      for(DataFeed.DataRequest ext : (List<DataFeed.DataRequest>) extraItems)
        if(CommonUtils.isEqual(req, ext)) {
          updateSeries = false;
        }
    }

    if(req.isLive()) {
      timeAxis.clearCustomBarWidths();
      if(timeAxis.getBars().isEmpty()) { // Initial view from scratch
        updateSeries = true;
        double leftW = 0, rightW = 0;
        for(BaseGraph graph : (List<BaseGraph>) getGraphs()) {
          // No bars are shown yet, so label widths are measured for an empty range.
          double w = graph.getRightWidth(timeAxis.getBars(), 0L, 0L);
          if(w > rightW) rightW = w;
          w = graph.getLeftWidth(timeAxis.getBars(), 0L, 0L);
          if(w > leftW) leftW = w;
        }
        int viewBars = (int)Math.round((viewSize.getWidth() - leftW - rightW) / barW);
        computeAxisSizes(bars, bars.size()-viewBars+1, bars.size()-1);
        double visibleWidth = mainPane.getBounds().getWidth() * AppConfig.getAllChartsSettings().getWidthFactor();
        int barCount = 0;
        double count = 0;
        if(timeAxis.hasCustomBarWidths()) {
          for(int i = bars.size()-1; i >= 0; i--) {
            double w = timeAxis.getMaxCustomBarWidth(((Bars.BarData)bars.get(i)).getStartTime());
            if(w <= 0) w = barW;
            count += w;
            barCount++;
            if(count >= visibleWidth) break;
          }
        }
        else {
          barCount = (int) Math.floor(visibleWidth / barW);
          count = barCount * barW;
        }
        double remaining = visibleWidth - count;

        timeAxis.clearResetRequired();
        timeAxis.updateBars(bars, bars.size()-barCount, bars.size() - 1, remaining);
      }
      else {
        int viewBars = timeAxis.getEndIndex() - timeAxis.getStartIndex();
        boolean reset = timeAxis.isResetRequired() || !CommonUtils.isEqual(req.getBarSize(), timeAxis.getBarSize());
        double remaining = 0;

        if(reset) {
          double visibleWidth = mainPane.getBounds().getWidth() * AppConfig.getAllChartsSettings().getWidthFactor();
          // A zero bar width would divide by zero, so the current visible count is used instead.
          if(barW > 0) {
            // viewBars is the end index minus the start index, so it is one less than the bars
            // that fit. Example: 1000 px at width 8 gives 125 bars, viewBars 124, and no
            // remainder.
            int fitBars = (int) Math.floor(visibleWidth / barW);
            viewBars = Math.max(fitBars-1, 0);
            remaining = visibleWidth - fitBars * barW;
          }
          else {
            viewBars = visibleBarCount();
          }
        }

        if(reset) timeAxis.clearResetRequired();
        int lastIdx;
        if(reset || bars.isEmpty() || timeAxis.isAtLastBar() || timeAxis.getLastVisibleBar() == null)
          lastIdx = bars.size() - 1;
        else {
          // Keep the last visible bar in view
          lastIdx = BarFactory.findBarIndex(bars, timeAxis.getLastVisibleBar().getStartTime());
          if(lastIdx < 0) lastIdx = bars.size() - 1;
        }

        // The last bar index can be past the end of the new, shorter list.
        if(lastIdx >= bars.size())
          lastIdx = bars.size() - 1;
        int firstIdx = lastIdx - viewBars;
        final int fEndIndex = lastIdx;
        final double fRemaining = remaining;
        final int fStartIndex = firstIdx;
        // When nothing is reset, the stored pending offset is consumed, so it is applied only
        // once.
        runSuppressed(() -> timeAxis.updateBars(bars, fStartIndex, fEndIndex, reset ? fRemaining : consumePendingOffset()));

        layoutAxes();
      }
    }


    if(!bars.isEmpty()) {
      chart.refreshView();
    }


    if(updateSeries) {
      for(BaseGraph graph : (List<BaseGraph>) activeRequests.getItems()) {
        graph.refreshData();
      }
      if(dirty) {
        dirty = false;
      }

      if(chartCanvas != null && chartCanvas.getScene() == null) {
        requestUpdate(true, false);
      }
    }
    else
      fireDataEvent(Enums.DataOp.UNDERLYING, loader);
  }

  /** Called when a new bar is added to the loaded data. */
  @Override
  public void onNewBar(DataFeed.HistoricalDataLoader loader) {
    if(loader.getRequest().isLive()) {
      List bars = new ArrayList(loader.getBars());
      runSuppressed(() -> {
        double rem = consumePendingOffset();
        // At the right edge, the window slides to end on the new bar and keeps the same span.
        // Otherwise the indexes stay as they are, so the view does not move.
        if(timeAxis.isAtLastBar()) {
          int c = timeAxis.getEndIndex() - timeAxis.getStartIndex();
          int idx = bars.size() - c - 1;
          timeAxis.updateBars(bars, idx, bars.size() - 1, rem);
        }
        else {
          timeAxis.updateBars(bars, timeAxis.getStartIndex(), timeAxis.getEndIndex(), rem); // Preserve current offsets
        }
      });
      startAnimation();
      if(mouseTool != null)
        mouseTool.refreshCursor();
    }

    fireDataEvent(Enums.DataOp.NEW_BAR, loader);
  }

  private void fireDataEvent(Enums.DataOp op, DataFeed.HistoricalDataLoader loader) {
    DataFeed.DataRequest req = loader.getRequest();
    List bars = loader.getBars();
    // A visible start not found in this loader's bars falls back to index 0.
    int idx0 = BarFactory.findBarIndex(bars, timeAxis.getVisibleStartTime());
    if(idx0 < 0) idx0 = 0;

    int idx1 = bars.size()-1;
    if(!timeAxis.isAtLastBar()) {
      idx1 = BarFactory.findBarIndex(bars, timeAxis.getVisibleEndTime());
    }

    // An end not found, or a view at the last bar, uses the last index. It uses 0 when the list is
    // empty.
    if(idx1 < 0) {
      idx1 = bars.size() - 1;
      if(idx1 < 0) idx1 = 0;
    }

    DataFeed.DataEvent de = new DataFeed.DataEvent(op, req.isLive(), bars, req.getBarType(), req.getBarSize(), idx0, idx1);
    runSuppressed(() -> {
      for(BaseGraph graph : (List<BaseGraph>) getGraphs())
        graph.onDataEvent(de);
    });

    if(dirty) {
      dirty = false;
    }

    requestUpdate(true, false);
  }



  public long getLastBarTime() {
    return getInteractionHandler().getLastUpdate();
  }

  public Map getElementsByPrice() {
    return elementsByPrice;
  }

  /* Adds the item under its rounded price */
  public void addElementAt(float price, DomItem orderRow) {
    if(orderRow == null) return;
    float lookup = getChart().getInstrument().round(price);
    List elements = (List)elementsByPrice.get(lookup);
    if(elements != null) {
      if(!elements.contains(orderRow))
        elements.add(orderRow);
    }
    else
      elementsByPrice.put(lookup, CommonUtils.asList(new DomItem[]{orderRow}));
  }

  public void flushPending() {
    if(chartContainer != null)
      chartContainer.flush();
  }

  /**
   * Looks up the key exactly as given, so callers need the instrument-rounded price to match what
   * addElementAt stored. Returns the last item added at that price, or null.
   */
  public DomItem getElementAt(float price) {
    List elements = (List)elementsByPrice.get(price);
    return CommonUtils.isEmpty((Collection)elements)?null:(DomItem)elements.get(elements.size()-1);
  }

  public DomItem findElementById(Long orderId) {
    // Iterates over a copy of the value lists, not over the live synchronized map.
    List<List> elementList = new ArrayList<>(elementsByPrice.values());
    for(List list : elementList) {
      if(CommonUtils.isEmpty((Collection)list)) continue;
      for(DomItem item : (List<DomItem>)list)
        if(item != null && CommonUtils.isEqual((Object)item.getId(), (Object)orderId)) return item;
    }
    return null;
  }

}
