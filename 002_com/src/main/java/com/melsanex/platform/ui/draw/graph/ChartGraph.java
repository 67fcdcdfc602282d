/*
 * Paints one chart pane: the price scale, studies, drawings, alert markers, legend, crosshair and
 * a cursor magnifier, and keeps the figure lists it paints from. Model events (onReload,
 * onModelsAdded, onModelsUpdated, onModelsRemoved) create, update and destroy figures for the
 * studies of the StudyCollection, and studies are also kept in dependency order in the studies
 * list. markDirty sets needsLayout, so the next getAllFigures or updateFigureSets call rebuilds
 * figureSet and visibleFigures from the front figures, back figures, alert figures and studies.
 * dataByKey maps string keys to ValueSource objects rebuilt by onStructureChanged, and every value
 * lookup reads it while holding the map's own lock. paint runs onPositionChanged when dirty2 is
 * set, then draws the layers in a fixed order, and alert markers are rebuilt by tasks handed to
 * Globals when the alert listener reports changes.
 */
package com.melsanex.platform.ui.draw.graph;

import app.order.view.AlertHistoryMarker;
import app.order.view.ChartAlert;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.bars.Bar2;
import app.draw.button.MaximizeButton;
import app.draw.button.NumberedToggleButton;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.NamedPropertyChangeSupport;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertHistory;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TimeGuideFigure;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.table.TableCanvasPane;
import app.ui.ChartContext;
import app.core.DrawListener;
import app.chart.bars.BarPainter;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import com.melsanex.platform.databean.AlertListener;
import replay.DataUpdate;
import replay.ReplayListener;
import app.study.StudyPlotItem;
import app.study.StudyWrapper2;
import app.study.ValueListener;
import app.ui3.TextLabel;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;

/** Base graph that paints the price chart together with its studies, figures, alerts and crosshair. */
public class ChartGraph extends DrawableArea implements ReplayListener
{
  /**
   * Source of the controller, ticker, instrument, settings, theme and crosshair this graph reads;
   * set once in the constructor and never reassigned here.
   */
  protected ChartModel chartWindow;
  protected TimeAxis timeAxis;
  /**
   * No line in this class assigns it, yet paint, updateFigureSets and every coordinate conversion
   * call it without a null check, so it must be set before any of them runs.
   */
  protected ChartAxis priceScale;
  /**
   * layoutLabels reads its bounds without a null check, so it must be set before labels are laid
   * out; only onLayoutChangedInternal tolerates null.
   */
  protected app.chart.bars.TextLabel legend;

  /**
   * ChartAlert figures for the alerts that belong to this chart, replaced as a whole by
   * refreshAlerts; updateFigureSets adds every one that is not destroyed to figureSet even though
   * they are in neither the front nor the back list.
   */
  protected FileCacheLock alertFigures = new FileCacheLock();

  /**
   * Insertion-ordered map from key to ValueSource; one source can be stored under its built key
   * and again under its label, so the snapshot methods drop repeats. Each access in this class
   * synchronizes on the map itself.
   */
  private Map dataByKey = new LinkedHashMap();
  /**
   * Holds only the sources that carry a study id; addData appends to it and onStructureChanged
   * clears it.
   */
  protected List dataEntries = new ArrayList();
  /**
   * Receives valueUpdated from onValueChanged, for keys that are present in dataByKey.
   */
  protected List valueListeners = new ArrayList();
  protected List pendingFigures = new ArrayList();
  /**
   * The StudyWrapper2 figures, kept with direct dependencies ahead of their dependents by
   * rebuildStudyOrder; calculation, label layout and overlay painting all walk this order.
   */
  protected FileCacheLock studies = new FileCacheLock();
  /**
   * The list paint draws; it is derived and rebuilt by updateFigureSets whenever needsLayout is
   * set.
   */
  protected FileCacheLock figureSet = new FileCacheLock();
  /**
   * Studies that are in view or have dependents come first, followed by the rest of figureSet;
   * bar, tick and event callbacks are forwarded to this list.
   */
  protected FileCacheLock visibleFigures = new FileCacheLock();
  /**
   * Notified when a PriceGuideComponent is added, removed or moved.
   */
  protected FileCacheLock drawListeners = new FileCacheLock();

  /**
   * Set by onInit and onStructureChanged2; the next paint then runs onPositionChanged, which lays
   * out all figures and clears the flag.
   */
  protected boolean dirty2 = false;
  /**
   * Stops onReload from running again while a reload is in progress.
   */
  protected boolean loading = false;
  /**
   * Stops onStructureChanged from re-entering while the data sources are being rebuilt; reset in
   * its finally block.
   */
  protected boolean updatingData = false;
  protected boolean drawingOverlay = false;
  /**
   * Re-entry guard for refreshAlerts.
   */
  protected boolean alertsRefreshing = false;
  /**
   * Re-entry guard for refreshAlertHistory.
   */
  protected boolean historyRefreshing = false;
  protected boolean showLabels;
  protected boolean rescalePending = false;
  /** Set when the figure sets must be rebuilt before they are read. */
  protected boolean needsLayout = true;
  /** The figures of this graph by id (the same map as figureMap). */
  protected Map figuresById = figureMap;

  /**
   * paint uses this value directly as a y coordinate in its translated space, with no price-scale
   * conversion; null means no line is drawn.
   */
  protected Double horizontalLineValue = null;

  /**
   * Marks the point snapToMagnet snapped to; it starts hidden and is shown or hidden only by
   * snapToMagnet and clearMagnet.
   */
  protected CoordinateMarker magnetMarker = new CoordinateMarker(this);

  /**
   * Placed next to the legend; its count is the number of settings markers and study labels
   * stacked below it, and it is hit-testable only while that count is above zero.
   */
  protected NumberedToggleButton sideBar;

  /**
   * Keys are template ids; each value is the SettingsMarker added for that template by
   * layoutAlertsAndStudies.
   */
  protected Map labelsByModelId = Collections.synchronizedMap(new HashMap());
  /**
   * Placed at the top-right of the plot area by onPositionChanged and shown only while this graph
   * is the controller's active graph.
   */
  protected MaximizeButton statusLabel;
  /**
   * Fires a change per data key from onValueChanged to the listeners registered for that key.
   */
  protected NamedPropertyChangeSupport propertyNotifier = new NamedPropertyChangeSupport(this);
  /**
   * Registered with Alerts in the constructor and removed in destroy.
   */
  AlertListener alertsListener = new GraphAlertListener(this);

  /**
   * The status label, side bar and magnet marker go into the back figures before initializeLayout
   * runs, so they are present from the first rebuild of the figure sets.
   */
  public ChartGraph(StudyCollection model, ChartModel chartWindow, TimeAxis timeAxis)
  {
    super(model);
    this.chartWindow = chartWindow;
    this.timeAxis = timeAxis;
    statusLabel = new MaximizeButton(this);
    addFigures(statusLabel);
    sideBar = new NumberedToggleButton(this);
    addFigures(sideBar);
    // Hidden before it is added, so it stays out of the figure sets until snapToMagnet finds a
    // point.
    magnetMarker.setInView(false);
    addFigures(magnetMarker);
    Alerts.addListener(alertsListener);
    initializeLayout();
    // tickerListener is declared lower down, but field initializers run before the constructor
    // body, so it is already set when registered here.
    chartWindow.getTicker().addPropertyChangeListener(tickerListener);
  }

  @Override
  public Drawable findDrawableAt(Point2D p)
  {
    // Hit priority is fixed: side bar (only when it has labels), status label, settings markers,
    // study legend labels, then whatever the base class finds.
    if (hitItem(sideBar, p) && sideBar.getCount() > 0) return sideBar;
    if (hitItem(statusLabel, p)) return statusLabel;

    for (SettingsMarker component : (Collection<SettingsMarker>)labelsByModelId.values())
      if (component.hitTest(p)) return component;

    for (StudyWrapper2 item : (List<StudyWrapper2>)studies.getItems())
    {
      // Label bounds can be null before a study's first layout, and labels whose legend is turned
      // off are not hit-tested.
      if (item.getLabelBounds() != null && item.getStyle().isShowLegend() && item.getLabelBounds().contains(p))
        return item;
    }
    return super.findDrawableAt(p);
  }

  protected Rectangle2D toRect(double x, double y, double w, double h) { return createRect(x, y, w, h); }

  protected boolean hitItem(Drawable item, Point2D p)
  {
    // Null and out-of-view items never count as hit.
    if (item == null || !item.isInView()) return false;
    else return item.hitTest(p);
  }

  /**
   * The returned listener calls onSizeChanged on every change of the value it is attached to.
   */
  ChangeListener getLayoutListener() { return layoutListener; }

