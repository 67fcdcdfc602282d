/*
 * Holds the drawing style of a chart series: whether it is drawn as a path, points or bars, plus
 * marker shape and size, shading, path and marker visibility, and cached strokes, on top of the
 * colors, dash, width, bar and tag settings kept by SeriesInfo. Every constructor normalizes its
 * inputs, sets this class's fields and then calls updateKey, so the key covers the final values.
 * toJson writes a comma-separated record that leaves out fields equal to a base style. fromJson
 * reads such a record back and fills blank or missing fields from a default style.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PathType;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.List;

/**
 * The PathInfo class contains styling information for a path or series of points.
 */
public class PathInfo extends SeriesInfo
{
  /**
   * Plain line or bar style. A width of zero or less becomes 1, a null barWidth becomes -1, the
   * gradient center is NaN and the maximum point count is 0. For example, width 0 with barWidth
   * null gives stroke width 1 and bar width -1.
   */
  public PathInfo(Color color, float width, float[] dash, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    super(color, null, null, null, dash,
        width <= 0 ? 1 : width,
        barWidth == null ? -1 : barWidth.doubleValue(), Double.NaN, continuous, 0, barCenter, ColorPolicy.SOLID, null, false, false, null,enabled);
    // Field initializers run after super returns, so type, pointSize, pointType and shadeType
    // already hold their defaults here. updateKey comes last so the key sees the final type.
    type = PathType.PATH;
    if (showAsBars) type = PathType.BAR;
    updateKey();
  }

  /** A solid, continuous line of width 1 in the given color; a null color reads as the default line color. */
  public PathInfo(Color color, boolean enabled)
  {
    this(color, 1, null, enabled, true, false, 0, null);
  }

  /** An enabled line of width 1 in the default line color. */
  public PathInfo()
  {
    this(null, true);
  }

  /**
   * Shaded or gradient line style. A null gradientCenter becomes NaN and a null shadeType keeps
   * NONE. centerBars forces maxPoints to 0 whatever was passed, so centerBars true with maxPoints
   * 50 stores 0.
   */
  public PathInfo(Color color, Color color2, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, float width, float[] dash,  int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    super(color, color2, null, null, dash,
        width <= 0 ? 1 : width,
        barWidth == null ? -1 : barWidth.doubleValue(), gradientCenter == null ? Double.NaN : gradientCenter, continuous, centerBars ? 0 : maxPoints, barCenter, colorPolicy, null, false, false, null,enabled);
    if (shadeType != null)
      this.shadeType = shadeType;
    type = PathType.PATH;
    if (showAsBars) type = PathType.BAR;
    updateKey();
  }

  /**
   * Same as the two-color shaded line style, with third and fourth colors passed to the
   * superclass.
   */
  public PathInfo(Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, float width, float[] dash,  int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    super(color, color2, color3, color4, dash,
        width <= 0 ? 1 : width,
        barWidth == null ? -1 : barWidth.doubleValue(), gradientCenter == null ? Double.NaN : gradientCenter, continuous, centerBars ? 0 : maxPoints, barCenter, colorPolicy, null, false, false, null,enabled);
    if (shadeType != null)
      this.shadeType = shadeType;
    type = PathType.PATH;
    if (showAsBars) type = PathType.BAR;
    updateKey();
  }

  /**
   * Point style: the stroke width is fixed at 1 with no dash and the color policy is SOLID. A null
   * pointType or pointSize keeps DOT or SMALL, and showAsBars replaces POINT with BAR.
   */
  public PathInfo(Color color, Color color2, PointType pointType, Size pointSize,  int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    super(color, color2, null, null, null,
        1,
        barWidth == null ? -1 : barWidth.doubleValue(), Double.NaN, continuous, centerBars ? 0 : maxPoints, barCenter, ColorPolicy.SOLID, null, false, false, null,enabled);
    type = PathType.POINT;
    if (showAsBars) type = PathType.BAR;
    if (pointType != null) this.pointType = pointType;
    if (pointSize != null) this.pointSize = pointSize;
    updateKey();
  }

  public PathInfo(Color color, Color color2, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, PointType pointType, Size pointSize,  int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    // Delegates to the four-color point constructor with the extra colors null. centerBars is
    // applied again there, which changes nothing because 0 stays 0.
    this(color, color2, null, null, colorPolicy, gradientCenter, shadeType, pointType, pointSize, centerBars ? 0 : maxPoints, centerBars, enabled, continuous, showAsBars, barCenter, barWidth);
  }

