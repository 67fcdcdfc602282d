/*
 * Holds the settings of a ratio-based drawing: visibility, offsets, display flags, pinning,
 * visibility expressions and the set of ratio levels to draw. Simple values live as named
 * properties whose defaults come from RatioDefinition. The ratio set lives in fields: an explicit
 * choice overrides a lazily computed default, which stays cached until an Elliott wave
 * configuration change clears it. Settings arrive from JSON, from an XML element or through
 * setters, and writeSettings copies them all to a SettingsWriter. The constructor registers a
 * config listener that destroy removes, so each instance should be destroyed once it is no longer
 * used.
 */
package app.drawing;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.ConfigManager;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;
import org.w3c.dom.Element;

import chart.RatioLevel;
import chart.VisibilityList;
import chart.fibonacci.SettingsWriter;

public class RatioSettings extends Settings implements Visibility
{
    /**
     * Returns the field that onChange keeps in step with the 'vexps' property, not a fresh read of
     * that property.
     */
    @Override
    public List getVisibilityExpressions()
    {
        return visibilityExpressions;
    }

    /**
     * Goes through set so that onChange refreshes the visibilityExpressions field.
     */
    @Override
    public void setVisibilityExpressions(List exps)
    {
        set("vexps", exps);
    }

    public boolean isVisible() { return is("visible"); }
    public void setVisible(boolean visible) { set("visible", visible); }

    public double getStartOffset() { return (Double)get("startOffset"); }
    public void setStartOffset(double offset) { set("startOffset", offset); }

    public double getEndOffset() { return (Double)get("endOffset"); }
    public void setEndOffset(double offset) { set("endOffset", offset); }

    public boolean isSource() { return is("source"); }
    public void setSource(boolean source) { set("source", source); }

    public boolean isRange() { return is("range"); }
    public void setRange(boolean range) { set("range", range); }

    public boolean isLabel() { return is("label"); }
    public void setLabel(boolean label) { set("label", label); }

    public boolean isLines() { return is("lines"); }
    public void setLines(boolean lines) { set("lines", lines); }

    /**
     * Returns null here, so the default ratios come from the fixed list or from the chart context
     * unless a subclass returns custom levels.
     */
    public List getCustomRatios() { return null; }

    /**
     * Lookup order is explicit ratios, then the cached default set, then a freshly computed
     * default that gets cached. An empty computed set does not count as cached and is recomputed
     * on the next call.
     */
    public SortedSet getRatios()
    {
        if (!Util.isEmpty(ratios)) return ratios;
        if (!Util.isEmpty(cachedRatios)) return cachedRatios;
        cachedRatios = computeDefaultRatios();
        return cachedRatios;
    }

    /**
     * Storing null when the set equals the computed defaults keeps the figure following the
     * defaults, so a later configuration change still reaches it. For example, passing exactly the
     * default levels leaves ratios null.
     */
    public void setRatios(SortedSet ratios)
    {
        if (Util.isEqual(ratios, (computeDefaultRatios())))
            this.ratios = null;
        else
            this.ratios = ratios;
    }

    /**
     * Keeps only those current ratios that also appear in getDefaultRatios, in ascending order.
     * For example, ratios {0.5, 0.55} give [0.5] because 0.55 is not in the default list. Matching
     * uses Double equality, so values must match exactly.
     */
    public List getAvailableRatios()
    {
        var ratios = new ArrayList();
        var availableRatios = getDefaultRatios();
        for (var d : getRatios()) {
            if (availableRatios.contains(d)) ratios.add(d);
        }
        return ratios;
    }

