/*
 * Wraps one study (the figure field) as a drawable shape on a chart graph. It links that study to
 * the graph's model for undo, to the pointer, to context menus and to the geometry used for
 * shading. Each change follows the same order: open a batch on the panel's StudyCollection, build
 * a ChangeEdit from the study before the change, run the change, add the edit, then close the
 * batch in a finally block. Snapshots keyed by study id hold such edits so restoreSnapshots can
 * add them later in one batch. The shading helpers pair point series, or one series and a
 * horizontal price line, and split them at each crossing into PathShapes whose paint follows
 * isAbove.
 */
package app.chart.bars;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.AdjustmentState;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.FigureType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import app.action.Action;
import app.action.ActionControl;
import app.analysis.AnalysisModel;
import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.bars.Bar2;
import app.core.CoordinateMapper;
import app.study.data.ChangeEdit;
import app.ui.ChartContext;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseEvent;

/**
 * Holds the study in the public field figure and reaches the chart window, model, scales and theme
 * through the ChartGraph passed at construction; subclasses override the empty hooks and the
 * capability flags.
 */
public class ChartFigure extends Drawable
{
  public ChartFigure(StudyBase figure, ChartGraph panel)
  {
    // The panel becomes Drawable's graph, which getChartPanel casts back to ChartGraph for every
    // later lookup.
    super(panel);
    this.figure = figure;
  }

  protected CGSettings getChartSettings()
  {
    return getChartPanel().getChartWindow().getSettings();
  }

  public StudyBase getStyle()
  {
    return figure;
  }

  /**
   * Keeps one edit per study id: a null base is ignored, and a second call for the same id keeps
   * the first, older edit. The map is created on first use, and because it is a LinkedHashMap,
   * restoreSnapshots replays edits in the order they were added.
   */
  public void addSnapshot(ChartFigure base)
  {
    if (base == null)
      return;

    if (snapshots == null)
      snapshots = new LinkedHashMap<>();

    // A study with no id gives a null key, which LinkedHashMap accepts, so at most one such
    // snapshot is held.
    Long key = base.getId2();
    if (snapshots.containsKey(key))
    {
      return;
    }

    StudyBase study = base.getStyle();
    // Built at this point, before any change, which is the same order applyChange uses when it
    // creates its edit before running the change.
    ChangeEdit edit = new ChangeEdit(study);
    snapshots.put(key, edit);
  }

  public boolean hasFontSetting()
  {
    // True when the study's settings have an entry named "font".
    return getStyle().getSettings().has("font");
  }

  /**
   * A study with no id runs the change directly and records no undo step. Otherwise the change
   * runs inside a batch, with its edit built before and added after. If the runnable throws, the
   * edit is not added, but the finally block still closes the batch.
   */
  protected void runUndoable(Runnable runnable) {
    if (runnable == null)
      return;

    if (figure.getId() == null) {
      runnable.run();
      return;
    }

    StudyCollection model = getChartPanel().getModel();
    try {
      model.beginBatch();
      ChangeEdit edit = new ChangeEdit(getStyle());
      runnable.run();
      model.addStudyData(edit);
    } finally {
      model.endBatch();
    }
  }

  public void addSnapshotById(Long id)
  {
    // Both null and 0 are treated as "no study", so neither is looked up.
    if (id == null || id.longValue() == 0)
      return;

    StudyCollection studies = getChartPanel().getModel();
    StudyBase study = studies.getStudyById(id);
    // An id that the panel's model does not know adds nothing, so the map is not created for it.
    if (study == null)
      return;

    if (snapshots == null)
      snapshots = new LinkedHashMap<>();

    if (snapshots.containsKey(id))
    {
      return;
    }

    ChangeEdit edit = new ChangeEdit(study);
    snapshots.put(id, edit);
  }

  /**
   * Replays the recorded edits in one model batch, in insertion order. An edit whose figure is no
   * longer found on this panel is skipped, and that figure is not refreshed.
   */
  public void restoreSnapshots()
  {
    if (Util.isEmpty(snapshots))
      return;

    StudyCollection studies = getChartPanel().getModel();
    studies.beginBatch();
    try
    {
      // The cast is needed because snapshots is a raw Map.
      for (ChangeEdit edit : (Collection<ChangeEdit>) snapshots.values())
      {
        ChartFigure cf = getChartPanel().findFigureById(edit.getKey());
        if (cf == null)
          continue;

        // The figure is refreshed before its edit is handed to the model.
        cf.refresh();
        studies.addStudyData(edit);
      }
      // Clearing only after the loop means an exception leaves every edit in place. A later call
      // with an empty or null map returns at once.
      snapshots.clear();
    }
    finally
    {
      studies.endBatch();
    }
  }

  /**
   * Never returns null: a study without a label reads as "".
   */
  public String getLabel2()
  {
    return figure.getLabel() == null ? "" : figure.getLabel();
  }

  /**
   * The text is trimmed first, and input equal to the current label (a null label counts as "")
   * changes nothing. Input that is empty after trimming stores null, which getLabel2 then reads
   * back as "".
   */
  public void setLabel(String s)
  {
    s = Util.trim(s);
    if (Util.compare(s, getLabel2()))
      return;

    if (Util.isEmpty(s))
      figure.setLabel((String) null);
    else
      figure.setLabel(s);
  }

  public ChartGraph getChartPanel()
  {
    // Every chart lookup in this class goes through this cast, so the graph given to the
    // constructor must be a ChartGraph.
    return (ChartGraph) graph;
  }

  /** Where the pointer of a tool (the eraser, say) hovers over the figure; null when it is not over it. */
  protected Point2D hoverPoint;

  /** The pointer of a tool hovers at p over the figure: it is highlighted (not when p is null) and drawn again. */
  public void setHoverPoint(Point2D p)
  {
    hoverPoint = p;
    setHighlighted(p != null);
    setDirty(true);
  }

  /** Whether the figure is placed and can be drawn and edited (see isDrawReady). */
  public boolean isReady()
  {
    return isDrawReady();
  }

  /** The chart graph the figure is drawn on (see getChartPanel). */
  public ChartGraph getChart()
  {
    return getChartPanel();
  }

  public CompositeGraph getPanelComponent()
  {
    return getChartPanel().getChartWindow().getCompositeGraph();
  }

  /**
   * These defaults are the fallback colors that applyStyle and applyPath use when a style has no
   * color, and that the text and background getters return.
   */
  public Defaults getDefaults()
  {
    return getChartPanel().getChartWindow().getDefaults();
  }

  public Ticker getTicker()
  {
    return getChartPanel().getChartWindow().getTicker();
  }

  /** The price as the chart's price scale labels it. */
  public String formatPrice(double price)
  {
    return getChartPanel().getPriceScale().formatTickValue(price);
  }

  @Override
  public boolean isDark()
  {
    return getChartPanel().getChartWindow().getTheme().isDark();
  }

  public ChartTheme getChartTheme()
  {
    return getChartPanel().getChartWindow().getTheme();
  }

  public BarTheme getBarTheme()
  {
    return getChartPanel().getChartWindow().getBarTheme();
  }

