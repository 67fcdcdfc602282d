/*
 * Describes a chart marker (shape type, size, fill, outline and text colors plus the enabled flag)
 * and serializes it relative to a defaults instance. Every with method builds a new instance
 * through the six-argument constructor even when nothing changed, so the key is always recomputed.
 * fromJson reads the same positional layout that toJson writes: type and size as short codes, then
 * fill, outline and text colors as hex.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;
import java.util.List;

/**
 * Encapsulates all the properties for a chart marker such as the color, shape, and size.
 */
public class MarkerInfo extends BaseInfo {
    protected Color fillColor;
    protected Color textColor;
    protected Color outlineColor;
    /**
     * Both constructors overwrite these initial values; the fallbacks used when parsing come from
     * fromJson instead.
     */
    protected Enums.MarkerType type = Enums.MarkerType.ARROW;
    protected Enums.Size size = Enums.Size.SMALL;

    /**
     * Leaves the text color null.
     */
    public MarkerInfo(Enums.MarkerType type, Enums.Size size, Color fillColor, Color outlineColor, boolean enabled) {
        super(enabled);
        this.type = type;
        this.size = size;
        this.fillColor = fillColor;
        this.outlineColor = outlineColor;
        _updateKey();
    }

    public MarkerInfo(Enums.MarkerType type, Enums.Size size, Color fillColor, Color textColor, Color outlineColor, boolean enabled) {
        super(enabled);
        this.type = type;
        this.size = size;
        this.fillColor = fillColor;
        this.textColor = textColor;
        this.outlineColor = outlineColor;
        _updateKey();
    }

    /**
     * Type and size must be non-null, because their names are part of the key.
     */
    private void _updateKey() {
        setKey(UIUtil.color2HexNoHash(fillColor)+":"+UIUtil.color2HexNoHash(outlineColor)+":"+UIUtil.color2HexNoHash(textColor)+":"+type.name()+":"+size.name()+getKey());
    }

    @Override
    protected void updateKey() {
        super.updateKey();
        _updateKey();
    }

    public Enums.MarkerType getType() { return type; }
    public Enums.Size getSize() { return size; }
    public Color getFillColor() { return fillColor; }
    public Color getTextColor() { return textColor; }
    public Color getOutlineColor() { return outlineColor; }

    public MarkerInfo withFillColor(Color fill) {
        return new MarkerInfo(type, size, fill, textColor, outlineColor, isEnabled());
    }

    public MarkerInfo withType(Enums.MarkerType type) {
        return new MarkerInfo(type, size, fillColor, textColor, outlineColor, isEnabled());
    }

    public MarkerInfo withSize(Enums.Size size) {
        return new MarkerInfo(type, size, fillColor, textColor, outlineColor, isEnabled());
    }

    public MarkerInfo withTextColor(Color c) {
        return new MarkerInfo(type, size, fillColor, c, outlineColor, isEnabled());
    }

    public MarkerInfo withOutlineColor(Color c) {
        return new MarkerInfo(type, size, fillColor, textColor, c, isEnabled());
    }

    @Override
    public MarkerInfo clone() {
        try {
            return (MarkerInfo)super.clone();
        } catch (Exception ex) { return null; } // This should never happen
    }

    /**
     * Returns null when equal to defaults, and a bare "Y" or "N" when every field matches and only
     * the flag remains. Otherwise all five positions are separated by commas, with matching ones
     * left blank: if only the fill differs the result is two commas, the fill hex, and one more
     * comma.
     */
    @Override
    public Object toJson(BaseInfo defaults) {
        if (equals(defaults)) return null;
        MarkerInfo def = null;
        if (defaults != null) def = (MarkerInfo)defaults;
        if (def != null && def.type == type && def.size == size &&
              Util.compare(def.fillColor, fillColor) && Util.compare(def.outlineColor, outlineColor) &&
                Util.compare(def.textColor, textColor)) return isEnabled() ? "Y" : "N";

        StringBuffer sb = new StringBuffer();
        if (!isEnabled()) sb.append("N,");
        // Short codes rather than enum names are written here; fromJson maps them back with
        // fromCode.
        if (def == null || type != def.type)  sb.append(type == null ? "" : type.getShortCode()); sb.append(",");
        if (def == null || size != def.size) sb.append(size == null ? "" : size.getShortCode()); sb.append(",");
        if (def == null || !Util.compare(fillColor, def.fillColor))  sb.append(UIUtil.color2HexNoHash(fillColor));  sb.append(",");
        if (def == null || !Util.compare(outlineColor, def.outlineColor)) sb.append(UIUtil.color2HexNoHash(outlineColor)); sb.append(",");
        if (def == null || !Util.compare(textColor, def.textColor)) sb.append(UIUtil.color2HexNoHash(textColor)); // No separator needed for final item
        String str = sb.toString();
        if (Util.isEmpty(str)) return ",";
        return str;
    }

    /**
     * An empty input returns defaults, and "N" or "Y" return the defaults' enabled(...) result.
     * Positions are read in toJson order, and blank ones take the defaults' value or ARROW, SMALL
     * and no color. So ",,<hex>," keeps the defaults' type, size, outline and text.
     */
    public static MarkerInfo fromJson(Object obj, MarkerInfo defaults) {
        String str = "";
        if (obj != null) str = obj.toString();
        if (defaults != null && str == "") return defaults;
        if (Util.compare(str, "N") && defaults != null) return (MarkerInfo)defaults.enabled(false);
        if (Util.compare(str, "Y") && defaults != null) return (MarkerInfo)defaults.enabled(true);

        boolean enabled = !str.startsWith("N,");
        if (!enabled) str = str.substring(2);

        List<String> parts = Util.splitFields(str, false);
        int idx = 0;
        Enums.MarkerType  type = parts.size() > idx && !Util.isEmpty(parts.get(idx)) ? Enums.MarkerType.fromCode(parts.get(idx)) : defaults == null ? Enums.MarkerType.ARROW : defaults.type; idx++;
        Enums.Size size = parts.size() > idx && !Util.isEmpty(parts.get(idx)) ? Enums.Size.fromCode(parts.get(idx)) : defaults == null ? Enums.Size.SMALL : defaults.size; idx++;
        Color fillColor = parts.size() > idx && !Util.isEmpty(parts.get(idx)) ? UIUtil.parseColor(parts.get(idx)) : defaults == null ? null : defaults.fillColor; idx++;
        Color outlineColor = parts.size() > idx && !Util.isEmpty(parts.get(idx)) ? UIUtil.parseColor(parts.get(idx)) : defaults == null ? null : defaults.outlineColor; idx++;
        Color textColor = parts.size() > idx && !Util.isEmpty(parts.get(idx)) ? UIUtil.parseColor(parts.get(idx)) : defaults == null ? null : defaults.textColor; idx++;
        // A fill color that is still null after both the input and the defaults is replaced by
        // RED.
        return new MarkerInfo(type, size, fillColor == null ? X11Colors.RED : fillColor, textColor, outlineColor, enabled);
    }
}
