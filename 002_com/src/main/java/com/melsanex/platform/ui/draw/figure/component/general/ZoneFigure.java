/*
 * Renders and edits a rectangular price zone defined by two anchors, the top-left topAnchor and
 * the bottom-right bottomAnchor, with resize handles on the other two corners. refreshState copies
 * the settings into fields and rebuilds the text label. updateLayout derives the bounds, handle
 * positions, fill rectangle, range text and text location from the anchors, and draw paints from
 * those cached values. onHandleMoved keeps the four points forming a rectangle and, when fixed
 * height is on, holds the vertical span at a set number of price intervals, while getValue and
 * getPoint expose the top or bottom line.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import static com.melsanex.platform.common.ChartUtil.createMarker;
import static com.melsanex.platform.common.Enums.Action.CREATE_COMPONENT_ALERT;
import static com.melsanex.platform.common.Enums.Action.EXTEND;
import static com.melsanex.platform.common.Enums.Action.EXTEND_LEFT;
import static com.melsanex.platform.common.Enums.Action.SHOW_FILL;
import static com.melsanex.platform.common.Enums.Action.SHOW_INFO;
import static com.melsanex.platform.common.Enums.RoundPolicy.ROUND;
import static com.melsanex.platform.common.LineStrokes.SOLID_LINE;
import static com.melsanex.platform.sdk.common.Enums.Position.BOTTOM;
import static com.melsanex.platform.sdk.common.Enums.Position.TOP;
import static com.melsanex.platform.sdk.common.Enums.Size.SMALL;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.icons.TextAnnotation;
import app.ui3.TextLabel;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;

/** Implements a support/resistance figure. */
public class ZoneFigure extends MultiPointDrawing {
  /**
   * Minimum vertical distance in pixels between top and bottom while dragging, when height is not
   * fixed.
   */
  static final int SMALL_GAP = 5;
  /**
   * Minimum horizontal distance in pixels between the left and right sides while dragging.
   */
  static final int LARGE_GAP = 10;
  /**
   * Line choices returned by getExtraItems; "TOP_LINE" selects the top edge in getValue and
   * getPoint, and any other key falls back to the bottom edge.
   */
  List supportLineOptions = Util.list(new NVP[] {
      new NVP(translate("LBL_SUPPORT_TOP_LINE"), "TOP_LINE"),
      new NVP(translate("LBL_SUPPORT_BOTTOM_LINE"), "BOTTOM_LINE")
  });

  /**
   * The two stored points: through the labels map, topAnchor is persisted as "topLeft" and
   * bottomAnchor as "bottomRight".
   */
  LabeledPoint topAnchor = new LabeledPoint(this).setLabelPosition(TOP);
  LabeledPoint bottomAnchor = new LabeledPoint(this).setLabelPosition(BOTTOM);
  /**
   * These corner handles are not stored; updateLayout places them at the top-right and bottom-left
   * of the anchors' bounds.
   */
  ResizeHandle topRightHandle = new ResizeHandle(this, ROUND, true, true);
  ResizeHandle bottomLeftHandle = new ResizeHandle(this, ROUND, true, true);

  /**
   * Kept across refreshes so refreshState can tell when fixed height was just switched on or its
   * value changed.
   */
  DoubleValueInfo heightTicks;
  LineInfo line, middleLine;
  ColorInfo fill;
  EnumValue rangeAlign;
  String text;
  FontSetting font;
  Position textLocation;
  boolean extended, extendLeft;
  TextLabel textLabel;
  Rectangle2D textBounds;

  TextAnnotation rangeLabel = new TextAnnotation(this);
  /**
   * Zone rectangle, widened to the chart edges when extended; it stays null until updateLayout
   * runs, which draw checks.
   */
  Rectangle2D fillArea;

  ZoneFigure(ComponentModel model, ChartGraph graph) {
    super(model, graph);
    labels = Map.of("topLeft", topAnchor, "bottomRight", bottomAnchor);
    Util.add(items, topAnchor, topRightHandle, bottomLeftHandle, bottomAnchor);
    // Filling the setting fields here keeps layout and draw from meeting nulls; prevHeight is null
    // on this first call, so creation never moves the bottom anchor.
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    // Saved before the field is replaced so the old and new fixed-height settings can be compared.
    DoubleValueInfo prevHeight = heightTicks;
    heightTicks = (DoubleValueInfo) settings.get("heightTicks");
    rangeAlign = (EnumValue) settings.get("rangeAlign");
    extended = settings.is("extended");
    extendLeft = settings.is("extendLeft");
    line = (LineInfo) settings.get("line");
    middleLine = (LineInfo) settings.get("middleLine");
    fill = (ColorInfo) settings.get("fill");
    font = (FontSetting) settings.get("font");
    text = settings.getString("text");
    textLocation = (Position) settings.getEnum("textLoc");
    textLabel = createTextLabel(Util.toString(text), font.getTextStyle());
    // The bottom is moved only after the first refresh, only while fixed height is enabled, and
    // only when it was just enabled or its value changed. Example: interval 0.25 and 10 ticks with
    // the top at 100.00 put the bottom at 97.50.
    if (prevHeight != null && heightTicks.isEnabled() && (!prevHeight.isEnabled() || prevHeight.getValue() != heightTicks.getValue())) {
      ChartAxis axis = getChartPanel().getPriceScale();
      // The bottom keeps its bar index; only its price changes, measured from the top anchor's
      // rounded price.
      bottomAnchor.setCoordinate(new Coordinate(bottomAnchor.getBarIndex(), topAnchor.getRoundedCenterY() - (axis.getInterval() * heightTicks.getValue())));
      refresh();
    }
  }

