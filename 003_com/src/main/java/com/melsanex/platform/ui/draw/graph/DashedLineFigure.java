/*
 * Draws a one-pixel dashed horizontal line, in the chart style's line colour, through the vertical
 * middle of the figure's bounds.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;

import java.awt.BasicStroke;

/** Figure that draws a horizontal dashed line across its bounds */
public class DashedLineFigure extends GraphFigure
{
  float[] dashPattern;

  public DashedLineFigure(ChartSettings ctx, float[] dashPattern, GraphLayer layer)
  {
    super(ctx, (FXIcon)null, layer);
    this.dashPattern = dashPattern;
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    super.draw(g);
    // Drawing uses bounds-local coordinates; the closing translate undoes this so later drawing is
    // unaffected.
    g.translate(bounds.getX(), bounds.getY());

    // e.g. a height of 20 gives y = 10.
    double y = bounds.getHeight() / 2.0;
    g.setColor(graph.getStyle().getLineColor());
    // Phase 0 starts the pattern on its first dash.
    g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, dashPattern, 0));
    g.drawLine(0, y, bounds.getWidth(), y);
    g.translate(-bounds.getX(), -bounds.getY());
  }
}
