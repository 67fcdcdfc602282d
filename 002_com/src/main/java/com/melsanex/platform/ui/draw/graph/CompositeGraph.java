package com.melsanex.platform.ui.draw.graph;

import app.analysis.AnalysisListener;
import app.analysis.AnalysisModel;
import app.analysis.SingleGraphModel;
import app.bars.Bar2;
import app.chart.bars.ChartFigure;
import app.dom.ColorSpec;
import app.dom.DomSettings;
import app.order.view.OrderProxy;
import app.study.Strategy;
import app.study.StudyModel;
import app.study.StudyWrapper;
import app.ui.ChartContext;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.util.ThemedStage;
import replay.BarDataSource;
import replay.BarListener;
import replay.BarRequest;
import replay.DataSourceSettings;
import replay.ReplayManager;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseEvent;
import javafx.scene.transform.Transform;
import javafx.stage.Window;

/**
 * The chart of one analysis: a price graph and its study graphs stacked over one time axis, all
 * painted on one canvas. It holds the selection, the strategies, the secondary analyses drawn on
 * top and the price markers (notes) that studies place on the chart.
 */
public class CompositeGraph implements Renderable, AnalysisListener, QueryProperty, BarListener
{
  private static final List<CompositeGraph> instances = new ArrayList<>();

  private AnalysisModel model;
  ChartModel context;
  TimeAxis timeAxis;
  final Object dataLock = new Object();
  boolean initialized = false;
  private boolean destroyed = false;
  private boolean dataLoading = false;
  private ChartContext chartContext;
  private TableCanvasPane canvas;
  private ReplayManager replayManager = new ReplayManager();
  private BarDataSource dataSet;
  private List<ChartGraph> graphs = new ArrayList<>();
  private PriceGraph priceGraph;
  private ChartGraph soloGraph;
  private CellSize viewport = new CellSize(0, 0);
  private double offset = 0;
  private ObjectProperty<List> selectedItems = new SimpleObjectProperty<>(Collections.emptyList());
  private List<AnalysisModel> secondaryModels = new ArrayList<>();
  private List<Strategy> strategies = new ArrayList<>();
  private List<Runnable> strategyListeners = new ArrayList<>();
  private List<Runnable> sizeListeners = new ArrayList<>();
  private Map<Float, DomSettings> priceMarkers = Collections.synchronizedMap(new LinkedHashMap<>());
  private Map<Float, List<ColorSpec>> priceSpans = Collections.synchronizedMap(new HashMap<>());
  private Map<String, String> properties = new HashMap<>();
  private CompletableFuture loadFuture = CompletableFuture.completedFuture(null);
  /** The brand name shown at the bottom left of the chart, just above the time axis. */
  private app.ui3.TextLabel statusLabel;
  private ChartMouseTool mouseTool;

  public CompositeGraph(AnalysisModel model, CGSettings settings, ChartContext chartContext)
  {
    this.model = model;
    this.chartContext = chartContext;
    this.context = new ChartModel(this, settings);
    this.timeAxis = new TimeAxis(context);
    this.canvas = new TableCanvasPane();
    canvas.setModel(this);
    // The graphs listen to the data set's ticker as they are built; the chart hears of the bars its loaders build from live ticks.
    this.dataSet = new BarDataSource(new ChartDataSource(), replayManager, true);
    dataSet.addListener(this);
    // A new bar size (the bar size menu, a linked chart) loads the bars at that size.
    context.barSizeProperty().addListener((v, o, n) -> { if (n != null && viewport.getWidth() > 0) reloadDataAsync(); });
    model.addChart(this);
    rebuildGraphs();
    synchronized (instances) { instances.add(this); }
    initialized = true;
  }

  /** The properties that the chart actions follow by name: the analysis' edit state, else the chart model's. */
  @Override
  public javafx.beans.property.Property getProperty(String name)
  {
    switch (name) {
      case "modified": return model.dirtyProperty();
      case "canUndo": return model.canUndoProperty();
      case "canRedo": return model.canRedoProperty();
      default: return context.getProperty(name);
    }
  }

  /** The canvas pane hands the chart's mouse events to its mouse tool, and shows the cursor the tool sets. */
  @Override
  public app.ui3.InputHandler getTooltip()
  {
    if (mouseTool == null) mouseTool = new ChartMouseTool(this);
    return mouseTool;
  }

  @Override
  public ObjectProperty getValueProperty() { return getTooltip().cursorProperty(); }

  /** All charts that are open and not destroyed. */
  public static List<CompositeGraph> getInstances()
  {
    synchronized (instances) { return new ArrayList<>(instances); }
  }

