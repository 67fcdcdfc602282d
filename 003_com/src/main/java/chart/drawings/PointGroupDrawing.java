/*
 * A chart annotation made of child drawings, some of them named LabeledPointDrawing points whose
 * coordinates mirror the named points of a ComponentInstance. syncPointsFromData pushes the
 * instance's coordinates into the named points and savePoints writes them back. A drag records
 * every item's position in onDragStart, and onDragged offsets each item from its snapshot before
 * rebuilding the axis markers. When extended, updateMarkers puts a time-range key and a
 * price-range key on the axes spanning all labeled points, and updateMarkers and destroy remove
 * the previous keys.
 */
package chart.drawings;

import info.AppInfoState;
import app.bars.Bar2;
import chart.study.ChartElement;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.ui.util.FXIcon.Operation;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.graph.AxisValueKey;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.TimeValueKey;
import com.melsanex.platform.ui.util.TextLayout;
import ratio.ActionDefinition;
import ratio.ActionRegistry;
import ratio.ComponentInstance;
import app.icons.ComponentPropertiesDialog;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javafx.scene.input.MouseEvent;

public class PointGroupDrawing extends ChartAnnotation
{
  public static final FXIcon flipIcon = Icon.FLIP.getIcon(Operation.ROTATE_270, -1, -4);

  /**
   * Paint and hit-test order of the child drawings; findItemAt walks it backwards so later items
   * win.
   */
  public SafeList items = new SafeList();
  /**
   * Named points keyed by the instance's point names; addPoint also puts each one in items.
   */
  protected Map<String, LabeledPointDrawing> namedPoints = new HashMap<>();
  protected AxisValueKey priceMarker;
  protected TimeValueKey timeMarker;

  public PointGroupDrawing(ComponentInstance instance, Graph graph)
  {
    super(instance, graph);
  }

  @Override
  public boolean canShow()
  {
    return isValidRange();
  }

  @Override
  public boolean isValidRange()
  {
    // Hidden when the definition's action is disabled or its category is not allowed; with no
    // definition it is always valid.
    ActionDefinition def = getChartData().getDefinition();
    if(def != null) {
      if(!ActionRegistry.isEnabled(def.getSpec().getKey())) return false;
      if(!ActionRegistry.isAllowedAction(def.getSpec().getCategory())) return false;
    }
    return true;
  }

  @Override
  public ChartElement getDataProvider()
  {
    return getChartData();
  }

  public ComponentInstance getChartData()
  {
    return (ComponentInstance)super.getDataProvider();
  }

  @Override
  public void destroy()
  {
    Graph graph = getGraph();
    if(timeMarker != null) graph.getTimeLayer().remove(timeMarker);
    if(priceMarker != null) graph.getPriceLayer().remove(priceMarker);
    timeMarker = null;
    priceMarker = null;
    super.destroy();
  }

  public ComponentInstance offsetLabels()
  {
    // Works on a copy of the instance: each point is shifted 20 px right and down in screen space
    // and converted back, e.g. a point at (100,200) becomes the coordinate under (120,220).
    ComponentInstance tempInst = instance.copy();

    Graph graph = getGraph();
    // Iterates over a snapshot of the keys rather than the live key set.
    for(String key : new ArrayList<String>(tempInst.getPointMap().keySet())) {
      Coordinate c = tempInst.getPoint(key);
      if(c == null) continue;
      Point2D pt = graph.toPoint(c);
      double padding = 20;
      tempInst.setPoint(key, graph.toCoordinate(pt.getX()+padding, pt.getY()+padding));
    }
    tempInst.commitChanges();
    return tempInst;
  }

  @Override
  public boolean isVisibleOnChart()
  {
    // With forward contracts enabled, an extended group is shown regardless of the instance's
    // visibility.
    if(extended && PlatformSettings.getChartSettingsV7().isUseForwardContracts()) return true;
    ComponentInstance instance = getChartData();
    if(instance == null) return super.isVisibleOnChart();
    return instance.isVisible();
  }

  @Override
  public boolean isInVisibleRange()
  {
    if(instance.isHidden()) return false;
    if(!instance.getVisibilityRule().appliesTo(getGraph().getChartModel().getInstrumentKey()))
      return false;
    return getModel().isActive();
  }

  @Override
  public String getTitle()
  {
    return instance.getName();
  }

  @Override
  public String getValueText()
  {
    return instance.getDefinition().getSpec().getDisplayName();
  }

