package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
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
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;

import app.analysis.AnalysisModel;
import app.analysis.StudyCollection;
import app.bars.Bar2;
import app.bars.BidAskBar;
import app.draw.button.DragHandleButton;
import app.ui.ChartContext;
import app.dom.DomPanel;
import app.chart.bars.BarPainter;
import app.chart.bars.BarRenderer;
import app.chart.bars.CandleItem;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.chart.bars.TextLabel;
import app.order.view.ChartLabelItem;
import app.order.view.ExecutionMarker;
import app.order.view.OrderProxy;
import replay.DataUpdate;
import settings.FontSetting;
import app.study.StudyWrapper2;
import app.cloud.AppSettings;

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
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

/**
 * ChartGraph implementation that renders the price bars (candlesticks, lines, bars, etc.)
 * and associated objects (i.e. alert markers, order proxies, execution markers).
 */
public class PriceGraph extends ChartGraph
{
  /**
   * Vertical extent used for the gradient fill: buildLinePaths sets lineTop to the smallest y
   * reached by the line (its highest price) and lineBottom to the bottom of the plot, and
   * paintBackground uses them as the gradient's start and end.
   */
  double lineTop=0, lineBottom=0;

  /**
   * The four paths are created once and reused: buildLinePaths resets them before each build, so
   * they hold only the latest visible range.
   */
  final Path2D linePath = newPath();
  final Path2D fillPath = newPath();
  final Path2D bidPath = newPath();
  final Path2D askPath = newPath();

  /**
   * Text drawn just right of the last bar in line modes; buildLinePaths chooses its text from the
   * price label mode and paintBackground gives it the line colour.
   */
  TextLabel priceLabel = new TextLabel(this, "", -1, AppFonts.getBoldFont13Accent());
  /**
   * Bar painters for the visible range. The field is replaced with a new unmodifiable list on each
   * build and never changed in place, so readers take a local copy of the reference. Item 0 is the
   * bar one before the time axis start index (clamped at 0).
   */
  List barItems = Collections.emptyList();
  /**
   * rangeDirty means the scale moved; pathsDirty means the bar data changed. When only rangeDirty
   * is set, onBeforePaint re-lays-out the existing bar items instead of building new ones.
   */
  boolean rangeDirty=true, pathsDirty=true;

  /**
   * Drag handle shown only when the time axis is scrolled back from its end and there are bars;
   * onPositionChanged places it and findDrawableAt hit-tests it before anything else.
   */
  DragHandleButton infoPanel = new DragHandleButton(this);
  List indicatorItems = new ArrayList();
  /**
   * autoScrollPending stops adjustPriceScale from starting a second pan sequence while
   * setMarkerPriceAt is still repeating. wasAutoScaled records the autoscale state at the first
   * lockScale so that unlockScale can restore it.
   */
  boolean autoScrollPending=false, scaleLocked=false, suppressed=false, wasAutoScaled=AppConfig.isSimpleMode();
  /**
   * Filled only by the first lockScale call after an unlock, so locking again while already locked
   * keeps the values from before the first lock.
   */
  double savedRangeMax, savedRangeMin, savedTopPadding, savedBottomPadding;

  /**
   * While refreshLocked is set, refreshDisplay only raises refreshPending; setRefreshLocked(false)
   * then performs that one deferred refresh.
   */
  boolean refreshLocked=false, refreshPending=false;
  /**
   * Re-entrancy guards for syncOrders and syncExecutions; each is cleared in a finally block so an
   * exception cannot leave the sync disabled.
   */
  boolean ordersSyncing=false;
  boolean executionsSyncing=false;
  /**
   * ChartLabelItem markers rebuilt by rebuildOrderMarkers from the chart label settings and placed
   * into corner groups by layoutMarkers.
   */
  List orderMarkers = new ArrayList();
  app.ui3.TextLabel crossTradeText;
  app.ui3.TextLabel loadingText;
  /**
   * One RemovableMarker per secondary model, rebuilt by onPositionChanged; layoutLabels adds their
   * heights to find where the alerts and studies begin.
   */
  List legendItems = new ArrayList();
  /**
   * Null means no marker; paintOverlay also treats a price of exactly 0 as no marker.
   */
  Double markerPrice=null;
  boolean markerBuy=false;

  /**
   * The order-directory and executions listeners do not sync in place; they hand the refresher
   * runnables below to Globals.submitUpdateImmediately.
   */
  ChangeListener chartLinkListener = (obs, oldv, newv) -> onChartLinkChanged(obs, (Enums.ChartLink)oldv, (Enums.ChartLink)newv);
  Runnable orderDirectoryListener = () -> requestOrdersRefresh();
  Runnable executionsListener = () -> requestExecutionsRefresh();
  private Runnable ordersRefresher = () -> syncOrders();
  private Runnable executionsRefresher = () -> syncExecutions();
  /**
   * Execution id to marker. syncExecutions pairs each put or remove here with an addFigures or
   * removeFigures call, so the map and the drawn markers stay in step.
   */
  private Map executionMarkers = Collections.synchronizedMap(new HashMap());

  /**
   * PLLadder overlay created by onLayoutChanged while the position overlay setting is on, and
   * dropped when the setting is off.
   */
  PLLadder positionOverlay;
  /**
   * Text from getFormattedTitle, reused for up to one hour after cachedTitleTime; clear and
   * onLayoutChanged null it so the next paint formats it again.
   */
  private String cachedTitle = null;
  long cachedTitleTime = 0;

  /**
   * A fit-to-window change requests an order sync and a repaint; both are pushed onto the UI
   * thread because the property may change elsewhere.
   */
  ChangeListener refreshListener = (p,o,n) -> {
      UIUtil.runOnUiThread(() -> {
        scheduleHistoryRefresh();
        chartWindow.getChart().requestRepaint(true, false);
      });
    };

  /**
   * When set, the next syncOrders removes every OrderProxy before reconciling, so all proxies are
   * created fresh from the current orders.
   */
  private boolean forceOrdersRebuild=false;

  /**
   * Instantiates a new price graph.
   *
   * @param studies the data studies
   * @param cw the chart window
   */
  public PriceGraph(StudyCollection studies, ChartModel cw)
  {
    super(studies, cw, cw.getTimeAxis());
    // The instrument scale must exist before rebuildIndicators below, which registers the
    // indicators on priceScale.
    priceScale = new InstrumentScale(this);
    infoPanel.setVisible(false);
    addFigures(infoPanel);
    // Builds the legend label, which layoutLabels, onPositionChanged and layoutMarkers read bounds
    // from.
    scheduleAlertRefresh();
    rebuildIndicators();
    MWInstrument inst = cw.getCurrentInstrument();
    // Cross-trade notice naming the current instrument, or an empty symbol when there is none; the
    // listener below rebuilds it when the instrument changes.
    crossTradeText = new app.ui3.TextLabel(localize("LBL_CROSS_TRADE", inst==null?"":inst.getSymbolDisplay()), AppSettings.getChartTitleTextStyle()); // $NON-NLS-1$
    loadingText = new app.ui3.TextLabel(localize("LBL_LOADING_DATA"), new TextStyle(AppFonts.getInterFont(20), ambientColor(140, 120)));

    // An instrument change needs only a new notice and a relayout here; the orders and executions
    // refresh through their own listeners.
    cw.instrumentProperty().addListener((ChangeListener)(p,o,n) -> {
      MWInstrument inst2 = cw.getCurrentInstrument();
      crossTradeText = new app.ui3.TextLabel(localize("LBL_CROSS_TRADE", inst2==null?"":inst2.getSymbolDisplay()), AppSettings.getChartTitleTextStyle()); // $NON-NLS-1$
      onSizeChanged();
    });
    ChartContext ctx = cw.getChart().getChartContext();
    if(ctx != null)
      ctx.chartLinkProperty().addListener(chartLinkListener);
    OrderDirectory.addListener(orderDirectoryListener);
    Executions.addListener(executionsListener);
    cw.fitToWindowProperty().addListener(refreshListener);
    // Both overlays are filled asynchronously at start-up through the same refresh paths that the
    // listeners use.
    scheduleHistoryRefresh();
    syncExecutionsNow();
  }

  /** {@inheritDoc} */
  @Override
  public Drawable findDrawableAt(Point2D pt)
  {
    // Hit order: the info panel, then order proxies from topmost to bottom (the back figures
    // reversed), then the superclass figures, and finally the bar under the point, which is tried
    // only for bar chart types.
    if(hitItem(infoPanel, pt)) return infoPanel;
    List<Drawable> sortedFigures = getBackFigures().reversed();
    for(Drawable fig : sortedFigures) {
      if(fig instanceof OrderProxy) {
        OrderProxy proxy = (OrderProxy)fig;
        if(proxy.hitTest(pt))
          return fig;
      }
    }
    Drawable found = super.findDrawableAt(pt);
    if(found != null) return found;
    if(!chartWindow.getSettings().getBarType().isBar()) return null;
    // getRowAtY takes an x coordinate despite its name.
    BarPainter row = getRowAtY(pt.getX());
    if(row!=null && row.hitTest(pt))
      return row;
    return null;
  }

  void scheduleAlertRefresh()
  {
    // The legend is rebuilt on each call so that it picks up the current title text and theme
    // label colour.
    legend = new TextLabel(this, getTitleText(), -1, AppSettings.getChartTitleTextStyle().withColor(chartWindow.getChartTheme().CHART_LABEL_TEXT));
    legend.setPosition(toPoint(5,8));
    legend.updateLayout();
  }

  @Override
  public boolean isIntraday()
  {
    return true;
  }

  private void requestOrdersRefresh()
  {
    Globals.submitUpdateImmediately(ordersRefresher);
  }

  private void requestExecutionsRefresh()
  {
    Globals.submitUpdateImmediately(executionsRefresher);
  }

  /**
   * Gets the execution marker for a given execution id.
   *
   * @param id the execution id
   * @return the execution marker
   */
  public ExecutionMarker getExecutionMarker(String id)
  {
    // Returns null when no marker exists for the id.
    return (ExecutionMarker)this.executionMarkers.get(id);
  }


  @Override
  public void onMouseDragged(MouseEvent evt, Point2D location)
  {
    // Each marker is given the drag event (the loop does not break), and the markers are laid out
    // again only if at least one of them reports that its cursor label changed.
    boolean needsLayout = false;
    for(ChartLabelItem marker : (List<ChartLabelItem>)orderMarkers)
      if(marker.updateCursorLabel(evt, location))
        needsLayout = true;
    if(!needsLayout) return;
    layoutMarkers();
    onSizeChanged();
  }

  @Override
  public void onMouseReleased(MouseEvent evt)
  {
    // Mirrors onMouseDragged: each marker clears its cursor label on release, and a relayout
    // happens only if one of them changed.
    boolean needsLayout = false;
    for(ChartLabelItem marker : (List<ChartLabelItem>)orderMarkers)
      if(marker.clearCursorLabel(evt))
        needsLayout = true;
    if(!needsLayout) return;
    layoutMarkers();
    onSizeChanged();
  }