  public AnalysisModel getModel() { return model; }
  public AnalysisModel getAnalysisModel() { return model; }
  public AnalysisModel getMaster() { return model; }
  public String getModelName() { return model == null ? null : model.getName(); }
  public ChartModel getGraphContext() { return context; }
  /** The chart model that holds this chart's instrument and bar size. */
  public ChartModel getDataContext() { return context; }
  public ChartContext getChartContext() { return chartContext; }
  public TableCanvasPane getCanvas() { return canvas; }
  public TableCanvasPane getPane() { return canvas; }
  public TableCanvasPane getPanel() { return canvas; }
  /** The chart's tools are kept by its chart model. */
  public ChartModel getToolManager() { return context; }
  public TimeAxis getTimeAxis() { return timeAxis; }
  public PriceGraph getPriceGraph() { return priceGraph; }
  public PriceGraph getMainPlot() { return priceGraph; }
  public List<ChartGraph> getGraphs() { return Collections.unmodifiableList(graphs); }
  public boolean hasMultipleGraphs() { return graphs.size() > 1; }
  public CellSize getViewport() { return viewport; }
  public Rectangle2D getCanvasArea() { return new Rectangle2D.Double(0, 0, viewport.getWidth(), viewport.getHeight()); }
  public double getOffset() { return offset; }
  public BarDataSource getDataSet() { return dataSet; }
  public ReplayManager getDataProvider() { return replayManager; }
  public boolean isReplay() { return replayManager.getContext() != null && replayManager.isReplay(); }
  public boolean isInitialized() { return initialized; }
  public boolean isDataLoading() { return dataLoading; }
  public boolean hasBars() { return timeAxis.hasBars(); }
  @Override
  public boolean isDestroyed() { return destroyed; }
  /** The chart settings and bar size of this chart. */
  public ChartModel getSeries() { return context; }
  /** Ticker lookups go through the chart's data set. */
  public BarDataSource getTickerCache() { return dataSet; }

  /** The window the chart is shown in, or the active window while the chart is not shown. */
  public ThemedStage getParentWindow()
  {
    Window w = canvas.getScene() == null ? null : canvas.getScene().getWindow();
    return w instanceof ThemedStage ? (ThemedStage)w : (ThemedStage)UIUtil.getActiveStage();
  }

  public ThemedStage getColorScheme() { return getParentWindow(); }

  /** Shows another analysis in this chart. */
  public void setModel(AnalysisModel m)
  {
    if (m == null || m == model) return;
    boolean otherInstrument = m.getInstrument() != model.getInstrument();
    model.removeChart(this);
    model = m;
    model.addChart(this);
    rebuildGraphs();
    requestRepaint(true, true);
    // An analysis of another instrument shows that instrument's bars.
    if (otherInstrument && viewport.getWidth() > 0) reloadDataAsync();
  }

  /** The bar size follows the data: it cannot be changed while the chart restarts its data daily. */
  public boolean isBarSizeLocked() { return context.isSourceLocked(); }

  /** The chart's symbol is in use when alerts or running strategies depend on it. */
  public boolean isSymbolInUse() { return hasAlerts() || hasActiveStrategies(); }

  public ValueSource findSource(String key) { return findComponent(key); }

  /** The value series with the given key on any of the graphs, or null. */
  public ValueSource findComponent(String key)
  {
    if (key == null) return null;
    for (ChartGraph g : graphs) {
      ValueSource vs = g.getDataByKey(key);
      if (vs != null) return vs;
    }
    return null;
  }

  // ------------------------------------ graphs ------------------------------------------------

  /** Creates one graph for each graph model of the analysis, the first being the price graph. */
  public void rebuildGraphs()
  {
    for (ChartGraph g : graphs) g.destroy();
    graphs.clear();
    priceGraph = null;
    soloGraph = null;
    for (SingleGraphModel gm : model.getGraphs()) {
      ChartGraph g = gm.createRenderer(context);
      if (g == null) continue;
      // A study graph takes its primary study from its model; the price graph loads its figures and studies.
      if (g instanceof StudyGraph) g.loadFromModel2();
      else g.onReload();
      if (priceGraph == null && g instanceof PriceGraph) priceGraph = (PriceGraph)g;
      graphs.add(g);
    }
    layoutGraphs();
    // Graphs built once the bars are in hand them on to their figures at once, as onDataLoaded does.
    if (timeAxis.hasBars()) for (ChartGraph g : graphs) g.notifyFigures();
  }

  /** The analysis gained graphs: the chart shows one graph per graph model. */
  @Override
  public void onGraphsAdded(AnalysisModel m, List<SingleGraphModel> added)
  {
    rebuildGraphs();
    requestRepaint(true, true);
  }

  @Override
  public void onGraphsRemoved(AnalysisModel m, List<SingleGraphModel> removed)
  {
    rebuildGraphs();
    requestRepaint(true, true);
  }

  /** Drops the study graphs that were added since the analysis was loaded and rebuilds from it. */
  public void resetGraphs()
  {
    model.removeExtraGraphs();
    rebuildGraphs();
    requestRepaint(true, true);
  }

  public void addGraph(StudyGraph graph)
  {
    if (graph == null || graphs.contains(graph)) return;
    graphs.add(graph);
    layoutGraphs();
  }

  public void removeGraph(ChartGraph graph)
  {
    if (graph == null || graph == priceGraph || !graphs.remove(graph)) return;
    if (soloGraph == graph) soloGraph = null;
    graph.destroy();
    layoutGraphs();
  }

  public ChartGraph getSoloGraph() { return soloGraph; }

  /** The graph shown alone, or else the price graph. */
  public ChartGraph getActiveGraph() { return soloGraph != null ? soloGraph : priceGraph; }

  public void removeStudy(StudyGraph graph) { removeGraph(graph); }

  /** Moves a study graph to the given position among the graphs. */
  public void moveGraph(ChartGraph graph, int index)
  {
    if (!graphs.remove(graph)) return;
    graphs.add(Math.max(0, Math.min(index, graphs.size())), graph);
    requestRepaint(true, true);
  }

  /** Swaps the graph with the one above it, in the analysis as on the chart; the top graph stays where it is. */
  public void moveGraphUp(ChartGraph graph)
  {
    int i = graphs.indexOf(graph);
    if (i <= 0) return;
    model.moveGraphUp((SingleGraphModel)graph.getStudyCollection());
    moveGraph(graph, i - 1);
  }

