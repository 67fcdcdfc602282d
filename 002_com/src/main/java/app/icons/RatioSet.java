package app.icons;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;
import settings.LabelStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ratio levels of a drawing tool with their format. The format values live under the keys of
 * the tool's format settings (ToolDescriptor.createFormatSettings); the type, the enabled flag,
 * the levels and the level geometry (ratioLeft, ratioWidth, startOffset, endOffset) are held here
 * and written to the same json.
 */
public class RatioSet extends SettingsBase {
  /** The standard levels a set can choose from. */
  public static final List<LabelStyle> all = new ArrayList<>();
  static {
    for (double v : new double[] { 0.0, 0.146, 0.236, 0.382, 0.5, 0.618, 0.786, 0.887, 1.0, 1.146, 1.236, 1.272,
        1.382, 1.5, 1.618, 1.786, 1.887, 2.0, 2.618, 4.236, 6.860 })
      all.add(new LabelStyle(v));
  }

  /** Keys held by this class rather than by the format descriptor. */
  static final String[] OWN_KEYS = { "type", "enabled", "ratios", "ratioLeft", "ratioWidth", "startOffset", "endOffset" };

  public RatioType type;
  boolean enabled = true;
  boolean repeat;
  List<LabelStyle> ratios = new ArrayList<>(all);

  // Read from the format values by onUpdated
  public LineInfo lineInfo;
  public boolean showPrice;
  public boolean includeExtensions;
  public boolean filterAngles;

  public RatioSet(SettingsDescriptor formatSettings) {
    super(formatSettings);
  }

  /** Refreshes the fields read from the format values; call it after changing them. */
  @Override
  public void onUpdated() {
    lineInfo = getLineInfo();
    showPrice = showPriceLabel();
    includeExtensions = repeat || isExtended();
    filterAngles = isFiltered();
  }

  public RatioType getType() { return type; }
  public void setType(RatioType type) { this.type = type; }
  public RatioType getRatioType() { return type; }
  public void setRatioType(RatioType type) { this.type = type; }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public boolean isDisabled() { return !enabled; }
  public boolean isVisible() { return enabled; }

  /** True when the set is on, has a type and at least one enabled level. */
  public boolean isValid() { return enabled && type != null && !getValues().isEmpty(); }

  /** Repeating tools keep the levels above 1.0. */
  public void enableRepeat() {
    repeat = true;
    onUpdated();
  }

  /** All levels of the set, enabled or not. */
  public List<LabelStyle> getRatios() { return ratios; }
  public List<LabelStyle> getItems() { return ratios; }
  public void setRatios(List<LabelStyle> ratios) { this.ratios = new ArrayList<>(ratios); }

  /** The enabled levels, the ones drawn. */
  public List<LabelStyle> getValues() {
    List<LabelStyle> values = new ArrayList<>();
    for (LabelStyle ls : ratios) {
      if (ls.isEnabled()) values.add(ls);
    }
    return values;
  }

  public void removeRatio(double value) {
    List<LabelStyle> l = new ArrayList<>(ratios);
    l.removeIf(ls -> ls.getValue() == value);
    ratios = l;
  }

  public boolean isExtended() { return is("showExtended"); }
  public void setExtended(boolean extended) { set("showExtended", extended); }
  public boolean isFiltered() { return is("autoHide"); }
  public boolean includeSteepAngles() { return includeExtensions; }
  public boolean isExtendRight() { return is("extendRight"); }
  public boolean isFromChartStart() { return is("extendLeft"); }
  public boolean showPriceLabel() { return is("showPrice"); }
  public boolean showTimeLabel() { return is("showTime"); }
  public boolean isRatioComponent() { return is("altColors"); }

