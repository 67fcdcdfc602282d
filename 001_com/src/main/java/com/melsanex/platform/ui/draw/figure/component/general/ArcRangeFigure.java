/*
 * Draws a repeating row of semicircular arcs between two draggable anchors that share one y. The
 * anchors' horizontal gap sets each arc's diameter, and the arcs tile rightward to the visible
 * edge of the graph. Settings are read in loadSettings and cached in fields that updateGeometry,
 * hitTest and paint use. updateGeometry rebuilds the arc list and the range label. paint then
 * fills and strokes those arcs and, when enabled, the range bar between the anchors.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.model.AnchorPoint;
import app.model.DragHandle;
import app.model.DrawableComponent;
import components.ComponentData;
import components.TextLabel;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.BaseGraph;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class ArcRangeFigure extends DrawableComponent {
  /**
   * The two anchors are the only handles. handleMap exposes them under the keys "left" and
   * "right".
   */
  AnchorPoint leftHandle = new AnchorPoint(this, false);
  AnchorPoint rightHandle = new AnchorPoint(this, false);
  LineInfo lineInfo;
  ColorInfo fillInfo;
  boolean showRange;
  boolean extendLeft;
  boolean top;
  TextLabel rangeLabel = new TextLabel(this);;
  Path2D arcPath = new Path2D.Double();
  double arcOffset = 0;
  /**
   * Holds Arc2D instances built by updateGeometry. It is replaced as a whole list rather than
   * edited in place.
   */
  List arcs = new ArrayList<>();

  ArcRangeFigure(ComponentData data, BaseGraph graph) {
    super(data, graph);
    // The handles are registered before loadSettings runs, so the settings load sees a fully wired
    // figure.
    handleMap = Map.of("left", leftHandle, "right", rightHandle);
    addHandles(handles, leftHandle, rightHandle);
    loadSettings();
  }

  @Override
  public void loadSettings() {
    super.loadSettings();
    // The keys read here must match those declared in TimeCycleDescriptor.initSettings.
    SettingsBase settings = data.getSettings();
    lineInfo = settings.get("line");
    fillInfo = settings.get("fill");
    top = settings.is("top");
    showRange = settings.is("showRange");
    extendLeft = settings.is("extendLeft");
  }

  @Override
  public void populateMenu(ContextMenu menu, Point2D point) {
    addAction(menu, Action.SHOW_INFO);
    addAction(menu, Action.SHOW_FILL);
    addAction(menu, Action.VFLIP);
  }

  @Override
  public boolean canFlip() { return true; }

  @Override
  public void flipVertical() {
    SettingsBase settings = getData().getSettings();
    // Only the stored "top" flag is inverted here; the cached top field keeps its old value until
    // loadSettings runs again.
    settings.set("top", !settings.is("top"));
  }

  @Override
  public boolean hitTest(Point2D point) {
    if (super.hitTest(point)) return true;
    // The straight segment between the two anchors is hit even when the range bar is not painted.
    if (isNearLine(point, leftHandle.getPoint(), rightHandle.getPoint())) return true;
    for (Arc2D arc : (List<Arc2D>) arcs) {
      // An OPEN arc's contains covers the area between the arc and its chord, so clicks inside a
      // semicircle select the figure.
      if (arc.contains(point)) return true;
    }
    return false;
  }

  @Override
  public void onHandleDrag(DragHandle handle) {
    if (handle == leftHandle) {
      // Keeps the left anchor at least 20 px left of the right one and copies its y across, so
      // both anchors always stay on one horizontal line.
      if (handle.getX() > rightHandle.getX() - 20) handle.setX(rightHandle.getX() - 20);
      rightHandle.setY(handle.getY());
      refresh();
    }

    if (handle == rightHandle){
      // The same 20 px minimum applies from the right side. For example, with the left anchor at
      // 100 a drag to 110 snaps the right anchor to 120.
      if (handle.getX() < leftHandle.getX() + 20) handle.setX(leftHandle.getX() + 20);
      leftHandle.setY(handle.getY());
      refresh();
    }
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    Rectangle2D bounds = getGraph().getBounds();
    // The gap is measured as a time-axis span, converted to a bar count for the label. The time
    // part comes from the difference of the handle indices.
    double distance = getGraph().getTimeAxis().getXSpan(leftHandle.getX(), rightHandle.getX());
    distance = toBarCount(distance);
    long timeDistance = toTimeSpan(rightHandle.getIndex() - leftHandle.getIndex());
    rangeLabel.setText(formatNumber(distance, 1) + " bars" + "\n" + formatDuration(timeDistance));

    double diameter = rightHandle.getX() - leftHandle.getX();
    // A floor of 10 px keeps the diameter positive, so the tiling loops below always advance and
    // end.
    if (diameter < 10) diameter = 10;
    arcPath = new Path2D.Double();
    arcPath.moveTo(leftHandle.getX(), leftHandle.getY());

    double startX = leftHandle.getX();
    double y = leftHandle.getY();

    if (extendLeft) {
      // Step back whole cycles until the start lies left of the visible area
      while (startX > bounds.getX()) {
        startX -= diameter;
      }
    }

    // The square's top sits half a diameter above the anchor line, so each arc's end points lie on
    // that line.
    double arcY = top ? (y - diameter/ 2) : (y - diameter /2);
    List newArcs = new ArrayList();
    // Each arc spans x to x+diameter. Consecutive arcs therefore meet at the anchor line, one
    // diameter apart, until the right edge of the bounds.
    for (double x = startX; x < bounds.getMaxX(); x += diameter) {
      // In Arc2D, extent 180 from angle 0 sweeps the upper half and -180 sweeps the lower half;
      // the top flag picks between them.
      Arc2D arc = new Arc2D.Double(createRect(x, arcY, diameter, diameter), 0, top ? 180 : -180, Arc2D.OPEN);
      newArcs.add(arc);

    }
    this.arcs = newArcs;
  }

  @Override
  public void paint(FXGraphics2D g) {
    // The fill is drawn before the outlines so that the arc strokes stay visible on top of it.
    if (fillInfo.isEnabled()) {
      g.setColor(fillInfo.getColor());
      for (Object arc : this.arcs) {
        g.fill((Shape) arc);
      }
    }

    // The line style is applied once and then shared by every arc outline drawn below.
    this.paintLine(g, this.lineInfo);
    for (Object arc : this.arcs) {
      g.draw((Shape) arc);
    }


    if (showRange) {
      g.drawSegment(leftHandle.getPoint(), rightHandle.getPoint());

      g.fill(BarFactory.createMarker(leftHandle.getX(), leftHandle.getY(), Enums.Size.SMALL, Enums.Position.RIGHT));
      g.fill(BarFactory.createMarker(rightHandle.getX(), rightHandle.getY(), Enums.Size.SMALL, Enums.Position.LEFT));

      if (isSelected()) {
        // The label is placed at the midpoint of the anchors and shown only while the figure is
        // selected.
        rangeLabel.setLocation((leftHandle.getX() + rightHandle.getX()) / 2.d, leftHandle.getY());
        rangeLabel.paint(g);
      }
    }

    paintHandles(g);
  }
}