  /** Swaps the graph with the one below it, in the analysis as on the chart; the bottom graph stays where it is. */
  public void moveGraphDown(ChartGraph graph)
  {
    int i = graphs.indexOf(graph);
    if (i < 0 || i >= graphs.size() - 1) return;
    model.moveGraphDown((SingleGraphModel)graph.getStudyCollection());
    moveGraph(graph, i + 1);
  }

  /** Shows one graph over the whole chart; null shows all graphs again. */
  public void setSoloGraph(ChartGraph graph)
  {
    soloGraph = graph != null && graphs.contains(graph) ? graph : null;
    requestRepaint(true, true);
  }

  /**
   * Stacks the graphs from top to bottom above the time axis. A graph whose model has a height
   * keeps it; the others share what is left in equal parts. With a solo graph only that one is laid out.
   */
  public void layoutGraphs()
  {
    double width = viewport.getWidth(), height = viewport.getHeight();
    double axisH = Math.min(timeAxis.getAxisHeight(), height);
    double available = Math.max(0, height - axisH);
    List<ChartGraph> shown = soloGraph != null ? Util.list(soloGraph) : graphs;
    double fixed = 0;
    int flexible = 0;
    for (ChartGraph g : shown) {
      double h = g.getModel() == null ? -1 : g.getModel().getHeight();
      if (h > 0 && g != priceGraph) fixed += h;
      else flexible++;
    }
    // The price axes take the strip right of the time axis, as wide as the widest axis needs.
    double axisW = 0;
    for (ChartGraph g : shown) axisW = Math.max(axisW, g.getPriceScale().getAxisWidth());
    double plotW = Math.max(0, width - axisW);
    double scale = fixed > available ? available / fixed : 1.0;
    double flexH = flexible == 0 ? 0 : Math.max(0, available - fixed * scale) / flexible;
    double y = 0;
    for (ChartGraph g : graphs) {
      if (!shown.contains(g)) {
        g.setBounds(new Rectangle2D.Double(0, y, width, 0));
        continue;
      }
      double h = g.getModel() == null ? -1 : g.getModel().getHeight();
      double gh = (h > 0 && g != priceGraph) ? h * scale : flexH;
      g.setBounds(new Rectangle2D.Double(0, y, width, gh));
      g.setSize(new Rectangle2D.Double(0, y, plotW, gh));
      // Its figures (drawings, studies) are placed again for its size at the next paint.
      g.onInit();
      g.onSizeChanged();
      y += gh;
    }
    timeAxis.setBounds(new Rectangle2D.Double(0, y, plotW, axisH));
  }

  /** The graph under the mouse, or null when the mouse is over the time axis or outside the graphs. */
  public DrawableArea getComponentAt(MouseEvent e)
  {
    Point2D p = new Point2D.Double(e.getX(), e.getY());
    for (ChartGraph g : graphs) {
      if ((soloGraph == null || soloGraph == g) && g.containsPoint(p)) return g;
    }
    return null;
  }

  // ------------------------------------ painting ----------------------------------------------

  @Override
  public void setSize(double width, double height)
  {
    if (width == viewport.getWidth() && height == viewport.getHeight()) return;
    // The bars are loaded once the chart first has a size.
    boolean firstSize = viewport.getWidth() <= 0;
    viewport = new CellSize(width, height);
    layoutGraphs();
    for (Runnable r : new ArrayList<>(sizeListeners)) r.run();
    repaint();
    if (firstSize && width > 0) reloadDataAsync();
    // A later size keeps the latest bars at the right as the first one shows them, loading more once the view outgrows the bars asked for;
    // scrolled back, it fills the view from the same first bar.
    else if (width > 0 && timeAxis.isAtEnd() && barsInView(context.getZoomFactor()) > dataSet.getMainLoader().getRequest().getBarCount()) reloadDataAsync();
    else if (width > 0) applyZoom(timeAxis.isAtEnd() ? timeAxis.getBars().size() - 1 : timeAxis.getStartIndex() + barsInView(context.getZoomFactor()) - 1, 0, 0, timeAxis.getOffset(), true);
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    if (destroyed) return;
    // The graphs paint over the theme's background.
    ChartTheme theme = context.getChartTheme();
    if (theme.isGradient()) g.setPaint(new java.awt.LinearGradientPaint(0f, 0f, 0f, (float)Math.max(1, viewport.getHeight()), theme.BG_GRADIENT.getFractions(), theme.BG_GRADIENT.getColors()));
    else g.setColor(theme.BACKGROUND.getAlpha() < 255 ? UIUtil.createColor(theme.BACKGROUND.getRed(), theme.BACKGROUND.getGreen(), theme.BACKGROUND.getBlue()) : theme.BACKGROUND);
    g.fill(getCanvasArea());
    for (ChartGraph graph : graphs) {
      if (soloGraph == null || soloGraph == graph) graph.paint(g);
    }
    app.ui3.TextLabel l = getStatusLabel();
    l.draw(g, 9, timeAxis.getBounds().getY() - l.getHeight() - 7, context.getChartTheme().TEXT_FOREGROUND, null);
    timeAxis.paint(g);
    timeAxis.drawCrosshair(g);
  }

