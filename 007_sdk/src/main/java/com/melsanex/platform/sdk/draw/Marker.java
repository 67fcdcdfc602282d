/*
 * Builds and paints a chart marker anchored at one data point. layout turns the marker type, size
 * and position into either a Shape (triangle, arrow, line arrow, circle, square, diamond or
 * octagon) or a boxed Text label, caches it in outline, places the optional caption text beside it
 * and records the figure bounds. draw shifts the graphics origin to the graph location, paints the
 * label, the caption and the outline, with colors falling back to the context defaults, and then
 * shifts the origin back. The setters that change geometry clear outline so the next layout
 * rebuilds it, and draw paints no shape until layout has set outline.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.MarkerInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Used to draw markers on the chart.
 */
public class Marker extends SinglePointFigure
{
  /**
   * When a flag is false and its color is null, draw and layout replace the color with the default
   * line color; once a flag is true, a null color stays null and that part is not painted.
   */
  private boolean fillColorSet = false;
  private boolean outlineColorSet = false;
  private Size size = Size.SMALL;
  private MarkerType type;
  private Color fillColor, outlineColor;
  /**
   * Cached marker geometry in pixels relative to the graph location; null means layout must
   * rebuild it.
   */
  private Shape outline;
  /**
   * label is the boxed text used by label-type and PRICE_LABEL markers, and text is the optional
   * caption placed next to the outline.
   */
  private Text label, text;
  private Position textPosition = Position.BOTTOM;

  public Marker(Coordinate loc, MarkerType type)
  {
    // The six-argument constructor marks both colors as set, so they are reset here to let the
    // default line color fill in the null colors later.
    this(loc, type, Size.SMALL, Position.CENTER, null, null);
    fillColorSet = false;
    outlineColorSet = false;
  }

  public Marker(Coordinate loc, Position pos, MarkerInfo info)
  {
    // With null info this becomes a small triangle with null colors, and because the colors count
    // as set, such a marker is neither filled nor outlined.
    this(loc,
        info == null ? MarkerType.TRIANGLE : info.getType(),
        info == null ? Size.SMALL : info.getSize(),
        pos,
        info == null ? null: info.getFillColor(),
        info == null ? null : info.getOutlineColor());
  }

  public Marker(Coordinate loc, Position pos, MarkerInfo info, String popupMessage)
  {
    this(loc,
        info == null ? MarkerType.TRIANGLE : info.getType(),
        info == null ? Size.SMALL : info.getSize(),
        pos,
        info == null ? null: info.getFillColor(),
        info == null ? null : info.getOutlineColor());
    // Same defaults as the constructor without a popup message, plus the popup message.
    setPopupMessage(popupMessage);
  }

  public Marker(Coordinate loc, MarkerType type, Size size, Position pos, Color fillColor, Color outlineColor)
  {
    setLocation(loc);
    setPosition(pos);
    this.type = type;
    this.size = size;
    this.outlineColor = outlineColor;
    this.fillColor = fillColor;
    // Colors passed here count as explicit even when null, so null means that part is not painted.
    fillColorSet = true;
    outlineColorSet = true;
  }

  public MarkerType getType()
  {
    return type;
  }

  public void setType(MarkerType type)
  {
    this.type = type;
    // Clearing outline forces layout to build the new shape; layout also drops a stale label when
    // the new type is not a label type.
    outline = null;
  }

  public Color getOutlineColor()
  {
    return outlineColor;
  }

  public void setOutlineColor(Color outlineColor)
  {
    this.outlineColor = outlineColor;
    // Marks the color explicit, so a null passed here disables the outline stroke instead of
    // falling back to the default.
    outlineColorSet = true;
  }

  public Color getFillColor()
  {
    return fillColor;
  }

  public void setFillColor(Color fillColor)
  {
    this.fillColor = fillColor;
    // Marks the color explicit, so a null passed here disables the fill instead of falling back to
    // the default.
    this.fillColorSet = true;
  }

  public Size getSize()
  {
    return size;
  }

  public void setSize(Size size)
  {
    // Returning early on an unchanged size keeps the cached outline.
    if (size == this.size) return;
    this.size = size;
    outline = null;
  }

