/*
 * Draws a 24 by 16 handle made of a turned triangle and a thick vertical bar. On release it asks
 * the chart window's study panel to fit and load, then turns dragging off.
 */
package app.draw.button;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Rectangle2D;

public class DragHandleButton extends IconButton {

  public DragHandleButton(ChartGraph owner) {
    super(owner);
    bounds = createRect(bounds.getX(), bounds.getY(), 24, 16);
    this.clickAction = p -> {
      owner.getChartWindow().getStudyPanel().fitAndLoad();
      // This runs after fitAndLoad, so the handle is no longer draggable once the click has been
      // handled.
      setDragging(false);
    };
  }

  @Override
  public void paint(FXGraphics2D g) {
    Rectangle2D panel = getBounds();
    g.translate(panel.getX(), panel.getY());
    g.setColor(getCurrentFill());
    double hsize = panel.getHeight();

    // Shape in a square of the panel's height, turned by 90 degrees
    g.translate(hsize / 2, hsize / 2);
    g.rotate(Math.PI / 2);
    g.fill(GeometryUtil.createTriangle(createRect(-hsize/2, -hsize/2, hsize, hsize), 1));
    // The rotate and translate are undone in reverse order so that later drawing uses the panel
    // origin again.
    g.rotate(-Math.PI / 2);
    g.translate(-hsize / 2, -hsize / 2);

    // Vertical bar near the right edge
    g.setStroke(LineStrokes.SOLID_RLINE_3PT);
    double x = panel.getWidth() - 4;
    g.strokeLine(x, 1, x, panel.getHeight() - 1);

    g.translate(-panel.getX(), -panel.getY());
  }
}