  /**
   * Returns false here; snapToMagnet, onStructureChanged, onModelsUpdated, layoutAlertsAndStudies
   * and paintCrosshair take their other branch when it returns true, and snapToMagnet then casts
   * this graph to PriceGraph.
   */
  public boolean isIntraday() { return false; }
  public boolean isDrawingOverlay() { return drawingOverlay; }
  public String getName() { return ""; }
  public boolean isLegendVisible() { return true; }
  public boolean isVisible() { return true; }
  public boolean isShowLabels() { return showLabels; }
  public void setShowLabels(boolean show) { showLabels = show; }
  public double getBarSpacing() { return model.getHeight(); }
  public List<ValueSource> getDataEntries() { return dataEntries; }
  public List getStudies() { return studies.getItems(); }
  public TimeAxis getTimeAxis() { return timeAxis; }
  public ChartAxis getPriceScale() { return priceScale; }
  public ChartModel getChartWindow() { return chartWindow; }
  /** The model of the chart the graph belongs to (see getChartWindow). */
  public ChartModel getChartModel() { return chartWindow; }
  /** The chart model that holds the instrument and bar size this graph shows. */
  public ChartModel getDataContext() { return chartWindow; }
  public StudyWrapper2 getSelectedStudy() { return null; }
  /**
   * Read from the controller; alert and alert-history matching compare each entry's replay flag
   * with this value.
   */
  public boolean isReplay() { return getChartController().isReplay(); }
  public List getAlertFigures() { return alertFigures.getItems(); }
  @Override
  public TableCanvasPane getTable() { return chartWindow.getChartController().getCanvas(); }
  public CompositeGraph getChartController() { return chartWindow.getChartController(); }
  /** A text block in the given font, for the labels this graph draws itself. */
  public TextLabel createLabel(String text, java.awt.Font font) { return ChartUtil.createLabel(text, new com.melsanex.platform.sdk.common.TextStyle(font)); }
  public ChartContext getChartInfo() { return getChartController().getChartContext(); }
  public app.chart.bars.TextLabel getLegendBox() { return legend; }

  public void addDrawListener(DrawListener listener)
  {
    drawListeners.add(listener);
  }

  public void removeDrawListener(DrawListener listener)
  {
    drawListeners.remove(listener);
  }

  /** Returns the price guide that belongs to the given indicator label */
  public PriceGuideComponent findFigureByKey(IndicatorLabel src)
  {
    if (src == null) return null;
    // A label with a numeric suffix is looked up by that suffix in figuresById; otherwise the
    // visible figures are scanned for a guide whose guide id equals the label key under
    // Util.compare.
    if (src.getNumericSuffix() != null) return (PriceGuideComponent)figuresById.get(src.getNumericSuffix());
    for (Drawable fig : (List<Drawable>)getVisibleFigures())
    {
      if (fig instanceof PriceGuideComponent && Util.compare(src.getKey(), ((PriceGuideComponent)fig).getGuideId())) return (PriceGuideComponent)fig;
    }
    return null;
  }

  @Override
  public void destroy()
  {
    super.destroy();
    Alerts.removeListener(alertsListener);
    chartWindow.getTicker().removePropertyChangeListener(tickerListener);
  }

  public PriceGuideComponent findGuideAt(double pixel)
  {
    // Scans every figure; a guide whose id has no indicator on the price scale is skipped, and the
    // first guide whose indicator contains the pixel row wins.
    ChartAxis scale = priceScale;
    for (Drawable item : (List<Drawable>)getAllFigures())
    {
      if (item instanceof PriceGuideComponent)
      {
        PriceGuideComponent fig = (PriceGuideComponent)item;
        IndicatorLabel ind = scale.getIndicator(fig.getGuideId());
        if (ind == null) continue;
        if (ind.containsY(pixel)) return fig;
      }
    }
    return null;
  }

  public boolean hasPriceGuides()
  {
    for (Drawable fig : (List<Drawable>)getAllFigures())
    {
      if (fig instanceof PriceGuideComponent) return true;
    }
    return false;
  }

  /**
   * Collects the PriceGuideComponent figures; like every getAllFigures caller, this can first
   * rebuild the figure sets.
   */
  public List getMarkerFigures()
  {
    List ret = new ArrayList();
    for (Drawable fig : (List<Drawable>)getAllFigures())
    {
      if (fig instanceof PriceGuideComponent) ret.add((PriceGuideComponent)fig);
    }
    return ret;
  }

  public List getSignalFigures()
  {
    List ret = new ArrayList();
    for (Drawable fig : (List<Drawable>)getAllFigures())
    {
      if (fig instanceof TimeGuideFigure) ret.add((TimeGuideFigure)fig);
    }
    return ret;
  }

  /**
   * Snaps a point to a nearby bar point or drawing handle. The magnet box is a square centred on
   * the point whose side is 15 pixels for WEAK and 30 otherwise; the closest candidate inside it
   * is returned and the marker is moved there, while the unchanged point is returned, with the
   * marker hidden, when nothing qualifies or the magnet is off.
   */
  public Point2D snapToMagnet(Drawable item, Point2D point)
  {
    Enums.Magnet magnet = AppConfig.getChartDefaults().getMagnet();
    if (magnet == Enums.Magnet.NONE)
    {
      clearMagnet();
      return point;
    }
    double magnetDistance = (magnet == Enums.Magnet.WEAK) ? 15 : 30;

    // With a WEAK magnet and the point (100, 200), the box runs from x 92.5 to 107.5 and y 192.5
    // to 207.5.
    Rectangle2D bounds = createRect(point.getX() - magnetDistance / 2, point.getY() - magnetDistance / 2, magnetDistance, magnetDistance);
    List<Point2D> points = new ArrayList();
    if (isIntraday())
    {
      PriceGraph intraday = (PriceGraph)this;
      List<BarPainter> bars = intraday.getBarsIn(bounds);
      for (BarPainter bar : bars)
      {
        Rectangle2D barRect = bar.getBounds();
        // Candidates are the top and bottom centre of each bar rectangle found in the box, plus
        // the open and close points only when snapping to open and close is enabled.
        points.add(toPoint(barRect.getCenterX(), barRect.getY()));
        points.add(toPoint(barRect.getCenterX(), barRect.getMaxY()));
        if (!AppConfig.getChartDefaults().isSnapOpenClose()) continue;
        points.add(bar.getOpenPoint());
        points.add(bar.getClosePoint());
      }
    }

    // Drawing handles are considered only when no bar point was found; the figure being moved is
    // skipped so it cannot snap to its own handles.
    if (points.isEmpty())
    {
      for (Drawable f : (List<Drawable>)getAllFigures())
      {
        // Look for drawing points that are hit by the given point
        if (f == item || !(f instanceof MultiPointDrawing)) continue;
        for (ResizeHandle pt : (List<ResizeHandle>)((MultiPointDrawing)f).getItems())
        {
          if (pt.hitTest(point)) points.add(pt.getPoint());
        }
      }
    }

    if (points.isEmpty())
    {
      clearMagnet();
      return point;
    }

    Point2D closest = null;
    for (Point2D pt : points)
    {
      // Only candidates inside the box count; when none is inside, closest stays null and the else
      // branch returns the original point.
      if (!bounds.contains(pt)) continue;
      if (closest == null) closest = pt;
      else if (GeometryUtil.distance(pt, point) < GeometryUtil.distance(closest, point)) closest = pt;
    }
    if (closest != null)
    {
      // The marker gets the snapped chart coordinate, so its price is rounded to the scale's tick.
      magnetMarker.setCoordinate(toChartPoint(closest));
      if (!magnetMarker.isInView())
      {
        magnetMarker.setInView(true);
        // markDirty runs only when the marker's visibility flips, so the figure sets are rebuilt
        // to include it; onSizeChanged runs on every snap so the moved marker is drawn.
        markDirty();
      }
      onSizeChanged();
      return closest;
    }
    else
    {
      clearMagnet();
      return point;
    }
  }

  public void clearMagnet()
  {
    // A marker that is already hidden causes no refresh, so repeated calls are cheap.
    if (magnetMarker.isInView())
    {
      magnetMarker.setInView(false);
      markDirty();
      onSizeChanged();
    }
  }

  public void calculateStudies(Map context, int index)
  {
    // Runs in the studies list order, which rebuildStudyOrder keeps with dependencies first;
    // studies out of view are not calculated.
    for (StudyWrapper2 wrapper : (List<StudyWrapper2>)getStudies())
    {
      if (!wrapper.isInView()) continue;
      wrapper.applyMap(context, index);
    }
  }

  /**
   * Lists each source once, in map insertion order, because a source can sit under both its built
   * key and its label.
   */
  public List getDataSnapshot()
  {
    List<ValueSource> ret;
    synchronized (dataByKey)
    {
      ret = new ArrayList();
      for (ValueSource src : (Collection<ValueSource>)dataByKey.values())
      {
        if (!ret.contains(src)) ret.add(src);
      }
    }
    return ret;
  }

  /** The chart figures (drawings and studies) on the graph, less its other items. */
  public List<ChartFigure> getFigureList()
  {
    List<ChartFigure> list = new ArrayList<>();
    for (Object o : getAllFigures()) if (o instanceof ChartFigure f) list.add(f);
    return list;
  }

  @Override
  public List getAllFigures()
  {
    // Rebuilds figureSet first when needsLayout is set, so callers see the current set.
    updateFigureSets();
    return figureSet.getItems();
  }

  public void initializeLayout()
  {
    // Both alert refreshes are handed off as tasks, and the price scale is marked dirty so the
    // next paint re-lays-out figures that report a refresh is needed.
    scheduleAlertRefresh();
    scheduleHistoryRefresh();
    ChartAxis scale = getPriceScale();
    if (scale != null) scale.setDirty(true);
  }

  /**
   * Hook reached through tickerListener for every property change of the chart's ticker; empty
   * here.
   */
  public void onTickerChanged(Ticker ticker, String property, Object value)
  {
  }

  public boolean hasAveragePlot()
  {
    for (Drawable fig : (List<Drawable>)getAllFigures())
    {
      if (fig instanceof StudyPlotItem) return true;
    }
    return false;
  }