  public void setPosition(Position pos)
  {
    // The cached outline is dropped only when the position really changes.
    if (getPosition() == pos) return;
    super.setPosition(pos);
    outline = null;
  }

  public void setTextValue(String string)
  {
    // The first call creates the caption with 2-pixel insets, and later calls reuse it; both lay
    // it out at width 200, and layout lays it out again at width 500.
    if (text == null)
    {
      text = new Text(string);
      text.setInsets(2, 2, 2, 2);
      text.layout(200);
    }
    else
    {
      text.setText(string);
      text.layout(200);
    }
  }

  public Text getText()
  {
    // Creates an empty caption lazily; draw and layout skip a caption whose text Util.isEmpty
    // reports empty, so it has no effect until it gets content.
    if (text == null) text = new Text();
    return text;
  }

  public Position getTextPosition()
  {
    return textPosition;
  }

  public void setTextPosition(Position textPosition)
  {
    // Does not clear outline, because layout repositions the caption on every pass anyway.
    this.textPosition = textPosition;
  }

  public void draw(Graphics2D gc, DrawContext ctx)
  {
    // Without a context or its defaults, nothing is painted.
    if (ctx == null) return;
    Defaults defaults = ctx.getDefaults();
    if (defaults == null) return;
    Color textColor = defaults.getTextColor();
    // The fallback is stored in the field, so after the first draw the color stays fixed even if
    // the defaults change.
    if (!fillColorSet && fillColor == null) fillColor = defaults.getLineColor();
    if (!outlineColorSet && outlineColor == null) outlineColor = defaults.getLineColor();
    int tx = 0, ty = 0;
    // A null graph location draws the marker at the current origin.
    if (getGraphLocation() != null)
    {
      tx = (int)Math.round(getGraphLocation().getX());
      ty = (int)Math.round(getGraphLocation().getY());
    }
    gc.translate(tx, ty);
    // The finally block restores the origin even if painting throws.
    try
    {
      if (label != null)
      {
        boolean hasColor = (label.getTextColor() != null);
        // The default text color is applied only for this paint and then cleared, so a label
        // without its own color keeps following the defaults.
        if (!hasColor) label.setTextColor(textColor);
        label.draw(gc);
        if (!hasColor) label.setTextColor(null);
      }
      if (text != null && !Util.isEmpty(text.getText()))
      {
        boolean hasColor = (text.getTextColor() != null);
        if (!hasColor) text.setTextColor(textColor);
        text.draw(gc);
        if (!hasColor) text.setTextColor(null);
      }
      if (outline != null)
      {
        // A line arrow is an open path, so it is only stroked, in fillColor; VERY_SMALL uses 1 px
        // or 2 px when selected, SMALL and MEDIUM 2 px, and LARGE and VERY_LARGE 3 px.
        if (type == MarkerType.LINE_ARROW)
        {
          gc.setColor(fillColor);
          switch(size)
          {
            case VERY_SMALL: gc.setStroke(ctx.isSelected() ? LINE_SELECTED : LINE_NORMAL); break;
            case SMALL: case MEDIUM: gc.setStroke(MED_LINE); break;
            case LARGE: case VERY_LARGE: gc.setStroke(THICK_LINE); break;
          }
          gc.draw(outline);
        }
        else
        {
          // Other shapes are filled first and then stroked, so the 1 px outline (2 px when
          // selected) stays visible on top of the fill.
          if (fillColor != null)
          {
            gc.setColor(fillColor);
            gc.fill(outline);
          }
          if (outlineColor != null)
          {
            gc.setStroke(ctx.isSelected() ? LINE_SELECTED : LINE_NORMAL);
            gc.setColor(outlineColor);
            gc.draw(outline);
          }
        }
      }
    }
    finally
    {
      gc.translate(-tx, -ty);
    }
  }

