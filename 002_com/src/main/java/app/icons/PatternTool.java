/*
 * Base for tools that place a multi-point pattern, either click by click or from one drag in which
 * a subclass finds the pattern between two bars. Clicks grow a PolylineDrawing whose last point
 * follows the pointer, held by adjustToPattern so each leg turns. Once clickCount reaches
 * maxPoints() - 1, the next click writes every point as a labeled coordinate and commits. A drag
 * draws a full-height band; on release the bars at its edges become pivots and buildPattern
 * decides the model, or a no-pattern message is stored. The swing helpers search a window around a
 * bar sized from bar spacing.
 */
package app.icons;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.bars.Bar2;
import app.chart.tools.PolylineDrawing;
import app.fib.Pivot;
import app.fib.SwingContext;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

public abstract class PatternTool extends ComponentTool
{
  /**
   * Points placed so far while clicking, the last one tracking the pointer; null when no click
   * pattern is in progress.
   */
  protected PolylineDrawing pattern;
  /** The chart's bars as one swing context, in which buildPattern narrows the span between its two pivots. */
  protected SwingContext swingContext;

  protected PatternTool(CompositeGraph graph, ToolDescriptor desc)
  {
    super(graph, desc);
  }

  /**
   * Intermediate clicks are taken while clickCount is below maxPoints() - 1; the next click
   * finishes.
   */
  public abstract int maxPoints();

  /**
   * When false, drags still reach ComponentTool but draw no band and look for no pattern.
   */
  public boolean isActive2()
  {
    return true;
  }

  /**
   * Key under which point n is stored as a coordinate, and the label drawn at that point.
   */
  public String getPointLabel(int n)
  {
    return "";
  }

  @Override
  public boolean isReusable()
  {
    return true;
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph graph, Point2D p, MouseEvent e)
  {
    // Zero before the first click; subclasses can choose a cursor per point count.
    int n = (pattern == null ? 0 : pattern.getPoints().size());
    return cursorForPointCount(n);
  }

  protected Enums.Cursor cursorForPointCount(int n)
  {
    return Enums.Cursor.DEFAULT;
  }

  @Override
  public void reset()
  {
    super.reset();
    // Clearing the pattern stops onHover from moving points.
    pattern = null;
  }

  protected Point2D adjustToPattern(Point2D p)
  {
    if (p == null || pattern == null)
      return p;
    List<Point2D> points = pattern.getPoints();
    if (points.size() <= 1)
      return p;
    // The last point is the one following the pointer, so the second-to-last is the newest fixed
    // point.
    Point2D p2 = pattern.getPoint(points.size() - 2);
    // The new point may not lie left of the newest fixed point.
    double x = (p.getX() < p2.getX() ? p2.getX() : p.getX());
    double y = p.getY();
    // The leg p3 to p2 fixes a direction and the new point may not go past p2 that way, so each
    // leg must turn. E.g. p3.y 200, p2.y 100 (up on screen): a pointer at y 80 is held at 100, one
    // at 150 is kept.
    if (points.size() >= 3)
    {
      Point2D p3 = pattern.getPoint(points.size() - 3);
      boolean up = (p2.getY() < p3.getY());
      if (up && p.getY() < p2.getY())
        y = p2.getY();
      else if (!up && p.getY() > p2.getY())
        y = p2.getY();
    }
    return pointAt(x, y);
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D p, MouseEvent e)
  {
    p = alignToPriceGrid(e, graph, p);
    p = adjustToPattern(p);
    // During a drag a click goes straight to finishing the pattern.
    if (!dragging)
    {
      if (clickCount == 0)
      {
        pattern = new PolylineDrawing(resolveLineInfo(), graph);
        pattern.addLabeledPoint(p, getPointLabel(0));
        // A second point at the same spot is the one onHover moves, so the first stays fixed.
        pattern.addLabeledPoint(p, getPointLabel(1));
        pendingItems.add(pattern);
        graph.addFiguresAndNotify(pattern);
        clickCount++;
        return true;
      }
      else if (clickCount < maxPoints() - 1)
      {
        // Adds the next moving point; the previous last point stays fixed from here on.
        pattern.addLabeledPoint(p, getPointLabel(clickCount + 1));
        graph.onFiguresChanged();
        clickCount++;
        return true;
      }
    }
    pattern.addPoint(p);
    // Coordinates are rebuilt from scratch from all pattern points, each keyed by getPointLabel of
    // its index.
    component.getCoordinates().clear();
    for (int i = 0; i < pattern.getPoints().size(); i++)
    {
      String label = getPointLabel(i);
      Point2D point = pattern.getPoint(i);
      component.setCoordinate(label, graph.pointToSnappedCoordinate(point));
    }
    commit2(e);
    return true;
  }

