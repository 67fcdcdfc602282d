package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used for rendering text, optionally surrounded by an outline
 * and border and preceded by an image icon.
 */
public class Text implements Cloneable
{
  /**
   * Creates a Text object based on the default font
   */
  public Text()
  {
    // The font is set before the outline and border flags so that iLines and iLastWidth start
    // invalidated; no layout is done here, so bounds stay null and draw() does nothing until
    // layout() or setBounds() is called.
    iModel = new TextModel();
    setFont(Fonts.getRatioLabel().deriveFont(10f));
    iModel.setShowOutline(false);
    iModel.setShowBorder(false);
  }

  /**
   * Creates a Text object based on the default font with the specified text.
   *
   * @param aText The text that will be rendered
   *
   */
  public Text(String aText)
  {
    iModel = new TextModel();
    setFont(Fonts.getRatioLabel().deriveFont(10f));
    iModel.setShowOutline(false);
    iModel.setShowBorder(false);
    iModel.setText(aText);
    // Laying out at the measured single-line width means text without line breaks takes the
    // single-line path and fits on one line.
    FontMetrics fm = getFontMetrics(iModel.getFont());
    int textWidth = fm.stringWidth(aText);
    layout(textWidth);
    compact();
  }

  /**
   * Creates a Text object based on the specified font containing the specified text.
   *
   * @param aText The text that will be rendered
   * @param aFont The font that will be used to render the text
   *
   */
  public Text(String aText, Font aFont)
  {
    // Passes null insets and no outline, so the width used for layout is just the string width.
    this(aText, aFont, null, false);
  }

  /**
   * Creates a Text object configured to the specified specifications.
   *
   * @param aText     The text that will be rendered
   * @param aFont     The font that will be used to render the text
   * @param aInsets   The insets that will be used to pad the text
   * @param showOutline Indicates if the outline around the text should be shown
   *
   */
  public Text(String aText, Font aFont, Insets aInsets, boolean showOutline)
  {
    iModel = new TextModel();
    setText(aText);
    setFont(aFont);
    iModel.setShowOutline(showOutline);
    iModel.setShowBorder(showOutline);
    iInsets = aInsets;
    FontMetrics fm = getFontMetrics(aFont);
    // Insets are added to the layout width here, so the text area gets wider by left plus right;
    // updateBounds then adds the same insets again to the outer bounds.
    int w = fm.stringWidth(aText);
    if (iInsets != null)
      w += iInsets.left + iInsets.right;
    layout(w);
    compact();
  }

  /**
   * Call this method to indicate that this Text object is no longer used.
   */
  public void destroy()
  {
    iModel = null;
    iLines = null;
    iOutline = null;
    iBounds = null;
    iDisplayFont = null;
  }

