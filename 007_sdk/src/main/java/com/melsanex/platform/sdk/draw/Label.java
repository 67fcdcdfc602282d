package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This <b>Label</b> class is used to draw a static 
 * label with optional line associated with a single chart location.
 * The label is drawn relative to the chart location and will not "scroll"
 * with the chart overscroll.
 */
public class Label extends SinglePointFigure {

  /**
   * Creates a new Label with a default location. The default location
   * can be overridden using Coordinate based constructor.
   * @param label the text of the label
   */
  public Label(String label) {
    this.text = new Text(label);
  }

  /**
   * Creates a new Label at the given Coordinate.
   * @param loc the coordinate location where the label should be drawn.
   * @param label the text of the label
   */
  public Label(Coordinate loc, String label) {
    this.text = new Text(label);
    setLocation(loc);
  }

  /**
   * Creates a new Label at the given Coordinate with the given StackPolicy.
   * @see setStackPolicy 
   * @param loc the coordinate location where the label should be drawn.
   * @param stackPolicy the stacking policy to use
   * @param label the text of the label
   */
  public Label(Coordinate loc, Enums.StackPolicy stackPolicy, String label) {
    this.text = new Text(label);
    setLocation(loc);
    setStackPolicy(stackPolicy);
  }

  /**
   * Creates a new Label with the given text and styling parameters.
   * @param label the text of the label
   * @param font the font to use for the text label
   * @param lineColor the color to use for the border line
   * @param fillColor the fill color to use behind the label text
   */
  public Label(String label, Font font, Color lineColor, Color fillColor) {
    // The line color is also used for the text and its border. layout() sizes the text now, so its
    // width and height are known before the first chart layout.
    this.text = new Text(label, font);
    text.setBackground(fillColor);
    text.setTextColor(lineColor);
    text.setBorderColor(lineColor);
    text.setShowBorder(true);
    text.setShowOutline(true);
    text.setOutline(Enums.TextOutline.ROUNDED);
    text.setInsets(1, 3, 1, 3);
    text.layout();
    this.lineColor = lineColor;
  }

  /**
   * Returns the Text object associated with this label.
   */
  public Text getText() { return text; }
  
  /**
   * Defines the offset from the chart point to the label.
   */
  public void setOffset(int offset) { this.offset = offset; }
  
  /**
   * Returns the offset from the chart point to the label.
   */
  public int getOffset() { return offset; }

  /**
   * Defines whether an allusions line should be drawn connecting the label
   * to the chart point which the label represents. True by default.
   */
  public void setShowLine(boolean showLine) { this.showLine = showLine; }

  /**
   * Returns whether an allusions line should be drawn connecting the label 
   * to the chart point which the label represents. True by default.
   */
  public boolean isShowLine() { return showLine; }

  /**
   * Returns the line color for the line drawn if isShowLine = true. 
   * @see isShowLine
   */  
  public Color getLineColor() { return lineColor; }

  /**
   * Sets the line color
   */
  public void setLineColor(Color lineColor) { this.lineColor = lineColor; }

  /**
   * Sets the line stroke to use for the line connecting the label to the chart point.
   */  
  public void setLineStroke(Stroke lineStroke) { this.lineStroke = lineStroke; }
  
  /**
   * Returns the line stroke to use for the line connecting the label to the chart point.
   */  
  public Stroke getLineStroke() { return lineStroke; }
  
