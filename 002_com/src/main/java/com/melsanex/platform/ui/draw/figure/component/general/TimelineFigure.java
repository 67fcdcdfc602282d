/*
 * Turns two anchor points into a vertical timeline: the pixel gap between them becomes the unit
 * width, and ticks repeat from the left anchor to the chart's right edge. refreshState copies
 * settings into fields. updateGeometry then fixes the height handle, the shaded bounds and the
 * tick list. draw and containsPoint only read those ticks and bounds, so they depend on
 * updateGeometry having run first.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

import app.chart.bars.MultiPointDrawing;
import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.icons.ComponentModel;
import app.icons.TextAnnotation;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;

/**
 * Timeline figure: repeats the distance between two anchor points to the right of them, either evenly (cycle)
 * or with Fibonacci spacing, and numbers each line.
 */
public class TimelineFigure extends MultiPointDrawing {
  /**
   * onHandleMoved keeps both anchors on one Y, so the range line between them stays horizontal.
   */
  LabeledPoint leftPoint = new LabeledPoint(this, false);
  LabeledPoint rightPoint = new LabeledPoint(this, false);
  /**
   * Handle whose distance above or below the left anchor sets the height; it is registered only
   * when the timeline is not extended.
   */
  ResizableDrawing labelHandle = new ResizableDrawing(this);

  TimelineType timelineType;
  LineInfo lineInfo;
  ColorInfo fillColor;
  boolean showRange, extended, top;
  double height;

  /**
   * Rebuilt on each updateGeometry; its first two entries are always the left and right anchors.
   */
  List ticks = new ArrayList<>();

  TextAnnotation rangeText = new TextAnnotation(this);
  double spacing = 0;

  TimelineFigure(ComponentModel study, ChartGraph graph) {
    super(study, graph);
    labels = Map.of("left", leftPoint, "right", rightPoint);
    addItems(leftPoint, rightPoint);
    refreshState();
  }

  @Override
  public String getLabel2() {
    ComponentModel study = getStudy();
    String label = study.getLabel();
    if (!Util.isEmpty(label)) return label;
    // A user-given label wins; otherwise the type picks a translated name, and with no type the
    // study's name is used.
    if (timelineType != null) return switch (timelineType) {
      case TimelineType.CYCLE -> translate("CMP_CYCLE");
      case TimelineType.FIB_NUMBER -> translate("CMP_FIB_BAR_TIMELINE");
      case TimelineType.RATIO -> translate("CMP_FIB_RATIO_TIMELINE");
    };
    return study.getDefinition().getStudy().getName();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    timelineType = (TimelineType) settings.getEnum("timelineType");
    lineInfo = (LineInfo) settings.get("line");
    fillColor = (ColorInfo) settings.get("fill");
    showRange = settings.is("showRange");
    extended = settings.is("extended");
    top = settings.is("top");
    height = settings.getDouble("height");
    // The height handle is only offered when the timeline is not extended
    items.removeItem(labelHandle);
    if (!extended) items.addItem(labelHandle);
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p) {
    addAction(menu, Action.SHOW_INFO);
    addAction(menu, Action.SHOW_FILL);
    addItem(menu, "LBL_EXTEND", Enums.Icon.EXTEND_RIGHT, figure.getBooleanProperty("extended"), (SettingsUpdater) f -> f.setBooleanProperty("extended", !f.getBooleanProperty("extended")));
    addAction(menu, Action.VFLIP);
  }

  @Override
  public boolean isMovable() {
    return true;
  }

  @Override
  public void onStart() {
    figure.setBooleanProperty("top", !figure.getBooleanProperty("top"));
  }

