/*
 * Builds a two-line wedge on a chart from clicks, hover and drags, then stores the snapped
 * endpoints of both lines and the wedge type in the component and commits it. The inherited
 * clickCount selects the step: the first click starts the first line (endHandle), the second fixes
 * its end, a third starts the second line for flat and free-form wedges, and the next click
 * commits. An ANGLE wedge commits on the third click, because hover has already made its second
 * line. wedgeType can change while drawing: flat wedges switch between FLAT_TOP and FLAT_BOTTOM by
 * which side of the first line's end the second line begins on. reset clears dragging3 and
 * secondLine so the reusable tool starts over.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.tools.LineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.EnumValue;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

/** A drawing component for drawing wedges */
class DisjointWedgeDrawer extends ComponentTool
{
  LineDrawing secondLine;
  Enums.DisjointWedgeType wedgeType;
  /**
   * True between onDragStart and onDragEnd; while set, a click commits at once instead of
   * advancing a step.
   */
  boolean dragging3 = false;

  DisjointWedgeDrawer(CompositeGraph panel, ToolDescriptor desc, Enums.DisjointWedgeType type)
  {
    super(panel, desc);
    wedgeType = type;
  }

  @Override
  public boolean isReusable() { return true; }

  @Override
  public void reset()
  {
    super.reset();
    dragging3 = false;
    secondLine = null;
  }

  @Override
  public boolean handleClick(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    if (dragging3) { updateSettings(panel, pt); return true; }
    if (clickCount == 0)
    {
      pendingItems.add(endHandle = new LineDrawing(pt, pt, resolveLineInfo(), panel));
      panel.addDrawables(endHandle);
      clickCount++;
      return true;
    }
    if (clickCount == 1)
    {
      dragEndPoint(pt);
      panel.onFiguresChanged();
      clickCount++;
      return true;
    }
    if (clickCount == 2 && wedgeType != Enums.DisjointWedgeType.ANGLE)
    {
      // FREE_FORM keeps the click as is. A flat wedge takes its side from the click: a smaller y
      // than the first line's end gives FLAT_BOTTOM, a larger one FLAT_TOP, and an equal y keeps
      // the type. The point is then moved to the first line's start x, so both lines begin in one
      // column.
      if (wedgeType != Enums.DisjointWedgeType.FREE_FORM)
      {
        if (pt.getY() < endHandle.getEndPoint().getY()) wedgeType = Enums.DisjointWedgeType.FLAT_BOTTOM;
        else if (pt.getY() > endHandle.getEndPoint().getY()) wedgeType = Enums.DisjointWedgeType.FLAT_TOP;
        pt = pointAt(endHandle.getStartPoint().getX(), pt.getY());
      }
      pendingItems.add(secondLine = new LineDrawing(pt, pt, resolveLineInfo(), panel));
      panel.addDrawables(secondLine);
      clickCount++;
      return true;
    }
    // Any later click stores all four coordinates and the wedge type, then commits; an ANGLE second
    // line that no hover has made yet is made here first.
    if (secondLine == null)
    {
      pendingItems.add(secondLine = new LineDrawing(endHandle.getStartPoint(), pt, resolveLineInfo(), panel));
      panel.addDrawables(secondLine);
    }
    updateSettings(panel, pt);
    return true;
  }

  public void updateSettings(ChartGraph panel, Point2D pt)
  {
    // Expects secondLine to exist, since its points are read below; updateShape runs first so the
    // stored coordinates match the final pointer position.
    updateShape(pt);
    component.setCoordinate("origin1", panel.pointToSnappedCoordinate(endHandle.getStartPoint()));
    component.setCoordinate("endPoint1", panel.pointToSnappedCoordinate(endHandle.getEndPoint()));
    component.setCoordinate("origin2", panel.pointToSnappedCoordinate(secondLine.getStartPoint()));
    component.setCoordinate("endPoint2", panel.pointToSnappedCoordinate(secondLine.getEndPoint()));
    component.getSettings().set("wedgeType", new EnumValue(wedgeType));
    commit2(null);
  }

  void dragEndPoint(Point2D pt)
  {
    // Flat wedges keep the first line horizontal: with start (10, 50) and pointer (80, 30), the
    // end becomes (80, 50).
    if (wedgeType == Enums.DisjointWedgeType.FLAT_BOTTOM || wedgeType == Enums.DisjointWedgeType.FLAT_TOP)
      pt = pointAt(pt.getX(), endHandle.getStartPoint().getY());
    endHandle.setEndPoint(pt);
  }

