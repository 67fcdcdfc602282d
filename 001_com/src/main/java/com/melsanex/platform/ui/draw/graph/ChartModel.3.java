package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigOptionListener;
import com.melsanex.platform.common.Enums$DataMode;
import com.melsanex.platform.common.Enums$PercentChangeBar;
import com.melsanex.platform.common.Enums$Scaling;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.console.dock.DockManager;
import com.melsanex.platform.ui.draw.graph.Components.ComponentHandler;
import com.melsanex.platform.ui.draw.graph.Containers.ChartContainer;
import com.melsanex.platform.ui.draw.graph.Drawing.DrawingRef;
import com.melsanex.platform.ui.draw.graph.Drawing.GraphModelListener;
import com.melsanex.platform.ui.draw.graph.Drawing.SingleGraphModel;
import com.melsanex.platform.ui.draw.graph.History.BarCloseListener;
import com.melsanex.platform.ui.draw.graph.History.BarFeed;
import com.melsanex.platform.ui.draw.graph.History.Tick;
import com.melsanex.platform.ui.draw.graph.History.TickerManager;
import com.melsanex.platform.ui.draw.graph.Items.Figure2;
import com.melsanex.platform.ui.draw.graph.Items.GraphItem;
import com.melsanex.platform.ui.draw.graph.Mapping.CoordinateMapper;
import com.melsanex.platform.ui.draw.graph.Study.DataRequest;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.MouseToolHost;
import com.melsanex.platform.ui.util.UiOwner;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.animation.AnimationTimer;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.layout.StackPane;

/**
 * View model of a chart: holds its graphs, the drawing selection and its listeners, and saves its settings.
 */
public class ChartModel implements CoordinateMapper, BarCloseListener, GraphModelListener, QueryProperty, ServiceListener, MenuComponent
{
  private static final double MARGIN = 5;
  private static final double WIDE_MARGIN = 10;

  ChartContext chart;
  private ActiveRequestList graphs = new ActiveRequestList();

  private ActiveRequestList deferredTasks = new ActiveRequestList();
  private ChartPanel mainPane;

  TimeAxis timeAxis;
  private Dimensions viewSize = new Dimensions(0, 0);
  private BarFeed dataModel;
  // Internal status properties
  private boolean busy = false;
  private boolean destroyed = false;
  private boolean loaded = false;
  private List alertsCache;
  private boolean updating = false;
  private boolean enabled = true;

  private double baseScale = 0;
  private double barSpacing = 0;
  private DrawingRef dataProvider;
  private List<DrawingRef> secondaryModels = new ArrayList<>();

  private ObjectProperty<List> graphsProperty = new SimpleObjectProperty<>(Collections.emptyList());
  private BooleanProperty enabledProperty = new SimpleBooleanProperty(false);
  private BaseGraph selectedGraph, focusedGraph;
  private OverlayPanel overlay;
  private StudySelection dataProvider2;
  private DataHandler dataHandler;
  private boolean fromJsonPending = false;
  private boolean dirty = false;
  boolean active = false;
  private int selectedStudyId = -1;
  private BarSize barSize;

  private ActiveRequestList eventQueue = new ActiveRequestList();
  /**
   * Listeners are kept in fields so the same instance can be removed later. A new lambda at
   * removal time would not match the registered one.
   */
  private ChangeListener barSizeListener = (o, ov, nv) -> onBarSizeChanged(o, (BarSize)ov, (BarSize)nv);
  private ChartContainer chartContainer;
  StackPane rootPane;
  private TablePane chartCanvas;
  private ChartMouseTool mouseTool;
  private TickerManager drawingModel;
  /**
   * (-1, 1) marks "no click location". buildSettingsMap compares against the same pair, so both
   * must change together.
   */
  private Point2D clickPoint = createPoint(-1, 1);
  private Runnable refreshTask = ()->refresh();
  private static ActiveRequestList allGraphs = new ActiveRequestList();

