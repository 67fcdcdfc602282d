/*
 * Holds the display settings for a wave's ratio overlay: offsets, display flags, pinning,
 * visibility expressions and the set of ratios shown. configure pushes all of them onto a Ratio.
 * An explicit ratio set is kept only when it differs from the defaults, which come from the label
 * objects or from the study and are cached in defaultRatios. The constructor registers a config
 * listener that clears that cache when the Elliott Wave configuration changes, and destroy
 * unregisters it. clone registers a separate listener bound to the copy. JSON and XML loading both
 * go through the same setters, including a conversion of a legacy single-visibility format.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;
import com.melsanex.platform.sdk.common.BarSize;

import app.analysis.BarSizeRules;
import app.analysis.LabelSettings;
import app.wave.Ratio;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class RatioSettings extends Settings implements VisibilityAware {

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }
  private static Settings.Definition definition = new RatioSettingsDefinition();

  /**
   * The two double constants hold the same 0.4 and 0.8 that the definition maps as the startOffset
   * and endOffset defaults.
   */
  protected static final int DEFAULT_START_OFFSET = 20, DEFAULT_SIZE = 130;
  private static final double DEFAULT_START_OFFSET_VALUE = 0.4;
  private static final double DEFAULT_END_OFFSET_VALUE = 0.8;

  /**
   * This field mirrors the "vexps" key. The setter writes the key, and onChange then refreshes
   * this field.
   */
  private List visibilityExpressions = new ArrayList<>();

  /**
   * ratios holds the user's choice, or null when it matches the defaults. defaultRatios is a
   * lazily filled cache of the computed defaults.
   */
  protected SortedSet ratios;
  protected SortedSet defaultRatios;
  /**
   * computeDefaultRatios reads ratios from this study whenever getRatioObjects yields no labels,
   * which is the case for the base getRatioObjects.
   */
  protected WaveModel study;

  protected RatioSettings() {
    // The listener registered here stays registered until destroy is called.
    AppConfig.addListener(configListener);
  }

  protected void configure(Ratio r) {
    r.setVisible(isVisible());
    // Visibility rules are replaced only when expressions exist. Each expression is converted with
    // toV7 and the results are wrapped in BarSizeRules.
    if (!Util.isEmpty(visibilityExpressions)) {
      var exps = new ArrayList();
      for (var e : visibilityExpressions) {
        exps.add(((VisibilityExpression) e).toV7());
      }
      r.setVisibilityRules(new BarSizeRules(exps));
    }
    r.setStartOffset(getStartOffset());
    r.setEndOffset(getEndOffset());
    r.setSource(isSource());
    r.setRange(isRange());
    r.setLabel(isLabel());
    r.setLines(isLines());
    r.setPinned(isPinned());
    // The ratio set passed on is the explicit set when there is one, otherwise the defaults.
    r.setRatios(getRatios());
  }

  @Override
  public void destroy() {
    super.destroy();
    AppConfig.removeListener(configListener);
  }

  public Object getDefaultValue() {
    return null;
  }

  @Override
  public List getVisibilityExpressions() {
    return visibilityExpressions;
  }

  @Override
  public void setVisibilityExpressions(List exps) {
    set("vexps", exps);
  }

  public boolean isVisible() {
    return is("visible");
  }

  public void setVisible(boolean visible) {
    set("visible", visible);
  }

  public double getStartOffset() {
    return (Double) get("startOffset");
  }

  public void setStartOffset(double offset) {
    set("startOffset", offset);
  }

  public double getEndOffset() {
    return (Double) get("endOffset");
  }

  public void setEndOffset(double offset) {
    set("endOffset", offset);
  }

  public boolean isSource() {
    return is("source");
  }

  public void setSource(boolean flag) {
    set("source", flag);
  }

  public boolean isRange() {
    return is("range");
  }

  public void setRange(boolean flag) {
    set("range", flag);
  }

  public boolean isLabel() {
    return is("label");
  }

  public void setLabel(boolean flag) {
    set("label", flag);
  }

  public boolean isLines() {
    return is("lines");
  }

  public void setLines(boolean flag) {
    set("lines", flag);
  }

  public List getRatioObjects() {
    return null;
  }

  public SortedSet getRatios() {
    // An empty explicit set counts as no choice. The order of precedence is the explicit set, then
    // the cached defaults, then freshly computed defaults, which are cached for later calls.
    if (!Util.isEmpty(ratios)) return ratios;
    else if (!Util.isEmpty(defaultRatios)) return defaultRatios;
    defaultRatios = computeDefaultRatios();
    return defaultRatios;
  }

  public void setRatios(SortedSet ratios) {
    // When Util.compare reports that the new set matches the computed defaults, null is stored.
    // For example, passing the default {0.382, 0.5, 0.618} leaves ratios null, so later changes to
    // the defaults still apply.
    if (Util.compare(ratios, computeDefaultRatios())) this.ratios = null;
    else this.ratios = ratios;
  }

  public List getVisibleRatios() {
    // Keeps the ratios from getRatios that also appear in getRatioValues, in sorted order. For
    // {0.5, 0.7} against the built-in list, only 0.5 is kept, because contains uses exact Double
    // equality.
    List ret = new ArrayList(), ratios = getRatioValues();
    for (Double r : (SortedSet<Double>) getRatios()) {
      if (ratios.contains(r)) ret.add(r);
    }
    return ret;
  }

  public List getRatioValues() {
    List labels = getRatioObjects();
    if (Util.isEmpty(labels)) {
      // With no label objects, a fixed list of 21 ratio values is returned.
      return Util.list(0.0, 0.146, 0.236, 0.382, 0.5, 0.618, 0.786, 0.887, 1.0, 1.146, 1.236, 1.272,
          1.382, 1.5, 1.618, 1.786, 1.887, 2.0, 2.618, 4.236, 6.860);
    } else {
      List l = new ArrayList();
      for (LabelSettings ls : (List<LabelSettings>) labels) {
        l.add(ls.getRatio());
      }
      Util.sort(l);
      return l;
    }
  }

  private SortedSet computeDefaultRatios() {
    // The TreeSet both sorts the ratios and removes duplicates taken from the labels.
    SortedSet s = new TreeSet();
    List labels = getRatioObjects();
    if (!Util.isEmpty(labels)) {
      for (LabelSettings ls : (List<LabelSettings>) labels) {
        s.add(ls.getRatio());
      }
    } else {
      // When there are no label objects, study must be set, because its ratios are read here.
      for (LabelSettings ls : (SortedSet<LabelSettings>) study.getRatios()) {
        s.add(ls.getRatio());
      }
    }
    return s;
  }

  public boolean isRatioEnabled() {
    return true;
  }

  public boolean isPinned() {
    return is("pinned");
  }

  public void setPinned(boolean pin) {
    set("pinned", pin);
  }

  @Override
  public List getNVPs() {
    List nvps = super.getNVPs();
    // Only the explicit set is written, joined with ':'. Defaults are not stored.
    nvps.add(createNVP("ratios", Util.separate(ratios, ":")));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject o) {
    super.fromJSON(o);
    // Older files store a single visibility and bar size instead of expressions
    if (o.has("vbarsize")) {
      // In the legacy format, a missing or unknown visibility falls back to ALL. An expression is
      // built only for a non-ALL visibility with a readable bar size. Otherwise an empty list
      // replaces the current expressions.
      List exps = new ArrayList();
      Enums.Visibility r = Enums.Visibility.ALL;
      try {
        r = Enums.Visibility.valueOf(o.str("visibility"));
      } catch (Exception ex) {
      }
      BarSize bs = readBarSize(o, "vbarsize");
      if (r != Enums.Visibility.ALL && bs != null) {
        exps.add(new VisibilityExpression(r, bs, readBarSize(o, "vbarsize2")));
      }
      setVisibilityExpressions(exps);
    }
    if (o.has("ratios")) {
      // For example, "0.382:0.5:0.618" becomes the sorted set {0.382, 0.5, 0.618}. setRatios then
      // clears it back to null if it equals the defaults.
      List r = Util.tokenize(o.str("ratios"), ':');
      TreeSet ts = new TreeSet();
      for (String s : (List<String>) r) {
        ts.add(Util.toDouble(s));
      }
      setRatios(ts);
    }
  }

  public void loadFromXml(Element e) {
    // visible is always assigned. Every other attribute below changes its setting only when it is
    // non-empty.
    setVisible(Util.toBoolean(e.getAttribute("visible")));
    String s = e.getAttribute("startOffset");
    if (!Util.isEmpty(s)) setStartOffset(Util.toDouble(s));
    s = e.getAttribute("endOffset");
    if (!Util.isEmpty(s)) setEndOffset(Util.toDouble(s));
    s = e.getAttribute("pinned");
    if (!Util.isEmpty(s)) setPinned(Util.toBoolean(s));
    s = e.getAttribute("lines");
    if (!Util.isEmpty(s)) setLines(Util.toBoolean(s));
    s = e.getAttribute("label");
    if (!Util.isEmpty(s)) setLabel(Util.toBoolean(s));
    s = e.getAttribute("range");
    if (!Util.isEmpty(s)) setRange(Util.toBoolean(s));
    s = e.getAttribute("source");
    if (!Util.isEmpty(s)) setSource(Util.toBoolean(s));
    s = e.getAttribute("ratios");
    if (!Util.isEmpty(s)) {
      List r = Util.tokenize(s, ':');
      TreeSet ts = new TreeSet();
      for (String x : (List<String>) r) {
        ts.add(Util.toDouble(x));
      }
      setRatios(ts);
    }
  }

  @Override
  public void resetDefaults() {
    // type, pinned and visible are captured before the reset so that they survive it, while any
    // explicit ratio choice is dropped.
    Object type = get("type");
    boolean pinned = isPinned();
    boolean visible = isVisible();
    super.resetDefaults();
    ratios = null;
    if (type != null) set("type", type);
    set("pinned", pinned);
    set("visible", visible);
  }

  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    super.onChange(key, oldValue, newValue);
    // Keeps the visibilityExpressions field in step with the "vexps" key.
    if (Util.compare(key, "vexps")) {
      visibilityExpressions = (List) get("vexps");
    }
  }

  @Override
  public RatioSettings clone() {
    try {
      RatioSettings s = (RatioSettings) super.clone();
      // The copy gets its own TreeSet, so changing one object's ratios does not affect the other.
      if (ratios != null) s.ratios = new TreeSet(ratios);
      // The inherited listener field still refers to a lambda that calls the original object, so
      // the copy gets a new listener bound to itself and registers it.
      s.configListener = (co) -> s.onConfigUpdated(co);
      AppConfig.addListener(s.configListener);
      return s;
    } catch (Exception ex) {
      return null;
    }
  }

  private ConfigListener configListener = (co) -> onConfigUpdated(co);

  private void onConfigUpdated(Enums.ConfigOption co) {
    switch (co) {
      // Dropping the cache makes the next getRatios call recompute the defaults. Other config
      // options are ignored.
      case ELLIOTT_WAVE -> defaultRatios = null;
    }
  }
}