  /** The label at the bottom left of the chart; the bottom graph keeps its own labels above it. */
  public app.ui3.TextLabel getStatusLabel()
  {
    if (statusLabel == null)
      statusLabel = new app.ui3.TextLabel(com.melsanex.platform.common.AppConfig.getBrandName(), new com.melsanex.platform.sdk.common.TextStyle(com.melsanex.platform.common.AppFonts.getInterFont(12.0F)));
    return statusLabel;
  }

  @Override
  public void onClose()
  {
    layoutGraphs();
  }

  public void repaint()
  {
    if (destroyed) return;
    canvas.requestRedraw(true);
  }

  /** Asks for a repaint, now or when the canvas next paints, laying the graphs out again first when asked. */
  public void requestRepaint(boolean now, boolean layout)
  {
    if (destroyed) return;
    if (layout) layoutGraphs();
    canvas.requestRedraw(now);
  }

  /** Reloads the data when it is invalid, or else refreshes the graphs from the data they have. */
  public void requestUpdate(boolean invalidateData, boolean update)
  {
    if (destroyed) return;
    if (invalidateData) reloadDataAsync();
    else if (update) refresh(true);
    else repaint();
  }

  public void refreshChart(boolean invalidateData, boolean update) { requestUpdate(invalidateData, update); }

  /** Clears the selection and repaints, as the chart model does when what is shown changes. */
  public void reloadChart() { context.reloadChart(); }

  /** A graph's figures changed (ChartGraph.onFiguresChanged): marks the graphs dirty, then updates as requestUpdate does. */
  public void refreshFigures(boolean invalidateData, boolean update)
  {
    for (ChartGraph g : graphs) g.markDirty();
    requestUpdate(invalidateData, update);
  }

  public void refresh() { refresh(false); }

  /** Recomputes the time axis and the graphs; forced, every graph recomputes even when nothing changed. */
  public void refresh(boolean force)
  {
    if (destroyed) return;
    timeAxis.refresh();
    for (ChartGraph g : graphs) {
      if (force) g.markDirty();
      g.refreshIfChanged();
    }
    repaint();
  }

  /** Draws the chart off screen at twice its size and returns the picture, or null when the chart has no size. */
  public BufferedImage getAsImage2()
  {
    double w = viewport.getWidth(), h = viewport.getHeight();
    if (w <= 0 || h <= 0) {
      Util.log.warning("CompositeGraph::getAsImage() size is 0.");
      return null;
    }
    if (canvas.getScene() == null) Util.log.warning("CompositeGraph::getAsImage() scene is null!");
    Canvas c = TableCanvasPane.acquireCanvas(w, h);
    try {
      FXGraphics2D g2d = new FXGraphics2D(c.getGraphicsContext2D(), canvas);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      paint(g2d);
      g2d.dispose();
      SnapshotParameters params = new SnapshotParameters();
      params.setTransform(Transform.scale(2, 2));
      return SwingFXUtils.fromFXImage(c.snapshot(params, null), null);
    }
    finally {
      TableCanvasPane.releaseCanvas(c);
    }
  }

  // ------------------------------------ data --------------------------------------------------

  /** Loads all bars of the chart again; the graphs are refreshed once they are in. */
  public CompletableFuture reloadDataAsync()
  {
    if (destroyed) return CompletableFuture.completedFuture(null);
    synchronized (dataLock) {
      if (dataSet == null) dataSet = new BarDataSource(new ChartDataSource(), replayManager, true);
      dataLoading = true;
    }
    // The load counts as done once the bars are on the time axis, so tasks run after it see them.
    // The data set loads one at a time: a new load starts once the one before is done.
    CompletableFuture previous = loadFuture;
    CompletableFuture done = new CompletableFuture();
    loadFuture = done;
    previous.handle((r, ex) -> null).thenCompose(r -> {
      // The main request follows the chart's instrument and bar size, and asks for two views of bars (at least 100).
      BarRequest main = new BarRequest(context.getActiveInstrument(), context.getBarSize(), true, Math.max(100, 2 * barsInView(context.getZoomFactor())), 0, -1L);
      if (!Util.compare(main.getFullKey(), dataSet.getMainLoader().getRequest().getFullKey())) dataSet.setRequests(Util.list(main));
      return dataSet.reloadAll();
    }).whenComplete((r, ex) -> {
      synchronized (dataLock) { dataLoading = false; }
      if (ex != null) Util.log.warning("CompositeGraph::reloadDataAsync() " + ((Throwable)ex).getMessage());
      UIUtil.runLater(() -> { onDataLoaded(); done.complete(null); });
    });
    return done;
  }

  public void reloadDataSet() { reloadDataAsync(); }

  /** Sizes the bars to the view and loads the data. */
  public void fitAndLoad()
  {
    context.setFitToWindow(true);
    reloadDataAsync();
  }