  /**
   * Render the text.
   *
   * @param gc The graphics context used to render the text.
   */
  public void draw(Graphics2D gc)
  {
    // Fields are copied to locals so that a destroy() during drawing cannot null them between the
    // check and their use.
    Rectangle2D bounds = iBounds;
    List lines = iLines;
    TextModel model = iModel;
    if (bounds == null || lines == null || model == null || !iVisible)
      return;

    Color orgColor = gc.getColor();
    double x2 = bounds.getX();
    double x1 = bounds.getX();
    double x3 = bounds.getX() + bounds.getWidth();
    double y1 = bounds.getY();

    // Rotate first if we are applying any angle.
    if (iAngle != 0)
    {
      // A copy of the context is taken so the translate and rotate do not affect the caller's
      // graphics; the copy is never disposed here.
      gc = (Graphics2D)gc.create();
      // The rotation is about the center of the bounds, so the text and outline are drawn at
      // their usual positions and the horizontal alignment is kept.
      gc.rotate(iAngle, bounds.getCenterX(), bounds.getCenterY());
    }

    // Draw the background outline
    Shape outline = iOutline;
    if (model.isShowOutline() && outline != null)
    {
      if (model.getBGColor1() != null && model.getBGColor2() != null)
      {
        // The gradient runs from the top-left to the bottom-right corner of the bounds; both
        // colors must be set or it falls back to a solid fill.
        gc.setPaint(new GradientPaint((int)getX(), (int)getY(), model.getBGColor1(), (int)getMaxX(), (int)getMaxY(), model.getBGColor2()));
      }
      else if (model.getBackground() != null)
      {
        gc.setColor(model.getBackground());
      }
      else
      {
        gc.setColor(ChartTheme.getTheme().TEXT_BACKGROUND);
      }

      gc.fill(outline);

      if (model.isShowBorder())
      {
        gc.setColor(model.getBorderColor() == null ? ChartTheme.getTheme().TEXT_BORDER : model.getBorderColor());
        Stroke s = gc.getStroke();
        // When highlighted, the border is drawn one pixel wider if the stroke is a BasicStroke.
        gc.setStroke(highlight(model.getBorderStroke(), iHighlighted));
        gc.draw(outline);
        gc.setStroke(s);
      }
    }

    // If we have insets, apply them to the text bounds.
    double yMod = 0, h = bounds.getHeight();
    if (iInsets != null)
    {
      x1 += iInsets.left;
      x2 += iInsets.left;
      x3 -= iInsets.right;
      y1 += iInsets.top;
      h -= (iInsets.top + iInsets.bottom);
    }

    // Draw any image icon
    if (iImage != null)
    {
      // The icon is centered vertically in the area inside the insets, and the text is then
      // shifted right by its width plus a 2 pixel gap, the same gap that updateBounds adds.
      yMod = (h - iImage.getHeight(null))/2.0;
      gc.drawImage(iImage, (int)x1, (int)(y1+yMod), null);
      x2 += iImage.getWidth(null)+2;
    }

    if (model.getForeground() == null)
      gc.setColor(ChartTheme.getTheme().TEXT_FOREGROUND);
    else
      gc.setColor(model.getForeground());

    // Draw the text -- note: we adjust the y1 by the ascent to account for the zero y shift in the graphics context.
    Font orgFont = gc.getFont();
    Font displayFont = getDisplayFont();
    // Highlighting makes the text bold while keeping any italic style.
    if (iHighlighted && !displayFont.isBold())
    {
      int modifier = Font.BOLD|displayFont.getStyle();
      displayFont = displayFont.deriveFont(modifier);
    }
    gc.setFont(displayFont);
    FontMetrics fm = gc.getFontMetrics();
    // This early return comes after the font is changed, so the original font and color are not
    // restored when there are no lines.
    if (Util.isEmpty(lines)) return;

    if (lines.size() == 1)
    {
      double x = x2;
      String text = ((TextLine)lines.get(0)).getText();
      if (model.getHAlign() == Enums.TextAlign.RIGHT)
        x = x3 - fm.stringWidth(text);
      else if (model.getHAlign() == Enums.TextAlign.HCENTER)
        x = x2+((x3-x2-fm.stringWidth(text))/2.0);
      gc.drawString(text, Util.toInt(x), Util.toInt(y1+fm.getAscent()));
    }
    else
    {
      // A copy of the list is iterated so a concurrent relayout that replaces iLines does not
      // disturb this loop.
      Iterator it = new ArrayList(lines).iterator();
      double x;
      while (it.hasNext())
      {
        TextLine line = (TextLine)it.next();
        TextLayout layout = line.getLayout();
        // Lines without a layout are skipped; only the single-line path of layout(int, Font)
        // creates such lines, and that case uses the branch above.
        if (layout == null)
          continue;
        y1 += layout.getAscent();
        double advance = layout.getVisibleAdvance();
        x = x2;
        if (model.getHAlign() == Enums.TextAlign.RIGHT)
          x = x3 - advance;
        else if (model.getHAlign() == Enums.TextAlign.HCENTER)
          x = x2+((x3-x2-advance)/2.0);
        gc.drawString(line.getText(), Util.toInt(x), Util.toInt(y1+1.0));
        y1 += layout.getDescent() + layout.getLeading() + 1.0f;
      }
    }
    gc.setFont(orgFont);
    gc.setColor(orgColor);
  }

  /**
   * Returns the text string rendered by this object.
   *
   * @return The text
   */
  public String getText()
  {
    return iModel.getText();
  }

