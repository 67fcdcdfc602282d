/*
 * Holds the display settings of one DOM cell: label, background, font, line and two show flags,
 * plus a cell id and a study id. One static descriptor defines the settings tab for all instances.
 * The base class stores values by key, and the onUpdated override copies them into typed fields.
 * Each setter writes both the keyed store and the field, so the two stay in step. fromJson accepts
 * either a compact map keyed by "txt", "dash", "le" or "lw", or the descriptor layout. It then
 * reads "id" and "studyId", which toJson writes back.
 */
package dom;

import app.info.CheckBoxDescriptor;
import app.info.FontColorValue;
import app.info.LineDesc;
import app.info.OptionDescriptor;
import com.melsanex.common.CommonUtil;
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

public class DomCellSettings extends SettingsBase {
  /**
   * Shared by every instance and filled once by the static block below.
   */
  static SettingsDescriptor descriptor = new SettingsDescriptor();
  private ColorInfo background;
  private LineInfo line;
  private FontColorValue font;
  private String label;
  private boolean showTag = true;
  private boolean showInd = true;
  private Long cellId;
  private Long studyId;

  static {
    // These keys ("label", "bg", "text", "line", "showTag", "showInd") must match the keys read in
    // onUpdated and written by the setters.
    descriptor.addTab("TAB_GENERAL").add("", new SettingDescriptor[] { new StringDescriptor("label", "LBL_LABEL", ""), new ColorDescriptor("bg", "LBL_BACKGROUND", new ColorInfo(com.melsanex.common.Colors.GREEN, false), true), new OptionDescriptor("text", "LBL_FONT", new FontColorValue(com.melsanex.platform.common.Fonts.defaultFont(), false), true, false, null, true),
        new LineDesc("line", "LBL_LINE", new LineInfo(null, 1, false), false, true, true), new CheckBoxDescriptor("showTag", "LBL_SHOW_LABEL", true), new CheckBoxDescriptor("showInd", "LBL_SHOW_INDICATOR", true) });
  }

  public DomCellSettings() {
    super(descriptor);
    // Each new instance gets a fresh id from CommonUtil.nextId; fromJson may later replace it with
    // a stored "id".
    generateId();
  }

  public DomCellSettings(final Map map) {
    this();
    fromJson(map);
  }

  public DomCellSettings(final String label, final TextStyle style, final Long studyId) {
    this();
    this.studyId = studyId;
    setLabel(label);
    if (style != null) {
      // The style's background is split off. The font keeps the style without its bg color, and
      // the bg color becomes the background setting only when it is non-null.
      setFont(new FontColorValue(style.withBgColor(null)));
      if (style.getBgColor() != null) setBackground(new ColorInfo(style.getBgColor()));
    }
  }

  @Override
  protected void onUpdated() {
    // The casts rely on the stored values having the types that the descriptor declares for these
    // keys.
    background = (ColorInfo)get("bg");
    line = (LineInfo)get("line");
    font = (FontColorValue)get("text");
    label = getString("label");
    showTag = is("showTag");
    showInd = is("showInd");
  }

  public boolean isEmpty() {
    // Font, line and the show flags play no part here. The cell counts as empty when it has no
    // label and its background is disabled or has no color.
    return CommonUtil.isEmpty(label) && (!background.isEnabled() || background.getColor() == null);
  }

  public Long getCellId() {
    return cellId;
  }

  public void generateId() {
    cellId = CommonUtil.nextId();
  }

  public Long getStudyId() {
    return studyId;
  }

  public void setStudyId(final Long studyId) {
    this.studyId = studyId;
  }

  public ColorInfo getBackground() {
    return background;
  }

  public void setBackground(final ColorInfo background) {
    set("bg", background);
    this.background = background;
  }

  public LineInfo getLine() {
    return line;
  }

  public void setLine(final LineInfo line) {
    set("line", line);
    this.line = line;
  }

  public FontColorValue getFont() {
    return font;
  }

  public void setFont(final FontColorValue font) {
    this.font = font;
    set("text", font);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(final String label) {
    set("label", label);
    this.label = label;
  }

  public boolean isShowTag() {
    return showTag;
  }

  /**
   * Writes "showTag", the key that onUpdated reads.
   */
  public void setShowTag(final boolean showTag) {
    set("showTag", showTag);
    this.showTag = showTag;
  }

  public boolean isShowInd() {
    return showInd;
  }

  public void setShowInd(final boolean showInd) {
    set("showInd", showInd);
    this.showInd = showInd;
  }

  @Override
  public void fromJson(final Map map) {
    // Any one of these keys selects the compact layout; otherwise the map is read by the
    // descriptor.
    if (CommonUtil.containsAny(map, new String[] { "txt", "dash", "le", "lw" })) {
      final JSONObject json = new JSONObject(map);
      setLabel(json.str("txt"));
      if (json.has("bg")) setBackground(new ColorInfo(json.getColor("bg")));
      // A line is built only when "le" is present, with width from "lw" and the dash from "dash".
      if (json.has("le")) setLine(new LineInfo(null, json.getFloat("lw"), json.getDash("dash"), true));
      setShowTag(json.is("showLbl"));
      setShowInd(json.is("showInd"));
    }
    else
      super.fromJson(map);

    // Read after either branch, so in the descriptor layout a "showLbl" entry overrides the stored
    // "showTag".
    if (map.containsKey("showLbl")) setShowTag(CommonUtil.toBoolean(map.get("showLbl")));
    // The value goes through its string form before parsing, so both numeric and string ids are
    // read the same way.
    if (map.containsKey("id")) cellId = CommonUtil.toLong(CommonUtil.asString(map.get("id")));
    if (map.containsKey("studyId")) studyId = CommonUtil.toLong(CommonUtil.asString(map.get("studyId")));
  }

  @Override
  public Map toJson() {
    final Map map = super.toJson();
    // The id is left out when it is null or zero, and studyId is left out when CommonUtil.isUnset
    // reports it unset.
    if (cellId != null && cellId != 0) map.put("id", CommonUtil.fromLong(cellId.longValue()));
    if (!CommonUtil.isUnset(studyId)) map.put("studyId", CommonUtil.fromLong(studyId.longValue()));
    return map;
  }

}