  private void onDataLoaded()
  {
    if (destroyed || dataSet == null) return;
    List<Bar2> bars = dataSet.getMainBars();
    // The time axis keeps a copy, as a reload empties the loader's list while it loads (BarDataSource.reloadAll).
    bars = bars == null ? new ArrayList<>() : new ArrayList<>(bars);
    // A chart that showed no bars, the latest ones or bars of another bar size (whose indexes say nothing of these) shows the latest bars, the last at the right.
    if (!timeAxis.hasBars() || timeAxis.isAtEnd() || !bars.isEmpty() && !Util.compare(timeAxis.getLastBar().getBarSize(), bars.getLast().getBarSize())) {
      int last = bars.size() - 1;
      timeAxis.setBars(bars, Math.max(0, last - barsInView(context.getZoomFactor()) + 1), last, timeAxis.getOffset());
    }
    else timeAxis.setBars(bars, timeAxis.getStartIndex(), timeAxis.getSelectedIndex(), timeAxis.getOffset());
    // Each graph's studies hear first that the bars were loaded again (a strategy stops, see
    // Strategy.onBarsLoaded); then the graph hands the new bars on to its figures.
    for (ChartGraph g : graphs) {
      for (ChartFigure study : (List<ChartFigure>)g.getStudies()) study.onBarsLoaded();
      g.notifyFigures();
    }
    refreshStudies();
    // The price axes take the width that the prices of the bars need; a chart at its latest bar then counts the bars that fit beside them.
    layoutGraphs();
    if (timeAxis.isAtEnd()) applyZoom(bars.size() - 1, 0, 0, timeAxis.getOffset(), true);
    else refreshView();
  }

  /** A live tick changed a bar: the graphs (their studies) hear of it at once, as the ticker's study listeners do, and the chart repaints. */
  @Override
  public void onBarUpdate(Bar2 bar, Ticker ticker) { for (ChartGraph g : graphs) g.onBarUpdate(bar, ticker); repaint(); }

  /** A bar closed: its studies compute it while it is still the loader's last bar. */
  @Override
  public void onBarClose(Bar2 bar, Ticker ticker) { for (ChartGraph g : graphs) g.onBarClose(bar, ticker); repaint(); }

  /** A live tick began a bar: the graphs hear of it, then the time axis takes the loader's bars again on the FX thread (a chart at its latest bar moves on to the new one). */
  @Override
  public void onBarOpen(Bar2 bar, Ticker ticker)
  {
    for (ChartGraph g : graphs) g.onBarOpen(bar, ticker);
    UIUtil.runLater(() -> {
      if (destroyed) return;
      boolean atEnd = timeAxis.isAtEnd();
      List<Bar2> bars = new ArrayList<>(dataSet.getMainBars());
      timeAxis.setBars(bars, timeAxis.getStartIndex(), atEnd ? bars.size() - 1 : timeAxis.getSelectedIndex(), timeAxis.getOffset());
      if (atEnd) applyZoom(bars.size() - 1, 0, 0, timeAxis.getOffset(), true);
      else refreshView();
    });
  }

  /** End time of the last bar, or 0 without bars. */
  public long getLatestDataTime()
  {
    Bar2 last = timeAxis.getLastBar();
    return last == null ? 0 : last.getEndTime();
  }

  public int getVisibleBarCount()
  {
    List<Bar2> bars = timeAxis.getBars();
    if (Util.isEmpty(bars)) return 0;
    return Math.max(0, timeAxis.findEndIndex(bars) - timeAxis.findStartIndex(bars) + 1);
  }

  /** A study can compute once the chart is set up and its data is loaded. */
  public boolean isStudyReady(StudyWrapper study)
  {
    return study != null && initialized && !destroyed && !dataLoading && timeAxis.hasBars();
  }

  public void refreshStudies() { refreshStudies(false, true); }

  /** Has the graphs compute their studies again, reloading the data first when it is invalid. */
  public void refreshStudies(boolean invalidateData, boolean update)
  {
    for (ChartGraph g : graphs) {
      g.markDirty();
      g.needsRecalc();
    }
    requestUpdate(invalidateData, update);
  }

  // ------------------------------------ scrolling and zoom ------------------------------------

  /** Runs the task once the data that is loading now is in, or at once when nothing is loading. */
  public void runAfterLoad(Runnable task)
  {
    loadFuture.thenRun(() -> UIUtil.runLater(task));
  }

  /** Number of bars that fit in the price graph at the given bar width. */
  private int barsInView(double barWidth)
  {
    double w = priceGraph == null ? viewport.getWidth() : priceGraph.getSizeWidth();
    return barWidth <= 0 ? 0 : Math.max(1, (int)(w / barWidth));
  }

  /**
   * Sets the bar width and puts the anchor bar (the bar at the given index, or else the bar at the
   * given time) at the left of the view, or at the right when alignRight, shifted by offset pixels.
   */
  public void applyZoom(int barIndex, double barWidth, long time, double offset, boolean alignRight)
  {
    List<Bar2> bars = timeAxis.getBars();
    if (barWidth > 0) context.setZoomFactor(barWidth);
    if (Util.isEmpty(bars)) { requestRepaint(true, false); return; }
    int anchor = barIndex > 0 ? barIndex : timeAxis.timeToBarIndex(time);
    if (anchor < 0 || anchor >= bars.size()) anchor = bars.size() - 1;
    int start = alignRight ? anchor - barsInView(context.getZoomFactor()) + 1 : anchor;
    start = Math.max(0, Math.min(start, bars.size() - 1));
    this.offset = offset;
    timeAxis.setBars(bars, start, anchor, offset);
    refreshView();
  }

  /** The bars in view changed: each graph hears of the visible range of each series the chart loads and lays its figures out anew, and the chart repaints. */
  private void refreshView()
  {
    for (BarRequest r : dataSet.getRequests()) {
      List<Bar2> bars = dataSet.getBarsFor(r.getBarSize(), r.getInstrument());
      if (Util.isEmpty(bars)) continue;
      replay.DataUpdate update = new replay.DataUpdate(Enums.DataOp.VISIBLE_RANGE, true, bars, r.getInstrument(), r.getBarSize(), timeAxis.findStartIndex(bars), timeAxis.findEndIndex(bars));
      for (ChartGraph g : graphs) g.onEvent(update);
    }
    for (ChartGraph g : graphs) g.onInit();
    requestRepaint(true, false);
  }

