/*
 * Describes a marker's look as a value object: its shape type, size, fill, outline and text
 * colors, plus the enabled flag held by the base class. The with* methods return new instances
 * instead of changing this one. Both constructors build a key string from these fields, and
 * updateKey rebuilds it after the base class resets its own key. toJson writes a compact
 * comma-separated string holding only the fields that differ from a defaults instance, and
 * fromJson reads that string back, taking any omitted field from the defaults.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;

import java.awt.Color;
import java.util.List;

public class MarkerInfo extends BaseInfo
{
  protected MarkerType type = MarkerType.ARROW;
  protected Size size = Size.SMALL;
  protected Color fillColor;
  protected Color textColor;
  protected Color outlineColor;

  public MarkerInfo(MarkerType type, Size size, Color fillColor, Color outlineColor, boolean enabled)
  {
    super(enabled);
    this.type = type;
    this.size = size;
    this.fillColor = fillColor;
    this.outlineColor = outlineColor;
    _updateKey();
  }

  public MarkerInfo(MarkerType type, Size size, Color fillColor, Color textColor, Color outlineColor, boolean enabled)
  {
    super(enabled);
    this.type = type;
    this.size = size;
    this.fillColor = fillColor;
    this.textColor = textColor;
    this.outlineColor = outlineColor;
    _updateKey();
  }

  private void _updateKey()
  {
    // The key begins with the fill, outline and text hex values, then the type and size names, and
    // ends with the key already held by the base class, joined directly with no separator.
    setKey(UIUtil.color2HexNoHash(fillColor)+":"+UIUtil.color2HexNoHash(outlineColor)+":"+UIUtil.color2HexNoHash(textColor)+":"+type.name()+":"+size.name()+getKey());
  }

  @Override
  protected void updateKey()
  {
    // The base key must be rebuilt first, because _updateKey reads it through getKey() and places
    // the marker fields in front of it.
    super.updateKey();
    _updateKey();
  }

  public MarkerType getType()
  {
    return type;
  }

  public Size getSize()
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

  /**
   * Each with* method copies every other field and the current enabled state into a new instance,
   * so this instance is left unchanged.
   */
  public MarkerInfo withFillColor(Color color)
  {
    return new MarkerInfo(type, size, color, textColor, outlineColor, isEnabled());
  }

  public MarkerInfo withType(MarkerType type)
  {
    return new MarkerInfo(type, size, fillColor, textColor, outlineColor, isEnabled());
  }

  public MarkerInfo withSize(Size size)
  {
    return new MarkerInfo(type, size, fillColor, textColor, outlineColor, isEnabled());
  }

  public MarkerInfo withTextColor(Color color)
  {
    return new MarkerInfo(type, size, fillColor, color, outlineColor, isEnabled());
  }

  public MarkerInfo withOutlineColor(Color color)
  {
    return new MarkerInfo(type, size, fillColor, textColor, color, isEnabled());
  }


  @Override
  public MarkerInfo clone()
  {
    // If the base clone throws, null is returned instead of the exception.
    try { return (MarkerInfo)super.clone(); } catch (Exception ex) { return null; }
  }

  @Override
  public Object toJson(BaseInfo defaults)
  {
    // A null result means that nothing differs from the defaults, so no value needs to be written.
    if (equals(defaults)) return null;
    MarkerInfo d = null;
    if (defaults != null)
      d = (MarkerInfo)defaults;

    // When only the enabled flag may differ, the whole value shrinks to a single "Y" or "N".
    if (d != null && d.type == type && d.size == size && Util.compare(d.fillColor, fillColor) && Util.compare(d.outlineColor, outlineColor) && Util.compare(d.textColor, textColor))
      return isEnabled() ? "Y" : "N";

    // The five positions are always type, size, fill, outline and text, separated by four commas,
    // and unchanged fields are left blank. For example, a disabled marker whose size code c is the
    // only other change is written as "N,,c,,,".
    StringBuffer sb = new StringBuffer();
    if (!isEnabled()) sb.append("N,");
    if (d == null || type != d.type) sb.append(type == null ? "" : type.getShortCode());
    sb.append(",");
    if (d == null || size != d.size) sb.append(size == null ? "" : size.getShortCode());
    sb.append(",");
    if (d == null || !Util.compare(fillColor, d.fillColor)) sb.append(UIUtil.color2HexNoHash(fillColor));
    sb.append(",");
    if (d == null || !Util.compare(outlineColor, d.outlineColor)) sb.append(UIUtil.color2HexNoHash(outlineColor));
    sb.append(",");
    if (d == null || !Util.compare(textColor, d.textColor)) sb.append(UIUtil.color2HexNoHash(textColor));
    String s = sb.toString();
    if (Util.isEmpty(s)) return ",";
    return s;
  }

  public static MarkerInfo fromJson(Object json, MarkerInfo defaults)
  {
    String s = "";
    if (json != null)
      s = json.toString();
    // An empty input returns the defaults instance itself.
    if (defaults != null && s.isEmpty())
      return defaults;
    if (Util.compare(s, "N") && defaults != null)
      return (MarkerInfo)defaults.enabled(false);
    if (Util.compare(s, "Y") && defaults != null)
      return (MarkerInfo)defaults.enabled(true);

    List<String> parts;
    // A leading "N," marks a disabled marker, and it is removed so that the type stays at index 0.
    boolean enabled = !s.startsWith("N,");
    if (!enabled)
      s = s.substring(2);

    parts = CSV.parse(s);
    int index = 0;
    // A missing or empty position falls back to the defaults field, or to ARROW, SMALL or null
    // when there are no defaults.
    MarkerType type = parts.size() > index && !Util.isEmpty(parts.get(index)) ? MarkerType.fromCode(parts.get(index)) : defaults == null ? MarkerType.ARROW : defaults.type;
    index++;
    Size size = parts.size() > index && !Util.isEmpty(parts.get(index)) ? Size.fromCode(parts.get(index)) : defaults == null ? Size.SMALL : defaults.size;
    index++;
    Color fillColor = parts.size() > index && !Util.isEmpty(parts.get(index)) ? UIUtil.parseColor(parts.get(index)) : defaults == null ? null : defaults.fillColor;
    index++;
    Color outlineColor = parts.size() > index && !Util.isEmpty(parts.get(index)) ? UIUtil.parseColor(parts.get(index)) : defaults == null ? null : defaults.outlineColor;
    index++;
    Color textColor = parts.size() > index && !Util.isEmpty(parts.get(index)) ? UIUtil.parseColor(parts.get(index)) : defaults == null ? null : defaults.textColor;
    index++;
    // Without any fill color the marker becomes red. The constructor takes the text color before
    // the outline color, which is the reverse of the string order.
    return new MarkerInfo(type, size, fillColor == null ? X11Colors.RED : fillColor, textColor, outlineColor, enabled);
  }

}
