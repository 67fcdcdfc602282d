/*
 * Draws a wedge on a chart from three draggable handles: an origin and two endpoints, each leg
 * running from the origin through one endpoint. refreshState copies the figure's settings into
 * fields, and updateGeometry turns the handle positions into the cached wedgeLines, fill shape,
 * angle arc and label that draw and containsPoint read. Handle drags keep the wedge's shape rule:
 * ANGLE keeps both legs the same length, SQUARE keeps both endpoints on one horizontal row.
 * getValue, getPoint and hasExtendedRange evaluate the top or bottom leg, as named by lineChoices,
 * at the panel's start x.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizeHandle;
import app.icons.LineShape;
import app.icons.RatioDrawing;
import app.icons.RatioModel;
import app.icons.TextAnnotation;
import settings.DoubleValueInfo;
import settings.EnumValue;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;

public class WedgeFigure extends RatioDrawing
{
  /**
   * Width and height of the box framing the angle arc, so the arc's radius is half of it; the
   * angle label sits on the arc at that radius.
   */
  final double arcSize = 75;
  /**
   * angleSpan holds the signed span from computeAngleSpan and starts at -999 until updateGeometry
   * first runs; angleOffset is a copy of it taken when a resize starts.
   */
  double angleSpan = -999, angleOffset = 0;
  LabeledPoint origin = new LabeledPoint(this);
  LabeledPoint endPoint1 = new LabeledPoint(this);
  LabeledPoint endPoint2 = new LabeledPoint(this);
  TextAnnotation angleLabel = TextAnnotation.create("", this, getDefaults());
  /**
   * lastWedgeType remembers the type seen by the previous refreshState, so a change of type
   * reshapes the handles once.
   */
  Enums.WedgeType lastWedgeType, wedgeType;
  Enums.WedgeLineMethod lineMethod;
  LineInfo line, extLine;
  boolean showAngle, showMiddleLine, extended;
  int lineCount;
  ColorInfo fill;
  Shape fillShape;
  /**
   * Filled by updateGeometry in the order first leg, optional middle line, second leg, then extra
   * lines; draw and containsPoint read it.
   */
  List wedgeLines = toList();
  Arc2D arc;

  /**
   * Returned by getExtraItems; their values are the line names getLineEndpoint tells apart.
   */
  List lineChoices = Util.list(
      new NVP(translate("LBL_WEDGE_TOP_LINE", new Object[0]), "WEDGE_TOP_LINE"),
      new NVP(translate("LBL_WEDGE_BOTTOM_LINE", new Object[0]), "WEDGE_BOTTOM_LINE")
  );

  @Override
  public boolean isZeroHidden() { return true; }

  /**
   * refreshState runs after the handles exist; lastWedgeType is still null here, so no handle is
   * moved on construction.
   */
  WedgeFigure(RatioModel d, ChartGraph panel)  {
    super(d, panel);
    this.labels = Map.of(
            "origin", origin,
            "endPoint1", endPoint1,
            "endPoint2", endPoint2
    );

    this.addItems(origin, endPoint1, endPoint2);
    refreshState();
  }

  /**
   * A user label wins; otherwise the translated name of the wedge type, and only with no type the
   * study name.
   */
  @Override
  public String getLabel2() {
    var settings = getStyle();
    String lbl = settings.getLabel();
    if (!Util.isEmpty(lbl)) return lbl;

    Enums.WedgeType st = this.wedgeType;

    if (st != null)
      return switch(st) {
        case ANGLE -> translate("CMP_ANGLE_WEDGE");
        case SQUARE -> translate("CMP_SQUARE_WEDGE");
        case FREE_FORM -> translate("CMP_FREE_WEDGE");
      };

    return settings.getDefinition().getStudy().getName();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings = ((RatioModel)figure).getSettings();
    this.wedgeType = (Enums.WedgeType) settings.getEnum("wedgeType");
    this.lineMethod = (Enums.WedgeLineMethod) settings.getEnum("lineMethod");
    this.line = (LineInfo) settings.get("line");
    this.extLine = (LineInfo) settings.get("extLine");
    this.showMiddleLine = settings.is("middleLine");
    this.showAngle = settings.is("showAngle");
    this.extended = settings.is("extended");
    this.fill = (ColorInfo) settings.get("fill");
    this.lineCount = settings.getInt("lines");

    // Reshapes only when the type really changed since the previous call, never on the first load.
    if (lastWedgeType != null && wedgeType != lastWedgeType)
    {
      if (wedgeType == Enums.WedgeType.ANGLE)
      {
        // Keeps endPoint2's direction from the origin but gives it endPoint1's distance, so both
        // legs match in length.
        double radius = GeometryUtil.distance(endPoint1.getPoint(), origin.getPoint());
        double angle = GeometryUtil.angleOf(origin.getPoint(), endPoint2.getPoint());
        endPoint2.setPosition(origin.getCenterX2() + radius * Math.cos(angle), origin.getCenterY2() + radius * Math.sin(angle));
      }
      else if (wedgeType == Enums.WedgeType.SQUARE)
      {
        // Slides endPoint2 along its own leg (y = m*x + b) to endPoint1's y by solving x = (y - b)
        // / m; e.g. origin (0,0), endPoint2 (10,20) and endPoint1's y of 40 give slope 2 and
        // endPoint2 at (20,40).
        double m = slopeOf(origin.getPoint(), endPoint2.getPoint());
        double b = origin.getCenterY2() - m * origin.getCenterX2();
        endPoint2.setPosition((endPoint1.getCenterY2() - b) / m, endPoint1.getCenterY2());
      }
    }
    lastWedgeType = wedgeType;
  }

  @Override
  public void populateContextMenu(ContextMenu m, Point2D p) {
    super.populateContextMenu(m, p);
    addAction(m, Enums.Action.CREATE_COMPONENT_ALERT);
    addAction(m, Enums.Action.SHOW_INFO);
    addAction(m, Enums.Action.SHOW_FILL);
    addAction(m, Enums.Action.SHOW_ANGLE);
    addAction(m, Enums.Action.SHOW_MIDLINE);
    addAction(m, Enums.Action.FLIP);
    addAction(m, Enums.Action.EXTEND);

    // Each submenu item is checked when it matches the current setting and writes the chosen value
    // back through the updater.
    Menu typeMenu = createSubMenu(m, "LBL_TYPE");
    for (Enums.WedgeType st : Enums.WedgeType.values())
      addItem(typeMenu, st.toString(), wedgeType == st, updater -> updater.update("wedgeType", new EnumValue(st)));

    Menu linesMenu = createSubMenu(m, "LBL_SHOW_LINES");
    addItem(linesMenu, "SHOW_2_LINES", lineCount == 2,  updater -> updater.update("lines", new DoubleValueInfo(2)));
    addItem(linesMenu, "SHOW_3_LINES", lineCount == 3,  updater -> updater.update("lines", new DoubleValueInfo(3)));
    addItem(linesMenu, "SHOW_4_LINES", lineCount == 4,  updater -> updater.update("lines", new DoubleValueInfo(4)));
    addItem(linesMenu, "SHOW_5_LINES", lineCount == 5, updater -> updater.update("lines", new DoubleValueInfo(5)));
    addItem(linesMenu, "SHOW_6_LINES", lineCount == 6, updater -> updater.update("lines", new DoubleValueInfo(6)));

    Menu lineMethodMenu = createSubMenu(m, "LBL_WEDGE_LINE_METHOD");
    for(Enums.WedgeLineMethod lm : Enums.WedgeLineMethod.values())
      addItem(lineMethodMenu, lm.toString(), lineMethod == lm, updater -> updater.update("lineMethod", new EnumValue(lm)));
  }


  @Override
  public boolean isMovable() {
    return true;
  }

  @Override
  public void onStart() {
    // Mirrors all three handles across the vertical line halfway between their smallest and
    // largest x; e.g. x values 10, 30 and 50 give a center of 30, so 10 and 50 swap and 30 stays.
    double avgCenterX = (Util.min(origin.getCenterX2(), endPoint1.getCenterX2(), endPoint2.getCenterX2()) + Util.max(origin.getCenterX2(), endPoint1.getCenterX2(), endPoint2.getCenterX2())) / 2.0;
    origin.setPosition(avgCenterX - (origin.getCenterX2() - avgCenterX), origin.getCenterY2());
    endPoint1.setPosition(avgCenterX - (endPoint1.getCenterX2() - avgCenterX), endPoint1.getCenterY2());
    endPoint2.setPosition(avgCenterX - (endPoint2.getCenterX2() - avgCenterX), endPoint2.getCenterY2());
    refresh();
  }

  @Override
  public boolean containsPoint(Point2D p) {
    // A line near the point counts as a hit before the base class is asked.
    for(LineShape l : (List<LineShape>) wedgeLines)
      if (l.isNear(p)) return true;
    return super.containsPoint(p);
  }

  @Override
  public void onResizeStart(ResizeHandle pt) {
    super.onResizeStart(pt);
    // Captured so an origin drag during this resize rotates endPoint1 by one fixed span.
    angleOffset = angleSpan;
  }

  @Override
  public void onHandleMoved(ResizeHandle pt) {
    super.onHandleMoved(pt);
    // FREE_FORM has no case, so its handles move independently.
    switch(wedgeType) {
      // Dragging either endpoint moves the other along its own direction to the same distance,
      // keeping the legs equal; dragging the origin sets endPoint2 to endPoint1 rotated about the
      // origin by -angleOffset, keeping the span captured at resize start.
      case ANGLE -> {
        if (pt == endPoint1) {
          double radius = GeometryUtil.distance(endPoint1.getPoint(), origin.getPoint());
          double angle = GeometryUtil.angleOf(origin.getPoint(), endPoint2.getPoint());
          endPoint2.setPosition(origin.getCenterX2() + radius * cos(angle), origin.getCenterY2() + radius * sin(angle));
        } else if (pt == endPoint2) {
          double radius = GeometryUtil.distance(endPoint2.getPoint(), origin.getPoint());
          double angle = GeometryUtil.angleOf(origin.getPoint(), endPoint1.getPoint());
          endPoint1.setPosition(origin.getCenterX2() + radius * cos(angle), origin.getCenterY2() + radius * sin(angle));
        } else if (pt == origin)
          endPoint2.setLocation(rotatePoint(endPoint1.getPoint(), origin.getPoint(), -angleOffset));
      }
      case SQUARE -> {
        // Moving endPoint1 or the origin pulls endPoint2 along its leg to endPoint1's y, and
        // moving endPoint2 does the same for endPoint1, so both endpoints stay on one row.
        if (pt == endPoint1 || pt == origin) {
          double m = slopeOf(origin.getPoint(), endPoint2.getPoint());
          double b = origin.getCenterY2() - m * origin.getCenterX2();
          endPoint2.setPosition((endPoint1.getCenterY2() - b) / m, endPoint1.getCenterY2());
        } else if (pt == endPoint2) {
          double m = slopeOf(origin.getPoint(), endPoint1.getPoint());
          double b = origin.getCenterY2() - m * origin.getCenterX2();
          endPoint1.setPosition((endPoint2.getCenterY2() - b) / m, endPoint2.getCenterY2());
        }
      }
    }
  }

  /**
   * Rebuilds every cached shape from the handle positions; wedgeLines is replaced by the new list
   * only at the end.
   */
  @Override public void updateGeometry() {
    super.updateGeometry();
    ChartGraph panel = getChartPanel();
    Rectangle2D bounds = panel.getSizeRect();
    List<LineShape> lines = new ArrayList();

    Point2D origin = this.origin.getPosition();
    Point2D ep1 = this.endPoint1.getPosition();
    Point2D ep2 = this.endPoint2.getPosition();
    // Computed first because the extra lines, the label text and the rotated arcs use it.
    this.angleSpan = computeAngleSpan(origin, ep1, ep2);

    // Each line gets the chart's left edge as its bound when its endpoint lies left of the origin
    // and the right edge otherwise.
    lines.add((origin.getX() > ep1.getX()) ? LineShape.createRightExtended(origin, ep1, bounds.getX(), extended) : LineShape.createLeftExtended(origin, ep1, bounds.getMaxX(), extended));
    double a1 = GeometryUtil.angleOf(origin, ep1), a2 = GeometryUtil.angleOf(origin, ep2);
    double angle = 0;
    // Groups 1 and 2 hold non-positive angles and groups 3 and 4 positive ones; in the end angle
    // is the smaller gap between the legs, at most PI, and dir is +1 when that short way runs from
    // a1 down to a2.
    int dir = -1, q1 = 1, q2 = 1;  // -1 = clockwise
    // Sort both angles into ranges split at -PI/2, 0 and PI/2
    if (a1 < -PI/2) q1 = 2;
    else if (a1 > PI/2) q1 = 3;
    else if (a1 > 0) q1 = 4;

    if (a2 < -PI/2) q2 = 2;
    else if (a2 > PI/2) q2 = 3;
    else if (a2 > 0) q2 = 4;

    if (q1 <= 2 && q2 <= 2) {
      angle = abs(a2 - a1);
      dir = (a2 < a1) ? 1 : -1;
    }
    else if (q1 <= 2 && q2 > 2) {
      angle = abs(a2 - a1);
      // With mixed signs a gap over PI means the short way crosses the other side, so the
      // complement is taken and dir reversed; e.g. a1 = -3 and a2 = 3 give 6, then about 0.283
      // with dir +1.
      if (angle > PI) {
        angle = 2*PI - angle;
        dir = +1;
      }
    }
    else if (q1 > 2 && q2 <= 2) {
      dir = +1;
      angle = abs(a1 - a2);
      if (angle > PI) {
        angle = 2*PI - angle;
        dir = -1;
      }
    }
    else if (q1 > 2 && q2 > 2) {
      angle = abs(a2 - a1);
      dir = (a2 < a1) ? 1 : -1;
    }

    double arcRadius = arcSize;
    Point2D arcPoint = createPoint(origin.getX() + (arcRadius / 2), origin.getY());
    // Bisector of the wedge, half the gap from a1 toward a2; a2p is the point on it at the arc's
    // radius, where the label is centered.
    double startAngle = a1 - (angle/2) * dir;
    Point2D a2p = GeometryUtil.rotate(arcPoint, origin, startAngle);
    double arcSpan = Math.abs(GeometryUtil.toDegrees(angle));
    double startAngleDeg = GeometryUtil.toDegrees(a1) * -1;
    this.angleLabel.setCenter(a2p);
    double a = GeometryUtil.angleOf(origin, ep1);

    // The arc starts at a1 in degrees with its sign flipped and extends dir times the span,
    // sweeping the same short way between the legs.
    this.arc = new Arc2D.Double(this.origin.getCenterX2() - arcRadius/2, this.origin.getCenterY2() - arcRadius/2, arcRadius, arcRadius, startAngleDeg, dir * arcSpan, Arc2D.OPEN);

    if (showMiddleLine) {
      // The middle line runs along the bisector out to the longer leg's length; for SQUARE it is
      // cut where the bisector meets endPoint1's row.
      double radius = maxOf(GeometryUtil.distance(origin, ep1), GeometryUtil.distance(origin, ep2));
      Point2D ep3 = createPoint(origin.getX() + radius, origin.getY());
      ep3 = rotatePoint(ep3, origin, startAngle);
      if (wedgeType == Enums.WedgeType.SQUARE) {
        double m = slopeOf(origin, ep3);
        double b = origin.getY() - m * origin.getX();
        ep3 = createPoint((ep1.getY() - b) / m, ep1.getY());
      }
      // Middle lines pass 0.5f to the line factory, unlike the legs.
      lines.add((origin.getX() > ep3.getX()) ? LineShape.createRightExtended(origin, ep3, bounds.getX(), extended, 0.5f) : LineShape.createLeftExtended(origin, ep3, bounds.getMaxX(), extended, 0.5f));
    }
    lines.add((origin.getX() > ep2.getX()) ? LineShape.createRightExtended(origin, ep2, bounds.getX(), extended) : LineShape.createLeftExtended(origin, ep2, bounds.getMaxX(), extended));

    if (lineCount > 2) {
      Point2D lastPt = ep2;
      if (lineMethod == Enums.WedgeLineMethod.ANGLE) {
        // Each extra line is the previous one rotated by -angleSpan about the origin, so the fan
        // keeps equal steps; e.g. 4 lines add two beyond endPoint2, with a half-step middle line
        // before each when enabled.
        for (int i = 3; i <= lineCount; i++) {
          if (showMiddleLine) {
            Point2D mid = rotatePoint(lastPt, origin, -angleSpan / 2);
            lines.add(origin.getX() > mid.getX() ? LineShape.createRightExtended(origin, mid, bounds.getX(), extended, .5f) : LineShape.createLeftExtended(origin, mid, bounds.getMaxX(), extended, .5f));
          }
          Point2D pt = rotatePoint(lastPt, origin, -angleSpan);
          lines.add(origin.getX() > pt.getX() ? LineShape.createRightExtended(origin, pt, bounds.getX(), extended) : LineShape.createLeftExtended(origin, pt, bounds.getMaxX(), extended));
          lastPt = pt;
        }
      } else {
        // Repeats the endPoint1-to-endPoint2 step in bars and price; e.g. endPoint1 at bar 100,
        // price 50 and endPoint2 at bar 110, price 60 give extra points at (120, 70) and (130,
        // 80). The half step for middle lines uses integer division on bars.
        long t = endPoint2.getBarIndex() - endPoint1.getBarIndex();
        double val = endPoint2.getRoundedCenterY() -  endPoint1.getRoundedCenterY();
        long time = endPoint2.getBarIndex();
        double price = endPoint2.getRoundedCenterY();
        for (int i = 3; i <= lineCount; i++)
        {
          if (showMiddleLine) {
            Point2D p = panel.timeAndPriceToPoint(time + (t / 2), price + (val / 2));
            lines.add(origin.getX() > p.getX() ? LineShape.createRightExtended(origin, p, bounds.getX(), extended, .5f) : LineShape.createLeftExtended(origin, p, bounds.getMaxX(), extended, .5f));
          }
          Point2D pt = panel.timeAndPriceToPoint(time + t, price + val);
          lines.add(origin.getX() > pt.getX() ? LineShape.createRightExtended(origin, pt, bounds.getX(), extended) : LineShape.createLeftExtended(origin, pt, bounds.getMaxX(), extended));
          time += t;
          price += val;
        }
      }
    }

    // Shows the span's size in degrees with one decimal; e.g. a span of -0.5236 reads 30.0.
    angleLabel.setText(formatNumber(Math.toDegrees(normalizeAngle(angleSpan)), 1));

    if (wedgeType == Enums.WedgeType.ANGLE) {
      LineShape l1 = lines.get(0), l2 = lines.getLast();
      // For each outer line, the extension point is chosen by comparing its start x with the
      // origin; the pie radius reaches the farther of the two.
      Point2D sp1 = l1.getStartPoint().getX() < this.origin.getCenterX2() ? l1.getStartExtension() : l1.getEndExtension();
      Point2D sp2 = l2.getStartPoint().getX() < this.origin.getCenterX2() ? l2.getStartExtension() : l2.getEndExtension();
      double radius = maxOf(GeometryUtil.distance(origin, sp1), GeometryUtil.distance(origin, sp2));
      double startA = GeometryUtil.angleOf(origin, sp1);
      double endA = GeometryUtil.angleOf(origin, sp2);
      double span = endA - startA;

      // With more than two lines the fan can leave the range a plain difference handles, so the
      // sweep is picked from which side of the origin (x) and of the label point (y) the two far
      // points lie.
      if (lineCount > 2) {
        if (sp1.getX() > origin.getX() && sp1.getY() < a2p.getY() && sp2.getX() < origin.getX() && sp2.getY() < a2p.getY())
          span = 2 * PI - normalizeAngle(endA) + normalizeAngle(startA);
        else if (sp1.getX() > origin.getX() && sp1.getY() < a2p.getY() && sp2.getX() > origin.getX() && sp2.getY() < a2p.getY())
          span = 2 * PI - normalizeAngle(span);
        else if (sp1.getX() > origin.getX() && sp1.getY() > a2p.getY() && sp2.getX() < origin.getX() && sp2.getY() < a2p.getY())
          span = 2 * PI - normalizeAngle(span);
        else if (sp1.getX() > origin.getX() && sp1.getY() > a2p.getY() && sp2.getX() < origin.getX() && sp2.getY() > a2p.getY())
          span = normalizeAngle(span);
        else if (sp1.getX() < origin.getX() && sp1.getY() < a2p.getY() && sp2.getY() > a2p.getY())
          span = -1 * (2 * PI - normalizeAngle(span));

        if (sp1.getX() > origin.getX() && sp1.getY() < a2p.getY() && sp2.getX() > origin.getX() && sp2.getY() < a2p.getY())
          span = 2 * PI - normalizeAngle(span);
      }
      else if (normalizeAngle(span) > PI) {
        // A span over half a turn is swapped for its complement of opposite sign, so the pie
        // covers the gap between the legs; e.g. 5 becomes about -1.283 and -5 about 1.283.
        if (span > 0)
          span = -1 * (2*PI - span);
        else
          span = (2*PI) + span;
      }
      // PIE closes the sector back to the origin; both angles are negated the same way as the
      // arc's.
      this.fillShape = new Arc2D.Double(origin.getX()-radius, origin.getY()-radius, radius * 2, radius * 2, -toDegrees(startA), toDegrees(-span), Arc2D.PIE);
    }
    else {
      // Other types fill a polygon from the origin through the far extension point of every line,
      // in wedgeLines order.
      List pts = Util.list(origin);
      for(var l : lines)
        pts.add(l.getStartPoint().getX() < origin.getX() ? l.getStartExtension() : l.getEndExtension());
      this.fillShape = createPathShape(pts);
    }
    // levels holds rotated arcs only for ANGLE and is emptied for other types.
    if (wedgeType == Enums.WedgeType.ANGLE)
      buildRotatedArcs(origin, ep1, a, angleSpan);
    else
      levels = Collections.emptyList();

    wedgeLines = lines;
  }

  /**
   * Same grouping as updateGeometry, but with normalizeAngle in place of abs, giving a signed span
   * from -PI to PI that is positive when the short way from the first leg to the second lowers the
   * angle; e.g. a1 = 0.2, a2 = -0.3 gives 0.5, and swapping them gives -0.5.
   */
  double computeAngleSpan(Point2D origin, Point2D ep1, Point2D ep2) {
    double angle = 0, a1 = GeometryUtil.angleOf(origin, ep1), a2 = GeometryUtil.angleOf(origin, ep2);
    int dir = -1, q1 = 1, q2 = 1;  // -1 = clockwise
    // Sort both angles into ranges split at -PI/2, 0 and PI/2
    if (a1 < -PI/2) q1 = 2;
    else if (a1 > PI/2) q1 = 3;
    else if (a1 > 0) q1 = 4;

    if (a2 < -PI/2) q2 = 2;
    else if (a2 > PI/2) q2 = 3;
    else if (a2 > 0) q2 = 4;
    if (q1 <= 2 && q2 <= 2) {
      angle = normalizeAngle(a2 - a1);
      dir = (a2 < a1) ? 1 : -1;
    }
    else if (q1 <= 2 && q2 > 2) {
      angle = normalizeAngle(a2 - a1);
      if (angle > PI) {
        angle = 2*PI - angle;
        dir = 1;
      }
    }
    else if (q1 > 2 && q2 <= 2) {
      dir = 1;
      angle = normalizeAngle(a1 - a2);
      if (angle > PI) {
        angle = 2*PI - angle;
        dir = -1;
      }
    }
    else if (q1 > 2 && q2 > 2) {
      angle = normalizeAngle(a2 - a1);
      dir = (a2 < a1) ? 1 : -1;
    }
    return dir * angle;
  }

  @Override
  public void draw(FXGraphics2D g) {
    // The fill is painted first so lines, arc and label stay on top of it.
    if (fill.isEnabled()) {
      g.setColor(fill.getColor());
      g.fill(fillShape);
    }

    for(LineShape l : (List<LineShape>) wedgeLines)
      l.draw(g, getChartPanel(), this, line, extLine, extended, extended, false);

    if (showAngle) {
      // The arc uses the line style at width 1.
      applyLine(g, line.withWidth(1), false);
      g.draw(arc);
      angleLabel.draw(g);
    }
    drawRatios((Graphics2D) g);
    drawRatios(g);
  }

  @Override
  public List getExtraItems() { return lineChoices; }

  /**
   * If the origin is later than the chosen endpoint, only the origin reaching the last bar counts;
   * otherwise an endpoint at or after the last bar is enough, and failing that, with extended set,
   * an endpoint right of the origin.
   */
  @Override
  public boolean hasExtendedRange(String line) {
    ChartGraph panel = getChartPanel();
    LabeledPoint lp = getLineEndpoint(line);
    if (lp == null || origin == null || panel == null) return false;
    if (origin.getBarIndex() > lp.getBarIndex())
      return origin.getBarIndex() >= panel.getLastBarEndTime();
    else if (lp.getBarIndex() >= panel.getLastBarEndTime()) return true;
    if (!extended) return false;
    return lp.getCenterX2() > this.origin.getCenterX2();
  }

  /**
   * Evaluates the chosen leg's line at the panel's start x and rounds that y to a value; null
   * comes back with any missing piece, a non-finite y, or a leg that ends before the last bar
   * without being extended. The two branches differ only in which point anchors the intercept.
   */
  @Override
  public Double getValue(String line) {
    ChartGraph panel = getChartPanel();
    LabeledPoint origin = this.origin;
    LabeledPoint lp = getLineEndpoint(line);
    if (panel == null || origin == null || lp == null) return null;
    if (origin.getBarIndex() > lp.getBarIndex())  {
      if (origin.getBarIndex() < panel.getLastBarEndTime()) return null;
      double m = slopeOf(lp.getPoint(), origin.getPoint());
      double b = lp.getCenterY2() - m * lp.getCenterX2();
      double y = m * panel.getStartX() + b;
      if (!Util.isValidNumber(y)) return null;
      return panel.roundPixelToValue(y);
    }
    else {
      if (lp.getBarIndex() < panel.getLastBarEndTime() && !extended) return null;
      double m = slopeOf(origin.getPoint(), lp.getPoint());
      double b = origin.getCenterY2() - m * origin.getCenterX2();
      double y = m * panel.getStartX() + b;
      if (!Util.isValidNumber(y)) return null;
      return panel.roundPixelToValue(y);
    }
  }

  /**
   * Same reach checks and line as getValue, but returns the point at the start x instead of a
   * value.
   */
  @Override
  public Point2D getPoint(String line) {
    ChartGraph panel = getChartPanel();
    LabeledPoint origin = this.origin;
    LabeledPoint lp = getLineEndpoint(line);
    if (panel == null || origin == null || lp == null) return null;

    double x = panel.getStartX();
    if (origin.getBarIndex() > lp.getBarIndex()) {
      if (origin.getBarIndex() < panel.getLastBarEndTime()) return null;
      double m = slopeOf(lp.getPoint(), origin.getPoint());
      double b = lp.getCenterY2() - m * lp.getCenterX2();
      double y = m * panel.getStartX() + b;
      if (!Util.isValidNumber(y)) return null;
      return createPoint(x, y);
    }
    else {
      if (lp.getBarIndex() < panel.getLastBarEndTime() && !extended) return null;
      double m = slopeOf(origin.getPoint(), lp.getPoint());
      double b = origin.getCenterY2() - m * origin.getCenterX2();
      double y = m * panel.getStartX() + b;
      if (!Util.isValidNumber(y)) return null;
      return createPoint(x, y);
    }
  }

  /**
   * The top line is the endpoint with the smaller y; any other name picks the one with the larger
   * y, and on a tie both names pick endPoint2.
   */
  private LabeledPoint getLineEndpoint(String line) {
    if (this.endPoint1 == null || endPoint2 == null)
      return null;

    if (Util.compare(line, "WEDGE_TOP_LINE"))
      return (this.endPoint1.getCenterY2() < endPoint2.getCenterY2()) ? this.endPoint1 : endPoint2;
    else
      return (this.endPoint1.getCenterY2() > endPoint2.getCenterY2()) ? this.endPoint1 : endPoint2;
  }

  /** The size of the angle reduced to one turn, from 0 up to (not including) 2 * PI. */
  static double normalizeAngle(double angle) {
    // The sign is dropped first; e.g. -7 gives 7 % 6.283, about 0.717.
    return abs(angle) % (2 * PI);
  }

  /** A closed polygon through the points in their order. */
  static Shape createPathShape(List<Point2D> points) {
    Path2D.Double path = new Path2D.Double();
    for (Point2D p : points) {
      // getCurrentPoint is null only before the first moveTo, so the first point starts the
      // outline and the rest add edges.
      if (path.getCurrentPoint() == null) path.moveTo(p.getX(), p.getY());
      else path.lineTo(p.getX(), p.getY());
    }
    path.closePath();
    return path;
  }
}
