/*
 * A time/value point for chart figures, which can also be relative: dx and dy are then offsets
 * from a parent point held in next, and origin names the parent's role. Absolute points serialize
 * time and value, relative points serialize the flag, origin, dx and dy, and fromJSON reads back
 * whichever form the relative flag selects. copy and copyFrom also duplicate the parent chain.
 * onValueChanged is an empty package-private hook that runs on value updates.
 */
package points;

import app.cloud.AppSettings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;

import java.util.List;

import org.json.JSONObject;

/** A 2D point */
public class ChartPoint implements ListContainer, JsonSerializable {

    private long time;
    private double value;
    private boolean relative = false;  // true if this coordinate is a relative measurement to the 'next' point
    private double dx = 0, dy = 0;     // change in x,y (offset from the 'next' point if this is a relative coordinate)
    private Enums.Coordinate origin;   // for relative coordinates, this points to the 'next' point which is the origin used for the relative position.
    private ChartPoint next;           // if this is a relative coordinate, this is the parent point from which the relative position is measured from.

    /**
     * A NaN value is not stored, so the value stays 0.0.
     */
    public ChartPoint(long time, double value) {
        this.onValueChanged(value);
        this.time = time;
        if (!Double.isNaN(value)) this.value = value;
        AppSettings.getLicenseIdAlias24();
    }

    void onValueChanged(double value) {
    }

    public ChartPoint() {
    }

    public ChartPoint(JSONObject jobj) {
        fromJSON(jobj);
    }

    public Coordinate toCoordinate() {
        return new Coordinate(time, value);
    }

    public long getTime2() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeAndValue(long time, double value) {
        setTime(time);
        setValue(value);
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        // A NaN value is ignored, which keeps the previous value and skips the hook.
        if (Double.isNaN(value)) return; // ignore NaN values
        this.value = value;
        onValueChanged(this.value);
    }

    public boolean isRelative() {
        return this.relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public ChartPoint getNext() {
        return this.next;
    }

    public void setNext(ChartPoint next) {
        // A point cannot be its own parent: linking it to itself dumps the stack, clears next and
        // makes the point absolute.
        this.next = next;
        if (this.next == this) {
            CommonUtil.dumpStack();
            this.next = null;
            this.relative = false;
        }
    }

    public Enums.Coordinate getOrigin() {
        return this.origin;
    }

    public void setOrigin(Enums.Coordinate corner) {
        this.origin = corner;
    }

	public double getDx() {
		return dx;
	}

	public void setDx(double dx) {
		this.dx = dx;
	}

	public double getDy() {
		return dy;
	}

	public void setDy(double dy) {
		this.dy = dy;
	}

    public String toString() {
        if (origin != null) {
            return origin.name() + "(" + CommonUtil.formatTime(time) + ", " + value + ")";
        }
        return "(" + CommonUtil.formatTime(time) + ", " + value + ")";
    }

    public String toBaseString() {
        return super.toString();
    }

    /**
     * Object.clone makes a shallow copy, and next is then replaced with a recursive copy so the
     * copy owns its own parent chain. Any failure returns null.
     */
    public ChartPoint copy() {
        try {
            ChartPoint p = (ChartPoint) super.clone();
            p.time = time;
            p.value = value;
            onValueChanged(value);
            p.relative = relative;
            if (next != null) {
                p.next = next.copy();
            }
            p.setDx(dx);
            p.setDy(dy);
            p.origin = origin;
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies every field from p. An existing parent is updated in place through copyFrom, a
     * missing one is created as a copy, and a null parent in p clears it.
     */
    public void copyFrom(ChartPoint p) {
        this.time = p.time;
        this.value = p.value;
        this.onValueChanged(value);
        this.relative = p.relative;
        if (p.next == null) {
            this.next = null;
        } else if (this.next == null) {
            this.next = p.next.copy();
        } else {
            this.next.copyFrom(p.next);
        }
        this.setDx(p.dx);
        this.setDy(p.dy);
        this.origin = p.origin;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;

        ChartPoint p = null;
        try {
            p = (ChartPoint)other;
        } catch (Exception e) {
            return false;
        }
        if (!relative) {
            return p.time == time && CommonUtil.round(p.value, 8) == CommonUtil.round(value, 8);
        } else {
            return dx == p.dx && dy == p.dy && CommonUtil.isEqual(next, p.next) && CommonUtil.isEqual(origin, p.origin);
        }
    }

    @Override
    public List getNVPs() {
        // The relative flag goes through booleanNameValueIfChanged with a default of false.
        if (isRelative()) return CommonUtil.listOf(booleanNameValueIfChanged("relative", true, false), nameValuePair("origin", getOrigin()), doubleNameValue("dx", getDx()),
                doubleNameValue("dy", getDy()));
        else {
            return CommonUtil.listOf(longNameValue("time", getTime2()), doubleNameValue("value", getValue()));
        }
    }

    @Override
    public void fromJSON(JSONObject jobj) {
        // An unknown or missing origin name leaves origin as it was, and time and value are not
        // read for relative points.
        if (jobj.is("relative", false)) {
            this.relative = true;
            try {
                this.origin = Enums.Coordinate.valueOf(jobj.str("origin"));
            } catch (Exception e) {}
            this.setDx(jobj.getDouble("dx"));
            this.setDy(jobj.getDouble("dy"));
        } else {
            this.time = jobj.getLong("time");
            this.value = jobj.getDouble("value");
            this.onValueChanged(value);
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

}
