/*
 * Draws a time cycle: a row of half-circle arcs whose width is the distance between two handles,
 * "left" and "right". The row repeats to the graph's right edge and can also extend past its left
 * edge. refresh rebuilds the arcs and the bars/time range label from the handle positions. paint
 * and containsPoint use the last arcs built.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.Graph;

import chart.drawings.ChartDrawing;
import chart.drawings.LabeledPointDrawing;
import chart.drawings.PointGroupDrawing;
import ratio.ComponentInstance;
import ratio.TextBox;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class ToolItem extends PointGroupDrawing {
  LabeledPointDrawing startHandle = new LabeledPointDrawing(this, false);
  LabeledPointDrawing endHandle = new LabeledPointDrawing(this, false);
  LineInfo line;
  ColorInfo fill;
  boolean showRange, extendLeft, top;
  TextBox rangeLabel = new TextBox(this);
  Path2D arcPath = new Path2D.Double();
  double offset = 0;
  List<Arc2D> arcs = new ArrayList<>();

  ToolItem(ComponentInstance ci, Graph parent) {
    super(ci, parent);
    // The names match those written by the range draw tool, which ties tool points to these
    // handles.
    namedPoints = Map.of("left", startHandle, "right", endHandle);
    addAll(items, startHandle, endHandle);
    syncPointsFromData();
  }

  @Override
  public void syncPointsFromData() {
    super.syncPointsFromData();
    SettingsBase sd = chartData.getSettings();
    line = (LineInfo) sd.get("line");
    fill = (ColorInfo) sd.get("fill");
    top = sd.is("top");
    showRange = sd.is("showRange");
    extendLeft = sd.is("extendLeft");
  }

  @Override
  public void addContextMenuItems(ContextMenu menu, Point2D pt) {
    addMenuItem(menu, Action.SHOW_INFO);
    addMenuItem(menu, Action.SHOW_FILL);
    addMenuItem(menu, Action.VFLIP);
  }

  @Override
  public boolean isTopFlippable() { return true; }

  @Override
  public void flip() {
    SettingsBase sd = getChartData().getSettings();
    // Flipping only toggles the setting; arcs change direction on the next refresh.
    sd.set("top", !sd.is("top"));
  }

  @Override
  public boolean containsPoint(Point2D pt) {
    if (super.containsPoint(pt)) return true;
    if (isNearLine(pt, startHandle.getPoint(), endHandle.getPoint())) return true;
    // Any point inside the area of an arc is also a hit.
    for (Arc2D arc : arcs) {
      if (arc.contains(pt)) return true;
    }
    return false;
  }

  @Override
  public void itemAdded(ChartDrawing controller) {
    if (controller == startHandle) {
      // Keeps the start at least 20 pixels left of the end, and puts both handles on the same y.
      if (controller.getX() > endHandle.getX() - 20) controller.moveToX(endHandle.getX() - 20);
      endHandle.moveToY(controller.getY());
      updateMarkers();
    }
    if (controller == endHandle) {
      // Mirror of the start-handle rule: the end stays at least 20 pixels right of the start.
      if (controller.getX() < startHandle.getX() + 20) controller.moveToX(startHandle.getX() + 20);
      startHandle.moveToY(controller.getY());
      updateMarkers();
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    Rectangle2D r = getGraph().getBounds();
    // Both the bar count and the elapsed time come from the handle span.
    double bars = pixelsToBars(endHandle.getX() - startHandle.getX());
    long time = toTimeDelta(endHandle.getTime() - startHandle.getTime());
    rangeLabel.setText(formatValue(bars, 1) + " bars\n" + formatTime(time));

    double w = endHandle.getX() - startHandle.getX();
    // A minimum width of 10 keeps the loops below advancing; with a width of zero they would never
    // end.
    if (w < 10) w = 10;
    arcPath = new Path2D.Double();
    arcPath.moveTo(startHandle.getX(), startHandle.getY());
    double x = startHandle.getX();
    double y = startHandle.getY();
    if (extendLeft) {
      // Step back past the left edge of the graph
      while (x > r.getX()) {
        x -= w;
      }
    }
    var arcs = new ArrayList<Arc2D>();
    while (x < r.getMaxX()) {
      // A positive extent draws the arc upward when top is set; -180 draws it downward.
      arcs.add(new Arc2D.Double(circleBounds(x, y - (w / 2), w, w), 0, top ? 180 : -180, Arc2D.OPEN));
      x += w;
    }
    // Swapped in only once complete, so paint and hit testing never see a partly built list.
    this.arcs = arcs;
  }

  @Override
  public void paint(FXGraphics2D g) {
    // The fill goes first so the outline stays on top of it.
    if (fill.isEnabled()) {
      g.setColor(fill.getColor());
      for (Arc2D arc : arcs) {
        g.fill(arc);
      }
    }
    applyLine(g, line);
    for (Arc2D arc : arcs) {
      g.draw(arc);
    }
    if (showRange) {
      g.a(startHandle.getPoint(), endHandle.getPoint());
      // Tags point inward from each handle, right from the start and left from the end.
      g.fill(TimeFormat.tagShape(startHandle.getX(), startHandle.getY(), Size.SMALL, Position.RIGHT));
      g.fill(TimeFormat.tagShape(endHandle.getX(), endHandle.getY(), Size.SMALL, Position.LEFT));
      if (isVisibleOnChart()) {
        // The label is centred between the handles on their shared y.
        rangeLabel.setCenter((startHandle.getX() + endHandle.getX()) / 2, startHandle.getY());
        rangeLabel.draw(g);
      }
    }
    paintItems(g);
  }
}
