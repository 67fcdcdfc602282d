/*
 * One cycle inside a CycleModel: a name, a duration held as units of a TimeUnit plus derived
 * milliseconds, a period, and line style for drawing. It is written to JSON through `getNVPs` and
 * read back in `fromJSON`, which rebuilds the duration through `setDuration`. Ordering is by
 * milliseconds. The neighbour and distance methods look the cycle up in its owning model's sorted
 * list, so `model` must be set before `getPrevious`, `getNext`, `distanceTo` or `isReadOnly` are
 * called.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;

public class Cycle implements ListContainer, JsonSerializable, Comparable
{
  /**
   * Normally derived by `setDuration`; `setMillis` can change it without touching units or
   * timeUnit.
   */
  private long millis;
  private double units;
  private TimeUnit timeUnit;
  private String name;
  private int period;
  private Color color;
  /**
   * The default of 1 is also the value `getNVPs` omits from JSON.
   */
  private float lineWidth = 1;
  private float[] dash = null;

  private CycleModel model;

  public Cycle()
  {

  }

  public Cycle(CycleModel model, JSONObject json)
  {
    this.model = model;
    fromJSON(json);
  }

  public Cycle(CycleModel model, String name, double units, TimeUnit timeUnit, int period, Color color, float lineWidth, float[] dash)
  {
    this.model = model;
    this.name = name;
    this.period = period;
    this.color = color;
    this.lineWidth = lineWidth;
    this.dash = dash;
    setDuration(units, timeUnit);
  }

  public long getMillis()
  {
    return millis;
  }

  public void setMillis(long millis)
  {
    this.millis = millis;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int getPeriod()
  {
    return period;
  }

  public void setPeriod(int period)
  {
    this.period = period;
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public float getLineWidth()
  {
    return lineWidth;
  }

  public void setLineWidth(float lineWidth)
  {
    this.lineWidth = lineWidth;
  }

  public float[] getDash()
  {
    return dash;
  }

  public void setDash(float[] dash)
  {
    this.dash = dash;
  }

  public CycleModel getModel()
  {
    return model;
  }

  public void setModel(CycleModel model)
  {
    this.model = model;
  }

  public double getUnits()
  {
    return units;
  }

  public TimeUnit getTimeUnit()
  {
    return timeUnit;
  }

  public void setDuration(double units, TimeUnit timeUnit)
  {
    // Units are rounded to four decimals, but millis is computed from the unrounded argument and
    // truncated to a whole number by the cast.
    this.units = CommonUtil.round(units, 4);
    this.timeUnit = timeUnit;
    this.millis = (long)(units * timeUnit.getMillis());
  }

  public int getMinutes()
  {
    return (int)(millis/9/60/1000);
  }

  public Cycle getPrevious()
  {
    List<Cycle> cycles = model.getCycles();
    // A cycle not in its model's list, or the first one, has no previous cycle.
    int idx = cycles.indexOf(this);
    if (idx <= 0) return null;
    return cycles.get(idx-1);
  }

  public Cycle getNext()
  {
    List<Cycle> cycles = model.getCycles();
    int idx = cycles.indexOf(this);
    // Null when the cycle is last in the list or not in it at all.
    if (idx < 0 || idx >= cycles.size()-1) return null;
    return cycles.get(idx+1);
  }

  public int distanceTo(Cycle cycle)
  {
    List<Cycle> cycles = model.getCycles();
    int idx = cycles.indexOf(this);
    int idx2 = cycles.indexOf(cycle);
    // A cycle that is not in this model's list counts as distance 0.
    if (idx2 < 0) return 0;
    return Math.abs(idx2-idx);
  }

  public boolean isReadOnly()
  {
    // Only cycles of the built-in nominal model are read-only.
    return model.isNominal();
  }

  @Override
  public List getNVPs()
  {
    // Line width is written only when it differs from 1, and `fromJSON` restores 1 when it is
    // absent.
    return CommonUtil.listOf(
        quotedNameValue("name", name),
        doubleNameValue("units", units),
        nameValuePair("timeUnit", timeUnit),
        intNameValue("period", period),
        colorNameValue("color", color),
        floatNameValueIfChanged("lineWidth", lineWidth, 1f),
        floatArrayNameValue("dash", dash)
    );
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    name = json.str("name");
    period = json.getInt("period");
    color = json.getColor("color");
    lineWidth = json.getFloat("lineWidth", 1);
    dash = json.getDash("dash");
    double units = CommonUtil.round(json.getDouble("units"), 4);
    // `TimeUnit.valueOf` throws on a name that is not one of the enum constants.
    TimeUnit tu = TimeUnit.valueOf(json.str("timeUnit"));
    setDuration(units, tu);
  }

  public int compareDuration(Cycle cycle)
  {
    // A null cycle sorts before any cycle.
    if (cycle == null) return 1;
    return Long.compare(this.millis, cycle.millis);
  }

  public Cycle copy()
  {
    try
    {
      // `Object.clone` copies fields shallowly, so the dash array and owning model are shared with
      // the original. On any exception the result is null.
      return (Cycle)super.clone();
    }
    catch (Exception e) { return null; }
  }

  public String toString()
  {
    return name+" ("+units+" "+timeUnit+")";
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  @Override
  public int compareTo(Object obj)
  {
    return compareDuration((Cycle)obj);
  }
}
