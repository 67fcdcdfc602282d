/*
 * Holds the changeable settings for a piece of drawn text: the font, the string, horizontal and
 * vertical alignment, colours, and border and outline options. Callers can set each property on
 * its own, or take several over at once from another model with update. clone makes a separate
 * copy that can be edited without changing the source model.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

class Text$TextModel implements Cloneable {
  private Font font;
  private String text;
  /**
   * Alignment starts as left and top. The setters store whatever they are given, including null.
   */
  private Enums.TextAlign hAlign = Enums.TextAlign.LEFT, vAlign = Enums.TextAlign.TOP;
  /**
   * A null foreground means no foreground colour has been chosen yet, and isForegroundSet reports
   * that case.
   */
  private Color foreground = null;
  private Color background = null, bgColor1, bgColor2, borderColor = null;
  private boolean showBorder = false, showOutline = false;
  private BasicStroke borderStroke = null;
  private Enums.TextOutline outline = null;

  
  public void setFont(Font f) { font = f; }
  
  public Font getFont() { return font; }
  
  public Font getDefaultFont() { return null; }
  
  public void setText(String s) { text = s; }
  
  public String getText() { return text; }
  
  public Color getForeground() { return foreground; }
  
  public void setForeground(Color c) { foreground = c; }
  
  public boolean isForegroundSet() { return foreground != null; }
  
  public Color getBackground() { return background; }  
  
  public void setBackground(Color c) { background = c; }
  
  public Color getBGColor1() { return bgColor1; }

  public void setBGColor1(Color c1) { bgColor1 = c1; }

  public Color getBGColor2() { return bgColor2; }

  public void setBGColor2(Color c2) { bgColor2 = c2; }

  public Color getBorderColor() { return borderColor; }

  public void setBorderColor(Color c) { borderColor = c; }

  /**
   * If no stroke has been stored, this returns getDefaultBorderStroke instead, so calling
   * setBorderStroke(null) brings back the thin solid default.
   */
  public BasicStroke getBorderStroke() { return borderStroke == null ? getDefaultBorderStroke() : borderStroke; }

  public BasicStroke getDefaultBorderStroke() { return Strokes.THIN_SOLID_LINE; }

  public void setBorderStroke(BasicStroke s) { borderStroke = s; }

  public boolean isShowBorder() { return showBorder; }

  public void setShowBorder(boolean showBorder) { this.showBorder = showBorder; }


  public boolean isShowOutline() {
    return showOutline;
  }

  public void setShowOutline(boolean showOutline) {
    this.showOutline = showOutline;
    // Turning the outline on when no shape has been chosen sets it to RECTANGLE. Turning it off
    // keeps the chosen shape, so it is still there if the outline is turned on again.
    if (showOutline && outline == null) outline = Enums.TextOutline.RECTANGLE;
  }

  public Enums.TextOutline getOutline() { return outline; }

  public void setOutline(Enums.TextOutline outline) { this.outline = outline; }

  public Enums.TextAlign getHAlign() { return hAlign; }

  public void setHAlign(Enums.TextAlign a) { hAlign = a; }
  
  public Enums.TextAlign getVAlign() { return vAlign; }
  
  public void setVAlign(Enums.TextAlign a) { vAlign = a; }
  
  /**
   * The fields are copied by plain assignment, so afterwards this model refers to the same font
   * and colour objects as d.
   */
  public void update(Text$TextModel d) {
    font = d.font;
    text = d.text;
    hAlign = d.hAlign;
    vAlign = d.vAlign;
    foreground = d.foreground;
    background = d.background;
    borderColor = d.borderColor;
    showBorder = d.showBorder;
    showOutline = d.showOutline;
    outline = d.outline;
    bgColor1 = d.bgColor1;
    bgColor2 = d.bgColor2;
  }
  
  @Override
  public Text$TextModel clone() {
    // The catch can never run because the class implements Cloneable.
    try {
      // Object.clone copies each field one by one, so the copy shares the font, colour and stroke
      // objects with the original.
      return (Text$TextModel) super.clone();
    } catch (CloneNotSupportedException e2) {
      throw new InternalError();
    }  
  }
}
