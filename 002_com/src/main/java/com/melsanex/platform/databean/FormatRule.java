/*
 * Defines a formatting rule for study values: a list of conditions plus the text, colours, font,
 * alignment and display flags to apply when the rule matches. getNVPs lists the fields under short
 * keys ("fg", "bg", "mc", "empty", "def" and others), and fromJSON reads the same keys back,
 * rebuilding conditions against an optional study entry. toString describes the rule from its
 * conditions, and clone copies the condition list in depth so an edited copy leaves the original
 * untouched.
 */
package com.melsanex.platform.databean;

import app.ui3.StudyEntry;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import org.json.JSONObject;

/**
 * Study bar format rule.
 */

public class FormatRule implements Identifiable, JSONSerializable
{
  public List<StudyCondition> getConditions() { return conditions; }
  public void setConditions(List conditions) { this.conditions = conditions; }
  
  public boolean isShowValue() { return showValue; }
  public void setShowValue(boolean showValue) { this.showValue = showValue; }
  
  public boolean isShowEmpty() { return showEmpty; }
  public void setShowEmpty(boolean showEmpty) { this.showEmpty = showEmpty; }
  
  public boolean isDefaultRule() { return defaultRule; }
  public void setDefaultRule(boolean defaultRule) { this.defaultRule = defaultRule; }

  public String getDisplayText() { return this.displayText; }
  public void setDisplayText(String displayText) { this.displayText = displayText; }

  public Color getBgColor() { return bgColor; }
  public void setBgColor(Color color) { this.bgColor = color; }

  public Color getFgColor() { return fgColor; }
  public void setFgColor(Color color) { this.fgColor = color; }
  
  public Color getMeterColor() { return meterColor; }
  public void setMeterColor(Color meterColor) { this.meterColor = meterColor; }
  
  public Enums.Align getAlign() { return align; }
  public void setAlign(Enums.Align align) { this.align = align; }
  
  public Font getFont() { return font; }
  public void setFont(Font font) { this.font = font; }

  /**
   * The key names here must match those read in fromJSON, or settings are lost on reload.
   */
  @Override
  public List getNVPs()
  {
    return Util.list(nvp("fg", fgColor), nvp("bg", bgColor), nvp("mc", meterColor), 
        textNvp("text", displayText), nvp("showValue", showValue), 
        nvp("empty", showEmpty, false), nvp("def", defaultRule, false), nvp("align", align),
        nvp("font", font),
        nvp("conditions", conditions));
  }

  /**
   * Replaces every field from the JSON, discarding the current conditions. The entry, if given, is
   * passed to each condition as a one-element list.
   */
  public void fromJSON(JSONObject json, StudyEntry entry)
  {
    fgColor = json.getColorFX("fg");
    bgColor = json.getColorFX("bg");

    meterColor = json.getColorFX("mc");
    displayText = json.str("text");

    showValue = json.is("showValue");
    showEmpty = json.is("empty", false);
    defaultRule = json.is("def", false);

    font = json.getFontFX("font");
    // A missing "align" gives null; a name that is not an Align constant makes valueOf throw.
    align = json.has("align") ? Enums.Align.valueOf(json.str("align")) : null;

    conditions = new ArrayList();
    if (json.has("conditions"))
    {
      for(JSONObject item : json.getObjList("conditions"))
      {
        // Conditions that cannot be rebuilt come back as null and are skipped, so the rule can end
        // up with fewer conditions than were saved.
        StudyCondition fc = StudyCondition.fromJSON(item, entry == null ? null : Util.list(entry));
        if (fc != null) conditions.add(fc);
      }
    }
  }

  /**
   * A default rule shows its label; otherwise the short condition texts are joined with the
   * localised "and". With no conditions the result is "".
   */
  @Override
  public String toString()
  {
    if (defaultRule) return Messages.format("LBL_DEFAULT_RULE");
    
    String desc = "";
    for(StudyCondition fc : (List<StudyCondition>)conditions)
    {
      // The separator is added only once the text is non-empty, so a condition whose short text is
      // empty adds no separator before it.
      if (!Util.isEmpty(desc)) desc += " "+Messages.format("LBL_AND")+" ";
      desc += fc.toStringShort();
    }
    return desc;
  }
  
  /**
   * Conditions are cloned one by one into a new list; colours and font are shared, which is
   * harmless because the JavaFX Color and Font objects are immutable. It returns null if cloning
   * fails.
   */
  @Override
  public FormatRule clone()
  {
    try
    {
      FormatRule fr = (FormatRule)super.clone();
      fr.conditions = new ArrayList();
      if (!Util.isEmpty(conditions))
      {
        for(StudyCondition fc : (List<StudyCondition>)conditions)
          fr.conditions.add(fc.clone());
      }
      return fr;
    }
    catch(Exception ex) { return null; }
  }
  
  /**
   * Defaults until changed: an empty condition list, showValue on, showEmpty and defaultRule off.
   */
  private List conditions = new ArrayList();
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
