/*
 * Holds the look of one ratio drawing style: its flags, fill opacity, label placement, colors and
 * dashed line, and turns them to and from JSON. Fill opacity and line color may be left to follow
 * the current chart theme. For fill opacity, a null field means the theme default. For line color,
 * a nonzero preset makes each read return the theme's matching ratio color. The drawing stroke is
 * built lazily from width and dash and dropped whenever either changes.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;
import java.awt.Stroke;
import java.util.List;

import org.json.JSONObject;

public class RatioStyle implements Identifiable, JSONSerializable
{
  /**
   * Preset color codes kept in presetColor; 0 means no preset, so lineColor or the theme line
   * color is used instead.
   */
  public final static int BLUE = 1;
  public final static int RED = 2;
  public final static int GREEN = 3;
  public final static int YELLOW = 4;

  public RatioStyle() {}

  public RatioStyle(JSONObject obj) {
    fromJSON(obj);
  }

  public RatioStyle(String name) {
    this.name = name;
  }

  public boolean isDefault() { return defaultStyle; }
  public void setDefault(boolean val) { defaultStyle = val; }

  public String getName() { return name; }
  public void setName(String val) { name = val; }

  public boolean isExtendRight() { return extendRight; }
  public void setExtendRight(boolean val) { extendRight = val; }

  public boolean isExtendLeft() { return extendLeft; }
  public void setExtendLeft(boolean val) { extendLeft = val; }

  public boolean isFill() { return fill; }
  public void setFill(boolean val) { fill = val; }

  public boolean isShowPrice() { return showPrice; }
  public void setShowPrice(boolean val) { showPrice = val; }

  /**
   * A null field means "follow the theme": 40 on a dark theme, otherwise 25 (also when no theme is
   * set).
   */
  public int getFillAlpha() {
    if (fillAlpha == null) {
      if (ChartTheme.getTheme() == null) return 25;
      if (ChartTheme.getTheme().isDark()) return 40;
      else return 25;
      }
    return fillAlpha;
  }

  /**
   * A value equal to the current theme's default is stored as null so it keeps following the
   * theme. For example, setFillAlpha(40) on a dark theme stores null, and after a switch to a
   * light theme getFillAlpha returns 25 rather than 40.
   */
  public void setFillAlpha(Integer val) {
    if (val == null) fillAlpha = null;
    else {
      if (ChartTheme.getTheme() != null) {
        if (ChartTheme.getTheme().isDark() && val == 40) fillAlpha = null;
        else if (!ChartTheme.getTheme().isDark() && val == 25) fillAlpha = null;
        else fillAlpha = val;
      } else fillAlpha = val;
    }
  }

  /**
   * True when opacity is not pinned, either because it was never set or because it was set to the
   * theme default.
   */
  public boolean isFillAlphaDefault() { return fillAlpha == null; }

  public Enums.RatioOrigin getOrigin() { return origin; }
  public void setOrigin(Enums.RatioOrigin val) { origin = val; }

  public boolean isAltColors() { return altColors; }
  public void setAltColors(boolean val) { altColors = val; }

  public Enums.Align getLabelAlign() { return labelAlign; }
  public void setLabelAlign(Enums.Align val) { labelAlign = val; }

  public Enums.OutlineStyle getOutlineStyle() { return outlineStyle; }
  public void setOutlineStyle(Enums.OutlineStyle val) { outlineStyle = val; }

  /**
   * With a preset of 1 to 4, the theme's ratio color is read on each call and written back into
   * lineColor, so a theme change recolors the style. Any other nonzero preset falls through to the
   * stored color or the theme line color.
   */
  public Color getLineColor() {
    if (presetColor > 0) {
      switch(presetColor) {
        case BLUE: return lineColor = ChartTheme.getTheme().RATIO_BLUE;
        case RED: return lineColor = ChartTheme.getTheme().RATIO_RED;
        case GREEN: return lineColor = ChartTheme.getTheme().RATIO_GREEN;
        case YELLOW: return lineColor = ChartTheme.getTheme().RATIO_YELLOW;
      }
    }
    if (lineColor == null) return ChartTheme.getTheme().LINE;
    return lineColor;
  }

  /**
   * A color equal to one of the theme's four ratio colors is recorded as that preset, so it tracks
   * later theme changes; any other color clears the preset. The raw color is stored either way.
   */
  public void setLineColor(Color val) {
    if (Util.compare(val, ChartTheme.getTheme().RATIO_BLUE)) presetColor = BLUE;
    else if (Util.compare(val, ChartTheme.getTheme().RATIO_GREEN)) presetColor = GREEN;
    else if (Util.compare(val, ChartTheme.getTheme().RATIO_RED)) presetColor = RED;
    else if (Util.compare(val, ChartTheme.getTheme().RATIO_YELLOW)) presetColor = YELLOW;
    else presetColor = 0;
    lineColor = val;
  }

  public Color getLabelColor() { return labelColor; }
  public void setLabelColor(Color val) { labelColor = val; }

  public void setPresetColor(int val) { presetColor = val; }
  public int getPresetColor() { return presetColor; }

  public float[] getLineDash() { return dash; }
  /**
   * Clearing the cached stroke forces getStroke to rebuild it with the new dash.
   */
  public void setLineDash(float val[]) { dash = val; stroke = null; }

  public float getLineWidth() { return lineWidth; }
  public void setLineWidth(float val) { lineWidth = val; stroke = null; }

  /**
   * The stroke is cached on first use. setLineWidth and setLineDash clear it, and clone
   * shares it.
   */
  public Stroke getStroke() {
    if (stroke == null) {
      stroke = UIUtil.createStroke(lineWidth, dash);
    }
    return stroke;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    // Every persisted field is compared except presetColor; the cached stroke is also left out.
    if (obj == null || !(obj instanceof RatioStyle)) return false;
    RatioStyle tmp = (RatioStyle)obj;
    if (!Util.compare(name, tmp.name)) return false;
    if (defaultStyle != tmp.defaultStyle) return false;
    if (extendRight != tmp.extendRight) return false;
    if (extendLeft != tmp.extendLeft) return false;
    if (fill != tmp.fill) return false;
    if (showPrice != tmp.showPrice) return false;
    if (altColors != tmp.altColors) return false;
    if (origin != tmp.origin) return false;
    if (labelAlign != tmp.labelAlign) return false;
    if (!Util.compare(fillAlpha, tmp.fillAlpha)) return false;
    if (!Util.compare(lineColor, tmp.lineColor)) return false;
    if (!Util.compare(labelColor, tmp.labelColor)) return false;
    // Util.compare is used here for the dash arrays, as for the other nullable fields, since an
    // array's own equals compares identity only.
    if (!Util.compare(dash, tmp.dash)) return false;
    if (lineWidth != tmp.lineWidth) return false;
    if (outlineStyle != tmp.outlineStyle) return false;
    return true;
  }

  @Override
  public List getNVPs() {
    // Keys match those read in fromJSON, and the defaults passed match the field initializers and
    // the fromJSON defaults.
    return Util.list(stringNvp("name", name), nvp("default", defaultStyle, false),
        nvp("extendRight", extendRight, false), nvp("extendLeft", extendLeft, false),
        nvp("fill", fill, true), nvp("showPrice", showPrice, true), nvp("fillAlpha", fillAlpha),
        nvp("origin", origin, Enums.RatioOrigin.END), nvp("labelAlign", labelAlign, Enums.Align.RIGHT),
        nvp("altColors", altColors, true), nvp("lineColor", lineColor), nvp("labelColor", labelColor),
        nvp("presetColor", presetColor, 0), nvp("dash", dash), nvp("width", lineWidth, 0.75f), nvp("outline", outlineStyle));
  }

  @Override
  public void fromJSON(JSONObject obj) {
    name = obj.str("name");
    defaultStyle = obj.is("default", false);
    extendRight = obj.is("extendRight", false);
    extendLeft = obj.is("extendLeft", false);
    fill = obj.is("fill", true);
    showPrice = obj.is("showPrice", true);
    fillAlpha = obj.getInteger("fillAlpha");
    // A missing or unknown enum name makes valueOf throw, so the exception is swallowed and the
    // current value is kept.
    try { origin = Enums.RatioOrigin.valueOf(obj.str("origin")); } catch(Exception e) {}
    try { labelAlign = Enums.Align.valueOf(obj.str("labelAlign")); } catch(Exception e) {}
    altColors = obj.is("altColors", true);
    lineColor = obj.getColor("lineColor");
    labelColor = obj.getColor("labelColor");
    presetColor = obj.getInt("presetColor", 0);
    dash = obj.getDash("dash");
    lineWidth = obj.getFloat("width", 0.75f);
    // Width and dash have just been replaced, so the old stroke must not be reused.
    stroke = null;
    try { outlineStyle = Enums.OutlineStyle.valueOf(obj.str("outline")); } catch(Exception e) {}
  }

  @Override
  public RatioStyle clone() {
    try {
      // When super.clone succeeds, the copy is shallow: the dash array, the colors and the cached
      // stroke are shared with the original.
      return (RatioStyle)super.clone();
    }
    catch(Exception e) {
      return null;
    }
  }

  private String name;
  private boolean defaultStyle = false;
  private boolean extendRight = false;
  private boolean extendLeft = false;
  private boolean fill = true;
  private boolean showPrice = true;
  private boolean altColors = true;
  private Integer fillAlpha = null;
  private Enums.RatioOrigin origin = Enums.RatioOrigin.END;
  private Enums.Align labelAlign = Enums.Align.RIGHT;
  private Color lineColor = null;
  private Color labelColor = null;
  private int presetColor = 0;
  private float dash[] = { 4, 2 };
  private float lineWidth = 0.75f;
  private Stroke stroke = null;
  private Enums.OutlineStyle outlineStyle;
}
