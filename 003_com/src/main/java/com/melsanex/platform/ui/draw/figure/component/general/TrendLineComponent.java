/*
 * Draws a two-point chart line that can be horizontal, vertical, extended or tied to its start
 * point, and can carry retracement, arc, fan or Gann fan ratio labels. syncPointsFromData copies
 * the model's settings into fields and rebuilds the draggable items through updateHandles.
 * itemAdded handles drags: it snaps horizontal and vertical lines and writes handle moves back
 * into the ratio set's span or offset. refresh rebuilds the clipped or extended ratioLine, the
 * ratio labels, the corner handle positions and labelBounds. drawComponent paints from that state,
 * so it reads ratioLine and labelBounds as refresh last left them.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.LineUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.util.TextLayout;

import bars.Bar2;
import app.info.PointInfo;
import chart.actions.ChartActions;
import chart.drawings.ChartDrawing;
import drawings.DrawingCommand;
import chart.drawings.LabeledPointDrawing;
import drawings.RelativePointDrawing;
import chart.drawings.ResizeHandle;
import ratio.DrawingLabel;
import ratio.FibonacciRatios;
import ratio.LineSegment;
import ratio.RatioDrawing;
import ratio.RatioModel;
import ratio.RatioSet;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

/** Figure for Trend Lines */
public class TrendLineComponent extends FibonacciRatios implements RatioDrawing
{
  /**
   * The only entry returned by getExtraPoints.
   */
  static List typeOptions = CommonUtil.asList(
      new NVP(translate("LBL_TREND_LINE"), "TREND_LINE"));

  LabeledPointDrawing startPoint = new LabeledPointDrawing(this), endPoint = new LabeledPointDrawing(this);
  /**
   * Stores its location as an offset from startPoint; it stands in for endPoint wherever relEnd is
   * set.
   */
  RelativePointDrawing relEndPoint = new RelativePointDrawing(this, startPoint);
  /**
   * The four corner handles enter items only for RETRACE or EXT ratio sets, and only on sides the
   * set does not fix.
   */
  ResizeHandle topLeftHandle = new ResizeHandle(this, ResizeType.ALL, true, false);
  ResizeHandle topRightHandle = new ResizeHandle(this, ResizeType.ALL, true, false);
  ResizeHandle bottomLeftHandle = new ResizeHandle(this, ResizeType.ALL, true, false);
  ResizeHandle bottomRightHandle = new ResizeHandle(this, ResizeType.ALL, true, false);
  /**
   * Built by refresh from the ordered and clipped points; ratioLines holds just this segment and
   * is used for hit testing and drawing.
   */
  LineSegment ratioLine;
  List<LineSegment> ratioLines = new ArrayList<LineSegment>();
  TextLayout labelBounds;
  boolean extendLeft, extended;
  boolean showAngle, showCircleRadius, showCircleDiameter, showMidPoint;
  boolean relEnd;
  boolean horizontal, vertical;
  /**
   * Null until the first sync, so the first sync never counts as a change of relEnd.
   */
  Boolean lastRelEnd;
  LineInfo lineInfo, extLineInfo;

  /**
   * Maps the "start" and "end" names to the two points, then loads every field from the model's
   * settings.
   */
  TrendLineComponent(RatioModel model, Graph g)
  {
    super(model, g);
    namedPoints = Map.of("start", startPoint, "end", endPoint);
    syncPointsFromData();
  }

  /** Returns the point with the smaller x-position. */
  @Override
  public LabeledPointDrawing getFirstPoint()
  {
    // On equal x this returns startPoint while getLastPoint returns endPoint, so the two never
    // return the same point.
    return startPoint.getX() <= endPoint.getX() ? startPoint : endPoint;
  }

  /** Returns the point with the larger x-position. */
  @Override
  public LabeledPointDrawing getLastPoint()
  {
    return startPoint.getX() <= endPoint.getX() ? endPoint : startPoint;
  }

