/*
 * A 16 by 16 button drawn as a horizontal line over BaseButton's background. On release it calls
 * GlobalActions.cancelAlerts with the owner's chart controller.
 */
package app.draw.button;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class MinusButton extends BaseButton {

  public MinusButton(ChartGraph owner) {
    super(owner);
    bounds = createRect(bounds.getX(), bounds.getY(), 16, 16);
    this.clickAction = p -> {
      GlobalActions.cancelAlerts(owner.getChartController());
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
    // The line is inset by pad on each side, so with 16 wide bounds it runs from x 2 to x 14 at y
    // 8.
    g.strokeLine(pad, panel.getHeight()/2, panel.getWidth() - pad, panel.getHeight()/2);

    g.translate(-panel.getX(), -panel.getY());
  }
}
