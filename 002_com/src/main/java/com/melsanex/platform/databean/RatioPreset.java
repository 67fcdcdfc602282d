/*
 * Holds a named bundle of drawing settings for ratio figures (levels, line style, fill, labels,
 * extension) and copies them onto a RatioBase through apply or applyDisplay. Settings are written
 * out through getNVPs and read back by fromJSON, and updateFrom pulls levels and styling from a
 * RatioSet and a RatioStyle. A static registry keyed by name holds the presets. initDefaults
 * rebuilds it with eight built-in presets and maps each RatioComponent to a preset name, which
 * getDefault looks up at call time. Line color is kept either as a custom Color or as a preset
 * index that is read again against the current ChartTheme on every call.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;

import app.analysis.LabelSettings;
import app.analysis.LineStyle;
import figures.RatioBase;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class RatioPreset extends ObservableBean {
  public RatioPreset() {
  }

  /**
   * Fields that fromJSON does not set, such as builtIn, keep their initial values. An origin,
   * labelAlign or outline that is missing or invalid also keeps its initial value.
   */
  public RatioPreset(JSONObject obj) {
    fromJSON(obj);
  }
  public RatioPreset(String name) {
    this.name = name;
  }

  public String getName() { return name; }
  /**
   * Only the name setter sends a change notice, with the old and new value. The other setters
   * assign silently.
   */
  public void setName(String name) {
    String oldName = this.name;
    this.name = name;
    notify("name", oldName, name);
  }

  public boolean isDefault() { return defaultPreset; }
  public void setDefault(boolean val) { this.defaultPreset = val; }

  public boolean isFill() { return fill; }
  public void setFill(boolean fill) { this.fill = fill; }
  public boolean isShowPrice() { return showPrice; }
  public void setShowPrice(boolean showPrice) { this.showPrice = showPrice; }

  /**
   * A null fillAlpha means "use the theme default": 40 on a dark theme, and 25 on a light theme or
   * when no theme is set.
   */
  public int getFillAlpha() {
    if (fillAlpha == null) {
      if (ChartTheme.getTheme() == null) return 25;
      else return (ChartTheme.getTheme().isDark() ? 40 : 25);
    }
    return fillAlpha;
  }
  /**
   * A value equal to the current theme's default is stored as null, so the preset keeps following
   * the theme. For example, passing 40 on a dark theme stores null; after a switch to a light
   * theme getFillAlpha returns 25, not 40.
   */
  public void setFillAlpha(Integer fillAlpha) {
    if (fillAlpha == null) this.fillAlpha = null;
    else if (ChartTheme.getTheme() != null) {
      if (ChartTheme.getTheme().isDark() && 40 == fillAlpha) this.fillAlpha = null;
      else if (!ChartTheme.getTheme().isDark() && 25 == fillAlpha) this.fillAlpha = null;
      else this.fillAlpha = fillAlpha;
    }
    else this.fillAlpha = fillAlpha;
  }
  /**
   * Returns true when fillAlpha is null, either because it was never set or because setFillAlpha
   * matched the theme default.
   */
  public boolean isFillAlphaDefault() { return fillAlpha == null; }

  public boolean isAltColors() { return altColors; }
  public void setAltColors(boolean altColors) { this.altColors = altColors; }
  public Enums.OutlineStyle getOutlineStyle() { return outlineStyle; }
  public void setOutlineStyle(Enums.OutlineStyle outlineStyle) {this.outlineStyle = outlineStyle; }

  public boolean isExtendRight() { return extendRight; }
  public void setExtendRight(boolean extendRight) { this.extendRight = extendRight; }
  public boolean isExtendLeft() { return extendLeft; }
  public void setExtendLeft(boolean extendLeft) { this.extendLeft = extendLeft; }
  public boolean isShowSrcLines() { return showSrcLines; }
  public void setShowSrcLines(boolean showSrcLines) { this.showSrcLines = showSrcLines; }

  public boolean isShowLabels() { return showLabels; }
  public void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }

  /**
   * When no levels are set, this returns a fresh empty set that is not stored, so adding to it
   * does not change the preset.
   */
  public SortedSet getRatios() { return ratios == null ? new TreeSet() : ratios; }
  public void setRatios(SortedSet ratios) { this.ratios = ratios; }
  /**
   * Replaces any existing set. Each value is wrapped in a new LabelSettings inside a TreeSet.
   */
  public void setRatios(double... vals) {
    ratios = new TreeSet();
    for(double val : vals) ratios.add(new LabelSettings(val));
  }

  public Enums.RatioOrigin getOrigin() { return origin; }
  public void setOrigin(Enums.RatioOrigin origin) { this.origin = origin; }

  public Enums.Align getLabelAlign() { return labelAlign; }
  public void setLabelAlign(Enums.Align labelAlign) { this.labelAlign = labelAlign; }

  /**
   * When presetColor is 1 to 4, the matching theme ratio color is first written into the line
   * style, so built-in colors follow the active theme. For example, presetColor 3 gives
   * RATIO_GREEN. If the line color is null afterwards, the theme's LINE color is returned.
   */
  public Color getLineColor() {
    if (presetColor > 0) {
      switch(presetColor) {
        case BLUE:   line.setColor(ChartTheme.getTheme().RATIO_BLUE); break;
        case RED:    line.setColor(ChartTheme.getTheme().RATIO_RED); break;
        case GREEN:  line.setColor(ChartTheme.getTheme().RATIO_GREEN); break;
        case YELLOW: line.setColor(ChartTheme.getTheme().RATIO_YELLOW); break;
      }
    }
    return line.getColor() == null ? ChartTheme.getTheme().LINE : line.getColor();
  }

  /**
   * Matches the color against the theme's four ratio colors to set presetColor, so a later theme
   * change recolors the line. For example, passing RATIO_GREEN sets presetColor to 3. Any other
   * color sets it to 0 and is kept as a fixed custom color.
   */
  public void setLineColor(Color val) {
    if (Util.compare(val, ChartTheme.getTheme().RATIO_BLUE)) presetColor = BLUE;
    else if (Util.compare(val, ChartTheme.getTheme().RATIO_GREEN)) presetColor = GREEN;
    else if (Util.compare(val, ChartTheme.getTheme().RATIO_RED)) presetColor = RED;
    else if (Util.compare(val, ChartTheme.getTheme().RATIO_YELLOW)) presetColor = YELLOW;
    else presetColor = 0;
    line.setColor(val);
  }

  public LineStyle getLine() { return line; }

  public Color getLabelColor() { return labelColor; }
  public void setLabelColor(Color val) { labelColor = val; }

  /**
   * This only sets the index. The line color itself is resolved on the next getLineColor call.
   */
  public void setPresetColor(int val) { presetColor = val; }
  public int getPresetColor() { return presetColor; }

  public float[] getLineDash() { return line.getDash(); }
  public void setLineDash(float[] val) { line.setDash(val); }
  public float getLineWidth() { return line.getWidth(); }
  public void setLineWidth(float val) { line.setWidth(val); }
  public Stroke getStroke() { return line.getStroke(); }

  /** Indicates if the preset is built-in. Implemented for convenience only and is not saved with the preset. */
  public boolean isBuiltIn() { return builtIn; }
  public void setBuiltIn(boolean builtIn) { this.builtIn=builtIn; }

  /**
   * Copies the display settings onto the figure and turns off its defaults. It gives the figure
   * its own copy of the line style but leaves the figure's ratio levels untouched.
   */
  public void applyDisplay(RatioBase ratio) {
    ratio.setUseDefaults(false);
    ratio.setExtendRatioLeft(isExtendLeft());
    ratio.setExtendRatioRight(isExtendRight());
    ratio.setShowLabels(isShowLabels());
    ratio.setShowSrcLines(isShowSrcLines());
    ratio.setShowPrice(isShowPrice());
    ratio.setFillRatios(isFill());
    ratio.setRatioFillAlpha(getFillAlpha());
    ratio.setShowPrice(isShowPrice());
    ratio.setLabelAlign(getLabelAlign());
    ratio.setRatioOrigin(getOrigin());
    ratio.setLabelColor(getLabelColor());
    ratio.setLabelOutline(getOutlineStyle());
    ratio.setAltColors(isAltColors());
    line.copy().setColor(getLineColor());
    ratio.setRatioLine(line.copy());
  }

  /**
   * Same settings as applyDisplay, plus the levels. Each LabelSettings is cloned into a new set so
   * that editing levels on the figure never changes the preset. With no levels on the preset, the
   * figure gets an empty set.
   */
  public void apply(RatioBase ratio) {
    ratio.setUseDefaults(false);
    ratio.setExtendRatioLeft(isExtendLeft());
    ratio.setExtendRatioRight(isExtendRight());
    ratio.setShowLabels(isShowLabels());
    ratio.setShowSrcLines(isShowSrcLines());
    ratio.setShowPrice(isShowPrice());
    ratio.setFillRatios(isFill());
    ratio.setRatioFillAlpha(getFillAlpha());
    ratio.setShowPrice(isShowPrice());
    ratio.setLabelAlign(getLabelAlign());
    ratio.setRatioOrigin(getOrigin());
    ratio.setLabelColor(getLabelColor());
    ratio.setLabelOutline(getOutlineStyle());
    ratio.setAltColors(isAltColors());
    line.copy().setColor(getLineColor());
    ratio.setRatioLine(line.copy());
    SortedSet ratios = new TreeSet();
    if (this.ratios != null) for(LabelSettings ls : (SortedSet<LabelSettings>)getRatios()) ratios.add(ls.clone());
    ratio.setRatios(ratios);
  }

  @Override
  public List getNVPs() {
    // Each third argument matches both the field's initial value and the default that fromJSON
    // reads for that key.
    return Util.list(new String[] {strNvp("name", name), nvp("default", defaultPreset, false),
        nvp("extendRight", extendRight, false), nvp("extendLeft", extendLeft, false),
        nvp("fill", fill, true), nvp("fillAlpha", fillAlpha), nvp("showPrice", showPrice, true),
        nvp("altColors", altColors, false), nvp("labelColor", labelColor),
        nvp("presetColor", presetColor, 0), nvp("line", line), nvp("outline", outlineStyle),
        nvp("showSrcLines", showSrcLines, true), nvp("showLabels", showLabels, true),
        nvp("origin", origin, Enums.RatioOrigin.END), nvp("labelAlign", labelAlign, Enums.Align.RIGHT),
        jsonNVP("ratios", collectionToJsonArray(ratios))});
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // A key that is absent falls back to the same defaults as the field initializers. The ratios
    // set is replaced only when the key is present.
    name = obj.str("name");
    extendRight = obj.is("extendRight",false);
    extendLeft = obj.is("extendLeft",false);
    fill = obj.is("fill", true);
    showPrice = obj.is("showPrice", true);
    showSrcLines = obj.is("showSrcLines", true);
    showLabels = obj.is("showLabels", true);
    try { origin = Enums.RatioOrigin.valueOf(obj.str("origin")); } catch(Exception e) {}
    try { labelAlign = Enums.Align.valueOf(obj.str("labelAlign")); } catch(Exception e) {}
    if (obj.has("ratios")) {
      ratios = new TreeSet();
      for (JSONObject jso : obj.getObjList("ratios")) {
        if (jso == null) continue;
        ratios.add(new LabelSettings(jso));
      }
    }
    defaultPreset = obj.is("default",false);
    fillAlpha = obj.getInteger("fillAlpha");
    altColors = obj.is("altColors",false);
    // Reads into the existing LineStyle rather than replacing it, so any line property missing
    // from the JSON keeps its current value.
    if (obj.has("line")) line.fromJSON(obj.obj("line"));
    labelColor = obj.getColor("labelColor");
    presetColor = obj.getInt("presetColor",0);
    try { outlineStyle = Enums.OutlineStyle.valueOf(obj.str("outline")); } catch(Exception e) {}
  }

  /**
   * Either argument may be null, and that part is then skipped. Levels are rebuilt from the
   * RatioSet's values, skipping null entries. Styling is copied from the RatioStyle, keeping
   * fillAlpha null when that style is on its default so the preset still follows the theme.
   */
  public void updateFrom(RatioSet rs, RatioStyle rp) {
    if (rs != null) {
      ratios = new TreeSet();
      for (Double ratio : (SortedSet<Double>)rs.getAllRatios()) {
        if (ratio == null) continue;
        ratios.add(new LabelSettings(ratio));
      }
    }
    if (rp != null) {
      fillAlpha = rp.isFillAlphaDefault() ? null : rp.getFillAlpha();
      altColors = rp.isAltColors();
      outlineStyle = rp.getOutlineStyle();
      presetColor = rp.getPresetColor();
      labelColor = rp.getLabelColor();
      line.setColor(rp.getLineColor());
      line.setDash(rp.getLineDash());
      line.setWidth(rp.getLineWidth());
    }
  }

  @Override
  public String toString() { return name; }

  /**
   * Compares name, flags, origin, alignment, levels, fillAlpha, line style, label color and
   * outline. presetColor and builtIn are not part of the comparison.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof RatioPreset)) return false;
    RatioPreset rs = (RatioPreset)obj;
    if (!Util.compare(name,rs.name)) return false;
    if (extendRight!=rs.extendRight) return false;
    if (extendLeft!=rs.extendLeft) return false;
    if (fill!=rs.fill) return false;
    if (showPrice!=rs.showPrice) return false;
    if (showSrcLines!=rs.showSrcLines) return false;
    if (showLabels!=rs.showLabels) return false;
    if (origin!=rs.origin) return false;
    if (labelAlign!=rs.labelAlign) return false;
    if (!Util.compare(ratios,rs.ratios)) return false;
    if (defaultPreset!=rs.defaultPreset) return false;
    if (altColors!=rs.altColors) return false;
    if (!Util.compare(fillAlpha,rs.fillAlpha)) return false;
    if (!Util.compare(line,rs.line)) return false;
    if (!Util.compare(labelColor,rs.labelColor)) return false;
    if (outlineStyle!=rs.outlineStyle) return false;
    return true;
  }

  @Override
  public RatioPreset clone() {
    // A shallow copy except for the LineStyle: the clone shares the ratios set with its source
    // but gets its own line style, so line width, dash or color changes stay on one preset.
    try {
      RatioPreset copy = (RatioPreset)super.clone();
      copy.line = line.copy();
      return copy;
    }
    catch(Exception e) { return null; }
  }

  private String name;
  private boolean defaultPreset = false;
  private boolean builtIn = false;

  private boolean extendRight = false;
  private boolean extendLeft = false;
  private boolean fill = true;
  private boolean showPrice = true;
  private boolean showSrcLines = true;
  private boolean showLabels = true;
  private Enums.RatioOrigin origin = Enums.RatioOrigin.END;
  private Enums.Align labelAlign = Enums.Align.RIGHT;
  private SortedSet ratios;
  private boolean altColors = false;
  private Integer fillAlpha = null;
  private Color labelColor = null;
  private int presetColor = 0;
  private Enums.OutlineStyle outlineStyle = Enums.OutlineStyle.ROUNDED;
  private LineStyle line = new LineStyle(1f);

  /**
   * presetColor values that getLineColor maps to theme colors. A value of 0 means the line color
   * is a fixed custom color.
   */
  public final static int BLUE = 1, RED = 2, GREEN = 3, YELLOW = 4;

  private static String str(String key, Object... args) {
    return Messages.get(key, args);
  }

  /**
   * True when the name equals one of the eight built-in preset names in the current message
   * language.
   */
  public static boolean isReserved(String name) {
    return Util.in(name, new String[] {
        str("PRESET_FIB_BLUE"), str("PRESET_FIB_GREEN"), str("PRESET_FIB_RED"), str("PRESET_FIB_ALT_COLORS"),
        str("PRESET_GANN_BLUE"), str("PRESET_GANN_GREEN"), str("PRESET_GANN_RED"), str("PRESET_GANN_ALT_COLORS")});
  }

  /**
   * Each preset after the first is cloned from the one before it, so it inherits every setting it
   * does not override. fibGreen clears the default flag, so only fibBlue is marked default.
   * Because clones share the ratios set, the four first presets share one level set. ganBlue's
   * setRatios creates a new set, which the four Gann presets then share.
   */
  public static void initDefaults() {
    all.clear();

    RatioPreset fibBlue = new RatioPreset(str("PRESET_FIB_BLUE"));
    fibBlue.setDefault(true);
    fibBlue.setBuiltIn(true);
    fibBlue.setRatios(0.0, 0.146, 0.236, 0.382, 0.5, 0.618, 0.786, 0.887, 1.0, 1.146, 1.236, 1.272, 1.382, 1.5, 1.618, 1.786, 1.887, 2.0, 2.618, 4.236, 6.86);
    fibBlue.setFill(false);
    fibBlue.setPresetColor(BLUE);
    fibBlue.setLineWidth(1f);
    fibBlue.setLineDash(null);
    register(fibBlue);

    RatioPreset fibGreen = fibBlue.clone();
    fibGreen.setDefault(false);
    fibGreen.setName(str("PRESET_FIB_GREEN"));
    fibGreen.setPresetColor(GREEN);
    register(fibGreen);

    RatioPreset fibRed = fibGreen.clone();
    fibRed.setName(str("PRESET_FIB_RED"));
    fibRed.setPresetColor(RED);
    register(fibRed);

    RatioPreset fibAltColors = fibRed.clone();
    fibAltColors.setName(str("PRESET_FIB_ALT_COLORS"));
    fibAltColors.setAltColors(true);
    register(fibAltColors);

    // Cloned from the alt-colors Fib preset, so the Gann presets up to the alt-colors one must
    // clear altColors; ganBlue clears it and the next ones inherit that.
    RatioPreset ganBlue = fibAltColors.clone();
    ganBlue.setName(str("PRESET_GANN_BLUE"));
    ganBlue.setAltColors(false);
    ganBlue.setRatios(0.0, 0.0625, 0.125, 0.25, 0.333, 0.5, 0.75, 1.0, 1.125, 1.25, 1.333, 1.5, 1.75, 2.0, 3.0, 4.0, 8.0, 16.0);
    ganBlue.setPresetColor(BLUE);
    register(ganBlue);

    RatioPreset ganGreen = ganBlue.clone();
    ganGreen.setName(str("PRESET_GANN_GREEN"));
    ganGreen.setPresetColor(GREEN);
    register(ganGreen);

    RatioPreset ganRed = ganGreen.clone();
    ganRed.setName(str("PRESET_GANN_RED"));
    ganRed.setPresetColor(RED);
    register(ganRed);

    RatioPreset ganAltColors = ganRed.clone();
    ganAltColors.setName(str("PRESET_GANN_ALT_COLORS"));
    ganAltColors.setAltColors(true);
    register(ganAltColors);

    // The map stores preset names, not objects, so getDefault returns whatever preset is
    // registered under that name when it is called.
    defaults.clear();
    defaults.put(Enums.RatioComponent.FIB_RETRACEMENT, str("PRESET_FIB_BLUE"));
    defaults.put(Enums.RatioComponent.FIB_EXTENSION, str("PRESET_FIB_RED"));
    defaults.put(Enums.RatioComponent.FIB_EXPANSION, str("PRESET_FIB_GREEN"));
    defaults.put(Enums.RatioComponent.FIB_FAN, str("PRESET_FIB_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.FIB_FAN_EXT, str("PRESET_FIB_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.FIB_CIRCLE, str("PRESET_FIB_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.FIB_ARC, str("PRESET_FIB_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.FIB_HALF_ARC, str("PRESET_FIB_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.FIB_CHANNEL, str("PRESET_FIB_BLUE"));
    defaults.put(Enums.RatioComponent.FIB_PRICE_RANGE, str("PRESET_FIB_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.FIB_TIME_RANGE, str("PRESET_FIB_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.GANN_RETRACEMENT, str("PRESET_GANN_BLUE"));
    defaults.put(Enums.RatioComponent.GANN_EXTENSION, str("PRESET_GANN_RED"));
    defaults.put(Enums.RatioComponent.GANN_EXPANSION, str("PRESET_GANN_GREEN"));
    defaults.put(Enums.RatioComponent.GANN_FAN, str("PRESET_GANN_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.GANN_CIRCLE, str("PRESET_GANN_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.GANN_ARC, str("PRESET_GANN_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.GANN_HALF_ARC, str("PRESET_GANN_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.GANN_CHANNEL, str("PRESET_GANN_BLUE"));
    defaults.put(Enums.RatioComponent.GANN_PRICE_RANGE, str("PRESET_GANN_ALT_COLORS"));
    defaults.put(Enums.RatioComponent.GANN_TIME_RANGE, str("PRESET_GANN_ALT_COLORS"));
  }

  public static Map getDefaults() { return defaults; }
  public static void setDefaults(Map defs) { defaults = defs; }

  /**
   * Replaces any registered preset with the same name, then adds the new one. For example,
   * registering a second preset named like an existing one removes the older object. A null
   * argument is ignored.
   */
  public static void register(RatioPreset rs) {
    if (rs == null) return;
    RatioPreset current = get(rs.getName());
    if (current != null)
      all.remove(current);
    all.add(rs);
  }

  /**
   * Linear scan that returns the first preset whose name matches, or null when none does.
   */
  public static RatioPreset get(String name) {
    for(RatioPreset ps : (List<RatioPreset>)all.getList())
      if (Util.compare(name, ps.getName())) return ps;
    return null;
  }

  /**
   * Built-in presets cannot be removed this way. Null is ignored.
   */
  public static void delete(RatioPreset ps) {
    if (ps==null || ps.isBuiltIn()) return;
    all.remove(ps);
  }

  /**
   * User-defined names come first, then built-in names, each in registry order.
   */
  public static List getNames() {
    List list = new ArrayList();
    for(RatioPreset ps : (List<RatioPreset>)getUserDefined()) list.add(ps.getName());
    for(RatioPreset ps : (List<RatioPreset>)getBuiltIn()) list.add(ps.getName());
    return list;
  }

  public static List getAll() { return all.getList(); }

  public static List getBuiltIn() {
    List list = new ArrayList();
    for(RatioPreset ps : (List<RatioPreset>)all.getList())
      if (ps.isBuiltIn()) list.add(ps);
    return list;
  }

  public static List getUserDefined() {
    List list = new ArrayList();
    for(RatioPreset ps : (List<RatioPreset>)all.getList())
      if (!ps.isBuiltIn()) list.add(ps);
    return list;
  }

  /**
   * Looks up the preset mapped to the component first. If none is registered under that name, it
   * falls back to the first preset flagged as default, then to the first registered preset. It
   * returns null only when the registry is empty.
   */
  public static RatioPreset getDefault(Enums.RatioComponent component) {
    RatioPreset ps = get((String)defaults.get(component));
    if (ps != null) return ps;
    for(RatioPreset ps2 : (List<RatioPreset>)all.getList())
      if (ps2.isDefault()) return ps2;
   return all.isEmpty() ? null : (RatioPreset)all.get(0);
  }

  /**
   * Registry of every preset, both built-in and user-defined. initDefaults clears and refills it.
   */
  private static FileCacheLock all = new FileCacheLock();
  /**
   * Maps each RatioComponent to the name of its default preset, in insertion order.
   */
  private static Map defaults = new LinkedHashMap();
}