  /**
   * Set the text to be rendered by this object
   * @param aText
   */
  public void setText(String aText)
  {
    iModel.setText(aText);
    // Clearing the lines and setting iLastWidth to -1 forces the next layout() to run again even
    // when the width has not changed.
    iLines = null;
    iLastWidth = -1;
  }

  /**
   * Sets the font used to display this text
   * @param aFont
   */
  public void setFont(Font aFont)
  {
    // A null font is ignored, so the model always keeps a font.
    if (aFont == null) return;
    iModel.setFont(aFont);
    iLines = null;
    iLastWidth = -1;
  }

  /**
   * Returns the font defined by the model that is used to render this text.
   *
   * @return The font used
   */
  public Font getFont()
  {
    return iModel.getFont();
  }

  /**
   * Sets the color used to draw the border
   * @param aColor
   */
  public void setBorderColor(Color aColor)
  {
    iModel.setBorderColor(aColor);
  }

  /**
   * Returns the color used to draw the border
   * @return The color, or null if not set
   */
  public Color getBorderColor()
  {
    return iModel.getBorderColor();
  }

  /**
   * Sets the stroke used to draw the border
   * @param aStroke
   */
  public void setBorderStroke(BasicStroke aStroke)
  {
    iModel.setBorderStroke(aStroke);
  }

  /**
   * Sets the boolean that indicates if the outline of the text is shown. By default
   * this value is false.
   * @param aBool
   */
  public void setShowOutline(boolean aBool)
  {
    iModel.setShowOutline(aBool);
  }

  /**
   * Returns the boolean that indicates if the outline of the text is shown
   * @return true if the outline is shown
   */
  public boolean isShowOutline()
  {
    return iModel.isShowOutline();
  }


  /**
   * Sets the boolean that indicates if the border is shown. By default
   * this value is false.
   * @param aBool
   */
  public void setShowBorder(boolean aBool)
  {
    iModel.setShowBorder(aBool);
  }

  /**
   * Returns the boolean that indicates if the border is shown
   * @return true if the border is shown
   */
  public boolean isShowBorder()
  {
    return iModel.isShowBorder();
  }

  /**
   * Sets the background color of the outline
   * @param aColor
   */
  public void setBackground(Color aColor)
  {
    iModel.setBackground(aColor);
  }

  /**
   * Returns the background color of the outline
   * @return The color
   */
  public Color getBackground()
  {
    return iModel.getBackground();
  }

  /**
   * Sets the first background color for supporting bg color gradients
   * @param aColor
   */
  public void setBGColor1(Color aColor)
  {
    iModel.setBGColor1(aColor);
  }

  /**
   * Gets the first background color used in supporting bg color gradients
   * @return The color
   */
  public Color getBGColor1()
  {
    return iModel.getBGColor1();
  }

  /**
   * Sets the second background color for supporting bg color gradients
   * @param aColor
   */
  public void setBGColor2(Color aColor)
  {
    iModel.setBGColor2(aColor);
  }

  /**
   * Gets the second background color used in supporting bg color gradients
   * @return The color
   */
  public Color getBGColor2()
  {
    return iModel.getBGColor2();
  }

  /**
   * Sets the text color
   * @param aColor
   */
  public void setTextColor(Color aColor)
  {
    iModel.setForeground(aColor);
  }

  /**
   * Returns the text color
   * @return The color
   */
  public Color getTextColor()
  {
    return iModel.getForeground();
  }

  /**
   * Set the horizontal text alignment
   * @param aAlign The horizontal alignment
   */
  public void setHAlign(Enums.TextAlign aAlign)
  {
    iModel.setHAlign(aAlign);
  }

  /**
   * Set the vertical text alignment
   * @param aAlign The vertical alignment
   */
  public void setVAlign(Enums.TextAlign aAlign)
  {
    iModel.setVAlign(aAlign);
  }

  /**
   * Return the insets used by this text object
   * @return The insets, or null if none set
   */
  public Insets getInsets() { return iInsets; }

