/*
 * Pairs an AWT font with a color and an enabled flag, comparable field by field and clonable.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.awt.Color;
import java.awt.Font;

public class FontInfo implements Cloneable
{
  public FontInfo(Font font, Color color) { this(font, color, true); }
  
  public FontInfo(Font font, Color color, boolean enabled)
  {
    iFont=font;
    iColor=color;
    iEnabled=enabled;
  }
  
  public Font getFont() { return iFont; }
  public Color getColor() { return iColor; }
  public boolean isEnabled() { return iEnabled; }
  
  public boolean equals(Object obj)
  {
    if(obj==null) return false;
    if(obj==this) return true;
    if(!(obj instanceof FontInfo)) return false;
    FontInfo other = (FontInfo)obj;
    // Font and color are compared through Util.compare, and the flag is compared directly.
    if(!Util.compare(iFont, other.iFont)) return false;
    if(!Util.compare(iColor, other.iColor)) return false;
    if(iEnabled!=other.iEnabled) return false;
    return true;
  }

  public FontInfo clone()
  {
    // Shallow copy: the clone shares the same Font and Color objects as the original.
    try { return (FontInfo)super.clone(); }
    catch (CloneNotSupportedException e) { e.printStackTrace(); } 
    return null;
  }
  
  private Font iFont;
  private Color iColor;
  private boolean iEnabled;
}
