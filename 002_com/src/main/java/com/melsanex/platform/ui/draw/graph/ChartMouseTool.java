package com.melsanex.platform.ui.draw.graph;

import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.chart.bars.ResizeHandle;
import app.chart.tools.DragTool;
import app.icons.ComponentTool;
import app.ui3.CursorDataWindow;
import app.ui3.InputHandler;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

/**
 * The mouse of a chart (its canvas pane's handler, see CompositeGraph.getTooltip): hands the
 * events to the chart's active tool on the graph under the mouse, in that graph's coordinates (a
 * drag stays on the graph it began on), shows the values of the bar under the mouse in the cursor
 * data window, opens the context menu of the figure under the mouse and does what the mouse
 * settings say a wheel turn does. The methods are named as MouseGestureHandler calls them.
 */
public class ChartMouseTool extends InputHandler
{
  private final CompositeGraph chart;
  private ChartGraph pressGraph;
  private Point2D lastPoint;
  private ResizeHandle dragHandle;
  private boolean dragFigures;
  private Drawable pressItem;

  public ChartMouseTool(CompositeGraph chart)
  {
    super(chart.getCanvas());
    this.chart = chart;
  }

  private ChartTool tool() { return chart.getGraphContext().getActiveTool(); }

  private static Point2D toGraphPoint(ChartGraph g, MouseEvent e) { return new Point2D.Double(e.getX(), e.getY() - g.getBoundsY()); }

  /**
   * Moved: the crosshair at the time and value under the mouse (on that graph's scale), the tool's
   * hover and cursor, the values of the bar under the mouse.
   */
  @Override
  public void onMouseHover(MouseEvent e)
  {
    ChartGraph g = (ChartGraph)chart.getComponentAt(e);
    if (chart.getGraphContext().updateCrosshair(g == null ? null : new ZoomAnchor(chart.getTimeAxis().xToTimeExact(e.getX()),
        g.yToValue(toGraphPoint(g, e).getY()), chart, g.isIntraday() ? -1 : g.getModel().getId()))) chart.repaint();
    if (g != null) tool().onHover(g, toGraphPoint(g, e), e);
    setCursor(g == null ? Enums.Cursor.DEFAULT : tool().getCursor(g, toGraphPoint(g, e), e));
    if (CursorDataWindow.getInstance() == null) return;
    Map data = new LinkedHashMap();
    int index = chart.getTimeAxis().xToBarIndex(e.getX());
    for (ChartGraph graph : chart.getGraphs()) graph.calculateStudies(data, index);
    CursorDataWindow.updateCursorData(chart, data);
  }

  /** The mouse left the chart: no crosshair. */
  @Override
  public void onMouseReleased(MouseEvent e)
  {
    if (chart.getGraphContext().updateCrosshair(null)) chart.repaint();
  }

  /**
   * Pressed: the graph under the mouse becomes the tool's pane, and the item under the mouse (a
   * button, a legend, a figure; none while a drawing tool draws) gets the press.
   */
  @Override
  public void onMouseEnter(MouseEvent e)
  {
    pressGraph = (ChartGraph)chart.getComponentAt(e);
    pressItem = pressGraph == null || tool() instanceof ComponentTool ? null : tool().findItemAt(e);
    if (pressGraph == null) return;
    lastPoint = toGraphPoint(pressGraph, e);
    tool().setActivePane(pressGraph);
    if (pressItem != null) pressItem.onMousePress(e, lastPoint);
  }

  /**
   * The drag starts (MouseGestureHandler hands on the press): on a handle of a selected figure it
   * resizes that figure, on a movable figure (unless a drawing tool is active) it moves the
   * selection, the figure selected first; else the tool drags.
   */
  @Override
  public void onMouseDoubleClick(MouseEvent e)
  {
    if (pressGraph == null) return;
    Point2D p = toGraphPoint(pressGraph, e);
    dragHandle = null;
    for (ChartFigure f : chart.getSelectedFigures()) if (dragHandle == null && f.getPanel() == pressGraph && f.hasHandleAt(p)) dragHandle = f.getHandleAt(p);
    Drawable item = dragHandle != null || tool() instanceof ComponentTool ? null : tool().findItemAt(e);
    dragFigures = item instanceof ChartFigure f && f.isMovable() && !f.isLocked();
    if (dragFigures && !chart.getSelectedItems().contains(item)) chart.setSelectedItems(Util.list(item));
    if (dragHandle != null) dragHandle.getOwner().onResizeStart(dragHandle);
    else if (dragFigures) for (ChartFigure f : movableSelection()) f.onMousePress(e, toGraphPoint(f.getChartPanel(), e));
    else tool().onDragStart(pressGraph, p, e);
  }

  private java.util.List<ChartFigure> movableSelection() { return chart.getSelectedFigures().stream().filter(f -> f.isMovable() && !f.isLocked()).toList(); }

