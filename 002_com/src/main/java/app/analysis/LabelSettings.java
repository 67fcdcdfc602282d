/*
 * Holds the display settings of one ratio label in the key-value store of Settings, whose keys and
 * defaults come from LabelSettingsDefinition. The "ratio" value is also kept in the cachedRatio
 * field, which setRatio and onChange update; matchesRatio and the ordering compare only that
 * field. buildInfo turns the stored line, outline and font into a LabelStyle. fromJSON loads the
 * mapped keys and then folds separate font, fillColor and textColor entries into the single "fi"
 * font setting.
 */
package app.analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.Color;

import org.json.JSONObject;

import settings.FontSetting;
import settings.LabelStyle;

/** Holds Settings for labels on ratio components */
public class LabelSettings extends Settings implements Comparable
{
  /**
   * Copy of the "ratio" value, read by matchesRatio and compareByRatio; it stays 0.0 until a ratio
   * is set.
   */
  private double cachedRatio;

  public LabelSettings() {}

  public LabelSettings(LineStyle line) {
    // A null line leaves the "line" key untouched.
    if(line != null) set("line", line.copy());
  }

  public LabelSettings(JSONObject args) {
    fromJSON(args);
  }

  public LabelSettings(double ratio) {
    setRatio(ratio);
  }

  public LabelSettings(double ratio, Color color, Color bgColor) {
    setRatio(ratio);
    FontInfo fi = getFontInfo();
    // Keeps the current font but replaces both colors and marks the font enabled.
    fi = new FontInfo(fi.getFont(), color, bgColor, true);
    set("fi", fi);
    // useDefaults is mapped to true, so this constructor clears it for its custom colors.
    setUseDefaults(false);
  }

  public LabelStyle buildInfo() {
    LineInfo line = getLine() == null ? null : getLine().toLineInfo();
    // A missing outline becomes TextOutline.NONE, while a missing line or font is passed on as
    // null.
    TextOutline outline = getOutlineStyle() == null ? TextOutline.NONE : getOutlineStyle().toTextOutline();
    FontSetting fontInfo = getFontInfo() == null ? null : new FontSetting(getFontInfo().getValue(), getFontInfo().isEnabled());
    return new LabelStyle(getRatio(), line, outline, fontInfo, isUseDefaults(), isEnabled3());
  }

  // Rounds to 6 digits, this keeps x.000000002 and x.000000001 from being considered not equal
  public boolean matchesRatio(double ratio) {
    // For example, 2.0000000001 and 2.0000000002 both round to 2.0 and count as a match.
    double r1 = Util.roundDouble(ratio, 6);
    double r2 = Util.roundDouble(cachedRatio, 6);
    return r1 == r2;
  }

  public boolean isEnabled3() {
    return is("enabled");
  }

  public void setEnabled(boolean enabled) {
    set("enabled", enabled);
  }

  public boolean isUseDefaults() {
    return is("useDefaults");
  }

  public void setUseDefaults(boolean useDefaults) {
    set("useDefaults", useDefaults);
  }

  public double getRatio() {
    return get("ratio", 0.0);
  }

  public void setRatio(double ratio) {
    set("ratio", ratio);
    // onChange also refreshes the field when "ratio" changes by another path.
    cachedRatio = ratio;
  }

  public LineStyle getLine() {
    return (LineStyle)get("line");
  }

  public FontInfo getFontInfo() {
    return (FontInfo) get("fi");
  }

  public OutlineStyle getOutlineStyle() {
    return (OutlineStyle)get("outline");
  }

  public void setOutlineStyle(OutlineStyle outline) {
    set("outline", outline);
  }

  @Override
  public void fromJSON(JSONObject args) {
    super.fromJSON(args);
    // Load the old font values and set them in the new font setting
    FontInfo fi = getFontInfo();
    // Each entry that is present replaces one part of fi in turn: font, then fillColor as the
    // background color, then textColor as the text color.
    if(args.has("font")) fi = new FontInfo(args.getFont("font"), fi.getColor(), fi.getBgColor(), true);
    if(args.has("fillColor")) fi = new FontInfo(fi.getFont(), fi.getColor(), args.getColor("fillColor"), true);
    if(args.has("textColor")) fi = new FontInfo(fi.getFont(), args.getColor("textColor"), fi.getBgColor(), true);
    set("fi", fi);
  }

  @Override
  protected Settings.Definition getDefinition() {
    return DEFINITION;
  }

  @Override
  public LabelSettings clone() {
    // Returns null when super.clone throws.
    try { return (LabelSettings)super.clone(); } catch(Exception ignored) {}
    return null;
  }

  /** Comparable interface method */
  @Override
  public int compareTo(Object o) {
    return compareByRatio((LabelSettings)o);
  }

  /** Compares the ratios of both label settings */
  public int compareByRatio(LabelSettings other) {
    // A null argument sorts before this label.
    if(other == null) return 1;
    // Uses exact equality, not the rounding of matchesRatio, so ratios are ordered ascending: with
    // this at 0.5 and other at 0.618 the result is -1.
    if(other.cachedRatio == cachedRatio) return 0;
    if(other.cachedRatio > cachedRatio) return -1;
    return 1;
  }

  @Override
  protected void onChange(String key, Object oval, Object nval) {
    // Keeps cachedRatio equal to the stored "ratio" after any change to that key.
    if(Util.compare(key, "ratio")) cachedRatio = get("ratio", 0.0);
  }

  /**
   * One definition instance is shared by every LabelSettings.
   */
  private static Settings.Definition DEFINITION = new LabelSettingsDefinition();
}