  /**
   * Must run before draw; it rebuilds only missing shapes, but label markers, price labels and
   * caption placement are redone on every call.
   */
  public void layout(DrawContext ctx)
  {
    if (!fillColorSet && fillColor == null) fillColor = ctx.getDefaults().getLineColor();
    if (!outlineColorSet && outlineColor == null) outlineColor = ctx.getDefaults().getLineColor();

    int x = 0, y = 0;
    // Base sizes run from 3 to 10, and subtracting 3 below leaves the anchor offset, for example
    // MEDIUM 6-3 gives 3.
    int size = 5;
    switch(this.size)
    {
      case VERY_SMALL: size = 3; break;
      case SMALL: size = 4; break;
      case MEDIUM: size = 6; break;
      case LARGE: size = 8; break;
      case VERY_LARGE: size = 10; break;
    }

    // Only label types and PRICE_LABEL keep their label, and any other type discards one left from
    // an earlier type.
    if (type == MarkerType.PRICE_LABEL || type.isLabel()) {}
    else label = null;

    size -= 3;

    // Moves the anchor toward the requested side, for example MEDIUM TOP gives y=-3, while CENTER
    // and other positions leave it at 0,0.
    switch(getPosition())
    {
      case TOP: y -= size; break;
      case BOTTOM: y += size; break;
      case LEFT: x -= size; break;
      case RIGHT: x += size; break;
    }

    if (type.isLabel()) updateLabel(x, y);
    else
    {
      switch(type)
      {
        // The price text is rebuilt on every layout from the current value, formatted by the
        // instrument.
        case PRICE_LABEL: updatePriceLabel(x, y, ctx.getDataContext().getInstrument().format(getValue())); break;
        // The shape is cached in outline and rebuilt only when setSize, setPosition or setType has
        // cleared it.
        case TRIANGLE: if (outline == null) createTriangle(x,y); break;
        case ARROW: if (outline == null) createArrow(x,y); break;
        case LINE_ARROW: if (outline == null) createLineArrow(x,y); break;
        // Circle radius, for example: SMALL gives 4-3=1, incremented to 2, which makes a 4x4
        // ellipse centered on the anchor.
        case CIRCLE: if (outline == null)
        {
          if (this.size == Size.VERY_SMALL || this.size == Size.SMALL) size++;
          outline = new Ellipse2D.Double(x-size, y-size, size*2, size*2);
        }
        break;
        case SQUARE: if (outline == null)
        {
          // The two smallest squares and diamonds get one more pixel too, as the circles do.
          if (this.size == Size.VERY_SMALL || this.size == Size.SMALL) size++;
          outline = new java.awt.Rectangle(x-size, y-size, size*2, size*2);
        }
        break;
        case DIAMOND: if (outline == null)
        {
          if (this.size == Size.VERY_SMALL || this.size == Size.SMALL) size++;
          Path2D.Double path = new Path2D.Double();
          path.moveTo(x-size, y);
          path.lineTo(x,y-size);
          path.lineTo(x+size, y);
          path.lineTo(x,y+size);
          path.closePath();
          outline = path;
        }
        break;
        // Integer halving rounds down, so LARGE (radius 5) has vertex offsets of 2 and 5 from the
        // anchor.
        case OCTOGON: if (outline == null)
        {
          Path2D.Double path = new Path2D.Double();
          path.moveTo(x-size/2, y+size);
          path.lineTo(x-size, y+size/2);
          path.lineTo(x-size, y-size/2);
          path.lineTo(x-size/2, y-size);
          path.lineTo(x+size/2, y-size);
          path.lineTo(x+size, y-size/2);
          path.lineTo(x+size, y+size/2);
          path.lineTo(x+size/2, y+size);
          path.closePath();
          outline = path;
        }
        break;
      }

      // Caption placement is skipped for label types, because this block sits only in the shape
      // branch.
      if (outline != null && text != null && !Util.isEmpty(text.getText()))
      {
        text.layout(500);
        Rectangle bounds = outline.getBounds();
        // The caption starts centered on the shape bounds and is then pushed 1 px outside the
        // chosen side, for example BOTTOM puts its top edge at bounds.maxY+1.
        double w = text.getWidth(), h = text.getHeight(), tx = bounds.getCenterX()-w/2d, ty = bounds.getCenterY()-h/2d;
        switch(getTextPosition())
        {
          case TOP: ty = bounds.y-h-1; break;
          case BOTTOM: ty = bounds.getMaxY()+1; break;
          case LEFT: tx = bounds.x-w-1; break;
          case RIGHT: tx = bounds.getMaxX()+1; break;
        }
        text.setLocation(tx, ty);
      }
    }
    // For label types, outline holds the label rectangle, and the label bounds below are widened
    // by 3 px on each side.
    Rectangle bounds = outline.getBounds();
    if (label != null)
    {
      Rectangle2D lbounds = label.getBounds();
      bounds = new java.awt.Rectangle((int)lbounds.getX()-3, (int)lbounds.getY(), (int)lbounds.getWidth()+6, (int)lbounds.getHeight());
    }
    // A 2-pixel margin is added on every side before the caption bounds are merged in.
    Rectangle rect = new Rectangle(bounds.x-2, bounds.y-2, bounds.width+4, bounds.height+4);
    if (text != null && !Util.isEmpty(text.getText()))
    {
      Rectangle2D.Double bounds2 = new Rectangle2D.Double();
      Rectangle2D.union(rect, text.getBounds(), bounds2);
      setBounds(bounds2);
    }
    else setBounds(rect);
  }