  @Override
  public boolean isInVisibleRange()
  {
    // Visible only if the base range check passes and the graph's data descriptor allows it.
    if (!super.isInVisibleRange()) return false;
    return getDataDescriptor().isAllowed();
  }

  @Override
  public String getTitle()
  {
    // Title order: the model's own name if not blank, then the ratio set type's name, then the
    // component descriptor's name.
    RatioModel model = getDataProvider();
    String title = model.getName();
    if (!CommonUtil.isBlank(title)) return title;

    RatioSet ratios = model.getRatios();
    if (ratios == null || ratios.getType() == null)
      return model.getComponent().getDescriptor().getName();
    else return ratios.getType().getName();
  }

  @Override
  public void addContextMenuItems(ContextMenu menu, Point2D p)
  {
    super.addContextMenuItems(menu, p);
    addMenuItem(menu, Action.CREATE_COMPONENT_ALERT);
    addMenuItem(menu, Action.SHOW_INFO);
    addMenuItem(menu, Action.SHOW_ANGLE);
    addMenuItem(menu, Action.EXTEND);
    addMenuItem(menu, Action.EXTEND_LEFT);
    // Each command casts its target back to TrendLineComponent; the rotations turn the line by 90
    // and 45 degrees.
    addMenuItem(menu, "FLIP_LINE", Enums.Icon.FLIP, (DrawingCommand)(i -> ((TrendLineComponent)i).flipHorizontal()));
    addMenuItem(menu, "ROTATE90_LINE", Enums.Icon.ROTATE, (DrawingCommand)(i -> ((TrendLineComponent)i).rotateByAngle(Math.PI/2)));
    addMenuItem(menu, "ROTATE45_LINE", Enums.Icon.ROTATE, (DrawingCommand)(i -> ((TrendLineComponent)i).rotateByAngle(Math.PI/4)));

    List barList = getGraph().getDataDescriptor().getBarData().getItems();
    // Both parallel-line actions are offered only when the graph has more than one bar.
    if (barList.size() > 1) addMenuItem(menu, "PARALLEL_LINE", Enums.Icon.PARALLEL_LINES, () -> ChartActions.matchLastLine(getGraph()));
    if (barList.size() > 1) addMenuItem(menu, "PARALLEL_EQUIDISTANT_LINE", Enums.Icon.PARALLEL_EQUIDISTANT, () -> ChartActions.distributeLines(getGraph()));
  }

  @Override
  public boolean supportsFlipHorizontal() { return true; }

  @Override
  public void flipHorizontal()
  {
    // Swaps only the x coordinates, so each end keeps its y and the line mirrors; savePoints
    // persists the result.
    double startX = startPoint.getX();
    startPoint.setPosition(endPoint.getX(), startPoint.getY());
    endPoint.setPosition(startX, endPoint.getY());
    savePoints();
  }

  @Override
  public boolean supportsFlipVertical() { return true; }

  @Override
  public void flipVertical()
  {
    // Swaps only the y coordinates, so each end keeps its x.
    double startY = startPoint.getY();
    startPoint.setPosition(startPoint.getX(), endPoint.getY());
    endPoint.setPosition(endPoint.getX(), startY);
    savePoints();
  }

  void rotateByAngle(double angle)
  {
    // Both ends are passed to rotatePoint with the same midpoint and angle before being stored and
    // saved.
    Point2D mid = getMidpoint(startPoint, endPoint),
        p1 = rotatePoint(startPoint.getPoint(), mid, angle),
        p2 = rotatePoint(endPoint.getPoint(), mid, angle);
    startPoint.setPoint(p1);
    endPoint.setPoint(p2);
    savePoints();
  }

