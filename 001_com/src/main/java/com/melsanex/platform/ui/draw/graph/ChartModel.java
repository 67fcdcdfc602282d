/*
 * Drives one chart view. It turns the panel models of a graph definition into BaseGraph panes,
 * keeps a TimeAxis window over the loaded bars, asks a BarFeed for the bars that the chart and its
 * studies need, lays out panes and axes for the view size, and paints everything onto an
 * FXGraphics2D. The constructor wires listeners and the canvas; initialize, called from
 * applyViewRange and guarded so it acts once, restores the saved settings (a key map carrying "v",
 * or the older JSON form) and builds the graphs; dispose undoes the wiring. Scrolling, zooming and
 * bar size changes run asynchronously, mostly on the AccountService executor, and end by setting
 * axisDirty or dataDirty through notifyUpdate2 or requestUpdate, which paint consumes by calling
 * layoutGraphs and layoutPanes. The loading and loaded flags stop a second scroll or zoom from
 * overlapping a running one, while an AnimationTimer shifts the axis by a sub-bar offset so the
 * last bar slides smoothly for short bar sizes.
 */
package com.melsanex.platform.ui.draw.graph;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ConfigOptionListener;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.draw.settings.AllChartsSettings;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.LabelLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CompletableFuture;

import javafx.animation.AnimationTimer;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;
import com.melsanex.common.MWException;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.databean.IndicatorSettings;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TimeAxisSettings;
import com.melsanex.platform.sdk.common.ColorInfo;
import org.json.JSONObject;
import com.melsanex.platform.ui.console.dock.DockManager;
import com.melsanex.platform.ui.draw.graph.Drawing.DrawingRef;
import com.melsanex.platform.ui.draw.graph.Drawing.SingleGraphModel;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.util.MouseToolHost;
import com.melsanex.platform.ui.util.UiOwner;
import java.util.Iterator;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.TrackedList;
import com.melsanex.platform.common.AppInfo;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.ui.draw.graph.Controls.EventHitTester;
import com.melsanex.platform.ui.draw.graph.Controls.PointHitTester;
import com.melsanex.platform.ui.draw.graph.Drawing.CompositeModel;
import com.melsanex.platform.ui.draw.graph.Drawing.FigureDescriptor;
import com.melsanex.platform.ui.draw.graph.Drawing.FigureModel;
import com.melsanex.platform.ui.draw.graph.Drawing.PanelModel;
import com.melsanex.platform.ui.draw.graph.Studies.StrategyWrapper;
import com.melsanex.platform.ui.draw.graph.Studies.StudyWrapper;
import com.melsanex.platform.ui.draw.graph.Ticks.BarData;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseEvent;
import javafx.scene.transform.Transform;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.common.Enums.DataOp;
import com.melsanex.platform.ui.console.dock.StudyDockManager;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.function.Consumer;
import com.melsanex.platform.common.ChartLinks;
import com.melsanex.platform.ui.draw.graph.ChartData.DataUpdate;
import com.melsanex.platform.ui.draw.graph.Drawings.DrawableComponent;
import com.melsanex.platform.ui.draw.graph.GraphModel.BatchUpdate;
import com.melsanex.platform.ui.draw.graph.Studies.RangeListener;
import com.melsanex.platform.ui.draw.graph.Studies.StudyContext;
import com.melsanex.platform.ui.draw.graph.Studies.StudyInstance;
import com.melsanex.platform.ui.draw.graph.Templates.TemplateTransaction;
import com.melsanex.platform.ui.util.ChartWindowHost;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.ui.dom.DomItem;
import java.util.Set;
import com.melsanex.platform.common.Enums.TimeSpan;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.NoteFigure;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TimeGuideFigure;
import javafx.beans.value.ObservableValue;
import javafx.scene.input.KeyCode;

/**
 * Acts as the table model of its TablePane (the constructor calls chartCanvas.setTable(this)) and
 * as the listener for bar, data service and graph model events, so the canvas calls paint and the
 * data side calls onBarsLoaded, onNewBar, onBarClose and the other callbacks below.
 */
@SuppressWarnings({"rawtypes", "unchecked", "restriction"})
public class ChartModel implements CoordinateMapper, BarCloseListener, GraphModelListener, QueryProperty, ServiceListener, MenuComponent {
  // Created in the constructor from the given settings; the same object is also stored in
  // chartContext and context, so all three names refer to one ChartContext.
  ChartContext chart;
  // Panes in display order; getGraphs returns graphs.toList(), insertChild and removeChild edit
  // it, and the price pane is found as the first ChartPanel in it.
  private ActiveRequestList graphs = new ActiveRequestList();
  // Refilled by layoutPanes with the visible graphs; paint draws from it and changeBarSizeAsync
  // calls recalc on each entry, so it follows the last layout rather than the full graph list.
  private ActiveRequestList deferredTasks = new ActiveRequestList();
  // The price pane; reassigned to getPriceGraph() whenever rebuildGraphs or updateGraphs replaces
  // the ChartPanel, and used for plot widths during scrolling, zooming and layout.
  private ChartPanel mainPane;
  TimeAxis timeAxis;
  // Size from setViewRange; a width of 0 means the chart has not been sized, so buildSettingsMap
  // returns emptyResult, changeBarSizeAsync and reloadDataAsync return null, and
  // computeVisibleBars assumes 100 bars.
  private Dimensions viewSize = new Dimensions(0.0, 0.0);
  // Created on first use by getInteractionHandler2 with this chart as its listener, and destroyed
  // in dispose.
  private BarFeed dataModel;
  // Shows the loading spinner in paint while true; markBusy sets it and records lastRefreshTime,
  // while markIdle, onSettingChanged and the bar size reloads clear it.
  private boolean busy = false;
  // True while a horizontal scroll from scrollPane, scrollToTime or scrollToTimeAsync runs;
  // scrollPane reads and writes it under lock so deltas arriving meanwhile are added to barSpacing
  // instead of starting a second scroll.
  private boolean loading = false;
  private boolean destroyed = false;
  // True while applyZoomAsync or scrollAsync runs; further zoom or scroll requests return null
  // until their finally block clears it.
  private boolean loaded = false;
  // Last main-series bar list that cachedBarList copied, compared by reference to decide whether
  // the copy can be reused.
  private List alertsCache;
  // Unmodifiable copy of the main-series bars handed out by cachedBarList.
  private List cachedBarList;
  // Start of the busy state; paint turns the time elapsed since it into the spinner angle.
  private long lastRefreshTime = 0;
  // Replaced by createLabels with a theme-dependent color once the constructor runs it.
  private LabelLayout loadingLabel = createLabel(getText("LBL_LOADING_DATA"), new TextStyle(AppFonts.getBoldFont12Alt5()));
  private LabelLayout footerLabel;
  // Set when the time axis and graph bounds must be recomputed; paint then calls layoutGraphs and
  // clears it.
  private boolean axisDirty = false;
  // Set when pane heights must be recomputed; paint then calls layoutPanes, whose finally block
  // clears it.
  private boolean dataDirty = false;
  // While true, requestUpdate and notifyUpdate2 only record dirty flags and skip asking the canvas
  // to repaint, so a batch of changes ends in one repaint; doRefresh and applyViewRange set it
  // around their work.
  private boolean updating = false;
  // Taken from the "allowDeferLoad" web property and returned by isDeferLoad; when false the
  // constructor sizes the chart right away.
  private boolean enabled = true;
  // Vertical scroll pixels not yet applied because offset times units per pixel came out as zero;
  // added to the next vertical delta.
  private double pendingOffset = 0.0;
  // Horizontal sub-pixel remainder left after rounding a scroll delta to the render pixel grid,
  // carried into the next scrollPane call.
  private double baseScale = 0.0;

  // Guards the handoff of loading and barSpacing between a running horizontal scroll and new ones
  // in scrollPane.
  private final Object lock = new Object();

  // Horizontal deltas collected while a scroll is in progress; the next scroll that starts adds
  // them to its own delta and resets this to 0.
  private double barSpacing = 0.0;

  // Model passed to the constructor; this chart registers as its listener, and rebuildGraphs and
  // refreshGraphs read its panel models to build and order the graphs.
  private DataRequest dataProvider;
  // References restored from the "secondaryModels" setting and saved back by model name; each is
  // attached to this chart and detached in dispose.
  private List secondaryModels = new ArrayList<>();

  // Holds the selected drawings as an unmodifiable list; setSelectedDrawings and deselectDrawing
  // replace the value, and the listener added in the constructor reacts through onItemsChanged.
  private ObjectProperty graphsProperty = new SimpleObjectProperty<List<BaseGraph>>(Collections.emptyList());
  // Set in onItemsChanged to whether the previous selection had items.
  private BooleanProperty readyProperty = new SimpleBooleanProperty();
  // True while zoomHistory has entries; exposed read-only by modifiedProperty and updated by
  // applyView and undoViewChange.
  private BooleanProperty enabledProperty = new SimpleBooleanProperty(false);

  private BaseGraph selectedGraph;
  // Set by setHoveredGraph; when non-null, layoutPanes, layoutGraphs, findGraphAt and paint give
  // this single graph the whole chart area.
  private BaseGraph focusedGraph;

  // Created and destroyed by ensureOverlay according to the container's overlay setting.
  private OverlayPanel overlay;
  // Study area used in multi-pane mode: layoutPanes gives it the study graphs, its bounds from the
  // split height, and a study to select.
  private StudySelection dataProvider2;
  private DataHandler dataHandler;

  // Returned by isFullScreen and set by setFullScreen; in multi-pane mode paint draws a wider
  // translucent separator between the two panes while it is true.
  private boolean fromJsonPending = false;

  // Navigation button recreated as a PointHitTester whenever the price panel is rebuilt, placed by
  // layoutGraphs and painted by paint when visible.
  private Button barModel;
  // Second navigation button, recreated as an EventHitTester together with barModel and laid out
  // beside it.
  private Button scrollRightButton;

  private boolean dirty = false;
  // Set once by initialize; most layout, data and scroll methods return early while it is false.
  boolean active = false;
  // Set by applyView around context.setBarSize so the bar size listener's changeBarSizeAsync call
  // returns null and applyView can run the change itself and wait for it.
  private boolean closed = false;
  // Study to select, restored from settings or copied from a master chart; layoutPanes selects it
  // once in multi-pane mode and resets it to -1.
  private int selectedStudyId = -1;
  // Bar size saved by removeListeners; onServiceUpdate changes back to it when the chart's bar
  // size differs.
  private BarSize barSize;
  // Tasks run by runRepaintTasks whenever layoutPanes changes the height of the price pane or
  // focused graph.
  private ActiveRequestList eventQueue = new ActiveRequestList();
  // Kept in a field so replaceListener and removeListeners can remove the same listener instance
  // that was added.
  private ChangeListener barSizeListener = (ob, o, n) -> onBarSizeChanged(ob, (BarSize)o, (BarSize)n);

  private ChartContainer chartContainer;
  StackPane rootPane;
  private TablePane chartCanvas;
  private ChartMouseTool mouseTool;
  private TickerManager drawingModel;
  // Last painted legend rectangle, returned by getLegendBounds.
  private Rectangle2D legendBounds = createRectangle(0,0,0,0);
  private Rectangle2D bounds = createRectangle(0,0,0,0);
  // Legend position; a negative coordinate is measured from the right or bottom edge, and the
  // default (-1, 1) is not saved by buildSettingsMap.
  private Point2D clickPoint = createPoint(-1.0, 1.0);

  private Runnable refreshTask = () -> refresh();

  // Each constructed chart is added here and removed in dispose.
  private static ActiveRequestList openCharts = new ActiveRequestList();

  // Web properties passed to the constructor, or an empty map; buildSettingsMap returns this
  // unchanged while the view has no width.
  private Map emptyResult = Collections.emptyMap();
  private ChangeListener nameListener = (ob, o, n) -> onSettingChanged(ob, (String)o, (String)n);
  private ChangeListener barTypeListener = (ob,o,n) -> onComponentChanged(ob,(ComponentHandler)o, (ComponentHandler)n);
  private ChangeListener boolListener = (ob, o, n) -> onFlagChanged(ob, (Boolean)o, (Boolean)n);
  private BooleanProperty autoRefreshProperty = new SimpleBooleanProperty(false);

  private ChangeListener changeListener = (ob, o, n) -> onTickerChanged(ob, (TickerSource)o, (TickerSource)n);

  // Strategy requests added by addStrategy and removed by removeStrategy2; saved under
  // "strategies" and destroyed in dispose.
  private ActiveRequestList strategies = new ActiveRequestList();
  // Runnables added by invokeLater and run by refresh2 and after removing a strategy whose graph
  // is missing.
  private ActiveRequestList pendingGraphs = new ActiveRequestList();
  // Tasks from queueTask and queueTaskLater, run by applyViewRange when the view first gets a
  // width and cleared by dispose.
  private ActiveRequestList afterRangeListeners = new ActiveRequestList();

  // Starts as an already completed future so runWhenLoaded runs its task at once before any load
  // has been requested; later holds the most recent load or refresh.
  private CompletableFuture loadFuture = CompletableFuture.completedFuture(null);

  private EventHandler keyHandler = e -> onKeyPressed((KeyEvent)e);

  // View states pushed by applyView and restored by undoViewChange, most recent first.
  private Stack zoomHistory = new Stack();

  private Double scaleOverride = null;
  // Map from a price to the DomItems stored at it, wrapped by Collections.synchronizedMap;
  // addElementAt keys by the instrument-rounded price.
  private Map elementsByPrice = Collections.synchronizedMap(new HashMap<>());
  // Map from a price to the ColorLabels added at it; getLastColorLabel returns the most recently
  // added one.
  private Map itemCache = new HashMap();