  private void syncOrders()
  {
    ChartModel cw = chartWindow;
    if(cw == null) return;
    // A call made while a sync is already running returns at once without doing anything.
    if(ordersSyncing) return;
    ordersSyncing = true;
    try {
      // A forced rebuild drops every proxy so that the reconciliation below creates all of them
      // again.
      if(forceOrdersRebuild) {
        removeFiguresOfType(OrderProxy.class);
        forceOrdersRebuild = false;
      }
      Account account = chartWindow.getAccount();
      // With the overlay off or no account, every proxy is removed and nothing more is done.
      if(!cw.getSettings().isOrderOverlay() || account == null) {
        removeFiguresOfType(OrderProxy.class);
        onSizeChanged();
        return;
      }

      OrderProxy proxy;
      MWInstrument instr = chartWindow.getAccountInstrument();
      // Orders of a custom continuous instrument are looked up under its active contract.
      if(instr.isCustomContinuous())
        instr = instr.getActiveContract();

      // Save the current selection so we can restore later
      String selectedId = null;
      // Only one selected proxy id is remembered; if several proxies are selected, the last one
      // found wins.
      for(Drawable item : getChartController().getSelectedItems())
        if(item instanceof OrderProxy)
          selectedId = ((OrderProxy)item).getOrderId();

      ArrayList orders = new ArrayList();
      HashMap orderMap = new HashMap();
      List todaysOrders = OrderDirectory.byAccount(account, instr.getKey());
      // When the account follows a different lead account, that account's orders for the
      // instrument are shown as well.
      if(account.getLeadAccount() != account)
        todaysOrders.addAll(OrderDirectory.byAccount(account.getLeadAccount(), instr.getKey()));
      for(MWOrder order : (List<MWOrder>)todaysOrders) {
        // An order is kept only if it is active, or if it is filled and the order settings show
        // filled orders; cancelled and other inactive orders are skipped.
        if((!order.isActive() && !order.isFilled()) || (order.isFilled() && !AppConfig.getOrderSettings().getShowFilled()))
          continue;
        // The first copy of an order id wins; later copies, for example the same order listed
        // under both the account and its lead, are logged and skipped.
        if(orderMap.containsKey(order.getOrderId())) {
          Util.log.warning("PriceGraph::onOrdersUpdated() ignoring duplicate order: "+order); // $NON-NLS-1$
          continue;
        }
        orders.add(order);
        orderMap.put(order.getOrderId(), order);
      }
      // The wanted orders and the existing proxies' orders are both sorted by id, so their id
      // lists line up for the comparison below.
      Collections.sort(orders, (o1,o2) -> ((MWOrder)o1).getOrderId().compareTo(((MWOrder)o2).getOrderId()));
      ArrayList proxyOrders = new ArrayList();
      HashMap proxyMap = new HashMap();
      for(Drawable item : (List<Drawable>)getBackFigures()) {
        if(!(item instanceof OrderProxy)) continue;
        proxy = (OrderProxy)item;
        MWOrder order = proxy.resolveOrder();
        // A proxy whose order no longer resolves or is no longer active is removed here, before
        // the lists are compared.
        if(order == null || !order.isActive()) {
          removeFigures(proxy);
          onSizeChanged();
          continue;
        }
        proxyOrders.add(order);
        proxyMap.put(proxy.getOrderId(), proxy);
      }
      Collections.sort(proxyOrders, (o1,o2) -> ((MWOrder)o1).getOrderId().compareTo(((MWOrder)o2).getOrderId()));


      ArrayList newOrders = new ArrayList();
      for(MWOrder order : (ArrayList<MWOrder>)orders) {
        newOrders.add(order.getOrderId());
      }
      ArrayList currentOrders = new ArrayList();
      for(MWOrder order : (ArrayList<MWOrder>)proxyOrders) {
        currentOrders.add(order.getOrderId());
      }

      // First clear the selection (if anything) so we don't try to work with proxies that no longer exist
      if(!Util.isEmpty(selectedId))
        getChartController().clearSelection();
      // When the wanted ids equal the ids already drawn, no proxy is created or removed; the
      // existing proxies are marked dirty so they redraw with the latest order state, and the
      // remembered selection is restored.
      if(Util.compare(newOrders, currentOrders)) {
        if(proxyOrders.isEmpty() && !proxyMap.isEmpty()) {
          for(OrderProxy theProxy : (Collection<OrderProxy>)proxyMap.values())
            removeFigures(theProxy);
        }
        else {
          for(OrderProxy theProxy : (Collection<OrderProxy>)proxyMap.values()) {
            theProxy.setDirty(true);
            if(Util.compare(theProxy.getOrderId(), selectedId))
              getChartController().selectItem(theProxy);
          }
        }
        onSizeChanged();
        return;
      }

      ArrayList removeList = null;
      ArrayList proxyList = null;

      // Remove any proxies which no longer exist
      for(OrderProxy theProxy : (Collection<OrderProxy>)proxyMap.values()) {
        if(!orderMap.containsKey(theProxy.getOrderId())) {
          if(removeList == null)
            removeList = new ArrayList();
          removeList.add(theProxy);
        }
      }

      // Add new proxies when necessary
      for(MWOrder order : (ArrayList<MWOrder>)orders) {
        if(!proxyMap.containsKey(order.getOrderId())) {
          if(proxyList == null)
            proxyList = new ArrayList();
          proxyList.add(new OrderProxy(this, order));
        }
      }

      if(removeList != null)
        for(Drawable fig : (List<Drawable>)removeList)
          removeFigures(fig);

      if(proxyList != null)
        addFigures(proxyList);

      // Reconcile the proxies with the current orders, restore the selection and mark them dirty
      for(Drawable item : (List<Drawable>)getBackFigures()) {
        if(!(item instanceof OrderProxy)) continue;
        proxy = (OrderProxy)item;
        MWOrder order = proxy.resolveOrder();
        if(!newOrders.contains(order.getOrderId())) {
          removeFigures(proxy);
          continue;
        }
        if(Util.compare(proxy.getOrderId(), selectedId))
          getChartController().selectItem(proxy);
        proxy.setDirty(true);
      }

      onSizeChanged();
    }
    finally {
      ordersSyncing = false;
    }
  }

  /**
   * Schedule a synchronization of the orders in the order directory with the display.
   */
  public void scheduleHistoryRefresh()
  {
    // Despite its name, this only requests an order sync, without forcing the proxies to be
    // rebuilt.
    setOrdersRebuild(false);
  }

  /**
   * Either way a sync is requested; passing true makes that sync recreate every proxy.
   */
  public void setOrdersRebuild(boolean b)
  {
    this.forceOrdersRebuild = b;
    requestOrdersRefresh();
  }

  /**
   * Synchronize the orders in the order directory with the display. This is used internally when you need to immediately
   * synchronize the graph with an order update from the order directory (orders are normally updated asynchronously from the
   * Order Directory.)
   */
  public void syncOrdersNow()
  {
    // Runs the sync on the caller's thread right away, unlike the listener path, which submits it.
    syncOrders();
  }

  /**
   * Schedule a synchronization of the executions.
   */
  public void syncExecutionsNow()
  {
    // Despite its name, this only submits the executions refresher; it does not sync on the
    // caller's thread.
    requestExecutionsRefresh();
  }

  private void syncExecutions() {
    ChartModel cw = chartWindow;
    if(cw == null) return;
    if(executionsSyncing) return;
    executionsSyncing = true;
    try {
      Account account = chartWindow.getAccount();
      // With the overlay off or no account, every marker figure is removed and the id map is
      // emptied to match.
      if(!cw.getSettings().isExecutionOverlay() || account == null) {
        removeFiguresOfType(ExecutionMarker.class);
        executionMarkers.clear();
        onSizeChanged();
        return;
      }
      MWInstrument instr = chartWindow.getAccountInstrument();
      // As with orders, executions of a custom continuous instrument are looked up under its
      // active contract.
      if(instr.isCustomContinuous())
        instr = instr.getActiveContract();

      List todaysExecutions = Executions.byAccountAndInstr(account, instr);
      if(account.getLeadAccount() != account)
        todaysExecutions.addAll(Executions.byAccountAndInstr(account.getLeadAccount(), instr));

      ArrayList execs = new ArrayList();
      HashMap execMap = new HashMap();
      ArrayList newExecs = new ArrayList();
      for(Execution exec : (List<Execution>)todaysExecutions) {
        // Unlike orders, executions are not filtered by state; only duplicate ids are dropped,
        // keeping the first.
        if(execMap.containsKey(exec.getId())) {
          Util.log.warning("PriceGraph::onExecutionsUpdated() ignoring duplicate exec: "+exec); // $NON-NLS-1$
          continue;
        }
        newExecs.add(exec.getId());
        execs.add(exec);
        execMap.put(exec.getId(), exec);
      }
      Collections.sort(execs, (o1,o2) -> ((Execution)o1).getId().compareTo(((Execution)o2).getId()));

      ArrayList execMarkerIds = new ArrayList();
      for(ExecutionMarker marker : (Collection<ExecutionMarker>)executionMarkers.values())
        execMarkerIds.add(marker.getExecution().getId());
      Collections.sort(execMarkerIds);

      // Both id lists are sorted so that equal sets compare equal: wanted [e2, e1] and drawn [e1,
      // e2] both become [e1, e2], and the method returns without changing anything or relaying
      // out.
      Collections.sort(newExecs);
      if(Util.compare(newExecs, execMarkerIds))
        return;

      List removeList = null;
      List newExecutionMarkers = null;

      // Find any existing execution markers that have no representative and therefore need to be removed
      for(ExecutionMarker marker : (Collection<ExecutionMarker>)executionMarkers.values()) {
        Execution exec = marker.getExecution();
        if(!execMap.containsKey(exec.getId())) {
          if(removeList == null) removeList = new ArrayList();
          removeList.add(marker);
        }
      }

      // Adds any missing execution markers
      for(Execution exec : (ArrayList<Execution>)execs) {
        // The new marker goes into the map at once, but its figure is added only after the
        // obsolete markers have been removed.
        if(!executionMarkers.containsKey(exec.getId())) {
          if(newExecutionMarkers == null) newExecutionMarkers = new ArrayList();
          ExecutionMarker marker = new ExecutionMarker(this, exec);
          newExecutionMarkers.add(marker);
          executionMarkers.put(exec.getId(), marker);
        }
      }

      // Remove the obsolete execution markers
      if(removeList != null) {
        // Each removal deletes the map entry and the figure together, keeping the two in step.
        for(ExecutionMarker marker : (List<ExecutionMarker>)removeList) {
          executionMarkers.remove(marker.getExecution().getId());
          removeFigures(marker);
        }
      }

      if(newExecutionMarkers != null)
        addFigures(newExecutionMarkers);
      onSizeChanged();
    }
    finally {
      executionsSyncing = false;
    }
  }

  /**
   * When the price scale is linked to an open DOM panel, the DOM is asked to line up with the
   * composite graph after each scale change.
   */
  void applyChartLink()
  {
    if(!isChartLinked()) return;
    CompositeGraph graph = getChartWindow().getChart();
    ChartContext ctx = graph.getChartContext();
    DomPanel dom = ctx==null ? null : ctx.getDomPanel();
    if(dom==null) return;
    dom.syncPosition(graph);
  }

  /**
   * Linked means the scale has been locked through lockScale and the chart context has an open DOM
   * panel.
   */
  boolean isChartLinked()
  {
    if(!scaleLocked) return false;
    ChartContext ctx = getChartWindow().getChart().getChartContext();
    if(ctx == null || !ctx.isDomOpen() || ctx.getDomPanel() == null) return false;
    return true;
  }

  /**
   * Ready means linked and the DOM panel overlaps the composite graph.
   */
  public boolean isChartLinkedReady()
  {
    if(!isChartLinked()) return false;
    CompositeGraph graph = getChartWindow().getChart();
    ChartContext ctx = graph.getChartContext();
    DomPanel dom = ctx==null ? null : ctx.getDomPanel();
    if(dom==null) return false;
    return dom.isOverlapping(graph);
  }

  /**
   * Lock scale.
   *
   * @param l the low
   * @param k the high
   * @return true, if the range was changed
   */
  public boolean lockScale(double l, double k)
  {
    // Pins the scale to [l, k] with zero padding and turns autoscale off. The state from before
    // the first lock is saved so that unlockScale can put it back.
    ChartAxis scale = getPriceScale();
    if(!scaleLocked) {
      wasAutoScaled = chartWindow.isAutoScale();
      savedTopPadding = scale.getTopPadding();
      savedBottomPadding = scale.getBottomPadding();
      savedRangeMax = scale.getTopY();
      savedRangeMin = scale.getBottomY();
    }
    scaleLocked = true;
    chartWindow.setAutoScale(false);
    // Exact double comparison: the range counts as unchanged only when both bounds already equal l
    // and k, and the padding is then left as it was.
    if(scale.getMaxValue() == k && scale.getMinValue() == l)
      return false;
    scale.setBottomPadding(0);
    scale.setTopPadding(0);
    scale.setRange(l, k);
    rangeDirty = true;
    return true;
  }

  /**
   * Unlock scale.
   */
  public void unlockScale()
  {
    // Does nothing unless locked. A chart that was autoscaled gets autoscale and its paddings back
    // and recalculates; otherwise the saved fixed range is restored.
    if(!scaleLocked) return;
    scaleLocked = false;
    ChartAxis scale = getPriceScale();
    if(wasAutoScaled) {
      chartWindow.setAutoScale(wasAutoScaled);
      scale.setTopPadding(savedTopPadding);
      scale.setBottomPadding(savedBottomPadding);
      needsRecalc();
    }
    else if(savedRangeMax!=0 && savedRangeMin!=0) {
      scale.setRange(savedRangeMin, savedRangeMax);
      adjustPriceScale();
      rangeDirty = true;
    }
    chartWindow.getChart().requestRepaint(true, false);
  }

  /** {@inheritDoc} */
  @Override
  public String getName()
  {
    return localize("LBL_PRICE_GRAPH"); // $NON-NLS-1$
  }

  /** {@inheritDoc} */
  @Override
  public void calculateStudies(Map map, int selectedIndex)
  {
    // Adds the selected bar's values to the map as formatted strings under localized keys, then
    // lets the superclass add its own entries.
    MWInstrument inst = chartWindow.getActiveInstrument();
    List<Bar2> bars = timeAxis.getBars();
    ChartAxis scale = priceScale;
    Bar2 bar = null;
    // An out-of-range or negative index leaves bar null, so only the superclass entries are added.
    if(!Util.isEmpty(bars) && selectedIndex >= 0 && selectedIndex < bars.size())
      bar = bars.get(selectedIndex);

    if(bar != null) {
      ChartModel cw = getChartWindow();
      BarData barData = cw.getBarData();
      Enums.BarType barType = cw.getBarType();
      BarSize barSize = cw.getBarSize();
      CGSettings settings = cw.getSettings();
      float h = bar.highFor(barData, barType);
      float l = bar.lowFor(barData, barType);
      // For renko-type bar sizes with the renko range option on, non-zero renko high and low
      // replace the plain high and low.
      if((barSize.isRenko() || barSize.isHybridRenko() || barSize.getType() == BarSizeType.NT_RENKO) && settings.useRenkoRange()) {
         if(bar.getRenkoHigh() != 0)
           h = bar.getRenkoHigh();
         if(bar.getRenkoLow() != 0)
           l = bar.getRenkoLow();
      }
      float open = bar.openFor(barData, barType);
      float close = bar.closeFor(barData, barType);

      // For a complete hybrid renko bar, open is rebuilt one reverse size away from close.
      // Example: point size 0.25 and reverse interval 4 give size 1.0; with close 100 above open,
      // open becomes 99.0, and if low was 99.5 it drops to 99.0.
      if(barSize.isHybridRenko() && settings.useHybridRange() && bar.isComplete()) {
        float size = inst.round((float)inst.getPointSize() * bar.getBarSize().getReverseInterval());
        open = close>open ? inst.round(close-size) : inst.round(close+size);
        if(open < l) l = open;
        if(open > h) h = open;
      }
      map.put(localize("LBL_HIGH"), scale.formatValue(h)); // $NON-NLS-1$
      map.put(localize("LBL_LOW"), scale.formatValue(l)); // $NON-NLS-1$
      map.put(localize("LBL_OPEN"), scale.formatValue(open)); // $NON-NLS-1$
      map.put(localize("LBL_CLOSE"), scale.formatValue(close)); // $NON-NLS-1$
      // Volume is shown only for supported, non-index instruments whose bar has volume.
      if(!inst.isIndex() && ServiceManager.isSupportedInstrument(inst) && bar.getVolume() > 0)
        map.put(localize("LBL_VOLUME"), ChartUtil.formatVolume(bar.getVolume())); // $NON-NLS-1$
      // Cash instruments show the range in points with one decimal: a range of 0.0015 with point
      // size 0.0001 shows as 15.0. Other types show it as a price, and a zero range is not shown
      // at all.
      float r = inst.round(h-l);
      if(r != 0) {
        if(inst.getType() == Enums.InstrumentType.CASH)
          map.put(localize("LBL_RANGE"), Util.formatDouble(r/inst.getPointSize(), 1)); // $NON-NLS-1$
        else
          map.put(localize("LBL_RANGE"), inst.formatValue(r)); // $NON-NLS-1$
      }
      if(bar.getOpenInterest() > 0)
        map.put(localize("LBL_OPEN_INTEREST"), ChartUtil.formatVolume(bar.getOpenInterest())); // $NON-NLS-1$
      if(bar.getSettlement() != 0)
        map.put(localize("LBL_SETTLEMENT"), inst.formatValue(bar.getSettlement())); // $NON-NLS-1$
    }
    super.calculateStudies(map, selectedIndex);
  }

