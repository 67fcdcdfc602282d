/*
 * Describes a chart marker style (shape type, size, fill, outline and text colors, enabled flag)
 * and converts it to and from a comma-separated text form. toJson writes only the fields that
 * differ from a base marker, and fromJson fills blank slots from a default marker, so both sides
 * need the same base and default. updateKey builds a key from all style fields, so markers with
 * the same style share a key.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;

import java.awt.Color;
import java.util.List;

public class MarkerInfo extends BaseInfo
{
  /**
   * Field defaults; both constructors overwrite them.
   */
  protected Enums.MarkerType type = Enums.MarkerType.ARROW;
  protected Enums.Size size = Enums.Size.SMALL;
  protected Color fillColor, textColor, outlineColor;

  public MarkerInfo(Enums.MarkerType type, Enums.Size size, Color fillColor, Color textColor, Color outlineColor, boolean enabled)
  {
    super(enabled);
    this.type = type;
    this.size = size;
    this.fillColor = fillColor;
    this.textColor = textColor;
    this.outlineColor = outlineColor;
    updateKey();
  }
  /**
   * Leaves the text color null.
   */
  public MarkerInfo(Enums.MarkerType type, Enums.Size size, Color fillColor, Color outlineColor, boolean enabled)
  {
    super(enabled);
    this.type = type;
    this.size = size;
    this.fillColor = fillColor;
    this.outlineColor = outlineColor;
    updateKey();
  }
  
  /**
   * Must run after all fields are assigned. It puts the colors, type and size, joined by colons,
   * in front of the key already set by the superclass constructor.
   */
  private void updateKey()
  {
    setKey(UIUtil.color2HexNoHash(fillColor) + ":"
         + UIUtil.color2HexNoHash(outlineColor) + ":"
         + UIUtil.color2HexNoHash(textColor) + ":"
         + type.name() + ":"
         + size.name() + getKey());
  }

  public Enums.MarkerType getType()
  {
    return type;
  }

  public Enums.Size getSize()
  {
    return size;
  }

  public Color getFillColor()
  {
    return fillColor;
  }
  
  public Color getTextColor()
  {
    return textColor;
  }

  public Color getOutlineColor()
  {
    return outlineColor;
  }

  @Override
  public MarkerInfo clone()
  {
    try {
      return (MarkerInfo)super.clone();
    }
    catch (Exception exc) {
      return null;
    }
  }

  @Override
  public Object toJson(BaseInfo base)
  {
    // When every field matches the base, only the enabled state is written, as "Y" or "N".
    if (equals(base)) return null;
    MarkerInfo mbase = null;
    if (base != null) mbase = (MarkerInfo)base;
    if (mbase != null && mbase.type == type && mbase.size == size && 
      Util.compare(mbase.fillColor, fillColor) && 
      Util.compare(mbase.outlineColor, outlineColor) &&
      Util.compare(mbase.textColor, textColor)) return isEnabled() ? "Y" : "N";

    StringBuffer sb = new StringBuffer();
    if (!isEnabled()) sb.append("N,");
    // Slot order is type code, size code, fill, outline, text; outline comes before text here, and
    // fromJson reads them in the same order. Unchanged fields leave their slot blank and trailing
    // commas are removed, so a marker that differs from the base only in fill writes ",," followed
    // by the fill color.
    if (mbase == null || type != mbase.type) sb.append(type == null ? "" : type.getShortCode());
    sb.append(",");
    if (mbase == null || size != mbase.size) sb.append(size == null ? "" : size.getShortCode());
    sb.append(",");
    if (mbase == null || !Util.compare(fillColor, mbase.fillColor))
      sb.append(UIUtil.color2HexNoHash(fillColor));
    sb.append(",");
    if (mbase == null || !Util.compare(outlineColor, mbase.outlineColor))
      sb.append(UIUtil.color2HexNoHash(outlineColor));
    sb.append(",");
    if (mbase == null || !Util.compare(textColor, mbase.textColor))
      sb.append(UIUtil.color2HexNoHash(textColor));

    Util.stripTrailing(sb, ',');
    return sb.toString();
  }

  public static MarkerInfo fromJson(Object obj, MarkerInfo def)
  {
    String line = "";
    if (obj != null) line = obj.toString();
    if (def != null && "".equals(line)) return def;
    // "N" and "Y" reuse the default through enabled() without reading any field.
    if ("N".equals(line) && def != null) return (MarkerInfo)def.enabled(false);
    if ("Y".equals(line) && def != null) return (MarkerInfo)def.enabled(true);

    boolean enabled = !line.startsWith("N,");
    if (!enabled) line = line.substring(2);
    int j = 0;
    List<String> values = CSV.parse(line);
    // Slots are read by position. A blank or missing slot takes the default's field, or ARROW,
    // SMALL and no colors when there is no default.
    Enums.MarkerType type = (values.size() > j && !Util.isEmpty(values.get(j))) 
      ? Enums.MarkerType.fromCode(values.get(j)) : (def == null ? Enums.MarkerType.ARROW : def.type);
    j++;
    Enums.Size size = (values.size() > j && !Util.isEmpty(values.get(j)))
      ? Enums.Size.fromCode(values.get(j)) : (def == null ? Enums.Size.SMALL : def.size);
    j++;
    Color fill = (values.size() > j && !Util.isEmpty(values.get(j)))
      ? UIUtil.awtColor(values.get(j)) : (def == null ? null : def.fillColor);
    j++;
    Color outline = (values.size() > j && !Util.isEmpty(values.get(j)))
      ? UIUtil.awtColor(values.get(j)) : (def == null ? null : def.outlineColor);
    j++;
    Color text = (values.size() > j && !Util.isEmpty(values.get(j)))
      ? UIUtil.awtColor(values.get(j)) : (def == null ? null : def.textColor);
    j++;
    // A fill still missing after parsing becomes red, while text and outline may stay null.
    return new MarkerInfo(type, size, fill == null ? Color.RED : fill, text, outline, enabled);
  }

}
