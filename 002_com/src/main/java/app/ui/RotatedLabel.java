/*
 * Canvas that paints the owning panel's title bold and white, rotated to read bottom to top. The
 * text is translated through the panel at paint time.
 */
package app.ui;

import app.ui3.CanvasPane;

import com.melsanex.common.ui.UIUtil;

import java.util.Objects;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.FontWeight;

/** Canvas that draws the panel title rotated by -90 degrees for the vertical layout */
class RotatedLabel extends CanvasPane
{
  final String text;
  final ClosablePanel panel;
  RotatedLabel(ClosablePanel panel, String text)
  {
    super();
    this.text = text;
    this.panel = Objects.requireNonNull(panel);
  }

  @Override
  protected void paint(GraphicsContext g)
  {
    g.clearRect(0, 0, getWidth(), getHeight());
    g.save();
    g.setFont(Font.font(UIUtil.fontFamily, FontWeight.BOLD, 14));
    g.setFill(Color.WHITE);

    // Moves the origin to 5 pixels above the bottom, offset right by half the font height, minus
    // 2. Example: width 24, font height 16 gives x = 12 + 8 - 2 = 18.
    g.translate(getWidth() / 2 + UIUtil.getFontHeight(g.getFont()) / 2 - 2, getHeight() - 5);
    g.rotate(-90);
    g.setFontSmoothingType(FontSmoothingType.LCD);
    g.fillText(panel.translate(text), 0, 0);
    // Restore undoes the font and transform so the next paint starts fresh.
    g.restore();
  }
}
