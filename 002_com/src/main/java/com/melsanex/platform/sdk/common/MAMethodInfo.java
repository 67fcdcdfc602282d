/*
 * Wraps a moving average method with an enabled flag and writes it as a short string: the method
 * name when enabled, "N" when disabled and matching defaults, otherwise "N," plus the name.
 */
package com.melsanex.platform.sdk.common;

/**
 * Encapsulates a moving average method
 */
public class MAMethodInfo  extends BaseInfo {
    private Enums.MAMethod value;

    public MAMethodInfo(Enums.MAMethod value) { this(value, true); }
    public MAMethodInfo(Enums.MAMethod value, boolean enabled) {
        super(enabled);
        this.value = value;
        _updateKey();
    }

    private void _updateKey() {
        // A null method yields an empty key, without the base key appended.
        setKey(value==null ? "" : value.name() + getKey());
    }

    @Override
    protected void updateKey() {
        super.updateKey();
        _updateKey();
    }

    public Enums.MAMethod getValue() { return this.value; }

    @Override
    public Object toJson(BaseInfo defaults) {
        if (equals(defaults)) return null;
        if (isEnabled()) return value.name();
        if (defaults != null) {
            MAMethodInfo def = (MAMethodInfo)defaults;
            if (!isEnabled() && def.value == value) return "N";
        }
        return "N,"+(value == null ? "" : value.name());
    }

    /**
     * Empty input returns the defaults object itself, possibly null; unknown or missing names fall
     * back to SMA, as does "N" without defaults.
     */
    public static MAMethodInfo fromJson(Object obj, MAMethodInfo defaults) {
        String str = "";
        if (obj == null) str = "";
        else str = obj.toString();
        if (str.equals("")) return defaults;
        if (str.equals("N")) return new MAMethodInfo(defaults == null ? Enums.MAMethod.SMA : defaults.getValue(), false);

        boolean enabled = !str.startsWith("N,");
        if (!enabled) str = str.substring(2);
        Enums.MAMethod method = null;
        try { method = Enums.MAMethod.valueOf(str); } catch (Exception ex) {};
        return new MAMethodInfo(method == null ? Enums.MAMethod.SMA : method, enabled);
    }
}