  @Override
  public String getTooltipText(Point2D pt)
  {
    // Text lines, in order: start and end values, value change with percent, scale difference, bar
    // count, time range, then volume if any.
    Graph g = getGraph();
    MWInstrument inst = g.getDataDescriptor().getInstrument();
    LabeledPointDrawing start = startPoint;
    LabeledPointDrawing end = endPoint;
    if (start.getX() > end.getX()) { LabeledPointDrawing tmp = start; start = end; end = tmp; }  // Always the start/end in the proper order.
    String text = getMessage("START_VALUE", formatValue(start.getValue())) + "\n" + getMessage("END_VALUE", formatValue(end.getValue()));
    // itemp first holds the value distance in points and is later reused for the pixel width.
    double itemp = toPoints(Math.abs(start.getValue() - end.getValue()));
    if (itemp != 0)
    {
      // A cash instrument in cash mode is shown in units of its point size with one decimal.
      if (g.isCashMode() && inst.getType() == InstrumentType.CASH)
        text += "\n" + CommonUtil.formatNumber(itemp / inst.getPointSize(), 1);
      else
        text += "\n" + formatValue(itemp);
      // Percent is relative to the start value and negative when the line falls; with itemp 10 and
      // a start value of 100 it gives 0.1, then -0.1 if the start is above the end.
      double pct = itemp / start.getValue();
      if (start.getValue() > end.getValue()) pct *= -1;
      text += " (" + CommonUtil.formatPercent(pct, 4) + ")";
    }
    itemp = Math.abs(end.getX() - start.getX());
    if (itemp > 0)
    {
      // Pixel width divided by bar spacing; 150 px at 10 px spacing gives 15.0 bars.
      double bars = (itemp / g.getDataDescriptor().getBarSpacing());
      text += "\n" + formatDifference(g.getValueScale().getDifference(start.getX(), end.getX()));
      text += "\n" + CommonUtil.formatDecimal(bars, 1) + " bars";

      long t1 = start.getTime();
      long t2 = end.getTime();
      BarSize bs = g.getDataDescriptor().getBarSize();
      // Only fixed-size bars are normalized: daily ones by day, and intraday ones unless the
      // interval is seconds or milliseconds.
      if (bs.isFixedSize())
      {
        if (!bs.isIntraday())
        {
          t1 = CommonUtil.normalizeDailyTime(t1);
          t2 = CommonUtil.normalizeDailyTime(t2);
        }
        else if (!CommonUtil.isOneOf(bs.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND))
        {
          t1 = CommonUtil.normalizeIntradayTime(t1);
          t2 = CommonUtil.normalizeIntradayTime(t2);
        }
      }
      text += "\n" + formatTime(t1) + " - " + formatTime(t2);
      // Volume is summed over bars between the raw, un-normalized times.
      List bars2 = g.getBarsBetween(start.getTime(), end.getTime());
      if (!CommonUtil.isEmpty((Collection)bars2))
      {
        double volume = 0.0;
        for (Bar2 bar : (List<Bar2>)bars2) volume += bar.getVolumeAsFloat();
        if (volume > 0)
        {
          if (!CommonUtil.isBlank(text)) text += "\n";
          text += getMessage("LBL_VOLUME") + ": " + TimeFormat.formatVolume(volume);
        }
      }
    }
    return text;
  }

