/*
 * Holds a font, a text color and a background color, and converts them to and from a
 * pipe-separated string of family, size, bold, italic, color and background, with an optional
 * underline field at the end. The color setters return new instances. Font metrics are worked out
 * on first request and cached on the instance. toJson and fromJson both delegate to writeStyle and
 * readStyle, which define that format.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Text style: font, text color and background color.
 */
public class TextStyle implements Cloneable {
  private Font font;
  private Color color;
  private Color bgColor;
  /**
   * This is a lazy cache filled by getFontMetrics. setColor and setBgColor carry it into the new
   * instance because the font stays the same.
   */
  private FontMetrics fontMetrics;

  public TextStyle(Font font, Color color, Color bgColor) {
    this(font, color, bgColor, null);
  }

  private TextStyle(Font font, Color color, Color bgColor, FontMetrics fm) {
    this.font = font;
    this.color = color;
    this.bgColor = bgColor;
    this.fontMetrics = fm;
  }

  public Font getFont() { return font; }
  public Color getColor() { return color; }
  public TextStyle setColor(Color color) { return new TextStyle(font, color, bgColor, fontMetrics); }
  public Color getBgColor() { return bgColor; }
  public TextStyle setBgColor(Color bgColor) { return new TextStyle(font, color, bgColor, fontMetrics); }
  public FontMetrics getFontMetrics() {
    if (fontMetrics != null) return fontMetrics;
    // Worked out once from the font; later calls return the cached object.
    fontMetrics = UIUtil.getFontMetrics(font);
    return fontMetrics;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof TextStyle)) return false;
    var s = (TextStyle) o;
    // Font and both colors are compared through Util.compare; the cached metrics play no part in
    // equality.
    return Util.compare(font, s.font) && Util.compare(color, s.color) && Util.compare(bgColor, s.bgColor);
  }

  public TextStyle clone() {
    try { return (TextStyle)super.clone(); } catch (Exception e) { return null; }
  }

  /** Writes a text style as a string */
  public Object toJson() {
    return writeStyle(this);
  }

  /** Reads a text style from a string */
  public static TextStyle fromJson(Object o) {
    String str = "";
    // Null input becomes an empty string, which readStyle turns into a null style.
    if (o != null) str = o.toString();    
    return readStyle(str);
  }

  public static TextStyle readStyle(String str) {
    // Empty text, null, or the literal "null" all mean no style.
    if (str == null || str.equals("") || str.equals("null")) return null;
    // Fields are read by position. Missing or empty fields fall back to no family, size 12, plain,
    // no colors and no underline.
    String[] fields = str.split("\\|");
    String font = null;
    float fontSize = 12;
    boolean bold = false, italic = false, underline = false;
    Color color = null, bgColor = null;
    int index = 0;
    font = (fields.length > index && !fields[index].equals("") ? fields[index] : null); index++;
    fontSize = (fields.length > index && !fields[index].equals("") ? Util.toFloat(fields[index]) : 12); index++;
    String bstr = (fields.length > index && !fields[index].equals("") ? fields[index] : ""); index++;
    // Besides "B", weights 600 to 900 in the form W600 count as bold, in any letter case. So
    // "w700" is bold and "W400" is not.
    bold = Util.in(bstr.toUpperCase(), new String[] { "B", "W600", "W700", "W800", "W900" });
    // Any non-empty italic field sets italic, whatever its text. The underline field below works
    // the same way.
    italic = (fields.length > index && !fields[index].equals("") ? true : false); index++;
    color = (fields.length > index && !fields[index].equals("") ? UIUtil.awtColor(fields[index]) : null); index++;
    bgColor = (fields.length > index && !fields[index].equals("") ? UIUtil.awtColor(fields[index]) : null); index++;
    underline = (fields.length > index && !fields[index].equals("") ? true : false); index++;
    int fontStyle = 0;
    if (bold) fontStyle |= Font.BOLD;
    if (italic) fontStyle |= Font.ITALIC;
    // The int constructor truncates the size, so the font is then derived at the exact float size
    // to keep a value such as 10.5.
    Font f = new Font(font, fontStyle, (int)fontSize).deriveFont(fontSize);
    if (underline) f = Util.setUnderline(f, true);
    return new TextStyle(f, color, bgColor);
  }

  public static String writeStyle(TextStyle style) {
    if (style == null) return "";
    Font f = style.font;
    var sb = new StringBuffer();
    // Each field is followed by its separator even when empty, so later fields keep their
    // positions.
    if (f != null && f.getFamily() != null) sb.append(f.getFamily()); sb.append("|");
    if (f != null) sb.append(Util.formatFloatShort(f.getSize2D(), 2)); sb.append("|");
    if (f != null && f.isBold()) sb.append("B"); sb.append("|");
    if (f != null && f.isItalic()) sb.append("I"); sb.append("|");
    if (style.color != null) sb.append(UIUtil.color2HexNoHash(style.color)); sb.append("|");
    if (style.bgColor != null) sb.append(UIUtil.color2HexNoHash(style.bgColor));
    // Underline gets its own field after the background slot, matching the seventh field readStyle
    // looks for.
    if (f != null && Util.isUnderline(f)) sb.append("|U");
    // Empty trailing fields are dropped, so a plain font with no colors ends right after its size
    // field.
    Util.stripTrailing(sb, '|');
    return sb.toString();
  }
}
