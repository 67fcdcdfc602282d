/*
 * Draws an instrument's price series, either as per-bar item handles or as line, fill and bid/ask
 * paths, and keeps the vertical price scale fitted to data, manually ranged, point-scaled or
 * auto-scrolled to follow the ticker. Data and bar events only set the dataDirty and pathsDirty
 * flags; buildBarsOrLines rebuilds barItems or the paths when one is set, and paintGraph draws
 * whatever was last built. Order and execution listeners queue syncOrders and syncExecutions on
 * TaskScheduler, which diff the account's orders and executions against the markers already on the
 * chart. Layout code places the title, study labels, drawing labels, legend, watermark and logo.
 * The order, execution, settings and chart-link listeners attached in the constructor are detached
 * again in destroy.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonColors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.DataOp;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.Enums.WatermarkDisplay;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.StrokeStyles;
import com.melsanex.platform.common.ThemeFonts;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertHistory;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.ChartSettingsV7;
import com.melsanex.platform.ui.util.TextLayout;
import bars.Bar2;
import bars.QuoteBar;
import dom.DomPanel;
import events.BarDataEvent;
import items.CandleItem;
import chart.drawings.ChartAnnotation;
import items.ChartDrawing;
import items.ChartElement;
import items.ChartTextItem;
import chart.drawings.ItemHandle;
import items.LineItem;
import legend.LegendItem;
import app.chart.ChartLabelItem;
import app.chart.ExecutionMarker;
import markers.OrderMarker;
import settings.ui.StudyGraphItem;
import study.Study;
import chart.study.StudyContainer;
import app.license.AppSettings;
import app.info.FontColorValue;
import app.replay.AccountPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.scene.input.MouseEvent;

/**
 * Graph that displays the price bars of an instrument.
 */
public class PriceGraph extends Graph
{
  /**
   * Set by buildPaths to the topmost plotted y and to the bottom of the graph bounds; paintGraph
   * uses them as the start and end of the vertical gradient for the gradient line types.
   */
  double fillTop=0, fillBottom=0;
  /**
   * Reused between frames: buildPaths resets and refills them. The bid and ask paths are filled
   * only for bid/ask bar sizes, the line and fill paths only for the other line types.
   */
  final Path2D linePath=buildPath(), fillPath=buildPath(), bidPath=buildPath(), askPath=buildPath();
  /**
   * Text is chosen by the price-label type in buildPaths and placed just right of the last bar;
   * paintGraph paints it only for non-bid/ask line types and only when the text is not blank.
   */
  ChartTextItem lastPriceLabel=new ChartTextItem(this, "", -1, ThemeFonts.getDefaultStyle());
  /**
   * Unmodifiable list that buildBars replaces as a whole. Readers copy the reference into a local
   * first, so a rebuild swaps the list instead of changing one that is being iterated. Item k
   * holds data index startIndex-1+k.
   */
  List barItems = Collections.emptyList();
  /**
   * dataDirty means existing items only need their bounds refreshed; pathsDirty means bar items or
   * paths must be recreated. buildBarsOrLines does nothing unless one of them is set, and clears
   * both.
   */
  boolean dataDirty=true, pathsDirty=true; // Tracks if paths need rebuilt when frame updated
  LegendItem legend = new LegendItem(this);
  List indicatorPanels=new ArrayList();
  /**
   * pendingScroll stops autoScroll from starting a second resizeChart loop while one runs;
   * manualScaling stays true from the first setManualRange until endManualScale.
   */
  boolean pendingScroll=false, manualScaling=false, paused=false, savedAutoScale=PlatformSettings.isLinkStackedCharts();
  /**
   * Filled only on the first setManualRange call of a manual-scaling session, so that
   * endManualScale can restore the scale state from before the session.
   */
  double savedRangeLow, savedRangeHigh, savedPriceMax, savedPriceMin;
  /**
   * Re-entrancy guards: a sync that is started while the same sync is still running returns at
   * once.
   */
  boolean syncingOrders=false, syncingExecutions=false;
  /**
   * ChartLabelItem instances for the chart's drawings, rebuilt by rebuildChartLabels;
   * layoutMarkers places each one in the corner given by its drawing's position.
   */
  List markers = new ArrayList();
  TextLayout crossTradeLabel, loadingLabel;
  List studyLabels = new ArrayList();
  /**
   * Null means no crosshair price label; setCrosshair sets it and clearCrosshair returns it to
   * null.
   */
  Double crosshairPrice = null;
  boolean crosshairIsBuy = false;

  /**
   * Order matters here: the instrument price scale must exist before rebuildIndicators, which adds
   * one series per enabled indicator to it.
   */
  public PriceGraph(StudyContainer container, ChartContext context) {
    super(container, context, context.getDataSeries());
    priceScale = new InstrumentPriceScale(this);
    legend.setVisible(false);
    addElements(legend);
    initTitleLabel();
    rebuildIndicators();
    MWInstrument baseInstr = context.getBaseInstrument();
    crossTradeLabel = new TextLayout(localize("LBL_CROSS_TRADE", baseInstr==null?"":baseInstr.getSymbolDisplay()), AppSettings.getLabelStyle());
    loadingLabel = new TextLayout(localize("LBL_LOADING_DATA"), new TextStyle(ThemeFonts.getFont(20), getDefaultColor(140, 120)));
    // The cross-trade label embeds the base instrument's symbol, so it is rebuilt and the layout
    // invalidated whenever the instrument changes.
    context.getInstrumentProperty().addListener((ChangeListener)(o, ov, nv) -> {
      MWInstrument instr = context.getBaseInstrument();
      crossTradeLabel = new TextLayout(localize("LBL_CROSS_TRADE", instr==null?"":instr.getSymbolDisplay()), AppSettings.getLabelStyle());
      invalidateLayout();
    });
    AccountPanel ap=context.getChartPanel().getAccountPanel();
    if(ap!=null) ap.getChartLinkProperty().addListener(chartLinkListener);
    OrderDirectory.addListener(orderListener);
    Executions.addListener(executionListener);
    context.getSettingsProperty().addListener(chartEventListener);
    // Both syncs are queued rather than run, so orders and executions that are already loaded get
    // markers without running a sync inside the constructor.
    refreshOrders(); // Sync any orders already loaded when graph is created
    requestExecutionSync();
    rebuildStudyLabels();
  }

  @Override
  public List getItems() { return CommonUtil.asList(new ChartElement[]{studyCountItem, headerItem, legend}); }

  /**
   * Hit priority: the legend, then order markers with the topmost drawn element checked first (the
   * element list is walked in reverse), then the base graph's hit test, and for bar types only,
   * the bar handle under the x position if it also contains the point.
   */
  @Override
  public ChartElement hitTest(Point2D p) {
    if(contains(legend, p)) return legend;
    for(ChartElement e : (List<ChartElement>)getElementList().reversed()) {
      if(e instanceof OrderMarker && ((OrderMarker)e).contains(p))
        return e;
    }
    ChartElement e = super.hitTest(p);
    if(e!=null) return e;
    if(!context.getSettings().getBarType().isBar()) return null;
    ItemHandle h = getBarAt(p.getX());
    return h==null || !h.contains(p)?null:h;
  }

  /**
   * Recreates the title label from buildTitle with the theme's label colour; layoutElements later
   * moves its text offset to make room for a chart-link icon.
   */
  void initTitleLabel() {
    titleLabel = new ChartTextItem(this, buildTitle(), -1, AppSettings.getLabelStyle().withColor(context.getTheme().CHART_LABEL_TEXT));
    titleLabel.setTextOffset(toPoint(5, 8));
    titleLabel.updateBounds();
  }

  @Override
  public boolean isInteractive() { return true; }

  /**
   * Changing the chart link flags linkChanged and forces a relayout, which repositions the title
   * next to or away from the link icon.
   */
  ChangeListener<ChartLink> chartLinkListener = (o,ov,nv)->{ linkChanged=true; invalidateLayout(); };
  /**
   * These listeners never sync directly; they queue the sync on TaskScheduler so that it runs
   * after the notifying call has returned.
   */
  Runnable orderListener = ()->runOrderSyncLater();
  Runnable executionListener = ()->runExecutionSyncLater();
  private Runnable orderSync = ()->syncOrders(), executionSync = ()->syncExecutions();
  /**
   * Execution id to marker; kept in step with the ExecutionMarker elements by syncExecutions and
   * used by getExecutionMarker for lookups by id.
   */
  private Map executionMarkers = Collections.synchronizedMap(new HashMap());
  PLLadder positionMarker;

  private void runOrderSyncLater() { TaskScheduler.runLater(orderSync); }
  private void runExecutionSyncLater() { TaskScheduler.runLater(executionSync); }
  public ExecutionMarker getExecutionMarker(String id) { return (ExecutionMarker) executionMarkers.get(id); }

  /**
   * Offers the click to each drawing label; if any label reports that its cursor text changed, the
   * markers are laid out again because label widths may change.
   */
  @Override
  public void onMouseClickAt(MouseEvent me, Point2D loc) {
    boolean moved=false;
    for(ChartLabelItem m : (List<ChartLabelItem>)markers) {
      boolean b=m.updateCursorText(me, loc);
      if(b) moved=true;
    }
    if(!moved) return;
    layoutMarkers();
    invalidateLayout();
  }

  @Override
  public void onMouseClick(MouseEvent me) {
    boolean moved=false;
    for(ChartLabelItem m : (List<ChartLabelItem>)markers) {
      boolean b=m.clearCursorText(me);
      if(b) moved=true;
    }
    if(!moved) return;
    layoutMarkers();
    invalidateLayout();
  }