  @Override
  public Color getTextColor()
  {
    return getDefaults().getTextColor();
  }

  @Override
  public Color getBackgroundColor2()
  {
    return getDefaults().getBackgroundColor();
  }

  public String formatCoordinate(Coordinate c)
  {
    // Built as "(time, value)". The time is formatted by Util.formatMMMDDHH, and the value by the
    // price scale's formatValue, not the formatTickValue that formatPrice uses.
    return "(" + Util.formatMMMDDHH(c.getTime()) + ", " + getChartPanel().getPriceScale().formatValue(c.getValue()) + ")";
  }

  public String formatTime(long time)
  {
    // Uses the chart window's time zone, so the same time can read differently in windows set to
    // different zones.
    return ChartUtil.formatTime(time, getChartPanel().getChartWindow().getTimeZone());
  }

  public boolean isMovable()
  {
    // A separate flag from isMovableOnChart, which returns true.
    return false;
  }

  public void onStart()
  {
  }

  /** Called once the figure has been made from its model and registered: takes its state from the model. */
  public void onCreated()
  {
    refreshState();
  }

  public boolean isSelectable()
  {
    // Returns false here, while isSelectableOnChart returns true; the two are checked separately.
    return false;
  }

  public void onDeselect()
  {
  }

  public void commitChanges()
  {
    // Records the figure's current state as one undo step with no change of its own. applyChange
    // still calls refresh on the way.
    applyChange(null);
  }

  /**
   * Unlike runUndoable, this records an edit even for a study with no id, and it always calls
   * refresh after the change and before the edit is added. That lets a subclass rebuild its
   * geometry from the changed study inside the same batch.
   */
  public void applyChange(Runnable run)
  {
    StudyCollection model = getChartPanel().getModel();
    model.beginBatch();
    try
    {
      ChangeEdit edit = new ChangeEdit(figure);
      if (run != null)
        run.run();
      refresh();
      model.addStudyData(edit);
    }
    finally
    {
      model.endBatch();
    }
  }

  @Override
  public void onChartUpdate(ResizeHandle handle)
  {
    // Any update reported through a resize handle is saved as an undo step.
    commitChanges();
  }

  @Override
  public void onMouseRelease(MouseEvent event, Point2D pt)
  {
    // Drawable handles the release first. The figure is then marked modified, and its state is
    // committed, so each press-drag-release becomes one undo step.
    super.onMouseRelease(event, pt);
    setModified(true);
    commitChanges();
  }

  public void refresh()
  {
  }

  public void refreshState()
  {
    // Copies the study's show-info flag into showInfo; onCreated and setFigure call this, so the
    // flag follows the study each time the study is set.
    showInfo = figure.isShowInfo();
  }

  public void applyLine(FXGraphics2D g, LineInfo li)
  {
    // A null or disabled line leaves the paint and stroke as they were, so the caller keeps
    // whatever was set before.
    if (li == null || !li.isEnabled())
      return;

    g.setPaint(li.getLineColor(getDefaults()));
    // Selected and highlighted both pick the emphasised stroke through getStroke(boolean).
    g.setStroke(li.getStroke(isSelected() || isHighlighted()));
  }

  public void applyLine(FXGraphics2D g, LineInfo li, boolean selected)
  {
    if (li == null || !li.isEnabled())
      return;

    g.setPaint(li.getLineColor(getDefaults()));
    // Here the caller decides between the selected and the plain stroke, whatever the figure's own
    // state is.
    g.setStroke(selected ? li.getSelectedStroke() : li.getStroke());
  }

  /** Puts back the plain one-pixel stroke once a line drawn with applyLine is done. */
  public void restoreStyle(FXGraphics2D g)
  {
    g.setStroke(com.melsanex.platform.common.LineStrokes.SOLID_LINE);
  }

  public void applyStyle(FXGraphics2D g, LineStyle ls)
  {
    // Emphasis follows the figure: selected or highlighted counts as selected.
    applyStyle(g, ls, isSelected() || isHighlighted());
  }

  public void applyStyle(FXGraphics2D g, LineStyle ls, boolean selected)
  {
    if (ls == null || !ls.isEnabled())
      return;

    Color color = ls.getColor();
    // A style with no color draws in the defaults' line color.
    if (color == null)
      color = getDefaults().getLineColor();
    g.setPaint(color);
    g.setStroke(selected ? ls.getHighlightStroke() : ls.getStroke());
  }

  public void applyPath(FXGraphics2D ctx, PathInfo pi)
  {
    applyPath(ctx, pi, isSelected() || isHighlighted());
  }

  public void applyPath(FXGraphics2D ctx, PathInfo pi, boolean selected)
  {
    // Same rule as applyStyle: null or disabled changes nothing, and a null color falls back to
    // the defaults' line color. Here the color is set with setColor, not setPaint.
    if (pi == null || !pi.isEnabled())
      return;

    Defaults defaults = getDefaults();
    Color color = pi.getColor();
    if (color == null)
      color = defaults.getLineColor();

    ctx.setColor(color);
    ctx.setStroke(selected ? pi.getSelectedStroke() : pi.getStroke());
  }

  public void setFigure(StudyBase p, StudyBase n)
  {
    // The previous study p is not read. A null n keeps the current study, but refreshState still
    // runs.
    if (n != null)
      figure = n;
    refreshState();
  }

  public void onAfterMove()
  {

  }

  @Override
  public void registerChange()
  {
    // Removes this figure's study from the model inside a batch, with the batch closed in finally.
    StudyCollection model = getChartPanel().getModel();
    model.beginBatch();
    try
    {
      model.removeStudy(figure);
    }
    finally
    {
      model.endBatch();
    }
  }

  public Long getId2()
  {
    // Null means the study has no id; runUndoable then skips the undo record, and canTrack returns
    // false.
    return figure.getId();
  }

  @Override
  public boolean isSelectableOnChart()
  {
    return true;
  }

  @Override
  public boolean isMovableOnChart()
  {
    return true;
  }

  @Override
  public boolean isSnappable()
  {
    return true;
  }

  @Override
  public boolean isLocked()
  {
    // The lock follows the study's underlay flag.
    return figure.isUnderlay();
  }

  public boolean isDraggable()
  {
    return true;
  }

  @Override
  public boolean isDeletable()
  {
    return true;
  }

  public boolean isResizable()
  {
    return true;
  }

  public boolean isRemovable()
  {
    return true;
  }

  public boolean isPriceBased()
  {
    return false;
  }

  public boolean isVisibleOnChart()
  {
    return true;
  }

  public boolean isCustomizable()
  {
    return false;
  }

  public boolean isAutoScaled()
  {
    return false;
  }

  public boolean isMultiPoint()
  {
    return false;
  }

  public boolean isAnchorable()
  {
    return true;
  }

  /**
   * Subclasses override this and the flags above to describe their figure. This class reports
   * GENERAL.
   */
  public FigureType getFigureType()
  {
    return FigureType.GENERAL;
  }

  public Double getPriceAt(long x, long y)
  {
    // Null here means no price at that point; subclasses with a price line override this, and
    // getBoundaryAt below in the same way.
    return null;
  }
  public Double getBoundaryAt(long x, long y)
  {
    return null;
  }