  @Override
  public String getTimeRangeText()
  {
    long minTime = getMinTime();
    long maxTime = getMaxTime();
    TimeZone tz = getGraph().getChartModel().getTimeZone();
    // Shows a single time when every point shares it, otherwise the earliest-to-latest span.
    if(minTime == maxTime)
      return CommonUtil.formatTime(minTime, tz);
    else
      return CommonUtil.formatTime(minTime, tz) + " - " + CommonUtil.formatTime(maxTime, tz);
  }

  public long getMinTime()
  {
    // With no points this returns Long.MAX_VALUE; getMaxTime likewise returns Long.MIN_VALUE.
    long min = Long.MAX_VALUE;
    for(Coordinate c : (Collection<Coordinate>)instance.getPointMap().values()) {
      if(c.getTime() < min) min = c.getTime();
    }
    return min;
  }

  public long getMaxTime()
  {
    long max = Long.MIN_VALUE;
    for(Coordinate c : (Collection<Coordinate>)instance.getPointMap().values()) {
      if(c.getTime() > max) max = c.getTime();
    }
    return max;
  }

  @Override
  public Double getMinValue(long minTime, long maxTime)
  {
    // Only points whose time lies in the inclusive range count; null when none do.
    double min = Double.MAX_VALUE;
    for(Coordinate c : (Collection<Coordinate>)instance.getPointMap().values()) {
      if(c.getTime() >= minTime && c.getTime() <= maxTime && c.getValue() < min) min = c.getValue();
    }
    return (min == Double.MAX_VALUE) ? null : min;
  }

  @Override
  public Double getMaxValue(long minTime, long maxTime)
  {
    double max = -Double.MAX_VALUE;
    for(Coordinate c : (Collection<Coordinate>)instance.getPointMap().values()) {
      if(c.getTime() >= minTime && c.getTime() <= maxTime && c.getValue() > max) max = c.getValue();
    }
    return (max == -Double.MAX_VALUE) ? null : max;
  }

  @Override
  public void setExtended(boolean extended)
  {
    // No-op when unchanged; otherwise positions are refreshed before markers are rebuilt from
    // them.
    if(extended == this.extended) return;
    this.extended = extended;
    refresh();
    updateMarkers();
  }

  // Context menu

  @Override
  public void showContextMenu(Point2D location)
  {
    if(!canShowMenu()) return;

    AppInfoState.currentValue = getGraph().getChartModel().getInstrument();
    ComponentPropertiesDialog dlg = new ComponentPropertiesDialog(this);
    // isHitAt is false in this class, so the ratios tab opens only where a subclass reports a hit.
    if(isHitAt(location)) dlg.showRatiosTab();
    dlg.show();
  }

  public boolean isHoveredAt(Point2D point)
  {
    return false;
  }

  protected boolean isHitAt(Point2D point)
  {
    return false;
  }

  @Override
  public void syncPointsFromData()
  {
    super.syncPointsFromData();

    for(Map.Entry<String, LabeledPointDrawing> entry : namedPoints.entrySet()) {
      Coordinate coord = instance.getPoint(entry.getKey());
      // Named points missing from the instance are reset to (0,0).
      if(coord == null) coord = new Coordinate(0,0);
      entry.getValue().setCoordinate(coord);
    }
  }

  public void addItem(ChartDrawing item)
  {
    items.add(item);
  }

  public void addItems(ChartDrawing... items) {
    if(items == null) return;
    for(ChartDrawing item : items) {
      this.items.add(item);
    }
  }

  public void removeItem(ChartDrawing item)
  {
    items.remove(item);
  }

  public void removeItems(ChartDrawing... items) {
    if(items == null) return;
    for(ChartDrawing item : items) {
      this.items.remove(item);
    }
  }

  protected void addPoint(LabeledPointDrawing p, String name)
  {
    items.add(p);
    namedPoints.put(name, p);
  }

  @Override
  public void savePoints()
  {
    super.savePoints();
    // Writes every named point's current coordinate back into the instance under its name.
    for(Map.Entry<String, LabeledPointDrawing> entry : namedPoints.entrySet())
      instance.setPoint(entry.getKey(), entry.getValue().getCoordinate());
  }

  public List<LabeledPointDrawing> getPoints()
  {
    List<LabeledPointDrawing> pts = new ArrayList<LabeledPointDrawing>();
    for(ChartDrawing item : (List<ChartDrawing>)items.asList())
      if(item instanceof LabeledPointDrawing) pts.add((LabeledPointDrawing)item);
    return pts;
  }

