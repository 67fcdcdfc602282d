/*
 * Draws a text label on a chart from a text layout and a rectangle sized to it. The box is
 * positioned either by its center or to the right of a point, and drawing paints a filled rounded
 * background and then the text. Colors come from the chart, from supplied defaults, or from the
 * setters.
 */
package ratio;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.ui.util.TextLayout;

import app.cloud.AppSettings;
import chart.actions.Destroyable;
import chart.drawings.ChartAnnotation;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public class TextBox implements Destroyable
{
  TextLayout layout;
  Color textColor, backgroundColor;
  boolean useDefaults = false;
  ChartAnnotation chart;

  /**
   * setText resizes this around its current center, and draw skips it while it has zero width or
   * height.
   */
  Rectangle2D bounds = createBounds(0, 0, 0, 0);
  String label = "XXX";

  public TextBox(ChartAnnotation chart)
  {
    this("", chart);
  }

  public TextBox(String label, ChartAnnotation chart)
  {
    setText(label);
    this.chart = chart;
    textColor = chart.getTextColor();
  }

  /**
   * Takes colors from the given defaults and sets useDefaults, which makes draw fill the bounds
   * without padding.
   */
  public static TextBox create(String label, ChartAnnotation chart, Defaults def)
  {
    TextBox box = new TextBox(label, chart);
    box.useDefaults = true;
    box.textColor = def.getTextColor();
    box.backgroundColor = def.getBackgroundColor();
    return box;
  }

  public void setTextColor(Color clr)
  {
    textColor = clr;
  }

  public void setBackgroundColor(Color clr)
  {
    backgroundColor = clr;
  }

  public void setUseDefaults(boolean val)
  {
    useDefaults = val;
  }

  public double getHeight()
  {
    return bounds.getHeight();
  }

  public double getWidth()
  {
    return bounds.getWidth();
  }

  public Rectangle2D getBounds() {return bounds; }

  public String getText()
  {
    return label;
  }

  public void setText(String text)
  {
    // Compares by reference, so a label that is equal in content but a different object still
    // rebuilds the layout.
    if (text == label) return;
    label = text;
    layout = new TextLayout(text, AppSettings.getInfoLabelStyle());
    // Keeps the box centered where it was while resizing it to the new text.
    setCenter(getCenter());
  }

  public Point2D getCenter()
  {
    return createPoint(bounds.getCenterX(), bounds.getCenterY());
  }

  public void setCenter(Point2D center)
  {
    setCenter(center.getX(), center.getY());
  }

  /**
   * Centers the layout's size on the point; for example, a 40 by 12 layout at (100, 50) gives
   * bounds starting at x 80, y 44.
   */
  public void setCenter(double x, double y)
  {
    bounds = createRectangle(x - layout.getWidth()/2, y - layout.getHeight()/2,
      layout.getWidth(), layout.getHeight());
  }

  /**
   * The left edge goes 3 units right of x, and the box is vertically centered on y.
   */
  public void placeRight(double x, double y)
  {
    bounds = createRectangle(x + 3, y - layout.getHeight()/2,
      layout.getWidth(), layout.getHeight());
  }

  public void draw(FXGraphics2D g)
  {
    if (bounds.getWidth() == 0.0 || bounds.getHeight() == 0.0)
      return;
    // Without defaults the background is padded through inflate with 6 and 4, while the text is
    // still drawn at the unpadded bounds.
    RoundRectangle2D tb = toRoundRect((useDefaults ? bounds : inflate(bounds, 6, 4)));
    // With no background color set, a shade chosen by theme is used: 80 on dark themes and 230
    // otherwise.
    Color bc = backgroundColor == null ? defaultBackgroundColor(chart.isDarkTheme() ? 80 : 230) : backgroundColor;
    g.setColor(bc);
    g.fill(tb);
    layout.drawAt(g, bounds.getX(), bounds.getY(), textColor, null);
  }

}