  /** Whether the figure carries the mark set by setFinished. */
  public boolean isFinished()
  {
    return finished;
  }

  /**
   * The graphs mark a figure they load or update (true) and clear the mark once it is laid out:
   * the mark is the figure's own (Drawable), not the study's hidden flag, which stays the user's.
   */
  public void setFinished(boolean b)
  {
    super.setFinished(b);
  }

  @Override
  public boolean isInView()
  {
    // A hidden study is never in view, whatever the bar size.
    if (figure.isHidden())
      return false;

    BarSize bs = getChartPanel().getChartWindow().getBarSize();
    // Otherwise the study's visibility setting is matched against the window's current bar size,
    // so a figure can show on some bar sizes and not on others.
    return figure.getVisibility().matches(bs);
  }

  public void onRelease()
  {
  }

  protected Point2D toChartPoint(MouseEvent event)
  {
    ChartGraph panel = getChartPanel();
    // The event's y is shifted by the panel's top edge to give a panel-local point, while x is
    // used as it is. This cast, and the same cast in the shading code, requires the runtime object
    // to implement CoordinateMapper; otherwise it throws ClassCastException.
    return ((CoordinateMapper) this).createPoint(event.getX(), event.getY() - panel.getBounds().getY());
  }

  /** Whether the figure's study may be edited: only then do the pointer and the settings button reach it (see onPoint). */
  public boolean isTracking()
  {
    return figure.isEditable();
  }

  public boolean canTrack()
  {
    // Both are needed: a study without an id is not tracked even when it is editable.
    return figure.getId() != null && isTracking();
  }

  @Override
  public void onMouseMove(MouseEvent e, Point2D pt)
  {
    // Moves reach onPoint only for a figure whose study has an id and is editable.
    if (!canTrack() || !isTracking())
      return;
    onPoint(pt);
  }

  public final void onMouseExit()
  {
    // Final so the exit signal stays the same in every subclass. It sends onPoint the point (-1,
    // -1), outside the drawn area, as the sign that the pointer has left.
    if (!isTracking())
      return;
    onPoint(((CoordinateMapper) this).createPoint(-1, -1));
  }

  public void onPoint(Point2D pt)
  {
  }

  /** Selects the figure for a click at the point; a figure made of parts selects the part there. */
  public void selectAt(Point2D pt)
  {
    setSelected(true);
  }

  @Override
  public boolean needsRedraw()
  {
    // Untracked and locked figures always redraw. Only a tracked, unlocked figure follows the
    // redraw-always setting.
    if (!isTracking())
      return true;
    if (figure.isLocked())
      return true;

    CGSettings settings = getChartPanel().getChartWindow().getSettings();
    return settings.isRedrawAlways();
  }

  public String getDisplayName()
  {
    // Localised under the key LBL_FIGURE. getTitle returns the same text unless a subclass
    // overrides it.
    return localize("LBL_FIGURE");
  }

  public String getTitle()
  {
    return getDisplayName();
  }

  public void onEdit()
  {
  }

  public boolean isCustomFigure()
  {
    return false;
  }

  /**
   * Walks the top series and pairs each point with the bottom point at the same rounded x. It
   * grows two polylines (points and cpoints) while the top stays on one side of the bottom. At
   * each crossing it closes them into a region through the crossing point and starts a new one.
   * Example: top y 10 then 30, bottom y 20 and 20, at x 0 and 100. The first pair sets first to
   * true, and the second pair crosses at (50, 20), which closes an above region and opens a below
   * one.
   */
  protected List createShadeRegions(List top, List bottom, Enums.ShadeType shadeType, Paint above, Paint below)
  {
    List holder = new ArrayList();
    // Either series empty gives an empty, modifiable list.
    if (Util.isEmpty(top) || Util.isEmpty(bottom))
      return holder;

    List points = new ArrayList();
    List cpoints = new ArrayList();

    Boolean first = null;
    Point2D tp = null;
    Point2D cp = null;
    int ci = -1;
    double px = -1, py = -1, pcy = -1;
    for (int i = 0; i < top.size(); i++)
    {
      tp = (Point2D) top.get(i);
      // missing point, keep the bottom index in step
      if (tp == null)
      {
        ci++;
        continue;
      }
      // ci moves with i, so bottom normally holds its partner at the same index, and a null top
      // point still uses up one bottom slot.
      ci++;
      // no more points
      if (ci >= bottom.size())
        break;
      cp = (Point2D) bottom.get(ci);

      // no hi/lo values on this bar, so nothing to do!
      if (cp == null)
        continue;

      // points misaligned, lookup current point
      if (Math.round(cp.getX()) != Math.round(tp.getX()))
      {
        // Searches bottom from its start for the first point with the same rounded x. ci then
        // stays at the found index, so the next pass reads ci + 1 and keeps the new offset.
        ci = findIndexByX(tp.getX(), bottom);
        // couldn't find the bar!
        if (ci < 0)
          continue;

        cp = (Point2D) bottom.get(ci);
        // no hi/lo values on this bar, so nothing to do!
        if (cp == null)
          continue;
      }

      // Comparisons use whole pixels, so sub-pixel differences never start a new region; equal
      // values extend the current region in either state.
      long ty = Math.round(tp.getY());
      long cy = Math.round(cp.getY());
      long x = Math.round(cp.getX());

      // first point, capture above/below
      if (first == null)
        first = ty < cy;

      // within the same region, extend it
      if (ty <= cy && first)
      {
        points.add(((CoordinateMapper) this).createPoint(cp.getX(), tp.getY()));
        cpoints.add(((CoordinateMapper) this).createPoint(cp.getX(), cp.getY()));
      }
      else if (ty >= cy && !first)
      {
        points.add(((CoordinateMapper) this).createPoint(cp.getX(), cp.getY()));
        cpoints.add(((CoordinateMapper) this).createPoint(cp.getX(), tp.getY()));
      }
      // when we shift from below to either equal/above, a new region starts
      else if (ty > cy && first)
      {
        // The crossing is taken between the previous pair (px, py, pcy), saved at the end of each
        // pass, and the current pair.
        Point2D pt = GeometryUtil.intersection(((CoordinateMapper) this).createPoint(px, py), ((CoordinateMapper) this).createPoint(x, ty), ((CoordinateMapper) this).createPoint(px, pcy), ((CoordinateMapper) this).createPoint(x, cy));

        // add intersection point to the current region and connect the two points
        if (pt != null)
          points.add(pt);
        // The finished region becomes a shape only when the shade type asks for above regions. The
        // lists are cleared in every case, so other regions are dropped rather than merged.
        if (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.ABOVE)
        {
          PathShape ss = createShadePolygon(points, cpoints);
          holder.add(ss);
        }

        points.clear();
        cpoints.clear();
        // start the new region at the intersection point
        if (pt != null)
          cpoints.add(pt);

        points.add(((CoordinateMapper) this).createPoint(x, cy));
        cpoints.add(((CoordinateMapper) this).createPoint(x, ty));
        first = false;
      }
      // shifting from above to either equal or below, new region
      else
      {
        Point2D pt = GeometryUtil.intersection(((CoordinateMapper) this).createPoint(px, py), ((CoordinateMapper) this).createPoint(x, ty), ((CoordinateMapper) this).createPoint(px, pcy), ((CoordinateMapper) this).createPoint(x, cy));

        // add intersection point to the current region and connect the two points
        if (pt != null)
          cpoints.add(pt);

        if (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.BELOW)
        {
          PathShape ss = createShadePolygon(points, cpoints);
          holder.add(ss);
        }

        points.clear();
        cpoints.clear();
        // start the new region at the intersection point
        if (pt != null)
          points.add(pt);

        points.add(((CoordinateMapper) this).createPoint(x, ty));
        cpoints.add(((CoordinateMapper) this).createPoint(x, cy));
        first = true;
      }
      px = x;
      py = ty;
      pcy = cy;
    }

    // No pair was ever found, for example when all x values were misaligned and not found, so
    // there is nothing to close.
    if (first == null)
    {
      return holder;
    }

    // shade the last region
    if (first && (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.ABOVE) || !first && (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.BELOW))
    {
      PathShape ss = createShadePolygon(points, cpoints);
      holder.add(ss);
    }

    for (Object o : holder)
    {
      PathShape ds = (PathShape) o;
      // Each shape's paint is chosen by its own isAbove flag.
      ds.paint = ds.isAbove() ? above : below;
    }
    return holder;
  }