  /**
   * Brings order markers in line with the account's working orders. Current orders are collected
   * and sorted by id, markers for orders that are no longer active are dropped, and the two sorted
   * id lists are compared: equal lists only mark the markers dirty, while unequal lists add and
   * remove markers by id. The selected marker's order id is remembered so that the selection
   * survives the rebuild.
   */
  private void syncOrders() {
    ChartContext ctx = context;
    if(ctx==null) return;
    if(syncingOrders) return;
    syncingOrders=true;
    try {
      // A reset requested through refreshOrders(true) removes every order marker first, so each
      // marker is created again from the current orders below.
      if(resetOrderMarkers) {
        removeItems(OrderMarker.class);
        resetOrderMarkers=false;
      }
      Account account = this.context.getAccount();
      // With orders hidden or no account, every order marker is removed and nothing else is done.
      if(!ctx.getSettings().isShowOrders() || account==null) {
        removeItems(OrderMarker.class);
        invalidateLayout();
        return;
      }
      MWInstrument instr = this.context.getTickerInstrument();
      // A custom continuous instrument holds no orders of its own; orders are looked up under its
      // active contract.
      if(instr.isCustomContinuous()) instr = instr.getActiveContract();
      String selectedId = null;
      for(ChartElement e : (List<ChartElement>)getStudyContainer().getSelectedItems()) {
        if(e instanceof OrderMarker) selectedId = ((OrderMarker)e).getOrderId();
      }

      ArrayList<MWOrder> orders = new ArrayList();
      Map orderMap = new HashMap();
      List<MWOrder> accountOrders = OrderDirectory.byAccount(account, instr.getKey());
      // When the account follows a different lead account, the lead's orders for the same
      // instrument are added too; an order that appears in both lists is dropped by the orderMap
      // check below.
      if(account.getLeadAccount()!=account)
        accountOrders.addAll(OrderDirectory.byAccount(account.getLeadAccount(), instr.getKey()));
      for(MWOrder order : accountOrders) {
        // An order is skipped if it is neither active nor filled, if it is filled while the order
        // settings hide filled orders, or if its id was already taken.
        if(!order.isActive() && !order.isFilled()
            || order.isFilled() && !PlatformSettings.getOrderSettings().isShowFilled()
            || orderMap.containsKey(order.getOrderId())) continue;
        orders.add(order);
        orderMap.put(order.getOrderId(), order);
      }
      Collections.sort(orders, (o1,o2)->o1.getOrderId().compareTo(o2.getOrderId()));

      ArrayList<MWOrder> markerOrders = new ArrayList();
      Map markerMap = new HashMap();
      for(ChartElement e : (List<ChartElement>)getElementList()) {
        // Only markers whose order is still active are kept and indexed by order id; every other
        // order marker is removed from the graph here.
        if(!(e instanceof OrderMarker marker)) continue;
        MWOrder order = marker.getOrder();
        if(order!=null && order.isActive()) {
          markerOrders.add(order);
          markerMap.put(marker.getOrderId(), marker);
          continue;
        }
        removeElements(marker);
        invalidateLayout();
      }
      Collections.sort(markerOrders, (o1,o2)->o1.getOrderId().compareTo(o2.getOrderId()));
      List orderIds = new ArrayList();
      for(MWOrder order : orders) orderIds.add(order.getOrderId());
      List markerIds = new ArrayList();
      for(MWOrder order : markerOrders) markerIds.add(order.getOrderId());
      // The selection is cleared before markers change; the marker with selectedId is selected
      // again further down.
      if(!CommonUtil.isBlank(selectedId)) getStudyContainer().clearSelection();

      // Both id lists are sorted, so for example orders [A, B] and markers [A, B] take this branch
      // and only redraw, while orders [A, C] fall through to the add/remove diff.
      if(CommonUtil.sameElements(orderIds, markerIds)) { // No change in orders, just refresh the markers
        if(markerOrders.isEmpty() && !markerMap.isEmpty()) {
          for(OrderMarker marker : (Collection<OrderMarker>)markerMap.values())
            removeElements(marker);
        }
        else {
          for(OrderMarker marker : (Collection<OrderMarker>)markerMap.values()) {
            marker.setDirty(true);
            if(CommonUtil.equalsSafe(marker.getOrderId(), selectedId)) getStudyContainer().selectItem(marker);
          }
        }
        invalidateLayout();
        return;
      }

      List removeList = null;
      List addList = null;
      // Markers whose order id is no longer among the current orders are queued for removal.
      for(OrderMarker marker : (Collection<OrderMarker>)markerMap.values()) {
        if(!orderMap.containsKey(marker.getOrderId())) {
          if(removeList==null) removeList = new ArrayList();
          removeList.add(marker);
        }
      }
      // Every current order without a marker gets a new OrderMarker; removals and additions are
      // applied after both lists are built.
      for(MWOrder order : orders) {
        if(!markerMap.containsKey(order.getOrderId())) {
          if(addList==null) addList = new ArrayList();
          addList.add(new OrderMarker(this, order));
        }
      }
      if(removeList!=null) {
        for(ChartElement e : (List<ChartElement>)removeList)
          removeElements(e);
      }
      if(addList!=null) addElementList(addList);
      // Final pass over all elements: any order marker whose order id is not in the current list
      // is removed, and the others are marked dirty, with the previously selected one selected
      // again.
      for(ChartElement e : (List<ChartElement>)getElementList()) {
        if(!(e instanceof OrderMarker marker)) continue;
        if(!orderIds.contains(marker.getOrder().getOrderId())) {
          removeElements(marker);
          continue;
        }
        if(CommonUtil.equalsSafe(marker.getOrderId(), selectedId)) getStudyContainer().selectItem(marker);
        marker.setDirty(true);
      }
      invalidateLayout();
    }
    finally {
      // Cleared in finally so that an exception or an early return cannot leave later syncs
      // blocked.
      syncingOrders=false;
    }
  }

  public void refreshOrders() { refreshOrders(false); }

  /**
   * The reset flag is only read by the queued syncOrders run, which then removes all order markers
   * before rebuilding them.
   */
  public void refreshOrders(boolean reset) {
    this.resetOrderMarkers = reset;
    runOrderSyncLater();
  }

  /**
   * Runs the sync on the calling thread instead of queueing it; the syncingOrders guard still
   * applies.
   */
  public void syncOrdersNow() { syncOrders(); }

  public void requestExecutionSync() { runExecutionSyncLater(); }

  /**
   * Mirrors the account's executions for the ticker instrument as ExecutionMarker elements, using
   * the same id-diff approach as syncOrders. When the settings' fixed-scale flag is off or there
   * is no account, every execution marker and map entry is removed.
   */
  private void syncExecutions() {
    ChartContext ctx = context;
    if(ctx==null) return;
    if(syncingExecutions) return;
    syncingExecutions=true;
    try {
      Account account = this.context.getAccount();
      if(!ctx.getSettings().isFixedScale() || account==null) {
        removeItems(ExecutionMarker.class);
        executionMarkers.clear();
        invalidateLayout();
        return;
      }
      MWInstrument instr = this.context.getTickerInstrument();
      if(instr.isCustomContinuous()) instr = instr.getActiveContract();
      List<Execution> execs = Executions.byAccountAndInstr(account, instr);
      if(account.getLeadAccount()!=account)
        execs.addAll(Executions.byAccountAndInstr(account.getLeadAccount(), instr));

      ArrayList<Execution> newExecs = new ArrayList();
      Map<String, Execution> execMap = new HashMap();
      List<String> execIds = new ArrayList();
      // An execution id seen twice, for example from both the account and its lead account, is
      // logged and kept only once.
      for(Execution ex : execs) {
        if(execMap.containsKey(ex.getId())) {
          CommonUtil.log.warning("PriceGraph::onExecutionsUpdated() ignoring duplicate exec: "+ex);
          continue;
        }
        execIds.add(ex.getId());
        newExecs.add(ex);
        execMap.put(ex.getId(), ex);
      }
      Collections.sort(newExecs, (o1,o2)->o1.getId().compareTo(o2.getId())); // Make sure they are sorted
      ArrayList<String> exMarkarIds = new ArrayList();
      for(ExecutionMarker em : (Collection<ExecutionMarker>)executionMarkers.values())
        exMarkarIds.add(em.getExecution().getId());
      // Both id lists are sorted before sameElements, so an unchanged set of executions returns
      // here; the finally block still clears the guard.
      Collections.sort(exMarkarIds);
      Collections.sort(execIds);
      if(CommonUtil.sameElements(execIds, exMarkarIds)) return; // No change in executions, nothing to do

      // Markers for executions that have gone are removed from both the map and the graph; new
      // executions get a marker that is put in the map at once and added to the graph afterwards.
      List<ExecutionMarker> removeList = null;
      for(ExecutionMarker em : (Collection<ExecutionMarker>)executionMarkers.values()) {
        if(!execMap.containsKey(em.getExecution().getId())) {
          if(removeList==null) removeList = new ArrayList();
          removeList.add(em);
        }
      }

      List<ExecutionMarker> addList = null;
      for(Execution exec : newExecs) {
        if(!executionMarkers.containsKey(exec.getId())) {
          if(addList==null) addList = new ArrayList();
          ExecutionMarker em = new ExecutionMarker(this, exec);
          addList.add(em);
          executionMarkers.put(exec.getId(), em);
        }
      }
      if(removeList!=null) {
        for(ExecutionMarker em : removeList) {
          executionMarkers.remove(em.getExecution().getId());
          removeElements(em);
        }
      }
      if(addList!=null) addElementList(addList);
      invalidateLayout();
    }
    finally {
      syncingExecutions=false;
    }
  }

  /**
   * Only for a linked chart: asks the account panel's DOM panel to scroll to this chart's chart
   * panel after the price range moves.
   */
  void pushLinkedState() {
    if(!isLinkedChart()) return;
    ChartPanel cg = getContext().getChartPanel();
    AccountPanel ap = cg.getAccountPanel();
    DomPanel dom = ap==null?null:ap.getDomPanel();
    if(dom==null) return;
    dom.scrollToNote(cg);
  }

  /**
   * A chart counts as linked only while manual scaling is active and its account panel is loading
   * with a DOM panel present.
   */
  boolean isLinkedChart() {
    if(!manualScaling) return false;
    AccountPanel ap = getContext().getChartPanel().getAccountPanel();
    if(ap!=null && ap.isLoading() && ap.getDomPanel()!=null) return true;
    return false;
  }

  /**
   * True only when the chart is linked and the DOM panel reports the chart panel's note as
   * visible.
   */
  public boolean canLinkedChartAct() {
    if(!isLinkedChart()) return false;
    ChartPanel cg = getContext().getChartPanel();
    AccountPanel ap = cg.getAccountPanel();
    DomPanel dom = ap==null?null:ap.getDomPanel();
    if(dom==null) return false;
    return dom.isNoteVisible(cg);
  }

  /**
   * Puts the scale into manual mode and applies [low, high]. On the first call of a session it
   * saves the auto-scale flag, the axis paddings and the visible extremes for endManualScale.
   * Returns false without changing anything when the axis already spans exactly that range;
   * padding is zeroed so the range is shown edge to edge.
   */
  public boolean setManualRange(double low, double high) {
    VerticalAxis s = getPriceScale();
    if(!manualScaling) {
      savedAutoScale = context.isAutoScale();
      savedPriceMax = s.getTopPadding();
      savedPriceMin = s.getBottomPadding();
      savedRangeLow = s.getVisibleMax();
      savedRangeHigh = s.getVisibleMin();
    }
    manualScaling=true;
    context.setAutoScale(false);
    if(s.getMaxValue()==high && s.getMinValue()==low) return false;
    s.setBottomPadding(0);
    s.setTopPadding(0);
    applyRange(low, high);
    dataDirty=true;
    return true;
  }

  /**
   * Leaves manual mode. If auto-scale was on before, it is restored together with the saved
   * paddings and a full range reset; otherwise the saved range is applied again, with a zero value
   * taken to mean that nothing was saved.
   */
  public void endManualScale() {
    if(!manualScaling) return;
    manualScaling=false;
    VerticalAxis s = getPriceScale();
    if(savedAutoScale) {
      context.setAutoScale(savedAutoScale);
      s.setTopPadding(savedPriceMax);
      s.setBottomPadding(savedPriceMin);
      resetRange();
    }
    else if(savedRangeLow!=0 && savedRangeHigh!=0) {
      applyRange(savedRangeHigh, savedRangeLow);
      autoScroll();
      dataDirty=true;
    }
    context.getChartPanel().requestUpdate(true, false);
  }

  @Override
  public String getName() { return localize("LBL_PRICE_GRAPH"); }