  /**
   * Font size grows with marker size from 8 to 20 points, and a reused label is switched back to a
   * rectangular box and laid out again.
   */
  private void updatePriceLabel(int x, int y, String val)
  {
    float fontSize = 10f;
    switch(size)
    {
      case VERY_SMALL: fontSize = 8; break;
      case SMALL: fontSize = 10; break;
      case MEDIUM: fontSize = 12; break;
      case LARGE: fontSize = 16; break;
      case VERY_LARGE: fontSize = 20; break;
    }

    if (label == null)
    {
      label = new Text(val, com.melsanex.platform.common.Fonts.getRatioLabel().deriveFont(fontSize), new Insets(1,3,1,3), true);
    }
    else
    {
      label.setText(val);
      label.setOutline(TextOutline.RECTANGLE);
      label.setFont(com.melsanex.platform.common.Fonts.getRatioLabel().deriveFont(fontSize));
      label.layout(200);
      label.compact();
    }
    // Fill becomes the box background, while the outline color is used for both the text and the
    // border.
    label.setBackground(fillColor);
    label.setTextColor(outlineColor);
    label.setBorderColor(outlineColor);
    label.setBorderStroke(getStroke());
    java.awt.geom.Rectangle2D lbounds = label.getBounds();
    // Centers the label on the anchor.
    label.setLocation(x-lbounds.getWidth()/2, y-lbounds.getHeight()/2);
    outline = new Line2D.Double(x-lbounds.getWidth()/2-3d, y, x+lbounds.getWidth()/2+3d, y);
  }

  /**
   * The label shows the type name in a circular box, with font sizes from 9 to 24 points.
   */
  private void updateLabel(int x, int y)
  {
    float fontSize = 10f;
    switch(size)
    {
      case VERY_SMALL: fontSize = 9; break;
      case SMALL: fontSize = 12; break;
      case MEDIUM: fontSize = 15; break;
      case LARGE: fontSize = 18; break;
      case VERY_LARGE: fontSize = 24; break;
    }

    if (label == null)
    {
      label = new Text(type.toString(), com.melsanex.platform.common.Fonts.getMarkerLabel().deriveFont(fontSize), new Insets(1,3,1,3), true);
    }
    else
    {
      label.setText(type.toString());
      label.setOutline(TextOutline.CIRCLE);
      label.setFont(com.melsanex.platform.common.Fonts.getMarkerLabel().deriveFont(fontSize));
    }

    // Per-character insets adjust the padding for individual glyphs; types not listed keep their
    // current insets.
    switch (type)
    {
      case TWO: case THREE: case FIVE: case SIX: case SEVEN: case NINE: case ZERO: case EIGHT: label.setInsets(2, 4, 1, 3); break;
      case B: case C: case E: label.setInsets(2, 3, 1, 3); break;
      case D: case X: label.setInsets(2, 4, 1, 3); break;
      case W: label.setInsets(3, 3, 1, 3); break;
      case Y: case Z: label.setInsets(2, 3, 1, 3); break;
    }

    label.layout(200);
    label.compact();
    label.setBackground(fillColor);
    label.setTextColor(outlineColor);
    label.setBorderColor(outlineColor);
    label.setBorderStroke(getStroke());
    java.awt.geom.Rectangle2D lbounds = label.getBounds();
    label.setLocation(x-lbounds.getWidth()/2, y-lbounds.getHeight()/2);
    // Using the label rectangle as the outline gives layout its bounds and lets draw fill and
    // stroke behind the label.
    outline = label.getBounds();
  }

