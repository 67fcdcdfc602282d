package app.chart.bars;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.DrawableArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;

/**
 * A text drawn on a chart area as an item of its own: the title (legend) of a price or study
 * graph, the last price beside the bars, the caption of the quick settings toolbar. It is placed
 * by its top left corner and keeps to a maximum width (0 or less: no limit), wrapping longer
 * text onto more lines. Its bounds are measured when it is laid out.
 */
public class TextLabel extends Drawable {
  private String text;
  private TextStyle style;
  private double maxWidth;
  private Point2D position = new Point2D.Double();
  private app.ui3.TextLabel layout;

  public TextLabel(DrawableArea graph, String text, double maxWidth, TextStyle style) {
    super(graph);
    this.text = text == null ? "" : text;
    this.style = style;
    this.maxWidth = maxWidth;
    updateLayout();
  }

  public TextLabel(DrawableArea graph, String text, double maxWidth, Font font) {
    this(graph, text, maxWidth, new TextStyle(font));
  }

  public String getText() { return text; }

  /** Changes the text and measures the label again. */
  public void setText(String text) {
    this.text = text == null ? "" : text;
    updateLayout();
  }

  public TextStyle getStyle() { return style; }

  /** The style the text is laid out in; its font measures the text. */
  public TextStyle getLayout() { return style; }

  public void setColor(Color color) {
    style = style.withColor(color);
    if (layout != null) layout = layout.withColor(color);
    setDirty(true);
  }

  public double getMaxWidth() { return maxWidth; }

  /** Limits the width of the text (0 or less: no limit) and lays the label out again. */
  public void setMaxWidth(double maxWidth) {
    if (this.maxWidth == maxWidth) return;
    this.maxWidth = maxWidth;
    updateLayout();
  }

  public Point2D getPosition() { return position; }

  /** Moves the top left corner of the label to p; the size is kept. */
  public void setPosition(Point2D p) {
    position = point(p.getX(), p.getY());
    bounds = createRect(p.getX(), p.getY(), bounds.getWidth(), bounds.getHeight());
  }

  @Override
  public void setLocation(Point2D p) { setPosition(p); }

  /** The bottom left corner, where a popup opened from the start of the text is shown. */
  public Point2D getLeftAnchor() { return point(bounds.getX(), bounds.getMaxY()); }

  /** The bottom right corner, where a popup opened from the end of the text is shown. */
  public Point2D getRightAnchor() { return point(bounds.getMaxX(), bounds.getMaxY()); }

  /** The width of the text alone, wrapped to the maximum width. */
  public double getTextWidth() { return layout == null ? 0 : layout.getTextWidth(); }

  /** Wraps the text to the maximum width and measures the bounds at the current position. */
  @Override
  public void updateGeometry() {
    String shown = text;
    if (maxWidth > 0 && style != null && style.getFont() != null)
      shown = app.ui3.TextLabel.wrapText(text, style.getFont(), maxWidth).replace("\r\n", "\n");
    layout = new app.ui3.TextLabel(shown, style);
    double height = layout.getHeight();
    bounds = createRect(position.getX(), position.getY(), layout.getWidth(), height);
    super.updateGeometry();
  }

  public void layoutFigures() { updateLayout(); }

  @Override
  public void draw(FXGraphics2D g) {
    if (isDirty() || layout == null) updateLayout();
    layout.draw(g, bounds.getX(), bounds.getY());
  }
}
