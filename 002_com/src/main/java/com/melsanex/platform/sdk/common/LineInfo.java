/*
 * Describes how a chart line is drawn (color, width, dash, a numeric value and the enabled flag)
 * and converts it to and from a compact comma-separated string measured against a defaults
 * instance. Instances never change: each with method returns this when nothing differs, or builds
 * a new instance through the full constructor. Strokes are built lazily from width and dash and
 * cached per instance, and apply pushes color and stroke into a Graphics2D.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.List;

/**
 * Immutable value object that encapsulates all the properties for a line/stroke.  This includes
 * the line color, width, dash and enabled status.
 */
public class LineInfo extends BaseInfo {
    /**
     * Numeric value carried with the line, included in the key and written as the last serialized
     * field.
     */
    private double value;
    private Color lineColor;
    private float[] dash;
    private float width = 1;
    private Stroke stroke = null;
    /**
     * Both strokes are created on first use and then reused; the selected one is one unit wider.
     */
    private Stroke selectedStroke = null;


    public LineInfo() { this(true); }
    public LineInfo(boolean enabled) { this(0, null, 1, null, enabled); }
    public LineInfo(float[] dash) { this(0, null, 1, dash, true); }
    public LineInfo(Color c) { this(0, c, 1, null, true); }

    public LineInfo(Color c, boolean enabled) { this(0, c, 1, null, enabled); }
    public LineInfo(Color c, float width, boolean enabled) { this(0, c, width, null, enabled); }
    public LineInfo(double value, Color lineColor, float width, float[] dash) { this(value, lineColor, width, dash, true); }
    /**
     * Every other constructor and each with method ends up here, so the dash check and key rebuild
     * run for every instance.
     */
    public LineInfo(double value, Color lineColor, float width, float[] dash, boolean enabled) {
        super(enabled);
        this.value = value;
        this.lineColor = lineColor;
        this.width = width;
        this.dash = dash;
        Util.checkDash(dash);
        _updateKey();
    }

    public LineInfo(Color lineColor, float width, float[] dash, boolean enabled) {
        this(0, lineColor, width, dash, enabled);
    }

    /**
     * The key joins value, width, dash and color hex, then appends whatever key the base class
     * holds at that moment, which is why updateKey runs super.updateKey first.
     */
    private void _updateKey() {
        setKey(value+":"+width+":"+Util.toString(dash)+":"+UIUtil.color2HexNoHash(lineColor)+getKey());
    }

    @Override
    protected void updateKey() {
        super.updateKey();
        _updateKey();
    }

    public double getValue() { return value; }
    public Color getLineColor() { return lineColor; }
    /**
     * Falls back to the defaults' color only when this line has none; returns null when both are
     * missing.
     */
    public Color getLineColor(Defaults defaults) {
        return lineColor == null ? defaults == null ? null : defaults.getLineColor() : lineColor;
    }

    public float[] getDash() { return dash; }
    public float getWidth() { return width; }
    public Stroke getStroke(boolean selected) { return selected ? getSelectedStroke() : getStroke(); }

    public Stroke getStroke() {
        if (stroke == null) stroke = UIUtil.createStroke(getWidth(), getDash());
        return stroke;
    }

    public Stroke getSelectedStroke() {
        if (selectedStroke == null) selectedStroke = UIUtil.createStroke(getWidth()+1, getDash());
        return selectedStroke;
    }

    /**
     * Returning this for an unchanged value keeps the cached strokes.
     */
    public LineInfo withWidth(float width) {
        if (width == this.width) return this;
        return new LineInfo(value, lineColor, width, dash, isEnabled());
    }

    public LineInfo withLineColor(Color lineColor) {
        if (Util.compare(lineColor, this.lineColor)) return this;
        return new LineInfo(value, lineColor, width, dash, isEnabled());
    }

    public LineInfo withDash(float[] dash) {
        if (Util.compare(dash, this.dash)) return this;
        return new LineInfo(value, lineColor, width, dash, isEnabled());
    }