  @Override
  public void syncPointsFromData()
  {
    super.syncPointsFromData();
    // Every flag is read fresh on each sync, so a setting that is removed falls back to what
    // SettingsBase.is returns for it.
    SettingsBase settings = ((RatioModel)model).getSettings();
    lineInfo = (LineInfo)settings.get("line");
    extLineInfo = (LineInfo)settings.get("extLine");
    extended = settings.is("extended");
    extendLeft = settings.is("extendLeft");
    showCircleRadius = settings.is("circleRadius");
    showCircleDiameter = settings.is("circleDiameter");
    showMidPoint = settings.is("showMidPoint");
    showAngle = settings.is("showAngle");
    relEnd = settings.is("relEnd");
    // The stored offset is restored before the relEnd switch is checked, so an existing offset
    // survives a plain reload.
    if (settings.has("relLoc")) relEndPoint.setLocation(settings.getPoint2D("relLoc"));
    LineType type = (LineType)settings.getEnum("lineType", LineType.TREND);
    horizontal = type == LineType.HORIZONTAL;
    vertical = type == LineType.VERTICAL;

    // True only when an earlier sync saw a different relEnd value.
    boolean relEndChanged = lastRelEnd != null ? (lastRelEnd != relEnd) : false;
    // On entering relative mode, or with no stored offset, the current end-minus-start offset
    // becomes relLoc; start (100,200) and end (160,170) give (60,-30).
    if (relEnd && (relEndPoint.getLocation() == null || relEndChanged))
    {
      Point2D loc = toPoint(endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());
      settings.set("relLoc", new PointInfo(loc));
      relEndPoint.setLocation(loc);
    }
    else if (!relEnd && relEndChanged)
    {
      // On leaving relative mode, endPoint takes the relative point's absolute position, so the
      // line keeps its shape.
      endPoint.setPosition(relEndPoint.getX(), relEndPoint.getY());
    }
    lastRelEnd = relEnd;
    updateHandles();
  }

  /** Updates the handles that can be used to directly modify the component */
  protected void updateHandles()
  {
    // Rebuilds items from scratch each call; horizontal lines round points with ROUND, all others
    // with ROUND_TENTH.
    items.clear();
    RatioSet ratios = ((RatioModel)model).getRatios();
    if (ratios != null && CommonUtil.isOneOf(ratios.getType(), RatioType.RETRACE, RatioType.EXT))
    {
      if (!ratios.isLeftFixed())
        CommonUtil.addAll(items, topLeftHandle, bottomLeftHandle);
      if (!ratios.isRightFixed())
        CommonUtil.addAll(items, topRightHandle, bottomRightHandle);
    }
    startPoint.setRoundPolicy(horizontal ? RoundPolicy.ROUND : RoundPolicy.ROUND_TENTH);
    items.addItem(startPoint);
    // Exactly one end point is draggable: relEndPoint in relative mode, endPoint otherwise.
    if (relEnd)
    {
      relEndPoint.setRoundPolicy(horizontal ? RoundPolicy.ROUND : RoundPolicy.ROUND_TENTH);
      items.addItem(relEndPoint);
    }
    else
    {
      endPoint.setRoundPolicy(horizontal ? RoundPolicy.ROUND : RoundPolicy.ROUND_TENTH);
      items.addItem(endPoint);
    }
  }

  @Override
  public boolean containsPoint(Point2D pt)
  {
    // A hit near the drawn segment wins before the base class tests its own items.
    for (LineSegment line : ratioLines)
      if (line.isNear(pt)) return true;
    return super.containsPoint(pt);
  }

  /** Constrains a dragged point relative to the opposite end of the line. */
  @Override
  public Point2D constrainDrag(MouseEvent e, ChartDrawing item, Point2D point)
  {
    // The anchor is always the point not being dragged, so dragging startPoint constrains it
    // against the end.
    ChartDrawing p2 = relEnd ? relEndPoint : endPoint;
    Point2D pt1 = startPoint.getPoint(), pt2 = p2.getPoint();
    if (item == startPoint)
    {
      pt1 = p2.getPoint();
      pt2 = startPoint.getPoint();
    }
    return DragUtil.constrain(e, pt1, pt2, point);
  }