  protected boolean isInteractive()
  {
    return true;
  }

  @Override
  public void onDragStart(ChartGraph graph, Point2D p, MouseEvent e)
  {
    if (!isInteractive()) return;
    p = alignToPriceGrid(e, graph, p);
    super.onDragStart(graph, p, e);
    if (!isActive2()) return;
    // The handle becomes a vertical line over the full graph height at the press x.
    addLineExtended(graph, p, false, false);
    Rectangle2D bounds = graph.getBounds();
    startHandle.setStartPoint(pointAt(p.getX(), bounds.getY()));
    startHandle.setEndPoint(pointAt(p.getX(), bounds.getMaxY()));
  }

  @Override
  public void onDrag(ChartGraph graph, Point2D p, MouseEvent e, Point2D startPoint)
  {
    if (!isInteractive()) return;
    p = alignToPriceGrid(e, graph, p);
    super.onDrag(graph, p, e, startPoint);
    if (!isActive2()) return;
    // Only the end x follows the pointer; y stays at the bottom edge, so the band stays full
    // height.
    startHandle.setEndPoint(pointAt(p.getX(), graph.getBounds().getMaxY()));
    graph.onFiguresChanged();
  }

  @Override
  public void onDragEnd(ChartGraph graph, Point2D p, MouseEvent e)
  {
    if (!isInteractive()) return;
    p = alignToPriceGrid(e, graph, p);
    super.onDragEnd(graph, p, e);
    if (!isActive2()) return;
    // Edges are ordered so a right-to-left drag gives the same start and end bars.
    double minX = minOf(startHandle.getStartPoint().getX(), startHandle.getEndPoint().getX());
    double maxX = maxOf(startHandle.getStartPoint().getX(), startHandle.getEndPoint().getX());
    Bar2 startBar = graph.getBarAt(minX);
    Bar2 endBar = graph.getBarAt(maxX);
    // No bar at the left edge: commit without searching for a pattern.
    if (startBar == null)
    {
      commit2(e);
    }
    else
    {
      ComponentModel model = createPattern(graph, startBar, endBar);
      if (model != null)
      {
        // A found pattern replaces the component before committing.
        component = model;
        commit2(e);
      }
      else
      {
        // No pattern: a message is stored and the tool resets without committing.
        chart.storeProperty("TITLE_NO_PATTERN", "MSG_NO_PATTERN");
        reset();
      }
    }
  }

  @Override
  public void onHover(ChartGraph graph, Point2D p, MouseEvent e)
  {
    if (pattern == null) return;
    p = alignToPriceGrid(e, graph, p);
    p = adjustToPattern(p);
    pattern.setLastPoint(p);
    graph.onSizeChanged();
  }

  protected ComponentModel createPattern(ChartGraph graph, Bar2 startBar, Bar2 endBar)
  {
    List<Bar2> bars = chart.getTimeAxis().getBars();
    // The context covers every bar on the time axis, index 0 through the last.
    swingContext = new SwingContext(chart.getGraphContext().getInstrument(), bars, 0, bars.size() - 1);
    Pivot p1 = findSwingForBar(startBar);
    // A missing end bar gives a null second pivot.
    Pivot p2 = endBar == null ? null : findSwingForBar(endBar);
    return buildPattern(p1, p2);
  }

  protected ComponentModel buildPattern(Pivot pivot1, Pivot pivot2)
  {
    // Returns null here, so onDragEnd reports no pattern unless a subclass overrides.
    return null;
  }

