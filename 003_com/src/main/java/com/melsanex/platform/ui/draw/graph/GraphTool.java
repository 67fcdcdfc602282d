/*
 * Gives chart tools their shared mouse behaviour. Modifier-key clicks are mapped to click
 * shortcuts from the chart settings. A shortcut either erases the annotation under the pointer or
 * builds a temporary tool from the action registry and passes the click to it; that tool returns
 * control here through exitTool via parentTool. Static helpers snap a point to a price, constrain
 * a dragged point by angle or by slope, and describe the bars, time, price change and volume
 * between two drawings. On reset, the handles and other dirty items are removed from every graph
 * of the chart.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.input.MouseEvent;
import app.bars.Bar2;

public class GraphTool implements ChartTransform {
  // Angles from -PI to PI in steps of PI/16, used to constrain lines while Shift is down
  protected static final double[] snapAngles = { -Math.PI, -2.945243112740431, -2.748893571891069, -2.552544031041707,
    -2.356194490192345, -2.1598449493429825, -1.9634954084936207, -1.7671458676442586, -1.5707963267948966,
    -1.3744467859455345, -1.1780972450961724, -0.9817477042468103, -0.7853981633974483, -0.5890486225480862,
    -0.39269908169872414, -0.19634954084936207, 0.0, 0.19634954084936207, 0.39269908169872414,
    0.5890486225480862, 0.7853981633974483, 0.9817477042468103, 1.1780972450961724, 1.3744467859455345,
    1.5707963267948966, 1.7671458676442586, 1.9634954084936207, 2.1598449493429825, 2.356194490192345,
    2.552544031041707, 2.748893571891069, 2.945243112740431, Math.PI };

  protected CompositeGraph chart;
  /**
   * Raw list of ChartElements that commitHandles removes from every graph; it is emptied after
   * each commit.
   */
  protected List dirtyItems = new ArrayList();
  protected PointHandle startHandle;
  protected EdgeHandle endHandle;
  protected LineHandle controlHandle;
  protected boolean dragging = false;
  protected FXIcon icon;
  protected Graph pane;
  /**
   * Used only when no Enums.Tool is set; getId and getName otherwise ask the tool.
   */
  private String defaultId, defaultName;
  private Enums.Tool tool;
  /**
   * Tool that started this one through a click shortcut; exitTool switches back to it and clears
   * this field.
   */
  protected GraphTool parentTool;
  /**
   * Annotation highlighted while the erase shortcut is held; kept so only a change of target
   * triggers a repaint.
   */
  protected ChartElement hoveredItem;

  public GraphTool(CompositeGraph chart, String id, String name, FXIcon icon) {
    this.chart = chart;
    this.defaultId = id;
    this.defaultName = name;
    this.icon = icon;
  }

  public GraphTool(CompositeGraph chart, Enums.Tool tool) {
    this.chart = chart;
    this.tool = tool;
  }

  /**
   * Acts only with Alt down: converts y to a price and back, so the point takes the y the pane
   * gives for that price; x is kept.
   */
  public static Point2D snapToPrice(MouseEvent e, Graph pane, Point2D pt) {
    if (!e.isAltDown()) return pt;
    double origin = pane.yToPrice(pt.getY());
    return new Point2D.Double(pt.getX(), pane.priceToY(origin));
  }


  public static Point2D constrainPoint(MouseEvent e, Point2D origin, Point2D p1, Point2D p2) {
    if (e.isShiftDown() && !e.isControlDown() && !e.isMetaDown()) {
      // Shift down, constrain to angles in steps of PI/16
      double dist = GeomUtil.angle(origin, p2);
      double ang = CommonUtil.nearest(dist, snapAngles);
      return GeomUtil.rotate(p2, origin, ang - dist);
    }
    else if (e.isControlDown() || e.isMetaDown()) {
      // Ctrl/Cmd with Shift leaves the point free; Ctrl/Cmd alone moves p2 onto the line through
      // origin with the slope from origin to p1.
      if (e.isShiftDown()) return p2;
      // Control/Cmd down, constrain to existing slope
      System.err.println("adjusting by slope");
      double slope = GeomUtil.slope(origin, p1);
      double y_int = origin.getY() - (slope * origin.getX());
      double x = p2.getX(), y = slope * x + y_int;
      // Slopes within ±1 keep p2's x and compute y. Steeper slopes keep p2's y and solve for x;
      // e.g. slope 2, y_int 0, p2 (3, 8) gives (4, 8). Beyond ±50 the line counts as vertical and
      // x is origin's x.
      if (slope > 50 || slope < -50) {
        y = p2.getY();
        x = origin.getX();
      }
      else if (slope > 1 || slope < -1) {
        y = p2.getY();
        x = (y - y_int) / slope;
      }
      return new Point2D.Double(x, y);
    }
    return p2;
  }

  public static String describeMeasurement(Graph pane, ChartDrawing start, ChartDrawing end, boolean pctChange) {
    double v1 = start.getValue();
    double v2 = end.getValue();
    // Swaps the values so v1 belongs to the earlier drawing, making the percentage a change over
    // time.
    if (start.getTime() > end.getTime()) {
      double v = v1;
      v1 = v2;
      v2 = v;
    }
    return describeMeasurement(pane, start, end, v1, v2, pctChange);
  }

  public static String describeMeasurement(Graph pane, ChartDrawing start, ChartDrawing end) {
    // Defaults pctChange to true, so the percentage is shown without sign.
    return describeMeasurement(pane, start, end, true);
  }

  public static String describeMeasurement(Graph pane, ChartDrawing start, ChartDrawing end, double v1, double v2, boolean pctChange) {
    // Pixel distance divided by bar width; e.g. 120 px at 10 px per bar gives 12.0 bars.
    double barIndexDiff = Math.abs((start.getX() - end.getX()) / pane.getTimeScale().getBarWidth());
    long msDiff = Math.abs(end.getTime() - start.getTime());
    double prcDiff = Math.abs(v1 - v2);
    // The percentage is relative to v1 and negative when the value falls; e.g. 100 to 95 gives
    // -0.05, and pctChange then drops the sign.
    double pct = prcDiff / v1;
    if (v1 > v2) pct *= -1;
    if (pctChange) pct = Math.abs(pct);
    String ret = "";
    // Bar count (over 0.1) and duration (over 50 ms) share the first line, joined by ", ". The
    // price change and the volume each start a new line only when text already precedes them.
    if (barIndexDiff > 0.1) ret = CommonUtil.formatDecimal(barIndexDiff, 1) + " bars";
    if (msDiff > 50) {
      if (!CommonUtil.isEmpty(ret)) ret += ", ";
      ret += CommonUtil.formatDuration(msDiff);
    }

    if (prcDiff > 0) {
      if (!CommonUtil.isEmpty(ret)) ret += "\n";
      ret += pane.getPriceFormat().format(prcDiff);
      // The percentage is shown only above 0.0001, so tiny moves show just the price difference.
      if (Math.abs(pct) > 0.0001) ret += " (" + CommonUtil.formatPercent(pct, 1) + ")";
    }

    // Volume is summed over the pane's bars between the two drawing times and shown only when
    // positive.
    List bars = pane.getBars(start.getTime(), end.getTime());
    if (!CommonUtil.isNullOrEmpty((Collection)bars)) {
      double vol = 0;
      for (Bar2 bar : (List<Bar2>)bars) vol += (double)bar.getVolumeAsFloat();
      if (vol > 0) {
        if (!CommonUtil.isEmpty(ret)) ret += "\n";
        ret += TimeFormat.formatVolume(vol);
      }
    }

    return ret;
  }

  public String getId() {
    return tool == null ? defaultId : tool.getId();
  }

  public Enums.Tool getTool() {
    return tool;
  }

  public String getName() {
    return tool == null ? defaultName : tool.getName();
  }

  /**
   * Sets only the fallback name, so getName is unchanged while an Enums.Tool is set.
   */
  public void setName(String name) {
    this.defaultName = name;
  }

  public boolean allowsRepeat() { return false; }

  /**
   * True when no shortcut applies, including when the pointer is over an element, because
   * getShortcut returns NO_ACTION there.
   */
  public boolean isPassThroughClick(MouseEvent e) {
    Enums.ClickShortcut cs = getShortcut(e);
    return cs == null || cs == Enums.ClickShortcut.NO_ACTION;
  }

  public void setPane(Graph pane) { this.pane = pane; }

  public void activate() { }
  public void deactivate() { }

  /**
   * A temporary tool clears the manager's tool before restoring its parent. Otherwise the study is
   * saved if the chart settings ask for it.
   */
  public void exitTool() {
    if (parentTool != null) {
      chart.getToolManager().setTool((DrawTool)null);
      chart.getToolManager().setTool(parentTool);
      parentTool = null;
    }
    else if (PlatformSettings.getChartSettingsV7().isSaveStudyOnExit()) chart.saveCurrentStudy();
  }

  public void reset() {
    dragging = false;
    // Must run before the handles are nulled, since commitHandles reads them to queue their
    // removal.
    commitHandles();
    startHandle = null;
    endHandle = null;
    controlHandle = null;
  }

  protected void commitHandles() {
    // Each handle is queued at most once even if reset runs repeatedly.
    if (startHandle != null && !dirtyItems.contains(startHandle)) dirtyItems.add(startHandle);
    if (endHandle != null && !dirtyItems.contains(endHandle)) dirtyItems.add(endHandle);
    if (controlHandle != null && !dirtyItems.contains(controlHandle)) dirtyItems.add(controlHandle);
    // With nothing queued, the method returns without removing anything or refreshing the chart.
    if (dirtyItems.isEmpty()) return;
    for (Graph p : (List<Graph>)chart.getGraphs()) {
      for (Object o : dirtyItems) p.removeElements(new ChartElement[] { (ChartElement)o });
    }
    dirtyItems.clear();
    chart.refresh();
  }

  public FXIcon getIcon() {
    return tool == null ? icon : tool.getIcon();
  }

  public void setIcon(FXIcon icon) { this.icon = icon; }

  public Enums.Cursor getCursor(Graph pane, Point2D pt, MouseEvent e) {
    return cursorFor(e, Enums.Cursor.DEFAULT);
  }

  /**
   * Returns false when no shortcut applies, so the click passes through to the caller.
   */
  public boolean handleClick(Graph pane, Point2D pt, MouseEvent e) {
    pt = snapToPrice(e, pane, pt);
    Enums.ClickShortcut shortcut = getShortcut(e);
    if (shortcut == null || shortcut == Enums.ClickShortcut.NO_ACTION) return false;
    // Erase returns true even when no annotation lies under the pointer.
    if (shortcut == Enums.ClickShortcut.ERASE) {
      ChartAnnotation annotation = pane.findAnnotationAt(pt);
      if (annotation != null) annotation.delete();
      hoveredItem = null;
      return true;
    }

    String toolId = shortcut.getToolId();
    if (CommonUtil.isEmpty(toolId)) {
      CommonUtil.log.warning("Tool::click() unmapped click action: " + shortcut);
      return false;
    }

    ActionDefinition desc = ActionRegistry.getDefinition(toolId);
    if (desc == null) {
      CommonUtil.log.warning("Tool::click() desc not found: " + toolId + " " + shortcut);
      return false;
    }

    // Takes the chart from the pane the click landed in, not from the field.
    CompositeGraph chart = pane.getChart();
    DrawTool tool = desc.createTool(chart);
    // Marking the new tool temporary, with this tool as its parent, lets exitTool return here. The
    // same click is then forwarded to it, and its result becomes the result here.
    tool.parentTool = this;
    tool.setTemporary(true);
    chart.getToolManager().setTool(tool);
    tool.activate();
    tool.setPane(pane);
    return tool.handleClick(pane, pt, e);
  }

  public boolean onMousePress(Graph pane, Point2D pt, MouseEvent e) {
    return false;
  }

  protected Enums.Cursor cursorFor(MouseEvent e, Enums.Cursor _default) {
    Enums.ClickShortcut cs = getShortcut(e);
    if (cs == null || cs == Enums.ClickShortcut.NO_ACTION) return _default;
    Enums.Cursor ret = cs.getCursor();
    return ret == null ? _default : ret;
  }

  /**
   * An element under the pointer wins over any modifier, so clicks on existing items are not
   * captured. Precedence after that is Alt+Ctrl/Cmd, then Ctrl/Cmd, then Shift. Alt alone maps to
   * NO_ACTION, leaving it to snapToPrice.
   */
  public Enums.ClickShortcut getShortcut(MouseEvent e) {
    ChartElement item = findItemAt(e);
    if (item != null) return Enums.ClickShortcut.NO_ACTION;
    // Cmd counts as the menu modifier on Mac and Ctrl elsewhere.
    boolean meta = CommonUtil.isMac() ? e.isMetaDown() : e.isControlDown();
    if (e.isAltDown() && meta) return PlatformSettings.getChartSettingsV7().getAltCtrlClickShortcut();
    if (meta) return PlatformSettings.getChartSettingsV7().getCtrlClickShortcut();
    if (e.isShiftDown()) return PlatformSettings.getChartSettingsV7().getShiftClickShortcut();
    return Enums.ClickShortcut.NO_ACTION;
  }

  protected ChartElement findItemAt(MouseEvent e) {
    DrawableArea da = chart.findAreaAt(e);
    if (da == null) return null;
    // Converts to area-local coordinates by first subtracting the area's top. The search order is
    // then active elements in this area, the top figure, and finally the price bar under the
    // pointer's x.
    Point2D pt = transform(e.getX(), e.getY() - da.getBoundsY());
    if (pt == null) return null;

    List cs = chart.getActiveElements();
    if (cs != null) {
      for (Object c2 : cs) {
        ChartElement c = (ChartElement)c2;
        if (c.getArea() == da && c.contains(pt)) return c;
      }
    }

    ChartElement c = da.findTopFigureAt(pt);
    if (c != null) return c;

    if (da instanceof PriceGraph) {
      c = ((PriceGraph)da).getBarAt(e.getX());
      if (c != null) {
        if (c.contains(pt)) return c;
      }
    }

    return null;
  }


  public void onDragStart(Graph pane, Point2D pt, MouseEvent e) {
    dragging = true;
  }

  public void onDrag(Graph pane, Point2D pt, MouseEvent e, Point2D lastPt) {
    dragging = true;
  }

  public void onDragEnd(Graph pane, Point2D pt, MouseEvent e) {
    dragging = false;
  }

  public void onMouseMove(Graph pane, Point2D pt, MouseEvent e) {
    pt = snapToPrice(e, pane, pt);
    Enums.ClickShortcut shortcut = getShortcut(e);

    // While erasing, the highlight moves to the annotation under the pointer, and the pane
    // repaints only when that target changes.
    if (shortcut == Enums.ClickShortcut.ERASE) {
      ChartAnnotation item = pane.findAnnotationAt(pt);
      if (item == hoveredItem) return;
      if (hoveredItem != null && hoveredItem != item) hoveredItem.setHighlighted(false);
      if (item != null) item.setHighlighted(true);
      hoveredItem = item;
      pane.repaint();
    }
    else {
      hoveredItem = null;
    }
  }

}
