/*
 * Keeps one chart's view state as JavaFX properties and mirrors it both ways with a CGSettings
 * object. The constructor pulls values from settings through updateFromSettings, which is also
 * registered as the settings listener, and then adds listeners that write each property change
 * back into settings; some of those listeners also repaint or reload the chart. The model owns the
 * chart's built-in tools and tracks a selected tool and a selected component tool, and the
 * component tool takes precedence when both are set. In percent-change mode it picks a reference
 * bar and finds bars at the same time for other instruments, caching them until the reference bar
 * changes. It also keeps the crosshair indicator on the time axis and reports whether a crosshair
 * move needs a repaint.
 */
package com.melsanex.platform.ui.draw.graph;

import app.bars.Bar2;
import app.chart.tools.DataEditTool;
import app.chart.tools.DragTool;
import app.chart.tools.EraserTool;
import app.chart.tools.NoTool;
import app.chart.tools.RulerTool;
import app.chart.tools.SelectTool;
import app.chart.tools.ZoomTool;
import app.cloud.AppSettings;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import app.study.ChartStyleContext;
import app.ui.ChartContext;
import app.ui3.ChartActions;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;
import replay.BarDataSource;
import replay.BarRequest;
import replay.ChartStateSource;
import settings.TimeZoneInfo;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

/**
 * Serves as the chart's state source and exposes its toggles by name through getProperty; the
 * settings listener stays registered until removeSettingsListener is called.
 */
public class ChartModel implements ChartStateSource, QueryProperty {
  private CompositeGraph chart;

  private boolean useAltFeed = false;

  private CGSettings settings;
  /**
   * Chooses the reference bar for percent-change mode; percentChangeBarValue is a time and is read
   * only when this is SPECIFIC_BAR.
   */
  private Enums.PercentChangeBar percentChangeBar = Enums.PercentChangeBar.FIRST_BAR;
  private long percentChangeBarValue = 0L;
  /**
   * Starts at 6, but updateFromSettings overwrites it with the settings' display bars, and each
   * later change is written back through setDisplayBars.
   */
  private DoubleProperty zoomFactor = new SimpleDoubleProperty(6);
  private Defaults defaults;
  private ObjectProperty<Account> accountProperty = new SimpleObjectProperty<>();
  private ObjectProperty<BarSize> barSizeProperty = new SimpleObjectProperty<>();
  private ObjectProperty<ChartTool> selectedStudy = new SimpleObjectProperty<>();
  private ObjectProperty<ComponentTool> selectedView = new SimpleObjectProperty<>();
  /**
   * Reference bar for percent change; any change to it clears barCache, so cached bars always
   * match its start time.
   */
  private ObjectProperty<Bar2> currentBar = new SimpleObjectProperty<>();
  /**
   * Maps instrument keys to bars found at currentBar's start time; only getBar fills it.
   */
  private Map<String, Bar2> barCache = new HashMap<>();
  protected ObjectProperty<MWInstrument> instrumentProperty = new SimpleObjectProperty<>();
  private BooleanProperty fitToWindow = new SimpleBooleanProperty(false);
  private BooleanProperty showAnalysis = new SimpleBooleanProperty(true);
  private BooleanProperty rangeOutline = new SimpleBooleanProperty(false);
  private BooleanProperty showCommentary = new SimpleBooleanProperty(true);
  private BooleanProperty showTrendLines = new SimpleBooleanProperty(true);
  private BooleanProperty showStudies = new SimpleBooleanProperty(true);
  private BooleanProperty semiLog = new SimpleBooleanProperty(false);
  private BooleanProperty extendedData = new SimpleBooleanProperty(false);
  /**
   * Mirrors the settings' restart-daily flag; it is refreshed in updateFromSettings and exposed
   * through restartDailyProperty.
   */
  private BooleanProperty restartDaily = new SimpleBooleanProperty(AppConfig.getHistDataSettings().isRestartDaily());
  private BooleanProperty showGrid = new SimpleBooleanProperty(false);
  private ObjectProperty<BarData> barData = new SimpleObjectProperty<>(BarData.PRICE);
  private ObjectProperty<Enums.BarType> barType = new SimpleObjectProperty<>(Enums.BarType.OHLC);
  private ObjectProperty<Enums.DataMode> dataMode = new SimpleObjectProperty<>(Enums.DataMode.NORMAL);
  private BooleanProperty autoScale = new SimpleBooleanProperty(AppConfig.isAutoScale());
  private BooleanProperty scaleFromDOM = new SimpleBooleanProperty(false);
  private BooleanProperty lockComponents = new SimpleBooleanProperty(false);
  private BooleanProperty groupStudies = new SimpleBooleanProperty(AppConfig.getCgSettings().isGroupStudies());
  private BooleanProperty cursorData = new SimpleBooleanProperty(false);
  /**
   * Changes repaint the chart only while cursor data is shown.
   */
  private ObjectProperty<Point2D> crosshairPosition = new SimpleObjectProperty<>(new Point2D.Double(-1, 5));
  /**
   * Kept in a field so that removeSettingsListener can remove the same instance that the
   * constructor added.
   */
  private Runnable settingsListener = ()-> updateFromSettings();
  /**
   * Built-in tools in constructor order; the first entry is the fallback in activateStudy and
   * getDefaultTool.
   */
  private List<ChartTool> studies = new ArrayList<>();
  private Enums.WaveVisibility waveVisibility = Enums.WaveVisibility.AUTO_HIDE;
  private Enums.WaveDegree waveDegreeLow = Enums.WaveDegree.PICO;
  private Enums.WaveDegree waveDegreeHigh = Enums.WaveDegree.SUPER_MILLENNIUM;
  /**
   * Null means follow the application's Elliott wave setting; a value here is kept only while it
   * differs from that setting.
   */
  private Boolean futurePointsOverride = null, noFuturePointsOverride;
  /**
   * Per-chart override; null makes getEffectiveRollSettings use the instrument's roll settings.
   */
  private RollSettings rollSettings;
  /**
   * Last anchor passed to updateCrosshair, compared with the next one to decide whether a repaint
   * is needed.
   */
  private ZoomAnchor crosshair = null;
  private boolean suppressUpdates = false;

