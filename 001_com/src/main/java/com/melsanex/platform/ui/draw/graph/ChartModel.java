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

@SuppressWarnings({"rawtypes", "unchecked", "restriction"})
public class ChartModel implements CoordinateMapper, BarCloseListener, GraphModelListener, QueryProperty, ServiceListener, MenuComponent {
  ChartContext chart;
  private ActiveRequestList graphs = new ActiveRequestList();
  private ActiveRequestList deferredTasks = new ActiveRequestList();
  private ChartPanel mainPane;
  TimeAxis timeAxis;
  private Dimensions viewSize = new Dimensions(0.0, 0.0);
  private BarFeed dataModel;
  private boolean busy = false;
  private boolean loading = false;
  private boolean destroyed = false;
  private boolean loaded = false;
  private List alertsCache;
  private List cachedBarList;
  private long lastRefreshTime = 0;
  private LabelLayout loadingLabel = createLabel(getText("LBL_LOADING_DATA"), new TextStyle(AppFonts.getBoldFont12Alt5()));
  private LabelLayout footerLabel;
  private boolean axisDirty = false;
  private boolean dataDirty = false;
  private boolean updating = false;
  private boolean enabled = true;
  private double pendingOffset = 0.0;
  private double baseScale = 0.0;

  private final Object lock = new Object();

  private double barSpacing = 0.0;

  private DataRequest dataProvider;
  private List secondaryModels = new ArrayList<>();

  private ObjectProperty graphsProperty = new SimpleObjectProperty<List<BaseGraph>>(Collections.emptyList());
  private BooleanProperty readyProperty = new SimpleBooleanProperty();
  private BooleanProperty enabledProperty = new SimpleBooleanProperty(false);

  private BaseGraph selectedGraph;
  private BaseGraph focusedGraph;

  private OverlayPanel overlay;
  private StudySelection dataProvider2;
  private DataHandler dataHandler;

  private boolean fromJsonPending = false;

  private Button barModel;
  private Button scrollRightButton;

  private boolean dirty = false;
  boolean active = false;
  private boolean closed = false;
  private int selectedStudyId = -1;
  private BarSize barSize;
  private ActiveRequestList eventQueue = new ActiveRequestList();
  private ChangeListener barSizeListener = (ob, o, n) -> onBarSizeChanged(ob, (BarSize)o, (BarSize)n);

  private ChartContainer chartContainer;
  StackPane rootPane;
  private TablePane chartCanvas;
  private ChartMouseTool mouseTool;
  private TickerManager drawingModel;
  private Rectangle2D legendBounds = createRectangle(0,0,0,0);
  private Rectangle2D bounds = createRectangle(0,0,0,0);
  private Point2D clickPoint = createPoint(-1.0, 1.0);

  private Runnable refreshTask = () -> refresh();

  private static ActiveRequestList openCharts = new ActiveRequestList();

  private Map emptyResult = Collections.emptyMap();
  private ChangeListener nameListener = (ob, o, n) -> onSettingChanged(ob, (String)o, (String)n);
  private ChangeListener barTypeListener = (ob,o,n) -> onComponentChanged(ob,(ComponentHandler)o, (ComponentHandler)n);
  private ChangeListener boolListener = (ob, o, n) -> onFlagChanged(ob, (Boolean)o, (Boolean)n);
  private BooleanProperty autoRefreshProperty = new SimpleBooleanProperty(false);

  private ChangeListener changeListener = (ob, o, n) -> onTickerChanged(ob, (TickerSource)o, (TickerSource)n);

  private ActiveRequestList strategies = new ActiveRequestList();
  private ActiveRequestList pendingGraphs = new ActiveRequestList();
  private ActiveRequestList afterRangeListeners = new ActiveRequestList();

  private CompletableFuture loadFuture = CompletableFuture.completedFuture(null);

  private EventHandler keyHandler = e -> onKeyPressed((KeyEvent)e);

  private Stack zoomHistory = new Stack();

  private Double scaleOverride = null;
  private Map elementsByPrice = Collections.synchronizedMap(new HashMap<>());
  private Map itemCache = new HashMap();

  private ConfigOptionListener optionListener = (option) -> {
    refresh();
    // The chart is refreshed before each graph is told about the option change.
    for(BaseGraph graph : (List<BaseGraph>)getGraphs())
      graph.updated(option);
  };
  private String renderLock = CommonUtils.newId();
  private boolean painting = false;