  /**
   * This shared immutable empty map is returned by buildSettingsMap when the view has no width, so
   * callers must not put entries into it.
   */
  private Map emptyResult = Collections.emptyMap();
  private ChangeListener nameListener = (o, ov, nv) -> onNameChanged(o, (String)ov, (String)nv);
  private ChangeListener barTypeListener = (o, ov, nv) -> onBarTypeChanged(o, (ComponentHandler)ov, (ComponentHandler)nv);
  private ChangeListener boolListener = (o, ov, nv) -> onBoolChanged(o, (Boolean)ov, (Boolean)nv);
  private ChangeListener changeListener = (o, ov, nv) -> onSourceChanged(o, (Tick)ov, (Tick)nv);
  private ActiveRequestList strategies = new ActiveRequestList();
  private ActiveRequestList pendingGraphs = new ActiveRequestList();
  private ActiveRequestList afterRangeListeners = new ActiveRequestList();
  private ConfigOptionListener optionListener = option -> {
    refresh();
    for(BaseGraph pane : (List<BaseGraph>)getGraphs())
      pane.updated(option);
  };
  private String renderLock = CommonUtils.newKey();
  private AnimationTimer animationTimer;
  private volatile double scale = 1;
  private InstrumentListener instrumentListener = new InstrumentWatcher(this);
  private List floatingPanels = new ArrayList<>();
  List extraItems = Collections.emptyList();
  boolean changed = false;

  /**
   * Save the internal state of the model to JSON
   */
  public Map buildSettingsMap()
  {
    // No operation needed if table size is 0
    if (viewSize.getWidth() <= 0)
      return emptyResult;

    CGSettings settings = chart.getCgSettings();
    HashMap map = new HashMap<>();
    if (!secondaryModels.isEmpty()) {
      ArrayList list = new ArrayList<>();
      for(DrawingRef dataProvider : secondaryModels) {
        list.add(dataProvider.getModel().getName());
      }
      map.put("secondaryModels", list);
    }
    ArrayList list = new ArrayList<>();
    ChartPanel pane = getPriceGraph();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      HashMap vals = new HashMap<>();
      GraphScale scale = graph.getScale();
      // Margins are saved only when they differ from the default, which is 5, or 10 for a wide
      // axis. A wide-axis graph with a top of 10 writes no "top" key.
      double margin = MARGIN;
      if (graph.isWideAxis())
        margin = WIDE_MARGIN;
      if (scale.getTop() != margin)
        vals.put("top", scale.getTop());
      if (scale.getBottom() != margin)
        vals.put("bottom", scale.getBottom());
      // This is an identity test. Only the first ChartPanel in graph order holds the main axis
      // settings, and any other graph is saved as a sub-pane.
      if (graph == pane) { // Record the main axis settings
        if (!chart.hasScaleType())
          vals.put("scaleType", settings.getScaling().getShortCode());
        if (settings.getScaling() == Enums$Scaling.PRICE_RANGE) {
          if (settings.getRangeTicks() != -1)
            vals.put("rangeTicks", settings.getRangeTicks());
          // Both bounds must be non-zero, so a price range whose min or max is exactly 0 is not
          // saved.
          if (scale.getMinValue() != 0 && scale.getMaxValue() != 0) {
            vals.put("min", scale.getMinValue());
            vals.put("max", scale.getMaxValue());
          }
        }
        else if (chart.isSquareBarsMode()) {
          vals.put("squareBars", settings.getSquareBars());
          if (settings.getSquareTicks() > 0)
            vals.put("squareTicks", settings.getSquareTicks());
        }
      }
      else { // Record the sub-pane settings
        // Sub-panes always write id and height, so they always produce an entry. The main pane is
        // skipped when all its values are defaults, so list positions need not match graph
        // positions.
        vals.put("id", CommonUtils.formatValue(graph.getModel().getId()));
        vals.put("height", graph.getHeight());
      }
      if (graph.isStacked())
        vals.put("sl", "Y");
      if (!vals.isEmpty())
        list.add(vals);
    }
    if (!list.isEmpty())
      map.put("graphs", list);