  @Override
  public void itemAdded(ChartDrawing item)
  {
    super.itemAdded(item);
    ChartDrawing p2 = relEnd ? relEndPoint : endPoint;
    // A horizontal line keeps both ends at the moved point's y and a vertical line keeps them at
    // its x.
    if (horizontal)
    {
      if (item == startPoint)
        p2.moveToY(startPoint.getY());
      else startPoint.moveToY(p2.getY());
    }
    else if (vertical)
    {
      if (item == startPoint)
        p2.moveToX(startPoint.getX());
      else startPoint.moveToX(p2.getX());
    }

    // The relative end follows startPoint, so its label offset is reset whenever the start moves.
    if (item == startPoint && relEnd) relEndPoint.resetLabelOffset();
    // In relative mode the current offset is written back to relLoc after every change.
    if (relEnd) executeAction(() -> {
      ((RatioModel)model).getSettings().set("relLoc", new PointInfo(relEndPoint.getLocation()));
    });

    RatioSet ratios = ((RatioModel)model).getRatios();
    if (ratios == null) return;
    // Span is the handle's x minus the rightmost end, with a floor of 100 px; ends at 200 and 300
    // with the handle at 350 give 50, raised to 100.
    if (item == bottomRightHandle || item == topRightHandle)
    {
      double len = item.getX() - max(startPoint.getX(), p2.getX());
      if (len < 100) len = 100;
      ratios.setSpan(len);
      updateRatios();
    }
    else if (item == topLeftHandle || item == bottomLeftHandle)
    {
      if (item.getX() > topRightHandle.getX() - 100) return; // Keep the left handles at least 100px left of the right handles
      // The offset is measured from the right end when the origin is END, otherwise from the left
      // end.
      double startX = ratios.getOrigin() == RatioOrigin.END ? max(startPoint.getX(), p2.getX()) : min(startPoint.getX(), p2.getX());
      ratios.setOffset(item.getX() - startX);
      updateRatios();
    }
  }