  // Runs when an application option changes: refreshes the chart first, then passes the option to
  // every graph.
  private ConfigOptionListener optionListener = (option) -> {
    refresh();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs())
      graph.updated(option);
  };
  // A fresh id string used only as the monitor object for runLocked.
  private String renderLock = CommonUtils.newId();
  // True while runLocked runs its task; paint and advanceScroll return early when they find it
  // set.
  private boolean painting = false;

  // Sub-bar scroll offset currently applied to the time axis by the animation.
  private volatile double pendingOffset2 = 0;

  // advanceScroll compares System.nanoTime differences against this cap.
  private static final long MIN_FRAME_NANOS = 25_000_000L; // 25ms = 40fps cap
  private long lastUpdateTime = 0;
  // Running estimate of how many milliseconds after its start time a new bar shows up;
  // advanceScroll lengthens the slide by this amount, capped at half an interval.
  private double smoothedLag = 0.0;
  // Start time of the last bar seen by advanceScroll, used to detect that a new bar has arrived.
  private long lastBarStartTime = 0;

  // True only when all hold: not destroyed, active, animation and smooth scrolling enabled, no
  // horizontal scroll running, the axis has no pending layout and shows the last bar, and the bar
  // size is linear and fixed with an interval above 0 and at most 2000 ms while the axis has bars.
  private boolean shouldAnimate() {
    if (destroyed || !active) return false;
    AllChartsSettings settings = com.melsanex.platform.common.AppConfig.getAllChartsSettings();
    if (!settings.isAnimationEnabled()) return false;
    if (!settings.isSmoothScrolling()) return false;
    if (loading) return false;
    if (timeAxis.isPendingLayout()) return false;
    if (!timeAxis.isAtLastBar()) return false;
    BarSize size = chart.getBarSize();
    if (size == null) return false;
    if (!size.isLinear()) return false;
    if (!size.isFixedSize()) return false;
    if (size.getIntervalMillis() <= 0) return false;
    if (size.getIntervalMillis() <= 2000L) return !timeAxis.getBars().isEmpty();
    return false;
  }

  // The condition is checked on the calling thread and again inside runLater, so two quick calls
  // queue two tasks but only the first creates and starts a timer.
  private void startAnimation() {
    if (animationTimer == null && !destroyed && shouldAnimate())
      UIUtil.runLater((Runnable) () -> {
        if (animationTimer == null && !destroyed) {
          animationTimer = new AnimationTimer() {
            @Override public void handle(long now) { advanceScroll(); }
          };
          animationTimer.start();
        }
      });
  }

  // Clears the field before stopping so startAnimation can create a new timer at once; the stop
  // itself is posted with runLater.
  private void stopAnimation() {
    AnimationTimer t = animationTimer;
    if(t == null) return;
    animationTimer = null;
    idleFrames = 0;
    UIUtil.runLater((Runnable) t::stop);
  }

  // Moves the last bar toward its next position in proportion to the time elapsed within the bar.
  final void advanceScroll() {
    // After 120 consecutive frames in which animation is not allowed the timer stops; onNewBar can
    // start it again.
    if(!shouldAnimate()) {
      pendingOffset2 = 0.0;
      if(++idleFrames > 120) stopAnimation();
      return;
    }
    idleFrames = 0;
    // Skips the frame while runLocked is updating the axis.
    if(painting) return;
    List bars = timeAxis.getBars();
    PriceBar lastBar = (PriceBar)bars.get(bars.size()-1);
    long interval = chart.getBarSize().getIntervalMillis();
    long startTime = lastBar.getStartTime();
    long elapsed = getCurrentTime() - startTime;
    // Only the first frame after a new last bar appears takes a lag sample, so each bar
    // contributes once.
    if(startTime != lastBarStartTime) {
      // running average of how late a new bar arrives
      if(lastBarStartTime != 0 && elapsed >= 0 && elapsed < interval) {
        // Samples outside 0 to interval are ignored. Example: smoothedLag 100 and elapsed 300 give
        // (100*3+300)/4 = 150.
        smoothedLag = smoothedLag <= 0.0 ? elapsed : (smoothedLag*3.0 + elapsed)/4.0;
      }
      lastBarStartTime = startTime;
    }
    // The slide lasts one interval plus the lag, the lag capped at half an interval, so the bar
    // keeps moving until the next one usually arrives.
    double duration = interval + Math.min(smoothedLag, interval/2.0);
    double progress = elapsed <= 0 ? 0.0 : Math.min(1.0, elapsed/duration);
    // Uses the axis width of the last bar, falling back to the chart bar width when the axis
    // reports none.
    double barWidth = timeAxis.getBarWidthAt(lastBar.getStartTime());
    if(barWidth <= 0.0) barWidth = chart.getBarWidth();
    double renderScale = getRenderScale();
    // Rounds to whole device pixels at the current render scale; at scale 2 an offset of 3.3
    // becomes 3.5.
    double offset = Math.round(progress*barWidth*renderScale)/renderScale;
    // Skips frames whose change is smaller than one device pixel.
    if(Math.abs(offset - pendingOffset2) < 1.0/renderScale) return;
    long now = System.nanoTime();
    // Allows at most one update per MIN_FRAME_NANOS even when the offset changed.
    if(now - lastUpdateTime < MIN_FRAME_NANOS) return;
    lastUpdateTime = now;
    applyScrollOffset(offset);
  }

  // On the FX thread reads the render scale of the canvas window, using 1.0 when there is no
  // window or a non-positive value, and caches it; other threads get the cached value.
  private double getRenderScale() {
    if(!Platform.isFxApplicationThread()) return scale;
    TablePane pane = getTablePane();
    Scene scene = pane == null ? null : pane.getScene();
    Window window = scene == null ? null : scene.getWindow();
    double renderScale = window == null ? 1.0 : window.getRenderScaleX();
    if(renderScale <= 0.0) renderScale = 1.0;
    scale = renderScale;
    return renderScale;
  }

  // Moves the axis offset by the difference between the new and the previous animated offset
  // rather than by the whole offset. Example: previous 3 and new 5 lower the axis offset by 2, so
  // repeated frames do not add up.
  private void applyScrollOffset(double offset) {
    runLocked(() -> {
      double axisOffset = timeAxis.getOffset() - (offset - this.pendingOffset2);
      this.pendingOffset2 = offset;
      timeAxis.update(timeAxis.getBars(), timeAxis.getStartIndex(), timeAxis.getEndIndex(), axisOffset);
    });
    // Graphs are invalidated after the lock is released, then the mouse tool is updated and the
    // chart refreshed.
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) graph.invalidate();
    if(mouseTool != null) mouseTool.update();
    doRefresh(true, false);
  }

  // Returns the axis offset including the animated part and clears the animated part.
  private double consumeOffset() {
    double offset = timeAxis.getOffset() + pendingOffset2;
    pendingOffset2 = 0.0;
    double barWidth = chart.getBarWidth();
    if(barWidth > 0.0 && Math.abs(offset) >= barWidth) return 0.0;
    return offset;
  }

  // Runs the task holding the renderLock monitor with painting set; the finally block clears
  // painting even when the task throws.
  private void runLocked(Runnable runnable) {
    synchronized(renderLock) {
      painting = true;
      try {
        runnable.run();
      }
      finally {
        painting = false;
      }
    }
  }

  // Runs on the JavaFX thread once per frame.
  private AnimationTimer animationTimer;  // non-null while running, null when stopped

  // Consecutive frames in which shouldAnimate was false; any animated frame resets it.
  private int idleFrames = 0;

  // Last known render scale, used when called off the JavaFX thread.
  private volatile double scale = 1.0;

  // Added to the instrument model in the constructor and removed in dispose.
  private InstrumentListener instrumentListener = new InstrumentWatcher(this);
	// Panels rebuilt by refreshFloatingPanels for strategies whose placement is a floating panel.
	private List floatingPanels = new ArrayList();
  // Values from the last getDataAt call, reused while the same bar index is asked for and it is
  // not the last bar.
  private Map cachedValues;
  private int cachedIndex = -1;
  // Copy of the feed requests taken before each reload; onBarsLoaded treats an underlying-feed
  // load of a request in this list as a data event instead of a series update.
  List extraItems = Collections.emptyList();
  boolean changed = false;
  // Twenty sizes in ascending order, from one minute to twelve hours.
  static final BarSize[] DEFAULT_BAR_SIZES = {BarSize.minute(1), BarSize.minute(2), BarSize.minute(3), BarSize.minute(4),
      BarSize.minute(5), BarSize.minute(10), BarSize.minute(15), BarSize.minute(20), BarSize.minute(30),
      BarSize.minute(45), BarSize.minute(60), BarSize.minute(90), BarSize.hour(2), BarSize.hour(3),
      BarSize.hour(4), BarSize.hour(5), BarSize.hour(6), BarSize.hour(8), BarSize.hour(10), BarSize.hour(12)};

  // Delegates with no web properties, so deferred loading stays enabled.
  public ChartModel(DataRequest provider, CGSettings settings, ChartContainer parent) {
    this(provider,settings, parent, null);
  }
  // Wires the chart: creates the context and time axis, registers with the provider, builds the
  // canvas and mouse tool, and listens to container settings, link state, ticker and instrument.
  // Graph building and saved settings wait for initialize.
  public ChartModel(DataRequest provider, CGSettings settings, ChartContainer parent, Map webProperties) {
    chartContainer = parent;

    // A null settings argument falls back to a fresh default CGSettings.
    if(settings == null) settings = com.melsanex.platform.common.AppConfig.getCgSettings().createDefault();
    chart = new ChartContext(this, settings);
    chartContext = context = chart;
    timeAxis = new TimeAxis(chart);
    // Retained so buildSettingsMap can return it while the view has no width.
    emptyResult = webProperties == null ? Collections.emptyMap() : webProperties;

    dataProvider = provider;
    // Registered both as a listener and through register; dispose undoes these with removeListener
    // and detach.
    dataProvider.addListener((GraphModelListener)this);
    dataProvider.register(this);
    dataHandler = new DataHandler(chart);
    dataProvider2 = new StudySelection(chart);
    graphsProperty.addListener((obs, old, now) -> onItemsChanged(obs, (List)old, (List)now));

    // fall back to price bar data when the instrument does not support the selected bar data
    MWInstrument inst = provider.getInstrument();
    if(chart.getBarData() != Enums.BarData.PRICE && !AccountService.supportsBarData(inst)) {
      CommonUtils.LOG.warning("GraphContext() fixing bar data for: " + inst.getKey() + " " + chart.getBarData());
      chart.setBarData(Enums.BarData.PRICE);
    }
    chartCanvas = new TablePane();
    // The same TablePane is kept in chartCanvas2, which requestUpdate and notifyUpdate2 use to ask
    // for repaints.
    chartCanvas2 = chartCanvas;
    mouseTool = new ChartMouseTool(chartCanvas, this);
    chartCanvas.setTable(this);
    // Each refresh notification from the context calls refresh(); dispose removes refreshTask from
    // the chart settings.
    chart.getRefreshListeners().addListener(refreshTask);
    openCharts.add(this);

    rootPane = new StackPane(chartCanvas);
    drawingModel = chartContainer.getTickerManager();

    // Register change listeners
    replaceListener(chartContainer.getChartSettings().componentIdProperty(), nameListener);
    // Applies the current component id right away, since the listener only fires on later changes.
    applyIndicator(chartContainer.getChartSettings().getComponentId());
    replaceListener(chartContainer.linkedProperty(), boolListener);
    replaceListener(drawingModel.tickerProperty(), changeListener);
    chart.getInstrumentModel().addListener(instrumentListener);
    // Key presses on the canvas go to onKeyPressed.
    chartCanvas.addEventHandler(KeyEvent.KEY_PRESSED, keyHandler);

    dataHandler.start();
	  createLabels();

	  // buildSettingsMap writes "allowDeferLoad" false with a "size" when there are pending
	  // changes; here such a chart is sized at once from "width,height" (800 by 600 by default) so
	  // initialize can restore it without waiting for the real layout.
	  if(webProperties != null && webProperties.containsKey("allowDeferLoad")) {
	    enabled = CommonUtils.toBoolean(webProperties.get("allowDeferLoad"));
      if(!enabled) {
        int width = 800, height = 600;
        if(webProperties.containsKey("size")) {
          List<String> bits = CommonUtils.split(CommonUtils.asString(webProperties.get("size")), ',');
          // Only a value with exactly two parts replaces the 800 by 600 default.
          if(bits.size() == 2) {
            width = CommonUtils.parseInt(bits.get(0));
            height = CommonUtils.parseInt(bits.get(1));
          }
        }
        // Before initialize has run, setViewRange posts applyViewRange with runLater, which then
        // calls initialize.
        setViewRange(width, height);
      }
    }
  }

  // Both labels use the bold font, white on dark themes and gray 80 otherwise; initialize and
  // doRefresh call this again so the colors follow theme changes.
  private void createLabels() {
    boolean dark = chart.getTheme().isDark();
    footerLabel = createLabel(com.melsanex.platform.common.AppConfig.getBrandName(), new TextStyle(AppFonts.getBoldFont12Alt5(), dark ? Colors.white : gray(80)));
    loadingLabel = createLabel(getText("LBL_LOADING_DATA"), new TextStyle(AppFonts.getBoldFont12Alt5(), dark ? Colors.white : gray(80)));
  }
  // Queued tasks run when applyViewRange first gives the view a width.
  public void queueTask(Runnable r) {
    afterRangeListeners.add(r);
  }
  public void queueTaskLater(Runnable r) {
    afterRangeListeners.addLater(r);
  }

  @Override
  public int getDepth() {
    return com.melsanex.platform.common.AppConfig.getDefaultDepth();
  }
  @Override
  public ChartTheme getTheme() {
    return chart.getTheme();
  }
  // autoRefreshProperty follows drawingModel.isSourceLive(); each graph's replay history is
  // cleared and data reloads asynchronously, then every figure and item enters or exits replay to
  // match.
  void refreshReplayState() {
    boolean isReplay = drawingModel.isSourceLive();
    autoRefreshProperty.set(isReplay);
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) Alerts.clearReplayHistory(graph);
    reloadDataAsync();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      for(Figure2 f2 : (List<Figure2>)graph.getFigures()) {
        if(isReplay) f2.enterReplay();
        else f2.exitReplay();
      }
      for(GraphItem item : (List<GraphItem>)graph.getItems()) {
        if(isReplay) item.enterReplay();
        else item.exitReplay();
      }
    }
  }
  public TickerManager getDrawingModel() {
    return drawingModel;
  }
  public boolean isDeferLoad() {
    return enabled;
  }
  // False if any graph has an alert that is neither global nor replay, or a modified study;
  // otherwise true only when no strategies are held.
  public boolean hasNoPendingChanges() {
    List<BaseGraph> list = getGraphs();
    for(int i = 0; i < list.size(); i++) {
      BaseGraph g = list.get(i);
      List<AlertHolder> as = g.getAlerts();
      for(int k = 0; k < as.size(); k++) {
        Alert a = as.get(k).getAlert();
        if(a.isGlobal() || a.isReplay()) continue;
        return false;
      }
      List<StudyConfig> studies = g.getStudyManager().getStudies();
      for(int j = 0; j < studies.size(); j++) {
        if(studies.get(j).isModified()) return false;
      }
    }
    return strategies.isEmpty();
  }
  // Saves the price series settings and records the current template id in the container settings.
  public void saveSettingsId() {
    String id = com.melsanex.platform.common.AppConfig.getAllChartsSettings().getTemplate().getId();
    PricePointSeries data = chart.getPriceSeries();
    if(data != null) data.saveSettings();
    if(chartContainer != null) chartContainer.getChartSettings().setTemplateId(id);
  }
  // Ignored when equal to the current value, including both null; otherwise stores it and
  // refreshes.
  public void setScaleOverride(Double scaleOverride) {
    if(CommonUtils.same(scaleOverride, this.scaleOverride)) return;
    this.scaleOverride = scaleOverride;
    doRefresh(false, false);
  }

	// Falls back to the global dark flag when there is no chart or theme yet.
	@Override
	public boolean isDark2() {
		if(chart == null) return ChartTheme.dark();
		ChartTheme theme = chart.getTheme();
		return theme == null ? ChartTheme.dark() : theme.isDark();
	}
	public DataHandler getInteractionHandler() { return dataHandler; }
	public OverlayPanel getOverlay() { return overlay; }
  // Creates the overlay when the container enables it, sized to the container's overlay height
  // with a 25 pixel minimum and placed at the bottom of the view; destroys it when disabled.
  // Returns null without a container or when disabled.
  public OverlayPanel ensureOverlay() {
    if(chartContainer == null) return null;
    if(chartContainer.isOverlayEnabled()) {
      if(overlay == null) {
        overlay = new OverlayPanel(chart);
        Dimensions bounds = viewSize;
        double height = chartContainer == null ? 50 : chartContainer.getOverlayHeight();
        if(height < 25) height = 25;
        overlay.setBounds(createBounds(0.0, bounds.getHeight()-height, bounds.getWidth(), height));
      }
      return overlay;
    }
    else if(overlay != null) {
      overlay.destroy();
      overlay = null;
    }
    return null;
  }

	public Rectangle2D getAxisBounds() { return bounds; }

	// Selects every figure of each entry of getAllGraphs except that entry's active figure.
	public void collectNonActiveItems() {
	  List<Figure2> items = new ArrayList<>();
	  for(BaseGraph graph : (List<BaseGraph>)getAllGraphs()) {
	    for(Figure2 fig : (List<Figure2>)graph.getFigures()) {
	      if(graph.getActiveFigure() == fig) continue;
        items.add(fig);
      }
    }
    setSelectedDrawings(items);
  }

  // Returns early when the current price series already has this id. Otherwise disposes it and
  // installs a handler: a registered custom tool is built and configured with fresh settings, else
  // a registered descriptor creates one, else the handler is cleared and only the id is stored.
  private void applyIndicator(String indicator) {
    PricePointSeries dm = chart.getPriceSeries();
    if(dm != null && CommonUtils.same((Object)dm.getId(), (Object)indicator)) return;
    if(dm != null) dm.dispose();
    CustomTool ct = ComponentRegistry.findCustomTool(indicator);
    if(ct != null) {
      ComponentHandler handler = ct.getFactory().create(this);
      handler.setSettings(ct.getDescriptor().createSettings());
      handler.setSettingsProvider((ValueProvider)(k) -> ct.getDescriptor().createSettings());
      handler.setIcon(ct.getIcon());
      handler.setName(ct.getName());
      handler.initialize();
      chart.setComponentHandler(handler);
    } else {
      ComponentDescriptor cd = ComponentRegistry.findDescriptor(indicator);
      if(cd != null) chart.setComponentHandler(cd.create(this));
      else {
        chart.setComponentHandler((ComponentHandler)null);
        chart.setComponentId(indicator);
      }
    }
  }

  ChartContext chartContext;

  private ActiveRequestList beforeRangeListeners = new ActiveRequestList();

  private Dimensions lastSize = new Dimensions(0.0, 0.0);

  private boolean layoutPending = false;
  private boolean repaintPending = false;

  private boolean disposed = false;
  private boolean dragging = false;
  private boolean autoScroll = true;

  private double scrollOffset = 0.0;

  private boolean resizing = false;
  private Controls.Button primaryButton;
  private Controls.Button secondaryButton;

  private boolean replay = false;

  // Saved settings waiting for initialize, which reads them once and replaces this with an empty
  // map.
  private Map pendingSettings = Collections.emptyMap();
  private ChangeListener componentListener = (value, oldValue, newValue) -> onComponentChanged(value, (Handlers.ComponentHandler) oldValue, (Handlers.ComponentHandler) newValue);
  private BooleanProperty updatingProperty = new SimpleBooleanProperty(false);
  private ActiveRequestList pendingRequests = new ActiveRequestList();

  private boolean closing = false;

  // Guarded by active so it runs once. Registers config, account and context listeners, restores
  // secondary models and rebuilds the graphs, then applies the saved settings either as a key map
  // (empty or carrying "v") or otherwise through loadFromJson with the context marked loading.
  private void initialize()
  {
    if (active) return;
    active = true;
    AppConfig.addConfigListener(optionListener);
    AccountService.register(this);
    replaceListener(chartContext.barSizeProperty(), barSizeListener);
    chartContext.barTypeProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onBarTypeChanged(value, (BarType) oldValue, (BarType) newValue));
    replaceListener(chartContext.componentProperty(), componentListener);
    chartContext.flagProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onFlagChanged(value, (Boolean) oldValue, (Boolean) newValue));
    chartContext.autoRefreshProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onAutoRefreshChanged(value, (Boolean) oldValue, (Boolean) newValue));

    // Load the saved settings (consumed once)
    TypedMap tm = new TypedMap(pendingSettings);
    // Emptied before use so the map is applied only once.
    pendingSettings = Collections.emptyMap();
    if (tm.containsAnyKey("secondaryModels"))
    {
      List<String> secondaryModelUUIDs = tm.getAsList("secondaryModels");
      for (String uuid : secondaryModelUUIDs)
      {
        // Each uuid is looked up for this chart's instrument; unknown ones are logged and skipped.
        GraphModels.DrawingRef secondaryModel = GraphModels.DrawingLookup.find(uuid, getChartContext().getInstrument());
        if (secondaryModel != null)
        {
          secondaryModels.add(secondaryModel);
          secondaryModel.attach(this);
          secondaryModel.addListener((GraphModels.GraphModelListener) this);
        }
        else CommonUtils.logger.warning("CompositeGraph() unable to load secondary model: " + uuid);
      }
    }
    // Graphs must exist before the graph, alert and strategy settings below look them up by id.
    rebuildGraphs();

    // buildSettingsMap always adds "v" to a non-empty map, so a non-empty map without it takes the
    // JSON branch.
    if (tm.isEmpty() || tm.containsAnyKey("v"))
    {
      // Applied to the study selection later by layoutPanes.
      if (tm.containsAnyKey("selectedStudy")) selectedStudyId = CommonUtils.toInt(tm.get("selectedStudy"));
      if (tm.containsAnyKey("scaleFromDOM")) chartContext.setScaleFromDom(tm.getBoolean("scaleFromDOM"));
      if (tm.containsAnyKey("cd"))
      {
        List<String> vals = CommonUtils.split(CommonUtils.toStr(tm.get("cd")), ',');
        // "cd" holds "x,y" as written by buildSettingsMap; any other count of parts leaves the
        // legend offset unchanged.
        if (vals != null && vals.size() == 2) clickPoint = createPoint((double) CommonUtils.parseNumber(vals.get(0)), (double) CommonUtils.parseNumber(vals.get(1)));
      }

      // Without "percentBar" the first bar is used; a specific bar without a saved time also falls
      // back to the first bar.
      if (chartContext.getCgSettings().getDataMode() == DataMode.PERCENT_CHANGE)
      {
        PercentChangeBar percentChangeBar = PercentChangeBar.FIRST_BAR;
        long percentBarTime = 0;
        if (tm.containsAnyKey("percentBar"))
        {
          percentChangeBar = (PercentChangeBar)BarFactory.toEnum(PercentChangeBar.class, tm.getFirstString("percentBar"));
          if (tm.containsAnyKey("percentBarTime")) percentBarTime = CommonUtils.parseLong(tm.getFirstString("percentBarTime"));
          if (percentBarTime == 0 && percentChangeBar == PercentChangeBar.SPECIFIC_BAR) percentChangeBar = PercentChangeBar.FIRST_BAR;
        }
        if (percentChangeBar != null) chartContext.setPercentChangeBar(percentChangeBar, percentBarTime);
      }

      if (tm.containsAnyKey("rs")) chartContext.setRollSettings(new RollSettings(tm.getMap("rs")));
      // Alerts matching an earlier one by is() are logged and dropped; the rest are registered
      // together.
      if (tm.containsAnyKey("alerts"))
      {
        boolean found;
        List<Alert> alerts = new ArrayList<>();
        List<Map> alertMaps = tm.getMapList("alerts");
        for (Map alertMap : alertMaps)
        {
          Alert alert = Alert.fromJson(alertMap, getGraphs());
          found = false;
          for (Alert al : alerts)
          {
            if (al.is(alert))
            {
              found = true;
              break;
            }
          }
          if (found) CommonUtils.logger.warning("CompositeGraph::init() ignoring duplicate alert: " + alert);
          else alerts.add(alert);
        }
        Alerts.register(alerts);
      }
      if (tm.containsAnyKey("strategies"))
      {
        List<Map> studyList = tm.getMapList("strategies");
        for (Map map : studyList)
        {
          // An entry with "graphId" is attached to that existing graph; without it the entry is a
          // whole graph model that is created and loaded, and its figure becomes the strategy. A
          // missing graph or a load error skips the entry.
          BaseGraph parent;
          Strategies.DataRequest fig = null;
          if (map.containsKey("graphId")) // strategy attached to an existing graph
          {
            long parentId = CommonUtils.toLong(map.get("graphId"));
            if ((parent = findGraphById(parentId)) == null)
            {
              CommonUtils.logger.warning("CompositeGraph::init() graph: " + parentId + " not found for strategy");
              continue;
            }

            Strategies.StudyConfig sc = Strategies.StudyConfig.fromJson(map);
            if (sc == null)
            {
              CommonUtils.logger.warning("CompositeGraph::init() error loading strategy: " + map.get("sid"));
              continue;
            }
            fig = (Strategies.DataRequest)Strategies.StudyFactory.create(sc, parent);
            addStrategy(fig);
          }
          else // strategy with its own graph
          {
            try
            {
              parent = new GraphModels.SingleGraphModel(map).create(chartContext);
              parent.load();
              fig = (Strategies.DataRequest)parent.getFigure();
              addStrategy(fig);
            }
            catch (MWException e)
            {
              CommonUtils.logger.warning("CompositeGraph::init() error loading strategy: " + e.getMessage());
              continue;
            }
          }

          // Floating panel positions are applied later through runLater; nothing is set if no
          // floating panel matches the strategy then, and a "loc" without two parts is ignored.
          if (fig != null && fig.getConfig().getLocation().isFloatingPanel() && map.containsKey("loc")) // set the location
          {
            final Strategies.DataRequest f = fig;
            final List<String> vals = CommonUtils.split(CommonUtils.toStr(map.get("loc")), ',');
            if (vals.size() == 2) UIUtil.runLater((Runnable) () -> {
              FloatingPanelLocation loc = findFloatingPanel(f);
              if (loc != null) loc.setPosition(CommonUtils.toFloat(vals.get(0)), CommonUtils.toFloat(vals.get(1)));
            });
          }
        }
      }
      // An id of -1, the default given to getLong, selects the price graph. The price graph
      // restores scaling (AUTO_SCALE when none was saved), range ticks and square bar settings;
      // other graphs restore their height.
      if (tm.containsKey("graphs"))
      {
        CGSettings cgSettings = chartContext.getCgSettings();
        List<Map> graphList = tm.getMapList("graphs");
        for (Map map : graphList)
        {
          BaseGraph gl = findGraphById(BarFactory.getLong(map.get("id"), -1L));
          if (gl == null) continue;
          GraphScale scale = gl.getScale();
          if (map.containsKey("top")) scale.setTop(CommonUtils.toDouble(map.get("top")));
          if (map.containsKey("bottom")) scale.setBottom(CommonUtils.toDouble(map.get("bottom")));
          // The range is applied only when both ends were saved.
          if (map.containsKey("max") && map.containsKey("min")) scale.setRange(CommonUtils.toDouble(map.get("min")), CommonUtils.toDouble(map.get("max")));

          if (map.containsKey("sl")) gl.setShowSupportLines(true);

          if (gl instanceof ChartPanel)
          {
            if (map.containsKey("scaleType")) cgSettings.setScaling(Scaling.fromShortCode((String)map.get("scaleType")));
            else cgSettings.setScaling(Scaling.AUTO_SCALE);
            if (map.containsKey("rangeTicks")) cgSettings.setRangeTicks(CommonUtils.toDouble(map.get("rangeTicks")));
            if (map.containsKey("squareBars")) cgSettings.setSquareBars(CommonUtils.toDouble(map.get("squareBars")));
            if (map.containsKey("squareTicks")) cgSettings.setSquareTicks(CommonUtils.toDouble(map.get("squareTicks")));
          }
          else if (map.containsKey("height")) gl.getHeightSpec().setHeight(CommonUtils.toDouble(map.get("height")));
        }
      }
      // Attaches to the container, runs the service update with no master and rebuilds the labels,
      // as the JSON branch does.
      if (chartContainer != null) chartContainer.attach(this);
      onServiceUpdate((ChartModel) null);
      createLabels();
    }
    else if (!tm.isEmpty()) // JSON V6
    {
      // The context is marked loading so listeners such as onBarTypeChanged skip work while many
      // settings change.
      chartContext.setLoading(true);
      loadFromJson(new JSONObject(tm));
      chartContext.setLoading(false);
      if (chartContainer != null) chartContainer.attach(this);
      onServiceUpdate((ChartModel) null);
      createLabels();
    }
  }


  // Reads the older JSON form: graph heights, price-axis margins and ranges, study grouping, alert
  // components, legend location and the context block of display settings, then applies the data
  // source and refreshes labels and requests.
  private void loadFromJson(JSONObject json)
  {
    CGSettings cgSettings = chartContext.getCgSettings();
    MWInstrument ins = chartContext.getInstrument();
    if (json.has("graphs"))
    {
      List<JSONObject> graphList = json.getObjList("graphs");
      for (JSONObject jGraph : graphList)
      {
        // Graphs are matched by model name, with "price" meaning the price graph; unknown names
        // are reported and skipped.
        BaseGraph gl = findGraphByName(jGraph.str("id"));
        if (gl == null)
        {
          System.err.println("CompositeGraph::fromJSONV6() graph not found! " + jGraph.str("id") + chartContext.getInstrument().getKey() + " " + chartContext.getDataSource());
          continue;
        }
        if (jGraph.has("height")) gl.setHeight(jGraph.getDouble("height"));
        if (gl.isPanelVisible())
        {
          GraphScale scale = gl.getScale();
          if (jGraph.has("axes"))
          {
            List<JSONObject> axisList = jGraph.getObjList("axes");
            for (JSONObject jAxis : axisList)
            {
              if (CommonUtils.equal(jAxis.get("id"), (Object) "price"))
              {
                double top = CommonUtils.toDouble(jAxis.get("top"));
                double bottom = CommonUtils.toDouble(jAxis.get("bottom"));
                double gHeight = jGraph.getDouble("height");
                // margins that take up most of the graph height are reset
                if (gHeight > 0 && (top + bottom) > (gHeight * .8)) bottom = top = 10D;
                scale.setTop(top);
                scale.setBottom(bottom);
              }
            }
          }
          if (jGraph.has("scaleType")) cgSettings.setScaling(Scaling.fromShortCode(jGraph.str("scaleType")));
          if (jGraph.has("lockRange")) cgSettings.setLockRange(jGraph.is("lockRange"));
          if (jGraph.has("max"))
          {
            // Only a positive range is applied, and it is also stored as a tick count. Example:
            // min 100, max 110 and a minimum tick of 0.25 give 40 range ticks.
            double range = jGraph.getDouble("max") - jGraph.getDouble("min");
            if (range > 0)
            {
              cgSettings.setRangeTicks(range / ins.getMinTick());
              scale.setRange(jGraph.getDouble("min"), jGraph.getDouble("max"));
            }
          }
        }
      }
    }
    // Study height and front study are read only when "groupStudies" is present.
    if (json.has("groupStudies"))
    {
      chartContext.setGroupStudies(json.is("groupStudies"));
      if (json.has("studyHeight")) dataProvider2.setStudyHeight(json.getDouble("studyHeight"));
      if (json.has("frontStudy"))
      {
        BaseGraph panel = findGraphByName(json.str("frontStudy"));
        if (panel != null) dataProvider2.setFrontStudy((StudyGraph)panel);
      }
    }

    if (json.has("lockComponents")) cgSettings.setLockComponents(json.is("lockComponents"));
    if (json.has("lastDisplayBars")) {}
    if (json.has("components"))
    {
      List<Alert> alerts = new ArrayList<>();
      List<JSONObject> componentList = json.getObjList("components");
      for (JSONObject gComps : componentList)
      {
        // Components of unknown graphs are skipped and only alert components are used; an alert
        // for another instrument is logged and dropped, and a component that fails to parse is
        // printed and skipped.
        if (findGraphByName(gComps.str("graphId")) == null) continue;
        List<JSONObject> comp = gComps.getObjList("components");
        for (JSONObject jo : comp)
        {
          try
          {
            ComponentModel.ParsedComponent c = ChartElements.ComponentParser.parse(jo);
            if (c instanceof ChartElements.AlertComponent)
            {
              Alert alert = ((ChartElements.AlertComponent)c).getAlert();
              MWInstrument alertIns = alert.getInstrument();
              if (!CommonUtils.equal(alertIns, ins))
              {
                CommonUtils.logger.warning("CompositeGraph::fromJsonV6() alert instrument does not match chart instrument: " + alertIns.getKey() + " " + ins.getKey() + " fixing...");
              }
              else alerts.add(alert);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      Alerts.register(alerts);
    }

    if (json.has("cursorData"))
    {
      JSONObject cd = json.obj("cursorData");
      // Sets the legend offset from the saved cursor location.
      if (cd.has("location")) clickPoint = cd.getPoint2D("location");
    }

    // The context block may be stored under "ctx" or "context".
    JSONObject jtype = json.obj("ctx");
    if (jtype == null) jtype = json.obj("context");
    if (jtype != null)
    {
      LegacySettings.ChartSettings ctxSettings = new LegacySettings.ChartSettings();
      ctxSettings.fromJSON(jtype);

      BarType barType = ctxSettings.getBarType();
      // A missing bar type defaults to candlesticks.
      if (barType == null) barType = BarType.CANDLESTICK;
      // A percent-change bar type becomes a line chart with the percent-change data mode and its
      // saved start bar.
      if (barType == BarType.PERCENT_CHANGE)
      {
        chartContext.setBarType(BarType.LINE);
        chartContext.setDataMode(DataMode.PERCENT_CHANGE);
        chartContext.setPercentChangeBar(ctxSettings.getPercentChangeBar(), ctxSettings.getPercentChangeTime());
      }
      else if (barType.isHA())
      {
        // Heikin-Ashi bar types become the plain bar type with the Heikin-Ashi data mode
        BarType hat;
        switch (barType)
        {
          case HA_HOLLOW:
            hat = BarType.HOLLOWSTICK;
            break;
          case HA_CANDLE:
            hat = BarType.CANDLESTICK;
            break;
          case HA_OHLC:
            hat = BarType.OHLC;
            break;
          case HA_TREND:
            hat = BarType.TRENDSTICK;
            break;
          default:
            hat = BarType.CANDLESTICK;
            break;
        }
        chartContext.setBarType(hat);
        chartContext.setDataMode(DataMode.HEIKIN_ASHI);
      }
      else chartContext.setBarType(barType);
      if (ctxSettings.isHideBarLines()) chartContext.setHideBarLines(ctxSettings.isHideBarLines());
      chartContext.setExtended(ctxSettings.isExtended());
      if (ctxSettings.getPriceFormat() != null) chartContext.setPriceFormat(ctxSettings.getPriceFormat());

      if (ctxSettings.getBarInput() != null) cgSettings.setBarInput(ctxSettings.getBarInput());
      if (ctxSettings.getBarScheme() != null) cgSettings.setBarScheme(ctxSettings.getBarScheme());
      if (ctxSettings.isLabelsEnabled()) cgSettings.setStudyLabels(ctxSettings.isLabelsEnabled());
      if (ctxSettings.isRestartDaily2()) cgSettings.setRestartDaily(ctxSettings.isRestartDaily2());
      if (ctxSettings.isShowGrid()) cgSettings.setShowGrid(ctxSettings.isShowGrid());

      if (ctxSettings.getShade() != null) cgSettings.setShade(ctxSettings.getShade());
      if (ctxSettings.getPFDisplay() != null) cgSettings.setPfDisplay(ctxSettings.getPFDisplay());

      if (ctxSettings.isResolveTrendLines()) cgSettings.setResolveTrendLines(ctxSettings.isResolveTrendLines());
      if (ctxSettings.isDisableCopyright()) cgSettings.setDisableCopyright(ctxSettings.isDisableCopyright());
      cgSettings.setShowExchangeLabel(ctxSettings.isShowExchangeLabel());
      cgSettings.setShowSupportLines(ctxSettings.isShowSupportLines());
      cgSettings.setShowResistanceLines(ctxSettings.isShowResistanceLines());
      cgSettings.setRangeOutline(ctxSettings.isRangeOutline());
      cgSettings.setShowRenkoTails(ctxSettings.isShowRenkoTails());
      cgSettings.setNormalizeHRenko(ctxSettings.isNormalizeHRenko());
      cgSettings.setBarLineWidth(ctxSettings.getBarLineWidth());
      if (ctxSettings.getChartTheme() != null) cgSettings.setChartThemeId(ctxSettings.getChartTheme().getId());
      if (ctxSettings.getBarTheme() != null) cgSettings.setBarThemeId(ctxSettings.getBarTheme().getId());
      // Themes count as default only when both the chart theme and the bar theme equal the current
      // global themes.
      cgSettings.setThemesDefault(CommonUtils.equal(ctxSettings.getChartTheme(), ChartTheme.getTheme()) &&
          CommonUtils.equal(ctxSettings.getBarTheme(), BarTheme.getTheme()));
      if (ctxSettings.getLineChartLabel() != null) cgSettings.setLineChartLabel(ctxSettings.getLineChartLabel());

      if (!ctxSettings.isDefaultTimeZone()) chartContext.setTimeZone(ctxSettings.getTimeZone());
      chartContext.setFuturePoints(ctxSettings.isShowFuturePoints2());
      chartContext.setWaveVisibility(ctxSettings.getWaveVisibility());
      chartContext.setHideAboveDegree(ctxSettings.getHideAboveDegree());
      chartContext.setHideBelowDegree(ctxSettings.getHideBelowDegree());

      ctxSettings.isShowWaveLines2();
      ctxSettings.isShowGartleyLines();
      // Watermark details are copied only when the watermark is enabled; the opacity is divided by
      // 100, so 40 becomes 0.4, and 0 leaves it unchanged.
      if (ctxSettings.isWatermarkEnabled())
      {
        cgSettings.setWatermarkEnabled(true);
        if (ctxSettings.getWatermarkColor() != null) cgSettings.setWatermarkColor(new ColorInfo(ctxSettings.getWatermarkColor()));
        if (ctxSettings.getWatermarkLocation() != null) cgSettings.setWatermarkLocation(ctxSettings.getWatermarkLocation());
        if (ctxSettings.getWatermarkOpacity() != 0) cgSettings.setWatermarkOpacity(ctxSettings.getWatermarkOpacity() / 100.0);
        if (ctxSettings.getSymbolFont() != null) cgSettings.setSymbolStyle(new Styles.ClockStyle(ctxSettings.getSymbolFont()));
        if (ctxSettings.getDescFont() != null) cgSettings.setDescStyle(new Styles.ClockStyle(ctxSettings.getDescFont()));
        cgSettings.setUseCustomWatermark(false);
      }
      ctxSettings.getImgWMLocation();
      ctxSettings.isHideImgWM();


      if (ctxSettings.getRollSettings() != null) chartContext.setRollSettings(ctxSettings.getRollSettings());
      TimeAxisSettings taxis = ctxSettings.getTimeAxisSettings();
      if (taxis != null) taxis.toV7(cgSettings);
      IndicatorSettings is = ctxSettings.getIndicatorSettings();
      if (is != null) is.toV7(cgSettings);

      // Saved labels become components, with useComponents turned off.
      List labels = ctxSettings.getLabels();
      if (!CommonUtils.isNullOrEmpty(labels))
      {
        List comps = new ArrayList<>();
        for (ChartElements.ChartLabel lbl : (List<ChartElements.ChartLabel>) labels) comps.add(lbl.getComponent());
        cgSettings.setComponents(comps);
        cgSettings.setUseComponents(false);
      }
      // Bar width and size are set last, after the other context settings.
      chartContext.setBarWidth(ctxSettings.getBarWidth());
      chartContext.setBarSize(ctxSettings.getBarSize());
    }
    // Applies the data source, refreshes each graph's label and updates the data requests for the
    // restored settings.
    applyDataSource(chartContext.getDataSource());
    for (BaseGraph gl : (List<BaseGraph>) getGraphs()) gl.refreshLabel();
    updateBarSeries();
  }

  // Alerts of all graphs except global and replay ones, each kept once by equals.
  private List collectAlerts()
  {
    List<Alert> alerts = new ArrayList<>();
    for (BaseGraph gl : (List<BaseGraph>) getGraphs())
    {
      List<Alerting.AlertHolder> holders = gl.getAlertHolders();
      for (Alerting.AlertHolder ah : holders)
      {
        Alert alert = ah.getAlert();
        if (alert.isGlobal() || alert.isReplay()) continue;
        if (!alerts.contains(alert)) alerts.add(alert);
      }
    }
    return alerts;
  }

  // Default top and bottom margin in pixels; buildSettingsMap saves a margin only when it differs
  // from this or, for wide-axis graphs, from WIDE_MARGIN.
  private static final double MARGIN = 5;
  private static final double WIDE_MARGIN = 10;

  // getAllGraphs and getVisibleGraphs read this list, and dispose removes this chart from it.
  private static ActiveRequestList allGraphs = new ActiveRequestList();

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
    // Secondary models are saved by name under the key initialize reads.
    if (!secondaryModels.isEmpty()) {
      ArrayList list = new ArrayList<>();
      for(DrawingRef dataProvider : (List<DrawingRef>)secondaryModels) {
        list.add(dataProvider.getModel().getName());
      }
      map.put("secondaryModels", list);
    }
    ArrayList list = new ArrayList<>();
    ChartPanel pane = getPriceGraph();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      HashMap vals = new HashMap<>();
      GraphScale scale = graph.getScale();
      double margin = MARGIN;
      if (graph.isWideAxis())
        margin = WIDE_MARGIN;
      // Example: a graph without a wide axis, top 5 and bottom 12 saves only "bottom".
      if (scale.getTop() != margin)
        vals.put("top", scale.getTop());
      if (scale.getBottom() != margin)
        vals.put("bottom", scale.getBottom());
      // Only the price graph stores scaling; other graphs store their model id and height, which
      // initialize uses to find them again.
      if (graph == pane) { // Record the main axis settings
        if (!chart.hasScaleType())
          vals.put("scaleType", settings.getScaling().getShortCode());
        if (settings.getScaling() == Scaling.PRICE_RANGE) {
          if (settings.getRangeTicks() != -1)
            vals.put("rangeTicks", settings.getRangeTicks());
          // Range min and max are saved only when both are non-zero.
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
        vals.put("id", CommonUtils.formatValue(graph.getModel().getId()));
        vals.put("height", graph.getHeight());
      }
      if (graph.isStacked())
        vals.put("sl", "Y");
      // A graph with nothing to save adds no entry.
      if (!vals.isEmpty())
        list.add(vals);
    }
    if (!list.isEmpty())
      map.put("graphs", list);

    DataMode dataMode = chart.getDataMode();
    PercentChangeBar pcBar = chart.getPercentChangeBar();
    // The percent-change start bar is saved only when it is not the first bar, plus the bar time
    // for a specific bar.
    if (dataMode == DataMode.PERCENT_CHANGE && pcBar != null && pcBar != PercentChangeBar.FIRST_BAR) {
      map.put("percentBar", pcBar.getShortCode());
      if (pcBar == PercentChangeBar.SPECIFIC_BAR)
        map.put("percentBarTime", CommonUtils.formatValue(chart.getPercentChangeBarTime()));
    }
    if (chart.hasSelectedStudy() && dataProvider2.getSelectedStudyId() > 0)
      map.put("selectedStudy", dataProvider2.getSelectedStudyId());
    if (chart.hasMouseLocation() && clickPoint != null) {
      // The default (-1, 1) is not saved; coordinates are truncated to ints.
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
        // A strategy on its own addable graph without a wide axis is saved as a full graph model;
        // any other is saved as strategy settings plus the "graphId" of its graph, matching the
        // two branches in initialize. Floating panels add their "loc" in both forms.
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

    // With pending changes the map also turns off deferred loading and records the view size, the
    // same keys the constructor reads from its web properties.
    if (!hasNoPendingChanges()) {
      map.put("allowDeferLoad", false);
      map.put("size", (int)viewSize.getWidth() + "," + (int)viewSize.getHeight());
    }

    // The version key sends initialize to the map branch; an empty map stays empty.
    if (!map.isEmpty())
      map.put("v", 7);
    return map;
  }

  // Matches by identity against each floating panel's request; null when none matches.
  private FloatingPanelLocation findFloatingPanel(DataRequest request)
  {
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

  // Visible and attached to a scene.
  public boolean isShowing()
  {
    return chartCanvas.isVisible() && chartCanvas.getScene() != null;
  }

  // Undo and modified state come from the provider; any other name is forwarded to the chart
  // context.
  @Override
  public Property getProperty(String name)
  {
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

  // Returns the first graph's match in display order, or null.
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

  // A save error is shown through the table pane instead of being thrown.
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
    dataModel = new BarFeed(chart, drawingModel, true);
    dataModel.addListener(this);
    return dataModel;
  }

  // Repaints only when the selected graph actually changes.
  public void setSelectedGraph(BaseGraph graph)
  {
    if (graph == selectedGraph)
      return;
    selectedGraph = graph;
    notifyUpdate2(false, false);
  }

  public BaseGraph getSelectedGraph() { return selectedGraph; }

  // Stored without a repaint; a non-null value makes layout and painting show only this graph.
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
  // Returns the current selection list held by graphsProperty.
  public List getSelectedDrawings() { return (List)graphsProperty.get(); }

  public void setSelectedDrawing(GraphItem g)
  {
    setSelectedDrawings(CommonUtils.asList(new GraphItem[]{g}));
  }

  // Null counts as empty, and a list with the same items changes nothing. Items no longer listed
  // are deselected and listed ones selected before the property is set. Example: going from [A, B]
  // to [B, C] deselects A and marks B and C selected.
  public void setSelectedDrawings(List list)
  {
    if (list == null)
      list = Collections.emptyList();
    if (CommonUtils.sameItems(list, (List)graphsProperty.get()))
      return;
    List current = (List)graphsProperty.get();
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
    graphsProperty.set(Collections.unmodifiableList(list));
  }

  public ReadOnlyObjectProperty selectedDrawingsProperty() { return graphsProperty; }
  public void clearSelection() { setSelectedDrawings(Collections.emptyList()); }

  // Ignored when g is not selected; otherwise stores a new list without it.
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

  // Only the Figure2 entries of the selection, in selection order.
  public List getSelectedPrimaryDrawings() 
  { 
    List list = getSelectedDrawings();
    if (CommonUtils.isEmpty(list))
      return Collections.emptyList();
    ArrayList result = new ArrayList();
    for(GraphItem o : (List<GraphItem>)list) {
      if (o instanceof Figure2)
        result.add((Figure2)o);
    } 
    return result;
  }

  // First Figure2 in the selection, or null.
  public Figure2 getPrimarySelection() 
  { 
    for(GraphItem o : (List<GraphItem>)(List)graphsProperty.get()) {
      if (o instanceof Figure2)
        return (Figure2)o;
    }
    return null;
  }

  public StackPane getRootPane() { return rootPane; }
  public TablePane getTablePane() { return chartCanvas; }
  public UiOwner getUiOwner() { return chartCanvas.getUiOwner(); }

  // Applies the application's chart template, if any, with the given flag.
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

  // First ChartPanel in display order, or null.
  public ChartPanel getPriceGraph()
  {
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      if (graph instanceof ChartPanel)
        return (ChartPanel)graph;
    }
    return null;
  }

  // An id of -1 means the price graph; otherwise graphs are matched by model id.
  private BaseGraph findGraphById(long id)
  {
    if (id == -1)
      return getPriceGraph();
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) {
      if (graph.model.getId() == id)
        return graph;
    }
    return null;
  }

  // "price" means the price graph; other names match graphs whose model is a SingleGraphModel with
  // that name.
  private BaseGraph findGraphByName(String name)
  {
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

  // Copies the study selection from the master when all-chart sync and this chart's sync are both
  // on. Then re-registers listeners, applies the current indicator, runs the price pane's pending
  // tasks and changes back to the bar size saved by removeListeners before applying the visible
  // range, or applies it directly when the view has a width.
  public void onServiceUpdate(ChartModel masterModel)
  {
    CGSettings settings = chart.getCgSettings();
    // Sync other chart settings
    if (AppConfig.getAllChartsSettings().isAllChartsEnabled() && settings.isSyncEnabled() && masterModel != null) {
      dataProvider2.copyFrom(masterModel.dataProvider2);
      dataProvider2.setSelectedStudyId(masterModel.dataProvider2.getSelectedStudyId());
      selectedStudyId = masterModel.dataProvider2.getSelectedStudyId();
    }
    replaceListener(chart.getComponentProperty(), barTypeListener);
    chart.getComponentProperty().set(null);
    replaceListener(chart.getBarSizeProperty(), barSizeListener);

    if (chartContainer != null) {
      replaceListener(chartContainer.getSettings().getTitleProperty(), nameListener);
      applyIndicator(chartContainer.getSettings().getIndicatorName());
      replaceListener(chartContainer.getLinkedProperty(), boolListener);
    }
    mainPane.runPendingTasks();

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

  // Removing first keeps the listener registered only once however often this is called.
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
  // Idempotent; destroyed is set first so shouldAnimate and startAnimation refuse from then on.
  // Removes every listener and registration, destroys the graphs, handler, study selection, canvas
  // and overlay, detaches from all models, and destroys each strategy after removing it from the
  // dock.
  public void dispose()
  {
    if (destroyed)
      return;
    destroyed = true;
    stopAnimation();
    chart.getInstrumentModel().removeListener(instrumentListener);
    allGraphs.remove(this);
    openCharts.remove(this);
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
    for(DrawingRef dataProvider : (List<DrawingRef>)secondaryModels) {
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
    drawingModel.tickerProperty().removeListener(changeListener);
    for(DataRequest strategy : (List<DataRequest>)strategies.toList()) {
      DockManager.removeStrategy(strategy);
      strategy.destroy();
    }
    strategies.clear();
    afterRangeListeners.clear();
  }

  // True with more than one graph, or when the price pane holds graphs of its own.
  public boolean hasSubGraphs()
  {
    if (graphs.size() > 1)
      return true;
    ChartPanel pane = getPriceGraph();
    return pane != null && !CommonUtils.isEmpty(pane.getGraphs());
  }

    ChartContext context;

    // Set to the visible graphs whenever updateGraphs rebuilds the price panel.
    private TrackedList graphs2 = new TrackedList();

    // Extra graph definitions whose main panels are combined with the main definition's panel into
    // a CompositeModel price panel.
    private List<SingleGraphModel> extraGraphs = new ArrayList<>();
    // insertChild registers each child's change listener here and removeChild removes it.
    private ObjectProperty graphsProp = new SimpleObjectProperty(Collections.emptyList());

    private TablePane chartCanvas2;

    // Renders the chart into an offscreen canvas and returns it as a BufferedImage, or null when
    // the view has no size. The selection is cleared and both dirty flags set so paint runs a full
    // layout, and the context is in rendering mode only while painting.
    public BufferedImage getAsImage2() {
        Dimensions size = getViewRange();
        TablePane chart = getTablePane();
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            CommonUtils.logger.warning("CompositeGraph::getAsImage() size is 0.");
            return null;
        }
        if (chart.getScene() == null)
            CommonUtils.logger.warning("CompositeGraph::getAsImage() scene is null!");

        Canvas canvas = TablePane.obtainCanvas(size.getWidth(), size.getHeight());
        try {
            FXGraphics2D g2d = new FXGraphics2D(canvas.getGraphicsContext2D(), getTablePane());
            Map<Object, Object> renderingHints = new HashMap<>();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // Desktop font hints, when the toolkit provides them, are added on top of the fixed
            // hints, and text antialiasing is forced on afterwards.
            var hints3 = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
            if (hints3 != null) {
                for (Object o : hints3.keySet()) {
                    RenderingHints.Key key = (RenderingHints.Key) o;
                    renderingHints.put(key, hints3.get(key));
                }
            }
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // A PendingTickLoad for the last bar's start time and close is submitted to the
            // context before painting.
            List<BarData> bars = timeAxis.getBars();
            if (!CommonUtils.isEmpty(bars)) {
                BarData bar = bars.get(bars.size() - 1);
                PendingTickLoad load = new PendingTickLoad(bar.getStartTime(), bar.getClose(), this, -1L);
                context.submit(load);
            }

            g2d.addRenderingHints(renderingHints);
            context.setRendering(true);
            try {
                clearSelection();
                dataDirty = true;
                axisDirty = true;
                paint(g2d);
                // Both flags are set again after painting so the next on-screen paint lays out for
                // its own size.
                dataDirty = true;
                axisDirty = true;
            } finally {
                context.setRendering(false);
                g2d.dispose();
            }
            SnapshotParameters params = new SnapshotParameters();
            // The snapshot is taken at twice the canvas size, so an 800 by 600 view yields a 1600
            // by 1200 image.
            params.setTransform(Transform.scale(2, 2));
            BufferedImage img = SwingFXUtils.fromFXImage(canvas.snapshot(params, null), null);
            Graphics2D g = img.createGraphics();
            g.addRenderingHints(renderingHints);

            // When fonts are unavailable and the application brand differs from the fixed label
            // text, that label is drawn on a filled box in the bottom-left corner of the image.
            if (!AppConfig.isFontsAvailable() && !CommonUtils.isEqual(AppInfo.getBrandName(), "chartsmith")) {
                String str = "chartsmith";
                g2d.setFont(AppFonts.getArialBlackFont());
                Rectangle2D r = g2d.getFontMetrics().getStringBounds(str, g2d);
                int morephh = (int) (r.getHeight() - 3);
                r.setRect(4, img.getHeight() - morephh - 2, r.getWidth(), morephh);
                g.setColor(Colors.getMwaveLabelBg());
                g.fill(r);
                g.setColor(Colors.getMwaveLabel());
                g.drawString(str, (int) r.getX(), (int) r.getMaxY() - 2);
            }
            // Outlines the image with a one-pixel border.
            g.setStroke(LineStyles.SOLID_LINE);
            g.setColor(Colors.getImgBorder());
            g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);
            g.dispose();
            return img;
        } finally {
            // The pooled canvas is released even if painting or the snapshot fails.
            TablePane.releaseCanvas(canvas);
        }
    }

    public SingleGraphModel getGraphDef() {
        return dataProvider;
    }

    public SingleGraphModel getGraphForItem(Figure2 item) {
        if (item == null) return null;
        return findGraphForKey(item.getDescriptor());
    }

    // Looks in the main definition first, then in each extra graph in order; null for a null key
    // or when no definition holds its id.
    public SingleGraphModel findGraphForKey(FigureDescriptor key) {
        if (key == null) return null;
        if (dataProvider.findById(key.getId()) != null) {
            return dataProvider;
        }
        for (SingleGraphModel item : extraGraphs) {
            if (item.findById(key.getId()) != null) {
                return item;
            }
        }
        return null;
    }

    public List<SingleGraphModel> getExtraGraphs() {
        return Collections.unmodifiableList(extraGraphs);
    }

    // Duplicates are ignored; a new list is passed so updateGraphs can compare it with the current
    // one.
    public void addGraph(SingleGraphModel graph) {
        if (extraGraphs.contains(graph)) return;
        List<SingleGraphModel> updated = new ArrayList<>(extraGraphs);
        updated.add(graph);
        updateGraphs(updated);
    }

    public void removeGraph(SingleGraphModel graph) {
        if (!extraGraphs.contains(graph)) return;
        List<SingleGraphModel> updated = new ArrayList<>(extraGraphs);
        updated.remove(graph);
        updateGraphs(updated);
    }

    // Returns early for the same definitions in the same order. Otherwise moves listeners and
    // bindings to the new list and rebuilds the price panel in place: a single-definition panel
    // without extras, else a composite of all main panels, keeping its position, scale lock and
    // alerts.
    public void updateGraphs(List<SingleGraphModel> graphs) {
        if (graphs.size() == extraGraphs.size()) {
            boolean same = true;
            for (int i = 0; i < graphs.size(); i++) {
                if (graphs.get(i) != extraGraphs.get(i)) {
                    same = false;
                    break;
                }
            }
            if (same) return;
        }
        for (SingleGraphModel item : extraGraphs) {
            item.removeListener(this);
            item.unbindGraph(this);
        }

        extraGraphs.clear();
        for (SingleGraphModel item : graphs) {
            extraGraphs.add(item);
            item.bindGraph(this);
            item.addListener(this);
        }
        // Index and scale lock are read before removal so the new panel returns to the same place
        // with the same lock.
        int i = this.graphs.indexOf(chartCanvas);
        boolean isLocked = chartCanvas.isScaleLocked();
        removeChild(chartCanvas);
        ChartPanel chart0 = chartCanvas;
        chartCanvas.destroy();

        if (extraGraphs.isEmpty()) {
            chartCanvas = (ChartPanel) dataProvider.getMainPanel().createGraph(context);
        } else {
            List models0 = CommonUtils.asMutableList(new PanelModel[]{dataProvider.getMainPanel()});
            for (SingleGraphModel item : extraGraphs) {
                models0.add(item.getMainPanel());
            }
            chartCanvas = new ChartPanel(new CompositeModel(models0), context);
        }

        // Alerts move from the destroyed panel to the new one before it loads.
        Alerts.updateGraph(chart0, chartCanvas);
        chartCanvas.loadFromModel();
        chartCanvas.refreshContent();
        chartCanvas.updateScale();
        chartCanvas.setScaleLocked(isLocked);
        barModel = new PointHitTester(chartCanvas);
        scrollRightButton = new EventHitTester(chartCanvas);
        insertChild(chartCanvas, i);
        mainPane = getPriceGraph();

        graphs2.setAll(getVisibleGraphs2());
        notifyUpdate2(true, true);
    }

    // Builds a template with one entry per panel model; overlays and models without a graph get a
    // height of -1, and a graph without a height yet uses its default height.
    public ChartTemplate getPanelSettings() {
        final ChartTemplate template = new ChartTemplate("");

        final List itemSettings = new ArrayList<>();
        for (PanelModel model : (List<PanelModel>) dataProvider.getModels()) {
            double h = -1.0;
            BaseGraph g = findGraphFor(model);
            if (g != null && !g.isOverlay()) {
                h = g.getBounds().getHeight();
                if (h <= 0) {
                    h = g.getDefaultHeight();
                }
            }
            itemSettings.add(model.toSettings(template.getId(), h));
        }
        template.setGraphs(itemSettings);
        return template;
    }

    public void initialize2() {}

    // Ignored before initialize or for other definitions. Each new model becomes a graph inserted
    // at the model's index and loaded; in interactive mode study graphs also join the study
    // selection.
    @Override
    public void onItemsAdded(SingleGraphModel p, List items) {
        if (!active) return;
        if (!CommonUtils.isEqual(p, dataProvider)) return;

        for (FigureModel model : (List<FigureModel>) items) {
            BaseGraph g = model.createGraph(context);
            insertChild(g, p.getModels().indexOf(model));
            g.loadFromModel();
            notifyUpdate2(true, true);

            if (context.isInteractive() && g instanceof StudyGraph)
                dataProvider2.addStudy((StudyGraph) g);
        }
    }

    // For each removed model the first graph containing it is removed, its replay history cleared
    // when the view is ready, and the selection cleared if it held that graph's study.
    @Override
    public void onItemsRemoved(SingleGraphModel p, List items) {
        if (!active) return;
        if (!CommonUtils.isEqual(p, dataProvider)) return;

        for (FigureModel model : (List<FigureModel>) items) {
            for (BaseGraph g : (List<BaseGraph>) getGraphs()) {
                if (g.model.contains(model)) {
                    removeChild(g);
                    if (isViewReady()) Alerts.clearReplayHistory(g);
                    if (g.getStudy() != null && getSelectedDrawings().contains(g.getStudy())) {
                        clearSelection();
                    }
                    notifyUpdate2(true, true);
                    break;
                }
            }
        }
    }

    // Rebuilds the order: graphs of the definition's models first, then graphs whose study id is
    // in the definition, then non-overlay, live graphs of tracked strategies or of studies derived
    // from them. The list is replaced only when its contents differ, then bars, panes, axes and
    // graphs are laid out again.
    @Override
    public void refreshGraphs() {
        if (!active) return;
        List<BaseGraph> graphs = new ArrayList<>();
        for (PanelModel model : (List<PanelModel>) dataProvider.getModels()) {
            BaseGraph g = findGraphFor(model);
            if (g != null) {
                graphs.add(g);
            }
        }
        // add graphs whose study belongs to this graph definition
        for (BaseGraph g : (List<BaseGraph>) this.graphs.toList()) {
            StudyWrapper wrapper = g.getStudy();
            if (wrapper != null && dataProvider.findById(wrapper.getStudySettings().getId()) != null) {
                if (!graphs.contains(g)) graphs.add(g);
            }
        }
        // add panels of the tracked strategies and of the studies derived from them
        for (StrategyWrapper strat : (List<StrategyWrapper>) strategies.toList()) {
            for (BaseGraph g : (List<BaseGraph>) getGraphs()) {
                if (g.isOverlay() || g.isDestroyed()) continue;
                StudyWrapper wrapper = g.getStudy();
                if (wrapper == null) continue;
                if (wrapper == strat || wrapper.getParentStudy() == strat) {
                    if (!graphs.contains(g)) graphs.add(g);
                }
            }
        }
        if (!CommonUtils.sameContents(graphs, getGraphs())) {
            this.graphs.replaceAll(graphs);
        }
        refreshBars();
        layoutPanes();
        layoutAxes();
        layoutGraphs();
        notifyUpdate2(false, false);
    }

    public void addChild(BaseGraph gx) {
        insertChild(gx, -1);
    }

    // Adding a graph already present does nothing, and an index outside the list appends. The
    // graph is then attached, initialized and told it was added, in that order.
    private void insertChild(BaseGraph gx, int index) {
        if (graphs.contains(gx)) return;
        if (index >= 0 && index < graphs.size()) graphs.add(index, gx);
        else graphs.add(gx);
        replaceListener(graphsProp, gx.getChangeListener());
        gx.attach();
        gx.initialize();
        gx.onAdded();
    }

    // Also releases the graph's study, if any, and stops the graph listening to graphsProp.
    public void removeChild(BaseGraph gx) {
        graphs.remove(gx);
        StudyWrapper s = gx.getStudy();
        if (s != null) s.release();
        graphsProp.removeListener(gx.getChangeListener());
    }

    // A graph whose model belongs to the definition is moved through the definition in a batch;
    // any other graph is moved in the list directly and the layout redone. The top graph stays
    // put.
    public void moveUp(BaseGraph g) {
        int i = graphs.indexOf(g);
        if (i <= 0) return;
        if (dataProvider.getModels().contains(g.getModel())) {
            dataProvider.beginBatch();
            dataProvider.moveUpModel((PanelModel) g.getModel());
            dataProvider.endBatch();
        } else {
            graphs.remove(g);
            graphs.add(i - 1, g);
            layoutPanes();
            layoutAxes();
            layoutGraphs();
            notifyUpdate2(false, false);
        }
    }

    // Mirrors moveUp; the bottom graph stays put.
    public void moveDown(BaseGraph g) {
        int i = graphs.indexOf(g);
        if (i < 0 || i >= graphs.size() - 1) return;
        if (dataProvider.getModels().contains(g.getModel())) {
            dataProvider.beginBatch();
            dataProvider.moveDownModel((PanelModel) g.getModel());
            dataProvider.endBatch();
        } else {
            graphs.remove(g);
            graphs.add(i + 1, g);
            layoutPanes();
            layoutAxes();
            layoutGraphs();
            notifyUpdate2(false, false);
        }
    }

    // loc is a position in the list before removal. Example: in [A, B, C, D] moving A to 2 removes
    // it, lowers loc to 1 and gives [B, A, C, D]; a loc past the end appends.
    public void moveTo(BaseGraph g, int loc) {
        int i = graphs.indexOf(g);
        if (i < 0) return;
        graphs.remove(g);
        // removing the graph shifts the positions after it down by one
        if (i < loc) loc--;
        if (loc < graphs.size()) graphs.add(loc, g);
        else graphs.add(g);
        layoutPanes();
        layoutAxes();
        layoutGraphs();
        notifyUpdate2(false, false);
    }

    // A null event returns the price graph.
    public BaseGraph getGraphAt(MouseEvent e) {
        return e == null ? getPriceGraph() : findGraphAt(toPoint(e.getX(), e.getY()));
    }

    // Graphs take precedence over the overlay; null when neither contains the point.
    public DrawableArea getHitTarget(MouseEvent e) {
        if (e == null) return getPriceGraph();
        Point2D pos = toPoint(e.getX(), e.getY());
        BaseGraph g = findGraphAt(pos);
        if (g != null) return g;
        OverlayPanel overlayPanel = ensureOverlay();
        if (overlayPanel != null && overlayPanel.getBounds().contains(pos))
            return overlayPanel;
        return null;
    }

    // A focused graph is the only candidate. In interactive mode with more than one visible graph
    // the point must lie in the price panel or in the selected study inside the study area;
    // otherwise the first visible graph containing it is returned.
    public BaseGraph findGraphAt(Point2D pos) {
        if (pos == null) return null;
        BaseGraph fg = focusedGraph;
        List<BaseGraph> graphs = getVisibleGraphs2();
        if (fg != null) return fg.bounds.contains(pos) ? fg : null;
        if (context.isInteractive() && graphs.size() > 1) {
            if (chartCanvas.getBounds().contains(pos)) return chartCanvas;
            else if (dataProvider2.getBounds().contains(pos)) {
                StudyGraph g = dataProvider2.getSelectedStudy();
                return g != null && g.getBounds().contains(pos) ? g : null;
            } else
                return null;
        }
        for (BaseGraph gx : graphs) {
            if (gx.getBounds().contains(pos))
                return gx;
        }
        return null;
    }

    private BaseGraph findGraphFor(FigureModel model) {
        for (BaseGraph gx : (List<BaseGraph>) getGraphs()) {
            if (gx.getModel().contains(model))
                return gx;
        }
        return null;
    }

    // Price panels are always included; study graphs only when studies are shown and their study
    // is absent or enabled; other graphs are left out.
    public List<BaseGraph> getVisibleGraphs2() {
        List<BaseGraph> graphs = new ArrayList<>();
        boolean showStudies = context.isShowStudies();
        for (BaseGraph gx : (List<BaseGraph>) getGraphs()) {
            if (gx instanceof ChartPanel) graphs.add(gx);
            else if (showStudies && gx instanceof StudyGraph) {
                var w = gx.getStudy();
                if (w == null || w.isEnabled())
                    graphs.add(gx);
            }
        }
        return graphs;
    }

    // Moves listener and binding to the new definition, rebuilds every graph and repaints.
    public void setGraphDef(SingleGraphModel model) {
        this.dataProvider.removeListener(this);
        this.dataProvider.unbindGraph(this);
        this.dataProvider = model;
        model.addListener(this);
        model.bindGraph(this);
        rebuildGraphs();
        notifyUpdate2(true, true);
    }

    // Destroys every graph and recreates them in model order. The main panel becomes a composite
    // when extra definitions exist and takes over the alerts of old overlay graphs; other graphs
    // take over alerts from the old graph with the same model id. Graphs are then loaded, the
    // buttons recreated and panes laid out.
    public void rebuildGraphs() {
        List<BaseGraph> oldGraphs = getGraphs();
        for (BaseGraph g : (List<BaseGraph>) getGraphs()) {
            g.destroy();
        }
        graphs.clear();
        for (PanelModel model : (List<PanelModel>) dataProvider.getModels()) {
            if (model.isMainPanel()) {
                if (extraGraphs.isEmpty()) {
                    chartCanvas = (ChartPanel) model.createGraph(context);
                    addChild(chartCanvas);
                } else {
                    List models = CommonUtils.asMutableList(new PanelModel[]{model});
                    for (SingleGraphModel item : extraGraphs) {
                        models.add(item.getMainPanel());
                    }
                    chartCanvas = new ChartPanel(new CompositeModel(models), context);
                    addChild(chartCanvas);
                }
                for (BaseGraph g : oldGraphs) {
                    if (g.isOverlay())
                        Alerts.updateGraph(g, chartCanvas);
                }
            } else {
                BaseGraph g = model.createGraph(context);
                addChild(g);
                for (BaseGraph og : oldGraphs) {
                    if (CommonUtils.isEqual((Object) og.getModel().getId(), (Object) g.getModel().getId())) {
                        Alerts.updateGraph(og, g);
                    }
                }
            }
        }
        for (BaseGraph g : (List<BaseGraph>) getGraphs())
            g.loadFromModel();
        barModel = new PointHitTester(chartCanvas);
        scrollRightButton = new EventHitTester(chartCanvas);
        mainPane = getPriceGraph();
        layoutPanes();
    }

    // Searches each graph's figure map by id in display order; null for a null id.
    public Figure2 getItemById(Long id) {
        if (id == null) return null;
        for (BaseGraph gx : (List<BaseGraph>) getGraphs()) {
            Figure2 item = (Figure2) gx.figuresById.get(id);
            if (item != null) return item;
        }
        return null;
    }

    // While the canvas has no scene and there are pending changes, the requested layout runs at
    // once and both flags are cleared. Otherwise the flags are set and, unless a batch is running,
    // the canvas is asked to update with false, where notifyUpdate2 passes true.
    public void requestUpdate(boolean _updateAxis, boolean _updateData) {
        if (chartCanvas2.getScene() == null && !hasNoPendingChanges()) { // just progress the pre-requisite changes
            if (_updateData) layoutPanes();
            if (_updateAxis) layoutGraphs();
            axisDirty = false;
            dataDirty = false;
            return;
        }
        if (_updateData) this.dataDirty = true;
        if (_updateAxis) this.axisDirty = true;

        if (this.updating) return;
        try {
            chartCanvas2.requestUpdate(false);
        } catch (Exception ex) {
            CommonUtils.logger.warning("CompositeGraph::notifyUpdate() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void requestRepaint() {
        repaint();
    }

    // Only records the flags; no repaint is requested.
    public void markDirty(boolean axis, boolean data) {
        if(data) this.dataDirty = true;
        if(axis) this.axisDirty = true;
    }

    public void repaint() {
        notifyUpdate2(false, false);
    }

    // Same as requestUpdate apart from the flag passed to the canvas; exceptions from the canvas
    // are logged.
    public void notifyUpdate2(boolean updateAxis, boolean updateData) {
        if (chartCanvas2.getScene() == null && !hasNoPendingChanges()) { // just progress the pre-requisite changes
            if (updateData) layoutPanes();
            if (updateAxis) layoutGraphs();
            axisDirty = false;
            dataDirty = false;
            return;
        }
        markDirty(updateAxis, updateData);
        if (this.updating) return;
        try {
            chartCanvas2.requestUpdate(true);
        } catch (Exception ex) {
            CommonUtils.logger.warning("CompositeGraph::notifyUpdate() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    // A data service change re-evaluates the chart's data requests.
    @Override
    public void onServiceUpdate(DataService service) {
        refreshSeries();
    }

    @Override
    public void onServiceMessage(DataService service, String msg) {}

    public void refresh() {
        doRefresh(true);
    }

    // With aw false the updating flag is set so the notifications inside end in one repaint, and
    // the previous value is restored afterwards. Refreshes axis and labels, reapplies a custom
    // range, reinitializes studies and drawings, advances replay, reapplies the context zoom level
    // when it differs from the axis bar width, and applies container settings.
    private void doRefresh(boolean aw) {
        if (!active) return;
        boolean upd = updating;
        if (!aw) updating = true;
        try {
            timeAxis.refresh();
            for (BaseGraph dx : (List<BaseGraph>) getGraphs()) {
                dx.refreshLabel();
            }
            GraphScale scale = chartCanvas.getAxisRange();
            if (context.hasCustomRange()) {
                scale.setMinValue(context.getCustomMin());
                scale.setMaxValue(context.getCustomMax());
            }
            chartCanvas.initStudies();
            chartCanvas.clearPanes();
            chartCanvas.initDrawings();
            chartCanvas.finishLoad();
            // Replay advances only when the start index lies within the loaded bars.
            if (context.isReplayMode() && Math.max(timeAxis.getStartIndex(), 0) < timeAxis.getBars().size())
                context.advanceReplay();
            if (context.getZoomLevel() != timeAxis.getBarWidth()) {
                double offset = 0;
                long endTime = timeAxis.getVisibleEndTime();
                // At the last bar the zoom keeps the gap between the last bar and the plot's right
                // edge and anchors on the last bar's start time.
                if (timeAxis.isAtLastBar() && !timeAxis.getBars().isEmpty()) {
                    offset = chartCanvas.getPlotBounds().getMaxX() - timeAxis.getXForTime(timeAxis.getVisibleEndTime());
                    endTime = ((BarData) timeAxis.getBars().getLast()).getStartTime();
                }
                applyZoomAsync(0, context.getZoomLevel(), endTime, offset, true);
            }
            createLabels();
            if (chartContainer != null) {
                chartContainer.applySettings(context.getChartSettings());
            }
            notifyUpdate2(true, true);
        } finally {
            if (!aw) updating = upd;
        }
    }

    // Tasks run on every refresh2, not just once.
    public void invokeLater(Runnable task) {
        pendingGraphs.add(task);
    }

  public void removeRefreshListener(Runnable listener) {
    pendingGraphs.remove(listener);
  }

  public List getStrategies() {
    return strategies.getItems();
  }

  public boolean hasStrategies() {
    return !strategies.isEmpty();
  }

  // For an untracked study there are three paths: with no graph, a new definition holding the
  // study is created and its graph added; with a graph not in the chart, that graph is added and
  // given the definition if missing; with a graph already shown, the study is enabled and added as
  // an item. In the first two, a different active request on the graph replaces the study. A
  // tracked study is only reconfigured and enabled.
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

    // Afterwards requests are updated and, through runLater, the container is expanded for
    // non-floating studies and floating panels are rebuilt.
    requestUpdate(true, true);
    refreshBars();

    var rstudy = study;
    UIUtil.runLater(() -> {
      if(chartContainer != null && !rstudy.getDefinition().getPlacement().isFloatingPanel())
        chartContainer.expandedProperty().set(true);
      refresh2();
    });
  }

  // Removes and destroys all floating panels, then creates one per strategy with floating
  // placement, on the FX thread.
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

  // Runs the tasks from invokeLater, then rebuilds the floating panels.
  public void refresh2()
  {
    for(var runnable : (List<Runnable>)pendingGraphs.getItems())
      runnable.run();
    refreshFloatingPanels();
  }

  // False for a null or hidden graph, or one whose figure model id matches a model of the
  // definition.
  public boolean isGraphAddable(BaseGraph graph) {
    if(graph == null || graph.isHidden())
      return false;

    for(var model : (List<SingleGraphModel>)dataProvider.getGraphModels())
      if(model.getId() == graph.getFigureModel().getId())
        return false;
    return true;
  }

  // Returns false only when the study is running, after showing a message; a null or untracked
  // study returns true with nothing done. Removes the graphs whose active request is the study or
  // a child of it.
  public boolean removeStrategy2(StudyRequest study) {
    if(study == null)
      return true;
    if(!strategies.contains(study))
      return true;
    if(study.isRunning()) {
      chartCanvas.showMessage("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
      return false;
    }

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
    // A graph outside the definition is removed with a full update; a graph of the definition
    // keeps its panel and loses only the study item.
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

  // Before initialize the change is posted with runLater; afterwards it applies at once.
  @Override
  public void setViewRange(double width, double height) {
    if(!active)
      UIUtil.runLater(() -> applyViewRange(new Dimensions(width, height)));
    else
      applyViewRange(new Dimensions(width, height));
  }

  public Dimensions getViewRange() {
    return viewSize;
  }

  // Nothing happens for an unchanged size. Every call runs initialize, which acts only the first
  // time; the first size then loads bars, while a later size keeps the same gap between the last
  // visible bar and the plot's right edge.
  private void applyViewRange(Dimensions range) {
    if(CommonUtils.isEqual(range, viewSize)) return; // no change;
    boolean refreshBars = viewSize.getWidth() <= 0.0 ? true : false;
    var previousViewSize = viewSize;

    var axis = timeAxis;
    viewSize = range;
    initialize();
    axis.clearTimeIndex();

    double oldOffset;
    int endIndex = axis.getEndIndex();
    var endBar = axis.getEndBar();
    if(endBar != null) {
      double lastBarWidth = axis.getBarWidth(endIndex);
      double priceScaleX = axis.getXForTime(endBar.getStartTime());
      // Measured before layoutPanes, so it uses the old plot width. Example: plot width 800 with
      // the end bar at x 700 and 10 wide leaves a 90 pixel gap.
      oldOffset = mainPane.getPlotWidth() - (priceScaleX + lastBarWidth);
    }
    else
      oldOffset = mainPane.getPlotWidth() * (1 - AppConfig.getAllChartsSettings().getLastBarPosition());

    if(chart.getSettings().isAutoScroll())
      mainPane.setAutoScale(true);

    layoutPanes();
    layoutGraphs();

    // Keeps the handler's scroll offset within the new height: a zero offset is set from
    // clampToPlot with the height minus 52, and one within 32 pixels of the bottom is set from the
    // height minus 32.
    if(dataHandler.getScrollOffset() == 0.0)
      dataHandler.setScrollOffset(clampToPlot(dataHandler.getOverlayPoint(), range.getHeight() - 32.0 - 20.0));
    else if(dataHandler.getScrollOffset() + 32.0 > viewSize.getHeight())
      dataHandler.setScrollOffset(clampToPlot(dataHandler.getOverlayPoint(), range.getHeight() - 32.0));

    dataHandler.update();

    // refreshBars returns true when a load is already pending; otherwise reloadVisibleRange runs
    // through LocaleSupport.execute.
    if(refreshBars) {
      if(!refreshBars())
        LocaleSupport.execute(this::reloadVisibleRange);
    }
    else {
      updating = true;
      try {
        runSuppressed(() -> {
          // Example: the new plot width 1000 minus the 90 pixel gap gives 910; with a default bar
          // width of 10 that is 91 bars and a pixel offset of 0. The offset is at least 50 pixels,
          // or the plot width when that is smaller.
          double offset = mainPane.getPlotWidth() - oldOffset;
          if(offset < Math.min(mainPane.getPlotWidth(), 50))
            offset = Math.min(mainPane.getPlotWidth(), 50);
          double lastBarWidth;
          int barCount = 0;
          double totalWidth = 0;
          double defaultBarWidth = chart.getDefaultBarWidth();
          // With custom widths, bars are counted back from the end index until their widths reach
          // the offset.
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

            // Deferred graphs get the visible range after all others.
            var deferredGraphs = new ArrayList<BaseGraph>();
            for(var graph : (List<BaseGraph>)getGraphs())
            {
              if(graph.isDeferred())
                deferredGraphs.add(graph);
              else
                graph.onVisibleRange(viewRange);
            }
            for(var graph : deferredGraphs)
              graph.onVisibleRange(viewRange);
          }

          // Example: growing from 400 to 700 pixels is 0.75 of the old width, so the bars are
          // reloaded.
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
    // Tasks from queueTask run only on the first sizing.
    if(refreshBars)
    {
      for(var runnable : (List<Runnable>)afterRangeListeners.getItems())
        runnable.run();
    }
  }

  // Builds the values shown at a time: the time first, then each visible graph's values at that
  // bar. A result for the same bar index is reused unless it is the last bar. Outside the loaded
  // bars the value comes from the pending item's graph, id -1 meaning the price graph.
  Map getDataAt(PendingTickLoad pending) {
    if(pending == null)
      return Collections.emptyMap();

    java.util.List<BarData> bars = timeAxis.getBars();
    int barIndex = timeAxis.getBarIndexAtTime(pending.getTime());
    if(barIndex >= 0 && barIndex == cachedIndex && barIndex != bars.size() - 1 && cachedValues != null)
      return cachedValues;

    long time = timeAxis.getTimeAtIndex(barIndex);
    LinkedHashMap values = new LinkedHashMap<>();
    values.put(localize("LBL_TIME"), timeAxis.formatTime(time));

    // index lies outside the loaded bars
    if(barIndex < 0 || barIndex >= bars.size()) {
      BaseGraph graph = null;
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

  // Example: with 50 visible bars at the last bar the new main request asks for 100 bars; scrolled
  // back, it asks for the bars from the start index to the end plus one screen. Other requests
  // with the same key are dropped.
  void changeBarSize(BarSize newBarSize) {
    BarFeed feed = getInteractionHandler2();
    ArrayList<DataRequest> reqs = new ArrayList<>(feed.getRequests());
    DataRequest defReq = feed.getActiveRequest().getRequest();

    reqs.remove(defReq);
    int numBars = visibleBarCount() * 2;
    if(!timeAxis.isAtLastBar())
      numBars = timeAxis.getBars().size() - timeAxis.getStartIndex() + visibleBarCount();
    DataRequest newDef = new DataRequest(dataProvider.getInstrument(), newBarSize,
      true, numBars, defReq.getMaxBars(), -1);

    // The new main request goes first; the old one was removed above.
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

  // Returns null when the view has no width or while applyView has closed set. On the
  // AccountService executor it notifies graphs, copies the requests into extraItems, replaces the
  // main request, waits for the load, then clears the time index and recalculates visible graphs.
  // Errors are printed, not returned.
  CompletableFuture changeBarSizeAsync(BarSize newBarSize, BarSize previous) {
    if(closed || viewSize.getWidth() == 0) return null;

    return CompletableFuture.supplyAsync(() -> {
      try {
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

  // Same reload as changeBarSizeAsync without a bar size change; null when the view has no width.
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

  // Zooms without forcing, so an unchanged width does nothing.
  public CompletableFuture zoomToTimeAsync(double zoomLevel, long time, double xOffset) {
    return applyZoomAsync(0, zoomLevel, time, xOffset, false);
  }

  public CompletableFuture zoomAsync(double amount, double zoomLevel, long time, double xOffset) {
    return applyZoomAsync(amount, zoomLevel, time, xOffset, false);
  }

  // Clamps the bar width to 0.1 through 500 and returns null when it is unchanged and not forced,
  // while another zoom or scroll runs, or after dispose; with custom widths a non-zero amount
  // scrolls instead. Example: plot width 800 and bar width 12 give ceil(66.7) = 67 bars totalling
  // 804, so the remainder -4 shifts the bars left.
  CompletableFuture applyZoomAsync(double scale, double zoomLevel, long time, double xOffset, boolean force) {
    if(scale != 0 && timeAxis.hasCustomBarWidths())
      return scrollAsync(scale, time, xOffset);
    if(loaded || destroyed)
      return null;

    if(zoomLevel > 500)
      zoomLevel = 500;
    if(zoomLevel < .1)
      zoomLevel = .1;

    // don't redraw if the zoom level hasn't changed
    if(!force && chart.getDefaultBarWidth() == zoomLevel)
      return null;
    loaded = true;
    double defaultWidth = zoomLevel;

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

          // The window ends at the anchor bar, or at the last bar when the view was at the end.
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
        // Refreshes the feed only when updateBarSeries changed the requests.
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
        // Cleared and the layout flushed even after an error, so later zooms are not blocked.
        loaded = false;
        mainPane.flushLayout();
      }
      return null;
    }, AccountService.getExecutor());
  }

  // Called by applyZoomAsync when bar widths vary: the amount goes to each price-graph study
  // through applyTpoValue, then bars are counted back from the anchor until their widths fill the
  // plot.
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

  // Checks each bar size and instrument of the study: no loader means not ready, a loader whose
  // retry is not due makes the method return true at once, and otherwise the loader must have
  // enough data for the study's minimum bars and start time.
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

  private boolean initialized = false;

  private boolean suppressed = false;

  private Rectangle2D plotBounds = createRectangle(0, 0, 0, 0);
  private Runnable redrawTask = () -> redraw();

  private ChangeListener sourceListener = (observable, oldSource, newSource) ->
      onSourceChanged(observable, (TickerSource) oldSource, (TickerSource) newSource);
  private ActiveRequestList attachedStudies = new ActiveRequestList();

  // ---- Data requests ----

  public void requestData(StudyContext instructions) {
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
        if (minStartTime != -1 && (minStartTime < requested.getMinStartTime() || requested.getMinStartTime() == -1)) {
          newList.set(idx, ((DataRequest) newList.get(idx)).withMinStartTime(minStartTime));
          newDataSource = true;
        }

        // isCached records that some existing request already covers the study.
        if (minBars <= requested.getMinBars() && (minStartTime == -1 || (minStartTime >= requested.getMinStartTime() && requested.getMinStartTime() != -1))) {
          isCached = true;
        }
      }
    }
    if (newDataSource) {
      getInteractionHandler2().setRequests(newList);
    }
    // With no bars yet the study is not told its data is ready.
    if (timeAxis.getBars().isEmpty())
      return;
    // When requests changed and the study has no pending load a load starts, a covered study being
    // told first; otherwise it is told immediately.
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

  // Returns true when the feed already has a pending load; otherwise starts a load when bars exist
  // and returns false.
  public boolean refreshBars() {
    extraItems = new ArrayList(getInteractionHandler2().getRequests());
    updateBarSeries();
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

  // Builds the wanted requests: the main request, raised to twice the visible bars (or the bars
  // from the start index plus a screen) when that is more, then one per enabled study bar size and
  // instrument. They are compared with the current ones by key and reference, and the feed is
  // updated only on a difference; returns whether it was.
  boolean updateBarSeries() {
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
    if (expecteBars >= main.getRequestedBars()) {
      main = main.withRequestedBars(expecteBars);
    }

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
          // A larger bar size keeps the study's own minimum.
          if (barSize.getSizeMillis() > mainBarSize.getSizeMillis()) {
            // Higher time frame than the chart: no adjustment
          } else if (barSize.isLinear() && mainBarSize.isLinear()) {
            // Example: a main minimum of 100 on a 5-minute chart and a 1-minute study give 100 * 5
            // = 500 bars.
            long neededBars = main.getMinBars() * (mainBarSize.getSizeMillis() / barSize.getSizeMillis());
            if (neededBars > minBars) {
              minBars = (int) neededBars;
            }
          } else { // Force the request to be the same size as the main graph
            // For non-linear sizes the study gets at least the main minimum.
            if (minBars < main.getMinBars()) {
              minBars = main.getMinBars();
            }
          }
        }
        for (String instr : (List<String>) study.getInstrumentKeys()) {
          MWInstrument instrument = MWInstrument.byKey(instr);
          if (instrument == null) continue; // instrument not found, just skip for now
          String instrKey = DataRequest.toKey(instrument, barSize);
          DataRequest existing = graphRequests.get(instrKey);
          if (existing == null) {
            graphRequests.put(instrKey, new DataRequest(instrument, barSize, false, -1, minBars, minStartTime));
          }
          else {
            if (minBars > existing.getMinBars()) {
              graphRequests.put(instrKey, existing = existing.withMinBars(minBars));
            }
            // An earlier start time replaces a later one or none.
            if (minStartTime != -1 && (minStartTime < existing.getMinStartTime() || existing.getMinStartTime() == -1)) {
              graphRequests.put(instrKey, existing.withMinStartTime(minStartTime));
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
    return viewSize.getWidth() <= 0 ? 100 : (int) Math.round(mainPane.getPlotBounds().getWidth() / barSpacing);
  }

  /**
   * Calculates the number of bars that can be displayed in the visible chart
   * @return Number of visible bars
   */
  public int visibleBarCount() {
    return computeVisibleBars(chart.getBarWidth());
  }

  // Drops carried scroll remainders and collected deltas.
  public void resetScrollState() {
    baseScale = 0;
    pendingOffset = 0;
    synchronized (lock) {
      barSpacing = 0;
    }
  }

  // Moves each movable drawable in one batch; drawables whose template has a source also record a
  // TemplateTransaction in their graph's undo manager.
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

  // Reuses the copy while the main series returns the same list object with the same size.
  private List cachedBarList() {
    final List ff = getInteractionHandler2().getMainSeries().getBars();
    List cached = cachedBarList;
    if (cached != null && ff == alertsCache && cached.size() == ff.size()) {
      return cached;
    }
    List list = Collections.unmodifiableList(new ArrayList(ff));
    alertsCache = ff;
    cachedBarList = list;
    return list;
  }

  // Returns a completed future when there is nothing to do, including a vertical-only scroll on an
  // auto-scaled chart. Vertical scrolling moves a range-scaled sub pane, or the price pane when
  // manually scaled; horizontal scrolling shifts the start index by whole bars, keeps a pixel
  // remainder and loads more history when needed.
  public CompletableFuture scrollPane(BaseGraph panel, Point2D delta) {
    if (delta.getX() == 0 && (delta.getY() == 0 || chart.isAutoScale()))
      return CompletableFuture.completedFuture(null);

    return CompletableFuture.supplyAsync(() -> {
      double deltaX = delta.getX();
      double deltaY = delta.getY();
      if (deltaY != 0.0) { // Vertical scroll
        // If panel is a regular mapped graph it might have a fixed scale, otherwise it should follow the price graph
        if (panel != mainPane && panel.getSettings().getScaleType() == Enums.ScaleType.RANGE) {
          double offset = deltaY + pendingOffset;
          GraphScale scale = panel.getScale();
          double move = offset * scale.getUnitsPerPixel();
          // A delta too small to move the scale is kept in pendingOffset for the next call.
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
        // A scroll already running takes this delta later through barSpacing; otherwise this call
        // claims loading and adds the collected deltas.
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
          // Example with equal widths of 10 and pixel offset 3: a delta of 25 gives 28 pixels, so
          // startIndex drops by 2 and the pixel offset becomes 8.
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
            // Example with widths of 10 and pixel offset 3: a delta of -25 gives 25 + 10 - 3 = 32,
            // so startIndex rises by 3 and the pixel offset becomes 8.
            double curWidth = tm.getBarOffset(bid);
            double nextWidth = tm.getBarOffset(bid + 1);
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
          // The start index stays inside the bars on the right; on the left at most one screen of
          // empty space is allowed.
          if (startIndex >= bars.size()) {
            startIndex = bars.size() - 1;
          }
          // Limit scrolling left
          if (startIndex + visibleBars <= 0) {
            startIndex = -visibleBars;
            pixelOffset = 0;
          }
          final DataRequest main = getInteractionHandler2().getMainSeries().getRequest();
          // Near the start of the data and not fulfilled, the main request grows by two screens
          // and this thread waits for the load; the start index then shifts by the bars added,
          // e.g. +300 when 500 bars become 800.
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
            startIndex += (int) (bars.size() - orignalCount); // adjust the scroll position for the new data length
          }

          layoutBars(bars, startIndex, pixelOffset);
          syncLinkedCharts();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        finally {
          // Released even on failure so later scrolls are not collected forever.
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

  // Only with linked scrolling and an active chart. Peers come from the container's link group or
  // the window, excluding destroyed charts, this chart and charts whose getScaleFromDom() is
  // false. At the last bar peers keep the same right-hand gap, scaled by the width ratio when
  // narrower; otherwise they scroll to this chart's visible end time.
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
      if (sc == null || sc.isDestroyed()) continue;
      if (!sc.getScaleFromDom()) continue;
      filtered.add(sc);
    }
    filtered.remove(this);
    models = filtered;

    if (models.isEmpty()) return;
    if (timeAxis.isAtLastBar()) {
      final long totalWidth = visibleBarCount() - (timeAxis.getEndIndex() - timeAxis.getStartIndex());
      double pixels = (totalWidth * chart.getBarWidth()) - timeAxis.getPixelOffset();
      for (ChartModel cc : models) {
        final double dd = (cc.viewSize.getWidth() < viewSize.getWidth())
            ? pixels * (cc.viewSize.getWidth() / viewSize.getWidth()) : pixels;
        // Splits the gap into whole peer bars and a pixel remainder; 25 pixels with bars 10 wide
        // give 2.5 bars and 5 pixels.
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
      final long timestamp = timeAxis.getVisibleEndTime();
      for (ChartModel cc : models) {
        cc.scrollToTimeAsync(timestamp);
        cc.notifyUpdate2(true, false);
      }
    }
  }

  // Lays out the axis from startIdx and sends a VISIBLE_RANGE update for each request with bars,
  // indexes recomputed for other bar sizes. Non-overlay graphs are notified before overlays.
  private void layoutBars(List bars, int startIdx, double pixelOffset) {
    if (!active) return;
    runSuppressed(() -> {
      BarFeed cs = getInteractionHandler2();
      // Update the view
      int count = visibleBarCount();
      timeAxis.clearCustomBarWidths();
      // With custom widths the count is how many bars from startIdx fit the plot width after the
      // pixel offset. Example: plot width 100, offset 5 and widths of 20 fit 4 bars.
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
    // Returns a failed future while a scroll runs and does nothing for a time after the last bar.
    // A time before the first bar lays out from bar 0 and, if no load runs and the data is
    // incomplete, requests history from three screens before it; otherwise it lays out from that
    // bar and loads two more screens when near the start.
    if (!active) return CompletableFuture.completedFuture(null);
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
          if (date < ((BarData) tmpBars.get(0)).getStartTime()) {
            startIdx = BarFactory.findBarIndex(tmpBars, date);
            if (startIdx < 0)
              startIdx = 0;
            layoutBars(tmpBars, startIdx, timeAxis.getPixelOffset());
            if (loadFuture.isDone() && !bp.isFulfilled(chart.getBarSize(), chart.getInstrument())) {
              // The step given to computeStartTime is 5, or the bar interval in minutes when that
              // is above 1.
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
            if (startIdx < 0) {
              CommonUtils.log.warning("CompositeGraph::scrollTo() unable to find bar: " + CommonUtils.formatTime(date));
              return null;
            }
            layoutBars(tmpBars, startIdx, timeAxis.getPixelOffset());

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
          // Cleared in finally so a failed scroll does not block later ones.
          loading = false;
        }
        return null;
      }, AccountService.getExecutor());
    }
    return CompletableFuture.completedFuture(null); // time beyond the latest bar, resolve as complete but noop
  }

  private ChartContainer.State containerState;

  private Double crossHairX = null;

  // Unlike scrollToTime it runs on the common fork-join pool, since no executor is passed, and
  // waits for each load. A time before the first bar first extends the primary request back four
  // screens unless the feed is at its data limit; the view is then laid out from the target bar,
  // loading two more screens first when near the start.
  public CompletableFuture scrollToTimeAsync(long time)
  {
    if (!active)
      return CompletableFuture.completedFuture(null);
    
    BarFeed feed = getInteractionHandler2();
    List<BarData> bars = feed.getBars();
    if (loading || bars.isEmpty() || time >= bars.getLast().getStartTime())
      return CompletableFuture.completedFuture(null);
    
    loading = true;
    return CompletableFuture.supplyAsync(() ->
    {
      try
      {
        List<BarData> bars1 = Collections.unmodifiableList(new ArrayList<>(feed.getBars()));
        DataRequest request = feed.getDataSet().getRequest();
        if (time < bars1.getFirst().getStartTime())
        {
          if (feed.isAtDataLimit(context.getBarSize(), context.getInstrument()))
          {
            CommonUtils.logger.warning("CompositeGraph::scrollToEnd() unable to find bar: " + describeTime(time) + " -> at data limit!");
            return null;
          }
  
          int minutes = 5;
          if (context.getBarSize().getIntervalMinutes() > 1)
            minutes = context.getBarSize().getIntervalMinutes();
  
          long endTime = BarFactory.calcRequestTime(context.getInstrument(), time, 4 * visibleBarCount(), minutes, context.getSessions());
          request = request.withTime(endTime).withBarCount(-1);
          
          // Set the data request for the data handler
          ArrayList<DataRequest> requests = new ArrayList<>(feed.getRequests());
          for (int i = 0; i < requests.size(); i++)
          {
            if (requests.get(i).isPrimary())
            {
              requests.set(i, request);
              break;
            }
          }
          feed.setRequests(requests);
          // Load data into the data handler and process
          loadFuture = feed.load();
          loadFuture.get();
          bars1 = Collections.unmodifiableList(new ArrayList<>(feed.getDataSet().getBars()));
        }
        
        int index = BarFactory.findBarIndex(bars1, time);
        if (index < 0) {
          CommonUtils.logger.warning("CompositeGraph::scrollToEnd() unable to find bar: " + describeTime(time));
          return null;
        }
        
        // Position of the target bar relative to the end bar of the axis
        int endBar = timeAxis.getEndBar() - (timeAxis.getBarCount() - index);
        
        // Do we need to load more data than what we requested?
        if (endBar < request.getBarCount() && !feed.isAtDataLimit(context.getBarSize(), context.getInstrument()))
        {
          int prevSize = bars1.size();
          DataRequest request2 = request.withBarCount(bars1.size() + 2 * visibleBarCount());
          
          // Copy existing requests and replace only the primary one
          ArrayList<DataRequest> requests = new ArrayList<>(feed.getRequests());
          for (int i = 0; i < requests.size(); i++)
          {
            if (requests.get(i).isPrimary())
            {
              requests.set(i, request2);
              break;
            }
          }
          feed.setRequests(requests);
          // Load data into the data handler and process
          loadFuture = feed.load();
          loadFuture.get();
          bars1 = Collections.unmodifiableList(new ArrayList<>(feed.getDataSet().getBars()));
          // Shifts the position by the bars added in front, e.g. +200 when 600 bars become 800.
          endBar += (bars1.size()-prevSize);
        }
        layoutBars(bars1, endBar, timeAxis.getBarSpacing());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        loading = false;
      }
      return null;
    });
  }

  // Places the time axis under the available height and the plot bounds above it, positions the
  // two buttons, then lays out and rescales the focused graph, the price pane and study area in
  // multi-pane mode, or every graph.
  public void layoutGraphs() 
  {
    double heightAxis = timeAxis.getAxisHeight();

    if (timeAxis.getBounds().getWidth() == 0)
      layoutAxes();

    timeAxis.setBounds(rect(timeAxis.getBounds().getX(), getAvailableHeight(), timeAxis.getBounds().getWidth(), heightAxis));
    Rectangle2D bounds = timeAxis.getBounds();
    this.bounds = rect(timeAxis.getBounds().getX(), 0, timeAxis.getBounds().getWidth(), getAvailableHeight());

    // Set the position of the buttons
    double y = bounds.getY();
    // Example: view width 1000 with the axis ending at 940 leaves 60 pixels, more than 36, so the
    // 16 pixel buttons start at 949.3 and 974.7 with (60 - 32) / 3 = 9.3 pixels between them; with
    // 36 or less both are hidden.
    double extraSpace = viewSize.getWidth() - bounds.getMaxX();
    int buttonWidth = 16;
    if (extraSpace > buttonWidth*2 + 4)
    {
      double extraSpacePer = (extraSpace - buttonWidth*2)/3;
      barModel.setBounds(rect(viewSize.getWidth()-extraSpace/2 - buttonWidth - extraSpacePer/2, y + (bounds.getHeight()-buttonWidth)/2 - 1, buttonWidth, buttonWidth));
      scrollRightButton.setBounds(rect(viewSize.getWidth()-extraSpace/2 + extraSpacePer/2, y + (bounds.getHeight()-buttonWidth)/2 - 1, buttonWidth, buttonWidth));
      barModel.setVisible(true);
      scrollRightButton.setVisible(true);
    }
    else
    {
      barModel.setVisible(false);
      scrollRightButton.setVisible(false);
    }

    // Set all of the graph positions
    if (focusedGraph != null)
    {
      focusedGraph.layout();
      focusedGraph.updateScale();
    }
    else if (context.isMultiPane() && getVisibleGraphs2().size() > 1)
    {
      mainPane.layout();
      mainPane.updateScale();
      dataProvider2.layout();
    }
    else
    {
      graphs.forEachItem((Consumer<BaseGraph>) g ->
      {
        g.layout();
        g.updateScale();
      });
    }
    
    OverlayPanel overlay = ensureOverlay();
    if (overlay != null)
      overlay.layout();
  }

  // View height minus the overlay and the time axis, and 24 more in multi-pane mode with several
  // visible graphs and no focused graph.
  private double getAvailableHeight()
  {
    double heightAxis = timeAxis.getAxisHeight();
    double availHeight = viewSize.getHeight();
    OverlayPanel overlay = ensureOverlay();
    if (overlay != null)
      availHeight -= overlay.getPreferredHeight();
    if (context.isMultiPane() && getVisibleGraphs2().size() > 1 && focusedGraph == null)
      return availHeight - heightAxis - 24;
    return availHeight - heightAxis;
  }
  
  // Assigns pane heights: a focused graph gets all of it; in multi-pane mode the price pane and
  // study area split it; otherwise each expanded graph gets its preferred height and the price
  // pane the rest. Repaint tasks run when that height changed.
  public void layoutPanes()
  {
    if (destroyed) return;

    Dimensions viewSize = this.viewSize;
    if (viewSize.getHeight() <= 0) return;

    double availHeight;

    double heightAxis = timeAxis.getAxisHeight();
    availHeight = viewSize.getHeight() - heightAxis;

    try
    {
      OverlayPanel overlay = ensureOverlay();
      if (overlay != null)
      {
        double ovHeight = overlay.getPreferredHeight();
        availHeight -= ovHeight;
        // Update the bounds of the overlay
        overlay.setBounds(rect(0, viewSize.getHeight() - ovHeight, viewSize.getWidth(), ovHeight));
        overlay.layoutContents();
      }

      if (focusedGraph != null)
      {
        // Graph is focused
        boolean layoutChange = focusedGraph instanceof ChartPanel && availHeight != focusedGraph.getBounds().getHeight();
        focusedGraph.setBounds(rect(0, 0, viewSize.getWidth(), availHeight));
        layoutAxes();
        if (layoutChange)
          runRepaintTasks();
        return;
      }

      List<BaseGraph> studies = getVisibleGraphs2();
      deferredTasks.setAll(studies);
      if (context.isMultiPane() && studies.size() > 1)
      {
        // In multi pane mode - split this area between both panes based on the saved study pane height
        double studySplitHeight = dataProvider2.getSplitHeight();
        // The study area height is kept between 124 pixels and the view height minus 100 and the
        // axis height.
        if (studySplitHeight < 124)
          studySplitHeight = 124;
        if (studySplitHeight > viewSize.getHeight() - 100 - heightAxis)
          studySplitHeight = viewSize.getHeight() - 100 - heightAxis;
        boolean layoutChange = mainPane.getBounds().getHeight() != availHeight - studySplitHeight;
        mainPane.setBounds(rect(0, 0, viewSize.getWidth(), availHeight - studySplitHeight));
        dataProvider2.setBounds(rect(0, mainPane.getBounds().getMaxY(), viewSize.getWidth(), studySplitHeight + heightAxis));
        dataProvider2.setStudies(studies);
        // A study restored by initialize or copied from a master is selected here once.
        if (selectedStudyId >= 0)
        {
          dataProvider2.selectStudy(selectedStudyId);
          selectedStudyId = -1;
        }
        layoutAxes();
        if (layoutChange)
          runRepaintTasks();
        return;
      }

      // In single pane mode: size each study graph, then give the remaining height to the main pane

      for (BaseGraph studyGraph : (List<BaseGraph>)deferredTasks.getItems())
      {
        if (studyGraph.isCollapsed())
          continue;
        
        // Non-positive heights become the default study height and heights at or below the minimum
        // become the minimum; the height is then capped by what is left and saved when it changed.
        double preferredHeight = studyGraph.getPreferredHeight();
        if (preferredHeight <= 0)
          preferredHeight = AppConfig.getAllChartsSettings().getDefaultStudyHeight();
        if (preferredHeight <= AppConfig.getAllChartsSettings().getMinStudyHeight())
          preferredHeight = AppConfig.getAllChartsSettings().getMinStudyHeight();
        
        if (preferredHeight > availHeight)
          preferredHeight = availHeight;
        if (preferredHeight != studyGraph.getPreferredHeight())
          studyGraph.getSettings().setHeight(preferredHeight);
        availHeight -= preferredHeight;
        studyGraph.setBounds(rect(0, 0, viewSize.getWidth(), preferredHeight));
        // Graphs after the space is used up keep their old bounds.
        if (availHeight <= 0)
          break;
      }

      boolean layoutChange = mainPane.getBounds().getHeight() != availHeight;
      mainPane.setBounds(rect(0, 0, viewSize.getWidth(), availHeight));
      double startY = 0;
      // The second pass stacks every visible graph top to bottom in list order, using the heights
      // set above.
      for (BaseGraph studyGraph : (List<BaseGraph>)deferredTasks.getItems())
      {
        Rectangle2D graphBounds = studyGraph.getBounds();
        studyGraph.setBounds(rect(graphBounds.getX(), startY, graphBounds.getWidth(), graphBounds.getHeight()));
        startY += graphBounds.getHeight();
      }
      layoutAxes();
      if (layoutChange)
        runRepaintTasks();
    }
    finally
    {
      // Cleared even on the early returns above.
      dataDirty = false;
    }
  }


  List getScrollButtons()
  {
    return CommonUtils.listOf(new Button[] { barModel, scrollRightButton });
  }
 
  // Skips an unsized view and frames where runLocked is busy. Lays out if dirty, fills the
  // background, then paints in one of three modes (focused graph, two-pane multi-pane, stacked
  // graphs): backgrounds, grids, graphs, separators, percent-change start line, axis and markers.
  // Buttons, crosshair, overlay and busy spinner follow; footer, legend and handler are painted in
  // finally.
  @Override
  public void paint(FXGraphics2D FXGraphics2D) 
  {
    if (viewSize.getHeight() <= 0 || painting) return;
    computeRenderScale();
    
    boolean dark = context.getTheme().isDark();

    boolean paintState = true;

    TimeAxis t = timeAxis;
    if (t == null) return;

    try
    {
      if (dataDirty) 
        layoutPanes();
      if (axisDirty)
      {
        layoutGraphs();
        axisDirty = false;
      }

      Rectangle2D graphBounds = rect(0, 0, t.getBounds().getWidth(), t.getBounds().getY());

      ChartTheme theme = context.getTheme();
      // Paint background
      if (theme.isGradient())
      {
        // The gradient spans the full view height.
        LinearGradientPaint gradient = theme.BG_GRADIENT;
        FXGraphics2D.setPaint(new LinearGradientPaint(0, 0, 0, (float)viewSize.getHeight(), gradient.getFractions(), gradient.getColors()));
      }
      else
      {
        Color c = theme.BACKGROUND;
        if (c.getAlpha() < 255)  // Ensure the background is opaque
          c = UIUtil.rgb(c.getRed(), c.getGreen(), c.getBlue());
        FXGraphics2D.setColor(c);
      }
      FXGraphics2D.fill(rect(0, 0, viewSize.getWidth(), viewSize.getHeight()));

      if (focusedGraph != null)
      {
        focusedGraph.paintBackground(FXGraphics2D);
        t.paintHorizontalGrid(FXGraphics2D, graphBounds);

        focusedGraph.paintGrid(FXGraphics2D);
        t.paintVerticalGrid(FXGraphics2D, graphBounds);
        t.paintGridFill(FXGraphics2D, graphBounds);

        focusedGraph.paint(FXGraphics2D);
        paintResizingFigure(focusedGraph, FXGraphics2D);
        if (context.isShowPercentChange() && context.getPercentChangeBar() == PercentChangeBar.SPECIFIC_BAR && context.getPercentChangeStart() != 0)
        {
          double startLine = t.getX(context.getPercentChangeStart());
          FXGraphics2D.setColor(theme.LINE);
          FXGraphics2D.setStroke(Strokes.DASH_LINE);
          FXGraphics2D.drawLine(startLine, 0, startLine, t.getBounds().getY());
        }

        t.paintMarkers(FXGraphics2D);
        t.paintAxis(FXGraphics2D, graphBounds);
        t.paintLabels(FXGraphics2D);
      }
      else if (context.isMultiPane() && deferredTasks.size() > 1)
      {
        mainPane.paintBackground(FXGraphics2D);
        dataProvider2.getGraph().paintBackground(FXGraphics2D);
        t.paintHorizontalGrid(FXGraphics2D, graphBounds);

        mainPane.paintGrid(FXGraphics2D);
        dataProvider2.getGraph().paintGrid(FXGraphics2D);
        t.paintVerticalGrid(FXGraphics2D, graphBounds);
        t.paintGridFill(FXGraphics2D, graphBounds);

        // Overlay figures of both panes are collected here and painted after the axis and study
        // area, so they end up on top.
        ArrayList<GraphItem> overlays = new ArrayList<>();
        for (GraphItem g : (List<GraphItem>) mainPane.getFigures())
          if (g.isOverlay()) overlays.add(g);
        for (GraphItem g : (List<GraphItem>) dataProvider2.getGraph().getFigures())
          if (g.isOverlay()) overlays.add(g);

        mainPane.paint(FXGraphics2D);
        paintResizingFigure(mainPane, FXGraphics2D);
        // Paint the separation line between the 2 panes
        double separatorY = dataProvider2.getBounds().getY();
        // While fromJsonPending is true a wide translucent line is drawn under the thin separator.
        if (fromJsonPending)
        {
          FXGraphics2D.setColor(withAlpha(theme.AXIS_LINE, 100));
          FXGraphics2D.setStroke(Strokes.SOLID_LINE7);
          FXGraphics2D.drawLine(0, separatorY, viewSize.getWidth(), separatorY);
        }

        FXGraphics2D.setColor(theme.AXIS_LINE);
        FXGraphics2D.setStroke(Strokes.THIN_SOLID_LINE);
        FXGraphics2D.drawLine(0, separatorY, viewSize.getWidth(), separatorY);

        if (context.isShowPercentChange() && context.getPercentChangeBar() == PercentChangeBar.SPECIFIC_BAR && context.getPercentChangeStart() != 0)
        {
          double startLine = t.getX(context.getPercentChangeStart());
          FXGraphics2D.setColor(theme.LINE);
          FXGraphics2D.setStroke(Strokes.DASH_LINE);
          FXGraphics2D.drawLine(startLine, 0, startLine, t.getBounds().getY());
        }

        t.paintAxis(FXGraphics2D, graphBounds);
        t.paintLabels(FXGraphics2D);
        dataProvider2.paint(FXGraphics2D);
        for (GraphItem g : overlays)
          g.paint(FXGraphics2D);
        t.paintMarkers(FXGraphics2D);
      }
      else
      {
        List<BaseGraph> graphs = (List<BaseGraph>)deferredTasks.getItems();
        ArrayList<GraphItem> overlays = new ArrayList<>();
        for (BaseGraph tmpGraph : graphs)
          for (GraphItem g : (List<GraphItem>) tmpGraph.getFigures())
            if (g.isOverlay()) overlays.add(g);
        
        for (BaseGraph tmpGraph : graphs)
          tmpGraph.paintBackground(FXGraphics2D);
        t.paintHorizontalGrid(FXGraphics2D, graphBounds);

        for (BaseGraph tmpGraph : graphs)
          tmpGraph.paintGrid(FXGraphics2D);
        t.paintVerticalGrid(FXGraphics2D, graphBounds);
        t.paintGridFill(FXGraphics2D, graphBounds);

        for (BaseGraph tmpGraph : graphs)
        {
          tmpGraph.paint(FXGraphics2D);
          // Every graph after the first gets a separator at its top edge, drawn wider for the
          // selected graph.
          if (tmpGraph != graphs.getFirst())
          {
            double y = tmpGraph.getBounds().getY();
            if (tmpGraph == selectedGraph)
            {
              FXGraphics2D.setColor(withAlpha(theme.AXIS_LINE, 100));
              FXGraphics2D.setStroke(Strokes.SOLID_LINE7);
              FXGraphics2D.drawLine(0, y, viewSize.getWidth(), y);
            }
            FXGraphics2D.setColor(theme.AXIS_LINE);
            FXGraphics2D.setStroke(Strokes.THIN_SOLID_LINE);
            FXGraphics2D.drawLine(0, y, viewSize.getWidth(), y);
          }
          paintResizingFigure(tmpGraph, FXGraphics2D);
        }
        for (GraphItem g : overlays)
          g.paint(FXGraphics2D);

        if (context.isShowPercentChange() && context.getPercentChangeBar() == PercentChangeBar.SPECIFIC_BAR && context.getPercentChangeStart() != 0)
        {
          double startLine = t.getX(context.getPercentChangeStart());
          FXGraphics2D.setColor(theme.LINE);
          FXGraphics2D.setStroke(Strokes.DASH_LINE);
          FXGraphics2D.drawLine(startLine, 0, startLine, t.getBounds().getY());
        }

        t.paintMarkers(FXGraphics2D);
        t.paintAxis(FXGraphics2D, graphBounds);
        t.paintLabels(FXGraphics2D);
      }
      
      if (!context.isPrintMode())
      {
        for (Button b : (List<Button>) getScrollButtons())
          if (b != null && b.isVisible())
            b.paint(FXGraphics2D);
      }

      // Copied to a local so the null check and the drawing use the same value.
      Double crossHairX = this.crossHairX;
      if (crossHairX != null && !context.isPrintMode()) // Paint vertical crosshair line
      {
        FXGraphics2D.setStroke(Strokes.DASH_LINE);
        FXGraphics2D.setColor(theme.LINE);
        FXGraphics2D.drawLine(crossHairX, 0, crossHairX, t.getBounds().getY());

        IndicatorInfo info = theme.getCrossHairInd();
        LabelLayout viewTime = BarFactory.createLabel(t.formatTime(t.getTime(crossHairX)), info.getTextStyle());
        double labelWidth = viewTime.getWidth();
        double x = crossHairX - labelWidth/2;
        // A label fully outside the axis returns from paint here; the finally block still paints
        // the footer, legend and handler.
        if (x > t.getBounds().getMaxX() || x + labelWidth + 4 <= 0)
          return;
        int labelHeight = viewTime.getHeight();
        double y = t.getBounds().getY()-labelHeight-2;
        Color c = IndicatorHome.getLabelColor(info, theme);
        if (c != null)
        {
          FXGraphics2D.setColor(c);
          FXGraphics2D.fill(UIUtil.createRoundRect(x-4, y-2, labelWidth+8, labelHeight+4));
        }
        if (info.isOutlineEnabled() && info.getOutlineColor() != null)
        {
          FXGraphics2D.setColor(info.getOutlineColor());
          FXGraphics2D.setStroke(Strokes.THIN_SOLID_LINE);
          FXGraphics2D.draw(UIUtil.createRoundRect(x-4, y-2, labelWidth+8, labelHeight+4));
        }
        viewTime.paint(FXGraphics2D, x, y);
      }

      OverlayPanel overlay = ensureOverlay();
      if (overlay != null)
      {
        overlay.paint(FXGraphics2D);
        FXGraphics2D.setColor(theme.AXIS_LINE);
        FXGraphics2D.setStroke(Strokes.SOLID_LINE);
        double y = overlay.getBounds().getY();
        FXGraphics2D.drawLine(0, y, viewSize.getWidth(), y);
      }

      if (busy && !context.isPrintMode())
      {
        int size = loadingLabel.getHeight();
        int left = 4;
        double bottom = t.getBottom();
        if (paintState)
          left += footerLabel.getWidth();
        double startY = bottom - size - 6;
        int x = left + 2 * size + 6;
        // Paint spinning label
        loadingLabel.paint(FXGraphics2D, x, startY);
        // Paint spinning circle
        double angle = (currentTime() - lastRefreshTime) % 2500 / 2500.0 * 360.0;
        FXGraphics2D.setColor(shade(dark ? 150 : 150));
        FXGraphics2D.setStroke(new BasicStroke(3));
        FXGraphics2D.draw(new Ellipse2D.Double(left + size, startY, size, size));
        FXGraphics2D.setColor(dark ? color(50, 150, 255) : color(0, 0, 255));
        // The arc angle grows with the time since markBusy, one turn per 2500 ms, so 1250 ms
        // elapsed draws 180 degrees.
        FXGraphics2D.draw(new Arc2D.Double(left + size, startY, size, size, 90, -angle, Arc2D.OPEN));
        // Requests another frame so the spinner keeps turning while busy.
        requestUpdate(false, false);
      }


    }
    finally
    {
      if (paintState)
      {
        // Paint footer
        LabelLayout l = footerLabel;
        // The footer box uses shade 60 on dark themes and 240 otherwise.
        FXGraphics2D.setColor(shade(dark ? 60 : 240));
        FXGraphics2D.fill(roundRect(5, t.getBounds().getY()-l.getHeight()-10, l.getWidth()+8, l.getHeight()+6));
        l.paint(FXGraphics2D, 9, t.getBounds().getY()-l.getHeight()-7);
      }
      paintLegend(FXGraphics2D);
      
      if (!context.isPrintMode())
        dataHandler.paint(FXGraphics2D);
    }
  }

  private ActiveRequestList activeRequests = new ActiveRequestList();

  private StudySelection studySelection;

  private static ActiveRequestList sharedRequests = new ActiveRequestList();

  LabelLayout getLayoutPane() { return footerLabel; }

  // Draws the drag handle only while the mouse tool is resizing a figure owned by this graph.
  private void paintResizingFigure(BaseGraph graph, FXGraphics2D g) {
    if(mouseTool.dragAction == ChartMouseTool.DragAction.RESIZE_FIGURE) {
      Figures.DragHandle h = mouseTool.resizeFigure;
      if(h != null && h.isActive() && h.getOwner() == graph)
        graph.paintHandle(g, h.getDragPoint());
    }

  }

  // Skipped when the legend is hidden, collapsed or has no values. Rows are limited to what fits
  // above the axis and the width to 400 pixels. Example: a click point x of -200 with the pane
  // ending at 900 gives x 700, moved to 650 when the legend is 250 wide.
  private void paintLegend(FXGraphics2D g) {
    if(!chart.isShowLegend() || chart.isLegendCollapsed()) return;
    ChartTheme chartTheme = chart.getTheme();
    Map map = collectValues(chart.getLegendItems());
    if(map.isEmpty()) return;

    TextStyle font = ChartStyles.Fonts.getChartFont();
    int h = font.getHeight()+4;
    // Rows of font height plus 4 that fit in the view height above the axis, less 10 pixels.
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
    if(w > 400) w = 400;
    int hTot = h*count + 6;

    g.setColor(UIUtil.adjustBrightness(chartTheme.BACKGROUND, (chartTheme.isDark())?.1:-.1));
    double x2 = mainPane.getBounds().getMaxX(), y2 = viewSize.getHeight() - timeAxis.getBounds().getHeight();
    // Negative offsets are measured from the right/bottom edge
    double x = (clickPoint.getX() >= 0)?clickPoint.getX():x2+clickPoint.getX();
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

  // Does nothing before initialize; re-evaluates requests and keeps the handler's refresh future
  // as loadFuture.
  public void refreshSeries() {
    if(!active) return;
    extraItems = new ArrayList<>(getInteractionHandler().getRequests());
    updateBarSeries();
    loadFuture = getInteractionHandler().getRefreshFuture();
  }

  // Runs the task now when the last load is done, otherwise after it completes.
  public void runWhenLoaded(Runnable task) {
    if(loadFuture.isDone())
      task.run();
    else loadFuture.thenRun(task);
  }

  // Shows the newest bars: a share of the price pane width given by the width factor is filled
  // from the last bar backwards. Example: width 1000, factor 0.9 and bar width 7 give 128 bars,
  // 896 pixels and a 4 pixel remainder. Then every graph gets the new visible range and linked
  // charts are synced.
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

  // Lays out the newest bars, then reloads.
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

  // With multiple axes the left and right label widths are measured, then re-measured for the
  // visible range until the remaining width, rounded, stops changing or 10 passes are done. The
  // time axis and each visible graph are then placed between the label areas; if no width remains
  // the method logs and returns before placing anything.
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
        // For intraday charts with several graphs only the price graph and the selected study are
        // measured; the first study is selected when none is.
        if(!chart.isIntraday() || charts.size() <= 1) {
          rightLabelGraphs.addAll(charts);
        }
        else {
          if(mainChart != null)
            rightLabelGraphs.add(mainChart);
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

      // Bars that could be added beyond the current range, never negative.
      int addBars = (int) Math.round(remaining / barW) - (viewEndIdx - viewStartIdx);
      if(addBars < 0) addBars = 0;

      // Re-measure until the label widths settle, as they depend on the visible range
      double r = remaining, lastR;
      int count = 0;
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
    for(BaseGraph graph : getVisibleGraphs2()) {
      graph.getAxisLayout().setSize(graph.getSize());
      graph.setBounds(legendRect(rightW, graph.getY(), timeAxis.getAxisWidth(), graph.getSize()));
    }
    OverlayPanel op = ensureOverlay();
    if(op != null) op.setBounds(legendRect(rightW, op.getY(), timeAxis.getAxisWidth(), op.getSize()));

    // An axis without bars still gets an empty layout.
    if(timeAxis.getBars().isEmpty())
      timeAxis.updateBars(Collections.EMPTY_LIST, 0, 0, 0.0);
    }


  // Every graph sees the tick, then a repaint is requested.
  @Override
  public void onTimeAndSale(Tick tick) {
    for(BaseGraph graph : (List<BaseGraph>) getGraphs())
      graph.onTimeAndSale(tick);
    requestUpdate(false, false);
  }

  // The overlay also hears about the bar close.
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

  // Applies the setting to the canvas and clears busy.
  @Override
  public void onSettingChanged(String key, String value) {
    chartCanvas.applySetting(key, value);
    busy = false;
  }

  public boolean isBusy() {
    return busy;
  }

  // Ignored while already busy, so the spinner start time is kept.
  @Override
  public void markBusy() {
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

  // For the live request the axis is laid out: from scratch when empty, showing as many of the
  // newest bars as fit; otherwise keeping the view, reset to the newest bars when a reset is
  // flagged or the bar size changed. Series are then refreshed, except an underlying-feed load of
  // a request in extraItems, which only sends a data event.
  @Override
  public void onBarsLoaded(DataFeed.HistoricalDataLoader loader, boolean isUnderlyingFeed) {
    DataFeed.DataRequest req = loader.getRequest();
    List bars = Collections.unmodifiableList(new ArrayList(loader.getBars()));

    double barW = chart.getBarWidth();
    // Requests loaded as extra items only fire a data event instead of updating the series
    boolean updateSeries = true;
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
          double w = graph.getRightWidth(timeAxis.getBars(), 0L, 0L);
          if(w > rightW) rightW = w;
          w = graph.getLeftWidth(timeAxis.getBars(), 0L, 0L);
          if(w > leftW) leftW = w;
        }
        // Label widths are measured before the axis exists to estimate how many bars fit.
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

        // Example: visible width 900 and bar width 10 give 90 bars, so firstIdx is 89 before the
        // last index, with no remainder.
        if(reset) {
          double visibleWidth = mainPane.getBounds().getWidth() * AppConfig.getAllChartsSettings().getWidthFactor();
          if(barW > 0) {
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
        // Keeps the last visible bar in view unless resetting, empty, at the last bar or without a
        // last visible bar.
        if(reset || bars.isEmpty() || timeAxis.isAtLastBar() || timeAxis.getLastVisibleBar() == null)
          lastIdx = bars.size() - 1;
        else {
          // Keep the last visible bar in view
          lastIdx = BarFactory.findBarIndex(bars, timeAxis.getLastVisibleBar().getStartTime());
          if(lastIdx < 0) lastIdx = bars.size() - 1;
        }

        if(lastIdx >= bars.size())
          lastIdx = bars.size() - 1;
        int firstIdx = lastIdx - viewBars;
        final int fEndIndex = lastIdx;
        final double fRemaining = remaining;
        final int fStartIndex = firstIdx;
        // A reset uses its remainder; otherwise the pending offset is consumed.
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

      // A canvas without a scene gets a layout-only update.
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
    // For the live request the axis keeps its bar count and moves to the new last bar when it was
    // at the end, or keeps its range otherwise; the animation is started and the cursor refreshed.
    // Every request sends a NEW_BAR data event.
    if(loader.getRequest().isLive()) {
      List bars = new ArrayList(loader.getBars());
      runSuppressed(() -> {
        double rem = consumePendingOffset();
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

  // Maps the axis's visible time range onto this loader's bars: the start falls back to 0 and the
  // end to the last bar, or 0 when empty; at the last bar the end is the last bar.
  private void fireDataEvent(Enums.DataOp op, DataFeed.HistoricalDataLoader loader) {
    DataFeed.DataRequest req = loader.getRequest();
    List bars = loader.getBars();
    int idx0 = BarFactory.findBarIndex(bars, timeAxis.getVisibleStartTime());
    if(idx0 < 0) idx0 = 0;

    int idx1 = bars.size()-1;
    if(!timeAxis.isAtLastBar()) {
      idx1 = BarFactory.findBarIndex(bars, timeAxis.getVisibleEndTime());
    }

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

  // Returns the last item added at exactly this key, or null.
  public DomItem getElementAt(float price) {
    List elements = (List)elementsByPrice.get(price);
    return CommonUtils.isEmpty((Collection)elements)?null:(DomItem)elements.get(elements.size()-1);
  }

  // Scans a copy of the value lists for a non-null item with the id.
  public DomItem findElementById(Long orderId) {
    List<List> elementList = new ArrayList<>(elementsByPrice.values());
    for(List list : elementList) {
      if(CommonUtils.isEmpty((Collection)list)) continue;
      for(DomItem item : (List<DomItem>)list)
        if(item != null && CommonUtils.isEqual((Object)item.getId(), (Object)orderId)) return item;
    }
    return null;
  }

  private com.melsanex.common.util.ActiveRequestList requestList = new com.melsanex.common.util.ActiveRequestList();

  private double rightGap = 0.0;

  public void resetContext() {
    if (chartContainer != null) chartContainer.resetContext();
  }

  public Map getItemCache() { return itemCache; }
 
  // Adds the label once per price key.
  public void addColorLabel(float val, com.melsanex.platform.ui.dom.ColorLabel l) {
    List l2 = (List)itemCache.get(val);
    if (l2 != null) {
      if (!l2.contains(l)) l2.add(l);
    } else {
      itemCache.put(val, com.melsanex.common.CommonUtils.toList(new com.melsanex.platform.ui.dom.ColorLabel[]{l}));
    }
  }
 
  public com.melsanex.platform.ui.dom.ColorLabel getLastColorLabel(float val) {
    List l = (List)itemCache.get(val);
    return com.melsanex.common.CommonUtils.isEmpty((Collection)l) ? null : (com.melsanex.platform.ui.dom.ColorLabel)l.get(l.size()-1);
  }

  /** Removes the color labels (and any null entries) with the given key. */
  public void removeColorLabels(String key) {
    // Null labels are removed along with matches, and null or emptied lists are dropped from the
    // map.
    for (Iterator iter = itemCache.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry e = (Map.Entry)iter.next();
      List<com.melsanex.platform.ui.dom.ColorLabel> labels = (List<com.melsanex.platform.ui.dom.ColorLabel>)e.getValue();
      if (labels == null) iter.remove();
      else {
        for (com.melsanex.platform.ui.dom.ColorLabel label : new ArrayList<com.melsanex.platform.ui.dom.ColorLabel>(labels)) {
          if (label != null && !com.melsanex.common.CommonUtils.isEqual(label.getKey(), key)) continue;

          labels.remove(label);
        }
        if (labels.isEmpty()) iter.remove();
      }
    }
  }

  public void updateAllGraphs() {
    for (BaseGraph g : (List<BaseGraph>)getGraphs()) g.update();
    repaint();
  }


  // Collects the items of every entry of getVisibleGraphs.
  public List collectItems() {
    List items = new ArrayList();
    for (BaseGraph g : (List<BaseGraph>)getVisibleGraphs()) {
      items.addAll(g.getItems());
    }
    return items;
  }

  // Returns the first time guide whose axis label contains y, or null.
  public TimeGuideFigure findGuideAt(double y) {
    TimeAxis axis = timeAxis;
    for (ItemModel.GraphItem item : (List<ItemModel.GraphItem>)collectItems()) {
      if (item instanceof TimeGuideFigure) {
        TimeGuideFigure f = (TimeGuideFigure)item;
        IndicatorLabel l = axis.getIndicatorLabel(f.getGuideId());
        if (l != null && l.contains(y)) return f;
      }
    }
    return null;
  }

  public boolean hasTimeGuides() {
    for (ItemModel.GraphItem item : (List<ItemModel.GraphItem>)collectItems()) {
      if (item instanceof TimeGuideFigure) return true;
    }
    return false;
  }

  public List getTimeGuides() {
    List guides = new ArrayList();
    for (ItemModel.GraphItem item : (List<ItemModel.GraphItem>)collectItems()) {
      if (item instanceof TimeGuideFigure) {
        guides.add((TimeGuideFigure)item);
      }
    }
    return guides;
  }

  /** Removes references to any study items for a given studyId. */
  public void removeDomItemsByStudyId(Long studyId) {   
    // Removes null items and items with the study id, dropping null or emptied lists.
    for (Iterator iter = elementsByPrice.entrySet().iterator(); iter.hasNext();	) {
      Map.Entry e = (Map.Entry)iter.next();
      List<com.melsanex.platform.ui.dom.DomItem> items = (List<com.melsanex.platform.ui.dom.DomItem>)e.getValue();
      if (items == null) iter.remove();
      else {
        for (com.melsanex.platform.ui.dom.DomItem item : new ArrayList<com.melsanex.platform.ui.dom.DomItem>(items)) {
          if (item != null && !com.melsanex.common.CommonUtils.isEqual(item.getStudyId(), studyId)) continue;
 
          items.remove(item);
        }
        if (items.isEmpty()) iter.remove();
      }
    }  
  }
    
    /**
     * Returns the price at which an item with the given order id is stored, or null.
     */
    public Float findPriceForItem(Long orderId) {
        // Iterates a copy of the entries and returns the key of the first item with that order id.
        for (Map.Entry<Float, List<com.melsanex.platform.ui.dom.DomItem>> e : new ArrayList<Map.Entry<Float, List<com.melsanex.platform.ui.dom.DomItem>>>(elementsByPrice.entrySet())) {
            List<com.melsanex.platform.ui.dom.DomItem> l = e.getValue();
 
            if (com.melsanex.common.CommonUtils.isEmpty((Collection)l)) continue;
            for (com.melsanex.platform.ui.dom.DomItem i : l) {
                if (i != null && com.melsanex.common.CommonUtils.isEqual(i.getOrderId(), orderId)) return e.getKey();
            }
        }
        return null;
    }

  
  // Removes and returns the first item with that order id, pruning empty lists on the way; null
  // when none matches.
  public com.melsanex.platform.ui.dom.DomItem takeDomItem(Long id) {
    for (Iterator iter = elementsByPrice.entrySet().iterator(); iter.hasNext();	) {
      Map.Entry e = (Map.Entry)iter.next();
      List<com.melsanex.platform.ui.dom.DomItem> items = (List<com.melsanex.platform.ui.dom.DomItem>)e.getValue();
      if (com.melsanex.common.CommonUtils.isEmpty((Collection)items)) {
        iter.remove();
      } else {
        for (com.melsanex.platform.ui.dom.DomItem item : new ArrayList<com.melsanex.platform.ui.dom.DomItem>(items)) {
          if (com.melsanex.common.CommonUtils.isEqual(item.getOrderId(), id)) {
            items.remove(item);
            if (items.isEmpty()) iter.remove();
            return item;
          }
        }
      }
    }
    return null;
  }


  // Does nothing before initialize. Picks a start time for the span, chooses a bar size that fits
  // it, switches to it and spreads the bars over the price pane.
  public CompletableFuture setRange(TimeSpan ts) {
    if (!active) return CompletableFuture.completedFuture(null);

    return CompletableFuture.supplyAsync(() -> {
      boolean rth = context.isRTH();
      MWInstrument instr = context.getInstrument();
      TradingHours th = instr.getTradingHours();
      long last = getLastBarTime();
      long start = 0;
      long end = last + 3600000L;
      
      BarSize newBarSize = null;
      switch (ts) {
        case TODAY:
          start = instr.getStartOfDay(last, rth);
          break;
        // ONE_DAY and TWO_DAY step back 86400000 ms at a time until the trading hours report a
        // session, so days without one are skipped.
        case ONE_DAY:
          start = last - 86400000L;
          while (th.getHours(start, rth) == null) start -= 86400000L;
          break;
        case TWO_DAY:
          start = last - 86400000L;
          while (th.getHours(start, rth) == null) start -= 86400000L;
          start -= 86400000L;
          while (th.getHours(start, rth) == null) start -= 86400000L;
          break;
        // If the week began less than 3600000 ms before the last bar (21600000 ms for THIS_MONTH),
        // the period containing an earlier time is used instead.
        case THIS_WEEK:
          start = th.getStartOfWeek(last, rth);
          if (last-start < 3600000L) start = th.getStartOfWeek(last-345600000L, rth);
          break;
        case ONE_WEEK:
          start = last - 604800000L;
          break;
        case TWO_WEEKS:
          start = last - 1209600000L;
          break;
        case THIS_MONTH:
          start = instr.getStartOfMonth(last, rth);
          if (last-start < 21600000L) start = instr.getStartOfMonth(last-864000000L, rth);
          break;
        case ONE_MONTH:
          start = last - 2678400000L;
          break;
        case TWO_MONTH:
          start = last - 5356800000L;
          break;
        case THREE_MONTH:
          start = last - 8035200000L;
          break;
        case SIX_MONTH:
          start = last - 16070400000L;
          break;
        case THIS_YEAR:
          start = instr.getStartOfYear(last, rth);
          break;
        case ONE_YEAR:
          start = last - 31557600000L;
          break;
        case TWO_YEAR:
          start = last - 63115200000L;
          break;
        case FIVE_YEAR:
          start = last - 157788000000L;
          break;
        case TEN_YEAR:
          start = last - 315576000000L;
          break;
        case FIFTEEN_YEAR:
          start = last - 473364000000L;
          break;
        case TWENTY_YEAR:
          start = last - 631152000000L;
          break;
        default: break;
      }
      // A start after the last bar moves to the previous day's start.
      if (start > last) start = instr.getStartOfPreviousDay(start, rth);
      int width = (int)mainPane.getBounds().getWidth();
      newBarSize = computeBarSize(start, end, width, 4, rth); 
      
      if (destroyed) return null;
      
      if (newBarSize != context.getBarSize()) {
        BarSize oldSize = context.getBarSize();
        // The listener is removed around the change so it does not start a second change; this
        // thread waits for changeBarSizeAsync instead.
        context.barSizeProperty().removeListener(barSizeListener);
        context.barSizeProperty().set(newBarSize);
        try {
          changeBarSizeAsync(newBarSize, oldSize).get();
        } catch (Exception ex) {ex.printStackTrace();}
        replaceListener(context.barSizeProperty(), barSizeListener);
      }
  
      List l = getInteractionHandler().getBars(newBarSize, instr);
      if (l.isEmpty()) {
        com.melsanex.common.CommonUtils.log.warning("CompositeGraph::setRange() "+ts+" no data!");
        return null;
      }
      
      int i = com.melsanex.platform.common.BarFactory.findIndex(l, start);

      if (i < 0) i = 0;
      int lastIndex = l.size()-i-1;
  
      double tw = mainPane.getBounds().getWidth();
      double scale = Math.max(com.melsanex.platform.common.AppConfig.getInstance().getScaleFactor(), 0.5);
      // Example: pane width 1000, scale 1.0 and lastIndex 300 give round(1000/300) = 3 pixels per
      // bar, 900 in total, leaving a distance of 100 pixels.
      int scaleWidth = (int) Math.round((tw * scale) / lastIndex);
      while ((int)(scaleWidth * lastIndex) >= tw) scaleWidth--;
      if (scaleWidth < 1) scaleWidth = 1;
  
      double distance = tw-(scaleWidth*lastIndex);
      setBarSpacing(0.0, scaleWidth, getLastBarTime(), distance, true);
      return null;
    }, AccountService.getExecutor());
  }

  // When the span ends after the last bar the pixel size is scaled and end clamped. A time per
  // target width of 43200000 ms or more picks a day, week or month size by minutes; smaller spans
  // use trading minutes per target width to take the first fitting entry of barSizes, then step to
  // larger sizes, up to 20 times, while stored data starts after the requested start.
  public BarSize computeBarSize(long start, long end, int size, int targetBars, boolean rth) {
    long last = getLastBarTime();
    if (end > last) {
      double scale = Math.max(com.melsanex.platform.common.AppConfig.getInstance().getScaleFactor(), 0.5);
      size = (int)Math.floor(size*scale); 
    }
    int defaultTargetWidth = size/targetBars;
    if (end > last) end = last;
    long range = (end-start)/defaultTargetWidth;
    if (range >= 43200000L) {
      range = range / 60000L;
      if (range < 2880L) return BarSize.day(1);
      if (range < 4320L) return BarSize.day(2);
      if (range < 5760L) return BarSize.day(3);
      if (range < 20000L) return BarSize.week(1);
      if (range < 40000L) return BarSize.week(2);
      return BarSize.month(1);
    } else {
      long tradingTime = context.getInstrument().getTradingHours().calcTradingTime(start, end, rth);
      // Example: 5000 trading minutes over a target width of 250 give 20, so the first size of at
      // least 20 minutes is taken.
      long tradingMinutes = (long)Math.ceil((tradingTime / 60000L) / defaultTargetWidth);
      BarSize size2 = BarSize.minute(1);
      for (BarSize bs : barSizes) {
        if (tradingMinutes <= bs.getIntervalMinutes()) {
          size2 = bs;
          break;
        }
      }
      // Step up to larger bar sizes while the stored data starts after the requested start
      long b = com.melsanex.platform.service.BarFileStore.getFirstBarTime(context.getInstrument(), size2.getIntervalMinutes(), rth);
      if (b!= -1 && b>start) {
        for (int i = 0; i < 20; i++) {
          for (BarSize bs : barSizes) {
            if (bs.getIntervalMillis() > size2.getIntervalMillis()) {
              size2 = bs;
              break;
            }
          }
          b = com.melsanex.platform.service.BarFileStore.getFirstBarTime(context.getInstrument(), size2.getIntervalMinutes(), rth);
          if (b==-1 || b<=start) break;
        }
      }
      return size2;
    }
  }

  double getDisplayScale() {
    return 1.0;
  }
  
  // Handles keys only when getScaleFromDom() is true and ignores modifier keys. ESCAPE cancels the
  // price point series; ENTER submits a single selected order figure that is new or adjusted; a
  // letter or digit without Ctrl or Meta opens a text editor seeded with the typed text for a
  // single editable drawable.
  private void onKeyPressed(KeyEvent e) {
    if (!getScaleFromDom()) return;
        
    KeyCode c = e.getCode();
    if (c.isModifierKey()) return;
    boolean modify = e.isControlDown() || e.isMetaDown();

    List list = getSelectedDrawings();
    final ItemModel.GraphItem singleFig = list.size() == 1 ? (ItemModel.GraphItem)list.get(0) : null;
    switch (c) {
      case ESCAPE:
        PricePointSeries s2 = context.getPricePointSeries();
        if (s2 != null) s2.cancel();
        e.consume();
        break;
      case ENTER:
        if (singleFig instanceof TradingFigures.OrderFigure) {
          TradingFigures.OrderFigure f = (TradingFigures.OrderFigure)list.get(0);
          MWOrder o = f.getOrder();
          if (o.isAdjusted() || o.isNew()) {
            f.submit();
            e.consume();
          }
        }
        break;
      default:
        if (c.isLetterKey() || c.isDigitKey()) {
          if (!modify && singleFig != null && singleFig instanceof ItemModel.DrawableComponent) {
            ItemModel.DrawableComponent comp = (ItemModel.DrawableComponent)singleFig;
            if (singleFig.isEditable()) {
              final Transactions.TemplateTransaction transaction = comp.getTemplate() == null ? null : new Transactions.TemplateTransaction(comp.getModel());
              final ChartTools.TextEditor te = new ChartTools.TextEditor(this, comp.getModel(), comp.getTextBounds(), e.getText());
              e.consume();
              // On commit a note gets its "note" and "popup" flags once; the edit is applied
              // inside a model update with an undo transaction when there is a template, otherwise
              // applied directly and marked modified; price guides are updated and focus returns
              // to the chart.
              te.setOnCommit(() -> {
                DrawingModel.FigureModel m = singleFig.getGraph().getFigureModel();
                if (transaction != null) m.beginUpdate();
                if (comp instanceof NoteFigure) {
                  SettingsBase s = comp.getModel().getSettings();
                  if (!s.is("note")) {
                    s.set("note", true);
                    s.set("popup", true);
                  }
                }
                te.apply();
                if (transaction != null) m.addTransaction(transaction);
                if (transaction != null) m.endUpdate();
                else {
                  comp.applyModel(null, comp.getModel());
                  comp.setModified(true);
                  notifyUpdate(true, false);
                }
                if (comp instanceof PriceGuideComponent) getPriceGraph().updatePriceGuide((PriceGuideComponent)comp, ((PriceGuideComponent)comp).getPrice());
                UIUtil.requestFocus(getTablePane());
              }, true); 
              te.show();
            }
          }
        }
    }
  }

  private void onTickerChanged(ObservableValue o0, BarHistory.TickerSource oldVal, BarHistory.TickerSource newVal) {
    refreshReplayState();
  }
  
  private static void onLiveChanged(ObservableValue o0, Boolean o1, Boolean val) {
    com.melsanex.platform.common.AppConfig.getInstance().setLive(val.booleanValue());
  }

  private void onHandlerChanged(ObservableValue o0, ChartTools.MouseHandler oldVal, ChartTools.MouseHandler newVal) {
    for (BaseGraph g : (List<BaseGraph>)getGraphs()) g.refreshHandler();
    mouseTool.refresh();
  }
  
  private void onIndicatorChanged(ObservableValue o0, String oldVal, String newVal) {
    applyIndicator(newVal);
  }

  // The returned future is not waited on.
  private void onBarSizeChanged(ObservableValue o0, BarSize oldVal, BarSize newVal) {
    changeBarSizeAsync(newVal, oldVal);
  }

  // Ignored while settings load; otherwise the price graph clears its cache and rebuilds.
  private void onBarTypeChanged(ObservableValue o0, BarType oldVal, BarType newVal) {
    if (context.isLoading()) return;
    getPriceGraph().clearCache();
    getPriceGraph().rebuild();
    notifyUpdate(false, false);
  }

  // readyProperty follows whether the previous selection had items.
  private void onItemsChanged(ObservableValue o0, List oldVal, List newVal) {
    readyProperty.set(oldVal.size() > 0);
    notifyUpdate(false, false);
  }
  
  private void onAutoScaleChanged(ObservableValue o0, Boolean oldVal, Boolean newVal) {
    if (context.isLoading()) return;
    for (Studies.StudyWrapper study : (List<Studies.StudyWrapper>)collectDataSources()) {
      study.invalidate();
    }
      
      refreshSeries();
  }

  // Ignored while loading or for linear bar sizes; otherwise each study is invalidated and
  // requests re-evaluated.
  private void onScaleTypeChanged(ObservableValue o0, Boolean oldVal, Boolean newVal) {
    if (context.isLoading()) return;
    if (context.getBarSize().isLinear()) return;
    for (Studies.StudyWrapper study : (List<Studies.StudyWrapper>)collectDataSources()) {
      study.invalidate();
    }
    refreshSeries();
  }

  // Restores the most recent saved view; enabledProperty turns off when the history is then empty.
  public void undoViewChange() {
    if (zoomHistory.isEmpty()) return;
    ((UndoEntry)zoomHistory.pop()).restore();
    enabledProperty.set(!zoomHistory.isEmpty());
    notifyUpdate(true, false);
  }
 
  // Pushes the current view for undo, sets the price range, changes the bar size with closed set
  // so the listener's change is skipped, then runs the change, scrolls to end and scrolls to
  // rightx, waiting for each. A right gap is kept only when end lies after the last bar.
  public void applyView(long start, long end, BarSize size, int rightx, double low, double high) {
    if (destroyed) return;
    zoomHistory.push(new UndoEntry(this));
    enabledProperty.set(true);

    GraphScale scale = getPriceGraph().getScale();
    scale.setLow(low);
    scale.setHigh(high);
    double barSpace = computeRightGap();

    // No gap on the right unless the view ends past the last bar
    if (end <= getLastBarTime()) barSpace = 0.0d;
    
    closed = true; 
    BarSize oldSize = context.getBarSize();
    context.setBarSize(size);
    closed = false;
    try {
      changeBarSizeAsync(size, oldSize).get();
      scrollToTimeAsync(end).get();
      scrollTo(rightx, end, barSpace);
      context.setRightOffset(rightx);
    } catch (Exception ex) {ex.printStackTrace();}
  }

  /** Space between the last bar and the right edge of the price graph. */
  final double computeRightGap() {
    // Zero when the last bar is off screen; otherwise the pixels from the last bar to the price
    // pane's right edge.
    if (!timeAxis.isLastBarVisible()) return 0.0;
    return mainPane.getBounds().getMaxX() - timeAxis.getX(timeAxis.getLastTime());
  }
}
