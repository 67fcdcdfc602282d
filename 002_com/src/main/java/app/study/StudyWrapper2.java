/*
 * Wraps one study for a chart panel. It turns the study's data series into drawable shapes: line
 * paths, histogram bars, volume-style bars, shaded regions, price bars and figures. It then paints
 * those shapes, hit-tests them, and routes mouse, scroll, resize and menu events to the study.
 * updateGeometry drives layout in a fixed order: it places the study's own axis, reads the lazily
 * computed value range, stacks figures, calls the study's onFiguresLaidOut, then runs layoutStudy,
 * applyBarColors and layoutPriceBars; draw only paints the lists those steps stored. Study,
 * series, ticker, defaults and plot lookups go through getHost() and getPlot2(), which return null
 * in this class, so an overriding class must supply them before layout or lookups run. Caches
 * (graph, label metrics, bar sizes, instrument keys, input studies) fill on first use, and edits
 * the study makes run inside a model batch with an undo record.
 */
package app.study;

import app.ui3.TextLabel;
import app.ui3.WindowFrame;
import app.chart.bars.BarPainter;
import app.chart.bars.ChartFigure;
import app.chart.bars.PathShape;
import app.chart.bars.ResizeHandle;
import app.chart.bars.VerticalLineDrawing;
import app.core.ChartActions;
import app.cloud.AppSettings;
import app.bars.Bar2;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.study.data.ChangeEdit;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.CalcPath;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.FigureType;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.TemplateTitle;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.premium_study.order_flow.tpo.TPOStudy;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PathType;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.QuantityDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.menu.Menu;
import com.melsanex.platform.sdk.common.menu.MenuDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuItem;
import com.melsanex.platform.sdk.common.menu.MenuSeparator;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.draw.SinglePointFigure;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.instrument.InstrumentGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.InstrumentScale;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class StudyWrapper2 extends ChartFigure implements InstrumentListener {
   /**
    * Fill colours for the quick-settings icon beside the legend. drawLabel uses LIGHT_FILL on a
    * dark theme and DARK_FILL otherwise. The two hover colours replace them while the pointer is
    * over the icon, and onMousePress uses the hover colour darkened.
    */
   protected static final Color LIGHT_FILL = UIUtil.createColor(240, 240, 240);
   protected static final Color DARK_FILL = UIUtil.createColor(80, 80, 80);
   protected static final Color LIGHT_HOVER = UIUtil.createColor(220, 220, 220);
   protected static final Color DARK_HOVER = UIUtil.createColor(120, 120, 120);

   /**
    * The study's own value axis, returned by getOwnGraph except in one intraday case. When it is
    * non-null, updateGeometry sizes it, places the two resize handles and fills graphBounds.
    */
   protected ChartAxis overlayGraph;
   /**
    * Filled by getGraph on first use and cleared only by resetGraph, so a fallback to an input
    * study's graph or the price scale stays cached until then.
    */
   private ChartAxis cachedGraph;
   /**
    * Screen rectangle of the own axis, set by updateGeometry. It is null when there is no own axis
    * or the axis is neither shown nor ready. hitTest and drawOverlayFrame read it, and
    * getBarBounds returns it.
    */
   protected Rectangle2D graphBounds;
   protected String studyId;
   /**
    * Both lists are built lazily by getBarSizes and getInstrumentKeys. barSizes is dropped by the
    * bar-size listener and onBarSizeChanged; instrumentKeys is edited in place by keyUpdated.
    */
   protected List barSizes;
   protected List instrumentKeys;

   /**
    * pathShapes holds one list of ShadedArea per histogram or bar key, built by layoutStudy.
    * priceBarShapes holds the PriceBarSeriesRenderer list from layoutPriceBars.
    */
   protected List pathShapes = new ArrayList<>();
   protected List priceBarShapes = new ArrayList<>();
   /**
    * shapes holds the SeriesRenderer list drawn for lines and is replaced by layoutStudy and again
    * by layoutPriceBars. fillShapes holds one list of PathShape per shading region.
    */
   private List shapes = Collections.emptyList(), fillShapes = new ArrayList<>();
   /**
    * seriesKeys caches the graph indicator key that indicatorKey builds for each value key.
    * indicatorNames maps that built key to the plot's indicator name.
    */
   protected Map seriesKeys = new HashMap<>(), indicatorNames = new HashMap<>();
   /**
    * Pools of reusable PathShape and CalcPath objects, guarded by the acquire and release methods
    * below so each layout can reuse the previous layout's objects.
    */
   private List pooledPaths = new LinkedList<>();
   private List pooledCalcs = new LinkedList<>();

   protected List figures = new ArrayList<>();
   protected List resizePoints = new ArrayList<>();
   /**
    * The value range last computed by updateRange. Both are null when no finite value was found
    * and no fixed bounds filled the gap.
    */
   protected Double maxValue = null, minValue = null;
   protected ChartDrawContext drawContext;
   protected int barOffset = 0, extraBars = 0;
   protected BarSize barSize;
   protected List inputStudies;
   protected TextLabel cachedLabelMetrics;

   /**
    * Top-left corner of the legend label, given by setAnchor. The label, icon and checkbox bounds
    * are all measured from it.
    */
   protected Point2D anchorPoint = toCoordinate(-1, -1);
   // Overlay panel resize handles
   protected VerticalLineDrawing bottomPanel = VerticalLineDrawing.create(this);
   protected VerticalLineDrawing topPanel = VerticalLineDrawing.create(this);
   /**
    * Set by markDirty and cleared by updateRange. While it is false, getPriceAt and getBoundaryAt
    * return the stored range without recomputing it.
    */
   private boolean layoutDirty = false;

   /**
    * Field initialisers run before this body, so the three listener fields are already set when
    * they are registered here. destroy removes the same three listeners.
    */
   public StudyWrapper2(StudyModel style, ChartGraph panel, String id) {
      super(style, panel);
      drawContext = new ChartDrawContext(this);
      studyId = id;
      ChartModel chartWindow = panel.getChartWindow();
      chartWindow.barSizeProperty().addListener(barSizeListener);
      chartWindow.dataModeProperty().addListener(dataModeListener);
      chartWindow.currentBarProperty().addListener(priceDataListener);
   }

   /**
    * Takes the first pooled path and resets it, or makes a new one when the pool is empty. The
    * lock on this matches releasePath, so the pool list is never changed by two threads at once
    * through these methods.
    */
   PathShape acquirePath() {
      synchronized (this) {
         if (pooledPaths.isEmpty()) return new PathShape();
         PathShape path = (PathShape) pooledPaths.removeFirst();
         path.reset();
         return path;
      }
   }

   /**
    * A null path is ignored, so callers can pass a renderer's optional shade path directly. The
    * path is reset before pooling, so it holds no old points while it waits.
    */
   void releasePath(PathShape path) {
      if (path == null) return;
      synchronized (this) {
         path.reset();
         pooledPaths.add(path);
      }
   }

   /**
    * Pooled CalcPaths are already cleared by releaseCalc, so they are returned as they are. If
    * removal throws, the trace is printed and a fresh CalcPath is returned instead.
    */
   CalcPath acquireCalc() {
      synchronized (this) {
         if (pooledCalcs.isEmpty()) return new CalcPath();
         try {
            return (CalcPath) pooledCalcs.removeFirst();
         } catch (Exception e) {
            e.printStackTrace();
            return new CalcPath();
         }
      }
   }

   /**
    * Clears the path before pooling, so acquireCalc can hand it out without another clear.
    */
   void releaseCalc(CalcPath calc) {
      synchronized (this) {
         calc.clear();
         pooledCalcs.add(calc);
      }
   }

   @Override
   public String getDisplayName() {
      return localize("LBL_STUDY");
   }

   @Override
   public void keyUpdated(MWInstrument instr, String oldKey, String newKey) {
      if (instrumentKeys == null) return;
      if (instrumentKeys.contains(oldKey)) {
         instrumentKeys.remove(oldKey);
         instrumentKeys.add(newKey);
      }
   }

   /**
    * Only a TPOStudy accepts the value. The width change runs through runWithUndo, so it joins one
    * model batch and can be undone.
    */
   public void setTpoValue(double val) {
      if (getStudy() instanceof TPOStudy study) {
         runWithUndo(() -> study.adjustWidths(val));
      }
   }

   @Override
   public boolean isInView() {
      // Besides the base check, the study's chart settings must be enabled.
      if (!super.isInView()) return false;
      return getChartSettings().isEnabled();
   }

   /**
    * Clears the complete flags on every series of the host, then marks the figure dirty so it
    * redraws. With no host, nothing happens.
    */
   protected void refreshValues() {
      DataContextImpl host = getSeriesHost();
      if (host == null) return;
      for (DataSeriesImpl s : (List<DataSeriesImpl>) host.getSeriesList()) {
         s.clearCompleteFlags();
      }
      setDirty(true);
   }

   /**
    * Drops the cached bar sizes and resets the series host; its arguments are never read.
    * fireBarSizeChange calls it directly.
    */
   ChangeListener barSizeListener = (value, oldValue, newValue) -> {
      barSizes = null; // flush cache
      getSeriesHost().reset();
   };

   /**
    * A change of data mode or of the current bar only refreshes the series values; the caches stay
    * as they are.
    */
   private ChangeListener dataModeListener = (value, oldValue, newValue) -> refreshValues();
   private ChangeListener priceDataListener = (value, oldValue, newValue) -> refreshValues();

   @Override
   public void onPoint(Point2D p) {
      if (!isReady2()) return;
      if (isStrategyActive()) {
         getChartPanel().getTable().showWarning("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
         return;
      }
      new StudySettingsDialog(getHost()).show();
   }

   public ChartDrawContext getDrawContext() {
      return drawContext;
   }

   @Override
   public StudyModel getStyle() {
      return (StudyModel) super.getStyle();
   }

   @Override
   public void destroy() {
      ChartModel cw = getChartPanel().getChartWindow();
      cw.barSizeProperty().removeListener(barSizeListener);
      cw.dataModeProperty().removeListener(dataModeListener);
      cw.currentBarProperty().removeListener(priceDataListener);
      clearValues();
      if (instrumentKeys != null) {
         for (String key : (List<String>) instrumentKeys) {
            MWInstrument i = MWInstrument.byKey(key);
            if (i != null) i.removeListener(this);
         }
      }
      super.destroy();
   }

   /**
    * Returns null when the style has no template id or the manager finds none.
    */
   public ChartTemplate findTemplate() {
      Long id = getStyle().getTplId();
      return id == null ? null : ChartTemplateManager.findTemplateById(id.longValue());
   }

   public boolean hasTemplate() {
      return findTemplate() != null;
   }

   @Override
   public boolean supportsDrawing() {
      return getStyle().getStudyInfo().isSupported();
   }

   public boolean isStrategyActive() {
      return false;
   }

   /** Whether this wrapper runs a strategy; Strategy says yes. */
   public boolean isStrategy() {
      return false;
   }

   /** The study model this wrapper draws. */
   public StudyModel getModel() {
      return getStyle();
   }

   public boolean shouldSyncParent() {
      return false;
   }

   @Override
   public ResizeHandle getHandleAt(Point2D p) {
      if (getOwnGraph() == null) return null;
      OverlayPosition pos = getStyle().getOverlayPosition();
      if (pos == OverlayPosition.TOP) {
         if (topPanel.hitTest(p)) return topPanel;
      } else if (pos == OverlayPosition.BOTTOM) {
         if (bottomPanel.hitTest(p)) return bottomPanel;
      } else {
         if (topPanel.hitTest(p)) return topPanel;
         if (bottomPanel.hitTest(p)) return bottomPanel;
      }
      return null;
   }

   public Point2D getAnchor() {
      return anchorPoint;
   }

   public void setAnchor(Point2D p) {
      anchorPoint = p;
   }

   /**
    * The width is the text width plus the icon width scaled by 0.65, plus 4. The height is the
    * larger of the scaled icon height and the text height plus 6. For example, text 60x12 and icon
    * 20x20 give width 60+13+4 = 77 and height max(13, 18) = 18.
    */
   public Rectangle2D getLabelBounds() {
      TextLabel tl = getLabelMetrics();
      final double SCALE = 0.65;
      return toRect(anchorPoint.getX(), anchorPoint.getY(), tl.getWidth() + UIUtil.SETTINGS_ICON.getBounds().getWidth() * SCALE + 4, Math.max(UIUtil.SETTINGS_ICON.getBounds().getHeight() * SCALE, tl.getHeight() + 6));
   }

   /**
    * Cached metrics are reused only for non-overlay studies. An overlay's label carries live
    * indicator values from buildLabel, so it is measured again on each call. setFigure drops the
    * cache.
    */
   private TextLabel getLabelMetrics() {
      TextLabel tl = cachedLabelMetrics;
      if (tl != null && !((StudyModel) figure).isOverlay()) return tl;
      TextLabel ref = new TextLabel(buildLabel(), AppSettings.getLegendTextStyle());
      cachedLabelMetrics = ref;
      return ref;
   }

   public ChartAxis getGraph() {
      if (cachedGraph != null) return cachedGraph;
      return cachedGraph = resolveGraph();
   }

   /**
    * Uses the own axis first, then the graph of the first input study found on the panel (resolved
    * the same way), and finally the panel's price scale.
    */
   private ChartAxis resolveGraph() {
      if (getOwnGraph() != null) return getOwnGraph();
      for (ValueSource ts : (List<ValueSource>) getInputStudies()) {
         StudyWrapper2 s = ts.getSourceItem(getChartPanel());
         if (s != null) return s.getGraph();
      }
      return getChartPanel().getPriceScale();
   }

   /**
    * On an intraday chart with a square scale, an InstrumentGraph study returns null here. It
    * therefore has no own axis, handles or axis bounds and takes its graph from inputs or the
    * price scale.
    */
   public ChartAxis getOwnGraph() {
      ChartGraph panel = getChartPanel();
      if (panel.isIntraday() && panel.getChartWindow().isSquareScale() && getStudy() instanceof InstrumentGraph) {
         // Instrument graphs on a square-scale intraday chart have no axis of their own
         return null;
      }
      return overlayGraph;
   }

   public Rectangle2D getBarBounds() {
      return graphBounds;
   }

   public void resetGraph() {
      cachedGraph = null;
   }

   public void onPreLayout() {
   }

   public String getStudyId() {
      return studyId;
   }

   public Plot getPlot2() {
      return null;
   }

   /**
    * Only the bar-size cache is flushed; both arguments are ignored.
    */
   public void onBarSizeChanged(BarSize oldSize, BarSize newBarSize) {
      barSizes = null; // flush cache..
   }

   public int getMinBars2(BarSize size) {
      return getStudy().getMinBars(getSeriesHost(), size);
   }

   /**
    * A null start time from the study becomes -1.
    */
   public long getMinStartTime2() {
      Long ts = getStudy().getMinStartTime(getSeriesHost());
      return ts == null ? -1L : ts.longValue();
   }

   @Override
   public boolean isMultiPoint() {
      return true;
   }

   @Override
   public FigureType getFigureType() {
      return FigureType.STUDY;
   }

   @Override
   public boolean isSelectableOnChart() {
      Study study = getStudy();
      return study != null && study.supportsDrag();
   }

   @Override
   public boolean isSnappable() {
      return getOwnGraph() != null || !Util.isEmpty(resizePoints);
   }

   public boolean isDetached() {
      return false;
   }

   @Override
   public boolean isAnchorable() {
      if (maxValue == null || minValue == null) return false;
      if (maxValue - minValue == 0) return false;
      return getOwnGraph() == null;
   }

   public StudyWrapper getHost() {
      return null;
   }

   @Override
   public FilteredTicker getTicker() {
      return getHost().getTicker();
   }

   public Study getStudy() {
      return getHost().getStudy();
   }

   public DataSeriesImpl getPrimarySeries() {
      return getHost().getPrimarySeries();
   }

   public DataContextImpl getSeriesHost() {
      return getHost().getSeriesHost();
   }

   @Override
   public ChartStyleContext getDefaults() {
      return getHost().getDefaults();
   }

   /**
    * The study id is passed as the plot name. Values are appended only for overlays, after a
    * space, so a non-overlay label is just getLabel2().
    */
   public String buildLabel() {
      String label = getLabel2();
      // only add the values when overlaid
      if (getStyle().isOverlay()) {
         String valStr = buildIndicatorSuffix(studyId);
         if (!Util.isEmpty(valStr)) label += (" " + valStr);
      }
      return label;
   }

   @Override
   public void setFigure(StudyBase prev, StudyBase fig) {
      super.setFigure(prev, fig);
      cachedLabelMetrics = null;
      synchronized (pooledPaths) {
         pooledPaths.clear();
      }
   }

   /**
    * Uses the named plot's indicators, or the default plot's when the named plot has none. It
    * returns an empty string when there is no plot or no indicator at all. Values that are null,
    * zero or NaN are skipped. For example, values 12.5, 0 and 3 give "[12.5,3]" after the graph
    * formats them. If every value is skipped, the result is "[]".
    */
   private String buildIndicatorSuffix(String plotName) {
      RuntimeDescriptor desc = getStudy().getRuntimeDescriptor();
      Plot plot = desc.getPlot(plotName);
      if (plot == null) return "";
      Map indicators = plot.getIndicators();
      if (indicators.isEmpty()) indicators = desc.getDefaultPlot().getIndicators();
      if (indicators.isEmpty()) return "";
      StringBuffer sb = new StringBuffer("[");
      boolean first = true;
      ChartAxis graph = getGraph();
      for (Object key : indicators.keySet()) {
         DataSeriesImpl series = getSeriesFor(key);
         if (series == null) continue;
         Double val = series.getDouble(key);
         if (val == null || val == 0 || Double.isNaN(val)) continue;
         if (first) first = false;
         else sb.append(",");
         sb.append(graph.formatValue(val));
      }
      sb.append("]");
      return sb.toString();
   }

   public void fireBarSizeChange(BarSize oldSize, BarSize newSize) {
      // The sizes are passed in swapped order, but the listener reads neither, so only the cache
      // flush and series reset happen.
      barSizeListener.changed(null, newSize, oldSize);
   }

   public void applyMap(Map values, int index) {
   }

   /**
    * When the key lives in the primary series, or there is no primary series, the index is used
    * directly. Otherwise the index is mapped by time: the primary bar's start time is looked up in
    * the other series. When that time is not found, the other series' last value is used.
    */
   public Object getValueAt(Object key, int index) {
      DataSeriesImpl s = getSeriesFor(key);
      if (s == null || s.isDestroyed()) return null;
      DataSeriesImpl base = getPrimarySeries();
      if (s == base || base == null) return s.getValue(index, key);
      int idx = s.findIndex(base.getStartTime(index));
      if (idx < 0) idx = s.size() - 1;
      return s.getValue(idx, key);
   }

   /**
    * Resolution order: a null key gives the primary series. A key the descriptor ties to a value
    * series gives the series of that bar size; the primary is returned when the size is null, when
    * Util.compare matches it with the primary, or when no series of that size is loaded. Otherwise
    * the primary is returned if it has the key, then the first listed series with the key, and
    * finally the primary.
    */
   public DataSeriesImpl getSeriesFor(Object key) {
      DataSeriesImpl base = getSeriesHost().getPrimarySeries();
      if (key == null) return base;
      Object ob = getStudy().getRuntimeDescriptor().getValueSeries(key);
      if (ob != null) {
         BarSize size = ob instanceof BarSize ? (BarSize) ob : getStyle().getSettings2().getBarSize(Util.toString(ob));
         if (base != null && Util.compare(base, size) || size == null) return base;
         DataSeriesImpl result = (DataSeriesImpl) getSeriesHost().getDataSeries(size);
         return result == null ? base : result;
      }
      if (base != null && base.hasKey(key)) return base;
      for (DataSeriesImpl ds : (List<DataSeriesImpl>) getSeriesHost().getSeriesList())
         if (ds.hasKey(key)) return ds;
      return base;
   }

   @Override
   public String getTooltip(Point2D p) {
      Iterator itr = getStudy().getFigures().iterator();
      while (itr.hasNext()) {
         Figure f = (Figure) itr.next();
         if (f.contains(p.getX(), p.getY(), drawContext)) {
            String msg = f.getPopupMessage(p.getX(), p.getY(), drawContext);
            if (!Util.isEmpty(msg)) return msg;
         }
      }
      return "";
   }

   public boolean isOverlayOnMain() {
      return getChartPanel() instanceof PriceGraph || getStyle().getStudyInfo().isOverlay();
   }

   @Override
   public double valueToY(double value) {
      return getGraph().valueToY(value);
   }

   @Override
   public double yToValue(double y) {
      return getGraph().yToValue(y);
   }

   @Override
   public String formatPrice(double price) {
      return getGraph().formatTickValue(price);
   }

   public Object getLatestValue(Object key) {
      DataSeriesImpl series = getSeriesFor(key);
      if (series == null) return null;
      return series.getValue(key);
   }

   /**
    * Needs at least two values; it reads the one before the last.
    */
   public Object getPreviousValue(Object key) {
      DataSeriesImpl series = getSeriesFor(key);
      if (series == null || series.size() < 2) return null;
      return series.getValue(series.size() - 2, key);
   }

   public double getTopPixel() {
      return getGraph().getTopY();
   }

   public double getBottomPixel() {
      // The top pixel plus the axis length, both in the resolved graph.
      return getGraph().getTopY() + getGraph().getAxisLength();
   }

   /**
    * Both coordinates are ignored. The maximum comes from updateRange, which recomputes only after
    * markDirty.
    */
   @Override
   public Double getPriceAt(long x, long y) {
      updateRange();
      return maxValue;
   }

   /**
    * Returns the lower bound of the same range that getPriceAt returns.
    */
   @Override
   public Double getBoundaryAt(long x, long y) {
      updateRange();
      return minValue;
   }

   public Point2D toScreenPoint(Coordinate c) {
      return toPoint(c.getTime(), c.getValue());
   }

   public Point2D toPoint(long time, double value) {
      return toCoordinate(getChartPanel().getTimeAxis().timeToX(time), valueToY(value));
   }

   /**
    * Snaps the value to the graph's minor interval before mapping it to y. Without a graph it
    * falls back to the panel, and without a panel it returns 0. toPixelScaled below does the same.
    */
   public double toPixelRaw(double val) {
      ChartAxis g = getGraph();
      if (g != null) return g.valueToY(g.roundToMinorInterval(val));
      ChartGraph p = getChartPanel();
      return p == null ? 0 : p.valueToPixel(val);
   }

   public double toPixelScaled(double val) {
      ChartAxis g = getGraph();
      if (g != null) return g.valueToY(g.roundToMinorInterval(val));
      ChartGraph p = getChartPanel();
      return p == null ? 0 : p.valueToPixel(val);
   }

   // Marks the value range for recomputation on the next getPriceAt/getBoundaryAt call
   public void markDirty() {
      layoutDirty = true;
   }

   /**
    * A scratch buffer shared by updateRange and layoutStudy. It grows but is never shrunk, and
    * each caller reads only the number of values it just filled.
    */
   private double[] valueBuffer;

   /**
    * Allocates exactly the needed length when the buffer is missing or too short. A count of zero
    * or less changes nothing.
    */
   private void ensureBuffer(int needed) {
      if (needed <= 0) return;
      if (valueBuffer == null || valueBuffer.length < needed) valueBuffer = new double[needed];
   }

   /**
    * For each range key, reads that series' values over the visible indices and tracks min and
    * max, skipping NaN. The plot's fixed bottom (or max bottom) lowers min and its fixed top (or
    * min top) raises max. For example, values 3 to 8 with fixed bottom 0 and min top 10 give the
    * range 0 to 10. With no data, the range comes from both fixed values, or is null when either
    * is missing.
    */
   private void updateRange() {
      if (!layoutDirty) return;
      layoutDirty = false;

      double max = Double.NEGATIVE_INFINITY;
      double min = Double.POSITIVE_INFINITY;

      Plot p = getPlot2();
      ChartGraph panel = getChartPanel();
      List rangeKeys = p.getRangeKeys();
      panel.getTimeAxis().getStartIndex();
      panel.getTimeAxis().clearCache();
      DataSeriesImpl primary = getPrimarySeries();

      for (Object key : rangeKeys) {
         DataSeriesImpl s = getSeriesFor(key);
         if (s == null) continue;

         int start = calcStart(s, primary);
         int end = calcEnd(s, primary);
         // Both ends are inclusive, so indices 10 to 14 give a count of 5.
         int count = end - start + 1;
         if (count <= 0) continue;

         // Fetch all doubles at once
         ensureBuffer(count);
         s.getDoubles(valueBuffer, start, end, key);

         // Single loop for min/max
         for (int i = 0; i < count; i++) {
            double v = valueBuffer[i];
            if (Double.isNaN(v)) continue;
            if (v > max) max = v;
            if (v < min) min = v;
         }
      }

      // Handle fixed bottom/top values
      Integer fixedBtm = p.getFixedBottomValue();
      if (fixedBtm == null) fixedBtm = p.getMaxBottomValue();
      if (fixedBtm != null && fixedBtm < min) min = fixedBtm;

      Integer fixedTop = p.getFixedTopValue();
      if (fixedTop == null) fixedTop = p.getMinTopValue();
      if (fixedTop != null && fixedTop > max) max = fixedTop;

      // Commit results
      if (max == Double.NEGATIVE_INFINITY || min == Double.POSITIVE_INFINITY) {
         if (maxValue == null && minValue == null) return;
         maxValue = minValue = null;

      } else {
         // Skip if no change
         if (maxValue != null && maxValue == max && minValue != null && minValue == min) return;

         maxValue = max;
         minValue = min;
      }
   }

   /**
    * Tests in this order: the legend label (only while the panel draws overlays and the legend is
    * on), series renderers, shaded areas, price bars, then, when ready or visible, the own-axis
    * handles for the position and the resize points, then figures. Last comes the axis rectangle,
    * tested when the axis exists and is ready, visible or shown.
    */
   @Override
   public boolean hitTest(Point2D p) {
      if (getChartPanel().isDrawingOverlay() && ((StudyModel) figure).isShowLegend() && getLabelBounds().contains(p)) return true;
      for (SeriesRenderer a : (List<SeriesRenderer>) shapes) {
         if (a.hitTest(p)) return true;
      }
      for (List<ShadedArea> ls : (List<List<ShadedArea>>) pathShapes) {
         for (ShadedArea g : ls) {
            if (g == null) continue;
            if (g.hitTest(p)) return true;
         }
      }
      for (PriceBarSeriesRenderer g : (List<PriceBarSeriesRenderer>) priceBarShapes) {
         if (g.hitTest(p)) return true;
      }
      final ChartDrawContext dc = this.drawContext;
      final ChartAxis g = getOwnGraph();
      if (isReadyOrVisible()) {
         if (g != null) {
            OverlayPosition pos = getStyle().getOverlayPosition();
            if (pos == OverlayPosition.TOP && topPanel.hitTest(p)) return true;
            if (pos == OverlayPosition.BOTTOM && bottomPanel.hitTest(p)) return true;
            // The dangling else binds to the inner if, so FULL returns true when either handle is
            // hit.
            if (pos == OverlayPosition.FULL) if (bottomPanel.hitTest(p)) return true; else if (topPanel.hitTest(p)) return true;
         }
         for (ResizePoint rp : (List<ResizePoint>) resizePoints)
            if (rp.contains(p.getX(), p.getY(), dc)) return true;
      }
      Iterator itr = figures.iterator();
      while (itr.hasNext()) {
         Figure f = (Figure) itr.next();
         if (f.contains(p.getX(), p.getY(), dc)) return true;
      }
      if (g != null && graphBounds != null) if (isReadyOrVisible() || ((StudyModel) figure).isShowAxis()) return graphBounds.contains(p);
      return false;
   }

   /** The area finds its items by contains (DrawableArea.findDrawableAt): a study is where hitTest finds it, not in its own bounds. */
   @Override
   public boolean contains(Point2D p) { return hitTest(p); }

   // Requests a single layout; further calls do nothing until refreshLayout runs
   boolean layoutScheduled = false;

   /**
    * Asks the panel for one layout; refreshLayout clears the flag, so repeated calls before then
    * do nothing.
    */
   protected void scheduleLayout() {
      if (layoutScheduled) return;
      layoutScheduled = true;
      ChartGraph panel = getChartPanel();
      panel.requestLayout();
   }

   /**
    * Pushes each enabled indicator's latest value to the graph under its indicatorKey. Indicators
    * with no settings entry, with no series or with a null value are left unchanged. Without a
    * pending scheduleLayout, nothing runs.
    */
   public void refreshLayout() {
      if (!layoutScheduled) return;
      layoutScheduled = false;

      Map indicators = getPlot2().getIndicators();
      ChartAxis graph = getGraph();
      Settings settings = drawContext.getSettings();
      for (Object key : indicators.keySet()) {
         IndicatorInfo ii = settings.getIndicator((String) indicators.get(key));
         if (ii == null) continue;
         if (ii.isEnabled()) {
            Double value = null;
            DataSeriesImpl s = getSeriesFor(key);
            if (s != null) {
               value = s.getDouble(key);
            }
            if (value == null) continue;
            graph.updateIndicator(indicatorKey(key), value);
         }
      }
   }

   /**
    * Builds the key once as the figure id, an underscore and the key, so id 7 and key "MA" give
    * "7_MA". It caches the result and records the indicator name of every plot key that
    * Util.compare matches with the key.
    */
   public String indicatorKey(Object key) {
      String ret = (String) seriesKeys.get(key);
      if (ret != null) return ret;
      ret = ((StudyModel) figure).getId() + "_" + key;
      seriesKeys.put(key, ret);
      Map indicators = getPlot2().getIndicators();
      Iterator itr = indicators.keySet().iterator();
      while (itr.hasNext()) {
         Object obj = itr.next();
         if (Util.compare(obj, key)) {
            String indicatorName = (String) indicators.get(obj);
            indicatorNames.put(ret, indicatorName);
         }
      }
      return ret;
   }

   /**
    * Guides go on the graph under the figure id, a colon and the guide name: added with their
    * value when enabled, removed otherwise. Indicators use indicatorKey: set with the latest value
    * (possibly null) and the settings when enabled, removed when disabled. Nothing happens while
    * the study is out of view.
    */
   @Override
   public void onSettingsChanged() {
      if (!isInView()) return; // not in view, don't do anything
      Plot plt = getPlot2();
      Map indicators = plt.getIndicators();
      ChartAxis graph = getGraph();
      Settings settings = drawContext.getSettings();
      // First do guides
      Set set = plt.getGuides();
      Iterator itr = set.iterator();
      while (itr.hasNext()) {
         String name = (String) itr.next();
         GuideInfo ii = settings.getGuide(name);
         if (ii == null) continue;
         if (ii.isEnabled()) {
            graph.addIndicator(((StudyModel) figure).getId() + ":" + name, ii.getValue(), ii);
         } else {
            graph.removeIndicator(((StudyModel) figure).getId() + ":" + name);
         }
      }

      // Now do indicators
      itr = indicators.keySet().iterator();
      while (itr.hasNext()) {
         Object key = itr.next();
         IndicatorInfo ii = settings.getIndicator((String) indicators.get(key));
         if (ii == null) continue;
         String name = indicatorKey(key);
         if (!ii.isEnabled()) graph.removeIndicator(name);
         else {
            Double value = null;
            DataSeriesImpl s = getSeriesFor(key);
            if (s != null) {
               value = s.getDouble(key);
            }
            graph.setIndicator(name, value, ii);
         }
      }
   }

   /**
    * Removes both the indicator keys and the guide keys that onSettingsChanged adds, using the
    * same naming, so the graph keeps no entries for this study.
    */
   public void clearValues() {
      Plot plt = getPlot2();
      Map indicators = plt.getIndicators();
      ChartAxis graph = getGraph();
      // delete the indicators
      Iterator itr = indicators.keySet().iterator();
      while (itr.hasNext()) {
         Object key = itr.next();
         graph.removeIndicator(indicatorKey(key));
      }
      // delete the guides
      Set set = plt.getGuides();
      itr = set.iterator();
      while (itr.hasNext()) {
         String name = (String) itr.next();
         graph.removeIndicator(((StudyModel) figure).getId() + ":" + name);
      }
   }

   protected boolean isReady2() {
      return getHost().isReady2();
   }

   /** The study has its data ready, or is shown on the chart (in view and enabled). */
   protected boolean isReadyOrVisible() {
      return isReady2() || isInView();
   }

   /**
    * Only the handle that matches the position counts. TOP sets the height to the handle's y and
    * BOTTOM to the panel height minus the handle's y, each at least 50; with a panel of 400 and
    * the bottom handle at 300, the height is 100. Otherwise the axis top comes from bottomPanel's
    * y and the axis bottom is the gap from topPanel's y to the panel bottom. Dependents are marked
    * dirty too.
    */
   @Override
   public void onHandleMoved(ResizeHandle p) {
      if (getOwnGraph() == null) return;
      StudyModel _style = getStyle();
      OverlayPosition pos = getStyle().getOverlayPosition();
      if (pos == OverlayPosition.TOP) {
         if (p != topPanel) return;
         _style.setHeight(Double.valueOf(Math.max(p.getCenter().getY(), 50)));
      } else if (pos == OverlayPosition.BOTTOM) {
         if (p != bottomPanel) return;
         _style.setHeight(Double.valueOf(Math.max(getChartPanel().getSizeRect().getHeight() - p.getCenter().getY(), 50)));
      } else {
         _style.setAxisTop(Double.valueOf(bottomPanel.getCenter().getY()));
         _style.setAxisBottom(Double.valueOf(getChartPanel().getSizeRect().getHeight() - topPanel.getCenter().getY()));
      }
      for (StudyWrapper2 s : getDependents()) {
         s.setDirty(true);
      }
      setDirty(true);
   }

   /**
    * The axis geometry is worked out even before the study is ready. Figures, paths, bar colours
    * and price bars follow only once isReady2 is true, and always in this order.
    */
   @Override
   public void updateGeometry() {
      final StudyModel _style = getStyle();
      final ChartGraph panel = getChartPanel();
      final ChartAxis g = getOwnGraph();
      OverlayPosition pos = _style.getOverlayPosition();
      if (g != null) {
         final double panelHeight = panel.getSizeRect().getHeight();
         double top = 0, btm = panelHeight;
         // Equal to maxX minus half a handle width, so both handles are centred half a handle in
         // from the right edge; maxX 800 and width 10 give 795.
         double xPos = panel.getSizeRect().getMaxX() - bottomPanel.getBounds().getWidth() + bottomPanel.getBounds().getWidth() / 2d;
         // An InstrumentScale keeps its own interval; other axes take the plot's minimum tick as a
         // fixed interval.
         if (!(g instanceof InstrumentScale)) {
            Plot plot = getPlot2();
            if (plot != null) g.setFixedInterval(plot.getMinTick());
         }
         // These calls run updateRange. The axis range changes only when both bounds exist.
         final Double max = getPriceAt(0, 0), min = getBoundaryAt(0, 0);
         if (max != null && min != null) {
            g.setRange(min.doubleValue(), max.doubleValue());
         }
         double height;
         // Handle the top/bottom position for overlays
         if (pos == OverlayPosition.FULL) {
            top = _style.getAxisTop() == null ? 10 : _style.getAxisTop();
            btm = panelHeight - (_style.getAxisBottom() == null ? 10 : _style.getAxisBottom());
            height = btm - top;
            topPanel.setCenter(toCoordinate(xPos, btm));
            bottomPanel.setCenter(toCoordinate(xPos, top));
         } else {
            // The stored height is capped at the panel height. BOTTOM puts the axis at panelHeight
            // minus height, so a height of 100 in a panel of 400 starts at 300. TOP keeps the axis
            // at 0 with its handle at height.
            height = _style.getHeight();
            if (height > panelHeight) height = panelHeight;
            if (pos == OverlayPosition.BOTTOM) {
               top = panelHeight - height;
               bottomPanel.setCenter(toCoordinate(xPos, top));
            } else {
               topPanel.setCenter(toCoordinate(xPos, height));
            }
         }
         g.setOffset(top);
         g.setAxisLength(height);

         // lay out the axes of the earlier studies first so this axis sits beside them
         if (isReadyOrVisible() || _style.isShowAxis()) {
            ArrayList<StudyWrapper2> list = new ArrayList(panel.getStudies());
            list.sort(Comparator.comparing(StudyWrapper2::getId2, Comparator.nullsFirst(Comparator.naturalOrder())));
            int i = list.indexOf(this);
            final Rectangle2D r = panel.getSizeRect();
            double left = 0, right = r.getMaxX();
            for (int ii = i - 1; ii >= 0; ii--) {
               StudyWrapper2 cf = list.get(ii);
               if (cf.getId2() == null) continue;
               if (cf == this || cf.getId2() > getId2()) break;
               ChartAxis og = cf.getOwnGraph();
               if (og != null && (cf.getStyle().isShowAxis() || cf.isReadyOrVisible())) {
                  cf.updateGeometry();
                  Rectangle2D r2 = cf.getBarBounds();
                  if (r2 != null) {
                     if (_style.isAxisLeft() && cf.getStyle().isAxisLeft()) {
                        left = r2.getMaxX();
                        break;
                     }
                     if (!_style.isAxisLeft() && !cf.getStyle().isAxisLeft()) {
                        right = r2.getX();
                        break;
                     }
                  }
               }
            }

            double axisWidth = g.getAxisWidth();
            graphBounds = toRect(_style.isAxisLeft() ? left : right - axisWidth, top, axisWidth, g.getAxisLength());
            g.setSpacing(graphBounds.getX()); // tweak the spacing to make it respect sibling axis
         } else {
            graphBounds = null;
         }
      } else {
         graphBounds = null;
      }
      // Before readiness, only the axis above is laid out; the study's figures and paths are left
      // as they were.
      if (!isReady2()) return;

      // first compute all the figure stacks
      stackFigures();
      // Allow the study to process their figures
      try {
         getStudy().onFiguresLaidOut(getDrawContext());
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Now layout the study
      layoutStudy();
      applyBarColors();
      layoutPriceBars();
   }

   // Returns the paths of the current series renderers to the pool
   private void clearPathCache() {
      // Iterates a copy of the current renderer list. Both the line path and the optional shade
      // path of each segment go back to the pool.
      for (SeriesRenderer a : new ArrayList<SeriesRenderer>(shapes)) {
         for (PathGraphic g : a.renderers) {
            releasePath(g.path);
            releasePath(g.shadePath);
         }
      }
   }

   /**
    * False when there is no study or its descriptor lists no quick settings.
    */
   public boolean hasQuickSettings() {
      Study study = getStudy();
      if (study == null) return false;
      return !Util.isEmpty(study.getSettingsDescriptor().getQuickSettings());
   }

   @Override
   public boolean isInteractive() {
      return true;
   }

   /**
    * Skipped while this study is the panel's selected study, when it is out of view, when the
    * legend is off, or when it has a template and titles show the name only. The text is centred
    * in the label box: anchor y plus (label height minus text height) / 2, so 18 and 12 give +3.
    * The icon is drawn only when the chart does not show legend values.
    */
   public void drawLabel(FXGraphics2D g) {
      ChartGraph panel = getChartPanel();
      if (panel.getSelectedStudy() == this) return;
      if (!isInView() || !getStyle().isShowLegend()) return;
      if (hasTemplate() && AppConfig.getTemplateTitle() == TemplateTitle.NAME_ONLY) return;
      TextLabel tl = getLabelMetrics();
      double centerY = anchorPoint.getY() + (getLabelBounds().getHeight() - tl.getHeight()) / 2;
      tl.draw(g, anchorPoint.getX(), centerY, isDark() ? Colors.white : Colors.black, null);
      if (hasQuickSettings() && !panel.getChartWindow().isLegendValues()) {
         Color fill = hoverColor != null ? hoverColor : isDark() ? LIGHT_FILL : DARK_FILL;
         Rectangle2D r = getCheckboxBounds();
         drawCheckbox(g, UIUtil.SETTINGS_ICON, fill, r.getX(), r.getY(), 0.65);
      }
   }

   /**
    * Runs only for an own axis that has bounds and is ready, visible or shown. It fills the axis
    * background when fillAxis is set, then paints the axis on the left or right according to the
    * style.
    */
   public void drawOverlayFrame(FXGraphics2D fxg) {
      ChartAxis g = getOwnGraph();
      Rectangle2D r = graphBounds;
      if (!isReadyOrVisible() && !((StudyModel) figure).isShowAxis()) return;
      if (g == null || r == null) return;
      if (((StudyModel) figure).isFillAxis()) {
         fxg.setColor(getChartTheme().BACKGROUND);
         fxg.fill(r);
      }
      g.paintAxis(fxg, getChartPanel().getSize(), ((StudyModel) figure).isAxisLeft() ? r : null, ((StudyModel) figure).isAxisLeft() ? null : r);
   }

   /**
    * Paint order sets the stacking: bars and histograms, price bars, shade fills, line renderers,
    * figures, then resize points and handle separators, which appear only while selected.
    */
   @Override
   public void draw(FXGraphics2D g2d) {
      // Paint all paths
      for (List<ShadedArea> ls : (List<List<ShadedArea>>) pathShapes) {
         for (ShadedArea p : ls) {
            if (p == null) continue;
            p.draw(g2d, this);
         }
      }
      for (PriceBarSeriesRenderer p : (List<PriceBarSeriesRenderer>) priceBarShapes) {
         p.draw(g2d, this);
      }
      for (List<PathShape> ls : (List<List<PathShape>>) fillShapes) {
         for (PathShape p : ls) {
            g2d.setPaint(p.getPaint());
            g2d.fill(p.getPath());
         }
      }
      // Paint all shading
      for (SeriesRenderer a : (List<SeriesRenderer>) shapes) {
         a.draw(g2d, this);
      }
      // Draw all figures
      for (Figure f : (List<Figure>) figures)
         f.draw(g2d, drawContext);
      // Now draw the resize points
      if (selected)
         for (ResizePoint rp : (List<ResizePoint>) resizePoints)
            rp.draw(g2d, drawContext);
      // draw the separator marks when selected
      if (getOwnGraph() == null || !selected) return;
      OverlayPosition pos = getStyle().getOverlayPosition();
      if (pos == OverlayPosition.TOP) {
         drawSeparator(g2d, topPanel);
      } else if (pos == OverlayPosition.BOTTOM) {
         drawSeparator(g2d, bottomPanel);
      } else {
         drawSeparator(g2d, bottomPanel);
         drawSeparator(g2d, topPanel);
      }
   }

   /**
    * Null while the pointer is off the icon. Each handler compares it before repainting, so moving
    * within or outside the icon does not repaint every time.
    */
   private Color hoverColor = null;

   /**
    * Moves over the icon set the hover colour once and are not passed to the study. The first move
    * off the icon clears it and is not passed either. Only later moves reach the study's onHover.
    */
   @Override
   public void onMouseMove(MouseEvent e, Point2D p) {
      super.onMouseMove(e, p);
      if (isOnCheckbox(toChartPoint(e))) {
         if (hoverColor != null) return;
         hoverColor = isDark() ? LIGHT_HOVER : DARK_HOVER;
         getChartPanel().repaint();
         return;
      }
      if (hoverColor != null) {
         hoverColor = null;
         getChartPanel().repaint();
         return;
      }
      getStudy().onHover(p, toChartCoordinate(e), drawContext);
   }

   /**
    * The study is always told that hover ended. The panel repaints only if the icon was
    * highlighted.
    */
   @Override
   public void onMouseExit(MouseEvent e, Point2D p) {
      super.onMouseExit(e, p);
      getStudy().onHoverLost(p, toChartCoordinate(e), drawContext);
      if (hoverColor == null) return;
      hoverColor = null;
      getChartPanel().repaint();
   }

   /**
    * Only presses on the icon matter; they show the darker pressed colour.
    */
   @Override
   public void onMousePress(MouseEvent e, Point2D p) {
      if (!isOnCheckbox(toChartPoint(e))) return;
      hoverColor = (isDark() ? LIGHT_HOVER : DARK_HOVER).darker();
      getChartPanel().repaint();
   }

   /**
    * A release on the icon opens quick settings at the release point, then clears the highlight.
    */
   @Override
   public void onMouseRelease(MouseEvent e, Point2D p) {
      super.onMouseRelease(e, p);
      if (!isOnCheckbox(toChartPoint(e))) return;
      openQuickSettings(toChartPoint(e));
      hoverColor = null;
      getChartPanel().repaint();
   }

   /**
    * Studies whose info is not supported fall back to the base handler. The larger of the rounded
    * vertical and horizontal deltas is used, so deltaY 2.6 and deltaX -4 give -4. The holder
    * carries the study's answer out of the lambda and starts at false.
    */
   @Override
   public boolean onScroll(ScrollEvent evt) {
      if (!getStyle().getStudyInfo().isSupported()) return super.onScroll(evt);
      int amt = (int) Math.round(evt.getDeltaY());
      int amt2 = (int) Math.round(evt.getDeltaX());
      int amount = Math.abs(amt) > Math.abs(amt2) ? amt : amt2;
      ResultHolder ret = new ResultHolder(Boolean.valueOf(false));
      applyChange(() -> ret.set(getStudy().onWheelMoved(new Point((int) evt.getX(), (int) evt.getY()), amount, toGesture(evt))));
      return (Boolean) ret.get();
   }

   /**
    * Returns the first resize point containing the location, or null when there are none.
    */
   public ResizePoint findResizePoint(Point2D p) {
      List resizePoints = this.resizePoints;
      if (Util.isEmpty(resizePoints)) return null;
      final ChartDrawContext dc = getDrawContext();
      for (ResizePoint rp : (List<ResizePoint>) resizePoints)
         if (rp.contains(p.getX(), p.getY(), dc)) return rp;
      return null;
   }

   /**
    * Adds reset spacing (own axis only), the legend toggle (overlays on the main graph) and edit.
    * When the study's menu descriptor excludes default items, every item added so far is cleared,
    * including the base ones, before the study's items are appended.
    */
   @Override
   public void populateContextMenu(ContextMenu pm, Point2D p) {
      super.populateContextMenu(pm, p);
      StudyModel _style = getStyle();
      if (getOwnGraph() != null) {
         // Clears both stored axis insets and the graph's top and bottom insets, so updateGeometry
         // falls back to its 10-pixel defaults for FULL.
         addItem(pm, "LBL_RESET_SPACING", () -> {
            _style.setAxisTop((Double) null);
            _style.setAxisBottom(null);
            overlayGraph.setTopInset(0.0);
            overlayGraph.setBottomInset(0.0);
         });
      }
      if (isOverlayOnMain()) {
         addItem(pm, "SHOW_LEGEND", _style.isShowLegend(), () -> {
            _style.setShowLegend(!_style.isShowLegend());
            getChartPanel().repaint();
         });
      }
      addItem(pm, "EDIT_STUDY", () -> ChartActions.editStudy(this));
      MenuDescriptor md = getStudy().onMenu(getStudyId(), new Point((int) p.getX(), (int) p.getY()), getDrawContext());
      if (md == null) return;
      if (!md.isIncludeDefaultItems()) pm.getItems().clear();
      addMenuItems(pm.getItems(), md.getMenuItems());
   }

   /**
    * Converts the study's menu tree to JavaFX items recursively: a Menu becomes a submenu, a
    * separator becomes a separator, and any other item runs its action through runWithUndo.
    */
   private void addMenuItems(List itemList, List items) {
      Iterator itr = items.iterator();
      while (itr.hasNext()) {
         MenuItem item = (MenuItem) itr.next();
         if (item instanceof Menu) {
            javafx.scene.control.Menu subMenu = new javafx.scene.control.Menu(item.getText());
            itemList.add(subMenu);
            addMenuItems(subMenu.getItems(), ((Menu) item).getItems());
         } else if (item instanceof MenuSeparator) {
            itemList.add(new SeparatorMenuItem());
         } else {
            javafx.scene.control.MenuItem jmi = UIUtil.createMenuItem(item.getText(), (FXIcon) null, item.isChecked(), e -> runWithUndo(item.getAction()));
            if (item.isDisabled()) jmi.setDisable(true);
            itemList.add(jmi);
         }
      }
   }

   /**
    * A null action does nothing. The ChangeEdit is created inside the batch before the action
    * runs, then added to the model after the host refreshes its state. When the wrapper syncs its
    * parent, the host is given the edit's initial state as the previous figure and marked dirty.
    * endBatch runs even if the action throws.
    */
   private void runWithUndo(Runnable action2) {
      if (action2 == null) return;
      StudyCollection model = getChartPanel().getModel();
      try {
         model.beginBatch();
         ChangeEdit undo = new ChangeEdit(getStyle());
         action2.run();
         StudyWrapper host = getHost();
         host.refreshState();
         model.addStudyData(undo);
         if (shouldSyncParent()) {
            host.setFigure(undo.getInitialState(), host.getStyle());
            host.setDirty(true);
         }
      } finally {
         model.endBatch();
      }
   }

   /**
    * The holder starts at true and is returned unless the study's onClick result replaces it.
    */
   @Override
   public boolean handleClick(MouseEvent e, Point2D p) {
      ResultHolder ret = new ResultHolder(Boolean.valueOf(true));
      applyChange(() -> ret.set(getStudy().onClick(new Point((int) p.getX(), (int) p.getY()), toChartCoordinate(e))));
      return (Boolean) ret.get();
   }

   /**
    * The base double-click handling runs only when the study returns true.
    */
   @Override
   public void onDoubleClick(MouseEvent e, Point2D p) {
      ResultHolder ret = new ResultHolder(Boolean.valueOf(true));
      applyChange(() -> ret.set(getStudy().onDoubleClick(new Point((int) p.getX(), (int) p.getY()), toChartCoordinate(e))));
      if ((Boolean) ret.get()) super.onDoubleClick(e, p);
   }

   public void beginResize(ResizePoint rp) {
      applyChange(() -> getStudy().onBeginResize(rp, getDrawContext()));
   }

   /**
    * ALL moves the point freely. HORIZONTAL keeps the old y and takes the new x, and VERTICAL
    * keeps the old x and takes the new y. With old (100,50) and pointer (130,80), HORIZONTAL gives
    * (130,50). Absolute points also get a chart location from the panel and are laid out again
    * before the study's onResize.
    */
   public void resize(ResizePoint rp, Point2D p) {
      applyChange(() -> {
         Point2D loc = rp.getGraphLocation();
         if (loc == null) loc = p;
         final ChartGraph panel = getChartPanel();
         switch (rp.getType()) {
            case ALL -> {
               if (rp.isAbsolute()) rp.setLocation(panel.toCoordinate(p));
               else rp.setGraphLocation(p);
            }
            case HORIZONTAL -> {
               if (rp.isAbsolute()) rp.setLocation(panel.toCoordinate(p));
               rp.setGraphLocation(toCoordinate(p.getX(), loc.getY()));
            }
            case VERTICAL -> {
               if (rp.isAbsolute()) rp.setLocation(panel.toCoordinate(p));
               rp.setGraphLocation(toCoordinate(loc.getX(), p.getY()));
            }
            default -> {
            }
         }
         if (rp.isAbsolute()) rp.layout(getDrawContext());
         getStudy().onResize(rp, getDrawContext());
      });
   }

   /**
    * After the study ends the resize, a syncing wrapper refreshes its own figure and, when the
    * host is another object, the host's figure too.
    */
   public void endResize(ResizePoint rp) {
      applyChange(() -> {
         getStudy().onEndResize(rp, getDrawContext());
         if (shouldSyncParent()) {
            setFigure(null, getStyle());
            setDirty(true);
            if (getHost() != this) {
               getHost().setFigure(null, getHost().getStyle());
               getHost().setDirty(true);
            }
         }
      });
   }

   @Override
   public void beginDrag(MouseEvent e, Point2D p) {
      applyChange(() -> getStudy().onBeginDrag(p, toChartCoordinate(e), getDrawContext()));
   }

   @Override
   public void onDrag(MouseEvent e, Point2D p) {
      applyChange(() -> getStudy().onDrag(p, toChartCoordinate(e), getDrawContext()));
   }

   @Override
   public void onDragEnd(MouseEvent e, Point2D p) {
      applyChange(() -> getStudy().onEndDrag(p, toChartCoordinate(e), getDrawContext()));
   }

   /**
    * The icon is scaled by 0.65 and sits 4 pixels right of the text, centred in the label box and
    * raised 1 pixel. With anchor (10,20), text width 60, label height 18 and a 20-pixel icon: x
    * 74, y 20 + 2.5 - 1 = 21.5, size 13x13.
    */
   protected Rectangle2D getCheckboxBounds() {
      final double SCALE = 0.65;
      double h = UIUtil.SETTINGS_ICON.getBounds().getHeight() * SCALE;
      double w = UIUtil.SETTINGS_ICON.getBounds().getWidth() * SCALE;
      double top = anchorPoint.getY() + (getLabelBounds().getHeight() - h) / 2 - 1;
      TextLabel tl = getLabelMetrics();
      return toRect(anchorPoint.getX() + tl.getWidth() + 4, top, w, h);
   }

   /**
    * Needs quick settings and a shown legend as well as a point inside the icon bounds.
    */
   protected boolean isOnCheckbox(Point2D p) {
      return hasQuickSettings() && ((StudyModel) figure).isShowLegend() && getCheckboxBounds().contains(p);
   }

   /**
    * Draws a dashed line from the panel's left edge to the handle's left edge at the handle's
    * centre y, then the handle itself.
    */
   protected void drawSeparator(FXGraphics2D g, ResizeHandle rp) {
      ChartGraph panel = getChartPanel();
      g.setColor(Colors.resizeBlue(panel.getChartWindow().getChartTheme().isDark()));
      g.setStroke(LineStrokes.DASH_LINE_P5);
      Rectangle2D rect = panel.getSizeRect();
      double yPos = rp.getCenter().getY();
      g.drawLine(rect.getX(), yPos, rp.getBounds().getX(), yPos);
      rp.draw(g);
   }

   /**
    * Figures without a stack policy go straight to their time and value. Figures with one are
    * collected once each. Every figure is laid out before stacking, so the widths and heights used
    * below are current. The first HCENTER or VCENTER figure found chooses centred stacking for all
    * stacked figures; otherwise each figure stacks by its own direction. Figures share a stack
    * when their locations match as HashMap keys.
    */
   protected void stackFigures() {
      ChartDrawContext dc = drawContext;
      // check for any stacked figures...
      ArrayList<SinglePointFigure> stacked = new ArrayList<>();
      for (Figure f : (List<Figure>) figures) {
         if (f instanceof SinglePointFigure fig) {
            if (fig.getStackPolicy() != null) {
               if (!stacked.contains(f)) stacked.add(fig);
            } else {
               fig.setGraphLocation(toPoint(fig.getTime(), fig.getValue()));
            }
         }
         f.layout(dc);
      }
      // layout the resize points
      for (ResizePoint rp : (List<ResizePoint>) resizePoints)
         rp.layout(dc);
      if (stacked.isEmpty()) return;
      // Find figures that need to be stacked
      boolean centeredH = false, centeredV = false;
      for (SinglePointFigure f : stacked) {
         if (f.getStackPolicy() == StackPolicy.HCENTER) {
            centeredH = true;
            break;
         }
         if (f.getStackPolicy() == StackPolicy.VCENTER) {
            centeredV = true;
            break;
         }
      }
      // Next free position for each stack location
      HashMap<Coordinate, Point2D> stackMap = new HashMap<>();
      // Handle center stacking
      if (centeredH) {
         // The first pass moves each location's start left by half of each later figure's width.
         // The second pass places the figures left to right. Three figures 20 wide at x 100 start
         // at 80 and sit at 80, 100 and 120.
         for (SinglePointFigure f : stacked) {
            Point2D p = stackMap.get(f.getLocation());
            if (p == null) stackMap.put(f.getLocation(), toScreenPoint(f.getLocation()));
            else stackMap.put(f.getLocation(), toCoordinate(p.getX() - f.getBounds().getWidth() / 2, p.getY()));
         }
         for (SinglePointFigure f : stacked) {
            Point2D p = stackMap.get(f.getLocation());
            if (p == null) continue;
            f.setGraphLocation(p);
            stackMap.put(f.getLocation(), toCoordinate(p.getX() + f.getBounds().getWidth(), p.getY())); // add back half and then add the second half
         }
         return;
      }
      // Handle center stacking V
      if (centeredV) {
         // Same as the horizontal case along y, using heights, so three figures 10 high at y 200
         // sit at 190, 200 and 210.
         for (SinglePointFigure f : stacked) {
            Point2D p = stackMap.get(f.getLocation());
            if (p == null) stackMap.put(f.getLocation(), toScreenPoint(f.getLocation()));
            else stackMap.put(f.getLocation(), toCoordinate(p.getX(), p.getY() - f.getBounds().getHeight() / 2));
         }
         for (SinglePointFigure f : stacked) {
            Point2D p = stackMap.get(f.getLocation());
            if (p == null) continue;
            f.setGraphLocation(p);
            stackMap.put(f.getLocation(), toCoordinate(p.getX(), p.getY() + f.getBounds().getHeight())); // add back half and then add the second half
         }
         return;
      }
      // Handle the above / below / left / right stacking
      for (SinglePointFigure f : stacked) {
         Point2D p = stackMap.get(f.getLocation()); // check if any other figures were here
         if (p == null) p = toScreenPoint(f.getLocation());
         if (f.getStackPolicy() == StackPolicy.ABOVE) {
            f.setGraphLocation(p);
            stackMap.put(f.getLocation(), toCoordinate(p.getX(), p.getY() - f.getBounds().getHeight()));
         } else if (f.getStackPolicy() == StackPolicy.BELOW) {
            f.setGraphLocation(p);
            stackMap.put(f.getLocation(), toCoordinate(p.getX(), p.getY() + f.getBounds().getHeight()));
         } else if (f.getStackPolicy() == StackPolicy.LEFT) {
            f.setGraphLocation(p);
            stackMap.put(f.getLocation(), toCoordinate(p.getX() - f.getBounds().getWidth(), p.getY()));
         } else if (f.getStackPolicy() == StackPolicy.RIGHT) {
            f.setGraphLocation(p);
            stackMap.put(f.getLocation(), toCoordinate(p.getX() + f.getBounds().getWidth(), p.getY()));
         }
      }
   }

   // Maps each bar painter by its bar, used when the painter list index does not line up
   private Map indexByKey(List barItems) {
      // When two painters share a bar, the later one wins.
      Map map = new HashMap();
      Iterator itr = barItems.iterator();
      while (itr.hasNext()) {
         BarPainter b = (BarPainter) itr.next();
         map.put(b.getBar(), b);
      }
      return map;
   }

   /**
    * Runs only when ready, in view, with a primary series that carries price-bar colours. Each
    * coloured index tints the price graph's painters. The host's data series is compared with this
    * study's primary series to decide the mapping.
    */
   public void applyBarColors() {
      if (!isReady2() || !isInView()) return;
      DataContextImpl c = getSeriesHost();
      if (!c.hasPrimarySeries()) return;
      DataSeriesImpl s = (DataSeriesImpl) c.getDataSeries();
      if (!s.hasPriceBarColor()) return;
      final PriceGraph bg = getChartPanel().getChartWindow().getChart().getPriceGraph();
      DataSeriesImpl base = getPrimarySeries();
      int startIdx = calcStart(s, base);
      int endIdx = calcEnd(s, base);
      // a series with a larger bar size than the base colors all the bars in its time range
      boolean useBars = !(s != base && (s.getBarSize().getSizeMillis() > base.getBarSize().getSizeMillis()));
      List bars = bg.getTimeAxis().getBars();
      List barPainters = bg.getBarItems();
      Map barMap = null;
      int idx;
      for (int i = startIdx; i <= endIdx; i++) {
         final Color color = s.getPriceBarColor(i);
         if (color == null) continue;
         if (useBars) {
            Bar2 bar = i >= 0 && i < bars.size() ? (Bar2) bars.get(i) : null;
            if (bar == null) continue;
            BarPainter gf = null;
            // For the same series, the painter list is offset one past the start index, so
            // startIdx 50 and i 52 give painter 3. When that painter holds another bar, the
            // bar-to-painter map is built once and used instead.
            if (s == base) {
               idx = i - startIdx + 1;
               if (idx >= barPainters.size()) continue;
               gf = (BarPainter) barPainters.get(idx);
               if (gf.getBar() != bar) {
                  if (barMap == null) barMap = indexByKey(barPainters);
                  gf = (BarPainter) barMap.get(bar);
               }
            } else {
               if (barMap == null) barMap = indexByKey(barPainters);
               gf = (BarPainter) barMap.get(bar);
            }
            if (gf == null) continue;
            gf.setCustomColor(color);
         } else {
            List<BarPainter> ls = bg.getBars(s.getStartTime(i), s.getEndTime(i));
            for (BarPainter gf : ls)
               gf.setCustomColor(color);
         }
      }
   }

   /**
    * A vertical gradient across the graph's pixel span, from color to color2, with alpha applied
    * when positive. With a gradient centre, a middle stop at the centre's relative y gets the
    * channel average. Top 0, bottom 400 and a centre at y 300 give 0.75. Red (255,0,0) and blue
    * (0,0,255) average to (127,0,127).
    */
   private Paint createGradient(SeriesInfo info, int alpha) {
      double top = getTopPixel();
      double bottom = getBottomPixel();
      Color c = info.getColor();
      if (alpha > 0) c = createAlpha(c, alpha);
      Color c2 = info.getColor2();
      if (alpha > 0) c2 = createAlpha(c2, alpha);
      if (info.getGradientCenter() != null) {
         if (bottom <= top) bottom = top + 100;
         float pos = (float) ((valueToY(info.getGradientCenter()) - top) / (bottom - top));
         if (pos <= 0f) pos = 0.01f;
         if (pos >= 1f) pos = 0.99f;
         Color cs = UIUtil.createColor((c.getRed() + c2.getRed()) / 2, (c.getGreen() + c2.getGreen()) / 2, (c.getBlue() + c2.getBlue()) / 2);
         return new LinearGradientPaint(toCoordinate(0, top), toCoordinate(0, bottom), new float[]{0, pos, 1}, new Color[]{c, cs, c2});
      } else {
         return new LinearGradientPaint(toCoordinate(0, top), toCoordinate(0, bottom), new float[]{0, 1}, new Color[]{c, c2});
      }
   }

   /**
    * Four stops give a hard switch at the bar centre: color to color3 above it, color2 to color4
    * below it. color3 and color4 default to their partners. The second stop sits 0.001 past pos,
    * and the upper clamp of 0.98 keeps the stop list strictly increasing below 1.
    */
   private Paint createBarGradient(SeriesInfo info, int alpha) {
      double top = getTopPixel();
      double bottom = getBottomPixel();
      if (bottom <= top) bottom = top + 100;
      // pos is the centre's y less top, divided by (bottom - top). For example, top 0, bottom 400 and centre
      // y 100 give 0.25. The result is held inside (0, 1) so the stop list stays valid.
      float pos = (float) ((valueToY(info.getBarCenter()) - top) / (bottom - top));
      if (pos <= 0f) pos = 0.01f;
      if (pos >= 1f) pos = 0.98f;
      ChartStyleContext defaults = getDefaults();
      Color c1 = info.getColor(defaults);
      if (alpha > 0) c1 = createAlpha(c1, alpha);
      Color c2 = info.getColor3() == null ? c1 : info.getColor3();
      if (alpha > 0) c2 = createAlpha(c2, alpha);

      Color c3 = info.getColor2(defaults);
      if (alpha > 0) c3 = createAlpha(c3, alpha);
      Color c4 = info.getColor4() == null ? c3 : info.getColor4();
      if (alpha > 0) c4 = createAlpha(c4, alpha);

      return new LinearGradientPaint(toCoordinate(0, top), toCoordinate(0, bottom), new float[]{0f, pos, pos + 0.001f, 1}, new Color[]{c1, c2, c3, c4});
   }

   /**
    * Builds line renderers, histogram bars, volume-style bars and shading from the plot for the
    * visible range. It then returns the previous renderers' paths and all CalcPaths to the pools
    * and installs the new lists. layout is fixed at true, so tempComplete is true in every case
    * and x positions always come from the time axis.
    */
   protected void layoutStudy() {
      ChartGraph panel = getChartPanel();
      Settings settings = drawContext.getSettings();
      final TimeAxis timeAxis = panel.getTimeAxis();
      final double zoomFactor = panel.getChartWindow().getZoomFactor();
      final double offset = timeAxis.getOffset();
      Rectangle2D r = panel.getSizeRect();
      BarSize panelSize = panel.getChartWindow().getBarSize();
      Plot plot = getPlot2();
      StudyModel style = getStyle();
      DataSeriesImpl base = getPrimarySeries();
      boolean timeMode = panel.getChartWindow().getSettings().usesTimeAxis();
      Defaults colors = panel.getChartWindow().getDefaults();

      boolean clearValues = timeMode || timeAxis.getStartIndex() < 0;

      if (!clearValues) clearValues = !Util.compare(panel.getChartWindow().getActiveInstrument().getKey(), getTicker().getKey());
      if (!clearValues) clearValues = !Util.compare(panelSize, getEffectiveBarSize());

      final boolean layout = true; // always layout

      // The local pathShapes keeps the plot's key order for bars. tracks maps each path key to the
      // CalcPath that shading reads.
      LinkedHashMap pathShapes = new LinkedHashMap();
      HashMap tracks = new HashMap();
      // First see if we have any shading to apply
      boolean hasShading = false;
      Iterator itr = settings.getShades().iterator();
      while (itr.hasNext()) {
         String name = (String) itr.next();
         ShadeInfo si = (ShadeInfo) settings.get(name);
         if (si != null && si.isEnabled()) {
            hasShading = true;
            break;
         }
      }
      // Now layout all the paths
      Map paths = plot.getPaths();
      List seriesRenderers = new ArrayList();
      Iterator<Object> itr2 = paths.keySet().iterator();
      while (itr2.hasNext()) {
         Object key = itr2.next();
         String name = (String) paths.get(key);
         if (name == null) continue;
         // One plot key may name several path settings; each is laid out against the same series.
         List pathList = Util.list(name);
         for (Object pathEntry : pathList) {
            String name2 = (String) pathEntry;
            PathDescriptor desc = (PathDescriptor) getStudy().getSettingsDescriptor().getSetting(name2);
            if (desc == null) {
               Util.log.warning("BaseStudy::layout() descriptor not found for: " + name2);
               continue;
            }
            PathInfo si = (PathInfo) settings.get(name2);
            DataSeriesImpl s = getSeriesFor(key);
            if (si == null || s == null) continue;
            // Skip disabled paths unless they are needed for shading
            if (!si.isEnabled() && !hasShading) continue;
            final int startIdx = calcStart(s, base);
            int endIdx = calcEnd(s, base);
            // The range is widened by one index at each end when data exists there, so lines run
            // off both edges of the view instead of stopping short.
            if (endIdx < s.size() - 1) endIdx++;
            // get one to the left and right
            int start = startIdx - 1;
            // With a point limit, the start is size plus future bars minus maxPoints minus 1. Size
            // 500, no future bars and a limit of 100 give 399. It is then clamped at 0.
            if (si.getMaxPoints() > 0) {
               start = s.size() + s.getFutureBars() - si.getMaxPoints() - 1;
            }
            if (start < 0) start = 0;
            int valueCount = endIdx - start + 1;
            if (valueCount <= 0) continue;
            ensureBuffer(valueCount);
            s.getDoubles(valueBuffer, start, endIdx, key);
            if (Util.isEmpty(valueBuffer)) continue;
            boolean tempComplete = layout || base != s || panelSize != s.getBarSize();

            ColorPolicy colorPolicy = si.getColorPolicy();
            if (!desc.isSupportsColorPolicy()) colorPolicy = ColorPolicy.SOLID;
            // Bars for this path grow from the y of this centre value, so positive and negative
            // values extend either side of it.
            int bCenter = si.getBarCenter(); // center line for the bars
            double value = Double.NaN;
            int ii = 0;
            CalcPath cp = acquireCalc();
            double lastValueX = Double.NaN, lastValueY = Double.NaN;
            double centerY = valueToY(bCenter);
            if (si.getType() == PathType.BAR) {
               // Bar width is the zoom factor less 1, scaled by the bar-size ratio for a series
               // other than the primary and floored. Zoom 8 with a 15-minute series on a 5-minute
               // base gives 21. The minimum is 1, and a positive fixed width overrides it.
               double width = zoomFactor - 1;
               if (s != base && base.getBarSize().getSizeMillis() > 0) {
                  width = s.getBarSize().getSizeMillis() * width;
                  width /= base.getBarSize().getSizeMillis();
                  width = Math.floor(width);
               }
               if (width <= 0) width = 1;
               if (si.getFixedWidth() != null && si.getFixedWidth() > 0) width = si.getFixedWidth();
               List portions = new ArrayList();
               Object[] barColors = null;
               Paint paint = null;
               if (colorPolicy == ColorPolicy.GRADIENT) {
                  paint = createGradient(si, -1);
               } else if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) {
                  paint = createBarGradient(si, -1);
               }
               boolean isMarked = s.isPathMarked(key);
               Color lastColor = null;
               // For a marked path, the last custom colour before the view becomes the starting
               // paint, so the first visible bar continues the earlier colour.
               if (isMarked) {
                  for (int i = startIdx - 1; i >= 0; i--) {
                     Color c = s.getPathColor(i, key);
                     if (c != null) {
                        lastColor = c;
                        break;
                     }
                  }
                  if (lastColor != null) paint = lastColor;
               }

               // With a stride above 1, start is rounded down to a multiple of it, so 103 with
               // stride 4 becomes 100.
               int stride = calcStep(start, endIdx, s, tempComplete);
               if (stride > 1) {
                  start = (start / stride * stride);
               }
               for (int i = start; i <= endIdx && valueCount > ii; i += stride) {
                  double dval = valueBuffer[ii];
                  if (Double.isNaN(dval)) { ii += stride; continue; }
                  double minVal = dval;
                  double maxVal = dval;
                  // Merges a stride group into its extremes ordered by time. For the group [5, 9,
                  // 2, 7], the max comes first, so minVal takes 9 and maxVal takes 2, and the
                  // points are drawn 9 then 2.
                  if (stride > 1) {
                     double min = dval, max = dval;
                     int minPos = 0, maxPos = 0;
                     for (int jj = 1; jj < stride; jj++) {
                        if (ii + jj >= valueCount) break;
                        dval = valueBuffer[ii + jj];
                        if (Double.isNaN(dval) || Double.isInfinite(dval)) {
                           continue;
                        }
                        if (dval < min) {
                           min = dval;
                           minPos = jj;
                        }
                        if (dval > max) {
                           max = dval;
                           maxPos = jj;
                        }
                     }
                     // Figure out the order
                     if (minPos < maxPos) {
                        minVal = min;
                        maxVal = max;
                     } else {
                        minVal = max;
                        maxVal = min;
                     }
                  }
                  double xPos = tempComplete ? timeAxis.timeToX(s.getStartTime(i)) : ((i - startIdx) * zoomFactor + offset);
                  double yPos = valueToY(minVal);
                  cp.addPoint(xPos, yPos);
                  // Figure out color if needed
                  if (si.isEnabled()) {
                     // HIGHER_LOWER uses color2 when the value is below the previous one.
                     // PRICE_BAR and SOLID take the series' bar colour if set; otherwise PRICE_BAR
                     // compares open and close and SOLID uses the path colour. A marked path
                     // switches paint only when the series gives a different colour.
                     if (colorPolicy == ColorPolicy.HIGHER_LOWER) {
                        paint = minVal < value ? si.getColor2() : si.getColor();
                     } else if (colorPolicy == ColorPolicy.PRICE_BAR || colorPolicy == ColorPolicy.SOLID) {
                        if (barColors == null) barColors = s.getBarColors(startIdx - 1, endIdx, key);
                        if (barColors.length > ii && barColors[ii] != null) paint = (Color) barColors[ii];
                        else {
                           if (colorPolicy == ColorPolicy.PRICE_BAR) {
                              float open = s.getOpen(i);
                              float close = s.getClose(i);
                              paint = colors.getBarNeutralColor();
                              if (open < close) paint = colors.getBarUpColor();
                              else if (open > close) paint = colors.getBarDownColor();
                           } else paint = si.getColor();
                        }
                     } else if (isMarked) {
                        Color c = s.getBarColor(i, key);
                        if (c != null && c != lastColor) {
                           paint = c;
                           lastColor = c;
                        }
                     }
                     // The bar rectangle spans from the value's y to the centre line. With centerY
                     // 200, yPos 150, width 7 and x 100, it is (96.5, 150, 7, 50).
                     portions.add(new ShadedArea(si, toRect(xPos - (width / 2), Math.min(yPos, centerY), width, Math.abs(centerY - yPos)), paint));
                  }
                  value = minVal;
                  if (stride > 1 && maxVal != minVal) {
                     yPos = valueToY(maxVal);
                     if (si.isEnabled()) {
                        if (colorPolicy == ColorPolicy.HIGHER_LOWER) {
                           paint = maxVal < value ? si.getColor2() : si.getColor();
                        } else if (colorPolicy == ColorPolicy.PRICE_BAR || colorPolicy == ColorPolicy.SOLID) {
                           if (barColors == null) barColors = s.getBarColors(startIdx - 1, endIdx, key);
                           if (barColors.length > ii && barColors[ii] != null) paint = (Color) barColors[ii];
                           else {
                              if (colorPolicy == ColorPolicy.PRICE_BAR) {
                                 float open = s.getOpen(i);
                                 float close = s.getClose(i);
                                 paint = colors.getBarNeutralColor();
                                 if (open < close) paint = colors.getBarUpColor();
                                 else if (open > close) paint = colors.getBarDownColor();
                              } else paint = si.getColor();
                           }
                        } else if (isMarked) {
                           Color c = s.getBarColor(i, key);
                           if (c != null && c != lastColor) {
                              paint = c;
                              lastColor = c;
                           }
                        }
                        portions.add(new ShadedArea(si, toRect(xPos - (width / 2), Math.min(yPos, centerY), width, Math.abs(centerY - yPos)), paint));
                     }
                     cp.addPoint(xPos, yPos);
                  }
                  value = maxVal;
                  ii += stride;
               }
               // Bars are kept only for an enabled path, but the CalcPath is always tracked so
               // shading can still use it.
               if (!Util.isEmpty(portions) && si.isEnabled()) pathShapes.put(key, portions);
               tracks.put(key, cp);
               continue;
            }
            // A disabled path gets no renderer; only its CalcPath is built.
            SeriesRenderer renderer = si.isEnabled() ? new SeriesRenderer(si) : null;
            if (renderer != null) renderer.suppressTag = !desc.isSupportsTag();
            // A series with larger bars than the panel is drawn at each bar's end time. Without
            // future bars, an end time past the last panel bar's start is pulled back to that
            // bar's end, so a current 1-hour point stays at the right edge instead of an hour
            // ahead.
            boolean ofs = tempComplete && s.getBarSize().compareTo(panelSize) > 0;
            boolean hasFuture = s.getFutureBars() > 0;
            Color c1 = si.getColor() == null ? colors.getLineColor() : si.getColor();
            Color c2 = si.getColor2() == null ? colors.getRed() : si.getColor2();
            // Shading fills to the bottom pixel, or to the top pixel for ABOVE on a normal axis
            // and BELOW on an inverted one.
            double shadeY = getBottomPixel();
            if (style.isInverted() && si.getShadeType() == ShadeType.BELOW || !style.isInverted() && si.getShadeType() == ShadeType.ABOVE)
               shadeY = getTopPixel();
            boolean isMarked = s.isPathMarked(key);
            if (isMarked) {
               for (int i = startIdx - 1; i >= 0; i--) {
                  Color c = s.getPathColor(i, key);
                  if (c != null) {
                     c1 = c;
                     break;
                  }
               }
            }
            // Colour change points for the line. Each entry holds the colour up to an x halfway
            // past the previous point, which createShadePaint turns into hard colour bands.
            List<PaintWidth> colorList = new ArrayList<>();
            PathGraphic renderer2 = null;
            double lastValue = Double.NaN;
            double lastXPos = -1;
            Color lastColor = c1;
            double mark = Double.NaN;
            int stride = calcStep(start, endIdx, s, tempComplete);
            for (int i = start; i <= endIdx && valueCount > ii; i += stride) {
               double dval = valueBuffer[ii];
               // A NaN leaves a gap in the CalcPath. A non-continuous path also starts a new
               // segment at the next value, while a continuous one bridges the gap.
               if (Double.isNaN(dval)) {
                  cp.addPoint(Double.NaN, Double.NaN);
                  // If we are not continuous then this is the end, lift up the pen and continue
                  if (!si.isContinuous()) renderer2 = null;
                  // Make sure we take into account any stride
                  ii += stride;
                  continue;
               }
               double minVal = dval;
               double maxVal = dval;
               boolean brk = s.isPathBreak(i, key);
               if (stride > 1) {
                  double min = dval, max = dval;
                  int minPos = 0, maxPos = 0;
                  for (int jj = 1; jj < stride; jj++) {
                     if (ii + jj >= valueCount) break;
                     dval = valueBuffer[ii + jj];
                     if (Double.isNaN(dval) || Double.isInfinite(dval)) {
                        brk = true;
                        continue;
                     }
                     if (dval < min) {
                        min = dval;
                        minPos = jj;
                     }
                     if (dval > max) {
                        max = dval;
                        maxPos = jj;
                     }
                  }
                  // Figure out the order
                  if (minPos < maxPos) {
                     minVal = min;
                     maxVal = max;
                  } else {
                     minVal = max;
                     maxVal = min;
                  }
               }
               if (!si.isContinuous() && brk) renderer2 = null;
               lastValue = dval;
               if (tempComplete) {
                  long time;
                  if (ofs) {
                     time = s.getEndTime(i);
                     if (!Util.isEmpty(timeAxis.getBars()) && time > timeAxis.getBars().getLast().getStartTime() && !hasFuture) {
                        time = timeAxis.getBars().getLast().getEndTime();
                     }
                  } else {
                     time = s.getStartTime(i);
                  }
                  lastValueX = timeAxis.timeToX(time);
               } else lastValueX = ((i - startIdx) * zoomFactor + offset);

               // Check if we need to add other points (for stride or min and max values mixed)
               if (stride != 1 && minVal != maxVal) {
                  double tempY = valueToY(minVal);
                  if (renderer != null) {
                     if (renderer2 == null) renderer.addRenderer(renderer2 = new PathGraphic(this, si, lastValueX, tempY, shadeY));
                     else renderer2.addPoint(lastValueX, tempY);
                  }
                  cp.addPoint(lastValueX, tempY);
                  lastValueY = valueToY(maxVal);
                  if (renderer != null && renderer2 != null) renderer2.addPoint(lastValueX, lastValueY);
                  cp.addPoint(lastValueX, lastValueY);
               } else {
                  lastValueY = valueToY(lastValue);
                  if (renderer != null) {
                     if (renderer2 == null) renderer.addRenderer(renderer2 = new PathGraphic(this, si, lastValueX, lastValueY, shadeY));
                     else renderer2.addPoint(lastValueX, lastValueY);
                  }
                  cp.addPoint(lastValueX, lastValueY);
               }
               if (renderer != null) {
                  Color c = lastColor;
                  // HIGHER_LOWER compares with the previous value: above uses color, below uses
                  // color2, and equal keeps the current colour. PRICE_BAR colours by open versus
                  // close, and a marked path takes the series' custom colour when one is set.
                  if (colorPolicy == ColorPolicy.HIGHER_LOWER && !Double.isNaN(mark)) {
                     if (lastValue > mark) c = c1;
                     else if (lastValue < mark) c = c2;
                  } else if (colorPolicy == ColorPolicy.PRICE_BAR) {
                     float open = s.getOpen(i);
                     float close = s.getClose(i);
                     c = colors.getBarNeutralColor();
                     if (open > close) c = colors.getBarDownColor();
                     else if (open < close) c = colors.getBarUpColor();
                  }
                  // Check if we have custom color for the specific value
                  else if (isMarked) {
                     Color c3 = s.getPathColor(i, key);
                     if (c3 != null) c = c3;
                  }

                  // A band is closed only after the first point, which is why lastXPos starts at
                  // -1.
                  if (c != lastColor && lastXPos > 0) {
                     colorList.add(new PaintWidth(lastColor, lastXPos + zoomFactor / 2d));
                  }
                  lastColor = c;
               }
               mark = lastValue;
               lastXPos = lastValueX;
               ii += stride;
            }
            // The final band runs to the last x. Every segment of the renderer shares one paint,
            // and the tag shows the last value at its point. A shade path on the last segment is
            // closed down to shadeY with an alpha 70 version of the same paint.
            if (renderer != null) {
               colorList.add(new PaintWidth(lastColor, lastValueX));
               Paint colorScale;
               if (colorPolicy == ColorPolicy.GRADIENT) {
                  colorScale = createGradient(si, -1);
               } else if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) {
                  colorScale = createBarGradient(si, -1);
               } else {
                  colorScale = createShadePaint(colorList, lastValueX, si);
               }
               for (PathGraphic pg : renderer.renderers) {
                  pg.path.setPaint(colorScale);
               }
               renderer.tagValue = lastValue;
               renderer.tagX = lastValueX;
               renderer.tagY = lastValueY;
               seriesRenderers.add(renderer);
               if (renderer2 != null && renderer2.shadePath != null) {
                  Paint colorScale2;
                  if (colorPolicy == ColorPolicy.GRADIENT) {
                     colorScale2 = createGradient(si, 70);
                  } else if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) {
                     colorScale2 = createBarGradient(si, 70);
                  } else {
                     colorScale2 = createShadePaintAlpha(colorList, lastValueX, si, 70);
                  }
                  renderer2.shadePath.setPaint(colorScale2);
                  renderer2.shadePath.addPoint(lastValueX, shadeY);
                  renderer2.shadePath.closePath();
               }
            }
            tracks.put(key, cp);
         }
      }

      // Now layout all bars
      BarTheme barTheme = getChartPanel().getChartWindow().getBarTheme();
      Map bars = plot.getBars();
      // The baseline for these bars is y at value 0. When that lies below the panel, it is held
      // one pixel past the bottom so bars still reach the edge.
      double noVolY = valueToY(0);
      if (noVolY > r.getMaxY()) noVolY = r.getMaxY() + 1;
      itr2 = bars.keySet().iterator();
      while (itr2.hasNext()) {
         Object key = itr2.next();
         DataSeriesImpl s = getSeriesFor(key);
         BarInfo info = settings.getBars((String) bars.get(key));
         if (s == null) continue;
         if (info != null && !info.isEnabled()) continue;
         final int startIdx = calcStart(s, base);
         int endIdx = calcEnd(s, base);
         double width = zoomFactor - 1;
         // adjust for any series that are different time periods
         if (s != base) width *= s.getBarSize().getIntervalMillis() / (double) base.getBarSize().getIntervalMillis();
         if (width <= 0) width = 1;
         if (info != null && info.getFixedWidth() != null) width = info.getFixedWidth();
         boolean tempComplete = layout || base != s || panelSize != s.getBarSize();

         List barList = new ArrayList();
         // Counts the values from one index left of the start through endIdx inclusive; startIdx
         // 10 and endIdx 20 give 12.
         int endIdx2 = endIdx - (startIdx - 1) + 1;
         if (endIdx2 <= 0) continue;
         ensureBuffer(endIdx2);
         s.getDoubles(valueBuffer, startIdx - 1, endIdx, key);
         Object[] barColors = s.getBarColors(startIdx - 1, endIdx, key);
         int ii = -1;
         // The loop starts one index left of the view, and indices below 0 are skipped. The
         // buffer is filled from index 0 at the lowest, so a skipped index does not advance ii.
         for (int i = startIdx - 1; i <= endIdx; i++) {
            if (i < 0) continue;
            double xPos = tempComplete ? timeAxis.timeToX(s.getStartTime(i)) : ((i - startIdx) * zoomFactor + offset);
            final double dval = valueBuffer[++ii];
            if (Double.isNaN(dval)) {
               barList.add(null);
               continue;
            }
            double yPos = valueToY(dval);
            // The colour comes from the series' bar colour, then the bar settings, then the
            // theme's study bar colour.
            Color c1 = (Color) barColors[ii];
            if (c1 == null && info != null) c1 = info.getColor();
            if (c1 == null) c1 = barTheme.getStudyBar();
            barList.add(new ShadedArea(info, toRect(xPos - (width / 2), Math.min(yPos, noVolY), width, Math.abs(noVolY - yPos)), c1));
         }
         pathShapes.put(key, barList);
      }

      // Now layout shading
      List shadeFillShapes = new ArrayList();
      Iterator itr3 = settings.getShades().iterator();
      while (itr3.hasNext()) {
         String name = (String) itr3.next();
         ShadeInfo shadeInfo = (ShadeInfo) settings.get(name);
         if (shadeInfo == null || !shadeInfo.isEnabled()) continue;
         List shapes = null;
         Color shadeColor = shadeInfo.getColor();
         String[][] ls = shadeInfo.getLinePairs();
         if (!Util.isEmpty(ls)) {
            for (String[] ss : ls) {
               if (ss.length < 2) continue;
               String key1 = ss[0];
               String key2 = ss[1];
               // The first name is matched from the start of the paths map and the second from the
               // end. A name shared by several keys therefore resolves to the first key for one
               // side and the last for the other.
               Object _key1 = findPathKey(ss[0]);
               Object _key2 = findPathKeyReverse(ss[1]);
               if (_key1 != null) {
                  CalcPath p1 = (CalcPath) tracks.get(_key1);
                  if (p1 == null) continue;
                  if (_key2 != null) {
                     CalcPath p2 = (CalcPath) tracks.get(_key2);
                     if (p2 == null) continue;
                     shapes = createShadeRegions(p1, p2, ShadeType.BOTH, shadeColor, shadeColor);
                  } else if (settings.get(key2) instanceof GuideInfo) { // check if key 2 is a guide
                     GuideInfo gi = (GuideInfo) settings.get(key2);
                     if (gi.isEnabled())
                        shapes = createShadeShapes(p1, valueToY(clampToRange(gi.getValue())), r, ShadeType.BOTH, shadeColor, shadeColor);
                  } else {
                     Util.log.warning("StudyWrapper::layout() k2 is not a path or a guide! (shade: " + name + ")");
                  }
               } else if (settings.get(key1) instanceof GuideInfo) {
                  GuideInfo gi = (GuideInfo) settings.get(key1);
                  if (!gi.isEnabled()) continue;
                  if (_key2 != null) {
                     shapes = createShadeShapes((CalcPath) tracks.get(_key2), valueToY(clampToRange(gi.getValue())), r, ShadeType.BOTH, shadeColor, shadeColor);
                  }
               } else {
                  Util.log.warning("StudyWrapper::layout() k1 is not a path or a guide! (shade: " + name + ") " + key1);
               }
               if (shapes != null && !shapes.isEmpty()) shadeFillShapes.add(shapes);
            }
         } else if (shadeInfo.getLineKey1() != null || shadeInfo.getLineKey2() != null) {
            // only shade from paths the study plots, or from guides
            boolean skip = true;
            for (Object obj : plot.getPaths().values()) {
               if (shadeInfo.getLineKey1() != null && ((String) obj).contains(shadeInfo.getLineKey1())) {
                  skip = false;
                  break;
               }
            }
            if (skip) {
               if (shadeInfo.getLineKey1() == null || !plot.getGuides().contains(shadeInfo.getLineKey1())) continue; // if it's not a guide, then quit because its not a path/series
            }
            final ShadeType shadeType = shadeInfo.getShadeType();
            ShadeType shadeType2 = shadeType;
            // On an inverted axis, ABOVE and BELOW swap so the fill stays on the intended side of
            // the line visually.
            if (style.isInverted()) {
               // swap it
               if (shadeType == ShadeType.ABOVE) shadeType2 = ShadeType.BELOW;
               else if (shadeType == ShadeType.BELOW) shadeType2 = ShadeType.ABOVE;
            }
            if (settings.get(shadeInfo.getLineKey1()) instanceof PathInfo) {
               CalcPath p1 = (CalcPath) tracks.get(findPathKey(shadeInfo.getLineKey1()));
               if (p1 != null) {
                  // check if key 2 is blank
                  if (Util.isEmpty(shadeInfo.getLineKey2())) {
                     shapes = createShadeShapes(p1, valueToY(clampToRange(shadeInfo.getValue())), r, shadeType2, shadeColor, shadeColor);
                  } else if (settings.get(shadeInfo.getLineKey2()) instanceof PathInfo) {
                     CalcPath p2 = (CalcPath) tracks.get(findPathKeyReverse(shadeInfo.getLineKey2()));
                     if (p2 != null) shapes = createShadeRegions(p1, p2, shadeType2, shadeColor, shadeColor);
                     else
                        Util.log.warning("BaseStudy::_layoutPathsAndShaded() points not found for ${info.key2} check to make sure its mapped correctly");
                  } else if (settings.get(shadeInfo.getLineKey2()) instanceof GuideInfo) {
                     GuideInfo gi = (GuideInfo) settings.get(shadeInfo.getLineKey2());
                     if (gi.isEnabled())
                        shapes = createShadeShapes(p1, valueToY(clampToRange(gi.getValue())), r, shadeType2, shadeColor, shadeColor);
                  } else {
                     Util.log.warning("StudyWrapper::layout() key2 is not a path or a guide! (shade: " + name + ")");
                  }
               }
            } else if (settings.get(shadeInfo.getLineKey1()) instanceof GuideInfo) {
               GuideInfo gi = (GuideInfo) settings.get(shadeInfo.getLineKey1());
               if ((PathInfo) settings.get(shadeInfo.getLineKey2()) != null && gi.isEnabled()) {
                  CalcPath p2 = (CalcPath) tracks.get(findPathKeyReverse(shadeInfo.getLineKey2()));
                  if (p2 != null)
                     shapes = createShadeShapes(p2, valueToY(clampToRange(gi.getValue())), r, shadeType2, shadeColor, shadeColor);
               }
            } else {
               Util.log.warning("StudyWrapper::layout() key1 is not a path or a guide! (shade: $name) ${info.key1}");
            }
            if (shapes != null && !shapes.isEmpty()) shadeFillShapes.add(shapes);
         }
      }

      // CalcPaths are returned to the pool only after every shade has been built from them.
      for (CalcPath cp : (Collection<CalcPath>) tracks.values())
         releaseCalc(cp);
      tracks.clear();

      // Called before the fields are replaced, so it returns the previous renderers' paths, not
      // the new ones.
      clearPathCache(); // return the paths of the previous renderers to the pool

      this.shapes = Collections.unmodifiableList(seriesRenderers);
      this.pathShapes = new ArrayList<>(pathShapes.values());

      this.fillShapes = shadeFillShapes;
   }

   /**
    * Keeps a guide's value inside the graph's range so shading toward it stays within the axis.
    */
   private double clampToRange(double value) {
      if (value < getGraph().getMinValue()) return getGraph().getMinValue();
      if (value > getGraph().getMaxValue()) return getGraph().getMaxValue();
      return value;
   }

   // Returns how many values to merge into one drawn point so that dense series keep about two points per pixel
   int calcStep(int startIdx, int endIdx, DataSeries s, boolean layout) {
      // The step is the ceiling of the index count over twice the pixel span. 3000 values over 500
      // pixels give ceil(3000 / 1000) = 3. A zero span or a layout flag of false gives 1.
      if (!layout) return 1;
      int diff = endIdx - startIdx;
      final ChartGraph panel = getChartPanel();
      double xPos1 = panel.getTimeAxis().timeToX(s.getStartTime(startIdx));
      // if diff is greater than twice the pixel width then we can step over values
      long diff2 = Math.round(Math.abs(panel.getTimeAxis().timeToX(s.getStartTime(endIdx)) - xPos1) * 2.0);
      if (diff > diff2 && diff2 > 0) {
         return (int) Math.ceil((double) diff / diff2);
      }
      return 1;
   }

   Paint createShadePaint(List<PaintWidth> colors, double endX, SeriesInfo si) {
      return createShadePaintAlpha(colors, endX, si, -1); // no alpha
   }

   /**
    * With no colours, it returns the path colour or the theme's line colour. With one colour, it
    * returns that colour. Otherwise each colour gets two stops, from the previous boundary to its
    * own x / endX capped at 1, giving hard bands. With endX 400, red to 100 and blue to 400: 0
    * red, 0.25 red, 0.2500001 blue, 1 blue.
    */
   Paint createShadePaintAlpha(List<PaintWidth> colors, double endX, SeriesInfo si, int alpha) {
      ChartTheme theme = getChartPanel().getChartWindow().getChartTheme();
      if (Util.isEmpty(colors))
         return createAlpha(si.getColor() == null ? theme.LINE : si.getColor(), alpha);
      if (colors.size() == 1) return createAlpha((Color) colors.get(0).paint, alpha);
      Color[] cs = new Color[colors.size() * 2];
      float[] fs = new float[colors.size() * 2];
      float lastPos = 0;
      int index = 0;
      for (PaintWidth pw : colors) {
         Color color = createAlpha((Color) pw.paint, alpha);
         cs[index] = color;
         // The tiny offset keeps each band's first stop above the previous band's last one, since
         // the gradient needs strictly increasing fractions.
         if (lastPos != 0) lastPos += 0.0000001f; // small offset so we don't have 0 twice
         fs[index++] = lastPos;
         lastPos = (float) (pw.width / endX);
         if (lastPos > 1f) lastPos = 1;
         cs[index] = color;
         fs[index++] = lastPos;
      }
      return new LinearGradientPaint(toCoordinate(0, 0), toCoordinate(endX, 0), fs, cs);
   }

   /**
    * Runs only when the plot has price bars. Line types become SeriesRenderers and the others
    * become PriceBarSeriesRenderers. At the end it replaces the shapes list that layoutStudy set,
    * after returning that list's paths to the pool.
    */
   private void layoutPriceBars() {
      Map priceBars = getPlot2().getPriceBars();
      if (Util.isEmpty(priceBars)) return;
      ChartGraph panel = getChartPanel();
      Settings settings = drawContext.getSettings();
      boolean timeMode = panel.getChartWindow().getSettings().usesTimeAxis();
      Defaults colors = panel.getChartWindow().getDefaults();
      final double zoomFactor = panel.getChartWindow().getZoomFactor();
      final TimeAxis timeAxis = panel.getTimeAxis();
      final double offset = timeAxis.getOffset();
      BarSize panelSize = panel.getChartWindow().getBarSize();
      DataSeriesImpl base = getPrimarySeries();
      Defaults defaults = panel.getChartWindow().getDefaults();
      List priceBarList = new ArrayList();
      List pathList = new ArrayList();

      Iterator itr = priceBars.keySet().iterator();
      while (itr.hasNext()) {
         Object key = itr.next();
         DataSeriesImpl s = getSeriesFor(key);
         PriceBarInfo info = (PriceBarInfo) settings.get((String) priceBars.get(key));
         // A price bar with no settings entry defaults to an enabled gradient line on the close.
         if (info == null) info = new PriceBarInfo(PriceBarType.LINE_GRADIENT, BarInput.CLOSE, true);
         if (!info.isEnabled() || s == null) continue;
         final int startIdx = calcStart(s, base);
         int endIdx = calcEnd(s, base);
         boolean useBars = timeMode || base != s || timeAxis.getStartIndex() < 0 || s.getBarSize() != panelSize;
         boolean layout = true; // always layout

         // The width is the full zoom factor, scaled by the bar-size ratio for another series. A
         // positive fixed width overrides it, and the minimum is 1.
         double width = zoomFactor;
         if (s != base && base.getBarSize().getSizeMillis() > 0) {
            width = width * s.getBarSize().getSizeMillis() / base.getBarSize().getSizeMillis();
         }
         if (info.getFixedWidthDouble() > 0) width = info.getFixedWidthDouble();
         if (width <= 0) width = 1;

         boolean ofs = false;
         if (layout && s.getBarSize().compareTo(panelSize) > 0) ofs = true;
         PriceBarType t = info.getType();
         double yPos = 0;
         double xPos = 0;
         double prevY = Double.NaN;
         double prevX = Double.NaN;

         // Iterate through any values we have and plot each one...
         if (t.isLine()) {
            Color c1 = info.getColor(defaults);
            Color c2 = info.getColor2(defaults);
            ColorPolicy colorPolicy = info.getColorPolicy();
            boolean positiveNegative = colorPolicy == ColorPolicy.POSITIVE_NEGATIVE;
            // POSITIVE_NEGATIVE shades to the zero line; other policies shade to the bottom pixel.
            double zeroY = valueToY(0); // 0 line
            double shadeY = getBottomPixel();
            if (positiveNegative) shadeY = zeroY;

            SeriesRenderer renderer = new SeriesRenderer(info);
            pathList.add(renderer);
            int start = startIdx - 1;
            boolean hasFuture = s.getFutureBars() > 0;
            boolean isSquare = t.isSquare();
            double mark = Double.NaN;
            double lastValue = 0;
            Object[] values = s.getValues(start, endIdx, key);
            int ii = 0;
            PathGraphic renderer2 = null;
            Color lastColor = c1;
            // Check if we have a custom mark color for the value
            boolean isMarked = s.isPathMarked(key);
            if (isMarked) {
               for (int i = start; i >= 0; i--) {
                  Color c = s.getPathColor(i, key);
                  if (c != null) {
                     c1 = c;
                     break;
                  }
               }
            }
            List<PaintWidth> colorList = new ArrayList<>();
            int stride = calcStep(start, endIdx, s, layout);
            for (int i = start; i <= endIdx; i += stride) {
               if (i < 0) continue;
               if (values.length <= ii) break;
               PriceData p = (PriceData) values[ii];
               if (p == null) { ii += stride; continue; }
               double val = p.getValue(info.getBarInput());
               if (Double.isNaN(val) && !info.isContinuous()) renderer2 = null;
               if (!info.isContinuous() && s.isPathBreak(i, key)) renderer2 = null;
               lastValue = val;
               if (layout) {
                  long endTime;
                  if (ofs) {
                     endTime = s.getEndTime(i);
                     if (endTime > base.getStartTime() && !hasFuture) endTime = base.getStartTime();
                  } else {
                     endTime = s.getStartTime(i);
                  }
                  xPos = timeAxis.timeToX(endTime);
               } else {
                  xPos = (i - startIdx) * zoomFactor + offset;
               }
               yPos = valueToY(val);
               // Square lines add a horizontal step before each new value: from previous y 100 to
               // (50, 80) they add (50, 100) and then (50, 80).
               if (renderer2 == null) renderer.addRenderer(renderer2 = new PathGraphic(this, info, xPos, yPos, shadeY));
               else {
                  if (isSquare) renderer2.addPoint(xPos, prevY);
                  renderer2.addPoint(xPos, yPos);
               }
               Color c = lastColor;
               if (colorPolicy == ColorPolicy.HIGHER_LOWER && !Double.isNaN(mark)) {
                  if (val > mark) c = c1;
                  else if (val < mark) c = c2;
               } else if (colorPolicy == ColorPolicy.PRICE_BAR) {
                  double open = s.getOpen(i);
                  double close = s.getClose(i);
                  c = colors.getBarNeutralColor();
                  if (open > close) c = colors.getBarDownColor();
                  else if (open < close) c = colors.getBarUpColor();
               } else if (isMarked) {
                  Color barColor = s.getBarColor(i, key);
                  if (barColor != null) c = barColor;
               }
               if (c != lastColor && prevX > 0) {
                  colorList.add(new PaintWidth(lastColor, prevX + zoomFactor / 2d));
               }
               lastColor = c;
               mark = val;
               prevY = yPos;
               prevX = xPos;
               ii += stride;
            }
            colorList.add(new PaintWidth(lastColor, xPos));

            Paint colorScale;
            if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) {
               colorScale = createBarGradient(info, -1);
            } else if (colorPolicy == ColorPolicy.GRADIENT) {
               colorScale = createGradient(info, -1);
            } else if (t.isGradient()) {
               try {
                  double startY2 = getTopPixel();
                  double endY2 = getBottomPixel();
                  if (startY2 == endY2) endY2 = startY2 - 1;
                  colorScale = new LinearGradientPaint(toCoordinate(0, startY2), toCoordinate(0, endY2), new float[]{0, 1}, new Color[]{UIUtil.withAlpha(c1, 200), UIUtil.withAlpha(c1, 40)});
               } catch (Exception e) {
                  e.printStackTrace();
                  colorScale = createShadePaint(colorList, xPos, info);
               }
            } else {
               colorScale = createShadePaint(colorList, xPos, info);
            }
            for (PathGraphic pg : renderer.renderers) {
               pg.path.setPaint(colorScale);
            }
            renderer.tagValue = lastValue;
            renderer.tagX = xPos;
            renderer.tagY = yPos;

            if (renderer2 != null && renderer2.shadePath != null) {
               Paint colorScale2;
               if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) {
                  colorScale2 = createBarGradient(info, 70);
               } else if (colorPolicy == ColorPolicy.GRADIENT) {
                  colorScale2 = createGradient(info, 70);
               } else if (t.isGradient()) {
                  colorScale2 = new LinearGradientPaint(toCoordinate(0, getTopPixel()), toCoordinate(0, getBottomPixel()), new float[]{0, 1},
                        new Color[]{UIUtil.withAlpha(c1, 200), UIUtil.withAlpha(c1, 40)});
               } else {
                  colorScale2 = createShadePaintAlpha(colorList, xPos, info, 70);
               }
               renderer2.shadePath.setPaint(colorScale2);
               renderer2.shadePath.addPoint(xPos, shadeY);
               renderer2.shadePath.closePath();
            }

            continue;
         }
         // Bar and candle types build one PriceBarGraphic per value, with pixel open, high, low,
         // close and input value. The colour comes from the data, then the series' bar colours,
         // then pickBarColor against the previous price. The tag ends on the last close.
         List priceBarList2 = new ArrayList();
         PriceData lastPrice = null;
         Object[] values = s.getValues(startIdx - 1, endIdx, key);
         Object[] colors2 = null;
         int ii = 0;
         PriceBarSeriesRenderer renderer = new PriceBarSeriesRenderer(this, info, priceBarList2);
         int stride = calcStep(startIdx - 1, endIdx, s, layout);
         for (int i = startIdx - 1; i <= endIdx; i += stride) {
            if (i < 0) continue;
            if (values.length <= ii) break;
            double barX = layout ? timeAxis.timeToX(s.getStartTime(i)) : (i - startIdx) * zoomFactor + offset;
            PriceData p = (PriceData) values[ii];
            if (p == null) { ii += stride; continue; }
            // The first drawn bar is compared with the value just before it, when there is one.
            if (lastPrice == null && ii > 0) {
               lastPrice = (PriceData) values[ii - 1];
            }
            Color c1 = p.getColor();
            if (c1 == null) {
               if (colors2 == null) {
                  colors2 = s.getBarColors(startIdx - 1, endIdx, key);
               }
               if (colors2.length > 0) c1 = (Color) colors2[ii];
               if (c1 == null) {
                  c1 = pickBarColor(p, lastPrice, s.getTicker().getInstrument().getTradingHours(), panel.getChartWindow().getSettings().getBarScheme(), s.getBarSize(), s.getStartTime(i), panel.getChartWindow().isNormalData());
               }
            }
            priceBarList2.add(new PriceBarGraphic(info, p, barX, valueToY(p.getOpen()), valueToY(p.getHigh()), valueToY(p.getLow()), valueToY(p.getClose()),
                  valueToY(p.getValue(info.getBarInput())), width, c1));
            renderer.tagValue = p.getClose();
            renderer.tagX = barX;
            renderer.tagY = valueToY(p.getClose());
            lastPrice = p;
            ii += stride;
         }
         priceBarList.add(renderer);
      }

      clearPathCache(); // return the paths of the previous renderers to the pool
      this.shapes = Collections.unmodifiableList(pathList);
      this.priceBarShapes = priceBarList;
   }

   /**
    * Schemes other than INSIDE_OUTSIDE apply only to bars of one day (86,400,000 ms) or less. Any
    * case that returns no colour falls through to the open and close rule at the end.
    */
   Color pickBarColor(PriceData current, PriceData partner, TradingHours th, BarScheme colorScheme, BarSize barSize, long time, boolean isRth) {
      BarTheme theme = getChartPanel().getChartWindow().getBarTheme();
      if (colorScheme == BarScheme.INSIDE_OUTSIDE) {
         if (partner != null) {
            // Inside means a higher low and a lower high than the previous bar; outside means a
            // lower low and a higher high. A bar equal at either end matches neither and uses open
            // versus close.
            if (current.getLow() > partner.getLow() && current.getHigh() < partner.getHigh()) return theme.getBarInside();
            else if (current.getLow() < partner.getLow() && current.getHigh() > partner.getHigh()) return theme.getBarOutside();
         }
      } else if (colorScheme == BarScheme.DAY_OF_WEEK && barSize.getSizeMillis() <= 24 * 60 * 60 * 1000) {
         final DailyHours dh = th.getHours(time, isRth);
         if (dh != null) {
            if (dh.getDayOfWeek() == Enums.DayOfWeek.MON || dh.getDayOfWeek() == Enums.DayOfWeek.SAT) return theme.getBarDown();
            else if (dh.getDayOfWeek() == Enums.DayOfWeek.TUES) return theme.getBarUp();
            else if (dh.getDayOfWeek() == Enums.DayOfWeek.WED || dh.getDayOfWeek() == Enums.DayOfWeek.SUN) return theme.getBarNeutral();
            else if (dh.getDayOfWeek() == Enums.DayOfWeek.THUR) return theme.getBarInside();
            else if (dh.getDayOfWeek() == Enums.DayOfWeek.FRI) return theme.getBarOutside();
         }
      } else if (colorScheme == BarScheme.ALTERNATE_DAY && barSize.getSizeMillis() <= 24 * 60 * 60 * 1000) {
         final DailyHours dh = th.getHours(time, isRth);
         // Even ordinals of the day enum get the down colour and odd ones the up colour.
         if (dh != null) return dh.getDayOfWeek().ordinal() % 2 == 0 ? theme.getBarDown() : theme.getBarUp();
      } else if (colorScheme == BarScheme.ALTERNATE_HOUR && barSize.getSizeMillis() <= 24 * 60 * 60 * 1000) {
         // The hour is taken in the instrument's time zone, so even hours get the down colour and
         // odd hours the up colour.
         int hour = Util.getHourOfDay(time, th.getTimeZone());
         return hour % 2 == 0 ? theme.getBarDown() : theme.getBarUp();
      } else if (colorScheme == BarScheme.ETH_RTH && barSize.getSizeMillis() <= 24 * 60 * 60 * 1000) {
         boolean isRth2 = th.isInsideTradingDay(time, isRth, false);
         return isRth2 ? theme.getBarDown() : theme.getBarUp();
      }

      // The default: open above close is down, equal is neutral, and otherwise up.
      if (current.getOpen() > current.getClose()) return theme.getBarDown();
      if (current.getOpen() == current.getClose()) return theme.getBarNeutral();
      return theme.getBarUp();
   }

   /**
    * Matches a setting name against the map values in key order, then a key identical to the name,
    * then an enum key whose name matches ignoring case. It returns null when nothing matches.
    */
   Object findPathKey(String name) {
      Map map = getPlot2().getPaths();
      Iterator itr = map.keySet().iterator();
      while (itr.hasNext()) {
         Object obj = itr.next();
         if (Util.compare((String) map.get(obj), name)) return obj;
      }
      itr = map.keySet().iterator();
      while (itr.hasNext()) {
         Object obj = itr.next();
         if (obj == name) return obj;
         if (obj instanceof Enum) {
            if (Util.compareIgnoreCase(((Enum) obj).name(), name)) return obj;
         }
      }
      return null;
   }

   /**
    * Same as findPathKey, except the value search runs over the keys in reverse order, so the last
    * key with that setting name wins.
    */
   Object findPathKeyReverse(String name) {
      Plot plot = getPlot2();
      Map map = plot.getPaths();
      Iterator itr = new ArrayList<>(map.keySet()).reversed().iterator();
      while (itr.hasNext()) {
         Object obj = itr.next();
         if (Util.compare((String) map.get(obj), name)) return obj;
      }
      itr = map.keySet().iterator();
      while (itr.hasNext()) {
         Object obj = itr.next();
         if (obj == name) return obj;
         if (obj instanceof Enum) {
            if (Util.compareIgnoreCase(((Enum) obj).name(), name)) return obj;
         }
      }
      return null;
   }

   /**
    * The primary series starts at its own start index. Another series starts at the index whose
    * time matches the primary's start bar, or the bar before it when the other series has finer
    * bars. With a 1-minute series on a 5-minute base starting at 100, base bar 99's time is looked
    * up. A miss gives 0.
    */
   int calcStart(DataSeries currentS, DataSeries baseS) {
      if (currentS == baseS) return baseS.getStartIndex();
      int endIdx = baseS.getStartIndex();
      // a smaller bar size starts one base bar earlier
      boolean checkIndex = currentS.getBarSize().compareTo(baseS.getBarSize()) < 0;
      if (checkIndex) endIdx--;
      int idx = currentS.findIndex(baseS.getStartTime(endIdx));
      if (idx < 0) return 0;
      return idx;
   }

   /**
    * The primary series ends at its end index plus future bars, plus one more when data exists.
    * For another series, the future bars are scaled by the bar-size ratio and added to the base
    * end index, plus one. The series index at that base bar's end time is returned; a 15-minute
    * series with 2 future bars on a 5-minute base adds 6.
    */
   int calcEnd(DataSeriesImpl currentS, DataSeriesImpl baseS) {
      if (currentS == baseS) {
         int ret = baseS.getEndIndex() + baseS.getFutureBars();
         if (ret < baseS.size() - 1) ret++;
         return ret;
      }
      long baseTimeFrameInMS = baseS.getBarSize().getSizeMillis();
      double xIdx = 1;
      if (baseTimeFrameInMS > 0 && currentS.getBarSize().getSizeMillis() > 0) {
         xIdx = currentS.getBarSize().getSizeMillis() / (double) baseS.getBarSize().getSizeMillis();
         if (Double.isNaN(xIdx)) {
            xIdx = 1.0;
         }
      }
      int idx = baseS.getEndIndex();
      idx += (int) Math.ceil(xIdx * currentS.getFutureBars()); // round up so we get one idx beyond
      if (idx < baseS.size() - 1) idx++;
      int ret = currentS.findIndex(baseS.getEndTime(idx));
      // make sure we are at least the size:
      if (ret < 0) {
         ret = currentS.size() - 1;
         ret += currentS.getFutureBars();
         if (ret < currentS.size() - 1) ret++;
      }
      return ret;
   }

   /**
    * Takes the size of the first input study found on the panel, resolved the same way. Otherwise
    * it uses the style's bar size, or the chart's when the style has none.
    */
   public BarSize getEffectiveBarSize() {
      for (ValueSource ts : (List<ValueSource>) getInputStudies()) {
         StudyWrapper2 s = ts.getSourceItem(getChartPanel());
         if (s != null) return s.getEffectiveBarSize();
      }
      BarSize size = getStyle().getBarSize2();
      return size == null ? getChartPanel().getChartWindow().getBarSize() : size;
   }

   /**
    * With dependencies, the result is their bar sizes merged in order without repeats, and the
    * study's own sizes are not added. Otherwise it is the style's sizes plus the current size,
    * taken from the style or the chart. The result is cached until a bar-size change.
    */
   public List<BarSize> getBarSizes() {
      if (barSizes != null) return barSizes;
      if (!getDependencies().isEmpty()) {
         ArrayList ls = new ArrayList();
         Iterator itr = getDependencies().iterator();
         while (itr.hasNext()) {
            StudyWrapper2 base = (StudyWrapper2) itr.next();
            List list = base.getBarSizes();
            Iterator itr2 = list.iterator();
            while (itr2.hasNext()) {
               BarSize size = (BarSize) itr2.next();
               if (!ls.contains(size)) ls.add(size);
            }
         }
         return barSizes = ls;
      }
      ArrayList bars = new ArrayList(getStyle().getBarSizes2());
      BarSize current = getStyle().getBarSize2();
      if (current == null) current = getChartPanel().getChartWindow().getBarSize();
      if (!bars.contains(current)) bars.add(current);
      return barSizes = bars;
   }

   /**
    * Collects the dependencies' keys, then the style's instruments, then the style's single
    * instrument or the chart's active one, without repeats. The list is cached. This wrapper
    * becomes a listener of each instrument as its key is added, and destroy removes those
    * listeners.
    */
   public List<String> getInstrumentKeys() {
      if (instrumentKeys != null) return instrumentKeys;
      ArrayList ls = new ArrayList();
      // check if we have any dependencies
      Iterator iter = getDependencies().iterator();
      while (iter.hasNext()) {
         StudyWrapper2 base = (StudyWrapper2) iter.next();
         Iterator itr2 = base.getInstrumentKeys().iterator();
         while (itr2.hasNext()) {
            String s = (String) itr2.next();
            if (!ls.contains(s)) {
               ls.add(s);
               MWInstrument i = MWInstrument.byKey(s);
               if (i != null) i.addListener(this);
            }
         }
      }
      // add ourselves into the mix
      Iterator itr = getStyle().getInstruments2().iterator();
      while (itr.hasNext()) {
         Instrument t = (Instrument) itr.next();
         MWInstrument instr = ((Ticker) t).getInstrument();
         if (instr == null) continue;
         if (ls.contains(instr.getKey())) continue;
         ls.add(instr.getKey());
         instr.addListener(this);
      }
      MWInstrument instr = getStyle().getInstrument11();
      if (instr == null) instr = getChartPanel().getChartWindow().getActiveInstrument();
      if (instr != null && !ls.contains(instr.getKey())) {
         ls.add(instr.getKey());
         instr.addListener(this);
      }
      return instrumentKeys = ls;
   }

   // Collects the studies that take this study as an input, directly or through other studies
   public List<StudyWrapper2> getDependents() {
      ChartGraph panel = getChartPanel();
      ArrayList list = new ArrayList();
      for (ValueSource lastSelection : panel.getDataEntries()) {
         if (!Util.compare(lastSelection.getStudyId(), ((StudyModel) figure).getId())) continue;
         for (StudyWrapper2 n : (List<StudyWrapper2>) panel.getStudies()) {
            if (n == this) continue;
            if (list.contains(n)) continue;
            Iterator itr2 = n.getStyle().getSettings2().getInputs().iterator();
            while (itr2.hasNext()) {
               String key = (String) itr2.next();
               if (!Util.compare(n.getStyle().getSettings2().getInput(key), lastSelection) || list.contains(n)) continue;
               list.add(n);
               // check for any children of the children
               List ls = n.getDependents();
               Iterator itr3 = ls.iterator();
               while (itr3.hasNext()) {
                  StudyWrapper2 base = (StudyWrapper2) itr3.next();
                  if (!list.contains(base)) list.add(base);
               }
               break;
            }
         }
      }
      return list;
   }

   /**
    * Cached after the first call; nothing in this class resets it. Inputs that point at this study
    * itself are left out.
    */
   public List getInputStudies() {
      if (inputStudies != null) return inputStudies;
      ArrayList list = new ArrayList();
      Settings settings = getStyle().getSettings2();
      Iterator itr = settings.getInputs().iterator();
      while (itr.hasNext()) {
         String key = (String) itr.next();
         Object ob = settings.getInput(key);
         if (!(ob instanceof ValueSource)) continue;
         ValueSource input = (ValueSource) ob;
         if (Util.compare(input.getStudyId(), ((StudyModel) figure).getId())) continue; // skip self
         list.add(input);
      }
      return inputStudies = list;
   }

   // Collects the studies this study takes as inputs, directly or through other studies
   public List getDependencies() {
      ArrayList list = new ArrayList();
      Settings settings = getStyle().getSettings2();
      Iterator itr = settings.getInputs().iterator();
      while (itr.hasNext()) {
         String key = (String) itr.next();
         Object ob = settings.getInput(key);
         if (!(ob instanceof ValueSource)) continue;
         ValueSource input = (ValueSource) ob;
         if (input.getStudyId() == null) continue;
         if (Util.compare(input.getStudyId(), ((StudyModel) figure).getId())) continue; // skip self
         StudyWrapper2 b2 = input.getSourceItem(getChartPanel());
         if (b2 == null) {
            Util.log.warning("BaseStudy::dependencies study not found! ");
         } else if (!list.contains(b2)) {
            list.add(b2);
            Iterator itr2 = b2.getDependencies().iterator();
            while (itr2.hasNext()) {
               StudyWrapper2 base = (StudyWrapper2) itr2.next();
               if (!list.contains(base)) list.add(base);
            }
         }
      }
      return list;
   }

   /** Reports an error thrown by the study's code (see logError). */
   protected void handleError(Throwable t) {
      logError(t);
   }

   /**
    * The full trace is printed first. The first two lines of the trace, joined by a space, go to
    * the study's error, and the first six lines are printed to standard error.
    */
   protected void logError(Throwable t) {
      t.printStackTrace();
      String str = Util.stackTrace(t);
      try {
         BufferedReader r = new BufferedReader(new StringReader(str));
         String line = r.readLine(), line2 = r.readLine(), line3 = r.readLine();
         String line4 = r.readLine(), line5 = r.readLine(), line6 = r.readLine();
         String errorMessage = line + " " + Util.toString(line2);
         Study s = getStudy();
         if (s != null) s.error(errorMessage);
         if (line != null) System.err.println(line);
         if (line2 != null) System.err.println(line2);
         if (line3 != null) System.err.println(line3);
         if (line4 != null) System.err.println(line4);
         if (line5 != null) System.err.println(line5);
         if (line6 != null) System.err.println(line6);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds the quick-settings popup on a clone of the settings, which SettingsListener ties to
    * the model and style. Controls are created for each quick setting, grouped into grid rows and
    * linked by dependency listeners. The popup is shown at the click point. It closes on a press
    * anywhere on the chart pane, on removal of the study, or on Escape, Enter or Space.
    */
   public void openQuickSettings(Point2D p) {
      ChartGraph panel = getChartPanel();
      if (panel == null) return;
      if (!hasQuickSettings()) return;
      if (isStrategyActive()) {
         getChartPanel().getTable().showWarning("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
         return;
      }

      final Settings settings = getStyle().getSettings2().clone();
      final Map inputComponentMap = new HashMap();
      final SettingsListener listener = new SettingsListener(this, panel.getModel(), getStyle(), settings);

      final Study study = getStudy();
      final SettingsDescriptor sd = study.getSettingsDescriptor();

      final PanelAdapter adapter = new PanelAdapter(this);

      final List data = panel.getDataSnapshot();
      MWInstrument instrument = panel.getChartWindow().getActiveInstrument();

      Iterator itr = sd.getQuickSettings().iterator();
      while (itr.hasNext()) {
         SettingDescriptor setting = (SettingDescriptor) itr.next();
         if (setting instanceof InputDescriptor) {
            ChartUtil.applyInput((InputDescriptor) setting, settings, ((StudyModel) figure).getId(), study, instrument, data);
         } else if (setting instanceof InputDesc) {
            ChartUtil.applyInput((InputDesc) setting, settings, ((StudyModel) figure).getId(), study, instrument, data);
         } else if (setting instanceof QuantityDescriptor) {
            MWInstrument activeInstrument = panel.getChartWindow().getActiveInstrument();
            QuantityDescriptor qd = (QuantityDescriptor) setting;
            // The quantity increment, rounded to 8 places and at least 0.000001, sets the step and
            // minimum. The maximum is the greater of 99,999,999 increments and the default; an
            // increment of 0.01 gives a maximum of 999,999.99.
            double inc = Util.roundDouble(activeInstrument.getQuantityInc(), 8);
            if (inc < 0.000001) inc = 0.000001;
            qd.setStep(inc);
            qd.setMinValue(inc);
            qd.setMaxValue(Util.max(inc * 99999999, Util.toDouble(qd.getDefaultValue(), 0)));
         }
         Node component = setting.createControl(settings, false);
         if (component == null) continue;
         if (!Util.isEmpty(setting.getLabel()))
            Tooltip.install(component, new Tooltip(setting.getLabel() + ": " + study.getLabel()));
         inputComponentMap.put(setting.getId(), component);
      }

      final GridPane grid = adapter.createGrid();
      int rowID = 0;
      final List usedComponents = new ArrayList();
      itr = sd.getQuickSettings().iterator();
      while (itr.hasNext()) {
         SettingDescriptor setting = (SettingDescriptor) itr.next();
         Node component = (Node) inputComponentMap.get(setting.getId());
         // Each control is placed once. Controls named with it in a row-align group join its row
         // and are then skipped when their own setting comes up.
         if (component == null || usedComponents.contains(component)) continue;
         usedComponents.add(component);
         List line = Util.list(component);
         Iterator itr2 = sd.getRowAligns().iterator();
         while (itr2.hasNext()) {
            String[] ids = (String[]) itr2.next();
            if (Util.in(setting.getId(), ids)) {
               for (String id : ids) {
                  Node component2 = (Node) inputComponentMap.get(id);
                  if (component2 != null && !usedComponents.contains(component2)) {
                     line.add(component2);
                     usedComponents.add(component2);
                  }
               }
            }
         }
         Node lineComponent = line.size() == 1 ? component : adapter.wrapRow(line);
         if (setting.isShowLabel())
            grid.addRow(rowID++, adapter.createLabel(setting.getLabel()), lineComponent);
         else grid.addRow(rowID++, adapter.createPlaceholder(""), lineComponent);
      }
      // start dependencies
      final List<PropertyChangeListener> dependencyListeners = new ArrayList<>();
      final Iterator itr2 = sd.getDependencies().iterator();
      while (itr2.hasNext()) {
         final InputDependency dependency = (InputDependency) itr2.next();
         dependency.setSettingsDescriptor(sd);

         // Re-runs the dependency whenever a property it lists as a source changes. It also runs
         // once right away, so controls start in the right state.
         PropertyChangeListener l = e -> {
            Iterator idItr = dependency.getSources().iterator();
            while (idItr.hasNext()) {
               String s = (String) idItr.next();
               if (Util.compare(e.getPropertyName(), s)) {
                  dependency.onSourceUpdated(settings, inputComponentMap);
                  return;
               }
            }
         };
         dependencyListeners.add(l);
         settings.addPropertyChangeListener(l);
         dependency.onSourceUpdated(settings, inputComponentMap);
      }

      // finished dependencies
      final WindowFrame nodePane = (WindowFrame) UIUtil.getNodePane();
      final TableCanvasPane parent = panel.getChartWindow().getChart().getPane();

      // p is in the study's graph, the parent is the whole chart: the popup goes by the graph's top.
      javafx.geometry.Point2D globalPoint = parent.localToScreen(p.getX(), p.getY() + panel.getBoundsY());

      VBox box = adapter.createPopupBox(grid);
      box.setStyle("-fx-background-color: -fx-inner-border, -fx-body-color;\n" +
            "-fx-background-insets: 0, 1;\n" +
            "-fx-background-radius: 3, 2;\n" +
            "-fx-padding: 0.333333em 0.666667em 0.333333em 0.666667em;");

      // Both handlers start with no action; close is assigned to them below, once it exists.
      final RunnableMouseHandler onMouseDown = new RunnableMouseHandler(this);
      final Long studyId = getStyle().getId();
      final IdFilterListener onRemove = new IdFilterListener(this, studyId);
      panel.getModel().addDataItem(onRemove);

      // Runs later on the UI thread. It hides the popup and, while the panel still has a model,
      // removes the removal listener, destroys controls that need it, and detaches the settings
      // listener, mouse handler and dependency listeners before giving focus back to the chart.
      final Runnable close = () -> UIUtil.runLater(() -> {
         nodePane.hideNodePane();
         if (panel.getModel() == null) return;
         panel.getModel().removeDataItem(onRemove);
         // cleanup any controls that need to be destroyed
         for (Object o : inputComponentMap.values()) {
            if (o instanceof Destroyable) {
               ((Destroyable) o).destroy();
            }
         }
         listener.destroy();
         parent.removeEventHandler(MouseEvent.MOUSE_PRESSED, onMouseDown);
         for (PropertyChangeListener l : dependencyListeners) {
            settings.removePropertyChangeListener(l);
         }
         dependencyListeners.clear();
         parent.requestFocus();
      });

      onMouseDown.action = close;
      onRemove.action = close;
      box.addEventHandler(KeyEvent.KEY_RELEASED, (e) -> {
         if (Util.in(e.getCode(), KeyCode.ESCAPE, KeyCode.ENTER, KeyCode.SPACE)) {
            close.run();
         }
      });
      parent.addEventHandler(MouseEvent.MOUSE_PRESSED, onMouseDown);
      nodePane.showNodeAt(box, globalPoint.getX() - 2, globalPoint.getY() - 2);
      UIUtil.requestFocus(box);

      // The buttons are added after the popup is shown. All Settings closes the popup and opens
      // the full dialog afterwards; Delete removes the study through the host and hides the popup.
      final HBox buttonLine = adapter.createButtonRow(adapter.createButton("BTN_ALL_SETTINGS", e -> {
         close.run();
         UIUtil.runLater(() -> new StudySettingsDialog(getHost()).show());
      }));
      buttonLine.getChildren().add(adapter.createButton("BTN_DELETE", Enums.Icon.DELETE, e -> {
         GlobalActions.removeStudy(getHost());
         nodePane.hideNodePane();
      }));
      grid.addRow(rowID++, adapter.createPlaceholder(""), buttonLine);
   }
}
