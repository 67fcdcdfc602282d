/*
 * Holds one Pyrapoint level built by PyraPointDrawing.calculateLevels and draws it as a set of
 * lines between a starting level and the next. The constructor stores only levels, times and angle
 * labels. computeBounds turns these into screen points through the owner's chart panel; draw skips
 * the level until that has run, and containsPoint reads the same points. Styles, font and label
 * visibility are read from the owner at draw time, so a settings change shows on the next paint.
 */
package app.quameto;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * One level: a horizontal at price1 from time1 to time2, a second horizontal ending at the pivot
 * at price2, and lines joining them.
 */
class PyraPointLevel
{
  /**
   * price1 is the level the step starts from and price2 the next level; levelValue and pivotValue
   * are the angles printed at the start and pivot ends.
   */
  double price1, price2, levelValue, pivotValue;
  /**
   * Set by calculateLevels when a later level would print a label in the same place.
   */
  boolean hideStartLabel, hideEndLabel;
  /**
   * pivotTime is where the level reaches price2; with linear time it equals time2.
   */
  long time1, time2, pivotTime;
  Point2D startPoint, endPoint, shiftedPoint, pivotPoint;
  Rectangle2D labelBounds;
  final PyraPointDrawing owner;

  PyraPointLevel(PyraPointDrawing owner, double price1, double price2, long time1, long time2, long shiftTime, double vert1, double vert2)
  {
    this.owner = owner;
    this.hideStartLabel = this.hideEndLabel = false;
    this.price1 = price1;
    this.price2 = price2;
    this.time1 = time1;
    this.time2 = time2;
    this.pivotTime = shiftTime;
    this.levelValue = vert1;
    this.pivotValue = vert2;
  }

  void computeBounds()
  {
    startPoint = owner.getChartPanel().timeAndPriceToPoint(time1, price1);
    endPoint = owner.getChartPanel().timeAndPriceToPoint(time2, price1);
    pivotPoint = owner.getChartPanel().timeAndPriceToPoint(pivotTime, price2);
    // Starts as a copy of the pivot and is moved left by the lower horizontal's width, so the
    // upper horizontal has the same length and ends at the pivot.
    shiftedPoint = owner.getChartPanel().timeAndPriceToPoint(pivotTime, price2);
    shiftedPoint.setLocation(pivotPoint.getX() - owner.toPixels(endPoint.getX()-startPoint.getX()), pivotPoint.getY());
    double left = owner.minOf(startPoint.getX(), shiftedPoint.getX());
    double right = owner.minOf(endPoint.getX(), pivotPoint.getX());
    labelBounds = owner.buildRect(left, owner.minOf(startPoint.getY(), pivotPoint.getY()), right-left, owner.toPixels(pivotPoint.getY()-startPoint.getY()));
  }

  void draw(FXGraphics2D gc)
  {
    // Nothing is drawn until computeBounds has run, or once the owner has no figure.
    if (startPoint == null || pivotPoint == null || owner.figure == null) return;
    if (owner.showDegrees)
    {
      gc.setFont(owner.font.getFont());
      gc.setColor(owner.font.getColor(owner.getDefaults()));
      FontMetrics fm = gc.getFontMetrics();
      if (!hideStartLabel)
        gc.drawText(PyraPointDrawing.priceFormat.format(levelValue), endPoint.getX()+5, startPoint.getY()+(fm.getAscent()/2)-1);
      if (!hideEndLabel)
        gc.drawText(PyraPointDrawing.priceFormat.format(pivotValue), pivotPoint.getX()+5, pivotPoint.getY()+(fm.getAscent()/2)-1);
    }
    if (owner.hLineInfo.isEnabled())
    {
      owner.applyLine(gc, owner.hLineInfo);
      // Draws the lower horizontal along price1, then the upper horizontal from shiftedPoint to
      // the pivot.
      gc.strokeLine(startPoint.getX(), startPoint.getY(), endPoint.getX(), startPoint.getY());
      gc.strokeLine(shiftedPoint.getX(), pivotPoint.getY(), pivotPoint.getX(), pivotPoint.getY());
    }
    if (owner.vLineInfo.isEnabled())
    {
      owner.applyLine(gc, owner.vLineInfo);
      // Joins the pivot to the end of the lower horizontal.
      gc.strokeLine(pivotPoint.getX(), pivotPoint.getY(), endPoint.getX(), startPoint.getY());
    }
    // The start-to-pivot line takes the up style when the pivot has the smaller y, and otherwise
    // the down style. When both y values are equal, both diagonals get the down style.
    LineInfo udLineInfo = pivotPoint.getY() < startPoint.getY() ? owner.udLineInfo : owner.ddLineInfo;
    if (udLineInfo != null && udLineInfo.isEnabled())
    {
      owner.applyLine(gc, udLineInfo);
      gc.strokeLine(startPoint.getX(), startPoint.getY(), pivotPoint.getX(), pivotPoint.getY());
    }
    LineInfo opLineInfo = pivotPoint.getY() > startPoint.getY() ? owner.udLineInfo : owner.ddLineInfo;
    if (opLineInfo != null && opLineInfo.isEnabled())
    {
      owner.applyLine(gc, opLineInfo);
      // Crossing line from the start of the upper horizontal to the end of the lower one.
      gc.strokeLine(shiftedPoint.getX(), pivotPoint.getY(), endPoint.getX(), startPoint.getY());
    }
  }

  /** Returns true if the point lies near any of this level's lines */
  boolean containsPoint(double x, double y)
  {
    // Rejects the point early unless it lies between startPoint and the pivot in x and between the
    // two levels in y; only then are the four segments tested.
    if (x < startPoint.getX() || x > pivotPoint.getX()) return false;
    double top = owner.maxOf(startPoint.getY(), pivotPoint.getY());
    double btm = owner.minOf(startPoint.getY(), pivotPoint.getY());
    if (y < btm || y > top)
      return false;

    if (owner.isNearSegment(x, y, shiftedPoint.getX(), pivotPoint.getY(), pivotPoint.getX(), pivotPoint.getY()))
      return true;
    if (owner.isNearSegment(x, y, shiftedPoint.getX(), startPoint.getY(), endPoint.getX(), startPoint.getY()))
      return true;
    if (owner.isNearSegment(x, y, startPoint.getX(), startPoint.getY(), pivotPoint.getX(), pivotPoint.getY()))
      return true;
    if (owner.isNearSegment(x, y, shiftedPoint.getX(), pivotPoint.getY(), endPoint.getX(), startPoint.getY()))
      return true;
    return false;
  }
}
