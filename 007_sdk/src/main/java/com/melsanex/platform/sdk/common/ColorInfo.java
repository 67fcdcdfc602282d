package com.melsanex.platform.sdk.common;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

/**
 * Defines an RGB Color that can be configured by the user.  This should only be used for customizable
 * colors. For non-customizable colors use {@link Defaults}.
 *
 */
public class ColorInfo extends BaseInfo {
  private Color color;
  private javafx.scene.paint.Color colorFX;

  /**
   * Constructor
   * @param color The initial color
   * @param enabled Set the initial/default is enables checkbox.
   */
  public ColorInfo(Color color, boolean enabled) {
    super(enabled);
    this.color = color;
    // Both AWT and JavaFX forms are kept so either API can read the color without converting each
    // time.
    this.colorFX = UIUtil.convert(color);
    setKey(UIUtil.color2HexNoHash(color)+super.getKey());
  }

  /**
   * Constructor
   * @param colorFX The initial JavaFX color
   * @param enabled Set the initial/default is enables checkbox.
   */
  public ColorInfo(javafx.scene.paint.Color colorFX, boolean enabled) {
    super(enabled);
    this.color = UIUtil.convert(colorFX);
    this.colorFX = colorFX;
    setKey(UIUtil.color2HexNoHash(color)+super.getKey());
  }

  /** Returns the color value represented by this object */
  public Color getColor() { return color; }

  /** Returns the JavaFX color value represented by this object */
  public javafx.scene.paint.Color getColorFX() { return colorFX; }

  /** Creates a copy of this ColorInfo */
  public ColorInfo clone() {
    try {
      ColorInfo sbi = (ColorInfo) super.clone();
      return sbi;
    } catch(Exception e) {/* ignore - can't happen*/}
    return null;
  }

  /** Converts this ColorInfo to JSON */
  public Object toJson(BaseInfo bi) {
    if(equals(bi)) return null;
    // Disabled with the default's color is written as just "N".
    if(!isEnabled() && bi != null && Util.compare(color, ((ColorInfo)bi).color)) return "N";
    String str = color == null ? "null" : UIUtil.color2HexNoHash(color);
    if(isEnabled()) return str;
    else return "N," + str;
  }

  /** Returns a ColorInfo from a JSON Object */
  public static ColorInfo fromJson(Object obj, ColorInfo defaultValue) {
    // Format: optional "N," (disabled) followed by the hex color e.g. N,FFFFFF
    String value = "";
    if(obj != null) value = obj.toString();
    if(value.equals("")) return defaultValue;
    // A bare "N" needs a default to supply the color; without one it is parsed as a color string.
    if(value.equals("N") && defaultValue != null) return new ColorInfo(defaultValue.getColor(), false);
    boolean enabled = !value.startsWith("N,");
    if(!enabled) value = value.substring(2);
    Color color = UIUtil.awtColor(value);
    return new ColorInfo(color, enabled);
  }
}
