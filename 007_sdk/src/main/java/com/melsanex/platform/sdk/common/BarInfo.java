package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

/**
 * Defines a bar/candle in the price data plot.  This gives you control of the bar color and thickness.
 */
public class BarInfo extends BaseInfo {
  /**
   * Held as given; the key built in the constructor is not rebuilt, so it always reflects the
   * constructor values.
   */
  private Color color;
  private Integer fixedWidth = null;

  /**
   * Constructor
   * @param color The initial color of the bar
   * @param fixedWidth The fixed pixel width. Set to null for automatic
   * @param enabled Is the Bar enabled/disabled.
   */
  public BarInfo(Color color, Integer fixedWidth, boolean enabled) {
    super(enabled);
    this.color = color;
    this.fixedWidth = fixedWidth;
    // The key combines color hex, width and the base "|enabled" suffix, so two BarInfos are equal
    // only when all three match.
    setKey(UIUtil.color2HexNoHash(color) + ":" + fixedWidth +super.getKey());
  }

  /** Returns the Color of the Bar */
  public Color getColor() { return color; }

  /** Returns the fixed width, which can be null. */
  public Integer getFixedWidth() { return fixedWidth; }

  /** Clones this BarInfo **/
  public BarInfo clone() {
    try {
      BarInfo cb = (BarInfo) super.clone();
      return cb;
    } catch(Exception e) {/* ignore - can't happen*/}
    return null;
  }

  /** Returns the JSON object for this Bar */
  public Object toJson(BaseInfo bi) {
    // An exact match with the default writes nothing, so callers store no entry for default
    // values.
    if(equals(bi)) return null;
    BarInfo defaultValue = null;
    if(bi != null) defaultValue = (BarInfo)bi;
    // When only the enabled flag differs from the default, a single "Y" or "N" is enough to
    // restore it.
    if(defaultValue != null && Util.compare(this.color, defaultValue.color) && Util.compare(this.fixedWidth, defaultValue.fixedWidth)) return isEnabled() ? "Y" : "N";
    StringBuffer sb = new StringBuffer();
    if(!isEnabled()) sb.append("N,");
    if(defaultValue == null || !Util.compare(color, defaultValue.color)) sb.append(UIUtil.color2HexNoHash(color));
    sb.append(',');
    // A null width is written as the literal "null" so fromJson can tell it apart from an omitted
    // field.
    if(defaultValue == null || !Util.compare(fixedWidth, defaultValue.fixedWidth)) sb.append(fixedWidth == null ? "null" : fixedWidth);
    // Trailing commas are dropped, so a value that differs only in color serializes as e.g.
    // "N,FF0000".
    Util.stripTrailing(sb, ',');
    return sb.toString();
  }

  /** Reads a BarInfo from a JSON object */
  public static BarInfo fromJson(Object obj, BarInfo defaultValue) {
    String json = "";
    if(obj != null) json = obj.toString();
    // An empty or null input falls back to the default unchanged.
    if(defaultValue != null && json.equals("")) return defaultValue;
    if(json.equals("N") && defaultValue != null) return (BarInfo)defaultValue.enabled(false);
    if(json.equals("Y") && defaultValue != null) return (BarInfo)defaultValue.enabled(true);
    // The "N," prefix marks disabled; it is stripped before splitting so the color is always
    // parts[0].
    boolean enabled = !json.startsWith("N,");
    if(!enabled) json = json.substring(2);

    String[] parts = json.split(",");
    int index = 0;
    Color color = (parts.length > index && !Util.isEmpty(parts[index]) ? UIUtil.awtColor(parts[index]) : (defaultValue == null ? null : defaultValue.getColor()));
    index++;
    // An empty field keeps the default width, while the text "null" forces automatic width.
    Integer fixedWidth = (parts.length > index && !Util.isEmpty(parts[index]) ? (Util.compare(parts[index],"null") ? null : Integer.valueOf(Util.toInt(parts[index]))) : (defaultValue == null ? null : defaultValue.fixedWidth));
    index++;
    return new BarInfo(color, fixedWidth, enabled);
  }
}