  /**
   * The same algorithm over parallel x and y values, where a NaN x marks a missing point instead
   * of null. The crossing tests and the intersection use rounded y values (tll, cll), while points
   * added to a growing region keep the exact ones.
   */
  protected List createShadeRegions(AdjustmentState top, AdjustmentState bottom, Enums.ShadeType shadeType, Paint above, Paint below)
  {
    List holder = new ArrayList();
    if (Util.isEmpty(top) || Util.isEmpty(bottom))
      return holder;

    List points = new ArrayList();
    List cpoints = new ArrayList();

    Boolean first = null;
    int ci = -1;
    double px = -1, py = -1, cy = -1;
    for (int i = 0; i < top.size(); i++)
    {
      double tx = top.getX(i);
      double ty = top.getY(i);
      // missing point, keep the bottom index in step
      if (Double.isNaN(tx))
      {
        ci++;
        continue;
      }
      ci++;
      // no more points
      if (ci >= bottom.size())
        break;
      // The bottom values are read at ci, so any offset that an earlier realignment set up is kept.
      double cx = bottom.getX(ci);
      // currx holds the bottom series' y at ci.
      double currx = bottom.getY(ci);

      // no hi/lo values on this bar, so nothing to do!
      if (Double.isNaN(cx))
        continue;

      // points misaligned, lookup current point
      if (Math.round(cx) != Math.round(tx))
      {
        // After realignment, ci keeps the found index, exactly as in the list version.
        ci = findIndexByX(tx, bottom);
        // couldn't find the bar!
        if (ci < 0)
          continue;

        cx = bottom.getX(ci);
        currx = bottom.getY(ci);
        // no hi/lo values on this bar, so nothing to do!
        if (Double.isNaN(cx))
          continue;
      }

      long tll = Math.round(ty);
      long cll = Math.round(currx);
      long x = Math.round(cx);

      // first point, capture above/below
      if (first == null)
        first = tll < cll;

      // within the same region, extend it
      if (tll <= cll && first)
      {
        points.add(((CoordinateMapper) this).createPoint(cx, ty));
        cpoints.add(((CoordinateMapper) this).createPoint(cx, currx));
      }
      else if (tll >= cll && !first)
      {
        points.add(((CoordinateMapper) this).createPoint(cx, currx));
        cpoints.add(((CoordinateMapper) this).createPoint(cx, ty));
      }
      // when we shift from below to either equal/above, a new region starts
      else if (tll > cll && first)
      {
        Point2D pt = GeometryUtil.intersection(((CoordinateMapper) this).createPoint(px, py), ((CoordinateMapper) this).createPoint(x, tll), ((CoordinateMapper) this).createPoint(px, cy), ((CoordinateMapper) this).createPoint(x, cll));

        // add intersection point to the current region and connect the two points
        if (pt != null)
          points.add(pt);
        if (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.ABOVE)
        {
          PathShape ss = createShadePolygon(points, cpoints);
          holder.add(ss);
        }

        points.clear();
        cpoints.clear();
        // start the new region at the intersection point
        if (pt != null)
          cpoints.add(pt);

        points.add(((CoordinateMapper) this).createPoint(x, cll));
        cpoints.add(((CoordinateMapper) this).createPoint(x, tll));
        first = false;
      }
      // shifting from above to either equal or below, new region
      else
      {
        Point2D pt = GeometryUtil.intersection(((CoordinateMapper) this).createPoint(px, py), ((CoordinateMapper) this).createPoint(x, tll), ((CoordinateMapper) this).createPoint(px, cy), ((CoordinateMapper) this).createPoint(x, cll));

        // add intersection point to the current region and connect the two points
        if (pt != null)
          cpoints.add(pt);

        if (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.BELOW)
        {
          PathShape ss = createShadePolygon(points, cpoints);
          holder.add(ss);
        }

        points.clear();
        cpoints.clear();
        // start the new region at the intersection point
        if (pt != null)
          points.add(pt);

        points.add(((CoordinateMapper) this).createPoint(x, tll));
        cpoints.add(((CoordinateMapper) this).createPoint(x, cll));
        first = true;
      }
      px = x;
      // The previous pair is stored rounded, so the next intersection is computed from whole-pixel
      // y values.
      py = tll;
      cy = cll;
    }

    if (first == null)
    {
      return holder;
    }

    // shade the last region
    if (first && (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.ABOVE) || !first && (shadeType == Enums.ShadeType.BOTH || shadeType == Enums.ShadeType.BELOW))
    {
      PathShape ss = createShadePolygon(points, cpoints);
      holder.add(ss);
    }

    // Paint is chosen by each shape's isAbove flag, as in the list version.
    for (Object o : holder)
    {
      PathShape ds = (PathShape) o;
      ds.paint = ds.isAbove() ? above : below;
    }
    return holder;
  }

