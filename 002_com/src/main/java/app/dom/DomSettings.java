/*
 * Holds the style of one price guide on the DOM ladder: label, background colour, font, line, and
 * whether the label and the indicator are shown. The values live in a descriptor-driven settings
 * store. The setters keep field copies in step with that store, and onUpdated refreshes them from
 * it. Each instance gets a generated id. JSON reading accepts the descriptor format as well as an
 * older short-key format, and writing adds the id and the study id in radix 36.
 */
package app.dom;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import settings.BooleanDescriptor2;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

import java.util.Map;

import org.json.JSONObject;

public class DomSettings extends SettingsBase {
  /**
   * Shared by every instance; the static block fills it once with a single General tab whose keys
   * are the ones the accessors below read and write.
   */
  static SettingsDescriptor DESCRIPTOR = new SettingsDescriptor();
  static {
    DESCRIPTOR.addTab("TAB_GENERAL")
      .add("", new SettingDescriptor[] {
          new StringDescriptor("label", "LBL_LABEL", ""),
          new ColorDescriptor("bg", "LBL_BACKGROUND", new ColorInfo(ColorConstants.GREEN, false), true),
          new PairDescriptor("text", "LBL_FONT", new FontSetting(AppFonts.getRegularFont13(), false), true, false, null, true),
          new LineSetting("line", "LBL_LINE", new LineInfo(null, 1f, false), false, true, true),
          new BooleanDescriptor2("showTag", "LBL_SHOW_LABEL", true),
          new BooleanDescriptor2("showInd", "LBL_SHOW_INDICATOR", true),
      });
  }

  private boolean showTag = true, showInd = true;
  private ColorInfo bgColor;
  private LineInfo line;
  private FontSetting text;
  private String label;
  /**
   * Kept outside the descriptor store and handled by hand in fromJson and toJson.
   */
  private Long id, studyId;
  
  public DomSettings() {
    super(DESCRIPTOR);
    // Each new instance gets an id at once; fromJson overwrites it when the map carries one.
    generateId();
  }
  
  public DomSettings(Map json) {
    this();
    fromJson(json);
  }
  
  public DomSettings(String label, TextStyle style, Long studyId) {
    this();
    this.studyId = studyId;
    setLabel(label);
    if (style != null) {
      // The font keeps the text style without its background; the background goes into the
      // separate bg setting, and only when the style has one, so otherwise the green default
      // stays.
      setText(new FontSetting(style.withBgColor(null)));
      if (style.getBgColor() != null) {
        setBgColor(new ColorInfo(style.getBgColor()));
      }
    }
  }
  
  @Override
  protected void onUpdated() {
    // Copies the stored values back into the fields so the getters match the store.
    bgColor = (ColorInfo)get("bg");
    line = (LineInfo)get("line");
    text = (FontSetting)get("text");
    label = getString("label");
    showTag = is("showTag");
    showInd = is("showInd");
  }
  
  public boolean isEmptyStyle() {
    // Empty means no label, and a background that is off or has no colour; bgColor must not be
    // null here.
    return Util.isEmpty(label) && (!bgColor.isEnabled() || bgColor.getColor() == null);
  }

  public Long getId() {
    return id;
  }

  public void generateId() {
    id = Util.newGUIDLong();
  }

  public Long getStudyId() {
    return studyId;
  }

  public void setStudyId(Long studyId) {
    this.studyId = studyId;
  }

  public ColorInfo getBgColor() {
    return bgColor;
  }

  public void setBgColor(ColorInfo bgColor) {
    set("bg", bgColor);
    this.bgColor = bgColor;
  }

  public LineInfo getLine() {
    return line;
  }


  public void setLine(LineInfo line) {
    set("line", line);
    this.line = line;
  }

  public FontSetting getText() {
    return text;
  }


  public void setText(FontSetting text) {
    this.text = text;
    set("text", text);
  }


  public String getLabel() {
    return label;
  }


  public void setLabel(String label) {
    set("label", label);
    this.label = label;
  }


  public boolean isShowTag() {
    return showTag;
  }


  public void setShowTag(boolean showTag) {
    set("showTag", showTag);
    this.showTag = showTag;
  }
  public boolean isShowInd() {
    return showInd;
  }

  public void setShowInd(boolean showInd) {
    set("showInd", showInd);
    this.showInd = showInd;
  }

  @Override
  public void fromJson(Map map) {
    // older format stored the guide settings under short keys
    if (Util.has(map, "txt", "dash", "le", "lw")) {
      // In the older format txt holds the label, and when le is present a line is built from width
      // lw and dash pattern dash.
      JSONObject config = new JSONObject(map);
      setLabel(config.str("txt"));
      if (config.has("bg")) setBgColor(new ColorInfo(config.getColor("bg")));
      if (config.has("le")) setLine(new LineInfo(null, config.getFloat("lw"), config.getDash("dash"), true));
      setShowTag(config.is("showLbl"));
      setShowInd(config.is("showInd"));
    }
    else {
      super.fromJson(map);
    }
    // showLbl is applied after either branch, so a map that carries it sets showTag even in the
    // descriptor format.
    if (map.containsKey("showLbl")) {
      setShowTag(Util.toBoolean(map.get("showLbl")));
    }
    
    if (map.containsKey("id")) {
      // Ids are read as radix-36 strings, the same form toJson writes.
      this.id = Util.fromRadix36(Util.toString(map.get("id")));
    }
    if (map.containsKey("studyId")) {
      this.studyId = Util.fromRadix36(Util.toString(map.get("studyId")));
    }
  }
  
  @Override
  public Map toJson() {
    Map m = super.toJson();
    // A null or zero id is not written, so a later reader keeps its own freshly generated id.
    if (id != null && id != 0) m.put("id", Util.radix36(id));
    if (!Util.isEmpty(studyId)) m.put("studyId", Util.radix36(studyId));
    return m;
  }
}