  public void zoomAndScroll(int barIndex, double barWidth, long time, double offset)
  {
    applyZoom(barIndex, barWidth, time, offset, false);
  }

  /**
   * Puts the price scale back to the given scaling and shows the bar at the given time at the
   * right of the view with the given gap in pixels after it (as TimeAxis.applyUpdates keeps it).
   * Done at once on the calling thread, so the future returned is already complete.
   */
  public CompletableFuture zoomTo(Enums.Scaling scaling, long time, double toTheRight)
  {
    context.setAutoScale(scaling == Enums.Scaling.AUTO_SCALE);
    context.getSettings().setScaling(scaling);
    applyZoom(0, context.getZoomFactor(), time, toTheRight, true);
    return CompletableFuture.completedFuture(null);
  }

  /** Shows the time range from start to end at the given bar size, with the given price padding. */
  public void zoomToRange(long start, long end, BarSize size, int barSpacing, double padTop, double padBottom)
  {
    CGSettings settings = context.getSettings();
    settings.setBarSpacing(barSpacing);
    settings.setTopPadding(padTop);
    settings.setBottomPadding(padBottom);
    Runnable apply = () -> {
      int si = timeAxis.timeToBarIndex(start), ei = timeAxis.timeToBarIndex(end);
      if (si < 0) si = 0;
      if (ei < si) ei = Math.max(si, timeAxis.getBars().size() - 1);
      double w = priceGraph == null ? viewport.getWidth() : priceGraph.getBounds().getWidth();
      applyZoom(si, w / (ei - si + 1), start, 0, false);
    };
    if (size != null && size != context.getBarSize()) {
      context.setBarSize(size);
      reloadDataAsync().thenRun(() -> UIUtil.runLater(apply));
    }
    else apply.run();
  }

  /** Scrolls so the bar at the given time is the first one in view. */
  public CompletableFuture scrollTo2(long time)
  {
    return loadFuture.thenRun(() -> {
      List<Bar2> bars = timeAxis.getBars();
      int index = timeAxis.timeToBarIndex(time);
      if (Util.isEmpty(bars) || index < 0) {
        Util.log.warning("CompositeGraph::scrollTo() unable to find bar: " + time);
        return;
      }
      timeAxis.setBars(bars, index, index + barsInView(context.getZoomFactor()) - 1, 0);
      refreshView();
    });
  }

  /** Scrolls the view by a distance in pixels; a positive x shows later bars. */
  public void dragScroll(Point2D delta)
  {
    List<Bar2> bars = timeAxis.getBars();
    if (Util.isEmpty(bars) || context.getZoomFactor() <= 0) return;
    int shift = (int)Math.round(delta.getX() / context.getZoomFactor());
    int start = Math.max(0, Math.min(timeAxis.getStartIndex() + shift, bars.size() - 1));
    timeAxis.setBars(bars, start, start + barsInView(context.getZoomFactor()) - 1, timeAxis.getOffset());
    refreshView();
    // Back at the first bar loaded, the main request asks for two views more of older bars (as the other version's ChartModel
    // did on a scroll); once they are in before the bars shown, the view moves by their number, staying on the same bars, and the
    // graphs take them as after a load.
    if (start > 0 || shift >= 0 || !loadFuture.isDone() || dataSet.isAtLimitFor(context.getBarSize(), context.getActiveInstrument())) return;
    dataSet.setRequests(Util.list(dataSet.getMainLoader().getRequest().withBars(bars.size() + 2 * barsInView(context.getZoomFactor()))));
    loadFuture = dataSet.loadLatest().thenRun(() -> UIUtil.runLater(() -> {
      List<Bar2> all = dataSet.getMainBars();
      timeAxis.setBars(all, timeAxis.getStartIndex() + all.size() - bars.size(), timeAxis.getSelectedIndex() + all.size() - bars.size(), timeAxis.getOffset());
      onDataLoaded();
    }));
  }

  public void scrollPixels(double dx, double dy) { dragScroll(new Point2D.Double(dx, dy)); }

  /** Lays out the labels of the graphs again after the price range moved, and repaints. */
  public void syncPosition()
  {
    for (ChartGraph g : graphs) g.layoutLabels();
    requestRepaint(false, false);
  }

