/*
 * Base for settings values that carry an enabled flag, whose string key drives equals, hashCode
 * and toString. Subclasses prepend their own fields to the "|enabled" key set here, and override
 * updateKey to rebuild it. enabled() never mutates: it returns this when the flag is unchanged,
 * and otherwise a clone with the flag and key updated.
 */
package com.melsanex.platform.sdk.common;

public abstract class BaseInfo implements Cloneable {
    private boolean enabled;
    private String key;

    protected BaseInfo(boolean enabled) {
        this.enabled=enabled;
        // This runs before subclass fields are assigned, so subclasses build their full key
        // afterwards in their own constructors.
        setKey("|" + enabled);
    }

    protected void updateKey() {
        setKey("|" + enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BaseInfo enabled(boolean val) {
        if (enabled==val)
            return this;
        BaseInfo ret=clone();
        ret.enabled=val;
        // updateKey is overridable, so the subclass rebuilds its full key on the clone rather than
        // just the suffix.
        ret.updateKey();
        return ret;
    }

    protected void setEnabled(boolean val) {
        this.enabled=val;
    }

    public String getKey() {
        return key;
    }

    protected void setKey(String key) {
        this.key=key;
    }

    public String toString() {
        return getKey();
    }

    public boolean equals(Object other) {
        if (other != null && other instanceof BaseInfo) {
            BaseInfo obj=(BaseInfo) other;
            // Objects of different subclasses with identical keys compare equal.
            return Util.compare(obj.getKey(), getKey());
        }
        return false;
    }

    public int hashCode() {
        // Hashing the same key that equals compares keeps the two consistent.
        return key.hashCode();
    }

    public Object toJson() {
        return toJson(null);
    }

    public abstract Object toJson(BaseInfo defValue);

    /**
     * Call super.clone in derived classes.
     */
    public BaseInfo clone() {
        try {
            return (BaseInfo) super.clone();
        } catch (Exception ex) {return null;}
    }
}