    Enums$DataMode dataMode = chart.getDataMode();
    Enums$PercentChangeBar pcBar = chart.getPercentChangeBar();
    // FIRST_BAR is omitted as the default, and the bar time is only needed for SPECIFIC_BAR.
    if (dataMode == Enums$DataMode.PERCENT_CHANGE && pcBar != null && pcBar != Enums$PercentChangeBar.FIRST_BAR) {
      map.put("percentBar", pcBar.getShortCode());
      if (pcBar == Enums$PercentChangeBar.SPECIFIC_BAR)
        map.put("percentBarTime", CommonUtils.formatValue(chart.getPercentChangeBarTime()));
    }
    if (chart.hasSelectedStudy() && dataProvider2.getSelectedStudyId() > 0)
      map.put("selectedStudy", dataProvider2.getSelectedStudyId());
    if (chart.hasMouseLocation() && clickPoint != null) {
      // Coordinates are truncated to int and joined as "x,y". For example, (120.8, 45.3) is saved
      // as "120,45".
      if (!CommonUtils.equal(clickPoint, createPoint(-1, 1)))
        map.put("cd", (int)clickPoint.getX() + "," + (int)clickPoint.getY());
    }
    if (chart.getReplayState() != null)
      map.put("rs", chart.getReplayState().toJson());
    if (chart.isScaleFromDom())
      map.put("scaleFromDOM", true);

    ArrayList alerts = new ArrayList<>();
    for(Alert alert : (List<Alert>)collectAlerts()) {
      alerts.add(alert.toJson());
    }
    if (!alerts.isEmpty())
      map.put("alerts", alerts);

    if (!strategies.isEmpty()) {
      ArrayList strats = new ArrayList();
      for(DataRequest request : (List<DataRequest>)strategies.toList()) {
        BaseGraph graph = request.getGraph();
        // A strategy on a narrow axis whose graph has a SingleGraphModel and can be added is saved
        // as that whole graph model. All others save only the strategy and link it to its graph by
        // "graphId".
        if (!graph.isWideAxis() && graph.getModel() instanceof SingleGraphModel && isGraphAddable(graph)) {
          Map strat = ((SingleGraphModel)graph.getModel()).toJson();
          if (request.getStrategy().getDefinition().isFloatingPanel()) {
            FloatingPanelLocation loc = findFloatingPanel(request);
            if (loc != null)
              strat.put("loc", loc.getLocation());
          }
          strats.add(strat);
        }
        else {
          Map strat = new HashMap();
          request.getStrategy().saveTo(strat);
          strat.put("graphId", graph.getModel().getId());
          if (request.getStrategy().getDefinition().isFloatingPanel()) {
            FloatingPanelLocation loc = findFloatingPanel(request);
            if (loc != null)
              strat.put("loc", loc.getLocation());
          }
          strats.add(strat);
        }
      }
      if (!strats.isEmpty())
        map.put("strategies", strats);
    }

    // When changes are still pending, deferred loading is turned off and the view size is stored
    // as whole pixels. For example, 812.6 by 400.2 is saved as "812,400".
    if (!hasNoPendingChanges()) {
      map.put("allowDeferLoad", false);
      map.put("size", (int)viewSize.getWidth() + "," + (int)viewSize.getHeight());
    }