  /** Shows the span of time back from the last bar, the bars sized to fill the view. */
  public void setTimeSpan(Enums.TimeSpan ts)
  {
    MWInstrument instr = context.getActiveInstrument();
    long last = getLatestDataTime();
    if (instr == null || last <= 0) return;
    boolean rth = !context.isExtendedData();
    long start = last;
    switch (ts) {
      case TODAY: start = instr.getStartOfDay(last, rth); break;
      case ONE_DAY: start = instr.getStartOfPreviousDay(last, rth); break;
      case TWO_DAY: start = instr.getStartOfPreviousDay(instr.getStartOfPreviousDay(last, rth), rth); break;
      case THIS_WEEK: start = instr.getStartOfWeek(last, false); break;
      case ONE_WEEK: start = last - 604800000L; break;
      case TWO_WEEKS: start = last - 1209600000L; break;
      case THIS_MONTH: start = instr.getStartOfMonth(last, false); break;
      case ONE_MONTH: start = last - 2678400000L; break;
      case TWO_MONTH: start = last - 5356800000L; break;
      case THREE_MONTH: start = last - 8035200000L; break;
      case SIX_MONTH: start = last - 16070400000L; break;
      case THIS_YEAR: start = instr.getStartOfYear(last, false); break;
      case ONE_YEAR: start = last - 31557600000L; break;
      case TWO_YEAR: start = last - 63115200000L; break;
      case FIVE_YEAR: start = last - 157788000000L; break;
      case TEN_YEAR: start = last - 315576000000L; break;
      case FIFTEEN_YEAR: start = last - 473364000000L; break;
      case TWENTY_YEAR: start = last - 631152000000L; break;
      default: break;
    }
    List<Bar2> bars = timeAxis.getBars();
    int si = Math.max(0, timeAxis.timeToBarIndex(start));
    int count = bars.size() - si;
    if (count <= 0) {
      Util.log.warning("CompositeGraph::setRange() " + ts + " no data!");
      return;
    }
    double w = priceGraph == null ? viewport.getWidth() : priceGraph.getBounds().getWidth();
    applyZoom(bars.size() - 1, Math.max(1, Math.floor(w / count)), last, 0, true);
  }

  /** A time span chosen from the actions (menu item or shortcut) is shown as setTimeSpan shows it. */
  public void setActiveGraph(Enums.TimeSpan ts) { setTimeSpan(ts); }

  // ------------------------------------ selection ---------------------------------------------

  public ObjectProperty<List> selectedItemsProperty() { return selectedItems; }
  public List<app.chart.bars.Drawable> getSelectedItems() { return selectedItems.get(); }