  /**
   * Dragged: the tool gets the point and the move since the last one, in the direction that
   * scrolls the chart (CompositeGraph.dragScroll); the drag tool scrolls whole bars, so the pixels
   * short of half a bar add up into the next move.
   */
  @Override
  public void onMouseMoved(MouseEvent e)
  {
    if (pressGraph == null) return;
    Point2D p = toGraphPoint(pressGraph, e);
    Point2D delta = new Point2D.Double(lastPoint.getX() - p.getX(), lastPoint.getY() - p.getY());
    if (dragHandle != null) {
      dragHandle.setLocation(dragHandle.getOwner().constrainDrag(e, dragHandle, p));
      dragHandle.getOwner().onHandleMoved(dragHandle);
      pressGraph.onSizeChanged();
    }
    else if (dragFigures) for (ChartFigure f : movableSelection()) f.onDrag(e, toGraphPoint(f.getChartPanel(), e));
    else tool().onDrag(pressGraph, p, e, delta);
    if (!(tool() instanceof DragTool) || Math.abs(delta.getX()) >= chart.getGraphContext().getBarWidth() / 2) lastPoint = p;
  }

  /** Released after a drag: the resized or moved figures keep their new points (commitChanges). */
  @Override
  public void onMouseWheel(MouseEvent e)
  {
    if (dragHandle != null) {
      dragHandle.getOwner().onResizeEnd(dragHandle);
      dragHandle.getOwner().onChartUpdate(dragHandle);
    }
    else if (dragFigures) for (ChartFigure f : movableSelection()) f.onMouseRelease(e, toGraphPoint(f.getChartPanel(), e));
    else if (pressGraph != null) tool().onDragEnd(pressGraph, toGraphPoint(pressGraph, e), e);
    dragHandle = null;
    dragFigures = false;
  }

  /**
   * Clicked: the tool's click, else the pressed item gets the release and the click (a button's
   * action, a legend's settings) and, unless it took the click, the figure under the mouse is
   * selected (none clears the selection).
   */
  @Override
  public void onMouseDragged(MouseEvent e)
  {
    ChartGraph g = (ChartGraph)chart.getComponentAt(e);
    if (g == null || tool().handleClick(g, toGraphPoint(g, e), e)) return;
    if (pressItem != null) pressItem.onMouseRelease(e, toGraphPoint(g, e));
    if (pressItem != null && !pressItem.handleClick(e, toGraphPoint(g, e))) return;
    if (pressItem != null) pressItem.onMouseClick(e, toGraphPoint(g, e));
    ChartFigure f = g.findFigureAt(toGraphPoint(g, e));
    chart.setSelectedItems(f == null ? null : Util.list(f));
  }

  /** Double clicked. */
  @Override
  public void onMouseClicked(MouseEvent e)
  {
    ChartGraph g = (ChartGraph)chart.getComponentAt(e);
    if (g != null) tool().onDoubleClick(g, toGraphPoint(g, e), e);
  }

  /** The popup trigger: the context menu of the item under the mouse (a figure, a study's label, a template's name), as a press finds it. */
  @Override
  public void onMouseMove(MouseEvent e)
  {
    ChartGraph g = (ChartGraph)chart.getComponentAt(e);
    Drawable f = g == null ? null : tool().findItemAt(e);
    if (f == null) return;
    ContextMenu menu = new ContextMenu();
    f.populateContextMenu(menu, toGraphPoint(g, e));
    if (!menu.getItems().isEmpty()) UIUtil.showContextMenu(menu, chart.getCanvas(), e);
  }

  /**
   * A wheel turn does the wheel action of the mouse settings (Alt and Shift have their own), by
   * their sensitivity, inverted where they say: it shifts the time, widens or narrows the bars,
   * or zooms the price graph's scale (PriceGraph.zoomBy). Under Lock Scroll (View menu) it does nothing.
   */
  @Override
  public void onScrollUpdate(ScrollEvent e)
  {
    double delta = Math.abs(e.getDeltaY()) >= Math.abs(e.getDeltaX()) ? e.getDeltaY() : -e.getDeltaX();
    if (!AppConfig.isMouseEnabled() || delta == 0 || AppConfig.getAllChartsSettings().getLockScroll()) return;
    Enums.WheelAction action = e.isAltDown() ? AppConfig.getAltWheelAction() : e.isShiftDown() ? AppConfig.getShiftWheelAction() : AppConfig.getWheelAction();
    double sensitivity = e.isAltDown() ? AppConfig.getAltWheelSensitivity() : e.isShiftDown() ? AppConfig.getShiftWheelSensitivity() : AppConfig.getWheelSensitivity();
    if (e.isAltDown() ? AppConfig.isInvertAlt() : e.isShiftDown() ? AppConfig.isInvertShift() : AppConfig.isInvert()) delta = -delta;
    ChartModel context = chart.getGraphContext();
    TimeAxis axis = chart.getTimeAxis();
    switch (action) {
      case TIME_SHIFT: chart.scrollPixels(-delta * sensitivity, 0); break;
      case BAR_WIDTH: chart.applyZoom(axis.findEndIndex(axis.getBars()), Math.max(1, context.getBarWidth() - Math.signum(delta) * sensitivity), 0, chart.getOffset(), true); break;
      case VERTICAL_SPACE: chart.getPriceGraph().zoomBy((int)Math.round(Math.signum(delta) * sensitivity)); break;
    }
    e.consume();
  }
}