  /**
   * Shades between a series of points and the horizontal line y = price. With BOTH, each stretch
   * between crossings becomes its own shape. With ABOVE, only points with y <= price are kept, and
   * with BELOW only those with y >= price. Example with BOTH: points (0, 10) and (100, 30), price
   * 20, give one shape from (0, 20) up to (0, 10) and down to the crossing (50, 20). A second
   * shape runs from (50, 20) to (100, 30) and is closed at (100, 20).
   */
  protected List createShadeShapes(List criticalPoints, double price, Rectangle2D extents, Enums.ShadeType shadeType, Paint above, Paint below)
  {
    List holder = new ArrayList();
    if (Util.isEmpty(criticalPoints))
      return holder;

    // The crossing line is widened by 50 past each side of extents, so segments that reach the
    // edges still meet it.
    double minX = extents.getX() - 50;
    double maxX = extents.getMaxX() + 50;
    Point2D lastPoint = (Point2D) criticalPoints.get(0);
    Line2D.Double zero = new Line2D.Double(((CoordinateMapper) this).createPoint(minX, price), ((CoordinateMapper) this).createPoint(maxX, price));
    PathShape shape = null;
    for (Iterator i = criticalPoints.iterator(); i.hasNext();)
    {
      Point2D point = (Point2D) i.next();
      if (point == null)
        continue;

      if (shadeType == Enums.ShadeType.BOTH)
      {
        // lastPoint starts as element 0, so the first point is compared with itself and opens a
        // shape that rises from the line straight below it.
        if (lastPoint == point || lastPoint == null)
        {
          shape = PathShape.fromPoint(((CoordinateMapper) this).createPoint(point.getX(), price), criticalPoints.size());
          shape.lineTo(point.getX(), point.getY());
        }
        else if ((lastPoint.getY() < price && point.getY() >= price) || (lastPoint.getY() > price && point.getY() <= price))
        {
          Point2D crossoverPoint = GeometryUtil.intersection(lastPoint, point, zero.getP1(), zero.getP2());
          if (crossoverPoint == null)
            crossoverPoint = ((CoordinateMapper) this).createPoint(point.getX(), price);
          if (shape != null)
          {
            shape.lineTo(crossoverPoint.getX(), crossoverPoint.getY());
            shape.closePath();
            clipShadeRegion(shape, price);
            holder.add(shape);
          }

          shape = PathShape.fromPoint(crossoverPoint, criticalPoints.size());
          shape.lineTo(point.getX(), point.getY());
        }
        else
        {
          if (shape != null)
            shape.lineTo(point.getX(), point.getY());
        }
      }
      else if ((point.getY() <= price && shadeType == Enums.ShadeType.ABOVE) || (point.getY() >= price && shadeType == Enums.ShadeType.BELOW))
      {
        if (shape != null)
          shape.lineTo(point.getX(), point.getY());
        else
        {
          // Opening on the kept side: the shape starts at the crossing with the previous point
          // when there is one, otherwise on the line under the current point.
          shape = new PathShape(criticalPoints.size());
          if (lastPoint == point || lastPoint == null)
            shape.moveTo(point.getX(), price);
          else
          {
            Point2D crossoverPoint = GeometryUtil.intersection(lastPoint, point, zero.getP1(), zero.getP2());
            if (crossoverPoint != null)
              shape.moveTo(crossoverPoint.getX(), crossoverPoint.getY());
            else
              shape.moveTo(point.getX(), price);
          }
          shape.lineTo(point.getX(), point.getY());
        }
      }
      else if (shape != null && lastPoint != null)
      {
        // The series has left the kept side, so the open shape is closed at the crossing and
        // finished. A later return to the kept side opens a new one.
        Point2D crossoverPoint = GeometryUtil.intersection(lastPoint, point, zero.getP1(), zero.getP2());
        if (crossoverPoint != null)
          shape.lineTo(crossoverPoint.getX(), crossoverPoint.getY());
        else
          shape.lineTo(point.getX(), price);
        shape.closePath();
        clipShadeRegion(shape, price);
        holder.add(shape);
        shape = null;
      }
      lastPoint = point;
    }
    // A shape still open at the end drops to the line at the last point's x and is closed there.
    if (shape != null && lastPoint != null)
    {
      shape.lineTo(lastPoint.getX(), price);
      shape.closePath();
      clipShadeRegion(shape, price);
      holder.add(shape);
    }

    for (Object o : holder)
    {
      PathShape ds = (PathShape) o;
      // isAbove was set by clipShadeRegion just before each shape was added.
      ds.setPaint(ds.isAbove() ? above : below);
    }

    return holder;
  }

  protected List createShadeShapes(AdjustmentState criticalPoints, double price, Rectangle2D extents, Enums.ShadeType shadeType, Paint above, Paint below)
  {
    // Returns the immutable Collections.emptyList, unlike the list version's new ArrayList, so
    // callers must not add to the result.
    if (criticalPoints.isEmpty())
      return Collections.emptyList();

    List holder = new ArrayList();
    double lastX = criticalPoints.getX(0);
    double lastY = criticalPoints.getY(0);

    double minX = extents.getX() - 50;
    double maxX = extents.getMaxX() + 50;
    Line2D.Double zero = new Line2D.Double(((CoordinateMapper) this).createPoint(minX, price), ((CoordinateMapper) this).createPoint(maxX, price));
    PathShape shape = null;
    for (int i = 0; i < criticalPoints.size(); i++)
    {
      double x = criticalPoints.getX(i);
      double y = criticalPoints.getY(i);
      // skip invalid points
      if (Double.isNaN(x))
        continue;

      if (shadeType == Enums.ShadeType.BOTH)
      {
        if (lastX == x && lastY == y || Double.isNaN(lastX))
        {
          // Opens a shape on the line under the first valid point, just as the list version does
          // when lastPoint is the point itself.
          shape = PathShape.fromCoords(x, price, criticalPoints.size());
          shape.lineTo(x, y);
        }
        else if ((lastY < price && y >= price) || (lastY > price && y <= price))
        {
          Point2D crossoverPoint = GeometryUtil.lineIntersection(lastX, lastY, x, y, zero.getP1().getX(), zero.getP1().getY(), zero.getP2().getX(), zero.getP2().getY());
          if (crossoverPoint == null)
            crossoverPoint = ((CoordinateMapper) this).createPoint(x, price);
          if (shape != null)
          {
            shape.lineTo(crossoverPoint.getX(), crossoverPoint.getY());
            shape.closePath();
            clipShadeRegion(shape, price);
            holder.add(shape);
          }

          shape = PathShape.fromPoint(crossoverPoint, criticalPoints.size());
          shape.lineTo(x, y);
        }
        else
        {
          if (shape != null)
            shape.lineTo(x, y);
        }
      }
      else if ((y <= price && shadeType == Enums.ShadeType.ABOVE) || (y >= price && shadeType == Enums.ShadeType.BELOW))
      {
        if (shape != null)
          shape.lineTo(x, y);
        else
        {
          shape = new PathShape(criticalPoints.size());
          if (lastX == x || lastY == y || Double.isNaN(lastX))
            shape.moveTo(x, price);
          else
          {
            Point2D crossoverPoint = GeometryUtil.lineIntersection(lastX, lastY, x, y, zero.getP1().getX(), zero.getP1().getY(), zero.getP2().getX(), zero.getP2().getY());
            if (crossoverPoint != null)
              shape.moveTo(crossoverPoint.getX(), crossoverPoint.getY());
            else
              shape.moveTo(x, price);
          }
          shape.lineTo(x, y);
        }
      }
      else if (shape != null && !Double.isNaN(lastX))
      {
        Point2D crossoverPoint = GeometryUtil.lineIntersection(lastX, lastY, x, y, zero.getP1().getX(), zero.getP1().getY(), zero.getP2().getX(), zero.getP2().getY());
        if (crossoverPoint != null)
          shape.lineTo(crossoverPoint.getX(), crossoverPoint.getY());
        else
          shape.lineTo(x, price);
        shape.closePath();
        clipShadeRegion(shape, price);
        holder.add(shape);
        shape = null;
      }
      lastX = x;
      lastY = y;
    }
    // The trailing open shape is closed on the line at the last valid x, because lastX is never
    // overwritten by a NaN.
    if (shape != null && !Double.isNaN(lastX))
    {
      shape.lineTo(lastX, price);
      shape.closePath();
      clipShadeRegion(shape, price);
      holder.add(shape);
    }

    for (Object o : holder)
    {
      PathShape ds = (PathShape) o;
      ds.setPaint(ds.isAbove() ? above : below);
    }
    return holder;
  }

