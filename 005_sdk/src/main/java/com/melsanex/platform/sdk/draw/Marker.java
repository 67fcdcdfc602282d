package com.melsanex.platform.sdk.draw;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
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
 * The Marker is a <a href="ISinglePointDrawing.html#background">single point drawing</a> that can be used to mark an
 * interesting point on the chart such as a trade entry. A marker can be a symbol like an arrow or triangle,
 * a manually entered letter, a number or text. A marker may be semi-transparent and can contain an outline color and
 * a fill color.<br>
 * Refer to <a href="ISinglePointDrawing.html#creating_drawings">Drawings</a> for a discussion on creating and adding markers to a
 * chart.<br/><br/>
 * A simple example that adds a triangle when the RSI crosses above 50.
 * <pre>
 * {@code
 * import com.melsanex.platform.sdk.common.*;
 * import com.melsanex.platform.sdk.common.desktop.*;
 * import com.melsanex.platform.sdk.draw.*;
 *
 * {@literal @}StudyHeader(
 *     namespace="com.mycompany",
 *     id="ABOVE50",
 *     rb="com.melsanex.platform.study.nls.strings",
 *     name="ABOVE_50",
 *     label="LBLABOVE50",
 *     desc="DESCABOVE50",
 *     menu="TEST",
 *     overlay=false,
 *     requiresVolume=false,
 *     requiresBarUpdates=true,
 *     studyOverlay=false,
 *     signals=false)
 * public class MyStudy extends Study
 * {
 *   {@literal @}Override
 *   public void initialize(Defaults defaults) {
 *     var sd = createSD();
 *
 *     var tab = sd.addTab("General");
 *
 *     var grp = tab.addGroup("Settings");
 *     grp.addRow(new MAInputDescriptor());
 *     grp.addRow(new IntegerDescriptor("RsiLen", "RSI Length", 14, 1, 100, 1));
 *
 *     sd.addDependency(new MinBarsDependency(3, "RSI Length"));
 *     sd.addDependency(new MinBarsDependency(2, Inputs.PERIOD));
 *
 *     grp = sd.addGroup("Signals");
 *     grp.addRow(new MarkerDescriptor(Inputs.UP_MARKER, "Above 50", Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
 *
 *
 *     var desc = createRD();
 *     desc.setLabelPrefix("MyStudy");
 *     desc.setLabelSettings(Inputs.PERIOD);
 *     desc.exportValue(new ValueDescriptor(Values.VALUE, "Value", new String[]{Inputs.PERIOD}));
 *   }
 *
 *   {@literal @}Override
 *   protected void calculate(int index, DataContext ctx) {
 *     var settings = getSettings();
 *     var series = ctx.getDataSeries();
 *
 *     var rsi = series.getIndicator(Indicators.RSI, new Object[]{settings.getInteger("RsiLen")});
 *     var val = rsi.getDouble(index);
 *     series.setDouble(index, Values.VALUE, val);
 *
 *     // need a previous bar to detect the cross
 *     if (index < 1) return;
 *     var prevVal = rsi.getDouble(index-1);
 *
 *     if (prevVal < 50 && val >= 50) {
 *       var pt = new Marker(series.getCoordinate(index, series.getHigh(index)), Enums.MarkerType.TRIANGLE);
 *       series.addDrawing(Inputs.UP_MARKER, pt);
 *     }
 *   }
 * }
 * }
 * </pre>
 */
public class Marker extends SinglePointFigure
{
  /** Constructs a Marker drawing with the specified marker type and the default size */
  public Marker(Coordinate coord, MarkerType type)
  {
    this(coord, type, Size.SMALL, Position.CENTER, null, null);
    // The full constructor marks both colors as set, so this resets the flags to let layout and
    // draw fill in the default line color for this short form.
    iFillColorSet = iOutlineColorSet = false;
  }

  /** Constructs a Marker drawing at the specified position using the type, size and colors of the given marker info */
  public Marker(Coordinate coord, Position position, MarkerInfo markerInfo)
  {
    this(coord, (markerInfo == null ? MarkerType.TRIANGLE : markerInfo.getType()),
        (markerInfo == null ? Size.SMALL : markerInfo.getSize()), position,
        (markerInfo == null ? null : markerInfo.getFillColor()), (markerInfo == null ? null : markerInfo.getOutlineColor()));
  }

  /** Constructs a Marker drawing at the specified position using the type, size and colors of the given marker info
   *  and the specified popup message
   */
  public Marker(Coordinate coord, Position position, MarkerInfo markerInfo, String popup)
  {
    this(coord, (markerInfo == null ? MarkerType.TRIANGLE : markerInfo.getType()),
        (markerInfo == null ? Size.SMALL : markerInfo.getSize()), position,
        (markerInfo == null ? null : markerInfo.getFillColor()), (markerInfo == null ? null : markerInfo.getOutlineColor()));
    setPopupMessage(popup);
  }

  /**
   * Constructs a Marker drawing with the specified values.
   */
  public Marker(Coordinate coord, MarkerType type, Size size, Position position, Color fillColor, Color outlineColor)
  {
    setLocation(coord);
    setPosition(position);
    iType = type;
    iSize = size;
    iOutlineColor = outlineColor;
    iFillColor = fillColor;
    iFillColorSet = iOutlineColorSet = true;
  }

  /** Return the marker type */
  public MarkerType getType() { return iType; }
  /** Set the marker type */
  public void setType(MarkerType type) { iType = type; }

  /** 
   * Returns the outline color of this marker, or null if there is none.
   * @see #setOutlineColor
   */
  public Color getOutlineColor() { return iOutlineColor; }

  /**
   * Sets the <a href="ISinglePointDrawing.html#outline">outline color</a> for this drawing to the specified color. A null value
   * or a fully transparent color (alpha = 0) removes the outline.
   * @see #getOutlineColor
   */
  public void setOutlineColor(Color color) { iOutlineColor = color; iOutlineColorSet = true; }
  
  /** 
   * Returns the fill color of this marker, or null if there is none.
   * @see #setFillColor
   */
  public Color getFillColor() { return iFillColor; }

  /** 
   * Sets the <a href="ISinglePointDrawing.html#background">background color</a> to be used for this drawing if it's fillable.
   * A null value or a fully transparent color (alpha = 0) removes the fill.
   * @see #getFillColor
   */
  public void setFillColor(Color color) { iFillColor = color; iFillColorSet = true; }


  /** Returns the marker size */
  public Size getSize() { return iSize; }
  /** Set the marker size */
  public void setSize(Size size) { iSize = size; }

  /**
   * Sets the text drawn with this marker.
   */
  public void setTextValue(String value) {
    if (iText == null) {
      iText = new Text(value);
      iText.setInsets(2,2,2,2);
      // The text is laid out right away at 200 pixels so it has a size before the next layout
      // pass, which later re-lays it out at 500.
      iText.layout(200);
    }
    else {
      iText.setText(value);
      iText.layout(200);
    }
  }

  /** Return the Text object for this marker. You can manipulate it directly */
  public Text getText() {
    if (iText == null) {
      // The text is created lazily so callers can style it directly; empty text is ignored when
      // layout places the text and computes bounds.
      iText = new Text();
    }
    return iText;
  }

  /** Returns the text position */
  public Position getTextPosition() { return iTextPosition; }
  /** Sets the text position */
  public void setTextPosition(Position textPosition) { iTextPosition = textPosition; }

  /** Draws the marker at its graph location using the graphics object. */
  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    if (ctx == null) return;
    var defaults = ctx.getDefaults();
    if (defaults == null) return;
    var textColor = defaults.getTextColor();
    // Defaults are only applied when the color was never set through a setter or the full
    // constructor, so an explicit null set by the caller stays null and suppresses that fill or
    // outline.
    if (!iFillColorSet && iFillColor == null)
      iFillColor = defaults.getLineColor();
    if (!iOutlineColorSet && iOutlineColor == null)
      iOutlineColor = defaults.getLineColor();

    var px = 0.0;
    var py = 0.0;
    if (getGraphLocation() != null)
    {
      px = getGraphLocation().getX();
      py = getGraphLocation().getY();
    }
    // Shapes and labels are laid out relative to the origin (0,0), so the context is moved to the
    // graph location before painting.
    gc.translate(px, py);
    try
    {
      if (iLabel != null) {
        // A null text color means "use the theme text color"; it is set only for this paint and
        // cleared afterwards so a later theme change is picked up and a caller's own color is
        // never overwritten.
        var userColor = iLabel.getTextColor() != null;
        if (!userColor)
          iLabel.setTextColor(textColor);
        iLabel.draw(gc);
        if (!userColor)
          iLabel.setTextColor(null);
      }

      if (iText != null) {
        var userColor = iText.getTextColor() != null;
        if (!userColor)
          iText.setTextColor(textColor);
        iText.draw(gc);
        if (!userColor)
          iText.setTextColor(null);
      }

      if (iOutline != null) {
        // Special case for drawn lines that do not use a fill
        if (iType == MarkerType.LINE_ARROW) {
          gc.setColor(iFillColor);
          switch (iSize) {
            case VERY_SMALL: gc.setStroke(ctx.isSelected() ? LINE_SELECTED : LINE_NORMAL); break;
            case SMALL:
            case MEDIUM: gc.setStroke(MED_LINE); break;
            case LARGE:
            case VERY_LARGE: gc.setStroke(THICK_LINE); break;
          }
          gc.draw(iOutline);
        }
        else {
          if (iFillColor != null) {
            gc.setColor(iFillColor);
            gc.fill(iOutline);
          }
          if (iOutlineColor != null) {
            gc.setStroke(ctx.isSelected() ? LINE_SELECTED : LINE_NORMAL);
            gc.setColor(iOutlineColor);
            gc.draw(iOutline);
          }
        }
      }
    }
    finally
    {
      // Undo the translation in finally so the graphics context is returned to the caller
      // unchanged even if a text or shape draw throws.
      gc.translate(-px, -py);
    }
  }

  protected Stroke getStroke()
  {
    return null;
  }

  /** Called to layout the graphic relative to the graph location using the draw context
   *  for layout calculations (absolute pixel values). */
  @Override
  public void layout(DrawContext ctx)
  {
    // This repeats the default-color rule from draw because price and letter labels copy the fill
    // and outline colors during layout.
    if (!iFillColorSet && iFillColor == null)
      iFillColor = ctx.getDefaults().getLineColor();
    if (!iOutlineColorSet && iOutlineColor == null)
      iOutlineColor = ctx.getDefaults().getLineColor();

    var x = 0;
    var y = 0;
    var size = 5;
    switch (iSize) {
      case VERY_SMALL: size = 3; break;
      case SMALL: size = 4; break;
      case MEDIUM: size = 6; break;
      case LARGE: size = 8; break;
      case VERY_LARGE: size = 10; break;
    }
    // Clear the label unless it is a price label or a text label
    if (iType != MarkerType.PRICE_LABEL && !iType.isLabel())
      iLabel = null;
    // The switch yields 3 to 10 pixels and this reduces it to a 0 to 7 pixel offset, for example
    // LARGE gives 8 - 3 = 5, which moves the anchor away from the point toward the chosen side.
    size -= 3;
    switch (getPosition())
    {
      case TOP: y = (0 - size); break;
      case BOTTOM: y = 0 + size; break;
      case LEFT: x = (0 - size); break;
      case RIGHT: x = 0 + size; break;
      case CENTER: default: break;
    }
    // The two smallest circles, squares and diamonds get one more pixel of radius, e.g. SMALL goes
    // from 4 - 3 = 1 to 2.
    if ((iSize == Size.VERY_SMALL || iSize == Size.SMALL) && (iType == MarkerType.CIRCLE || iType == MarkerType.SQUARE || iType == MarkerType.DIAMOND))
      size++;

    if (iType.isLabel())
      updateLabel(x, y);
    else
    {
      switch (iType)
      {
        case TRIANGLE: createTriangle(x, y); break;
        case ARROW: createArrow(x, y); break;
        case LINE_ARROW: createLineArrow(x, y); break;
        case CIRCLE: iOutline = new Ellipse2D.Double(x-size, y-size, size * 2, size * 2); break;
        case SQUARE: iOutline = new Rectangle(x-size, y-size, size * 2, size * 2); break;
        case DIAMOND: {
          var path = new Path2D.Double();
          path.moveTo(x-size, y);
          path.lineTo(x, y-size);
          path.lineTo(x+size, y);
          path.lineTo(x, y+size);
          path.closePath();
          iOutline = path;
          break;
        }
        case OCTOGON: {
          var path = new Path2D.Double();
          path.moveTo(x-size/2, y+size);
          path.lineTo(x-size, y+size/2);
          path.lineTo(x-size, y-size/2);
          path.lineTo(x-size/2, y-size);
          path.lineTo(x+size/2, y-size);
          path.lineTo(x+size, y-size/2);
          path.lineTo(x+size, y+size/2);
          path.lineTo(x+size/2, y+size);
          path.closePath();
          iOutline = path;
          break;
        }
        case PRICE_LABEL: updatePriceLabel(x, y, ctx.getDataContext().getInstrument().format(getValue()));
                         break;

      }

      // The text is placed against the shape's bounds on the text position side with a 1 pixel
      // gap, or centered on the shape for CENTER.
      if (iOutline != null && iText != null && !Util.isEmpty(iText.getText()))
      {
        iText.layout(500); // Lay out the text at 500 pixel width
        var bounds = iOutline.getBounds();
        double tx = iText.getWidth();
        double ty = iText.getHeight();
        var rx = bounds.getCenterX() - tx / 2;
        var ry = bounds.getCenterY() - ty / 2;
        switch (getTextPosition())
        {
          case TOP: ry = bounds.y - ty - 1; break;
          case BOTTOM: ry = bounds.getMaxY() + 1; break;
          case LEFT: rx = bounds.x - tx - 1; break;
          case RIGHT: rx = bounds.getMaxX() + 1; break;
          case CENTER: default: break;
        }
        iText.setLocation(rx, ry);
      }
    }

    // iOutline is only set by the shape builders, so a marker type that matches no case in the
    // switch above leaves it null and this line fails unless an earlier layout already assigned a
    // shape.
    var r = iOutline.getBounds();
    if (iLabel != null) {
      var lb = iLabel.getBounds();
      // Label bounds replace the shape bounds and are widened by 3 pixels on each side, matching
      // the horizontal line the price label uses as its outline.
      r = new Rectangle((int)lb.getX()-3, (int)lb.getY(), (int)lb.getWidth() + 6, (int)lb.getHeight());
    }

    // A 2 pixel margin on all sides makes the hit and repaint area slightly larger than the drawn
    // shape.
    var r2 = new Rectangle(r.x-2, r.y-2, r.width + 4, r.height + 4);
    if (iText != null && !Util.isEmpty(iText.getText())) {
      var r3 = new Rectangle2D.Double();
      Rectangle2D.union(r2, iText.getBounds(), r3);
      setBounds(r3);
    }
    else
      setBounds(r2);
  }

  private void updatePriceLabel(int x, int y, String text)
  {
    var fontSize = 10f;
    switch (iSize) {
      case VERY_SMALL: fontSize = 8; break;
      case SMALL: fontSize = 10; break;
      case MEDIUM: fontSize = 12; break;
      case LARGE: fontSize = 16; break;
      case VERY_LARGE: fontSize = 20; break;
    }
    if (iLabel == null)
      iLabel = new Text(text, Fonts.getRatioLabel().deriveFont(fontSize), new Insets(1,3,1,3), true);
    else {
      iLabel.setText(text);
      iLabel.setOutline(Enums.TextOutline.RECTANGLE);
      iLabel.setFont(Fonts.getRatioLabel().deriveFont(fontSize));
      iLabel.layout(200);
      iLabel.compact();
    }
    iLabel.setBackground(iFillColor);
    iLabel.setTextColor(iOutlineColor);
    iLabel.setBorderColor(iOutlineColor);
    // getStroke returns null here, so subclasses can override it to give the label border a
    // stroke.
    iLabel.setBorderStroke(getStroke());
    var bounds = iLabel.getBounds();
    // Center the label on the anchor point by offsetting it by half its laid-out width and height.
    iLabel.setLocation(x - bounds.getWidth() /2, y - bounds.getHeight() / 2);
    // This line spans the label width plus 3 pixels on each side. It serves as iOutline so the
    // bounds logic in layout works; when drawn it is stroked only, never filled.
    iOutline = new Line2D.Double(x - bounds.getWidth() /2 - 3, y, x + bounds.getWidth() /2 + 3, y);
  }
  
  private void updateLabel(int x, int y)
  {
    var fontSize = 10f;
    switch (iSize) {
      case VERY_SMALL: fontSize = 9; break;
      case SMALL: fontSize = 12; break;
      case MEDIUM: fontSize = 15; break;
      case LARGE: fontSize = 18; break;
      case VERY_LARGE: fontSize = 24; break;
    }
    if (iLabel == null)
      iLabel = new Text(iType.toString(), Fonts.getMarkerLabel().deriveFont(fontSize), new Insets(1,3,1,3), true);
    else {
      iLabel.setText(iType.toString());
      iLabel.setOutline(Enums.TextOutline.CIRCLE);
      iLabel.setFont(Fonts.getMarkerLabel().deriveFont(fontSize));
    }

    // Adjust the padding per character
    switch (iType)
    {
      case ONE: break;
      case EIGHT:
      case TWO:
      case THREE:
      case FIVE:
      case SIX:
      case SEVEN:
      case NINE:
      case ZERO: iLabel.setInsets(2,4,1,3); break;
      case B:
      case E: 
      case C: iLabel.setInsets(2,3,1,3); break; 
      case W: iLabel.setInsets(3,3,1,3); break;
      case D: 
      case X: iLabel.setInsets(2,4,1,3); break;
      case Z:
      case Y: iLabel.setInsets(2,3,1,3); break;
    }
    iLabel.layout(200);
    iLabel.compact();
    iLabel.setBackground(iFillColor);
    iLabel.setTextColor(iOutlineColor);
    iLabel.setBorderColor(iOutlineColor);
    iLabel.setBorderStroke(getStroke());
    var bounds = iLabel.getBounds();
    iLabel.setLocation(x - bounds.getWidth() /2, y - bounds.getHeight() / 2);
    // The label's final bounds act as the shape, so hit testing and bounds in layout cover the
    // circle.
    iOutline = iLabel.getBounds();
  }

  private void createTriangle(int x, int y)
  {
    var size = 5;
    switch (iSize) {
      case VERY_SMALL: size = 2; break;
      case SMALL: size = 3; break;
      case MEDIUM: size = 4; break;
      case LARGE: size = 6; break;
      case VERY_LARGE: size = 8; break;
    }

    var path = new Path2D.Double();
    // The triangle always points toward the anchor: a TOP marker sits above and points down.
    // Positions not listed, including CENTER, take the BOTTOM layout.
    switch (getPosition())
    {
      case TOP: {
        // Before the tip is drawn, the triangle is shifted off the anchor by its own half-height
        // plus 2 pixels, so the tip points at the bar and never covers it; for example SMALL moves
        // it 3 + 2 = 5 pixels.
        y -= (size + 2);
        path.moveTo(x-size*2, y-size);
        path.lineTo(x, y+size + 1);
        path.lineTo(x+size*2, y-size);
        break;
      }
      case LEFT: {
        x -= (size+2);
        path.moveTo(x-size, y-size*2);
        path.lineTo(x+size+1, y);
        path.lineTo(x-size, y+size*2);
        break;
      }
      case RIGHT: {
        x += (size+2);
        path.moveTo(x+size, y-size*2);
        path.lineTo(x-size-1, y);
        path.lineTo(x+size, y+size*2);
        break;
      }
      case BOTTOM:
      default: {
        y += (size+2);
        path.moveTo(x-size*2, y+size);
        path.lineTo(x, y-size - 1);
        path.lineTo(x+size*2, y+size);
        break;
      }
    }
    path.closePath();
    iOutline = path;
  }

  private void createArrow(int x, int y)
  {
    var length = 5;
    var width = 2;
    var head = 6;
    switch (iSize) {
      case VERY_SMALL: length = 5; width = 2; head = 6; break;
      case SMALL: length = 6; width = 3; head = 8; break;
      case MEDIUM: length = 7; width = 3; head = 10; break;
      case LARGE: length = 10; width = 4; head = 14; break;
      case VERY_LARGE: length = 14; width = 6; head = 20; break;
    }
    var path = new Path2D.Double();
    switch (getPosition())
    {
      case TOP: {
        // The arrow is moved by the head length plus 2 so its tip ends about 2 pixels from the
        // anchor. The shaft is 2*width wide and the head spans 2*length across.
        y -= (head+2);
        path.moveTo(x-width, y-head);
        path.lineTo(x+width, y-head);
        path.lineTo(x+width, y+head-length);
        path.lineTo(x+length, y+head-length);
        path.lineTo(x, y+head);
        path.lineTo(x-length, y+head-length);
        path.lineTo(x-width, y+head-length);
        break;
      }
      case LEFT: {
        x -= (head+2);
        path.moveTo(x-head, y-width);
        path.lineTo(x-head, y+width);
        path.lineTo(x+head-length, y+width);
        path.lineTo(x+head-length, y+length);
        path.lineTo(x+head, y);
        path.lineTo(x+head-length, y-length);
        path.lineTo(x+head-length, y-width);
        break;
      }
      case RIGHT: {
        x += (head+2);
        path.moveTo(x+head, y-width);
        path.lineTo(x+head, y+width);
        path.lineTo(x-head+length, y+width);
        path.lineTo(x-head+length, y+length);
        path.lineTo(x-head, y);
        path.lineTo(x-head+length, y-length);
        path.lineTo(x-head+length, y-width);
        break;
      }
      case BOTTOM:
      default: {
        y += (head+2);
        path.moveTo(x-width, y+head);
        path.lineTo(x+width, y+head);
        path.lineTo(x+width, y-head+length);
        path.lineTo(x+length, y-head+length);
        path.lineTo(x, y-head);
        path.lineTo(x-length, y-head+length);
        path.lineTo(x-width, y-head+length);
        break;
      }
    }
    path.closePath();
    iOutline = path;
  }

  private void createLineArrow(int x, int y)
  {
    var width = 4;
    var head = 4;
    switch (iSize) {
      case VERY_SMALL: width = 3; head = 4; break;
      case SMALL: width = 4; head = 5; break;
      case MEDIUM: width = 6; head = 6; break;
      case LARGE: width = 7; head = 8; break;
      case VERY_LARGE: width = 8; head = 10; break;
    }
    var path = new Path2D.Double();
    switch (getPosition())
    {
      case TOP: {
        y -= (head+2);
        path.moveTo(x, y-head);
        path.lineTo(x, y+head-1);
        // The second moveTo starts a separate chevron for the head, so the path stays open and the
        // shape can only be stroked, not filled.
        path.moveTo(x+width, y+head-width);
        path.lineTo(x, y+head);
        path.lineTo(x-width, y+head-width);
        break;
      }
      case LEFT: {
        x -= (head+2);
        path.moveTo(x-head, y);
        path.lineTo(x+head-width+1, y);
        path.moveTo(x+head-width, y+width);
        path.lineTo(x+head, y);
        path.lineTo(x+head-width, y-width);
        break;
      }
      case RIGHT: {
        x += (head+2);
        path.moveTo(x+head, y);
        path.lineTo(x-head+width-1, y);
        path.moveTo(x-head+width, y+width);
        path.lineTo(x-head, y);
        path.lineTo(x-head+width, y-width);
        break;
      }
      case BOTTOM:
      default: {
        y += (head+2);
        path.moveTo(x, y+head);
        path.lineTo(x, y-head+1);
        path.moveTo(x+width, y-head+width);
        path.lineTo(x, y-head);
        path.lineTo(x-width, y-head+width);
        break;
      }
    }
    // closePath is deliberately not called, because closing the path would join the shaft end to
    // the head.
    iOutline = path;
  }
  
  /** Return a string the describes this marker */
  @Override
  public String toString() { return "Marker: "+iType+" size: "+iSize + " ("+Util.formatMMMDDHHSS(getTime())+","+getValue()+")"; }


  private Color iFillColor=null;
  private boolean iFillColorSet=false;
  private Color iOutlineColor=null;
  private boolean iOutlineColorSet=false;
  private Size iSize = Size.SMALL;
  private MarkerType iType;
  private Shape iOutline;
  private Text iLabel;
  private Text iText;
  private Position iTextPosition = Position.BOTTOM;

  private static Stroke LINE_NORMAL = new BasicStroke(1.0f);
  private static Stroke LINE_SELECTED = new BasicStroke(2.0f);
  private static Stroke THICK_LINE = new BasicStroke(3.0f);
  private static Stroke MED_LINE = new BasicStroke(2.0f);

}
