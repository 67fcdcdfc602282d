package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A font setting: a text style (font, text colour and background colour) with an enabled flag.
 * It is immutable: the with*, set* and derive* methods return a new setting.
 */
public class FontSetting extends BaseInfo {

  private TextStyle style;

  public FontSetting(TextStyle style) {
    // A setting built without a flag is enabled.
    this(style, true);
  }

  public FontSetting(TextStyle style, boolean enabled) {
    super(enabled);
    this.style = style;
    addStyleToKey();
  }

  public FontSetting(Font font) {
    this(new TextStyle(font), true);
  }

  public FontSetting(Font font, boolean enabled) {
    this(new TextStyle(font), enabled);
  }

  public FontSetting(Font font, Color color) {
    this(new TextStyle(font, color), true);
  }

  public FontSetting(Font font, Color color, boolean enabled) {
    this(new TextStyle(font, color), enabled);
  }

  /** A null colour leaves the text or background colour to whoever draws the text. */
  public FontSetting(Font font, Color color, Color bgColor, boolean enabled) {
    this(new TextStyle(font, color, bgColor), enabled);
  }

  private void addStyleToKey() {
    // The style is written in front of the base key, so two settings differ in key when their
    // font or colours differ even if their enabled state matches.
    setKey(TextStyle.writeStyle(style) + getKey());
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    addStyleToKey();
  }

  public TextStyle getTextStyle() {
    return style;
  }

  public TextStyle getStyle() {
    return style;
  }

  public TextStyle getFontInfo() {
    return style;
  }

  /** The style text is drawn in where nothing else sets one (a table's cells, say). */
  public TextStyle getDefaultStyle() {
    return style;
  }

  public TextStyle getValue() {
    return style;
  }

  public Font getFont() {
    return style == null ? null : style.getFont();
  }

  public Font getFontValue() {
    return getFont();
  }

  /** The text colour; null when it is left to whoever draws the text. */
  public Color getColor() {
    return style == null ? null : style.getColor();
  }

  /** The text colour, or the text colour of the defaults when this setting has none. */
  public Color getColor(Defaults defs) {
    return style == null ? defs.getTextColor() : style.getColor(defs);
  }

  public Color getTextColor() {
    return getColor();
  }

  public Color getForeground() {
    return getColor();
  }

  public Color getBackgroundColor() {
    return style == null ? null : style.getBgColor();
  }

  public Color getBgColor() {
    return getBackgroundColor();
  }

  public Color getBackground() {
    return getBackgroundColor();
  }

  /** The two colour parts a PairDescriptor edits: the text colour first, the background second. */
  public Color getPrimary() { return getColor(); }
  public Color getSecondary() { return getBackgroundColor(); }

  public float getSize() {
    Font font = getFont();
    return font == null ? 0 : font.getSize2D();
  }

  public boolean isBold() {
    return style != null && style.isBold();
  }

  public boolean isItalic() {
    return style != null && style.isItalic();
  }

  public boolean isUnderline() {
    return style != null && style.isUnderline();
  }

  public FontMetrics getFontMetrics() {
    return style == null ? null : style.getFontMetrics();
  }

  /** The measures of the font: its line height and ascent, and the width of a text. */
  public Metrics getMetrics() {
    return new Metrics(style);
  }

  /** Width of the text in this font, in pixels. */
  public double textWidth(String text) {
    return style == null ? 0 : style.strWidth(text);
  }

  private TextStyle style() {
    return style == null ? new TextStyle((Font)null) : style;
  }

  public FontSetting withFont(Font font) {
    return new FontSetting(style().withFont(font), isEnabled());
  }

  public FontSetting withColor(Color color) {
    return new FontSetting(style().withColor(color), isEnabled());
  }

  public FontSetting withBold(boolean bold) {
    return new FontSetting(style().withBold(bold), isEnabled());
  }

  public FontSetting withItalic(boolean italic) {
    return new FontSetting(style().withItalic(italic), isEnabled());
  }

  public FontSetting withUnderline(boolean underline) {
    return new FontSetting(style().withUnderline(underline), isEnabled());
  }

  public FontSetting deriveSize(float size) {
    return new FontSetting(style().withSize(size), isEnabled());
  }

  public FontSetting deriveFont(float size) {
    return deriveSize(size);
  }

  public FontSetting setColor(Color color) {
    return withColor(color);
  }

  public FontSetting setBgColor(Color bgColor) {
    return new FontSetting(style().withBgColor(bgColor), isEnabled());
  }

  public FontSetting setSize(float size) {
    return deriveSize(size);
  }

  public FontSetting setBold(boolean bold) {
    return withBold(bold);
  }

  public FontSetting setItalic(boolean italic) {
    return withItalic(italic);
  }

  public FontSetting copy() {
    return new FontSetting(style == null ? null : style.clone(), isEnabled());
  }

  @Override
  public Object toJson(BaseInfo other) {
    if (this.equals(other)) return null;
    // Only the enabled flag differs from the other setting, so "N" or "Y" alone is enough.
    if (other instanceof FontSetting fs && Util.compare(fs.style, style)) return isEnabled() ? "Y" : "N";
    // The style is written as face|size|bold|italic|color|bgColor; a disabled one gets the "N,"
    // prefix.
    String str = TextStyle.writeStyle(style);
    return isEnabled() ? str : "N," + str;
  }

  /** Reads a setting written by toJson; an empty value gives the default. */
  public static FontSetting parse(Object obj, FontSetting def) {
    if (obj == null || Util.compare(obj, "")) return def;
    if (obj instanceof FontSetting fs) return fs;
    String str = obj.toString();
    // A bare "N" or "Y" keeps the default's style and only sets the enabled flag.
    if (str.equals("N") || str.equals("Y")) return new FontSetting(def == null ? null : def.style, str.equals("Y"));
    boolean enabled = !str.startsWith("N,");
    if (!enabled) str = str.substring(2);
    return new FontSetting(TextStyle.readStyle(str), enabled);
  }

  /** The measures of a font setting's font. */
  public static class Metrics {
    private final TextStyle style;

    Metrics(TextStyle style) {
      this.style = style;
    }

    /** Height of a line of text, in pixels. */
    public int getHeight() {
      return style == null || style.getFont() == null ? 0 : style.getHeight();
    }

    /** Height of the text above its baseline, in pixels. */
    public int getAscent() {
      return style == null || style.getFont() == null ? 0 : style.getFontMetrics().getAscent();
    }

    /** Width of the text, in pixels. */
    public double strWidth(String text) {
      return style == null || style.getFont() == null ? 0 : style.strWidth(text);
    }
  }
}
