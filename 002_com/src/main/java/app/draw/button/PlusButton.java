/*
 * A 16 by 16 button drawn as a cross over BaseButton's background. On release it calls
 * GlobalActions.closeChart with the owner's chart window.
 */
package app.draw.button;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class PlusButton extends BaseButton {

  public PlusButton(ChartGraph owner) {
    super(owner);
    bounds = createRect(bounds.getX(), bounds.getY(), 16, 16);
    this.clickAction = p -> {
      GlobalActions.closeChart(owner.getChartWindow());
    };
  }

  @Override
  public void paint(FXGraphics2D g) {
    super.paint(g);
    var panel = getBounds();
    g.translate(panel.getX(), panel.getY());

    int pad = 2;
    g.setColor(isDark() ? grayLevel(220) : grayLevel(100));
    g.setStroke(LineStrokes.SOLID_RLINE_2PT);
    // Both strokes meet at the centre and stop pad short of the edges, so with 16 by 16 bounds
    // each spans 2 to 14 and they cross at 8.
    g.strokeLine(panel.getWidth()/2, pad, panel.getWidth()/2, panel.getHeight() - pad);
    g.strokeLine(pad, panel.getHeight()/2, panel.getWidth() - pad, panel.getHeight()/2);
    g.translate(-panel.getX(), -panel.getY());
  }
}