  public boolean isPersistent() { return true; }

  public Rectangle2D getTextBounds() { return textBounds; }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D point) {
    addAction(menu, CREATE_COMPONENT_ALERT);
    addAction(menu, SHOW_INFO);
    addAction(menu, SHOW_FILL);
    addAction(menu, EXTEND);
    addAction(menu, EXTEND_LEFT);
  }

  @Override
  public boolean containsPoint(Point2D p) {
    // Beyond the base test, only the top and bottom edges are checked, using the same extended
    // left and right limits as draw, so a point inside the fill does not hit unless the base class
    // accepts it.
    if (super.containsPoint(p)) return true;
    Rectangle2D bounds = getChartPanel().getBounds();
    double top = topAnchor.getCenterY2(), bottom = bottomAnchor.getCenterY2();
    double left = extendLeft ? bounds.getX() : topAnchor.getCenterX2();
    double right = extended ? bounds.getMaxX() : bottomAnchor.getCenterX2();
    if (GeometryUtil.isPointNearSegment(p, toPoint(left, top), toPoint(right, top))) return true;
    return GeometryUtil.isPointNearSegment(p, toPoint(left, bottom), toPoint(right, bottom));
  }

  @Override
  public void onHandleMoved(ResizeHandle h) {
    ChartGraph chartPanel = getChartPanel();
    ChartAxis priceScale = chartPanel.getPriceScale();
    // When locked, the opposite edge is forced to sit amt in price from the moved point, and
    // vertical clamping is skipped. Example: interval 0.5 and 10 ticks give amt 5.0.
    boolean locked = heightTicks.isEnabled();
    double amt = priceScale.roundToInterval(priceScale.getInterval() * heightTicks.getValue());
    if (h == topRightHandle) {
      // Computed before clamping; this stays consistent because when locked only x is clamped,
      // which leaves the handle's y, and so this price, unchanged.
      double bottomPos = chartPanel.valueToPixel(h.getRoundedCenterY() - amt);
      // The top-right handle keeps at least LARGE_GAP right of the left side and, unless locked,
      // SMALL_GAP above the bottom; it then carries the top anchor's y and the bottom anchor's x.
      if (h.getCenterX2() < topAnchor.getCenterX2() + LARGE_GAP) h.setLocation(toPoint(topAnchor.getCenterX2() + LARGE_GAP, h.getCenterY2()));
      if (!locked && h.getCenterY2() > bottomAnchor.getCenterY2() - SMALL_GAP) h.setLocation(toPoint(h.getCenterX2(), bottomAnchor.getCenterY2() - SMALL_GAP));
      topAnchor.setLocation(toPoint(topAnchor.getCenterX2(), h.getCenterY2()));
      bottomAnchor.setLocation(toPoint(h.getCenterX2(), locked ? bottomPos : bottomAnchor.getCenterY2()));
      if (locked) bottomLeftHandle.setPosition(topAnchor.getCenterX2(), bottomPos);
    }
    else if (h == bottomLeftHandle) {
      // Mirror of the top-right case: the bottom-left handle sets the bottom anchor's y and the
      // top anchor's x, and when locked the top is placed amt above it.
      double topPos = chartPanel.valueToPixel(h.getRoundedCenterY() + amt);
      if (h.getCenterX2() > bottomAnchor.getCenterX2() - LARGE_GAP) h.setLocation(toPoint(bottomAnchor.getCenterX2() - LARGE_GAP, h.getCenterY2()));
      if (!locked && h.getCenterY2() < topAnchor.getCenterY2() + SMALL_GAP) h.setLocation(toPoint(h.getCenterX2(), topAnchor.getCenterY2() + SMALL_GAP));
      topAnchor.setLocation(toPoint(h.getCenterX2(), locked ? topPos : topAnchor.getCenterY2()));
      bottomAnchor.setLocation(toPoint(bottomAnchor.getCenterX2(), h.getCenterY2()));
      if (locked) topRightHandle.setPosition(topRightHandle.getCenterX2(), topPos);
    }
    else if (h == topAnchor) {
      // Dragging the top anchor moves the top edge and the left side; both handles are realigned
      // to it, and when locked the bottom anchor follows amt below.
      double bottomPos = chartPanel.valueToPixel(h.getRoundedCenterY() - amt);
      if (h.getCenterX2() > bottomAnchor.getCenterX2() - LARGE_GAP) h.setLocation(toPoint(bottomAnchor.getCenterX2() - LARGE_GAP, h.getCenterY2()));
      if (!locked && h.getCenterY2() > bottomAnchor.getCenterY2() - SMALL_GAP) h.setLocation(toPoint(h.getCenterX2(), bottomAnchor.getCenterY2() - SMALL_GAP));
      topRightHandle.setLocation(toPoint(topRightHandle.getCenterX2(), topAnchor.getCenterY2()));
      bottomLeftHandle.setLocation(toPoint(topAnchor.getCenterX2(), locked ? bottomPos : bottomAnchor.getCenterY2()));
      if (locked) bottomAnchor.setPosition(bottomAnchor.getCenterX2(), bottomPos);
    }
    else if (h == bottomAnchor) {
      double topPos = chartPanel.valueToPixel(h.getRoundedCenterY() + amt);
      if (h.getCenterX2() < topAnchor.getCenterX2() + LARGE_GAP) h.setLocation(toPoint(topAnchor.getCenterX2() + LARGE_GAP, h.getCenterY2()));
      if (!locked && h.getCenterY2() < topAnchor.getCenterY2() + SMALL_GAP) h.setLocation(toPoint(h.getCenterX2(), topAnchor.getCenterY2() + SMALL_GAP));
      topRightHandle.setLocation(toPoint(bottomAnchor.getCenterX2(), locked ? topPos : topAnchor.getCenterY2()));
      bottomLeftHandle.setLocation(toPoint(bottomLeftHandle.getCenterX2(), bottomAnchor.getCenterY2()));
      if (locked) topAnchor.setPosition(topAnchor.getCenterX2(), topPos);
    }
    Point2D topPnt = topAnchor.getPosition();
    Point2D bottomPnt = bottomAnchor.getPosition();
    // Bounds are rebuilt from the anchors' new positions before updateExtremes runs.
    bounds = createBounds(topPnt.getX(), topPnt.getY(), bottomPnt.getX() - topPnt.getX(), bottomPnt.getY() - topPnt.getY());
    updateExtremes();
  }

  @Override
  public void updateLayout() {
    super.updateLayout();
    Point2D topPnt = topAnchor.getPosition();
    Point2D bottomPnt = bottomAnchor.getPosition();
    // Width and height are measured from the top anchor to the bottom anchor, which assumes the
    // top anchor stays left of and above the bottom one.
    bounds = createBounds(topPnt.getX(), topPnt.getY(), bottomPnt.getX() - topPnt.getX(), bottomPnt.getY() - topPnt.getY());
    // Handles are re-placed from the bounds, so any earlier handle position is replaced here.
    topRightHandle.setPosition(bounds.getMaxX(), bounds.getY());
    bottomLeftHandle.setPosition(bounds.getX(), bounds.getMaxY());

    // Measure text is refreshed only when the range ruler is enabled; otherwise it keeps its last
    // value.
    if (rangeAlign.isEnabled())
      rangeLabel.setText(ChartTool.getMeasureLabel(getChartPanel(), topAnchor, bottomAnchor, true));

    Rectangle2D bnds = getChartPanel().getBounds();
    double top = topAnchor.getCenterY2(), bottom = bottomAnchor.getCenterY2();
    double left = extendLeft ? bnds.getX() : topAnchor.getCenterX2();
    double right = extended ? bnds.getMaxX() : bottomAnchor.getCenterX2();
    fillArea = createBounds(left, top, right - left, bottom - top);

    // Compute the text label bounds and location
    double inset = 2;
    // Horizontal placement uses the possibly extended fill width, while vertical placement uses
    // the anchor bounds. Example: left 100, right 300 and a 40-pixel label give centerX 180 and
    // outerRight 258.
    double centerX = left + ((right - left) / 2) - textLabel.getWidth() / 2;
    double outerLeft = left + inset;
    double outerRight = right - textLabel.getWidth() - inset;
    double outerTop = bounds.getY() + inset;
    double centerY = getCenter().getY() - textLabel.getHeight() / 2;
    double outerBottom = bounds.getMaxY() - textLabel.getHeight() - inset;
    // Top-left is the fallback for any position the switch does not list.
    Point2D location = toPoint(outerLeft, outerTop);
    switch (textLocation) {
      case TOP -> location = toPoint(centerX, outerTop);
      case TOP_LEFT -> location = toPoint(outerLeft, outerTop);
      case TOP_RIGHT -> location = toPoint(outerRight, outerTop);
      case CENTER -> location = toPoint(centerX, centerY);
      case LEFT -> location = toPoint(outerLeft, centerY);
      case RIGHT -> location = toPoint(outerRight, centerY);
      case BOTTOM -> location = toPoint(centerX, outerBottom);
      case BOTTOM_LEFT -> location = toPoint(outerLeft, outerBottom);
      case BOTTOM_RIGHT -> location = toPoint(outerRight, outerBottom);
    }
    textBounds = createBounds(location.getX(), location.getY(), textLabel.getWidth(), textLabel.getHeight());
  }

  @Override
  public void draw(FXGraphics2D gc) {
    ChartGraph chartPanel = getChartPanel();
    Defaults df = chartPanel.getChartWindow().getDefaults();
    Rectangle2D bnds = chartPanel.getBounds();
    double top = topAnchor.getCenterY2(), bottom = bottomAnchor.getCenterY2();
    double left = extendLeft ? bnds.getX() : topAnchor.getCenterX2();
    double right = extended ? bnds.getMaxX() : bottomAnchor.getCenterX2();
    if (fill.isEnabled() && fillArea != null) {
      gc.setColor(fill.getValue());
      gc.fill(fillArea);
    }
    if (line.isEnabled()) {
      applyLine(gc, line, false);
      gc.drawLine(toPoint(left, top), toPoint(right, top));
      gc.drawLine(toPoint(left, bottom), toPoint(right, bottom));
    }
    if (middleLine.isEnabled()) {
      applyLine(gc, middleLine, false);
      double y = getCenter().getY();
      gc.drawLine(toPoint(left, y), toPoint(right, y));
    }

    if (!Util.isEmpty(text)) textLabel.draw(gc, textBounds.getX(), textBounds.getY());

    // The ruler is drawn only when at least one side lies strictly inside the chart's horizontal
    // bounds.
    if (rangeAlign.isEnabled() && ((right > bnds.getX() && right < bnds.getMaxX()) || (left > bnds.getX() && left < bnds.getMaxX()))) {
      double x = right;
      if (rangeAlign.getValue() == Align.LEFT) x = left;
      else if (rangeAlign.getValue() == Align.MIDDLE) x = (left + right) / 2;
      // x is kept half the label width plus 4 pixels inside the chart edges, then held no further
      // out than left + w or right - w. Example: chart 0 to 800, a 60-pixel label (w 34) and a
      // right side at 790 give x 766.
      double w = rangeLabel.getBounds().getWidth() / 2 + 4;
      if (x < bnds.getX() + w) {
        x = bnds.getX() + w;
        if (x > right - w) x = right - w;
      }
      else if (x > bnds.getMaxX() - w) {
        x = bnds.getMaxX() - w;
        if (x < left + w) x = left + w;
      }
      gc.setColor(df.getLineColor());
      gc.setStroke(SOLID_LINE);
      gc.drawLine(toPoint(x, top), toPoint(x, bottom));
      gc.fill(createMarker(x, top, SMALL, BOTTOM));
      gc.fill(createMarker(x, bottom, SMALL, TOP));
      rangeLabel.setCenter(toPoint(x, (top + bottom) / 2));
      rangeLabel.draw(gc);
    }
    drawHandles(gc);
  }

  @Override
  public List getExtraItems() { return supportLineOptions; }

  @Override
  public Double getValue(String key) {
    ChartGraph chart = getChartPanel();
    if (chart == null) return null;
    // Unless extended to the right, no value is reported once the zone's last time is before the
    // chart's last bar end, so zones not reaching the current bar give no alert value.
    if (!extended && getMaxTime() < chart.getLastBarEndTime()) return null;
    // The bottom line is read from the bottom-left handle, which updateLayout keeps at the bottom
    // anchor's y.
    double y = Util.compare(key, "TOP_LINE") ? topAnchor.getCenterY2() : bottomLeftHandle.getCenterY2();
    if (!Util.isValidNumber(y)) return null;
    return chart.pixelToValue(y);
  }

  @Override
  public Point2D getPoint(String key) {
    ChartGraph chart = getChartPanel();
    if (chart == null) return null;
    if (!extended && getMaxTime() < chart.getLastBarEndTime()) return null;
    double y = Util.compare(key, "TOP_LINE") ? topAnchor.getCenterY2() : bottomLeftHandle.getCenterY2();
    // The point sits at the chart's horizontal center, not within the zone's own x range.
    return toPoint(chart.getBounds().getCenterX(), y);
  }
}