  public void updateMarkers()
  {
    // With a disabled definition it returns before removal, leaving existing markers in place.
    if(instance.getDefinition() != null && !instance.getDefinition().isEnabled()) return;

    Graph graph = getGraph();
    if(timeMarker != null) graph.getTimeLayer().remove(timeMarker);
    if(priceMarker != null) graph.getPriceLayer().remove(priceMarker);
    timeMarker = null;
    priceMarker = null;

    if(!extended) return;

    // Sentinels are replaced by the first point. E.g. points at values 10 and 12 at times t1 < t2
    // give a time key t1..t2 and a price key 12..10; a single point, or equal values, adds no key
    // on that axis.
    double maxPrice = -Double.MAX_VALUE;
    double minPrice = Double.MAX_VALUE;
    long minTime = Long.MAX_VALUE;
    long maxTime = Long.MIN_VALUE;
    for(LabeledPointDrawing p : getPoints())
    {
      if(p.getValue() > maxPrice) maxPrice = p.getValue();
      if(p.getValue() < minPrice) minPrice = p.getValue();
      if(p.getTime() < minTime) minTime = p.getTime();
      if(p.getTime() > maxTime) maxTime = p.getTime();
    }
    if(minTime < maxTime) {
      timeMarker = new TimeValueKey(minTime, maxTime, graph.getChartModel());
      graph.getTimeLayer().add(timeMarker);
    }
    if(minPrice < maxPrice) {
      priceMarker = new AxisValueKey(maxPrice, minPrice, graph.getChartModel());
      graph.getPriceLayer().add(priceMarker);
    }
  }

  @Override
  public ChartDrawing findItemAt(Point2D point)
  {
    List<ChartDrawing> items = this.items.asList();
    // Topmost first; locked items and items outside their visible range cannot be picked.
    for(ChartDrawing item : items.reversed())
    {
      if(item.isLocked()) continue;
      if(!item.isInVisibleRange()) continue;
      if(item.containsPoint(point)) return item;
    }
    return null;
  }

  public List getItems()
  {
    return items.asList();
  }

  @Override
  public boolean containsPoint(Point2D point)
  {
    if(!isInteractive()) return false;
    ChartDrawing item = findItemAt(point);
    return item != null;
  }

  /**
   * Drag state: the pointer's start and each item's start position in items order.
   */
  Point2D dragStart = toPoint(0,0);
  List dragStartPoints = new ArrayList();

  @Override
  public void onDragStart(MouseEvent e, Point2D point)
  {
    // onDragged pairs these snapshots with items by index, so it relies on the list order staying
    // the same.
    dragStart = point;
    dragStartPoints.clear();
    for(ChartDrawing item : (List<ChartDrawing>)items.asList()) {
      dragStartPoints.add(item.getPosition());
    }
  }

  public void moveBy(double deltaX, double deltaY)
  {
    for(ChartDrawing item : (List<ChartDrawing>)items.asList()) {
      // Shifts from current positions rather than drag snapshots, then marks the group modified.
      item.setPosition(toPoint(item.getX()+deltaX, item.getY()+deltaY));
    }
    updateMarkers();
    setModified(true);
    refreshLayout();
  }

  @Override
  public void onDragged(MouseEvent e, Point2D p)
  {
    // Deltas are taken from the drag start, not the previous event, so each item lands at snapshot
    // plus total movement with no accumulated drift.
    double deltaX = p.getX() - dragStart.getX();
    double deltaY = p.getY() - dragStart.getY();

    int ix = 0;
    for(ChartDrawing item : (List<ChartDrawing>)items.asList())
    {
      // Items added after the drag started have no snapshot and stay where they are.
      if(ix >= dragStartPoints.size()) break;
      Point2D pstart = (Point2D)dragStartPoints.get(ix++);
      item.setPosition(toPoint(pstart.getX()+deltaX, pstart.getY()+deltaY));
    }
    updateMarkers();
    getGraph().redraw();
  }

  @Override
  public void itemAdded(ChartDrawing item)
  {
    super.itemAdded(item);
    updateMarkers();
  }

  @Override
  public void refresh()
  {
    super.refresh();
    // Children are refreshed first so the bounds use their new pixel positions.
    for(ChartDrawing item : (List<ChartDrawing>)items.asList()) item.refresh();
    computeBounds();
  }

  public void paintItems(FXGraphics2D g)
  {
    for(ChartDrawing item : (List<ChartDrawing>)items.asList()) {
      if(!item.isInVisibleRange()) continue;
      item.paint(g);
    }
  }