  /**
   * Builds a triangle whose apex points back at the anchor, offset by the half-height plus 2 px;
   * the default branch covers BOTTOM, CENTER and any other position.
   */
  private void createTriangle(int x, int y)
  {
    int size = 5;
    switch(this.size)
    {
      case VERY_SMALL: size = 2; break;
      case SMALL: size = 3; break;
      case MEDIUM: size = 4; break;
      case LARGE: size = 6; break;
      case VERY_LARGE: size = 8; break;
    }
    Path2D.Double path = new Path2D.Double();
    // Half of the base, for example SMALL has half-height 3 and half-base 6.
    int dist = size*2;
    switch(getPosition())
    {
      case TOP:
        // TOP with SMALL: the center moves up 5 px and the apex sits 4 px below it, so it points
        // down at the point.
        y -= (size+2);
        path.moveTo(x-dist, y-size);
        path.lineTo(x, y+size+1);
        path.lineTo(x+dist, y-size);
        break;
      default:
        y += (size+2);
        path.moveTo(x-dist, y+size);
        path.lineTo(x, y-size-1);
        path.lineTo(x+dist, y+size);
        break;
      case LEFT:
        x -= (size+2);
        path.moveTo(x-size, y-dist);
        path.lineTo(x+size+1, y);
        path.lineTo(x-size, y+dist);
        break;
      case RIGHT:
        x += (size+2);
        path.moveTo(x+size, y-dist);
        path.lineTo(x-size-1, y);
        path.lineTo(x+size, y+dist);
        break;
    }
    path.closePath();
    outline = path;
  }

  /**
   * The arrowhead half-width is size, the shaft half-width is arrow and the half-length is len,
   * with the tip pointing at the anchor.
   */
  private void createArrow(int x, int y)
  {
    int size = 5, arrow = 2, len = 6;
    switch(this.size)
    {
      case VERY_SMALL: size = 5; arrow = 2; len = 6; break;
      case SMALL: size = 6; arrow = 3; len = 8; break;
      case MEDIUM: size = 7; arrow = 3; len = 10; break;
      case LARGE: size = 10; arrow = 4; len = 14; break;
      case VERY_LARGE: size = 14; arrow = 6; len = 20; break;
    }
    Path2D.Double path = new Path2D.Double();
    switch(getPosition())
    {
      case TOP:
        // MEDIUM TOP: the center moves up 12, the tip is at +10, the head starts at +3 and the
        // shaft ends at -10.
        y -= (len+2);
        path.moveTo(x-arrow, y-len);
        path.lineTo(x+arrow, y-len);
        path.lineTo(x+arrow, y+len-size);
        path.lineTo(x+size, y+len-size);
        path.lineTo(x, y+len);
        path.lineTo(x-size, y+len-size);
        path.lineTo(x-arrow, y+len-size);
        break;
      default:
        y += (len+2);
        path.moveTo(x-arrow, y+len);
        path.lineTo(x+arrow, y+len);
        path.lineTo(x+arrow, y-len+size);
        path.lineTo(x+size, y-len+size);
        path.lineTo(x, y-len);
        path.lineTo(x-size, y-len+size);
        path.lineTo(x-arrow, y-len+size);
        break;
      case LEFT:
        x -= (len+2);
        path.moveTo(x-len, y-arrow);
        path.lineTo(x-len, y+arrow);
        path.lineTo(x+len-size, y+arrow);
        path.lineTo(x+len-size, y+size);
        path.lineTo(x+len, y);
        path.lineTo(x+len-size, y-size);
        path.lineTo(x+len-size, y-arrow);
        break;
      case RIGHT:
        x += (len+2);
        path.moveTo(x+len, y-arrow);
        path.lineTo(x+len, y+arrow);
        path.lineTo(x-len+size, y+arrow);
        path.lineTo(x-len+size, y+size);
        path.lineTo(x-len, y);
        path.lineTo(x-len+size, y-size);
        path.lineTo(x-len+size, y-arrow);
        break;
    }
    path.closePath();
    outline = path;
  }

