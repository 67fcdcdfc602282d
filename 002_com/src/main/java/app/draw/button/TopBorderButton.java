package app.draw.button;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.ui.draw.graph.DrawableArea;

/**
 * 12 by 12 button drawing a horizontal line; the action is supplied by the caller.
 */
public class TopBorderButton extends BaseButton {

  public TopBorderButton(DrawableArea owner, Runnable action) {
    super(owner);
    bounds = createRect(bounds.getX(), bounds.getY(), 12, 12);
    this.clickAction = p -> action.run();
  }

  @Override
  public void paint(FXGraphics2D g) {
    super.paint(g);
    var panel = getBounds();
    g.translate(panel.getX(), panel.getY());
    g.setColor(isDark() ? grayLevel(220) : grayLevel(100));
    g.setStroke(LineStrokes.SOLID_RLINE_2PT);
    // The line is placed at the top edge, relative to the translated origin, so its height
    // does not depend on the panel position.
    g.strokeLine(1, 1, panel.getWidth() - 1, 1);
    g.translate(-panel.getX(), -panel.getY());
  }
}
