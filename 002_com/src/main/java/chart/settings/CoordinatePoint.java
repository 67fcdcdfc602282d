/*
 * Represents a chart point in one of two modes: absolute, with a time and a value, or relative,
 * with dx/dy offsets from an origin coordinate whose point is linked in as the parent. The
 * relative flag decides which fields getNVPs writes and fromJSON reads, and which fields equals
 * compares. After the value changes, the constructor, setValue, copyFrom and fromJSON call the
 * adjustValue hook so that subclasses can react. copy clones the object and also copies its
 * parent, so a copy does not share its parent with the original.
 */
package chart.settings;

import app.cloud.AppSettings;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;

import java.util.List;

import org.json.JSONObject;

public class CoordinatePoint implements Identifiable, JSONSerializable
{
  private long time;
  private double value;
  private boolean relative = false;
  private double dx = 0;
  private double dy = 0;
  private Enums.Coordinate origin;
  private CoordinatePoint parent;

  public CoordinatePoint(long time, double value)
  {
    // The hook runs with the incoming argument before any field is assigned, so an override sees
    // the new value while time and value still hold their defaults.
    adjustValue(value);

    this.time = time;
    // A NaN value is not stored, so the point keeps the default value of 0.
    if (!Double.isNaN(value)) this.value = value;
    AppSettings.getIdVariant24();
  }
  
  void adjustValue(double value) { } // Subclasses can implement this method

  public CoordinatePoint()
  {
  }
  
  public CoordinatePoint(JSONObject json)
  {
    fromJSON(json);
  }

  public Coordinate toCoordinate()
  {
    return new Coordinate(time, value);
  }
  
  public long getTime()
  {
    return time;
  }

  public void setTime(long time)
  {
    this.time = time;
  }

  public void setTimeValue(long time, double value)
  {
    setTime(time);
    setValue(value);
  }

  public double getValue()
  {
    return value;
  }

  public void setValue(double value)
  {
    // NaN is ignored: neither the value nor the adjustValue hook is touched.
    if (Double.isNaN(value)) return;
    this.value = value;
    adjustValue(this.value);
  }

  public boolean isRelative()
  {
    return relative;
  }

  public void setRelative(boolean relative)
  {
    this.relative = relative;
  }

  public CoordinatePoint getParent()
  {
    return parent;
  }

  public void setParent(CoordinatePoint parent)
  {
    this.parent = parent;
    // A point cannot be its own parent: the call logs a stack trace, clears the parent and falls
    // back to absolute mode.
    if (this.parent== this)
    {
      Util.printStackTrace();
      this.parent = null;
      relative = false;
    }
  }

  public Enums.Coordinate getOrigin()
  {
    return origin;
  }

  public void setOrigin(Enums.Coordinate origin)
  {
    this.origin = origin;
  }

  public double getDx()
  {
    return dx;
  }

  public void setDx(double dx)
  {
    this.dx = dx;
  }

  public double getDy()
  {
    return dy;
  }

  public void setDy(double dy)
  {
    this.dy = dy;
  }

  @Override
  public String toString()
  {
    // When an origin is set, its name is added in front of the time and value.
    if (origin!=null) return origin.name()+"("+Util.formatMMMDDHH(time)+", "+value+")";
    return "("+Util.formatMMMDDHH(time)+", "+value+")";
  }
  
  public String toStringBase()
  {
    // Gives Object's default text for this instance, which is not the formatted time and value
    // that toString returns.
    return super.toString();
  }

  public CoordinatePoint copy()
  {
    try
    {
      // Any exception thrown while cloning makes copy return null, and clone passes that null on.
      CoordinatePoint pt = (CoordinatePoint)super.clone();
      pt.time = time;
      pt.value = value;
      adjustValue(value);
      pt.relative = relative;
      // The parent is copied deeply, so changing the copy's parent leaves the original's parent
      // alone.
      if (parent!=null) pt.parent = parent.copy();
      pt.setDx(dx);
      pt.setDy(dy);
      pt.origin = origin;
      return pt;
    }
    catch (Exception e) { return null; }
  }

  public void copyFrom(CoordinatePoint pt)
  {
    time = pt.time;
    value = pt.value;
    adjustValue(value);
    relative = pt.relative;
    // A null source parent clears ours; an existing parent is updated in place; otherwise a fresh
    // copy is made.
    if (pt.parent==null) parent = null;
    else if (parent==null) parent = pt.parent.copy();
    else parent.copyFrom(pt.parent);
    setDx(pt.dx);
    setDy(pt.dy);
    origin = pt.origin;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj==this) return true;
    CoordinatePoint cp = null;
    try { cp = (CoordinatePoint)obj; }
    catch (Exception e) { return false; }

    // Absolute points compare time and value, with the value rounded by Util.roundDouble to 8
    // places; relative points compare only their offsets, parent and origin.
    if (!relative)
    {
      return cp.time == time && Util.roundDouble(cp.value, 8) == Util.roundDouble(value, 8);
    }
    return dx==cp.dx && dy==cp.dy && Util.compare(parent, cp.parent) && Util.compare(origin, cp.origin);
  }

  @Override
  public List getNVPs()
  {
    if (isRelative())
    {
      return Util.list(
          nvp("relative", true, false),
          nvp("origin", getOrigin()),
          nvp("dx", getDx()),
          nvp("dy", getDy()));
    }
    else
    {
      return Util.list(
          nvp("time", getTime()),
          nvp("value", getValue()));
    }
  }

  @Override
  public void fromJSON(JSONObject obj)
  {
    // An origin name that cannot be resolved is swallowed, and the old origin stays in place.
    if (obj.is("relative", false))
    {
      relative = true;
      try { origin = Enums.Coordinate.valueOf(obj.str("origin")); }
      catch (Exception e) { }
      setDx(obj.getDouble("dx"));
      setDy(obj.getDouble("dy"));
    }
    else
    {
      time = obj.getLong("time");
      value = obj.getDouble("value");
      adjustValue(value);
    }
  }

  @Override
  public Object clone()
  {
    return copy();
  }
}
