package app.wave;

import app.analysis.LabelSettings;
import app.analysis.LineStyle;
import app.cloud.AppSettings;
import app.core.CoordinateMapper;
import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.EWSettings;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Objects;

/**
 * One ratio label on a chart: a filled box holding text, with a connector line running from the
 * ratio to the box. Bounds stay null until set from outside, so the hit tests answer false before
 * then, while the edge getters and draw need bounds to be set.
 */
public class RatioShape implements CoordinateMapper, Copyable {
  final AbstractRatioDrawable owner;
  boolean selected;
  Rectangle2D bounds;
  TextLabel label;
  Color backgroundColor;
  Color foregroundColor;
  double ratio;
  Color color;
  LineStyle ratioLine;
  Enums.OutlineStyle outlineStyle;
  Line2D connector;
  boolean timeRatio;

  /**
   * Represents a single ratio text field
   * @param owner the ratio that owns this field
   * @param ratio the ratio level to display
   * @param labelStr the label to display in the field
   * @param connector the line that connects the ratio to the field
   */
  protected RatioShape(AbstractRatioDrawable owner, double ratio, String labelStr, Line2D connector) {
    // The owner supplies level values, colors, chart theme and defaults both here and in draw, so
    // a null owner is rejected at once.
    this.owner = Objects.requireNonNull(owner);
    this.selected = false;
    this.timeRatio = false;
    this.backgroundColor = Colors.white;
    this.outlineStyle = Enums.OutlineStyle.ROUNDED;

    this.ratio = ratio;
    this.connector = connector;
    EWSettings settings = AppConfig.getElliottWaveSettings();
    ratioLine = settings.getRatioLine();
    color = owner.getRatioColor();
    backgroundColor = Colors.white;
    // This local shadows the field and holds the text color only; the field color is the connector
    // line color.
    Color color = Colors.black;
    Font font = AppSettings.getRatioLabelFont();

    Object ratioType = owner.getConfig().getRatioType();
    // Any ratio type other than a wave or time ratio leaves labelSettings null, so the theme or
    // default styling below is used.
    timeRatio = (ratioType instanceof Enums.TimeRatio);
    LabelSettings labelSettings = null;
    if (ratioType instanceof Enums.WaveRatio) labelSettings = settings.findWaveRatio((Enums.WaveRatio)ratioType, ratio);
    if (ratioType instanceof Enums.TimeRatio) labelSettings = settings.findTimeRatio((Enums.TimeRatio)ratioType, ratio);

    // Per-level settings win over theme coloring only when they exist and do not ask for defaults.
    // Null font, background or text color entries keep the earlier values.
    if (labelSettings != null && !labelSettings.isUseDefaults()) {
      FontInfo fontInfo = labelSettings.getFontInfo();
      if (fontInfo.isEnabled()) {
        if (fontInfo.getFont() != null)
          font = fontInfo.getFont();
        if (fontInfo.getBgColor() != null)
          backgroundColor = fontInfo.getBgColor();
        if (fontInfo.getColor() != null)
          color = fontInfo.getColor();
      }
      outlineStyle = labelSettings.getOutlineStyle();
      ratioLine = labelSettings.getLine();
      // The line's own color overrides the owner's ratio color only when one is set.
      if (ratioLine.getColor() != null)
        this.color = ratioLine.getColor();
    }
    else if (!Util.isEmpty(owner.levelValues) && settings.is("ratioColors")) {
      // This uses exact double equality, so a ratio differing by rounding from levelValues[0] is
      // not treated as primary.
      if (ratio == owner.levelValues[0]) {
        backgroundColor = owner.context.getChartTheme().RATIO_PRIMARY_BG;
        color = owner.context.getChartTheme().RATIO_PRIMARY_FG;
      }
      else if (Util.in(ratio, owner.levelValues)) {
        backgroundColor = owner.context.getChartTheme().RATIO_SECONDARY_BG;
        color = owner.context.getChartTheme().RATIO_SECONDARY_FG;
      }
    }
    this.label = ChartUtil.createLabel(labelStr, new TextStyle(font, color));
  }

  public AbstractRatioDrawable getOwner() { return owner; }

  /** Returns true if the coordinate is within the bounds of this ratio label */
  public boolean containsXY(double x, double y) {
    // Before bounds are set, no point counts as inside.
    return bounds == null ? false : bounds.contains(x, y);
  }

  /** Returns true if the Point2D is within the bounds of this ratio label */
  public boolean containsPoint(Point2D xy) {
    return bounds == null ? false : bounds.contains(xy);
  }

  /** Returns the internal ratio value, like 1.0 or 1.618 */
  public double getRatio() { return ratio; }

  public void setSelected(boolean selected) { this.selected = selected; }

  public boolean isSelected() { return selected; }

  /** Returns the left bounds of the shape */
  public double getLeft() { return bounds.getX(); }

  /** Returns the center x location of the shape's bounds */
  public double getCenterX() { return bounds.getCenterX(); }

  /** Returns the right bounds of the shape */
  public double getRight() { return bounds.getMaxX(); }

  /** Returns the top bounds of the shape */
  public double getTop() { return bounds.getY(); }

  /** Returns the center y location of the shape's bounds */
  public double getCenterY() { return bounds.getCenterY(); }

  /** Returns the bottom bounds of the shape */
  public double getBottom() { return bounds.getMaxY(); }

  public void draw(FXGraphics2D g) {
    Color c = ratioLine.getColor();
    // When the line has no color, the chart default line color is used for the box outline only,
    // not the connector.
    if (c == null) c = owner.context.getDefaults().getLineColor();
    g.setColor(color);
    g.setStroke(selected ? ratioLine.getHighlightStroke() : ratioLine.getStroke());
    // The connector runs from its left end to its right end, stopped at the box's horizontal center
    // for time ratios and at its left edge for price ratios.
    g.drawLine(minOf(new double[] {connector.getX1(), connector.getX2()}), connector.getY1(), minOf(new double[] { maxOf(new double[] {connector.getX1(), connector.getX2()}), timeRatio ? bounds.getCenterX() : bounds.getX()}), connector.getY2());
    // ROUNDED draws a rounded copy of the bounds. Any other style uses the plain rectangle, and
    // NONE also skips the outline below.
    RectangularShape rect = outlineStyle == Enums.OutlineStyle.ROUNDED ? roundedShape(bounds) : bounds;
    // Draw the rectangle with the specified background color.
    g.setColor(backgroundColor);
    g.fill(rect);
    if (outlineStyle != Enums.OutlineStyle.NONE) {
      g.setColor(c);
      g.draw(rect);
    }
    // Drawing the text last keeps it above the filled box.
    label.draw(g, toPoint(bounds.getCenterX(), bounds.getCenterY()));
  }
}
