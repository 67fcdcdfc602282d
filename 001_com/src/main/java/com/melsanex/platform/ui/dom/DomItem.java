/*
 * Represents one labelled, styled item as a settings object whose editable properties are its
 * label, background, font, line, tag and indicator toggles, and alignment. Every instance shares
 * one static descriptor that defines these properties. The typed fields mirror the stored
 * settings: onUpdated re-reads them all, and each setter writes the setting and the field
 * together. JSON loading accepts either the descriptor layout or an older flat key layout. Both
 * directions also carry the item's id and study id.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import java.util.Map;

import org.json.JSONObject;

import settings.AlignDescriptor;
import settings.BooleanDescriptor2;
import settings.EnumValueSetting;
import settings.LineDescriptor;
import settings.TextDescriptor;
import settings.TextInfo;

public class DomItem extends SettingsBase {
  /**
   * Built once in the static block and handed to SettingsBase by every instance, so the keys read
   * and written below (label, bg, text, line, showTag, showInd, align) must match the ones
   * registered here.
   */
  static SettingsDescriptor descriptor;
  private LineInfo line;
  private TextInfo text;
  private EnumValueSetting align;
  private String label;
  private boolean showTag = true;
  private boolean showIndicator = true;
  private ColorInfo background;
  /**
   * Assigned on construction, possibly replaced from JSON, and written back only when it is
   * non-null and non-zero.
   */
  private Long id;
  private Long studyId;

  static {
    descriptor = new SettingsDescriptor();
    descriptor.addTab("TAB_GENERAL").add("", new SettingDescriptor[]{
      new StringDescriptor("label", "LBL_LABEL", ""),
      new ColorDescriptor("bg", "LBL_BACKGROUND", new ColorInfo(Colors.GREEN, false), true),
      new TextDescriptor("text", "LBL_FONT", new TextInfo(AppFonts.getPlainFont13(), false), true, false, null, true),
      new LineDescriptor("line", "LBL_LINE", new LineInfo(null, 1, false), false, true, true),
      new BooleanSetting("showTag", "LBL_SHOW_LABEL", true),
      new BooleanSetting("showInd", "LBL_SHOW_INDICATOR", true),
      new AlignDescriptor("align", "LBL_DOM_GUIDE_ALIGN", new EnumValueSetting(Enums.Align.LEFT, false), Enums.Align.leftMidRight(), true)
    });
  }

  /**
   * Each item gets a fresh generated id here; the Map constructor then overwrites it when the JSON
   * carries an id.
   */
  public DomItem() {
    super(descriptor);
    generateId();
  }

  public DomItem(Map json) {
    this();
    fromJson(json);
  }

  public DomItem(String label, TextStyle style, Long studyId) {
    this();
    this.studyId = studyId;
    setLabel(label);
    if (style != null) {
      // The style's background is cleared from the font setting and, if it had one, stored
      // separately as the item's background setting.
      setText(new TextInfo(style.withBgColor(null)));
      if (style.getBgColor() != null) setBackground(new ColorInfo(style.getBgColor()));
    }
  }

  @Override
  protected void onUpdated() {
    // Refreshes every cached field from the stored settings, so values changed through the
    // descriptor, not through the setters below, still reach the getters.
    background = (ColorInfo)get("bg");
    line = (LineInfo)get("line");
    text = (TextInfo)get("text");
    label = getString("label");
    showTag = is("showTag");
    showIndicator = is("showInd");
    align = (EnumValueSetting)get("align");
  }

  public boolean isEmpty() {
    // True only when the label is blank and no background colour applies, meaning the background
    // is disabled or has a null colour.
    return CommonUtils.isBlank(label) && (!background.isEnabled() || background.getColor() == null);
  }

  public Long getId() { return id; }
  public void generateId() { id = CommonUtils.generateId(); }

  public Long getStudyId() { return studyId; }
  public void setStudyId(Long studyId) { this.studyId = studyId; }

  public ColorInfo getBackground() { return background; }
  public void setBackground(ColorInfo background) { set("bg", background); this.background = background; }

  public LineInfo getLine() { return line; }
  public void setLine(LineInfo line) { set("line", line); this.line = line; }

  public TextInfo getText() { return text; }
  public void setText(TextInfo text) { this.text = text; set("text", text); }

  public String getLabel() { return label; }
  public void setLabel(String txt) { set("label", txt); label = txt; }

  public boolean isShowTag() { return showTag; }
  public void setShowTag(boolean showTag) { set("showTag", showTag); this.showTag = showTag; }

  public boolean isShowIndicator() { return showIndicator; }
  public void setShowIndicator(boolean showIndicator) { set("showInd", showIndicator); this.showIndicator = showIndicator; }

  public Enums.Align getAlign() { return align != null && align.isEnabled() ? (Enums.Align)align.getValue() : null; }
  /**
   * A null align is stored as a disabled setting, which getAlign then reports as null instead of
   * the wrapped value.
   */
  public void setAlign(Enums.Align align) { set("align", this.align = new EnumValueSetting(align, align != null)); }

  @Override
  public void fromJson(Map json) {
    // A map with the keys txt, dash, le and lw is read as the older flat layout and mapped onto
    // the setters; any other map goes to the descriptor-based loader.
    if (CommonUtils.hasAll(json, new String[] {"txt", "dash", "le", "lw"})) {
      JSONObject jsonObj = new JSONObject(json);
      setLabel(jsonObj.str("txt"));
      if (jsonObj.has("bg")) setBackground(new ColorInfo(jsonObj.getColor("bg")));
      // The line is rebuilt enabled, with no colour, its width from lw and its dash pattern from
      // dash.
      if (jsonObj.has("le")) setLine(new LineInfo(null, jsonObj.getFloat("lw"), jsonObj.getDash("dash"), true));
      setShowTag(jsonObj.is("showLbl"));
      setShowIndicator(jsonObj.is("showInd"));
    } else {
      super.fromJson(json);
    }
    // This runs after either branch, so an explicit showLbl key overrides whatever the loader set
    // for showTag.
    if (json.containsKey("showLbl")) setShowTag(CommonUtils.toBoolean(json.get("showLbl")));
    // Ids are parsed back from their string form, matching the encodeLong output in toJson.
    if (json.containsKey("id")) this.id = CommonUtils.parseLong(CommonUtils.asString(json.get("id")));
    if (json.containsKey("studyId")) this.studyId = CommonUtils.parseLong(CommonUtils.asString(json.get("studyId")));
  }

  @Override
  public Map toJson() {
    Map json = super.toJson();
    if (id != null && id != 0) json.put("id", CommonUtils.encodeLong(id));
    if (!CommonUtils.isNull(studyId)) json.put("studyId", CommonUtils.encodeLong(studyId));
    return json;
  }

}
