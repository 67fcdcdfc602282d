/*
 * Draws one ratio level as a line from a start point to an end point, clipped to the graph's
 * visible area, with a short tick at the end. The level text sits boxed at the line's midpoint
 * when range labels are shown, and the price text sits to the right of the tick.
 */
package app.harmonic;

import app.cloud.AppSettings;
import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.LineStrokes;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Objects;

public class RatioConnector
{
  TextLabel startLabel, endLabel;
  Line2D line;
  Point2D startPoint, endPoint;
  final HarmonicPatternBase owner;

  RatioConnector(HarmonicPatternBase owner, String startVal, String endVal, Point2D p1, Point2D p2)
  {
    this.owner = Objects.requireNonNull(owner);
    startPoint = p1;
    endPoint = p2;
    // The line is clipped once here, so the midpoint used for the level text is the midpoint of
    // the visible part.
    line = GeometryUtil.createSegment(p1.getX(), p1.getY(), p2.getX(), p2.getY(), owner.getGraph().getClipBounds());
    // A segment that could not be built is marked with -1 coordinates and skipped when drawing
    if (line == null) line = owner.createLine(owner.toPoint(-1, -1), owner.toPoint(-1, -1));
    startLabel = owner.createLabel(startVal, AppSettings.getRatioLabelFont());
    endLabel = owner.createLabel(endVal, AppSettings.getRatioLabelFont());
  }

  void draw(FXGraphics2D g)
  {
    if (line.getX1() == -1 && line.getX2() == -1 && line.getY1() == -1 && line.getY2() == -1) return;
    owner.applyStyle(g, AppConfig.getHarmonicSettings().getRatioLine(), false);
    g.draw(line);
    g.setStroke(LineStrokes.SOLID_LINE_2PT);
    g.drawLine(endPoint.getX() - 10, endPoint.getY(), endPoint.getX() + 10, endPoint.getY());

    if (owner.showRangeLabels)
    {
      Point2D pt = GeometryUtil.midpoint(line);
      var bounds = owner.createRoundRect(pt.getX() - startLabel.getWidth() /2.0 -4, pt.getY() - startLabel.getLineHeight() /2 - 3,
          startLabel.getWidth() +8, startLabel.getLineHeight()+6);
      g.setColor(owner.getColorScheme().getBackgroundColor());
      g.fill(bounds);
      g.setColor(owner.getColorScheme().getLineColor());
      g.setStroke(LineStrokes.SOLID_LINE);
      g.draw(bounds);
      startLabel.drawWithColors(g, pt.getX() - startLabel.getWidth() / 2.0, pt.getY() - startLabel.getLineHeight() / 2 , owner.getTextColor(), null);
    }

    g.setColor(owner.getColorScheme().getBackgroundColor());
    // The price text starts 15 pixels right of the end point, over a background box starting at
    // 12, clearing the tick's right end at 10.
    g.fill(owner.createRoundRect(endPoint.getX() + 12, endPoint.getY() - endLabel.getLineHeight() / 2 - 2,
        endLabel.getWidth()+6, endLabel.getLineHeight()+4));
    endLabel.drawWithColors(g, endPoint.getX() + 15, endPoint.getY() - endLabel.getLineHeight() / 2, owner.getTextColor(), null);
  }
}
