/*
 * Holds the text, font, colors, alignment, border and outline settings shared by text and label
 * drawings as plain mutable fields. Callers read and write them through paired accessors, and a
 * few getters fill gaps, such as the border stroke falling back to a thin solid line while unset.
 * update copies settings from another model in place. clone makes a separate shallow copy, so both
 * models share the same Font, Color and stroke objects.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.Enums.TextOutline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

/**
 * Model for shared text and label settings
 * 
 */
class TextModel implements Cloneable
{
  public void setFont(Font font) { iFont = font; }
  public Font getFont() { return iFont; }
  public Font getDefaultFont() { return null; }
  
  public void setText(String text) { iText = text; }
  public String getText() { return iText; }
  
  /** 
   * Primary color used to render primary elements of this drawing.
   */
  public Color getForeground() { return iForeground; }
  public void setForeground(Color color) { iForeground = color; }
  /**
   * A null foreground counts as unset, so clearing it with setForeground(null) makes this return
   * false.
   */
  public boolean isForegroundSet() { return iForeground != null; }
  
  /** 
   * Secondary color used to render secondary elements of this drawing.
   */
  public Color getBackground() { return iBackground; }
  public void setBackground(Color color) { iBackground = color; }

  /** 
   * The first color to use when filling background.
   */
  public Color getBGColor1() { return iBGColor1; };
  public void setBGColor1(Color color) { iBGColor1 = color; }
  
  /** 
   * The second color to use when filling background.
   */
  public Color getBGColor2() { return iBGColor2; };
  public void setBGColor2(Color color) { iBGColor2 = color; }

  /**
   * Border color for the box
   */
  public Color getBorderColor() { return iBorderColor; };
  public void setBorderColor(Color color) { iBorderColor = color; }

  /** Stroke for box border */
  public BasicStroke getBorderStroke()            { return iBorderStroke == null ? getDefaultBorderStroke() : iBorderStroke; }
  /**
   * getBorderStroke returns this whenever no stroke has been set or the stroke was reset to null.
   */
  public BasicStroke getDefaultBorderStroke()     { return Strokes.THIN_SOLID_LINE; }
  public void setBorderStroke(BasicStroke stroke) { iBorderStroke = stroke; }

  public boolean isShowBorder() { return iShowBorder; }
  public void setShowBorder(boolean show) { iShowBorder = show; }
  
  public boolean isShowOutline() { return iShowOutline; }
  public void setShowOutline(boolean flag) { 
    iShowOutline = flag; 
    // Turning the outline on with no shape chosen picks RECTANGLE, so getOutline is non-null while
    // the outline is shown; turning it off keeps whatever shape was chosen.
    if (iShowOutline && iOutline == null) iOutline = TextOutline.RECTANGLE;
  }
  
  public TextOutline getOutline() { return iOutline; }
  public void setOutline(TextOutline outline) { iOutline = outline; }
  
  public TextAlign getHAlign() { return iHAlign; }
  public void setHAlign(TextAlign horizontalAlignment) { iHAlign = horizontalAlignment; }
  
  public TextAlign getVAlign() { return iVAlign; }
  public void setVAlign(TextAlign verticalAlignment) { iVAlign = verticalAlignment; }
  
  /**
   * Copies every setting from model except the border stroke, which keeps its current value here;
   * referenced objects are shared, not duplicated.
   */
  public void update(TextModel model)
  {
    iFont = model.iFont;
    iText = model.iText;
    iHAlign = model.iHAlign; 
    iVAlign = model.iVAlign; 
    iForeground = model.iForeground;
    iBackground = model.iBackground;
    iBorderColor = model.iBorderColor;
    iShowBorder = model.iShowBorder;
    iShowOutline = model.iShowOutline;
    iOutline = model.iOutline;
    iBGColor1 = model.iBGColor1;
    iBGColor2 = model.iBGColor2;
  }
  
  @Override
  public TextModel clone() 
  { 
    // The class implements Cloneable, so super.clone does not throw here; the copy's fields point
    // to the same objects as this one.
    try { return (TextModel)super.clone(); } 
    catch (CloneNotSupportedException ex) { throw new InternalError(); }
  }
  
  protected Font iFont;
  protected String iText;
  /**
   * Text starts at the top-left unless aligned otherwise.
   */
  protected TextAlign iHAlign = TextAlign.LEFT;
  protected TextAlign iVAlign = TextAlign.TOP;
  protected Color iForeground=null, iBackground = null, iBGColor1, iBGColor2, iBorderColor=null;
  protected boolean iShowBorder = false, iShowOutline = false;
  protected BasicStroke iBorderStroke = null;
  /**
   * Stays null until set directly or until setShowOutline(true) supplies RECTANGLE.
   */
  protected TextOutline iOutline=null;
}