  /**
   * Point style with up to four colors, a gradient policy and shading. The width is fixed at 1 and
   * there is no dash.
   */
  public PathInfo(Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, PointType pointType, Size pointSize,  int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    super(color, color2, color3, color4, null,
        1,
        barWidth == null ? -1 : barWidth.doubleValue(), gradientCenter == null ? Double.NaN : gradientCenter, continuous, centerBars ? 0 : maxPoints, barCenter, colorPolicy, null, false, false, null,enabled);
    if (shadeType != null)
      this.shadeType = shadeType;
    type = PathType.POINT;
    if (showAsBars) type = PathType.BAR;
    if (pointType != null) this.pointType = pointType;
    if (pointSize != null) this.pointSize = pointSize;
    updateKey();
  }

  /**
   * Point style that also carries a stroke width and dash, with a width of zero or less raised to
   * 1.
   */
  public PathInfo(Color color, Color color2, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, float width, float[] dash, PointType pointType, Size pointSize, int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    super(color, color2, null, null, dash,
        width <= 0 ? 1 : width,
        barWidth == null ? -1 : barWidth.doubleValue(), gradientCenter == null ? Double.NaN : gradientCenter, continuous, centerBars ? 0 : maxPoints, barCenter, colorPolicy, null, false, false, null,enabled);
    this.shadeType = shadeType;
    type = PathType.POINT;
    if (showAsBars) type = PathType.BAR;
    if (pointType != null) this.pointType = pointType;
    if (pointSize != null) this.pointSize = pointSize;
    updateKey();
  }

  public PathInfo(Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, float width, float[] dash, PointType pointType, Size pointSize, int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth)
  {
    super(color, color2, color3, color4, dash,
        width <= 0 ? 1 : width,
        barWidth == null ? -1 : barWidth.doubleValue(), gradientCenter == null ? Double.NaN : gradientCenter, continuous, centerBars ? 0 : maxPoints, barCenter, colorPolicy, null, false, false, null,enabled);
    this.shadeType = shadeType;
    type = PathType.POINT;
    if (showAsBars) type = PathType.BAR;
    if (pointType != null) this.pointType = pointType;
    if (pointSize != null) this.pointSize = pointSize;
    updateKey();
  }

  /**
   * The only constructor that sets showPath and withMarkers, so a PATH style can also draw markers
   * or hide its line. The tag style is built from the given font, text color and border color, and
   * showAsBars still turns the type into BAR.
   */
  public PathInfo(Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, float width, float[] dash, boolean showPath, boolean showPoints,  PointType pointType, Size pointSize, int maxPoints, boolean centerBars, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer barWidth, boolean showTag, boolean showTagValue, String tag, Font font, Color tagColor, Color tagBorderColor)
  {
    super(color, color2, color3, color4, dash,
        width <= 0 ? 1 : width,
        barWidth == null ? -1 : barWidth.doubleValue(), gradientCenter == null ? Double.NaN : gradientCenter, continuous, centerBars ? 0 : maxPoints, barCenter, colorPolicy, tag, showTag, showTagValue, new TextStyle(font, tagColor, tagBorderColor),enabled);
    if (pointType != null) this.pointType = pointType;
    if (pointSize != null) this.pointSize = pointSize;
    if (shadeType != null) this.shadeType = shadeType;
    type = PathType.PATH;
    this.withMarkers = showPoints;
    this.showPath = showPath;
    if (showAsBars) type = PathType.BAR;
    updateKey();
  }

  /**
   * Takes fully resolved values, as fromJson produces them. barWidth and gradientCenter pass
   * through unchanged, centerBars is not applied, and displayInChart fills the enabled slot. A
   * null pathType keeps PATH, and only the width is still clamped, so 0 becomes 1.
   */
  public PathInfo(PathType pathType, Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, double gradientCenter, ShadeType shadeType, float width, float[] dash, PointType pointType, Size pointSize, int maxPoints, boolean continuous, int barCenter, double barWidth, boolean showTag, boolean showTagValue, String tag, TextStyle tagStyle, boolean displayInChart)
  {
    super(color, color2, color3, color4,
        dash, width <= 0 ? 1 : width, barWidth,
        gradientCenter, continuous, maxPoints,
        barCenter, colorPolicy,
        tag, showTag, showTagValue,
        tagStyle, displayInChart);
    if (pathType != null) this.type = pathType;
    if (pointType != null) this.pointType = pointType;
    if (pointSize != null) this.pointSize = pointSize;
    if (shadeType != null) this.shadeType = shadeType;
    updateKey();
  }

