/*
 * Holds the display settings for a chart series (four colors, dash, stroke width, fixed width,
 * gradient center, continuity, point limit, bar center and color policy) on top of the tag
 * settings kept by TagInfo. Setters never change the receiver: they clone it, change the clone,
 * and rebuild its key string from every setting plus the inherited key. Strokes are built lazily
 * from width and dash and cached, so setters that change either field clear both caches on the
 * clone. toJson writes one comma-separated record in which a field is left empty when it matches a
 * given default.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Defines a series and how it is displayed.
 *
 * @see PriceBarInfo
 */
//@formatter:off
@SuppressWarnings("serial")
public abstract class SeriesInfo extends TagInfo {
  private Color color, color2, color3, color4;
  private float[] dash;
  private float strokeWidth = 1f;
  private double fixedWidth, gradientCenter;
  private boolean continuous;
  private int maxPoints, barCenter;
  private Enums.ColorPolicy colorPolicy;

  private Stroke stroke=null, selectedStroke = null;

  protected SeriesInfo(Color color, Color color2, Color color3, Color color4, float[] dash, float strokeWidth, double fixedWidth, double gradientCenter, boolean continuous, int maxPoints, int barCenter, Enums.ColorPolicy colorPolicy, String tag, boolean showTag, boolean showTagValue, TextStyle tagStyle, boolean enabled) {
    super(tag, showTag, showTagValue, tagStyle, enabled);
    this.color = color;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    // A one-element dash array is replaced by null, so for example {5f} is handled the same as no
    // dash; checkDash then sees the possibly nulled array.
    if (dash != null && dash.length == 1) dash = null;
    this.dash = dash;
    this.strokeWidth = strokeWidth;
    this.fixedWidth = fixedWidth;
    this.gradientCenter = gradientCenter;
    this.continuous = continuous;
    this.maxPoints = maxPoints;
    this.barCenter = barCenter;
    this.colorPolicy = colorPolicy;
    com.melsanex.common.Util.checkDash(dash);
    // Runs last because the key reads every field assigned above.
    _updateKey();
  }

  /**
   * Null colors become empty strings so each colon-separated segment keeps its position. The key
   * held so far is appended at the end, so the result combines these settings with the inherited
   * key.
   */
  private void _updateKey() {
    String c1=UIUtil.color2HexNoHash(color); if (c1 == null) c1 = "";
    String c2=UIUtil.color2HexNoHash(color2); if (c2 == null) c2 = "";
    String c3=UIUtil.color2HexNoHash(color3); if (c3 == null) c3 = "";
    String c4=UIUtil.color2HexNoHash(color4); if (c4 == null) c4 = "";
    setKey(c1+":"+c2+":"+c3+":"+c4+":"+com.melsanex.common.Util.writeDash(dash)+":"+strokeWidth+":"+fixedWidth+":"+gradientCenter+":"+continuous+":"+maxPoints+":"+barCenter+":"+colorPolicy+":"+getKey());
  }

  @Override
  protected void updateKey() {
    // The superclass key must be rebuilt first so that getKey in _updateKey picks up the fresh
    // value.
    super.updateKey();
    _updateKey();
  }

  public Color getColor() {
    return color;
  }

  public Color getColor(Defaults defs) {
    return color == null ? defs.getLineColor() : color;
  }

  public SeriesInfo setColor(Color color) {
    SeriesInfo info = clone();
    info.color = color;
    info.updateKey();
    return info;
  }

  public Color getColor2() {
    return color2;
  }

  public Color getColor2(Defaults defs) {
    if (color2 != null) return color2;
    // With no second color set, a PriceBarInfo falls back to the bar-down default and any other
    // series to the red-line default.
    return (this instanceof PriceBarInfo ? defs.getBarDownColor() : defs.getRedLine());
  }

  public Color getColor3() {
    return color3;
  }

  public Color getColor4() {
    return color4;
  }

  public float[] getDash() {
    return dash;
  }

  public SeriesInfo setDash(float[] dash) {
    SeriesInfo info = clone();
    info.dash = dash;
    // cached strokes were built from the old dash
    info.stroke = null;
    info.selectedStroke = null;
    info.updateKey();
    return info;
  }

