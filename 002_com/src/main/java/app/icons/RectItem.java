/*
 * A multi-point chart drawing that always reports itself visible and returns its bounds from a
 * protected rectangle that starts at zero size. It counts as in view only when the base check
 * passes and the chart settings show drawings.
 */
package app.icons;

import app.chart.bars.MultiPointDrawing;

import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Rectangle2D;

public class RectItem extends MultiPointDrawing {
  protected Rectangle2D bounds = createRect(0, 0, 0, 0);
  
  public RectItem(ComponentModel model, ChartGraph gc) {
    super(model, gc);
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public Rectangle2D getBounds() {
    return bounds;
  }

  @Override
  public boolean isInView() {
    if (!super.isInView()) return false;
    return getChartSettings().isDrawingsVisible();
  }
}
