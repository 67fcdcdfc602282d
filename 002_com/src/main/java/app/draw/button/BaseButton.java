/*
 * Gives buttons theme-based default colours and a rounded background that subclasses draw their
 * marks over. Each colour getter returns the colour that was set, or, when none is set, a default
 * chosen by isDark().
 */
package app.draw.button;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import static com.melsanex.platform.common.themes.Colors.btnFillDark;
import static com.melsanex.platform.common.themes.Colors.btnFillLight;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class BaseButton extends IconButton {

  public BaseButton(DrawableArea owner) {
    super(owner);
  }

  @Override public Color getFillColor() { return fillColor == null ? isDark() ? btnFillDark : btnFillLight : fillColor; }
  @Override public void setFillColor(Color c) { fillColor = c; }
  @Override public Color getPressedColor() { return pressedColor == null ? grayLevel(isDark() ? 100 : 200) : pressedColor; }
  @Override public void setPressedColor(Color c) { pressedColor = c; }
  @Override public Color getHoverColor() { return hoverColor == null ? grayLevel(isDark() ? 80 : 220) : hoverColor; }
  @Override public void setHoverColor(Color c) { hoverColor = c; }

  /**
   * This does not call IconButton.paint, so an icon or icon path is not drawn here and the
   * busy-window check does not apply to this class or its subclasses.
   */
  @Override
  public void paint(FXGraphics2D g) {
    Rectangle2D panel = getBounds();
    // Background is only drawn while hovered or pressed
    if (hovered || pressed) {
      g.setColor(getCurrentFill());
      g.fill(toScreenShape(roundRect(panel, 4, 4)));
    }
  }
}