  @Override
  public boolean containsPoint(Point2D pt) {
    if (super.containsPoint(pt)) return true;
    if (isNearSegment(pt, leftPoint.getPoint(), rightPoint.getPoint())) return true;
    // Ticks are hit along their full vertical span within bounds.
    for (Iterator i = ticks.iterator(); i.hasNext(); ) {
      TimelineTick tick = (TimelineTick) i.next();
      Point2D p1 = toPoint(tick.position, bounds.getY());
      Point2D p2 = toPoint(tick.position, bounds.getMaxY());
      if (isNearSegment(pt, p1, p2)) return true;
    }
    return false;
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    if (handle == leftPoint) {
      // Keeps the left anchor at least 20 px left of the right one and copies its Y across; with
      // the right anchor at x=300, a drag to x=290 is clamped to 280.
      if (handle.getCenterX2() > rightPoint.getCenterX2() - 20) handle.setCenterX(rightPoint.getCenterX2() - 20);
      rightPoint.setCenterY(handle.getCenterY2());
      updateExtremes();
    }
    if (handle == rightPoint) {
      if (handle.getCenterX2() < leftPoint.getCenterX2() + 20) handle.setCenterX(leftPoint.getCenterX2() + 20);
      leftPoint.setCenterY(handle.getCenterY2());
      updateExtremes();
    }
    if (handle == labelHandle) {
      applyChange(() -> {
        // Height is measured toward the open side and floored at 20 px. With top set and the
        // anchor at Y 300, a handle at Y 250 gives 50, while a handle at Y 310 gives -10, raised
        // to 20.
        double diff = top ? leftPoint.getCenterY2() - handle.getCenterY2() : handle.getCenterY2() - leftPoint.getCenterY2();
        double h = Math.max(diff, 20.0);
        figure.getSettings().set("height", new DoubleValueInfo(h));
      });
    }
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    ChartGraph panel = getChartPanel();
    Rectangle2D chartBounds = panel.getBounds();

    // Holds the anchors' distance in bars: 120 px apart with 8 px bars gives 15.0, shown with one
    // decimal above the time span.
    double barWidth = Math.abs(rightPoint.getCenterX2() - leftPoint.getCenterX2()) / panel.getChartWindow().getBarWidth();
    long t1 = toTimeSpan(rightPoint.getBarIndex() - leftPoint.getBarIndex());
    rangeText.setText(formatNumber(barWidth, 1) + " bars\n" + formatTimeSpan(t1));
    // With top set, the area runs up from the anchors to the handle, or to the chart's top edge
    // when extended. Otherwise it runs down to the handle or to the bottom edge.
    if (top) {
      labelHandle.setPosition(leftPoint.getCenterX2(), leftPoint.getCenterY2() - height);
      bounds = rectBetween(labelHandle.getCenterX2(), extended ? chartBounds.getY() : labelHandle.getCenterY2(), rightPoint.getCenterX2(), leftPoint.getCenterY2());
    } else {
      labelHandle.setPosition(leftPoint.getCenterX2(), leftPoint.getCenterY2() + height);
      bounds = rectBetween(leftPoint.getCenterX2(), leftPoint.getCenterY2(), rightPoint.getCenterX2(), extended ? chartBounds.getMaxY() : labelHandle.getCenterY2());
    }

    double width = rightPoint.getCenterX2() - leftPoint.getCenterX2();
    // A 1 px floor keeps the tick loops advancing when the anchors coincide.
    if (width < 1) width = 1;
    double t = leftPoint.getCenterX2();
    ticks.clear();
    // Both anchor ticks get annotations built without a text argument; numbering starts at the
    // next tick, two widths right of the left anchor.
    ticks.add(new TimelineTick(this, t, new TextAnnotation(this)));
    t += width;
    ticks.add(new TimelineTick(this, t, new TextAnnotation(this)));
    t += width;

    int j = 1;
    int k = 1;
    if (timelineType == TimelineType.FIB_NUMBER) {
      // j and k walk the Fibonacci sequence; the step is width times the previous number
      for (k = 1; t < chartBounds.getMaxX(); j += k, k = j - k, t += width * (j - k)) {
        TextAnnotation text = new TextAnnotation("" + j, this);
        // Labels sit 4 px inside the far edge of bounds: near the top when top is set, near the
        // bottom otherwise.
        text.setCenter(t, top ? bounds.getY() + text.getHeight() / 2 + 4 : bounds.getMaxY() - text.getHeight() / 2 - 4);
        ticks.add(new TimelineTick(this, t, text));
      }
    } else {
      if (width < 1) width = 1;
      // In cycle mode label n sits n+1 widths from the left anchor, so label 3 is at 4w; ticks
      // stop at the chart's right edge.
      for (; t < chartBounds.getMaxX(); t += width) {
        TextAnnotation text = new TextAnnotation("" + j, this);
        text.setCenter(t, top ? bounds.getY() + text.getHeight() / 2 + 4 : bounds.getMaxY() - text.getHeight() / 2 - 4);
        ticks.add(new TimelineTick(this, t, text));
        j++;
      }
    }
  }

  @Override
  public void draw(FXGraphics2D g) {
    if (fillColor.isEnabled()) {
      g.setColor(fillColor.getColor());
      // The fill spans from the first tick to the chart's right edge; getFirst needs
      // updateGeometry to have filled the tick list.
      g.fill(rectBetween(((TimelineTick) ticks.getFirst()).position, bounds.getY(), getChartPanel().getBounds().getMaxX(), bounds.getMaxY()));
    }
    applyLine(g, lineInfo);
    for (TimelineTick tick : (List<TimelineTick>) ticks) {
      g.strokeLine(tick.position, bounds.getMaxY(), tick.position, bounds.getY());
      tick.label.draw(g);
    }
    if (showRange) {
      g.drawLine(leftPoint.getPoint(), rightPoint.getPoint());
      g.fill(ChartUtil.createMarker(leftPoint.getCenterX2(), leftPoint.getCenterY2(), Size.SMALL, Position.RIGHT));
      g.fill(ChartUtil.createMarker(rightPoint.getCenterX2(), rightPoint.getCenterY2(), Size.SMALL, Position.LEFT));
      if (isShowLabel()) {
        double labelX = (leftPoint.getCenterX2() + rightPoint.getCenterX2()) / 2;
        // The bar and time text is centred on the range line, midway between the anchors.
        rangeText.setCenter(labelX, leftPoint.getCenterY2());
        rangeText.draw(g);
      }
    }
    paintHandles(g);
  }
}