  private void applyPositionValues()
  {
    Ticker ticker = chartWindow.getTicker();
    MWInstrument inst = chartWindow.getActiveInstrument();
    if(ticker==null || inst==null) return;
    // Iterates over a copy of the indicator values, so updating an indicator cannot disturb the
    // loop.
    List indicators = new ArrayList(priceScale.getIndicatorMap().values());
    for(IndicatorLabel indicator : (List<IndicatorLabel>)indicators) {
      if(indicator==null) continue;
      String key = indicator.getKey();
      // The long and short average-entry indicators both read the one avgEntry ticker property;
      // indicators with no matching property are left alone.
      if(Util.in(key, new String[] {"avgEntryLong", "avgEntryShort"})) key = "avgEntry"; // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
      if(!ticker.hasProperty(key)) continue;
      double price = Util.toDouble(ticker.getProperty(key));
      price = inst.round(price);
      price = toPositionPercent(price, inst);
      priceScale.updateIndicator(indicator.getKey(), (Double)price);
    }
  }

  /**
   * In percent-change mode, and only for the active instrument, turns a price into its change from
   * the first bar's value: base 200 and price 210 give 0.05. NaN and other instruments pass
   * through unchanged.
   */
  private double toPositionPercent(double price, MWInstrument inst)
  {
    if(Double.isNaN(price)) return price;
    if(!chartWindow.isPercentChange() || !Util.compare(inst, chartWindow.getActiveInstrument()))
      return price;
    BarInput input = chartWindow.getSettings().getBarInput();
    Bar2 bar1 = chartWindow.getBar(chartWindow.getActiveInstrument().getKey());
    if(bar1 != null)
      price = (price / bar1.getSourceBar().getValue(input, null)) - 1d;
    return price;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isVisible()
  {
    // Checks run in this order: a DOM-linked scale hides the graph, autoscale shows it, a
    // price-range scale with a fixed axis hides it, and otherwise it shows unless square scaling
    // is on or it is suppressed.
    if(isChartLinked()) return false;
    if(getChartWindow().isAutoScale()) return true;
    if(chartWindow.isPriceRangeScale() && chartWindow.getSettings().isFixedAxis()) return false;
    return !chartWindow.isSquareScale() && !isSuppressed();
  }

  /**
   * Sets the suppressed flag.
   *
   * @param flag whether or not the graph is supressed
   */
  public void setSuppressed(boolean flag)
  {
    this.suppressed = flag;
  }

  /**
   * Locks or unlocks refreshes of the display while orders are changed off the UI thread. A
   * refresh asked for while locked is run when the lock is released.
   */
  public void setRefreshLocked(boolean locked)
  {
    this.refreshLocked = locked;
    // Unlocking runs at most one refresh, however many were asked for while locked.
    if(!locked && refreshPending) refreshDisplay();
  }

  /**
   * Marks the instrument's local data as being cleared: refreshes of the display wait, as while
   * refreshes are locked, and one asked for meanwhile runs when the clearing ends.
   */
  public void setClearingData(boolean clearing)
  {
    setRefreshLocked(clearing);
  }

  /**
   * Rebuilds the price paths and repaints the chart; while refreshes are locked it is only noted.
   */
  public void refreshDisplay()
  {
    if(refreshLocked) {
      refreshPending = true;
      return;
    }
    refreshPending = false;
    // Only the paths are marked dirty; onBeforePaint rebuilds them during the repaint.
    markDirtyFlag();
    repaint();
  }

  /**
   * Checks if is suppressed.
   *
   * @return true, if is suppressed
   */
  public boolean isSuppressed()
  {
    return this.suppressed;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isLegendVisible()
  {
    return true;
  }

  /**
   * Does the graph contain a cross-traded instrument?
   *
   * @return true if there is a cross trade on the graph
   */
  public boolean hasCrossTrade()
  {
    // Compares the current and active instruments by reference while the window is active.
    return chartWindow.isActive() && chartWindow.getCurrentInstrument()!=chartWindow.getActiveInstrument();
  }

  /**
   * Selects the order proxy of the specified order on the graph.
   *
   * @param order the order to highlight
   */
  public void highlightOrder(MWOrder order)
  {
    // Selects every proxy whose id matches the order, not just the first.
    for(Drawable fig : (List<Drawable>)getBackFigures()) {
      if(!(fig instanceof OrderProxy)) continue;
      OrderProxy proxy = (OrderProxy)fig;
      if(Util.compare(proxy.getOrderId(), order.getOrderId()))
        getChartController().selectItem(proxy);
    }
  }

  /**
   * Resize and position the various labels on the graph.
   */
  @Override
  public void layoutLabels()
  {
    Rectangle2D r = legend.getBounds();
    // The legend bounds anchor the side bar; when the legend is hidden, the cross-trade notice box
    // (when there is a cross trade) or a zero-width strip takes their place.
    if(!isLegendVisible()) {
      // If we have a cross-traded instrument then display the text that tells you that
      if(hasCrossTrade())
        r = toRect(4, 6, crossTradeText.getWidth()+4, crossTradeText.getHeight()+4);
      else
        r = toRect(0, r.getY(), 0, r.getHeight());
    }
    sideBar.updateLayout();
    // The side bar sits 6 px right of that box, vertically centred on it.
    sideBar.setLocation(toPoint(r.getMaxX()+6, r.getY() + (r.getHeight()-sideBar.getHeight())/2d));

    // The alerts and studies start below the legend, the cross-trade notice and each
    // secondary-model marker, each block followed by an 8 px gap.
    double y = r.getMaxY() + 5;
    if(isLegendVisible() && hasCrossTrade()) y+=(crossTradeText.getHeight()+8);
    for(RemovableMarker marker : (List<RemovableMarker>)legendItems) {
      y += marker.getHeight() + 8;
    }
    layoutAlertsAndStudies(5, y);
  }

  @Override
  protected void layoutAlertsAndStudies(double x, double y) {
    super.layoutAlertsAndStudies(x, y);
    // The side bar count also includes the secondary models, which are listed above the alerts and
    // studies.
    sideBar.setCount(sideBar.getCount() + getChartController().getSecondaryModels().size());
    repaint();
  }

  @Override
  public void onLayoutChanged() {
    super.onLayoutChanged();

    // Adds or drops the position overlay to follow the setting; the reference is nulled when it is
    // off, so turning it on again creates a new one.
    if(this.chartWindow.getSettings().isPositionOverlay()) {
      if(positionOverlay==null)
        positionOverlay = new PLLadder(this);
      addFigures(positionOverlay);
    }
    else {
      removeFigures(positionOverlay);
      positionOverlay = null;
    }

    // A layout change can alter the title, the indicators and the overlay settings, so all of them
    // are rebuilt and both overlays are re-synced.
    scheduleAlertRefresh();
    cachedTitle=null;
    rebuildIndicators();
    requestExecutionsRefresh();
    requestOrdersRefresh();
    onSizeChanged();
  }

  @Override
  protected void onLayoutChangedInternal() {
    if(legend==null) return;
    String title = getTitleText();
    // The legend text is set only when the title has changed.
    if(Util.compare(title, legend.getText())) return;
    legend.setText(title);
  }

  /** Drops the bars, paths and title built so far, so the next layout builds them again. */
  public void clear()
  {
    // Replaces the list rather than clearing it, so readers holding the old reference keep a
    // stable list.
    barItems = Collections.emptyList();
    cachedTitle = null;
    rangeDirty = pathsDirty = true;
  }

  @Override
  public void destroy() {
    chartWindow.fitToWindowProperty().removeListener(refreshListener);
    OrderDirectory.removeListener(orderDirectoryListener);
    Executions.removeListener(executionsListener);
    // Each TickerIndicator is destroyed before the list is emptied.
    for(Object label : indicatorItems)
      ((TickerIndicator)label).destroy();
    indicatorItems.clear();
    ChartContext ctx = chartWindow.getChart().getChartContext();
    if(ctx != null)
      ctx.chartLinkProperty().removeListener(chartLinkListener);
    super.destroy();
  }

  /**
   * These changes are related to the price scale at the right of the chart. We need to adjust its scale when the last trade
   * or the bid/ask prices get too close to the limits of the value.
   *
   * @param ticker Ticker that was changed
   * @param field the field that was changed (bid, ask or last)
   * @param value the new value
   */
  @Override
  public void onTickerChanged(Ticker ticker, String field, Object value)
  {
    // Only bid, ask and last fields can move the scale; other ticker fields are ignored.
    if(Util.in(field, new String[] { "bid", "bidPrice", "ask", "askPrice", "lastPrice", "last" })) { // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$ // $NON-NLS-5$ // $NON-NLS-6$
      adjustPriceScale();
    }
  }

  /**
   * Find the bar that contains the specified coordinates.
   *
   * @param pt the point
   *
   * @return the bar, null if not found
   */
  public BarPainter findRowAt(Point2D pt)
  {
    // GET A COPY OF THE LIST REF
    List barItems = this.barItems;
    // Works on the local copy of the reference, since buildBarItems may replace the field while
    // this loop runs.
    if(Util.isEmpty(barItems)) return null;
    for(BarPainter row : (List<BarPainter>)barItems)
      if(row.hitTest(pt)) return row;
    return null;
  }

  /**
   * Select and return the bar that contains the specified coordinates.
   *
   * @param pt the point
   *
   * @return the selected bar.
   */
  public BarPainter selectRowAt(Point2D pt)
  {
    // GET A COPY OF THE LIST REF
    List barItems = this.barItems;
    if(Util.isEmpty(barItems)) return null;
    boolean dirty = false;
    BarPainter selectedRow = null;
    // One pass selects each item under the point and deselects each item that is not, returning
    // the last hit. onSizeChanged runs only if some selection state changed.
    for(BarPainter row : (List<BarPainter>)barItems) {
      if(row.hitTest(pt)) {
        if(!row.isSelected()) {
          row.setSelected(true);
          dirty = true;
        }
        selectedRow = row;
      }
      else if(row.isSelected()) {
        row.setSelected(false);
        dirty = true;
      }
    }
    if(dirty) onSizeChanged();
    return selectedRow;
  }

  /**
   * Clear any selected bar
   */
  public void clearSelection()
  {
    // GET A COPY OF THE LIST REF
    List barItems = this.barItems;
    if(Util.isEmpty(barItems)) return;
    boolean dirty = false;
    for(BarPainter row : (List<BarPainter>)barItems) {
      if(row.isSelected()) {
        row.setSelected(false);
        dirty = true;
      }
    }
    if(dirty) onSizeChanged();
  }

  /**
   * Gets the bar at the specified X coordinate.
   *
   * @param x the x coordinate
   *
   * @return the row at
   */
  public BarPainter getRowAtY(double x)
  {
    if(Util.isEmpty(barItems)) return null;
    // Turns an x into an item index. Item 0 is the bar one before the start index, so with start
    // index 10 and x on bar 12 the result is 12 + 1 - 10 = 3, which is bar 12.
    int startIndex = timeAxis.xToBarIndex(x);
    startIndex = startIndex+1-timeAxis.getStartIndex();
    if(startIndex>=0 && startIndex<barItems.size())
      return (BarPainter)barItems.get(startIndex);
    return null;
  }

  void setMarkerPriceAt(double amt, Condition condition)
  {
    // Pans by amt pixels, then repeats every 20 ms until the condition holds, a pan moves nothing,
    // or scrolling becomes blocked. autoScrollPending is cleared on each way out.
    if(!panBy(amt)) {
      this.autoScrollPending = false;
      return;
    }
    chartWindow.getChart().requestRepaint(true, false);
    // Keep scrolling until the condition is met, unless scrolling is blocked
    if(!condition.check() && !isScrollBlocked()) {
      Globals.schedule(() -> setMarkerPriceAt(amt, condition), 20);
      return;
    }
    this.autoScrollPending = false;
  }

  boolean isScrollBlocked()
  {
    // Auto-scrolling is allowed only with a price-range scale, an enabled trade trigger, the time
    // axis at its end, and no percent-change mode; even then, a DOM-driven scale with the DOM open
    // blocks it.
    if(chartWindow.isPriceRangeScale() && chartWindow.getSettings().getTradeTrigger().isEnabled() && timeAxis.isAtEnd() && !chartWindow.isPercentChange()) {
      ChartContext ctx = chartWindow.getChart().getChartContext();
      if(chartWindow.isScaleFromDOM() && ctx!=null)
        return ctx.isDomOpen();
      return false;
    }
    return true;
  }


  /**
   * Adjust the price scale to accomodate trades that are close to the scale's limits.
   *
   * This method is called when the last/bid/ask price information arrives and may adjust the price range (up/down) when
   * prices are too close to the ends of the range.
   */
  public void adjustPriceScale()
  {
    if(autoScrollPending || isScrollBlocked() || isDestroyed()) return;
    ChartAxis scale = this.priceScale;
    if(scale == null) return;
    Ticker ticker = chartWindow.getTicker();
    // The trigger zone is the configured tick count times the min tick: 4 ticks at 0.25 gives a
    // zone 1.0 deep inside each edge of the scale.
    double triggerRange = chartWindow.getSettings().getTradeTrigger().getTicks()*ticker.getInstrument().getMinTick();
    float closeAsk = ticker.getAskPrice();
    // A missing ask or bid falls back to the last price; if either is still 0, there are no quotes
    // yet and nothing moves.
    if(closeAsk == 0) closeAsk = ticker.getLastPrice();
    float closeBid = ticker.getBidPrice();
    if(closeBid == 0) closeBid = ticker.getLastPrice();
    if(closeBid == 0 || closeAsk == 0) return; // no prices available yet
    if(!scale.isRangeSet()) return;

    // Example: max 100, trigger 1.0, ask 99.5 is above 99.0, so the scale pans up until the ask is
    // back below max minus the trigger.
    if(closeAsk > ticker.round(scale.getMaxValue() - triggerRange)) {
      double targetScale = scale.getScaleFactor();
      // A scale factor this small aborts before the loop below, which would otherwise need very
      // many additions to reach 1.
      if(targetScale <= .0001) return;
      // closeAsk could be well over the limit, so the step is scaled by how far over it is
      int ticks = (int)Math.round((closeAsk-ticker.round(scale.getMaxValue()-triggerRange)) / ticker.getInstrument().getMinTick());
      // mul counts how many scale factors sum to at least 1: factor 0.3 gives 0.3, 0.6, 0.9, 1.2,
      // so targetScale is 1.2 and mul is 4.
      int mul = 1;
      while(targetScale < 1) {
        targetScale += scale.getScaleFactor();
        mul++;
      }
      // ticks / mul is integer division. When the result exceeds 100, the step grows in
      // proportion: 800 ticks over with mul 4 gives 200, which doubles the 1.2 step to 2.4.
      double amt = ticks / mul;
      if(amt > 100) targetScale *= amt/100d;
      // Keep scrolling until the price fits in the window
      autoScrollPending = true;
      final float arg = closeAsk;
      // The loop stops once the ask that triggered it lies below the moved top edge minus the
      // trigger.
      setMarkerPriceAt(targetScale, () -> arg < ticker.round(scale.getMaxValue() - triggerRange));
    }
    else if(closeBid < ticker.round(scale.getMinValue() + triggerRange)) {
      // When the ask is also within twice the trigger of the top, the range is too tight to move
      // down without pushing the ask out, so nothing is done.
      if(closeAsk >= ticker.round(scale.getMaxValue() - 2*triggerRange)) return;
      double targetScale = scale.getScaleFactor();
      if(targetScale <= .0001) return;
      int ticks = (int)Math.round((ticker.round(scale.getMinValue() + triggerRange)-closeBid) / ticker.getInstrument().getMinTick());
      int mul = 1;
      while(targetScale < 1) {
        targetScale += scale.getScaleFactor();
        mul++;
      }
      double amt = ticks / mul;
      if(amt > 100) targetScale *= amt/100d;
      autoScrollPending = true;
      final float arg = closeBid;
      // The negated step pans down until the bid sits above the moved bottom edge plus the
      // trigger.
      setMarkerPriceAt(-targetScale, () -> arg > ticker.round(scale.getMinValue() + triggerRange));
    }
  }

  /**
   * Zoom the price scale by the specified number of ticks.
   *
   * @param amt the zoom (in ticks)
   */
  public void zoomBy(int amt)
  {
    ChartAxis scale = this.priceScale;
    if(scale == null) return;
    if(chartWindow.getSettings().getScaling() == Enums.Scaling.PRICE_RANGE) {
      MWInstrument inst = chartWindow.getActiveInstrument();
      // In price-range scaling the step is the axis tick spacing for amt * 10, rounded to the
      // instrument. A step that rounds to 0 becomes one min tick, signed like amt.
      double newInc = inst.round(scale.computeTickSpacing(amt*10));
      double min = scale.getMinValue(), max = scale.getMaxValue();
      double priceRange = inst.round(max - min);
      double minRange = inst.round(10 * inst.getMinTick());

      if(newInc == 0) {
        newInc = inst.getMinTick();
        if(amt < 0) newInc*=-1;
      }
      // The range never drops below 10 min ticks: at that size zooming in is refused, and a step
      // that would go below it centres the range on its mid ±5 ticks. With tick 0.25, range 3.0
      // and step -0.5, the result would be 2.0 < 2.5, so it becomes mid ±1.25.
      if(priceRange==minRange && newInc<0) return;
      if(priceRange + newInc*2 < 10 * inst.getMinTick()) {
        double mid = inst.round((min+max)/2d);
        min = mid - 5 * inst.getMinTick();
        max = mid + 5 * inst.getMinTick();
      }
      else {
        min -= newInc;
        max += newInc;
      }
      scale.setRange(inst.round(min), inst.round(max));

      // Keep the fixed ticks in sync with the range
      chartWindow.getSettings().setFixedTicks((max-min) / inst.getMinTick());
      rangeDirty = true;
      applyChartLink();
    }
    else if(chartWindow.getSettings().getScaling() == Enums.Scaling.SQUARE)
      return;
    else {
      // Otherwise zooming changes both paddings by amt * 10 and saves them to the settings. Each
      // side changes only while it stays above -40% of the axis length: a 500 px axis allows down
      // to -200.
      double tp = scale.getTopPadding() + (amt*10);
      double bp = scale.getBottomPadding() + (amt*10);
      double possible = scale.getAxisLength() * -0.4;

      if(tp > possible) {
        scale.setTopPadding(tp);
        chartWindow.getSettings().setTopPadding(tp);
      }
      if(bp > possible) {
        scale.setBottomPadding(bp);
        chartWindow.getSettings().setBottomPadding(bp);
      }
    }
    rangeDirty = true;
    // all figures are now dirty
    List<Drawable> figures = getAllFigures();
    // Each figure's pixel position depends on the scale, so every figure must redraw.
    for(Drawable d : figures)
      d.setDirty(true);
    onSizeChanged();
  }

  /**
   * Pan up/down by the specified distance.
   *
   * @param distance the distance or width.
   */
  boolean panBy(double distance)
  {
    // No pan when destroyed, for a zero distance, or when the scale follows an open DOM.
    if(isDestroyed() || distance==0) return false;
    if(chartWindow.isScaleFromDOM()) {
      ChartContext ctx = chartWindow.getChart().getChartContext();
      if(ctx != null && ctx.isDomOpen()) return false;
    }
    ChartAxis scale = this.priceScale;
    double min = scale.getMinValue();
    double range = scale.getMaxValue() - min;
    // The distance in pixels becomes a price offset rounded to the scale interval, and the span is
    // kept. An offset that rounds to 0 reports no movement, which ends setMarkerPriceAt's repeat
    // loop.
    double offset = scale.roundToInterval(distance*scale.getUnitsPerPixel());
    if(offset==0) return false;
    min = scale.roundToInterval(min + offset);
    scale.setRange(min, min+range);
    applyChartLink();
    rangeDirty = true;
    return true;
  }

  /**
   * Rebuild the indicators based on the current instrument
   */
  public void rebuildIndicators()
  {
    // Old indicators are destroyed first. Enabled ones are then added to the price scale with
    // their current value, and disabled ones are removed from it.
    if(indicatorItems == null) return;
    for(Object label : indicatorItems)
      ((TickerIndicator)label).destroy();
    indicatorItems.clear();

    for(IndicatorInfo item : (List<IndicatorInfo>)chartWindow.getSettings().getIndicators()) {
      if(item.isEnabled()) {
        priceScale.addIndicator(item.getId(), getIndicatorValue(item.getId()), item);
        indicatorItems.add(new TickerIndicator(this, item));
      }
      else
        priceScale.removeIndicator(item.getId());
    }
    updateFigureSets();
  }

  double getPositionQuantity()
  {
    // No account, or no position summary for the instrument, gives a quantity of 0.
    Account account = chartWindow.getAccount();

    if(account == null) return 0d;

    PositionSummary summary = Positions.getSummary(chartWindow.getCurrentInstrument(), account);

    return (summary != null) ? summary.getQuantity() : 0d;
  }

  /**
   * Gets the indicator value for the specified indicator id.
   *
   * @param type the indicator id
   *
   * @return the indicator value
   */
  double getIndicatorValue(String type)
  {
    Ticker ticker = chartWindow.getTicker();
    Double val = null;
    // Each named id maps to one ticker field; any other id is read with ticker.getDouble, and a
    // missing value gives 0.
    switch(type) {
      case "bid": // $NON-NLS-1$
        return ticker.getBidPrice();
      case "ask": // $NON-NLS-1$
        return ticker.getAskPrice();
      case "close": // $NON-NLS-1$
        return ticker.getPreviousClose();
      case "open": // $NON-NLS-1$
        return ticker.getOpen();
      case "high": // $NON-NLS-1$
        return ticker.getHigh();
      case "low": // $NON-NLS-1$
        return ticker.getLow();
      case "last": // $NON-NLS-1$
        return ticker.getLastPrice();
      case "settle": // $NON-NLS-1$
        return ticker.getSettlement();
      case "prevHigh": // $NON-NLS-1$
        return ticker.getHighPrevDay();
      case "prevLow": // $NON-NLS-1$
        return ticker.getLowPrevDay();
      case "midpoint": // $NON-NLS-1$
        return ticker.getMidpoint();
      case "avgEntryLong": // $NON-NLS-1$
      case "avgEntryShort": // $NON-NLS-1$
         // The average-entry indicators need an account and a position summary; the price is
         // converted with toScaleValue before it is returned.
         Account account = chartWindow.getAccount();
         if(account == null)
           return Double.NaN;
        PositionSummary summary = Positions.getSummary(chartWindow.getCurrentInstrument(), account);
        if(summary == null)
          return Double.NaN;
        double val2 = priceScale.toScaleValue(summary.getAvgPrice());
        // Only the side that matches the position sign gets a value: a long position fills
        // avgEntryLong, a short one avgEntryShort. A flat position, or the other side, gives NaN.
        if(summary.getQuantity() > 0 && Util.compare(type, "avgEntryLong")) // $NON-NLS-1$
          return val2;
        if(summary.getQuantity() < 0 && Util.compare(type, "avgEntryShort")) // $NON-NLS-1$
          return val2;
        return Double.NaN;
      default:
        val = ticker.getDouble(type);
        return val == null ? 0 : val.doubleValue();
    }
  }

  /**
   * Set the marker price.
   *
   * @param markerPrice the marker price
   * @param forceBuy true to paint the marker with the buy color
   */
  public void setMarkerPrice(double markerPrice, boolean forceBuy)
  {
    this.markerPrice = markerPrice;
    this.markerBuy = forceBuy;
  }

  /**
   * Clear the marker price from the price scale.
   */
  public void clearMarker()
  {
    this.markerPrice = null;
  }

  @Override
  protected void paintOverlay(FXGraphics2D g)
  {
    // Paint the marker if it is set
    double markerPrice = this.markerPrice==null ? 0.0 : this.markerPrice.doubleValue();
    // A price of 0 is treated like no marker.
    if(markerPrice == 0) return;
    String text = priceScale.formatValue(markerPrice);
    Rectangle2D r = markerBounds(markerPrice, text);
    if(r==null) return;

    g.setStroke(LineStrokes.SOLID_LINE);
    if(markerBuy)
      g.setColor(Colors.getBuy());
    else
      g.setColor(Colors.getSell());
    // The tag is filled in the buy or sell colour, outlined in dark gray and labelled in white,
    // with 5 px rounded corners.
    g.fillRoundRect(r.getX()-1, r.getY(), r.getWidth(), r.getHeight(), 5, 5);
    g.setColor(ColorConstants.DARK_GRAY);
    g.drawRoundRect(r.getX()-1, r.getY(), r.getWidth(), r.getHeight(), 5, 5);
    g.setColor(ColorConstants.WHITE);
    g.setFont(AppSettings.getVerticalAxisFont());
    g.drawString(text, r.getX() + 2, r.getY()+r.getHeight()-2);
  }

  private Rectangle2D markerBounds(double markerPrice, String text) {
    // The tag is as wide as the text plus 6 px and as tall as the font ascent plus 2,
    // right-aligned to the graph and vertically centred on the price's y.
    FontMetrics fm = UIUtil.getFontMetrics(AppSettings.getVerticalAxisFont());
    double textWidth = UIUtil.stringWidth(text, AppSettings.getVerticalAxisFont()) + 6;
    int height = fm.getAscent()+2;
    return toRect(getSizeRect().getMaxX() - textWidth, (int)priceToY(markerPrice) - height/2, textWidth, height);
  }

  @Override
  protected void onBeforePaint()
  {
    // Nothing is built when there are no bars to draw or when neither flag is set.
    if(chartWindow.getBarType() == Enums.BarType.NO_BARS) return;
    if(!rangeDirty && !pathsDirty) return;
    List items = barItems;
    // Line types rebuild their paths whenever either flag is set. Bar types only re-lay-out
    // existing items when the data is unchanged, and build new items when the data changed or none
    // exist yet.
    if(chartWindow.getBarType().isLine()) {
      buildLinePaths();
    }
    else if(!items.isEmpty() && !pathsDirty) {
      for(BarPainter row : (List<BarPainter>)items) {
        row.updateLayout();
        row.setDirty(false);
      }
    }
    else {
      buildBarItems();
    }
    // Both flags are cleared only after the matching rebuild has run.
    rangeDirty = false;
    pathsDirty = false;
  }

  @Override
  protected void paintBackground(FXGraphics2D g)
  {
    // While data is still loading and no bars exist, nothing is painted.
    if(Util.isEmpty(chartWindow.getTimeAxis().getBars()) && chartWindow.getChart().isDataLoading()) {
      return;
    }
    if(chartWindow.getBarType() == Enums.BarType.NO_BARS)
       return;

    // In percent-change mode a dashed line marks 0%.
    if(chartWindow.isPercentChange()) {
      double y = priceScale.valueToY(0);
      g.setColor(chartWindow.getChartTheme().LINE);
      g.setStroke(LineStrokes.DASH_LINE);
      g.drawLine(0, y, size.getMaxX(), y);
    }

    List items = barItems;
    if(chartWindow.getBarType().isLine()) {
      g.setStroke(LineStrokes.SOLID_LINE);
      if(chartWindow.getBarSize().isBidAsk()) {
        g.setColor(getChartWindow().getChartTheme().BID_LINE);
        g.draw(bidPath);
        g.setColor(getChartWindow().getChartTheme().ASK_LINE);
        g.draw(askPath);
      }
      else {
        Color lineColor = chartWindow.getBarTheme().getPriceLine();
        if(lineColor==null) lineColor = chartWindow.getBarTheme().getPriceLine();
        Enums.BarType type = chartWindow.getBarType();
        // Fill types shade the closed fillPath with the line colour at alpha 60. Gradient types
        // instead fade from alpha 200 at lineTop to fully transparent at lineBottom.
        if(type==Enums.BarType.LINE_FILL || type == Enums.BarType.SQUARE_LINE_FILL) {
          g.setColor(UIUtil.withAlpha(lineColor, 60));
          g.fill(fillPath);
        }
        else if(type==Enums.BarType.LINE_GRADIENT || type == Enums.BarType.SQUARE_LINE_GRADIENT) {
          LinearGradientPaint gp = new LinearGradientPaint(0, (int)lineTop, 0, (int)lineBottom, new float[] { 0f, 1f }, new Color[] { ambientColorWithAlpha(lineColor, 200), UIUtil.withAlpha(lineColor, 0) });
          g.setPaint(gp);
          g.fill(fillPath);
        }
        g.setColor(lineColor);
        g.draw(linePath);
        // The price label is painted only when its text is not empty.
        if(!Util.isEmpty(priceLabel.getText())) {
          priceLabel.setColor(lineColor);
          priceLabel.paint(g);
        }
      }
    }
    else {
      for(BarPainter row : (List<BarPainter>)items) {
        row.paint(g);
      }
    }
  }

  private void buildBarItems() {
    List bars = timeAxis.getBars();
    if(bars.isEmpty()) return;
    CGSettings settings = chartWindow.getSettings();
    // Items run from one bar before the start index through two past the selected index, bounded
    // by the bar list, so partly visible bars at either edge are built too.
    int startIdx = timeAxis.getStartIndex()-1;
    if(startIdx>=bars.size()) startIdx=bars.size()-1;
    boolean first = true;
    boolean candle = settings.getBarType().isBar();
    // prevBar starts as the bar before the first item, so the first item can compare against its
    // predecessor.
    Bar2 prevBar = startIdx>0 ? ((Bar2)bars.get(startIdx-1)) : null;
    ArrayList items = new ArrayList();
    for(int i=Math.max(startIdx, 0);i<=timeAxis.getSelectedIndex()+2 && i<bars.size();i++) {
      Bar2 bar = (Bar2)bars.get(i);
      double x = timeAxis.timeToXCached(bar.getStartTime());
      if(first) {
        first = false;
      }

      // Candle types get CandleItem with the configured input value and the axis offset added to
      // x; other types get BarRenderer at the raw x.
      if(candle)
        items.add(new CandleItem(PriceGraph.this, bar, prevBar, bar.getValue(settings.getBarInput(), prevBar), x + timeAxis.getOffset()));
      else
        items.add(new BarRenderer(PriceGraph.this, bar, prevBar, x));

      prevBar = bar;
    }
    // The list is published before the studies apply their bar colours, so they colour the new
    // items.
    barItems = Collections.unmodifiableList(items);
    for(StudyWrapper2 wrapper : (List<StudyWrapper2>)studies.getStudies())
      wrapper.applyBarColors();
  }

  private void buildLinePaths() {
    final double barWidth = timeAxis.getBarWidth();
    final double ox = timeAxis.getBounds().getX() + timeAxis.getOffset();
    ChartModel cw = getChartWindow();
    CGSettings settings = cw.getSettings();
    Enums.BarType barType = settings.getBarType();
    BarInput barInput = settings.getBarInput();

    List bars = timeAxis.getBars();
    if(Util.isEmpty(bars)) return;
    int startIndex = timeAxis.getStartIndex();
    int endIndex=timeAxis.getSelectedIndex();
    boolean timeScaled = settings.isTimeScaled();

    // For bid/ask bar sizes only the bid and ask close lines are built; fill, label and gradient
    // bounds are not touched.
    if(cw.getBarSize().isBidAsk()) {
      bidPath.reset();
      askPath.reset();

      boolean first = true;
      // The loop runs through endIndex, bounded by bars.size() when the selected index lies past
      // the last bar.
      for (int i = startIndex<0 ? 0 : startIndex; i <= endIndex && i < bars.size(); i++)
      {
        // A null bar is logged with a stack trace and skipped, and the path continues from the
        // previous point.
        BidAskBar bar = (BidAskBar)bars.get(i);
        if(bar==null) {
          Util.printStackTrace();
          continue;
        }
        // The coordinates for the bid and ask lines
        double x = 0, bidY, askY;
        // Time-scaled axes place bars by their start time; others place them at fixed steps of the
        // bar width from the axis offset.
        if (timeScaled) x = timeAxis.timeToXCached(bar.getStartTime());
        else x = (i - startIndex) * barWidth + ox;

        bidY = priceToY(bar.getBidClose());
        askY = priceToY(bar.getAskClose());

        if (first) {
          first = false;
          bidPath.moveTo(x, bidY);
          askPath.moveTo(x, askY);
        }
        else {
          bidPath.lineTo(x, bidY);
          askPath.lineTo(x, askY);
        }
      }
      pathsDirty = false;
      return;
    }

    Rectangle2D r = getPlotBounds();
    double yy, prevY=0;
    Bar2 bar = null, prevBar = null;
    double x = 0;
    double high = r.getMaxY();
    // The line covers one bar before the start and one after the end index (both clamped to the
    // list), so it runs off both edges of the plot instead of stopping short.
    int startIdx = startIndex-1;
    if(startIdx<0) startIdx=0;
    if(startIdx>=bars.size()) startIdx=bars.size()-1;
    int idx2 = endIndex+1;
    if(idx2>=bars.size()) idx2=bars.size()-1;
    boolean firstPoint = true;
    boolean isSquare = barType.isSquare();
    boolean isLineFill = Util.in(barType, Enums.BarType.LINE_FILL, Enums.BarType.LINE_GRADIENT, Enums.BarType.SQUARE_LINE_FILL, Enums.BarType.SQUARE_LINE_GRADIENT);
    fillPath.reset();
    linePath.reset();
    // The bar before the first point gives the input value its predecessor.
    if(startIdx>=1)
      prevBar = (Bar2)bars.get(startIdx-1);
    for(int i=startIdx;i<=idx2;i++) {
      bar = (Bar2)bars.get(i);
      if(bar==null) continue;
      if(timeScaled)
        x = timeAxis.timeToXCached(bar.getStartTime());
      else
        x = (i-startIndex) * barWidth + ox;
      float val = bar.getValue(barInput, prevBar);

      prevBar = bar;

      yy = priceToY(val);
      // high keeps the smallest y reached, which becomes the top of the gradient.
      if(yy<high) high=yy;

      // A fill path starts at the plot bottom and rises to the first point, so that once closed it
      // encloses the area under the line.
      if(firstPoint) {
        if(isLineFill) {
          fillPath.moveTo(x, r.getMaxY());
          fillPath.lineTo(x, yy);
        }
        linePath.moveTo(x, yy);
        firstPoint = false;
      }
      else {
        if(isLineFill) {
          // Square types step horizontally at the previous y before moving vertically: from (10,
          // 50) to (20, 40) the path goes through (20, 50) and then (20, 40).
          if(isSquare) fillPath.lineTo(x, prevY);
          fillPath.lineTo(x, yy);
        }
        if(isSquare) linePath.lineTo(x, prevY);
        linePath.lineTo(x, yy);
      }
      prevY = yy;
    }
    if(isLineFill) {
      // The fill drops back to the plot bottom under the last point and closes.
      fillPath.lineTo(x, r.getMaxY());
      fillPath.closePath();
    }
    lineTop = high;
    lineBottom = r.getMaxY();

    // Position the price label next to the last bar
    if(!Util.isEmpty(bars)) {
      // The label follows the last bar of the whole list, not the last visible one.
      bar = (Bar2)bars.get(bars.size() - 1);
      Bar2 prev = bars.size()>1 ? (Bar2)bars.get(bars.size()-2) : null;
      double val = bar.getValue(barInput, prev);
      double y2 = priceToY(val);
      double x2 = timeAxis.timeToXCached(bar.getStartTime());
      String text = "";
      MWInstrument inst = chartWindow.getActiveInstrument();
      if(inst!=null) {
        switch(settings.getPriceLabelMode()) {
          case NONE:
            text = "";
            break;
          case PRICE:
            text =  inst.formatValue(val);
            break;
          case SYMBOL:
            text = inst.getSymbolDisplay();
            break;
          default:
            break;
        }
      }
      // The label is laid out again only when its text changed; its position is updated on every
      // build, 7 px right of the bar start and centred on the price.
      if(!Util.compare(text, priceLabel.getText())) {
        this.priceLabel.setText(text);
        priceLabel.updateLayout();
      }
      priceLabel.setPosition(toPoint(x2+7, y2-priceLabel.getHeight()/2d));
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void paintLegend(FXGraphics2D g)
  {
    ChartModel chartWindow = this.chartWindow;
    // The watermark is drawn when it is enabled and has an image, and the display setting is ALL,
    // or it is IMAGE and the chart is a trial.
    if(AppConfig.isWatermarkEnabled() && AppConfig.getWatermarkImage()!=null && (AppConfig.getWatermarkDisplay()==Enums.WatermarkDisplay.ALL || (chartWindow.isTrial() && AppConfig.getWatermarkDisplay()==Enums.WatermarkDisplay.IMAGE))) {
      Image img = AppConfig.getWatermarkImage();
      Enums.Location loc = AppConfig.getWatermarkLocation();
      if(img!=null && loc!=null) {
        Insets insets = AppConfig.getWatermarkInsets();
        int imgWidth = img.getWidth(null);
        int imgHeight = img.getHeight(null);
        Rectangle2D b = getSizeRect();
        // The default spot is top-left inside the insets; each location moves x or y, using the
        // image size to centre it or keep it off the far edge.
        double x=b.getX()+insets.left+2, y=insets.top+1;
        switch(loc) {
          case TOP_MIDDLE:
            x = b.getWidth()/2d - imgWidth/2;
            break;
          case TOP_RIGHT:
            x = b.getWidth()-imgWidth-1-insets.right;
            break;
          case BOTTOM_LEFT:
            y = b.getHeight()-imgHeight-1-insets.bottom;
            break;
          case BOTTOM_MIDDLE:
            x = b.getWidth()/2d - imgWidth/2;
            y = b.getHeight()-imgHeight-1-insets.bottom;
            break;
          case BOTTOM_RIGHT:
            x = b.getWidth()-imgWidth-1-insets.right;
            y = b.getHeight()-imgHeight-1-insets.bottom;
            break;
          case CENTER_LEFT:
            y = (b.getHeight()/2d)-(imgHeight/2);
            break;
          case CENTER:
            x = b.getWidth()/2d - imgWidth/2;
            y = b.getHeight()/2d - imgHeight/2;
            break;
          case CENTER_RIGHT:
            x = b.getWidth()-imgWidth-1-insets.right;
            y = b.getHeight()/2d - imgHeight/2;
            break;
          default:
            break;
        }
        Rectangle2D r = toRect(x, y, imgWidth, imgHeight);
        // Drawing is skipped when the clip exists and misses the image; the previous composite is
        // restored afterwards.
        if(g.getClipBounds()==null || g.getClipBounds().intersects(r)) {
          Composite old = g.getComposite();
          g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, AppConfig.getWatermarkAlpha()));
          g.drawImage(img, (int)x, (int)y, null);
          if(old != null) g.setComposite(old);
        }
      }
    }

    CGSettings settings = chartWindow.getSettings();
    if(!settings.isInstrumentLabelVisible())
      return;
    MWInstrument inst = chartWindow.getActiveInstrument();
    // The description falls back to the title, then to an empty string. It is hidden when it
    // matches the symbol ignoring case, so the same text is not shown twice.
    String desc = inst.getDescription();
    if(desc == null || desc.trim().isEmpty()) desc = inst.getTitle();
    if(desc == null) desc = ""; // $NON-NLS-1$
    desc = desc.trim();

    String symbol = Util.trim(inst.getSymbolDisplay());
    boolean hasSymbol = settings.getSymbolSetting().isEnabled() && !Util.isEmpty(symbol);
    boolean hasDescription = settings.getDescriptionSetting().isEnabled() && !Util.isEmpty(desc) && !Util.compareIgnoreCase(desc, symbol);
    // The colour is the custom colour if enabled, otherwise the theme's watermark colour, with the
    // 0..1 opacity setting scaled to 0..255.
    Color lineColor = UIUtil.withOpacity(settings.getCustomColor().isEnabled() ? settings.getCustomColor().getValue() : settings.getChartTheme().CHART_WATERMARK, (int)(settings.getOpacity()*255));

    double symbolWidth = 0, symbolHeight = 0;
    double descWidth = 0, descHeight = 0;
    app.ui3.TextLabel symbolLabel = null, descLabel = null;

    if(hasSymbol) {
      symbolLabel = ChartUtil.createLabel(symbol, settings.getSymbolSetting().getTextStyle().withColor(lineColor));
      symbolWidth = symbolLabel.getWidth();
      symbolHeight = symbolLabel.getHeight();
    }
    if(hasDescription) {
      descLabel = ChartUtil.createLabel(desc, settings.getDescriptionSetting().getTextStyle().withColor(lineColor));
      descWidth = descLabel.getWidth();
      descHeight = descLabel.getHeight();
    }

    double spacing = 2;
    double totalHeight = symbolHeight;
    // The two-line block's height includes the spacing only when there is a description; it is
    // used for vertical centring.
    if(descHeight > 0) totalHeight += descHeight + spacing;

    // The centred values set before the switch are the fallback for any position the switch does
    // not handle.
    Rectangle2D r = size;
    double symbolX = r.getX()+(r.getWidth()-symbolWidth)/2d;
    double descX = r.getX()+(r.getWidth()-descWidth)/2d;
    double symbolY = (r.getY()+(r.getHeight() - totalHeight)/2d) + symbolHeight-5;
    double descY = symbolY + descHeight+5;

    switch(settings.getLabelPosition()) {
      case TOP_LEFT:
        symbolX = 5;
        descX = 5;
        symbolY = r.getY()+5;
        descY = hasSymbol ? symbolY + symbolHeight + spacing : r.getY()+5;
        break;
      case TOP_MIDDLE:
        symbolX = r.getX()+(r.getWidth()-symbolWidth)/2d;
        descX = r.getX()+(r.getWidth()-descWidth)/2d;
        symbolY = r.getY()+5;
        descY = hasSymbol ? symbolY + symbolHeight + spacing : r.getY()+5;
        break;
      case TOP_RIGHT:
        symbolX = r.getX()+r.getWidth()-symbolWidth-5;
        descX = r.getX()+r.getWidth()-descWidth-5;
        symbolY = r.getY()+5;
        descY = hasSymbol ? symbolY + symbolHeight + spacing : r.getY()+5;
        break;
      // Bottom positions lay out upward: the description sits 5 px above the bottom edge, and the
      // symbol sits above it or takes its place.
      case BOTTOM_LEFT:
        symbolX = 5;
        descX = 5;
        descY = r.getMaxY()-descHeight-5;
        symbolY = hasDescription ? descY-symbolHeight-spacing : r.getMaxY()-symbolHeight-5;
        break;
      case BOTTOM_MIDDLE:
        symbolX = r.getX()+(r.getWidth()-symbolWidth)/2d;
        descX = r.getX()+(r.getWidth()-descWidth)/2d;
        descY = r.getMaxY()-descHeight-5;
        symbolY = hasDescription ? descY-symbolHeight-spacing : r.getMaxY()-symbolHeight-5;
        break;
      case BOTTOM_RIGHT:
        symbolX = r.getX()+r.getWidth()-symbolWidth-5;
        descX = r.getX()+r.getWidth()-descWidth-5;
        descY = r.getMaxY()-descHeight-5;
        symbolY = hasDescription ? descY-symbolHeight-spacing : r.getMaxY()-symbolHeight-5;
        break;
      case CENTER_LEFT:
        symbolX = 5;
        descX = 5;
        symbolY = r.getY()+(r.getHeight() - totalHeight)/2d;
        descY = hasSymbol ? symbolY + symbolHeight + spacing : (r.getY() + r.getHeight() - descHeight)/2d;
        break;
      case CENTER:
        symbolX = r.getX()+(r.getWidth()-symbolWidth)/2d;
        descX = r.getX()+(r.getWidth()-descWidth)/2d;
        symbolY = r.getY()+(r.getHeight() - totalHeight)/2d;
        descY = hasSymbol ? symbolY + symbolHeight + spacing : (r.getY() + r.getHeight() - descHeight)/2d;
        break;
      case CENTER_RIGHT:
        symbolX = r.getX()+r.getWidth()-symbolWidth-5;
        descX = r.getX()+r.getWidth()-descWidth-5;
        symbolY = r.getY()+(r.getHeight() - totalHeight)/2d;
        descY = hasSymbol ? symbolY + symbolHeight + spacing : (r.getY() + r.getHeight() - descHeight)/2d;
        break;
      default:
        break;
    }

    if(symbolLabel!=null) symbolLabel.draw(g, symbolX, symbolY);
    if(descLabel!=null) descLabel.draw(g, descX, descY);
  }

  /** {@inheritDoc} */
  @Override
  protected void paintCrosshair(FXGraphics2D g)
  {
    super.paintCrosshair(g);
    ChartContext ctx = getChartController().getChartContext();
    if(ctx != null && ctx.getChartLink()!=null) {
      double x = 5, y = 5;
      double size = 20;
      Enums.ChartLink link = ctx.getChartLink();
      // The ALL link icon is drawn at 18 px in a colour that contrasts with the theme; other link
      // icons are drawn at 20 px in their own colours.
      if(ctx.getChartLink() == Enums.ChartLink.ALL)
        link.getFXIcon().draw(g, x, y, 18, UIUtil.contrastColor(UIUtil.themeColor(chartWindow.getChartTheme().isDark())));
      else
        link.getFXIcon().draw(g, x, y, size);
    }
    double y2 = 8;
    if(isLegendVisible())
      y2 += legend.getBounds().getMaxY();
    // The cross-trade notice is drawn in a shaded rounded box just below the legend.
    if(hasCrossTrade()) {
      boolean dark = chartWindow.getChartTheme().isDark();
      g.setColor(shadeColor(dark ? 60 : 240));
      g.fill(toRoundedRect(4, y2-2, crossTradeText.getWidth()+4, crossTradeText.getHeight()+4));
      crossTradeText.draw(g, 6, y2, dark ? Colors.white : shadeColor(80), null);
      y2+=(crossTradeText.getHeight()+8);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onBarUpdate(Bar2 bar, Ticker ticker)
  {
    super.onBarUpdate(bar, ticker);
    // Under autoscale, a bar whose renko high or low leaves the scale forces a full recalculation
    // and re-initialisation.
    if(chartWindow.isAutoScale() && (bar.getRenkoHigh() > priceScale.getMaxValue() || bar.getRenkoLow() < priceScale.getMinValue())) {
      needsRecalc();
      onInit();
    }
    else {
      // Otherwise line types mark the range dirty so their paths are rebuilt, while bar types mark
      // only the last item dirty, and only when its previous-bar reference is this bar's source
      // bar.
      if(chartWindow.getBarType().isLine()) {
        rangeDirty = true;
      }
      else {
        // For discrete bars only the last bar needs to be repainted
        BarPainter last = (BarPainter)Util.last(barItems);
        if(last!=null && last.getPreviousBar()==bar.getSourceBar())
          last.setDirty(true);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onEvent(DataUpdate update)
  {
    boolean hasBars = !timeAxis.getBars().isEmpty();
    List<Drawable> allFigures = getVisibleFigures();
    // Each visible figure sees the update first.
    for(Drawable figure : allFigures)
      figure.onEvent(update);

    // Before any bar exists, a fixed scale is centred on the mid or last price, or on the close of
    // the update's last bar. Example: close 100, 50 visible bars (the default when unset) and
    // interval 0.25 give a span of 12.5, so 93.75 to 106.25.
    if(!hasBars && !chartWindow.isAutoScale()) {
      ChartAxis scale = this.priceScale;
      float midOrLast = chartWindow.getTicker().getMidOrLast();
      if(!Util.isEmpty(update.getBars()))
        midOrLast = ((Bar2)update.getBars().getLast()).getClose();

      if(midOrLast!=0 && !chartWindow.isScaleFromDOM()) {
        double barCount = chartWindow.getSettings().getVisibleBarCount();
        if(barCount<=0) barCount=50;
        double range = barCount * scale.getInterval();
        scale.setRange(midOrLast - range/2, midOrLast + range/2);
        chartWindow.getChart().syncPosition();
      }
    }
    else if(chartWindow.isAutoScale() || update.getOperation() != Enums.DataOp.VISIBLE_RANGE) {
      needsRecalc();
      chartWindow.getChart().syncPosition();
    }
    // New data means new paths, and the position-based indicator values may have changed as well.
    pathsDirty = true;
    applyPositionValues();
  }

  /** {@inheritDoc} */
  @Override
  public void onReset()
  {
    List<Drawable> allFigures = getVisibleFigures();
    // Each visible figure has its state reset and is marked dirty.
    for(Drawable figure : allFigures) {
      figure.resetState();
      figure.setDirty(true);
    }

    if(chartWindow.isAutoScale()) {
      needsRecalc();
      chartWindow.getChart().syncPosition();
    }
    else {
      ChartAxis scale = this.priceScale;
      float midOrLast = chartWindow.getTicker().getMidOrLast();
      List bars = timeAxis.getBars();
      if(!Util.isEmpty(bars))
        midOrLast = ((Bar2)bars.getLast()).getClose();

      // A fixed scale is re-centred on the last close only when the time axis is at its end and
      // the scale does not follow the DOM, so a chart scrolled into history keeps its range.
      if(midOrLast!=0 && !chartWindow.isScaleFromDOM() && timeAxis.isAtEnd()) {
        double barCount = chartWindow.getSettings().getVisibleBarCount();
        if(barCount<=0) barCount=50;
        double range = barCount * scale.getInterval();
        scale.setRange(midOrLast - range/2, midOrLast + range/2);
        chartWindow.getChart().syncPosition();
      }
      isChartLinkedReady();
    }

    pathsDirty = true;
    applyPositionValues();
  }

  // Fits the price range to the visible bars (and anchorable studies/figures).
  boolean fitPriceRange()
  {
    ChartAxis scale = getPriceScale();
    List bars = timeAxis.getBars();
    // With no bars, the scale comes from the ticker: the day's high and low if both are set and
    // more than 20 intervals apart, otherwise the mid ±100 intervals, otherwise 0 to 100
    // intervals.
    if(bars.isEmpty()) {
      Ticker ticker = chartWindow.getTicker();
      double interval = priceScale.getInterval();
      float mid = ticker.getMidOrLast();
      float high = ticker.getHigh();
      float low = ticker.getLow();
      if(high != 0 && low != 0 && high - low > 20*interval) {
        boolean changed  = scale.setRange(ticker.round((double)low), ticker.round((double)high));
        if(changed) rangeDirty = true;
        return changed;

      }
      if(mid != 0)
        return scale.setRange(mid - 100 * interval, mid + 100 * interval);
      else {
        if(scale.setRange(0, 100 * interval)) {
          rangeDirty=true;
          return true;
        }
        return false;
      }
    }
    // The range spans the renko high and low of the bars from the start index through the selected
    // index (clamped).
    double min=Double.MAX_VALUE, max=-Double.MAX_VALUE;
    int endIndex = timeAxis.getSelectedIndex();
    if(endIndex>=bars.size()) endIndex=bars.size()-1;
    for(int i=Math.max(timeAxis.getStartIndex(), 0);i<=endIndex;i++) {
      Bar2 bar = (Bar2)bars.get(i);
      if(bar.getRenkoHigh()>max) max=bar.getRenkoHigh();
      if(bar.getRenkoLow()<min) min=bar.getRenkoLow();
    }

    // Autoscale with a log scale uses the bars alone.
    if(chartWindow.isAutoScale() && chartWindow.getSettings().isLogScale()) {
      if(scale.setRange(min, max)) {
        rangeDirty=true;
        return true;
      }
      return false;
    }

    TimeAxis timeAxis2 = getTimeAxis();
    Rectangle2D bounds = getSizeRect();
    // Studies and figures report their low and high between the times at the left and right edges
    // of the graph.
    long from = timeAxis2.xToTimeExact(bounds.getX()), to = timeAxis2.xToTimeExact(bounds.getMaxX());
    for(StudyWrapper2 study : (List<StudyWrapper2>)this.studies.getStudies()) {
      // Anchorable studies that are in view can widen the range.
      if(study.isAnchorable() && study.isInView()) {
        Double bottom = study.getBoundaryAt(from, to);
        if(bottom!=null && bottom < min) min = bottom;
        Double top = study.getPriceAt(from, to);
        if(top!=null && top > max) max = top;
      }
    }
    
    // Under autoscale, anchorable chart figures can widen it too. The range is set only when at
    // least one value was found; otherwise nothing changes and false is returned.
    if (chartWindow.isAutoScale() && !chartWindow.getSettings().isLogScale()) {
        List<Drawable> allFigures = getAllFigures();
        for(Drawable fig : allFigures)
          if(fig instanceof ChartFigure && ((ChartFigure)fig).isAnchorable()) {
            ChartFigure figure = (ChartFigure)fig;
            Double bottom = figure.getBoundaryAt(from, to);
            if(bottom!=null && bottom < min) min = bottom;
            Double top = figure.getPriceAt(from, to);
            if(top!=null && top > max) max = top;
          }
        if(min != Double.MAX_VALUE && max != -Double.MAX_VALUE) {
          if(scale.setRange(min, max)) {
            rangeDirty=true;
            return true;
          }
          return false;
        }
        return false;
    }

    if(scale.setRange(min, max)) {
      rangeDirty=true;
      return true;
    }
    return false;
  }

  @Override
  protected void onPaintFinishedHook()
  {
    // Skipped while the scale is linked to the DOM, since the DOM sets the range then.
    if(isChartLinked()) return;
    ChartAxis scale = this.priceScale;
    // Resets both paddings to 10, refits, and saves the range in min ticks and the paddings to the
    // settings so they persist.
    scale.setTopPadding(10);
    scale.setBottomPadding(10);
    fitPriceRange();
    CGSettings settings = chartWindow.getSettings();
    settings.setFixedTicks(Math.round(scale.getRange() / chartWindow.getActiveInstrument().getMinTick()));
    settings.setTopPadding(10);
    settings.setBottomPadding(10);
    applyChartLink();
    onInit();
    updateFigureSets();
  }

  /** {@inheritDoc} */
  @Override
  public boolean needsRecalc()
  {
    if(isChartLinked()) return false;
    ChartAxis scale = this.priceScale;
    // The axis length follows the graph height before any range is computed.
    scale.setAxisLength(bounds.getHeight());
    double interval = scale.getInterval();

    if(chartWindow.isAutoScale()) {
      if(fitPriceRange()) {
        // After an autoscale fit, the range is stored as a count of min ticks for price-range
        // scaling to reuse.
        chartWindow.getSettings().setFixedTicks(Math.round(scale.getRange() / chartWindow.getActiveInstrument().getMinTick()));
        onInit();
        return true;
      }
      return false;
    }

    if(chartWindow.isPriceRangeScale()) {
      // The visible bar count setting acts as the number of scale intervals to show. With no count
      // set, the range is fitted and its interval count saved; if it already matches, nothing
      // changes.
      double barCount = chartWindow.getSettings().getVisibleBarCount();
      if(barCount<=0) {
        boolean changed = fitPriceRange();
        chartWindow.getSettings().setFixedTicks(scale.getRange()/interval);
        return changed;
      }
      else if(Math.round(barCount) == Math.round(scale.getRange()/interval)) {
        return false;
      }
      // Otherwise we auto-adjust the scale to keep the same range (set using the fixed ticks).
      float midOrLast = timeAxis.getBars().isEmpty() ? chartWindow.getTicker().getMidOrLast() : timeAxis.getBars().getLast().getClose();
      if (midOrLast!=0) {
        double range = barCount * interval;
        double topValue = scale.roundToInterval(midOrLast + range/2);
        double bottomValue = scale.roundToInterval(topValue-range);
        rangeDirty = true;
        return scale.setRange(bottomValue, topValue);
      }
      return false;
    }
    else if(chartWindow.isSquareScale())
      return adjustFixedRange();
    return false;
  }

  /**
   * Adjust fixed range.
   *
   * @return true, if adjust fixed range
   */
  public boolean adjustFixedRange()
  {
    if(!chartWindow.isSquareScale()) return false;
    ChartAxis scale = this.priceScale;
    CGSettings settings = chartWindow.getSettings();
    double fixedRange = settings.getFixedRange();
    // If the fixed range has not yet been set then this is our first render, so compute it now.
    if(fixedRange <= 0) {
      boolean changed = fitPriceRange( );
      settings.setFixedRange(scale.getRange() * chartWindow.getBarCount() / scale.getAxisLength() / scale.getInterval());
      settings.setFixedTicks(Math.round(scale.getRange() / chartWindow.getActiveInstrument().getMinTick()));
      return changed;
    }
    else {
      // Later renders rebuild the span from the height: fixed range 2, scale factor 1 and 100 bars
      // give 0.02 intervals per pixel; a 500 px height gives 10 intervals, or 2.5 with interval
      // 0.25. The span grows with height and shrinks as more bars are shown.
      double inc = fixedRange/settings.getScaleFactor()/chartWindow.getBarCount();
      double newRange = size.getHeight() * inc * scale.getInterval();
      // An unchanged span returns false; otherwise it is re-centred on the scale's rounded centre.
      if(newRange == scale.getRange()) return false;
      double center = scale.getRoundedCenter();
      scale.setRange(center - newRange/2, center + newRange/2);
      settings.setFixedTicks(scale.getRange() / scale.getInterval());
      rangeDirty = true;
      return true;
    }
  }

  /**
   * Mark the paths of this graph dirty so that they get rebuilt on next render.
   */
  public void markDirtyFlag()
  {
    this.pathsDirty = true;
  }

  /** {@inheritDoc} */
  @Override
  public void onInit()
  {
    super.onInit();
    rangeDirty = true;
  }

  @Override
  protected void onPositionChanged()
  {
    ChartContext ctx = getChartController().getChartContext();
    // The chart-link icon is drawn at x 5 with size 20, so while a link is set the legend moves
    // right to 28 to clear it.
    if(ctx != null && ctx.getChartLink() != null)
      legend.setPosition(toPoint(28, 8));
    else
      legend.setPosition(toPoint(5, 8));
    legend.updateLayout();
    rangeDirty = true;

    double y = 8;
    if(isLegendVisible())
      y += legend.getBounds().getMaxY();
    if(hasCrossTrade()) y+=(crossTradeText.getHeight()+8);
    // The secondary-model markers are rebuilt, stacked below the legend and the cross-trade
    // notice, and added as figures only when labels are shown.
    removeFiguresOfType(RemovableMarker.class);
    ArrayList markers = new ArrayList();
    for(AnalysisModel sub : (List<AnalysisModel>)getChartController().getSecondaryModels()) {
      RemovableMarker comp = new RemovableMarker(this, sub, this);
      comp.anchor = toPoint(6, y);
      markers.add(comp);
      comp.updateLayout();
      y += comp.getHeight()+8;
    }
    this.legendItems = markers;

    if(isShowLabels())
      for(RemovableMarker marker : (ArrayList<RemovableMarker>)markers)
        addFigures(marker);

    super.onPositionChanged();

    // The corner labels are laid out before the info panel is placed, because the panel avoids a
    // bottom-right label.
    layoutMarkers();

    Rectangle2D infoBounds = infoPanel.getBounds();
    // The info panel sits 15 px in from the bottom-right corner, raised above the last
    // bottom-right chart label in the list, which is the first one met in reverse order.
    double y2 = size.getHeight()-infoBounds.getHeight()-15;
    for(ChartLabelItem marker : (List<ChartLabelItem>)orderMarkers.reversed()) {
      if(marker.getSettings().getPosition()==Position.BOTTOM_RIGHT) {
        y2 -= (marker.getHeight()+4);
        break;
      }
    }
    Point2D pt = toPoint(size.getWidth()-infoBounds.getWidth()-15, y2);
    infoPanel.setLocation(pt);
    boolean visible = infoPanel.isVisible();
    // A repaint is requested only when the panel's visibility actually flips.
    infoPanel.setVisible(!timeAxis.isAtEnd() && !timeAxis.getBars().isEmpty());
    if(visible != infoPanel.isVisible())
      repaint();
  }

  /**
   * Calculates the space on the y axis needed for the highest and lowest bars in the view.
   *
   * @param theGroup the group of bars
   *
   * @return the axis width for the current high-low range
   */
  public double calcRangeHighLow(List theGroup, int startIndex, int endIndex)
  {
    // An empty group keeps the current axis width.
    if(theGroup.isEmpty())
      return priceScale.getAxisWidth();

    double min=Double.MAX_VALUE, max=-Double.MAX_VALUE;
    // Indexes are clamped to the group. If no bar is scanned, the width is computed for 0 to 100
    // intervals instead.
    if(startIndex<0) startIndex=0;
    if(endIndex>=theGroup.size()) endIndex=theGroup.size()-1;
    for(int i=startIndex;i<=endIndex;i++) {
      Bar2 bar = (Bar2)theGroup.get(i);
      if(bar.getHigh()>max) max=bar.getHigh();
      if(bar.getLow()<min) min=bar.getLow();
    }
    if(min == Double.MAX_VALUE || max == -Double.MAX_VALUE) {
      min = 0;
      max = 100 * priceScale.getInterval();
    }
    return priceScale.computeAxisWidth(min, max);
  }

  public BarPainter getBarAt(long time) {
    if(barItems.isEmpty()) return null;
    // indexOfTime maps the time to an item index; an index outside the list gives null.
    int idx = indexOfTime(time);
    if(idx >= 0 && idx < barItems.size())
      return (BarPainter)barItems.get(idx);
    return null;
  }

  public List<BarPainter> getBarItems()
  {
    return barItems;
  }

  public List getBarsBetween(long from, long to)
  {
    if(barItems.isEmpty()) return Collections.emptyList();
    int first = indexOfTime(from);
    int last = indexOfTime(to);
    // If both ends miss the items, the list is empty; a missing start clamps to the first item and
    // a missing or too-large end to the last.
    if(first < 0 && last < 0) return Collections.emptyList();
    if(first < 0) first = 0;
    if(last < 0 || last >= barItems.size()) last = barItems.size()-1;
    ArrayList list = new ArrayList();
    for(int i=first; i<=last; i++) {
      list.add(barItems.get(i));
    }
    return list;
  }

  private int indexOfTime(long time)
  {
    // Gives the index of the item whose bar contains the time, or -1 when the time lies outside
    // the items or in a gap between bars.
    int idx = binarySearchBar(barItems, time);
    if(idx >= 0) return idx;
    if(idx == -1) return -1; // we're outside of the range of the graph
    // estimate the index from the bar duration
    idx = -idx-2;
    BarPainter bar = (BarPainter)barItems.get(idx);
    if(time > bar.getBar().getEndTime())
      return idx+1;
    long range = bar.getBar().getEndTime() - bar.getBar().getStartTime();
    if(range <= 0) return idx;
    return (int)(idx + (time - bar.getBar().getStartTime())/range);
  }

  private static int binarySearchBar(List list, long key)
  {
    // -1 for an empty list, or for a key before the first bar's start or after the last bar's end;
    // otherwise the range search decides.
    if(Util.isEmpty(list)) return -1;
    BarPainter first = (BarPainter)list.get(0);
    BarPainter last = (BarPainter)list.get(list.size()-1);
    if(key < first.getBar().getStartTime()) return -1;
    if(key > last.getBar().getEndTime()) return -1;
    return binarySearchRange(list, key, 0, list.size()-1);
  }

  private static int binarySearchRange(List list, long key, int min, int max)
  {
    // Requires items sorted by start time. Both ends of the range are tested, then the middle, and
    // the search recurses into the half that holds the key. When the ends are adjacent and neither
    // contains the key, the key is in a gap and -1 is returned.
    BarPainter bar = (BarPainter)list.get(min);

    if(bar.getBar().contains(key))
      return min;

    bar = (BarPainter)list.get(max);

    if(bar.getBar().contains(key))
      return max;

    if(max - min <= 1) return -1;
    int mid = ((max - min)/2) + min;
    if(mid >= list.size()) mid = list.size()-1;
    bar = (BarPainter)list.get(mid);
    if(bar.getBar().contains(key))
      return mid;

    if(key < bar.getBar().getStartTime())
      return binarySearchRange(list, key, min, mid);

    return binarySearchRange(list, key, mid, max);
  }

  /**
   * Gets a list of the bars contained in the specified bounding rectangle.
   *
   * @param r the bounding rectangle
   *
   * @return the bars in
   */
  public List getBarsIn(Rectangle2D r)
  {
    ArrayList rows = new ArrayList();
    for(BarPainter row : (List<BarPainter>)barItems) {
      if(row.getBounds().intersects(r)) {
        rows.add(row);
      }
    }
    return rows;
  }

  /**
   * Gets the bars that start in the specified time range, both ends included.
   */
  public List getBars(long startTime, long endTime)
  {
    ArrayList rows = new ArrayList();
    for(BarPainter row : (List<BarPainter>)barItems) {
      long time = row.getBar().getStartTime();
      if(time >= startTime && time <= endTime) {
        rows.add(row);
      }
    }
    return rows;
  }

  /** The price axis holds the price labels (tags) of this graph. */
  public ChartAxis getLabelRegistry() { return priceScale; }

  public CompositeGraph getCompositeGraph() { return getChartController(); }

  public ChartContext getChartContext() { return getChartInfo(); }

  /** The items drawn on this graph (order lines among them). */
  public List<Drawable> getItems() { return getBackFigures(); }

  /**
   * An item of this graph changed: the graph is laid out again on the next paint.
   */
  public void refreshItem(Drawable item)
  {
    // Only items among the back figures cause a relayout.
    if(getBackFigures().contains(item)) markDirty();
  }

  /** The window that shows this graph, null while it is not shown. */
  public Window getWindow()
  {
    Node canvas = getChartController().getCanvas();
    // null when there is no canvas or it is not in a scene.
    return canvas == null || canvas.getScene() == null ? null : canvas.getScene().getWindow();
  }

  /** Legend positions are plot coordinates: this is how far the plot lies below the top of the canvas. */
  public double getPriceGraphOffset() { return getSize().getY(); }

  /**
   * Call this when the markers are enabled/disabled or the size changes
   */
  public void rebuildOrderMarkers()
  {
    // remove all existing markers
    for(Drawable fig : (List<Drawable>)figureSet.getItems()) {
      if(fig instanceof ChartLabelItem) {
        figureSet.remove(fig);
        fig.destroy();
      }
    }
    orderMarkers.clear();

    // One marker is created for each configured chart label that supports the active instrument;
    // each is added both to the figure set and to orderMarkers.
    for(app.chart.bars.ChartLabelItem item : (List<app.chart.bars.ChartLabelItem>)chartWindow.getSettings().getChartLabels()) {
      if(!item.supports(chartWindow.getActiveInstrument())) continue;
      ChartLabelItem marker = new ChartLabelItem(item, this);
      figureSet.add(marker);
      orderMarkers.add(marker);
    }
    layoutMarkers();
    repaint();
  }

  /**
   * Handle a mouse click on the label.
   */
  public boolean handleLabelClick(Point2D pt)
  {
    // Clicks outside the legend are not handled. Within it, the leftmost width of the symbol text
    // opens the instrument editor and the rightmost width of the bar size text opens the chart
    // editor, each placed at the legend anchor on screen.
    if(!legend.hitTest(pt)) return false;
    ChartDefaultSettings settings = AppConfig.getChartDefaults();
    if(settings.isShowSymbol()) {
      String text = getLabelText();
      if(!Util.isEmpty(text)) {
        int width = UIUtil.textWidth(text, legend.getLayout().getFont());
        if(pt.getX() < legend.getBounds().getX() + width) {
          Point2D pos = legend.getLeftAnchor();
          // Legend coordinates are plot-relative, so the plot offset is added before converting to
          // screen coordinates.
          new InstrumentPopupEditor(this).show(getChartController().getCanvas().localToScreen(pos.getX(), pos.getY() + getPriceGraphOffset()));
          return true;
        }
      }
    }
    if(settings.isShowBarSize()) {
      int width = UIUtil.textWidth("" + chartWindow.getBarSize(), legend.getLayout().getFont()); // $NON-NLS-1$
      if(pt.getX() > legend.getBounds().getMaxX() - width) {
        Point2D pos = legend.getRightAnchor();
        new ChartPopupEditor(this).show(getChartController().getCanvas().localToScreen(pos.getX() - width, pos.getY() + getPriceGraphOffset()));
        return true;
      }
    }
    return false;
  }

  String getLabelText()
  {
    MWInstrument inst = chartWindow.getActiveInstrument();
    String name = ""; // $NON-NLS-1$
    ChartDefaultSettings settings = AppConfig.getChartDefaults();

    if(inst == null) return ""; // $NON-NLS-1$

    // The chart symbol setting chooses the base text; combined modes join symbol and description
    // or title with " - " only when the second part is not empty.
    switch(settings.getChartSymbol()) {
      case NONE:
        name = ""; // $NON-NLS-1$
        break;
      case SYMBOL_DESC:
        name = inst.getSymbolDisplay();
        if(!Util.isEmpty(inst.getDescription()))
          name += (" - " + inst.getDescription()); // $NON-NLS-1$
        break;
      case SYMBOL_TITLE:
        name = inst.getSymbolDisplay();
        if(!Util.isEmpty(inst.getTitle()))
          name += (" - " + inst.getTitle()); // $NON-NLS-1$
        break;
      case SYMBOL:
        name = inst.getSymbolDisplay();
        break;
      case TITLE:
        name = inst.getTitle();
        break;
      case DESC:
        name = inst.getDescription();
        break;
      default:
        name = inst.getSymbolDisplay();
        break;
    }

    boolean showExchange = settings.isShowExchange();
    // The exchange is also appended when several instruments share the symbol, so that they can be
    // told apart.
    if(!showExchange && MWInstrument.hasMultiple(inst.getSymbol()))
      showExchange = true;

    if(showExchange && !Util.isEmpty(inst.getExchange())) {
      name = name + ":" + inst.getExchange(); // $NON-NLS-1$
      // For IB instruments with more than one instrument on the same exchange, a non-USD currency
      // is added after "|", as in SYM:EXCH|CUR.
      if(inst.isIB() && MWInstrument.hasMultiple(inst.getSymbol())) {
        int count = 0;
        for(MWInstrument other : MWInstrument.getAll(inst.getSymbol())) {
          if(Util.compare(other.getExchange(), inst.getExchange())) count++;
        }
        if(count > 1 && !Util.compare(inst.getCurrency(), "USD")) // $NON-NLS-1$
          name = name + "|" + inst.getCurrency(); // $NON-NLS-1$
      }
    }

    return name;
  }

  public String getTitleText()
  {
    ChartModel cw = getChartWindow();
    if(cw==null) return ""; // $NON-NLS-1$
    MWInstrument inst = chartWindow.getActiveInstrument();
    CGSettings settings = chartWindow.getSettings();

    String title = "";
    ChartDefaultSettings defaults = AppConfig.getChartDefaults();

    // The title is made of the label text, the bar input in parentheses for bar types that need
    // one, a continuous tag for rolled futures, the analysis name, and finally " - " plus the
    // custom title when the bar size is shown.
    if(inst!=null && defaults.isShowSymbol()) {
      title += getLabelText();
      Enums.BarType barType = cw.getBarType();
      if(barType != null && barType.requiresInput()) {
        title += (" (" + settings.getBarInput() + ")"); // $NON-NLS-1$ // $NON-NLS-2$
      }
    }
    if(inst != null && defaults.isShowContLabel() && inst.isFuture() && inst.getRollMethod(cw.getRollSettingsOverride())!=Enums.RollMethod.NONE)
      title += (" ("+localize("LBL_CONTINUOUS")+")");
    if(defaults.isShowAnalysisName() && hasAnalysis()!=null) {
      Analysis analysis = getChartController().getModel().getAnalysis();
      // The analysis name is added when it is not empty and the analysis is not primary, or when
      // the hide-primary-name option is set.
      if(!Util.isEmpty(analysis.getName()) && (!analysis.isPrimary() || AppConfig.getChartDefaults().isHidePrimaryName())) {
        title += " (" + analysis.getName() + ")"; // $NON-NLS-1$ // $NON-NLS-2$
      }
    }
    if(defaults.isShowBarSize()) {
      if(!Util.isEmpty(title)) title+=( " - "); // $NON-NLS-1$
      title+=(settings.getCustomTitle());
    }
    return title;
  }

  @Override
  protected boolean isAlertForChart(Alert any)
  {
    // Beyond what the superclass accepts, a global alert for a related instrument is shown if its
    // replay flag matches the chart's.
    if(super.isAlertForChart(any)) return true;
    if(!MWInstrument.isRelated(any.getInstrument(), chartWindow.getActiveInstrument())) return false;
    if(any.isReplay() != isReplay()) return false;
    return any.isGlobal();
  }

  @Override
  protected boolean isHistoryForChart(AlertHistory history)
  {
    // Histories for unrelated instruments are rejected before the superclass is asked; otherwise a
    // history with graph id 0 and a matching replay flag is accepted.
    if(!MWInstrument.isRelated(history.getInstrument(), chartWindow.getActiveInstrument())) return false;
    if(super.isHistoryForChart(history)) return true;
    if(history.isReplay() != isReplay()) return false;
    return history.getGraphId() == 0;
  }

  private void layoutMarkers()
  {
    Rectangle2D r = size;

    // Top-left labels flow rightward from after the legend, the cross-trade notice or the visible
    // side bar, each advancing by its text offset.
    double topLeftX = 6;
    if(isLegendVisible()) {
      topLeftX = legend.getBounds().getMaxX()+6;
    }
    else if(hasCrossTrade()) {
      topLeftX = crossTradeText.getWidth()+16;
    }
    if(sideBar.isVisible()) topLeftX = sideBar.getBounds().getMaxX()+5;
    double y1 = 5;
    for(ChartLabelItem marker : (List<ChartLabelItem>)orderMarkers) {
      if(marker.getSettings().getPosition()!=Position.TOP_LEFT) continue;
      marker.setLocation(toPoint(topLeftX, y1));
      marker.updateLayout();
      topLeftX+=marker.getTextOffset();
    }
    double bottomLeftX = r.getX()+2;
    double bottomLeftY = r.getHeight()-7;
    CompositeGraph container = chartWindow.getChart();
    List graphs = container.getGraphs();
    // Bottom-left labels are raised above the status label when this is the last graph in the
    // container.
    if(!Util.isEmpty(graphs) && graphs.getLast()==this) bottomLeftY-=(container.getStatusLabel().getHeight()+2);
    for(ChartLabelItem marker : (List<ChartLabelItem>)orderMarkers) {
      if(marker.getSettings().getPosition()!=Position.BOTTOM_LEFT) continue;
      marker.updateLayout();
      marker.setLocation(toPoint(bottomLeftX, bottomLeftY - marker.getHeight()));
      bottomLeftX += marker.getTextOffset();
    }
    double topRightX = r.getMaxX()-2;
    double topRightY = 5;
    // Right-side groups are walked in reverse and move leftward, so labels still read in list
    // order from left to right.
    for(ChartLabelItem marker : (List<ChartLabelItem>)orderMarkers.reversed()) {
      if(marker.getSettings().getPosition()!=Position.TOP_RIGHT) continue;
      marker.updateLayout();
      topRightX -= marker.getTextOffset();
      marker.setLocation(toPoint(topRightX, topRightY));
    }
    double bottomRightX = r.getMaxX()-2;
    double bottomRightY = r.getHeight()-7;
    for(ChartLabelItem marker : (List<ChartLabelItem>)orderMarkers.reversed()) {
      if(marker.getSettings().getPosition()!=Position.BOTTOM_RIGHT) continue;
      marker.updateLayout();
      bottomRightX -= marker.getTextOffset();
      marker.setLocation(toPoint(bottomRightX, bottomRightY-marker.getHeight()));
    }
  }

  @Override
  protected void paintAbove(FXGraphics2D g)
  {
    ChartModel cw = getChartWindow();
    // Nothing is drawn when the overlay is hidden or the option is off.
    if(cw == null || cw.getSettings().isOverlayHidden()) return;
    ChartDefaultSettings settings = AppConfig.getChartDefaults();
    if(!settings.isCrEnabled()) return;
    String text = getFormattedTitle();
    FontSetting fs = settings.getCrFont();
    g.setFont(fs.getFont());
    FontMetrics fm = g.getFontMetrics();
    int w = (int)fs.textWidth(text);
    int h = fm.getAscent();
    Color color = fs.getColor();
    if(color==null)
      color = AppSettings.getWindowTheme().getTextColor();
    // plain black or white text follows the theme
    if(color.equals(ColorConstants.BLACK) || color.equals(ColorConstants.WHITE))
      color = chartWindow.getChartTheme().isDark() ? ColorConstants.WHITE : ColorConstants.BLACK;
    g.setColor(color);
    Rectangle2D r = getSizeRect();
    double top = settings.getCrTop()+1;
    double bottom = r.getHeight()-fm.getAscent()-1-settings.getCrBottom();
    double left = settings.getCrLeft();
    double right = r.getWidth() - w - 3 - settings.getCrRight();
    double midx = r.getWidth()/2-w/2;
    double midy = r.getHeight()/2-h/2;
    double x = left;
    double y = top;
    
    switch(settings.getCrLocation()) {
      case TOP_LEFT:
        // Top-left text moves below the legend when the legend has text.
        if(!Util.isEmpty(legend.getText()))
          y += legend.getHeight() + 5;
        break;
      case TOP_MIDDLE:
        x = midx;
        break;
      case TOP_RIGHT:
        x = right;
        break;
      case BOTTOM_LEFT:
        y = bottom;
        // Bottom-left text is kept at least the ascent plus 32 px above the bottom.
        if(y>r.getHeight()-fm.getAscent()-32) y=r.getMaxY()-fm.getAscent()-32;
        break;
      case BOTTOM_MIDDLE:
        x = midx;
        y = bottom;
        break;
      case BOTTOM_RIGHT:
        x = right;
        y = bottom;
        break;
      case CENTER_LEFT:
        y = midy;
        break;
      case CENTER:
        x = midx;
        y = midy;
        break;
      case CENTER_RIGHT:
        x = right;
        y = midy;
        break;
    }
    // y is the top of the text, so the ascent is added to reach the baseline.
    g.drawString(text, x, y+h);
  }

  /**
   * The analysis the chart shows, or null when it has none.
   */
  Analysis hasAnalysis()
  {
    AnalysisModel model = getChartController().getModel();
    return model == null ? null : model.getAnalysis();
  }

  private String getFormattedTitle()
  {
    long PERIOD = 1000*60*60;
    // The formatted text is reused for an hour, so the date placeholders refresh at most hourly
    // unless the cache is cleared.
    if(cachedTitle != null && (System.currentTimeMillis() - cachedTitleTime < PERIOD))
        return cachedTitle;
    ChartModel cw = getChartWindow();
    String format = AppConfig.getChartDefaults().getCrText();
    Calendar cal = Util.getCalendar(cw.getTimeZone());
    Date time = new Date(ServiceManager.getServerTime());
    // Date placeholders are filled from the server time in the chart's time zone.
    cachedTitle = Util.replace(Util.replace(Util.replace(Util.replace(format, "[YYYY]", ""+Util.getYear(cal, time)), "[DD]", ""+Util.getDayOfMonth(cal, time)), "[MMM]", ""+Util.getMonthAsString(cal, time)), "[MM]", ""+(Util.getMonth(cal, time)+1)); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$
    cachedTitleTime = System.currentTimeMillis();
    return cachedTitle;
  }

  private void onChartLinkChanged(ObservableValue prop, Enums.ChartLink old, Enums.ChartLink newv)
  {
    // Sets dirty2 and relays out; onPositionChanged then moves the legend to suit whether a link
    // icon is shown.
    this.dirty2 = true;
    onSizeChanged();
  }
}