  /**
   * Set the insets for padding. The insets define the number of pixels around the
   * edge of the text and the border of the rectangle.
   *
   * @param top The number of pixels to use for the top inset
   * @param left The number of pixels to use for the left inset
   * @param bottom The number of pixels to use for the bottom inset
   * @param right The number of pixels to use for the right inset
   */
  public void setInsets(int top, int left, int bottom, int right)
  {
    iInsets = new Insets(top, left, bottom, right);
    iLines = null;
    // Insets change the text area, so the cached layout is invalidated.
    iLastWidth = -1;
  }

  /**
   * True if this text should be displayed
   * @param aFlag
   */
  public void setVisible(boolean aFlag)
  {
    iVisible = aFlag;
  }

  /**
   * Returns a boolean indicating if the text should be shown
   * @return true if the text should be shown
   */
  public boolean isVisible()
  {
    return iVisible;
  }

  /**
   * Set an image to be rendered as an icon on this text. Currently only one icon is supported per text.
   * @param anImage
   */
  public void setImage(Image anImage)
  {
    iImage = anImage;
    // The bounds grow right away by the icon width plus 2, but the lines are not laid out again.
    updateBounds();
  }

  /**
   * Returns the image to be rendered as an icon by this text. Returns null if no image is set.
   * @return The image to be rendered as an icon on this text
   */
  public Image getImage()
  {
    return iImage;
  }

  /**
   * Returns a list of strings representing each of the text lines
   * @return A list of text lines
   */
  public List getLines()
  {
    if (iLines == null) return null;
    List l = new ArrayList();
    Iterator it = iLines.iterator();
    while (it.hasNext())
    {
      TextLine line = (TextLine)it.next();
      l.add(line.getText());
    }
    return l;
  }

  /**
   * Allows you to set a display specific font. This will be the actual font
   * used when output is rendered.
   *
   * @param aFont The display font
   */
  public void setDisplayFont(Font aFont)
  {
    iDisplayFont = aFont;
  }

  /**
   * Returns the display specific font that was set or the font contained in the
   * model is no display font was set.
   *
   * @return The font
   */
  public Font getDisplayFont()
  {
    if (iDisplayFont != null)
      return iDisplayFont;
    TextModel m = iModel;
    if (m == null)
       return Fonts.getRatioLabel().deriveFont(10f);
    return m.getFont();
  }

  /**
   * Adjust the string bounds so they correspond to the specified font.
   *
   * @param aFont The font to adjust the bounds to
   * @return The new bounds
   */
  public Rectangle2D adjustFont(Font aFont)
  {
    // The same font returns the current bounds unchanged, with no new measuring.
    Font orgFont = getDisplayFont();
    if (orgFont.equals(aFont))
      return iBounds;

    int w = 0, h = 0;
    iDisplayFont = aFont;
    FontMetrics fm = getFontMetrics(aFont);
    FontRenderContext frc = new FontRenderContext(null, true, false);
    if (iLines == null)
      layout(200);

    Iterator it = iLines == null ? new ArrayList().iterator() : iLines.iterator();
    while (it.hasNext())
    {
      TextLine line = (TextLine)it.next();
      int lw = fm.stringWidth(line.getText());
      if (lw > w) w = lw;
      h += fm.getHeight();
      TextLayout layout = new TextLayout(line.getText(), aFont, frc);
      line.setLayout(layout);
    }
    iTextWidth = w;
    iTextHeight = h;
    // Setting the last width to the new text width keeps a later layout() from wrapping again with
    // the model font and undoing this change.
    iLastWidth = iTextWidth;
    updateBounds();
    return iBounds;
  }

  /**
   * Re-layout the text at the currently set dimensions.
   */
  public void layout()
  {
    // Empty text still updates the bounds, so the insets and icon alone give the size.
    if (Util.isEmpty(iModel.getText()))
    {
      updateBounds();
      return;
    }
    // The layout is skipped when the width is unchanged; setters that change content reset
    // iLastWidth to -1 to make it run.
    if (iTextWidth == iLastWidth) return;
    layout(iTextWidth, getDisplayFont());
    iLastWidth = iTextWidth;
  }

