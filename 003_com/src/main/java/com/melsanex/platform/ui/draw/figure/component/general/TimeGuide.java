/*
 * Draws a vertical guide at one moment in time, held in the "time" setting and mirrored in the
 * time field. syncPointsFromData reads the settings and registers a time-axis indicator under
 * guideId. refresh, itemAdded and drags keep the two handles and the indicator at the guide's x.
 * Only itemAdded and a finished drag write the time back to the settings, and destroy removes the
 * indicator.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import app.info.LongInfo;

import chart.drawings.ChartDrawing;
import chart.drawings.PointGroupDrawing;
import chart.drawings.ResizeHandle;
import ratio.ComponentInstance;

import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

/** Used for Vertical Guides drawings */
public class TimeGuide extends PointGroupDrawing {
  ResizeHandle startHandle = new ResizeHandle(this).setMovable(true);
  ResizeHandle endHandle = new ResizeHandle(this).setMovable(true);
  long time;
  ColorInfo color;
  IndicatorInfo indicator;
  LineInfo line;
  String guideId;

  /**
   * Falls back to a per-instance id; syncPointsFromData may replace it with the indicator's own
   * id.
   */
  TimeGuide(ComponentInstance ci, Graph parent) {
    super(ci, parent);
    guideId = "timeGuide:" + ci.getId();
    CommonUtil.addAll(items, startHandle, endHandle);
    syncPointsFromData();
  }
  
  @Override
  public ComponentInstance offsetLabels() {
    // Works on a committed copy, so the guide itself keeps its time; the copy's time sits 20
    // pixels to the right on the time axis.
    ComponentInstance ds = getChartData().copy();
    TimeAxis ta = getGraph().getTimeAxis();
    ds.getSettings().set("time", new LongInfo(ta.toTime(ta.toPixel(time)+20))); // Offset the label 
    ds.commit();
    return ds;
  }

  public String getGuideId() { return guideId; }

  public long getTime() { return time; }

  public void setTime(long time) {
    SettingsBase sd = chartData.getSettings();
    this.time = time;
    sd.set("time", new LongInfo(time));
  }

  @Override
  public boolean isMovable() { return true; }

  @Override
  public void onDragged(MouseEvent e, Point2D pt) {
    super.onDragged(e, pt);
    // Only the field changes while dragging; the setting is written once the drag ends.
    time = getGraph().getTimeAxis().toTime(pt.getX());
  }

  @Override
  public void onDragEnded(MouseEvent e, Point2D pt) {
    super.onDragEnded(e, pt);
    // The setting update is deferred; the time is still taken from the release point.
    runLater(() -> setTime(getGraph().getTimeAxis().toTime(pt.getX())));
  }

  @Override
  public void syncPointsFromData() {
    super.syncPointsFromData();
    SettingsBase sd = chartData.getSettings();
    time = sd.getLong("time");
    color = (ColorInfo) sd.get("color");
    indicator = (IndicatorInfo) sd.get("ind");
    line = (LineInfo) sd.get("line");
    // A custom indicator id, anything but null, "" or "ind", becomes the key for the axis
    // indicator.
    if (!CommonUtil.isIn(indicator.getId(), null, "", "ind")) guideId = indicator.getId();

    // An enabled colour overrides the line colour. It also recolours the indicator label and tag
    // background, unless the colour is black.
    if (color.isEnabled()) {
      line = line.withLineColor(color.getValue());
      if (!CommonUtil.equal(color.getValue(), Colors.black)) indicator = indicator.setLabelColor(color.getValue()).setTagBgColor(color.getValue());
    }

    getGraph().getTimeAxis().addIndicator(guideId, time, indicator);
  }

  @Override
  public void destroy() {
    // Drops the axis indicator before the base teardown, so no stale time label stays on the axis.
    getGraph().getTimeAxis().removeIndicator(guideId);
    super.destroy();
  }

  @Override
  public boolean containsPoint(Point2D pt) {
    if (super.containsPoint(pt)) return true;
    Graph g = getGraph();
    Rectangle2D r = g.getBounds();
    double x = g.toX(time);
    // Besides the handles, any point near the vertical segment at the guide's x, spanning the
    // graph's full height, counts as a hit.
    return GeometryUtil.isNearSegment(pt, toPoint(x, r.getMaxY()), toPoint(x, r.getY()));
  }

  @Override
  public void itemAdded(ChartDrawing controller) {
    super.itemAdded(controller);
    Graph g = getGraph();
    // The moved handle's x decides the new time, and the setting is written at once.
    time = g.getTimeAt(controller.getX());
    chartData.getSettings().set("time", new LongInfo(time)); // Always sync the time location immediately
    // The end handle stays at label height; the start handle sits near the top, half its height
    // plus 4 pixels below the graph's top edge.
    if (controller == endHandle) controller.moveToY(getLabelY());
    else controller.moveToY(g.getBounds().getY() + controller.getHeight() / 2 + 4);
    startHandle.moveToX(controller.getX());
    endHandle.moveToX(controller.getX());
    g.getTimeAxis().addIndicator(guideId, time, indicator);
  }

  @Override
  public void refresh() {
    super.refresh();
    endHandle.moveTo(getGraph().toX(time), getLabelY() - 4);
    startHandle.moveTo(endHandle.getX(), endHandle.getHeight() / 2 + 4);
    Graph g = getGraph();
    g.getTimeAxis().addIndicator(guideId, time, indicator);
  }

  double getLabelY() {
    Graph g = getGraph();
    CompositeGraph cg = g.getChart().getCompositeGraph();
    // Extra room is kept for the tag only when it is shown and the chart has a hover item or holds
    // a single graph. For example, a 400-pixel-high graph with a 14-pixel tag font gives 400 - 16
    // - 14 = 370.
    if (indicator.isShowTag() && (cg.getHoverItem() != null || cg.getGraphs().size() == 1)) {
      FontMetrics fm = UIUtil.getFontMetrics(indicator.getTagFont());
      return g.getBounds().getHeight() - 16 - fm.getHeight();
    }
    return g.getBounds().getHeight() - endHandle.getHeight() / 2 - 1;
  }

  @Override
  public void paint(FXGraphics2D g) {
    Graph graph = getGraph();
    CompositeGraph chart = graph.getChart().getCompositeGraph();
    double x = graph.toX(time);
    Rectangle2D r = graph.getBounds();
    applyLine(g, line, false);
    g.drawLine2D(x, 0, x, chart.getChart().getBounds().getY());

    g.saveState();
    // Handles are painted in graph-local coordinates; the finally block restores the transform
    // even if item painting throws.
    g.translate(r.getX(), r.getY());
    try { paintItems(g); }
    finally { g.restoreState(); }
  }
}