  /**
   * Prepends this class's fields to the key the superclass already set; updateKey rebuilds the
   * superclass key first, so each call gives the same key. All four enum fields must be non-null
   * here.
   */
  @Override
  protected void updateKey()
  {
    super.updateKey();
    _updateKey();
  }

  private void _updateKey()
  {
    // Key layout is type code, showPath, size code, point code, withMarkers, shade code, then the
    // superclass key, all joined by colons. A default line therefore starts with PATH's code, then
    // true, then SMALL's, DOT's, false, NONE's.
    setKey(type.getShortCode() + ":" + showPath + ":" + pointSize.getShortCode() + ":" + pointType.getShortCode() + ":" + withMarkers + ":" + shadeType.getShortCode() + ":" + getKey());
  }

  public PathType getType()
  {
    return type;
  }

  public PathInfo setColor(Color color)
  {
    // Narrows the return type for chaining; the cast assumes the superclass setter returns the
    // object it was called on.
    return (PathInfo) super.setColor(color);
  }

  public PathInfo setDash(float dash[])
  {
    return (PathInfo) super.setDash(dash);
  }

  public PathInfo setWidth(float width)
  {
    return (PathInfo) super.setStrokeWidth(width);
  }

  /**
   * Returns withMarkers, which only the tag-aware constructor sets; other construction paths leave
   * it false.
   */
  public boolean isShowPoints()
  {
    return withMarkers;
  }

  public boolean isShowPath()
  {
    return showPath;
  }

  public Size getPointSize()
  {
    return pointSize;
  }

  public PointType getPointType()
  {
    return pointType;
  }

  public ShadeType getShadeType()
  {
    return shadeType;
  }

  /**
   * Bar display is stored as the type itself rather than a separate flag, so a BAR style is
   * neither PATH nor POINT.
   */
  public boolean isShowAsBars()
  {
    return type == PathType.BAR;
  }

  public Stroke getStroke()
  {
    // Built on first use from the current width and dash and kept in the field; later calls return
    // that same object.
    if (stroke == null) stroke = UIUtil.stroke(getStrokeWidth(), getDash());
    return stroke;
  }

  public Stroke getSelectedStroke()
  {
    // One unit wider than the normal stroke with the same dash, e.g. width 2 gives 3; cached the
    // same way as getStroke.
    if (selectedStroke == null) selectedStroke = UIUtil.stroke(getStrokeWidth() + 1, getDash());
    return selectedStroke;
  }

  public PathInfo setShowTag(boolean showTag)
  {
    return (PathInfo) super.setShowTag(showTag);
  }

  public PathInfo setShowTagValue(boolean showTagValue)
  {
    return (PathInfo) super.setShowTagValue(showTagValue);
  }

  public PathInfo setTag(String tag)
  {
    return (PathInfo) super.setTag(tag);
  }

  public PathInfo clone()
  {
    try
    {
      // Any exception from the superclass clone yields null instead of being thrown, so callers
      // must handle a null copy.
      return (PathInfo) super.clone();
    } catch (Exception e)
    {
      return null;
    }
  }

  @Override
  public Object toJson(BaseInfo info)
  {
    // info must be null or a PathInfo, otherwise the cast throws. An equal base yields null,
    // meaning nothing to write.
    PathInfo other = null;
    if (info != null) other = (PathInfo) info;
    if (equals(other)) return null;
    StringBuffer sb = new StringBuffer();
    sb.append(Util.toString(super.toJson(other)));
    sb.append(",");
    // Each of the four fields is written only when there is no base or it differs from the base;
    // otherwise its slot stays empty but keeps its comma. fromJson reads these as the four fields
    // after bar center, in this order.
    if (other == null || type != other.type)
      sb.append(type == null ? "P" : type.getShortCode());
    sb.append(",");
    if (other == null || shadeType != other.shadeType)
      sb.append(shadeType == null ? "" : shadeType.getShortCode());
    sb.append(",");
    if (other == null || pointType != other.pointType)
      sb.append(pointType == null ? "" : pointType.getShortCode());
    sb.append(",");
    if (other == null || pointSize != other.pointSize)
      sb.append(pointSize == null ? "" : pointSize.getShortCode());
    // Trailing empty slots are dropped. If only pointType differs, the output is the superclass
    // part, then ",,," and the point code, because the last comma for pointSize is stripped.
    Util.stripTrailing(sb, ',');
    return sb.toString();
  }