  /**
   * Use getStrokeWidth instead
   */
  @Deprecated
  public float getWidth() {
    return strokeWidth;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public Stroke getStroke() {
    // Built once and reused until a setter clears the cache on a new clone.
    if (stroke == null)
      stroke = UIUtil.stroke(getStrokeWidth(), getDash());
    return stroke;
  }

  public Stroke getSelectedStroke() {
    // One unit wider than the normal stroke; for example, width 2 gives a selected stroke of width
    // 3.
    if (selectedStroke == null)
      selectedStroke = UIUtil.stroke(getStrokeWidth()+1, getDash());
    return selectedStroke;
  }

  /**
   * Use setStrokeWidth instead
   */
  @Deprecated
  public SeriesInfo setWidth(float width) {
    return setStrokeWidth(width);
  }

  public SeriesInfo setStrokeWidth(float width) {
    SeriesInfo info = clone();
    info.strokeWidth = width;
    // cached strokes were built from the old width
    info.stroke = null;
    info.selectedStroke = null;
    info.updateKey();
    return info;
  }

  public int getMaxPoints() {
    return maxPoints;
  }

  public boolean isShowAllPoints() {
    // Zero or any negative limit means every point is shown.
    return maxPoints <= 0;
  }

  public boolean isContinuous() {
    return continuous;
  }

  public Enums.ColorPolicy getColorPolicy() {
    return colorPolicy;
  }

  @Deprecated
  public boolean isGradient() {
    return colorPolicy == Enums.ColorPolicy.GRADIENT;
  }

  public Double getGradientCenter() {
    // NaN marks an unset center and is reported as null.
    if (Double.isNaN(gradientCenter)) return null;
    return gradientCenter;
  }

  public int getBarCenter() {
    return barCenter;
  }

  public Integer getFixedWidth() {
    // The cast truncates toward zero, so 12.7 gives 12, and both -1 and -1.5 become -1 and are
    // reported as null.
    int val = (int)fixedWidth;
    if (val == -1) return null;
    return val;
  }

  public double getFixedWidthDouble() {
    return fixedWidth;
  }

  @Override
  public SeriesInfo clone() {
    try {
      return (SeriesInfo)super.clone();
    }
    catch(Exception exc) {
      // Callers get null if cloning throws.
      return null;
    }
  }

  @Override
  public Object toJson(BaseInfo def) {
    // Returns null when this equals the default. Otherwise it writes 17 fields in a fixed order:
    // enabled, four colors, stroke width, dash, show tag, tag, tag style, show tag value, fixed
    // width, color policy, gradient center, continuous, max points and bar center.
    SeriesInfo def2 = null;
    // The default must be a SeriesInfo, or the cast throws ClassCastException.
    if (def != null) def2 = (SeriesInfo)def;
    if (equals(def2)) return null;
    StringBuffer sb = new StringBuffer();

    // The enabled flag is always written, even when it matches the default.
    sb.append(isEnabled() ? "Y" : "N");
    sb.append(",");

    if (def2 == null || !com.melsanex.common.Util.compare(color, def2.color)) sb.append(UIUtil.color2HexNoHash(color));
    sb.append(",");

    if (def2 == null || !com.melsanex.common.Util.compare(color2, def2.color2)) sb.append(UIUtil.color2HexNoHash(color2));
    sb.append(",");

    if (def2 == null || !com.melsanex.common.Util.compare(color3, def2.color3)) sb.append(UIUtil.color2HexNoHash(color3));
    sb.append(",");

    if (def2 == null || !com.melsanex.common.Util.compare(color4, def2.color4)) sb.append(UIUtil.color2HexNoHash(color4));
    sb.append(",");

    if (def2 == null || strokeWidth != def2.strokeWidth) sb.append(com.melsanex.common.Util.formatFloatShort(strokeWidth, 4));
    sb.append(",");

    if (def2 == null || !com.melsanex.common.Util.compare(dash, def2.dash)) sb.append(com.melsanex.common.Util.writeDash2(dash));
    sb.append(",");

    if (def2 == null || isShowTag() != def2.isShowTag()) sb.append(isShowTag() ? "Y" : "N");
    sb.append(",");

    // The tag goes through CSV.encodeStr because the record itself is comma-separated.
    if (def2 == null || !com.melsanex.common.Util.compare(getTag(),def2.getTag())) sb.append(CSV.encodeStr(getTag()));
    sb.append(",");

    if (def2 == null || !com.melsanex.common.Util.compare(getTagStyle(), def2.getTagStyle())) sb.append(getTagStyle() == null ? "" : getTagStyle().toJson());
    sb.append(",");

    if (def2 == null || isShowTagValue() != def2.isShowTagValue()) sb.append(isShowTagValue() ? "Y" : "N");
    sb.append(",");

    if (def2 == null || fixedWidth !=def2.fixedWidth) sb.append(com.melsanex.common.Util.formatDoubleShort(fixedWidth, 4));
    sb.append(",");

    if (def2 == null || colorPolicy != def2.colorPolicy) sb.append(colorPolicy == null ? "" : colorPolicy.getShortCode());
    sb.append(",");

    // A NaN center never compares equal under !=, so it is written even when the default is also
    // NaN.
    if (def2 == null || gradientCenter !=def2.gradientCenter) sb.append(com.melsanex.common.Util.formatDoubleShort(gradientCenter, 4));
    sb.append(",");

    if (def2 == null || continuous != def2.continuous) sb.append(continuous ? "Y" : "N");
    sb.append(",");

    if (def2 == null || maxPoints != def2.maxPoints) sb.append(maxPoints);
    sb.append(",");

    // The last field has no trailing comma.
    if (def2 == null || barCenter != def2.barCenter) sb.append(barCenter);

    return sb.toString();
  }
}
