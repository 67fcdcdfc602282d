/*
 * One cycle of a cycle model, holding its length as units of a TimeUnit plus the same length in
 * milliseconds, a period and line styling. setUnits is the path that keeps units, timeUnit and
 * millis consistent, and setMillis changes millis alone. Neighbours and distances are looked up by
 * position in the owning model's cycle list, so those calls need cycleModel set. Ordering goes
 * only by millis.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;

public class CycleComponent implements Identifiable, JSONSerializable, Comparable, Cloneable {
  private long millis;
  private double units;
  private TimeUnit timeUnit;
  private String name;
  private int period;

  private Color color;
  private float lineWidth = 1;
  private float[] dash = null;

  /**
   * Owning model. getLower, getHigher, indexDistance and isLocked all dereference it.
   */
  private CycleModel cycleModel;

  public CycleComponent() {
  }

  public CycleComponent(CycleModel cycleModel, JSONObject json) {
    this.cycleModel = cycleModel;
    fromJSON(json);
  }

  public CycleComponent(CycleModel cycleModel, String name, double units, TimeUnit unit, int period, Color color, float lineWidth, float[] dash) {
    this.cycleModel = cycleModel;
    this.name = name;
    this.period = period;
    this.color = color;
    this.lineWidth = lineWidth;
    this.dash = dash;
    setUnits(units, unit);
  }

  public long getMillis() {
    return millis;
  }

  public void setMillis(long millis) {
    this.millis = millis;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPeriod() {
    return period;
  }

  public void setPeriod(int period) {
    this.period = period;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
  }

  public float[] getDash() {
    return dash;
  }

  public void setDash(float[] dash) {
    this.dash = dash;
  }

  public CycleModel getCycleModel() {
    return cycleModel;
  }

  public void setCycleModel(CycleModel cycleModel) {
    this.cycleModel = cycleModel;
  }

  public double getUnits() {
    return units;
  }

  public TimeUnit getTimeUnit() {
    return timeUnit;
  }

  public void setUnits(double units, TimeUnit timeUnit) {
    this.units = Util.roundDouble(units, 4);
    this.timeUnit = timeUnit;
    // Uses the unrounded argument and truncates toward zero: 1.5 DAYS gives 1.5 × 86400000 =
    // 129600000 ms.
    this.millis = (long)(units * timeUnit.getMillis());
  }

  public int getPeriodMinutes() {
    // Whole minutes in one cycle, as compared against the bar size in minutes.
    return (int)(millis / (60 * 1000));
  }

  public int getMaxBarSize() {
    // A ninth of the cycle in whole minutes. A one-day cycle gives 86400000 / 9 = 9600000 ms,
    // which is 160 minutes.
    return (int)((millis / 9) / (60 * 1000));
  }

  public CycleComponent getLower() {
    List<CycleComponent> cycles = cycleModel.getCycles();
    int index = cycles.indexOf(this);
    // Both "not in the list" (-1) and "first" (0) give null.
    if (index <= 0) return null;
    return cycles.get(index - 1);
  }

  public CycleComponent getHigher() {
    List<CycleComponent> cycles = cycleModel.getCycles();
    int index = cycles.indexOf(this);
    // Null when this component is missing from the list or is its last entry.
    if (index < 0 || index >= (cycles.size() - 1)) return null;
    return cycles.get(index + 1);
  }

  public int indexDistance(CycleComponent cycle) {
    List<CycleComponent> cycles = cycleModel.getCycles();
    int index1 = cycles.indexOf(this);
    int index2 = cycles.indexOf(cycle);
    // 0 when the other cycle is missing. If only this one is missing, index1 is -1 and the result
    // is index2 + 1.
    if (index2 < 0) return 0;
    return Math.abs(index2 - index1);
  }

  public boolean isLocked() {
    // Every cycle of the default model counts as locked.
    return cycleModel.isDefault();
  }

  // Identifiable

  @Override
  public java.util.List getNVPs() {
    // The lineWidth pair carries a default of 1, the same default fromJSON reads with.
    return Util.list(nvpString("name", name), nvp("units", units), nvp("timeUnit", timeUnit), nvp("period", period), nvp("color", color),
        nvp("lineWidth", lineWidth, 1f), nvp("dash", dash));
  }

  // JSONSerializable

  @Override
  public void fromJSON(JSONObject json) {
    name = json.str("name");
    period = json.getInt("period");
    color = json.getColor("color");
    lineWidth = json.getFloat("lineWidth", 1f);
    dash = json.getDash("dash");
    // valueOf needs the constant name, not the localized toString text, and throws
    // IllegalArgumentException on an unknown name. Units are rounded here as well, so millis comes
    // from the rounded value on this path.
    setUnits(Util.roundDouble(json.getDouble("units"), 4), TimeUnit.valueOf(json.str("timeUnit")));
  }

  public int compareMillis(CycleComponent cc) {
    // Any component sorts after null.
    return (cc == null) ? 1 : Long.compare(millis, cc.millis);
  }

  public CycleComponent copy() {
    try {
      // Shallow copy: dash, color and cycleModel are shared with the source.
      return (CycleComponent)super.clone();
    } catch(Exception e) {
    }
    return null;
  }

  @Override
  public String toString() {
    return name + " (" + units + " " + timeUnit + ")";
  }

  @Override
  public Object clone() { return copy(); }

  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException for anything that is not a CycleComponent.
    return compareMillis((CycleComponent)o);
  }
}