  /**
   * Everything is laid out around the origin (0,0). draw later translates the graphics to the
   * chart point, so the text, the connector and these bounds are offsets from that point rather
   * than chart pixels.
   */
  public void layout(DrawContext ctx) {
    loc = new Point2D.Double(0, 0);
    text.setHandle(loc);
    // The offset is the pixel gap on the chosen side. Example: RIGHT with offset 8 and text height
    // 14 puts the text's top-left at (8,-7).
    switch(getPosition()) {
      case LEFT: 
        text.setLocation(loc.getX()-text.getWidth()-offset, loc.getY()-(text.getHeight()/2.0));        
        break;
      case RIGHT: 
        text.setLocation(loc.getX()+offset, loc.getY()-(text.getHeight()/2.0));
        break;
      case TOP: 
        text.setLocation(loc.getX()-(text.getWidth()/2.0), loc.getY()-text.getHeight()-offset);
        break;
      case TOP_LEFT: 
        text.setLocation(loc.getX()-text.getWidth(), loc.getY()-text.getHeight()-offset);
        break;
      case TOP_RIGHT: 
        text.setLocation(loc.getX()+offset, loc.getY()-text.getHeight()-offset);
        break;
      case BOTTOM:
        text.setLocation(loc.getX()-(text.getWidth()/2.0), loc.getY()+offset);        
        break;
      case BOTTOM_LEFT:
        text.setLocation(loc.getX()-text.getWidth(), loc.getY()+offset);
        break;
      case BOTTOM_RIGHT:
        text.setLocation(loc.getX()+offset, loc.getY()+offset);        
        break;
      case CENTER:
        text.setLocation(loc.getX()-(text.getWidth()/2.0), loc.getY()-(text.getHeight()/2.0));
        break;
    }
    // The bounds are cloned so that adding the anchor point does not grow the text's own bounds.
    // The result covers both the text and the anchor.
    Rectangle2D bounds = (Rectangle2D)text.getBounds().clone();
    bounds.add(loc);
    setBounds(bounds);
    // The chart point is translated only while none is set. Later layouts keep the first position.
    if (getGraphLocation() == null)
      setGraphLocation(ctx.translate(getTime(), getValue()));  
    // Once cleared, draw no longer calls layout by itself.
    this.needsLayout = false;
  }

  public void draw(Graphics2D g, DrawContext ctx) {
    if (needsLayout) layout(ctx);
    // A null loc means layout has not run.
    if (loc == null) return;  
    int xOffset = 0, yOffset = 0;
    if (getGraphLocation() != null) {
      xOffset = (int)Math.round(getGraphLocation().getX());
      yOffset = (int)Math.round(getGraphLocation().getY());
    }
    // Moves the origin to the chart point, rounded to whole pixels, so the offsets computed in
    // layout land in place.
    g.translate(xOffset, yOffset);
    // The finally block restores the translation even if drawing fails, so later figures are not
    // shifted.
    try {
      if (isShowLine()) {
        g.setColor(lineColor);
        // Without a line stroke, the connector uses the text's border stroke.
        if (lineStroke != null) g.setStroke(lineStroke); else g.setStroke(text.getBorderStroke());
        // The connector runs from the anchor toward the facing text edge. CENTER has no case, so
        // no connector is drawn for it.
        switch(getPosition()) {
          case LEFT: 
            g.drawLine((int)text.getMaxX(), (int)loc.getY(), (int)loc.getX(), (int)loc.getY());
            break;
          case RIGHT:
            g.drawLine((int)loc.getX(), (int)loc.getY(), (int)text.getX(), (int)loc.getY());
            break;
          case TOP:
            g.drawLine((int)loc.getX(), (int)loc.getY(), (int)loc.getX(), (int)text.getMaxY());
            break;
          case TOP_LEFT:
            g.drawLine((int)text.getMaxX(), (int)loc.getY(), (int)loc.getX(), (int)text.getMaxY());
            break;  
          case TOP_RIGHT:
            g.drawLine((int)loc.getX(), (int)loc.getY(), (int)text.getX(), (int)text.getMaxY());
            break;
          case BOTTOM:
            g.drawLine((int)loc.getX(), (int)loc.getY(), (int)loc.getX(), (int)text.getY());
            break;
          case BOTTOM_LEFT:
            g.drawLine((int)text.getMaxX(), (int)loc.getY(), (int)loc.getX(), (int)text.getY());
            break;  
          case BOTTOM_RIGHT:
            g.drawLine((int)loc.getX(), (int)loc.getY(), (int)text.getX(), (int)text.getY());
            break;  
        }
      }
      text.draw(g);
    } finally {
      g.translate(-xOffset, -yOffset);
    }
  }

  /**
   * The default gap between the chart point and the label is 8 pixels.
   */
  private int offset = 8;
  private Point2D loc;
  private Text text;
  private Color lineColor;
  private Stroke lineStroke;
  private boolean showLine = true;
  private boolean needsLayout = true;
}
