/*
 * Base behaviour for a chart drawing tool that reacts to clicks, drags and hover on chart panes.
 * Modifier clicks are turned into configured shortcuts by getShortcut. handleClick then either
 * erases the figure under the cursor, or builds the mapped tool, makes it active with this tool as
 * its parent and replays the click on it; exitSubTool later hands control back. Temporary handle
 * drawings are collected in pendingItems, and flushPending removes them from every graph, which
 * reset does before dropping the handle references. Static helpers snap points to the price grid
 * or to fixed angles and slopes, and build the measure text shown between two handles.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.sdk.common.Bar;
import app.core.CoordinateMapper;
import app.chart.tools.LineDrawing;
import app.chart.tools.PathDrawing;
import app.chart.tools.RectangleDrawing;
import app.chart.bars.BarPainter;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

public class ChartTool implements CoordinateMapper {
  // Angles in steps of PI/16, used to snap lines while Shift is held
  protected static final double[] angleSteps = {-3.141592653589793,
      -2.945243112740431,
      -2.748893571891069,
      -2.552544031041707,
      -2.356194490192345,
      -2.1598449493429825,
      -1.9634954084936207,
      -1.7671458676442586,
      -1.5707963267948966,
      -1.3744467859455345,
      -1.1780972450961724,
      -0.9817477042468103,
      -0.7853981633974483,
      -0.5890486225480862,
      -0.39269908169872414,
      -0.19634954084936207,
      0.0,
      0.19634954084936207,
      0.39269908169872414,
      0.5890486225480862,
      0.7853981633974483,
      0.9817477042468103,
      1.1780972450961724,
      1.3744467859455345,
      1.5707963267948966,
      1.7671458676442586,
      1.9634954084936207,
      2.1598449493429825,
      2.356194490192345,
      2.552544031041707,
      2.748893571891069,
      2.945243112740431,
      3.141592653589793};

  protected CompositeGraph chart;
  /**
   * Drawables waiting to be removed from all graphs by flushPending; a raw list holding Drawable
   * items.
   */
  protected List pendingItems = new ArrayList();
  protected RectangleDrawing startHandle;
  protected LineDrawing endHandle;
  protected PathDrawing controlHandle;
  protected boolean dragging = false;
  protected FXIcon icon;
  protected ChartGraph activePane;
  private String defaultId, defaultName;
  private Enums.Tool tool;
  /**
   * Tool that launched this one through a click shortcut; exitSubTool restores it and clears the
   * field.
   */
  protected ChartTool parentTool;
  /**
   * Figure highlighted while hovering in erase mode, kept so the previous one can be deselected
   * when the pointer moves to another.
   */
  protected Drawable hoveredItem;

  public ChartTool(CompositeGraph chart, String id, String name, FXIcon icon) {
    this.chart = chart;
    this.defaultId = id;
    this.defaultName = name;
    this.icon = icon;
  }

  /**
   * With an Enums.Tool set, getToolId, getName and getIcon read from it instead of the id, name
   * and icon fields.
   */
  public ChartTool(CompositeGraph chart, Enums.Tool tool) {
    this.chart = chart;
    this.tool = tool;
  }

  /**
   * With Alt held, rounds the point's y to the pane's value grid and maps it back to pixels,
   * keeping x; without Alt the point is returned as is.
   */
  public static Point2D alignToPriceGrid(MouseEvent e, ChartGraph gpanel, Point2D p) {
    if (!e.isAltDown()) return p;
    double y = gpanel.roundPixelToValue(p.getY());
    return new Point2D.Double(p.getX(), gpanel.valueToPixel(y));
  }

  /**
   * Shift alone rotates p1 around hstart so the line from hstart points at the nearest angle in
   * angleSteps. Ctrl or Meta alone keeps p1 on the line y = slope*x + b through hstart and p0. Any
   * other modifier mix returns p1 unchanged.
   */
  public static Point2D constrainPoint(MouseEvent e, Point2D hstart, Point2D p0, Point2D p1) {
    if (e.isShiftDown() && !e.isControlDown() && !e.isMetaDown()) {
      double angle = GeometryUtil.angle(hstart, p1);
      return GeometryUtil.rotate(p1, hstart, Util.closest(angle, angleSteps) - angle);
    }
    else if ((e.isControlDown() || e.isMetaDown()) && !e.isShiftDown()) {
      System.err.println("adjusting by slope");
      double slope = GeometryUtil.slope(hstart, p0);
      double b = hstart.getY() - slope * hstart.getX();

      //y = slope*x+b
      double newX = p1.getX();
      double newY = slope * newX + b;
      // Slopes steeper than 50 are treated as vertical, pinning x to hstart. Between 1 and 50 the
      // pointer's y is kept and x is solved from it: hstart (0,0) and p0 (10,20) give slope 2 and
      // b 0, so p1 (7,30) maps to (15,30). Shallower slopes keep x and solve for y.
      if (slope > 50 || slope < -50) {
        newY = p1.getY();
        newX = hstart.getX();
      }
      else if (slope > 1 || slope < -1) {
        newY = p1.getY();
        newX = (newY - b) / slope;
      }
      return new Point2D.Double(newX, newY);
    }
    return p1;
  }

  public static String getMeasureLabel(ChartGraph panel, ResizeHandle start, ResizeHandle end) {
    return getMeasureLabel(panel, start, end, true);
  }

  /**
   * Swaps the two rounded values when start lies after end in bar order, so top always belongs to
   * the earlier bar and the sign of the change follows time.
   */
  public static String getMeasureLabel(ChartGraph panel, ResizeHandle start, ResizeHandle end, boolean abs) {
    double top = start.getRoundedCenterY();
    double bottom = end.getRoundedCenterY();
    if (start.getBarIndex() > end.getBarIndex()) {
      double tmp = top;
      top = bottom;
      bottom = tmp;
    }
    return formatMeasure(panel, start, end, top, bottom, abs);
  }

  /**
   * Builds up to three lines: the bar distance in bar widths (plus elapsed text when more than 50
   * bars apart), the value difference with its percent change, and the summed volume of bars in
   * range. Parts that are zero or tiny are left out.
   */
  public static String formatMeasure(ChartGraph panel, ResizeHandle start, ResizeHandle end, double top, double bottom, boolean abs) {
    double b = Math.abs((start.getCenterX2() - end.getCenterX2()) / panel.getChartWindow().getBarWidth());
    long t = Math.abs(end.getBarIndex() - start.getBarIndex());
    double v = Math.abs(top - bottom);
    // Percent is relative to top and negative when the value falls: top 110 and bottom 100 give v
    // 10 and p about -0.0909, and with abs the sign is dropped.
    double p = v / top;
    if (top > bottom) p *= -1;
    if (abs)
      p = Math.abs(p);

    String str = "";
    if (b > 0.1)
      str = Util.formatDouble(b, 1) + " bars";

    if (t > 50) {
      if (!Util.isEmpty(str)) str += ", ";
      str += Util.formatElapsed(t);
    }

    if (v > 0) {
      if (!Util.isEmpty(str)) str += "\n";
      str += panel.getPriceScale().formatValue(v);
      if (Math.abs(p) > 0.0001)
        str += " (" + Util.formatPercent(p, 1) + ")";
    }
    // The volume line appears only when bars exist in the range and their total volume is
    // positive.
    List blist = panel.getBarsInRange(start.getBarIndex(), end.getBarIndex());
    if (!Util.isEmpty(blist)) {
      double totals = 0;
      for (Bar bar : (List<Bar>) blist) {
        totals += bar.getVolumeAsFloat();
      }
      if (totals > 0) {
        if (!Util.isEmpty(str)) str += "\n";
        str += ChartUtil.formatVolume(totals);
      }
    }
    return str;
  }

  public String getToolId() {
    return tool == null ? defaultId : tool.getId();
  }

  public Enums.Tool getTool() {
    return tool;
  }

  public String getName() {
    return tool == null ? defaultName : tool.getName();
  }

  /**
   * Only changes the fallback name, so getName ignores it while an Enums.Tool is set.
   */
  public void setName(String name) {
    this.defaultName = name;
  }

  public boolean isReusable() {
    return false;
  }

  /**
   * True when the event maps to no shortcut, which includes any click while an item lies under the
   * pointer.
   */
  public boolean isPlainClick(MouseEvent e) {
    Enums.ClickShortcut s = getShortcut(e);
    if (s == null || s == Enums.ClickShortcut.NO_ACTION)
      return true;
    return false;
  }

  public void setActivePane(ChartGraph panel) {
    this.activePane = panel;
  }

  /**
   * Leaving a sub-tool clears the active tool first, then restores the parent and forgets it. A
   * top-level tool instead goes back to the default tool when the chart defaults say so, and saves
   * the chart when auto-save is on.
   */
  public void exitSubTool() {
    if (parentTool == null && com.melsanex.platform.common.AppConfig.getChartDefaults().isRevertToDefaultTool())
      chart.getGraphContext().revertToDefaultTool();
    if (parentTool != null) {
      chart.getGraphContext().setActiveTool((ComponentTool) null);
      chart.getGraphContext().setActiveTool(parentTool);
      parentTool = null;
    }
    else if (com.melsanex.platform.common.AppConfig.isAutoSave())
      chart.saveState();
  }

  public void onStart() {
  }

  /**
   * flushPending must run before the handle fields are nulled, since it reads them to queue the
   * handles for removal.
   */
  public void reset() {
    dragging = false;
    flushPending();
    startHandle = null;
    endHandle = null;
    controlHandle = null;
  }

  /**
   * Queues each current handle once, then removes every queued drawable from every graph and
   * repaints; with nothing queued it returns without repainting.
   */
  protected void flushPending() {
    if (startHandle != null && !pendingItems.contains(startHandle))
      pendingItems.add(startHandle);
    if (endHandle != null && !pendingItems.contains(endHandle))
      pendingItems.add(endHandle);
    if (controlHandle != null && !pendingItems.contains(controlHandle))
      pendingItems.add(controlHandle);
    if (pendingItems.isEmpty())
      return;

    for (ChartGraph tp : chart.getGraphs()) {
      for (Drawable gi : (List<Drawable>) pendingItems) {
        tp.removeFigures(gi);
      }
    }
    pendingItems.clear();
    chart.repaint();
  }

  public FXIcon getIcon() {
    return tool == null ? icon : tool.getIcon();
  }

  public void setIcon(FXIcon icon) {
    this.icon = icon;
  }

  public Enums.Cursor getCursor(ChartGraph panel, Point2D p, MouseEvent e) {
    return getCursorFor(e, Enums.Cursor.DEFAULT);
  }

  /**
   * Snaps the point first so any shortcut tool sees the same point. Returns false when there is no
   * shortcut or its tool can't be resolved.
   */
  public boolean handleClick(ChartGraph panel, Point2D p, MouseEvent e) {
    p = alignToPriceGrid(e, panel, p);
    Enums.ClickShortcut shortcut = getShortcut(e);
    if (shortcut != null && shortcut != Enums.ClickShortcut.NO_ACTION) {
      // Erase acts on the figure under the point through registerChange and clears the hover
      // highlight.
      if (shortcut == Enums.ClickShortcut.ERASE) {
        ChartFigure fig = panel.findFigureAt(p);
        if (fig != null)
          fig.registerChange();
        hoveredItem = null;
        return true;
      }
      String toolId = shortcut.getToolId();
      if (Util.isEmpty(toolId)) {
        Util.log.warning("Tool::click() unmapped click action: " + shortcut);
        return false;
      }
      ToolDescriptor desc = ComponentRegistry.getComponent(toolId);
      if (desc == null) {
        Util.log.warning("Tool::click() desc not found: " + toolId + " " + shortcut);
        return false;
      }
      CompositeGraph chart = panel.getChartController();
      ComponentTool tool = desc.createTool(chart);
      // parentTool is set before activation so the new tool's exitSubTool can return control here;
      // the same click is then replayed on the new tool.
      tool.parentTool = this;
      tool.setActive(true);
      chart.getGraphContext().setActiveTool(tool);
      tool.onStart();
      tool.setActivePane(panel);
      return tool.handleClick(panel, p, e);
    }
    return false;
  }

  public boolean onDoubleClick(ChartGraph panel, Point2D p, MouseEvent e) {
    return false;
  }

  /**
   * Uses the shortcut's own cursor when a shortcut is mapped and defines one, otherwise def.
   */
  protected Enums.Cursor getCursorFor(MouseEvent e, Enums.Cursor def) {
    Enums.Cursor cursor = null;
    Enums.ClickShortcut shortcut = getShortcut(e);
    if (shortcut != null && shortcut != Enums.ClickShortcut.NO_ACTION) {
      cursor = shortcut.getCursor();
      return cursor == null ? def : cursor;
    }
    return def;
  }

  /**
   * An item under the pointer wins over all shortcuts. Ctrl means Meta on macOS. Ctrl+Alt is
   * checked before Ctrl alone and Shift last, so Ctrl+Shift yields the Ctrl shortcut; each mapping
   * comes from the chart defaults.
   */
  public Enums.ClickShortcut getShortcut(MouseEvent e) {
    if (findItemAt(e) != null)
      return Enums.ClickShortcut.NO_ACTION;

    boolean ctrl = (Util.isMacOSX() ? e.isMetaDown() : e.isControlDown());
    if (e.isAltDown() && ctrl)
      return com.melsanex.platform.common.AppConfig.getChartDefaults().getCtrlAltClick();
    if (ctrl)
      return com.melsanex.platform.common.AppConfig.getChartDefaults().getCtrlClick();
    if (e.isShiftDown())
      return com.melsanex.platform.common.AppConfig.getChartDefaults().getShiftClick();

    return Enums.ClickShortcut.NO_ACTION;
  }

  /** A point in the tool's pixel space; the chart panes' toCoordinate gives a time/value Coordinate instead. */
  public Point2D.Double toCoordinate(double x, double y) {
    return point(x, y);
  }

  /**
   * Looks first at selected items on the pane under the pointer, then at the pane's own drawables,
   * then at the price row painter; y is made relative to the pane's top.
   */
  protected Drawable findItemAt(MouseEvent e) {
    DrawableArea panel = chart.getComponentAt(e);
    if (panel == null) return null;
    Point2D p = toPoint(e.getX(), e.getY() - panel.getBoundsY());
    if (p == null) return null;

    List items = chart.getSelectedItems();
    if (items != null) {
      for (Drawable item : (List<Drawable>) items) {
        if (item.getPanel() == panel && item.hitTest(p))
          return item;
      }
    }
    Drawable item = panel.findDrawableAt(p);
    if (item != null) return item;
    if (panel instanceof PriceGraph) {
      BarPainter painter = ((PriceGraph) panel).getRowAtY(e.getX());
      if (painter != null && painter.hitTest(p))
        return painter;
    }
    return null;
  }

  public void onDragStart(ChartGraph panel, Point2D p, MouseEvent e) {
    dragging = true;
  }

  public void onDrag(ChartGraph panel, Point2D p, MouseEvent e, Point2D start) {
    dragging = true;
  }

  public void onDragEnd(ChartGraph panel, Point2D p, MouseEvent e) {
    dragging = false;
  }

  /**
   * In erase mode, highlights the figure under the pointer by selecting it and deselecting the
   * previous one, returning early when it is unchanged so the pane is refreshed only on a change.
   * Outside erase mode only the reference is cleared.
   */
  public void onHover(ChartGraph panel, Point2D p, MouseEvent e) {
    p = alignToPriceGrid(e, panel, p);
    if (getShortcut(e) == Enums.ClickShortcut.ERASE) {
      ChartFigure f = panel.findFigureAt(p);
      if (f == hoveredItem)
        return;

      if (hoveredItem != null && hoveredItem != f)
        hoveredItem.setSelected(false);

      if (f != null)
        f.setSelected(true);
      hoveredItem = f;
      panel.onSizeChanged();
    }
    else
      hoveredItem = null;
  }

  public void onFinish() {
  }

}
