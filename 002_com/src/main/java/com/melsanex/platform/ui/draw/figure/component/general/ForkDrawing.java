/*
 * Renders a pitchfork from three labeled points: an origin and two swing points. refreshState
 * caches the settings, and updateGeometry turns the points into screen lines. The middle line runs
 * from the anchor through the midpoint of the swings, and parallel lines run through each swing
 * and through any extra levels, out to the plot edge. These lines are sorted into top (smaller
 * screen y) and bottom lists. draw strokes these lists with their styles. containsPoint hit-tests
 * against them, and getValue and getPoint extend the first top, bottom or middle line to the
 * panel's start x.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ForkType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import app.icons.RatioDrawing;
import app.icons.RatioModel;
import app.chart.bars.LabeledPoint;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class ForkDrawing extends RatioDrawing
{
  /**
   * The values here are the type keys that getValue, getPoint and the two line-point helpers
   * recognise. They are exposed through getExtraItems.
   */
  java.util.List lineChoices = Util.list(new NVP( getString("LBL_FORK_TOP_LINE"), "FORK_TOP_LINE"), new NVP( getString("LBL_FORK_MIDDLE_LINE"), "FORK_MIDDLE_LINE"), new NVP( getString("LBL_FORK_BOTTOM_LINE"), "FORK_BOTTOM_LINE"));

  LabeledPoint originPoint = new LabeledPoint( this);
  LabeledPoint swing1Point = new LabeledPoint( this);
  LabeledPoint swing2Point = new LabeledPoint( this);
  Line2D baseLine;
  Line2D middleLine;
  Line2D schiffLine;
  /**
   * Index 0 always holds the line through a swing point, because updateGeometry adds it before any
   * extra levels.
   */
  List topLines = new ArrayList();
  List bottomLines = new ArrayList();
  /**
   * Rebuilt by updateGeometry. It holds the top and bottom lines plus the base, middle and schiff
   * lines, and is used only for hit-testing.
   */
  List allLines = new ArrayList();
  Path2D fillPath;
  LineInfo lineInfo, anchorLineInfo, upperLineInfo, lowerLineInfo;
  int lineCount;
  ColorInfo fillColor;
  ForkType forkType;

  private boolean extendLeft;


  @Override
  public boolean isExtendLeft()
  {
    return extendLeft;
  }

  @Override
  public boolean isExtended()
  {
    return true;
  }

  @Override
  public boolean isZeroHidden()
  {
    return true;
  }

  @Override
  public boolean isOneHidden()
  {
    return true;
  }

  @Override
  public boolean isHalfHidden()
  {
    return true;
  }

  ForkDrawing(RatioModel drawing, ChartGraph chartPanel)
  {
    super( drawing, chartPanel);
    // The keys "origin", "swing1" and "swing2" name the three points. They are also added to
    // items, which fixes their order as origin, swing1, swing2.
    labels = Map.of( "origin", originPoint, "swing1", swing1Point, "swing2", swing2Point);
    Util.add( items, originPoint, swing1Point, swing2Point);
    // Called here so the cached setting fields are set before any geometry update or draw reads
    // them.
    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    // Each cast relies on the setting types declared in ForkDescriptor.initDefaults. Changing a
    // setting's type there breaks the cast here.
    SettingsBase settings = ((RatioModel)figure).getSettings();
    forkType = (ForkType)settings.getEnum( "forkType");
    lineInfo = (LineInfo)settings.get( "line");
    anchorLineInfo = (LineInfo)settings.get( "anchor");
    upperLineInfo = (LineInfo)settings.get( "upper");
    lowerLineInfo = (LineInfo)settings.get( "lower");
    extendLeft = settings.is( "extendLeft");
    fillColor = (ColorInfo)settings.get( "fill");
    lineCount = settings.getInt( "lines");
  }

  @Override
  public void populateContextMenu( ContextMenu contextMenu, Point2D p)
  {
    super.populateContextMenu( contextMenu, p);
    if (FeatureAccess.isAlerts()) addAction( contextMenu, Action.CREATE_COMPONENT_ALERT);
    addAction( contextMenu, Action.SHOW_INFO);
    addAction( contextMenu, Action.SHOW_FILL);
    addAction( contextMenu, Action.EXTEND_LEFT);
    Menu lineMenu = createSubMenu( contextMenu, "LBL_SHOW_LINES");
    // Each entry is checked when it matches the current count and writes its number into the
    // "lines" setting. The line list here must stay in step with the range allowed in
    // ForkDescriptor.
    addItem( lineMenu, "SHOW_2_LINES", lineCount == 2, (v) -> v.update( "lines", 2));
    addItem( lineMenu, "SHOW_4_LINES", lineCount == 4, (v) -> v.update( "lines", 4));
    addItem( lineMenu, "SHOW_6_LINES", lineCount == 6, (v) -> v.update( "lines", 6));
    addItem( lineMenu, "SHOW_8_LINES", lineCount == 8, (v) -> v.update( "lines", 8));
    addItem( lineMenu, "SHOW_10_LINES", lineCount == 10, (v) -> v.update( "lines", 10));
  }

  @Override
  public boolean containsPoint(Point2D point)
  {
    // A hit on any computed line counts as containment before the base-class check runs.
    for(Line2D line : (List<Line2D>)allLines)
      if (isNearLine( point, line.getP1(), line.getP2())) return true;
    return super.containsPoint( point);
  }

  /**
   * Builds a fork line segment. With extendLeft set, its start is moved back to the plot's left
   * edge, but only when the fork opens to the right (anchor x left of the swing midpoint).
   * Example: start (100,300) and end (500,-100) give slope -1 and intercept 400, so with the left
   * edge at x=0 the line starts at (0,400).
   */
  Line2D computeForkLine( Point2D start, Point2D end)
  {
    if (!extendLeft) return createLine( start, end);
    Point2D anchor = originPoint.getPoint();
    Point2D midPoint = GeometryUtil.midpoint( swing1Point.getPoint(), swing2Point.getPoint());
    if (anchor.getX() >= midPoint.getX()) return createLine( start, end); // don't extend left
    double slope = GeometryUtil.slope( start, end);
    double yIntercept = start.getY() - slope * start.getX();
    double x = getChartPanel().getPlotBounds().getX();
    double y = slope * x + yIntercept;
    return createLine( createPoint( x, y), end);
  }

  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    Rectangle2D bounds = getChartPanel().getPlotBounds();
    Point2D origin = originPoint.getPoint();
    Point2D swing1 = swing1Point.getPoint();
    Point2D swing2 = swing2Point.getPoint();
    Point2D mid = GeometryUtil.midpoint( swing1, swing2);
    // For MSCHIFF the handle starts halfway between origin and swing1 instead of at the origin
    // itself.
    Point2D anchor = (forkType == ForkType.MSCHIFF ? GeometryUtil.midpoint( origin, swing1) : origin);
    topLines.clear();
    bottomLines.clear();
    baseLine = createLine( swing1, swing2);
    // If the anchor and the swing midpoint share an x, the slope is undefined. Every line then
    // goes straight up to the plot top and the method returns at once, skipping the later steps.
    if (GeometryUtil.isEqual( anchor.getX(), mid.getX()))
    {
      middleLine = createLine( anchor, createPoint( anchor.getX(), bounds.getY()));
      topLines.add( createLine( swing1, createPoint( swing1.getX(), bounds.getY())));
      bottomLines.add( createLine( swing2, createPoint( swing2.getX(), bounds.getY())));
      return;
    }
    // All tines share the slope of the handle. Example: anchor (100,300) and mid (200,200) give m
    // = -1 and b = 400, so with maxX 500 the middle line ends at (500,-100).
    double m = GeometryUtil.slope( anchor, mid);
    double x = bounds.getMaxX();
    // A fork whose midpoint lies left of the anchor opens leftward, so its lines run to the left
    // edge instead.
    if (mid.getX() < anchor.getX()) x = bounds.getX();
    double b = anchor.getY() - m * anchor.getX();
    middleLine = computeForkLine( anchor, createPoint( x, m * x + b));
    b = swing1.getY() - m * swing1.getX();
    // In screen coordinates a smaller y is higher, so the upper swing's line goes into topLines.
    if (swing1.getY() < swing2.getY())
      topLines.add( computeForkLine( swing1, createPoint( x, m * x + b)));
    else
      bottomLines.add( computeForkLine( swing1, createPoint( x, m * x + b)));
    b = swing2.getY() - m * swing2.getX();
    if (swing1.getY() < swing2.getY())
      bottomLines.add( computeForkLine( swing2, createPoint( x, m * x + b)));
    else
      topLines.add( computeForkLine( swing2, createPoint( x, m * x + b)));

    if (lineCount > 2)
    {
      // Each extra level adds one top and one bottom line, so 6 lines gives 6/2-1 = 2 extra pairs.
      int lines = lineCount / 2 - 1;
      Point2D p1 = swing1, p2 = swing2;
      if (p1.getY() < p2.getY())
      {
        p1 = swing2;
        p2 = swing1;
      }
      // After the swap, p1 is the lower swing on screen and p2 the higher, and each step is half
      // their vertical gap. Example: swing y values 100 and 200 give step 50, so the first pass
      // moves p1 to y 250 and p2 to y 50.
      double step = (p1.getY() - p2.getY()) / 2;
      double m2 = GeometryUtil.slope( baseLine.getP1(), baseLine.getP2());
      // Despite its name, x2 is the y-intercept of the base line. The loop solves that line for x
      // at each new y, keeping the new points on the extended base line.
      double x2 = swing1.getY() - m2 * swing1.getX();
      for(int i = 0; i < lines; i++)
      {
        double y = p1.getY() + step;
        p1 = createPoint( (y - x2) / m2, y);
        b = p1.getY() - m * p1.getX();
        bottomLines.add( computeForkLine( p1, createPoint( x, m * x + b)));

        y = p2.getY() - step;
        p2 = createPoint( (y - x2) / m2, y);
        b = p2.getY() - m * p2.getX();
        topLines.add( computeForkLine( p2, createPoint( x, m * x + b)));
      }
      // The base line is redrawn to span the outermost levels rather than just the two swings.
      baseLine = createLine( p2, p1);
    }

    if (forkType == ForkType.MSCHIFF)
      schiffLine = createLine( origin, swing1);
    else schiffLine = null;

    // build fill path
    allLines.clear();
    allLines.addAll( topLines);
    allLines.addAll( bottomLines);
    // Only the top and bottom lines are in the list at this point. The fill therefore spans the
    // two with the smallest and largest start y, and the base, middle and schiff lines added below
    // do not affect it.
    if (fillColor.isEnabled() && allLines.size() >= 2)
    {
      Line2D min = (Line2D)allLines.getFirst(), max = (Line2D)allLines.getFirst();
      for(Line2D l : (List<Line2D>)allLines)
      {
        if (l.getP1().getY() < min.getP1().getY()) min = l;
        if (l.getP1().getY() > max.getP1().getY()) max = l;
      }
      fillPath = createPolygon( min, max);
    }
    else fillPath = null;

    allLines.add( baseLine);
    allLines.add( middleLine);
    if (schiffLine != null) allLines.add( schiffLine);

    // lines through both swing points to the right edge, smaller y first
    Point2D p1 = swing1, p2 = swing2;
    // Orders the two swing-point lines so the higher one on screen comes first, then passes both,
    // extended to the right edge, to buildPriceRatios.
    if (p1.getY() > p2.getY())
    {
      p1 = swing2;
      p2 = swing1;
    }
    b = p1.getY() - m * p1.getX();
    double b2 = p2.getY() - m * p2.getX();
    buildPriceRatios( p1, createPoint( bounds.getMaxX(), m * bounds.getMaxX() + b), p2, createPoint( bounds.getMaxX(), m * bounds.getMaxX() + b2));
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    // Read once into a local so that the null check and the fill use the same path.
    Path2D fillPath = this.fillPath;
    if (fillPath != null && fillColor.isEnabled())
    {
      g.setColor( fillColor.getColor());
      g.fill( fillPath);
    }
    applyLine( g, lineInfo, false);
    g.drawLine( middleLine.getP1(), middleLine.getP2());

    g.drawLine( baseLine.getP1(), baseLine.getP2());
    Line2D schiffLine = this.schiffLine;
    if (schiffLine != null)
    {
      // If the anchor style is disabled, the schiff line keeps the main line style already applied
      // above.
      if (anchorLineInfo.isEnabled()) applyLine( g, anchorLineInfo, false);
      g.drawLine( schiffLine.getP1(), schiffLine.getP2());
    }
    // Upper and lower lines fall back to the main line style when their own style is disabled.
    applyLine( g, upperLineInfo.isEnabled() ? upperLineInfo : lineInfo, false);
    for(Line2D line : (List<Line2D>)topLines)
      g.drawLine( line.getP1(), line.getP2());
    applyLine( g, lowerLineInfo.isEnabled() ? lowerLineInfo : lineInfo, false);
    for(Line2D line : (List<Line2D>)bottomLines)
      g.drawLine( line.getP1(), line.getP2());

    drawRatios( (Graphics2D)g);
    drawOverlay( g);
  }

  @Override
  public List getExtraItems()
  {
    return lineChoices;
  }

  /**
   * Returns null if there is no panel, if getMaxTime() is earlier than the panel's last bar end
   * time, or if the chosen line does not exist. Otherwise it extends the line to the panel's start
   * x and converts that pixel y to a rounded value.
   */
  @Override
  public Double getValue( String type)
  {
    ChartGraph chartPanel = getChartPanel();
    if (chartPanel == null) return null;
    if (getMaxTime() < chartPanel.getLastBarEndTime()) return null;
    Point2D p1 = getLineStartPoint( type);
    Point2D p2 = getLineEndPoint( type);
    if (p1 == null || p2 == null) return null;

    double m = slopeOf( p1, p2);
    double b = p1.getY() - m * p1.getX();
    double x = chartPanel.getStartX();
    double y = m * x + b;
    // A non-numeric y, such as one produced by an infinite slope, gives null instead of a value.
    if (!Util.isValidNumber( y)) return null;
    return chartPanel.roundPixelToValue( y);
  }

  /**
   * Uses the same rules and extension as getValue, but returns the pixel point and applies no
   * check on whether y is a valid number.
   */
  @Override
  public Point2D getPoint( String type)
  {
    ChartGraph chartPanel = getChartPanel();
    if (chartPanel == null) return null;
    if (getMaxTime() < chartPanel.getLastBarEndTime()) return null;
    Point2D p1 = getLineStartPoint( type);
    Point2D p2 = getLineEndPoint( type);
    if (p1 == null || p2 == null) return null;
    double x = chartPanel.getStartX();
    double m = GeometryUtil.slope( p1, p2);
    double b = p1.getY() - m * p1.getX();
    return createPoint( x, m * x + b);
  }

  /**
   * Top and bottom use element 0, the line through a swing point. Unknown types and missing lines
   * give null. getLineEndPoint below mirrors this and returns the far end.
   */
  private Point2D getLineStartPoint(String type)
  {
    if (Util.compare( type, "FORK_TOP_LINE"))
    {
      if (Util.isEmpty( topLines)) return null;
      return ((Line2D)topLines.get( 0)).getP1();
    }
    if (Util.compare( type, "FORK_BOTTOM_LINE"))
    {
      if (Util.isEmpty( bottomLines)) return null;
      return ((Line2D)bottomLines.get( 0)).getP1();
    }
    if (Util.compare( type, "FORK_MIDDLE_LINE"))
    {
      if (middleLine == null) return null;
      return middleLine.getP1();
    }
    return null;
  }

  private Point2D getLineEndPoint(String type)
  {
    if (Util.compare( type, "FORK_TOP_LINE"))
    {
      if (Util.isEmpty( topLines)) return null;
      return ((Line2D)topLines.get( 0)).getP2();
    }
    if (Util.compare( type, "FORK_BOTTOM_LINE"))
    {
      if (Util.isEmpty( bottomLines)) return null;
      return ((Line2D)bottomLines.get( 0)).getP2();
    }
    if (Util.compare( type, "FORK_MIDDLE_LINE"))
    {
      if (middleLine == null) return null;
      return middleLine.getP2();
    }
    return null;
  }
}