  @Override
  public void refresh()
  {
    // Orders the points left to right, then treats vertical lines and near-vertical ones (under .1
    // px wide) as angled unless the line is horizontal.
    super.refresh();
    Graph g = getGraph();
    ChartDrawing p2 = relEnd ? relEndPoint : endPoint;
    Point2D pt1 = startPoint.getPoint(), pt2 = p2.getPoint();
    if (pt1.getX() > pt2.getX())
    {
      Point2D tmp = pt1; pt1 = pt2; pt2 = tmp;  // Always draw points using the left most position first
    }
    boolean angled = (vertical || Math.abs(pt1.getX() - pt2.getX()) < .1) && !horizontal;
    if (angled && pt1.getY() < pt2.getY())
    {
      Point2D tmp = pt1; pt1 = pt2; pt2 = tmp;  // Always draw angled points using the lowest position first
    }

    // start and end keep the unclipped points for building ratios, while pt1 and pt2 are clipped
    // or extended for drawing.
    Point2D start = pt1, end = pt2;
    Rectangle2D bounds = g.getBounds();

    // Each end is first clipped to 100 px outside the bounds, then pushed to the edge when
    // extended or extendLeft is set; horizontal lines keep y, normal lines slide along the line
    // via pointAtX.
    if (horizontal)
    {
      if (pt1.getX() < bounds.getX() - 100)
        pt1 = toPoint(bounds.getX() - 100, pt1.getY());
      if (pt2.getX() > bounds.getMaxX() + 100)
        pt2 = toPoint(bounds.getMaxX() + 100, pt2.getY());

      if (pt2.getX() < bounds.getMaxX() && extended)
        pt2 = toPoint(bounds.getMaxX(), pt2.getY());

      if (pt1.getX() > bounds.getX() && extendLeft)
        pt1 = toPoint(bounds.getX(), pt1.getY());
    }
    else if (!angled) // Normal line
    {
      if (pt1.getX() < bounds.getX() - 100)
        pt1 = LineUtil.pointAtX(pt1, pt2, bounds.getX() - 100);
      if (pt2.getX() > bounds.getMaxX() + 100)
        pt2 = LineUtil.pointAtX(pt1, pt2, bounds.getMaxX() + 100);

      if (pt2.getX() < bounds.getMaxX() && extended)
        pt2 = LineUtil.pointAtX(pt1, pt2, bounds.getMaxX());

      if (pt1.getX() > bounds.getX() && extendLeft)
        pt1 = LineUtil.pointAtX(pt1, pt2, bounds.getX());
    }
    else // Vertical line
    {
      // For angled lines, extended runs pt2 up to y 0 and extendLeft runs pt1 down to the bounds'
      // bottom at pt2's x.
      if (pt2.getY() > 0 && extended)
        pt2 = toPoint(pt2.getX(), 0);

      if (pt1.getY() < bounds.getMaxY() && extendLeft)
        pt1 = toPoint(pt2.getX(), bounds.getMaxY());
    }
    ratioLine = new LineSegment(start, end, pt1, pt2);
    ratioLines = toList(ratioLine);

    RatioSet ratios = getDataProvider().getRatios();
    RatioType type = ratios == null ? null : ratios.getType();
    // The ratio set type picks the builder; any other type adds no ratio labels here.
    if (isOfType(type, RatioType.EXT, RatioType.RETRACE))
      createRetracement(start, end);
    else if (isOfType(type, RatioType.ARC, RatioType.CIRCLE, RatioType.HALF_ARC))
      createArcRatios(start, end);
    else if (isOfType(type, RatioType.FAN_EXT, RatioType.FAN_RETRACE))
      createFibFan(start, end, false, isExtended());
    else if (isOfType(type, RatioType.GANN_FAN))
      createGannFan(start, end, false, isExtended());

    updateHandles();
    ratios = ((RatioModel)model).getRatios();
    // A missing or inactive ratio set clears the labels and removes any corner handles
    // updateHandles just added.
    if (ratios == null || !ratios.isActive())
    {
      this.ratios.clear();
      items.removeItems(topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle);
    }

    if (ratios != null && !CommonUtil.isEmpty((Collection)this.ratios) && CommonUtil.isOneOf(ratios.getType(), RatioType.RETRACE, RatioType.EXT))
    {
      // Bounding box of labels whose start y lies inside the vertical bounds; if none qualify maxY
      // stays at its sentinel and the handles are removed.
      double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
      for (DrawingLabel label : (List<DrawingLabel>)this.ratios)
      {
        double y = label.getStartPoint().getY();
        if (y < bounds.getY() || y > bounds.getMaxY()) continue;
        if (label.getStartPoint().getX() < minX) minX = label.getStartPoint().getX();
        if (label.getEndPoint().getX() > maxX) maxX = label.getEndPoint().getX();
        if (y < minY) minY = y;
        if (y > maxY) maxY = y;
      }
      if (maxY > -Double.MAX_VALUE)
      {
        topLeftHandle.placeAt(toPoint(minX, minY));
        bottomLeftHandle.placeAt(toPoint(minX, maxY));
        topRightHandle.placeAt(toPoint(maxX, minY));
        bottomRightHandle.placeAt(toPoint(maxX, maxY));
      }
      else
      {
        items.removeItems(topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle);
      }
    }
    labelBounds = layoutLabel(DragUtil.labelBounds(g, startPoint, p2));
    if (startPoint.isLabelVisible())
    {
      // Labels move to the left of steep lines, where getAngle's magnitude exceeds 30, and below
      // flatter ones.
      Position pos = Math.abs(getAngle(startPoint, p2)) > 30 ? Position.LEFT : Position.BOTTOM;
      startPoint.setLabelPosition(pos);
      endPoint.setLabelPosition(pos);
    }
  }

