/*
 * Describes one formatting rule: a list of StudyCondition objects joined by AND, plus display
 * settings such as colors, text, alignment, font and flags for showing the value, empty cells and
 * the default rule. getNVPs and fromJSON convert these to and from JSON, toString builds a
 * readable label, and clone copies the rule with its own list of cloned conditions.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.util.StudySettingsHolder;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import org.json.JSONObject;

/**
 * Format rule made up of study conditions and display settings.
 */
public class FormatRule implements ListContainer, JsonSerializable {
  /**
   * Returns the live list, so changes by callers affect the rule directly.
   */
  public List getConditions() { return conditions; }
  public void setConditions(List conditions) { this.conditions = conditions; }
  public boolean isShowValue() { return showValue; }
  public void setShowValue(boolean showValue) { this.showValue = showValue; }
  public boolean isShowEmpty() { return showEmpty; }
  public void setShowEmpty(boolean b) {showEmpty = b;}
  public boolean isDefaultRule() {return defaultRule;}
  public void setDefaultRule(boolean b) {defaultRule = b;}
  public String getDisplayText() {return displayText;}
  public void setDisplayText(String s) {displayText = s;}
  public Color getBgColor() {return bgColor;}
  public void setBgColor(Color color) {bgColor = color;}
  public Color getFgColor() {return fgColor;}
  public void setFgColor(Color color) {fgColor = color;}
  public Color getMeterColor() {return meterColor;}
  public void setMeterColor(Color color) {meterColor = color;}
  public Enums.Align getAlign() {return align;}
  public void setAlign(Enums.Align a) {align = a;}
  public Font getFont() {return font;}
  public void setFont(Font font) {this.font = font;}
  
  @Override
  public List getNVPs() {
    // "empty" and "def" go through the if-changed writer with a default of false; fromJSON reads
    // both with a default of false, so a missing key gives false.
    List vals = CommonUtil.arrayToList( 
        colorNameValue("fg", fgColor), colorNameValue("bg", bgColor), colorNameValue("mc", meterColor),
        stringNameValue("text", displayText), booleanNameValue("showValue", showValue), 
        booleanNameValueIfChanged("empty", showEmpty, false), booleanNameValueIfChanged("def", defaultRule, false),
        nameValuePair("align", align), fxFontNameValue("font", font), collectionNameValue("conditions", conditions));
    return vals;
  }

  public void fromJSON(JSONObject json, StudySettingsHolder holder) {
    fgColor = json.getColorFX("fg");
    bgColor = json.getColorFX("bg");
    meterColor = json.getColorFX("mc");
    displayText = json.str("text");
    showValue = json.is("showValue");
    showEmpty = json.is("empty", false);
    defaultRule = json.is("def", false);
    font = json.getFontFX("font");
    // A missing "align" gives null, while an unknown name makes valueOf throw out of fromJSON.
    align = json.has("align") ? Enums.Align.valueOf(json.str("align")) : null;
    // Conditions are rebuilt from scratch. The holder is passed as a one-element list, or null
    // when absent, and conditions that fail to parse are dropped.
    conditions = new ArrayList();
    if(json.has("conditions")) {
      for(JSONObject conditionJson : json.getObjList("conditions")) {
        StudyCondition cond = StudyCondition.fromJSON(conditionJson, holder == null ? null : CommonUtil.arrayToList(holder));
        if(cond != null) conditions.add(cond);
      }
    }
  }
  
  @Override
  public String toString() {
    // A default rule always shows the default label, whatever its conditions are.
    if(defaultRule) return Messages.get("LBL_DEFAULT_RULE");
    String text = "";
    for(StudyCondition cond : (List<StudyCondition>)conditions) {
      // The localized AND word goes between items. For example, conditions "A" and "B" give "A and
      // B" when LBL_AND is "and", and an empty list gives "".
      if(!CommonUtil.isEmpty(text)) text += " " + Messages.get("LBL_AND") + " ";
      text += cond.toStringShort();
    }
    return text;
  }
  
  @Override
  public FormatRule clone() {
    try {
      // super.clone shares colors, font and text with the original; only the condition list is
      // replaced with clones, so editing a copy's conditions leaves the original alone.
      FormatRule rule = (FormatRule)super.clone();
      rule.conditions = new ArrayList();
      if(!CommonUtil.isEmpty(conditions)) {
        for(StudyCondition cond : (List<StudyCondition>)conditions) {
          rule.conditions.add(cond.clone());
        }
      }
      return rule;
    } catch(Exception e) {
      // A failed copy returns null instead of throwing.
      return null;
    }
  }
  
  private List conditions = new ArrayList();
  /**
   * A new rule shows its value unless this is turned off.
   */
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
