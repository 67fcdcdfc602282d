/*
 * Describes how a group of ratio lines is drawn: extension left or right, fill and its
 * transparency, price display, label alignment, origin, outline, line color, dash pattern and
 * width. Some values are resolved against the current chart theme when they are read, so the same
 * style can look different under a dark or light theme. An unset fill alpha and a preset line
 * color both follow the theme. The stroke is built lazily from width and dash and kept until
 * either one changes. getNVPs and fromJSON use the same keys, and width and outline are stored
 * under names that differ from their fields.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;
import java.awt.Stroke;
import java.util.List;

import org.json.JSONObject;

public class RatioStyle implements ListContainer, JsonSerializable
{
  /**
   * These codes are the presetColor values that getLineColor maps to the theme's ratio colors; 0
   * means no preset.
   */
  public static final int BLUE = 1;
  public static final int RED = 2;
  public static final int GREEN = 3;
  public static final int YELLOW = 4;
  private String name;
  private boolean defaultStyle = false;
  private boolean extendRight = false;
  private boolean extendLeft = false;
  private boolean fill = true;
  private boolean showPrice = true;
  private boolean altColors = true;
  /**
   * Null means the theme default applies; see getFillAlpha.
   */
  private Integer fillAlpha = null;
  private Enums.RatioOrigin origin = Enums.RatioOrigin.END;
  private Enums.Align labelAlign = Enums.Align.RIGHT;
  private Color lineColor = null;
  private Color labelColor = null;
  private int presetColor = 0;
  private float dash[] = { 4.0F, 2.0F };
  private float lineWidth = 0.75F;
  /**
   * Cached stroke built from lineWidth and dash; the setters for either one clear it.
   */
  private Stroke stroke = null;

  private Enums.OutlineStyle outlineStyle;

  /**
   * Field initializers run before fromJSON, so an enum field whose text fails to parse keeps END,
   * RIGHT or null.
   */
  public RatioStyle(JSONObject json)
  {
    fromJSON(json);
  }

  public RatioStyle()
  {
  }

  public RatioStyle(String name) {
    this.name = name;
  }

  public boolean isDefault() {
    return this.defaultStyle;
  }

  public void setDefault(boolean defaultStyle) {
    this.defaultStyle = defaultStyle;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isExtendRight() {
    return this.extendRight;
  }

  public void setExtendRight(boolean extendRight) {
    this.extendRight = extendRight;
  }

  public boolean isExtendLeft() {
    return this.extendLeft;
  }

  public void setExtendLeft(boolean extendLeft) {
    this.extendLeft = extendLeft;
  }

  public boolean isFill() {
    return this.fill;
  }

  public void setFill(boolean fill) {
    this.fill = fill;
  }

  public boolean isShowPrice() {
    return this.showPrice;
  }

  public void setShowPrice(boolean showPrice) {
    this.showPrice = showPrice;
  }

  // Without an explicit value the alpha follows the current theme
  public int getFillAlpha()
  {
    // Dark themes default to 40; light themes and a missing theme default to 25.
    if (this.fillAlpha == null) {
      if (ChartTheme.getTheme() == null) return 25;
      if (ChartTheme.getTheme().isDark()) return 40;
      return 25;
    }
    return this.fillAlpha.intValue();
  }

  // A value equal to the theme default is stored as null
  public void setFillAlpha(Integer fillAlpha) {
    if (fillAlpha == null) { this.fillAlpha = null; return; }
    if (ChartTheme.getTheme() != null) {
      // For example, on a dark theme passing 40 stores null while 25 is kept as 25. A stored null
      // then follows the theme, so after a switch to a light theme getFillAlpha returns 25.
      if ((ChartTheme.getTheme().isDark()) && (fillAlpha.intValue() == 40)) { this.fillAlpha = null; return; }
      if ((!ChartTheme.getTheme().isDark()) && (fillAlpha.intValue() == 25)) { this.fillAlpha = null; return; }
    }
    this.fillAlpha = fillAlpha;
  }

  public boolean isFillAlphaDefault() {
    return this.fillAlpha == null;
  }

  public Enums.RatioOrigin getOrigin() {
    return this.origin;
  }

  public void setOrigin(Enums.RatioOrigin origin) {
    this.origin = origin;
  }

  public boolean isAltColors() {
    return this.altColors;
  }

  public void setAltColors(boolean altColors) {
    this.altColors = altColors;
  }

  public Enums.Align getLabelAlign() {
    return this.labelAlign;
  }

  public void setLabelAlign(Enums.Align labelAlign) {
    this.labelAlign = labelAlign;
  }

  public Enums.OutlineStyle getOutlineStyle()
  {
    return this.outlineStyle;
  }

  public void setOutlineStyle(Enums.OutlineStyle outlineStyle)
  {
    this.outlineStyle = outlineStyle;
  }

  // A preset color is resolved from the current theme
  public Color getLineColor() {
    if (this.presetColor > 0) {
      switch (this.presetColor) {
      case 1:
        // Each preset branch also writes the resolved color into lineColor, so equals and getNVPs
        // see the color of the theme used last.
        return this.lineColor = ChartTheme.getTheme().RATIO_BLUE;
      case 2:
        return this.lineColor = ChartTheme.getTheme().RATIO_RED;
      case 3:
        return this.lineColor = ChartTheme.getTheme().RATIO_GREEN;
      case 4:
        return this.lineColor = ChartTheme.getTheme().RATIO_YELLOW;
      }
    }
    // A preset outside 1 to 4 is ignored here, and with no explicit color the theme's LINE color
    // is used.
    if (this.lineColor == null) return ChartTheme.getTheme().LINE;
    return this.lineColor;
  }

  public void setLineColor(Color lineColor) {
    // A color that matches a theme ratio color is recorded as a preset, so the line resolves again
    // when the theme changes. The checks run blue, green, red, yellow, so if two theme colors are
    // equal the first match wins. Any other color clears the preset.
    if (CommonUtil.isEqual(lineColor, ChartTheme.getTheme().RATIO_BLUE))
      this.presetColor = 1;
    else if (CommonUtil.isEqual(lineColor, ChartTheme.getTheme().RATIO_GREEN))
      this.presetColor = 3;
    else if (CommonUtil.isEqual(lineColor, ChartTheme.getTheme().RATIO_RED))
      this.presetColor = 2;
    else if (CommonUtil.isEqual(lineColor, ChartTheme.getTheme().RATIO_YELLOW))
      this.presetColor = 4;
    else
      this.presetColor = 0;
    this.lineColor = lineColor;
  }

  public Color getLabelColor() {
    return this.labelColor;
  }

  public void setLabelColor(Color labelColor) {
    this.labelColor = labelColor;
  }

  public void setPresetColor(int presetColor) {
    this.presetColor = presetColor;
  }

  public int getPresetColor() {
    return this.presetColor;
  }

  public float[] getLineDash() {
    return this.dash;
  }

  public void setLineDash(float[] dash) {
    this.dash = dash;
    // Drops the cached stroke so getStroke rebuilds it with the new pattern.
    this.stroke = null;
  }

  public float getLineWidth() {
    return this.lineWidth;
  }

  public void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
    this.stroke = null;
  }

  public Stroke getStroke() {
    // Built on first use after a change and reused until the width or dash is set again.
    if (this.stroke == null)
      this.stroke = UIUtil.createStroke(this.lineWidth, this.dash);
    return this.stroke;
  }

  @Override
  public String toString()
  {
    return this.name;
  }

  @Override
  public boolean equals(Object obj) {
    // Compares every stored setting except presetColor and the cached stroke. lineColor is
    // compared as stored, and getLineColor may have overwritten it with a theme color.
    if ((obj == null) || (!(obj instanceof RatioStyle))) return false;
    RatioStyle other = (RatioStyle)obj;
    if (!CommonUtil.isEqual((Object)this.name, (Object)other.name)) return false;
    if (this.defaultStyle != other.defaultStyle) return false;
    if (this.extendRight != other.extendRight) return false;
    if (this.extendLeft != other.extendLeft) return false;
    if (this.fill != other.fill) return false;
    if (this.showPrice != other.showPrice) return false;
    if (this.altColors != other.altColors) return false;
    if (this.origin != other.origin) return false;
    if (this.labelAlign != other.labelAlign) return false;
    if (!CommonUtil.isEqual((Object)this.fillAlpha, (Object)other.fillAlpha)) return false;
    if (!CommonUtil.isEqual(this.lineColor, other.lineColor)) return false;
    if (!CommonUtil.isEqual(this.labelColor, other.labelColor)) return false;
    if (!CommonUtil.isEqual(this.dash, other.dash)) return false;
    if (this.lineWidth != other.lineWidth) return false;
    if (this.outlineStyle != other.outlineStyle) return false;
    return true;
  }

  @Override
  public List getNVPs()
  {
    // fillAlpha is written as stored, so null stands for the theme default. lineWidth and
    // outlineStyle go under the keys width and outline, which fromJSON reads back.
    return CommonUtil.toList(new String[] { quotedNameValue("name", this.name), booleanNameValueIfChanged("default", this.defaultStyle, false), booleanNameValueIfChanged("extendRight", this.extendRight, false), booleanNameValueIfChanged("extendLeft", this.extendLeft, false), booleanNameValueIfChanged("fill", this.fill, true), booleanNameValueIfChanged("showPrice", this.showPrice, true), nameValuePair("fillAlpha", this.fillAlpha), objectNameValueIfChanged("origin", this.origin, Enums.RatioOrigin.END), objectNameValueIfChanged("labelAlign", this.labelAlign, Enums.Align.RIGHT), booleanNameValueIfChanged("altColors", this.altColors, true), colorNameValue("lineColor", this.lineColor), colorNameValue("labelColor", this.labelColor), intNameValueIfChanged("presetColor", this.presetColor, 0), floatArrayNameValue("dash", this.dash), floatNameValueIfChanged("width", this.lineWidth, 0.75F), nameValuePair("outline", this.outlineStyle) });
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    this.name = json.str("name");
    this.defaultStyle = json.is("default", false);
    this.extendRight = json.is("extendRight", false);
    this.extendLeft = json.is("extendLeft", false);
    this.fill = json.is("fill", true);
    this.showPrice = json.is("showPrice", true);
    this.fillAlpha = json.getInteger("fillAlpha");
    // An absent or unknown enum name makes valueOf throw. The exception is swallowed, so the
    // previous origin, label alignment or outline style stays.
    try { this.origin = Enums.RatioOrigin.valueOf(json.str("origin")); } catch (Exception e) {
    }try { this.labelAlign = Enums.Align.valueOf(json.str("labelAlign")); } catch (Exception e) {
    }this.altColors = json.is("altColors", true);
    this.lineColor = json.getColor("lineColor");
    this.labelColor = json.getColor("labelColor");
    this.presetColor = json.getInt("presetColor", 0);
    this.dash = json.getDash("dash");
    this.lineWidth = json.getFloat("width", 0.75F);
    // Clears the cached stroke so that it is rebuilt from the loaded width and dash.
    this.stroke = null;
    try { this.outlineStyle = Enums.OutlineStyle.valueOf(json.str("outline")); } catch (Exception e) {
    }
  }

  @Override
  public RatioStyle clone() {
    try {
      // Shallow copy: the clone shares the dash array, the colors and the cached stroke, and any
      // exception makes the method return null.
      return (RatioStyle)super.clone(); } catch (Exception e) {
    }
    return null;
  }
}