  /** Items dropped from the selection are deselected first, then the new ones selected, so one in both stays selected. */
  public void setSelectedItems(List items)
  {
    for (app.chart.bars.Drawable d : getSelectedItems()) if (items == null || !items.contains(d)) d.setSelected(false);
    if (items != null) for (Object d : items) if (d != null) ((app.chart.bars.Drawable)d).setSelected(true);
    selectedItems.set(items == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(items)));
    repaint();
  }

  public void clearSelection()
  {
    if (Util.isEmpty(getSelectedItems())) return;
    setSelectedItems(Collections.emptyList());
  }

  public void selectItem(OrderProxy proxy)
  {
    setSelectedItems(proxy == null ? Collections.emptyList() : Util.list(proxy));
  }

  /** Adds the drawing to the selection, as after a study is moved; nothing changes when it is already selected. */
  public void addDrawable(app.chart.bars.Drawable item)
  {
    List items = getSelectedItems();
    if (item == null || items.contains(item)) return;
    List all = new ArrayList(items);
    all.add(item);
    setSelectedItems(all);
  }

  /** Takes the item out of the selection; nothing changes when it is not selected. */
  public void deselectItem(Object item)
  {
    List items = getSelectedItems();
    if (item == null || items == null || !items.contains(item)) return;
    List rest = new ArrayList(items);
    rest.remove(item);
    setSelectedItems(rest);
  }

  /** The selected items that are figures, in the order they were selected. */
  public List<ChartFigure> getSelectedFigures()
  {
    List<ChartFigure> list = new ArrayList<>();
    for (Object o : getSelectedItems()) if (o instanceof ChartFigure) list.add((ChartFigure)o);
    return list;
  }

  public List<ChartFigure> getSelectedStudies() { return getSelectedFigures(); }

  /**
   * Moves the selected drawings by the offset (pixels) as one undoable step; locked drawings and
   * figures that are no drawings stay where they are.
   */
  public void moveComponents(java.awt.Point offset)
  {
    List<ChartFigure> list = new ArrayList<>();
    for (ChartFigure f : getSelectedFigures()) if (f instanceof app.chart.bars.MultiPointDrawing && !f.isLocked()) list.add(f);
    app.core.ChartActions.executeWithUndo(list, f -> ((app.chart.bars.MultiPointDrawing)f).shiftItems(offset.getX(), offset.getY()));
  }
  public List<ChartFigure> getSelectedDrawings() { return getSelectedFigures(); }

  /** The figure with the given id on any of the graphs, or null. */
  public ChartFigure findStudyById(Long id)
  {
    if (id == null) return null;
    for (ChartGraph g : graphs) {
      ChartFigure f = g.getFigure(id);
      if (f == null) f = g.findFigureById(id);
      if (f != null) return f;
    }
    return null;
  }

  public BooleanProperty undoAvailableProperty() { return model.canUndoProperty(); }

  /** Stores the chart settings into the analysis. */
  public void saveState() { model.saveChartState(this); }

  public void saveAnalysis()
  {
    model.saveChartState(this);
    model.save();
  }

  // ------------------------------------ analyses ----------------------------------------------

  public AnalysisModel findModelFor(ChartFigure figure) { return figure == null ? null : findModelById(figure.getId2()); }
  public AnalysisModel findModelFor(StudyModel study) { return study == null ? null : findModelById(study.getId()); }
  public AnalysisModel findModelFor(StudyWrapper study) { return study == null ? null : findModelFor(study.getStyle()); }

  /** The analysis, the chart's own or a secondary one, that holds the drawing with this id, or null. */
  private AnalysisModel findModelById(Long id)
  {
    if (id == null) return null;
    if (model.findDrawing(id) != null) return model;
    for (AnalysisModel m : secondaryModels) if (m.findDrawing(id) != null) return m;
    return null;
  }

  public List getSecondaryModels() { return Collections.unmodifiableList(secondaryModels); }

  public void setSecondaryModels(ArrayList models)
  {
    secondaryModels = new ArrayList<>(models);
    refreshStudies();
  }

  public void removeSecondaryModel(AnalysisModel m)
  {
    if (secondaryModels.remove(m)) refreshStudies();
  }

  public boolean hasAlerts()
  {
    for (ChartGraph g : graphs) if (!Util.isEmpty(g.getAlertFigures())) return true;
    return false;
  }

  // ------------------------------------ strategies --------------------------------------------

  public List getStrategies() { return Collections.unmodifiableList(strategies); }

  public boolean hasActiveStrategies()
  {
    for (Strategy s : strategies) if (s.isActive()) return true;
    return false;
  }

  public void setStrategy(Strategy strategy) { addStrategy(strategy); }

  public void addStrategy(Strategy strategy)
  {
    if (strategy == null || strategies.contains(strategy)) return;
    strategies.add(strategy);
    fireStrategyListeners();
    requestRepaint(false, true);
  }

  /** Stops and removes a strategy; returns false when the chart does not hold it. */
  public boolean removeStrategy2(Strategy strategy)
  {
    if (!strategies.remove(strategy)) {
      Util.log.warning("CompositeGraph::removeStrategy() graph is missing!");
      return false;
    }
    strategy.destroy();
    fireStrategyListeners();
    requestRepaint(false, true);
    return true;
  }

  public void refreshStrategies()
  {
    for (Strategy s : strategies) s.refreshChildren();
    repaint();
  }

  public void addStrategyListener(Runnable r) { if (!strategyListeners.contains(r)) strategyListeners.add(r); }
  public void removeStrategyListener(Runnable r) { strategyListeners.remove(r); }
  public void fireStrategyListeners() { for (Runnable r : new ArrayList<>(strategyListeners)) r.run(); }

  public void addSizeListener(Runnable r) { if (!sizeListeners.contains(r)) sizeListeners.add(r); }
  public void removeSizeListener(Runnable r) { sizeListeners.remove(r); }

  // ------------------------------------ price markers -----------------------------------------

  public Map getPriceMarkers() { return priceMarkers; }
  public Map getPriceSpans() { return priceSpans; }

  public void addPriceMarker(float price, DomSettings marker)
  {
    if (marker.getId() == null) marker.generateId();
    priceMarkers.put(price, marker);
  }

  /** The price of the marker with this id, or null. */
  public Float findPriceByMarker(Long id)
  {
    synchronized (priceMarkers) {
      for (Map.Entry<Float, DomSettings> e : priceMarkers.entrySet())
        if (Util.compare(e.getValue().getId(), id)) return e.getKey();
    }
    return null;
  }

  /** Removes the marker with this id and returns it, or null when there is none. */
  public DomSettings removePriceMarker(long id)
  {
    Float price = findPriceByMarker(id);
    return price == null ? null : priceMarkers.remove(price);
  }

  /** Removes the markers placed by the study of the given id. */
  public void clearPriceMarkers(Long studyId)
  {
    synchronized (priceMarkers) {
      priceMarkers.values().removeIf(m -> Util.compare(m.getStudyId(), studyId));
    }
  }

  public List getPriceSpan(float price) { return priceSpans.get(price); }

  /** Adds a span (a DOM row color) at the price, after those already there. */
  public void addPriceSpan(float price, ColorSpec span) { priceSpans.computeIfAbsent(price, p -> new ArrayList<>()).add(span); }

  public void notifyChartChanged() { requestRepaint(false, false); }
  public void notifySettingsChanged() { context.reloadChart(); }

  public void storeProperty(String key, String value) { properties.put(key, value); }

  // ------------------------------------ life cycle --------------------------------------------

  public void destroy()
  {
    if (destroyed) return;
    destroyed = true;
    synchronized (instances) { instances.remove(this); }
    for (Strategy s : strategies) s.destroy();
    strategies.clear();
    for (ChartGraph g : graphs) g.destroy();
    graphs.clear();
    if (dataSet != null) dataSet.destroy();
    context.removeSettingsListener();
    model.removeChart(this);
    canvas.destroy();
  }

  /** What the chart's data set loads: the instrument, bar size, bar type and data mode of this chart, live. */
  private class ChartDataSource implements DataSourceSettings
  {
    private ObjectProperty percentChangeBar = new SimpleObjectProperty(context.getPercentChangeBar());

    public MWInstrument getInstrument() { return context.getActiveInstrument(); }
    public BarSize getBarSize() { return context.getBarSize(); }
    public boolean isRealTime() { return !isReplay(); }
    public Enums.BarType getBarType() { return context.getBarType(); }
    public BarData getBarData() { return context.getBarData(); }
    public boolean isCacheEnabled() { return true; }
    public boolean isHistoricalOnly() { return isReplay(); }
    public RollSettings getRollSettings() { return context.getEffectiveRollSettings(); }
    public ObjectProperty dataModeProperty() { return context.dataModeProperty(); }
    public ObjectProperty percentChangeBarProperty() { return percentChangeBar; }
    public Bar2 getBarSeries(String seriesKey) { return context.getBar(seriesKey); }
    public Enums.PercentChangeBar getPercentChangeBar() { return context.getPercentChangeBar(); }
    public void refresh()
    {
      percentChangeBar.set(context.getPercentChangeBar());
      requestUpdate(false, true);
    }
  }
}