  @Override
  public void populateTooltip(Map map, int mouseX) {
    MWInstrument instrument = context.getInstrument();
    List<Bar2> dataList = timeAxis.getBars();
    VerticalAxis yAxis = this.priceScale;
    Bar2 bar = null;
    if(!CommonUtil.isEmptyCollection(dataList) && mouseX>=0 && mouseX<dataList.size())
      bar = dataList.get(mouseX);
    if(bar!=null) {
      ChartContext ctx = getContext();
      BarData data = ctx.getBarData();
      BarType type = ctx.getBarType();
      BarSize size = ctx.getBarSize();
      CGSettings settings = ctx.getSettings();

      float high = bar.getHigh(data, type);
      float low = bar.getLow(data, type);
      // For Renko-type bar sizes with trailing enabled, high and low are replaced by the bar's
      // Renko extremes whenever those are non-zero.
      if((size.isRenko() || size.isHybridRenko() || size.getType()==BarSizeType.NT_RENKO) && settings.isRenkoTrail()) {
        if(bar.getRenkoHigh() != 0)
          high = bar.getRenkoHigh();
        if(bar.getRenkoLow() != 0)
          low = bar.getRenkoLow();
      }

      float open = bar.getOpen(data, type);
      float close = bar.getClose(data, type);
      // Hybrid Renko with smoothing moves the open of a complete bar to one reversal size from the
      // close. For example, point size 0.25 and reverse interval 4 give rSize 1.0; an up bar
      // closing at 101 gets open 100, and a down bar closing at 99 gets open 100. High and low are
      // widened to include the new open.
      if(size.isHybridRenko() && settings.isRenkoSmooth()) {
        if(bar.isComplete()) {
          // This is a complete bar so adjust the OHLC values
          float rSize = instrument.round((float)instrument.getPointSize()*bar.getBarSize().getReverseInterval());
          open = (close>open ? instrument.round(close-rSize) : instrument.round(close+rSize));
          if(open<low) low=open;
          if(open>high) high=open;
        }
      }

      map.put(localize("LBL_HIGH"), yAxis.formatValue(high));
      map.put(localize("LBL_LOW"), yAxis.formatValue(low));
      map.put(localize("LBL_OPEN"), yAxis.formatValue(open));
      map.put(localize("LBL_CLOSE"), yAxis.formatValue(close));
      if(!instrument.isIndex() && AccountService.isVolumeEnabled(instrument) && bar.getVolume()>0)
        map.put(localize("LBL_VOLUME"), TimeFormat.formatCount(bar.getVolume()));

      // The range entry is shown only when high and low differ. Cash instruments show it in points
      // of the point size, for example 0.0025 / 0.0001 = 25.0; other types use the instrument's
      // price format.
      float diff = instrument.round(high-low);

      if(diff!=0) {
        if(instrument.getType()==InstrumentType.CASH)
          map.put(localize("LBL_RANGE"), CommonUtil.formatNumber(diff / instrument.getPointSize(), 1)); // Display in pips
        else
          map.put(localize("LBL_RANGE"), instrument.formatValue(diff));
      }
      if(bar.getOpenInterest() > 0)
        map.put(localize("LBL_OPEN_INTEREST"), TimeFormat.formatCount(bar.getOpenInterest()));
      if(bar.getSettlement() != 0)
        map.put(localize("LBL_SETTLEMENT"), instrument.formatValue(bar.getSettlement()));
    }

    super.populateTooltip(map, mouseX);
  }

  /**
   * Pushes live ticker values into the price scale's labelled series. Both average-entry series
   * read the single ticker property "avgEntry", and a series with no matching ticker property
   * keeps its current value.
   */
  private void updateTickerSeries()  {
    Ticker ticker = context.getTicker();
    MWInstrument instrument = context.getInstrument();
    if(ticker==null || instrument==null) return;
    // Loops over a copy of the series values, because setSeriesValue writes to the same scale
    // while the loop runs.
    for(AxisSeries series : new ArrayList<AxisSeries>(priceScale.getSeriesMap().values())) {
      if(series==null) continue;
      String id = series.getLabel();
      if(CommonUtil.containsAny(id, new String[]{"avgEntryLong", "avgEntryShort"}))
        id="avgEntry";
      if(!ticker.hasProperty(id)) continue;
      double value = adjustForPercentMode(instrument.round(CommonUtil.toDouble(ticker.getProperty(id))), instrument);
      priceScale.setSeriesValue(series.getLabel(), Double.valueOf(value));
    }
  }

  /**
   * In percent mode, and only for the chart's own instrument, converts a price into its fraction
   * of change from the first bar's value: with a base of 200, a price of 210 becomes 0.05. NaN is
   * passed through unchanged.
   */
  private double adjustForPercentMode(double value, MWInstrument instrument) {
    if(Double.isNaN(value)) return value;
    if(context.isPercentMode() && CommonUtil.equalsSafe(instrument, context.getInstrument())) {
      BarInput bi = context.getSettings().getBarInput();
      Bar2 firstBar = context.getBarSeries(context.getInstrument().getKey());
      if(firstBar!=null) {
        value=value/firstBar.getBaseBar().getValue(bi, null) -1.0;
      }
      return value;
    }
    return value;
  }

  @Override
  public boolean isPriceScalable() {
    if(isLinkedChart()) return false;
    if(getContext().isAutoScale()) return true;
    if(context.isPriceScaled() && context.getSettings().isReplayMode()) return false;
    return !context.isPointScaled() && !isPaused();
  }

  public void setPaused(boolean b) { paused=b; }
  public boolean isPaused() { return paused; }

  @Override
  public boolean showsOrderMarkers() {
    return PlatformSettings.getChartSettingsV7().isShowSymbol() || PlatformSettings.getChartSettingsV7().isShowValue();
  }

  public boolean hasCrossTrade() {
    return context.isCrossTrade() && context.getBaseInstrument()!=context.getInstrument();
  }

  /**
   * Selects every order marker whose order id matches the updated order.
   */
  public void onOrderUpdate(MWOrder order) {
    for(ChartElement e : (List<ChartElement>)getElementList()) {
      if(e instanceof OrderMarker && CommonUtil.equalsSafe(((OrderMarker)e).getOrderId(), order.getOrderId())) {
        OrderMarker marker = (OrderMarker)e;
        getStudyContainer().selectItem(marker);
      }
    }
  }

  /**
   * Replaces the study labels with exactly one StudyLabel per study in the container, in the
   * container's order.
   */
  protected void rebuildStudyLabels() {
    removeItems(StudyLabel.class);
    studyLabels.clear();
    for(Study study : (List<Study>)getStudyContainer().getStudies()) {
      StudyLabel studyLabel = new StudyLabel(this, study, this);
      studyLabels.add(studyLabel);
      addElements(studyLabel);
    }
  }

  @Override
  public void layoutLabels() {
    studyCountItem.updateBounds();
    Rectangle2D bounds = titleLabel.getBounds();
    studyCountItem.setOrigin(toPoint(bounds.getMaxX()+6, bounds.getY() + (bounds.getHeight() - studyCountItem.getHeight()) / 2));
    // With a cross-trade, the reference box becomes the cross-trade label 6 px below the title;
    // without a title it sits at the top, or shrinks to zero width at the title's y.
    if(hasCrossTrade())
      bounds = rectAt(4, bounds.getMaxY()+6, crossTradeLabel.getWidth()+4, crossTradeLabel.getHeight()+4);
    if(!showsOrderMarkers()) {
      if(hasCrossTrade())
        bounds = rectAt(4, 6, crossTradeLabel.getWidth()+4, crossTradeLabel.getHeight()+4);
      else
        bounds = rectAt(0, bounds.getY(), 0, bounds.getHeight());
      studyCountItem.setOrigin(toPoint(bounds.getMaxX()+6, bounds.getY() + (bounds.getHeight() - studyCountItem.getHeight()) / 2));
    }

    // Adjust the study labels
    double y = bounds.getMaxY() + 5;
    for(Object obj : studyLabels) {
      StudyLabel sl = (StudyLabel)obj;
      sl.position = toPoint(6, y);
      sl.updateBounds();
      y+=sl.getHeight()+8;
    }
    layoutContent(5, y);
  }

  @Override
  protected void layoutContent(double x, double y) {
    super.layoutContent(x, y);
    // Adds the number of studies to the count item's existing count before refreshing.
    studyCountItem.setCount(studyCountItem.getCount() + getStudyContainer().getStudies().size());
    refresh();
  }

  @Override
  public void updateProperties() {
    super.updateProperties();
    if(context.getSettings().isShowPositions()) {
      if(positionMarker==null) positionMarker = new PLLadder(this);
      addElements(positionMarker);
    }
    else if(positionMarker!=null) {
      removeElements(positionMarker);
      positionMarker = null;
    }
    initTitleLabel();
    cachedWatermark = null; // Refresh watermark as well
    rebuildIndicators();
    runExecutionSyncLater();
    runOrderSyncLater();
    invalidateLayout();
  }

  @Override
  protected void updateTitle() {
    // Changes the label text only when the built title differs, so an unchanged title causes no
    // relabel.
    if(titleLabel==null) return;
    String newTitle = buildTitle();
    if(CommonUtil.equalsSafe(newTitle, titleLabel.getText()))
      return;
    titleLabel.setText(newTitle);
  }

  @Override
  public void destroy() {
    context.getSettingsProperty().removeListener(chartEventListener);
    OrderDirectory.removeListener(orderListener);
    Executions.removeListener(executionListener);
    for(Object obj : indicatorPanels) {
      IndicatorPanel panel = (IndicatorPanel)obj;
      panel.destroy();
    }
    indicatorPanels.clear();
    AccountPanel ap=context.getChartPanel().getAccountPanel();
    if(ap!=null) ap.getChartLinkProperty().removeListener(chartLinkListener);
    super.destroy();
  }

  @Override
  public void onTickerPropertyChanged(Ticker ticker, String key, Object value) {
    if(CommonUtil.containsAny(key, new String[]{"bid", "bidPrice", "ask", "askPrice", "lastPrice", "last"}))
      autoScroll();
  }

  /**
   * Linear scan of the current bar items; returns the first handle that contains the point, or
   * null.
   */
  public ItemHandle getMarkerAt(Point2D point) {
    List items = barItems;
    if(CommonUtil.isEmptyCollection(items)) return null;
    for(Object obj : items) {
      ItemHandle handle = (ItemHandle)obj;
      if(handle.contains(point)) return handle;
    }
    return null;
  }

  /**
   * Marks handles hovered or not hovered according to the point and invalidates layout only if
   * some hover state actually changed. If several handles contain the point, the last one is
   * returned.
   */
  public ItemHandle updateHover(Point2D point) {
    List items = this.barItems;
    if(CommonUtil.isEmptyCollection(items)) return null;
    boolean repaint = false;
    ItemHandle handle, hovered = null;
    for(Object obj : items) {
      handle = (ItemHandle)obj;
      if(handle.contains(point)) {
        if(!handle.isHovered()) {
          handle.setHovered(true);
          repaint = true;
        }
        hovered = handle;
      }
      else if(handle.isHovered()) {
        handle.setHovered(false);
        repaint = true;
      }
    }
    if(repaint) invalidateLayout();
    return hovered;
  }

  /**
   * Unhovers every bar item and repaints only if at least one had been hovered.
   */
  public void clearHover() {
    List items = this.barItems;
    if(CommonUtil.isEmptyCollection(items)) return;
    boolean repaint = false;
    ItemHandle handle;
    for(Object obj : items) {
      handle = (ItemHandle)obj;
      if(handle.isHovered()) {
        handle.setHovered(false);
        repaint = true;
      }
    }
    if(repaint) invalidateLayout();
  }
  /**
   * Converts x into an index into barItems, whose item 0 is data index startIndex-1. With
   * startIndex 50 and x on data index 52, idx is 52+1-50 = 3, and barItems item 3 holds data index
   * 52.
   */
  public ItemHandle getBarAt(double x) {
    if(CommonUtil.isEmptyCollection(barItems)) return null;
    int idx = timeAxis.xToIndex(x) + 1 - timeAxis.getStartIndex();
    if(idx>=0 && idx<barItems.size()) return (ItemHandle)barItems.get(idx);
    return null;
  }

  /**
   * Shifts the price range by pps pixels and schedules itself again 20 ms later until the
   * condition holds, the shift changes nothing, or auto-scroll becomes blocked. pendingScroll is
   * cleared on every stop, which lets autoScroll start a new loop.
   */
  void resizeChart(final double pps, final MouseDragCondition condition) {
    if(!shiftRange(pps)) {
      pendingScroll=false;
      return;
    }
    context.getChartPanel().requestUpdate(true, false);
    if(condition.check()) {
      pendingScroll=false; // We are back in normal range
      return;
    }
    if(isAutoScrollBlocked()) {
      pendingScroll=false;
      return;
    }
    TaskScheduler.scheduleDelayed(()->{
      resizeChart(pps, condition);
    }, 20);
  }

  /**
   * Auto-scroll is allowed only on a price-scaled chart with auto-scroll enabled, showing the last
   * bar, and not in percent mode; in replay it is also blocked while the account panel is loading.
   */
  boolean isAutoScrollBlocked() {
    if(context.isPriceScaled() && context.getSettings().getAutoScroll().isEnabled() && timeAxis.isAtLastBar() && !context.isPercentMode()) {
      AccountPanel ap = context.getChartPanel().getAccountPanel();
      if(context.isReplay() && ap!=null) {
        return ap.isLoading();
      }
      return false;
    }
    return true;
  }