  public ChartModel(final CompositeGraph chart, CGSettings settings) {
    this.chart = chart;
    // Without settings, the chart uses copy() of the application's chart settings.
    if (settings == null) settings = AppConfig.getCgSettings().copy();
    this.settings = settings;
    // The order of these adds decides the fallback tool: the first one added is used when no other
    // tool is found.
    this.studies.add(new DragTool(chart));
    this.studies.add(new SelectTool(chart));
    this.studies.add(new RulerTool(chart));
    this.studies.add(new NoTool(chart));
    this.studies.add(new EraserTool(chart));
    this.studies.add(new ZoomTool(chart));
    this.studies.add(new DataEditTool(chart));
    defaults = new ChartStyleContext(this);

    // Added before updateFromSettings runs, so it also fires during the first sync; entering or
    // leaving percent-change mode resets the bar spacing to 0.
    dataMode.addListener((ChangeListener<Enums.DataMode>)(ov, oM, nM)->{
      if (nM == Enums.DataMode.PERCENT_CHANGE || oM == Enums.DataMode.PERCENT_CHANGE) {
        this.settings.setBarSpacing(0);
      }
    });

    // A destroyed chart is not repainted.
    crosshairPosition.addListener((ChangeListener<Point2D>)(ov, oM, nM)-> {
      if (chart.isDestroyed()) return;
      if (isCursorData()) chart.repaint();
    });

    // The listener is registered and the properties are synced before the write-back listeners
    // below exist, so the first sync does not write into settings. On later syncs, the guards in
    // the semiLog, barType, autoScale and groupStudies listeners return early when settings
    // already hold the value, which avoids a second notifyUpdated.
    this.settings.addListener(settingsListener);
    barSizeProperty.set(this.settings.getBarSize());
    updateFromSettings();

    barSizeProperty.addListener((ChangeListener<BarSize>)(ov, oR, nR)-> this.settings.setBarSize(nR));
    // The zoom factor is stored in settings as display bars.
    zoomFactor.addListener((ChangeListener<Number>)(ov, oR, nR)-> this.settings.setDisplayBars(nR.doubleValue()));
    fitToWindow.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> this.settings.setFitToWindow(nR));
    // Each of these analysis, commentary, trend-line and study toggles also clears the selection
    // and repaints, through reloadChart.
    showAnalysis.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> { this.settings.setShowAnalysis(nR); reloadChart(); });
    rangeOutline.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> this.settings.setRangeOutline(nR));
    showCommentary.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> { this.settings.setShowCommentary(nR); reloadChart();});
    showTrendLines.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> { this.settings.setShowTrendLines(nR); reloadChart();});
    showStudies.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> { this.settings.setShowStudies(nR); reloadChart();});
    // Maps true to SEMI_LOG and false to LINEAR, and marks the price scale dirty so it is rebuilt
    // before the reload.
    semiLog.addListener((ChangeListener<Boolean>)(ov, oR, nR)->{
      Enums.YScaleType yType = nR ? Enums.YScaleType.SEMI_LOG : Enums.YScaleType.LINEAR;
      if (yType == this.settings.getYScaleType()) return;
      this.settings.setYScaleType(yType);
      chart.getPriceGraph().getPriceScale().setDirty(true);
      reloadChart();
      this.settings.notifyUpdated();
    });
    extendedData.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> this.settings.setExtendedData(nR));
    showGrid.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> this.settings.setShowGrid(nR));
    barData.addListener((ChangeListener<BarData>)(ov, oR, nR)-> this.settings.setBarData(nR));
    // Derives the data mode from the bar type: Heikin-Ashi types give HEIKIN_ASHI, PERCENT_CHANGE
    // gives PERCENT_CHANGE, and any other type gives NORMAL. The mode is written straight into
    // settings, not through the dataMode property. A null type is stored, but the mode is left
    // unchanged and no notification is sent.
    barType.addListener((ChangeListener<Enums.BarType>)(ov, oR, nR)-> {
      if (nR == this.settings.getBarType()) return;
      this.settings.setBarType(nR);
      if (nR == null) return;
      if (nR.isHA()) this.settings.setDataMode(Enums.DataMode.HEIKIN_ASHI);
      else if (nR == Enums.BarType.PERCENT_CHANGE) this.settings.setDataMode(Enums.DataMode.PERCENT_CHANGE);
      else this.settings.setDataMode(Enums.DataMode.NORMAL);
      this.settings.notifyUpdated();
    });
    dataMode.addListener((ChangeListener<Enums.DataMode>)(ov, oR, nR)-> this.settings.setDataMode(nR));

    // True maps to AUTO_SCALE and false to PRICE_RANGE. For example, with settings at SQUARE,
    // setting this to true and back to false leaves PRICE_RANGE, not SQUARE. Auto scale refreshes
    // the price graph only if it changed, while price range forces a recalculation.
    autoScale.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> {
      Enums.Scaling scaling = nR ? Enums.Scaling.AUTO_SCALE : Enums.Scaling.PRICE_RANGE;
      if (this.settings.getScaling() == scaling) return;
      this.settings.setScaling(scaling);
      if (scaling == Enums.Scaling.AUTO_SCALE) chart.getPriceGraph().refreshIfChanged();
      else chart.getPriceGraph().needsRecalc();
      chart.requestRepaint(true, false);
      this.settings.notifyUpdated();
    });
    lockComponents.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> this.settings.setLockComponents(nR));
    // Unlike the other repaints here, this one passes true for the second flag, so the graphs are
    // laid out anew.
    groupStudies.addListener((ChangeListener<Boolean>)(ov, oR, nR)->{
      if (this.settings.isGroupStudies() == nR) return;
      this.settings.setGroupStudies(nR); 
      chart.requestRepaint(true, true);
      this.settings.notifyUpdated();
    });
    cursorData.addListener((ChangeListener<Boolean>)(ov, oR, nR)-> this.settings.setCursorData(nR));
    // An unknown default tool id falls back to the first tool, because nothing has been selected
    // yet.
    activateStudy(AppConfig.getChartDefaults().getDefaultTool().getId());

    ChartContext context = chart.getChartContext();
    if (context != null) {
      // JavaFX bindBidirectional copies the context's value into this property at bind time, so
      // the context is given the settings' fit-to-window value first; otherwise the context's old
      // value would replace it. Account and instrument take their values from the context.
      context.fitToWindowProperty().set(this.settings.isFitToWindow());
      accountProperty.bindBidirectional(context.accountProperty());
      fitToWindow.bindBidirectional(context.fitToWindowProperty());
      instrumentProperty.bindBidirectional(context.instrumentProperty());
    }
    // Added after the binding, so the initial copy of the context's account does not trigger a
    // history refresh; nothing happens while the chart has no price graph.
    accountProperty.addListener((ChangeListener<Account>)(ov, oAcct, nAcct)->{
      PriceGraph pg = chart.getPriceGraph();
      if (pg == null) return;
      pg.scheduleHistoryRefresh();
      pg.syncExecutionsNow();
    });
    // On a bar update, clear the bar cache
    currentBar.addListener((ChangeListener<Bar2>)(ov, oR, nR)-> barCache.clear());
  }

  public List<ChartTool> getStudies() {
    return Collections.unmodifiableList(studies);
  }

  /**
   * Calls onFinish on the tool being activated, not on the one being left. An unknown id keeps the
   * current selection, or picks the first tool when nothing is selected yet.
   */
  public void activateStudy(String id) {
    ChartTool ds = findStudy(id);
    if (ds != null) {
      ds.onFinish();
      selectedStudy.set(ds);
    } else if (selectedStudy.get() == null) {
      ds = studies.get(0);
      ds.onFinish();
      selectedStudy.set(ds);
    }
  }

  /**
   * Starts the tool that a tool menu or tool button picked by its id, as a click shortcut starts
   * one (ChartTool.handleClick): one of the chart's own tools, else a new tool of the drawing
   * tools' registry. The tool that was active drops what it had begun; an unknown id changes nothing.
   */
  public void activateTool(String id) {
    ChartTool own = findStudy(id);
    // The registry is consulted only when no built-in tool has this id, so built-in ids take
    // precedence.
    ToolDescriptor desc = own == null ? ComponentRegistry.getComponent(id) : null;
    ComponentTool tool = desc == null ? null : desc.createTool(chart);
    if (own == null && tool == null) return;
    // Runs after both lookups, so an unknown id returns before the active tool is reset.
    getActiveTool().reset();
    if (tool != null) tool.setActive(true);
    // For a built-in tool this sets the view to null, so getActiveStudy falls back to the selected
    // study that activateStudy sets below.
    setSelectedView(tool);
    if (tool != null) tool.onStart();
    else activateStudy(id);
  }

  /**
   * Linear search using Util.compare; returns the first tool whose id matches, or null when none
   * does.
   */
  public ChartTool findStudy(String id) {
    for(ChartTool ds : studies) {
      if (Util.compare(ds.getToolId(), id)) return ds;
    }
    return null;
  }

  public List<ChartTool> getTools() {
    return getStudies();
  }

  public ChartTool getTool(String id) {
    return findStudy(id);
  }

  /**
   * Goes back to the default tool (Space, and the end of a drawing under the chart defaults' Revert
   * to Default Tool); the window's tool buttons and menus then show no picked tool, as at the start.
   */
  public void revertToDefaultTool() {
    activateTool(getDefaultTool().getToolId());
    ChartContext context = chart.getChartContext();
    if (context != null) context.getChartActions().setToolName(null);
  }

  /** The tool the chart defaults name, or the first tool when the chart has no such tool. */
  public ChartTool getDefaultTool() {
    ChartTool t = findStudy(AppConfig.getChartDefaults().getDefaultTool().getId());
    return t != null ? t : studies.get(0);
  }

  @Override
  public Property getProperty(String pName) {
    switch(pName) {
      case "showAnalysis": return showAnalysis;
      case "showTrendLines": return showTrendLines;
      case "showCommentary": return showCommentary;
      case "showStudies": return showStudies;
      case "semiLog": return semiLog;
      case "rangeOutline": return rangeOutline;
      case "extendedData": return extendedData;
      case "barSize": return barSizeProperty;
      case "barData": return barData;
      case "showGrid": return showGrid;
      case "barType": return barType;
      case "dataMode": return dataMode;
      case "autoScale": return autoScale;
      case "lockComponents": return lockComponents;
      case "groupStudies": return groupStudies;
      case "cursorData": return cursorData;
      case "scaleFromDOM": return scaleFromDOM;
      default: return null;
    }
  }

  /**
   * Each set fires that property's listeners. Once the write-back listeners exist, a value
   * adjusted here (bar data, or a null bar type) is written back into settings.
   */
  private void updateFromSettings() {
    barSizeProperty.set(this.settings.getBarSize());
    zoomFactor.set(this.settings.getDisplayBars());
    fitToWindow.set(this.settings.isFitToWindow());
    showAnalysis.set(this.settings.isShowAnalysis());
    rangeOutline.set(this.settings.isRangeOutline());
    showCommentary.set(this.settings.isShowCommentary());
    showTrendLines.set(this.settings.isShowTrendLines());
    showStudies.set(this.settings.isShowStudies());
    semiLog.set(this.settings.getYScaleType() == Enums.YScaleType.SEMI_LOG);
    showGrid.set(this.settings.isShowGrid());
    MWInstrument insr = getActiveInstrument();
    BarData bd = this.settings.getBarData();
    // Resolves the bar data for the instrument. Null becomes MIDPOINT when the instrument supports
    // midpoint, else PRICE. PRICE becomes MIDPOINT for a midpoint-capable instrument that is not a
    // combined contract. Any non-PRICE value becomes PRICE when midpoint is unsupported.
    if (bd == null) bd = ServiceManager.supportsMidpoint(insr) ? BarData.MIDPOINT : BarData.PRICE;
    if (bd == BarData.PRICE && ServiceManager.supportsMidpoint(insr) && !ServiceManager.isCombinedContract(insr))
      bd = BarData.MIDPOINT;
    if (bd != BarData.PRICE && !ServiceManager.supportsMidpoint(insr))
      bd = BarData.PRICE;
    barData.set(bd);
    // A null bar type in settings shows as CANDLESTICK.
    barType.set(this.settings.getBarType() == null ? Enums.BarType.CANDLESTICK : this.settings.getBarType());
    dataMode.set(this.settings.getDataMode());
    autoScale.set(this.settings.getScaling() == Enums.Scaling.AUTO_SCALE);
    lockComponents.set(this.settings.isLockComponents());
    groupStudies.set(this.settings.isGroupStudies());
    cursorData.set(this.settings.isCursorData());
    extendedData.set(this.settings.isExtendedData());
    restartDaily.set(this.settings.isRestartDaily());
  }

  public void refreshChart(boolean invalidateData, boolean update) {
    chart.requestUpdate(invalidateData, update);
  }

  /**
   * Selection is cleared before the repaint request.
   */
  public void reloadChart() {
    chart.clearSelection();
    chart.requestRepaint(true, false);
  }

  public boolean isSuppressUpdates() {
    return suppressUpdates;
  }

  public void setSuppressUpdates(boolean suppressUpdates) {
    this.suppressUpdates = suppressUpdates;
  }

  public TimeAxis getTimeAxis() {
    return chart.getTimeAxis();
  }

  public CompositeGraph getChart() {
    return chart;
  }
  public CompositeGraph getChartController() { return getChart(); }
  public CompositeGraph getCompositeGraph() { return getChart(); }
  public CompositeGraph getStudyPanel() { return getChart(); }

  public ChartActions getChartActions() {
    return chart.getChartContext().getChartActions();
  }

  public boolean isCursorData() {
    return cursorData.get();
  }

  public void setCursorData(boolean cursorData) {
    this.cursorData.set(cursorData);
  }

  /**
   * Cycles CANDLESTICK, OHLC, LINE and back to CANDLESTICK. Any other type has index -1, which ++i
   * makes 0, so it also goes to CANDLESTICK.
   */
  public void cycleBarType() {
    List<BarType> types = Util.list(BarType.CANDLESTICK, BarType.OHLC, BarType.LINE);
    int i = types.indexOf(barType.get());
    if (++i < 0 || i >= types.size()) i = 0;
    BarType bt = types.get(i);
    if (bt == null) return;
    barType.set(types.get(i));
  }

  @Override
  public PercentChangeBar getPercentChangeBar() {
    return percentChangeBar;
  }

  public long getPercentChangeBarValue() {
    return percentChangeBarValue;
  }

  /**
   * Recomputes the reference bar at once; this has no effect outside percent-change mode.
   */
  public void setPercentChangeBar(PercentChangeBar pcBar, long time) {
    this.percentChangeBar = pcBar;
    this.percentChangeBarValue = time;
    updateCurrentBar();
  }

  @Override
  public void updateCurrentBar() {
    // Outside percent-change mode the current bar is left as it was.
    if (!isPercentChange()) return;
    TimeAxis ta = chart.getTimeAxis();
    Bar2 b = null;
    switch(percentChangeBar) {
      case FIRST_BAR: b = ta.getVisibleStartBar(); break;
      case LAST_BAR: b = ta.getLastBar(); break;
      case SPECIFIC_BAR: b = ta.getBarAtTime(percentChangeBarValue); break;
    }
    // Stores b.copy() rather than the axis' own bar. Setting the property clears barCache through
    // the constructor's listener, and the bar is null when the chosen time has no bar.
    if (b != null) b = b.copy();
    currentBar.set(b);
  }

  @Override
  public Bar2 getBar(String instr) {
    Bar2 b = currentBar.get();
    if (b == null) return null;
    if (Util.compare(instr, getActiveInstrument().getKey())) return b;
    Bar2 cached = barCache.get(instr);
    if (cached != null) return cached;

    MWInstrument insr = MWInstrument.byKey(instr);
    if (insr == null) return null;
    BarDataSource ds = chart.getDataSet();
    List<Bar2> bars = ds.getBarsFor(getBarSize(), insr);
    if (Util.isEmpty(bars)) { // Try other bar sizes
      for(BarRequest br : ds.getRequests()) {
        if (Util.compare(br.getInstrument(), insr)) {
          bars = ds.getBarsFor(br.getBarSize(), insr);
          if (!Util.isEmpty(bars)) break;
        }
      }
    }
    if (Util.isEmpty(bars)) return null;
    // A negative index means no bar starts at the reference time.
    int idx = ChartUtil.findIndex(bars, b.getStartTime());
    if (idx < 0) return null;
    b = bars.get(idx).copy();
    barCache.put(instr, b);
    return b;
  }

  public ChartTool getActiveTool() { return getActiveStudy(); }
  public void setActiveTool(ChartTool tool) { setSelectedStudy(tool); }
  public void setActiveTool(ComponentTool tool) { setSelectedView(tool); }

  /**
   * A selected component tool wins; otherwise the selected built-in tool is returned.
   */
  public ChartTool getActiveStudy() {
    return getSelectedView() == null ? getSelectedStudy() : getSelectedView();
  }

  public ComponentTool getSelectedView() {
    return selectedView.get();
  }

  public ObjectProperty<ComponentTool> selectedViewProperty() {
    return selectedView;
  }

  public void setSelectedView(ComponentTool tool) {
    this.selectedView.set(tool);
  }

  public ChartTool getSelectedStudy() {
    return selectedStudy.get();
  }

  public ObjectProperty<ChartTool> selectedStudyProperty() {
    return selectedStudy;
  }

  public void setSelectedStudy(ChartTool study) {
    this.selectedStudy.set(study);
  }

  @Override
  public ObjectProperty<Bar2> currentBarProperty() { return getCurrentBarProperty(); }

  public ObjectProperty<Bar2> getCurrentBarProperty() {
    return currentBar;
  }

  @Override
  public BarData getBarData() {
    return barData.get();
  }

  public void setBarData(BarData barData) {
    this.barData.set(barData);
  }

  public boolean isShowStudies() {
    return showStudies.get();
  }

  public boolean isGroupStudies() {
    return groupStudies.get();
  }

  public void setGroupStudies(boolean group) {
    this.groupStudies.set(group);
  }

  public boolean isFitToWindow() {
    return fitToWindow.get();
  }

  public void setFitToWindow(boolean fitToWindow) {
    this.fitToWindow.set(fitToWindow);
  }

  public BooleanProperty fitToWindowProperty() {
    return fitToWindow;
  }

  public boolean isScaleFromDOM() {
    return scaleFromDOM.get();
  }

  public void setScaleFromDOM(boolean scaleFromDOM) {
    this.scaleFromDOM.set(scaleFromDOM);
  }

  public BooleanProperty scaleFromDOMProperty() {
    return scaleFromDOM;
  }

  public ObjectProperty accountProperty() {
    return accountProperty;
  }

  public Account getAccount() {
    return accountProperty.get();
  }

  public ObjectProperty instrumentProperty() {
    return instrumentProperty;
  }

  /**
   * With a chart context, its instrument is returned as is. Without one, the instrument comes from
   * the property, or else from the ticker, and is then replaced by its active contract when one
   * exists and finally by its account instrument for the current account.
   */
  public MWInstrument getAccountInstrument() {
    MWInstrument insr;
    if (chart.getChartContext() != null) {
      insr = chart.getChartContext().getInstrument();
    } else {
      insr = (MWInstrument) instrumentProperty().get();
      if (insr == null) {
        Ticker tx = getTicker();
        if (tx == null) return null;
        insr = tx.getInstrument();
      }
      if (insr == null) return null;
      MWInstrument acinsr = insr.getActiveContract();
      if (acinsr != null) insr = acinsr;
      insr = insr.getAcctInstrument(getAccount());
    }
    return insr;
  }

  public ObjectProperty<BarSize> barSizeProperty() {
    return barSizeProperty;
  }
  @Override
  public BarSize getSeries() { return getBarSize(); }
  public BarSize getChartBarSize() { return getBarSize(); }

  public BarSize getBarSize() {
    return barSizeProperty.get();
  }
  public void setBarSize(BarSize barSize) {
    this.barSizeProperty.set(barSize);
  }

  /** The name of the chart's bar size, as a file name or title shows the time frame (empty with none). */
  public String getTimeFrameLabel() {
    BarSize size = getBarSize();
    return size == null ? "" : size.getName();
  }

  /** Asks for the whole chart to be drawn again, its graphs laid out anew, at the next paint. */
  public void setFullRedraw(boolean fullRedraw) {
    // False does nothing, and no request already made is withdrawn.
    if (fullRedraw) chart.requestRepaint(false, true);
  }

  public CGSettings getChartSettings() { return getSettings(); }

  public CGSettings getSettings() {
    return settings;
  }

  /**
   * Reads settings, not the autoScale property, so a SQUARE scaling reports false here and true in
   * isSquareScale.
   */
  public boolean isAutoScale() {
    return settings.getScaling() == Scaling.AUTO_SCALE;
  }

  public void setAutoScale(boolean b) {
    autoScale.set(b);
  }

  public boolean isSquareScale() {
    return settings.getScaling() == Scaling.SQUARE;
  }

  public boolean isPriceRangeScale() {
    return settings.getScaling() == Scaling.PRICE_RANGE;
  }

  public ZoomAnchor getCrosshair() {
    return crosshair;
  }

  /**
   * Returns true when the crosshair change needs a repaint. The new anchor is stored before any
   * check, so every later return path still records it, while an equal anchor returns false
   * without changes.
   */
  public boolean updateCrosshair(ZoomAnchor anchor) {
    boolean dirty = false;
    if (Util.compare(anchor, crosshair)) return dirty;
    ZoomAnchor old = crosshair;
    crosshair = anchor;

    ChartDefaultSettings cds = AppConfig.getChartDefaults();
    if (chart == null || chart.isDestroyed()) return dirty;
    // With both the crosshair and cursor data off, the anchor is recorded but no indicator is
    // touched.
    if (!cds.getCrossHair() && !isCursorData()) return dirty;
    TimeAxis ta = getTimeAxis();
    if (ta == null) return dirty;
    // Cursor data without a crosshair, or a null anchor, only removes the indicator; the result is
    // true only if one was there.
    if (!cds.getCrossHair() || anchor == null) {
      if (ta.removeIndicator("__CROSSHAIR__")) return true;
      return dirty;
    }

    // A double crosshair snaps the time to the axis grid by converting it to x and back with
    // rounding.
    long nT = cds.isDoubleCrossHair() ? ta.xToTimeRounded(ta.timeToXCached(anchor.getTime())) : anchor.getTime();
    boolean upd = true;
    // A time before the axis start, or one whose x lies past the right edge, hides the indicator.
    // If there was none to remove, the code goes on with upd false.
    if (nT < ta.getAxisStartTime() || ta.timeToXCached(nT) > ta.getBounds().getMaxX()) {
      upd = false;
      if (ta.removeIndicator("__CROSSHAIR__")) return true;
    } else {
      ta.updateIndicator("__CROSSHAIR__", nT, getChartTheme().getCrossHairInd());
    }
    // A first anchor always needs a repaint.
    if (old == null) return true;
    long oldT = cds.isDoubleCrossHair() ? ta.xToTimeRounded(ta.timeToXCached(old.getTime())) : old.getTime();
    // Compares whole pixels. For example, times at x 100.3 and 100.8 both truncate to 100 and are
    // not dirty through this branch.
    if (upd && oldT != nT && ((int)ta.timeToXCached(nT) != (int)ta.timeToXCached(oldT))) {
      dirty = true;
    }else if (old.getEndTime() == anchor.getEndTime() ||
        chart.getModel().findStudyById(anchor.getEndTime()) != null ||
        chart.getModel().findStudyById(old.getEndTime()) != null) {
      // Mark dirty if the new or old position lies within the graph's price scale
      ChartGraph cg = null;
      // Finds the graph whose model id equals the anchor's end time; if there is none, the result
      // is false.
      for(ChartGraph g : chart.getGraphs()) {
        if (g.getModel().getId() == anchor.getEndTime()) { cg = g; break; }
      }
      if (cg == null) return false;
      ChartAxis yAxis = cg.getPriceScale();
      // True when either anchor's bar width lies between the price scale's bottom and top. For
      // example, with bottom 100 and top 400, a value of 250 returns true.
      if (!(anchor.getBarWidth() > yAxis.getTopY() || anchor.getBarWidth() < yAxis.getBottomY()) ||
          !(old.getBarWidth() > yAxis.getTopY() || old.getBarWidth() < yAxis.getBottomY())) return true;
    }
    return dirty;
  }

  public Point2D getCrosshairPosition() {
    return crosshairPosition.get();
  }

  public void setCrosshairPosition(Point2D pos) {
    crosshairPosition.set(pos);
  }

  public ObjectProperty<Point2D> crosshairPositionProperty() {
    return crosshairPosition;
  }

  public double getMarginTop() {
    return this.settings.getMarginTop();
  }

  public double getMarginBottom() {
    return this.settings.getMarginBottom();
  }

  public double getMarginRight() {
    return this.settings.getMarginRight();
  }

  @Override
  public MWInstrument getActiveInstrument() {
    // Null while the chart has no model.
    return chart.getModel() == null ? null : chart.getModel().getInstrument();
  }

  public MWInstrument getInstrument() { return getActiveInstrument(); }
  /** The trading sessions of the chart's instrument. */
  public com.melsanex.platform.databean.TradingHours getSession() { return getActiveInstrument().getTradingHours(); }

  /**
   * With a chart context, its instrument is returned even when null, with no fallback to the
   * active instrument.
   */
  public MWInstrument getCurrentInstrument() {
    ChartContext chartCtx = chart == null ? null : chart.getChartContext();
    if (chartCtx == null) return getActiveInstrument();
    return chartCtx.instrumentProperty().get();
  }

  /**
   * Returns the chart's latest data time.
   */
  public long getBarIndex() {
    return chart.getLatestDataTime();
  }

  public Ticker getChartTicker() { return getTicker(); }

  /** The current time of the chart's data set (the replay time when replaying). */
  public long getCurrentTime() { return getTimeAxis().getCurrentTime(); }

  /** The data is live rather than a replay. */
  public boolean isRealTime() { return !chart.isReplay(); }

  /** The chart is busy while its data loads. */
  public boolean isBusy() { return chart.isDataLoading(); }

  /** Bars in view. */
  public int getBarCount() { return chart.getVisibleBarCount(); }

  /** The chart trades: an account is selected for it. */
  public boolean isActive() { return getAccount() != null; }

  /** The licence is a trial one (the licence settings decide). */
  public boolean isTrial() { return AppSettings.isTrial(); }

  /**
   * Null while the chart has no data set.
   */
  public Ticker getTicker() {
    return chart.getDataSet() == null ? null : chart.getDataSet().getTicker();
  }

  public Enums.AxisStyle getAxisStyle() {
    return AppConfig.getChartDefaults().getAxisStyle();
  }

  /** Study legends show their values (application default). */
  public boolean isLegendValues() { return AppConfig.getChartDefaults().isStudyLegendValues(); }

  @Override
  public boolean isNormalData() { return !this.settings.isExtendedData(); }
  public void setNormalData(boolean b) { this.extendedData.set(!b); }

  public boolean isExtendedData() { return this.settings.isExtendedData(); }
  public boolean isExtendedHours() { return isExtendedData(); }
  public void setExtendedData(boolean b) { this.extendedData.set(b); }
  public BooleanProperty extendedDataProperty() { return extendedData; }
  public BooleanProperty restartDailyProperty() { return restartDaily; }

  public ChartTheme getChartTheme() { return settings.getChartTheme(); }
  public ChartTheme getTheme() { return getChartTheme(); }
  public BarTheme getBarTheme() {
    return settings.getBarTheme();
  }
  public boolean isRangeOutline() { return rangeOutline.get(); }

  public Defaults getDefaults() { return defaults; }
  public Defaults getDrawSettings() { return getDefaults(); }
  @Override
  public boolean isPercentChange() { return dataMode.get() == Enums.DataMode.PERCENT_CHANGE; }
  @Override
  public BarType getBarType() { return barType.get(); }
  /**
   * A null type is replaced by CANDLESTICK and a stack trace is printed.
   */
  public void setBarType(BarType barType) {
    if (barType == null) {barType = Enums.BarType.CANDLESTICK; Util.printStackTrace();}
    this.barType.set(barType);
  }
  public ObjectProperty barTypeProperty() { return barType; }

  @Override
  public Enums.DataMode getDataMode() { return dataMode.get(); }
  public void setDataMode(Enums.DataMode dataMode) { this.dataMode.set(dataMode); }
  @Override
  public ObjectProperty dataModeProperty() { return dataMode; }
  public boolean isUseAltFeed() { return useAltFeed; }
  public void setUseAltFeed(boolean b) { useAltFeed = b; }
  public double getZoomFactor() { return zoomFactor.get(); }
  /** The zoom factor is the width of one bar in pixels. */
  public double getBarWidth() { return getZoomFactor(); }
  public double getBarSpacing() { return getZoomFactor(); }
  public double getPixelsPerBar() { return getZoomFactor(); }
  public DoubleProperty zoomFactorProperty() { return zoomFactor; }
  public void setZoomFactor(double z) {
    zoomFactor.set(z);
  }

  public Enums.WaveVisibility getWaveVisibility() { return waveVisibility; }
  public void setWaveVisibility(Enums.WaveVisibility s) { waveVisibility = s; }

  public Enums.WaveDegree getWaveDegreeLow() { return waveDegreeLow; }
  public void setWaveDegreeLow(Enums.WaveDegree s) { waveDegreeLow = s; }

  public Enums.WaveDegree getWaveDegreeHigh() { return waveDegreeHigh; }
  public void setWaveDegreeHigh(Enums.WaveDegree s) { waveDegreeHigh = s; }

  /**
   * A null degree is always visible. HIDE_BELOW hides degrees lower than the low bound, HIDE_ABOVE
   * hides degrees higher than the high bound, and any other mode shows all degrees.
   */
  public boolean isWaveVisible(Enums.WaveDegree d) {
    if (d == null) return true;
    switch(getWaveVisibility()) {
      case HIDE_BELOW: return !d.isLower(getWaveDegreeLow());
      case HIDE_ABOVE: return !d.isHigher(getWaveDegreeHigh());
      default: return true;
    }
  }

  /**
   * Only lowers the low bound, and only in HIDE_BELOW mode with a bound already set; it returns
   * true when the bound changed.
   */
  public boolean updateWaveDegreeLow(Enums.WaveDegree d) {
    if (d == null) return false;
    if (getWaveVisibility() == Enums.WaveVisibility.HIDE_BELOW && getWaveDegreeLow() != null) {
      if (d.isLower(getWaveDegreeLow())) {
        setWaveDegreeLow(d);
        return true;
      }
    }
    return false;
  }

  public double getViewWidth() {
    // Falls back to a width of 600 when there is no chart or price graph.
    return chart == null || chart.getPriceGraph() == null ? 600 : chart.getPriceGraph().getBounds().getWidth();
  }

  public TimeZone getTimeZone() {
    // The per-chart zone is used only when it is enabled and set; otherwise the application's
    // effective zone applies.
    TimeZoneInfo tzi = settings.getTimeZoneInfo();
    if (tzi.isEnabled() && tzi.getTimeZone() != null) return tzi.getTimeZone();
    return AppConfig.getEffectiveTimeZone();
  }

  /**
   * Does nothing when the zone already matches. Null, or the application's own zone, is stored
   * disabled, so the chart keeps following the application zone if that changes later.
   */
  public void setTimeZone(TimeZone tz) {
    if (Util.compare(tz, getTimeZone())) return;
    if (tz == null || Util.compare(tz, AppConfig.getEffectiveTimeZone())) {
      settings.setTimeZoneInfo(new TimeZoneInfo(tz, false));
    } else {
      settings.setTimeZoneInfo(new TimeZoneInfo(tz));
    }
  }

  public RollSettings getRollSettingsOverride() { return rollSettings; }
  @Override
  public RollSettings getEffectiveRollSettings() {
    // Without an override this uses the active instrument's roll settings.
    if (rollSettings != null) return rollSettings;
    return getActiveInstrument().getRollSettings();
  }
  public void setRollSettings(RollSettings rollSettings) {
    this.rollSettings = rollSettings;
  }
  public boolean isShowFuturePoints() {
    return futurePointsOverride == null ? AppConfig.getElliottWaveSettings().isShowFuturePoints() : futurePointsOverride;
  }
  public void setShowFuturePoints(boolean b) {
    // Stores null when the value equals the application setting. For example, with the application
    // at true, setting true stores null and setting false stores false.
    futurePointsOverride = b == AppConfig.getElliottWaveSettings().isShowFuturePoints() ? null : b;
  }
  public boolean isNoFuturePoints() {
    return noFuturePointsOverride == null ? AppConfig.getElliottWaveSettings().isNoFuturePoints() : noFuturePointsOverride;
  }
  public void setNoFuturePoints(boolean b) {
    // Same rule as setShowFuturePoints: only a value that differs from the application setting is
    // stored.
    noFuturePointsOverride = b == AppConfig.getElliottWaveSettings().isNoFuturePoints() ? null : b;
  }
  public boolean isSemiLog() {
    return semiLog.get();
  }
  public void setSemiLog(boolean semiLog) {
    this.semiLog.set(semiLog);
  }

  public void removeSettingsListener() {
    // Removes the instance added in the constructor.
    settings.removeListener(settingsListener);
  }

  @Override
  public boolean isSourceLocked() {
    return this.settings.isRestartDaily();
  }

  @Override
  public boolean isRefreshPending() {
    return this.settings.isRefreshPending();
  }
};