  // the first point off the line decides whether the region lies above (smaller y) or below it
  protected void clipShadeRegion(PathShape shape, double y0)
  {
    if (shape == null)
      return;

    // visit goes on while the lambda returns true. The first point with y < y0 sets above to true,
    // and the first with y > y0 sets it to false. Example: (0, 20), (0, 10) with y0 = 20 gives
    // above, because the first point lies on the line. If every point is on the line, the flag
    // keeps its earlier value.
    shape.getPoints().visit((x, y) -> {
      if (y < y0)
      {
        shape.above = true;
        return false;
      }
      else if (y > y0)
      {
        shape.above = false;
        return false;
      }
      return true;
    });
  }

  protected int findIndexByX(double x, List points)
  {
    // Both sides are rounded, so x 99.6 matches a point at x 100.4, since both round to 100. The
    // first match wins.
    double rx = Math.round(x);
    for (int i = 0; i < points.size(); i++)
    {
      Point2D pt = (Point2D) points.get(i);
      if (pt != null && Math.round(pt.getX()) == rx)
        return i;
    }
    // -1 means no non-null point has that rounded x. The region builders skip that top point when
    // this happens.
    return -1;
  }

  protected int findIndexByX(double x, AdjustmentState points)
  {
    // NaN x values are skipped rather than compared, so a gap can never match.
    double rx = Math.round(x);
    for (int i = 0; i < points.size(); i++)
    {
      double val = points.getX(i);
      if (Double.isNaN(val))
        continue;
      if (Math.round(val) == rx)
        return i;
    }
    return -1;
  }

  /**
   * Traces top forward, then bottom backward, and closes the path, which gives one polygon between
   * the two polylines.
   */
  protected PathShape createShadePolygon(List top, List bottom)
  {
    PathShape ss = new PathShape(top.size() + bottom.size());
    boolean first = true;
    for (Object o : top)
    {
      Point2D pt = (Point2D) o;
      if (first)
      {
        ss.moveTo(pt.getX(), pt.getY());
        first = false;
      }
      else
        ss.lineTo(pt.getX(), pt.getY());
    }
    // An empty top gives an empty, unclosed shape, and bottom is not read.
    if (first)
      return ss;
    // reversed() is a SequencedCollection view, and lineTo takes plain doubles, so clearing the
    // lists afterwards in createShadeRegions leaves the shape as built.
    for (Object o : bottom.reversed())
    {
      Point2D pt = (Point2D) o;
      ss.lineTo(pt.getX(), pt.getY());
    }
    ss.closePath();
    return ss;
  }

  protected double getHighestHigh(int left, int right)
  {
    List bars = getBars();
    if (Util.isEmpty(bars))
      return 0;

    // Only a left index past the end is clamped, to the last bar; a negative left makes bars.get
    // throw.
    if (left >= bars.size())
      left = bars.size() - 1;
    Bar2 bar = (Bar2) bars.get(left);
    double hh = bar.getHigh();
    // The range is inclusive and stops at the last bar. Example: with 10 bars, left 12 and right
    // 15 read only bar 9. A right below left returns the high of bar left.
    for (int i = left; i <= right && i < bars.size(); i++)
    {
      double curr = ((Bar2) bars.get(i)).getHigh();
      if (curr > hh)
        hh = curr;
    }
    return hh;
  }

  protected double getLowestLow(int left, int right)
  {
    List bars = getBars();
    // With no bars, the result is 0, not a price from the chart.
    if (Util.isEmpty(bars))
      return 0;

    if (left >= bars.size())
      left = bars.size() - 1;
    Bar2 bar = (Bar2) bars.get(left);
    // Same clamping and range as getHighestHigh, but keeps the smallest low.
    double ll = bar.getLow();
    for (int i = left; i <= right && i < bars.size(); i++)
    {
      double curr = ((Bar2) bars.get(i)).getLow();
      if (curr < ll)
        ll = curr;
    }
    return ll;
  }

  protected List getBars()
  {
    // The bars are those of the panel's time axis, indexed the way getHighestHigh and getLowestLow
    // expect.
    return getChartPanel().getTimeAxis().getBars();
  }

  protected long xToTime(double x)
  {
    ChartGraph panel = getChartPanel();
    return panel.xToTime(x);
  }

  protected double timeToX(long time)
  {
    ChartGraph panel = getChartPanel();
    return panel.timeToX(time);
  }

  protected double yToValue(double y)
  {
    ChartGraph panel = getChartPanel();
    // These pixel-value conversions go through the panel, while valueToPixels and pixelsToValue
    // below go through the panel's price scale.
    return panel.pixelToValue(y);
  }

  protected double valueToY(double value)
  {
    ChartGraph panel = getChartPanel();
    return panel.valueToPixel(value);
  }

  protected Coordinate xyToCoordinate(double x, double y)
  {
    ChartGraph panel = getChartPanel();
    return panel.xyToCoordinate(x, y);
  }

  protected Coordinate toCoordinate(Point2D pt)
  {
    ChartGraph panel = getChartPanel();
    return panel.toCoordinate(pt);
  }

  protected Point2D toPoint(Coordinate c)
  {
    ChartGraph cg = getChartPanel();
    return cg.coordinateToPoint(c);
  }

  /**
   * The key modifiers of a mouse event as the SDK's study hooks take them: the AWT extended masks,
   * which Study.SHIFT_DOWN, CTRL_DOWN, META_DOWN and ALT_DOWN equal.
   */
  protected int toChartCoordinate(MouseEvent e)
  {
    int key = 0;
    // Uses the AWT masks, so Shift with Ctrl gives 64 | 128 = 192.
    if (e.isShiftDown()) key |= java.awt.event.InputEvent.SHIFT_DOWN_MASK;
    if (e.isControlDown()) key |= java.awt.event.InputEvent.CTRL_DOWN_MASK;
    if (e.isMetaDown()) key |= java.awt.event.InputEvent.META_DOWN_MASK;
    if (e.isAltDown()) key |= java.awt.event.InputEvent.ALT_DOWN_MASK;
    return key;
  }

  protected Rectangle2D toRect(double x, double y, double w, double h)
  {
    return UIUtil.createRect(x, y, w, h);
  }

  /** The color c with the given alpha (0-255) in place of its own. */
  /** The color with the given alpha; a negative alpha (no alpha) keeps the color as it is. */
  protected Color createAlpha(Color c, int alpha)
  {
    if (alpha < 0) return c;
    // java.awt.Color throws IllegalArgumentException for an alpha above 255, and a null c fails
    // here. A negative alpha returns c itself, even when c is null.
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
  }