  public void computeBounds()
  {
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for(ChartDrawing item : (List<ChartDrawing>)items.asList())
    {
      Point2D pt = item.getPosition();
      if(pt.getX() < minX) minX = pt.getX();
      if(pt.getX() > maxX) maxX = pt.getX();
      if(pt.getY() < minY) minY = pt.getY();
      if(pt.getY() > maxY) maxY = pt.getY();
    }
    // Bounds are at least 1x1; a single item gives a 1x1 box at its position.
    double w = maxX-minX;
    double h = maxY-minY;
    if(w <= 1) w = 1;
    if(h <= 1) h = 1;
    bounds = createBounds(minX, minY, w, h);
  }

  @Override
  public boolean isExtendedOnChart()
  {
    // getExtraPoints is empty in this class, so this is false unless a subclass supplies points;
    // then true when the last point is past the last bar's end or the instance has the "extended"
    // flag.
    if(CommonUtil.isEmpty(getExtraPoints())) return false;
    Graph graph = getGraph();
    if(graph == null) return false;

    Bar2 lastBar = graph.getTimeLayer().getLastBar();
    if(lastBar == null) return false;
    if(getMaxTime() > lastBar.getEndTime()) return true;

    return getChartData().getBooleanFlag("extended");
  }

  public List getExtraPoints()
  {
    return Collections.EMPTY_LIST;
  }

  public final List getAlertOperators(NVP op)
  {
    return AlertOperator.getPrimary();
  }

  // Optional methods to override in sub class

  public Double getLevelValue(String level)
  {
    return null;
  }

  public Point2D getLevelPoint(String id)
  {
    return null;
  }

  public boolean isExtendedTo(String id)
  {
    // The id is not used: any point past the graph's last time, or the "extended" flag, makes this
    // true.
    if(getMaxTime() > getGraph().getLastTime()) return true;
    ComponentInstance cd = getChartData();
    return cd.getBooleanFlag("extended");
  }

  public Path2D createQuad(Line2D l1, Line2D l2)
  {
    // Traces l1 start, l1 end, l2 end, l2 start and closes, so lines running the same way give a
    // non-crossing quad.
    Path2D path = new Path2D.Double();
    path.moveTo(l1.getX1(), l1.getY1());
    path.lineTo(l1.getX2(), l1.getY2());
    path.lineTo(l2.getX2(), l2.getY2());
    path.lineTo(l2.getX1(), l2.getY1());
    path.closePath();
    return path;
  }

  // Draws and labels the angle between the horizontal and the line through both points
  protected void drawAngleArc(FXGraphics2D g, ChartDrawing p1, ChartDrawing p2)
  {
    Point2D pt1 = p1.getPosition();
    Point2D pt2 = p2.getPosition();
    // Orders the points left to right so the arc always opens from the left point.
    if(pt1.getX() > pt2.getX()) {
      Point2D temp = pt1;
      pt1 = pt2;
      pt2 = temp;
    }

    // Skips points under 50 px apart; the angle is rounded to a 0.25-degree step (33.1 becomes
    // 33.0) and a zero angle is not drawn.
    if(distance(pt1, pt2) < 50) return;
    double degs = Math.toDegrees(Math.abs(GeometryUtil.angleBetween(pt1, pt2)));
    degs = CommonUtil.roundToStep(degs, .25);
    if(degs == 0) return;

    int w = 40;
    int h = 40;

    double extent = degs;
    // Screen y grows downward, so a right point lower on screen gets a negative, clockwise extent.
    if(pt2.getY() > pt1.getY()) extent *= -1;
    double x = pt1.getX();
    double y = pt1.getY();

    boolean up = pt2.getY() < pt1.getY();

    // The 40x40 arc box is centred horizontally on pt1 and its top sits 19 px above pt1 (20 minus
    // 1).
    y =  pt1.getY()-w/2+1;
    g.setStroke(BarFileInfo.SOLID_LINE);
    g.drawArc(x - w / 2, y, w, h, 0, extent);

    g.setStroke(BarFileInfo.DASH_LINE_P5);
    y = pt1.getY();
    g.drawLine(x, y, x+w, y);

    TextLayout label = createLabel(CommonUtil.formatNumber(degs, 2));
    // The label goes 30 px right of pt1, above the baseline for rising lines and below it
    // otherwise.
    y = up ? y-label.getHeight()-2 : y+2;
    label.draw(g, x+30, y, getTextColor(), null);
  }

  protected double getAngle(ChartDrawing p1, ChartDrawing p2)
  {
    // Orders by time rather than pixel x before measuring the absolute angle.
    if(p1.getTime() > p2.getTime()) {
      ChartDrawing temp = p1;
      p1 = p2;
      p2 = temp;
    }
    return Math.toDegrees(Math.abs(GeometryUtil.angleBetween(p1.getPosition(), p2.getPosition())));
  }

}