  /**
   * Layout the text to the specified width. This will update the height required to render the string.
   *
   * @param aWidth The width to layout the text.
   */
  public void layout(int aWidth)
  {
    iTextWidth = aWidth;
    layout();
  }

  /**
   * Recalculate the bounds from the current text size
   */
  public void compact()
  {
    if (Util.isEmpty(iModel.getText()) || iLines == null) {updateBounds(); return;}
    Font f = getDisplayFont();
    Iterator it = iLines.iterator();
    FontMetrics fm = getFontMetrics(f);
    while (it.hasNext())
    {
      TextLine line = (TextLine)it.next();
      // These measurements are not used; only the call to updateBounds affects the state.
      int w = fm.stringWidth(line.getText());
      int h = fm.getHeight();
    }
    updateBounds();
  }

  // Update the text bounds to account for insets and the image icon
  private void updateBounds()
  {
    // Before any layout both sizes are -1, so the bounds can come out 2 pixels smaller than the
    // insets and icon alone.
    int w = iTextWidth;
    int h = iTextHeight;
    if (iBounds == null)
      iBounds = new Rectangle2D.Double(0, 0, 0, 0);
    if (iInsets != null)
    {
      w += (iInsets.left + iInsets.right);
      h += (iInsets.top + iInsets.bottom);
    }
    if (iImage != null)
    {
      w += iImage.getWidth(null)+2;
      // The icon height counts the vertical insets too, so the icon is never clipped by the
      // padding.
      h = Math.max(h, iImage.getHeight(null)+(iInsets == null ? 0 : iInsets.top+iInsets.bottom));
    }

    iBounds.setRect(iBounds.getX(), iBounds.getY(), w, h);
    updateOutline();
  }

  private void updateOutline()
  {
    if (iModel.getOutline() == null)
    {
      iOutline = null;
      return;
    }

    int width = (int)iBounds.getWidth();
    int height = (int)iBounds.getHeight();
    switch (iModel.getOutline())
    {
      case CIRCLE:
        double x = iBounds.getX();
        double y = iBounds.getY();
        int diameter = Math.max(width, height);
        // The circle is 3 pixels smaller than the larger side and centered on the bounds, so a
        // border drawn on it stays inside the bounds.
        diameter -= 3;
        x = iBounds.getCenterX();
        y = iBounds.getCenterY();
        iOutline = new Ellipse2D.Double(x - diameter/2.0, y - diameter/2.0, diameter, diameter);
        break;
      case ROUNDED:
        iOutline = new RoundRectangle2D.Double(iBounds.getX(), iBounds.getY(), iBounds.getWidth(),
          iBounds.getHeight(), 8.0, 8.0);
        break;
      case RECTANGLE:
        // A clone is used so that later changes to iBounds by setRect do not move the outline.
        iOutline = (Shape)iBounds.clone();
        break;
      default:
        iOutline = null;
        break;
    }
  }

  /**
   * Layout the text to the specified width and with the specified font.
   *
   * @param width The maximum width of the text.
   * @param font  The font the text is rendered in
   */
  public void layout(int width, Font font)
  {
    // Zero or negative widths leave the lines and sizes as they were.
    if (width <= 0) return;
    String text = getText();
    iLines = new ArrayList();

    if (Util.isEmpty(text))
    {
      updateBounds();
      return;
    }

    int w = 0, h = 0;
    FontMetrics fm = getFontMetrics(font);
    // The width is only assigned when there is no line break, because the condition stops at the
    // first false test; the single line then gets the measured width, not the requested one.
    if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0 && (w = fm.stringWidth(text)) <= width) // single line that fits
    {
      if (iLines == null)
        iLines = new ArrayList();
      iLines.add(new TextLine(text, null, w));
      iTextWidth = w;
      iTextHeight = fm.getHeight();
      updateBounds();
      return;
    }

    // Splitting on CRLF first keeps a Windows line ending from making an extra empty line.
    String[] lines = text.split("\r\n|\r|\n");

    int len = 0;
    double maxWidth = 0;
    FontRenderContext frc = new FontRenderContext(null, true, false);