  protected Bar2 findSwingHigh(Bar2 bar, int delta)
  {
    if (bar == null) return null;
    List<Bar2> bars = chart.getTimeAxis().getBars();
    // Half-width is 30 divided by bar spacing, truncated, at least 1; e.g. spacing 4 gives 7 bars,
    // spacing 50 gives 0, raised to 1.
    int searchSize = (int) (30 / chart.getGraphContext().getBarSpacing());
    if (searchSize < 1) searchSize = 1;
    int idx = bars.indexOf(bar);
    int startIdx = idx - searchSize;
    if (startIdx < 0) startIdx = 0;
    ArrayList<Bar2> swings = new ArrayList<Bar2>();
    // Candidates run from idx - searchSize to idx + searchSize - 1, stopping delta bars before the
    // list end so the bars compared after each lie inside it.
    for (int i = startIdx; i < idx + searchSize && i < bars.size() - delta; i++)
    {
      Bar2 newSwing = bars.get(i);
      float max = newSwing.getHigh();
      boolean newIsGreater = true;
      // Compares delta bars before and delta - 1 after. A later equal high disqualifies, an
      // earlier one doesn't, so on a flat top only the last bar qualifies; e.g. delta 2, highs 5,
      // 7, 7, 6, 4, 3: index 1 fails on index 2, index 2 passes.
      for (int j = i - delta; j < i + delta; j++)
      {
        if (j >= bars.size() || j < 0 || j == i) continue;
        if (j > i)
        {
          if (bars.get(j).getHigh() >= max)
            newIsGreater = false;
        }
        else
        {
          if (bars.get(j).getHigh() > max)
            newIsGreater = false;
        }
      }
      if (newIsGreater)
        swings.add(newSwing);
    }
    // No local high in the window: fall back to the plain maximum over the wider findHighestNear
    // window.
    if (swings.isEmpty())
      return findHighestNear(bar);
    // Of the local highs the highest wins; strict > keeps the earliest of equal ones.
    Bar2 max = swings.get(0);
    for (Bar2 swing : swings)
    {
      if (swing.getHigh() > max.getHigh())
        max = swing;
    }
    return max;
  }

  protected Bar2 findSwingLow(Bar2 bar, int delta)
  {
    if (bar == null) return null;
    List<Bar2> bars = chart.getTimeAxis().getBars();
    int searchSize = (int) (30 / chart.getGraphContext().getBarSpacing());
    if (searchSize < 1) searchSize = 1;
    int idx = bars.indexOf(bar);
    int startIdx = idx - searchSize;
    if (startIdx < 0) startIdx = 0;
    ArrayList<Bar2> swings = new ArrayList<Bar2>();
    for (int i = startIdx; i < idx + searchSize && i < bars.size() - delta; i++)
    {
      Bar2 newSwing = bars.get(i);
      float min = newSwing.getLow();
      boolean newIsLower = true;
      // Mirror of findSwingHigh: a later equal low disqualifies, an earlier one doesn't.
      for (int j = i - delta; j < i + delta; j++)
      {
        if (j == i || j >= bars.size() || j < 0) continue;
        if (j > i)
        {
          if (bars.get(j).getLow() <= min)
            newIsLower = false;
        }
        else
        {
          if (bars.get(j).getLow() < min)
            newIsLower = false;
        }
      }
      if (newIsLower)
        swings.add(newSwing);
    }
    if (swings.isEmpty())
      return findLowestNear(bar);
    // Lowest local low wins; ties keep the earliest.
    Bar2 min = swings.get(0);
    for (Bar2 swing : swings)
    {
      if (swing.getLow() < min.getLow())
        min = swing;
    }
    return min;
  }

  // looks for max within the range and returns it
  protected Bar2 findHighestNear(Bar2 start)
  {
    if (start == null) return null;
    List<Bar2> bars = chart.getTimeAxis().getBars();
    // Wider window than the swing search: 40 divided by bar spacing, at least 1.
    int searchSize = (int) (40 / chart.getGraphContext().getBarSpacing());
    if (searchSize < 1) searchSize = 1;
    int idx = bars.indexOf(start);
    Bar2 max = start;
    double m = max.getHigh();
    // Scans idx ± searchSize inclusive, starting from start itself; strict > keeps the earliest of
    // equal highs.
    for (int i = idx - searchSize; i <= idx + searchSize; i++)
    {
      if (i < 0) continue;
      // No later bar can be in range, so it returns early.
      if (i >= bars.size()) return max;
      Bar2 bar = bars.get(i);
      if (bar.getHigh() > m)
      {
        max = bar;
        m = max.getHigh();
      }
    }
    return max;
  }

  // looks for min within the range and returns it
  protected Bar2 findLowestNear(Bar2 start)
  {
    if (start == null) return null;
    List<Bar2> bars = chart.getTimeAxis().getBars();
    int searchSize = (int) (40 / chart.getGraphContext().getBarSpacing());
    if (searchSize < 1) searchSize = 1;
    int idx = bars.indexOf(start);
    Bar2 min = start;
    double m = min.getLow();
    // Same scan as findHighestNear, keeping the earliest of equal lows.
    for (int i = idx - searchSize; i <= idx + searchSize; i++)
    {
      if (i < 0) continue;
      if (i >= bars.size()) return min;
      Bar2 bar = bars.get(i);
      if (bar.getLow() < m)
      {
        min = bar;
        m = min.getLow();
      }
    }
    return min;
  }
}