    /**
     * Without custom levels this returns a fixed list of 21 values from 0.0 to 6.86. That list can
     * differ from the chart-context set used by computeDefaultRatios. With custom levels it
     * returns their ratios, sorted.
     */
    public List getDefaultRatios()
    {
        var list = getCustomRatios();
        if (Util.isEmpty(list))
            return Util.asList(new Double[]{0.0, 0.146, 0.236, 0.382, 0.5, 0.618, 0.786, 0.887, 1.0, 1.146, 1.236, 1.272, 1.382, 1.5, 1.618, 1.786, 1.887, 2.0, 2.618, 4.236, 6.86});
        var d = new ArrayList();
        for(var r : (List<RatioLevel>) list) {
            d.add(r.getRatio());
        }
        Util.sort(d);
        return d;
    }

    private SortedSet computeDefaultRatios()
    {
        var set = new TreeSet();
        var list = getCustomRatios();
        if (!Util.isEmpty(list)) {
            for (var r : (List<RatioLevel>) list) {
                set.add(r.getRatio());
            }
        }
        else {
            // This branch reads chartContext, so chartContext must be set before defaults are
            // computed when there are no custom levels.
            for (var r : (SortedSet<RatioLevel>) chartContext.getRatioLevels()) {
                set.add(r.getRatio());
            }
        }
        return set;
    }

    public boolean isPinned() { return is("pinned"); }
    public void setPinned(boolean pinned) { set("pinned", pinned); }

    /**
     * Adds the explicit ratios, joined with ':', to the base name/value pairs; for example {0.382,
     * 0.618} becomes '0.382:0.618'.
     */
    @Override
    public List getNVPs() {
        var list = super.getNVPs();
        list.add(createNVP("ratios", Util.join(ratios, ":")));
        return list;
    }

    @Override
    public void fromJSON(JSONObject json)
    {
        super.fromJSON(json);
        // A 'vbarsize' entry becomes at most one visibility expression. If 'visibility' is missing
        // or is not a Visibility name, vis stays ALL, no expression is added, and the expressions
        // are replaced by an empty list.
        if (json.has("vbarsize")) {
            var list = new ArrayList();
            var vis = Enums.Visibility.ALL;
            try { vis = Enums.Visibility.valueOf(json.str("visibility")); } catch (Exception e) {}
            var vbarsize = readBarSize(json, "vbarsize");
            if (vis != Enums.Visibility.ALL && vbarsize != null) {
                list.add(new VisibilityExpression(vis, vbarsize, readBarSize(json, "vbarsize2")));
            }
            setVisibilityExpressions(list);
        }
        if (json.has("ratios")) {
            // 'ratios' is a colon-separated list; for example '0.382:0.618' gives the set {0.382,
            // 0.618}. The TreeSet sorts the values and drops duplicates, and setRatios may store
            // null if the result equals the defaults.
            var toks = Util.splitString(json.str("ratios"), ':');
            var set = new TreeSet();
            for(var tok : (List<String>) toks) {
                var d = Util.parseDouble(tok);
                set.add(d);
            }
            setRatios(set);
        }
    }

    public boolean isRatioBased() { return true; }

    public void loadFromElement(Element el)
    {
        // visible is applied even when its attribute is blank, while every other value below
        // changes only when its attribute is non-blank.
        setVisible(Util.toBoolean(el.getAttribute("visible")));
        String val = el.getAttribute("startOffset");
        if (!Util.isBlank(val)) setStartOffset(Util.parseDouble(val));
        val = el.getAttribute("endOffset");
        if (!Util.isBlank(val)) setEndOffset(Util.parseDouble(val));
        val = el.getAttribute("pinned");
        if (!Util.isBlank(val)) setPinned(Util.toBoolean(val));
        val = el.getAttribute("lines");
        if (!Util.isBlank(val)) setLines(Util.toBoolean(val));
        val = el.getAttribute("label");
        if (!Util.isBlank(val)) setLabel(Util.toBoolean(val));
        val = el.getAttribute("range");
        if (!Util.isBlank(val)) setRange(Util.toBoolean(val));
        val = el.getAttribute("source");
        if (!Util.isBlank(val)) setSource(Util.toBoolean(val));

        val = el.getAttribute("ratios");
        if (!Util.isBlank(val)) {
            var toks = Util.splitString(val, ':');
            var set = new TreeSet();
            for(var tok : (List<String>) toks) {
                var d = Util.parseDouble(tok);
                set.add(d);
            }
            setRatios(set);
        }
    }