  @Override
  public void drawComponent(FXGraphics2D g)
  {
    Graph graph = getGraph();
    Rectangle2D bounds = graph.getBounds();
    // When the line is not extended and lies wholly left or right of the bounds, drawing goes
    // ahead only if some ratio label intersects the bounds.
    if (!extended && (ratioLine.getEndHandle().getX() < bounds.getX() || ratioLine.getStartPoint().getX() > bounds.getMaxX()))
    {
      boolean found = false;
      if (ratios != null)
        for (DrawingLabel label : (List<DrawingLabel>)ratios)
          if (label.intersects(bounds))
          {
            found = true;
            break;
          }
      if (!found) return; // connecting line is outside of the bounds and there is no text visible so don't bother drawing anything.
    }
    RatioSet ratios = ((RatioModel)model).getRatios();
    // With a ratio set, draw follows its isHidden flag, otherwise it is true; a selected line with
    // draw false gets a 3/3 dashed style.
    boolean draw = ratios != null ? ratios.isHidden() : true;

    if (selected || draw)
      for (LineSegment line : ratioLines)
        line.drawWithHandles(g, graph, this, draw ? lineInfo : new LineInfo(new float[] { 3, 3 }), extLineInfo, extendLeft, extended, showHandles);
    drawLine(g, lineInfo, false);
    if (showCircleRadius)
    {
      // Radius circle is centred on startPoint with the line length as radius.
      double r = ratioLine.getLength();
      g.draw(new Ellipse2D.Double(startPoint.getX()-r, startPoint.getY()-r, r*2, r*2));
    }
    if (showCircleDiameter)
    {
      // Diameter circle is centred halfway between startPoint and endPoint with half the line
      // length as radius.
      double r = ratioLine.getLength()/2, x = (startPoint.getX() + endPoint.getX())/2, y = (startPoint.getY() + endPoint.getY())/2;
      g.draw(new Ellipse2D.Double(x-r, y-r, r*2, r*2));
    }
    if (showMidPoint)
    {
      // An 8x8 marker centred on the segment midpoint.
      g.drawMarker(ratioLine.getMidpoint().getX()-4, ratioLine.getMidpoint().getY()-4, 8, 8);
    }
    drawRatios((Graphics2D)g);
    drawHandles(g);

    if (showAngle)
    {
      g.setColor(lineInfo.getLineColor(getDefaultColor()));
      drawAngleArc(g, startPoint, relEnd ? relEndPoint : endPoint);
    }

    // The label is drawn at the midpoint only when labels are shown and its bounds reach left of
    // or above the component's minimum.
    if ((labelBounds.getX() < getMinX() || labelBounds.getY() < getMinY()) && isShowLabel())
      drawLabel(g, labelBounds, ratioLine.getMidpoint());
  }

  @Override
  public List getExtraPoints() { return typeOptions; }

  /** Return the line's value at the right edge of the graph for the specified "isExtendedTo()" id */
  @Override
  public Double getLevelValue(String id)
  {
    // Works in pixels: y = m x + b through the ordered ends, evaluated at the graph's right x and
    // converted to a value; (100,300) and (200,250) give m -0.5, b 350, and at x 400 y 150.
    Graph g = getGraph();
    LabeledPointDrawing p1 = startPoint, p2 = endPoint;
    if (g == null || p1 == null || p2 == null) return null;
    if (!isExtendedTo(id)) return null;
    if (p1.getX() == p2.getX()) return null; // vertical line
    if (p1.getX() > p2.getX()) { LabeledPointDrawing tmp = p1; p1 = p2; p2 = tmp; } // Always the start/end in the proper order.

    double x = g.getRightX();
    // The slope and the intercept both use pixel coordinates.
    double m = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());  // Slope
    double b = p1.getY() - m*p1.getX();  // Y-Intercept
    double y1 = m * x + b;
    // Rejects invalid results before converting to a value.
    if (!CommonUtil.isValidNumber(y1)) return null;
    return g.toValue(y1);
  }

  /** Return the point for the specified "isExtendedTo()" id */
  @Override
  public Point2D getLevelPoint(String id)
  {
    // Same line equation as getLevelValue but returns the pixel point at the graph's right x.
    Graph g = getGraph();
    LabeledPointDrawing p1 = startPoint, p2 = endPoint;
    if (g == null || p1 == null || p2 == null) return null;
    if (!isExtendedTo(id)) return null;
    if (p1.getX() == p2.getX()) return null; // vertical line
    if (p1.getX() > p2.getX()) { LabeledPointDrawing tmp = p1; p1 = p2; p2 = tmp; } // Always the start/end in the proper order.

    double x = g.getRightX();
    double m = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());  // Slope
    double b = p1.getY() - m*p1.getX();  // Y-Intercept
    return toPoint(x, m*x+b);
  }
}
