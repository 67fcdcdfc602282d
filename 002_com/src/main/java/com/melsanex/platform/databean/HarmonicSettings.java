/*
 * Holds the display settings for harmonic patterns in the generic Settings store, where values are
 * read by name through get, is and getInteger. fromJSON lets the base class load everything first,
 * then applies the optional "label" and "ratio" sub-objects onto the line styles and fonts that
 * are already stored. The "lines" flag is also cached in a field, and onChange keeps that field in
 * step with the store.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.FontInfo;

import app.analysis.LineStyle;

import java.awt.Color;

import org.json.JSONObject;

public class HarmonicSettings extends Settings
{
  @Override
  protected Definition getDefinition() { return definition; }
  /**
   * Cached copy of the "lines" value, starting true until onChange sees a change to "lines";
   * isShowLines returns this cache, while isLines reads the store directly.
   */
  private boolean lines = true;

  public void fromJSON(JSONObject obj)
  {
    // The base load runs first so that "line" and "ratioLine" already hold LineStyle objects
    // before the sub-objects below adjust them.
    super.fromJSON(obj);

    if (obj.has("label"))
    {
      // The stored LineStyle is changed in place rather than replaced through set, so only the
      // attributes present in the JSON change and the rest keep their loaded values.
      LineStyle line = (LineStyle)get("line");
      JSONObject label = obj.obj("label");
      if (label.has("width"))
        line.setWidth(label.getFloat("width"));
      if (label.has("dash"))
        line.setDash(label.getDash("dash"));
      if (label.has("lineColor"))
        line.setColor(label.getColor("lineColor"));
      // Either key is enough to build a new FontInfo, and it is always built from both the "font"
      // and "fontColor" lookups.
      if (label.has("font") || label.has("fontColor"))
        set("font", new FontInfo(label.getFont("font"), label.getColor("fontColor")));
    }

    // Same steps as for "label", applied to "ratioLine" and "ratioFont" instead.
    if (obj.has("ratio"))
    {
      LineStyle line = (LineStyle)get("ratioLine");
      JSONObject ratio = obj.obj("ratio");
      if (ratio.has("width"))
        line.setWidth(ratio.getFloat("width"));
      if (ratio.has("dash"))
        line.setDash(ratio.getDash("dash"));
      if (ratio.has("lineColor"))
        line.setColor(ratio.getColor("lineColor"));
      if (ratio.has("font") || ratio.has("fontColor"))
        set("ratioFont", new FontInfo(ratio.getFont("font"), ratio.getColor("fontColor")));
    }
  }

  public boolean isShowLines() { return lines; }
  protected void onChange(String name, Object old, Object newv)
  {
    super.onChange(name, old, newv);
    if (Util.compare(name, "lines")) lines = is("lines");
  }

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

  /**
   * A single static definition shared by every instance and returned by getDefinition.
   */
  private static Definition definition = new HarmonicPatternDefinition();
}
