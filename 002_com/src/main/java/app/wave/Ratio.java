package app.wave;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.EWSettings;
import com.melsanex.platform.sdk.common.BarSize;

import app.analysis.BarSizeRules;
import app.analysis.LabelSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One price or time ratio chosen on a wave: its type, the levels it shows and its display options.
 * The options are kept by key (label, range, pinned, ...) so that the settings pages can bind to
 * them and the wave model can save them with toJson and read them back with fromJson.
 */
public abstract class Ratio {
  protected final WaveModel model;
  /** The option values by key; a key that is absent takes its default. */
  protected Map values = new LinkedHashMap();
  /** The levels shown, or null for every level of the ratio's set. */
  protected SortedSet<Double> levels;
  /** The bar size the ratio was first drawn on; an unpinned ratio shows on that one only. */
  protected BarSize barSize;
  /** The bar sizes its settings' visibility expressions allow; null allows every one. */
  protected BarSizeRules visibilityRules;

  protected Ratio(WaveModel model) {
    this.model = model;
  }

  protected Ratio(Enum type, WaveModel model) {
    this(model);
    set("type", type);
  }

  /** The ratio's type, an Enums.WaveRatio or an Enums.TimeRatio. */
  public abstract Enum getRatioType();

  public Enum getRatio() { return getRatioType(); }

  /** The type named in the json map, as the subclass's enum. */
  protected abstract Enum toType(String name);

  /** The ratio set of this ratio's type in the Elliott wave settings: the user's set, else the default one. */
  protected abstract List getRatioSet(EWSettings settings);

  /** A copy with the same type, options and levels, on the same wave model. */
  public abstract Ratio copy();

  public String getLabel() { return String.valueOf(getRatioType()); }

  // ---- options ----

  public boolean is(String key, boolean def) {
    Object v = values.get(key);
    return v == null ? def : Util.toBoolean(v);
  }

  public double getDouble(String key, double def) {
    Object v = values.get(key);
    return v instanceof Number ? ((Number) v).doubleValue() : def;
  }

  public void set(String key, Object value) {
    if (value == null) values.remove(key);
    else values.put(key, value);
  }

  protected EWSettings getSettings() { return AppConfig.getElliottWaveSettings(); }

  /** Chosen in the wave's ratio list (a new ratio is). */
  public boolean isSelected() { return is("selected", true); }
  public void setSelected(boolean b) { set("selected", b); }
  /** Kept when another ratio of its group is chosen. */
  public boolean isLocked() { return is("locked", false); }
  public void setLocked(boolean b) { set("locked", b); }
  /** Shown on every bar size. */
  public boolean isPinned() { return is("pinned", false); }
  public void setPinned(boolean b) { set("pinned", b); }
  public boolean isVisible() { return is("visible", true); }
  public void setVisibleRatio(boolean b) { set("visible", b); }
  public void setVisible(boolean b) { setVisibleRatio(b); }
  public void setVisibilityRules(BarSizeRules rules) { visibilityRules = rules; }

  /** A ratio tied to the bar size it was drawn on can be pinned to show on all of them. */
  public boolean isPinnable() { return barSize != null; }

  /**
   * True when the ratio shows on charts of the bar size: it must be chosen and not hidden, and an
   * unpinned ratio shows only on the bar size it was first drawn on.
   */
  public boolean supportsBarSize(BarSize bs) {
    if (!isSelected() || !isVisible()) return false;
    if (visibilityRules != null && bs != null && !visibilityRules.matches(bs)) return false;
    if (barSize == null) barSize = bs;
    return isPinned() || bs == null || bs.equals(barSize);
  }

  /** The ratio's own label (its name) shown beside its levels. */
  public boolean isShowLabel() { return is("label", true); }
  public void setShowLabel(boolean b) { set("label", b); }
  public boolean isShowRange() { return is("range", true); }
  public void setShowRange(boolean b) { set("range", b); }
  public void setLabel(boolean b) { setShowLabel(b); }
  public void setRange(boolean b) { setShowRange(b); }
  /** The ratio lines (price) or source span (time), as its settings give them. */
  public void setLines(boolean b) { set("lines", b); }
  public void setSource(boolean b) { set("source", b); }
  /** The tolerance band below and above the source length, as shares of it (read by PriceRatio). */
  public void setStartOffset(double share) { set("lowRatio", share); }
  public void setEndOffset(double share) { set("highRatio", share); }

  // ---- levels ----

  /** Every level of the ratio's set in the Elliott wave settings, as a new list the caller may change. */
  public List<Double> getLevelList() {
    EWSettings settings = getSettings();
    List set = getRatioSet(settings);
    List<Double> list = new ArrayList<>();
    if (set == null) return list;
    for (Object o : set) {
      double r = o instanceof LabelSettings ? ((LabelSettings) o).getRatio() : ((Number) o).doubleValue();
      Double d = Util.roundDouble(r, 5);
      if (!list.contains(d)) list.add(d);
    }
    return list;
  }

  /** The levels shown: the chosen ones, or all of the set when none were chosen. */
  public SortedSet<Double> getLevelSet() {
    if (levels != null) return levels;
    return new TreeSet<>(getLevelList());
  }

  /** The levels shown, in increasing order. */
  public List<Double> getLevels() { return new ArrayList<>(getLevelSet()); }

  public void setLevels(Collection levels) {
    setSelectedLevels(levels == null ? null : new TreeSet<Double>(levels));
  }

  public void setRatios(SortedSet levels) { setSelectedLevels(levels); }

  /** The chosen levels; null shows every level of the set. */
  public void setSelectedLevels(SortedSet<Double> levels) {
    this.levels = levels;
  }

  // ---- saving ----

  /** Reads the type, options and chosen levels written by toJson. */
  public void fromJson(Map map) {
    values.clear();
    levels = null;
    for (Object o : map.entrySet()) {
      Map.Entry e = (Map.Entry) o;
      String key = String.valueOf(e.getKey());
      if (key.equals("type")) set("type", e.getValue() instanceof Enum ? e.getValue() : toType(String.valueOf(e.getValue())));
      else if (key.equals("levels")) {
        TreeSet<Double> set = new TreeSet<>();
        for (Object v : (Collection) e.getValue()) set.add(((Number) v).doubleValue());
        levels = set;
      }
      else set(key, e.getValue());
    }
  }

  /** The type (by name), the options that were set and the chosen levels, as a json map. */
  public Map toJson() {
    Map map = new LinkedHashMap();
    for (Object o : values.entrySet()) {
      Map.Entry e = (Map.Entry) o;
      map.put(e.getKey(), e.getValue() instanceof Enum ? ((Enum) e.getValue()).name() : e.getValue());
    }
    if (levels != null) map.put("levels", new ArrayList(levels));
    return map;
  }

  /** Ratios are equal when they save the same (the wave model compares its copies so). */
  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass() && toJson().equals(((Ratio) obj).toJson());
  }

  @Override
  public int hashCode() { return toJson().hashCode(); }
}
