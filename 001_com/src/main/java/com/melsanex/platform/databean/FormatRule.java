/*
 * Describes one conditional display format: a list of StudyCondition entries plus the colors,
 * font, alignment, text and show flags to apply when they match. getNVPs writes the fields under
 * short keys (fg, bg, mc, text, showValue, empty, def, align, font, conditions), and fromJSON
 * reads the same keys back, rebuilding each condition through StudyCondition.fromJSON. toString
 * gives a readable label for the rule, and clone returns a copy whose condition list is
 * independent of the original.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.NVPable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.util.ConditionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import org.json.JSONObject;

public class FormatRule implements NVPable, JsonUtils {

  public List getConditions() { return conditions; }

  public void setConditions(List conditions) { this.conditions = conditions; }

  public boolean isShowValue() { return showValue; }

  public void setShowValue(boolean showValue) { this.showValue = showValue; }

  public boolean isShowEmpty() { return showEmpty; }

  public void setShowEmpty(boolean showEmpty) { this.showEmpty = showEmpty; }

  public boolean isDefaultRule() { return defaultRule; }

  public void setDefaultRule(boolean defaultRule) { this.defaultRule = defaultRule; }

  public String getDisplayText() { return displayText; }

  public void setDisplayText(String displayText) { this.displayText = displayText; }

  public Color getBgColor() { return bgColor; }

  public void setBgColor(Color bgColor) { this.bgColor = bgColor; }

  public Color getFgColor() { return fgColor; }

  public void setFgColor(Color fgColor) { this.fgColor = fgColor; }

  public Color getMeterColor() { return meterColor; }

  public void setMeterColor(Color meterColor) { this.meterColor = meterColor; }

  public Enums.Align getAlign() { return align; }

  public void setAlign(Enums.Align align) { this.align = align; }

  public Font getFont() { return font; }

  public void setFont(Font font) { this.font = font; }

  @Override
  public List getNVPs() {
    return CommonUtils.listOf(nvp("fg", fgColor), nvp("bg", bgColor), nvp("mc", meterColor), nvp("text", displayText),
        nvp("showValue", showValue), nvp("empty", showEmpty, false), nvp("def", defaultRule, false), nvp("align", align),
        nvp("font", font), nvp("conditions", conditions));
  }

  /**
   * Every field is overwritten, so a key missing from json resets its value rather than keeping an
   * earlier one; empty and def fall back to false when absent.
   */
  public void fromJSON(JSONObject json, ConditionContext parent) {
    fgColor = json.getColorFX("fg");
    bgColor = json.getColorFX("bg");
    meterColor = json.getColorFX("mc");
    displayText = json.str("text");
    showValue = json.is("showValue");
    showEmpty = json.is("empty", false);
    defaultRule = json.is("def", false);
    font = json.getFontFX("font");
    // Enum valueOf throws IllegalArgumentException when the stored name matches no Align constant.
    align = json.has("align") ? Enums.Align.valueOf(json.str("align")) : null;
    conditions = new ArrayList<>();
    if (json.has("conditions")) {
      for (JSONObject obj : (List<JSONObject>)json.getObjList("conditions")) {
        // A non-null parent is wrapped in a one-element list to serve as the context; a condition
        // that fails to load comes back null and is dropped.
        StudyCondition cond = StudyCondition.fromJSON(obj, parent == null ? null : CommonUtils.listOf(parent));
        if (cond != null)
          conditions.add(cond);
      }
    }
  }

  @Override
  public String toString() {
    // A default rule shows the default label whatever conditions it holds.
    if (defaultRule) return Messages.getString("LBL_DEFAULT_RULE");
    String s = "";
    for (StudyCondition cond : (List<StudyCondition>) conditions) {
      // The localized AND separator is added only once some text exists, so conditions A and B
      // give "A and B" and an empty list gives an empty string.
      if (!CommonUtils.isEmptyString(s))
        s += " " + Messages.getString("LBL_AND") + " ";
      s += cond.toStringShort();
    }
    return s;
  }

  @Override
  public FormatRule clone() {
    try {
      FormatRule clone = (FormatRule)super.clone();
      // Object.clone copies field references, so the list is replaced and each condition cloned;
      // the colors and the font stay shared with the original.
      clone.conditions = new ArrayList<>();
      if (!CommonUtils.isEmpty((Collection)conditions)) {
        for (StudyCondition cond : (List<StudyCondition>)conditions)
          clone.conditions.add(cond.clone());
      }
      return clone;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Raw list whose elements are StudyCondition, as the casts in toString and clone assume.
   */
  private List conditions = new ArrayList<>();
  private boolean showValue = true;
  private boolean showEmpty = false;
  private boolean defaultRule = false;
  private String displayText;
  private Color bgColor;
  private Color fgColor;
  private Color meterColor;
  private Font font;
  private Enums.Align align;
}