  Point2D constrainToFlat(Point2D pt)
  {
    // Reclassifies a flat wedge the same way handleClick does and moves the point to the first
    // line's start x; ANGLE gets the same x alignment without a type change, and FREE_FORM returns
    // the point untouched.
    if (wedgeType.isFlat())
    {
      if (pt.getY() < endHandle.getEndPoint().getY()) wedgeType = Enums.DisjointWedgeType.FLAT_BOTTOM;
      else if (pt.getY() > endHandle.getEndPoint().getY()) wedgeType = Enums.DisjointWedgeType.FLAT_TOP;
      return pointAt(endHandle.getStartPoint().getX(), pt.getY());
    }
    if (wedgeType == Enums.DisjointWedgeType.ANGLE) return pointAt(endHandle.getStartPoint().getX(), pt.getY());
    return pt;
  }

  void updateShape(Point2D pt)
  {
    double y = pt.getY();
    double x = pt.getX();
    switch(wedgeType)
    {
      case FREE_FORM: secondLine.setEndPoint(pt); break;
      case ANGLE:
        // second line runs through pt with the mirrored slope of the first line
        double slope = ((GeometryUtil.slope(endHandle.getStartPoint(), endHandle.getEndPoint()) * -1));
        // The slope value is used as dy/dx. If it is 2 for the first line, the mirrored slope is
        // -2, and a pointer at (5, 30) gives b = 40, so the second line runs from y 40 at start x
        // 0 to y 20 at end x 10.
        double b = pt.getY() - slope * pt.getX();
        secondLine.setStartPoint(pointAt(endHandle.getStartPoint().getX(), slope * endHandle.getStartPoint().getX() + b));
        secondLine.setEndPoint(pointAt(endHandle.getEndPoint().getX(), slope * endHandle.getEndPoint().getX() + b));
        break;
      // FLAT_TOP keeps the second line's end y no smaller than the first line's end y (end y 50
      // and pointer y 40 give 50), and both lines take the pointer's x as end x; FLAT_BOTTOM
      // mirrors this with the bound reversed.
      case FLAT_TOP:
        if (y < endHandle.getEndPoint().getY()) y = endHandle.getEndPoint().getY();
        endHandle.setEndX(x);
        if (secondLine != null) secondLine.setEndPoint(pointAt(x, y));
        break;
      case FLAT_BOTTOM:
        if (y > endHandle.getEndPoint().getY()) y = endHandle.getEndPoint().getY();
        endHandle.setEndX(x);
        if (secondLine != null) secondLine.setEndPoint(pointAt(x, y));
        break;
    }
  }

  @Override
  public void onDragStart(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    dragging3 = true;
    // A drag with no first line yet starts one and sets clickCount to 1 so onDrag moves its end. A
    // drag after the first line is fixed shifts that line's start x to the press point and starts
    // the second line there.
    if (endHandle == null)
    {
      clickCount = 1;
      pendingItems.add(endHandle = new LineDrawing(pt, pt, resolveLineInfo(), panel));
      panel.addDrawables(endHandle);
    }
    else if (secondLine == null && clickCount >= 2)
    {
      endHandle.setStartX(pt.getX());
      pendingItems.add(secondLine = new LineDrawing(pt, pt, resolveLineInfo(), panel));
      panel.addDrawables(secondLine);
    }
  }

  @Override
  public void onDrag(ChartGraph panel, Point2D pt, MouseEvent event, Point2D pt2)
  {
    // While the first line is open the drag moves its end; later drags reshape the second line,
    // and the panel is refreshed either way.
    if (clickCount == 1) dragEndPoint(pt);
    else if (secondLine != null) updateShape(pt);
    panel.onFiguresChanged();
  }

  @Override
  public void onDragEnd(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    dragging3 = false;
    // With a second line the release commits; otherwise it fixes the first line's end and advances
    // clickCount, e.g. from 1 to 2, so later input works on the second line.
    if (secondLine != null) updateSettings(panel, pt);
    else
    {
      dragEndPoint(pt);
      clickCount++;
    }
  }

  @Override
  public void onHover(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    // Hover only previews. At step 1 it rubber-bands the first line's end; an ANGLE wedge at step
    // 2 makes its second line on first hover and mirrors it; after step 2 the second line follows
    // the pointer through updateShape. Flat and free-form wedges at step 2 show nothing until the
    // third click.
    if (endHandle == null) return;
    if (clickCount == 1)
    {
      dragEndPoint(pt);
      panel.onSizeChanged();
    }
    else if (clickCount == 2 && wedgeType == Enums.DisjointWedgeType.ANGLE)
    {
      if (secondLine == null)
      {
        pendingItems.add(secondLine = new LineDrawing(endHandle.getStartPoint(), pt, resolveLineInfo(), panel));
        panel.addDrawables(secondLine);
      }
      updateShape(pt);
      panel.onSizeChanged();
    }
    else if (clickCount > 2)
    {
      updateShape(pt);
      panel.onSizeChanged();
    }
  }
}
