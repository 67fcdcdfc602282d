/*
 * Describes how text looks through a font, a text color and a background color, and turns that
 * into a pipe-delimited string and back through writeStyle and readStyle. A style is never changed
 * after it is built: each with* method returns this when nothing would change, or else a clone
 * with one field replaced. The FX font, the font metrics and the serialized string are computed
 * lazily and cached. Because clone copies these caches, every copy clears the ones its change
 * makes stale.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Fonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/** Defines a text style: font, text color and background color. */
public class TextStyle implements Cloneable {
  private Font font;
  private javafx.scene.text.Font fontFX;
  private Color color, bgColor;
  private FontMetrics fontMetrics;

  /**
   * Filled lazily by hashCode. Any copy that changes a field must reset it, because clone copies
   * the cached value.
   */
  private String _style; // cached

  public TextStyle(Font font) {
    this(font, null, null);
  }

  public TextStyle(Font font, Color color) {
    this(font, color, null, null);
  }

  public TextStyle(Font font, Color color, Color bgColor) {
    this(font, color, bgColor, null);
  }

  public TextStyle(float size) {
    this(Fonts.get(size));
  }

  public TextStyle(float size, Color color) {
    this(Fonts.get(size), color);
  }

  public TextStyle(float size, Color color, Color bgColor) {
    this(Fonts.get(size), color, bgColor);
  }

  private TextStyle(Font font, Color color, Color bgColor, FontMetrics fontMetrics) {
    this.font = font;
    this.color = color;
    this.bgColor = bgColor;
    this.fontMetrics = fontMetrics;
  }

  public double strWidth(String str) {
    return UIUtil.stringWidthFX(str, getFontFX());
  }

  public Font getFont() { return font; }
  public javafx.scene.text.Font getFontFX() { 
    if (fontFX != null) return fontFX;
    // Converted once and cached. copyWithFont clears it on copies that use another font.
    return (fontFX = UIUtil.convert(font));
  }
  public Color getColor() { return color; }
  public Color getColor(Defaults defs) { 
    // A null color means the text color is taken from the given defaults.
    if (color == null) return defs.getTextColor();
    return color;
  }
  public Color getBgColor() { return bgColor; }
  public boolean isBold() { return (font == null ? false : (font.getStyle() & Font.BOLD) != 0); }
  public boolean isItalic() { return (font == null ? false : (font.getStyle() & Font.ITALIC) != 0); }
  public boolean isUnderline() { return (font == null ? false : UIUtil.isUnderline(font)); }

  public TextStyle withColor(Color color) {
    if (Util.compare(color, this.color)) return this;
    TextStyle style = clone();
    style.color = color;
    // Only _style is reset, because the FX font and the metrics depend on the font alone, which
    // this copy shares.
    style._style = null;
    return style;
  }

  public TextStyle withBgColor(Color bgColor) {
    if (Util.compare(bgColor, this.bgColor)) return this;
    TextStyle style = clone();
    style.bgColor = bgColor;
    style._style = null;
    return style;
  }

  public TextStyle withFont(Font font) {
    if (Util.compare(font, this.font)) return this;
    return copyWithFont(font);
  }

  public TextStyle withStyle(int fontStyle) {
    // Needs a non-null font, as do withBold, withItalic, withUnderline and withSize.
    if (font.getStyle() == fontStyle) return this;
    return copyWithFont(font.deriveFont(fontStyle));
  }

  public TextStyle withBold(boolean bold) {
    if (((font.getStyle() & Font.BOLD) != 0) == bold) return this;
    boolean italic = ((font.getStyle() & Font.ITALIC) != 0);
    int fontStyle = 0;
    // Rebuilds the style bits and keeps the other flag. For example, an italic font with bold set
    // to true gives BOLD|ITALIC, and deriveFont keeps the size.
    if (bold && italic) fontStyle = Font.BOLD | Font.ITALIC;
    else if (italic) fontStyle = Font.ITALIC;
    else if (bold) fontStyle = Font.BOLD;
    return copyWithFont(font.deriveFont(fontStyle));
  }

  public TextStyle withItalic(boolean italic) {
    if (((font.getStyle() & Font.ITALIC) != 0) == italic) return this;
    boolean bold = ((font.getStyle() & Font.BOLD) != 0);
    int fontStyle = 0;
    if (bold && italic) fontStyle = Font.BOLD | Font.ITALIC;
    else if (italic) fontStyle = Font.ITALIC;
    else if (bold) fontStyle = Font.BOLD;
    return copyWithFont(font.deriveFont(fontStyle));
  }

  public TextStyle withUnderline(boolean underline) {
    if (UIUtil.isUnderline(font) == underline) return this;
    return copyWithFont(UIUtil.setUnderline(font, underline));
  }

  public TextStyle withSize(float size) {
    if (font.getSize2D() == size) return this;
    return copyWithFont(font.deriveFont(size));
  }