  public static PathInfo fromJson(String txt, PathInfo defaultInfo)
  {
    if (txt == null) txt = "";
    // With empty text the default object itself is returned, not a copy. Empty text with no
    // default still goes through parsing, so every field takes its built-in default.
    if (txt.equals("") && defaultInfo != null) return defaultInfo;
    List<String> array = CSV.parse(txt);
    int i = 0;
    // Every field reads the same way: a missing or empty entry takes the default style's value, or
    // a fixed fallback when there is no default. Because toJson leaves unchanged fields empty, the
    // text decodes correctly only against the same base it was written from.
    boolean enabled = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? true : defaultInfo.isEnabled()) : Util.toBoolean(array.get(i));
    i++;
    Color color = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? null : defaultInfo.getColor()) : UIUtil.awtColor(array.get(i));
    i++;
    Color color2 = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? null : defaultInfo.getColor2()) : UIUtil.awtColor(array.get(i));
    i++;
    Color color3 = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? null : defaultInfo.getColor3()) : UIUtil.awtColor(array.get(i));
    i++;
    Color color4 = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? null : defaultInfo.getColor4()) : UIUtil.awtColor(array.get(i));
    i++;
    // A parsed width of zero or less is later raised to 1 by the constructor.
    float width = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? 1 : defaultInfo.getStrokeWidth()) : Util.toFloat(array.get(i));
    i++;
    float[] dash = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? new float[0] : defaultInfo.getDash()) : Util.readDash(array.get(i));
    i++;
    boolean showTag = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? false : defaultInfo.isShowTag()) : Util.toBoolean(array.get(i));
    i++;
    String tag = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? "" : defaultInfo.getTag()) : array.get(i);
    i++;
    TextStyle tagStyle = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? null : defaultInfo.getTagStyle()) : TextStyle.fromJson(array.get(i));
    i++;
    boolean showTagValue = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? false : defaultInfo.isShowTagValue()) : Util.toBoolean(array.get(i));
    i++;
    double barWidth = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? -1 : defaultInfo.getFixedWidthDouble()) : Util.toDouble(array.get(i));
    i++;
    ColorPolicy colorPolicy = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? ColorPolicy.SOLID : defaultInfo.getColorPolicy()) : ColorPolicy.fromCode(array.get(i));
    i++;
    double gradientCenter = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? Double.NaN : defaultInfo.getGradientCenter()) : Util.toDouble(array.get(i));
    i++;
    boolean connectPoints = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? false : defaultInfo.isContinuous()) : Util.toBoolean(array.get(i));
    i++;
    // maxPoints is read as stored; there is no centerBars entry here, so the value 0 from a
    // centered-bar style simply comes back as 0.
    int maxPoints = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? -1 : defaultInfo.getMaxPoints()) : Util.toInt(array.get(i));
    i++;
    int centerBar = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? 0 : defaultInfo.getBarCenter()) : Util.toInt(array.get(i));
    i++;
    PathType type = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? PathType.PATH : defaultInfo.getType()) : PathType.fromCode(array.get(i));
    i++;
    ShadeType shadeType = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? ShadeType.NONE : defaultInfo.getShadeType()) : ShadeType.fromCode(array.get(i));
    i++;
    PointType pointType = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? PointType.DOT : defaultInfo.getPointType()) : PointType.fromCode(array.get(i));
    i++;
    Size pointSize = array.size() <= i || array.get(i).equals("") ? (defaultInfo == null ? Size.SMALL : defaultInfo.getPointSize()) : Size.fromCode(array.get(i));
    i++;

    // enabled is the first entry in the text but the last constructor argument, where it fills
    // displayInChart.
    return new PathInfo(type, color, color2, color3, color4, colorPolicy, gradientCenter, shadeType, width, dash,
        pointType, pointSize, maxPoints, connectPoints, centerBar, barWidth, showTag, showTagValue, tag, tagStyle, enabled);
  }

  /**
   * Defaults here hold after super returns and before any constructor body runs. Each constructor
   * overrides them only for non-null inputs, except where shadeType is assigned directly.
   */
  private PathType type = PathType.PATH;
  /**
   * Lazily built by getStroke and getSelectedStroke; they stay null until first requested.
   */
  private Stroke stroke = null;
  private Stroke selectedStroke = null;
  private Size pointSize = Size.SMALL;
  private PointType pointType = PointType.DOT;
  private ShadeType shadeType = ShadeType.NONE;
  /**
   * Whether point markers are drawn along a path; read through isShowPoints and part of the key.
   */
  private boolean withMarkers = false;
  private boolean showPath = true;
}