  protected Point2D toPoint(long x, long y)
  {
    ChartGraph cg = getChartPanel();
    // Here x is a time and y a price, and the price reaches timeAndPriceToPoint only as a whole
    // number.
    return cg.timeAndPriceToPoint(x, (double) y);
  }

  protected double valueToPixels(double y)
  {
    return getChartPanel().getPriceScale().valueToY(y);
  }

  protected double pixelsToValue(double y)
  {
    return getChartPanel().getPriceScale().yToValue(y);
  }

  protected BarSize getBarSize3()
  {
    return getChartPanel().getChartWindow().getBarSize();
  }

  public void addAction(ContextMenu menu, Action action)
  {
    // Only an action that reports not allowed is dropped; a null action still goes on to the
    // registry lookup.
    if (action != null && !action.isAllowed())
      return;

    ChartContext ctx = getPanelComponent().getChartContext();
    ActionControl mi = ctx.getFrame().getActionRegistry().getControl(action);
    // An action with no registered control is logged and no item is added, so the menu may come
    // out shorter than its callers expect.
    if (mi == null)
    {
      Util.log.warning("Figure::add() action not found: " + action);
      return;
    }

    menu.getItems().add(mi.createMenuItem(ctx));
  }

  public void addAction(Menu menu, Action action)
  {
    if (action != null && !action.isAllowed())
      return;

    ChartContext ctx = getPanelComponent().getChartContext();
    ActionControl mi = ctx.getFrame().getActionRegistry().getControl(action);
    if (mi == null)
    {
      Util.log.warning("Figure::add() action not found: " + action);
      return;
    }

    menu.getItems().add(mi.createMenuItem(ctx));
  }

  public void addAnalysisAction(Menu menu, Action action)
  {
    if (action != null && !action.isAllowed())
      return;

    // Reaches the same composite graph as getPanelComponent, so it behaves like addAction apart
    // from its log text.
    ChartContext ctx = getChartPanel().getChartWindow().getCompositeGraph().getChartContext();
    ActionControl mi = ctx.getFrame().getActionRegistry().getControl(action);
    if (mi == null)
    {
      Util.log.warning("AnalysisComponent::add() action not found: " + action);
      return;
    }

    menu.getItems().add(mi.createMenuItem(ctx));
  }

  public void addAnalysisAction(ContextMenu menu, Action action)
  {
    if (action != null && !action.isAllowed())
      return;

    ChartContext ctx = getChartPanel().getChartWindow().getCompositeGraph().getChartContext();
    ActionControl mi = ctx.getFrame().getActionRegistry().getControl(action);
    if (mi == null)
    {
      Util.log.warning("AnalysisComponent::add() action not found: " + action);
      return;
    }

    menu.getItems().add(mi.createMenuItem(ctx));
  }

  public void addItem(ContextMenu menu, String text, FXIcon icon, Runnable run)
  {
    // The runnable runs later, as one undo step on this figure's study, through runAsyncUndoable.
    menu.getItems().add(createMenuItem(true, text, icon, e -> {
      runAsyncUndoable(run);
    }));
  }

  public void addItem(ContextMenu menu, String text, FXIcon icon, SettingsUpdater up)
  {
    // The updater is applied to the study of every selected figure on the composite graph, not
    // only to this one.
    menu.getItems().add(createMenuItem(true, text, icon, e -> forEachFigure(up)));
  }

  public void addItem(ContextMenu menu, String text, boolean enabled, SettingsUpdater up)
  {
    // enabled is passed as the check state: the item is a check item that can always be clicked,
    // and it is ticked when enabled is true.
    menu.getItems().add(createMenuItem(text, null, true, enabled, e -> forEachFigure(up)));
  }

  public void addItem(ContextMenu menu, String text, FXIcon icon, boolean enabled, SettingsUpdater up)
  {
    menu.getItems().add(createMenuItem(text, icon, true, enabled, e -> forEachFigure(up)));
  }

  public void addItem(ContextMenu menu, String text, FXIcon icon, PanelAction up)
  {
    // The action receives each selected figure itself, not its study, through
    // forEachFigureInPanel.
    menu.getItems().add(createMenuItem(true, text, icon, e -> forEachFigureInPanel(up)));
  }

  public void addItem(ContextMenu menu, String text, Boolean enabled, PanelAction up)
  {
    // The Boolean is unboxed for the check state, so it must not be null.
    menu.getItems().add(createMenuItem(text, null, true, enabled, e -> forEachFigureInPanel(up)));
  }

  public void addItem(ContextMenu menu, String text, PanelAction up)
  {
    menu.getItems().add(createMenuItem(true, text, null, e -> forEachFigureInPanel(up)));
  }

  /** An item that runs the action on this figure alone, as one undo step. */
  public void addItem(ContextMenu menu, String text, FXIcon icon, MenuAction action)
  {
    menu.getItems().add(createMenuItem(true, text, icon, e -> applyChange(() -> action.run(this))));
  }

  public void addItem(ContextMenu menu, String text, MenuAction action)
  {
    addItem(menu, text, (FXIcon) null, action);
  }

  /** A check item, checked when selected, that runs the action on this figure alone. */
  public void addItem(ContextMenu menu, String text, boolean selected, MenuAction action)
  {
    menu.getItems().add(createMenuItem(text, null, true, selected, e -> applyChange(() -> action.run(this))));
  }

  public void addItem(Menu menu, String text, FXIcon icon, Runnable run)
  {
    menu.getItems().add(createMenuItem(true, text, icon, e -> {
      runAsyncUndoable(run);
    }));
  }

  public void addItem(Menu menu, String text, FXIcon icon, SettingsUpdater up)
  {
    menu.getItems().add(createMenuItem(true, text, icon, e -> forEachFigure(up)));
  }

  public void addItem(Menu menu, String text, FXIcon icon, PanelAction up)
  {
    menu.getItems().add(createMenuItem(true, text, icon, e -> forEachFigureInPanel(up)));
  }

  public void addItem(Menu menu, String text, Runnable run)
  {
    menu.getItems().add(createMenuItem(true, text, null, e -> {
      runAsyncUndoable(run);
    }));
  }

  public void addItem(Menu menu, String text, SettingsUpdater up)
  {
    menu.getItems().add(createMenuItem(true, text, null, e -> forEachFigure(up)));
  }

  public void addItem(ContextMenu menu, String text, SettingsUpdater up)
  {
    menu.getItems().add(createMenuItem(true, text, null, e -> forEachFigure(up)));
  }

  public void addItem(Menu menu, String text, PanelAction up)
  {
    menu.getItems().add(createMenuItem(true, text, null, e -> forEachFigureInPanel(up)));
  }

  public void addItem(Menu menu, String text, boolean enabled, Runnable run)
  {
    menu.getItems().add(createMenuItem(text, null, true, enabled, e -> {
      runAsyncUndoable(run);
    }));
  }

