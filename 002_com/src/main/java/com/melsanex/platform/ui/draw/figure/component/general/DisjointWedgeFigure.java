/*
 * Renders and edits a wedge made of two independent segments, origin1 to endPoint1 and origin2 to
 * endPoint2. refreshState copies the settings into fields, and when the wedge type or width
 * constraint changes it replays onHandleMoved for every handle. onHandleMoved moves the other
 * handles to keep the shape the chosen type requires. updateGeometry turns the four points into
 * line shapes, an optional midline and a fill polygon, which paint and contains then read.
 * getValue, getPoint and hasExtendedRange answer for the top or bottom line, chosen by which end
 * point has the smaller y.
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

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.core.CoordinateMapper;
import app.icons.ComponentModel;
import app.icons.LineShape;
import settings.EnumValue;

public class DisjointWedgeFigure extends MultiPointDrawing
{
  LabeledPoint origin1 = new LabeledPoint(this);
  LabeledPoint origin2 = new LabeledPoint(this);
  LabeledPoint endPoint1 = new LabeledPoint(this);
  LabeledPoint endPoint2 = new LabeledPoint(this);

  /**
   * lastWedgeType and lastConstrainWidth hold the values from the previous refreshState; they stay
   * null until the first call, which keeps that first call from replaying constraints.
   */
  Enums.DisjointWedgeType lastWedgeType, wedgeType;
  LineInfo line;
  LineInfo extLine;
  
  boolean showAngle;
  boolean showMidLine, extended, constrainWidth;
  Boolean lastConstrainWidth;
  ColorInfo fill;

  /**
   * wedgeShape is the fill polygon and wedgeSegments the drawn lines; updateGeometry rebuilds
   * both, and paint and contains read them.
   */
  Shape wedgeShape;
  List wedgeSegments = toList(new LineShape[0]);
  boolean isDirty, isVisible;

  /**
   * Keys returned by getExtraItems; the query methods test only for "WEDGE_TOP_LINE", so any other
   * key selects the bottom line.
   */
  List lineOptions = Util.list(
      new NVP(getString("LBL_WEDGE_TOP_LINE"), "WEDGE_TOP_LINE"), 
      new NVP(getString("LBL_WEDGE_BOTTOM_LINE"), "WEDGE_BOTTOM_LINE"));
  
  /*--------------------------------------------------------------------------------*/
  public boolean supportsSnap() { return true; }
  
  /*--------------------------------------------------------------------------------*/
  DisjointWedgeFigure(ComponentModel model, ChartGraph chartPanel) 
  { 
    super(model, chartPanel); 
    labels = Map.of("origin1", origin1, "origin2", origin2, "endPoint1", endPoint1, "endPoint2", endPoint2);
    addItems(origin1, origin2, endPoint1, endPoint2);
    // refreshState runs after the handles are registered so the settings fields are filled before
    // any geometry or paint; lastWedgeType is still null here, so no constraint replay happens.
    refreshState();
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public String getLabel2()
  {
    // A non-empty user label wins; otherwise a translated name for the wedge type; with no type
    // set, the study definition's name.
    ComponentModel study = getStudy();
    String label = study.getLabel();
    if (!Util.isEmpty(label)) return label;

    if (wedgeType != null)
    {
      return switch(wedgeType)
      {
        case ANGLE -> translate("CMP_DISJOINT_ANGLE_WEDGE");
        case FREE_FORM -> translate("CMP_DISJOINT_FREE_WEDGE");
        case FLAT_TOP -> translate("CMP_FLAT_TOP_WEDGE");
        case FLAT_BOTTOM -> translate("CMP_FLAT_BOTTOM_WEDGE");
      };
    }
    return study.getDefinition().getStudy().getName();
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public void refreshState()
  {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    wedgeType = (Enums.DisjointWedgeType)settings.getEnum("wedgeType");
    line = (LineInfo)settings.get("line");
    extLine = (LineInfo)settings.get("extLine");
    showMidLine = settings.is("showMidLine");
    showAngle = settings.is("showAngle");
    extended = settings.is("extended");
    constrainWidth = settings.is("constrainWidth");
    fill = (ColorInfo)settings.get("fill");

    // Replays the constraints when the type changes after the first refresh, or when
    // constrainWidth goes from false to true; turning it off leaves the points where they are. For
    // example, switching to FLAT_TOP calls onHandleMoved for each handle, which gives origin1 and
    // endPoint1 the same y.
    if ((lastWedgeType != null && wedgeType != lastWedgeType) || (lastConstrainWidth != null && constrainWidth && lastConstrainWidth != constrainWidth))
      for(ResizeHandle pt : items.getItems()) onHandleMoved(pt); // re-apply point constraints after a type or width constraint change
    lastConstrainWidth = constrainWidth;
    lastWedgeType = wedgeType;
  }

  /*--------------------------------------------------------------------------------*/
  @Override public void populateContextMenu(ContextMenu menu, Point2D pt)
  {
    addAction(menu, Enums.Action.CREATE_COMPONENT_ALERT);
    addAction(menu, Enums.Action.SHOW_INFO);
    addAction(menu, Enums.Action.SHOW_FILL);
    // Toggles "showMidLine" by writing the inverse of its current value through the updater.
    addItem(menu, "SHOW_MIDLINE", figure.getBooleanProperty("showMidLine"), (SettingsUpdater) updater -> updater.setBooleanProperty("showMidLine", !updater.getBooleanProperty("showMidLine")));
    addAction(menu, Enums.Action.EXTEND);
    addAction(menu, Enums.Action.CONSTRAIN_WIDTH);
    Menu t = createSubMenu(menu, "LBL_TYPE");
    // One entry per wedge type, checked when it equals the current type; choosing one writes that
    // type to the "wedgeType" setting.
    for(Enums.DisjointWedgeType type : Enums.DisjointWedgeType.values())
      addItem(t, type.toString(), wedgeType == type, (SettingsUpdater) updater -> updater.setProperty("wedgeType", new EnumValue(type)));
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public boolean contains(Point2D pt)
  {
    // A point near any drawn segment, including the midline when shown, counts as a hit before the
    // base check is tried.
    for (LineShape ls : (List<LineShape>)wedgeSegments)
      if (ls.isNear(pt)) return true;
    return super.contains(pt);
  }

  /*--------------------------------------------------------------------------------*/
  @Override public void onHandleMoved(ResizeHandle pt) 
  { 
    super.onHandleMoved(pt);
    // The moved handle pt drives the others according to wedgeType.
    switch (wedgeType)
    {
      // ANGLE mirrors slopes: the partner line takes the negated slope of the moved handle's line
      // and passes through a fixed point. For example, if slopeOf returns 0.5, the slope is -0.5;
      // with origin2 at (0,100), b = 100, and with constrainWidth and endPoint1 at x=40, endPoint2
      // moves to (40,80).
      case ANGLE -> 
      {
        if (pt == endPoint1) 
        {
          double slope;
          if (constrainWidth)
            slope = -1 * slopeOf(origin1.getPoint(), endPoint1.getPoint());
          else        
            slope = -1 * slopeOf(origin1.getPoint(), endPoint1.getPoint());
          // b is the intercept that puts the mirrored line through origin2, which stays in place.
          double b = origin2.getCenterY2() - slope * origin2.getCenterX2();
          // With constrainWidth the partner takes the moved handle's x; otherwise it keeps its own
          // x and only its y changes.
          double x = constrainWidth ? pt.getCenterX2() : endPoint2.getCenterX2();
          endPoint2.setPosition(x, x * slope + b);
        }
        else if (pt == endPoint2) 
        {
          double slope;
          if (constrainWidth)
            slope = -1 * slopeOf(origin2.getPoint(), endPoint2.getPoint());
          else        
            slope = -1 * slopeOf(origin2.getPoint(), endPoint2.getPoint());
          double b = origin1.getCenterY2() - slope * origin1.getCenterX2();
          double x = constrainWidth ? pt.getCenterX2() : endPoint1.getCenterX2();
          endPoint1.setPosition(x, x * slope + b);
        }
        else if (pt == origin1)
        {
          double slope;
          if (constrainWidth)
            slope = -1 * slopeOf(origin1.getPoint(), endPoint1.getPoint());
          else        
            slope = -1 * slopeOf(origin1.getPoint(), endPoint1.getPoint());
          // Moving an origin keeps the opposite end point fixed: origin2 is placed on the mirrored
          // line through endPoint2.
          double b = endPoint2.getCenterY2() - slope * endPoint2.getCenterX2();
          double x = constrainWidth ? pt.getCenterX2() : origin2.getCenterX2();
          origin2.setPosition(x, x * slope + b);
        }
        else if (pt == origin2)
        {
          double slope;
          if (constrainWidth)
            slope = -1 * slopeOf(origin2.getPoint(), endPoint2.getPoint());
          else        
            slope = -1 * slopeOf(origin2.getPoint(), endPoint2.getPoint());
          double b = endPoint1.getCenterY2() - slope * endPoint1.getCenterX2();
          double x = constrainWidth ? pt.getCenterX2() : origin1.getCenterX2();
          origin1.setPosition(x, x * slope + b);
        }
      }
      // FREE_FORM pairs only x values, and only when constrainWidth is on: the matching handle on
      // the other line takes the moved handle's x, while y stays free.
      case FREE_FORM -> 
      {
        if (!constrainWidth) return;
        if (pt == endPoint1) 
          endPoint2.setCenterX(pt.getCenterX2());
        if (pt == endPoint2) 
          endPoint1.setCenterX(pt.getCenterX2());
        if (pt == origin1)
          origin2.setCenterX(pt.getCenterX2());
        if (pt == origin2)
          origin1.setCenterX(pt.getCenterX2());
      }
      case FLAT_TOP, FLAT_BOTTOM -> 
      {
        if (pt == endPoint1) 
        {
          origin1.setCenterY(pt.getCenterY2());
          if (constrainWidth)
            endPoint2.setCenterX(pt.getCenterX2());
        }
        else if (pt == endPoint2 && constrainWidth) 
          endPoint1.setCenterX(pt.getCenterX2());
        else if (pt == origin1)
        {
          endPoint1.setCenterY(pt.getCenterY2());
          if (constrainWidth)
            origin2.setCenterX(pt.getCenterX2());
        }
        else if (pt == origin2 && constrainWidth)
          origin1.setCenterX(pt.getCenterX2());
      }
    }
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public void updateGeometry()
  {
    super.updateGeometry();
    // For each segment the limit passed is the panel's left x when the origin lies right of its
    // end point, and the right x otherwise.
    Rectangle2D fullRect = getChartPanel().getBounds();
    wedgeSegments.clear();
    wedgeSegments.add(origin1.getCenterX2() > endPoint1.getCenterX2() ? 
        LineShape.createRightExtended(origin1, endPoint1, fullRect.getX(), extended) : 
        LineShape.createLeftExtended(origin1, endPoint1, fullRect.getMaxX(), extended));
    wedgeSegments.add(origin2.getCenterX2() > endPoint2.getCenterX2() ? 
        LineShape.createRightExtended(origin2, endPoint2, fullRect.getX(), extended) : 
        LineShape.createLeftExtended(origin2, endPoint2, fullRect.getMaxX(), extended));
      
    if (showMidLine)
    {
      // The midline joins the midpoint of the two origins to the midpoint of the two end points.
      // For example, origins (0,0) and (0,100) with ends (50,20) and (50,80) give (0,50) to
      // (50,50).
      Point2D mpt1 = midpoint(origin1, origin2);
      Point2D mpt2 = midpoint(endPoint1, endPoint2);
      wedgeSegments.add(mpt1.getX() > mpt2.getX() ? 
          LineShape.createRightExtended(mpt1, mpt2, fullRect.getX(), extended) : 
          LineShape.createLeftExtended(mpt1, mpt2, fullRect.getMaxX(), extended));
    }
    
    List<Point2D> pts = Util.list(origin1.getPoint());
    LineShape ls = (LineShape)wedgeSegments.get(0);
    pts.add(ls.getStartPoint().getX() < origin1.getCenterX2() ? ls.getStartExtension() : ls.getEndExtension());
    ls = (LineShape)wedgeSegments.get(1);
    pts.add(ls.getStartPoint().getX() < origin2.getCenterX2() ? ls.getStartExtension() : ls.getEndExtension());
    pts.add(origin2.getPoint()); 
    wedgeShape = WedgeFigure.createPathShape(pts);
  }

  /*--------------------------------------------------------------------------------*/
  @Override public void paint(FXGraphics2D gc)
  {
    // Fill is painted first so the segments and handles draw over it; it is skipped when the fill
    // color setting is disabled.
    if (fill.isEnabled())
    {
      gc.setColor(fill.getColor());
      gc.fill(wedgeShape);
    }
    for(LineShape ls : (List<LineShape>)wedgeSegments)
      ls.draw(gc, getChartPanel(), this, line, extLine, extended, extended, false);
    paintHandles(gc);
  }

  /*--------------------------------------------------------------------------------*/
  @Override public List getExtraItems() { return lineOptions; }
  
  /*--------------------------------------------------------------------------------*/
  @Override public boolean hasExtendedRange(String key)
  { 
    // Looks at the later of the line's two bar indexes. If it reaches getLastBarEndTime, the
    // result is true. If the end point is later or equal and falls short, the result is the
    // extended flag. If the origin is later and falls short, the result is false.
    ChartGraph chartPanel = getChartPanel();
    LabeledPoint pt2 = getOriginPoint(key);
    LabeledPoint pt1 = getEndPoint(key);
    if (pt2 == null || pt1 == null || chartPanel == null) return false;
    
    if (pt2.getBarIndex() > pt1.getBarIndex())
      return pt2.getBarIndex() >= chartPanel.getLastBarEndTime();
    
    return pt1.getBarIndex() >= chartPanel.getLastBarEndTime() ? true : !extended ? false : true;
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public Double getValue(String key)
  {
    ChartGraph chartPanel = getChartPanel();
    if (chartPanel == null) return null;

    LabeledPoint pt2 = getOriginPoint(key);
    LabeledPoint pt1 = getEndPoint(key);
    if (pt2 == null || pt1 == null) return null;

    LabeledPoint pt;
    // After the swap, pt2 holds the later bar index and pt1 the earlier one.
    if (pt2.getBarIndex() < pt1.getBarIndex()) { pt = pt1; pt1=pt2; pt2=pt; }
    
    // Without extension, a line whose earlier point lies before getLastBarEndTime gives no value.
    if (pt1.getBarIndex() < getChartPanel().getLastBarEndTime() && !extended) return null;
    
    double slope;
    slope = GeometryUtil.slope(pt2.getPoint(), pt1.getPoint());
    // The line through both points is evaluated at the panel's start x. For example, slope -0.5
    // through (100,50) gives b = 100, so startX 120 gives y = 40, which roundPixelToValue then
    // converts. A y failing Util.isValidNumber yields null.
    double b = pt2.getCenterY2()-slope*pt2.getCenterX2();
    double y = slope * chartPanel.getStartX() + b;
    if (Util.isValidNumber(y))
      return chartPanel.roundPixelToValue(y);
    else
      return null;
  }

  /*--------------------------------------------------------------------------------*/
  @Override public Point2D getPoint(String key)
  {
    // Uses the same ordering, cut-off and line equation as getValue, but returns the pixel point
    // mapped through CoordinateMapper, without the validity check.
    ChartGraph chartPanel = getChartPanel();
    if (chartPanel == null) return null;
    
    LabeledPoint pt2 = getOriginPoint(key);
    LabeledPoint pt1 = getEndPoint(key);
    if (pt2 == null || pt1 == null) return null;

    LabeledPoint pt;
    if (pt2.getBarIndex() < pt1.getBarIndex()) { pt = pt1; pt1=pt2; pt2=pt; }
    
    if (pt1.getBarIndex() < getChartPanel().getLastBarEndTime() && !extended) return null;

    double y;
    double x = chartPanel.getStartX();
    double slope;
    slope = GeometryUtil.slope(pt2.getPoint(), pt1.getPoint());
    double b = pt2.getCenterY2()-slope*pt2.getCenterX2();
    y = slope*x+b;
    return ((CoordinateMapper)this).toPoint(x, y);
  }

  /*--------------------------------------------------------------------------------*/
  private LabeledPoint getEndPoint(String key) // returns the end point of the given wedge line
  { 
    // The top line is the one whose end point has the smaller centre y. With equal y, both keys
    // resolve to endPoint2.
    if (endPoint1 == null || endPoint2 == null) return null;
    if (Util.compare(key, "WEDGE_TOP_LINE"))
      return endPoint1.getCenterY2() < endPoint2.getCenterY2() ? endPoint1 : endPoint2;
    else
      return endPoint1.getCenterY2() > endPoint2.getCenterY2() ? endPoint1 : endPoint2;
  }
  
  /*--------------------------------------------------------------------------------*/
  private LabeledPoint getOriginPoint(String key) // returns the origin point of the given wedge line
  { 
    // The origin is chosen by the same comparison as getEndPoint, so a key always resolves to one
    // whole line.
    if (endPoint1 == null || endPoint2 == null) return null;
    if (Util.compare(key, "WEDGE_TOP_LINE"))
      return endPoint1.getCenterY2() < endPoint2.getCenterY2() ? origin1 : origin2;
    else
      return endPoint1.getCenterY2() > endPoint2.getCenterY2() ? origin1 : origin2;
  }

}