  /**************************************************************
   * Graph methods
   **************************************************************/
  public long xToTime(double xcoord) { return timeAxis.xToTimeExact(xcoord); }
  /**
   * The conversions all route through timeAxis and priceScale; the helper variants differ only in
   * how the price is treated: raw, snapped to tick, or rounded to the scale interval.
   */
  public double timeToX(long time) { return timeAxis.timeToX(time); }
  public double valueToY(double value) { return priceScale.valueToY(value); }
  public double yToValue(double ycoord) { return priceScale.yToValue(ycoord); }
  /**
   * Converts the pixel row to a value, then rounds it to the price scale's interval.
   */
  public double roundPixelToValue(double pixel) { return priceScale.roundToInterval(priceScale.yToValue(pixel)); }
  public double roundValue(double value) { return priceScale.roundToInterval(value); }
  public Coordinate toCoordinate(Point2D pt) { return toCoordinate(pt.getX(), pt.getY()); }
  public Coordinate toCoordinate(double x, double y) { return new Coordinate(xToTime(x), yToValue(y)); }
  public Coordinate toChartPoint(Point2D pt) { return toChartPoint(pt.getX(), pt.getY()); }
  /**
   * Same as toCoordinate except that the price is snapped to the scale's tick size.
   */
  public Coordinate toChartPoint(double x, double y) { return new Coordinate(xToTime(x), priceScale.snapToTick(yToValue(y))); }

  public Coordinate toRoundedValue(Point2D pt) { return toRoundedValue(pt.getX(), pt.getY()); }
  /**
   * Same as toCoordinate except that the price is rounded to the scale's interval instead of its
   * tick.
   */
  public Coordinate toRoundedValue(double x, double y) { return new Coordinate(xToTime(x), priceScale.roundToInterval(yToValue(y))); }
  /**
   * The inverse direction: a time and price pair becomes the pixel point through timeToX and
   * valueToY.
   */
  public Point2D coordinateToPoint(Coordinate coord) { return timeAndPriceToPoint(coord.getTime(), coord.getValue()); }
  public Point2D timeAndPriceToPoint(long time, double price) { return new Point2D.Double(timeToX(time), valueToY(price)); }
  public Coordinate pointToSnappedCoordinate(Point2D pt) { return toChartPoint(pt); }
  public Coordinate pointToRawCoordinate(Point2D pt) { return toCoordinate(pt); }
  public Coordinate xyToSnappedCoordinate(double x, double y) { return toChartPoint(x, y); }
  public Coordinate xyToCoordinate(double x, double y) { return toCoordinate(x, y); }
  public double pixelToValue(double ycoord) { return yToValue(ycoord); }
  public double valueToPixel(double value) { return valueToY(value); }
  public double priceToY(double price) { return valueToY(price); }
  public Point2D toPoint(javafx.scene.input.MouseEvent e) { return new Point2D.Double(e.getX(), e.getY()); }
  public StudyCollection getStudyCollection() { return getModel(); }
  /** The area the bars and figures are drawn in. */
  public Rectangle2D getPlotBounds() { return getSize(); }
  public Rectangle2D getPanelBounds() { return getBounds(); }
  /** The area figures are clipped to: the one they are drawn in. */
  public Rectangle2D getClipBounds() { return getPlotBounds(); }
  /** The figure of the study with the id, or null when there is none (or no id). */
  public ChartFigure getFigureById(Long id) { return id == null ? null : getFigure(id); }
  /** The chart figures of this graph (drawings and studies kept by id). */
  public List<ChartFigure> getFigures() { return new ArrayList<ChartFigure>(figureMap.values()); }
  public void addDrawables(Drawable ... figs) { addFigures(figs); }
  /**
   * Repaints go to the whole controller, not just this pane.
   */
  public void repaint() { getChartController().repaint(); }

  /**
   * Unlike getAllFigures this does not rebuild the sets, so it can be stale until updateFigureSets
   * next runs.
   */
  public List getVisibleFigures() { return visibleFigures.getItems(); }

  public StudyWrapper2 getBarAtPoint(Point2D p)
  {
    for (StudyWrapper2 bar : (List<StudyWrapper2>)getStudies())
    {
      if (bar.getOwnGraph() == null || (bar.isVisible() && !bar.getStyle().isHidden())) continue;
      // Studies without bar bounds are passed over.
      Rectangle2D area = bar.getBarBounds();
      if (area != null && area.contains(p)) return bar;
    }
    return null;
  }

  public boolean isRightOfChart(Point2D p) { return p.getX() > size.getMaxX(); }
  /**
   * With a plot right edge at 800, x from 800 to 815 (exclusive) is the right margin and x above
   * 815 is past the right edge; x exactly 815 is neither.
   */
  public boolean isInRightMargin(Point2D p) { return p.getX() > size.getMaxX() && p.getX() < size.getMaxX() + 15; }
  public boolean isPastRightEdge(Point2D p) { return p.getX() > (size.getMaxX() + 15); }
  /**
   * Never true when the plot starts at x 0 or less.
   */
  public boolean isLeftOfChart(Point2D p) { return p.getX() < size.getMinX() && size.getMinX() > 0; }

  public void setHorizontalLine(Double value)
  {
    // An equal value triggers no refresh; null removes the line.
    if (Util.compare(value, horizontalLineValue)) return;
    horizontalLineValue = value;
    onSizeChanged();
  }

  /** Notify all the studies that the bar size has changed */
  public void onBarSizeChanged(BarSize oldSize, BarSize newSize)
  {
    for (StudyWrapper2 item : (List<StudyWrapper2>)studies.getItems())
    {
      item.onBarSizeChanged(oldSize, newSize);
    }
    // After every study has handled the new bar size, the structure refresh is requested once.
    onStructureChanged2();
  }

  public void onStructureChanged2()
  {
    // Repeat calls before the next reset are ignored; the pending flag is cleared in onPositionChanged after
    // the paint hook runs.
    if (rescalePending) return;
    rescalePending = true;
    // dirty2 makes the next paint run onPositionChanged, where the pending flag is cleared.
    dirty2 = true;
    // Asks the controller to refresh its figures.
    onFiguresChanged();
  }

  /**
   * Runs from onPositionChanged at most once per onStructureChanged2 call.
   */
  protected void onPaintFinishedHook() { }

  public void refreshIfNeeded2()
  {
    // needsRecalc returns false in this class and its result is discarded here.
    needsRecalc();
  }