  /**
   * A copy of this style with another font. The caches computed from the font (metrics, FX font)
   * and the style string are cleared on the copy.
   */
  private TextStyle copyWithFont(Font font) {
    TextStyle style = clone();
    style.font = font;
    style.fontMetrics = null;
    style.fontFX = null;
    style._style = null;
    return style;
  }

  public FontMetrics getFontMetrics() { 
    if (fontMetrics != null) return fontMetrics;
    return (fontMetrics = UIUtil.getFontMetrics(font));
  }

  public int getHeight() { return getFontMetrics().getHeight(); }

  @Override
  public boolean equals(Object style) {
    if (style == null) return false; 
    if (style == this) return true; 
    if (!(style instanceof TextStyle)) return false; 

    TextStyle s = (TextStyle)style;
    // Only the font and the two colors decide equality; the cached fields are ignored.
    return (Util.compare(this.font, s.font) && Util.compare(this.color, s.color) && Util.compare(this.bgColor, s.bgColor));
  }

  @Override
  public int hashCode() {
    // The hash comes from the serialized string, so it reflects the family, size, bold, italic,
    // colors and underline that writeStyle outputs.
    if (_style == null) _style = writeStyle(this);
    return _style.hashCode();
  }

  /** Returns a shallow copy of this object */
  @Override
  public TextStyle clone() {
    try { 
      return (TextStyle)super.clone();
    }
    catch (Exception e) { 
      return null; 
    }
  }

  public Object toJson() {
    return writeStyle(this);
  }

  public static TextStyle fromJson(Object obj) {
    String val = "";
    // A null argument becomes the empty string, which readStyle turns into a null style.
    if (obj != null) val = obj.toString();
    return readStyle(val);
  }

  public static TextStyle readStyle(String style) {
    if (style == null || style.equals("") || style.equals("null")) return null;

    // The parts are face, size, bold, italic, color, bgColor and underline in that order. Missing
    // or empty parts take defaults, e.g. "Arial|14|B" has three parts and gives bold 14-point
    // Arial with no colors.
    String[] parts = style.split("\\|");

    int idx = 0;
    String face = (parts.length > idx && !parts[idx].equals("") ? parts[idx] : null);
    idx++;

    // An empty or missing size defaults to 12.
    float size = (parts.length > idx && !parts[idx].equals("") ? Util.toFloat(parts[idx]) : 12f);
    idx++;

    String boldCode = (parts.length > idx && !parts[idx].equals("") ? parts[idx] : "");
    // Bold if the code is B or a weight from W600 to W900, in either letter case.
    boolean bold = Util.in(boldCode.toUpperCase(), new String[]{"B", "W600", "W700", "W800", "W900"});
    idx++;

    // Any non-empty text in this part counts as italic.
    boolean italic = (parts.length > idx && !parts[idx].equals(""));
    idx++;

    Color color = (parts.length > idx && !parts[idx].equals("") ? UIUtil.awtColor(parts[idx]) : null);
    idx++;

    Color bgColor = (parts.length > idx && !parts[idx].equals("") ? UIUtil.awtColor(parts[idx]) : null);
    idx++;

    boolean underline = (parts.length > idx && !parts[idx].equals(""));
    idx++;

    int fontStyle = 0;
    if (bold) fontStyle = fontStyle | Font.BOLD;
    if (italic) fontStyle = fontStyle | Font.ITALIC;
    // The Font constructor takes an int size, so deriveFont restores a fractional size: 10.5 first
    // builds a 10-point font, then derives 10.5.
    Font font = new Font(face, fontStyle, (int)size).deriveFont(size);
    if (underline) font = Util.setUnderline(font, true);
    return new TextStyle(font, color, bgColor);
  }

  public static String writeStyle(TextStyle ts) {
    // A null style writes the empty string, which readStyle reads back as null.
    if (ts == null) return "";
    Font font = ts.font;
    StringBuffer sb = new StringBuffer();
    if (font != null && font.getFamily() != null) sb.append(font.getFamily());
    sb.append("|");
    if (font != null) sb.append(Util.formatFloatShort(font.getSize2D(), 2));
    sb.append("|");
    if (font != null && font.isBold()) sb.append("B");
    sb.append("|");
    if (font != null && font.isItalic()) sb.append("I");
    sb.append("|");
    if (ts.color != null) sb.append(UIUtil.color2HexNoHash(ts.color));
    sb.append("|");
    if (ts.bgColor != null) sb.append(UIUtil.color2HexNoHash(ts.bgColor));
    // Underline is appended directly after bgColor, so it lands in the seventh part, where
    // readStyle looks for it.
    if (font != null && Util.isUnderline(font)) sb.append("|U");
    // Empty trailing fields are dropped, e.g. a plain font with no colors keeps only family and
    // size, and readStyle fills the rest with defaults.
    Util.stripTrailing(sb, '|');
    return sb.toString();
  }
}