  /**
   * Two unclosed subpaths, a shaft and a V-shaped head, which draw strokes rather than fills.
   */
  private void createLineArrow(int x, int y)
  {
    int size = 4, len = 4;
    switch(this.size)
    {
      case VERY_SMALL: size = 3; len = 4; break;
      case SMALL: size = 4; len = 5; break;
      case MEDIUM: size = 6; len = 6; break;
      case LARGE: size = 7; len = 8; break;
      case VERY_LARGE: size = 8; len = 10; break;
    }
    Path2D.Double path = new Path2D.Double();
    switch(getPosition())
    {
      case TOP:
        y -= (len+2);
        path.moveTo(x, y-len);
        // The shaft stops 1 px short of the tip, so it does not overlap the head where they meet.
        path.lineTo(x, y+len-1);
        path.moveTo(x+size, y+len-size);
        path.lineTo(x, y+len);
        path.lineTo(x-size, y+len-size);
        break;
      default:
        y += (len+2);
        path.moveTo(x, y+len);
        path.lineTo(x, y-len+1);
        path.moveTo(x+size, y-len+size);
        path.lineTo(x, y-len);
        path.lineTo(x-size, y-len+size);
        break;
      case LEFT:
        x -= (len+2);
        path.moveTo(x-len, y);
        path.lineTo(x+len-size+1, y);
        path.moveTo(x+len-size, y+size);
        path.lineTo(x+len, y);
        path.lineTo(x+len-size, y-size);
        break;
      case RIGHT:
        x += (len+2);
        path.moveTo(x+len, y);
        path.lineTo(x-len+size-1, y);
        path.moveTo(x-len+size, y+size);
        path.lineTo(x-len, y);
        path.lineTo(x-len+size, y-size);
        break;
    }
    outline = path;
  }

  /**
   * Passed to the label border as its stroke; being protected, subclasses can override it.
   */
  protected java.awt.Stroke getStroke()
  {
    return null;
  }

  public String toString()
  {
    // The time is formatted with Util.formatMMMDDHHSS next to the value.
    return "Marker: " + type + " size: " + size + " (" + Util.formatMMMDDHHSS(getTime()) + "," + getValue() + ")";
  }

  /**
   * Shared by every marker; the selected width matches MED_LINE.
   */
  private static Stroke LINE_NORMAL = new BasicStroke(1f);
  private static Stroke LINE_SELECTED = new BasicStroke(2f);
  private static Stroke THICK_LINE = new BasicStroke(3f);
  private static Stroke MED_LINE = new BasicStroke(2f);

  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(Object that)
  {
    // Compares the cached shape only indirectly, through type, size and position, and compares the
    // caption and the label by their strings, with both null counting as equal.
    if (that == null) return false;
    if (that == this) return true;
    if (!(that instanceof Marker)) return false;
    Marker thatMarker = (Marker)that;
    if (getType() != thatMarker.getType()) return false;
    if (getPosition() != thatMarker.getPosition()) return false;
    if (getSize() != thatMarker.getSize()) return false;
    if (!Util.compare(getLocation(), thatMarker.getLocation())) return false;
    if (getStackPolicy() != thatMarker.getStackPolicy()) return false;
    if (getOffsetPixels() != thatMarker.getOffsetPixels()) return false;
    if (getTextPosition() != thatMarker.getTextPosition()) return false;
    if (!Util.compare(getFillColor(), thatMarker.getFillColor())) return false;
    if (!Util.compare(getOutlineColor(), thatMarker.getOutlineColor())) return false;
    if (!Util.compare((text != null) ? text.getText() : null,
        (thatMarker.text != null) ? thatMarker.text.getText() : null)) return false;
    if (!Util.compare((label != null) ? label.getText() : null,
        (thatMarker.label != null) ? thatMarker.label.getText() : null)) return false;
    return true;
  }
}
