/*
 * Draws one ratio level: a line from a pattern point to a projected price level, a short tick at
 * the level, the ratio label at the line's midpoint, and the price label beside the tick. The line
 * is clipped to the graph viewport when it is built. Labels use the ratio label font, and colors
 * follow the harmonic settings and the owner's color scheme.
 */
package caltevio;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.HarmonicSettings;
import com.melsanex.platform.ui.util.TextLayout;

import app.cloud.AppSettings;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Objects;

public class RatioLine 
{
  final HarmonicBase owner;
  TextLayout startLabel, endLabel;
  Line2D line;
  Point2D startPoint, endPoint;

  RatioLine(HarmonicBase owner, String name1, String name2, Point2D cpt1, Point2D cpt2)
  {
    this.owner = Objects.requireNonNull(owner);
    startPoint = cpt1;
    endPoint = cpt2;
    // If clipping returns null, the line lies outside the viewport. A placeholder at (-1,-1) is
    // used instead, and paint skips it.
    line = GeometryUtil.createLine(cpt1.getX(), cpt1.getY(), cpt2.getX(), cpt2.getY(), owner.getGraph().getViewport());
    if (line == null) line = owner.createLine(owner.toPoint(-1, -1), owner.toPoint(-1, -1));
    startLabel = owner.createLayout(name1, AppSettings.getRatioLabelFont());
    endLabel = owner.createLayout(name2, AppSettings.getRatioLabelFont());
  }

  void paint(FXGraphics2D g)
  { 
    // we use -1 to tell us that something is wrong - these don't really exist on the graph
    if (line.getX1() == -1 && line.getX2() == -1 && line.getY1() == -1 && line.getY2() == -1) return;

    HarmonicSettings settings = PlatformSettings.getHarmonicSettings();
    owner.applyLine(g, settings.getRatioLine(), false);
    if (settings.isUseRatioFontColor()) 
    {
      Color c = settings.getRatioFont().getColor();
      if (c == null) c = owner.isDarkBackground() ? Colors.white : Colors.black;
      g.setColor(c);
    }
    
    g.draw(line);
    g.setStroke(BarFileInfo.SOLID_LINE_2PT);
    // The 2-point tick is 20 px wide and centered on the level's end point.
    g.drawLine2D(endPoint.getX()-10, endPoint.getY(), endPoint.getX()+10, endPoint.getY());

    if (owner.showRangeLabels)
    {
      Point2D pt = GeometryUtil.midpoint(line);
      // The ratio label is boxed with 4 px horizontal and 3 px vertical padding, centered on the
      // midpoint of the clipped line.
      RoundRectangle2D box = owner.createRoundRect(pt.getX()-startLabel.width()/2-4, pt.getY()-startLabel.height()/2-3, startLabel.width()+8, startLabel.height()+6); 
      g.setColor(owner.getColorScheme().getBackgroundColor());
      g.fill(box);
      g.setColor(owner.getColorScheme().getLineColor());
      g.setStroke(BarFileInfo.SOLID_LINE);
      g.draw(box);
      startLabel.draw(g, pt.getX()-startLabel.width()/2, pt.getY()-startLabel.height()/2, owner.getTextOptions(), null);
    }

    g.setColor(owner.getColorScheme().getBackgroundColor());
    // The price label starts 15 px right of the end point, just past the tick, over a background
    // box.
    g.fill(owner.createRoundRect(endPoint.getX()+12, endPoint.getY()-endLabel.height()/2-2, endLabel.width()+6, endLabel.height()+4));
    endLabel.draw(g, endPoint.getX()+15, endPoint.getY()-endLabel.height()/2, owner.getTextOptions(), null);
  }
}
