/*
 * Immutable time/value pair with a compact string form: the time in base 36, a comma, then the
 * value formatted by Util.formatDoubleShort. fromJson reverses this, and returns null for empty
 * input or any string that does not split into exactly two parts.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

/**
 * Stores a time/value coordinate.
 */
public class Coordinate {
    private long time;
    private double value;

    public static Coordinate fromJson(String json) {
        if (Util.isEmpty(json)) return null;
        // For example, time 36 is written as "10" by toJson, and fromRadix36 reads it back.
        String[] vals=json.split(",");
        if (vals.length==2)
            return new Coordinate(Util.fromRadix36(vals[0]), Util.toDouble(vals[1]));
        else {
            Util.log.warning("invalid coordinate: " +json);
            return null;
        }
    }

    public Coordinate(long time, double value) {
        this.time=time;
        this.value=value;
    }

    public long getTime() {
        return time;
    }

    public double getValue() {
        return value;
    }

    public boolean equals(Object obj) {
        if (obj==this) return true;
        if (obj==null) return false;
        try {
            Coordinate coord=(Coordinate) obj;
            // Uses exact double comparison, with no tolerance.
            return time==coord.time && value==coord.value;
        } catch (Exception ex) { return false; }
    }

    public String toString() {
        // This form is for display only; toJson gives the parseable form.
        return "(" + Util.formatMMMDDHH(time) + ", " + value +')';
    }

    public int hashCode() {
        return (time +":" + value).hashCode();
    }

    public String toJson() {
        return Long.toString(time, 36) + "," + Util.formatDoubleShort(value, 10);
    }
}
