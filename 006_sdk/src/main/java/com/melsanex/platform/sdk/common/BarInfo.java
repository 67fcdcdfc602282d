package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

/**
 * Settings for an individual bar
 */
public class BarInfo extends BaseInfo
{
  private Color color;
  private Integer fixedWidth = null;

  /**
   * Creates a bar info using the specified color, width and state.
   * @param color the color
   * @param fixedWidth null out the width to have the width be automatic or specify a fixed width
   * @param enabled if {@code true} then the bar will be displayed
   */
  public BarInfo(Color color, Integer fixedWidth, boolean enabled)
  {
    super(enabled);
    this.color = color;
    this.fixedWidth = fixedWidth;
    _updateKey();
  }

  private void _updateKey() {
    // The key prefixes this class's color and width to whatever key the base class has already
    // set, so the base key must be current before this runs.
    setKey(UIUtil.color2HexNoHash(color) + ":" + fixedWidth + getKey());
  }

  /** {@inheritDoc} */
  @Override
  protected void updateKey()
  {
    super.updateKey();
    _updateKey();
  }

  /**
   * {@return the color}
   */
  public Color getColor()
  {
    return color;
  }

  /**
   * {@return the fixed draw width. If {@code null}, then the default width is used.}
   */
  public Integer getFixedWidth()
  {
    return fixedWidth;
  }

  /** {@inheritDoc} */
  @Override
  public BarInfo clone()
  {
    try {
      return (BarInfo)super.clone();
    } catch(Exception e) {
      return null;
    }
  }

  /** {@inheritDoc} */
  @Override
  public Object toJson(BaseInfo base)
  {
    if (this.equals(base)) return null;
    BarInfo info = null;
    if (base != null) {
      info = (BarInfo)base;
    }
    // When only the enabled state differs from the base, a single "Y" or "N" is written, which
    // fromJson maps back onto the default info.
    if (info != null && Util.compare(this.color, info.color) && Util.compare(this.fixedWidth, info.fixedWidth)) return this.isEnabled() ? "Y" : "N";

    StringBuffer buffer = new StringBuffer();
    if( !isEnabled() )
      buffer.append("N,");
    if (info == null || !Util.compare(this.color, info.color))
      buffer.append(UIUtil.color2HexNoHash(color));
    buffer.append(",");
    if (info == null || !Util.compare(this.fixedWidth, info.fixedWidth))
      buffer.append(fixedWidth == null ? "null" : fixedWidth);
    // Trailing commas are trimmed here; an all-empty result still becomes "," so that it is not
    // mistaken for the empty string that fromJson treats as "use the default".
    Util.stripTrailing(buffer, ',');
    String ret = buffer.toString();
    if (Util.isEmpty(ret)) return ",";
    return ret;
  }

  /**
   * Creates an instance of this class from json produced by <code>toJson</code>
   * @see #toJson(BaseInfo)
   * @param value the json value
   * @param defaultInfo the default values if any value not present in the json
   * @return a BarInfo instance
   */
  public static BarInfo fromJson(Object value, BarInfo defaultInfo)
  {
    String json = "";
    int i = 0;
    if (value != null) json = value.toString();
    // An empty or null value with a default returns the default instance itself, not a copy.
    if (defaultInfo != null && json.equals("")) return defaultInfo;

    if (Util.compare(json,"N") && defaultInfo != null) return (BarInfo)defaultInfo.enabled(false);
    else if (Util.compare(json,"Y") && defaultInfo != null) return (BarInfo)defaultInfo.enabled(true);

    // A leading "N," marks the bar disabled and is stripped before the remaining fields are split
    // by position.
    boolean enabled = !json.startsWith("N,");
    if (!enabled)
      json = json.substring(2);

    String[] toks = json.split(",");
    // Fields are positional: index 0 is the color and index 1 is the width. A missing or blank
    // token falls back to the default, or to null when there is no default.
    Color color = toks.length > i && !Util.isEmpty(toks[i]) ? UIUtil.parseColor(toks[i]) : (defaultInfo == null ? null : defaultInfo.getColor()); i++;
    // The literal "null" means an automatic width, as opposed to a blank token, which keeps the
    // default width.
    Integer width = toks.length > i && !Util.isEmpty(toks[i]) ? (Util.compare(toks[i], "null") ? null : Integer.valueOf(Util.toInt(toks[i]))) : (defaultInfo == null ? null : defaultInfo.fixedWidth); i++;
    return new BarInfo(color, width, enabled);
}
}