  /**
   * Scrolls the price range when the ask rises above the top margin or the bid falls below the
   * bottom margin. The margin is the auto-scroll offset in ticks times the minimum tick, for
   * example 4 × 0.25 = 1.0. A missing bid or ask falls back to the last price, and nothing happens
   * without a price.
   */
  public void autoScroll() {
    if(pendingScroll || isAutoScrollBlocked() || isDestroyed()) return;
    VerticalAxis axis = this.priceScale;
    if(axis==null) return;
    final Ticker ticker = context.getTicker();
    final double offset = context.getSettings().getAutoScroll().getOffset() * ticker.getInstrument().getMinTick();
    float askPrice = ticker.getAskPrice();
    if(askPrice==0) askPrice = ticker.getLastPrice();
    float bidPrice = ticker.getBidPrice();
    if(bidPrice==0) bidPrice = ticker.getLastPrice();
    if(bidPrice==0 || askPrice==0) return;
    if(!axis.isModified()) return; // Don't auto-scroll if range has not been modified
    if(askPrice>ticker.round(axis.getMaxValue()-offset)) {
      double pps = axis.getStep();
      if(pps<=0.0001) return;
      // The step is added up until it reaches at least one pixel: a step of 0.3 gives 0.6, 0.9 and
      // 1.2, so steps is 4. With a gap of 800 ticks the interval is 200, which is above 100, so
      // pps is doubled to speed up a long catch-up.
      int tickDiff = (int)Math.round((askPrice-ticker.round(axis.getMaxValue()-offset)) / ticker.getInstrument().getMinTick());

      int steps=1;
      while(pps<1) {
        pps+=axis.getStep();
        steps++;
      }
      int interval = tickDiff/steps;
      if(interval>100)
        pps = pps * (interval/100.0);
      pendingScroll=true;
      final float askPriceFinal = askPrice;
      resizeChart(pps, ()->askPriceFinal < ticker.round(axis.getMaxValue()-offset));
    }
    else if(bidPrice<ticker.round(axis.getMinValue()+offset)) {
      // The range is not moved down while the ask is already within two offsets of the top, so
      // that moving down cannot push the ask past the upper margin.
      if(askPrice>=ticker.round(axis.getMaxValue()-2*offset)) return;
      double pps = axis.getStep();
      if(pps<=0.0001) return;
      int tickDiff = (int)Math.round((ticker.round(axis.getMinValue()+offset)-bidPrice) / ticker.getInstrument().getMinTick());
      int steps=1;
      while(pps<1) {
        pps+=axis.getStep();
        steps++;
      }
      final int interval = tickDiff/steps;
      if(interval>100)
        pps = pps * (interval/100.0);
      pendingScroll=true;
      final float bidPriceFinal = bidPrice;
      // A negative pps moves the range down; the loop stops once the bid is back above the bottom
      // margin.
      resizeChart(-pps, ()->bidPriceFinal>ticker.round(axis.getMinValue()+offset));
    }
  }

  /**
   * Zooms by dist steps. In price-range scaling the range widens or narrows by dist×10 pixels
   * converted to price on each side, never below 10 ticks. Square scaling ignores zoom. Other
   * modes change both paddings by dist×10 instead.
   */
  public void zoom(int dist) {
    VerticalAxis s = this.priceScale;
    if(s==null) return;
    if(context.getSettings().getScaling()==Scaling.PRICE_RANGE) {
      MWInstrument instr = context.getInstrument();
      double chg = dist*10;
      chg = instr.round(s.scaleToPixels((int)chg));
      double min = s.getMinValue();
      double max = s.getMaxValue();
      double range = instr.round(max-min);
      double limit = instr.round(10 * instr.getMinTick());
      // A change that rounds to zero still moves one minimum tick in the direction of dist, and
      // zooming in further does nothing once the range equals 10 ticks.
      if(chg==0) chg = instr.getMinTick() * (dist<0?-1:1);
      if(range==limit && chg<0) return;
      double newMin, newMax;
      // For example min 100, max 104, tick 0.25 and chg −1.0: 4 − 2 = 2.0 is below 2.5, so the
      // range locks to 100.75..103.25 around the midpoint 102, and the stored tick count becomes
      // 10.
      if(range+2*chg < 10*instr.getMinTick()) {
        // Zooming in too far, just lock to the specific point
        double mid = instr.round((min+max)/2);
        newMin = mid - 5*instr.getMinTick();
        newMax = mid+5*instr.getMinTick();
      }
      else {
        newMin = min-chg;
        newMax = max+chg;
      }
      applyRange(instr.round(newMin), instr.round(newMax));
      context.getSettings().setTickCount((newMax-newMin)/instr.getMinTick());
      dataDirty=true;
      pushLinkedState();
    }
    else if(context.getSettings().getScaling()==Scaling.SQUARE) {
      return;
    }
    else {
      final double topP = s.getTopPadding()+dist*10;
      final double botP = s.getBottomPadding()+dist*10;
      final double range = s.getRange();
      // A padding is applied only while it stays above −40% of the axis range, so with a range of
      // 300 neither padding goes below −120.
      if(topP > -0.4*range) {
        s.setTopPadding(topP);
        context.getSettings().setTopPadding(topP);
      }
      if(botP > -0.4*range) {
        s.setBottomPadding(botP);
        context.getSettings().setBottomPadding(botP);
      }
    }
    dataDirty=true;
    for(ChartElement item : (List<ChartElement>)getElements())
      item.setDirty(true);
    invalidateLayout();
  }

  /** Returns true if the range was actually changed, otherwise false */
  boolean shiftRange(final double pps) {
    if(isDestroyed() || pps==0) return false;
    if(context.isReplay()) {
      AccountPanel ap = context.getChartPanel().getAccountPanel();
      if(ap!=null && ap.isLoading()) return false;
    }

    VerticalAxis axis = this.priceScale;
    final double min=axis.getMinValue();
    final double range=axis.getMaxValue()-min;
    double chg = axis.roundValue(pps*axis.getScale());
    if(chg==0) return false;
    double newMin = axis.roundValue(min+chg);
    applyRange(newMin, newMin+range);
    pushLinkedState();

    dataDirty=true;
    return true;
  }

  /**
   * Destroys all indicator panels and rebuilds them from the settings, returning early while the
   * panel list is null. A disabled indicator has its scale series removed; an enabled one gets a
   * series seeded with the current ticker value and a new panel.
   */
  public void rebuildIndicators() {
    if(indicatorPanels==null) return;
    for(Object obj : indicatorPanels) {
      IndicatorPanel panel = (IndicatorPanel)obj;
      panel.destroy();
    }
    indicatorPanels.clear();
    for(IndicatorInfo info : (List<IndicatorInfo>)context.getSettings().getIndicators()) {
      if(!info.isEnabled()) {
        priceScale.removeSeries(info.getId());
      } else {
        priceScale.addSeries(info.getId(), getTickerValue(info.getId()), info);
        indicatorPanels.add(new IndicatorPanel(this, info));
      }
    }
    updateLayout();
  }

  /**
   * Quantity of the base instrument's position in the chart account, or 0 without an account or
   * position summary.
   */
  double getPositionQuantity() {
    Account acc = context.getAccount();
    if(acc==null) return 0;
    PositionSummary summary = Positions.getSummary(context.getBaseInstrument(), acc);
    return summary==null ? 0 : summary.getQuantity();
  }

  /**
   * Maps an indicator id to a current ticker value. The average-entry ids return the position's
   * average price on the price scale only for a matching long (quantity > 0) or short (< 0)
   * position and NaN otherwise; any other key reads the ticker's double property, with 0 when it
   * is absent.
   */
  double getTickerValue(String key) {
    Ticker t = context.getTicker();
    switch(key) {
      case "midpoint": return t.getMidpoint();
      case "avgEntryLong":
      case "avgEntryShort": {
        Account acc = context.getAccount();
        if(acc==null) return Double.NaN;
        PositionSummary summary = Positions.getSummary(context.getBaseInstrument(), acc);
        if(summary==null) return Double.NaN;
        double price = priceScale.scaleFromPrice(summary.getAvgPrice());
        if(summary.getQuantity()>0 && CommonUtil.equalsSafe(key, "avgEntryLong")) return price;
        else if(summary.getQuantity()<0 && CommonUtil.equalsSafe(key, "avgEntryShort")) return price;
        return Double.NaN;
      }
      case "prevHigh": return t.getHighPrevDay();
      case "prevLow": return t.getLowPrevDay();
      case "open": return t.getOpen();
      case "high": return t.getHigh();
      case "low": return t.getLow();
      case "close": return t.getPreviousClose();
      case "settle": return t.getSettlement();
      case "bid": return t.getBidPrice();
      case "ask": return t.getAskPrice();
      case "last": return t.getLastPrice();
    }
    Double value = t.getDouble(key);
    return value==null?0:value;
  }

  /**
   * Stores the price and side; drawCrosshair reads them to draw a buy- or sell-coloured label at
   * that price.
   */
  public void setCrosshair(double price, boolean isBuy) {
    crosshairPrice = price;
    crosshairIsBuy = isBuy;
  }

  public void clearCrosshair() { crosshairPrice = null; }
  public Double getCrosshairPrice() { return crosshairPrice; }

  @Override
  protected void paintCrosshairOverlay(FXGraphics2D g) {
    if(crosshairPrice==null) {
      priceScale.removeSeries("__CROSSHAIR__");
      return;
    }
    super.paintCrosshairOverlay(g);
  }

  @Override
  protected void drawCrosshair(FXGraphics2D g) {
    double cv = crosshairPrice==null ? 0 : crosshairPrice;
    if(cv==0) return;
    String val = priceScale.formatValue(cv);
    Rectangle2D bounds = crosshairLabelBounds(cv, val);
    if(bounds==null) return;
    g.setStroke(StrokeStyles.SOLID_LINE);
    if(crosshairIsBuy) g.setColor(Colors.getBuy());
    else g.setColor(Colors.getSell());
    g.fillRoundRect(bounds.getX()-1, bounds.getY(), bounds.getWidth(), bounds.getHeight(), 5, 5);
    g.setColor(CommonColors.DARK_GRAY);
    g.drawRoundRect(bounds.getX()-1, bounds.getY(), bounds.getWidth(), bounds.getHeight(), 5, 5);
    g.setColor(CommonColors.WHITE);
    g.setFont(AppSettings.getSmallFont());
    g.drawString(val, bounds.getX()+2, bounds.getY()+bounds.getHeight()-2);
  }

  /**
   * Right-aligns the label with the graph's right edge and centres it on the price's y. The width
   * is the text width plus 6 and the height is the font ascent plus 2, so 40 px of text gives a 46
   * px wide box.
   */
  private Rectangle2D crosshairLabelBounds(double val, String str) {
    final FontMetrics metrics = UIUtil.getFontMetrics(AppSettings.getSmallFont());
    double width = UIUtil.measureWidth(str, AppSettings.getSmallFont()) + 6;
    int height = metrics.getAscent()+2;
    return rectAt(getBounds().getMaxX()-width, (int)yFromValue(val)-height/2, width, height);
  }

  @Override
  protected void buildBarsOrLines() {
    if(!dataDirty && !pathsDirty) return;
    List barItems = this.barItems;
    if(context.getBarType().isLine())
      buildPaths();
    else {
      if(barItems.isEmpty() || pathsDirty) {
        buildBars();
        barItems = this.barItems;
      }
      else {
        for(Object obj : barItems) {
          ItemHandle handle = (ItemHandle)obj;
          handle.updateBounds();
          handle.setDirty(false);
        }
      }
    }
    dataDirty=false;
    pathsDirty=false;
  }

