/*
 * Holds a text style with an enabled flag, keyed by the style's JSON text, and reads and writes it
 * as that JSON, prefixed with "N," when disabled. Against a base with an equal style only the flag
 * is written, as "Y" or "N", and fromJson rebuilds that case from the default's style.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.awt.Color;
import java.awt.Font;

/** Text style (font and colors) with an enabled flag. */
public class FontInfo extends BaseInfo {
  private TextStyle value;

  public FontInfo(Font f, Color color) {
    this(f, color, true);
  }

  public FontInfo(Font f, Color color, boolean enabled) {
    this(f, color, null, enabled);
  }

  public FontInfo(Font f, Color fgColor, Color bgColor, boolean enabled) {
    this(new TextStyle(f, fgColor, bgColor), enabled);
  }

  public FontInfo(TextStyle value, boolean enabled) {
    super(enabled);
    this.value = value;
    // The style's JSON goes before the key the base constructor set.
    setKey(this.value.toJson() + super.getKey());
  }

  public TextStyle getValue() {
    return value;
  }

  public Font getFont() {
    return value == null ? null : value.getFont();
  }

  public Color getColor() {
    return value == null ? null : value.getColor();
  }

  public Color getBgColor() {
    return value == null ? null : value.getBgColor();
  }

  /** Width of the text in this style's font; 0 without a style. */
  public double strWidth(String text) {
    return value == null ? 0 : value.strWidth(text);
  }

  /** Returns true if the two FontInfo instances are considered equal */
  @Override
  public boolean equals(Object o) {
    if(o == null) return false;
    if(o == this) return true;
    if(!(o instanceof FontInfo)) return false;
    FontInfo other = (FontInfo) o;
    return Util.compare(value, other.value) && isEnabled() == other.isEnabled();
  }

  @Override
  public FontInfo clone() {
    try {
      // Returns null if cloning throws.
      return (FontInfo) super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  public Object toJson(BaseInfo bi) {
    if(equals(bi)) return null;
    if(bi != null) {
      FontInfo base = (FontInfo) bi;
      // This is reached only when the flag differs, since full equality already returned null
      // above, so the flag alone is written.
      if(Util.compare(value, base.value)) return isEnabled() ? "Y" : "N";
    }
    Object o = value.toJson();
    return isEnabled() ? o : "N," + o;
  }

  public static FontInfo fromJson(Object o, FontInfo defVal) {
    String s = "";
    if(o != null) s = o.toString();
    // An empty or null input returns the default unchanged, which may be null.
    if(s.equals("")) {
      return defVal;
    }
    // "Y" or "N" alone keeps the default's style and sets only the flag.
    if(s.equals("N") || s.equals("Y")) {
      return new FontInfo(defVal == null ? null : defVal.value, s.equals("Y"));
    }
    boolean enabled = s.startsWith("N,") ? false : true;
    if(!enabled) s = s.substring(2);
    return new FontInfo(TextStyle.readStyle(s), enabled);
  }
}
