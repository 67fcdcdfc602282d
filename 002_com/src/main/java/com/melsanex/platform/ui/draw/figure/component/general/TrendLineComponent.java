/*
 * Draws and edits a two-point line that can also carry ratio levels (retracement, extension, arcs,
 * fans or a Gann fan) taken from its RatioSet. refreshState copies the settings into fields and
 * rebuilds the handle list. updateGeometry turns the handle positions into a line shape clipped or
 * stretched to the chart bounds, builds the levels, and places the corner handles and the measure
 * label. draw reads fillShape and labelArea, which only updateGeometry sets, so geometry must be
 * computed before painting. When the relEnd setting is on, relativePoint, anchored to startPoint,
 * replaces endPoint as the line's second handle.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import settings.AnchorValue;
import app.bars.Bar2;
import app.core.ChartActions;
import app.icons.LineShape;
import app.icons.RatioDrawing;
import app.icons.RatioLabel;
import app.icons.RatioModel;
import app.icons.RatioSet;
import app.icons.ToolPair;
import app.chart.bars.AnchoredLabel;
import app.chart.bars.LabeledPoint;
import app.chart.bars.PanelAction;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.ui3.TextLabel;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class TrendLineComponent extends RatioDrawing implements ToolPair {
  /**
   * The only extra item offered; its id is what getValue and getPoint receive.
   */
  List options = Util.list(new NVP[]{new NVP(localize("LBL_TREND_LINE", new Object[0]), "TREND_LINE")});

  /**
   * Registered under the keys "start" and "end" in the constructor.
   */
  LabeledPoint startPoint = new LabeledPoint(this), endPoint = new LabeledPoint(this);
  /**
   * Used as the second handle instead of endPoint while relativeEnd is on; its offset is kept in
   * the relLoc setting.
   */
  AnchoredLabel relativePoint = new AnchoredLabel(this, startPoint);
  /**
   * The four corner handles are only put in the handle list for retracement and extension sets;
   * updateGeometry decides where they sit.
   */
  ResizableDrawing upperLeftHandle = new ResizableDrawing(this, ResizeType.ALL, true, false);
  ResizableDrawing lowerLeftHandle = new ResizableDrawing(this, ResizeType.ALL, true, false);
  ResizableDrawing upperRightHandle = new ResizableDrawing(this, ResizeType.ALL, true, false);
  ResizableDrawing lowerRightHandle = new ResizableDrawing(this, ResizeType.ALL, true, false);

  LineShape fillShape;
  /**
   * Rebuilt on every updateGeometry; containsPoint hit-tests each entry before falling back to the
   * parent.
   */
  List <LineShape> shapes = new ArrayList();
  TextLabel labelArea;
  boolean extendLeft, extended, showAngle, showRadiusCircle, showDiameterCircle, showMidPoint, relativeEnd;
  boolean horizontal, vertical;
  /**
   * Null until the first refreshState, so a change of relativeEnd is only detected from the second
   * call on.
   */
  Boolean lastRelativeEnd;
  LineInfo lineInfo, extendedLineInfo;

  TrendLineComponent(RatioModel model, ChartGraph panel) {
    super(model, panel);
    labels = Map.of("start", startPoint, "end", endPoint);
    // Run here so the settings-backed fields and the handle list exist before any geometry or
    // drawing.
    refreshState();
  }

  @Override
  public LabeledPoint getFirstPoint() {
    // The leftmost point comes first; when both share an X, startPoint wins, and getSecondPoint
    // returns the other one.
    return startPoint.getCenterX2() <= endPoint.getCenterX2() ? startPoint : endPoint;
  }

  @Override
  public LabeledPoint getSecondPoint() {
    return startPoint.getCenterX2() <= endPoint.getCenterX2() ? endPoint : startPoint;
  }

  @Override
  public boolean isInView() {
    if (!super.isInView()) return false;
    // A line that is in view is still hidden while the chart setting for trend lines is off.
    if (getChartSettings().isShowTrendLines()) return true;
    return false;
  }

  @Override
  public String getLabel2() {
    // The label comes from the model's own label, else the ratio type's name, else the study
    // definition's name.
    RatioModel model = getStudy();
    String name = model.getLabel();
    if (!Util.isEmpty(name))
      return name;

    RatioSet ratios = model.getRatios();
    if (ratios != null && ratios.getRatioType() != null)
      return ratios.getRatioType().toString();

    return model.getDefinition().getStudy().getName();
  }

  @Override
  public void populateContextMenu(ContextMenu cm, Point2D pt) {
    super.populateContextMenu(cm, pt);
    addAction(cm, Action.CREATE_COMPONENT_ALERT);
    addAction(cm, Action.SHOW_INFO);
    addAction(cm, Action.SHOW_ANGLE);
    addAction(cm, Action.EXTEND);
    addAction(cm, Action.EXTEND_LEFT);
    addItem(cm, "FLIP_LINE", Enums.Icon.FLIP, (PanelAction) fig -> ((TrendLineComponent)fig).onStart());
    addItem(cm, "ROTATE90_LINE", Enums.Icon.ROTATE, (PanelAction) fig -> ((TrendLineComponent)fig).rotate(Math.PI / 2));
    addItem(cm, "ROTATE45_LINE", Enums.Icon.ROTATE, (PanelAction) fig -> ((TrendLineComponent)fig).rotate(Math.PI / 4));
    // Both parallel-line actions need more than one data entry on the chart.
    List dataList = getChartController().getDataEntries();
    if (dataList.size() > 1)
      addItem(cm, "PARALLEL_LINE", Enums.Icon.PARALLEL_LINES, () -> ChartActions.alignParallelLines(getChartController()));
    if (dataList.size() > 1)
      addItem(cm, "PARALLEL_EQUIDISTANT_LINE", Enums.Icon.PARALLEL_EQUIDISTANT, () -> ChartActions.fitLinearChannel(getChartController()));
  }

  @Override
  public boolean isMovable() {
    return true;
  }

  @Override
  public void onStart() {
    // Swap the points so the line is flipped
    double x = startPoint.getCenterX2();
    // Only the X coordinates are exchanged and each point keeps its Y: start (10,50) and end
    // (30,20) become (30,50) and (10,20).
    startPoint.setPosition(endPoint.getCenterX2(), startPoint.getCenterY2());
    endPoint.setPosition(x, endPoint.getCenterY2());
    refresh();
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public void onDeselect() {
    // Swap the vertical positions of the points
    double y = startPoint.getCenterY2();
    // Mirror of onStart: here X stays and Y is exchanged, so start (10,50) and end (30,20) become
    // (10,20) and (30,50).
    startPoint.setPosition(startPoint.getCenterX2(), endPoint.getCenterY2());
    endPoint.setPosition(endPoint.getCenterX2(), y);
    refresh();
  }

  void rotate(double radians) {
    // Both ends turn about their common midpoint, so the line keeps its length and centre; the
    // menu passes PI/2 and PI/4.
    Point2D center = midpointOf(startPoint, endPoint);
    Point2D p1 = rotatePoint(startPoint.getLocation(), center, radians);
    Point2D p2 = rotatePoint(endPoint.getLocation(), center, radians);
    startPoint.setLocation(p1);
    endPoint.setLocation(p2);
    refresh();
  }

  @Override
  public String getTooltip(Point2D pt) {
    ChartGraph ch = this.getChartController();
    MWInstrument ins = ch.getChartWindow().getInstrument();
    LabeledPoint p1 = startPoint, p2 = endPoint;
    // Ordering by X makes the start and end values read left to right, whichever handle was placed
    // first.
    if (p1.getCenterX2() > p2.getCenterX2()) {
      LabeledPoint t = p1;
      p1 = p2;
      p2 = t;
    }

    String tt = translate("START_VALUE", formatPrice(p1.getPrice()))
      + "\n" + translate("END_VALUE", formatPrice(p2.getPrice()));

    double diff = toPriceUnits(Math.abs(p1.getPrice() - p2.getPrice()));
    if (diff != 0) {
      // Intraday cash instruments show the move in points: a diff of 0.5 with a point size of 0.25
      // shows as 2.0.
      if (ch.isIntraday() && ins.getType() == InstrumentType.CASH) {
        tt += "\n" + Util.formatDouble(diff / ins.getPointSize(), 1);
      } else {
        tt += "\n" + formatPrice(diff);
      }
      // The percentage is taken against the left point's price and negated when the line falls: a
      // diff of 5 at a left price of 100 gives 5%, or -5% if the left price is higher.
      double pct = diff / p1.getPrice();
      if (p1.getPrice() > p2.getPrice()) pct *= -1;
      tt += " (" + Util.formatPercent(pct, 4) + ")";
    }
    // Span is in pixels, so the bar count is pixels over bar width: 45 px at 9 px per bar shows
    // 5.0 bars.
    double span = Math.abs(p2.getCenterX2() - p1.getCenterX2());
    if (span > 0) {
      tt += "\n" + formatTimeSpan(toTimeSpan(Math.abs(p2.getBarIndex() - p1.getBarIndex())));
      tt += "\n" + Util.roundDouble(span / ch.getChartWindow().getBarWidth(), 1) + " bars";

      long b1 = p1.getBarIndex();
      long b2 = p2.getBarIndex();
      BarSize barSize = ch.getChartWindow().getBarSize();
      // Bar indices are rounded only for this time display: to the day for non-intraday sizes, and
      // to the minute for intraday sizes other than second and millisecond. Bar sizes that are not
      // fixed keep raw indices.
      if (barSize.isFixedSize()) {
        if (!barSize.isIntraday()) {
          b1 = Util.roundDay(b1);
          b2 = Util.roundDay(b2);
        } else if (!Util.in(barSize.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND)) {
          b1 = Util.roundMinute(b1);
          b2 = Util.roundMinute(b2);
        }
      }
      tt += "\n" + formatTime(b1) + " - " + formatTime(b2);


      // Add volume
      List <Bar2> bars = ch.getBarsInRange(p1.getBarIndex(), p2.getBarIndex());
      if (!Util.isEmpty(bars)) {
        double volume = 0;
        for(Bar2 bar : bars)
          volume += bar.getVolumeAsFloat();
        if (volume > 0) {
          if (!Util.isEmpty(tt))
            tt += "\n";
          tt += translate("LBL_VOLUME") + ": " + ChartUtil.formatVolume(volume);
        }
      }
    }
    return tt;
  }

  // make sure the values of any settings being used are stored here
  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase s = ((RatioModel)figure).getSettings();
    lineInfo = (LineInfo)s.get("line");
    extendedLineInfo = (LineInfo)s.get("extLine");
    extended = s.is("extended");
    extendLeft = s.is("extendLeft");
    showRadiusCircle = s.is("circleRadius");
    showDiameterCircle = s.is("circleDiameter");
    showMidPoint = s.is("showMidPoint");
    showAngle = s.is("showAngle");
    relativeEnd = s.is("relEnd");
    // A stored offset is restored before the relative-end logic below, so a saved relLoc is kept
    // unless relEnd has just been toggled.
    if (s.has("relLoc"))
      relativePoint.setOffset(s.getPoint2D("relLoc"));
    LineType type = s.getEnum("lineType", LineType.TREND);
    horizontal = type == LineType.HORIZONTAL;
    vertical = type == LineType.VERTICAL;

    // When relEnd is switched on, or has no offset yet, the current end-minus-start distance
    // becomes the stored offset. When it is switched off, endPoint moves to where relativePoint
    // was, so the line keeps its shape.
    boolean changed = lastRelativeEnd != null && lastRelativeEnd != relativeEnd;
    if (relativeEnd && (relativePoint.getOffset() == null || changed)) {
      Point2D rel = toCoordinate(endPoint.getCenterX2() - startPoint.getCenterX2(), endPoint.getCenterY2() - startPoint.getCenterY2());
      s.set("relLoc", new AnchorValue(rel));
      relativePoint.setOffset(rel);
    } else if (!relativeEnd && changed) {
      endPoint.setPosition(relativePoint.getCenterX2(), relativePoint.getCenterY2());
    }
    lastRelativeEnd = relativeEnd;
    updateHandles();
  }

  protected void updateHandles() {
    // The list is cleared and refilled from scratch: optional corner handles first, then
    // startPoint, then exactly one of relativePoint or endPoint.
    items.clear();
    RatioSet ratios = ((RatioModel)figure).getRatios();
    // Retrace and extension sets get the corner handles for each side the levels do not extend to.
    if (ratios != null && Util.in(ratios.getRatioType(), RatioType.RETRACE, RatioType.EXT)) {
      if (!ratios.isFromChartStart())
        Util.add(items, new ResizeHandle[]{upperLeftHandle, upperRightHandle});
      if (!ratios.isExtendRight())
        Util.add(items, new ResizeHandle[]{lowerLeftHandle, lowerRightHandle});
    }

    // Horizontal lines use the ROUND policy on every point; all other line types use ROUND_TENTH.
    startPoint.setRoundPolicy(horizontal ? RoundPolicy.ROUND : RoundPolicy.ROUND_TENTH);
    items.addItem(startPoint);
    if (relativeEnd) {
      relativePoint.setRoundPolicy(horizontal ? RoundPolicy.ROUND : RoundPolicy.ROUND_TENTH);
      items.addItem(relativePoint);
    } else {
      endPoint.setRoundPolicy(horizontal ? RoundPolicy.ROUND : RoundPolicy.ROUND_TENTH);
      items.addItem(endPoint);
    }
  }

  @Override
  public boolean containsPoint(Point2D pt) {
    for(LineShape shape : shapes) {
      if (shape.isNear(pt))
        return true;
    }
    return super.containsPoint(pt);
  }

  @Override
  public Point2D constrainDrag(MouseEvent e, ResizeHandle handle, Point2D point) {
    ResizeHandle endHandle = relativeEnd ? relativePoint : endPoint;
    Point2D p1 = startPoint.getLocation(), p2 = endHandle.getLocation();
    // The points are ordered so that, when either end is dragged, the other end is passed first
    // and the dragged one second.
    if (handle == startPoint) { p1 = endHandle.getLocation(); p2 = startPoint.getLocation(); }
    return LineDrawHandler.constrainPoint(e, p1, p2, point);
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    super.onHandleMoved(handle);

    ResizeHandle endHandle = relativeEnd ? relativePoint : endPoint;
    // Horizontal lines copy the moved end's Y to the other end; vertical lines copy its X.
    if (horizontal) {
      if (handle == startPoint)
        endHandle.setCenterY(startPoint.getCenterY2());
      else
        startPoint.setCenterY(endHandle.getCenterY2());
    } else if (vertical) {
      if (handle == startPoint)
        endHandle.setCenterX(startPoint.getCenterX2());
      else
        startPoint.setCenterX(endHandle.getCenterX2());
    }

    // Moving the start drags relativePoint along, so its offset is refreshed before it is saved
    // below.
    if (handle == startPoint && relativeEnd) {
      relativePoint.updateOffset();
    }

    if (relativeEnd) { // Update the settings so the new relative offset is saved
      applyChange(() -> {
        ((RatioModel)figure).getSettings().set("relLoc", new AnchorValue(relativePoint.getOffset()));
      });
    }

    RatioSet rs = ((RatioModel)figure).getRatios();
    // Without a ratio set the corner handles have nothing to resize.
    if (rs == null) return;
    if (handle == lowerLeftHandle || handle == lowerRightHandle) {
      // The lower handles set the level length as the handle's X minus the rightmost end, at least
      // 100 px. With ends at 200 and 300, a handle at 450 gives 150 and a handle at 350 gives 100.
      double dist = handle.getCenterX2() - maxOf(new double[]{startPoint.getCenterX2(), endHandle.getCenterX2()});
      if (dist < 100) dist = 100;
      rs.setDistance(dist);
      refresh();
    } else if (handle == upperLeftHandle || handle == upperRightHandle) {
      // An upper handle must stay at least 100 px left of lowerLeftHandle, otherwise the drag is
      // ignored. Its offset is measured from the right end for END origin and from the left end
      // otherwise: ends 200 and 300, END origin, handle at 120 gives -180.
      if (handle.getCenterX2() > lowerLeftHandle.getCenterX2() - 100) return;
      double start = rs.getOrigin() == RatioOrigin.END ? maxOf(new double[]{startPoint.getCenterX2(), endHandle.getCenterX2()}) : minOf(new double[]{startPoint.getCenterX2(), endHandle.getCenterX2()});
      rs.setRatioLeft(handle.getCenterX2() - start);
      refresh();
    }
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    ChartGraph graph = this.getChartController();
    Point2D p1 = startPoint.getLocation();
    ResizeHandle endHandle = relativeEnd ? relativePoint : endPoint;
    Point2D p2 = endHandle.getLocation();
    // Ordering by X gives p1 as the left end regardless of which handle is the start.
    if (p1.getX() > p2.getX()) {
      Point2D t = p1;
      p1 = p2;
      p2 = t;
    }

    // Ends less than 0.1 px apart in X count as vertical; then p1 is the end with the larger Y.
    boolean vertical = Math.abs(p1.getX() - p2.getX()) < .1;
    if (vertical && p1.getY() < p2.getY()) {
      Point2D t = p1;
      p1 = p2;
      p2 = t;
    }

    // The unclipped ends are kept for the ratio builders and as the fill shape's own ends.
    Point2D p1b = p1;
    Point2D p2b = p2;

    Rectangle2D b = graph.getBounds();
    if (!vertical) {
      // Ends are first pulled in to 100 px outside the bounds along the line. Only then do the
      // extend flags stretch an end that lies inside the bounds out to the edge.
      if (p1.getX() < b.getX() - 100)
        p1 = GeometryUtil.pointAtX(p1, p2, b.getX() - 100);
      if (p2.getX() > b.getMaxX() + 100)
        p2 = GeometryUtil.pointAtX(p1, p2, b.getMaxX() + 100);
      if (p2.getX() < b.getMaxX() && extended)
        p2 = GeometryUtil.pointAtX(p1, p2, b.getMaxX());
      if (p1.getX() > b.getX() && extendLeft)
        p1 = GeometryUtil.pointAtX(p1, p2, b.getX());
    } else {
      // For vertical lines, extended moves p2 to Y 0 and extendLeft moves p1 to the bounds' max Y.
      if (p2.getY() > 0 && extended)
        p2 = toCoordinate(p2.getX(), 0);
      if (p1.getY() < b.getMaxY() && extendLeft)
        p1 = toCoordinate(p2.getX(), b.getMaxY());
    }
    fillShape = new LineShape(p1b, p2b, p1, p2);
    shapes = toList(new LineShape[]{fillShape});

    RatioSet rs = getStudy().getRatios();
    RatioType rt = rs == null ? null : rs.getRatioType();
    // The ratio type picks the builder; a null or other type builds no levels.
    if (matchesAny(rt, new Object[]{RatioType.EXT, RatioType.RETRACE})) {
      drawRetracement(p1b, p2b);
    } else if (matchesAny(rt, new Object[]{RatioType.ARC, RatioType.CIRCLE, RatioType.HALF_ARC})) {
      buildArcRatios(p1b, p2b);
    } else if (matchesAny(rt, new Object[]{RatioType.FAN_EXT, RatioType.FAN_RETRACE})) {
      buildFanLines(p1b, p2b, false, isExtended());
    } else if (matchesAny(rt, new Object[]{RatioType.GANN_FAN})) {
      buildGannFan(p1b, p2b, false, isExtended());
    }

    updateHandles();
    rs = ((RatioModel)figure).getRatios();
    // A missing or invalid set clears the levels and drops the corner handles that updateHandles
    // just added.
    if (rs == null || !rs.isValid()) {
      this.levels.clear();
      items.removeItems(new ResizeHandle[]{upperLeftHandle, lowerLeftHandle, upperRightHandle, lowerRightHandle});
    }

    if (rs != null && !Util.isEmpty(levels) && Util.in(rs.getRatioType(), RatioType.RETRACE, RatioType.EXT)) {
      // The extremes start at the opposite limits so the first label inside the bounds sets them;
      // labels whose Y lies outside the vertical bounds are skipped.
      double top = Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
      double left = Double.MAX_VALUE, right = -Double.MAX_VALUE;
      for(RatioLabel label : (List<RatioLabel>)levels) {
        double y = label.getAnchorStart().getY();
        if (y < b.getY() || y > b.getMaxY())
          continue;
        if (label.getAnchorStart().getX() < left)
          left = label.getAnchorStart().getX();
        if (label.getAnchorEnd().getX() > right)
          right = label.getAnchorEnd().getX();
        if (y < top)
          top = y;
        if (y > bottom)
          bottom = y;
      }
      // The upper handles sit on the levels' left edge and the lower ones on the right edge. If no
      // label was inside the bounds, bottom is untouched and the handles are removed.
      if (bottom > -Double.MAX_VALUE) {
        upperLeftHandle.moveTo(toCoordinate(left, top));
        upperRightHandle.moveTo(toCoordinate(left, bottom));
        lowerLeftHandle.moveTo(toCoordinate(right, top));
        lowerRightHandle.moveTo(toCoordinate(right, bottom));
      } else {
        items.removeItems(new ResizeHandle[]{upperLeftHandle, lowerLeftHandle, upperRightHandle, lowerRightHandle});
      }
    }

    labelArea = createMeasureLabel(LineDrawHandler.getMeasureLabel(graph, startPoint, endHandle));
    if (startPoint.isSelected()) {
      // The end labels move to the left side when the angle's magnitude exceeds 30, else below;
      // this happens only while startPoint is selected.
      Position pos = (Math.abs(angleOf(startPoint, endHandle)) > 30) ? Position.LEFT : Position.BOTTOM;
      startPoint.setLabelPosition(pos);
      endPoint.setLabelPosition(pos);
    }
  }

  @Override
  public void draw(FXGraphics2D g) {
    ChartGraph graph = this.getChartController();

    Rectangle2D b = graph.getBounds();
    // A non-extended line lying wholly left or right of the bounds is skipped, unless one of its
    // ratio labels still crosses the bounds.
    if (!extended && (fillShape.getEndPoint().getX() < b.getX() || fillShape.getStartPoint().getX() > b.getMaxX())) {
      boolean found = false;
      if (levels != null) {
        for(RatioLabel label : (List<RatioLabel>)levels) {
          if (label.intersects(b)) {
            found = true;
            break;
          }
        }
      }
      if (!found)
        return;
    }

    RatioSet rs = ((RatioModel)figure).getRatios();
    // dashed is true when there is no ratio set or the set is disabled; the shapes are drawn only
    // then or while selected or highlighted.
    boolean dashed = rs == null || rs.isDisabled();
    if (isSelected() || isHighlighted() || dashed) {
      for(LineShape shape : shapes) {
        // When dashed is true the shapes get lineInfo; otherwise they get a fixed 3-on, 3-off
        // pattern.
        shape.draw(g, graph, this, dashed ? lineInfo : new LineInfo(new float[]{3.0F, 3.0F}), extendedLineInfo, extendLeft, extended, isSelected() || isHighlighted());
      }
    }

    applyLine(g, lineInfo, false);
    if (showRadiusCircle) {
      double r = fillShape.getLength();
      // The radius circle is centred on startPoint with the fill shape's length as radius.
      g.draw(new Ellipse2D.Double(startPoint.getCenterX2() - r, startPoint.getCenterY2() - r, r * 2, r * 2));
    }
    if (showDiameterCircle) {
      double r2 = fillShape.getLength() / 2;
      // The diameter circle is centred between startPoint and endPoint, even while relativeEnd is
      // on.
      double cx = (startPoint.getCenterX2() + endPoint.getCenterX2()) / 2;
      double cy = (startPoint.getCenterY2() + endPoint.getCenterY2()) / 2;
      g.draw(new Ellipse2D.Double(cx - r2, cy - r2, r2 * 2, r2 * 2));
    }
    if (showMidPoint) {
      // An 8 by 8 marker centred on the shape's midpoint.
      g.fillMarker(fillShape.getMidpoint().getX() - 4, fillShape.getMidpoint().getY() - 4, 8, 8);
    }
    restoreStyle(g);
    drawRatios(g);
    drawHandles(g);

    if (showAngle) {
      g.setColor(lineInfo.getLineColor(getDefaults()));
      drawAngle(g, startPoint, relativeEnd ? relativePoint : endPoint);
    }
    // The label is drawn if it fits either the available width or the available height, and only
    // while the component is visible.
    if ((labelArea.getWidth() < getAvailableWidth() || labelArea.getHeight() < getAvailableHeight())
        && this.isVisible())
      drawLabel(g, labelArea, fillShape.getMidpoint());
  }

  @Override
  public List getExtraItems() {
    return options;
  }

  @Override
  public Double getValue(String id) {
    ChartGraph ch = this.getChartController();
    LabeledPoint p1 = startPoint, p2 = endPoint;
    if (ch == null || p1 == null || p2 == null) return null;
    if (!hasExtendedRange(id)) return null;
    // A vertical line has no Y at the chart's start X, so it yields null.
    if (p1.getCenterX2() == p2.getCenterX2()) return null;
    if (p1.getCenterX2() > p2.getCenterX2()) {
      LabeledPoint t = p1;
      p1 = p2;
      p2 = t;
    }
    double slope = slopeOf(p1.getCenterPoint(), p2.getCenterPoint());
    // The line is extended to the chart's start X as y = off + slope * x. With slope -0.5 and p1
    // at (100,200), off is 250, and the Y at start X 0 is 250.
    double off = p1.getCenterY2() - (slope * p1.getCenterX2());
    double yval = off + (slope * ch.getStartX());
    // A non-finite Y returns null instead of being converted to a price.
    if (!Util.isValidNumber(yval)) return null;
    return ch.roundPixelToValue(yval);
  }

  @Override
  public Point2D getPoint(String id) {
    ChartGraph ch = this.getChartController();
    LabeledPoint p1 = startPoint, p2 = endPoint;
    if (ch == null || p1 == null || p2 == null) return null;
    if (!hasExtendedRange(id)) return null;
    if (p1.getCenterX2() == p2.getCenterX2()) return null;
    if (p1.getCenterX2() > p2.getCenterX2()) {
      LabeledPoint t = p1;
      p1 = p2;
      p2 = t;
    }
    // Same line extension as getValue, returned as a coordinate rather than a rounded price.
    double x = ch.getStartX();
    double slope = slopeOf(p1.getCenterPoint(), p2.getCenterPoint());
    double off = p1.getCenterY2() - (slope * p1.getCenterX2());
    double yval = off + (slope * x);
    return toCoordinate(x, yval);
  }
}
