/*
 * Holds a bar color and an optional fixed width with an enabled flag, and converts them to and
 * from a compact comma-separated string. The key combines color hex, width and the base "|enabled"
 * suffix, so equality depends on all three. toJson writes only the fields that differ from a
 * default, and fromJson fills missing fields from that default.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

/**
 * Stores display information (color and fixed width) for chart price bars.
 */
public class BarInfo extends BaseInfo {
    private Color color;
    private Integer fixedWidth=null;

    public BarInfo(Color color, Integer fixedWidth, boolean enabled) {
        super(enabled);
        this.color=color;
        this.fixedWidth=fixedWidth;
        _updateKey();
    }

    private void _updateKey() {
        // getKey() here still returns the base "|enabled" string, giving a key shaped like
        // hex:width|enabled.
        setKey(UIUtil.color2HexNoHash(color) +":"+ fixedWidth + getKey());
    }

    protected void updateKey() {
        // The base resets the key to "|enabled" first, so the prefix is not appended twice.
        super.updateKey();
        _updateKey();
    }

    public Color getColor() {
        return color;
    }

    public Integer getFixedWidth() {
        return fixedWidth;
    }

    public BarInfo clone() {
        try {
            return (BarInfo) super.clone();
        } catch (Exception ex) {return null;}
    }

    public Object toJson(BaseInfo defValue) {
        // Returning null when equal to the default lets the caller omit the value entirely.
        if (equals(defValue))
            return null;
        BarInfo defaultValue=null;
        if (defValue != null)
            defaultValue=(BarInfo) defValue;
        // When only the enabled flag differs, a single letter is enough.
        if (defaultValue != null && Util.compare(color, defaultValue.color) && Util.compare(fixedWidth, defaultValue.fixedWidth))
            return isEnabled() ? "Y" : "N";
        StringBuffer sb=new StringBuffer();
        if (!isEnabled()) sb.append("N" + ",");
        // Color and width are separated by a comma, since fromJson splits on commas and reads
        // the width as the second field.
        if (defaultValue==null || !Util.compare(color, defaultValue.color)) sb.append(UIUtil.color2HexNoHash(color));
        sb.append(",");
        if (defaultValue==null || !Util.compare(fixedWidth, defaultValue.fixedWidth)) sb.append(fixedWidth==null ? "null" : fixedWidth);
        // A color differing from the default gives "hex,", which is trimmed to "hex". An unchanged
        // color with width 4 gives ",4".
        Util.stripTrailing(sb, ',');
        String ret=sb.toString();
        // A lone comma is returned instead of an empty string, because fromJson treats empty input
        // as "use the default".
        if (Util.isEmpty(ret)) return ",";
        return ret;
    }

    public static BarInfo fromJson(Object obj, BarInfo moNameInDef) {
        String str="";
        if (obj != null)
            str=obj.toString();
        // Empty input returns the default unchanged.
        if (moNameInDef != null && str.equals(""))
            return moNameInDef;
        if (Util.compare(str, "N") && moNameInDef != null)
            return (BarInfo) moNameInDef.enabled(false);
        if (Util.compare(str, "Y") && moNameInDef != null)
            return (BarInfo) moNameInDef.enabled(true);
        // The "N," prefix marks a disabled value and is removed before splitting.
        boolean enabled=!str.startsWith("N,");
        if (!enabled)
            str=str.substring(2);
        String[] moNameIn=str.split(",");
        int idx=0;
        // A missing or empty field falls back to the default's value, or to null without a
        // default. For example, ",4" with a default keeps the default color and sets width 4.
        Color color=moNameIn.length <= idx || Util.isEmpty(moNameIn[idx]) ? moNameInDef==null ? null : moNameInDef.getColor() : UIUtil.parseColor(moNameIn[idx]);
        idx++;
        Integer fixed=moNameIn.length <= idx || Util.isEmpty(moNameIn[idx]) ? moNameInDef==null ? null : moNameInDef.getFixedWidth() :
                Util.compare(moNameIn[idx], "null") ? null : Util.toInt(moNameIn[idx]);
        idx++;
        return new BarInfo(color, fixed, enabled);
    }
}