  @Override
  protected void paintGraph(FXGraphics2D g) {
    if(CommonUtil.isEmptyCollection(context.getDataSeries().getBars()) && context.getChartPanel().isLoading()) return;
    if(context.getBarType()==BarType.NO_BARS) return;
    // In percent mode, draw the zero line
    if(context.isPercentMode()) {
      double y = priceScale.valueToY(0.0);
      g.setColor(context.getTheme().LINE);
      g.setStroke(context.getSettings().getBaseLineStroke());
      g.drawLine(0, y, bounds.getMaxX(), y);
    }
    List barItems = this.barItems;
    if(context.getBarType().isLine()) {
      g.setStroke(context.getSettings().getPriceLineStroke());
      // Bid/ask bar sizes draw two plain lines in the theme's bid and ask colours, with no fill
      // and no price label.
      if(context.getBarSize().isBidAsk()) {
        g.setColor(getContext().getTheme().BID_LINE);
        g.draw(bidPath);
        g.setColor(getContext().getTheme().ASK_LINE);
        g.draw(askPath);
      }
      else {
        Color lineColor = context.getColors().getPriceLine();
        if(lineColor==null) lineColor = context.getColors().getPriceLine();
        BarType type = context.getBarType();
        // Fill types fill under the line at alpha 60. Gradient types fade from the line colour at
        // the highest point to fully transparent at the bottom of the graph. The line is drawn
        // after the fill so it stays on top.
        if(type==BarType.LINE_FILL || type==BarType.SQUARE_LINE_FILL) {
          g.setColor(UIUtil.withAlpha(lineColor, 60));
          g.fill(fillPath);
        }
        else if(type==BarType.LINE_GRADIENT || type==BarType.SQUARE_LINE_GRADIENT) {
          final LinearGradientPaint gradient = new LinearGradientPaint(0, (int)fillTop, 0, (int)fillBottom,
                  new float[]{0.0f, 1.0f},
                  new Color[]{fadeColor(lineColor, 200), UIUtil.withAlpha(lineColor, 0)});
          g.setPaint(gradient);
          g.fill(fillPath);
        }
        g.setColor(lineColor);
        g.draw(linePath);
        if(!CommonUtil.isBlank(lastPriceLabel.getText())) {
          lastPriceLabel.setColor(lineColor);
          lastPriceLabel.paint(g);
        }
      }
      return;
    }
    for(Object obj : barItems) {
      ItemHandle handle = (ItemHandle)obj;
      handle.paint(g);
    }
  }

  /**
   * Creates one item per bar from startIndex-1 through endIndex+2, so bars partly visible at
   * either edge exist too. Each item receives the previous bar; candle items also get the bar's
   * value for the chosen bar input. Study items then reapply their bar colours to the new items.
   */
  private void buildBars() {
    List<Bar2> dataList = timeAxis.getBars();
    if(dataList.isEmpty()) return;
    CGSettings css = context.getSettings();
    int start = timeAxis.getStartIndex()-1;
    if(start>=dataList.size()) start = dataList.size()-1;
    boolean bb = css.getBarType().isBar();

    Bar2 bar = null, prev = start>0?dataList.get(start-1):null;
    List items = new ArrayList();
    boolean newSession = true;
    for(int idx=Math.max(start, 0); idx<=timeAxis.getEndIndex()+2 && idx<dataList.size(); idx++, prev=bar) {
      bar = dataList.get(idx);
      double x = timeAxis.timeToPixel(bar.getStartTime());
      if(newSession)
        newSession = false;
      if(bb)
        items.add(new CandleItem(this, bar, prev, bar.getValue(css.getBarInput(), prev), x+timeAxis.getOffset()));
      else
        items.add(new LineItem(this, bar, prev, x));
    }
    barItems = Collections.unmodifiableList(items);
    // Refresh the bar colors on study items
    for(Object obj : studyLayer.getItems()) {
      StudyGraphItem studyItem = (StudyGraphItem)obj;
      studyItem.applyBarColors();
    }
  }

  /**
   * Builds the line geometry for the visible bars. X comes from the bar's start time when sizing
   * is time-based, and otherwise from its offset from the start index times the bar width. Bid/ask
   * bar sizes produce two separate paths; other line types produce a line path and, for fill
   * types, a closed fill path.
   */
  private void buildPaths() {
    final double interval = timeAxis.getBarWidth();
    final double minX = timeAxis.getVisibleX().getX() + timeAxis.getOffset();
    ChartContext ctx = getContext();
    final CGSettings css = ctx.getSettings();
    final BarType type = css.getBarType();
    final BarInput barInput = css.getBarInput();
    List dataList = timeAxis.getBars();
    if(CommonUtil.isEmptyCollection(dataList)) return;
    int start = timeAxis.getStartIndex();
    final int startVal = start;
    int end = timeAxis.getEndIndex();
    final boolean timeSizing = css.isTimeBased();
    double x=0;

    if(ctx.getBarSize().isBidAsk()) {
      bidPath.reset();
      askPath.reset();
      boolean newLine=true;
      if(start<0) start = 0;
      if(end>=dataList.size()) end = dataList.size()-1;
      for(int idx=start; idx<=end; idx++) {
        QuoteBar qb = (QuoteBar)dataList.get(idx);
        // A missing quote bar is logged and skipped; the next bar continues the line from the last
        // point drawn.
        if(qb==null)
          CommonUtil.logMissingBar();
        else {
          if(timeSizing)
            x = timeAxis.timeToPixel(qb.getStartTime());
          else
            x = (idx-startVal)*interval+minX;
          double bid = yFromValue(qb.getBid());
          double ask = yFromValue(qb.getAsk());

          if(newLine) {
            bidPath.moveTo(x, bid);
            askPath.moveTo(x, ask);
            newLine=false;
          }
          else {
            bidPath.lineTo(x, bid);
            askPath.lineTo(x, ask);
          }
        }
      }
      pathsDirty=false;
      return;
    }
    double y=0;
    Rectangle2D bounds = getGraphBounds();
    double minY = bounds.getMaxY();
    // The range is widened by one bar on each side, clamped to the list, so that segments entering
    // and leaving the visible area are drawn.
    start--;
    if(start<0) start=0;
    if(start>=dataList.size()) start = dataList.size()-1;
    end++;
    if(end>=dataList.size()) end = dataList.size()-1;
    double top = 0;
    boolean newLine=true;

    final boolean square = type.isSquare();
    final boolean filled = CommonUtil.containsValue(type, new Object[]{BarType.LINE_FILL, BarType.LINE_GRADIENT, BarType.SQUARE_LINE_FILL, BarType.SQUARE_LINE_GRADIENT});
    fillPath.reset();
    linePath.reset();
    Bar2 bar, prev = start<1?null:(Bar2)dataList.get(start-1);
    for(int idx=start; idx<=end; idx++) {
      bar = (Bar2)dataList.get(idx);
      if(bar==null) continue;
      if(timeSizing)
        x = timeAxis.timeToPixel(bar.getStartTime());
      else
        x = (idx-startVal)*interval+minX;
      float val = bar.getValue(barInput, prev);
      prev = bar;
      y = yFromValue(val);

      if(y<minY) minY=y;
      // The fill path starts at the bottom of the graph under the first point, follows the line,
      // and is closed back down to the bottom under the last x.
      if(newLine) {
        if(filled) {
          fillPath.moveTo(x, bounds.getMaxY());
          fillPath.lineTo(x, y);
        }
        linePath.moveTo(x, y);
        newLine=false;
      }
      else {
        if(filled) {
          // Square types draw a step: first across to the new x at the previous y, then up or
          // down. With the previous y at 100 and a new point (20, 80), the path goes to (20, 100)
          // and then to (20, 80).
          if(square)
            fillPath.lineTo(x, top);
          fillPath.lineTo(x, y);
        }
        if(square)
          linePath.lineTo(x, top);
        linePath.lineTo(x, y);
      }
      top=y;
    }
    if(filled) {
      fillPath.lineTo(x, bounds.getMaxY());
      fillPath.closePath();
    }
    fillTop = minY;
    fillBottom = bounds.getMaxY();

    // Price label value
    if(!CommonUtil.isEmptyCollection(dataList)) {
      bar = (Bar2)dataList.get(dataList.size()-1);
      double val = bar.getValue(barInput, dataList.size()>1?(Bar2)dataList.get(dataList.size()-2):null);
      y = yFromValue(val);
      x = timeAxis.timeToPixel(bar.getStartTime());

      String str = "";
      MWInstrument instr = context.getInstrument();
      if(instr!=null) {
        switch(css.getPriceLabelType()) {
          case NONE:
            str = "";
            break;
          case PRICE:
            str = instr.formatValue(val);
            break;
          case SYMBOL:
            str = instr.getSymbolDisplay();
            break;
        }
      }
      if(!CommonUtil.equalsSafe(str, lastPriceLabel.getText())) {
        lastPriceLabel.setText(str);
        lastPriceLabel.updateBounds();
      }
      lastPriceLabel.setTextOffset(toPoint(x+7, y - lastPriceLabel.getHeight() / 2));
    }
  }

