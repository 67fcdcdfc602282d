/*
 * Holds one labelled line of a ratio drawing: the shape to stroke, an optional fill shape and a
 * text box. The constructor computes the box position once, from the ratio type, the requested
 * position and the chart's plot bounds. Afterwards setCenterX, setLabelY or placeAt may move the
 * box. drawShapes paints the line and fill, and drawLabel paints the box. Drawing the label after
 * the shapes puts its filled box above the line. Styling comes from this label's own TextStyleInfo
 * or, failing that, from the drawing-wide settings, both when the label is built and when it is
 * painted.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.util.TextLayout;
import app.info.DoubleInfo;
import app.info.FontColorValue;
import app.info.TextStyleInfo;
import chart.drawings.PointGroupDrawing;
import graphics.GraphicsHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DrawingLabel implements GraphicsHelper, Destroyable {
  /**
   * Path that drawShapes strokes and intersects tests against; built from the line's two end
   * points when no shape is passed in.
   */
  private Shape lineShape;
  private Shape fillShape;
  private TextStyleInfo settings;
  private ExpiryComboBox drawSettings;
  private Color overrideColor;
  private TextLayout textRenderer;
  /**
   * Label box in chart coordinates, padding included; an empty 0x0 rectangle when no text is drawn
   * or no ratio type is given.
   */
  private Rectangle2D bounds;
  /**
   * Left-middle and right-middle points of the line shape's bounding box.
   */
  private Point2D startPoint, endPoint;
  /**
   * Selection raises fill opacity and is passed to the line stroke in drawShapes.
   */
  private boolean selected = false;

  /**
   * Resolves the line path and builds the text layout. It then picks an anchor, labelLoc, which is
   * the text's left edge and vertical centre, chosen per ratio type. Finally it pads the anchor
   * into bounds, clamped vertically to the plot.
   */
  DrawingLabel(FibonacciRatios pg, String label, TextStyleInfo settings, ExpiryComboBox drawingSettings, Color overrideColor, Line2D line, Shape lineShape, Shape fillShape, RatioType type, Enums.Position position, boolean upward) {
    this.settings = settings;
    this.drawSettings = drawingSettings;
    this.overrideColor = overrideColor;
    this.fillShape = fillShape;
    if (lineShape == null) {
      Path2D.Double path = new Path2D.Double();
      path.moveTo(line.getX1(), line.getY1());
      path.lineTo(line.getX2(), line.getY2());
      this.lineShape = path;
    }
    else {
      this.lineShape = lineShape;
    }
    FontColorValue font = settings.getFont();
    // The drawing-wide font is used when this label's settings report visible or carry no font of
    // their own.
    if (settings.isVisible() || font == null) font = drawingSettings.getFont();
    TextLayout renderer = null;
    if (font.isEnabled()) {
      // The layout is built with no background colour; drawLabel paints the box background itself.
      renderer = TimeFormat.createLayout(label, font.getFontInfo().withBgColor(null));
    }
    textRenderer = renderer;
    Rectangle rect = this.lineShape.getBounds();
    startPoint = point(rect.getX(), rect.getCenterY());
    endPoint = point(rect.getMaxX(), rect.getCenterY());
    if (renderer == null) {
      bounds = rectangle(0, 0, 0, 0);
      return;
    }

    Point2D labelLoc = null;
    Rectangle2D plotBounds = pg.getChart().getPlotBounds();
    // A missing line, or one whose x coordinates differ, takes the per-type branch; equal x values
    // send it to the vertical-line placement at the end.
    if (line == null || !GeomUtil.isEqual(line.getX1(), line.getX2())) { // not a vertical line
      Point2D p = point(rect.getCenterX(), rect.getCenterY());
      // With no ratio type the label gets an empty 0x0 box, as with a disabled font.
      if (type == null) {
        bounds = rectangle(0, 0, 0, 0);
        return;
      }
      switch (type) {
        case RETRACE_EXT:
        case RETRACE:
        case EXT: {
          double slope = line == null ? 0 : GeomUtil.slope(line.getP1(), line.getP2());
          // A horizontal line, or no line at all, places the text from the line box alone:
          // centred, 9 px in from the left, or flush right less 1 px.
          if (line == null || slope == 0) {
            if (position == Enums.Position.CENTER) {
              labelLoc = point(rect.getCenterX() - renderer.getWidth() / 2.0, rect.getCenterY());
            }
            else if (position == Enums.Position.LEFT) {
              labelLoc = point(rect.getX() + 9, rect.getCenterY());
            }
            else {
              labelLoc = point(rect.getMaxX() - renderer.getWidth() - 1, rect.getCenterY());
            }
            break;
          }

          // For a sloped line the text centre sits at some x on the line, with y from y = slope *
          // x + b, so the label follows the slope.
          double b = line.getY1() - (slope * line.getX1());
          double x = 0;

          if (position == Enums.Position.CENTER) {
            x = (line.getX1() + line.getX2()) / 2;
            // The centred x is pushed inward to keep 8 px from each end, but only at ends inside
            // the plot. Example: x1 = 100, x2 = 150 and width 60 give x = 125. The left check
            // moves it to 138, then the right check moves it to 112, so the right end wins on
            // short lines.
            if (line.getX1() > plotBounds.getX() && x - (renderer.getWidth() / 2.0) - 8 < line.getX1()) {
              x = line.getX1() + (renderer.getWidth() / 2.0) + 8;
            }
            if (line.getX2() < plotBounds.getMaxX() && x + (renderer.getWidth() / 2.0) + 8 > line.getX2()) {
              x = line.getX2() - (renderer.getWidth() / 2.0) - 8;
            }
          }
          else if (position == Enums.Position.LEFT) {
            x = line.getX1() + (renderer.getWidth() / 2.0) + 8;
          }
          else {
            x = line.getX2() - (renderer.getWidth() / 2.0) - 8;
          }
          labelLoc = point(x - (renderer.getWidth() / 2.0), slope * x + b);
          break;
        }
        case HALF_ARC:
        case WEDGE: {
          if (upward) {
            // The box's right-middle point is rotated by pi/4 about the box centre, one way when
            // upward and the other way otherwise, giving a point partway round the arc.
            p = GeomUtil.rotate(point(rect.getMaxX(), rect.getCenterY()), p, Math.PI / 2 / 2);
          }
          else {
            p = GeomUtil.rotate(point(rect.getMaxX(), rect.getCenterY()), p, -Math.PI / 2 / 2);
          }
          labelLoc = point(p.getX() - (renderer.getWidth() / 2.0), p.getY());
          break;
        }
        case ARC:
        case CIRCLE: {
          // Text is centred on the bottom edge of the box when upward, else on its top edge.
          labelLoc = point(rect.getCenterX() - (renderer.getWidth() / 2.0), upward ? rect.getMaxY() : rect.getY());
          break;
        }
        case GANN_FAN:
        case FAN_RETRACE:
        case FAN_EXT: {
          // The anchor starts at the far end of the fan line: the top-right corner when upward,
          // bottom-right otherwise.
          p = upward ? point(rect.getMaxX(), rect.getY()) : point(rect.getMaxX(), rect.getMaxY());
          labelLoc = point(p.getX() - (renderer.getWidth() / 2.0), p.getY());
          // If the text would reach the plot's right edge, the anchor slides back along the box
          // diagonal to the x where the text just fits.
          if (labelLoc.getX() + renderer.getWidth() >= plotBounds.getMaxX()) {
            Point2D start = upward ? point(rect.getX(), rect.getMaxY()) : point(rect.getX(), rect.getY());
            Point2D end = upward ? point(rect.getMaxX(), rect.getY()) : point(rect.getMaxX(), rect.getMaxY());
            labelLoc = GeomUtil.pointAtX(start, end, plotBounds.getMaxX() - renderer.getWidth());
          }

          // If the text would come within 3 px of the plot top, it slides along the diagonal to y
          // = plot top + half the text height + 3.
          if (labelLoc.getY() - (renderer.getHeight() / 2) - 3 < plotBounds.getY()) {
            Point2D start = upward ? point(rect.getX(), rect.getMaxY()) : point(rect.getX(), rect.getY());
            Point2D end = upward ? point(rect.getMaxX(), rect.getY()) : point(rect.getMaxX(), rect.getMaxY());
            labelLoc = GeomUtil.pointAtY(start, end, plotBounds.getY() + (renderer.getHeight() / 2) + 3);
          }

          break;
        }
        default:
          // Other ratio types put the label at the origin.
          labelLoc = point(0, 0);
          break;
      }
    }
    else { // vertical line
      // For a vertical line y defaults to the end with the smaller y; CENTER uses the midpoint,
      // and BOTTOM puts the text half its height above the larger end.
      double y = CommonUtil.min(line.getY1(), line.getY2());
      if (position == Enums.Position.CENTER) {
        y = (line.getY1() + line.getY2()) / 2;
      }
      else if (position == Enums.Position.BOTTOM) {
        y = CommonUtil.max(line.getY1(), line.getY2()) - (renderer.getHeight() / 2);
      }
      labelLoc = point(line.getX1() - (renderer.getWidth() / 2.0), y);
    }

    // keep the label inside the plot when it only slightly crosses the top or bottom edge
    double startY = labelLoc.getY() - (renderer.getHeight() / 2) - 2;
    int height = renderer.getHeight() + 4;
    // Example: plot top 0 and text height 16 give height 20. An anchor at y = 5 gives startY = -5,
    // which lies within 20 px above the top and snaps to 0. A startY of -20 or less is left
    // outside.
    if (startY < plotBounds.getY() && startY > plotBounds.getY() - height) {
      startY = plotBounds.getY();
    }
    // The bottom edge works the same way: with plot bottom 400 and height 20, startY 390 ends at
    // 410 and is lifted to 379.
    if (startY + height >= plotBounds.getMaxY() && startY + height < plotBounds.getMaxY() + height) {
      startY = plotBounds.getMaxY() - height - 1;
    }
    // The box starts 8 px left of the anchor, is the text width plus 8 wide and the text height
    // plus 4 tall.
    bounds = createBounds(labelLoc.getX() - 8, startY, renderer.getWidth() + 8, renderer.getHeight() + 4);
  }

  /**
   * The hit test uses the line shape when present, else the label box, else the span between the
   * two end points.
   */
  public boolean intersects(Rectangle2D r) {
    if (lineShape != null) return lineShape.intersects(r);
    if (bounds != null) return bounds.intersects(r);
    if (startPoint != null && endPoint != null) {
      if (startPoint.getX() <= r.getMinX() && endPoint.getX() >= r.getMaxX()) return true;
      return r.contains(startPoint) || r.contains(endPoint);
    }
    return false;
  }

  public Point2D getStartPoint() {
    return startPoint;
  }

  public Point2D getEndPoint() {
    return endPoint;
  }

  public Shape getLineShape() {
    return lineShape;
  }

  public Shape getFillShape() {
    return fillShape;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public double getLabelCenterY() {
    return bounds.getCenterY();
  }

  public double getLabelY() {
    return bounds.getY();
  }

  public double getLabelMaxY() {
    return bounds.getMaxY();
  }

  public Rectangle2D getLabelBounds() {
    return bounds;
  }

  public TextStyleInfo getSettings() {
    return settings;
  }

  /**
   * Recentres the box horizontally on x, keeping its y, width and height.
   */
  public void setCenterX(double x) {
    bounds = createBounds(x - (textRenderer.getWidth() / 2.0) - 4, bounds.getY(), bounds.getWidth(), bounds.getHeight());
  }

  /**
   * Rebuilds the box centred vertically on y and horizontally on the right edge of the line
   * shape's bounds.
   */
  public void setLabelY(double y) {
    TextLayout tr = textRenderer;
    bounds = createBounds(lineShape.getBounds().getMaxX() - (tr.getWidth() / 2.0) - 4, y - (tr.getHeight() / 2) - 2, tr.getWidth() + 8, tr.getHeight() + 4);
  }

  /**
   * Centres the box on p with the constructor's padding; does nothing when there is no text
   * layout.
   */
  public void placeAt(Point2D p) {
    if (textRenderer == null) return;
    TextLayout tr = textRenderer;
    bounds = createBounds(p.getX() - (tr.getWidth() / 2.0) - 8, p.getY() - (tr.getHeight() / 2) - 2, tr.getWidth() + 8, tr.getHeight() + 4);
  }

  public boolean contains(Point2D p) {
    return bounds.contains(p);
  }

  /**
   * The line style comes from the drawing settings, unless this label's settings are not visible
   * and carry a line. A set override colour replaces the line colour for both fill and stroke.
   */
  public void drawShapes(Graphics2D g, PointGroupDrawing pg) {
    Defaults defs = pg.getChart().getSettings().getDefaults();
    LineInfo line = drawSettings.getLine();
    if (!settings.isVisible() && settings.getLine() != null) line = settings.getLine();
    Color c = line.getLineColor(defs);
    if (overrideColor != null) c = overrideColor;
    DoubleInfo fill = drawSettings.getFill();
    // Fill alpha is the fill value, raised by half when selected and capped at 255: 100 becomes
    // 150, and 200 becomes 300, then 255.
    if (fill.isEnabled() && fill.getDoubleValue() >= 1 && fillShape != null) {
      int alpha = fill.getIntValue();
      if (selected) alpha *= 1.5;
      if (alpha > 255) alpha = 255;
      g.setColor(withAlpha(c, alpha));
      g.fill(fillShape);
    }
    if (line.isEnabled()) {
      g.setStroke(line.getStroke(selected));
      g.setPaint(c);
      g.draw(lineShape);
    }
  }

  /**
   * Resolves font and outline the way the constructor resolves the font, falls back to theme
   * colours, then paints the background box, an optional border and the text.
   */
  public void drawLabel(Graphics2D g, PointGroupDrawing pg) {
    TextLayout tr = textRenderer;
    if (tr == null) return;
    FontColorValue font = settings.getFont();
    if (settings.isVisible() || font == null) font = drawSettings.getFont();
    Enums.TextOutline outline = settings.getOutline();
    if (settings.isVisible() || outline == null) outline = drawSettings.getOutline();
    Color bgColor = font.getFontInfo().getBgColor();
    if (bgColor == null) bgColor = pg.getChart().getSettings().getTheme().BACKGROUND;
    Color fgColor = font.getFontInfo().getColor();
    if (fgColor == null) fgColor = pg.getChart().getSettings().getTheme().TEXT_FOREGROUND;

    // On a non-transparent background the text colour is adjusted against it by
    // UIUtil.contrastColor.
    if (bgColor != null && bgColor.getAlpha() > 0) {
      fgColor = UIUtil.contrastColor(fgColor, bgColor);
    }
    g.setColor(bgColor);
    // The background is filled for every outline style; only RECTANGLE gets square corners.
    if (outline == Enums.TextOutline.RECTANGLE) {
      g.fill(bounds);
    }
    else {
      g.fill(roundedOutline(bounds));
    }
    // NONE skips the border. Other styles use drawSettings.labelLine or the label's own line,
    // coloured by that line, else the chart default, with the override colour winning.
    if (outline != Enums.TextOutline.NONE) {
      LineInfo outlineStyle = drawSettings.labelLine;
      if (!settings.isVisible() && settings.getLine() != null) outlineStyle = settings.getLine();
      if (outlineStyle.isEnabled()) {
        Color c = outlineStyle.getLineColor();
        if (c == null) c = pg.getChart().getSettings().getDefaults().getLineColor();
        if (overrideColor != null) c = overrideColor;
        g.setStroke(outlineStyle.getStroke());
        g.setColor(c);
        if (outline == Enums.TextOutline.RECTANGLE) {
          g.draw(bounds);
        }
        else {
          g.draw(roundedOutline(bounds));
        }
      }
    }
    // Text sits 4 px right of and 2 px below the box's top-left corner.
    tr.draw(g, bounds.getX() + 4, bounds.getY() + 2, fgColor, null);
  }

  @Override
  public void destroy() {
  }
}
