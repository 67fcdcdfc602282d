/*
 * Wraps a BarSize with an enabled flag, keyed by the bar size name plus the base "|enabled"
 * suffix, and round-trips it through a short string. toJson writes the bar size key, with an "N,"
 * prefix when disabled, or just "N" when only the flag differs from the default.
 */
package com.melsanex.platform.sdk.common;

/**
 * Represents information about a Chart Price Bar Interval.
 */
public class BarSizeInfo extends BaseInfo {
    private BarSize value;

    public BarSizeInfo(BarSize value) {
        this(value, true);
    }

    public BarSizeInfo(BarSize value, boolean enabled) {
        super(enabled);
        this.value=value;
        _updateKey();
    }

    private void _updateKey() {
        setKey((value==null ? "null" : value.getName()) + getKey());
    }

    protected void updateKey() {
        super.updateKey();
        _updateKey();
    }

    public BarSize getValue() {
        return value;
    }

    public BarSizeInfo clone() {
        try {
            return (BarSizeInfo) super.clone();
        } catch (Exception ex) {return null;}
    }

    public Object toJson(BaseInfo defValue) {
        if (equals(defValue))
            return null;
        // A bare "N" is written only when the value matches the default's, since fromJson maps "N"
        // back to the default's value marked disabled.
        if (!isEnabled() && defValue != null && value != null && value.equals(((BarSizeInfo) defValue).getValue()))
            return "N";
        String ret=value==null ? "null" : value.getKey();
        return isEnabled() ? ret : "N," +ret;
    }

    public static BarSizeInfo fromJson(Object obj, BarSizeInfo moNameInDef) {
        String str="";
        if (obj != null)
            str=obj.toString();
        // Empty input returns the default as is, which may be null.
        if (str.equals(""))
            return moNameInDef;
        if (str.equals("N") && moNameInDef != null)
            return new BarSizeInfo(moNameInDef.getValue(), false);
        boolean enabled=!str.startsWith("N,");
        if (!enabled)
            str=str.substring(2);
        BarSize val=null;
        // "null" in any letter case yields a null BarSize instead of a key lookup.
        if (!Util.compare(str.toUpperCase(), "NULL"))
            val=BarSize.fromKey(str);
        return new BarSizeInfo(val, enabled);
    }
}