  public RatioOrigin getOrigin() { return (RatioOrigin)enumValue("origin"); }
  public Position getPosition() { return (Position)enumValue("labelAlign"); }
  public void setPosition(Position position) { set("labelAlign", new EnumValue(position)); }
  public TextOutline getTextOutline() { return (TextOutline)enumValue("outline"); }
  public TextOutline getDefaultOutline() { return getTextOutline(); }

  public LineInfo getLineInfo() { return get("line"); }
  public LineInfo getDefaultLineInfo() { return getLineInfo(); }
  public FontSetting getFontSetting() { return get("textStyle"); }
  public FontSetting getTextStyle() { return getFontSetting(); }
  public FontSetting getDefaultMarker() { return getFontSetting(); }
  public DoubleValueInfo getFillInfo() { return get("fillAlpha"); }

  /** Horizontal shift of the level lines from their origin. */
  public double getShift() { return getDouble("ratioLeft", 0); }
  public void setRatioLeft(double shift) { set("ratioLeft", shift); }
  public void setOffset(double shift) { setRatioLeft(shift); }

  /** Length of the level lines past the last point. */
  public double getOffsetX() { return getDouble("ratioWidth", 125); }
  public void setRatioWidth(double width) { set("ratioWidth", width); }
  public void setSpan(double width) { setRatioWidth(width); }
  public void setDistance(double width) { setRatioWidth(width); }

  /** Share of the range the limited levels may reach below the near end and past the far end. */
  public double getLowerOffset() { return getDouble("startOffset", 0.2); }
  public double getUpperOffset() { return getDouble("endOffset", 0.2); }
  public void setStartOffset(double offset) { set("startOffset", offset); }
  public void setEndOffset(double offset) { set("endOffset", offset); }

  Object enumValue(String key) {
    Object value = get(key);
    if (value instanceof EnumValue) value = ((EnumValue)value).getValue();
    return value;
  }

  public RatioSet copy() {
    RatioSet copy = (RatioSet)clone();
    copy.ratios = new ArrayList<>(ratios);
    return copy;
  }

  /** A copy to edit; update() writes it back. */
  public RatioSet getSettings() { return copy(); }

  @Override
  public void update(SettingsBase other) {
    if (other instanceof RatioSet) {
      RatioSet rs = (RatioSet)other;
      type = rs.type;
      enabled = rs.enabled;
      repeat = rs.repeat;
      ratios = new ArrayList<>(rs.ratios);
    }
    super.update(other);
  }

  @Override
  public void fromJson(Map<String, Object> json) {
    Map<String, Object> format = json == null ? null : new HashMap<>(json);
    Map<String, Object> own = new HashMap<>();
    if (format != null) {
      for (String key : OWN_KEYS) {
        if (format.containsKey(key)) own.put(key, format.remove(key));
      }
    }
    if (own.get("type") != null) type = RatioType.valueOf(own.get("type").toString());
    if (own.get("enabled") != null) enabled = Util.toBoolean(own.get("enabled"));
    if (own.get("ratios") instanceof List) {
      List<LabelStyle> l = new ArrayList<>();
      for (Object o : (List)own.get("ratios")) l.add(LabelStyle.parse(o.toString(), null));
      ratios = l;
    }
    super.fromJson(format);
    for (String key : new String[] { "ratioLeft", "ratioWidth", "startOffset", "endOffset" }) {
      if (own.get(key) != null) values.put(key, Util.toDouble(own.get(key)));
    }
    onUpdated();
  }

  @Override
  public Map<String, Object> toJson() {
    Map<String, Object> json = super.toJson();
    if (type != null) json.put("type", type.name());
    json.put("enabled", enabled);
    List<Object> l = new ArrayList<>();
    for (LabelStyle ls : ratios) l.add(ls.toJson(null));
    json.put("ratios", l);
    return json;
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o) || !(o instanceof RatioSet)) return false;
    RatioSet rs = (RatioSet)o;
    return type == rs.type && enabled == rs.enabled && repeat == rs.repeat && Util.compare(ratios, rs.ratios);
  }
}