  public void addItem(ContextMenu menu, String text, boolean enabled, Runnable run)
  {
    menu.getItems().add(createMenuItem(text, null, true, enabled, e -> {
      runAsyncUndoable(run);
    }));
  }

  public void addItem(ContextMenu menu, String text, Runnable run)
  {
    // This overload builds the item with UIUtil.createMenuItem instead of this class's
    // createMenuItem; the text is still localised.
    menu.getItems().add(UIUtil.createMenuItem(localize(text), (FXIcon) null, (EventHandler) e -> {
      runAsyncUndoable(run);
    }));
  }

  public void addItem(Menu menu, String text, boolean enabled, SettingsUpdater up)
  {
    menu.getItems().add(createMenuItem(text, null, true, enabled, e -> forEachFigure(up)));
  }

  public void addItem(Menu menu, String text, FXIcon icon, boolean enabled, SettingsUpdater up)
  {
    menu.getItems().add(createMenuItem(text, icon, true, enabled, e -> forEachFigure(up)));
  }

  public void addItem(Menu menu, String text, Boolean enabled, PanelAction up)
  {
    menu.getItems().add(createMenuItem(text, null, true, enabled, e -> forEachFigureInPanel(up)));
  }

  public void addItem2(Menu menu, String text, boolean enabled, PanelAction up)
  {
    // This is the one PanelAction variant where enabled really disables the plain item instead of
    // ticking a check item.
    menu.getItems().add(createMenuItem(enabled, text, null, e -> forEachFigureInPanel(up)));
  }

  public void addItem(Menu menu, String text, FXIcon icon, boolean enabled, PanelAction up)
  {
    menu.getItems().add(createMenuItem(text, icon, true, enabled, e -> forEachFigureInPanel(up)));
  }

  public void addSeparator(Menu menu)
  {
    menu.getItems().add(new SeparatorMenuItem());
  }

  public void addSeparator(ContextMenu menu)
  {
    menu.getItems().add(new SeparatorMenuItem());
  }

  public void runAsyncUndoable(Runnable run)
  {
    // Checked at call time only. The queued work fetches the panel again when it runs.
    if (isDestroyed() || getChartPanel() == null)
      return;

    UIUtil.runLater(() -> {
      StudyCollection model = getChartPanel().getModel();
      try
      {
        model.beginBatch();
        ChangeEdit edit = new ChangeEdit(getStyle());
        // The edit is built before the change and added after it, all inside one batch.
        run.run();
        model.addStudyData(edit);
      }
      finally
      {
        model.endBatch();
      }
    });
  }

  protected void forEachFigure(SettingsUpdater r)
  {
    // The panel is captured now, so the queued work uses it even if the figure is destroyed before
    // it runs.
    final ChartGraph cp = getChartPanel();
    if (isDestroyed() || cp == null)
      return;

    UIUtil.runLater(() -> {
      StudyCollection model = cp.getModel();
      try
      {
        model.beginBatch();
        CompositeGraph ac = cp.getChartWindow().getCompositeGraph();
        // Every selected figure gets its own edit, within one shared batch. An empty selection
        // gives an empty batch.
        List<ChartFigure> figures = ac.getSelectedStudies();
        for (ChartFigure f : figures)
        {
          ChangeEdit edit = new ChangeEdit(f.getStyle());
          r.run(f.getStyle());
          model.addStudyData(edit);
        }
      }
      finally
      {
        model.endBatch();
      }
    });
  }

  private void forEachFigureInPanel(PanelAction r)
  {
    final ChartGraph cp = getChartPanel();
    if (isDestroyed() || cp == null)
      return;

    UIUtil.runLater(() -> {
      CompositeGraph ac = cp.getChartWindow().getCompositeGraph();
      // Uses the analysis model that owns this figure when one is found, otherwise the composite
      // graph's model. clearHistory and commitUndo bracket the changes, and each edit goes to the
      // panel's StudyCollection.
      AnalysisModel am = ac.findModelFor(ChartFigure.this);
      if (am == null)
        am = ac.getModel();
      try
      {
        am.clearHistory();
        List<ChartFigure> figures = ac.getSelectedStudies();
        for (ChartFigure f : figures)
        {
          ChangeEdit edit = new ChangeEdit(f.getStyle());
          r.run(f);
          cp.getModel().addStudyData(edit);
        }
      }
      finally
      {
        am.commitUndo();
      }
    });
  }

  protected Color adjustColor(Color c)
  {
    ChartTheme ct = getChartPanel().getChartWindow().getTheme();
    // A null color takes the theme's LINE color.
    if (c == null)
      return ct.LINE;

    // Swaps colors that would vanish against the theme. Example: (20, 20, 20) on a dark theme
    // becomes white, while on a light theme it is kept. (240, 240, 240) on a light theme becomes
    // black.
    if (ct.isDark() && isNearBlack(c))
      c = ColorConstants.WHITE;
    else if (!ct.isDark() && isNearWhite(c))
      c = ColorConstants.BLACK;
    return c;
  }

  protected boolean isNearBlack(Color c)
  {
    if (c == null)
      return false;
    // Each channel must be below 40, so only values 0 to 39 count.
    return c.getBlue() < 40 && c.getRed() < 40 && c.getGreen() < 40;
  }

  protected boolean isNearWhite(Color c)
  {
    if (c == null)
      return false;
    // Each channel must be above 230, so only values 231 to 255 count.
    return c.getBlue() > 230 && c.getRed() > 230 && c.getGreen() > 230;
  }

  @Override
  public DrawableArea getPanel()
  {
    return getChartPanel();
  }

  /**
   * The study this figure draws and edits. setFigure replaces it, and most methods read it
   * directly.
   */
  public StudyBase figure;
  /**
   * Maps a study id to the ChangeEdit captured for it. It is null until the first snapshot and is
   * cleared by restoreSnapshots.
   */
  protected Map snapshots;

  public MenuItem createMenuItem(String text, FXIcon icon, boolean enabled, boolean selected, EventHandler h)
  {
    // Builds a check item with localised text, its ticked state taken from selected.
    return UIUtil.createCheckMenuItem(localize(text), icon, enabled, selected, h);
  }

  public MenuItem createMenuItem(boolean enabled, String text, FXIcon icon, EventHandler h)
  {
    MenuItem mi = new MenuItem(localize(text), icon == null ? null : icon.createGraphic());
    // Mnemonic parsing is turned off, so an underscore in the localised text shows as itself
    // instead of marking a shortcut key.
    mi.setMnemonicParsing(false);
    mi.setOnAction(h);
    mi.setDisable(!enabled);
    return mi;
  }

  public Menu createSubMenu(ContextMenu menu, String name)
  {
    // The submenu is added to the menu before it is returned, so callers only need to fill it.
    Menu submenu = new Menu(localize(name));
    menu.getItems().add(submenu);
    return submenu;
  }

  protected List createFills(AdjustmentState top, AdjustmentState bottom, Enums.ShadeType shadeType, Paint above, Paint below)
  {
    // Delegates to the AdjustmentState version of createShadeRegions, with the same arguments and
    // result.
    return createShadeRegions(top, bottom, shadeType, above, below);
  }
}