  @Override
  protected void paintLogoAndLegend(FXGraphics2D g) {
    final ChartContext ctx = context;
    // Paint the watermark
    boolean drawWM = PlatformSettings.isWatermarkEnabled() && PlatformSettings.getWatermarkImage()!=null && (PlatformSettings.getWatermarkDisplay()==WatermarkDisplay.ALL || ctx.isImageWatermark() && PlatformSettings.getWatermarkDisplay()==WatermarkDisplay.IMAGE);
    if(drawWM) {
      final Image wm = PlatformSettings.getWatermarkImage();
      final Location loc = PlatformSettings.getWatermarkLocation();
      if(wm!=null && loc!=null) {
        final Insets insets = PlatformSettings.getWatermarkInsets();
        final int w = wm.getWidth(null);
        final int h = wm.getHeight(null);
        final Rectangle2D bnds = getBounds();
        double iX = bnds.getX()+insets.left+2;
        double iY = insets.top+1;
        // TOP_LEFT keeps the inset origin; the other locations centre the image or align it to the
        // right or bottom edges inside the insets.
        switch(loc) {// Determine image location
          case TOP_LEFT:       break;
          case TOP_MIDDLE:     iX=bnds.getWidth()/2 - w/2; break;
          case TOP_RIGHT:      iX=bnds.getWidth() - w - 1 - insets.right; break;
          case BOTTOM_LEFT:    iY=bnds.getHeight() - h - 1 - insets.bottom; break;
          case BOTTOM_MIDDLE:  iX=bnds.getWidth()/2 - w/2; iY=bnds.getHeight()-h-1 - insets.bottom; break;
          case BOTTOM_RIGHT:   iX=bnds.getWidth() - w - 1 - insets.right; iY=bnds.getHeight() - h - 1 - insets.bottom; break;
          case CENTER_LEFT:    iY=bnds.getHeight()/2 - h/2; break;
          case CENTER:         iX=bnds.getWidth()/2 - w/2; iY=bnds.getHeight()/2 - h/2; break;
          case CENTER_RIGHT:   iX=bnds.getWidth() - w - 1 - insets.right; iY=bnds.getHeight()/2 - h/2; break;
        }
        Rectangle2D imgBounds = rectAt(iX, iY, w, h);
        // The image is drawn only if it falls inside the clip. The alpha composite is swapped in
        // just for the image and the previous composite is restored.
        if(g.getClipBounds()==null || g.getClipBounds().intersects(imgBounds)) {
          // Set transparency
          Composite oldComp = g.getComposite();
          g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, PlatformSettings.getWatermarkAlpha()));
          // Draw Image
          g.drawImage(wm, (int)iX, (int)iY, null);
          // Reset transparency
          if(oldComp!=null) g.setComposite(oldComp);
        }
      }
    }
    final CGSettings css = ctx.getSettings();
    if(!css.isShowLogo()) return;
    MWInstrument instr = this.context.getInstrument();
    String title = instr.getDescription();
    // The description is used, falling back to the title when it is blank. The title is not shown
    // when it has the same text as the symbol, so the same string is not drawn twice.
    if(title==null || title.trim().isEmpty()) title = instr.getTitle();
    if(title==null) title = "";
    title = title.trim();
    String symbol = CommonUtil.normalize(instr.getSymbolDisplay());

    boolean showSymbol = css.getSymbolLabelStyle().isEnabled() && !CommonUtil.isBlank(symbol);
    boolean showTitle = css.getDescLabelStyle().isEnabled() && !CommonUtil.isBlank(title) && !CommonUtil.equalsText(title, symbol);
    // Uses the logo colour style when it is enabled and the theme line colour otherwise, with
    // opacity scaled from 0..1 to 0..255.
    Color color = UIUtil.withOpacity(css.getLogoColorStyle().isEnabled()?css.getLogoColorStyle().getValue():css.getStyleColors().LINE, (int)(css.getLogoOpacity()*255));

    double symbolW=0, symbolH=0, titleW=0, titleH=0;
    double gap = 2;
    TextLayout symbolTL=null, titleTL=null;
    if(showSymbol) {
      symbolTL = TimeFormat.createLayout(symbol, css.getSymbolLabelStyle().getTextStyle().withColor(color));
      symbolW = symbolTL.getWidth();
      symbolH = symbolTL.getHeight();
    }
    if(showTitle) {
      titleTL = TimeFormat.createLayout(title, css.getDescLabelStyle().getTextStyle().withColor(color));
      titleW = titleTL.getWidth();
      titleH = titleTL.getHeight();
    }
    double sumH = symbolH;
    if(titleH>0) sumH += titleH+gap;

    final Rectangle2D bnds = this.bounds;
    // Set default CENTER
    double symbolX = bnds.getX()+(bnds.getWidth()-symbolW)/2, titleX = bnds.getX()+(bnds.getWidth()-titleW)/2;
    double symbolY = bnds.getY()+(bnds.getHeight()-sumH)/2+symbolH-5, titleY=symbolY + (titleH+5);

    switch(css.getLogoPosition()) {
      case TOP_LEFT:
        symbolX=titleX=5;
        symbolY=bnds.getY() + 5;
        titleY = !showSymbol ? bnds.getY()+5 : symbolY+symbolH+gap;
        break;
      case TOP_MIDDLE:
        symbolX = bnds.getX()+(bnds.getWidth()-symbolW)/2;
        titleX = bnds.getX()+(bnds.getWidth()-titleW)/2;
        symbolY=bnds.getY()+5;
        titleY = !showSymbol ? bnds.getY()+5 : symbolY+symbolH+gap;
        break;
      case TOP_RIGHT:
        symbolX=bnds.getX()+bnds.getWidth()-symbolW-5;
        titleX = bnds.getX()+bnds.getWidth()-titleW-5;
        symbolY=bnds.getY() + 5;
        titleY = !showSymbol ? bnds.getY()+5 : symbolY+symbolH+gap;
        break;
      case BOTTOM_LEFT:
        symbolX=titleX=5;
        titleY = bnds.getMaxY() - titleH-5;
        symbolY = !showTitle ? bnds.getMaxY() - symbolH-5 : titleY-symbolH-gap;
        break;
      case BOTTOM_MIDDLE:
        symbolX = bnds.getX()+(bnds.getWidth()-symbolW)/2;
        titleX = bnds.getX()+(bnds.getWidth()-titleW)/2;
        titleY = bnds.getMaxY() - titleH-5;
        symbolY = !showTitle ? bnds.getMaxY() - symbolH-5 : titleY-symbolH-gap;
        break;
      case BOTTOM_RIGHT:
        symbolX=bnds.getX()+bnds.getWidth()-symbolW-5;
        titleX = bnds.getX()+bnds.getWidth()-titleW-5;
        titleY = bnds.getMaxY() - titleH-5;
        symbolY = !showTitle ? bnds.getMaxY() - symbolH-5 : titleY-symbolH-gap;
        break;
      case CENTER_LEFT:
        symbolX=titleX=5;
        symbolY=bnds.getY()+(bnds.getHeight()-sumH)/2;
        titleY= !showSymbol ? (bnds.getY() + bnds.getHeight() - titleH)/2 : symbolY+symbolH+gap;
        break;
      case CENTER:
        symbolX = bnds.getX()+(bnds.getWidth()-symbolW)/2;
        titleX = bnds.getX()+(bnds.getWidth()-titleW)/2;
        symbolY=bnds.getY()+(bnds.getHeight()-sumH)/2;
        titleY= !showSymbol ? (bnds.getY() + bnds.getHeight() - titleH)/2 : symbolY+symbolH+gap;
        break;
      case CENTER_RIGHT:
        symbolX=bnds.getX() + bnds.getWidth()-symbolW-5;
        titleX = bnds.getX() + bnds.getWidth()-titleW-5;
        symbolY=bnds.getY()+(bnds.getHeight()-sumH)/2;
        titleY= !showSymbol ? (bnds.getY() + bnds.getHeight() - titleH)/2 : symbolY+symbolH+gap;
        break;
    }

    if(symbolTL!=null)
      symbolTL.draw(g, symbolX, symbolY);
    if(titleTL!=null)
      titleTL.draw(g, titleX, titleY);
  }

  @Override
  protected void paintLinkIcon(FXGraphics2D g) {
    super.paintLinkIcon(g);
    AccountPanel ap=getStudyContainer().getAccountPanel();
    if(ap!=null && ap.getChartLink()!=null) {
      double iconSize = 20;
      ChartLink cl=ap.getChartLink();
      if(ap.getChartLink()==ChartLink.ALL) {
        iconSize=18;
        cl.getFXIcon().paint(g, 5, 5, 18, new Color[]{UIUtil.contrastColor(UIUtil.themeShade(context.getTheme().isDark()))});
      } else
        cl.getFXIcon().paint(g, 5, 5, iconSize, new Color[0]);
    }
    double y=8;
    if(showsOrderMarkers()) y=titleLabel.getBounds().getMaxY()+8;

    if(hasCrossTrade()) {
      boolean dark = context.getTheme().isDark();
      g.setColor(fadeColorAlpha(dark?60:240));
      g.fill(boxAt(4, y-2, crossTradeLabel.getWidth()+4, crossTradeLabel.getHeight()+4));
      crossTradeLabel.draw(g, 6, y, dark?Colors.white:fadeColorAlpha(80), null);
      y+=crossTradeLabel.getHeight()+8;
    }
  }

  @Override
  public void onBarUpdate(Bar2 newBar, Ticker ticker) {
    super.onBarUpdate(newBar, ticker);
    // Reset the range if the bar is out of range
    if(context.isAutoScale() && (newBar.getRenkoHigh()>priceScale.getMaxValue() || newBar.getRenkoLow()<priceScale.getMinValue()))  {
      resetRange();
      resetBounds();
      return;
    }
    if(context.getBarType().isLine())
      dataDirty=true;
    else {
      ItemHandle li = (ItemHandle)CommonUtil.lastElement(barItems);
      if(li!=null && li.getBar()==newBar.getBaseBar())
        li.setDirty(true);
    }
  }

  @Override
  public void onDataUpdate(BarDataEvent event) {
    pathsDirty = true;
    // Whether bars already existed is read before applyBarUpdates changes them; this decides
    // whether the first data of a non-auto-scale chart gets a centred default range.
    boolean useExisting = !timeAxis.getBars().isEmpty();

    applyBarUpdates();
    for(ChartElement item : (List<ChartElement>)getDataElements())
      item.onDataUpdate(event);

    // On first data without auto-scale, the range is pointRange ticks (default 50) centred on the
    // last close or on the ticker's mid or last price. For example, 50 × 0.25 = 12.5 points around
    // 100 gives 93.75..106.25. Replay charts skip this step.
    if(!useExisting && !context.isAutoScale()) {
      VerticalAxis axis = this.priceScale;
      float price = context.getTicker().getMidOrLast();
      if(!CommonUtil.isEmptyCollection(event.getBars()))
        price = ((Bar2)event.getBars().getLast()).getClose();
      if(price!=0 && !context.isReplay()) {
        double n = context.getSettings().getPointRange();
        if(n<=0) n = 50;
        double points = (n*axis.getTickSize());
        applyRange(price-points/2.0, price+points/2.0);
      }
    }
    else if(context.isAutoScale() || event.getOp()!=DataOp.VISIBLE_RANGE) // Don't refit if only visible range changed
      resetRange();
    updateTickerSeries();
  }

  @Override
  public void onDataRefresh() {
    applyBarUpdates();

    for(ChartElement item : (List<ChartElement>)getDataElements()) {
      item.reset();
      item.setDirty(true);
    }
    if(context.isAutoScale())
      resetRange();
    else {
      VerticalAxis s = this.priceScale;
      float price = context.getTicker().getMidOrLast();
      List list = timeAxis.getBars();
      if(!CommonUtil.isEmptyCollection(list)) price = ((Bar2)list.getLast()).getClose();
      if(price!=0 && !context.isReplay() && timeAxis.isAtLastBar()) {
        double n = context.getSettings().getPointRange();
        if(n<=0) n = 50;
        double points = (n*s.getTickSize());
        applyRange(price-points/2.0, price+points/2.0);
      }
      canLinkedChartAct();
    }
    pathsDirty = true;
    updateTickerSeries();
  }

  // Returns true if data range was modified
  boolean fitToData() {
    List dataList = timeAxis.getBars();
    if(dataList.isEmpty()) {
      // Default range if no data
      Ticker t = context.getTicker();
      double step = priceScale.getTickSize();
      float d=t.getMidOrLast();
      float h=t.getHigh(), l=t.getLow();
      // With no bars, the day's high and low are used if both are set and more than 20 ticks
      // apart; otherwise ±100 ticks around the mid or last price, or 0..100 ticks when there is no
      // price.
      if(h!=0 && l!=0 && h-l>20*step) {
        if(applyRange(t.round((double)l), t.round((double)h))) {
          dataDirty=true;
          return true;
        }
        return false;
      }
      if(d!=0) return applyRange(d-100*step, d+100*step);
      else if(applyRange(0, 100*step)) {
        dataDirty=true;
        return true;
      }
      else return false;
    }
    double min=Double.MAX_VALUE, max=-Double.MAX_VALUE;
    int end = timeAxis.getEndIndex();
    if(end>=dataList.size()) end = dataList.size()-1;
    for(int idx=Math.max(timeAxis.getStartIndex(), 0); idx<=end; idx++) {
      Bar2 d = (Bar2)dataList.get(idx);
      if(d.getRenkoHigh()>max) max = d.getRenkoHigh();
      if(d.getRenkoLow()<min) min = d.getRenkoLow();
    }
    if(context.isAutoScale() && context.getSettings().isAutoFit()) {
      if(applyRange(min, max)) {
        dataDirty=true;
        return true;
      }
      return false;
    }

    TimeAxis timeAxis = getTimeAxis();
    Rectangle2D b = getBounds();
    long sIndex = timeAxis.xToTime(b.getX());
    long eIndex = timeAxis.xToTime(b.getMaxX());

    // Apply the minimum and maximum to the study items in view
    for(Object obj : studyLayer.getItems()) {
      StudyGraphItem item = (StudyGraphItem)obj;
      if(!item.isPriceScaled() || !item.isVisible()) continue;
      Double min2 = item.getMinValueInRange(sIndex, eIndex);
      if(min2!=null && min2 < min) min = min2;
      Double max2 = item.getMaxValueInRange(sIndex, eIndex);
      if(max2!=null && max2 > max) max = max2;
    }

    if(context.isAutoScale() && !context.getSettings().isAutoFit()) {
      for(ChartElement item : (List<ChartElement>)getElements()) {
        if(item instanceof ChartAnnotation && ((ChartAnnotation)item).isPriceScaled()) {
          ChartAnnotation ca = (ChartAnnotation)item;
          Double min2 = ca.getMinValueInRange(sIndex, eIndex);
          if(min2!=null && min2 < min) min = min2;
          Double max2 = ca.getMaxValueInRange(sIndex, eIndex);
          if(max2!=null && max2 > max) max = max2;
        }
      }
      if(min!=Double.MAX_VALUE && max!=-Double.MAX_VALUE) {
        if(applyRange(min, max)) {
          dataDirty=true;
          return true;
        }
        return false;
      }
      return false;
    }
    if(applyRange(min, max)) {
      dataDirty=true;
      return true;
    }
    return false;
  }

  @Override
  public void resetScale() {
    if(isLinkedChart()) return;
    VerticalAxis axis = this.priceScale;
    axis.setTopPadding(10);
    axis.setBottomPadding(10);
    fitToData();

    CGSettings css = context.getSettings();
    css.setTickCount(Math.round(axis.getHeight() / context.getInstrument().getMinTick()));
    // Update preferences
    css.setTopPadding(10);
    css.setBottomPadding(10);
    pushLinkedState();

    resetBounds();
    updateLayout();
  }

  @Override
  public boolean layoutIfNeeded() {
    if(isLinkedChart()) return false;
    if(layoutPending) {
      layoutPending = false; // Clear so it can be set again
      VerticalAxis yAxis = this.priceScale;
      yAxis.setSize(canvas.getHeight());
      double pps = yAxis.getTickSize();
      if(context.isAutoScale()) {
        if(fitToData()) {
          CGSettings css = context.getSettings();
          css.setTickCount(Math.round(yAxis.getHeight() / context.getInstrument().getMinTick()));
          context.getChartPanel().refresh();
          resetBounds();
          return true;
        }
        return false;
      }
      else if(context.isPriceScaled()) {
        double priceScale = context.getSettings().getPointRange();
        if(priceScale<=0) {
          boolean b = fitToData();
          context.getSettings().setTickCount(yAxis.getHeight()/pps);
          if(b) context.getChartPanel().refresh();
          return b;
        }
        // Nothing is done when the stored point range already equals the number of ticks the axis
        // height shows. Otherwise, for example 40 × 0.25 = 10 points around a close of 100 gives
        // max 105 and min 95.
        if(Math.round(priceScale)==Math.round(yAxis.getHeight()/pps)) return false;
        float price = timeAxis.getBars().isEmpty()?context.getTicker().getMidOrLast():((Bar2)timeAxis.getBars().getLast()).getClose();
        if(price==0) return false;
        double points = (priceScale*pps);
        double max = yAxis.roundValue(price+points/2.0);
        double min = yAxis.roundValue(max-points);
        dataDirty=true;
        return applyRange(min, max);
      }
      else if(context.isPointScaled() ) {
        return applyPointScale();
      }
    }
    else
      return false;
    return false;
  }

  /**
   * Keeps a fixed number of pixels per point. Without a stored fixed range it fits the data and
   * derives one from the current axis. Otherwise the new range is bounds height × fixedRange /
   * pixelsPerPoint / scaleFactor × tick size, centred on the axis centre, and false is returned
   * when it equals the current height.
   */
  public boolean applyPointScale() {
    if(!context.isPointScaled()) return false;
    final VerticalAxis axis = this.priceScale;
    CGSettings css = context.getSettings();

    double ppp = css.getFixedRange();
    if(ppp<=0) {
      boolean b = fitToData();
      css.setFixedRange((axis.getHeight()*context.getScaleFactor())/axis.getRange() /axis.getTickSize());
      css.setTickCount(Math.round(axis.getHeight()/context.getInstrument().getMinTick()));
      return b;
    }
    double r = ppp/css.getPixelsPerPoint()/context.getScaleFactor();
    final double newRange =  (bounds.getHeight()*r) * axis.getTickSize();
    double currRange = axis.getHeight();
    if(newRange == currRange) return false;
    double mid = axis.getCenter();
    applyRange(mid - newRange/2, mid + newRange/2);
    css.setTickCount((axis.getHeight()/axis.getTickSize()));
    dataDirty=true;
    return true;
  }

  /**
   * Forces buildBarsOrLines to recreate bar items or paths on the next frame instead of only
   * refreshing bounds.
   */
  public void invalidatePaths() {
    pathsDirty=true;
  }

  @Override
  public void resetBounds() {
    super.resetBounds();
    dataDirty=true;
  }

  @Override
  protected void layoutElements() {
    AccountPanel ap=getStudyContainer().getAccountPanel();
    if(ap!=null && ap.getChartLink()!=null)
      titleLabel.setTextOffset(toPoint(28,8));
    else
      titleLabel.setTextOffset(toPoint(5,8));
    titleLabel.updateBounds();
    dataDirty = true;
    super.layoutElements();
    layoutMarkers();
    Rectangle2D b = legend.getBounds();
    double y = bounds.getHeight()-b.getHeight()-15;
    for(ChartLabelItem marker : (List<ChartLabelItem>)markers.reversed()) {
      if(marker.getDrawing().getPosition()!= Position.BOTTOM_RIGHT) continue;
      y-=(marker.getHeight()+4);
      break;
    }
    Point2D p = toPoint(bounds.getWidth()-b.getWidth()-15, y);
    legend.setOrigin(p);
    boolean visible = legend.isVisible();
    legend.setVisible(!timeAxis.isAtLastBar() && !timeAxis.getBars().isEmpty());
    if(visible!=legend.isVisible()) refresh();
  }

  /**
   * Highest high and lowest low over [start, end] clamped to the list, falling back to 0..100
   * ticks, returned as the scale's range; an empty list returns the scale's default range.
   */
  public double getPriceRange(final List dataList, final int start, final int end) {
    if(dataList.isEmpty())
      return priceScale.getDefaultRange();
    double min=Double.MAX_VALUE, max=-Double.MAX_VALUE;
    int sIdx = start, eIdx = end;
    if(sIdx<0) sIdx = 0;
    if(eIdx>=dataList.size()) eIdx = dataList.size()-1;

    for(int idx=sIdx; idx<=eIdx; idx++) {
      Bar2 d = (Bar2)dataList.get(idx);
      if(d.getHigh()>max) max = d.getHigh();
      if(d.getLow()<min) min = d.getLow();
    }
    if(min==Double.MAX_VALUE || max==-Double.MAX_VALUE) { min=0; max=100 * priceScale.getTickSize(); }
    return priceScale.scaleRange(min, max);
  }

  /**
   * Bar item whose time range contains the time, or null.
   */
  public ItemHandle getBarAtTime(long time) {
    if(barItems.isEmpty()) return null;
    final int idx = findBarIndexAt(time);
    if(idx<0 || idx>=barItems.size()) return null;
    return (ItemHandle)barItems.get(idx);
  }

  public List getBarItems() { return barItems; }

  /**
   * Items from the bar at startTime through the bar at endTime. It is empty only when neither time
   * hits a bar; a miss at the start begins at item 0 and a miss at the end runs to the last item.
   */
  public List getBarsInRange(long startTime, long endTime) {
    if(barItems.isEmpty()) return Collections.emptyList();
    int startIdx = findBarIndexAt(startTime);
    int endIdx = findBarIndexAt(endTime);
    if(startIdx<0 && endIdx<0) return Collections.emptyList();
    if(startIdx<0) startIdx=0;
    if(endIdx<0 || endIdx>=barItems.size()) endIdx = barItems.size()-1;
    final List ret=new ArrayList ();
    for(int i=startIdx; i<=endIdx; i++)
      ret.add(barItems.get(i));
    return ret;
  }

  /**
   * Index of the bar item whose time range contains the time; findBarIndex returns −1 both for
   * times outside all bars and for times in a gap between bars.
   */
  private int findBarIndexAt(long time) {
    int idx = findBarIndex(barItems, time);
    if(idx>=0) return idx; // Direct hit
    if(idx==-1) return -1; // Way out of range
    idx = -(idx)-2; // Nearest point
    ItemHandle bar = (ItemHandle)barItems.get(idx);
    if(time > bar.getRange().getEndTime()) return idx+1;
    long diff = bar.getRange().getEndTime()-bar.getRange().getStartTime();
    if(diff<=0) return idx;
    return (int)(idx + (time-bar.getRange().getStartTime())/diff);
  }

  /**
   * Returns −1 at once for times before the first item's start or after the last item's end, and
   * otherwise searches the whole list.
   */
  private static int findBarIndex(List snapshotData, long timeInstant) {
    if(CommonUtil.isEmptyCollection(snapshotData)) return -1;

    ItemHandle first = (ItemHandle)snapshotData.get(0);
    ItemHandle last = (ItemHandle)snapshotData.get(snapshotData.size()-1);
    if(timeInstant<first.getRange().getStartTime()) return -1;
    if(timeInstant>last.getRange().getEndTime()) return -1;
    return binarySearchBar(snapshotData, timeInstant, 0, snapshotData.size()-1);
  }

  /**
   * Recursive search over items sorted by time: it tests both ends, then the midpoint, then
   * continues in the half that holds the time, so 8 items with min 0 and max 7 try mid 3 first.
   * When the two ends are adjacent and neither contains the time, the time lies in a gap and −1 is
   * returned.
   */
  private static int binarySearchBar(final List snapshotData, long timeInstant, int min, int max) {
    ItemHandle startMarker = (ItemHandle)snapshotData.get(min);
    ItemHandle endMarker = (ItemHandle)snapshotData.get(max);
    if(startMarker.getRange().contains(timeInstant)) return min;
    if(endMarker.getRange().contains(timeInstant)) return max;
    if(max-min <= 1) return -1;

    int mid = (max-min)/2 + min;
    if(mid>=snapshotData.size()) mid = snapshotData.size()-1;
    ItemHandle midMarker = (ItemHandle)snapshotData.get(mid);
    if(midMarker.getRange().contains(timeInstant)) return mid;
    if(timeInstant<midMarker.getRange().getStartTime()) return binarySearchBar(snapshotData, timeInstant, min, mid);
    else return binarySearchBar(snapshotData, timeInstant, mid, max);
  }

  /**
   * Linear scan returning every bar item whose bounds intersect the rectangle.
   */
  public List getBarsIntersecting(Rectangle2D b) {
    List ret = new ArrayList();
    for(Object obj : barItems) {
      ItemHandle h = (ItemHandle)obj;
      if(h.getBounds().intersects(b)) ret.add(h);
    }
    return ret;
  }

  /**
   * Replaces the label layer's drawing labels with one ChartLabelItem for each drawing in the
   * settings whose source supports this instrument, then lays them out and refreshes.
   */
  public void rebuildChartLabels() {
    for(ChartElement item : (List<ChartElement>)labelLayer.getItems()) {
      if(item instanceof ChartLabelItem) {
        labelLayer.removeItem(item);
        item.destroy();
      }
    }
    markers.clear();
    for(ChartDrawing label : (List<ChartDrawing>)context.getSettings().getDrawings()) {
      if(!label.getSource().supports(context.getInstrument()))
        continue;
      ChartLabelItem item = new ChartLabelItem(label, this);
      labelLayer.addItem(item);
      markers.add(item);
    }
    layoutMarkers();
    refresh();
  }

  /**
   * Clicking the symbol text, from the title's left edge to the title text's width, opens the
   * instrument popup; clicking the trailing bar-size text, the last width of the bar-size string,
   * opens the bar settings editor. Each popup is placed under the text using the baseline; any
   * other point returns false.
   */
  public boolean hitTitle(Point2D p) {
    if(!titleLabel.contains(p)) return false;
    ChartSettingsV7 cs = PlatformSettings.getChartSettingsV7();
    if(cs.isShowSymbol()) {
      String title = getTitleText();
      if(!CommonUtil.isBlank(title)) {
        int width = UIUtil.stringWidth(title, titleLabel.getTextStyle().getFont());
        if(p.getX()<(titleLabel.getBounds().getX() + width)) {
          Point2D loc = titleLabel.getOrigin();
          InstrumentPopupHelper popup = new InstrumentPopupHelper(this);
          popup.show(getStudyContainer().getCanvas().localToScreen(loc.getX(), loc.getY()+getBaseline()));
          return true;
        }
      }
    }
    if(cs.isShowValue()) {
      int width = UIUtil.stringWidth(""+context.getBarSize(), titleLabel.getTextStyle().getFont());
      if(p.getX() > (titleLabel.getBounds().getMaxX() - width)) {
        Point2D end = titleLabel.getEndPoint();
        PopupEditorHelper popup = new PopupEditorHelper(this);
        popup.show(getStudyContainer().getCanvas().localToScreen(end.getX()-width, end.getY()+getBaseline()));
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the instrument part of the title for the chosen title mode. The exchange is appended
   * when enabled, or always when the symbol has more than one instrument. For isIB instruments
   * with more than one instrument on the same exchange, a non-USD currency is added, giving for
   * example "ABC:EXCH|EUR".
   */
  String getTitleText() {
    MWInstrument instrument = context.getInstrument();
    String title = "";
    ChartSettingsV7 cs = PlatformSettings.getChartSettingsV7();
    if(instrument==null) return "";
    switch(cs.getTitleMode()) {
      case NONE: title=""; break;
      case SYMBOL: title=instrument.getSymbolDisplay(); break;
      case SYMBOL_TITLE: title=instrument.getSymbolDisplay(); if(!CommonUtil.isBlank(instrument.getTitle())) title += " - "+instrument.getTitle(); break;
      case SYMBOL_DESC: title=instrument.getSymbolDisplay(); if(!CommonUtil.isBlank(instrument.getDescription())) title += " - "+instrument.getDescription(); break;
      case TITLE: title=instrument.getTitle(); break;
      case DESC: title=instrument.getDescription(); break;
      default: title=instrument.getSymbolDisplay();
    }
    boolean showExchange = cs.isShowExchange();
    if(!showExchange && MWInstrument.hasMultiple(instrument.getSymbol())) showExchange=true;
    if(showExchange && !CommonUtil.isBlank(instrument.getExchange())) {
      title+=":"+instrument.getExchange();
      if(instrument.isIB() && MWInstrument.hasMultiple(instrument.getSymbol())) {
        Collection<MWInstrument> list = (Collection<MWInstrument>)MWInstrument.getAll(instrument.getSymbol());
        int count=0;
        for(MWInstrument ins : list) {
          if(CommonUtil.equalsSafe(ins.getExchange(), instrument.getExchange()))
            count++;
        }
        if(count>1 && !CommonUtil.equalsSafe(instrument.getCurrency(), "USD")) {
          title+="|"+instrument.getCurrency();
        }
      }
    }
    return title;
  }

  /**
   * Joins the title parts: the instrument text and the bar input (only when the symbol is shown),
   * a continuous marker for rolled futures, the analysis name when it is not the allowed primary
   * one, and the settings' label text after " - ".
   */
  public String buildTitle() {
    ChartContext ctx = getContext();
    if(ctx==null) return "";
    MWInstrument instrument = context.getInstrument();
    CGSettings css = context.getSettings();
    String title = "";
    ChartSettingsV7 cs = PlatformSettings.getChartSettingsV7();
    if(instrument!=null && cs.isShowSymbol()) {
      title = title + getTitleText();
      BarType type = ctx.getBarType();
      if(type!=null && type.requiresInput())
        title += " ("+css.getBarInput()+")";
    }
    if(instrument!=null && cs.isShowContinuous() && instrument.isFuture() && instrument.getRollMethod(ctx.getDate())!=RollMethod.NONE)
      title +=" ("+ localize("LBL_CONTINUOUS")+")";
    if(cs.isShowAnalysis() && getOwner()!=null) {
      Analysis analysis = getStudyContainer().getAnalysisSource().getAnalysis();
      if(!CommonUtil.isBlank(analysis.getName()) && (!analysis.isPrimary() || !PlatformSettings.getChartSettingsV7().isAllowPrimary()))
        title +=" ("+analysis.getName()+")";
    }
    if(cs.isShowValue()) {
      if(!CommonUtil.isBlank(title)) title+=" - ";
      title += css.getLabelText();
    }
    return title;
  }

  @Override
  protected boolean acceptsAlert(Alert alert) {
    if(alert.isReplay()!=isReplayGraph()) return false;
    if(!MWInstrument.isRelated(alert.getInstrument(), context.getInstrument()))
      return false;
    if(alert.isComponent()) return components.find(alert.getComponentId())!=null;
    if(alert.getGraph()!=null) return alert.getGraph()==this;
    return alert.isGlobal();
  }

  @Override
  protected boolean acceptsAlertHistory(AlertHistory history) {
    if(!MWInstrument.isRelated(history.getInstrument(), context.getInstrument())) return false;
    if(super.acceptsAlertHistory(history)) return true;
    if(history.isReplay()!=isReplayGraph()) return false;
    return history.getGraphId()==0; // Fall back to generic global alerts
  }

  /**
   * Places drawing labels in four corners. Top-left labels flow right from after the title,
   * cross-trade box or study count. Bottom-left labels flow right and are lifted above the footer
   * when this is the last graph. The right-hand corners walk the list in reverse while moving
   * left, so labels keep list order from left to right.
   */
  private void layoutMarkers() {
    // Layout top left markers
    Rectangle2D b = this.bounds;
    double x = 6, y = 5;
    if(showsOrderMarkers())
      x = titleLabel.getBounds().getMaxX() + 6;
    else if(hasCrossTrade())
      x = crossTradeLabel.getWidth() + 16;
    if(studyCountItem.isVisible())
      x = studyCountItem.getBounds().getMaxX() + 5;
    for(ChartLabelItem marker : (List<ChartLabelItem>)markers) {
      if(marker.getDrawing().getPosition()!= Position.TOP_LEFT) continue;
      marker.setOrigin(toPoint(x, y));
      marker.updateBounds();
      x+=marker.getWidth();
    }

    // Layout bottom left markers
    Point2D l = toPoint(b.getX() + 2, b.getHeight()-7);
    ChartPanel cg = context.getChartPanel();
    List graphs = cg.getGraphs();
    if(!CommonUtil.isEmptyCollection(graphs) && graphs.getLast()==this)
      l = toPoint(l.getX(), l.getY()-(cg.getFooterPanel().getHeight()+2));
    for(ChartLabelItem marker : (List<ChartLabelItem>)markers) {
      if(marker.getDrawing().getPosition()!= Position.BOTTOM_LEFT) continue;
      marker.updateBounds();
      marker.setOrigin(toPoint(l.getX(), l.getY()-marker.getHeight()));
      l = toPoint(l.getX()+marker.getWidth(), l.getY());
    }

    // Layout top right markers
    y = 5; x = b.getMaxX()-2;
    for(ChartLabelItem marker : (List<ChartLabelItem>)markers.reversed()) {
      if(marker.getDrawing().getPosition()!= Position.TOP_RIGHT) continue;
      marker.updateBounds();
      x-=marker.getWidth();
      marker.setOrigin(toPoint(x, y));
    }

    // Layout bottom right markers
    y = b.getHeight()-7; x = b.getMaxX()-2;
    for(ChartLabelItem marker : (List<ChartLabelItem>)markers.reversed()) {
      if(marker.getDrawing().getPosition()!= Position.BOTTOM_RIGHT) continue;
      marker.updateBounds();
      x-=marker.getWidth();
      marker.setOrigin(toPoint(x, y-marker.getHeight()));
    }
  }

  /**
   * Settings changes are handled on the FX thread: order markers are queued for a resync and the
   * chart panel is asked to update.
   */
  ChangeListener<Object> chartEventListener = (v,o,no)->UIUtil.runOnFXThread(()->{
    refreshOrders();
    context.getChartPanel().requestUpdate(true, false);
  });

  @Override
  protected void paintWatermark(FXGraphics2D g) {
    ChartContext ctx = getContext();
    if(ctx==null) return;
    final CGSettings css = ctx.getSettings();
    if(css.isHideWatermark()) return;
    ChartSettingsV7 cs = PlatformSettings.getChartSettingsV7();
    if(!cs.isShowWatermark()) return;
    String auth = buildWatermarkText();
    FontColorValue sc = cs.getWatermarkStyle();
    g.setFont(sc.getFont());
    FontMetrics metrics = g.getFontMetrics();
    int length = (int) sc.measure(auth);
    int height = metrics.getAscent();
    Color color = sc.getColor();
    if(color==null)
      color = AppSettings.getTheme().getTextColor();
    if(color.equals(CommonColors.BLACK) || color.equals(CommonColors.WHITE))
      color = context.getTheme().isDark()?CommonColors.WHITE:CommonColors.BLACK;
    g.setColor(color);

    Rectangle2D b = getBounds();
    double left = cs.getWatermarkLeft()+1;
    double bottom = b.getHeight()-height-1-cs.getWatermarkBottom();
    double top = cs.getWatermarkTop();
    double right = b.getWidth()-length-3-cs.getWatermarkRight();
    double tl = b.getWidth()/2-length/2;
    double ml = b.getHeight()/2-height/2;
    double x = top, y = left;
    switch(cs.getWatermarkPosition()) {
      case TOP_LEFT:
        if(!CommonUtil.isBlank(titleLabel.getText()))
         y += titleLabel.getHeight() + 5;
        break;
      case TOP_MIDDLE: x=tl; break;
      case TOP_RIGHT: x = right; break;
      case BOTTOM_LEFT:
        y = bottom;
        if(y>b.getHeight()-height-32) y=b.getMaxY()-height-32;
        break;
      case BOTTOM_MIDDLE: x=tl; y = bottom; break;
      case BOTTOM_RIGHT: x = right; y = bottom; break;
      case CENTER_LEFT: y=ml; break;
      case CENTER: x=tl; y=ml; break;
      case CENTER_RIGHT: x=right; y=ml; break;
    }
    g.drawString(auth, x, y+height);
  }

  /**
   * Fills the template's [YYYY], [DD], [MMM] and [MM] tokens from the last update's calendar and
   * the server time, with the month number shifted from 0-based to 1-based. The result is cached
   * for 3600000 ms of wall time; updateProperties clears the cache.
   */
  private String buildWatermarkText() {
    if(cachedWatermark!=null && System.currentTimeMillis()-watermarkTime<3600000L)
      return cachedWatermark;
    ChartContext ctx = getContext();
    String authCode = PlatformSettings.getChartSettingsV7().getWatermarkTemplate();
    Calendar barCal = CommonUtil.toCalendar(ctx.getLastUpdate());
    Date serverDate = new Date(AccountService.getServerTime());
    authCode = CommonUtil.replaceToken(authCode, "[YYYY]", ""+CommonUtil.getYear(barCal, serverDate));
    authCode = CommonUtil.replaceToken(authCode, "[DD]", ""+CommonUtil.getDay(barCal, serverDate));
    authCode = CommonUtil.replaceToken(authCode, "[MMM]", ""+CommonUtil.getMonthName(barCal, serverDate));
    authCode = CommonUtil.replaceToken(authCode, "[MM]", ""+(CommonUtil.getMonth(barCal, serverDate)+1));
    cachedWatermark = authCode;
    watermarkTime=System.currentTimeMillis();
    return cachedWatermark;
  }
  /**
   * Text from buildWatermarkText and the time it was built; null forces a rebuild on the next
   * paint.
   */
  private String cachedWatermark=null;
  long watermarkTime=0;
  /**
   * Set by refreshOrders(true) and cleared by the next syncOrders after it has removed every order
   * marker.
   */
  private boolean resetOrderMarkers=false;
}