    for (int i = 0; i < lines.length; i++)
    {
      if (Util.isEmpty(lines[i]))
      {
        // Blank lines are kept as a space with a layout, so they take up a full line height in
        // both measuring and drawing.
        iLines.add(new TextLine(" ", new TextLayout(" ", font, frc), 0));
        h += fm.getHeight();
      }
      else
      {
        AttributedString astr = new AttributedString(lines[i]);
        astr.addAttribute(TextAttribute.FONT, font);
        AttributedCharacterIterator paragraph = astr.getIterator();

        // Create the line break measurer.
        LineBreakMeasurer lbm = new LineBreakMeasurer(paragraph, frc);
        lbm.setPosition(paragraph.getBeginIndex());

        // Get lines from lbm until the entire paragraph has been laid out.
        int textStart = 0, textEnd = 0;
        TextLayout textLayout;

        while (lbm.getPosition() < paragraph.getEndIndex())
        {
          // Retrieve next layout.
          textStart = lbm.getPosition();
          // A single word wider than the width is still broken inside the word, because
          // LineBreakMeasurer always moves forward.
          textLayout = lbm.nextLayout(width);
          textEnd = lbm.getPosition();
          String text2 = lines[i].substring(textStart, textEnd);
          h += fm.getHeight();
          len = fm.stringWidth(text2);
          if (len > maxWidth)
            maxWidth = len;
          iLines.add(new TextLine(text2, textLayout, len));
        }
      }
    }
    iTextWidth = (int)Math.ceil(maxWidth);
    iTextHeight = (int)Math.ceil(h);
    updateBounds();
  }

  /**
   * Return a boolean indicating if the specified point is within the
   * bounds of this Text object
   *
   * @param aX The x coordinate
   * @param aY The y coordinate
   * @return true if the point is inside the Text object
   */
  public boolean contains(double aX, double aY)
  {
    if (iBounds == null) return false;
    return iBounds.contains(aX, aY);
  }

  /**
   * Return a rectangle object containing the bounds of this Text object
   *
   * @return This rectangle object
   */
  public Rectangle2D getBounds()
  {
    return iBounds;
  }

  /**
   * Return a shape that defines the outline
   *
   * @return The outline
   */
  public Shape getOutline()
  {
    return iOutline;
  }

  /**
   * Highlight this text
   *
   * @param aFlag A flag indicating whether the text should be highlighted
   */
  public void setHighlighted(boolean aFlag)
  {
    iHighlighted = aFlag;
  }

  /**
   * Returns a flag indicating whether the text is currently highlighted
   */
  public boolean isHighlighted()
  {
    return iHighlighted;
  }

  /**
   * Set the bounds of the Text.  This should only be used if a specific size
   * is required.  Normally the size is calculated dynamically.  If setting this,
   * you will probably also need to call layout()
   */
  public void setBounds(double x, double y, double width, double height)
  {
    iBounds = new Rectangle2D.Double(x, y, width, height);
    // Only the text width is set, not the last width, so a later layout() wraps the text to this
    // width minus the insets.
    iTextWidth = (int)Math.ceil(width);

    if (iInsets != null)
      iTextWidth -= (iInsets.left + iInsets.right);
    updateOutline();
  }

  /**
   * Get the stroke used to draw the border of this object
   * @return The stroke
   */
  public Stroke getBorderStroke()
  {
    return iModel.getBorderStroke();
  }

  /**
   * Set the stroke used to draw the border of this object
   * @param stroke The stroke
   */
  public void setBorderStroke(Stroke stroke)
  {
    // Any stroke that is not a BasicStroke throws a ClassCastException here.
    iModel.setBorderStroke((BasicStroke)stroke);
  }

  /**
   * Change the bounds location
   * @param p The location
   */
  public void setLocation(Point2D p)
  {
    setLocation(p.getX(), p.getY());
  }

  /**
   * Change the bounds location
   * @param x X location
   * @param y Y location
   */
  public void setLocation(double x, double y)
  {
    // This throws a NullPointerException if it is called before any layout has set the bounds.
    iBounds.setRect(x, y, iBounds.getWidth(), iBounds.getHeight());
    updateOutline();
  }

  /**
   * Change the location so that the center is at the specified point
   * @param p The location
   */
  public void setCenter(Point2D p)
  {
    setCenter(p.getX(), p.getY());
  }

  /**
   * Change the location so that the center is at the specified point
   * @param x X location
   * @param y Y location
   */
  public void setCenter(double x, double y)
  {
    double nx = x - (iBounds.getWidth()/2);
    double ny = y - (iBounds.getHeight()/2);
    setLocation(nx, ny);
  }

  /**
   * Get the Y position
   */
  public double getY() { return iBounds.getY(); }

  /**
   * Get the X position
   */
  public double getX() { return iBounds.getX(); }

  /**
   * Get the height *
   */
  public double getHeight() { return iBounds.getHeight(); }

  /**
   * Get the width
   */
  public double getWidth() { return iBounds.getWidth(); }

  /**
   * Get the maximum Y position
   */
  public double getMaxY() { return iBounds.getMaxY(); }

  /**
   * Get the maximum X position
   */
  public double getMaxX() { return iBounds.getMaxX(); }

  /**
   * Return the center point of this text object
   * @return The center point
   */
  public Point2D getCenter()
  {
    return new Point2D.Double(iBounds.getCenterX(), iBounds.getCenterY());
  }

  /**
   * Return the top left of the bounds of this text object
   * @return The origin
   */
  public Point2D getLocation()
  {
    return new Point2D.Double(iBounds.getX(), iBounds.getY());
  }

  /**
   * Set the angle used to rotate the text
   * @param angle The angle in radiens. Default is 0
   */
  public void setAngle(double angle) { iAngle = angle; }

  /**
   * Returns the angle used to rotate the text
   * @return The angle in radiens.
   */
  public double getAngle() { return iAngle; }

  /**
   * Set the type of outline to draw around the text.
   * @param anOutline One of (CIRCLE, RECTANGLE, ROUNDED)
   */
  public void setOutline(Enums.TextOutline anOutline)
  {
    iModel.setOutline(anOutline);
    updateBounds();
  }

  /**
   * Creates and returns a clone of this Text object
   */
  @Override
  public Text clone()
  {
    try
    {
      Text c = (Text)super.clone();
      c.iModel = iModel.clone();
      // The list is copied but the TextLine objects in it are shared, so adjustFont on the clone
      // also changes the layouts of the original.
      if (iLines != null) c.iLines = new ArrayList(iLines);
      if (iInsets != null) c.iInsets = (Insets)iInsets.clone();
      // The bounds are cloned only when they are set, like the other fields.
      if (iBounds != null) c.iBounds = (Rectangle2D)iBounds.clone();
      c.iTextWidth = iTextWidth;
      c.iTextHeight = iTextHeight;
      c.iImage = iImage;
      return c;
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }

  private TextModel iModel;
  private Font iDisplayFont = null;
  private Rectangle2D iBounds = null;
  private boolean iVisible = true;
  private List iLines = null;
  private Insets iInsets = null;
  private int iLastWidth = -1, iTextWidth = -1, iTextHeight = -1;
  private Image iImage;
  private Shape iOutline = null;
  private double iAngle = 0;
  private boolean iHighlighted = false;

  static Stroke highlight(Stroke s)
  {
    return highlight(s, true);
  }

  static Stroke highlight(Stroke s, boolean highlighted)
  {
    if (!highlighted) return s;
    if (!(s instanceof BasicStroke))
      return s;
    BasicStroke stroke = (BasicStroke)s;
    float width = stroke.getLineWidth();
    // Example: a 1.0 wide dashed stroke becomes 2.0 wide and keeps its cap, join and dash pattern.
    width++;
    return new BasicStroke(width, stroke.getEndCap(), stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
  }

  static FontMetrics getFontMetrics(Font font)
  {
    // A single shared off-screen graphics is used for all measuring without synchronization, so
    // the results do not depend on any screen.
    if (cGC == null)
      cGC = cImage.createGraphics();
    return cGC.getFontMetrics(font);
  }

  private static BufferedImage cImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
  private static Graphics2D cGC;
}