  // Sub-bar scroll offset currently applied to the time axis by the animation.
  private volatile double pendingOffset2 = 0;

  private static final long MIN_FRAME_NANOS = 25_000_000L; // 25ms = 40fps cap
  private long lastUpdateTime = 0;
  private double smoothedLag = 0.0;
  private long lastBarStartTime = 0;

  // Animation runs only for a live, active chart scrolled to its last bar, with animation and
  // smooth scrolling both on. The bar size must be linear and fixed, with an interval from 1 to
  // 2000 ms.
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

  private void startAnimation() {
    // The check is repeated on the JavaFX thread because another queued call may already have
    // created the timer.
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

  private void stopAnimation() {
    // A local copy is used because the field is cleared before the queued stop runs.
    AnimationTimer t = animationTimer;
    if(t == null) return;
    // The field is cleared at once so that startAnimation can create a new timer while the old
    // one's stop is still queued.
    animationTimer = null;
    idleFrames = 0;
    UIUtil.runLater((Runnable) t::stop);
  }

  // Moves the last bar toward its next position in proportion to the time elapsed within the bar.
  final void advanceScroll() {
    if(!shouldAnimate()) {
      // Clearing the animated part means that a stale fraction is not added by consumeOffset.
      pendingOffset2 = 0.0;
      // The timer stops after more than 120 frames in a row in which animation was not allowed. A
      // later startAnimation creates a new timer.
      if(++idleFrames > 120) stopAnimation();
      return;
    }
    idleFrames = 0;
    // A frame is skipped while runLocked is running, so the axis is not changed in the middle of
    // an update.
    if(painting) return;
    List bars = timeAxis.getBars();
    // shouldAnimate only returns true when the bar list is not empty, so the last index is valid
    // here.
    PriceBar lastBar = (PriceBar)bars.get(bars.size()-1);
    long interval = chart.getBarSize().getIntervalMillis();
    long startTime = lastBar.getStartTime();
    long elapsed = getCurrentTime() - startTime;
    if(startTime != lastBarStartTime) {
      // running average of how late a new bar arrives
      if(lastBarStartTime != 0 && elapsed >= 0 && elapsed < interval) {
        // The first lag sample is taken as is, and later ones are weighted one quarter against
        // three quarters of the running value. For example, a lag of 400 and a new arrival 800 ms
        // late give (1200 + 800) / 4 = 500.
        smoothedLag = smoothedLag <= 0.0 ? elapsed : (smoothedLag*3.0 + elapsed)/4.0;
      }
      lastBarStartTime = startTime;
    }
    // The time for one bar width is the interval plus the smoothed lag, with the lag capped at
    // half an interval. For example, an interval of 1000 and a lag of 700 give 1000 + 500 = 1500
    // ms.
    double duration = interval + Math.min(smoothedLag, interval/2.0);
    // Progress is 0 when the clock is at or before the bar start, and is held at 1.0 so the bar
    // never moves past one full width.
    double progress = elapsed <= 0 ? 0.0 : Math.min(1.0, elapsed/duration);
    double barWidth = timeAxis.getBarWidthAt(lastBar.getStartTime());
    if(barWidth <= 0.0) barWidth = chart.getBarWidth();
    double renderScale = getRenderScale();
    // The offset is snapped to whole device pixels and then converted back to layout units. For
    // example, progress 0.5, width 7 and scale 1.5 give round(5.25) = 5, which is 3.333 units.
    double offset = Math.round(progress*barWidth*renderScale)/renderScale;
    // Changes smaller than one device pixel are skipped so the chart is not repainted for no
    // visible movement.
    if(Math.abs(offset - pendingOffset2) < 1.0/renderScale) return;
    long now = System.nanoTime();
    if(now - lastUpdateTime < MIN_FRAME_NANOS) return;
    lastUpdateTime = now;
    applyScrollOffset(offset);
  }

  private double getRenderScale() {
    // Off the JavaFX thread the last cached scale is used. A missing pane, scene or window, or a
    // non-positive scale, is treated as 1.0.
    if(!Platform.isFxApplicationThread()) return scale;
    TablePane pane = getTablePane();
    Scene scene = pane == null ? null : pane.getScene();
    Window window = scene == null ? null : scene.getWindow();
    double renderScale = window == null ? 1.0 : window.getRenderScaleX();
    if(renderScale <= 0.0) renderScale = 1.0;
    scale = renderScale;
    return renderScale;
  }

  private void applyScrollOffset(double offset) {
    runLocked(() -> {
      // Only the change since the last applied animated offset is moved into the axis. For
      // example, going from 2.0 to 3.0 shifts the axis by a further -1.0.
      double axisOffset = timeAxis.getOffset() - (offset - this.pendingOffset2);
      this.pendingOffset2 = offset;
      timeAxis.update(timeAxis.getBars(), timeAxis.getStartIndex(), timeAxis.getEndIndex(), axisOffset);
    });
    // Graphs are invalidated after the lock is released so that they pick up the new axis offset.
    for(BaseGraph graph : (List<BaseGraph>)getGraphs()) graph.invalidate();
    if(mouseTool != null) mouseTool.update();
    doRefresh(true, false);
  }

  // Returns the axis offset including the animated part and clears the animated part.
  private double consumeOffset() {
    // The animated part is folded into the offset and reset. An offset of a full bar width or more
    // gives 0. For example, a bar width of 8 and an offset of 8.5 return 0.
    double offset = timeAxis.getOffset() + pendingOffset2;
    pendingOffset2 = 0.0;
    double barWidth = chart.getBarWidth();
    if(barWidth > 0.0 && Math.abs(offset) >= barWidth) return 0.0;
    return offset;
  }

  private void runLocked(Runnable runnable) {
    synchronized(renderLock) {
      painting = true;
      try {
        // The painting flag is set for the whole call and reset even if the runnable throws, so
        // advanceScroll does not stay blocked.
        runnable.run();
      }
      finally {
        painting = false;
      }
    }
  }

  // Runs on the JavaFX thread once per frame.
  private AnimationTimer animationTimer;  // non-null while running, null when stopped

  private int idleFrames = 0;

  // Last known render scale, used when called off the JavaFX thread.
  private volatile double scale = 1.0;

  private InstrumentListener instrumentListener = new InstrumentWatcher(this);
	private List floatingPanels = new ArrayList();
  private Map cachedValues;
  private int cachedIndex = -1;
  List extraItems = Collections.emptyList();
  boolean changed = false;
  static final BarSize[] DEFAULT_BAR_SIZES = {BarSize.minute(1), BarSize.minute(2), BarSize.minute(3), BarSize.minute(4),
      BarSize.minute(5), BarSize.minute(10), BarSize.minute(15), BarSize.minute(20), BarSize.minute(30),
      BarSize.minute(45), BarSize.minute(60), BarSize.minute(90), BarSize.hour(2), BarSize.hour(3),
      BarSize.hour(4), BarSize.hour(5), BarSize.hour(6), BarSize.hour(8), BarSize.hour(10), BarSize.hour(12)};

  public ChartModel(DataRequest provider, CGSettings settings, ChartContainer parent) {
    this(provider,settings, parent, null);
  }
  public ChartModel(DataRequest provider, CGSettings settings, ChartContainer parent, Map webProperties) {
    chartContainer = parent;

    // With no settings given, a default set is created, so the chart context always has settings.
    if(settings == null) settings = com.melsanex.platform.common.AppConfig.getCgSettings().createDefault();
    chart = new ChartContext(this, settings);
    timeAxis = new TimeAxis(chart);
    emptyResult = webProperties == null ? Collections.emptyMap() : webProperties;

    dataProvider = provider;
    // The model listens to the provider and is registered with it before the handlers that depend
    // on the chart are built.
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
    mouseTool = new ChartMouseTool(chartCanvas, this);
    chartCanvas.setTable(this);
    chart.getRefreshListeners().addListener(refreshTask);
    // Every constructed model is added to the static list of open charts.
    openCharts.add(this);

    rootPane = new StackPane(chartCanvas);
    drawingModel = chartContainer.getTickerManager();

    // Register change listeners
    replaceListener(chartContainer.getChartSettings().componentIdProperty(), nameListener);
    // The current component id is applied directly, since the listener only reacts to later
    // changes.
    applyIndicator(chartContainer.getChartSettings().getComponentId());
    replaceListener(chartContainer.linkedProperty(), boolListener);
    replaceListener(drawingModel.tickerProperty(), changeListener);
    chart.getInstrumentModel().addListener(instrumentListener);
    chartCanvas.addEventHandler(KeyEvent.KEY_PRESSED, keyHandler);

    dataHandler.start();
	  createLabels();

	  // When allowDeferLoad is false, the view range is set at once from "size" written as
	  // "width,height". If size is missing or does not have exactly two parts, 800 by 600 is used.
	  if(webProperties != null && webProperties.containsKey("allowDeferLoad")) {
	    enabled = CommonUtils.toBoolean(webProperties.get("allowDeferLoad"));
      if(!enabled) {
        int width = 800, height = 600;
        if(webProperties.containsKey("size")) {
          List<String> bits = CommonUtils.split(CommonUtils.asString(webProperties.get("size")), ',');
          if(bits.size() == 2) {
            width = CommonUtils.parseInt(bits.get(0));
            height = CommonUtils.parseInt(bits.get(1));
          }
        }
        setViewRange(width, height);
      }
    }
  }

  private void createLabels() {
    boolean dark = chart.getTheme().isDark();
    footerLabel = createLabel(com.melsanex.platform.common.AppConfig.getBrandName(), new TextStyle(AppFonts.getBoldFont12Alt5(), dark ? Colors.white : gray(80)));
    // The loading label is rebuilt so that its color follows the theme, replacing the one from the
    // field initializer.
    loadingLabel = createLabel(getText("LBL_LOADING_DATA"), new TextStyle(AppFonts.getBoldFont12Alt5(), dark ? Colors.white : gray(80)));
  }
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
  void refreshReplayState() {
    // The auto refresh flag follows isSourceLive, and the same value decides below whether each
    // figure and item enters or exits replay.
    boolean isReplay = drawingModel.isSourceLive();
    autoRefreshProperty.set(isReplay);
    // Replay alert history is cleared before the data is reloaded.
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
  // Returns false if any graph holds an alert that is neither global nor replay, or a modified
  // study. Otherwise it returns true only when there are no strategies.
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
  public void saveSettingsId() {
    String id = com.melsanex.platform.common.AppConfig.getAllChartsSettings().getTemplate().getId();
    PricePointSeries data = chart.getPriceSeries();
    if(data != null) data.saveSettings();
    if(chartContainer != null) chartContainer.getChartSettings().setTemplateId(id);
  }
  public void setScaleOverride(Double scaleOverride) {
    // Setting the same value again causes no refresh.
    if(CommonUtils.same(scaleOverride, this.scaleOverride)) return;
    this.scaleOverride = scaleOverride;
    doRefresh(false, false);
  }

	@Override
	public boolean isDark2() {
		if(chart == null) return ChartTheme.dark();
		ChartTheme theme = chart.getTheme();
		return theme == null ? ChartTheme.dark() : theme.isDark();
	}
	public DataHandler getInteractionHandler() { return dataHandler; }
	public OverlayPanel getOverlay() { return overlay; }
  // The overlay is created lazily while it is enabled and destroyed once it is disabled. The
  // method returns null when there is no container or the overlay is off.
  public OverlayPanel ensureOverlay() {
    if(chartContainer == null) return null;
    if(chartContainer.isOverlayEnabled()) {
      if(overlay == null) {
        overlay = new OverlayPanel(chart);
        Dimensions bounds = viewSize;
        double height = chartContainer == null ? 50 : chartContainer.getOverlayHeight();
        // The height has a minimum of 25 and the overlay sits at the bottom of the view. For
        // example, a 600 high view with a requested height of 20 places it at y 575 with height
        // 25.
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

	public void collectNonActiveItems() {
	  List<Figure2> items = new ArrayList<>();
	  for(BaseGraph graph : (List<BaseGraph>)getAllGraphs()) {
	    for(Figure2 fig : (List<Figure2>)graph.getFigures()) {
	      // Each graph's active figure is left out of the selection.
	      if(graph.getActiveFigure() == fig) continue;
        items.add(fig);
      }
    }
    setSelectedDrawings(items);
  }

  private void applyIndicator(String indicator) {
    PricePointSeries dm = chart.getPriceSeries();
    // The method returns early when the series already has this id, so it is not disposed and
    // rebuilt.
    if(dm != null && CommonUtils.same((Object)dm.getId(), (Object)indicator)) return;
    if(dm != null) dm.dispose();
    CustomTool ct = ComponentRegistry.findCustomTool(indicator);
    // A custom tool takes precedence over a registered descriptor. If neither is found, the
    // handler is cleared and only the id is kept.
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
}
