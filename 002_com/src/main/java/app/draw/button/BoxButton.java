/*
 * Draws a 12 by 12 button marked with a cross on BaseButton's background and runs the given action
 * when the mouse is released.
 */
package app.draw.button;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.ui.draw.graph.DrawableArea;

public class BoxButton extends BaseButton {

  public BoxButton(DrawableArea owner, Runnable action) {
    super(owner);
    bounds = createRect(bounds.getX(), bounds.getY(), 12, 12);
    // The release point is ignored because the action takes no arguments.
    this.clickAction = p -> action.run();
  }

  @Override
  public void paint(FXGraphics2D g) {
    super.paint(g);
    var panel = getBounds();
    g.translate(panel.getX(), panel.getY());
    g.setColor(isDark() ? grayLevel(220) : grayLevel(80));
    g.setStroke(LineStrokes.SOLID_RLINE_2PT);
    // With 12 by 12 bounds the lines run from (2,2) to (10,10) and from (10,2) to (2,10).
    g.strokeLine(2, 2, panel.getWidth() - 2 , panel.getHeight() - 2);
    g.strokeLine(panel.getWidth() - 2, 2, 2, panel.getHeight() - 2);
    g.translate(-panel.getX(), -panel.getY());
  }
}