    @Override
    public void resetDefaults()
    {
        // Type, pinned and visible are captured before the base reset and written back afterwards,
        // so a reset keeps these three. Explicit ratios are dropped so the defaults apply again.
        var type = get("type");
        boolean pinned = isPinned();
        boolean visible = isVisible();
        super.resetDefaults();
        this.ratios = null;
        // A null type is not written back, which leaves whatever value the reset produced.
        if (type != null) set("type", type);
        set("pinned", pinned);
        set("visible", visible);
    }

    @Override
    public RatioSettings clone()
    {
        try {
            RatioSettings ts = (RatioSettings)super.clone();
            // A new TreeSet is made so that the clone and the original do not share one ratio set.
            if (ratios != null)
                ts.ratios = new TreeSet(ratios);
            return ts;
        }
        catch (Exception e) {}
        return null;
    }

    @Override
    protected void onChange(String property, Object oldVal, Object newVal)
    {
        super.onChange(property, oldVal, newVal);
        // Keeps visibilityExpressions in step with the 'vexps' property after the base class has
        // handled the change.
        if (Util.isEqual(property, "vexps")) {
            visibilityExpressions = (List)get("vexps");
        }
    }

    private List visibilityExpressions = new ArrayList();

    protected SortedSet ratios;
    protected SortedSet cachedRatios;
    protected RatioContext chartContext;

    /**
     * Registration needs configListener to be non-null; instance field initialisers run before the
     * constructor body, so it already is.
     */
    protected RatioSettings()
    {
        ConfigManager.addListener(configListener);
    }

    protected void writeSettings(SettingsWriter writer)
    {
        writer.setVisible(isVisible());
        writer.setVisibleCurrentBSOnly(this.isVisibleCurrentBSOnly());
        writer.setVisibleGTECurrentBS(this.isVisibleGTECurrentBS());
        writer.setVisibleLTECurrentBS(this.isVisibleLTECurrentBS());
        // Expressions are converted with toV7 and written only when there are some; otherwise the
        // writer's expressions are left unset.
        if (!Util.isEmpty(visibilityExpressions)) {
            var l = new ArrayList();
            for(var m : (List<VisibilityExpression>) visibilityExpressions) l.add(m.toV7());
            writer.setVisibilityExpressions(new VisibilityList(l));
        }

        writer.setStartOffset(getStartOffset());
        writer.setEndOffset(getEndOffset());
        writer.setSource(isSource());
        writer.setRange(isRange());
        writer.setLabel(isLabel());
        writer.setLines(isLines());
        writer.setPinned(isPinned());
        // getRatios may compute and cache the default ratios at this point.
        writer.setRatioLines(getRatios());
    }

    public Object getCustomValue() { return null; }

    @Override
    public Settings.Definition getDefinition() {
        return definition;
    }

    private static Settings.Definition definition = new RatioDefinition();

    protected static final int DEFAULT_SIZE = 20;
    protected static final int MAX_SIZE = 130;

    private static final double DEFAULT_START_OFFSET = 0.4;
    private static final double DEFAULT_END_OFFSET = 0.8;

    // the default ratios depend on the Elliott wave configuration, so drop the cached ones when it changes
    private ConfigListener configListener = option -> {
        if (option == Enums.ConfigOption.ELLIOTT_WAVE) {
            cachedRatios = null;
        }
    };

    /**
     * Removes the listener registered in the constructor; without this call the listener keeps
     * receiving configuration changes.
     */
    @Override
    public void destroy() {
        super.destroy();
        ConfigManager.removeListener(configListener);
    }
}
