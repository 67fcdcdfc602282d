/*
 * Fits a straight line to bar input values between two anchor points and draws it, optionally with
 * a parallel channel band, extra parallel lines and a fill. syncPointsFromData copies settings
 * into fields. Drags, live bar updates, data resets and anchor placement set the dirty flag.
 * refresh calls recalculate, which refits only when dirty, before it builds the clipped channel
 * segments and the fill path. getLeftPoint and getRightPoint rebuild the same channel geometry, so
 * level queries match what refresh draws.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.RunningStats;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.NVP;

import bars.Bar2;
import chart.drawings.ChartDrawing;
import ratio.LineSegment;
import ratio.RatioModel;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class RegressionComponent extends TrendLineComponent {
  /**
   * Inputs offered both in the context menu and, through the definition, in the settings dialog.
   */
  static final BarInput[] barInputs = {BarInput.OPEN, BarInput.CLOSE, BarInput.MIDPOINT, BarInput.HIGH, BarInput.LOW};
  /**
   * Keys returned by getExtraPoints; the second value of each pair is the string that getLeftPoint
   * and getRightPoint match on.
   */
  static List lineOptions = CommonUtil.toList(new NVP(translate("LBL_REGRESSION_LINE"), "REGRESSION_LINE"));
  static List channelOptions = CommonUtil.toList(new NVP(translate("LBL_CHANNEL_TOP_LINE"), "REGRESSION_TOP_LINE"), new NVP(translate("LBL_REGRESSION_LINE"), "REGRESSION_LINE"), new NVP(translate("LBL_CHANNEL_BOTTOM_LINE"), "REGRESSION_BOTTOM_LINE"));

  boolean includesLastBar = false;
  /**
   * Starts true so the first refresh fits the line; recalculate clears it, and anything that moves
   * the anchors or changes the data sets it again.
   */
  boolean dirty = true;
  /**
   * Half width of the channel in price units, not pixels; zero means no channel is drawn, as after
   * a one-bar fit.
   */
  double deviation = 0;
  Path2D fillPath;
  Enums.RegressionType regressionType;
  BarInput barInput;
  Enums.Confidence confidence;
  /**
   * Half the "lines" setting, so 1 to 5 for its range of 2 to 10; the menu radio items compare
   * against this halved value.
   */
  int lineCount;
  ColorInfo fillColor;
  boolean showMidLines;

  /**
   * A CHANNEL or CHANNEL_STD type with zero deviation is treated like a plain line.
   */
  boolean hasChannel() {
    return regressionType != Enums.RegressionType.LINE && deviation != 0;
  }

  /**
   * All three hide flags follow hasChannel, so these fixed levels are suppressed whenever a band
   * is drawn.
   */
  @Override
  public boolean isHideZero() { return hasChannel(); }
  @Override
  public boolean isHideOne() { return hasChannel(); }
  @Override
  public boolean isHideHalf() { return hasChannel(); }

  RegressionComponent(RatioModel figure, Graph graph) {
    super(figure, graph);
    this.dirty = true;
  }

  @Override
  public void addContextMenuItems(ContextMenu menu, Point2D p) {
    addAction(menu, Enums.Action.CREATE_COMPONENT_ALERT);
    addAction(menu, Enums.Action.SHOW_INFO);
    if (CommonUtil.contains(regressionType, Enums.RegressionType.CHANNEL, Enums.RegressionType.CHANNEL_STD)) addAction(menu, Enums.Action.SHOW_FILL);
    addAction(menu, Enums.Action.SHOW_ANGLE);
    addAction(menu, Enums.Action.EXTEND);
    addAction(menu, Enums.Action.EXTEND_LEFT);

    var subMenu = addMenu(menu, "LBL_TYPE");
    for (var type : Enums.RegressionType.values()) {
      // Each item writes the chosen value under the same settings key that syncPointsFromData
      // reads, such as "regType".
      addRadioItem(subMenu, type.toString(), (regressionType == type), (u) -> u.put("regType", new EnumInfo(type)));
    }

    subMenu = addMenu(menu, "LBL_INPUT");
    for (var input : barInputs) {
      addRadioItem(subMenu, input.toString(), (barInput == input), (u) -> u.put("input", new EnumInfo(input)));
    }
    if (regressionType == Enums.RegressionType.CHANNEL_STD) {
      subMenu = addMenu(menu, "LBL_CONFIDENCE");
      for (var conf : Enums.Confidence.values()) {
        addRadioItem(subMenu, conf.toString(), (confidence == conf), (u) -> u.put("stdDev", new EnumInfo(conf)));
      }
    }

    if (CommonUtil.contains(regressionType, Enums.RegressionType.CHANNEL, Enums.RegressionType.CHANNEL_STD)) {
      subMenu = addMenu(menu, "LBL_SHOW_LINES");
      // The stored value is the total line count while lineCount holds half of it, so 4.0 is
      // checked when lineCount is 2.
      addRadioItem(subMenu, "SHOW_2_LINES", (lineCount == 1), (u) -> u.put("lines", new DoubleInfo(2.0)));
      addRadioItem(subMenu, "SHOW_4_LINES", (lineCount == 2), (u) -> u.put("lines", new DoubleInfo(4.0)));
      addRadioItem(subMenu, "SHOW_6_LINES", (lineCount == 3), (u) -> u.put("lines", new DoubleInfo(6.0)));
      addRadioItem(subMenu, "SHOW_8_LINES", (lineCount == 4), (u) -> u.put("lines", new DoubleInfo(8.0)));
      addRadioItem(subMenu, "SHOW_10_LINES", (lineCount == 5), (u) -> u.put("lines", new DoubleInfo(10.0)));
    }
  }

  @Override
  public void syncPointsFromData() {
    var settings = ((RatioModel)model).getSettings();
    regressionType = (Enums.RegressionType)settings.getEnum("regType");
    barInput = (BarInput)settings.getEnum("input");
    confidence = (Enums.Confidence)settings.getEnum("stdDev");
    // Integer division halves the setting; for example, 10 gives a lineCount of 5.
    lineCount = settings.getInt("lines") / 2;
    fillColor = (ColorInfo)settings.get("fill");
    showMidLines = (Boolean)settings.get("showMidLines");
    // Marked dirty before super runs, so any refresh it triggers refits with the new type and
    // input.
    dirty = true;
    super.syncPointsFromData();
  }

  @Override
  protected void updateHandles() {
    // Without a channel, the trend line's own handles are used unchanged.
    if (!hasChannel()) {
      super.updateHandles();
      return;
    }
    items.clear();
    // With a channel, only the two anchors become handles; the band corners cannot be dragged.
    addItems(items, startPoint, endPoint);
    dirty = true;
  }

  void recalculate() {
    // The flag is cleared first, so an empty bar range is not retried until something marks the
    // component dirty again.
    if (!dirty) return;
    var graph = getGraph();
    dirty = false;
    var start = startPoint;
    var end = endPoint;
    // Swapping keeps start as the earlier anchor, so getBarsBetween gets an ordered range and x =
    // 0 falls on the earliest bar.
    if (start.getTime() > end.getTime()) {
      start = endPoint;
      end = startPoint;
    }
    var bars = graph.getBarsBetween(start.getTime(), end.getTime());
    if (isEmpty(bars)) return;
    // Stored so that onBarUpdate refits only when the live bar is part of the fit.
    includesLastBar = (bars.getLast() == graph.getBarSeries().getBars().getLast());
    var axis = graph.getAxis();
    // One bar cannot define a slope, so both anchors sit at that bar's value and the channel
    // collapses.
    if (bars.size() == 1) {
      start.refresh();
      end.refresh();
      var value = bars.getFirst().getInputValue(barInput, null);
      start.setPosition(start.getX(), axis.valueToY(value));
      end.setPosition(end.getX(), axis.valueToY(value));
      deviation = 0;
      return;
    }

    // x counts only accepted points; zero input values are skipped and do not advance x, so later
    // bars shift left by the number skipped.
    double x = 0;
    List points = new ArrayList<>();
    Bar2 prev = null;
    for (Bar2 b : bars) {
      double value = b.getInputValue(barInput, prev);
      prev = b;
      if (value == 0) continue;
      points.add(toPoint(x, value));
      x++;
    }

    // Index 0 is used as the slope m and index 1 as the intercept b, in value units per bar index.
    double[] line = CommonUtil.toDoubleArray(points);
    double m = line[0];
    double b = line[1];
    start.refresh();
    end.refresh();
    // The start anchor sits at the fitted value for x = 0, the earliest bar.
    start.setPosition(start.getX(), axis.valueToY(b));
    // The end value is projected from the intercept using the number of bars between the points.
    var value = m*(bars.size()-1)+b;
    // For example, 5 bars with m = 2 and b = 100 place the end anchor at 2*4+100 = 108.
    end.setPosition(end.getX(), axis.valueToY(value));
    double dev = 0;

    // channel width: largest distance of a close from the line, or the input's standard deviation
    var sn = confidence.getConfidence();
    // LINE matches neither case, which leaves dev at 0 so that hasChannel is false.
    switch (regressionType) {
      // CHANNEL always measures closes, whatever input is selected, above or below the line.
      case CHANNEL -> {
        double xx = 0;
        for (var bar : bars) {
          // xx advances for every bar, including bars the fit skipped, so after a zero input it
          // can differ from the fit's x.
          var delta = bar.getClose()-(m*xx+b);
          if (Math.abs(delta) > dev)  dev = Math.abs(delta);
          xx++;
        }
      }
      case CHANNEL_STD -> {
        var stats = new RunningStats();
        Bar2 prevBar = null;
        for (var bar : bars) {
          // Unlike the fit, zero values are included in the standard deviation.
          var l = bar.getInputValue(barInput, prevBar);
          stats.add(l);
          prevBar = bar;
        }
        dev = stats.getStdDev();
        // A confidence of zero or less leaves the width at one standard deviation.
        if (sn > 0) dev *= sn;
      }
    }
    deviation = dev;
  }

  @Override
  public void onMouseDrag(MouseEvent event, Point2D p) {
    // A drag moves an anchor, so the fit must be redone on the next refresh.
    this.dirty = true;
    super.onMouseDrag(event, p);
  }

  /**
   * Invoked when the current bar is updated
   */
  @Override
  public void onBarUpdate(Bar2 bar, Ticker ticker) {
    super.onBarUpdate(bar, ticker);
    // An update to a bar outside the fitted range cannot change the line, so it only reaches the
    // superclass.
    if (includesLastBar) {
      dirty = true;
      requestUpdate(true);
    }
  }

  @Override
  public void onDataReset() {
    // A reset always forces a refit, with no check on includesLastBar.
    this.dirty = true;
    requestUpdate(true);
  }

  /** Snaps the start and end points to the start time of their bars */
  @Override
  public void itemAdded(ChartDrawing item) {
    var graph = getGraph();
    // Only the two anchors are snapped; other drawings take the superclass path.
    if (item != startPoint && item != endPoint) {
      super.itemAdded(item);
      return;
    }
    var bar = graph.getBarSeries().getBar(item.getTime());
    // With no bar at the anchor's time the position is kept, but the component is still marked
    // dirty.
    if (bar != null)  item.setPosition(graph.getBarSeries().getTimeX(bar.getStartTime()), item.getY());
    dirty = true;
  }

  @Override
  public void refresh() {
    // Refit first, so deviation and the anchor positions are current before the trend line and
    // channel are rebuilt.
    recalculate();
    super.refresh();
    if (!hasChannel()) {
      fillPath = null;
      return;
    }
    var graph = getGraph();
    // Converts the price deviation into a pixel offset measured at the start anchor; the same
    // offset is applied at both ends, keeping the band edges parallel to the line.
    var y = graph.getAxis().valueToY(startPoint.getValue() + deviation)-startPoint.getY();
    y = scaleDelta(y);

    var tl1 = toPoint(startPoint.getX(), startPoint.getY() - y);
    var tl2 = toPoint(endPoint.getX(), endPoint.getY() - y);
    var bl1 = toPoint(startPoint.getX(), startPoint.getY() + y);
    var bl2 = toPoint(endPoint.getX(), endPoint.getY() + y);
    // The corner pairs are swapped together so that index 1 is on the left for both edges, which
    // the clipping below relies on.
    if (tl1.getX() > tl2.getX()) {
      var t = tl1;
      tl1 = tl2;
      tl2 = t;
      t = bl1;
      bl1 = bl2;
      bl2 = t;
    }
    // Unclipped copies are kept for the segments, alongside the clipped corners used for drawing.
    var t1 = tl1;
    var t2 = tl2;
    var b1 = bl1;
    var b2 = bl2;
    var bounds = graph.getBounds();
    // Edges are trimmed to 100 pixels past each side of the graph, and pointAtX keeps each point
    // on its original line.
    if (tl1.getX() < (bounds.getX()-100)) tl1 = GeometryUtil.pointAtX(tl1, tl2, bounds.getX()-100);
    if (bl1.getX() < (bounds.getX()-100)) bl1 = GeometryUtil.pointAtX(bl1, bl2, bounds.getX()-100);
    if (tl2.getX() > (bounds.getMaxX()+100)) tl2 = GeometryUtil.pointAtX(tl1, tl2, bounds.getMaxX()+100);
    if (bl2.getX() > (bounds.getMaxX()+100)) bl2 = GeometryUtil.pointAtX(bl1, bl2, bounds.getMaxX()+100);
    // Extension moves a right edge that stops short out to the graph's right border; extendLeft
    // does the same on the left.
    if (tl2.getX() < bounds.getMaxX() && extended) {
      tl2 = GeometryUtil.pointAtX(tl1, tl2, bounds.getMaxX());
      bl2 = GeometryUtil.pointAtX(bl1, bl2, bounds.getMaxX());
    }
    if (tl1.getX() > bounds.getX() && extendLeft) {
      tl1 = GeometryUtil.pointAtX(tl1, tl2, bounds.getX());
      bl1 = GeometryUtil.pointAtX(bl1, bl2, bounds.getX());
    }

    List<LineSegment> lines = new ArrayList<>();
    lines.add(new LineSegment(t1, t2, tl1, tl2));
    lines.add(new LineSegment(b1, b2, bl1, bl2));
    // Removed and then re-added so the regression line appears once, after the band edges, with
    // the offset stroke.
    lines.remove(ratioLine);
    lines.add(ratioLine = ratioLine.withStrokeOffset(0.5f));
    // delta is the full band height in pixels; for example, with a 20-pixel band and lineCount 3,
    // extra lines are added at offsets of 20 and 40 pixels from each edge, giving 6 band lines in
    // all.
    var delta = bl1.getY()-tl1.getY();
    for (int i = 1; i < lineCount; i++) {
      var top = -delta*i;
      var bot = delta*i;
      // Mid lines sit half a step back, between each extra line and the line inside it.
      if (showMidLines) {
        lines.add(new LineSegment(t1, t2, tl1, tl2, top+delta/2, 0.5f));
        lines.add(new LineSegment(b1, b2, bl1, bl2, bot-delta/2, 0.5f));
      }
      lines.add(new LineSegment(t1, t2, tl1, tl2, top));
      lines.add(new LineSegment(b1, b2, bl1, bl2, bot));
    }
    ratioLines = lines;

    // Top and bottom are the segments with the smallest and largest start Y, so the fill spans the
    // outermost lines, extra lines included.
    if (fillColor.isEnabled() && lines.size() >= 2) {
      LineSegment top = lines.getFirst();
      LineSegment bot = lines.getFirst();
      for (var line : lines) {
        if (line.getStartPoint().getY() < top.getStartPoint().getY()) top = line;
        if (line.getStartPoint().getY() > bot.getStartPoint().getY()) bot = line;
      }
      fillPath = createQuad(toLine(top.getStartHandle(), top.getEndHandle()), toLine(bot.getStartHandle(), bot.getEndHandle()));
    } else {
      fillPath = null;
    }
    addPoint(tl1, tl2, bl1, bl2);
  }

  @Override
  public void drawComponent(FXGraphics2D g) {
    // Read once into a local so the null check and the fill use the same path.
    var fill = fillPath;
    if (fillColor.isEnabled() && fill != null) {
      g.setColor(fillColor.getColor());
      g.fill(fill);
    }
    // The fill is painted before the lines so they stay visible over it.
    super.drawComponent(g);
  }

  @Override
  public List getExtraPoints() {
    // Only the LINE type offers a single level; the channel types offer top, middle and bottom
    // even when deviation is 0.
    return (regressionType == Enums.RegressionType.LINE) ? lineOptions : channelOptions;
  }

  @Override
  public Double getLevelValue(String which) {
    var graph = getGraph();
    if (graph == null) return null;
    // A drawing that ends before the graph's first time yields no level.
    if (getMaxTime() < graph.getMinTime()) return null; // no levels
    var p1 = getLeftPoint(which);
    var p2 = getRightPoint(which);
    if (p1 == null || p2 == null) return null;
    // Builds y = slope*x + b through the chosen line's endpoints, evaluates it at graph.getY() and
    // maps the pixel y back to a value.
    var slope = GeometryUtil.slope(p1, p2);
    var b = p1.getY()-slope*p1.getX();
    var y = slope*graph.getY()+b;
    // A y that CommonUtil.isValid rejects gives null instead of a value.
    if (!CommonUtil.isValid(y)) return null;
    return graph.valueAt(y);
  }

  @Override
  public Point2D getLevelPoint(String which) {
    var graph = getGraph();
    if (graph == null) return null;
    if (getMaxTime() < graph.getMinTime()) return null; // no levels
    var p1 = getLeftPoint(which);
    var p2 = getRightPoint(which);
    if (p1 == null || p2 == null) return null;
    // Uses the same line construction as getLevelValue but returns the pixel point instead of a
    // value.
    var x = graph.getY();
    var m = GeometryUtil.slope(p1, p2);
    var b = p1.getY()-m*p1.getX();
    var y = m*x+b;
    return toPoint(x, y);
  }

  /**
   * Returns the left end of the requested line: an anchor for "REGRESSION_LINE", otherwise a band
   * corner rebuilt unclipped from deviation as refresh does; unknown keys give null.
   */
  private Point2D getLeftPoint(String which) {
    if (CommonUtil.equals(which, "REGRESSION_LINE")) return startPoint.getX() < endPoint.getX() ? startPoint.getPoint() : endPoint.getPoint();
    var y = scaleDelta(getGraph().valueToY(startPoint.getValue() + deviation)-startPoint.getY());
    var tl1 = toPoint(startPoint.getX(), startPoint.getY() - y);
    var tl2 = toPoint(endPoint.getX(), endPoint.getY() - y);
    var bl1 = toPoint(startPoint.getX(), startPoint.getY() + y);
    var bl2 = toPoint(endPoint.getX(), endPoint.getY() + y);
    if (CommonUtil.equals(which, "REGRESSION_TOP_LINE")) return tl1.getX() < tl2.getX() ? tl1 : tl2;
    if (CommonUtil.equals(which, "REGRESSION_BOTTOM_LINE")) return bl1.getX() < bl2.getX() ? bl1 : bl2;
    return null;
  }

  /**
   * Mirror of getLeftPoint that returns the right end of the requested line.
   */
  private Point2D getRightPoint(String which) {
    if (CommonUtil.equals(which, "REGRESSION_LINE")) return (startPoint.getX() > endPoint.getX()) ? startPoint.getPoint() : endPoint.getPoint();
    var y = scaleDelta(getGraph().valueToY(startPoint.getValue() + deviation)-startPoint.getY());
    var tl1 = toPoint(startPoint.getX(), startPoint.getY() - y);
    var tl2 = toPoint(endPoint.getX(), endPoint.getY() - y);
    var bl1 = toPoint(startPoint.getX(), startPoint.getY() + y);
    var bl2 = toPoint(endPoint.getX(), endPoint.getY() + y);
    if (CommonUtil.equals(which, "REGRESSION_TOP_LINE")) return tl1.getX() > tl2.getX() ? tl1 : tl2;
    if (CommonUtil.equals(which, "REGRESSION_BOTTOM_LINE")) return bl1.getX() > bl2.getX() ? bl1 : bl2;
    return null;
  }
}