    public LineInfo withValue(double value) {
        if (value == this.value) return this;
        return new LineInfo(value, lineColor, width, dash, isEnabled());
    }

    public LineInfo withEnabled(boolean enabled) {
        if (enabled == isEnabled()) return this;
        return new LineInfo(value, lineColor, width, dash, enabled);
    }

    @Override
    public LineInfo clone() {
        try {
            return (LineInfo)super.clone();
        } catch (Exception ex) { return null; } // This should never happen
    }

    public void apply(Graphics2D g) {
        // A disabled line leaves the graphics state untouched; a null color uses the current chart
        // theme's LINE color.
        if (!isEnabled()) return;
        Color c = lineColor;
        if (c == null) c = ChartTheme.getTheme().LINE;
        g.setColor(c);
        g.setStroke(getStroke());
    }

    @Override
    public String toString() {
        return getKey();
    }

    @Override
    public Object toJson(BaseInfo defaults) {
        LineInfo def = null;
        if (defaults != null) def = (LineInfo)defaults;
        if (equals(def)) return null;
        if (!isEnabled() && def != null && width == def.width && Util.compare(dash, def.dash) &&
              value == def.value && Util.compare(lineColor, def.lineColor)) return "N";

        StringBuffer sb = new StringBuffer();
        if (!isEnabled()) sb.append("N,");
        if (def == null || width != def.width) sb.append(Util.formatDoubleShort(width, 4)); sb.append(",");
        if (def == null || !Util.compare(dash, def.dash)) sb.append(Util.writeDash2(dash)); sb.append(",");
        if (def == null || !Util.compare(lineColor, def.lineColor)) sb.append(lineColor == null ? "" : UIUtil.color2HexNoHash(lineColor)); sb.append(",");
        // Without defaults the value is always written; with defaults only when it differs.
        if (def == null && value != 0d) sb.append(Util.formatDoubleShort(value, 10));
        else if (def == null || value != def.value) sb.append(Util.formatDoubleShort(value, 10));
        Util.stripTrailing(sb, ',');
        String str = sb.toString();
        // An empty result becomes "," so it differs from the null meaning identical to defaults.
        if (Util.isEmpty(str)) return ",";
        return str;
    }

    /**
     * "N" with defaults gives a disabled copy of the defaults, and an "N," prefix marks the line
     * disabled. Blank fields fall back to the defaults or to width 1, no dash, no color and value
     * 0. For example "N,3,," yields a disabled line of width 3 with the defaults' dash, color and
     * value.
     */
    public static LineInfo fromJson(Object obj, LineInfo defaults) {
        String str = "";
        if (obj != null) str = obj.toString();
        if (Util.compare(str, "N") && defaults != null) return new LineInfo(defaults.value, defaults.lineColor, defaults.width, defaults.dash, false);

        boolean enabled = !str.startsWith("N,");
        if (!enabled) str = str.substring(2);

        List<String> parts = Util.splitFields(str, false);
        int idx = 0;
        float width = parts.size() > idx && !Util.compare(parts.get(idx), "") ? Util.toFloat(parts.get(idx)) : defaults == null ? 1 : defaults.width; idx++;
        float[] dash = parts.size() > idx && !Util.compare(parts.get(idx), "") ? Util.readDash(parts.get(idx)) : defaults == null ? null : defaults.dash; idx++;
        // The literal "null" counts as a blank color field.
        Color lineColor = parts.size() > idx && !Util.in(parts.get(idx), new String[]{"", "null"}) ? UIUtil.parseColor(parts.get(idx)) : defaults == null ? null : defaults.lineColor; idx++;
        double val = parts.size() > idx && !Util.compare(parts.get(idx), "") ? Util.toDouble(parts.get(idx)) : defaults == null ? 0 : defaults.value; idx++;

        return new LineInfo(val, lineColor, width, dash, enabled);
    }
}
