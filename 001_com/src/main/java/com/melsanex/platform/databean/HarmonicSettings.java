/*
 * Holds the harmonic drawing settings in the generic Settings store and reads them through typed
 * getters. fromJSON runs the generic load first, then applies the nested label and ratio objects,
 * patching the stored line styles and replacing the fonts. Only the lines flag is cached in a
 * field, refreshed by onChange.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.FontInfo;

import drawing.LineStyle;

import java.awt.Color;

import org.json.JSONObject;

/**
 * Settings for the harmonic drawing object.
 */
public class HarmonicSettings extends Settings {

  @Override
  public void fromJSON(JSONObject json) {
    super.fromJSON(json);
    if (json.has("label")) {
      // The stored LineStyle is modified in place, so only the keys present in obj change it.
      LineStyle line = (LineStyle)get("line");
      JSONObject obj = json.obj("label");
      if (obj.has("width")) line.setWidth(obj.getFloat("width"));
      if (obj.has("dash")) line.setDash(obj.getDash("dash"));
      if (obj.has("lineColor")) line.setColor(obj.getColor("lineColor"));
      // A new FontInfo is built from both keys whenever either one is present, and it replaces the
      // stored font value.
      if (obj.has("font") || obj.has("fontColor")) set("font", new FontInfo(obj.getFont("font"), obj.getColor("fontColor")));
    }
    if (json.has("ratio")) {
      // Same handling as the label block, applied to ratioLine and ratioFont.
      LineStyle line = (LineStyle)get("ratioLine");
      JSONObject obj = json.obj("ratio");
      if (obj.has("width")) line.setWidth(obj.getFloat("width"));
      if (obj.has("dash")) line.setDash(obj.getDash("dash"));
      if (obj.has("lineColor")) line.setColor(obj.getColor("lineColor"));
      if (obj.has("font") || obj.has("fontColor")) set("ratioFont", new FontInfo(obj.getFont("font"), obj.getColor("fontColor")));
    }
  }

  public boolean isShowLines() { return lines; }

  @Override
  protected void onChange(String name, Object oldValue, Object newValue) {
    super.onChange(name, oldValue, newValue);
    // Only lines is cached; the other flags are read from the store on each call.
    if (CommonUtils.isEqual((Object)name, (Object)"lines"))
      lines = is("lines");
  }
  /**
   * Reads the store directly, whereas isShowLines returns the cached field.
   */
  public boolean isLines() { return is("lines"); }
  public boolean isRanges() { return is("ranges"); }
  public boolean isRangeLabel() { return is("rangeLabel"); }
  public boolean isRegions() { return is("regions"); }
  public boolean isAutoXABCD() { return is("autoXABCD"); }

  public boolean isUseFontColor() { return is("useFontColor"); }
  public boolean isUseRatioFontColor() { return is("useRatioFontColor"); }

  public int getMinPixelsPerLine() { return getInteger("minPixelsPerLine"); }

  public Color getRatio1Fill() { return (Color)get("ratio1Fill"); }
  public Color getRatio2Fill() { return (Color)get("ratio2Fill"); }
  public Color getRatio3Fill() { return (Color)get("ratio3Fill"); }
  public Color getRegionFill() { return (Color)get("regionFill"); }

  public FontInfo getFont() { return (FontInfo)get("font"); }
  public LineStyle getLine() { return (LineStyle)get("line"); }
  public FontInfo getRatioFont() { return (FontInfo)get("ratioFont"); }
  public LineStyle getRatioLine() { return (LineStyle)get("ratioLine"); }

  private boolean lines = true;

  @Override
  protected Definition getDefinition() {
    return def;
  }

  private static Definition def = new HarmonicSettingsDefinition();
}
