/*
 * Holds the appearance of a marker as plain fields: type, size, fill and outline colors, and an
 * enabled flag. getNVPs writes them under the keys type, size, fill, outline and enabled, and
 * fromJSON reads the same keys back. The JSON constructor first sets ARROW, SMALL, no colors and
 * enabled, then overlays the parsed values. equals compares all five fields, and clone goes
 * through copy, which returns null if super.clone throws.
 */
package app.analysis;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;

/** Holds settings shared by all 'marker' based elements */
public class MarkerSettings implements Identifiable, JSONSerializable
{
  private Enums.MarkerType markerType = Enums.MarkerType.ARROW;
  private Enums.Size size = Enums.Size.SMALL;
  private Color fillColor, outlineColor;
  private boolean enabled = true;

  public MarkerSettings(JSONObject args) {
    // These defaults remain for type and size when the JSON values fail to parse.
    this(Enums.MarkerType.ARROW, Enums.Size.SMALL, null, null, true);
    fromJSON(args);
  }

  public MarkerSettings(Enums.MarkerType markerType, Enums.Size size, Color fillColor, Color outlineColor, boolean enabled) {
    this.markerType = markerType;
    this.size = size;
    this.fillColor = fillColor;
    this.outlineColor = outlineColor;
    this.enabled = enabled;
  }

  /** @return the marker type */
  public Enums.MarkerType getMarkerType() {
    return markerType;
  }

  /** @param markerType The marker type */
  public void setMarkerType(Enums.MarkerType markerType) {
    this.markerType = markerType;
  }

  /** @return the marker size */
  public Enums.Size getSize() {
    return size;
  }

  /** @param size The marker size */
  public void setSize(Enums.Size size) {
    this.size = size;
  }

  /** @return the fill color */
  public Color getFillColor() {
    return fillColor;
  }

  /** @param fillColor The fill color */
  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  /** @return the outline color */
  public Color getOutlineColor() {
    return outlineColor;
  }

  /** @param outlineColor The outline color */
  public void setOutlineColor(Color outlineColor) {
    this.outlineColor = outlineColor;
  }

  /** @return true if enabled */
  public boolean isEnabled() {
    return enabled;
  }

  /** @param enabled true to make enabled */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void fromJSON(JSONObject args) {
    // A missing or unknown name makes valueOf throw, so the current type is kept.
    try { markerType = Enums.MarkerType.valueOf(args.str("type")); } catch(Exception ignored) {}
    try { size = Enums.Size.valueOf(args.str("size")); } catch(Exception ignored) {}
    // Unlike type and size, the colors and the flag are always overwritten with whatever the
    // lookups return.
    fillColor = args.getColor("fill");
    outlineColor = args.getColor("outline");
    enabled = args.is("enabled");
  }

  @Override
  public List getNVPs() {
    return Util.list(
          nvp("type", markerType),
          nvp("size", size),
          nvp("fill", fillColor),
          nvp("outline", outlineColor),
          nvp("enabled", enabled)
      );
  }

  /** @return a copy of this instance */
  public MarkerSettings copy() {
    // Returns null when super.clone throws.
    try { return (MarkerSettings)super.clone(); } catch(Exception ex) {}
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if(o == null) return false;
    if(o == this) return true;
    if(!(o instanceof MarkerSettings)) return false;
    MarkerSettings s = (MarkerSettings)o;
    if(!Util.compare(s.fillColor, fillColor)) return false;
    if(!Util.compare(s.outlineColor, outlineColor)) return false;
    if(!Util.compare(s.markerType, markerType)) return false;
    if(!Util.compare(s.size, size)) return false;
    // The flag is a primitive, so it is compared directly.
    if(enabled != s.enabled) return false;
    return true;
  }

  @Override
  public Object clone() {
    return copy();
  }
}