  @Override
  public void onReload()
  {
    // Each study of the model gets a figure from its painter; a study that fails is logged and the
    // rest still load.
    if (loading) return;
    loading = true;
    List<ChartFigure> figList = new ArrayList();
    for (StudyBase study : (List<StudyBase>)model.getStudies())
    {
      try
      {
        ChartFigure fig = study.createPainter(this);
        // Studies without a painter produce no figure.
        if (fig == null) continue;
        figList.add(fig);
        figuresById.put(study.getId(), fig);
        if (fig instanceof StudyWrapper2)
        {
          studies.add((StudyWrapper2)fig);
          // Rebuilding the data sources after each study keeps the exported values of every study
          // added so far available.
          onStructureChanged();
        }
      }
      catch (Exception e)
      {
        Util.log.warning("Graph::loadFromModel() error creating figure: " + e);
        e.printStackTrace();
      }
    }

    // The new figures join the front list together, only after all of them were created.
    frontFigures.addAll(figList);
    for (ChartFigure f : figList)
    {
      try
      {
        // A failing onAfterMove is printed and does not stop the other figures.
        f.onAfterMove();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    // Figures are marked finished only after all of them have been moved.
    for (ChartFigure f : figList) f.setFinished(true);
    // Studies were appended in model order; this puts dependencies ahead of their dependents.
    rebuildStudyOrder();
    markDirty();
    needsRecalc();
    loading = false;
  }

  @Override
  public void onModelsAdded(StudyCollection mgr, List items)
  {
    if (isDestroyed()) return;
    List figs = new ArrayList();

    // Ids that already have a figure are skipped, so a repeated id never makes a second figure.
    for (Long id : (List<Long>)items)
    {
      // Create the figure if it doesn't already exist
      ChartFigure fig = (ChartFigure)figuresById.get(id);
      if (fig == null)
      {
        StudyBase study = model.getStudyById(id);
        // An id with no study in the model is logged and skipped.
        if (study == null)
        {
          Util.log.warning("DrawableArea::figuresAdded() figure model is null: " + id);
          continue;
        }
        try
        {
          fig = study.createPainter(this);
          figuresById.put(id, fig);
          figs.add(fig);

          if (fig instanceof StudyWrapper2)
          {
            studies.add((StudyWrapper2)fig);
            onStructureChanged();
            // Labels are laid out after each new study so its legend entry is placed.
            layoutLabels();
          }
          // onCreated is called only for figures created in this call.
          fig.onCreated();
        }
        catch (Exception e)
        {
          Util.log.warning("DrawableArea::onFiguresAdded() error creating figure: " + e);
          e.printStackTrace();
        }
      }
    }

    frontFigures.addAll(figs);
    rebuildStudyOrder();
    layoutLabels();
    markDirty();
    // markDirty has just set needsLayout, so this rebuild runs at once and the new figures are in
    // the sets before the refresh.
    updateFigureSets();
    needsRecalc();
    onInit();
    chartWindow.getChartController().refreshStudies(true, false);
  }

  @Override
  public void onModelsUpdated(StudyCollection mgr, List items)
  {
    if (isDestroyed()) return;
    boolean structureChanged = false;
    for (Long id : (List<Long>)items)
    {
      // Falls back to findFigureById when the id is not in figuresById; ids found by neither are
      // logged and skipped.
      ChartFigure fig = (ChartFigure)figuresById.get(id);
      if (fig == null) fig = findFigureById(id);
      if (fig == null)
      {
        Util.log.warning("Graph::onFiguresUpdated() figure not found! " + id);
        continue;
      }
      try
      {
        // The figure receives both lookups of the id: findStudy and getStudyById.
        fig.setFigure(mgr.findStudy(id.longValue()), mgr.getStudyById(id.longValue()));
        fig.setFinished(true);
        if (fig.isSelectable())
        {
          // Only selectable figures refresh the alerts whose component is this figure.
          for (ChartAlert alert : (List<ChartAlert>)alertFigures.getItems())
          {
            if (alert.getAlert().getComponent() == fig) alert.refreshAlert();
          }
        }

        if (fig instanceof StudyWrapper2)
        {
          onStructureChanged();
          structureChanged = true;
        }
      }
      catch (Exception e)
      {
        Util.log.warning("Graph::onFiguresUpdated() error updating figure: " + e);
        e.printStackTrace();
      }
    }

    updateFigureSets();
    rebuildStudyOrder();
    // After the updates, a read-only master has its dirty property set back to false.
    if (chartWindow.getChartController().getMaster().isReadOnly()) chartWindow.getChartController().getMaster().dirtyProperty().set(false);
    if (isIntraday())
    {
      // An intraday graph asks for recalculation only under auto scale; the other graphs always
      // ask.
      if (chartWindow.isAutoScale()) needsRecalc();
    }
    else needsRecalc();
    onInit();
    // A study update reloads the whole chart after the sets are rebuilt.
    if (structureChanged) chartWindow.getChartController().reloadChart();
    onSizeChanged();
  }

  @Override
  public void onModelsRemoved(StudyCollection mgr, List items)
  {
    if (isDestroyed()) return;
    boolean needsSelectionClear = false;
    List<ChartFigure> removedList = new ArrayList();
    // Walks a copy of the ids; ids without a figure are skipped.
    for (Object id : new ArrayList<>(items))
    {
      ChartFigure fig = (ChartFigure)figuresById.get(id);
      if (fig == null) continue;
      // Each figure is released before it leaves figuresById, the studies list and figureSet.
      fig.onRelease();
      if (chartWindow.getChartController().getSelectedItems().contains(fig)) needsSelectionClear = true;
      figuresById.remove(id);

      if (fig instanceof StudyWrapper2)
      {
        studies.remove((StudyWrapper2)fig);
        layoutLabels();
      }
      figureSet.remove(fig);
      removedList.add(fig);
    }
    frontFigures.removeAll(removedList);
    // When no id matched, the method stops here without any refresh.
    if (removedList.isEmpty()) return;

    onStructureChanged();
    sideBar.updateLayout();
    layoutLabels();
    markDirty();
    if (needsSelectionClear) chartWindow.getChartController().clearSelection();
    // Figures are destroyed only after the selection is cleared and the structure rebuilt.
    removedList.forEach(f -> f.destroy());
    needsRecalc();
    onInit();
    onSizeChanged();
  }

  /** Order the studies according to their dependencies */
  void rebuildStudyOrder()
  {
    // Each study is preceded by its direct dependencies, and a study already placed as a
    // dependency is not placed again. With studies [A, B] where A depends on B, the result is [B,
    // A]. Only direct dependencies are placed ahead, and a dependency is placed even when it was
    // not in the list.
    List newList = new ArrayList();
    for (StudyWrapper2 wrap : (List<StudyWrapper2>)studies.getItems())
    {
      if (newList.contains(wrap)) continue;
      for (StudyWrapper2 dependency : (List<StudyWrapper2>)wrap.getDependencies())
      {
        if (!newList.contains(dependency)) newList.add(dependency);
      }
      newList.add(wrap);
    }
    studies.clear();
    studies.addAll(newList);
    markDirty();
  }

  /** Update the business model from the canvas figures */
  public void updateFigureModels(List figures)
  {
    StudyCollection mgr = model;
    // All studies are added inside one batch; endBatch runs in the finally block, so the batch is
    // closed even when an add fails.
    mgr.beginBatch();
    try
    {
      for (ChartFigure fig : (List<ChartFigure>)figures)
      {
        mgr.addStudy(fig.getStyle());
        // special case to add any hidden dependents
        if (fig instanceof StudyWrapper2)
        {
          // Dependents of a study are added with it, even when they are hidden.
          for (StudyWrapper2 dep : ((StudyWrapper2)fig).getDependents())
          {
            mgr.addStudy(dep.getStyle());
          }
        }
      }
    }
    finally
    {
      mgr.endBatch();
    }
  }

  private void fireFigureAddedFor(PriceGuideComponent fig)
  {
    for (DrawListener l : (List<DrawListener>)drawListeners.getItems())
      l.onFigureAdded(this, fig);
  }

  private void fireFigureRemovedFor(PriceGuideComponent fig)
  {
    for (DrawListener l : (List<DrawListener>)drawListeners.getItems())
      l.onFigureRemoved(this, fig);
  }

  public void fireFigureMoved(PriceGuideComponent fig, double oldValue)
  {
    for (DrawListener l : (List<DrawListener>)drawListeners.getItems())
      l.onFigureMoved(this, oldValue, fig);
  }


  @Override
  public void addFigures(Drawable ... figs)
  {
    // Null or empty input returns at once; null entries are skipped.
    if (figs == null || figs.length == 0) return;
    boolean added = false;
    for (Drawable fig : figs)
    {
      if (fig == null) continue;
      if (fig instanceof StudyWrapper2)
      {
        studies.add((StudyWrapper2)fig);
        layoutLabels();
        added = true;
      }
      // Removing before adding moves a figure that is already present to the end of the back list
      // instead of adding it twice, so it paints after the others.
      backFigures.remove(fig);
      backFigures.add(fig);
      if (fig instanceof PriceGuideComponent)
      {
        // Listeners hear onFigureAdded for every price guide passed in, including one that was
        // already present.
        fireFigureAddedFor((PriceGuideComponent)fig);
      }
    }
    // Study order is rebuilt only when a study was added, but the graph is marked dirty either
    // way.
    if (added) rebuildStudyOrder();
    markDirty();
  }

  @Override
  public void addFigures(List figs)
  {
    boolean added = false;
    // Same steps as the varargs version, for a list.
    for (Drawable fig : (List<Drawable>)figs)
    {
      if (fig == null) continue;
      if (fig instanceof StudyWrapper2)
      {
        studies.add((StudyWrapper2)fig);
        layoutLabels();
        added = true;
      }
      backFigures.remove(fig);
      backFigures.add(fig);
      if (fig instanceof PriceGuideComponent)
      {
        fireFigureAddedFor((PriceGuideComponent)fig);
      }
    }
    if (added) rebuildStudyOrder();
    markDirty();
  }

  @Override
  public void removeFigures(Drawable ... figs)
  {
    if (figs == null || figs.length == 0) return;
    boolean selectedCleared = false;
    // The selection is read once; if any removed figure was selected, it is cleared after every
    // figure is gone.
    List selectedItems = chartWindow.getChartController().getSelectedItems();
    for (Drawable fig : figs)
    {
      if (fig == null) continue;
      if (selectedItems != null && selectedItems.contains(fig)) selectedCleared = true;
      if (fig instanceof StudyWrapper2)
      {
        studies.remove((StudyWrapper2)fig);
      }
      backFigures.remove(fig);
      if (fig instanceof PriceGuideComponent)
      {
        fireFigureRemovedFor((PriceGuideComponent)fig);
      }
      // Each figure is destroyed after it leaves the back list and listeners are told.
      fig.destroy();
    }
    markDirty();
    if (selectedCleared) chartWindow.getChartController().clearSelection();
  }

  @Override
  public void removeFiguresOfType(Class type)
  {
    if (backFigures.isEmpty()) return;
    List removeList = new ArrayList();
    // Matches are collected first and removed afterwards, so the back list is not changed while it
    // is being walked.
    for (Drawable fig : (List<Drawable>)backFigures.getItems()) if (type.isInstance(fig)) removeList.add(fig);
    boolean selectedCleared = false;
    List selectedItems = chartWindow.getChartController().getSelectedItems();
    for (Drawable fig : (List<Drawable>)removeList)
    {
      if (fig == null) continue;
      if (selectedItems != null && selectedItems.contains(fig)) selectedCleared = true;
      if (fig instanceof StudyWrapper2)
      {
        studies.remove((StudyWrapper2)fig);
      }
      backFigures.remove(fig);
      if (fig instanceof PriceGuideComponent)
      {
        fireFigureRemovedFor((PriceGuideComponent)fig);
      }
      fig.destroy();
    }
    markDirty();
    if (selectedCleared) chartWindow.getChartController().clearSelection();
  }

  @Override
  public void onFiguresChanged()
  {
    // Asks the controller to refresh figures, with both flags false.
    chartWindow.getChartController().refreshFigures(false, false);
  }

  @Override
  public void onSizeChanged()
  {
    // Asks the controller to refresh studies with both flags false; most changes in this class
    // request a redraw through this call.
    chartWindow.getChartController().refreshStudies(false, false);
  }

  @Override
  public void onBarUpdate(Bar2 bar, Ticker ticker)
  {
    // Bar, tick and event callbacks go to visibleFigures, so studies reach them before the other
    // figures.
    for (Drawable fig : (List<Drawable>)getVisibleFigures())
    {
      fig.onBarUpdate(bar, ticker);
    }
  }

  @Override
  public void onBarOpen(Bar2 bar, Ticker ticker)
  {
    for (Drawable fig : (List<Drawable>)getVisibleFigures())
    {
      fig.onBarOpen(bar, ticker);
    }
  }

  @Override
  public void onBarClose(Bar2 bar, Ticker ticker)
  {
    for (Drawable fig : (List<Drawable>)getVisibleFigures())
    {
      fig.onBarClose(bar, ticker);
    }
  }

  @Override
  public void onTimeAndSale(Tick tick)
  {
    for (Drawable fig : (List<Drawable>)getVisibleFigures())
    {
      fig.onTimeAndSale(tick);
    }
  }

  public void onEvent(DataUpdate event)
  {
    // The sets are rebuilt first so the event reaches the current figures; onInit then marks the
    // graph for layout on the next paint.
    updateFigureSets();
    for (Drawable fig : (List<Drawable>)getVisibleFigures())
    {
      fig.onEvent(event);
    }
    onInit();
  }

  public void notifyFigures()
  {
    updateFigureSets();
    for (Drawable fig : (List<Drawable>)getVisibleFigures())
    {
      // Every visible figure is reset, then the graph is marked for layout.
      fig.onReset();
    }
    onInit();
  }

  public void onValueChanged(StudyWrapper2 wrapper, ValueDescriptor vd, Object oldValue, Object newValue)
  {
    // Identity comparison: equal but distinct objects still notify.
    if (oldValue == newValue) return;
    // The key is the descriptor key, a colon, then Util.radix36 of the study's id2; only keys
    // present in dataByKey reach the listeners.
    String key = vd.getKey() + ":" + Util.radix36(wrapper.getId2());
    ValueSource src = null;
    synchronized (dataByKey) { src = (ValueSource)dataByKey.get(key); }
    if (src == null) return;
    ((List<ValueListener>)valueListeners).forEach(l -> l.valueUpdated(key, oldValue, newValue));
    propertyNotifier.firePropertyChange(key, oldValue, newValue);
  }

  @Override
  public void onInit() { dirty2 = true; }

  /** Reset coordinates */
  protected void onPositionChanged()
  {
    // The plot rectangle takes its width from the time axis and its height from the price axis
    // length, which is the pane height.
    if (!dirty2) return;

    priceScale.setAxisLength(bounds.getHeight());

    size = UIUtil.createRectangle(bounds.getMinX(), bounds.getMinY(), timeAxis.getBounds().getWidth(), priceScale.getAxisLength());
    if (rescalePending)
    {
      // The hook runs once per onStructureChanged2 call and the pending flag is then cleared.
      onPaintFinishedHook();
      rescalePending = false;
    }

    for (Drawable fig : (List<Drawable>)getAllFigures())
    {
      try
      {
        // Every figure is laid out again and marked unfinished; a failure is printed and the other
        // figures continue.
        fig.updateLayout();
        fig.setFinished(false);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    layoutLabels();
    // Top-right with a 4 pixel inset: with the plot at x 0, y 20, width 800 and a label 60 wide,
    // it goes to (736, 24).
    statusLabel.setLocation(toPoint(size.getMaxX() - statusLabel.getBounds().getWidth() - 4, size.getY() + 4));
    dirty2 = false;
  }

  /** Lays out the template settings markers and the study labels starting at the given position */
  protected void layoutAlertsAndStudies(double x, double y)
  {
    // Stacks settings markers then study labels downwards, 2 pixels apart; with y starting at 30,
    // a 16 pixel marker moves the next entry to 48 and a 14 pixel label after it to 64.
    int sideBarCount = 0;
    Enums.TemplateTitle showLabels = AppConfig.getTemplateTitle();
    if (isIntraday())
    {
      if (showLabels == Enums.TemplateTitle.LABELS_ONLY)
      {
        // In LABELS_ONLY mode every settings marker is removed and destroyed and the map is
        // emptied.
        removeFiguresOfType(SettingsMarker.class);
        labelsByModelId.clear();
      }
      else
      {
        // Each template id of an in-view study with a template is listed once, in study order.
        ArrayList<Long> settingsIds = new ArrayList();
        for (StudyWrapper2 w : (List<StudyWrapper2>)studies.getItems())
        {
          if (w.isInView() && w.hasTemplate() && !settingsIds.contains(w.getStyle().getTplId()))
            settingsIds.add(w.getStyle().getTplId());
        }

        for (Long templateId : settingsIds)
        {
          // Existing markers are kept; new ones are made only for templates that
          // ChartTemplateManager can find.
          if (labelsByModelId.containsKey(templateId)) continue;
          if (ChartTemplateManager.findTemplateById(templateId.longValue()) == null) continue;
          SettingsMarker label = new SettingsMarker(this, templateId);
          labelsByModelId.put(templateId, label);
          addFigures(label);
        }

        // remove any stale instances
        ArrayList<Long> keyArray = new ArrayList(labelsByModelId.keySet());
        for (Long templateId : keyArray)
        {
          // Markers whose template no longer appears among the in-view studies are removed.
          if (settingsIds.contains(templateId)) continue;
          Drawable label = (Drawable)labelsByModelId.remove(templateId);
          removeFigures(label);
        }

        // now update positions
        for (Long templateId : settingsIds)
        {
          SettingsMarker label = (SettingsMarker)labelsByModelId.get(templateId);
          // Template ids with no marker, because the template was not found, take no space.
          if (label == null) continue;
          label.setPosition(x, y);
          y += label.getBounds().getHeight() + 2;
          sideBarCount++;
        }
      }
    }

    for (StudyWrapper2 wrapper : (List<StudyWrapper2>)studies.getItems())
    {
      // The selected study, if any, gets no label here.
      if (wrapper == getSelectedStudy()) continue;
      if (!wrapper.isInView() || !wrapper.getStyle().isShowLegend()) continue;
      // In NAME_ONLY mode, studies that have a template show no label of their own.
      if (wrapper.hasTemplate() && showLabels == Enums.TemplateTitle.NAME_ONLY) continue;
      wrapper.setAnchor(toPoint(x, y));
      y += wrapper.getLabelBounds().getHeight() + 2;
      sideBarCount++;
    }
    // The side bar's count is the total number of markers and labels placed.
    sideBar.setCount(sideBarCount);
    markDirty();
  }

  /**
   * The layout of the graph changed (its settings, studies or their labels): the legend text is
   * refreshed and the labels are laid out again.
   */
  protected void onLayoutChanged()
  {
    onLayoutChangedInternal();
    layoutLabels();
    markDirty();
  }

  /** Measures the legend again; graphs that build their legend text set it here first. */
  protected void onLayoutChangedInternal()
  {
    if (legend != null) legend.updateLayout();
  }

  /** Lays the graph out again on the UI thread and repaints it. */
  public void requestLayout()
  {
    UIUtil.runOnUiThread(() -> {
      onLayoutChanged();
      repaint();
    });
  }

  // Lays out the side bar next to the legend and the study labels below it
  public void layoutLabels()
  {
    Rectangle2D r = legend.getBounds();
    // A hidden legend becomes a zero-width rectangle at x 0, so the side bar sits at x 6.
    if (!isLegendVisible()) r = createRect(0, r.getY(), 0, r.getHeight());
    // The side bar is centred vertically on the legend: legend y 10, height 20 and side bar height
    // 12 give y 14.
    sideBar.setPosition(r.getMaxX() + 6, r.getY() + (r.getHeight() - sideBar.getBounds().getHeight()) / 2);
    // Labels start at x 5, 5 pixels below the legend's bottom edge.
    layoutAlertsAndStudies(5, r.getMaxY() + 5);
  }

  protected void onBeforePaint() { }

  protected void paintBackground(FXGraphics2D g2)
  {
    // NA
  }

  protected void paintLegend(FXGraphics2D g2)
  {
    if (isLegendVisible()) legend.draw(g2);
  }

  protected void paintOverlay(FXGraphics2D g2)
  {
    // NA
  }

  public void paintCursorLabel(FXGraphics2D g2, Point2D pt)
  {
    ChartDefaultSettings dfltSettings = AppConfig.getChartDefaults();
    // Draws a round magnifier with a price and time label; nothing is drawn unless magnify is
    // enabled.
    if (!dfltSettings.isMagnify()) return;
    // While this flag is set, the nested paint below does not draw the crosshair.
    drawingOverlay = true;
    try
    {
      g2.translate(size.getX(), size.getY());
      // Inside the try block, size is the local magnifier diameter and this.size is the plot
      // rectangle; the finally block is outside that scope, so size there is the field again.
      double size = dfltSettings.getMagnifySize();
      double scale = dfltSettings.getMagnifyScale();
      Rectangle2D clip = getBounds();
      boolean right = pt.getX() > clip.getCenterX();
      boolean top = pt.getY() > clip.getCenterY();
      // The circle goes in the corner opposite the cursor. With bounds 800 by 400, size 150 and
      // the cursor at (600, 100), the cursor is right of centre so x is 0, and not below centre so
      // y is 400 - 150 = 250.
      Point2D pt2 = toPoint(right ? clip.getX() : clip.getMaxX() - size, top ? clip.getY() : clip.getMaxY() - size);
      Ellipse2D.Double magGlass = new Ellipse2D.Double(pt2.getX(), pt2.getY(), size, size);
      Rectangle bounds = magGlass.getBounds();
      Point2D newPt = toPoint(magGlass.getCenterX(), magGlass.getCenterY());

      g2.save();
      g2.setClip(magGlass);
      g2.setColor(chartWindow.getChartTheme().BACKGROUND);
      g2.fill(magGlass);

      // Chosen so the cursor lands on the circle centre after scaling: scale 2, centre x 75 and
      // cursor x 600 give -562.5, and 2 * (600 - 562.5) = 75. The y offset also subtracts the
      // plot's y because paint translates by it again.
      double xtranslate = -(pt.getX() - (newPt.getX() / scale));
      double ytranslate = -(pt.getY() - (newPt.getY() / scale)) - this.size.getY();
      g2.scale(scale, scale);
      g2.translate(xtranslate, ytranslate);
      paint(g2);
      g2.translate(-xtranslate, -ytranslate);

      // The scale is undone before the label so the text is drawn at normal size.
      g2.scale(1/scale, 1/scale);
      Coordinate coord = toCoordinate(pt);

      TextLabel label = createLabel(priceScale.formatTickValue(coord.getValue()) + "\n" + getTimeAxis().formatLabel(coord.getTime()), AppFonts.getInterFont(12.0F));
      g2.setColor(chartWindow.getChartTheme().BACKGROUND);
      double lx = newPt.getX() - label.getWidth()/2;
      // The label sits near the circle's bottom when the circle is at the top, and near its top
      // otherwise.
      double ly = (top ? (bounds.getMaxY() - label.getHeight() - 10) : bounds.getY() + 10);
      g2.fill(createRect(lx, ly, label.getWidth(), label.getHeight()));

      label.draw(g2, lx, ly, chartWindow.getChartTheme().TEXT_FOREGROUND, null);

      g2.setColor(chartWindow.getDrawSettings().getLineColor());
      g2.setStroke(LineStrokes.THIN_SOLID_LINE);
      g2.drawLine(newPt.getX() - 10, newPt.getY(), newPt.getX() + 10, newPt.getY());
      g2.drawLine(newPt.getX(), newPt.getY() - 10, newPt.getX(), newPt.getY() + 10);

      // The outline is drawn after the clip is restored, so it is not cut by the circle.
      g2.restore(); // restore clip

      g2.setColor(withAlpha(100));
      g2.setStroke(LineStrokes.SOLID_LINE);
      g2.draw(magGlass);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      g2.translate(-size.getX(), -size.getY());
      drawingOverlay = false;
    }
  }

  protected void paintFigure(FXGraphics2D g2, Drawable fig)
  {
    // Figures out of view or locked are not painted; a failing figure is logged and painting
    // continues.
    if (!fig.isInView() || fig.isLocked()) return;
    try
    {
      fig.paint(g2);
    }
    catch (Exception e)
    {
      Util.log.warning("Graph::drawFigure() error drawing figure: " + fig);
      e.printStackTrace();
    }
  }

  public void paintBars(FXGraphics2D g2)
  {
    // Draws the price scale grid lines clipped to the pane, only when the vertical shade setting
    // is on.
    if (!chartWindow.getSettings().isVerticalShade()) return;
    g2.save();
    g2.setClip(bounds);
    g2.translate(size.getX(), size.getY());

    try
    {
      priceScale.updateScale();
      priceScale.drawGridLines(g2, size);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      g2.translate(-size.getX(), -size.getY());
      g2.restore();
    }
  }

  public void paintShading(FXGraphics2D g2)
  {
    // Draws the price scale background shading only when the shade type is HORIZONTAL.
    if (chartWindow.getSettings().getShadeType() != Enums.ChartShade.HORIZONTAL) return;
    g2.save();
    g2.setClip(bounds);
    g2.translate(size.getX(), size.getY());

    try
    {
      priceScale.updateScale();
      priceScale.drawBackgroundShading(g2, size);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      g2.translate(-size.getX(), -size.getY());
      g2.restore();
    }
  }

  @Override
  public void paint(FXGraphics2D g2)
  {
    priceScale.updateScale();

    onBeforePaint();

    // Fetching the list may rebuild the sets; a dirty graph then lays out every figure, otherwise
    // a dirty price scale re-lays-out only figures that report a refresh is needed.
    List<Drawable> figures = getAllFigures();
    if (dirty2) onPositionChanged();
    else if (priceScale.isDirty())
    {
      figures.forEach(f -> {
        try
        {
          if (!f.isRefreshNeeded()) return;
          f.updateLayout();
          f.setFinished(false);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      });
    }

    g2.save();
    g2.setClip(bounds);
    g2.translate(size.getX(), size.getY());

    try
    {
      // Figures are painted here on every time axis, behind ones first and the rest after the study
      // layers, under the studies' overlay frames (their scales) and labels.
      figures.forEach(f -> {
        if (f.isBehind()) paintFigure(g2, f);
      });

      paintBackground(g2);
      paintAbove(g2);
      paintBelow(g2);
      onPaintFinished();

      figures.forEach(f -> {
        if (!f.isBehind()) paintFigure(g2, f);
      });

      for (StudyWrapper2 wrapper : (List<StudyWrapper2>)studies.getItems())
        wrapper.drawOverlayFrame(g2);
      if (isShowLabels())
      {
        for (StudyWrapper2 wrapper : (List<StudyWrapper2>)studies.getItems())
          wrapper.drawLabel(g2);
      }

      Double lineValue = horizontalLineValue;
      if (lineValue != null)
      {
        g2.setColor(chartWindow.getDrawSettings().getLineColor());
        g2.setStroke(LineStrokes.DASH_LINE);
        Rectangle2D rect = getBounds();
        g2.drawLine(rect.getX(), lineValue.doubleValue(), rect.getMaxX(), lineValue.doubleValue());
      }
      paintLegend(g2);
      paintOverlay(g2);
      paintCrosshair(g2);

      // Paint the axis
      Rectangle2D timeBounds = timeAxis.getBounds();
      // The axis strip covers what lies right of the time axis: bounds width 900 and a time axis
      // ending at 820 give a strip 80 wide starting at 820.
      double xoffset = bounds.getWidth() - timeBounds.getMaxX();

      Rectangle2D clipRect = createRect(timeBounds.getMaxX(), 0, xoffset, bounds.getHeight());
      Rectangle2D nextClip = null;

      ChartTheme theme = chartWindow.getChartTheme();
      if (theme.isGradient())
      {
        CompositeGraph controller = chartWindow.getChartController();
        LinearGradientPaint gradientPaint = theme.BG_GRADIENT;
        // Shifting by the pane's top makes the gradient run from the canvas top over the canvas
        // area height, so its colour at a pixel depends on the canvas position rather than the
        // pane.
        float translate = (float)bounds.getY() * -1;
        try
        {
          g2.translate(0, translate);
          g2.setPaint(new LinearGradientPaint(0f, 0f, 0f, (float)controller.getCanvasArea().getHeight(), gradientPaint.getFractions(), gradientPaint.getColors()));
          g2.fill(createRect(clipRect.getX(), -translate, clipRect.getWidth(), clipRect.getHeight()));
        }
        finally { g2.translate(0, -translate); }
      }
      else
      {
        Color c = theme.BACKGROUND;
        // A translucent background is made opaque so the strip fully covers what was painted
        // beneath it.
        if (c.getAlpha() < 255) c = UIUtil.createColor(c.getRed(), c.getGreen(), c.getBlue());
        g2.setColor(c);
        g2.fill(clipRect);
      }

      // nextClip is always null here.
      priceScale.paintAxis(g2, size, nextClip, clipRect);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      g2.translate(-size.getX(), -size.getY());
      g2.restore();
    }
  }

  protected void paintBelow(FXGraphics2D g2) { }
  protected void paintAbove(FXGraphics2D g2) { }
  protected void paintCrosshair(FXGraphics2D g2)
  {
    if (chartWindow.isSuppressUpdates()) return;
    // The indicator is added and removed on the price scale under this fixed key.
    final String CROSSHAIR = "__CROSSHAIR__";
    ZoomAnchor zoom = chartWindow.getCrosshair();
    // The crosshair is drawn only when its end time equals this value (the model id, or -1 on an
    // intraday graph), the overlay is not being drawn, and its getBarWidth value lies within the
    // scale's minimum and maximum.
    long time  = getModel().getId();
    if (isIntraday()) time = -1;

    ChartAxis scale = priceScale;
    if (scale == null) return;
    if (zoom != null && !drawingOverlay && zoom.getEndTime() == time &&
        !(zoom.getBarWidth() > scale.getMaxValue()) && !(zoom.getBarWidth() < scale.getMinValue()))
    {
      ChartDefaultSettings dfltSettings = AppConfig.getChartDefaults();
      // With the local crosshair off, nothing is drawn when the crosshair comes from this graph's
      // own controller or the global crosshair is off.
      if (!dfltSettings.getCrossHair() && (zoom.getGraph() == getChartController() || !AppConfig.getChartDefaults().getGlobalCrossHair()))
      {
        scale.removeIndicator(CROSSHAIR);
        return;
      }
      ChartTheme theme = chartWindow.getChartTheme();
      g2.setStroke(dfltSettings.isSolidCrossHair() ? LineStrokes.SOLID_LINE : LineStrokes.DASH_LINE);
      g2.setColor(theme.CROSS_HAIR);

      double endX = timeAxis.getBounds().getMaxX();
      double x = timeAxis.timeToX(zoom.getTime());
      double y = valueToY(zoom.getBarWidth());
      // If the x value is outside of the visible area, only draw to the end
      if (x < bounds.getMinX() || x > bounds.getMaxX()) g2.drawLine(bounds.getX(), y, endX, y); // right
      else
      {
        g2.drawLine(x, y, bounds.getX(), y); // left
        g2.drawLine(x, y, endX, y);
      }
      scale.addIndicator(CROSSHAIR, Double.valueOf(zoom.getBarWidth()), theme.getCrossHairInd());
    }
    else scale.removeIndicator(CROSSHAIR);
  }

  public double getMaxRange(List dataVisible, long fromIndex, long toIndex)
  {
    // Returns the largest range among the price scale and each in-view study scale that differs
    // from it; with 12 for prices and 5 and 30 for studies, it returns 30. The list and index
    // arguments are not read.
    double min = priceScale.getRange();
    for (StudyWrapper2 s : (List<StudyWrapper2>)studies.getItems())
    {
      ChartAxis gr = s.getGraph();
      if (!s.isInView() || gr == priceScale) continue;
      double ret = gr.getRange();
      if (ret > min) min = ret;
    }
    return min;
  }

  public double getMinRange(List dataVisible, long fromIndex, long toIndex)
  {
    return 0;
  }

  /** Rebuilds the data sources from the price inputs and the values exported by the studies */
  @Override
  public void onStructureChanged()
  {
    // Clears all sources and rebuilds them: on an intraday graph, price inputs the service
    // supports and supported alert inputs; then, on every graph, the exported values of each study
    // that is not destroyed.
    if (updatingData) return;
    try
    {
      updatingData = true;
      synchronized (dataByKey)
      {
        dataByKey.clear();
      }
      dataEntries.clear();

      MWInstrument inst = chartWindow.getActiveInstrument();

      if (isIntraday())
      {
        for(BarInput mi : BarInput.getPriceInputs())
          if (ServiceManager.supportsBarInput(inst, mi))
            addData(new ValueSource(mi, null));
        for(Enums.AlertInput ai : Enums.AlertInput.values())
          if(ai.isSupported(inst))
            addData(new ValueSource(ai));
      }

      List<ValueSource> srcList = new ArrayList();
      for (StudyWrapper2 w : (List<StudyWrapper2>)studies.getItems())
      {
        if (w.isDestroyed()) continue;
        for(ValueDescriptor vd : w.getStudy().getRuntimeDescriptor().getExportedValues())
        {
          // Study sources are keyed by the study style's id.
          srcList.add(new ValueSource(w.getStyle().getId(), vd));
        }
      }
      for (ValueSource src : srcList) addData(src);
    }
    finally
    {
      updatingData = false;
    }
  }

  public ValueSource getDataByKey(String key)
  {
    synchronized (dataByKey)
    {
      return (ValueSource)dataByKey.get(key);
    }
  }


  private PropertyChangeListener tickerListener = ev -> {
    // Events whose source is not a Ticker are ignored.
    if (!(ev.getSource() instanceof Ticker)) return;
    Ticker tick = (Ticker)ev.getSource();
    onTickerChanged(tick, ev.getPropertyName(), ev.getNewValue());
  };

  protected void addData(ValueSource s)
  {
    synchronized (dataByKey)
    {
      // The source goes in under its built key, is resolved against this graph, and then also goes
      // in under a non-empty label; a label equal to an existing key replaces that entry.
      dataByKey.put(s.buildKey(), s);

      s.resolve(this);

      if (!Util.isEmpty(s.getLabel())) dataByKey.put(s.getLabel(), s);

      if (s.getStudyId() != null) dataEntries.add(s);
    }
  }

  public void refreshIfChanged()
  {
    // needsRecalc returns false in this class, so here the body never runs.
    if (needsRecalc())
    {
      onInit();
      onSizeChanged();
    }
  }

  protected void onPaintFinished()
  {
    // Called from paint between the hooks and the front figures; study layouts are refreshed in
    // dependency order.
    for(StudyWrapper2 w : (List<StudyWrapper2>)studies.getItems())
    {
      w.refreshLayout();
    }
  }

  public boolean needsRecalc() { return false; }

  /** A graph marked dirty (DrawableArea.markDirty) lists its figures and studies again (updateFigureSets). */
  @Override
  public void markDirty()
  {
    super.markDirty();
    needsLayout = true;
  }

  protected void updateFigureSets()
  {
    // Runs only when needsLayout is set. Front figures join only once the price scale has a range;
    // otherwise the flag is set again so the next call retries, while back figures, alerts and
    // studies are still collected.
    if (!needsLayout) return;
    needsLayout = false;
    // Reset on every rebuild: the status label is shown only while this graph is the controller's
    // active graph.
    statusLabel.setInView(chartWindow.getChartController().getActiveGraph() == this);

    List<Drawable> figSet = new ArrayList();
    // Front figures are collected only once the price scale is given its range; otherwise the layout flag is
    // set again so the next call retries.
    if (priceScale.isRangeSet())
    {
      for (ChartFigure fig : (List<ChartFigure>)frontFigures.getItems())
      {
        // Update the visible status of all the figures.  What is marked as visible is the union of the figures in views and the dependencies
        if (fig.isInView() && !fig.isDestroyed()) figSet.add(fig);
      }
    }
    else
    {
      needsLayout = true;
    }
    // Add any figures that are in the back figures list
    for (Drawable fig : (List<Drawable>)backFigures.getItems())
    {
      if (fig.isDestroyed()) continue;
      if (!fig.isInView()) continue;
      if (!figSet.contains(fig)) figSet.add(fig);
    }

    for (ChartAlert alert : (List<ChartAlert>)alertFigures.getItems())
    {
      if (alert.isDestroyed()) continue;
      // Alert figures are added whether or not they are in view.
      figSet.add(alert);
    }

    // Make sure all the dependencies (even if they're hidden) are added
    List studyVisible = new ArrayList();
    for (StudyWrapper2 wrapper : (List<StudyWrapper2>)studies.getItems())
    {
      // A study that is hidden but has dependents stays in the sets so its dependents can use it.
      if (wrapper.isInView() || !Util.isEmpty(wrapper.getDependents()))
      {
        studyVisible.add(wrapper);
        if (!figSet.contains(wrapper)) figSet.add(wrapper);
      }
    }

    // Notify the figures that were added to or removed from the figure list
    ArrayList<Drawable> currentFigures = new ArrayList(figureSet.getItems());

    figureSet.replaceAll(figSet);
    // onAdded fires only for figures that were not in the previous set.
    for (Drawable fig : figSet) if (!currentFigures.contains(fig)) fig.onAdded();

    for (Drawable fig : currentFigures)
    {
      if (fig.isDestroyed()) continue;
      if (figSet.contains(fig)) continue;
      // Figures dropped from the set are taken off the panel unless they are already destroyed.
      fig.removeFromPanel();
    }

    // Order the indicators according to the contract of calling all dependencies first
    for (Drawable wrapper : figSet)
    {
      // The visible list is the studies first, then every other figure of the set.
      if (!studyVisible.contains(wrapper)) studyVisible.add(wrapper);
    }
    visibleFigures.replaceAll(studyVisible);
  }

  public List getVisibleBars()
  {
    List<Bar2> ret = new ArrayList();
    List<Bar2> bars = timeAxis.getBars();
    if (bars.isEmpty()) return ret;
    // The start index is clamped to 0 and the end index is inclusive: start -3 and end 4 give bars
    // 0 through 4.
    for (int i=Math.max(timeAxis.getStartIndex(), 0); i<=timeAxis.getEndIndex(); i++) ret.add(bars.get(i));
    return ret;
  }

  public List getBarsInRange(long startTime, long endTime)
  {
    // A reversed range is swapped first.
    if (startTime > endTime)
    {
      long temp = startTime;
      startTime = endTime;
      endTime = temp;
    }
    List ret = new ArrayList();
    List<Bar2> bars = timeAxis.getBars();
    // A range that ends before the first bar or starts after the last bar gives an empty list.
    if (bars.isEmpty() || endTime < bars.getFirst().getStartTime() || startTime > bars.getLast().getEndTime()) return ret;
    int idx = ChartUtil.findBarIndex(bars, startTime);
    if (idx < 0) idx = 0;
    for (int i=idx; i<bars.size(); i++)
    {
      Bar2 bar = bars.get(i);
      // Bars whose start lies in the range are taken, scanning from the index findBarIndex gives
      // (a negative index becomes 0).
      if (bar.getStartTime() >= startTime && bar.getStartTime() <= endTime) ret.add(bar);
    }
    // If no bar starts in the range, bars that span the whole range are returned; with bars
    // 10:00-10:05 and 10:05-10:10, the range 10:06-10:07 gives the second bar.
    if (ret.isEmpty()) for (Bar2 bar : bars)
    {
      if (bar.getStartTime() <= startTime && bar.getEndTime() >= endTime) ret.add(bar);
    }
    return ret;
  }

  public Bar2 getBarAt(double pixel)
  {
    List<Bar2> bars = timeAxis.getBars();
    if (bars.isEmpty()) return null;
    // The time is taken one pixel to the right of the given pixel.
    long time = timeAxis.xToTimeExact(pixel+1);

    // On a linear scale only the visible index range is searched, and a time inside no bar gives
    // null.
    if (chartWindow.getSettings().isLinearScale())
    {
      int startIdx = (timeAxis.getStartIndex() < 0 ? 0: timeAxis.getStartIndex());
      int endIdx = timeAxis.getEndIndex();
      for (int i=startIdx; i<=endIdx; i++)
      {
        Bar2 bar = bars.get(i);
        if (bar.contains(time)) return bar;
      }
      return null;
    }

    if (time < bars.getFirst().getStartTime()) return null;
    if (time > bars.getLast().getEndTime()) return null;

    for (Bar2 bar : bars)
    {
      // Otherwise the first bar that contains the time or starts after it wins, so a time in a gap
      // gives the next bar: with 10:00-10:05 and 10:30-10:35, 10:10 gives the second.
      if (bar.contains(time) || bar.getStartTime() >= time) return bar;
    }
    return null;
  }

  public long getLastBarEndTime()
  {
    List bars = timeAxis.getBars();
    // Returns 0 when there are no bars.
    if (Util.isEmpty(bars)) return 0;
    else return ((Bar2)bars.getLast()).getEndTime();
  }

  public long getPreviousBarEndTime()
  {
    List bars = timeAxis.getBars();
    // Needs at least two bars; otherwise returns 0.
    if (Util.isEmpty(bars) || bars.size() == 1) return 0;
    else return ((Bar2)bars.get(bars.size()-2)).getEndTime();
  }

  public double getStartX()
  {
    // Returns 0 unless the time axis is daily linear; then it is the x of the first bar's start.
    if (!timeAxis.isDailyLinear()) return 0;
    return timeToX(timeAxis.getFirstBar().getStartTime());
  }

  public List getVisibleDataList()
  {
    List ret;
    synchronized (dataByKey)
    {
      ret = new ArrayList();
      for (Map.Entry<String, ValueSource> entry : (Set<Map.Entry<String, ValueSource>>)dataByKey.entrySet())
      {
        // Sources with a bar input are left out, and a source stored under two keys is listed
        // once.
        if (entry.getValue().getBarInput() != null) continue;
        if (ret.contains(entry.getValue())) continue;
        ret.add(entry.getValue());
      }
    }
    return ret;
  }

  public boolean isDataVisible(String key)
  {
    synchronized (dataByKey)
    {
      ValueSource src = (ValueSource)dataByKey.get(key);
      if (src == null) return false;
      // True only when the key maps to a source that has a study id.
      return src.hasStudyId();
    }
  }

  public boolean containsData(ValueSource src)
  {
    synchronized (dataByKey)
    {
      // Compares by identity against every stored source.
      for (ValueSource s : (Collection<ValueSource>)dataByKey.values())
        if (s == src) return true;
      return false;
    }
  }

  public int findLastValidIndex(String key)
  {
    synchronized (dataByKey)
    {
      ValueSource src = (ValueSource)dataByKey.get(key);
      List timeSeries = getTimeAxis().getBars();
      if (src == null) return timeSeries.size()-1;
      // Scans back from the last bar for a non-null value; with 5 bars and nulls at 4 and 3, it
      // returns 2. The scan stops at index 1, and with no source or no value found it returns the
      // last index, which is -1 with no bars.
      for (int i=timeSeries.size()-1; i>0; i--) if (src.getValueAt(this, i) != null) return i;
      return timeSeries.size()-1;
    }
  }

  public Object getCurrentValue(String key)
  {
    Object obj = null;
    synchronized (dataByKey)
    {
      ValueSource src = (ValueSource)dataByKey.get(key);
      // Null when the key is unknown.
      obj = (src == null ? null : src.getValue(this));
    }
    return obj;
  }

  public Object getPreviousValue(String key)
  {
    synchronized (dataByKey)
    {
      ValueSource src = (ValueSource)dataByKey.get(key);
      List timeSeries = getTimeAxis().getBars();
      if (src == null) return null;
      if (Util.isEmpty(timeSeries)) return null;
      // Reads the second-to-last bar, so fewer than two bars give null.
      if (timeSeries.size() <= 1) return null;

      return src.getValueAt(this, timeSeries.size()-2);
    }
  }

  public Object getValueAt(String key, int index)
  {
    synchronized (dataByKey)
    {
      ValueSource src = (ValueSource)dataByKey.get(key);
      if (src == null) return null;
      return src.getValueAt(this, index);
    }
  }

  public int getLastIndex()
  {
    List timeSeries = getTimeAxis().getBars();
    // Returns 0 for no bars as well as for one bar.
    if (Util.isEmpty(timeSeries)) return 0;
    else return timeSeries.size()-1;
  }

  public void addPropertyListener(String symbol, PropertyChangeListener listener)
  {
    // Listeners are keyed by name; null listeners and empty names are ignored.
    if (listener == null || propertyNotifier == null) return;
    if (Util.isEmpty(symbol)) return;
    propertyNotifier.addNamedListener(symbol, listener);
  }

  public void removePropertyListener(String symbol, PropertyChangeListener listener)
  {
    if (listener == null || propertyNotifier == null) return;
    if (Util.isEmpty(symbol)) return;
    propertyNotifier.removeNamedListener(symbol, listener);
  }

  /**
   * Unknown keys fall back to the price scale.
   */
  public ChartAxis getScaleFor(String key) { return getScaleForData(getDataByKey(key)); }

  protected List getAllScales()
  {
    List ret = new ArrayList();
    // The price scale comes first, then the scale of each in-view study that has one.
    ret.add(priceScale);
    for (StudyWrapper2 w : (List<StudyWrapper2>)studies.getItems())
    {
      if (!w.isInView() || w.getGraph() == null) continue;
      ret.add(w.getGraph());
    }
    return ret;
  }

  public ChartAxis getScaleForData(ValueSource src)
  {
    if (src == null) return getPriceScale();
    StudyWrapper2 w = src.getSourceItem(this);
    // A source with no study item, or a study without its own scale, uses the price scale.
    if (w == null || w.getGraph() == null) return getPriceScale();
    else return w.getGraph();
  }

  /**************************************************************
   * Alerts
   **************************************************************/

  private Runnable refreshAlertsTask = () -> { refreshAlerts(); };
  /**
   * Both refreshes run as tasks handed to Globals.submitUpdateImmediately rather than on the
   * caller's stack frame.
   */
  private Runnable refreshHistoryTask = () -> { refreshAlertHistory(); };

  private void scheduleAlertRefresh() { Globals.submitUpdateImmediately(refreshAlertsTask); }
  private void scheduleHistoryRefresh() { Globals.submitUpdateImmediately(refreshHistoryTask); }

  protected boolean isAlertForChart(Alert alert)
  {
    // An alert whose replay flag differs never matches; otherwise it matches when bound to this
    // graph, when it has the same ticker key and graph id, or when its component is a study of
    // this model.
    if (alert.isReplay() != isReplay()) return false;
    if (alert.getGraph() == this) return true;
    if (alert.getTicker() != null && Util.compare(alert.getTicker().getKey(), chartWindow.getTicker().getKey()) && alert.getGraphId() == model.getId()) return true;
    if (model.getStudyById(alert.getComponentId()) != null) return true;
    return false;
  }

  protected boolean isHistoryForChart(AlertHistory ah)
  {
    // History entries must concern a related instrument, share the replay flag and carry this
    // model's id.
    if (!MWInstrument.isRelated(ah.getInstrument(), chartWindow.getActiveInstrument())) return false;
    return ah.isReplay() == isReplay() && ah.getGraphId() == getModel().getId();
  }

  protected void refreshAlerts()
  {
    if (chartWindow == null) return;
    if (alertsRefreshing) return;
    alertsRefreshing = true;
    try
    {
      // With alerts hidden, the list is emptied without destroying its figures, and the graph is
      // refreshed.
      if (!chartWindow.getSettings().isShowAlerts())
      {
        alertFigures.clear();
        markDirty();
        onSizeChanged();
        return;
      }

      List alerts = new ArrayList();
      for (Alert alert : (List<Alert>)Alerts.getAll())
      {
        if (isAlertForChart(alert)) alerts.add(alert);
      }
      List figList = new ArrayList();
      // Maps each alert to its existing figure so figures are reused. With figures for A and B and
      // current alerts B and C, B is reused, C gets a new figure and A is destroyed.
      Map<Alert, ChartAlert> towardsFigs = new HashMap();
      for (ChartAlert fig : (List<ChartAlert>)alertFigures.getItems())
        towardsFigs.put(fig.getAlert(), fig);

      for (Alert alert : (List<Alert>)alerts)
      {
        ChartAlert fig = towardsFigs.remove(alert);
        if (fig == null) fig = new ChartAlert(this, alert);
        figList.add(fig);
      }
      // The new list replaces the old one before the leftover figures are destroyed.
      alertFigures.replaceAll(figList);
      for (ChartAlert fig : towardsFigs.values())
      {
        fig.destroy();
      }
      markDirty();
      onSizeChanged();
    }
    finally
    {
      alertsRefreshing = false;
    }
  }

  protected void refreshAlertHistory()
  {
    if (chartWindow == null) return;
    if (historyRefreshing) return;
    historyRefreshing = true;
    try
    {
      if (!chartWindow.getSettings().isShowAlertHistory())
      {
        // With history hidden, every history marker is removed and destroyed.
        removeFiguresOfType(AlertHistoryMarker.class);
        onSizeChanged();
        return;
      }

      List items = new ArrayList();

      for (AlertHistory ah : (List<AlertHistory>)Alerts.getHistory())
      {
        if (isHistoryForChart(ah)) items.add(ah);
      }

      Map<AlertHistory, AlertHistoryMarker> items2 = new HashMap();
      // Markers whose history entry is gone are removed; the others are remembered so they are not
      // created twice.
      for (Drawable fig : (List<Drawable>)getVisibleFigures())
      {
        if (!(fig instanceof AlertHistoryMarker)) continue;
        AlertHistoryMarker marker = (AlertHistoryMarker)fig;
        if (!items.contains(marker.getAlertHistory())) removeFigures(marker);
        else items2.put(marker.getAlertHistory(), (AlertHistoryMarker)fig);
      }
      List figList = new ArrayList();
      for (AlertHistory ah : (List<AlertHistory>)items)
      {
        if (items2.containsKey(ah)) continue;
        figList.add(new AlertHistoryMarker(this, ah));
      }
      // New markers go through addFigures into the back list.
      addFigures(figList);
      onSizeChanged();
    }
    finally
    {
      historyRefreshing = false;
    }
  }

  /**
   * Any change of the watched value requests a study refresh.
   */
  private ChangeListener layoutListener = (v, o, n) -> { onSizeChanged(); };

  /** Passes changes of the alerts and of the alert history on to the graph, which rebuilds its markers. */
  static class GraphAlertListener implements AlertListener
  {
    /**
     * The graph whose alert and history refreshes this listener schedules.
     */
    private final ChartGraph graph;

    GraphAlertListener(ChartGraph graph) { this.graph = graph; }

    @Override
    public void onAlertsUpdated() { graph.scheduleAlertRefresh(); }

    @Override
    public void onHistoryUpdated() { graph.scheduleHistoryRefresh(); }
  }
}
