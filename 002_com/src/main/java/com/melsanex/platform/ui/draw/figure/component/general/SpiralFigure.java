/*
 * Renders a Fibonacci spiral between a start point and an end point, with a line through them that
 * is extended to the right edge of the view. refreshState reads the settings and picks the end
 * handle. That is either a free end handle or, with relEnd on, an anchored label that keeps an
 * offset from the start and mirrors it into the relLoc setting. updateGeometry orders the two
 * points, extends the line and builds the hit area and info label, which draw and contains then
 * rely on. draw paints the line first, then the golden boxes and quarter arcs in a rotated frame,
 * and then the handles, the angle and the label.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.AnchoredLabel;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.icons.LineShape;
import app.ui3.TextLabel;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.AnchorValue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public class SpiralFigure extends MultiPointDrawing
{
  LabeledPoint startHandle = new LabeledPoint(this);
  LabeledPoint endHandle = new LabeledPoint(this);
  /**
   * Used as the end handle while relEnd is on. It is built with startHandle, and its offset from
   * the start is the value stored in relLoc.
   */
  AnchoredLabel relEndHandle = new AnchoredLabel(this, startHandle);
  LineInfo mainLine, extLine, spiralLine, boxLine;
  boolean counterClockwise, relEnd, showMidPoint = false, showAngle = false;
  LineShape hitArea;
  TextLabel infoLabel;
  /**
   * Holds the relEnd value from the previous refreshState. It is null before the first call, so
   * the first call never counts as a mode switch.
   */
  Boolean lastRelEnd = null;

  SpiralFigure(ComponentModel _figure, ChartGraph _panel)
  {
    super(_figure, _panel);
    addLabeledPoint(startHandle, "start");
    addLabeledPoint(endHandle, "end");
    // Runs after both points are registered, because refreshState reads their positions and
    // refills items.
    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    mainLine = (LineInfo)settings.get("line");
    extLine = (LineInfo)settings.get("extLine");
    spiralLine = (LineInfo)settings.get("spiralLine");
    boxLine = (LineInfo)settings.get("boxLine");
    counterClockwise = settings.is("cc");
    relEnd = settings.is("relEnd");
    showMidPoint = settings.is("showMidPoint");
    showAngle = settings.is("showAngle");

    // When the relative end mode is switched, carry the end point over to the new representation
    boolean changed = lastRelEnd != null && lastRelEnd != relEnd;
    // The end handle's position minus the start's is passed through toCoordinate and stored both
    // in relLoc and on the relative handle. This happens on first use of relEnd (no offset yet) or
    // on a switch into it. For example, a start at (100,200) and an end at (160,150) give a
    // difference of (60,-50).
    if (relEnd && (relEndHandle.getOffset() == null || changed))
    {
      Point2D pnt = toCoordinate(endHandle.getCenterX2() - startHandle.getCenterX2(), endHandle.getCenterY2() - startHandle.getCenterY2());
      settings.set("relLoc", new AnchorValue(pnt));
      relEndHandle.setOffset(pnt);
    }
    else if (!relEnd && changed)
      endHandle.setPosition(relEndHandle.getCenterX2(), relEndHandle.getCenterY2());
    // Recorded only after the comparison above, so the next call compares against this call's
    // mode.
    lastRelEnd = relEnd;
    refreshHandles();
  }

  @Override
  public boolean contains(Point2D pnt)
  {
    // A point counts as a hit if the base shape contains it or if it lies near the extended line
    // built in updateGeometry.
    if (super.contains(pnt)) return true;
    else return hitArea.isNear(pnt);
  }

  protected void refreshHandles()
  {
    // items is rebuilt to hold startHandle plus exactly one end handle, chosen by relEnd.
    items.clear();
    items.add(startHandle);
    if (relEnd) items.add(relEndHandle);
    else items.add(endHandle);
  }

  @Override
  public Point2D constrainDrag(MouseEvent e, ResizeHandle h, Point2D pnt)
  {
    // The first point passed to constrainPoint is always the handle that stays put, and the second
    // is the dragged handle's current position. Dragging the start therefore swaps the default
    // pair.
    ResizeHandle otherHandle = (relEnd ? relEndHandle : endHandle);
    Point2D handlePnt = startHandle.getPosition();
    Point2D otherPnt = otherHandle.getPosition();
    if (h == startHandle)
    {
      handlePnt = otherHandle.getPosition();
      otherPnt = startHandle.getPosition();
    }
    return SpiralPointHandler.constrainPoint(e, handlePnt, otherPnt, pnt);
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    super.onHandleMoved(handle);
    // When the start moves in relEnd mode, the relative handle's offset is updated before it is
    // read below.
    if (handle == startHandle && relEnd)
      relEndHandle.updateOffset();
    // In relEnd mode every handle move writes the current offset back to relLoc through
    // applyChange, so the stored setting follows the drag.
    if (relEnd)
      applyChange(() -> figure.getSettings().set("relLoc", new AnchorValue(relEndHandle.getOffset())));
  }

  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    ChartGraph panel = getChartPanel();
    Point2D pnt1 = startHandle.getPosition();
    ResizeHandle h = (relEnd ? relEndHandle : endHandle); 
    Point2D pnt2 = h.getPosition();
    // Swapping makes pnt1 the left point, so the extension below always runs rightward from pnt2.
    if (pnt1.getX() > pnt2.getX())
    {
      Point2D p = pnt1;
      pnt1 = pnt2;
      pnt2 = p;
    }
    // Points less than 0.1 apart in x are treated as vertical. They are then ordered so that pnt1
    // has the larger y.
    boolean vertLine = Math.abs(pnt1.getX() - pnt2.getX()) < 0.1;
    if (vertLine && pnt1.getY() < pnt2.getY())
    {
      Point2D p = pnt1;
      pnt1 = pnt2;
      pnt2 = p;
    }
    // The unextended endpoints are kept so that the hit area knows both the drawn segment and its
    // extension.
    Point2D pnt1c = pnt1;
    Point2D pnt2c = pnt2;
    
    Rectangle2D clip = panel.getClipBounds();

    // Extend the line to the right edge of the visible area
    if (!vertLine)
    {
      // Ends are clamped to 100 beyond the clip on either side, and a short line is stretched to
      // the right edge. With a clip from x 0 to 800 and pnt2 at x 300, pnt2 moves to x 800; with
      // pnt2 at x 1200, it becomes x 900.
      if (pnt1.getX() < clip.getX() - 100)
        pnt1 = GeometryUtil.pointAtX(pnt1, pnt2, clip.getX() - 100);
      if (pnt2.getX() > clip.getMaxX() + 100)
        pnt2 = GeometryUtil.pointAtX(pnt1, pnt2, clip.getMaxX() + 100);
      if (pnt2.getX() < clip.getMaxX())
        pnt2 = GeometryUtil.pointAtX(pnt1, pnt2, clip.getMaxX());
    }
    else
    {
      // For a vertical line, pnt2 is replaced by toCoordinate(x, 0) whenever its y is above zero.
      if (pnt2.getY() > 0)
        pnt2 = toCoordinate(pnt2.getX(), 0);
    }
    // hitArea is rebuilt here, so contains and draw see the geometry from the latest update.
    hitArea = new LineShape(pnt1c, pnt2c, pnt1, pnt2);
    refreshHandles();

    // The label is measured between the start and whichever end handle is active, matching the
    // handle used above.
    infoLabel = createMeasureLabel(SpiralPointHandler.getMeasureLabel(panel, startHandle, h));
  }

  /** Boxes and arcs under one pixel are drawn one pixel wide, so the innermost ones stay visible. */
  private static double adjustSize(double size)
  {
    return Math.max(1.0, size);
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    ChartGraph panel = getChartPanel();
    // hitArea paints the segment with mainLine and its extension with extLine.
    applyLine(g, mainLine, true);
    hitArea.draw(g, panel, this, mainLine, extLine);

    double x = startHandle.getCenterX2();
    double y = startHandle.getCenterY2();
    Point2D pnt1 = relEnd ? relEndHandle.getPosition() : endHandle.getPosition();
    // Adding PI turns the frame half a turn, so its positive x axis points from the end back
    // through the start.
    double angle = GeometryUtil.angle(startHandle.getPosition(), pnt1) + Math.PI;
    double len = GeometryUtil.distance(startHandle.getPosition(), pnt1);
    // Draw in a frame rotated along the start-to-end line, with the start point as origin
    g.translate(x, y);
    g.rotate(angle);
    // The transform is undone in finally, so the midpoint, handles and label below are drawn in
    // chart coordinates even if a draw call throws.
    try
    {
      // Golden boxes and quarter arcs, sized by Fibonacci multiples of a base length
      if (counterClockwise)
      {
        // With len 732, len21 is 100 and lenh is 50. The first box is then 50 by 50 at the start
        // point, and the last box is 377 times 50 = 18850 wide.
        double len21 = len / 7.32;
        double lenh = len21 / 2.0;
        if (boxLine.isEnabled())
        {
          applyLine(g, boxLine, false);
          g.draw(createRect(0, 0, adjustSize(lenh), adjustSize(lenh)));
          g.draw(createRect(0, lenh, adjustSize(lenh), adjustSize(lenh)));
          g.draw(createRect(-lenh*2, 0, adjustSize(lenh*2), adjustSize(lenh*2)));
          g.draw(createRect(-lenh*2, -lenh*3, adjustSize(lenh*3), adjustSize(lenh*3)));
          g.draw(createRect(lenh, -lenh*3, adjustSize(lenh*5), adjustSize(lenh*5)));
          g.draw(createRect(-lenh*2, lenh*2, adjustSize(lenh*8), adjustSize(lenh*8)));
          g.draw(createRect(-lenh*15, -lenh*3, adjustSize(lenh*13), adjustSize(lenh*13)));
          g.draw(createRect(-lenh*15, -lenh*24, adjustSize(lenh*21), adjustSize(lenh*21)));
          g.draw(createRect(lenh*6, -lenh*24, adjustSize(lenh*34), adjustSize(lenh*34)));
          g.draw(createRect(-lenh*15, lenh*10, adjustSize(lenh*55), adjustSize(lenh*55)));
          g.draw(createRect(-lenh*104, -lenh*24, adjustSize(lenh*89), adjustSize(lenh*89)));
          g.draw(createRect(-lenh*104, -lenh*168, adjustSize(lenh*144), adjustSize(lenh*144)));
          g.draw(createRect(lenh*40, -lenh*168, adjustSize(lenh*233), adjustSize(lenh*233)));
          g.draw(createRect(-lenh*104, lenh*65, adjustSize(lenh*377), adjustSize(lenh*377)));
        }
        applyLine(g, spiralLine, isSelected());
        // Arc diameters are len21 times the same sequence. Each arc sweeps +90 degrees and starts
        // 90 degrees before the previous one (0, 270, 180, 90, 0, ...).
        g.drawArc(-len21/2, 0, adjustSize(len21), adjustSize(len21), 0, 90);
        g.drawArc(-len21/2, 0, adjustSize(len21), adjustSize(len21), 270, 90);
        g.drawArc(-len21, -len21, adjustSize(len21*2), adjustSize(len21*2), 180, 90);
        g.drawArc(-len21, -lenh*3, adjustSize(len21*3), adjustSize(len21*3), 90, 90);
        g.drawArc(-len21*2, -lenh*3, adjustSize(len21*5), adjustSize(len21*5), 0, 90);
        g.drawArc(-len21*5, -lenh*6, adjustSize(len21*8), adjustSize(len21*8), 270, 90);
        g.drawArc(-lenh*15, -lenh*16, adjustSize(len21*13), adjustSize(len21*13), 180, 90);
        g.drawArc(-lenh*15, -lenh*24, adjustSize(len21*21), adjustSize(len21*21), 90, 90);
        g.drawArc(-lenh*28, -lenh*24, adjustSize(len21*34), adjustSize(len21*34), 0, 90);
        g.drawArc(-lenh*70, -lenh*45, adjustSize(len21*55), adjustSize(len21*55), 270, 90);
        g.drawArc(-lenh*104, -lenh*113, adjustSize(len21*89), adjustSize(len21*89), 180, 90);
        g.drawArc(-lenh*104, -lenh*168, adjustSize(len21*144), adjustSize(len21*144), 90, 90);
        g.drawArc(-lenh*193, -lenh*168, adjustSize(len21*233), adjustSize(len21*233), 0, 90);
        g.drawArc(-lenh*481, -lenh*312, adjustSize(len21*377), adjustSize(len21*377), 270, 90);
      }
      else
      {
        // With len 280, len21 is 100 and lenh is 50. The divisor differs from the
        // counter-clockwise branch, so the same handle distance gives larger shapes here.
        double len21 = len / 2.8;
        double lenh = len21 / 2.0;
        if (boxLine.isEnabled())
        {
          applyLine(g, boxLine, false);
          g.draw(createRect(-lenh, -lenh, adjustSize(lenh), adjustSize(lenh)));
          g.draw(createRect(-lenh, -lenh*2, adjustSize(lenh), adjustSize(lenh)));
          g.draw(createRect(0, -lenh*2, adjustSize(lenh*2), adjustSize(lenh*2)));
          g.draw(createRect(-lenh, 0, adjustSize(lenh*3), adjustSize(lenh*3)));
          g.draw(createRect(-lenh*6, -lenh*2, lenh*5, lenh*5));
          g.draw(createRect(-lenh*6, -lenh*10, lenh*8, lenh*8));
          g.draw(createRect(+lenh*2, -lenh*10, lenh*13, lenh*13));
          g.draw(createRect(-lenh*6, lenh*3, lenh*21, lenh*21));
          g.draw(createRect(-lenh*6-lenh*34, -lenh*10, lenh*34, lenh*34));
          g.draw(createRect(-lenh*6-lenh*34, -lenh*10-lenh*55, lenh*55, lenh*55));
          g.draw(createRect(lenh*15, -lenh*10-lenh*55, lenh*89, lenh*89));
          g.draw(createRect(-lenh*6-lenh*34, +lenh*24, lenh*144, lenh*144));
          g.draw(createRect(-lenh*6-lenh*34-lenh*233, -lenh*10-lenh*55, lenh*233, lenh*233));
          g.draw(createRect(-lenh*6-lenh*34-lenh*233, -lenh*10-lenh*55-lenh*377, lenh*377, lenh*377));
        }
        applyLine(g, spiralLine, isSelected());
        // This branch mirrors the one above: each sweep is -90 degrees, and the start angles step
        // down by 90 (270, 180, 90, 0, 270, ...).
        g.drawArc(-len21/2, -len21, adjustSize(len21), adjustSize(len21), 270, -90);
        g.drawArc(-len21/2, -len21, adjustSize(len21), adjustSize(len21), 180, -90);
        g.drawArc(-len21, -len21, adjustSize(len21*2), adjustSize(len21*2), 90, -90);
        g.drawArc(-len21*2, -lenh*3, adjustSize(len21*3), adjustSize(len21*3), 0, -90);
        g.drawArc(-len21*3, -lenh*7, adjustSize(len21*5), adjustSize(len21*5), 270, -90);
        g.drawArc(-len21*3, -len21*5, adjustSize(len21*8), adjustSize(len21*8), 180, -90);
        g.drawArc(-(len21*5 + len21/2), -len21*5, adjustSize(len21*13), adjustSize(len21*13), 90, -90);
        g.drawArc(-(len21*13 + len21/2), -(len21*8 + len21), adjustSize(len21*21), adjustSize(len21*21), 0, -90);
        g.drawArc(-(len21*21 - len21), -(len21*21 + len21), adjustSize(len21*34), adjustSize(len21*34), 270, -90);
        g.drawArc(-(len21*21 - len21), -(len21*34 - lenh*3), adjustSize(len21*55), adjustSize(len21*55), 180, -90);
        g.drawArc(-(len21*34 + len21*3), -(len21*34 - lenh*3), adjustSize(len21*89), adjustSize(len21*89), 90, -90);
        g.drawArc(-(len21*89 + len21*3), -(len21*55 + len21*5), adjustSize(len21*144), adjustSize(len21*144), 0, -90);
        g.drawArc(-(len21*144 - len21*8), -(len21*144 + len21*5), adjustSize(len21*233), adjustSize(len21*233), 270, -90);
        g.drawArc(-(len21*144 - len21*8), -(len21*144 + len21*5 + lenh * 144), adjustSize(len21*377), adjustSize(len21*377), 180, -90);
      }
    }
    finally
    {
      // The rotation and translation are undone in reverse order, which restores the transform
      // that was in place before the translate above.
      g.rotate(-angle);
      g.translate(-x, -y);
    }
    if (showMidPoint)
      g.drawEllipse(hitArea.getMidpoint().getX()-4, hitArea.getMidpoint().getY()-4, 8, 8);
    drawHandles(g);
    if (showAngle)
    {
      // The angle marker uses the main line's color, taken from the defaults when needed.
      g.setColor(mainLine.getLineColor(getDefaults()));
      drawAngle(g, startHandle, relEnd ? relEndHandle : endHandle);
    }
    // The label is drawn when it fits the available width or the available height, not necessarily
    // both, and only while the info option is on.
    if ((infoLabel.getWidth() < getAvailableWidth() || infoLabel.getHeight() < getAvailableHeight()) && isLabelVisible())
      drawLabel(g, infoLabel, hitArea.getMidpoint());
  }

  public static int[] fibonacci(int size) 
  {
    // size must be at least 2, because the first assignment writes indexes 0 and 1; a smaller size
    // throws ArrayIndexOutOfBoundsException. fibonacci(6) returns {1, 1, 2, 3, 5, 8}.
    int[] f = new int[size];
    f[0] = f[1] = 1;
    for(int i=2; i < f.length; i++) 
        f[i] = f[i-1] + f[i-2];
    return f;  
  }  

  /** The info label shows while the drawing's info option is on. */
  boolean isLabelVisible() { return showInfo; }
}