    // The version marker is added only when something else was written. A chart with only default
    // settings therefore yields an empty map rather than one holding just "v".
    if (!map.isEmpty())
      map.put("v", 7);
    return map;
  }

  private FloatingPanelLocation findFloatingPanel(DataRequest request)
  {
    // Requests are matched by identity. The result is null when the strategy has no stored
    // floating panel location.
    for(FloatingPanelLocation panel : (List<FloatingPanelLocation>)floatingPanels) {
      if (panel.getRequest() == request)
        return panel;
    }
    return null;
  }

  public static List getAllGraphs() { return allGraphs.toList(); }

  /**
   * Return all charts that are currently visible on the screen.
   */
  public static List getVisibleGraphs()
  {
    ArrayList list = new ArrayList();
    for(ChartModel model : (List<ChartModel>)allGraphs.toList()) {
      if (model.isShowing())
        list.add(model);
    }
    return list;
  }

  public boolean isShowing()
  {
    // A chart counts as showing only when it is visible and attached to a scene.
    return chartCanvas.isVisible() && chartCanvas.getScene() != null;
  }

  @Override
  public Property getProperty(String name)
  {
    // These three names are served by the analysis, and any other name is passed to the chart
    // context.
    switch (name) {
      case "modified" : return dataProvider.modifiedProperty();
      case "canUndo" : return dataProvider.canUndoProperty();
      case "canRedo" : return dataProvider.canRedoProperty();
    }
    return chart.getProperty(name);
  }

  /**
   * Return true if the chart model contains any time axis data.
   */
  public boolean hasTimeAxisData()
  {
    return !CommonUtils.isEmpty(timeAxis.getBars());
  }

  public DataSeriesRef findDataSeries(String name)
  {
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      DataSeriesRef ref = graph.findDataSeries(name);
      if (ref != null)
        return ref;
    }
    return null;
  }

  public void resetStudies()
  {
    for(DataRequest request : (List<DataRequest>)strategies.toList()) {
      request.reset();
    }
  }

  public void saveAnalysis()
  {
    if (dataProvider == null)
      return;
    try {
      dataProvider.save();
    }
    catch(MWException e) {
      getTablePane().showError("TITLE_ERROR_SAVE_ANALYSIS", e.getMessage());
    }
  }

  @Override
  public ObjectProperty getToolProperty()
  {
    return mouseTool == null ? null : mouseTool.getDragActionProperty();
  }

  public BarFeed getInteractionHandler2()
  {
    // Created on first use
    if (dataModel != null)
      return dataModel;
    // The chart registers itself as a listener only when the feed is first created.
    dataModel = new BarFeed(chart, drawingModel, true);
    dataModel.addListener(this);
    return dataModel;
  }

  public void setSelectedGraph(BaseGraph graph)
  {
    // Reselecting the same graph triggers no update.
    if (graph == selectedGraph)
      return;
    selectedGraph = graph;
    notifyUpdate2(false, false);
  }

  public BaseGraph getSelectedGraph() { return selectedGraph; }

  public void setHoveredGraph(BaseGraph graph)
  {
    focusedGraph = graph;
  }

  public BaseGraph getHoveredGraph() { return focusedGraph; }
  public boolean isFullScreen() { return fromJsonPending; }
  public void setFullScreen(boolean flag) { fromJsonPending = flag; }
  @Override
  public MouseToolHost getMouseTool() { return mouseTool; }
  public boolean hasAlerts() { return !CommonUtils.isEmpty(collectAlerts()); }
  public boolean isViewReady() { return drawingModel.isSourceLive(); }
  public boolean isInteractionActive() { return dataModel == null ? false : dataModel.isRunning(); }
  public StudySelection getStudySelection() { return dataProvider2; }
  public List getSelectedDrawings() { return (List)graphsProperty.get(); }

  public void setSelectedDrawing(GraphItem g)
  {
    // A null drawing becomes a one-element list holding null, and the selection loops skip null
    // items.
    setSelectedDrawings(CommonUtils.asList(new GraphItem[]{g}));
  }

  public void setSelectedDrawings(List list)
  {
    if (list == null)
      list = Collections.emptyList();
    // When the same items are already selected, no item changes state and the property fires no
    // change.
    if (CommonUtils.sameItems(list, (List)graphsProperty.get()))
      return;
    List current = (List)graphsProperty.get();
    // Items dropped from the selection are deselected first and the new ones selected afterwards,
    // so an item in both lists stays selected.
    if (current != null) {
      for(GraphItem item : (List<GraphItem>)current) {
        if (item == null)
          continue;
        if (!list.contains(item))
          item.setSelected(false);
      }
    }
    for(GraphItem item : (List<GraphItem>)list) {
      if (item != null)
        item.setSelected(true);
    }
    // This stores an unmodifiable view of the caller's list, not a copy, so later changes to that
    // list show through.
    graphsProperty.set(Collections.unmodifiableList(list));
  }

  public ReadOnlyObjectProperty selectedDrawingsProperty() { return graphsProperty; }
  public void clearSelection() { setSelectedDrawings(Collections.emptyList()); }

  /**
   * This bypasses setSelectedDrawings and returns without any change when g is not selected.
   */
  public void deselectDrawing(GraphItem g)
  {
    if (!getSelectedDrawings().contains(g))
      return;
    ArrayList list = new ArrayList(getSelectedDrawings());
    g.setSelected(false);
    list.remove(g);
    graphsProperty.set(Collections.unmodifiableList(list));
  }

  public ReadOnlyBooleanProperty modifiedProperty() { return enabledProperty; }

  public List getSelectedPrimaryDrawings() 
  { 
    List list = getSelectedDrawings();
    // An empty or null selection returns an immutable empty list. Otherwise the result holds only
    // the Figure2 items, in selection order.
    if (CommonUtils.isEmpty(list))
      return Collections.emptyList();
    ArrayList result = new ArrayList();
    for(GraphItem o : (List<GraphItem>)list) {
      if (o instanceof Figure2)
        result.add((Figure2)o);
    } 
    return result;
  }

  public Figure2 getPrimarySelection() 
  { 
    for(GraphItem o : (List<GraphItem>)(List)graphsProperty.get()) {
      // Returns the first Figure2 in selection order, or null when none is selected.
      if (o instanceof Figure2)
        return (Figure2)o;
    }
    return null;
  }

  public StackPane getRootPane() { return rootPane; }
  public TablePane getTablePane() { return chartCanvas; }
  public UiOwner getUiOwner() { return chartCanvas.getUiOwner(); }

  public void applyTemplate(boolean flag)
  {
    ChartTemplate template = AppConfig.getChartTemplate();
    if (template == null)
      return;
    template.apply(this, true, flag);
  }

  /**
   * Return true if any of the strategies of this chart is active.
   */
  public boolean hasActiveStrategies()
  {
    for(DataRequest request : (List<DataRequest>)strategies.toList()) {
      if (request.isActive())
        return true;
    }
    return false;
  }

  public ChartContext getChart() { return chart; }
  public String getAnalysisTitle() { return dataProvider.getTitle(); }

  /**
   * Return the alerts of all graphs, each one only once.
   */
  public List getGraphAlerts()
  {
    ArrayList list = new ArrayList();
    Iterator it = graphs.toList().iterator();
    while(it.hasNext()) {
      // Alerts shared by several graphs are listed once, in first-seen order.
      for(Alert alert : (List<Alert>)((BaseGraph)it.next()).getAlerts()) {
        if (!list.contains(alert))
          list.add(alert);
      }
    }
    return list;
  }

  public ChartContainer getChartContainer() { return chartContainer; }
  public boolean getScaleFromDom() { return active; }
  public List getGraphs() { return graphs.toList(); }
  public TimeAxis getTimeAxis() { return timeAxis; }

  public ChartPanel getPriceGraph()
  {
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      if (graph instanceof ChartPanel)
        return (ChartPanel)graph;
    }
    return null;
  }

  private BaseGraph findGraphById(long id)
  {
    // An id of -1 stands for the price graph.
    if (id == -1)
      return getPriceGraph();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      if (graph.model.getId() == id)
        return graph;
    }
    return null;
  }

  private BaseGraph findGraphByName(String name)
  {
    // "price" names the price graph. Other graphs are found by name only when their model is a
    // SingleGraphModel.
    if (CommonUtils.equal(name, "price"))
      return getPriceGraph();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      if (!(graph.getModel() instanceof SingleGraphModel))
        continue;
      SingleGraphModel model = (SingleGraphModel)graph.getModel();
      if (CommonUtils.equal(name, model.getName()))
        return graph;
    }
    return null;
  }

  public void addRepaintTask(Runnable task)
  {
    eventQueue.add(task);
  }

  public void removeRepaintTask(Runnable task)
  {
    eventQueue.remove(task);
  }

  private void runRepaintTasks()
  {
    for(Runnable task : (List<Runnable>)eventQueue.toList()) {
      task.run();
    }
  }

  public void onServiceUpdate(ChartModel masterModel)
  {
    CGSettings settings = chart.getCgSettings();
    // Sync other chart settings
    if (AppConfig.getAllChartsSettings().isAllChartsEnabled() && settings.isSyncEnabled() && masterModel != null) {
      // Settings are copied only when global sync is on, this chart's sync is on and a master is
      // given.
      dataProvider2.copyFrom(masterModel.dataProvider2);
      dataProvider2.setSelectedStudyId(masterModel.dataProvider2.getSelectedStudyId());
      selectedStudyId = masterModel.dataProvider2.getSelectedStudyId();
    }
    // The bar type listener is attached before the property is cleared. It therefore receives the
    // change to null whenever there was a previous value.
    replaceListener(chart.getComponentProperty(), barTypeListener);
    chart.getComponentProperty().set(null);
    replaceListener(chart.getBarSizeProperty(), barSizeListener);

    if (chartContainer != null) {
      replaceListener(chartContainer.getSettings().getTitleProperty(), nameListener);
      applyIndicator(chartContainer.getSettings().getIndicatorName());
      replaceListener(chartContainer.getLinkedProperty(), boolListener);
    }
    mainPane.runPendingTasks();

    // barSize is the value remembered by removeListeners. If the chart's bar size has changed
    // since then, the visible range is applied only after the asynchronous change completes.
    if (barSize != null && barSize != chart.getBarSize()) {
      changeBarSizeAsync(chart.getBarSize(), barSize).thenRun(()->{
        if (viewSize.getWidth() > 0)
          applyVisibleRange();
      });
    }
    else if (viewSize.getWidth() > 0)
      applyVisibleRange();
    requestUpdate(true, true);
  }

  /**
   * Removing before adding keeps repeated onServiceUpdate calls from registering the listener
   * twice.
   */
  private void replaceListener(ObjectProperty prop, ChangeListener listener)
  {
    prop.removeListener(listener);
    prop.addListener(listener);
  }

  private void replaceListener(BooleanProperty prop, ChangeListener listener)
  {
    prop.removeListener(listener);
    prop.addListener(listener);
  }

  /**
   * Removes the chart and container listeners.
   */
  public void removeListeners()
  {
    // Remember the current bar size so it can be restored on the next update
    barSize = chart.getBarSize();
    chart.getBarSizeProperty().removeListener(barSizeListener);
    chart.getComponentProperty().removeListener(barTypeListener);
    if (chartContainer != null) {
      chartContainer.getSettings().getTitleProperty().removeListener(nameListener);
      chartContainer.getLinkedProperty().removeListener(boolListener);
    }
  }

  /**
   * Return true if this chart has been destroyed.
   */
  @Override
  public boolean isDestroyed() { return destroyed; }
  public void dispose()
  {
    // dispose runs only once. The flag is set before any teardown, so a reentrant call returns at
    // once.
    if (destroyed)
      return;
    destroyed = true;
    stopAnimation();
    chart.getInstrumentProperty().removeListener(instrumentListener);
    allGraphs.remove(this);
    AppConfig.removeConfigListener(optionListener);
    AccountService.removeListener(this);
    chart.getCgSettings().removeListener(refreshTask);
    removeListeners();
    dataProvider.removeListener((GraphModelListener)this);
    if (dataModel != null)
      dataModel.destroy();
    if (busy)
      clearBusy();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) 
      graph.destroy();
    dataHandler.destroy();
    dataProvider2.destroy();
    if (chartCanvas != null)
      chartCanvas.destroy();
    chart.releaseContext();
    dataProvider.detach(this);
    for(DrawingRef dataProvider : secondaryModels) {
       dataProvider.detach(this);
    }
    if (chartContainer != null) {
      chartContainer.getSettings().getTitleProperty().removeListener(nameListener);
      chartContainer.getLinkedProperty().removeListener(boolListener);
    }
    chartContainer = null;
    if (overlay != null)
      overlay.destroy();
    overlay = null;
    drawingModel.sourceProperty().removeListener(changeListener);
    // Strategies are torn down after the graphs have been destroyed and the chart context
    // released.
    for(DataRequest strategy : (List<DataRequest>)strategies.toList()) {
      DockManager.removeStrategy(strategy);
      strategy.destroy();
    }
    strategies.clear();
    afterRangeListeners.clear();
  }

  public boolean hasSubGraphs()
  {
    // Returns true with more than one graph, or with only the price graph when that graph holds
    // graphs of its own.
    if (graphs.size() > 1)
      return true;
    ChartPanel pane = getPriceGraph();
    return pane != null && !CommonUtils.isEmpty(pane.getGraphs());
  }
}
