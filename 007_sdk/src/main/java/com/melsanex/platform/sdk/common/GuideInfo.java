/*
 * Extends indicator settings with one numeric value, placed first in the key, and reads and writes
 * the whole set as a comma string. toJson lets the parent write the shared fields relative to a
 * base and appends the value last. fromJson reads eighteen fields in a fixed order and falls back
 * to a default guide or to built-in values for any that are missing or empty. A wider dashed
 * stroke is cached for drawing the guide when it is selected.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.List;

public class GuideInfo extends IndicatorInfo {
  private double value;

  /**
   * In this shorter form, label, tag and indicator fill are left empty or off and top is false,
   * while the three colors map to line, indicator outline and indicator text.
   */
  public GuideInfo(double value, Color lineColor, Color outlineColor, Color textColor, float width, float[] dash, boolean showLine, boolean showIndicator, boolean enabled) {
    super("", showLine, width, dash, lineColor, false, "", null, showIndicator, "", null, false, null,
        textColor, outlineColor, false, enabled);
    this.value = value;
    // Rebuilds the key after value is assigned, so the key starts with this value.
    updateKey();
  }

  public GuideInfo(double value, String label, boolean showLine, float lineWidth, float[] lineDash, Color lineColor,
                   boolean showTag, String tag, TextStyle tagStyle, boolean showIndicator, String indicatorLabel, Font indicatorFont,
                   boolean fillIndicator, Color indicatorFill, Color indicatorTextColor, Color indicatorOutlineColor, boolean top, boolean enabled) {
    super(label, showLine, lineWidth, lineDash, lineColor, showTag, tag, tagStyle, showIndicator, indicatorLabel, indicatorFont,
        fillIndicator, indicatorFill, indicatorTextColor, indicatorOutlineColor, top, enabled);
    this.value = value;
    updateKey();
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    _updateKey();
  }

  private void _updateKey() {
    // For example, value 1.25 gives a key of "1.25:" followed by the parent's key.
    setKey(value + ":" + getKey());
  }

  public double getValue() {
    return value;
  }

  public float[] getDash() {
    return getLineDash();
  }

  public float getWidth() {
    return getLineWidth();
  }

  public boolean isShowIndicator() {
    return isShowLabel();
  }

  public Stroke getStroke() {
    return getLineStroke();
  }

  public Stroke getSelectedStroke() {
    // Built once on first use, one unit wider than the line with the same dash, and reused
    // afterwards.
    if(selectedStroke == null) {
      selectedStroke = UIUtil.stroke(getWidth() + 1, getDash());
    }
    return selectedStroke;
  }

  @Override
  public GuideInfo clone() {
    try {
      return (GuideInfo) super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  public String toString() {
    return value + "";
  }

  public Object toJson(BaseInfo bi) {
    if(equals(bi)) return null;
    String s = toJsonNoTrim(bi);
    // The value is added as the last field only when there is no base or it differs from the
    // base's value; trailing commas are then removed.
    if(bi == null || value != ((GuideInfo) bi).value) s = s + "," + Util.formatDoubleShort(value, 10);
    return Util.stripTrailing(s, ',');
  }

  private Stroke selectedStroke = null;

  public static GuideInfo fromJson(String s, GuideInfo defVal) {
    if(s == null) s = "";
    if(s.equals("")) {
      if(defVal != null) return defVal;
    }

    int idx = 0;
    List<String> l = CSV.parse(s);
    // Each field is read at position idx; a missing or empty one falls back to the default guide's
    // value, or, without a default, to a fixed value such as enabled true or line width 1.
    boolean enabled = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? true : defVal.isEnabled()) : Util.toBoolean(l.get(idx));
    idx++;
    boolean showLine = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? false : defVal.showLine) : Util.toBoolean(l.get(idx));
    idx++;
    float lineWidth = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? 1 : defVal.lineWidth) : Util.toFloat(l.get(idx));
    idx++;
    float[] lineDash = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.lineDash) : Util.readDash(l.get(idx));
    idx++;
    Color lineColor = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.lineColor) : UIUtil.awtColor(l.get(idx));
    idx++;
    boolean showTag = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? false : defVal.isShowTag()) : Util.toBoolean(l.get(idx));
    idx++;
    String tag = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.getTag()) : l.get(idx);
    idx++;
    TextStyle tagStyle = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.getTagStyle()) : TextStyle.readStyle(l.get(idx));
    idx++;
    boolean showLabel = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? true : defVal.showLabel) : Util.toBoolean(l.get(idx));
    idx++;
    String label = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.label) : l.get(idx);
    idx++;
    // The font field is stored as a text style, and only its font is kept.
    Font font = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.font) : TextStyle.readStyle(l.get(idx)).getFont();
    idx++;
    boolean showOutline = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? false : defVal.showOutline) : Util.toBoolean(l.get(idx));
    idx++;
    Color outlineColor = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.outlineColor) : UIUtil.awtColor(l.get(idx));
    idx++;
    Color textColor = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.textColor) : UIUtil.awtColor(l.get(idx));
    idx++;
    Color labelColor = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.labelColor) : UIUtil.awtColor(l.get(idx));
    idx++;
    boolean top = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? false : defVal.top) : Util.toBoolean(l.get(idx));
    idx++;
    String id = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? null : defVal.id) : l.get(idx);
    idx++;
    // The value is the eighteenth field, matching where toJson appends it; with a default of 2.0
    // and a string of seventeen commas followed by "1.5", the result has value 1.5 and every other
    // field from the default.
    double value = l.size() <= idx || Util.isEmpty(l.get(idx)) ? (defVal == null ? 0 : defVal.value) : Util.toDouble(l.get(idx));
    idx++;
    // Values are passed by position, so id becomes the constructor's label and label becomes the
    // indicator label; a null dash becomes a 3,3 dash.
    return new GuideInfo(value, Util.toString(id), showLine, lineWidth, lineDash == null ? new float[]{3, 3} : lineDash,
        lineColor, showTag, Util.toString(tag), tagStyle,
        showLabel, label, font, showOutline, outlineColor, textColor, labelColor, top, enabled);
  }
}
