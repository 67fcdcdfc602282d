/*
 * Draws a least-squares regression line between two anchor handles and, for the channel types, a
 * parallel band around it. recalcBand fits the line to the bars between the anchors, moves the
 * anchors onto it and sets stdOffset, the band half-width in price units. The dirty flag makes it
 * refit only after a setting, handle, mouse or last-bar change. updateGeometry calls it first,
 * then builds the band lines, extra copies and fill path that draw paints. getValue and getPoint
 * evaluate the line named by a getExtraItems key at the chart's start x.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.bars.Bar2;
import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizeHandle;
import app.icons.LineShape;
import app.icons.RatioModel;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.StdDevAccumulator;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Confidence;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;
import settings.EnumValue;
import settings.DoubleValueInfo;

public class RegressionFigure extends TrendLineComponent {
  static final BarInput[] inputChoices = {BarInput.OPEN, BarInput.CLOSE, BarInput.MIDPOINT, BarInput.HIGH, BarInput.LOW };
  /**
   * Keys returned by getExtraItems: a plain line offers only REGRESSION_LINE, while channels add
   * the top and bottom keys that getStartPoint and getEndPoint recognise.
   */
  static List lineOptions = Util.list(new NVP(ChartUtil.translate("LBL_REGRESSION_LINE"), "REGRESSION_LINE"));
  static List channelOptions = Util.list(
      new NVP(ChartUtil.translate("LBL_CHANNEL_TOP_LINE"), "REGRESSION_TOP_LINE"),
      new NVP(ChartUtil.translate("LBL_REGRESSION_LINE"), "REGRESSION_LINE"),
      new NVP(ChartUtil.translate("LBL_CHANNEL_BOTTOM_LINE"), "REGRESSION_BOTTOM_LINE"));

  /**
   * True when the last fit ended on the chart's last bar, so onBarUpdate knows a live bar change
   * moves the line.
   */
  boolean atLastBar = false;
  boolean dirty = true;
  /**
   * Band half-width in price units from the last fit; zero for LINE, for a single-bar range, or
   * when every deviation is zero.
   */
  double stdOffset = 0;
  Path2D path;

  RegressionType regressionType;
  BarInput barInput;
  Confidence confidence;
  int lineCount;
  ColorInfo fillColor;
  boolean showMidLines;

  /**
   * A band exists only for a channel type with a nonzero offset; the three hidden flags below
   * follow it.
   */
  boolean hasBand() { return regressionType != RegressionType.LINE && stdOffset != 0; }
  @Override public boolean isZeroHidden() { return hasBand(); }
  @Override public boolean isOneHidden() { return hasBand(); }
  @Override public boolean isHalfHidden() { return hasBand(); }
  
  RegressionFigure(RatioModel model, ChartGraph chart) {
    super(model, chart);
    dirty = true;
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D loc) {
    addAction(menu, Action.CREATE_COMPONENT_ALERT);
    addAction(menu, Action.SHOW_INFO);
    if (Util.in(regressionType, RegressionType.CHANNEL, RegressionType.CHANNEL_STD)) addAction(menu, Action.SHOW_FILL);
    addAction(menu, Action.SHOW_ANGLE);
    addAction(menu, Action.EXTEND);
    addAction(menu, Action.EXTEND_LEFT);


    Menu sub = createSubMenu(menu, "LBL_TYPE");
    for(RegressionType type : RegressionType.values()) {
      // Each item writes its setting key back through setProperty, and the current value is shown
      // checked.
      addItem(sub, type.toString(), this.regressionType == type, target -> target.setProperty("regType", new EnumValue(type)));
    }
    sub = createSubMenu(menu, "LBL_INPUT");
    for(BarInput type : inputChoices) {
      addItem(sub, type.toString(), this.barInput == type, target -> target.setProperty("input", new EnumValue(type)));
    }

    if(regressionType == RegressionType.CHANNEL_STD) {
      sub = createSubMenu(menu, "LBL_CONFIDENCE");
      for(Confidence c : Confidence.values()) {
        addItem(sub, c.toString(), this.confidence == c, target -> target.setProperty("stdDev", new EnumValue(c)));
      }
    }

    if(Util.in(regressionType, RegressionType.CHANNEL, RegressionType.CHANNEL_STD)) {
      sub = createSubMenu(menu, "LBL_SHOW_LINES");
      // Items are checked by lineCount, which is half the lines setting: SHOW_4_LINES writes 4.0
      // and is checked when lineCount is 2.
      addItem(sub, "SHOW_2_LINES", lineCount == 1, target -> target.setProperty("lines", new DoubleValueInfo(2.0)));
      addItem(sub, "SHOW_4_LINES", lineCount == 2, target -> target.setProperty("lines", new DoubleValueInfo(4.0)));
      addItem(sub, "SHOW_6_LINES", lineCount == 3, target -> target.setProperty("lines", new DoubleValueInfo(6.0)));
      addItem(sub, "SHOW_8_LINES", lineCount == 4, target -> target.setProperty("lines", new DoubleValueInfo(8.0)));
      addItem(sub, "SHOW_10_LINES", lineCount == 5, target -> target.setProperty("lines", new DoubleValueInfo(10.0)));
    }
  }

  @Override
  public void refreshState() {
    SettingsBase settings = ((RatioModel)figure).getSettings();
    regressionType = (RegressionType)settings.getEnum("regType");
    barInput = (BarInput)settings.getEnum("input");
    confidence = (Confidence)settings.getEnum("stdDev");
    lineCount = settings.getInt("lines")/2;
    fillColor = (ColorInfo)settings.get("fill");
    showMidLines = (Boolean)settings.get("showMidLines");
    // Marked dirty before calling super, so the next updateGeometry refits with the new type,
    // input and confidence.
    dirty = true;
    super.refreshState();
  }

  @Override
  protected void updateHandles() {
    // With a band, only the two anchor points become handle items instead of the inherited set,
    // and the fit is marked stale.
    if(!hasBand()) super.updateHandles();
    else {
      items.clear();
      addItems(startPoint, endPoint);
      dirty = true;
    }
  }

  void recalcBand() {
    if(!dirty) return;
    ChartGraph chart = getChartPanel();
    // Cleared before any early return, so an empty bar range keeps the previous stdOffset until
    // something marks the figure dirty again.
    dirty = false;
    LabeledPoint startPoint = this.startPoint;
    LabeledPoint endPoint = this.endPoint;

    // Locals are swapped so the fit runs from the earlier bar. The handle objects themselves are
    // then repositioned, so whichever handle is earlier receives the intercept.
    if(startPoint.getBarIndex() > endPoint.getBarIndex()) {
      startPoint = this.endPoint;
      endPoint = this.startPoint;
    }
    
    List<Bar2> bars = chart.getBarsInRange(startPoint.getBarIndex(), endPoint.getBarIndex());
    if(Util.isEmpty(bars)) return;
    atLastBar = bars.getLast() == chart.getTimeAxis().getBars().getLast();
    ChartAxis scale = chart.getPriceScale();
    
    // One bar gives no slope: both anchors go to that bar's input value, and stdOffset 0 removes
    // the band.
    if(bars.size() == 1) {
      startPoint.updatePoints();
      endPoint.updatePoints();
      Bar2 b = bars.getFirst();
      double val = b.getInputValue(barInput, null);
      startPoint.setPosition(startPoint.getCenterX2(), scale.valueToY(val));
      endPoint.setPosition(endPoint.getCenterX2(), scale.valueToY(val));
      stdOffset = 0;
      return;
    }
    
    List<Point2D> list = new ArrayList<>();
    double x = 0;  // Use x as bar index
    Bar2 last = null;
    for(Bar2 bar : bars) {
      double val = bar.getInputValue(barInput, last);
      last = bar;
      // Bars whose input is zero are skipped and do not advance x, so only nonzero bars get
      // consecutive x values in the fit.
      if(val == 0) continue;
      list.add(toPoint(x, val));
      x += 1;
    }
    // f[0] is the slope per bar and f[1] the value at x = 0, which becomes the start anchor's
    // price.
    double f[] = Util.leastSquares(list);
    double m = f[0];
    double b = f[1];
    startPoint.updatePoints();
    endPoint.updatePoints();
    startPoint.setPosition(startPoint.getCenterX2(), scale.valueToY(b));
    var modelMgr = chart.getChartWindow();
    double barWidth = modelMgr.getBarWidth();
    // The anchors' pixel distance divided by bar width gives the span in bars, where the fitted
    // line is evaluated. Example: anchors 160 px apart with 8 px bars give dx 20; with m 0.5 and b
    // 100, the end anchor goes to 110.
    double dx = (endPoint.getCenterX2() - startPoint.getCenterX2())/barWidth;
    double y2 = m * dx + b;
    endPoint.setPosition(endPoint.getCenterX2(), scale.valueToY(y2));

    double dist = 0;
    double std = confidence.getConfidence();
    last = null;
 
    switch (regressionType) {
      // The channel width is the largest distance of a close from the fitted line, above or below
      // it.
      case CHANNEL: {
        x = 0;
        for(Bar2 bar : bars) {
          double y = bar.getClose();
          // Example: closes 10, 12, 11 fit m 0.5 and b 10.5, so the line reads 10.5, 11, 11.5; the
          // largest deviation is 1, which becomes the half-width.
          double diff = y - (m * x + b);
          if(Math.abs(diff) > dist) dist = Math.abs(diff);
          x += 1;
        }
      } break;

      case CHANNEL_STD:
        // The deviation covers the input of every bar in range, including zero values the fit
        // skipped, and is then scaled by the confidence multiplier. A deviation of 2 with
        // multiplier 1.5 gives an offset of 3.
        StdDevAccumulator acc = new StdDevAccumulator();
        for(Bar2 bar : bars) {
          acc.add(bar.getInputValue(barInput, last));
          last = bar;
        }
        dist = acc.getStdDev();
        // Use 1 std dev if std is 0 
        if(std > 0) dist = dist * std;
        break;
      
    }
    // LINE matches no case, so dist stays 0 and hasBand stays false.
    this.stdOffset = dist;
  }

  @Override public void onMouseRelease(MouseEvent e, Point2D loc) {
    dirty = true;
    super.onMouseRelease(e, loc);
  }
  
  @Override
  public void onBarUpdate(Bar2 bar, Ticker lastTick) {
    super.onBarUpdate(bar, lastTick);
    // Only a range ending on the last bar is affected by live updates, so other figures skip the
    // refit.
    if(atLastBar) {
      dirty = true;
      setDirty(true);
    }
  }

  public void refreshAll() {
    dirty = true;
    setDirty(true);
  }
  
  @Override
  public void onHandleMoved(ResizeHandle h) {
    ChartGraph chart = getChartPanel();
    if(h == startPoint || h == endPoint) {
      // Anchor handles snap horizontally to the start time of the bar under them and keep their
      // vertical position. If no bar is there, x stays as dragged, but the fit is still marked
      // stale.
      Bar2 b = chart.getBarAt(h.getCenterX2());
      if(b != null) h.setPosition(chart.getTimeAxis().timeToX(b.getStartTime()), h.getCenterY2());
      dirty = true;
    }
    else super.onHandleMoved(h);
  }
  
  @Override
  public void updateGeometry() {
    // The fit runs first, so the anchors are on the fitted line before the inherited geometry uses
    // them.
    recalcBand();
    super.updateGeometry();

    if(!hasBand()) path = null;
    else {
      ChartGraph chart = getChartPanel();
      // stdOffset is converted into a vertical pixel distance at the start anchor; the top and
      // bottom lines are the fitted line shifted by minus and plus that distance.
      double distance = chart.getPriceScale().valueToY(startPoint.getRoundedCenterY() + stdOffset) - startPoint.getCenterY2();
      distance = valueToPixels(distance);
      Point2D tl1 = toPoint(startPoint.getCenterX2(), startPoint.getCenterY2() - distance);
      Point2D tl2 = toPoint(endPoint.getCenterX2(), endPoint.getCenterY2() - distance);
      Point2D bl1 = toPoint(startPoint.getCenterX2(), startPoint.getCenterY2() + distance);
      Point2D bl2 = toPoint(endPoint.getCenterX2(), endPoint.getCenterY2() + distance);
      if(tl1.getX() > tl2.getX()) {
        Point2D tmp = tl1;
        tl1 = tl2;
        tl2 = tmp;
        tmp = bl1;
        bl1 = bl2;
        bl2 = tmp;
      }
      
      // Each LineShape gets both the unclipped ends and the clipped or extended ones.
      Point2D orig1 = tl1, orig2 = tl2, orig3 = bl1, orig4 = bl2;
      Rectangle2D clip = chart.getSizeRect();

      // Ends more than 100 px beyond the chart's left or right edge are moved back to that margin
      // along the same line, keeping the slope.
      if(tl1.getX() < clip.getX() - 100) tl1 = GeometryUtil.pointAtX(tl1, tl2, clip.getX() - 100); 
      if(bl1.getX() < clip.getX() - 100) bl1 = GeometryUtil.pointAtX(bl1, bl2, clip.getX() - 100); 
      if(tl2.getX() > clip.getMaxX() + 100) tl2 = GeometryUtil.pointAtX(tl1, tl2, clip.getMaxX() + 100);
      if(bl2.getX() > clip.getMaxX() + 100) bl2 = GeometryUtil.pointAtX(bl1, bl2, clip.getMaxX() + 100);
      if(tl2.getX() < clip.getMaxX() && extended) {
        tl2 = GeometryUtil.pointAtX(tl1, tl2, clip.getMaxX());
        bl2 = GeometryUtil.pointAtX(bl1, bl2, clip.getMaxX());
      }
      if(tl1.getX() > clip.getX() && extendLeft) {
        tl1 = GeometryUtil.pointAtX(tl1, tl2, clip.getX());
        bl1 = GeometryUtil.pointAtX(bl1, bl2, clip.getX());
      }

      List<LineShape> shapes = new ArrayList<>();
      shapes.add(new LineShape(orig1, orig2, tl1, tl2));
      shapes.add(new LineShape(orig3, orig4, bl1, bl2));
      shapes.remove(fillShape);
      shapes.add((fillShape = fillShape.withWidthAdjust(0.5f)));
      // The vertical gap between the top and bottom lines is the step for extra copies. Example:
      // lineCount 3 and a gap of 40 add copies at offsets -40 and -80 from the top line and +40
      // and +80 from the bottom line. When mid lines are enabled, they go at -20, -60, +20 and
      // +60.
      double dx = bl1.getY() - tl1.getY();
      for(int i = 1; i < lineCount; i++) {
        double offset1 = dx * -i;
        double offset2 = dx * i;
        if(showMidLines) {
          shapes.add(new LineShape(orig1, orig2, tl1, tl2, offset1 + dx/2, 0.5f));
          shapes.add(new LineShape(orig3, orig4, bl1, bl2, offset2 - dx/2, 0.5f));
        }
        shapes.add(new LineShape(orig1, orig2, tl1, tl2, offset1));
        shapes.add(new LineShape(orig3, orig4, bl1, bl2, offset2));
      }

      this.shapes = shapes;
      // The shapes with the smallest and largest start y bound the fill, so it spans the outermost
      // lines, extra copies included.
      if(fillColor.isEnabled() && shapes.size() >= 2) {
        LineShape top = shapes.getFirst(), bot = shapes.getFirst();
        for(LineShape s : shapes) {
          if(s.getStartPoint().getY() < top.getStartPoint().getY()) top = s;
          if(s.getStartPoint().getY() > bot.getStartPoint().getY()) bot = s;
        }
        path = this.createPolygon(createLine(top.getStartExtension(), top.getEndExtension()),
                                   createLine(bot.getStartExtension(), bot.getEndExtension()));
      }
      else path = null;
      setHandlePoints(tl1, tl2, bl1, bl2);
    }
  }

  @Override
  public void draw(FXGraphics2D g) {
    // The field is read once, so the null check and the fill use the same path object.
    Path2D cachedPath = path;
    if(fillColor.isEnabled() && cachedPath != null) {
      g.setColor(fillColor.getColor());
      g.fill(cachedPath);
    }
    // The fill is painted before the inherited drawing, so the lines appear over it.
    super.draw(g);
  }
  
  @Override
  public List getExtraItems() {
   return regressionType == RegressionType.LINE ? lineOptions : channelOptions;
  }
  
  @Override
  public Double getValue(String key) {
    ChartGraph chart = getChartPanel();
    if(chart == null) return null;
    // No value is reported when the figure ends before the last bar, unless it is extended right.
    if(!extended && getMaxTime() < chart.getLastBarEndTime()) return null;
    Point2D p1 = getStartPoint(key);
    Point2D p2 = getEndPoint(key);
    
    if(p1 != null && p2 != null) {
      // Line through the two points in pixel space, evaluated at the chart's start x. Example:
      // (100, 200) and (300, 100) give m -0.5 and b 250, so at x 400 y is 50 before conversion to
      // a price.
      double m = GeometryUtil.slope(p1, p2);
      double b = p1.getY() - m * p1.getX();
      double x = chart.getStartX();
      double y = m * x + b;
      if(!Util.isValidNumber(y)) return null;
      return chart.roundPixelToValue(y);
    }
    return null;
  }
  
  @Override
  public Point2D getPoint(String key) {
    ChartGraph chart = getChartPanel();
    if(chart == null) return null;
    // Same extension rule and line evaluation as getValue, but it returns the pixel point without
    // the number check.
    if(!extended && getMaxTime() < chart.getLastBarEndTime()) return null;
    Point2D p1 = getStartPoint(key);
    Point2D p2 = getEndPoint(key);
    
    if(p1 != null && p2 != null) {
      double x = chart.getStartX();
      double m = GeometryUtil.slope(p1, p2);
      double b = p1.getY() - m * p1.getX();
      double y = m * x + b;
      return toPoint(x, y);
    }
    return null;
  }
  
  private Point2D getStartPoint(String key) {
    // For the fitted line, the start is the center of the leftmost anchor, whichever handle that
    // is.
    if(Util.compare(key, "REGRESSION_LINE")) return startPoint.getCenterX2() < endPoint.getCenterX2() ? startPoint.getCenter() : endPoint.getCenter();
    ChartGraph chart = getChartPanel();
    // Same corner construction as updateGeometry, without clipping or extension and through
    // chart.valueToPixel; an unknown key gives null.
    double distance = chart.valueToPixel(startPoint.getRoundedCenterY() + stdOffset) - startPoint.getCenterY2();
    distance = valueToPixels(distance);

    Point2D tl1 = toPoint(startPoint.getCenterX2(), startPoint.getCenterY2() - distance);
    Point2D tl2 = toPoint(endPoint.getCenterX2(), endPoint.getCenterY2() - distance);
    Point2D bl1 = toPoint(startPoint.getCenterX2(), startPoint.getCenterY2() + distance);
    Point2D bl2 = toPoint(endPoint.getCenterX2(), endPoint.getCenterY2() + distance);
    if(Util.compare(key, "REGRESSION_TOP_LINE")) return tl1.getX() < tl2.getX() ? tl1 : tl2; 
    else if(Util.compare(key, "REGRESSION_BOTTOM_LINE")) return bl1.getX() < bl2.getX() ? bl1 : bl2;
    return null;
  }
  
  private Point2D getEndPoint(String key) {
    if(Util.compare(key, "REGRESSION_LINE")) return startPoint.getCenterX2() > endPoint.getCenterX2() ? startPoint.getCenter() : endPoint.getCenter();
    ChartGraph chart = getChartPanel();
    double distance = chart.valueToPixel(startPoint.getRoundedCenterY() + stdOffset) - startPoint.getCenterY2();
    distance = valueToPixels(distance);

    Point2D tl1 = toPoint(startPoint.getCenterX2(), startPoint.getCenterY2() - distance);
    Point2D tl2 = toPoint(endPoint.getCenterX2(), endPoint.getCenterY2() - distance);
    Point2D bl1 = toPoint(startPoint.getCenterX2(), startPoint.getCenterY2() + distance);
    Point2D bl2 = toPoint(endPoint.getCenterX2(), endPoint.getCenterY2() + distance);
    if(Util.compare(key, "REGRESSION_TOP_LINE")) return tl1.getX() > tl2.getX() ? tl1 : tl2; 
    else if(Util.compare(key, "REGRESSION_BOTTOM_LINE")) return bl1.getX() > bl2.getX() ? bl1 : bl2;
    return null;
  }

  /** Puts the four corner handles on the ends of the band's top and bottom lines. */
  void setHandlePoints(Point2D topLeft, Point2D topRight, Point2D bottomLeft, Point2D bottomRight) {
    upperLeftHandle.setLocation(topLeft);
    upperRightHandle.setLocation(topRight);
    lowerLeftHandle.setLocation(bottomLeft);
    lowerRightHandle.setLocation(bottomRight);
  }
}
